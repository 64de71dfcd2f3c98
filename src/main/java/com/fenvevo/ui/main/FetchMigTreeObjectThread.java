/*
 * Fills and refreshes a Swing navigation tree of database objects from an Acquire metadata source,
 * loading the children of one chosen node per run. A caller picks the node with init, and run
 * branches on that node's user object: connection, schema, schema group, category group (tables,
 * views, sequences, procedures, functions, materialized views, synonyms, packages, types),
 * storage, tablespace group or single table. Metadata is fetched on the thread that calls run. The
 * node edits are queued with SwingUtilities.invokeLater, followed by a TreeUpdateThread that calls
 * updateUI. The static keepon flag gates run: each init sets it, and branches clear it once their
 * updates are queued.
 */
package com.fenvevo.ui.main;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.core.Acquire;
import com.fenvevo.engine.concurrency.ShentongRunnable;
import com.fenvevo.entity.ConnectionInfo;
import com.fenvevo.entity.FullIndexInfo;
import com.fenvevo.entity.FullindexNodeInfo;
import com.fenvevo.entity.FunctionInfo;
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
import com.fenvevo.entity.TableSpace;
import com.fenvevo.entity.TableSpaceNodeInfo;
import com.fenvevo.entity.Trigger;
import com.fenvevo.entity.TriggerNodeInfo;
import com.fenvevo.entity.TypeInfo;
import com.fenvevo.entity.TypeNodeInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.entity.ViewNodeInfo;
import com.fenvevo.reverse.acquire.OscarMetaDataAcquire;
import com.fenvevo.ui.main.dialog.SplashBufferDialog;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;

import java.sql.SQLException;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Runs as a ShentongRunnable built with a name and a type; one of the init overloads must be
 * called before each run, because run returns at once while keepon is false.
 */
public class FetchMigTreeObjectThread extends ShentongRunnable {

	/**
	 * Tree that TreeUpdateThread refreshes once the queued node edits have been applied on the
	 * event thread.
	 */
	JTree tree;

	/**
	 * Node whose children run replaces; its user object selects the branch, and for category and
	 * schema-group nodes the parent's user object must be a SchemaInfo or ConnectionInfo
	 * respectively, or the casts in run throw ClassCastException.
	 */
	DefaultMutableTreeNode currentNode;

	/**
	 * Metadata source for every fetch in run; when it is an OscarMetaDataAcquire, table indexes
	 * come from its retrieveAutobuiltIndexes instead of fetchIndexInfos.
	 */
	public Acquire acquire;

	/**
	 * Set only by the first init overload.
	 */
	SplashBufferDialog bufferWindow;

	/**
	 * Parent for load-failure error dialogs and passed to every TreeUpdateThread; only the second
	 * init overload assigns it, so after the other overloads it keeps whatever this instance last
	 * held, which is null if never set.
	 */
	MigMainFrame migMainFrame;

	/**
	 * Static, so one flag is shared by all instances: init on any instance re-arms every instance,
	 * and a branch clearing it makes any instance's next run a no-op until some init is called
	 * again.
	 */
	public static boolean keepon;

	/**
	 * Refresh task most recently queued by run; each branch overwrites it with a new
	 * TreeUpdateThread.
	 */
	TreeUpdateThread updateThread;

	/**
	 * Passes name and type straight to ShentongRunnable; the tree, node and source stay unset
	 * until an init overload is called.
	 */
	public FetchMigTreeObjectThread(String name, int type) {
		super(name, type);
	}

	/**
	 * Binds the tree, node and source, stores the splash dialog and re-arms keepon so the next run
	 * proceeds; migMainFrame is left as it was.
	 */
	public void init(JTree tree, DefaultMutableTreeNode currentNode, Acquire acquire, SplashBufferDialog bufferWindow) {
		this.tree = tree;
		this.currentNode = currentNode;
		this.acquire = acquire;
		this.bufferWindow = bufferWindow;
		keepon = true;
	}

	/**
	 * Like the other overloads, but also records the frame used as parent of error dialogs and
	 * handed to each TreeUpdateThread.
	 */
	public void init(JTree tree, DefaultMutableTreeNode currentNode, Acquire acquire, MigMainFrame migMainFrame) {
		this.tree = tree;
		this.currentNode = currentNode;
		this.acquire = acquire;
		keepon = true;
		this.migMainFrame = migMainFrame;
	}

	/**
	 * Minimal setup with tree, node and source only; keepon is set true so the next run is not
	 * skipped.
	 */
	public void init(JTree tree, DefaultMutableTreeNode currentNode, Acquire acquire) {
		this.tree = tree;
		this.currentNode = currentNode;
		this.acquire = acquire;
		keepon = true;
	}

	public void retrieveAutobuiltIndexes() {
	}

	/**
	 * Fills or refreshes the children of currentNode according to the type of its user object.
	 * The objects are read on the calling thread and the tree nodes are changed on the event
	 * thread, which then repaints. Each branch clears the old children before adding new ones, so
	 * running it again replaces content rather than duplicating it.
	 */
	public void run() {
		Object obj;
		// Skips the whole load when no init has re-armed the shared flag since the last branch
		// finished queuing its work.
		if (!keepon) {
			return;
		}
		// The runtime type of this object picks one branch below; an object matching none of them
		// leaves the tree and keepon untouched.
		obj = currentNode.getUserObject();
		DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
		// Connection node: builds a schema group with one child per schema plus a storage group
		// holding a tablespace group.
		if (obj instanceof ConnectionInfo) {
			List<SchemaInfo> list = acquire.fetchSchemaInfos((ConnectionInfo) obj);
			// A null schema list returns here, so no children change, no refresh is queued and
			// keepon stays true.
			if (list == null) {
				return;
			}
			// These group nodes are created on the calling thread but are attached to the
			// displayed tree only inside the invokeLater task below.
			SchemaNodeInfo info = new SchemaNodeInfo();
			info.setCount(list.size());
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(info);
			obj = new StorageNodeInfo();
			DefaultMutableTreeNode storageNode = new DefaultMutableTreeNode(obj);
			List<TableSpace> tbsList = null;
			try {
				tbsList = acquire.fetchTableSpace();
			} catch (SQLException e) {
				DefaultMutableTreeNode dmtn = new DefaultMutableTreeNode(
						UniverLanguage.getString("ui.main.FetchMigTreeObjectThread.loadfail"));
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						currentNode.removeAllChildren();
						currentNode.add(dmtn);
					}
				});
				updateThread = new TreeUpdateThread(tree, new TreePath(currentNode.getPath()), currentNode,
						migMainFrame);
				SwingUtilities.invokeLater(updateThread);
				keepon = false;
				DefaultInfoDialog.showErrorDialog(migMainFrame, e.getMessage());
				return;
			}
			TableSpaceNodeInfo tableSpaceNodeInfo = new TableSpaceNodeInfo();
			// With a null tablespace list the group is still added, empty and without a setCount
			// call.
			if (tbsList != null) {
				tableSpaceNodeInfo.setCount(tbsList.size());
			}
			DefaultMutableTreeNode tableSpaceNode = new DefaultMutableTreeNode(tableSpaceNodeInfo);
			if (tbsList != null) {
				for (int i = 0; i < tbsList.size(); i++) {
					TableSpace tableSpace = tbsList.get(i);
					tableSpaceNode.add(new DefaultMutableTreeNode(tableSpace));
				}
			}
			// Queued before the refresh task, and invokeLater runs tasks in submission order, so
			// on the event thread the new children are in place before updateUI runs.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					currentNode.removeAllChildren();
					currentNode.add(node);
					// Each schema gets nine category children in a fixed order: tables 0, views 1,
					// sequences 2, procedures 3, functions 4, materialized views 5, synonyms 6,
					// packages 7, types 8. The SchemaInfo branch reads them back by these indices,
					// so both layouts must change together.
					for (int i = 0; i < list.size(); i++) {
						SchemaInfo si = list.get(i);
						DefaultMutableTreeNode schemaNode = new DefaultMutableTreeNode(si);
						TableNodeInfo tbni = new TableNodeInfo();
						DefaultMutableTreeNode userTablesNode = new DefaultMutableTreeNode(tbni);
						// Each category holds one localized loading node, which keeps it from
						// being a leaf so it shows an expand handle until a run on that category
						// removes all its children.
						userTablesNode.add(new DefaultMutableTreeNode(UniverLanguage.getString("ui.main.FetchMigTreeObjectThread.loading")));
						schemaNode.add(userTablesNode);
						ViewNodeInfo vni = new ViewNodeInfo();
						DefaultMutableTreeNode viewsNode = new DefaultMutableTreeNode(vni);
						viewsNode.add(new DefaultMutableTreeNode(UniverLanguage.getString("ui.main.FetchMigTreeObjectThread.loading")));
						schemaNode.add(viewsNode);
						SequenceNodeInfo sni = new SequenceNodeInfo();
						DefaultMutableTreeNode sequencesNode = new DefaultMutableTreeNode(sni);
						sequencesNode.add(new DefaultMutableTreeNode(UniverLanguage.getString("ui.main.FetchMigTreeObjectThread.loading")));
						schemaNode.add(sequencesNode);
						ProcedureNodeInfo pni = new ProcedureNodeInfo();
						// count is never changed, so functions, materialized views, synonyms,
						// packages and types start with a count of 0, while tables, views,
						// sequences and procedures get no setCount call here.
						int count = 0;
						DefaultMutableTreeNode proceduresNode = new DefaultMutableTreeNode(pni);
						proceduresNode.add(new DefaultMutableTreeNode(UniverLanguage.getString("ui.main.FetchMigTreeObjectThread.loading")));
						schemaNode.add(proceduresNode);
						FunctionNodeInfo fni = new FunctionNodeInfo();
						fni.setCount(count);
						DefaultMutableTreeNode functionsNode = new DefaultMutableTreeNode(fni);
						functionsNode.add(new DefaultMutableTreeNode(UniverLanguage.getString("ui.main.FetchMigTreeObjectThread.loading")));
						schemaNode.add(functionsNode);
						MviewNodeInfo mni = new MviewNodeInfo();
						mni.setCount(count);
						DefaultMutableTreeNode mviewsNode = new DefaultMutableTreeNode(mni);
						mviewsNode.add(new DefaultMutableTreeNode(UniverLanguage.getString("ui.main.FetchMigTreeObjectThread.loading")));
						schemaNode.add(mviewsNode);
						SynonymNodeInfo snni = new SynonymNodeInfo();
						snni.setCount(count);
						DefaultMutableTreeNode synonymsNode = new DefaultMutableTreeNode(snni);
						synonymsNode.add(new DefaultMutableTreeNode(UniverLanguage.getString("ui.main.FetchMigTreeObjectThread.loading")));
						schemaNode.add(synonymsNode);
						PackageNodeInfo pnni = new PackageNodeInfo();
						pnni.setCount(count);
						DefaultMutableTreeNode packagesNode = new DefaultMutableTreeNode(pnni);
						packagesNode.add(new DefaultMutableTreeNode(UniverLanguage.getString("ui.main.FetchMigTreeObjectThread.loading")));
						schemaNode.add(packagesNode);
						TypeNodeInfo tnni = new TypeNodeInfo();
						tnni.setCount(count);
						DefaultMutableTreeNode typeNode = new DefaultMutableTreeNode(tnni);
						typeNode.add(new DefaultMutableTreeNode(UniverLanguage.getString("ui.main.FetchMigTreeObjectThread.loading")));
						schemaNode.add(typeNode);
						node.add(schemaNode);
					}
					// Storage is added after the schema group, so the connection ends with exactly
					// two children: schemas at index 0 and storage at index 1.
					currentNode.add(storageNode);
					storageNode.add(tableSpaceNode);
				}
			});
			// The path is taken now on the calling thread, while the node edits queued above are
			// still pending on the event queue.
			updateThread = new TreeUpdateThread(tree, new TreePath(currentNode.getPath()), currentNode, migMainFrame);
			SwingUtilities.invokeLater(updateThread);
			// Clearing keepon makes a repeated run on this setup a no-op until init is called
			// again.
			keepon = false;
		} else if (obj instanceof TableNodeInfo) {
			// Tables group: its parent must be a schema node, whose SchemaInfo drives the fetch on
			// this thread; the children are replaced later on the event thread.
			TableNodeInfo info = (TableNodeInfo) obj;
			SchemaInfo pi = (SchemaInfo)((DefaultMutableTreeNode) currentNode.getParent()).getUserObject();
			List<TableInfo> list = acquire.fetchTableInfos(pi);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					currentNode.removeAllChildren();
					// A null list empties the group and sets its count to 0.
					if (list == null) {
						info.setCount(0);
					} else {
						info.setCount(list.size());
						for (int i = 0; i < list.size(); i++) {
							TableInfo ti = list.get(i);
							DefaultMutableTreeNode table = new DefaultMutableTreeNode(ti);
							currentNode.add(table);
							// Each table gets a loading placeholder so it can be expanded; a run
							// on that table node (the TableInfo branch) removes it and adds the
							// table's real groups.
							table.add(new DefaultMutableTreeNode(UniverLanguage.getString("ui.main.FetchMigTreeObjectThread.loading")));
						}
					}
				}
			});
			updateThread = new TreeUpdateThread(tree, new TreePath(currentNode.getPath()), currentNode, migMainFrame);
			SwingUtilities.invokeLater(updateThread);
			keepon = false;
		} else if (obj instanceof TableInfo) {
			// Single table: all four fetches (indexes, full-text indexes, triggers, primary key)
			// finish on this thread before any tree change, then the table gets four groups in
			// order: indexes, primary key, full indexes, triggers.
			TableInfo tableInfo = (TableInfo) obj;
			List<IndexInfo> list;
			// Oscar sources list indexes through retrieveAutobuiltIndexes; every other Acquire
			// uses fetchIndexInfos.
			if (acquire instanceof OscarMetaDataAcquire) {
				list = ((OscarMetaDataAcquire) acquire).retrieveAutobuiltIndexes(tableInfo);
			} else {
				list = acquire.fetchIndexInfos(tableInfo);
			}
			List<FullIndexInfo> fullIndexInfos = acquire.fetchFullIndexInfos(tableInfo);
			// Triggers are looked up with the table's own schema, not the tree parent.
			List<Trigger> triggers = acquire.fetchTriggersInfo(tableInfo.getSchemaInfo(), tableInfo);
			PrimaryKey pkInfo = acquire.fetchPrimaryKey(tableInfo);
			IndexNodeInfo info = new IndexNodeInfo();
			// The index count is set before queuing; with a null list the group gets no children
			// and no setCount call.
			if (list != null) {
				info.setCount(list.size());
			}
			DefaultMutableTreeNode array = new DefaultMutableTreeNode(info);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					currentNode.removeAllChildren();
					currentNode.add(array);
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							IndexInfo ii = list.get(i);
							array.add(new DefaultMutableTreeNode(ii));
						}
					}
					Object obj = new PrimaryKeyNodeInfo();
					DefaultMutableTreeNode PrimaryKeyNode = new DefaultMutableTreeNode(obj);
					// The primary-key group holds at most one child; its count becomes 1 when a
					// key was found, otherwise the group stays empty with no setCount call.
					if (pkInfo != null) {
						((PrimaryKeyNodeInfo) obj).setCount(1);
						PrimaryKeyNode.add(new DefaultMutableTreeNode(pkInfo));
					}
					currentNode.add(PrimaryKeyNode);
					FullindexNodeInfo fullIndexNodeInfo = new FullindexNodeInfo();
					if (fullIndexInfos != null) {
						fullIndexNodeInfo.setCount(fullIndexInfos.size());
					}
					DefaultMutableTreeNode fullIndexs = new DefaultMutableTreeNode(fullIndexNodeInfo);
					currentNode.add(fullIndexs);
					if (fullIndexInfos != null) {
						for (int i = 0; i < fullIndexInfos.size(); i++) {
							FullIndexInfo ii = fullIndexInfos.get(i);
							fullIndexs.add(new DefaultMutableTreeNode(ii));
						}
					}
					TriggerNodeInfo triggerNodeInfo = new TriggerNodeInfo();
					if (triggers != null) {
						triggerNodeInfo.setCount(triggers.size());
					}
					DefaultMutableTreeNode triggerNodes = new DefaultMutableTreeNode(triggerNodeInfo);
					currentNode.add(triggerNodes);
					if (triggers != null) {
						for (int i = 0; i < triggers.size(); i++) {
							Trigger trigger = triggers.get(i);
							triggerNodes.add(new DefaultMutableTreeNode(trigger));
						}
					}
				}
			});
			updateThread = new TreeUpdateThread(tree, new TreePath(currentNode.getPath()), currentNode, migMainFrame);
			SwingUtilities.invokeLater(updateThread);
			keepon = false;
		} else if (obj instanceof ViewNodeInfo) {
			// Views and the category groups that follow share one pattern: read the parent's
			// SchemaInfo, fetch on this thread, then replace the children on the event thread.
			ViewNodeInfo info = (ViewNodeInfo) obj;
			SchemaInfo pi = (SchemaInfo)((DefaultMutableTreeNode) currentNode.getParent()).getUserObject();
			List<ViewInfo> list = acquire.fetchViewInfos(pi);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					currentNode.removeAllChildren();
					if (list != null) {
						info.setCount(list.size());
						for (int i = 0; i < list.size(); i++) {
							ViewInfo ti = list.get(i);
							DefaultMutableTreeNode table = new DefaultMutableTreeNode(ti);
							currentNode.add(table);
						}
					}
				}
			});
			updateThread = new TreeUpdateThread(tree, new TreePath(currentNode.getPath()), currentNode, migMainFrame);
			SwingUtilities.invokeLater(updateThread);
			keepon = false;
		} else if (obj instanceof SequenceNodeInfo) {
			SequenceNodeInfo info = (SequenceNodeInfo) obj;
			SchemaInfo pi = (SchemaInfo)((DefaultMutableTreeNode) currentNode.getParent()).getUserObject();
			// Sequences are listed under the group with no placeholder, so they appear as leaves.
			List<Sequence> list = acquire.fetchSequences(pi);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					currentNode.removeAllChildren();
					if (list != null) {
						info.setCount(list.size());
						for (int i = 0; i < list.size(); i++) {
							Sequence seq = list.get(i);
							DefaultMutableTreeNode table = new DefaultMutableTreeNode(seq);
							currentNode.add(table);
						}
					}
				}
			});
			updateThread = new TreeUpdateThread(tree, new TreePath(currentNode.getPath()), currentNode, migMainFrame);
			SwingUtilities.invokeLater(updateThread);
			keepon = false;
		} else if (obj instanceof ProcedureNodeInfo) {
			ProcedureNodeInfo info = (ProcedureNodeInfo) obj;
			SchemaInfo pi = (SchemaInfo)((DefaultMutableTreeNode) currentNode.getParent()).getUserObject();
			// The procedure fetch returns functions as well; they are filtered out on the event
			// thread below.
			List<Procedure> list = acquire.fetchProcedures(pi);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					currentNode.removeAllChildren();
					int count = 0;
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							Procedure procedure = list.get(i);
							DefaultMutableTreeNode proNode = new DefaultMutableTreeNode(procedure);
							// Only entries whose isFunc is false are added and counted; for
							// example 5 rows of which 2 are functions give 3 children and a count
							// of 3.
							if (!procedure.isFunc()) {
								count++;
								currentNode.add(proNode);
							}
						}
						info.setCount(count);
					}
				}
			});
			updateThread = new TreeUpdateThread(tree, new TreePath(currentNode.getPath()), currentNode, migMainFrame);
			SwingUtilities.invokeLater(updateThread);
			keepon = false;
		} else if (obj instanceof FunctionNodeInfo) {
			FunctionNodeInfo info = (FunctionNodeInfo) obj;
			SchemaInfo schemaInfo = (SchemaInfo)((DefaultMutableTreeNode) currentNode.getParent()).getUserObject();
			// Functions come from their own fetchFunctionInfo call rather than from the procedure
			// list.
			List<FunctionInfo> list = acquire.fetchFunctionInfo(schemaInfo);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					currentNode.removeAllChildren();
					int count = 0;
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							FunctionInfo procedure = list.get(i);
							DefaultMutableTreeNode proNode = new DefaultMutableTreeNode(procedure);
							currentNode.add(proNode);
							// Every function is added, so count ends equal to list.size().
							count++;
						}
						info.setCount(count);
					}
				}
			});
			updateThread = new TreeUpdateThread(tree, new TreePath(currentNode.getPath()), currentNode, migMainFrame);
			SwingUtilities.invokeLater(updateThread);
			keepon = false;
		} else if (obj instanceof StorageNodeInfo) {
			// Storage group: the old children are cleared by a task queued before the fetch, so
			// the group is emptied whether or not the fetch then succeeds.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					currentNode.removeAllChildren();
				}
			});
			List<TableSpace> list = null;
			try {
				list = acquire.fetchTableSpace();
			} catch (SQLException e1) {
				DefaultMutableTreeNode dmtn = new DefaultMutableTreeNode(
						UniverLanguage.getString("ui.main.FetchMigTreeObjectThread.loadfail"));
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						currentNode.removeAllChildren();
						currentNode.add(dmtn);
					}
				});
				updateThread = new TreeUpdateThread(tree, new TreePath(currentNode.getPath()), currentNode,
						migMainFrame);
				SwingUtilities.invokeLater(updateThread);
				keepon = false;
				DefaultInfoDialog.showErrorDialog(migMainFrame, e1.getMessage());
				return;
			}
			TableSpaceNodeInfo tableSpaceNodeInfo = new TableSpaceNodeInfo();
			if (list != null) {
				tableSpaceNodeInfo.setCount(list.size());
			}
			// The tablespace group is built complete on this thread and attached in one step;
			// queued after the clearing task, it becomes the storage node's only child.
			DefaultMutableTreeNode tableSpaceNode = new DefaultMutableTreeNode(tableSpaceNodeInfo);
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					TableSpace tableSpace = list.get(i);
					tableSpaceNode.add(new DefaultMutableTreeNode(tableSpace));
				}
			}
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					currentNode.add(tableSpaceNode);
				}
			});
			updateThread = new TreeUpdateThread(tree, new TreePath(currentNode.getPath()), currentNode, migMainFrame);
			SwingUtilities.invokeLater(updateThread);
			keepon = false;
		} else if (obj instanceof TableSpaceNodeInfo) {
			// Tablespace group: unlike storage, the tablespaces are added straight under this
			// node, and the count is set on the event thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					currentNode.removeAllChildren();
				}
			});
			TableSpaceNodeInfo info = (TableSpaceNodeInfo) obj;
			List<TableSpace> list;
			try {
				list = acquire.fetchTableSpace();
			} catch (SQLException e1) {
				DefaultMutableTreeNode dmtn = new DefaultMutableTreeNode(
						UniverLanguage.getString("ui.main.FetchMigTreeObjectThread.loadfail"));
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						currentNode.removeAllChildren();
						currentNode.add(dmtn);
					}
				});
				updateThread = new TreeUpdateThread(tree, new TreePath(currentNode.getPath()), currentNode,
						migMainFrame);
				SwingUtilities.invokeLater(updateThread);
				keepon = false;
				DefaultInfoDialog.showErrorDialog(migMainFrame, e1.getMessage());
				return;
			}
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							TableSpace tableSpace = list.get(i);
							DefaultMutableTreeNode tableSpaceNode = new DefaultMutableTreeNode(tableSpace);
							currentNode.add(tableSpaceNode);
						}
						// The count equals the number of tablespaces added, or 0 when the list is
						// null.
						info.setCount(list.size());
					} else {
						info.setCount(0);
					}
				}
			});
			updateThread = new TreeUpdateThread(tree, new TreePath(currentNode.getPath()), currentNode, migMainFrame);
			SwingUtilities.invokeLater(updateThread);
			keepon = false;
		} else if (obj instanceof MviewNodeInfo) {
			// Materialized views, synonyms, packages and types follow the view pattern, except
			// that the refresh is queued from within the event-thread task.
			MviewNodeInfo info = (MviewNodeInfo) obj;
			SchemaInfo pi = (SchemaInfo)((DefaultMutableTreeNode) currentNode.getParent()).getUserObject();
			List<MaterializedViewInfo> list = acquire.fetchMaterializedView(pi);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					currentNode.removeAllChildren();
					if (list != null) {
						info.setCount(list.size());
						for (int i = 0; i < list.size(); i++) {
							MaterializedViewInfo mvi = list.get(i);
							DefaultMutableTreeNode node = new DefaultMutableTreeNode(mvi);
							currentNode.add(node);
						}
						// Queued from the event thread after the edits in this task, so updateUI
						// still runs after them.
						updateThread = new TreeUpdateThread(tree, new TreePath(currentNode.getPath()), currentNode,
								migMainFrame);
						SwingUtilities.invokeLater(updateThread);
						keepon = false;
					}
				}
			});
		} else if (obj instanceof SynonymNodeInfo) {
			SynonymNodeInfo info = (SynonymNodeInfo) obj;
			SchemaInfo pi = (SchemaInfo)((DefaultMutableTreeNode) currentNode.getParent()).getUserObject();
			List<SynonymInfo> list = acquire.fetchSynonymInfo(pi);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					currentNode.removeAllChildren();
					if (list != null) {
						info.setCount(list.size());
						for (int i = 0; i < list.size(); i++) {
							SynonymInfo mvi = list.get(i);
							DefaultMutableTreeNode node = new DefaultMutableTreeNode(mvi);
							currentNode.add(node);
						}
						updateThread = new TreeUpdateThread(tree, new TreePath(currentNode.getPath()), currentNode,
								migMainFrame);
						SwingUtilities.invokeLater(updateThread);
						keepon = false;
					}
				}
			});
		} else if (obj instanceof PackageNodeInfo) {
			PackageNodeInfo info = (PackageNodeInfo) obj;
			SchemaInfo pi = (SchemaInfo)((DefaultMutableTreeNode) currentNode.getParent()).getUserObject();
			List<PackageInfo> list = acquire.fetchPackageInfos(pi);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					currentNode.removeAllChildren();
					if (list != null) {
						info.setCount(list.size());
						for (int i = 0; i < list.size(); i++) {
							PackageInfo result = list.get(i);
							DefaultMutableTreeNode node = new DefaultMutableTreeNode(result);
							currentNode.add(node);
						}
						updateThread = new TreeUpdateThread(tree, new TreePath(currentNode.getPath()), currentNode,
								migMainFrame);
						SwingUtilities.invokeLater(updateThread);
						keepon = false;
					}
				}
			});
		} else if (obj instanceof TypeNodeInfo) {
			TypeNodeInfo info = (TypeNodeInfo) obj;
			SchemaInfo schemaInfo = (SchemaInfo)((DefaultMutableTreeNode) currentNode.getParent())
					.getUserObject();
			List<TypeInfo> list = acquire.fetchTypeInfos(schemaInfo);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					currentNode.removeAllChildren();
					if (list != null) {
						info.setCount(list.size());
						for (int i = 0; i < list.size(); i++) {
							TypeInfo ti = list.get(i);
							DefaultMutableTreeNode typeNode = new DefaultMutableTreeNode(ti);
							currentNode.add(typeNode);
						}
						updateThread = new TreeUpdateThread(tree, new TreePath(currentNode.getPath()), currentNode,
								migMainFrame);
						SwingUtilities.invokeLater(updateThread);
						keepon = false;
					}
				}
			});
		} else if (obj instanceof SchemaInfo) {
			// Schema node refresh: it keeps the nine existing category nodes and refills each in
			// place, alternating a fetch on this thread with a queued update for that category.
			SchemaInfo pi = (SchemaInfo) obj;
			List<TableInfo> list_table = acquire.fetchTableInfos(pi);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// 获取tables节点
					DefaultMutableTreeNode refreshNode_table = (DefaultMutableTreeNode) currentNode.getChildAt(0);
					// 清空表节点
					refreshNode_table.removeAllChildren();
					// The cast assumes child 0 is still the tables group built by the connection
					// or schema-group branch; any other layout throws ClassCastException on the
					// event thread.
					TableNodeInfo table = (TableNodeInfo) refreshNode_table.getUserObject();
					if (list_table != null) {
						table.setCount(list_table.size());
						for (int i = 0; i < list_table.size(); i++) {
							TableInfo ti = list_table.get(i);
							DefaultMutableTreeNode node = new DefaultMutableTreeNode(ti);
							refreshNode_table.add(node);
							// Tables again get a loading placeholder, so each can be expanded into
							// its own groups later.
							node.add(new DefaultMutableTreeNode(UniverLanguage.getString("ui.main.FetchMigTreeObjectThread.loading")));
						}
					}
				}
			});

			List<ViewInfo> list_view = acquire.fetchViewInfos(pi);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// Child indices 1 to 8 must match the order in which the schema's categories
					// were built.
					DefaultMutableTreeNode refreshNode_view = (DefaultMutableTreeNode) currentNode.getChildAt(1);
					refreshNode_view.removeAllChildren();
					ViewNodeInfo view = (ViewNodeInfo) refreshNode_view.getUserObject();
					if (list_view != null) {
						view.setCount(list_view.size());
						for (int i = 0; i < list_view.size(); i++) {
							ViewInfo vi = list_view.get(i);
							DefaultMutableTreeNode node = new DefaultMutableTreeNode(vi);
							refreshNode_view.add(node);
						}
					}
				}
			});

			List<Sequence> list_sequence = acquire.fetchSequences(pi);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					DefaultMutableTreeNode refreshNode_Sequence = (DefaultMutableTreeNode) currentNode.getChildAt(2);
					refreshNode_Sequence.removeAllChildren();
					SequenceNodeInfo sequence = (SequenceNodeInfo) refreshNode_Sequence.getUserObject();
					if (list_sequence != null) {
						sequence.setCount(list_sequence.size());
						for (int i = 0; i < list_sequence.size(); i++) {
							Sequence result = list_sequence.get(i);
							DefaultMutableTreeNode node = new DefaultMutableTreeNode(result);
							refreshNode_Sequence.add(node);
						}
					}
				}
			});

			// As in the procedures group, the fetched list includes functions that are skipped
			// below.
			List<Procedure> list_Procedure = acquire.fetchProcedures(pi);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					DefaultMutableTreeNode refreshNode_Procedure = (DefaultMutableTreeNode) currentNode.getChildAt(3);
					refreshNode_Procedure.removeAllChildren();
					ProcedureNodeInfo procedure = (ProcedureNodeInfo) refreshNode_Procedure.getUserObject();
					int count1 = 0;
					if (list_Procedure != null) {
						for (int i = 0; i < list_Procedure.size(); i++) {
							Procedure result = list_Procedure.get(i);
							DefaultMutableTreeNode node = new DefaultMutableTreeNode(result);
							// count1 counts only entries whose isFunc is false, matching the
							// procedure-group branch.
							if (!result.isFunc()) {
								count1++;
								refreshNode_Procedure.add(node);
							}
						}
						procedure.setCount(count1);
					}
				}
			});

			List<FunctionInfo> functionInfos = acquire.fetchFunctionInfo(pi);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					DefaultMutableTreeNode refreshNode_Function = (DefaultMutableTreeNode) currentNode.getChildAt(4);
					refreshNode_Function.removeAllChildren();
					FunctionNodeInfo fniInfo = (FunctionNodeInfo) refreshNode_Function.getUserObject();
					int count2 = 0;
					if (functionInfos != null) {
						for (int i = 0; i < functionInfos.size(); i++) {
							FunctionInfo result = functionInfos.get(i);
							DefaultMutableTreeNode node = new DefaultMutableTreeNode(result);
							refreshNode_Function.add(node);
							count2++;
						}
						// count2 equals the number of functions added, since none are filtered.
						fniInfo.setCount(count2);
					}
				}
			});

			List<MaterializedViewInfo> mviewInfos = acquire.fetchMaterializedView(pi);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					DefaultMutableTreeNode refreshNode_MVIEW = (DefaultMutableTreeNode) currentNode.getChildAt(5);
					refreshNode_MVIEW.removeAllChildren();
					MviewNodeInfo mviewNodeInfo = (MviewNodeInfo) refreshNode_MVIEW.getUserObject();
					if (mviewInfos != null) {
						mviewNodeInfo.setCount(mviewInfos.size());
						for (int i = 0; i < mviewInfos.size(); i++) {
							MaterializedViewInfo result = mviewInfos.get(i);
							DefaultMutableTreeNode node = new DefaultMutableTreeNode(result);
							refreshNode_MVIEW.add(node);
						}
					}
				}
			});

			List<SynonymInfo> synonymInfos = acquire.fetchSynonymInfo(pi);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					DefaultMutableTreeNode refreshNode_SYNONYM = (DefaultMutableTreeNode) currentNode.getChildAt(6);
					refreshNode_SYNONYM.removeAllChildren();
					SynonymNodeInfo synonymNodeInfo = (SynonymNodeInfo) refreshNode_SYNONYM.getUserObject();
					if (synonymInfos != null) {
						synonymNodeInfo.setCount(synonymInfos.size());
						for (int i = 0; i < synonymInfos.size(); i++) {
							SynonymInfo result = synonymInfos.get(i);
							DefaultMutableTreeNode node = new DefaultMutableTreeNode(result);
							refreshNode_SYNONYM.add(node);
						}
					}
				}
			});

			List<PackageInfo> list_package = acquire.fetchPackageInfos(pi);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					DefaultMutableTreeNode refreshNode_package = (DefaultMutableTreeNode) currentNode.getChildAt(7);
					refreshNode_package.removeAllChildren();
					PackageNodeInfo packageNodeInfo = (PackageNodeInfo) refreshNode_package.getUserObject();
					// The package group is the only one here that also checks its user object for
					// null before filling.
					if (packageNodeInfo != null && list_package != null) {
						packageNodeInfo.setCount(list_package.size());
						for (int i = 0; i < list_package.size(); i++) {
							PackageInfo result = list_package.get(i);
							DefaultMutableTreeNode node = new DefaultMutableTreeNode(result);
							refreshNode_package.add(node);
						}
					}
				}
			});
			List<TypeInfo> typeInfos = acquire.fetchTypeInfos(pi);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					DefaultMutableTreeNode refreshNode_TYPE = (DefaultMutableTreeNode) currentNode.getChildAt(8);
					refreshNode_TYPE.removeAllChildren();
					TypeNodeInfo typeNodeInfo = (TypeNodeInfo) refreshNode_TYPE.getUserObject();
					if (typeInfos != null) {
						typeNodeInfo.setCount(typeInfos.size());
						for (int i = 0; i < typeInfos.size(); i++) {
							TypeInfo result = typeInfos.get(i);
							DefaultMutableTreeNode node = new DefaultMutableTreeNode(result);
							refreshNode_TYPE.add(node);
						}
					}
				}
			});
			// Queued after all nine category tasks, so updateUI runs once every group has been
			// refilled.
			updateThread = new TreeUpdateThread(tree, new TreePath(currentNode.getPath()), currentNode,
					migMainFrame);
			SwingUtilities.invokeLater(updateThread);
			keepon = false;
		} else if (obj instanceof SchemaNodeInfo) {
			// Schemas group: its parent must hold the ConnectionInfo; the schemas are refetched
			// and each is rebuilt with the same nine placeholder categories as in the connection
			// branch, leaving the storage sibling untouched.
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) currentNode.getParent();
			ConnectionInfo ci = (ConnectionInfo) parent.getUserObject();
			List<SchemaInfo> list = acquire.fetchSchemaInfos(ci);
			// A null list returns with no change, leaving keepon true and queuing no refresh.
			if (list == null) {
				return;
			}
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					currentNode.removeAllChildren();
					((SchemaNodeInfo) currentNode.getUserObject()).setCount(list.size());
					// The group's count has been set to the list size, e.g. 3 schemas give a count
					// of 3 and three schema children.
					for (int i = 0; i < list.size(); i++) {
						SchemaInfo si = list.get(i);
						DefaultMutableTreeNode schemaNode = new DefaultMutableTreeNode(si);

						TableNodeInfo tableNodeInfo = new TableNodeInfo();
						DefaultMutableTreeNode userTablesNode = new DefaultMutableTreeNode(tableNodeInfo);
						userTablesNode.add(new DefaultMutableTreeNode(UniverLanguage.getString("ui.main.FetchMigTreeObjectThread.loading")));
						schemaNode.add(userTablesNode);

						ViewNodeInfo viewNodeInfo = new ViewNodeInfo();
						DefaultMutableTreeNode viewsNode = new DefaultMutableTreeNode(viewNodeInfo);
						viewsNode.add(new DefaultMutableTreeNode(UniverLanguage.getString("ui.main.FetchMigTreeObjectThread.loading")));
						schemaNode.add(viewsNode);

						SequenceNodeInfo sni = new SequenceNodeInfo();
						DefaultMutableTreeNode sequencesNode = new DefaultMutableTreeNode(sni);
						sequencesNode.add(new DefaultMutableTreeNode(UniverLanguage.getString("ui.main.FetchMigTreeObjectThread.loading")));
						schemaNode.add(sequencesNode);

						ProcedureNodeInfo pni = new ProcedureNodeInfo();
						// As in the connection branch, count stays 0, so five categories start at
						// 0 and tables, views, sequences and procedures get no count.
						int count = 0;
						DefaultMutableTreeNode proceduresNode = new DefaultMutableTreeNode(pni);
						proceduresNode.add(new DefaultMutableTreeNode(UniverLanguage.getString("ui.main.FetchMigTreeObjectThread.loading")));
						schemaNode.add(proceduresNode);

						FunctionNodeInfo fni = new FunctionNodeInfo();
						fni.setCount(count);
						DefaultMutableTreeNode functionsNode = new DefaultMutableTreeNode(fni);
						functionsNode.add(new DefaultMutableTreeNode(UniverLanguage.getString("ui.main.FetchMigTreeObjectThread.loading")));
						schemaNode.add(functionsNode);

						MviewNodeInfo mni = new MviewNodeInfo();
						mni.setCount(count);
						DefaultMutableTreeNode mviewsNode = new DefaultMutableTreeNode(mni);
						mviewsNode.add(new DefaultMutableTreeNode(UniverLanguage.getString("ui.main.FetchMigTreeObjectThread.loading")));
						schemaNode.add(mviewsNode);

						SynonymNodeInfo snni = new SynonymNodeInfo();
						snni.setCount(count);
						DefaultMutableTreeNode synonymsNode = new DefaultMutableTreeNode(snni);
						synonymsNode.add(new DefaultMutableTreeNode(UniverLanguage.getString("ui.main.FetchMigTreeObjectThread.loading")));
						schemaNode.add(synonymsNode);

						PackageNodeInfo pnni = new PackageNodeInfo();
						pnni.setCount(count);
						DefaultMutableTreeNode packagesNode = new DefaultMutableTreeNode(pnni);
						packagesNode.add(new DefaultMutableTreeNode(UniverLanguage.getString("ui.main.FetchMigTreeObjectThread.loading")));
						schemaNode.add(packagesNode);

						TypeNodeInfo tnni = new TypeNodeInfo();
						tnni.setCount(count);
						DefaultMutableTreeNode typeNode = new DefaultMutableTreeNode(tnni);
						typeNode.add(new DefaultMutableTreeNode(UniverLanguage.getString("ui.main.FetchMigTreeObjectThread.loading")));
						schemaNode.add(typeNode);
						currentNode.add(schemaNode);
					}
				}
			});

			// Follows the rebuild task in the event queue, so the repaint sees the new schema
			// nodes.
			updateThread = new TreeUpdateThread(tree, new TreePath(currentNode.getPath()), currentNode, migMainFrame);
			SwingUtilities.invokeLater(updateThread);
			keepon = false;
		}
	}

	/**
	 * Event-thread task that refreshes the tree after run edited nodes directly;
	 * DefaultMutableTreeNode.add and removeAllChildren do not notify the DefaultTreeModel's
	 * listeners, so the display is refreshed by hand.
	 */
	class TreeUpdateThread implements Runnable {

		JTree tree;

		TreePath treePath;

		DefaultMutableTreeNode currentNode;

		MigMainFrame migMainFrame;

		public TreeUpdateThread(JTree tree, TreePath treePath, DefaultMutableTreeNode currentNode,
				MigMainFrame migMainFrame) {
			super();
			this.tree = tree;
			this.treePath = treePath;
			this.currentNode = currentNode;
			this.migMainFrame = migMainFrame;
		}

		/**
		 * updateUI replaces the tree's UI delegate, which rebuilds its view of the nodes from the
		 * model and repaints.
		 */
		public void run() {
			tree.updateUI();
		}

	}

}
