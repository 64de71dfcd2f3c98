package com.fenvevo.ui.navigation.page;

import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.TableModelWrapperUtils;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.ui.common.controller.PageController;
import com.fenvevo.ui.navigation.framework.ContentViewPane;
import com.fenvevo.ui.navigation.tableModel.BaseTableModel;
import com.fenvevo.ui.navigation.tableModel.FunctionSelTableModel;
import com.fenvevo.ui.navigation.tableModel.MaterViewSelTableModel;
import com.fenvevo.ui.navigation.tableModel.PackageSelTableModel;
import com.fenvevo.ui.navigation.tableModel.ProcedureSelTableModel;
import com.fenvevo.ui.navigation.tableModel.SequenceSelTableModel;
import com.fenvevo.ui.navigation.tableModel.SynonymTableModel;
import com.fenvevo.ui.navigation.tableModel.TableSelTableModel;
import com.fenvevo.ui.navigation.tableModel.TablespaceSelTableModel;
import com.fenvevo.ui.navigation.tableModel.TriggerSelTableModel;
import com.fenvevo.ui.navigation.tableModel.TypeSelTableModel;
import com.fenvevo.ui.navigation.tableModel.ViewSelTableModel;
import com.fenvevo.ui.navigation.tableModel.common.CheckHeaderCellRenderer;
import com.fenvevo.util.MigrationConstants;
import java.util.List;
import javax.swing.JComboBox;

/**
 * Page for choosing which objects of one source schema to migrate, with one sortable checkbox
 * table and model per object type. The object-type combo index is mapped to an ObjType id per
 * source database before the matching table is reloaded.
 */
public class DataObjectSelPage extends ContentViewPane {
    private PageController pageController;
    private JComboBox srcSchemasBox;
    private JComboBox objectTypeBox;
    private SortableTable tableTable;
        private SortableTable tablespaceTable;
        private SortableTable viewTable;
        private SortableTable mviewTable;
        private SortableTable procedureTable;
        private SortableTable packageTable;
    private SortableTable sequenceTable;
        private SortableTable synonymTable;
        private SortableTable triggerTable;
        private SortableTable functionTable;
   private TableSelTableModel tableTableModel;
        private TablespaceSelTableModel tablespaceTableModel;
        private ViewSelTableModel viewTableModel;
        private MaterViewSelTableModel mviewTableModel;
        private ProcedureSelTableModel procedureTableModel;
        private PackageSelTableModel packageSelTableModel;
    private SequenceSelTableModel sequenceSelTableModel;
        private SynonymTableModel synonymTableModel;
        private TriggerSelTableModel triggerTableModel;
        private FunctionSelTableModel functionSelTableModel;
      private SortableTable typeTable;
    private TypeSelTableModel typeSelTableModel;
  private String srcDBType;
    private String destDBType;

    /**
     * 将相应的迁移对象的信息加载到表中
     */
    public void loadObjectDataCreateProject() {
        // Throws if no schema is selected. If no SchemaInfo has a matching name, schema stays null
        // and is still passed to the init methods below.
        String selectedSchema = srcSchemasBox.getSelectedItem().toString();
        SchemaInfo schema = null;
        List schemas = pageController.getSchemaInfos();
        for (int i = 0; i < schemas.size(); i++) {
            if (((SchemaInfo) schemas.get(i)).getName().equals(selectedSchema)) {
                schema = (SchemaInfo) schemas.get(i);
                break;
            }
        }
        // The combo lists object types per source database, so its index only equals the ObjType
        // id after the shifts below. With no selection this is -1.
        int type = objectTypeBox.getSelectedIndex();
         // For DM V7, every index from 3 up is shifted by one, so index 3 becomes 4 and index 7
         // becomes 8. Throws if srcDBType is null.
         if (srcDBType.equals("DM V7")&& type >= 3) {
            type += 1;
        }
        // Kingbase sources skip the object type at combo index 3
        if((srcDBType.equals("Kingbase")||srcDBType.equals("KingbaseESV8"))&&type==3){
            // Unlike DM V7, only index 3 is moved; higher indices are unchanged.
            type++;
        }
        // Indices 8 and 9 become 9 and 10. destDBType is only read for a "File" source. Each shift
        // tests the already adjusted value, so the order of these checks matters if the database
        // conditions ever overlap.
        if (((srcDBType.equals("ShenTong")||srcDBType.equals("KSTORE"))&&(type ==8||type==9)
        ||(srcDBType.equals("File")&&destDBType.equals("ShenTong")&&(type ==8||type==9)))) {
            type += 1;
        }
        // Each branch below follows the same order: clear the selection flag on the table's
        // current model, rebuild that type's model, install it, and then build a fresh header
        // renderer for the table. An index with no matching ObjType leaves every table unchanged.
        if (type == MigrationConstants.ObjType.getIDByObj(MigrationConstants.ObjType.Table)) {
            // The table model may be wrapped by the sorting layer, so the BaseTableModel is
            // unwrapped first. The cast assumes the current model is, or wraps, a BaseTableModel.
            BaseTableModel model = (BaseTableModel) TableModelWrapperUtils.getActualTableModel(tableTable.getModel(), BaseTableModel.class);
            model.setSelected(false);
            initTableModelData(schema);
            this.tableTable.setModel(tableTableModel);
            // The renderer is created only after setModel, so it is built against the table with
            // its new model already installed.
            CheckHeaderCellRenderer tableRenderer = new CheckHeaderCellRenderer(tableTable);
            tableTable.getTableHeader().setDefaultRenderer(tableRenderer);
        } else if (type == MigrationConstants.ObjType.getIDByObj(MigrationConstants.ObjType.View)) {
            BaseTableModel model = (BaseTableModel)TableModelWrapperUtils.getActualTableModel(this.viewTable.getModel(), BaseTableModel.class);
            model.setSelected(false);
            initViewModelData(schema);
            this.viewTable.setModel(viewTableModel);
            CheckHeaderCellRenderer viewRenderer = new CheckHeaderCellRenderer(viewTable);
            viewTable.getTableHeader().setDefaultRenderer(viewRenderer);
        }
              else if (type == MigrationConstants.ObjType.getIDByObj(MigrationConstants.ObjType.TableSpace)) {
            BaseTableModel model = (BaseTableModel)TableModelWrapperUtils.getActualTableModel(this.tablespaceTable.getModel(), BaseTableModel.class);
            model.setSelected(false);
            // Tablespaces are loaded without the selected schema, so this branch does not depend
            // on the schema lookup above.
            initTablespaceModelData();
            this.tablespaceTable.setModel(tablespaceTableModel);
            CheckHeaderCellRenderer tablespaceRenderer = new CheckHeaderCellRenderer(tablespaceTable);
            tablespaceTable.getTableHeader().setDefaultRenderer(tablespaceRenderer);
        }
          else if (type == MigrationConstants.ObjType.getIDByObj(MigrationConstants.ObjType.Synonym)) {
            BaseTableModel model = (BaseTableModel)TableModelWrapperUtils.getActualTableModel(this.synonymTable.getModel(), BaseTableModel.class);
            model.setSelected(false);
            initSynonymModelData(schema);
            this.synonymTable.setModel(synonymTableModel);
            CheckHeaderCellRenderer synonymRenderer = new CheckHeaderCellRenderer(synonymTable);
            synonymTable.getTableHeader().setDefaultRenderer(synonymRenderer);
        }
            else if (type == MigrationConstants.ObjType.getIDByObj(MigrationConstants.ObjType.Procedure)) {
            BaseTableModel model = (BaseTableModel)TableModelWrapperUtils.getActualTableModel(this.procedureTable.getModel(), BaseTableModel.class);
            model.setSelected(false);
            initProcedureModelData(schema);
            this.procedureTable.setModel(procedureTableModel);
            CheckHeaderCellRenderer procedureRenderer = new CheckHeaderCellRenderer(procedureTable);
            procedureTable.getTableHeader().setDefaultRenderer(procedureRenderer);
        }
            else if (type == MigrationConstants.ObjType.getIDByObj(MigrationConstants.ObjType.Package)) {
            BaseTableModel model = (BaseTableModel)TableModelWrapperUtils.getActualTableModel(this.packageTable.getModel(), BaseTableModel.class);
            model.setSelected(false);
            initPackageModelData(schema);
            this.packageTable.setModel(packageSelTableModel);
            CheckHeaderCellRenderer packageRenderer = new CheckHeaderCellRenderer(packageTable);
            packageTable.getTableHeader().setDefaultRenderer(packageRenderer);
        }
        else if (type == MigrationConstants.ObjType.getIDByObj(MigrationConstants.ObjType.Sequence)) {
            BaseTableModel model =(BaseTableModel)TableModelWrapperUtils.getActualTableModel(this.sequenceTable.getModel(), BaseTableModel.class);
            model.setSelected(false);
            initSequenceModelData(schema);
            this.sequenceTable.setModel(sequenceSelTableModel);
            CheckHeaderCellRenderer sequenceRenderer = new CheckHeaderCellRenderer(sequenceTable);
            sequenceTable.getTableHeader().setDefaultRenderer(sequenceRenderer);
        }

         else if (type == MigrationConstants.ObjType.getIDByObj(MigrationConstants.ObjType.MaterializedView)) {
            BaseTableModel model = (BaseTableModel)TableModelWrapperUtils.getActualTableModel(this.mviewTable.getModel(), BaseTableModel.class);
            model.setSelected(false);
            initMaterViewModelData(schema);
            this.mviewTable.setModel(mviewTableModel);
            CheckHeaderCellRenderer viewRenderer = new CheckHeaderCellRenderer(mviewTable);
            mviewTable.getTableHeader().setDefaultRenderer(viewRenderer);
        }
             else if (type == MigrationConstants.ObjType.getIDByObj(MigrationConstants.ObjType.Trigger)) {
            BaseTableModel model =(BaseTableModel)TableModelWrapperUtils.getActualTableModel(this.triggerTable.getModel(), BaseTableModel.class);
            model.setSelected(false);
            initTriggerModelData(schema);
            this.triggerTable.setModel(triggerTableModel);
            CheckHeaderCellRenderer triggerRenderer = new CheckHeaderCellRenderer(triggerTable);
            triggerTable.getTableHeader().setDefaultRenderer(triggerRenderer);
        }
         else if (type == MigrationConstants.ObjType.getIDByObj(MigrationConstants.ObjType.Function)) {
            BaseTableModel model =(BaseTableModel)TableModelWrapperUtils.getActualTableModel(this.functionTable.getModel(), BaseTableModel.class);
            model.setSelected(false);
            initFunctionModelData(schema);
            this.functionTable.setModel(functionSelTableModel);
            CheckHeaderCellRenderer functionRenderer = new CheckHeaderCellRenderer(functionTable);
            functionTable.getTableHeader().setDefaultRenderer(functionRenderer);
        }
         else if (type == MigrationConstants.ObjType.getIDByObj(MigrationConstants.ObjType.Type)) {
            BaseTableModel model =(BaseTableModel)TableModelWrapperUtils.getActualTableModel(this.typeTable.getModel(), BaseTableModel.class);
            model.setSelected(false);
            initTypeModelData(schema);
            this.typeTable.setModel(typeSelTableModel);
            CheckHeaderCellRenderer typeRenderer = new CheckHeaderCellRenderer(typeTable);
            typeTable.getTableHeader().setDefaultRenderer(typeRenderer);
        }

    }

}
