/*
 * Mouse handling for the migration tree of MigMainFrame. Releasing the right button over a node
 * selects that node and shows the popup menu that PopupMenuMngr gives for the node's user object.
 * A double click on a childless connection node connects it if needed, adds a loading placeholder
 * child and expands the node. Category flags and a map keyed by table source name make each
 * automatic expansion happen once per listener, and only after real children have replaced the
 * loading placeholder.
 */
package com.fenvevo.ui.main;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.ConnectionInfo;
import com.fenvevo.entity.FullIndexInfo;
import com.fenvevo.entity.FullindexNodeInfo;
import com.fenvevo.entity.FunctionNodeInfo;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.IndexNodeInfo;
import com.fenvevo.entity.MaterializedViewInfo;
import com.fenvevo.entity.MviewNodeInfo;
import com.fenvevo.entity.PackageInfo;
import com.fenvevo.entity.PackageNodeInfo;
import com.fenvevo.entity.PrimaryKey;
import com.fenvevo.entity.PrimaryKeyNodeInfo;
import com.fenvevo.entity.Procedure;
import com.fenvevo.entity.ProcedureNodeInfo;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.SchemaNodeInfo;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.SequenceNodeInfo;
import com.fenvevo.entity.StorageNodeInfo;
import com.fenvevo.entity.SynonymInfo;
import com.fenvevo.entity.SynonymNodeInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.TableNodeInfo;
import com.fenvevo.entity.TableSpaceNodeInfo;
import com.fenvevo.entity.Trigger;
import com.fenvevo.entity.TriggerNodeInfo;
import com.fenvevo.entity.TypeInfo;
import com.fenvevo.entity.TypeNodeInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.entity.ViewNodeInfo;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class MigTreeMouseListener extends MouseAdapter
{
    private MigMainFrame mainFrame;

    private JTree tree;

    /**
     * Replaced on every right-click with the menu PopupMenuMngr returns for the clicked node, so
     * it holds the menu shown last.
     */
    private JPopupMenu popupMenu;
    
    /**
     * Each flag starts true and is cleared after its category's first automatic expansion. The
     * flags belong to this listener, so once one TableNodeInfo node has been auto-expanded,
     * mouseClicked expands no other node of that category.
     */
    private boolean firstClickConnectionInfo = true;
    
    private boolean firstClickTableNodeInfo = true;
    
    private boolean firstClickTableInfo = true;
    
    private boolean firstClickViewNodeInfo = true;
    
    private boolean firstClickSequenceNodeInfo = true;
    
    private boolean firstClickProcedureNodeInfo = true;
    
    private boolean firstClickFunctionNodeInfo = true;
    
    private boolean firstClickMviewNodeInfo = true;
    
    private boolean firstClickSynonymNodeInfo = true;
    
    private boolean firstClickPackageNodeInfo = true;
    
    private boolean firstClickTypeNodeInfo = true;
    
    /**
     * Compared with MouseEvent.getClickCount(), so only a count of exactly 2 triggers the
     * connection step; a triple click (count 3) does not.
     */
    private final int double_click = 2;
    
    // 按表的源名记录该表节点是否还需展开一次
    private Map map = new HashMap();

    public MigTreeMouseListener(MigMainFrame mainFrame, JPopupMenu menu)
    {
        this.mainFrame = mainFrame;
        this.tree = mainFrame.getTree();
        this.popupMenu = menu;
    }

    public void mouseReleased(MouseEvent evt)
    {
        int x = evt.getX();
        int y = evt.getY();

        // getClosestPathForLocation returns the nearest row even when the pointer is beside or
        // below every node, so the bounds check discards releases that are not on a node's label.
        TreePath path = this.tree.getClosestPathForLocation(x, y);
        if (path == null) return;

        Rectangle bounds = this.tree.getPathBounds(path);
        if (bounds == null || !bounds.contains(x, y)) return;

        if (SwingUtilities.isRightMouseButton(evt))
        {
            if (popupMenu != null && popupMenu.isVisible())
            {
                popupMenu.setVisible(false);
            }

            // Selecting the node first lets popup actions that read the tree selection act on the
            // node under the pointer.
            this.tree.setSelectionPath(path);

            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
                    .getLastPathComponent();
            Object userObject = node.getUserObject();
            PopupMenuMngr pmm = mainFrame.getPopupMenuMngr();

            // The menu is chosen by the user object's type, and the branches below call show on it
            // directly; a user object of any type not listed in them gets no menu.
            popupMenu = pmm.getPopupMenu(userObject);

            if (userObject instanceof String)
            {
                popupMenu.show(this.tree, x, y);
            }
            else if (userObject instanceof ConnectionInfo)
            {
                // Connect and disconnect are toggled so that only the action that changes the
                // current state is enabled.
                if (((ConnectionInfo) userObject).isConnected())
                {
                    pmm.connectPopupItem.setEnabled(false);
                    pmm.disconnectPopupItem.setEnabled(true);
                }
                else
                {
                    pmm.connectPopupItem.setEnabled(true);
                    pmm.disconnectPopupItem.setEnabled(false);
                }
                if(!popupMenu.isVisible()){
                	popupMenu.show(this.tree, x, y);
                }
            }
            else if(userObject instanceof TableNodeInfo||userObject instanceof ViewNodeInfo
            		||userObject instanceof SequenceNodeInfo||userObject instanceof ProcedureNodeInfo
            		||userObject instanceof FunctionNodeInfo||userObject instanceof IndexNodeInfo
            		||userObject instanceof FullindexNodeInfo ||userObject instanceof TriggerNodeInfo
                    ||userObject instanceof SchemaInfo ||userObject instanceof SchemaNodeInfo ||userObject instanceof PrimaryKeyNodeInfo
                    ||userObject instanceof TableSpaceNodeInfo ||userObject instanceof StorageNodeInfo
                    ||userObject instanceof SynonymNodeInfo||userObject instanceof MviewNodeInfo
                    ||userObject instanceof PackageNodeInfo ||userObject instanceof TypeNodeInfo)
            {
            	popupMenu.show(this.tree, x, y);
            }
            else if(userObject instanceof TableInfo||userObject instanceof ViewInfo
            		||userObject instanceof Sequence||userObject instanceof Procedure
            		||userObject instanceof IndexInfo||userObject instanceof FullIndexInfo
            		||userObject instanceof Trigger||userObject instanceof PrimaryKey
                    ||userObject instanceof SynonymInfo||userObject instanceof MaterializedViewInfo
                    ||userObject instanceof PackageInfo||userObject instanceof TypeInfo)
            { 
            	popupMenu.show(this.tree, x, y);
            }
        }
    }

    public void mouseClicked(MouseEvent evt)
    {
        // Acts on the current selection, not on the clicked point.
        TreePath selectionPath = tree.getSelectionPath();
        if (selectionPath == null) return;
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) selectionPath
                .getLastPathComponent();
        Object userObject = node.getUserObject();

        if (evt.getClickCount() == double_click
                && userObject instanceof ConnectionInfo)
        {
            // Only a connection node without children is connected and filled. A node that already
            // has children, such as the placeholder from an earlier double click, is skipped, so
            // repeated double clicks add no second placeholder.
            if(node.isLeaf()){
            	ConnectionInfo connectionInfo = (ConnectionInfo) userObject;
                if (!connectionInfo.isConnected())
                {
                	mainFrame.connHost(connectionInfo);
                    // 如果连接成功，connectionInfo#isConnected()==true
                    if (!connectionInfo.isConnected())
                    {
                        return;
                    }
                }
                DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(
                        UniverLanguage.getString("ui.main.MigTreeNodeActionListener.loading"));
                DefaultTreeModel model = (DefaultTreeModel) this.tree.getModel();
                // Inserting at node.getChildCount(), which is 0 here because the node is a leaf,
                // makes the placeholder the first child. The category checks below compare the
                // first child's text with the same localized loading string to tell whether real
                // children have arrived.
                model.insertNodeInto(newNode, node, node.getChildCount());
                // 展开连接节点
                tree.expandPath(new TreePath(node.getPath()));
            }
            
        }
        // Runs only when the node has children other than the loading placeholder and the
        // first-click flag is still set. The cast below needs every child's user object to be a
        // TableInfo.
        if(userObject instanceof  TableNodeInfo && node.getChildCount() > 0 &&  !UniverLanguage.getString("ui.main.MigTreeNodeActionListener.loading").equals (node.getFirstChild().toString ()) && firstClickTableNodeInfo)
        {
        	tree.expandPath(new TreePath(node.getPath()));
        	for(int i = 0; i < node.getChildCount(); i++){
        		TableInfo tableInfo = (TableInfo) ((DefaultMutableTreeNode)node.getChildAt(i)).getUserObject();
            	// Example: if the table category lists tables with source names EMP and DEPT, both
            	// map to true, so each of those table nodes can auto-expand once later.
            	map.put(tableInfo.getSourceName(), true);
        	}
        	
        	firstClickTableNodeInfo = false;
        }
        if(userObject instanceof TableInfo && node.getChildCount() > 0 &&  !UniverLanguage.getString("ui.main.MigTreeNodeActionListener.loading").equals (node.getFirstChild().toString ()))
        {
        	String sourTableInfoName = ((TableInfo) userObject).getSourceName();
        	
        	// Defaults to false, so a table whose source name was never recorded is not expanded.
        	Boolean expand = false;
        	
        	if(map != null && map.get(sourTableInfoName) != null)
        	{
        		expand = (Boolean)map.get(sourTableInfoName);
        	}
        	
        	// After one expansion the entry is set to false, so a second click on EMP's node
        	// leaves its expansion to the user.
        	if(expand)
        	{
        		tree.expandPath(new TreePath(node.getPath()));
        		
        		map.put(sourTableInfoName, false);
        	}
        }
        // The remaining category checks follow the table pattern without the map: expand once when
        // real children are present, then clear that category's flag.
        if(userObject instanceof  ViewNodeInfo && node.getChildCount() > 0 &&  !UniverLanguage.getString("ui.main.MigTreeNodeActionListener.loading").equals (node.getFirstChild().toString ()) && firstClickViewNodeInfo)
        {
        	tree.expandPath(new TreePath(node.getPath()));
        	firstClickViewNodeInfo = false;
        }
        if(userObject instanceof  SequenceNodeInfo && node.getChildCount() > 0 &&  !UniverLanguage.getString("ui.main.MigTreeNodeActionListener.loading").equals (node.getFirstChild().toString ()) && firstClickSequenceNodeInfo)
        {
        	tree.expandPath(new TreePath(node.getPath()));
        	firstClickSequenceNodeInfo = false;
        }
        if(userObject instanceof  ProcedureNodeInfo && node.getChildCount() > 0 &&  !UniverLanguage.getString("ui.main.MigTreeNodeActionListener.loading").equals (node.getFirstChild().toString ()) && firstClickProcedureNodeInfo)
        {
        	tree.expandPath(new TreePath(node.getPath()));
        	firstClickProcedureNodeInfo = false;
        }
        if(userObject instanceof  FunctionNodeInfo && node.getChildCount() > 0 &&  !UniverLanguage.getString("ui.main.MigTreeNodeActionListener.loading").equals (node.getFirstChild().toString ()) && firstClickFunctionNodeInfo)
        {
        	tree.expandPath(new TreePath(node.getPath()));
        	firstClickFunctionNodeInfo = false;
        }
        if(userObject instanceof  MviewNodeInfo && node.getChildCount() > 0 &&  !UniverLanguage.getString("ui.main.MigTreeNodeActionListener.loading").equals (node.getFirstChild().toString ()) && firstClickMviewNodeInfo)
        {
            tree.expandPath(new TreePath(node.getPath()));
            firstClickMviewNodeInfo = false;
        }
        if(userObject instanceof  SynonymNodeInfo && node.getChildCount() > 0 &&  !UniverLanguage.getString("ui.main.MigTreeNodeActionListener.loading").equals (node.getFirstChild().toString ()) && firstClickSynonymNodeInfo)
        {
            tree.expandPath(new TreePath(node.getPath()));
            firstClickSynonymNodeInfo = false;
        }
        if(userObject instanceof  PackageNodeInfo && node.getChildCount() > 0 &&  !UniverLanguage.getString("ui.main.MigTreeNodeActionListener.loading").equals (node.getFirstChild().toString ()) && firstClickPackageNodeInfo)
        {
            tree.expandPath(new TreePath(node.getPath()));
            firstClickPackageNodeInfo = false;
        }
        if(userObject instanceof  TypeNodeInfo && node.getChildCount() > 0 &&  !UniverLanguage.getString("ui.main.MigTreeNodeActionListener.loading").equals (node.getFirstChild().toString ()) && firstClickTypeNodeInfo)
        {
            tree.expandPath(new TreePath(node.getPath()));
            firstClickTypeNodeInfo = false;
        }
        
    }
}
