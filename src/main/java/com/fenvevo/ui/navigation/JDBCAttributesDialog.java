/*
 * Modal dialog that lets the user edit a two-column table of JDBC URL attribute names and values,
 * then hands the result to JDBCUtil. The constructor builds the table model from the driver type's
 * connection parameters, then the table and its scroll pane, then the layout, and finally centres
 * the window. That order matters because createTablePanel reads tableModel and initUI wraps
 * tablePanel. The add and delete buttons change rows in the shared model through the table, and OK
 * copies each complete row into a map and disposes the dialog. The constructor does not show the
 * dialog, so the caller has to make it visible.
 */
package com.fenvevo.ui.navigation;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.driver.util.DatabaseDriverType;
import com.fenvevo.driver.util.JDBCUtil;
import com.fenvevo.ui.navigation.framework.ContentViewPane;
import com.fenvevo.ui.navigation.tableModel.JDBCAttributesModel;
import com.fenvevo.ui.navigation.tableModel.common.BaseTableCellRenderer;
import com.fenvevo.ui.navigation.tableModel.common.EachRowEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class JDBCAttributesDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private ContentViewPane databaseSourcePage;
	private JDBCAttributesDialog infoDialog;
	private JPanel contentPanel;
	private JScrollPane scrollpane;
	private JPanel buttonPane;
	private JButton browseBtn;
	private JButton deleteBtn;
	private JButton okBtn;
	private JDBCAttributesModel tableModel;
	private MigrationProgressPage mainFrame;
	private JTable table;
	private JScrollPane tablePanel;
	/**
	 * Localised header texts for the name and value columns, passed to the model in
	 * initTableModel.
	 */
	private final String[] columnNames = new String[] {
    		UniverLanguage.getString("ui.JDBCAttributesDialog.jdbc.url.attributeName"),
    		UniverLanguage.getString("ui.JDBCAttributesDialog.jdbc.url.attributeValue") };
	
	/**
	 * Turns each connection parameter into a one-cell row, so preset rows hold only a name and
	 * their value starts empty; for example parameters {a, b} give data {{a}, {b}}. A null or
	 * empty parameter array gives a 0x0 array, so the table opens with no rows.
	 */
	private void initTableModel(DatabaseDriverType ddt) {
		Object[][] data = null;
		String[] conParameters = ddt.getConParameters();
		if (conParameters != null && conParameters.length > 0) {
    		data = new Object[conParameters.length][1];
    		for (int i = 0; i < conParameters.length; i++) {
    			String[] tdata = new String[] { conParameters[i] };
        		data[i] = tdata;
    		}
    	} else {
    		data = new Object[0][0];
    	}
		
		tableModel = new JDBCAttributesModel(mainFrame, data, columnNames);
    }

	private void createTablePanel() {

    	table = new JTable();
    	// Automatic column creation is off so that the columns added below, each with the shared
    	// renderer and a width of 80, are the only ones shown; otherwise setModel would create its
    	// own columns.
    	table.setAutoCreateColumnsFromModel(false);
    	table.getTableHeader().setReorderingAllowed(false);
    	table.setModel(tableModel);
    	table.setPreferredScrollableViewportSize(new Dimension(300, 250));
		BaseTableCellRenderer renderer = new BaseTableCellRenderer(table);
		for (int k = 0; k < tableModel.getColumnCount(); k++) {
			TableColumn column = new TableColumn(k, 80, renderer, null);
			if (column != null) {
				table.addColumn(column);
			}
        }
		table.addMouseListener(new MouseAdapter() {
		    public void mouseClicked(MouseEvent mouseEvent) {
		    }
		});

    	tablePanel = new JScrollPane(table);
    	tablePanel.setBorder(
    			BorderFactory.createMatteBorder(1,
    					1, 1, 0, Color.LIGHT_GRAY));

	}

	public JDBCAttributesDialog(MigrationProgressPage mainFrame, ContentViewPane databaseSourcePage, DatabaseDriverType ddt) {
		super(mainFrame.mainFrame, true);
		this.mainFrame = mainFrame;
		this.databaseSourcePage = databaseSourcePage;
		this.infoDialog = this;
		
		initTableModel(ddt);
		createTablePanel();
		initUI();

		// 设置窗口位置居于屏幕中央
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension infoDialogSize = this.getSize();

		if (infoDialogSize.height > screenSize.height) {
			infoDialogSize.height = screenSize.height;
		}
		if (infoDialogSize.width > screenSize.width) {
			infoDialogSize.width = screenSize.width;
		}
		// Centres the dialog using the 600x290 size set in initUI, clamped to the screen so the
		// offsets never go negative; on a 1920x1080 screen the dialog lands at (660, 395).
		this.setLocation((screenSize.width - infoDialogSize.width) / 2, (screenSize.height - infoDialogSize.height) / 2);
		
	}
	public void initUI() {

		setSize(new Dimension(600, 290));
		setTitle(UniverLanguage.getString("ui.JDBCAttributesDialog.jdbc.url.setAttribute"));
		setResizable(false);
		contentPanel = new JPanel();
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// 创建GBL布局管理器
		GridBagLayout gbl = new GridBagLayout();
		gbl.columnWidths = new int[] {0, 0, 0, 0};
		gbl.rowHeights = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		// Column 1 is the only column with a positive weight, so it takes any extra width.
		gbl.columnWeights = new double[] { 0.0, 1.0, 0.0, Double.MIN_VALUE };
		gbl.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		contentPanel.setLayout(gbl);
		
		//表部分
		scrollpane = new JScrollPane(tablePanel);
		scrollpane.setPreferredSize(new Dimension(300, 250));
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.weightx = 2.0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(0, 0, 5, 5);
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridx = 1;
		constraints.gridy = 2;
		contentPanel.add(scrollpane, constraints);
		//按钮
		buttonPane = new JPanel();
		// Three rows and zero columns make the add, delete and OK buttons stack vertically, 10
		// pixels apart.
		GridLayout layout = new GridLayout(3, 0);
		layout.setVgap(10);
		buttonPane.setLayout(layout);
		
		browseBtn = new JButton(UniverLanguage.getString("ui.JDBCAttributesDialog.jdbc.url.addAttribute"));
		browseBtn.setPreferredSize(new Dimension(16, 16));
		browseBtn.setMaximumSize(new Dimension(16, 16));
		browseBtn.setMinimumSize(new Dimension(16, 16));
		deleteBtn = new JButton(UniverLanguage.getString("ui.JDBCAttributesDialog.jdbc.url.delAttribute"));
		deleteBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doDeleteBtnActionPerformed(e);
			}
		});
		
		browseBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doBrowseBtnActionPerformed(e);
			}
		});
		
		okBtn = new JButton(UniverLanguage.getString("ui.JDBCConfigInfoDialog.jdbc.button.ok"));
		okBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doOkBtnActionPerformed(e);
			}
		});
		
		constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.insets = new Insets(0, 0, 10, 10);
		constraints.gridx = 3;
		constraints.gridy = 2;
		buttonPane.add(browseBtn);
		buttonPane.add(deleteBtn);
		buttonPane.add(okBtn);
		contentPanel.add(buttonPane, constraints);
	}
	
	protected void doOkBtnActionPerformed(ActionEvent e) {
		// Ends any cell edit still open so the typed text reaches the model before rows are read;
		// without this the last edit would be lost.
		if (table.isEditing()) {
			table.getCellEditor().stopCellEditing();
		}
    	Map<String, String> jdbcAttributes = new HashMap<>();
		// Rows missing a name or a value are skipped, so preset rows left without a value are not
		// passed on. A repeated name keeps the value from the last such row, because HashMap.put
		// overwrites.
		for (int i = 0; i < tableModel.getRowCount(); i++) {
			if (table.getValueAt(i, 0) != null && table.getValueAt(i, 1) != null) {
				jdbcAttributes.put(table.getValueAt(i, 0).toString(), table.getValueAt(i, 1).toString());
			}
		}
		JDBCUtil.setJdbcAttributes(jdbcAttributes);
		this.dispose();
	}

	protected void doDeleteBtnActionPerformed(ActionEvent e) {
		int selectedRow = table.getSelectedRow();
		if (selectedRow < 0) {
			return;
		}
		((DefaultTableModel) table.getModel()).removeRow(selectedRow);
		int rowNum = table.getRowCount();
		table.requestFocus();
		// The last row is selected only when at least two rows remain: deleting one of 3 rows
		// leaves 2 and selects row 1, while a single remaining row is left unselected.
		if (rowNum > 1) {
			table.setRowSelectionInterval(rowNum - 1, rowNum - 1);
		}
	}
	
	protected void doBrowseBtnActionPerformed(ActionEvent e) {
		// DefaultTableModel pads the empty Vector to the column count, so the new row starts with
		// both cells null and OK skips it until both are filled.
		Vector<String> firstLine = new Vector<>();
		((DefaultTableModel) table.getModel()).addRow(firstLine);
		int rowNum = table.getRowCount();
		table.requestFocus();
		table.setRowSelectionInterval(rowNum - 1, rowNum - 1);

		// Each add installs a fresh EachRowEditor on the name column, replacing the previous one.
		EachRowEditor editor = new EachRowEditor(table);
		table.getColumnModel().getColumn(0).setCellEditor(editor);
	}
}
