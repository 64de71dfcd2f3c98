/*
 * Builds the main window's toolbar of icon buttons and sends their clicks to the owning
 * MigMainFrame. The constructor configures every button in initUI, registers three of them in the
 * static buttonMap, then applies the application's default font; any exception in these steps goes
 * to Handler instead of leaving the constructor. Only the migrate button, the merge button and,
 * when LoginConnection.isMigrateTimer() is true, the timed-migration button are added to the bar.
 * The other buttons are configured, and refreshToolBar sets their enabled state. Clicks on the
 * three added buttons reach this class's actionPerformed, which picks the frame method from the
 * event source.
 */
package com.fenvevo.ui.main;

import com.fenvevo.anywhere.LoginConnection;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.ConnectionInfo;
import com.fenvevo.ui.MigApplication;
import com.fenvevo.util.Handler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

import org.apache.log4j.Logger;

public class MigMainFrameToolBar extends JToolBar implements ActionListener{
    private static final long serialVersionUID = 1L;
    
    private static Logger log = Logger.getLogger(MigMainFrameToolBar.class);
    
    /**
     * Has a listener that calls mainFrame.addHost(), but initUI does not add it to the toolbar.
     */
    private JButton addHostButton = new JButton();

    private JButton connectButton = new JButton();

    private JButton disconnectButton = new JButton();
    
    private JButton migButton=new JButton();
    private JButton timerMigButton = new JButton();
    
    @SuppressWarnings("unused")
	private JButton refreshButton = new JButton();

    /**
     * Owner frame that receives every button action; it is set before initUI runs, because initUI
     * passes it to the tree-node listeners.
     */
    private MigMainFrame mainFrame;
    /**
     * Command keys: BUTTON_CONNECT and BUTTON_DISCONNECT go to MigTreeNodeActionListener, and the
     * migrate, timer and merge keys index buttonMap.
     */
    final public static String BUTTON_ADD_HOST = "addHost";

    final public static String BUTTON_CONNECT = "connect";

    final public static String BUTTON_DISCONNECT = "disconnect";
    
    final public static String BUTTON_MIGRATE="migrate";
    
    final public static String BUTTON_TIMERMIGRATE="timerMigrate";
    
    final public static String BUTTON_MERGE="merge";
    
    /**
     * Static, so all toolbar instances share one map, and each new toolbar overwrites the three
     * entries with its own buttons.
     */
    private static Map buttonMap = new HashMap();
    
    public MigMainFrameToolBar(MigMainFrame mainFrame){
        super();
        this.mainFrame = mainFrame;
        try{
            initUI();
            // The map stores button references that are already non-null, because field
            // initializers, including mergeButton declared further down, run before the
            // constructor body.
            initButtonMap();
            MigApplication.setComponentDefaultFontAll(this);
        }catch (Exception e)
        {
    		// 异常处理
    		Handler.handleThrowable(log, e);
        }
    }

    private void initButtonMap(){
        buttonMap.put(BUTTON_MIGRATE, migButton);
        buttonMap.put(BUTTON_TIMERMIGRATE,timerMigButton);
        buttonMap.put(BUTTON_MERGE,mergeButton);
    }
    
    private void initUI() throws Exception
    {

        this.addHostButton.setIcon(new ImageIcon(ClassLoader
                .getSystemResource("images/add_host.gif")));
        this.addHostButton.setToolTipText(UniverLanguage.getString("ui.MigMainFrameToolBar.addHostButton.tooltip"));
        addHostButton.addActionListener(new AddHostButtonActionListener());

        this.connectButton.setIcon(new ImageIcon(ClassLoader
                .getSystemResource("images/connect.gif")));
        connectButton.setToolTipText(UniverLanguage.getString("ui.MigMainFrameToolBar.connectButton.tooltip"));
        // Starts disabled; refreshToolBar enables it only when exactly one connection is reported.
        connectButton.setEnabled(false);
        connectButton.addActionListener(new MigTreeNodeActionListener(BUTTON_CONNECT, mainFrame));

        this.disconnectButton.setIcon(new ImageIcon(ClassLoader
                .getSystemResource("images/disconnect.gif")));
        disconnectButton.setToolTipText(UniverLanguage.getString("ui.MigMainFrameToolBar.disconnectButton.tooltip"));
        disconnectButton.setEnabled(false);
        disconnectButton.addActionListener(new MigTreeNodeActionListener(BUTTON_DISCONNECT, mainFrame));
       
        migButton.setIcon(new ImageIcon(
        		ClassLoader.getSystemResource("images/dts.png")));
        migButton.setToolTipText(UniverLanguage.getString("ui.MigMainFrame.MenuItem.fastmig"));
        migButton.addActionListener(this);
        
        timerMigButton.setIcon(new ImageIcon(
        		ClassLoader.getSystemResource("images/timemig.png")));
        timerMigButton.setToolTipText(UniverLanguage.getString("ui.MigMainFrame.MenuItem.timer"));
        timerMigButton.addActionListener(this);
        
        mergeButton.setIcon(new ImageIcon(
        		ClassLoader.getSystemResource("images/compare.jpg")));
        mergeButton.setToolTipText(UniverLanguage.getString("ui.MigMainFrame.MenuItem.merge"));
        mergeButton.addActionListener(this);
        //刷新按钮
        refreshButton.setIcon(new ImageIcon(
                ClassLoader.getSystemResource("images/refresh.gif")));
        this.refreshButton.setToolTipText(UniverLanguage.getString("ui.MigMainFrame.MenuItem.refresh"));
        refreshButton.addActionListener(new MigTreeNodeActionListener("refresh",
                mainFrame));
        refreshButton.setEnabled(false);	

        // The order of the add calls gives the left-to-right order on the bar: migrate, then the
        // optional timer button, then merge.
        this.add(migButton);
        if(LoginConnection.isMigrateTimer()){
        	this.add(timerMigButton);
        }
        this.add(mergeButton);
    }

    protected void addHostButton_actionPerformed(ActionEvent e)
    {
        mainFrame.addHost();
    }
    
    /**
     * Example: connections 1 with a TableInfo selected enables connect, disconnect and refresh;
     * connections 2 with a ConnectionInfo selected disables all three. A null, ConnectionInfo or
     * String selection always disables refresh.
     */
    public void refreshToolBar(int connections, Object selectedNodeObject){
        if (connections == 1){
            connectButton.setEnabled(true);
            disconnectButton.setEnabled(true);
        }else{
            connectButton.setEnabled(false);
            disconnectButton.setEnabled(false);
        }
        if (selectedNodeObject == null){
            refreshButton.setEnabled(false);
        }else{
            if (selectedNodeObject instanceof ConnectionInfo
                    || selectedNodeObject instanceof String){
                refreshButton.setEnabled(false);
            }else{
                refreshButton.setEnabled(true);
            }
        }
        
    }

    private class AddHostButtonActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            addHostButton_actionPerformed(e);

        }
    }
    
    /**
     * Declared below the constructor but initialized before it runs, so initUI and initButtonMap
     * see a live button.
     */
    private JButton mergeButton=new JButton();

	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource()==migButton){
			mainFrame.createMigProject();
		}else if(e.getSource()==timerMigButton){
			mainFrame.createTimingMig();
		}else if(e.getSource()==mergeButton){
			mainFrame.createMergeDatePage();
		}
	}
}
