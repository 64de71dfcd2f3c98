/*
 * Reads .doc data files the same way TextDriver reads text; the second constructor sets the
 * folder, configuration and .doc suffix itself, then loads file info and the definition manager
 * before initParams.
 */
package com.fenvevo.driver;

import com.fenvevo.driver.util.DefFileManager;
import com.fenvevo.entity.FileConfigInfo;

/**
 * Word数据读取类，处理方式与TextDriver相同
 */
public class WordDriver extends TextDriver {

	public WordDriver(FileConfigInfo fConfigInfo) {
		super(fConfigInfo);

	}

	public WordDriver(String fileFolder, boolean needDecompact, FileConfigInfo fConfigInfo) throws Exception {
		this.fileFolder = fileFolder;
		this.fileConfigInfo = fConfigInfo;
		suffix = ".doc";
		readFileInfo();
		defFileManager = DefFileManager.getInstance(fileFolder, suffix, fConfigInfo);
		initParams();
	}


}
