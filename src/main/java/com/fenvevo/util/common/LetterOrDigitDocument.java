/*
 * Swing document that drops any insert unless every character is an ASCII letter, digit,
 * underscore or in the given Unicode range; empty text passes.
 */
package com.fenvevo.util.common;

import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class LetterOrDigitDocument extends PlainDocument {

	private static final long serialVersionUID = -5828094274450291246L;

	@Override
	public void insertString(int offs, String str, AttributeSet a)
			throws BadLocationException {
		if (!Pattern.matches("[\\w[\u4e00-\u9fa5]]*", str)) {
			return;
		}
		super.insertString(offs, str, a);
	}

}
