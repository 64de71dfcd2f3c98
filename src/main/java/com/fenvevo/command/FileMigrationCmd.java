/*
 * Abstract base for commands that move data to or from files. It adds nothing to BaseMigrationCmd,
 * and FileOutMigrationCmd extends it for database-to-file export.
 */
package com.fenvevo.command;

import com.ximpleware.EOFException;
import com.ximpleware.ModifyException;
import com.ximpleware.NavException;
import com.ximpleware.ParseException;
import com.ximpleware.XPathEvalException;
import com.ximpleware.XPathParseException;

import java.io.IOException;
import java.sql.SQLException;

/**
 * 对xml文件进行**迁**移操作
 */
public abstract class FileMigrationCmd extends BaseMigrationCmd {

    public FileMigrationCmd(MigrationParameter parameter)
            throws XPathParseException, XPathEvalException, NavException,
            EOFException, ParseException, IOException, SQLException,
            ModifyException {
        super(parameter);
    }

}
