/*
 * Stand-in for the target database driver's row transfer (com.fenvevo.jdbc.OSCARTransfer): the
 * executors name the table and its column types, add rows as Object[] and send them in batches.
 * Values come as literal text: a value in single quotes is a quoted literal (the quotes are
 * taken off), binary columns take "0x<hex>" text or bytes, LOBs are read whole. Rows are inserted
 * with a batched INSERT on the stand-in PostgreSQL database.
 */
package com.fenvevo.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OSCARTransfer {

    private final OscarJdbc2Connection conn;
    private String table;
    private String[] columnTypes;
    private final List<Object[]> rows = new ArrayList<Object[]>();

    OSCARTransfer(OscarJdbc2Connection conn) {
        this.conn = conn;
    }

    /** table is "schema"."name" as SQL text; the types are the target's, in column order. */
    public void setColumnType(String table, String[] columnTypes) {
        this.table = table;
        this.columnTypes = columnTypes.clone();
        rows.clear();
    }

    /** Keeps a copy of the row: callers refill the same array for the next one. */
    public void addRow(Object[] row) throws SQLException {
        if (table == null) {
            throw new SQLException("setColumnType must name the table before rows are added");
        }
        if (row.length != columnTypes.length) {
            throw new SQLException("Row has " + row.length + " values for " + columnTypes.length + " columns");
        }
        rows.add(row.clone());
    }

    /** Inserts the rows added since the last call; returns how many. */
    public int executeTransfer() throws SQLException {
        if (rows.isEmpty()) {
            return 0;
        }
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(table).append(" VALUES (");
        for (int i = 0; i < columnTypes.length; i++) {
            sql.append(i == 0 ? "?" : ", ?");
        }
        sql.append(')');
        int count = rows.size();
        try (PreparedStatement ps = conn.getPgConnection().prepareStatement(sql.toString())) {
            for (Object[] row : rows) {
                for (int i = 0; i < row.length; i++) {
                    bind(ps, i + 1, row[i], columnTypes[i]);
                }
                ps.addBatch();
            }
            ps.executeBatch();
        } finally {
            rows.clear();
        }
        return count;
    }

    public void close() {
        rows.clear();
    }

    static boolean isBinaryType(String type) {
        String t = type == null ? "" : type.toUpperCase(Locale.ROOT);
        return t.contains("BLOB") || t.contains("BINARY") || t.contains("RAW") || t.contains("BYTEA")
                || t.contains("IMAGE");
    }

    private static void bind(PreparedStatement ps, int index, Object value, String type) throws SQLException {
        if (value == null) {
            ps.setNull(index, Types.OTHER);
        } else if (value instanceof byte[]) {
            ps.setBytes(index, (byte[]) value);
        } else if (value instanceof Blob) {
            bind(ps, index, ((Blob) value).getBinaryStream(), type);
        } else if (value instanceof Clob) {
            Clob clob = (Clob) value;
            ps.setObject(index, clob.getSubString(1, (int) clob.length()), Types.OTHER);
        } else if (value instanceof Reader) {
            StringWriter w = new StringWriter();
            try {
                ((Reader) value).transferTo(w);
            } catch (IOException e) {
                throw new SQLException(e);
            }
            ps.setObject(index, w.toString(), Types.OTHER);
        } else if (value instanceof InputStream) {
            try {
                ps.setBytes(index, ((InputStream) value).readAllBytes());
            } catch (IOException e) {
                throw new SQLException(e);
            }
        } else if (value instanceof String) {
            String s = (String) value;
            if (s.length() >= 2 && s.startsWith("'") && s.endsWith("'")) {
                s = s.substring(1, s.length() - 1);
            }
            if (isBinaryType(type) && s.regionMatches(true, 0, "0x", 0, 2)) {
                ps.setBytes(index, hexToBytes(s.substring(2)));
            } else {
                ps.setObject(index, s, Types.OTHER);
            }
        } else {
            ps.setObject(index, value);
        }
    }

    static byte[] hexToBytes(String hex) throws SQLException {
        if (hex.length() % 2 != 0) {
            throw new SQLException("Odd number of hex digits");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new SQLException("Not a hex digit in " + hex);
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
