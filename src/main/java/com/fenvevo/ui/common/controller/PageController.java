/*
 * Coordinates the migration UI pages: it holds the current Project and its ConvertionData, opens
 * the source and target sides (JDBC databases or files), and builds the matching metadata Acquire
 * for each side. Pages then call the fetch methods. Most of them forward to the source Acquire,
 * while several return lists already held in the SchemaInfo when the source is a file. The results
 * are stored on TableInfo and SchemaInfo objects kept by the project. Some steps write static
 * MigrationConstants fields, and call order matters: the source must be connected before any
 * target setup that builds an Acquire, because that setup records its type on the source Acquire.
 * For a reopened project, constraints, indexes and partitions are read first from the saved XML
 * and breakpoint state, with live queries as fallback.
 */
package com.fenvevo.ui.common.controller;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.core.Acquire;
import com.fenvevo.driver.BaseDriver;
import com.fenvevo.driver.CsvDriver;
import com.fenvevo.driver.ExcelDriver;
import com.fenvevo.driver.FileDriver;
import com.fenvevo.driver.SqlDriver;
import com.fenvevo.driver.TextDriver;
import com.fenvevo.driver.WordDriver;
import com.fenvevo.driver.XmlDriver;
import com.fenvevo.driver.connection.ConnectionManager;
import com.fenvevo.driver.util.JDBCUtil;
import com.fenvevo.engine.concurrency.ColumnMappingObserver;
import com.fenvevo.engine.concurrency.ShentongThreadPool;
import com.fenvevo.entity.BreakPointInfo;
import com.fenvevo.entity.CheckInfo;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConnectionInfo;
import com.fenvevo.entity.ConvertionData;
import com.fenvevo.entity.FileConfigInfo;
import com.fenvevo.entity.FileInfo;
import com.fenvevo.entity.ForeignKey;
import com.fenvevo.entity.FullIndexInfo;
import com.fenvevo.entity.FunctionInfo;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.MaterializedViewInfo;
import com.fenvevo.entity.PackageInfo;
import com.fenvevo.entity.Partition;
import com.fenvevo.entity.PartitionInfo;
import com.fenvevo.entity.PrimaryKey;
import com.fenvevo.entity.Procedure;
import com.fenvevo.entity.Project;
import com.fenvevo.entity.ProjectConfigInfo;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.SslInfo;
import com.fenvevo.entity.SynonymInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.TableSpace;
import com.fenvevo.entity.Trigger;
import com.fenvevo.entity.TypeInfo;
import com.fenvevo.entity.UniqueInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.exception.ColumnTransformException;
import com.fenvevo.reverse.acquire.CsvMetaDataAcquire;
import com.fenvevo.reverse.acquire.DB2MetaDataAcquire;
import com.fenvevo.reverse.acquire.DefaultFileMetaDataAcquire;
import com.fenvevo.reverse.acquire.DmMetaDataAcquire;
import com.fenvevo.reverse.acquire.ExcelMetaDataAcquire;
import com.fenvevo.reverse.acquire.JDBCMetaDataAcquire;
import com.fenvevo.reverse.acquire.KBMetaDataAcquire;
import com.fenvevo.reverse.acquire.KstoreMetaDataAcquire;
import com.fenvevo.reverse.acquire.KstoreV2MetaDataAcquire;
import com.fenvevo.reverse.acquire.MssqlMetaDataAcquire;
import com.fenvevo.reverse.acquire.MysqlMetaDataAcquire;
import com.fenvevo.reverse.acquire.Oracle8iMetaDataAcquire;
import com.fenvevo.reverse.acquire.OracleMetaDataAcquire;
import com.fenvevo.reverse.acquire.OscarMetaDataAcquire;
import com.fenvevo.reverse.acquire.PostgresqlMetaDataAcquire;
import com.fenvevo.reverse.acquire.SqlMetaDataAcquire;
import com.fenvevo.reverse.acquire.TxtMetaDataAcquire;
import com.fenvevo.reverse.acquire.WordMetaDataAcquire;
import com.fenvevo.reverse.acquire.XmlMetaDataAcquire;
import com.fenvevo.reverse.project.DBConnectionManager;
import com.fenvevo.reverse.project.DataObjectManager;
import com.fenvevo.reverse.project.ProjectManager;
import com.fenvevo.ui.common.runnable.LoadColumn;
import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.util.BreakPointTransUtil;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.PreviewUtil;
import com.fenvevo.util.typeMap.Xdb2OscarMapUtil;
import com.ximpleware.EOFException;
import com.ximpleware.EncodingException;
import com.ximpleware.EntityException;
import com.ximpleware.ModifyException;
import com.ximpleware.NavException;
import com.ximpleware.ParseException;
import com.ximpleware.TranscodeException;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;
import com.ximpleware.XPathParseException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextArea;

import org.apache.log4j.Logger;

/**
 * One instance carries all wizard-wide state in plain, unsynchronized fields. fetchAllColumns
 * hands this same instance to LoadColumn tasks that run through a thread pool.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class PageController {
	private ProjectManager projectManager;
	private DBConnectionManager dbConnectionManager;
	private Project project;
	// Metadata reader for the source side, set by createSrcAcquire or createSrcFileAcquire. Most
	// fetch methods read through it, so it must exist before they are called. It is protected, so
	// subclasses reach it directly.
	protected Acquire srcAcquire;// 获取器
	// Metadata reader for the target side. fetchTablespaceNames uses it, and so does fetchColumns
	// when it reads target columns for file sources.
	private Acquire destAcquire;// 获取器
	// Each successful connect call replaces the current pair. The pre pair holds what was
	// connected before, and checkConnection compares the two pairs.
	private ConnectionInfo currentSourceConnInfo;// 当前源连接信息
	private ConnectionInfo currentTargetConnInfo;// 当前目标连接信息
	private ConnectionInfo preSourceConnInfo;// 上次源连接信息
	private ConnectionInfo preTargetConnInfo;// 上次目标连接信息
	// Reads the migration state file under the project path. Only the no-argument constructor
	// creates it.
	private BreakPointTransUtil breakPointTransUtil;// 断点迁移工具类
	// Set by saveProjectInfos and null until then.
	private PreviewUtil previewUtil = null;
	private Logger log = Logger.getLogger(PageController.class);
	// File-format settings passed to every file driver and file Acquire. createProject and
	// openProject fill it from the project config, and setFileConfigInfo can also set it.
	private FileConfigInfo fileConfigInfo;
	private JTextArea infoTxt;
	private boolean hasSelOtherObjects = false;

	// Creates its own managers and the breakpoint helper. The project itself is created lazily by
	// getProject.
	public PageController() {
		projectManager = new ProjectManager();
		dbConnectionManager = new DBConnectionManager();
		breakPointTransUtil = new BreakPointTransUtil();
	}

	// Takes shared managers but leaves breakPointTransUtil null. The breakpoint helpers near the
	// end therefore need setBreakPointTransUtil first; without it they reach their catch blocks
	// and return null or true.
	public PageController(ProjectManager projectManager, DBConnectionManager dbConnectionManager) {
		this.projectManager = projectManager;
		this.dbConnectionManager = dbConnectionManager;
	}

	public Project getProject() {
		// Lazily creates an empty Project so callers never receive null here. createProject and
		// openProject fill it in afterwards.
		if (null == project) {
			project = new Project();
		}
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public ConvertionData getConvertionData() {
		return getProject() == null ? null : getProject().getConvertionData();
	}

	public void setCurrentSourceConnInfo(ConnectionInfo currentSourceConnInfo) {
		this.currentSourceConnInfo = currentSourceConnInfo;
	}

	public ConnectionInfo getCurrentSourceConnInfo() {
		return currentSourceConnInfo;
	}

	public void setCurrentTargetConnInfo(ConnectionInfo currentTargetConnInfo) {
		this.currentTargetConnInfo = currentTargetConnInfo;
	}

	public ConnectionInfo getCurrentTargetConnInfo() {
		return currentTargetConnInfo;
	}

	public void setPreSourceConnInfo(ConnectionInfo preSourceConnInfo) {
		this.preSourceConnInfo = preSourceConnInfo;
	}

	public ConnectionInfo getPreSourceConnInfo() {
		return preSourceConnInfo;
	}

	public void setPreTargetConnInfo(ConnectionInfo preTargetConnInfo) {
		this.preTargetConnInfo = preTargetConnInfo;
	}

	public ConnectionInfo getPreTargetConnInfo() {
		return preTargetConnInfo;
	}

	public ProjectManager getProjectManager() {
		return projectManager;
	}

	/**
	 * @param type
	 *            数据库类型
	 * @return
	 */
	public String getDatabaseTypeStr(String type) {
		// Exact, case-sensitive match. ShenTong and KSTORE get a localized label from the resource
		// bundle, and any other type is returned as its raw name. type must not be null.
		if (type.equals("ShenTong")) {
			return UniverLanguage.getString("ui.DataTypeMappingPage.title.SHENTONG_Type");
		} else if (type.equals("KSTORE")) {
			return UniverLanguage.getString("ui.DataTypeMappingPage.title.KSTORE_Type");
		} else {
			return type;
		}
	}

	public String getDataTypeMappingPageTitle() {
		// Example: source Oracle and target ShenTong give "Oracle-->" followed by the localized
		// ShenTong label and the localized mapping suffix. Both current connection infos must be
		// set first.
		return getDatabaseTypeStr(currentSourceConnInfo.getType()) + "-->"
				+ getDatabaseTypeStr(currentTargetConnInfo.getType())
				+ UniverLanguage.getString("ui.DataTypeMappingPage.title.mapping");
	}

	public ProjectConfigInfo getProjectConfigInfo() {
		return getProject().getConfigInfo();
	}

	public void setProjectConfigInfo(ProjectConfigInfo projectConfigInfo) {
		getProject().setConfigInfo(projectConfigInfo);
	}

	public FileConfigInfo getFileConfigInfo() {
		return fileConfigInfo;
	}

	public void setFileConfigInfo(FileConfigInfo fileConfigInfo) {
		this.fileConfigInfo = fileConfigInfo;
	}

	public JTextArea getInfoTxt() {
		return infoTxt;
	}

	public void setInfoTxt(JTextArea infoTxt) {
		this.infoTxt = infoTxt;
	}

	/**
	 * 查询所有的项目列表
	 * 
	 * @return List<Project>
	 */
	public List<Project> queryAllProjects() throws Exception {
		return projectManager.queryAllProjects();
	}

	/**
	 * 根据名称创建一个项目
	 * 
	 * @param name
	 * @param path
	 */
	public void createProject(String name, String path) throws EncodingException, EOFException, EntityException,
			ParseException, XPathParseException, XPathEvalException, NavException, ModifyException, TranscodeException,
			IOException {
		// 创建工程的信息
		if (project == null) {
			project = new Project();
		}
		project.setName(name);
		project.setPath(path);
		// Marked new so that fetchOtherObjects(int, ...) queries the source live instead of
		// reading saved XML.
		project.setNew(true);
		// The save-password choice is read per project name and given to both the project and the
		// connection manager, so both carry the same setting.
		boolean isSavePWD = projectManager.isSavePwd(name);
		project.setSavePWD(isSavePWD);
		project.setState(MigrationConstants.MigrationState.UnFinished.toString());
		dbConnectionManager.setSavePWD(isSavePWD);
		// A fresh ConvertionData replaces any data left from an earlier project, since this
		// controller reuses its Project object.
		project.setConvertionData(new ConvertionData());
		// The migration config comes from a separate ProjectManager called with 1 and no name;
		// openProject passes 2 and the project name instead. The file settings taken from it must
		// be in place before any file connection, because drivers and file Acquires read
		// fileConfigInfo.
		setProjectConfigInfo(new ProjectConfigInfo(new ProjectManager().getMigCfgInfo(1, null)));
		setFileConfigInfo(getProjectConfigInfo().getFileConfig());
	}

	/**
	 * 保存当前工程
	 * 
	 * @param name
	 * @param path
	 */
	public void saveProject(String name, String path) throws EncodingException, EOFException, EntityException,
			ParseException, XPathParseException, XPathEvalException, NavException, ModifyException, TranscodeException,
			IOException {
		// Persists the config held by the current project, so createProject or openProject should
		// already have run.
		projectManager.createProject(name, path, getProject().getConfigInfo());
	}

	/**
	 * 保存更新的工程信息
	 * 
	 * @param name
	 * @param path
	 * @return
	 */
	public Project updateProject(String name, String path) throws EncodingException, EOFException, EntityException,
			XPathParseException, ParseException, ModifyException, XPathEvalException, NavException, TranscodeException,
			IOException {
		return projectManager.updateProject(name, path);
	}

	/**
	 * 打开工程
	 * 
	 * @param name
	 * @param path
	 * @param isUseBreakPoint
	 * @throws FileNotFoundException
	 */
	public void openProject(String name, String path, boolean isUseBreakPoint) throws EncodingException, EOFException,
			EntityException, XPathParseException, FileNotFoundException, ParseException, XPathEvalException,
			NavException {
		if (project == null) {
			project = new Project();
		}
		// Not new, so later object loading goes through fetchOtherObjectsFromPro, which reads the
		// saved XML first.
		project.setNew(false);
		project.setName(name);
		project.setPath(path);
		boolean isSavePWD = projectManager.isSavePwd(name);
		project.setSavePWD(isSavePWD);
		dbConnectionManager.setSavePWD(isSavePWD);
		// Loads the saved ConvertionData. The breakpoint flag set next decides, in
		// fetchOtherObjectsFromPro, whether saved partitions are filtered by breakpoint state.
		project.setConvertionData(projectManager.loadProject(name, path));
		project.setUseBreakPoint(isUseBreakPoint);
		setProjectConfigInfo(new ProjectConfigInfo(new ProjectManager().getMigCfgInfo(2, name)));
		setFileConfigInfo(getProjectConfigInfo().getFileConfig());
	}

	public void setSrcAcquire(Acquire srcAcquire) {
		this.srcAcquire = srcAcquire;
	}

	public Acquire getSrcAcquire() {
		return srcAcquire;
	}

	public void setDestAcquire(Acquire destAcquire) {
		this.destAcquire = destAcquire;
	}

	public Acquire getDestAcquire() {
		return destAcquire;
	}

	/**
	 * 创建源数据库连接
	 * 
	 * @return 是否连接成功
	 */
	public boolean createSourceConnection(String databaseType, String driverType, String hostIP, String hostPort,
			String dbName, String username, String pwd, String charSet, boolean isLoadJdbc, SslInfo sslInfo,
			String delimiter) throws Exception {
		boolean isConnected = false;
		ConnectionInfo connInfo = new ConnectionInfo();
		if (isLoadJdbc) {
			String jdbcUrl = JDBCUtil.getJdbcData().getJdbcUrl().replace("{host}", hostIP).replace("{port}", hostPort)
					.replace("{databaseName}", dbName);
			connInfo.setUrl(jdbcUrl);

			// 抽取IP与数据库名称
			HashMap<String, String> ipAndDbNameMap = fetchURL(databaseType, jdbcUrl);
			connInfo.setHost(ipAndDbNameMap.get("host"));
			connInfo.setServer(ipAndDbNameMap.get("dbName"));
		} else {
			connInfo.setHost(hostIP);
			// Outside template mode the port must be numeric. parseInt throws
			// NumberFormatException before the try block, so nothing is logged or stored in that
			// case.
			connInfo.setPort(Integer.parseInt(hostPort));
			connInfo.setServer(dbName);
		}
		connInfo.setDriverType(driverType);
		connInfo.setPassword(pwd);
		connInfo.setType(databaseType);
		connInfo.setUserName(username);
		connInfo.setLoadJdbc(isLoadJdbc);
		// 设置JDBC SSL 信息
		connInfo.setUserssl(sslInfo.isSetUserssl());
		connInfo.setWallet(sslInfo.isWallet());
		connInfo.setWalletPass(sslInfo.getWalletPass());
		connInfo.setWalletPath(sslInfo.getWalletPath());
		connInfo.setUsercert(sslInfo.getUsercert());
		connInfo.setUserkey(sslInfo.getUserkey());
		connInfo.setUserkeypwd(sslInfo.getUserkeypwd());
		connInfo.setCacert(sslInfo.getCacert());
		// 设置连接类型
		connInfo.setConnetType("source");
		connInfo.setDelimiter(delimiter);
		// A null charset leaves the ConnectionInfo default in place.
		if (charSet != null) {
			connInfo.setCharSet(charSet);
		}
		// 创建数据库连接，并创建获取器
		Connection connection = null;
		try {
			connection = ConnectionManager.createConnection(connInfo);
			if (connection != null) {
				// The detail type is read here, before createSrcAcquire, because that method picks
				// the Oracle8i or KSTORE_V2.0 reader from it. The Oracle character set is stored
				// on the info at the same time.
				if (databaseType.equals("Oracle")) {
					connInfo.setDetailType(ConnectionManager.getOracleDbType(connection));
					connInfo.setSourceCharSet(ConnectionManager.getOracleCharSet(connection));
				} else if (databaseType.equals("KSTORE")) {
					connInfo.setDetailType(ConnectionManager.getKstoreDbType(connection));
				}
				isConnected = true;
				createSrcAcquire(connInfo, connection);
			}
			// The connection info is stored on the project even when createConnection returned
			// null. In that case no Acquire is built and the method returns false.
			if (project == null) {
				project = new Project();
			}
			project.getConvertionData().setSrcIsFile(false);
			project.getConvertionData().setSourceConnInfo(connInfo);
			setCurrentSourceConnInfo(connInfo);
		} catch (Exception e) {
			// On any failure the error is logged and a half-opened connection is closed, ignoring
			// close errors. The original exception is then rethrown to the caller.
			Handler.handleException(log, e);
			if (connection != null) {
				try {
					connection.close();
				} catch (SQLException closeEx) {
				}
			}
			throw e;
		}
		return isConnected;
	}

	public void fetchMysqlCharSet() {
		// Sets the static DEST_CHARSET from the charset reported by the source Acquire, so a
		// source must be connected. LATIN1, in any letter case, is replaced by the Java charset
		// name windows-1252.
		MigrationConstants.DEST_CHARSET = project.getConvertionData().getSourceConnInfo().getAcquire().fetchCharset();
		if ("LATIN1".equalsIgnoreCase(MigrationConstants.DEST_CHARSET)) {
			MigrationConstants.DEST_CHARSET = "windows-1252";
		}
	}

	/**
	 * 判断目标端神通数据库是否支持字符集新特性
	 */
	public void fetchDestOscarCharSetNewFeatureSupport() {
		// Reads the target's Acquire through the project's target info. A non-ShenTong target
		// resets the static flag to false, so a value left from an earlier target does not carry
		// over.
		Acquire acquire = project.getConvertionData().getTargetConnInfo().getAcquire();
		if (acquire instanceof OscarMetaDataAcquire) {
			MigrationConstants.isDestOscarCharSetNewFeature = ((OscarMetaDataAcquire) acquire)
					.isOscarSupportCharSetNewFeature();
		} else
			MigrationConstants.isDestOscarCharSetNewFeature = false;
	}

	/**
	 * 创建目标数据库连接
	 * 
	 * @return 是否连接成功
	 */
	public boolean createDestConnection(String databaseType, String driverType, String hostIP, String hostPort,
			String dbName, String username, String pwd, String charSet, boolean isLoadJdbc, SslInfo sslInfo,
			String delimiter) throws Exception {
		// Builds the target ConnectionInfo the same way createSourceConnection does, but marks it
		// as target. The detail type is read only for KSTORE, so an Oracle target never gets the
		// Oracle8i distinction.
		boolean isConnected = false;
		ConnectionInfo connInfo = new ConnectionInfo();
		if (isLoadJdbc) {
			String jdbcUrl = JDBCUtil.getJdbcData().getJdbcUrl().replace("{host}", hostIP).replace("{port}", hostPort)
					.replace("{databaseName}", dbName);
			connInfo.setUrl(jdbcUrl);

			// 抽取IP与数据库名称
			HashMap<String, String> ipAndDbNameMap = fetchURL(databaseType, jdbcUrl);
			connInfo.setHost(ipAndDbNameMap.get("host"));
			connInfo.setServer(ipAndDbNameMap.get("dbName"));
		} else {
			connInfo.setHost(hostIP);
			connInfo.setPort(Integer.parseInt(hostPort));
			connInfo.setServer(dbName);
		}
		connInfo.setDriverType(driverType);
		connInfo.setPassword(pwd);
		connInfo.setType(databaseType);
		connInfo.setUserName(username);
		connInfo.setLoadJdbc(isLoadJdbc);
		// 设置JDBC SSL 信息
		connInfo.setUserssl(sslInfo.isSetUserssl());
		connInfo.setWallet(sslInfo.isWallet());
		connInfo.setWalletPass(sslInfo.getWalletPass());
		connInfo.setWalletPath(sslInfo.getWalletPath());
		connInfo.setUsercert(sslInfo.getUsercert());
		connInfo.setUserkey(sslInfo.getUserkey());
		connInfo.setUserkeypwd(sslInfo.getUserkeypwd());
		connInfo.setCacert(sslInfo.getCacert());
		connInfo.setDelimiter(delimiter);
		connInfo.setConnetType("target");

		if (charSet != null) {
			connInfo.setCharSet(charSet);
		}
		// 创建数据库连接，并创建获取器
		Connection connection = null;
		try {
			connection = ConnectionManager.createConnection(connInfo);
			if (connection != null) {
				if (databaseType.equals("KSTORE")) {
					connInfo.setDetailType(ConnectionManager.getKstoreDbType(connection));
				}
				isConnected = true;
				// createDestAcquire records the target type on the source Acquire, so the source
				// connection must already exist.
				createDestAcquire(connInfo, connection);
			}
			if (project == null) {
				project = new Project();
			}
			project.getConvertionData().setDestIsFile(false);
			project.getConvertionData().setTargetConnInfo(connInfo);
			setCurrentTargetConnInfo(connInfo);
		} catch (Exception e) {
			Handler.handleException(log, e);
			if (connection != null) {
				try {
					connection.close();
				} catch (SQLException closeEx) {
				}
			}
			throw e;
		}
		return isConnected;
	}

	/**
	 * 创建源层面共享文件类型连接
	 * 
	 * @param fileType
	 * @param filePath
	 * @return 是否连接成功
	 */
	public boolean createSourceFileConnection(String fileType, String filePath) throws Exception {
		// 创建文件驱动，并创建获取器
		FileDriver fileDriver = null;
		boolean isConnected = false;
		FileInfo fileInfo = new FileInfo();
		fileInfo.setType("File");
		fileInfo.setFileFlag(true);
		fileInfo.setFileType(fileType);
		fileInfo.setFilePath(filePath);
		try {
			// TEXT, CSV and EXCEL are matched ignoring case; WORD and XML match only in upper
			// case. Each driver receives the true argument and fileConfigInfo, so the file
			// settings must be loaded first.
			if (fileType.equalsIgnoreCase("TEXT")) {
				fileDriver = new TextDriver(filePath, true, fileConfigInfo);
			} else if (fileType.equalsIgnoreCase("CSV")) {
				fileDriver = new CsvDriver(filePath, true, fileConfigInfo);
			} else if (fileType.equalsIgnoreCase("EXCEL")) {
				fileDriver = new ExcelDriver(filePath, true, fileConfigInfo);
			} else if (fileType.equals("WORD")) {
				fileDriver = new WordDriver(filePath, true, fileConfigInfo);
			} else if (fileType.equals("XML")) {
				fileDriver = new XmlDriver(filePath, true, fileConfigInfo);
			}
		} catch (Exception e) {
			// Driver construction errors are logged and rethrown before any project state is
			// changed.
			Handler.handleException(log, e);
			throw e;
		}
		if (fileDriver != null) {
			isConnected = true;
			createSrcFileAcquire(fileInfo, fileDriver);
		}

		fileInfo.setFileDriver(fileDriver);
		setSrcAcquire(srcAcquire);

		// The same FileInfo is stored as the source file info and as the source connection info,
		// so code reading either one sees the file path and driver.
		project.getConvertionData().setSrcIsFile(true);
		project.getConvertionData().setSrcFileInfo(fileInfo);
		project.getConvertionData().setSourceConnInfo(fileInfo);
		// Auto-increment column info recorded by the driver's definition file is copied into the
		// project when present. fetchAutoIncrementCol keeps this list for file sources instead of
		// clearing it.
		List alterAutoIncrementInfos = fileDriver.getDefFileManager().getConvertionData()
				.getAlterAutoIncrementInfos();
		if (alterAutoIncrementInfos != null && alterAutoIncrementInfos.size() > 0) {
			project.getConvertionData().setAlterAutoIncrementInfos(alterAutoIncrementInfos);
		}
		setCurrentSourceConnInfo(fileInfo);

		return isConnected;
	}

	/**
	 * 创建目标层面共享文件类型连接
	 * 
	 * @param fileType
	 * @param filePath
	 * @return 是否连接成功
	 */
	public boolean createDestFileConnection(String fileType, String filePath) {
		// 创建文件驱动，并创建获取器
		BaseDriver fileDriver = null;
		boolean isConnected = false;
		FileInfo fileInfo = new FileInfo();
		fileInfo.setType("File");
		fileInfo.setFileFlag(true);
		fileInfo.setFileType(fileType);
		fileInfo.setFilePath(filePath);

		// SQL is accepted only as a target type.
		if (fileType.equalsIgnoreCase("TEXT")) {
			fileDriver = new TextDriver(fileConfigInfo);
		} else if (fileType.equalsIgnoreCase("CSV")) {
			fileDriver = new CsvDriver(fileConfigInfo);
		} else if (fileType.equalsIgnoreCase("EXCEL")) {
			// The EXCEL and XML target drivers take no settings; the others take fileConfigInfo.
			fileDriver = new ExcelDriver();
		} else if (fileType.equals("WORD")) {
			fileDriver = new WordDriver(fileConfigInfo);
		} else if (fileType.equals("XML")) {
			fileDriver = new XmlDriver();
		} else if (fileType.equals("SQL")) {
			fileDriver = new SqlDriver(fileConfigInfo);
		}

		// Target drivers are built without a path. The path lives only on the FileInfo, which the
		// project stores as both the target file info and the target connection info.
		if (fileDriver != null) {
			isConnected = true;
			createDestFileAcquire(fileInfo, fileDriver);
		}

		fileInfo.setFileDriver(fileDriver);
		setDestAcquire(destAcquire);

		project.getConvertionData().setDestIsFile(true);
		project.getConvertionData().setDestFileInfo(fileInfo);
		project.getConvertionData().setTargetConnInfo(fileInfo);
		setCurrentTargetConnInfo(fileInfo);

		return isConnected;
	}

	/**
	 * 保存源数据库连接配置信息
	 * 
	 * @param connectionInfo
	 */
	public void saveSourceConInfo(String projectName, ConnectionInfo connectionInfo) throws XPathParseException,
			XPathEvalException, NavException, ModifyException, TranscodeException, IOException {
		// Delegates to the connection manager, whose save-password setting was fixed by
		// createProject, openProject or modifiedSavePwd.
		dbConnectionManager.saveSourceConnettionInfo(projectName, connectionInfo);
	}

	/**
	 * 更新源数据库基本信息
	 * 
	 * @param connectionInfo
	 */
	public void updateSourceConInfo(ConnectionInfo connectionInfo, String projectName) throws XPathParseException,
			XPathEvalException, NavException, ModifyException, TranscodeException, IOException {
		// The literal "source" or "target" passed to updateInfoXML names the side being updated.
		dbConnectionManager.updateInfoXML(connectionInfo, projectName, "source");
	}

	/**
	 * 保存目标数据库基本信息
	 * 
	 * @param connectionInfo
	 */
	public void saveTargetConInfo(String projectName, ConnectionInfo connectionInfo) throws XPathParseException,
			XPathEvalException, NavException, ModifyException, TranscodeException, IOException {
		dbConnectionManager.saveTargetConnettionInfo(projectName, connectionInfo);
	}

	/**
	 * 更新目标数据库基本信息
	 * 
	 * @param connectionInfo
	 */
	public void updateTargetConInfo(ConnectionInfo connectionInfo, String projectName) throws XPathParseException,
			XPathEvalException, NavException, ModifyException, TranscodeException, IOException {
		dbConnectionManager.updateInfoXML(connectionInfo, projectName, "target");
	}

	/**
	 * 创建源数据库获取器
	 * 
	 * @param connInfo
	 * @param connection
	 */
	public void createSrcAcquire(ConnectionInfo connInfo, Connection connection) {
		// Picks the metadata reader by exact type name. For ShenTong it also probes the source
		// catalog and stores the results in static MigrationConstants fields that later steps
		// read.
		String databaseType = connInfo.getType();
		if (databaseType.equals("ShenTong")) {
			srcAcquire = new OscarMetaDataAcquire(connection, null);
			// 管道函数
			MigrationConstants.hasPIPELINED = ((OscarMetaDataAcquire) srcAcquire).seekColumnInSys("PIPELINED",
					"V_SYS_PROC");
			// 自增列
			MigrationConstants.hasATTISAUTO = ((OscarMetaDataAcquire) srcAcquire).seekColumnInSys("ATTISAUTO",
					"V_SYS_ATTRIBUTE");
			// 源端兼容模式
			MigrationConstants.oscarSourceCompatableDBMS = Integer.valueOf(((OscarMetaDataAcquire) srcAcquire)
					.getServerParamValue("COMPATABLE_DBMS"));
			// 审计系统库
			MigrationConstants.IS_SYS_AUDIT_MIGRATE = ((OscarMetaDataAcquire) srcAcquire)
					.checkProcExist("SYS_AUDIT_MIGRATE");
		} else if (databaseType.equals("KSTORE")) {
			// Relies on the detail type set in createSourceConnection. Calling this method
			// directly requires that value to be set on connInfo first.
			if (connInfo.getDetailType().equals("KSTORE_V2.0")) {// 根据kstore版本选择获取器
				srcAcquire = new KstoreV2MetaDataAcquire(connection, null);
			} else {
				srcAcquire = new KstoreMetaDataAcquire(connection, null);
			}
		} else if (databaseType.equals("Oracle")) {
			// 根据ORACLE版本选择获取器
			if (connInfo.getDetailType().equals("Oracle8i")) {
				srcAcquire = new Oracle8iMetaDataAcquire(connection, null);
			} else {
				srcAcquire = new OracleMetaDataAcquire(connection, null);
			}
		} else if (databaseType.equals("MySQL")) {
			srcAcquire = new MysqlMetaDataAcquire(connection, null);
		} else if (databaseType.equals("SQL Server")) {
			srcAcquire = new MssqlMetaDataAcquire(connection, null);
		} else if (databaseType.equals("IBM DB2")) {
			srcAcquire = new DB2MetaDataAcquire(connection, null);
		} else if (databaseType.equals("General JDBC")) {
			srcAcquire = new JDBCMetaDataAcquire(connection, null);
		} else if (databaseType.equals("DM V7")) {
			srcAcquire = new DmMetaDataAcquire(connection, null);
		} else if (databaseType.equals("Kingbase")) {
			// Kingbase and KingbaseESV8 share one reader class.
			srcAcquire = new KBMetaDataAcquire(connection, null);
		} else if (databaseType.equals("KingbaseESV8")) {
			srcAcquire = new KBMetaDataAcquire(connection, null);
		} else if (databaseType.equals("PostgreSQL")) {
			srcAcquire = new PostgresqlMetaDataAcquire(connection, null);
		}
		// The source type is recorded on the reader, and the reader is attached to connInfo. This
		// lets code holding the project's source info reach it, as fetchMysqlCharSet does.
		srcAcquire.setSourceDbType(databaseType);
		connInfo.setAcquire(srcAcquire);
	}

	/**
	 * 创建目标数据库获取器
	 * 
	 * @param connInfo
	 * @param connection
	 */
	public void createDestAcquire(ConnectionInfo connInfo, Connection connection) {
		String databaseType = connInfo.getType();
		// Mirrors createSrcAcquire for the target, with a shorter type list and no Oracle8i split.
		// For ShenTong it checks whether auto-increment columns exist, lists procedures whose
		// names start with TO_, and reads the target's COMPATABLE_DBMS into static fields.
		if (databaseType.equals("ShenTong")) {
			destAcquire = new OscarMetaDataAcquire(connection, null);
			// 自增列
			MigrationConstants.IS_AUTOINCREMENT = ((OscarMetaDataAcquire) destAcquire).seekColumnInSys("ATTISAUTO",
					"V_SYS_ATTRIBUTE");
			// TO_开头的存储过程名称
			MigrationConstants.OscarTo_ProNames = ((OscarMetaDataAcquire) destAcquire).getProNameList("TO_%");
			// 目标端兼容模式
			MigrationConstants.oscarDestCompatableDBMS = Integer.valueOf(((OscarMetaDataAcquire) destAcquire)
					.getServerParamValue("COMPATABLE_DBMS"));
		} else if (databaseType.equals("KSTORE")) {
			if (connInfo.getDetailType().equals("KSTORE_V2.0")) {// 根据kstore版本选择获取器
				destAcquire = new KstoreV2MetaDataAcquire(connection, null);
			} else {
				destAcquire = new KstoreMetaDataAcquire(connection, null);
			}
		} else if (databaseType.equals("Oracle")) {
			destAcquire = new OracleMetaDataAcquire(connection, null);
		} else if (databaseType.equals("MySQL")) {
			destAcquire = new MysqlMetaDataAcquire(connection, null);
		} else if (databaseType.equals("SQL Server")) {
			destAcquire = new MssqlMetaDataAcquire(connection, null);
		} else if (databaseType.equals("IBM DB2")) {
			destAcquire = new DB2MetaDataAcquire(connection, null);
		} else if (databaseType.equals("General JDBC")) {
			destAcquire = new JDBCMetaDataAcquire(connection, null);
		}
		// The target type is stored on the source reader, not on the target one, so srcAcquire
		// must already be set.
		srcAcquire.setDestDbType(databaseType);
		connInfo.setAcquire(destAcquire);
	}

	/**
	 * 创建源共享文件获取器
	 * 
	 * @param fileInfo
	 * @param fileDriver
	 */
	public void createSrcFileAcquire(FileInfo fileInfo, FileDriver fileDriver) {
		String fileType = fileInfo.getFileType();
		// Only exact upper-case type names match, and only the CSV reader also receives the
		// FileInfo. Unlike createSrcAcquire, the reader is not attached to fileInfo here.
		if (fileType.equals("TEXT")) {
			srcAcquire = new TxtMetaDataAcquire(fileDriver, fileConfigInfo);
		} else if (fileType.equals("CSV")) {
			srcAcquire = new CsvMetaDataAcquire(fileDriver, fileConfigInfo, fileInfo);
		} else if (fileType.equals("EXCEL")) {
			srcAcquire = new ExcelMetaDataAcquire(fileDriver, fileConfigInfo);
		} else if (fileType.equals("WORD")) {
			srcAcquire = new WordMetaDataAcquire(fileDriver, fileConfigInfo);
		} else if (fileType.equals("XML")) {
			srcAcquire = new XmlMetaDataAcquire(fileDriver, fileConfigInfo);
		}
	}

	/**
	 * 目标共享文件获取器
	 * 
	 * @param fileInfo
	 * @param fileDriver
	 */
	public void createDestFileAcquire(FileInfo fileInfo, FileDriver fileDriver) {
		String fileType = fileInfo.getFileType();
		// SQL has a reader only on this target side. As in createDestAcquire, the type is then
		// recorded on the source reader, which must already exist.
		if (fileType.equals("TEXT")) {
			destAcquire = new TxtMetaDataAcquire(fileDriver, fileConfigInfo);
		} else if (fileType.equals("CSV")) {
			destAcquire = new CsvMetaDataAcquire(fileDriver, fileConfigInfo);
		} else if (fileType.equals("EXCEL")) {
			destAcquire = new ExcelMetaDataAcquire(fileDriver, fileConfigInfo);
		} else if (fileType.equals("WORD")) {
			destAcquire = new WordMetaDataAcquire(fileDriver, fileConfigInfo);
		} else if (fileType.equals("XML")) {
			destAcquire = new XmlMetaDataAcquire(fileDriver, fileConfigInfo);
		} else if (fileType.equals("SQL")) {
			destAcquire = new SqlMetaDataAcquire(fileDriver, fileConfigInfo);
		}
		srcAcquire.setDestDbType(fileType);
	}

	/**
	 * 获取列信息
	 * 
	 * @param tableInfo
	 * @return List<ColumnInfo>
	 */
	public List<ColumnInfo> fetchColumns(TableInfo tableInfo) {
		// Columns always come from the source reader first. The extra work below applies only to
		// file sources, whose column details are also kept in the project.
		List<ColumnInfo> columns = srcAcquire.fetchColumnInfos(tableInfo);
		// 文件类型的源需要从工程文件中获取列信息
		if (srcAcquire instanceof DefaultFileMetaDataAcquire) {
			List<ColumnInfo> infos = null;
			try {
				// Saved columns are looked up by file path and keyed "schema.table", for example
				// "HR.EMP". Any read error is ignored and treated as if there were no saved entry.
				Map<String, TableInfo> map = DataObjectManager
						.getColumnsMap4File(((FileInfo) getCurrentSourceConnInfo()).getFilePath());
				String objName = tableInfo.getSchemaInfo().getName() + "." + tableInfo.getSourceName();
				if (map.get(objName) != null) {
					infos = map.get(objName).getColumns();

					TableInfo tmp = map.get(objName);
					// The normal flag and type of the saved table overwrite the ones on tableInfo.
					tableInfo.setNormal(tmp.isNormal());
					tableInfo.setType(tmp.getType());
				}
			} catch (Exception e) {
			}
			// With a saved entry, each fetched column takes its target attributes as its source
			// attributes, so type, precision, scale, length and primary-key flag follow the target
			// side. The saved column list only chooses this branch; it is not stored.
			if (infos != null && columns != null) {
				for (ColumnInfo column : columns) {
					column.setSourceType(column.getTargetType());
					column.setPrecision(column.getPrecisionTarget());
					column.setScale(column.getPlacesTarget());
					column.setLength(column.getLengthTarget());
					column.setPrimaryKey(column.isPrimaryKeyTarget());
				}
				tableInfo.setColumns(columns);
			} else {
				// Otherwise the target is queried for a table with the target name. The target
				// schema is used unless it is empty or the placeholder tmpSchema, in which case
				// the source schema name is used. Target columns win when any exist; otherwise the
				// fetched source columns are kept.
				TableInfo dst = new TableInfo();
				dst.setSourceName(tableInfo.getTargetName());
				SchemaInfo schema = new SchemaInfo();
				if (tableInfo.getTargetSchema() != null && !"".equals(tableInfo.getTargetSchema())
						&& !"tmpSchema".equals(tableInfo.getTargetSchema())) {
					schema.setName(tableInfo.getTargetSchema());
				} else {
					schema.setName(tableInfo.getSchemaInfo().getName());
				}
				dst.setSchemaInfo(schema);
				dst.setTargetSchema(schema.getName());
				List<ColumnInfo> dstColumList = destAcquire.fetchColumnInfos(dst);
				if (dstColumList != null && dstColumList.size() > 0) {
					tableInfo.setColumns(dstColumList);
				} else {
					tableInfo.setColumns(columns);
				}
			}

			// The edit flag is cleared for file-backed tables. The returned list is the source
			// reader's own, which may differ from the list set on tableInfo.
			tableInfo.setEdit(false);
		}
		return columns;
	}

	/**
	 * 获取分区信息
	 * 
	 * @param tableInfo
	 */
	public void fetchPartitionInfo(TableInfo tableInfo) {
		srcAcquire.fetchPartitionInfo(tableInfo);
	}

	public void fetchComments(TableInfo tableInfo) {
		srcAcquire.fetchComments(tableInfo);
	}

	public void fetchViewComments(ViewInfo viewInfo) {
		srcAcquire.fetchComments(viewInfo);
	}

	public void setSchemaInfos(List<SchemaInfo> schemaInfos) {
		getProject().getConvertionData().setSchemaInfos(schemaInfos);
	}

	public List<SchemaInfo> getSchemaInfos() {
		return getProject().getConvertionData().getSchemaInfos();
	}

	public void setDestSchemaInfos(List<SchemaInfo> destSchemaInfos) {
		// Stores names only, skipping null or empty ones. A null list returns early and keeps the
		// names already stored.
		if (destSchemaInfos == null)
			return;
		List<String> names = new ArrayList<>();
		for (SchemaInfo destSchemaInfo : destSchemaInfos) {
			if (destSchemaInfo.getName() != null && !"".equals(destSchemaInfo.getName()))
				names.add(destSchemaInfo.getName());
		}
		getProject().getConvertionData().setDestSchemaInfos(names);
	}

	public List<String> getDestSchemaInfos() {
		return getProject().getConvertionData().getDestSchemaInfos();
	}

	/**
	 * 获取指定模式的表列表
	 * 
	 * @param schemaInfo
	 * @return List<TableInfo>
	 */
	public List<TableInfo> fetchTables(SchemaInfo schemaInfo) {
		List<TableInfo> tables = null;
		// File sources already hold their objects in the SchemaInfo, so the list is returned from
		// there instead of the reader. Several fetch methods below follow the same rule.
		if (srcAcquire instanceof DefaultFileMetaDataAcquire) {
			tables = schemaInfo.getTableInfos();
		} else {

			// 源端为oracle、目标端为神通时，查询目标端字符集新特性支持情况
			if ("Oracle".equals(currentSourceConnInfo.getType())) {
				if ("ShenTong".equals(currentTargetConnInfo.getType())) {
					fetchDestOscarCharSetNewFeatureSupport();
				}
			}
			tables = srcAcquire.fetchTableInfos(schemaInfo);
		}
		return tables;
	}

	/**
	 * 获取目标端表空间名称
	 * 
	 * @return String[ ]
	 */
	public String[] fetchTablespaceNames() throws SQLException {
		// Returns the target tablespace names in the reader's order, one per entry, taken from
		// each entry's source name.
		List<TableSpace> list = destAcquire.fetchTableSpace();
		String[] objs = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			objs[i] = list.get(i).getSourceName();
		}
		return objs;
	}

	/**
	 * 获取源端表空间
	 * 
	 * @return List<TableSpace>
	 */
	public List<TableSpace> fetchTableSpaces() throws SQLException {
		return srcAcquire.fetchTableSpace();
	}

	public List<PackageInfo> fetchPackages(SchemaInfo schemaInfo) {
		return srcAcquire.fetchPackageInfos(schemaInfo);
	}

	public List<Trigger> fetchTriggers(SchemaInfo schemaInfo) {
		return srcAcquire.fetchTriggersInfo(schemaInfo);
	}

	/**
	 * 获取函数
	 * 
	 * @param schemaInfo
	 * @return List<FunctionInfo>
	 */
	public List<FunctionInfo> fetchFunctionInfo(SchemaInfo schemaInfo) {
		List<FunctionInfo> functionInfos = null;
		if (srcAcquire instanceof DefaultFileMetaDataAcquire) {
			functionInfos = schemaInfo.getFunctionInfos();
		} else {
			functionInfos = srcAcquire.fetchFunctionInfo(schemaInfo);
		}
		return functionInfos;
	}

	/**
	 * 获取type信息
	 * 
	 * @param schemaInfo
	 * @return List<TypeInfo>
	 */
	public List<TypeInfo> fetchTypeInfo(SchemaInfo schemaInfo) {
		List<TypeInfo> typeInfos = null;
		// Unlike fetchTypes, this always asks the reader, even for file sources.
		typeInfos = srcAcquire.fetchTypeInfos(schemaInfo);

		return typeInfos;
	}

	/**
	 * 获取序列定义信息
	 * 
	 * @param schemaInfo
	 * @return List<Sequence>
	 */
	public List<Sequence> fetchSequence(SchemaInfo schemaInfo) {
		List<Sequence> sequences = null;
		if (srcAcquire instanceof DefaultFileMetaDataAcquire) {
			sequences = schemaInfo.getSequences();
		} else {
			sequences = srcAcquire.fetchSequences(schemaInfo);
		}
		return sequences;
	}

	public SchemaInfo fetchViewDepend(SchemaInfo schemaInfo) {
		return srcAcquire.fetchViewDepend(schemaInfo);
	}

	/**
	 * 获取指定模式的视图列表
	 * 
	 * @param schemaInfo
	 * @return List<ViewInfo>
	 */
	public List<ViewInfo> fetchViews(SchemaInfo schemaInfo) {
		List<ViewInfo> views = null;
		if (srcAcquire instanceof DefaultFileMetaDataAcquire) {
			views = schemaInfo.getViewInfos();
		} else {
			views = srcAcquire.fetchViewInfos(schemaInfo);
		}
		return views;
	}

	public List<MaterializedViewInfo> fetchMaterializedViews(SchemaInfo schemaInfo) {
		List<MaterializedViewInfo> mviews = null;
		if (srcAcquire instanceof DefaultFileMetaDataAcquire) {
			mviews = schemaInfo.getMaterViewsInfo();
		} else {
			mviews = srcAcquire.fetchMaterializedView(schemaInfo);
		}
		return mviews;
	}

	/**
	 * 获取指定模式的过程列表
	 * 
	 * @param schemaInfo
	 * @return List<Procedure>
	 */
	public List<Procedure> fetchProcedures(SchemaInfo schemaInfo) {
		List<Procedure> procedures = null;
		if (srcAcquire instanceof DefaultFileMetaDataAcquire) {
			procedures = schemaInfo.getProcedures();
		} else {
			procedures = srcAcquire.fetchProcedures(schemaInfo);
		}
		return procedures;
	}

	/**
	 * 获取指定模式的类型列表
	 * 
	 * @param schemaInfo
	 * @return List<TypeInfo>
	 */
	public List<TypeInfo> fetchTypes(SchemaInfo schemaInfo) {
		List<TypeInfo> types = null;
		if (srcAcquire instanceof DefaultFileMetaDataAcquire) {
			types = schemaInfo.getTypeInfos();
		} else {
			types = srcAcquire.fetchTypeInfos(schemaInfo);
		}
		return types;
	}

	public TableInfo execute(String sql, String tableName, String schemaName) throws SQLException {
		// Builds a throwaway table for a user query. Source and target share one name, the schema
		// is set on both sides, the table is marked not common, and the SQL is kept as its
		// definition. Columns come from running the query through the source reader.
		TableInfo tableInfo = new TableInfo();
		SchemaInfo schemaInfo = new SchemaInfo();
		schemaInfo.setName(schemaName);
		tableInfo.setSchemaInfo(schemaInfo);
		tableInfo.setTargetSchema(schemaName);
		tableInfo.setSourceName(tableName);
		tableInfo.setTargetName(tableName);
		tableInfo.setCommon(false);

		tableInfo.setDefinition(sql);
		List<ColumnInfo> columnInfos = srcAcquire.fetchColumnInfos(sql, tableInfo);
		tableInfo.setColumns(columnInfos);
		return tableInfo;
	}

	public void executeSQL(TableInfo sql) throws SQLException {
		// Example: schema HR, table EMP and where text ID > 10 give select * from HR.EMP where ID
		// > 10. The where text is appended exactly as given.
		String querySQL = "select * from " + sql.getSchemaInfo().getName() + "." + sql.getSourceName() + " where "
				+ sql.getWhereStr();
		srcAcquire.fetchColumnInfos(querySQL, sql);
	}

	/**
	 * 获取选择的表列表（无模式信息）
	 * 
	 * @return List<TableInfo>
	 */
	public List<TableInfo> getSelTables() {
		// Returns null when there are no schemas. Otherwise it returns all tables of all schemas
		// in schema order, possibly an empty list. No checked flag is tested.
		if (getConvertionData().getSchemaInfos() == null || 0 == getConvertionData().getSchemaInfos().size())
			return null;

		List<TableInfo> selData = new ArrayList<>();
		for (SchemaInfo schemaInfo : getConvertionData().getSchemaInfos()) {
			if (schemaInfo.getTableInfos() == null || 0 == schemaInfo.getTableInfos().size())
				continue;
			selData.addAll(schemaInfo.getTableInfos());
		}
		return selData;
	}

	// Same walk as getSelTables, returned as a Vector.
	public Vector<TableInfo> getSelTablesVector() {
		if (getConvertionData().getSchemaInfos() == null || 0 == getConvertionData().getSchemaInfos().size())
			return null;

		Vector<TableInfo> selData = new Vector<>();
		for (SchemaInfo schemaInfo : getConvertionData().getSchemaInfos()) {
			if (schemaInfo.getTableInfos() == null || 0 == schemaInfo.getTableInfos().size())
				continue;
			selData.addAll(schemaInfo.getTableInfos());
		}
		return selData;
	}

	/**
	 * 设置选择的表列表
	 * 
	 * @param selectedTableInfos
	 */
	public void setSelTables(List<TableInfo> selectedTableInfos) {
		// Stores the list in ConvertionData's table list. getSelTables does not read that list; it
		// walks the schema infos instead.
		getProject().getConvertionData().setTableInfos(selectedTableInfos);
	}

	/**
	 * 获取选中的索引列表
	 * 
	 * @return List<IndexInfo>
	 */
	public List<IndexInfo> getSelIndexInfos() {
		// Unlike getSelTables, this keeps only indexes whose checked flag is set. It still returns
		// null when there are no schemas.
		if (getConvertionData().getSchemaInfos() == null || 0 == getConvertionData().getSchemaInfos().size())
			return null;

		List<IndexInfo> selData = new ArrayList<>();
		List<IndexInfo> indexInfos = null;
		for (SchemaInfo schemaInfo : getConvertionData().getSchemaInfos()) {

			List<TableInfo> tableInfos = schemaInfo.getTableInfos();
			if (tableInfos == null)
				continue;

			for (TableInfo tableInfo : tableInfos) {
				indexInfos = tableInfo.getIndexInfos();
				if (indexInfos == null)
					continue;

				for (IndexInfo indexInfo : indexInfos) {
					if (indexInfo.isChecked()) {
						selData.add(indexInfo);
					}
				}
			}
		}
		return selData;
	}

	/**
	 * 设置选择的索引列表
	 * 
	 * @param selectedIndexes
	 */
	public void setSelIndexes(List<IndexInfo> selectedIndexes) {
		getConvertionData().setIndexInfos(selectedIndexes);
	}

	/**
	 * 获取已选择的视图列表
	 * 
	 * @return List<ViewInfo>
	 */
	public List<ViewInfo> getSelViews() {
		if (getConvertionData().getSchemaInfos() == null || 0 == getConvertionData().getSchemaInfos().size())
			return null;

		List<ViewInfo> selData = new ArrayList<>();
		for (SchemaInfo schemaInfo : getConvertionData().getSchemaInfos()) {
			if (schemaInfo.getViewInfos() == null || 0 == schemaInfo.getViewInfos().size())
				continue;
			selData.addAll(schemaInfo.getViewInfos());
		}
		return selData;
	}

	/**
	 * 设置已选择的视图列表
	 * 
	 * @param selectedViewInfos
	 */
	public void setSelViews(List<ViewInfo> selectedViewInfos) {
		getProject().getConvertionData().setViewInfos(selectedViewInfos);
	}

	/**
	 * 获取已选择的表空间列表
	 * 
	 * @return List<TableSpace>
	 */
	public List<TableSpace> getSelTableSpace() {
		// Returns the project's stored list directly, without walking the schemas.
		return getProject().getConvertionData().getTableSpaces();
	}

	/**
	 * 设置已选择的表空间列表
	 * 
	 * @param selectedTableSpaceInfos
	 */
	public void setSelTableSpace(List<TableSpace> selectedTableSpaceInfos) {
		getProject().getConvertionData().setTableSpaces(selectedTableSpaceInfos);
	}

	public void setSelPackage(List<PackageInfo> selectedPackageInfo) {
		getProject().getConvertionData().setPackages(selectedPackageInfo);
	}

	/**
	 * 获取已选择的过程列表
	 * 
	 * @return List<Procedure>
	 */
	public List<Procedure> getSelProcedures() {
		return getProject().getConvertionData().getProcedures();
	}

	/**
	 * 设置已选择的过程列表
	 * 
	 * @param procedures
	 */
	public void setSelProcedures(List<Procedure> procedures) {
		getProject().getConvertionData().setProcedures(procedures);
	}

	public boolean isHasSelOtherObjects() {
		return hasSelOtherObjects;
	}

	public void setHasSelOtherObjects(boolean hasSelOtherObjects) {
		this.hasSelOtherObjects = hasSelOtherObjects;
	}

	public int getMigType() {
		// Converts between the stored MigrationScope enum and its int value.
		return getProject().getConvertionData().getMigType().value();
	}

	public void setMigType(int migType) {
		getProject().getConvertionData().setMigType(MigrationConstants.MigrationScope.valueOf(migType));
	}

	/**
	 * 获得USER或schema名称的输入界面的填写值
	 * 
	 * @return String
	 */
	public String getTargetSchema() {
		return getConvertionData().getTargetSchema();
	}

	public void setTargetSchema(String targetSchema) {
		getConvertionData().setTargetSchema(targetSchema);
	}

	public int getNextPartIndex(List<SchemaInfo> schemaList, BreakPointInfo nextInfo) {
		// Returns the position in schemaList of the schema that holds the next breakpoint object,
		// but only when that object is a table or partition table. Otherwise, or when no schema
		// matches, it returns -1. Example: schemas [A, B, C] with the next point in B give 1.
		int nextPartIndex = -1;
		if (nextInfo != null && (nextInfo.getObjType().equals("table")
				|| nextInfo.getObjType().equals("partitiontable"))) {
			for (int i = 0; i < schemaList.size(); i++) {
				if (schemaList.get(i).getName().equals(nextInfo.getSourceSchema())) {
					return i;
				}
			}
		}
		return nextPartIndex;
	}

	public boolean breakingOrFaliure(TableInfo tableInfo, List<BreakPointInfo> breakInfos) {
		// Partition-table entries match on table name and schema, since their source name holds a
		// partition name in parentheses (see getPartitionName). Other entries are compared with
		// BreakPointInfo.equals, passing the TableInfo.
		boolean isInBreakInfo = false;
		BreakPointInfo breakInfo = null;
		for (int i = 0; i < breakInfos.size(); i++) {
			breakInfo = breakInfos.get(i);
			if (breakInfo.getObjType().equals("partitiontable")) {
				if (breakInfo.getTableName().equals(tableInfo.getSourceName())
						&& breakInfo.getSourceSchema().equals(tableInfo.getSchemaInfo().getName())) {
					isInBreakInfo = true;
					break;
				}
			} else {
				if (breakInfos.get(i).equals(tableInfo)) {
					isInBreakInfo = true;
					break;
				}
			}
		}
		return isInBreakInfo;
	}

	public List<TableInfo> getBreakSelTables(SchemaInfo schemaInfo, int currentPartIndex, int nextPartIndex,
			List<BreakPointInfo> currentList, List<BreakPointInfo> failureList, BreakPointInfo nextInfo) {
		// Trims one schema's tables for a resumed migration and writes the result back to the
		// schema as well.
		List<TableInfo> tableInfos = schemaInfo.getTableInfos();
		if (tableInfos == null) {
			return null;
		}
		List<TableInfo> selData = null;
		// A schema after the breakpoint schema, or any schema when there is no next point (-1),
		// keeps only tables listed as interrupted or failed. If none match, selData stays null and
		// the schema's list becomes null.
		if (currentPartIndex > nextPartIndex || currentPartIndex == -1) {
			for (int i = 0; i < tableInfos.size(); i++) {
				if (breakingOrFaliure(tableInfos.get(i), currentList)
						|| breakingOrFaliure(tableInfos.get(i), failureList)) {
					if (selData == null) {
						selData = new ArrayList<>();
					}
					selData.add(tableInfos.get(i));
				}
			}
			schemaInfo.setTableInfos(selData);
			tableInfos = selData;
		} else if (currentPartIndex == nextPartIndex) {
			for (int i = 0; i < tableInfos.size(); i++) {
				boolean isExist = false;
				if (nextInfo.getObjType().equals("partitiontable")) {
					if (nextInfo.getTableName().equals(tableInfos.get(i).getSourceName())
							&& nextInfo.getSourceSchema().equals(tableInfos.get(i).getSchemaInfo().getName())) {
						isExist = true;
					}
				} else if (nextInfo.equals(tableInfos.get(i))) {
					isExist = true;
				}
				if (isExist) {
					if (selData == null) {
						selData = new ArrayList<>();
					}
					for (int j = i; j < tableInfos.size(); j++) {
						selData.add(tableInfos.get(j));
					}
					break;
				} else {
					if (breakingOrFaliure(tableInfos.get(i), currentList)
							|| breakingOrFaliure(tableInfos.get(i), failureList)) {
						if (selData == null) {
							selData = new ArrayList<>();
						}
						selData.add(tableInfos.get(i));
					}
				}
			}
			schemaInfo.setTableInfos(selData);
			tableInfos = selData;
		}
		// When currentPartIndex is below nextPartIndex, neither branch runs and the schema's full
		// list is returned unchanged.
		return tableInfos;
	}

	public List<TableSpace> getSrcTableSpaces() {
		return getProject().getConvertionData().getSrcTableSpaces();
	}

	public void setSrcTableSpaces(List<TableSpace> authoritys) {
		getProject().getConvertionData().setSrcTableSpaces(authoritys);
	}

	public List<TableSpace> getDestTableSpaces() {
		return getProject().getConvertionData().getDestTableSpaces();
	}

	public void setDestTableSpaces(List<TableSpace> authoritys) {
		getProject().getConvertionData().setDestTableSpaces(authoritys);

	}

	public void fetchAutoIncrementCol() {
		// For database sources the project's auto-increment list is cleared and refilled with
		// every auto-increment column of the selected tables. For file sources the list from
		// createSourceFileConnection is kept, and columns only get their owning table linked.
		// getSelTables must not return null here.
		if (!(getSrcAcquire() instanceof DefaultFileMetaDataAcquire)) {
			project.getConvertionData().getAlterAutoIncrementInfos().clear();
		}
		for (TableInfo info : getSelTables()) {
			List<ColumnInfo> columns = info.getColumns();
			if (columns != null)
				for (ColumnInfo columnInfo : columns) {
					if (columnInfo.isAutoIncrement()) {
						columnInfo.setTableInfo(info);
						if (!(getSrcAcquire() instanceof DefaultFileMetaDataAcquire)) {
							project.getConvertionData().getAlterAutoIncrementInfos().add(columnInfo);
						}
					}
				}
		}
	}

	/**
	 * 批量获取表的列信息
	 * 
	 * @return String
	 */
	public String fetchAllColumns() {
		// Loads columns for all selected tables. It returns the mapping errors as one string, each
		// followed by a comma, then any message from the background tasks; the string is empty
		// when there are none.
		List<TableInfo> selTables = getSelTables();
		List tasks = new ArrayList(selTables.size());
		Map<String, TableInfo> cols = null;
		try {
			// Saved project columns keyed "schema.table". If they cannot be read, cols stays null
			// and the lookups below fall into their catch block.
			cols = DataObjectManager.getColumnsMap(project.getPath());
		} catch (Exception ex) {
		}
		StringBuffer strBuff = new StringBuffer();
		ColumnMappingObserver columnMappingObserver = new ColumnMappingObserver();
		// 表没有列信息时，先查询列信息
		for (TableInfo tmp : selTables) {
			if (tmp.getColumns().size() <= 0) {
				// Edited or non-common tables take their columns from the saved data, with the
				// primary key read from the source and the type mapping reapplied if it changed.
				// Any failure, including a missing entry, falls back to a live fetch plus mapping.
				if (tmp.isEdit() || !tmp.isCommon()) {
					try {
						tmp.setColumns(cols.get(tmp.getSchemaInfo().getName() + "." + tmp.getSourceName()).getColumns());
						tmp.setPrimarykey(fetchPrimaryKeys(tmp));
						if (getConvertionData().isTypeMappingChanged()) {
							Xdb2OscarMapUtil.loadTableColumn(getCurrentSourceConnInfo().getType(),
									getCurrentTargetConnInfo().getType(), tmp, getProject().getStypes());
						}
					} catch (Exception e) {
						fetchColumns(tmp);
						Xdb2OscarMapUtil.loadTableColumn(getCurrentSourceConnInfo().getType(),
								getCurrentTargetConnInfo().getType(), tmp, getProject().getStypes());
					}
				} else {
					// Common, unedited tables are loaded in parallel. Each LoadColumn task reports
					// to one shared observer, and the tasks run only after the loop ends.
					LoadColumn task = new LoadColumn(this, getCurrentSourceConnInfo().getType(), tmp);
					task.addObserver(columnMappingObserver);
					tasks.add(Executors.callable(task));
				}
			} else if (getConvertionData().isTypeMappingChanged()) {
				try {
					Xdb2OscarMapUtil.loadTableColumn(getCurrentSourceConnInfo().getType(),
							getCurrentTargetConnInfo().getType(), tmp, getProject().getStypes());
				} catch (ColumnTransformException e) {
					tmp.setMappingError(true);
					strBuff.append(e.getMessage());
					strBuff.append(",");
				}
			}
		}

		// The observer's message is read right after this call.
		ShentongThreadPool.invokeAllNormalTasks(tasks);

		if (columnMappingObserver.getMessage().length() > 0) {
			strBuff.append(columnMappingObserver.getMessage());
		}
		return strBuff.toString();
	}

	/**
	 * 批量获取其他对象列表
	 */
	public void fetchOtherObjects() {
		// 获取类型
		String type = getConvertionData().getSourceConnInfo().getType();

		List<TableInfo> tableInfos = null;
		List<SchemaInfo> schemeInfos = getSchemaInfos();
		// Loads checks, foreign keys, indexes, unique constraints and partitions for every table
		// of every schema, live from the source, and marks each loaded item checked. Triggers and
		// full-text indexes are loaded only when the source type is ShenTong.
		for (SchemaInfo schemaInfo : schemeInfos) {
			tableInfos = schemaInfo.getTableInfos();
			if (tableInfos == null || tableInfos.size() == 0) {
				continue;
			}
			for (TableInfo tableInfo : tableInfos) {

				List<CheckInfo> checkInfos = fetchChecks(tableInfo);
				if (checkInfos != null) {
					for (CheckInfo info : checkInfos) {
						info.setCheck(true);
					}
				}
				tableInfo.setCheckInfos(checkInfos);

				List<ForeignKey> fkInfos = fetchForeignKeys(tableInfo);
				if (fkInfos != null) {
					for (ForeignKey info : fkInfos) {
						info.setChecked(true);
					}
				}
				tableInfo.setForeignKeys(fkInfos);

				List<IndexInfo> indexInfos = fetchIndexes(tableInfo);
				if (indexInfos != null) {
					for (IndexInfo info : indexInfos) {
						info.setChecked(true);
					}
				}
				tableInfo.setIndexInfos(indexInfos);

				if (type.equals("ShenTong")) {
					List<Trigger> triggerInfos = fetchTriggers(tableInfo);
					if (triggerInfos != null) {
						for (Trigger info : triggerInfos) {
							info.setChecked(true);
						}
					}
					tableInfo.setTriggers(triggerInfos);
				}
				List<UniqueInfo> uniqueInfos = fetchUniqueInfos(tableInfo);
				if (uniqueInfos != null) {
					for (UniqueInfo info : uniqueInfos) {
						info.setChecked(true);
					}
				}
				tableInfo.setUniqueInfos(uniqueInfos);

				if (type.equals("ShenTong")) {
					List<FullIndexInfo> fullIndexInfos = fetchFullIndexInfos(tableInfo);
					if (fullIndexInfos != null) {
						for (FullIndexInfo info : fullIndexInfos) {
							info.setChecked(true);
						}
					}
					tableInfo.setFullIndexInfos(fullIndexInfos);
				}
				fetchPartitionInfo(tableInfo);
			}
		}
	}

	/**
	 * 从工程文件中批量获取其他对象列表，失败时从数据库获取
	 */
	public void fetchOtherObjectsFromPro() {
		// 获取类型
		String type = getConvertionData().getSourceConnInfo().getType();

		List<TableInfo> selTables = null;
		VTDNav vn = null;
		List<CheckInfo> currentCheckconstraints;
		List<ForeignKey> currentForeignKey;
		List<IndexInfo> currentIndexes;
		List<Trigger> currentTrigger;
		List<UniqueInfo> uniqueInfos;
		List<FullIndexInfo> fullIndexInfos;
		List<BreakPointInfo> currentList;
		List<BreakPointInfo> failureList;
		BreakPointInfo nextInfo;
		try {
			// Reads the saved object XML and the breakpoint lists first. If the XML cannot be
			// opened, the whole load falls back to fetchOtherObjects. The three breakpoint getters
			// catch their own errors and return null.
			vn = DataObjectManager.getVN(getProject().getPath() + File.separator + "otherdbobject.xml");
			currentList = this.getCurrentList();
			failureList = this.getFailureList();
			nextInfo = this.getNextInfo();
		} catch (Exception e) {
			fetchOtherObjects();
			return;
		}
		selTables = getSelTables();
		if (selTables == null || selTables.size() == 0) {
			return;
		}
		Hashtable<String, Integer> partitionTableHashtable = new Hashtable<String, Integer>();
		// Maps "schema.table" to its position in the selected list, for example HR.A to 0 and HR.B
		// to 1. checkInNextPart compares these positions to find tables after the breakpoint
		// table.
		for (int i = 0; i < selTables.size(); i++) {
			partitionTableHashtable.put(
					selTables.get(i).getSchemaInfo().getName() + "." + selTables.get(i).getSourceName(), i);
		}
		for (int key = 0; key < selTables.size(); key++) {
			TableInfo tableInfo = selTables.get(key);
			String currentSchemaName = tableInfo.getSchemaInfo().getName();
			String currentTableName = tableInfo.getSourceName();

			// Check
			currentCheckconstraints = null;
			// Each object kind is read from the XML for this table. On an exception only that kind
			// is fetched from the source, and every item found is marked checked.
			try {
				currentCheckconstraints = DataObjectManager.getCheckInfo(vn, currentSchemaName, tableInfo);
			} catch (Exception ex) {
				currentCheckconstraints = fetchChecks(tableInfo);
			}
			if (currentCheckconstraints != null) {
				for (CheckInfo info : currentCheckconstraints) {
					info.setCheck(true);
				}
			}
			tableInfo.setCheckInfos(currentCheckconstraints);

			// ForeignKey
			currentForeignKey = null;
			try {
				currentForeignKey = DataObjectManager.getForeignKeyInfo(vn, currentSchemaName, tableInfo);
			} catch (Exception e) {
				currentForeignKey = fetchForeignKeys(tableInfo);
			}
			if (currentForeignKey != null) {
				for (ForeignKey info : currentForeignKey) {
					info.setChecked(true);
				}
			}
			tableInfo.setForeignKeys(currentForeignKey);

			// Index
			currentIndexes = null;
			try {
				currentIndexes = DataObjectManager.getIndexInfo(vn, currentSchemaName, tableInfo);
			} catch (Exception e) {
				currentIndexes = fetchIndexes(tableInfo);
			}
			if (currentIndexes != null) {
				for (IndexInfo info : currentIndexes) {
					info.setChecked(true);
				}
			}
			tableInfo.setIndexInfos(currentIndexes);

			// Trigger
			if (type.equals("ShenTong")) {
				currentTrigger = null;
				try {
					currentTrigger = DataObjectManager.getTrigger(vn, currentSchemaName, tableInfo);
				} catch (Exception e) {
					currentTrigger = fetchTriggers(tableInfo);
				}
				if (currentTrigger != null) {
					for (Trigger info : currentTrigger) {
						info.setChecked(true);
						// Triggers also get tied to the table's own schema object.
						info.setSchemaInfo(tableInfo.getSchemaInfo());
					}
				}
				tableInfo.setTriggers(currentTrigger);
			}

			// unique
			uniqueInfos = null;
			try {
				uniqueInfos = DataObjectManager.getUnique(vn, currentSchemaName, tableInfo);
			} catch (Exception e) {
				uniqueInfos = fetchUniqueInfos(tableInfo);
			}
			if (uniqueInfos != null) {
				for (UniqueInfo info : uniqueInfos) {
					info.setChecked(true);
				}
			}
			tableInfo.setUniqueInfos(uniqueInfos);

			// fullindex
			if (type.equals("ShenTong")) {
				fullIndexInfos = null;
				try {
					fullIndexInfos = DataObjectManager.getFullIndexInfo(vn, currentSchemaName, tableInfo);
				} catch (Exception e) {
					fullIndexInfos = fetchFullIndexInfos(tableInfo);
				}
				if (fullIndexInfos != null) {
					for (FullIndexInfo info : fullIndexInfos) {
						info.setChecked(true);
					}
				}
				tableInfo.setFullIndexInfos(fullIndexInfos);

			}
			// Partitions are read from this table's XML path only if not already loaded. A read
			// error falls back to a live fetch, while an empty or missing saved result leaves the
			// table as it is.
			if (!tableInfo.isHasLoadPartitionInfo()) {
				try {
					PartitionInfo partitionInfos = DataObjectManager.getPartitionInfo(vn, tableInfo,
							"/component/schema[@sourceSchema='" + currentSchemaName + "']/table[@sourceName='"
									+ currentTableName + "']/partitionInfo/");
					if (partitionInfos != null && partitionInfos.getMainPartitions() != null
							&& partitionInfos.getMainPartitions().size() != 0) {
						// 过滤掉后续迁移表的分区信息
						if (this.project.isUseBreakPoint()) {
							convertToPartitionInfo(tableInfo, partitionInfos.getMainPartitions(),
									partitionTableHashtable, currentList, nextInfo, failureList);
						} else
							continue;
					}
				} catch (Exception e) {
					fetchPartitionInfo(tableInfo);

				}
			}
		}
	}

	// 根据断点信息设置分区的选中状态，并从中断和失败列表中移除已匹配的分区
	public void convertToPartitionInfo(TableInfo tableInfo, List<Partition> mainPartitions,
			Hashtable<String, Integer> partitionTableHashtable, List<BreakPointInfo> currentList, BreakPointInfo nextInfo,
			List<BreakPointInfo> failureList) {
		BreakPointInfo breakPointInfo = null;
		Partition partition = null;
		boolean isInnextPart = false;
		String currentSchemaName = tableInfo.getSchemaInfo().getName();
		String currentTableName = tableInfo.getSourceName();
		String objName = currentSchemaName + "." + currentTableName;
		boolean isExceptCurrentList = false;
		boolean isExceptFailureList = false;
		// True when this table comes after the breakpoint table in the selected list; in that case
		// every partition is checked.
		isInnextPart = checkInNextPart(objName, nextInfo, partitionTableHashtable);
		if (mainPartitions != null) {
			// Example: partitions P1, P2, P3, with P2 the next point and P1 in the failure list.
			// P1 is checked through the failure list, P2 as the next point, and P3 because
			// isInnextPart is now true.
			for (int i = 0; i < mainPartitions.size(); i++) {
				partition = mainPartitions.get(i);
				if (isInnextPart) {
					partition.setChecked(true);
					continue;
				}
				// 当断点信息正好是这个分区表的分区
				if (nextInfo != null && nextInfo.getObjType().equals("partitiontable")
						&& tableInfo.getSchemaInfo().getName().equals(nextInfo.getSourceSchema())
						&& partition.getPartitionName().equals(getPartitionName(nextInfo.getSourceName()))) {
					isInnextPart = true;
					partition.setChecked(true);
					continue;
				}
				// 断点信息在当前分区表之前的分区表
				// 如果是中断信息，就删除掉
				if (currentList != null) {
					for (int currentIndex = 0; currentIndex < currentList.size(); currentIndex++) {
						breakPointInfo = currentList.get(currentIndex);
						if (breakPointInfo != null && breakPointInfo.getObjType().equals("partitiontable")
								&& tableInfo.getSchemaInfo().getName().equals(breakPointInfo.getSourceSchema())
								&& partition.getPartitionName().equals(getPartitionName(breakPointInfo.getSourceName()))) {
							currentList.remove(currentIndex);
							isExceptCurrentList = true;
							break;
						}
					}
				}
				// 如果不是中断信息，就删除在失败信息
				if (!isExceptCurrentList && failureList != null) {
					for (int fIndex = 0; fIndex < failureList.size(); fIndex++) {
						breakPointInfo = failureList.get(fIndex);
						if (breakPointInfo != null && breakPointInfo.getObjType().equals("partitiontable")
								&& tableInfo.getSchemaInfo().getName().equals(breakPointInfo.getSourceSchema())
								&& partition.getPartitionName()
										.equals(getPartitionName(breakPointInfo.getSourceName()))) {
							failureList.remove(fIndex);
							isExceptFailureList = true;
							break;
						}
					}
				}
				// 不在断点信息中的分区表
				if (!isInnextPart && !isExceptCurrentList && !isExceptFailureList)
					continue;

				partition.setChecked(true);
				isExceptCurrentList = false;
				isExceptFailureList = false;
			}
		}
	}

	private String getPartitionName(String sourceName) {
		// Returns the text between the first "(" and the first ")", so ORDERS(P1) gives P1. The
		// name must contain both parentheses in that order, or substring throws.
		return sourceName.substring(sourceName.indexOf("(") + 1, sourceName.indexOf(")"));
	}

	private boolean checkInNextPart(String objName, BreakPointInfo nextInfo,
			Hashtable<String, Integer> partitionTableTable) {
		// Example: selected HR.A at 0, HR.B at 1 and HR.C at 2, with the next point in HR.B. HR.C
		// gives true; HR.A and HR.B give false. A null next point, a missing field, or a next
		// table not in the selected list gives false.
		if (nextInfo == null || nextInfo.getSourceSchema() == null || nextInfo.getSourceName() == null)
			return false;
		String nextObjName = nextInfo.getSourceSchema() + "." + nextInfo.getTableName();
		if (partitionTableTable == null)
			return false;
		if (partitionTableTable.get(nextObjName) == null)
			return false;
		// 当前表位于断点表之后
		return partitionTableTable.get(objName) > partitionTableTable.get(nextObjName) ? true : false;
	}

	/**
	 * 批量获取其他对象列表
	 * 
	 * @return String
	 */
	public String fetchOtherObjects(int targetState, final MigrationProgressPage progressPage) {
		String msg = null;
		// State 5 loads columns, rebuilds the auto-increment list and then the other objects.
		// State 6 loads only the other objects, and any other state does nothing. A new project
		// queries the source; a reopened one reads the saved XML first. Only state 5 returns a
		// message; the rest return null.
		switch (targetState) {
		case 5:// 获取单表
			msg = fetchAllColumns();
			fetchAutoIncrementCol();

			if (getProject().isNew()) {
				fetchOtherObjects();
			} else {
				fetchOtherObjectsFromPro();
			}

			break;
		case 6:// 获取其它对象
			if (getProject().isNew()) {
				fetchOtherObjects();
			} else {
				fetchOtherObjectsFromPro();
			}
			break;

		default:
			break;
		}

		return msg;

	}

	/**
	 * 加载check约束
	 * 
	 * @param tableInfo
	 * @return List<CheckInfo>
	 */
	public List<CheckInfo> fetchChecks(TableInfo tableInfo) {
		List<CheckInfo> checks = srcAcquire.fetchCheckInfos(tableInfo);
		// 默认支持的文件类型不需要转换check定义
		if (srcAcquire instanceof DefaultFileMetaDataAcquire) {
			return checks;
		}
		if (checks == null) {
			return null;
		}
		int size = checks.size();
		// Each check's definition is rebuilt in place, so the returned list is the reader's own
		// list, modified.
		for (int i = 0; i < size; i++) {
			ConvertUtil.setCheckDefinition(checks.get(i));
		}
		return checks;
	}

	/**
	 * 加载主键
	 * 
	 * @param tableInfo
	 * @return PrimaryKey
	 */
	public PrimaryKey fetchPrimaryKeys(TableInfo tableInfo) {
		return srcAcquire.fetchPrimaryKey(tableInfo);
	}

	/**
	 * 加载唯一约束
	 * 
	 * @param tableInfo
	 * @return List<UniqueInfo>
	 */
	public List<UniqueInfo> fetchUniqueInfos(TableInfo tableInfo) {
		List<UniqueInfo> uniques = srcAcquire.fetchUniqueInfo(tableInfo);
		// 默认支持的文件类型不需要转换unique定义
		if (srcAcquire instanceof DefaultFileMetaDataAcquire) {
			return uniques;
		}
		if (uniques == null) {
			return null;
		}
		int size = uniques.size();
		for (int i = 0; i < size; i++) {
			ConvertUtil.setUniqueDefinition(uniques.get(i));
		}
		return uniques;
	}

	/**
	 * 加载外键
	 * 
	 * @param tableInfo
	 * @return List<ForeignKey>
	 */
	public List<ForeignKey> fetchForeignKeys(TableInfo tableInfo) {
		List<ForeignKey> fKeys = srcAcquire.fetchForeignKey(tableInfo);
		// 默认支持的文件类型不需要转换foreignKey定义
		if (srcAcquire instanceof DefaultFileMetaDataAcquire) {
			return fKeys;
		}
		if (fKeys == null) {
			return null;
		}
		int size = fKeys.size();
		for (int i = 0; i < size; i++) {
			// When a target schema is set, every referenced schema is replaced by it before the
			// definition is rebuilt.
			if (getTargetSchema() != null) {
				fKeys.get(i).setRefSchemaName(getTargetSchema());
			}
			ConvertUtil.setForeignKeyDefinition(fKeys.get(i));
		}
		return fKeys;
	}

	/**
	 * 加载索引
	 * 
	 * @param tableInfo
	 * @return List<IndexInfo>
	 */
	public List<IndexInfo> fetchIndexes(TableInfo tableInfo) {
		List<IndexInfo> indexInfos = srcAcquire.fetchIndexInfos(tableInfo);
		// 默认支持的文件类型不需要转换index定义
		if (srcAcquire instanceof DefaultFileMetaDataAcquire) {
			return indexInfos;
		}
		if (indexInfos == null) {
			return null;
		}

		// 源库和目标库都是神通或KSTORE时，使用神通的索引定义
		if ((currentSourceConnInfo.getType().equals("ShenTong")
				|| currentSourceConnInfo.getType().equals("KSTORE"))
				&& currentTargetConnInfo != null && (currentTargetConnInfo.getType()
						.equals("ShenTong")
						|| currentTargetConnInfo.getType().equals("KSTORE"))) {
			int size = indexInfos.size();
			for (int i = 0; i < size; i++) {
				ConvertUtil.setShenTongIndexDefinition(indexInfos.get(i));
			}
		} else {
			int size = indexInfos.size();
			for (int i = 0; i < size; i++) {
				if (project.getConfigInfo().isMigStorage()) {
					ConvertUtil.setIndexDefinition(indexInfos.get(i));
				} else {
					ConvertUtil.setNoUsingIndexDefinition(indexInfos.get(i));
				}
			}
		}
		return indexInfos;
	}

	/**
	 * 加载触发器
	 * 
	 * @param tableInfo
	 * @return List<Trigger>
	 */
	public List<Trigger> fetchTriggers(TableInfo tableInfo) {
		return srcAcquire.fetchTriggersInfo(tableInfo.getSchemaInfo(), tableInfo);
	}

	/**
	 * 加载全文索引
	 * 
	 * @param tableInfo
	 * @return List<FullIndexInfo>
	 */
	public List<FullIndexInfo> fetchFullIndexInfos(TableInfo tableInfo) {
		return srcAcquire.fetchFullIndexInfos(tableInfo);
	}

	/**
	 * 检查该工程的数据库连接是否有改变
	 */
	public boolean checkConnection() {
		// True when either side has no previous info, or its current info differs from the
		// previous one by ConnectionInfo.equals. Once the previous infos are set, the current ones
		// must be non-null.
		return preSourceConnInfo == null
				|| (preSourceConnInfo != null && !currentSourceConnInfo.equals(preSourceConnInfo))
				|| preTargetConnInfo == null || (preTargetConnInfo != null && !currentTargetConnInfo.equals(preTargetConnInfo));
	}

	public void modifiedPrjState(String state) throws EncodingException, EOFException, EntityException,
			XPathParseException, ParseException, ModifyException, XPathEvalException, NavException, TranscodeException,
			IOException {
		// Updates the state stored under the current project's name, so the project must be set.
		projectManager.updatePrjState(project.getName(), state);
	}

	public void modifiedSavePwd(boolean isSave) {
		dbConnectionManager.setSavePWD(isSave);
	}

	/**
	 * 保存工程
	 * 
	 * @throws Exception
	 */
	public void saveProjectInfos(MigrationProgressPage progressPage) throws Exception {
		// Builds the preview helper from this project, the source type and the progress page's
		// controller, and stores it for getPreviewUtil. It then cancels the progress page action
		// toward the preview page and marks the project unfinished.
		PreviewUtil previewUtil = new PreviewUtil(getProject(), getCurrentSourceConnInfo().getType(),
				progressPage.getPageController());
		setPreviewUtil(previewUtil);
		progressPage.cancelAction(MigrationConstants.MIGRATION_PREVIEW_PAGE);
		modifiedPrjState(MigrationConstants.MigrationState.UnFinished.toString());
	}

	/**
	 * @param breakPointTransUtil
	 *            the breakPointTransUtil to set
	 */
	public void setBreakPointTransUtil(BreakPointTransUtil breakPointTransUtil) {
		this.breakPointTransUtil = breakPointTransUtil;
	}

	/**
	 * @return the breakPointTransUtil
	 */
	public BreakPointTransUtil getBreakPointTransUtil() {
		return breakPointTransUtil;
	}

	public Map<String, String> getThreadCountAndDateTime(Project project) {
		Map<String, String> result = null;
		try {
			// Reads the migration state file in the project folder; any error yields null.
			result = breakPointTransUtil.getThreadCountAndDateTime(
					project.getPath() + File.separator + MigrationConstants.migrationStateFileName);
		} catch (Exception e) {

		}
		return result;
	}

	public boolean isBreakInfoValid(Project project) {
		try {
			// Returns what isNullValueFile reports for the state file, and true when reading
			// fails.
			return breakPointTransUtil
					.isNullValueFile(project.getPath() + File.separator + MigrationConstants.migrationStateFileName);
		} catch (Exception e) {
			return true;
		}
	}

	public List<BreakPointInfo> getCurrentList() {
		// Each breakpoint getter reads the state file again on every call and returns null on any
		// error. fetchOtherObjectsFromPro reads all three once per load.
		try {
			return breakPointTransUtil
					.getCurrentList(project.getPath() + File.separator + MigrationConstants.migrationStateFileName);
		} catch (Exception e) {
			return null;
		}
	}

	public BreakPointInfo getNextInfo() {
		try {
			return breakPointTransUtil
					.getNextInfo(project.getPath() + File.separator + MigrationConstants.migrationStateFileName);
		} catch (Exception e) {
			return null;
		}
	}

	public List<BreakPointInfo> getFailureList() {
		try {
			return breakPointTransUtil
					.getFailureList(project.getPath() + File.separator + MigrationConstants.migrationStateFileName);
		} catch (Exception e) {
			return null;
		}
	}

	public void setPreviewUtil(PreviewUtil previewUtil) {
		this.previewUtil = previewUtil;
	}

	public PreviewUtil getPreviewUtil() {
		return previewUtil;
	}

	public List<SynonymInfo> fetchSynonymInfo(SchemaInfo schemaInfo) {
		List<SynonymInfo> synonymInfos = null;
		// Same file-or-reader rule as the other schema fetches.
		if (srcAcquire instanceof DefaultFileMetaDataAcquire) {
			synonymInfos = schemaInfo.getSynonyms();
		} else {
			synonymInfos = srcAcquire.fetchSynonymInfo(schemaInfo);
		}
		return synonymInfos;

	}

	public boolean fetchDBAAuthority() {
		return srcAcquire.fetchDBAAuthority();
	}

	public void acquireFromDatabase(List<SchemaInfo> schemaInfos) {

		List<Sequence> originalSequence = null;
		List<Sequence> currentSequence = null;
		// Refreshes each schema's selected sequences from the source. Only live sequences whose
		// source name matches a selected one are kept, in the order of the selected list. Example:
		// selected [S1, S2] and live [S2, S3, S1] give [S1, S2], and a selected name no longer
		// present is dropped. Both lists must be non-null.
		for (SchemaInfo schemaInfo : schemaInfos) {
			originalSequence = schemaInfo.getSequences();
			currentSequence = getSrcAcquire().fetchSequences(schemaInfo);
			List<Sequence> newSequence = new ArrayList<>();
			for (Sequence sequence : originalSequence) {
				for (Sequence tempSequence : currentSequence) {
					if (sequence.getSourceName().equals(tempSequence.getSourceName())) {
						newSequence.add(tempSequence);
					}
				}

			}
			schemaInfo.setSequences(newSequence);
		}

	}

	/**
	 * 从URL中抽取连接信息
	 * 
	 */
	private HashMap<String, String> fetchURL(String databaseType, String originJdbcUrl) {
		String host = "";
		String dbName = "";
		String regex1 = null;
		String regex2 = null;
		// Parses host and database name out of a JDBC URL with case-insensitive regular
		// expressions, using only the first match. When a pattern does not match, the value stays
		// an empty string.
		HashMap<String, String> header = new HashMap<String, String>();
		if (databaseType.equals("SQL Server")) {
			// SQL Server: the host is the text after // up to a colon, digits and another colon.
			// The database name is the text after :DatabaseName=.
			regex1 = "(?<=\\bjdbc:{1}\\S{0,65535}:{1}//)(\\S)*(?=:{1}\\d*:{1}\\S*\\b)";
			regex2 = "(?<=\\b:{1}DatabaseName={1})(\\S)*\\b";
			Pattern p = Pattern.compile(regex1, Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(originJdbcUrl);
			if (m.find()) {
				host = m.group();
			}

			Pattern p2 = Pattern.compile(regex2, Pattern.CASE_INSENSITIVE);
			Matcher m2 = p2.matcher(originJdbcUrl);
			if (m2.find()) {
				dbName = m2.group();
			}
		} else if (databaseType.equals("Oracle12c")
				|| databaseType.equals("Oracle8i")
				|| databaseType.equals("Oracle")) {

			regex1 = "(?<=\\bjdbc:{1}\\S{0,65535}@{1})(\\S)*(?=:{1}\\d*:{1}\\S*\\b)";
			regex2 = "(?<=\\b:\\@{1}\\S{0,65535}:{1}\\d{0,65535}:{1})(\\S)*\\b";

			Pattern p = Pattern.compile(regex1, Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(originJdbcUrl);
			if (m.find()) {
				host = m.group();
			}

			Pattern p2 = Pattern.compile(regex2, Pattern.CASE_INSENSITIVE);
			Matcher m2 = p2.matcher(originJdbcUrl);
			if (m2.find()) {
				dbName = m2.group();
			}
		}

		else {
			regex1 = "(?<=\\bjdbc:{1}\\S{0,65535}:{1}//)(\\S)*(?=:{1}\\d*\\b)";
			regex2 = "(?<=\\b/{1})(\\S)*\\b";

			Pattern p = Pattern.compile(regex1, Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(originJdbcUrl);
			if (m.find()) {
				host = m.group();
			}

			Pattern p2 = Pattern.compile(regex2, Pattern.CASE_INSENSITIVE);
			Matcher m2 = p2.matcher(originJdbcUrl);
			if (m2.find()) {
				dbName = m2.group();
			}
		}
		header.put("host", host);
		header.put("dbName", dbName);
		return header;
	}

}
