/*
 * Reads records and SQL blocks from each table's .sql data file, keeping per table name an open
 * reader, a buffer with the current record and an end flag in parallel maps. hasNextRecord or
 * hasNextSQL has to run first for a table: it opens the file on first use and loads the next
 * record into the buffer. fetchNextRecord, fetchNextSQL and fetchColumnNames then read that buffer
 * without advancing. When the row separator is the default one, a record is one line; otherwise a
 * record ends at each occurrence of the configured separator text, and decoding can be applied
 * line by line. Header lines are kept per table in topRows, and getColumnLength can rewind a table
 * by forgetting its file name.
 */
package com.fenvevo.driver;

import com.fenvevo.driver.util.DefFileManager;
import com.fenvevo.entity.ConvertionData;
import com.fenvevo.entity.FileConfigInfo;
import com.fenvevo.entity.FileInfo;
import com.fenvevo.entity.PackageInfo;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.TeavUtil;
import com.fenvevo.util.common.TeavUtilFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * 转换程序数据读取类
 * SqlDriver
 */
public class SqlDriver extends BaseDriver {

	private static Logger log = Logger.getLogger(SqlDriver.class);

    private String colSep = ",";// 列名分割符号

    private String rowSep = MigrationConstants.rowSep;
    
    private String dataTextQualifier = MigrationConstants.FileTextQualifier.FILE_DIV_DOUBLEQUOTATION.getFileDivOperator();

    /**
     * The per-table maps below are keyed by table name and created in initParams, which both
     * constructors call.
     */
    private HashMap<String, BufferedReader> bReader = null;

    private HashMap<String, File> infFile = null;

    private HashMap<String, FileReader> fileReader = null;

    private HashMap<String, Boolean> hasNext = null;

    /**
     * Holds the record being read; each hasNextRecord or hasNextSQL call refills it and the fetch
     * methods read it.
     */
    private HashMap<String, StringBuffer> content = null;

    /**
     * An entry marks a table whose file is open; removing it makes the next hasNextRecord or
     * hasNextSQL open the file again from its start.
     */
    private HashMap<String, String> fileNames = null;

    /**
     * The header line text per table; once set, getColumnLength and fetchColumnInfos split this
     * text instead of reading the file.
     */
    private HashMap<String, String> topRows = null;

    /**
     * Decoded text of the last physical line; records are cut from it when decoding is on and the
     * row separator is not the default.
     */
    private HashMap<String, BufferedReader> decodedReader = null;

    /**
     * These two are scratch values shared by all tables and only carry meaning within a single
     * read call.
     */
    private String lineContent = null;

    private int charRead = -1;

	protected FileInfo fileInfo; // 文件配置信息

	/**
	 * Sets only the configuration and the per-table maps; no data folder or suffix is passed to
	 * BaseDriver.
	 */
	public SqlDriver(FileConfigInfo fConfigInfo) {
		fileConfigInfo = fConfigInfo;
		initParams();
	}
	
	public SqlDriver(String fileFolder, boolean needDecompact, FileConfigInfo fConfigInfo) throws Exception {
		super(fileFolder, fConfigInfo, ".sql");
		initParams();
	}

	/**
	 * 初期化FILE
	 */
    public void initParams() {
    	// Config values replace the field defaults. colSep is split on as literal text.
    	rowSep = fileConfigInfo.getDataRowDivOpr();
    	colSep = fileConfigInfo.getDataDivOpr();
    	dataTextQualifier = fileConfigInfo.getDataTextQualifier();
        // Fresh maps mean every table is opened again from its first record on the next
        // hasNextRecord.
        bReader = new HashMap<String, BufferedReader>();
        infFile = new HashMap<String, File>();
        fileReader = new HashMap<String, FileReader>();
        hasNext = new HashMap<String, Boolean>();
        content = new HashMap<String, StringBuffer>();
        fileNames = new HashMap<String, String>();
        topRows = new HashMap<String, String>();
        decodedReader = new HashMap<String, BufferedReader>();
    }

    public DefFileManager getDefFileManager() {
		return defFileManager;
	}

    /**
     * 取得指定表名的下一行数据
     *
     * @param tableName String 表名
     * @return String[] 一行数据
     */
    public synchronized String[] fetchNextRecord(String tableName) {

        log.debug("fetch ColumnHead start");
        String[] result = null;


        // 如果已经读取完毕，那么不管下次是否有数据，都关闭流
        if (!hasNext.get(tableName)) {
            if (fileReader.get(tableName) != null) {
                try {
                    fileReader.get(tableName).close();
                } catch (IOException e) {
                	Handler.handleException(log, e);
                }
            }

            if (bReader.get(tableName) != null) {
                try {
                    bReader.get(tableName).close();
                } catch (IOException e) {
                	Handler.handleException(log, e);
                }
            }
        }
        
    	// When the first line holds column names and none is stored yet, the buffered record
    	// becomes the header and the method advances and recurses, so callers get the first data
    	// row; a file holding only the header leaves result null.
    	if(fileConfigInfo.isTopRowAsColNames() && topRows.get(tableName) == null) {
    		topRows.put(tableName, content.get(tableName).toString());
    		if(this.hasNextRecord(tableName)) {
    			return fetchNextRecord(tableName);
    		}
    	}else{
    		// splitRowData applies the text qualifier, unlike the plain colSep splits used for
    		// stored headers.
    		result = splitRowData(content.get(tableName).toString());
    	}

        return result;
    }

    /**
     * 判断指定表名，下一行数据是否存在
     *
     * @param tableName String 表名
     * @return 下一行数据是否存在
     */
    public synchronized boolean hasNextRecord(String tableName) {

        log.debug("hasNextData start");

        try {

            // First call for a table, or first after fetchColumnLength removed its name: open the
            // file and reset the buffer, the end flag and any leftover decoded text.
            if (fileNames.get(tableName) == null) {
                String filePath = getDataFileName(tableName);
                infFile.put(tableName, new File(filePath));
                fileReader.put(tableName, new FileReader(infFile
                        .get(tableName)));
                BufferedReader tempReader = new BufferedReader(fileReader
                        .get(tableName));
                bReader.put(tableName, tempReader);
                content.put(tableName, new StringBuffer());
                hasNext.put(tableName, true);
                decodedReader.remove(tableName);
                fileNames.put(tableName, filePath);
            }

            // The buffer holds only the record being read, so the previous one is cleared first.
            content.get(tableName).delete(0, content.get(tableName).length());
            // Default separator: one physical line is one record, decoded with TeavUtil when
            // configured.
            if (rowSep.equals(MigrationConstants.rowSep)) {
                if ((lineContent = bReader.get(tableName).readLine()) == null) {
                    hasNext.put(tableName, false);
                }else if (fileConfigInfo.isDecode()) {
                  lineContent = TeavUtil.decodePassword(lineContent);
              }
                content.get(tableName).append(lineContent);
            } else {
            	BufferedReader tempReader = bReader.get(tableName);
            	// When decoding, one physical line is read and decoded, and records are scanned
            	// from the decoded text until it is used up, then the next line is read.
            	if (fileConfigInfo.isDecode()) {
            		BufferedReader decoded = decodedReader.get(tableName);
            		if (decoded != null && hasRemaining(decoded)) {
            			tempReader = decoded;
            		} else {
            			String lineStr = tempReader.readLine();
            			// At end of file tempReader stays the file reader, whose read below
            			// returns -1 and ends the table.
            			if (lineStr != null) {
            				tempReader = new BufferedReader(new StringReader(
            						TeavUtilFile.decodePassword(lineStr)));
            				decodedReader.put(tableName, tempReader);
            			}
            		}
            	}

            	// Characters are appended until the buffer ends with rowSep, which is cut off; a
            	// last record with no trailing separator is still kept. Example with rowSep "||"
            	// and input a||b: the first call gives a, the second b, the third sets hasNext to
            	// false. With decoding on, the end of a decoded line also ends a record.
            	charRead = tempReader.read();
            	if (charRead != -1) {
            		content.get(tableName).append((char) charRead);
            		while ((charRead = tempReader.read()) != -1) {
            			content.get(tableName).append((char) charRead);
            			if (content.get(tableName).toString()
            					.endsWith(rowSep)) {
            				// 去掉块后面的数据行分割符
            				content.get(tableName).delete(
            						content.get(tableName).length()
            						- rowSep.length(),
            						content.get(tableName).length());
            				break;
            			}
            		}
            	} else {
            		hasNext.put(tableName, false);
            	}
            }

        } catch (Exception e) {
        	// Any failure, including a missing file, goes to Handler, and the result falls back to
        	// the stored flag.
        	Handler.handleException(log, e);
        }

        // Boolean.TRUE.equals gives false when no flag was ever stored, for example when opening
        // the file failed.
        return Boolean.TRUE.equals(hasNext.get(tableName));
    }

    /**
     * Peeks one character: mark(1) lets reset go back to it, so the decoded reader loses nothing.
     */
    private boolean hasRemaining(BufferedReader reader) throws IOException {
        reader.mark(1);
        boolean remaining = reader.read() != -1;
        reader.reset();
        return remaining;
    }

    public void close() {

    }

    /**
     * 取得指定表各列的信息
     *
     * @param tableName String 表名
     * @return String[] 各列信息
     */
    public String[] fetchColumnInfos(String tableName) {

        log.debug("fetchColumnInfos start");
        String[] result = null;
        // With no stored header, the next record is read and, through fetchColumnNames, is stored
        // and split with qualifier handling; a stored header is split only on the literal colSep.
        if (topRows.get(tableName) == null) {
            if (hasNextRecord(tableName)) {
                result = fetchColumnNames(tableName);
            }
        } else {
            result = (topRows.get(tableName)).split(Pattern.quote(colSep));
        }

        return result;
    }

    /**
     * 取得指定表下一块SQL语句
     *
     * @param tableInfo TableInfo 表信息
     * @return String 下一块SQL语句
     */
    public String fetchNextSQL(TableInfo tableInfo) {
    	String tableName = tableInfo.getSourceName();
        log.debug("fetchNextSQL start");

        // 如果已经读取完毕，那么不管下次是否有SQL，都关闭流
        if (!hasNext.get(tableName)) {
            if (fileReader.get(tableName) != null) {
                try {
                    fileReader.get(tableName).close();
                } catch (IOException e) {
                	Handler.handleException(log, e);
                }
            }

            if (bReader.get(tableName) != null) {
                try {
                    bReader.get(tableName).close();
                } catch (IOException e) {
                	Handler.handleException(log, e);
                }
            }
        }
        
        // Returns the block that the last hasNextSQL call loaded, without reading further;
        // hasNextSQL must have run for this table.
        return content.get(tableName).toString();
    }

    /**
     * 判断指定表，下一块SQL是否存在
     *
     * @param tableInfo TableInfo 表信息
     * @return 下一块SQL是否存在
     */
    public boolean hasNextSQL(TableInfo tableInfo) {

        log.debug("hasNextSQL start");

        String tableName = tableInfo.getSourceName();

        try {

            // Opens the table file on first use; unlike hasNextRecord, no decoding is applied and
            // decodedReader is left alone.
            if (fileNames.get(tableName) == null) {
                String filePath = getDataFileName(tableName);
                fileNames.put(tableName, filePath);
                infFile.put(tableName, new File(filePath));
                fileReader.put(tableName, new FileReader(infFile
                        .get(tableName)));
                bReader.put(tableName, new BufferedReader(fileReader
                        .get(tableName)));
                content.put(tableName, new StringBuffer());
                hasNext.put(tableName, true);
            }

            try {

                content.get(tableName).delete(0, content.get(tableName).length());
                // 如果数据行分割使用的不是默认的分割符号，则使用以下处理
                if (!rowSep.endsWith(MigrationConstants.rowSep)) {
                    // Reached only when rowSep does not end with the default separator; a
                    // separator that does is read line by line below.
                    while ((charRead = bReader.get(tableName).read()) != -1) {
                        content.get(tableName).append((char) charRead);

                        if (content.get(tableName).toString().endsWith(rowSep)) {

                            // 去掉块后面的数据行分割符
                            content.get(tableName).delete(
                                    content.get(tableName).length()
                                            - rowSep.length(),
                                    content.get(tableName).length());
                            break;
                        }
                    }
                    // Only an exhausted stream with nothing buffered sets hasNext to false. A final
                    // block without a trailing separator is still returned.
                    if (charRead == -1 && content.get(tableName).length() == 0) {
                        hasNext.put(tableName, false);
                    }
                } else {
                    if ((lineContent = bReader.get(tableName).readLine()) == null) {
                        hasNext.put(tableName, false);
                    }
                    content.get(tableName).append(lineContent);
                }

            } catch (IOException e) {
            	Handler.handleException(log, e);
            }

        } catch (Exception e) {
        	Handler.handleException(log, e);
        }

        return hasNext.get(tableName).booleanValue();
    }

    /**
     * 取得指定表的列数
     *
     * @param tableName String
     * @return int 列数
     */
    private int fetchColumnLength(String tableName) {
        log.debug("fetch Columnlength start");
        String[] result = null;

        // 如果已经读取完毕，那么不管下次是否有数据，都关闭流
        if (!hasNext.get(tableName)) {
            if (fileReader.get(tableName) != null) {
                try {
                    fileReader.get(tableName).close();
                } catch (IOException e) {
                	Handler.handleException(log, e);
                }
            }

            if (bReader != null) {
                try {
                    bReader.get(tableName).close();
                } catch (IOException e) {
                	Handler.handleException(log, e);
                }
            }
        }

        // An empty buffer, such as a blank first line, counts as zero columns.
        if (content.get(tableName) == null
                || content.get(tableName).length() == 0) {
            return 0;
        }

        // Split on the literal colSep with no qualifier handling; String.split drops trailing
        // empty fields, so a,b,, counts 2.
        result = (content.get(tableName).toString()).split(Pattern.quote(colSep));

        // Stored even when the first line is data, so later getColumnLength and fetchColumnInfos
        // calls reuse this text instead of reading.
        if (topRows.get(tableName) == null) {
            topRows.put(tableName, content.get(tableName).toString());
        }

        // Unless the first record is the header, dropping the file name makes the next
        // hasNextRecord open the file again from the first record, so counting columns consumes
        // no row.
        if (!fileConfigInfo.isTopRowAsColNames()) {
            try {
                bReader.get(tableName).close();
            } catch (IOException e) {
            	Handler.handleException(log, e);
            }
            fileNames.remove(tableName);
        }

        return result.length;

    }

    /**
     * 取得指定表各列名称
     *
     * @param tableName 表名
     * @return 指定表各列名称
     */
    public String[] fetchColumnNames(String tableName) {
        log.debug("fetch ColumnHead start");

        String[] result = null;

        if (!hasNext.get(tableName)) {
            if (fileReader.get(tableName) != null) {
                try {
                    fileReader.get(tableName).close();
                } catch (IOException e) {
                	Handler.handleException(log, e);
                }
            }

            if (bReader.get(tableName) != null) {
                try {
                    bReader.get(tableName).close();
                } catch (IOException e) {
                	Handler.handleException(log, e);
                }
            }

        }

        // Only the first call stores the buffered record as the header, but the returned names
        // always come from the current buffer, split with qualifier handling.
        if (topRows.get(tableName) == null) {
            topRows.put(tableName, content.get(tableName).toString());
        }

        result = splitRowData(content.get(tableName).toString());
        return result;

    }

    /**
     * 取项目管理里面的schema信息
     */
    public List<SchemaInfo> getSchemaInfosFromProject() {
    	return defFileManager.getSchemaInfosFromProject();
    }

    /**
     * 取得Schema信息
     *
     * @return 结果集
     */
    public List<SchemaInfo> getSchemaInfos() {
        return defFileManager.getConvertionData().getSchemaInfos();
    }
    
    /**
     * 取得指定表的列数
     *
     * @param tableName 表名
     * @return 指定表的列数
     */
    public int getColumnLength(String tableName) {

        // With no stored header, the first record is read and counted by fetchColumnLength, and an
        // empty file gives 0. Example: a stored header a,b,c gives 3.
        if (topRows.get(tableName) == null) {
            if (hasNextRecord(tableName)) {
                return fetchColumnLength(tableName);
            } else {
                return 0;
            }
        }
        String[] colNames = topRows.get(tableName).split(Pattern.quote(colSep));
        return colNames.length;

    }

	/**
	 * 取得指定schema下的表信息
	 * @param schemaName sechma名
	 * @return 表信息
	 */
	public List<TableInfo> fetchTables(String schemaName) {
		SchemaInfo schemaInfo = defFileManager.getSchemas().get(schemaName);
		// An unknown schema name gives null, not an empty list.
		if(schemaInfo != null) {
			return schemaInfo.getTableInfos();
		}
		return null;
	}

	/**
	 * 根据colSep和dataTextQualifier分割一行数据
	 * @param content
	 */
	private String[] splitRowData(String content) {
		if(content == null) {
			return null;
		}
		// Whitespace around the whole record is removed, so leading spaces of the first field and
		// trailing spaces of the last are lost.
		content = content.trim();
		
		// 区切り文字に文字列指定子を含まない場合
		if (MigrationConstants.FileTextQualifier.FILE_DIV_NO_OPERATOR.getFileDivOperator().equals(dataTextQualifier)) {
			// With no qualifier configured the literal split applies, and an empty record gives a
			// single empty field.
			return content.split(Pattern.quote(colSep));
		}
		
		List<String> contentList =new ArrayList<String>();
        // 区切り文字に文字列指定子を含む場合
        boolean isOutsideQualifier = true;
		StringBuffer contentBuff =new StringBuffer();
		// Only the first character of colSep and of the qualifier is used in this scan, while the
		// literal split above uses the whole colSep.
		char colSepTemp = colSep.charAt(0);
		char dataTextQualifierTemp = dataTextQualifier.charAt(0);
		int length = content.length();
		// Example with colSep "," and qualifier '"': x,"a,b",y yields x, a,b and y; the comma
		// inside the quotes is kept and the comma after the closing quote is skipped.
		for (int index=0; index < length; index++) {
			// 文字列指定子の外の場合
			if (isOutsideQualifier) {
				// 文字列指定子が来たら、文字列制御モードに入る。
				if(content.charAt(index) == dataTextQualifierTemp) {
					isOutsideQualifier = false;
				} else if (content.charAt(index) == colSepTemp) {
					contentList.add(contentBuff.toString());
					contentBuff.delete(0, contentBuff.length());
				} else {
					contentBuff.append(content.charAt(index));
				}
			} else { // 文字列指定子の内の場合
				// Inside quotes, a qualifier ends the value only at the end of the record or right
				// before colSep; otherwise it is kept, so "a""b" yields a""b with both quotes.
				if(content.charAt(index) == dataTextQualifierTemp) {
					if (index == length - 1) {
						// 文字列指定子が最後尾の場合、項目を分割する。
						contentList.add(contentBuff.toString());
						contentBuff.delete(0, contentBuff.length());
						isOutsideQualifier = true;
					} else if (content.charAt(index+1) == colSepTemp){
						// 文字列指定子の次に区切り文字が来たら、項目を分割する。
						contentList.add(contentBuff.toString());
						contentBuff.delete(0, contentBuff.length());
						isOutsideQualifier = true;
						// 区切り文字のスキップ
						index++;
					} else {
						// エスケープされたものとして、データ部分に追加する。
						contentBuff.append(content.charAt(index));
					}
				} else {
					contentBuff.append(content.charAt(index));
				}
			}
		}
		// A trailing empty field is not added, so a,b, yields two values and an empty record
		// yields none.
		if (contentBuff.length() > 0) {
			contentList.add(contentBuff.toString());
		}
		return contentList.toArray(new String[contentList.size()]);
	}
	
	public ConvertionData getConvertionData() {
		return defFileManager.getConvertionData();
	}
	
	/**
	 * 取项目管理里面的package信息
	 */
	public List<PackageInfo> getPackageInfos() {
		return defFileManager.getConvertionData().getPackages();
	}
}
