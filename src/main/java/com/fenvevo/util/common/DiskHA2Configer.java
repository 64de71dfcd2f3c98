/*
 * Builds, checks, copies and saves the editable parameters for a shared-disk HA setup of a
 * database node. getMode reads the node's HA Properties, or uses fixed defaults when the node has
 * none, and wraps each key in a PropertyEx with a description and a category. It then stores the
 * resulting table model on the node. validateProperty checks that model for empty required fields
 * and for IP-shaped network values, and saveOtherMode copies selected values from one model into
 * another. saveMode writes whatever model is stored on the node, which getMode sets, as commented
 * key=value lines to a sibling file ending in _TEMP.
 */
package com.fenvevo.util.common;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.IPAddressCellEditor;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;
import com.fenvevo.anywhere.MatchIpAdress;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.rw.Node;
import com.fenvevo.entity.rw.RwMetaData;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Holds no state of its own, so every method works only on the Node and the models passed in.
 */
public class DiskHA2Configer implements HAConfiger {

	public DiskHA2Configer() {
	}


	/**
	 * Asks the node's database config to write itself; any exception is printed and turned into
	 * false, and a normal return gives true.
	 */
	private boolean saveDBConfig(Node node) {
		try {				
			node.getDbConfig().write();
		} catch (Exception e1) {
			e1.printStackTrace();
			return false;
	    }
		return true;
	}

	/**
	 * Returns a model with one property per HA key, in a fixed order, and also stores it on the
	 * node; that list order becomes the line order of the file that write produces.
	 */
	public PropertyTableModel<Property> getMode(Node node) {
		Properties haConfig = node.getHaConfig();
		// A null HA config means every property below takes its hard-coded default instead of
		// reading a key.
		boolean noHaConfig = false;
		if (haConfig == null) {
			noHaConfig = true;
		}

		List<Property> properties = new ArrayList<Property>();
		Property haDBName = new PropertyEx(
				"HA_DBNAME",
				UniverLanguage.getString("util.DiskHAConfiger.property.HA_DBNAME"), 
				String.class, 
				UniverLanguage.getString("util.DiskHAConfiger.property.agentParameter"));
		// When a config exists but lacks a key, getProperty returns null and the property value
		// stays null; no default is used in that case.
		haDBName.setValue(noHaConfig ? node.getDbName() : haConfig.getProperty("HA_DBNAME"));

		properties.add(haDBName);
		
		Property haServiceName = new PropertyEx(
				"HA_SERVICE_NAME",
				"双机热备切换时运行服务名称,默认oscardb_OSRDBd", 
				String.class,
				UniverLanguage.getString("util.DiskHAConfiger.property.agentParameter"));
		// The default is derived from the database name, so a node whose name is demo gets
		// oscardb_demo.
		haServiceName.setValue(noHaConfig ? "oscardb_" + node.getDbName() : haConfig.getProperty("HA_SERVICE_NAME"));
		
		properties.add(haServiceName);

		Property isMaster = new PropertyEx(
				"HA_IS_MASTER", 
				UniverLanguage.getString("util.DiskHAConfiger.property.HA_IS_MASTER"), 
				Boolean.class, 
				UniverLanguage.getString("util.DiskHAConfiger.property.agentParameter"));
		// Boolean.valueOf(String) gives true only for the text true in any letter case; a missing
		// key or any other text gives false.
		isMaster.setValue(noHaConfig ? true : Boolean.valueOf(haConfig.getProperty("HA_IS_MASTER")).booleanValue());

		properties.add(isMaster);

		Property ISLOGOPEN = new PropertyEx(
				"HA_DETAIL_LOG", 
				"是否启用详细日志打印功能，默认FALSE", 
				Boolean.class, 
				UniverLanguage.getString("util.DiskHAConfiger.property.agentParameter"));
		ISLOGOPEN.setValue(noHaConfig ? false : Boolean.valueOf(haConfig.getProperty("HA_DETAIL_LOG")).booleanValue());
		properties.add(ISLOGOPEN);
		
		Property deviceName = new PropertyEx(
				"HA_SHARE_DISC_DEVICE", 
				UniverLanguage.getString("util.DiskHAConfiger.property.HA_SHARE_DISC_DEVICE"), 
				String.class, 
				UniverLanguage.getString("util.DiskHAConfiger.property.agentParameter"));
		deviceName.setValue(noHaConfig ? "/dev/sdb1" : haConfig.getProperty("HA_SHARE_DISC_DEVICE"));
		properties.add(deviceName);

		Property directory = new PropertyEx(
				"HA_SHARE_DISC_DIRECTORY", 
				UniverLanguage.getString("util.DiskHAConfiger.property.HA_SHARE_DISC_DIRECTORY"), 
				String.class, 
				UniverLanguage.getString("util.DiskHAConfiger.property.agentParameter"));
		directory.setValue(noHaConfig ? "/mnt/sdb1" : haConfig.getProperty("HA_SHARE_DISC_DIRECTORY"));

		properties.add(directory);

		Property fstype = new PropertyEx(
				"HA_SHARE_DISC_FSTYPE", 
				UniverLanguage.getString("util.DiskHAConfiger.property.HA_SHARE_DISC_FSTYPE"), 
				String.class, 
				UniverLanguage.getString("util.DiskHAConfiger.property.agentParameter"));
		fstype.setValue(noHaConfig ? "ext3" : haConfig.getProperty("HA_SHARE_DISC_FSTYPE"));
		properties.add(fstype);

		Property initialTimeout = new PropertyEx(
				"HA_INIT_TIMEOUT", 
				UniverLanguage.getString("util.DiskHAConfiger.property.HA_INIT_TIMEOUT"), 
				String.class, 
				UniverLanguage.getString("util.DiskHAConfiger.property.agentParameter"));
		initialTimeout.setValue(noHaConfig ? "120" : haConfig.getProperty("HA_INIT_TIMEOUT"));
		properties.add(initialTimeout);

		Property timeout = new PropertyEx(
				"HA_QUERY_TIMEOUT", 
				UniverLanguage.getString("util.DiskHAConfiger.property.HA_QUERY_TIMEOUT"), 
				String.class, 
				UniverLanguage.getString("util.DiskHAConfiger.property.agentParameter"));
		timeout.setValue(noHaConfig ? "20" : haConfig.getProperty("HA_QUERY_TIMEOUT"));
		properties.add(timeout);
		
		Property ghaconfigpingtimeout = new PropertyEx(
				"HA_GATEWAY_PINT_TIMEOUT", 
				"双机热备默认ping通网关超时时间，默认1秒", 
				String.class, 
				UniverLanguage.getString("util.DiskHAConfiger.property.agentParameter"));
		ghaconfigpingtimeout.setValue(noHaConfig ? "1" : haConfig.getProperty("HA_GATEWAY_PINT_TIMEOUT"));
		properties.add(ghaconfigpingtimeout);
		

		Property frequency = new PropertyEx(
				"HA_QUERY_INTEVAL", 
				UniverLanguage.getString("util.DiskHAConfiger.property.HA_QUERY_INTEVAL"), 
				String.class, 
				UniverLanguage.getString("util.DiskHAConfiger.property.agentParameter"));
		frequency.setValue(noHaConfig ? "1" : haConfig.getProperty("HA_QUERY_INTEVAL"));
		properties.add(frequency);
		
		
		Property isAutoRecover = new PropertyEx(
				"HA_AUTO_FAILBACK", 
				"当主节点从失败状态转换为正常状态后，是否重新获得资源，默认FALSE", 
				Boolean.class, 
				UniverLanguage.getString("util.DiskHAConfiger.property.agentParameter"));
		isAutoRecover.setValue(noHaConfig ? false : Boolean.valueOf(haConfig.getProperty("HA_AUTO_FAILBACK")).booleanValue());
		properties.add(isAutoRecover);
		
		//添加最大的启动次数的参数
		Property mastarStartMaxNum = new PropertyEx(
				"HA_MASTER_STARTFAILED_MAXNUM", 
				"主机数据库启动失败最大次数，默认3，此参数只在HA_AUTO_FAILBACK为TRUE时有效", 
				String.class, 
				UniverLanguage.getString("util.DiskHAConfiger.property.agentParameter"));
		// The default here is the Integer 3 rather than a String, even though the declared type is
		// String. PropertyEx keeps the raw object, and both write and validateProperty turn it
		// into text, so it is still written as 3.
		mastarStartMaxNum.setValue(noHaConfig ? 3 : haConfig.getProperty("HA_MASTER_STARTFAILED_MAXNUM"));
		
		properties.add(mastarStartMaxNum);
		
		//添加选择mount哪种方式的选项
		Property shfMountType = new PropertyEx(
				"HA_SHARE_DISC_MOUNT_TYPE", 
				"双机热备共享磁盘挂载方式，0:分区盘符挂载，1:UUID挂载，默认0，当HA_MODE为1时才需要设置", 
				String.class, 
				UniverLanguage.getString("util.DiskHAConfiger.property.agentParameter"));
		// As with the count above, this default is an Integer, 0, and is only turned into text
		// later.
		shfMountType.setValue(noHaConfig ? 0 : haConfig.getProperty("HA_SHARE_DISC_MOUNT_TYPE"));
		
		properties.add(shfMountType);
		
		//添加ha服务检测端口号
		Property ctrlPort = new PropertyEx(
				"CTRL_PORT", 
				"ha服务检测端口号,默认5430", 
				String.class, 
				UniverLanguage.getString("util.DiskHAConfiger.property.agentParameter"));
		// Default is the Integer 5430; a loaded config supplies the String form instead.
		ctrlPort.setValue(noHaConfig ? 5430 : haConfig.getProperty("CTRL_PORT"));
		
		properties.add(ctrlPort);

		// 防止用户输入非法IP地址，此处采用jide中的IP地址控件
		Property checkIpAddress = new PropertyEx(
				"HA_QUERY_IP_ADDRESS", 
				UniverLanguage.getString("util.DiskHAConfiger.property.HA_QUERY_IP_ADDRESS"), 
				String.class, 
				UniverLanguage.getString("util.DiskHAConfiger.property.agentParameterNet"));
		checkIpAddress.setEditorContext(IPAddressCellEditor.CONTEXT);
		checkIpAddress.setValue(noHaConfig ? "192.168.0.20" : haConfig.getProperty("HA_QUERY_IP_ADDRESS"));

		properties.add(checkIpAddress);

		// 防止用户输入非法IP地址，此处采用jide中的IP地址控件
		Property ipAddress = new PropertyEx(
				"HA_SERVER_IP_ADDRESS", 
				UniverLanguage.getString("util.DiskHAConfiger.property.HA_SERVER_IP_ADDRESS"), 
				String.class, 
				UniverLanguage.getString("util.DiskHAConfiger.property.agentParameterNet"));
		ipAddress.setEditorContext(IPAddressCellEditor.CONTEXT);
		ipAddress.setValue(noHaConfig ? "192.168.0.10" : haConfig.getProperty("HA_SERVER_IP_ADDRESS"));

		properties.add(ipAddress);

		Property netAddress = new PropertyEx(
				"HA_GATEWAY", 
				UniverLanguage.getString("util.DiskHAConfiger.property.HA_GATEWAY"), 
				String.class, 
				UniverLanguage.getString("util.DiskHAConfiger.property.agentParameterNet"));
		netAddress.setEditorContext(IPAddressCellEditor.CONTEXT);
		String gatewayStr = noHaConfig ? "" : haConfig.getProperty("HA_GATEWAY");
		// Only an empty string triggers the lookup of the current machine's gateway from
		// SystemOSUtil.getIpMap(). A config that lacks the key gives null, which is not equal to
		// an empty string, so the value stays null.
		netAddress.setValue("".equals(gatewayStr) ? SystemOSUtil.getIpMap().get("Gateway") : gatewayStr );//需要自适应当前服务器网关

		properties.add(netAddress);
		

		Property netMask = new PropertyEx(
				"HA_SUB_MASK", 
				UniverLanguage.getString("util.DiskHAConfiger.property.HA_SUB_MASK"), 
				String.class, 
				UniverLanguage.getString("util.DiskHAConfiger.property.agentParameterNet"));
		netMask.setEditorContext(IPAddressCellEditor.CONTEXT);
		String netMaskStr = noHaConfig ? "" : haConfig.getProperty("HA_SUB_MASK");
		// Same rule as the gateway: an empty string falls back to the Mask entry of
		// SystemOSUtil.getIpMap(), while an absent key leaves null.
		netMask.setValue("".equals(netMaskStr) ? SystemOSUtil.getIpMap().get("Mask") : netMaskStr );//需要自适应当前服务器子网掩码
		properties.add(netMask);

		Property listeningPort = new PropertyEx(
				"HA_QUERY_PORT", 
				UniverLanguage.getString("util.DiskHAConfiger.property.HA_QUERY_PORT"), 
				String.class, 
				UniverLanguage.getString("util.DiskHAConfiger.property.agentParameterNet"));
		// Default is the Integer 4447; the reserve port below defaults to 4448 in the same way.
		listeningPort.setValue(noHaConfig ? 4447 : haConfig.getProperty("HA_QUERY_PORT"));

		properties.add(listeningPort);

		Property localNetDevName = new PropertyEx(
				"HA_LOCAL_NET_DEV_NAME", 
				UniverLanguage.getString("util.DiskHAConfiger.property.HA_LOCAL_NET_DEV_NAME"), 
				String.class, 
				UniverLanguage.getString("util.DiskHAConfiger.property.agentParameterNet"));

		try {
			// The stored text is turned back into bytes one per char with ISO-8859-1 and then
			// decoded as GBK, so a device name stored as raw GBK bytes reads back correctly. A
			// null key short-circuits to null before any getBytes call.
			localNetDevName.setValue(noHaConfig ? "eth0:1" : haConfig.getProperty("HA_LOCAL_NET_DEV_NAME") == null ? null : new String(haConfig.getProperty("HA_LOCAL_NET_DEV_NAME").getBytes("ISO-8859-1"), "GBK"));
		} catch (UnsupportedEncodingException e) {
			// Reached only if a charset is unsupported; it then falls back to the undecoded value,
			// or to eth0:1 when there is no config.
			localNetDevName.setValue(noHaConfig ? "eth0:1" : haConfig.getProperty("HA_LOCAL_NET_DEV_NAME"));
		}
		properties.add(localNetDevName);
		

		// 确认是否启用预留口
		Property checkReserveIpAddress = new PropertyEx(
				"HA_ENABLE_RESERVE",
				UniverLanguage.getString("util.DiskHAConfiger.property.HA_ENABLE_RESERVE"),Boolean.class,
				UniverLanguage.getString("util.DiskHAConfiger.property.agentParameterNetReserve"));
		// String.valueOf turns a missing key into the text null, which Boolean.valueOf reads as
		// false.
		checkReserveIpAddress.setValue(noHaConfig ? false : Boolean.valueOf(String.valueOf(haConfig.getProperty("HA_ENABLE_RESERVE"))).booleanValue());
		properties.add(checkReserveIpAddress);

		// 防止用户输入非法IP地址，此处采用jide中的IP地址控件
		Property checkReserveIpAddress2 = new PropertyEx(
				"HA_QUERY_IP_ADDRESS_RESERVE",
				UniverLanguage.getString("util.DiskHAConfiger.property.HA_QUERY_IP_ADDRESS_RESERVE"),String.class,
				UniverLanguage.getString("util.DiskHAConfiger.property.agentParameterNetReserve"));
		checkReserveIpAddress2.setEditorContext(IPAddressCellEditor.CONTEXT);
		checkReserveIpAddress2.setValue(noHaConfig ? "192.168.1.20" : haConfig.getProperty("HA_QUERY_IP_ADDRESS_RESERVE"));
		properties.add(checkReserveIpAddress2);

		Property listeningPort2 = new PropertyEx(
				"HA_QUERY_PORT_RESERVE",
				UniverLanguage.getString("util.DiskHAConfiger.property.HA_QUERY_PORT_RESERVE"),
				String.class,
				UniverLanguage.getString("util.DiskHAConfiger.property.agentParameterNetReserve"));
		listeningPort2.setValue(noHaConfig ? 4448 : haConfig.getProperty("HA_QUERY_PORT_RESERVE"));
		properties.add(listeningPort2);

		PropertyTableModel<Property> pModel = new PropertyTableModel<Property>();
		pModel.setOriginalProperties(properties);
		// getMode stores the model on the node, and saveMode later reads it back from there, so
		// edits must be made on this same model to be saved.
		node.setpModel(pModel);
		return pModel;
	}

	/**
	 * Writes the model held by the node, not the oldPModel or metaData arguments, to the HA config
	 * path with _TEMP appended. Any IO failure propagates to the caller.
	 */
	public void saveMode(Node node, PropertyTableModel<Property> oldPModel,
			RwMetaData metaData) throws Exception {

		List<Property> ps = node.getpModel().getOriginalProperties();
		// 保存property到HA配置文件对应的临时文件
		write(node.getHaConfigFilePath(), ps);
	}

	/**
	 * Writes three lines per property in list order: a # line with the description, a name=value
	 * line, and a blank line.
	 */
	private void write(String filePath, List<Property> ps) throws Exception {
		// A null list returns before any file is created or truncated.
		if (ps == null) {
			return;
		}
		String newFilePath = filePath + "_TEMP";
		BufferedWriter bw = null;

		try {
			// FileWriter replaces any existing _TEMP file and encodes with the platform default
			// charset.
			bw = new BufferedWriter(new FileWriter(newFilePath));
			for (Property p : ps) {
				bw.write("#" + p.getDescription());
				bw.newLine();
				// Values go through string concatenation. For example, HA_QUERY_PORT holding the
				// Integer 4447 becomes HA_QUERY_PORT=4447, a Boolean becomes true or false, and a
				// null value becomes the text null.
				bw.write(p.getName() + "=" + p.getValue());
				bw.newLine();
				bw.newLine();
			}

		} finally {
			if (bw != null) {
				try {
					// Flush sits in a try whose finally closes the writer, so the file handle is
					// released even if flushing throws.
					bw.flush();
				} finally {
					bw.close();
				}
			}
		}
	}

	// 将ha相关参数的值从old复制到now
	public PropertyTableModel<Property> saveOtherMode(Node node,
			PropertyTableModel<Property> old, PropertyTableModel<Property> now) {

		String[] changeKeys = new String[] {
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
				"HA_LOCAL_NET_DEV_NAME_RESERVE"};

		// getMode builds no HA_SERVER_IP_ADDRESS_RESERVE, HA_GATEWAY_RESERVE, HA_SUB_MASK_RESERVE or
		// HA_LOCAL_NET_DEV_NAME_RESERVE, so a key missing from either model is skipped. Values are
		// copied one key at a time, so a later key overwrites an earlier copy of the same key.
		for (String key : changeKeys) {
			// Both models must contain the key; values are copied as the same object, with no
			// conversion.
			if (now.getProperty(key) != null && old.getProperty(key) != null) {
				now.getProperty(key).setValue(old.getProperty(key).getValue());
			}
		}
		return now;
	}

	/**
	 * Runs the checks in a fixed order and returns the first failure as text, or an empty string
	 * when all pass. Each failure message is the node's toString, a localized parameter prefix,
	 * the key name, and a localized reason for that check.
	 */
	public String validateProperty(Node node,
			PropertyTableModel<Property> newPModel) {
		// Values are turned into text and trimmed before the check, so a value made only of spaces
		// counts as empty, while the Integer 3 becomes 3 and passes.
		if ("".equals(String.valueOf(newPModel.getProperty("HA_DBNAME").getValue()).trim())) {
			return node.toString() + UniverLanguage.getString("ui.HADRBackupContentPane.validate.parameter") + " HA_DBNAME " + UniverLanguage.getString("ui.HADRBackupContentPane.validate.notEmpty");
		}
		if ("".equals(String.valueOf(newPModel.getProperty("HA_QUERY_TIMEOUT").getValue()).trim())) {
			return node.toString() + UniverLanguage.getString("ui.HADRBackupContentPane.validate.parameter") + " HA_QUERY_TIMEOUT " + UniverLanguage.getString("ui.HADRBackupContentPane.validate.notEmpty");
		}
		if ("".equals(String.valueOf(newPModel.getProperty("HA_QUERY_INTEVAL").getValue()).trim())) {
			return node.toString() + UniverLanguage.getString("ui.HADRBackupContentPane.validate.parameter") + " HA_QUERY_INTEVAL " + UniverLanguage.getString("ui.HADRBackupContentPane.validate.notEmpty");
		}
		if ("".equals(String.valueOf(newPModel.getProperty("HA_MASTER_STARTFAILED_MAXNUM").getValue()).trim())) {
			return node.toString() + UniverLanguage.getString("ui.HADRBackupContentPane.validate.parameter") + " HA_MASTER_STARTFAILED_MAXNUM " + UniverLanguage.getString("ui.HADRBackupContentPane.validate.notEmpty");
		}
		String sIp = String.valueOf(newPModel.getProperty("HA_SERVER_IP_ADDRESS").getValue());
		// The address is rejected only when both MatchIpAdress.isIPv4 and MatchIpAdress.isIPv6
		// return false for its text form.
		if(!MatchIpAdress.isIPv4(sIp)  && !MatchIpAdress.isIPv6(sIp)){
			return node.toString() + UniverLanguage.getString("ui.HADRBackupContentPane.validate.parameter") + " HA_SERVER_IP_ADDRESS " + UniverLanguage.getString("ui.HADRBackupContentPane.validate.IPRules");
		}
		String gateWay = String.valueOf(newPModel.getProperty("HA_GATEWAY").getValue());
		if(!MatchIpAdress.isIPv4(gateWay)  && !MatchIpAdress.isIPv6(gateWay)){
			return node.toString() + UniverLanguage.getString("ui.HADRBackupContentPane.validate.parameter") + " HA_GATEWAY " + UniverLanguage.getString("ui.HADRBackupContentPane.validate.IPRules");
		}
		String subNet = String.valueOf(newPModel.getProperty("HA_SUB_MASK").getValue());
		if(!MatchIpAdress.isIPv4(subNet)  && !MatchIpAdress.isIPv6(subNet)){
			return node.toString() + UniverLanguage.getString("ui.HADRBackupContentPane.validate.parameter") + " HA_SUB_MASK " + UniverLanguage.getString("ui.HADRBackupContentPane.validate.IPRules");
		}
		if ("".equals(String.valueOf(
				newPModel.getProperty("HA_QUERY_PORT")
						.getValue()).trim())) {
			return node.toString() + UniverLanguage.getString("ui.HADRBackupContentPane.validate.parameter") + " HA_QUERY_PORT " + UniverLanguage.getString("ui.HADRBackupContentPane.validate.notEmpty");
		}
		// 本地网卡名不能为空
		if ("".equals(String.valueOf(
				newPModel.getProperty(
						"HA_LOCAL_NET_DEV_NAME")
						.getValue()).trim())) {
			return node.toString() + UniverLanguage.getString("ui.HADRBackupContentPane.validate.parameter") +  " HA_LOCAL_NET_DEV_NAME " + UniverLanguage.getString("ui.HADRBackupContentPane.validate.notEmpty");
		}
		// An empty string is the success signal, so callers must test for an empty result rather
		// than for null.
		return "";
	}

	/**
	 * A Property that keeps its value in its own field obj, through the setValue and getValue
	 * overrides, so each getMode property holds exactly the object it was given.
	 */
	static class PropertyEx extends Property {

		public PropertyEx(String name, String description, Class type,
				String category, ConverterContext converterContext) {
			super(name, description, type, category, converterContext);
		}

		public PropertyEx(String name, String description, Class type,
				String category) {
			super(name, description, type, category);
		}

		public PropertyEx(String name, String description, Class type) {
			super(name, description, type);
		}

		public PropertyEx(String name, String description) {
			super(name, description);
		}

		public PropertyEx(String name) {
			super(name);
		}

		/**
		 * Starts as null, so a property whose value was never set reads back as null.
		 */
		Object obj = null;

		private static final long serialVersionUID = -3739511507958060504L;

		@Override
		public void setValue(Object value) {
			obj = value;
		}

		@Override
		public Object getValue() {
			return obj;
		}

		public boolean hasValue() {
			// True for any non-null value, including an empty string or Boolean false.
			return obj != null ? true : false;
		}
	}
}
