/*
 * Shows a dialog, modal by default, that wraps a ClientDirView directory tree and hands back the
 * chosen directory path. open() centres the dialog on its owner and shows it. For a modal dialog,
 * setVisible blocks until okMethod or cancelMethod disposes the dialog, and open then returns the
 * path field. OK keeps the view's text only when it is non-empty, while Cancel and closing both
 * set the path to null.
 */
package com.fenvevo.ui.oem.uitl.gui;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.util.gui.framework.ButtonAction;
import com.fenvevo.util.gui.framework.OscarDialog;
import com.fenvevo.util.gui.framework.OscarOptionPane;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;

public class ClientDirDialog extends OscarDialog {

	/**
	 * Created with the dialog and returned as its content pane, so getData reads whatever the tree
	 * selection wrote into the view.
	 */
	private ClientDirView view = new ClientDirView();

	private String path;

	private static final String TITLE = UniverLanguage.getString("ui.OscarServerDirDialog.title");

	public ClientDirDialog(JFrame parent) {
		this(parent, true);
	}

	public ClientDirDialog(JFrame parent, boolean modal) {
		super(parent);
		initDialog(modal);
	}

	public ClientDirDialog(JDialog parent) {
		this(parent, true);
	}

	public ClientDirDialog(JDialog parent, boolean modal) {
		super(parent);
		initDialog(modal);
	}

	private void initDialog(boolean modal) {
		setModal(modal);
		setTitle(TITLE);
		setResizable(true);
	}

	@Override
	public boolean hasSeparator() {
		return true;
	}

	@Override
	protected void initButtonActions() {
		addFunctionButton(new ButtonAction(
				"ok") {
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

	@Override
	public String open() {
		Window parent = getOwner();
		Dimension prefSize = getPreferredSize();

		Dimension parentSize = parent.getSize();
		// set dialog location at centre of parent window.
		Point point = parent.getLocation();
		// Centres the dialog on the owner using the preferred size: an owner 800 wide at x=100 and
		// a 350-wide view give (800-350)/2+100 = 325. An owner smaller than the view gives a
		// negative offset.
		int x = (parentSize.width - prefSize.width) / 2 + point.x;
		int y = (parentSize.height - prefSize.height) / 2 + point.y;

		setLocation(x, y);
		validate();
		pack();
		setVisible(true);

		return path;
	}

	public boolean canClosed() {
		return true;
	}

	public JComponent createContentPane() {
		return view;
	}

	public void onClosed() {
		cancelMethod();
	}

	private void okMethod() {
		String fullPath = view.getData();
		// The view's text field is read-only, so empty text means no node was selected. The dialog
		// then stays open and shows a message.
		if (fullPath != null && fullPath.length() > 0) {
			path = fullPath;
			dispose();
		} else {
			OscarOptionPane.showMessageDialog(
					this, UniverLanguage.getString("ui.OscarServerDirDialog.message.invalidPath")
					);
			path = null;
		}
	}

	private void cancelMethod() {
		// Cleared so that open() returns null after a cancel or close, even if setPath was called
		// earlier.
		path = null;
		dispose();
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
