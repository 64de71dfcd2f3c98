/*
 * List page for schema-level gathering: each row is a schema parameter entry added through a modal
 * ParamSetDialog showing a SchemaSetView, displayed by SchemaTableModel and turned into SQL by
 * getSqlScript. checkParameter requires at least one entry. The page's list field is handed to the
 * table model as is, so the table shows the same entries the script is built from.
 */
package com.fenvevo.ui.oem.dbmsstats.gui;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.dbmsstats.GatherSchemaStatsParam;
import com.fenvevo.ui.oem.OemApplication;
import com.fenvevo.util.gui.framework.OscarDialog;

import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * 模式收集参数设置的列表界面
 */
public class SchemaPage extends AbstractListPage<GatherSchemaStatsParam> {
	public SchemaPage(String title, String description) {
		super(title, description);
	}
	
	@Override
	protected OscarDialog getOscarDialog() {
		ParamSetDialog dialog = new ParamSetDialog(UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.schemaSetDialog.title"), OemApplication.getApplication().getMainFrame(), true);
		dialog.setView(new SchemaSetView());
		return dialog;
	}

	@Override
	protected TableModel getTableModel() {
		
		// The model keeps this list reference, not a copy, so rows reflect the page's current
		// entries.
		return new SchemaTableModel(list);
	}

	@Override
	public boolean checkParameter() {
		if(list.size() == 0) {
			JOptionPane.showMessageDialog(this, UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.schemaPage.checkParameter"), UniverLanguage.getString("ui.SchedulePlanView.tipSeparator.title"), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}
	
	/**
	 * 获取生成的脚本
	 */
	@Override
	public String getSqlScript() {

		GatherSchemaStatsParam gatherSchemaStatsParamTmp = null;
		
		// Only the owner and estimate percent come from each entry; every other argument is the
		// same for every schema.
		String ownName = "";
		String estimatePercent="";
		String blockSample="false";
		String methodOpt="";
		String degree="1";
		String granularity="";
		String cascade="false";
		String stattab="";
		String statid="";
		String statown="";
		String oObjstat="null";
		String statype="false";
		String noInvalidate="false";
		
		StringBuffer sqlSB = new StringBuffer();
		for(int i=0; i<list.size(); i++) {
			gatherSchemaStatsParamTmp = list.get(i);
			ownName =gatherSchemaStatsParamTmp.getOwnname();
			// 转义单引号，防止拼接进SQL字符串时被截断
			if(ownName != null) {
				// Doubling single quotes keeps the name one SQL literal; A'B becomes 'A''B'. A
				// null owner skips this and is concatenated as the text null inside quotes.
				ownName = ownName.replace("'", "''");
			}
			estimatePercent =gatherSchemaStatsParamTmp.getEstimatePercent();
					
			// Each schema's old statistics are deleted before its gather block runs.
			sqlSB.append("EXEC DBMS_STATS.DELETE_SCHEMA_STATS('"+ownName+"');");
			sqlSB.append("\n");
			
			sqlSB.append("DECLARE ");
			sqlSB.append(" a DBMS_STATS.ObjectTab;");
			sqlSB.append(" b DBMS_STATS.ObjectTab;");
			sqlSB.append("BEGIN ");
			// For owner S1 and estimate 10 the call reads
			// GATHER_SCHEMA_STATS('S1',10,false,'',1,'',false,'','','',a,null,false,false,b); with
			// a and b the two ObjectTab variables declared above.
			sqlSB.append("DBMS_STATS.GATHER_SCHEMA_STATS(");
			sqlSB.append("'"+ownName+"'");
			sqlSB.append(",");
			// Appended unquoted, unlike the owner, so the value goes into the call as its text.
			sqlSB.append(estimatePercent);
			sqlSB.append(",");
			sqlSB.append(blockSample);
			sqlSB.append(",");
			sqlSB.append("'"+methodOpt+"'");
			sqlSB.append(",");
			sqlSB.append(degree);
			sqlSB.append(",");
			sqlSB.append("'"+granularity+"'");
			sqlSB.append(",");
			sqlSB.append(cascade);
			sqlSB.append(",");
			sqlSB.append("'"+stattab+"'");
			sqlSB.append(",");
			sqlSB.append("'"+statid+"'");
			sqlSB.append(",");
			sqlSB.append("'"+statown+"'");
			sqlSB.append(",");
			sqlSB.append("a");
			sqlSB.append(",");
			sqlSB.append(""+oObjstat+"");
			sqlSB.append(",");
			sqlSB.append(statype);
			sqlSB.append(",");
			sqlSB.append(noInvalidate);
			sqlSB.append(",");
			sqlSB.append("b");
			sqlSB.append(");");
			
			sqlSB.append("END;");
			sqlSB.append("\n");
			// A slash on its own line closes each block, so every entry ends with END; then a line
			// holding only /.
			sqlSB.append("/");
			sqlSB.append("\n");
		}
		return sqlSB.toString();
	}

	/**
	 * Three columns: 1-based row number, owner name and estimate percent.
	 */
	public class SchemaTableModel extends AbstractTableModel {
		private List<GatherSchemaStatsParam> list = null;
		public SchemaTableModel(List<GatherSchemaStatsParam> list) {
			this.list = list;
		}

		
		public int getRowCount() {
			return list.size();
		}

		public int getColumnCount() {
			return 3;
		}
		/**
		 * 定义表格标题
		 */
		@Override
		public String getColumnName(int column)
		{
			String tableTitle = "No.";//表格标题中的文字
			// Any column other than 0 and 1 gets the estimate percent title.
			if(column==0) return tableTitle;

			if(column==1){
				tableTitle = UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.schemaPage.ownname"); //"模式名称";
			}else{
				tableTitle = UniverLanguage.getString("ui.JobScheduleTreeNode.GatherTaskPage.schemaPage.estimatePercent"); //"抽样百分比";
			}
			return tableTitle;
		}
		/**
		 * 定义单元格的值
		 */
	
		public Object getValueAt(int rowIndex, int columnIndex) {
			GatherSchemaStatsParam gatherSchemaStatsParamTmp = null;
			Object obj = null;
			
			gatherSchemaStatsParamTmp = list.get(rowIndex);

			// A null entry yields null in every column.
			if (gatherSchemaStatsParamTmp != null){
				if(columnIndex == 0){
					// Row numbers start at 1, so row index 0 shows 1.
					obj = rowIndex+1;
				}else if(columnIndex == 1){
					obj = gatherSchemaStatsParamTmp.getOwnname();
				}else{
					obj = gatherSchemaStatsParamTmp.getEstimatePercent();
				}
			}
			return obj;
		}
	}
}
