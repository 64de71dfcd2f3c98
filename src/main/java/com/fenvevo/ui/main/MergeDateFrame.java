/*
 * Provides one shared data comparison window, built around a single MergeDatePage held in a
 * card-layout panel. getMergeDatePage creates the frame lazily under a lock and returns the same
 * instance until exit clears it. Closing is confirmed in windowClosing. On confirmation, exit
 * closes the page controller's source and destination acquires, drops the shared instance and
 * disposes the frame, so the next request builds a new one with a fresh controller.
 */
package com.fenvevo.ui.main;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.ui.common.controller.PageController;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;
import com.fenvevo.ui.navigation.page.MergeDatePage;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class MergeDateFrame extends JFrame implements WindowListener {
	// ====================================================
	// 可执行属性部分 ¦※ 静态属性 ¦※ 属性 ¦※ 主键 ¦※ 外键
	// ====================================================
	private static final long serialVersionUID = 1L;

	// 全局唯一的数据对比窗口
	private static MergeDateFrame mergeFrame;

	// 同步锁
	private static final Object lock = new Object() 
	{
	};

	// 提供相关页面之间数据交互的操作支持
	private PageController pageController;

	private JPanel contentPanel;

	public CardLayout tableLayout = new CardLayout();

	private MergeDatePage mergeConnPage;

	// ====================================================
	// 构造部分 ¦※ 静态方法 ¦※ 方法 ¦※ 内部方法 ¦※ 接口方法
	// ====================================================
	public MergeDatePage getMergeConnPage() {
		return mergeConnPage;
	}

	public void setMergeConnPage(MergeDatePage mergeConnPage) {
		this.mergeConnPage = mergeConnPage;
	}

	public JPanel getContentPanel() {
		return contentPanel;
	}

	public void setContentPanel(JPanel contentPanel) {
		this.contentPanel = contentPanel;
	}

	/**
	 * The controller is set before init, so it already exists when init builds the page from this
	 * frame.
	 */
	public MergeDateFrame() {
		// 创建PageController
		setPageController(new PageController());

		// 初始化
		init();
	}

	/**
	 * 初始化各个组件信息
	 */
	public void init() {
		getContentPane().setLayout(new BorderLayout());
		this.setPreferredSize(new Dimension(900, 650));
		this.setSize(new Dimension(900, 650));

		addWindowListener(this);
		// Closing does nothing by default; windowClosing decides whether to exit.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		this.setTitle("数据对比界面");
		this.setIconImage(new ImageIcon(ClassLoader
				.getSystemResource("images/compare.jpg")).getImage());

		contentPanel = new JPanel(tableLayout);
		mergeConnPage = new MergeDatePage(this);
		// The page is registered in the CardLayout panel under card name "1", the only card this
		// class adds.
		contentPanel.add(mergeConnPage, "1");// 控制panel显示
		setMergeConnPage(mergeConnPage);
		getContentPane().add(contentPanel, BorderLayout.CENTER);
	}

	public static MergeDateFrame getMergeDatePage() {
		// The check and the creation both happen under the lock, so concurrent callers cannot each
		// create a frame.
		synchronized (lock) {
			if (mergeFrame == null) {
				mergeFrame = new MergeDateFrame();
			}
		}
		return mergeFrame;
	}

	/**
	 * 返回PageController
	 * 
	 * @return
	 */
	public PageController getPageController() {
		return pageController;
	}

	/**
	 * 设置PageController
	 * 
	 * @param pageController
	 */
	public void setPageController(PageController pageController) {
		this.pageController = pageController;
	}

	// handlers 处理退出事件
	public void exit() {
		// Each acquire is closed only if present, so a frame that never connected has nothing to
		// close.
		if (pageController.getSrcAcquire() != null) {
			pageController.getSrcAcquire().close();
		}
		if (pageController.getDestAcquire() != null) {
			pageController.getDestAcquire().close();
		}
		if (getPageController() != null) {
			// Clearing the shared instance makes the next getMergeDatePage call build a new frame
			// instead of returning this disposed one.
			mergeFrame = null;
		}
		this.dispose();
	}

	// ====================================================
	// Window事件监听部分
	// ====================================================
	@Override
	public void windowActivated(WindowEvent arg0) {

	}

	@Override
	public void windowClosed(WindowEvent arg0) {

	}

	@Override
	public void windowClosing(WindowEvent arg0) {
		int choice = DefaultInfoDialog.showDialog(this, 
				UniverLanguage
						.getString("ui.MigrationProgressPage.questionDialog.exit"), 
				JOptionPane.QUESTION_MESSAGE, 
				UniverLanguage
						.getString("ui.DefaultInfoDialog.message.type.information"));

		// 根据用户选择确定下一步操作:退出
		if (choice == JOptionPane.OK_OPTION) {
			// Only OK exits; any other answer keeps the window open.
			exit();
		}
	}

	@Override
	public void windowDeactivated(WindowEvent arg0) {

	}

	@Override
	public void windowDeiconified(WindowEvent arg0) {

	}

	@Override
	public void windowIconified(WindowEvent arg0) {

	}

	@Override
	public void windowOpened(WindowEvent arg0) {

	}
}
