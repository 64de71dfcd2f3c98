/*
 * Builds, checks and saves the HA parameter section of a node's database configuration through a
 * JIDE property table. getMode reads HA_NODE_ID and the sync and async node lists from the node's
 * ConfFile, works out this node's IP and whether it is synchronous, and fills a PropertyTableModel
 * that it also stores on the node with the node id. saveOtherMode copies one model's values into
 * another, and validateProperty checks a model field by field. saveMode rebuilds both node lists
 * from every node in the metadata and writes the file. Because saveMode reads each node's stored
 * model and id, every node it visits must already have them set, for example by getMode.
 */
package com.fenvevo.util.common;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.IPAddressCellEditor;
import com.jidesoft.grid.ListComboBoxCellEditor;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTableModel;
import com.fenvevo.anywhere.MatchIpAdress;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.anywhere.db.util.ConfFile;
import com.fenvevo.entity.rw.Node;
import com.fenvevo.entity.rw.RwMetaData;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.CellEditor;

/**
 * Supplies the HA editing logic for a node. It keeps no instance state; all data lives in the
 * Node, its ConfFile and the property models passed in.
 */
public class LogHAConfiger implements HAConfiger {


	public PropertyTableModel<Property> getMode(Node node) {
		
		// The registration goes to JIDE's global CellEditorManager, so it affects every String
		// cell in any table that uses the "ENABLE_HA_SLAVE_SYNC_REDO" context, and it is repeated
		// on each call.
		CellEditorManager.registerEditor(String.class, new CellEditorFactory() {
			public CellEditor create() {
				Vector<String> comItemList = new Vector<String>();
				comItemList.add("ON");
				comItemList.add("OFF");
				return new ListComboBoxCellEditor(comItemList);
			}
		}, new EditorContext("ENABLE_HA_SLAVE_SYNC_REDO"));
		
		ConfFile cf = node.getDbConfig();
		
		// A missing list becomes "", which splits into a single empty entry that the length checks
		// below skip.
		String syncNodeList = cf.getParameterStateByName("HA", "HA_SYNC_NODE_LIST").getValue();
		if(syncNodeList == null){
			syncNodeList = "";
		}
		syncNodeList = syncNodeList.replaceAll("'", "");
		String asyncNodeList = cf.getParameterStateByName("HA", "HA_ASYNC_NODE_LIST").getValue();
		if(asyncNodeList == null){
			asyncNodeList = "";
		}
		asyncNodeList = asyncNodeList.replaceAll("'", "");
		// nodeId must be non-null whenever either list has an entry, since equals is called on it.
		String nodeId = cf.getParameterStateByName("HA", "HA_NODE_ID").getValue();
		String[] syncList = syncNodeList.split(",");
		String[] asyncList = asyncNodeList.split(",");
		String localIp = null;
		boolean isSync = true;
		// Each non-empty entry must contain ':'. Without it, indexOf returns -1 and substring(0,
		// -1) throws StringIndexOutOfBoundsException.
		for (String s : syncList) {
			if(s.length() > 0){
				if(nodeId.equals(s.substring(0, s.indexOf(":")))){
					localIp = s.substring(s.indexOf(":")+1);
					isSync = true;
				}
			}
		}
		// This loop runs after the sync loop. If the id appears in both lists, the async entry
		// wins and isSync becomes false; within one list, the last match wins.
		for (String s : asyncList) {
			if(s.length() > 0){
				if(nodeId.equals(s.substring(0, s.indexOf(":")))){
					localIp = s.substring(s.indexOf(":")+1);
					isSync = false;
				}
			}
		}
		
		// Falls back to the node's host when no entry matches, or when the matched entry's IP is
		// the text "null" in any case.
		if(null == localIp || "null".equalsIgnoreCase(localIp)){
			localIp = node.getHost();
		}
		
		// The order of pList sets the row order: local IP, sync flag, then the HA parameters. All
		// rows share the same category.
		List<Property> pList = new ArrayList<Property>();
		Property p1 = new PropertyEx("LOCAL_IP", UniverLanguage.getString("util.LogHAConfiger.property.local_ip"), String.class,UniverLanguage.getString("util.LogHAConfiger.property.dbBasicParameter"));
		p1.setEditorContext(IPAddressCellEditor.CONTEXT);
		p1.setValue(localIp);
		pList.add(p1);
		
		// The flag stays true when the node id is in neither list.
		Property p10 = new PropertyEx("IS_SYNC", UniverLanguage.getString("util.LogHAConfiger.property.is_sync"), Boolean.class,UniverLanguage.getString("util.LogHAConfiger.property.dbBasicParameter"));
		p10.setValue(isSync);
		pList.add(p10);
		
		Property p2 = new PropertyEx("HA_LOCAL_NET_DEV_NAME", getDesFromProperty(cf, "HA", "HA_LOCAL_NET_DEV_NAME"), String.class,UniverLanguage.getString("util.LogHAConfiger.property.dbBasicParameter"));
		p2.setValue(cf.getParameterStateByName("HA", "HA_LOCAL_NET_DEV_NAME").getValue());
		pList.add(p2);
		Property p3 = new PropertyEx("HA_SERVER_IP_ADDRESS", getDesFromProperty(cf, "HA", "HA_SERVER_IP_ADDRESS"), String.class,UniverLanguage.getString("util.LogHAConfiger.property.dbBasicParameter"));
		p3.setEditorContext(IPAddressCellEditor.CONTEXT);
		p3.setValue(cf.getParameterStateByName("HA", "HA_SERVER_IP_ADDRESS").getValue());
		pList.add(p3);
		Property p4 = new PropertyEx("HA_SUB_MASK", getDesFromProperty(cf, "HA", "HA_SUB_MASK"), String.class,UniverLanguage.getString("util.LogHAConfiger.property.dbBasicParameter"));
		p4.setEditorContext(IPAddressCellEditor.CONTEXT);
		String ha_sub = cf.getParameterStateByName("HA", "HA_SUB_MASK").getValue();
		// Only an exact empty string is replaced with the local machine's mask from SystemOSUtil.
		// A null value is kept as null.
		p4.setValue("".equals(ha_sub) ? SystemOSUtil.getIpMap().get("Mask") : ha_sub);
		pList.add(p4);
		Property p5 = new PropertyEx("HA_GATEWAY", getDesFromProperty(cf, "HA", "HA_GATEWAY"), String.class,UniverLanguage.getString("util.LogHAConfiger.property.dbBasicParameter"));
		p5.setEditorContext(IPAddressCellEditor.CONTEXT);
		String ha_gate = cf.getParameterStateByName("HA", "HA_GATEWAY").getValue();
		p5.setValue("".equals(ha_gate) ? SystemOSUtil.getIpMap().get("Gateway") : ha_gate);
		pList.add(p5);
		Property p6 = new PropertyEx("ENABLE_HA_SLAVE_SYNC_REDO", getDesFromProperty(cf, "HA", "ENABLE_HA_SLAVE_SYNC_REDO"), String.class,UniverLanguage.getString("util.LogHAConfiger.property.dbBasicParameter"));
		p6.setValue(cf.getParameterStateByName("HA", "ENABLE_HA_SLAVE_SYNC_REDO").getValue());
		pList.add(p6);
		Property p7 = new PropertyEx("HA_HEARTBEAT_PERIOD_MS", getDesFromProperty(cf, "HA", "HA_HEARTBEAT_PERIOD_MS"), String.class,UniverLanguage.getString("util.LogHAConfiger.property.dbBasicParameter"));
		// String.valueOf turns a null value into the text "null", which validateProperty's
		// non-empty check then accepts.
		p7.setValue(String.valueOf(cf.getParameterStateByName("HA", "HA_HEARTBEAT_PERIOD_MS").getValue()));
		pList.add(p7);
		Property p8 = new PropertyEx("HA_LOG_SEND_BLOCK_NUM", getDesFromProperty(cf, "HA", "HA_LOG_SEND_BLOCK_NUM"), String.class,UniverLanguage.getString("util.LogHAConfiger.property.dbBasicParameter"));
		p8.setValue(String.valueOf(cf.getParameterStateByName("HA", "HA_LOG_SEND_BLOCK_NUM").getValue()));
		pList.add(p8);
		Property p9 = new PropertyEx("HA_LOG_MASTER_SEND_BUF_BLOCK_NUM", getDesFromProperty(cf, "HA", "HA_LOG_MASTER_SEND_BUF_BLOCK_NUM"), String.class,UniverLanguage.getString("util.LogHAConfiger.property.dbBasicParameter"));
		p9.setValue(String.valueOf(cf.getParameterStateByName("HA", "HA_LOG_MASTER_SEND_BUF_BLOCK_NUM").getValue()));
		pList.add(p9);
		Property p11 = new PropertyEx("HA_LOG_COMPRESS_MIN_BLOCK_NUM", getDesFromProperty(cf, "HA", "HA_LOG_COMPRESS_MIN_BLOCK_NUM"), String.class,UniverLanguage.getString("util.LogHAConfiger.property.dbBasicParameter"));
		p11.setValue(String.valueOf(cf.getParameterStateByName("HA", "HA_LOG_COMPRESS_MIN_BLOCK_NUM").getValue()));
		pList.add(p11);
		
		// The model and node id are stored on the node because saveMode later reads both back for
		// each node in the metadata.
		PropertyTableModel<Property> pModel = new PropertyTableModel<Property>();
		pModel.setOriginalProperties(pList);
		node.setpModel(pModel);
		node.setNodeId(nodeId);
		return pModel;
		
	}

	public void saveMode(Node node, PropertyTableModel<Property> pModel,
			RwMetaData metaData) throws Exception {
		ConfFile cf = node.getDbConfig();
		StringBuilder syncValue = new StringBuilder("'");
		StringBuilder asyncValue = new StringBuilder("'");
		for (Node n : metaData.getNodes()) {
			PropertyTableModel<Property> nodeModel = n.getpModel();
			// IS_SYNC must hold a non-null Boolean, or the cast or unboxing throws.
			boolean isSync = (Boolean) nodeModel.getProperty("IS_SYNC").getValue();
			if(isSync){
				syncValue.append(n.getNodeId()).append(":").append(nodeModel.getProperty("LOCAL_IP").getValue()).append(",");
			}else{
				asyncValue.append(n.getNodeId()).append(":").append(nodeModel.getProperty("LOCAL_IP").getValue()).append(",");
			}
			
		}
		// A length above 1 means at least one entry ended with a comma, which is overwritten by
		// the closing quote. Otherwise only the opening quote is present, and appending one more
		// gives the empty list "''".
		if(syncValue.length() > 1){
			syncValue.setCharAt(syncValue.length()-1, '\'');
		}else{
			syncValue.append("'");
		}
		if(asyncValue.length() > 1){
			asyncValue.setCharAt(asyncValue.length()-1, '\'');
		}else{
			asyncValue.append("'");
		}
		
		// HA_NODE_ID is written from the node object, not from the model.
		cf.setParamValue("HA", "HA_NODE_ID", node.getNodeId());
		cf.setParamValue("HA", "HA_SYNC_NODE_LIST", syncValue.toString());
		cf.setParamValue("HA", "HA_ASYNC_NODE_LIST", asyncValue.toString());
		
		cf.setParamValue("HA", "ENABLE_HA_SLAVE_SYNC_REDO",  String.valueOf(pModel.getProperty("ENABLE_HA_SLAVE_SYNC_REDO").getValue()));
		cf.setParamValue("HA", "HA_HEARTBEAT_PERIOD_MS",  String.valueOf(pModel.getProperty("HA_HEARTBEAT_PERIOD_MS").getValue()));
		cf.setParamValue("HA", "HA_LOG_SEND_BLOCK_NUM",  String.valueOf(pModel.getProperty("HA_LOG_SEND_BLOCK_NUM").getValue()));
		cf.setParamValue("HA", "HA_LOG_MASTER_SEND_BUF_BLOCK_NUM",  String.valueOf(pModel.getProperty("HA_LOG_MASTER_SEND_BUF_BLOCK_NUM").getValue()));
		cf.setParamValue("HA", "HA_LOG_COMPRESS_MIN_BLOCK_NUM",  String.valueOf(pModel.getProperty("HA_LOG_COMPRESS_MIN_BLOCK_NUM").getValue()));
		
		// HOTSTANDBY_DATABASE_TYPE is always written as "2", whatever the model holds.
		cf.setParamValue("HA", "HOTSTANDBY_DATABASE_TYPE",  "2");
		cf.setParamValue("HA", "HA_LOCAL_NET_DEV_NAME",  String.valueOf(pModel.getProperty("HA_LOCAL_NET_DEV_NAME").getValue()));
		cf.setParamValue("HA", "HA_SERVER_IP_ADDRESS",  String.valueOf(pModel.getProperty("HA_SERVER_IP_ADDRESS").getValue()));
		cf.setParamValue("HA", "HA_SUB_MASK",  String.valueOf(pModel.getProperty("HA_SUB_MASK").getValue()));
		cf.setParamValue("HA", "HA_GATEWAY",  String.valueOf(pModel.getProperty("HA_GATEWAY").getValue()));
		// Nothing is persisted until write; any exception it throws reaches the caller through the
		// throws clause.
		cf.write();
	}


	/**
	 * LOCAL_IP is kept from toPModel, and every other value is taken from fromPModel. Descriptions
	 * are rebuilt from this node's ConfFile. toPModel's properties are replaced, and the same
	 * object is returned, so callers holding it see the change.
	 */
	public PropertyTableModel<Property> saveOtherMode(Node node, PropertyTableModel<Property> fromPModel, PropertyTableModel<Property> toPModel) {
		ConfFile cf = node.getDbConfig();
		List<Property> pList = new ArrayList<Property>();
		String localIp = String.valueOf(toPModel.getProperty("LOCAL_IP").getValue());
		Property p1 = new PropertyEx("LOCAL_IP", UniverLanguage.getString("util.LogHAConfiger.property.local_ip"), String.class,UniverLanguage.getString("util.LogHAConfiger.property.dbBasicParameter"));
		p1.setEditorContext(IPAddressCellEditor.CONTEXT);
		p1.setValue(localIp);
		pList.add(p1);
		
		Property p10 = new PropertyEx("IS_SYNC", UniverLanguage.getString("util.LogHAConfiger.property.is_sync"), Boolean.class,UniverLanguage.getString("util.LogHAConfiger.property.dbBasicParameter"));
		// The round trip through a string means only "true", ignoring case, becomes true; null and
		// any other text become false.
		p10.setValue(Boolean.valueOf(String.valueOf(fromPModel.getProperty("IS_SYNC").getValue())));
		pList.add(p10);
		
		Property p2 = new PropertyEx("HA_LOCAL_NET_DEV_NAME", getDesFromProperty(cf, "HA", "HA_LOCAL_NET_DEV_NAME"), String.class,UniverLanguage.getString("util.LogHAConfiger.property.dbBasicParameter"));
		p2.setValue(String.valueOf(fromPModel.getProperty("HA_LOCAL_NET_DEV_NAME").getValue()));
		pList.add(p2);
		Property p3 = new PropertyEx("HA_SERVER_IP_ADDRESS", getDesFromProperty(cf, "HA", "HA_SERVER_IP_ADDRESS"), String.class,UniverLanguage.getString("util.LogHAConfiger.property.dbBasicParameter"));
		p3.setEditorContext(IPAddressCellEditor.CONTEXT);
		p3.setValue(String.valueOf(fromPModel.getProperty("HA_SERVER_IP_ADDRESS").getValue()));
		pList.add(p3);
		Property p4 = new PropertyEx("HA_SUB_MASK", getDesFromProperty(cf, "HA", "HA_SUB_MASK"), String.class,UniverLanguage.getString("util.LogHAConfiger.property.dbBasicParameter"));
		p4.setEditorContext(IPAddressCellEditor.CONTEXT);
		p4.setValue(String.valueOf(fromPModel.getProperty("HA_SUB_MASK").getValue()));
		pList.add(p4);
		Property p5 = new PropertyEx("HA_GATEWAY", getDesFromProperty(cf, "HA", "HA_GATEWAY"), String.class,UniverLanguage.getString("util.LogHAConfiger.property.dbBasicParameter"));
		p5.setEditorContext(IPAddressCellEditor.CONTEXT);
		p5.setValue(String.valueOf(fromPModel.getProperty("HA_GATEWAY").getValue()));
		pList.add(p5);
		Property p6 = new PropertyEx("ENABLE_HA_SLAVE_SYNC_REDO", getDesFromProperty(cf, "HA", "ENABLE_HA_SLAVE_SYNC_REDO"), String.class,UniverLanguage.getString("util.LogHAConfiger.property.dbBasicParameter"));
		p6.setValue(String.valueOf(fromPModel.getProperty("ENABLE_HA_SLAVE_SYNC_REDO").getValue()));
		pList.add(p6);
		Property p7 = new PropertyEx("HA_HEARTBEAT_PERIOD_MS", getDesFromProperty(cf, "HA", "HA_HEARTBEAT_PERIOD_MS"), String.class,UniverLanguage.getString("util.LogHAConfiger.property.dbBasicParameter"));
		p7.setValue(String.valueOf(fromPModel.getProperty("HA_HEARTBEAT_PERIOD_MS").getValue()));
		pList.add(p7);
		Property p8 = new PropertyEx("HA_LOG_SEND_BLOCK_NUM", getDesFromProperty(cf, "HA", "HA_LOG_SEND_BLOCK_NUM"), String.class,UniverLanguage.getString("util.LogHAConfiger.property.dbBasicParameter"));
		p8.setValue(String.valueOf(fromPModel.getProperty("HA_LOG_SEND_BLOCK_NUM").getValue()));
		pList.add(p8);
		Property p9 = new PropertyEx("HA_LOG_MASTER_SEND_BUF_BLOCK_NUM", getDesFromProperty(cf, "HA", "HA_LOG_MASTER_SEND_BUF_BLOCK_NUM"), String.class,UniverLanguage.getString("util.LogHAConfiger.property.dbBasicParameter"));
		p9.setValue(String.valueOf(fromPModel.getProperty("HA_LOG_MASTER_SEND_BUF_BLOCK_NUM").getValue()));
		pList.add(p9);
		Property p11 = new PropertyEx("HA_LOG_COMPRESS_MIN_BLOCK_NUM", getDesFromProperty(cf, "HA", "HA_LOG_COMPRESS_MIN_BLOCK_NUM"), String.class,UniverLanguage.getString("util.LogHAConfiger.property.dbBasicParameter"));
		p11.setValue(String.valueOf(fromPModel.getProperty("HA_LOG_COMPRESS_MIN_BLOCK_NUM").getValue()));
		pList.add(p11);
		
		toPModel.setOriginalProperties(pList);
		
		return toPModel;
		
	}
	
	/**
	 * Keeps the value in its own field instead of the base Property storage, so getValue returns
	 * exactly what setValue was given, with no conversion.
	 */
	static class PropertyEx extends Property {

		/**
		 * Null means "no value" for hasValue.
		 */
		Object obj = null;

		private static final long serialVersionUID = -3739511507958060504L;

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
		 * Stores the object as given; a Boolean stays a Boolean, which the IS_SYNC cast in
		 * saveMode relies on.
		 */
		public void setValue(Object value) {
			this.obj = value;
		}

		public Object getValue() {
			return this.obj;
		}

		public boolean hasValue() {
			return this.obj != null;
		}
	}
	
	/**
	 * Builds the row description: the parameter's comment, a line separator, then localized
	 * default, maximum and minimum lines. Each of these lines is added only when its value is not
	 * null, "" or "null". Example: comment "Heartbeat", default "1000", no maximum and minimum
	 * "100" give "Heartbeat", then the default label with 1000, then the minimum label with 100,
	 * one per line. The minimum line has no trailing separator.
	 */
	private String getDesFromProperty(ConfFile cf, String sectionName, String name) {
		StringBuilder des = new StringBuilder();
		des.append(cf.getCommentByParamname(name, sectionName)).append(System.getProperty("line.separator"));
		// Each getter is called up to four times per parameter here, so its result must not change
		// between calls.
		if (!"null".equals(cf.getDefvalByParamname(name, sectionName)) && !"".equals(cf.getDefvalByParamname(name, sectionName)) && null != cf.getDefvalByParamname(name, sectionName))
			des.append(UniverLanguage.getString("util.LogHAConfiger.property.defval")).append(cf.getDefvalByParamname(name, sectionName)).append(System.getProperty("line.separator"));
		if (!"null".equals(cf.getmaxValueByParamname(name, sectionName)) && !"".equals(cf.getmaxValueByParamname(name, sectionName)) && null != cf.getmaxValueByParamname(name, sectionName))
			des.append(UniverLanguage.getString("util.LogHAConfiger.property.maxValue")).append(cf.getmaxValueByParamname(name, sectionName)).append(System.getProperty("line.separator"));
		if (!"null".equals(cf.getminValueByParamname(name, sectionName)) && !"".equals(cf.getminValueByParamname(name, sectionName)) && null != cf.getminValueByParamname(name, sectionName))
			des.append(UniverLanguage.getString("util.LogHAConfiger.property.minValue")).append(cf.getminValueByParamname(name, sectionName));
		return des.toString();
	}

	/**
	 * Checks fields in a fixed order and returns the first failure as a localized message that
	 * begins with node.toString(). Each IP field must pass the IPv4 or IPv6 test.
	 * ENABLE_HA_SLAVE_SYNC_REDO must be "true" or "false" in any case. The block-count and
	 * heartbeat fields are only checked for being non-blank, not parsed as numbers.
	 */
	public String validateProperty(Node node, PropertyTableModel<Property> pModel) {
		// A null value becomes the text "null" here, which fails the IP checks but passes the
		// non-blank checks further down.
		String localIp = String.valueOf(pModel.getProperty("LOCAL_IP").getValue());
		if(!(MatchIpAdress.isIPv4(localIp)||MatchIpAdress.isIPv6(localIp))){
			return node.toString()+UniverLanguage.getString("ui.HADRBackupContentPane.validate.parameter")+" LOCAL_IP "+UniverLanguage.getString("ui.HADRBackupContentPane.validate.IPRules");
		}
		String localNetDev = String.valueOf(pModel.getProperty("HA_LOCAL_NET_DEV_NAME").getValue());
		if("".equals(localNetDev.trim())){
			return node.toString()+UniverLanguage.getString("ui.HADRBackupContentPane.validate.parameter")+" HA_LOCAL_NET_DEV_NAME "+UniverLanguage.getString("ui.HADRBackupContentPane.validate.notEmpty");
		}
		
		String serIp = String.valueOf(pModel.getProperty("HA_SERVER_IP_ADDRESS").getValue());
		if(!(MatchIpAdress.isIPv4(serIp)||MatchIpAdress.isIPv6(serIp))){
			return node.toString()+UniverLanguage.getString("ui.HADRBackupContentPane.validate.parameter")+" HA_SERVER_IP_ADDRESS "+UniverLanguage.getString("ui.HADRBackupContentPane.validate.IPRules");
		}
		String mask = String.valueOf(pModel.getProperty("HA_SUB_MASK").getValue());
		if(!(MatchIpAdress.isIPv4(mask)||MatchIpAdress.isIPv6(mask))){
			return node.toString()+UniverLanguage.getString("ui.HADRBackupContentPane.validate.parameter")+" HA_SUB_MASK "+UniverLanguage.getString("ui.HADRBackupContentPane.validate.IPRules");
		}
		
		String gateWay = String.valueOf(pModel.getProperty("HA_GATEWAY").getValue());
		if(!(MatchIpAdress.isIPv4(gateWay)||MatchIpAdress.isIPv6(gateWay))){
			return node.toString()+UniverLanguage.getString("ui.HADRBackupContentPane.validate.parameter")+" HA_GATEWAY "+UniverLanguage.getString("ui.HADRBackupContentPane.validate.IPRules");
		}
		
		String redoSlave = String.valueOf(pModel.getProperty("ENABLE_HA_SLAVE_SYNC_REDO").getValue());
		if(!("true".equalsIgnoreCase(redoSlave) || "false".equalsIgnoreCase(redoSlave))){
			return node.toString()+UniverLanguage.getString("ui.HADRBackupContentPane.validate.parameter")+" ENABLE_HA_SLAVE_SYNC_REDO "+UniverLanguage.getString("ui.HADRBackupContentPane.validate.treeOrFalse");
		}
		
		String heartTime = String.valueOf(pModel.getProperty("HA_HEARTBEAT_PERIOD_MS").getValue());
		if("".equals(heartTime.trim())){
			return node.toString()+UniverLanguage.getString("ui.HADRBackupContentPane.validate.parameter")+" HA_HEARTBEAT_PERIOD_MS "+UniverLanguage.getString("ui.HADRBackupContentPane.validate.notEmpty");
		}
		
		String sendSize = String.valueOf(pModel.getProperty("HA_LOG_SEND_BLOCK_NUM").getValue());
		if("".equals(sendSize.trim())){
			return node.toString()+UniverLanguage.getString("ui.HADRBackupContentPane.validate.parameter")+" HA_LOG_SEND_BLOCK_NUM "+UniverLanguage.getString("ui.HADRBackupContentPane.validate.notEmpty");
		}
		
		String bufferSize = String.valueOf(pModel.getProperty("HA_LOG_MASTER_SEND_BUF_BLOCK_NUM").getValue());
		if("".equals(bufferSize.trim())){
			return node.toString()+UniverLanguage.getString("ui.HADRBackupContentPane.validate.parameter")+" HA_LOG_MASTER_SEND_BUF_BLOCK_NUM "+UniverLanguage.getString("ui.HADRBackupContentPane.validate.notEmpty");
		}
		
		String compressSize = String.valueOf(pModel.getProperty("HA_LOG_COMPRESS_MIN_BLOCK_NUM").getValue());
		if("".equals(compressSize.trim())){
			return node.toString()+UniverLanguage.getString("ui.HADRBackupContentPane.validate.parameter")+" HA_LOG_COMPRESS_MIN_BLOCK_NUM "+UniverLanguage.getString("ui.HADRBackupContentPane.validate.notEmpty");
		}
		// The empty string means every check passed, so callers must test for "" and not for null.
		return "";
	}

}
