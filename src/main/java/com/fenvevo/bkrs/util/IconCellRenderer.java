/*
 * Chooses a node's icon from its user object after the default renderer has set the text and
 * colours. Tables get the look-and-feel file icon, schemas get the open or closed folder icon
 * depending on whether they are expanded, and the root gets the drive icon.
 */
package com.fenvevo.bkrs.util;

import com.fenvevo.bkrs.data.SchemaData;
import com.fenvevo.bkrs.data.TableData;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * 备份对象树的节点图标：数据库、模式、表各用一种图标。
 */
public class IconCellRenderer extends DefaultTreeCellRenderer {

    private static final long serialVersionUID = 1L;

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        // Called first so the label text, the selection colours and the default leaf or folder
        // icon are in place; the setIcon below only overrides the icon.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        Object obj = value instanceof DefaultMutableTreeNode ? ((DefaultMutableTreeNode) value).getUserObject() : null;
        Icon icon = null;
        if (obj instanceof TableData) {
            icon = UIManager.getIcon("FileView.fileIcon");
        } else if (obj instanceof SchemaData) {
            icon = expanded ? getOpenIcon() : getClosedIcon();
        } else if (value instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode) value).isRoot()) {
            icon = UIManager.getIcon("FileView.hardDriveIcon");
        }
        // A null icon lookup, or any other kind of node, keeps the icon the default renderer
        // chose.
        if (icon != null) {
            setIcon(icon);
        }
        return this;
    }
}
