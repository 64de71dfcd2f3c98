/*
 * Stand-in for JIDE's com.jidesoft.tree.QuickTreeFilterField (a commercial JIDE class that no
 * public registry serves), written from this project's callers only. A text field over a tree
 * model: getDisplayTreeModel() shows the same node objects, hiding the nodes whose text does not
 * contain the typed text (case ignored) unless an ancestor or descendant matches; with "hide
 * empty parent node" off, nodes with children stay visible. A hint text shows while the field is
 * empty, and the tree set on the field is expanded when the filter changes.
 */
package com.jidesoft.tree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Filters the tree model set on the field through an inner model that shows the same node objects.
 * A node stays when its string form contains the trimmed, lowercased field text, when an ancestor
 * or descendant does, or when hideEmptyParentNode is off and the node is not a leaf; the root
 * always stays. Each text edit or source change clears the per-node visibility cache and fires a
 * structure change from the root, but while the text is empty, source events are passed on
 * unchanged.
 */
public class QuickTreeFilterField extends JPanel {

    private String hintText = "";
    private boolean hideEmptyParentNode;
    private TreeModel treeModel = new DefaultTreeModel(null);
    private JTree tree;
    private String text = "";
    private final FilteredTreeModel displayModel = new FilteredTreeModel();
    private final TreeModelListener sourceListener = new TreeModelListener() {
        public void treeNodesChanged(TreeModelEvent e) {
            sourceChanged(e, 0);
        }

        public void treeNodesInserted(TreeModelEvent e) {
            sourceChanged(e, 1);
        }

        public void treeNodesRemoved(TreeModelEvent e) {
            sourceChanged(e, 2);
        }

        public void treeStructureChanged(TreeModelEvent e) {
            sourceChanged(e, 3);
        }
    };

    private final JTextField field = new JTextField(20) {
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            if (getText().isEmpty() && !isFocusOwner() && hintText != null && !hintText.isEmpty()) {
                Insets in = getInsets();
                g.setColor(Color.GRAY);
                g.drawString(hintText, in.left + 2, in.top + g.getFontMetrics().getAscent());
            }
        }
    };

    public QuickTreeFilterField() {
        super(new BorderLayout());
        add(field, BorderLayout.CENTER);
        field.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                filterChanged();
            }

            public void removeUpdate(DocumentEvent e) {
                filterChanged();
            }

            public void changedUpdate(DocumentEvent e) {
                filterChanged();
            }
        });
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
        field.repaint();
    }

    public void setHideEmptyParentNode(boolean hide) {
        this.hideEmptyParentNode = hide;
        filterChanged();
    }

    public void setTreeModel(TreeModel model) {
        treeModel.removeTreeModelListener(sourceListener);
        treeModel = model == null ? new DefaultTreeModel(null) : model;
        treeModel.addTreeModelListener(sourceListener);
        filterChanged();
    }

    public TreeModel getTreeModel() {
        return treeModel;
    }

    public TreeModel getDisplayTreeModel() {
        return displayModel;
    }

    public void setTree(JTree tree) {
        this.tree = tree;
    }

    private void filterChanged() {
        text = field.getText().trim().toLowerCase(Locale.ROOT);
        displayModel.cache.clear();
        displayModel.fire(3, new TreeModelEvent(displayModel, root()));
        if (tree != null && !text.isEmpty()) {
            TreeUtils.expandAll(tree, true);
        }
    }

    private TreePath root() {
        return treeModel.getRoot() == null ? null : new TreePath(treeModel.getRoot());
    }

    private void sourceChanged(TreeModelEvent e, int type) {
        displayModel.cache.clear();
        if (text.isEmpty()) {
            displayModel.fire(type, new TreeModelEvent(displayModel, e.getTreePath(), e.getChildIndices(), e.getChildren()));
        } else {
            displayModel.fire(3, new TreeModelEvent(displayModel, root()));
            if (tree != null) {
                TreeUtils.expandAll(tree, true);
            }
        }
    }

    /** The source model's nodes, less the ones the filter hides. */
    private class FilteredTreeModel implements TreeModel {
        final Map<Object, Boolean> cache = new IdentityHashMap<Object, Boolean>();
        private final EventListenerList listeners = new EventListenerList();

        private boolean matches(Object node) {
            return String.valueOf(node).toLowerCase(Locale.ROOT).contains(text);
        }

        private boolean descendantMatches(Object node) {
            for (int i = 0; i < treeModel.getChildCount(node); i++) {
                Object child = treeModel.getChild(node, i);
                if (matches(child) || descendantMatches(child)) {
                    return true;
                }
            }
            return false;
        }

        private boolean ancestorMatches(Object node) {
            if (!(node instanceof TreeNode)) {
                return false;
            }
            for (TreeNode p = ((TreeNode) node).getParent(); p != null && p != treeModel.getRoot(); p = p.getParent()) {
                if (matches(p)) {
                    return true;
                }
            }
            return false;
        }

        boolean isVisible(Object node) {
            if (text.isEmpty() || node == treeModel.getRoot()) {
                return true;
            }
            Boolean v = cache.get(node);
            if (v == null) {
                v = matches(node) || ancestorMatches(node) || descendantMatches(node)
                        || (!hideEmptyParentNode && !treeModel.isLeaf(node));
                cache.put(node, v);
            }
            return v;
        }

        public Object getRoot() {
            return treeModel.getRoot();
        }

        public Object getChild(Object parent, int index) {
            int seen = -1;
            for (int i = 0; i < treeModel.getChildCount(parent); i++) {
                Object child = treeModel.getChild(parent, i);
                if (isVisible(child) && ++seen == index) {
                    return child;
                }
            }
            return null;
        }

        public int getChildCount(Object parent) {
            int count = 0;
            for (int i = 0; i < treeModel.getChildCount(parent); i++) {
                if (isVisible(treeModel.getChild(parent, i))) {
                    count++;
                }
            }
            return count;
        }

        public boolean isLeaf(Object node) {
            return treeModel.isLeaf(node);
        }

        public void valueForPathChanged(TreePath path, Object newValue) {
            treeModel.valueForPathChanged(path, newValue);
        }

        public int getIndexOfChild(Object parent, Object child) {
            int index = -1;
            for (int i = 0; i < treeModel.getChildCount(parent); i++) {
                Object c = treeModel.getChild(parent, i);
                if (isVisible(c)) {
                    index++;
                    if (c == child) {
                        return index;
                    }
                }
            }
            return -1;
        }

        public void addTreeModelListener(TreeModelListener l) {
            listeners.add(TreeModelListener.class, l);
        }

        public void removeTreeModelListener(TreeModelListener l) {
            listeners.remove(TreeModelListener.class, l);
        }

        void fire(int type, TreeModelEvent e) {
            if (e.getTreePath() == null && type == 3 && getRoot() == null) {
                return;
            }
            for (TreeModelListener l : listeners.getListeners(TreeModelListener.class)) {
                switch (type) {
                    case 0:
                        l.treeNodesChanged(e);
                        break;
                    case 1:
                        l.treeNodesInserted(e);
                        break;
                    case 2:
                        l.treeNodesRemoved(e);
                        break;
                    default:
                        l.treeStructureChanged(e);
                }
            }
        }
    }
}
