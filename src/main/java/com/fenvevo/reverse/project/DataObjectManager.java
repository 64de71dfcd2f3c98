/*
 * Stores a migration project's selected database objects as three XML files in the project
 * directory, and rebuilds entity objects from them. Writers walk the SchemaInfo and TableInfo
 * graph and build the XML text in a StringBuilder, using helpers that skip null values and escape
 * text. Readers parse with VTD-XML, select elements by XPath through an AutoPilot and copy each
 * attribute back through a setter. readXMLForFileType joins dbobject.xml and column.xml on a
 * "schema.table" key. Readers use cloned navigators, or push and pop around cursor moves, because
 * a VTDNav has one cursor that XPath iteration continues from.
 */
package com.fenvevo.reverse.project;

import com.fenvevo.entity.CheckInfo;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConvertionData;
import com.fenvevo.entity.ForeignKey;
import com.fenvevo.entity.ForeignKeyRule;
import com.fenvevo.entity.FullIndexInfo;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.MViewLogInfo;
import com.fenvevo.entity.MaterializedViewInfo;
import com.fenvevo.entity.PackageInfo;
import com.fenvevo.entity.Partition;
import com.fenvevo.entity.PartitionInfo;
import com.fenvevo.entity.Procedure;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.SynonymInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.TableSpace;
import com.fenvevo.entity.Trigger;
import com.fenvevo.entity.UniqueInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.util.MigrationConstants;
import com.ximpleware.AutoPilot;
import com.ximpleware.EOFException;
import com.ximpleware.EncodingException;
import com.ximpleware.EntityException;
import com.ximpleware.NavException;
import com.ximpleware.ParseException;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XPathEvalException;
import com.ximpleware.XPathParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 项目对象文件的读写（VTD-XML）：
 * <ul>
 * <li>dbobject.xml：/component[@migType @targetSchema]，其下 tablespace 与
 * schema[@sourceSchema]，schema 下为选中的 table、view、mview、mviewlog、sequence、procedure、
 * synonym、package，table 的 sourceName 为表名；</li>
 * <li>column.xml：/component/schema[@sourceSchema]/table[@sourceName='模式.表']/column；</li>
 * <li>otherdbobject.xml：/component/schema[@sourceSchema]/table[@sourceName='表'] 下的
 * check、foreignKey、unique、index、trigger、fullIndex 与 partitionInfo。</li>
 * </ul>
 * 定义语句等长文本保存在子元素 definition 中。
 */
public class DataObjectManager {

	/**
	 * File names inside the project directory. Every reader and writer joins them to the project
	 * path with File.separator, so a writer and its reader must be given the same directory.
	 */
	private static final String DBOBJECT_FILE = "dbobject.xml";
	private static final String COLUMN_FILE = "column.xml";
	private static final String OTHER_FILE = "otherdbobject.xml";

	/**
	 * 解析指定的XML文件，返回其导航对象
	 */
	public static VTDNav getVN(String path) throws EncodingException, EOFException, EntityException,
			ParseException, IOException {
		// The whole file is read into a byte array sized from File.length(), because VTDGen
		// indexes an in-memory document rather than a stream.
		File file = new File(path);
		byte[] b = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		try {
			int off = 0;
			// A single read call may return fewer bytes than requested, so the loop keeps reading
			// until the array is full. If the stream ends early (n < 0), the loop stops and the
			// unread tail of the array stays zero.
			while (off < b.length) {
				int n = in.read(b, off, b.length - off);
				if (n < 0) {
					break;
				}
				off += n;
			}
		} finally {
			in.close();
		}
		VTDGen vg = new VTDGen();
		vg.setDoc(b);
		// The false argument turns namespace processing off, so element and attribute names are
		// matched by their plain qualified names in every XPath below.
		vg.parse(false);
		return vg.getNav();
	}

	// ------------------------------------------------------------------ dbobject.xml

	/**
	 * 读取根元素 component 上的全局属性，如 migType、targetSchema；不存在时返回null
	 */
	public static String getMigTypeOrSchema(VTDNav vn, String attrName)
			throws XPathParseException, XPathEvalException, NavException {
		// Returns null when the root is not component or when it lacks the attribute. readXML
		// passes a clone, so the AutoPilot's cursor moves do not affect the caller's navigator.
		AutoPilot ap = new AutoPilot(vn);
		ap.selectXPath("/component");
		String value = null;
		if (ap.evalXPath() != -1) {
			value = attr(vn, attrName);
		}
		return value;
	}

	/**
	 * 项目中保存的表空间对应关系
	 */
	public static List<TableSpace> getTableSpacesInfo(VTDNav vn)
			throws XPathParseException, XPathEvalException, NavException {
		List<TableSpace> list = new ArrayList<TableSpace>();
		AutoPilot ap = new AutoPilot(vn);
		ap.selectXPath("/component/tablespace");
		// Each matched tablespace element becomes one TableSpace. An attribute missing from the
		// element is set as null, which is how writeXML left it when the value was null.
		while (ap.evalXPath() != -1) {
			TableSpace ts = new TableSpace();
			ts.setSourceName(attr(vn, "sourceName"));
			ts.setTargetName(attr(vn, "targetName"));
			ts.setTsInitSize(attr(vn, "tsInitSize"));
			ts.setTsNextSize(attr(vn, "tsNextSize"));
			ts.setTsMaxSize(attr(vn, "tsMaxSize"));
			ts.setTsPctFree(attr(vn, "tsPctFree"));
			ts.setTsPctUsed(attr(vn, "tsPctUsed"));
			ts.setTsFill(attr(vn, "tsFill"));
			ts.setTsSplit(attr(vn, "tsSplit"));
			ts.setTsLogging(attr(vn, "tsLogging"));
			ts.setEnabled(attr(vn, "enabled"));
			list.add(ts);
		}
		return list;
	}

	/**
	 * dbobject.xml 中含有表的模式，仅设置模式名
	 */
	public static List<SchemaInfo> getSchemaInfoHasTable(VTDNav vn)
			throws XPathParseException, XPathEvalException, NavException {
		List<SchemaInfo> list = new ArrayList<SchemaInfo>();
		AutoPilot ap = new AutoPilot(vn);
		// The [table] predicate keeps only schema elements that have at least one table child, so
		// a schema holding only views or sequences is not returned. Only the name is filled in.
		ap.selectXPath("/component/schema[table]");
		while (ap.evalXPath() != -1) {
			SchemaInfo si = new SchemaInfo();
			si.setName(attr(vn, "sourceSchema"));
			list.add(si);
		}
		return list;
	}

	/**
	 * Reads every table element under the named schema through readTable. Each TableInfo shares
	 * the given schemaInfo object as its owner.
	 */
	public static List<TableInfo> getTableInfo(VTDNav vn, SchemaInfo schemaInfo)
			throws XPathParseException, XPathEvalException, NavException {
		List<TableInfo> list = new ArrayList<TableInfo>();
		AutoPilot ap = new AutoPilot(vn);
		// schemaPath quotes the name with literal, so a schema name that contains a quote still
		// forms a valid XPath string.
		ap.selectXPath(schemaPath(schemaInfo.getName()) + "/table");
		while (ap.evalXPath() != -1) {
			list.add(readTable(vn, schemaInfo));
		}
		return list;
	}

	/**
	 * Views keep their definition text from the definition child element. The result is null when
	 * that child is absent and "" when it is present but empty.
	 */
	public static List<ViewInfo> getViewInfo(VTDNav vn, SchemaInfo schemaInfo)
			throws XPathParseException, XPathEvalException, NavException {
		List<ViewInfo> list = new ArrayList<ViewInfo>();
		AutoPilot ap = new AutoPilot(vn);
		ap.selectXPath(schemaPath(schemaInfo.getName()) + "/view");
		while (ap.evalXPath() != -1) {
			ViewInfo view = new ViewInfo();
			readNames(vn, view);
			view.setSchemaInfo(schemaInfo);
			view.setTargetSchema(attr(vn, "targetSchema"));
			view.setDefinition(childText(vn, "definition"));
			list.add(view);
		}
		return list;
	}

	/**
	 * Reads mview elements into MaterializedViewInfo. rewriteEnabled is true only when the
	 * attribute text is "true", ignoring case; if it is absent, it reads as false.
	 */
	public static List<MaterializedViewInfo> getMaterViewInfo(VTDNav vn, SchemaInfo schemaInfo)
			throws XPathParseException, XPathEvalException, NavException {
		List<MaterializedViewInfo> list = new ArrayList<MaterializedViewInfo>();
		AutoPilot ap = new AutoPilot(vn);
		ap.selectXPath(schemaPath(schemaInfo.getName()) + "/mview");
		while (ap.evalXPath() != -1) {
			MaterializedViewInfo view = new MaterializedViewInfo();
			readNames(vn, view);
			view.setSchemaInfo(schemaInfo);
			view.setTargetSchema(attr(vn, "targetSchema"));
			view.setBuildMode(attr(vn, "buildMode"));
			view.setupdateMode(attr(vn, "updateMode"));
			view.setRefreshMethod(attr(vn, "refreshMethod"));
			view.setRewriteEnabled(bool(vn, "rewriteEnabled"));
			view.setDefinition(childText(vn, "definition"));
			list.add(view);
		}
		return list;
	}

	/**
	 * The tablename attribute is passed to the MViewLogInfo constructor together with the schema.
	 * The source and target names are then overwritten from the element by readNames.
	 */
	public static List<MViewLogInfo> getMaterViewLog(VTDNav vn, SchemaInfo schemaInfo)
			throws XPathParseException, XPathEvalException, NavException {
		List<MViewLogInfo> list = new ArrayList<MViewLogInfo>();
		AutoPilot ap = new AutoPilot(vn);
		ap.selectXPath(schemaPath(schemaInfo.getName()) + "/mviewlog");
		while (ap.evalXPath() != -1) {
			MViewLogInfo log = new MViewLogInfo(schemaInfo, attr(vn, "tablename"));
			readNames(vn, log);
			log.setMasrterOid(attr(vn, "masterOid"));
			log.setDefinition(childText(vn, "definition"));
			list.add(log);
		}
		return list;
	}

	/**
	 * Reads sequence elements. The numeric bounds stay as strings, and only cache is converted to
	 * a number.
	 */
	public static List<Sequence> getSequencesInfo(VTDNav vn, SchemaInfo schemaInfo)
			throws XPathParseException, XPathEvalException, NavException {
		List<Sequence> list = new ArrayList<Sequence>();
		AutoPilot ap = new AutoPilot(vn);
		ap.selectXPath(schemaPath(schemaInfo.getName()) + "/sequence");
		while (ap.evalXPath() != -1) {
			Sequence seq = new Sequence();
			readNames(vn, seq);
			seq.setSchemaInfo(schemaInfo);
			seq.setTargetSchema(attr(vn, "targetSchema"));
			seq.setIncrement(attr(vn, "increment"));
			seq.setMinValue(attr(vn, "minValue"));
			seq.setMaxValue(attr(vn, "maxValue"));
			seq.setStartValue(attr(vn, "startValue"));
			seq.setLastValue(attr(vn, "lastValue"));
			String cache = attr(vn, "cache");
			// cache is parsed with Long.parseLong only when it is present and non-empty, so a
			// missing attribute leaves the cache as it was at construction. A non-numeric value
			// throws NumberFormatException and stops the whole read.
			if (cache != null && cache.length() > 0) {
				seq.setCache(Long.parseLong(cache));
			}
			seq.setCycle(bool(vn, "cycle"));
			seq.setCalled(bool(vn, "called"));
			// Every sequence read from the project is marked checked, whatever it held when saved;
			// the checked state is not written to the file.
			seq.setChecked(true);
			seq.setDefinition(childText(vn, "definition"));
			list.add(seq);
		}
		return list;
	}

	/**
	 * Reads procedure elements. isFunc goes through bool, so a missing or non-"true" value reads
	 * as false. returnValue and parameter are kept as raw strings.
	 */
	public static List<Procedure> getProceduresInfo(VTDNav vn, SchemaInfo schemaInfo)
			throws XPathParseException, XPathEvalException, NavException {
		List<Procedure> list = new ArrayList<Procedure>();
		AutoPilot ap = new AutoPilot(vn);
		ap.selectXPath(schemaPath(schemaInfo.getName()) + "/procedure");
		while (ap.evalXPath() != -1) {
			Procedure pro = new Procedure();
			readNames(vn, pro);
			pro.setSchemaInfo(schemaInfo);
			pro.setTargetSchema(attr(vn, "targetSchema"));
			pro.setFunc(bool(vn, "isFunc"));
			pro.setReturnValue(attr(vn, "returnValue"));
			pro.setParameter(attr(vn, "parameter"));
			pro.setDefinition(childText(vn, "definition"));
			list.add(pro);
		}
		return list;
	}

	/**
	 * Reads synonym elements and marks each one checked, because the file stores only selected
	 * objects and has no checked attribute for them.
	 */
	public static List<SynonymInfo> getSynonymInfo(VTDNav vn, SchemaInfo schemaInfo)
			throws XPathParseException, XPathEvalException, NavException {
		List<SynonymInfo> list = new ArrayList<SynonymInfo>();
		AutoPilot ap = new AutoPilot(vn);
		ap.selectXPath(schemaPath(schemaInfo.getName()) + "/synonym");
		while (ap.evalXPath() != -1) {
			SynonymInfo syn = new SynonymInfo();
			readNames(vn, syn);
			syn.setSchemaInfo(schemaInfo);
			syn.setTargetSchema(attr(vn, "targetSchema"));
			syn.setSynonymType(attr(vn, "synonymType"));
			syn.setSynonymObject(attr(vn, "synonymObject"));
			syn.setSynonymObjectSchema(attr(vn, "synonymObjectSchema"));
			syn.setChecked(true);
			syn.setDefinition(childText(vn, "definition"));
			list.add(syn);
		}
		return list;
	}

	/**
	 * Packages keep two texts, from the head and body child elements, instead of a single
	 * definition. These mirror the two child calls in writeXML.
	 */
	public static List<PackageInfo> getPackagesInfo(VTDNav vn, SchemaInfo schemaInfo)
			throws XPathParseException, XPathEvalException, NavException {
		List<PackageInfo> list = new ArrayList<PackageInfo>();
		AutoPilot ap = new AutoPilot(vn);
		ap.selectXPath(schemaPath(schemaInfo.getName()) + "/package");
		while (ap.evalXPath() != -1) {
			PackageInfo pkg = new PackageInfo();
			readNames(vn, pkg);
			pkg.setSchemaInfo(schemaInfo);
			pkg.setTargetSchema(attr(vn, "targetSchema"));
			pkg.setHeadDefinition(childText(vn, "head"));
			pkg.setBodyDefinition(childText(vn, "body"));
			pkg.setChecked(true);
			list.add(pkg);
		}
		return list;
	}

	/**
	 * 读取项目中保存的迁移对象，填入传入的各模式（文件中没有时对象列表为空）并作为结果中的模式，
	 * 文件中另有的模式追加在后。表对象的 schemaInfo 指向传入列表中的同名模式。
	 */
	public static ConvertionData readXML(List<SchemaInfo> schemaInfos, String projectPath)
			throws EncodingException, EOFException, EntityException, ParseException, IOException,
			XPathParseException, XPathEvalException, NavException {
		// The three global reads each get their own clone, so none of them relies on where an
		// earlier query left the cursor of vn.
		VTDNav vn = getVN(projectPath + File.separator + DBOBJECT_FILE);
		ConvertionData data = new ConvertionData();
		String migType = getMigTypeOrSchema(vn.cloneNav(), "migType");
		if (migType != null && migType.length() > 0) {
			// valueOf requires the stored text to match an enum constant name exactly, which is
			// how writeXML saves it with name(). Any other non-empty text throws
			// IllegalArgumentException.
			data.setMigType(MigrationConstants.MigrationScope.valueOf(migType));
		}
		data.setTargetSchema(getMigTypeOrSchema(vn.cloneNav(), "targetSchema"));
		data.setTableSpaces(getTableSpacesInfo(vn.cloneNav()));

		List<String> names = new ArrayList<String>();
		// The schemas passed in come first, keyed and ordered by name. Schemas that appear only in
		// the file are added after them, in document order. For example, given [HR] and a file
		// with schemas SCOTT and HR, the order is HR then SCOTT, with no duplicates.
		Map<String, SchemaInfo> given = new LinkedHashMap<String, SchemaInfo>();
		if (schemaInfos != null) {
			for (SchemaInfo si : schemaInfos) {
				given.put(si.getName(), si);
				names.add(si.getName());
			}
		}
		AutoPilot ap = new AutoPilot(vn);
		ap.selectXPath("/component/schema");
		while (ap.evalXPath() != -1) {
			String name = attr(vn, "sourceSchema");
			if (!names.contains(name)) {
				names.add(name);
			}
		}

		List<SchemaInfo> result = new ArrayList<SchemaInfo>();
		List<TableInfo> allTables = new ArrayList<TableInfo>();
		List<ViewInfo> allViews = new ArrayList<ViewInfo>();
		List<Procedure> allProcedures = new ArrayList<Procedure>();
		List<PackageInfo> allPackages = new ArrayList<PackageInfo>();
		for (String name : names) {
			// For a schema that was passed in, si and owner are the same given object. For a
			// schema found only in the file, owner is the new si. So owner is always si, and every
			// object read for the schema points back to the SchemaInfo returned in result.
			SchemaInfo si = given.containsKey(name) ? given.get(name) : new SchemaInfo();
			si.setName(name);
			SchemaInfo owner = given.containsKey(name) ? given.get(name) : si;
			List<TableInfo> tables = getTableInfo(vn.cloneNav(), owner);
			List<TableInfo> common = new ArrayList<TableInfo>();
			List<TableInfo> sqlTables = new ArrayList<TableInfo>();
			// Tables whose isCommon is false also go into sqlTableInfos, while tableInfos keeps
			// every table. writeXML and writeColumnsInfo remove the duplicates when they merge the
			// two lists.
			for (TableInfo table : tables) {
				if (table.isCommon()) {
					common.add(table);
				} else {
					sqlTables.add(table);
				}
			}
			si.setTableInfos(tables);
			si.setSqlTableInfos(sqlTables);
			si.setViewInfos(getViewInfo(vn.cloneNav(), owner));
			si.setMaterViewsInfo(getMaterViewInfo(vn.cloneNav(), owner));
			si.setMViewLogs(getMaterViewLog(vn.cloneNav(), owner));
			si.setSequences(getSequencesInfo(vn.cloneNav(), owner));
			si.setProcedures(getProceduresInfo(vn.cloneNav(), owner));
			si.setSynonyms(getSynonymInfo(vn.cloneNav(), owner));
			si.setPackages(getPackagesInfo(vn.cloneNav(), owner));
			// The flat lists on ConvertionData collect tables, views, procedures and packages
			// across all schemas, in schema order then document order. Materialized views, logs,
			// sequences and synonyms are only reachable through their schema.
			allTables.addAll(tables);
			allViews.addAll(si.getViewInfos());
			allProcedures.addAll(si.getProcedures());
			allPackages.addAll(si.getPackages());
			result.add(si);
		}
		data.setSchemaInfos(result);
		data.setTableInfos(allTables);
		data.setViewInfos(allViews);
		data.setProcedures(allProcedures);
		data.setPackages(allPackages);
		return data;
	}

	/**
	 * 文件源的项目：除 readXML 的内容外，表的列也从 column.xml 读取（文件中没有数据库可查）
	 */
	public static ConvertionData readXMLForFileType(List<SchemaInfo> schemaInfos, String projectPath)
			throws EncodingException, EOFException, EntityException, ParseException, IOException,
			XPathParseException, XPathEvalException, NavException {
		// Dbobject.xml is read first, so every table already has its final SchemaInfo before any
		// columns are attached to it.
		ConvertionData data = readXML(schemaInfos, projectPath);
		// column.xml is optional here. Without it, the tables come back with whatever columns
		// readXML gave them.
		if (new File(projectPath + File.separator + COLUMN_FILE).exists()) {
			Map<String, TableInfo> cols = getColumnsMap(projectPath);
			for (TableInfo table : data.getTableInfos()) {
				// The lookup key must match the one writeColumnsInfo writes. For example, schema
				// HR and table EMP give "HR.EMP".
				TableInfo saved = cols.get(table.getSchemaInfo().getName() + "." + table.getSourceName());
				if (saved != null) {
					// The saved columns were attached to a temporary TableInfo built by
					// getColumnsMap, so each one is re-pointed at the table from dbobject.xml
					// before the list is handed over.
					for (ColumnInfo col : saved.getColumns()) {
						col.setTableInfo(table);
					}
					table.setColumns(saved.getColumns());
				}
			}
		}
		return data;
	}

	/**
	 * 写 dbobject.xml：迁移方式、目标模式、表空间以及每个模式中的对象
	 */
	public static void writeXML(String projectPath, ConvertionData data) throws IOException {
		StringBuilder sb = new StringBuilder(4096);
		// The declared encoding must stay UTF-8, because write encodes the text as UTF-8.
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<component");
		if (data.getMigType() != null) {
			attr(sb, "migType", data.getMigType().name());
		}
		// attr writes nothing for a null value, so a null target schema leaves the attribute out,
		// and getMigTypeOrSchema then reads it back as null.
		attr(sb, "targetSchema", data.getTargetSchema());
		sb.append(">\n");
		if (data.getTableSpaces() != null) {
			for (TableSpace ts : data.getTableSpaces()) {
				sb.append("\t<tablespace");
				attr(sb, "sourceName", ts.getSourceName());
				attr(sb, "targetName", ts.getTargetName());
				attr(sb, "tsInitSize", ts.getTsInitSize());
				attr(sb, "tsNextSize", ts.getTsNextSize());
				attr(sb, "tsMaxSize", ts.getTsMaxSize());
				attr(sb, "tsPctFree", ts.getTsPctFree());
				attr(sb, "tsPctUsed", ts.getTsPctUsed());
				attr(sb, "tsFill", ts.getTsFill());
				attr(sb, "tsSplit", ts.getTsSplit());
				attr(sb, "tsLogging", ts.getTsLogging());
				attr(sb, "enabled", ts.getEnabled());
				sb.append("/>\n");
			}
		}
		if (data.getSchemaInfos() != null) {
			for (SchemaInfo si : data.getSchemaInfos()) {
				sb.append("\t<schema");
				attr(sb, "sourceSchema", si.getName());
				sb.append(">\n");
				// readXML puts non-common tables in both lists, so the merge appends a
				// sqlTableInfos entry only when tables does not already contain it. This uses
				// equals, and stops a table being written twice and read back twice.
				List<TableInfo> tables = new ArrayList<TableInfo>();
				if (si.getTableInfos() != null) {
					tables.addAll(si.getTableInfos());
				}
				if (si.getSqlTableInfos() != null) {
					for (TableInfo t : si.getSqlTableInfos()) {
						if (!tables.contains(t)) {
							tables.add(t);
						}
					}
				}
				for (TableInfo t : tables) {
					sb.append("\t\t<table");
					attr(sb, "sourceName", t.getSourceName());
					attr(sb, "targetName", t.getTargetName());
					// The value from getTargetSchemaForOriginal is stored as targetSchema.
					// readTable reads it back with setTargetSchema and falls back to the schema
					// name when it is absent.
					attr(sb, "targetSchema", t.getTargetSchemaForOriginal());
					// mode and the boolean flags are always written through String.valueOf. A
					// reload therefore restores them rather than their defaults, except where the
					// value is itself null.
					attr(sb, "mode", String.valueOf(t.getMode()));
					attr(sb, "isCommon", String.valueOf(t.isCommon()));
					attr(sb, "isEdit", String.valueOf(t.isEdit()));
					attr(sb, "type", t.getType());
					attr(sb, "tableSpace", t.getTableSpace());
					attr(sb, "tableSegmentInit", t.getTableSegmentInit());
					attr(sb, "tableSegmentNext", t.getTableSegmentNext());
					attr(sb, "tableSegmentMax", t.getTableSegmentMax());
					attr(sb, "tablePctFree", t.getTablePctFree());
					attr(sb, "tablePctUsed", t.getTablePctUsed());
					attr(sb, "tableLoging", t.getTableLoging());
					attr(sb, "where", t.getWhereStr());
					// The definition goes in a child element instead of an attribute, so long
					// statements keep their line breaks without character references.
					sb.append(">");
					child(sb, "definition", t.getDefinition());
					sb.append("</table>\n");
				}
				if (si.getViewInfos() != null) {
					for (ViewInfo v : si.getViewInfos()) {
						sb.append("\t\t<view");
						names(sb, v);
						attr(sb, "targetSchema", v.getTargetSchema());
						sb.append(">");
						child(sb, "definition", v.getDefinition());
						sb.append("</view>\n");
					}
				}
				if (si.getMaterViewsInfo() != null) {
					for (MaterializedViewInfo v : si.getMaterViewsInfo()) {
						sb.append("\t\t<mview");
						names(sb, v);
						attr(sb, "targetSchema", v.getTargetSchema());
						attr(sb, "buildMode", v.getBuildMode());
						attr(sb, "updateMode", v.getUpdateMode());
						attr(sb, "refreshMethod", v.getRefreshMethod());
						// rewriteEnabled is written through String.valueOf, and bool reads it
						// back, so only the text "true" restores true.
						attr(sb, "rewriteEnabled", String.valueOf(v.getRewriteEnabled()));
						sb.append(">");
						child(sb, "definition", v.getDefinition());
						sb.append("</mview>\n");
					}
				}
				if (si.getMViewLogs() != null) {
					for (MViewLogInfo l : si.getMViewLogs()) {
						sb.append("\t\t<mviewlog");
						names(sb, l);
						attr(sb, "tablename", l.getTablename());
						attr(sb, "masterOid", l.getMasrterOid());
						sb.append(">");
						child(sb, "definition", l.getDefinition());
						sb.append("</mviewlog>\n");
					}
				}
				if (si.getSequences() != null) {
					for (Sequence s : si.getSequences()) {
						sb.append("\t\t<sequence");
						names(sb, s);
						attr(sb, "targetSchema", s.getTargetSchema());
						attr(sb, "increment", s.getIncrement());
						attr(sb, "minValue", s.getMinValue());
						attr(sb, "maxValue", s.getMaxValue());
						attr(sb, "startValue", s.getStartValue());
						attr(sb, "lastValue", s.getLastValue());
						// cache is written through String.valueOf and read back with
						// Long.parseLong in getSequencesInfo, so the value written must be a plain
						// number.
						attr(sb, "cache", String.valueOf(s.getCache()));
						attr(sb, "cycle", String.valueOf(s.isCycle()));
						attr(sb, "called", String.valueOf(s.isCalled()));
						sb.append(">");
						child(sb, "definition", s.getDefinition());
						sb.append("</sequence>\n");
					}
				}
				if (si.getProcedures() != null) {
					for (Procedure p : si.getProcedures()) {
						sb.append("\t\t<procedure");
						names(sb, p);
						attr(sb, "targetSchema", p.getTargetSchema());
						attr(sb, "isFunc", String.valueOf(p.isFunc()));
						attr(sb, "returnValue", p.getReturnValue());
						attr(sb, "parameter", p.getParameter());
						sb.append(">");
						child(sb, "definition", p.getDefinition());
						sb.append("</procedure>\n");
					}
				}
				if (si.getSynonyms() != null) {
					for (SynonymInfo s : si.getSynonyms()) {
						sb.append("\t\t<synonym");
						names(sb, s);
						attr(sb, "targetSchema", s.getTargetSchema());
						attr(sb, "synonymType", s.getSynonymType());
						attr(sb, "synonymObject", s.getSynonymObject());
						attr(sb, "synonymObjectSchema", s.getSynonymObjectSchema());
						sb.append(">");
						child(sb, "definition", s.getDefinition());
						sb.append("</synonym>\n");
					}
				}
				if (si.getPackages() != null) {
					for (PackageInfo p : si.getPackages()) {
						sb.append("\t\t<package");
						names(sb, p);
						attr(sb, "targetSchema", p.getTargetSchema());
						sb.append(">");
						child(sb, "head", p.getHeadDefinition());
						child(sb, "body", p.getBodyDefinition());
						sb.append("</package>\n");
					}
				}
				sb.append("\t</schema>\n");
			}
		}
		sb.append("</component>\n");
		// The whole document is built in memory and then written in one call, which replaces any
		// previous dbobject.xml.
		write(projectPath + File.separator + DBOBJECT_FILE, sb);
	}

	// ------------------------------------------------------------------ column.xml

	/**
	 * 写 column.xml：每个模式中选中表（含查询定义的表）的列
	 */
	public static void writeColumnsInfo(String projectPath, List<SchemaInfo> schemaInfos) throws IOException {
		// Writes column.xml. Tables are merged from tableInfos and sqlTableInfos the same way as
		// in writeXML, so each table appears once per schema.
		StringBuilder sb = new StringBuilder(4096);
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<component>\n");
		if (schemaInfos != null) {
			for (SchemaInfo si : schemaInfos) {
				sb.append("\t<schema");
				attr(sb, "sourceSchema", si.getName());
				sb.append(">\n");
				List<TableInfo> tables = new ArrayList<TableInfo>();
				if (si.getTableInfos() != null) {
					tables.addAll(si.getTableInfos());
				}
				if (si.getSqlTableInfos() != null) {
					for (TableInfo t : si.getSqlTableInfos()) {
						if (!tables.contains(t)) {
							tables.add(t);
						}
					}
				}
				for (TableInfo t : tables) {
					sb.append("\t\t<table");
					// Unlike the other two files, the table's sourceName here is qualified with
					// the schema name, for example "HR.EMP". getColumnsMap uses this qualified
					// name as its key.
					attr(sb, "sourceName", si.getName() + "." + t.getSourceName());
					attr(sb, "type", t.getType());
					attr(sb, "isNormal", String.valueOf(t.isNormal()));
					sb.append(">\n");
					if (t.getColumns() != null) {
						for (ColumnInfo c : t.getColumns()) {
							sb.append("\t\t\t<column");
							attr(sb, "sourceName", c.getSourceName());
							attr(sb, "targetName", c.getTargetName());
							attr(sb, "sourceType", c.getSourceType());
							attr(sb, "targetType", c.getTargetType());
							// length, precision and their target forms are written through
							// String.valueOf. integer reads them back and turns an absent or empty
							// value into -1.
							attr(sb, "length", String.valueOf(c.getLength()));
							attr(sb, "precision", String.valueOf(c.getPrecision()));
							attr(sb, "scale", c.getScale());
							attr(sb, "isNull", String.valueOf(c.isNull()));
							attr(sb, "isPrimaryKey", String.valueOf(c.isPrimaryKey()));
							attr(sb, "defaultValue", c.getDefaultValue());
							attr(sb, "lengthTarget", String.valueOf(c.getLengthTarget()));
							attr(sb, "precisionTarget", String.valueOf(c.getPrecisionTarget()));
							// The target scale is written from getPlacesTarget under the name
							// scaleTarget, and readColumn passes it to setScaleTarget. The
							// attribute name has to stay the same on both sides.
							attr(sb, "scaleTarget", c.getPlacesTarget());
							attr(sb, "isNullTarget", String.valueOf(c.isNullTarget()));
							attr(sb, "isPrimaryKeyTarget", String.valueOf(c.isPrimaryKeyTarget()));
							attr(sb, "defaultValueTarget", c.getDefaultValueTarget());
							attr(sb, "isAutoIncrement", String.valueOf(c.isAutoIncrement()));
							// checked is always written here. readColumn still treats a missing
							// value as true.
							attr(sb, "checked", String.valueOf(c.isChecked()));
							sb.append("/>\n");
						}
					}
					sb.append("\t\t</table>\n");
				}
				sb.append("\t</schema>\n");
			}
		}
		sb.append("</component>\n");
		write(projectPath + File.separator + COLUMN_FILE, sb);
	}

	/**
	 * 读取 xpath 选中的 column 元素
	 */
	public static List<ColumnInfo> getColumnInfo(VTDNav vn, String xpath)
			throws XPathParseException, XPathEvalException, NavException {
		// The caller supplies the full XPath, which must select column elements; each selected
		// element is mapped by readColumn.
		List<ColumnInfo> list = new ArrayList<ColumnInfo>();
		AutoPilot ap = new AutoPilot(vn);
		ap.selectXPath(xpath);
		while (ap.evalXPath() != -1) {
			list.add(readColumn(vn));
		}
		return list;
	}

	/**
	 * column.xml 中所有表的列，键为"模式.表"
	 */
	public static Map<String, TableInfo> getColumnsMap(String projectPath) throws EncodingException,
			EOFException, EntityException, ParseException, IOException, XPathParseException,
			XPathEvalException, NavException {
		Map<String, TableInfo> map = new LinkedHashMap<String, TableInfo>();
		// Unlike getOtherObjects, this parses column.xml on its own navigator. It throws if the
		// file does not exist, which is why readXMLForFileType checks for it first.
		VTDNav vn = getVN(projectPath + File.separator + COLUMN_FILE);
		AutoPilot ap = new AutoPilot(vn);
		ap.selectXPath("/component/schema/table");
		while (ap.evalXPath() != -1) {
			String key = attr(vn, "sourceName");
			// The table's schema comes from its parent element. push and pop return the cursor to
			// the table, because the next evalXPath continues from the cursor's position.
			vn.push();
			vn.toElement(VTDNav.PARENT);
			SchemaInfo si = new SchemaInfo();
			si.setName(attr(vn, "sourceSchema"));
			vn.pop();
			TableInfo table = new TableInfo();
			table.setSchemaInfo(si);
			// The schema prefix and the dot are removed from the key to get the bare table name.
			// For example, "HR.EMP" with schema HR becomes substring(3), which is "EMP". The
			// target name starts out equal to the source name.
			table.setSourceName(key.substring(si.getName().length() + 1));
			table.setTargetName(table.getSourceName());
			table.setType(attr(vn, "type"));
			table.setNormal(bool(vn, "isNormal"));
			List<ColumnInfo> cols = new ArrayList<ColumnInfo>();
			// The cursor is pushed again before it walks the column children with FIRST_CHILD and
			// NEXT_SIBLING, then popped back to the table so the XPath iteration can go on.
			vn.push();
			if (vn.toElement(VTDNav.FIRST_CHILD, "column")) {
				do {
					ColumnInfo c = readColumn(vn);
					c.setTableInfo(table);
					cols.add(c);
				} while (vn.toElement(VTDNav.NEXT_SIBLING, "column"));
			}
			vn.pop();
			table.setColumns(cols);
			// The map is a LinkedHashMap keyed by the qualified name, so tables keep their
			// document order. A repeated key would replace the earlier entry.
			map.put(key, table);
		}
		return map;
	}

	/**
	 * 文件源：导出文件所在目录中的 column.xml，键为"模式.表"
	 */
	public static Map<String, TableInfo> getColumnsMap4File(String filePath) throws EncodingException,
			EOFException, EntityException, ParseException, IOException, XPathParseException,
			XPathEvalException, NavException {
		// Delegates to getColumnsMap, so filePath is taken as the directory that holds column.xml,
		// not as the path of a file.
		return getColumnsMap(filePath);
	}

	// ------------------------------------------------------------------ otherdbobject.xml

	/**
	 * 写 otherdbobject.xml：每个选中表的检查约束、外键、唯一约束、索引、触发器、全文索引和分区信息
	 */
	public static void writeOtherObject(String projectPath, List<SchemaInfo> schemaInfos) throws IOException {
		StringBuilder sb = new StringBuilder(4096);
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<component>\n");
		if (schemaInfos != null) {
			for (SchemaInfo si : schemaInfos) {
				sb.append("\t<schema");
				attr(sb, "sourceSchema", si.getName());
				sb.append(">\n");
				// Only tableInfos is written here, not sqlTableInfos. The table sourceName is the
				// bare name, which tablePath in the readers expects.
				if (si.getTableInfos() != null) {
					for (TableInfo t : si.getTableInfos()) {
						sb.append("\t\t<table");
						attr(sb, "sourceName", t.getSourceName());
						sb.append(">\n");
						writeTableObjects(sb, t);
						sb.append("\t\t</table>\n");
					}
				}
				sb.append("\t</schema>\n");
			}
		}
		sb.append("</component>\n");
		write(projectPath + File.separator + OTHER_FILE, sb);
	}

	/**
	 * Writes one table's dependent objects as child elements. List values go in value attributes
	 * through list, and long text goes in child elements through child. Each section is skipped
	 * when its list is null.
	 */
	private static void writeTableObjects(StringBuilder sb, TableInfo t) {
		if (t.getCheckInfos() != null) {
			for (CheckInfo c : t.getCheckInfos()) {
				sb.append("\t\t\t<check");
				names(sb, c);
				attr(sb, "consrc", c.getConsrc());
				sb.append(">");
				list(sb, "column", c.getColumns());
				child(sb, "definition", c.getDefinition());
				sb.append("</check>\n");
			}
		}
		if (t.getForeignKeys() != null) {
			for (ForeignKey fk : t.getForeignKeys()) {
				sb.append("\t\t\t<foreignKey");
				names(sb, fk);
				attr(sb, "refSchemaName", fk.getRefSchemaName());
				attr(sb, "refTableName", fk.getRefTableName());
				ForeignKeyRule rule = fk.getForeignKeyRule();
				// The rule attributes are written only when a rule exists. getForeignKeyInfo
				// always creates a ForeignKeyRule, so after a reload the rule is present and its
				// missing fields are null.
				if (rule != null) {
					attr(sb, "deleteRule", rule.getRelDeleteRule());
					attr(sb, "updateRule", rule.getRefUpdateRule());
					attr(sb, "status", rule.getStatus());
					attr(sb, "deferrable", rule.getDeferrAble());
					attr(sb, "deferred", rule.getDeferred());
					attr(sb, "validate", rule.getValidate());
				}
				sb.append(">");
				list(sb, "column", fk.getColumnNames());
				list(sb, "refColumn", fk.getRefColumnNames());
				child(sb, "definition", fk.getDefinition());
				sb.append("</foreignKey>\n");
			}
		}
		if (t.getUniqueInfos() != null) {
			for (UniqueInfo u : t.getUniqueInfos()) {
				sb.append("\t\t\t<unique");
				names(sb, u);
				attr(sb, "columnName", u.getColumnName());
				sb.append(">");
				child(sb, "definition", u.getDefinition());
				sb.append("</unique>\n");
			}
		}
		if (t.getIndexInfos() != null) {
			for (IndexInfo i : t.getIndexInfos()) {
				sb.append("\t\t\t<index");
				names(sb, i);
				attr(sb, "targetSchema", i.getTargetSchema());
				attr(sb, "isUnique", String.valueOf(i.isUnique()));
				attr(sb, "indexType", i.getIndexType());
				attr(sb, "initial", i.getInitial());
				attr(sb, "next", i.getNext());
				attr(sb, "maxValue", i.getMaxValue());
				attr(sb, "loggingMode", String.valueOf(i.getLoggingMode()));
				attr(sb, "isLocalPartitionIndex", String.valueOf(i.isLocalPartitionIndex()));
				attr(sb, "hasDescColumn", String.valueOf(i.isHasDescColumn()));
				attr(sb, "isFunctionIndex", String.valueOf(i.isFunctionIndex()));
				sb.append(">");
				list(sb, "column", i.getColumnNames());
				list(sb, "ascOrDesc", i.getAscOrDesc());
				child(sb, "definition", i.getDefinition());
				sb.append("</index>\n");
			}
		}
		if (t.getTriggers() != null) {
			for (Trigger tr : t.getTriggers()) {
				sb.append("\t\t\t<trigger");
				// Triggers write sourceName directly instead of through names, because their
				// target name comes from getTriggerNameTarget while the attribute is still called
				// targetName.
				attr(sb, "sourceName", tr.getSourceName());
				attr(sb, "sourceTriggerName", tr.getSourceTriggerName());
				attr(sb, "targetName", tr.getTriggerNameTarget());
				attr(sb, "triggerType", tr.getTriggerType());
				attr(sb, "procedureName", tr.getProcedureName());
				attr(sb, "procedureSchema", tr.getProcedureSchema());
				attr(sb, "tableName", tr.getTableName());
				sb.append(">");
				child(sb, "definition", tr.getDefinition());
				child(sb, "anonymous", tr.getAnonymousTriggerDef());
				sb.append("</trigger>\n");
			}
		}
		if (t.getFullIndexInfos() != null) {
			for (FullIndexInfo f : t.getFullIndexInfos()) {
				sb.append("\t\t\t<fullIndex");
				names(sb, f);
				sb.append(">");
				child(sb, "definition", f.getDefinition());
				sb.append("</fullIndex>\n");
			}
		}
		PartitionInfo p = t.getPartitionInfo();
		// Partition info is written only when at least one main partition exists. When the element
		// is absent, getPartitionInfo returns an object with no partitions.
		if (p != null && p.getMainPartitions() != null && p.getMainPartitions().size() > 0) {
			sb.append("\t\t\t<partitionInfo");
			attr(sb, "partitionLevel", String.valueOf(p.getPartitionLevel()));
			attr(sb, "tableName", p.getTableName());
			attr(sb, "indexType", p.getIndexType());
			attr(sb, "mainPartitionType", p.getMainPartitionType());
			attr(sb, "subPartitionType", p.getSubPartitionType());
			attr(sb, "partitionInterval", p.getPartitionInterval());
			sb.append(">");
			list(sb, "mainKey", p.getMainPartitionKeys());
			list(sb, "subKey", p.getSubPartitionKeys());
			// The partition elements follow the mainKey and subKey elements inside partitionInfo.
			// getPartitionInfo finds them by name, so the order of these child elements does not
			// matter when reading.
			for (Partition part : p.getMainPartitions()) {
				sb.append("<partition");
				attr(sb, "partitionName", part.getPartitionName());
				attr(sb, "partitionKeyValue", part.getPartitionKeyValue());
				attr(sb, "partValue", part.getPartValue());
				attr(sb, "tableSpace", part.getTableSpace());
				attr(sb, "logging", part.getLogging());
				attr(sb, "checked", String.valueOf(part.isChecked()));
				sb.append("/>");
			}
			sb.append("</partitionInfo>\n");
		}
	}

	/**
	 * Reads the check elements under the table in the given schema. Each one is attached to
	 * tableInfo, and its columns are read back from the value attributes of its column children.
	 */
	public static List<CheckInfo> getCheckInfo(VTDNav vn, String schemaName, TableInfo tableInfo)
			throws XPathParseException, XPathEvalException, NavException {
		List<CheckInfo> list = new ArrayList<CheckInfo>();
		AutoPilot ap = new AutoPilot(vn);
		ap.selectXPath(tablePath(schemaName, tableInfo.getSourceName()) + "/check");
		while (ap.evalXPath() != -1) {
			CheckInfo c = new CheckInfo();
			readNames(vn, c);
			c.setTableInfo(tableInfo);
			c.setConsrc(attr(vn, "consrc"));
			c.setColumns(childList(vn, "column"));
			c.setDefinition(childText(vn, "definition"));
			list.add(c);
		}
		return list;
	}

	/**
	 * An alias for getCheckInfo with the same arguments and result.
	 */
	public static List<CheckInfo> getCheckBySchNameAndTabName(VTDNav vn, String schemaName, TableInfo tableInfo)
			throws XPathParseException, XPathEvalException, NavException {
		return getCheckInfo(vn, schemaName, tableInfo);
	}

	public static List<ForeignKey> getForeignKeyInfo(VTDNav vn, String schemaName, TableInfo tableInfo)
			throws XPathParseException, XPathEvalException, NavException {
		List<ForeignKey> list = new ArrayList<ForeignKey>();
		AutoPilot ap = new AutoPilot(vn);
		ap.selectXPath(tablePath(schemaName, tableInfo.getSourceName()) + "/foreignKey");
		while (ap.evalXPath() != -1) {
			ForeignKey fk = new ForeignKey();
			readNames(vn, fk);
			fk.setTableInfo(tableInfo);
			fk.setRefSchemaName(attr(vn, "refSchemaName"));
			fk.setRefTableName(attr(vn, "refTableName"));
			// A rule object is always created, even when the element has no rule attributes; its
			// fields are then all null.
			ForeignKeyRule rule = new ForeignKeyRule();
			rule.setRelDeleteRule(attr(vn, "deleteRule"));
			rule.setRefUpdateRule(attr(vn, "updateRule"));
			rule.setStatus(attr(vn, "status"));
			rule.setDeferrAble(attr(vn, "deferrable"));
			rule.setDeferred(attr(vn, "deferred"));
			rule.setValidate(attr(vn, "validate"));
			fk.setForeignKeyRule(rule);
			fk.setColumnNames(childList(vn, "column"));
			fk.setRefColumnNames(childList(vn, "refColumn"));
			fk.setDefinition(childText(vn, "definition"));
			list.add(fk);
		}
		return list;
	}

	/**
	 * An alias for getForeignKeyInfo.
	 */
	public static List<ForeignKey> getForeignKeyBySchNameAndTabName(VTDNav vn, String schemaName,
			TableInfo tableInfo) throws XPathParseException, XPathEvalException, NavException {
		return getForeignKeyInfo(vn, schemaName, tableInfo);
	}

	/**
	 * Reads unique elements. The constrained column is a single columnName attribute rather than a
	 * list of children.
	 */
	public static List<UniqueInfo> getUnique(VTDNav vn, String schemaName, TableInfo tableInfo)
			throws XPathParseException, XPathEvalException, NavException {
		List<UniqueInfo> list = new ArrayList<UniqueInfo>();
		AutoPilot ap = new AutoPilot(vn);
		ap.selectXPath(tablePath(schemaName, tableInfo.getSourceName()) + "/unique");
		while (ap.evalXPath() != -1) {
			UniqueInfo u = new UniqueInfo();
			readNames(vn, u);
			u.setTableInfo(tableInfo);
			u.setColumnName(attr(vn, "columnName"));
			u.setDefinition(childText(vn, "definition"));
			list.add(u);
		}
		return list;
	}

	/**
	 * An alias for getUnique.
	 */
	public static List<UniqueInfo> getUniqueBySchNameAndTabName(VTDNav vn, String schemaName, TableInfo tableInfo)
			throws XPathParseException, XPathEvalException, NavException {
		return getUnique(vn, schemaName, tableInfo);
	}

	public static List<IndexInfo> getIndexInfo(VTDNav vn, String schemaName, TableInfo tableInfo)
			throws XPathParseException, XPathEvalException, NavException {
		List<IndexInfo> list = new ArrayList<IndexInfo>();
		AutoPilot ap = new AutoPilot(vn);
		ap.selectXPath(tablePath(schemaName, tableInfo.getSourceName()) + "/index");
		while (ap.evalXPath() != -1) {
			IndexInfo i = new IndexInfo();
			readNames(vn, i);
			i.setTableInfo(tableInfo);
			i.setTargetSchema(attr(vn, "targetSchema"));
			i.setUnique(bool(vn, "isUnique"));
			i.setIndexType(attr(vn, "indexType"));
			i.setInitial(attr(vn, "initial"));
			i.setNext(attr(vn, "next"));
			i.setMaxValue(attr(vn, "maxValue"));
			String logging = attr(vn, "loggingMode");
			// loggingMode is parsed only when it is present and non-empty. A missing value leaves
			// the index's default, and a non-numeric one throws NumberFormatException.
			if (logging != null && logging.length() > 0) {
				i.setLoggingMode(Integer.parseInt(logging));
			}
			i.setLocalPartitionIndex(bool(vn, "isLocalPartitionIndex"));
			i.setHasDescColumn(bool(vn, "hasDescColumn"));
			i.setFunctionIndex(bool(vn, "isFunctionIndex"));
			i.setColumnNames(childList(vn, "column"));
			i.setAscOrDesc(childList(vn, "ascOrDesc"));
			i.setDefinition(childText(vn, "definition"));
			list.add(i);
		}
		return list;
	}

	/**
	 * An alias for getIndexInfo.
	 */
	public static List<IndexInfo> getIndexBySchNameAndTabName(VTDNav vn, String schemaName, TableInfo tableInfo)
			throws XPathParseException, XPathEvalException, NavException {
		return getIndexInfo(vn, schemaName, tableInfo);
	}

	public static List<Trigger> getTrigger(VTDNav vn, String schemaName, TableInfo tableInfo)
			throws XPathParseException, XPathEvalException, NavException {
		List<Trigger> list = new ArrayList<Trigger>();
		AutoPilot ap = new AutoPilot(vn);
		ap.selectXPath(tablePath(schemaName, tableInfo.getSourceName()) + "/trigger");
		while (ap.evalXPath() != -1) {
			Trigger tr = new Trigger();
			tr.setSourceName(attr(vn, "sourceName"));
			tr.setSourceTriggerName(attr(vn, "sourceTriggerName"));
			tr.setTriggerNameTarget(attr(vn, "targetName"));
			tr.setTriggerType(attr(vn, "triggerType"));
			tr.setProcedureName(attr(vn, "procedureName"));
			tr.setProcedureSchema(attr(vn, "procedureSchema"));
			tr.setTableName(attr(vn, "tableName"));
			tr.setTableInfo(tableInfo);
			// Triggers take their schema from the table they belong to, so they share the
			// SchemaInfo that getOtherObjects resolved.
			tr.setSchemaInfo(tableInfo.getSchemaInfo());
			tr.setDefinition(childText(vn, "definition"));
			tr.setAnonymousTriggerDef(childText(vn, "anonymous"));
			list.add(tr);
		}
		return list;
	}

	/**
	 * Reads fullIndex elements, which hold only the two names and a definition.
	 */
	public static List<FullIndexInfo> getFullIndexInfo(VTDNav vn, String schemaName, TableInfo tableInfo)
			throws XPathParseException, XPathEvalException, NavException {
		List<FullIndexInfo> list = new ArrayList<FullIndexInfo>();
		AutoPilot ap = new AutoPilot(vn);
		ap.selectXPath(tablePath(schemaName, tableInfo.getSourceName()) + "/fullIndex");
		while (ap.evalXPath() != -1) {
			FullIndexInfo f = new FullIndexInfo();
			readNames(vn, f);
			f.setTableInfo(tableInfo);
			f.setDefinition(childText(vn, "definition"));
			list.add(f);
		}
		return list;
	}

	/**
	 * 读取分区信息。path 为 partitionInfo 元素的路径，以"/"结尾，如
	 * /component/schema[@sourceSchema='HR']/table[@sourceName='EMP']/partitionInfo/。
	 * 没有保存分区信息时返回的对象没有分区（isNull 为真）。
	 */
	public static PartitionInfo getPartitionInfo(VTDNav vn, TableInfo tableInfo, String path)
			throws XPathParseException, XPathEvalException, NavException {
		PartitionInfo info = new PartitionInfo();
		// A trailing slash is removed, because an XPath that ends in "/" does not parse. For
		// example, ".../partitionInfo/" becomes ".../partitionInfo".
		String element = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
		AutoPilot ap = new AutoPilot(vn);
		ap.selectXPath(element);
		// Only the first matching element is read. When nothing matches, the new PartitionInfo
		// comes back with none of these setters called.
		if (ap.evalXPath() != -1) {
			String level = attr(vn, "partitionLevel");
			if (level != null && level.length() > 0) {
				info.setPartitionLevel(Integer.parseInt(level));
			}
			info.setTableName(attr(vn, "tableName"));
			info.setIndexType(attr(vn, "indexType"));
			info.setMainPartitionType(attr(vn, "mainPartitionType"));
			info.setSubPartitionType(attr(vn, "subPartitionType"));
			info.setPartitionInterval(attr(vn, "partitionInterval"));
			info.setMainPartitionKeys(childList(vn, "mainKey"));
			info.setSubPartitionKeys(childList(vn, "subKey"));
			// The key counts are not stored in the file; they are derived from the key list sizes,
			// so two mainKey children give a partitionKeyCount of 2.
			info.setPartitionKeyCount(info.getMainPartitionKeys().size());
			info.setSubPartitionKeyCount(info.getSubPartitionKeys().size());
			List<Partition> parts = new ArrayList<Partition>();
			// Walks the partition children under push and pop, so the cursor is back on
			// partitionInfo afterwards. The partition count is then set from the number found.
			vn.push();
			if (vn.toElement(VTDNav.FIRST_CHILD, "partition")) {
				do {
					Partition part = new Partition();
					part.setPartitionName(attr(vn, "partitionName"));
					part.setPartitionKeyValue(attr(vn, "partitionKeyValue"));
					part.setPartValue(attr(vn, "partValue"));
					part.setTableSpace(attr(vn, "tableSpace"));
					part.setLogging(attr(vn, "logging"));
					part.setChecked(bool(vn, "checked"));
					parts.add(part);
				} while (vn.toElement(VTDNav.NEXT_SIBLING, "partition"));
			}
			vn.pop();
			info.setMainPartitions(parts);
			info.setPartitionCount(parts.size());
		}
		return info;
	}

	/**
	 * otherdbobject.xml 中保存的每个表及其约束、索引、触发器和全文索引，
	 * 表的 schemaInfo 指向传入列表中的同名模式
	 */
	public static List<TableInfo> getOtherObjects(String projectPath, List<SchemaInfo> schemaInfos)
			throws EncodingException, EOFException, EntityException, ParseException, IOException,
			XPathParseException, XPathEvalException, NavException {
		List<TableInfo> list = new ArrayList<TableInfo>();
		VTDNav vn = getVN(projectPath + File.separator + OTHER_FILE);
		AutoPilot ap = new AutoPilot(vn);
		ap.selectXPath("/component/schema/table");
		// All schema and table name pairs are gathered first, in document order. The per-table
		// queries below then run on clones and never share the cursor that this XPath loop is
		// using.
		List<String[]> keys = new ArrayList<String[]>();
		while (ap.evalXPath() != -1) {
			String table = attr(vn, "sourceName");
			vn.push();
			vn.toElement(VTDNav.PARENT);
			String schema = attr(vn, "sourceSchema");
			vn.pop();
			keys.add(new String[] { schema, table });
		}
		for (String[] key : keys) {
			SchemaInfo si = null;
			if (schemaInfos != null) {
				// The schema is matched by exact name against the list passed in. If none matches,
				// or the list is null, a new SchemaInfo with just that name is used.
				for (SchemaInfo s : schemaInfos) {
					if (key[0].equals(s.getName())) {
						si = s;
						break;
					}
				}
			}
			if (si == null) {
				si = new SchemaInfo();
				si.setName(key[0]);
			}
			// Only the names, schema and dependent objects are filled in. Columns come from
			// column.xml, and partition info is read separately with getPartitionInfo.
			TableInfo t = new TableInfo();
			t.setSourceName(key[1]);
			t.setTargetName(key[1]);
			t.setSchemaInfo(si);
			t.setCheckInfos(getCheckInfo(vn.cloneNav(), key[0], t));
			t.setForeignKeys(getForeignKeyInfo(vn.cloneNav(), key[0], t));
			t.setUniqueInfos(getUnique(vn.cloneNav(), key[0], t));
			t.setIndexInfos(getIndexInfo(vn.cloneNav(), key[0], t));
			t.setTriggers(getTrigger(vn.cloneNav(), key[0], t));
			t.setFullIndexInfos(getFullIndexInfo(vn.cloneNav(), key[0], t));
			list.add(t);
		}
		return list;
	}

	// ------------------------------------------------------------------ helpers

	private static TableInfo readTable(VTDNav vn, SchemaInfo schemaInfo) throws NavException {
		TableInfo t = new TableInfo();
		readNames(vn, t);
		t.setSchemaInfo(schemaInfo);
		String targetSchema = attr(vn, "targetSchema");
		// A table with no stored targetSchema falls back to its source schema's name.
		t.setTargetSchema(targetSchema == null ? schemaInfo.getName() : targetSchema);
		String mode = attr(vn, "mode");
		if (mode != null && mode.length() > 0) {
			t.setMode(Integer.parseInt(mode));
		}
		String common = attr(vn, "isCommon");
		// A missing isCommon reads as true, unlike bool, which would read it as false. So a table
		// element without the attribute is not placed in sqlTableInfos.
		t.setCommon(common == null || Boolean.parseBoolean(common));
		t.setEdit(bool(vn, "isEdit"));
		t.setType(attr(vn, "type"));
		t.setTableSpace(attr(vn, "tableSpace"));
		t.setTableSegmentInit(attr(vn, "tableSegmentInit"));
		t.setTableSegmentNext(attr(vn, "tableSegmentNext"));
		t.setTableSegmentMax(attr(vn, "tableSegmentMax"));
		t.setTablePctFree(attr(vn, "tablePctFree"));
		t.setTablePctUsed(attr(vn, "tablePctUsed"));
		t.setTableLoging(attr(vn, "tableLoging"));
		t.setWhereStr(attr(vn, "where"));
		t.setDefinition(childText(vn, "definition"));
		return t;
	}

	private static ColumnInfo readColumn(VTDNav vn) throws NavException {
		ColumnInfo c = new ColumnInfo();
		c.setSourceName(attr(vn, "sourceName"));
		c.setTargetName(attr(vn, "targetName"));
		c.setSourceType(attr(vn, "sourceType"));
		c.setTargetType(attr(vn, "targetType"));
		c.setLength(integer(vn, "length"));
		c.setPrecision(integer(vn, "precision"));
		c.setScale(attr(vn, "scale"));
		c.setNull(bool(vn, "isNull"));
		c.setPrimaryKey(bool(vn, "isPrimaryKey"));
		c.setDefaultValue(attr(vn, "defaultValue"));
		c.setLengthTarget(integer(vn, "lengthTarget"));
		c.setPrecisionTarget(integer(vn, "precisionTarget"));
		c.setScaleTarget(attr(vn, "scaleTarget"));
		c.setNullTarget(bool(vn, "isNullTarget"));
		c.setPrimaryKeyTarget(bool(vn, "isPrimaryKeyTarget"));
		c.setDefaultValueTarget(attr(vn, "defaultValueTarget"));
		c.setAutoIncrement(bool(vn, "isAutoIncrement"));
		String checked = attr(vn, "checked");
		// A missing checked attribute reads as true, so columns count as selected unless the file
		// says "false".
		c.setChecked(checked == null || Boolean.parseBoolean(checked));
		return c;
	}

	/**
	 * Copies sourceName and targetName from the current element; either one is set to null when
	 * absent.
	 */
	private static void readNames(VTDNav vn, com.fenvevo.entity.DataObject obj) throws NavException {
		obj.setSourceName(attr(vn, "sourceName"));
		obj.setTargetName(attr(vn, "targetName"));
	}

	private static String schemaPath(String schemaName) {
		return "/component/schema[@sourceSchema=" + literal(schemaName) + "]";
	}

	private static String tablePath(String schemaName, String tableName) {
		return schemaPath(schemaName) + "/table[@sourceName=" + literal(tableName) + "]";
	}

	/**
	 * XPath 字符串字面量：含单引号时改用双引号，两种引号都含时用 concat
	 */
	public static String literal(String value) {
		// Builds an XPath string literal. Single quotes are the default. A value containing a
		// single quote but no double quote is wrapped in double quotes. A value with both is
		// split, for example a'b"c becomes concat('a',"'",'b"c').
		if (value == null || value.indexOf('\'') < 0) {
			return "'" + value + "'";
		}
		if (value.indexOf('"') < 0) {
			return "\"" + value + "\"";
		}
		return "concat('" + value.replace("'", "',\"'\",'") + "')";
	}

	private static String attr(VTDNav vn, String name) throws NavException {
		int i = vn.getAttrVal(name);
		// getAttrVal returns -1 when the current element lacks the attribute; that is mapped to
		// null, so callers can tell a missing attribute from an empty one.
		return i == -1 ? null : vn.toString(i);
	}

	private static boolean bool(VTDNav vn, String name) throws NavException {
		// Boolean.parseBoolean is true only for "true" in any letter case; a null or any other
		// text gives false.
		return Boolean.parseBoolean(attr(vn, name));
	}

	private static int integer(VTDNav vn, String name) throws NavException {
		String v = attr(vn, name);
		// An absent or empty value gives -1 instead of 0. Any other non-numeric text throws
		// NumberFormatException.
		return (v == null || v.length() == 0) ? -1 : Integer.parseInt(v);
	}

	/**
	 * 当前元素下第一个名为 name 的子元素的文本，没有该子元素时返回null
	 */
	private static String childText(VTDNav vn, String name) throws NavException {
		String text = null;
		vn.push();
		if (vn.toElement(VTDNav.FIRST_CHILD, name)) {
			int t = vn.getText();
			// getText returns -1 when the child has no text, so an element written as empty reads
			// back as "" while a missing element stays null.
			text = t == -1 ? "" : vn.toString(t);
		}
		vn.pop();
		return text;
	}

	/**
	 * 当前元素下所有名为 name 的子元素的 value 属性
	 */
	private static List<String> childList(VTDNav vn, String name) throws NavException {
		List<String> values = new ArrayList<String>();
		// The cursor is saved and restored around the sibling walk, so the caller's cursor stays
		// on the parent element for its next attribute read.
		vn.push();
		if (vn.toElement(VTDNav.FIRST_CHILD, name)) {
			do {
				values.add(attr(vn, "value"));
			} while (vn.toElement(VTDNav.NEXT_SIBLING, name));
		}
		vn.pop();
		return values;
	}

	private static void names(StringBuilder sb, com.fenvevo.entity.DataObject obj) {
		attr(sb, "sourceName", obj.getSourceName());
		attr(sb, "targetName", obj.getTargetName());
	}

	private static void attr(StringBuilder sb, String name, String value) {
		// A null value leaves the attribute out completely, and attr reads it back as null, so
		// null survives the save and reload. An empty string is written as name="".
		if (value != null) {
			sb.append(' ').append(name).append("=\"").append(escape(value, true)).append('"');
		}
	}

	private static void child(StringBuilder sb, String name, String text) {
		// A null text writes no element, so childText reads it back as null. An empty string
		// writes an empty element, which reads back as "".
		if (text != null) {
			sb.append('<').append(name).append('>').append(escape(text, false)).append("</").append(name)
					.append('>');
		}
	}

	/**
	 * Each value becomes an empty element carrying it in a value attribute, so childList returns
	 * the values in the same order.
	 */
	private static void list(StringBuilder sb, String name, List<String> values) {
		if (values != null) {
			for (String v : values) {
				sb.append('<').append(name);
				attr(sb, "value", v);
				sb.append("/>");
			}
		}
	}

	/**
	 * Escapes XML markup characters. A carriage return is always written as a character reference,
	 * because XML parsers turn raw CR into LF. In attributes, newline and tab also become
	 * character references, because attribute normalization would turn raw ones into spaces. s
	 * must not be null.
	 */
	public static String escape(String s, boolean inAttr) {
		StringBuilder b = new StringBuilder(s.length() + 16);
		for (char c : s.toCharArray()) {
			switch (c) {
			case '&':
				b.append("&amp;");
				break;
			case '<':
				b.append("&lt;");
				break;
			case '>':
				b.append("&gt;");
				break;
			case '"':
				b.append("&quot;");
				break;
			case '\'':
				b.append("&apos;");
				break;
			case '\r':
				b.append("&#13;");
				break;
			case '\n':
				b.append(inAttr ? "&#10;" : "\n");
				break;
			case '\t':
				b.append(inAttr ? "&#9;" : "\t");
				break;
			default:
				b.append(c);
			}
		}
		return b.toString();
	}

	private static void write(String path, StringBuilder sb) throws IOException {
		File file = new File(path);
		// Creates any missing parent directories, then writes the text as UTF-8 to match the
		// declaration, replacing any earlier file.
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		try {
			w.write(sb.toString());
		} finally {
			w.close();
		}
	}
}
