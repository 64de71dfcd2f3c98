/*
 * Cell editor for whole numbers: the right-aligned field accepts only digits up to a length limit,
 * and GenericEditor then builds the column's type from the text.
 */
package com.fenvevo.ui.navigation.tableModel.common;

import javax.swing.JTextField;

public class NumberEditor extends GenericEditor {
	private static final long serialVersionUID = 1L;

	public NumberEditor() {
		((JTextField)getComponent()).setHorizontalAlignment(JTextField.RIGHT);
		((JTextField)getComponent()).setDocument(new DigitsDocument());
	}
	public NumberEditor(int maxLength) {
		((JTextField)getComponent()).setHorizontalAlignment(JTextField.RIGHT);
		((JTextField)getComponent()).setDocument(new DigitsDocument(maxLength));
	}
}
