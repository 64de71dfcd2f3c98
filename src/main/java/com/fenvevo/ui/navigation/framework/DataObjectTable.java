/*
 * A sortable table over a BaseTableModel that shows only the columns added to it explicitly.
 * Automatic column creation is turned off before the model is set, so the table starts with a
 * single row-number column. getRealModel returns the model passed to the constructor.
 */
package com.fenvevo.ui.navigation.framework;

import com.jidesoft.grid.SortableTable;
import com.fenvevo.ui.navigation.tableModel.BaseTableModel;
import com.fenvevo.ui.navigation.tableModel.common.LNumberCellRenderer;

import java.awt.Dimension;

import javax.swing.table.TableColumn;

public class DataObjectTable extends SortableTable {

  private BaseTableModel tableModel;

  public DataObjectTable(BaseTableModel model) {
    super();
    this.tableModel = model;
    init();
  }

  private void init() {
    // Must come before setModel, or the model's columns would be generated automatically.
    setAutoCreateColumnsFromModel(false);
    getTableHeader().setReorderingAllowed(false);
    setModel(tableModel);
    setPreferredScrollableViewportSize(new Dimension(600, 400));

    LNumberCellRenderer rowNumRender = new LNumberCellRenderer();
    Object identity = null;
    // Bound to model index 0 at width 50, rendered by the row-number renderer, with no editor.
    TableColumn rowNumColumn = new TableColumn(0, 50, rowNumRender, null);
    addColumn(rowNumColumn);

  }

  public BaseTableModel getRealModel() {
    return this.tableModel;
  }
}
