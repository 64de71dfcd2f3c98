/*
 * Result texts for comparisons, covering whether an object exists on the source and target,
 * whether row counts match, and failure. existToResult maps the two existence flags to one of the
 * four existence texts; for example, src true and dst false gives RESULT_EXIST_YES_NO.
 */
package com.fenvevo.merge.common;

public class MergeConst
{
	public final static String RESULT_EXIST_YES_YES = "源端目的端都存在";
	public final static String RESULT_EXIST_YES_NO = "源库中存在，目标库中不存在";
	public final static String RESULT_EXIST_NO_YES = "源库中不存在，目标库中存在";
	public final static String RESULT_EXIST_NO_NO = "源端目的端都不存在";
	public final static String RESULT_EQUALS_NO = "行数不相等";
	public final static String RESULT_EQUALS_YES = "行数相等";
	public final static String RESULT_MSG_FAILD = "比对失败";
	
	public static String existToResult(boolean src, boolean dst)
	{
		String result = null;
		if (src && dst)
		{
			result = MergeConst.RESULT_EXIST_YES_YES;
		} else if (!src && dst)
		{
			result = MergeConst.RESULT_EXIST_NO_YES;
		} else if (src && !dst)
		{
			result = MergeConst.RESULT_EXIST_YES_NO;
		} else
		{
			result = MergeConst.RESULT_EXIST_NO_NO;
		}
		return result;
	}
}
