/*
 * Adapts a MergeDataInfo row to CompareWorkable, reading names from the row and writing the result
 * and the counts back into it as text. For a schema row the schema names are the row's own names
 * and the table names are null. For any other row the schema names come from the linked schema
 * row.
 */
package com.fenvevo.merge.common;

import com.fenvevo.merge.MergeDataInfo;

import java.util.concurrent.ConcurrentLinkedQueue;

public class ComparedAdapter implements CompareWorkable
{
	private MergeDataInfo mergeData;

	public MergeDataInfo getMergeData()
	{
		return mergeData;
	}

	public ComparedAdapter(MergeDataInfo node)
	{
		this.mergeData = node;
	}
	
	@Override
	public int getLine()
	{
		return mergeData.getLineNum();
	}

	@Override
	public boolean isSchema()
	{
		return mergeData.isSchema();
	}
	
	public void setComparisonResult(String result)
	{
		mergeData.setComparisonResult(result);
	}
	
	public void setSourceLine(int line)
	{
		// Counts are stored as decimal text; for example, 120 becomes "120".
		mergeData.setSourceLine(Integer.toString(line));
	}
	
	public void setTargetLine(int line)
	{
		mergeData.setTargetLine(Integer.toString(line));		
	}

	@Override
	public String getSourceSchemaName()
	{
		if (isSchema())
		{
			return mergeData.getSourceName();
		} else
		{
			// If the non-schema row has no schemaInfo set, this line throws NullPointerException.
			return mergeData.getSchemaInfo().getSourceName();
		}
	}

	@Override
	public String getTargetSchemaName()
	{
		if (isSchema())
		{
			return mergeData.getTargetName();
		} else
		{
			return mergeData.getSchemaInfo().getTargetName();
		}
	}

	@Override
	public String getSourceTableName()
	{
		if (isSchema())
		{
			return null;
		} else
		{
			// The source table name is always the result. When both names match, as with EMP and
			// EMP, the target name returned is the same text.
			if(!mergeData.getTargetName().equals(mergeData.getSourceName()))
			{
				return mergeData.getSourceName();
			}
			else
			{
				return mergeData.getTargetName();
			}
		}
	}

	@Override
	public String getTargetTableName()
	{
		if (isSchema())
		{
			return null;
		} else
		{
			if(!mergeData.getTargetName().equals(mergeData.getSourceName()))
			{
				return mergeData.getTargetName();
			}
			else
			{
				return mergeData.getTargetName();
			}
		}
	}
	public static void main(String[] args) {
		ComparedAdapter a=new ComparedAdapter(null);
		ConcurrentLinkedQueue<CompareWorkable> com_workQueue = new ConcurrentLinkedQueue<CompareWorkable>();
		com_workQueue.offer(a);
		
	}
}
