/*
 * Builds the first wizard page, where the user either creates a new project from a name and a
 * folder or opens an existing one. To open, the user picks a row from a table of stored projects
 * or imports a folder that DBConnectionManager.existsInfo accepts. The two radio buttons swap the
 * centre panel between the create form and the table view, which adds a breakpoint panel. The
 * fields tempName and definedPath keep the form input across these swaps. The importPjc flag
 * records whether the open path came from an import or from a table row, and the next and cancel
 * handlers read it to decide which name to use.
 */
package com.fenvevo.ui.navigation.page;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.Project;
import com.fenvevo.reverse.project.DBConnectionManager;
import com.fenvevo.reverse.project.ProjectManager;
import com.fenvevo.ui.common.controller.PageController;
import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.ui.navigation.framework.ContentViewPane;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;
import com.fenvevo.ui.navigation.tableModel.ProjectTableModel;
import com.fenvevo.ui.navigation.tableModel.common.BaseTableCellRenderer;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.MigrationConstants4Help;
import com.fenvevo.util.common.LetterOrDigitDocument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * 创建新工程或打开已有工程的页面
 *
 */
public class CreateProjectPage extends ContentViewPane {

	/**
	 * 默认序列化ID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 *创建工程或者打开已有工程
	 */
	private PageController pageController;

	//创建工程姓名
	private JTextField projectNameText;

	//创建工程路径
	private JTextField projectPathText;

	//打开已有工程路径
	private JTextField openProjectPathText;

	/**
	 * Holds radioPanel in the north slot and projectInfoPanel in the centre; in open mode it also
	 * holds breakpointInfoPanel in the south slot.
	 */
	private JPanel contentPanel;
	private JPanel radioPanel;
	private JPanel projectInfoPanel;
	private JPanel projectPathPanel;
	/**
	 * Created the first time open mode is shown and reused after that; createProjectPanel takes it
	 * back out of contentPanel.
	 */
	private JPanel breakpointInfoPanel;
	/**
	 * Its text shows the interrupted migration's time; only when it is both enabled and ticked is
	 * resume passed as true to openProject.
	 */
	private JCheckBox breakpointCheckBox;
	private JRadioButton createProjectRadioButton;
	private JRadioButton openProjectRadioButton;
	/**
	 * Each panel build assigns a new button here, so the field always refers to the button of
	 * whichever panel was built last.
	 */
	private JButton choosePathButton;

	TitledBorder titledBorder;
	/**
	 * Lets the user pick directories only; after each dialog closes it is pointed back at
	 * definedPath.
	 */
	private JFileChooser fileChooser;
	//未处理的项目表格
	private JTable projectTable;

	//未处理的项目表模型
	private ProjectTableModel projectTableModel;

	//表格的列的名称
	private final String[] columnNames = { UniverLanguage.getString("ui.ProjectTableModel.projectTable.proName"),
			UniverLanguage.getString("ui.ProjectTableModel.projectTable.proPath"),
			UniverLanguage.getString("ui.ProjectTableModel.projectTable.proState") };

	//工程的默认路径
	private String definedPath;

	//记录创建工程输入的工程名称
	private String tempName = "";

	//判断是否导入pjc工程文件
	private boolean importPjc = false;

	//用来临时存放pjc文件的工程名
	private String importName = "";

	//未处理的工程列表
	private List<Project> projects;
	/**
	 * Row index computed from the last mouse press; this is separate from the local variable of
	 * the same name in the selection listener.
	 */
	private int rowNum;
	/**
	 *构造方法
	 *
	 * @param mainFrame
	 * 主界面参数
	 */
	public CreateProjectPage(MigrationProgressPage mainFrame) {
		super(mainFrame);
		// This controller carries out every project query, create and open call on the page.
		pageController = this.mainFrame.getPageController();
		// Loads the model before any panel is built, so projectTableModel is never null when the
		// table is created, even when loading fails.
		initTableModel();
		initUI();
	}

	/**
	 * 初始化未处理项目的表模型
	 *
	 */
	private void initTableModel() {
		try {
			// The raw list is kept because the mouse handler looks up a clicked project's state by
			// indexing this list with the table row.
			projects = pageController.queryAllProjects();
			projectTableModel = new ProjectTableModel(mainFrame, ConvertUtil.convertToProject(projects), columnNames);
		} catch (Exception e) {
			String msg = e.getMessage();
			// Only a missing project.xml gets the localized message; other errors show their own
			// text. After a failure projects and projectTableModel are set to empty ones.
			if(e instanceof FileNotFoundException) {
				// The match ignores case, so a message such as ".../PROJECT.XML (not found)" also
				// gets the localized text.
				if(e.getMessage().toLowerCase().indexOf("project.xml") != -1) {
					msg = UniverLanguage.getString("ui.CreateProjectPage.FileError");
				}
			}
            DefaultInfoDialog.showDialog(msg, JOptionPane.ERROR_MESSAGE,
                    UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
			projects = new ArrayList<Project>();
			projectTableModel = new ProjectTableModel(mainFrame, ConvertUtil.convertToProject(projects), columnNames);
		}
	}

	/**
	 *初始化界面
	 *
	 */
	private void initUI() {
		this.setLayout(new BorderLayout());
		contentPanel = new JPanel();
		contentPanel.setLayout(new BorderLayout());
		try {
			// definedPath is the default project folder; it fills the create form's path field and
			// is where the chooser returns after each dialog.
			definedPath = (new ProjectManager()).getPrjDefinedPath();
			// 初始化目录
			fileChooser = new JFileChooser((new ProjectManager()).getPrjDefinedPath());
		} catch (Exception e) {
			// With an empty default, the create form's path starts empty, so the next step refuses
			// to proceed until a folder is chosen.
			definedPath = "";
			fileChooser = new JFileChooser();
            DefaultInfoDialog.showDialog(e.getMessage(), JOptionPane.ERROR_MESSAGE,
                    UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
		}
		//只选择文件夹
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		// 创建单选按钮面板
		createRadioPanel();

		// 创建项目定义面板
		createProjectPanel();

		// 创建下方按钮面板
		createBottomButtonPanel();

		// 组装面板
		contentPanel.add(radioPanel, BorderLayout.NORTH);
		// The page starts in create mode, so the centre slot first holds the name and path form.
		contentPanel.add(projectInfoPanel, BorderLayout.CENTER);
		// Draws a one-pixel line on the top, left and bottom edges only, leaving the right edge
		// open.
		contentPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0, Color.LIGHT_GRAY));

		add(contentPanel, BorderLayout.CENTER);
		// bottomButtonPanel was already filled by createBottomButtonPanel above, so it is ready to
		// add here.
		add(bottomButtonPanel, BorderLayout.SOUTH);
		nextStepButton.setName("nextStep_CreatePro");
	}

	/**
	 * 创建单选按钮面板
	 */
	private void createRadioPanel() {
		// The panel object is reused, and removeAll lets a rebuild avoid stacking duplicate
		// buttons.
		if (radioPanel == null) {
			radioPanel = new JPanel();
		}
		// 清空面板
		radioPanel.removeAll();
		radioPanel.setLayout(new GridBagLayout());

		createProjectRadioButton = new JRadioButton(UniverLanguage.getString("ui.CreateProjectPage.radiobutton.create"));
		createProjectRadioButton.setSelected(true);
		createProjectRadioButton.setName("createProject");
		// No ButtonGroup links the two buttons; this page's actionPerformed deselects the other
		// button by hand.
		createProjectRadioButton.addActionListener(this);
		radioPanel.add(createProjectRadioButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));

		openProjectRadioButton = new JRadioButton(UniverLanguage.getString("ui.CreateProjectPage.radiobutton.open"));
		openProjectRadioButton.setSelected(false);
		openProjectRadioButton.setName("openProject");
		openProjectRadioButton.addActionListener(this);
		radioPanel.add(openProjectRadioButton, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
	}

	/**
	 * 创建项目定义面板
	 */
	private void createProjectPanel() {
		// Runs at start-up and again on each switch back to create mode; because it builds new
		// text fields, actionPerformed must first save their contents into tempName and
		// definedPath.
		if (projectInfoPanel == null) {
			projectInfoPanel = new JPanel();
		}
		// 清空面板
		projectInfoPanel.removeAll();
		GridBagLayout gridbagLayout = new GridBagLayout();
		projectInfoPanel.setLayout(gridbagLayout);

		// 添加项目面板信息标签
		JLabel label = new JLabel(UniverLanguage.getString("ui.CreateProjectPage.label.projectName"));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(40, 0, 10, 5);
		gbc.gridx = 0;
		gbc.gridy = 6;
		gbc.anchor = GridBagConstraints.CENTER;
		projectInfoPanel.add(label, gbc);

		// Restores the name typed before the last switch to open mode; on first build tempName is
		// empty.
		projectNameText = new JTextField(tempName);
		// 设置只能输入字母或数字
		projectNameText.setDocument(new LetterOrDigitDocument());
		projectNameText.setName("projectName");
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(40, 0, 10, 5);
		gbc.gridx = 1;
		gbc.gridy = 6;
		gbc.anchor = GridBagConstraints.CENTER;
		projectInfoPanel.add(projectNameText, gbc);
		projectNameText.setColumns(30);
		projectNameText.setMinimumSize(new Dimension(180, 20));

		// 添加项目面板信息标签
		label = new JLabel(UniverLanguage.getString("ui.CreateProjectPage.label.projectPath"));
		gbc = new GridBagConstraints();
		// The large bottom inset pushes the path row upward, leaving empty space under the form.
		gbc.insets = new Insets(0, 0, 106, 5);
		gbc.gridx = 0;
		gbc.gridy = 7;
		gbc.anchor = GridBagConstraints.CENTER;
		projectInfoPanel.add(label, gbc);

		choosePathButton = new JButton();
		choosePathButton.setText(UniverLanguage.getString("ui.CreateProjectPage.button.chooseFileButton"));
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(0, 0, 106, 0);
		gbc.gridx = 3;
		gbc.gridy = 7;
		gbc.anchor = GridBagConstraints.CENTER;
		choosePathButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog is modal; a result other than approve or cancel, such as an error,
				// changes nothing.
				int returnVal = fileChooser.showOpenDialog(CreateProjectPage.this);
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					//关闭窗口时恢复默认路径
					fileChooser.setCurrentDirectory(new File(definedPath));
					// Only the chooser writes this field, because the field itself is read-only.
					projectPathText.setText(fileChooser.getSelectedFile().getAbsolutePath());
					projectPathText.updateUI();
				} else if (returnVal == JFileChooser.CANCEL_OPTION) {
					//关闭窗口时恢复默认路径
					fileChooser.setCurrentDirectory(new File(definedPath));
				}
			}
		});
		projectInfoPanel.add(choosePathButton, gbc);

		// Starts from definedPath, which actionPerformed refreshes from this field before
		// rebuilding, so a chosen folder survives mode switches.
		projectPathText = new JTextField(definedPath);
		//设置项目路径文本框不可编辑
		projectPathText.setEditable(false);
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 106, 5);
		gbc.gridx = 1;
		gbc.gridy = 7;
		gbc.anchor = GridBagConstraints.CENTER;
		projectInfoPanel.add(projectPathText, gbc);
		projectPathText.setColumns(30);
		projectPathText.setMinimumSize(new Dimension(180, 20));

		titledBorder = new TitledBorder(UniverLanguage.getString("ui.CreateProjectPage.project.title"));
		projectInfoPanel.setBorder(titledBorder);

		// Switching back to create mode removes the breakpoint panel that open mode put in
		// contentPanel's south slot.
		if (breakpointInfoPanel != null) {
			contentPanel.remove(breakpointInfoPanel);
		}
	}

	/**
	 * 创建下方按钮面板
	 */
	private void createBottomButtonPanel() {
		initBottomButtonPanel();
		// This is the first page, so there is no earlier step to go back to.
		preStepButton.setEnabled(false);
	}

	/**
	 * Creates the directory and any missing parents when nothing exists at the path; an existing
	 * path, whether a file or a folder, is left as it is.
	 */
	private void mkdir(String dir) {
		File file = new File(dir);
		if (file.exists()) {
			return;
		} else {
			file.mkdirs();
		}
	}

	/**
	 * 创建表格面板
	 */
	private void createTablePanel() {
		// Rebuilds the open-mode view on each switch into open mode, while createProjectTable
		// reuses the same JTable.
		if (projectInfoPanel == null) {
			projectInfoPanel = new JPanel();
		}
		// 清空面板
		projectInfoPanel.removeAll();
		projectInfoPanel.setLayout(new BorderLayout());
		createProjectTable();
		JScrollPane scrollPane = new JScrollPane(projectTable);
		scrollPane.setBorder(BorderFactory.createEtchedBorder());

		projectPathPanel = new JPanel();
		projectPathPanel.setLayout(new GridBagLayout());

		JLabel label = new JLabel(UniverLanguage.getString("ui.CreateProjectPage.label.projectPath"));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(10, 0, 0, 5);
		gbc.gridx = 0;
		gbc.gridy = 7;
		// 设置组件居 左边
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		projectPathPanel.add(label, gbc);

		choosePathButton = new JButton();
		// 设置按钮的文字
		choosePathButton.setText(UniverLanguage.getString("ui.CreateProjectPage.button.importProjectButton"));
		gbc = new GridBagConstraints();
		gbc.gridx = 3;
		gbc.gridy = 7;
		// 设置自动填充宽度
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		choosePathButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				//showOpenDialog 这个对话框是弹出一个单选的文件选择对话框.
				int returnVal = fileChooser.showOpenDialog(CreateProjectPage.this);
				//以下几种判断是针对用户选择的不同情况进行不同的操作
				if (returnVal == JFileChooser.APPROVE_OPTION) {
					//调用 getSelectedFile()就可以得到用户选择的文件了
					String filePath = fileChooser.getSelectedFile().getAbsolutePath();
					//关闭窗口时恢复默认路径
					fileChooser.setCurrentDirectory(new File(definedPath));
					try {
						// A path ending in the separator is rejected; for example, picking a drive
						// root gives "C:\" on Windows.
						if(filePath.endsWith(File.separator)) {
							DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.navigation.page.CreateProjectPage.invalidwarning"),
									JOptionPane.WARNING_MESSAGE,
									UniverLanguage.getString("ui.DefaultInfoDialog.message.type.warning"));
							return;
						}
						// Only a folder for which existsInfo returns true is accepted as an
						// import; a false result shows the same invalid-path warning.
						boolean existPjcFile = DBConnectionManager.existsInfo(filePath);
						if(!existPjcFile) {
							DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.navigation.page.CreateProjectPage.invalidwarning"),
									JOptionPane.WARNING_MESSAGE,
									UniverLanguage.getString("ui.DefaultInfoDialog.message.type.warning"));
							return;
						}else {
							// From here on, the next and cancel handlers use importName instead of
							// a table row; any later row selection or mouse press resets the flag
							// to false.
							importPjc = true;
							importName = ProjectManager.analyzingPath(filePath);
							openProjectPathText.setText(filePath);
							openProjectPathText.updateUI();
						}
					} catch (Exception e1) {
			            DefaultInfoDialog.showDialog(e1.getMessage(), JOptionPane.ERROR_MESSAGE,
			                    UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
						return;
					}
				} else if (returnVal == JFileChooser.CANCEL_OPTION) {
					//关闭窗口时恢复默认路径
					fileChooser.setCurrentDirectory(new File(definedPath));
				}
			}
		});
		projectPathPanel.add(choosePathButton, gbc);
		// A new field is built each time; it is filled only by a row selection or an import, never
		// by typing.
		openProjectPathText = new JTextField();
		gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0, 0, 0, 5);
		gbc.gridx = 1;
		gbc.gridy = 7;
		gbc.anchor = GridBagConstraints.WEST;
		projectPathPanel.add(openProjectPathText, gbc);
		openProjectPathText.setColumns(36);
		openProjectPathText.setEditable(false);
		openProjectPathText.setMinimumSize(new Dimension(180, 20));

		titledBorder = new TitledBorder(UniverLanguage.getString("ui.CreateProjectPage.project.title"));
		projectInfoPanel.setBorder(titledBorder);
		projectInfoPanel.add(scrollPane, BorderLayout.CENTER);
		projectInfoPanel.add(projectPathPanel, BorderLayout.SOUTH);

		// Rebuilding gives a new check box, so any breakpoint shown before the switch is cleared.
		createBreakpointInfoPanel();
		contentPanel.add(breakpointInfoPanel, BorderLayout.SOUTH);
	}

	/**
	 * 创建项目表格
	 */
	private void createProjectTable() {
		// When the table already exists, only the model is set again; the listeners and manually
		// added columns from the first build stay in place.
		if (projectTable != null) {
			projectTable.setModel(projectTableModel);
			return;
		}
		projectTable = new JTable();
		// Automatic column creation is turned off so that the columns added below, which share one
		// renderer, are the only columns and are kept across model changes.
		projectTable.setAutoCreateColumnsFromModel(false);
		// 设置表格不可移动
		projectTable.getTableHeader().setReorderingAllowed(false);
		projectTable.setModel(projectTableModel);
		projectTable.setName("projectTable");

		BaseTableCellRenderer cellRenderer = new BaseTableCellRenderer(projectTable);
		TableColumn aColumn = null;
		for (int i = 0; i < projectTableModel.getColumnCount(); i++) {
			// Column i maps to model column i with a width of 80 and the shared renderer; with a
			// null editor, JTable falls back to its default editor for the column class.
			aColumn = new TableColumn(i, 80, cellRenderer, null);
			if (aColumn != null) {
				projectTable.addColumn(aColumn);
			}
		}
		//设置表格首选大小
		projectTable.setPreferredScrollableViewportSize(new Dimension(200, 150));

		//给工程表格添加选择状态监听事件
		projectTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// A cleared selection empties the path and breakpoint here; a picked row sets the
				// path and clears the previous row's breakpoint here, and the mouse listener below
				// shows a clicked row's breakpoint.
				int rowNum = projectTable.getSelectedRow();
				// 没有选中行时清空路径和断点信息
				if (rowNum == -1) {
					if (openProjectPathText != null) {
						openProjectPathText.setText("");
					}
					if (breakpointCheckBox != null) {
						breakpointCheckBox.setText("");
						breakpointCheckBox.setEnabled(false);
					}
					return;
				}
				if (openProjectPathText != null) {
					// Model column 1 holds the project path; nextStepButtonAction reads the name
					// from column 0.
					openProjectPathText.setText(projectTable.getModel().getValueAt(rowNum, 1).toString());
				}
				if (breakpointCheckBox != null) {
					breakpointCheckBox.setText("");
					breakpointCheckBox.setEnabled(false);
				}
				// Picking a row means the project is opened from the table, which discards any
				// earlier import.
				importPjc = false;
			}
		});

		projectTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				int y = e.getY();
				// The row comes from the y position divided by the row height; for example, y = 50
				// with rows 16 high gives 50 / 16 = 3, the fourth row.
				rowNum = y / projectTable.getRowHeight();
				if (rowNum == -1) {
					return;
				} else {
					// Selecting the row fires the selection listener, which clears the breakpoint;
					// the code below then fills it in again for this row.
					projectTable.setRowSelectionInterval(rowNum, rowNum);
					openProjectPathText.setText(projectTable.getModel().getValueAt(rowNum, 1).toString());
					importPjc = false;
					if(projects.get(rowNum) == null) {
						return;
					}
					// Only a project in the UnFinished state can offer to resume from a
					// breakpoint.
					if(MigrationConstants.MigrationState.UnFinished.toString().
						equals(projects.get(rowNum).getState())) {

						Map map = pageController.getThreadCountAndDateTime(projects.get(rowNum));

						String migtime = null;
						boolean migBegin = false;
						if(map != null) {
							migtime = (String) map.get("migTime");
							// Boolean.valueOf returns true only for "true", ignoring case; any
							// other string, or null, gives false.
							migBegin = Boolean.valueOf((String) map.get("migBegin"));
						}

						// Example: a migTime such as "12:30" with migBegin "true" shows that time
						// and enables the box, while an empty time leaves the box disabled; either
						// way the user still has to tick it.
						if(migtime != null && !"".equals(migtime) && migBegin) {
							breakpointCheckBox.setText(migtime);
							breakpointCheckBox.setEnabled(true);
						} else {
							breakpointCheckBox.setText("");
							breakpointCheckBox.setEnabled(false);
						}
					}else {
						breakpointCheckBox.setText("");
						breakpointCheckBox.setEnabled(false);
					}
				}
			}
		});

		projectTable.addMouseListener(new ProjectTableMouseAdapter(this.mainFrame,this,projectTable));
	}

	private void createBreakpointInfoPanel(){
		if (breakpointInfoPanel == null) {
			breakpointInfoPanel = new JPanel();
		}
		// 清空面板
		breakpointInfoPanel.removeAll();
		TitledBorder breakpointBorder = new TitledBorder(UniverLanguage.getString("ui.navigation.page.CreateProjectPage.breakpoint"));
		// Fixes the breakpoint strip at 500 by 80 so that it keeps its height below the table.
		breakpointInfoPanel.setPreferredSize(new Dimension(500, 80));
		breakpointInfoPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		breakpointInfoPanel.setBorder(breakpointBorder);
		breakpointCheckBox = new JCheckBox();
		breakpointCheckBox.setEnabled(false);
		breakpointInfoPanel.add(breakpointCheckBox);
	}

	public MigrationProgressPage getMainFrame() {
		return mainFrame;
	}

	/**
	 * 点击下一步按钮
	 */
	private void nextStepButtonAction() {
		// Both fields exist in either mode, because initUI always builds the create form first.
		String projectName = projectNameText.getText();
		String projectPath = projectPathText.getText();
		//创建工程
		if (createProjectRadioButton.isSelected()) {
			if (projectName == null || projectName.equals("")) {
				DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.CreateProjectPage.MessageDialog.project.nullname"),
						JOptionPane.WARNING_MESSAGE,
						UniverLanguage.getString("ui.DefaultInfoDialog.message.type.warning"));
				return;
			}
			if (projectPath == null || projectPath.equals("")) {
				DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.CreateProjectPage.MessageDialog.project.nullpath"),
						JOptionPane.WARNING_MESSAGE,
						UniverLanguage.getString("ui.DefaultInfoDialog.message.type.warning"));
				return;
			}
			try {
				// An existing project of the same name is refused with a warning, and the page
				// stays open.
				if (ProjectManager.existProject(projectName)) {
					DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.MigrationProgressPage.questionDialog.info"),
							JOptionPane.WARNING_MESSAGE,
							UniverLanguage.getString("ui.DefaultInfoDialog.message.type.warning"));
					return;
				} else {
					// The directory handed to createProject is produced by ProjectManager.getPath
					// from the name and the chosen folder, not taken straight from the field.
					projectPath = ProjectManager.getPath(projectName, projectPath);
					// 创建工程
					pageController.createProject(projectName, projectPath);
				}
			} catch (Exception e) {
	            DefaultInfoDialog.showDialog(e.getMessage(), JOptionPane.ERROR_MESSAGE,
	                    UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
				return;
			}
		} else {//打开工程
			String path = openProjectPathText.getText();
			String name;
			// An imported folder supplies its name from importName; otherwise a selected table row
			// is required.
			if(importPjc) {//将pjc文件中的工程名赋给全局变量，为关闭程序时，保存工程做准备
				name = importName;
			}else {
				//获取表格中选中行的工程名
				int row = projectTable.getSelectedRow();
				if (row == -1) {
					DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.CreateProjectPage.MessageDialog.project.unselectd"),
							JOptionPane.WARNING_MESSAGE,
							UniverLanguage.getString("ui.DefaultInfoDialog.message.type.warning"));
					return;
				}
				// Model column 0 holds the project name.
				name = projectTable.getModel().getValueAt(row, 0).toString();
			}
			try {
				File file = new File(path);
				// The path, whether imported or taken from a row, must still exist on disk at this
				// point.
				if(!file.exists()) {
					DefaultInfoDialog.showErrorDialog(mainFrame, UniverLanguage.getString("ui.navigation.page.CreateProjectPage.invalidwarning"));
					return;
				}
				// Resume is requested only when the breakpoint box is both enabled and ticked.
				pageController.openProject(name, path, breakpointCheckBox.isEnabled() && breakpointCheckBox.isSelected());
			} catch (Exception e) {
				DefaultInfoDialog.showDialog(e.getMessage(), JOptionPane.ERROR_MESSAGE,
						UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
				return;
			}
		}

		// 显示第2页
		mainFrame.showPageByNum(MigrationConstants.DATABASE_SOURCEE_PAGE, true);

	}

	/**
	 * 点击取消按钮
	 */
	private void cancelButtonAction() {
		String projectName = "";
		String projectPath = "";
		// In open mode, only an imported project asks whether to save; a project picked from the
		// table exits straight away.
		if(openProjectRadioButton.isSelected()) {
			if (importPjc) {
				projectPath = openProjectPathText.getText();
				projectName = importName;
				int answer = DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.MigrationProgressPage.questionDialog.savepjc"),
						JOptionPane.QUESTION_MESSAGE, UniverLanguage.getString("ui.DefaultInfoDialog.message.type.information"));
				// Yes registers the import through openProject and then exits, a failure keeps the
				// page open, No exits without saving, and closing the dialog returns to the page.
				if (answer == JOptionPane.YES_OPTION) {
					try {
						pageController.openProject(projectName, projectPath, breakpointCheckBox.isEnabled() && breakpointCheckBox.isSelected());
						mainFrame.cancelAction(MigrationConstants.CREATEOROPEN_PROJECT_PAGE);
					} catch (Exception e1) {
						DefaultInfoDialog.showDialog(e1.getMessage(), JOptionPane.ERROR_MESSAGE,
			                    UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
						return;
					}
					mainFrame.exit();
				} else if (answer == JOptionPane.NO_OPTION) {
					mainFrame.exit();
				}else {
					return;
				}
			} else {
				mainFrame.exit();
			}
		}else {
			// In create mode, an empty name exits without asking; any other name offers to save
			// the project first.
			projectName = projectNameText.getText();
			projectPath = projectPathText.getText();
			if (projectName == null || projectName.equals("")) {
				//工程名称为空时直接退出
				mainFrame.exit();
			} else {
				//为了显示选择保存的对话框，在此处进行处理

				int answer = DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.MigrationProgressPage.questionDialog.savepjc"),
						JOptionPane.QUESTION_MESSAGE, UniverLanguage.getString("ui.DefaultInfoDialog.message.type.information"));
				if (answer == JOptionPane.YES_OPTION) {
					if (projectName == null || projectName.equals("")) {
						DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.CreateProjectPage.MessageDialog.project.nullname"),
								JOptionPane.WARNING_MESSAGE,
								UniverLanguage.getString("ui.DefaultInfoDialog.message.type.warning"));
						return;
					}
					// Saving needs a folder; without one, the page stays open with a warning
					// instead of exiting.
					if (projectPath == null || projectPath.equals("")) {
						DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.CreateProjectPage.MessageDialog.project.nullpath"),
								JOptionPane.WARNING_MESSAGE,
								UniverLanguage.getString("ui.DefaultInfoDialog.message.type.warning"));
						return;
					}
					try {
						// Applies the same checks and creation as the next step, then calls
						// cancelAction and exits; a name conflict or an error keeps the page open.
						if (ProjectManager.existProject(projectName)) {
							DefaultInfoDialog.showDialog(UniverLanguage.getString("ui.MigrationProgressPage.questionDialog.info"),
									JOptionPane.WARNING_MESSAGE,
									UniverLanguage.getString("ui.DefaultInfoDialog.message.type.warning"));
							return;
						}
						projectPath = ProjectManager.getPath(projectName, projectPath);
						// 创建工程
						pageController.createProject(projectName, projectPath);
						mainFrame.cancelAction(MigrationConstants.CREATEOROPEN_PROJECT_PAGE);
						mainFrame.exit();
					} catch (Exception e) {
						e.printStackTrace();
						DefaultInfoDialog.showDialog(e.getMessage(), JOptionPane.ERROR_MESSAGE,
			                    UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
						return;
					}
				} else if (answer == JOptionPane.NO_OPTION) {
					mainFrame.exit();
				}else {
					return;
				}
			}
		}
	}

	/**
	 *处理单选按钮与下方按钮的点击事件
	 *
	 *@param e 触发按钮事件
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Every event from the radio buttons and the bottom buttons arrives here and is routed by
		// its source.
		if (e.getSource() == createProjectRadioButton) {
			//保存创建新工程用户输入的字段，包括工程名称和工程路径的
			tempName = projectNameText.getText();
			definedPath = projectPathText.getText();
			// Keeps the two radio buttons mutually exclusive by hand.
			if (openProjectRadioButton.isSelected()) {
				openProjectRadioButton.setSelected(false);
			}
			createProjectRadioButton.setSelected(true);
			createProjectPanel();
			contentPanel.add(projectInfoPanel, BorderLayout.CENTER);
			// Refreshes the page so the swapped centre panel is laid out and painted.
			updateUI();
		} else if (e.getSource() == openProjectRadioButton) {
			if (createProjectRadioButton.isSelected()) {
				createProjectRadioButton.setSelected(false);
			}
			openProjectRadioButton.setSelected(true);
			// Rebuilds the table view each time; the create form's values already live in the old
			// fields and in tempName.
			createTablePanel();
			contentPanel.add(projectInfoPanel, BorderLayout.CENTER);
			updateUI();
		} else if (e.getSource() == preStepButton) {

		} else if (e.getSource() == nextStepButton) {
			nextStepButtonAction();
		} else if (e.getSource() == cancelButton) {
			cancelButtonAction();
		} else if (e.getSource() == helpButton) {
			// Opens the help topic registered for this page.
			MigrationConstants4Help.contextHelp.showID("CREATE_PROJECT");
		}
	}
}
