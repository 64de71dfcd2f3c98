package com.fenvevo.agent;

/*
 * Protocol constants: element, attribute and value names used in the agent protocol.
 */
public class AgentProtocolConstants {
    // all protocol element begin
    public final static String ELEMENT_ROOT = "root";                                            // root element

    /**
     * Every field here is a static final String set from a literal, so it is a compile-time
     * constant that Java copies into each class that reads it. After changing a value, every class
     * that uses it must be recompiled, or it keeps sending the old string. The values are the
     * names both ends of the agent protocol share, so changing a value changes the protocol, while
     * renaming a field does not.
     */
    public final static String ELEMENT_OPERATION = "Operation";                                  // operation description
    public final static String ELEMENT_DB_NAME = "DatabaseName";                                 // database name element
    public final static String ELEMENT_RESULT_TYPE = "ResultType";                               // result description
    public final static String ELEMENT_DB_EXISTED = "IsExist";                                   // database existing element
    public final static String ELEMENT_DB_DEFAULT = "IsDefaultDB";                               // default db info
    public final static String ELEMENT_DB_ARCHIVE_LOG = "ArchiveLog";                            // archive log mode
    public final static String ELEMENT_DB_STATUS = "RunState";                                   // database status element
    public final static String ELEMENT_QUERY_START_DATE = "StartTime";                           // query start date
    public final static String ELEMENT_QUERY_END_DATE = "FinishTime";                            // query end date    
    public final static String ELEMENT_QUERY_RESULT_LIST = "List";                               // list element which content multiple object element
    public final static String ELEMENT_QUERY_RESULT_OBJECT = "Object";                           // object element
    public final static String ELEMENT_ERROR_CODE = "Code";                                      // error code element   
    /**
     * "Info" is also the value of ELEMENT_PROGRESS_INFO. An error text and a progress text share
     * one element name, and only the message's ResultType separates them.
     */
    public final static String ELEMENT_ERROR_INFO = "Info";                                      // Info element used everywhere
    /**
     * "MajorVersion", "MinorVersion" and "RevisionVersion" are also the client version element
     * names in the connect constants below. The two sets differ only by the message they appear
     * in, so they must change together or not at all.
     */
    public final static String ELEMENT_AGENT_VERSION_MAJOR = "MajorVersion";                     // database agent version info element - major version
    public final static String ELEMENT_AGENT_VERSION_MINOR = "MinorVersion";                     // database agent version info element - minor version
    public final static String ELEMENT_AGENT_VERSION_REVISION = "RevisionVersion";               // database agent version info element - revision version
    public final static String ELEMENT_AGENT_VERSION_OSCAR = "OscarVersion";                     // database version info element
    public final static String ELEMENT_PROGRESS_PERCENT = "Percent";                             // process item percent element
    public final static String ELEMENT_PROGRESS_INFO = "Info";                                   // process information element
    public final static String ELEMENT_CONNECT_MAJOR_VERSION = "MajorVersion";                 // client version info element - major version 
    public final static String ELEMENT_CONNECT_MINOR_VERSION = "MinorVersion";                 // client version info element - minor version
    public final static String ELEMENT_CONNECT_REVISION_VERSION = "RevisionVersion";             // client version info element - revision version
    public final static String ELEMENT_CONNECT_CLIENT_IP = "ClientIP";                           // client IP element
    public final static String ELEMENT_CONNECT_AUTH = "Auth";                                    // authentication element
    public final static String ELEMENT_CONNECT_DATABASE_NAME = "DatabaseName";                   // database name element
    public final static String ELEMENT_CONNECT_USERNAME = "UserName";                            // database sign element
    public final static String ELEMENT_CONNECT_DATABASE_HOST = "Host";                           // database host element
    public final static String ELEMENT_CONNECT_DATABASE_PORT = "Port";                           // database port element
    public final static String ELEMENT_VERIFICATION_PASSWORD = "Password";                       // verification password element
    public final static String ELEMENT_VERIFICATION_SEED = "Seed";                               // verification seed element
    public final static String ELEMENT_CURRENT_TIME = "CurrentTime";                             // current time element
    /**
     * "Path" is also the value of ELEMENT_PHYSICAL_BACKUP_QUERY_PATH. "PathName" on the next line
     * is also the value of ELEMENT_PHYSICAL_BACKUP_FILE_NAME.
     */
    public final static String ELEMENT_SERVER_DIR_PATH = "Path";                                 // server directory path element
    public final static String ELEMENT_SERVER_DIR_PATH_NAME = "PathName";                        // server directory path name element
    /**
     * "BackupGroupID" is the same string in the backup group, physical backup, restore and
     * delete-backup task constants. "ModifyTime" is likewise shared by backup group, task, plan
     * and smtp. Each shared name must stay identical across its family.
     */
    public final static String ELEMENT_BACKUP_GROUP_ID = "BackupGroupID";                        // backup group primary key element
    public final static String ELEMENT_BACKUP_GROUP_NAME = "BackupGroupName";                    // backup group name element
    public final static String ELEMENT_BACKUP_GROUP_DESCRIPTION = "BackupGroupDesc";             // backup group description element
    public final static String ELEMENT_BACKUP_GROUP_MODIFY_TIME = "ModifyTime";                  // backup group last modify time element
    public final static String ELEMENT_BACKUP_GROUP_DELETE_BACKUP = "DeleteBackup";               // delete backup files when delete backup group
    /**
     * "BackupID" is also the value of ELEMENT_PHYSICAL_RESTORE_BACKUP_ID and
     * ELEMENT_LOGICAL_BACKUP_ID. The same element name carries a physical or a logical backup id
     * depending on the operation.
     */
    public final static String ELEMENT_PHYSICAL_BACKUP_ID = "BackupID";                          // physical backup primary id element
    public final static String ELEMENT_PHYSICAL_BACKUP_INFO_ID = "BackupInfoID";                 // physical backup info primary id element
    public final static String ELEMENT_PHYSICAL_BACKUP_DESCRIPTION = "BackupDesc";               // physical backup description element
    public final static String ELEMENT_PHYSICAL_BACKUP_MODE = "BackupMode";                      // physical backup mode element
    public final static String ELEMENT_PHYSICAL_BACKUP_BASIC_BACKUP_ID = "BaseBackupID";         // physical backup basic backup element
    public final static String ELEMENT_PHYSICAL_BACKUP_GROUP_ID = "BackupGroupID";               // complete backup group element
    public final static String ELEMENT_PHYSICAL_BACKUP_DEVICE_TYPE = "EquipType";                // physical backup device type element
    public final static String ELEMENT_PHYSICAL_BACKUP_DEVICE_SERVER = "EquipServer";            // physical backup device server element
    public final static String ELEMENT_PHYSICAL_BACKUP_PATH = "BackupSetPath";                   // physical backup path element
    public final static String ELEMENT_PHYSICAL_BACKUP_COMPRESS = "Compress";                    // physical backup compress option
    public final static String ELEMENT_PHYSICAL_BACKUP_HABACKUP = "HaBackup";                    // ha backup option
    public final static String ELEMENT_PHYSICAL_BACKUP_MANUAL_DELETE = "ManualDelete";           // physical backup manual delete option
    public final static String ELEMENT_PHYSICAL_BACKUP_LSN = "BackupLsn";                        // physical backup LSN element
    public final static String ELEMENT_PHYSICAL_BACKUP_TIME = "BackupTime";                      // physical backup time element
    public final static String ELEMENT_PHYSICAL_BACKUP_FILE_COUNT = "FileCount";                 // physical backup file count element
    public final static String ELEMENT_PHYSICAL_BACKUP_FILE_DESCRIPTION = "FileDesc";            // physical backup file description element
    public final static String ELEMENT_PHYSICAL_BACKUP_FILE_ID = "FileObjId";                    // physical backup file number element
    public final static String ELEMENT_PHYSICAL_BACKUP_FILE_INDEX_ID = "IndexObjId";             // physical backup file index primary key element
    public final static String ELEMENT_PHYSICAL_BACKUP_FILE_NAME = "PathName";                   // physical backup file name element
    public final static String ELEMENT_PHYSICAL_BACKUP_FILE_SIZE = "FileSize";                   // physical backup file size element
    public final static String ELEMENT_PHYSICAL_BACKUP_FILE_TYPE = "FileType";                   // physical backup file type element
    public final static String ELEMENT_PHYSICAL_BACKUP_QUERY_PATH = "Path";                      // query physical backup file path
    /**
     * This is the same value as ELEMENT_AGENT_VERSION_OSCAR. The UserName, Password and Port names
     * below likewise repeat the connect and verification element names.
     */
    public final static String ELEMENT_PHYSICAL_BACKUP_DB_SERVER_VERSION = "OscarVersion";     // database server version
    public final static String ELEMENT_PHYSICAL_BACKUP_USER_NAME = "UserName";                   // database sign
    public final static String ELEMENT_PHYSICAL_BACKUP_PASSWORD = "Password";                    // database password
    public final static String ELEMENT_PHYSICAL_BACKUP_PORT = "Port";                            // database listen port   
    public final static String ELEMENT_PHYSICAL_BACKUP_ARCHIVE = "AutoArchiveLog";               // Archive log
    /**
     * "EncrpytPwd" and "IsEncrpyt" are the exact names carried in the message. The restore
     * constants ELEMENT_PHYSICAL_RESTORE_COMPRESSPWD and ELEMENT_PHYSICAL_RESTORE_ISENCRPYT use
     * the same strings, so the spelling has to match on both ends.
     */
    public final static String ELEMENT_PHYSICAL_BACKUP_COMPRESSPWD = "EncrpytPwd";               // EncrpytPwd
    public final static String ELEMENT_PHYSICAL_BACKUP_ISENCRPYT = "IsEncrpyt";                   // IsEncrpyt
    /**
     * Unlike most element names, this one starts with a lowercase letter. XML names are
     * case-sensitive, so "BackupTo" is a different element. The values defined for it are
     * VALUE_PHYSICAL_BACKUP_TO_SERVER and VALUE_PHYSICAL_BACKUP_TO_CLIENT.
     */
    public final static String ELEMENT_PHYSICAL_BACKUP_TO = "backupTo";                           // BackupTo component:server/client
    public final static String ELEMENT_TRANSTYPE = "TransType";                                 // TransType
    public final static String ELEMENT_REMOTE_PHYSICAL_BACKUP = "RemoteBackup";                   // Switch of remote backup
    public final static String ELEMENT_REMOTE_BK_IP = "RemoteBKIP";                             // Remote backup destination IP
    public final static String ELEMENT_REMOTE_BK_PATH = "RemoteBKPath";                         // Remote backup destination path
    /**
     * This is the same string as ELEMENT_TASK_DELETE_BACKUP_RETAIN.
     */
    public final static String ELEMENT_PHYSICAL_BACKUP_RETAIN = "Retain";   
    
    // restore element
    public final static String ELEMENT_PHYSICAL_RESTORE_BACKUP_ID = "BackupID";                  // restore backup id
    public final static String ELEMENT_PHYSICAL_RESTORE_BACKUP_GROUP_ID = "BackupGroupID";       // restore to complete backup group id
    public final static String ELEMENT_PHYSICAL_RESTORE_BACKUP_PATH = "BackupSetPath";           // restore backup path
    public final static String ELEMENT_PHYSICAL_RESTORE_BACKUP_TYPE = "BackupType";              // restore backup type
    public final static String ELEMENT_PHYSICAL_RESTORE_MODE = "RestoreMode";                    // restore mode element
    public final static String ELEMENT_PHYSICAL_RESTORE_DATA_FILE_PATH = "DataFilePath";         // database data path for all data files
    public final static String ELEMENT_PHYSICAL_RESTORE_LOG_FILE_PATH = "LogFilePath";           // database log path for all database log files
    public final static String ELEMENT_PHYSICAL_RESTORE_ARCH_FILE_PATH = "ArchLogFilePath";      // database archive files path
    public final static String ELEMENT_PHYSICAL_RESTORE_IGNORE_ERROR = "IgnoreError";            // whether ignore errors
    public final static String ELEMENT_PHYSICAL_RESTORE_TIME_POINT = "TimePoint";                // restore time point
    public final static String ELEMENT_PHYSICAL_RESTORE_FILELIST = "FileList";                   // restore file list
    public final static String ELEMENT_PHYSICAL_RESTORE_FILEPATH = "FilePath";                   // restore file path,attributes type,oldpath,newpath
    /**
     * Like the other attribute names, "type", "oldpath" and "newpath" are lowercase, while element
     * names start uppercase. The case must be kept exactly.
     */
    public final static String ELEMENT_PHYSICAL_RESTORE_FILEPATH_TYPE = "type";                  // restore file type
    public final static String ELEMENT_PHYSICAL_RESTORE_FILEPATH_OLDPATH = "oldpath";            // restore file old path
    public final static String ELEMENT_PHYSICAL_RESTORE_FILEPATH_NEWPATH = "newpath";            // restore file new path
    public final static String ELEMENT_PHYSICAL_RESTORE_ISENCRPYT = "IsEncrpyt";                  // whether file is encrypted
    public final static String ELEMENT_PHYSICAL_RESTORE_COMPRESSPWD = "EncrpytPwd";               // archive password

    // restore element end
    public final static String ELEMENT_LOGICAL_BACKUP_ID = "BackupID";                          // logical backup primary id element
    public final static String ELEMENT_LOGICAL_BACKUP_FILEPATH = "DumpFilePath";                // logical backup file path element
    public final static String ELEMENT_LOGICAL_BACKUP_LOGPATH = "DumpLogPath";                  // logical backup log path element
    public final static String ELEMENT_LOGICAL_BACKUP_LEVEL = "Level";                          // logical backup level element
    public final static String ELEMENT_LOGICAL_BACKUP_PARAMETERS = "BackupParam";               // logical backup parameters element
    public final static String ELEMENT_LOGICAL_BACKUP_TIME = "BackupTime";                      // logical backup time element
    public final static String ELEMENT_TASK_ID = "TaskID";                                       // task primary id element
    public final static String ELEMENT_TASK_NAME = "TaskName";                                   // task name element
    public final static String ELEMENT_TASK_DESCRIPTION = "TaskDesc";                            // task description element
    public final static String ELEMENT_TASK_MODIFY_DATE = "ModifyTime";                          // task last modify date element
    public final static String ELEMENT_TASK_TYPE = "TaskType";                                   // task type element
    public final static String ELEMENT_TASK_DELETE_BACKUP_GROUP_ID = "BackupGroupID";               // delete backup group primary id element
    public final static String ELEMENT_TASK_DELETE_BACKUP_RETAIN = "Retain";                     // the retain days which needs to hold newer backup
    public final static String ELEMENT_TASK_DELETE_BACKUP_RETAINEDNUM = "RetainedNum";                     // the retain num which needs to hold newer backup    
    public final static String ELEMENT_TASK_OS_SCRIPT = "OSScript";
    public final static String ELEMENT_TASK_SQL_SCRIPT = "SQLScript";
    public final static String ELEMENT_TASK_DELETE_REFER = "RemoveFromSche";                     // whether to delete task refered by plan when self deleting.
    public final static String ELEMENT_TASK_PHYSICAL_REBUILD = "PhysicalRebuild";                // physical rebuild
    public final static String ELEMENT_TASK_LOGICAL_REBUILD = "LogicRebuild";                    // logical rebuild
    /**
     * ELEMENT_PHYSICALCHECK, ELEMENT_LOGICCHECK and ELEMENT_DATACHECK further down hold the same
     * strings as these check elements. "data_check" also appears twice, as
     * VALUE_TASK_TYPE_DATA_CHECK and VALUE_TASK_DATA_CHECK. Each duplicate pair must change
     * together.
     */
    public final static String ELEMENT_TASK_PHYSICAL_CHECK = "PhysicalCheck";                    // physical check
    public final static String ELEMENT_TASK_LOGICAL_CHECK = "LogicCheck";                        // logical check
    public final static String ELEMENT_TASK_DATA_CHECKT = "DataCheck";                            // data check
    public final static String VALUE_TASK_TYPE_DATA_REBUILD = "data_rebuild";                    // data rebuild    
    public final static String VALUE_TASK_TYPE_DATA_CHECK = "data_check";                        // data check
    
    public final static String ELEMENT_PLAN_ID = "ScheduleID";                                   // plan primary id element
    public final static String ELEMENT_PLAN_NAME = "ScheduleName";                               // plan name element
    public final static String ELEMENT_PLAN_DESCRIPTION = "ScheduleDesc";                        // plan description element
    public final static String ELEMENT_PLAN_OPERATOR = "Operator";                               // plan main runner sign
    public final static String ELEMENT_PLAN_MODIFY_DATE = "ModifyTime";                          // plan last modify date element
    public final static String ELEMENT_PLAN_ENABLE = "Enabled";                                  // plan disable / enable
    public final static String ELEMENT_PLAN_START_DATE = "StartDate";                            // plan start date element
    public final static String ELEMENT_PLAN_END_DATE = "FinishDate";                               // plan end date element
    public final static String ELEMENT_PLAN_FRQUENCY_TYPE = "ExecFreqType";                        // plan frequency type related with sub element day/week/month
    public final static String ELEMENT_PLAN_EXECUTE_TIME_TYPE = "ExecTimeType";                  // plan executing type related with sub element once/period
    public final static String ELEMENT_PLAN_MONTH = "Month";                                     // month element
    public final static String ELEMENT_PLAN_DAY = "Day";                                         // day element
    public final static String ELEMENT_PLAN_WEEK = "Week";                                       // week element
    public final static String ELEMENT_PLAN_EXECUTE_TIME_ONCE = "OnceExecute";                   // once executing time element
    public final static String ELEMENT_PLAN_EXECUTE_TIME_CYCLE = "PeriodExecute";                // cycle executing time element
    public final static String ELEMENT_PLAN_TASK_COUNT = "TaskCount";                            // task count element
    public final static String ELEMENT_PLAN_TASK_ID = "TaskID";                                  // task id element
    public final static String ELEMENT_SMTP_ID = "SmtpID";                                        // smtp primary id element
    public final static String ELEMENT_SMTP_NAME = "SmtpName";                                    // smtp name element
    public final static String ELEMENT_SMTP_DESCRIPTION = "SmtpDesc";                             // smtp description element
    public final static String ELEMENT_SMTP_MODIFY_DATE = "ModifyTime";                           // smtp last modify date element
    public final static String ELEMENT_SMTP_HOST = "SmtpServer";                               // smtp host 
    public final static String ELEMENT_SMTP_PORT = "SmtpPort";                               // smtp port 
    public final static String ELEMENT_SMTP_USERNAME = "SmtpLogin";                               // smtp login name 
    public final static String ELEMENT_SMTP_PASSWORD = "SmtpPassword";    
    public final static String ELEMENT_SMTP_FROM_MAIL = "SmtpFromMail";    
    public final static String ELEMENT_SMTP_ENABLED = "SmtpEnabled"; 
    
    public final static String ELEMENT_UPDATE_PSW_USERNAME="UserName";
    public final static String ELEMENT_UPDATE_PSW_OLDPSW="OldPassword";
    public final static String ELEMENT_UPDATE_PSW_NEWPSW="NewPassword";
    // all protocol element end

    // all protocol attribute begin
    public final static String ATTRIBUTE_SERVER_DIR_IS_FILE = "isfile";                               // directory path is file or not
    public final static String ATTRIBUTE_SERVER_DIR_FREE_SPACE = "freespace";                         // available space for current server directory
    /**
     * "interval" is the attribute name in the day, week, month and period elements alike, and
     * "day" serves both the week and the month element. Only the enclosing element decides which
     * meaning applies.
     */
    public final static String ATTRIBUTE_PLAN_DAY_INTERVAL = "interval";                              // day interval attribute for daily plan element
    public final static String ATTRIBUTE_PLAN_WEEK_INTERVAL = "interval";                             // week interval attribute for weekly plan element
    public final static String ATTRIBUTE_PLAN_WEEK_DAY = "day";                                      // week day attribute for week plan element
    public final static String ATTRIBUTE_PLAN_MONTH_INTERVAL = "interval";                             // month interval attribute for monthly plan element
    public final static String ATTRIBUTE_PLAN_MONTH_DAY = "day";                                      // month day attribute for month plan element
    public final static String ATTRIBUTE_PLAN_EXECUTE_ONCE_TIME = "time";                             // once executing time attribute
    public final static String ATTRIBUTE_PLAN_EXECUTE_CYCLE_INTERVAL = "interval";                    // interval attribute in the period element
    public final static String ATTRIBUTE_PLAN_EXECUTE_CYCLE_START_TIME = "start";                     // start time attribute in the period element
    public final static String ATTRIBUTE_PLAN_EXECUTE_CYCLE_END_TIME = "finish";                      // finish time attribute in the period element
    /**
     * The "order" attribute goes on each TaskID element, so when several TaskID elements appear
     * together each one carries its own order value.
     */
    public final static String ATTRIBUTE_PLAN_TASK_ID_ORDER = "order";                                 // order attribute in the TaskID element
    // all protocol attribute end

    // all protocol element value begin
    public final static String VALUE_OPERATION_CONNECT = "connect_agent";  		             // operation connect database
    /**
     * This operation value differs from the element name "UserName" only by letter case.
     */
    public final static String VALUE_OPERATION_USER_CONNECT = "username";                        // operation user connect
    public final static String VALUE_OPERATION_AUTHENTICATE = "authenticate";                    // operation authenticate
    public final static String VALUE_OPERATION_QUERY_CURRENT_TIME = "query_current_time";        // operation query current time
    public final static String VALUE_OPERATION_QUERY_SERVER_DIR = "query_path";                  // operation query server directory
    public final static String VALUE_OPERATION_BRCANCEL = "brcancel";                            // operation cancel backup or restore
    public final static String VALUE_OPERATION_QUERY_DB = "query_database";                      // operation query current database
    public final static String VALUE_OPERATION_QUERY_SEED = "query_seed";     // get random seed for password to cipher it
    public final static String VALUE_OPERATION_QUERY_DB_STATUS = "query_database_info";          // oeration query database basic info, status and started time
    public final static String VALUE_OPERATION_QUERY_SMTP = "query_smtp";                  
    public final static String VALUE_OPERATION_UPDATE_SMTP = "update_smtp";    
    public final static String VALUE_OPERATION_UPDATE_PASSWORD="change_password";                  
    public final static String VALUE_OPERATION_CREATE_BACKUP_GROUP = "create_backup_group";      // operation create new backup group
    public final static String VALUE_OPERATION_UPDATE_BACKUP_GROUP = "update_backup_group";      // operation update exist backup group
    public final static String VALUE_OPERATION_DELETE_BACKUP_GROUP = "delete_backup_group";      // operation delete exist backup group
    public final static String VALUE_OPERATION_QUERY_BACKUP_GROUP = "query_backup_group";        // operation query backup group
    public final static String VALUE_OPERATION_QUERY_PATH_PHYSICAL_BACKUP = "query_path_backup";
    /**
     * "backup" is also the value of VALUE_RESULT_TYPE_PHYSICAL_BACKUP and
     * VALUE_TASK_TYPE_PHYSICAL_BACKUP. Only the element it sits in, such as Operation, ResultType
     * or TaskType, tells these uses apart.
     */
    public final static String VALUE_OPERATION_PHYSICAL_BACKUP = "backup";                       // operation physical backup
    public final static String VALUE_OPERATION_PHYSICAL_RESOTRE = "restore";            // operation physical restore
    public final static String VALUE_OPERATION_DELETE_PHYSICAL_BACKUP = "delete_backup";         // operation delete exist physical backup
    public final static String VALUE_OPERATION_QUERY_PHYSICAL_BACKUP = "query_backup";           // operation query physical backup
    public final static String VALUE_OPERATION_LOGICAL_BACKUP = "logical_backup";                // operation logical backup
    public final static String VALUE_OPERATION_DELETE_LOGICAL_BACKUP = "delete_logical_backup";  // operation delete exist logical backup
    public final static String VALUE_OPERATION_QUERY_LOGICAL_BACKUP = "query_logical_backup";    // operation query logical backup
    public final static String VALUE_OPERATION_CREATE_TASK = "create_task";                      // operation create task
    public final static String VALUE_OPERATION_UPDATE_TASK = "update_task";                      // operation update task
    public final static String VALUE_OPERATION_DELETE_TASK = "delete_task";                      // operation delete task
    public final static String VALUE_OPERATION_QUERY_TASK = "query_task";                        // operation query task
    public final static String VALUE_OPERATION_EXECUTE_TASK = "execute_task";                    // operation execute task
    public final static String VALUE_OPERATION_CREATE_PLAN = "create_schedule";                      // operation create plan
    public final static String VALUE_OPERATION_UPDATE_PLAN = "update_schedule";                      // operation update plan
    public final static String VALUE_OPERATION_DELETE_PLAN = "delete_schedule";                      // operation delete plan
    public final static String VALUE_OPERATION_QUERY_PLAN = "query_schedule";           
       

    public final static String VALUE_OPERATION_FILE_TRANS="file_trans";
    public final static String VALUE_TRANSTYPE_RECEIVE="receive";
    public final static String VALUE_TRANSTYPE_SENDREQUEST="sendRequest";
    public final static String VALUE_TRANSTYPE_SEND="send";
    public final static String VALUE_OPERATION_CANCEL_TRANS="cancel_trans";

    
    /**
     * Several result type values repeat the operation value they answer, e.g. "query_current_time"
     * is both the operation and its result type. agent_ready, error, version, seed and process
     * have no matching operation, and the delete, execute and cancel operations have no result
     * type defined here.
     */
    public final static String VALUE_RESULT_TYPE_AGENT_READY = "agent_ready";                
    public final static String VALUE_RESULT_TYPE_ERROR = "error";                                
    public final static String VALUE_RESULT_TYPE_AGENT_VERSION = "version";                      // agent version info result
    public final static String VALUE_RESULT_TYPE_SEED = "seed";                                  // seed result
    public final static String VALUE_RESULT_TYPE_PROGRESS = "process";                           // process result
    public final static String VALUE_RESULT_TYPE_QUERY_CURRENT_TIME = "query_current_time";      // result type for query current time
    public final static String VALUE_RESULT_TYPE_QUERY_SERVER_DIR = "query_path";                // result type for query server dir
    public final static String VALUE_RESULT_TYPE_QUERY_DB = "query_database";                    // result type for query database sign
    public final static String VALUE_RESULT_TYPE_QUERY_DB_STATUS = "query_database_info";        // result type for query database status
    public final static String VALUE_RESULT_TYPE_QUERY_SMTP = "query_smtp";   
    public final static String VALUE_RESULT_TYPE_UPDATE_SMTP = "update_smtp";  
    
    public final static String VALUE_RESULT_TYPE_CREATE_BACKUP_GROUP = "create_backup_group";    // create backup group result
    public final static String VALUE_RESULT_TYPE_UPDATE_BACKUP_GROUP = "update_backup_group";    // update backup group result
    public final static String VALUE_RESULT_TYPE_QUERY_BACKUP_GROUP = "query_backup_group";      // query backup group result
    public final static String VALUE_RESULT_TYPE_PHYSICAL_BACKUP = "backup";                     // physical backup result
    public final static String VALUE_RESULT_TYPE_QUERY_PHYSICAL_BACKUP = "query_backup";         // query backup
    public final static String VALUE_RESULT_TYPE_QUERY_PATH_PHYSICAL_BACKUP = "query_path_backup";
    public final static String VALUE_RESULT_TYPE_FILE_TRANS = "file_trans";                     // file trans
    public final static String VALUE_RESULT_TYPE_CREATE_TASK = "create_task";                    // create backup task result
    public final static String VALUE_RESULT_TYPE_UPDATE_TASK = "update_task";                    // update backup task result
    public final static String VALUE_RESULT_TYPE_QUERY_TASK = "query_task";                      // query task result
    public final static String VALUE_RESULT_TYPE_CREATE_PLAN = "create_schedule";                    // create schedule result
    public final static String VALUE_RESULT_TYPE_UPDATE_PLAN = "update_schedule";                    // update schedule result
    public final static String VALUE_RESULT_TYPE_QUERY_PLAN = "query_schedule";                      // query schedule result

    public final static String VALUE_DB_STATUS_UNDEFINE = "service_undefine_state";              // database status is undefine
    public final static String VALUE_DB_STATUS_STOPPED = "service_stopped";                      // database status is stopped
    public final static String VALUE_DB_STATUS_RUNNING = "service_running";                      // database status is running
    public final static String VALUE_DB_STATUS_START_PENDING = "service_start_pending";          // database status is start pending
    public final static String VALUE_DB_STATUS_STOP_PENDING = "service_stop_pending";            // database status is stop pending
    public final static String VALUE_DB_STATUS_COMMAND_RUNNING = "command_running";              // database is running some commands    

    /**
     * "incr_diff" and "incr_cumu" are different strings from the separate "incr" and "diff" values
     * further down. A test against one family never matches a value from the other.
     */
    public final static String VALUE_PHYSICAL_BACKUP_MODE_FULL = "full";                         // full backup
    public final static String VALUE_PHYSICAL_BACKUP_MODE_DIFFERENT_INCR = "incr_diff";          // different incremental backup
    public final static String VALUE_PHYSICAL_BACKUP_MODE_CUMULATIVE_INCR = "incr_cumu";         // cumulative incremental backup
    public final static String VALUE_PHYSICAL_BACKUP_FILE_TYPE_CTRL = "ctrl_file";               // control file
    public final static String VALUE_PHYSICAL_BACKUP_FILE_TYPE_DATA = "data_file";               // data file
    public final static String VALUE_PHYSICAL_BACKUP_FILE_TYPE_LOG = "log_file";                 // log file
    public final static String VALUE_PHYSICAL_BACKUP_FILE_TYPE_ARCH = "arch_file";               // archive file
    // different or cumulate increment backup
    public final static String VALUE_PHYSICAL_BACKUP_MODE_INCR = "incr";
    public final static String VALUE_PHYSICAL_BACKUP_MODE_DIFF = "diff";
    public final static String VALUE_PHYSICAL_BACKUP_TO_SERVER = "server";
    public final static String VALUE_PHYSICAL_BACKUP_TO_CLIENT = "client";

    // restore attributes value
    public final static String VALUE_PHYSICAL_RESOTRE_MODE_FULL = "full_last";
    public final static String VALUE_PHYSICAL_RESOTRE_MODE_FAULT = "backup_point_last";
    public final static String VALUE_PHYSICAL_RESOTRE_MODE_TIME_POINT = "time_point_last";
    public final static String VALUE_PHYSICAL_RESOTRE_BACKUP_TYPE_INNER = "local";
    public final static String VALUE_PHYSICAL_RESOTRE_BACKUP_TYPE_OUTER = "remote";
    
    // restore attributes value end
    public final static String VALUE_TASK_TYPE_PHYSICAL_BACKUP = "backup";                       // physical backup
    public final static String VALUE_TASK_TYPE_REMOTE_PHYSICAL_BACKUP = "remote_backup";         // remote physical backup
    public final static String VALUE_TASK_TYPE_DELETE_BACKUP = "delete_backup";                  // delete backup
    public final static String VALUE_TASK_TYPE_OS_SCRIPT = "os_script";                          // operating system scripts
    public final static String VALUE_TASK_TYPE_SQL_SCRIPT = "sql_script";                        // sql scripts
    public final static String VALUE_TASK_TYPE_LOGICAL_BACKUP = "logical_backup" ;
    public final static String VALUE_PLAN_FREQUNCY_TYPE_DAY = "day";                             // plan frequency type is day
    public final static String VALUE_PLAN_FREQUNCY_TYPE_WEEK = "week";                           // plan frequency type is week
    public final static String VALUE_PLAN_FREQUNCY_TYPE_MONTH = "month";                         // plan frequency type is month
    public final static String VALUE_PLAN_EXECUTE_TIME_TYPE_ONCE = "once";                       // execute time is only once
    public final static String VALUE_PLAN_EXECUTE_TIME_TYPE_CYCLE = "period";                    // execute time is within a period

    /**
     * This holds the same string as VALUE_TASK_TYPE_DATA_CHECK.
     */
    public final static String VALUE_TASK_DATA_CHECK = "data_check";                                       // data check   
    public final static String ELEMENT_PHYSICALCHECK = "PhysicalCheck";          // physical check
    public final static String ELEMENT_LOGICCHECK = "LogicCheck";                // logical check
    public final static String ELEMENT_DATACHECK = "DataCheck";                        
    
    
    /**
     * Booleans are the uppercase strings "TRUE" and "FALSE". String.valueOf(boolean) gives "true"
     * or "false", so its output differs from these values by case.
     */
    public final static String VALUE_PUBLIC_BOOLEAN_TRUE = "TRUE";                               // boolean value true
    public final static String VALUE_PUBLIC_BOOLEAN_FALSE = "FALSE";                             // boolean value false
    /**
     * Weekdays run from 1 for Monday to 7 for Sunday, the same order as
     * java.time.DayOfWeek.getValue(). java.util.Calendar numbers Sunday as 1, so its DAY_OF_WEEK
     * cannot be sent as-is: Calendar.MONDAY is 2, which here means Tuesday.
     */
    public final static String VALUE_PUBLIC_WEEK_MONDAY = "1";                                   // Monday
    public final static String VALUE_PUBLIC_WEEK_TURSDAY = "2";                                  // Tuesday
    public final static String VALUE_PUBLIC_WEEK_WEDNESDAY = "3";                                // Wednesday
    public final static String VALUE_PUBLIC_WEEK_THURSDAY = "4";                                 // Thursday
    public final static String VALUE_PUBLIC_WEEK_FRIDAY = "5";                                   // Friday
    public final static String VALUE_PUBLIC_WEEK_SATURDAY = "6";                                 // Saturday
    public final static String VALUE_PUBLIC_WEEK_SUNDAY = "7";                                   // Sunday
    // all protocol element value end
}
