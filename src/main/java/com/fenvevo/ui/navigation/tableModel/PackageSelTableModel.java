/*
 * Selection table model for packages that keeps a list of PackageInfo objects in step with the
 * table, with row i mapped to packageInfos.get(i). With the three-argument constructor, the model
 * listens to its own edits and copies check, target name and definition changes onto those objects
 * at once. getSelectedPackageInfos then reads the checked flags from the objects, while
 * getSelectedPackages reads the table cells directly.
 */
package com.fenvevo.ui.navigation.tableModel;

import com.fenvevo.entity.PackageInfo;
import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.util.MigrationConstants;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class PackageSelTableModel extends DataObjectSelTableModel implements TableModelListener {

	List<PackageInfo> packageInfos;
	JTable table;


	public PackageSelTableModel(MigrationProgressPage m) {
		super(m);
	}

	public PackageSelTableModel(
			MigrationProgressPage m,
			Object[][] sourceData,
			Object[] columnIdentifiers) {
		super(m, sourceData, columnIdentifiers);
		// Only this constructor registers the listener, so a model built with the one-argument
		// constructor does not mirror edits into packageInfos.
		this.addTableModelListener(this);

	}

	public void setPackageInfos(List<PackageInfo> packageInfos) {
		this.packageInfos = packageInfos;
	}

	public List<PackageInfo> getPackageInfos() {
		return packageInfos;
	}


	public JTable getTable() {
		return table;
	}

	public void setTable(JTable table) {
		this.table = table;
	}

	public List<PackageInfo> getSelectedPackageInfos() {
		if (this.getRowCount() <= 0)
		{
			return null;
		}
		List<PackageInfo> selectedPackageInfos = new ArrayList<>();
		for (int i = 0; i < packageInfos.size(); i++) {
			if (packageInfos.get(i).isChecked()) {
				selectedPackageInfos.add(packageInfos.get(i));
			}
		}
		return selectedPackageInfos;
	}


	@Override
	public void tableChanged(TableModelEvent e) {
		int row = e.getFirstRow();
		int column = e.getColumn();
		// A row or column of -1 marks a header or all-columns event, such as a structure change,
		// which has no single cell to copy.
		if (row == -1 || column == -1) {
			return;
		}
		switch (MigrationConstants.ColumnType.getColumnTypeByID(column)) {
			case check:
				packageInfos.get(row).setChecked((boolean) this.getValueAt(row, column));
				break;
			case targetName:
				// An empty target name or definition is ignored, so the object keeps its previous
				// value.
				if (!((String) this.getValueAt(row, column)).equals(""))
					packageInfos.get(row).setTargetName((String) this.getValueAt(row, column));
				break;
			case definition:
				if (!((String) this.getValueAt(row, column)).equals(""))
					packageInfos.get(row).setDefinition((String) this.getValueAt(row, column));
				break;
		}
	}

	/**
	 * Unlike the listener, this copies a non-null target name even when it is empty, and it never
	 * copies the definition. It returns null for an empty table.
	 */
	public List<PackageInfo> getSelectedPackages(String targetSchema) {

		// Apply the current table values to the checked packages
		List<PackageInfo> result = null;
		if (this.getRowCount() > 0){
			result=new ArrayList<>();
		}
		for (int i = 0; i < this.getRowCount(); i++) {
			if ((boolean) this.getValueAt(i, MigrationConstants.ColumnType.check.getId())) {
				if (this.getValueAt(i, MigrationConstants.ColumnType.targetName.getId())!=null) {
					this.packageInfos.get(i).setTargetName((String)this.getValueAt(i, MigrationConstants.ColumnType.targetName.getId()));
				}
				result.add(this.packageInfos.get(i));
				if (targetSchema!=null && !"".equals(targetSchema)) {
					this.packageInfos.get(i).setTargetSchema(targetSchema);
				}
			}
		}
		return result;
	}
}
