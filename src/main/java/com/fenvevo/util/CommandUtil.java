/*
 * Builds the source and target endpoints of a migration command and checks command parameters.
 * Database endpoints come from explicit parameters (operator type 3) or from a saved project
 * (operator type 2). Either way the database type is normalized to a fixed type string, a
 * connection is opened through ConnectionManager, and a metadata reader is chosen by that string
 * and attached to both the command and the ConnectionInfo. TEXT, CSV and EXCEL files get a
 * FileInfo carrying a file driver instead. The results are written into the project's conversion
 * data, where saveTypes later reads them. Call the source step before getDestConnection, because
 * createDestAcquire passes the target type to the source reader made by the source step.
 */
package com.fenvevo.util;

import com.fenvevo.command.BaseMigrationCmd;
import com.fenvevo.command.MigrationParameter;
import com.fenvevo.command.OscarImportFileCmd;
import com.fenvevo.driver.BaseDriver;
import com.fenvevo.driver.CsvDriver;
import com.fenvevo.driver.ExcelDriver;
import com.fenvevo.driver.TextDriver;
import com.fenvevo.driver.connection.ConnectionManager;
import com.fenvevo.entity.ConnectionInfo;
import com.fenvevo.entity.FileConfigInfo;
import com.fenvevo.entity.FileInfo;
import com.fenvevo.entity.Project;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.SourceTypesInfo;
import com.fenvevo.entity.TableInfo;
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
import com.fenvevo.reverse.acquire.OracleMetaDataAcquire;
import com.fenvevo.reverse.acquire.OscarMetaDataAcquire;
import com.fenvevo.reverse.acquire.PostgresqlMetaDataAcquire;
import com.fenvevo.reverse.acquire.TxtMetaDataAcquire;
import com.fenvevo.reverse.project.DBConnectionManager;
import com.fenvevo.reverse.project.DataObjectManager;
import com.fenvevo.ui.common.controller.PageController;
import com.fenvevo.util.typeMap.Xdb2OscarMapUtil;
import com.ximpleware.AutoPilot;
import com.ximpleware.EOFException;
import com.ximpleware.EncodingException;
import com.ximpleware.EntityException;
import com.ximpleware.NavException;
import com.ximpleware.ParseException;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;
import com.ximpleware.XPathParseException;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Its only instance state is the logger, so calls share nothing except the objects passed in.
 */
public class CommandUtil
{
  
	private Logger log = Logger.getLogger(CommandUtil.class);
	
	/**
	 * Mode values for getErrorListForSchemaOrTable: SCHEMA checks plain schema names, TABLE checks
	 * "owner.table" names.
	 */
	public static final int SCHEMA = 1;
	
	public static final int TABLE = 2;

	
	/**
	 * Fills a ConnectionInfo for the source, opens a connection, refines the detail type from the
	 * live server and attaches a source reader. SQLException from connecting is rethrown. Other
	 * exceptions are logged and the partly filled ConnectionInfo is still returned. With any
	 * operator type other than 2 or 3, an empty ConnectionInfo goes to ConnectionManager.
	 */
	public ConnectionInfo getSrcConnectionInfo(MigrationParameter parameter, DBConnectionManager manager, Project project, BaseMigrationCmd srcCmd) throws XPathParseException, XPathEvalException, NavException, SQLException {
		ConnectionInfo connInfo = new ConnectionInfo();
		// The port is parsed before the try, so an empty or non-numeric port throws
		// NumberFormatException to the caller. initDefPara supplies ports only for some types, and
		// types such as postgresql have no default there.
		if(3==parameter.getOperatorType()){
			connInfo.setHost(parameter.getSrcHost());
			connInfo.setPort(Integer.parseInt(parameter.getSrcPort()));
			connInfo.setServer(parameter.getSrcDbName());
			connInfo.setPassword(parameter.getSrcDbPwd());
			connInfo.setUserName(parameter.getSrcDbUserName());
			// getSrcDbType must be non-null here. An unlisted type leaves the type null, so no
			// reader is created below.
			if(parameter.getSrcDbType().equalsIgnoreCase("Oracle8i")){
				connInfo.setType("Oracle");
				connInfo.setDetailType("Oracle8i JDBC Driver");
				connInfo.setDriverType("Oracle8i JDBC Driver");
			}
			else if(parameter.getSrcDbType().equalsIgnoreCase("Oracle")){
				connInfo.setType("Oracle");
				connInfo.setDetailType("Oracle JDBC Driver");
				connInfo.setDriverType("Oracle JDBC Driver");
			}
			else if(parameter.getSrcDbType().equalsIgnoreCase("Oracle12c")){
				connInfo.setType("Oracle");
				connInfo.setDriverType("Oracle12c JDBC Driver");
			}
			else if(parameter.getSrcDbType().equalsIgnoreCase("sqlserver")){
				connInfo.setType("SQL Server");				
			}
			else if(parameter.getSrcDbType().equalsIgnoreCase("db2")){
				connInfo.setType("IBM DB2");				
			}
			else if(parameter.getSrcDbType().equalsIgnoreCase("mysql")){
				connInfo.setType("MySQL");				
				connInfo.setDriverType("MySQL8 JDBC Driver");
			}
			else if(parameter.getSrcDbType().equalsIgnoreCase("shentong")){
				connInfo.setType("ShenTong");				
			}
			else if(parameter.getSrcDbType().equalsIgnoreCase("kstore")){
				connInfo.setType("KSTORE");				
			}
			else if(parameter.getSrcDbType().equalsIgnoreCase("postgresql")){
				connInfo.setType("PostgreSQL");				
				connInfo.setDriverType("PostgreSQL JDBC Driver");
			}			
		}
		else if(2==parameter.getOperatorType()){
			 // Loads the source settings saved in the project. A non-empty user name or password
			 // given on the command replaces the saved one, and an empty one keeps it.
			 connInfo = manager.getSourceConnettionInfo(parameter.getProjectPath(), "");
			 if(parameter.getSrcDbUserName()!=null&&!"".equals(parameter.getSrcDbUserName())){
				 connInfo.setUserName(parameter.getSrcDbUserName());
			 }
			 if(parameter.getSrcDbPwd()!=null&&!"".equals(parameter.getSrcDbPwd())){
				 connInfo.setPassword(parameter.getSrcDbPwd());
			 }
			 // Saved projects may store the driver-specific spellings. They are folded into the
			 // single "Oracle" type that createSrcAcquire and saveTypes match on.
			 if(connInfo.getType()!=null){
				 if(connInfo.getType().equalsIgnoreCase("Oracle8i")){
					 connInfo.setType("Oracle");
					 connInfo.setDetailType("Oracle8i JDBC Driver");
					 connInfo.setDriverType("Oracle8i JDBC Driver");
				 }
				 else if(connInfo.getType().equalsIgnoreCase("Oracle")){
					 connInfo.setType("Oracle");
					 connInfo.setDetailType("Oracle JDBC Driver");
					 connInfo.setDriverType("Oracle JDBC Driver");
				 }
				 else if(connInfo.getType().equalsIgnoreCase("Oracle12c")){
						connInfo.setType("Oracle");
						connInfo.setDriverType("Oracle12c JDBC Driver");
					}
			 }
		}
		Connection conn = null;
		try {
			// If no connection comes back, no reader is attached. The ConnectionInfo is still
			// recorded in the project and the command below.
			conn = ConnectionManager.createConnection(connInfo);
			if(conn!=null){
				if(connInfo.getType() != null){
					// The server-reported detail type replaces the driver name set above.
					// saveTypes uses it in place of "Oracle" to choose the type-mapping template.
					if(connInfo.getType().equals("Oracle")){
						connInfo.setDetailType(ConnectionManager.getOracleDbType(conn));
						connInfo.setSourceCharSet(ConnectionManager.getOracleCharSet(conn));
					}else if(connInfo.getType().equals("KSTORE")){
						connInfo.setDetailType(ConnectionManager.getKstoreDbType(conn));
					}
				}
					
				createSrcAcquire(connInfo, conn, srcCmd);
				
			}
			// A Project created here is only a local one. The caller's reference is not changed,
			// so these settings reach only the command.
			if(project==null){
				project = new Project();
			}
			project.getConvertionData().setSrcIsFile(false);
			project.getConvertionData().setSourceConnInfo(connInfo);
			srcCmd.setCurrentSourceConnInfo(connInfo);
		} catch (SQLException e) {
			throw e;
		} catch(Exception ex){
			Handler.handleException(log, ex);
		}
		return connInfo;
	}
	
	/**
	 * Creates the source file endpoint. A reading driver is built for the file named in the
	 * parameters, and a matching metadata reader goes to the import command. The project is marked
	 * as having a file source even when no driver could be built. project and the file type must
	 * be non-null.
	 */
	public ConnectionInfo getSourceFileConnection(MigrationParameter parameter, DBConnectionManager manager, Project project, FileConfigInfo fileConfigInfo, OscarImportFileCmd oscarImportFileCmd) throws XPathParseException, XPathEvalException, NavException {
		FileInfo fileInfo = new FileInfo();
		fileInfo.setType("File");
		fileInfo.setFileType(parameter.getFileType());
		fileInfo.setFilePath(parameter.getFileName());
		BaseDriver fileDriver =null;
		DefaultFileMetaDataAcquire fileAcquire= null;
		// Only the exact upper-case spellings create a driver. A driver failure is logged, which
		// leaves fileDriver null and skips the reader step.
		if(parameter.getFileType().equals("TEXT")){
			try {
				fileDriver = new TextDriver(parameter.getFileName(), true, fileConfigInfo);
			} catch (Exception ex) {
				Handler.handleException(log, ex);
			}
		}else if(parameter.getFileType().equals("CSV")){
			try {
				fileDriver = new CsvDriver(parameter.getFileName(), true, fileConfigInfo);
			} catch (Exception ex) {
				Handler.handleException(log, ex);
			}
		}else if(parameter.getFileType().equals("EXCEL")){
			try {
				fileDriver = new ExcelDriver(parameter.getFileName(), true, fileConfigInfo);
			} catch (Exception ex) {
				Handler.handleException(log, ex);
			}
		}
		if(fileDriver!=null){
			String fileType = fileInfo.getFileType();
			// Because a driver exists only for an exact upper-case match above, these
			// case-insensitive tests always land on the same kind as the driver.
			if(fileType.equalsIgnoreCase("TEXT")){
				fileAcquire = new TxtMetaDataAcquire(fileDriver,fileConfigInfo);
			}else if(fileType.equalsIgnoreCase("CSV")){
				fileAcquire = new CsvMetaDataAcquire(fileDriver,fileConfigInfo);
			}else if(fileType.equalsIgnoreCase("EXCEL")){
				fileAcquire = new ExcelMetaDataAcquire(fileDriver,fileConfigInfo);
			}
			fileInfo.setFileDriver(fileDriver);
			oscarImportFileCmd.setSrcFileAcquire(fileAcquire);
		}

		// The same FileInfo serves as both the file descriptor and the source connection info, so
		// later code that reads the source ConnectionInfo sees type "File".
		project.getConvertionData().setSrcIsFile(true);
		project.getConvertionData().setSrcFileInfo(fileInfo);
		project.getConvertionData().setSourceConnInfo(fileInfo);
		oscarImportFileCmd.setCurrentSourceConnInfo(fileInfo);
		return fileInfo;
	}
	
	/**
	 * Creates the target file endpoint. Unlike the source side, the drivers are built without a
	 * file name and no metadata reader is attached. A null or unknown file type gives a FileInfo
	 * with no driver, but the project is still marked as having a file target.
	 */
	public ConnectionInfo getDestFileConnection(MigrationParameter parameter, DBConnectionManager manager, Project project, FileConfigInfo fileConfigInfo) throws XPathParseException, XPathEvalException, NavException {
		FileInfo fileInfo = new FileInfo();
		fileInfo.setType("File");
		fileInfo.setFileType(parameter.getFileType());
		fileInfo.setFilePath(parameter.getFileName());
		BaseDriver fileDriver =null;
		if(parameter.getFileType()!=null){
			if(parameter.getFileType().equals("TEXT")){
				try {
					fileDriver = new TextDriver(fileConfigInfo);
				} catch (Exception ex) {
					Handler.handleException(log, ex);
				}
			}else if(parameter.getFileType().equals("CSV")){
				try {
					fileDriver = new CsvDriver(fileConfigInfo);
				} catch (Exception ex) {
					Handler.handleException(log, ex);
				}
			}else if(parameter.getFileType().equals("EXCEL")){
				try {
					fileDriver = new ExcelDriver();
				} catch (Exception ex) {
					Handler.handleException(log, ex);
				}
			}
		}
		if(fileDriver!=null){
			fileInfo.setFileDriver(fileDriver);
		}
		project.getConvertionData().setDestIsFile(true);
		project.getConvertionData().setDestFileInfo(fileInfo);
		project.getConvertionData().setTargetConnInfo(fileInfo);
		return fileInfo;
	}
	
	/**
	 * Picks the source reader by exact, case-sensitive match on the normalized type. A type not
	 * listed here leaves the command's previous source reader in place, and the last line then
	 * copies that reader, or null, into connInfo. type must be non-null, and for "KSTORE" the
	 * detail type must be non-null too.
	 */
	public void createSrcAcquire(ConnectionInfo connInfo,Connection conn,BaseMigrationCmd cmd){
		String type =  connInfo.getType();
		
		if(type.equals("ShenTong")){
			cmd.setSrcAcquire(new OscarMetaDataAcquire(conn,null));
		}else if(type.equals("KSTORE")){
			if(connInfo.getDetailType().equals("KSTORE_V2.0"))
				cmd.setSrcAcquire(new KstoreV2MetaDataAcquire(conn,null));
			else
				cmd.setSrcAcquire(new KstoreMetaDataAcquire(conn,null));
		}else if(type.equals("Oracle")){
			cmd.setSrcAcquire(new OracleMetaDataAcquire(conn,null));
		}else if(type.equals("MySQL")){
			cmd.setSrcAcquire(new MysqlMetaDataAcquire(conn,null));
		}else if(type.equals("SQL Server")){
			cmd.setSrcAcquire(new MssqlMetaDataAcquire(conn,null));
		}else if(type.equals("IBM DB2")){
			cmd.setSrcAcquire(new DB2MetaDataAcquire(conn,null));
		}else if(type.equals("General JDBC")){
			cmd.setSrcAcquire(new JDBCMetaDataAcquire(conn,null));
		}else if(type.equals("DM V7")){
			cmd.setSrcAcquire(new DmMetaDataAcquire(conn,null));
		}else if(type.equals("Kingbase")){
			cmd.setSrcAcquire(new KBMetaDataAcquire(conn,null));
		}else if(type.equals("KingbaseESV8")){
			cmd.setSrcAcquire(new KBMetaDataAcquire(conn,null));
		}else if(type.equals("PostgreSQL")){
			cmd.setSrcAcquire(new PostgresqlMetaDataAcquire(conn,null));
		}
		connInfo.setAcquire(cmd.getSrcAcquire());
	}
	
	/**
	 * Picks the target reader in the same way, but from a shorter list of types. For any other
	 * type the command keeps its earlier target reader, and that reader is the one stored in
	 * connInfo.
	 */
	public void createDestAcquire(ConnectionInfo connInfo,Connection conn,BaseMigrationCmd cmd){
		String type =  connInfo.getType();
		if(type.equals("ShenTong")){
			cmd.setDestAcquire(new OscarMetaDataAcquire(conn,null));
		}else if(type.equals("KSTORE")){
			if(connInfo.getDetailType().equals("KSTORE_V2.0"))
				cmd.setDestAcquire(new KstoreV2MetaDataAcquire(conn,null));
			else
				cmd.setDestAcquire(new KstoreMetaDataAcquire(conn,null));
		}else if(type.equals("Oracle")){
			cmd.setDestAcquire(new OracleMetaDataAcquire(conn,null));
		}else if(type.equals("MySQL")){
			cmd.setDestAcquire(new MysqlMetaDataAcquire(conn,null));
		}else if(type.equals("SQL Server")){
			cmd.setDestAcquire(new MssqlMetaDataAcquire(conn,null));
		}else if(type.equals("IBM DB2")){
			cmd.setDestAcquire(new DB2MetaDataAcquire(conn,null));
		}else if(type.equals("General JDBC")){
			cmd.setDestAcquire(new JDBCMetaDataAcquire(conn,null));
		}
		// As in the window, the source reader learns the target type (sequence defaults, types);
		// a file source (-A in) has no reader.
		if (cmd.getSrcAcquire() != null)
			cmd.getSrcAcquire().setDestDbType(type);
		connInfo.setAcquire(cmd.getDestAcquire());
	}
	
	/**
	 * Target counterpart of getSrcConnectionInfo, with the same rethrow-or-log handling. A
	 * successful connection ends with createDestAcquire, which also tells the source reader the
	 * target type. In mode 3 an unlisted target type leaves the type null.
	 */
	public ConnectionInfo getDestConnection(MigrationParameter parameter, DBConnectionManager manager, Project project, BaseMigrationCmd destCmd) throws XPathParseException, XPathEvalException, NavException, SQLException {
		ConnectionInfo connInfo = new ConnectionInfo();
		if(3==parameter.getOperatorType()){
			connInfo.setHost(parameter.getDestHost());
			connInfo.setPort(Integer.parseInt(parameter.getDestPort()));
			connInfo.setServer(parameter.getDestDbName());
			connInfo.setPassword(parameter.getDestDbPwd());
			connInfo.setUserName(parameter.getDestDbUserName());
			if(parameter.getDestDbType().equalsIgnoreCase("oracle")){
				connInfo.setType("Oracle");
				connInfo.setDriverType("Oracle JDBC Driver");
			}
			else if(parameter.getDestDbType().equalsIgnoreCase("Oracle12c")){
				connInfo.setType("Oracle");
				connInfo.setDriverType("Oracle12c JDBC Driver");
			}
			else if(parameter.getDestDbType().equalsIgnoreCase("sqlserver")){
				connInfo.setType("SQL Server");				
			}
			else if(parameter.getDestDbType().equalsIgnoreCase("db2")){
				connInfo.setType("IBM DB2");				
			}
			else if(parameter.getDestDbType().equalsIgnoreCase("mysql")){
				connInfo.setType("MySQL");				
			}
			else if(parameter.getDestDbType().equalsIgnoreCase("shentong")){
				connInfo.setType("ShenTong");				
			}
			else if(parameter.getDestDbType().equalsIgnoreCase("kstore")){
				connInfo.setType("KSTORE");				
			}
		}
		else if(2==parameter.getOperatorType()){
			 connInfo = manager.getTargetConnettionInfo(parameter.getProjectPath(), "");
			 if(parameter.getDestDbUserName()!=null&&!"".equals(parameter.getDestDbUserName())){
				 connInfo.setUserName(parameter.getDestDbUserName());
			 }
			 if(parameter.getDestDbPwd()!=null&&!"".equals(parameter.getDestDbPwd())){
				 connInfo.setPassword(parameter.getDestDbPwd());
			 }
			 if(connInfo.getType()!=null){
				 // Here the first two spellings are matched case-sensitively while "Oracle12c" is
				 // not, so a saved "oracle8i" keeps its type unchanged.
				 if(connInfo.getType().equals("Oracle8i")){
					 connInfo.setType("Oracle");
					 connInfo.setDetailType("Oracle8i JDBC Driver");
					 connInfo.setDriverType("Oracle8i JDBC Driver");
				 }
				 else if(connInfo.getType().equals("Oracle")){
					 connInfo.setType("Oracle");
					 connInfo.setDetailType("Oracle JDBC Driver");
					 connInfo.setDriverType("Oracle JDBC Driver");
				 }
				 else if(connInfo.getType().equalsIgnoreCase("Oracle12c")){
						connInfo.setType("Oracle");
						connInfo.setDriverType("Oracle12c JDBC Driver");
					}
			 }
		}
		Connection conn = null;
		try {
			conn = ConnectionManager.createConnection(connInfo);
			if(conn!=null){
				// The type is not null-checked here. With a null type this call throws, the
				// general catch logs it, and the project and command are left without this target.
				if(connInfo.getType().equals("KSTORE")){
					connInfo.setDetailType(ConnectionManager.getKstoreDbType(conn));
				}
				createDestAcquire(connInfo, conn, destCmd);
			}
			if(project==null){
				project = new Project();
			}
			project.getConvertionData().setDestIsFile(false);
			project.getConvertionData().setTargetConnInfo(connInfo);
			destCmd.setCurrentTargetConnInfo(connInfo);
		} catch (SQLException e) {
			throw e;
		} catch(Exception ex){
			Handler.handleException(log, ex);
		}
		return connInfo;
	}
	
	
	/**
	 * Builds a SchemaInfo for one schema from the project's saved XML files: dbobject.xml for
	 * tables and other objects, column.xml for columns, and otherdbobject.xml for indexes and
	 * constraints. The flags include or skip each optional kind. Procedures and synonyms are
	 * loaded whatever the flags.
	 */
	public SchemaInfo getSchemaAllInfo(Project project,String schemaName,String projPathName,boolean withViews,boolean withMaterViews,boolean withIndexes,boolean withSequences,boolean withConstraints,boolean withPackages) throws EncodingException, EOFException, EntityException, XPathParseException, ParseException, IOException, NavException, XPathEvalException {
		SchemaInfo schemaInfo = new SchemaInfo();
		schemaInfo.setName(schemaName);
		
		VTDNav dbObjNav = DataObjectManager.getVN(projPathName + File.separator + "dbobject.xml");
		VTDNav fieldNav = DataObjectManager.getVN(projPathName + File.separator + "column.xml");	
		VTDNav otherDbObjNav = DataObjectManager.getVN(projPathName + File.separator + "otherdbobject.xml");

		List<TableInfo> tableInfos= DataObjectManager.getTableInfo(dbObjNav,schemaInfo);
		for(TableInfo tableInfo:tableInfos){
			// In column.xml a table's sourceName holds "schema.table". For example, schema "HR"
			// and table "EMP" select
			// /component/schema[@sourceSchema='HR']/table[@sourceName='HR.EMP']/column.
			String columnPath = "/component/schema[@sourceSchema='"+schemaName+"']/table[@sourceName='"+schemaName+"."+tableInfo.getSourceName()+"']/column";
			tableInfo.setColumns(DataObjectManager.getColumnInfo(fieldNav,columnPath));
			
			if(withIndexes){
				tableInfo.setIndexInfos(DataObjectManager.getIndexBySchNameAndTabName(otherDbObjNav,schemaName, tableInfo));
			}
			if(withConstraints){
				tableInfo.setCheckInfos(DataObjectManager.getCheckBySchNameAndTabName(otherDbObjNav,schemaName, tableInfo));
				tableInfo.setForeignKeys(DataObjectManager.getForeignKeyBySchNameAndTabName(otherDbObjNav,schemaName, tableInfo));
				tableInfo.setUniqueInfos(DataObjectManager.getUniqueBySchNameAndTabName(otherDbObjNav,schemaName, tableInfo));
			}
			
			// When a table maps to a schema other than the schema's migration name, that target
			// schema is stored on the project. Across several such tables, the last one in the
			// list wins.
			if (!tableInfo.getTargetSchema().equals(tableInfo.getSchemaInfo().getName4Mig())) {
				project.getConvertionData().setTargetSchema(tableInfo.getTargetSchema());
			}
		}
		schemaInfo.setTableInfos(tableInfos);
		
		if(withViews){
			schemaInfo.setViewInfos(DataObjectManager.getViewInfo(dbObjNav,schemaInfo));
		}
		if(withMaterViews){
			schemaInfo.setMaterViewsInfo(DataObjectManager.getMaterViewInfo(dbObjNav,schemaInfo));
			schemaInfo.setMViewLogs(DataObjectManager.getMaterViewLog(dbObjNav,schemaInfo));
		}
		if(withSequences){
			schemaInfo.setSequences(DataObjectManager.getSequencesInfo(dbObjNav,schemaInfo));
		}
		schemaInfo.setProcedures(DataObjectManager.getProceduresInfo(dbObjNav,schemaInfo));
		schemaInfo.setSynonyms(DataObjectManager.getSynonymInfo(dbObjNav,schemaInfo));
		if(withPackages){
			schemaInfo.setPackages(DataObjectManager.getPackagesInfo(dbObjNav,schemaInfo));
		}
		return schemaInfo;
	}
	
	/**
	 * Returns true when the XPath finds at least one schema element whose sourceSchema equals the
	 * name exactly. Case is compared as given.
	 */
	public boolean checkSchema(VTDNav schNav,String schemaName) throws XPathParseException, XPathEvalException, NavException {
		boolean flag = false;
		AutoPilot ap = new AutoPilot();
		String schTest = "/component/schema[@sourceSchema='"+schemaName+"']";
		ap.selectXPath(schTest);
		ap.bind(schNav);
		if(ap.evalXPath()!=-1)
			flag = true;			
		return flag;
	}
	
	/**
	 * Both names are upper-cased before matching, so the saved attributes must be upper case to be
	 * found. Here sourceName is the bare table name.
	 */
	public boolean checkTable(VTDNav tabNav,String ownerName,String tableName) throws XPathParseException, XPathEvalException, NavException {
		boolean flag = false;
		AutoPilot ap = new AutoPilot();
		String tabTest = "/component/schema[@sourceSchema='"+ownerName.toUpperCase()+"']/table[@sourceName='"+tableName.toUpperCase()+"']";
		ap.selectXPath(tabTest);
		ap.bind(tabNav);
		if(ap.evalXPath()!=-1)
			flag = true;			
		return flag;
	}
	
	
	/**
	 * Returns the requested schemas or tables that dbobject.xml does not describe, keeping the
	 * input order. A mode other than SCHEMA or TABLE returns an empty list.
	 */
	public List<String> getErrorListForSchemaOrTable(Vector<String> objList,int mode,MigrationParameter parameter) throws XPathParseException, XPathEvalException, NavException, EOFException, ParseException, IOException{
		List<String> errorObjList = new ArrayList<String>();
		VTDNav dbObjNav = DataObjectManager.getVN(parameter.getProjectPath() + File.separator + "dbobject.xml");
		switch(mode){
		case SCHEMA:
			for(String schema: objList){
				// Each check gets its own cloned navigator, so one XPath evaluation leaves no
				// cursor position for the next.
				if(!checkSchema(dbObjNav.cloneNav(),schema)){
					errorObjList.add(schema);
				}
			}
			break;
		case TABLE:
			String[] name = null;
			for(String table: objList){
				// Entries must contain a dot. "HR.EMP" checks owner HR and table EMP, and "A.B.C"
				// checks A and B and ignores C. An entry without a dot throws
				// ArrayIndexOutOfBoundsException.
				name = table.split("\\.");
				if(!checkTable(dbObjNav.cloneNav(),name[0],name[1])){
					errorObjList.add(table);
				}
			}
			break;
		}
		return errorObjList;
	}
	
	/**
	 * Builds the project's source-type map from the system mapping template chosen by source and
	 * target type. Row column 8 holds a SourceTypesInfo. If loading fails, the error is logged and
	 * an empty map is stored.
	 */
	public void saveTypes(ConnectionInfo sourceInfo, ConnectionInfo destInfo, PageController controller, MigrationParameter parameter,Project project){
		Map<String, SourceTypesInfo> stypesMap = new HashMap<String, SourceTypesInfo>();
		Object[][] tempDatas = null;
		try {
			
			String mappingTypeRoot = null;
			String sourceType = sourceInfo.getType();
			String serviceType = sourceInfo.getDetailType();
			// The server detail type set by getSrcConnectionInfo selects a version-specific
			// template for Oracle sources.
			if (sourceType.equals("Oracle") && serviceType != null){
				sourceType = serviceType;
			}
			mappingTypeRoot = Xdb2OscarMapUtil.getMapTypeRoot(sourceType, destInfo.getType());
			tempDatas = Xdb2OscarMapUtil.loadSystemMappingTemplate(mappingTypeRoot,
					controller.getProject().isNew(), parameter.getProjectPath());
		} catch (Exception e) {
			Handler.handleThrowable(log, e);
			tempDatas = new Object[0][];
		}
		SourceTypesInfo sourceType = null;
		// For the listed type names the key is the id rather than the name, so several template
		// rows sharing a name each keep an entry. Keyed by name, later rows would overwrite
		// earlier ones in the HashMap. Any other name is keyed by name, and the last row with that
		// name wins.
		if ("Oracle".equals(sourceInfo.getType())) {
			for (int i = 0; i < tempDatas.length; i++) {
				sourceType = (SourceTypesInfo) tempDatas[i][8];
				if ("NUMBER".equals(sourceType.getSname())
						|| "FLOAT".equals(sourceType.getSname())
						|| "NVARCHAR2".equals(sourceType.getSname())) {
					stypesMap.put(sourceType.getId(), sourceType);
				}else {
					stypesMap.put(sourceType.getSname(), sourceType);
				}
			}
		}else if ("SQL Server".equals(project.getConvertionData().getSourceConnInfo().getType())) {
			for (int i = 0; i < tempDatas.length; i++) {
				sourceType = (SourceTypesInfo) tempDatas[i][8];
				if ("DECIMAL".equals(sourceType.getSname())
						|| "NUMERIC".equals(sourceType.getSname())
						|| "FLOAT".equals(sourceType.getSname())) {
					stypesMap.put(sourceType.getId(), sourceType);
				}else {
					stypesMap.put(sourceType.getSname(), sourceType);
				}
			}
		}else if ("MySQL".equals(controller.getProject().getConvertionData().getSourceConnInfo().getType())) {
			for (int i = 0; i < tempDatas.length; i++) {
				sourceType = (SourceTypesInfo) tempDatas[i][8];
				if ("DECIMAL".equals(sourceType.getSname())
									|| "VARCHAR".equals(sourceType.getSname())
									|| "VARBINARY".equals(sourceType.getSname())
									|| "BLOB".equals(sourceType.getSname())
									|| "TEXT".equals(sourceType.getSname())) {
					stypesMap.put(sourceType.getId(), sourceType);
				}else {
					stypesMap.put(sourceType.getSname(), sourceType);
				}
			}
		}else if ("IBM DB2".equals(project.getConvertionData().getSourceConnInfo().getType())) {
			for (int i = 0; i < tempDatas.length; i++) {
				sourceType = (SourceTypesInfo) tempDatas[i][8];
				if ("DECIMAL".equals(sourceType.getSname())
						|| "VARCHAR".equals(sourceType.getSname())
						|| "VARGRAPHIC".equals(sourceType.getSname())) {
					stypesMap.put(sourceType.getId(), sourceType);
				}else {
					stypesMap.put(sourceType.getSname(), sourceType);
				}
			}
		}else if ("PostgreSQL".equals(project.getConvertionData().getSourceConnInfo().getType())) {
			for (int i = 0; i < tempDatas.length; i++) {
				sourceType = (SourceTypesInfo) tempDatas[i][8];
				if ("DECIMAL".equals(sourceType.getSname())
						|| "NUMERIC".equals(sourceType.getSname())
						|| "CHARACTER VARYING".equals(sourceType.getSname())
						|| "VARCHAR".equals(sourceType.getSname())
						|| "TEXT".equals(sourceType.getSname())
						|| sourceType.getSname().startsWith("TIME")) {
					stypesMap.put(sourceType.getId(), sourceType);
				}else {
					stypesMap.put(sourceType.getSname(), sourceType);
				}
			}
		} else if ("Oracle".equals(project.getConvertionData().getTargetConnInfo().getType())) {
			for (int i = 0; i < tempDatas.length; i++) {
				sourceType = (SourceTypesInfo) tempDatas[i][8];
				if ("NUMERIC".equals(sourceType.getSname())) {
					stypesMap.put(sourceType.getId(), sourceType);
				} else {
					stypesMap.put(sourceType.getSname(), sourceType);
				}
			}
		}
		else {
			for (int i = 0; i < tempDatas.length; i++) {
				sourceType = (SourceTypesInfo) tempDatas[i][8];
				stypesMap.put(sourceType.getSname(), sourceType);
			}
		}
		project.setStypes(stypesMap);
	}
	
	/**
	 * Fills empty or null connection parameters with per-type defaults and never replaces a value
	 * that was given. The host becomes "localhost" for any type. Default ports, user names and
	 * database names exist only for the source types listed and for the two target types. Other
	 * types must bring their own port before getSrcConnectionInfo or getDestConnection parses it.
	 */
	public void initDefPara(MigrationParameter parameter){
		    	if(null==parameter.getSrcHost()||"".equals(parameter.getSrcHost())){
		    		parameter.setSrcHost("localhost");
		    	}
		    	if(null==parameter.getDestHost()||"".equals(parameter.getDestHost())){
		    		parameter.setDestHost("localhost");
		    	}
		    	if("oracle".equalsIgnoreCase(parameter.getSrcDbType())){
		    		if(null==parameter.getSrcPort()||"".equals(parameter.getSrcPort())){
		    			parameter.setSrcPort("1521");
		    		}
		    		if(null==parameter.getSrcDbUserName()||"".equals(parameter.getSrcDbUserName())){
		    			parameter.setSrcDbUserName("system");
		    		}
		    		if(null==parameter.getSrcDbName()||"".equals(parameter.getSrcDbName())){
		    			parameter.setSrcDbName("orcl");
		    		}
		    	}
		    	else if("shentong".equalsIgnoreCase(parameter.getSrcDbType())){
		    		if(null==parameter.getSrcPort()||"".equals(parameter.getSrcPort())){
		    			parameter.setSrcPort("2003");
		    		}
		    		if(null==parameter.getSrcDbUserName()||"".equals(parameter.getSrcDbUserName())){
		    			parameter.setSrcDbUserName("sysdba");
		    		}
		    		if(null==parameter.getSrcDbName()||"".equals(parameter.getSrcDbName())){
		    			parameter.setSrcDbName("osrdb");
		    		}
		    	}
		    	else if("kstore".equalsIgnoreCase(parameter.getSrcDbType())){
		    		if(null==parameter.getSrcPort()||"".equals(parameter.getSrcPort())){
		    			parameter.setSrcPort("2003");
		    		}
		    		if(null==parameter.getSrcDbUserName()||"".equals(parameter.getSrcDbUserName())){
		    			parameter.setSrcDbUserName("kstore");
		    		}
		    		if(null==parameter.getSrcDbName()||"".equals(parameter.getSrcDbName())){
		    			parameter.setSrcDbName("kstore");
		    		}
		    	}
		    	else if("mysql".equalsIgnoreCase(parameter.getSrcDbType())){
		    		if(null==parameter.getSrcPort()||"".equals(parameter.getSrcPort())){
		    			parameter.setSrcPort("3306");
		    		}
		    		if(null==parameter.getSrcDbUserName()||"".equals(parameter.getSrcDbUserName())){
		    			parameter.setSrcDbUserName("root");
		    		}
		    	}
		    	else if("sqlserver".equalsIgnoreCase(parameter.getSrcDbType())){
		    		if(null==parameter.getSrcPort()||"".equals(parameter.getSrcPort())){
		    			parameter.setSrcPort("1433");
		    		}
		    		if(null==parameter.getSrcDbUserName()||"".equals(parameter.getSrcDbUserName())){
		    			parameter.setSrcDbUserName("sa");
		    		}
		    	}
		    	else if("db2".equalsIgnoreCase(parameter.getSrcDbType())){
		    		if(null==parameter.getSrcPort()||"".equals(parameter.getSrcPort())){
		    			parameter.setSrcPort("50000");
		    		}
		    		if(null==parameter.getSrcDbUserName()||"".equals(parameter.getSrcDbUserName())){
		    			parameter.setSrcDbUserName("db2admin");
		    		}
		    	}
		    	if("shentong".equalsIgnoreCase(parameter.getDestDbType())){
		    		if(null==parameter.getDestPort()||"".equals(parameter.getDestPort())){
		    			parameter.setDestPort("2003");
		    		}
		    		if(null==parameter.getDestDbUserName()||"".equals(parameter.getDestDbUserName())){
		    			parameter.setDestDbUserName("sysdba");
		    		}
		    		if(null==parameter.getDestDbName()||"".equals(parameter.getDestDbName())){
		    			parameter.setDestDbName("osrdb");
		    		}
		    	}else if("kstore".equalsIgnoreCase(parameter.getDestDbType())){
		    		if(null==parameter.getDestPort()||"".equals(parameter.getDestPort())){
		    			parameter.setDestPort("2003");
		    		}
		    		if(null==parameter.getDestDbUserName()||"".equals(parameter.getDestDbUserName())){
		    			parameter.setDestDbUserName("kstore");
		    		}
		    		if(null==parameter.getDestDbName()||"".equals(parameter.getDestDbName())){
		    			parameter.setDestDbName("kstore");
		    		}
		    	}
	}
	
	/**
	 * Accepts a column separator only if the FileColDivOperator lookup recognizes it. Null or
	 * empty is rejected.
	 */
	public static boolean checkColDivOpr(String colDivOpr,MigrationParameter parameter){
		if(colDivOpr==null||"".equals(colDivOpr)){
			return false;
		}else if(MigrationConstants.FileColDivOperator.getFileDivOperatorByOperator(colDivOpr)!=null){
			return true;
		}
		return false;
		
	}
	
	/**
	 * Returns the separator to use, not a flag. Null or empty comes back unchanged, and an
	 * unrecognized value comes back as null. The escaped literals match text typed with real
	 * backslashes: the four characters \r\n become the CRLF operator.
	 */
	public static String checkRowDivOpr(String rowDivOpr,MigrationParameter parameter){
		if(rowDivOpr==null||"".equals(rowDivOpr)){
			return rowDivOpr;
		}
		if("\\r\\n".equals(rowDivOpr)){
			rowDivOpr = MigrationConstants.FileRowDivOperator.FILE_DIV_CRLF.getFileDivOperator();
		}else if("\\r".equals(rowDivOpr)){
			rowDivOpr = MigrationConstants.FileRowDivOperator.FILE_DIV_CR.getFileDivOperator();
		}else if("\\n".equals(rowDivOpr)){
			rowDivOpr = MigrationConstants.FileRowDivOperator.FILE_DIV_LF.getFileDivOperator();
		}else if(MigrationConstants.FileRowDivOperator.getFileDivOperatorByOperator(rowDivOpr)==null){
			rowDivOpr=null;
		}
		return rowDivOpr;
	}
	
	/**
	 * Only "gbk" and "utf8" pass, in any case, so a hyphenated spelling such as "utf-8" is
	 * rejected.
	 */
	public static boolean checkCharSet(String charSet,MigrationParameter parameter){
		if(charSet==null||"".equals(charSet)){
			return false;
		}else if("gbk".equalsIgnoreCase(charSet)||"utf8".equalsIgnoreCase(charSet)){
			return true;
		}
		return false;
	}
	
	/**
	 * Parses "yyyy-MM-dd HH:mm" and returns null for empty or unparsable text. The formatter is
	 * lenient by default, so a month of 13 rolls into the following year. Text after the minutes
	 * is ignored. A new formatter per call means no SimpleDateFormat instance is shared.
	 */
	public static Date checkDate(String dateStr,MigrationParameter parameter){
		if(dateStr==null||"".equals(dateStr)){
			return null;
		}
		else{
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");   
			Date date = null;	    
		    try{   
		       date = formatter.parse(dateStr);
		    }catch(java.text.ParseException e){   
		       return null;
		    }  
		    return date;
		}
	}
	
	/**
	 * Note the order: maxValue comes before minValue. "all", "?" and "*" mean any value. Otherwise
	 * the number must lie in the inclusive range: with max 23 and min 0, "23" passes and "24"
	 * fails. Non-numeric text throws NumberFormatException.
	 */
	public static boolean checkCycleDate(String cycleDateStr,MigrationParameter parameter,int maxValue,int minValue){
		if(cycleDateStr==null||"".equals(cycleDateStr)||maxValue<minValue){
			return false;
		}else if("all".equalsIgnoreCase(cycleDateStr)||"?".equals(cycleDateStr)||"*".equals(cycleDateStr)){
			return true;
		}
		else{
			if((Integer.valueOf(cycleDateStr)>=minValue)&&(Integer.valueOf(cycleDateStr)<=maxValue)){
				return true;
			}
			return false;
		}
	}
	/**
	 * Same as checkCycleDate except that "?" is not accepted as a wildcard and falls through to
	 * the number parse.
	 */
	public static boolean checkCycleDateWithoutQuestion(String cycleDateStr,MigrationParameter parameter,int maxValue,int minValue){
		if(cycleDateStr==null||"".equals(cycleDateStr)||maxValue<minValue){
			return false;
		}else if("all".equalsIgnoreCase(cycleDateStr)||"*".equals(cycleDateStr)){
			return true;
		}
		else{
			if((Integer.valueOf(cycleDateStr))>=minValue&&(Integer.valueOf(cycleDateStr)<=maxValue)){
				return true;
			}
			return false;
		}
	}
	/**
	 * Accepts each table mode either as its number or as its name, with names in any case:
	 * 1/create, 2/overload, 3/append.
	 */
	public static boolean checkTableMode(String tableMode,MigrationParameter parameter){
		if(tableMode==null||"".equals(tableMode)){
			return false;
		}else if("1".equals(tableMode)||"create".equalsIgnoreCase(tableMode)){
			return true;
		}
		else if("2".equals(tableMode)||"overload".equalsIgnoreCase(tableMode)){
			return true;
		}
		else if("3".equals(tableMode)||"append".equalsIgnoreCase(tableMode)){
			return true;
		}
		return false;
	}
	
	/**
	 * Valid only when the FileTextQualifier lookup recognizes the value.
	 */
	public static boolean checkTextQualifier(String textQualifier,MigrationParameter parameter){
		if(textQualifier==null||"".equals(textQualifier)){
			return false;
		}else if(MigrationConstants.FileTextQualifier.getFileDivOperatorByOperator(textQualifier)!=null){
			return true;
		}
		return false;
	}
	
	/**
	 * fileType must be non-null. Any case passes here, but getSourceFileConnection builds a driver
	 * only for the exact upper-case spellings.
	 */
	public static boolean checkFileType(String fileType){
		if(fileType.equalsIgnoreCase("TEXT")||
				fileType.equalsIgnoreCase("EXCEL")||
				fileType.equalsIgnoreCase("CSV")){
			return true;
		}
		return false;
	}
	
	/**
	 * True for any existing path, directory or file, relative to the working directory when not
	 * absolute.
	 */
	public static boolean checkFileExist(String fileName){
		if(fileName==null||"".equals(fileName)){
			return false;
		}else{
			File file  =new File(fileName);
			return file.exists();
		}
	}
	
	/**
	 * Boolean.valueOf(String) is true only for "true" in any case and false for everything else,
	 * null included.
	 */
	public static boolean checkTopRowAsColNames(String topRowAsColumnNames){
		boolean topRowFlag =false;
		try{
			topRowFlag =  Boolean.valueOf(topRowAsColumnNames);
		}
		catch(Exception e){
			topRowFlag = false ;
		}
		return topRowFlag;
	}
}
