/*
 * Reads and writes a schema.xml file in one directory, which lists database schemas and, under
 * each one, its tables with their columns, views, indexes, full indexes, procedures, sequences,
 * triggers and checks. getInstance either loads that file into the schemas map (traverse true) or
 * deletes it and recreates it as an empty document with a root element named source (traverse
 * false). In read mode, if the file is absent, the directory's data files are scanned instead, and
 * schema and table names come from the file names. In write mode, callers add one schema element
 * per initialSchemaInfo call and then call flush once, which writes the document and closes the
 * writer.
 */
package com.fenvevo.driver.util;

import com.fenvevo.entity.Check;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.FullIndexInfo;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.Procedure;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.Trigger;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.util.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.InputSource;

public class ConfigFileManager {
	private Logger log = Logger.getLogger(ConfigFileManager.class);

	/**
	 * The fixed file name inside the configured directory: the file path is the directory plus
	 * File.separator plus this name.
	 */
	private static String configFileName = "schema.xml";

	/**
	 * Holds a directory, not a file. traverseConfigPath lists this directory itself, while the
	 * other methods append the separator and configFileName to it.
	 */
	private String defaultConfigFilePath;
	/**
	 * Maps schema name to SchemaInfo. For a repeated name, traverseConfigFile replaces the earlier
	 * entry, while traverseConfigPath adds tables to the existing one.
	 */
	private HashMap<String, SchemaInfo> schemas;
	/**
	 * Holds schema names in the order traverseConfigPath first meets them. traverseConfigFile
	 * never adds to this list.
	 */
	private List<String> schemaNames;
	/**
	 * The in-memory document that initialSchemaInfo appends to. It is set only by
	 * createConfigFile, so it is null in read mode.
	 */
	private Document configDoc;

	/**
	 * The writer opened on schema.xml by createConfigFile, which flush writes through and then
	 * closes.
	 */
	private XMLWriter writer;
	/**
	 * The file-name ending that traverseConfigPath matches. It is null when the two-argument
	 * getInstance is used.
	 */
	private String suffix;

	/**
	 * Returns the live map, not a copy, so changes made through it also show up in getSchemaInfos.
	 */
	public HashMap<String, SchemaInfo> getSchemas() {
		return schemas;
	}

	/**
	 * The collections are created before the read or create step because both traversal paths
	 * write into them.
	 */
	private ConfigFileManager(String configFilePath, boolean traverse) throws Exception {
		this.defaultConfigFilePath = configFilePath;
		this.schemas = new HashMap<>();
		this.schemaNames = new ArrayList<>();
		if (traverse) {
			traverseConfigFile();
		} else {
			createConfigFile();
		}
	}

	private ConfigFileManager(String configFilePath, boolean traverse, String suffix) throws Exception {
		this.defaultConfigFilePath = configFilePath;
		this.suffix = suffix;
		this.schemas = new HashMap<>();
		this.schemaNames = new ArrayList<>();
		if (traverse) {
			traverseConfigFile();
		} else {
			createConfigFile();
		}
	}

	/**
	 * Builds a new instance on every call. Because the method is static synchronized,
	 * construction, including any file read or delete, runs one call at a time per class.
	 */
	public synchronized static ConfigFileManager getInstance(String configFilePath, boolean traverse) throws Exception {
		return new ConfigFileManager(configFilePath, traverse);
	}

	public synchronized static ConfigFileManager getInstance(String configFilePath, boolean traverse, String suffix) throws Exception {
		return new ConfigFileManager(configFilePath, traverse, suffix);
	}

	/**
	 * Returns true only when the directory plus separator plus schema.xml exists and is a regular
	 * file; a directory with that name gives false.
	 */
	public static boolean isvalidate(String configFilePath) {
		boolean isValidate;
		String configFile = configFilePath + File.separator + configFileName;
		File defaultConfigFile = new File(configFile);
		if (defaultConfigFile.isFile()) {
			isValidate = true;
		} else {
			isValidate = false;
		}
		return isValidate;
	}

	/**
	 * Can change the file system: it returns true if the path is already a directory or if mkdir
	 * creates it, and false otherwise, for example when the parent is missing or a plain file
	 * already has that name.
	 */
	public static boolean isFolder(String file) {
		boolean isValidate;
		File defaultConfigFile = new File(file);
		if (defaultConfigFile.isDirectory()) {
			isValidate = true;
		} else {
			if (defaultConfigFile.mkdir()) {
				isValidate = true;
			} else {
				isValidate = false;
			}
		}
		return isValidate;
	}

	/**
	 * 遍历源端配置文件，进行配置文件的初始化
	 */
	@SuppressWarnings("deprecation")
	public void traverseConfigFile() throws Exception {
		// Any failure in this block, such as a parse error or a non-numeric length, is passed to
		// Handler.handleException with the logger. Schemas added before the failure stay in the
		// map.
		try {
			String defaultConfig = defaultConfigFilePath + File.separator + configFileName;
			File file = new File(defaultConfig);
			// When there is no schema.xml, the schemas are built from the data file names in the
			// directory instead.
			if (!file.exists()) {
				traverseConfigPath();
				return;
			}
			Document document = load(defaultConfig);
			Element rootElem = document.getRootElement();
			// Only direct children of the root named schema, in any letter case, become schemas;
			// other children are skipped.
			Iterator schemaIterator = rootElem.elementIterator();
			List<TableInfo> tableInfoList = new ArrayList<>();
			List<ViewInfo> viewInfoList = new ArrayList<>();
			List<IndexInfo> indexInfoList = new ArrayList<>();
			List<FullIndexInfo> fullIndexList = new ArrayList<>();
			List<Procedure> procedures = new ArrayList<>();
			List<Sequence> sequences = new ArrayList<>();
			List<Trigger> triggers = new ArrayList<>();
			List<Check> checks = new ArrayList<>();
			while (schemaIterator.hasNext()) {
				Element schemaElement = (Element) schemaIterator.next();
				String schemaElementName = schemaElement.getName();
				String sourceSchemaName = schemaElement.attributeValue("name");
				if ("schema".equalsIgnoreCase(schemaElementName)) {
					SchemaInfo schema = new SchemaInfo();
					schema.setName(sourceSchemaName);
					// New lists are created for each schema so that no schema shares or inherits
					// another schema's entries.
					tableInfoList = new ArrayList<>();
					viewInfoList = new ArrayList<>();
					indexInfoList = new ArrayList<>();
					fullIndexList = new ArrayList<>();
					procedures = new ArrayList<>();
					sequences = new ArrayList<>();
					triggers = new ArrayList<>();
					checks = new ArrayList<>();
					Iterator tableIterator = schemaElement.elementIterator();
					// Each child is dispatched on its tag name, ignoring case. Unknown tags add
					// nothing but still trigger the setters below.
					while (tableIterator.hasNext()) {
						Element tableElement = (Element) tableIterator.next();
						if ("table".equalsIgnoreCase(tableElement.getName())) {
							TableInfo tableInfo = new TableInfo();
							String sourceTableName = tableElement.attributeValue("name");
							tableInfo.setSourceName(sourceTableName);
							Vector<ColumnInfo> columns = new Vector<>();
							Iterator columnIterator = tableElement.elementIterator();
							while (columnIterator.hasNext()) {
								Element columnElement = (Element) columnIterator.next();
								if ("column".equalsIgnoreCase(columnElement.getName())) {
									ColumnInfo columnInfo = new ColumnInfo();
									String sourceColumnName = columnElement.attributeValue("name");
									columnInfo.setSourceName(sourceColumnName);
									String sourceType = columnElement.attributeValue("type");
									columnInfo.setSourceType(sourceType);
									String length = columnElement.attributeValue("length");
									// The length attribute is optional. When present it must parse
									// as an int, for example "20" gives 20; otherwise the
									// NumberFormatException ends the whole traversal through the
									// catch below.
									if (length != null) {
										columnInfo.setLength(Integer.parseInt(length));
									}
									columns.add(columnInfo);
								}
							}
							tableInfo.setColumns(columns);
							tableInfo.setSchemaInfo(schema);
							tableInfoList.add(tableInfo);
						} else if ("view".equalsIgnoreCase(tableElement.getName())) {
							ViewInfo viewInfo = new ViewInfo();
							String sourceViewName = tableElement.attributeValue("name");
							String sourceDef = tableElement.attributeValue("def");
							viewInfo.setSourceName(sourceViewName);
							viewInfo.setDefinition(sourceDef);
							viewInfo.setSchemaInfo(schema);
							viewInfoList.add(viewInfo);
						} else if ("index".equalsIgnoreCase(tableElement.getName())) {
							IndexInfo indexInfo = new IndexInfo();
							String sourceName = tableElement.attributeValue("name");
							String sourceDef = tableElement.attributeValue("def");
							indexInfo.setSourceName(sourceName);
							indexInfo.setDefinition(sourceDef);
							indexInfoList.add(indexInfo);
						} else if ("fullindex".equalsIgnoreCase(tableElement.getName())) {
							FullIndexInfo fullIndexInfo = new FullIndexInfo();
							String sourceName = tableElement.attributeValue("name");
							String sourceDef = tableElement.attributeValue("def");
							fullIndexInfo.setSourceName(sourceName);
							fullIndexInfo.setDefinition(sourceDef);
							fullIndexList.add(fullIndexInfo);
						} else if ("procedure".equalsIgnoreCase(tableElement.getName())) {
							Procedure procedure = new Procedure();
							String sourceName = tableElement.attributeValue("name");
							String sourceDef = tableElement.attributeValue("def");
							procedure.setSourceName(sourceName);
							procedure.setDefinition(sourceDef);
							procedure.setSchemaInfo(schema);
							procedures.add(procedure);
						} else if ("sequence".equalsIgnoreCase(tableElement.getName())) {
							Sequence sequence = new Sequence();
							String sourceName = tableElement.attributeValue("name");
							String sourceDef = tableElement.attributeValue("def");
							sequence.setSourceName(sourceName);
							sequence.setDefinition(sourceDef);
							sequence.setSchemaInfo(schema);
							sequences.add(sequence);
						} else if ("trigger".equalsIgnoreCase(tableElement.getName())) {
							Trigger trigger = new Trigger();
							String sourceName = tableElement.attributeValue("name");
							String sourceDef = tableElement.attributeValue("def");
							// The trigger's name attribute is stored as its procedure name;
							// initialSchemaInfo writes getProcedureName back as the name, so the
							// value survives a write and a re-read.
							trigger.setProcedureName(sourceName);
							trigger.setDefinition(sourceDef);
							trigger.setSchemaInfo(schema);
							triggers.add(trigger);
						} else if ("check".equalsIgnoreCase(tableElement.getName())) {
							Check check = new Check();
							String sourceName = tableElement.attributeValue("name");
							String sourceDef = tableElement.attributeValue("def");
							check.setSourceName(sourceName);
							check.setDefinition(sourceDef);
							checks.add(check);
						}
						// These setters run after each child and always pass the same list
						// objects, so the result equals setting them once. A schema element with
						// no children never reaches these setters.
						schema.setTableInfos(tableInfoList);
						schema.setViewInfos(viewInfoList);
						schema.setIndexInfos(indexInfoList);
						schema.setFullIndexInfos(fullIndexList);
						schema.setProcedures(procedures);
						schema.setSequences(sequences);
						schema.setTriggers(triggers);
						schema.setChecks(checks);
					}
					// The map key is the name attribute. A later schema with the same name
					// replaces the earlier one, and a missing name attribute gives a null key.
					schemas.put(sourceSchemaName, schema);
				}
			}
		} catch (Exception e) {
			Handler.handleException(log,e);

		}
	}

	/**
	 * 遍历配置文件路径，获取模式名列表及各模式下的表信息
	 */
	public void traverseConfigPath() {
		File file = new File(defaultConfigFilePath);
		File[] files = file.listFiles();
		// listFiles returns null when the path is not a directory or cannot be read; the map then
		// stays empty.
		if (files == null) {
			return;
		}
		SchemaInfo schemaInfo = null;
		List<TableInfo> tableInfos = null;
		String schemaName = null;
		for (File f : files) {
			String fileName = f.getName();
			// Only plain files count, and only when the name ends with suffix exactly or in full
			// upper case. For example, suffix .csv matches a.csv and a.CSV but not a.Csv.
			if (!f.isDirectory()) {
				if (fileName.endsWith(suffix) || fileName.endsWith(suffix.toUpperCase())) {
					// The text before the first underscore is the schema name. For example,
					// HR_EMP_2.csv gives schema HR and table EMP_2, taken from after the first
					// underscore up to the last dot.
					String[] names = fileName.split("_");
					if (names.length > 1) {
						schemaName = names[0];
						schemaInfo = schemas.get(schemaName);
						// The first file for a schema creates its SchemaInfo and records the name
						// once in schemaNames; later files only add tables.
						if (schemaInfo == null) {
							schemaInfo = new SchemaInfo();
							schemaInfo.setName(schemaName);
							schemaNames.add(schemaName);
							schemas.put(schemaName, schemaInfo);
						}
						tableInfos = schemaInfo.getTableInfos();
						if (tableInfos == null) {
							tableInfos = new ArrayList<>();
							schemaInfo.setTableInfos(tableInfos);
						}
						String tableName = fileName.substring(fileName.indexOf("_") + 1, fileName.lastIndexOf("."));
						TableInfo tableInfo = new TableInfo();
						tableInfo.setSourceName(tableName);
						// Source and target table names are the same, and the target schema is the
						// schema name taken from the file name.
						tableInfo.setTargetName(tableName);
						tableInfo.setSchemaInfo(schemaInfo);
						tableInfo.setTargetSchema(names[0]);
						tableInfos.add(tableInfo);
					} else {
						// Files with no underscore all go into a schema named tmpSchema. Since
						// indexOf returns -1, the table name starts at position 0, so ORDERS.csv
						// gives ORDERS.
						String tmpName = "tmpSchema";
						schemaInfo = schemas.get(tmpName);
						if (schemaInfo == null) {
							schemaInfo = new SchemaInfo();
							schemaInfo.setName(tmpName);
							schemaNames.add(schemaInfo.getName());
							schemas.put(schemaInfo.getName(), schemaInfo);
						}
						tableInfos = schemaInfo.getTableInfos();
						if (tableInfos == null) {
							tableInfos = new ArrayList<>();
							schemaInfo.setTableInfos(tableInfos);
						}
						String tableName = fileName.substring(fileName.indexOf("_") + 1, fileName.lastIndexOf("."));
						TableInfo tableInfo = new TableInfo();
						tableInfo.setSourceName(tableName);
						tableInfo.setTargetName(tableName);
						tableInfo.setSchemaInfo(schemaInfo);
						tableInfo.setTargetSchema(tmpName);
						tableInfos.add(tableInfo);
					}
				}
			} else {
				if (!fileName.endsWith(suffix) && fileName.endsWith(suffix.toUpperCase())) {
				}
			}
		}
	}

	public List<SchemaInfo> getSchemaInfosFromProject() {
		SchemaInfo schemaInfo = null;
		// Returns null, not an empty list, when no directory scan filled schemaNames, as happens
		// after reading schema.xml. Otherwise it returns new objects that carry only the names, in
		// scan order, rather than the entries in schemas.
		if (schemaNames == null || schemaNames.size() <= 0) {
			return null;
		}
		List<SchemaInfo> schemas = new ArrayList<SchemaInfo>();
		for (String schema : schemaNames) {
			schemaInfo = new SchemaInfo();
			schemaInfo.setName(schema);
			schemas.add(schemaInfo);
		}
		return schemas;
	}

	/**
	 * Copies the map's values into a new list on each call. The order follows HashMap iteration,
	 * not scan or file order.
	 */
	public List<SchemaInfo> getSchemaInfos() {
		List<SchemaInfo> schemaInfos = new ArrayList<>();
		for (Map.Entry<String, SchemaInfo> entry : schemas.entrySet()) {
			schemaInfos.add(entry.getValue());
		}
		return schemaInfos;
	}

	/**
	 * Needs configDoc from write mode. It appends one schema element under the root and writes
	 * table, view, index, fullindex, procedure, sequence, trigger and check elements, in that
	 * order, with the tag and attribute names traverseConfigFile reads back. Every list getter,
	 * and each table's column list, must return a list, not null. Nothing reaches disk until
	 * flush.
	 */
	public void initialSchemaInfo(SchemaInfo schemaInfo) {
		String schemaName = schemaInfo.getName();
		Element schemaElem = configDoc.getRootElement().addElement("schema");
		schemaElem.addAttribute("name", schemaName);
		List<TableInfo> tableInfoList = schemaInfo.getTableInfos();
		List<ViewInfo> viewInfoList = schemaInfo.getViewInfos();
		List<IndexInfo> indexInfoList = schemaInfo.getIndexInfos();
		List<FullIndexInfo> fullIndexInfos = schemaInfo.getFullIndexInfos();
		List<Procedure> procedures = schemaInfo.getProcedures();
		List<Sequence> sequences = schemaInfo.getSequences();
		List<Trigger> triggers = schemaInfo.getTriggers();
		List<Check> checks = schemaInfo.getChecks();
		for (int i = 0; i < tableInfoList.size(); i++) {
			TableInfo tableInfo = tableInfoList.get(i);
			String sourceTableName = tableInfo.getSourceName();
			Element tableElem = schemaElem.addElement("table");
			tableElem.addAttribute("name", sourceTableName);
			List<ColumnInfo> columnInfoList = tableInfo.getColumns();
			for (ColumnInfo column : columnInfoList) {
				Element columnElem = tableElem.addElement("column");
				columnElem.addAttribute("name", column.getSourceName());
				columnElem.addAttribute("type", column.getSourceType());
				// The length attribute is always written, as the text of getLength, so reading the
				// file back parses a value for every column.
				columnElem.addAttribute("length", String.valueOf(column.getLength()));
			}
		}
		for (int i = 0; i < viewInfoList.size(); i++) {
			ViewInfo viewInfo = viewInfoList.get(i);
			String sourceViewName = viewInfo.getSourceName();
			String sourceDef = viewInfo.getDefinition();
			Element tableElem = schemaElem.addElement("view");
			tableElem.addAttribute("name", sourceViewName);
			tableElem.addAttribute("def", sourceDef);
		}
		for (int i = 0; i < indexInfoList.size(); i++) {
			IndexInfo indexInfo = indexInfoList.get(i);
			String sourceName = indexInfo.getSourceName();
			String sourceDef = indexInfo.getDefinition();
			Element tableElem = schemaElem.addElement("index");
			tableElem.addAttribute("name", sourceName);
			tableElem.addAttribute("def", sourceDef);
		}
		for (int i = 0; i < fullIndexInfos.size(); i++) {
			FullIndexInfo indexInfo = fullIndexInfos.get(i);
			String sourceName = indexInfo.getSourceName();
			String sourceDef = indexInfo.getDefinition();
			Element tableElem = schemaElem.addElement("fullindex");
			tableElem.addAttribute("name", sourceName);
			tableElem.addAttribute("def", sourceDef);
		}
		for (int i = 0; i < procedures.size(); i++) {
			Procedure procedure = procedures.get(i);
			String sourceName = procedure.getSourceName();
			String sourceDef = procedure.getDefinition();
			Element procedureElem = schemaElem.addElement("procedure");
			procedureElem.addAttribute("name", sourceName);
			procedureElem.addAttribute("def", sourceDef);
		}
		for (int i = 0; i < sequences.size(); i++) {
			Sequence sequence = sequences.get(i);
			String sourceName = sequence.getSourceName();
			String sourceDef = sequence.getDefinition();
			Element tableElem = schemaElem.addElement("sequence");
			tableElem.addAttribute("name", sourceName);
			tableElem.addAttribute("def", sourceDef);
		}
		for (int i = 0; i < triggers.size(); i++) {
			Trigger trigger = triggers.get(i);
			String sourceName = trigger.getProcedureName();
			String sourceDef = trigger.getDefinition();
			Element procedureElem = schemaElem.addElement("trigger");
			procedureElem.addAttribute("name", sourceName);
			procedureElem.addAttribute("def", sourceDef);
		}
		for (int i = 0; i < checks.size(); i++) {
			Check check = checks.get(i);
			String sourceName = check.getSourceName();
			String sourceDef = check.getDefinition();
			Element tableElem = schemaElem.addElement("check");
			tableElem.addAttribute("name", sourceName);
			tableElem.addAttribute("def", sourceDef);
		}
	}

	/**
	 * 建立文件的初始化操作
	 */
	public void createConfigFile() throws IOException, DocumentException {
		// This local variable shadows the field: here it holds the full file path, not the
		// directory.
		String defaultConfigFilePath = this.defaultConfigFilePath + File.separator + configFileName;
		File defaultConfigFile = new File(defaultConfigFilePath);
		// Any existing file is deleted and a new empty one is created; if either step fails, an
		// IOException with no message is thrown.
		if (defaultConfigFile.exists()) {
			if (!defaultConfigFile.delete()) {
				throw new IOException();
			}
		}
		if (!defaultConfigFile.createNewFile()) {
			throw new IOException();
		}
		// The document stays in memory, with a root element named source, until flush writes it.
		configDoc = DocumentHelper.createDocument();
		configDoc.addElement("source");
		// Opening the output stream truncates the file now. Content only appears when flush runs.
		writer = new XMLWriter(new FileOutputStream(defaultConfigFilePath));
	}

	/**
	 * xml 配置文件修改完成后，刷写。
	 *
	 * @throws IOException
	 */
	public void flush() throws IOException {
		// Writes the whole document in one go and closes the writer, so call it once, after every
		// initialSchemaInfo call, and only in write mode.
		writer.write(configDoc);
		writer.close();
	}

	/**
	 * 读文件，并转成支持xpath的树
	 */
	public Document load(String path) throws DocumentException, FileNotFoundException {
		// The entity resolver returns an empty source for every external entity, so external
		// references in the file are read as empty text.
		SAXReader saxReader = new SAXReader();
		// 禁止解析外部实体
		saxReader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
		FileInputStream in = new FileInputStream(path);
		// The stream is closed in every case. A failure to close is only logged, so the parsed
		// document or the parse exception still reaches the caller.
		try {
			return saxReader.read(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				log.warn("could not close " + path, e);
			}
		}
	}

	public String getDefaultConfigFilePath() {
		return defaultConfigFilePath;
	}

	/**
	 * Affects only later calls: schemas already loaded and a writer that is already open keep the
	 * old path.
	 */
	public void setDefaultConfigFilePath(String defaultConfigFilePath) {
		this.defaultConfigFilePath = defaultConfigFilePath;
	}

}
