package com.fenvevo.ui.navigation.page;
import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.FileInfo;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.exception.ColumnTransformException;
import com.fenvevo.reverse.acquire.DefaultFileMetaDataAcquire;
import com.fenvevo.ui.common.controller.PageController;
import com.fenvevo.ui.navigation.framework.ContentViewPane;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;
import com.fenvevo.ui.navigation.tableModel.MaterViewSelTableModel;
import com.fenvevo.ui.navigation.tableModel.PackageSelTableModel;
import com.fenvevo.ui.navigation.tableModel.ProcedureSelTableModel;
import com.fenvevo.ui.navigation.tableModel.SequenceSelTableModel;
import com.fenvevo.ui.navigation.tableModel.SynonymTableModel;
import com.fenvevo.ui.navigation.tableModel.TableSelTableModel;
import com.fenvevo.ui.navigation.tableModel.TablespaceSelTableModel;
import com.fenvevo.ui.navigation.tableModel.TypeSelTableModel;
import com.fenvevo.ui.navigation.tableModel.ViewSelTableModel;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.typeMap.Xdb2OscarMapUtil;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Object selection page for a migration. Each per-type selection model map is keyed by source
 * schema name, so the combo box's current schema chooses which model a selection acts on.
 */
public class DataObjectSelPage extends ContentViewPane {
    private PageController pageController;

    private JComboBox srcSchemasBox;
    private JComboBox objectTypeBox;
    private JFileChooser fileChooser;


    private HashMap<String, TableSelTableModel> selTableModel; // tables
    private HashMap<String, TablespaceSelTableModel> selTablespaceTableModel; // tablespaces
    private HashMap<String, ViewSelTableModel> selViewModel; // views
    private HashMap<String, MaterViewSelTableModel> selMViewModel; // materialized views
    private HashMap<String, ProcedureSelTableModel> selProcedureModel; // procedures
    private HashMap<String, PackageSelTableModel> packageTableModel; // packages
    private HashMap<String, SequenceSelTableModel> selSequenceModel; // sequences
    private HashMap<String, SynonymTableModel> selSynonymModel; // synonym
    private HashMap<String, TypeSelTableModel> typeSelModel; // types
    private String srcDBType;
    private String destDBType;

    /**
     * Applies a regex selection to the model for the current schema and object type. The combo box
     * index is first mapped to an ObjType ID, because some sources list fewer types than the enum
     * has.
     */
    private void fastSelect(String regex) {
        int objType = objectTypeBox.getSelectedIndex();

        // For these sources only index 3 moves up by one, so index 3 means ID 4.
        if ((srcDBType.equals("DM V7") || srcDBType.equals("Kingbase")
            || srcDBType.equals("KingbaseESV8")) && objType == 3) {
            // 对齐下拉框序号与ObjType的ID
            objType += 1;
        }

        // Because && binds tighter than ||, this reads as (ShenTong or KSTORE, index 8 or 9) or
        // (File source to ShenTong target, index 8 or 9). Either way 8 becomes 9 and 9 becomes 10.
        // No source meets both conditions, so an index is never shifted twice.
        if (((srcDBType.equals("ShenTong") || srcDBType.equals("KSTORE")))
            && (objType == 8 || objType == 9) 
            || srcDBType.equals("File") 
            && destDBType.equals("ShenTong") 
            && (objType == 8 || objType == 9)) {
            // 对齐下拉框序号与ObjType的ID
            objType += 1;
        }

        // The map must already hold a model for this schema and type; otherwise get returns null
        // and the call on it throws.
        String schemaName = srcSchemasBox.getSelectedItem().toString();
        MigrationConstants.ObjType objtype = MigrationConstants.ObjType.getObjByID(objType);
        switch (objtype) {
            case Table:
                selTableModel.get(schemaName).setSelectedRowsByRegex(regex);
                break;
            case View:
                selViewModel.get(schemaName).setSelectedRowsByRegex(regex);
                break;
            case TableSpace:
                selTablespaceTableModel.get(schemaName).setSelectedRowsByRegex(regex);
                break;
            case Synonym:
            	selSynonymModel.get(schemaName).setSelectedRowsByRegex(regex);
                break;
            case Procedure:
                selProcedureModel.get(schemaName).setSelectedRowsByRegex(regex);
                break;
            case Sequence:
                selSequenceModel.get(schemaName).setSelectedRowsByRegex(regex);
                break;
            case Package:
                packageTableModel.get(schemaName).setSelectedRowsByRegex(regex);
                break;
            case MaterializedView:
            	 selMViewModel.get(schemaName).setSelectedRowsByRegex(regex);
                break;
            case Type:
            	 typeSelModel.get(schemaName).setSelectedRowsByRegex(regex);
                break;
            // Types without a selection model are ignored.
            default:
        }

    }

    /**
     * 获取源端和目标端的用户列表
     */
    private void fetchSchemaInfos() {	       
        // Source Users
        boolean isDestFile = pageController.getConvertionData().isDestIsFile();        
        List<SchemaInfo> srcUsers;
        if (pageController.getCurrentSourceConnInfo().getType().equals("ShenTong")
            || pageController.getCurrentSourceConnInfo().getType().equals("KSTORE")) {
        	
            srcUsers = pageController.getSrcAcquire().fetchSchemaInfos();
        } else {
            srcUsers = pageController.getSrcAcquire().fetchSchemaInfos();
        }
        pageController.setSchemaInfos(srcUsers);

        // Dest Users
        List<SchemaInfo> destUsers;
        if (pageController.getCurrentTargetConnInfo().getType().equals("ShenTong") 
        		|| pageController.getCurrentTargetConnInfo().getType().equals("KSTORE")) {
            destUsers = pageController.getDestAcquire().fetchSchemaInfos();

        } else {
            // When the destination is a file, the destination schema list is null unless the
            // target type is ShenTong or KSTORE.
            destUsers = isDestFile ? null : pageController.getDestAcquire().fetchSchemaInfos();
        }

        pageController.setDestSchemaInfos(destUsers);

    }

    /**
     * Other source or target types leave the stored table space lists as they were.
     */
    private void fetchTableSpaces() throws SQLException {
        List<String> tblspcs = null;

        // Source Table Spaces
		if (pageController.getCurrentSourceConnInfo().getType()
				.equals("ShenTong") 
				|| pageController.getCurrentSourceConnInfo().getType()
				.equals("KSTORE")
				|| pageController.getCurrentSourceConnInfo().getType()
				.equals("Oracle") 
				|| pageController.getCurrentSourceConnInfo().getType()
				.equals("PostgreSQL")
				) {
        	 tblspcs = pageController.getSrcAcquire().fetchTableSpace();
		    pageController.setSrcTableSpaces(tblspcs);
        }

		if (pageController.getCurrentSourceConnInfo().getType()
				.equals("File")) {
			// A File source keeps its table spaces in the conversion data as well.
			tblspcs = ((DefaultFileMetaDataAcquire) pageController.getSrcAcquire()).fetchTableSpace();
			pageController.getConvertionData().setTableSpaces(tblspcs);
			pageController.setSrcTableSpaces(tblspcs);
        }

        // Dest Table Spaces
        tblspcs = null;
		// The destination list is fetched only for ShenTong, KSTORE and Oracle; PostgreSQL counts
		// only as a source here.
		if (pageController.getCurrentTargetConnInfo().getType()
				.equals("ShenTong") 
				|| pageController.getCurrentTargetConnInfo().getType()
				.equals("KSTORE")
				|| pageController.getCurrentTargetConnInfo().getType()
				.equals("Oracle")
				) {
			tblspcs = pageController.getDestAcquire().fetchTableSpace();
			pageController.setDestTableSpaces(tblspcs);
		}
	}

    private boolean isOracleToSql() {
        // Short-circuit evaluation means the FileInfo cast runs only after the target type is
        // known to be File.
        if ((pageController.getCurrentTargetConnInfo().getType().equals("File") &&
                ((FileInfo) pageController.getCurrentTargetConnInfo()).getFileType().equals("SQL"))
                || pageController.getProjectConfigInfo().isMigrateOraclePl()) {
            return true;
        }
        return false;
    }

    private class ImportSQLHandler {
        DataObjectSelPage dataObjectSelPage = null;

        public ImportSQLHandler(DataObjectSelPage dataObjectSelPage) {
            this.dataObjectSelPage = dataObjectSelPage;
        }

        /**
         * Reads the chosen file line by line, decoding with the platform default charset. One
         * exception stops all remaining lines and shows a single generic error. An empty file gets
         * the same error without reading anything.
         */
        public void openQuerysFile() {
            File file = fileChooser.getSelectedFile().getAbsoluteFile();
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            } catch (FileNotFoundException e) {
                DefaultInfoDialog.showErrorDialog(dataObjectSelPage, e.getMessage());
                return;
            }
            try {
                if (!br.ready()) {
                    DefaultInfoDialog.showErrorDialog(dataObjectSelPage,
                            UniverLanguage.getString("ui.DataObjectSelPage.button.fastSelObj.error"));
                    return;
                }
                String line = "";
                while (br.ready()) {
                    line = br.readLine();
                    analyzeEachQuery(line, ",");
                }
            } catch (Exception e) {
                DefaultInfoDialog.showErrorDialog(dataObjectSelPage,
                        UniverLanguage.getString("ui.DataObjectSelPage.button.fastSelObj.error"));
            } finally {
                try {
                    // A failure on close is ignored, since the lines are already processed.
                    br.close();
                } catch (IOException e) {
                }
            }

        }

        /**
         * Each line has the form schema,sourceName,definition. Commas inside the definition are
         * kept. A line with fewer than two fields throws, and the caller reports that as the
         * generic error.
         */
        private void analyzeEachQuery(String lineStr, String separator) throws SQLException {
            String sourceName = null;
            String targetName = null;
            String definition = null;
            String xqlSchema = null;

            String line = lineStr.trim();
            if ("".equals(line))
                return;
            Vector data = null;
            String[] items = line.split(separator);
            xqlSchema = ConvertUtil.deleteDoubleQuotation(items[0].trim());
            sourceName = ConvertUtil.deleteDoubleQuotation(items[1].trim());
            targetName = sourceName;
            // The search starts at len(items[0]) + len(items[1]) + 1, which is the second comma.
            // For "S,T,select a,b from x" that is 1+1+1=3, so definition is "select a,b from x".
            definition = line.substring(
                    line.indexOf(",", items[0].length() + items[1].length() + 1) + 1).trim();// 跟在目标名称后面的语句

            TableInfo tableInfo = null;
            List<SchemaInfo> schemaInfos = pageController.getSchemaInfos();
            for (int i = 0; i < schemaInfos.size(); i++) {
                SchemaInfo schemaInfo = schemaInfos.get(i);
                String currentAcquiredSchemaName = schemaInfo.getName();
                String selectedSchemaName = (String) srcSchemasBox.getSelectedItem();
                // Only the schema currently selected in the combo box receives the table. The
                // schema read from the file becomes the target schema and the execute argument,
                // not a filter.
                if (!currentAcquiredSchemaName.equals(selectedSchemaName)) {
                    continue;
                }
                try {
                    tableInfo = pageController.execute(definition, sourceName, xqlSchema);
                    try {
                        Xdb2OscarMapUtil.loadTableColumn(pageController.getCurrentSourceConnInfo().getType(),
                                pageController.getCurrentTargetConnInfo().getType(), tableInfo,
                                pageController.getProject().getStypes());
                    } catch (ColumnTransformException e) {
                        DefaultInfoDialog.showDialog(
                                e.getMessage() + UniverLanguage.getString("ui.ColumnConvertTableModle.column.error"),
                                JOptionPane.ERROR_MESSAGE,
                                UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
                        // Returning here drops only this line; openQuerysFile goes on with the
                        // next one.
                        return;
                    }
                } catch (SQLException e) {
                    DefaultInfoDialog.showErrorDialog(DataObjectSelPage.this, e.getMessage());
                    return;
                }

                tableInfo.setTargetSchema(xqlSchema);
                tableInfo.setSourceName(sourceName);
                tableInfo.setTargetName(targetName);
                tableInfo.setCommon(false);
                tableInfo.setEdit(true);
                tableInfo.setDefinition(definition);

                // The SQL table list is created on first use.
                if (schemaInfo.getSqlTableInfos() != null) {
                    schemaInfo.getSqlTableInfos().add(tableInfo);
                } else {
                    List<TableInfo> slist = new ArrayList<TableInfo>();
                    slist.add(tableInfo);
                    schemaInfo.setSqlTableInfos(slist);
                }
                // Elements are positional and must follow the table model's column order.
                data = new Vector();
                data.add(0);
                data.addElement(true);
                data.add(tableInfo.getSourceName());
                data.add(tableInfo.getTargetName());
                data.addElement(MigrationConstants.CREATE_TABLE);
                data.addElement(tableInfo.getTableSpace());
                data.addElement(tableInfo.getTableSegmentInit());
                data.addElement(tableInfo.getTableSegmentNext());
                data.addElement(tableInfo.getTableSegmentMax());
                data.addElement(tableInfo.getTablePctFree());
                data.addElement(tableInfo.getTablePctUsed());
                data.addElement(UniverLanguage.getString("ui.DataObjectSelTableModel.column.log.no"));
                addNewLine(data, tableInfo, 3);
            }
        }

    }
}
