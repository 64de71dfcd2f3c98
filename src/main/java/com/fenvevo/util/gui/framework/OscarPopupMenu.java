/*
 * A popup menu that gives its items the application default font and can mark one item as the
 * default by showing it in bold. The default is tracked only as a position in the component list,
 * defaultItemIndex, where -1 means none. setDefault removes the bold from the previous default
 * before it bolds the new one.
 */
package com.fenvevo.util.gui.framework;

import com.fenvevo.util.common.OscarUtil;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class OscarPopupMenu extends JPopupMenu {

    private int defaultItemIndex = -1;
    private boolean hasRefreshItem = false;


    public OscarPopupMenu()
        {
        this( null );
        }

    public OscarPopupMenu( final String title )
        {
        super( title );
        setFont(OscarUtil.getDefaultFont());
        }


    /**
     * Appends a new menu item for the given Action to the end of this menu.
     *
     * @param a the Action object to add as a new menu item
     */
    public JMenuItem add(final Action a)
        {
        JMenuItem mi = createActionComponent(a);
        mi.setAction(a);
        mi.setFont(OscarUtil.getDefaultFont());
        this.add(mi);
        return mi;
        }


    public OscarMenuItem add(final OscarMenuItem item, final boolean isDefault)
        {
        super.add(item);

        if (isDefault)
            {
            setDefault(item);
            }
        else
            {
            // Clears the default if it points at this item's position, restoring its plain font.
            removeDefault( item );
            }
        return item;
        }


    public void setDefault(final OscarMenuItem item)
        {
        setDefault( getComponentIndex( item ) );
        }

    public void setDefault(final int index)
        {
        int count = this.getComponentCount();

        // Out-of-range indexes are ignored, including the -1 that getComponentIndex returns when
        // the item is not in this menu; with 3 items, index 3 changes nothing.
        if ( index >= 0 && index < count)
            {
            clearDefaultItem();
            defaultItemIndex = index;
            setupDefaultItem();
            }
        }

    private void setupDefaultItem()
        {
        Component item = this.getComponent(defaultItemIndex);
        item.setFont(item.getFont().deriveFont(Font.BOLD));
        }

    private void clearDefaultItem()
        {
        // The bounds are checked again because items may have been removed since the index was
        // stored.
        if (defaultItemIndex >= 0 && defaultItemIndex < this.getComponentCount())
            {
            Component item = this.getComponent(defaultItemIndex);
            Font font = item.getFont();
            // Only the bold bit is cleared and the other style bits are kept, so BOLD|ITALIC (1|2
            // = 3) becomes ITALIC (2).
            item.setFont(font.deriveFont(font.getStyle() & ~Font.BOLD));
            }
        }


    public void removeDefault()
        {
        clearDefaultItem();
        defaultItemIndex = -1;
        }


    private void removeDefault(final OscarMenuItem item)
        {
        int index = getComponentIndex(item);

        if (index >= 0)
            {
            // Nothing changes when the item is in the menu but is not the current default.
            if (index == defaultItemIndex)
                {
                clearDefaultItem();
                defaultItemIndex = -1;
                }
            }
        }

    /**
     * The flag is only stored and returned here for subclasses; nothing in this class reads it.
     */
    protected boolean hasRefreshItem()
        {
        return hasRefreshItem;
        }

    protected void setHasRefreshItem(final boolean hasRefresh)
        {
        hasRefreshItem = hasRefresh;
        }


    }
