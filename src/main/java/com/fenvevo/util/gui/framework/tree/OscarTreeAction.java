package com.fenvevo.util.gui.framework.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This is a generic interface that Oscar specific modules should use to add
 * top level items to a <code>JTree</code>.
 */
public interface OscarTreeAction<T extends DefaultMutableTreeNode>
    {

    /**
     * Adds a child tree node to the navigation tree.
     *
     * @param node    A <code>DefaultMutableTreeNode</code> that will be added
     *                to the tree.
     */
    public void addTreeNode(final T node);



    /**
     * Gets the title of the root <code>DefaultMutableTreeNode</code> in this
     * <code>JTree</code>.
     *
     * @return         String containing the title of the root.
     */
    public String getRootTitle();


    }
