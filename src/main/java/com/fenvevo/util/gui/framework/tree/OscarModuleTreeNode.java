/*
 * A tree node that carries its own display title, content pane, popup menu, three icons, an event
 * handler and refresh flags. The constructors chain down to the five-argument one, which stores
 * the title, pane and menu, sets the user object and applies a non-null icon to all three icon
 * slots. toString returns the title, so a JTree with the default renderer shows it as the node
 * label. The remaining members are plain accessors.
 */
package com.fenvevo.util.gui.framework.tree;

import com.fenvevo.util.gui.framework.OscarModuleContentPane;
import com.fenvevo.util.gui.framework.OscarPopupMenu;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Base <code>DefaultMutableTreeNode</code> for module trees.  These nodes
 * have additional fields and methods to provide each node with its own
 * content panel, pop-up menu and icons.
 */
public class OscarModuleTreeNode extends DefaultMutableTreeNode
    {
	/**
	 * Event handler kept for other code to call; this class only stores and returns it.
	 */
	private OscarTreeNodeAction action = null;
	private boolean refresh = false;
    private boolean repeatedRefresh = false; 
    private boolean hasRefresh = false;
    private String title = "";
    private OscarModuleContentPane contentPane;
    private OscarPopupMenu popupMenu;
    /**
     * These start from the current look-and-feel tree icons, read once for each node as it is
     * created; a null icon passed to the constructor keeps them.
     */
    private Icon openIcon = UIManager.getIcon("Tree.openIcon");
    private Icon closedIcon = UIManager.getIcon("Tree.closedIcon");
    private Icon leafIcon = UIManager.getIcon("Tree.leafIcon");


    /**
     * Leaves the title empty and every other field at its default.
     */
    public OscarModuleTreeNode()
        {
        }

    public OscarModuleTreeNode(final String title)
        {
        // Calls the four-argument overload with a null icon, content pane and popup menu, and that
        // overload then passes a null user object.
        this( title, null, null, null);
        }

    public OscarModuleTreeNode(final String title, final Icon icon)
        {
        this( title, icon, null, null, null );
        }

    public OscarModuleTreeNode(final String title, final Icon icon,
                                 final OscarModuleContentPane contentPane )
        {
        this( title, icon, contentPane, null, null);
        }


    public OscarModuleTreeNode(final String title, final Icon icon,
                                 final OscarModuleContentPane contentPane,
                                 final OscarPopupMenu popupMenu)
        {
        this( title, icon, contentPane, popupMenu, null);
        }


    public OscarModuleTreeNode(final String title, final Icon icon,
                                 final OscarModuleContentPane contentPane,
                                 final OscarPopupMenu popupMenu,
                                 final Object userObject )
        {
        this.title = title;
        this.contentPane = contentPane;
        this.popupMenu = popupMenu;

        setUserObject( userObject );

        // A null icon leaves the look-and-feel defaults in place; after construction, setIcon
        // makes the same assignment to all three slots.
        if (icon != null)
            {
            setOpenIcon(icon);
            setClosedIcon(icon);
            setLeafIcon(icon);
            }
        }


    public String toString()
        {
        return( title );
        }


    public OscarModuleContentPane getContentPane()
        {
        return contentPane;
        }

    public OscarPopupMenu getPopupMenu()
        {
        return popupMenu;
        }

    public String getTitle()
        {
        return title;
        }

    public Icon getOpenIcon()
        {
        return openIcon;
        }

    public Icon getClosedIcon()
        {
        return closedIcon;
        }

    public Icon getLeafIcon()
        {
        return leafIcon;
        }

    public OscarTreeNodeAction getAction()
    	{
		return action;
    	}

    public boolean isRefresh()
    	{
		return refresh;
    	}


    public void setContentPane(OscarModuleContentPane modConPan )
        {
        contentPane = modConPan;
        }

    public void setPopupMenu(OscarPopupMenu popMenu)
        {
        popupMenu = popMenu;
        }

    public void setTitle(final String newTitle)
        {
        title = newTitle;
        }

    public void setClosedIcon(final Icon icon)
        {
        closedIcon = icon;
        }

    public void setOpenIcon(final Icon icon)
        {
        openIcon = icon;
        }

    public void setLeafIcon(final Icon icon)
        {
        leafIcon = icon;
        }

    public void setIcon( final Icon icon )
        {
        openIcon = icon;
        closedIcon = icon;
        leafIcon = icon;
        }

    public void setAction(OscarTreeNodeAction action)
    	{
		this.action = action;
    	}

    public void setRefresh(boolean refresh)
    	{
		this.refresh = refresh;
    	}

    /**
     * Builds a path of every node from the root down to this one; a node that is not in a tree
     * gives a one-element path.
     */
    public TreePath getTreePath()
    	{
		return new TreePath( this.getPath() );
    	}

    public boolean isRepeatedRefresh() {
        return repeatedRefresh;
    }

    public void setRepeatedRefresh(boolean repeatedRefresh) {
        this.repeatedRefresh = repeatedRefresh;
    }

    public boolean isHasRefresh() {
        return hasRefresh;
    }

    public void setHasRefresh(boolean hasRefresh) {
        this.hasRefresh = hasRefresh;
    }
    
}
