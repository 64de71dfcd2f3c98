/*
 * Stores database connection descriptions as XML in two files and reads them back: a per-project
 * file whose root connectionInfo holds source and target elements, and a shared file under
 * ProjectManager.getMigPjcSavePath() holding dbnode elements keyed by an id attribute. Each
 * operation parses the file, finds the target nodes by XPath, edits or reads them, and for edits
 * writes the whole document back to the same path. getConnectionInfo builds the element text used
 * by createXML, updateXML and the fallback in updateInfoXML. The isSavePWD flag must be set before
 * saving, because it decides whether an encoded pwd attribute is written or an existing one is
 * cleared.
 */
package com.fenvevo.reverse.project;

import com.fenvevo.driver.util.JDBCUtil;
import com.fenvevo.entity.ConnectionInfo;
import com.fenvevo.entity.FileInfo;
import com.fenvevo.util.FileUtil;
import com.fenvevo.util.TeavUtil;
import com.ximpleware.AutoPilot;
import com.ximpleware.ModifyException;
import com.ximpleware.NavException;
import com.ximpleware.TranscodeException;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XMLModifier;
import com.ximpleware.XPathEvalException;
import com.ximpleware.XPathParseException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库连接信息管理类
 */
public class DBConnectionManager {

    //数据库连接信息文件
    private static final String PROJECT_CONNECTION = "connection.xml";
    /**
     * Unlike PROJECT_CONNECTION, the id lookup, modify, list and remove methods always open this
     * file under ProjectManager.getMigPjcSavePath(), whatever path a caller passes.
     */
    private static final String SYSTEM_CONNECTION = "dbtree.xml";
    
    //是否将密码保存到本地
    private boolean  isSavePWD;
    
    public boolean isSavePWD() {
        return isSavePWD;
    }

    public void setSavePWD(boolean isSavePWD) {
        this.isSavePWD = isSavePWD;
    }
    
    public static final String SOURCE = "source";
    
    public static final String TARGET = "target";
    
    //保存源连接信息
    public void saveSourceConnettionInfo( String path,ConnectionInfo con ) throws XPathParseException, XPathEvalException, NavException, ModifyException, TranscodeException, IOException {
        // createXML inserts the source element as the first child of the root connectionInfo.
        createXML(path, "/connectionInfo",PROJECT_CONNECTION, con,SOURCE);
    }
    
    //保存目标连接信息
    public void saveTargetConnettionInfo( String path,ConnectionInfo con ) throws XPathParseException, XPathEvalException, NavException, ModifyException, TranscodeException, IOException {
        // The target element goes directly after the existing source element; if there is no
        // source element, it becomes the first child of connectionInfo.
        updateXML(path, "/connectionInfo/source",PROJECT_CONNECTION, con,TARGET);
    }
    //获取源连接信息
    public ConnectionInfo getSourceConnettionInfo(String projectPath,String projectNmae) throws XPathParseException, XPathEvalException, NavException {
        return getConnectionFromXML(projectPath, "/connectionInfo/source",PROJECT_CONNECTION);
    }
    
    //获取目标连接信息
    public ConnectionInfo getTargetConnettionInfo(String projectPath,String projectNmae) throws XPathParseException, XPathEvalException, NavException {
        return getConnectionFromXML(projectPath, "/connectionInfo/target",PROJECT_CONNECTION);
    }
    
     //连接xml中获取信息方法
    public ConnectionInfo getConnectionFromXML( String path,String expression,String fileName ) throws XPathParseException, XPathEvalException, NavException{
        ConnectionInfo conn=null;
        FileInfo fileInfo=null;
        VTDGen vg = new VTDGen();
        AutoPilot ap = new AutoPilot();
        ap.selectXPath(expression);
        if(new File(path+File.separator+fileName).exists()){
            if (vg.parseFile(path+File.separator+fileName, true)) {
                VTDNav vn = vg.getNav();
                ap.bind(vn);
                while (ap.evalXPath() != -1) {
                    String type=ProjectManager.exists("name", vn);
                    if(type.equals("File")){
                        //文件数据库信息赋值
                        fileInfo = new FileInfo();
                        fileInfo.setType(type);
                        fileInfo.setFileType(ProjectManager.exists("fileType",vn));
                        fileInfo.setFilePath(ProjectManager.exists("filePath",vn));
                        fileInfo.setConnected(Boolean.valueOf(ProjectManager.exists("connected", vn)));
                        conn=fileInfo;
                    }else{
                        conn = new ConnectionInfo();
                        conn.setType(type);
                        conn.setHost(ProjectManager.exists("host",vn));
                        // The port attribute must hold an integer string; otherwise
                        // Integer.valueOf throws NumberFormatException and the read fails.
                        conn.setPort(Integer.valueOf(ProjectManager.exists("port",vn)));
                        conn.setServer(ProjectManager.exists("server",vn));
                        // A connection without a charset is written as charSet="null" and read back without one.
                        conn.setCharSet("null".equals(ProjectManager.exists("charSet",vn)) ? null : ProjectManager.exists("charSet",vn));
                        conn.setUserName(ProjectManager.exists("userName",vn));
                        conn.setConnected(Boolean.valueOf(ProjectManager.exists("connected", vn)));
                        conn.setPassword(TeavUtil.decodePassword(ProjectManager.exists("pwd", vn)));
                        conn.setDelimiter(ProjectManager.exists("delimiter", vn));
                        //获取连接驱动类型
                        conn.setDriverType(ProjectManager.exists("driverType", vn));
                        // Selecting a new expression replaces the one used by the enclosing while
                        // loop, so the loop's next evalXPath evaluates this properties path.
                        ap.selectXPath(expression+"/properties");
                        if (ap.evalXPath()!= -1) {
                            // Moves to the first child of properties. Each child's tag name
                            // becomes a key and its text becomes the value, so
                            // <properties><ssl>true</ssl><timeout>30</timeout></properties> gives
                            // {ssl=true, timeout=30}. If the first child has no text, no
                            // properties are collected at all.
                            vn.toElement(VTDNav.FC);
                            int i = vn.getText();
                            if (i != -1) {
                                Map<String,String> attributes = new HashMap<String,String>();
                                attributes.put(vn.toString(vn.getCurrentIndex()), vn.toString(i));
                                while (vn.toElement(VTDNav.NS)) {
                                    i = vn.getText();
                                    if(i != -1){
                                        attributes.put(vn.toString(vn.getCurrentIndex()), vn.toString(i));
                                    }
                                }
                                // The collected properties go to JDBCUtil as a static call; they
                                // are not stored on conn.
                                JDBCUtil.setJdbcAttributes(attributes);
                            }
                        }
                    }
                }
            }
        }
        return conn;
    }
    
    //创建xml
    public void createXML( String path ,String expression,String fileName , ConnectionInfo con,String elementName) throws XPathParseException, XPathEvalException, NavException, ModifyException, TranscodeException, IOException {
        FileUtil.creatfile(path, fileName);
        String element = getConnectionInfo(con,elementName);
        VTDGen vg = new VTDGen();
        AutoPilot ap = new AutoPilot();
        ap.selectXPath(expression);
        XMLModifier xm = new XMLModifier();
        if (vg.parseFile(path+File.separator+fileName, true)) {
            VTDNav vn = vg.getNav();
            ap.bind(vn);
            xm.bind(vn);
            while(ap.evalXPath() != -1) {
                // Inserting after the head makes the element the first child, so repeated calls
                // put the newest element first.
                xm.insertAfterHead(element);
            }
            xm.output(path+File.separator+fileName);
        }
    }
    
    //更新xml
    public void updateXML( String path,String expression,String fileName , ConnectionInfo con,String elementName) throws XPathParseException, XPathEvalException, NavException, ModifyException, TranscodeException, IOException {
       // Unlike createXML, this does not create the file, so nothing happens when the file is
       // missing or cannot be parsed. Only the first element matched by the expression gets the
       // new element after it.
       String element = getConnectionInfo(con,elementName);
       VTDGen vg = new VTDGen();
       AutoPilot ap = new AutoPilot();
       ap.selectXPath(expression);
       XMLModifier xm = new XMLModifier();
       if (vg.parseFile(path+File.separator+fileName, true)) {
            VTDNav vn = vg.getNav();
            ap.bind(vn);
            xm.bind(vn);
            if(ap.evalXPath() != -1){
                xm.insertAfterElement(element);
            }else{
                // The AutoPilot has already evaluated past its last match, and binding again
                // resets it to the start of the document. No modifications are pending yet, so
                // binding the modifier again loses nothing.
                ap.selectXPath("/connectionInfo");
                ap.bind(vn);
                xm.bind(vn);
                while(ap.evalXPath() != -1) {
                    xm.insertAfterHead(element);
                }
            }
            xm.output(path+File.separator+fileName);
        }
    }
    
    /**
     * Returns false both when the file is missing or cannot be parsed and when it has no target
     * element under the root.
     */
    public static boolean existsTarget(String fileDir) throws XPathParseException, XPathEvalException, NavException {
        VTDGen vg = new VTDGen();
        AutoPilot ap = new AutoPilot();
        ap.selectXPath("/connectionInfo/target");
        if (vg.parseFile(fileDir+File.separator+PROJECT_CONNECTION, true)) {
            ap.bind(vg.getNav());
            if(ap.evalXPath() != -1) {
               return true;
            }
        }
        return false;
    }
    
    /**
     * The id is placed between single quotes in the XPath. Ids have the form
     * server@host:port(type), for example orcl@localhost:1521(Oracle).
     */
    public static boolean existsConnNodeById(String nodeId) throws XPathParseException, XPathEvalException, NavException {
        VTDGen vg = new VTDGen();
        AutoPilot ap = new AutoPilot();
        ap.selectXPath("/connectionInfo/dbnode[@id='"+nodeId+"']");
        if (vg.parseFile(ProjectManager.getMigPjcSavePath()+File.separator+SYSTEM_CONNECTION, true)) {
            ap.bind(vg.getNav());
            if(ap.evalXPath() != -1) {
               return true;
            }
        }
        return false;
    }
    
    /**
     * For Oracle with a detail type, the detail type replaces the type in both id and name. File
     * connections produce a self-closing element with id filePath(File). Other connections produce
     * an open element with attributes, optional properties children and a closing tag. Server
     * "orcl", host "db", port 1521 and type Oracle with no detail give id="orcl@db:1521(Oracle)".
     */
    private String getConnectionInfo( ConnectionInfo con,String elementName ) {
        String info = "";
        if(con == null){
            return info;
        }
        String dbtype=con.getType();
        if (dbtype.equals("Oracle") && con.getDetailType() != null) {
            dbtype = con.getDetailType();
        }
        FileInfo fi = null;
        // Callers must pass a FileInfo whenever the resolved type is "File"; otherwise this cast
        // throws ClassCastException.
        if(dbtype.equals("File")){
            fi = (FileInfo)con;
            info += "\r\n\t<"+elementName+" id=\""+fi.getFilePath()+"("+dbtype+")"+"\""+" name=\""+dbtype+"\""+" fileType=\""+fi.getFileType()+"\""+" filePath=\""+fi.getFilePath()+"\""+" connected=\""+con.isConnected()+"\"";
            info+=" />";
        }else{
            
            info += "\r\n\t<"+elementName+" id=\""+escapeAttr(con.getServer())+"@"+escapeAttr(con.getHost())+":"+con.getPort()+"("+dbtype+")"+"\""+" name=\""+dbtype+"\""+" host=\""+escapeAttr(con.getHost())+"\""+" port=\""+con.getPort()+"\""+" server=\""+escapeAttr(con.getServer())+"\""+" charSet=\""+escapeAttr(con.getCharSet())+"\""+" userName=\""+escapeAttr(con.getUserName())+"\""+" connected=\""+con.isConnected()+"\""+" driverType=\""+escapeAttr(con.getDriverType())+"\"";
            if(isSavePWD){
                info+=" pwd=\""+TeavUtil.encodePassword(con.getPassword())+"\"";
            }
            // This checks getType(), not the resolved dbtype, so every Oracle connection gets a
            // delimiter even when a detail type renames it.
            if (con.getType().equals("Oracle")) {
                info += " delimiter=\"" + con.getDelimiter() + "\"";
            }
            // Every element is left open, so its properties nest inside it and its closing tag
            // is added below.
            info+=" >";
            Map<String, String> pros = con.getJdbcAttributes();
            if(pros!=null && !pros.isEmpty()){
                info+="\r\n\t\t<properties>";
                for(Map.Entry<String, String> entry :pros.entrySet()){
                    // Each property key becomes an element name and its value the element text,
                    // the layout that getConnectionFromXML reads back.
                    info+="\r\n\t\t\t<"+entry.getKey()+">"+entry.getValue()+"</"+entry.getKey()+">";
                }
                info+="\r\n\t\t</properties>";
            }
            info+="\r\n\t</"+elementName+">";
        }
        return info;
    }

    private static String escapeAttr(String value) {
        // String.valueOf turns a null value into the text "null" before escaping, which is why a
        // missing charset is stored as "null".
        return DataObjectManager.escape(String.valueOf(value), true);
    }
    
    public static boolean existsInfo(String path) throws XPathParseException, XPathEvalException, NavException, ModifyException, TranscodeException, IOException {
        File con = new File(path+File.separator+PROJECT_CONNECTION);
        return con.exists();
    }
    
    /**
     * Changes only attributes that already exist on /connectionInfo/elementName, with pwd as the
     * one attribute that may be added. It does not touch properties children, delimiter,
     * driverType or id. If the element is missing, a complete element is inserted as the first
     * child of the root.
     */
    public void updateInfoXML(ConnectionInfo con,String path,String elementName) throws XPathParseException, XPathEvalException, NavException, ModifyException, TranscodeException, IOException {
        VTDGen vg = new VTDGen();
        AutoPilot ap = new AutoPilot();
        ap.selectXPath("/connectionInfo/"+elementName);
        XMLModifier xm = new XMLModifier();
        String conType = con.getType();
        if (conType.equals("Oracle") && con.getDetailType() != null) {
            conType = con.getDetailType();
        }
        if (vg.parseFile(path+File.separator+PROJECT_CONNECTION, true)) {
             VTDNav vn = vg.getNav();
             ap.bind(vn);
             xm.bind(vn);
             if(ap.evalXPath() != -1){
                 // getAttrVal gives the token index of the attribute value, and updateToken
                 // replaces that value in the output.
                 if(vn.hasAttr("name")){
                     xm.updateToken(vn.getAttrVal("name"),conType);
                 }
                 if(vn.hasAttr("connected")){
                     xm.updateToken(vn.getAttrVal("connected"),String.valueOf(con.isConnected()));
                 }
                 if(conType.equals("File")){
                     if(vn.hasAttr("fileType")){
                         xm.updateToken(vn.getAttrVal("fileType"),((FileInfo)con).getFileType());
                     }
                     if(vn.hasAttr("filePath")){
                         xm.updateToken(vn.getAttrVal("filePath"),((FileInfo)con).getFilePath());
                     }
                 }else{
                    if(vn.hasAttr("host")){
                        xm.updateToken(vn.getAttrVal("host"),con.getHost());
                    }
                    if(vn.hasAttr("port")){
                        xm.updateToken(vn.getAttrVal("port"),String.valueOf(con.getPort()));
                    }
                    if(vn.hasAttr("server")){
                        xm.updateToken(vn.getAttrVal("server"),escapeAttr(con.getServer()));
                    }
                    if(vn.hasAttr("charSet")){
                        // String.valueOf writes a null charset as "null", which
                        // getConnectionFromXML turns back into null.
                        xm.updateToken(vn.getAttrVal("charSet"),String.valueOf(con.getCharSet()));
                    }
                    if(vn.hasAttr("userName")){
                        xm.updateToken(vn.getAttrVal("userName"),escapeAttr(con.getUserName()));
                    }
                    if(isSavePWD){
                        if(vn.hasAttr("pwd")){
                            xm.updateToken(vn.getAttrVal("pwd"),TeavUtil.encodePassword(con.getPassword()));
                        }else{
                            // Adds the attribute to the start tag of the element the navigator is
                            // on.
                            xm.insertAttribute(" pwd=\""+TeavUtil.encodePassword(con.getPassword())+"\" ");
                        }
                    }else if(vn.hasAttr("pwd")){
                        xm.updateToken(vn.getAttrVal("pwd"), "");
                    }
                 }
            }else{
                ap.selectXPath("/connectionInfo");
                ap.bind(vn);
                xm.bind(vn);
                while(ap.evalXPath() != -1) {
                    // The fallback writes a complete element for the given elementName.
                    xm.insertAfterHead(getConnectionInfo(con, elementName));
                }
            }
            xm.output(path+File.separator+PROJECT_CONNECTION);
        }
    }
    
    /**
     * If the file is missing, it is created and the connection becomes the first dbnode. Otherwise
     * an id is built in the same form as getConnectionInfo's. A node with that id has only its
     * userName and pwd updated. A new node goes after the last dbnode, or becomes the first child
     * of the root when there is none.
     */
    public void saveDBConnectionForDBTree( String path ,ConnectionInfo ci ) throws IOException, XPathParseException, XPathEvalException, NavException, ModifyException, TranscodeException {
        File file = new File(path+File.separator+SYSTEM_CONNECTION);
        String expression = "";
        if(!file.exists()){
            expression = "/connectionInfo";
            createXML(path, expression, SYSTEM_CONNECTION, ci, "dbnode");
        }else{
            String dbType = ci.getType();
            if (dbType.equals("Oracle") && ci.getDetailType() != null) {
                dbType = ci.getDetailType();
            }
            String dbId = ci.getServer()+"@"+ci.getHost()+":"+ci.getPort()+"("+dbType+")";
            if(existsConnNodeById(dbId)){
                modifiedConnInfoById(dbId, ci);
            }else{
                expression = "/connectionInfo/dbnode[last()]";
                updateXML(path, expression, SYSTEM_CONNECTION, ci,"dbnode");
            }
        }
    }
    
    /**
     * Every dbnode with the given id is updated, and the file is written back even when none
     * matches. Only userName and pwd change.
     */
    public void modifiedConnInfoById( String connId, ConnectionInfo con ) throws ModifyException, NavException, XPathParseException, TranscodeException, IOException, XPathEvalException {
        VTDGen vg = new VTDGen();
        AutoPilot ap = new AutoPilot();
        ap.selectXPath("/connectionInfo/dbnode[@id='"+connId+"']");
        XMLModifier xm = new XMLModifier();
        if (vg.parseFile(ProjectManager.getMigPjcSavePath()+File.separator+SYSTEM_CONNECTION, true)) {
             VTDNav vn = vg.getNav();
             ap.bind(vn);
             xm.bind(vn);
             while(ap.evalXPath() != -1) {
                 xm.updateToken(vn.getAttrVal("userName"),escapeAttr(con.getUserName()));
                 if(isSavePWD){
                     if(vn.hasAttr("pwd")){
                         xm.updateToken(vn.getAttrVal("pwd"),TeavUtil.encodePassword(con.getPassword()));
                     }else{
                         xm.insertAttribute(" pwd=\""+TeavUtil.encodePassword(con.getPassword())+"\" ");
                     }
                 }else if(vn.hasAttr("pwd")){
                     xm.updateToken(vn.getAttrVal("pwd"), "");
                 }
             }
             xm.output(ProjectManager.getMigPjcSavePath()+File.separator+SYSTEM_CONNECTION);
        }
    }

    //获取工作室已经连接的数据库信息
    public List<ConnectionInfo> getAllDBTNode() throws XPathParseException, XPathEvalException, NavException {
        VTDGen vg = new VTDGen();
        AutoPilot ap = new AutoPilot();
        ap.selectXPath("/connectionInfo/dbnode");
        List<ConnectionInfo> connections=new ArrayList<ConnectionInfo>();
        ConnectionInfo con = null;
        String dir = ProjectManager.getMigPjcSavePath()+File.separator+SYSTEM_CONNECTION;
        File file = new File(dir);
        if(!file.exists()){
            return connections;
        }
        if (vg.parseFile(dir, true)) {
            VTDNav vn = vg.getNav();
            ap.bind(vn);
            while(ap.evalXPath()!= -1){
                con=new ConnectionInfo();
                con.setId(ProjectManager.exists("id", vn));
                con.setType(ProjectManager.exists("name", vn));
                con.setHost(ProjectManager.exists("host",vn));
                con.setPort(Integer.valueOf(ProjectManager.exists("port",vn)));
                con.setServer(ProjectManager.exists("server",vn));
                con.setCharSet("null".equals(ProjectManager.exists("charSet",vn)) ? null : ProjectManager.exists("charSet",vn));
                con.setUserName(ProjectManager.exists("userName",vn));
                con.setDriverType(ProjectManager.exists("driverType", vn));
                con.setPassword(TeavUtil.decodePassword(ProjectManager.exists("pwd", vn)));
                connections.add(con);
            }
        }
        return connections;
    }

    /**
     * Every dbnode with the id is removed, and the file is rewritten even when no node matches.
     */
    public void removeDBInfo(String nodeId) throws XPathParseException, XPathEvalException, NavException, ModifyException, TranscodeException, IOException {
        VTDGen vg = new VTDGen();
        AutoPilot ap = new AutoPilot();
        ap.selectXPath("/connectionInfo/dbnode[@id='"+nodeId+"']");
        XMLModifier xm = new XMLModifier();
        if (vg.parseFile(ProjectManager.getMigPjcSavePath()+File.separator+SYSTEM_CONNECTION, true)) {
             VTDNav vn = vg.getNav();
             ap.bind(vn);
             xm.bind(vn);
             while(ap.evalXPath() != -1) {
                 xm.remove();
             }
             xm.output(ProjectManager.getMigPjcSavePath()+File.separator+SYSTEM_CONNECTION);
        }
    }
}
