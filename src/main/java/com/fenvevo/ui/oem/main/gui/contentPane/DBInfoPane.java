/*
 * Shows one node's host, port, database, running state and master/slave role in a titled grid,
 * with buttons to refresh the state and to toggle monitoring. The constructor reads the content
 * pane's metadata first, then init builds the grid; the backup-path row appears only for log-type
 * metadata. Button clicks come back through actionPerformed. Refresh asks the agent service about
 * the node and redraws the state label. The monitor toggle makes sure the node has a connected
 * login, reusing one or prompting for it, before handing the node to the content pane's monitor
 * pane, and startMonitor records which way the toggle goes next.
 */
package com.fenvevo.ui.oem.main.gui.contentPane;

import com.fenvevo.agent.AgentService;
import com.fenvevo.agent.IAgentService;
import com.fenvevo.anywhere.LoginConnection;
import com.fenvevo.anywhere.LoginDialog;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.rw.Node;
import com.fenvevo.entity.rw.RwMetaData;
import com.fenvevo.exception.OscarException;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.uitl.gui.OscarHAServerDirDialog;
import com.fenvevo.util.common.OscarConstants;
import com.fenvevo.util.common.Watcher;
import com.fenvevo.util.gui.framework.OscarDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * 
 * 服务器面板<br>
 * 显示服务器基本信息，包括服务的运行状态等
 * 
 */
public class DBInfoPane extends JPanel implements Watcher, ActionListener{
	
	private Node node;
	private JPanel basicPane = new JPanel();//服务器标题面板
	private JLabel server = new JLabel();
	private JLabel port = new JLabel();
	private JLabel db = new JLabel();
	private JLabel status = new JLabel(UniverLanguage.getString("util.OscarConstants.dbstatus.running"));
	private JLabel main = new JLabel();
	private JButton updateDBStatus = new JButton(UniverLanguage.getString("ui.DBInfoPane.button.updateDBStatus"));
	private JLabel serverPathLbl;
	private JTextField serverBackupPathTextField;
	/**
	 * Replaced by a new directory dialog on each click of the path button.
	 */
	private OscarDialog backupPathDialog = null;
	private JButton serverBackupPathButton;
	
	private JButton dbMonitor = new JButton(UniverLanguage.getString("ui.DBInfoPane.button.dbMonitor.start"));
	private RwMetaData metaData;
	/**
	 * Each pane creates its own agent service instance.
	 */
	private IAgentService service = new AgentService();
	private HADRBackupContentPane contentPane;
	/**
	 * metaData must be assigned before init, because initBasicPane reads its rw type to decide
	 * whether to add the backup-path row.
	 */
	public DBInfoPane(HADRBackupContentPane contentPane,Node node){
		this.node = node;
		this.contentPane = contentPane;
		this.metaData = contentPane.getRwMetaData();
		this.init();
	}
	
	private void init() {
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.initBasicPane();
		this.add(basicPane);
	}
	
	
	private void initBasicPane(){
		GridBagLayout layout = new GridBagLayout();
		basicPane.setLayout(layout);
		TitledBorder tb = new TitledBorder(UniverLanguage.getString("ui.DBInfoPane.pane.title.basicPane"));
		basicPane.setBorder(tb);
		JLabel serverlbl = new JLabel(UniverLanguage.getString("ui.DBInfoPane.label.server")+"：");
		JLabel portlbl = new JLabel(UniverLanguage.getString("ui.DBInfoPane.label.port")+"：");
		JLabel dblbl = new JLabel(UniverLanguage.getString("ui.DBInfoPane.label.database")+"：");
		JLabel statuslbl = new JLabel(UniverLanguage.getString("ui.RwNodeTableModel.columnName.state")+"：");
		JLabel mainlbl = new JLabel(UniverLanguage.getString("ui.RwNodeTableModel.columnName.masterSlave")+"：");
		
		
		
		// The display uses getSHost, while the login dialog is filled from getHost.
		server.setText(node.getSHost());
		port.setText(String.valueOf(node.getPort()));
		db.setText(node.getDbName());
		// This raw numeric state is only temporary: setStatus below replaces it with a localized
		// running, stopped or unknown text.
		status.setText(String.valueOf(node.getDbState()));
		serverPathLbl = new JLabel(UniverLanguage.getString("ui.DBInfoPane.label.serverPath")+"：");
		serverBackupPathTextField = new JTextField();
		serverBackupPathTextField.setEditable(false);
		serverBackupPathTextField.setPreferredSize(new Dimension(150, 25));
		serverBackupPathTextField.setMinimumSize(new Dimension(150, 25));
		serverBackupPathButton = new JButton();
		serverBackupPathButton.addActionListener(new ServerBackupPathButtonActionListener());
		serverBackupPathButton.setMinimumSize(new Dimension(30, 25));
		serverBackupPathButton.setPreferredSize(new Dimension(30, 25));
		serverBackupPathButton.setText("...");

		basicPane.add(serverlbl);
		basicPane.add(server);
		basicPane.add(portlbl);
		basicPane.add(port);
		basicPane.add(dblbl);
		basicPane.add(db);
		basicPane.add(statuslbl);
		basicPane.add(status);
		basicPane.add(mainlbl);
		basicPane.add(main);
		// The backup path label, field and button are added only for log-type metadata, and their
		// layout constraints are set under the same test further down.
		if(this.metaData.getRwType() == RwMetaData.RW_TYPE_LOG){
			basicPane.add(serverPathLbl);
			basicPane.add(serverBackupPathTextField);
			basicPane.add(serverBackupPathButton);
		}
		// A node that is not master is shown as slave; updateMainOrSlave can change this text
		// later.
		if(node.isMaster()){
			main.setText(UniverLanguage.getString("ui.RwNodeTableModel.type.master"));
		}else{
			main.setText(UniverLanguage.getString("ui.RwNodeTableModel.type.slave"));
		}
		basicPane.add(updateDBStatus);
		basicPane.add(dbMonitor);
		this.setStatus();
		updateDBStatus.addActionListener(this);
		dbMonitor.addActionListener(this);
		// One constraints object is reused for all rows. A label uses EAST with gridwidth 1, and
		// its value uses WEST with REMAINDER, which ends the row. The result is one label/value
		// pair per row.
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.EAST;
		c.gridwidth = 1;
		c.weightx = 0;
		c.weighty = 0;
		layout.setConstraints(serverlbl, c);
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 0;
		c.weighty = 0;
		layout.setConstraints(server, c);
		c.anchor = GridBagConstraints.EAST;
		c.gridwidth = 1;
		c.weightx = 0;
		c.weighty = 0;
		layout.setConstraints(portlbl, c);
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 0;
		c.weighty = 0;
		layout.setConstraints(port, c);
		c.anchor = GridBagConstraints.EAST;
		c.gridwidth = 1;
		c.weightx = 0;
		c.weighty = 0;
		layout.setConstraints(dblbl, c);
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 0;
		c.weighty = 0;
		layout.setConstraints(db, c);
		c.anchor = GridBagConstraints.EAST;
		c.gridwidth = 1;
		c.weightx = 0;
		c.weighty = 0;
		layout.setConstraints(statuslbl, c);
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 0;
		c.weighty = 0;
		layout.setConstraints(status, c);
		c.anchor = GridBagConstraints.EAST;
		c.gridwidth = 1;
		c.weightx = 0;
		c.weighty = 0;
		layout.setConstraints(mainlbl, c);
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 0;
		c.weighty = 0;
		layout.setConstraints(main, c);
		if(this.metaData.getRwType() == RwMetaData.RW_TYPE_LOG){
			c.anchor = GridBagConstraints.EAST;
			c.gridwidth = 1;
			c.weightx = 0;
			c.weighty = 0;
			// The path row holds three cells: the label and text field each take one column, and
			// the button uses REMAINDER to close the row.
			layout.setConstraints(serverPathLbl, c);
			c.anchor = GridBagConstraints.EAST;
			c.gridwidth = 1;
			c.weightx = 0;
			c.weighty = 0;
			layout.setConstraints(serverBackupPathTextField, c);
			c.anchor = GridBagConstraints.WEST;
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.weightx = 0;
			c.weighty = 0;
			layout.setConstraints(serverBackupPathButton, c);
		}
		c.anchor = GridBagConstraints.EAST;
		c.gridwidth = 1;
		c.weightx = 0;
		c.weighty = 0;
		layout.setConstraints(updateDBStatus, c);
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 0;
		c.weighty = 0;
		layout.setConstraints(dbMonitor, c);
	}


	@Override
	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		// If getDBStatus throws, the trace is printed, the label shows unknown and the error is
		// reported in a message dialog; the content pane is not refreshed.
		if(obj==updateDBStatus){
			try {
				// The return value is ignored; setStatus then reads the state held on node.
				service.getDBStatus(node);
				this.setStatus();
				contentPane.refreshData();
			} catch (OscarException e1) {
				e1.printStackTrace();
				status.setText(UniverLanguage.getString("util.OscarConstants.dbstatus.unknown"));
				JOptionPane.showMessageDialog(this, e1.getMessage());
			}
		}else if(obj==dbMonitor){
			// startMonitor false means the next click starts monitoring; the monitor tab is
			// selected even if no login succeeds.
			if(!startMonitor){
				contentPane.tabbedPane.setSelectedComponent(contentPane.getMonitorPane());
				// A login dialog is shown only when the node has no connection or its connection
				// is not connected; otherwise the existing one is reused.
				if(node.getLoginConnection()==null||!node.getLoginConnection().isConnected()){
					LoginConnection lc = this.getLoginConnection(node);
					node.setLoginConnection(lc);
				}
				// If the dialog gave no connected login, the flag and button text stay unchanged,
				// so the next click tries to start again.
				if(node.getLoginConnection()!=null&&node.getLoginConnection().isConnected()){
					contentPane.getMonitorPane().startMonitor(this.node);
					startMonitor = true;
					dbMonitor.setText(UniverLanguage.getString("ui.DBInfoPane.button.dbMonitor.stop"));
				}
			}else{
				contentPane.getMonitorPane().stopMonitor(this.node);
				startMonitor = false;
				dbMonitor.setText(UniverLanguage.getString("ui.DBInfoPane.button.dbMonitor.start"));
			}
		}
	}
	
	/**
	 * Becomes true only after a start that had a connected login, and false after stop.
	 */
	boolean startMonitor = false;
	
	/**
	 * Maps the node's state to localized text. Any value other than the running or stopped
	 * constants shows unknown.
	 */
	public void setStatus() {
		switch(node.getDbState()){
		case OscarConstants.DB_STATUS_RUNNING:
			status.setText(UniverLanguage.getString("util.OscarConstants.dbstatus.running"));
			break;
		case OscarConstants.DB_STATUS_STOPPED:
			status.setText(UniverLanguage.getString("util.OscarConstants.dbstatus.stop"));
			break;
		default:
			status.setText(UniverLanguage.getString("util.OscarConstants.dbstatus.unknown"));
			break;
		}
	}
	
	/**
	 * Forwards clicks to serverBackupPathButton_actionPerformed so that subclasses can override
	 * the handling.
	 */
	private class ServerBackupPathButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            serverBackupPathButton_actionPerformed(e);
        }
    }
	
	protected void serverBackupPathButton_actionPerformed(ActionEvent e) {
		// The application's current session factory is switched to this node's before the
		// directory dialog is opened for it.
		OemApplication.getApplication().setCurrentSessionFactory(node.getSessionFactory());

		backupPathDialog = new OscarHAServerDirDialog(OemApplication.getApplication().getMainFrame(), node);
		String path = (String) backupPathDialog.start();

		// A null result leaves both the text field and the node's backup path unchanged.
		if (path != null) {
			this.serverBackupPathTextField.setText("");
			this.serverBackupPathTextField.setText(path);
			node.setBackupPath(path);
		}

	}
	
	/**
	 * 更新主机备机状态
	 * @param status
	 */
	public void updateMainOrSlave(String status){
		this.main.setText(status);
	}


	/**
	 * Builds a login dialog prefilled for this node and returns the connection it produced, which
	 * can be null.
	 */
	public LoginConnection getLoginConnection(Node node) {
		LoginConnection lc = null;
		LoginDialog dialog = new LoginDialog(OemApplication.getApplication().getMainFrame());
		// The dialog's declared fields are reached by name through reflection. If any lookup or
		// cast fails, the trace is printed, and the dialog is still shown with whatever fields
		// were already filled.
		Class cls = LoginDialog.class;
		try {
			Field dbAddressText = cls.getDeclaredField("dbAddressText");
			dbAddressText.setAccessible(true);
			JComboBox text = (JComboBox) dbAddressText.get(dialog);
			text.removeAllItems();
			text.addItem(node.getHost());
			text.setSelectedIndex(0);
			// Host, port and database are locked so the login goes to this node; the user name
			// field stays editable.
			text.setEnabled(false);
			dbAddressText.setAccessible(false);
			
			Field dbPortAddressText = cls.getDeclaredField("dbPortText");
			dbPortAddressText.setAccessible(true);
			JTextField portText = (JTextField) dbPortAddressText.get(dialog);
			portText.setText(String.valueOf(node.getPort()));
			portText.setEnabled(false);
			dbPortAddressText.setAccessible(false);
			
			Field dbNameAddressText = cls.getDeclaredField("dbText");
			dbNameAddressText.setAccessible(true);
			JTextField dbText = (JTextField) dbNameAddressText.get(dialog);
			dbText.setText(node.getDbName());
			dbText.setEnabled(false);
			dbNameAddressText.setAccessible(false);
			
			Field userNameAddressText = cls.getDeclaredField("userNameText");
			userNameAddressText.setAccessible(true);
			JTextField userText = (JTextField) userNameAddressText.get(dialog);
			userText.setText("Sysmonitor");
			userNameAddressText.setAccessible(false);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		// These setters are called on the LoginDialog class rather than on this dialog instance,
		// so they run before the dialog is shown.
		LoginDialog.setP(new Properties());
		LoginDialog.setRole("sysdba");
		dialog.setVisible(true);
		if (dialog != null) {
			lc = dialog.getLc();
		}
		return lc;
	}
}
