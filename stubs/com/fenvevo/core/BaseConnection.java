/*
 * Stand-in for the target database driver's connection type (com.fenvevo.core.BaseConnection):
 * the migration executors cast the driver's connection to it for the bulk loader, the row
 * transfer and temporary CLOBs. Implemented by com.fenvevo.jdbc.OscarJdbc2Connection over
 * PostgreSQL.
 */
package com.fenvevo.core;

import com.fenvevo.jdbc.OSCARTransfer;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;

public interface BaseConnection extends Connection {

    /** A bulk loader into schema.table (names as stored, not quoted). */
    ImportHandler createImportHandler(String schema, String table) throws SQLException;

    /** A row transfer that inserts Object[] rows in batches. */
    OSCARTransfer getTransfer() throws SQLException;

    /** An empty CLOB held on the client until it is handed to a statement or loader. */
    Clob createTempClob(boolean cache, int duration) throws SQLException;

    /** The character set the client encodes text with. */
    Encoding getEncoding();
}
