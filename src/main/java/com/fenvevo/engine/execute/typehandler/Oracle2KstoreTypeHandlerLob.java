/*
 * Copies one source row at a time into a target insert, choosing per column how to read the value
 * from the source ResultSet and how to bind it. A caller first runs preDealTypesOnLob or
 * preDealTypesOnCommon. Either one fills the caller's types array from each ColumnInfo and stores
 * the source type names in sourceTypes. The matching dealRowOnLobReal or dealRowOnCommon then
 * reads both by column position. The LOB path writes into an ImportHandler and returns false when
 * previewPass rejects a BLOB or CLOB. The common path binds a PreparedStatement and returns the
 * row's error messages, or null when there are none.
 */
package com.fenvevo.engine.execute.typehandler;

import com.fenvevo.core.BaseConnection;
import com.fenvevo.core.ImportHandler;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConfigInfo;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.Types;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.tools.ant.util.ReaderInputStream;

public class Oracle2KstoreTypeHandlerLob extends AbstractTypeHandlerLob {
	/**
	 * Source type names from the last preDeal call, one per column in list order. The row methods
	 * read entry index-1 to tell VARCHAR, LONG and XMLTYPE sources apart when the target code is
	 * CLOB.
	 */
	private String[] sourceTypes;
	public Oracle2KstoreTypeHandlerLob( BaseConnection oscarConnection,ConfigInfo configInfo) {
		super(oscarConnection,configInfo);
	}

	/**
	 * Fills types in place, so the array must be at least as long as columnInfoList. The order of
	 * the tests sets precedence: a target name containing TIMESTAMP, then an INTERVAL DAY target
	 * with precision above 6, then source BFILE or LONG RAW ignoring case, and otherwise
	 * Types.getType of the target name. An INTERVAL DAY column with precision 6, or with the
	 * default -1, falls through to Types.getType; precision 7 gives INTERVALDAY.
	 */
	public void preDealTypesOnLob(List<ColumnInfo> columnInfoList, int[] types) {
		int size = columnInfoList.size();
		sourceTypes = new String[size];
		for(int i =0;i<size;i++) {
			ColumnInfo columnInfo = columnInfoList.get(i);
			if(columnInfo.getTargetType().indexOf("TIMESTAMP")!=-1) {
				types[i]=Types.TIMESTAMP;
				
			} else if(columnInfo.getTargetType().indexOf("INTERVAL")!=-1&&columnInfo.getTargetType().indexOf("DAY")!=-1&&columnInfo.getPrecision()>6) {
				types[i]=Types.INTERVALDAY;
				
			} else if(columnInfo.getSourceType().equalsIgnoreCase("BFILE")) {
				types[i]=Types.BFILE;
			} else if(columnInfo.getSourceType().equalsIgnoreCase("LONG RAW")) {
				types[i]=Types.LONGRAW;
			} else {
				types[i]=Types.getType(columnInfoList.get(i).getTargetType());
			}
			sourceTypes[i]=columnInfo.getSourceType();
		}
		if(configInfo.getCharSet().equals("UTF8")) {
			
		}
	}

	/**
	 * Walks columns 1 to types.length, pairing JDBC's 1-based index with types[index-1]. Null
	 * source values are mostly left unbound; only a LONG source whose stream is null gets setNull.
	 * The first BLOB or CLOB rejected by previewPass returns false and leaves later columns unset.
	 * Otherwise the method returns true.
	 */
	@Override
	public boolean dealRowOnLobReal(ImportHandler importHandler, int[] types, ResultSet sourceData)
			throws SQLException, IOException {
		
		int columnCount = types.length;
		for (int index = 1; index <= columnCount; index++) {
			switch (types[index-1]) {
			case Types.DATE:
			case Types.TIME:
				String sday = sourceData.getString(index);
				// Date and time text starting with 0000 is dropped the same way a null is.
				if(sday!=null&&!sday.startsWith("0000")) {
					importHandler.setString(index, sday);
				}
				break;
			case Types.BINARY:
			case Types.VARBINARY:
				byte[] tib = sourceData.getBytes(index);
				if(tib!=null) {
					// BINARY and VARBINARY are sent as text through
					// ConvertUtil.convertToOSCARString, while LONGVARBINARY below keeps the raw
					// bytes.
					importHandler.setString(index, ConvertUtil.convertToOSCARString(tib));
				}
				break;
			case Types.LONGVARBINARY:
				byte[] dx = sourceData.getBytes(index);
				if(dx!=null) {
					importHandler.setBytes(index, dx);
				}
				break;
			case Types.BLOB:
				Blob blob = sourceData.getBlob(index);
				if (blob != null) {
					if(!previewPass(blob)) {
						return false;
					}
					importHandler.setBinaryStream(index,blob.getBinaryStream());
				}
				break;
			case Types.CLOB:
				// A CLOB target code whose source is not CLOB or NCLOB is handled by source name.
				// VARCHAR is tested before LONG, so a source named LONG VARCHAR is read as a plain
				// string. A name matching none of VARCHAR, LONG or XMLTYPE binds nothing.
				if (!sourceTypes[index-1].toUpperCase().equals("CLOB") &&!sourceTypes[index-1].toUpperCase().equals("NCLOB")) {
					if(sourceTypes[index-1].toUpperCase().contains("VARCHAR")) {
						String value = sourceData.getString(index);
						if (value != null) {
							importHandler.setString(index, value);
						}
					}else if(sourceTypes[index-1].toUpperCase().contains("LONG")){

						// LONG text is copied in 1000-char chunks into a temporary CLOB on
						// targetConn. The writer is flushed before setClob so the CLOB holds every
						// chunk. The finally block closes the writer and the reader even when a
						// read or write fails.
						Clob s=targetConn.createTempClob(true, 0);
						Writer wr =s.setCharacterStream(1);
						Reader r = null;
						try {
							r = sourceData.getCharacterStream(index);
							if (r == null) {
								importHandler.setNull(index, java.sql.Types.CLOB);
							} else {
								char[] buff = new char[1000];
								int len = 0;
								while ((len = r.read(buff)) >= 0) {
									wr.write(buff, 0, len);
								}
								wr.flush();
								importHandler.setClob(index, s);
							}
						} finally {
							if(wr!=null) {
								wr.close();
							}
							if (r != null) {
								r.close();
							}
						}
					}else if(sourceTypes[index-1].toUpperCase().contains("XMLTYPE")){
						String value = sourceData.getString(index);
						if(value!=null) {
							importHandler.setString(index, value);
						}
					}
				} else {
					Clob clob = sourceData.getClob(index);
					if (clob != null) {
						if(!previewPass(clob)) {
							return false;
						}
						// ReaderInputStream turns the CLOB's characters into bytes in the target
						// connection's encoding, and those bytes are sent as an ASCII stream.
						importHandler.setAsciiStream(index, new ReaderInputStream(clob.getCharacterStream(), importHandler.getConnection().getEncoding()
								.getEncoding()));
					}
					
				}
				break;
			case Types.XML:
				String str = sourceData.getString(index);
				if (str != null) {
					importHandler.setString(index, str);
				}
				break;
			// BFILE
			case Types.BFILE:
			    InputStream is=sourceData.getBinaryStream(index) ;
			    if(is!=null) {
				    importHandler.setBinaryStream(index,is);
				    is.close();
			    }
				break;
			// LONG RAW
			case Types.LONGRAW:
			    InputStream isr=sourceData.getBinaryStream(index) ;
			    if(isr!=null) {
				    importHandler.setBinaryStream(index,isr);
				    isr.close();
			    }
				break;
			default:
				// Every other code, TIMESTAMP and numeric types included, is passed as the
				// source's string form.
				String objString = sourceData.getString(index);
				if (objString != null) {
					importHandler.setString(index, objString);
				}
			}
		}
		return true;
	}

	/**
	 * Same mapping as preDealTypesOnLob, but without the INTERVAL DAY rule. Those columns get
	 * Types.getType of their target name.
	 */
	public void preDealTypesOnCommon(List<ColumnInfo> columnInfoList, int[] types) {
		int size = columnInfoList.size();
		sourceTypes = new String[size];
		for(int i =0;i<size;i++) {
			ColumnInfo columnInfo = columnInfoList.get(i);
			if(columnInfo.getTargetType().indexOf("TIMESTAMP")!=-1) {
				types[i]=Types.TIMESTAMP;
				
			} else if(columnInfo.getSourceType().equalsIgnoreCase("BFILE")) {
				types[i]=Types.BFILE;
			} else if(columnInfo.getSourceType().equalsIgnoreCase("LONG RAW")) {
				types[i]=Types.LONGRAW;
			} else {
				types[i]=Types.getType(columnInfoList.get(i).getTargetType());
			}
			sourceTypes[i]=columnInfo.getSourceType();
		}
	}

	/**
	 * Binds each column of the current row to control at the same 1-based index. Unlike the LOB
	 * path, many null values are bound explicitly with setNull or setString. An error message does
	 * not stop the loop, so later columns are still bound.
	 */
	public Set<String> dealRowOnCommon(int[] types, ResultSet sourceData, PreparedStatement control)
			throws SQLException, IOException {

		Timestamp ts =null;
		Time ti = null;

		String str = null;
		Clob clob = null;
		Blob blob = null;

		Set<String> exceptionSet=null;
		int columnCount = types.length;

		for (int index = 1; index <= columnCount; index++) {
			String errorMessage = null;
			switch (types[index - 1]) {

			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
				 str = sourceData.getString(index);
				control.setString(index,str);
				break;

			case Types.BIGINT:
				// getLong yields 0 for SQL NULL, so wasNull decides whether a typed NULL is bound.
				long lv = sourceData.getLong(index);
				if (sourceData.wasNull()) control.setNull(index, java.sql.Types.BIGINT);
				else control.setLong(index, lv);
				break;

			case Types.FLOAT:
			case Types.DOUBLE:
			case Types.DECIMAL:
				control.setString(index,sourceData.getString(index));
				break;
			case Types.DATE:
				str = sourceData.getString(index);
				// A zero-year date is sent as NULL, with DATE as the SQL type.
				if(null!=str&&!str.startsWith("0000"))
				control.setString(index, sourceData.getString(index));
				else
				control.setNull(index,java.sql.Types.DATE);	
				break;
			case Types.TIME:
				// TIME and TIMESTAMP are bound as typed values read with getTime and getTimestamp,
				// not as text.
				ti = sourceData.getTime(index);

				control.setTime(index,ti);
				break;

			case Types.TIMESTAMP:
				ts = sourceData.getTimestamp(index);
				control.setTimestamp(index, ts);
				break;

			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				control.setString(index, sourceData.getString(index));
				break;

			case Types.BINARY:
			case Types.LONGVARBINARY:
				control.setBytes(index, sourceData.getBytes(index));
				break;
			case Types.BLOB:
				
				blob =sourceData.getBlob(index);
				  
				if (blob != null) {
					long l =blob.length();
					// LOBs longer than 4294800000 are not sent; the column is set to null
					// instead.
					if(l>4294800000L) {
						errorMessage ="the lob size exceeds the max lob size"; 
						control.setNull(index, java.sql.Types.BLOB);
					}else {
						InputStream is = blob.getBinaryStream();
						// The BLOB length is passed with the stream, which gives the statement the
						// number of bytes to read.
						control.setBinaryStream(index, is, (int) l);
					}
				}else {
					control.setNull(index, java.sql.Types.BLOB);
				}
				break;
			case Types.CLOB:		
				
				// Here any source name containing CLOB, so both CLOB and NCLOB, takes the LOB
				// branch. The LOB path instead compares exact names.
				if (!sourceTypes[index-1].toUpperCase().contains("CLOB")) {
					if(sourceTypes[index-1].toUpperCase().contains("VARCHAR")) {
						control.setString(index,sourceData.getString(index));
					}else if(sourceTypes[index-1].toUpperCase().contains("LONG")){
						Reader r = null;
						// Builds the same temporary CLOB copy as the LOB path, with chunked
						// writes, flush before setClob, and closing in finally.
						Clob s=targetConn.createTempClob(true, 0);
						Writer wr =s.setCharacterStream(1);
						try {
							r = sourceData.getCharacterStream(index);
							if (r == null) {
								control.setNull(index, java.sql.Types.CLOB);
							} else {
								char[] buff = new char[1000];
								int len = 0;
								while ((len = r.read(buff)) >= 0) {
									wr.write(buff, 0, len);
								}
								wr.flush();
								control.setClob(index, s);
							}
						} finally {
							if(wr!=null) {
								wr.close();
							}
							if (r != null) {
								r.close();
							}
						}
					}else if(sourceTypes[index-1].toUpperCase().contains("XMLTYPE")){
						str = sourceData.getString(index);
						if(null!=str)
							control.setString(index, str);
					}
				} else {
					clob = sourceData.getClob(index);
					if (clob != null) {
						long l =clob.length();
						// CLOBs use the same size limit as BLOBs: the column is bound as NULL and
						// a message is recorded.
						if(l>4294800000L) {
							errorMessage ="the lob size exceeds the max lob size"; 
							control.setNull(index, java.sql.Types.CLOB);
						}else {
							Reader r = clob.getCharacterStream();
							control.setCharacterStream(index, r, (int) l);
						}
					} else {
						control.setNull(index, java.sql.Types.CLOB);
					}

				}
				break;
			
			// BFILE
			case Types.BFILE:				
			    InputStream is=sourceData.getBinaryStream(index) ;
			    if(is!=null) {
			        control.setBinaryStream(index,is);
			    }
				break;
				
			// LONG RAW
			case Types.LONGRAW:				
			    InputStream isr= sourceData.getBinaryStream(index) ;
			    if(isr!=null) {
			        control.setBinaryStream(index,isr);
			    }
				break;
			case Types.XML:

				// An XMLTYPE source binds only non-null strings. Any other source binds whatever
				// getString returned.
				if(sourceTypes[index-1].equalsIgnoreCase("XMLTYPE")) {
					str = sourceData.getString(index);
					if(str!=null) {
						control.setString(index, str);
					}
				} else {
					control.setString(index,sourceData.getString(index));
				}
				break;
			default:
				control.setString(index, sourceData.getString(index));
				break;
			}	

			// Messages are collected in a HashSet, so two oversized LOBs in one row produce a
			// single entry.
			if (errorMessage != null) {
				if (exceptionSet == null) {
					exceptionSet = new HashSet<String>();
				}
				exceptionSet.add(errorMessage);
			}
		}
		return exceptionSet;
	
	
}

}
