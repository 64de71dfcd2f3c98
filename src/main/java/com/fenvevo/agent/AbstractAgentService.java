/*
 * Talks to a node's agent over a plain socket on the monitoring port. It defines the request-type
 * codes, turns a code plus a Node into the query text sent to the agent, and reads length-prefixed
 * payloads into local files. The socket and its streams live in instance fields: initSockets fills
 * them, reciveFile reads from the input stream and destorySockets closes and clears them. Calls
 * must follow that order, and an instance works with one connection at a time.
 */
package com.fenvevo.agent;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.rw.Node;
import com.fenvevo.remotectrl.MD5;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class AbstractAgentService {

	//节点监控常量
	public static final int NODESTATE = 1;
	public static final int NETWORKLOAD = 2;
	public static final int IOLOAD = 3;
	public static final int CPULOAD = 4;
	public static final int MEMORYLOAD = 5;
	public static final int VERBOSEDATALOAD = 6;
	public static final int VERSIONLOAD = 7;
	
	/**
	 * Neither SET_DB_CONFIG nor SET_AGENT_CONFIG has a case in getQueryString, so both yield a
	 * null query.
	 */
	public static final int SET_DB_CONFIG = 8;
	public static final int START_DB = 9;
	public static final int STOP_DB = 10;
	
	public static final int RESTART_AGENT = 11;
	//上传数据库配置文件
	public static final int GET_DB_CONFIG = 12;
	
	public static final int GET_AGENT_CONFIG = 13;
	public static final int SET_AGENT_CONFIG = 14;
	
	public static final int QUERT_DB_STATUS = 15;
	
	public static final int GET_HA_SCHEMES = 16;
	public static final int GET_HA_SCHEME_CONFIG = 17;
	public static final int GET_HA_REMOTE_OS = 18;
	
	/**
	 * Read once at class load from the system property fenvevo.ha.port, falling back to 5555.
	 */
	public static final int XDB_MONITORING_PORT = Integer.getInteger("fenvevo.ha.port", 5555);

	
    /**
     * These fields are null until initSockets succeeds, and null again after destorySockets.
     */
    protected Socket socket = null;
    protected OutputStream out = null;
    protected DataInputStream in = null;

    
    MD5 md5 = new MD5();
    
    private void templet(Node node) {
        try{
        	initSockets(node);
        }catch(Exception e){
    		return;
    	}finally{
    		//一定要关闭socket,否则极易耗尽文件描述符(file handler)
    		destorySockets();
    	}
	}
    
	/**
	 * 建立和Agent的连接
	 * @param node
	 */
	public void initSockets(Node node) {
		// Errors are printed rather than thrown, so after a failure socket, out or in may still be
		// null and the caller sees no exception.
		try{
			socket = new Socket(node.getSHost(), XDB_MONITORING_PORT);
	    	//超时5分钟
	    	socket.setSoTimeout(300000);
	    	out = socket.getOutputStream();
	    	in = new DataInputStream(socket.getInputStream());
		}catch (UnknownHostException e) {		
			e.printStackTrace();
		} catch (IOException e) {		
			e.printStackTrace();
		}
	}

	/**
	 * 释放Socket
	 */
	public void destorySockets(){
        // Each close has its own catch so that one failure still lets the rest close; nulling the
        // fields makes a repeated call a no-op.
        if(in != null) { 
        	try { 
        		in.close(); 
        	} catch ( Exception e ) { } 
        } 
        
        if(out != null) { 
        	try { 
        		out.close(); 
        	} catch ( Exception e ) { } 
        }
        
        if(socket != null) { 
        	try { 
        		socket.close(); 
        	} catch ( Exception e ) { } 
        } 
        
        in = null;
        out = null;
        socket = null;
	}
	
	/**
	 * 从服务器接收数据并存到文件中
	 * @param file
	 * @throws IOException
	 */
	protected void reciveFile(File file)throws IOException{        			    
        // The payload starts with a fixed 32-byte text header holding the decimal length, and trim
        // strips surrounding whitespace first. A non-numeric header makes Integer.valueOf throw
        // NumberFormatException.
        byte[] lengthField = new byte[32];
        in.readFully(lengthField);        
        int length = Integer.valueOf(new String(lengthField).trim()).intValue();
        if (length < 0) {
            throw new IOException("Invalid length: " + length);
        }
        
        // For a length of 0 the buffer is empty and the loop never runs, which leaves an empty
        // file.
        byte[] buffer = new byte[Math.min(length, 8192)];
        int offset = 0;
        int numRead = 0;     
        OutputStream os = new FileOutputStream(file);   
        try {
        // Each read asks for no more than the bytes still owed, so nothing past the payload is
        // consumed. For example, a length of 20000 reads at most 8192, 8192, then 3616 bytes, and
        // -1 ends the loop early.
        while (offset < length && (numRead=in.read(buffer,0,Math.min(buffer.length,length-offset))) >= 0){
            os.write(buffer, 0, numRead);
            offset += numRead;
        }
        // The stream ended before the full length arrived; the file keeps the bytes already
        // written and is still closed by the finally block.
        if (offset < length) {
            throw new IOException(UniverLanguage.getString("Exception.action.receive.notEnoughBytes"));
        }
        } finally {
        os.close();       
        }
	}
	
	/**
	 * Unlisted types return null.
	 */
	public String getQueryString(int reqType, Node node){
		String queryString = null;
		switch (reqType) {
		case NODESTATE:
			queryString = "Q"+node.getNodeDatabaseString("").toUpperCase()+"\0";
			break;
		case NETWORKLOAD:
			// N, I, U, M, V and L share one layout: letter, upper-cased database string, JDBC
			// user, password and port, each followed by NUL.
			queryString = "N"+node.getNodeDatabaseString("").toUpperCase()+"\0"+node.getJdbcUser()+"\0"+
							node.getJdbcPassword()+"\0"+node.getPort()+"\0";				
			break;
		case IOLOAD:
			queryString = "I"+node.getNodeDatabaseString("").toUpperCase()+"\0"+node.getJdbcUser()+"\0"+
							node.getJdbcPassword()+"\0"+node.getPort()+"\0";
			break;
		case CPULOAD:
			queryString = "U"+node.getNodeDatabaseString("").toUpperCase()+"\0"+node.getJdbcUser()+"\0"+
							node.getJdbcPassword()+"\0"+node.getPort()+"\0";
			break;
		case MEMORYLOAD:
			queryString = "M"+node.getNodeDatabaseString("").toUpperCase()+"\0"+node.getJdbcUser()+"\0"+
							node.getJdbcPassword()+"\0"+node.getPort()+"\0";		
			break;
		case VERBOSEDATALOAD:
			queryString = "V"+node.getNodeDatabaseString("").toUpperCase()+"\0"+node.getJdbcUser()+"\0"+
							node.getJdbcPassword()+"\0"+node.getPort()+"\0";
			break;
		case VERSIONLOAD:
			queryString = "L"+node.getNodeDatabaseString("").toUpperCase()+"\0"+node.getJdbcUser()+"\0"+
							node.getJdbcPassword()+"\0"+node.getPort()+"\0";
			break;
		case START_DB:
			// START_DB and STOP_DB produce identical text.
			queryString = md5.getMD5ofStr(node.getAgentPassword())+"\0"+node.getNodeDatabaseString("").toUpperCase()+"\0";
			break;
		case STOP_DB:
			queryString = md5.getMD5ofStr(node.getAgentPassword())+"\0"+node.getNodeDatabaseString("").toUpperCase()+"\0";
			break;
		case QUERT_DB_STATUS:
			queryString = "Q"+node.getNodeDatabaseString("").toUpperCase()+"\0";
			break;
		case RESTART_AGENT:
			// G and E are sent without a trailing NUL.
			queryString = "G";
			break;
		case GET_DB_CONFIG:
			queryString = "J"+node.getNodeDatabaseString("").toUpperCase()+"\0";
			break;
		case GET_AGENT_CONFIG:
			queryString = "E";
			break;	
		case GET_HA_SCHEMES:
			queryString = "X"+"\0";
			break;
		case GET_HA_REMOTE_OS:
			queryString = "Z"+"\0";
			break;
		case GET_HA_SCHEME_CONFIG:
			queryString = "Y"+node.getRwMetaData().getHaconfName()+"\0";
			break;				
		}
		return queryString;
	}
}
