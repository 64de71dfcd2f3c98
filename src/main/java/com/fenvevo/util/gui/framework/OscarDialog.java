/*
 * Provides a dialog base with a fixed layout: subclass content in the center and a row of function
 * buttons at the bottom, optionally under a separator. Subclasses register ButtonActions in
 * initButtonActions through addFunctionButton. start() then builds the UI once, turning each
 * action into a JButton whose label and key binding depend on its type tag, and hands over to
 * open() for the result. Closing goes through end(), which asks canClosed() before running
 * onClosed(). Wallet and certificate settings are carried through plain accessors.
 */
package com.fenvevo.util.gui.framework;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.jobschedule.ScheduleTask;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.jobschedule.gui.ScheduleTaskDialog;
import com.fenvevo.util.common.OscarUtil;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * 提供统一框架结构的对话框
 */
@SuppressWarnings("serial")
public abstract class OscarDialog<T> extends JDialog implements OscarInternal,
		WindowListener, SwingConstants {
    private boolean isWallet = false;

    private String walletPath = null;

    private String walletPass = null;

    private String usercert = null;

    private String userkey = null;

    private String userkeypwd = null;

    private String cacert = null;

    public String getCacert() {
        return cacert;
    }

    public void setCacert(String cacert) {
        this.cacert = cacert;
    }

    public boolean isWallet() {
        return isWallet;
    }

    public void setWallet(boolean wallet) {
        isWallet = wallet;
    }

    public String getWalletPath() {
        return walletPath;
    }

    public void setWalletPath(String walletPath) {
        this.walletPath = walletPath;
    }

    public String getWalletPass() {
        return walletPass;
    }

    public void setWalletPass(String walletPass) {
        this.walletPass = walletPass;
    }

    public String getUsercert() {
        return usercert;
    }

    public void setUsercert(String usercert) {
        this.usercert = usercert;
    }

    public String getUserkey() {
        return userkey;
    }

    public void setUserkey(String userkey) {
        this.userkey = userkey;
    }

    public String getUserkeypwd() {
        return userkeypwd;
    }

    public void setUserkeypwd(String userkeypwd) {
        this.userkeypwd = userkeypwd;
    }

    /**
     * 弹出窗口时使用的方法
     * @return
     */
	public abstract T open();
	
	/**
	 * 底部面板是否需要分割线
	 * @return
	 */
	public abstract boolean hasSeparator();

	/**
	 * 初始化功能按钮
	 */
	protected abstract void initButtonActions();

	/**
	 * 构造方法。
	 */
	public OscarDialog() {
		super();
	}

	/**
	 * 构造方法。
	 * @param owner 父窗口
	 */
	public OscarDialog(Dialog owner) {
		super(owner);
	}
	
	/**
	 * 构造方法。
	 * @param owner 父窗口
	 */
	public OscarDialog(Frame owner) {
		super(owner);
	}
	
	/**
	 * Labels are looked up when each dialog instance is created; getButtons copies them onto OK,
	 * cancel, help and backup-parameter actions, replacing any name those actions had.
	 */
	public String TEXT_OK_BUTTON = UniverLanguage
			.getString("ui.OscarDialog.okButton");

	public String TEXT_CANCEL_BUTTON = UniverLanguage
			.getString("ui.OscarDialog.cancelButton");

	public String TEXT_HELP_BUTTON = UniverLanguage
			.getString("ui.OscarDialog.helpbutton");
	
	public String TEXT_BKPARAM_BUTTON = UniverLanguage.getString("ui.OscarDialog.bkparamButton");

	// 窗口是否已经开始（是否已经初始化）
	private boolean started = false;

	// 底部功能按钮的位置（SwingConstants.LEFT / CENTER / RIGHT）
	private int buttonAlignment = SwingConstants.RIGHT;
	
	/**
	 * Filled by addFunctionButton during initButtonActions; the order here becomes the
	 * left-to-right order of the buttons.
	 */
	private List<ButtonAction> buttonActionList = new ArrayList<ButtonAction>();

	private JComponent contentPane;

	/**
	 * 弹出窗口时调用，表示对话框已经启动
	 */
	public T start() {
		// The guard runs UI construction only on the first start(); later calls go straight to
		// open(), so showing the dialog again adds no second listener or button set.
		if (!started) {
			this.addWindowListener(this);
			// Actions must be registered before initUI, because initUI builds the bottom panel
			// from buttonActionList; actions added after the first start() never get a button.
			this.initButtonActions();
			this.initUI();
			
			started = true;
		}
		OemApplication.getLog(this.getClass()).info(this.getClass()+" is starting");

		return open();
	}
	
	/**
	 * 关闭对话框
	 */
	public void end() {
		// When canClosed() returns false nothing happens and onClosed() is skipped; because initUI
		// sets DO_NOTHING_ON_CLOSE, this check also governs the window's own close control.
		if(canClosed()){
			onClosed();
			OemApplication.getLog(this.getClass()).info(this.getClass()+" closed");
		}
	}

	/**
	 * 添加功能按钮
	 * @param buttonAction
	 */
	protected void addFunctionButton(ButtonAction buttonAction) {
		buttonActionList.add(buttonAction);
	}

	/**
	 * 初始化对话框
	 */
	protected void initUI() {
		setFont(OscarUtil.getDefaultFont());
		// Close requests do nothing by themselves; windowClosing forwards them to end(), which
		// lets the subclass refuse.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		// 获取contentPane
		contentPane = (JComponent) getContentPane();
		contentPane.setLayout(new BorderLayout());

		// 获取底部按钮面板
		JPanel panel = this.createBottomPane(this.buttonAlignment);

		// 添加主体窗口
		if (this.createContentPane() != null)
			contentPane.add(this.createContentPane(), BorderLayout.CENTER);

		// The button panel goes south even with no registered actions, then holding only the
		// spacer and any separator.
		contentPane.add(panel, BorderLayout.SOUTH);
	}

	public void addGlobalAction(String name, Action action, KeyStroke keyStroke) {
		getRootPane().getActionMap().put(name, action);
		getRootPane().getInputMap(
				JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, name);
	}

	/**
	 * 功能按钮布局方式
	 * @param anchor
	 */
	public void setButtonAlignment(int anchor) {
		this.buttonAlignment = anchor;
	}

	/**
	 * Maps a SwingConstants alignment to a FlowLayout one; any value other than LEFT or CENTER
	 * falls back to RIGHT, e.g. SwingConstants.TOP gives right-aligned buttons.
	 */
	private JPanel createBottomPane(int anchor) {
		int align = FlowLayout.RIGHT;

		int hgap = 10;
		int vgap = 5;

		// 根据面板位置设定对齐方式
		switch (anchor) {
		case SwingConstants.CENTER:
			align = FlowLayout.CENTER;
			break;
		case SwingConstants.LEFT:
			align = FlowLayout.LEFT;
			break;
		case SwingConstants.RIGHT:
			align = FlowLayout.RIGHT;
			break;
		default:
			align = FlowLayout.RIGHT;
			break;
		}

		JPanel bottomPane = new JPanel();
		bottomPane.setLayout(new BorderLayout());

		JPanel bottomButtonPane = new JPanel();
		bottomButtonPane.setLayout(new FlowLayout(align, hgap, vgap));

		// 用于底部的隔断
		JPanel hSpacerPane = new JPanel();
		Dimension d = new Dimension(0, vgap);
		hSpacerPane.setPreferredSize(d);
		hSpacerPane.setMaximumSize(d);
		hSpacerPane.setMinimumSize(d);

		// 底部分隔线
		if (this.hasSeparator()) {
			JPanel spPane = new JPanel();
			spPane.setLayout(new GridBagLayout());
			JSeparator separator = new JSeparator();
			separator.setPreferredSize(new Dimension(10, 10));

			GridBagConstraints spGrid = new GridBagConstraints();
			spGrid.gridx = 0;
			spGrid.gridy = 0;
			spGrid.gridwidth = 1;
			spGrid.gridheight = 1;
			// Weight 1 with horizontal fill stretches the separator across the dialog, inset 10
			// pixels on each side and 5 from the top.
			spGrid.weightx = 1;
			spGrid.weighty = 0;
			spGrid.anchor = GridBagConstraints.NORTHWEST;
			spGrid.fill = GridBagConstraints.HORIZONTAL;
			spGrid.insets = new Insets(5, 10, 0, 10);
			spPane.add(separator, spGrid);

			bottomPane.add(spPane, BorderLayout.NORTH);
		}

		// 添加功能按钮
		bottomPane.add(bottomButtonPane, BorderLayout.CENTER);
		bottomPane.add(hSpacerPane, BorderLayout.SOUTH);

		// 顺序是按定制的初始化顺序。
		List buttons = this.getButtons();
		for (Iterator it = buttons.iterator(); it.hasNext();) {
			bottomButtonPane.add(((JButton) it.next()));
		}

		return bottomPane;
	}

	/**
	 * Rebuilt on each getButtons call and searched by updateButton, so it stays null until initUI
	 * has run.
	 */
	private List buttons;
	/**
	 * Creates one JButton per registered action according to its type tag. OK, cancel, help and
	 * backup-parameter actions get the localized label and lose any icon; user actions keep their
	 * own name and icon; an action with any other type gets no button.
	 */
	private List getButtons() {
		buttons = new ArrayList();
		JButton button = null;

		for (ButtonAction action : buttonActionList) {
			String type = (String) action.getValue(ButtonAction.BUTTON_TYPE);
			if (type.equals(ButtonAction.BUTTON_OK)) {
				action.putValue(ButtonAction.NAME, TEXT_OK_BUTTON);
				action.putValue(ButtonAction.SMALL_ICON, null);
				button = new JButton(action);
				buttons.add(button);
				// Enter fires the OK action anywhere in the focused dialog, and the button also
				// becomes the root pane's default; with several OK actions, the last one holds
				// both.
				addGlobalAction("okAction", action, 
						KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false));// 回车
				// 将主键确定按钮设置为默认按钮（即点击回车时触发的）
				getRootPane().setDefaultButton(button);
			} else if (type.equals(ButtonAction.BUTTON_CANCEL)) {
				action.putValue(ButtonAction.NAME, TEXT_CANCEL_BUTTON);
				action.putValue(ButtonAction.SMALL_ICON, null);
				button = new JButton(action);
				buttons.add(button);
				// Escape fires the cancel action anywhere in the focused dialog.
				addGlobalAction("cancelAction", action,KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false));
			} else if (type.equals(ButtonAction.BUTTON_HELP)) {
				action.putValue(ButtonAction.NAME, TEXT_HELP_BUTTON);
				action.putValue(ButtonAction.SMALL_ICON, null);
				button = new JButton(action);
				buttons.add(button);
			}else if (type.equals(ButtonAction.BUTTON_USER)) {
				button = new JButton(action);
				buttons.add(button);
			}else if (type.equals(ButtonAction.BUTTON_BKPARAM)) {
				action.putValue(ButtonAction.NAME, TEXT_BKPARAM_BUTTON);
				action.putValue(ButtonAction.SMALL_ICON, null);
				button = new JButton(action);
				buttons.add(button);
				// Disabled by default; enabled only when this dialog is a ScheduleTaskDialog whose
				// current task has type 17, so a null task leaves it disabled.
				button.setEnabled(false);
				if(this instanceof ScheduleTaskDialog){
					ScheduleTask st = ((ScheduleTaskDialog) this).getScheduleTask();
					if(st != null && st.getType() == 17){
						button.setEnabled(true);
					}
				}
				addGlobalAction("bkParamAction", action, null);
			}
		}

		return buttons;
	}
	
	/**
	 * 更新button状态
	 * @param enabled
	 */
	public void updateButton(boolean enabled, String name){
		if(buttons!=null && buttons.size()>0){
			for(int i=0; i<buttons.size(); i++){
				JButton btn = (JButton)buttons.get(i);
				if(name.equals(btn.getText())){
					btn.setEnabled(enabled);
				}else{
					continue;
				}
			}
		}
	}

	// 处理窗口事件
	public void windowOpened(WindowEvent e) {
	}

	public void windowClosing(WindowEvent e) {
		end();
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}

	/**
	 * 添加按钮监听器
	 */
	private void addButtonListener(JButton button, Map m, String name) {
		// Looks up a method name in m under the given key and, when one is found, wires the button
		// to call that public no-argument method reflectively on this dialog, printing any
		// reflection failure. A missing or empty name throws a RuntimeException at wiring time.
		final String methodName = (String) m.get(name);
			
		if (methodName != null && methodName.length() > 0) {
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						Method m = OscarDialog.this.getClass().getMethod(methodName);
						m.invoke(OscarDialog.this);
					} catch (SecurityException e1) {
						e1.printStackTrace();
					} catch (NoSuchMethodException e1) {
						e1.printStackTrace();
					} catch (InvocationTargetException e1) {
						e1.printStackTrace();
					} catch (IllegalArgumentException e1) {
						e1.printStackTrace();
					} catch (IllegalAccessException e1) {
						e1.printStackTrace();
					}
				}
			});
		} else {
			throw new RuntimeException(this.getClass()
					+ UniverLanguage.getString("ui.OscarDialog.exception.returnNull"));
		}
	}
	
	/**
	 * 获取底部功能按钮动作集合
	 * @return
	 */
	public List getButtonActions() {
		// Returns the live list itself, so changes made through it affect buttons built later.
		return this.buttonActionList;
	}
}
