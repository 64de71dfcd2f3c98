/*
 * Exports the rows of one source table, read with a query the transform builds, into a file
 * target: delimited text through a BufferedWriter, rows of an HSSF sheet, TableRow/TableColumn
 * markup through a PrintWriter, or CSV records. The delimited, spreadsheet and markup targets each
 * have a bulk and a common variant. The bulk variants catch errors per row and carry on; the
 * common variants stop at the first error, stream LOBs in chunks, hex-print BLOBs and cap LOB
 * size. Every variant announces fetch and prepare messages, runs the query with fetchSize and
 * reads the checked columns by position, dispatching on each target type code. All but the CSV
 * variant notify the monitor every bufferCount rows. Each then records counts and state in
 * MigrationStatus and, in finally, reports completion, closes the result set and statement, and
 * closes the writer or saves the workbook.
 */
package com.fenvevo.engine.execute;

import com.csvreader.CsvWriter;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.entity.MigrationStatus;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.monitor.Kstore2KstoreMonitor;
import com.fenvevo.reverse.project.DataObjectManager;
import com.fenvevo.transform.Kstore2KstoreTransform;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.ExecuteUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.Types;
import com.fenvevo.util.common.TeavUtilFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Objects;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Source-to-file executor whose query text and progress reporting come from the Kstore2Kstore
 * transform and monitor set up in its constructor. Each transfer method owns the whole
 * read-format-write loop for its output type.
 */
public class Kstore2FileExecutor extends FileExecutor {
    private static Logger logger = Logger.getLogger(Kstore2FileExecutor.class);
    /**
     * After super stores the connections and config, sets the inherited monitor and transform
     * fields. Every transfer below builds its query with Kstore2KstoreTransform and reports
     * progress through a monitor bound to the source connection.
     */
    public Kstore2FileExecutor(Connection sourceConn, Connection oscarConn, ConfigInfo configInfo)throws SQLException{
        super(sourceConn, oscarConn, configInfo);
        monitor = new Kstore2KstoreMonitor(sourceConn);
        transform = new Kstore2KstoreTransform(configInfo);
    }

    /**
     * Writes every result row as one delimited line. Row failures are caught inside the loop, so
     * with any tactic other than "stop" the loop moves on to the next row. Under "stop" a row
     * Exception becomes an SQLException, which the outer catch handles a second time before
     * finally runs. The writer is closed in finally, so the caller cannot write to it afterwards.
     */
    @Override
    public void bulkTransfer(TableInfo tableInfo, MigrationStatus status, BufferedWriter writer) throws SQLException {

    	// Points at the stream of the latest BLOB, so finally can close it if a read fails
    	// partway.
    	InputStream inStream = null;
        // Reused for every row; cleared at the start of each one.
        StringBuffer strBuffer = new StringBuffer("");
        String querySQL = transform.transformSQLQuery(tableInfo);
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, status, ExecuteUtil.TABLE_DATA_FETCH));
        // Values are read by position 1..n in this list's order, so the select list of querySQL
        // must follow the same column order.
        List<ColumnInfo> columnInfoList = tableInfo.getCheckedColumns();
        // One-based JDBC column index. It is incremented before each read and set back to 0 after
        // a full row.
        int columnCount = 0;
        int rowCount = 0;
        //写输入文件
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, status, ExecuteUtil.TABLE_DATA_PREPARE));
        // The statement and result set are opened before the try. A failure here goes straight to
        // the caller, without status updates or the cleanup in finally.
        PreparedStatement  pstmt = sourceConn.prepareStatement(querySQL);
        pstmt.setFetchSize(fetchSize);
        ResultSet rs = pstmt.executeQuery();
        String str = null;
        // Progress interval: the monitor is notified whenever rowCount is a multiple of
        // bufferCount. With sent-by-row the configured max row limit replaces the default. It must
        // not be zero, because it is used as a modulo divisor.
        int bufferCount = MigrationConstants.defaultRowsEachBatch;
		if (configInfo.isSentByRow()) {
			bufferCount = configInfo.getMaxRowLimits();
		}
    	try{
    	while(rs.next()){
        	strBuffer.delete(0, strBuffer.length());
        	try{
        		for(ColumnInfo cInfo:columnInfoList){
    				columnCount++;
	                // Dispatches on the code Types.getType returns for the column's target type
	                // name. Every branch appends qualifier, divider and qualifier before the
	                // value, so each field brings its own leading separator.
	                switch (Types.getType(cInfo.getTargetType())) {
	                	case Types.LONGVARBINARY:
	                		// LONGVARBINARY is read as text with getString, not as bytes.
	                		str = rs.getString(columnCount);
	                		if (null != str) {
	                			strBuffer.append(this.dataTextQualifier).append(
	                					this.divOpr).append(this.dataTextQualifier)
	                					.append(str);
	                		} else {
	                			// A null still appends the field prefix, so every line keeps the
	                			// same number of fields; the field is simply empty.
	                			strBuffer.append(this.dataTextQualifier).append(
	                					this.divOpr).append(this.dataTextQualifier);
	                		}
	                		break;
	                	case Types.BINARY:
	                	
	                		// BINARY bytes are turned into text by
	                		// ConvertUtil.convertToOSCARString. Null bytes give an empty field.
	                		byte[] lvcStr = rs.getBytes(columnCount);
	                		if (null != lvcStr) { 
	                			strBuffer.append(this.dataTextQualifier)
	                          			.append(this.divOpr).append(this.dataTextQualifier)
	                          			.append(ConvertUtil.convertToOSCARString(lvcStr));
	                       } else {
	                    	    strBuffer.append(this.dataTextQualifier).append(
										this.divOpr).append(this.dataTextQualifier);
	                       }
	                       break;
	                	
	                	case Types.VARBINARY:
	                		// Same conversion as BINARY.
	                		byte[] vcStr = rs.getBytes(columnCount);
	                		if (null != vcStr) { 
	                			strBuffer.append(this.dataTextQualifier)
	                						.append(this.divOpr).append(this.dataTextQualifier)
	                						.append(ConvertUtil.convertToOSCARString(vcStr));
	                        } else {
	                        	strBuffer.append(this.dataTextQualifier).append(
											this.divOpr).append(this.dataTextQualifier);
	                        }
							break;
							
						case Types.CLOB:
							// In this variant a CLOB is taken in one getString call, with no
							// acceptedMaxLobLen check.
							str = rs.getString(columnCount);
	                		if (null != str) {
	                			strBuffer.append(this.dataTextQualifier).append(
	                					this.divOpr).append(this.dataTextQualifier)
	                					.append(str);
	                		} else {
	                			strBuffer.append(this.dataTextQualifier).append(
	                					this.divOpr).append(this.dataTextQualifier);
	                		}
	                		break;	
							
						case Types.BLOB:
							// The BLOB is read whole into an array of its reported length and
							// decoded with new String(byte[]), which uses the platform default
							// charset. No hex form and no size cap apply here.
							Blob objBlob = rs.getBlob(columnCount);
							if (null != objBlob) {
								inStream = objBlob.getBinaryStream();
								byte[] b = new byte[(int)objBlob.length()];
								// readNBytes keeps reading until the array is full or the stream
								// ends.
								inStream.readNBytes(b, 0, b.length);
		                		str = new String(b);
		                		strBuffer.append(this.dataTextQualifier).append(this.divOpr).append(this.dataTextQualifier).append(str);
		                		// Closed once the value is copied, before the next column is read.
		                		inStream.close();
		                	} else {
		                		strBuffer.append(this.dataTextQualifier).append(this.divOpr).append(this.dataTextQualifier);
		                	}
							break;
	                
	                	default:
	                		str = rs.getString(columnCount);
	                		// An empty string is treated like null and gives an empty field. Only
	                		// \n is removed, so a value cannot break the line that rowOpr ends;
	                		// any \r is kept.
	                		if (null != str && !"".equals(str)) {
	                			str = str.replaceAll("\n", "");
	                			strBuffer.append(this.dataTextQualifier).append(
	                					this.divOpr).append(this.dataTextQualifier)
	                					.append(str);
	                		} else {
	                			strBuffer.append(this.dataTextQualifier)
	                					.append(this.divOpr).append(this.dataTextQualifier);
	                		}
				        break;
	                }   		
	            }
        		// Reset only after a complete row, so the next row starts again at column 1.
        		columnCount = 0;
        		rowCount++;
        		// Closing qualifier of the last field.
        		strBuffer.append(this.dataTextQualifier);
        		// Removes the leading qualifier+divider added by the first field. Example with
        		// qualifier ' and divider |: values a and b build '|'a'|'b'. indexOf("'|") is 0
        		// and the length is 2, so the line is 'a'|'b'. With encoding on, encodePassword
        		// receives the whole line, qualifiers and dividers included, while rowOpr is
        		// written unencoded.
        		if (configInfo.isEncode()) {
        			writer.write(TeavUtilFile.encodePassword(strBuffer
        					.substring(strBuffer.indexOf(dataTextQualifier
        							+ divOpr)
        							+ (dataTextQualifier + divOpr).length(),
        							strBuffer.length())));
					writer.write(rowOpr);
				} else {
							writer.write(strBuffer.substring(strBuffer.indexOf(dataTextQualifier + divOpr) 
									+ (dataTextQualifier + divOpr).length(), strBuffer.length()));
							writer.write(rowOpr);
				}
        		
			   //通知 monitor
               if(rowCount %bufferCount==0){
                   notifyMonitorUpdate(configInfo,status,rowCount);
               }
				// Updated per row so progress readers see it during the export; migratedCount is
				// set only after the loop.
				status.setTotalCount(rowCount);
        	}catch(Exception e){
                Handler.handleException(logger, e);
                if(status.getMigratedCount()>0) {
           	    	status.setState(MigrationStatus.SUCCESS_HALF);
           	    } else {
           	    	status.setState(MigrationStatus.FAILURE);
           	    }
   				
				status.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				// The tactic comes from the project's config, not from this executor's configInfo.
				// Only the exact string "stop" ends the export; any other value, null included,
				// continues with the next row.
				String errorTactics = executeUtil.getProject().getConfigInfo().getMigErrorTactics();
        	    if("stop".equals(errorTactics)){
        	    	// Wrapped to fit the signature. The outer catch receives it, repeats the
        	    	// status update and throws again.
        	    	throw new SQLException(e.getMessage());
        	    }
           }catch(Error e){
        	   	Handler.handleError(logger, e);
        	   	if(status.getMigratedCount()>0) {
   	    			status.setState(MigrationStatus.SUCCESS_HALF);
   	    		}
   	    		else {
   	    			status.setState(MigrationStatus.FAILURE);
   	    		}
    			
				status.setMessage(e.getMessage());
				executeUtil.setHasError(true);
				String errorTactics = executeUtil.getProject().getConfigInfo().getMigErrorTactics();
				if("stop".equals(errorTactics)){
					throw e;
				}
           }
        }
        	// Reached after the last row, including when some rows were skipped. SUCCESS is set
        	// only if no row error has already marked the status FAILURE or SUCCESS_HALF.
        	status.setTotalCount(rowCount);
        	status.setMigratedCount(rowCount);
        	if (status.getstate() != MigrationStatus.FAILURE && status.getstate() != MigrationStatus.SUCCESS_HALF) {
        		status.setState(MigrationStatus.SUCCESS);
        	}
        }catch (Exception e) {
        	 Handler.handleException(logger, e);
        	 if(status.getMigratedCount()>0) {
        	     status.setState(MigrationStatus.SUCCESS_HALF);
        	 }
        	 else {
        		 status.setState(MigrationStatus.FAILURE);
        	 }
        	 status.setMessage(e.getMessage());
        	 executeUtil.setHasError(true);
        	 String errorTactics = executeUtil.getProject().getConfigInfo().getMigErrorTactics();
        	 if ("stop".equals(errorTactics)) {
            	//停止
            	throw new SQLException(e.getMessage());
        	 }
		}  finally {
			// Only IOException is caught here; the SQLException that rs.close or pstmt.close may
			// throw leaves the method.
			try {
				notifyMonitorFinish(configInfo, status);
				status.setTotalCount(rowCount);
				if (null != rs) {
	                rs.close();
	            }
				if (null != pstmt) {
	                pstmt.close();
	            }
				if (null != handler) {
	                handler.close();
	            }
	            if (null != inStream) {
	            	inStream.close();
	                inStream = null;
	            }
	            if (null != writer) {
					writer.close();
					writer = null;
				}
			} catch (IOException e) {
				Handler.handleException(logger, e);
			}
        }
    }

    /**
     * Writes each result row into a new row of the sheet named "data", one cell per checked
     * column. A null value leaves the created cell without a value. Per-row error handling matches
     * the delimited variant. finally saves the workbook through saveExcelFile, so rows written
     * before a failure are kept.
     */
    @Override
    public void bulkTransfer(TableInfo tableInfo, MigrationStatus status, Workbook workBook) throws SQLException {
    	InputStream inStream = null;
        String querySQL = transform.transformSQLQuery(tableInfo);
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, status, ExecuteUtil.TABLE_DATA_FETCH));
        List<ColumnInfo> columnInfoList = tableInfo.getCheckedColumns();
        int columnCount = 0;
        int rowCount = 0;
        //写输入文件
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, status, ExecuteUtil.TABLE_DATA_PREPARE));
        PreparedStatement  pstmt = sourceConn.prepareStatement(querySQL);
        pstmt.setFetchSize(fetchSize);
        ResultSet rs = pstmt.executeQuery();
        int type = 0;
        int bufferCount = MigrationConstants.defaultRowsEachBatch;
		if (configInfo.isSentByRow()) {
			bufferCount = configInfo.getMaxRowLimits();
		}
		// types[i] holds the Types code for JDBC column i+1. It is computed once, so the target
		// type names are not parsed again for every row.
		int colCounts = columnInfoList.size();
        int[] types = new int[colCounts];

        for(int i=0;i<colCounts;i++){
        	ColumnInfo cInfo = columnInfoList.get(i);
        	
            type = Types.getType(cInfo.getTargetType());
            
            types[i] = type;
        }
        // The sheet must already exist. getSheet returns null otherwise, and the first createRow
        // then fails inside the outer try.
        HSSFSheet sheet = (HSSFSheet)workBook.getSheet("data");
	    HSSFRow row = null;
	    HSSFCell cell = null;
    	try{
    	while(rs.next()){
    		
    		// With a header row, result row n goes to sheet row n+1, leaving row 0 free. Example:
    		// the third result row (rowCount 2) lands on row 3 with a header and on row 2 without
    		// one.
    		if(topRowAsColumns ==true)
			      row = sheet.createRow(rowCount+1) ;
    	  else
    		  row = sheet.createRow(rowCount) ;	
    	  try{
    		
    		 
    		 // columnCount is the 1-based JDBC index; cells and the types array use columnCount-1.
    		 for (columnCount = 1; columnCount <=colCounts ; columnCount++) {
			        type = types[columnCount -1] ;
			        switch (type) {
						case Types.VARBINARY:
						case Types.BINARY:
							// Bytes become text through ConvertUtil.convertToOSCARString. In
							// spreadsheet output, encoding applies to each cell rather than to a
							// whole line.
							byte[] b = rs.getBytes(columnCount);
							cell = row.createCell(columnCount-1);
							if (null != b) {
	                        	if (configInfo.isEncode()) {
									cell.setCellValue(TeavUtilFile.encodePassword(ConvertUtil.convertToOSCARString(b)));
								} else {
									cell.setCellValue(ConvertUtil.convertToOSCARString(b));
								}
			                }
							break;
							
						// LONGVARBINARY shares the CLOB branch and is read with getString.
						case Types.LONGVARBINARY:
						case Types.CLOB:
								String lstr = rs.getString(columnCount);
								cell = row.createCell(columnCount-1);
								if (null != lstr) {
	                        		if (configInfo.isEncode()) {
	                        			cell.setCellValue(TeavUtilFile.encodePassword(lstr));
	                        		} else {
	                        			cell.setCellValue(lstr);
	                        		}
								}
								break;
						case Types.BLOB:
								// Same full-length read and default-charset decoding as the
								// delimited variant, again with no size cap.
								Blob objBlob = rs.getBlob(columnCount);
								cell = row.createCell(columnCount-1);
								if (null != objBlob) {
									inStream = objBlob.getBinaryStream();
									byte[] bb = new byte[(int)objBlob.length()];
									inStream.readNBytes(bb, 0, bb.length);
			                		String bstr = new String(bb);
			                		if (configInfo.isEncode()) {
			                			cell.setCellValue(TeavUtilFile.encodePassword(bstr));
			                		} else {
			                			cell.setCellValue(bstr);
			                		}
			                		inStream.close();
			                	}
								break;
                    default:
                    	// Both null and empty strings leave the cell without a value. No line
                    	// feeds are removed, since a cell can hold them.
                    	String vcstr = rs.getString(columnCount);
                    	cell = row.createCell(columnCount-1);
                    	if (null != vcstr && !"".equals(vcstr)) {
                    		if (configInfo.isEncode()) {
			        			cell.setCellValue(TeavUtilFile.encodePassword(vcstr));
			        		} else {
			        			cell.setCellValue(vcstr);
			        		}
                       }
							        			
				        break;
                }   	
    		 }
		  
    		 	columnCount = 0;				
           
			   rowCount++;
			   
			   // Same interval rule as above; bufferCount must be nonzero.
			   if(rowCount %bufferCount==0){
                 notifyMonitorUpdate(configInfo,status,rowCount);
               }
			   status.setTotalCount(rowCount);
    	}catch(Exception e){
            Handler.handleException(logger, e);
            if(status.getMigratedCount()>0) {
       	    	status.setState(MigrationStatus.SUCCESS_HALF);
       	    } else {
       	    	status.setState(MigrationStatus.FAILURE);
       	    }
				
			status.setMessage(e.getMessage());
			executeUtil.setHasError(true);
			String errorTactics = executeUtil.getProject().getConfigInfo().getMigErrorTactics();
    	    if("stop".equals(errorTactics)){
    	    	throw new SQLException(e.getMessage());
    	    }
       }catch(Error e){
    	   	Handler.handleError(logger, e);
    	   	if(status.getMigratedCount()>0) {
    			status.setState(MigrationStatus.SUCCESS_HALF);
    		}
    		else {
    			status.setState(MigrationStatus.FAILURE);
    		}
			
			status.setMessage(e.getMessage());
			executeUtil.setHasError(true);
			String errorTactics = executeUtil.getProject().getConfigInfo().getMigErrorTactics();
			if("stop".equals(errorTactics)){
				throw e;
			}
       }
    }
        	// SUCCESS only if no row error has already set FAILURE or SUCCESS_HALF.
        	status.setTotalCount(rowCount);
        	status.setMigratedCount(rowCount);
        	if (status.getstate() != MigrationStatus.FAILURE && status.getstate() != MigrationStatus.SUCCESS_HALF) {
        		status.setState(MigrationStatus.SUCCESS);
        	}
        }catch (Exception e) {
        	 Handler.handleException(logger, e);
        	 if(status.getMigratedCount()>0) {
        	     status.setState(MigrationStatus.SUCCESS_HALF);
        	 }
        	 else {
        		 status.setState(MigrationStatus.FAILURE);
        	 }
        	 status.setMessage(e.getMessage());
        	 executeUtil.setHasError(true);
        	 String errorTactics = executeUtil.getProject().getConfigInfo().getMigErrorTactics();
        	 if ("stop".equals(errorTactics)) {
            	//停止
            	throw new SQLException(e.getMessage());
        	 }
		}  finally {
			// The monitor is told first, then the workbook is saved. rs.close and pstmt.close here
			// are outside the try, so an SQLException from them leaves the method; only the stream
			// close is guarded.
			notifyMonitorFinish(configInfo, status);
			saveExcelFile(workBook,tableInfo);
			status.setTotalCount(rowCount);
			if (null != rs) {
                rs.close();
                rs = null;
            }
			if (null != pstmt) {
                pstmt.close();
                pstmt = null;
            }
			if (null != handler) {
                handler.close();
            }
			try {
	            if (null != inStream) {
	            	inStream.close();
	                inStream = null;
	            }
			} catch (IOException e) {
				Handler.handleException(logger, e);
			}
		}
    
    }

    /**
     * Writes each row as a TableRow block of TableColumn elements. An empty element stands for
     * null. Character values are escaped through DataObjectManager.escape when encoding is off;
     * with encoding on, the encoded value is appended unescaped. Converted binary text is appended
     * without escaping.
     */
    @Override
    public void bulkTransfer(TableInfo tableInfo, MigrationStatus status, PrintWriter writer) throws SQLException {

    	StringBuffer strBuffer = new StringBuffer("");
    	InputStream inStream = null;
        String querySQL = transform.transformSQLQuery(tableInfo);
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, status, ExecuteUtil.TABLE_DATA_FETCH));
        List<ColumnInfo> columnInfoList = tableInfo.getCheckedColumns();
        int columnCount = 0;
        int rowCount = 0;
        //写输入文件
        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo, status, ExecuteUtil.TABLE_DATA_PREPARE));
        PreparedStatement  pstmt = sourceConn.prepareStatement(querySQL);
        pstmt.setFetchSize(fetchSize);
        ResultSet rs = pstmt.executeQuery();
        int type = 0;
        int bufferCount = MigrationConstants.defaultRowsEachBatch;
		if (configInfo.isSentByRow()) {
			bufferCount = configInfo.getMaxRowLimits();
		}
		int colCounts = columnInfoList.size();
        // Type codes are looked up once, as in the spreadsheet variant.
        int[] types = new int[colCounts];

        for(int i=0;i<colCounts;i++){
        	ColumnInfo cInfo = columnInfoList.get(i);
        	
            type = Types.getType(cInfo.getTargetType());
            types[i] = type;
        }
    	try{
    	while(rs.next()){
    		strBuffer.delete(0, strBuffer.length());
    		// Each row's opening and closing tags are each followed by a bare \r.
    		strBuffer.append("<TableRow>").append("\r"); 
    		try{
    		
    		for (columnCount = 1; columnCount <=colCounts ; columnCount++) {
			        type =  types[columnCount -1] ;
			        switch (type) {
						case Types.VARBINARY:
						case Types.BINARY:
							// Binary values go through ConvertUtil.convertToOSCARString, and
							// encodePassword is applied after conversion.
							byte[] b = rs.getBytes(columnCount);
							if (null != b) {
	                        	if (configInfo.isEncode()) {
									strBuffer.append("<TableColumn>").append(TeavUtilFile.encodePassword(ConvertUtil.convertToOSCARString(b)))
									.append("</TableColumn>");
								} else {
									strBuffer.append("<TableColumn>").append(ConvertUtil.convertToOSCARString(b))
									.append("</TableColumn>");
								}
			                }else {
			                	strBuffer.append("<TableColumn>").append("</TableColumn>");
			                }
							break;
							
							case Types.LONGVARBINARY:
							case Types.CLOB:
								// LONGVARBINARY and CLOB are read whole with getString; there is
								// no LOB size check in this variant.
								String lstr = rs.getString(columnCount);
								if (null != lstr) {
	                        		if (configInfo.isEncode()) {
										strBuffer.append("<TableColumn>").append(TeavUtilFile.encodePassword(lstr))
										.append("</TableColumn>");
	                        		} else {
										strBuffer.append("<TableColumn>").append(DataObjectManager.escape(lstr, false))
										.append("</TableColumn>");
	                        		}
                       			} else {
					             	strBuffer.append("<TableColumn>").append("</TableColumn>");
								}
								break;
						
						case Types.BLOB:
								Blob objBlob = rs.getBlob(columnCount);
								if (null != objBlob) {
									inStream = objBlob.getBinaryStream();
									// Same full-length read and default-charset decoding as the
									// other bulk variants. The escape call below then applies to
									// the decoded text.
									byte[] bb = new byte[(int)objBlob.length()];
									inStream.readNBytes(bb, 0, bb.length);
			                		String bstr = new String(bb);
			                		if (configInfo.isEncode()) {
										strBuffer.append("<TableColumn>").append(TeavUtilFile.encodePassword(bstr))
										.append("</TableColumn>");
			                		} else {
			                			strBuffer.append("<TableColumn>").append(DataObjectManager.escape(bstr, false))
										.append("</TableColumn>");
			                		}
			                		inStream.close();
			                	} else {
                        		strBuffer.append("<TableColumn>").append("</TableColumn>");
                        	}
								break;
                    default:
                    	String vcstr = rs.getString(columnCount);
                    	// An empty string gives an empty element, just like null.
                    	if (null != vcstr && !"".equals(vcstr)) {
			        		if (configInfo.isEncode()) {
			        			strBuffer.append("<TableColumn>").append(TeavUtilFile.encodePassword(vcstr))
			        				.append("</TableColumn>");
			        		} else {
			        			strBuffer.append("<TableColumn>").append(DataObjectManager.escape(vcstr, false))
			        				.append("</TableColumn>");
			        		}
                       } else {
                    	   strBuffer.append("<TableColumn>").append("</TableColumn>");
                       }
							        			
				        break;
                }   	 
    	}
		  
    		 	columnCount = 0;				
               rowCount++;
               strBuffer.append("</TableRow>").append("\r"); 
               // The row is printed only after all of its columns succeeded, so a failing row
               // leaves no partial block in the output.
               writer.print(strBuffer);
          
			   // bufferCount must be nonzero for this modulo.
			   if(rowCount %bufferCount==0){
                 notifyMonitorUpdate(configInfo,status,rowCount);
               }
			   status.setTotalCount(rowCount);
    		}catch(Exception e){
            Handler.handleException(logger, e);
            if(status.getMigratedCount()>0) {
       	    	status.setState(MigrationStatus.SUCCESS_HALF);
       	    } else {
       	    	status.setState(MigrationStatus.FAILURE);
       	    }
				
			status.setMessage(e.getMessage());
			executeUtil.setHasError(true);
			String errorTactics = executeUtil.getProject().getConfigInfo().getMigErrorTactics();
    	    if("stop".equals(errorTactics)){
    	    	throw new SQLException(e.getMessage());
    	    }
       }catch(Error e){
    	   	Handler.handleError(logger, e);
    	   	if(status.getMigratedCount()>0) {
    			status.setState(MigrationStatus.SUCCESS_HALF);
    		}
    		else {
    			status.setState(MigrationStatus.FAILURE);
    		}
			
			status.setMessage(e.getMessage());
			executeUtil.setHasError(true);
			String errorTactics = executeUtil.getProject().getConfigInfo().getMigErrorTactics();
			if("stop".equals(errorTactics)){
				throw e;
			}
       }
    }
        	status.setTotalCount(rowCount);
        	status.setMigratedCount(rowCount);
        	if (status.getstate() != MigrationStatus.FAILURE && status.getstate() != MigrationStatus.SUCCESS_HALF) {
        		status.setState(MigrationStatus.SUCCESS);
        	}
        }catch (Exception e) {
        	 Handler.handleException(logger, e);
        	 if(status.getMigratedCount()>0) {
        	     status.setState(MigrationStatus.SUCCESS_HALF);
        	 }
        	 else {
        		 status.setState(MigrationStatus.FAILURE);
        	 }
        	 status.setMessage(e.getMessage());
        	 executeUtil.setHasError(true);
        	 String errorTactics = executeUtil.getProject().getConfigInfo().getMigErrorTactics();
        	 if ("stop".equals(errorTactics)) {
            	//停止
            	throw new SQLException(e.getMessage());
        	 }
		}  finally {
			// Progress is finalised before the closing element and the closes.
			notifyMonitorFinish(configInfo, status);
			// The closing element goes out before finally closes the writer, also after a failure.
			endTable(writer);
			status.setTotalCount(rowCount);
			if (null != rs) {
                rs.close();
                rs = null;
            }
			if (null != pstmt) {
                pstmt.close();
                pstmt = null;
            }
			if (null != handler) {
                handler.close();
            }
			// PrintWriter.close declares no IOException, so this catch covers the stream close.
			try {
	            if (null != inStream) {
	            	inStream.close();
	                inStream = null;
	            }
	            if (null != writer) {
					writer.close();
					writer = null;
				}
			} catch (IOException e) {
				Handler.handleException(logger, e);
			}
		}
    }
    
    /**
     * Delimited export with finer type handling than bulkTransfer. Dates and times use typed
     * getters, BLOBs are hex-printed in chunks, CLOBs are streamed, and LOBs outside
     * 1..acceptedMaxLobLen give an empty field. There is no per-row catch: the first error ends
     * the loop and marks the status. Unless the tactic is "stop", the method then returns
     * normally.
     */
    @Override
    public void commonTransfer(TableInfo tableInfo, MigrationStatus status, BufferedWriter writer) throws SQLException {
    	
       StringBuffer strBuffer = new StringBuffer();
       
       String querySQL = transform.transformSQLQuery(tableInfo);
       
       executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo,
 				status, ExecuteUtil.TABLE_DATA_FETCH));
      
       // Opened inside the try, so a failed prepare or query is reported through status like any
       // other error.
       PreparedStatement pstmt = null;
       ResultSet rs = null;
       
       String objStr = null;
       int bufferCount = MigrationConstants.defaultRowsEachBatch;
       int type = 0;
       InputStream inStream = null;
       // Shared LOB buffer, cleared before each LOB value.
       StringBuffer lobBuf = new StringBuffer();
       long length = 0L;
       
       List<ColumnInfo> columnInfoList = tableInfo.getCheckedColumns();
       int columnCount = 0;
       int rowCount = 0;
       
       executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo,
				status, ExecuteUtil.TABLE_DATA_PREPARE));
       try {
           pstmt = sourceConn.prepareStatement(querySQL);
           pstmt.setFetchSize(fetchSize);
           
           rs = pstmt.executeQuery();
           Reader reader = null;
           BufferedReader bufReader = null;
           String str = null;
           // Chunk buffers of readBufSize bytes and chars, allocated once per call and reused for
           // every LOB.
           byte[] buf = new byte [readBufSize];
           char[] bufChar = new char [readBufSize];
   		   if (configInfo.isSentByRow()) {
   				bufferCount = configInfo.getMaxRowLimits();
   		   }
           while(rs.next()){
        	   
        	   strBuffer.delete(0, strBuffer.length());
           
           				for (ColumnInfo cInfo : columnInfoList) {
				
				   columnCount++;
			   	// Any target type containing TIMESTAMP goes to case Types.TIMESTAMP and is read with
			   	// getTimestamp, whatever Types.getType would return for it.
			   	if(cInfo.getTargetType().indexOf("TIMESTAMP") != -1){
					type = Types.TIMESTAMP;
				}
				else{
					 type = Types.getType(cInfo.getTargetType());
				}
			  
				// Null scalar values turn into empty text through the ternaries, so every field is
				// present on the line.
				switch (type) {
					case Types.TINYINT:
					case Types.SMALLINT:
					case Types.INTEGER:
					case Types.BIGINT:
					case Types.CHAR:
					case Types.VARCHAR:
					case Types.LONGVARCHAR:
							str = rs.getString(columnCount);
							strBuffer.append(this.dataTextQualifier).append(
									this.divOpr).append(this.dataTextQualifier)
									.append(str == null ? "" : str);
							break;

					// Both are taken as getString text here. bulkTransfer, by contrast, converts
					// BINARY from its bytes.
					case Types.BINARY:
					case Types.LONGVARBINARY:
							str = rs.getString(columnCount);
							strBuffer.append(this.dataTextQualifier).append(
									this.divOpr).append(this.dataTextQualifier)
									.append(str == null ? "" : str);
							break;
					
					// Objects.toString supplies "" for SQL NULL. A non-null value is written as
					// java.sql.Time text, hh:mm:ss.
					case Types.TIME:
							strBuffer.append(this.dataTextQualifier).append(this.divOpr).append(this.dataTextQualifier).
									  append(Objects.toString(rs.getTime(columnCount), ""));
							break;
					
					case Types.TIMESTAMP:		
					   // A non-null value is written in Timestamp.toString form, yyyy-mm-dd
					   // hh:mm:ss.fffffffff.
					   strBuffer.append(this.dataTextQualifier).append(this.divOpr).append(this.dataTextQualifier).
					   append(Objects.toString(rs.getTimestamp(columnCount), ""));
					   break;
										
					case Types.DATE:
							// A non-null value is written in java.sql.Date form, yyyy-mm-dd.
							strBuffer.append(this.dataTextQualifier).append(
									this.divOpr).append(this.dataTextQualifier)
									.append(Objects.toString(rs.getDate(columnCount), ""));
							break;

					case Types.BLOB:
							Blob objBlob = rs.getBlob(columnCount);
							// A null Blob gives length 0, so the range test also keeps the code
							// below from dereferencing it. Null, empty and oversized BLOBs all
							// produce an empty field.
							length = null != objBlob ? objBlob.length() : 0L;
							if ( length > 0 && length <= MigrationConstants.acceptedMaxLobLen) {
								inStream = objBlob.getBinaryStream();
								int rows = 0;
								lobBuf.delete(0, lobBuf.length());
								// Each read returns up to readBufSize bytes, and hexPrintToString
								// formats exactly that many. Every chunk after the first loses its
								// first two characters before being appended. Example: readBufSize
								// 4096 and a 10000-byte BLOB within the cap give reads of 4096,
								// 4096 and 1808 bytes; the first chunk's text is kept whole and
								// the next two lose two characters each.
								while ((rows = inStream.read(buf)) != -1) {
									lobBuf.append(hexPrintToString(buf, rows).substring(lobBuf.length() > 0 ? 2 : 0));
								}
								strBuffer.append(this.dataTextQualifier).append(
										this.divOpr).append(this.dataTextQualifier)
										.append(lobBuf.toString());
								inStream.close();
							} else {
								strBuffer.append(this.dataTextQualifier).append(
										this.divOpr).append(this.dataTextQualifier);
							}
							break;

					case Types.XML:
							str = rs.getString(columnCount);
							strBuffer.append(this.dataTextQualifier).append(
									this.divOpr).append(this.dataTextQualifier)
									.append(str == null ? "" : str);
							break;
							
					case Types.CLOB:
							Clob objClob = rs.getClob(columnCount);
							length = null != objClob ? objClob.length() : 0L;
							// Same range rule as BLOB; null, empty or oversized CLOBs give an
							// empty field.
							if (length > 0 && length <= MigrationConstants.acceptedMaxLobLen) {
								reader = objClob.getCharacterStream();
								bufReader = new BufferedReader(reader);
								int charCount = 0;
								lobBuf.delete(0, lobBuf.length());
								// Each pass appends exactly charCount chars, so a short final read
								// does not repeat stale buffer contents.
								while ((charCount = bufReader.read(bufChar)) != -1) {
									lobBuf.append(bufChar, 0, charCount);
								}
								strBuffer.append(this.dataTextQualifier).append(
										this.divOpr).append(this.dataTextQualifier)
										.append(lobBuf.toString());
								// Closing the BufferedReader also closes the CLOB's character
								// stream beneath it.
								bufReader.close();
							} else {
		                		strBuffer.append(this.dataTextQualifier).append(this.divOpr).append(this.dataTextQualifier);
		                	}
							break;
							
					default:
							// Any type code without its own case is written as getString text,
							// with null as empty.
							objStr = rs.getString(columnCount);
							strBuffer.append(this.dataTextQualifier).append(
									this.divOpr).append(this.dataTextQualifier)
									.append(objStr == null ? "" : objStr);
						break;
					}
				}
        	   columnCount = 0;
        	   rowCount++;
        	   // Same closing qualifier and prefix stripping as bulkTransfer, so the line starts
        	   // with the first field's qualifier.
        	   strBuffer.append(this.dataTextQualifier);
        	   if (configInfo.isEncode()) {
        		   writer.write(TeavUtilFile.encodePassword(strBuffer.substring(strBuffer.indexOf(dataTextQualifier + divOpr) 
        				   + (dataTextQualifier + divOpr).length(), strBuffer.length())));
        		   writer.write(rowOpr);
        	   } else {
					writer.write(strBuffer.substring(strBuffer.indexOf(dataTextQualifier + divOpr) 
							+ (dataTextQualifier + divOpr).length(), strBuffer.length()));
					writer.write(rowOpr);
				}
        	   
			   // Unlike the other variants, totalCount is not updated per row here; it is set only
			   // after the loop.
			   if( rowCount %bufferCount==0){
                  notifyMonitorUpdate(configInfo,status,rowCount);
			   }
        	}
           status.setTotalCount(rowCount);
           status.setMigratedCount(rowCount);
           // Set without condition: any error would already have left the loop through a catch.
           status.setState(MigrationStatus.SUCCESS);
       } catch (Exception ex) {
    	   Handler.handleException(logger, ex);
    	   	if(status.getMigratedCount()>0) {
    	    	status.setState(MigrationStatus.SUCCESS_HALF);
    	   }
    	   	else {
    	   		status.setState(MigrationStatus.FAILURE);
    	   	}
			executeUtil.setHasError(true);
			String errorTactics = executeUtil.getProject().getConfigInfo().getMigErrorTactics();
			if("stop".equals(errorTactics)){
				throw new SQLException(ex.getMessage());
			}
		} catch (Error e) {
			Handler.handleError(logger, e);
			
			if(status.getMigratedCount()>0) {
				status.setState(MigrationStatus.SUCCESS_HALF);
				} else {
					status.setState(MigrationStatus.FAILURE);
			}
			// Appends the Error's message to whatever message status already holds.
			status.setMessage(status.getMessage() + " " + e.getMessage());
			executeUtil.setHasError(true);
			String errorTactics = executeUtil.getProject().getConfigInfo().getMigErrorTactics();
			if("stop".equals(errorTactics)){
				throw e;
			}
		} finally {
			notifyMonitorFinish(configInfo, status);
			try {
				if (rs != null) {
					rs.close();
		            rs = null;
				}
				if (pstmt != null) {
					pstmt.close();
					pstmt = null;
				}
				if (inStream != null) {
					inStream.close();
					inStream = null;
				}
				if (writer != null) {
					writer.close();
					writer = null;
				}
			} catch (SQLException e) {
				Handler.handleException(logger, e);
			} catch (Exception e) {
				Handler.handleException(logger, e);
			}
		}
    }
    
    /**
     * Spreadsheet export with typed cells. Integer columns become numeric cells, and LOBs are
     * streamed with the same size cap and hex form as the delimited common variant. Everything
     * else is stored as text. Type codes, including the TIMESTAMP override, are computed once
     * before the loop.
     */
    @Override
    public void commonTransfer(TableInfo tableInfo, MigrationStatus status, Workbook workBook) throws SQLException {
	        
	        String querySQL = transform.transformSQLQuery(tableInfo);
	        
	        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo,
	 				status, ExecuteUtil.TABLE_DATA_FETCH));
	       
	        PreparedStatement pstmt = null;
	        ResultSet rs = null;
	        InputStream inStream = null;
	        StringBuffer lobBuf = new StringBuffer();
	        int bufferCount = MigrationConstants.defaultRowsEachBatch;
	        int type = 0;
	        List<ColumnInfo> columnInfoList = tableInfo.getCheckedColumns();
	        int columnCount = 0;
	        int rowCount = 0;
	        executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo,
					status, ExecuteUtil.TABLE_DATA_PREPARE));
	        try {
	            pstmt = sourceConn.prepareStatement(querySQL);
	            pstmt.setFetchSize(fetchSize);
	            rs = pstmt.executeQuery();
	            Reader reader = null;
	            BufferedReader bufReader = null;
	            String str = null;
	            long length = 0L;

	            char[] bufChar = new char [readBufSize];
	            byte[] buf = new byte [readBufSize];
	            if (configInfo.isSentByRow()) {
	     			bufferCount = configInfo.getMaxRowLimits();
	     		}
	            int colCounts = columnInfoList.size();
	            int[] types = new int[colCounts];
	            for(int i=0;i<colCounts;i++){
	            	ColumnInfo cInfo = columnInfoList.get(i);
	            	// Any target type name containing TIMESTAMP maps to Types.TIMESTAMP before
	            	// Types.getType is consulted.
	            	if(cInfo.getTargetType().indexOf("TIMESTAMP") != -1){
	    				type = Types.TIMESTAMP;
	    			}
	    			else{
	    				 type = Types.getType(cInfo.getTargetType());
	    			}
	            	types[i] = type;
	            }
	            HSSFSheet sheet = (HSSFSheet)workBook.getSheet("data");
		        HSSFRow row = null;
		        HSSFCell cell = null;
	           while(rs.next()){
	        	   
	        	   // Same header offset as the bulk spreadsheet variant: data starts at row 1 when
	        	   // topRowAsColumns is set.
	        	   if(topRowAsColumns ==true)
					      row = sheet.createRow(rowCount+1) ;
	        	  else
	        		  row = sheet.createRow(rowCount) ;	                    				          
				               
	           				for(columnCount = 1;columnCount <= colCounts;columnCount++) {
					
					  
					  type = types[columnCount -1];
					
					switch (type) {
					

					// These types are all stored as their getString text. A null goes to
					// setCellValue(String), which POI turns into a blank cell.
					case Types.CHAR:
					case Types.VARCHAR:
					case Types.LONGVARCHAR:
					case Types.DATE:
					case Types.TIME:
					case Types.TIMESTAMP:
					case Types.BINARY:
					case Types.LONGVARBINARY:
					case Types.XML:
							str = rs.getString(columnCount);
							cell = row.createCell(columnCount-1);
							if (configInfo.isEncode() && str != null) {
								cell.setCellValue(TeavUtilFile.encodePassword(str));
							} else {
								cell.setCellValue(str);
							}
					    	break;
						// getString only serves as a null check here. Non-null values are read
						// again with getInt and stored as a numeric cell. With encoding on, the
						// encoded text is stored instead.
						case Types.TINYINT:   
						case Types.SMALLINT:
						case Types.INTEGER:
					    case Types.BIGINT:
							str = rs.getString(columnCount);
							cell = row.createCell(columnCount-1);
							if (configInfo.isEncode() && str != null) {
								cell.setCellValue(TeavUtilFile.encodePassword(str));
							} else {
								if (str == null) {
									cell.setCellValue(str);
								} else {
									int ivalue = rs.getInt(columnCount);
									cell.setCellValue(ivalue);
								}
							}
						    break;
						    	
						case Types.BLOB:
								Blob objBlob = rs.getBlob(columnCount);
								// Null, empty or oversized BLOBs leave the created cell without a
								// value.
								length = null != objBlob ? objBlob.length() : 0L;
								cell = row.createCell(columnCount-1);
								if (length > 0 && length <= MigrationConstants.acceptedMaxLobLen) {
									inStream = objBlob.getBinaryStream();
									int count = 0;
									lobBuf.delete(0, lobBuf.length());
									while ((count = inStream.read(buf)) != -1) {
										// Same chunked hex form as the delimited common variant:
										// chunks after the first lose their first two characters.
										lobBuf.append(hexPrintToString(buf, count).substring(lobBuf.length() > 0 ? 2 : 0));
									}
									if (configInfo.isEncode()) {
										cell.setCellValue(TeavUtilFile.encodePassword(lobBuf.toString()));
									} else {
										cell.setCellValue(lobBuf.toString());
									}
									inStream.close();
								}
							break;

						case Types.CLOB:
								Clob objClob = rs.getClob(columnCount);
								length = null != objClob ? objClob.length() : 0L;
								cell = row.createCell(columnCount-1);
								// Null, empty or oversized CLOBs leave the cell without a value;
								// otherwise the full streamed text is stored.
								if (length > 0 && length <= MigrationConstants.acceptedMaxLobLen) {
									reader = objClob.getCharacterStream();
									bufReader = new BufferedReader(reader);
									int charCount = 0;
									lobBuf.delete(0, lobBuf.length());
									while ((charCount = bufReader.read(bufChar)) != -1) {
										lobBuf.append(bufChar, 0, charCount);
									}
								
									if (configInfo.isEncode()) {
										cell.setCellValue(TeavUtilFile.encodePassword(lobBuf.toString()));
									} else {
										cell.setCellValue(lobBuf.toString());
									}
									bufReader.close();
								}
							break;

						default:
							// A null leaves the cell without a value, because setCellValue is
							// skipped.
							str = rs.getString(columnCount);
							cell = row.createCell(columnCount-1);
							if (str != null) {
								if (configInfo.isEncode()) {
									cell.setCellValue(TeavUtilFile.encodePassword(str));
								} else {
									cell.setCellValue(str);
								}
							} 
							break;
					}
	           	}
				columnCount = 0;
			    rowCount++;
				   
			    // Updated per row, before the interval check, so the monitor reads the current
			    // count.
			    status.setTotalCount(rowCount);
	           
			    if( rowCount %bufferCount==0){
	        	  notifyMonitorUpdate(configInfo,status,rowCount);
			    }
			     
	           }
	           status.setTotalCount(rowCount);
	           status.setMigratedCount(rowCount);
	           // Set without condition, because any error leaves the loop through a catch.
	           status.setState(MigrationStatus.SUCCESS);
	        } catch (Exception ex) {
	    	    Handler.handleException(logger, ex);
	    	    if(status.getMigratedCount()>0) {
	    	        status.setState(MigrationStatus.SUCCESS_HALF);
	    	    } else {
	    	    	status.setState(MigrationStatus.FAILURE);
	    	    }
				executeUtil.setHasError(true);
				String errorTactics = executeUtil.getProject().getConfigInfo().getMigErrorTactics();
				if("stop".equals(errorTactics)){
					throw new SQLException(ex.getMessage());
				}
				
			} catch (Error e) {
				Handler.handleError(logger, e);
				
				if(status.getMigratedCount()>0) {
					status.setState(MigrationStatus.SUCCESS_HALF);
				} else {
					status.setState(MigrationStatus.FAILURE);
				}
				status.setMessage(status.getMessage() + " " + e.getMessage());
				executeUtil.setHasError(true);
				String errorTactics = executeUtil.getProject().getConfigInfo().getMigErrorTactics();
				if("stop".equals(errorTactics)){
					throw e;
				}
			} finally {
				// finally reports completion and saves the workbook before closing the query
				// resources, so rows written before a failure are still saved.
				notifyMonitorFinish(configInfo, status);
				saveExcelFile(workBook,tableInfo);
				try {
					if (rs != null) {
						rs.close();
			            rs = null;
					}
					if (pstmt != null) {
						pstmt.close();
						pstmt = null;
					}
					if (inStream != null) {
						inStream.close();
						inStream = null;
					}
				} catch (SQLException e) {
					Handler.handleException(logger, e);
				} catch (Exception e) {
					Handler.handleException(logger, e);
				}
			}
	}
    
    /**
     * Markup export in the common form. Most scalar types, dates and binaries included, go through
     * getString and are escaped. LOBs use the streamed reads and the size cap, and BLOB hex text
     * is written without escaping. Null or out-of-range values yield an empty TableColumn element.
     */
    @Override
    public void commonTransfer(TableInfo tableInfo, MigrationStatus status, PrintWriter writer) throws SQLException {
    	
       StringBuffer strBuffer = new StringBuffer("");
       String querySQL = transform.transformSQLQuery(tableInfo);
       
       executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo,
 				status, ExecuteUtil.TABLE_DATA_FETCH));
       
       PreparedStatement pstmt = null;
       ResultSet rs = null;
       String objStr = null;
       int bufferCount = MigrationConstants.defaultRowsEachBatch;
       int type = 0;
       InputStream inStream = null;
       StringBuffer lobBuf = new StringBuffer();
       long length = 0L;
       
       
       List<ColumnInfo> columnInfoList = tableInfo.getCheckedColumns();
       int columnCount = 0;
       int rowCount = 0;
       executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo,
   				status, ExecuteUtil.TABLE_DATA_PREPARE));
       try {
           pstmt = sourceConn.prepareStatement(querySQL);
           pstmt.setFetchSize(fetchSize);
           rs = pstmt.executeQuery();
           Reader reader = null;
           BufferedReader bufReader = null;
           String str = null;
           char[] bufChar = new char [readBufSize];
           byte[] buf = new byte [readBufSize];
          
	       if (configInfo.isSentByRow()) {
	   			bufferCount = configInfo.getMaxRowLimits();
	       }
	       
	       int colCounts = columnInfoList.size();
           int[] types = new int[colCounts];
           for(int i=0;i<colCounts;i++){
           	ColumnInfo cInfo = columnInfoList.get(i);
           	// TIMESTAMP target types map to case Types.TIMESTAMP here too. In this variant that case writes the
           	// getString text, like the other scalar types.
           	if(cInfo.getTargetType().indexOf("TIMESTAMP") != -1){
   				type = Types.TIMESTAMP;
   			}
   			else{
   				 type = Types.getType(cInfo.getTargetType());
   			}
           	types[i] = type;
           }
           while(rs.next()){
        	   
           strBuffer.delete(0, strBuffer.length());
           // Each row opens with a TableRow tag and \r; its columns follow with no separators
           // between elements.
           strBuffer.append("<TableRow>").append("\r");
           			for (columnCount = 1;columnCount <= colCounts;columnCount++) {
				 
	           			type = types[columnCount-1];
					
					switch (type) {
					

					case Types.TINYINT:
					case Types.SMALLINT:
					case Types.INTEGER:
					case Types.BIGINT:
					case Types.CHAR:
					case Types.VARCHAR:
					case Types.LONGVARCHAR:
					case Types.DATE:
					case Types.TIME:
					case Types.TIMESTAMP:
					case Types.BINARY:
					case Types.LONGVARBINARY:
					case Types.XML:
							str = rs.getString(columnCount);
					    	
								// The null check comes first, so neither encodePassword nor escape
								// receives null.
								if (str == null) {
									strBuffer.append("<TableColumn>").append("</TableColumn>");
								} else if (configInfo.isEncode()) {
									strBuffer.append("<TableColumn>").append(	
											TeavUtilFile.encodePassword(str)).append("</TableColumn>");
								} else {							
										strBuffer.append("<TableColumn>").append(	
														DataObjectManager.escape(str, false)).append("</TableColumn>");
								}
								
						    	break;
						    	
						case Types.BLOB:
								Blob objBlob = rs.getBlob(columnCount);
								length = null != objBlob ? objBlob.length() : 0L;
							
								// Null, empty or oversized BLOBs give an empty element.
								if (length > 0 && length <= MigrationConstants.acceptedMaxLobLen) {
									inStream = objBlob.getBinaryStream();
									int count = 0;
									lobBuf.delete(0, lobBuf.length());
									while ((count = inStream.read(buf)) != -1) {
										// Same chunked hex form as the other common variants.
										lobBuf.append(hexPrintToString(buf, count).substring(lobBuf.length() > 0 ? 2 : 0));
									}
									if (configInfo.isEncode()) {
										strBuffer.append("<TableColumn>").append(TeavUtilFile.encodePassword(lobBuf.toString())).append("</TableColumn>");
									} else {
										// Hex text is appended without escaping; CLOB and scalar
										// text is escaped.
										strBuffer.append("<TableColumn>").append(lobBuf.toString()).append("</TableColumn>");
									}
									
									inStream.close();
								} else {
									strBuffer.append("<TableColumn>").append("</TableColumn>");
								}
							break;
						    					
						case Types.CLOB:
								Clob objClob = rs.getClob(columnCount);
								length = null != objClob ? objClob.length() : 0L;
								
								// Same CLOB range rule; the streamed text is escaped unless
								// encoding is on.
								if (length > 0 && length <= MigrationConstants.acceptedMaxLobLen) {
									reader = objClob.getCharacterStream();
									bufReader = new BufferedReader(reader);
									int charCount = 0;
									lobBuf.delete(0, lobBuf.length());
									while ((charCount = bufReader.read(bufChar)) != -1) {
										lobBuf.append(bufChar, 0, charCount);
									}
									if (configInfo.isEncode()) {
										strBuffer.append("<TableColumn>").append(TeavUtilFile.encodePassword(lobBuf.toString())).append("</TableColumn>");
									} else {
										strBuffer.append("<TableColumn>").append(DataObjectManager.escape(lobBuf.toString(), false)).append("</TableColumn>");
									}
									bufReader.close();
								} else {
									strBuffer.append("<TableColumn>").append("</TableColumn>");
								}
							break;

						default:
							// Type codes without their own case follow the same null, encode and
							// escape rules as the scalar group.
							objStr = rs.getString(columnCount);
							if (objStr != null) {
								if (configInfo.isEncode()) {
									strBuffer.append("<TableColumn>").append(TeavUtilFile.encodePassword(objStr)).append("</TableColumn>");
								} else {
									strBuffer.append("<TableColumn>").append(DataObjectManager.escape(objStr, false)).append("</TableColumn>");
								}
							} else {
								strBuffer.append("<TableColumn>").append("</TableColumn>");
							}
							break;
					}  
        	   
           			}
           		columnCount = 0;
           		rowCount++;
           		strBuffer.append("</TableRow>").append("\r");
           		// Printed only after every column succeeded. On an error the loop ends and nothing
           		// of that row is written.
           		writer.print(strBuffer);
           		status.setTotalCount(rowCount);
			    // bufferCount must be nonzero for this modulo.
			    if( rowCount %bufferCount==0){
	        	  notifyMonitorUpdate(configInfo,status,rowCount);
			    }	
           }
           status.setTotalCount(rowCount);
           status.setMigratedCount(rowCount);
           status.setState(MigrationStatus.SUCCESS);
       } catch (Exception ex) {
    	   Handler.handleException(logger, ex);
    	   if(status.getMigratedCount()>0) {
    	       status.setState(MigrationStatus.SUCCESS_HALF);
    	   }
    	   else {
    	       status.setState(MigrationStatus.FAILURE);    		
    	   }
    	   // As in the other common variants, the exception message is not stored in status on
    	   // this path.
    	   executeUtil.setHasError(true);
           String errorTactics = executeUtil.getProject().getConfigInfo().getMigErrorTactics();
           if("stop".equals(errorTactics)){
        	   throw new SQLException(ex.getMessage());
           }
       } catch (Error e) {
    	   Handler.handleError(logger, e);
			if(status.getMigratedCount()>0) {
				status.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				status.setState(MigrationStatus.FAILURE);
			}
			status.setMessage(status.getMessage() + " " + e.getMessage());
			executeUtil.setHasError(true);
			String errorTactics = executeUtil.getProject().getConfigInfo().getMigErrorTactics();
			if("stop".equals(errorTactics)){
				throw e;
			}
       } finally {
    	    notifyMonitorFinish(configInfo, status);
    	    // endTable runs even after a "stop" rethrow, and before the writer is closed below.
    	    endTable(writer);
		    // Closes the result set, the statement, the last BLOB stream and then the writer. The
		    // first failing close is logged and skips the rest.
		    try {
		    	 if(rs != null){
		    		 rs.close();
				     rs = null;
		    	 }
		    	 if(pstmt != null){
		    		 pstmt.close();
		    		 pstmt = null;
		    	 }

		    	 if(inStream != null){
		    		 inStream.close();
		    		 inStream = null;
		    	 }
		    	 if (null != writer) {
		 			writer.close();
		 			writer = null;
		 		 }
		     } catch (SQLException ex) {
		    	 Handler.handleException(logger, ex);
		     } catch (Exception ex) {
		    	 Handler.handleException(logger, ex);
		     }
       }
    }

   /**
    * Writes each result row as one CSV record through CsvWriter.writeRecord. Scalars are collected
    * as getString values, with null kept as null. CLOBs are streamed text, and BLOBs use the
    * chunked hex form; empty or oversized LOBs give "". The monitor gets no per-batch updates,
    * only the finish notice, and the writer is closed in finally.
    */
   public void commonTransfer(TableInfo tableInfo, MigrationStatus status, CsvWriter writer) throws SQLException {
		StringBuffer strBuffer = new StringBuffer("");
		
		String querySQL = transform.transformSQLQuery(tableInfo);
	
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(tableInfo,
					status, ExecuteUtil.TABLE_DATA_FETCH));
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		List<ColumnInfo> columnInfoList = tableInfo.getCheckedColumns();
		int columnCount = 0;
		int rowCount = 0;
		executeUtil.exportMessage(executeUtil.getMigTableDataMessage(
				tableInfo, status, ExecuteUtil.TABLE_DATA_PREPARE));

		try {
			pstmt = sourceConn.prepareStatement(querySQL);
			pstmt.setFetchSize(fetchSize);
			rs = pstmt.executeQuery();
			Reader reader = null;
			BufferedReader bufReader = null;

			// Declared as Object[] but filled with a String[] created on the first row, so the
			// String[] cast at writeRecord holds.
			Object[] strBuf = null;
			
			byte[] byteBuf = new byte [readBufSize];
			char[] charBuf = new char [readBufSize];

			long length = 0L;
			InputStream in = null;
			StringBuffer strBufferLob = new StringBuffer();
			
			// Type codes are computed once, with the same TIMESTAMP override as the other common
			// variants.
			int cNts = columnInfoList.size();
			int[] types = new int[cNts];
			String[] srcTypes = new String[cNts];
			ColumnInfo cInfos =null;
			int type = 0;
			for(int i = 0;i < cNts;i++){		 
	        	 cInfos = columnInfoList.get(i);
	        	 srcTypes[i] = cInfos.getSourceType();
	        	 
	        	 if(cInfos.getTargetType().indexOf("TIMESTAMP") != -1){
	 				type = Types.TIMESTAMP;
	 			}
	 			else{
	 				 type = Types.getType(cInfos.getTargetType());
	 			}
		         types[i] = type;
			}			
			
			while (rs.next()) {
				// Allocated once and reused for every row. Every branch below assigns its slot, so
				// no value carries over from the previous row.
				if(null == strBuf){
					strBuf = new String[columnInfoList.size()];
				}
				strBuffer.delete(0, strBuffer.length());
				// Reset before each row, so the first column read is index 1.
				columnCount = 0;
				for (ColumnInfo cInfo : columnInfoList) {
					columnCount++;
				
					type = types[columnCount-1];
					switch (type) {

					// Numeric, decimal, character, date-time, binary and XML values are all taken
					// as getString text. CsvWriter decides how they are quoted.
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
					case Types.XML:
						
						strBuf[columnCount-1]=   
								rs.getString(columnCount);
						break;								
							    	
					case Types.CLOB: // Clob
						
						Clob objClob = rs.getClob(columnCount);
						length = null != objClob ? objClob.length() : 0L;
						
						// Values outside 1..acceptedMaxLobLen, or a null Clob with length 0, store
						// "" in place of text.
						if (length > 0 && length <= MigrationConstants.acceptedMaxLobLen) {
						   reader = objClob.getCharacterStream();
						   bufReader = new BufferedReader(reader);		
						   strBufferLob.delete(0, strBufferLob.length());
							
						   // Each pass appends exactly the chars read, until read returns -1.
						   for(int chars = 0;(chars = bufReader.read(charBuf)) !=-1;) {						
							strBufferLob.append(charBuf,0,chars);
						   }	
					
						 strBuf[columnCount-1] = strBufferLob.toString();
						  					
						 bufReader.close();
						}else{
							strBuf[columnCount-1] = "";
						}
						
						break;

				    case Types.BLOB: // blob
						Blob objBlob = rs.getBlob(columnCount);
						length = null != objBlob ? objBlob.length() : 0L;
						
						
						// A null Blob gives length 0 and stores "", so it is never dereferenced.
						if (length > 0 && length <= MigrationConstants.acceptedMaxLobLen) {
							in = objBlob.getBinaryStream();
							int offSet = 0;
							strBufferLob.delete(0, strBufferLob.length());
							while ((offSet = in.read(byteBuf)) != -1) {	
								// Every chunk after the first loses its first two characters, as
								// in the other common variants.
								strBufferLob.append(hexPrintToString(byteBuf, offSet).substring(strBufferLob.length() > 0 ? 2 : 0));
	
							}
							
							strBuf[columnCount-1] = strBufferLob.toString();
										
							in.close();
						} else {
							strBuf[columnCount-1] = "";
						}
						break;				
					default:
						strBuf[columnCount-1] =   
							    rs.getString(columnCount);
						break;
					}
				}
				// One record per row; rowCount grows only after the record was handed to the
				// writer.
				writer.writeRecord((String[])strBuf);
				rowCount++;
				status.setTotalCount(rowCount);
				
			}
			// totalCount was already kept current per row; migratedCount and SUCCESS are set once
			// the loop ends.
			status.setMigratedCount(rowCount);
			status.setState(MigrationStatus.SUCCESS);
		} catch (IOException e) {
			Handler.handleException(logger, e);
			throw new SQLException(e.getMessage());
		} catch (SQLException ex) {
			Handler.handleException(logger, ex);
			if(status.getMigratedCount()>0) {
				status.setState(MigrationStatus.SUCCESS_HALF);
			}
			else {
				status.setState(MigrationStatus.FAILURE);
			}
			executeUtil.setHasError(true);
			String errorTactics = executeUtil.getProject().getConfigInfo().getMigErrorTactics();
			if("stop".equals(errorTactics)){
				throw ex;
			}
		}catch (Error e) {
    	    Handler.handleError(logger, e);
			if(status.getMigratedCount()>0) {
				status.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				status.setState(MigrationStatus.FAILURE);
			}
			status.setMessage(status.getMessage() + " " + e.getMessage());
			executeUtil.setHasError(true);
			String errorTactics = executeUtil.getProject().getConfigInfo().getMigErrorTactics();
			if("stop".equals(errorTactics)){
				throw e;
			}
    	}
		catch (Throwable e) {		
			e.printStackTrace();
			if(status.getMigratedCount()>0) {
				status.setState(MigrationStatus.SUCCESS_HALF);
			} else {
				status.setState(MigrationStatus.FAILURE);
			}
			status.setMessage(e.getMessage());
			executeUtil.setHasError(true);
		 } finally {
			// Reports completion, then closes the result set, the statement and the caller's
			// CsvWriter. The first failing close is logged and skips the rest.
			notifyMonitorFinish(configInfo, status);
			try {
				   if(rs != null){
					   rs.close();
				       rs = null;
				   	}
				    if(pstmt != null){
				       pstmt.close();
				       pstmt = null;
				   	}
				    
				    if (null != writer) {
				 			writer.close();
				 			writer = null;
				 		 }
				} catch (SQLException ex) {
					Handler.handleException(logger, ex);
				} catch (Exception ex) {
					Handler.handleException(logger, ex);
				}
			}
		}


   }
