/*
 * Relays Comparer notifications to a MergeDataDisplayPage: -1 calls changeState(true), and any
 * other Integer refreshes the tree table model.
 */
package com.fenvevo.merge.engine;

import com.fenvevo.ui.navigation.page.MergeDataDisplayPage;

import java.util.Observable;
import java.util.Observer;

public class ComparerObserver implements Observer{
	private MergeDataDisplayPage panel;
	
	public ComparerObserver(MergeDataDisplayPage p){
		panel = p;
	}

	@Override
	public void update(Observable o, Object arg) {
		if((Integer)arg==-1){
			panel.changeState(true);
		} else {
			panel.treeTableModel.fireTableDataChanged();
		}
	}

}
