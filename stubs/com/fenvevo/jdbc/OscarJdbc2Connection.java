/*
 * Stand-in for the target database driver's connection (com.fenvevo.jdbc.OscarJdbc2Connection),
 * the type the console casts to for getVersion() and the migration tool casts to BaseConnection.
 * It wraps a PostgreSQL connection: statements pass through OscarStatements, which rewrites the
 * few target-only statements PostgreSQL rejects (see translate) and hands out the target's date
 * type. On first use of a database it applies targetdb/info_schem.sql (the INFO_SCHEM catalog).
 */
package com.fenvevo.jdbc;

import com.fenvevo.core.BaseConnection;
import com.fenvevo.core.Encoding;
import com.fenvevo.core.ImportHandler;
import com.fenvevo.util.VersionConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OscarJdbc2Connection implements BaseConnection {

    static final String SETUP_SCRIPT = "/targetdb/info_schem.sql";

    private static final Pattern SET_OR_SHOW =
            Pattern.compile("(?is)^\\s*(SET|SHOW)\\s+([A-Za-z_][A-Za-z0-9_]*)(.*)$");
    private static final Pattern SET_VALUE = Pattern.compile("(?is)^\\s*(=|TO\\b)\\s*(.*?)\\s*;?\\s*$");
    private static final Pattern CHECKPOINT = Pattern.compile("(?is)^\\s*ALTER\\s+SYSTEM\\s+CHECKPOINT\\s*;?\\s*$");
    private static final Pattern SEQUENCE_READ = Pattern.compile("(?is)^\\s*select\\s+((?:initvalue|lastvalue|increment"
            + "|minvalue|maxvalue|cache|cycle|iscalled)(?:\\s*,\\s*(?:initvalue|lastvalue|increment|minvalue|maxvalue|cache"
            + "|cycle|iscalled))*)\\s+from\\s+(\\S+)\\s*;?\\s*$");
    private static final Pattern CREATE_TABLE = Pattern.compile(
            "(?is)^(\\s*CREATE\\s+)(TABLE\\s.*\\))(\\s+TABLESPACE\\s+\\S+)?\\s+(NO)?LOGGING\\b(.*)$");
    private static final Pattern AUTO_INCREMENT = Pattern.compile("(?i)(?<![\"\\w])AUTO_INCREMENT(?![\"\\w])");
    private static final Pattern CREATE_INDEX = Pattern.compile(
            "(?is)^(\\s*CREATE\\s+(?:UNIQUE\\s+)?INDEX\\s+)(?:\"(?:[^\"]|\"\")+\"|\\w+)\\.(.*)$");
    private static final Pattern ALTER_TABLE = Pattern.compile(
            "(?is)^\\s*ALTER\\s+TABLE\\s.*(\\sADD\\s+CONSTRAINT\\s.*|\\sLOGGING\\s*;?\\s*)$");
    private static final Pattern ENABLE_CLAUSE = Pattern.compile("(?is)\\s+ENABLE(\\s+VALIDATE)?\\s*;?\\s*$");
    private static final Pattern DISABLE_CLAUSE = Pattern.compile("(?is)\\s+(DISABLE|NOVALIDATE|DISABLE\\s+NOVALIDATE)\\s*;?\\s*$");
    private static final Set<String> ALTER_TABLE_WORDS = new HashSet<String>(java.util.Arrays.asList("ALTER", "TABLE",
            "ADD", "CONSTRAINT", "CHECK", "FOREIGN", "KEY", "REFERENCES", "UNIQUE", "PRIMARY", "ON", "DELETE", "UPDATE",
            "CASCADE", "RESTRICT", "SET", "NULL", "DEFAULT", "NO", "ACTION", "DEFERRABLE", "NOT", "INITIALLY",
            "DEFERRED", "IMMEDIATE", "ENABLE", "DISABLE", "VALIDATE", "NOVALIDATE", "USING", "INDEX", "LOGGING",
            "NOLOGGING", "DROP", "COLUMN", "ALL", "ONLY", "IF", "EXISTS", "MODIFY", "TYPE", "AUTO_INCREMENT", "VALID"));
    private static final Pattern BARE_FROM = Pattern.compile("(?is)^(\\s*select\\s+(?:count\\s*\\(\\s*\\*\\s*\\)|\\*)\\s+from\\s+)"
            + "([A-Za-z_][\\w$#]*)\\.([A-Za-z_][\\w$#]*)(\\s*(?:where\\s.*)?;?\\s*)$");
    private static final Pattern CREATE_VIEW = Pattern.compile("(?is)^(\\s*CREATE\\s+(?:OR\\s+REPLACE\\s+)?VIEW\\s)(.*)$");
    /** PostgreSQL's reserved words (all keywords but the unreserved ones), read from the server. */
    private static final Set<String> SQL_WORDS = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private static final Pattern CREATE_SCHEMA = Pattern.compile("(?is)^\\s*CREATE\\s+SCHEMA\\s+([A-Za-z_][\\w$#]*)\\s*;?\\s*$");
    private static final Pattern LOGGING =
            Pattern.compile("(?is)^\\s*(ALTER\\s+TABLE\\s+.+?)\\s+(NO)?LOGGING\\s*;?\\s*$");
    private static final Pattern TABLE_DDL = Pattern.compile("(?is)^\\s*(CREATE|ALTER)\\s[^(]*?\\bTABLE\\s");
    private static final Pattern TYPE_LENGTH = Pattern.compile(
            "(?i)(?<![\"\\w.])(BLOB|CLOB|BINARY|VARBINARY|TINYINT)\\s*\\(\\s*\\d+\\s*\\)");

    private final Connection pg;
    private final Encoding encoding;
    private final Set<String> pgSettings = new HashSet<String>();
    private final String serverVersion;

    public OscarJdbc2Connection(Connection pg, String charSet) throws SQLException {
        this.pg = pg;
        this.encoding = new Encoding(charSet == null ? "UTF-8" : Charset.forName(charSet).name());
        this.serverVersion = pg.getMetaData().getDatabaseProductVersion();
        applySetup();
        try (Statement st = pg.createStatement()) {
            // INFO_SCHEM objects are found unqualified (dual, SYS_GET_*DEF, version()) before
            // PostgreSQL's own catalog, and so are the target's type names (info_types).
            st.execute("SET search_path TO \"$user\", public, info_schem, info_types, pg_catalog");
            try (ResultSet rs = st.executeQuery("select name from pg_settings")) {
                while (rs.next()) {
                    pgSettings.add(rs.getString(1).toLowerCase(Locale.ROOT));
                }
            }
            if (SQL_WORDS.isEmpty()) {
                try (ResultSet rs = st.executeQuery("select upper(word) from pg_get_keywords() where catcode <> 'U'")) {
                    while (rs.next()) {
                        SQL_WORDS.add(rs.getString(1));
                    }
                }
            }
        }
    }

    /** Applies the setup script once per version of it: its hash is kept as the schema comment. */
    private void applySetup() throws SQLException {
        String script;
        try (InputStream in = OscarJdbc2Connection.class.getResourceAsStream(SETUP_SCRIPT)) {
            if (in == null) {
                throw new SQLException("Setup script " + SETUP_SCRIPT + " is not on the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            script = out.toString(StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new SQLException(e);
        }
        String mark = "stand-in catalog " + Integer.toHexString(script.hashCode());
        String check = "select obj_description(oid, 'pg_namespace') from pg_namespace where nspname = 'info_schem'";
        try (Statement st = pg.createStatement()) {
            if (mark.equals(firstString(st, check))) {
                return;
            }
            boolean autoCommit = pg.getAutoCommit();
            pg.setAutoCommit(false);
            try {
                st.execute("select pg_advisory_xact_lock(20031)");
                if (!mark.equals(firstString(st, check))) {
                    st.execute(script);
                    st.execute("COMMENT ON SCHEMA info_schem IS '" + mark + "'");
                }
                pg.commit();
            } catch (SQLException e) {
                pg.rollback();
                throw e;
            } finally {
                pg.setAutoCommit(autoCommit);
            }
        }
    }

    private static String firstString(Statement st, String sql) throws SQLException {
        try (ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /**
     * Target-only statements PostgreSQL rejects, in PostgreSQL's words: a SET or SHOW of a
     * parameter PostgreSQL doesn't have works on the session setting "target.<name>" (defaults come
     * from the setup script; SHOW answers one column "setting"), a SELECT of the target's
     * sequence columns from a sequence reads INFO_SCHEM.SYS_SEQUENCE, ALTER SYSTEM CHECKPOINT is
     * CHECKPOINT, ALTER TABLE ... LOGGING / NOLOGGING is SET LOGGED / SET UNLOGGED, CREATE TABLE
     * ... NOLOGGING is CREATE UNLOGGED TABLE (LOGGING is the default), a column's AUTO_INCREMENT is
     * GENERATED BY DEFAULT AS IDENTITY, and CREATE INDEX names the index without its schema (it
     * goes into its table's schema). In ALTER TABLE ... ADD CONSTRAINT / LOGGING, names written
     * without quotes are the target's upper-case names (outside CHECK expressions), ENABLE
     * [VALIDATE] at the end is dropped and DISABLE / NOVALIDATE is NOT VALID; so are the bare
     * names of CREATE SCHEMA name, of "select * | count(*) from schema.table [where ...]" and of
     * CREATE [OR REPLACE] VIEW (where function names and the types of :: casts stay as written).
     * In CREATE / ALTER TABLE a length after BLOB, CLOB, BINARY, VARBINARY or TINYINT is left out
     * (these are domains of the setup script, which take none). Everything else goes through
     * unchanged.
     */
    String translate(String sql) {
        if (sql == null) {
            return null;
        }
        if (TABLE_DDL.matcher(sql).lookingAt()) {
            sql = TYPE_LENGTH.matcher(sql).replaceAll("$1");
        }
        Matcher m = SET_OR_SHOW.matcher(sql);
        if (m.matches() && !pgSettings.contains(m.group(2).toLowerCase(Locale.ROOT))
                && !m.group(2).equalsIgnoreCase("ALL") && !m.group(2).equalsIgnoreCase("SESSION")
                && !m.group(2).equalsIgnoreCase("LOCAL") && !m.group(2).equalsIgnoreCase("TRANSACTION")
                && !m.group(2).equalsIgnoreCase("CONSTRAINTS") && !m.group(2).equalsIgnoreCase("ROLE")
                && !m.group(2).equalsIgnoreCase("TIME")) {
            String name = "target." + m.group(2).toLowerCase(Locale.ROOT);
            if (m.group(1).equalsIgnoreCase("SHOW")) {
                return "SELECT current_setting('" + name + "') AS setting";
            }
            Matcher v = SET_VALUE.matcher(m.group(3));
            if (v.matches()) {
                return "SET " + name + " TO " + v.group(2);
            }
        }
        m = SEQUENCE_READ.matcher(sql);
        if (m.matches()) {
            return "SELECT " + m.group(1) + " FROM info_schem.sys_sequence WHERE oid = '"
                    + m.group(2).replace("'", "''") + "'::regclass";
        }
        if (CHECKPOINT.matcher(sql).matches()) {
            return "CHECKPOINT";
        }
        m = CREATE_TABLE.matcher(sql);
        if (m.matches()) {
            String create = m.group(1) + (m.group(4) == null ? "" : "UNLOGGED ") + m.group(2)
                    + (m.group(3) == null ? "" : m.group(3)) + m.group(5);
            return AUTO_INCREMENT.matcher(create).replaceAll("GENERATED BY DEFAULT AS IDENTITY");
        }
        m = CREATE_INDEX.matcher(sql);
        if (m.matches()) {
            return m.group(1) + m.group(2);
        }
        m = CREATE_SCHEMA.matcher(sql);
        if (m.matches()) {
            return "CREATE SCHEMA \"" + m.group(1).toUpperCase(Locale.ROOT) + '"';
        }
        m = BARE_FROM.matcher(sql);
        if (m.matches() && !m.group(2).equalsIgnoreCase("info_schem") && !m.group(2).equalsIgnoreCase("pg_catalog")
                && !m.group(2).equalsIgnoreCase("information_schema")) {
            return m.group(1) + '"' + m.group(2).toUpperCase(Locale.ROOT) + "\".\"" + m.group(3).toUpperCase(Locale.ROOT)
                    + '"' + m.group(4);
        }
        m = CREATE_VIEW.matcher(sql);
        if (m.matches()) {
            return m.group(1) + foldNames(m.group(2));
        }
        if (ALTER_TABLE.matcher(sql).matches()) {
            sql = foldNames(sql);
            sql = ENABLE_CLAUSE.matcher(sql).replaceFirst("");
            sql = DISABLE_CLAUSE.matcher(sql).replaceFirst(" NOT VALID");
        }
        m = LOGGING.matcher(sql);
        if (m.matches()) {
            return m.group(1) + (m.group(2) == null ? " SET LOGGED" : " SET UNLOGGED");
        }
        return sql;
    }

    /**
     * Quotes the bare names of an ALTER TABLE or CREATE VIEW statement in upper case, as the
     * target folds them; keywords, quoted names, literals, numbers, function names (a word right
     * before "("), cast types (right after "::") and the expression of a CHECK stay as written.
     */
    private static String foldNames(String sql) {
        StringBuilder out = new StringBuilder(sql.length() + 16);
        int depth = 0;
        int checkDepth = -1;
        String lastWord = "";
        int i = 0;
        while (i < sql.length()) {
            char c = sql.charAt(i);
            if (c == '"' || c == '\'') {
                int end = i + 1;
                while (end < sql.length()) {
                    if (sql.charAt(end) == c) {
                        if (end + 1 < sql.length() && sql.charAt(end + 1) == c) {
                            end += 2;
                            continue;
                        }
                        break;
                    }
                    end++;
                }
                end = Math.min(end + 1, sql.length());
                out.append(sql, i, end);
                i = end;
            } else if (Character.isDigit(c)) {
                int end = i + 1;
                while (end < sql.length() && (Character.isLetterOrDigit(sql.charAt(end)) || sql.charAt(end) == '.')) {
                    end++;
                }
                out.append(sql, i, end);
                i = end;
            } else if (Character.isLetter(c) || c == '_') {
                int end = i + 1;
                while (end < sql.length() && (Character.isLetterOrDigit(sql.charAt(end)) || sql.charAt(end) == '_'
                        || sql.charAt(end) == '$' || sql.charAt(end) == '#')) {
                    end++;
                }
                String word = sql.substring(i, end);
                String upper = word.toUpperCase(Locale.ROOT);
                if (checkDepth >= 0 || ALTER_TABLE_WORDS.contains(upper) || SQL_WORDS.contains(upper)
                        || (end < sql.length() && (sql.charAt(end) == '(' || sql.charAt(end) == '\''))
                        || (i >= 2 && sql.startsWith("::", i - 2))) {
                    out.append(word);
                } else {
                    out.append('"').append(upper).append('"');
                }
                lastWord = upper;
                i = end;
            } else {
                if (c == '(') {
                    if (checkDepth < 0 && lastWord.equals("CHECK")) {
                        checkDepth = depth;
                    }
                    depth++;
                } else if (c == ')') {
                    depth--;
                    if (depth == checkDepth) {
                        checkDepth = -1;
                    }
                }
                if (!Character.isWhitespace(c)) {
                    lastWord = "";
                }
                out.append(c);
                i++;
            }
        }
        return out.toString();
    }

    /** The database server's version, as read when the connection was opened. */
    public VersionConfig getVersion() {
        return new VersionConfig(serverVersion);
    }

    Connection getPgConnection() {
        return pg;
    }

    public ImportHandler createImportHandler(String schema, String table) throws SQLException {
        return new OscarImportHandler(this, schema, table);
    }

    public OSCARTransfer getTransfer() throws SQLException {
        return new OSCARTransfer(this);
    }

    public Clob createTempClob(boolean cache, int duration) throws SQLException {
        return new OscarClob();
    }

    public Encoding getEncoding() {
        return encoding;
    }

    // ---- java.sql.Connection, handed on to PostgreSQL ----

    public Statement createStatement() throws SQLException {
        return OscarStatements.wrap(this, pg.createStatement(), Statement.class);
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException {
        return OscarStatements.wrap(this, pg.prepareStatement(translate(sql)), PreparedStatement.class);
    }

    public CallableStatement prepareCall(String sql) throws SQLException {
        return OscarStatements.wrap(this, pg.prepareCall(translate(sql)), CallableStatement.class);
    }

    public String nativeSQL(String sql) throws SQLException {
        return pg.nativeSQL(translate(sql));
    }

    public void setAutoCommit(boolean autoCommit) throws SQLException {
        pg.setAutoCommit(autoCommit);
    }

    public boolean getAutoCommit() throws SQLException {
        return pg.getAutoCommit();
    }

    public void commit() throws SQLException {
        pg.commit();
    }

    public void rollback() throws SQLException {
        pg.rollback();
    }

    public void close() throws SQLException {
        pg.close();
    }

    public boolean isClosed() throws SQLException {
        return pg.isClosed();
    }

    public DatabaseMetaData getMetaData() throws SQLException {
        return OscarStatements.wrap(this, pg.getMetaData(), DatabaseMetaData.class);
    }

    public void setReadOnly(boolean readOnly) throws SQLException {
        pg.setReadOnly(readOnly);
    }

    public boolean isReadOnly() throws SQLException {
        return pg.isReadOnly();
    }

    public void setCatalog(String catalog) throws SQLException {
        pg.setCatalog(catalog);
    }

    public String getCatalog() throws SQLException {
        return pg.getCatalog();
    }

    public void setTransactionIsolation(int level) throws SQLException {
        pg.setTransactionIsolation(level);
    }

    public int getTransactionIsolation() throws SQLException {
        return pg.getTransactionIsolation();
    }

    public SQLWarning getWarnings() throws SQLException {
        return pg.getWarnings();
    }

    public void clearWarnings() throws SQLException {
        pg.clearWarnings();
    }

    public Statement createStatement(int type, int concurrency) throws SQLException {
        return OscarStatements.wrap(this, pg.createStatement(type, concurrency), Statement.class);
    }

    public PreparedStatement prepareStatement(String sql, int type, int concurrency) throws SQLException {
        return OscarStatements.wrap(this, pg.prepareStatement(translate(sql), type, concurrency),
                PreparedStatement.class);
    }

    public CallableStatement prepareCall(String sql, int type, int concurrency) throws SQLException {
        return OscarStatements.wrap(this, pg.prepareCall(translate(sql), type, concurrency), CallableStatement.class);
    }

    public Map<String, Class<?>> getTypeMap() throws SQLException {
        return pg.getTypeMap();
    }

    public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
        pg.setTypeMap(map);
    }

    public void setHoldability(int holdability) throws SQLException {
        pg.setHoldability(holdability);
    }

    public int getHoldability() throws SQLException {
        return pg.getHoldability();
    }

    public Savepoint setSavepoint() throws SQLException {
        return pg.setSavepoint();
    }

    public Savepoint setSavepoint(String name) throws SQLException {
        return pg.setSavepoint(name);
    }

    public void rollback(Savepoint savepoint) throws SQLException {
        pg.rollback(savepoint);
    }

    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        pg.releaseSavepoint(savepoint);
    }

    public Statement createStatement(int type, int concurrency, int holdability) throws SQLException {
        return OscarStatements.wrap(this, pg.createStatement(type, concurrency, holdability), Statement.class);
    }

    public PreparedStatement prepareStatement(String sql, int type, int concurrency, int holdability)
            throws SQLException {
        return OscarStatements.wrap(this, pg.prepareStatement(translate(sql), type, concurrency, holdability),
                PreparedStatement.class);
    }

    public CallableStatement prepareCall(String sql, int type, int concurrency, int holdability)
            throws SQLException {
        return OscarStatements.wrap(this, pg.prepareCall(translate(sql), type, concurrency, holdability),
                CallableStatement.class);
    }

    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
        return OscarStatements.wrap(this, pg.prepareStatement(translate(sql), autoGeneratedKeys),
                PreparedStatement.class);
    }

    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
        return OscarStatements.wrap(this, pg.prepareStatement(translate(sql), columnIndexes),
                PreparedStatement.class);
    }

    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
        return OscarStatements.wrap(this, pg.prepareStatement(translate(sql), columnNames),
                PreparedStatement.class);
    }

    public Clob createClob() throws SQLException {
        return new OscarClob();
    }

    public Blob createBlob() throws SQLException {
        return pg.createBlob();
    }

    public NClob createNClob() throws SQLException {
        return pg.createNClob();
    }

    public SQLXML createSQLXML() throws SQLException {
        return pg.createSQLXML();
    }

    public boolean isValid(int timeout) throws SQLException {
        return pg.isValid(timeout);
    }

    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        pg.setClientInfo(name, value);
    }

    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        pg.setClientInfo(properties);
    }

    public String getClientInfo(String name) throws SQLException {
        return pg.getClientInfo(name);
    }

    public Properties getClientInfo() throws SQLException {
        return pg.getClientInfo();
    }

    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        return pg.createArrayOf(typeName, elements);
    }

    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        return pg.createStruct(typeName, attributes);
    }

    public void setSchema(String schema) throws SQLException {
        pg.setSchema(schema);
    }

    public String getSchema() throws SQLException {
        return pg.getSchema();
    }

    public void abort(Executor executor) throws SQLException {
        pg.abort(executor);
    }

    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
        pg.setNetworkTimeout(executor, milliseconds);
    }

    public int getNetworkTimeout() throws SQLException {
        return pg.getNetworkTimeout();
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        return iface.isInstance(this) ? iface.cast(this) : pg.unwrap(iface);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this) || pg.isWrapperFor(iface);
    }
}
