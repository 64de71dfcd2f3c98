/*
 * Shows the preferences window as a single frame created on demand. getPreferencesApp builds it on
 * first use and returns the same frame until exit disposes it and clears the static reference.
 * After that, the next call builds a new frame. Closing the window runs exit through the frame's
 * own window listener.
 */
package com.fenvevo.ui.main;

import com.fenvevo.anywhere.UniverLanguage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;

public class PreferencesApp extends JFrame implements WindowListener
{
	private static final long serialVersionUID = 1L;
	
	private static PreferencesApp pa = null;
	
	private PreferencesApp(){		
		setIconImage(Toolkit.getDefaultToolkit().getImage(PreferencesApp.class.getResource("/images/project.png")));
		setTitle(UniverLanguage.getString("ui.main.PreferencesApp.preferences"));
		this.initUI();
	}
	
	public static PreferencesApp getPreferencesApp(){
		if(pa==null){
			pa = new PreferencesApp();
		}
		
		return pa;
	}

	private void initUI()
	{
		getContentPane().setLayout(new BorderLayout(0, 0));
		this.setResizable(false);
		
		// Fixed 745 by 550 size, since resizing is turned off above.
		this.setSize(new Dimension(745, 550));
		this.addWindowListener(this);
		this.getContentPane().add(new PreferencesMainPanel(this));
	}

	/**
	 * Acts on the static instance rather than this, so it must run while pa is set.
	 */
	public void exit(){
		pa.dispose();
		pa=null;
	}
	
	@Override
	public void windowActivated(WindowEvent arg0)
	{
	}

	@Override
	public void windowClosed(WindowEvent arg0)
	{
	}

	@Override
	public void windowClosing(WindowEvent arg0)
	{
		exit();
		
	}

	@Override
	public void windowDeactivated(WindowEvent arg0)
	{
	}

	@Override
	public void windowDeiconified(WindowEvent arg0)
	{
	}

	@Override
	public void windowIconified(WindowEvent arg0)
	{
	}

	@Override
	public void windowOpened(WindowEvent arg0)
	{
	}

}
