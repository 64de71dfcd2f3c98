/*
 * A text field whose document rejects any insert that contains a non-digit, with int helpers for
 * setting and reading its value.
 */
package com.fenvevo.util.gui.framework.text;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * 只能输入数字的文本框。
 */
public class NumberTextField extends JTextField {

    private static final long serialVersionUID = 1L;

    public NumberTextField() {
        super();
        setDocument(new NumberDocument());
    }

    /**
     * setText replaces the text through the document, so a negative value such as -5 is rejected
     * by NumberDocument and leaves the field empty.
     */
    public void setText(int value) {
        setText(String.valueOf(value));
    }

    /**
     * 文本的整数值；为空或超出 int 范围时为 0。
     */
    public int intValue() {
        try {
            // Empty text throws here and yields 0, as does "99999999999", which is beyond the int
            // range.
            return Integer.parseInt(getText());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 只接受数字字符的文档 */
    private static class NumberDocument extends PlainDocument {

        private static final long serialVersionUID = 1L;

        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            if (str == null) {
                return;
            }
            for (int i = 0; i < str.length(); i++) {
                // A single bad character drops the whole insert: pasting "12a" adds nothing.
                if (!Character.isDigit(str.charAt(i))) {
                    return;
                }
            }
            super.insertString(offs, str, a);
        }
    }
}
