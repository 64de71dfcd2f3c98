/*
 * Standalone demo window that shows a MyTableModel in a scrolling table and exits the process when
 * closed.
 */
package com.fenvevo.merge.model;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class RedRowCellRenderer extends JFrame {
	public RedRowCellRenderer() {
		MyTableModel model = new MyTableModel();
		JTable table = new JTable(model);
		// Only cells whose column class is Integer use the red-if-positive renderer.
		table.setDefaultRenderer(Integer.class, new MyRenderer());
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		pack();
		setVisible(true);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
	}

	public static void main(String[] args) {
		new RedRowCellRenderer();
	}
}
