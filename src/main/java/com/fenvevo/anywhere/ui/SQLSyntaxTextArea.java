/*
 * Gives an RSyntaxTextArea that highlights SQL from the moment it is built, because the
 * constructor switches the editing style away from the default.
 */
package com.fenvevo.anywhere.ui;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;

/**
 * 按 SQL 语法着色的文本编辑区。
 */
public class SQLSyntaxTextArea extends RSyntaxTextArea {

    private static final long serialVersionUID = 1L;

    public SQLSyntaxTextArea() {
        super();
        setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_SQL);
    }
}
