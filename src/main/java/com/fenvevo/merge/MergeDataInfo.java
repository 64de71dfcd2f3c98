/*
 * Row model for a JIDE expandable tree table that compares source and target objects. Each row
 * holds both names, a comparison result, both row counts as text and a tri-state check state.
 * Column 0 reads as the source name but writes the check state, so a check box there edits the
 * selection while showing the name. A non-schema row links to its schema row through schemaInfo,
 * which ComparedAdapter reads to get schema names.
 */
package com.fenvevo.merge;

import com.jidesoft.grid.DefaultExpandableRow;
import com.jidesoft.swing.TristateCheckBox;
import com.jidesoft.swing.TristateCheckBox.State;

public class MergeDataInfo extends DefaultExpandableRow implements MergeRow{
	
 	/**
 	 * Starts at -1, which ComparedAdapter.getLine returns unchanged until a line number is set.
 	 */
 	private int lineNum = -1;                                  	//行号
 	
	private String sourceName = "";                             //源名
	
	private String targetName = "";                             //目的名
	
	private String comparisonResult = "";                      //比较结果
	
	private String sourceLine = "";                           //源行数
	
	private String targetLine = "";                         //目的行数
	
	private State state = TristateCheckBox.NOT_SELECTED; 
	
	/**
	 * ComparedAdapter reads this only when isSchema is false, so every non-schema row needs it
	 * set.
	 */
	private MergeDataInfo schemaInfo;
	
	private boolean isSchema=false;
	
	public MergeDataInfo getSchemaInfo() {
		return schemaInfo;
	}
	public void setSchemaInfo(MergeDataInfo schemaInfo) {
		this.schemaInfo = schemaInfo;
	}
	public State getState() {
		return state;
	}
	public void setState(State state) {
		this.state = state;
	}
	public boolean isSchema() {
		return isSchema;
	}
	public void setSchema(boolean isSchema) {
		this.isSchema = isSchema;
	}
	
	/**
	 * Column order is 0 source name, 1 target name, 2 result, 3 source count and 4 target count;
	 * any other index gives null.
	 */
	public Object getValueAt(int column) 
	{ 
		switch (column) 
		{ 
		  case 0:
			  return this.sourceName; 
		  case 1: 
		      return this.targetName; 
		  case 2: 
			  return this.comparisonResult; 
		  case 3: 
			  return this.sourceLine; 
		  case 4: 
			  return this.targetLine; 
		  default: 
			  return null; 
		} 
	} 
	
	public void setValueAt(Object value, int column) 
	{ 
		switch (column) 
		{ 
		  case 0:
			  // A Boolean from the check box editor maps to SELECTED or NOT_SELECTED. Any other
			  // value must be a State, or the cast throws.
			  if (value instanceof Boolean)
			  {
				  this.state = ((Boolean) value) ? TristateCheckBox.SELECTED
		                   : TristateCheckBox.NOT_SELECTED;
			  } else
			  {
				  this.state = (State) value;
			  }
			  break;
		  case 1: 
		      // value.toString() throws on null, so columns 1 to 4 need a non-null value.
		      this.targetName = value.toString(); 
		      break;
		  case 2: 
			  this.comparisonResult = value.toString(); 
			  break;
		  case 3: 
			  this.sourceLine = value.toString(); 
			  break;
		  case 4: 
			  this.targetLine = value.toString(); 
			  break;
		} 
	} 
	
	public String getSourceName()
	{
		return sourceName;
	}

	public void setSourceName(String sourceName)
	{
		this.sourceName = sourceName;
	}

	public String getTargetName()
	{
		return targetName;
	}

	public void setTargetName(String targetName)
	{ 
		this.targetName = targetName;
	}

	public String getComparisonResult() 
	{
		return comparisonResult;
	}

	public void setComparisonResult(String comparisonResult) 
	{
		this.comparisonResult = comparisonResult;
	}

	public String getSourceLine() 
	{
		return sourceLine;
	}

	public void setSourceLine(String sourceLine) 
	{
		this.sourceLine = sourceLine;
	}

	public String getTargetLine() 
	{
		return targetLine;
	}

	public void setTargetLine(String targetLine) 
	{
		this.targetLine = targetLine;
	}

	/**
	 * Every column reports editable; setValueAt ignores indexes outside 0 to 4.
	 */
	public boolean isCellEditable(int column) 
	{
		return true;
	}

	@Override
	public String getLabelName()
	{				
		return this.sourceName;		 
	}

	public int getLineNum()
	{
		return lineNum;
	}

	public void setLineNum(int lineNum)
	{
		this.lineNum = lineNum;
	}
}
