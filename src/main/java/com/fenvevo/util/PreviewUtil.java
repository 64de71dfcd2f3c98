/*
 * Builds a paged text preview and a Word-run preview of a database migration plan, and writes the
 * migration log file. The constructor flattens the project's tablespaces and, schema by schema,
 * its tables, views, materialized views, procedures and functions into one list, and fixes the
 * page count at 15 objects per page. Both preview paths, StringBuffer text and XWPFRun, walk the
 * same slice of that list. They give each object a rule line, a source-to-target name line, and
 * then its definition or its column mapping. The log methods open an appending stream and write a
 * header, the full preview, messages and a footer to it, and exportLogReport later overwrites a
 * summary block at a fixed byte offset in the same file.
 */
package com.fenvevo.util;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ConvertionData;
import com.fenvevo.entity.FunctionInfo;
import com.fenvevo.entity.MaterializedViewInfo;
import com.fenvevo.entity.Procedure;
import com.fenvevo.entity.Project;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.SummaryReportInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.TableSpace;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.transform.BaseTransform;
import com.fenvevo.ui.common.controller.PageController;
import com.fenvevo.util.typeMap.Xdb2OscarMapUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.poi.xwpf.usermodel.XWPFRun;

/**
 * Inherits transformSQLCreate from BaseTransform, which is used to generate tablespace DDL. The
 * object list is built once in the constructor, so objects added to the project afterwards never
 * show up in this instance's previews or exported logs.
 */
public class PreviewUtil extends BaseTransform {
	private Logger log = Logger.getLogger(PreviewUtil.class);
	/**
	 * Separates the connection blocks of the header and follows every object in both preview
	 * paths.
	 */
	public static final String DIVIDE_LINE = "--------------------------------------------------------------------------------";
	public static final String TITLE_DIVIDE_LINE = "+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++";
	public static final String TITLE_PRE_LINE = "                                                                                 ";
	public static final String START_CHAR = "*. ";
	public static final String CHANGE_LINE = "\n";
	public static final String SEMICOLON = ":";
	public static final String MIGRATION_CHAR = "-->";
	/**
	 * Line-end bytes that exportLogReport writes after each summary row. They are computed once,
	 * during class initialization.
	 */
	public static final byte[] END_SYMBOL = getBytes();
	/**
	 * Looked up once when the class is initialized, so this label keeps the language that was
	 * active at that moment for as long as the class is loaded.
	 */
	public static final String MIGRATION_RULE = UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.migration_rule");
	public static final String SPACE = "    ";
	public static final String LEFT_BRACE = "[";
	public static final String RIGHT_BRACE = "]";
	
	/**
	 * Objects per preview page. The page count in the constructor and the slice bounds in both
	 * getCurrentPageInfo variants all depend on it.
	 */
	private static final int EACH_PAGE_NUM = 15;
	private Project project;
	private PageController pageController = null;
	private ConvertionData convertionData;
	/**
	 * Holds the flattened preview order: tablespaces first, then for each schema its tables,
	 * views, materialized views, procedures and functions. Page slices index into this list.
	 */
	private List<Object> allObjects = null;
	/**
	 * Source database type name. The value "File" makes tablespaces show their stored definition
	 * instead of generated SQL, and the value is also passed to the column type mapping.
	 */
	private String sDBName = null;
	private int objectNum = 0;
	private int allPageNum = 0;
	
	public int getAllPageNum() {
		return allPageNum;
	}
	
	/**
	 * Encodes CHANGE_LINE in the platform default charset. If encoding throws, the empty catch
	 * leaves ly null and the fallback returns the single byte 10, the ASCII line feed.
	 */
	public static byte[] getBytes(){
		byte[] ly = null;
		try {
			ly = CHANGE_LINE.getBytes();
		} catch (Exception e) {}
		if(ly == null){
			ly = new byte[1];
			ly[0] = 10;
		}
		
		return ly;
	}
	
	public PreviewUtil(Project project, String sDBName, PageController pageController) {
		this.project=project;
		this.convertionData = project.getConvertionData();
		this.sDBName = sDBName;
		this.pageController = pageController;
		this.allObjects = new ArrayList<Object>();
		// Null or empty lists are skipped, so a project with nothing selected yields an empty list
		// and zero pages.
		if(null != convertionData.getTableSpaces() && 0 != convertionData.getTableSpaces().size() ){
			allObjects.addAll(convertionData.getTableSpaces());
		}
		
		if (convertionData.getSchemaInfos() != null
				&& 0 != convertionData.getSchemaInfos().size()) {
			// Schemas are appended in the order getSchemaInfos returns them, and within a schema
			// by object kind, so all of a schema's tables come before any of its views.
			for (SchemaInfo si : convertionData.getSchemaInfos()) {
				if (si.getTableInfos() != null && 0 != si.getTableInfos().size()) {
					allObjects.addAll(si.getTableInfos());
				}

				if (si.getViewInfos() != null && 0 != si.getViewInfos().size()) {
					allObjects.addAll(si.getViewInfos());
				}

				if (si.getMaterViewsInfo() != null
						&& 0 != si.getMaterViewsInfo().size()) {
					allObjects.addAll(si.getMaterViewsInfo());
				}
				
				if (si.getProcedures() != null && 0 != si.getProcedures().size()) {
					allObjects.addAll(si.getProcedures());
				}

				if (si.getFunctionInfos() != null
						&& 0 != si.getFunctionInfos().size()) {
					allObjects.addAll(si.getFunctionInfos());
				}
			}
		}
		
		objectNum = allObjects.size();
		// Ceiling division by EACH_PAGE_NUM: 31 objects give 31 / 15 = 2 full pages plus 1 for the
		// remainder of 1, so 3 pages. 30 objects give exactly 2 pages, and 0 objects give 0.
		allPageNum = (objectNum / EACH_PAGE_NUM) + ((0 == objectNum % EACH_PAGE_NUM)?0:1);
	}
	

	
	/**
	 * Returns a source block and a target block, each with the database type, host, server and
	 * user name taken from the project's connection infos, each closed by DIVIDE_LINE.
	 */
	public String getPreviewHeaderInfo(){
		StringBuffer sb = new StringBuffer();
		sb.append(START_CHAR).append(UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.sourceDB")).append(SEMICOLON).append(convertionData.getSourceConnInfo().getType());
		sb.append(CHANGE_LINE);
		sb.append(CHANGE_LINE);
		sb.append(UniverLanguage.getString("ui.MigMainFrame.AddHostDialog.hostIpLabel")).append(convertionData.getSourceConnInfo().getHost());
		sb.append(CHANGE_LINE);
		sb.append(UniverLanguage.getString("ui.MigMainFrame.AddHostDialog.dbNameLabel")).append(convertionData.getSourceConnInfo().getServer());
		sb.append(CHANGE_LINE);
		sb.append(UniverLanguage.getString("ui.MigMainFrame.AddHostDialog.usernameLabel")).append(convertionData.getSourceConnInfo().getUserName());
		sb.append(CHANGE_LINE);
		sb.append(DIVIDE_LINE);
		sb.append(CHANGE_LINE);
		sb.append(START_CHAR).append(UniverLanguage.getString("ui.DatabaseDestPage.radio.dbsource")).append(SEMICOLON).append(convertionData.getTargetConnInfo().getType());
		sb.append(CHANGE_LINE);
		sb.append(CHANGE_LINE);
		sb.append(UniverLanguage.getString("ui.MigMainFrame.AddHostDialog.hostIpLabel")).append(convertionData.getTargetConnInfo().getHost());
		sb.append(CHANGE_LINE);
		sb.append(UniverLanguage.getString("ui.MigMainFrame.AddHostDialog.dbNameLabel")).append(convertionData.getTargetConnInfo().getServer());
		sb.append(CHANGE_LINE);
		sb.append(UniverLanguage.getString("ui.MigMainFrame.AddHostDialog.usernameLabel")).append(convertionData.getTargetConnInfo().getUserName());
		sb.append(CHANGE_LINE);
		sb.append(DIVIDE_LINE);
		sb.append(CHANGE_LINE);
		
		return sb.toString();
	}
	
	/**
	 * Returns the text for one 1-based page: each object's rule text followed by a newline,
	 * DIVIDE_LINE and another newline.
	 */
	public String getCurrentPageInfo(int curPageNo){
		StringBuffer sb = new StringBuffer();
		// since is the page's first index and eachPageNum its exclusive end. For page 3 of 31
		// objects, since is 30 and the end is 45, and the size test stops the loop after index 30.
		int since = (curPageNo - 1) * EACH_PAGE_NUM, eachPageNum = since + EACH_PAGE_NUM;
		for(int i = since ; i < eachPageNum && i <= allObjects.size() - 1; i++){
			// The MaterializedViewInfo test comes before ViewInfo, so if one type ever extends the
			// other, materialized views still get their own text. Objects matching none of the six
			// types add nothing to the page.
			if (allObjects.get(i) instanceof TableSpace){
				sb.append(getTableSpaceInfo((TableSpace)allObjects.get(i)));
				sb.append(CHANGE_LINE);
				sb.append(DIVIDE_LINE);
				sb.append(CHANGE_LINE);
			}else if(allObjects.get(i) instanceof TableInfo){
				sb.append(getTableInfo((TableInfo)allObjects.get(i)));
				sb.append(CHANGE_LINE);
				sb.append(DIVIDE_LINE);
				sb.append(CHANGE_LINE);
			}else if(allObjects.get(i) instanceof MaterializedViewInfo){
				sb.append(getMViewInfo((MaterializedViewInfo)allObjects.get(i)));
				sb.append(CHANGE_LINE);
				sb.append(DIVIDE_LINE);
				sb.append(CHANGE_LINE);
			}else if(allObjects.get(i) instanceof ViewInfo){
				sb.append(getViewInfo((ViewInfo)allObjects.get(i)));
				sb.append(CHANGE_LINE);
				sb.append(DIVIDE_LINE);
				sb.append(CHANGE_LINE);
			}else if(allObjects.get(i) instanceof Procedure){
				sb.append(getProcedureInfo((Procedure)allObjects.get(i)));
				sb.append(CHANGE_LINE);
				sb.append(DIVIDE_LINE);
				sb.append(CHANGE_LINE);
			}else if(allObjects.get(i) instanceof FunctionInfo){
				sb.append(getFunctionInfo((FunctionInfo)allObjects.get(i)));
				sb.append(CHANGE_LINE);
				sb.append(DIVIDE_LINE);
				sb.append(CHANGE_LINE);
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Produces a rule line, a "[create tablespace]source-->target" line, a definition label, and
	 * the definition itself indented by three SPACE units.
	 */
	private String getTableSpaceInfo(TableSpace t){
		StringBuffer sb = new StringBuffer();
		sb.append(START_CHAR).append(MIGRATION_RULE).append(SEMICOLON);
		sb.append(CHANGE_LINE);
		sb.append(SPACE).append(START_CHAR).append(LEFT_BRACE).append(UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.createTableSpace")).append(RIGHT_BRACE).append(t.getSourceName()).append(MIGRATION_CHAR).append(t.getTargetName());
		sb.append(CHANGE_LINE);
		sb.append(SPACE).append(SPACE).append(LEFT_BRACE).append(UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.Definition")).append(RIGHT_BRACE);
		sb.append(CHANGE_LINE);
		// For a "File" source the stored definition is shown as is. For any other source,
		// transformSQLCreate from BaseTransform generates the DDL text.
		if(!this.sDBName.equals("File")){
			sb.append(SPACE).append(SPACE).append(SPACE).append(transformSQLCreate(t));
		}else{
			sb.append(SPACE).append(SPACE).append(SPACE).append(t.getDefinition());
		}
		
		return sb.toString();
	}
	
	/**
	 * Writes the same lines as the string variant into a Word run. XWPFRun.setText appends a text
	 * element and addBreak adds a line break between elements, so no trailing break follows the
	 * definition.
	 */
	private void getTableSpaceInfo(TableSpace t, XWPFRun run){
		run.setText(START_CHAR + MIGRATION_RULE + SEMICOLON);
                run.addBreak();
		run.setText(SPACE + START_CHAR + LEFT_BRACE + UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.createTableSpace") + RIGHT_BRACE + t.getSourceName() + MIGRATION_CHAR + t.getTargetName());
		run.addBreak();
		run.setText(SPACE + SPACE + LEFT_BRACE + UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.Definition") + RIGHT_BRACE);
                run.addBreak();
		if(!this.sDBName.equals("File")){
			run.setText(SPACE + SPACE + SPACE + transformSQLCreate(t));
		}else{
			run.setText(SPACE + SPACE + SPACE + t.getDefinition());
		}
	}
	
	/**
	 * Before rendering, lazily loads columns and their mapped target types through pageController,
	 * so the first preview of a table can query the database.
	 */
	private String getTableInfo(TableInfo t){
		StringBuffer sb = new StringBuffer();
		// columns not loaded yet: fetch them and map their types
		if(null != t.getColumns() && 0 >= t.getColumns().size()){
			pageController.fetchColumns(t);
			try {
				Xdb2OscarMapUtil.loadTableColumn(this.sDBName, pageController.getCurrentTargetConnInfo().getType(), t, project.getStypes());
			} catch (Exception e) {
				Handler.handleException(log, e);
			}
		}
		sb.append(START_CHAR).append(MIGRATION_RULE).append(SEMICOLON);
		sb.append(CHANGE_LINE);
		sb.append(SPACE).append(START_CHAR).append(LEFT_BRACE);
		// Only CREATE, OVERLOAD and APPEND have a label. Any other mode leaves the brackets empty, as "[]".
		switch (t.getMode()) {
			case MigrationConstants.CREATE:
				sb.append(UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.opttype.create"));
				break;
			case MigrationConstants.OVERLOAD:
				sb.append(UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.opttype.truncate"));
				break;
			case MigrationConstants.APPEND:
				sb.append(UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.opttype.append"));
				break;
		}
		
		// Names on both sides are schema-qualified, as schema.source-->targetSchema.target.
		sb.append(RIGHT_BRACE).append(t.getSchemaInfo().getName()).append(".").append(t.getSourceName()).append(MIGRATION_CHAR).append(t.getTargetSchema()).append(".").append(t.getTargetName());
		sb.append(CHANGE_LINE);
		sb.append(SPACE).append(SPACE).append(LEFT_BRACE).append(UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.TypeMap")).append(RIGHT_BRACE);
		sb.append(CHANGE_LINE);
		if(null != t.getColumns()){
			ColumnInfo cc = null;
			// Lists only the checked columns, one per line, as source name-->target name.
			for (int i = 0; i < t.getCheckedColumns().size(); i++) {
				cc = t.getCheckedColumns().get(i);
				sb.append(SPACE).append(SPACE).append(SPACE).append(cc.getSourceName()).append(MIGRATION_CHAR).append(cc.getTargetName());
				sb.append(CHANGE_LINE);
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Run variant of getTableInfo. It fetches columns whenever the list is empty, lets any
	 * exception from the type mapping reach the caller, and prints unqualified names, with no
	 * schema prefixes.
	 */
	private void getTableInfo(TableInfo t, XWPFRun run){

		if(0 >= t.getColumns().size()){
			pageController.fetchColumns(t);
		    	Xdb2OscarMapUtil.loadTableColumn(this.sDBName, pageController.getCurrentTargetConnInfo().getType(), t, project.getStypes());
		}
		run.setText(START_CHAR + MIGRATION_RULE + SEMICOLON);
                run.addBreak();
		run.setText(SPACE + START_CHAR + LEFT_BRACE);
		switch (t.getMode()) {
			case MigrationConstants.CREATE:
				run.setText(UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.opttype.create"));
				break;
			case MigrationConstants.OVERLOAD:
				run.setText(UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.opttype.truncate"));
				break;
			case MigrationConstants.APPEND:
				run.setText(UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.opttype.append"));
				break;
		}
		
		run.setText(RIGHT_BRACE + t.getSourceName() + MIGRATION_CHAR + t.getTargetName());
                run.addBreak();
		run.setText(SPACE + SPACE + LEFT_BRACE + UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.TypeMap") + RIGHT_BRACE);
                run.addBreak();
		for (int i = 0; i < t.getCheckedColumns().size(); i++) {
			ColumnInfo cc = t.getCheckedColumns().get(i);
			run.setText(SPACE + SPACE + SPACE + cc.getSourceName() + MIGRATION_CHAR + cc.getTargetName());
                        run.addBreak();
		}
	}
	
	/**
	 * Uses the tablespace layout with a create-view label, but always prints the stored
	 * definition; no SQL is generated here.
	 */
	private String getViewInfo(ViewInfo vi){
		StringBuffer sb = new StringBuffer();
		sb.append(START_CHAR).append(MIGRATION_RULE).append(SEMICOLON);
		sb.append(CHANGE_LINE);
		sb.append(SPACE).append(START_CHAR).append(LEFT_BRACE).append(UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.CreateView")).append(RIGHT_BRACE).append(vi.getSourceName()).append(MIGRATION_CHAR).append(vi.getTargetName());
		sb.append(CHANGE_LINE);
		sb.append(SPACE).append(SPACE).append(LEFT_BRACE).append(UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.Definition")).append(RIGHT_BRACE);
		sb.append(CHANGE_LINE);
		sb.append(SPACE).append(SPACE).append(SPACE).append(vi.getDefinition());
		
		return sb.toString();
	}
	
	/**
	 * Run variant of getViewInfo, with the same lines and no break after the definition.
	 */
	private void getViewInfo(ViewInfo vi, XWPFRun run){
		run.setText(START_CHAR + MIGRATION_RULE + SEMICOLON);
                run.addBreak();
		run.setText(SPACE + START_CHAR + LEFT_BRACE + UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.CreateView") + RIGHT_BRACE + vi.getSourceName() + MIGRATION_CHAR + vi.getTargetName());
                run.addBreak();
		run.setText(SPACE + SPACE + LEFT_BRACE + UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.Definition") + RIGHT_BRACE);
                run.addBreak();
		run.setText(SPACE + SPACE + SPACE + vi.getDefinition());
	}
	
	/**
	 * Like getViewInfo, but with the create-materialized-view label and the stored definition.
	 */
	private String getMViewInfo(MaterializedViewInfo mvi){
		StringBuffer sb = new StringBuffer();
		sb.append(START_CHAR).append(MIGRATION_RULE).append(SEMICOLON);
		sb.append(CHANGE_LINE);
		sb.append(SPACE).append(START_CHAR).append(LEFT_BRACE).append(UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.CreateMView")).append(RIGHT_BRACE).append(mvi.getSourceName()).append(MIGRATION_CHAR).append(mvi.getTargetName());
		sb.append(CHANGE_LINE);
		sb.append(SPACE).append(SPACE).append(LEFT_BRACE).append(UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.Definition")).append(RIGHT_BRACE);
		sb.append(CHANGE_LINE);
		sb.append(SPACE).append(SPACE).append(SPACE).append(mvi.getDefinition());
		
		return sb.toString();
	}
	
	/**
	 * Run variant of getMViewInfo; each setText appends, and addBreak separates the lines.
	 */
	private void getMViewInfo(MaterializedViewInfo mvi, XWPFRun run){
		run.setText(START_CHAR + MIGRATION_RULE + SEMICOLON);
                run.addBreak();
		run.setText(SPACE + START_CHAR + LEFT_BRACE + UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.CreateMView") + RIGHT_BRACE + mvi.getSourceName() + MIGRATION_CHAR + mvi.getTargetName());
                run.addBreak();
		run.setText(SPACE + SPACE + LEFT_BRACE + UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.Definition") + RIGHT_BRACE);
                run.addBreak();
		run.setText(SPACE + SPACE + SPACE + mvi.getDefinition());
	}
	
	/**
	 * Same layout with the procedure label and the procedure's stored definition.
	 */
	private String getProcedureInfo(Procedure p){
		StringBuffer sb = new StringBuffer();
		sb.append(START_CHAR).append(MIGRATION_RULE).append(SEMICOLON);
		sb.append(CHANGE_LINE);
		sb.append(SPACE).append(START_CHAR).append(LEFT_BRACE).append(UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.CreateProduce")).append(RIGHT_BRACE).append(p.getSourceName()).append(MIGRATION_CHAR).append(p.getTargetName());
		sb.append(CHANGE_LINE);
		sb.append(SPACE).append(SPACE).append(LEFT_BRACE).append(UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.Definition")).append(RIGHT_BRACE);
		sb.append(CHANGE_LINE);
		sb.append(SPACE).append(SPACE).append(SPACE).append(p.getDefinition());
		
		return sb.toString();
	}
	
	/**
	 * Run variant of getProcedureInfo.
	 */
	private void getProcedureInfo(Procedure p, XWPFRun run){
		run.setText(START_CHAR + MIGRATION_RULE + SEMICOLON);
                run.addBreak();
		run.setText(SPACE + START_CHAR + LEFT_BRACE + UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.CreateProduce") + RIGHT_BRACE + p.getSourceName() + MIGRATION_CHAR + p.getTargetName());
                run.addBreak();
		run.setText(SPACE + SPACE + LEFT_BRACE + UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.Definition") + RIGHT_BRACE);
                run.addBreak();
		run.setText(SPACE + SPACE + SPACE + p.getDefinition());
	}
	
	/**
	 * Same layout with the function label and the function's stored definition.
	 */
	private String getFunctionInfo(FunctionInfo f){
		StringBuffer sb = new StringBuffer();
		sb.append(START_CHAR).append(MIGRATION_RULE).append(SEMICOLON);
		sb.append(CHANGE_LINE);
		sb.append(SPACE).append(START_CHAR).append(LEFT_BRACE).append(UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.CreateFunction")).append(RIGHT_BRACE).append(f.getSourceName()).append(MIGRATION_CHAR).append(f.getTargetName());
		sb.append(CHANGE_LINE);
		sb.append(SPACE).append(SPACE).append(LEFT_BRACE).append(UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.Definition")).append(RIGHT_BRACE);
		sb.append(CHANGE_LINE);
		sb.append(SPACE).append(SPACE).append(SPACE).append(f.getDefinition());
		
		return sb.toString();
	}
	
	/**
	 * Run variant of getFunctionInfo.
	 */
	private void getFunctionInfo(FunctionInfo f, XWPFRun run){
		run.setText(START_CHAR + MIGRATION_RULE + SEMICOLON);
                run.addBreak();
		run.setText(SPACE + START_CHAR + LEFT_BRACE + UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.CreateFunction") + RIGHT_BRACE + f.getSourceName() + MIGRATION_CHAR + f.getTargetName());
                run.addBreak();
		run.setText(SPACE + SPACE + LEFT_BRACE + UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.Definition") + RIGHT_BRACE);
                run.addBreak();
		run.setText(SPACE + SPACE + SPACE + f.getDefinition());
	}
	
	/**
	 * Run variant of the header. Each CHANGE_LINE of the string version becomes addBreak, so both
	 * outputs have the same line structure.
	 */
	public void getPreviewHeaderInfo(XWPFRun run){
		run.setText(START_CHAR + UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.sourceDB") + SEMICOLON + convertionData.getSourceConnInfo().getType());
                run.addBreak();
                run.addBreak();
		run.setText(UniverLanguage.getString("ui.MigMainFrame.AddHostDialog.hostIpLabel") + convertionData.getSourceConnInfo().getHost());
                run.addBreak();
		run.setText(UniverLanguage.getString("ui.MigMainFrame.AddHostDialog.dbNameLabel") + convertionData.getSourceConnInfo().getServer());
                run.addBreak();
		run.setText(UniverLanguage.getString("ui.MigMainFrame.AddHostDialog.usernameLabel") + convertionData.getSourceConnInfo().getUserName());
                run.addBreak();
		run.setText(DIVIDE_LINE);
                run.addBreak();
		run.setText(START_CHAR + UniverLanguage.getString("ui.DatabaseDestPage.radio.dbsource") + SEMICOLON + convertionData.getTargetConnInfo().getType());
                run.addBreak();
                run.addBreak();
		run.setText(UniverLanguage.getString("ui.MigMainFrame.AddHostDialog.hostIpLabel") + convertionData.getTargetConnInfo().getHost());
                run.addBreak();
		run.setText(UniverLanguage.getString("ui.MigMainFrame.AddHostDialog.dbNameLabel") + convertionData.getTargetConnInfo().getServer());
                run.addBreak();
		run.setText(UniverLanguage.getString("ui.MigMainFrame.AddHostDialog.usernameLabel") + convertionData.getTargetConnInfo().getUserName());
                run.addBreak();
		run.setText(DIVIDE_LINE);
                run.addBreak();
	}
	
	/**
	 * Uses the same page slice as the string variant. The object writers end without a break, so
	 * the break added here puts DIVIDE_LINE on its own line.
	 */
	public void getCurrentPageInfo(int curPageNo, XWPFRun run){
		int since = (curPageNo - 1) * EACH_PAGE_NUM, eachPageNum = since + EACH_PAGE_NUM;
		for(int i = since ; i < eachPageNum && i <= allObjects.size() - 1; i++){
			if (allObjects.get(i) instanceof TableSpace){
				getTableSpaceInfo((TableSpace)allObjects.get(i), run);
				run.addBreak();
				run.setText(DIVIDE_LINE);
                                run.addBreak();
			}else if(allObjects.get(i) instanceof TableInfo){
				getTableInfo((TableInfo)allObjects.get(i), run);
				run.addBreak();
				run.setText(DIVIDE_LINE);
                                run.addBreak();
			}else if(allObjects.get(i) instanceof MaterializedViewInfo){
				getMViewInfo((MaterializedViewInfo)allObjects.get(i), run);
				run.addBreak();
				run.setText(DIVIDE_LINE);
                                run.addBreak();
			}else if(allObjects.get(i) instanceof ViewInfo){
				getViewInfo((ViewInfo)allObjects.get(i), run);
				run.addBreak();
				run.setText(DIVIDE_LINE);
                                run.addBreak();
			}else if(allObjects.get(i) instanceof Procedure){
				getProcedureInfo((Procedure)allObjects.get(i), run);
				run.addBreak();
				run.setText(DIVIDE_LINE);
                                run.addBreak();
			}else if(allObjects.get(i) instanceof FunctionInfo){
				getFunctionInfo((FunctionInfo)allObjects.get(i),run);
				run.addBreak();
				run.setText(DIVIDE_LINE);
                                run.addBreak();
			}
		}
	}
	
	/**
	 * Writes the header and then every page from 1 to allPageNum in one buffer, so the log holds
	 * the whole plan in preview order. A null stream is ignored, and the stream stays open for
	 * later messages.
	 */
	public void exportLogFile(BufferedOutputStream bos){
		if(bos == null){
			return;
		}
		StringBuffer messages = new StringBuffer();
		messages.append(getPreviewHeaderInfo());
		for (int i = 1; i <= getAllPageNum(); i++) {
			messages.append(getCurrentPageInfo(i));
		}
		
		try {
			// String.getBytes uses the platform default charset. An IOException is logged and not
			// rethrown, so the caller cannot tell whether the write succeeded.
			bos.write(messages.toString().getBytes());
			bos.flush();
		} catch (IOException e) {
			Handler.handleException(log, e);
		}
	}
	
	/**
	 * Writes the closing block: a newline, TITLE_DIVIDE_LINE, the end label with the current time
	 * in MEDIUM date and time format for the default locale, and TITLE_DIVIDE_LINE again. No
	 * newline follows the last divider.
	 */
	public void exportLogFileEnd(BufferedOutputStream bos){
		if(bos == null){
			return;
		}
		StringBuffer messages = new StringBuffer();
		messages.append(CHANGE_LINE);
		messages.append(TITLE_DIVIDE_LINE);
		messages.append(CHANGE_LINE);
		messages.append(SPACE).append(SPACE).append(SPACE).append(UniverLanguage.getString("util.PreviewUtil.MigEnd"))
		.append(SEMICOLON).append(" ").append(DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.MEDIUM).format(new Date()));
		messages.append(CHANGE_LINE);
		messages.append(TITLE_DIVIDE_LINE);
		
		try {
			bos.write(messages.toString().getBytes());
			bos.flush();
		} catch (IOException e) {
			Handler.handleException(log, e);
		}
	}
	
	/**
	 * Synchronized on this instance, so concurrent callers sharing it write whole messages one at
	 * a time. append changes the caller's buffer, which keeps the added trailing newline after the
	 * call.
	 */
	public synchronized void exportMessage(BufferedOutputStream bos, StringBuffer messages){
		if(bos == null){
			return;
		}
		try {
			bos.write(messages.append("\n").toString().getBytes());
			bos.flush();
		} catch (IOException e) {
			Handler.handleException(log, e);
		}
	}
	
	/**
	 * Creates missing parent directories and the file, then opens it for appending so earlier
	 * content is kept. rootFileName is written as the first bytes of this append. The caller owns
	 * the returned stream and must close it. The result is null if opening the stream or writing
	 * its first bytes fails.
	 */
	public BufferedOutputStream getLogFileStream(String rootFilePath, String rootFileName){
		FileOutputStream fis = null;
		File mFile = null;
		BufferedOutputStream bos = null;
		try {
			mFile = new File(rootFilePath);
			if(!mFile.exists()){
				if(mFile.getParentFile() != null && !mFile.getParentFile().exists()){
					mFile.getParentFile().mkdirs();
				}
				mFile.createNewFile();
			}
			fis = new FileOutputStream(mFile, true);
			bos = new BufferedOutputStream(fis);
			bos.write(rootFileName.getBytes());
			bos.flush();
		} catch (Exception e) {
			Handler.handleException(log, e);
			if(bos != null){
				try {
					bos.close();
				} catch (IOException e1) {
					log.error(e1.getMessage());
				}
				bos = null;
			}
		}
		
		return bos;
	}
	
	/**
	 * Returns TITLE_DIVIDE_LINE, the log header label with the current timestamp, and
	 * TITLE_DIVIDE_LINE again, with each line ending in CHANGE_LINE.
	 */
	public String getLogFileHeader(){
		StringBuffer headerBuffer = new StringBuffer();
		headerBuffer.append(TITLE_DIVIDE_LINE);
		headerBuffer.append(CHANGE_LINE);
		headerBuffer.append(SPACE).append(SPACE).append(SPACE).append(UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.logfileheader")).append(SEMICOLON).append(" ")
		.append(DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.MEDIUM).format(new Date()));
		headerBuffer.append(CHANGE_LINE).append(TITLE_DIVIDE_LINE).append(CHANGE_LINE);
		
		return headerBuffer.toString();
	}
	
	/**
	 * Same header, followed by DIVEND_LINES padding lines. Zero or a negative count adds no
	 * padding.
	 */
	public String getLogFileHeader(int DIVEND_LINES){
		StringBuffer headerBuffer = new StringBuffer();
		headerBuffer.append(TITLE_DIVIDE_LINE);
		headerBuffer.append(CHANGE_LINE);
		headerBuffer.append(SPACE).append(SPACE).append(SPACE).append(UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.logfileheader")).append(SEMICOLON).append(" ")
		.append(DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.MEDIUM).format(new Date()));
		headerBuffer.append(CHANGE_LINE).append(TITLE_DIVIDE_LINE).append(CHANGE_LINE);
		
		// Each padding line is TITLE_PRE_LINE, a run of spaces, plus a newline. This gives blank
		// room that exportLogReport can overwrite later without shifting the content after it.
		for (int i = 0; i < DIVEND_LINES; i++) {
			headerBuffer.append(TITLE_PRE_LINE).append(CHANGE_LINE);
		}
		
		return headerBuffer.toString();
	}
	
	/**
	 * Writes one summary row per object kind, with plan, success and failure counts from m,
	 * straight into an existing log file. Errors are logged, and the file is closed in every case.
	 */
	public void exportLogReport(String rootFilePath, SummaryReportInfo m){ 
		File mFile = new File(rootFilePath);
		StringBuffer sb = new StringBuffer();
		RandomAccessFile rFile = null;
		final String separator = "   ", SEMICOLOR = " ";
		// the summary overwrites the reserved blank lines after the log header
		try {
			// Mode "rw" creates the file if it is missing. Writes replace bytes in place rather
			// than inserting them.
			rFile = new RandomAccessFile(mFile, "rw");
			// The summary always starts at byte 216, whatever the length of the header text.
			// Everything written here overwrites the bytes that follow, so the reserved padding
			// must be at least as long as the whole summary.
			rFile.seek(216);
			rFile.write(END_SYMBOL);
			// Each row reads separator, label, ":", alignment spaces, then "plan 5", "success 4"
			// and "failure 1" style pairs joined by three spaces. The width of the padding after
			// the colon differs from row to row.
			sb.append(separator).append(UniverLanguage.getString("ui.MigMainFrame.Tree.tablespace")).append(":").append("     ");
			sb.append(UniverLanguage.getString("util.PreviewUtil.plan")).append(SEMICOLOR).append(String.valueOf(m.getTableSpacePlan())).append(separator);
			sb.append(UniverLanguage.getString("ui.MigrationExecPage.label.sucess")).append(SEMICOLOR).append(String.valueOf(m.getTableSpaceSuccess())).append(separator);
			sb.append(UniverLanguage.getString("ui.MigrationExecPage.label.failure")).append(SEMICOLOR).append(String.valueOf(m.getTableSpaceFailure()));
			rFile.write(sb.toString().getBytes());
			rFile.write(END_SYMBOL);
			
			// Empties the shared buffer so each row is encoded and written on its own.
			sb.delete(0, sb.length());
			sb.append(separator).append(UniverLanguage.getString("ui.MigMainFrame.Tree.table")).append(":").append("         ");
			sb.append(UniverLanguage.getString("util.PreviewUtil.plan")).append(SEMICOLOR).append(String.valueOf(m.getTablePlan())).append(separator);
			sb.append(UniverLanguage.getString("ui.MigrationExecPage.label.sucess")).append(SEMICOLOR).append(String.valueOf(m.getTableSuccess())).append(separator);
			sb.append(UniverLanguage.getString("ui.MigrationExecPage.label.failure")).append(SEMICOLOR).append(String.valueOf(m.getTableFailure()));
			rFile.write(sb.toString().getBytes());
			rFile.write(END_SYMBOL);
			
			
			sb.delete(0, sb.length());
			sb.append(separator).append(UniverLanguage.getString("util.PreviewUtil.tabledata")).append(":").append("     ");
			sb.append(UniverLanguage.getString("util.PreviewUtil.plan")).append(SEMICOLOR).append(String.valueOf(m.getTableDataPlan())).append(separator);
			sb.append(UniverLanguage.getString("ui.MigrationExecPage.label.sucess")).append(SEMICOLOR).append(String.valueOf(m.getTableDataSuccess())).append(separator);
			sb.append(UniverLanguage.getString("ui.MigrationExecPage.label.failure")).append(SEMICOLOR).append(String.valueOf(m.getTableDataFailure()));
			rFile.write(sb.toString().getBytes());
			rFile.write(END_SYMBOL);
			
			sb.delete(0, sb.length());
			sb.append(separator).append(UniverLanguage.getString("util.PreviewUtil.tablecomment")).append(":").append("     ");
			sb.append(UniverLanguage.getString("util.PreviewUtil.plan")).append(SEMICOLOR).append(String.valueOf(m.getTableCommentPlan())).append(separator);
			sb.append(UniverLanguage.getString("ui.MigrationExecPage.label.sucess")).append(SEMICOLOR).append(String.valueOf(m.getTableCommentSucess())).append(separator);
			sb.append(UniverLanguage.getString("ui.MigrationExecPage.label.failure")).append(SEMICOLOR).append(String.valueOf(m.getTableCommentFailure()));
			rFile.write(sb.toString().getBytes());
			rFile.write(END_SYMBOL);
			
			sb.delete(0, sb.length());
			sb.append(separator).append(UniverLanguage.getString("ui.OtherObjectSelPage.objecttype.check")).append(":").append("       ");
			sb.append(UniverLanguage.getString("util.PreviewUtil.plan")).append(SEMICOLOR).append(String.valueOf(m.getCheckPlan())).append(separator);
			sb.append(UniverLanguage.getString("ui.MigrationExecPage.label.sucess")).append(SEMICOLOR).append(String.valueOf(m.getCheckSuccess())).append(separator);
			sb.append(UniverLanguage.getString("ui.MigrationExecPage.label.failure")).append(SEMICOLOR).append(String.valueOf(m.getCheckFailure()));
			rFile.write(sb.toString().getBytes());
			rFile.write(END_SYMBOL);
			
			sb.delete(0, sb.length());
			sb.append(separator).append(UniverLanguage.getString("ui.OtherObjectSelPage.objecttype.unique")).append(":").append("   ");
			sb.append(UniverLanguage.getString("util.PreviewUtil.plan")).append(SEMICOLOR).append(String.valueOf(m.getUniqueCheckPlan())).append(separator);
			sb.append(UniverLanguage.getString("ui.MigrationExecPage.label.sucess")).append(SEMICOLOR).append(String.valueOf(m.getUniqueCheckSuccess())).append(separator);
			sb.append(UniverLanguage.getString("ui.MigrationExecPage.label.failure")).append(SEMICOLOR).append(String.valueOf(m.getUniqueCheckFailure()));
			rFile.write(sb.toString().getBytes());
			rFile.write(END_SYMBOL);
			
			sb.delete(0, sb.length());
			sb.append(separator).append(UniverLanguage.getString("ui.OtherObjectSelPage.objecttype.foreignkey")).append(":").append("       ");
			sb.append(UniverLanguage.getString("util.PreviewUtil.plan")).append(SEMICOLOR).append(String.valueOf(m.getForeignKeyPlan())).append(separator);
			sb.append(UniverLanguage.getString("ui.MigrationExecPage.label.sucess")).append(SEMICOLOR).append(String.valueOf(m.getForeignKeySuccess())).append(separator);
			sb.append(UniverLanguage.getString("ui.MigrationExecPage.label.failure")).append(SEMICOLOR).append(String.valueOf(m.getForeignKeyFailure()));
			rFile.write(sb.toString().getBytes());
			rFile.write(END_SYMBOL);
			
			sb.delete(0, sb.length());
			sb.append(separator).append(UniverLanguage.getString("ui.MigMainFrame.Tree.sequence")).append(":").append("       ");
			sb.append(UniverLanguage.getString("util.PreviewUtil.plan")).append(SEMICOLOR).append(String.valueOf(m.getSequencePlan())).append(separator);
			sb.append(UniverLanguage.getString("ui.MigrationExecPage.label.sucess")).append(SEMICOLOR).append(String.valueOf(m.getSequenceSuccess())).append(separator);
			sb.append(UniverLanguage.getString("ui.MigrationExecPage.label.failure")).append(SEMICOLOR).append(String.valueOf(m.getSequenceFailure()));
			rFile.write(sb.toString().getBytes());
			rFile.write(END_SYMBOL);
			
			sb.delete(0, sb.length());
			sb.append(separator).append(UniverLanguage.getString("ui.MigMainFrame.Tree.index")).append(":").append("       ");
			sb.append(UniverLanguage.getString("util.PreviewUtil.plan")).append(SEMICOLOR).append(String.valueOf(m.getIndexPlan())).append(separator);
			sb.append(UniverLanguage.getString("ui.MigrationExecPage.label.sucess")).append(SEMICOLOR).append(String.valueOf(m.getIndexSuccess())).append(separator);
			sb.append(UniverLanguage.getString("ui.MigrationExecPage.label.failure")).append(SEMICOLOR).append(String.valueOf(m.getIndexFailure()));
			rFile.write(sb.toString().getBytes());
			rFile.write(END_SYMBOL);
			
			sb.delete(0, sb.length());
			sb.append(separator).append(UniverLanguage.getString("ui.MigMainFrame.Tree.fullindex")).append(":").append("   ");
			sb.append(UniverLanguage.getString("util.PreviewUtil.plan")).append(SEMICOLOR).append(String.valueOf(m.getFullIndexPlan())).append(separator);
			sb.append(UniverLanguage.getString("ui.MigrationExecPage.label.sucess")).append(SEMICOLOR).append(String.valueOf(m.getFullIndexSuccess())).append(separator);
			sb.append(UniverLanguage.getString("ui.MigrationExecPage.label.failure")).append(SEMICOLOR).append(String.valueOf(m.getFullIndexFailure()));
			rFile.write(sb.toString().getBytes());
			rFile.write(END_SYMBOL);
			
			sb.delete(0, sb.length());
			sb.append(separator).append(UniverLanguage.getString("ui.MigMainFrame.Tree.trigger")).append(":").append("     ");
			sb.append(UniverLanguage.getString("util.PreviewUtil.plan")).append(SEMICOLOR).append(String.valueOf(m.getTriggerPlan())).append(separator);
			sb.append(UniverLanguage.getString("ui.MigrationExecPage.label.sucess")).append(SEMICOLOR).append(String.valueOf(m.getTriggerSuccess())).append(separator);
			sb.append(UniverLanguage.getString("ui.MigrationExecPage.label.failure")).append(SEMICOLOR).append(String.valueOf(m.getTriggerFailure()));
			rFile.write(sb.toString().getBytes());
			rFile.write(END_SYMBOL);
			
			sb.delete(0, sb.length());
			sb.append(separator).append(UniverLanguage.getString("ui.MigMainFrame.Tree.view")).append(":").append("       ");
			sb.append(UniverLanguage.getString("util.PreviewUtil.plan")).append(SEMICOLOR).append(String.valueOf(m.getViewPlan())).append(separator);
			sb.append(UniverLanguage.getString("ui.MigrationExecPage.label.sucess")).append(SEMICOLOR).append(String.valueOf(m.getViewSuccess())).append(separator);
			sb.append(UniverLanguage.getString("ui.MigrationExecPage.label.failure")).append(SEMICOLOR).append(String.valueOf(m.getViewFailure()));
			rFile.write(sb.toString().getBytes());
			rFile.write(END_SYMBOL);
			
			sb.delete(0, sb.length());
			sb.append(separator).append(UniverLanguage.getString("ui.MigMainFrame.Tree.mview")).append(":").append("       ");
			sb.append(UniverLanguage.getString("util.PreviewUtil.plan")).append(SEMICOLOR).append(String.valueOf(m.getMviewPlan())).append(separator);
			sb.append(UniverLanguage.getString("ui.MigrationExecPage.label.sucess")).append(SEMICOLOR).append(String.valueOf(m.getMviewSuccess())).append(separator);
			sb.append(UniverLanguage.getString("ui.MigrationExecPage.label.failure")).append(SEMICOLOR).append(String.valueOf(m.getMviewFailure()));
			rFile.write(sb.toString().getBytes());
			rFile.write(END_SYMBOL);
			
			sb.delete(0, sb.length());
			sb.append(separator).append(UniverLanguage.getString("ui.DataObjectSelPage.objecttype.synonym")).append(":").append("     ");
			sb.append(UniverLanguage.getString("util.PreviewUtil.plan")).append(SEMICOLOR).append(String.valueOf(m.getSynonymPlan())).append(separator);
			sb.append(UniverLanguage.getString("ui.MigrationExecPage.label.sucess")).append(SEMICOLOR).append(String.valueOf(m.getSynonymSuccess())).append(separator);
			sb.append(UniverLanguage.getString("ui.MigrationExecPage.label.failure")).append(SEMICOLOR).append(String.valueOf(m.getSynonymFailure()));
			rFile.write(sb.toString().getBytes());
			rFile.write(END_SYMBOL);
			
			sb.delete(0, sb.length());
			sb.append(separator).append(UniverLanguage.getString("ui.MigMainFrame.Tree.procedure")).append(":").append("   ");
			sb.append(UniverLanguage.getString("util.PreviewUtil.plan")).append(SEMICOLOR).append(String.valueOf(m.getProcedurePlan())).append(separator);
			sb.append(UniverLanguage.getString("ui.MigrationExecPage.label.sucess")).append(SEMICOLOR).append(String.valueOf(m.getProcedureSuccess())).append(separator);
			sb.append(UniverLanguage.getString("ui.MigrationExecPage.label.failure")).append(SEMICOLOR).append(String.valueOf(m.getProcedureFailure()));
			rFile.write(sb.toString().getBytes());
			rFile.write(END_SYMBOL);
			
			sb.delete(0, sb.length());
			sb.append(separator).append(UniverLanguage.getString("ui.MigMainFrame.Tree.function")).append(":").append("   ");
			sb.append(UniverLanguage.getString("util.PreviewUtil.plan")).append(SEMICOLOR).append(String.valueOf(m.getFunctionPlan())).append(separator);
			sb.append(UniverLanguage.getString("ui.MigrationExecPage.label.sucess")).append(SEMICOLOR).append(String.valueOf(m.getFunctionSuccess())).append(separator);
			sb.append(UniverLanguage.getString("ui.MigrationExecPage.label.failure")).append(SEMICOLOR).append(String.valueOf(m.getFunctionFailure()));
			rFile.write(sb.toString().getBytes());
			rFile.write(END_SYMBOL);
			
			sb.delete(0, sb.length());
			sb.append(separator).append(UniverLanguage.getString("ui.MigMainFrame.Tree.type")).append(":").append("   ");
			sb.append(UniverLanguage.getString("util.PreviewUtil.plan")).append(SEMICOLOR).append(String.valueOf(m.getTypePlan())).append(separator);
			sb.append(UniverLanguage.getString("ui.MigrationExecPage.label.sucess")).append(SEMICOLOR).append(String.valueOf(m.getTypeSuccess())).append(separator);
			sb.append(UniverLanguage.getString("ui.MigrationExecPage.label.failure")).append(SEMICOLOR).append(String.valueOf(m.getTypeFailure()));
			rFile.write(sb.toString().getBytes());
			rFile.write(END_SYMBOL);
			
			sb.delete(0, sb.length());
			// Unlike the other rows, this label is a literal and is not looked up through
			// UniverLanguage.
			sb.append(separator).append("analyze").append(":").append("   ");
			sb.append(UniverLanguage.getString("util.PreviewUtil.plan")).append(SEMICOLOR).append(String.valueOf(m.getTableAnalyzePlan())).append(separator);
			sb.append(UniverLanguage.getString("ui.MigrationExecPage.label.sucess")).append(SEMICOLOR).append(String.valueOf(m.getTableAnalyzeSucess())).append(separator);
			sb.append(UniverLanguage.getString("ui.MigrationExecPage.label.failure")).append(SEMICOLOR).append(String.valueOf(m.getTableAnalyzeFailure()));
			rFile.write(sb.toString().getBytes());
			rFile.write(END_SYMBOL);
			// A DIVIDE_LINE and a line end close the summary block.
			rFile.write(DIVIDE_LINE.getBytes());
			rFile.write(END_SYMBOL);
		} catch (Exception e) {
			Handler.handleException(log, e);
		}finally {
			if(rFile != null){
				try {
					rFile.close();
				} catch (IOException e) {
					Handler.handleException(log, e);
				}
			}
		}
	}
	
	/**
	 * Only calls getBytes, which triggers class initialization and computes the line-end bytes.
	 */
	public static void main(String[] args) {
		getBytes();
	}
}
