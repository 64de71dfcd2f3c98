/*
 * Builds the navigation tree's right-click menu. The items are created once, each wired to a
 * MigTreeNodeActionListener whose command string matches the item. getPopupMenu then refills one
 * shared JPopupMenu from them according to the type of the clicked node's object. The root node,
 * whose object is a String, gets only add-connection, and connection nodes get connect, disconnect
 * and delete. Schema objects and their folder nodes get the DDL items, and tables also get data
 * export and query. Every type other than String and ConnectionInfo also gets refresh.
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
import com.fenvevo.entity.SynonymInfo;
import com.fenvevo.entity.SynonymNodeInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.TableNodeInfo;
import com.fenvevo.entity.Trigger;
import com.fenvevo.entity.TriggerNodeInfo;
import com.fenvevo.entity.TypeInfo;
import com.fenvevo.entity.TypeNodeInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.entity.ViewNodeInfo;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * <p>
 * Title:迁移数据库左侧树右键弹出菜单设置
 * </p>
 */
public class PopupMenuMngr
{ 
	private MigMainFrame mainframe;
	
	private JTable table;
	
	/**
	 * Shared by every call to getPopupMenu, so a menu returned earlier changes when the menu is
	 * requested again.
	 */
	public JPopupMenu popupMenu;

	/**
	 * The same item instances are reused each time the menu is rebuilt.
	 */
	public JMenuItem connectPopupItem;
	
	public JMenuItem disconnectPopupItem;
	
	public JMenuItem addconnectPopupItem;
	
	public JMenuItem delconnectPopupItem;
	
	// 导出表DDL菜单
	public JMenuItem exportTableDDLItem;
	
	// 展示表DDL菜单
	public JMenuItem showTableDDLItem;
	
	// 导出表数据菜单
	public JMenuItem exportDataItem;
	
	// 查询表数据菜单
	public JMenuItem queryDataItem;
	
	// 刷新
	public JMenuItem refreshPopupItem;
	
	
	public PopupMenuMngr(MigMainFrame mainframe)
	{
		this.mainframe = mainframe;
		// The frame is stored before the items are built, because each listener created in
		// initPopupMenuItem receives it.
		this.initPopupMenuItem();
	}

	/**
	 * Only constructs the items and their listeners; nothing is added to popupMenu until
	 * getPopupMenu runs.
	 */
	private void initPopupMenuItem()
	{
		this.popupMenu = new JPopupMenu();

		this.connectPopupItem = new JMenuItem(UniverLanguage.getString("ui.MigMainFrame.PopupMenu.connect"));
		this.connectPopupItem.addActionListener(new MigTreeNodeActionListener("connect",this.mainframe));
		
		this.delconnectPopupItem = new JMenuItem(UniverLanguage.getString("ui.main.PopupMenuMngr.delconnectPopupItem"));
		this.delconnectPopupItem.addActionListener(new MigTreeNodeActionListener("delconnect",this.mainframe));
		
		this.disconnectPopupItem = new JMenuItem(UniverLanguage.getString("ui.MigMainFrame.PopupMenu.disconnect"));
		this.disconnectPopupItem.addActionListener(new MigTreeNodeActionListener("disconnect",this.mainframe));

		this.addconnectPopupItem = new JMenuItem(UniverLanguage.getString("ui.MigMainFrame.PopupMenu.addconnect"));
		this.addconnectPopupItem.addActionListener(new MigTreeNodeActionListener("addconnect",this.mainframe));
		
		this.exportTableDDLItem = new JMenuItem(UniverLanguage.getString("ui.MigMainFrame.PopupMenu.export.table.ddl"));
		this.exportTableDDLItem.addActionListener(new MigTreeNodeActionListener("exportDDL",this.mainframe));
		
		this.showTableDDLItem = new JMenuItem(UniverLanguage.getString("ui.MigMainFrame.PopupMenu.show.table.ddl"));
		this.showTableDDLItem.addActionListener(new MigTreeNodeActionListener("showDDL",this.mainframe));
			
		this.exportDataItem = new JMenuItem(UniverLanguage.getString("ui.MigMainFrame.PopupMenu.export.table.data"));
		this.exportDataItem.addActionListener(new MigTreeNodeActionListener("exportData",this.mainframe));
		
		this.queryDataItem = new JMenuItem(UniverLanguage.getString("ui.MigMainFrame.PopupMenu.query.table.data"));
		this.queryDataItem.addActionListener(new MigTreeNodeActionListener("queryData",this.mainframe));
		
		this.refreshPopupItem = new JMenuItem(UniverLanguage.getString("ui.MigMainFrame.PopupMenu.refresh"));
		this.refreshPopupItem.addActionListener(new MigTreeNodeActionListener("refresh", this.mainframe));

	}

	public JPopupMenu getPopupMenu(Object type)
	{
		// Clears the previous contents first so that items and separators from the last node do
		// not pile up.
		this.popupMenu.removeAll();
		
		// Branches are tested in order and only the first match adds items. For a TableInfo the
		// result is show DDL, export DDL, a separator, export data, query data and then refresh.
		if (type instanceof String)
		{
			addconnectPopupItem.setEnabled(true);
			popupMenu.add(addconnectPopupItem);
		}
		else if (type instanceof ConnectionInfo)
		{
			connectPopupItem.setEnabled(true);
			this.popupMenu.add(connectPopupItem);
			
			disconnectPopupItem.setEnabled(true);
			this.popupMenu.add(disconnectPopupItem);
			
			delconnectPopupItem.setEnabled(true);
			this.popupMenu.add(delconnectPopupItem);
		}
		else if (type instanceof TableNodeInfo 
				|| type instanceof ViewNodeInfo
				|| type instanceof SequenceNodeInfo
				|| type instanceof ProcedureNodeInfo
				|| type instanceof FunctionNodeInfo
				|| type instanceof IndexNodeInfo
				|| type instanceof FullindexNodeInfo
				|| type instanceof TriggerNodeInfo
				|| type instanceof SchemaInfo
				|| type instanceof SchemaNodeInfo
				|| type instanceof PrimaryKeyNodeInfo
				|| type instanceof SynonymNodeInfo
				|| type instanceof MviewNodeInfo
				|| type instanceof PackageNodeInfo
				|| type instanceof TypeNodeInfo)
		{
			showTableDDLItem.setEnabled(true);
			popupMenu.add(showTableDDLItem);
			
			exportTableDDLItem.setEnabled(true);
			popupMenu.add(exportTableDDLItem);
		}
		else if (type instanceof ViewInfo
				|| type instanceof Sequence
				|| type instanceof Procedure
				|| type instanceof IndexInfo
				|| type instanceof FullIndexInfo
				|| type instanceof Trigger
				|| type instanceof PrimaryKey
				|| type instanceof SynonymInfo
				|| type instanceof MaterializedViewInfo
				|| type instanceof PackageInfo
				|| type instanceof TypeInfo)
		{
			showTableDDLItem.setEnabled(true);
			popupMenu.add(showTableDDLItem);
			
			exportTableDDLItem.setEnabled(true);
			popupMenu.add(exportTableDDLItem);
		}
		else if (type instanceof TableInfo
				|| type instanceof ViewInfo)
		{
			showTableDDLItem.setEnabled(true);
			popupMenu.add(showTableDDLItem);
			
			exportTableDDLItem.setEnabled(true);
			popupMenu.add(exportTableDDLItem);
			
			popupMenu.addSeparator();
			
			exportDataItem.setEnabled(true);
			popupMenu.add(exportDataItem);
			
			queryDataItem.setEnabled(true);
			popupMenu.add(queryDataItem);
		}
		
		// 根节点和连接节点没有刷新菜单
		if (!(type instanceof String) && !(type instanceof ConnectionInfo))
		{
			// Also reached by objects of any unlisted type and by null, which match no branch
			// above, and these get a menu holding only refresh.
			refreshPopupItem.setEnabled(true);
			popupMenu.add(refreshPopupItem);
		}
		return this.popupMenu;
	}

	public void setTable(JTable table)
	{
		this.table = table;
	}

	public JTable getTable()
	{
		return table;
	}

}
