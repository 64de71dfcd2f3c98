package com.fenvevo.util.gui.framework.tree;

import java.awt.event.MouseEvent;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.ExpandVetoException;

/**
 * This is a interface that Oscar tree node should add to deal with every
 * related event for its type.
 */
public interface OscarTreeNodeAction
    {


 	/**
 	 * Per-node event handler. Its methods mirror TreeSelectionListener, TreeExpansionListener and
 	 * TreeWillExpandListener, plus mouseClicked, mouseEntered and mouseExited from MouseListener.
 	 */
 	public void refresh();


 	/**
 	 * In Swing, an ExpandVetoException thrown from a will-expand or will-collapse handler cancels
 	 * the change. This holds only if the code forwarding the event rethrows it.
 	 */
 	public void selectionChanged(final TreeSelectionEvent event);


    /*************************************************************************
     * treeExpanded(TreeExpansionEvent event)
     *
     * informed when a tree is expanded
     */
 	public void treeExpanded(final TreeExpansionEvent event);


    /*************************************************************************
     * treeCollapsed(TreeExpansionEvent event)
     *
     * informed when a tree is collapsed
     */
 	public void treeCollapsed(final TreeExpansionEvent event);


 	   /*************************************************************************
     * treeWillExpand(TreeExpansionEvent event)
     *
     * informed when a tree starts expanding
     */
 	public void treeWillExpand(final TreeExpansionEvent event) throws ExpandVetoException;


    /*************************************************************************
     * treeWillCollapse(TreeExpansionEvent event)
     *
     * informed when a tree starts collapsing
     */
 	public void treeWillCollapse(final TreeExpansionEvent event) throws ExpandVetoException;


 	   /*************************************************************************
     * mouseClicked(MouseEvent event)
     *
     * to inform when the mouse is clicked on the tree.
     */
 	public void mouseClicked(final MouseEvent event);


    /*************************************************************************
     * mouseEntered(MouseEvent event)
     *
     * to inform when the mouse enter the tree.
     */
 	public void mouseEntered(final MouseEvent event);


       /*************************************************************************
     * mouseExited(MouseEvent event)
     *
     * to inform when the mouse exit the tree.
     */
 	public void mouseExited(final MouseEvent event);


    }
