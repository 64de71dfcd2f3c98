/*
 * Swing table model that pages rows from an open JDBC ResultSet into memory. The constructor reads
 * column labels and types, moves the cursor to the first row and loads up to 100 rows. fetchMore
 * then loads further rows on demand, and each row is stored as a map from zero-based column index
 * to a display value. Once the cursor runs out, the result set and its statement are closed. Cells
 * are read-only and share one JIDE cell style.
 */
package com.fenvevo.ui.navigation.tableModel;

import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.StyleModel;
import com.fenvevo.util.DatabaseUtil;
import com.fenvevo.util.MigrationConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class QueryResultTableModel extends DefaultTableModel implements StyleModel {
	private static final long serialVersionUID = 5235894787L;

	private CellStyle cellStyle = new CellStyle();

	private ResultSet rs;

	/**
	 * Requested size of the first fetch; init clamps negative values and values above
	 * FIRST_FETCH_SIZE to FIRST_FETCH_SIZE.
	 */
	private int fetchCount;

	private String[] columnNames;

	private static final int FIRST_FETCH_SIZE = 100;

	/**
	 * True while the cursor sits on a row that has not yet been copied into dataVector.
	 */
	private boolean canFetchMore = true;

	protected int readBufSize = 4000;

	private Integer[] columnTypes;

	int length;

	public boolean isExporting = false;

	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public QueryResultTableModel(ResultSet rs,int fetchCount) throws SQLException,
			IOException {
		
		this.fetchCount=fetchCount;
		this.rs = rs;
		init();
		
	}

	@SuppressWarnings("unchecked")
	private void init() throws SQLException,
			IOException {

		ResultSetMetaData rsmd = rs.getMetaData();
		length = rsmd.getColumnCount();
		columnNames=new String[length];
		columnTypes=new Integer[length];
		for (int i = 0; i < length; i++) {
			columnNames[i] = rsmd.getColumnLabel(i + 1);
			columnTypes[i] = Integer.valueOf(rsmd.getColumnType(i + 1));
		}

		dataVector = new Vector();

		// Advances to the first row, because fetchOne expects the cursor to be on the row it
		// copies.
		boolean hasMoreData = rs.next();
		if (!hasMoreData) {
			canFetchMore = false;
			releaseResultSet();
			return;
		}

		// The first fetch is limited to FIRST_FETCH_SIZE rows
		int firstFetch = fetchCount;
		// For example, a fetchCount of 500 or -1 loads 100 rows, 20 loads 20, and 0 loads none.
		if (firstFetch>FIRST_FETCH_SIZE || firstFetch<0) {
			firstFetch=FIRST_FETCH_SIZE;
		}
		
		
		fetchMore(firstFetch);
		
	}

	@SuppressWarnings("unchecked")
	public void fetchMore(int maxRows) throws SQLException,IOException {
		
		// A negative maxRows reads until the result set is exhausted; a positive one stops after
		// that many rows, or sooner if the rows run out.
		if (maxRows==0) {
			return;
		}
		
		int n=0;
		// The do-while copies the current row before it tests canFetchMore, so a call only makes
		// sense while isCanFetchMore is true.
		do {
			fetchOne();
			n++;
			if (maxRows<0) {
				continue;
			}
			if (n>=maxRows) {
				break;
			}
		}
		while (canFetchMore);
		
		if (!this.canFetchMore) {
			releaseResultSet();
		}
	}

	@SuppressWarnings("unchecked")
	private void fetchOne() throws SQLException,
			IOException {

		Map<Integer, Object> rowData = getValueData();
		fetchRow(rowData);
		// Moves the cursor on after the copy, so canFetchMore tells whether another row is
		// waiting.
		canFetchMore = rs.next();

	}

	@SuppressWarnings("unchecked")
	private void fetchRow(Map<Integer, Object> rowData) {
		this.fetchMoreRow(getRowCount(), rowData);
	}

	@SuppressWarnings("unchecked")
	private void fetchMoreRow(int startrow, Map<Integer, Object> vec) {

		((Vector) dataVector).insertElementAt(vec, startrow);
		fireTableRowsInserted(startrow, startrow);
	}

	public int getRowCount() {
		return dataVector.size();
	}

	@SuppressWarnings("unchecked")
	private Map<Integer, Object> getValueData() throws SQLException,
			IOException {
		if (rs == null) {
			return null;
		}

		Map<Integer, Object> rowData = null;
		String str = null;
		Reader r = null;
		BufferedReader br = null;
		Blob blob = null;
		long blobLen = 0;
		InputStream is = null;
		Clob clob = null;
		long clobLen = 0;
		rowData = new HashMap<Integer, Object>();
		StringBuffer sb = new StringBuffer();
		char[] buf = new char[readBufSize];

		byte[] buf2 = new byte[readBufSize];
		int read = 0;

		for (int i = 0; i < this.columnNames.length; i++) {
			Object ob = rs.getObject(i + 1);
			if (ob == null) {
				rowData.put(i, null);
			} else if (this.columnTypes[i] == Types.BINARY
					|| this.columnTypes[i] == Types.VARBINARY) {
				byte[] byteArray = rs.getBytes(i + 1);
				str = DatabaseUtil.toOSCARString(byteArray);
				rowData.put(i, str);
			} else if (this.columnTypes[i] == Types.CLOB) {
				clob = rs.getClob(i + 1);
				clobLen = clob == null ? 0 : clob.length();
				// Only LOBs whose length is from 1 up to MigrationConstants.acceptedMaxLobLen are
				// read; empty or larger LOBs show a placeholder instead.
				if (clobLen > 0 && clobLen <= MigrationConstants.acceptedMaxLobLen) {

					r = clob.getCharacterStream();
					br = new BufferedReader(r);
					sb.delete(0, sb.length());

					while ((read = br.read(buf)) != -1) {

						sb.append(buf, 0, read);
					}
					str = sb.toString();
					rowData.put(i, str);
					br.close();
				} else {
					rowData.put(i, "<CLOB>");
				}
			} else if (this.columnTypes[i] == Types.BLOB) {

				blob = rs.getBlob(i + 1);
				blobLen = blob == null ? 0 : blob.length();
				if (blobLen > 0 && blobLen <= MigrationConstants.acceptedMaxLobLen) {

					is = blob.getBinaryStream();
					sb.delete(0, sb.length());
					while ((read = is.read(buf2)) != -1) {
						// Each chunk comes back with a 0X prefix. substring(2) drops that prefix
						// for every chunk after the first, so the text starts with a single 0X.
						sb.append(this.hexPrintToString(buf2, read).substring(sb.length() == 0 ? 0 : 2));
					}
					str = sb.toString();
					rowData.put(i, str);

					is.close();
				} else {
					rowData.put(i, "<BLOB>");
				}

			} else if (this.columnTypes[i] == Types.BIT) {
				str = rs.getString(i + 1);
				rowData.put(i, str);
			} else if (columnTypes[i] == Types.TIMESTAMP
					|| columnTypes[i] == Types.DATE
					|| columnTypes[i] == Types.TIME
					|| this.columnNames[i].equalsIgnoreCase("DATE_PART")) {
				// Date and time columns, and any column labelled DATE_PART, are kept in the
				// driver's string form.
				str = rs.getString(i + 1);
				rowData.put(i, str);
			} else {
				rowData.put(i, ob);
			}
		}

		return rowData;

	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * With no rows loaded, this returns null for any indices; otherwise row must be below
	 * getRowCount.
	 */
	public Object getValueAt(int row, int column) {
		if (this.dataVector.size() <= 0)  
			return null;
		Map<Integer, Object> rowData = (Map<Integer, Object>) dataVector
				.elementAt(row);
		return rowData.get(column);
	}

	public Map<Integer, Object> getRowData(int row) {
		if (this.dataVector.size() <= 0)  
			return null;
		Map<Integer, Object> rowData = (Map<Integer, Object>) dataVector
				.get(row);
		
		return rowData;
	}

	/**
	 * Nothing is stored; the call only notifies listeners that the cell changed.
	 */
	public void setValueAt(Object value, int row, int column) {

		
		fireTableCellUpdated(row, column);
	}

	public CellStyle getCellStyleAt(int row, int column) {

		return cellStyle;
	}

	public boolean isCellStyleOn() {

		return true;
	}

	public void releaseResultSet()
	{
		if (this.rs!=null) {
			try {
				// The statement is fetched before the close, because JDBC does not allow calls on
				// a closed ResultSet.
				Statement stmt = this.rs.getStatement();
				this.rs.close();
				if (stmt!=null) {
					stmt.close();
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	public boolean isCanFetchMore() {
		return canFetchMore;
	}

	/**
	 * Writes the first length bytes of b as lowercase hex after 0X; for example, bytes 0x1A and
	 * 0xFF with length 2 give 0X1aff.
	 */
	public String hexPrintToString(byte[] b, int length) {

		StringBuffer sbPrint = new StringBuffer("0X");
		char ch1 = '0';
		char ch2 = '0';
		char fd = 0;
		for (int i = 0; i < length; i++) {
			// Masking with 0X0F after the shift keeps the nibble in the range 0-15 even for
			// negative bytes, so 0xFF gives f rather than a sign-extended value.
			fd = (char) ((b[i] >> 4) & 0X0F);
			if (fd <= 9) {
				ch1 = (char) (fd + 48);
			} else {
				ch1 = (char) (fd - 10 + 97);
			}
			fd = (char) (b[i] & 0X0F);
			if (fd <= 9) {
				ch2 = (char) (fd + 48);
			} else {
				ch2 = (char) (fd - 10 + 97);
			}

			sbPrint.append(ch1);
			sbPrint.append(ch2);
		}
		return sbPrint.toString();
	}

}
