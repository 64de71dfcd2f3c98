/*
 * Tree-table row that also supplies its label text through getLabelName.
 */
package com.fenvevo.merge;

import com.jidesoft.grid.Row;

public interface MergeRow extends Row
{
	public String getLabelName();
}
