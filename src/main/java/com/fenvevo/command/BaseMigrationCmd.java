/*
 * Sets up and runs one migration, either from the command line or from a saved project. The
 * constructor checks the MigrationParameter options and resolves the source and target
 * connections. It then builds the SchemaInfo list with tables, indexes, constraints, views and
 * sequences, reading them from the source through srcAcquire or from the project's dbobject.xml.
 * After that it fills the shared ConvertionData, ConfigInfo and PageController. The steps must run
 * in the constructor's order, because each one reads state set by the step before it. execute then
 * calls the subclass steps reverseEngineering, convert and migrate, with loadMap between convert
 * and migrate, and any invalid option ends the process through missingArgumentError.
 */
package com.fenvevo.command;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.core.Acquire;
import com.fenvevo.entity.BreakPointInfo;
import com.fenvevo.entity.CheckInfo;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.ConnectionInfo;
import com.fenvevo.entity.ConvertionData;
import com.fenvevo.entity.FileInfo;
import com.fenvevo.entity.ForeignKey;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.Project;
import com.fenvevo.entity.ProjectConfigInfo;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.SourceTypesInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.TableSpace;
import com.fenvevo.entity.TargetTypesInfo;
import com.fenvevo.entity.UniqueInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.reverse.project.DBConnectionManager;
import com.fenvevo.reverse.project.DataObjectManager;
import com.fenvevo.reverse.project.ProjectManager;
import com.fenvevo.ui.common.controller.PageController;
import com.fenvevo.util.BreakPointTransUtil;
import com.fenvevo.util.CommandUtil;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.PatternSearch;
import com.fenvevo.util.PreviewUtil;
import com.fenvevo.util.typeMap.Xdb2OscarMapUtil;
import com.ximpleware.EOFException;
import com.ximpleware.EncodingException;
import com.ximpleware.EntityException;
import com.ximpleware.ModifyException;
import com.ximpleware.NavException;
import com.ximpleware.ParseException;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;
import com.ximpleware.XPathParseException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * 基础命令
 */
public abstract class BaseMigrationCmd {
	protected MigrationParameter migPara; // 迁移参数

	/**
	 * Built by one of the selection branches in initMigrationObject. initConvertionData hands this
	 * same list reference to convertionData, and initConvertionTables flattens its tables.
	 */
	protected List<SchemaInfo> schemaInfos = null;

	/**
	 * Assigned only by the operator type 3 path of initSchemaInfos, from
	 * srcAcquire.fetchTableSpace.
	 */
	protected List<TableSpace> tableSpaces = null;

	protected ConvertionData convertionData = null;

	protected DBConnectionManager dbConnectionManager;

	protected Project project = null;

	/**
	 * The source reader used by every selection branch for tables, keys, indexes and sequences. It
	 * must be non-null before those branches run, and initPageControllerProject passes it to the
	 * page controller.
	 */
	protected Acquire srcAcquire = null;

	protected Acquire destAcquire = null;

	protected ConfigInfo configInfo = null; // 配置信息

	protected PageController pageController = null;

	protected Thread migThread;// 迁移线程

	protected ConnectionInfo currentSourceConnInfo; // 当前源数据库连接信息

	protected ConnectionInfo currentTargetConnInfo; // 当前目标数据库连接信息

	protected CommandUtil commandUtil = null;

	protected String proDirPath = null; // 工程目录

	/**
	 * Each entry is a two-element {sourceType, targetType} pair. verifyTypeMapping checks and adds
	 * them, and saveColumenInfo applies them to the selected columns.
	 */
	protected List<String[]> typeMapping = new ArrayList<String[]>();// 类型对应关系

	public BaseMigrationCmd() {

	}

	/**
	 * Runs the whole setup in a fixed order. Options and connections come first, then
	 * convertionData, which needs the schema list and connections. The configuration comes next,
	 * then the page controller, which needs the connections, convertionData and configInfo. The
	 * flat table list comes last. Any checked exception from XML or database access leaves the
	 * object half built.
	 */
	public BaseMigrationCmd(MigrationParameter migPara)
			throws XPathParseException, XPathEvalException, NavException,
			EOFException, ParseException, IOException, SQLException,
			ModifyException {
		this.migPara = migPara;
		// In GUI mode the project name is the text after the last separator of this path. For
		// example, "D:\work\proj1" or "/work/proj1" gives "proj1". A path with no separator is
		// used whole.
		proDirPath = migPara.getProjectPath();
		// 初始化信息
		convertionData = new ConvertionData();
		// Fresh containers come first, because initMigrationObject stores results into
		// convertionData, configInfo and pageController.
		project = new Project();
		configInfo = new ConfigInfo();
		pageController = new PageController();
		
		project.setConvertionData(convertionData);
		dbConnectionManager = new DBConnectionManager();
		commandUtil = new CommandUtil();
		// commandUtil must be initialised before initMigrationObject, which uses it to resolve
		// both connections and the schema contents.
		commandUtil.initDefPara(this.migPara);

		// 初始化迁移对象
		initMigrationObject(this.migPara);
		// 初始化转换配置信息
		initConvertionData();
		// 初始化配置信息
		if (migPara.isCMD) {// 命令行
			// In command-line mode every setting comes from the parsed options.
			initConfigInfo(this.migPara);
		} else {
			String migProName = migPara.getProjectPath().substring(Math.max(
					migPara.getProjectPath().lastIndexOf("\\"), migPara.getProjectPath().lastIndexOf("/")) + 1);
			ProjectManager projectManager = new ProjectManager();
			// In GUI mode the fresh ConfigInfo is replaced by a ProjectConfigInfo built from what
			// ProjectManager.getMigCfgInfo returns for the project name. initConfigInfo is not
			// applied in this mode.
			configInfo = new ProjectConfigInfo(projectManager.getMigCfgInfo(2, migProName));
		}
		// 初始化项目及控制类
		initPageControllerProject(project);
		// 初始化转换表（该转换表是每一个表都是一个集合）
		initConvertionTables();
	}
	
	
	/**
	 * If nothing was selected, this throws the localized noObject message before any subclass step
	 * runs. Otherwise the four steps run strictly in order. loadMap comes after convert, so in its
	 * Oracle case the column target types it writes are the ones migrate finally sees.
	 */
	protected boolean execute() throws Exception {
		boolean result=false;
		if (schemaInfos == null || schemaInfos.size()==0){
			throw new Exception(UniverLanguage.getString("com.fenvevo.command.BaseMigrationCmd.noObject"));
		}else{
			reverseEngineering(migPara);
			convert();
			loadMap();
			migrate();
		}
		return result;
	}

	/**
	 * 逆向工程 初始化表信息，表上的所有索引信息，主外键、约束等包括字段信息
	 * 
	 * @param migPara
	 * @throws Exception
	 */
	protected abstract void reverseEngineering(MigrationParameter migPara)
			throws Exception;

	/**
	 * 转换
	 */
	protected abstract void convert();

	/**
	 * 数据迁移
	 */
	protected abstract void migrate();

	public ConnectionInfo getCurrentSourceConnInfo() {
		return currentSourceConnInfo;
	}

	public void setCurrentSourceConnInfo(ConnectionInfo currentSourceConnInfo) {
		this.currentSourceConnInfo = currentSourceConnInfo;
	}

	public ConnectionInfo getCurrentTargetConnInfo() {
		return currentTargetConnInfo;
	}

	public void setCurrentTargetConnInfo(ConnectionInfo currentTargetConnInfo) {
		this.currentTargetConnInfo = currentTargetConnInfo;
	}

	protected String getProDirPath() {
		return proDirPath;
	}

	protected void setProDirPath(String proDirPath) {
		this.proDirPath = proDirPath;
	}

	public Acquire getSrcAcquire() {
		return srcAcquire;
	}

	public void setSrcAcquire(Acquire srcAcquire) {
		this.srcAcquire = srcAcquire;
	}

	public Acquire getDestAcquire() {
		return destAcquire;
	}

	public void setDestAcquire(Acquire destAcquire) {
		this.destAcquire = destAcquire;
	}

	public PageController getPageController() {
		return pageController;
	}

	public void setPageController(PageController pageController) {
		this.pageController = pageController;
	}

	/**
	 * 初始化迁移对象
	 * 
	 * @param migPara
	 * @throws IOException
	 * @throws ParseException
	 * @throws EOFException
	 * @throws XPathEvalException
	 * @throws XPathParseException
	 * @throws NavException
	 * @throws SQLException
	 * @throws ModifyException
	 */
	protected void initMigrationObject(MigrationParameter migPara)
			throws XPathParseException, XPathEvalException, NavException,
			EOFException, ParseException, IOException, SQLException,
			ModifyException {
		// 根据redo模式判断同一时刻参数是否合法
		if (migPara.isBreakPoint()) {
			// Each check below calls missingArgumentError, which ends the process, so only the
			// first conflicting option is ever reported. A breakpoint run resumes a whole saved
			// selection, so it cannot be narrowed by views, sequences, indexes, checks, tables or
			// schemas.
			if (migPara.isView()) {
				missingArgumentError("parameter [breakpoint=true] and [view=true] cannot be used at the same time");
			}
			if (migPara.isSequence()) {
				missingArgumentError("parameter [breakpoint=true] and [sequence=true] cannot be used at the same time");
			}
			if (migPara.isIndex()) {
				missingArgumentError("parameter [breakpoint=true] and [index=true] cannot be used at the same time");
			}
			if (migPara.isMigCheck()) {
				missingArgumentError("parameter [breakpoint=true] and [check=true] cannot be used at the same time");
			}
			if (null != migPara.getTables()
					&& 0 < migPara.getTables().size()) {
				missingArgumentError("parameter [breakpoint=true] and [table=()] cannot be used at the same time");
			}
			if (null != migPara.getSchemas()
					&& 0 < migPara.getSchemas().size()) {
				missingArgumentError("parameter [breakpoint=true] and [schema=()] cannot be used at the same time");
			}
		}
		// An explicit table list selects tables only, so view and sequence migration cannot be
		// added to it.
		if (null != migPara.getTables()
				&& 0 < migPara.getTables().size()) {
			if (migPara.isView()) {
				missingArgumentError("parameter [table] and [view=true] cannot be used at the same time");
			}
			if (migPara.isSequence()) {
				missingArgumentError("parameter [table] and [sequence=true] cannot be used at the same time");
			}
		}

		// checkDestType returns true only when the global settings restrict runs to
		// ShenTong-to-ShenTong and the destination type is not ShenTong.
		if(checkDestType(migPara)){
			missingArgumentError("dest database type must be shentong");
		}

		//初始化源连接信息和目标连接信息
		currentSourceConnInfo = commandUtil.getSrcConnectionInfo(migPara,
				dbConnectionManager, project, this);
		// A saved project whose target is a file folder (the wizard's database to file project)
		// sends its target to files as -A out does.
		if (2 == migPara.getOperatorType()) {
			// The saved target is read from the project path. When it is a FileInfo, the file type
			// and path are copied into migPara, and inoutParam becomes 2 so that the next branch
			// builds a file destination.
			ConnectionInfo savedTarget = dbConnectionManager.getTargetConnettionInfo(migPara.getProjectPath(), "");
			if (savedTarget instanceof FileInfo) {
				migPara.setInoutParam(2);
				migPara.setFileType(((FileInfo) savedTarget).getFileType());
				migPara.setFileName(((FileInfo) savedTarget).getFilePath());
			}
		}
		if(migPara.getInoutParam()==2){
			// configInfo here is still the object created in the constructor, because
			// initConfigInfo and the GUI replacement both run after this method.
			currentTargetConnInfo=commandUtil.getDestFileConnection(migPara, dbConnectionManager,project,configInfo.getFileConfig());
		}else{
			currentTargetConnInfo = commandUtil.getDestConnection(migPara,
					dbConnectionManager, project, this);
		}
		// The page controller needs both connections now, because verifyTypeMapping at the end of
		// this method reads their types from it.
		pageController.setCurrentSourceConnInfo(currentSourceConnInfo);
		pageController.setCurrentTargetConnInfo(currentTargetConnInfo);
		// Only one selection source is used, in this priority order: an explicit schema list, then
		// a query file, then an explicit table list. If none is given, schemaInfos stays null and
		// execute later throws noObject.
		if (!migPara.isOnlyPro()) {// 不是只根据xml文件全量迁移
			// 1.迁移指定模式的表
			if (null != migPara.getSchemas() && 0 < migPara.getSchemas().size()) {
				initSchemaInfos(migPara);
				// 2.迁移文件中指定的表
			} else if (null != migPara.getqFileName()
					&& !"".equals(migPara.getqFileName())) {
				doQueckObject(migPara);
				// 3.迁移table指定的表
			} else if (null != migPara.getTables()
					&& 0 < migPara.getTables().size()) {
				// 生成模式和表的关系，填充到convertionData
				initTableInfos(migPara);
			}
		} else { // 只根据xml文件全量迁移
			if (2 == migPara.getOperatorType()) {
				// Operator type 2 reads the saved project's dbobject.xml from the project
				// directory.
				VTDNav dbObjectVn = DataObjectManager.getVN(getProDirPath()
						+ File.separator +
						"dbobject.xml");
				// 从dbobject.xml中获取全局参数，如migType
				String migType = DataObjectManager.getMigTypeOrSchema(dbObjectVn.cloneNav(),
						"migType");
				if (migType!=null&&!"".equals(migType)) {
					// The migType string read from the XML overrides the command-line value.
					// initConvertionData runs afterwards, so convertionData sees the overridden
					// scope. A name that is not a MigrationScope constant throws
					// IllegalArgumentException from valueOf.
					migPara.setMigType(MigrationConstants.MigrationScope.valueOf(migType).value());
				}
				// 数据库中表空间集合
				convertionData.setTableSpaces(DataObjectManager.getTableSpacesInfo(dbObjectVn));
				schemaInfos = DataObjectManager.getSchemaInfoHasTable(dbObjectVn);
				// 对schemaInfos的TableInfos集合进行封装操作
				for (int i = 0; i < schemaInfos.size(); i++) {
					// Each placeholder SchemaInfo from the XML is replaced in place by the fully
					// loaded one for the same name. The flags choose which object kinds
					// getSchemaAllInfo loads.
					schemaInfos.set(i, commandUtil.getSchemaAllInfo(project,schemaInfos.get(i).getName(),
							getProDirPath(),migPara.isView(), migPara.isMView(), migPara.isIndex(), migPara.isSequence(), migPara.isMigCheck(),migPara.isPackages()));
					if (migPara.getFromDB()) {
						// With fromDB set, the stored sequence list is narrowed to those that
						// still exist in the source, and their current definitions are used.
						acquireFromDatabase(schemaInfos.get(i));
					}
				}
				List<IndexInfo> indexs = null;
				List<ViewInfo> views = null;
				for (int i = 0; i < schemaInfos.size(); i++) {
					List<TableInfo> tableInfoList = schemaInfos.get(i).getTableInfos();
					for (int j = 0; j < tableInfoList.size(); j++) {
						TableInfo tableInfo = tableInfoList.get(j);
						// The primary key always comes from the live source, even on this
						// saved-project path, so srcAcquire must already be connected.
						tableInfo.setPrimarykey(srcAcquire.fetchPrimaryKey(tableInfo));
						// the saved constraints and indexes are selected as in the other branches
						if (migPara.isMigCheck()) {
							selectConstraints(tableInfo);
						}
						if (migPara.isIndex() && tableInfo.getIndexInfos() != null) {
							for (IndexInfo index : tableInfo.getIndexInfos()) {
								index.setChecked(true);
							}
						}
					}
				}
				// A resumed run moves only the tables the last run's state file names: those it broke
				// off in or failed on, and those from its next table on, as the wizard picks them.
				String stateFile = getProDirPath() + File.separator + MigrationConstants.migrationStateFileName;
				// Without a state file, or without the breakpoint option, every table loaded from
				// dbobject.xml stays selected.
				if (migPara.isBreakPoint() && new File(stateFile).exists()) {
					BreakPointTransUtil bp = pageController.getBreakPointTransUtil();
					BreakPointInfo nextInfo = bp.getNextInfo(stateFile);
					// The resume point is computed once over all schemas. Each schema then has its
					// table selection narrowed against it by index.
					int nextPartIndex = pageController.getNextPartIndex(schemaInfos, nextInfo);
					for (int i = 0; i < schemaInfos.size(); i++) {
						pageController.getBreakSelTables(schemaInfos.get(i), nextPartIndex, i,
								bp.getCurrentList(stateFile), bp.getFailureList(stateFile), nextInfo);
					}
				}
			}
			// 只将模式下的所有表填充到convertionData里。如果模式下还有视图、序列等都不考虑。
			else if (3 == migPara.getOperatorType()) {
				// Operator type 3 with only-project set migrates every schema the source reports,
				// by turning them into an explicit schema list.
				List<SchemaInfo> allSchemas = srcAcquire.fetchSchemaInfos();
				if (0 < allSchemas.size()) {
					// The schema list is replaced only when the source has at least one schema, so
					// names are never appended to an existing list.
					migPara.setSchemas(new Vector<String>());
				}
				for (int i = 0; i < allSchemas.size(); i++) {
					migPara.getSchemas().add(allSchemas.get(i).getName());
				}
				initSchemaInfos(migPara);
			}
		}
		// Runs last so that both connection types are already set on the page controller.
		verifyTypeMapping();
	}

	/**
	 * Marks the table's checks, foreign keys and unique constraints for migration, each check
	 * with its source and target definitions.
	 */
	private void selectConstraints(TableInfo tableInfo) {
		// Each of the three lists may be null, and a null list is skipped. The check definitions
		// are set for both source and destination so the later steps can use them.
		if (tableInfo.getCheckInfos() != null) {
			for (CheckInfo chk : tableInfo.getCheckInfos()) {
				chk.setChecked(true);
				ConvertUtil.setSrcCheckDefinition(chk);
				ConvertUtil.setDestCheckDefinition(chk);
			}
		}
		if (tableInfo.getForeignKeys() != null) {
			for (ForeignKey f : tableInfo.getForeignKeys()) {
				f.setChecked(true);
			}
		}
		if (tableInfo.getUniqueInfos() != null) {
			for (UniqueInfo u : tableInfo.getUniqueInfos()) {
				u.setChecked(true);
			}
		}
	}

	/**
	 * With the global config not restricted, this always returns false. Under the restriction,
	 * operator type 3 takes the type from the options and type 2 from the saved target. Any other
	 * operator type leaves the type null, which counts as a mismatch and returns true. The
	 * comparison ignores case.
	 */
	private boolean checkDestType(MigrationParameter migPara) throws EncodingException, EOFException, EntityException, XPathParseException, FileNotFoundException, ParseException, XPathEvalException, NavException {
		boolean result=false;
		ProjectManager pm=new ProjectManager();
		ProjectConfigInfo cfgInfo=new ProjectConfigInfo(pm.getMigCfgInfo(1, null));
		if(cfgInfo.isOnlySt2St()){
			String destDbType=null;
			if(3==migPara.getOperatorType()){
				destDbType=migPara.getDestDbType();
			}else if(2==migPara.getOperatorType()){
				ConnectionInfo destDbInfo=dbConnectionManager.getTargetConnettionInfo(migPara.getProjectPath(),"");
				destDbType=destDbInfo.getType();
			}
			if(!"ShenTong".equalsIgnoreCase(destDbType)){
				result=true;
			}
		}
		return result;
	}

	/*
	 * 1.判断传入的如下选项参数值是否合法： 模式 2.查出模式下的所有表，对应到项目的模式信息里同时生成convertionData中的表集合
	 */
	private void initSchemaInfos(MigrationParameter migPara)
			throws XPathParseException, XPathEvalException, NavException,
			EOFException, ParseException, IOException, SQLException {
		// Duplicate schema names are gathered into one message before it exits. For example, the
		// schemas (A, B, A, A) give "the values of parameter[schema] has double values: A|A|",
		// because every repeat after the first occurrence is appended.
		StringBuffer sbs = new StringBuffer();
		int k = 0;
		Set set = new HashSet();
		for (int j = 0; j < migPara.getSchemas().size(); j++) {
			if (!set.add(migPara.getSchemas().elementAt(j))) {
				if (0 == sbs.length()) {
					sbs.append("the values of parameter[schema] has double values: ");
					sbs.append(migPara.getSchemas().elementAt(j))
							.append("|");
				} else {
					sbs.append(migPara.getSchemas().elementAt(j))
							.append("|");
				}
			}
		}
		if (0 < sbs.length()) {
			missingArgumentError(sbs.toString());
		}

		// Operator type 2 first checks every name against the project. Names that do not exist are
		// reported together, for example "the values of parameter[schema]:X|Y| does not exist",
		// and the process then exits.
		if (2 == migPara.getOperatorType()) {// file means:schema
			//如果schema不合法处理，并将合法schema下的表信息封装到convertionData中
			List<String> tmpList = commandUtil.getErrorListForSchemaOrTable(migPara.getSchemas(), 1, migPara);
			if (0 < tmpList.size()) {
				sbs.delete(0, sbs.length());
				sbs.append("the values of parameter[schema]:");
				for (int i = 0; i < tmpList.size(); i++) {
					sbs.append(tmpList.get(i)).append("|");
				}
				sbs.append(" does not exist");
				missingArgumentError(sbs.toString());
			}
			List<IndexInfo> indexs = null;
			this.schemaInfos = new ArrayList<SchemaInfo>();
			for (int j = 0; j < migPara.getSchemas().size(); j++) {
				this.schemaInfos.add(commandUtil.getSchemaAllInfo(project,
						migPara.getSchemas().get(j), getProDirPath(),
						migPara.isView(), migPara.isMView(), migPara.isIndex(),
						migPara.isSequence(), migPara.isMigCheck(),
						migPara.isPackages()));
				if (migPara.getFromDB()) {
					// schemaInfos.get(j) matches the schema just added, because both lists grow in
					// the same order.
					acquireFromDatabase(schemaInfos.get(j));
				}
			}
			List<ViewInfo> views = null;
			for (int i = 0; i < schemaInfos.size(); i++) {
				List<TableInfo> tableInfoList = schemaInfos.get(i)
						.getTableInfos();
				for (int j = 0; j < tableInfoList.size(); j++) {
					TableInfo tableInfo = tableInfoList.get(j);
					tableInfo.setPrimarykey(srcAcquire
							.fetchPrimaryKey(tableInfo));
				}
			}
		} else if (3 == migPara.getOperatorType()) {
			// Operator type 3 reads everything directly from the source database, one schema at a
			// time.
			tableSpaces = srcAcquire.fetchTableSpace();
			this.schemaInfos = new ArrayList<SchemaInfo>();
			List<ViewInfo> views = null;
			List<Sequence> sequences = null;
			// 判断需要向新的模式移动模式
			boolean isForceShema = false;
			if (migPara.getForceSchema() != null
					&& !"".equals(migPara.getForceSchema())) {
				isForceShema = true;
			}
			// the source's own schema records carry what its readers need besides the name (the oid)
			List<SchemaInfo> srcSchemas = srcAcquire.fetchSchemaInfos();
			for (int j = 0; j < migPara.getSchemas().size(); j++) {
				SchemaInfo schemaInfo = new SchemaInfo();
				// Names are uppercased before lookup. For example, "hr" becomes "HR", and only a
				// source schema recorded as "HR" supplies the oid. If none matches, the oid stays
				// unset, and if several match, the last one wins.
				schemaInfo.setName(migPara.getSchemas().get(j)
						.toUpperCase());
				for (SchemaInfo s : srcSchemas) {
					if (schemaInfo.getName().equals(s.getName())) {
						schemaInfo.setOid(s.getOid());
					}
				}
				List<TableInfo> tablist = srcAcquire
						.fetchTableInfos(schemaInfo);
				// 如果要移动模式，则为模式下的每一个表加上目标模式
				if (isForceShema) {
					for (TableInfo t : tablist) {
						t.setTargetSchema(migPara.getForceSchema());
					}
				}
				schemaInfo.setTableInfos(tablist);
				for (int i = 0; i < schemaInfo.getTableInfos().size(); i++) {
					TableInfo tableInfo = schemaInfo.getTableInfos().get(i);
					srcAcquire.fetchCheckInfos(tableInfo);
					//primary key为必迁项，因此此处为其自动赋值
					tableInfo.setPrimarykey(srcAcquire
							.fetchPrimaryKey(tableInfo));
					tableInfo.setForeignKeys(srcAcquire
							.fetchForeignKey(tableInfo));
					// 约束部分
					if (migPara.isMigCheck()) {
						tableInfo.setCheckInfos(srcAcquire
								.fetchCheckInfos(tableInfo));
						tableInfo.setUniqueInfos(srcAcquire
								.fetchUniqueInfo(tableInfo));
						tableInfo.setForeignKeys(srcAcquire
								.fetchForeignKey(tableInfo));
						// selected as in the table=() branch, or none of them is migrated
						selectConstraints(tableInfo);
					}
					if (migPara.isIndex()) { // 处理索引部分
						boolean flag = false;
						String dbType = migPara.getDestDbType();
						// Only ShenTong and KSTORE destinations, compared case-insensitively, get
						// ShenTong index definitions. Other destinations still have their indexes
						// selected, but without that definition.
						if ("ShenTong".equalsIgnoreCase(dbType)
								|| "KSTORE".equalsIgnoreCase(dbType)) {
							flag = true;
						}
						List<IndexInfo> indexs = srcAcquire
								.fetchIndexInfos(tableInfo);
						for (IndexInfo index : indexs) {
							index.setChecked(true);
							if (flag) {
								ConvertUtil.setShenTongIndexDefinition(index);
							}
						}
						tableInfo.setIndexInfos(indexs);
					}
				}
				if (migPara.isView()) {
					views = srcAcquire.fetchViewInfos(schemaInfo);
					// 如果要移动模式，则为模式下的每一个视图加上目标模式
					if (isForceShema) {
						for (ViewInfo t : views) {
							t.setTargetSchema(migPara.getForceSchema());
						}
					}
					schemaInfo.setViewInfos(views);
				}
				if (migPara.isSequence()) {
					sequences = srcAcquire.fetchSequences(schemaInfo);
					for (Sequence s : sequences) {
						// 如果要移动模式，则为模式下的每一个序列加上目标模式
						if (isForceShema) {
							s.setTargetSchema(migPara.getForceSchema());
						}
						// Every fetched sequence receives its destination definition, after its
						// target schema has been forced.
						ConvertUtil.setDestSequenceDefinition(s);
					}
					schemaInfo.setSequences(sequences);
				}
				this.schemaInfos.add(schemaInfo);
			}
		}
	}

	/**
	 * Keeps only stored sequences that still exist in the source, matched by source name, and uses
	 * the freshly fetched objects. For example, stored [S1, S2] and source [S2, S3] leave [S2]
	 * from the source. A source sequence matching two stored entries is added twice. A non-null
	 * target schema in convertionData overrides each kept sequence's target schema.
	 */
	private void acquireFromDatabase(SchemaInfo info) {
		List<Sequence> oldSequences = info.getSequences();
		List<Sequence> newSequences = srcAcquire.fetchSequences(info);
		List<Sequence> sss = new ArrayList<Sequence>();
		for (Sequence old : oldSequences) {
			for (Sequence s : newSequences) {
				if (old.getSourceName().equals(s.getSourceName())) {
					String sname = project.getConvertionData()
							.getTargetSchema();
					if (sname != null) {
						s.setTargetSchema(sname);
					}
					ConvertUtil.setDestSequenceDefinition(s);
					sss.add(s);
				}
			}
		}
		info.setSequences(sss);
	}

	/*
	 * 1.判断传入的如下选项参数值是否合法： 表 2.查出每张表的所有信息：表上所有索引和约束等,同时生成convertionData中的表集合
	 */
	@SuppressWarnings("unchecked")
	private void initTableInfos(MigrationParameter migPara)
			throws EOFException, XPathParseException, XPathEvalException,
			NavException, ParseException, IOException {
		// Duplicate table specs are reported together and end the process, the same way as for
		// schemas.
		StringBuffer sbs = new StringBuffer();
		SchemaInfo schemaInfo = null;
		String sourceSchema = null;
		String sourceTabName = null;
		String targetSchema = null;
		String targetTabName = null;
		TableInfo tableInfo = null;
		List<TableInfo> tableInfoList = null;
		int k = 0;
		Set set = new HashSet();
		boolean isForceShema = false;
		Set setTable = new HashSet();
		for (int j = 0; j < migPara.getTables().size(); j++) {
			if (!setTable.add(migPara.getTables().elementAt(j))) {
				if (0 == sbs.length()) {
					sbs.append("the values of parameter[table] has double values: ");
					sbs.append(migPara.getTables().elementAt(j))
							.append("|");
				} else {
					sbs.append(migPara.getTables().elementAt(j))
							.append("|");
				}
			}
		}

		if (0 < sbs.length()) {
			missingArgumentError(sbs.toString());
		}
		if ((2 == migPara.getOperatorType() && migPara.getTables().size() != 0)
				|| 3 == migPara.getOperatorType()) {
			this.schemaInfos = new ArrayList<SchemaInfo>();
			List<SchemaInfo> schemas = new ArrayList<SchemaInfo>();
			for (int j = 0; j < migPara.getTables().size(); j++) {
				String[] tabs = null;
				// 每张表单独解析目标模式和表名
				targetSchema = null;
				targetTabName = null;

				// A spec is "SCHEMA.TABLE" or "SCHEMA.TABLE:TSCHEMA.TTABLE", uppercased. For
				// example, "hr.emp:app.staff" gives source HR.EMP with target APP.STAFF. Each side
				// must contain a dot, because names[1] is read.
				tabs = migPara.getTables().get(j).split(":");
				if (tabs != null) {
					if (tabs.length == 1) {
						String[] names = tabs[0].split("\\.");
						sourceSchema = names[0].toUpperCase();
						sourceTabName = names[1].toUpperCase();
					} else if (tabs.length == 2) {
						String[] names = tabs[0].split("\\.");
						sourceSchema = names[0].toUpperCase();
						sourceTabName = names[1].toUpperCase();
						String[] names1 = tabs[1].split("\\.");
						targetSchema = names1[0].toUpperCase();
						targetTabName = names1[1].toUpperCase();
					}
				}
				// A table the source cannot find comes back null and is skipped in silence.
				tableInfo = srcAcquire.fetchTableInfo(sourceSchema,
						sourceTabName); // 获取表信息
				if (tableInfo != null && targetSchema != null && !"".equals(targetSchema)) {
					tableInfo.setTargetSchema(targetSchema);
				}
				// The force schema is applied after the per-table target, so it wins. For example,
				// "hr.emp:app.staff" with force schema X migrates to X.STAFF.
				String forceSchema = migPara.getForceSchema();// 覆盖目标模式
				if (tableInfo != null && forceSchema != null && !"".equals(forceSchema)) {
					tableInfo.setTargetSchema(forceSchema);
				}
				if (tableInfo != null && targetTabName != null && !"".equals(targetTabName)) {
					tableInfo.setTargetName(targetTabName);
				}
				if (tableInfo != null && migPara.getWhereStr() != null
						&& !"".equals(migPara.getWhereStr())) {
					tableInfo.setWhereStr(migPara.getWhereStr());
				}
				if (tableInfo != null) {
					if (migPara.isIndex()) { // 处理索引部分
						tableInfo.setIndexInfos(srcAcquire
								.fetchIndexInfos(tableInfo));
						if (tableInfo.getIndexInfos() != null) {
							for (IndexInfo index : tableInfo.getIndexInfos()) {
								index.setChecked(true);
							}
						}
					}
					if (migPara.isMigCheck()) {
						tableInfo.setCheckInfos(srcAcquire
								.fetchCheckInfos(tableInfo));
						tableInfo.setForeignKeys(srcAcquire
								.fetchForeignKey(tableInfo));
						tableInfo.setUniqueInfos(srcAcquire
								.fetchUniqueInfo(tableInfo));
						selectConstraints(tableInfo);
					}
					// Tables are grouped by schema name. The first table of a schema uses its own
					// SchemaInfo, resets its table list and registers it. Later tables with the
					// same name join that first SchemaInfo and are repointed to it. For example,
					// HR.A, HR.B and SALES.C give [HR(A, B), SALES(C)].
					schemaInfo = (tableInfo.getSchemaInfo());
					if (!set.add(schemaInfo.getName())) {
						for (k = 0; k < schemaInfos.size(); k++) {
							if (schemaInfo.getName().equals(
									schemaInfos.get(k).getName())) {
								schemaInfos.get(k).getTableInfos()
										.add(tableInfo);
								tableInfo.setSchemaInfo(schemaInfos.get(k));
								break;
							}
						}
					} else {
						schemaInfo.setTableInfos(new ArrayList<TableInfo>());
						schemaInfo.getTableInfos().add(tableInfo);
						tableInfo.setSchemaInfo(schemaInfo);
						this.schemaInfos.add(schemaInfo);
					}
					// A mode of -1 means none was given, so the table keeps the mode it was read
					// with.
					if (migPara.getMode()!=-1) {
						tableInfo.setMode(migPara.getMode());
					}
					srcAcquire.fetchPartitionInfo(tableInfo);

				}
			}

		} else if (2 == migPara.getOperatorType()
				&& migPara.getTables().size() == 0) {
			// Reached only for operator type 2 with an empty table list. The whole saved project
			// is then loaded from dbobject.xml, as in the only-project path.
			VTDNav dbObjectVn = DataObjectManager.getVN(getProDirPath()
					+ File.separator +
					"dbobject.xml");
			// 数据库中表空间集合
			convertionData.setTableSpaces(DataObjectManager.getTableSpacesInfo(dbObjectVn));
			schemaInfos = DataObjectManager.getSchemaInfoHasTable(dbObjectVn);
			// 对schemaInfos的TableInfos集合进行封装操作
			for (int i = 0; i < schemaInfos.size(); i++) {
				schemaInfos.set(i, commandUtil.getSchemaAllInfo(project,
						schemaInfos.get(i).getName(), getProDirPath(),
						migPara.isView(), migPara.isMView(), migPara.isIndex(),
						migPara.isSequence(), migPara.isMigCheck(),
						migPara.isPackages()));
				if (migPara.getFromDB()) {
					acquireFromDatabase(schemaInfos.get(i));
				}
			}

			List<IndexInfo> indexs = null;
			List<ViewInfo> views = null;
			for (int i = 0; i < schemaInfos.size(); i++) {
				List<TableInfo> tableInfoList1 = schemaInfos.get(i)
						.getTableInfos();
				for (int j = 0; j < tableInfoList1.size(); j++) {
					TableInfo tableInfo1 = tableInfoList1.get(j);
					tableInfo1.setPrimarykey(srcAcquire
							.fetchPrimaryKey(tableInfo1));
				}
			}
		}
	}

	private List<IndexInfo> initIndexInfo(VTDNav dbObjectVn, TableInfo tableInfo)
			throws NavException, XPathParseException, XPathEvalException {
		return DataObjectManager.getIndexInfo(dbObjectVn, tableInfo
				.getSchemaInfo().getName(), tableInfo);
	}

	private List<ViewInfo> initViewInfo(VTDNav dbObjectVn, SchemaInfo schemaInfo)
			throws XPathParseException, XPathEvalException, NavException {
		return DataObjectManager.getViewInfo(dbObjectVn, schemaInfo);
	}

	private List<Sequence> initSequenceInfo(SchemaInfo schemaInfo) {
		return new ArrayList<Sequence>();
	}

	/**
	 * 命令参数错误
	 * 
	 * @param string
	 */
	protected static void missingArgumentError(String string) {
		// Prints "Missing argument to: " followed by the text, then the usage, and exits the JVM
		// with status 1. It never returns normally, so a caller's code after a failed check does
		// not run.
		String message = "Missing argument to: " + string;

		System.out.println(message);
		CommandAnalyse.usage();
		System.exit(1);
	}

	/**
	 * 根据命令行参数初始化配置信息
	 */
	protected void initConfigInfo(MigrationParameter migPara) {
		// Sets transfer type 0 on every command-line run.
		configInfo.setTransferType(0);
		configInfo.setBreakpoint(migPara.isBreakPoint());
		configInfo.setSequence(migPara.isSequence());
		// The thread count is taken only for operator type 3. Other types keep the ConfigInfo
		// default.
		if (3 == migPara.getOperatorType()) {// 如果迁移的是数据库，那么初始化线程数目
			configInfo.setThreadCount(migPara.getThreadCount());
		}
		configInfo.setAutoAssignPartitionName(migPara
				.isAutoAssignPartitionName());
		configInfo.setSortView(migPara.getSortView());
		// Without a charset option, the ConfigInfo default stays in place.
		if (migPara.getCharSet() != null)
		{
			configInfo.setCharSet(migPara.getCharSet());
		}
		configInfo.setUseCommonProtocol(migPara.isCommon());
		configInfo.setCheck(migPara.isCheck());
		// This is a static flag, so it affects every user of MigrationConstants in the process,
		// not just this configInfo.
		MigrationConstants.UpperControl = migPara.isUpper();
		configInfo.setFetchSize(migPara.getFetchSize());
		configInfo.setMigErrorTactics(migPara.getMigerror());
		configInfo.setTransaction(migPara.getTransaction());
		configInfo.setAnalyze(migPara.isAnalyze());
		configInfo.setMigComment(migPara.isMigComment());
		configInfo.setColMultFactor(migPara.getColmultfactor());// 「大字段」乘数因子
		configInfo.setBufferSize(migPara.getBufferSize());
	}

	/**
	 * 初始化项目及控制类
	 * 
	 * @param project
	 */
	protected void initPageControllerProject(Project project) {
		// 初始化项目属性
		project.setPath(migPara.getProjectPath());
		// Requires currentSourceConnInfo and convertionData's source connection to be non-null.
		// Both are set by initMigrationObject and initConvertionData, which the constructor runs
		// first.
		project.setConvertionData(convertionData);
		pageController.setProject(project);
		// 初始化previewUtil
		pageController.setPreviewUtil(new PreviewUtil(project,
				currentSourceConnInfo.getType(), pageController));
		// 初始化连接信息
		pageController.setSrcAcquire(srcAcquire);
		pageController.setDestAcquire(destAcquire);

		// The source type is compared with "MySQL" ignoring case, and only a MySQL source triggers
		// the character set lookup.
		if (project.getConvertionData().getSourceConnInfo().getType()
				.equalsIgnoreCase("MySQL")) {
			// 设置源数据库编码
			pageController.fetchMysqlCharSet();
		}
		// 获取配置信息
		pageController.setProjectConfigInfo(new ProjectConfigInfo(configInfo));
		// 初始化类型映射关系
		commandUtil.saveTypes(currentSourceConnInfo, currentTargetConnInfo,
				pageController, migPara, project);
	}

	/**
	 * 将所有模式下的表汇总到转换数据的表集合中
	 */
	@SuppressWarnings("unchecked")
	protected void initConvertionTables() {
		// Flattens the tables of all schemas into one list, skipping schemas that have no tables.
		// For example, HR(A, B), SALES(C) and an empty schema give [A, B, C].
		List<TableInfo> tableInfos = new ArrayList<TableInfo>();
		for (int i = 0; i < schemaInfos.size(); i++) {
			if (schemaInfos.get(i).getTableInfos() != null
					&& schemaInfos.get(i).getTableInfos().size() > 0) {
				tableInfos.addAll(schemaInfos.get(i).getTableInfos());
			}
		}
		convertionData.setTableInfos(tableInfos);
	}

	/**
	 * 初始化转换配置信息
	 */
	protected void initConvertionData() {
		// Passes the schemaInfos list reference and both connections as they stand after
		// initMigrationObject. The scope comes from the possibly overridden migType, and the force
		// schema becomes convertionData's target schema.
		convertionData.setSchemaInfos(schemaInfos);
		convertionData.setSourceConnInfo(getCurrentSourceConnInfo());
		convertionData.setTargetConnInfo(getCurrentTargetConnInfo());
		convertionData.setMigType(MigrationConstants.MigrationScope
				.valueOf(migPara.getMigType()));
		convertionData.setTargetSchema(migPara.getForceSchema());
	}

	/***
	 * 对视图进行处理
	 * 
	 */
	protected void sortView() {
		// Runs only when view sorting is enabled. It fetches view dependencies for every schema
		// the page controller holds.
		if (configInfo.isSortView()) {
			Iterator<SchemaInfo> schemes = pageController.getSchemaInfos()
					.iterator();
			while (schemes.hasNext()) {
				pageController.fetchViewDepend(schemes.next());
			}
		}
	}

	/***
	 * 获取选中表和视图的注释
	 */
	protected void migComment() {
		// Runs only when comment migration is enabled. It covers all selected tables first, then
		// the selected views, and a null or empty view list is skipped.
		if (configInfo.isMigComment()) {
			Iterator<TableInfo> tables = pageController.getSelTables()
					.iterator();
			while (tables.hasNext()) {
				pageController.fetchComments(tables.next());
			}
			List<ViewInfo> views = pageController.getSelViews();
			if (views != null && views.size() > 0) {
				Iterator<ViewInfo> viewss = views.iterator();
				while (viewss.hasNext()) {
					ViewInfo view = viewss.next();
					pageController.fetchViewComments(view);
				}
			}
		}
	}

	/**
	 * 验证该类型映射关系是否与开源检索的类型映射关系相匹配
	 * 
	 * @throws NavException
	 * @throws XPathEvalException
	 * @throws XPathParseException
	 * @throws ParseException
	 * @throws ModifyException 
	 */
	protected void verifyTypeMapping() throws ParseException,
			XPathParseException, XPathEvalException, NavException, ModifyException {
		// CommandAnalyse.typeMapping holds the raw typemapping option, and a null value means no
		// mapping was given.
		String typemappingStr = CommandAnalyse.typeMapping; // 类型映射
		if (typemappingStr != null) {
			String proVn = Xdb2OscarMapUtil.getMapTypeRoot(
					pageController.getCurrentSourceConnInfo().getType(),
					pageController.getCurrentTargetConnInfo().getType());
			// 将开源检索的类型映射对象加载到内存
			List allSrcTypes = Xdb2OscarMapUtil.loadTempXml(proVn, null);
			// 检查格式
			if (typemappingStr.startsWith("(")
					&& typemappingStr.endsWith(")")) {
				// 将类型映射的字符串解析成类型映射关系List<String[]>的格式
				List<String> valiMapping = CommandAnalyse.splitByDefined(
						typemappingStr, ",");
				for (int i = 0; i < valiMapping.size(); i++) {
					boolean isSource = false;
					boolean isTarget = false;
					String sta = valiMapping.get(i);
					String[] finalStr = sta.split(":");
					// Each entry must have exactly one colon. The source name is matched
					// case-insensitively against the known source types. Within the first matching
					// source type, the target name is then matched against its accepted target
					// types.
					if (finalStr.length == 2) {
						for (int l = 0; l < allSrcTypes.size(); l++) {
							SourceTypesInfo srcTypeInfo = (SourceTypesInfo) allSrcTypes
									.get(l);
							// 判断源数据库的数据类型
							if (srcTypeInfo.getSname().equalsIgnoreCase(
									finalStr[0])) {
								isSource = true;
								if (isSource) {
									// 获取源数据库类型对应的目标数据库类型
									List<TargetTypesInfo> targetTypesinfo = srcTypeInfo
											.getAccTypes();
									for (int l1 = 0; l1 < targetTypesinfo
											.size(); l1++) {
										TargetTypesInfo targetTypeInfo = targetTypesinfo
												.get(l1);
										// 判断目标数据库类型
										if (targetTypeInfo.getTtypeName()
												.equalsIgnoreCase(finalStr[1])) {
											isTarget = true;
											// The accepted pair is stored as the split array.
											// Duplicate pairs are kept.
											this.typeMapping.add(finalStr);
											break;
										}
									}
								}
								// 源类型或目标类型不存在则报错
								if (!(isTarget && isSource)) {
									missingArgumentError("please input valid expression[typemapping=(sourcetype:desttype,sourcetype:desttype)]");
								} else {
									break;
								}
							}
						}
						// 源类型或目标类型不存在则报错
						if (!(isTarget && isSource)) {
							missingArgumentError("please input valid expression[typemapping=(sourcetype:desttype,sourcetype:desttype)]");
						}
					} else {
						missingArgumentError("please input valid expression[typemapping=(sourcetype:desttype,sourcetype:desttype)]");
					}
				}
			} else {
				missingArgumentError("please input valid expression[typemapping=(sourcetype:desttype,sourcetype:desttype)]");
			}
		}
	}

	/**
	 * 根据配置文件控制表内的列信息
	 */
	protected void saveColumenInfo() {

		// Mappings are applied in order across all selected tables, matching source types
		// case-insensitively. A later pair for the same source type overwrites an earlier one. For
		// example, (X:Y) followed by (x:Z) leaves a column of type X with target type Z.
		if (typeMapping.size() > 0) {
			List<TableInfo> tables = pageController.getSelTables();
			for (int i = 0; i < typeMapping.size(); i++) {
				String[] firstFlag = typeMapping.get(i);
				for (int j = 0; j < tables.size(); j++) {
					TableInfo foreach_firstvalue = tables.get(j);
					List<ColumnInfo> columns = foreach_firstvalue.getColumns();
					for (int l = 0; l < columns.size(); l++) {
						ColumnInfo columnInfo = columns.get(l);
						if (columnInfo.getSourceType().equalsIgnoreCase(
								firstFlag[0])) {
							columnInfo.setTargetType(firstFlag[1]);
						}
					}
				}
			}
		}
	}

	/**
	 * Reads a query file for operator types 2 and 3. Only its "table" category is used, and each
	 * key is a table spec.
	 */
	private void doQueckObject(MigrationParameter migPara)
			throws XPathParseException, XPathEvalException, NavException {
		if (2 == migPara.getOperatorType()
				|| 3 == migPara.getOperatorType()) {

			Map resMap = PatternSearch.analyzeSelectFileByVTD(new File(migPara
					.getqFileName()));
			Set tableSet = resMap.keySet();
			TableInfo tableInfo = null;
			this.schemaInfos = new ArrayList<SchemaInfo>();
			List<SchemaInfo> schemas = new ArrayList<SchemaInfo>();
			String sourceSchema = null;
			String sourceTabName = null;
			String targetSchema = null;
			String targetTabName = null;
			List<TableInfo> tablist = null;
			Set set1 = new HashSet();
			SchemaInfo schemaInfo = null;
			Iterator it = tableSet.iterator();
			int k = 0;
			while (it.hasNext()) {
				String tabOrSch = (String) it.next();
				Map resMapForOne = (Map) resMap.get(tabOrSch);
				if ("table".equalsIgnoreCase(tabOrSch)) {
					Set tableKey = resMapForOne.keySet();
					if (tableKey.size() > 0) {
						Iterator table = tableKey.iterator();

						while (table.hasNext()) {
							String tableName = (String) table.next();
							String[] tabs = null;
							// 每张表单独解析目标模式和表名
							targetSchema = null;
							targetTabName = null;
							tabs = tableName.split(":");
							if (tabs != null) {
								// A part without a dot defaults to schema SYSDBA. For example,
								// "emp:staff" gives source SYSDBA.EMP with target SYSDBA.STAFF.
								if (tabs.length == 1) {// 指定源表名或模式
									String[] names = tabs[0].split("\\.");
									if (names.length == 2) {
										sourceSchema = names[0].toUpperCase();
										sourceTabName = names[1].toUpperCase();
									} else {
										sourceSchema = "SYSDBA";
										sourceTabName = names[0].toUpperCase();
									}
								} else if (tabs.length == 2) {// 指定源表名或模式和目标模式或表名
									String[] names = tabs[0].split("\\.");
									if (names.length == 2) {
										sourceSchema = names[0].toUpperCase();
										sourceTabName = names[1].toUpperCase();
									} else {
										sourceSchema = "SYSDBA";
										sourceTabName = names[0].toUpperCase();
									}
									String[] names1 = tabs[1].split("\\.");
									if (names1.length == 2) {
										targetSchema = names1[0].toUpperCase();
										targetTabName = names1[1].toUpperCase();
									} else {
										targetSchema = "SYSDBA";
										targetTabName = names1[0].toUpperCase();
									}

								}

							}
							// From here the handling matches initTableInfos. Tables that are not
							// found are skipped, the force schema beats the per-table target, and
							// tables are grouped under one SchemaInfo per schema name.
							tableInfo = srcAcquire.fetchTableInfo(sourceSchema,
									sourceTabName); // 获取表信息
							if (tableInfo != null && targetSchema != null && !"".equals(targetSchema)) {
								tableInfo.setTargetSchema(targetSchema);
							}
							String forceSchema = migPara.getForceSchema();
							if (tableInfo != null && forceSchema != null
									&& !"".equals(forceSchema)) {
								tableInfo.setTargetSchema(forceSchema);
							}
							if (tableInfo != null && targetTabName != null && !"".equals(targetTabName)) {
								tableInfo.setTargetName(targetTabName);
							}
							if (tableInfo != null && migPara.getWhereStr() != null
									&& !"".equals(migPara.getWhereStr())) {
								tableInfo.setWhereStr(migPara.getWhereStr());
							}
							if (tableInfo != null) {
								if (migPara.isIndex()) { // 处理索引部分
									tableInfo.setIndexInfos(srcAcquire
											.fetchIndexInfos(tableInfo));
									if (tableInfo.getIndexInfos() != null) {
										for (IndexInfo index : tableInfo
												.getIndexInfos()) {
											index.setChecked(true);
										}
									}
								}
								if (migPara.isMigCheck()) {
									tableInfo.setCheckInfos(srcAcquire
											.fetchCheckInfos(tableInfo));
									tableInfo.setForeignKeys(srcAcquire
											.fetchForeignKey(tableInfo));
									tableInfo.setUniqueInfos(srcAcquire
											.fetchUniqueInfo(tableInfo));
									if (tableInfo.getCheckInfos() != null) {
										for (CheckInfo chk : tableInfo
												.getCheckInfos()) {
											chk.setChecked(true);
											ConvertUtil.setSrcCheckDefinition(chk);
											ConvertUtil.setDestCheckDefinition(chk);
										}
									}
									if (tableInfo.getForeignKeys() != null) {
										for (ForeignKey f : tableInfo
												.getForeignKeys()) {
											f.setChecked(true);
										}
									}
									if (tableInfo.getUniqueInfos() != null) {
										for (UniqueInfo u : tableInfo
												.getUniqueInfos()) {
											u.setChecked(true);
										}
									}
								}
								schemaInfo = (tableInfo.getSchemaInfo());
								if (!set1.add(schemaInfo.getName())) {
									for (k = 0; k < schemaInfos.size(); k++) {
										if (schemaInfo.getName().equals(
												schemaInfos.get(k).getName())) {
											schemaInfos.get(k).getTableInfos()
													.add(tableInfo);
											tableInfo
													.setSchemaInfo(schemaInfos
															.get(k));
											break;
										}
									}
								} else {
									schemaInfo
											.setTableInfos(new ArrayList<TableInfo>());
									schemaInfo.getTableInfos().add(tableInfo);
									tableInfo.setSchemaInfo(schemaInfo);
									this.schemaInfos.add(schemaInfo);
								}
								if (migPara.getMode()!=-1) {
									tableInfo.setMode(migPara.getMode());
								}
								srcAcquire.fetchPartitionInfo(tableInfo);

							}
						}

					}
				}

			}
		}
	}
	/**
	 * 装载数据映射
	 */
	private void loadMap()throws Exception{
		// Runs only for operator type 3 with a destination type of exactly "Oracle"
		// (case-sensitive). Otherwise the column target types stay as convert left them.
		if(3==migPara.getOperatorType()){
			String srcType=migPara.getSrcDbType();
			String destType=migPara.getDestDbType();
				if("Oracle".equals(destType)){
					String mapTypeRoot=Xdb2OscarMapUtil.getMapTypeRoot(srcType, destType);
					List<SourceTypesInfo> allTypeXml = Xdb2OscarMapUtil.loadTempXml(mapTypeRoot, null);
					Object[][] allSrc=Xdb2OscarMapUtil.srcTypes2Array(allTypeXml, mapTypeRoot, null);
					Map stypes=new HashMap();
					SourceTypesInfo s=null;
					for (int i = 0; i < allSrc.length; i++) {
						// Column 8 of each row holds the SourceTypesInfo. NUMERIC, CHAR, VARCHAR,
						// BPCHAR and any name containing TIMESTAMP are keyed by id, so entries
						// sharing one of those names each keep their own entry. All other types
						// are keyed by name, so a later entry with the same name replaces an
						// earlier one.
						s=(SourceTypesInfo)allSrc[i][8];
						if("NUMERIC".equals(s.getSname())||s.getSname().indexOf("TIMESTAMP")!=-1||
								"BPCHAR".equals(s.getSname())||"CHAR".equals(s.getSname())||"VARCHAR".equals(s.getSname())){
							stypes.put(s.getId(), s);
						}else{
							stypes.put(s.getSname(), s);
						}
					}
					project.setStypes(stypes);
					SchemaInfo si=null;
					Iterator itSi=pageController.getSchemaInfos().iterator();
					while(itSi.hasNext()){
						si=(SchemaInfo)itSi.next();
						Iterator itTb=si.getTableInfos().iterator();
						while(itTb.hasNext()){
							TableInfo tb=(TableInfo)itTb.next();
							// Row i of the returned map is applied to column i, so the map must
							// have at least one row per column, in column order. Its column 4
							// becomes the target type.
							Object[][] typeMap = Xdb2OscarMapUtil.getTypeMapFromTableInfo(srcType, destType, tb, project);
							List<ColumnInfo> cs=tb.getColumns();
							for (int i = 0; i < cs.size(); i++) {
								cs.get(i).setTargetType(typeMap[i][4].toString());
							}
						}
					}
				}
		}
	}
}
