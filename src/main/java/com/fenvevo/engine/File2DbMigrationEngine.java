/*
 * Migration engine whose overridden hooks all have empty bodies or return null, so it opens no
 * connections and builds no executor.
 */
package com.fenvevo.engine;

import com.fenvevo.engine.execute.BaseExecutor;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.ConvertionData;
import com.fenvevo.util.MException;

import java.sql.Connection;

/**
 * 文件格式产生的数据，迁移到目标库时创建对应的迁移引擎
 *
 */
public class File2DbMigrationEngine extends DefaultMigrationEngine{

	public void migration(ConvertionData data, ConfigInfo info) throws MException {
		
	}

	@Override
	public BaseExecutor createExecutor() {
		// Callers get null here, just as they do from both connection factories below.
		return null;
	}

	@Override
	public Connection createSourceConnnection() {
		return null;
	}

	@Override
	public Connection createTargetConnection() {
		return null;
	}

	@Override
	public void closeSourceConnection() {
		
	}

	@Override
	public void closeTargetConnection() {
		
	}
}
