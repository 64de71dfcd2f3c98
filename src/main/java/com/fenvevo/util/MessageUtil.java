/*
 * Looks up message text through UniverLanguage by a string or numeric id and fills in up to three
 * string arguments with MessageFormat. The int overloads turn the id into its decimal string
 * first, so msg(42, "x") and msg("42", "x") read the same entry.
 */
package com.fenvevo.util;

import com.fenvevo.anywhere.UniverLanguage;

import java.text.MessageFormat;

/** 
 * <p>Title: MessageUtil</p> 
 * <p>Description: MessageUtil.java</p> 
 */
public class MessageUtil {
    /**
     * MessageFormat treats {0}, {1}… as placeholders and single quotes as escapes. A literal
     * apostrophe in the resource text must be written as two.
     */
    protected static String msg(String messageId, String arg0) {
        // Lookup and formatting happen on every call; nothing is cached.
        String message = UniverLanguage.getString(messageId);
        return MessageFormat.format(message, arg0);
    }

    protected static String msg(String messageId, String arg0, String arg1) {
        String message = UniverLanguage.getString(messageId);
        // arg0 fills {0} and arg1 fills {1}; a {2} in the text has no argument here and stays as
        // written.
        return MessageFormat.format(message, arg0, arg1);
    }

    protected static String msg(String messageId, String arg0, String arg1,
            String arg2) {
        String message = UniverLanguage.getString(messageId);
        return MessageFormat.format(message, arg0, arg1, arg2);
    }

    /**
     * Returned as looked up; any placeholders stay unformatted.
     */
    protected static String msg(int messageId) {
        // With no MessageFormat pass, a doubled apostrophe in the text comes back doubled.
        return UniverLanguage.getString(Integer.toString(messageId));
    }

    protected static String msg(int messageId, String arg0) {
        String message = UniverLanguage.getString(Integer.toString(messageId));
        return MessageFormat.format(message, arg0);
    }

    protected static String msg(int messageId, String arg0, String arg1) {
        String message = UniverLanguage.getString(Integer.toString(messageId));
        return MessageFormat.format(message, arg0, arg1);
    }

    protected static String msg(int messageId, String arg0, String arg1,
            String arg2) {
        // The key has no padding, so id 7 looks up "7", not "007".
        String message = UniverLanguage.getString(Integer.toString(messageId));
        return MessageFormat.format(message, arg0, arg1, arg2);
    }
}
