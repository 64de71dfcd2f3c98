/*
 * Shows a modal dialog that takes a 16-byte key, either to set a new one with a confirmation field
 * and a complexity check, or to enter an existing one with a single field. The constructor builds
 * the layout and calls setVisible, which blocks until OK, Cancel or closing the window ends the
 * dialog, so callers read isCancle only after the constructor returns. On OK the key bytes go to
 * TeavUtilFile.setSTR. saveKey and checkKey then pass a path to TeavUtil, and checkKey first
 * searches a directory tree for a file named .key, keeping its path in keyPath.
 */
package com.fenvevo.ui.main.dialog;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.util.TeavUtil;
import com.fenvevo.util.common.PasswordInspectionUtil;
import com.fenvevo.util.common.TeavUtilFile;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * 描述设置密钥的界面
 */
public class PasswardDlg extends JDialog {
	
	private static final long serialVersionUID = 1L;
	private JButton applyButton;
	private JButton cancleButton;
	private JPanel  centerPanel;
	private JPanel  buttonPanel; 
	private JPasswordField keyField;
	private JPasswordField conformField;
	private boolean isCancle = false;
	//true 配置密钥，false，验证密钥
	private boolean configureKey = false;
	private String keyPath = null;
	
	public PasswardDlg(JFrame JF, boolean configureKey){
		super(JF,true);
		this.configureKey = configureKey;
		initUI();
	}
	
	private void initUI() {
		setLayout(new BorderLayout());
		setTitle(UniverLanguage.getString("QASQL_KEY"));
                
                //中间Panel
                centerPanel = new JPanel();
                JLabel jKey = new JLabel(UniverLanguage.getString("QASQL_KEY"));
                JLabel jConform = new JLabel(UniverLanguage.getString("QASQL_confirm"));            
                keyField = new JPasswordField();
                conformField = new JPasswordField();
                keyField.setPreferredSize(new Dimension(150,15));
                conformField.setPreferredSize(new Dimension(150,15));
                // Fill BOTH with weights of 1.0 lets each cell stretch to share spare space, so
                // the 15-pixel preferred height is only a minimum hint.
                GridBagLayout gd = new GridBagLayout();
                centerPanel.setLayout(gd);
                GridBagConstraints gc = new GridBagConstraints();
                gc.insets =  new Insets(5,10,5,5);
                gc.anchor =  GridBagConstraints.WEST;
                gc.weightx = 1.0;
                gc.weighty = 1.0;
                gc.fill = GridBagConstraints.BOTH;
				add(centerPanel, jKey, gc, 0, 0, 1, 1);
				// The field starts at column 1 and spans two columns, leaving column 0 to the
				// label.
				add(centerPanel, keyField, gc, 1, 0, 2, 1);
				if (configureKey) {
        				add(centerPanel, jConform, gc, 0, 1, 1, 1);
        				add(centerPanel, conformField, gc, 1, 1, 2, 1);
				}
		//底部按钮
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		applyButton = new JButton(UniverLanguage.getString("QASQL_OK"));
		applyButton.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				String keyText = keyField.getText();
				// In entry mode the confirm field is never added to the panel and stays empty; its
				// text is read but compared only when configureKey is true.
				String confirmText = conformField.getText();
				if (configureKey) {
    				if(!keyText.equals(confirmText)) {
    					JOptionPane.showMessageDialog(PasswardDlg.this,UniverLanguage.getString("QASQL_KEY_NOTMATCH"),UniverLanguage.getString("QASQL_HINT"), JOptionPane.ERROR_MESSAGE);
    					return;
    				}
    				else {
    					// The complexity check runs only after both entries match.
    					if(!PasswordInspectionUtil.complexity(keyText.toCharArray())) {
    						JOptionPane.showMessageDialog(PasswardDlg.this,UniverLanguage.getString("QASQL_KEY_complex"),UniverLanguage.getString("QASQL_HINT"), JOptionPane.ERROR_MESSAGE);
    	                    return;
    					}
    				}
				}
	      		//取密钥
	      		byte[] byKey = null;
	            // getBytes uses the platform default charset, so the length counts bytes, not
	            // characters: sixteen ASCII letters give 16 and pass, while any multi-byte
	            // character pushes the count past the number of characters typed.
	            byKey = keyText.getBytes();
	            //密钥长度必须为16
	            if (byKey.length != 16){
	            	 JOptionPane.showMessageDialog(PasswardDlg.this,UniverLanguage.getString("QASQL_KEY_Sixteen"),UniverLanguage.getString("QASQL_HINT"), JOptionPane.ERROR_MESSAGE);
	                 return;
	            }
	           //保存或验证密钥
	      		if (byKey != null) {
		      		TeavUtilFile.setSTR(byKey);
		      		PasswardDlg.this.dispose();
                }
	      	} 
		});
		cancleButton = new JButton(UniverLanguage.getString("QASQL_CANCEL"));
		cancleButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel marks the dialog as cancelled, unlike a successful OK, which leaves
				// isCancle false.
				PasswardDlg.this.dispose();
				PasswardDlg.this.isCancle = true;
			}		
		});
		buttonPanel.add(applyButton);
		buttonPanel.add(cancleButton);
		add(centerPanel, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent paramWindowEvent) {
				 // The window only hides on close by default, which also ends the modal wait, so
				 // the flag must be set here for callers to see a cancel.
				 PasswardDlg.this.isCancle = true;
			}   
		});
		if (configureKey){
			setSize(new Dimension(250, 130));
		}
		else{
			setSize(new Dimension(250, 100));
		}
		//设置窗口位置
		setLocationRelativeTo(null);
		//不可改变大小
		setResizable(false);
		setVisible(true);
	 }
	
	     public boolean isCancle(){
		 return isCancle;	
	     }
	
	     /**
	      * Every call overwrites all four grid fields of the shared constraints object, so reusing
	      * one gbc for each component carries no stale position.
	      */
	     public void add(JPanel panel, Component com, GridBagConstraints gbc, 
			int x,int y,int width, int height){
		gbc.gridx = x;
		gbc.gridy = y;
		gbc.gridwidth = width;
		gbc.gridheight = height;
		panel.add(com, gbc);	
	    }
	
	     public boolean saveKey(String path) {
		try {
			TeavUtil.writeKey(path);
			return true;
		} catch (IOException e) {
			JOptionPane.showMessageDialog(PasswardDlg.this,UniverLanguage.getString("QASQL_KEYPATH_CREATE"),UniverLanguage.getString("QASQL_HINT"), JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
		return false;
	 }
	
	    public boolean checkKey(String path){
		File file = new File(path);
		// keyPath is never reset here, so a path found by an earlier call is kept when the new
		// search finds nothing.
		findAuth(file.listFiles());
		if (keyPath != null) {
			try {
				return TeavUtil.authKey(keyPath);
			} catch (IOException e) {
				 JOptionPane.showMessageDialog(this,UniverLanguage.getString("QASQL_KEYPATH_ANALYZE"),UniverLanguage.getString("QASQL_HINT"), JOptionPane.ERROR_MESSAGE);
				 e.printStackTrace();
				 return false;
			}
		}
		// With no .key file anywhere under the path, the check counts as passed.
		return true;
 	    }
			
       private void findAuth(File[] files){
           if (files != null && files.length > 0){
               for (File f:files){
        	       if (f.isDirectory()){
                        findAuth(f.listFiles());  						
        	       }else if (f.getName().equals(".key")){
        	    	    keyPath = f.getAbsolutePath();
        	    	    // This return leaves only the current directory's loop; the parent's loop
        	    	    // keeps going, so a later .key in a sibling folder replaces keyPath.
        	    	    return;
        	       }
               }   
          }
      }
}
