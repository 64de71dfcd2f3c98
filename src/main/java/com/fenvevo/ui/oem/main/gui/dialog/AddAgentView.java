/*
 * Builds the connection form used by AddAgentDialog and turns its input into a ConnectOscarParam.
 * jbInit lays out the host, authentication, password and SSL rows with GridBagLayout. It chooses
 * which authentication items appear, and whether the host and SSL controls can be changed, from
 * the server mode and the toolValidate flag. Changing the authentication item rebuilds the
 * password field, and checking SSL opens a LoginSSLDialog whose answers are kept in this panel's
 * fields. getData validates the form, showing a message and returning null on any problem;
 * otherwise it packs the host, fixed port, database name, credentials and optional SslInfo into
 * the parameter.
 */
package com.fenvevo.ui.oem.main.gui.dialog;

import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.fenvevo.agent.AgentSocket;
import com.fenvevo.anywhere.LoginConnection;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.server.SslInfo;
import com.fenvevo.exception.InvalidDataException;
import com.fenvevo.exception.OscarException;
import com.fenvevo.param.environment.ConnectOscarParam;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.ui.oem.uitl.gui.LoginSSLDialog;
import com.fenvevo.util.gui.framework.OscarOptionPane;
import com.fenvevo.util.gui.framework.OscarView;
import com.fenvevo.util.gui.framework.list.ListItem;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.UnknownHostException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class AddAgentView extends JPanel implements OscarView<ConnectOscarParam, ConnectOscarParam>
{
	/** 远程主机的端口 */
	private int port = 2003;

	/** 数据库名称 */
	private String dbName = "OSRDB";

	/** 是否为wallet验证: true=是, false=否 */
	private boolean isWallet = false;

	/** wallet所在目录 */
	private String walletPath = null;

	/** wallet密码 */
	private String walletPass = null;

	/** 用户证书 */
	private String usercert = null;

	/** 用户私钥 */
	private String userkey = null;

	/** 用户私钥密码 */
	private String userkeypwd = null;

	/** CA证书 */
	private String cacert = null;
	
	/*主机是否为本地主机(主要考虑oscarTool)*/
	private boolean toolValidate=false;
	
	/** 是否为安全模式 */
	public static final boolean SECURE_SERVER = LoginConnection.isSecureServer();

	/**
	 * Accessors for the SSL settings; the SSL checkbox listener overwrites them, and getData reads
	 * them only while the checkbox is selected.
	 */
	public boolean isWallet()
	{
		return isWallet;
	}

	public void setWallet(boolean isWallet)
	{
		this.isWallet = isWallet;
	}

	public String getWalletPath()
	{
		return walletPath;
	}

	public void setWalletPath(String walletPath)
	{
		this.walletPath = walletPath;
	}

	public String getWalletPass()
	{
		return walletPass;
	}

	public void setWalletPass(String walletPass)
	{
		this.walletPass = walletPass;
	}

	public String getUsercert()
	{
		return usercert;
	}

	public void setUsercert(String usercert)
	{
		this.usercert = usercert;
	}

	public String getUserkey()
	{
		return userkey;
	}

	public void setUserkey(String userkey)
	{
		this.userkey = userkey;
	}

	public String getUserkeypwd()
	{
		return userkeypwd;
	}

	public void setUserkeypwd(String userkeypwd)
	{
		this.userkeypwd = userkeypwd;
	}

	public String getCacert()
	{
		return cacert;
	}

	public void setCacert(String cacert)
	{
		this.cacert = cacert;
	}

	/**父对话框*/
	private AddAgentDialog addAgentDialog;
	
	/** 认证类型 */
	private ListItem[] authenticateItems = null;

	private static final long serialVersionUID = 6232918824892181982L;

	/** 主机分隔板 */
	private final Container hostSeparator = DefaultComponentFactory.getInstance().createSeparator(UniverLanguage.getString("ui.ConnectHostView.hostSeparator"));

	/** 验证分隔板 */
	private final Container ValidateSeparator = DefaultComponentFactory.getInstance().createSeparator(UniverLanguage.getString("ui.ConnectHostView.validateSeparator"));

	/** 主机名称或IP地址的标签 */
	private final JLabel hostNameLabel = new JLabel();

	/** 主机名称或IP地址的输入框 */
	private final JTextField hostNameTextField = new JTextField();

	/** 认证方式的标签 */
	private final JLabel authLabel = new JLabel();

	/** 用户密码的标签 */
	private final JLabel passwordLabel = new JLabel();

	/** 用户密码的输入框 */
	private JPasswordField passwordTextField = new JPasswordField();

	/** 认证的列表框 */
	private final JComboBox authComboBox = new JComboBox();

	/** SSL标签 */
	private JLabel sslLabel = new JLabel();

	/** SSL认证复选框 */
	private JCheckBox sslCheck = new JCheckBox();

	/** 密码域的约束 */
	private GridBagConstraints passwordConstraints = new GridBagConstraints();

	/**
	 * @param parent	父组件
	 */
	public AddAgentView(AddAgentDialog parent,boolean toolValidate)
	{
		// Must be set before jbInit, which reads it to pick the authentication items and the host
		// field's state.
		this.toolValidate=toolValidate;
		this.addAgentDialog = parent;
		try
		{
			jbInit();
			OemApplication.setComponentDefaultFontAll(this);
		}
		catch (Throwable e)
		{
			// Any failure during layout is only printed, so the panel can be left partly built.
			e.printStackTrace();
		}
	}
	
	/**
	 * @param parent	父组件
	 */
	public AddAgentView(AddAgentDialog parent)
	{
		// toolValidate keeps its default false here.
		this.addAgentDialog = parent;
		try
		{
			jbInit();
			OemApplication.setComponentDefaultFontAll(this);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 界面初始化
	 * @throws Exception
	 */
	private void jbInit() throws Exception
	{
		// Both items, values 10 and 11, are offered only when the server is not secure and
		// toolValidate is false; otherwise only value 10 is listed, so the password field stays in
		// use.
		if(!SECURE_SERVER&&!toolValidate)
		{
			this.authenticateItems = new ListItem[] {
					new ListItem(UniverLanguage.getString("ui.ConnectHostView.authenticateItems.agent"), new Integer(10)),
					new ListItem(UniverLanguage.getString("ui.ConnectHostView.authenticateItems.os"), new Integer(11)) };
		}
		else
		{
			this.authenticateItems = new ListItem[] {
					new ListItem(UniverLanguage.getString("ui.ConnectHostView.authenticateItems.agent"), new Integer(10)) };
		}
		
		GridBagLayout main = new GridBagLayout();
		// Rows 0 to 7 get no minimum height, so the unused rows 2, 3 and 6 collapse, while rows 8
		// and 9 get at least 7 pixels.
		main.rowHeights = new int[] {	0, 0, 0, 0, 0, 0, 0, 0,
				7, 7 };
		setLayout(main);
		GridBagConstraints gridBagConstraints;
		{// 主机分隔板
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.weightx = 1;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 0;
			gridBagConstraints.gridwidth = 2;
			gridBagConstraints.insets = new Insets(10, 10, 0, 10);
			add(hostSeparator, gridBagConstraints);
		}
		
		{// 验证分隔板
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.weightx = 1;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 4;
			gridBagConstraints.gridwidth = 2;
			gridBagConstraints.insets = new Insets(8, 10, 0, 10);
			add(ValidateSeparator, gridBagConstraints);
		}
		

		{// 主机名
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.ipadx = 27;
			gridBagConstraints.insets = new Insets(5, 20, 0, 0);
			add(hostNameLabel, gridBagConstraints);

			hostNameLabel.setText(UniverLanguage.getString( "ui.ConnectHostView.hostNameLabel" ));
		}
		
		{// 主机名
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.weightx = 1;
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.insets = new Insets(5, 10, 0, 15);
			add(hostNameTextField, gridBagConstraints);

			hostNameTextField.setPreferredSize(new Dimension(200, 25));
			hostNameTextField.setMinimumSize(new Dimension(200, 25));
			
			// With a secure server and toolValidate, the host is fixed to localhost and locked so
			// the user cannot enter another host.
			if(SECURE_SERVER&&toolValidate)
			{
				hostNameTextField.setText("localhost");
				hostNameTextField.setEditable(false);
			}
		}
		
		{//认证方式
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 5;
			gridBagConstraints.insets = new Insets(5, 20, 0, 0);
			add(authLabel, gridBagConstraints);

			authLabel.setText(UniverLanguage.getString("ui.ConnectHostView.authLabel"));
		}
		
		{// 密码
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = 7;
			gridBagConstraints.ipadx = 40;
			gridBagConstraints.insets = new Insets(5, 20, 0, 0);
			add(passwordLabel, gridBagConstraints);

			passwordLabel.setText(UniverLanguage.getString( "ui.ConnectHostView.passwordLabel" ));
		}

		{// 密码
			// Kept in a field rather than a local, because rebuildPasswordTf reuses these
			// constraints to put a fresh password field in the same cell.
			passwordConstraints.fill = GridBagConstraints.HORIZONTAL;
			passwordConstraints.weightx = 1;
			passwordConstraints.anchor = GridBagConstraints.WEST;
			passwordConstraints.gridx = 1;
			passwordConstraints.gridy = 7;
			passwordConstraints.insets = new Insets(5, 10, 0, 15);
			add(passwordTextField, passwordConstraints);

			passwordTextField.setPreferredSize(new Dimension(200, 25));
			passwordTextField.setMinimumSize(new Dimension(200, 25));
		}
		
		{// 认证方式
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.weightx = 1;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = 5;
			gridBagConstraints.insets = new Insets(5, 10, 0, 15);
			add(authComboBox, gridBagConstraints);

			authComboBox.addItemListener(new AuthComboBoxItemListener());
			// The model wraps the array chosen above, and its first item becomes the initial
			// selection.
			authComboBox.setModel(new DefaultComboBoxModel(authenticateItems));
			authComboBox.setPreferredSize(new Dimension(200, 25));
			authComboBox.setMinimumSize(new Dimension(200, 25));
		}
		
		{
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.insets = new Insets(5, 20, 0, 0);
			gridBagConstraints.gridwidth=2;
			gridBagConstraints.gridy = 8;
			gridBagConstraints.gridx = 0;
			add(sslLabel, gridBagConstraints);

			sslLabel.setText(UniverLanguage.getString("SSL_LOGINDIALOG"));
		}
		
		{
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.insets = new Insets(5, 10, 0, 15);
			gridBagConstraints.gridwidth=2;
			gridBagConstraints.gridy = 8;
			gridBagConstraints.gridx = 1;
			add(sslCheck, gridBagConstraints);

			sslCheck.addItemListener(new ItemListener()
			{
				@Override
				public void itemStateChanged(ItemEvent e) 
				{
					// Only the transition to checked opens the dialog; unchecking leaves the
					// stored values in place, and getData then ignores them.
					if(sslCheck.isSelected())
					{
						LoginSSLDialog dlg = new LoginSSLDialog(addAgentDialog, UniverLanguage.getStringInAnywhere("ANYWHERE_LOGINDIALOG_44"));
						dlg.show();
						if(dlg.isSuccess())
						{
							// Selecting an already selected box fires no further event, so this
							// does not reopen the dialog.
							sslCheck.setSelected(true);
							if(dlg.isWallet())
							{
								// Wallet and certificate settings are exclusive: choosing one
								// clears the other set, so this listener never leaves both filled.
								isWallet=true;
								walletPath=dlg.getWalletPath();
								walletPass=dlg.getWalletPass();
								usercert=null;
								userkey=null;
								userkeypwd=null;
								cacert=null;
							}
							else
							{
								isWallet=false;
								walletPath=null;
								walletPass=null;
								usercert=dlg.getUsercert();
								userkey=dlg.getUserkey();
								userkeypwd=dlg.getUserkeypwd();
								cacert=dlg.getCacert();
							}
						}
						else
						{
							// A cancelled or failed SSL dialog unchecks the box, which fires a
							// deselect event that the listener ignores, and clears every stored
							// value.
							sslCheck.setSelected(false);
							isWallet=false;
							walletPath=null;
							walletPass=null;
							usercert=null;
							userkey=null;
							userkeypwd=null;
							cacert=null;
						}
					}
				}
			});
		}

		// SSL can be chosen only when LoginConnection reports major version 56 or 57 and a secure
		// server; in every other case both controls are disabled.
		if((LoginConnection.getServerMajorVersion()!=56&&LoginConnection.getServerMajorVersion()!=57)||!LoginConnection.isSecureServer())
		{
			sslLabel.setEnabled(false);
			sslCheck.setEnabled(false);
		}
		else
		{
			sslLabel.setEnabled(true);
			sslCheck.setEnabled(true);
		}
	}
	
	/**
	 * @see com.fenvevo.util.gui.framework.OscarView#getData()
	 */
	public ConnectOscarParam getData()
	{
		ConnectOscarParam returnData = null;

		// The raw text is kept. It is trimmed only for the local-address test and the duplicate
		// check, and is passed to the constructor as typed.
		String hostAddress = hostNameTextField.getText();
		
		if(!toolValidate&&AgentSocket.isLocalAddress(hostAddress.trim()))
			hostAddress="127.0.0.1";

		// The default is 10; it changes only through the selected item or the SSL checkbox.
		int authType = 10;

		SslInfo sslInfo = null;
		
		String username = "";
		char[] password = null;
		
		// If nothing is selected, username stays empty and password stays null, which leads to the
		// input-password message below.
		ListItem selectedItem = (ListItem) authComboBox.getSelectedItem();
		if( selectedItem != null ) 
		{
			int authTypeValue = ( (Integer) selectedItem.getValue() ).intValue();
			if (authTypeValue == 10) 
			{
				authType = 10;
				username = "sysdba";
				password = passwordTextField.getPassword();
				passwordTextField.setActionCommand("");
			} 
			else if (authTypeValue == 11) 
			{
				authType = 11;
				username = "os";
				// Value 11 sends a fixed username and password instead of the field's content; the
				// field is disabled for this item.
				password = new char[]{'o','s'};
			}
		}
		
		if (sslCheck.isSelected()) 
		{
			sslInfo = new SslInfo(isWallet, walletPath, walletPass, usercert, userkey, userkeypwd,cacert);
			// SSL overrides the auth type with 12 but keeps the username and password chosen
			// above; for example, value 10 with SSL sends sysdba, the typed password and type 12.
			authType = 12;
		}
		
		if (hostAddress != null && hostAddress.length() > 0) 
		{
			boolean hasHost=false;//是否已存在主机
			// The duplicate check runs only when the field is editable and toolValidate is false,
			// so a host set through setData(String) or a fixed localhost is never rejected as
			// already existing.
			boolean isEdit=hostNameTextField.isEditable();
			
			if(toolValidate)
			{
				isEdit=false;
			}
			
			if(isEdit)
			{
				hasHost=OemApplication.getApplication().hasAgent(hostAddress.trim());
			}
			
			if(!hasHost)
			{
				// An empty password field gives a zero-length array, which is treated the same as
				// no password.
				if (password != null && password.length > 0)
				{
					try
					{
						returnData = new ConnectOscarParam(hostAddress, port, dbName, null, authType, username,
								new String(password), null, sslInfo);
					}
					catch (UnknownHostException e) 
					{
						// The ConnectOscarParam constructor can raise UnknownHostException; the
						// user is told the host is unknown and focus returns to the host field.
						OscarOptionPane.showMessageDialog(addAgentDialog, UniverLanguage.getString( "ui.ConnectHostView.message.unknownHost" ));
						hostNameTextField.requestFocusInWindow();
						return null;
					} 
					password = null;
				} 
				else 
				{
					OscarOptionPane.showMessageDialog(addAgentDialog, UniverLanguage.getString( "ui.ConnectHostView.message.inputPassword" ));
					passwordTextField.requestFocusInWindow();
					return null;
				}
			}
			else
			{
				OscarOptionPane.showMessageDialog(addAgentDialog, UniverLanguage.getString( "ui.ConnectAgentView.message.agentExists" ));
				hostNameTextField.requestFocusInWindow();
				return null;
			}
		} 
		else 
		{
			OscarOptionPane.showMessageDialog(addAgentDialog, UniverLanguage.getString( "ui.ConnectHostView.message.inputHost" ));
			hostNameTextField.requestFocusInWindow();
			return null;
		}
		
		return returnData;
	}
	
	/**
	 * Presets and locks the host field; because the field is then not editable, getData skips the
	 * duplicate-host check for it.
	 */
	public void setData(String hostAddress)
	{
		hostNameTextField.setText(hostAddress);
		hostNameTextField.setEditable(false);
	}

	/**
	 * @see com.fenvevo.util.gui.framework.OscarView#setData(java.lang.Object)
	 */
	public void setData(ConnectOscarParam param0) throws OscarException
	{

	}

	/**
	 * @see com.fenvevo.util.gui.framework.OscarView#checkout()
	 */
	public boolean checkout() throws InvalidDataException
	{
		return false;
	}
	
	/**
	 * 认证方式改变时更新密码输入框状态
	 * @param e
	 */
	protected void authComboBox_itemStateChanged(ItemEvent e) 
	{
		if( e.getStateChange() == ItemEvent.SELECTED ) 
		{
			ListItem selectedItem = (ListItem) authComboBox.getSelectedItem();
			if( selectedItem != null ) 
			{
				int authType = ( (Integer) selectedItem.getValue() ).intValue();
				// Both branches rebuild the field, so any typed password is discarded when the
				// item changes; value 11 also disables the label and the field.
				if (authType == 10) 
				{
					passwordLabel.setEnabled(true);
					rebuildPasswordTf();
					passwordTextField.setEditable(true);
					passwordTextField.setEnabled(true);
				} 
				else if (authType == 11) 
				{
					passwordLabel.setEnabled(false);
					rebuildPasswordTf();
					passwordTextField.setEditable(false);
					passwordTextField.setEnabled(false);
					passwordTextField.setText("");
				}
			}
		}
	}
	
	/**
	 * 重建密码文本框
	 */
	private void rebuildPasswordTf()
	{
		this.remove(passwordTextField);
		// A new JPasswordField replaces the old one in the same grid cell through
		// passwordConstraints, and getData reads whichever instance is current.
		passwordTextField = new JPasswordField();
		this.add(passwordTextField, passwordConstraints);
		passwordTextField.setPreferredSize(new Dimension(200, 25));
		passwordTextField.setMinimumSize(new Dimension(200, 25));
		// updateUI lays out and repaints the panel so the new field is shown.
		this.updateUI();
	}
	
	/**
	 * 认证列表片内部类
	 */
	private class AuthComboBoxItemListener implements java.awt.event.ItemListener 
	{
		public void itemStateChanged( java.awt.event.ItemEvent e)
		{
			authComboBox_itemStateChanged(e);
		}
	}
}
