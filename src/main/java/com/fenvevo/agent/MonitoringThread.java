/*
 * Polls every node of the shared metadata every two seconds and writes the parsed readings back
 * onto the node objects. Each reading uses a short-lived TCP connection to an agent port on the
 * node's host: initSockets opens it, getQueryString builds a request with a letter prefix and
 * NUL-separated fields, receivMonitoringInfo sends it and reads the reply, analyzeResult turns the
 * reply into a list of strings, and destorySockets closes it. The socket and its two streams are
 * instance fields shared by all these methods, so each open-query-close sequence must finish
 * before the next one starts. Replies begin with a T or F status character, and a failed
 * connection is treated as the reply "F".
 */
package com.fenvevo.agent;

import com.fenvevo.entity.rw.Node;
import com.fenvevo.entity.rw.RwMetaData;
import com.fenvevo.entity.rw.VerboseDataLoad;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * 监控线程
 */
public class MonitoringThread extends Thread {

	/**
	 * Query kinds passed as queryIndex to getQueryString, receivMonitoringInfo and analyzeResult;
	 * each one selects a request prefix letter and a reply layout.
	 */
	public static final int NODESTATE = 1;

	public static final int NETWORKLOAD = 2;

	public static final int IOLOAD = 3;

	public static final int CPULOAD = 4;

	public static final int MEMORYLOAD = 5;

	public static final int VERBOSEDATALOAD = 6;
	
	public static final int VERSIONLOAD = 7;

	/**
	 * TCP port that initSockets contacts on each node's host.
	 */
	public static final int XDB_MONITORING_PORT = 555;

	/**
	 * Connection state shared by every update method; initSockets sets it, and destorySockets
	 * closes it and sets it back to null.
	 */
	private Socket socket = null;

	private OutputStream out = null;

	private DataInputStream in = null;

	/**
	 * Holds the node list that run walks on each pass.
	 */
	private RwMetaData metaData = null;

	private static MonitoringThread monitor = null;

	private MonitoringThread() {
	}

	/**
	 * Creates the single instance on the first call and returns that same instance afterwards.
	 */
	public static MonitoringThread getMonitorInstance() {
		if (monitor == null) {
			monitor = new MonitoringThread();
		}

		return monitor;
	}

	public void run() {

		// Each pass reads every node in turn and then pauses two seconds, so the time between two
		// readings of a node is the pass time plus 2000 ms.
		while (true) {
			List<Node> nodes = metaData.getNodes();

			for (Node node : nodes){
				updateMetaDataMonitorInfo(node);
			}
			try {
				// 清除中断标志后再休眠
				Thread.interrupted();
				sleep(2 * 1000);
			} catch (InterruptedException e) {
				// An interrupt only prints a stack trace, and the loop carries on.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 更新MetaData中dbVerison和OSInfo的值
	 *
	 * @param node
	 */
	private void updateVersionInfo(Node node) {
		// Follows the same open-query-parse-close pattern as the public update methods; the first
		// list entry becomes the database version and the second the OS info, and an F reply sets
		// both to the string "null".
		String result = null;
		try{
			initSockets(node);
			result = null;
			// A failed connect leaves socket null; substituting "F" lets analyzeResult return its
			// fallback values instead of reading from a missing stream.
			if (socket != null)
				result = receivMonitoringInfo(VERSIONLOAD, node);
			else
				result = "F";
			ArrayList<String> list = analyzeResult(VERSIONLOAD, result);
			node.setDbVersion(list.get(0));
			node.setOsInfo(list.get(1));
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Runs even when parsing throws, so the connection is released before the next reading
			// reuses the shared fields.
			destorySockets();
		}
	}
	/**
	 * 发送请求，接收该状态信息, 并更新到MetaData的node中
	 *
	 * @param node
	 */
	public void updateNodeStateInfo(Node node) {
		String result = null;
		try{
			initSockets(node);
			result = null;

			if (socket != null)
				result = receivMonitoringInfo(NODESTATE, node);
			else
				result = "F";
			analyzeResult(NODESTATE, result);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			destorySockets();
		}
	}

	/**
	 * 发送请求，接收该状态信息, 并更新到MetaData的node中
	 *
	 * @param node
	 */
	public void updateNetworkInfo(Node node) {
		String result = null;
		try{
			initSockets(node);
			result = null;
			if (socket != null)
				result = receivMonitoringInfo(NETWORKLOAD, node);
			else
				result = "F";

			ArrayList<String> list = analyzeResult(NETWORKLOAD, result);
			// The reply's two star-separated fields become upload and download bandwidth, e.g.
			// "T100*200" sets 100 and 200; an F reply gives -1 for both.
			node.setUpBandwidth(Long.parseLong(list.get(0)));
			node.setDownBandwidth(Long.parseLong(list.get(1)));
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			destorySockets();
		}
	}

	/**
	 * 发送请求，接收该状态信息, 并更新到MetaData的node中
	 *
	 * @param node
	 */
	public void updateIOInfo(Node node) {
		String result = null;
		try{
			initSockets(node);
			result = null;

			if (socket != null)
				result = receivMonitoringInfo(IOLOAD, node);
			else
				result = "F";

			ArrayList<String> list = analyzeResult(IOLOAD, result);
			// Same two-field layout as the network reading: the first field is read load and the
			// second is write load.
			node.setIORead(Long.parseLong(list.get(0)));
			node.setIOWrite(Long.parseLong(list.get(1)));

		}catch(Exception e){
			e.printStackTrace();
		}finally{
			destorySockets();
		}
	}

	/**
	 * 发送请求，接收该状态信息, 并更新到MetaData的node中
	 *
	 * @param node
	 */
	public void updateCpuInfo(Node node) {
		String result = null;
		try{
			initSockets(node);
			result = null;

			if (socket != null)
				result = receivMonitoringInfo(CPULOAD, node);
			else
				result = "F";

			ArrayList<String> list = analyzeResult(CPULOAD, result);
			// The CPU reply body is one number, e.g. "T37" sets 37; a non-numeric body throws
			// NumberFormatException, which the catch below prints.
			node.setCPULoad(Integer.parseInt(list.get(0)));
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			destorySockets();
		}
	}

	/**
	 * 发送请求，接收该状态信息, 并更新到MetaData的node中
	 *
	 * @param node
	 */
	public void updateMemoryInfo(Node node) {
		String result = null;
		try{
			initSockets(node);
			result = null;
			if (socket != null)
				result = receivMonitoringInfo(MEMORYLOAD, node);
			else
				result = "F";
			ArrayList<String> list = analyzeResult(MEMORYLOAD, result);
			node.setTotalMemory(Long.parseLong(list.get(0)));
			// Only the second field is multiplied by 1024, e.g. "T8000*3*5000" gives total 8000,
			// used 3072 and free 5000.
			node.setUsedMemory(Long.parseLong(list.get(1)) * 1024);
			node.setFreeMemory(Long.parseLong(list.get(2)));
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			destorySockets();
		}
	}

	/**
	 * 发送请求，接收该状态信息, 并更新到MetaData的node中
	 *
	 * @param node
	 */
	public void updateVerboseDataInfo(Node node) {
		String result = null;
		try{
			initSockets(node);
			result = null;

			if (socket != null)
				result = receivMonitoringInfo(VERBOSEDATALOAD, node);
			else
				result = "F";

			ArrayList<String> list = analyzeResult(VERBOSEDATALOAD, result);
			// Each data file takes five consecutive list entries, so list.size()/5 is the number
			// of objects the node's list must hold; it is grown or shrunk to that size before
			// values are copied, e.g. 15 entries with 2 existing objects adds one. Each add and
			// each remove holds the list's lock separately.
			if (node.getVerboseDataLoad().size() < (list.size() / 5)) {
				int addSize = (list.size() / 5) - node.getVerboseDataLoad().size();

				for (int i = 0; i < addSize; i++) {
					VerboseDataLoad vdl = new VerboseDataLoad();
					synchronized (node.getVerboseDataLoad()) {
						node.getVerboseDataLoad().add(vdl);
					}
				}
			} else {
				int subSize = node.getVerboseDataLoad().size() - (list.size() / 5);

				for (int i = 0; i < subSize; i++) {
					synchronized (node.getVerboseDataLoad()) {
						// Removes from the tail, so the leading objects are kept and refilled by
						// the loop below.
						node.getVerboseDataLoad().remove(node.getVerboseDataLoad().size() - 1);
					}
				}
			}
			// i advances by five inside the body, so i/5 is the object being filled: entries 0–4
			// go to object 0 and entries 5–9 to object 1, in the order path, size, used size, disk
			// name, disk free.
			for (int i = 0; i < list.size();) {
				VerboseDataLoad vdl = node.getVerboseDataLoad().get(i / 5);

				vdl.setDatafilePath(list.get(i++));
				vdl.setDatafileSize(Long.parseLong(list.get(i++)));
				vdl.setDatafileUsedSize(Long.parseLong(list.get(i++)));
				vdl.setDiskName(list.get(i++));
				vdl.setDiskFree(Long.parseLong(list.get(i++)));
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			destorySockets();
		}
	}

	/**
	 * 根据不同的索引，产生监控信息的查询请求字符串
	 *
	 * @param queryIndex
	 * @param node
	 * @return
	 */
	public String getQueryString(int queryIndex, Node node) {
		// Each query is one prefix letter plus the node's database string in upper case, ended by
		// NUL; every kind except NODESTATE also appends the JDBC user, password and port, each
		// ended by NUL. An unknown index returns null.
		String query = null;
		switch (queryIndex) {
			case NODESTATE:
				query = "Q" + node.getNodeDatabaseString("").toUpperCase() + "\0";
				break;
			case NETWORKLOAD:
				query = "N" + node.getNodeDatabaseString("").toUpperCase() + "\0" + node.getJdbcUser() + "\0"
						+ node.getJdbcPassword() + "\0" + node.getPort() + "\0";
				break;
			case IOLOAD:
				query = "I" + node.getNodeDatabaseString("").toUpperCase() + "\0" + node.getJdbcUser() + "\0"
						+ node.getJdbcPassword() + "\0" + node.getPort() + "\0";
				break;
			case CPULOAD:
				query = "U" + node.getNodeDatabaseString("").toUpperCase() + "\0" + node.getJdbcUser() + "\0"
						+ node.getJdbcPassword() + "\0" + node.getPort() + "\0";
				break;
			case MEMORYLOAD:
				query = "M" + node.getNodeDatabaseString("").toUpperCase() + "\0" + node.getJdbcUser() + "\0"
						+ node.getJdbcPassword() + "\0" + node.getPort() + "\0";
				break;
			case VERBOSEDATALOAD:
				query = "V" + node.getNodeDatabaseString("").toUpperCase() + "\0" + node.getJdbcUser() + "\0"
						+ node.getJdbcPassword() + "\0" + node.getPort() + "\0";
				break;
			case VERSIONLOAD:
				query = "L"+node.getNodeDatabaseString("").toUpperCase() + "\0" + node.getJdbcUser() + "\0"
						+ node.getJdbcPassword() + "\0" + node.getPort() + "\0";
				break;
		}
		return query;
	}

	/**
	 * 将返回的各种监控信息的string(第一位标识是否查询成功的字符， T or F)解析成监控信息的数据
	 *
	 * @param queryIndex
	 * @param result
	 * @return
	 */
	public ArrayList<String> analyzeResult(int queryIndex, String result) {
		// The first character is the status; it is removed along with one trailing NUL if present,
		// e.g. "T12*34\0" becomes "12*34" with state true. Any exception, such as an empty result
		// or too few fields, is caught, and the method returns the entries added so far, possibly
		// none, so the caller's list.get then throws.
		ArrayList<String> list = new ArrayList<String>();
		try {
			boolean state = false;
			if (result.charAt(0) == 'T')
				state = true;
			if (result.endsWith("\0"))
				result = result.substring(1, result.length() - 1);
			else
				result = result.substring(1);

			switch (queryIndex) {
				case NODESTATE:
					if (state) {
						// Only the codes 2 and 4 are mapped, to "1" and "0"; any other code, or an
						// F reply, gives "-1".
						if (result.equals("2")) {
							list.add("1");
						} else if (result.equals("4")) {
							list.add("0");
						} else {
							list.add("-1");
						}
					} else {
						list.add("-1");
					}
					break;
				case NETWORKLOAD:
					if (state) {
						// split takes a regular expression, so the star sits in a character class
						// to match it literally.
						String[] values = result.split("[*]");
						list.add(values[0]);
						list.add(values[1]);
					} else {
						list.add("-1");
						list.add("-1");
					}
					break;
				case IOLOAD:
					if (state) {
						String[] values = result.split("[*]");
						list.add(values[0]);
						list.add(values[1]);
					} else {
						list.add("-1");
						list.add("-1");
					}
					break;
				case CPULOAD:
					if (state) {
						list.add(result);
					} else {
						list.add("-1");
					}
					break;
				case MEMORYLOAD:
					if (state) {
						String[] values = result.split("[*]");
						list.add(values[0]);
						list.add(values[1]);
						list.add(values[2]);
					} else {
						list.add("-1");
						list.add("-1");
						list.add("-1");
					}
					break;
				case VERBOSEDATALOAD:
					if (state) {
						String[] values = result.split("[*]");
						int i = 0;

						// Reads five fields per iteration; if the field count is not a multiple of
						// five, indexing runs past the array and the catch returns a partial list.
						while (i < values.length) {
							list.add(values[i++]);
							list.add(values[i++]);
							list.add(values[i++]);
							list.add(values[i++]);
							list.add(values[i++]);
						}
					} else {
						// The fallback is one placeholder record in the same five-field layout, so
						// the caller keeps exactly one entry.
						list.add("null");
						list.add("-1");
						list.add("-1");
						list.add("null");
						list.add("-1");
					}
					break;
				case VERSIONLOAD:
					if(state){
						String values[] = result.split("[*]");
						list.add(values[0]);
						list.add(values[1]);
					}
					else{
						list.add("null");
						list.add("null");
					}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 建立和agent的socket连接
	 *
	 * @param node
	 *            节点信息
	 */
	public void initSockets(Node node){
		try {
			// If the host cannot be resolved or reached, the exceptions below are swallowed and
			// socket stays null, which callers check before querying.
			socket = new Socket(node.getSHost(), XDB_MONITORING_PORT);
			// A read blocks for at most 30 seconds; after that, receivMonitoringInfo sees a
			// SocketTimeoutException.
			socket.setSoTimeout(30 * 1000);
			out = socket.getOutputStream();
			in = new DataInputStream(socket.getInputStream());
		} catch(UnknownHostException e){
		} catch (IOException e) {
		}
	}

	/**
	 * 释放socket连接资源
	 */
	public void destorySockets() {
		// Each close is tried on its own with its errors ignored, so one failing close does not
		// stop the others; the fields are then nulled so the next initSockets starts from empty
		// state.
		if (in != null) {
			try {
				in.close();
			} catch (Exception e) {
			}
		}
		if (out != null) {
			try {
				out.close();
			} catch (Exception e) {
			}
		}
		if (socket != null) {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
		in = null;
		out = null;
		socket = null;
	}

	/**
	 * 通过socket发送查询请求，并接收信息结果
	 *
	 * @param queryIndex
	 *            不同的监控查询请求索引号
	 * @return 处理结果
	 */
	public String receivMonitoringInfo(int queryIndex, Node node) throws IOException {
		String result = "";
		String queryString = getQueryString(queryIndex, node);
		char state = 0;
		int error = 0;
		
		try {
			// getBytes encodes the request with the platform default charset.
			out.write(queryString.getBytes());
			if(queryIndex == NODESTATE){
				// The node-state reply is one status byte followed by a four-byte big-endian int,
				// joined into a string such as "T2" for analyzeResult.
				state = (char)in.read();		
				error = in.readInt();
				result = state + "" + error;
			}
			else{
				// Other replies are read in 256-byte chunks until the agent closes the stream, so
				// a reply ends only at end of stream; each chunk is decoded on its own with the
				// default charset.
				byte[] buff = new byte[256];
				int size = 0;
				while ((size = in.read(buff)) != -1) {
					result += new String(buff, 0, size);
				}
			}
		}catch(SocketTimeoutException e){
			// A timeout is rethrown to the caller's catch, which prints it; any other error,
			// including a null stream, turns into the reply "F".
			throw e;
		} catch (Exception e) {
			result = "F";
		}
		return result;
	}

	/**
	 * 更新MetaData里的监控信息
	 *
	 * @param node
	 *            节点信息
	 */
	private void updateMetaDataMonitorInfo(Node node) {
		// Sets the order of readings for each node; every call opens and closes its own
		// connection, so each node costs seven connections per pass.
		updateNodeStateInfo(node);
		updateNetworkInfo(node);
		updateIOInfo(node);
		updateCpuInfo(node);
		updateMemoryInfo(node);
		updateVerboseDataInfo(node);
		updateVersionInfo(node);
	}
}
