/*
 * Wraps an AddHostView in a dialog that returns an OscarHost built from the view's input. A caller
 * may call setHostAddress before the content pane is created, since createContentPane passes that
 * address to the view. open then centres the dialog on its owner, shows it and returns the host.
 * OK keeps the dialog open while the view returns null, and otherwise stores the result and
 * disposes. Cancel and window close dispose without setting a host, so open returns null in that
 * case.
 */
package com.fenvevo.ui.oem.main.gui.dialog;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.server.OscarHost;
import com.fenvevo.util.gui.framework.ButtonAction;
import com.fenvevo.util.gui.framework.OscarDialog;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * 新建关联主机
 *
 */
public class AddHostDialog extends OscarDialog
{
	/**名称*/
	private static final String TILTE = UniverLanguage.getString("ui.AddHostDialog.title");
	
	/**界面*/
	private AddHostView view;
	
	/**主机*/
	private OscarHost host;

	/**主机IP地址*/
	private String hostAddress;
	
	/**
	 * @param parent 父窗口
	 */
	public AddHostDialog(JFrame parent)
	{
		// Defaults to a modal dialog, so open waits for it to close before returning the host.
		this( parent, true );
	}

	/**
	 * @param parent 父窗口
	 * @param modal True：模式对话框，False：非模式对话框
	 */
	public AddHostDialog(JFrame parent, boolean modal)
	{
		super(parent);
		setModal(modal);
		setTitle(TILTE);
		setResizable( false );
		
		view = new AddHostView(this);
	}

	/**
	 * @see com.fenvevo.util.gui.framework.OscarDialog#createContentPane()
	 */
	public JComponent createContentPane()
	{
		// hostAddress is null unless setHostAddress was called before the content pane was
		// requested.
		view.setHostIp(hostAddress);
		return view;
	}

	/**
	 * @see com.fenvevo.util.gui.framework.OscarDialog#initButtonActions()
	 */
	protected void initButtonActions()
	{
		addFunctionButton(new ButtonAction("ok") {
			public void actionPerformed(ActionEvent evt)
			{
				okMethod();
			}
		});
		
		addFunctionButton(new ButtonAction("cancel") {
			public void actionPerformed(ActionEvent evt)
			{
				cancelMethod();
			}
		});
	}

	/**
	 * @see com.fenvevo.util.gui.framework.OscarDialog#onOpened()
	 */
	public void onOpened()
	{

	}
	
	/**
	 * @see com.fenvevo.util.gui.framework.OscarDialog#canClosed()
	 */
	public boolean canClosed()
	{
		return true;
	}
	
	/**
	 * @see com.fenvevo.util.gui.framework.OscarDialog#onClosed()
	 */
	public void onClosed()
	{
		cancelMethod();
	}

	/**
	 * @see com.fenvevo.util.gui.framework.OscarDialog#open()
	 */
	public OscarHost open()
	{
		Window owner = this.getOwner();
		Dimension ui = this.getPreferredSize();
		Dimension frame = owner.getSize();
		Point framePt = owner.getLocation();
		this.setLocation((frame.width-ui.width)/2+framePt.x, (frame.height-ui.height)/2+framePt.y );
		this.validate();
		this.pack();
		this.setVisible(true);
		
		// Null if the dialog was closed without a successful OK.
		return host;
	}

	/**
	 * OK按钮功能
	 */
	public void okMethod()
	{
		OscarHost host = view.getData();
		// A null result leaves the dialog open for correction.
		if (host != null)
		{
			this.host = host;
			dispose();
		}
	}
	
	/**
	 * Cancel按钮功能
	 */
	public void cancelMethod()
	{
		dispose();
	}

	/**
	 * @see com.fenvevo.util.gui.framework.OscarDialog#hasSeparator()
	 */
	public boolean hasSeparator()
	{
		return true;
	}
	
	/**
	 * 更改对话框的主机IP地址
	 * 
	 * @param hostIP_ 主机IP地址
	 */ 
	public void setHostAddress(String hostIP_)
	{
		hostAddress=hostIP_;
	}
}
