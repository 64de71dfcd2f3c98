/*
 * Stand-in for the target database driver's bulk loader (com.fenvevo.core.ImportHandler): rows
 * are built column by column (1-based, in the column order), ended with endRow(), buffered and
 * written to the table by execute(). Implemented by com.fenvevo.jdbc.OscarImportHandler with
 * PostgreSQL's COPY.
 */
package com.fenvevo.core;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

public interface ImportHandler {

    void beginRow() throws SQLException;

    void endRow() throws SQLException;

    void setString(int index, String value) throws SQLException;

    void setBytes(int index, byte[] value) throws SQLException;

    void setInt(int index, int value) throws SQLException;

    void setDate(int index, Date value) throws SQLException;

    void setTime(int index, Time value) throws SQLException;

    void setTimestamp(int index, Timestamp value) throws SQLException;

    void setNull(int index) throws SQLException;

    void setNull(int index, int sqlType) throws SQLException;

    void setBlob(int index, Blob value) throws SQLException;

    void setClob(int index, Clob value) throws SQLException;

    void setBinaryStream(int index, InputStream value) throws SQLException;

    void setAsciiStream(int index, InputStream value) throws SQLException;

    /** A load hint such as "(TABLOCK)" or "(TABLOCK,KEEPIDENTITY)". */
    void setHintParam(String hint);

    /** Buffer size in megabytes. */
    void setBufferSize(int megabytes);

    /** true: a full buffer is written to the table at once; false: rows wait for execute(). */
    void setBufferProcessMode(boolean flushWhenFull);

    /** Target column names joined by commas, e.g. "A,B," (a trailing comma is allowed). */
    void setColumnOrder(String columns) throws SQLException;

    /** Writes the buffered rows to the table. */
    void execute() throws SQLException;

    /** Rows written to the table so far by this loader. */
    int getUpdateCount();

    BaseConnection getConnection();

    void close() throws SQLException;
}
