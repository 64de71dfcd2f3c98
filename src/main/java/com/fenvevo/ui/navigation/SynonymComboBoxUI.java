/*
 * Combo-box look that installs SynonymComboBoxPopup as its drop-down and draws the arrow button
 * from the UIManager control colours with 3 px padding. It can also act as a list cell renderer:
 * it delegates to a DefaultListCellRenderer, then paints the selected row white on blue-grey and
 * other rows on white.
 */
package com.fenvevo.ui.navigation;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

public class SynonymComboBoxUI extends BasicComboBoxUI implements ListCellRenderer {
	/**
	 * Creates the JLabel for each cell; this class only recolours what it returns.
	 */
	private DefaultListCellRenderer defaultCellRenderer = new DefaultListCellRenderer();
	private Color bgColor = new Color(93, 123, 153);

	/**
	 * Called by BasicComboBoxUI when it installs, so every combo using this UI gets the custom
	 * popup.
	 */
	protected ComboPopup createPopup() {
		return new SynonymComboBoxPopup(comboBox);
	}

	protected JButton createArrowButton() {
		return new BasicArrowButton(
				BasicArrowButton.SOUTH,
				UIManager.getColor("control"), 
				UIManager.getColor("controlShadow"), 
				UIManager.getColor("controlDkShadow"),
				UIManager.getColor("controlLtHighlight"));
	}

	/**
	 * Runs after the base setup so that the empty border replaces any border set there; the null
	 * check covers a UI with no arrow button.
	 */
	public void configureArrowButton() {
		super.configureArrowButton();
		if (arrowButton != null) {
			arrowButton.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		}
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		// The cast holds because DefaultListCellRenderer is itself a JLabel.
		JLabel cell = (JLabel) defaultCellRenderer.getListCellRendererComponent(list, value, index, isSelected,
				cellHasFocus);
		if (isSelected) {
			cell.setBackground(bgColor);
			cell.setForeground(Color.WHITE);
		} else {
			// Unselected rows keep the foreground the delegate set and only get a white
			// background.
			cell.setBackground(Color.WHITE);
		}
		// The list's own selection colour is set on every render so that it matches the colour
		// painted on the cell.
		list.setSelectionBackground(bgColor);
		list.setBorder(null);
		return cell;
	}
}
