/*
 * Content panel of the directory picker: a description label on top, the OscarServerDirTree in a
 * scroll pane in the centre, and a read-only path field below. The tree is created as an anonymous
 * subclass whose pathChanged writes each selected path into the field. getData returns that
 * field's text, which OscarServerDirDialog reads when OK is pressed.
 */
package com.fenvevo.ui.oem.uitl.gui;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.exception.InvalidDataException;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.util.gui.framework.OscarView;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * 选择服务器目录
 */
public class OscarServerDirView extends JPanel implements OscarView<Object, String> {

	/**
	 * 拥有该对象的对话框
	 */
	private OscarServerDirDialog ownerDialog;

	/**
	 * 描述标签
	 */
	private JLabel descripLabel;

	/**
	 * 上部分面板
	 */
	private JPanel topPanel = new JPanel();

	/**
	 * 选择目录时的目录树面板
	 */
	private JPanel centerPanel = new JPanel();

	/**
	 * 上部分的说明标签
	 */
	private JLabel topBackgroupLabel = new JLabel();

	/**
	 * 目录树的滚动面板
	 */
	private JScrollPane dirScrollPane = new JScrollPane();

	/**
	 * 包含树组件
	 */
	private OscarServerDirTree dirTree;

	/**
	 * 下面的选择的路劲
	 */
	private JPanel bottomPanel = new JPanel();
	private JLabel pathLabel = new JLabel();
	private JTextField pathTextField = new JTextField();

	/**
	 * 构造函数
	 * 
	 * @param ownerDialog
	 *            拥有该对象的对话框
	 */
	public OscarServerDirView(OscarServerDirDialog ownerDialog) {
		this.ownerDialog = ownerDialog;
		try {
			// Any failure while building the layout or setting fonts is printed and swallowed, so
			// the panel may appear only partly built.
			jbInit();
			OemApplication.setComponentDefaultFontAll(this);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setLayout(new BorderLayout());
		// This size feeds the dialog's preferred size, which open() uses to centre the dialog
		// before packing.
		this.setPreferredSize(new Dimension(350, 350));
		this.setPreferredSize(new Dimension(350, 350));

		this.add(topPanel, BorderLayout.NORTH);
		topPanel.setBorder(new EmptyBorder(5, 15, 5, 0));
		topPanel.setLayout(new BorderLayout());
		topPanel.add(topBackgroupLabel);
		topBackgroupLabel.setText(UniverLanguage.getString("ui.OscarServerDirView.topBackgroupLabel"));
		topBackgroupLabel.setLayout(new BorderLayout());

		this.add(bottomPanel, BorderLayout.SOUTH);
		bottomPanel.setBorder(new EmptyBorder(10, 15, 0, 15));
		BorderLayout borderLayout = new BorderLayout();
		borderLayout.setHgap(10);
		bottomPanel.setLayout(borderLayout);
		bottomPanel.add(pathLabel, BorderLayout.WEST);
		pathLabel.setText(UniverLanguage.getString("ui.OscarServerDirView.pathLabel"));
		bottomPanel.add(pathTextField, BorderLayout.CENTER);
		// The field is not editable, so its only text is what the tree's pathChanged writes.
		pathTextField.setEditable(false);

		this.add(centerPanel, BorderLayout.CENTER);
		centerPanel.setBorder(new EmptyBorder(0, 15, 0, 15));
		centerPanel.setLayout(new BorderLayout());
		centerPanel.add(dirScrollPane, BorderLayout.CENTER);
		// Passing this panel as owner lets the tree find the enclosing dialog window for its
		// server queries once the panel is shown inside it.
		dirTree = new OscarServerDirTree(this) {
			public void pathChanged(String newPath) {
				OscarServerDirView.this.pathTextField.setText(newPath);
			}
		};
		dirScrollPane.setViewportView(dirTree);

	}

	public String getPath() {
		return "";
	}

	public void setData(Object data) {

	}

	public String getData() {
		// This stays empty until a node with a non-empty path is selected, and the dialog treats
		// empty as invalid.
		return this.pathTextField.getText();
	}

	public boolean checkout() throws InvalidDataException {
		return false;
	}

}
