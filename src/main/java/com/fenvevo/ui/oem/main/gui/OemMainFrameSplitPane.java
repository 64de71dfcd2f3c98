/*
 * Lays out the main window's body as a horizontal split, with the host tree in a scroll pane on
 * the left and the program content panel on the right, filling the center. The tree is given a
 * reference to that right-hand panel, and getHostTree exposes the tree to callers.
 */
package com.fenvevo.ui.oem.main.gui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * 主程序主面板用于分割主机树和系统程序面板
 *
 * @see JPanel
 */
public class OemMainFrameSplitPane extends JPanel{

    /**
	 * 系统程序面板
	 */
	private JPanel contentViewPane=new JPanel();
    /**
     * 主机树分割面板
     */
    private JSplitPane splitPane=new JSplitPane();
    /**
     * 滚动面板用于显示主机树
     */
    private JScrollPane moduleScrollPane=new JScrollPane();
    /**
     * 主机树
     */
    private OemHostTree hostTree;
    
    /**
     * 默认构造方法
     */
    public OemMainFrameSplitPane(){
        super();
        initUi();
    }
    /**
     * 初始化用户界面
     */
    public void initUi(){
        // The tree receives the same panel that is later placed on the right side of the split.
        hostTree=new OemHostTree(contentViewPane);
        this.setLayout(new BorderLayout());
        // The divider starts 260 pixels from the left, is 5 pixels wide, and has one-touch arrows
        // to collapse either side.
        splitPane.setDividerLocation(260);
        splitPane.setDividerSize(5);
        splitPane.setOneTouchExpandable(true);
        //将主机树放置在滚动面板中
        moduleScrollPane.getViewport().add(hostTree);
        //将主机树放置在分割面板左侧
        splitPane.add(moduleScrollPane,JSplitPane.LEFT);
        //将系统程序面板放置在分割面板右侧
        splitPane.add(contentViewPane,JSplitPane.RIGHT);
        //将主机树分割面板加入主面板
        this.add(splitPane,BorderLayout.CENTER);
    }

    /**
     * 获取主机树的引用
     * @return 主机树
     */
    public OemHostTree getHostTree(){
        return this.hostTree;
    }
}
