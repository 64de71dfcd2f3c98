package com.fenvevo.ui.oem.uitl.gui;

import com.fenvevo.entity.rw.Node;

import javax.swing.JFrame;

/**
 * 服务器目录打开对话框，标题中显示节点信息
 *
 */
public class OscarHAServerDirDialog extends OscarServerDirDialog {

    private Node node = null;

    public OscarHAServerDirDialog(JFrame frame, Node node) {
        this(frame, true);
        this.node = node;
    }

    // 设置是否是模式窗口
    public OscarHAServerDirDialog(JFrame frame, boolean modal) {
        super(frame);
        initDialog(modal);
    }

    /**
     * Appends the node's database name and host to the current title on every call when a node
     * is set.
     */
    public void setVisible(boolean b) {

        String title = this.getTitle();
        if (node != null) {
            this.setTitle(title + " － " + node.getDbName() + "@" + node.getHost());
        }

        super.show(b);

    }

}
