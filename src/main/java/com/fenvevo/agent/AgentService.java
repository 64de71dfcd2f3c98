/*
 * Client side of a byte protocol spoken over sockets with an agent running on each database node,
 * used to start and stop the database, move configuration files and collect status and load
 * figures. Nearly every public method brackets one exchange between initSockets and
 * destorySockets; the exchange sends a one-letter command or a query string from getQueryString
 * and usually reads one reply byte, where 'T' means success. Outgoing files are streamed raw and
 * closed with a NUL byte, while incoming ones are saved by reciveFile into fresh temp files and
 * then loaded into the Node. Monitoring replies are read until the agent closes the stream and are
 * split by analyzeResult into per-metric fields, with "-1" placeholders when the agent reports
 * failure. The inherited in, out and socket fields are shared by every call, so calls on one
 * instance must not overlap.
 */
package com.fenvevo.agent;

import com.fenvevo.anywhere.db.util.ConfFile;
import com.fenvevo.entity.rw.Node;
import com.fenvevo.exception.OscarException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class AgentService extends AbstractAgentService implements IAgentService {
	/**
	 * Opens the node's sockets, runs the start exchange and closes them in finally whatever
	 * happens; an IOException becomes an OscarException, and false means the agent answered with
	 * something other than 'T'.
	 */
	public boolean startDB(Node node) throws OscarException {
		initSockets(node);
		try {
			return startDBRec(node);
		} catch (IOException e) {
			e.printStackTrace();
			throw new OscarException(e);
		} finally {
			destorySockets();
		}
	}

	private boolean startDBRec(Node node) throws IOException {
		String flag = "T";
		String data = getQueryString(START_DB, node);

		try {
			// The command letter is flushed ahead of the query string so the agent reads it first;
			// stopDBRec uses "H" in the same position.
			out.write("S".getBytes());
			out.flush();
			out.write(data.getBytes());
			out.flush();
			if ((char) in.read() != 'T') {
				return false;
			}
			return true;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw e;
		}
	}

	private boolean stopDBRec(Node node) throws IOException {
		String flag = "T";
		String data = getQueryString(STOP_DB, node);

		try {
			out.write("H".getBytes());
			out.flush();
			out.write(data.getBytes());
			out.flush();
			if ((char) in.read() != 'T') {
				return false;
			}
			return true;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw e;
		}
	}

	private boolean restartAgentRec(Node node) throws IOException {
		String flag = "T";
		String data = getQueryString(RESTART_AGENT, node);

		try {
			// No reply is read, so true only means the request bytes were written, not that the
			// agent restarted.
			out.write(data.getBytes());
			out.flush();

			return true;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public boolean stopDB(Node node) throws OscarException {
		initSockets(node);
		try {
			return stopDBRec(node);
		} catch (IOException e) {
			e.printStackTrace();
			throw new OscarException(e);
		} finally {
			destorySockets();
		}
	}

	public boolean restartAgent(Node node) throws OscarException {
		initSockets(node);
		try {
			return restartAgentRec(node);
		} catch (IOException e) {
			e.printStackTrace();
			throw new OscarException(e);
		} finally {
			destorySockets();
		}
	}

	
	public boolean getAgentConfig(Node node) throws OscarException {
		initSockets(node);
		try {
			return receivAgentConfig(node);
		} catch (IOException e) {
			e.printStackTrace();
			throw new OscarException(e);
		} finally {
			destorySockets();
		}
	}

	
	public boolean setAgentConfig(Node node) throws OscarException {
		initSockets(node);
		try {
			return sendAgentConfig(node);
		} catch (IOException e) {
			e.printStackTrace();
			throw new OscarException(e);
		} finally {
			destorySockets();
		}
	}
	
	/**
	 * Unlike the other wrappers, this catches every Exception and keeps only its message; a false
	 * result still leaves the node pointing at a copy of the master's configuration.
	 */
	public boolean getDBConfig(Node node) throws OscarException {
		initSockets(node);
		try {
			String res = receivDBConfig(node);
			if ("T".equals(res)) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new OscarException(e.getMessage());
		} finally {
			destorySockets();
		}
	}

	public boolean setDBConfig(Node node) throws OscarException {
		initSockets(node);
		try {
			return sendDbConfig(node);
		} catch (IOException e) {
			e.printStackTrace();
			throw new OscarException(e);
		} finally {
			destorySockets();
		}
	}

	/**
	 * Returns true without contacting the agent.
	 */
	public boolean getDBMonitor(Node node) throws OscarException {
		return true;
	}

	private boolean sendAgentConfig(Node node) throws IOException {
		out.write("F".getBytes());
		out.flush();

		// The file sent is the agent config path plus "_TEMP", so "/opt/agent.conf" sends
		// "/opt/agent.conf_TEMP"; the only framing is the leading "F" and the closing NUL.
		File agentConfigFile = new File(node.getAgentConfigFilePath() + "_TEMP");
		sendFile(agentConfigFile);
		out.write("\0".getBytes());// 结束符
		out.flush();

		char returnFlag = (char) in.read();
		if (returnFlag == 'T')
			return true;
		else
			return false;
	}

	private boolean sendDbConfig(Node node) throws IOException {
		out.write("W".getBytes());
		out.flush();

		// 文件路径
		File file = new File(node.getDbConfigFilePath());
		// 资源名长度 + 1 + 配置文件长度 + 1
		long containLength = node.getNodeDatabaseString("").length() + 1 + file.length() + 1;
		// 长度
		String lenStr = containLength + "";
		// The decimal length is sent in a fixed 32-byte field, so "107" goes out as the bytes 49,
		// 48, 55 followed by 29 zero bytes.
		byte b[] = getStringBytes(lenStr, 32);
		out.write(b);
		// 资源名
		String resourceStr = (node.getNodeDatabaseString("") + "\0");
		out.write(resourceStr.getBytes());
		// 文件

		sendFile(new File(node.getDbConfigFilePath()));

		out.write("\0".getBytes());// 结束符

		out.flush();

		char returnFlag = (char) in.read();
		if (returnFlag == 'T')
			return true;
		else
			return false;
	}

	/**
	 * Uses the char-range form of String.getBytes, which keeps only the low byte of each char; the
	 * array starts zero-filled, and a string longer than length throws IndexOutOfBoundsException.
	 */
	private static byte[] getStringBytes(String str, int length) {
		byte[] bytes = new byte[length];
		str.getBytes(0, str.length(), bytes, 0);
		return bytes;
	}

	/**
	 * 向客户发送一个文件
	 * 
	 * @param objectFile
	 * @throws IOException
	 */
	private void sendFile(File objectFile) throws IOException {

		// The local stream shadows the socket field of the same name; chunks of 5 KB are written
		// without flushing, so the callers flush after their terminator.
		InputStream in = new FileInputStream(objectFile);
		try {
			byte[] buf = new byte[1024 * 5];

			int count = 0;
			int now = 0;
			while ((count = in.read(buf)) != -1) {
				this.out.write(buf, 0, count);

			}
		} finally {
			in.close();
		}
	}

	/**
	 * On 'T' the agent's file lands in a new temp file that becomes the node's DB config; on any
	 * other reply the master's file is copied in instead and "F" is returned, and timeouts and
	 * other errors are rethrown.
	 */
	private String receivDBConfig(Node node) throws Exception {
		String flag = "F";
		String data = getQueryString(GET_DB_CONFIG, node);

		try {
			out.write(data.getBytes());
			out.flush();
			// receive data
			char returnFlag = (char) in.read();
			if (returnFlag == 'T') {
				String fileTempName = "TEMP_DB_CONFIG";
				File tempFile = File.createTempFile(fileTempName, "");
				reciveFile(tempFile);
				ConfFile dbConfigFile = ConfFile.getInstance(tempFile.getAbsolutePath());
				node.setDbConfig(dbConfigFile);
				node.setDbConfigFilePath(tempFile.getAbsolutePath());
				flag = "T";
			} else {
				// 拷贝回来master的配置文件
				String fileTempName = "TEMP_DB_CONFIG";
				File tempFile = File.createTempFile(fileTempName, "");
				// fileChannelCopy truncates the target on each call, so with several masters the
				// last one in the list wins, and with none the temp file stays empty.
				for (Node other : node.getRwMetaData().getNodes()) {
					if (other.isMaster()) {
						fileChannelCopy(new File(other.getDbConfigFilePath()), tempFile);
					}
				}
				ConfFile dbConfigFile = ConfFile.getInstance(tempFile.getAbsolutePath());
				node.setDbConfig(dbConfigFile);
				node.setDbConfigFilePath(tempFile.getAbsolutePath());
				flag = "F";
				return flag;
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = "F";
			throw e;
		}
		return flag;
	}

	/**
	 * The received file is parsed as a Properties file; timeouts are rethrown, while any other
	 * failure, including a parse error, returns false.
	 */
	private boolean receivAgentConfig(Node node) throws IOException {
		String flag = "T";
		String data = getQueryString(GET_AGENT_CONFIG, node);
		try {
			out.write(data.getBytes());
			out.flush();
			// receive data
			char returnFlag = (char) in.read();
			if (returnFlag == 'T') {
				String fileTempName = "TEMP_AGENT_CONFIG";
				File tempFile = File.createTempFile(fileTempName, "");
				reciveFile(tempFile);

				Properties agentConfig = new Properties();
				InputStream configIn = new FileInputStream(tempFile.getAbsolutePath());
				try {
					agentConfig.load(configIn);
				} finally {
					configIn.close();
				}
				node.setAgentConfig(agentConfig);
				node.setAgentConfigFilePath(tempFile.getAbsolutePath());
				flag = "T";
			} else {
				flag = "F";
				return false;
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			flag = "F";
			return false;
		}
		return true;
	}

	/**
	 * Unlike the other wrappers, an IOException is printed and turned into false rather than an
	 * OscarException.
	 */
	public boolean getDBStatus(Node node) throws OscarException {
		initSockets(node);
		try {
			return receivDBStatus(node);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			destorySockets();
		}
		return false;
	}

	
	private boolean receivDBStatus(Node node) throws IOException {
		String flag = "T";
		String data = getQueryString(QUERT_DB_STATUS, node);
		try {
			out.write(data.getBytes());
			out.flush();

			// receive data
			char returnFlag = (char) in.read();

			if (returnFlag == 'T') {
				// The status int follows the flag byte directly; a non-'T' reply stores -1 so the
				// node shows no known state.
				node.setDbState(in.readInt());// DB 运行状态
				return true;
			} else {
				node.setDbState(-1);
			}

		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			flag = "F";
		}
		return false;
	}

	
		
	/**
	 * Each update opens and closes its own connection, so this makes four round trips, and one
	 * failing update leaves only its own fields unchanged.
	 */
	@Override
	public void updateMetaDataMonitorInfo(Node node) {
		updateNetworkInfo(node);
		updateIOInfo(node);
		updateCpuInfo(node);
		updateMemoryInfo(node);
	}
	
	
	@Override
	public void updateNetworkInfo(Node node) {
		try{
			this.initSockets(node);
			String result = "F";
			
			// With no socket the result stays "F", so analyzeResult yields two "-1" fields and
			// both bandwidths are set to -1.
			if (this.socket != null)
				result = receivMonitoringInfo(NETWORKLOAD,node);
			ArrayList<String> fields = analyzeResult(NETWORKLOAD,result);
			node.setUpBandwidth(Long.parseLong(fields.get(0)));
			node.setDownBandwidth(Long.parseLong(fields.get(1)));
		} catch(Exception e){
			return;
		} finally {
			destorySockets();
		}
	}
	
	
	@Override
	public void updateIOInfo(Node node) {
		try{
			this.initSockets(node);
			String result = "F";
			
			if (this.socket != null)
				result = receivMonitoringInfo(IOLOAD,node);
			ArrayList<String> fields = analyzeResult(IOLOAD,result);
			node.setIORead(Long.parseLong(fields.get(0)));
			node.setIOWrite(Long.parseLong(fields.get(1)));
		} catch(Exception e){
			return;
		} finally {
			destorySockets();
		}
	}
	
	
	@Override
	public void updateCpuInfo(Node node) {
		try{
			this.initSockets(node);
			String result = "F";
			
			if (this.socket != null)
				result = receivMonitoringInfo(CPULOAD,node);
			ArrayList<String> fields = analyzeResult(CPULOAD,result);
			node.setCPULoad(Integer.parseInt(fields.get(0)));
		} catch(Exception e){
			return;
		} finally {
			destorySockets();
		}
	}
	
	
	@Override
	public void updateMemoryInfo(Node node) {
		try{
			this.initSockets(node);
			String result = "F";
			
			if (this.socket != null)
				result = receivMonitoringInfo(MEMORYLOAD,node);
			ArrayList<String> fields = analyzeResult(MEMORYLOAD,result);
			node.setTotalMemory(Long.parseLong(fields.get(0)));
			// Only the used figure is multiplied by 1024; the reply "T8000*3*5000" stores total
			// 8000, used 3072 and free 5000.
			node.setUsedMemory(Long.parseLong(fields.get(1))*1024);
			node.setFreeMemory(Long.parseLong(fields.get(2)));
		} catch(Exception e){
			return;
		} finally {
			destorySockets();
		}
	}
	
	/*
	 * 功能：获取监控信息
	 */
	public String receivMonitoringInfo(int monitoringType,Node node) throws IOException {
		// For NODESTATE the flag byte and an int are concatenated, so 'T' with 5432 gives "T5432";
		// any other type reads 256-byte chunks and decodes each one separately.
		String result = "";
		String data = getQueryString(monitoringType,node);
		try {
			out.write(data.getBytes());
			out.flush();
			// receive data
			if(monitoringType==NODESTATE){
				char isRuning= (char) in.read();
				int port=in.readInt();
				return isRuning+""+port;
			}
			byte[] buffer = new byte[256];
			int length;
			int sum = 0;
			// The loop ends only at end of stream, so the agent must close its side after
			// replying; otherwise the read waits until the socket timeout, which is rethrown,
			// while any other error turns the whole result into "F".
			while ((length = in.read(buffer)) != -1) {
				String ret = new String(buffer, 0, length);
				result = result + ret;
			}
		} catch (SocketTimeoutException e) {
			throw e;
		} catch (Exception e) {
			result = "F";
		}
		return result;
	}

	/*
	 * 功能：将监控信息字符串转化成对应的监控信息
	 */
	public ArrayList<String> analyzeResult(int monitoringType, String result) {
		// The first character is the success flag, a trailing NUL is stripped and the rest is
		// split on '*', so "T120*340\0" for NETWORKLOAD gives ["120", "340"]. Errors such as an
		// empty result or too few fields are printed and the partly filled list is returned, so a
		// caller's get may throw, and the update methods catch that.
		ArrayList<String> monitoredInfo = new ArrayList<String>();
		try {
			String flag = "F";
			if (result.charAt(0) == 'T') {
				flag = "T";
			}
			String info = "";
			if (result.endsWith("\0"))
				info = result.substring(1, result.length() - 1);
			else
				info = result.substring(1);
			switch (monitoringType) {
			case NODESTATE: // DB status
				if (flag.equals("T")) {
					// Agent state "2" maps to "1" and "4" to "0"; every other value, starting
					// included, maps to "-1".
					if (info.equals("2"))
						monitoredInfo.add("1");// 运行中
					else if (info.equals("4"))
						monitoredInfo.add("0");// 关闭
					else
						// 启动中，视同未启动
						monitoredInfo.add("-1");// 未启动
				} else {
					monitoredInfo.add("-1");// 未启动
				}
				break;
			case NETWORKLOAD: // network flow
				if (flag.equals("T")) {
					String[] values = info.split("[*]");
					monitoredInfo.add(values[0]);
					monitoredInfo.add(values[1]);
				} else {
					monitoredInfo.add("-1");
					monitoredInfo.add("-1");
				}
				break;
			case IOLOAD: // DB IO
				if (flag.equals("T")) {
					String[] values = info.split("[*]");
					monitoredInfo.add(values[0]);
					monitoredInfo.add(values[1]);
				} else {
					monitoredInfo.add("-1");
					monitoredInfo.add("-1");
				}
				break;
			case CPULOAD: // CPU
				if (flag.equals("T")) {
					monitoredInfo.add(info);// cpu 负载
				} else
					monitoredInfo.add("-1");
				break;
			case MEMORYLOAD: // memory
				if (flag.equals("T")) {
					String[] values = info.split("[*]");
					// total, used, free
					monitoredInfo.add(values[0]);
					monitoredInfo.add(values[1]);
					monitoredInfo.add(values[2]);
				} else {
					monitoredInfo.add("-1");
					monitoredInfo.add("-1");
					monitoredInfo.add("-1");
				}
				break;
			// Records are taken five at a time; with seven values the first record and the next
			// two values are added before the index runs past the end, and the exception keeps
			// those seven.
			case 6: // CPU and memory by vmstat, five values per record
				if (flag.equals("T")) {
					String[] values = info.split("[*]");
					for (int i = 0; i < values.length; ) {
						monitoredInfo.add(values[i++]);
						monitoredInfo.add(values[i++]);
						monitoredInfo.add(values[i++]);
						monitoredInfo.add(values[i++]);
						monitoredInfo.add(values[i++]);
					}
				} else {
					monitoredInfo.add("null");
					monitoredInfo.add("-1");
					monitoredInfo.add("-1");
					monitoredInfo.add("null");
					monitoredInfo.add("-1");
				}
				break;
			case 7: // swap info
				if (flag.equals("T")) {
					String[] values = info.split("[*]");
					monitoredInfo.add(values[0]);
					monitoredInfo.add(values[1]);
				} else {
					monitoredInfo.add("null");
					monitoredInfo.add("null");
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return monitoredInfo;
	}
	
	
	/**
	 * Prints the nine ASCII codes of the digits followed by six zero bytes.
	 */
	public static void main(String[] args) {
		byte[] bytes = getStringBytes("123121313", 15);
		System.out.println(Arrays.toString(bytes));

	}

	/**
	 * Copies the whole source over the target; IOExceptions are printed, not thrown, and if the
	 * source cannot be opened the target is never opened, so it stays as it was.
	 */
	public void fileChannelCopy(File source, File target) {
		FileInputStream fi = null;
		FileOutputStream fo = null;
		FileChannel in = null;
		FileChannel out = null;
		try {
			fi = new FileInputStream(source);
			fo = new FileOutputStream(target);
			// 得到对应的文件通道
			in = fi.getChannel();
			// 得到对应的文件通道
			out = fo.getChannel();
			// 连接两个通道，并且从in通道读取，然后写入out通道
			in.transferTo(0, in.size(), out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fi != null)
					fi.close();
				if (in != null)
					in.close();
				if (fo != null)
					fo.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends a bare "K" with no query string and parses a single reply character, so the byte '8'
	 * gives 8; a non-digit throws NumberFormatException, which getAvailableProcessors does not
	 * catch.
	 */
	private void queryAvailableProcessors(Node node) throws IOException {
		initSockets(node);
		try {
			out.write("K".getBytes());
			out.flush();
			char returnFlag = (char) in.read();
			if (returnFlag == 'T') {
				String digit = ((char) in.read() + "");
				node.setAvailableProcessors(Integer.parseInt(digit));
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw e;
		} finally {
			destorySockets();
		}
	}

	public void getAvailableProcessors(Node node) {
		try {
			queryAvailableProcessors(node);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the agent answers anything but 'T'; otherwise text up to a NUL or end of
	 * stream is split on commas, so "a,b\0" gives [a, b], and an empty payload gives one empty
	 * string.
	 */
	@Override
	public List<String> getHaConfigList(Node node) throws OscarException {
		initSockets(node);
		try {
			String data = getQueryString(GET_HA_SCHEMES, node);
			out.write(data.getBytes());
			out.flush();
			char returnFlag = (char) in.read();
			//No config data return null
			if (returnFlag != 'T') {
				return null;
			}
			StringBuilder returnVal = new StringBuilder();
			int nextByte;
			while ((nextByte = in.read()) != -1 && nextByte != 0) {
				returnVal.append((char) nextByte);
			}
			return Arrays.asList(returnVal.toString().split(","));
		} catch (IOException e) {
			e.printStackTrace();
			throw new OscarException(e);
		} finally {
			destorySockets();
		}
	}

	@Override
	public boolean getHaConfig(Node node) throws OscarException {
		initSockets(node);
		try {
			String data = getQueryString(GET_HA_SCHEME_CONFIG, node);
			out.write(data.getBytes());
			out.flush();
			return receivHaConfig(node);
		} catch (IOException e) {
			e.printStackTrace();
			throw new OscarException(e);
		} finally {
			destorySockets();
		}
	}

	/**
	 * The temp path is recorded on the node before the flag is checked, so a failed fetch still
	 * leaves haConfigFilePath pointing at an empty file; timeouts are rethrown, and other errors
	 * return false.
	 */
	private boolean receivHaConfig(Node node) throws IOException {
		try {
			char returnFlag = (char) in.read();
			// receive data
			String fileTempName = "TEMP_HA_CONFIG";
			File tempFile = File.createTempFile(fileTempName, "");
			node.setHaConfigFilePath(tempFile.getAbsolutePath());
			if (returnFlag != 'T') {
				return false;
			}
			reciveFile(tempFile);
			Properties haConfig = new Properties();
			InputStream haIn = new FileInputStream(tempFile.getAbsolutePath());
			try {
				haConfig.load(haIn);
			} finally {
				haIn.close();
			}
			node.setHaConfig(haConfig);
			return true;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Sends the file at the HA config path plus "_TEMP", framed like the agent config with "F" and
	 * a closing NUL.
	 */
	@Override
	public boolean setHaConfig(Node node) throws OscarException {
		initSockets(node);
		try {
			return sendFileWithFlag("F", node.getHaConfigFilePath());
		} catch (IOException e) {
			e.printStackTrace();
			throw new OscarException(e);
		} finally {
			destorySockets();
		}
	}

	/**
	 * Writes the flag, the file contents and a NUL, then reads one byte, and only 'T' counts as
	 * success.
	 */
	private boolean sendFileWithFlag(String flag, String filePath) throws IOException {
		out.write(flag.getBytes());
		out.flush();

		File haConfigFile = new File(filePath + "_TEMP");
		sendFile(haConfigFile);
		out.write("\0".getBytes());// 结束符
		out.flush();

		char returnFlag = (char) in.read();
		if (returnFlag == 'T')
			return true;
		else
			return false;
	}

	@Override
	public String getRemoteOs(Node node) throws OscarException {
		initSockets(node);
		try {
			String data = getQueryString(GET_HA_REMOTE_OS, node);
			out.write(data.getBytes());
			out.flush();
			StringBuilder returnVal = new StringBuilder();
			int nextByte;
			while ((nextByte = in.read()) != -1 && nextByte != 0) {
				returnVal.append((char) nextByte);
			}
			return returnVal.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return "unknown";
		} finally {
			destorySockets();
		}
	}
}
