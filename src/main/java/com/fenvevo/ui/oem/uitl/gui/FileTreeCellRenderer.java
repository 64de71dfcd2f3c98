/*
 * Renders File tree nodes with the platform display name and system icon, both from one lazily
 * created FileSystemView. The static helpers that supply them are also used by FileTreeModel.
 * Values that are not Files get the default rendering.
 */
package com.fenvevo.ui.oem.uitl.gui;

import java.awt.Component;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultTreeCellRenderer;

public class FileTreeCellRenderer extends DefaultTreeCellRenderer
{
	static FileSystemView _fileSystemView;

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		if (value instanceof File)
	    {
	    	File file = (File)value;
			// Passes the display name instead of the File, and false for focus so that no focus
			// outline is drawn. The base call still sets the selection colours and a default icon.
			JLabel label =  (JLabel)super.getTreeCellRendererComponent(tree, getName(file),
					sel, expanded, leaf, row, false);
			
			try
			{
				// If the system icon lookup throws, the label keeps the icon the base renderer
				// chose.
				label.setIcon(getIcon(file));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			label.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));

			return label;
	    }

		return super.getTreeCellRendererComponent(tree, value, sel, expanded,
				leaf, row, hasFocus);
	}

	static FileSystemView getFileSystemView()
	{
		// Created on first use and reused by every later call.
		if (_fileSystemView == null)
		{
			_fileSystemView = FileSystemView.getFileSystemView();
		}

		return _fileSystemView;
	}

	public static String getName(File file)
	{
		return getFileSystemView().getSystemDisplayName(file);
	}

	public static Icon getIcon(File file)
	{
		return getFileSystemView().getSystemIcon(file);
	}

}
