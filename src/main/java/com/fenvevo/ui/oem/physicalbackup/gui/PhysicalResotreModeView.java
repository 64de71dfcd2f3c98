/*
 * Restore-mode panel with no content. Only the no-argument constructor runs initGUI, which sets a
 * GridBagLayout; the other constructors keep the layout and buffering passed in. checkout always
 * returns false, getData returns null, and setData does nothing.
 */
package com.fenvevo.ui.oem.physicalbackup.gui;

import com.fenvevo.exception.InvalidDataException;
import com.fenvevo.util.gui.framework.OscarView;

import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;

public class PhysicalResotreModeView extends JPanel implements OscarView {

public PhysicalResotreModeView() {
    super();
    try {
        initGUI();
    } catch (Throwable e) {
        e.printStackTrace();
    }
}

public PhysicalResotreModeView(LayoutManager layout) {
    super(layout);
}

public PhysicalResotreModeView(boolean isDoubleBuffered) {
    super(isDoubleBuffered);
}

public PhysicalResotreModeView(LayoutManager layout, boolean isDoubleBuffered) {
    super(layout, isDoubleBuffered);
}

public boolean checkout() throws InvalidDataException {
    return false;
}

public Object getData() {
    return null;
}

public void setData(Object param) {

}

private void initGUI() throws Exception{
    this.setLayout(new GridBagLayout());

}

}
