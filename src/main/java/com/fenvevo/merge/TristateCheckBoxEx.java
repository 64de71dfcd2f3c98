/*
 * Check box whose clicks toggle only between selected and not selected. A mixed box becomes
 * selected, so a click never leads into the mixed state.
 */
package com.fenvevo.merge;

import com.jidesoft.swing.TristateCheckBox;

public class TristateCheckBoxEx extends TristateCheckBox
{
	private static final long serialVersionUID = 1L;

	protected State getNextState(State	current)
	{
		State value = null;
		if (current == NOT_SELECTED)
		{
			value = SELECTED;
		} else if (current == SELECTED)
		{
			value = NOT_SELECTED;
		}
		else
		{
			value = SELECTED;
		}
		return value;
	}
}
