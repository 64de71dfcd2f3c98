/*
 * A base panel for wizard-style pages that keeps a reference to the main progress frame and builds
 * a right-aligned bottom bar of back, next, finish, cancel and help buttons. Both bar builders
 * reuse one panel, clear it and create fresh buttons, so the button fields always point at the
 * latest set. Button clicks and window events arrive here because the pane registers itself as
 * their listener. actionPerformed does nothing at this level, so clicks have an effect only where
 * an extending class overrides it. Closing the window calls exit on the main frame.
 */
package com.fenvevo.ui.navigation.framework;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.ui.navigation.MigrationProgressPage;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class ContentViewPane extends JPanel implements WindowListener, ActionListener {
  
  private static final long serialVersionUID = 1L;
  
  /**
   * Stays null when the no-argument constructor is used, and windowClosing then cannot reach exit.
   */
  protected MigrationProgressPage mainFrame;

  protected JPanel bottomButtonPanel;

  protected JButton preStepButton;

  protected JButton nextStepButton;

  protected JButton cancelButton;

  protected JButton helpButton;

  protected JButton finishButton;
  
  /**
   * Only stored and returned here. Nothing in this class reads it.
   */
  private boolean loadJdbc=false;//标识从JDBC选择界面进入jdbc的配置信息界面
  
  public boolean isLoadJdbc() {
      return loadJdbc;
  }

  public void setLoadJdbc(boolean loadJdbc) {
      this.loadJdbc = loadJdbc;
  }
  public ContentViewPane(){
    
  }
  
  public ContentViewPane(MigrationProgressPage mainFrame) {
    this.mainFrame = mainFrame;
  }
  
  /**
   * Builds the normal bar. Finish starts disabled and gets no listener, so only the other four
   * buttons reach actionPerformed.
   */
  public void initBottomButtonPanel() {
    if (bottomButtonPanel == null) {
      bottomButtonPanel = new JPanel();
    }
    // Clearing first stops repeated calls from stacking duplicate buttons. Buttons from earlier
    // calls are dropped along with their listeners.
    bottomButtonPanel.removeAll();

    FlowLayout flowLayout = new FlowLayout(FlowLayout.RIGHT);

    /**
     * bottomButtonPanel part
     */
    bottomButtonPanel.setLayout(flowLayout);
    preStepButton = new JButton();
    nextStepButton = new JButton();
    cancelButton = new JButton();
    helpButton = new JButton();
    finishButton = new JButton();

    preStepButton.setText(UniverLanguage.getString("ui.CreateProjectPage.button.preStepButton"));
    // Mnemonics give Alt+B, Alt+N and Alt+F. Cancel and help have none.
    preStepButton.setMnemonic('B');
    nextStepButton.setText(UniverLanguage.getString("ui.CreateProjectPage.button.nextStepButton"));
    nextStepButton.setMnemonic('N');
    cancelButton.setText(UniverLanguage.getString("ui.CreateProjectPage.button.cancelButton"));
   
    helpButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("images/help.gif")));
    helpButton.setPreferredSize(new Dimension(25,25));
    finishButton.setText(UniverLanguage.getString("ui.DataObjectSelPage.button.finish"));
    finishButton.setMnemonic('F');
    finishButton.setEnabled(false);

    preStepButton.addActionListener(this);
    nextStepButton.addActionListener(this);
    cancelButton.addActionListener(this);
    helpButton.addActionListener(this);

    // Added in this order, so with right alignment they appear left to right as back, next,
    // finish, cancel, help.
    bottomButtonPanel.add(preStepButton);
    bottomButtonPanel.add(nextStepButton);
    bottomButtonPanel.add(finishButton);
    bottomButtonPanel.add(cancelButton);
    bottomButtonPanel.add(helpButton);
  }
  
  /**
   * 初始化Finsish直接完成页面按钮
   */
  public void initDirectFinishButtonPanel() {
    // Identical to initBottomButtonPanel except that finish stays enabled and is wired to
    // actionPerformed.
    if (bottomButtonPanel == null) {
      bottomButtonPanel = new JPanel();
    }
    bottomButtonPanel.removeAll();

    FlowLayout flowLayout = new FlowLayout(FlowLayout.RIGHT);

    /**
     * bottomButtonPanel part
     */
    bottomButtonPanel.setLayout(flowLayout);
    preStepButton = new JButton();
    nextStepButton = new JButton();
    cancelButton = new JButton();
    helpButton = new JButton();
    finishButton = new JButton();

    preStepButton.setText(UniverLanguage.getString("ui.CreateProjectPage.button.preStepButton"));
    preStepButton.setMnemonic('B');
    nextStepButton.setText(UniverLanguage.getString("ui.CreateProjectPage.button.nextStepButton"));
    nextStepButton.setMnemonic('N');
    cancelButton.setText(UniverLanguage.getString("ui.CreateProjectPage.button.cancelButton"));
    helpButton.setIcon(new ImageIcon(ClassLoader.getSystemResource("images/help.gif")));
    helpButton.setPreferredSize(new Dimension(25,25));
    
    finishButton.setText(UniverLanguage.getString("ui.DataObjectSelPage.button.finish"));
    finishButton.setMnemonic('F');

    preStepButton.addActionListener(this);
    nextStepButton.addActionListener(this);
    cancelButton.addActionListener(this);
    helpButton.addActionListener(this);
    finishButton.addActionListener(this);

    bottomButtonPanel.add(preStepButton);
    bottomButtonPanel.add(nextStepButton);
    bottomButtonPanel.add(finishButton);
    bottomButtonPanel.add(cancelButton);
    bottomButtonPanel.add(helpButton);
  }
  
  public void windowActivated(WindowEvent e) {

  }

  public void windowClosed(WindowEvent e) {

  }

  /**
   * Requires mainFrame. This takes effect only while the pane is registered as a listener on a
   * window.
   */
  public void windowClosing(WindowEvent e) {
    mainFrame.exit();
  }

  public void windowDeactivated(WindowEvent e) {

  }

  public void windowDeiconified(WindowEvent e) {

  }

  public void windowIconified(WindowEvent e) {

  }

  public void windowOpened(WindowEvent e) {

  }

  /**
   * All wired buttons are routed here. Override this to tell them apart by event source.
   */
  public void actionPerformed(ActionEvent evt) {
   
  }
}
