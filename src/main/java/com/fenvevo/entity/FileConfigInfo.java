/*
 * Describes how definition and data files are split and located, with two parallel sets of
 * settings, one for definition files and one for data files, each holding a split flag, row and
 * column separators and a text qualifier that default to the CRLF, comma and no-qualifier values
 * from MigrationConstants. It also keeps the file path, the maps of definition and data files, the
 * header-row flag and decode and encode flags, all as plain fields behind unchecked getters and
 * setters.
 */
package com.fenvevo.entity;

import com.fenvevo.util.MigrationConstants;

import java.util.Map;

public class FileConfigInfo {
	/**
	 * Both split flags start true and are set independently of each other.
	 */
	private boolean defDivFlag = true;//Whether it's split, true is split
	private boolean dataDivFlag = true;//Whether it's split, true is split
	/**
	 * Separators are stored as the strings the MigrationConstants enums return, so a setter can
	 * also take any custom string, including an empty one or null.
	 */
	private String defRowDivOpr = MigrationConstants.FileRowDivOperator.FILE_DIV_CRLF.getFileDivOperator();//Row separator,definition file
	private String defDivOpr = MigrationConstants.FileColDivOperator.FILE_DIV_COMMA.getFileDivOperator();//column separator，definition file
	private String dataRowDivOpr = MigrationConstants.FileRowDivOperator.FILE_DIV_CRLF.getFileDivOperator();//data row separator
	private String dataColDivOpr = MigrationConstants.FileColDivOperator.FILE_DIV_COMMA.getFileDivOperator();//data column separator
	private String defTextQualifier = MigrationConstants.FileTextQualifier.FILE_DIV_NO_OPERATOR.getFileDivOperator();//text delimiter, definition file
	private String dataTextQualifier = MigrationConstants.FileTextQualifier.FILE_DIV_NO_OPERATOR.getFileDivOperator();  //data text delimiter
	private String filePath = null;//file path
	/**
	 * A boolean that defaults to true; this class does not record what false selects.
	 */
	private boolean fileType = true;//file type
	/**
	 * Both maps stay null until set, so callers must check before iterating them.
	 */
	private Map<String,String> defFiles = null;//definition file
	private Map<String,String> dataFiles = null;//data file
	private boolean topRowAsColNames = true;//top row as Column Name
	/**
	 * These booleans are set separately from defTextQualifier and dataTextQualifier; changing a
	 * qualifier string does not update them, so the two have to be set together.
	 */
	private boolean isDataNoTextQualifier = true;//Data file text qualifier, true: none
	private boolean isDefNoTextQualifier = true;//Definition file text qualifier, true: none
	private boolean isDecode=false;//Decoding mark
	private boolean isEncode=false;//Coded sign
	/**
	 * Independent of ConfigInfo's decode and encode flags of the same names; each object keeps its
	 * own value.
	 */
	public boolean isDecode() {
		return isDecode;
	}
	public void setDecode(boolean isDecode) {
		this.isDecode = isDecode;
	}
	public boolean isEncode() {
		return isEncode;
	}
	public void setEncode(boolean isEncode) {
		this.isEncode = isEncode;
	}
	public boolean isDefDivFlag(){
		return defDivFlag;
	}
	public void setDefDivFlag(boolean defDivFlag){
		this.defDivFlag = defDivFlag;
	}
	public boolean isDataDivFlag() {
		return dataDivFlag;
	}	
	public void setDataDivFlag(boolean dataDivFlag){
		this.dataDivFlag = dataDivFlag;
	}
	public String getDefDivOpr() {
		return defDivOpr;
	}
	public void setDefDivOpr(String defDivOpr) {
		this.defDivOpr = defDivOpr;
	}
	/**
	 * Reads dataColDivOpr; the setter for that field is setDataColDivOpr, not setDataDivOpr.
	 */
	public String getDataDivOpr() {
		return dataColDivOpr;
	}
	public void setDataColDivOpr(String dataColDivOpr) {
		this.dataColDivOpr = dataColDivOpr;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}	
	public boolean isFileType() {
		return fileType;
	}
	public void setFileType(boolean fileType) {
		this.fileType = fileType;
	}	
	
	public Map<String,String> getDefFiles() {
		return defFiles;
	}
	public void setDefFiles(Map<String,String> defFiles) {
		this.defFiles = defFiles;
	}
	
	public Map<String,String> getDataFiles() {
		return dataFiles;
	}
	public void setDataFiles(Map<String,String> dataFiles) {
		this.dataFiles = dataFiles;
	}
	public void setDefRowDivOpr(String defRowDivOpr) {
		this.defRowDivOpr = defRowDivOpr;
	}
	public String getDefRowDivOpr() {
		return defRowDivOpr;
	}
	public void setDataRowDivOpr(String dataRowDivOpr) {
		this.dataRowDivOpr = dataRowDivOpr;
	}
	public String getDataRowDivOpr() {
		return dataRowDivOpr;
	}
	public void setDefTextQualifier(String defTextQualifier) {
		this.defTextQualifier = defTextQualifier;
	}
	public String getDefTextQualifier() {
		return defTextQualifier;
	}
	public void setDataTextQualifier(String dataTextQualifier) {
		this.dataTextQualifier = dataTextQualifier;
	}
	public String getDataTextQualifier() {
		return dataTextQualifier;
	}
	public void setTopRowAsColNames(boolean topRowAsColNames){
		this.topRowAsColNames = topRowAsColNames;
	}
	public boolean isTopRowAsColNames(){
		return this.topRowAsColNames;
	}
	public void setDataNoTextQualifier(boolean isDataNoTextQualifier){
		this.isDataNoTextQualifier = isDataNoTextQualifier;
	}
	public boolean isDataNoTextQualifier(){
		return this.isDataNoTextQualifier;
	}
	
	public void setDefNoTextQualifier(boolean isDefNoTextQualifier){
		this.isDefNoTextQualifier = isDefNoTextQualifier;
	}
	public boolean isDefNoTextQualifier(){
		return this.isDefNoTextQualifier;
	}


}
