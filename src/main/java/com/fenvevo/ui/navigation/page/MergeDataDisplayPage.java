/*
 * Shows the final page of a data-comparison wizard inside a MergeDateFrame. The page lists the
 * source and target connection details at the top, a checkable tree table of source schemas and
 * their tables in the centre, and the navigation and action buttons at the bottom. Rows come from
 * pageController's source acquirer and are wrapped in a filter field, a filterable model and a
 * sortable model before reaching the TreeTable. "Start" takes the checked rows as a queue of
 * CompareWorkable and hands them to a Comparer observed by a ComparerObserver built with this
 * page. "Export" writes that same queue's results to an .xls file, so exporting depends on a
 * comparison having been started.
 */
package com.fenvevo.ui.navigation.page;

import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.FilterableTreeTableModel;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.SortableTreeTableModel;
import com.jidesoft.grid.TreeTable;
import com.jidesoft.swing.JideTitledBorder;
import com.jidesoft.swing.PartialEtchedBorder;
import com.jidesoft.swing.TristateCheckBox;
import com.fenvevo.anywhere.UniverFileFilter;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.merge.MergeCheckCellEditor;
import com.fenvevo.merge.MergeCheckCellRenderer;
import com.fenvevo.merge.MergeDataInfo;
import com.fenvevo.merge.common.CompareWorkable;
import com.fenvevo.merge.common.Excel2003ExportFileWriter;
import com.fenvevo.merge.engine.Comparer;
import com.fenvevo.merge.engine.ComparerObserver;
import com.fenvevo.merge.model.MergeSortableTreeTableModel;
import com.fenvevo.merge.model.MergeTreeTableModel;
import com.fenvevo.ui.common.controller.PageController;
import com.fenvevo.ui.main.MergeDateFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * 显示对比的结果信息
 *
 */
public class MergeDataDisplayPage extends JPanel implements ActionListener{

	private static final long serialVersionUID = 1L;
	
	private JPanel rightPanel;//头面板
	private JCheckBox isSelectAll;//是否全选
	
	private PageController pageController;

	/**
	 * The unfiltered base model. Row selection, select-all and the execute button read it
	 * directly, not the sorted and filtered view.
	 */
	public MergeTreeTableModel treeTableModel;//对比结果数据模型
	private TreeTable treeTable;//对比结果展示表
	private AutoFilterTableHeader treeTableheader;
 
	private JButton executeButton;//开始
	private JButton exportButton;//导出
	
	private JPanel bottomButtonPanel;//按钮面板
	private JButton preStepButton;//返回上一步
	private JButton cancelButton;//关闭退出
	private JButton helpButton;//帮助	
	
	private MergeDateFrame mergeFrame;
	
	private JPanel sourcePanel;//源连接数据面板
	private JPanel destPanel;//目标连接数据面板
	
	private UniverFileFilter fileFilter;
	private JFileChooser fileChooser;
	
	//选中的需要比对的项目
	private Queue<CompareWorkable> workQueue;
	
	private JPanel contentPanel;
	
	/**
	 * 构造方法
	 * 
	 * @param mergeFrame - MergeDateFrame
	 */
	public MergeDataDisplayPage(MergeDateFrame mergeFrame) {
		
		this.mergeFrame = mergeFrame;
		
		// pageController must be set before getContentPanel, which reads the source schemas
		// through it.
		pageController = mergeFrame.getPageController();
		setLayout(new BorderLayout());
		getContentPanel();
		getTopPanel();
		// Replaces the titled border that getTopPanel set with a plain etched border.
		rightPanel.setBorder(BorderFactory.createEtchedBorder());
		initBottomButtonPanel();
		add(rightPanel, BorderLayout.NORTH);
		add(contentPanel, BorderLayout.CENTER);
		add(bottomButtonPanel, BorderLayout.SOUTH);
		
	}
	
	/**
	 * 初始化对比结果展示面板
	 */
	private void getContentPanel () {

		List<MergeDataInfo> mergeDataList = getMergeDataList();
		// The model chain runs base model, then quick-filter display model, then
		// FilterableTreeTableModel, then MergeSortableTreeTableModel, then TreeTable. Typed filter
		// text and header auto-filters therefore both narrow what the table shows, while the base
		// model keeps every row.
		treeTableModel = new MergeTreeTableModel(mergeDataList);
		
		JPanel serchPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		final QuickTableFilterField tableFilterField = new QuickTableFilterField(treeTableModel);
		tableFilterField.setObjectConverterManagerEnabled(true);
		serchPanel.add(tableFilterField);
		serchPanel.setBorder(new JideTitledBorder(new PartialEtchedBorder(PartialEtchedBorder.LOWERED,
				1), UniverLanguage.getString("ui.MergeDataDisplayPage.Search"), TitledBorder.LEADING,
				TitledBorder.ABOVE_TOP));
		SortableTreeTableModel model = new MergeSortableTreeTableModel(new FilterableTreeTableModel(tableFilterField.getDisplayTableModel()));
		model.setDefaultSortableOption(2);
		// Column 0, the checkbox column, gets its own sortable option, separate from the default
		// applied to all other columns.
		model.setSortableOption(0, 1);
		treeTable = new TreeTable(model);
		//设置单元格内容中包含checkbox
		treeTable.getColumnModel().getColumn(0).setCellRenderer(new MergeCheckCellRenderer());
		// Column 0 is rendered and edited as a checkbox bound to each row's MergeDataInfo state.
		treeTable.getColumnModel().getColumn(0).setCellEditor(new MergeCheckCellEditor());
		treeTableheader = new AutoFilterTableHeader(treeTable);
		treeTableheader.setAutoFilterEnabled(true);
		treeTable.setTableHeader(treeTableheader);
		treeTable.getTableHeader().setReorderingAllowed(false);
		treeTable.setRowResizable(true);
		treeTable.setVariousRowHeights(true);
		treeTable.setShowTreeLines(true);
		treeTable.setRowHeight(20);
		// Links the filter field to the table only after the table exists, so the field can act on
		// the displayed table.
		tableFilterField.setTable(treeTable);
		JScrollPane jScrollPane = new JScrollPane(treeTable);
		jScrollPane.setPreferredSize(new Dimension(800,600));
		jScrollPane.setBorder(BorderFactory.createEtchedBorder());
		jScrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),"对比展示"));
		contentPanel = new JPanel(new BorderLayout(2, 2));
		contentPanel.add(serchPanel,BorderLayout.PAGE_START);
		contentPanel.add(jScrollPane);
	}


	/**
	 * 初始化按钮部分的按钮：执行，关闭
	 */
	private void initBottomButtonPanel() {
		
		if (null == bottomButtonPanel) {
			bottomButtonPanel = new JPanel();
		}
		FlowLayout layout = new FlowLayout(FlowLayout.RIGHT);
		bottomButtonPanel.setLayout(layout);
		preStepButton = new JButton();
		preStepButton.setText(UniverLanguage.getString("ui.CreateProjectPage.button.preStepButton"));
		preStepButton.setMnemonic(KeyEvent.VK_B);
		preStepButton.addActionListener(this);
		
		executeButton = new JButton("开始对比");
		executeButton.addActionListener(this);
		exportButton = new JButton("导出文件");
		exportButton.addActionListener(this);
		// Export starts disabled. It becomes usable only when changeState(true) is called.
		exportButton.setEnabled(false);
		
		cancelButton = new JButton();
		cancelButton.setText(UniverLanguage.getString("ui.CreateProjectPage.button.cancelButton"));
		cancelButton.addActionListener(this);
		helpButton = new JButton();
		helpButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("images/help.gif")));
		helpButton.setPreferredSize(new Dimension(25,25));
		helpButton.addActionListener(this);
		bottomButtonPanel.add(preStepButton);
		bottomButtonPanel.add(executeButton);
		bottomButtonPanel.add(exportButton);
		bottomButtonPanel.add(cancelButton);
		bottomButtonPanel.add(helpButton);
	}

	/**
	 * 获取头部面板信息
	 * 
	 */
	private void getTopPanel(){
		
		rightPanel = new JPanel();
		GridBagLayout gbl_jPanel = new GridBagLayout();
		gbl_jPanel.columnWidths = new int[] { 0, 0, 0, 0 };
		gbl_jPanel.rowHeights = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		gbl_jPanel.columnWeights = new double[] { 0.0, 1.0, 0.0, Double.MIN_VALUE };
		gbl_jPanel.rowWeights = new double[] { 0.0, 0., 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		rightPanel.setLayout(gbl_jPanel);
		rightPanel.setPreferredSize(new Dimension(800, 180));
		rightPanel.setMinimumSize(new Dimension(800, 180));
		rightPanel.setBorder(BorderFactory.createTitledBorder(UniverLanguage.getString("ui.MergeDataDisplayPage.Option")));
		
		sourcePanel = new JPanel();
		sourcePanel.setLayout(new GridBagLayout());
		sourcePanel.setBorder(BorderFactory.createTitledBorder(UniverLanguage.getString("ui.MergeDataDisplayPage.SoureDB")));
		// Each label is a localized caption followed by the current value of the matching field on
		// the connection page. getSelectedItem() must be non-null here, or toString() throws while
		// the page is being built.
		JLabel databaseLabel = new JLabel(UniverLanguage.getString("ui.MergeDataDisplayPage.DBType")
				+ mergeFrame.getMergeConnPage().databaseTyBox.getSelectedItem().toString());
		JLabel dbNameLabel = new JLabel(UniverLanguage.getString("ui.MergeDataDisplayPage.DBName")
				+ mergeFrame.getMergeConnPage().databaseNameText.getText());
		JLabel dbIpLabel = new JLabel(UniverLanguage.getString("ui.MergeDataDisplayPage.DBIp")
				+ mergeFrame.getMergeConnPage().hostText.getText());
		JLabel dbPortLabel = new JLabel(UniverLanguage.getString("ui.MergeDataDisplayPage.DBPort")
				+ mergeFrame.getMergeConnPage().portText.getText());
		sourcePanel.add(databaseLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 5), 0, 0));
		sourcePanel.add(dbNameLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 5), 0, 0));
		sourcePanel.add(dbIpLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 5), 0, 0));
		sourcePanel.add(dbPortLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 5), 0, 0));
		
		destPanel = new JPanel();
		destPanel.setLayout(new GridBagLayout());
		destPanel.setBorder(BorderFactory.createTitledBorder(UniverLanguage.getString("ui.MergeDataDisplayPage.targetDB")));
		JLabel targetDatabaseLabel = new JLabel(UniverLanguage.getString("ui.MergeDataDisplayPage.DBType")
				+ mergeFrame.getMergeConnPage().destDatabaseTyBox.getSelectedItem().toString());
		JLabel targetDbNameLabel = new JLabel(UniverLanguage.getString("ui.MergeDataDisplayPage.DBName") 
				+ mergeFrame.getMergeConnPage().destDatabaseNameText.getText());
		JLabel targetDbIpLabel = new JLabel(UniverLanguage.getString("ui.MergeDataDisplayPage.DBIp")
				+ mergeFrame.getMergeConnPage().destHostText.getText());
		JLabel targetDbPortLabel = new JLabel(UniverLanguage.getString("ui.MergeDataDisplayPage.DBPort")
				+ mergeFrame.getMergeConnPage().destPortText.getText());
		destPanel.add(targetDatabaseLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 5), 0, 0));
		destPanel.add(targetDbNameLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 5), 0, 0));
		destPanel.add(targetDbIpLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 5), 0, 0));
		destPanel.add(targetDbPortLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 5), 0, 0));
		// The 400-pixel horizontal gap keeps the source panel (centre) and the target panel (east)
		// apart on the 800-pixel-wide header.
		JPanel sourceAndDestPanel = new JPanel(new BorderLayout(400,0));
		sourceAndDestPanel.add(sourcePanel,BorderLayout.CENTER);
		sourceAndDestPanel.add(destPanel,BorderLayout.EAST);
		//是否全选
		isSelectAll = new JCheckBox(UniverLanguage.getString("ui.MergeDataDisplayPage.IsSelectAll"));
		isSelectAll.addActionListener(this);
		rightPanel.add(sourceAndDestPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 5), 0, 0));
		rightPanel.add(isSelectAll, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 10), 0, 0));
	
	}
	
	/**
	 * 数据结构:{SCHEMANAME:[TABLENAME1,TABLENAME2, TABLENAME3...]}
	 * @return - 返回结果数据集合
	 */
	private List<MergeDataInfo> getMergeDataList(){
		
		List<MergeDataInfo> mergeDataList = new ArrayList<MergeDataInfo>();
		List<SchemaInfo> schemas = pageController.getSrcAcquire().fetchSchemaInfos();
		// One running counter numbers schemas and tables in display order. For example, schema A
		// with tables t1 and t2, then schema B, gives A=0, t1=1, t2=2, B=3.
		int lineNum = 0;//为结果数据展示确定行数
		// A null or empty schema list gives an empty result, so the table shows no rows.
		if(null != schemas && schemas.size() > 0){
			for(SchemaInfo si : schemas){
				MergeDataInfo mergeSchemaInfo = new MergeDataInfo();
				mergeSchemaInfo.setSourceName(si.getName());
				// The schema's target name comes from getName4Mig, while a table's target name
				// comes from getTargetNameByCompare.
				mergeSchemaInfo.setTargetName(si.getName4Mig());
				mergeSchemaInfo.setState(TristateCheckBox.NOT_SELECTED);
				mergeSchemaInfo.setSchema(true);
				mergeSchemaInfo.setLineNum(lineNum);
				lineNum ++;
				List<TableInfo> tables = pageController.getSrcAcquire().fetchTableInfos(si);
				if(null != tables && tables.size() > 0 ){
					for(TableInfo ti : tables){
						MergeDataInfo info = new MergeDataInfo();
						info.setSourceName(ti.getSourceName());
						info.setTargetName(ti.getTargetNameByCompare());
						info.setSchemaInfo(mergeSchemaInfo);
						info.setState(TristateCheckBox.NOT_SELECTED);
						info.setSchema(false);
						info.setLineNum(lineNum);
						// Each table row points back to its schema through setSchemaInfo and is
						// added as that schema's child. A schema with no tables is still added, as
						// a childless row.
						mergeSchemaInfo.addChild(info);
						lineNum ++;
					}
				}
				mergeDataList.add(mergeSchemaInfo);
			}
		}
		return mergeDataList;
	}

	/**
	 * 事件监听
	 * 
	 */
	public void actionPerformed(ActionEvent e) {
		
		//返回上一步
		if (e.getSource() == preStepButton) {
			// Switches the frame's card layout back to the card named "1".
			mergeFrame.tableLayout.show(mergeFrame.getContentPanel(), "1");
		//开始比较运算
		}else if(e.getSource() == executeButton){
			workQueue = treeTableModel.getSelectedRows();
			// With nothing checked, an information message is shown and no comparison starts.
			if(null != workQueue && workQueue.size() > 0){
				// Controls are disabled before compare() runs. This block re-enables them only if
				// setting up or running the comparison throws, in which case the error is also
				// shown in a dialog.
				changeState(false);
				ComparerObserver observer;
				Comparer comparer;
				try {
					observer = new ComparerObserver(this);
					comparer = new Comparer(workQueue,pageController);
					comparer.addObserver(observer);
					comparer.compare();
				} catch (Exception e1) {
					e1.printStackTrace();
					changeState(true);
					JOptionPane.showMessageDialog(mergeFrame,e1.getMessage(),UniverLanguage.getString("ui.MergeDataDisplayPage.MergeFail"),JOptionPane.ERROR_MESSAGE);
				}

			}else{
				JOptionPane.showMessageDialog(mergeFrame,UniverLanguage.getString("ui.DataObjectSelPage.message.noobject.select") 
						, UniverLanguage.getString("ui.DefaultInfoDialog.message.type.information")
						, JOptionPane.INFORMATION_MESSAGE);
			}
		//导出对比统计信息
		}else if(e.getSource() == exportButton){
			// The chooser and filter are created on the first export and kept, so the chooser
			// remembers the last folder.
			if(null == fileChooser){
				fileChooser = new JFileChooser();
				fileFilter = new UniverFileFilter();
			}
			fileFilter.addExtension("xls");
			fileFilter.setDescription("Excel Files");
			fileChooser.setFileFilter(fileFilter);
			int ret = 0;
			File fileExport = null;
			ret = fileChooser.showSaveDialog(this);
			if (ret == JFileChooser.APPROVE_OPTION) {
				File saveFile = fileChooser.getSelectedFile();
				if (saveFile == null) {
					return;
				}
				String name = saveFile.getName();
				// Only a name with no dot gets ".xls" added. For example, "result" becomes
				// "result.xls", but "result.txt" and "a.b" are kept as typed.
				if (name.indexOf(".") == -1) {
					name = name + ".xls";
				}
				fileExport = new File(saveFile.getParent() + File.separator + name);

				if (fileExport.exists()) {
					int ret2 = JOptionPane.showConfirmDialog(this, MessageFormat.format(UniverLanguage.getString("ui.MergeDataDisplayPage.FILE_EXIST"), fileExport.getName()), UniverLanguage.getString("ui.MergeDataDisplayPage.MergeResultSave"),
							JOptionPane.YES_NO_OPTION);
					// Only an explicit "No" stops the export. Closing the overwrite prompt goes
					// ahead and writes over the file.
					if (ret2 == JOptionPane.NO_OPTION) {
						return;
					}
				}
			}
			// Reached with a null file when the save dialog was cancelled or closed.
			if (fileExport == null) {
				return;
			}
			
			try {
				// Nothing is written unless a comparison was started earlier on this page, because
				// workQueue is filled only by the "Start" button.
				if(null != workQueue && workQueue.size() > 0){
					Excel2003ExportFileWriter write = new Excel2003ExportFileWriter(fileExport.getAbsolutePath());
					write.createFile();
					// The tree table's five columns, in its order.
					write.writeRow(MergeTreeTableModel.columnNames);
					for(CompareWorkable wok : workQueue){
						// The five values follow the header order: source name, target name,
						// comparison result, source line, target line.
						write.writeRow(new String[]{wok.getMergeData().getSourceName(),
													wok.getMergeData().getTargetName(),
													wok.getMergeData().getComparisonResult(),
													wok.getMergeData().getSourceLine(),
													wok.getMergeData().getTargetLine()});
					}
					write.closeFile();
				}
			} catch (Exception e1) {
				// Any failure in creating, writing or closing the file is shown in an error
				// dialog.
				JOptionPane.showMessageDialog(mergeFrame,e1.getMessage(), UniverLanguage.getString("ui.MergeDataDisplayPage.ExportFail")
						, JOptionPane.ERROR_MESSAGE);
			}
		//全选
		}else if(e.getSource() == isSelectAll){
			List<MergeDataInfo> data = treeTableModel.getRows();
			// Only schema rows are set, using their index in the base model's row list. updateUI
			// then redraws the table with the new check states.
			for(int i = 0 ; i< data.size() ; i++){
				if(data.get(i).isSchema()){
					treeTableModel.setValueAt(isSelectAll.isSelected(), i, 0);
				}
			}
			treeTable.updateUI();
		}else if(e.getSource() == cancelButton){
			mergeFrame.exit();
		}else if(e.getSource() == helpButton){
			
		}
			
		
	}
	/**
	 * 运行过程中，更改页面状态，界面其他的控件不可用
	 * @param isEnable 显示状态
	 */
	public void changeState(boolean isEnable){
		// Called with false when a comparison starts and with true when one fails. The page is
		// handed to ComparerObserver, and this method is public. Passing true also enables the
		// export button, which stays disabled until then.
		isSelectAll.setEnabled(isEnable);
		treeTable.setEnabled(isEnable);
		preStepButton.setEnabled(isEnable);
		executeButton.setEnabled(isEnable);
		exportButton.setEnabled(isEnable);
	}
	
}
