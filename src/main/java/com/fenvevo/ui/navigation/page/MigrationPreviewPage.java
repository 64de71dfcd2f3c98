/*
 * Shows a paged, read-only preview of the planned migration, built by a PreviewUtil, and handles
 * every button of this wizard step. The constructor creates the PreviewUtil and registers it on
 * the PageController before building the UI, because createPreviewPanel renders page 1 straight
 * away. actionPerformed is the one listener for all buttons and tells them apart by event source.
 * The paging branches move the shared currentPage cursor between 1 and getAllPageNum(). Moving on
 * optionally fetches table and view comments, then marks the project unfinished and opens the
 * execution page.
 */
package com.fenvevo.ui.navigation.page;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.ui.common.action.MigrationConfigureAction;
import com.fenvevo.ui.common.action.WordExportAction;
import com.fenvevo.ui.common.controller.PageController;
import com.fenvevo.ui.navigation.MigrationProgressPage;
import com.fenvevo.ui.navigation.framework.ContentViewPane;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;
import com.fenvevo.util.FileUtil;
import com.fenvevo.util.Handler;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.MigrationConstants4Help;
import com.fenvevo.util.PreviewUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

/**
 * preview log information
 */
public class MigrationPreviewPage extends ContentViewPane {
	private static final long serialVersionUID = 1L;

	private PageController pageController;

	/**
	 * center Panel
	 */
	private JPanel centerPanel;
	/**
	 * preview Panel
	 */
	private JScrollPane previewPanel;
	/**
	 * page button Panel
	 */
	private JPanel pagingButtonPanel;
	/**
	 * preview text area
	 */
	private JTextArea previewArea;
	/**
	 * first page button
	 */
	private JButton firstPageButton;
	/**
	 * previous page button
	 */
	private JButton prePageButton;
	/**
	 * next page button
	 */
	private JButton nextPageButton;
	/**
	 * last page button
	 */
	private JButton lastPageButton;

	private JButton wordExportButton;

	private JButton migrationConfigureButton;
	
	/**
	 * Built once in the constructor and handed to both the PageController and the Word export
	 * action, so all three read the same preview data.
	 */
	private PreviewUtil previewUtil = null;

	/**
	 * 当前页号
	 */
	private int currentPage = 1;
	
	private WordExportAction action;
	
	private MigrationConfigureAction configAction;

	private Logger log = Logger.getLogger(MigrationPreviewPage.class);

	/**
	 * Order matters: previewUtil and the two actions must exist before initUI, since the preview
	 * panel reads page 1 and the buttons forward events to the actions.
	 */
	public MigrationPreviewPage(MigrationProgressPage frame) {
		super(frame);
		pageController =  mainFrame.getPageController();
		// The preview is built for the type of the current source connection.
		previewUtil = new PreviewUtil(pageController.getProject(), pageController.getCurrentSourceConnInfo().getType(), mainFrame.getPageController());
		pageController.setPreviewUtil(previewUtil);
		action = new WordExportAction(frame, previewUtil, this);
		configAction = new MigrationConfigureAction(frame);
		initUI();
	}

	private void initUI() {
		setLayout(new BorderLayout());
		createCenterpanel();
		createBottomButtonPanel();
		// The matte border draws the top, left and bottom edges only, with no line on the right.
		centerPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 0,
				Color.LIGHT_GRAY));

		add(centerPanel, BorderLayout.CENTER);
		add(bottomButtonPanel, BorderLayout.SOUTH);
		nextStepButton.setName("nextStep_preView");
	}

	/**
	 * 创建Center面板
	 */
	private void createCenterpanel() {
		centerPanel = new JPanel();
		centerPanel.setLayout(new BorderLayout());
		createPreviewPanel();
		createPageButtonPanel();
		centerPanel.add(previewPanel, BorderLayout.CENTER);
		centerPanel.add(pagingButtonPanel, BorderLayout.SOUTH);
	}

	/**
	 * 创建预览时日志面板
	 */
	private void createPreviewPanel() {
		previewArea = new JTextArea();
		previewArea.setAutoscrolls(true);

		// The first view is the header followed by page 1, the same text the first-page button
		// restores.
		previewArea.setText(previewUtil.getPreviewHeaderInfo() + previewUtil.getCurrentPageInfo(currentPage));

		previewArea.setEditable(false);

		previewPanel = new JScrollPane(previewArea);
	}

	/**
	 * 创建翻页按钮面板
	 */
	private void createPageButtonPanel() {
		pagingButtonPanel = new JPanel();
		pagingButtonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

		firstPageButton = new JButton();
		firstPageButton.setToolTipText(UniverLanguage
				.getString("ui.MigrationPreviewPage.button.firstPage"));

		firstPageButton.setIcon(new ImageIcon(ClassLoader
				.getSystemResource("images/firstpage.png")));

		// Every button here registers this page as its listener, so actionPerformed must compare
		// the event source against each button field.
		firstPageButton.addActionListener(this);
		pagingButtonPanel.add(firstPageButton);

		prePageButton = new JButton();
		prePageButton.setToolTipText(UniverLanguage
				.getString("ui.MigrationPreviewPage.button.prePage"));
		prePageButton.setIcon(new ImageIcon(ClassLoader
				.getSystemResource("images/backpage.png")));
		prePageButton.addActionListener(this);
		pagingButtonPanel.add(prePageButton);

		nextPageButton = new JButton();
		nextPageButton.setToolTipText(UniverLanguage
				.getString("ui.MigrationPreviewPage.button.nextPage"));
		nextPageButton.setIcon(new ImageIcon(ClassLoader
				.getSystemResource("images/nextpage.png")));
		nextPageButton.addActionListener(this);
		pagingButtonPanel.add(nextPageButton);

		lastPageButton = new JButton();
		lastPageButton.setToolTipText(UniverLanguage
				.getString("ui.MigrationPreviewPage.button.lastPage"));
		lastPageButton.setIcon(new ImageIcon(ClassLoader
				.getSystemResource("images/lastpage.png")));
		lastPageButton.addActionListener(this);
		pagingButtonPanel.add(lastPageButton);

		wordExportButton = new JButton();
		wordExportButton
				.setToolTipText(UniverLanguage
						.getString("ui.navigation.page.MigrationPreviewPage.wordExportButtonText"));
		wordExportButton.setIcon(new ImageIcon(ClassLoader
				.getSystemResource("images/word.png")));
		wordExportButton.addActionListener(this);
		pagingButtonPanel.add(wordExportButton);
		
		// Unlike the paging buttons, this one shows a text label instead of an icon.
		migrationConfigureButton = new JButton();
		migrationConfigureButton.setText(UniverLanguage
				.getString("ui.main.PreferencesMainPanel.attPaneltitle"));
		migrationConfigureButton.addActionListener(this);
		pagingButtonPanel.add(migrationConfigureButton);
	}

	private void createBottomButtonPanel() {
		initDirectFinishButtonPanel();
	}
	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == firstPageButton) {
			currentPage = 1;
			previewArea.setText(previewUtil
					.getPreviewHeaderInfo()
					+ previewUtil
							.getCurrentPageInfo(currentPage));
		} else if (event.getSource() == prePageButton) {
			// The cursor is clamped at 1, so pressing previous on page 1 just redraws the header
			// plus page 1. Example: from page 2 the cursor goes to 1 and the header is shown
			// again.
			currentPage--;
			if (1 > currentPage)
				currentPage = 1;

			if (1 == currentPage)
				previewArea.setText(previewUtil
						.getPreviewHeaderInfo()
						+ previewUtil
								.getCurrentPageInfo(currentPage));
			else
				previewArea.setText(previewUtil
						.getCurrentPageInfo(currentPage));
		} else if (event.getSource() == nextPageButton) {
			// The cursor is clamped at the page count. Example: with 5 pages, pressing next on
			// page 5 gives 6, which is reset to 5 and redrawn without the header.
			currentPage++;
			if (previewUtil.getAllPageNum() < currentPage)
				currentPage = previewUtil.getAllPageNum();

			if (1 == currentPage)
				previewArea.setText(previewUtil
						.getPreviewHeaderInfo()
						+ previewUtil
								.getCurrentPageInfo(currentPage));
			else
				previewArea.setText(previewUtil
						.getCurrentPageInfo(currentPage));
		} else if (event.getSource() == lastPageButton) {
			// If there is only one page, the last page is also page 1, so the header is included.
			currentPage = previewUtil.getAllPageNum();

			if (1 == currentPage)
				previewArea.setText(previewUtil
						.getPreviewHeaderInfo()
						+ previewUtil
								.getCurrentPageInfo(currentPage));
			else
				previewArea.setText(previewUtil
						.getCurrentPageInfo(currentPage));
		}  else if (event.getSource() == wordExportButton) {
			action.actionPerformed(event);
		} else if (event.getSource() == migrationConfigureButton) {
			// The save-password setting is read after the configure dialog returns, so the value
			// the user just chose is the one applied.
			configAction.actionPerformed(event);
			//仅修改密码配置，不用重新连接
			pageController.modifiedSavePwd(pageController.getProjectConfigInfo().isSavePWD());
		} else if (event.getSource() == preStepButton) {
			// Before going back to the object selection page, the current source and target
			// connections are recorded as the previous ones.
			pageController.setPreSourceConnInfo(pageController.getCurrentSourceConnInfo());
			pageController.setPreTargetConnInfo(pageController.getCurrentTargetConnInfo());
			mainFrame.showPageByNum(MigrationConstants.OTHEROBJECT_SEL_PAGE, false);
		} else if (event.getSource() == nextStepButton
				|| event.getSource() == finishButton) {// next step
			// Preparation runs first. On any failure an error dialog appears and the method
			// returns, so the execution page is never opened with half-prepared data.
			try {
				if(pageController.getProject().getConvertionData().isDestIsFile()){
					// For a file destination, the target connection is flagged as file output and
					// the destination directory is created before execution.
					pageController.getProject().getConvertionData().getTargetConnInfo().setFileFlag(true);
					//根据指定的目录，创建目录文件 
					FileUtil.mkDirs(pageController.getProject().getConvertionData().getDestFileInfo().getFilePath());
				}
				//获取表的comments
				fetchComments(pageController.getSelTables());
				//获取视图的comments
				fetchViewComments(pageController.getSelViews());
			} catch (Exception e) {
				e.printStackTrace();
				DefaultInfoDialog.showDialog(e.getMessage(),
						JOptionPane.ERROR_MESSAGE, UniverLanguage
								.getString("ui.DefaultInfoDialog.message.type.error"));
				return;
			}

			// The preview page's state is cancelled and the project is marked UnFinished before
			// the execution page is shown; a failure here is logged through Handler and leaves the
			// user on this page.
			try {
				mainFrame.cancelAction(MigrationConstants.MIGRATION_PREVIEW_PAGE);

				pageController.modifiedPrjState(MigrationConstants.MigrationState.UnFinished
						.toString());

				mainFrame.showPageByNum(MigrationConstants.EXEC_MIGRATION_PAGE, true);
			} catch (Exception e) {
				Handler.handleException(log, e);
				DefaultInfoDialog.showDialog(e.getMessage(),
						JOptionPane.ERROR_MESSAGE, UniverLanguage
								.getString("ui.DefaultInfoDialog.message.type.error"));
				return;
			}
		} else if (event.getSource() == cancelButton) {
			// Closing the dialog keeps the user on this page. Yes runs cancelAction before
			// exiting, while No exits without it. Any other return value does nothing.
			int selectVal = DefaultInfoDialog.showDialog(UniverLanguage
					.getString("ui.MigrationProgressPage.questionDialog.savepjc"),
					JOptionPane.QUESTION_MESSAGE, UniverLanguage
							.getString("ui.DefaultInfoDialog.message.type.information"));
			if (selectVal == JOptionPane.CLOSED_OPTION) {
				return;
			} else if (selectVal == JOptionPane.YES_OPTION) {

				try {
					mainFrame.cancelAction(MigrationConstants.MIGRATION_PREVIEW_PAGE);
					mainFrame.exit();
				} catch (Exception e) {
					// If cancelAction or exit throws, the error is shown and the application stays
					// open.
					e.printStackTrace();
					DefaultInfoDialog.showDialog(e.getMessage(),
							JOptionPane.ERROR_MESSAGE, UniverLanguage
									.getString("ui.DefaultInfoDialog.message.type.error"));

					return;
				}
			} else if (selectVal == JOptionPane.NO_OPTION) {
				mainFrame.exit();
			}
		}// onhelp button
		else if (event.getSource() == helpButton) {
			MigrationConstants4Help.contextHelp.showID("PREVIEW");
		}
	}
	
	/**
	 * 加入表的注释的拷贝
	 * @param selTables
	 */
	private void fetchComments(List<TableInfo> selTables) {
		// Nothing is fetched when the list is null or comment migration is switched off; otherwise
		// each selected table is passed to the controller.
		if(selTables == null || !pageController.getProjectConfigInfo().isMigComment()){
			return ;
		}
		
		for(TableInfo tab : selTables){
			pageController.fetchComments(tab);
		}
	}
	/**
	 * 加入视图的注释
	 * @param selViews
	 */
	private void fetchViewComments(List<ViewInfo> selViews) {
		// This follows the same rule as fetchComments, applied to the selected views.
		if(selViews == null || !pageController.getProjectConfigInfo().isMigComment()){
			return ;
		}
			
		for(ViewInfo viw : selViews){
			pageController.fetchViewComments(viw);
		}
	}
}
