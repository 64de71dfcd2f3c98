/*
 * Lays out a navigation page on the left and a content pane on the right of a split pane, filling
 * this panel. The two-argument constructor builds the layout at once. The setters only store
 * references, and reInitUI repeats the build so new panes are placed. The no-argument constructor
 * leaves both panes null until they are set and reInitUI is called.
 */
package com.fenvevo.ui.navigation.framework;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class  MigrationSplitPane extends JPanel {
  
  private static final long serialVersionUID = 1L;

  private ContentViewPane contentViewPane;
  
  private NavigationPage navigationPage;
  
  /**
   * Created eagerly, so it also exists under the no-argument constructor.
   */
  private JSplitPane splitPane= new JSplitPane();
  
  public MigrationSplitPane(){
    
  }
  
  public MigrationSplitPane(ContentViewPane contentViewPane, NavigationPage navigationPage) {
    this.contentViewPane = contentViewPane;
    this.navigationPage=navigationPage;
    initUI();
  }

  /**
   * Both panes must be non-null, since navigationPage is dereferenced and both are added.
   */
  private void initUI() {
    setLayout(new BorderLayout());
    // Divider sits 100 pixels from the left edge, with a 5-pixel bar.
    splitPane.setDividerLocation(100);
    splitPane.setDividerSize(5);
    splitPane.setOneTouchExpandable(true);//分割栏是否有一键展开/缩小的功能
    navigationPage.setBorder(BorderFactory.createEtchedBorder());
    splitPane.add(navigationPage,JSplitPane.LEFT);
    splitPane.add(contentViewPane,JSplitPane.RIGHT);
    add(splitPane,BorderLayout.CENTER);
  }

  /**
   * Adding to LEFT or RIGHT replaces whatever component the split pane already held on that side,
   * so calling this after the setters swaps the displayed panes.
   */
  public void reInitUI() {
    setLayout(new BorderLayout());
    splitPane.setDividerLocation(100);
    splitPane.setDividerSize(5);
    splitPane.setOneTouchExpandable(true);//分割栏是否有一键展开/缩小的功能
    navigationPage.setBorder(BorderFactory.createEtchedBorder());
    splitPane.add(navigationPage,JSplitPane.LEFT);
    splitPane.add(contentViewPane,JSplitPane.RIGHT);
    add(splitPane,BorderLayout.CENTER);
  }

  public void setContentViewPane(ContentViewPane contentViewPane) {
    this.contentViewPane = contentViewPane;
  }

  public ContentViewPane getContentViewPane() {
    return contentViewPane;
  }

  public void setNavigationPage(NavigationPage navigationPage) {
    this.navigationPage = navigationPage;
  }

  public NavigationPage getNavigationPage() {
    return navigationPage;
  }  
}
