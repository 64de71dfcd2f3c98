/*
 * Builds the panel for picking a directory: a caption at the top, a scrolling tree of directories
 * from FileTreeModel in the centre, and a read-only path field at the bottom. Selecting a tree
 * node writes that node's path into the field, normalised to the platform separator and ending in
 * one. getData returns the field text to the caller, and setData ignores its argument.
 */
package com.fenvevo.ui.oem.uitl.gui;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.exception.InvalidDataException;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.util.gui.framework.OscarView;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.io.FileFilter;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileSystemView;

public class ClientDirView extends JPanel implements OscarView<Object, String> {

	private JPanel topPanel = new JPanel();

	private JPanel centerPanel = new JPanel();

	private JLabel topBackgroupLabel = new JLabel();

	private JScrollPane dirScrollPane = new JScrollPane();

	private JTree dirTree;

	private JPanel bottomPanel = new JPanel();

	private JLabel pathLabel = new JLabel();

	private JTextField pathTextField = new JTextField();

	public ClientDirView() {
		// Any failure while building the panel or setting fonts is only printed, so the panel may
		// appear partly built instead of the constructor throwing.
		try {
			jbInit();
			OemApplication.setComponentDefaultFontAll(this);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setLayout(new BorderLayout());
		this.setPreferredSize(new Dimension(350, 350));
		this.setPreferredSize(new Dimension(350, 350));

		// top panel -- top background text label
		this.add(topPanel, BorderLayout.NORTH);
		topPanel.setBorder(new EmptyBorder(5, 15, 5, 0));
		topPanel.setLayout(new BorderLayout());
		topPanel.add(topBackgroupLabel);
		topBackgroupLabel.setText(UniverLanguage
				.getString("ui.OscarServerDirView.topBackgroupLabel"));
		topBackgroupLabel.setLayout(new BorderLayout());

		// 底部路径文本框
		this.add(bottomPanel, BorderLayout.SOUTH);
		bottomPanel.setBorder(new EmptyBorder(10, 15, 0, 15));
		BorderLayout borderLayout = new BorderLayout();
		borderLayout.setHgap(10);
		bottomPanel.setLayout(borderLayout);
		bottomPanel.add(pathLabel, BorderLayout.WEST);
		pathLabel.setText(UniverLanguage.getString("ui.OscarServerDirView.pathLabel"));

		bottomPanel.add(pathTextField, BorderLayout.CENTER);
		pathTextField.setEditable(false);

		// center panel -- 目录树
		this.add(centerPanel, BorderLayout.CENTER);
		centerPanel.setBorder(new EmptyBorder(0, 15, 0, 15));
		centerPanel.setLayout(new BorderLayout());
		centerPanel.add(dirScrollPane, BorderLayout.CENTER);

		// The tree is rooted at the first root that the platform file system view reports, and
		// other roots are not shown.
		File[] roots = FileSystemView.getFileSystemView().getRoots();

		dirTree = new JTree(new FileTreeModel(roots[0]));
		dirTree.setCellRenderer(new FileTreeCellRenderer());
		dirTree.setVisibleRowCount(20);

		// Expands the second visible row, which is the root's first child, so one more level is
		// open when the tree first appears.
		dirTree.expandRow(1);

		dirTree.addTreeSelectionListener(new TreeSelectionListener() {

			public void valueChanged(TreeSelectionEvent event) {
				// Null when the selection is cleared, in which case the field keeps the last path.
				if (event.getNewLeadSelectionPath() == null) {
					return;
				}
				// The last path component is a File, so toString gives its full path.
				String selPath = event.getNewLeadSelectionPath()
						.getPath()[event.getNewLeadSelectionPath()
						.getPathCount() - 1]
						.toString();

				// Both slash kinds become the platform separator, and one is appended unless the
				// path already ends in it: on Windows C:/Users becomes C:\Users\ while C:\ stays
				// as it is.
				selPath = selPath.replace("/", File.separator);
				selPath = selPath.replace("\\", File.separator);

				if (selPath.lastIndexOf(File.separator) == -1
						|| selPath.lastIndexOf(File.separator) != selPath
						.length() - 1) {
					selPath += File.separator;
				}

				pathTextField.setText(selPath);
			}

		});

		dirScrollPane.setViewportView(dirTree);

	}

	public String getPath() {
		return "";
	}

	public boolean checkout() throws InvalidDataException {
		return false;
	}

	public String getData() {
		// Stays empty until a node is selected, because the user cannot type into the field.
		return pathTextField.getText();
	}

	public void setData(Object oscarServerInfo) {
	}

	private class FileFilterImpl implements FileFilter{
    	public boolean accept(File file) {
    		return file.isDirectory();

    	}

    }
}
