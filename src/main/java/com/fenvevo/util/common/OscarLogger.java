/*
 * A log4j Logger subclass whose constructor only passes the logger name up.
 */
package com.fenvevo.util.common;

import org.apache.log4j.Logger;

public class OscarLogger extends Logger {

    protected OscarLogger(String name)
    {
		super(name);
    }

}
