/*
 * Contract for one unit of comparison work: it supplies the schema and table names for both sides
 * and receives the result and both row counts.
 */
package com.fenvevo.merge.common;

import com.fenvevo.merge.MergeDataInfo;

public interface CompareWorkable
{
	public int getLine();
	public String getSourceSchemaName();
	public String getTargetSchemaName();
	public String getSourceTableName();
	public String getTargetTableName();
	public boolean isSchema();
	public void setComparisonResult(String result);
	public void setSourceLine(int line);
	public void setTargetLine(int line);
	public MergeDataInfo getMergeData();
}
