/*
 * Builds and drives a setup screen for a two-or-more node hot-standby cluster, starting from the
 * application's current database connection. start() runs initialization on a worker thread behind
 * a splash dialog: it builds a Node for the current connection, loads its config and status
 * through the agent service, then handleHa checks the HA type, discovers peer nodes from HA
 * parameters and builds the table, tabs and startup button. One RwMetaData is shared by the node
 * table model, the per-node DetailPane tabs, the MonitorPane and RWBuildDialog. Tab order mirrors
 * node-list order, with the monitor tab kept last, and the add and remove handlers rely on that.
 * The startup button validates and saves every detail pane before passing the metadata to the
 * build dialog.
 */
package com.fenvevo.ui.oem.main.gui.contentPane;

import com.jidesoft.swing.JideTabbedPane;
import com.fenvevo.agent.AgentService;
import com.fenvevo.agent.IAgentService;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.anywhere.db.util.ConfFile;
import com.fenvevo.anywhere.db.util.ParameterState;
import com.fenvevo.entity.rw.Node;
import com.fenvevo.entity.rw.RwMetaData;
import com.fenvevo.entity.server.OscarHost;
import com.fenvevo.exception.OscarException;
import com.fenvevo.exception.server.ConnectionException;
import com.fenvevo.exception.session.SessionException;
import com.fenvevo.param.agent.ConnectAgentParam;
import com.fenvevo.param.environment.ConnectOscarParam;
import com.fenvevo.session.SessionFactory;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.OemDaoManager;
import com.fenvevo.ui.oem.dao.PhysicalBackupDao;
import com.fenvevo.ui.oem.main.gui.OemMainFrame;
import com.fenvevo.ui.oem.main.gui.dialog.ConnectHostDialog;
import com.fenvevo.ui.oem.main.gui.dialog.ConnectHostView;
import com.fenvevo.ui.oem.main.gui.dialog.IDialogHaConfigSwitcher;
import com.fenvevo.ui.oem.main.gui.dialog.InputHASchemeNameDialog;
import com.fenvevo.ui.oem.main.gui.dialog.RWBuildDialog;
import com.fenvevo.ui.oem.main.gui.table.RwNodeTableModel;
import com.fenvevo.ui.oem.main.gui.table.TableCellRenderEx;
import com.fenvevo.util.gui.components.SplashBufferDialog;
import com.fenvevo.util.gui.framework.OscarModuleContentPane;
import com.fenvevo.util.gui.framework.OscarOptionPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Properties;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

@SuppressWarnings({"unchecked", "rawtypes"})

public class HADRBackupContentPane extends OscarModuleContentPane implements
		ActionListener, IDialogHaConfigSwitcher {
	// Captured once at construction and used as the parent for the splash, message and error
	// dialogs.
	private OemMainFrame mainFrame = OemApplication.getApplication()
			.getMainFrame();
	private PhysicalBackupDao backupDao = OemDaoManager
			.getDao(PhysicalBackupDao.class);

	/* 远程代理服务接口 */
	private IAgentService agentService = null;
	// Shared model: the node list, HA type, status and scheme name all live here, and list changes
	// show in the table only after fireTableDataChanged.
	private RwMetaData rwMetaData = new RwMetaData();

	public final JPanel tablePanel = new JPanel();
	private JPanel btnPanel = new JPanel();
	public final JideTabbedPane tabbedPane = new JideTabbedPane(
			JideTabbedPane.TOP);
	private JPanel bottomPanel = new JPanel();

	private RwNodeTableModel tableModel;

	private JTable dbTable;
	private JButton addBtn = new JButton();
	private JButton removeBtn = new JButton();
	private JButton startupBtn = new JButton(UniverLanguage
			.getString("ui.HADRBackupContentPane.button.startupBtn"));
	private JScrollPane dbTableScrollPane = new JScrollPane();
	private MonitorPane monitorPane;

	// Set only when handleHa accepts the HA type; while false, start() retries initialization and
	// refreshData does nothing, since the table may not exist yet.
	private boolean isInited = false;
	// The no-argument constructor leaves this at -1, which matches neither HA type in handleHa, so
	// the pane is never built.
	private int currentHAType = -1;

	public MonitorPane getMonitorPane() {
		return monitorPane;
	}

	public HADRBackupContentPane() {
		agentService = new AgentService();
	}

	public HADRBackupContentPane(int currentHAType) {
		agentService = new AgentService();
		this.currentHAType = currentHAType;
	}

	@Override
	public void start() {
		// Once initialized, a later start() is a no-op, so nodes and tabs are not added twice.
		if (isInited) {

		} else {
			final SplashBufferDialog bufferWindow = new SplashBufferDialog(
					mainFrame);
			bufferWindow
					.setTitle(UniverLanguage
							.getString("ui.HADRBackupContentPane.uiInit"));
			// The finally block closes the splash on every exit path: a null node, an agent
			// failure, or success.
			Runnable task = new Runnable() {
				public void run() {
					Node currentNodeInfo = getCurrentNodeInfo();
					try {
						// Null means the current connection's agent parameters could not be read;
						// the pane stays uninitialized and start() can run again.
						if (currentNodeInfo == null) {
							return;
						}
						nodeInit(currentNodeInfo);
						handleHa(currentNodeInfo);
					} catch (OscarException e) {
						OscarOptionPane.showErrorDialog(mainFrame, e);
					} finally {
						bufferWindow.end();
					}
				}

			};
			new Thread(task).start();
			bufferWindow.start();
		}
	}

	// For the disk type the remote host must report "linux" (case-insensitive), and the
	// scheme-name dialog must return a name; cancelling it leaves isInited false. For the log type
	// no checks are made. Any other type builds nothing.
	private void handleHa(Node node) throws OscarException {
		rwMetaData.setRwType(currentHAType);
		if (currentHAType == RwMetaData.RW_TYPE_DISK) {
			String remoteOs = this.agentService.getRemoteOs(node);
			if (!"linux".equalsIgnoreCase(remoteOs)) {
				OscarOptionPane
						.showMessageDialog(
								mainFrame,
								"共享磁盘双机热备必须部署在linux操作系统上，获取到远程主机操作系统:"
										+ remoteOs);
				return;
			}
			InputHASchemeNameDialog dialog = new InputHASchemeNameDialog(
					OemApplication.getApplication().getMainFrame(), this);
			dialog.start();
			String result = dialog.getResult();
			if (result != null) {
				this.rwMetaData.setHaconfName(result);
				this.agentService.getHaConfig(node);
				this.isInited = true;
			}
		} else if (this.currentHAType == RwMetaData.RW_TYPE_LOG) {
			this.isInited = true;
		}

		// initData must run before initUi, because the table model, the tabs and the monitor pane
		// are all created from the node list as it stands at that moment.
		if (isInited) {
			this.initData(node, this.currentHAType);
			this.initUi();
		}
	}

	// Builds a fresh Node for the current connection on each call and asks the agent for its HA
	// scheme names.
	public List<String> getHaConfigList() throws OscarException {
		return this.agentService.getHaConfigList(getCurrentNodeInfo());
	}

	public void end() {
	}

	// Cells are read-only and only one row can be selected. The model wraps rwMetaData, so row i
	// is node i.
	private void initDbTable() {
		this.tablePanel.setPreferredSize(new Dimension(150, 150));
		// Axis 1 stacks the button row above the table vertically.
		this.tablePanel.setLayout(new BoxLayout(this.tablePanel, 1));
		this.tablePanel.setBorder(new TitledBorder(UniverLanguage
				.getString("ui.HADRBackupContentPane.panel.tablePanelTitle")));

		this.btnPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

		this.addBtn.setText(UniverLanguage
				.getString("ui.HADRBackupContentPane.button.addBtn"));
		this.addBtn.setAlignmentX(0.0F);
		this.addBtn.addActionListener(this);
		this.btnPanel.add(this.addBtn);

		this.removeBtn.setText(UniverLanguage
				.getString("ui.HADRBackupContentPane.button.removeBtn"));
		this.removeBtn.setAlignmentX(0.0F);
		this.removeBtn.addActionListener(this);
		this.btnPanel.add(this.removeBtn);
		this.tablePanel.add(this.btnPanel);

		this.dbTableScrollPane.setAlignmentY(0.0F);
		this.tablePanel.add(this.dbTableScrollPane);

		this.tableModel = new RwNodeTableModel(rwMetaData);
		this.dbTable = new JTable(this.tableModel) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		this.dbTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.dbTable.getColumnModel().getColumn(0)
				.setCellRenderer(new TableCellRenderEx());
		this.dbTableScrollPane.setViewportView(this.dbTable);
	}

	// Title example: disk type with scheme name "s1" gives "<title> (共享磁盘方式  多实例  高可用方案:s1)". A
	// null or empty name gives the single-instance label, and a non-disk type gives the read-write
	// separation label.
	private void initTabTable() {
		String title = UniverLanguage
				.getString("ui.HADRBackupContentPane.tabbedPaneTitle.MasterSlaveInfo") + " (";
		if (this.rwMetaData.getRwType() == RwMetaData.RW_TYPE_DISK) {
			String haConfName = this.rwMetaData.getHaconfName();
			boolean isSignleInstance = (haConfName == null)
					|| (haConfName.length() == 0);
			title = title + "共享磁盘方式  " + (isSignleInstance ? "单实例"
					: "多实例  高可用方案:" + haConfName);
		} else {
			title = title + "读写分离";
		}
		title = title + ")";
		this.tabbedPane.setBorder(new TitledBorder(title));

		// One tab per node in list order, then the monitor tab last; the add and remove handlers
		// index tabs on this layout.
		for (Node node : this.rwMetaData.getNodes()) {
			this.tabbedPane.add(node.toString(), new DetailPane(this, node,
					this.rwMetaData));
		}

		this.monitorPane = new MonitorPane(this.rwMetaData.getNodes());
		this.tabbedPane
				.add(UniverLanguage
						.getString("ui.HADRBackupContentPane.tabbedPaneTitle.monitor"),
						this.monitorPane);
	}

	private void initButtomTable() {
		this.bottomPanel.setLayout(new BoxLayout(this.bottomPanel, 1));

		this.startupBtn.setAlignmentX(1.0F);
		this.startupBtn.addActionListener(this);
		this.bottomPanel.add(this.startupBtn);
	}

	// initDbTable must run first, since it creates tableModel and dbTable, which the button
	// handlers use.
	public void initUi() {
		initDbTable();
		initTabTable();
		initButtomTable();

		setLayout(new BorderLayout());
		add(this.tablePanel, "North");
		add(this.tabbedPane, "Center");
		add(this.bottomPanel, "South");
		OemApplication.setComponentDefaultFontAll(this);
	}

	// The current node is added first, so it is always row 0, which the remove button refuses to
	// delete. For rwType 1, peers are read only when HOTSTANDBY_DATABASE_TYPE is "2"; for rwType 2
	// the single peer comes from HA_QUERY_IP_ADDRESS in the node's HA properties.
	public void initData(Node node, int rwType) {
		this.rwMetaData.getNodes().add(node);
		this.rwMetaData.setRwStatus(0);
		ConfFile dbConfig = node.getDbConfig();
		if (1 == rwType) {
			String string = dbConfig
					.getParameterStateByName("HA", "HOTSTANDBY_DATABASE_TYPE")
					.getValue();

			if ("2".equals(string)) {
				String hstandbySyncs = dbConfig.getParameterStateByName("HA",
						"HA_SYNC_NODE_LIST").getValue();
				if (hstandbySyncs == null) {
					hstandbySyncs = "";
				}
				// Quotes are stripped, then each comma-separated entry is read as "id:address".
				// Example: "'1:hostA,2:hostB'" with HA_NODE_ID "1" loads only hostB.
				hstandbySyncs = hstandbySyncs.replaceAll("'", "");
				String hstandbyAsyncs = dbConfig.getParameterStateByName("HA",
						"HA_ASYNC_NODE_LIST").getValue();
				if (hstandbyAsyncs == null) {
					hstandbyAsyncs = "";
				}
				hstandbyAsyncs = hstandbyAsyncs.replaceAll("'", "");
				String myNodeId = dbConfig.getParameterStateByName("HA",
						"HA_NODE_ID").getValue();
				String[] syncArrays = hstandbySyncs.split(",");
				String[] asyncArrays = hstandbyAsyncs.split(",");
				String ip = "";
				for (String string2 : syncArrays) {
					// Empty entries are skipped, such as the single "" that splitting an empty
					// list yields. Every non-empty entry must contain ':'.
					if (string2.length() <= 0) {
						continue;
					}
					String nodeId = string2.substring(0, string2.indexOf(":"));
					if (!myNodeId.equals(nodeId)) {
						ip = string2.substring(string2.indexOf(":") + 1);
						// The literal text "null" as an address is treated as no peer.
						if ((null != ip) && (!"null".equals(ip))) {
							loadOtherNodes(ip, node);
						}
					}
				}

				for (String string3 : asyncArrays) {
					if (string3.length() <= 0) {
						continue;
					}
					String nodeId = string3
							.substring(0, string3.indexOf(":"));
					if (!myNodeId.equals(nodeId)) {
						ip = string3.substring(string3.indexOf(":") + 1);
						if ((null != ip) && (!"null".equals(ip)))
							loadOtherNodes(ip, node);
					}
				}
			}
		} else if (2 == rwType) {
			Properties haConfig;
			if ((haConfig = node.getHaConfig()) != null) {
				String ip = haConfig.getProperty("HA_QUERY_IP_ADDRESS");
				loadOtherNodes(ip, node);
			}
		}
	}

	// The peer reuses the current node's port, database name and credentials, with only the IP
	// changed; when that login fails, the host and password of the login dialog are used.
	private void loadOtherNodes(String ip, Node node) {
		Node otherNode = null;
		ConnectOscarParam param = new ConnectOscarParam();
		try {
			param.setHostAdress(ip);
			param.setPort(node.getPort());
			param.setDbName(node.getDbName());
			param.setUserName(node.getSessionFactory().getConnectOscarParam()
					.getUserName());
			param.setPassword(node.getSessionFactory().getConnectOscarParam()
					.getPassword());

			SessionFactory factory = new SessionFactory(param);
			otherNode = new Node(node.getDbName(), ip, node.getPort(),
					this.rwMetaData);
			otherNode.setSessionFactory(factory);
			otherNode.setAgentPassword(node.getSessionFactory()
					.getConnectOscarParam().getPassword());
		} catch (UnknownHostException e) {
			// An unresolvable address drops this peer without any message.
			e.printStackTrace();
			return;
		} catch (SessionException e2) {
			OscarHost host = null;
			try {
				host = new OscarHost(ip, node.getPort(), node.getDbName());
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}

			ConnectHostDialog dialog = new ConnectHostDialog(OemApplication
					.getApplication().getMainFrame(), true, host, false);
			dialog.setTitle(UniverLanguage
					.getString("ui.ConnectHostDialog.title")
					+ " － " + node.getDbName() + "@" + ip);

			dialog.start();

			OscarHost loginHost = dialog.getHost();
			// A null session factory means the login dialog produced no connection, so the peer is
			// skipped.
			if (loginHost.getSessionFactory() == null) {
				return;
			}
			otherNode = new Node(loginHost.getDbName(),
					loginHost.getHostIp(), loginHost.getPort(),
					loginHost.getConnectParam().getPassword(),
					this.rwMetaData);
			otherNode.setSessionFactory(loginHost.getSessionFactory());
		}
		// The first peer added while no node is master becomes the master.
		if (hasMaster())
			otherNode.setMaster(false);
		else {
			otherNode.setMaster(true);
		}
		// The peer joins the node list only if its config and status load; otherwise an error is
		// shown and it is dropped.
		try {
			nodeInit(otherNode);
			this.rwMetaData.getNodes().add(otherNode);
		} catch (OscarException e2) {
			OscarOptionPane.showErrorDialog(this.mainFrame, e2);
			return;
		}

		// During initData the table does not exist yet, so the model may still be null here.
		if (this.tableModel == null)
			this.tableModel = new RwNodeTableModel(this.rwMetaData);
		this.tableModel.fireTableDataChanged();
	}

	private int getCurrentHAType(Node node) {
		ParameterState stateByName = node.getDbConfig().getParameterStateByName(
				"HA", "HA_NODE_ID");

		String nodeid = stateByName == null ? "" : stateByName.getValue();

		if (("0".equals(nodeid)) || ("".equals(nodeid))) {
			Properties agentConfig = node.getAgentConfig();

			boolean enable = Boolean.valueOf(
					agentConfig.getProperty("HA_ENABLE")).booleanValue();

			String haServiceName = agentConfig.getProperty("HA_SERVICE_NAME");

			if ((enable) && ("oscard".equals(haServiceName)))
				return 2;
			return 0;
		}

		return 1;
	}

	// initData and the add handler read the node's dbConfig only after this call.
	private void nodeInit(Node node) throws OscarException {
		agentService.getDBConfig(node);
		agentService.getDBStatus(node);
	}

	// Uses the application's default session factory; session or connection failures are printed
	// and yield null.
	public Node getCurrentNodeInfo() {
		/* 取当前连接的主机信息 */
		SessionFactory currentSessionFactory = OemApplication.getApplication()
				.getDefaultSessionFactory();
		try {
			ConnectAgentParam agentParamDto = currentSessionFactory
					.getSession().getOscarConnection().getAgentParamDto();
			Node currentNodeInfo = new Node(agentParamDto.getDbName(),
					agentParamDto.getHost(), agentParamDto.getPort(),
					agentParamDto.getPassword(), this.rwMetaData);
			currentNodeInfo.setSessionFactory(currentSessionFactory);
			return currentNodeInfo;
		} catch (SessionException e) {
			e.printStackTrace();
		} catch (ConnectionException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void refreshData() {
		if (isInited) {
			// The table is read back from the scroll pane's viewport and repainted.
			JTable jtable = (JTable) dbTableScrollPane.getViewport().getView();
			if (jtable != null) {
				jtable.repaint();
			}
		}
	}

	public RwMetaData getRwMetaData() {
		return this.rwMetaData;
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source.equals(addBtn)) {
			// The dialog is prefilled with the master's database name and port and both are
			// locked, so an added node must match them. With no master these are "" and 2003.
			ConnectHostDialog dialog = new ConnectHostDialog(OemApplication
					.getApplication().getMainFrame(), true, null, false);

			dialog.setHost(new OscarHost());
			String masterDbName = getMasterDbName();
			((ConnectHostView) dialog.createContentPane())
					.setDbNameTextField(masterDbName);
			((ConnectHostView) dialog.createContentPane())
					.setDbNameTextFiledEditable(false);
			int port = getMasterDbPort();
			((ConnectHostView) dialog.createContentPane())
					.setPortTextField(port);
			((ConnectHostView) dialog.createContentPane())
					.setPortTextFieldEditable(false);

			dialog.start();

			OscarHost host = dialog.getHost();
			// A null session factory means the dialog was cancelled or the login failed; nothing
			// is added.
			if (host.getSessionFactory() != null) {
				Node node = new Node(host.getDbName(), host.getHostIp(),
						host.getPort(), host.getConnectParam().getPassword(),
						this.rwMetaData);

				if (hasMaster())
					node.setMaster(false);
				else {
					node.setMaster(true);
				}
				node.setSessionFactory(host.getSessionFactory());

				try {
					// The linux check runs for every added node, whatever the HA type. Any failure
					// here returns before the node reaches the list or the tabs.
					nodeInit(node);

					String remoteOs = this.agentService.getRemoteOs(node);
					if (!"linux".equalsIgnoreCase(remoteOs)) {
						OscarOptionPane
								.showMessageDialog(
										this.mainFrame,
										"共享磁盘双机热备必须部署在linux操作系统上，获取到远程主机操作系统:"
												+ remoteOs);
						return;
					}

					this.agentService.getHaConfig(node);
				} catch (OscarException e1) {
					OscarOptionPane.showErrorDialog(this.mainFrame, e1);
					return;
				}

				this.rwMetaData.getNodes().add(node);
				this.tableModel.fireTableDataChanged();
				// The tab goes just before the monitor tab and is then selected. Example: [A,
				// Monitor] has count 2, so the insert is at 1, giving count 3, and index 1 is
				// selected.
				this.tabbedPane.insertTab(node.toString(), null,
						new DetailPane(this, node, this.rwMetaData), null,
						this.tabbedPane.getTabCount() - 1);

				this.tabbedPane.setSelectedIndex(this.tabbedPane.getTabCount() - 2);
			}
		} else if (source.equals(removeBtn)) {
			int[] selectedRows = this.dbTable.getSelectedRows();
			if (selectedRows.length == 0) {
				OscarOptionPane
						.showMessageDialog(
								this,
								UniverLanguage
										.getString("ui.HADRBackupContentPane.message.selectNodeToDel"));
				return;
			}
			
			// Row 0 is the node of the current connection and cannot be removed.
			if (selectedRows[0] == 0) {
				OscarOptionPane
						.showMessageDialog(
								this,
								UniverLanguage
										.getString("ui.HADRBackupContentPane.message.notAllowedDelete"));
				return;
			}

			int confirm = OscarOptionPane
					.showConfirmDialog(
							this,
							UniverLanguage
									.getString("ui.HADRBackupContentPane.message.whetherToDeleteNode"),
							UniverLanguage
									.getString("ui.HADRBackupContentPane.message.prompt"),
							0, 3);

			// Row i matches tab i and node i, so one index removes all three. The monitor reads
			// the node before the list removes it.
			if (confirm == 0) {
				List<Node> nodes = this.rwMetaData.getNodes();
				for (int i = 0; i < selectedRows.length; i++) {
					this.tabbedPane.remove(selectedRows[i]);

					this.monitorPane.removeMoniter(nodes.get(selectedRows[i]));
					nodes.remove(selectedRows[i]);
				}
				this.tableModel.fireTableDataChanged();
			}
		} else if (source.equals(startupBtn)) {
			int hasMaster = 0;
			// At least two nodes are required.
			if (this.rwMetaData.getNodes().size() < 2) {
				OscarOptionPane
						.showMessageDialog(
								this,
								UniverLanguage
										.getString("ui.HADRBackupContentPane.message.addMore"));
				return;
			}

			int i = 1;
			for (Node node : this.rwMetaData.getNodes()) {
				// Node ids are reassigned 1..n in list order on every start attempt.
				node.setNodeId(String.valueOf(i++));
				if (node.isMaster()) {
					hasMaster = 1;
				}

				// For the log type every node needs a backup path; the first node without one
				// stops startup.
				if ((this.rwMetaData.getRwType() == RwMetaData.RW_TYPE_LOG)
						&& ((node.getBackupPath() == null) || ("".equals(node.getBackupPath())))) {
					OscarOptionPane
							.showMessageDialog(
									this,
									node.toString()
											+ UniverLanguage
													.getString("ui.HADRBackupContentPane.message.selectBackupPath"));
					return;
				}
			}

			if (hasMaster == 0) {
				OscarOptionPane
						.showMessageDialog(
								this,
								UniverLanguage
										.getString("ui.HADRBackupContentPane.message.selectAnode"));

				return;
			}

			// Each pane is checked for properties, then IP parameters; the first non-empty message
			// aborts. Panes before a failing one have already been saved.
			Component[] components = tabbedPane.getComponents();
			for (Component component : components) {
				if (component instanceof DetailPane) {
					DetailPane detailPane = (DetailPane) component;

					try {
						String str = detailPane.configPane.validateProperty();
						if ("".equals(str)) {
							str = detailPane.configPane.validateIpParameter();
						}

						if ("".equals(str)) {
							detailPane.configPane.save();
						} else {
							OscarOptionPane.showMessageDialog(this, str);
							return;
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						OscarOptionPane
								.showErrorDialog(
										this,
										e1,
										UniverLanguage
												.getString("ui.HADRBackupContentPane.message.parameterErr"));
						return;
					}
				}
			}

			// Only after all checks pass does the build dialog receive the metadata and the tabs.
			String message = (String) new RWBuildDialog(OemApplication
					.getApplication().getMainFrame(), true, this.rwMetaData,
					this.tabbedPane).start();

		}
	}

	// True when any node in the list is flagged master.
	private boolean hasMaster() {
		boolean isMaster = false;
		List<Node> nodes = this.rwMetaData.getNodes();
		for (int i = 0; i < nodes.size(); i++) {
			Node node = nodes.get(i);
			if (node.isMaster()) {
				isMaster = true;
				break;
			}
		}
		return isMaster;
	}

	// Returns the first master's database name, or "" when there is none.
	private String getMasterDbName() {
		String dbName = "";
		List<Node> nodes = this.rwMetaData.getNodes();
		for (int i = 0; i < nodes.size(); i++) {
			Node node = nodes.get(i);
			if (node.isMaster()) {
				dbName = node.getDbName();
				break;
			}
		}
		return dbName;
	}

	// Returns the first master's port, or 2003 when there is none.
	private int getMasterDbPort() {
		int port = 2003;
		List<Node> nodes = this.rwMetaData.getNodes();
		for (int i = 0; i < nodes.size(); i++) {
			Node node = nodes.get(i);
			if (node.isMaster()) {
				port = node.getPort();
				break;
			}
		}
		return port;
	}
}
