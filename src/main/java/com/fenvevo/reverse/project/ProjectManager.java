/*
 * Keeps a registry of migration projects and their settings in one XML file, project.xml, under an
 * ocommon/migration directory. Each operation reads the whole file into a VTD-XML navigator and
 * selects either the /projects root or a /projects/project element by XPath. It then edits or
 * inserts through an XMLModifier and writes the result back over the same file. The root's
 * attributes hold a defined path and the default migration settings, and each project element
 * holds name, path, state and its own copy of those settings. createXML must build the file from a
 * bundled template before any read, and nothing is cached between calls.
 */
package com.fenvevo.reverse.project;

import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.ConvertionData;
import com.fenvevo.entity.FileConfigInfo;
import com.fenvevo.entity.Project;
import com.fenvevo.entity.ProjectConfigInfo;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MigrationConstants.FileColDivOperator;
import com.fenvevo.util.MigrationConstants.FileRowDivOperator;
import com.fenvevo.util.MigrationConstants.FileTextQualifier;
import com.fenvevo.util.MigrationConstants.MigrationState;
import com.fenvevo.util.MigrationConstants.TransationType;
import com.ximpleware.AutoPilot;
import com.ximpleware.EOFException;
import com.ximpleware.EncodingException;
import com.ximpleware.EntityException;
import com.ximpleware.ModifyException;
import com.ximpleware.NavException;
import com.ximpleware.ParseException;
import com.ximpleware.TranscodeException;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XMLModifier;
import com.ximpleware.XPathEvalException;
import com.ximpleware.XPathParseException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ProjectManager
{
	
	/**
	 * Handed to Handler together with each IOException caught while reading or closing a file,
	 * instead of that exception being declared by these methods.
	 */
	private static Logger log = Logger.getLogger(ProjectManager.class);
	/**
	 * Matches every project element under the root, in document order; existProject adds a name
	 * predicate to it.
	 */
	private static final String PROJECTS_ALL_XPATH = "/projects/project";
	/**
	 * Computed once when the class loads, so getMigPjcSavePath runs at that point and creates the
	 * directory if needed; a later change to user.dir does not move the file.
	 */
	private static final String PROJECTS_FILE_PATH = getMigPjcSavePath() + File.separator + "project.xml";
	private static final String PROJECTS_WRITE_XPATH = "/projects/project[last()]";
	/**
	 * Root element; its attributes carry the defined path returned by getPrjDefinedPath and the
	 * default settings used in DEFAULT_PROJECT_MIG_CFG mode.
	 */
	private static final String PROJECTS_HEAD_XPATH = "/projects";
    /**
     * Mode value for getMigCfgInfo, getFileCfgInfo and modifyMigCfg that reads or writes the
     * settings stored on the /projects root.
     */
    public  static final int DEFAULT_PROJECT_MIG_CFG = 1;               //默认配置模式
    /**
     * Mode value that targets the project element whose name attribute equals the given name.
     * getMigCfgInfo and getFileCfgInfo ignore any mode other than these two, while modifyMigCfg
     * treats every value other than 1 as this mode.
     */
    public  static final int USER_PROJECT_MIG_CFG = 2;                  //工程模式
    
    /**
     * Location of tool.xml, in the same directory as project.xml.
     */
    private static final String toolFilePath = getMigPjcSavePath() + File.separator + "tool.xml";
    
	public ProjectManager()
	{
	}
	/**
	 * 创建工程
	 * @param name 工程名
	 * @param path 工程路径
	 * @param data 数据
	 * @throws NavException
	 * @throws XPathEvalException
	 * @throws XPathParseException
	 * @throws ParseException
	 * @throws EntityException
	 * @throws EOFException
	 */
	public void createProject(String name,String path,ConvertionData data,ProjectConfigInfo migCfg) throws EncodingException, EOFException, 
		EntityException, ParseException, XPathParseException, XPathEvalException, NavException, ModifyException, TranscodeException, IOException {
		
		// The file must exist first because the three-argument overload opens it with
		// FileInputStream, which throws FileNotFoundException for a missing file.
		ProjectManager.createXML();
		createProject(name, path, migCfg);	
		
	}
	/**
	 * 编辑工程
	 * @param name
	 * @param path
	 * @param data
	 */
	public void editProject(String name, String path, ConvertionData data){
		
	}
	/**
	 * 删除工程
	 * @param name
	 * @throws XPathParseException
	 * @throws EncodingException
	 * @throws EOFException
	 * @throws EntityException
	 * @throws ParseException
	 * @throws XPathEvalException
	 * @throws NavException
	 * @throws ModifyException
	 * @throws TranscodeException
	 * @throws IOException
	 */
	public void deleteProject(String name,String absolutedirpath) throws XPathParseException, EncodingException, 
		EOFException, EntityException, ParseException, XPathEvalException, NavException, ModifyException, TranscodeException, IOException {
		
		String xpath = PROJECTS_WRITE_XPATH;
		// Turns the last-project XPath into a name match placed between single quotes as given, so
		// every project with that name is selected.
		xpath = xpath.replace("last()", "@name='"+name+"'");
		AutoPilot ap = new AutoPilot();
		ap.selectXPath(xpath);
		VTDNav vn = getVN(PROJECTS_FILE_PATH);
		XMLModifier xm = new XMLModifier();
		ap.bind(vn);
		// The AutoPilot and the modifier share one navigator, so remove acts on the element where
		// evalXPath left the cursor.
		xm.bind(vn);
		
		// Each match is removed, so duplicate names all go in one call; if none matches, the file
		// is rewritten unchanged.
		while(ap.evalXPath()!=-1){
			xm.remove();
		}
		
		// The registry is written before the directory is touched, so the entry is gone even when
		// some files in the directory cannot be deleted.
		xm.output(PROJECTS_FILE_PATH);
		deletePrjDir(absolutedirpath);
	}
	/**
	 * @throws IOException 
	 * 删除工程文件夹
	 */
	public void deletePrjDir(String absolutedirpath) throws IOException{
		
		// A path that does not exist is skipped without error.
		File dir = new File(absolutedirpath);
		if(dir.exists()){			
			// Contents go first because File.delete only removes an empty directory.
			getDeleteFile(dir);
			dir.delete();
		}
	}
	
	/**
	 * Deletes everything inside dir depth first: each subdirectory is emptied by the recursive
	 * call before its own delete, since a non-empty directory cannot be removed. dir itself is
	 * left for the caller to delete.
	 */
	private void getDeleteFile(File dir) throws IOException{
		
		File[] files = dir.listFiles();
		for(int i=0; i<files.length; i++){
			if(files[i].isDirectory()){
				getDeleteFile(files[i]);
			}
			files[i].delete();
		}		
	}
	
	/**
	 * 查询所有的工程
	 * @return
	 * @throws NavException
	 * @throws EncodingException
	 * @throws EOFException
	 * @throws EntityException
	 * @throws XPathParseException
	 * @throws ParseException
	 * @throws XPathEvalException
	 * @throws ModifyException 
	 * @throws TranscodeException 
	 * @throws IOException 
	 */
	@SuppressWarnings("unchecked")
	public List<Project> queryAllProjects() throws EncodingException, EOFException, EntityException, 
		XPathParseException, ParseException, XPathEvalException, NavException, ModifyException, TranscodeException, IOException {
		List result = null;
		// Ensures project.xml exists so the read below does not fail with FileNotFoundException on
		// a fresh setup.
		createXML();		
        result = getProjectInfo(PROJECTS_FILE_PATH);
		
		return result;
	}
	/**
	 * 查询已失败的工程
	 * @return
	 */
	public List<Project> queryFailingProjects(){
		return null;
		
	}
	/**
	 * 从磁盘读取工程
	 * @param name
	 * @param path
	 * @return
	 */
	public ConvertionData loadProject(String name,String path){
		return new ConvertionData();
	}
	/**
	 * 读取XML文件并返回其VTDNav
	 * @param filePath 文件路径
	 * @return
	 * @throws ParseException
	 * @throws FileNotFoundException
	 * @throws EntityException
	 * @throws EOFException
	 * @throws EncodingException
	 * @throws XPathParseException
	 */
	public VTDNav getVN(String filePath) throws XPathParseException, FileNotFoundException, EncodingException,
			EOFException, EntityException, ParseException {
		
		// Reads the whole file into memory in a buffer sized by File.length cast to int, then
		// builds a navigator over it. Each call returns a new navigator, so callers never share
		// cursor state.
		VTDGen vg = new VTDGen();
		File f = new File(filePath);
		FileInputStream fis = new FileInputStream(f);
		byte[] b = new byte[(int)f.length()];
		try 
		{
			// A read failure is caught and handed to Handler, and parsing then goes ahead with the
			// buffer as it stands.
			fis.read(b);
		} 
		catch (IOException e) 
		{
			Handler.handleException(log, e);
		} 
		finally 
		{
			if (fis != null) 
			{
				try 
				{
					fis.close();
				} 
				catch (IOException e) 
				{
					Handler.handleException(log, e);
				}
			}
		}
		vg.setDoc(b);
		// Parsed without namespace awareness.
		vg.parse(false);
		// The returned navigator's cursor starts at the root element.
		return vg.getNav();
	}
	
	/**
	 * Builds one Project per project element in document order, copying name, path and state. A
	 * missing attribute comes back from exists as an empty string, never null.
	 */
	private List<Project> getProjectInfo(String path) throws XPathParseException, FileNotFoundException, EncodingException, 
				EOFException, EntityException, ParseException, XPathEvalException, NavException{
		
		List<Project> ps = new ArrayList<Project>();
		AutoPilot ap = new AutoPilot();
		ap.selectXPath(PROJECTS_ALL_XPATH);
		VTDNav vn = getVN(path);
		Project p = null;
		String str = null;
		ap.bind(vn);
		// evalXPath moves the cursor of vn to each match in turn, which is why exists reads the
		// attributes of the current project.
		while(ap.evalXPath()!=-1){
			p = new Project();
			str = exists("name", vn);
			p.setName(str);
			str = exists("path", vn);
			p.setPath(str);
			str = exists("state", vn);
			p.setState(str);
			
			ps.add(p);
		}
		return ps;
	}
	

	/**
	 * 在XML中插入工程及其迁移配置信息
	 * @param name
	 * @param path
	 * @throws IOException 
	 * @throws TranscodeException 
	 * @throws ModifyException 
	 * @throws NavException 
	 * @throws XPathEvalException 
	 * @throws XPathParseException 
	 * @throws ParseException 
	 * @throws EntityException 
	 * @throws EOFException 
	 * @throws EncodingException 
	 */
	public Project createProject(String name,String path, ProjectConfigInfo migCfg) throws EncodingException, EOFException,
			EntityException, ParseException, XPathParseException, XPathEvalException, NavException, ModifyException,
			TranscodeException, IOException {
		
		// Reads and parses project.xml the same way getVN does, written out inline here.
		VTDGen vg = new VTDGen();		
		File f = new File(PROJECTS_FILE_PATH);
		FileInputStream fis = new FileInputStream(f);
		byte[] b = new byte[(int)f.length()];
		try 
		{
			fis.read(b);
		} 
		catch (IOException e) 
		{
			Handler.handleException(log, e);
		} 
		finally 
		{
			if (fis != null) 
			{
				try 
				{
					fis.close();
				} 
				catch (IOException e) 
				{
					Handler.handleException(log, e);
				}
			}
		}
		vg.setDoc(b);
		vg.parse(false);
		VTDNav vn = vg.getNav();
		
		AutoPilot ap = new AutoPilot();
		// Finds the last existing project; the new element is inserted after it so projects keep
		// their creation order.
		ap.selectXPath(PROJECTS_WRITE_XPATH);
		XMLModifier xm = new XMLModifier();
		ap.bind(vn);
		xm.bind(vn);	
	
		Project p  = new Project();
		p.setName(name);
		p.setPath(path);
		// New projects always start in the Created state, and getProjectInfo reads this string
		// back through the state attribute.
		p.setState(MigrationState.Created.toString());
		//order 工程名 路径 state
		StringBuilder insertStr = new StringBuilder(128);
        // Without a supplied configuration, the new project copies the defaults held on the root
        // element, read through getMigCfgInfo in DEFAULT_PROJECT_MIG_CFG mode.
        if(migCfg == null){
            migCfg = new ProjectConfigInfo(getMigCfgInfo(DEFAULT_PROJECT_MIG_CFG,""));
        }
		// name and path are escaped for attribute values. The config values are written verbatim
		// and must not contain a double quote, < or &, or the file no longer parses.
		insertStr.append("\r\n\t<project name=\"")
			.append(escapeXmlAttr(name))
			.append("\" path=\"")
			.append(escapeXmlAttr(path))
			.append("\" state=\"")
				.append(p.getState())
				.append("\" ")
			.append("import=\"")
				.append(migCfg.useImportProtocal())
				.append("\" common=\"")
				.append(migCfg.isUseCommonProtocol())
				.append("\" check=\"")
				.append(migCfg.isCheck())
				.append("\" breakpoint=\"")
				.append(migCfg.useBreakpoint())
				.append("\" sequence=\"")
				.append(migCfg.isSequence())
				.append("\" partition=\"")
				.append(migCfg.isPartition())
				.append("\" upper=\"")
				.append(migCfg.isUpper())
				.append("\" pwd=\"")
				.append(migCfg.isSavePWD())
				.append("\" thread=\"")
				.append(migCfg.getThreadCount())
				.append("\" fetchSize=\"")
				.append(migCfg.getFetchSize())
				.append("\" migErrTactics=\"")
				.append(migCfg.getMigErrorTactics())
				.append("\" buffersize=\"")
				.append(migCfg.getBufferSize())
				.append("\" maxLineLimits=\"")
				.append(migCfg.getMaxRowLimits())
				.append("\" isSentByLine=\"")
				.append(migCfg.isSentByRow())
				.append("\" charset=\"")
				.append(migCfg.getCharSet())
				.append("\" log=\"")
				.append(migCfg.getLog())
				.append("\" rowcache=\"")
				.append(migCfg.isUseRowCache())
				.append("\" transaction=\"")
				.append(migCfg.getTransaction())
				.append("\" analyze=\"")
				.append(migCfg.isAnalyze())
				.append("\" monitor=\"")
				.append(migCfg.isMonitorTaskProgress())
				.append("\" monitorStrategy=\"")
				.append(migCfg.getMonitorStrategy())
				//添加读取文件格式的设置
				.append("\" dataDivFlag=\"")
				.append(migCfg.getFileConfig().isDataDivFlag())
				.append("\" dataColDivOpr=\"")
				.append(FileColDivOperator.getFileDivOperatorByOperator(migCfg.getFileConfig().getDataDivOpr()).getFileDivOperatorID())
				.append("\" dataRowDivOpr=\"")
				.append(FileRowDivOperator.getFileDivOperatorByOperator(migCfg.getFileConfig().getDataRowDivOpr()).getFileDivOperatorID())
				.append("\" dataTextQualifier=\"")
				.append(FileTextQualifier.getFileDivOperatorByOperator(migCfg.getFileConfig().getDataTextQualifier()).getFileDivOperatorID())
				.append("\" topRowAsColNames=\"")
				.append(migCfg.getFileConfig().isTopRowAsColNames())
				//配置是否需要转换注释
				.append("\" comment=\"")
				.append(migCfg.isMigComment())
				.append("\" isAutoPartitionName=\"")
				.append(migCfg.isAutoAssignPartitionName())
				.append("\" isTranscoding=\"")
				.append(migCfg.isTranscoding())
				.append("\" isSerialize=\"")
				.append(migCfg.isSerializable())
				.append("\" isSortView=\"")
				.append(migCfg.isSortView())
				
				.append("\" fromDB=\"")
				.append(migCfg.isFromDB())
				.append("\" isMigStorage=\"")
				.append(migCfg.isMigStorage())
				.append("\" fetchCount=\"")
				.append(migCfg.getFetchCount())
				.append("\" isQuickMig=\"")//添加是否快速迁移功能的设置
				.append(migCfg.isQuickMig())
				.append("\" isMigrateOraclePl=\"")//添加是否迁移oracle存储过程的设置
				.append(migCfg.isMigrateOraclePl())
				.append("\" />");
		// The file-format settings are stored as IDs from the FileColDivOperator,
		// FileRowDivOperator and FileTextQualifier enums, and getMigCfgInfo maps them back with
		// getFileDivOperatorByID, so both directions rely on the same IDs. The leading CRLF and
		// tab put each project on its own indented line.
		String insertX = insertStr.toString();
		// No check for an existing project of the same name is made here; existProject performs
		// that lookup.
		if(ap.evalXPath()!=-1){
			xm.insertAfterElement(insertX);
		}else{
			// With no projects yet, the root is selected instead and insertAfterHead places the
			// element right after the root's start tag, making it the first child. The modifier is
			// bound to the navigator again before the new XPath runs.
			ap.selectXPath(PROJECTS_HEAD_XPATH);
			ap.bind(vn);
			xm.bind(vn);			
			while(ap.evalXPath()!=-1){
				xm.insertAfterHead(insertX);
			}
		}
		
		// Writes all recorded edits over project.xml in one pass; nothing changes on disk before
		// this.
		xm.output(PROJECTS_FILE_PATH);
		
		// The returned Project holds only name, path and state, not the settings just written.
		return p;

	}

	/**
	 * Null passes through unchanged; any other value goes through DataObjectManager.escape with
	 * its flag set to true, as used for the name and path attribute values.
	 */
	private static String escapeXmlAttr(String s){
		if(s == null) return s;
		return DataObjectManager.escape(s, true);
	}

	public Project updateProject(String name, String path) throws XPathParseException, EncodingException, EOFException,
			EntityException, ParseException, ModifyException, XPathEvalException, NavException, TranscodeException,
			IOException {
		
		// This Project is returned without any fields set; only the file changes.
		Project p  = new Project();		
		String xpath = PROJECTS_WRITE_XPATH;
		// Same name match as deleteProject, so every project with that name gets the new path.
		xpath = xpath.replace("last()", "@name='"+name+"'");
		AutoPilot ap = new AutoPilot();
		ap.selectXPath(xpath);
		VTDNav vn = getVN(PROJECTS_FILE_PATH);
		XMLModifier xm = new XMLModifier();
		ap.bind(vn);
		xm.bind(vn);	
		while(ap.evalXPath()!=-1){			
			// Replaces the existing path value token in place, so the element must already have a
			// path attribute, which createProject always writes.
			xm.updateToken(vn.getAttrVal("path"), escapeXmlAttr(path));
		}
		xm.output(PROJECTS_FILE_PATH);
		
		return p;
	}
	/**
	 * 获取工程定义的路径
	 * @return
	 * @throws IOException 
	 * @throws TranscodeException 
	 * @throws ModifyException 
	 * @throws NavException 
	 * @throws XPathEvalException 
	 * @throws ParseException 
	 * @throws EntityException 
	 * @throws EOFException 
	 * @throws EncodingException 
	 * @throws XPathParseException 
	 */
	public  String getPrjDefinedPath() throws XPathParseException, EncodingException, EOFException, EntityException,
			ParseException, XPathEvalException, NavException, ModifyException, TranscodeException, IOException {
		
		// Stays empty when the root has no path attribute.
		String str = "";
		// Ensures the file exists; on first creation createXML sets the root's path to the save
		// directory, so a fresh setup returns that directory.
		ProjectManager.createXML();
		String xpath = PROJECTS_HEAD_XPATH;
		AutoPilot ap = new AutoPilot();
		ap.selectXPath(xpath);
		VTDNav vn = getVN(PROJECTS_FILE_PATH);
		ap.bind(vn);
		// The root matches once, so this loop body runs a single time.
		while(ap.evalXPath()!=-1){			
			str = exists("path", vn);
		}
		return str;		
	}
	/**
	 * 更新工程定义的路径
	 * @param path
	 * @throws IOException 
	 * @throws TranscodeException 
	 * @throws ModifyException 
	 * @throws NavException 
	 * @throws XPathEvalException 
	 * @throws ParseException 
	 * @throws EntityException 
	 * @throws EOFException 
	 * @throws EncodingException 
	 * @throws XPathParseException 
	 */
	public void updatePrjDefinedPath(String path) throws XPathParseException, EncodingException, EOFException,
			EntityException, ParseException, XPathEvalException, NavException, ModifyException, TranscodeException,
			IOException {
		
		String xpath = PROJECTS_HEAD_XPATH;
		AutoPilot ap = new AutoPilot();
		ap.selectXPath(xpath);
		VTDNav vn = getVN(PROJECTS_FILE_PATH);
		XMLModifier xm = new XMLModifier();
		ap.bind(vn);
		xm.bind(vn);		
		while(ap.evalXPath()!=-1){
			
			// Overwrites the root's path value with the escaped new path. This relies on the root
			// already carrying a path attribute, since nothing here adds one.
			xm.updateToken(vn.getAttrVal("path"), escapeXmlAttr(path));
		}
		xm.output(PROJECTS_FILE_PATH);
	}

	/**
	   * 更新工程状态
	   * @param name
	   * @param state
	 * @throws IOException 
	 * @throws TranscodeException 
	 * @throws ModifyException 
	 * @throws NavException 
	 * @throws XPathEvalException 
	 * @throws ParseException 
	 * @throws EntityException 
	 * @throws EOFException 
	 * @throws EncodingException 
	 * @throws XPathParseException 
	   */
	  public void updatePrjState(String name, String state) throws XPathParseException, EncodingException, EOFException, EntityException, ParseException, ModifyException, XPathEvalException, NavException, TranscodeException, IOException {
	    
	    // Targets every project with this name, like deleteProject.
	    String xpath = PROJECTS_WRITE_XPATH;
	    xpath = xpath.replace("last()", "@name='"+name+"'");
	    AutoPilot ap = new AutoPilot();
	    ap.selectXPath(xpath);
	    VTDNav vn = getVN(PROJECTS_FILE_PATH);
	    XMLModifier xm = new XMLModifier();
	    ap.bind(vn);
	    xm.bind(vn);	    
	    while(ap.evalXPath()!=-1){	      
	      // Unlike path, the state is written exactly as given, without escaping; getProjectInfo
	      // returns it as the project's state.
	      xm.updateToken(vn.getAttrVal("state"), state);
	    }
	    xm.output(PROJECTS_FILE_PATH);
	
	  }
	/**
	 * 检查工程是否存在
	 * @param prjName
	 * @return
	 * @throws NavException 
	 * @throws XPathEvalException 
	 * @throws XPathParseException 
	 * @throws EntityException 
	 * @throws EOFException 
	 * @throws EncodingException 
	 * @throws ParseException 
	 * @throws FileNotFoundException 
	 */
	public static boolean existProject(String prjName) throws XPathParseException, NavException, EncodingException, 
				EOFException, EntityException, ParseException, FileNotFoundException, XPathEvalException {
		
		// Static, so it cannot call the instance method getVN and repeats its read and parse
		// inline.
		VTDGen vg = new VTDGen();
		File f = new File(PROJECTS_FILE_PATH);
		// A missing file is created first. Any failure from createXML is swallowed, and the
		// FileInputStream below then throws FileNotFoundException if the file still does not
		// exist.
		if(!f.exists()){
			try{
			ProjectManager.createXML();
			}catch(Exception e){
				
			}
		}
		FileInputStream fis = new FileInputStream(f);
		byte[] b = new byte[(int)f.length()];
		try 
		{
			fis.read(b);
		} 
		catch (IOException e) 
		{
			Handler.handleException(log, e);
		} 
		finally 
		{
			if (fis != null) 
			{
				try 
				{
					fis.close();
				} 
				catch (IOException e) 
				{
					Handler.handleException(log, e);
				}
			}
		}
		vg.setDoc(b);
		vg.parse(false);
		VTDNav vn = vg.getNav();
		
		// Name test on the project elements, such as /projects/project[@name='p1']; the name goes
		// into the XPath as given.
		String xpath = PROJECTS_ALL_XPATH+"[@name='"+prjName+"']";
		AutoPilot ap = new AutoPilot();
		ap.selectXPath(xpath);
		ap.bind(vn);
		// True on the first match; duplicate names do not change the result.
		if(ap.evalXPath()!=-1){
			
			return true;
		}else{
			return false;
		}		
	}
	
	
	/**
	 * 根据attr属性取VALUE值
	 * @param path
	 * @param vn
	 * @return
	 * @throws NavException
	 */
	public static String exists(String path,VTDNav vn) throws NavException{
		// Returns the value of the named attribute on the element under vn's cursor, or an empty
		// string when it is absent, so callers never get null. The path parameter is an attribute
		// name, not a file path.
		String str = "";
		if(vn.getAttrVal(path)!=-1){
			str = vn.toString(vn.getAttrVal(path));
		}
		return str;
	}
	
	/**
	 * True only when Integer.valueOf accepts the text: "42" and "-5" pass, while "4.5", "12a", "",
	 * null and "3000000000" (above Integer.MAX_VALUE) fail.
	 */
	public static boolean isDigit(String input){
	  try{
            Integer.valueOf(input);
          }catch(NumberFormatException ne){
            return false;
          }
          return true;
	}
	
	/**
	 * 初始化迁移工具配置文件
	 * @throws IOException 
	 * @throws TranscodeException 
	 * @throws ModifyException 
	 * @throws NavException 
	 * @throws XPathEvalException 
	 * @throws ParseException 
	 * @throws XPathParseException 
	 * @throws EntityException 
	 * @throws EOFException 
	 * @throws EncodingException 
	 */
	public static void createXML() throws EncodingException, EOFException, EntityException, XPathParseException, ParseException, ModifyException, TranscodeException, XPathEvalException, NavException, IOException {
		
		// Does nothing when project.xml already exists, so an existing registry and its projects
		// are never overwritten.
		String savePath = getMigPjcSavePath();
		File file = new File(savePath + File.separator +"project.xml");
		
		if(!file.exists() ){
			// The template is read from the classpath; only attributes already present on its root
			// get values below, and none are added.
			BufferedInputStream bis = new BufferedInputStream(ProjectManager.class.getResourceAsStream("/com/fenvevo/template/project.xml"));
			byte[] b;
			int len = 0;
			try {
				b = new byte[bis.available()];
				len = bis.read(b);
			} finally {
				if (bis != null) {
					bis.close();
				}
			}
			
			
			VTDGen vg = new VTDGen();
			// Parses only the len bytes actually read.
			vg.setDoc(b,0,len);
			vg.parse(false);
	        
			VTDNav vn  = vg.getNav();		
			AutoPilot ap = new AutoPilot(vn);
			String xpaths = PROJECTS_HEAD_XPATH;
			ap.selectXPath(xpaths);
			XMLModifier xm = new XMLModifier();
			ap.bind(vn);
			xm.bind(vn);
			
			ConfigInfo configInfo = new ConfigInfo();
			// Fills each root attribute the template defines with the default from a fresh
			// ConfigInfo, and fills path with the save directory. The written defaults therefore
			// follow ConfigInfo rather than the template's literal values.
			if(ap.evalXPath()!=-1){
			    if(vn.hasAttr("path")){
			          xm.updateToken(vn.getAttrVal("path"), savePath);
                    }
                    if(vn.hasAttr("onlyST2ST")){
	                  xm.updateToken(vn.getAttrVal("onlyST2ST"), String.valueOf(configInfo.isOnlySt2St()));
	                }
                    if(vn.hasAttr("import")){
                          xm.updateToken(vn.getAttrVal("import"), String.valueOf(configInfo.useImportProtocal()));
                    }
                    if(vn.hasAttr("common")){
                          xm.updateToken(vn.getAttrVal("common"), String.valueOf(configInfo.isUseCommonProtocol()));
                    }
                    if(vn.hasAttr("check")){
                          xm.updateToken(vn.getAttrVal("check"), String.valueOf(configInfo.isCheck()));
                    }
                    if(vn.hasAttr("breakpoint")){
                          xm.updateToken(vn.getAttrVal("breakpoint"), String.valueOf(configInfo.useBreakpoint()));
                    }
                    if(vn.hasAttr("sequence")){
                          xm.updateToken(vn.getAttrVal("sequence"), String.valueOf(configInfo.isSequence()));
                    }
                    if(vn.hasAttr("partition")){
                          xm.updateToken(vn.getAttrVal("partition"), String.valueOf(configInfo.isPartition()));
                    }
                    if(vn.hasAttr("upper")){
                          xm.updateToken(vn.getAttrVal("upper"), String.valueOf(configInfo.isUpper()));
                    }
                    if(vn.hasAttr("pwd")){
                          xm.updateToken(vn.getAttrVal("pwd"), String.valueOf(configInfo.isSavePWD()));
                    }
                    if(vn.hasAttr("thread")){
                          xm.updateToken(vn.getAttrVal("thread"), String.valueOf(configInfo.getThreadCount()));
                    }
                    if(vn.hasAttr("fetchSize")){
	                  xm.updateToken(vn.getAttrVal("fetchSize"), String.valueOf(configInfo.getFetchSize()));
	                }
                    if(vn.hasAttr("migErrTactics")){
                          xm.updateToken(vn.getAttrVal("migErrTactics"), String.valueOf(configInfo.getMigErrorTactics()));
                    }
                    if(vn.hasAttr("buffersize")){
                          xm.updateToken(vn.getAttrVal("buffersize"), String.valueOf(configInfo.getBufferSize()));
                    }
                    if(vn.hasAttr("maxLineLimits")){
                          xm.updateToken(vn.getAttrVal("maxLineLimits"), String.valueOf(configInfo.getMaxRowLimits()));
                    }
                    if(vn.hasAttr("isSentByLine")){
                          xm.updateToken(vn.getAttrVal("isSentByLine"), String.valueOf(configInfo.isSentByRow()));
                    }
                    if(vn.hasAttr("charset")){
                          xm.updateToken(vn.getAttrVal("charset"), String.valueOf(configInfo.getCharSet()));
                    }
                    if(vn.hasAttr("log")){
                          xm.updateToken(vn.getAttrVal("log"), String.valueOf(configInfo.getLog()));
                    }
                    if(vn.hasAttr("rowcache")){
                          xm.updateToken(vn.getAttrVal("rowcache"), String.valueOf(configInfo.isUseRowCache()));
                    }
                    if(vn.hasAttr("transaction")){
                          xm.updateToken(vn.getAttrVal("transaction"), String.valueOf(configInfo.getTransaction()));
                    }
                    if(vn.hasAttr("analyze")){
                          xm.updateToken(vn.getAttrVal("analyze"), String.valueOf(configInfo.isAnalyze()));
                    }
                    if(vn.hasAttr("monitor")){
                          xm.updateToken(vn.getAttrVal("monitor"), String.valueOf(configInfo.isMonitorTaskProgress()));
                    }       
                    if(vn.hasAttr("monitorStrategy")){
	                  xm.updateToken(vn.getAttrVal("monitorStrategy"), String.valueOf(configInfo.getMonitorStrategy()));
	                }  
                    //增加迁移配置文件的读取功能的设置
                    if(vn.hasAttr("dataDivFlag")){
                          xm.updateToken(vn.getAttrVal("dataDivFlag"), String.valueOf(configInfo.getFileConfig().isDataDivFlag()));
                    }
                    if(vn.hasAttr("dataColDivOpr")){
                          // Operators are stored by enum ID, the same encoding that createProject
                          // and modifyMigCfg write.
                          xm.updateToken(vn.getAttrVal("dataColDivOpr"), FileColDivOperator.getFileDivOperatorByOperator(configInfo.getFileConfig().getDataDivOpr()).getFileDivOperatorID().toString());
                    }
                    if(vn.hasAttr("dataRowDivOpr")){
                          xm.updateToken(vn.getAttrVal("dataRowDivOpr"), FileRowDivOperator.getFileDivOperatorByOperator(configInfo.getFileConfig().getDataRowDivOpr()).getFileDivOperatorID().toString());
                    }
                    if(vn.hasAttr("dataTextQualifier")){
                          xm.updateToken(vn.getAttrVal("dataTextQualifier"), FileTextQualifier.getFileDivOperatorByOperator(configInfo.getFileConfig().getDataTextQualifier()).getFileDivOperatorID().toString());
                    }
                    if(vn.hasAttr("topRowAsColNames")){
                          xm.updateToken(vn.getAttrVal("topRowAsColNames"), String.valueOf(configInfo.getFileConfig().isTopRowAsColNames()));
                    }
                    //配置是否需要转换注释的功能
                    if(vn.hasAttr("comment")){
                          xm.updateToken(vn.getAttrVal("comment"), String.valueOf(configInfo.isMigComment()));
                    }
                    if(vn.hasAttr("isAutoPartitionName")){
                          xm.updateToken(vn.getAttrVal("isAutoPartitionName"), String.valueOf(configInfo.isAutoAssignPartitionName()));
                    }
                    if(vn.hasAttr("isSerialize")){
                          xm.updateToken(vn.getAttrVal("isSerialize"), String.valueOf(configInfo.isSerializable()));
                    }
		         //复制数据表倍数
                        if(vn.hasAttr("colMultFactor")){
                          xm.updateToken(vn.getAttrVal("colMultFactor"), String.valueOf(configInfo.getColMultFactor()));
                    }
                 
                    
                    if(vn.hasAttr("isSortView")){
                          xm.updateToken(vn.getAttrVal("isSortView"), String.valueOf(configInfo.isSortView()));
                    }
                    if(vn.hasAttr("fromDB")){
                          xm.updateToken(vn.getAttrVal("fromDB"), String.valueOf(configInfo.isFromDB()));
                    }
                    if(vn.hasAttr("isMigStorage")){
                          xm.updateToken(vn.getAttrVal("isMigStorage"), String.valueOf(configInfo.isMigStorage()));
                    }
                    if(vn.hasAttr("fetchCount")){
                          xm.updateToken(vn.getAttrVal("fetchCount"), configInfo.getFetchCount());
                    }
                    //添加是否需要转码的属性设置
                    if(vn.hasAttr("isTranscoding")){
                          xm.updateToken(vn.getAttrVal("isTranscoding"), String.valueOf(configInfo.isTranscoding()));
                    }
                    
                    if(vn.hasAttr("isQuickMig")){
                        xm.updateToken(vn.getAttrVal("isQuickMig"), String.valueOf(configInfo.isQuickMig()));
                    }
                    
                    
			}
			// Written only after all updates, and only in the branch where the file was missing.
			xm.output(savePath + File.separator +"project.xml");
		}
	}
	
	/**
	 * 转换工程文件地址保存地址
	 * @return
	 */
	public static String getMigPjcSavePath() {
		
		// Derived from the parent of the working directory: with user.dir /opt/tool/bin the result
		// is /opt/tool/ocommon/migration. A user.dir without any separator makes lastIndexOf
		// return -1, and substring then throws StringIndexOutOfBoundsException.
		String str = System.getProperty("user.dir");
		int index = str.lastIndexOf(File.separator);
		str = str.substring(0, index);
		str = str + File.separator + "ocommon" + File.separator + "migration";
		File file = new File(str);
		if (!file.exists()) {
			
			// mkdirs creates every missing level of the path.
			file.mkdirs();
		}
		return str;
	}
	
	
	/**
	 * 获取路径
	 * @param rootPath
	 * @param path
	 * @return
	 */
	public static String getPath(String rootPath,String path){
		// Appends rootPath under path with exactly one separator between them. With / as the
		// separator, ("p1", "/data") and ("p1", "/data/") both give /data/p1.
		String str = "";
		if(path.endsWith(File.separator)){
		
			str = path + rootPath;
		}else{
			
			str = path + File.separator + rootPath;
		}
		return str;
	}
	
	/**
	 * 创建目录
	 * @param rootPath
	 * @param path
	 * @return
	 */
	public static String mkdir(String rootPath,String path){
		
		// Creates only the last directory level with File.mkdir, so a missing parent means nothing
		// is created. The same path is returned whether it existed, was created or could not be
		// created.
		File file = new File(path);
		if(file.exists()){
			
			return path;
		}
		if(file.mkdir()){
			return path;
		}else{
			return path;
		}
	
	}
	
	/**
	 * 根据获取路径，获取文件名/文件夹名
	 * @param path
	 * @return
	 */
	public static String analyzingPath(String path){
		
		String str = "";
		String pattern = null;
		// Converting the platform separator to / lets one split handle both styles: on Windows,
		// C:\work\prj1 becomes C:/work/prj1 and yields prj1.
		pattern = path.replace(File.separatorChar, '/');//跨平台
		String[] array = pattern.split("/");
		// String.split drops trailing empty strings, so /a/b/ yields b. A path made only of
		// separators, such as /, splits to an empty array, and this index then throws
		// ArrayIndexOutOfBoundsException.
		str = array[array.length-1];
		return str;
	}
	
	/**
	 * 得到迁移配置信息
	 * @param parseType 解析类型
	 * @param prjName 工程名
	 * @return
	 * @throws ParseException
	 * @throws EntityException
	 * @throws EncodingException
	 * @throws EOFException
	 * @throws XPathParseException
	 * @throws FileNotFoundException
	 * @throws NavException
	 * @throws XPathEvalException
	 */
	public ConfigInfo getMigCfgInfo(int parseType,String prjName) throws EncodingException, EOFException, EntityException, XPathParseException, FileNotFoundException, ParseException, XPathEvalException, NavException {
		
		// Starts from ConfigInfo's defaults, which are returned untouched when the mode is neither
		// constant, when project mode gets a null or empty name, or when no element matches.
		ConfigInfo configInfo = new ConfigInfo();
        if(parseType == DEFAULT_PROJECT_MIG_CFG || parseType == USER_PROJECT_MIG_CFG) {
            String xpaths = null;
            // The file must already exist; this method does not call createXML.
            VTDNav vn = getVN(PROJECTS_FILE_PATH);
            AutoPilot ap = new AutoPilot();
            
            if(DEFAULT_PROJECT_MIG_CFG == parseType){
                xpaths = PROJECTS_HEAD_XPATH;
            }else{
                if(prjName == null || "".equals(prjName)) return configInfo;
                xpaths = PROJECTS_HEAD_XPATH + "/project" + "[@name='" + prjName + "']";
            }
            
            ap.selectXPath(xpaths);
            ap.bind(vn);
            // Only the first matching element is read.
            if (ap.evalXPath() != -1) {
                // Boolean attributes go through Boolean.valueOf, which yields false for a missing
                // attribute because exists returns an empty string. A missing flag therefore
                // overrides a ConfigInfo default of true rather than keeping it.
                configInfo.setOnlyST2ST(Boolean.valueOf(exists("onlyST2ST", vn)));
                configInfo.setImportProtocal(Boolean.valueOf(exists("import", vn)));
                configInfo.setUseCommonProtocol(Boolean.valueOf(exists("common", vn)));
                // The transfer type follows the import flag: 2 when import is true, otherwise 0.
                if(configInfo.useImportProtocal())
                    configInfo.setTransferType(2);
                else
                    configInfo.setTransferType(0);
                configInfo.setCheck(Boolean.valueOf(exists("check", vn)));
                configInfo.setBreakpoint(Boolean.valueOf(exists("breakpoint", vn)));
                configInfo.setSequence(Boolean.valueOf(exists("sequence", vn)));
                configInfo.setPartition(Boolean.valueOf(exists("partition", vn)));
                // Numeric settings are applied only when the text parses as an int, so a missing
                // or malformed value such as thread="abc" keeps the ConfigInfo default.
                String attrValue = exists("thread", vn);
                if(!"".equals(attrValue) && isDigit(attrValue)) {
                    configInfo.setThreadCount(Integer.valueOf(attrValue));
                }
                attrValue = exists("buffersize", vn);
                if(!"".equals(attrValue) && isDigit(attrValue)) {
                    configInfo.setBufferSize(Integer.valueOf(attrValue));
                }
                attrValue = exists("fetchSize", vn);
                if(!"".equals(attrValue) && isDigit(attrValue)) {
                    configInfo.setFetchSize(Integer.valueOf(attrValue));
                }
                attrValue = exists("maxLineLimits", vn);
                if(!"".equals(attrValue) && isDigit(attrValue)) {
                    configInfo.setMaxRowLimits(Integer.valueOf(attrValue));
                }
                // String settings are copied as read, so a missing attribute gives an empty
                // string.
                configInfo.setMigErrorTactics(exists("migErrTactics",vn));
                configInfo.setUpper(Boolean.valueOf(exists("upper", vn)));
                configInfo.setSavePWD(Boolean.valueOf(exists("pwd", vn)));
                configInfo.setSentByRow(Boolean.valueOf(exists("isSentByLine",vn)));
                
                configInfo.setCharSet(exists("charset",vn));
                attrValue = exists("log", vn);
                if(!"".equals(attrValue) && isDigit(attrValue)) { 
                    configInfo.setLog(Integer.valueOf(exists("log",vn)));
                }
                configInfo.setUseRowCache(Boolean.valueOf(exists("rowcache",vn)));
                attrValue = exists("transaction",vn);
                // A missing or non-numeric transaction value falls back to TransationType.AUTO
                // instead of keeping the ConfigInfo default.
                if(!"".equals(attrValue) && isDigit(attrValue)) { 
                    configInfo.setTransaction(Integer.valueOf(exists("transaction",vn)));
                }else{
                    configInfo.setTransaction(TransationType.AUTO.value());
                }
                
                configInfo.setAnalyze(Boolean.valueOf(exists("analyze",vn)));
                configInfo.setMonitorTaskProgress(Boolean.valueOf(exists("monitor",vn)));       
                attrValue = exists("monitorStrategy",vn);
                if(!"".equals(attrValue) && isDigit(attrValue)) { 
                    configInfo.setMonitorStrategy(Integer.valueOf(attrValue));
                }
                
                //设置文件配置
                if(null != exists("dataDivFlag", vn) && !"".equals(exists("dataDivFlag", vn)))
                    configInfo.getFileConfig().setDataDivFlag(Boolean.valueOf(exists("dataDivFlag", vn)));
                // File operators are stored as enum IDs and mapped back to operators here, and a
                // non-numeric ID makes Integer.valueOf throw NumberFormatException. colMultFactor
                // below is parsed with Double.valueOf and throws the same way on bad text.
                if(null != exists("dataColDivOpr", vn) && !"".equals(exists("dataColDivOpr", vn)))
                    configInfo.getFileConfig().setDataColDivOpr(FileColDivOperator.getFileDivOperatorByID(Integer.valueOf(exists("dataColDivOpr", vn))).getFileDivOperator());
                if(null != exists("dataRowDivOpr", vn) && !"".equals(exists("dataRowDivOpr", vn)))
                    configInfo.getFileConfig().setDataRowDivOpr(FileRowDivOperator.getFileDivOperatorByID(Integer.valueOf(exists("dataRowDivOpr", vn))).getFileDivOperator());
                if(null != exists("dataTextQualifier", vn) && !"".equals(exists("dataTextQualifier", vn)))
                    configInfo.getFileConfig().setDataTextQualifier(FileTextQualifier.getFileDivOperatorByID(Integer.valueOf(exists("dataTextQualifier", vn))).getFileDivOperator());
                if(null != exists("topRowAsColNames", vn) && !"".equals(exists("topRowAsColNames", vn)))
                    configInfo.getFileConfig().setTopRowAsColNames(Boolean.valueOf(exists("topRowAsColNames", vn)));
                
                //复制数据表倍数
                if(null != exists("colMultFactor", vn) && !"".equals(exists("colMultFactor", vn)))
                    configInfo.setColMultFactor(Double.valueOf(exists("colMultFactor", vn)));
              
                //配置字段名是否调整注释
                configInfo.setMigComment(Boolean.valueOf(exists("comment",vn)));
                configInfo.setAutoAssignPartitionName(Boolean.valueOf(exists("isAutoPartitionName",vn)));
                                
                
                configInfo.setSerializable(Boolean.valueOf(exists("isSerialize",vn)));                
                
                configInfo.setSortView(Boolean.valueOf(exists("isSortView",vn)));
                configInfo.setFromDB(Boolean.valueOf(exists("fromDB",vn)));
                 
                // fetchCount is kept as text without parsing, so any value, including an empty
                // string, is passed through.
                configInfo.setFetchCount(exists("fetchCount", vn));
                
                configInfo.setTranscoding(Boolean.valueOf(exists("isTranscoding",vn)));
                
                configInfo.setQuickMig(Boolean.valueOf(exists("isQuickMig",vn)));
                
                configInfo.setMigrateOraclePl(Boolean.valueOf(exists("isMigrateOraclePl",vn)));
            }            
        }
        return configInfo;
	}
	
	public void modifyMigCfg(ConfigInfo config,int type,String name) throws EncodingException, EOFException, 
		EntityException, XPathParseException, ParseException, XPathEvalException, NavException, ModifyException, TranscodeException, IOException {
				
		// Edits the root in DEFAULT_PROJECT_MIG_CFG mode and a named project otherwise; if nothing
		// matches, the file is rewritten without changes.
		VTDNav vn = getVN(PROJECTS_FILE_PATH);
		AutoPilot ap = new AutoPilot();
		XMLModifier xm = new XMLModifier();
		
		String xpaths = null;
		// Collects name="value" pairs for the settings the element lacks. The leading space
		// separates the first pair from what precedes the insertion point, and every pair ends
		// with a space.
		StringBuffer statement = new StringBuffer(" ");
		boolean isHaveAttr = false;
		if (DEFAULT_PROJECT_MIG_CFG == type) {
			xpaths = PROJECTS_HEAD_XPATH;
		} else {
			// Without a name there is no element to edit, so the method returns before writing
			// anything.
			if (name == null || "".equals(name)) return;
			xpaths = PROJECTS_HEAD_XPATH + "/project"+"[@name='"+name+"']";
		}
		
		ap.selectXPath(xpaths);
		ap.bind(vn);
		xm.bind(vn);
		// Only the first match is edited; with duplicate project names, later elements keep their
		// old settings.
		if (ap.evalXPath() != -1) {
            
		    // Each setting follows the same pattern: an existing attribute has its value token
		    // replaced in place, while a missing one is appended to statement and flagged through
		    // isHaveAttr. Files written before a setting existed thus gain it without losing the
		    // values already present.
		    if(vn.hasAttr("import")){
	          xm.updateToken(vn.getAttrVal("import"), String.valueOf(config.useImportProtocal()));
	        }else{
	          isHaveAttr = true;
                  statement.append("import=\"").append(String.valueOf(config.useImportProtocal())).append("\" ");
	        }
            if(vn.hasAttr("common")){
	          xm.updateToken(vn.getAttrVal("common"), String.valueOf(config.isUseCommonProtocol()));
	        }else{
                  isHaveAttr = true;
                  statement.append("common=\"").append(String.valueOf(config.isUseCommonProtocol())).append("\" ");
                }
            if(vn.hasAttr("check")){
	          xm.updateToken(vn.getAttrVal("check"), String.valueOf(config.isCheck()));
	        }else{
                  isHaveAttr = true;
                  statement.append("check=\"").append(String.valueOf(config.isCheck())).append("\" ");
                }
            if(vn.hasAttr("breakpoint")){
	          xm.updateToken(vn.getAttrVal("breakpoint"), String.valueOf(config.useBreakpoint()));
	        }else{
                  isHaveAttr = true;
                  statement.append("breakpoint=\"").append(String.valueOf(config.useBreakpoint())).append("\" ");
                }
            if(vn.hasAttr("sequence")){
	          xm.updateToken(vn.getAttrVal("sequence"), String.valueOf(config.isSequence()));
	        }else{
                  isHaveAttr = true;
                  statement.append("sequence=\"").append(String.valueOf(config.isSequence())).append("\" ");
                }
            if(vn.hasAttr("partition")){
	          xm.updateToken(vn.getAttrVal("partition"), String.valueOf(config.isPartition()));
	        }else{
                  isHaveAttr = true;
                  statement.append("partition=\"").append(String.valueOf(config.isPartition())).append("\" ");
                }
            if(vn.hasAttr("upper")){
	          xm.updateToken(vn.getAttrVal("upper"), String.valueOf(config.isUpper()));
	        }else{
                  isHaveAttr = true;
                  statement.append("upper=\"").append(String.valueOf(config.isUpper())).append("\" ");
                }
            if(vn.hasAttr("pwd")){
	          xm.updateToken(vn.getAttrVal("pwd"), String.valueOf(config.isSavePWD()));
	        }else{
                  isHaveAttr = true;
                  statement.append("pwd=\"").append(String.valueOf(config.isSavePWD())).append("\" ");
                }
            if(vn.hasAttr("thread")){
	          xm.updateToken(vn.getAttrVal("thread"), String.valueOf(config.getThreadCount()));
	        }else{
                  isHaveAttr = true;
                  statement.append("thread=\"").append(String.valueOf(config.getThreadCount())).append("\" ");
                }
            if(vn.hasAttr("fetchSize")){
	          xm.updateToken(vn.getAttrVal("fetchSize"), String.valueOf(config.getFetchSize()));
	        }else{
                  isHaveAttr = true;
                  statement.append("fetchSize=\"").append(String.valueOf(config.getFetchSize())).append("\" ");
                }
            if(vn.hasAttr("migErrTactics")){
	          xm.updateToken(vn.getAttrVal("migErrTactics"), String.valueOf(config.getMigErrorTactics()));
	        }else{
                  isHaveAttr = true;
                  statement.append("migErrTactics=\"").append(String.valueOf(config.getMigErrorTactics())).append("\" ");
                }
            if(vn.hasAttr("buffersize")){
	          xm.updateToken(vn.getAttrVal("buffersize"), String.valueOf(config.getBufferSize()));
	        }else{
                  isHaveAttr = true;
                  statement.append("buffersize=\"").append(String.valueOf(config.getBufferSize())).append("\" ");
                }
            if(vn.hasAttr("maxLineLimits")){
                  xm.updateToken(vn.getAttrVal("maxLineLimits"), String.valueOf(config.getMaxRowLimits()));
                }else{
                  isHaveAttr = true;
                  statement.append("maxLineLimits=\"").append(String.valueOf(config.getMaxRowLimits())).append("\" ");
                }
            if(vn.hasAttr("isSentByLine")){
                  xm.updateToken(vn.getAttrVal("isSentByLine"), String.valueOf(config.isSentByRow()));
                }else{
                  isHaveAttr = true;
                  statement.append("isSentByLine=\"").append(String.valueOf(config.isSentByRow())).append("\" ");
                }
            if(vn.hasAttr("charset")){
                  xm.updateToken(vn.getAttrVal("charset"), String.valueOf(config.getCharSet()));
                }else{
                  isHaveAttr = true;
                  statement.append("charset=\"").append(String.valueOf(config.getCharSet())).append("\" ");
                }
            if(vn.hasAttr("log")){
                  xm.updateToken(vn.getAttrVal("log"), String.valueOf(config.getLog()));
                }else{
                  isHaveAttr = true;
                  statement.append("log=\"").append(String.valueOf(config.getLog())).append("\" ");
                }
            if(vn.hasAttr("rowcache")){
                  xm.updateToken(vn.getAttrVal("rowcache"), String.valueOf(config.isUseRowCache()));
                }else{
                  isHaveAttr = true;
                  statement.append("rowcache=\"").append(String.valueOf(config.isUseRowCache())).append("\" ");
                }
            if(vn.hasAttr("transaction")){
                  xm.updateToken(vn.getAttrVal("transaction"), String.valueOf(config.getTransaction()));
                }else{
                  isHaveAttr = true;
                  statement.append("transaction=\"").append(String.valueOf(config.getTransaction())).append("\" ");
                }
            if(vn.hasAttr("analyze")){
                  xm.updateToken(vn.getAttrVal("analyze"), String.valueOf(config.isAnalyze()));
                }else{
                  isHaveAttr = true;
                  statement.append("analyze=\"").append(String.valueOf(config.isAnalyze())).append("\" ");
                }
            if(vn.hasAttr("monitor")){
                  xm.updateToken(vn.getAttrVal("monitor"), String.valueOf(config.isMonitorTaskProgress()));
                }else{
                  isHaveAttr = true;
                  statement.append("monitor=\"").append(String.valueOf(config.isMonitorTaskProgress())).append("\" ");
                }
            if(vn.hasAttr("monitorStrategy")){
                  xm.updateToken(vn.getAttrVal("monitorStrategy"), String.valueOf(config.getMonitorStrategy()));
                }else{
                  isHaveAttr = true;
                  statement.append("monitorStrategy=\"").append(String.valueOf(config.getMonitorStrategy())).append("\" ");
                }
            
            if(vn.hasAttr("comment")){
	          xm.updateToken(vn.getAttrVal("comment"), String.valueOf(config.isMigComment()));
	        }else{
                  isHaveAttr = true;
                  statement.append("comment=\"").append(String.valueOf(config.isMigComment())).append("\" ");
                }
            
            if(vn.hasAttr("dataDivFlag")){
                  xm.updateToken(vn.getAttrVal("dataDivFlag"), String.valueOf(config.getFileConfig().isDataDivFlag()));
                }else{
                  isHaveAttr = true;
                  statement.append("dataDivFlag=\"").append(String.valueOf(config.getFileConfig().isDataDivFlag())).append("\" ");
                }
            // Operators are written by enum ID, matching what getMigCfgInfo decodes.
            if(vn.hasAttr("dataColDivOpr")){
                  xm.updateToken(vn.getAttrVal("dataColDivOpr"), FileColDivOperator.getFileDivOperatorByOperator(config.getFileConfig().getDataDivOpr()).getFileDivOperatorID().toString());
                }else{
                  isHaveAttr = true;
                  statement.append("dataColDivOpr=\"").append(FileColDivOperator.getFileDivOperatorByOperator(config.getFileConfig().getDataDivOpr()).getFileDivOperatorID().toString()).append("\" ");
                }
            if(vn.hasAttr("dataRowDivOpr")){
                  xm.updateToken(vn.getAttrVal("dataRowDivOpr"), FileRowDivOperator.getFileDivOperatorByOperator(config.getFileConfig().getDataRowDivOpr()).getFileDivOperatorID().toString());
                }else{
                  isHaveAttr = true;
                  statement.append("dataRowDivOpr=\"").append(FileRowDivOperator.getFileDivOperatorByOperator(config.getFileConfig().getDataRowDivOpr()).getFileDivOperatorID().toString()).append("\" ");
                }
            if(vn.hasAttr("dataTextQualifier")){
                  xm.updateToken(vn.getAttrVal("dataTextQualifier"), FileTextQualifier.getFileDivOperatorByOperator(config.getFileConfig().getDataTextQualifier()).getFileDivOperatorID().toString());
                }else{
                  isHaveAttr = true;
                  statement.append("dataTextQualifier=\"").append(FileTextQualifier.getFileDivOperatorByOperator(config.getFileConfig().getDataTextQualifier()).getFileDivOperatorID().toString()).append("\" ");
                }
            if(vn.hasAttr("topRowAsColNames")){
                  xm.updateToken(vn.getAttrVal("topRowAsColNames"), String.valueOf(config.getFileConfig().isTopRowAsColNames()));
                }else{
                  isHaveAttr = true;
                  statement.append("topRowAsColNames=\"").append(String.valueOf(config.getFileConfig().isTopRowAsColNames())).append("\" ");
                }
            
            if(vn.hasAttr("isAutoPartitionName")){
                  xm.updateToken(vn.getAttrVal("isAutoPartitionName"), String.valueOf(config.isAutoAssignPartitionName()));
                }else{
                  isHaveAttr = true;
                  statement.append("isAutoPartitionName=\"").append(String.valueOf(config.isAutoAssignPartitionName())).append("\" ");
                }
            if(vn.hasAttr("isSerialize")){
                  xm.updateToken(vn.getAttrVal("isSerialize"), String.valueOf(config.isSerializable()));
                }else{
                  isHaveAttr = true;
                  statement.append("isSerialize=\"").append(String.valueOf(config.isSerializable())).append("\" ");
                }
            //复制数据表倍数
            if(vn.hasAttr("colMultFactor")){
                  xm.updateToken(vn.getAttrVal("colMultFactor"), String.valueOf(config.getColMultFactor()));
                }else{
                  isHaveAttr = true;
                  statement.append("colMultFactor=\"").append(String.valueOf(config.getColMultFactor())).append("\" ");
                }
           
            if(vn.hasAttr("isSortView")){
                  xm.updateToken(vn.getAttrVal("isSortView"), String.valueOf(config.isSortView()));
                }else{
                  isHaveAttr = true;
                  statement.append("isSortView=\"").append(String.valueOf(config.isSortView())).append("\" ");
                }
            if(vn.hasAttr("fromDB")){
                  xm.updateToken(vn.getAttrVal("fromDB"), String.valueOf(config.isFromDB()));
                }else{
                  isHaveAttr = true;
                  statement.append("fromDB=\"").append(String.valueOf(config.isFromDB())).append("\" ");
                }
            if(vn.hasAttr("isMigStorage")){
                  xm.updateToken(vn.getAttrVal("isMigStorage"), String.valueOf(config.isMigStorage()));
                }else{
                  isHaveAttr = true;
                  statement.append("isMigStorage=\"").append(String.valueOf(config.isMigStorage())).append("\" ");
                }
            if(vn.hasAttr("fetchCount")){
                  xm.updateToken(vn.getAttrVal("fetchCount"), config.getFetchCount());
                }else{
                  isHaveAttr = true;
                  statement.append("fetchCount=\"").append(config.getFetchCount()).append("\" ");
                }
            //添加是否需要转码的属性设置
            if(vn.hasAttr("isTranscoding")){
                  xm.updateToken(vn.getAttrVal("isTranscoding"), String.valueOf(config.isTranscoding()));
                }else{
                  isHaveAttr = true;
                  statement.append("isTranscoding=\"").append(String.valueOf(config.isTranscoding())).append("\" ");
                }
            
            if(vn.hasAttr("isQuickMig")){
                xm.updateToken(vn.getAttrVal("isQuickMig"), String.valueOf(config.isQuickMig()));
              }else{
                isHaveAttr = true;
                statement.append("isQuickMig=\"").append(String.valueOf(config.isQuickMig())).append("\" ");
              }
            
            if(vn.hasAttr("isMigrateOraclePl")){
                xm.updateToken(vn.getAttrVal("isMigrateOraclePl"), String.valueOf(config.isMigrateOraclePl()));
              }else{
                isHaveAttr = true;
                statement.append("isMigrateOraclePl=\"").append(String.valueOf(config.isMigrateOraclePl())).append("\" ");
              }
            
            // All missing attributes go in through a single insertAttribute call on the matched
            // start tag, encoded as UTF-8. If only thread and log were missing, with values 8 and
            // 1, the inserted text is  thread="8" log="1" .
            if(isHaveAttr)
                  xm.insertAttribute(statement.toString().getBytes("UTF-8"));                
		}
		
		// Output happens even when nothing matched or changed, rewriting the file with its current
		// content.
		xm.output(PROJECTS_FILE_PATH);
	}
	
	/**
	 * 根据工程名获得是否需要保存密码
	 * @param prjName
	 * @return
	 * @throws ParseException
	 * @throws EntityException
	 * @throws EncodingException
	 * @throws EOFException
	 * @throws XPathParseException
	 * @throws XPathEvalException 
	 * @throws NavException 
	 * @throws FileNotFoundException 
	 */
	public boolean isSavePwd(String prjName) throws EncodingException, EOFException, EntityException, XPathParseException, FileNotFoundException, ParseException, XPathEvalException, NavException {
		// Resolves the password flag with a fallback: the named project's pwd attribute wins when
		// present, otherwise the root's pwd is used, and the result is false when neither element
		// is found. A root without pwd also yields false, since Boolean.valueOf of an empty string
		// is false.
		VTDNav vn = getVN(PROJECTS_FILE_PATH);
        AutoPilot ap = new AutoPilot();
        
        String xpaths = PROJECTS_HEAD_XPATH + "/project" + "[@name='" + prjName + "']";
        
        ap.selectXPath(xpaths);
        ap.bind(vn);
        int projectPwdRead = 0;
        if (ap.evalXPath() != -1) {
            if(vn.hasAttr("pwd")){
                projectPwdRead = 1;
                return Boolean.valueOf(exists("pwd", vn));
            }
        }
        // projectPwdRead is set only just before a return, so this branch runs whenever the
        // project lookup did not return.
        if(projectPwdRead == 0){
            xpaths = PROJECTS_HEAD_XPATH;
            ap.selectXPath(xpaths);
            ap.bind(vn);
            if (ap.evalXPath() != -1) {
                return Boolean.valueOf(exists("pwd", vn));                
            }
        }
            
		return false;
	}
	
	public FileConfigInfo getFileCfgInfo(int parseType,String prjName,ConfigInfo configInfo) throws EncodingException, EOFException, EntityException, XPathParseException, FileNotFoundException, ParseException, XPathEvalException, NavException {
	    // Fills the file-format settings from the chosen element and returns
	    // configInfo.getFileConfig(). Mode and name handling match getMigCfgInfo, and any
	    // attribute that is missing or empty leaves the value already there.
	    FileConfigInfo fileCfgInfo = configInfo.getFileConfig();
        if(parseType == DEFAULT_PROJECT_MIG_CFG || parseType == USER_PROJECT_MIG_CFG) {
            String xpaths = null;
            VTDNav vn = getVN(PROJECTS_FILE_PATH);
            AutoPilot ap = new AutoPilot();
            
            if(DEFAULT_PROJECT_MIG_CFG == parseType){
                xpaths = PROJECTS_HEAD_XPATH;
            }else{
                if(prjName == null || "".equals(prjName)) return fileCfgInfo;
                xpaths = PROJECTS_HEAD_XPATH + "/project" + "[@name='" + prjName + "']";
            }
            
            ap.selectXPath(xpaths);
            ap.bind(vn);
            if (ap.evalXPath() != -1) {
                
                // Only the five file-format attributes are read. Operator IDs are decoded through
                // the same enums that getMigCfgInfo uses, and a non-numeric ID throws
                // NumberFormatException.
                if(null != exists("dataDivFlag", vn) && !"".equals(exists("dataDivFlag", vn)))
                    fileCfgInfo.setDataDivFlag(Boolean.valueOf(exists("dataDivFlag", vn)));
                if(null != exists("dataColDivOpr", vn) && !"".equals(exists("dataColDivOpr", vn)))
                    configInfo.getFileConfig().setDataColDivOpr(FileColDivOperator.getFileDivOperatorByID(Integer.valueOf(exists("dataColDivOpr", vn))).getFileDivOperator());
                if(null != exists("dataRowDivOpr", vn) && !"".equals(exists("dataRowDivOpr", vn)))
                    configInfo.getFileConfig().setDataRowDivOpr(FileRowDivOperator.getFileDivOperatorByID(Integer.valueOf(exists("dataRowDivOpr", vn))).getFileDivOperator());
                if(null != exists("dataTextQualifier", vn) && !"".equals(exists("dataTextQualifier", vn)))
                    configInfo.getFileConfig().setDataTextQualifier(FileTextQualifier.getFileDivOperatorByID(Integer.valueOf(exists("dataTextQualifier", vn))).getFileDivOperator());
                if(null != exists("topRowAsColNames", vn) && !"".equals(exists("topRowAsColNames", vn)))
                    configInfo.getFileConfig().setTopRowAsColNames(Boolean.valueOf(exists("topRowAsColNames", vn)));
                
            }            
        }
        return fileCfgInfo;

    }
	
}
