/*
 * Sets up a text driver for .csv data files. The suffix is set before DefFileManager.getInstance,
 * which receives it.
 */
package com.fenvevo.driver;

import com.fenvevo.driver.util.DefFileManager;
import com.fenvevo.entity.FileConfigInfo;

public class CsvDriver extends TextDriver implements FileDriver
{

	public CsvDriver(FileConfigInfo fileConfigInfo)
	{
		super(fileConfigInfo);
	}

	/**
	 * Same setup as BaseDriver's constructor with suffix .csv, followed by TextDriver's
	 * initParams.
	 */
	public CsvDriver(String fileFolder, boolean needDecompact, FileConfigInfo fileConfigInfo) throws Exception
	{
		this.fileFolder = fileFolder;
		this.fileConfigInfo = fileConfigInfo;
		suffix = ".csv";
		// Failures here are only printed, so construction goes on with fileInfo null and names
		// built from fileFolder.
		readFileInfo();
		defFileManager = DefFileManager.getInstance(fileFolder, suffix, fileConfigInfo);
		initParams();
	}

}
