/*
 * Runs SQL text over a JDBC Connection supplied through setConn and turns the results into plain
 * Java values. sum and selectForStatement each create a Statement from the held connection, run
 * one query and close both the Statement and the ResultSet in finally. When no connection is set
 * they skip the query and return 0 or an empty list. An SQLException from a query is printed and
 * then rethrown. closeConn closes the connection and clears it, so later queries return those
 * empty defaults until setConn is called again.
 */
package com.fenvevo.ui.oem.dao;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class DataDAOImpl implements IDataDAO {

	private Connection conn = null;
	/**
	 * Metadata of the most recent selectForStatement result; each such call overwrites it.
	 */
	private ResultSetMetaData meta = null;

	public void closeConn() throws SQLException {
		if (conn != null) {
			conn.close();
			conn = null;
		}
	}

	public void setConn(Connection conn) {
		this.conn = conn;
	}

	public Connection getConn() {
		return conn;
	}

	public double sum(String sql) throws SQLException {
		double sum = 0;
		Statement s = null;
		ResultSet rs = null;
		try {
			s = getStatement();
			if (s != null) {
				rs = s.executeQuery(sql);
				while (rs.next()) {
					// Each row overwrites sum, so the first column of the last row is returned,
					// read as a long.
					sum = rs.getLong(1);
				}
			}

		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			closeStatementAndResultSet(s, rs);
		}
		return sum;
	}

	public List<List<Object>> selectForStatement(String sql)
			throws SQLException {
		List<List<Object>> list = new ArrayList<List<Object>>();
		Statement s = null;
		ResultSet rs = null;
		try {
			s = getStatement();
			if (s != null) {
				rs = s.executeQuery(sql);
				meta = rs.getMetaData();
				list = rsToList(rs, meta);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			closeStatementAndResultSet(s, rs);
		}
		return list;
	}

	private Statement getStatement() throws SQLException {
		Statement s = null;
		Connection conn = getConn();
		if (conn != null) {
			s = conn.createStatement();
		}
		return s;
	}

	/**
	 * Closes the ResultSet before its Statement; if that throws, both closes are tried again in
	 * reverse order and a second failure is only printed.
	 */
	private void closeStatementAndResultSet(Statement s, ResultSet rs) {
		try {
			closeResultSet(rs);
			closeStatement(s);
		} catch (SQLException e) {
			try {
				closeStatement(s);
				closeResultSet(rs);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}
	}

	private void closeResultSet(ResultSet rs) throws SQLException {
		if (rs != null) {
			rs.close();
		}
	}

	private void closeStatement(Statement s) throws SQLException {
		if (s != null) {
			s.close();
		}
	}

	private List<List<Object>> rsToList(ResultSet rs, ResultSetMetaData meta)
			throws SQLException {
		List<List<Object>> result = new ArrayList<List<Object>>();
		int columecount = meta.getColumnCount();
		String value = null;
		while (rs.next()) {
			List<Object> row = new ArrayList<Object>();
			for (int i = 1; i <= columecount; i++) {
				// Every column is read with getString, so callers receive String or null elements
				// and never numbers.
				value = rs.getString(i);
				if (value == null) {
					row.add(null);
				} else {
					row.add(value.equals("0E0") ? "0" : value);
				}
			}
			result.add(row);
		}
		return result;
	}

}
