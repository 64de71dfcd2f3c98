/*
 * Presents a node's HA agent settings as an editable JIDE property table and writes edited values
 * back to the agent file. getMode reads the node's agent Properties into PropertyEx rows in an
 * agent, a network and a reserve-network category, and stores the finished model on the node.
 * saveMode takes its values from that stored model, so getMode must have stored a model first. It
 * then rewrites matching key=value lines into a copy of the agent file and writes the node's
 * ConfFile. saveOtherMode copies shared rows from one model to another, and validateProperty
 * returns the first failed rule as text, or an empty string when all pass.
 */
package com.fenvevo.util.common;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.IPAddressCellEditor;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;
import com.fenvevo.anywhere.MatchIpAdress;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.anywhere.db.util.ConfFile;
import com.fenvevo.entity.rw.Node;
import com.fenvevo.entity.rw.RwMetaData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Holds no fields; every method works only from its arguments, the node and static helpers, so one
 * instance can serve any number of nodes.
 */
public class DiskHAConfiger implements HAConfiger
{
	/**
	 * agent参数放到表格中
	 */
	@SuppressWarnings("unchecked")
	public PropertyTableModel<Property> getMode(Node node)
	{
		Properties p = node.getAgentConfig();
		List<Property> pList = new  ArrayList<Property>();
		// Each row is named by its agent key, which is how saveMode, saveOtherMode and
		// validateProperty find it again; the label is localized and the last argument is the
		// category the table groups rows under.
		Property p1 = new PropertyEx("HA_DBNAME", UniverLanguage.getString("util.DiskHAConfiger.property.HA_DBNAME"), String.class, UniverLanguage.getString("util.DiskHAConfiger.property.agentParameter"));
		p1.setValue(p.getProperty("HA_DBNAME"));		
		pList.add(p1);
		Property p2 = new PropertyEx("HA_IS_MASTER", UniverLanguage.getString("util.DiskHAConfiger.property.HA_IS_MASTER"), Boolean.class, UniverLanguage.getString("util.DiskHAConfiger.property.agentParameter"));
		// An absent key makes getProperty return null, and Boolean.valueOf(null) is false, so a
		// missing or non-"true" flag shows as unchecked; "TRUE" in any letter case gives true.
		p2.setValue(Boolean.valueOf(p.getProperty("HA_IS_MASTER")));
		pList.add(p2);
		Property p3 = new PropertyEx("HA_SHARE_DISC_DEVICE", UniverLanguage.getString("util.DiskHAConfiger.property.HA_SHARE_DISC_DEVICE"), String.class, UniverLanguage.getString("util.DiskHAConfiger.property.agentParameter"));
		p3.setValue(p.getProperty("HA_SHARE_DISC_DEVICE"));
		pList.add(p3);
		Property p4 = new PropertyEx("HA_SHARE_DISC_DIRECTORY", UniverLanguage.getString("util.DiskHAConfiger.property.HA_SHARE_DISC_DIRECTORY"), String.class, UniverLanguage.getString("util.DiskHAConfiger.property.agentParameter"));
		p4.setValue(p.getProperty("HA_SHARE_DISC_DIRECTORY"));
		pList.add(p4);
		Property p5 = new PropertyEx("HA_SHARE_DISC_FSTYPE", UniverLanguage.getString("util.DiskHAConfiger.property.HA_SHARE_DISC_FSTYPE"), String.class, UniverLanguage.getString("util.DiskHAConfiger.property.agentParameter"));
		p5.setValue(p.getProperty("HA_SHARE_DISC_FSTYPE"));
		pList.add(p5);
		Property p6 = new PropertyEx("HA_INIT_TIMEOUT", UniverLanguage.getString("util.DiskHAConfiger.property.HA_INIT_TIMEOUT"), String.class, UniverLanguage.getString("util.DiskHAConfiger.property.agentParameter"));
		p6.setValue(p.getProperty("HA_INIT_TIMEOUT"));
		pList.add(p6);
		Property p7 = new PropertyEx("HA_QUERY_TIMEOUT", UniverLanguage.getString("util.DiskHAConfiger.property.HA_QUERY_TIMEOUT"), String.class, UniverLanguage.getString("util.DiskHAConfiger.property.agentParameter"));
		p7.setValue(p.getProperty("HA_QUERY_TIMEOUT"));
		pList.add(p7);
		Property p8 = new PropertyEx("HA_QUERY_INTEVAL", UniverLanguage.getString("util.DiskHAConfiger.property.HA_QUERY_INTEVAL"), String.class, UniverLanguage.getString("util.DiskHAConfiger.property.agentParameter"));
		p8.setValue(p.getProperty("HA_QUERY_INTEVAL"));
		pList.add(p8);
		Property p9 = new PropertyEx("HA_AUTO_FAILBACK", "当主节点从失败状态转换为正常状态后，是否重新获得资源，默认FALSE", Boolean.class, UniverLanguage.getString("util.DiskHAConfiger.property.agentParameter"));
		p9.setValue(Boolean.valueOf(p.getProperty("HA_AUTO_FAILBACK")));
		pList.add(p9);
		Property p10 = new PropertyEx("HA_MASTER_STARTFAILED_MAXNUM", "主机数据库启动失败最大次数，默认3，此参数只在HA_AUTO_FAILBACK为TRUE时有效", String.class, UniverLanguage.getString("util.DiskHAConfiger.property.agentParameter"));
		p10.setValue(p.getProperty("HA_MASTER_STARTFAILED_MAXNUM"));
		pList.add(p10);
		Property p11 = new PropertyEx("HA_QUERY_IP_ADDRESS", UniverLanguage.getString("util.DiskHAConfiger.property.HA_QUERY_IP_ADDRESS"), String.class, UniverLanguage.getString("util.DiskHAConfiger.property.agentParameterNet"));
		// IPAddressCellEditor.CONTEXT makes the table edit this row with JIDE's IP address editor;
		// the port and device-name rows keep the plain text editor.
		p11.setEditorContext(IPAddressCellEditor.CONTEXT);
		p11.setValue(p.getProperty("HA_QUERY_IP_ADDRESS"));
		pList.add(p11);
		Property p12 = new PropertyEx("HA_SERVER_IP_ADDRESS", UniverLanguage.getString("util.DiskHAConfiger.property.HA_SERVER_IP_ADDRESS"), String.class, UniverLanguage.getString("util.DiskHAConfiger.property.agentParameterNet"));
		p12.setEditorContext(IPAddressCellEditor.CONTEXT);
		p12.setValue(p.getProperty("HA_SERVER_IP_ADDRESS"));
		pList.add(p12);
		Property p13 = new PropertyEx("HA_GATEWAY", UniverLanguage.getString("util.DiskHAConfiger.property.HA_GATEWAY"), String.class, UniverLanguage.getString("util.DiskHAConfiger.property.agentParameterNet"));
		p13.setEditorContext(IPAddressCellEditor.CONTEXT);
		String gateWay = p.getProperty("HA_GATEWAY");
		// Only an empty stored gateway is replaced by the "Gateway" entry that
		// SystemOSUtil.getIpMap reports for this host; an absent key leaves null in the row.
		if("".equals(gateWay)) {
			gateWay = SystemOSUtil.getIpMap().get("Gateway");
		}
		p13.setValue(gateWay);
		pList.add(p13);
		Property p14 = new PropertyEx("HA_SUB_MASK", UniverLanguage.getString("util.DiskHAConfiger.property.HA_SUB_MASK"), String.class, UniverLanguage.getString("util.DiskHAConfiger.property.agentParameterNet"));
		p14.setEditorContext(IPAddressCellEditor.CONTEXT);
		String subMask = p.getProperty("HA_SUB_MASK");
		// Same rule as the gateway: an empty mask falls back to the host's "Mask" entry, an absent
		// one stays null.
		if("".equals(subMask)) {
			subMask = SystemOSUtil.getIpMap().get("Mask");
		}
		p14.setValue(subMask);
		pList.add(p14);
		Property p16 = new PropertyEx("HA_QUERY_PORT", UniverLanguage.getString("util.DiskHAConfiger.property.HA_QUERY_PORT"), String.class, UniverLanguage.getString("util.DiskHAConfiger.property.agentParameterNet"));
		p16.setValue(p.getProperty("HA_QUERY_PORT"));
		pList.add(p16);
		Property p17 = new PropertyEx("HA_LOCAL_NET_DEV_NAME", UniverLanguage.getString("util.DiskHAConfiger.property.HA_LOCAL_NET_DEV_NAME"), String.class, UniverLanguage.getString("util.DiskHAConfiger.property.agentParameterNet"));
		try {
			// Each char of the stored text is taken as one ISO-8859-1 byte and the bytes are
			// decoded as GBK, so a name kept as GBK bytes but read one byte per char comes back as
			// its real characters; an absent key becomes "". If GBK is not supported the row is
			// still added but keeps no value.
			p17.setValue(new String(p.getProperty("HA_LOCAL_NET_DEV_NAME", "").getBytes("ISO-8859-1"),"GBK"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		pList.add(p17);
		Property p18 = new PropertyEx("HA_ENABLE_RESERVE", UniverLanguage.getString("util.DiskHAConfiger.property.HA_ENABLE_RESERVE"), Boolean.class, UniverLanguage.getString("util.DiskHAConfiger.property.agentParameterNetReserve"));
		// String.valueOf turns an absent value into "null", which Boolean.valueOf reads as false,
		// the same result as the other flag rows.
		p18.setValue(Boolean.valueOf(String.valueOf(p.getProperty("HA_ENABLE_RESERVE"))));
		pList.add(p18);
		Property p19 = new PropertyEx("HA_QUERY_IP_ADDRESS_RESERVE", UniverLanguage.getString("util.DiskHAConfiger.property.HA_QUERY_IP_ADDRESS_RESERVE"), String.class, UniverLanguage.getString("util.DiskHAConfiger.property.agentParameterNetReserve"));
		p19.setEditorContext(IPAddressCellEditor.CONTEXT);
		p19.setValue(p.getProperty("HA_QUERY_IP_ADDRESS_RESERVE"));
		pList.add(p19);
		Property p20 = new PropertyEx("HA_SERVER_IP_ADDRESS_RESERVE", UniverLanguage.getString("util.DiskHAConfiger.property.HA_SERVER_IP_ADDRESS_RESERVE"), String.class, UniverLanguage.getString("util.DiskHAConfiger.property.agentParameterNetReserve"));
		p20.setEditorContext(IPAddressCellEditor.CONTEXT);
		p20.setValue(p.getProperty("HA_SERVER_IP_ADDRESS_RESERVE"));
		pList.add(p20);
		Property p21 = new PropertyEx("HA_GATEWAY_RESERVE", UniverLanguage.getString("util.DiskHAConfiger.property.HA_GATEWAY_RESERVE"), String.class, UniverLanguage.getString("util.DiskHAConfiger.property.agentParameterNetReserve"));
		p21.setEditorContext(IPAddressCellEditor.CONTEXT);
		p21.setValue(p.getProperty("HA_GATEWAY_RESERVE"));
		pList.add(p21);
		Property p22 = new PropertyEx("HA_SUB_MASK_RESERVE", UniverLanguage.getString("util.DiskHAConfiger.property.HA_SUB_MASK_RESERVE"), String.class, UniverLanguage.getString("util.DiskHAConfiger.property.agentParameterNetReserve"));
		p22.setEditorContext(IPAddressCellEditor.CONTEXT);
		p22.setValue(p.getProperty("HA_SUB_MASK_RESERVE"));
		pList.add(p22);
		Property p23 = new PropertyEx("HA_QUERY_PORT_RESERVE", UniverLanguage.getString("util.DiskHAConfiger.property.HA_QUERY_PORT_RESERVE"), String.class, UniverLanguage.getString("util.DiskHAConfiger.property.agentParameterNetReserve"));
		p23.setValue(p.getProperty("HA_QUERY_PORT_RESERVE"));
		pList.add(p23);
		Property p24 = new PropertyEx("HA_LOCAL_NET_DEV_NAME_RESERVE", UniverLanguage.getString("util.DiskHAConfiger.property.HA_LOCAL_NET_DEV_NAME_RESERVE"), String.class, UniverLanguage.getString("util.DiskHAConfiger.property.agentParameterNetReserve"));
		try {
			// Same ISO-8859-1 to GBK re-decoding as the primary device name row.
			p24.setValue(new String(p.getProperty("HA_LOCAL_NET_DEV_NAME_RESERVE", "").getBytes("ISO-8859-1"),"GBK"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		pList.add(p24);
		
		// The model is stored on the node as well as returned, because saveMode reads its values
		// from node.getpModel() rather than from a table passed in.
		PropertyTableModel<Property> pModel = new PropertyTableModel<Property>();
		pModel.setOriginalProperties(pList);
		node.setpModel(pModel);
		return pModel;
	}

	/**
	 * 表格的值转换成dbone.cnf和oscar.conf.agent的值
	 * @param node
	 */
	public void saveMode(Node node, PropertyTableModel<Property> pModel, RwMetaData metaData) throws Exception
	{
		// The db config is fetched here but written only at the end, after the agent file copy has
		// finished without an exception.
		ConfFile cf = node.getDbConfig();
		node.getAgentConfig();
		Map<String, String> saveValue = new HashMap<String, String>();
		// HA_ENABLE and HA_SERVICE_NAME are fixed values with no table row; every other key is
		// read from the model getMode stored on the node, so each must be a row there.
		saveValue.put("HA_ENABLE", "TRUE");
		// String.valueOf writes Boolean rows as "true" or "false" and an unset row as the text
		// "null", which is then what lands in the file.
		saveValue.put("HA_DBNAME", String.valueOf(node.getpModel().getProperty("HA_DBNAME").getValue()));
		saveValue.put("HA_INIT_TIMEOUT", String.valueOf(node.getpModel().getProperty("HA_INIT_TIMEOUT").getValue()));
		saveValue.put("HA_QUERY_TIMEOUT", String.valueOf(node.getpModel().getProperty("HA_QUERY_TIMEOUT").getValue()));
		saveValue.put("HA_QUERY_INTEVAL", String.valueOf(node.getpModel().getProperty("HA_QUERY_INTEVAL").getValue()));
		saveValue.put("HA_IS_MASTER", String.valueOf(node.getpModel().getProperty("HA_IS_MASTER").getValue()));
		saveValue.put("HA_SHARE_DISC_DEVICE", String.valueOf(node.getpModel().getProperty("HA_SHARE_DISC_DEVICE").getValue()));
		saveValue.put("HA_SHARE_DISC_DIRECTORY", String.valueOf(node.getpModel().getProperty("HA_SHARE_DISC_DIRECTORY").getValue()));
		saveValue.put("HA_SHARE_DISC_FSTYPE", String.valueOf(node.getpModel().getProperty("HA_SHARE_DISC_FSTYPE").getValue()));
		saveValue.put("HA_AUTO_FAILBACK", String.valueOf(node.getpModel().getProperty("HA_AUTO_FAILBACK").getValue()));
		saveValue.put("HA_MASTER_STARTFAILED_MAXNUM", String.valueOf(node.getpModel().getProperty("HA_MASTER_STARTFAILED_MAXNUM").getValue()));
		saveValue.put("HA_SERVER_IP_ADDRESS", String.valueOf(node.getpModel().getProperty("HA_SERVER_IP_ADDRESS").getValue()));
		saveValue.put("HA_GATEWAY", String.valueOf(node.getpModel().getProperty("HA_GATEWAY").getValue()));
		saveValue.put("HA_SUB_MASK", String.valueOf(node.getpModel().getProperty("HA_SUB_MASK").getValue()));
		saveValue.put("HA_QUERY_PORT", String.valueOf(node.getpModel().getProperty("HA_QUERY_PORT").getValue()));
		saveValue.put("HA_QUERY_IP_ADDRESS", String.valueOf(node.getpModel().getProperty("HA_QUERY_IP_ADDRESS").getValue()));
		saveValue.put("HA_QUERY_IP_ADDRESS_RESERVE", String.valueOf(node.getpModel().getProperty("HA_QUERY_IP_ADDRESS_RESERVE").getValue()));
		saveValue.put("HA_ENABLE_RESERVE", String.valueOf(node.getpModel().getProperty("HA_ENABLE_RESERVE").getValue()));
		saveValue.put("HA_SUB_MASK_RESERVE", String.valueOf(node.getpModel().getProperty("HA_SUB_MASK_RESERVE").getValue()));
		saveValue.put("HA_GATEWAY_RESERVE", String.valueOf(node.getpModel().getProperty("HA_GATEWAY_RESERVE").getValue()));
		saveValue.put("HA_SERVER_IP_ADDRESS_RESERVE", String.valueOf(node.getpModel().getProperty("HA_SERVER_IP_ADDRESS_RESERVE").getValue()));
		saveValue.put("HA_QUERY_PORT_RESERVE", String.valueOf(node.getpModel().getProperty("HA_QUERY_PORT_RESERVE").getValue()));
		saveValue.put("HA_LOCAL_NET_DEV_NAME_RESERVE", String.valueOf(node.getpModel().getProperty("HA_LOCAL_NET_DEV_NAME_RESERVE").getValue()));
		saveValue.put("HA_LOCAL_NET_DEV_NAME", String.valueOf(node.getpModel().getProperty("HA_LOCAL_NET_DEV_NAME").getValue()));
		saveValue.put("HA_SERVICE_NAME", "oscard");
		
		// For an agent path "a.conf" the output goes to "a.conf_TEMP"; FileWriter creates or
		// truncates that file, and the file at the original path is only read.
		String tempPath = node.getAgentConfigFilePath() + "_TEMP";
		FileWriter fw = new FileWriter(tempPath);
		BufferedWriter	bw = new BufferedWriter(fw);
		BufferedReader br = null;
		try {
		// Opened inside the try so that, if the original file cannot be read, the finally block
		// still closes the writer; the exception then propagates and cf.write never runs.
		br = new BufferedReader(new FileReader(node.getAgentConfigFilePath()));
		String line = null;
		while((line = br.readLine()) != null) {
			// Comment lines are copied verbatim, so a commented-out key such as "#HA_DBNAME=x" is
			// never replaced.
			if(line.startsWith("#")) {
				bw.write(line);
				bw.newLine();
				continue;
			}
			// Everything before the first '=' is the key, compared exactly: "HA_QUERY_PORT=1000"
			// becomes "HA_QUERY_PORT=" plus the table value, while "HA_QUERY_PORT = 1000" has the
			// key "HA_QUERY_PORT " with a trailing space and is copied unchanged.
			String[] arr = line.split("=");
			// The length check guards arr[0]: a line of only "=" splits to an empty array, while a
			// blank line splits to one empty string; both are copied as they are. Keys in
			// saveValue that no line holds are not added to the file.
			if(arr.length > 0 && saveValue.containsKey(arr[0])) {
				bw.write(arr[0] + "=" + saveValue.get(arr[0]));
				bw.newLine();
			} else {
				bw.write(line);
				bw.newLine();
			}
		}
		} finally {
			// Nested finally closes the writer first, flushing the copy, and still closes the
			// reader if closing the writer throws.
			try {
				bw .close();
			} finally {
				if(br != null) {
					br.close();
				}
			}
		}
		// Reached only when the whole agent file was copied without an exception.
		cf.write();
	}
	
	/**
	 * 将pModel中的参数值复制到pModel2中
	 * @param node
	 * @param pModel
	 * @param pModel2
	 */
	public PropertyTableModel<Property> saveOtherMode(Node node, PropertyTableModel<Property> pModel, PropertyTableModel<Property> pModel2)
	{
		// The shared names leave out HA_IS_MASTER, HA_QUERY_IP_ADDRESS and
		// HA_QUERY_IP_ADDRESS_RESERVE, so those stay per model; the repeated shared-disk names
		// just copy the same value a second time.
		String[] other = {
				"HA_DBNAME", 
				"HA_SHARE_DISC_DEVICE", 
				"HA_SHARE_DISC_DIRECTORY", 
				"HA_SHARE_DISC_FSTYPE",
				"HA_SHARE_DISC_DEVICE",
				"HA_SHARE_DISC_DIRECTORY",
				"HA_INIT_TIMEOUT",
				"HA_QUERY_TIMEOUT",
				"HA_QUERY_INTEVAL",
				"HA_AUTO_FAILBACK",
				"HA_MASTER_STARTFAILED_MAXNUM",
				"HA_SERVER_IP_ADDRESS",
				"HA_GATEWAY",
				"HA_SUB_MASK",
				"HA_QUERY_PORT",
				"HA_LOCAL_NET_DEV_NAME",
				"HA_ENABLE_RESERVE",
				"HA_SERVER_IP_ADDRESS_RESERVE",
				"HA_GATEWAY_RESERVE",
				"HA_SUB_MASK_RESERVE",
				"HA_QUERY_PORT_RESERVE",
				"HA_LOCAL_NET_DEV_NAME_RESERVE"
				};
		for(String name : other)
		{
			// Each name must be a row in both models; pModel2 is changed in place and also
			// returned.
			pModel2.getProperty(name).setValue(pModel.getProperty(name).getValue());
		}
		return pModel2;
	}
	
	/**
	 * 数据验证
	 * @param node
	 * @param pModel
	 * @return
	 */
	public String validateProperty(Node node, PropertyTableModel<Property> pModel)
	{
		// Rules run in a fixed order and the first failure returns at once, so at most one message
		// comes back; it starts with node.toString(), and trim makes a value of only spaces count
		// as empty.
		String message = "";
		//数据库名称  不能为空
		if("".equals(String.valueOf(pModel.getProperty("HA_DBNAME").getValue()).trim())) {
			message = node.toString() + UniverLanguage.getString("ui.HADRBackupContentPane.validate.parameter") + " HA_DBNAME " + UniverLanguage.getString("ui.HADRBackupContentPane.validate.notEmpty");
			return message;
		}
		//查询应答时间 不能为空
		if("".equals(String.valueOf(pModel.getProperty("HA_QUERY_TIMEOUT").getValue()).trim())) {
			message = node.toString() + UniverLanguage.getString("ui.HADRBackupContentPane.validate.parameter") + " HA_QUERY_TIMEOUT " + UniverLanguage.getString("ui.HADRBackupContentPane.validate.notEmpty");
			return message;
		}
		//查询间隔 不能为空
		if("".equals(String.valueOf(pModel.getProperty("HA_QUERY_INTEVAL").getValue()).trim())) {
			message = node.toString() + UniverLanguage.getString("ui.HADRBackupContentPane.validate.parameter") + " HA_QUERY_INTEVAL " + UniverLanguage.getString("ui.HADRBackupContentPane.validate.notEmpty");
			return message;
		}
		//主机数据库启动失败最大次数 不 能为空
		if("".equals(String.valueOf(pModel.getProperty("HA_MASTER_STARTFAILED_MAXNUM").getValue()).trim())) {
			message = node.toString() + UniverLanguage.getString("ui.HADRBackupContentPane.validate.parameter") + " HA_MASTER_STARTFAILED_MAXNUM " + UniverLanguage.getString("ui.HADRBackupContentPane.validate.notEmpty");
			return message;
		}
		//服务IP
		String serverIP = String.valueOf(pModel.getProperty("HA_SERVER_IP_ADDRESS").getValue());
		if(!MatchIpAdress.isIPv4(serverIP) && !MatchIpAdress.isIPv6(serverIP)) {
			message = node.toString() + UniverLanguage.getString("ui.HADRBackupContentPane.validate.parameter") + " HA_SERVER_IP_ADDRESS " + UniverLanguage.getString("ui.HADRBackupContentPane.validate.IPRules");
			return message;
		}
		
		//网关
		String gateWay = String.valueOf(pModel.getProperty("HA_GATEWAY").getValue());
		if(!MatchIpAdress.isIPv4(gateWay) && !MatchIpAdress.isIPv6(gateWay)) {
			message = node.toString() + UniverLanguage.getString("ui.HADRBackupContentPane.validate.parameter") + " HA_GATEWAY " + UniverLanguage.getString("ui.HADRBackupContentPane.validate.IPRules");
			return message;
		}
		//子网掩码
		String mask = String.valueOf(pModel.getProperty("HA_SUB_MASK").getValue());
		if(!MatchIpAdress.isIPv4(mask) && !MatchIpAdress.isIPv6(mask)) {
			message = node.toString() + UniverLanguage.getString("ui.HADRBackupContentPane.validate.parameter") + " HA_SUB_MASK " + UniverLanguage.getString("ui.HADRBackupContentPane.validate.IPRules");
			return message;
		}		
		
		//查询端口号不能为空
		if("".equals(String.valueOf(pModel.getProperty("HA_QUERY_PORT").getValue()).trim())) {
			message = node.toString() + UniverLanguage.getString("ui.HADRBackupContentPane.validate.parameter") + " HA_QUERY_PORT " + UniverLanguage.getString("ui.HADRBackupContentPane.validate.notEmpty");
			return message;
		}
		//设备名称不能为空
		if("".equals(String.valueOf(pModel.getProperty("HA_LOCAL_NET_DEV_NAME").getValue()).trim())) {
			message = node.toString() + UniverLanguage.getString("ui.HADRBackupContentPane.validate.parameter") + " HA_LOCAL_NET_DEV_NAME " + UniverLanguage.getString("ui.HADRBackupContentPane.validate.notEmpty");
			return message;
		}
		// Reaching here means every rule passed and message is still empty; HA_QUERY_PORT is only
		// checked for emptiness, and HA_INIT_TIMEOUT, the shared-disk rows and all reserve rows
		// are not checked.
		return message;
	}
	
	/**
	 * 验证网络参数是否一样IP
	 * @param name
	 * @param values
	 * @return
	 */
	public static String validateIpParameter(String name, String[] values)
	{
		// Returns an empty string when OscarUtil.validateSameString accepts the values, otherwise
		// a localized message with the parameter name between the two texts; unlike
		// validateProperty's messages, this one does not name the node.
		String message = "";
		if(!OscarUtil.validateSameString(values)) {
			message = UniverLanguage.getString("ui.HADRBackupContentPane.validate.parameter") + " " + name + " " + UniverLanguage.getString("ui.HADRBackupContentPane.validate.IPSame");
			return message;
		}
		return message;
	}
	
	/**
	 * Keeps each row's value in its own obj field by overriding setValue and getValue, so reading
	 * a row returns exactly the object last stored through it.
	 */
	static
	class PropertyEx extends Property
	{
		/**
		 * Stays null until setValue runs, as for a device-name row whose GBK decoding failed in
		 * getMode.
		 */
		Object obj = null;
		private static final long serialVersionUID = -3739511507958060504L;

		/**
		 * Constructors only pass their arguments to Property; getMode uses the four-argument form.
		 */
		public PropertyEx(String name, String displayName, Class<?> type, String category, ConverterContext converterContext) {
			super(name, displayName, type, category, converterContext);
		}
		public PropertyEx(String name, String displayName, Class<?> type, String category) {
			super(name, displayName, type, category);
		}
		public PropertyEx(String name, String displayName, Class<?> type) {
			super(name, displayName, type);
		}
		public PropertyEx(String name, String displayName) {
			super(name, displayName);
		}
		public PropertyEx(String name) {
			super(name);
		}
		@Override
		public void setValue(Object value) {
			obj = value;
		}
		@Override
		public Object getValue() {
			return obj;
		}
		/**
		 * True once a non-null value has been set; setValue(null) makes it false again.
		 */
		public boolean hasValue() {
			return obj != null;
		}
		
	}

}
