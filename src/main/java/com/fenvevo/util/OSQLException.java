package com.fenvevo.util;

import com.fenvevo.anywhere.UniverLanguage;

import java.sql.SQLException;

/**
 * 带错误码的 SQL 异常。reason 是信息 key（如 OSCAR-00113），消息取其在 UniverLanguage 中的文字。
 */
public class OSQLException extends SQLException {

    private static final long serialVersionUID = 1L;

    public OSQLException(String reason, String sqlState, int vendorCode) {
        super(UniverLanguage.getString(reason), sqlState, vendorCode);
    }
}
