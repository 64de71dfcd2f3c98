/*
 * Carries the shared state of one migration run: the log file stream, the SummaryReportInfo tally,
 * the project and optional UI targets. Each constructor opens the log stream through PreviewUtil
 * with a generated header and hands it to exportLogFile at once. As objects are migrated,
 * getMigObjectMessage and getMigTableDataMessage build status lines, record outcomes in the
 * summary through countMigInfo and echo the lines to the text area; the returned buffers can go to
 * the log through exportMessage. Breakpoint records are added and removed through
 * BreakPointTransUtil with the state file path and thread count. At the end, exportLogFileEnd and
 * then closeFileStream finish the log.
 */
package com.fenvevo.util;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.CheckInfo;
import com.fenvevo.entity.ForeignKey;
import com.fenvevo.entity.FullIndexInfo;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.MaterializedViewInfo;
import com.fenvevo.entity.MigrationStatus;
import com.fenvevo.entity.PackageInfo;
import com.fenvevo.entity.PrimaryKey;
import com.fenvevo.entity.Procedure;
import com.fenvevo.entity.Project;
import com.fenvevo.entity.Sequence;
import com.fenvevo.entity.SummaryReportInfo;
import com.fenvevo.entity.SynonymInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.TableSpace;
import com.fenvevo.entity.Trigger;
import com.fenvevo.entity.TypeInfo;
import com.fenvevo.entity.UniqueInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.ui.navigation.page.MigrationExecPage;

import java.io.BufferedOutputStream;
import java.io.IOException;

import javax.swing.JTextArea;

import org.apache.log4j.Logger;

/**
 * This is Capable of assisting the execution of breakpoint resume One of its
 * object is passing data between breakpoint resume and execution
 */
public class ExecuteUtil {
    private static Logger log = Logger.getLogger(ExecuteUtil.class);
    /**
     * In the process of migration, the type of objects has been proceeded
     */
    public static final int TABLE_DEFINITION = 0;
    /**
     * These codes arrive as the type argument of the message methods and are forwarded unchanged
     * to SummaryReportInfo.changeSum. getMigTableDataMessage treats every code other than fetch,
     * prepare, comment and analyze like table data, but adds a row count only for TABLE_DATA.
     */
    public static final int TABLE_DATA = 1;
    public static final int TABLE_DATA_FETCH = 2;
    public static final int TABLE_DATA_PREPARE = 3;
    public static final int TABLE_COMMENT = 4;
    public static final int TABLE_ANALYZE = 5;
    public static final int OTHEROBJECT = 6;

    /**
     * SummaryReportInfo object, summarizing the migration results
     */
    private SummaryReportInfo sumReportInfo = new SummaryReportInfo();
    /**
     * breakPointTransUtil object
     */
    private BreakPointTransUtil breakPointTransUtil = null;
    /**
     * previewUtil object
     */
    private PreviewUtil previewUtil = null;
    /**
     * logFileStream object
     */
    private BufferedOutputStream logFileStream = null;
    /**
     * logFileheader object
     */
    private String logFileHeader;
    /**
     * project object
     */
    private Project project;
    /**
     * if there is any error
     */
    private boolean hasError = false;
    /**
     * Only stored and read through its getter and setter; no other method of this class reads or
     * changes it.
     */
    private boolean breakPointHasError = false;
    /**
     * used to manage MigrationExecPage
     */
    private MigrationExecPage migrationExecPage = null;

    /**
     * When true, initMigProcessDataVector and updateMigProcessDataVector skip the page calls. It
     * starts false, so an instance built without a MigrationExecPage needs it set to true before
     * those methods run, or they dereference a null page.
     */
    private boolean usedByCmd = false;

    /**
     * 滚动框
     */
    private JTextArea infoTxt;

    /**
     * @param breakPointTransUtil
     * @param previewUtil
     * @param project
     * @param infoTxt
     */
    public ExecuteUtil(BreakPointTransUtil breakPointTransUtil, PreviewUtil previewUtil, Project project, JTextArea infoTxt) {
        this.breakPointTransUtil = breakPointTransUtil;
        this.previewUtil = previewUtil;
        this.project = project;
        this.infoTxt = infoTxt;
        // The header is built first because getLogFileStream takes it when opening the stream at
        // the project's log path. The new stream is then handed to exportLogFile.
        this.logFileHeader = previewUtil.getLogFileHeader(12);
        this.logFileStream = previewUtil.getLogFileStream(project.getLogFilePath(), this.logFileHeader);
        previewUtil.exportLogFile(this.logFileStream);
    }

    /**
     * @param breakPointTransUtil
     * @param previewUtil
     * @param project
     */
    public ExecuteUtil(BreakPointTransUtil breakPointTransUtil, PreviewUtil previewUtil, Project project) {
        // With no text area, infoTxt stays null, so writeInfoTxt does nothing and lines reach only
        // the returned buffers and the log.
        this.breakPointTransUtil = breakPointTransUtil;
        this.previewUtil = previewUtil;
        this.project = project;
        this.logFileHeader = previewUtil.getLogFileHeader(12);
        this.logFileStream = previewUtil.getLogFileStream(project.getLogFilePath(), this.logFileHeader);
        previewUtil.exportLogFile(this.logFileStream);
    }

    /**
     * @param migrationExecPage
     * @param breakPointTransUtil
     * @param previewUtil
     * @param project
     */
    public ExecuteUtil(MigrationExecPage migrationExecPage, BreakPointTransUtil breakPointTransUtil, PreviewUtil previewUtil, Project project) {
        // With a page but no text area, progress-vector updates go to migrationExecPage while
        // writeInfoTxt stays silent.
        this.migrationExecPage = migrationExecPage;
        this.breakPointTransUtil = breakPointTransUtil;
        this.previewUtil = previewUtil;
        this.project = project;
        this.logFileHeader = previewUtil.getLogFileHeader(12);
        this.logFileStream = previewUtil.getLogFileStream(project.getLogFilePath(), this.logFileHeader);
        previewUtil.exportLogFile(this.logFileStream);
    }

    /**
     * Write a message to the log file
     *
     * @param message
     */
    public void exportMessage(StringBuffer message) {
        // A null message is ignored rather than passed on to PreviewUtil.
        if (message == null)
            return;
        previewUtil.exportMessage(logFileStream, message);
    }

    // 组装正在迁移的迁移进度信息
    public StringBuffer getMigProgressMessage() {
        // Produces "*. ", the localized progress label, a colon, a newline and four spaces, so
        // text appended to the returned buffer starts on an indented line. Only this header is
        // echoed to the text area, before anything else is appended.
        StringBuffer message = new StringBuffer();
        message.append("*. ").append(
                UniverLanguage
                        .getString("ui.navigation.page.MigrationPreviewPage.migrationProgress"))
                .append(":").append("\n").append("    ");
        writeInfoTxt(message.toString());
        return message;
    }

    /**
     * Returns an assembly migration objects test results information
     *
     * @param object
     * @param migrationState
     * @param type
     */
    public StringBuffer getMigObjectMessage(Object object, int migrationState, int type) {

        StringBuffer message = new StringBuffer();
        // Each branch writes a kind prefix and a qualified name, and an object of none of these
        // types gets no prefix, so its line starts with "-->". CheckInfo, UniqueInfo, ForeignKey,
        // IndexInfo and FullIndexInfo are named target schema, table and object, while TableInfo
        // uses its schema info name rather than a target schema.
        if (object instanceof TableSpace)
            message.append(MigrationConstants.MIG_TABLESPACE_DEF).append(
                    ((TableSpace) object).getSourceName());
        else if (object instanceof TableInfo)
            message.append(MigrationConstants.MIG_TABLE_DEF)
                    .append(((TableInfo) object).getSchemaInfo().getName())
                    .append(".")
                    .append(((TableInfo) object).getSourceName());
        else if (object instanceof ViewInfo)
            message.append(MigrationConstants.MIG_VIEW_DEF).append(
                    ((ViewInfo) object).getSourceName());
        else if (object instanceof CheckInfo) {
            CheckInfo checkInfo = (CheckInfo) object;
            message.append(MigrationConstants.MIG_CHECK_DEF)
                    .append(checkInfo.getTableInfo().getTargetSchema())
                    .append(".")
                    .append(checkInfo.getTableInfo().getSourceName())
                    .append(".").append(checkInfo.getSourceName());
        } else if (object instanceof UniqueInfo) {
            UniqueInfo uniqueInfo = (UniqueInfo) object;
            message.append(MigrationConstants.MIG_UNIQUE_DEF)
                    .append(uniqueInfo.getTableInfo().getTargetSchema())
                    .append(".")
                    .append(uniqueInfo.getTableInfo().getSourceName())
                    .append(".").append(uniqueInfo.getSourceName());
        } else if (object instanceof ForeignKey) {
            ForeignKey foreignKey = (ForeignKey) object;
            message.append(MigrationConstants.MIG_FOREIGNKEY_DEF)
                    .append(foreignKey.getTableInfo().getTargetSchema())
                    .append(".")
                    .append(foreignKey.getTableInfo().getSourceName())
                    .append(".").append(foreignKey.getSourceName());
        } else if (object instanceof Procedure) {
            Procedure procedureInfo = (Procedure) object;
            message.append(MigrationConstants.MIG_PROCEDURE_DEF)
                    .append(procedureInfo.getTargetSchema()).append(".")
                    .append(procedureInfo.getSourceName());
        } else if (object instanceof Sequence) {
            Sequence sequenceInfo = (Sequence) object;
            message.append(MigrationConstants.MIG_SEQUENCE_DEF)
                    .append(sequenceInfo.getTargetSchema()).append(".")
                    .append(sequenceInfo.getSourceName());
        } else if (object instanceof IndexInfo) {
            IndexInfo indexInfo = (IndexInfo) object;
            message.append(MigrationConstants.MIG_INDEX_DEF)
                    .append(indexInfo.getTableInfo().getTargetSchema())
                    .append(".")
                    .append(indexInfo.getTableInfo().getSourceName())
                    .append(".").append(indexInfo.getSourceName());
        } else if (object instanceof Trigger) {
            Trigger triggerInfo = (Trigger) object;
            // A trigger tied to a table is named with the table's target schema and name plus the
            // procedure name. A trigger with no table uses its own target schema instead.
            if (triggerInfo.getTableInfo() != null) {
                message.append(MigrationConstants.MIG_TRIGGER_DEF)
                        .append(triggerInfo.getTableInfo().getTargetSchema())
                        .append(".")
                        .append(triggerInfo.getTableInfo().getSourceName())
                        .append(".").append(triggerInfo.getProcedureName());
            } else {
                message.append(MigrationConstants.MIG_TRIGGER_DEF)
                        .append(triggerInfo.getTargetSchema()).append(".")
                        .append(triggerInfo.getProcedureName());
            }
        } else if (object instanceof FullIndexInfo) {
            FullIndexInfo fullIndexInfo = (FullIndexInfo) object;
            message.append(MigrationConstants.MIG_FULLINDEX_DEF)
                    .append(fullIndexInfo.getTableInfo().getTargetSchema())
                    .append(".")
                    .append(fullIndexInfo.getTableInfo().getSourceName())
                    .append(".").append(fullIndexInfo.getSourceName());
        } else if (object instanceof SynonymInfo) {
            SynonymInfo synonymInfo = (SynonymInfo) object;
            message.append(MigrationConstants.MIG_SYNONYM_DEF)
                    .append(synonymInfo.getTargetSchema()).append(".")
                    .append(synonymInfo.getSourceName());
        } else if (object instanceof MaterializedViewInfo) {
            MaterializedViewInfo materializedViewInfo = (MaterializedViewInfo) object;
            message.append(MigrationConstants.MIG_MVIEW_DEF).append(
                    materializedViewInfo.getSourceName());
        } else if (object instanceof PrimaryKey) {
            PrimaryKey primaryKeyInfo = (PrimaryKey) object;
            message.append(MigrationConstants.Mig_PRIMARY_DEF).append(primaryKeyInfo.getSourceName());
        } else if (object instanceof PackageInfo) {
            PackageInfo packageInfo = (PackageInfo) object;
            message.append(MigrationConstants.Mig_PACKAGE_DEF).append(packageInfo.getSourceName());
        } else if (object instanceof TypeInfo) {
            TypeInfo typeInfo = (TypeInfo) object;
            message.append(MigrationConstants.Mig_TYPE_DEF).append(typeInfo.getSourceName());
        }
        // The outcome is tallied before the status switch, so an unrecognized state still reaches
        // the summary even though its message is cleared below.
        countMigInfo(object, migrationState, type);
        message.append("-->");
        switch (migrationState) {
            case MigrationStatus.SUCCESS:
                message.append(MigrationConstants.MIG_SUCESS);
                break;
            case MigrationStatus.FAILURE:
                message.append(MigrationConstants.MIG_FAIL);
                break;
            case MigrationStatus.SUCCESS_HALF:
                message.append(MigrationConstants.MIG_SUCESS_HALF);
                break;
            // For any other state the whole buffer is emptied, so an empty line is echoed and an
            // empty buffer is returned.
            default:
                message.delete(0, message.length());
        }
        writeInfoTxt(message.toString());
        return message;
    }

    /**
     * Prints the migration information table data
     *
     * @param object
     * @param migrationStatus
     * @param type
     */
    public StringBuffer getMigTableDataMessage(TableInfo object,
                                               MigrationStatus migrationStatus, int type) {
        StringBuffer message = new StringBuffer();
        // Fetch and prepare notices return early, so they are not counted in the summary and not
        // echoed to the text area.
        if (type == TABLE_DATA_FETCH) {
            message.append(MigrationConstants.FETCH_TABLE_DATA)
                    .append(object.getSchemaInfo().getName()).append(".")
                    .append(object.getSourceName()).append("...");
            return message;
        } else if (type == TABLE_DATA_PREPARE) {
            message.append(MigrationConstants.MIG_TABLE)
                    .append(object.getSchemaInfo().getName()).append(".")
                    .append(object.getSourceName())
                    .append(MigrationConstants.MIG_TABLE_DATA).append("...");
            return message;
        } else if (type == TABLE_COMMENT) {
            message.append(MigrationConstants.MIG_TABLE)
                    .append(object.getSchemaInfo().getName()).append(".")
                    .append(object.getSourceName())
                    .append(MigrationConstants.MIG_TABLE_COMMENT).append("-->");
        } else if (type == TABLE_ANALYZE) {
            message.append("analyze ").append(object.getSchemaInfo().getName())
                    .append(".").append(object.getSourceName()).append("-->");
        } else {
            message.append(MigrationConstants.MIG_TABLE)
                    .append(object.getSchemaInfo().getName()).append(".")
                    .append(object.getSourceName())
                    .append(MigrationConstants.MIG_TABLE_DATA).append("-->");
        }
        // Unlike getMigObjectMessage, an unrecognized state keeps the text and just appends no
        // status word.
        countMigInfo(object, migrationStatus.getstate(), type);
        switch (migrationStatus.getstate()) {
            case MigrationStatus.SUCCESS:
                message.append(MigrationConstants.MIG_SUCESS);
                break;
            case MigrationStatus.FAILURE:
                message.append(MigrationConstants.MIG_FAIL);
                break;
            case MigrationStatus.SUCCESS_HALF:
                message.append(MigrationConstants.MIG_FAIL);
                break;
            default:
                break;
        }
        // Only the data branch reports rows. For example, schema HR, table EMP, success and 100
        // rows give MIG_TABLE, "HR.EMP", MIG_TABLE_DATA, "-->", MIG_SUCESS, ":", IMPORT_DATA,
        // "100" and ROW_UNIT in that order.
        if (type == TABLE_DATA) {
            message.append(":").append(MigrationConstants.IMPORT_DATA)
                    .append(migrationStatus.getMigratedCount())
                    .append(MigrationConstants.ROW_UNIT);
        }
        writeInfoTxt(message.toString());
        return message;
    }

    /**
     * The end of the log file output
     */
    public void exportLogFileEnd() {
        // Hands logFileStream to PreviewUtil, so it belongs before closeFileStream, while the
        // stream is open. The same SummaryReportInfo is then attached to the project and exported
        // through PreviewUtil with the project's log path.
        previewUtil.exportLogFileEnd(logFileStream);
        project.setSummaryReport(sumReportInfo);
        previewUtil.exportLogReport(project.getLogFilePath(), sumReportInfo);
    }

    /**
     * Close the file data stream
     */
    public void closeFileStream() {
        try {
            // A null stream is skipped, and an IOException on close goes to Handler instead of
            // propagating.
            if (logFileStream != null)
                logFileStream.close();
        } catch (IOException e) {
            Handler.handleException(log, e);
        }
    }

    /**
     * Updating the thread file
     */
    public void updateTimeThreadString() {
        try {
            // Passes the project's state file path and configured thread count. Any exception is
            // handled through Handler and not rethrown, so the caller gets no signal that the
            // update failed.
            breakPointTransUtil.updateTimeThreadString(
                    project.getMigrationStateFilePath(), project
                            .getConfigInfo().getThreadCount());
        } catch (Exception e) {
            Handler.handleException(log, e);
        }
    }

    /**
     * Insert the breakpoint/error information
     *
     * @param migrationStatus
     * @param object
     */
    public void insertBreakPointFile(Object migrationStatus, Object object) {
        try {
            // The status and object are passed on untyped, together with the state file path and
            // thread count. As with the other breakpoint methods, failures are handled through
            // Handler and not rethrown.
            breakPointTransUtil.insertBreakPointInfo(
                    project.getMigrationStateFilePath(), migrationStatus,
                    object, project.getConfigInfo().getThreadCount());
        } catch (Exception e) {
            Handler.handleException(log, e);
        }
    }

    /**
     * Delete the breakpoint/error information
     *
     * @param object
     * @param flag
     */
    public void deleteBreakPointFile(Object object, boolean flag) {
        try {
            // flag is forwarded unchanged to deleteBreakPointInfo, and any exception is handed to
            // Handler, not thrown to the caller.
            breakPointTransUtil.deleteBreakPointInfo(project
                    .getMigrationStateFilePath(), object, flag, project
                    .getConfigInfo().getThreadCount());
        } catch (Exception e) {
            Handler.handleException(log, e);
        }
    }

    /**
     * Setting the state of the project
     */
    public void setProjectState() {
        // Only a run with no recorded error is marked Finished; otherwise the project state is
        // left as it was.
        if (this.isHasError() == false)
            this.getProject().setState(
                    MigrationConstants.MigrationState.Finished.toString());
    }

    /**
     * Turns the progress of migration into vector
     */
    public void initMigProcessDataVector() {
        // Needs migrationExecPage when usedByCmd is false, which only the page constructor
        // supplies.
        if (!usedByCmd)
            migrationExecPage.initMigProcessDataVector();
    }

    /**
     * Update the migration on progress
     *
     * @param tableInfo
     * @param infoType
     */
    public void updateMigProcessDataVector(MigrationStatus tableInfo,
                                           int infoType) {
        if (!usedByCmd)
            migrationExecPage.updateMigProcessDataVector(tableInfo, infoType);
    }

    /*
     * below are getter setter
     * 
     */
    public void setLogFileHeader(String logFileHeader) {
        this.logFileHeader = logFileHeader;
    }

    public String getLogFileHeader() {
        return this.logFileHeader;
    }

    public void setBreakPointTransUtil(BreakPointTransUtil breakPointTransUtil) {
        this.breakPointTransUtil = breakPointTransUtil;
    }

    public BreakPointTransUtil getBreakPointTransUtil() {
        return this.breakPointTransUtil;
    }

    public void setPreviewUtil(PreviewUtil previewUtil) {
        this.previewUtil = previewUtil;
    }

    public PreviewUtil getPreviewUtil() {
        return this.previewUtil;
    }

    public void setLogFileStream(BufferedOutputStream logFileStream) {
        this.logFileStream = logFileStream;
    }

    public BufferedOutputStream getLogFileStream() {
        return this.logFileStream;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public Project getProject() {
        return this.project;
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }

    public boolean isHasError() {
        return this.hasError;
    }

    /**
     * Returns the same object that the counting methods keep updating, since the field is never
     * reassigned.
     */
    public SummaryReportInfo getSummaryReport() {
        return this.sumReportInfo;
    }

    public void countMigInfo(Object object, int migrationState, int type) {
        // Every counted message passes through here, so the summary sees the same state and type
        // codes the message methods received.
        sumReportInfo.changeSum(object, migrationState, type);
    }

    public void setTableDataCountAsyn(int migratedCount) {
        // Row counts go straight into the shared summary that exportLogFileEnd later attaches to
        // the project.
        sumReportInfo.setTableDataCountAsyn(migratedCount);
    }

    public void setTableObjectCountSyn(MigrationConstants.MigObjType obj, int migratedCount) {
        sumReportInfo.setTableObjectCountSyn(obj, migratedCount);
    }

    public boolean isUsedByCmd() {
        return usedByCmd;
    }

    public void setUsedByCmd(boolean usedByCmd) {
        this.usedByCmd = usedByCmd;
    }

    public boolean isBreakPointHasError() {
        return breakPointHasError;
    }

    public void setBreakPointHasError(boolean breakPointHasError) {
        this.breakPointHasError = breakPointHasError;
    }

    public void writeInfoTxt(String message) {
        // Each message is followed by a newline, so successive calls land on separate lines of the
        // text area.
        if (this.infoTxt != null) {
            this.infoTxt.append(message);
            this.infoTxt.append("\n");
        }
    }
}
