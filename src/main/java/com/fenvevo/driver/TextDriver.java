/*
 * Reads delimited text files per table through CsvReader objects, one per table name, created
 * lazily by getReader and cached until close removes them. hasNextRecord moves the table's reader
 * on by one record, and fetchNextRecord returns that record's values with unquoted empty values
 * turned into null. initParams takes the separators and the text qualifier from the file
 * configuration as single characters. getColumnLength reads the first record and then closes the
 * reader, so the next read starts again from the top of the file, and headers are read again when
 * the top row holds column names.
 */
package com.fenvevo.driver;

import com.fenvevo.csv.CsvDecodeReader;
import com.fenvevo.csv.CsvReader;
import com.fenvevo.csv.CsvReaderExt;
import com.fenvevo.driver.util.DefFileManager;
import com.fenvevo.entity.ConvertionData;
import com.fenvevo.entity.FileConfigInfo;
import com.fenvevo.entity.FileInfo;
import com.fenvevo.entity.PackageInfo;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.util.Handler;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * テキストデータ処理クラス
 * TextDriver
 */
public class TextDriver extends BaseDriver {

	private static Logger log = Logger.getLogger(TextDriver.class);

	protected FileInfo fileInfo; // 文件配置信息
	/**
	 * Only the first character of each configured separator is used; a "\r\n" row separator is
	 * left to the reader's own line-end handling.
	 */
	private char rowSep;
	private char colSep;
	private char dataTextQualifier;
	private String schemaName;
	private CsvReader cr;
	
	// 分支读取对象
	private ConcurrentHashMap<String, CsvReader> readers = new ConcurrentHashMap<String, CsvReader>();

    /**
     * Leaves the configuration and separators unset, since initParams is not called.
     */
    public TextDriver() {
    }

	public TextDriver(FileConfigInfo fConfigInfo) {
		fileConfigInfo = fConfigInfo;
		initParams();
	}

	public TextDriver(String fileFolder, boolean needDecompact, FileConfigInfo fConfigInfo) throws Exception {
		super(fileFolder, fConfigInfo, ".txt");
		initParams();
	}

	/**
	 * 初期化FILE
	 */
    public void initParams() {
    	// An empty row or column separator in the configuration makes toCharArray()[0] throw, so
    	// both must be set.
    	rowSep = fileConfigInfo.getDataRowDivOpr().toCharArray()[0];
    	colSep = fileConfigInfo.getDataDivOpr().toCharArray()[0];
    	// 文字列指定子は設定されない場合、「\0」とする。
    	if(fileConfigInfo.getDataTextQualifier() != null
    			&& !"".equals(fileConfigInfo.getDataTextQualifier())){
    		dataTextQualifier = fileConfigInfo.getDataTextQualifier().toCharArray()[0];
    	}
    }

    public DefFileManager getDefFileManager() {
		return defFileManager;
	}

	/**
	 * 取项目管理里面的schema信息
	 */
	public List<SchemaInfo> getSchemaInfosFromProject() {
		return defFileManager.getSchemaInfosFromProject();
	}

	/**
	 * スキーマ情報のリストを取得(フォルダ名パスより生成されるSchemaリスト).
	 * @return Schemaリスト
	 */
	public List<SchemaInfo> getSchemaInfos() {
		return defFileManager.getConvertionData().getSchemaInfos();
	}

	/**
	 * 取得指定schema下的表信息
	 * @param schemaName sechma名
	 * @return 表信息
	 */
	public List<TableInfo> fetchTables(String schemaName) {
		SchemaInfo schemaInfo = defFileManager.getSchemas().get(schemaName);
		if(schemaInfo != null) {
			return schemaInfo.getTableInfos();
		}
		return null;
	}

	/**
	 * 変換データを取得
	 * 
	 * @return 変換データ
	 */
	public ConvertionData getConvertionData() {
		return defFileManager.getConvertionData();
	}
	
	/**
	 * パッケージ情報のリストを取得
	 * @return パッケージ情報のリスト
	 */
	public List<PackageInfo> getPackageInfos() {
		return defFileManager.getConvertionData().getPackages();
	}

	/**
	 * 判断指定表名，下一行数据是否存在
	 *
	 * @param tableName String 表名
	 * @return 下一行数据是否存在
	 */
	public synchronized boolean hasNextRecord(String tableName) {
		boolean result = false;
		try {
			// A missing file or a read error is logged through Handler and reported as no further
			// record.
			result = getReader(tableName).readRecord();
		} catch (IOException e) {
			Handler.handleException(log, e);
		}
		return result;
	}

    /**
     * 指定表のスキーマ情報配列を取得
     * @param tableName 表名
     * @return スキーマ情報配列
     */
    public String[] fetchColumnInfos(String tableName) {
    	String[] result = null;
    	try {
			// Headers are filled only when getReader read them, that is when the top row holds
			// column names.
			result = getReader(tableName).getHeaders();
		} catch (IOException e) {
			Handler.handleException(log, e);
		}
    	return result;
    }

    /**
     * 指定表の先頭レコードの項目数を取得（読んだレコードはデータとして再度読めるよう閉じる）
     * @param tableName 表名
     * @return 項目数
     */
    public synchronized int getColumnLength(String tableName) {
    	int result = 0;
    	if (hasNextRecord(tableName)) {
    		// Example: a first data record x,y,z gives 3; a file with no record leaves the result
    		// 0.
    		result = fetchNextRecord(tableName).length;
    	}
    	close(tableName);
    	return result;
    }

    /**
     * 取得指定表下一行数据，包含字段描述
     *
     * @param tableName String 表名
     * @return String[] 下一行数据
     */
    public synchronized String[] fetchNextRecord(String tableName) {
    	String[] values = null;
    	try {
    		CsvReader reader = getReader(tableName);
    		values = reader.getValues();
    		// 文字列指定子で囲まれていない空の値はNULL（書き出し側はNULLを空、空文字列を指定子二つで書く）
    		for (int i = 0; i < values.length; i++) {
    			if (values[i].length() == 0 && !reader.isQualified(i)) {
    				values[i] = null;
    			}
    		}
    	} catch (IOException e) {
			Handler.handleException(log, e);
		}
        return values;
    }

    /**
     * 关闭指定表的读取对象，并从MAP中移除
     */
    public synchronized void close(String tableName) {
    	// Removing the entry before closing means the next getReader call opens the file afresh.
    	CsvReader reader = readers.get(tableName);
    	if(reader != null) {
    		readers.remove(tableName);
    		reader.close();
    	}
    }
    
    /**
     * The charset is the JVM default file.encoding. When the top row holds column names it is
     * consumed here as headers, once per reader. A failure there closes the reader, leaves it
     * uncached and is thrown to the caller.
     */
    public synchronized CsvReader getReader(String tableName) throws FileNotFoundException {
    	// The method is synchronized, so concurrent calls for the same table share one cached
    	// reader.
    	CsvReader reader = readers.get(tableName);
    	if(null == reader) {
	    	if (fileConfigInfo.isDecode()) {
	    		reader = new CsvDecodeReader(getDataFileName(tableName), colSep,
	    				Charset.forName(System.getProperty("file.encoding")));
	    	} else {
	    		reader = new CsvReaderExt(getDataFileName(tableName), colSep,
	    				Charset.forName(System.getProperty("file.encoding")));
	    	}
	    	// 行区切り文字が「\r\n」の場合はCsvReader既定の改行処理（CR、LF、CRLF）に任せる
	    	if (fileConfigInfo.getDataRowDivOpr().length() == 1) {
	    		reader.setRecordDelimiter(rowSep);
	    	}
	    	reader.setTextQualifier(dataTextQualifier);
	    	readers.put(tableName, reader);
	    	if(fileConfigInfo.isTopRowAsColNames()){
		    	try {
		    		reader.readHeaders();
		    	} catch (IOException e) {
		    		readers.remove(tableName);
		    		reader.close();
		    		// The method declares only FileNotFoundException, so the IOException is
		    		// wrapped with its message and kept as the cause.
		    		FileNotFoundException headerError = new FileNotFoundException(e.getMessage());
		    		headerError.initCause(e);
		    		throw headerError;
				}
	    	}
    	}
    	return reader;
    }
    
	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}
	
}
