/*
 * Stand-in for the target database driver's client encoding (com.fenvevo.core.Encoding), as
 * BaseConnection.getEncoding() hands it out: the Java name of the connection's character set.
 */
package com.fenvevo.core;

public class Encoding {

    private final String encoding;

    public Encoding(String encoding) {
        this.encoding = encoding;
    }

    /** The Java charset name, e.g. "UTF-8" or "GBK". */
    public String getEncoding() {
        return encoding;
    }
}
