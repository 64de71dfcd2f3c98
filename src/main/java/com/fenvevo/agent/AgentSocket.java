/*
 * Wraps one TCP or TLS connection to a remote agent and frames data on it: integers as big-endian
 * fixed-width bytes, XML documents as a 4-byte length prefix that counts itself followed by UTF-8
 * text, and files as a 32-byte ASCII decimal length field followed by the raw content. connect()
 * or one of the openWithSSL methods must run first, since every send and receive goes through the
 * inputStream and outputStream fields they set, and close() resets those fields to null. The TLS
 * path builds a context from key, certificate, trusted-root and randomness files, then checks the
 * peer certificate's common name against the host and its OU against the database name. A static
 * volatile flag lets another thread stop receiveFile. Static helpers decide whether a host name or
 * address refers to this machine.
 */
package com.fenvevo.agent;

import com.claymoresystems.ptls.SSLContext;
import com.claymoresystems.ptls.SSLSocket;
import com.claymoresystems.sslg.Certificate;
import com.claymoresystems.sslg.DistinguishedName;
import com.fenvevo.anywhere.UniverFileManager;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.exception.session.SslException;
import com.fenvevo.util.OSQLException;
import com.fenvevo.util.common.AgentConfig;
import com.fenvevo.util.common.OscarUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

public class AgentSocket {
	private String host;
	private int port;
	private Socket socket;
	private InputStream inputStream;
	private OutputStream outputStream;

	private String rootFile;
	private String randomFile;
	private String database;
	private boolean isSSLCon;

	private InputStream osr_input;
	private BufferedOutputStream osr_output;

	// 网络IO流作为文件传输
	private DataOutputStream fos;
	private DataInputStream fis;

	/**
	 * Static, so it is shared by every AgentSocket instance: setting it through any instance stops
	 * a receiveFile running on any other, and receiveFile sets it back to false when it finishes
	 * normally.
	 */
	public static volatile boolean tfcancel = false;

	// 取消文件传输
	public synchronized void setCancelTransport(boolean result) {
		AgentSocket.tfcancel = result;
	}

	/**
	 * 构造函数
	 * 
	 * @param host
	 *            远程主机地址
	 * @param port
	 *            远程主机监听端口
	 */
	public AgentSocket(String host, int port) {
		this.host = host;
		this.port = AgentConfig.getAgListenPort();
	}

	/**
	 * 连接远程客户端
	 * 
	 * @throws AgentException
	 */
	public void connect() throws AgentException {
		try {
			// This plain socket is the one connect(SSLContext, String, int) later hands to
			// SSLSocket.
			this.socket = new Socket(this.host, this.port);
			this.inputStream = this.socket.getInputStream();
			// Output is buffered, which is why every sendBytes call flushes; input is left
			// unbuffered on this path.
			this.outputStream = new BufferedOutputStream(socket.getOutputStream());
		} catch (UnknownHostException e) {
			throw new AgentException("Oscar_Agent_Connect_0002", UniverLanguage.getString("Exception.action.invalidIP"),
					e);
		} catch (IOException e) {
			throw new AgentException("Oscar_Agent_Connect_0002", UniverLanguage.getString("Exception.action.connect.io"),
					e);
		}
	}

	/**
	 * 断开同远程客户端的连接
	 * 
	 * @throws IOException
	 */
	public void close() throws IOException {
		if (socket != null)
			socket.close();
		if (inputStream != null)
			inputStream.close();
		if (outputStream != null)
			outputStream.close();
		socket = null;
		inputStream = null;
		outputStream = null;
	}

	/**
	 * 向远程客户端发送一个整型值
	 * 
	 * @param value
	 *            待发送的整型值
	 * @param length
	 *            发送该整型值使用的字节数
	 * @throws IOException
	 * @throws AgentException
	 */
	public void sendInt(int value, int length) throws IOException, AgentException {
		// Encodes big-endian, filling the array from the last index backwards: value 0x01020304
		// with length 4 sends 01 02 03 04; with length 2 only the low 16 bits, 03 04, are sent and
		// the upper bits are dropped. For lengths over 4, the arithmetic shift fills the leading
		// bytes with the sign, so -1 becomes all 0xFF.
		byte bytes[] = new byte[length];

		int count = length;
		while (count-- > 0) {
			bytes[count] = (byte) (value & 0xff);
			value = value >> 8;
		}
		sendBytes(bytes);
	}

	/**
	 * 向远程客户端发送一个文件长度
	 * 
	 * @param value
	 *            待发送的文件长度
	 * @param length
	 *            发送该文件长度使用的字节数
	 * @throws IOException
	 * @throws AgentException
	 */
	public void sendFileLength(long value, int length) throws IOException, AgentException {
		byte[] bs = new byte[length];
		// The length travels as decimal text, left-aligned and padded with zero bytes: 1234 in a
		// 32-byte field is '1','2','3','4' followed by 28 zero bytes, which receiveFileLength
		// trims off. A value with more digits than length throws ArrayIndexOutOfBoundsException.
		byte srcs[] = String.valueOf(value).getBytes();
		for (int i = 0; i < srcs.length; i++) {
			bs[i] = srcs[i];
		}
		sendBytes(bs);
	}

	/**
	 * 向远程客户端发送字节数组
	 * 
	 * @param bytes
	 *            待发送的字节数组
	 * @throws IOException
	 * @throws AgentException
	 */
	public void sendBytes(byte[] bytes) throws IOException, AgentException {
		this.sendBytes(bytes, 0, bytes.length);
	}

	/**
	 * 向远程客户端发送字节数组
	 * 
	 * @param bytes
	 *            待发送的字节数组
	 * @param offset
	 *            字节数组中待发送数据的起始位置
	 * @param size
	 *            字节数组中待发送数据的长度
	 * @throws IOException
	 * @throws AgentException
	 */
	public void sendBytes(byte[] bytes, int offset, int size) throws IOException, AgentException {
		// Each call writes and flushes at once, so the peer sees the bytes without waiting for the
		// buffer to fill.
		outputStream.write(bytes, offset, size);
		outputStream.flush();
	}

	/**
	 * 向远程客户端发送一个xml文档
	 * 
	 * @param xmlDoc
	 *            需要传递的xml文档
	 * @throws AgentException
	 * @throws UnsupportedEncodingException
	 * @throws IOException
	 */
	public void sendXML(Document xmlDoc) throws AgentException, UnsupportedEncodingException, IOException {

		// 使用ByteArrayOutputStream存放xml内容
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();

		// Set format to prettyprint
		OutputFormat format = OutputFormat.createPrettyPrint();
		// Set format to UTF-8
		format.setEncoding("UTF-8");
		// keep xml values untrimmed
		format.setTrimText(false);

		// Writes xml document to output stream enabling character encoding
		// conversion
		XMLWriter writer = new XMLWriter(outStream, format);
		// The document is serialized into memory first so its byte count is known before anything
		// goes on the wire.
		writer.write(xmlDoc);

		// The prefix sent next counts its own 4 bytes: a 100-byte document goes out as prefix 104
		// followed by the 100 bytes, and receiveBytes subtracts the 4 again.
		byte[] data = outStream.toByteArray();

		// send the total xml bytes size
		sendInt(data.length + 4, 4);
		// send the xml data bytes
		sendBytes(data);

		// print the content of the xml file
		OscarUtil.getLog(getClass())
				.debug("-----------------SendXML-------------------" + System.getProperty("line.separator"));
		// The debug copy is decoded with the platform default charset, so non-ASCII text may look
		// different in the log even though the sent bytes are UTF-8.
		OscarUtil.getLog(getClass()).debug(new String(data) + System.getProperty("line.separator"));
		OscarUtil.getLog(getClass())
				.debug("----------------------------------------------" + System.getProperty("line.separator"));

		// Clean up
		writer.close();
		outStream.close();
		outStream = null;
	}

	/**
	 * 接收远程客户端发送的一个整型值
	 * 
	 * @param length
	 *            远程客户端可能使用的最大字节数
	 * @return 远程客户端发送的整型值
	 * @throws IOException
	 */
	public int receiveInt(int length) throws IOException {
		// Inverse of sendInt, reading one byte at a time and shifting each into the low end: bytes
		// 00 00 00 68 give 104. With length 4, a first byte of 0x80 or higher yields a negative
		// int; with lengths above 4 only the last four bytes survive. End of stream before length
		// bytes throws.
		int result = 0;
		int value = 0;
		for (int i = 0; i < length; i++) {
			value = inputStream.read();
			if (value < 0) {
				throw new IOException(UniverLanguage.getString("Exception.action.receive.notEnoughBytes"));
			}
			result = (result << 8) | value;
		}

		return result;
	}

	/**
	 * 接收远程客户端发送的一个字节数组
	 * 
	 * @return 远程客户端发送的字节数组
	 * @throws IOException
	 */
	public byte[] receiveBytes() throws IOException {
		// The received size includes the 4-byte prefix; anything below 4, including negatives from
		// a high first byte, is rejected. A size of exactly 4 yields an empty array, which
		// receiveXML turns into null.
		int size = receiveInt(4);
		if (size < 4) {
			throw new IOException("Invalid message length: " + size);
		}
		int remaining = size - 4;
		// Initial capacity is capped at 8192 so a large claimed size allocates nothing up front;
		// the buffer grows only as bytes arrive. The loop keeps reading because a single read may
		// return fewer bytes than requested.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(remaining, 8192));
		byte[] chunk = new byte[8192];
		while (remaining > 0) {
			int len = inputStream.read(chunk, 0, Math.min(chunk.length, remaining));
			if (len == -1) {
				throw new IOException(UniverLanguage.getString("Exception.action.receive.notEnoughBytes"));
			}
			buffer.write(chunk, 0, len);
			remaining = remaining - len;
		}
		return buffer.toByteArray();
	}

	/**
	 * 接收远程客户端发送的xml文档
	 * 
	 * @return 远程客户端发送的xml文档 文档
	 * @throws IOException
	 * @throws DocumentException
	 */
	public Document receiveXML() throws IOException, DocumentException {
		// 定义接收xml文档的内存区 
		ByteArrayInputStream inStream = null;
		Document xmlDoc = null;
		// 接收xml文档的字节序列
		byte[] data = receiveBytes();
		
		// 判断接收字节序列是否存在  
		if ((data == null) || (data.length <= 0))
			return null;
		
		// 打印接收xml文档内容
		OscarUtil.getLog(getClass())
				.debug("-----------------ReceiveXML-------------------" + System.getProperty("line.separator"));
		OscarUtil.getLog(getClass()).debug(new String(data) + System.getProperty("line.separator"));
		OscarUtil.getLog(getClass())
				.debug("----------------------------------------------" + System.getProperty("line.separator"));
		
		//将从网络IO流中读取出的字节数据写入字节输入流（数据的中转站）
		inStream = new ByteArrayInputStream(data);

		//将字节输入流中字节数据读取到dom4j的xml文档内
		SAXReader reader = new SAXReader();
		// External general and parameter entities and external DTD loading are switched off before
		// parsing, so the document cannot pull in outside content; a parser that rejects one of
		// these features fails the receive as a DocumentException.
		try {
			// 禁止解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			throw new DocumentException(e);
		}
		xmlDoc = reader.read(inStream);

		// Clean up
		inStream.close();
		inStream = null;
		data = null;

		return xmlDoc;
	}

	/**
	 * 接收远程客户端发送的文件长度
	 * 
	 * @param length
	 *            远程客户端可能使用的最大字节数
	 * @return 远程客户端发送的长整型值
	 * @throws IOException
	 */
	public long receiveFileLength(int length) throws IOException {
		// readFully blocks until exactly length bytes arrive or throws EOFException; trim strips
		// the zero-byte padding sendFileLength adds, and text that is not a number throws
		// NumberFormatException. The DataInputStream wrapper is not closed, so the socket stream
		// stays open.
		byte[] bs = new byte[length];
		new DataInputStream(inputStream).readFully(bs);
		String value = new String(bs).trim();
		return Long.parseLong(value);
	}

	/**
	 * 接收文件
	 * 
	 * @param filePath
	 *            保存文件的路径
	 * @throws IOException
	 */
	public void receiveFile(String filePath) throws IOException {
		// 创建文件输出流(保存服务端传送的文件)
		fos = new DataOutputStream(new BufferedOutputStream(new BufferedOutputStream(new FileOutputStream(filePath))));
		// The output file is created before the length is read, so an exception during the
		// transfer leaves an empty or partial file behind; the finally block only closes it.
		try {

		// 32 bytes matches the field width sendFile uses; a length of 0 skips the loop and leaves
		// an empty file.
		long lengthFile = receiveFileLength(32);// 文件的长度
		long receivedSize = 0L;// 已经接收的总长度 一定确保是0
		int bufferSize = 1024 * 10;// 缓冲区大小
		byte[] bs = new byte[bufferSize];
		int readLength = 0;// 本次请求读取的字节数
		// Each pass asks for at most 10240 bytes and the last pass only for the remainder, so no
		// bytes of a following message are consumed: a 25000-byte file needs at least 10240, 10240
		// and 4520. The cancel flag is checked before each read; on cancel the rest of the file
		// stays unread on the socket, so after the loop the connection is closed and the partial
		// file deleted. The flag is reset to false only when the method gets past the loop without
		// an exception.
		while (receivedSize < lengthFile) {// 循环读取
			readLength = bufferSize;
			if (lengthFile - receivedSize < bufferSize) {
				// 最后一次读取 不是10240
				readLength = (int) (lengthFile - receivedSize);
			}

			//接收传输取消请求，正常情况下该值为false，在发生用户取消传输时，该值变为true
			if (tfcancel){
				//当传输被取消时，将循环退出
				break;
			}
			int count = 0;	//本次读取的字节数
			count = inputStream.read(bs, 0, readLength);
			// End of stream before lengthFile bytes arrive throws; the file is closed by the
			// finally block but not deleted.
			if (count == -1) {
				throw new IOException(UniverLanguage.getString("Exception.action.receive.notEnoughBytes"));
			}

			receivedSize += count; // 累加已经读取的个数
			fos.write(bs, 0, count);
			fos.flush();
		}

		} finally {
		//关闭输出流
		fos.close();
		}
		
		//当在文件传输过程中用户取消传输时，需要将已经传输的部分文件删除
		if(tfcancel){
			//关闭网络IO流通道，退出文件传输
			close();
			//删除已经传输的部分文件
			UniverFileManager.delFile(filePath, false, "");
		}
		
		//文件传输结束时，将传输取消的标志变量值恢复为false
		setCancelTransport(false);
		
		//记录调试信息
		
		OscarUtil.getLog(getClass())
				.debug("-----------------ReceiveFile-------------------" + System.getProperty("line.separator"));
		// Reached after a cancel as well, so this entry does not by itself mean the whole file
		// arrived.
		OscarUtil.getLog(getClass()).debug(new String(filePath) + System.getProperty("line.separator"));
		OscarUtil.getLog(getClass())
				.debug("----------------------------------------------" + System.getProperty("line.separator"));
	}

	/**
	 * 发送文件
	 * 
	 * @param filePath
	 *            待发送文件的路径
	 * @throws AgentException
	 * @throws UnsupportedEncodingException
	 * @throws IOException
	 */
	public void sendFile(String filePath) throws AgentException, UnsupportedEncodingException, IOException {
		// Existence is checked before opening so the caller gets the localized not-found message.
		File f = new File(filePath);
		if (!f.exists()) {
			throw new IOException(UniverLanguage.getString("ui.PhysicalRestoreView.message.fileNotExist"));
		}
		// 创建文件输入流（需要向客户端传输的文件）
		fis = new DataInputStream(new BufferedInputStream(new FileInputStream(filePath)));
		try {
		// The header carries File.length() read before the content is streamed; the content then
		// goes in 1024-byte chunks, each one flushed by sendBytes.
		sendFileLength(f.length(), 32);
		int total = 0;
		byte[] bs = new byte[1024 * 1];
		while ((fis != null) && ((total = fis.read(bs)) != -1)) {
			sendBytes(bs, 0, total);
		}
		} finally {
		// 关闭文件流
		fis.close();
		}
		OscarUtil.getLog(getClass())
				.debug("-----------------SendFile-------------------" + System.getProperty("line.separator"));
		OscarUtil.getLog(getClass()).debug(new String(filePath) + System.getProperty("line.separator"));
		OscarUtil.getLog(getClass())
				.debug("----------------------------------------------" + System.getProperty("line.separator"));
	}

	/**
	 * 获取与远程客户端连接的输入流
	 * 
	 * @return 与远程客户端连接的输入流
	 */
	public InputStream getInputStream() {
		return inputStream;
	}

	/**
	 * 获取与远程客户端连接的输出流
	 * 
	 * @return 与远程客户端连接的输出流
	 */
	public OutputStream getOutputStream() {
		return outputStream;
	}

	/**
	 * 获取远程客户端地址
	 * 
	 * @return 远程客户端地址
	 */
	public String getHost() {
		return host;
	}

	/**
	 * 获取远程客户机监听端口
	 * 
	 * @return 远程客户机监听端口
	 */
	public int getPort() {
		return port;
	}

	/**
	 * 设置远程客户端地址
	 * 
	 * @param host
	 *            远程客户端地址
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * 设置远程客户机监听端口
	 * 
	 * @param port
	 *            远程客户机监听端口
	 */
	public void setPort(int port) {
		this.port = AgentConfig.getAgListenPort();
	}

	/**
	 * trustedfile, rands and dbName are stored in fields first because createSSLContext reads
	 * rootFile and randomFile, and connect reads database. Both streams here are buffered at 8192
	 * bytes.
	 */
	public void openWithSSL(String ksfile, String certfile, String certpwd, String trustedfile, String rands,
			String dbName) throws Exception {
		this.rootFile = trustedfile;
		this.randomFile = rands;
		this.database = dbName;
		SSLContext context = createSSLContext(ksfile, certfile, certpwd);
		this.isSSLCon = true;
		SSLSocket sslsocket = connect(context, this.host, this.port);
		this.inputStream = new BufferedInputStream(sslsocket.getInputStream(), 8192);
		this.outputStream = new BufferedOutputStream(sslsocket.getOutputStream(), 8192);
	}

	/**
	 * Same sequence as openWithSSL, but the input stream is used unbuffered and the output buffer
	 * has the default size.
	 */
	public void openWithSSLSocket(String ksfile, String certfile, String certpwd, String trustedfile, String rands,
			String dbName) throws Exception {
		this.rootFile = trustedfile;
		this.randomFile = rands;
		this.database = dbName;
		SSLContext context = createSSLContext(ksfile, certfile, certpwd);
		this.isSSLCon = true;
		SSLSocket sslsocket = connect(context, this.host, this.port);

		this.inputStream = sslsocket.getInputStream();
		this.outputStream = new BufferedOutputStream(sslsocket.getOutputStream());
	}

	/**
	 * Each loading step turns any failure into an SslException with its own message, in this
	 * order: trusted roots from rootFile, private key from ksfile, certificate from cfile,
	 * key-pair check, randomness file from randomFile. certpwd is passed to the key, certificate
	 * and randomness steps. checkKeyPair 0 continues, 1 and 2 report value and type mismatch, and
	 * any other result is printed and thrown.
	 */
	public SSLContext createSSLContext(String ksfile, String cfile, String certpwd) throws SslException {
		SSLContext context = new SSLContext();
		try {
			context.loadRootCertificates(this.rootFile);
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new SslException("加载CA证书失败");
		}
		try {
			FileInputStream fis = new FileInputStream(ksfile);
			try {
				context.LoadKeyFile(fis, certpwd);
			} finally {
				fis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new SslException("加载证书私钥及其密码失败!");
		}
		try {
			FileInputStream fis = new FileInputStream(cfile);
			try {
				context.LoadCertFile(fis, certpwd);
			} finally {
				fis.close();
			}
		} catch (Throwable e) {
			throw new SslException("加载证书文件失败!");
		}
		switch (context.checkKeyPair()) {
		case 0:
			break;
		case 1:
			throw new SslException("公私钥数值不匹配");
		case 2:
			throw new SslException("公私钥类型不匹配");
		default:
			System.out.println("未知错误！");
			throw new SslException("进行公私钥匹配检验时发生未知错误！");
		}
		try {
			context.useRandomnessFile(this.randomFile, certpwd);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SslException("加载随机数文件失败!");
		}
		return context;
	}

	/**
	 * Wraps the plain socket from connect() with the context. With no peer chain the socket is
	 * returned unchecked; chains longer than 10 are rejected. The last chain element's CN must
	 * pass checkIP against host and its OU must equal the stored database name ignoring case, or
	 * OSQLException codes 113 and 116 are thrown. IOExceptions whose message exactly matches the
	 * connection-reset or unknown-CA text map to codes 114 and 115; any other is rethrown.
	 */
	public SSLSocket connect(SSLContext sslct, String host, int port) throws IOException, SQLException {
		SSLSocket sck = null;
		try {
			sck = new SSLSocket(sslct, this.socket, host, port, 1);

			Vector certs = sck.getCertificateChain();

			if (certs == null)
				return sck;

			if (certs.size() > 10) {
				throw new IOException("Certificate chain too long");
			}

			Certificate end = (Certificate) certs.lastElement();

			String endName = dnToCommonName(end.getSubjectName());
			String orgUnit = dnToOrgUnitName(end.getSubjectName());

			if (!checkIP(host, endName)) {
				throw new OSQLException("OSCAR-00113", "88888", 113);
			}
			if (!this.database.equalsIgnoreCase(orgUnit)) {
				throw new OSQLException("OSCAR-00116", "88888", 116);
			}

			return sck;
		} catch (IOException e) {
			if ("java.net.SocketException: Connection reset".equals(e.getMessage())) {
				throw new OSQLException("OSCAR-00114", "88888", 114);
			}
			if ("Unknown CA".equals(e.getMessage())) {
				throw new OSQLException("OSCAR-00115", "88888", 115);
			}
			throw e;
		}
	}

	/**
	 * The DN is read as a Vector of RDNs, each a Vector of String[] {type, value} pairs. The first
	 * RDN whose first pair has type "CN" is picked; none found, or a picked RDN holding more than
	 * one pair, both throw with the same message. An RDN of [{"CN","node1"}] returns "node1".
	 */
	public static String dnToCommonName(DistinguishedName dn) throws IOException {
		Vector rdns = dn.getName();

		Vector cn_rdn = null;

		for (int x = 0; x < rdns.size(); x++) {
			String kv[] = (String[]) ((Vector) rdns.get(x)).firstElement();

			if (kv[0].equals("CN")) {
				cn_rdn = (Vector) rdns.get(x);
				break;
			}
		}

		if (cn_rdn == null || cn_rdn.size() != 1) {
			throw new IOException("DN forms with multiple AVAs per RDN are unacceptable");
		}

		String[] avas = (String[]) cn_rdn.firstElement();

		if (avas.length != 2) {
			throw new IOException("Bogus AVA array");
		}

		if (!avas[0].equals("CN")) {
			throw new IOException("CN must be most local AVA");
		}

		return avas[1];
	}

	/**
	 * Same search as dnToCommonName for type "OU", without the pair-length and type checks on the
	 * chosen pair.
	 */
	public static String dnToOrgUnitName(DistinguishedName dn) throws IOException {
		Vector rdns = dn.getName();

		Vector org_unit_rdn = null;

		for (int x = 0; x < rdns.size(); x++) {
			String kv[] = (String[]) ((Vector) rdns.get(x)).firstElement();

			if (kv[0].equals("OU")) {
				org_unit_rdn = (Vector) rdns.get(x);
				break;
			}
		}

		if (org_unit_rdn == null || org_unit_rdn.size() != 1) {
			throw new IOException("OU forms with multiple AVAs per RDN are unacceptable");
		}

		String[] avas = (String[]) org_unit_rdn.firstElement();

		return avas[1];
	}

	public static boolean checkIP(String myHostname, String certHostname) {
		if (myHostname.equalsIgnoreCase(certHostname)) {
			return true;
		}

		boolean myHostLocal = isLocalClient(myHostname);
		boolean certHostLocal = isLocalClient(certHostname);
		if ((myHostLocal) && (certHostLocal)) {
			return true;
		}
		if ((myHostLocal) || (certHostLocal)) {
			return false;
		}
		try {
			InetAddress address = InetAddress.getByName(myHostname);
			String hostName = address.getHostName();
			if (hostName.equalsIgnoreCase(certHostname)) {
				return true;
			}
			InetAddress[] addresses = InetAddress.getAllByName(myHostname);
			boolean matched = false;
			for (int j = 0; j < addresses.length; j++) {
				String hostAddress = addresses[j].getHostAddress();
				if (hostAddress.equalsIgnoreCase(certHostname)) {
					matched = true;
					break;
				}
			}
			return matched;
		} catch (UnknownHostException e) {
		}
		return false;
	}

	public static boolean isLocalClient(String ClientIP) {
		boolean ret = false;

		String CIP = ClientIP;

		if (null == ClientIP) {
			return ret;
		}
		if ("localhost".equalsIgnoreCase(ClientIP)) {
			return true;
		}
		try {
			String localhost = InetAddress.getLocalHost().getHostName();
			if (localhost.equalsIgnoreCase(ClientIP)) {
				return true;
			}
		} catch (Exception e) {
		}
		if (CIP.startsWith("127.0.0.")) {
			try {
				int lastOctet = Integer.parseInt(CIP.substring("127.0.0.".length(), CIP.length()));

				if ((lastOctet > 0) && (lastOctet < 256)) {
					return true;
				}
			} catch (Exception e1) {
				return false;
			}
		}
		try {
			InetAddress[] localhost = InetAddress.getAllByName(InetAddress.getLocalHost().getHostName());
			for (int i = 0; i < localhost.length; i++) {
				String AllIP = localhost[i].getHostAddress();
				if (AllIP.equals(CIP)) {
					ret = true;
					break;
				}
			}
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Like isLocalClient, but the final test walks every network interface address instead of
	 * resolving the host name, and a non-numeric 127.0.0. suffix throws NumberFormatException
	 * here.
	 */
	public static boolean isLocalAddress(String ip) {
		if (null == ip)
			return false;
		if ("localhost".equalsIgnoreCase(ip)) {
			return true;
		}
		try {
			if (InetAddress.getLocalHost().getHostName().equalsIgnoreCase(ip))
				return true;
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}

		if (ip.startsWith("127.0.0.")) {
			int lastOctet = Integer.parseInt(ip.substring("127.0.0.".length(), ip.length()));
			if ((lastOctet > 0) && (lastOctet < 256)) {
				return true;
			}
		}
		Enumeration<NetworkInterface> interfaces = null;
		try {
			interfaces = NetworkInterface.getNetworkInterfaces();
		} catch (SocketException e) {
			e.printStackTrace();
		}
		while (interfaces.hasMoreElements()) {
			NetworkInterface current = interfaces.nextElement();
			Enumeration<InetAddress> addrs = current.getInetAddresses();
			while (addrs.hasMoreElements()) {
				InetAddress current_addr = addrs.nextElement();
				if (current_addr.getHostAddress().equals(ip))
					return true;
			}
		}
		return false;
	}

	/**
	 * Applies to the plain socket stored by connect(), not to the stream fields set by the TLS
	 * paths.
	 */
	public void setSoTimeout(int soto) throws SocketException {
		this.socket.setSoTimeout(soto);
	}

	/**
	 * Returns the first non-loopback site-local address in interface enumeration order; failing
	 * that, the first non-loopback address of any kind; failing that, InetAddress.getLocalHost().
	 * Any exception is printed and null returned.
	 */
	public static InetAddress getLocalHostAddress() {
		try {
			InetAddress candidateAddress = null;
			// 遍历所有的网络接口
			Enumeration<NetworkInterface> interfaces = null;
			try {
				interfaces = NetworkInterface.getNetworkInterfaces();
			} catch (SocketException e) {
				e.printStackTrace();
			}
			while (interfaces.hasMoreElements()) {
				NetworkInterface iface = interfaces.nextElement();
				// 在所有的接口下再遍历IP
				for (Enumeration<InetAddress> inetAddrs = iface.getInetAddresses(); inetAddrs.hasMoreElements();) {
					InetAddress inetAddr = inetAddrs.nextElement();
					if (!inetAddr.isLoopbackAddress()) {// 排除loopback类型地址
						if (inetAddr.isSiteLocalAddress()) {
							// 如果是site-local地址，就是它了
							return inetAddr;
						} else if (candidateAddress == null) {
							// site-local类型的地址未被发现，先记录候选地址
							candidateAddress = inetAddr;
						}
					}
				}
			}
			if (candidateAddress != null) {
				return candidateAddress;
			}
			// 如果没有发现 non-loopback地址.只能用最次选的方案
			return InetAddress.getLocalHost();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
