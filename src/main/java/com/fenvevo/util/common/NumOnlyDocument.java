/*
 * Swing document that inserts text only when the whole inserted string parses as an int.
 */
package com.fenvevo.util.common;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class NumOnlyDocument extends PlainDocument {

	private static final long serialVersionUID = -2580488078979567651L;

	@Override
	public void insertString(int offs, String str, AttributeSet a)
			throws BadLocationException {
		try {
			// So "-5" passes, while empty text, "1a" or 9999999999 (beyond int range) are dropped.
			Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return;
		}
		super.insertString(offs, str, a);
	}

}
