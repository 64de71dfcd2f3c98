/*
 * Swing file-chooser filter that always shows directories, so the user can browse, and otherwise
 * only files ending in a dot plus the given extension.
 */
package com.fenvevo.ui.oem.uitl.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * 文件选择框的过滤器：显示目录及扩展名为给定值的文件。
 */
public class MyFileFilter extends FileFilter {

	private String extension;

	private String description;

	/**
	 * @param extension 扩展名，不带点，如 "osrbk"
	 * @param description 过滤器的描述
	 */
	public MyFileFilter(String extension, String description) {
		this.extension = extension;
		this.description = description;
	}

	public boolean accept(File f) {
		if (f.isDirectory()) {
			return true;
		}
		// Case-insensitive. Example: extension "osrbk" accepts "DATA.OSRBK" but rejects
		// "dataosrbk".
		return f.getName().toLowerCase().endsWith("." + extension.toLowerCase());
	}

	public String getDescription() {
		return description;
	}
}
