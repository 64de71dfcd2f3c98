/*
 * Lets the user view and edit the where condition used when selecting rows from one table. The
 * constructor keeps the page, the table info, the owning JTable and the edited row, then builds
 * and shows the dialog itself. createModules fills a combo box with the table's source column
 * names, loads column type mappings into the table info and seeds the text area with its current
 * where string. OK writes the trimmed text to the table info and to the where column of the given
 * row; Analyze stores it in the table info and passes it to the page controller's executeSQL;
 * Cancel only disposes.
 */
package com.fenvevo.ui.navigation;

import com.jidesoft.grid.TableModelWrapperUtils;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.exception.ColumnTransformException;
import com.fenvevo.reverse.project.DataObjectManager;
import com.fenvevo.ui.common.controller.PageController;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;
import com.fenvevo.ui.navigation.tableModel.TableSelTableModel;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.typeMap.Xdb2OscarMapUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

/**
 * 表select sql where配置对话框
 */
public class EditWhereDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private JLabel whereLbl;
	
	private JComboBox columnsBox;

	private JTextArea editArea;

	private JButton okBtn, cancelBtn, analyzeBtn;

	private JPanel southPanel, northPanel;

	private JScrollPane centerScrollPanel;

	private PageController pageController;

	private MigrationProgressPage mainFrame;

	private JTable table;
	
	private int editRow;

	private TableInfo tableInfo;

	/**
	 * editRow is passed unchanged as the row index to the unwrapped model on OK, with no
	 * view-to-model conversion.
	 */
	public EditWhereDialog(MigrationProgressPage frame, TableInfo tableInfo,JTable table,int editRow) {
		super(frame.mainFrame);
		this.mainFrame = frame;
		this.pageController = this.mainFrame.getPageController();
		this.tableInfo = tableInfo;
		this.table = table;
		this.editRow = editRow;
		initUI();
		this.setResizable(false);
		// Showing is the last step, so the components, size and position are in place before the
		// dialog appears.
		this.setLocationRelativeTo(frame);
		this.setVisible(true);
	}

	/** 界面初始化 */
	private void initUI() {
		this.setSize(new Dimension(400, 300));
		// createModules must run before the adds below, because it is what creates northPanel,
		// centerScrollPanel and southPanel.
		createModules();
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(northPanel,BorderLayout.NORTH);
		this.getContentPane().add(centerScrollPanel,BorderLayout.CENTER);
		this.getContentPane().add(southPanel,BorderLayout.SOUTH);
	}
	
	/**生成界面模块*/
	private void createModules(){
		this.setTitle(UniverLanguage.getString("ui.EditWhereDialog.title"));
		JLabel selectLbl = new JLabel(UniverLanguage.getString("ui.EditWhereDialog.column.lable"));
		JLabel lbl = new JLabel();
		lbl.setPreferredSize(new  Dimension(20, 20));
		columnsBox = new JComboBox();
		columnsBox.setPreferredSize(new Dimension(100, 20));
		
		// The combo entries come from this list, fetched before the mapping steps below run.
		List<ColumnInfo> columnList = pageController.fetchColumns(tableInfo);
		// New projects map column types from the project's conversion source connection type to
		// the current target type; saved projects first look up cached columns stored under the
		// project path by the key schema name, dot, source table name, for example HR and EMP give
		// "HR.EMP".
		if (pageController.getProject().isNew()) {
			try {
				Xdb2OscarMapUtil.loadTableColumn(pageController.getProject()
						.getConvertionData().getSourceConnInfo().getType(),
						pageController.getCurrentTargetConnInfo().getType(),
						tableInfo, pageController.getProject().getStypes());
			} catch (ColumnTransformException e) {
				// A mapping failure only shows an error; the dialog still opens.
				DefaultInfoDialog.showErrorDialog(this,
						e.getMessage() + UniverLanguage.getString("ui.ColumnConvertTableModle.column.error"));
			}
		} else {
			try {
				TableInfo o = DataObjectManager
						.getColumnsMap(
								pageController.getProject().getPath())
						.get(tableInfo.getSchemaInfo().getName() + "."
								+ tableInfo.getSourceName());
				tableInfo.setColumns(o.getColumns());
			} catch (Exception e) {
				pageController.fetchColumns(tableInfo);
				try {
					Xdb2OscarMapUtil.loadTableColumn(pageController
							.getCurrentSourceConnInfo().getType(),
							pageController.getCurrentTargetConnInfo().getType(),
							tableInfo, pageController.getProject().getStypes());
				} catch (ColumnTransformException ex) {
					DefaultInfoDialog.showErrorDialog(this,
							ex.getMessage() + UniverLanguage.getString("ui.ColumnConvertTableModle.column.error"));
				}
			}

		}
		
		
		// One entry per column, in the order fetchColumns returned them.
		for(int n = 0; n < columnList.size(); n ++){
			columnsBox.addItem(columnList.get(n).getSourceName());
		}
		
		whereLbl = new JLabel(UniverLanguage.getString("ui.EditWhereDialog.label.name"));

		analyzeBtn = new JButton(UniverLanguage.getString("ui.EditWhereDialog.button.analyze"));
		analyzeBtn.addActionListener(this);

		okBtn = new JButton(UniverLanguage.getString("ui.EditWhereDialog.button.ok"));
		okBtn.addActionListener(this);

		cancelBtn = new JButton(UniverLanguage.getString("ui.EditWhereDialog.button.cancel"));
		cancelBtn.addActionListener(this);

		editArea = new JTextArea();
		if(tableInfo.getWhereStr() != null){
			editArea.setText(tableInfo.getWhereStr());	
		}

		northPanel = new JPanel();
		southPanel = new JPanel();

		centerScrollPanel = new JScrollPane(editArea);
		centerScrollPanel.setBorder(BorderFactory.createEtchedBorder());

		northPanel.setLayout(new java.awt.FlowLayout(FlowLayout.LEFT));
		southPanel.setLayout(new java.awt.FlowLayout(FlowLayout.RIGHT));
		
		northPanel.add(selectLbl);
		northPanel.add(columnsBox);
		northPanel.add(lbl);
		northPanel.add(whereLbl);
		
		southPanel.add(analyzeBtn);
		southPanel.add(okBtn);
		southPanel.add(cancelBtn);
	}

	/** 事件处理方法 */
	@Override
	public void actionPerformed(ActionEvent e) {

		/**
		 * 保存修改内容
		 */
		if (e.getSource() == okBtn) {
			String sqlStr = editArea.getText().trim();
			if (sqlStr == null || "".equals(sqlStr)) {
				this.dispose();
			}
			try {
				tableInfo.setWhereStr(sqlStr);
				((TableSelTableModel)TableModelWrapperUtils.getActualTableModel(this.table.getModel(), TableSelTableModel.class)).setValueAt(sqlStr,this.editRow,MigrationConstants.TableColumnType.where.getId());
				this.dispose();
				
			} catch (Exception ex) {
				// If the model update throws, the dispose above is skipped and the dialog stays
				// open.
				DefaultInfoDialog.showErrorDialog(this, ex.getMessage());
			}
		}
		/**
		 * 取消修改内容
		 */
		else if (e.getSource() == cancelBtn) {
			this.dispose();
		}
		/** 
		 * SQL语句分析
		 */
		else if (e.getSource() == analyzeBtn){
			// Blank text is rejected before the table info is touched; otherwise the where string
			// is overwritten here and stays set even if the dialog is then cancelled.
			String sqlStr = editArea.getText().trim();
			if (sqlStr == null || "".equals(sqlStr)) {
				DefaultInfoDialog.showWarningDialog(mainFrame,
						UniverLanguage.getString("ui.EditWhereDialog.editArea.warning"));
				return;
			}
			try {
				tableInfo.setWhereStr(sqlStr);
				pageController.executeSQL(tableInfo);
			} catch (Exception ex) {
				DefaultInfoDialog.showErrorDialog(mainFrame, ex.getMessage());
			}
		}
	}
}
