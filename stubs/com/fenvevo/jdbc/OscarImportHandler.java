/*
 * Stand-in for the target database driver's bulk loader (com.fenvevo.jdbc.OscarImportHandler,
 * the driver's core.ImportHandler). Rows are kept as PostgreSQL COPY text and written with COPY
 * ... FROM STDIN through the PostgreSQL driver's CopyManager. Values of a bytea column (or of a
 * domain over bytea: BLOB, BINARY, VARBINARY) are binary (bytes, streams, BLOBs, or "0x<hex>"
 * or "0X<hex>" text); values of other columns are text, bytes being decoded in the connection's character set. The batch window (first and last row number of the
 * rows not yet written) is what the executors log when a row or a write fails.
 */
package com.fenvevo.jdbc;

import com.fenvevo.core.BaseConnection;
import com.fenvevo.core.ImportHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.postgresql.PGConnection;

public class OscarImportHandler implements ImportHandler {

    private final OscarJdbc2Connection conn;
    private final String qualifiedName;
    private final List<String> tableColumns = new ArrayList<String>();
    private final List<Boolean> tableBinary = new ArrayList<Boolean>();
    private List<String> columns;
    private List<Boolean> binary;

    private String[] row;
    private final StringBuilder buffer = new StringBuilder();
    private int bufferedRows;
    private int endedRows;
    private int writtenRows;
    private int batchFirst = 1;
    private boolean batchDone;

    private long bufferChars = 10L * 1024 * 1024;
    private boolean flushWhenFull;
    private String hint = "";

    OscarImportHandler(OscarJdbc2Connection conn, String schema, String table) throws SQLException {
        this.conn = conn;
        this.qualifiedName = quote(schema) + "." + quote(table);
        String sql = "select a.attname, coalesce(nullif(t.typbasetype, 0), t.oid) = 'pg_catalog.bytea'::regtype"
                + " from pg_catalog.pg_attribute a"
                + " join pg_catalog.pg_type t on t.oid = a.atttypid"
                + " where a.attrelid = to_regclass(?) and a.attnum > 0 and not a.attisdropped order by a.attnum";
        try (PreparedStatement ps = conn.getPgConnection().prepareStatement(sql)) {
            ps.setString(1, qualifiedName);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    tableColumns.add(rs.getString(1));
                    tableBinary.add(rs.getBoolean(2));
                }
            }
        }
        if (tableColumns.isEmpty()) {
            throw new SQLException("Table " + qualifiedName + " does not exist");
        }
        columns = tableColumns;
        binary = tableBinary;
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    public void setColumnOrder(String order) throws SQLException {
        List<String> names = new ArrayList<String>();
        List<Boolean> bin = new ArrayList<Boolean>();
        for (String name : order.split(",")) {
            name = name.trim();
            if (name.isEmpty()) {
                continue;
            }
            int at = tableColumns.indexOf(name);
            if (at < 0) {
                throw new SQLException("Column " + name + " is not in " + qualifiedName);
            }
            names.add(name);
            bin.add(tableBinary.get(at));
        }
        columns = names;
        binary = bin;
        row = null;
    }

    public void setHintParam(String hint) {
        this.hint = hint == null ? "" : hint;
    }

    public void setBufferSize(int megabytes) {
        this.bufferChars = Math.max(1, megabytes) * 1024L * 1024L;
    }

    public void setBufferProcessMode(boolean flushWhenFull) {
        this.flushWhenFull = flushWhenFull;
    }

    public void beginRow() {
        startRow();
    }

    private void startRow() {
        if (batchDone) {
            batchFirst = endedRows + 1;
            batchDone = false;
        }
        row = new String[columns.size()];
    }

    private void put(int index, String copyText) throws SQLException {
        if (row == null) {
            startRow();
        }
        if (index < 1 || index > row.length) {
            throw new SQLException("Column index " + index + " is outside 1.." + row.length);
        }
        row[index - 1] = copyText;
    }

    private void putText(int index, String value) throws SQLException {
        if (value == null) {
            put(index, null);
            return;
        }
        StringBuilder sb = new StringBuilder(value.length() + 8);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default: sb.append(c);
            }
        }
        put(index, sb.toString());
    }

    private void putBytes(int index, byte[] value) throws SQLException {
        if (value == null) {
            put(index, null);
        } else if (isBinary(index)) {
            StringBuilder sb = new StringBuilder(3 + value.length * 2).append("\\\\x");
            for (byte b : value) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            put(index, sb.toString());
        } else {
            putText(index, new String(value, Charset.forName(conn.getEncoding().getEncoding())));
        }
    }

    private boolean isBinary(int index) throws SQLException {
        if (index < 1 || index > binary.size()) {
            throw new SQLException("Column index " + index + " is outside 1.." + binary.size());
        }
        return binary.get(index - 1);
    }

    public void setString(int index, String value) throws SQLException {
        if (value != null && value.regionMatches(true, 0, "0x", 0, 2) && isBinary(index)) {
            putBytes(index, OSCARTransfer.hexToBytes(value.substring(2)));
        } else {
            putText(index, value);
        }
    }

    public void setBytes(int index, byte[] value) throws SQLException {
        putBytes(index, value);
    }

    public void setInt(int index, int value) throws SQLException {
        put(index, Integer.toString(value));
    }

    public void setDate(int index, Date value) throws SQLException {
        putText(index, value == null ? null : value.toString());
    }

    public void setTime(int index, Time value) throws SQLException {
        putText(index, value == null ? null : value.toString());
    }

    public void setTimestamp(int index, Timestamp value) throws SQLException {
        putText(index, value == null ? null : value.toString());
    }

    public void setNull(int index) throws SQLException {
        put(index, null);
    }

    public void setNull(int index, int sqlType) throws SQLException {
        put(index, null);
    }

    public void setBlob(int index, Blob value) throws SQLException {
        putBytes(index, value == null ? null : readAll(value.getBinaryStream()));
    }

    public void setClob(int index, Clob value) throws SQLException {
        putText(index, value == null ? null : value.getSubString(1, (int) value.length()));
    }

    public void setBinaryStream(int index, InputStream value) throws SQLException {
        putBytes(index, readAll(value));
    }

    public void setAsciiStream(int index, InputStream value) throws SQLException {
        putBytes(index, readAll(value));
    }

    private static byte[] readAll(InputStream in) throws SQLException {
        if (in == null) {
            return null;
        }
        try {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new SQLException(e);
        }
    }

    public void endRow() throws SQLException {
        if (row == null) {
            startRow();
        }
        for (int i = 0; i < row.length; i++) {
            if (i > 0) {
                buffer.append('\t');
            }
            buffer.append(row[i] == null ? "\\N" : row[i]);
        }
        buffer.append('\n');
        row = null;
        bufferedRows++;
        endedRows++;
        if (flushWhenFull && buffer.length() >= bufferChars) {
            execute();
        }
    }

    public void execute() throws SQLException {
        if (bufferedRows == 0) {
            return;
        }
        StringBuilder copy = new StringBuilder("COPY ").append(qualifiedName).append(" (");
        for (int i = 0; i < columns.size(); i++) {
            copy.append(i == 0 ? "" : ", ").append(quote(columns.get(i)));
        }
        copy.append(") FROM STDIN");
        try {
            if (hint.toUpperCase().contains("TABLOCK") && !conn.getAutoCommit()) {
                // held until the caller commits
                try (Statement st = conn.getPgConnection().createStatement()) {
                    st.execute("LOCK TABLE " + qualifiedName + " IN SHARE ROW EXCLUSIVE MODE");
                }
            }
            long copied = conn.getPgConnection().unwrap(PGConnection.class).getCopyAPI()
                    .copyIn(copy.toString(), new StringReader(buffer.toString()));
            writtenRows += (int) copied;
        } catch (IOException e) {
            throw new SQLException(e);
        } finally {
            buffer.setLength(0);
            bufferedRows = 0;
            batchDone = true;
        }
    }

    public int getUpdateCount() {
        return writtenRows;
    }

    public int getBatchRowsOffset() {
        return batchFirst;
    }

    public int getBatchRowsEnd() {
        return endedRows + (row != null ? 1 : 0);
    }

    public BaseConnection getConnection() {
        return conn;
    }

    public void close() {
        buffer.setLength(0);
        bufferedRows = 0;
        row = null;
    }
}
