/*
 * A panel that shows one image centred horizontally and aligned to the top. The image label is
 * created only by the icon constructor. setNavigationImage swaps the label's icon, but
 * getNavigationImage returns the icon given to the constructor.
 */
package com.fenvevo.ui.navigation.framework;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NavigationPage extends JPanel {
  
  private static final long serialVersionUID = 1L;

  private ImageIcon navigationImage;
  
  private JLabel imageLabel; 
  
  public NavigationPage(){
    
  }
  
  /**
   * The icon must be non-null because initUI reads its width and height.
   */
  public NavigationPage(ImageIcon navigationImage) {
    this.navigationImage = navigationImage;
    initUI();
  }

  private void initUI() {
    setLayout(new BorderLayout(0,0));
    imageLabel=new JLabel();
    imageLabel.setIcon(navigationImage);
    imageLabel.setHorizontalAlignment(JLabel.CENTER);
    imageLabel.setVerticalAlignment(JLabel.TOP);
    imageLabel.setBounds(0,2,navigationImage.getIconWidth(),navigationImage.getIconHeight());
    add(imageLabel,BorderLayout.CENTER);
  }

  /**
   * Needs the label from the icon constructor. Only the label changes, the navigationImage field
   * does not, and updateUI refreshes the look and feel before repainting.
   */
  public void setNavigationImage(ImageIcon navigationImage) {
    this.imageLabel.setIcon(navigationImage);
    imageLabel.setBounds(0,0,navigationImage.getIconWidth(),navigationImage.getIconHeight());
    updateUI();
  }

  public ImageIcon getNavigationImage() {
    return navigationImage;
  }  
}
