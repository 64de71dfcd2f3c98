/*
 * Turns parsed command-line arguments into one migration command and runs it. The three-argument
 * startCommand parses the arguments into a MigrationParameter kept in a static field. It then
 * either runs the command at once or hands the parameters to a TaskTrigger when a start time or
 * cycle is given. The one-argument startCommand picks the command class from the operator type and
 * in/out parameter, and exits with status 1 on error.
 */
package com.fenvevo.command;

import com.fenvevo.anywhere.LoginConnection;
import com.fenvevo.entity.ConnectionInfo;
import com.fenvevo.entity.FileConfigInfo;
import com.fenvevo.entity.FileInfo;
import com.fenvevo.reverse.project.DBConnectionManager;
import com.fenvevo.reverse.project.ProjectManager;
import com.fenvevo.scheduler.TaskTrigger;
import com.fenvevo.util.Handler;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * create the command for the migration operation
 */
public class MigrationCmdFactory {
    private static Logger log = Logger.getLogger(MigrationCmdFactory.class);

    private static boolean debug = false;
    private static boolean verbose = false;

    private static MigrationParameter migArgs = null;

    private static TaskTrigger task;

    public static void startCommand(String logOutArgs, String whereArgs,
                                    String setArgs) {

        migArgs = CommandAnalyse.getMigrationParameter(whereArgs, setArgs);
        if (debug) {
            printState();
        }
        // The command runs at once only when there is no start time and the cycle string is empty.
        // A null cycle string counts as scheduled.
        if (migArgs.getStartTime() == null && "".equals(migArgs.getCycleDateString()))
            startCommand(migArgs);
        else {
            task = new TaskTrigger(migArgs);
            task.run();
        }

    }

    /**
     * Operator 1 gives a create command. Operator 2 gives an execute command unless the saved
     * project's source is a file folder. Operator 3, or 2 with a file source, gives import, export
     * or direct migration for in/out parameter 1, 2 or any other value. Any other operator is an
     * error.
     */
    public static void startCommand(MigrationParameter migrationParameter) {

        BaseMigrationCmd baseCmd = null;
        boolean errorFlag = false;
        try {
            switch (migrationParameter.getOperatorType()) {
                case 1:
                    baseCmd = new CreateMigrationCmd(migrationParameter);
                    break;
                case 2:
                    if (!savedFileSource(migrationParameter)) {
                        baseCmd = new ExecuteMigrationCmd(migrationParameter);
                        break;
                    }
                    // a saved file source goes on as -A in does
                    migrationParameter.setInoutParam(1);
                case 3:
                    // Import and export also need the login to permit them; otherwise an
                    // unknown-argument error is reported for -A.
                    if (migrationParameter.getInoutParam() == 1) {
                        if (LoginConnection.isMigrateImport() == false) {
                            CommandAnalyse.unknownArgumentError("the parameters of -A");
                            break;
                        }
                        baseCmd = new OscarImportFileCmd(migrationParameter);
                    } else if (migrationParameter.getInoutParam() == 2) {
                        if (LoginConnection.isMigrateExport() == false) {
                            CommandAnalyse.unknownArgumentError("the parameters of -A");
                            break;
                        }
                        baseCmd = new FileOutMigrationCmd(migrationParameter);
                    } else
                        baseCmd = new DirectMigrationCmd(migrationParameter);
                    break;
                default:
                    errorFlag = true;
                    break;
            }
            // A true result from execute is handled like a failure and ends in exit status 1.
            if (!errorFlag) errorFlag = baseCmd.execute();
        } catch (Throwable e) {
            Handler.handleThrowable(log, e);
            CommandAnalyse.usage();
            errorFlag = true;
        }
        if (errorFlag)
            System.exit(1);
    }

    /**
     * A saved project whose source is a file folder (the wizard's file to database project) runs
     * as -A in does: with the file type and folder and the file settings the project saved.
     */
    static boolean savedFileSource(MigrationParameter parameter) throws Exception {
        ConnectionInfo source = new DBConnectionManager().getSourceConnettionInfo(parameter.getProjectPath(), "");
        if (!(source instanceof FileInfo)) {
            return false;
        }
        // The project name is the last path element, so /work/demo gives demo. The file settings
        // come from the same saved migration config.
        FileConfigInfo saved = new ProjectManager().getMigCfgInfo(2, new File(parameter.getProjectPath()).getName()).getFileConfig();
        parameter.setFileType(((FileInfo) source).getFileType());
        parameter.setFileName(((FileInfo) source).getFilePath());
        parameter.setColDivOpr(saved.getDataDivOpr());
        parameter.setRowDivOpr(saved.getDataRowDivOpr());
        parameter.setDataTextQualifier(saved.getDataTextQualifier());
        parameter.setTopRowAsColNames(saved.isTopRowAsColNames());
        return true;
    }

    /**
     * Prints the parsed parameters to standard output. verbose is taken from this class's flag,
     * not from the parameters.
     */
    private static void printState() {
        System.out.println("command Parameters:");
        System.out.println("  operator    = " + migArgs.getOperator());
        System.out.println("  projectName = " + migArgs.getProjectName());
        System.out.println("  projectPath = " + migArgs.getProjectPath());
        System.out.println("  srcDbName   = " + migArgs.getSrcDbName());
        System.out.println("  destDbName  = " + migArgs.getDestDbName());
        System.out.println("  srcHost    = " + migArgs.getSrcHost());
        System.out.println("  destHost    = " + migArgs.getDestHost());
        System.out.println("  verbose     = " + verbose);
    }
}
