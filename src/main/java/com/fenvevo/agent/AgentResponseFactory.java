/*
 * Turns a server reply document into a fresh response object of the class registered for its
 * result type. getResponse reads the root element's first ResultType child and looks up its
 * trimmed text in responseMap. It then instantiates the class reflectively with the no-argument
 * constructor and casts the result to AbstractResponse. Unknown types and instantiation failures
 * surface as AgentException with one shared error code.
 */
package com.fenvevo.agent;

import com.fenvevo.agent.responses.jobschedule.QuerySchedulePlanResponse;
import com.fenvevo.agent.responses.jobschedule.QueryScheduleTaskDataCheckResponse;
import com.fenvevo.agent.responses.jobschedule.QueryScheduleTaskResponse;
import com.fenvevo.agent.responses.logical.QueryLogicalBackupResponse;
import com.fenvevo.agent.responses.physicalbackup.QueryBackupGroupResponse;
import com.fenvevo.agent.responses.physicalbackup.QueryPhysicalBackupResponse;
import com.fenvevo.agent.responses.server.AgentReadyResponse;
import com.fenvevo.agent.responses.server.AgentVersionResponse;
import com.fenvevo.agent.responses.server.CurrentTimeResponse;
import com.fenvevo.agent.responses.server.ErrorResponse;
import com.fenvevo.agent.responses.server.ProgressResponse;
import com.fenvevo.agent.responses.server.QueryDbResponse;
import com.fenvevo.agent.responses.server.QueryDbStatusResponse;
import com.fenvevo.agent.responses.server.QueryServerDirResponse;
import com.fenvevo.agent.responses.server.QuerySmtpResponse;
import com.fenvevo.agent.responses.server.SeedResponse;
import com.fenvevo.agent.responses.trans.TransportFileResponse;
import com.fenvevo.exception.agent.AgentException;

import java.util.HashMap;
import java.util.Map;

import org.dom4j.Document;

/**
 * 响应类的工厂方法
 */
public class AgentResponseFactory {
	/**
	 * Keys are the ResultType values the server sends, and values are the response classes to
	 * create. Each class needs an accessible no-argument constructor for newInstance, and
	 * getResponse assumes each one extends AbstractResponse.
	 */
	private static Map<String, Class<?>> responseMap=new HashMap<String, Class<?>>();
	static{
		responseMap.put("agent_ready", AgentReadyResponse.class);
		responseMap.put("error", ErrorResponse.class);
		responseMap.put("process", ProgressResponse.class);
		responseMap.put("version", AgentVersionResponse.class);
		responseMap.put("seed", SeedResponse.class);
		responseMap.put("query_current_time", CurrentTimeResponse.class);
		responseMap.put("query_path", QueryServerDirResponse.class);
		responseMap.put("query_database", QueryDbResponse.class);
		responseMap.put("query_database_info", QueryDbStatusResponse.class);
		responseMap.put("query_smtp", QuerySmtpResponse.class);
		// Several result types map to the same class. For example, the query and update SMTP
		// replies share one parser, and so do the create, update and query variants below.
		responseMap.put("update_smtp", QuerySmtpResponse.class);
		
		responseMap.put("create_backup_group", QueryBackupGroupResponse.class);
		responseMap.put("update_backup_group", QueryBackupGroupResponse.class);
		responseMap.put("query_backup_group", QueryBackupGroupResponse.class);
		
		responseMap.put("backup", QueryPhysicalBackupResponse.class);
		responseMap.put("query_backup", QueryPhysicalBackupResponse.class);
		responseMap.put("query_path_backup", QueryPhysicalBackupResponse.class);
		
		responseMap.put("file_trans", TransportFileResponse.class);
		
		responseMap.put("query_logical_backup", QueryLogicalBackupResponse.class);
		
		responseMap.put("create_task", QueryScheduleTaskResponse.class);
		responseMap.put("update_task", QueryScheduleTaskResponse.class);
		responseMap.put("query_task", QueryScheduleTaskResponse.class);
		
		responseMap.put("create_schedule", QuerySchedulePlanResponse.class);
		responseMap.put("update_schedule", QuerySchedulePlanResponse.class);
		responseMap.put("query_schedule", QuerySchedulePlanResponse.class);

		responseMap.put("data_check", QueryScheduleTaskDataCheckResponse.class);
		
	}
	
	/**
	 * 通过解析document，进而获取指令类型，然后实例化相对应的指令实体对象
	 * @param responseDocument
	 * @return
	 * @throws AgentException 
	 */
	public static AbstractResponse getResponse(Document responseDocument) throws AgentException{
		AbstractResponse result=null;
		// Only the first ResultType child is read, and its text is trimmed. If the root has no
		// such child, get(0) on the empty list throws IndexOutOfBoundsException instead of an
		// AgentException.
		String resultType=responseDocument.getRootElement().elements("ResultType").get(0).getTextTrim();
		Class<?> resultClass=responseMap.get(resultType);
		if(resultClass!=null){
			try {
				// Every call returns a new instance, so callers never share a response object's
				// parsed state.
				result=(AbstractResponse)resultClass.newInstance();
			} catch (InstantiationException e) {
				// Both reflective failures are reported with the same code, and the class name is
				// put in the message to tell them apart.
				throw new AgentException("Oscar_Agent_Response_Parse"
						, resultClass.getName()+"实例化失败！"
						, e);
			} catch (IllegalAccessException e) {
				throw new AgentException("Oscar_Agent_Response_Parse"
						, resultClass.getName()+"类的构造方法是不可访问的！"
						, e);
			}
		}else{
			// An unregistered result type is reported with the raw type text, so a reply whose
			// ResultType is "foo" yields a message ending in "foo".
			throw new AgentException("Oscar_Agent_Response_Parse", "不支持此响应类型："+resultType);
		}
		return result;
	}
}
