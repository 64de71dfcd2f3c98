/*
 * Loads the columns of one table and maps their types to the current target database as a runnable
 * task. run first fetches the columns through the page controller, then converts them using the
 * project's type settings. A conversion failure marks the table and passes the exception message
 * to observers.
 */
package com.fenvevo.ui.common.runnable;

import com.fenvevo.engine.concurrency.ShentongRunnable;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.exception.ColumnTransformException;
import com.fenvevo.ui.common.controller.PageController;
import com.fenvevo.util.typeMap.Xdb2OscarMapUtil;

public class LoadColumn extends ShentongRunnable {
	private PageController pageController = null;
	private String sourceDBname = null;
	TableInfo table = null;
	
	public LoadColumn(PageController pageController, String sourceDBname, TableInfo table) {
		super(sourceDBname, 1);
		init(pageController, sourceDBname, table);
	}

	public void init(PageController pageController, String sourceDBname, TableInfo table) {
		this.pageController = pageController;
		this.sourceDBname = sourceDBname;
		this.table = table;
	}

	public void run() {
		pageController.fetchColumns(table);
		try {
			Xdb2OscarMapUtil.loadTableColumn(sourceDBname, pageController.getCurrentTargetConnInfo().getType(),
					table, pageController.getProject().getStypes());
		}catch (ColumnTransformException e) {
			// The failure is recorded on the table rather than rethrown, and setChanged comes
			// before the notify call so that observers receive the message.
			table.setMappingError(true);
			setChanged();
			super.notifyObservers(e.getMessage());
		}

	}
}
