/*
 * Builds an in-memory model of database schemas from a directory tree. Lines of the form
 * key=statement in .def files become tables, constraints, indexes, views, routines, sequences and
 * tablespaces, and files with the configured suffix add tables named after their file names.
 * Construction does all the work: traverseConfigFile lists the root and runs traverseDefInfo
 * before traverseConfigPath, so the config pass can match file names against schema names and
 * tables already read from def files. The schemas map, schemaNames and tableInfoHt are shared by
 * both passes, and ConvertionData receives the schema list at the end. For each def line, the key
 * before '=' picks the object kind, the name is cut out of the SQL by keyword search with quotes
 * and the schema prefix removed, and the full text after the key is stored as the definition.
 */
package com.fenvevo.driver.util;

import com.fenvevo.entity.CheckInfo;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConvertionData;
import com.fenvevo.entity.FileConfigInfo;
import com.fenvevo.entity.ForeignKey;
import com.fenvevo.entity.FullIndexInfo;
import com.fenvevo.entity.FunctionInfo;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.MaterializedViewInfo;
import com.fenvevo.entity.PackageInfo;
import com.fenvevo.entity.PrimaryKey;
import com.fenvevo.entity.Procedure;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.SynonymInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.TableSpace;
import com.fenvevo.entity.Trigger;
import com.fenvevo.entity.TypeInfo;
import com.fenvevo.entity.UniqueInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.util.common.TeavUtilFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the results of one scan of one directory; instances come only from getInstance and are
 * filled completely before the caller sees them.
 */
public class DefFileManager {
	/**
	 * Matched as written or fully upper-cased (".DEF"), so a mixed-case ending such as ".Def" is
	 * not read as a def file.
	 */
	private static String DEF_SUFFIX = ".def";
	/**
	 * Stands for a line break inside a definition, so that each entry stays on one line of the def
	 * file (written so by DefaultDestFileMigrationEngine). The reader turns it back into "\n".
	 */
	public static final String LINE_BREAK = "\u001E";
	/**
	 * Root directory scanned by traverseConfigFile; only its listing is taken, so a path that is
	 * not a directory gives a null listing and both passes do nothing.
	 */
	private String defaultConfigFilePath;
	/**
	 * Schema name to SchemaInfo; a schema is created the first time a def file name or a config
	 * file name yields it, and later files add to the same object.
	 */
	private HashMap<String, SchemaInfo> schemas;
	/**
	 * Same names in creation order; getSchemaName tries them in this order, which decides the
	 * schema when a config file name contains more than one of them.
	 */
	private List<String> schemaNames;
	private List<TableSpace> tableSpaces;
	/**
	 * Names already added to tableSpaces; a later tablespace line with a name seen before is
	 * skipped whole.
	 */
	private List<String> tableSpaceNames;
	/**
	 * Keyed "schema.table" and written only from table lines of def files; constraint, index,
	 * trigger and autoIncrement lines and traverseConfigPath read it.
	 */
	private HashMap<String, TableInfo> tableInfoHt;// 临时存放已获取过的表，以防重复创建
	/**
	 * Extension of the config files for traverseConfigPath, compared as given and fully
	 * upper-cased; ".xml" also turns on a skip list of fixed xml names and ".xls" also accepts
	 * ".xlsx".
	 */
	private String suffix;
	/**
	 * Result for callers: gets the auto-increment column entries while def files are read and the
	 * schema list at the end of traverseConfigFile.
	 */
	private ConvertionData convertionData;
	private FileConfigInfo fileConfigInfo;
	/**
	 * Set by traverseConfigPath on the first file with the right suffix and never reset, so once
	 * any folder matched, the no-file exception cannot be thrown by this instance.
	 */
	boolean foundMatchingFile = false;
	/**
	 * Number of directory levels traverseConfigPath is inside; the finally block restores it even
	 * when a nested call throws, so only the top-level call sees 0.
	 */
	private int configDepth = 0;


	/**
	 * Starts with empty collections and then scans the whole tree; an exception from
	 * traverseConfigFile ends construction, so no half-built instance reaches a caller.
	 */
	private DefFileManager(String filePath, String suffix, FileConfigInfo fileConfigInfo) throws Exception {
		this.defaultConfigFilePath = filePath;
		this.schemas = new HashMap<String, SchemaInfo>();
		this.schemaNames = new ArrayList<String>();
		this.tableSpaces = new ArrayList<TableSpace>();
		this.tableInfoHt = new HashMap<String, TableInfo>();
		this.tableSpaceNames = new ArrayList<String>();
		this.suffix = suffix;
		this.fileConfigInfo = fileConfigInfo;
		this.convertionData = new ConvertionData();

		traverseConfigFile();
	}


	/**
	 * Synchronized, so two managers are never constructed at the same moment, but each call builds
	 * and scans a new manager; nothing is cached between calls.
	 */
	public static synchronized DefFileManager getInstance(String filePath, String suffix,
			FileConfigInfo fileConfigInfo) throws Exception {
		return new DefFileManager(filePath, suffix, fileConfigInfo);
	}


	// 遍历项目的根目录
	public void traverseConfigFile() throws Exception {
		// The def pass must come first: it registers the schema names getSchemaName matches and
		// the tables the config pass finds in tableInfoHt instead of adding again. A null listing
		// makes both passes return at once, without the no-matching-file exception.
		File root = new File(this.defaultConfigFilePath);
		File[] files = root.listFiles();
		// 处理def文件中的表信息
		traverseDefInfo(files);
		traverseConfigPath(files);
		// When neither pass found a schema, getSchemaInfosFromProject gives null and that null is
		// what the ConvertionData receives.
		this.convertionData.setSchemaInfos(getSchemaInfosFromProject());
	}


	// 获取config文件的所有表，形成一个树形结构
	public void traverseDefInfo(File[] files) {

		// Called with the root listing and again for each subdirectory; a null listing from an
		// unreadable directory ends that branch only.
		if (files == null)
			return;
		// A listing made of the single entry ".key" is not scanned; beside any other file, ".key"
		// is just one more name that fails the suffix test.
		if (files.length == 1) {
			if (".key".equals(files[0].getName())) {// key文件，不是config文件
				return;
			}
		}
		String filePath, fileName, line, schemaName, tmpLine, objName, checkTableName;
		BufferedReader read = null;
		SchemaInfo info = null;
		TableInfo tableInfo, tmptableInfo;
		List<TableInfo> tmpTableInfos;
		List<CheckInfo> checkInfos;
		List<IndexInfo> indexInfos;
		List<FullIndexInfo> fullindexInfos;
		List<UniqueInfo> uniqueInfos;
		List<ForeignKey> foreignkeys;
		List<Trigger> triggers;
		List<ViewInfo> viewInfos;
		List<MaterializedViewInfo> matViewInfos;
		List<SynonymInfo> synonyms;
		List<FunctionInfo> functionInfos;
		List<PackageInfo> packages;
		List<TypeInfo> types;
		List<Procedure> procedures;
		List<Sequence> sequences;
		PackageInfo packageInfo = null;
		TypeInfo typeInfo = null;
		ViewInfo viewInfo;
		MaterializedViewInfo materView;
		FunctionInfo functionInfo;
		PrimaryKey primarykey;
		TableSpace tableSpace;
		Trigger trigger;
		SynonymInfo synonymInfo;
		Procedure procedure;
		// Starts null in each call, so sequence_* lines met before any sequence line in this call
		// are dropped.
		Sequence sequence = null;
		String remarks = null;

		for (File file : files) {
			fileName = file.getName();// 得到config文件下文件名

			// Subdirectories are read depth-first by a new call, whose local state, such as the
			// current sequence, starts over.
			if (file.isDirectory()) {
				File[] files2 = file.listFiles();
				traverseDefInfo(files2);
			}
			else {

				if (fileName.endsWith(DEF_SUFFIX) || fileName.endsWith(DEF_SUFFIX.toUpperCase())) {
					// Tablespaces go to tableSpaces, outside any schema; the file name is matched
					// in any case, and LINE_BREAK is not replaced on these lines.
					if (fileName.equalsIgnoreCase("TABLESPACE.def")) {
						try {
							// The tablespace file is opened through the path of the file found.
							filePath = file.getPath();
							read = new BufferedReader(new FileReader(filePath));
							while ((tmpLine = read.readLine()) != null) {
								tmpLine = tmpLine.trim();
								// The whole trimmed line is decoded before any parsing, so keys
								// and statements are looked for only in the decoded text.
								if (fileConfigInfo.isDecode()) {
									tmpLine = TeavUtilFile.decodePassword(tmpLine);
								}
								// Split at every '=', so lines[1] holds only the text up to the
								// next '='; it serves only to find the name, while the stored
								// definition is cut from the whole line and keeps every later '='.
								String[] lines = tmpLine.split("=");
								if (lines.length > 1 && lines[0].equals("tablespace")) {
									// Example: tablespace=CREATE TABLESPACE ts_data DATAFILE ...
									// gives remarks "ts_data DATAFILE ..." and the name ts_data.
									// The keyword is searched in lower case, so its case in the
									// file does not matter, but the name must be followed by a
									// space.
									remarks = lines[1].substring(
											lines[1].toLowerCase().indexOf("create tablespace ")
													+ ("create tablespace ").length());
									objName = remarks.substring(0, remarks.indexOf(" ")).trim();
									if (this.tableSpaceNames.contains(objName))
										continue;
									this.tableSpaceNames.add(objName);
									tableSpace = new TableSpace();
									tableSpace.setSourceName(objName);
									tableSpace.setTargetName(objName);
									tableSpace.setDefinition(tmpLine.substring("tablespace=".length()));
									this.tableSpaces.add(tableSpace);
								}
							}
						}
						catch (Exception e) {
							// Any exception stops reading the rest of this file; tablespaces taken
							// from earlier lines stay in the list.
							e.printStackTrace();
						}
						finally {
							try {
								if (read != null)
									read.close();
							}
							catch (Exception ex) {
							}
						}
					}
					else {
						// The schema is named after the def file without its extension, so HR.def
						// fills schema HR.
						schemaName = fileName.substring(0, fileName.lastIndexOf("."));
						info = this.schemas.get(schemaName);
						// Only the first def file that yields a schema name is read; another file
						// with the same base name, for example in a subdirectory, is skipped
						// whole.
						if (info == null) {
							info = new SchemaInfo();
							info.setName(schemaName);
							this.schemaNames.add(schemaName);
							this.schemas.put(schemaName, info);
							try {
								filePath = file.getPath();
								read = new BufferedReader(new FileReader(filePath));
								// Each line is handled on its own, except after package and type
								// lines, which go on reading their head and body lines from this
								// same reader.
								while ((tmpLine = read.readLine()) != null) {
									tmpLine = tmpLine.trim();
									if (fileConfigInfo.isDecode()) {
										tmpLine = TeavUtilFile.decodePassword(tmpLine);
									}
									// Names are read with LINE_BREAK as a space, definitions
									// get their line breaks back.
									String[] lines = tmpLine.replace(LINE_BREAK, " ").split("=");
									tmpLine = tmpLine.replace(LINE_BREAK, "\n");
									// split drops trailing empty strings, so a line with no '=' or
									// with nothing after it, such as "table=", has length 1 and is
									// skipped.
									if (lines.length <= 1)
										continue;
									if (lines[0].equals("table")) {
										tmpTableInfos = info.getTableInfos();
										if (tmpTableInfos == null) {
											tmpTableInfos = new ArrayList<TableInfo>();
											info.setTableInfos(tmpTableInfos);
										}
										// Runs of whitespace, including the spaces put in for
										// LINE_BREAK, become one space, so the search finds
										// "create table NAME " however the statement was broken.
										lines[1] = lines[1].replaceAll("\\s+", " ");
										// 获取表名
										remarks = lines[1].substring(lines[1].toLowerCase().indexOf("create table ")
												+ ("create table ").length());
										// Example: CREATE TABLE "HR"."EMP" (ID INT) gives
										// "HR"."EMP", then HR.EMP without quotes, then EMP after
										// the first dot.
										objName = remarks.substring(0, remarks.indexOf(" ")).trim();
										// TODO 统一处理去除双引号的方法
										objName = objName.replaceAll("\"", "");
										objName = objName.substring(objName.indexOf(".") + 1);
										tableInfo = new TableInfo();
										tableInfo.setSourceName(objName);
										tableInfo.setTargetName(objName);
										tableInfo.setSchemaInfo(info);
										tableInfo.setTargetSchema(info.getName());
										tableInfo.setDefinition(tmpLine.substring("table=".length()));
										tmpTableInfos.add(tableInfo);
										// A second table line with the same name replaces this map
										// entry, while both TableInfo objects stay in the schema's
										// list.
										tableInfoHt.put(schemaName + "." + objName, tableInfo);
									}
									else if (lines[0].equals("primarykey")) {

										// The key joins this file's schema name with the table
										// name, so it finds only tables from earlier table lines
										// of this same file.
										checkTableName = getCheckTableName(lines[1], schemaName);
										tmptableInfo = tableInfoHt.get(checkTableName);

										if (tmptableInfo != null) {
											primarykey = tmptableInfo.getPrimarykey();
											if (primarykey == null) {
												primarykey = new PrimaryKey();
												tmptableInfo.setPrimarykey(primarykey);
											}
										}
										else {
											// 如果表信息为空，则生成新的表信息
											tableInfo = new TableInfo();
											// With no matching table, the key goes on a new
											// TableInfo that is added neither to the schema's
											// table list nor to tableInfoHt.
											objName = checkTableName.substring(checkTableName.indexOf(".") + 1);
											tableInfo.setSourceName(objName);
											tableInfo.setTargetName(objName);
											tableInfo.setSchemaInfo(info);
											tableInfo.setTargetSchema(info.getName());
											primarykey = new PrimaryKey();
											tableInfo.setPrimarykey(primarykey);
										}

										// Example: ALTER TABLE "HR"."EMP" ADD CONSTRAINT "PK_EMP"
										// PRIMARY KEY ("ID", "DEPT") in HR.def gives table key
										// HR.EMP, name PK_EMP and columns ID and DEPT.
										objName = getCheckName(lines[1]);
										primarykey.setSourceName(objName);
										primarykey.setTargetName(objName);
										// A later primarykey line for the same table reuses its
										// PrimaryKey and replaces the name and the column list.
										ArrayList<String> primarykeys = new ArrayList<String>();
										String cols[] = getPKCols(lines[1]);
										for (String col : cols) {
											primarykeys.add(col);
										}
										primarykey.setColumnName(primarykeys);
									}
									else if (lines[0].equals("view")) {
										viewInfos = info.getViewInfos();
										if (viewInfos == null) {
											viewInfos = new ArrayList<ViewInfo>();
											info.setViewInfos(viewInfos);
										}
										// Views are kept only in their schema and are not entered
										// in tableInfoHt, so no other line can refer to them.
										remarks = lines[1].substring(lines[1].toLowerCase().indexOf("create view ")
												+ ("create view ").length());
										objName = remarks.substring(0, remarks.indexOf(" ")).trim();
										// TODO 统一处理去除双引号的方法
										objName = objName.replaceAll("\"", "");
										objName = objName.substring(objName.indexOf(".") + 1);
										viewInfo = new ViewInfo();
										viewInfo.setSourceName(objName);
										viewInfo.setTargetName(objName);
										viewInfo.setSchemaInfo(info);
										viewInfo.setTargetSchema(info.getName());
										viewInfo.setDefinition(tmpLine.substring("view=".length()));
										viewInfos.add(viewInfo);
									}
									else if (lines[0].equals("check")) {

										// Same lookup as for primarykey lines; for an unknown
										// table the CheckInfo points at the new TableInfo, which
										// no list holds.
										checkTableName = getCheckTableName(lines[1], schemaName);
										tmptableInfo = tableInfoHt.get(checkTableName);

										if (tmptableInfo != null) {
											checkInfos = tmptableInfo.getCheckInfos();
											if (checkInfos == null) {
												checkInfos = new ArrayList<CheckInfo>();
												tmptableInfo.setCheckInfos(checkInfos);
											}
										}
										else {
											tableInfo = new TableInfo();
											objName = checkTableName.substring(checkTableName.indexOf(".") + 1);
											tableInfo.setSourceName(objName);
											tableInfo.setTargetName(objName);
											tableInfo.setSchemaInfo(info);
											tableInfo.setTargetSchema(info.getName());
											checkInfos = new ArrayList<CheckInfo>();
											tableInfo.setCheckInfos(checkInfos);
											tmptableInfo = tableInfo;
										}

										objName = getCheckName(lines[1]);
										CheckInfo checkinfo = new CheckInfo();

										checkinfo.setSourceName(objName);
										checkinfo.setTargetName(objName);
										checkinfo.setTableInfo(tmptableInfo);
										// The definition is the whole text after "check=", with
										// line breaks restored.
										checkinfo.setDefinition(tmpLine.substring("check=".length()));
										checkInfos.add(checkinfo);
									}
									else if (lines[0].equals("unique")) {

										// Handled like check lines, with the same table lookup and
										// one UniqueInfo per line.
										checkTableName = getCheckTableName(lines[1], schemaName);
										tmptableInfo = tableInfoHt.get(checkTableName);

										if (tmptableInfo != null) {
											uniqueInfos = tmptableInfo.getUniqueInfos();
											if (uniqueInfos == null) {
												uniqueInfos = new ArrayList<UniqueInfo>();
												tmptableInfo.setUniqueInfos(uniqueInfos);
											}
										}
										else {
											tableInfo = new TableInfo();
											objName = checkTableName.substring(checkTableName.indexOf(".") + 1);
											tableInfo.setSourceName(objName);
											tableInfo.setTargetName(objName);
											tableInfo.setSchemaInfo(info);
											tableInfo.setTargetSchema(info.getName());
											uniqueInfos = new ArrayList<UniqueInfo>();
											tableInfo.setUniqueInfos(uniqueInfos);
											tmptableInfo = tableInfo;
										}

										objName = getCheckName(lines[1]);
										UniqueInfo uniqueInfo = new UniqueInfo();
										uniqueInfo.setSourceName(objName);
										uniqueInfo.setTargetName(objName);
										uniqueInfo.setTableInfo(tmptableInfo);
										// "uniequ=" has seven characters, the same as "unique=",
										// so the cut starts right after the key.
										uniqueInfo.setDefinition(tmpLine.substring("uniequ=".length()));
										uniqueInfos.add(uniqueInfo);
									}
									else if (lines[0].equals("foreignkey")) {

										// Handled like check lines, with one ForeignKey per line.
										checkTableName = getCheckTableName(lines[1], schemaName);
										tmptableInfo = tableInfoHt.get(checkTableName);

										if (tmptableInfo != null) {
											foreignkeys = tmptableInfo.getForeignKeys();
											if (foreignkeys == null) {
												foreignkeys = new ArrayList<ForeignKey>();
												tmptableInfo.setForeignKeys(foreignkeys);
											}
										}
										else {
											tableInfo = new TableInfo();
											objName = checkTableName.substring(checkTableName.indexOf(".") + 1);
											tableInfo.setSourceName(objName);
											tableInfo.setTargetName(objName);
											tableInfo.setSchemaInfo(info);
											tableInfo.setTargetSchema(info.getName());
											foreignkeys = new ArrayList<ForeignKey>();
											tableInfo.setForeignKeys(foreignkeys);
											tmptableInfo = tableInfo;
										}

										objName = getCheckName(lines[1]);
										ForeignKey foreignKey = new ForeignKey();
										foreignKey.setSourceName(objName);
										foreignKey.setTargetName(objName);
										foreignKey.setTableInfo(tmptableInfo);
										foreignKey.setDefinition(tmpLine.substring("foreignkey=".length()));
										foreignkeys.add(foreignKey);
									}
									else if (lines[0].equals("synonym")) {
										synonyms = info.getSynonyms();
										if (synonyms == null) {
											synonyms = new ArrayList<SynonymInfo>();
											info.setSynonyms(synonyms);
										}
										// The name is the word after the first "SYNONYM " in upper
										// case, so CREATE OR REPLACE PUBLIC SYNONYM "S1" FOR
										// HR.EMP gives S1; synonyms get no target schema here,
										// unlike tables and views.
										remarks = lines[1].substring(lines[1].toUpperCase().indexOf("SYNONYM ")
												+ ("SYNONYM ").length());
										objName = remarks.substring(0, remarks.indexOf(" ")).trim();
										// TODO 统一处理去除双引号的方法
										objName = objName.replaceAll("\"", "");
										objName = objName.substring(objName.indexOf(".") + 1);
										synonymInfo = new SynonymInfo();
										synonymInfo.setSourceName(objName);
										synonymInfo.setTargetName(objName);
										synonymInfo.setSchemaInfo(info);
										synonymInfo.setDefinition(tmpLine.substring("synonym=".length()));
										synonyms.add(synonymInfo);
									}
									else if (lines[0].equals("sequence")) {
										sequences = info.getSequences();
										if (sequences == null) {
											sequences = new ArrayList<Sequence>();
											info.setSequences(sequences);
										}
										remarks = lines[1].substring(lines[1].toUpperCase().indexOf("CREATE SEQUENCE ")
												+ ("CREATE SEQUENCE ").length());
										objName = remarks.substring(0, remarks.indexOf(" ")).trim();
										// TODO 统一处理去除双引号的方法
										objName = objName.replaceAll("\"", "");
										objName = objName.substring(objName.indexOf(".") + 1);
										// Kept in the method-level sequence variable so the
										// sequence_* lines that follow can fill in the rest; those
										// lines carry no name and go to the latest sequence.
										sequence = new Sequence();
										sequence.setSourceName(objName);
										sequence.setTargetName(objName);
										sequence.setSchemaInfo(info);

										sequence.setDefinition(tmpLine.substring("sequence=".length()));

										sequences.add(sequence);
									}
									else if (lines[0].equals("sequence_targetSchema")) {
										if (sequence != null) {
											sequence.setTargetSchema(tmpLine.substring("sequence_targetSchema=".length()));
										}
									}
									else if (lines[0].equals("sequence_lastValue")) {
										if (sequence != null) {
											sequence.setLastValue(tmpLine.substring("sequence_lastValue=".length()));
										}
									}
									else if (lines[0].equals("sequence_isCalled")) {
										if (sequence != null) {
											// Boolean.parseBoolean gives true only for "true", in
											// any case; any other text gives false.
											sequence.setCalled(Boolean.parseBoolean(tmpLine.substring("sequence_isCalled="
													.length())));
										}
									}
									else if (lines[0].equals("index")) {

										// Unlike constraint lines, the key is the table name as
										// written, not joined with the file's schema. Example:
										// CREATE INDEX IDX1 ON "HR"."EMP" (ID) gives HR.EMP, while
										// a bare EMP matches no "schema.table" key.
										checkTableName = getIndexTableName(lines[1]);
										tmptableInfo = tableInfoHt.get(checkTableName);

										if (tmptableInfo != null) {
											indexInfos = tmptableInfo.getIndexInfos();
											if (indexInfos == null) {
												indexInfos = new ArrayList<IndexInfo>();
												tmptableInfo.setIndexInfos(indexInfos);
											}
										}
										else {
											tableInfo = new TableInfo();
											objName = checkTableName.substring(checkTableName.indexOf(".") + 1);
											tableInfo.setSourceName(objName);
											tableInfo.setTargetName(objName);
											tableInfo.setSchemaInfo(info);
											tableInfo.setTargetSchema(info.getName());
											indexInfos = new ArrayList<IndexInfo>();
											tableInfo.setIndexInfos(indexInfos);
											tmptableInfo = tableInfo;
										}

										// The index name follows the first "INDEX " in upper case,
										// so CREATE UNIQUE INDEX "HR"."IDX1" ON ... gives IDX1.
										remarks = lines[1].substring(lines[1].toUpperCase().indexOf("INDEX ")
												+ ("INDEX ").length());
										objName = remarks.substring(0, remarks.indexOf(" ")).trim();
										// TODO 统一处理去除双引号的方法
										objName = objName.replaceAll("\"", "");
										objName = objName.substring(objName.indexOf(".") + 1);
										IndexInfo indexInfo = new IndexInfo();
										indexInfo.setSourceName(objName);
										indexInfo.setTargetName(objName);
										indexInfo.setTableInfo(tmptableInfo);
										indexInfo.setDefinition(tmpLine.substring("index=".length()));
										indexInfos.add(indexInfo);
									}
									else if (lines[0].equals("trigger")) {
										// The table comes from the text after the first standalone
										// ON, as for indexes; CREATE TRIGGER T1 BEFORE INSERT ON
										// HR.EMP FOR EACH ROW gives HR.EMP.
										checkTableName = getIndexTableName(lines[1]);
										tmptableInfo = tableInfoHt.get(checkTableName);

										if (tmptableInfo != null) {
											triggers = tmptableInfo.getTriggers();
											if (triggers == null) {
												triggers = new ArrayList<Trigger>();
												tmptableInfo.setTriggers(triggers);
											}
										}
										else {
											tableInfo = new TableInfo();
											objName = checkTableName.substring(checkTableName.indexOf(".") + 1);
											tableInfo.setSourceName(objName);
											tableInfo.setTargetName(objName);
											tableInfo.setSchemaInfo(info);
											tableInfo.setTargetSchema(info.getName());
											triggers = new ArrayList<Trigger>();
											tableInfo.setTriggers(triggers);
											tmptableInfo = tableInfo;
										}

										remarks = lines[1].substring(lines[1].toUpperCase().indexOf("TRIGGER ")
												+ ("TRIGGER ").length());
										objName = remarks.substring(0, remarks.indexOf(" ")).trim();
										// TODO 统一处理去除双引号的方法
										objName = objName.replaceAll("\"", "");
										objName = objName.substring(objName.indexOf(".") + 1);
										trigger = new Trigger();
										trigger.setSourceName(objName);
										trigger.setTargetName(objName);
										trigger.setSourceTriggerName(objName);
										trigger.setTableInfo(tmptableInfo);
										trigger.setDefinition(tmpLine.substring("trigger=".length()));
										triggers.add(trigger);
									}
									else if (lines[0].equals("fullindex")) {
										checkTableName = getIndexTableName(lines[1]);
										tmptableInfo = tableInfoHt.get(checkTableName);

										if (tmptableInfo != null) {
											fullindexInfos = tmptableInfo.getFullIndexInfos();
											if (fullindexInfos == null) {
												fullindexInfos = new ArrayList<FullIndexInfo>();
												tmptableInfo.setFullIndexInfos(fullindexInfos);
											}
										}
										else {
											tableInfo = new TableInfo();
											objName = checkTableName.substring(checkTableName.indexOf(".") + 1);
											tableInfo.setSourceName(objName);
											tableInfo.setTargetName(objName);
											tableInfo.setSchemaInfo(info);
											tableInfo.setTargetSchema(info.getName());
											fullindexInfos = new ArrayList<FullIndexInfo>();
											tableInfo.setFullIndexInfos(fullindexInfos);
											tmptableInfo = tableInfo;
										}
										// Full-text indexes are found by the FULLINDEX keyword and
										// are otherwise handled like index lines.
										remarks = lines[1].substring(lines[1].toUpperCase().indexOf("FULLINDEX ")
												+ ("FULLINDEX ").length());
										objName = remarks.substring(0, remarks.indexOf(" ")).trim();
										// TODO 统一处理去除双引号的方法
										objName = objName.replaceAll("\"", "");
										objName = objName.substring(objName.indexOf(".") + 1);
										FullIndexInfo fullIndexInfo = new FullIndexInfo();
										fullIndexInfo.setSourceName(objName);
										fullIndexInfo.setTargetName(objName);
										fullIndexInfo.setTableInfo(tmptableInfo);
										fullIndexInfo.setDefinition(tmpLine.substring("fullindex=".length()));
										fullindexInfos.add(fullIndexInfo);
									}
									else if (lines[0].equals("package")) {
										packages = info.getPackages();
										if (packages == null) {
											packages = new ArrayList<PackageInfo>();
											info.setPackages(packages);
										}
										remarks = lines[1]
												.substring(lines[1].toUpperCase().indexOf("CREATE OR REPLACE PACKAGE ")
														+ ("CREATE OR REPLACE PACKAGE ").length());
										// The name is the first word after the keyword, taken
										// after trimming, so extra spaces before it do not yield
										// an empty name; "HR.PKG AS ..." gives PKG.
										objName = remarks.trim().substring(0, remarks.trim().indexOf(" ")).trim();
										// TODO 统一处理去除双引号的方法
										objName = objName.replaceAll("\"", "");
										objName = objName.substring(objName.indexOf(".") + 1);

										packageInfo = new PackageInfo();
										packageInfo.setSourceName(objName);
										packageInfo.setTargetName(objName);
										packageInfo.setDefinition(tmpLine.substring("package=".length()));
										// 还需要读取新的一行，获取packagebody定义
										// The key is read with a limit of 2, so an empty
										// "packagebody=" (a package without a body) still ends the
										// package.
										while ((tmpLine = read.readLine()) != null) {
											tmpLine = tmpLine.trim();
											if (fileConfigInfo.isDecode()) {
												tmpLine = TeavUtilFile.decodePassword(tmpLine);
											}
											tmpLine = tmpLine.replace(LINE_BREAK, "\n");
											lines = tmpLine.split("=", 2);
											if (lines.length <= 1)
												continue;
											// If several packagehead lines come before the body,
											// the last one is kept. Lines with other keys met here
											// are consumed and ignored, so the outer loop never
											// sees them.
											if (lines[0].equals("packagehead")) {
												packageInfo.setHeadDefinition(tmpLine.substring("packagehead=".length()));
											}
											else if (lines[0].equals("packagebody")) {
												packageInfo.setBodyDefinition(tmpLine.substring("packagebody=".length()));
												break;
											}
										}
										// If the file ends before a packagebody line, the package
										// is still added without a body, and the outer loop then
										// finds no more lines.
										packageInfo.setSchemaInfo(info);
										packages.add(packageInfo);
									}
									else if (lines[0].equals("type")) {
										types = info.getTypeInfos();
										if (types == null) {
											types = new ArrayList<TypeInfo>();
											info.setTypeInfos(types);
										}
										remarks = lines[1]
												.substring(lines[1].toUpperCase().indexOf("CREATE OR REPLACE TYPE ")
														+ ("CREATE OR REPLACE TYPE ").length());
										objName = remarks.trim().substring(0, remarks.trim().indexOf(" ")).trim();
										// TODO 统一处理去除双引号的方法
										objName = objName.replaceAll("\"", "");
										objName = objName.substring(objName.indexOf(".") + 1);

										typeInfo = new TypeInfo();
										typeInfo.setSourceName(objName);
										typeInfo.setTargetName(objName);
										typeInfo.setDefinition(tmpLine.substring("type=".length()));
										// 还需要读取新的一行，获取typebody定义
										while ((tmpLine = read.readLine()) != null) {
											tmpLine = tmpLine.trim();
											if (fileConfigInfo.isDecode()) {
												tmpLine = TeavUtilFile.decodePassword(tmpLine);
											}
											tmpLine = tmpLine.replace(LINE_BREAK, "\n");
											// Unlike the package loop, this split has no limit.
											// The loop stops at the first line with nothing after
											// its key, such as a blank line or an empty
											// "typebody=", and the body stays unset.
											lines = tmpLine.split("=");
											if (lines.length > 1) {
												if (lines[0].equals("typehead")) {
													typeInfo.setHeadDefinition(tmpLine.substring("typehead=".length()));
												}
												else if (lines[0].equals("typebody")) {
													typeInfo.setBodyDefinition(tmpLine.substring("typebody=".length()));
													break;
												}
											}
											else {
												break;
											}
										}
										typeInfo.setSchemaInfo(info);
										types.add(typeInfo);
									}
									else if (lines[0].equals("mview")) {
										matViewInfos = info.getMaterViewsInfo();
										if (matViewInfos == null) {
											matViewInfos = new ArrayList<MaterializedViewInfo>();
											info.setMaterViewsInfo(matViewInfos);
										}
										// Example: create materialized view "HR"."MV1" AS SELECT
										// ... gives MV1; the keyword is matched in lower case.
										remarks = lines[1].substring(
												lines[1].toLowerCase().indexOf("create materialized view ")
														+ ("create materialized view ").length());
										objName = remarks.substring(0, remarks.indexOf(" ")).trim();
										// TODO 统一处理去除双引号的方法
										objName = objName.replaceAll("\"", "");
										objName = objName.substring(objName.indexOf(".") + 1);
										materView = new MaterializedViewInfo();
										materView.setSourceName(objName);
										materView.setTargetName(objName);
										materView.setSchemaInfo(info);
										materView.setTargetSchema(info.getName());
										materView.setDefinition(tmpLine.substring("mview=".length()));
										matViewInfos.add(materView);
									}

									else if (lines[0].equals("procedure")) {
										procedures = info.getProcedures();
										if (procedures == null) {
											procedures = new ArrayList<Procedure>();
											info.setProcedures(procedures);
										}

										// A procedure line may hold a procedure or a function
										// header. The name ends at the first '(', so CREATE OR
										// REPLACE PROCEDURE "HR"."P1"(A NUMBER) gives P1.
										if (lines[1].toUpperCase().contains("CREATE OR REPLACE PROCEDURE")) {
											remarks = lines[1]
													.substring(
															lines[1].toUpperCase()
																	.indexOf("CREATE OR REPLACE PROCEDURE ")
															+ ("CREATE OR REPLACE PROCEDURE ").length());
										}
										else if (lines[1].toUpperCase().contains("CREATE OR REPLACE FUNCTION")) {
											remarks = lines[1]
													.substring(
															lines[1].toUpperCase()
																	.indexOf("CREATE OR REPLACE FUNCTION ")
															+ ("CREATE OR REPLACE FUNCTION ").length());
										}

										objName = remarks.substring(0, remarks.indexOf("(")).trim();
										objName = objName.replaceAll("\"", "");
										objName = objName.substring(objName.indexOf(".") + 1);
										procedure = new Procedure();
										procedure.setSourceName(objName);
										procedure.setTargetName(objName);
										procedure.setSchemaInfo(info);
										procedure.setTargetSchema(info.getName());
										procedure.setDefinition(tmpLine.substring("procedure=".length()));
										procedures.add(procedure);

									}
									else if (lines[0].equals("function")) {

										functionInfos = info.getFunctionInfos();
										if (functionInfos == null) {
											functionInfos = new ArrayList<FunctionInfo>();
											info.setFunctionInfos(functionInfos);
										}

										// Only function headers are searched here; the name is cut
										// at the first '(' as for procedures.
										if (lines[1].toUpperCase().contains("CREATE OR REPLACE FUNCTION")) {
											remarks = lines[1]
													.substring(
															lines[1].toUpperCase()
																	.indexOf("CREATE OR REPLACE FUNCTION ")
															+ ("CREATE OR REPLACE FUNCTION ").length());
										}
										objName = remarks.substring(0, remarks.indexOf("(")).trim();
										objName = objName.replaceAll("\"", "");
										objName = objName.substring(objName.indexOf(".") + 1);
										functionInfo = new FunctionInfo();
										functionInfo.setSourceName(objName);
										functionInfo.setTargetName(objName);
										functionInfo.setSchemaInfo(info);
										functionInfo.setTargetSchema(info.getName());
										// The definition has its line breaks back, so a "--"
										// comment ends where it ended in the source.
										functionInfo.setDefinition(tmpLine.substring("function=".length()));
										functionInfos.add(functionInfo);
									}
									else if (lines[0].equals("autoIncrement")) {
										// The table name after ALTER TABLE keeps its schema part
										// and is looked up as written, so ALTER TABLE "HR"."EMP"
										// ... gives key HR.EMP. When no table matches, the
										// ColumnInfo is still added with a null table.
										remarks = lines[1]
												.substring(lines[1].toUpperCase().indexOf("ALTER TABLE ")
														+ ("ALTER TABLE ").length());
										objName = remarks.substring(0, remarks.indexOf(" ")).trim();
										objName = objName.replaceAll("\"", "");
										TableInfo table = tableInfoHt.get(objName);
										ColumnInfo alterInCrementColumn = new ColumnInfo();
										alterInCrementColumn.setTableInfo(table);
										alterInCrementColumn.setDefinition(tmpLine.substring("autoIncrement=".length()));
										// These entries go straight into convertionData rather
										// than into a schema.
										convertionData.getAlterAutoIncrementInfos().add(alterInCrementColumn);
									}

								}
							}
							catch (Exception e) {
								// An exception on any line, such as from a name with no space
								// after it, ends the reading of this whole file; objects built
								// from earlier lines stay in place.
								e.printStackTrace();
							}
							finally {
								try {
									if (read != null)
										read.close();
								}
								catch (Exception ex) {
								}
							}
						}
					}
				}
			}
		}
	}

	// 获取约束名进而得到关联表名
	private String getCheckTableName(String value, String schemaName) {
		String tmpLine = null;
		String objName = null;
		// The table is the text between "ALTER TABLE " and the first " ADD CONSTRAINT ", both
		// found in upper case; without " ADD CONSTRAINT " the end index is -1 and substring
		// throws, which ends the caller's file.
		tmpLine = value.substring(value.toUpperCase().indexOf("ALTER TABLE ") + ("ALTER TABLE ").length(),
				value.toUpperCase().indexOf(" ADD CONSTRAINT ")).trim();
		objName = tmpLine.replaceAll("\"", "");
		// Keyed as the table lines are: the file's schema name plus the name after the first dot,
		// so an unqualified name finds its table too.
		return schemaName + "." + objName.substring(objName.indexOf(".") + 1);
	}

	// 获取表名进而得到索引表名
	private String getIndexTableName(String value) {
		// Splits at the first "ON" or "on" standing as a whole word between whitespace.
		String objName = null;
		// Without a standalone ON the split has one element and [1] throws; a table name with
		// nothing after it makes the indexOf(" ") cut throw as well.
		String tmpLine = value.split("\\s(ON|on)\\s", 2)[1].trim();
		tmpLine = tmpLine.substring(0, tmpLine.indexOf(" ")).trim();
		// Quotes are removed but the schema part is kept, which is why callers compare the result
		// with the "schema.table" keys directly.
		objName = tmpLine.replaceAll("\"", "");
		return objName;
	}

	// 获取约束名
	private String getCheckName(String value) {
		String tmpLine = null;
		String objName = null;
		// The constraint name is the word after the first " ADD CONSTRAINT ", with quotes removed
		// and any prefix up to the first dot dropped.
		tmpLine = value.substring(value.toUpperCase().indexOf(" ADD CONSTRAINT ") + (" ADD CONSTRAINT ").length());
		tmpLine = tmpLine.substring(0, tmpLine.indexOf(" ")).trim();
		objName = tmpLine.replaceAll("\"", "");
		objName = objName.substring(objName.indexOf(".") + 1);
		return objName;
	}

	// 遍历项目的根目录
	public void traverseConfigPath(File[] files) throws Exception {
		// Walks the tree like traverseDefInfo but reads only file names, never contents; a null
		// listing returns before the final check, so that case never throws.
		if (files == null)
			return;
		if (files.length == 1) {
			if (".key".equals(files[0].getName())) {// key文件，不是config文件
				return;
			}
		}
		String filename, path, tmpname;
		SchemaInfo info = null;
		List<TableInfo> tmpTableInfos;

		TableInfo tableinfo;

		for (File file : files) {

			filename = file.getName();
			if (file.isDirectory()) {
				File[] projectPathArr = file.listFiles();
				configDepth++;
				try {
					traverseConfigPath(projectPathArr);
				}
				finally {
					configDepth--;
				}
			}
			else {// 如果是config文件
				// With the ".xml" suffix, these fixed file names are passed over before the suffix
				// test, so they never count as a matching file.
				if (suffix.equals(".xml")
						&& (filename.equals("column.xml") || filename.equals("connection.xml")
								|| filename.equals("dbobject.xml") || filename.equals("otherdbobject.xml")
								|| filename.equals("typemapping.xml"))) {
					continue;
				}
				// Example: with suffix ".xls", both emp.xls and HR_EMP.XLSX pass, but a name
				// ending in ".Xls" does not.
				if (!(filename.endsWith(suffix) || filename.endsWith(suffix.toUpperCase())
						|| ((suffix.equals(".xls") && (filename.endsWith(".xlsx") || filename.endsWith(".XLSX")) ? true
								: false)))) {// 如果不是指定后缀的文件，则略过
					continue;
				}
				else {
					foundMatchingFile = true;// 该文件夹下有满足条件的文件
				}

				// 获取schema的名称
				String schemaName = getSchemaName(filename);
				// A name with no '_' and no known schema goes to tmpSchema, with the file's base
				// name as the table, so orders.xml gives table orders.
				if (schemaName == null) {
					info = this.schemas.get("tmpSchema");
					if (info == null) {// 如果schema为空，则先创建一个固定名为tmpSchema的schema，若有表则添加
						info = new SchemaInfo();
						info.setName("tmpSchema");
						this.schemaNames.add(info.getName());
						this.schemas.put(info.getName(), info);
					}
					tmpTableInfos = info.getTableInfos();
					if (tmpTableInfos == null) {
						tmpTableInfos = new ArrayList<TableInfo>();
						info.setTableInfos(tmpTableInfos);
					}
					tmpname = filename.substring(0, filename.lastIndexOf("."));
					// tableInfoHt is only read here, never written, so two config files naming the
					// same table each add an entry unless a def file already supplied it.
					tableinfo = tableInfoHt.get("tmpSchema" + "." + tmpname);
					if (tableinfo == null) {

						tableinfo = new TableInfo();
						tableinfo.setSourceName(tmpname);
						tableinfo.setTargetName(tmpname);
						tableinfo.setSchemaInfo(info);
						tableinfo.setTargetSchema("tmpSchema");

						tmpTableInfos.add(tableinfo);
					}
				}
				else {
					info = this.schemas.get(schemaName);
					if (info == null) {// 如果schema为空，则先创建一个
						info = new SchemaInfo();
						info.setName(schemaName);
						this.schemaNames.add(schemaName);
						this.schemas.put(schemaName, info);
					}
					tmpTableInfos = info.getTableInfos();
					if (tmpTableInfos == null) {
						tmpTableInfos = new ArrayList<TableInfo>();
						info.setTableInfos(tmpTableInfos);
					}

					tmpname = getTableName(filename, schemaName);
					// Same lookup as for tmpSchema: a table read from a def file of this schema is
					// kept, and no second entry is added.
					tableinfo = tableInfoHt.get(schemaName + "." + tmpname);
					if (tableinfo == null) {
						// 先添加一个属于该schema的table
						tableinfo = new TableInfo();
						tableinfo.setSourceName(tmpname);
						tableinfo.setTargetName(tmpname);
						tableinfo.setSchemaInfo(info);
						tableinfo.setTargetSchema(schemaName);

						tmpTableInfos.add(tableinfo);
					}
				}
			}
		}
		// Only the outermost call checks, so a match in any folder prevents this.
		if (!foundMatchingFile && configDepth == 0) {
			throw new Exception("当前文件夹下没有满足条件的文件");
		}
	}

	// 截取出表名
	private String getTableName(String filename, String schemaName) {
		// Takes the text from after the first "schema_" to the last dot; getSchemaName returns
		// only names that occur in the file name followed by '_', so that occurrence exists.
		return filename.substring(filename.indexOf(schemaName + "_") + (schemaName + "_").length(),
				filename.lastIndexOf("."));
	}

	// 获取schema名称
	private String getSchemaName(String filename) {
		// Known names are tried first, matching "name_" anywhere in the file name; with HR known,
		// X_HR_EMP.xml gives HR rather than X.
		if (this.schemaNames != null) {
			for (int i = 0; i < this.schemaNames.size(); i++) {
				if (filename.indexOf(schemaNames.get(i) + "_") != -1) {
					return schemaNames.get(i);
				}
			}
		}
		// Otherwise the text before the first '_' becomes the schema, and traverseConfigPath
		// creates it.
		int index = filename.indexOf("_");
		if (index != -1) {
			return filename.substring(0, index);
		}
		// null sends the file to tmpSchema.
		return null;
	}

	/**
	 * Returns null, not an empty list, when no schema was found; otherwise a new list of all
	 * schemas in HashMap order, which need not follow schemaNames.
	 */
	public List<SchemaInfo> getSchemaInfosFromProject() {
		if (this.schemas == null || this.schemas.size() <= 0) {
			return null;
		}
		List<SchemaInfo> schemaInfos = new ArrayList<SchemaInfo>();

		SchemaInfo schema = null;
		Set<Map.Entry<String, SchemaInfo>> entrySet = this.schemas.entrySet();
		for (Map.Entry<String, SchemaInfo> entry : entrySet) {
			schema = entry.getValue();
			schemaInfos.add(schema);
		}
		return schemaInfos;
	}

	/**
	 * Returns the map itself, so changes a caller makes show in this manager.
	 */
	public HashMap<String, SchemaInfo> getSchemas() {
		return schemas;
	}

	/**
	 * Only the map is replaced; schemaNames and the schema list already given to convertionData
	 * are unchanged.
	 */
	public void setSchemas(HashMap<String, SchemaInfo> schemas) {
		this.schemas = schemas;
	}


	/**
	 * Tablespaces from TABLESPACE.def files, in the order read, with each name once.
	 */
	public List<TableSpace> getTableSpaces() {
		return tableSpaces;
	}


	public void setTableSpaces(List<TableSpace> tableSpaces) {
		this.tableSpaces = tableSpaces;
	}


	/**
	 * Holds only tables from def table lines; tables added for config file names are reachable
	 * only through their SchemaInfo.
	 */
	public HashMap<String, TableInfo> getTableInfoHt() {
		return tableInfoHt;
	}


	public void setTableInfoHt(HashMap<String, TableInfo> tableInfoHt) {
		this.tableInfoHt = tableInfoHt;
	}


	/**
	 * Complete once construction returns: it carries the schema list and the auto-increment
	 * entries.
	 */
	public ConvertionData getConvertionData() {
		return convertionData;
	}


	/**
	 * Replaces the result object; the schema list is not copied into the new one.
	 */
	public void setConvertionData(ConvertionData convertionData) {
		this.convertionData = convertionData;
	}


	private String[] getPKCols(String value) {

		String tmpLine = null;
		String objName = null;
		// The column list starts after the last occurrence of "PRIMARY KEY", searched in upper
		// case; a single column gives a one-element array.
		tmpLine = value.substring(value.toUpperCase().lastIndexOf("PRIMARY KEY") + ("PRIMARY KEY").length()).trim();
		// Assumes the list starts right after the keyword with '('. Spaces around commas are
		// dropped, so "(A, B)" gives "A" and "B".
		objName = tmpLine.substring(1, tmpLine.indexOf(")")).replaceAll("\"", "").trim();
		return objName.split("\\s*,\\s*");
	}


}
