/*
 * Collects connection parameters for an OscarHost and opens a session to it while a splash window
 * is shown. The constructors prefill the view from the host's current parameters. OK takes the
 * view's data, builds a SessionFactory on a background thread and, unless toolValidate is set,
 * attaches it to the host. Success closes the dialog, and failure shows the error and keeps the
 * dialog open. open returns the connected flag once the dialog closes.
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

public class ConnectHostDialog extends OemDialog 
{
	private final static String TILTE = UniverLanguage.getString("ui.ConnectHostDialog.title");
	
	private ConnectHostView view = new ConnectHostView(this);
	private OscarHost host = null;
	private boolean securityHost = false;
	private boolean connected = false;
	/**
	 * When true, the connection is only tried: the new SessionFactory is not stored on the host.
	 */
	private boolean toolValidate = false;
	
    public ConnectHostDialog( JFrame f, OscarHost host, boolean securityHost ) 
    {
        this( f, true, host, securityHost );
    }

    
    public ConnectHostDialog( JFrame f, boolean modal, OscarHost host, boolean securityHost ) 
    {
        super( f );
        this.host = host;
        this.securityHost = securityHost;
        setModal( modal );
        setTitle( TILTE );
        setResizable(false);
        if( host != null ) 
        {
            view.setData( host.getConnectParam() );
        }
    }
    
    /**
     * Same as the frame constructor, for a dialog owned by another dialog.
     */
    public ConnectHostDialog( Dialog f, boolean modal, OscarHost host, boolean securityHost ) 
    {
        super( f );
        this.host = host;
        this.securityHost = securityHost;
        setModal( modal );
        setTitle( TILTE );
        setResizable(false);
        if( host != null ) 
        {
            view.setData( host.getConnectParam() );
        }
    }
    
    protected void initButtonActions()
    {
    	addFunctionButton(new ButtonAction("ok") 
        {
			public void actionPerformed(ActionEvent e) 
			{
				okMethod();			
			}	
        });
    	
        addFunctionButton(new ButtonAction("cancel") 
        {
			public void actionPerformed(ActionEvent e) 
			{
				cancelMethod();
			}
        });
    }

    public void okMethod()
    {
    	// A null result stops here, and no thread or splash window is started.
    	final ConnectOscarParam connectParam = view.getData();
    	if( connectParam != null ) 
    	{
    		final SplashBufferDialog bufferWindow = new SplashBufferDialog( ConnectHostDialog.this );
    		bufferWindow.setTitle( UniverLanguage.getString("ui.ConnectHostDialog.bufferWindow.title") 
    				               + connectParam.getDbName() 
    				               + "@" 
    				               + connectParam.getHostAddress().getHostAddress() );
    		// Connecting runs off the calling thread so the splash window can be shown meanwhile.
    		// Both the success path and the failure path call bufferWindow.end.
    		Runnable t = new Runnable() 
    		{
    			public void run() 
    			{
    			    try 
    			    {
    			    	SessionFactory factory = new SessionFactory(connectParam);
    			    	if(!toolValidate) 
    			    	{
    			    		host.setSessionFactory( factory );
    				    }
    				    bufferWindow.end();
    				    dispose();
    				} 
    			    catch (Exception e) 
    				{
    					// The dialog is not disposed here, so the user can correct the fields and
    					// press OK again.
    					connected = false;
    					bufferWindow.end();
    					OscarOptionPane.showErrorDialog( ConnectHostDialog.this, e );
    				}
    			}
    		};
    		new Thread(t).start();
    		bufferWindow.start();
    		connected = true;
    	}
    }

    public void cancelMethod()
    {
    	this.connected = false;
        dispose();
    }

    public boolean canClosed()
    {
        return true;
    }

    public JComponent createContentPane()
    {
        return view;
    }
    
    public boolean hasSeparator()
    {
    	return true;
    }

    public void onClosed()
    {
        cancelMethod();
    }
   
    
    /**
     * Uses the same owner-centering as ChooseHATypeDialog.open. The returned flag is false after
     * cancel or a window close, because both go through cancelMethod.
     */
    public Boolean open()
    {
        final Window owner = this.getOwner();

        final Dimension size = this.getPreferredSize();
        final Dimension parentSize = owner.getSize();
        final Point loc = owner.getLocation();
        int xD = (parentSize.width - size.width) / 2 + loc.x;
        int yD = (parentSize.height - size.height) / 2 + loc.y;
        this.setLocation(xD, yD);
        this.validate();
        this.pack();
        this.setVisible(true);

        return connected;
    }

	public OscarHost getHost() {
		return host;
	}

	public void setHost(OscarHost host) {
		this.host = host;
	}

	public boolean isSecurityHost() {
		return securityHost;
	}

	public void setSecurityHost(boolean securityHost) {
		this.securityHost = securityHost;
	}


	public boolean isToolValidate() {
		return toolValidate;
	}


	public void setToolValidate(boolean toolValidate) {
		this.toolValidate = toolValidate;
	}


	/**
	 * Passes the state straight to the view's parameter fields.
	 */
	public void setControlState(boolean state)
	{
		this.view.setParamTextState(state);
	}
	
	public void removeAuthItem(int authType)
	{
		this.view.removeAuthItemByValue(authType);
	}
	
}
