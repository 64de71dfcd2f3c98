/*
 * Reads table rows from each table's XML file with VTD-XML. The first hasNextRecord call for a
 * table parses the whole file, binds an AutoPilot to /Table/TableContent/TableRow and keeps it and
 * the navigator per table, and each later call moves to the next matching row. fetchNextRecord
 * returns the text of each child element of the current row, decoded when configured, and can take
 * the first row as column names. fetchColumnInfos and getColumnLength clear the file-name and
 * header maps for every table, so the next hasNextRecord parses the file again from the first row.
 * hasNextSQL is always false and fetchNextSQL always null.
 */
package com.fenvevo.driver;

import com.fenvevo.entity.FileConfigInfo;
import com.fenvevo.entity.PackageInfo;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.util.Handler;
import com.fenvevo.util.common.TeavUtilFile;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class XmlDriver extends BaseDriver {

	private static Logger log = Logger.getLogger(XmlDriver.class);

	private HashMap<String, String> fileNames = null;

	private HashMap<String, AutoPilot> autoPilots = null;

	private HashMap<String, Boolean> hasNext = null;

	private HashMap<String, String[]> topRows = null;

	private HashMap<String, VTDNav> vTDNavs = null;

	/**
	 * Only the maps are set; no folder or configuration is given.
	 */
	public XmlDriver() {
		initParams();
	}

	public XmlDriver(String fileFolder, boolean needDecompact, FileConfigInfo fConfigInfo) throws Exception {
		super(fileFolder, fConfigInfo, ".xml");
		initParams();
	}

	/**
	 * 初期化FILE
	 */
	private void initParams() {
		fileNames = new HashMap<String, String>();
		autoPilots = new HashMap<String, AutoPilot>();
		hasNext = new HashMap<String, Boolean>();
		topRows = new HashMap<String, String[]>();
		vTDNavs = new HashMap<String, VTDNav>();
	}
	@Override
	public String[] fetchColumnInfos(String tableName) {
		String[] row = null;
		// With no stored header, this moves to the first row and, when the top row holds names,
		// stores its children's texts as the header; otherwise null is returned.
		if (topRows.get(tableName) == null) {
			if (hasNextRecord(tableName)) {
				List<String> v = null;
				try {
					if (null == v) {
						v = new ArrayList<String>();
					} else {
						v.clear();
					}

					// 打开当前行指向Vn
					VTDNav vn = vTDNavs.get(tableName);
					// 如果需要做top row处理
					if(fileConfigInfo.isTopRowAsColNames()){				
						if (vn.toElement(VTDNav.FIRST_CHILD)) {
							do{
								String text = vn.toString(vn.getText());
								if (fileConfigInfo.isDecode()) {
									text = TeavUtilFile.decodePassword(text);
								}
								v.add(text);
							} while (vn.toElement(VTDNav.NEXT_SIBLING));
							vn.toElement(VTDNav.PARENT);
							topRows.put(tableName, v.toArray(new String[v.size()]));
						}
					}
				} catch (Exception e) {
					Handler.handleException(log, e);
				}
			}
		}
		// Clearing fileNames and topRows for every table makes the next hasNextRecord parse the
		// file again, so the row read here is read again.
		fileNames.clear();
		
		String[] colInfos = topRows.get(tableName);
		topRows.clear();
		return colInfos;
	}
	
	@Override
	public synchronized String[] fetchNextRecord(String tableName) {
		List<String>v = null;
		try {
			if(null == v){
				v = new ArrayList<String>();
			}else{
				v.clear();
			}
			// 打开当前行指向Vn
			VTDNav vn = vTDNavs.get(tableName);
			// When the first row holds names and none is stored, that row becomes the header and
			// the method advances and recurses, returning the next row or null when there is none.
			if(fileConfigInfo.isTopRowAsColNames() && topRows.get(tableName)== null){
				if(vn.toElement(VTDNav.FIRST_CHILD)){
					do{
						String text = vn.toString(vn.getText());
						if(fileConfigInfo.isDecode()){
							text = TeavUtilFile.decodePassword(text);
						}
						v.add(text);
					}while(vn.toElement(VTDNav.NEXT_SIBLING));
					vn.toElement(VTDNav.PARENT);
					topRows.put(tableName, v.toArray(new String[v.size()]));
				}
				
				//再次取一行
				if(hasNextRecord(tableName)){
					return this.fetchNextRecord(tableName);
				}else{
					return null;
				}
			}else{
				if(vn.toElement(VTDNav.FIRST_CHILD)){
					do{
						int textIndex = vn.getText();
						// A child element with no text gives an empty string instead of passing
						// index -1 to toString.
						String text = textIndex == -1 ? "" : vn.toString(textIndex);
						if(fileConfigInfo.isDecode()){
							text = TeavUtilFile.decodePassword(text);
						}
						v.add(text);
					}while(vn.toElement(VTDNav.NEXT_SIBLING));
					// Puts the cursor back on the row element that the AutoPilot selected.
					vn.toElement(VTDNav.PARENT);
				}
				return v.toArray(new String[v.size()]);
			}
		} catch (Exception e) {
			Handler.handleException(log, e);
		}
		return null;
	}

	@Override
	public String fetchNextSQL(final TableInfo tableInfo) {
		return null;
	}

	@Override
	public List<TableInfo> fetchTables(String schemaName) {
		SchemaInfo schemaInfo =  this.defFileManager.getSchemas().get(schemaName);
		if(schemaInfo != null){
			return schemaInfo.getTableInfos();
		}
		return null;
	}

	@Override
	public int getColumnLength(String tableName) {
		String[] colNames = null;
		// Counts the children of the first row whether they hold names or data; a row with four
		// child elements gives 4.
		if (topRows.get(tableName) == null) {
			if (hasNextRecord(tableName)) {
				List<String> v = null;
				try {
					if (null == v) {
						v = new ArrayList<String>();
					} else {
						v.clear();
					}
					// 打开当前行指向Vn
					VTDNav vn = vTDNavs.get(tableName);
					if (vn.toElement(VTDNav.FIRST_CHILD)) {
						do {
							int textIndex = vn.getText();
							String text = textIndex == -1 ? "" : vn.toString(textIndex);
							if (fileConfigInfo.isDecode()) {
								text = TeavUtilFile.decodePassword(text);
							}
							v.add(text);
						} while (vn.toElement(VTDNav.NEXT_SIBLING));
						vn.toElement(VTDNav.PARENT);
						colNames = v.toArray(new String[v.size()]);
					}
				} catch (Exception e) {
					Handler.handleException(log, e);
				}
			}
		} else {
			colNames = topRows.get(tableName);
		}
		// As in fetchColumnInfos, clearing both maps makes reading restart from the first row.
		fileNames.clear();
		topRows.clear();
		if(colNames != null){
			return colNames.length;
		}else{
			return 0;
		}
	}
	@Override
	public List<PackageInfo> getPackageInfos() {
		return this.defFileManager.getConvertionData().getPackages();
	}

	@Override
	public List<SchemaInfo> getSchemaInfos() {
		return this.defFileManager.getSchemaInfosFromProject();
	}

	@Override
	public List<SchemaInfo> getSchemaInfosFromProject() {
		return this.defFileManager.getSchemaInfosFromProject();
	}

	@Override
	public synchronized boolean hasNextRecord(String tableName) {
		try {
			// 没有被处理过的表
			if (fileNames.get(tableName) == null) {
				// 通过路径找到文件
				String filePath = getDataFileName(tableName);
				// 将文件放到Map里面,不然无法去到第n+1行.
				fileNames.put(tableName, filePath);
				
				VTDNav vn = getVN(filePath);
				// 将VTDNav放到Map里面,不然无法得到指向第n+1行的VN对象.
				AutoPilot pilot = new AutoPilot();
				pilot.selectXPath("/Table/TableContent/TableRow");
				pilot.bind(vn);
				vTDNavs.put(tableName, vn);
				
				autoPilots.put(tableName, pilot);
				//定位第一个节点
				int p = pilot.evalXPath();
				//判断是否下一行存在
				if (p !=-1) {
					hasNext.put(tableName, true);
				}else{
					hasNext.put(tableName, false);
				}
			//已经被处理过的表
			} else {
				// Once a table has ended its flag stays false, since this branch never sets it
				// back to true.
				AutoPilot ap = autoPilots.get(tableName);
				//定位下一个节点
				int p = ap.evalXPath();
				if (p ==-1) {
					hasNext.put(tableName, false);
				}
			}
		} catch (Exception e) {
			// Any failure, such as a missing or malformed file, ends the table instead of being
			// thrown.
			hasNext.put(tableName, false);
			Handler.handleException(log, e);
		}
		return hasNext.get(tableName);
	}

	@Override
	public boolean hasNextSQL(TableInfo tableInfo) {
		return false;
	}
	
	/**
	 * Loads the whole file into a byte array sized by File.length, so the file size must fit in an
	 * int, and parses it without namespace awareness.
	 */
	private VTDNav getVN(String fileName) throws Exception {
		FileInputStream fis = null;
		try {
			//生成VTDGen对象
			VTDGen vg = new VTDGen();
			File f = new File(fileName);
			//通过路径.读文件
			fis = new FileInputStream(f);
			byte[] b = new byte[(int) f.length()];
			fis.read(b);
			fis.close();
			// 从byte中提取文档
			vg.setDoc(b);
			vg.parse(false);
			// 打开当前行指向Vn
			return vg.getNav();
		} finally {
			if(fis != null){
				fis.close();
			}
		}
	}

}
