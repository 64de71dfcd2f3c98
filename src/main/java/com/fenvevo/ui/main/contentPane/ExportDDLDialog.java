/*
 * Exports either DDL or one table's data for the node selected in the navigation tree.
 * Constructing the object runs the whole flow: init shows a file chooser and stores the chosen
 * path in fileName. On approval, a LoadingDialog's doAction checks validity, calls saveDDL or
 * saveData, and reports the saved result with errorMessage. saveDDL picks its statements from the
 * node's user object: one object, a category node resolved through its parent, or a whole schema.
 * saveData writes a table's rows into a text file inside a chosen directory.
 */
package com.fenvevo.ui.main.contentPane;

import com.fenvevo.anywhere.UniverFileFilter;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.anywhere.UniverSystemInfo;
import com.fenvevo.engine.execute.ExportDataExecutor;
import com.fenvevo.entity.ConfigInfo;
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
import com.fenvevo.ui.common.controller.TreeController;
import com.fenvevo.ui.main.MigMainFrame;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;
import com.fenvevo.ui.navigation.page.LoadingDialog;
import com.fenvevo.util.MigrationConstants;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.log4j.Logger;

public class ExportDDLDialog {

	/**
	 * Singleton source of the default SQL file extension, used both for the chooser filter and for
	 * the name completion in saveDDL.
	 */
	private UniverSystemInfo systemInfo = UniverSystemInfo.getInstance();

	private MigMainFrame mainFrame;

	private DefaultMutableTreeNode currentNode;

	/**
	 * Only MigrationConstants.exportDDL selects the DDL path in init; any other value takes the
	 * data-export path.
	 */
	private int exportType = MigrationConstants.exportDDL;

	private TreeController treeController;
	
	/**
	 * Set by init before either start method runs; it holds a file path for DDL export and a
	 * directory path for data export.
	 */
	private String fileName;

	private LoadingDialog progressDialog;

	private boolean saved = false;
	
	private Logger log = Logger.getLogger(ExportDDLDialog.class);
	
	/**
	 * Filled from the caught exception's message by saveDDL or saveData and appended to the
	 * failure dialog text.
	 */
	private String errorMessage = null;
	
	/**
	 * The node must be stored before init runs, because the save methods read currentNode; the
	 * constructor itself opens the chooser and may start the export.
	 */
	public ExportDDLDialog(MigMainFrame mainFrame, DefaultMutableTreeNode node, int exportType) {

		this.mainFrame = mainFrame;
		
		this.currentNode = node;

		treeController = mainFrame.getTreeController();

		this.exportType = exportType;

		init();
	}

	/**
	 * If the user cancels either chooser, fileName stays null and no export is started.
	 */
	private void init() {

		JFileChooser fileChooser = new JFileChooser();

		if (exportType == MigrationConstants.exportDDL) {

			UniverFileFilter sqlFilter = new UniverFileFilter();

			sqlFilter.addExtension(systemInfo.getDefSqlExt());

			sqlFilter.setDescription(UniverLanguage.getString("ui.MigMainFrame.PopupMenu.sql.script")); //$NON-NLS-1$

			fileChooser.setFileFilter(sqlFilter);

			// Blocks until the user approves or cancels the save dialog.
			int result = fileChooser.showSaveDialog(mainFrame);

			if (result == JFileChooser.APPROVE_OPTION) {
				fileName = fileChooser.getSelectedFile().getPath();

				startSaveDDL();
			}

		} else {
			// In data mode the user picks a directory, and saveData builds the file name inside
			// it.
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

			int result = fileChooser.showOpenDialog(mainFrame);

			if (result == JFileChooser.APPROVE_OPTION) {
				fileName = fileChooser.getSelectedFile().getAbsolutePath();

				startSaveDATA();

			}
		}
	}

	private void startSaveDDL() {

		progressDialog = new LoadingDialog(mainFrame, exportType) {

			private static final long serialVersionUID = 1L;

			public void doAction() {
				
				// 校验
				if(!UIDataUtils.checkValid(treeController, mainFrame)){
					// When validation fails, nothing is written and no success or failure dialog
					// is shown from here.
					return ;
				}

				saved = saveDDL(fileName);

				if (saved) {
					
					DefaultInfoDialog.showInformationgDialog(mainFrame, UniverLanguage.getString("ui.MigMainFrame.PopupMenu.export.table.ddl.success")); //$NON-NLS-1$
				} else {
					
					DefaultInfoDialog.showErrorDialog(mainFrame, 
							UniverLanguage.getString("ui.MigMainFrame.PopupMenu.export.table.ddl.failure")
							+errorMessage); //$NON-NLS-1$
				}
			}
		};

		// Starts the LoadingDialog, which runs doAction above.
		progressDialog.start();

	}

	private void startSaveDATA() {

		progressDialog = new LoadingDialog(mainFrame, exportType) {

			private static final long serialVersionUID = 1L;

			public void doAction() {
				
				// 校验
				if(!UIDataUtils.checkValid(treeController, mainFrame)){
					return ;
				}

				saved = saveData(fileName);

				if (saved) {
					
					DefaultInfoDialog.showInformationgDialog(mainFrame, UniverLanguage.getString("ui.MigMainFrame.PopupMenu.export.table.data.success")); //$NON-NLS-1$

				} else {
					
					DefaultInfoDialog.showErrorDialog(mainFrame, 
							UniverLanguage.getString("ui.MigMainFrame.PopupMenu.export.table.data.failure")
							+errorMessage); //$NON-NLS-1$
				}
			}
		};

		progressDialog.start();

	}

	/**
	 * Returns false only for an IOException, after storing its message in errorMessage. If the
	 * user object matches none of the types below, the file is still opened and true is returned
	 * with nothing written.
	 */
	private boolean saveDDL(String fileName) {

		BufferedWriter writer = null;
		try {

			// The extension is added only when the file name itself has no dot. For example, "out"
			// becomes "out.<ext>", and "C:\a.b\out" becomes "C:\a.b\out.<ext>".
			if (new File(fileName).getName().indexOf(".") == -1) { //$NON-NLS-1$
				fileName = fileName + "." + UniverSystemInfo.getInstance().getDefSqlExt();
			}

			// Opened in append mode (second argument true), so exporting to an existing file adds
			// the statements after its current content.
			writer = new BufferedWriter(new FileWriter(fileName, true));

			Object object = currentNode.getUserObject();

			if (object instanceof TableInfo) {

				TableInfo tableInfo = (TableInfo) object;

				// A single selected table uses getTableDefForDisplay, while the category and
				// schema branches below use getTableDef.
				String ddl = treeController.getTableDefForDisplay(tableInfo);

				writer.write(ddl);

			} else if (object instanceof MaterializedViewInfo) {

				MaterializedViewInfo mvInfo = (MaterializedViewInfo) object;

				String ddl = treeController.getMaterializedViewDef(mvInfo);

				writer.write(ddl);

			} else if (object instanceof ViewInfo) {

				ViewInfo viewInfo = (ViewInfo) object;

				String ddl = treeController.getViewDef(viewInfo);

				writer.write(ddl);

			} else if (object instanceof Sequence) {

				Sequence sequence = (Sequence) object;

				String ddl = treeController.getSequenceDef(sequence);

				writer.write(ddl);

			} else if (object instanceof Procedure) {

				Procedure procedure = (Procedure) object;

				String ddl = treeController.getProcedureDef(procedure);

				writer.write(ddl);
			} else if (object instanceof IndexInfo) {

				IndexInfo indexInfo = (IndexInfo) object;

				String ddl = treeController.getIndexDef(indexInfo);

				writer.write(ddl);
			} else if (object instanceof FullIndexInfo) {

				FullIndexInfo indexInfo = (FullIndexInfo) object;

				String ddl = treeController.getFullIndexDef(indexInfo);

				writer.write(ddl);
			} else if (object instanceof Trigger) {

				Trigger triggerInfo = (Trigger) object;

				String ddl = treeController.getTriggerDef(triggerInfo);

				writer.write(ddl);
			} else if (object instanceof PrimaryKey) {

				PrimaryKey primaryKey = (PrimaryKey) object;

				String ddl = treeController.getPrimaryKeyDef(primaryKey);

				writer.write(ddl);
			} else if (object instanceof SynonymInfo) {

				SynonymInfo synonymInfo = (SynonymInfo) object;

				String ddl = treeController.getSynonymDef(synonymInfo);

				writer.write(ddl);
			} else if (object instanceof PackageInfo) {
				
				PackageInfo packageInfo = (PackageInfo) object;
				
				String ddl = treeController.getPackageDef(packageInfo);
				
				writer.write(ddl);
			} else if (object instanceof TypeInfo) {
				
				TypeInfo typeInfo = (TypeInfo) object;
				
				String ddl = treeController.getTypeDef(typeInfo);
				
				writer.write(ddl);
			} else if (object instanceof PrimaryKeyNodeInfo) {

				// For the primary key, index, full index and trigger category nodes, the parent
				// node's user object must be a TableInfo; the other category nodes need a
				// SchemaInfo parent.
				DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) currentNode
						.getParent();

				TableInfo tableInfo = (TableInfo) parentNode.getUserObject();

				PrimaryKey primaryKey = treeController.fetchPrimaryKeys(tableInfo);

				// fetchPrimaryKeys can yield null for a table without a key, and then nothing is
				// written for this node.
				if (primaryKey != null) {

					String ddl = treeController.getPrimaryKeyDef(primaryKey);

					writer.write(ddl);
				}
			} else if (object instanceof TableNodeInfo) {

				DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) currentNode
						.getParent();

				SchemaInfo schemaInfo = (SchemaInfo) parentNode.getUserObject();

				List<TableInfo> tableList = treeController.fetchTables(schemaInfo);

				// Each table's DDL is written in the order fetchTables returns them, with no
				// separator added between statements.
				for (int i = 0; i < tableList.size(); i++) {

					String ddl = treeController.getTableDef(tableList.get(i));

					writer.write(ddl);
				}

			} else if (object instanceof ViewNodeInfo) {

				DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) currentNode
						.getParent();

				SchemaInfo schemaInfo = (SchemaInfo) parentNode.getUserObject();

				List<ViewInfo> viewList = treeController.fetchViews(schemaInfo);

				for (int i = 0; i < viewList.size(); i++) {

					String ddl = treeController.getViewDef(viewList.get(i));

					writer.write(ddl);
				}

			} else if (object instanceof SequenceNodeInfo) {
				DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) currentNode
						.getParent();

				SchemaInfo schemaInfo = (SchemaInfo) parentNode.getUserObject();

				List<Sequence> sequenceList = treeController.fetchSequence(schemaInfo);

				if (sequenceList != null) {
					for (Sequence sequence : sequenceList) {
						String ddl = treeController.getSequenceDef(sequence);

						writer.write(ddl);
					}
				}
			} else if (object instanceof ProcedureNodeInfo) {
				DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) currentNode
						.getParent();

				SchemaInfo schemaInfo = (SchemaInfo) parentNode.getUserObject();

				List<Procedure> procedureList = treeController.fetchProcedures(schemaInfo);

				Procedure procedure = null;

				if (procedureList != null) {
					for (int i = 0; i < procedureList.size(); i++) {
						procedure = procedureList.get(i);

						// Procedure and function category nodes fetch the same list and split it
						// by isFunc: this branch writes only entries where isFunc is false.
						if (!procedure.isFunc()) {
							String ddl = treeController.getProcedureDef(procedure);

							writer.write(ddl);
						}
					}
				}
			} else if (object instanceof FunctionNodeInfo) {
				DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) currentNode
						.getParent();

				SchemaInfo schemaInfo = (SchemaInfo) parentNode.getUserObject();

				List<Procedure> procedureList = treeController.fetchProcedures(schemaInfo);

				Procedure procedure = null;

				if (procedureList != null) {
					for (int i = 0; i < procedureList.size(); i++) {
						procedure = procedureList.get(i);

						// The function category keeps only entries where isFunc is true, the
						// mirror of the procedure branch.
						if (procedure.isFunc()) {
							String ddl = treeController.getProcedureDef(procedure);

							writer.write(ddl);
						}

					}
				}
			} else if (object instanceof IndexNodeInfo) {

				DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) currentNode
						.getParent();

				TableInfo tableInfo = (TableInfo) parentNode.getUserObject();

				List<IndexInfo> indexList = treeController.fetchIndexes(tableInfo);

				if (indexList != null) {
					for (int i = 0; i < indexList.size(); i++) {
						String define = treeController.getIndexDef(indexList.get(i));

						writer.write(define);
					}
				}
			} else if (object instanceof FullindexNodeInfo) {

				DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) currentNode
						.getParent();

				TableInfo tableInfo = (TableInfo) parentNode.getUserObject();

				List<FullIndexInfo> indexList = treeController.fetchFullIndexInfos(tableInfo);

				if (indexList != null) {
					for (int i = 0; i < indexList.size(); i++) {
						String define = treeController.getFullIndexDef(indexList.get(i));

						writer.write(define);
					}
				}

			} else if (object instanceof TriggerNodeInfo) {
				
				DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) currentNode
						.getParent();

				TableInfo tableInfo = (TableInfo) parentNode.getUserObject();

				List<Trigger> triggerList = treeController.fetchTriggers(tableInfo);

				if (triggerList != null) {
					for (int i = 0; i < triggerList.size(); i++) {
						String definition = treeController.getTriggerDef(triggerList.get(i));

						writer.write(definition);
					}
				}
			} else if (object instanceof MviewNodeInfo) {
				
				DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) currentNode
						.getParent();

				SchemaInfo schemaInfo = (SchemaInfo) parentNode.getUserObject();

				List<MaterializedViewInfo> materializedViewList = treeController.fetchMaterializedViews(schemaInfo);

				if (materializedViewList != null) {
					for (int i = 0; i < materializedViewList.size(); i++) {
						String definition = treeController.getMaterializedViewDef(materializedViewList.get(i));

						writer.write(definition);
					}
				}
			} else if (object instanceof SynonymNodeInfo) {
				DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) currentNode
						.getParent();

				SchemaInfo schemaInfo = (SchemaInfo) parentNode.getUserObject();
				
				List<SynonymInfo> synonymList = treeController.fetchSynonymInfo(schemaInfo);
				
				if (synonymList != null) {
					for (int i = 0; i < synonymList.size(); i++) {
						String definition = treeController.getSynonymDef(synonymList.get(i));

						writer.write(definition);
					}
				}
			} else if (object instanceof PackageNodeInfo) {
				DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) currentNode
						.getParent();

				SchemaInfo schemaInfo = (SchemaInfo) parentNode.getUserObject();
				
				List<PackageInfo> packageList = treeController.fetchPackages(schemaInfo);
				
				if (packageList != null) {
					for (int i = 0; i < packageList.size(); i++) {
						String definition = treeController.getPackageDef(packageList.get(i));

						writer.write(definition);
					}
				}
			} else if (object instanceof TypeNodeInfo) {
				DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) currentNode
						.getParent();

				SchemaInfo schemaInfo = (SchemaInfo) parentNode.getUserObject();
				
				List<TypeInfo> typeList = treeController.fetchTypes(schemaInfo);
				
				if (typeList != null) {
					for (int i = 0; i < typeList.size(); i++) {
						String definition = treeController.getTypeDef(typeList.get(i));

						writer.write(definition);
					}
				}
			} else if (object instanceof SchemaInfo) {

				// A whole schema is written in a fixed order: tables, views, all procedures and
				// functions together, sequences, then each table's indexes, materialized views,
				// synonyms, packages and types.
				SchemaInfo schemaInfo = (SchemaInfo) object;

				List<TableInfo> tableList = treeController.fetchTables(schemaInfo);

				for (int i = 0; i < tableList.size(); i++) {

					String ddl = treeController.getTableDef(tableList.get(i));

					writer.write(ddl);
				}

				List<ViewInfo> viewList = treeController.fetchViews(schemaInfo);

				for (int i = 0; i < viewList.size(); i++) {

					String ddl = treeController.getViewDef(viewList.get(i));

					writer.write(ddl);

				}

				List<Procedure> procedureList = treeController.fetchProcedures(schemaInfo);

				if (procedureList != null) {
					// No isFunc filter here, so procedures and functions from fetchProcedures are
					// both written.
					for (int i = 0; i < procedureList.size(); i++) {
						String ddl = treeController.getProcedureDef(procedureList.get(i));

						writer.write(ddl);
					}
				}

				List<Sequence> sequenceList = treeController.fetchSequence(schemaInfo);

				if (sequenceList != null) {
					for (int i = 0; i < sequenceList.size(); i++) {
						Sequence sequence = sequenceList.get(i);

						String ddl = treeController.getSequenceDef(sequence);

						writer.write(ddl);
					}
				}
				
				// Reuses the tableList fetched at the start of this branch, so indexes follow the
				// same table order as the table DDL.
				for (int i = 0; i < tableList.size(); i++) {
					TableInfo tableInfo = tableList.get(i);
					List<IndexInfo> indexList = treeController.fetchIndexes(tableInfo);
					for (int j = 0; j < indexList.size(); j++) {
						IndexInfo indexInfo = indexList.get(j);

						String ddl = treeController.getIndexDef(indexInfo);
						writer.write(ddl);
					}
				}

				List<MaterializedViewInfo> materializedViewList = treeController.fetchMaterializedViews(schemaInfo);
				if (materializedViewList != null) {
					for (int i = 0; i < materializedViewList.size(); i++) {

						MaterializedViewInfo mv = materializedViewList.get(i);

						String ddl = treeController.getMaterializedViewDef(mv);

						writer.write(ddl);
					}
				}

				List<SynonymInfo> synonymList = treeController.fetchSynonymInfo(schemaInfo);
				if (synonymList != null) {
					for (int i = 0; i < synonymList.size(); i++) {

						SynonymInfo synonym = synonymList.get(i);

						String ddl = treeController.getSynonymDef(synonym);

						writer.write(ddl);
					}
				}

				List<PackageInfo> packageList = treeController.fetchPackages(schemaInfo);
				if (packageList != null) {
					for (int i = 0; i < packageList.size(); i++) {

						PackageInfo packageInfo = packageList.get(i);

						String ddl = treeController.getPackageDef(packageInfo);

						writer.write(ddl);
					}
				}
				
				List<TypeInfo> typeList = treeController.fetchTypes(schemaInfo);
				if (typeList != null) {
					for (int i = 0; i < typeList.size(); i++) {

						TypeInfo typeInfo = typeList.get(i);

						String ddl = treeController.getTypeDef(typeInfo);

						writer.write(ddl);
					}
				}
			}

			// Closing flushes the buffered text, so a failed flush is reported as a failure. When an
			// exception was thrown, the finally block closes the writer.
			writer.close();

		} catch (IOException e) {
			// Kept for the failure dialog built in startSaveDDL.
			errorMessage = e.getMessage();
			log.error(errorMessage);
			return false;
		} finally {
			if (writer != null) {
				try {
					// Runs even after the earlier close. A second close on a closed BufferedWriter
					// has no effect, so this close matters only when an exception skipped the
					// first one.
					writer.close();
				} catch (IOException ex) {
					log.error(ex.getMessage());
				}
			}
		}

		// Also reached when no branch matched the user object.
		return true;
	}
	
	/**
	 * Save table data
	 *
	 * @param fileName target directory
	 * @return true on success
	 */
	private boolean saveData(String fileName) {

		// The current node's user object must be a TableInfo here; data export is offered only for
		// a single table.
		TableInfo tableInfo = (TableInfo) currentNode.getUserObject();

		/**
		 * 获取表中的列 {没有列的时候加载列}，否则数据无法加载，
		 */
		treeController.fetchColumns(tableInfo);

		BufferedWriter writer = null;
		try {

			File saveFile = new File(fileName);
			// mkdir creates just the last directory level. If a parent is missing it returns
			// false, the FileWriter below then throws, and the method returns false.
			if (!saveFile.exists()) {
				saveFile.mkdir();
			}
			
			// For directory "/tmp/out", schema name "HR" and source name "EMP", this gives
			// "/tmp/out/HR_EMP.txt" on a system whose separator is "/".
			fileName = fileName + File.separator + tableInfo.getSchemaInfo().getName() + "_" //$NON-NLS-1$
					+ tableInfo.getSourceName() + ".txt"; //$NON-NLS-1$
			
			// Append mode, so exporting the same table again adds its rows after the earlier ones
			// in the same file.
			writer = new BufferedWriter(new FileWriter(fileName, true));
			
			// Reads through the source connection held by treeController, using a newly built
			// ConfigInfo.
			ExportDataExecutor exporter = new ExportDataExecutor(
					treeController.getSrcConn(), treeController,new ConfigInfo());

			// The executor writes the rows into the writer passed in; closing the writer
			// afterwards flushes them to the file.
			exporter.exportData(tableInfo, writer);
			
			writer.close();

		} catch (Exception e) {
			// Any exception, not just I/O ones, is turned into a false result with its message
			// kept for the failure dialog.
			errorMessage = e.getMessage();
			log.error(errorMessage);
			return false;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException ex) {
					log.error(ex.getMessage());
				}
			}
		}

		return true;
	}

}
