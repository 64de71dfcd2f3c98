package com.fenvevo.session.operator.physicalbackup;

import com.fenvevo.action.server.oscar.physicalbackup.CreateBackupGroupAction;
import com.fenvevo.action.server.oscar.physicalbackup.DeleteBackupGroupAction;
import com.fenvevo.action.server.oscar.physicalbackup.QueryBackupGroupAction;
import com.fenvevo.action.server.oscar.physicalbackup.UpdateBackupGroupAction;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.session.OperatorException;
import com.fenvevo.param.operator.physicalbackup.CreateBackupGroupParam;
import com.fenvevo.param.operator.physicalbackup.DeleteBackupGroupParam;
import com.fenvevo.param.operator.physicalbackup.QueryBackupGroupParam;
import com.fenvevo.param.operator.physicalbackup.UpdateBackupGroupParam;
import com.fenvevo.session.operator.OscarOperator;
import com.fenvevo.util.entity.OscarProgress;

import java.util.List;

public class BackupGroupOperator extends OscarOperator {

	
	/**
	 * 创建备份组
	 * @param param
	 * @param progress
	 * @throws OperatorException
	 */
	public void createBackupGroup(CreateBackupGroupParam param,OscarProgress progress) throws OperatorException{
		CreateBackupGroupAction action = new CreateBackupGroupAction(param.getBackupGroup(), progress);
		try {
			action.setConnection(this.getConnection());
			action.execute();
		} catch (ActionException e) {
			throw new OperatorException("OSCAR_OPERATOR_EXECUTE_ACTION_0001",
										UniverLanguage.getString("Exception.session.BackupGroupOperator.create"),
										e);
		}
	}
	

	/**
	 * 更新备份组
	 * @param param
	 * @param progress
	 * @throws OperatorException
	 */
	public void updateBackupGroup(UpdateBackupGroupParam param,OscarProgress progress) throws OperatorException{
		UpdateBackupGroupAction action = new UpdateBackupGroupAction(param.getBackupGroup(), progress);
		try {
			action.setConnection(this.getConnection());
			action.execute();
		} catch (ActionException e) {
			throw new OperatorException("OSCAR_OPERATOR_EXECUTE_ACTION_0001",
										UniverLanguage.getString("Exception.session.BackupGroupOperator.update"),
										e);
		}
	}


	/**
	 * 删除备份组
	 * @param param
	 * @param progress
	 * @throws OperatorException
	 */
	public void deleteBackupGroup(DeleteBackupGroupParam param,OscarProgress progress) throws OperatorException{
		DeleteBackupGroupAction action = new DeleteBackupGroupAction(param.getBackupGroup(), param.isDeleteBackup(), progress);
		try {
			action.setConnection(this.getConnection());
			action.execute();
		} catch (ActionException e) {
			throw new OperatorException("OSCAR_OPERATOR_EXECUTE_ACTION_0001",
										UniverLanguage.getString("Exception.session.BackupGroupOperator.delete"),
										e);
		}
	}
	

	/**
	 * 查询备份组
	 * @param param
	 * @param progress
	 * @return
	 * @throws OperatorException
	 */
	public List queryBackupGroup(QueryBackupGroupParam param,OscarProgress progress) throws OperatorException{
		List list = null;
		QueryBackupGroupAction action = new QueryBackupGroupAction(param, progress);
		try {
			action.setConnection(this.getConnection());
			list = action.execute();
		} catch (ActionException e) {
			throw new OperatorException("OSCAR_OPERATOR_EXECUTE_ACTION_0001",
										UniverLanguage.getString("Exception.session.BackupGroupOperator.query"),
										e);
		}
		return list;
	}
	
	
	
}
