/*
 * Lists a server directory by running one action for the path in a QueryServerDirParam and
 * returning its untyped result. A null param skips the server entirely and yields null. The
 * connection is closed in finally, and an ActionException is rewrapped as an OperatorException.
 */
package com.fenvevo.session.operator.server;

import com.fenvevo.action.server.oscar.QueryServerDirAction;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.exception.action.ActionException;
import com.fenvevo.exception.server.ServerException;
import com.fenvevo.exception.session.OperatorException;
import com.fenvevo.param.OscarParam;
import com.fenvevo.param.server.QueryServerDirParam;
import com.fenvevo.server.OscarConnection;
import com.fenvevo.session.operator.OscarOperator;
import com.fenvevo.util.entity.OscarProgress;

public class QueryServerDirOperator extends OscarOperator {


	public Object execute(OscarParam param,OscarProgress progress,String dirType) throws OperatorException{
		Object result = null;
		QueryServerDirParam dirParam = (QueryServerDirParam) param;
		if(dirParam != null){
			OscarConnection connection = getConnection();
			// Only the param's path and progress reach the action.
			QueryServerDirAction action = new QueryServerDirAction(dirParam.getPath(),progress);
			try {
				action.setConnection(connection);
				// The result stays an Object, so callers must cast it to whatever the action
				// produced.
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
	

}
