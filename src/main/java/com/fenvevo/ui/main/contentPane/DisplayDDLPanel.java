/*
 * Builds a read-only, syntax-highlighted view of the DDL text for one node of the database object
 * tree. The constructor takes the TreeController from the main frame and stops early if
 * UIDataUtils.checkValid rejects it. Otherwise loadInfoFromServer appends definitions to the
 * definition buffer, and init puts the buffer into a non-editable SQLSyntaxTextArea. The node's
 * user object decides what is fetched: a single object, every object of one kind under the parent
 * schema or table, or several kinds for a whole schema.
 */
package com.fenvevo.ui.main.contentPane;

import com.fenvevo.anywhere.UniverSystemInfo;
import com.fenvevo.anywhere.ui.SQLSyntaxTextArea;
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

import java.awt.BorderLayout;
import java.awt.Font;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * 显示DDL定义的面板
 */
public class DisplayDDLPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Shared by all instances; it is used only to supply the font field.
     */
    private static UniverSystemInfo systemInfo = UniverSystemInfo.getInstance();

    /**
     * 字体
     */
    private Font font = systemInfo.getFont();

    /**
     * 存放ddl定义
     */
    private StringBuffer definition = new StringBuffer();

    /**
     * SQL文本面板
     */
    private SQLSyntaxTextArea sqlDefPane;
    /**
     * Created in init to hold the scroll pane in its center; it stays null when the constructor
     * returns early.
     */
    private JPanel infoPanel;

    /**
     * 当前选中树节点
     */
    private DefaultMutableTreeNode currentNode;

    /**
     * 主窗口框架
     */
    private MigMainFrame frame = null;

    /**
     * Taken from the frame in the constructor and used for every fetch and definition lookup, so
     * it must be set before loadInfoFromServer runs.
     */
    private TreeController treeController;


    public DisplayDDLPanel(MigMainFrame frame, DefaultMutableTreeNode currentNode) {

        setLayout(new BorderLayout());
        this.frame = frame;
        this.currentNode = currentNode;
        treeController = this.frame.getTreeController();
        // When the check fails, the constructor returns before loading or init, leaving an empty
        // BorderLayout panel with no border or text area.
        if (!UIDataUtils.checkValid(treeController, this.frame)) {
            return;
        }

        // Must run before init, because init copies the buffer into the text area once and does
        // not refresh it later.
        loadInfoFromServer();

        init();
    }


    private void loadInfoFromServer() {
        // Branches are tested top to bottom and the first match wins, so a user object that is an
        // instance of two listed types gets the earlier branch. A user object matching none leaves
        // the buffer empty, and the text area shows nothing.
        Object obj = currentNode.getUserObject();
        if (obj instanceof TableInfo) {
            TableInfo tableInfo = (TableInfo) obj;
            definition.append(treeController.getTableDefForDisplay(tableInfo));
        } else if (obj instanceof MaterializedViewInfo) {

            MaterializedViewInfo view = (MaterializedViewInfo) obj;
            String viewDef = treeController.getMaterializedViewDef(view);
            definition.append(viewDef);

        } else if (obj instanceof ViewInfo) {

            ViewInfo view = (ViewInfo) obj;
            String viewDef = treeController.getViewDef(view);
            definition.append(viewDef);

        } else if (obj instanceof Sequence) {

            Sequence sequence = (Sequence) obj;
            String seqDef = treeController.getSequenceDef(sequence);
            definition.append(seqDef);

        } else if (obj instanceof Procedure) {

            Procedure pro = (Procedure) obj;
            String proDef = treeController.getProcedureDef(pro);
            definition.append(proDef);

        } else if (obj instanceof IndexInfo) {

            IndexInfo index = (IndexInfo) obj;
            String indexDef = treeController.getIndexDef(index);
            definition.append(indexDef);

        } else if (obj instanceof FullIndexInfo) {

            FullIndexInfo index = (FullIndexInfo) obj;
            String indexDef = treeController.getFullIndexDef(index);
            definition.append(indexDef);

        } else if (obj instanceof Trigger) {

            Trigger trigger = (Trigger) obj;
            String triggerDef = treeController.getTriggerDef(trigger);
            definition.append(triggerDef);

        } else if (obj instanceof PrimaryKey) {

            PrimaryKey primaryKey = (PrimaryKey) obj;
            definition.append(treeController.getPrimaryKeyDef(primaryKey));
        } else if (obj instanceof SynonymInfo) {

            SynonymInfo synonym = (SynonymInfo) obj;
            definition.append(treeController.getSynonymDef(synonym));
        } else if (obj instanceof PackageInfo) {
            PackageInfo pack = (PackageInfo) obj;
            definition.append(treeController.getPackageDef(pack));

        } else if (obj instanceof TypeInfo) {
            TypeInfo type = (TypeInfo) obj;
            definition.append(treeController.getTypeDef(type));

        } else if (obj instanceof TableNodeInfo) {

            // Group nodes depend on the tree shape: the parent node's user object is cast to
            // SchemaInfo, and a parent holding anything else throws ClassCastException. The tables
            // list is iterated directly, so fetchTables must return a list, even an empty one.
            SchemaInfo schema = (SchemaInfo) ((DefaultMutableTreeNode) currentNode.getParent()).getUserObject();
            List<TableInfo> tables = treeController.fetchTables(schema);
            for (int i = 0; i < tables.size(); i++) {
                definition.append(treeController.getTableNodeDef(tables.get(i)));
            }

        } else if (obj instanceof ViewNodeInfo) {

            SchemaInfo schema = (SchemaInfo) ((DefaultMutableTreeNode) currentNode.getParent()).getUserObject();
            List<ViewInfo> views = treeController.fetchViews(schema);
            for (int i = 0; i < views.size(); i++) {
                definition.append(treeController.getViewDef(views.get(i)));
            }

        } else if (obj instanceof SequenceNodeInfo) {

            SchemaInfo schema = (SchemaInfo) ((DefaultMutableTreeNode) currentNode.getParent()).getUserObject();
            List<Sequence> seqences = treeController.fetchSequence(schema);
            // A null result from fetchSequence is treated as having no sequences. The same null
            // check guards the list fetches in the later group branches.
            if (seqences != null) {
                for (Sequence seq : seqences) {
                    definition.append(treeController.getSequenceDef(seq));
                }
            }

        } else if (obj instanceof ProcedureNodeInfo) {

            SchemaInfo schema = (SchemaInfo) ((DefaultMutableTreeNode) currentNode.getParent()).getUserObject();
            List<Procedure> procedures = treeController.fetchProcedures(schema);
            if (procedures != null) {
                Procedure procedure;
                for (int i = 0; i < procedures.size(); i++) {
                    procedure = procedures.get(i);
                    // Procedures and functions come from the same fetchProcedures list. This
                    // branch keeps entries with isFunc false, and the function branch keeps those
                    // with isFunc true. Example: two procedures and one function give two
                    // definitions here and one under the function node.
                    if (procedure.isFunc()) {
                        continue;
                    }
                    definition.append(treeController.getProcedureDef(procedure));
                }
            }
        } else if (obj instanceof FunctionNodeInfo) {

            SchemaInfo schema = (SchemaInfo) ((DefaultMutableTreeNode) currentNode.getParent()).getUserObject();
            List<Procedure> procedures = treeController.fetchProcedures(schema);
            if (procedures != null) {
                Procedure procedure;
                for (int i = 0; i < procedures.size(); i++) {
                    procedure = procedures.get(i);
                    if (procedure.isFunc()) {
                        definition.append(treeController.getProcedureDef(procedure));
                    }
                }
            }
        } else if (obj instanceof IndexNodeInfo) {

            // Index, full index, trigger and primary key groups sit under a table node, so their
            // parent's user object is cast to TableInfo instead of SchemaInfo.
            TableInfo table = (TableInfo) ((DefaultMutableTreeNode) currentNode.getParent()).getUserObject();
            List<IndexInfo> indexs = treeController.fetchIndexes(table);
            if (indexs != null) {
                for (int i = 0; i < indexs.size(); i++) {
                    definition.append(treeController.getIndexDef(indexs.get(i)));
                }
            }

        } else if (obj instanceof FullindexNodeInfo) {

            TableInfo table = (TableInfo) ((DefaultMutableTreeNode) currentNode.getParent()).getUserObject();
            List<FullIndexInfo> indexs = treeController.fetchFullIndexInfos(table);
            if (indexs != null) {
                for (int i = 0; i < indexs.size(); i++) {
                    definition.append(treeController.getFullIndexDef(indexs.get(i)));
                }
            }
        } else if (obj instanceof TriggerNodeInfo) {

            TableInfo table = (TableInfo) ((DefaultMutableTreeNode) currentNode.getParent()).getUserObject();
            List<Trigger> triggers = treeController.fetchTriggers(table);
            if (triggers != null) {
                for (int i = 0; i < triggers.size(); i++) {
                    String triggerDef = treeController.getTriggerDef(triggers.get(i));
                    definition.append(triggerDef);
                }
            }
        } else if (obj instanceof PrimaryKeyNodeInfo) {
            TableInfo table = (TableInfo) ((DefaultMutableTreeNode) currentNode.getParent()).getUserObject();
            // fetchPrimaryKeys returns a single PrimaryKey rather than a list, and a null result
            // appends nothing.
            PrimaryKey primaryKey = treeController.fetchPrimaryKeys(table);
            if (primaryKey != null) {
                definition.append(treeController.getPrimaryKeyDef(primaryKey));
            }
        } else if (obj instanceof SynonymNodeInfo) {
            SchemaInfo schema = (SchemaInfo) ((DefaultMutableTreeNode) currentNode.getParent()).getUserObject();
            List<SynonymInfo> synonyms = treeController.fetchSynonymInfo(schema);
            if (synonyms != null) {
                SynonymInfo synonym;
                for (int i = 0; i < synonyms.size(); i++) {
                    synonym = synonyms.get(i);
                    definition.append(treeController.getSynonymDef(synonym));

                }
            }

        } else if (obj instanceof MviewNodeInfo) {

            SchemaInfo schema = (SchemaInfo) ((DefaultMutableTreeNode) currentNode.getParent()).getUserObject();
            List<MaterializedViewInfo> mviews = treeController.fetchMaterializedViews(schema);
            if (mviews != null) {
                MaterializedViewInfo mview;
                for (int i = 0; i < mviews.size(); i++) {
                    mview = mviews.get(i);
                    definition.append(treeController.getMaterializedViewDef(mview));
                }
            }
        } else if (obj instanceof PackageNodeInfo) {

            SchemaInfo schema = (SchemaInfo) ((DefaultMutableTreeNode) currentNode.getParent()).getUserObject();
            List<PackageInfo> packages = treeController.fetchPackages(schema);
            if (packages != null) {
                PackageInfo pkg;
                for (int i = 0; i < packages.size(); i++) {
                    pkg = packages.get(i);
                    definition.append(treeController.getPackageDef(pkg));
                }
            }
        } else if (obj instanceof TypeNodeInfo) {

            SchemaInfo schema = (SchemaInfo) ((DefaultMutableTreeNode) currentNode.getParent()).getUserObject();
            List<TypeInfo> types = treeController.fetchTypes(schema);
            if (types != null) {
                TypeInfo type;
                for (int i = 0; i < types.size(); i++) {
                    type = types.get(i);
                    definition.append(treeController.getTypeDef(type));
                }
            }
        } else if (obj instanceof SchemaInfo) {
            // A schema dump appends entries in this order: tables, views, procedures and
            // functions, sequences, indexes per table, materialized views, synonyms, packages and
            // types. Full indexes, triggers and primary keys are not included. This code adds no
            // separator between entries.
            SchemaInfo schema = (SchemaInfo) obj;

            List<TableInfo> tables = treeController.fetchTables(schema);
            for (int i = 0; i < tables.size(); i++) {
                definition.append(treeController.getTableNodeDef(tables.get(i)));
            }

            List<ViewInfo> views = treeController.fetchViews(schema);
            for (int i = 0; i < views.size(); i++) {
                definition.append(treeController.getViewDef(views.get(i)));
            }

            // No isFunc filter is applied here, so procedures and functions appear together in
            // this part of the dump.
            List<Procedure> procedures = treeController.fetchProcedures(schema);
            if (procedures != null) {

                for (int i = 0; i < procedures.size(); i++) {
                    definition.append(treeController.getProcedureDef(procedures.get(i)));
                }
            }

            List<Sequence> seqences = treeController.fetchSequence(schema);
            if (seqences != null) {
                for (int i = 0; i < seqences.size(); i++) {
                    definition.append(treeController.getSequenceDef(seqences.get(i)));
                }
            }

            // Reuses the tables list fetched above and calls fetchIndexes once per table, so a
            // schema with 20 tables makes 20 index fetches. Each returned list is iterated
            // directly and must be non-null.
            for (int i = 0; i < tables.size(); i++) {
                List<IndexInfo> indexs = treeController.fetchIndexes(tables.get(i));
                for (int j = 0; j < indexs.size(); j++) {
                    definition.append(treeController.getIndexDef(indexs.get(j)));
                }
            }

            List<MaterializedViewInfo> mviews = treeController.fetchMaterializedViews(schema);
            if (mviews != null) {
                for (int i = 0; i < mviews.size(); i++) {
                    definition.append(treeController.getMaterializedViewDef(mviews.get(i)));
                }
            }

            List<SynonymInfo> synos = treeController.fetchSynonymInfo(schema);
            if (synos != null) {
                for (int i = 0; i < synos.size(); i++) {
                    definition.append(treeController.getSynonymDef(synos.get(i)));
                }
            }

            List<PackageInfo> packs = treeController.fetchPackages(schema);
            if (packs != null) {
                for (int i = 0; i < packs.size(); i++) {
                    definition.append(treeController.getPackageDef(packs.get(i)));
                }
            }

            List<TypeInfo> types = treeController.fetchTypes(schema);
            if (types != null) {
                for (int i = 0; i < types.size(); i++) {
                    definition.append(treeController.getTypeDef(types.get(i)));
                }
            }

        }
    }


    /**
     * 初始化面板
     */
    private void init() {
        // 设置边框
        setBorder(BorderFactory.createEtchedBorder());

        infoPanel = new JPanel(new BorderLayout());

        sqlDefPane = new SQLSyntaxTextArea();
        // Editing is off, so the text shows the buffer as gathered at construction and cannot be
        // changed by the user.
        sqlDefPane.setEditable(false);
        // Replaces the whole content with the buffer built by loadInfoFromServer; an empty buffer
        // gives an empty area.
        sqlDefPane.setText(definition.toString());

        // 滚动到初始位置
        sqlDefPane.setCaretPosition(0);

        JScrollPane scrollPane = new JScrollPane(sqlDefPane);
        infoPanel.add(scrollPane, BorderLayout.CENTER);

        add(infoPanel, BorderLayout.CENTER);
    }

}
