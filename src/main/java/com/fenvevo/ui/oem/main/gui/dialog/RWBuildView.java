/*
 * Panel that turns the metadata into an ordered list of build commands, with one step label per
 * command on the left and a log text area on the right. The commands run on a background thread.
 * Each command gets a shared observer bound to the text area and its own label, whose icon and
 * colour the run loop updates as the step starts, succeeds or fails. The first failure stops the
 * run, re-enables OK and shows that command's error. From the second click on, the view refreshes
 * node status and the host tab pane, then rebuilds commands and panels before running.
 */
package com.fenvevo.ui.oem.main.gui.dialog;

import com.jidesoft.swing.JideTabbedPane;
import com.fenvevo.agent.AgentService;
import com.fenvevo.agent.IAgentService;
import com.fenvevo.agent.commands.physicalbackup.RWCommandObserver;
import com.fenvevo.agent.commands.rw.AbstractRWCommand;
import com.fenvevo.agent.commands.rw.CommandFactory;
import com.fenvevo.agent.commands.rw.RWWorkCommand;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.rw.Node;
import com.fenvevo.entity.rw.RwMetaData;
import com.fenvevo.entity.server.OscarHost;
import com.fenvevo.exception.InvalidDataException;
import com.fenvevo.exception.OscarException;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.main.gui.contentPane.DBInfoPane;
import com.fenvevo.ui.oem.main.gui.contentPane.DetailPane;
import com.fenvevo.ui.oem.main.gui.contentPane.HADRBackupContentPane;
import com.fenvevo.util.gui.framework.OscarView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

public class RWBuildView extends JPanel implements OscarView<OscarHost, OscarHost>
{

	private RWBuildDialog ownerDialog;
	private JPanel stepPanel = new JPanel();
	private JPanel runInfoPanel = new JPanel();
	private JideTabbedPane tabbedPane;// 重新执行时刷新该组件的内容
	private List<JLabel> stepLabels = new ArrayList<JLabel>();
	private JTextArea textArea = new JTextArea();
	private List<RWWorkCommand> commands = null;
	private RwMetaData metaData;
	private JSplitPane splitPane = new JSplitPane();
	private IAgentService service = new AgentService();
	//用于判断是否为重新安装高可用，重新安装的话需要更新页签的内容
	private int counter = 0;

	public RWBuildView(RWBuildDialog owner, RwMetaData metaData,JideTabbedPane tabbedPane)
	{
		counter = 0;
		this.ownerDialog = owner;
		this.metaData = metaData;
		this.tabbedPane = tabbedPane;
		try
		{
			jbInit();
			OemApplication.setComponentDefaultFontAll(this);
		} catch (Exception e)
		{
			
			e.printStackTrace();
		}

	}

	/**
	 * Called from the constructor and again before each re-run, and it only appends, so the caller
	 * must first clear the labels and panels. It also records the backup path on the dialog again.
	 * The cast needs every factory command to be an AbstractRWCommand, or a ClassCastException is
	 * thrown.
	 */
	private void jbInit() throws Exception
	{
		commands = CommandFactory.getCommandList(metaData);
		//获取临时备份路径
		this.ownerDialog.setTempBackupFilePath( metaData.getBackupFilePath() );
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setEditable(false);
		RWCommandObserver observer = new RWCommandObserver(textArea);
		for (RWWorkCommand c : commands)
		{
			((AbstractRWCommand) c).addObserver(observer);
			JLabel label = new JLabel(c.getCommandTitle());
			label.setIcon(OemApplication.loadImage("HA_BLANK"));
			c.setLabel(label);
			stepLabels.add(label);
			stepPanel.add(label);
		}
		runInfoPanel.setLayout(new BorderLayout());
		runInfoPanel.add(new JScrollPane(textArea),BorderLayout.CENTER);
		this.setLayout(new BorderLayout());
		stepPanel.setBorder(new TitledBorder(UniverLanguage.getString("ui.RWBuildView.stepPanel.title")));
		stepPanel.setLayout(new BoxLayout(stepPanel, BoxLayout.Y_AXIS));
		runInfoPanel.setBorder(new TitledBorder(UniverLanguage.getString("ui.RWBuildView.runInfoPanel.title")));
		JScrollPane stepPx = new JScrollPane(stepPanel);
		stepPx.setBorder(null);
		splitPane.add(stepPx, JSplitPane.LEFT);
		splitPane.add(runInfoPanel, JSplitPane.RIGHT);
		splitPane.setBorder(new TitledBorder(UniverLanguage.getString("ui.HADRBackupContentPane.button.startupBtn")));
		this.add(splitPane, BorderLayout.CENTER);
	}

	public void runButton_actionPerformed()
	{
		// OK is disabled while commands run; the run loop re-enables it only when a step fails.
		ownerDialog.updateButton(false, ownerDialog.TEXT_OK_BUTTON);
		if(counter > 0){
			//重新安装之后更新pane内容
			for(Node node : metaData.getNodes()){
				try
				{
					// Queries each node's status. A failure is printed, and the loop moves on to
					// the next node.
					service.getDBStatus(node);
				} catch (OscarException e)
				{
					e.printStackTrace();
				}
			}
			// Only DetailPane tabs are searched, and only their direct DBInfoPane children are
			// refreshed.
			for (Component component : tabbedPane.getComponents())
			{
				if (component instanceof DetailPane)
				{
					for (Component c : ((DetailPane) component).getComponents())
					{
						if (c instanceof DBInfoPane)
						{
							((DBInfoPane) c).setStatus();
						}
					}
				}
			}
			Container container = tabbedPane.getParent();
			if (container instanceof HADRBackupContentPane)
			{
				((HADRBackupContentPane) container).refreshData();
			}
			// Clearing must happen before jbInit, which adds to these lists and panels; otherwise
			// every step label would appear twice.
			stepLabels.clear();
			stepPanel.removeAll();
			runInfoPanel.removeAll();
			splitPane.removeAll();
			try
			{
				jbInit();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		textArea.setText("");
		// Runs on a separate thread so the dialog stays responsive. Commands execute in the order
		// the factory produced them.
		new Thread()
		{
			public void run()
			{
				boolean isError=false;
				for (RWWorkCommand command : commands)
				{
					// Each label goes through blank, then HA_RUN, then HA_RIGHT in gray on success
					// or HA_WRONG in red on failure.
					command.getLabel().setIcon(OemApplication.loadImage("HA_RUN"));
					if (command.execute())
					{
						command.getLabel().setIcon(OemApplication.loadImage("HA_RIGHT"));
						command.getLabel().setForeground(Color.GRAY);
					}
					else
					{
						command.getLabel().setIcon(OemApplication.loadImage("HA_WRONG"));
						command.getLabel().setForeground(Color.RED);
						textArea.append(UniverLanguage.getString("ui.RWBuildView.textArea.buildTermination"));
						isError=true;
						ownerDialog.updateButton(true, ownerDialog.TEXT_OK_BUTTON);
						JOptionPane.showMessageDialog(ownerDialog, command.getErrorInfo());
						// Later steps keep the blank icon and are never executed.
						break;
					}
				}
				if(!isError){
					textArea.append(UniverLanguage.getString("ui.RWBuildView.textArea.buildComplete"));
				}
			}
		}.start();
		// Incremented right after the thread starts, not when it ends, so any later click is
		// treated as a re-run.
		counter++;
	}

	@Override
	public boolean checkout() throws InvalidDataException
	{

		return false;
	}

	@Override
	public void setData(OscarHost t)
	{

	}

	@Override
	public OscarHost getData()
	{

		// Returning null means the dialog's okMethod never accepts a host from this view.
		return null;
	}

	
}
