/*
 * Collects connection details through an AddAgentView and, on OK, opens a session to the entered
 * host on a background thread while a SplashBufferDialog is shown. A successful attempt wraps the
 * new SessionFactory in an OscarHost and disposes the dialog. A failure ends the splash, shows the
 * error and leaves the dialog open for another try. Callers show it with open(), which centres it
 * on its owner and returns the connected flag, then read the result with getHost(). Cancel and
 * window close both clear the flag and dispose.
 */
package com.fenvevo.ui.oem.main.gui.dialog;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.server.OscarHost;
import com.fenvevo.param.environment.ConnectOscarParam;
import com.fenvevo.session.SessionFactory;
import com.fenvevo.ui.oem.uitl.gui.OemDialog;
import com.fenvevo.util.gui.components.SplashBufferDialog;
import com.fenvevo.util.gui.framework.ButtonAction;
import com.fenvevo.util.gui.framework.OscarOptionPane;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * 主机连接对话框
 *
 */
public class AddAgentDialog extends OemDialog
{
	/**标题*/
	private static final String TITLE = UniverLanguage.getString( "ui.ConnectAgentDialog.title" );
	
	/**主机连接界面*/
	private AddAgentView view = null;
	
	/**主机连接是否成功*/
	private boolean connected;
	
	/**连接成功的主机*/
	private OscarHost host;

	/**
	 * @see com.fenvevo.util.gui.framework.OscarDialog#OscarDialog(Frame)
	 */
	public AddAgentDialog(JFrame frame)
	{
		// Delegates with modal set to true, so open() waits until the dialog is disposed.
		this(frame, true);
	}

	/**
	 * @param frame		父窗口
	 * @param modal		True=模式对话框，False=非模式对话框
	 */
	public AddAgentDialog(JFrame frame, boolean modal)
	{
		super(frame);
		// Uses the one-argument view, so toolValidate stays false: both authentication items can
		// be offered, and a local host address is rewritten to 127.0.0.1.
		view = new AddAgentView(this);
		
		setModal(modal);
		setTitle(TITLE);
		setResizable(false);
		connected = false;
	}
	
	public AddAgentDialog(JFrame frame, boolean modal,boolean toolValidate)
	{
		super(frame);
		view = new AddAgentView(this,toolValidate);
		
		setModal(modal);
		setTitle(TITLE);
		setResizable(false);
		connected = false;
	}
	
	public AddAgentDialog(Dialog dialog, boolean modal,boolean toolValidate)
	{
		super(dialog);
		view = new AddAgentView(this,toolValidate);
		
		setModal(modal);
		setTitle(TITLE);
		setResizable(false);
		connected = false;
	}
	
	/**
	 * 初始化按钮动作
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
	 * OK键功能实现
	 * 连接主机
	 */
	public void okMethod()
	{
		final ConnectOscarParam connectParam = view.getData();
		// A null result means the view has already shown its validation message, so the dialog
		// simply stays open.
		if (connectParam != null)
		{
			final SplashBufferDialog bufferWindow = new SplashBufferDialog(this);
			bufferWindow.setTitle(UniverLanguage.getString( "ui.ConnectAgentDialog.title" ) 
					+ "："+ connectParam.getHostAddress().getHostAddress());
	        
			Runnable runn = new Runnable()
	        {
				public void run()
				{
					try 
					{
						// Runs off the event thread so the splash can be shown while the session
						// is opened; host is assigned only if the SessionFactory constructor
						// returns without throwing.
						SessionFactory sf = new SessionFactory(connectParam);
						host = new OscarHost();
						host.setSessionFactory(sf);
						bufferWindow.end();
						dispose();
					} 
					catch (Exception e) 
					{
						connected = false;
						
						bufferWindow.end();
						// The dialog is not disposed here, so the user can correct the input and
						// press OK again.
						OscarOptionPane.showErrorDialog(AddAgentDialog.this, e);
					}
				}
			};
			
			new Thread(runn).start();
	        
	        bufferWindow.start();
	        
	        connected = true;
		}
	}
	
	/**
	 * Cancel键功能实现
	 */
	public void cancelMethod()
	{
		connected = false;
		dispose();
	}

	/**
	 * @see com.fenvevo.util.gui.framework.OscarDialog#canClosed()
	 */
	public boolean canClosed()
	{
		return true;
	}

	/**
	 * @see com.fenvevo.util.gui.framework.OscarDialog#createContentPane()
	 */
	public JComponent createContentPane()
	{
		return view;
	}
	/**
	 * @see com.fenvevo.util.gui.framework.OscarDialog#hasSeparator()
	 */
	public boolean hasSeparator()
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
	public Boolean open()
	{
		Window owner = this.getOwner();
		Dimension ui = this.getPreferredSize();
		Dimension frame = owner.getSize();
		Point framePt = owner.getLocation();
		// Centres on the owner using the preferred size: an 800x600 owner at (100,50) and a
		// 400x300 dialog give (300,200).
		this.setLocation((frame.width-ui.width)/2+framePt.x, (frame.height-ui.height)/2+framePt.y );
		this.validate();
		this.pack();
		this.setVisible(true);
		
		return Boolean.valueOf(connected);
	}

	/**
	 * 获取主机信息
	 */
	public OscarHost getHost()
	{
		// Stays null until a background connection attempt succeeds.
		return host;
	}
}
