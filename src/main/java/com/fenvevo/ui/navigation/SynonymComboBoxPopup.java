/*
 * Replaces a combo box's drop-down with one that scrolls both ways. The drop-down is as wide as
 * the combo box and tall enough for its maximum row count, and it grows by a scrollbar's height
 * when the list is wider than that.
 */
package com.fenvevo.ui.navigation;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.plaf.basic.BasicComboPopup;

public class SynonymComboBoxPopup extends BasicComboPopup {
	private static final long serialVersionUID = -4423825561461927837L;

	public SynonymComboBoxPopup(JComboBox combo) {
		super(combo);
	}

	/**
	 * Lets a horizontal scrollbar appear when the list is wider, instead of clipping long items.
	 */
	protected JScrollPane createScroller() {
		JScrollPane scroller = new JScrollPane(list, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		return scroller;
	}

	public void show() {
		Insets insets = getInsets();
		// This is the list's own preferred width plus the popup insets; it is used only to decide
		// whether a horizontal bar will show.
		int width = list.getPreferredSize().width + insets.left + insets.right;
		// The width is pinned to the combo box, so long entries scroll rather than widen the
		// popup.
		Dimension dim = new Dimension(comboBox.getWidth(), getPopupHeightForRowCount(comboBox.getMaximumRowCount()));
		// 列表比下拉框宽时，为水平滚动条留出高度
		if (width > dim.width) {
			dim.height += scroller.getHorizontalScrollBar().getPreferredSize().height;
		}
		scroller.setMaximumSize(dim);
		scroller.setPreferredSize(dim);
		// Setting the maximum, preferred and minimum sizes all to the same value keeps the layout
		// from resizing the scroller.
		scroller.setMinimumSize(dim);
		list.revalidate();
		comboBox.setBorder(BorderFactory.createEtchedBorder());
		// The popup opens directly below the combo box, at a y offset equal to its height.
		show(comboBox, 0, comboBox.getHeight());
	}
}
