/*
 * Shows a small modal "working" dialog, with an animated loading.gif and a localized message,
 * while a background thread does the work. Each constructor builds a worker thread whose run calls
 * doAction() and then, in a finally block, queues the dialog's disposal on the event thread.
 * start() launches that thread and then shows the dialog, blocking until the dialog is disposed.
 * Closing the window asks for confirmation first. If confirmed, the worker is interrupted and the
 * dialog is closed.
 */
package com.fenvevo.ui.navigation.page;

import com.fenvevo.anywhere.UniverLanguage;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * 
 * 命令执行中的显示界面<br>
 *
 */
public class LoadingDialog extends JDialog
{
    private static final long serialVersionUID = 1L;

    private ImageIcon loadImage;

    private JLabel imageLabel;

    /**
     * The worker created in every constructor. start() starts it, and the window-closing listener
     * interrupts it.
     */
    private Thread t;

    public LoadingDialog()
    {
        try
        {
        	t = new Thread()
            {
                @Override
                public void run()
                {
                    try
                    {
                        doAction();
                    }
                    finally
                    {
                        disposeThreadSafe();
                    }
                }
            };
            
            // If init throws, the error is only printed. t is already assigned at this point, so
            // start() can still run the work in a dialog left partly configured.
            init(t);
        }
        catch (Throwable ex)
        {
            ex.printStackTrace();
        }
    }
    
    
    /**
     * @param parent -
     *            父Frame
     */
    public LoadingDialog(Frame parent)
    {
        super(parent);
    	try
        {
        	t = new Thread()
            {
                @Override
                public void run()
                {
                    // disposeThreadSafe runs in finally, so the dialog closes even if doAction
                    // throws.
                    try
                    {
                        doAction();
                    }
                    finally
                    {
                        disposeThreadSafe();
                    }
                }
            };
            
            init(t);
        }
        catch (Throwable ex)
        {
            ex.printStackTrace();
        }
        
        // Centres the dialog on its parent. Only the two Frame constructors do this, so the Dialog
        // and no-argument constructors keep the default location.
        this.setLocationRelativeTo(parent);
    }
    
    
    /**
     * @param parent -
     *            父Dialog
     */
    public LoadingDialog(Dialog parent)
    {
        super(parent);
        try
        {
        	t = new Thread()
            {
                @Override
                public void run()
                {
                    try
                    {
                        doAction();
                    }
                    finally
                    {
                        disposeThreadSafe();
                    }
                }
            };
            init(t);
        }
        catch (Throwable ex)
        {
            ex.printStackTrace();
        }
    }
    
    
    /**
     * 可取消
     * @param parent -
     *            父Frame
     */
    public LoadingDialog(Frame parent, int flag)
    {
        super(parent);
        try
        {
        	t = new Thread()
            {
                @Override
                public void run()
                {
                    try
                    {
                        doAction();
                    }
                    finally
                    {
                        disposeThreadSafe();
                    }
                }
            };
            // Builds the same dialog as init, but with the export title and message resource keys.
            initExportLoadingDialog(t);
        } catch (Exception ex) 
        {
            ex.printStackTrace();
        }
        
        this.setLocationRelativeTo(parent);
    }
    
    
    /**
     * Same layout, modality, size and close handling as init. Only the two resource keys differ,
     * so a change to one method usually needs the same change in the other.
     */
    private void initExportLoadingDialog(Thread t) throws Exception{
        this.getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER));
        this.setModal(true);
        this.setResizable(false);
        // With DO_NOTHING_ON_CLOSE, the close button acts only through the confirmation listener
        // below. Otherwise the window would close while the worker went on running.
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        this.setTitle(UniverLanguage.getString("ui.LoadingDialog.export.title"));
        
        this.setPreferredSize(new Dimension(260, 80));
        this.setSize(new Dimension(260, 80));
        
        imageLabel = new JLabel();
        loadImage = new ImageIcon(ClassLoader.getSystemResource("images/loading.gif"));
        imageLabel.setPreferredSize(new Dimension(240, 30));
        imageLabel.setIcon(loadImage);
        imageLabel.setBounds(0, 2, loadImage.getIconWidth(), loadImage.getIconHeight());
        imageLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        imageLabel.setText(UniverLanguage.getString("ui.LoadingDialog.export.message"));

        this.add(imageLabel);
        
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                int confirm =  JOptionPane.showConfirmDialog(LoadingDialog.this, 
                		UniverLanguage.getStringInAnywhere("HELP_PROGRESSDLG_CONFIRM_CONTENT_TERMINATE_OPERATION"), 
                		UniverLanguage.getStringInAnywhere("HELP_PROGRESSDLG_CONFIRM_TITLE_TERMINATE_OPERATION"), 
                		JOptionPane.YES_NO_OPTION);
                
                if(JOptionPane.YES_OPTION == confirm)
                {
                	if(t != null)
                	{
                		t.interrupt();
                	}
                	
                    end();
                }
            }
        });
     }

    
    /**
     * The parameter t is the same object as the field, and the listener captures it. The dialog is
     * modal and fixed at 260x80, with a 240x30 label holding the icon and the text below it.
     */
    private void init(Thread t) throws Exception
    {
        this.getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER));
        this.setModal(true);
        this.setResizable(false);
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        this.setTitle(UniverLanguage.getString("ui.LoadingDialog.title"));
        
        this.setPreferredSize(new Dimension(260, 80));
        this.setSize(new Dimension(260, 80));
        
        imageLabel = new JLabel();
        loadImage = new ImageIcon(ClassLoader.getSystemResource("images/loading.gif"));
        imageLabel.setPreferredSize(new Dimension(240, 30));
        imageLabel.setIcon(loadImage);
        imageLabel.setBounds(0, 2, loadImage.getIconWidth(), loadImage.getIconHeight());
        imageLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        imageLabel.setText(UniverLanguage.getString("ui.LoadingDialog.message"));
        
        this.add(imageLabel);
        
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
    			int confirm =  JOptionPane.showConfirmDialog(LoadingDialog.this, 
    					UniverLanguage.getStringInAnywhere("HELP_PROGRESSDLG_CONFIRM_CONTENT_TERMINATE_OPERATION"), 
                		UniverLanguage.getStringInAnywhere("HELP_PROGRESSDLG_CONFIRM_TITLE_TERMINATE_OPERATION"), 
    					JOptionPane.YES_NO_OPTION);
    			// On "Yes", the worker is interrupted and the dialog is disposed at once.
    			// Thread.interrupt only sets the flag or wakes a blocked wait, so doAction stops
    			// only if it reacts to the interrupt. On "No" or if the prompt is closed, nothing
    			// changes.
    			if(JOptionPane.YES_OPTION == confirm)
    			{
    				if(t != null)
            		{
            			t.interrupt();
            		}
    				
    				end();
    			}
            }
        });
     }

    /**
     * The thread is started before setVisible because setVisible(true) on a modal dialog blocks
     * until disposal, so starting it afterwards would run the work only after the dialog had
     * closed. A second call fails in Thread.start with IllegalThreadStateException, which is
     * caught here, so the dialog is not shown again.
     */
    public void start()
    {
        try
        {
        	t.start();
            this.setVisible(true);
        }
        catch (Exception ex)
        {
        }
    }

    public void end()
    {
        this.dispose();
    }

    /**
     * Hook for the work itself; it is empty here. It runs on the worker thread, not the Swing
     * event thread, so Swing changes inside it belong in SwingUtilities.invokeLater.
     */
    public void doAction()
    {
    }
    
    /**
     * Called from the worker thread, so dispose is posted to the event thread instead of being run
     * directly. It runs whether doAction finished normally or threw.
     */
    private void disposeThreadSafe()
    {
    	SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				LoadingDialog.this.dispose();
			}
    		
    	});
    }
}
