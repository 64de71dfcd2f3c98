/*
 * Connection details for a file source: the constructor fixes the type to "File", and the fields
 * add the file type, its path and the driver that reads it.
 */
package com.fenvevo.entity;

import com.fenvevo.driver.FileDriver;

/**
 * Description: 文件类型的连接信息（类型为"File"）
 */
public class FileInfo extends ConnectionInfo {
	/**
	 * 文件类型：TEXT、CSV、EXCEL、WORD、XML、SQL
	 */
	private String fileType;
	/**
	 * 文件所在路径
	 */
	private String filePath;
	private FileDriver fileDriver;

	public FileInfo() {
		setType("File");
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public FileDriver getFileDriver() {
		return fileDriver;
	}

	public void setFileDriver(FileDriver fileDriver) {
		this.fileDriver = fileDriver;
	}

	/**
	 * Example: path "a.csv" shows as "a.csv(File)" unless setType has changed the type; an unset
	 * path shows as "null(File)".
	 */
	public String toString() {
		return filePath + "(" + getType() + ")";
	}
}
