/*
 * Handles server-level requests: listing databases, reading one database's status, reading and
 * writing mail settings, changing the password and fetching a seed. Each method runs one action on
 * a connection from getConnection, closes it in finally and turns an ActionException into an
 * OperatorException with a shared code. The status, mail-update and password methods do nothing
 * and open no connection when their param is null, and the status method then returns null. The
 * password change hashes both passwords locally before the action sees them, mixing the old one
 * with a seed carried in the param.
 */
package com.fenvevo.session.operator.server;

import com.fenvevo.action.server.oscar.QueryDbAction;
import com.fenvevo.action.server.oscar.QueryDbStatusAction;
import com.fenvevo.action.server.oscar.QuerySeedAction;
import com.fenvevo.action.server.oscar.QuerySmtpAction;
import com.fenvevo.action.server.oscar.UpdatePasswordAction;
import com.fenvevo.action.server.oscar.UpdateSmtpAction;
import com.fenvevo.agent.AgentUtil;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.server.OscarDatabase;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.server.ServerException;
import com.fenvevo.exception.session.OperatorException;
import com.fenvevo.param.OscarParam;
import com.fenvevo.param.server.QueryDbStatusParam;
import com.fenvevo.param.server.SmtpPropertiesParam;
import com.fenvevo.param.server.UpdatePasswordParam;
import com.fenvevo.server.OscarConnection;
import com.fenvevo.session.operator.OscarOperator;
import com.fenvevo.util.entity.OscarProgress;

import java.util.List;

public class OscarServerOperator extends OscarOperator {

	/**
	 * 查询oscar数据库名称列表
	 * @param param
	 * @param progress
	 * @return
	 * @throws OperatorException
	 */
	public List<OscarDatabase> queryDb(OscarParam param,OscarProgress progress) throws OperatorException{
		List<OscarDatabase> result = null;
		OscarConnection connection = getConnection();
		// Only progress goes to the action; param is not read by this method.
		QueryDbAction action = new QueryDbAction(progress);
		try {
			action.setConnection(connection);
			result = action.execute();
		} catch (ActionException e) {
			throw new OperatorException("OSCAR_OPERATOR_EXECUTE_ACTION_0001",
										UniverLanguage.getString("Exception.session.QueryServerDirOperator.query"),
										e);
		}finally{
			try {
				connection.close();
			} catch (ServerException e) {
				e.printStackTrace();
			}
		}
		return result;
		
	}

	/**
	 * 查询oscar数据库状态
	 * @param param
	 * @param progress
	 * @return
	 * @throws OperatorException
	 */
	public OscarDatabase queryDbStatus(OscarParam param,OscarProgress progress) throws OperatorException{
		OscarDatabase result = null;
		QueryDbStatusParam dbParam = (QueryDbStatusParam) param;
		// With a null param no connection is taken and the method returns null without running any
		// action.
		if(dbParam != null){
			OscarConnection connection = getConnection();
			// Only the database name from the param reaches the action; progress is not passed on.
			QueryDbStatusAction action = new QueryDbStatusAction(dbParam.getDbName());
			try {
				action.setConnection(connection);
				result = action.execute();
			} catch (ActionException e) {
				throw new OperatorException("OSCAR_OPERATOR_EXECUTE_ACTION_0001",
											UniverLanguage.getString("Exception.session.QueryServerDirOperator.query"),
											e);
			}finally{
				try {
					connection.close();
				} catch (ServerException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
		
	}

	/**
	 * 查询控制台邮件配置信息
	 * @param param
	 * @param progress
	 * @return
	 * @throws OperatorException
	 */
	public SmtpPropertiesParam querySmtp(OscarParam param,OscarProgress progress) throws OperatorException{
		SmtpPropertiesParam result = null;
		OscarConnection connection = getConnection();
		// The action is built with no arguments, so neither param nor progress reaches it.
		QuerySmtpAction action = new QuerySmtpAction();
		try {
			action.setConnection(connection);
			result = action.execute();
		} catch (ActionException e) {
			throw new OperatorException("OSCAR_OPERATOR_EXECUTE_ACTION_0001",
										UniverLanguage.getString("Exception.session.OscarServerOperator.query"),
										e);
		}finally{
			try {
				connection.close();
			} catch (ServerException e) {
				e.printStackTrace();
			}
		}
		return result;
		
	}

	/**
	 * 设置控制台邮件配置信息
	 * @param param
	 * @param progress
	 * @throws OperatorException
	 */
	public void updateSmtp(OscarParam param,OscarProgress progress) throws OperatorException{
		SmtpPropertiesParam propertiesParam = (SmtpPropertiesParam) param;
		if(propertiesParam != null){
			OscarConnection connection = getConnection();
			// The caller's param object itself is handed to the action.
			UpdateSmtpAction action = new UpdateSmtpAction(propertiesParam);
			try {
				action.setConnection(connection);
				action.execute();
			} catch (ActionException e) {
				throw new OperatorException("OSCAR_OPERATOR_EXECUTE_ACTION_0001",
										UniverLanguage.getString("Exception.session.OscarServerOperator.query"),
										e);
			}finally{
				try {
					connection.close();
				} catch (ServerException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 修改密码
	 * @param param
	 * @param progress
	 * @throws OperatorException
	 */
	public void updatePassword(OscarParam param,OscarProgress progress) throws OperatorException{
		UpdatePasswordParam upParam = (UpdatePasswordParam) param;
		if(upParam != null){
			OscarConnection connection = getConnection();
			// A fresh param is filled so the action receives only hashed values, while upParam
			// keeps the passwords as the caller gave them.
			UpdatePasswordParam hashedParam = new UpdatePasswordParam();
			String seed = upParam.getSeed();
			// The old password takes three MD5 rounds: of its bytes in the platform default
			// charset, then of that result with a fixed string appended, then of that result with
			// the seed appended.
			String psw = AgentUtil.getMD5(upParam.getOldPsw().getBytes());
			psw = AgentUtil.getMD5((psw+"PASSWORD_SALT_PLACEHOLDER").getBytes());
			hashedParam.setOldPsw(AgentUtil.getMD5((psw+seed).getBytes()));
			// The new password gets the same first two rounds but no seed round, so unlike the old
			// password its value does not depend on the seed.
			hashedParam.setNewPsw(AgentUtil.getMD5((AgentUtil.getMD5(upParam.getNewPsw().getBytes())+"PASSWORD_SALT_PLACEHOLDER").getBytes()));
			// The user name comes from the open connection's connect param, not from upParam.
			String username = connection.getConnectParam().getUserName();
			// For the connection user "os" no user name is set on hashedParam; any other user name
			// is passed on explicitly.
			if(!"os".equals(username)){
				hashedParam.setUserName(username);
			}
			UpdatePasswordAction action = new UpdatePasswordAction(hashedParam);
			try {
				action.setConnection(connection);
				action.execute();
			} catch (ActionException e) {
				throw new OperatorException("OSCAR_OPERATOR_EXECUTE_ACTION_0001",
										UniverLanguage.getString("Exception.session.OscarServerOperator.query"),
										e);
			}finally{
				try {
					connection.close();
				} catch (ServerException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取随机种子
	 * @param param
	 * @param progress
	 * @return
	 * @throws OperatorException
	 */
	public String querySeed(OscarParam param,OscarProgress progress) throws OperatorException{
		String result = null;
		OscarConnection connection = getConnection();
		// Progress is the only input to the action; param is not read.
		QuerySeedAction action = new QuerySeedAction(progress);
		try {
			action.setConnection(connection);
			// The action's string result is returned as is, or the method leaves by exception if
			// execute fails.
			result = action.execute();
		} catch (ActionException e) {
			throw new OperatorException("OSCAR_OPERATOR_EXECUTE_ACTION_0001",
										UniverLanguage.getString("Exception.session.OscarServerOperator.query"),
										e);
		}finally{
			try {
				connection.close();
			} catch (ServerException e) {
				e.printStackTrace();
			}
		}
		return result;
		
	}
}
