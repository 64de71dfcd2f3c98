/*
 * Builds the main window's toolbar of five icon buttons: add agent, remove agent, add host,
 * connect and disconnect. Each button forwards its click to the owning OemMainFrame. jbInit
 * configures and adds the buttons, and initButtonMap then registers them under the BUTTON_ keys in
 * the static buttonMap. The frame toggles a button by key through setButtonEnabled and reads its
 * state through getButtonEnabled. A click goes from a small private listener class for each button
 * to a protected handler method, which calls the frame.
 */
package com.fenvevo.ui.oem.main.gui;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.ui.oem.OemApplication;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * 主程序工具条
 *
 * @see JToolBar
 */
public class OemMainFrameToolBar extends JToolBar
{
	//添加Host
	public static final String BUTTON_ADD_HOST="addHost";
	//连接到主机
	public static final String BUTTON_CONNECT="connect";
	//从主机断开连接
	public static final String BUTTON_DISCONNECT="disconnect";
	
	/**
	 * The BUTTON_ strings equal the menu bar's MENU_ITEM_ strings for the same actions, and they
	 * also serve as buttonMap keys.
	 */
	public static final String BUTTON_ADD_AGENT="addAgent";
	
	public static final String BUTTON_REMOVE_AGENT="removeAgent";
	
	
	private OemMainFrame mainFrame;
	
	/**
	 * Static raw map shared by all toolbar instances; each construction overwrites the five
	 * entries with its own buttons.
	 */
	private static Map buttonMap=new HashMap();
	
	//添加Host
	private JButton addHostButton=new JButton();
  //连接到主机
	private JButton connectButton=new JButton();
	//断开主机
	private JButton disconnectButton=new JButton();
	
	private JButton addAgentButton=new JButton();
	
	private JButton removeAgentButton=new JButton();
	  
	/**
	 * 默认构造方法
	 */
	public OemMainFrameToolBar(OemMainFrame mainFrame)
	{
		super();
		this.mainFrame=mainFrame;
		try{
			// jbInit runs before initButtonMap and the font pass. Any Throwable is only printed,
			// which can leave the toolbar partly built.
			jbInit();
			initButtonMap();
			OemApplication.setComponentDefaultFontAll(this);
		}catch(Throwable e){
			e.printStackTrace();
		}
	}

	/**
	 * 构造工具条用户界面
	 * @throws Exception
	 */
	private void jbInit() throws Exception{
		// Only the add-agent button starts enabled; the two agent tooltips reuse the menu bar's
		// item labels.
		addAgentButton.setIcon(OemApplication.loadImage("MAIN_ADD_AGENT"));
		addAgentButton.setToolTipText(UniverLanguage.getString("ui.OemMainFrameMenuBar.addAgentItem"));
		addAgentButton.addActionListener(new AddAgentButtonActionListener());
		
		removeAgentButton.setIcon(OemApplication.loadImage("MAIN_REMOVE_AGENT"));
		removeAgentButton.setToolTipText(UniverLanguage.getString("ui.OemMainFrameMenuBar.removeAgentItem"));
		removeAgentButton.addActionListener(new RemoveAgentButtonActionListener());
		removeAgentButton.setEnabled(false);
		
		addHostButton.setIcon(OemApplication.loadImage("MAIN_ADD_HOST"));
		addHostButton.setToolTipText(UniverLanguage.getString("ui.OemMainFrameToolBar.addHostButton.tooltip"));
		addHostButton.addActionListener(new AddHostButtonActionListener());
		addHostButton.setEnabled(false);
		
		connectButton.setIcon(OemApplication.loadImage("MAIN_CONNECT"));
		connectButton.setToolTipText(UniverLanguage.getString("ui.OemMainFrameToolBar.connectButton.connectAgent"));
		connectButton.setEnabled(false);
		connectButton.addActionListener(new ConnectButtonActionListener());
		
		disconnectButton.setIcon(OemApplication.loadImage("MAIN_DISCONNECT"));
		disconnectButton.setToolTipText(UniverLanguage.getString("ui.OemMainFrameToolBar.disconnectButton.tooltip"));
		disconnectButton.setEnabled(false);
		disconnectButton.addActionListener(new DisconnectButtonActionListener());
		
		// The buttons appear left to right in this order.
		this.add(addAgentButton);
		this.add(removeAgentButton);
		this.add(addHostButton);
		this.add(connectButton);
		this.add(disconnectButton);
	}
	
	/**
	 * 初始化按钮映射
	 */
	private void initButtonMap()
	{
		buttonMap.put(OemMainFrameToolBar.BUTTON_ADD_HOST,addHostButton);
		buttonMap.put(OemMainFrameToolBar.BUTTON_CONNECT,connectButton);
		buttonMap.put(OemMainFrameToolBar.BUTTON_DISCONNECT,disconnectButton);
		buttonMap.put(OemMainFrameToolBar.BUTTON_ADD_AGENT,addAgentButton);
		buttonMap.put(OemMainFrameToolBar.BUTTON_REMOVE_AGENT,removeAgentButton);
	}

	
	protected void addAgentButton_actionPerformed(ActionEvent e)
	{
		mainFrame.addAgentNode();
	}
	
	protected void removeAgentButton_actionPerformed(ActionEvent e)
	{
		mainFrame.removeAgentNode();
	}
	
	protected void connectButton_actionPerformed(ActionEvent e)
	{
		// Same path as the menu's connect item: the tree's current agent node connects, and then
		// the tree's UI is reset.
		mainFrame.getHostTree().getCurrentAgentTreeNode().connectAgent();
		mainFrame.getHostTree().updateUI();
	}

	
	protected void addHostButton_actionPerformed(ActionEvent e)
	{
		mainFrame.addHost();
	}
	
	protected void disconnectButton_actionPerformed(ActionEvent e)
	{
		mainFrame.disconnectCurrentHost();
	}
	
	public void setButtonEnabled(String buttonKey,boolean enabled)
	{
		// A key that is not in the map gives null, and the call is then ignored.
		JButton button=(JButton)buttonMap.get(buttonKey);
		if(button!=null)
			button.setEnabled(enabled);
	}
	
	public boolean getButtonEnabled(String buttonKey)
	{
		// There is no null check here, so a key missing from buttonMap throws
		// NullPointerException; callers must pass one of the BUTTON_ constants.
		return ((JButton)buttonMap.get(buttonKey)).isEnabled();
	}

	/**
	 * Each listener class only forwards the event to the matching protected handler, which a
	 * subclass can override.
	 */
	private class ConnectButtonActionListener implements ActionListener{
        public void actionPerformed(ActionEvent e){
        	connectButton_actionPerformed(e);
        }
    }
	
	private class AddAgentButtonActionListener implements ActionListener{
        public void actionPerformed(ActionEvent e){
        	addAgentButton_actionPerformed(e);
        }
    }
	
	private class RemoveAgentButtonActionListener implements ActionListener{
        public void actionPerformed(ActionEvent e){
        	removeAgentButton_actionPerformed(e);
        }
    }
	
	private class AddHostButtonActionListener implements ActionListener{
        public void actionPerformed(ActionEvent e){
        	addHostButton_actionPerformed(e);
        }
    }
	private class DisconnectButtonActionListener implements ActionListener{
        public void actionPerformed(ActionEvent e){
        	disconnectButton_actionPerformed(e);
        }
    }

}
