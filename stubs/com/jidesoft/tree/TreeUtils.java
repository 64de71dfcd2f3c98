/*
 * Stand-in for JIDE's com.jidesoft.tree.TreeUtils (a commercial JIDE class that no public registry
 * serves), written from this project's callers only: expands or collapses every node of a tree.
 */
package com.jidesoft.tree;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class TreeUtils {

    public static void expandAll(JTree tree, boolean expand) {
        TreeModel model = tree.getModel();
        if (model == null || model.getRoot() == null) {
            return;
        }
        setExpanded(tree, new TreePath(model.getRoot()), expand);
    }

    private static void setExpanded(JTree tree, TreePath path, boolean expand) {
        TreeModel model = tree.getModel();
        Object node = path.getLastPathComponent();
        for (int i = 0; i < model.getChildCount(node); i++) {
            Object child = model.getChild(node, i);
            if (!model.isLeaf(child)) {
                setExpanded(tree, path.pathByAddingChild(child), expand);
            }
        }
        if (expand) {
            tree.expandPath(path);
        } else if (path.getParentPath() != null || !tree.isRootVisible()) {
            tree.collapsePath(path);
        }
    }
}
