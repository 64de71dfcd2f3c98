/*
 * Modal dialog for editing the data, log and archive file paths of a restore; each getter and
 * setter passes straight through to the view. Ok and cancel both dispose the dialog, setting
 * altered to true or false, and closing the window counts as cancel. open centres the dialog on
 * its owner, shows it and returns altered boxed as a Boolean, true only after ok.
 */
package com.fenvevo.ui.oem.physicalbackup.gui;

import com.fenvevo.ui.oem.uitl.gui.OemDialog;
import com.fenvevo.util.gui.framework.ButtonAction;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;

public class PhysicalRestoreConfigDialog extends OemDialog {

  private static final String TITLE = "配置恢复参数";

  private PhysicalRestoreConfigView view;

  /**
   * Result flag read by open; it becomes true only in okMethod and is reset to false by cancel or
   * close.
   */
  private boolean altered = false;

  public PhysicalRestoreConfigDialog(Dialog dialog) {
    this(dialog, true);
  }

  public PhysicalRestoreConfigDialog(Dialog dialog, boolean modal) {
    super(dialog);
    view = new PhysicalRestoreConfigView(this);
    setModal(modal);
    setTitle(TITLE);
    setResizable(false);
  }

  public boolean hasSeparator() {
    return true;
  }

  protected void initButtonActions() {
    //确认按钮
    this.addFunctionButton(new ButtonAction("ok") {
      public void actionPerformed(ActionEvent e) {
        okMethod();
      }
    });
    //取消
    this.addFunctionButton(new ButtonAction("cancel") {
      public void actionPerformed(ActionEvent e) {
        cancelMethod();
      }
    });
  }

  private void okMethod() {
    // The paths are not checked here; ok only marks the result and closes.
    altered = true;
    this.dispose();
  }

  private void cancelMethod() {
    altered = false;
    this.dispose();
  }

  /**
   * Declared as Object but always returns a Boolean, so callers cast the result; the centring uses
   * the same arithmetic as the other dialogs.
   */
  public Object open() {
    Window owner = this.getOwner();
    Dimension dialogSize = this.getPreferredSize();
    Dimension windowSize = owner.getSize();
    Point windowLocation = owner.getLocation();

    this.setLocation((windowSize.width - dialogSize.width) / 2
                     + windowLocation.x,
                     (windowSize.height - dialogSize.height) / 2
                     + windowLocation.y);
    this.validate();
    this.pack();
    this.setVisible(true);
    return altered;
  }

  public boolean canClosed() {
    return true;
  }

  public Component createContentPane() {
    return view;
  }

  public void onClosed() {
    cancelMethod();
  }

  public String getDataFilePath() {
    return view.getDataFilePath();
  }

  public String getLogFilePath() {
    return view.getLogFilePath();
  }

  public String getArchFilePath() {
    return view.getArchFilePath();
  }

  public void setDataFilePath(String filePath) {
    view.setDataFilePath(filePath);
  }

  public void setLogFilePath(String filePath) {
    view.setLogFilePath(filePath);
  }

  public void setArchFilePath(String filePath) {
    view.setArchFilePath(filePath);
  }
}
