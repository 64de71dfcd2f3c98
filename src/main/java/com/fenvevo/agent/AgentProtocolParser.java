/*
 * Converts values between local Java forms and the string codes the agent server uses, through
 * fixed two-way MatchMap lookup tables and one timestamp pattern. Each table is built in a static
 * block and then registered in modelMap under a model key. systemToServer and serverToSystem pick
 * a table by that key. The week-list and date helpers wrap the same lookups for comma-separated
 * day lists and "yyyyMMdd_HHmmss" strings.
 */
package com.fenvevo.agent;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.exception.agent.AgentException;
import com.fenvevo.util.common.MatchMap;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AgentProtocolParser {
	
	/**
	 * Model keys are the names callers pass to systemToServer and serverToSystem to choose a
	 * lookup table in modelMap.
	 */
	public static final String MODEL_WEEK="week";

	public static final String MODEL_PHYSICAL_BACKUP_MODE="physicalBackupMode";
	
	public static final String MODEL_PHYSICAL_RESTORE_MODE="physicalRestoreMode";
		
	public static final String MODEL_SCHEDULE_TASK_TYPE="scheduleTaskType";
	
	public static final String MODEL_DB_STATUS="dbStatus";
	
	/**
	 * 星期值映射表
	 */
	private static MatchMap<String, String> weekMatchMap=new MatchMap<String, String>();
	static{
		// Day names go in as left keys and their digit codes as right keys, Monday "1" through
		// Sunday "7"; the week helpers below rely on that orientation.
		weekMatchMap.put("monday", "1");
		weekMatchMap.put("tuesday", "2");
		weekMatchMap.put("wednesday", "3");
		weekMatchMap.put("thursday", "4");
		weekMatchMap.put("friday", "5");
		weekMatchMap.put("saturday", "6");
		weekMatchMap.put("sunday", "7");
	}
	
	private static MatchMap<Integer, String> restoreModeMatchMap;
	static{
		restoreModeMatchMap=new MatchMap<Integer, String>();
		// Integer restore-mode codes are left keys and server strings are right keys, so
		// systemToServer(MODEL_PHYSICAL_RESTORE_MODE, 21) looks up "backup_point_last".
		restoreModeMatchMap.put(20, "full_last");
		restoreModeMatchMap.put(21, "backup_point_last");
		restoreModeMatchMap.put(22, "time_point_last");
	}

	private static MatchMap<Integer, String> taskTypeMatchMap;
	static{
		taskTypeMatchMap=new MatchMap<Integer, String>();
		taskTypeMatchMap.put(10, "backup");
		taskTypeMatchMap.put(16, "remote_backup");
		taskTypeMatchMap.put(11, "delete_backup");
		taskTypeMatchMap.put(12, "os_script");
		taskTypeMatchMap.put(13, "sql_script");
		taskTypeMatchMap.put(14, "data_rebuild");
		taskTypeMatchMap.put(15, "data_check");
		taskTypeMatchMap.put(17, "logical_backup");
	}
	
	private static MatchMap<Integer, String> dbStatusMap;
	static{
		dbStatusMap=new MatchMap<Integer, String>();
		dbStatusMap.put(0, "service_undefine_state");
		dbStatusMap.put(1, "service_stopped");
		dbStatusMap.put(2, "service_running");
		dbStatusMap.put(3, "service_start_pending");
		dbStatusMap.put(4, "service_stop_pending");
		dbStatusMap.put(5, "command_running");
	}
	
	/**
	 * 所有模型的映射表的集合
	 */
	private static Map<String, MatchMap> modelMap;
	static{
		// Static blocks run in source order, so each table is already built when it is registered
		// here; placing this block above the table blocks would register nulls.
		modelMap=new HashMap<String, MatchMap>();
		modelMap.put(MODEL_WEEK, weekMatchMap);
		modelMap.put(MODEL_PHYSICAL_RESTORE_MODE, restoreModeMatchMap);
		modelMap.put(MODEL_SCHEDULE_TASK_TYPE, taskTypeMatchMap);
		modelMap.put(MODEL_DB_STATUS, dbStatusMap);
	}
	
	/**
	 * 将日期类型转换成字符串类型
	 * @param date
	 * @return
	 */
	public static String dateToServer(Date date) {
		String result=null;
		// A new formatter is created on each call because SimpleDateFormat is not thread-safe. The
		// result is an eight-digit date, an underscore and a six-digit 24-hour time.
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMdd_HHmmss");
		result=dateFormat.format(date);
		return result;
	}

	/**
	 * 将字符串类型转换成日期类型
	 * @param dateStr
	 * @return
	 * @throws AgentException 
	 */
	public static Date dateToSystem(String dateStr) throws AgentException {
		Date result=null;
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMdd_HHmmss");
		try {
			// The pattern must match the same layout dateToServer produces; text that
			// SimpleDateFormat cannot parse raises ParseException.
			result=dateFormat.parse(dateStr);
		} catch (ParseException e) {
			// The parse failure is wrapped in an AgentException with a fixed code and a localized
			// message, and the cause is kept.
			throw new AgentException("Oscar_Agent_Connect_0003", UniverLanguage.getString("Exception.agent.stringToDate"), e);
		}
		return result;
	}
	
	/**
	 * 星期列表转成字符串
	 * @param weekList
	 * @return
	 */
	public static String weekListToServer(List weekList){
		String result="";
		for(Iterator iterator=weekList.iterator(); iterator.hasNext();){
			// Every element must be a String, or the cast throws ClassCastException; names with no
			// week entry are skipped silently.
			String week=(String)iterator.next();
			MatchMap map=modelMap.get(MODEL_WEEK);
			if(map.containsLeftKey(week)){
				String value=(String)map.getRightKey(week);
				result+=value+",";
			}
		}
		// Each code is appended with a trailing comma, which is cut here: ["monday","friday"]
		// builds "1,5," and returns "1,5". An empty or unmatched list returns "".
		if(result.length()>0){
			result=result.substring(0, result.length()-1);
		}
		return result;
	}

	/**
	 * 字符串转成星期列表
	 * @param wekStr
	 * @return
	 */
	public static List weekListToSystem(String wekStr){
		List result=new ArrayList();
		String[] wekStrArray = wekStr.split(",");
		MatchMap map=modelMap.get(MODEL_WEEK);
		// The single-item and multi-item branches apply the same lookup, so "1,3" gives [monday,
		// wednesday] and "3" gives [wednesday]; digits not in the table are dropped.
		if(wekStrArray.length == 1){
			if(map.containsRightKey(wekStrArray[0])){
				String key=(String)map.getLeftKey(wekStrArray[0]);
				result.add(key);
			}
		}else if(wekStrArray.length > 1){
			for(int i = 0; i < wekStrArray.length; i++){
				String strItem = wekStrArray[i];
				if(map.containsRightKey(strItem)){
					String key=(String)map.getLeftKey(strItem);
					result.add(key);
				}
			}
		}
		return result;
	}
	
	/**
	 * 将某个模型中的待传输系统的数据转换为服务器接受的数据
	 * @param model
	 * @param value
	 * @return
	 */
	public static String systemToServer(String model, Object value){
		String result=null;
		MatchMap map=modelMap.get(model);
		// A model with no registered table returns null instead of throwing.
		if(map!=null){
			result=(String)map.getRightKey(value);
		}
		return result;
	}

	/**
	 * 将某个模块的服务器传输的数据转换为系统使用数据
	 * @param model
	 * @param value
	 * @return
	 */
	public static Object serverToSystem(String model, String value){
		Object result=null;
		MatchMap map=modelMap.get(model);
		if(map!=null){
			result=map.getLeftKey(value);
		}
		return result;
	}
}
