/*
 * Command for operator type 1 in the factory. Its convert hook only has the page controller fetch
 * all columns. Its migrate and reverseEngineering hooks are empty, so no engine is built and no
 * background thread is started.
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
 * 只包含对象的**迁**移操作
 */
public class CreateMigrationCmd extends BaseMigrationCmd {

    public CreateMigrationCmd(MigrationParameter parameter) throws XPathParseException, XPathEvalException, NavException,
            EOFException, ParseException, IOException, SQLException,
            ModifyException {
        super(parameter);
    }

    @Override
    protected void convert() {
        pageController.fetchAllColumns();
    }

    @Override
    protected void migrate() {
    }

    @Override
    protected void reverseEngineering(MigrationParameter parameter) {
    }


}
