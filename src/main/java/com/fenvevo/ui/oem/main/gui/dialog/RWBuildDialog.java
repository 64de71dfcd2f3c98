/*
 * Dialog hosting the build view, which runs a sequence of build steps and shows their progress. OK
 * starts the run in the view and leaves the dialog open. Cancel and window close both delete the
 * temporary backup file whose path the view records, then dispose the dialog. open centres the
 * dialog on its owner, shows it, and returns host, which only okMethod sets, and only when the
 * view returns a non-null host.
 */
package com.fenvevo.ui.oem.main.gui.dialog;

import com.jidesoft.swing.JideTabbedPane;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.rw.RwMetaData;
import com.fenvevo.entity.server.OscarHost;
import com.fenvevo.util.gui.framework.ButtonAction;
import com.fenvevo.util.gui.framework.OscarDialog;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFrame;

public class RWBuildDialog extends OscarDialog
{

	/**
	 * Resolved once when the class loads.
	 */
	private static final String TILTE = UniverLanguage.getString("ui.RWBuildDialog.title");
	private RWBuildView view;
	private OscarHost host;
	/**临时备份路径 */
	private String tempBackupFilePath = "";

	public RWBuildDialog(JFrame owner, boolean modal, RwMetaData metaData,JideTabbedPane tabbedPane)
	{
		super(owner);
		this.setModal(modal);
		this.setTitle(TILTE);
		this.setResizable(false);
		// open reads this preferred size before pack to centre the dialog, so it sets both the
		// window size and its position.
		this.setPreferredSize(new Dimension(700, 500));
		view = new RWBuildView(this, metaData, tabbedPane);

	}

	public JComponent createContentPane()
	{
		return view;
	}

	@Override
	protected void initButtonActions()
	{
		this.addFunctionButton(new ButtonAction("ok")
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
					// Starts the step run in the view instead of closing; the run itself happens
					// on the view's own thread.
					view.runButton_actionPerformed();
			}
		});
		
		this.addFunctionButton(new ButtonAction("cancel")
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				cancelMethod();
			}
		});
	}

	public void onOpened()
	{

	}

	public boolean canClosed()
	{
		return true;
	}

	public void onClosed()
	{
		cancelMethod();
	}

	@Override
	public OscarHost open()
	{
		final Window owner=this.getOwner();
		final Dimension dialogSize=this.getPreferredSize();
		final Dimension ownerSize=owner.getSize();
		final Point onwerLocation=owner.getLocation();
		
		this.setLocation((ownerSize.width-dialogSize.width)/2+onwerLocation.x,(ownerSize.height-dialogSize.height)/2+onwerLocation.y);
		this.validate();
		this.pack();
		this.setVisible(true);
		// With modal true, setVisible blocks until disposal. With modal false it returns at once,
		// and host is whatever okMethod has accepted so far, possibly null.
		return host;
	}

	public void okMethod()
	{
		final OscarHost host=view.getData();
		if(host!=null)
		{
			this.host=host;
			this.dispose();
		}
	}
	
	public void cancelMethod()
	{
		deleteTempBackupFile();
		this.dispose();
	}

	@Override
	public boolean hasSeparator()
	{
		return true;
	}
	
	/**
	 * 获取临时备份路径 
	 * @return 
	 */
	public String getTempBackupFilePath() 
	{
		return tempBackupFilePath;
	}
	
	/**
	 * 设置临时备份路径
	 * @param tempBackupFilePath
	 */
	public void setTempBackupFilePath(String tempBackupFilePath) 
	{
		this.tempBackupFilePath = tempBackupFilePath;
	}
	
	/**
	 * 删除临时备份文件
	 */
	private void deleteTempBackupFile()
	{
		// "".equals(null) is false, so both empty and null paths skip deletion. The result of
		// delete is ignored, so a file that cannot be removed stays without notice.
		if( !"".equals(getTempBackupFilePath()) && null!=getTempBackupFilePath() )
		{
			File tempBackupFile=new File(getTempBackupFilePath());
			if( tempBackupFile.exists() )
			{
				tempBackupFile.delete();
			}	
		}
	}
}
