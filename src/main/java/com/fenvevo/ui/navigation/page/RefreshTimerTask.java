package com.fenvevo.ui.navigation.page;

import com.fenvevo.entity.MigrationStatus;
import com.fenvevo.ui.navigation.tableModel.MigrationExecTableModel;
import com.fenvevo.ui.navigation.tableModel.ThreadTaskTableModel;
import com.fenvevo.util.ConvertUtil;

import java.util.Map;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * 线程一定时间后执行的方法
 */
class RefreshTimerTask extends TimerTask {
	MigrationExecTableModel migrationExecTableModel;
	ThreadTaskTableModel threadTaskTableModel;
	Vector<MigrationStatus> statusVec;
	Map<String, MigrationStatus> statuses;
	
	/**
	 * run only reads threadTaskTableModel and statuses, which only the second constructor sets.
	 */
	public RefreshTimerTask(MigrationExecTableModel migrationExecTableModel, 
			Vector<MigrationStatus> statusVec){
		this.migrationExecTableModel = migrationExecTableModel;
		this.statusVec = statusVec;
	}
	
	public RefreshTimerTask(ThreadTaskTableModel threadTaskTableModel, 
			Map<String, MigrationStatus> statuses){
		this.threadTaskTableModel = threadTaskTableModel;
		this.statuses = statuses;
	}

	/**
	 * Runs on the Timer's thread, not the Swing event thread, so the table is replaced on the event
	 * thread. Each run replaces all table data, stamped with the current time.
	 */
	@Override
	public void run() {
        
		//刷新整个表格
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				threadTaskTableModel.setDataVector(ConvertUtil.convertToMigrationStatusData(statuses, System.currentTimeMillis()),
						ThreadTaskTableModel.columnsVector);
			}
		});
	}
	
}
