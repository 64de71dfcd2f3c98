/*
 * Exports the rows of one source table into a file in the configured destination directory, and
 * renders schema objects as SQL definition text stored on each object without executing it.
 * executeDataTransfer picks the output by the project's destination file type: an in-memory Excel
 * workbook, an XML writer that already holds the document head, or a delimited CSV or text writer
 * with an optional header row. It then hands that output to bulkTransfer when the table has no LOB
 * columns, or to commonTransfer when it does. Each transfer method runs the transform's SELECT on
 * the source connection, maps every checked column to a read strategy, writes the rows, records
 * counts and state on the MigrationStatus, notifies the monitor, and then closes the writer or
 * saves the workbook. The transfer methods share executeUtil, which executeDataTransfer sets
 * first, and the delimiter, qualifier and header settings that the constructor reads from the file
 * configuration.
 */
package com.fenvevo.engine.execute;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.core.ImportHandler;
import com.fenvevo.core.Monitor;
import com.fenvevo.core.Transform;
import com.fenvevo.csv.CsvEncodeWriter;
import com.fenvevo.csv.CsvWriter;
import com.fenvevo.csv.CsvWriterExt;
import com.fenvevo.engine.execute.typehandler.ITypeHandlerCommon;
import com.fenvevo.entity.CheckInfo;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.FunctionInfo;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.MaterializedViewInfo;
import com.fenvevo.entity.MigrationStatus;
import com.fenvevo.entity.Procedure;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.TableSpace;
import com.fenvevo.entity.Trigger;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.monitor.Oracle2KstoreMonitor;
import com.fenvevo.reverse.project.DataObjectManager;
import com.fenvevo.transform.Oracle2KstoreTransform;
import com.fenvevo.util.ExecuteUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.Types;
import com.fenvevo.util.common.TeavUtilFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Objects;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Exports table data to EXCEL, XML, TEXT, CSV or WORD files. Object definitions are only rendered
 * to SQL text and stored on the objects.
 */
@SuppressWarnings("unused")
public abstract class FileExecutor extends BaseExecutor {
	/**
	 * Class-wide log4j logger that every Handler.handleException and Handler.handleError call in
	 * this class reports to.
	 */
	private static Logger log = Logger.getLogger(FileExecutor.class);

	/**
	 * Sends the query text to the message output through executeUtil.
	 */
	private InnerLogger logger = new InnerLogger();

	/**
	 * 数据文件中文本限定符
	 */
	protected String dataTextQualifier = "";

	/**
	 * Field delimiter text from the file configuration. The text and XML builders append the whole
	 * string before each value, while the CSV writer receives only its first character.
	 */
	protected String divOpr;
	/**
	 * Record delimiter text written after every data row and after the header line. The CSV writer
	 * without encoding gets the full string, and the encoding CSV writer gets only its first
	 * character.
	 */
	protected String rowOpr;
	/**
	 * When true, a header of target column names is written first, and Excel data rows start one
	 * sheet row lower to leave room for it.
	 */
	protected boolean topRowAsColumns = true;
	/**
	 * Chunk size in bytes or chars for LOB reads in commonTransfer.
	 */
	protected int readBufSize = 4000;
	
	/**
	 * Closed in the finally block of each bulkTransfer overload when it is non-null; nothing in
	 * this class assigns it.
	 */
	protected ImportHandler handler;

	public FileExecutor(Connection sourceConn, Connection targetConn,
			ConfigInfo configInfo) throws SQLException {
		// The base constructor gets the same arguments. The connections and config are then
		// assigned here again, and transform and monitor are built directly, because the
		// createTransform and createMonitor overrides in this class return null.
		super(sourceConn, targetConn, configInfo);
		this.sourceConn = sourceConn;
		this.targetConn = targetConn;
		// This transform produces every SQL text the class uses: object definitions, primary keys,
		// checks, the per-table SELECT queries, and interval value conversion in two of the
		// writers.
		transform = new Oracle2KstoreTransform(configInfo);
		this.configInfo = configInfo;
		// The monitor is built on the source connection. The notifyMonitorUpdate and
		// notifyMonitorFinish calls in the transfer methods report progress through it.
		monitor = new Oracle2KstoreMonitor(sourceConn, configInfo);
		setTransferType(configInfo.getTransferType());
		// fetchSize is later passed to setFetchSize on each per-table query statement, so it sets
		// how many rows the driver pulls per round trip.
		setFetchSize(configInfo.getFetchSize());
		// Neither separator gets a default here. The CSV path reads the first character of both,
		// so an empty configured value fails with an index error when executeDataTransfer builds
		// the writer.
		this.divOpr = configInfo.getFileConfig().getDataDivOpr();
		this.rowOpr = configInfo.getFileConfig().getDataRowDivOpr();
		this.dataTextQualifier = configInfo.getFileConfig()
				.getDataTextQualifier();
		// The configured "no qualifier" name is turned into an empty string, so every writer and
		// string builder below treats the qualifier as absent.
		if (MigrationConstants.FileTextQualifier.FILE_DIV_NO_OPERATOR.getFileDivOperatorName()
				.equals(this.dataTextQualifier)) {
			this.dataTextQualifier = "";
		}
		// Read once at construction. Every header writer and the Excel row offset consult this
		// same flag later.
		this.topRowAsColumns = configInfo.getFileConfig()
				.isTopRowAsColNames();

	}

	@Override
	protected void initConfig(ConfigInfo configInfo) throws SQLException {
		// The transaction setting is forced to -1 before the base class reads the configuration.
		configInfo.setTransaction(-1);
		
		super.initConfig(configInfo);
	}

	/**
	 * 生成目标表的CREATE TABLE语句并保存到表定义中
	 *
	 * @param table
	 *            TableInfo 目标Table对象信息
	 * @throws SQLException
	 *             迁移过程中，操作数据库的过程出现异常时抛出
	 */
	@Override
	public void executeObjectDefinition(TableInfo table) throws SQLException {
		// Chooses between the CREATE TABLE text with storage clauses and the one without.
		if (configInfo.isMigStorage()) {
			// Only the text is produced here. For file exports nothing is run against the target
			// connection.
			table.setDefinition(transform.transformSQLCreate(table));
		} else {
			table.setDefinition(transform.transformSQLCreateNoStorage(table));
		}
	}

	/**
	 * 生成目标Procedure的CREATE语句
	 *
	 * @param procedure
	 *            Procedure 目标Procedure对象信息
	 * @throws SQLException
	 *             迁移过程中，操作数据库的过程出现异常时抛出
	 */
	@Override
	public void executeObjectDefinition(Procedure procedure)
			throws SQLException {
		// The transform output is stored on the procedure as its definition; no database statement
		// is executed.
		procedure.setDefinition(this.transform.transformSQLCreate(procedure));
	}

	/**
	 * The trigger definition is produced the same way, and this override declares no SQLException.
	 */
	@Override
	public void executeObjectDefinition(Trigger trigger) {
		trigger.setDefinition(this.transform.transformSQLCreate(trigger));
	}

	/**
	 * As with triggers, the function's CREATE text is only stored on the object.
	 */
	@Override
	public void executeObjectDefinition(FunctionInfo function) {
		function.setDefinition(this.transform.transformSQLCreate(function));
	}

	/**
	 * When the transform returns null, the primary key definition is left unchanged.
	 */
	public void executePrimaryKey(TableInfo table) throws SQLException {
		String sql = transform.transformSQLPrimaryKey(table);
		if (sql != null) {
			// getPrimarykey() must return an object whenever the transform yields text, because
			// the definition is set on it directly.
			table.getPrimarykey().setDefinition(sql);
		}
	}

	/**
	 * Materialized views use the same transformSQLCreate entry point as tables and views, and the
	 * result is kept as text only.
	 */
	@Override
	public void executeObjectDefinition(MaterializedViewInfo materializedView)
			throws SQLException {
		materializedView.setDefinition(transform
				.transformSQLCreate(materializedView));
	}

	/**
	 * Tablespace definitions are likewise rendered and stored, not executed.
	 */
	@Override
	public void executeObjectDefinition(TableSpace tableSpace)
			throws SQLException {
		tableSpace.setDefinition(transform.transformSQLCreate(tableSpace));
	}

	/**
	 * View text is generated and stored on the ViewInfo.
	 */
	@Override
	public void executeObjectDefinition(ViewInfo view) throws SQLException {
		view.setDefinition(transform.transformSQLCreate(view));
	}

	/**
	 * Checks use transformSQLCheck instead of transformSQLCreate, and the result goes onto the
	 * CheckInfo.
	 */
	@Override
	public void executeObjectDefinition(CheckInfo check) throws SQLException {
		check.setDefinition(transform.transformSQLCheck(check));
	}

	/**
	 * 文件形式迁移不生成索引定义
	 *
	 * @param index
	 *            IndexInfo 目标Index信息
	 */
	@Override
	public void executeObjectDefinition(IndexInfo index) throws SQLException {
	}

	/**
	 * Routes one table to a writer by destination file type. EXCEL and XML have their own writers.
	 * Every other type, including TEXT, CSV and WORD, goes through a CSV writer whose file
	 * extension depends on the type. Each route then splits on isHasLob between bulkTransfer and
	 * commonTransfer.
	 */
	@Override
	public void executeDataTransfer(TableInfo tableInfo, MigrationStatus status, ExecuteUtil executeUtil) throws SQLException {

		// The transfer methods and InnerLogger read executeUtil from this field, so it must be set
		// here before any of them runs.
		this.executeUtil = executeUtil;
		// xmlWriter and the workbook stay local here. The transfer method that receives the writer
		// closes it, or saves the workbook, in its own finally block.
		PrintWriter xmlWriter = null;
		BufferedWriter bw = null;
		Workbook workbook = null;
		// The checked columns give both the header names and, in the transfer methods, the data
		// order, so header cell i and data cell i describe the same column.
		List<ColumnInfo> columnList = tableInfo.getCheckedColumns();
		try {
			// The file type is compared case-sensitively against upper-case literals, so a
			// lower-case value falls through to the delimited branch.
			if ("EXCEL".equals(executeUtil.getProject().getConvertionData()
					.getDestFileInfo().getFileType())) {
				// The returned workbook already has its header row on the data sheet when
				// topRowAsColumns is set. An IllegalArgumentException from too many header columns
				// is caught below.
				workbook = createDataExcelFile(tableInfo.getTargetSchema(), tableInfo
						.getTargetName(), columnList);
				// Tables with LOB columns use commonTransfer and the rest use bulkTransfer. The
				// same split is made for XML and for the delimited formats.
				if (tableInfo.isHasLob()) {
					commonTransfer(tableInfo, status, workbook);
				} else {
					bulkTransfer(tableInfo, status, workbook);
				}

			} else if ("XML".equals(executeUtil.getProject()
					.getConvertionData().getDestFileInfo().getFileType())) {
				// The XML file is created, and its head written, before any row is read. An
				// IOException here is handled by the IOException catch below.
				xmlWriter = createDataXmlFile(tableInfo.getTargetSchema(),
						tableInfo.getTargetName(), columnList);
				if (tableInfo.isHasLob()) {
					commonTransfer(tableInfo, status, xmlWriter);
				} else {
					bulkTransfer(tableInfo, status, xmlWriter);
				}

			} else {
				// Output files are named schema_table plus an extension chosen by file type. A
				// type other than TEXT, CSV or WORD gets no extension.
				String DestFile = executeUtil.getProject().getConvertionData()
						.getDestFileInfo().getFilePath()
						+ File.separator + tableInfo.getTargetSchema() + "_"
						+ tableInfo.getTargetName();
				// Example: with path /out, schema HR and table EMP, a TEXT export writes
				// /out/HR_EMP.txt.
				if ("TEXT".equals(executeUtil.getProject().getConvertionData()
						.getDestFileInfo().getFileType())) {
					DestFile += ".txt";
				} else if ("CSV".equals(executeUtil.getProject()
						.getConvertionData().getDestFileInfo().getFileType())) {
					DestFile += ".csv";
				} else if ("WORD".equals(executeUtil.getProject()
						.getConvertionData().getDestFileInfo().getFileType())) {
					DestFile += ".doc";
				}


				int column = 0;
				int row = 0;
				// The character value 0 means no qualifier. It is replaced below only when a
				// non-empty qualifier is configured.
				char textQualifier = 0;
				// Only the first character of each separator is passed to the CSV writer, so
				// divOpr and rowOpr must be non-empty. The non-encoding writer additionally gets
				// the full rowOpr string through setRecordDelimiterStr.
				char delimiter = this.divOpr.toCharArray()[0];
				char rowDelimiter = this.rowOpr.toCharArray()[0];

				if ((this.dataTextQualifier != null)
						&& (!"".equals(this.dataTextQualifier))) {
					// Only the first character of a multi-character qualifier is used by the CSV
					// writer.
					textQualifier = this.dataTextQualifier.toCharArray()[0];
				}
				CsvWriter csv = null;
				// With encoding on, CsvEncodeWriter takes the single-character record delimiter.
				// Otherwise CsvWriterExt takes the whole rowOpr string. Both write in the platform
				// file.encoding charset.
				if (configInfo.isEncode()) {
					// The charset comes from the file.encoding system property, so the output
					// encoding follows the JVM setting rather than the file configuration.
					csv = new CsvEncodeWriter(DestFile, delimiter, Charset.forName(System
					        .getProperty("file.encoding")));
					csv.setRecordDelimiter(rowDelimiter);
				}else{
					csv = new CsvWriterExt(DestFile, delimiter, Charset
					        .forName(System.getProperty("file.encoding")));
					((CsvWriterExt) csv).setRecordDelimiterStr(rowOpr);
				}
				// The qualifier is set only when one is configured, so by default the writer's own
				// quoting applies.
				if ((this.dataTextQualifier != null) && (!"".equals(this.dataTextQualifier))) {
					csv.setTextQualifier(textQualifier);
				}

				// The header goes through writeRecord before any data row, so it is delimited and
				// quoted exactly like the data.
				if (topRowAsColumns) {
					String columnName[] = new String[columnList.size()];
					for (int i = 0; i < columnList.size(); i++) {
						columnName[i] = columnList.get(i).getTargetName();
					}
					// This header record is written before the transfer method runs. Since the
					// transfer method closes csv, no further record can be added after it returns.
					csv.writeRecord(columnName);
				}
				// The same CsvWriter is passed on and closed by whichever transfer method runs.
				if (tableInfo.isHasLob()) {
					commonTransfer(tableInfo, status, csv);
				} else {
					bulkTransfer(tableInfo, status, csv);
				}
			}

		} catch (IOException e) {
			// The IOException path uses the literal states 2 and 1 instead of the MigrationStatus
			// constants that the transfer methods use. 2 is chosen when some rows were already
			// counted as migrated.
			Handler.handleException(log, e);
			status.setState(status.getMigratedCount() > 0 ? 2 : 1);
			status.setMessage(e.getMessage());
			// The error flag on executeUtil is raised, but the exception is not rethrown, so the
			// caller goes on to the next table.
			executeUtil.setHasError(true);
		} catch (IllegalArgumentException e) {
			Handler.handleException(log, e);
			// IllegalArgumentException, such as a too-wide Excel header, aborts the table as an
			// SQLException. IOException marks the table as failed without aborting it.
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * This overload is for TEXT and CSV output through a plain BufferedWriter. bw1 is passed to
	 * the file creators, but they open their own writer and the one they return is what gets used.
	 * Any file type other than TEXT, including WORD, lands in a .csv file here.
	 */
	public void executeDataTransfer(TableInfo tableInfo, MigrationStatus status, ExecuteUtil executeUtil, BufferedWriter bw1) throws SQLException {

		this.executeUtil = executeUtil;
		BufferedWriter bw = null;
		List<ColumnInfo> columnList = tableInfo.getCheckedColumns();
		// logstr stays null without a header. The file creators read it only when topRowAsColumns
		// is true, so the null is never dereferenced.
		StringBuffer logstr = null;
		if (topRowAsColumns) {
			logstr = new StringBuffer();
			// Header line for text and CSV output: each name is wrapped in the qualifier and the
			// names are joined by divOpr. For example, with qualifier " and columns A and B it is
			// "A","B". get(0) requires at least one checked column when topRowAsColumns is set.
			logstr.append(dataTextQualifier).append(columnList.get(0).getTargetName());
			for (int i = 1; i < columnList.size(); i++) {
				logstr.append(dataTextQualifier).append(divOpr).append(dataTextQualifier).append(columnList.get(i).getTargetName());
			}
			logstr.append(dataTextQualifier);
		}
		try {
			if ("TEXT".equals(executeUtil.getProject().getConvertionData()
					.getDestFileInfo().getFileType())) {
				// The TEXT file is opened with overwrite, and the header line is written before
				// the method returns.
				bw = createDataTxtFile(tableInfo.getTargetSchema(), tableInfo
						.getTargetName(), bw1, logstr);
			} else {
				bw = createDataCsvFile(tableInfo.getTargetSchema(), tableInfo
						.getTargetName(), bw1, logstr);
			}
		} catch (IOException e) {
			Handler.handleException(log, e);
			status.setState(status.getMigratedCount() > 0 ? 2 : 1);
			status.setMessage(e.getMessage());
			executeUtil.setHasError(true);
			// Unlike the other overload, an IOException here also sets the status and then aborts
			// the table by throwing SQLException.
			throw new SQLException(e.getMessage());
		}
		// Tables with LOB columns go through commonTransfer, which reads LOBs in chunks; all
		// others go through bulkTransfer. This split is the same for every file type.
		if (tableInfo.isHasLob()) {
			// The writer created above goes to the transfer method, which closes it in its finally
			// block.
			commonTransfer(tableInfo, status, bw);
		} else {
			bulkTransfer(tableInfo, status, bw);
		}
	}

	/**
	 * 文件形式迁移不使用该方式
	 */
	@Override
	protected void commonTransfer(TableInfo table, MigrationStatus status)
			throws SQLException {
	}

	/**
	 * Writes each row as one CSV record. It first reads the table's row count with a separate
	 * count query, so the final row can go through writeLastRecord. Rows are read forward-only.
	 * Each column's value is read as a string, except BFILE values, which are decoded as UTF-8,
	 * and LONG RAW values, which are read as BLOB bytes. The method owns csv after the call and
	 * closes it.
	 */
	protected void bulkTransfer(TableInfo table, MigrationStatus status,
			CsvWriter csv) throws SQLException {
		// 根据表迁移对象的信息，生成以select拼装成的一个字符串sql,用于描述获取该表的所有数据
		String sql = transform.transformSQLQuery(table);
		// The FETCH message is sent first, then the query text through InnerLogger, then the
		// PREPARE message below, so users see the SQL before the scan starts.
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table,
				status, ExecuteUtil.TABLE_DATA_FETCH));
		logger.logQuerySql(sql);
		// 所要迁移表的所有数据的大型字符缓冲数据
		Reader reader = null;
		String value = null;
		// 所要迁移表的所有数据的二进制数据
		InputStream is = null;
		// sql的执行结果
		ResultSet rs = null;
		// 执行sql的自动句柄，减少语句编译时间，提高性能
		PreparedStatement ps = null;
		String records[] = null;

		List<ColumnInfo> columnList = table.getCheckedColumns();

		// 初始为0行数据
		int maxRows = 0;
		// 迁移过程中，迁移实际处理数据的条数
		int row = 0;
		// 输出提示信息，开始相应表的扫描，准备迁移数据
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table,
				status, ExecuteUtil.TABLE_DATA_PREPARE));
		// A forward-only, read-only cursor is enough, because each row is read once and never
		// updated.
		ps = sourceConn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
		        ResultSet.CONCUR_READ_ONLY);
		// 通知Statement每次轮回应从数据库中取出的行数
		ps.setFetchSize(fetchSize);
		rs = ps.executeQuery();
		StringBuffer buffer = null;
		Blob blob = null;
		Clob clob = null;
		int count = 0;
		// This Statement is separate from ps, so both result sets stay open together until the
		// finally block.
		Statement countStmt = sourceConn.createStatement();
		// The row count is read before the data rows so that the last record can be told apart in
		// the row loop. This second statement and its result set are closed in the finally block.
		ResultSet countRs = countStmt.executeQuery("select count(*) from "
				+ table.getSchemaInfo() + "." + table.getSourceName());
		if (countRs.next()) {
			count = countRs.getInt(1);
		}

		int columnCount = columnList.size();
		int types[] = new int[columnCount];
		MigrationStatus migrationInfo = null;
		// sentByRow switches the progress batch size to the configured maximum row limit.
		boolean sentByRow = configInfo.isSentByRow();
		// Batch size for progress updates: defaultRowsEachBatch, or the configured maximum row
		// limit when rows are sent one by one.
		int rows = MigrationConstants.defaultRowsEachBatch;
		BufferedWriter bufferWriter = null;
		BufferedReader bufferReader = null;
		if (sentByRow) {
			rows = configInfo.getMaxRowLimits();
		}
		// 遍历各字段，根据其类型确定取值方式的类型编码，存于types[i]
		for (int i = 0; i < columnCount; i++) {
			ColumnInfo column = columnList.get(i);
			if (column.getTargetType().indexOf("TIMESTAMP") != -1) {
				types[i] = Types.TIMESTAMP;
			} else if (column.getTargetType().indexOf("INTERVAL") != -1
					&& column.getTargetType().indexOf("DAY") != -1
					&& column.getPrecision() > 6) {
				types[i] = Types.INTERVALDAY;
			} else if (column.getSourceType().equalsIgnoreCase("BFILE")) {
				types[i] = Types.BFILE;
			} else if (column.getSourceType().equalsIgnoreCase("LONG RAW")) {
				types[i] = Types.LONGRAW;
			} else {
				types[i] = Types.getType(columnList.get(i).getTargetType());
			}
		}
		// 设置字段数目的数组，该数组为字符串类型，对应于字段的值
		String record[] = new String[columnCount];
		// 遍历当前迁移表的结果集
		while (rs.next()) {
			maxRows = 0;
			try {
				// 遍历当前表的每个字段，获取字段的属性， 并读取每个字段的值，进行类型转化，其中大型数据类型及二进制数据特殊处理
				for (int i = 1; i <= columnCount; i++) {
					// 根据字段的类型，使用相应的getXXX()方法获取字段的值
					switch (types[i - 1]) {
					case Types.BFILE:
						is = rs.getBinaryStream(i);
						if (is != null) {
							StringWriter writer = new StringWriter();
							// BFILE content is decoded as UTF-8 text, so the file holds the
							// decoded characters rather than raw bytes.
							IOUtils.copy(is, writer, "UTF-8");
							value = writer.toString();
						} else {
							value = "";
						}
						break;
					case Types.TINYINT:
					case Types.SMALLINT:
					case Types.INTEGER:
					case Types.BIGINT:
					case Types.FLOAT:
					case Types.DOUBLE:
					case Types.NUMERIC:
					case Types.DECIMAL:
					case Types.CHAR:
					case Types.VARCHAR:
					case Types.LONGVARCHAR:
					case Types.DATE:
					case Types.TIME:
					case Types.TIMESTAMP:
					case Types.BINARY:
					case Types.LONGVARBINARY:
					case Types.INTERVALDAY:
						// Numeric, character, date-time and binary types all use getString, so
						// their text form is whatever the driver returns.
						value = rs.getString(i);
						break;
					case Types.LONGRAW:
						// LONG RAW values are read through getBlob and taken as a whole byte
						// array.
						blob = rs.getBlob(i);
						if (blob != null) {
							is = blob.getBinaryStream();
							// The whole LONG RAW value is held in one array sized from the BLOB
							// length and decoded with the platform charset.
							byte data[] = new byte[(int) blob.length()];
							// The loop stops when the array is full or the stream ends, so a short
							// read still leaves the unread tail as zero bytes.
							int off = 0, n;
							while (off < data.length && (n = is.read(data, off, data.length - off)) != -1) {
								off += n;
							}
							value = new String(data);
							is.close();
						} else {
							value = "";
						}
						break;
					default:
						// Any type code not listed above is read with getString as well.
						value = rs.getString(i);
						break;
					}
					// Columns are one-based in the ResultSet but zero-based in the record, hence i
					// - 1.
					record[i - 1] = value;

				}
				// The last row goes through writeLastRecord and every other row through
				// writeRecord. Which one is used depends on the pre-read count matching the number
				// of rows the main query returns. row is incremented here, before the write, so a
				// row whose write fails is still counted.
				if (count != ++row)
					csv.writeRecord(record);
				else
					csv.writeLastRecord(record);
				// Progress is reported once every rows rows. For example, with rows = 1000 the
				// monitor is updated at rows 1000, 2000 and so on, and the final partial batch is
				// reported only through notifyMonitorFinish. rows must not be zero, because row %
				// 0 throws ArithmeticException, which the row catch below records as a failed row.
				if (row % rows == 0) {
					// row counts every attempted row, so the value sent to the monitor includes
					// rows whose write failed.
					notifyMonitorUpdate(configInfo, status, row);
				}
			} catch (Exception e) {
				// A failed row is recorded on the status: state 2 when the status already reports
				// migrated rows, otherwise 1. With the stop tactic the table is aborted; with any
				// other tactic the row is skipped and the loop continues.
				Handler.handleException(log, e);
				if (status.getMigratedCount() > 0) {
					status.setState(MigrationStatus.SUCCESS_HALF);
				} else {
					status.setState(MigrationStatus.FAILURE);
				}
				status.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				if ("stop".equals(executeUtil.getProject().getConfigInfo()
						.getMigErrorTactics())) {
					throw new SQLException(e.getMessage());
				}
			} catch (Error e) {
				Handler.handleError(log, e);
				if (status.getMigratedCount() > 0) {
					status.setState(MigrationStatus.SUCCESS_HALF);
				} else {
					status.setState(MigrationStatus.FAILURE);
				}
				status.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				if ("stop".equals(executeUtil.getProject().getConfigInfo()
						.getMigErrorTactics())) {
					throw e;
				}
			}
		}
		// Runs only after the loop ends without a rethrow. total and migrated are both set to row,
		// the number of rows attempted.
		try {
			status.setTotalCount(row);
			status.setMigratedCount(row);
			// A state of 1 or 2 set by a row failure is kept. Only a run without recorded errors
			// is marked 0.
			if (status.getstate() == MigrationStatus.SUCCESS_HALF
					|| status.getstate() == MigrationStatus.FAILURE) {
			} else {
				status.setState(MigrationStatus.SUCCESS);
			}
		} catch (Exception e) {
			Handler.handleException(log, e);
			if (status.getMigratedCount() > 0) {
				status.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				status.setState(MigrationStatus.FAILURE);
			}
			status.setMessage(e.getMessage());
			executeUtil.setHasError(true);
			if ("stop".equals(executeUtil.getProject().getConfigInfo()
					.getMigErrorTactics())) {
				throw new SQLException(e.getMessage());
			}
		} finally {
			// Runs on every exit, including a stop rethrow, so the monitor always gets a final
			// count equal to the rows attempted so far.
			status.setTotalCount(row);
			notifyMonitorFinish(configInfo, status);
			// The count query's result set and statement are released before the main ones.
			if (countRs != null) {
				countRs.close();
			}
			if (countStmt != null) {
				countStmt.close();
			}
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
			if (handler != null){
				handler.close();
			}
			// The writer handed in is closed here, so the caller cannot write to it after this
			// method returns.
			if (csv != null) {
				csv.close();
			}
			if (null != reader) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 迁移表的数据到文件形式，支持大对象类型
	 *
	 * @param table
	 *            TableInfo 迁移表信息
	 *@param bw1  Bufferwriter 文件写流
	 * @throws SQLException
	 *             迁移过程中，操作数据库的过程出现异常时抛出
	 */
	protected void bulkTransfer(TableInfo table, MigrationStatus status,
			BufferedWriter bw1) throws SQLException {
		// Each row is assembled in rowBuffer as a qualifier-delimiter-qualifier prefix plus a
		// value for every column, then one closing qualifier. The line written is that text after
		// the first prefix, followed by rowOpr. Unlike the CSV writer path, BLOBs and CLOBs are
		// also handled here.
		StringBuffer rowBuffer = new StringBuffer("");
		String sql = null;
		// 根据表迁移对象的信息，生成以select拼装成的一个字符串sql,用于描述获取该表的所有数据
		sql = transform.transformSQLQuery(table);
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table,
				status, ExecuteUtil.TABLE_DATA_FETCH));
		logger.logQuerySql(sql);
		String value = null;
		// 所要迁移表的所有数据的大型字符缓冲数据
		Reader cloberInputStream = null;
		BufferedReader bufferReader = null;
		// 所要迁移表的所有数据的二进制数据
		InputStream binaryInputStream = null;
		// Reused for every CLOB; it is cleared before each read.
		StringBuffer clobStrBuffer = new StringBuffer();
		// sql的执行结果
		ResultSet rs = null;
		// 执行sql的自动句柄，减少语句编译时间，提高性能
		PreparedStatement ps = null;

		List<ColumnInfo> columnList = table.getCheckedColumns();

		// 初始为0行数据
		int maxRows = 0;
		// 迁移过程中，迁移实际处理数据的条数
		int row = 0;
		// 输出提示信息，开始相应表的扫描，准备迁移数据
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table,
				status, ExecuteUtil.TABLE_DATA_PREPARE));
		// The same forward-only, read-only query shape is used as in the CSV path, with the
		// statement fetch size set from configuration.
		ps = sourceConn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
		        ResultSet.CONCUR_READ_ONLY);
		// 通知Statement每次轮回应从数据库中取出的行数
		ps.setFetchSize(fetchSize);
		rs = ps.executeQuery();
		StringBuffer buffer = null;
		Blob blob = null;
		Clob clob = null;
		int columnCount = columnList.size();
		int types[] = new int[columnCount];
		MigrationStatus migrationInfo = null;
		boolean sentByRow = configInfo.isSentByRow();
		// Batch size for monitor updates. Zero is not guarded, so the modulo below needs a
		// positive value.
		int rows = MigrationConstants.defaultRowsEachBatch;
		if (sentByRow) {
			rows = configInfo.getMaxRowLimits();
		}
		// 遍历各字段，根据其类型确定取值方式的类型编码，存于types[i]
		for (int i = 0; i < columnCount; i++) {
			ColumnInfo column = columnList.get(i);
			if (column.getTargetType().indexOf("TIMESTAMP") != -1) {
				types[i] = Types.TIMESTAMP;
			} else if (column.getTargetType().indexOf("INTERVAL") != -1
					&& column.getTargetType().indexOf("DAY") != -1
					&& column.getPrecision() > 6) {
				types[i] = Types.INTERVALDAY;
			} else if (column.getSourceType().equalsIgnoreCase("BFILE")) {
				types[i] = Types.BFILE;
			} else if (column.getSourceType().equalsIgnoreCase("LONG RAW")) {
				types[i] = Types.LONGRAW;
			} else {
				types[i] = Types.getType(columnList.get(i).getTargetType());
			}
		}
		// 遍历当前迁移表的结果集
		while (rs.next()) {
			// rowBuffer is cleared at the start of each row, so a row that failed part way leaves
			// nothing behind for the next one.
			rowBuffer.delete(0, rowBuffer.length());
			maxRows = 0;
			try {
				// 遍历当前表的每个字段，获取字段的属性， 并读取每个字段的值，进行类型转化，其中大型数据类型及二进制数据特殊处理
				for (int i = 1; i <= columnCount; i++) {
					// 根据字段的类型，使用相应的getXXX()方法获取字段的值
					switch (types[i - 1]) {
					case Types.BFILE:
						// A BFILE stream is decoded as UTF-8 text and appended as the field value.
						// A null stream gives an empty field.
						binaryInputStream = rs.getBinaryStream(i);
						if (binaryInputStream != null) {
							StringWriter writer = new StringWriter();
							IOUtils.copy(binaryInputStream, writer, "UTF-8");
							// Values are not encoded one by one here. When encoding is on, the
							// whole line is passed through encodePassword at write time.
							rowBuffer.append(dataTextQualifier).append(divOpr)
									.append(dataTextQualifier).append(
											writer.toString());
						} else {
							rowBuffer.append(dataTextQualifier).append(divOpr)
									.append(dataTextQualifier);
						}
						break;
					case Types.TINYINT:
					case Types.SMALLINT:
					case Types.INTEGER:
					case Types.BIGINT:
					case Types.FLOAT:
					case Types.DOUBLE:
					case Types.NUMERIC:
					case Types.DECIMAL:
					case Types.CHAR:
					case Types.VARCHAR:
					case Types.LONGVARCHAR:
					case Types.DATE:
					case Types.TIME:
					case Types.TIMESTAMP:
					case Types.BINARY:
					case Types.LONGVARBINARY:
						// A null value still adds the field prefix, so the column count stays
						// fixed and the field is just empty.
						value = rs.getString(i);
						if (value != null) {
							rowBuffer.append(dataTextQualifier).append(divOpr)
									.append(dataTextQualifier).append(value);
						} else {
							rowBuffer.append(dataTextQualifier).append(divOpr)
									.append(dataTextQualifier);
						}
						break;
					case Types.LONGRAW:
						blob = rs.getBlob(i);
						if (blob != null) {
							binaryInputStream = blob.getBinaryStream();
							// The array is sized from the BLOB length, and readNBytes fills up to
							// that many bytes before the text conversion.
							byte data[] = new byte[(int) blob.length()];
							binaryInputStream.readNBytes(data, 0, data.length);
							value = new String(data);
							rowBuffer.append(dataTextQualifier).append(divOpr)
									.append(dataTextQualifier).append(value);
							binaryInputStream.close();
						} else {
							rowBuffer.append(dataTextQualifier).append(divOpr)
									.append(dataTextQualifier);
						}
						break;
					// Here a BLOB is written as decoded text in the platform charset. The
					// commonTransfer writers render BLOBs as hex instead.
					case Types.BLOB:
						blob = rs.getBlob(i);
						if (blob != null) {
							binaryInputStream = blob.getBinaryStream();
							byte data[] = new byte[(int) blob.length()];
							binaryInputStream.readNBytes(data, 0, data.length);
							value = new String(data);
							rowBuffer.append(dataTextQualifier).append(divOpr).append(
									dataTextQualifier).append(value);
							binaryInputStream.close();
						} else {
							rowBuffer.append(dataTextQualifier).append(divOpr)
									.append(dataTextQualifier);
						}
						break;
					case Types.CLOB:
						clob = rs.getClob(i);
						if (clob != null) {
							// The reader is wrapped so that readLine can be used. The buffered
							// reader is closed after the value is appended.
							cloberInputStream = clob.getCharacterStream();
							bufferReader = new BufferedReader(cloberInputStream);
							clobStrBuffer.delete(0, clobStrBuffer.length());
							// 逐行读取Clob内容到缓冲区
							value = bufferReader.readLine();
							while (value != null) {
								clobStrBuffer.append(value);
								value = bufferReader.readLine();
							}
							rowBuffer.append(dataTextQualifier).append(divOpr).append(
									dataTextQualifier).append(
									clobStrBuffer.toString());
							bufferReader.close();
						} else {
							rowBuffer.append(dataTextQualifier).append(divOpr)
									.append(dataTextQualifier);
						}
						break;
					case Types.INTERVALDAY:
						// Interval values go through transform.transformIntervalData before being
						// written. The CSV writer path writes the raw getString text instead.
						value = rs.getString(i);
						if (value != null) {
							rowBuffer.append(dataTextQualifier).append(divOpr).append(
									dataTextQualifier).append(
									transform.transformIntervalData(value));
						} else {
							rowBuffer.append(dataTextQualifier).append(divOpr)
									.append(dataTextQualifier);
						}
						break;
					default:
						value = rs.getString(i);
						if (value != null) {
							rowBuffer.append(dataTextQualifier).append(divOpr).append(
									dataTextQualifier).append(value);
						} else {
							rowBuffer.append(dataTextQualifier).append(divOpr)
									.append(dataTextQualifier);
						}
						break;
					}
				}
				// value is cleared so that CLOB line text does not carry into the next row.
				value = null;
				// row is increased before the write, so a row whose write throws is still counted.
				row++;
				// This closing qualifier ends the last field. With qualifier " and values a and b,
				// the buffer becomes ","a","b".
				rowBuffer.append(dataTextQualifier);
				if (configInfo.isEncode()) {
					// Every column appends qualifier plus delimiter before its value, so the
					// buffer always starts with that pair. Cutting after its first occurrence
					// drops the leading separator. With qualifier " and delimiter , and values a
					// and b, the buffer is ","a","b" and the line written is "a","b". With no
					// qualifier it is ,a,b and the line is a,b. Only the row content goes through
					// encodePassword; rowOpr is written as it is.
					bw1.write(TeavUtilFile.encodePassword(rowBuffer.substring(rowBuffer
							.indexOf(dataTextQualifier + divOpr)
							+ (dataTextQualifier + divOpr).length(), rowBuffer
							.length())));
					bw1.write(rowOpr);
				} else {
					// Same cut as the encoding branch: everything from just after the first
					// qualifier-plus-delimiter pair to the end is written as it is.
					bw1.write(rowBuffer.substring(rowBuffer
							.indexOf(dataTextQualifier + divOpr)
							+ (dataTextQualifier + divOpr).length(), rowBuffer
							.length()));
					bw1.write(rowOpr);
				}
				// Example: with the default batch size in rows, the monitor hears about rows at
				// each exact multiple, and the remainder is reported only at finish.
				if (row % rows == 0) {
					notifyMonitorUpdate(configInfo, status, row);
				}
			} catch (Exception e) {
				// The failed row's partial text is dropped, because rowBuffer is cleared at the
				// next iteration; with a non-stop tactic the loop reads on.
				Handler.handleException(log, e);
				if (status.getMigratedCount() > 0) {
					status.setState(MigrationStatus.SUCCESS_HALF);
				} else {
					status.setState(MigrationStatus.FAILURE);
				}
				status.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				if ("stop".equals(executeUtil.getProject().getConfigInfo()
						.getMigErrorTactics())) {
					throw new SQLException(e.getMessage());
				}
			} catch (Error e) {
				Handler.handleError(log, e);
				if (status.getMigratedCount() > 0) {
					status.setState(MigrationStatus.SUCCESS_HALF);
				} else {
					status.setState(MigrationStatus.FAILURE);
				}
				status.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				if ("stop".equals(executeUtil.getProject().getConfigInfo()
						.getMigErrorTactics())) {
					throw e;
				}
			}
		}
		try {
			status.setTotalCount(row);
			// migrated and total both take the attempted-row count, including rows that failed in
			// the loop.
			status.setMigratedCount(row);
			if (status.getstate() == MigrationStatus.SUCCESS_HALF
					|| status.getstate() == MigrationStatus.FAILURE) {
			} else {
				status.setState(MigrationStatus.SUCCESS);
			}
		} catch (Exception e) {
			Handler.handleException(log, e);
			if (status.getMigratedCount() > 0) {
				status.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				status.setState(MigrationStatus.FAILURE);
			}
			status.setMessage(e.getMessage());
			executeUtil.setHasError(true);
			if ("stop".equals(executeUtil.getProject().getConfigInfo()
					.getMigErrorTactics())) {
				throw new SQLException(e.getMessage());
			}
		} finally {
			// The finally block runs even after a stop rethrow, so the monitor learns the final
			// count in every case.
			status.setTotalCount(row);
			notifyMonitorFinish(configInfo, status);
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
			if (handler != null){
				handler.close();
			}
			// Only the last CLOB reader and BLOB stream are still referenced here. Earlier ones
			// were closed inside their own rows.
			if (null != bufferReader) {
				try {
					bufferReader.close();
				} catch (IOException e) {
				}
			}
			if (null != binaryInputStream) {
				try {
					binaryInputStream.close();
				} catch (IOException e) {
				}
			}
			// The writer passed in is closed here, so the caller does not own it after the call.
			if (null != bw1) {
				try {
					bw1.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Fills the data sheet of an in-memory workbook, one sheet row per result row and one cell per
	 * checked column. Each value goes in as a string, optionally encoded cell by cell. The
	 * workbook is saved to disk in the finally block, whatever the outcome.
	 */
	protected void bulkTransfer(TableInfo table, MigrationStatus status,
			Workbook workbook) throws SQLException {
		// 根据表迁移对象的信息，生成以select拼装成的一个字符串sql,用于描述获取该表的所有数据
		String sql = transform.transformSQLQuery(table);
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table,
				status, ExecuteUtil.TABLE_DATA_FETCH));
		logger.logQuerySql(sql);
		String value = null;
		// 所要迁移表的所有数据的大型字符缓冲数据
		Reader reader = null;
		// 所要迁移表的所有数据的二进制数据
		InputStream is = null;
		// Reused for each CLOB read; it is cleared before every use.
		StringBuffer buffer = new StringBuffer();
		// sql的执行结果
		ResultSet rs = null;
		// 执行sql的自动句柄，减少语句编译时间，提高性能
		PreparedStatement ps = null;

		List<ColumnInfo> columnList = table.getCheckedColumns();

		// 初始为0行数据
		int maxRows = 0;
		// 迁移过程中，迁移实际处理数据的条数
		int row = 0;
		// 输出提示信息，开始相应表的扫描，准备迁移数据
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table,
				status, ExecuteUtil.TABLE_DATA_PREPARE));
		ps = sourceConn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
		        ResultSet.CONCUR_READ_ONLY);
		// 通知Statement每次轮回应从数据库中取出的行数
		ps.setFetchSize(fetchSize);
		rs = ps.executeQuery();
		StringBuffer sb = null;
		Blob blob = null;
		Clob clob = null;
		// 迁移表字段数
		int columnCount = columnList.size();
		int types[] = new int[columnCount];
		MigrationStatus migrationInfo = null;
		boolean sentByRow = configInfo.isSentByRow();
		int rows = MigrationConstants.defaultRowsEachBatch;
		if (sentByRow) {
			rows = configInfo.getMaxRowLimits();
		}
		// 遍历各字段，根据其类型确定取值方式的类型编码，存于types[i]
		for (int i = 0; i < columnCount; i++) {
			ColumnInfo column = columnList.get(i);
			if (column.getTargetType().indexOf("TIMESTAMP") != -1) {
				types[i] = Types.TIMESTAMP;
			} else if (column.getTargetType().indexOf("INTERVAL") != -1
					&& column.getTargetType().indexOf("DAY") != -1
					&& column.getPrecision() > 6) {
				types[i] = Types.INTERVALDAY;
			} else if (column.getSourceType().equalsIgnoreCase("BFILE")) {
				types[i] = Types.BFILE;
			} else if (column.getSourceType().equalsIgnoreCase("LONG RAW")) {
				types[i] = Types.LONGRAW;
			} else {
				types[i] = Types.getType(columnList.get(i).getTargetType());
			}
		}
		HSSFRow rowStr = null;
		HSSFCell cell = null;

		// The sheet is looked up by the name that createDataExcelFile gives it, so this method
		// expects a workbook built by that method.
		HSSFSheet worksheet = (HSSFSheet) workbook.getSheet("data");
		HSSFRow row1;
		// 遍历当前迁移表的结果集
		while (rs.next()) {
			if (topRowAsColumns) {
				// With a header row, data starts at sheet row 1 because createDataExcelFile
				// already filled row 0. Without one, data starts at row 0.
				row1 = worksheet.createRow(row + 1);
			} else {
				row1 = worksheet.createRow(row);// 第row行
			}
			maxRows = 0;
			try {
				// 遍历当前表的每个字段，获取字段的属性， 并读取每个字段的值，进行类型转化，其中大型数据类型及二进制数据特殊处理
				for (int i = 1; i <= columnCount; i++) {
					// 根据字段的类型，使用相应的getXXX()方法获取字段的值
					switch (types[i - 1]) {
					case Types.BFILE:
						// A cell is created before the null check, so a null BFILE leaves a blank
						// cell in its column position.
						cell = row1.createCell(i - 1);
						is = rs.getBinaryStream(i);
						if (is != null) {
							StringWriter writer = new StringWriter();
							IOUtils.copy(is, writer, "UTF-8");
							// With encoding on, each cell value is encoded on its own. The text
							// writers instead encode the whole joined line.
							if (configInfo.isEncode()) {
								cell.setCellValue(TeavUtilFile
										.encodePassword(writer.toString()));
							} else {
								cell.setCellValue(writer.toString());
							}
						}
						break;
					case Types.TINYINT:
					case Types.SMALLINT:
					case Types.INTEGER:
					case Types.BIGINT:
					case Types.FLOAT:
					case Types.DOUBLE:
					case Types.NUMERIC:
					case Types.DECIMAL:
					case Types.CHAR:
					case Types.VARCHAR:
					case Types.LONGVARCHAR:
					case Types.DATE:
					case Types.TIME:
					case Types.TIMESTAMP:
					case Types.BINARY:
					case Types.LONGVARBINARY:
						// The cell is always created, and a null value leaves it blank rather than
						// missing.
						cell = row1.createCell(i - 1);
						value = rs.getString(i);
						if (value != null) {
							if (configInfo.isEncode()) {
								cell.setCellValue(TeavUtilFile
										.encodePassword(value));
							} else {
								cell.setCellValue(value);
							}
						}
						break;
					case Types.LONGRAW:
						blob = rs.getBlob(i);
						// The cell is created after getBlob, but before the null test, so a null
						// LONG RAW value still yields an empty cell.
						cell = row1.createCell(i - 1);
						if (blob != null) {
							is = blob.getBinaryStream();
							byte data[] = new byte[(int) blob.length()];
							is.readNBytes(data, 0, data.length);
							value = new String(data);
							if (configInfo.isEncode()) {
								cell.setCellValue(TeavUtilFile
										.encodePassword(value));
							} else {
								cell.setCellValue(value);
							}
							is.close();
						}
						break;
					case Types.CLOB:
						clob = rs.getClob(i);
						cell = row1.createCell(i - 1);
						if (clob != null) {
							reader = clob.getCharacterStream();
							BufferedReader br = new BufferedReader(reader);
							// The shared buffer is cleared before each CLOB, because it lives for
							// the whole table.
							buffer.delete(0, buffer.length());
							// As in the text path, the CLOB is read line by line, and the lines
							// are joined without line breaks.
							String r = br.readLine();
							while (r != null) {
								buffer.append(r);
								r = br.readLine();
							}
							if (configInfo.isEncode()) {
								cell.setCellValue(TeavUtilFile
										.encodePassword(buffer.toString()));
							} else {
								cell.setCellValue(buffer.toString());
							}
							br.close();
						}
						break;
					case Types.BLOB:
						blob = rs.getBlob(i);
						cell = row1.createCell(i - 1);
						if (blob != null) {
							is = blob.getBinaryStream();
							byte data[] = new byte[(int) blob.length()];
							// The BLOB bytes become a string in the platform charset, not hex.
							is.readNBytes(data, 0, data.length);
							value = new String(data);
							if (configInfo.isEncode()) {
								cell.setCellValue(TeavUtilFile
										.encodePassword(value));
							} else {
								cell.setCellValue(value);
							}
							is.close();
						}
						break;
					case Types.INTERVALDAY:
						// Unlike the text and XML writers, interval values are stored in the cell
						// as returned, without transformIntervalData.
						value = rs.getString(i);
						cell = row1.createCell(i - 1);
						if (value != null) {
							if (configInfo.isEncode()) {
								cell.setCellValue(TeavUtilFile
										.encodePassword(value));
							} else {
								cell.setCellValue(value);
							}
						}
						break;
					default:
						cell = row1.createCell(i - 1);
						value = rs.getString(i);
						if (value != null) {
							if (configInfo.isEncode()) {
								cell.setCellValue(TeavUtilFile
										.encodePassword(value));
							} else {
								cell.setCellValue(value);
							}
						}
						break;
					}
				}
				rowStr = null;
				value = null;
				// Counted only after every cell of the row was filled. The next sheet row index
				// comes from this counter.
				row++;
				// Same batch rule as the other bulk writers: monitor updates at exact multiples of
				// rows.
				if (row % rows == 0) {
					notifyMonitorUpdate(configInfo, status, row);
				}
			} catch (Exception e) {
				// A failing row is logged and marked on the status. With a non-stop tactic the
				// next row is read, and it is given a sheet row index derived from the unchanged
				// counter.
				Handler.handleException(log, e);
				if (status.getMigratedCount() > 0) {
					status.setState(MigrationStatus.SUCCESS_HALF);
				} else {
					status.setState(MigrationStatus.FAILURE);
				}
				status.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				if ("stop".equals(executeUtil.getProject().getConfigInfo()
						.getMigErrorTactics())) {
					throw new SQLException(e.getMessage());
				}
			} catch (Error e) {
				Handler.handleError(log, e);
				if (status.getMigratedCount() > 0) {
					status.setState(MigrationStatus.SUCCESS_HALF);
				} else {
					status.setState(MigrationStatus.FAILURE);
				}
				status.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				if ("stop".equals(executeUtil.getProject().getConfigInfo()
						.getMigErrorTactics())) {
					throw e;
				}
			}
		}
		try {
			status.setTotalCount(row);
			// Here row counts only rows that completed, because the increment comes after the
			// cells are filled.
			status.setMigratedCount(row);
			if (status.getstate() == MigrationStatus.SUCCESS_HALF
					|| status.getstate() == MigrationStatus.FAILURE) {
			} else {
				status.setState(MigrationStatus.SUCCESS);
			}
		} catch (Exception e) {
			Handler.handleException(log, e);
			if (status.getMigratedCount() > 0) {
				status.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				status.setState(MigrationStatus.FAILURE);
			}
			status.setMessage(e.getMessage());
			executeUtil.setHasError(true);
			if ("stop".equals(executeUtil.getProject().getConfigInfo()
					.getMigErrorTactics())) {
				throw new SQLException(e.getMessage());
			}
		} finally {
			// The total is set again on every exit path, before the monitor is notified.
			status.setTotalCount(row);
			notifyMonitorFinish(configInfo, status);
			// The workbook is written out in finally, so the rows exported before a stop or
			// failure are still saved to the .xls file.
			saveExcelFile(workbook, table);
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
			if (handler != null){
				handler.close();
			}
			if (null != reader) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Writes each row as a TableRow element with one TableColumn element per checked column. The
	 * writer must come from createDataXmlFile, which has already written the head. Values are
	 * escaped through DataObjectManager.escape unless encoding is on, in which case they are
	 * encoded instead.
	 */
	protected void bulkTransfer(TableInfo table, MigrationStatus status,
			PrintWriter pw) throws SQLException {
		StringBuffer rowBuffer = new StringBuffer("");
		String sql = null;
		sql = transform.transformSQLQuery(table);
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table,
				status, ExecuteUtil.TABLE_DATA_FETCH));
		// The query text is sent to the message output before any row is read.
		logger.logQuerySql(sql);
		String value = null;
		// 所要迁移表的所有数据的大型字符缓冲数据
		Reader cloberInputStream = null;
		BufferedReader bufferReader = null;
		// 所要迁移表的所有数据的二进制数据
		InputStream binaryInputStream = null;
		// Reused for every CLOB value in the table.
		StringBuffer clobStrBuffer = new StringBuffer();
		// sql的执行结果
		ResultSet rs = null;
		// 执行sql的自动句柄，减少语句编译时间，提高性能
		PreparedStatement ps = null;

		List<ColumnInfo> columnList = table.getCheckedColumns();

		// 初始为0行数据
		int maxRows = 0;
		// 迁移过程中，迁移实际处理数据的条数
		int row = 0;
		// 输出提示信息，开始相应表的扫描，准备迁移数据
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table,
				status, ExecuteUtil.TABLE_DATA_PREPARE));

		// A forward-only, read-only statement is used, as in the other bulk writers.
		ps = sourceConn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
		        ResultSet.CONCUR_READ_ONLY);
		// 通知Statement每次轮回应从数据库中取出的行数
		ps.setFetchSize(fetchSize);
		rs = ps.executeQuery();
		StringBuffer buffer = null;
		Blob blob = null;
		Clob clob = null;
		// 迁移表字段数
		int columnCount = columnList.size();
		int types[] = new int[columnCount];
		MigrationStatus migrationInfo = null;
		boolean sentByRow = configInfo.isSentByRow();
		// Monitor batch size; sentByRow swaps in the configured maximum row limit.
		int rows = MigrationConstants.defaultRowsEachBatch;
		if (sentByRow) {
			rows = configInfo.getMaxRowLimits();
		}
		// 遍历各字段，根据其类型确定取值方式的类型编码，存于types[i]
		for (int i = 0; i < columnCount; i++) {
			ColumnInfo column = columnList.get(i);
			if (column.getTargetType().indexOf("TIMESTAMP") != -1) {
				types[i] = Types.TIMESTAMP;
			} else if (column.getTargetType().indexOf("INTERVAL") != -1
					&& column.getTargetType().indexOf("DAY") != -1
					&& column.getPrecision() > 6) {
				types[i] = Types.INTERVALDAY;
			} else if (column.getSourceType().equalsIgnoreCase("BFILE")) {
				types[i] = Types.BFILE;
			} else if (column.getSourceType().equalsIgnoreCase("LONG RAW")) {
				types[i] = Types.LONGRAW;
			} else {
				types[i] = Types.getType(columnList.get(i).getTargetType());
			}
		}
		// 遍历当前迁移表的结果集
		while (rs.next()) {
			// The buffer is cleared and the row opened before the try, so even a failed row starts
			// from a clean element.
			rowBuffer.delete(0, rowBuffer.length());
			// Rows and their closing tags end with a carriage return, matching the header row
			// written by createDataXmlFile.
			rowBuffer.append("<TableRow>").append("\r");
			maxRows = 0;
			try {
				// 遍历当前表的每个字段，获取字段的属性， 并读取每个字段的值，进行类型转化，其中大型数据类型及二进制数据特殊处理
				for (int i = 1; i <= columnCount; i++) {
					// 根据字段的类型，使用相应的getXXX()方法获取字段的值
					switch (types[i - 1]) {
					case Types.BFILE:
						binaryInputStream = rs.getBinaryStream(i);
						if (binaryInputStream != null) {
							StringWriter writer = new StringWriter();
							// BFILE bytes are decoded as UTF-8, then either encoded or XML-escaped
							// before being placed in the element.
							IOUtils.copy(binaryInputStream, writer, "UTF-8");
							if (configInfo.isEncode()) {
								rowBuffer.append("<TableColumn>").append(
										TeavUtilFile.encodePassword(writer
												.toString())).append(
										"</TableColumn>");
							} else {
								// With encoding off, the text goes through
								// DataObjectManager.escape with false as its second argument.
								rowBuffer.append("<TableColumn>").append(
										DataObjectManager.escape(writer.toString(), false))
										.append("</TableColumn>");
							}
						} else {
							rowBuffer.append("<TableColumn>").append("</TableColumn>");
						}
						break;
					case Types.TINYINT:
					case Types.SMALLINT:
					case Types.INTEGER:
					case Types.BIGINT:
					case Types.FLOAT:
					case Types.DOUBLE:
					case Types.NUMERIC:
					case Types.DECIMAL:
					case Types.CHAR:
					case Types.VARCHAR:
					case Types.LONGVARCHAR:
					case Types.DATE:
					case Types.TIME:
					case Types.TIMESTAMP:
					case Types.BINARY:
					case Types.LONGVARBINARY:
						// getString is called again for the value itself, so the null check and
						// the written value come from separate calls.
						if (rs.getString(i) != null) {
							if (configInfo.isEncode()) {
								rowBuffer.append("<TableColumn>").append(
										TeavUtilFile.encodePassword(rs
												.getString(i))).append(
										"</TableColumn>");
							} else {
								rowBuffer.append("<TableColumn>").append(
										DataObjectManager.escape(rs.getString(i), false)).append("</TableColumn>");
							}
						} else {
							rowBuffer.append("<TableColumn>").append("</TableColumn>");
						}
						break;
					case Types.LONGRAW:
						blob = rs.getBlob(i);
						if (blob != null) {
							binaryInputStream = blob.getBinaryStream();
							// The byte array is sized from the BLOB length, and the bytes are
							// turned into text with the platform charset.
							byte data[] = new byte[(int) blob.length()];
							binaryInputStream.readNBytes(data, 0, data.length);
							value = new String(data);
							if (configInfo.isEncode()) {
								rowBuffer.append("<TableColumn>").append(
										TeavUtilFile.encodePassword(value))
										.append("</TableColumn>");
							} else {
								rowBuffer.append("<TableColumn>").append(DataObjectManager.escape(value, false))
										.append("</TableColumn>");
							}
							binaryInputStream.close();
						} else {
							rowBuffer.append("<TableColumn>").append("</TableColumn>");
						}
						break;
					case Types.BLOB:
						blob = rs.getBlob(i);
						if (blob != null) {
							binaryInputStream = blob.getBinaryStream();
							byte data[] = new byte[(int) blob.length()];
							binaryInputStream.readNBytes(data, 0, data.length);
							value = new String(data);
							if (configInfo.isEncode()) {
								rowBuffer.append("<TableColumn>").append(
										TeavUtilFile.encodePassword(value))
										.append("</TableColumn>");
							} else {
								rowBuffer.append("<TableColumn>").append(DataObjectManager.escape(value, false))
										.append("</TableColumn>");
							}
							binaryInputStream.close();
						} else {
							rowBuffer.append("<TableColumn>").append("</TableColumn>");
						}
						break;
					case Types.CLOB:
						clob = rs.getClob(i);
						if (clob != null) {
							cloberInputStream = clob.getCharacterStream();
							// The CLOB is joined line by line, so line breaks are lost, which is
							// the same as in the other bulk writers.
							bufferReader = new BufferedReader(cloberInputStream);
							clobStrBuffer.delete(0, clobStrBuffer.length());
							// 逐行读取Clob内容到缓冲区
							value = bufferReader.readLine();
							while (value != null) {
								clobStrBuffer.append(value);
								value = bufferReader.readLine();
							}
							if (configInfo.isEncode()) {
								rowBuffer.append("<TableColumn>").append(
										TeavUtilFile
												.encodePassword(clobStrBuffer
														.toString()))
										.append("</TableColumn>");
							} else {
								rowBuffer.append("<TableColumn>").append(
										DataObjectManager.escape(clobStrBuffer.toString(), false)).append(
										"</TableColumn>");
							}
							bufferReader.close();
						} else {
							rowBuffer.append("<TableColumn>").append("</TableColumn>");
						}
						break;
					case Types.INTERVALDAY:
						value = rs.getString(i);
						if (value != null) {
							if (configInfo.isEncode()) {
								rowBuffer.append("<TableColumn>").append(
										TeavUtilFile
												.encodePassword(transform
														.transformIntervalData(value)))
										.append("</TableColumn>");
							} else {
								// With encoding off, the converted interval text is appended
								// without DataObjectManager.escape, unlike the other non-encoded
								// values here.
								rowBuffer.append("<TableColumn>").append(
										transform.transformIntervalData(value))
										.append("</TableColumn>");
							}
						} else {
							rowBuffer.append("<TableColumn>").append("</TableColumn>");
						}
						break;
					default:
						if (rs.getString(i) != null) {
							if (configInfo.isEncode()) {
								rowBuffer.append("<TableColumn>").append(
										TeavUtilFile.encodePassword(rs
												.getString(i))).append(
										"</TableColumn>");
							} else {
								rowBuffer.append("<TableColumn>").append(
										DataObjectManager.escape(rs.getString(i), false)).append("</TableColumn>");
							}
						} else {
							rowBuffer.append("<TableColumn>").append("</TableColumn>");
						}
						break;
					}
				}
				value = null;
				// The row counter advances before the row is printed, so a print that fails is
				// still counted.
				row++;
				// Each row element ends with a carriage return only, while the head lines from
				// createTableHead use println.
				rowBuffer.append("</TableRow>").append("\r");
				// One print call per row. Because a failing column throws before this line, a
				// failed row never leaves a half-written element in the file.
				pw.print(rowBuffer);
				// Progress goes to the monitor at exact multiples of rows, as in the other bulk
				// writers.
				if (row % rows == 0) {
					notifyMonitorUpdate(configInfo, status, row);
				}
			} catch (Exception e) {
				Handler.handleException(log, e);
				if (status.getMigratedCount() > 0) {
					status.setState(MigrationStatus.SUCCESS_HALF);
				} else {
					status.setState(MigrationStatus.FAILURE);
				}
				status.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				if ("stop".equals(executeUtil.getProject().getConfigInfo()
						.getMigErrorTactics())) {
					throw new SQLException(e.getMessage());
				}
			} catch (Error e) {
				Handler.handleError(log, e);
				if (status.getMigratedCount() > 0) {
					status.setState(MigrationStatus.SUCCESS_HALF);
				} else {
					status.setState(MigrationStatus.FAILURE);
				}
				status.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				if ("stop".equals(executeUtil.getProject().getConfigInfo()
						.getMigErrorTactics())) {
					throw e;
				}
			}
		}
		try {
			status.setTotalCount(row);
			// Counts come from the attempted-row counter, and an earlier row failure keeps its
			// failure state.
			status.setMigratedCount(row);
			if (status.getstate() == MigrationStatus.SUCCESS_HALF
					|| status.getstate() == MigrationStatus.FAILURE) {
			} else {
				status.setState(MigrationStatus.SUCCESS);
			}
			// Closing tags are written here, after the last row. The writer itself is closed in
			// finally.
			endTable(pw);
		} catch (Exception e) {
			Handler.handleException(log, e);
			if (status.getMigratedCount() > 0) {
				status.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				status.setState(MigrationStatus.FAILURE);
			}
			status.setMessage(e.getMessage());
			executeUtil.setHasError(true);
			if ("stop".equals(executeUtil.getProject().getConfigInfo()
					.getMigErrorTactics())) {
				throw new SQLException(e.getMessage());
			}
		} finally {
			// Total count and monitor finish run on every exit, before the statements and the
			// writer are closed.
			status.setTotalCount(row);
			notifyMonitorFinish(configInfo, status);
			// Result set first, then statement, then the handler and any open LOB readers, and
			// finally the XML writer.
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
			if (handler != null){
				handler.close();
			}
			if (null != bufferReader) {
				try {
					bufferReader.close();
				} catch (IOException e) {
				}
			}
			if (null != binaryInputStream) {
				try {
					binaryInputStream.close();
				} catch (IOException e) {
				}
			}
			// Closes the XML writer. The closing tags must already have been written, by endTable
			// after the last row.
			if (null != pw) {
				try {
					pw.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * XML writer for tables with LOB columns. BLOBs become hex text and CLOBs are read in
	 * character chunks. Values are accepted only up to acceptedMaxLobLen. The type code is taken
	 * from the target type alone, and the source type name splits the CLOB code into three cases.
	 * The closing tags and the writer close happen in finally, so the file is always terminated.
	 */
	public void commonTransfer(TableInfo table, MigrationStatus status,
			PrintWriter pw) throws SQLException {
		StringBuffer sb = new StringBuffer("");
		String sql = null;
		// The same transform query is used as in bulkTransfer. The query text is not sent through
		// InnerLogger in this path.
		sql = transform.transformSQLQuery(table);
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table,
				status, ExecuteUtil.TABLE_DATA_FETCH));

		Reader is = null;
		InputStream bytein = null;
		StringBuffer buffer = new StringBuffer();

		PreparedStatement ps = null;
		ResultSet rs = null;

		List<ColumnInfo> columnList = table.getCheckedColumns();

		// 初始为0行数据
		int rows = 0;
		// 迁移过程中，迁移实际处理数据的条数
		int row = 0;
		// 输出提示信息，开始相应表的扫描，准备迁移数据
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table,
				status, ExecuteUtil.TABLE_DATA_PREPARE));
		// The whole table runs in one try, so unlike bulkTransfer the first SQLException ends the
		// loop instead of skipping one row.
		try {
			// No result-set type is given here, unlike the forward-only read-only statement in
			// bulkTransfer.
			ps = sourceConn.prepareStatement(sql);
			ps.setFetchSize(fetchSize);
			rs = ps.executeQuery();
			Blob blob = null;
			Clob clob = null;
			String value = null;
			long len = 0;
			// Both buffers are allocated once per table and sized by readBufSize, so that value
			// sets the chunk length for every LOB read below.
			byte[] butyes = new byte[readBufSize];
			char[] chars = new char[readBufSize];
			BufferedReader br = null;
			InputStream binaryInputStream = null;
			StringBuffer buf = new StringBuffer();
			int clobLen = 0;
			// 迁移表的字段数
			int columnCount = columnList.size();
			// 每个字段的源类型名
			String typeName[] = new String[columnCount];
			// 每个字段的类型编码
			int transformType[] = new int[columnCount];
			// 遍历各字段，记录其源类型名，并根据目标类型确定类型编码
			for (int i = 0; i < columnCount; i++) {
				ColumnInfo column = columnList.get(i);
				typeName[i] = column.getSourceType();
				if (column.getTargetType().indexOf("TIMESTAMP") != -1) {
					transformType[i] = Types.TIMESTAMP;
				} else {
					transformType[i] = Types.getType(column.getTargetType());
				}
			}
			// 遍历当前迁移表的结果集
			while (rs.next()) {
				sb.delete(0, sb.length());
				// The row element is opened fresh in the cleared buffer for each result row.
				sb.append("<TableRow>").append("\r");
				int i = 0;
				for (ColumnInfo column : columnList) {
					i++;
					switch (transformType[i - 1]) {
					case Types.TINYINT:
					case Types.SMALLINT:
					case Types.INTEGER:
					case Types.BIGINT:
						// Integer values are appended without XML escaping, because their text
						// form has no markup characters.
						value = rs.getString(i);
						if (value != null) {
							if (configInfo.isEncode()) {
								sb.append("<TableColumn>").append(
										TeavUtilFile.encodePassword(value))
										.append("</TableColumn>");
							} else {
								sb.append("<TableColumn>").append(value)
										.append("</TableColumn>");
							}
						} else {
							sb.append("<TableColumn>").append("</TableColumn>");
						}
						break;
					case Types.FLOAT:
					case Types.DOUBLE:
					case Types.DECIMAL:
						value = rs.getString(i);
						if (value != null) {
							if (configInfo.isEncode()) {
								sb.append("<TableColumn>").append(
										TeavUtilFile.encodePassword(value))
										.append("</TableColumn>");
							} else {
								sb.append("<TableColumn>").append(value)
										.append("</TableColumn>");
							}
						} else {
							sb.append("<TableColumn>").append("</TableColumn>");
						}
						break;
					case Types.CHAR:
					case Types.VARCHAR:
					case Types.LONGVARCHAR:
						value = rs.getString(i);
						if (value != null) {
							if (configInfo.isEncode()) {
								sb.append("<TableColumn>").append(
										TeavUtilFile.encodePassword(value))
										.append("</TableColumn>");
							} else {
								// Character values are escaped unless encoding is on, in which
								// case they are encoded instead.
								sb.append("<TableColumn>").append(DataObjectManager.escape(value, false))
										.append("</TableColumn>");
							}
						} else {
							sb.append("<TableColumn>").append("</TableColumn>");
						}
						break;
					case Types.DATE:
						value = rs.getString(i);
						if (value != null) {
							if (configInfo.isEncode()) {
								sb.append("<TableColumn>").append(
										TeavUtilFile.encodePassword(value))
										.append("</TableColumn>");
							} else {
								sb.append("<TableColumn>").append(value)
										.append("</TableColumn>");
							}
						} else {
							sb.append("<TableColumn>").append("</TableColumn>");
						}
						break;
					case Types.TIME:
						value = rs.getString(i);
						if (value != null) {
							if (configInfo.isEncode()) {
								sb.append("<TableColumn>").append(
										TeavUtilFile.encodePassword(value))
										.append("</TableColumn>");
							} else {
								sb.append("<TableColumn>").append(value)
										.append("</TableColumn>");
							}
						} else {
							sb.append("<TableColumn>").append("</TableColumn>");
						}
						break;
					case Types.TIMESTAMP:
						value = rs.getString(i);
						if (value != null) {
							if (configInfo.isEncode()) {
								sb.append("<TableColumn>").append(
										TeavUtilFile.encodePassword(value))
										.append("</TableColumn>");
							} else {
								sb.append("<TableColumn>").append(value)
										.append("</TableColumn>");
							}
						} else {
							sb.append("<TableColumn>").append("</TableColumn>");
						}
						break;
					case Types.BINARY:
					case Types.LONGVARBINARY:
						value = rs.getString(i);
						if (value != null) {
							if (configInfo.isEncode()) {
								sb.append("<TableColumn>").append(
										TeavUtilFile.encodePassword(value))
										.append("</TableColumn>");
							} else {
								sb.append("<TableColumn>").append(value)
										.append("</TableColumn>");
							}
						} else {
							sb.append("<TableColumn>").append("</TableColumn>");
						}
						break;
					case Types.BLOB:
						blob = rs.getBlob(i);
						// len becomes 0 for a null BLOB, so the range test below handles null and
						// empty the same way.
						len = blob != null ? blob.length() : 0;
						// A BLOB is exported only when its length is between 1 and
						// acceptedMaxLobLen. Null, empty and oversized values all produce an empty
						// column. The value is read in chunks of readBufSize bytes.
						if (len > 0
								&& len <= MigrationConstants.acceptedMaxLobLen) {
							bytein = blob.getBinaryStream();
							// buffer holds the hex text for one BLOB. It is cleared first because
							// it is shared by every BLOB in the table.
							buffer.delete(0, buffer.length());
							while ((clobLen = bytein.read(butyes)) != -1) {
								// Every hexPrintToString result starts with 0X. The first chunk
								// keeps it, and later chunks drop those two characters. Example:
								// with readBufSize 4000, a 5000-byte BLOB gives 0X plus 8000 hex
								// characters, then 2000 more, for 8002 characters in all.
								buffer.append(hexPrintToString(butyes, clobLen).substring(buffer.length() > 0 ? 2 : 0));
							}
							if (configInfo.isEncode()) {
								sb.append("<TableColumn>").append(
										TeavUtilFile.encodePassword(buffer
												.toString())).append(
										"</TableColumn>");
							} else {
								// Hex text needs no escaping, so it is appended directly when
								// encoding is off.
								sb.append("<TableColumn>").append(
										buffer.toString()).append(
										"</TableColumn>");
							}
							bytein.close();
						} else {
							sb.append("<TableColumn>").append("</TableColumn>");
						}
						break;
					case Types.CLOB:
						// The code-22 columns are told apart by source type name, tested in the
						// order CLOB, VARCHAR, LONG, so a name containing CLOB never reaches the
						// other branches. Any other source type name appends no TableColumn
						// element for that column.
						if (typeName[i - 1].toUpperCase().contains("CLOB")) {
							clob = rs.getClob(i);
							len = clob != null ? clob.length() : 0;
							if (len > 0
									&& len <= MigrationConstants.acceptedMaxLobLen) {
								is = clob.getCharacterStream();
								// The CLOB reader is read in chunks of readBufSize chars, and each
								// read appends only the count actually returned.
								br = new BufferedReader(is);
								buffer.delete(0, buffer.length());
								// Reading in char chunks keeps the CLOB's line breaks. The
								// readLine loop in bulkTransfer drops them.
								while ((clobLen = br.read(chars)) != -1) {
									buffer.append(chars, 0, clobLen);
								}
								if (configInfo.isEncode()) {
									sb.append("<TableColumn>").append(
											TeavUtilFile.encodePassword(buffer
													.toString())).append(
											"</TableColumn>");
								} else {
									sb.append("<TableColumn>").append(
											DataObjectManager.escape(buffer.toString(), false)).append(
											"</TableColumn>");
								}
								br.close();
							} else {
								sb.append("<TableColumn>").append("</TableColumn>");
							}
						} else if (typeName[i - 1].toUpperCase().contains(
								"VARCHAR")) {
							// Source types containing VARCHAR are read with getString and escaped
							// like ordinary text.
							value = rs.getString(i);
							if (value != null) {
								if (configInfo.isEncode()) {
									sb.append("<TableColumn>").append(
											TeavUtilFile.encodePassword(value))
											.append("</TableColumn>");
								} else {
									sb.append("<TableColumn>").append(DataObjectManager.escape(value, false))
											.append("</TableColumn>");
								}
							} else {
								sb.append("<TableColumn>").append("</TableColumn>");
							}
						} else if (typeName[i - 1].toUpperCase().contains(
								"LONG")) {
							// Source types containing LONG, such as LONG itself, are also read
							// with getString.
							value = rs.getString(i);
							if (value != null) {
								if (configInfo.isEncode()) {
									sb.append("<TableColumn>").append(
											TeavUtilFile.encodePassword(value))
											.append("</TableColumn>");
								} else {
									sb.append("<TableColumn>").append(DataObjectManager.escape(value, false))
											.append("</TableColumn>");
								}
							} else {
								sb.append("<TableColumn>").append("</TableColumn>");
							}
						}
						break;
					default:
						// Type codes not listed above are read as strings and escaped unless
						// encoding is on.
						value = rs.getString(i);
						if (value != null) {
							if (configInfo.isEncode()) {
								sb.append("<TableColumn>").append(
										TeavUtilFile.encodePassword(value))
										.append("</TableColumn>");
							} else {
								sb.append("<TableColumn>").append(DataObjectManager.escape(value, false))
										.append("</TableColumn>");
							}
						} else {
							sb.append("<TableColumn>").append("</TableColumn>");
						}
						break;
					}
				}
				// rows counts only rows whose columns were all read, because any failure leaves
				// the whole try.
				rows++;
				sb.append("</TableRow>").append("\r");
				// The row is printed only after all columns are built, so the file never has a
				// half-written row element.
				pw.print(sb);
				// The total count is updated after every row, so a failure later in the table
				// leaves the number of rows already written.
				status.setTotalCount(rows);
			}
			value = null;
			// The migrated count is set only when the loop finishes, so after a failure it keeps
			// its earlier value.
			status.setMigratedCount(rows);
			status.setState(MigrationStatus.SUCCESS);
		} catch (IOException e) {
			// An IOException skips the status update and the error flag, and it is rethrown as
			// SQLException regardless of the error tactic. finally still closes the file.
			Handler.handleException(log, e);
			throw new SQLException(e.getMessage());
		} catch (SQLException e) {
			// For SQLException the status message is left as it was. Only the state and the error
			// flag change.
			Handler.handleException(log, e);
			if (status.getMigratedCount() > 0) {
				status.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				status.setState(MigrationStatus.FAILURE);
			}
			executeUtil.setHasError(true);
			if ("stop".equals(executeUtil.getProject().getConfigInfo()
					.getMigErrorTactics())) {
				throw e;
			}
		} catch (Error e) {
			Handler.handleError(log, e);
			if (status.getMigratedCount() > 0) {
				status.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				status.setState(MigrationStatus.FAILURE);
			}
			// The error text is appended to any message already on the status.
			status.setMessage(status.getMessage() + " " + e.getMessage());
			executeUtil.setHasError(true);
			if ("stop".equals(executeUtil.getProject().getConfigInfo()
					.getMigErrorTactics())) {
				throw e;
			}
		} finally {
			// The monitor is notified before the closing tags, and this happens whether the loop
			// ended normally or not.
			notifyMonitorFinish(configInfo, status);
			// The closing tags are written in finally, so the XML is terminated even when the
			// export stops on an error.
			endTable(pw);
			// Close errors are only logged here, so they never replace an exception already thrown
			// from the main try.
			try {
				if (rs != null) {
					rs.close();
				}
				if (ps != null) {
					ps.close();
				}
				if (null != pw) {
					// The writer is closed even after an error, right after the closing tags are
					// written.
					pw.close();
				}
			} catch (SQLException e) {
				Handler.handleException(log, e);
			} catch (Exception e) {
				Handler.handleException(log, e);
			}
		}
	}

	/**
	 * 迁移表的数据到Excel文件，支持大对象类型
	 */
	public void commonTransfer(TableInfo table, MigrationStatus status,
			Workbook workbook) throws SQLException {
		// Excel writer for tables with LOB columns. It follows the same rules as the XML LOB
		// writer for hex BLOBs, chunked CLOBs and the acceptedMaxLobLen limit, but puts each value
		// in a cell. The workbook is saved in finally, so rows written before a failure are kept.
		String sql = null;
		sql = transform.transformSQLQuery(table);
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table,
				status, ExecuteUtil.TABLE_DATA_FETCH));

		PreparedStatement ps = null;
		ResultSet rs = null;

		List<ColumnInfo> columnList = table.getCheckedColumns();

		// 初始为0行数据
		int rows = 0;
		// 迁移过程中，迁移实际处理数据的条数
		int row = 0;
		// 输出提示信息，开始相应表的扫描，准备迁移数据
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table,
				status, ExecuteUtil.TABLE_DATA_PREPARE));
		try {
			// No result set type is given, so the driver default cursor is used.
			ps = sourceConn.prepareStatement(sql);
			ps.setFetchSize(fetchSize);
			rs = ps.executeQuery();
			Blob blob = null;
			Clob clob = null;
			String value = null;
			long len = 0;
			// Chunk buffers are sized by readBufSize and reused for every LOB in the table.
			byte[] butyes = new byte[readBufSize];
			char[] chars = new char[readBufSize];
			BufferedReader br = null;
			InputStream binaryInputStream = null;
			StringBuffer buf = new StringBuffer();
			int clobLen = 0;
			// 迁移表的字段数
			int columnCount = columnList.size();
			// 每个字段的源类型名
			String typeName[] = new String[columnCount];
			// 每个字段的类型编码
			int transformType[] = new int[columnCount];
			// 遍历各字段，记录其源类型名，并根据目标类型确定类型编码
			for (int i = 0; i < columnCount; i++) {
				ColumnInfo column = columnList.get(i);
				typeName[i] = column.getSourceType();
				if (column.getTargetType().indexOf("TIMESTAMP") != -1) {
					transformType[i] = Types.TIMESTAMP;
				} else {
					transformType[i] = Types.getType(column.getTargetType());
				}
			}
			// The sheet is fetched by the name given in createDataExcelFile, so the workbook must
			// come from that method.
			HSSFSheet worksheet = (HSSFSheet) workbook.getSheet("data");
			HSSFRow rowStr = null;
			HSSFCell cell = null;
			// 遍历当前迁移表的结果集
			while (rs.next()) {
				if (topRowAsColumns) {
					// Row 0 holds the column names when topRowAsColumns is set, so data rows are
					// shifted down by one.
					rowStr = worksheet.createRow(rows + 1);// 第row+1行
				} else {
					rowStr = worksheet.createRow(rows);// 第row行
				}
				int i = 0;
				for (ColumnInfo column : columnList) {
					i++;
					switch (transformType[i - 1]) {
					case Types.TINYINT:
					case Types.SMALLINT:
					case Types.INTEGER:
					case Types.BIGINT:
					case Types.FLOAT:
					case Types.DOUBLE:
					case Types.DECIMAL:
					case Types.CHAR:
					case Types.VARCHAR:
					case Types.LONGVARCHAR:
					case Types.DATE:
					case Types.TIME:
					case Types.TIMESTAMP:
					case Types.BINARY:
					case Types.LONGVARBINARY:
						// The cell is created before the value is read, so a null value leaves a
						// blank cell.
						cell = rowStr.createCell(i - 1);
						value = rs.getString(i);
						if (value != null) {
							if (configInfo.isEncode()) {
								cell.setCellValue(TeavUtilFile
										.encodePassword(value));
							} else {
								cell.setCellValue(value);
							}
						}
						break;
					case Types.BLOB:
						blob = rs.getBlob(i);
						len = blob != null ? blob.length() : 0;
						// The cell is created before the length test, so a null, empty or
						// oversized BLOB still leaves a blank cell at its position.
						cell = rowStr.createCell(i - 1);
						if (len > 0
								&& len <= MigrationConstants.acceptedMaxLobLen) {
							binaryInputStream = blob.getBinaryStream();
							buf.delete(0, buf.length());
							while ((clobLen = binaryInputStream.read(butyes)) != -1) {
								// The 0X prefix is kept only on the first chunk, so the cell holds
								// one continuous hex string.
								buf.append(hexPrintToString(butyes, clobLen).substring(buf.length() > 0 ? 2 : 0));
							}
							if (configInfo.isEncode()) {
								cell.setCellValue(TeavUtilFile
										.encodePassword(buf.toString()));
							} else {
								cell.setCellValue(buf.toString());
							}
							binaryInputStream.close();
						}
						break;
					case Types.CLOB:
						// Here each source-type branch creates its own cell. A CLOB-coded column
						// whose source name has none of CLOB, VARCHAR or LONG gets no cell at all.
						if (typeName[i - 1].toUpperCase().contains("CLOB")) {
							clob = rs.getClob(i);
							len = clob != null ? clob.length() : 0;
							cell = rowStr.createCell(i - 1);
							if (len > 0
									&& len <= MigrationConstants.acceptedMaxLobLen) {
								// Chunked reading keeps the line breaks in the CLOB text, unlike
								// the readLine joining used in bulkTransfer.
								Reader cloberInputStream = clob.getCharacterStream();
								br = new BufferedReader(cloberInputStream);
								buf.delete(0, buf.length());
								while ((clobLen = br.read(chars)) != -1) {
									buf.append(chars, 0, clobLen);
								}
								if (configInfo.isEncode()) {
									cell.setCellValue(TeavUtilFile
											.encodePassword(buf.toString()));
								} else {
									cell.setCellValue(buf.toString());
								}
								br.close();
							}
						} else if (typeName[i - 1].toUpperCase().contains(
								"VARCHAR")) {
							cell = rowStr.createCell(i - 1);
							value = rs.getString(i);
							if (value != null) {
								if (configInfo.isEncode()) {
									cell.setCellValue(TeavUtilFile
											.encodePassword(value));
								} else {
									cell.setCellValue(value);
								}
							}
						} else if (typeName[i - 1].toUpperCase().contains(
								"LONG")) {
							cell = rowStr.createCell(i - 1);
							value = rs.getString(i);
							if (value != null) {
								if (configInfo.isEncode()) {
									cell.setCellValue(TeavUtilFile
											.encodePassword(value));
								} else {
									cell.setCellValue(value);
								}
							}
						}
						break;
					default:
						// Unlisted type codes are still given a cell and a string value.
						cell = rowStr.createCell(i - 1);
						value = rs.getString(i);
						if (value != null) {
							if (configInfo.isEncode()) {
								cell.setCellValue(TeavUtilFile
										.encodePassword(value));
							} else {
								cell.setCellValue(value);
							}
						}
						break;
					}
				}
				// rows is advanced only after every cell in the row was written. It sets both the
				// next sheet row index and the counts.
				rowStr = null;
				value = null;
				rows++;
				// The total count is updated after every row. The migrated count is set only once
				// the loop ends without error.
				status.setTotalCount(rows);
			}
			// The migrated count is set only when every row succeeded.
			status.setMigratedCount(rows);
			status.setState(MigrationStatus.SUCCESS);
		} catch (IOException e) {
			// As in the XML writer, an IOException leaves the status untouched and always aborts
			// with SQLException.
			Handler.handleException(log, e);
			throw new SQLException(e.getMessage());
		} catch (SQLException e) {
			Handler.handleException(log, e);
			if (status.getMigratedCount() > 0) {
				status.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				status.setState(MigrationStatus.FAILURE);
			}
			executeUtil.setHasError(true);
			if ("stop".equals(executeUtil.getProject().getConfigInfo()
					.getMigErrorTactics())) {
				throw e;
			}
		} catch (Error e) {
			Handler.handleError(log, e);
			if (status.getMigratedCount() > 0) {
				status.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				status.setState(MigrationStatus.FAILURE);
			}
			// Only Error adds its message to the status. SQLException leaves the message as it
			// was.
			status.setMessage(status.getMessage() + " " + e.getMessage());
			executeUtil.setHasError(true);
			if ("stop".equals(executeUtil.getProject().getConfigInfo()
					.getMigErrorTactics())) {
				throw e;
			}
		} finally {
			// The monitor is notified before the save, whatever the outcome.
			notifyMonitorFinish(configInfo, status);
			// Saving in finally keeps the rows exported before a failure.
			saveExcelFile(workbook, table);
			try {
				if (rs != null) {
					rs.close();
				}
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException e) {
				Handler.handleException(log, e);
			} catch (Exception e) {
				Handler.handleException(log, e);
			}
		}
	}

	/**
	 * CSV writer for tables with LOB columns. Each row's values are collected into an array and
	 * written as one record, with BLOBs rendered as hex and CLOBs read in chunks. Oversized LOBs
	 * become empty strings. The method takes ownership of csv and closes it in finally.
	 */
	public void commonTransfer(TableInfo table, MigrationStatus status,
			CsvWriter csv) throws SQLException {
		StringBuffer sb = new StringBuffer("");
		String sql = null;
		// The query comes from the same transform method as every other path.
		sql = transform.transformSQLQuery(table);
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table,
				status, ExecuteUtil.TABLE_DATA_FETCH));
		// 所要迁移表的所有数据的大型字符缓冲数据
		Reader is = null;
		// 所要迁移表的所有数据的二进制数据
		InputStream bytein = null;
		StringBuffer bufStrBuffer = new StringBuffer();

		PreparedStatement ps = null;
		ResultSet rs = null;

		List<ColumnInfo> columnList = table.getCheckedColumns();

		// 初始为0行数据
		int rows = 0;
		// 迁移过程中，迁移实际处理数据的条数
		int row = 0;
		// 输出提示信息，开始相应表的扫描，准备迁移数据
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table,
				status, ExecuteUtil.TABLE_DATA_PREPARE));
		try {
			ps = sourceConn.prepareStatement(sql);
			ps.setFetchSize(fetchSize);
			rs = ps.executeQuery();
			Blob blob = null;
			Clob clob = null;
			String value = null;
			long len = 0;
			// Buffer sizes follow readBufSize, which sets how many bytes or chars each LOB read
			// takes.
			byte[] butyes = new byte[readBufSize];
			char[] chars = new char[readBufSize];
			BufferedReader br = null;
			StringBuffer buf = new StringBuffer();
			int clobLen = 0;
			// 迁移表的字段数
			int columnCount = columnList.size();
			// 每个字段的源类型名
			String typeName[] = new String[columnCount];
			// 每个字段的类型编码
			int transformType[] = new int[columnCount];
			// 遍历各字段，记录其源类型名，并根据目标类型确定类型编码
			for (int i = 0; i < columnCount; i++) {
				ColumnInfo column = columnList.get(i);
				typeName[i] = column.getSourceType();
				if (column.getTargetType().indexOf("TIMESTAMP") != -1) {
					transformType[i] = Types.TIMESTAMP;
				} else {
					transformType[i] = Types.getType(column.getTargetType());
				}
			}
			String records[] = null;
			// 遍历当前迁移表的结果集
			while (rs.next()) {
				// One array is allocated on the first row and reused for every row after that.
				if (records == null)
					records = new String[columnList.size()];
				int i = 0;
				sb.delete(0, sb.length());
				for (ColumnInfo column : columnList) {
					i++;
					switch (transformType[i - 1]) {
					case Types.TINYINT:
					case Types.SMALLINT:
					case Types.INTEGER:
					case Types.BIGINT:
					case Types.FLOAT:
					case Types.DOUBLE:
					case Types.DECIMAL:
					case Types.CHAR:
					case Types.VARCHAR:
					case Types.LONGVARCHAR:
					case Types.DATE:
					case Types.TIME:
					case Types.TIMESTAMP:
					case Types.BINARY:
					case Types.LONGVARBINARY:
						// Plain types are read with getString, and a null value reaches the writer
						// as null.
						value = rs.getString(i);
						break;
					case Types.BLOB:
						blob = rs.getBlob(i);
						// len is 0 when the BLOB is null, so null takes the else branch together
						// with empty and oversized values.
						len = blob != null ? blob.length() : 0;
						if (len > 0
								&& len <= MigrationConstants.acceptedMaxLobLen) {
							bytein = blob.getBinaryStream();
							buf.delete(0, buf.length());
							while ((clobLen = bytein.read(butyes)) != -1) {
								// Chunks are joined into one hex string, with the 0X prefix kept
								// only on the first chunk.
								buf.append(hexPrintToString(butyes, clobLen).substring(buf.length() > 0 ? 2 : 0));
							}
							value = buf.toString();
							bytein.close();
						} else {
							// A null BLOB is written as a null; empty and oversized BLOBs as an
							// empty string.
							value = blob != null ? "" : null;
						}
						break;
					case Types.CLOB:
						// A source name containing CLOB is read as a CLOB; VARCHAR and LONG names
						// are read with getString.
						if (typeName[i - 1].toUpperCase().contains("CLOB")) {
							clob = rs.getClob(i);
							len = clob != null ? clob.length() : 0;
							if (len > 0
									&& len <= MigrationConstants.acceptedMaxLobLen) {
								is = clob.getCharacterStream();
								br = new BufferedReader(is);
								buf.delete(0, buf.length());
								// The reads append only the chars each call returned, so the last,
								// shorter chunk adds no stale characters.
								while ((clobLen = br.read(chars)) != -1) {
									buf.append(chars, 0, clobLen);
								}
								value = buf.toString();
								br.close();
							} else {
								// Same null rule as for BLOBs: a null CLOB stays null, and an
								// empty or oversized CLOB becomes "".
								value = clob != null ? "" : null;
							}
						} else if (typeName[i - 1].toUpperCase().contains(
								"VARCHAR")) {
							// For this branch and the LONG branch, a null getString result passes
							// through as null.
							value = rs.getString(i);
						} else if (typeName[i - 1].toUpperCase().contains(
								"LONG")) {
							// For a CLOB-coded column whose source name matches none of the three
							// names, value keeps the previous column's value, because it is reset
							// only after the record is written.
							value = rs.getString(i);
						}
						break;
					default:
						value = rs.getString(i);
						break;
					}
					// Every column slot is assigned on every row, so the reused array never mixes
					// values between rows, except through the unmatched-name case above.
					records[i - 1] = value;
				}
				// Every row goes through writeRecord; there is no special last-record handling in
				// this path.
				csv.writeRecord(records);
				// value is reset after the write, so the first column of the next row cannot
				// inherit it.
				value = null;
				row++;
				rows++;
				// The total count grows after each written record, so a later failure still
				// reports the rows already in the file.
				status.setTotalCount(rows);
			}
			// The migrated count and SUCCESS are set only after the last row.
			status.setMigratedCount(rows);
			status.setState(MigrationStatus.SUCCESS);
		} catch (IOException e) {
			// An IOException from a LOB stream or the writer aborts the table as SQLException
			// without updating the status.
			Handler.handleException(log, e);
			throw new SQLException(e.getMessage());
		} catch (SQLException e) {
			Handler.handleException(log, e);
			if (status.getMigratedCount() > 0) {
				status.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				status.setState(MigrationStatus.FAILURE);
			}
			executeUtil.setHasError(true);
			if ("stop".equals(executeUtil.getProject().getConfigInfo()
					.getMigErrorTactics())) {
				throw e;
			}
		} catch (Error e) {
			Handler.handleError(log, e);
			if (status.getMigratedCount() > 0) {
				status.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				status.setState(MigrationStatus.FAILURE);
			}
			status.setMessage(status.getMessage() + " " + e.getMessage());
			executeUtil.setHasError(true);
			if ("stop".equals(executeUtil.getProject().getConfigInfo()
					.getMigErrorTactics())) {
				throw e;
			}
		} finally {
			// Runs before the close attempts, so the monitor always gets the final status.
			notifyMonitorFinish(configInfo, status);
			try {
				if (rs != null) {
					rs.close();
				}
				if (ps != null) {
					ps.close();
				}
				// The CSV writer passed in is closed here, after the statement.
				if (csv != null) {
					csv.close();
				}
			} catch (SQLException e) {
				Handler.handleException(log, e);
			} catch (Exception e) {
				Handler.handleException(log, e);
			}
		}
	}

	/**
	 * Text writer for tables with LOB columns. It uses the same line layout as the BufferedWriter
	 * bulkTransfer: a qualifier-delimiter-qualifier prefix per field, cut once at the start and
	 * ended with one qualifier. BLOBs are written as hex and CLOBs are read in chunks. Null values
	 * become empty fields. The writer passed in is closed in finally.
	 */
	public void commonTransfer(TableInfo table, MigrationStatus status,
			BufferedWriter bw) throws SQLException {

		StringBuffer sb = new StringBuffer("");
		String sql = null;
		// The transform builds the SELECT, and the FETCH message is sent before it runs.
		sql = transform.transformSQLQuery(table);
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table,
				status, ExecuteUtil.TABLE_DATA_FETCH));
		// 所要迁移表的所有数据的大型字符缓冲数据
		Reader is = null;
		// 所要迁移表的所有数据的二进制数据
		InputStream bytein = null;
		StringBuffer bufStrBuffer = new StringBuffer();

		PreparedStatement ps = null;
		ResultSet rs = null;

		List<ColumnInfo> columnList = table.getCheckedColumns();

		// 初始为0行数据
		int rows = 0;
		// 迁移过程中，迁移实际处理数据的条数
		int row = 0;
		// 输出提示信息，开始相应表的扫描，准备迁移数据
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(table,
				status, ExecuteUtil.TABLE_DATA_PREPARE));
		try {
			ps = sourceConn.prepareStatement(sql);
			ps.setFetchSize(fetchSize);
			rs = ps.executeQuery();
			Blob blob = null;
			Clob clob = null;
			String value = null;
			long len = 0;
			// Chunk buffers sized by readBufSize are shared by every LOB in the table.
			byte[] butyes = new byte[readBufSize];
			char[] chars = new char[readBufSize];
			BufferedReader br = null;
			StringBuffer buf = new StringBuffer();
			int clobLen = 0;
			// 迁移表的字段数
			int columnCount = columnList.size();
			// 每个字段的源类型名
			String typeName[] = new String[columnCount];
			// 每个字段的类型编码
			int transformType[] = new int[columnCount];
			// 遍历各字段，记录其源类型名，并根据目标类型确定类型编码
			for (int i = 0; i < columnCount; i++) {
				ColumnInfo column = columnList.get(i);
				typeName[i] = column.getSourceType();
				if (column.getTargetType().indexOf("TIMESTAMP") != -1) {
					transformType[i] = Types.TIMESTAMP;
				} else {
					transformType[i] = Types.getType(column.getTargetType());
				}
			}
			// 遍历当前迁移表的结果集
			while (rs.next()) {
				int i = 0;
				sb.delete(0, sb.length());
				for (ColumnInfo column : columnList) {
					i++;
					switch (transformType[i - 1]) {
					case Types.TINYINT:
					case Types.SMALLINT:
					case Types.INTEGER:
					case Types.BIGINT:
						// Objects.toString with "" turns a null column into an empty field, so
						// each row keeps the same number of fields.
						sb.append(dataTextQualifier).append(divOpr).append(
								dataTextQualifier).append(Objects.toString(rs.getString(i), ""));
						break;
					case Types.FLOAT:
					case Types.DOUBLE:
					case Types.DECIMAL:
						value = rs.getString(i);
						// Decimal types take the same null-to-empty rule through an explicit
						// check.
						sb.append(dataTextQualifier).append(divOpr).append(
								dataTextQualifier).append(value == null ? "" : value);
						break;
					case Types.CHAR:
					case Types.VARCHAR:
					case Types.LONGVARCHAR:
						sb.append(dataTextQualifier).append(divOpr).append(
								dataTextQualifier).append(Objects.toString(rs.getString(i), ""));
						break;
					case Types.DATE:
						sb.append(dataTextQualifier).append(divOpr).append(
								dataTextQualifier).append(Objects.toString(rs.getString(i), ""));
						break;
					case Types.TIME:
						sb.append(dataTextQualifier).append(divOpr).append(
								dataTextQualifier).append(Objects.toString(rs.getString(i), ""));
						break;
					case Types.TIMESTAMP:
						sb.append(dataTextQualifier).append(divOpr).append(
								dataTextQualifier).append(Objects.toString(rs.getString(i), ""));
						break;
					case Types.BINARY:
					case Types.LONGVARBINARY:
						sb.append(dataTextQualifier).append(divOpr).append(
								dataTextQualifier).append(Objects.toString(rs.getString(i), ""));
						break;
					case Types.BLOB:
						blob = rs.getBlob(i);
						len = blob != null ? blob.length() : 0;
						if (len > 0
								&& len <= MigrationConstants.acceptedMaxLobLen) {
							bytein = blob.getBinaryStream();
							buf.delete(0, buf.length());
							while ((clobLen = bytein.read(butyes)) != -1) {
								// The 0X prefix appears once per value. Example: with readBufSize
								// 4000, a 4001-byte BLOB gives 0X, 8000 hex characters, then 2
								// more.
								buf.append(hexPrintToString(butyes, clobLen).substring(buf.length() > 0 ? 2 : 0));
							}
							sb.append(dataTextQualifier).append(divOpr).append(
									dataTextQualifier).append(buf.toString());
							bytein.close();
						} else {
							// Null, empty and oversized BLOBs all give an empty field.
							sb.append(dataTextQualifier).append(divOpr)
									.append(dataTextQualifier).append("");
						}
						break;
					case Types.CLOB:
						if (typeName[i - 1].toUpperCase().contains("CLOB")) {
							clob = rs.getClob(i);
							len = clob != null ? clob.length() : 0;
							if (len > 0
									&& len <= MigrationConstants.acceptedMaxLobLen) {
								is = clob.getCharacterStream();
								br = new BufferedReader(is);
								buf.delete(0, buf.length());
								// Chunked reading keeps CLOB line breaks, so a CLOB containing
								// newlines spreads across several physical lines of the output
								// file.
								while ((clobLen = br.read(chars)) != -1) {
									buf.append(chars, 0, clobLen);
								}
								sb.append(dataTextQualifier).append(divOpr)
										.append(dataTextQualifier).append(
												buf.toString());
								br.close();
							} else {
								// An empty or oversized CLOB gives an empty field.
								sb.append(dataTextQualifier).append(divOpr)
										.append(dataTextQualifier).append("");
							}
						} else if (typeName[i - 1].toUpperCase().contains(
								"VARCHAR")) {
							value = rs.getString(i);
							sb.append(dataTextQualifier).append(divOpr).append(
									dataTextQualifier).append(value == null ? "" : value);
						} else if (typeName[i - 1].toUpperCase().contains(
								"LONG")) {
							value = rs.getString(i);
							sb.append(dataTextQualifier).append(divOpr).append(
									dataTextQualifier).append(value == null ? "" : value);
						}
						break;
					default:
						sb.append(dataTextQualifier).append(divOpr).append(
								dataTextQualifier).append(Objects.toString(rs.getString(i), ""));
						break;
					}
				}
				value = null;
				row++;
				rows++;
				// The closing qualifier goes on once per row, after the last field.
				sb.append(dataTextQualifier);
				if (configInfo.isEncode()) {
					// Same trimming as in bulkTransfer: the first qualifier-plus-delimiter pair is
					// cut off, the rest is optionally encoded, and rowOpr follows unencoded. A null
					// column value is written as an empty field.
					bw.write(TeavUtilFile.encodePassword(sb.substring(sb
							.indexOf(dataTextQualifier + divOpr)
							+ (dataTextQualifier + divOpr).length(), sb
							.length())));
					bw.write(rowOpr);
				} else {
					// The first prefix is located with indexOf, so the cut depends on every row
					// starting with qualifier plus delimiter, which the field builders guarantee.
					bw.write(sb.substring(sb
							.indexOf(dataTextQualifier + divOpr)
							+ (dataTextQualifier + divOpr).length(), sb
							.length()));
					bw.write(rowOpr);
				}
				// The total count is updated after each written row.
				status.setTotalCount(rows);
			}
			// The migrated count and SUCCESS are recorded only when the whole table was written.
			status.setMigratedCount(rows);
			status.setState(MigrationStatus.SUCCESS);
		} catch (IOException e) {
			// An IOException from a stream or the writer aborts the table without a status update.
			Handler.handleException(log, e);
			throw new SQLException(e.getMessage());
		} catch (SQLException e) {
			Handler.handleException(log, e);
			if (status.getMigratedCount() > 0) {
				status.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				status.setState(MigrationStatus.FAILURE);
			}
			executeUtil.setHasError(true);
			if ("stop".equals(executeUtil.getProject().getConfigInfo()
					.getMigErrorTactics())) {
				throw e;
			}
		} catch (Error e) {
			Handler.handleError(log, e);
			if (status.getMigratedCount() > 0) {
				status.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				status.setState(MigrationStatus.FAILURE);
			}
			status.setMessage(status.getMessage() + " " + e.getMessage());
			executeUtil.setHasError(true);
			if ("stop".equals(executeUtil.getProject().getConfigInfo()
					.getMigErrorTactics())) {
				throw e;
			}
		} finally {
			// The monitor is notified before the writer is closed, and the close happens even
			// after an error.
			notifyMonitorFinish(configInfo, status);
			try {
				if (rs != null) {
					rs.close();
				}
				if (ps != null) {
					ps.close();
				}
				if (null != bw) {
					bw.close();
				}
			} catch (SQLException e) {
				Handler.handleException(log, e);
			} catch (Exception e) {
				Handler.handleException(log, e);
			}
		}
	}

	/**
	 * The file is opened with append false, so an existing file is overwritten. With encoding on,
	 * only the header text is encoded and rowOpr follows unencoded, matching the data rows.
	 */
	public BufferedWriter createDataTxtFile(String schema, String name,
			BufferedWriter bw1, StringBuffer logstr) throws IOException {
		BufferedWriter bw = null;
		// FileWriter uses the platform default charset, so the text file's encoding follows the
		// JVM default rather than the file configuration.
		bw = new BufferedWriter(new FileWriter(executeUtil.getProject()
				.getConvertionData().getDestFileInfo().getFilePath()
				+ File.separator + schema + "_" + name + ".txt", false));
		// logstr must be non-null whenever topRowAsColumns is true, which executeDataTransfer
		// ensures by building it under the same flag.
		if (topRowAsColumns) {
			if (configInfo.isEncode()) {
				bw.write(TeavUtilFile.encodePassword(logstr.toString())
						+ this.rowOpr);
			} else {
				bw.write(logstr.toString());
				bw.write(this.rowOpr);
			}
		}
		return bw;
	}

	/**
	 * Same as createDataTxtFile except for the .csv extension. bw1 is not used.
	 */
	public BufferedWriter createDataCsvFile(String schema, String name,
			BufferedWriter bw1, StringBuffer logstr) throws IOException {
		BufferedWriter bw = null;
		// Same overwrite mode and default charset as the text file, but written as
		// schema_table.csv.
		bw = new BufferedWriter(new FileWriter(executeUtil.getProject()
				.getConvertionData().getDestFileInfo().getFilePath()
				+ File.separator + schema + "_" + name + ".csv", false));
		// The header line is written, optionally encoded, followed by an unencoded rowOpr.
		if (topRowAsColumns) {
			if (configInfo.isEncode()) {
				bw.write(TeavUtilFile.encodePassword(logstr.toString())
						+ this.rowOpr);
			} else {
				bw.write(logstr.toString());
				bw.write(this.rowOpr);
			}
		}
		return bw;
	}

	/**
	 * Same as createDataTxtFile except for the .doc extension.
	 */
	public BufferedWriter createDataWordFile(String schema, String name,
			BufferedWriter bw1, StringBuffer logstr) throws IOException {
		BufferedWriter bw = null;
		// Only the .doc extension differs. The content is still the plain delimited text that the
		// writer receives.
		bw = new BufferedWriter(new FileWriter(executeUtil.getProject()
				.getConvertionData().getDestFileInfo().getFilePath()
				+ File.separator + schema + "_" + name + ".doc", false));
		if (topRowAsColumns) {
			if (configInfo.isEncode()) {
				bw.write(TeavUtilFile.encodePassword(logstr.toString())
						+ this.rowOpr);
			} else {
				bw.write(logstr.toString());
				bw.write(this.rowOpr);
			}
		}
		return bw;
	}

	/**
	 * Builds the workbook in memory with a single sheet named data, which the transfer methods
	 * look up by that name. Nothing is written to disk until saveExcelFile runs.
	 */
	public Workbook createDataExcelFile(String schema, String name,
			List<ColumnInfo> columnList) throws IOException,
			IllegalArgumentException {
		// The workbook is an HSSF, that is .xls, workbook, so the 256-column limit of that format
		// applies to the header row and the data rows.
		HSSFWorkbook workbook = new HSSFWorkbook();
		HSSFSheet worksheet = workbook.createSheet("data");
		// A null columnList, or a false topRowAsColumns, leaves the sheet empty, and data rows
		// then start at row 0.
		if (topRowAsColumns && (columnList != null)) {
			HSSFRow row1 = worksheet.createRow(0);
			// sourceFlag is the next header cell index. It advances only for checked columns, so
			// unchecked ones leave no gap.
			int sourceFlag = 0;
			HSSFCell cell = null;
			for (ColumnInfo column : columnList) {
				// Header cells are numbered only over checked columns. That keeps each header at
				// the same index as the data cells, which come from getCheckedColumns.
				if (column.isChecked()) {
					try {
						cell = row1.createCell(sourceFlag++);
					} catch (IllegalArgumentException e) {
						// HSSF rejects column indexes beyond the .xls limit of 256 columns with
						// IllegalArgumentException. It is replaced here by a localized message,
						// and executeDataTransfer turns it into an SQLException.
						throw new IllegalArgumentException(UniverLanguage.getString("com.fenvevo.executor.FileExecutor.Excel.IllegalArgumentException"));
					}
					// With encoding on, the column names are encoded cell by cell, just like the
					// data cells.
					if (configInfo.isEncode()) {
						cell.setCellValue(TeavUtilFile
							.encodePassword(column.getTargetName()));
					}else{
						cell.setCellValue(column.getTargetName());
					}
				}
			}
		}
		return workbook;
	}

	/**
	 * The returned writer already contains the XML head and, when topRowAsColumns is set, a first
	 * TableRow holding the column names.
	 */
	public PrintWriter createDataXmlFile(String schema, String name,
			List<ColumnInfo> columnList) throws IOException {
		File file = null;
		StringBuffer sb = null;
		// The file is named schema_table.xml in the configured destination directory.
		file = new File(executeUtil.getProject().getConvertionData()
				.getDestFileInfo().getFilePath()
				+ File.separator + schema + "_" + name + ".xml");
		// Any existing file is deleted first. The writer then opens in append mode on the new
		// empty file, so each export starts fresh.
		if (file.exists()) {
			file.delete();
		}
		file.createNewFile();
		PrintWriter pw = null;
		// The stream is written as UTF-8, which matches the encoding declared in the XML head.
		pw = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8")));
		createTableHead(pw);
		if (topRowAsColumns && (columnList != null)) {
			sb = new StringBuffer();
			sb.append("<TableRow>").append("\r");
			// Unlike the Excel header, no isChecked filter is applied. Every column in the list
			// passed in becomes a header element, and executeDataTransfer passes the checked
			// columns.
			for (ColumnInfo column : columnList) {
				if (configInfo.isEncode()) {
					sb.append("<TableColumn>").append(
							TeavUtilFile
									.encodePassword(column.getTargetName()))
							.append("</TableColumn>");
				} else {
					// Column names are escaped the same way as data values when encoding is off.
					sb.append("<TableColumn>").append(DataObjectManager.escape(column.getTargetName(), false))
							.append("</TableColumn>");
				}
			}
			sb.append("</TableRow>").append("\r");
			// The header is printed before the writer is returned, so it comes before the data
			// rows and after the head.
			pw.print(sb);
		}
		return pw;
	}

	/**
	 * Writes the whole workbook to schema_table.xls in the configured directory. Errors are logged
	 * and not passed on to the caller.
	 */
	public void saveExcelFile(Workbook workbook, TableInfo table) {
		FileOutputStream out = null;
		try {
			// Opening the stream replaces any existing file of that name with the whole workbook.
			out = new FileOutputStream(executeUtil.getProject()
					.getConvertionData().getDestFileInfo().getFilePath()
					+ File.separator
					+ table.getTargetSchema()
					+ "_"
					+ table.getTargetName() + ".xls");
			// The full workbook, including the header row, is serialized at once.
			workbook.write(out);
			out.close();
		} catch (Exception ex) {
			Handler.handleException(log, ex);
		} finally {
			// closeQuietly also covers the path where the constructor or the write failed before
			// close was reached.
			IOUtils.closeQuietly(out);
		}
	}

	/**
	 * println ends each head line with the platform line separator, while the row elements end
	 * with a carriage return.
	 */
	public void createTableHead(PrintWriter pw) {
		// Must be paired with endTable on the same writer. Rows are written between the two as
		// TableRow elements.
		pw.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		pw.println("<Table type=\"table\">");
		pw.println("<TableContent>");
	}

	/**
	 * Closes the elements that createTableHead opened. It must run exactly once per file, after
	 * the last row.
	 */
	public void endTable(PrintWriter pw) {
		pw.println("</TableContent>");
		pw.println("</Table>");
	}

	/**
	 * Renders length bytes as lowercase hex after a 0X prefix, two characters per byte. The mask
	 * after the shift removes sign extension. For example, {0x1F, (byte) 0xA0} gives 0X1fa0,
	 * because -96 >> 4 is -6 and -6 & 0xF is 10, which becomes 'a'. Only the first length bytes
	 * are read, so a partly filled buffer from InputStream.read can be passed directly.
	 */
	public String hexPrintToString(byte[] bytes, int length) {
		// The buffer starts with the 0X prefix, so a length of 0 returns just 0X.
		StringBuffer buf = new StringBuffer("0X");
		for (int i = 0; i < length; i++) {
			char ch1 = (char) (bytes[i] >> 4 & 0xF);
			// Values 10 to 15 become 'a' to 'f' by subtracting 10 and adding 97, and values 0 to 9
			// become '0' to '9' by adding 48.
			if (ch1 > 9) {
				ch1 = (char) ((ch1 - 10) + 97);
			} else {
				ch1 = (char) (ch1 + 48);
			}
			// The low nibble needs no shift. Masking with 0xF alone gives 0 to 15 even for
			// negative bytes.
			char ch2 = (char) (bytes[i] & 0xF);
			if (ch2 > 9) {
				ch2 = (char) ((ch2 - 10) + 97);
			} else {
				ch2 = (char) (ch2 + 48);
			}
			buf.append(ch1).append(ch2);
		}
		return buf.toString();
	}

	/**
	 * Returns null; the constructor assigns transform and monitor itself.
	 */
	@Override
	protected Transform createTransform(ConfigInfo info) {
		return null;
	}

	/**
	 * Returns null; the constructor builds the Oracle2KstoreMonitor itself.
	 */
	@Override
	protected Monitor createMonitor(Connection connection, ConfigInfo info) {
		return null;
	}

	/**
	 * Returns null, so no type handler is created for file exports.
	 */
	@Override
	protected ITypeHandlerCommon createTypeHandler(Connection connection, ConfigInfo info) {
		return null;
	}

	/**
	 * File exports have no import step, so this override does nothing.
	 */
	@Override
	protected void importTransfer(TableInfo table, MigrationStatus status) throws SQLException {
	}

	/**
	 * Prefixes the localized query label to the SQL text and passes it to
	 * executeUtil.exportMessage.
	 */
	public class InnerLogger {
		/**
		 * Reads the outer class's executeUtil, so it works only after executeDataTransfer has
		 * assigned that field.
		 */
		private void logQuerySql(String sql) {
			StringBuffer sb = new StringBuffer(UniverLanguage
					.getString("engine.execute.querysql"));
			sb.append(sql);
			executeUtil.exportMessage(sb);
		}
	}

}
