/*
 * File chooser that approves a selection only when the chosen file exists.
 */
package com.fenvevo.ui.oem.uitl.gui;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.anywhere.UniverSystemInfo;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class OpenFileChooser extends JFileChooser
{
    private static UniverLanguage glossary = UniverSystemInfo.getInstance().getUL();

    public OpenFileChooser(String currentDirectoryPath)
    {
        super(currentDirectoryPath);
    }

    public void approveSelection()
    {
        // Otherwise a message with no parent window is shown and the chooser stays open.
        if (this.getSelectedFile().exists())
        {
            super.approveSelection();
        }
        else
        {
            JOptionPane.showMessageDialog(null, glossary.getString("ui.PhysicalRestoreView.message.fileNotExist"));
        }
    }
}
