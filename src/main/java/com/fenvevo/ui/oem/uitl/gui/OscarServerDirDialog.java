/*
 * Modal picker for a directory on the connected server, built around an OscarServerDirView. open()
 * centres the dialog on its owner and shows it; with the default modal setting the call returns
 * only after OK or Cancel has disposed the dialog. OK copies the view's path text into path and
 * closes, while an empty text keeps the dialog open with a warning. Cancel or closing the window
 * sets path to null, so open() yields either the chosen path or null.
 */
package com.fenvevo.ui.oem.uitl.gui;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.util.gui.framework.ButtonAction;
import com.fenvevo.util.gui.framework.OscarOptionPane;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * 选择服务器目录对话框
 */
public class OscarServerDirDialog extends OemDialog {

	/**
	 * 对话框视图组件
	 */
	private OscarServerDirView view = new OscarServerDirView(this);

	/**
	 * 选择的路劲
	 */
	private String path;
	private static final String TITLE = UniverLanguage.getString("ui.OscarServerDirDialog.title");

	/**
	 * 构造函数
	 * 
	 * @param owner
	 *            父框架
	 */
	public OscarServerDirDialog(JFrame owner) {
		// Modal is the default, so open() blocks until the dialog is disposed.
		this(owner, true);
	}

	/**
	 * 构造函数
	 * 
	 * @param owner
	 *            父框架
	 * @param modal
	 *            是否是模式窗口
	 */
	public OscarServerDirDialog(JFrame owner, boolean modal) {
		super(owner);
		this.initDialog(modal);
	}

	public OscarServerDirDialog(JDialog owner) {
		this(owner, true);
	}

	public OscarServerDirDialog(JDialog owner, boolean modal) {
		super(owner);
		this.initDialog(modal);
	}

	/**
	 * 初始化对话框
	 * 
	 * @param modal
	 *            是否是模式窗口
	 */
	protected void initDialog(boolean modal) {
		// 设置模式
		this.setModal(modal);
		// 设置标题
		this.setTitle(TITLE);
		this.setResizable(true);
	}

	public boolean hasSeparator() {
		return true;
	}

	protected void initButtonActions() {
		addFunctionButton(new ButtonAction("ok") {
			public void actionPerformed(ActionEvent e) {
				okMethod();
			}
		});

		addFunctionButton(new ButtonAction("cancel") {
			public void actionPerformed(ActionEvent e) {
				cancelMethod();
			}
		});
	}

	public String open() {
		// 计算显示的位置
		Window owner = getOwner();
		// The position comes from the preferred size before pack(): an owner at (100,100) sized
		// 800x600 with a 350x300 preferred size gives x = 100 + 225 = 325 and y = 100 + 150 = 250.
		Dimension mySize = getPreferredSize();
		Dimension size = owner.getSize();
		Point point = owner.getLocation();
		int x = point.x + (size.width - mySize.width) / 2;
		int y = point.y + (size.height - mySize.height) / 2;
		this.setLocation(x, y);
		this.validate();
		this.pack();
		// A modal dialog blocks here until okMethod or cancelMethod disposes it. A non-modal one
		// returns path at once, before any choice is made.
		setVisible(true);
		return path;
	}

	public boolean canClosed() {
		return true;
	}

	public JComponent createContentPane() {
		return this.view;
	}

	public void onClosed() {
		// Closing through the window frame counts as Cancel, so path ends as null.
		this.cancelMethod();
	}

	private void okMethod() {
		String fullPath = this.view.getData();
		// The text is empty until a tree node with a non-empty path has been selected. In that
		// case the dialog stays open and path is cleared.
		if (fullPath != null && fullPath.length() > 0) {
			path = fullPath;
			this.dispose();// 销毁对话框
		} else {
			OscarOptionPane.showMessageDialog(this, UniverLanguage.getString("ui.OscarServerDirDialog.message.invalidPath"));
			path = null;
		}
	}

	private void cancelMethod() {
		path = null;
		this.dispose();// 销毁对话框
	}

	/**
	 * 获得选择的路径
	 * 
	 * @return 选择的路径
	 */
	public String getPath() {
		return path;
	}

	/**
	 * 设置路径
	 * 
	 * @param path
	 *            路径
	 */
	public void setPath(String path) {
		this.path = path;
	}

}
