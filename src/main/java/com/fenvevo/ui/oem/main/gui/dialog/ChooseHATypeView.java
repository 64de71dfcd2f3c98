/*
 * Offers two radio buttons in one group and maps the selection to the log or disk HA type constant
 * of RwMetaData for ChooseHATypeDialog.
 */
package com.fenvevo.ui.oem.main.gui.dialog;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.rw.RwMetaData;
import com.fenvevo.exception.InvalidDataException;
import com.fenvevo.exception.OscarException;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.util.gui.framework.OscarView;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ChooseHATypeView extends JPanel implements OscarView<Integer, Integer> 
{
    private ChooseHATypeDialog ownerDialog;
    private JRadioButton logRadio;
    private JRadioButton diskRadio;

    public ChooseHATypeView(ChooseHATypeDialog ownerDialog)
    {
    	this.ownerDialog = ownerDialog;
    	
        // Setup failures are printed and swallowed, which can leave an empty panel.
        try
        {
            initGUI();
            OemApplication.setComponentDefaultFontAll(this);
        }
        catch( Throwable e )
        {
            e.printStackTrace();
        }
    }

    private void initGUI()
    {
        ButtonGroup btnGroup = new ButtonGroup();
        // Both buttons are created selected. ButtonGroup.add deselects a button added while
        // another in the group is selected, so log starts as the choice.
        this.logRadio = new JRadioButton(UniverLanguage.getString("ui.ChooseHATypeView.logRadio"), true);
        this.diskRadio = new JRadioButton(UniverLanguage.getString("ui.ChooseHATypeView.diskRadio"), true);

        btnGroup.add( logRadio );
        btnGroup.add( diskRadio );
        add( logRadio );
        add( diskRadio );
    }

    public Integer getData() throws OscarException
    {
    	// Any state other than log being selected, including no selection, yields the disk type.
    	if( logRadio.isSelected() )
    	{
    		return RwMetaData.RW_TYPE_LOG;
    	}
    	else
    	{
    		return RwMetaData.RW_TYPE_DISK;
    	}
    }

    public void setData( Integer data ) throws OscarException
    {

    }

    public boolean checkout() throws InvalidDataException
    {
    	return false;
    }
}
