/*
 * Contract every wizard page meets: an input check and an SQL fragment.
 */
package com.fenvevo.ui.oem.dbmsstats.gui;

public interface IGatherPage {
	
	public boolean checkParameter();
	
	public String getSqlScript();
}
