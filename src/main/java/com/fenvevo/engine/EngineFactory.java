/*
 * Builds the migration engine for a source and target by testing their type strings in a fixed
 * if-else chain, where the first matching pair wins. Each branch makes data sources for the
 * database ends from URL, user name and password. Some types use a c3p0 ComboPooledDataSource and
 * others a Jdbc3PoolingDataSource, and most Jdbc3PoolingDataSource targets get one driver property
 * set to false through setPropertity. File ends get no data source: their ConnectionInfo is cast
 * to FileInfo, whose file type picks the engine or whose file driver is handed to it. The same
 * configInfo is passed unchanged to whichever engine is built.
 */
package com.fenvevo.engine;

import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.ConnectionInfo;
import com.fenvevo.entity.FileInfo;
import com.fenvevo.jdbcx.Jdbc3PoolingDataSource;
import com.fenvevo.jdbcx.optional.PoolingDataSource;

import java.sql.SQLException;
import java.util.Properties;

/**
 * 创建引擎的工厂类
 *
 */
public class EngineFactory {

	/**
	 * 根据源节点数据和目标节点数据创建对应的迁移引擎
	 *
	 * @throws SQLException
	 */
	public static DefaultMigrationEngine getEngineInstance(ConnectionInfo source, ConnectionInfo target, ConfigInfo configInfo) throws SQLException {
		// Stays null when no branch below matches the type pair, so an unsupported combination
		// reaches the caller as a null engine rather than an exception.
		DefaultMigrationEngine engine = null;
		// These two locals are shared by all branches: each branch assigns only the data sources
		// its pair needs, and the other stays null.
		com.mchange.v2.c3p0.ComboPooledDataSource dataSource = null;
		PoolingDataSource poolingDataSource = null;
		// Branches are tested top to bottom and the first match wins, so a new pair must go before
		// any broader condition that would also match it. Each test calls equals on the literal,
		// so a null type string just fails the test; a null source or target object throws
		// NullPointerException.
		if ("Oracle".equals(source.getType()) && ("KSTORE".equals(target.getType()) || "ShenTong".equals(target.getType())) ) {
			//源节点
			dataSource = new ComboPooledDataSource();
			// The c3p0 pool is set up only with the JDBC URL and credentials here; every other
			// pool setting is left at the library default.
			dataSource.setJdbcUrl(source.getUrl());
			dataSource.setUser(source.getUserName());
			dataSource.setPassword(source.getPassword());

			//目标节点
			poolingDataSource = new Jdbc3PoolingDataSource();
			((Jdbc3PoolingDataSource)poolingDataSource).setUrl(target.getUrl());
			((Jdbc3PoolingDataSource)poolingDataSource).setUser(target.getUserName());
			((Jdbc3PoolingDataSource)poolingDataSource).setPassword(target.getPassword());
			// Only the target pool gets this Properties object, with one driver key set to false;
			// the source pool is left without it.
			Properties properties = new Properties();
			properties.setProperty("SENDBINARYTYPEASHEX", "false");
			poolingDataSource.setPropertity(properties);
			
			//源端是8i版本时使用单独的引擎
			if("Oracle8i".equals(source.getDetailType()))
				engine = new Oracle8i2KstoreMigrationEngine(dataSource, poolingDataSource, configInfo);
			else
				engine = new Oracle2KstoreMigrationEngine(dataSource, poolingDataSource, configInfo);
		} else if ("KSTORE".equals(source.getType()) && "KSTORE".equals(target.getType())) {

			//源节点
			poolingDataSource = new Jdbc3PoolingDataSource();
			((Jdbc3PoolingDataSource)poolingDataSource).setUrl(source.getUrl());
			((Jdbc3PoolingDataSource)poolingDataSource).setUser(source.getUserName());
			((Jdbc3PoolingDataSource)poolingDataSource).setPassword(source.getPassword());

			//目标节点
			PoolingDataSource targetPoolingDataSource = new Jdbc3PoolingDataSource();
			((Jdbc3PoolingDataSource)targetPoolingDataSource).setUrl(target.getUrl());
			((Jdbc3PoolingDataSource)targetPoolingDataSource).setUser(target.getUserName());
			((Jdbc3PoolingDataSource)targetPoolingDataSource).setPassword(target.getPassword());
			// As in the branch above, the property goes on the target pool only and the source
			// pool keeps its defaults.
			Properties properties = new Properties();
			properties.setProperty("SENDBINARYTYPEASHEX", "false");
			targetPoolingDataSource.setPropertity(properties);

			// Both sides here are Jdbc3PoolingDataSource instances, passed source first and target
			// second.
			engine = new Kstore2KstoreMigrationEngine(poolingDataSource, targetPoolingDataSource, configInfo);
		} else if ("ShenTong".equals(source.getType()) && "ShenTong".equals(target.getType())) {

			//源节点
			poolingDataSource = new Jdbc3PoolingDataSource();
			((Jdbc3PoolingDataSource)poolingDataSource).setUrl(source.getUrl());
			((Jdbc3PoolingDataSource)poolingDataSource).setUser(source.getUserName());
			((Jdbc3PoolingDataSource)poolingDataSource).setPassword(source.getPassword());

			//目标节点
			PoolingDataSource targetPoolingDataSource = new Jdbc3PoolingDataSource();
			((Jdbc3PoolingDataSource)targetPoolingDataSource).setUrl(target.getUrl());
			((Jdbc3PoolingDataSource)targetPoolingDataSource).setUser(target.getUserName());
			((Jdbc3PoolingDataSource)targetPoolingDataSource).setPassword(target.getPassword());
			Properties properties = new Properties();
			properties.setProperty("SENDBINARYTYPEASHEX", "false");
			targetPoolingDataSource.setPropertity(properties);

			// Same engine class as the branch above; only the tested type strings differ, so this
			// pair behaves exactly as Kstore2KstoreMigrationEngine does.
			engine = new Kstore2KstoreMigrationEngine(poolingDataSource, targetPoolingDataSource, configInfo);
		}
		else if ("ShenTong".equals(source.getType()) && "KSTORE".equals(target.getType())) {

			//源节点
			poolingDataSource = new Jdbc3PoolingDataSource();
			((Jdbc3PoolingDataSource)poolingDataSource).setUrl(source.getUrl());
			((Jdbc3PoolingDataSource)poolingDataSource).setUser(source.getUserName());
			((Jdbc3PoolingDataSource)poolingDataSource).setPassword(source.getPassword());

			//目标节点
			PoolingDataSource targetPoolingDataSource = new Jdbc3PoolingDataSource();
			((Jdbc3PoolingDataSource)targetPoolingDataSource).setUrl(target.getUrl());
			((Jdbc3PoolingDataSource)targetPoolingDataSource).setUser(target.getUserName());
			((Jdbc3PoolingDataSource)targetPoolingDataSource).setPassword(target.getPassword());
			Properties properties = new Properties();
			properties.setProperty("SENDBINARYTYPEASHEX", "false");
			targetPoolingDataSource.setPropertity(properties);

			// Again Kstore2KstoreMigrationEngine, now for the mixed pairing of the two types this
			// pool class serves; the next branch covers the reverse direction the same way.
			engine = new Kstore2KstoreMigrationEngine(poolingDataSource, targetPoolingDataSource, configInfo);
		}
		else if ("KSTORE".equals(source.getType()) && "ShenTong".equals(target.getType())) {

			//源节点
			poolingDataSource = new Jdbc3PoolingDataSource();
			((Jdbc3PoolingDataSource)poolingDataSource).setUrl(source.getUrl());
			((Jdbc3PoolingDataSource)poolingDataSource).setUser(source.getUserName());
			((Jdbc3PoolingDataSource)poolingDataSource).setPassword(source.getPassword());

			//目标节点
			PoolingDataSource targetPoolingDataSource = new Jdbc3PoolingDataSource();
			((Jdbc3PoolingDataSource)targetPoolingDataSource).setUrl(target.getUrl());
			((Jdbc3PoolingDataSource)targetPoolingDataSource).setUser(target.getUserName());
			((Jdbc3PoolingDataSource)targetPoolingDataSource).setPassword(target.getPassword());
			Properties properties = new Properties();
			properties.setProperty("SENDBINARYTYPEASHEX", "false");
			targetPoolingDataSource.setPropertity(properties);

			// Same wiring as the three branches above; with them, all four pairings of the two
			// Jdbc3PoolingDataSource types map to one engine class.
			engine = new Kstore2KstoreMigrationEngine(poolingDataSource, targetPoolingDataSource, configInfo);
		}
		
		else if ("MySQL".equals(source.getType()) && ("KSTORE".equals(target.getType()) || "ShenTong".equals(target.getType()))) {
			//源节点
			dataSource = new ComboPooledDataSource();
			dataSource.setJdbcUrl(source.getUrl());
			dataSource.setUser(source.getUserName());
			dataSource.setPassword(source.getPassword());

			//目标节点
			poolingDataSource = new Jdbc3PoolingDataSource();
			((Jdbc3PoolingDataSource)poolingDataSource).setUrl(target.getUrl());
			((Jdbc3PoolingDataSource)poolingDataSource).setUser(target.getUserName());
			((Jdbc3PoolingDataSource)poolingDataSource).setPassword(target.getPassword());
			Properties properties = new Properties();
			properties.setProperty("SENDBINARYTYPEASHEX", "false");
			poolingDataSource.setPropertity(properties);

			// This and the next two branches share one pattern: a c3p0 source, a
			// Jdbc3PoolingDataSource target with the property set, and an engine class picked by
			// the source type alone.
			engine = new Mysql2KstoreMigrationEngine(dataSource, poolingDataSource, configInfo);
		} 

		else if ("SQL Server".equals(source.getType()) && ("KSTORE".equals(target.getType()) || "ShenTong".equals(target.getType()))) {
			//源节点
			dataSource = new ComboPooledDataSource();
			dataSource.setJdbcUrl(source.getUrl());
			dataSource.setUser(source.getUserName());
			dataSource.setPassword(source.getPassword());

			//目标节点
			poolingDataSource = new Jdbc3PoolingDataSource();
			((Jdbc3PoolingDataSource)poolingDataSource).setUrl(target.getUrl());
			((Jdbc3PoolingDataSource)poolingDataSource).setUser(target.getUserName());
			((Jdbc3PoolingDataSource)poolingDataSource).setPassword(target.getPassword());
			Properties properties = new Properties();
			properties.setProperty("SENDBINARYTYPEASHEX", "false");
			poolingDataSource.setPropertity(properties);

			engine = new Mssql2KstoreMigrationEngine(dataSource, poolingDataSource, configInfo);
		} 
		else if ("IBM DB2".equals(source.getType()) && ("KSTORE".equals(target.getType()) || "ShenTong".equals(target.getType()))) {  
			//源节点
			dataSource = new ComboPooledDataSource();
			dataSource.setJdbcUrl(source.getUrl());
			dataSource.setUser(source.getUserName());
			dataSource.setPassword(source.getPassword());

			//目标节点
			poolingDataSource = new Jdbc3PoolingDataSource(); 
			((Jdbc3PoolingDataSource)poolingDataSource).setUrl(target.getUrl());
			((Jdbc3PoolingDataSource)poolingDataSource).setUser(target.getUserName());
			((Jdbc3PoolingDataSource)poolingDataSource).setPassword(target.getPassword());
			Properties properties = new Properties();
			properties.setProperty("SENDBINARYTYPEASHEX", "false");
			poolingDataSource.setPropertity(properties);

			engine = new DB22KstoreMigrationEngine(dataSource, poolingDataSource, configInfo);
		} 
		else if ("Oracle".equals(source.getType()) && "File".equals(target.getType())) {
			//源节点
			dataSource = new ComboPooledDataSource();
			dataSource.setJdbcUrl(source.getUrl());
			dataSource.setUser(source.getUserName());
			dataSource.setPassword(source.getPassword());
			
			// The target must be a FileInfo whenever its type is File, or this cast throws
			// ClassCastException. A file type of SQL picks the script engine, and any other value,
			// including null, picks the file engine. Both are given null as the target data
			// source.
			if("SQL".equals(((FileInfo) target).getFileType()))
				engine = new Oracle2KstoreScriptMigrationEngine(dataSource, null, configInfo);
			else
				engine = new Oracle2FileMigrationEngine(dataSource, null, configInfo);
		}
		else if(("ShenTong".equals(source.getType())||"KSTORE".equals(source.getType())) && "File".equals(target.getType())){
			//源节点
			poolingDataSource = new Jdbc3PoolingDataSource();
			((Jdbc3PoolingDataSource)poolingDataSource).setUrl(source.getUrl());
			((Jdbc3PoolingDataSource)poolingDataSource).setUser(source.getUserName());
			((Jdbc3PoolingDataSource)poolingDataSource).setPassword(source.getPassword());
			//目标节点
			FileInfo fileInfo = (FileInfo)target;
			// The explicit null check gives the same outcome as the literal-first test in the
			// branch above: a null or non-SQL file type falls through to
			// Kstore2FileMigrationEngine.
			if(fileInfo.getFileType()!=null && fileInfo.getFileType().equals("SQL")) 
				engine = new Kstore2KstoreScriptMigrationEngine(poolingDataSource, null, configInfo);
			else 
				engine = new Kstore2FileMigrationEngine(poolingDataSource, null, configInfo);
		}
		else if("MySQL".equals(source.getType()) && "File".equals(target.getType())){
			//源节点
			dataSource = new ComboPooledDataSource();
			dataSource.setJdbcUrl(source.getUrl());
			dataSource.setUser(source.getUserName());
			dataSource.setPassword(source.getPassword());
			// The target's file type is never read here, so this pair always gets
			// Mysql2FileMigrationEngine with a null target data source. The next two branches do
			// the same for their source types.
			engine = new Mysql2FileMigrationEngine(dataSource, null, configInfo);
		}
		else if("SQL Server".equals(source.getType()) && "File".equals(target.getType())){
			//源节点
			dataSource = new ComboPooledDataSource();
			dataSource.setJdbcUrl(source.getUrl());
			dataSource.setUser(source.getUserName());
			dataSource.setPassword(source.getPassword());
			//目标节点
			engine = new Mssql2FileMigrationEngine(dataSource, null, configInfo);
		}
		else if("IBM DB2".equals(source.getType()) && "File".equals(target.getType())){  
			//源节点
			dataSource = new ComboPooledDataSource();
			dataSource.setJdbcUrl(source.getUrl());
			dataSource.setUser(source.getUserName());
			dataSource.setPassword(source.getPassword());

			engine = new DB22FileMigrationEngine(dataSource, null, configInfo);
		}
		else if("File".equals(source.getType()) && "ShenTong".equals(target.getType())){
			//源节点
			FileInfo fileInfo = (FileInfo)source;
			//目标节点
			poolingDataSource = new Jdbc3PoolingDataSource();
			((Jdbc3PoolingDataSource)poolingDataSource).setUrl(target.getUrl());
			((Jdbc3PoolingDataSource)poolingDataSource).setUser(target.getUserName());
			((Jdbc3PoolingDataSource)poolingDataSource).setPassword(target.getPassword());
			Properties properties = new Properties();
			properties.setProperty("SENDBINARYTYPEASHEX", "false");
			poolingDataSource.setPropertity(properties);
			
			// The source must be a FileInfo, and its file driver takes the place of a source data
			// source. This is the only branch that tests for a File source, so a file source with
			// any other target type leaves the engine null.
			engine = new File2KstoreMigrationEngine(fileInfo.getFileDriver(), poolingDataSource, configInfo);
		}
		else if("Oracle".equals(target.getType()) && ("ShenTong".equals(source.getType())||"KSTORE".equals(source.getType()))){
			//源节点
			poolingDataSource = new Jdbc3PoolingDataSource();
			((Jdbc3PoolingDataSource)poolingDataSource).setUrl(source.getUrl());
			((Jdbc3PoolingDataSource)poolingDataSource).setUser(source.getUserName());
			((Jdbc3PoolingDataSource)poolingDataSource).setPassword(source.getPassword());
			
			//目标节点
			dataSource = new ComboPooledDataSource();
			dataSource.setJdbcUrl(target.getUrl());
			dataSource.setUser(target.getUserName());
			dataSource.setPassword(target.getPassword());
			
			// The Jdbc3PoolingDataSource goes first and the c3p0 pool second, matching the
			// engine's source and target argument order.
			engine = new Kstore2OracleMigrationEngine(poolingDataSource, dataSource, configInfo);
		}
		else if("DM V7".equals(source.getType()) && "ShenTong".equals(target.getType())){
			//源节点
			dataSource = new ComboPooledDataSource();
			dataSource.setJdbcUrl(source.getUrl());
			dataSource.setUser(source.getUserName());
			dataSource.setPassword(source.getPassword());

			//目标节点
			poolingDataSource = new Jdbc3PoolingDataSource();
			((Jdbc3PoolingDataSource)poolingDataSource).setUrl(target.getUrl());
			((Jdbc3PoolingDataSource)poolingDataSource).setUser(target.getUserName());
			((Jdbc3PoolingDataSource)poolingDataSource).setPassword(target.getPassword());
			Properties properties = new Properties();
			properties.setProperty("SENDBINARYTYPEASHEX", "false");
			poolingDataSource.setPropertity(properties);

			engine = new Dm2KstoreMigrationEngine(dataSource, poolingDataSource, configInfo);
		} else if ("ShenTong".equals(source.getType()) && "SQL Server".equals(target.getType())) {
			//源节点
			poolingDataSource = new Jdbc3PoolingDataSource();
			((Jdbc3PoolingDataSource)poolingDataSource).setUrl(source.getUrl());
			((Jdbc3PoolingDataSource)poolingDataSource).setUser(source.getUserName());
			((Jdbc3PoolingDataSource)poolingDataSource).setPassword(source.getPassword());
			
			//目标节点
			dataSource = new ComboPooledDataSource();
			dataSource.setJdbcUrl(target.getUrl());
			dataSource.setUser(target.getUserName());
			dataSource.setPassword(target.getPassword());
			
			// Same swapped wiring as the branch above, with the c3p0 pool serving as the target.
			engine = new Kstore2MyssqlMigrationEngine(poolingDataSource, dataSource, configInfo);
		} else if ("Kingbase".equals(source.getType()) && "ShenTong".equals(target.getType())) {
			//源节点
			dataSource = new ComboPooledDataSource();
			dataSource.setJdbcUrl(source.getUrl());
			dataSource.setUser(source.getUserName());
			dataSource.setPassword(source.getPassword());

			//目标节点
			poolingDataSource = new Jdbc3PoolingDataSource();
			((Jdbc3PoolingDataSource)poolingDataSource).setUrl(target.getUrl());
			((Jdbc3PoolingDataSource)poolingDataSource).setUser(target.getUserName());
			((Jdbc3PoolingDataSource)poolingDataSource).setPassword(target.getPassword());
			Properties properties = new Properties();
			properties.setProperty("SENDBINARYTYPEASHEX", "false");  
			poolingDataSource.setPropertity(properties);

			// Like the branches before it, this maps one more source type string to its own engine
			// class, with the usual c3p0 source and a configured Jdbc3PoolingDataSource target.
			engine = new KB2KstoreMigrationEngine(dataSource, poolingDataSource, configInfo);
		} else if ("KingbaseESV8".equals(source.getType()) && "ShenTong".equals(target.getType())) {
			//源节点
			dataSource = new ComboPooledDataSource();
			dataSource.setJdbcUrl(source.getUrl());
			dataSource.setUser(source.getUserName());
			dataSource.setPassword(source.getPassword());

			//目标节点
			poolingDataSource = new Jdbc3PoolingDataSource();
			((Jdbc3PoolingDataSource)poolingDataSource).setUrl(target.getUrl());
			((Jdbc3PoolingDataSource)poolingDataSource).setUser(target.getUserName());
			((Jdbc3PoolingDataSource)poolingDataSource).setPassword(target.getPassword());
			Properties properties = new Properties();
			properties.setProperty("SENDBINARYTYPEASHEX", "false");  
			poolingDataSource.setPropertity(properties);

			engine = new KB82KstoreMigrationEngine(dataSource, poolingDataSource, configInfo);
		}  else if ("PostgreSQL".equals(source.getType()) && "ShenTong".equals(target.getType())) {
			//源节点
			dataSource = new ComboPooledDataSource();
			dataSource.setJdbcUrl(source.getUrl());
			dataSource.setUser(source.getUserName());
			dataSource.setPassword(source.getPassword());

			//目标节点
			poolingDataSource = new Jdbc3PoolingDataSource();
			((Jdbc3PoolingDataSource)poolingDataSource).setUrl(target.getUrl());
			((Jdbc3PoolingDataSource)poolingDataSource).setUser(target.getUserName());
			((Jdbc3PoolingDataSource)poolingDataSource).setPassword(target.getPassword());

			// The target pool in this branch receives no Properties object, unlike the other
			// branches that write through Jdbc3PoolingDataSource.
			engine = new Postgresql2KstoreMigrationEngine(dataSource, poolingDataSource, configInfo);
		}
		// Callers must handle a null result, which comes back for any pair not listed above.
		return engine;
	}
}
