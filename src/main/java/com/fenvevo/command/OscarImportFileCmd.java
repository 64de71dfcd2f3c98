/*
 * Imports data from a file into a target database, following the steps defined by
 * BaseMigrationCmd. The constructor builds the shared Project, ConvertionData, ConfigInfo,
 * PageController and helper objects from a MigrationParameter. execute runs reverseEngineering
 * once, which copies the file settings, opens the source file and the target, reads the schemas
 * and links the project. convert then loads the column details of every table it read, and migrate
 * builds an engine and starts it on a separate thread.
 */
package com.fenvevo.command;

import com.fenvevo.core.Acquire;
import com.fenvevo.engine.DefaultMigrationEngine;
import com.fenvevo.engine.EngineFactory;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.ConvertionData;
import com.fenvevo.entity.Project;
import com.fenvevo.entity.ProjectConfigInfo;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.reverse.project.DBConnectionManager;
import com.fenvevo.ui.common.controller.PageController;
import com.fenvevo.util.CommandUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.PreviewUtil;
import com.fenvevo.util.ui.LogReportUtil;
import com.ximpleware.EOFException;
import com.ximpleware.NavException;
import com.ximpleware.ParseException;
import com.ximpleware.XPathEvalException;
import com.ximpleware.XPathParseException;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 *从文件导入数据的迁移命令
 *
 */
public class OscarImportFileCmd extends BaseMigrationCmd
{
	private static Logger log = Logger.getLogger(OscarImportFileCmd.class);
	
	private Acquire srcFileAcquire;
	
	private DefaultMigrationEngine engine;
	
	/**
	 * Set by execute after reverseEngineering has run, so that any later reverseEngineering call
	 * returns at once and the setup steps are not repeated.
	 */
	private boolean reversed = false;
	
	/**
	 * Only creates and links the shared objects: Project gets the ConvertionData, and the
	 * PageController gets the Project. No file or database is opened until reverseEngineering
	 * runs.
	 */
	public OscarImportFileCmd(MigrationParameter migPara)
			throws XPathParseException, XPathEvalException, NavException,
			EOFException, ParseException, IOException
	{
		this.migPara = migPara;
		this.proDirPath = migPara.getProjectPath();

		convertionData = new ConvertionData();
		configInfo = new ConfigInfo();
		project = new Project();
		project.setConvertionData(convertionData);

		pageController = new PageController();
		pageController.setProject(project);

		dbConnectionManager = new DBConnectionManager();
		
		commandUtil = new CommandUtil();
		commandUtil.initDefPara(migPara);
	}
	
	/**
	 * 
	 * 转换阶段：初始化表字段信息
	 * 
	 */
	@Override
    protected void convert()
    {
		initConvertionTables();
    }
	
	@Override
    protected void migrate()
    {
		try
        {
	        // Builds the engine from the connection info and project config that
	        // reverseEngineering set up, so migrate depends on that having run first.
	        engine = EngineFactory.getEngineInstance(
	        		getCurrentSourceConnInfo(),
	        		getCurrentTargetConnInfo(),
	        		pageController.getProjectConfigInfo());
	        
	        // The migration state file and the log path are both placed under the project
	        // directory.
	        String stateFileName = pageController.getProject().getPath()+ File.separator + MigrationConstants.migrationStateFileName;
	        pageController.getProject().setMigrationStateFilePath(stateFileName);
	        pageController.getProject().setLogFilePath(LogReportUtil.getLogFilePath(pageController.getProject().getPath()));
        }
        catch (SQLException e)
        {
	        // If the engine cannot be built, the error is passed to Handler and migrate returns
	        // without starting a thread.
	        Handler.handleException(log, e);
	        return;
        }
		
		// The run happens on its own thread, kept in migThread. migrate returns as soon as that
		// thread starts.
		MigRunnable runnable = new MigRunnable(engine, pageController);
		migThread = new Thread(runnable);
		migThread.start();
    }
	
	/**
     * 
     * 迁移的主流程
     * 配置相关参数并创建连接源和目的数据的连接
     * 
     * @param parameter
     * @throws Exception
     */
	@Override
	protected boolean execute() throws Exception
	{
		// The file's objects are read by reverseEngineering, and execute needs them before it runs it.
		reverseEngineering(migPara);
		// Marks setup as done before the inherited execute runs, so any reverseEngineering call it
		// makes returns at once.
		reversed = true;
		return super.execute();
	}
	
	@Override
	protected void reverseEngineering(MigrationParameter parameter) throws Exception
	{
		if (reversed)
			return;
		// The order matters. The file settings built here are handed to the source connection. The
		// connections and schemas then fill ConvertionData, and initPageControllerProject needs
		// the source connection info.
		initConfigInfo(parameter);
		
		initMigrationObject(migPara);
		
		initConvertionData();
		
		initPageControllerProject(project);
	}
	
	/**
     * 
     * 初始化共享信息
     * 
     * @param parameter
     */
	@Override
    protected void initConfigInfo(MigrationParameter parameter)
    {
		// Transfer type 0 and the check flag off are fixed values here. The thread count is copied
		// only when the operator type is 3; otherwise ConfigInfo keeps its own count.
		configInfo.setTransferType(0);
        configInfo.setCheck(false);
        configInfo.setBreakpoint(parameter.isBreakPoint());
        configInfo.setSequence(parameter.isSequence());
        if(3 == parameter.getOperatorType())
        {
        	configInfo.setThreadCount(parameter.getThreadCount());
        }
        
        // 设置文件导入信息
        configInfo.getFileConfig().setFilePath(parameter.getFileName());
       	
        // 覆盖系统默认值
        if(null != parameter.getColDivOpr() && !"".equals(parameter.getColDivOpr()))
        {
        	configInfo.getFileConfig().setDataColDivOpr(parameter.getColDivOpr());
        	// Supplying a column divider also clears the data divider flag.
        	configInfo.getFileConfig().setDataDivFlag(false);
        }
        
        if(null != parameter.getRowDivOpr() && !"".equals(parameter.getRowDivOpr()))
        {
        	configInfo.getFileConfig().setDataRowDivOpr(parameter.getRowDivOpr());
        }
        
        if(null != parameter.getDataTextQualifier() && !"".equals(parameter.getDataTextQualifier()))
        {
        	configInfo.getFileConfig().setDataTextQualifier(parameter.getDataTextQualifier());
        }
        
        // Unlike the dividers, this flag is always copied, so its default of false overrides the
        // file config.
        configInfo.getFileConfig().setTopRowAsColNames(parameter.isTopRowAsColNames());
       	
        configInfo.setAutoAssignPartitionName(parameter.isAutoAssignPartitionName());
        
        // The charset is copied only after setCharSet has been called, because until then
        // getCharSet returns null.
        if(parameter.getCharSet() != null)
        {
           	this.configInfo.setCharSet(parameter.getCharSet());
        }
    }
	
	/**
     * 
     * 初始化需要迁移的对象，根据MigrationParameter中的配置
     * 查询出需要迁移的统计信息
     * 
     * @param parameter 
     */
	@Override
	protected void initMigrationObject(MigrationParameter parameter)
			throws XPathParseException, XPathEvalException, NavException,
			EOFException, ParseException, IOException, SQLException
	{
		// The source connection uses the file settings that initConfigInfo prepared.
		// srcFileAcquire is assigned only through setSrcFileAcquire and is dereferenced a few
		// lines below, so it must be set before that fetch.
		commandUtil.getSourceFileConnection(parameter, dbConnectionManager, project, configInfo.getFileConfig(), this);
		
		commandUtil.getDestConnection(parameter, dbConnectionManager, project, this);
		
		// 获取源中需要迁移的对象
		schemaInfos = srcFileAcquire.fetchSchemaInfos();
		
		pageController.setSrcAcquire(srcFileAcquire);
		pageController.setDestAcquire(destAcquire);
	}
	
	/**
     * 
     * 初始化PageController和Project对象相关属性
     * 
     * @param project 
     */
	@Override
	protected void initPageControllerProject(Project project)
	{		
		project.setPath(this.migPara.getProjectPath());
		project.setConvertionData(convertionData);
		pageController.setProject(project);
		// Reads currentSourceConnInfo, so the source connection step must already have run.
		pageController.setPreviewUtil(new PreviewUtil(project, currentSourceConnInfo.getType(), pageController));
		
		pageController.setProjectConfigInfo(new ProjectConfigInfo(configInfo));
		// Breakpoint is switched off on the new ProjectConfigInfo, whatever breakPoint value was
		// copied into ConfigInfo earlier.
		pageController.getProjectConfigInfo().setBreakpoint(false);
		
		commandUtil.saveTypes(currentSourceConnInfo, currentTargetConnInfo, pageController, migPara, project);
	}

	/**
     * 
     * 组装迁移对象以及元数据信息
     * 
     */
	@Override
	protected void initConvertionData()
	{
		convertionData.setSchemaInfos(schemaInfos);
		convertionData.setSourceConnInfo(getCurrentSourceConnInfo());
		convertionData.setTargetConnInfo(getCurrentTargetConnInfo());
		//迁移类型
		convertionData.setMigType(MigrationConstants.MigrationScope.valueOf(migPara.getMigType()));
		//更新选择的表和视图状态
		pageController.setSelTables(pageController.getSelTables());	
		
		// The target schema is null when no forced schema was given.
		convertionData.setTargetSchema(migPara.getForceSchema());
	}
	
	/**
     * 
     * 初始化表字段信息
     * 
     */
	@Override
	protected void initConvertionTables()
	{
		// A null schema list, or a schema with no table list, is skipped and nothing is fetched
		// for it.
		if (schemaInfos != null)
			for (SchemaInfo schemaInfo : schemaInfos)
			{
				List tableInfos = schemaInfo.getTableInfos();
				if (tableInfos != null)
					for (TableInfo tableInfo : (List<TableInfo>)tableInfos)
						pageController.fetchColumns(tableInfo);
			}
	}

	public Acquire getSrcFileAcquire()
	{
    	return srcFileAcquire;
    }

	public void setSrcFileAcquire(Acquire srcFileAcquire)
	{
    	this.srcFileAcquire = srcFileAcquire;
    }
}
