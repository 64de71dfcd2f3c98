/*
 * Part of the stand-in for the target database's JDBC driver: the temporary CLOB that
 * BaseConnection.createTempClob hands out, and the CLOB read back from a text column. The text is
 * held in memory until a statement or the bulk loader takes it.
 */
package com.fenvevo.jdbc;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.SQLException;

class OscarClob implements Clob {

    private final StringBuilder text;

    OscarClob() {
        this("");
    }

    OscarClob(String text) {
        this.text = new StringBuilder(text);
    }

    public long length() {
        return text.length();
    }

    public String getSubString(long pos, int length) throws SQLException {
        int from = (int) pos - 1;
        if (from < 0 || from > text.length()) {
            throw new SQLException("Position " + pos + " is outside the CLOB");
        }
        return text.substring(from, Math.min(text.length(), from + length));
    }

    public Reader getCharacterStream() {
        return new StringReader(text.toString());
    }

    public Reader getCharacterStream(long pos, long length) throws SQLException {
        return new StringReader(getSubString(pos, (int) length));
    }

    public InputStream getAsciiStream() {
        return new ByteArrayInputStream(text.toString().getBytes(StandardCharsets.US_ASCII));
    }

    public long position(String searchstr, long start) {
        int i = text.indexOf(searchstr, (int) start - 1);
        return i < 0 ? -1 : i + 1;
    }

    public long position(Clob searchstr, long start) throws SQLException {
        return position(searchstr.getSubString(1, (int) searchstr.length()), start);
    }

    public int setString(long pos, String str) throws SQLException {
        return setString(pos, str, 0, str.length());
    }

    public int setString(long pos, String str, int offset, int len) throws SQLException {
        int from = (int) pos - 1;
        if (from < 0 || from > text.length()) {
            throw new SQLException("Position " + pos + " is outside the CLOB");
        }
        String part = str.substring(offset, offset + len);
        text.replace(from, Math.min(text.length(), from + len), part);
        return len;
    }

    public OutputStream setAsciiStream(long pos) throws SQLException {
        final Writer w = setCharacterStream(pos);
        return new OutputStream() {
            public void write(int b) throws java.io.IOException {
                w.write(b & 0x7f);
            }
        };
    }

    public Writer setCharacterStream(final long pos) throws SQLException {
        if (pos < 1 || pos - 1 > text.length()) {
            throw new SQLException("Position " + pos + " is outside the CLOB");
        }
        return new Writer() {
            private int at = (int) pos - 1;

            public void write(char[] cbuf, int off, int len) {
                text.replace(at, Math.min(text.length(), at + len), new String(cbuf, off, len));
                at += len;
            }

            public void flush() {
            }

            public void close() {
            }
        };
    }

    /**
     * A negative len fails here with StringIndexOutOfBoundsException from setLength, whereas
     * java.sql.Clob specifies SQLException when len is less than 0.
     */
    public void truncate(long len) {
        text.setLength((int) len);
    }

    /**
     * This free only empties the text and the CLOB stays usable, whereas the java.sql.Clob
     * contract has every method other than free throw SQLException once it has been called.
     */
    public void free() {
        text.setLength(0);
    }

    public String toString() {
        return text.toString();
    }
}
