/*
 * Shows a choice between two HA types over a frame and records the pick as an integer. OK copies
 * the view's value into result and closes. Cancel or closing the window just closes, leaving
 * result at 0, so callers read getResult once open has returned.
 */
package com.fenvevo.ui.oem.main.gui.dialog;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.exception.OscarException;
import com.fenvevo.ui.oem.uitl.gui.OemDialog;
import com.fenvevo.util.gui.framework.ButtonAction;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;

public class ChooseHATypeDialog extends OemDialog
{
    private ChooseHATypeView view = new ChooseHATypeView( this );

    private int result = 0;

    public int getResult()
    {
        return result;
    }

    public ChooseHATypeDialog( JFrame f )
    {
        this( f, true);
    }

    public ChooseHATypeDialog( JFrame f, boolean modal )
    {
        super( f );
        setModal( modal );
        setTitle( UniverLanguage.getString("ui.ChooseHATypeDialog.title") );
    }

    protected void initButtonActions()
    {
    	addFunctionButton(new ButtonAction("ok") 
        {
			public void actionPerformed(ActionEvent e) 
			{
				okMethod();			
			}	
        });
    	
        addFunctionButton(new ButtonAction("cancel") 
        {
			public void actionPerformed(ActionEvent e) 
			{
				cancelMethod();
			}
        });
    }

    /**
     * If the view throws, the error is printed and the dialog stays open with result unchanged.
     */
    public void okMethod()
    {
    	try
        {
            this.result = view.getData();
            dispose();
        }
        catch( OscarException e )
        {
            e.printStackTrace();
        }
    }

    public void cancelMethod()
    {
        dispose();
    }

    public boolean canClosed()
    {
        return true;
    }
    public JComponent createContentPane()
    {
        return view;
    }
    
    public boolean hasSeparator()
    {
    	return true;
    }

    public void onClosed()
    {
        cancelMethod();
    }
    
    /**
     * Centers the dialog on its owner using the preferred size before packing. An owner of 800x600
     * at (100,50) and a dialog of 300x200 give (350,250). When the dialog is modal, setVisible
     * blocks until dispose, so this returns only after the user answers. The true it returns says
     * nothing about the choice.
     */
    public Boolean open()
    {
        final Window owner = this.getOwner();

        final Dimension size = this.getPreferredSize();
        final Dimension parentSize = owner.getSize();
        final Point loc = owner.getLocation();
        int xD = (parentSize.width - size.width) / 2 + loc.x;
        int yD = (parentSize.height - size.height) / 2 + loc.y;
        this.setLocation(xD, yD);
        this.validate();
        this.pack();
        this.setVisible(true);

        return true;
    }
}
