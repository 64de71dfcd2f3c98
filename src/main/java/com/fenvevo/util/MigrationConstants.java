/*
 * Holds the migration tool's shared constants and settings: localized labels, database, driver and
 * file type names, page and operation codes, and enums that pair each constant with an explicit
 * integer id or with display text and separator characters. Every UniverLanguage.getString call
 * here runs once, while the class or the enum that holds it is initialized, so the text is fixed
 * from then on. Literal String and int constants are compile-time constants, so javac copies them
 * into the classes that read them, and reading one does not initialize this class. The non-final
 * static fields are process-wide state that any class can read or reassign, and nothing here locks
 * them. The enum lookup methods either scan values() or switch on the id, and they return null, -1
 * or a fixed fallback when nothing matches.
 */
package com.fenvevo.util;

import com.fenvevo.anywhere.LoginConnection;
import com.fenvevo.anywhere.UniverLanguage;

import java.io.File;
import java.util.List;

/**
 * Has only static members and the implicit public constructor, so nothing here depends on an
 * instance.
 */
public class MigrationConstants {

    /**
     * Not a compile-time constant, so the first read of this field or of any other non-constant
     * static runs all the static initializers of the class in text order, including every
     * getString lookup and LoginConnection.isSecureServer().
     */
    public static final String APPLICATION_NANE =
            UniverLanguage.getString("ui.MigConstants.applicationName");

    /**
     * A literal constant, so javac copies the text into each class that reads it; after changing
     * the value, those readers must be recompiled as well.
     */
    public static final String RESOURCE_FILE_NAME =
            "com.fenvevo.ui.mig.resources.Resource";

    public static final String IMAGES_PROPERTIES_NAME =
            "com.fenvevo.ui.mig.resources.Images";
    public static final String HTML_PROPERTIES_NAME =
            "com.fenvevo.ui.mig.resources.Html";


    /**
     * Built with File.separator, so on a system that uses '/' the value is
     * "../ocommon/host/migHost.hst". The path is relative, so it resolves against the process
     * working directory and not against this class's location.
     */
    public static final String MIG_HOST_FILE_NAME =
            ".." + File.separator + "ocommon" + File.separator + "host" + File.separator + "migHost.hst";

    /**
     * Not final: any code can assign a different state file name, and every later reader sees that
     * new name.
     */
    public static String migrationStateFileName = "MigrationState.xml";


    public static final String DEFAULT_SCHEMA_NAME = "tmpSchema";

    /**
     * The four values are distinct powers of two, so each one occupies its own bit. For example,
     * CREATE | APPEND is 5, and (5 & APPEND) != 0 still detects APPEND.
     */
    public static final int CREATE = 1;
    public static final int OVERLOAD = 2;
    public static final int APPEND = 4;
    public static final int DEFINE = 8;

    /**
     * Uses the same resource keys as OBJECT_OPERATOR_TYPES, so CREATE_TABLE, OVERLOAD_DATA and
     * APPEND_DATA are equal by equals to elements 0, 1 and 2 of that array. OVERLOAD_DATA is read
     * from the "truncate" key.
     */
    public static final String CREATE_TABLE =
            UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.opttype.create");
    public static final String OVERLOAD_DATA =
            UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.opttype.truncate");
    public static final String APPEND_DATA =
            UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.opttype.append");

    /**
     * The exact spellings, spaces and case count, as in "SQL Server", "IBM DB2" and "DM V7"; a
     * String.equals test against "sql server" would not match.
     */
    public static final String KSTORE_V2_0 = "KSTORE_V2.0";
    public static final String ORACLE8I_Type = "Oracle8i";
    public static final String ORACLE_Type = "Oracle";
    public static final String ORACLE12C_Type = "Oracle12c";
    public static final String SQLSERVER_Type = "SQL Server";
    public static final String DB2_Type = "IBM DB2";
    public static final String DM_Type = "DM V7";
    public static final String MYSQL_Type = "MySQL";
    public static final String KB_Type = "Kingbase";
    public static final String KB8_Type = "KingbaseESV8";
    public static final String SHENTONG_Type = "ShenTong";
    public static final String KSTORE_Type = "KSTORE";
    public static final String POSTGRESQL_Type = "PostgreSQL";
    public static final String FILE_TYPE = "File";
    public static final String General_Type = "General JDBC";

    /**
     * Driver names do not all follow the form type name plus " JDBC Driver". KB_DRIVER is "KB JDBC
     * Driver" while KB_Type is "Kingbase", and MYSQL8_DRIVER has no matching *_Type constant, so a
     * driver name cannot be derived by concatenation.
     */
    public static final String ORACLE_DRIVER = "Oracle JDBC Driver";
    public static final String ORACLE8I_DRIVER = "Oracle8i JDBC Driver";
    public static final String ORACLE12C_DRIVER = "Oracle12c JDBC Driver";
    public static final String SQLSERVER_DRIVER = "SQL Server JDBC Driver";
    public static final String DB2_DRIVER = "IBM DB2 JDBC Driver";
    public static final String MYSQL_DRIVER = "MySQL JDBC Driver";
    public static final String MYSQL8_DRIVER = "MySQL8 JDBC Driver";
    public static final String SHENTONG_DRIVER = "ShenTong JDBC Driver";
    public static final String KSTORE_DRIVER = "KSTORE JDBC Driver";
    public static final String DM_DRIVER = "DM V7 JDBC Driver";
    public static final String KB_DRIVER = "KB JDBC Driver";
    public static final String KB8_DRIVER = "KB8 JDBC Driver";
    public static final String POSTGRESQL_DRIVER = "PostgreSQL JDBC Driver";

    /**
     * Upper-case format names. FILE_TYPE above is a separate, mixed-case value for the File source
     * kind.
     */
    public static final String TEXT_TYPE = "TEXT";
    public static final String CSV_TYPE = "CSV";
    public static final String EXCEL_TYPE = "EXCEL";
    public static final String WORD_TYPE = "WORD";
    public static final String XML_TYPE = "XML";
    public static final String SQL_TYPE = "SQL";

    /**
     * Upper-case partition method names, written the way they appear as SQL keywords.
     */
    public static final String PARTITION_RANGE_TYPE = "RANGE";
    public static final String PARTITION_LIST_TYPE = "LIST";
    public static final String PARTITION_HASH_TYPE = "HASH";
    public static final String PARTITION_INTERVAL_TYPE = "INTERVAL";

    /**
     * Numbered consecutively from 1 to 10 with no gaps, so any int outside 1..10 matches none of
     * these page codes.
     */
    public static final int CREATEOROPEN_PROJECT_PAGE = 1;
    public static final int DATABASE_SOURCEE_PAGE = 2;
    public static final int DATABASE_DEST_PAGE = 3;
    public static final int DATATYPE_MAPPING_PAGE = 4;
    public static final int DATAOBJECT_SEL_PAGE = 5;
    public static final int COLUMN_CONVERT_PAGE = 6;
    public static final int OTHEROBJECT_SEL_PAGE = 7;
    public static final int MIGRATION_PREVIEW_PAGE = 8;
    public static final int EXEC_MIGRATION_PAGE = 9;
    public static final int PREFERENCE_PAGE = 10;

    /**
     * These codes reuse small ints: OPT_FILE_IN and OPT_FILE_OUT share 1 and 2 with OPT_CREATE and
     * OPT_EXECUTE. An int alone therefore does not show which group it came from.
     */
    public static final int OPT_CREATE = 1;
    public static final int OPT_EXECUTE = 2;
    public static final int OPT_DIRECT = 3;

    public static final int OPT_FILE_IN = 1;
    public static final int OPT_FILE_OUT = 2;

    /**
     * This group starts at 0, unlike the page and option codes, which start at 1.
     */
    public static final int CREATE_CONNECTION = 0;
    public static final int CONNECT = 1;
    public static final int DELETE_PROJECT = 2;
    public static final int CREATE_SQL_TABLE = 3;
    public static final int DISPLAY_SQL_TABLE = 4;
    public static final int SELECT_TABLE = 5;
    public static final int SELECT_OTHERS = 6;

    /**
     * Lower-case object type words, distinct from the upper-case COMMENTTYPE_* values further
     * down.
     */
    public static final String TABLE_TYPE = "table";
    public static final String VIEW_TYPE = "view";
    public static final String TABLESPACE_TYPE = "tablespace";
    public static final String PROCEDURE_TYPE = "procedure";

    /**
     * Key names only. The values sit in the JVM system properties under these keys.
     */
    public static final String SYSTEM_PROP_PROJECT_DIR = "project.dir";
    public static final String SYSTEM_PROP_APPS_INSTALL_DIR = "apps.install.dir";
    public static final String SYSTEM_PROP_CONF_INSTALL_DIR = "conf.install.dir";
    /**
     * "log4j.configuration" is the system property key that log4j 1.x reads for the location of
     * its configuration.
     */
    public static final String SYSTEM_PROP_LOG_CONFIG_FILE = "log4j.configuration";
    public static final String SYSTEM_PROP_MONITOR_SERVICE = "monitor.service";

    /**
     * The six labels are in the same order as the MigrationScope ids 0 to 5. Index 0 is object and
     * data, matching MIG_OBJECT_DATA, and index 5 is data only, matching MIG_DATA.
     */
    public static final String[] OBJECT_MIGRATION_TYPE = {
            UniverLanguage.getString("ui.DataObjectSelPage.migrationType.objectanddata"),
            UniverLanguage.getString("ui.DataObjectSelPage.migrationType.object"),
            UniverLanguage.getString("ui.DataObjectSelPage.migrationType.table"),
            UniverLanguage.getString("ui.DataObjectSelPage.migrationType.view"),
            UniverLanguage.getString("ui.DataObjectSelPage.migrationType.tableanddata"),
            UniverLanguage.getString("ui.DataObjectSelPage.migrationType.data")

    };
    /**
     * Ten entries. The function label is read from the "ui.MigMainFrame.Tree.function" key, not
     * from the DataObjectSelPage key that ORACLE_SQL_TYPE uses.
     */
    public static final String[] SHENTONG_MIRATION_TYPE = {
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.table"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.view"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.sequence"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.tablespace"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.synonym"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.materializedview"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.procedure"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.package"),
            UniverLanguage.getString("ui.MigMainFrame.Tree.function"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.type")

    };

    /**
     * The first four entries of the shared table, view, sequence, tablespace sequence.
     */
    public static final String[] POSTGRESQL_MIRATION_TYPE = {
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.table"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.view"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.sequence"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.tablespace")

    };
    /**
     * Six entries, stopping at materialized view; procedure, package, function and type are not
     * offered.
     */
    public static final String[] ORACLE_MIRATION_TYPE = {
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.table"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.view"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.sequence"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.tablespace"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.synonym"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.materializedview")
    };
    /**
     * Only table and view.
     */
    public static final String[] OTHER_MIRATION_TYPE = {
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.table"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.view")
    };
    /**
     * The same ten keys in the same order as SHENTONG_MIRATION_TYPE, so the two arrays hold equal
     * strings position by position.
     */
    public static final String[] FILE_MIRATION_TYPE = {
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.table"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.view"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.sequence"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.tablespace"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.synonym"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.materializedview"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.procedure"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.package"),
            UniverLanguage.getString("ui.MigMainFrame.Tree.function"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.type")
    };
    /**
     * Three entries: table, view and sequence.
     */
    public static final String[] DB2_MIRATION_TYPE = {
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.table"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.view"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.sequence")
    };
    /**
     * Five entries. Tablespace is left out, so synonym sits at index 3 here but at index 4 in the
     * Oracle lists, and indexes cannot be shared across these arrays.
     */
    public static final String[] DM_MIRATION_TYPE = {
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.table"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.view"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.sequence"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.synonym"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.materializedview")
    };

    /**
     * Four entries, with synonym at index 3.
     */
    public static final String[] KB_MIRATION_TYPE = {
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.table"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.view"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.sequence"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.synonym")
    };
    /**
     * Three constraint labels, in the same order as OtherObjType ids 0 to 2.
     */
    public static final String[] OTHER_POSTGRESQL_OBJECT_TYPE = {
            UniverLanguage.getString("ui.OtherObjectSelPage.objecttype.check"),
            UniverLanguage.getString("ui.OtherObjectSelPage.objecttype.foreignkey"),
            UniverLanguage.getString("ui.OtherObjectSelPage.objecttype.unique")
    };
    /**
     * Six labels in the same order as OtherObjType ids 0 to 5, ending with trigger and full index.
     */
    public static final String[] OTHER_SHENTONG_OBJECT_TYPE = {
            UniverLanguage.getString("ui.OtherObjectSelPage.objecttype.check"),
            UniverLanguage.getString("ui.OtherObjectSelPage.objecttype.foreignkey"),
            UniverLanguage.getString("ui.OtherObjectSelPage.objecttype.unique"),
            UniverLanguage.getString("ui.OtherObjectSelPage.objecttype.index"),
            UniverLanguage.getString("ui.OtherObjectSelPage.objecttype.trigger"),
            UniverLanguage.getString("ui.OtherObjectSelPage.objecttype.fullindex")
    };
    /**
     * The first four OtherObjType kinds, check through index, without trigger or full index.
     */
    public static final String[] OTHER_OBJECT_TYPE = {
            UniverLanguage.getString("ui.OtherObjectSelPage.objecttype.check"),
            UniverLanguage.getString("ui.OtherObjectSelPage.objecttype.foreignkey"),
            UniverLanguage.getString("ui.OtherObjectSelPage.objecttype.unique"),
            UniverLanguage.getString("ui.OtherObjectSelPage.objecttype.index")
    };
    /**
     * Eleven labels in the same order as the ObjType ids 0 to 10, for example index 3 tablespace =
     * ObjType.TableSpace. The trigger label comes from the OtherObjectSelPage key.
     */
    public static final String[] ORACLE_SQL_TYPE = {
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.table"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.view"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.sequence"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.tablespace"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.synonym"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.materializedview"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.procedure"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.package"),
            UniverLanguage.getString("ui.OtherObjectSelPage.objecttype.trigger"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.function"),
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.type")

    };

    /**
     * These use the same keys as the OTHER_*_OBJECT_TYPE arrays, so an element taken from those
     * arrays equals the matching constant here.
     */
    public static final String OBJECT_TYPE_CHECK =
            UniverLanguage.getString("ui.OtherObjectSelPage.objecttype.check");
    public static final String OBJECT_TYPE_FOREIGNKEY =
            UniverLanguage.getString("ui.OtherObjectSelPage.objecttype.foreignkey");
    public static final String OBJECT_TYPE_UNIQUE =
            UniverLanguage.getString("ui.OtherObjectSelPage.objecttype.unique");
    public static final String OBJECT_TYPE_INDEX =
            UniverLanguage.getString("ui.OtherObjectSelPage.objecttype.index");
    public static final String OBJECT_TYPE_TRIGGER =
            UniverLanguage.getString("ui.OtherObjectSelPage.objecttype.trigger");
    public static final String OBJECT_TYPE_FULLINDEX =
            UniverLanguage.getString("ui.OtherObjectSelPage.objecttype.fullindex");


    /**
     * Plain literals, not localized, in alphabetical order, including the two-word "DOUBLE
     * PRECISION".
     */
    public static final String[] SYSTEM_COLUMN_TYPES =
            new String[]{"BIGINT", "BINARY", "BIT", "BOOL", "CHAR", "DATE", "DECIMAL", "DOUBLE PRECISION",
                    "FLOAT", "INT", "INTERVAL", "NUMERIC", "REAL", "SMALLINT", "TEXT", "TIME", "TIMESTAMP",
                    "TINYINT", "VARBINARY", "VARCHAR"
            };
    /**
     * The order is create, truncate, append, the same order as the values 1, 2 and 4 of CREATE,
     * OVERLOAD and APPEND. A final array only fixes the reference; callers can still overwrite its
     * elements, and every user of the array sees the change.
     */
    public static final String[] OBJECT_OPERATOR_TYPES = {
            UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.opttype.create"),
            UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.opttype.truncate"),
            UniverLanguage.getString("ui.DataObjectSelTableModel.table.column.opttype.append")
    };
    /**
     * Element 0 equals YES_LOG and element 1 equals NO_LOG, because both pairs are read from the
     * same keys.
     */
    public static final String[] YES_NO_OPTION =
            new String[]{UniverLanguage.getString("ui.DataObjectSelTableModel.column.log.yes"),
                    UniverLanguage.getString("ui.DataObjectSelTableModel.column.log.no")};

    // for help
    public static final String hlpWel = "start.helpid";
    /**
     * These ids are upper-case words, while hlpWel uses the dotted lower-case form "start.helpid".
     */
    public static final String hlpCreatePro = "CREATE_PROJECT";
    public static final String hlpSrc = "SOURCE";
    public static final String hlpDest = "DESTINATION";
    public static final String hlpTypeMap = "TYPE_MAPPING";
    public static final String hlpObjectSel = "SELECT_DATA_OBJECT";
    public static final String hlpColSel = "COLUMN_CONVERT";
    public static final String hlpOtherObjSel = "SELECT_OTHER_OBJECTS";
    public static final String hlpPreview = "PREVIEW";
    public static final String hlpMig = "MIGRATION";
    public static final String hlpApp = "MigMainFrame";

    public static final String qycs = "MigParameters";

    public static final String MIGRATION_LOGFILE = "migration_java_";

    /**
     * The preview labels are read from ui.navigation.page.MigrationPreviewPage keys, with one
     * label per object kind.
     */
    public static final String MIG_TABLESPACE_DEF =
            UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.migrationTablespaceDef");

    public static final String MIG_TABLE_DEF =
            UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.migrationTableDef");

    public static final String MIG_VIEW_DEF =
            UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.migrationViewDef");

    public static final String MIG_MVIEW_DEF =
            UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.migrationMViewDef");

    public static final String MIG_CHECK_DEF =
            UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.migrationCheckDef");

    public static final String MIG_UNIQUE_DEF =
            UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.migrationUniqueDef");
    public static final String MIG_FOREIGNKEY_DEF =
            UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.migrationForeignKeyDef");

    public static final String MIG_PROCEDURE_DEF =
            UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.migrationProcedureDef");

    public static final String MIG_SEQUENCE_DEF =
            UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.migrationSequenceDef");

    public static final String MIG_INDEX_DEF =
            UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.migrationIndexDef");

    public static final String MIG_TRIGGER_DEF =
            UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.migrationTriggerDef");

    public static final String MIG_FULLINDEX_DEF =
            UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.migrationFullIndexDef");

    /**
     * Three outcome labels: success, failure and partial success.
     */
    public static final String MIG_SUCESS =
            UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.sucess");

    public static final String MIG_FAIL =
            UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.fail");

    public static final String MIG_SUCESS_HALF =
            UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.sucesshalf");

    public static final String MIG_TABLE =
            UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.migrationTable");

    public static final String MIG_TABLE_DATA =
            UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.migrationTableData");
    public static final String MIG_TABLE_COMMENT =
            UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.migrationTableComment");
    public static final String IMPORT_DATA =
            UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.importData");

    public static final String ROW_UNIT =
            UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.rowUnit");
    public static final String FETCH_TABLE_DATA =
            UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.fetchTableinfo");
    /**
     * Unlike the other *_DEF labels, this one reads the DataObjectSelPage synonym key, so it
     * equals the synonym entry of the type arrays above.
     */
    public static final String MIG_SYNONYM_DEF =
            UniverLanguage.getString("ui.DataObjectSelPage.objecttype.synonym");
    /**
     * Preview labels for primary key, package and type, named with a mixed-case Mig_ prefix.
     */
    public static final String Mig_PRIMARY_DEF =
            UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.migrationPrimaryKeyDef");

    public static final String Mig_PACKAGE_DEF =
            UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.migrationPackageDef");
    public static final String Mig_TYPE_DEF =
            UniverLanguage.getString("ui.navigation.page.MigrationPreviewPage.migrationTypeDef");
    // function\procedure\package parameter list
    public static final String RETURN_VALUE = "RETURN";
    /**
     * Upper-case markers that pair with RETURN_VALUE above.
     */
    public static final String PARAMETER = "PARAMETER";


    /**
     * Ascending sizes that are multiples of 128.
     */
    public static final int SIZE_128 = 128;
    public static final int SIZE_256 = 256;
    public static final int SIZE_512 = 512;
    public static final int SIZE_768 = 768;
    public static final int SIZE_1024 = 1024;

    /**
     * Charset names in several spelling styles: "UTF8" has no hyphen, while "windows-1252" is
     * lower case with a hyphen. A case-sensitive comparison must use them exactly as written.
     */
    public static final String CHARSET_UTF8 = "UTF8";
    public static final String CHARSET_GBK = "GBK";
    public static final String CHARSET_ASCII = "ASCII";
    public static final String CHARSET_GB18030 = "GB18030";
    public static final String CHARSET_BIG5 = "BIG5";
    public static final String CHARSET_UCS2 = "UCS2";
    public static final String CHARSET_WIN1252 = "windows-1252";
    public static final String CHARSET_LATIN1 = "LATIN1";

    /**
     * The same keys as YES_NO_OPTION, plus a third choice for the user-defined case.
     */
    public static final String YES_LOG =
            UniverLanguage.getString("ui.DataObjectSelTableModel.column.log.yes");
    public static final String NO_LOG =
            UniverLanguage.getString("ui.DataObjectSelTableModel.column.log.no");
    public static final String USER_DEFINED_LOG =
            UniverLanguage.getString("ui.DataObjectSelTableModel.column.log.userdefined");

    /**
     * Must stay below the three fields it reads. Static initializers run in text order, and the
     * compiler rejects a simple-name reference to a field declared later. The order yes, no,
     * user-defined matches TableLogType ids 0, 1 and 2.
     */
    public static final String[] logItem =
            new String[]{YES_LOG, NO_LOG, USER_DEFINED_LOG};

    /**
     * The two labels follow the order of TransationType ids: AUTO is 0 and BATCH is 1.
     */
    public static final String TRANSACTION_AUTO =
            UniverLanguage.getString("ui.main.PreferencesMainPanel.transactionItem1");
    public static final String TRANSACTION_BATCH =
            UniverLanguage.getString("ui.main.PreferencesMainPanel.transactionItem2");

    //是否强制为全大写
    public static boolean UpperControl = true;
    /**
     * Mutable default row separator. It holds the same text as FileRowDivOperator.FILE_DIV_CRLF's
     * operator, and getFileDivOperatorByOperator(rowSep) returns that constant until someone
     * reassigns rowSep.
     */
    public static String rowSep = "\r\n";
    /**
     * exportDDL and exportDATA are ints that are not final, so code can reassign them even though
     * they start as the codes 0 and 1.
     */
    public static int exportDDL = 0;
    public static int exportDATA = 1;

    /**
     * Shared flags that start false and stay false until some code sets them.
     */
    public static boolean SourceDBHasChanged = false;

    public static boolean DBChangedClicked = false;

    /**
     * Starts false and is shared like the flags above.
     */
    public static boolean ordinaryUserErrors = false;


    //每批次迁移表数据条数
    public static int defaultRowsEachBatch = 1000;

    // 单个列最大长度
    public static int MAX_CHAR_LENGTH = 8000;

    /**
     * Upper-case comment kinds. They are unrelated to the lower-case TABLE_TYPE and VIEW_TYPE
     * words.
     */
    public static final String COMMENTTYPE_TABLE = "TABLE";
    public static final String COMMENTTYPE_COLUMN = "COLUMN";



    /**
     * 视图
     */
    public static final String COMMENTTYPE_VIEW = "VIEW";

    /**
     * "VIEWCOLUMN" has no separator between the two words.
     */
    public static final String COMMENTTYPE_VIEW_COLUMN = "VIEWCOLUMN";
    /**
     * The initializer is a float literal widened to double; 1.0 is exact in both types, so the
     * stored value is exactly 1.0.
     */
    public static double colMultFactor = 1.0f;

    /**
     * These hold the largest finite double and its negation, not real infinities.
     * Double.isInfinite returns false for both, and POSITIVE_INFINITY == Double.POSITIVE_INFINITY
     * is false.
     */
    public static double POSITIVE_INFINITY = Double.MAX_VALUE;
    public static double NEGATIVE_INFINITY = -Double.MAX_VALUE;

    /**
     * A plain int that starts at 30. No unit is stated here.
     */
    public static int timeout = 30;

    // 是否强制迁移数据
    public static boolean hasForceMigratedSchema = false;
    // 创建用户的身份是否为 sysdba
    public static boolean ISDBA = true;

    /**
     * Starts null, so any reader must handle null until some code assigns a charset.
     */
    public static String DEST_CHARSET = null;
    // 是否有扩展数据库特性的字符集
    public static boolean isDestOscarCharSetNewFeature = false;
    // 可接受的最大clob或者blob字段长度值(所有类型clob或blob的区别都在于最大可接受的长度)
    public static int acceptedMaxLobLen = 4000;

    /**
     * Three flags that all start false.
     */
    public static boolean IS_AUTOINCREMENT = false;
    public static boolean hasPIPELINED = false;
    public static boolean hasATTISAUTO = false;
    /**
     * Starts null, not as an empty list, so a caller that iterates over it before it is assigned
     * gets a NullPointerException.
     */
    public static List<String> OscarTo_ProNames = null;
    /**
     * Both compatibility codes start at 0.
     */
    public static int oscarSourceCompatableDBMS = 0;
    public static int oscarDestCompatableDBMS = 0;

    /**
     * Evaluated once, during class initialization, by calling LoginConnection.isSecureServer().
     * Later changes in LoginConnection do not reach this field unless some code reassigns it.
     */
    public static boolean SECURE_SERVER = LoginConnection.isSecureServer();
    /**
     * Starts false.
     */
    public static boolean IS_SYS_AUDIT_MIGRATE = false;

    /**
     * 用于判断文本文件换行符、列分隔符、文本限定符的类型
     */
    public static enum FileRowDivOperator {
        /**
         * Each constant holds an id, a display token written with braces, and the real characters.
         * For example, FILE_DIV_CRLF pairs id 0 and "{CR}{LF}" with the two characters "\r\n".
         */
        FILE_DIV_CRLF(0, "{CR}{LF}", "\r\n"),
        FILE_DIV_CR(1, "{CR}", "\r"),
        FILE_DIV_LF(2, "{LF}", "\n");

        /**
         * Enum constructors are implicitly private, so the explicit modifier changes nothing. All
         * three values are fixed when the enum class initializes.
         */
        private FileRowDivOperator(Integer fileDivOperatorID,
                                   String fileDivOperatorName, String fileDivOperator) {
            this.fileDivOperatorID = fileDivOperatorID;
            this.fileDivOperatorName = fileDivOperatorName;
            this.fileDivOperator = fileDivOperator;
        }

        /**
         * Package-private and final, so classes in this package can read them directly without the
         * getters, but no class can change them.
         */
        final Integer fileDivOperatorID;
        final String fileDivOperatorName;
        final String fileDivOperator;

        public Integer getFileDivOperatorID() {
            return fileDivOperatorID;
        }

        public String getFileDivOperatorName() {
            return fileDivOperatorName;
        }

        public String getFileDivOperator() {
            return fileDivOperator;
        }

        /**
         * Scans values() in declaration order and returns the first constant whose token equals
         * the argument. For example, "{LF}" gives FILE_DIV_LF, while "LF" or null gives null,
         * because String.equals(null) is false.
         */
        public static FileRowDivOperator getFileDivOperatorByName(String operatorName) {
            for (FileRowDivOperator fileDivOperator : FileRowDivOperator.values()) {
                if (fileDivOperator.getFileDivOperatorName().equals(operatorName))
                    return fileDivOperator;
            }
            return null;
        }

        /**
         * Matches on the actual characters with an exact equals. "\r\n" returns FILE_DIV_CRLF and
         * never FILE_DIV_CR, because "\r" is not equal to "\r\n".
         */
        public static FileRowDivOperator getFileDivOperatorByOperator(String operator) {
            for (FileRowDivOperator fileDivOperator : FileRowDivOperator.values()) {
                if (fileDivOperator.getFileDivOperator().equals(operator))
                    return fileDivOperator;
            }
            return null;
        }

        /**
         * Compares with Integer.equals, so the test is by value even for ids outside the Integer
         * cache. A null ID matches nothing and returns null.
         */
        public static FileRowDivOperator getFileDivOperatorByID(Integer ID) {
            for (FileRowDivOperator fileDivOperator : FileRowDivOperator.values()) {
                if (fileDivOperator.getFileDivOperatorID().equals(ID))
                    return fileDivOperator;
            }
            return null;
        }

    }

    /**
     * The ids are 1, 2, 5 and 6 with gaps, so getFileDivOperatorByID(3) returns null, and the
     * ordinal of a constant is not its id.
     */
    public static enum FileColDivOperator {
        /**
         * The display names come from getString when this enum initializes, which is separate from
         * MigrationConstants' own initialization.
         */
        FILE_DIV_COMMA(1, UniverLanguage.getString("ui.MigConstants.FileConfigInfo.comma"), ","),
        FILE_DIV_SEMICOLON(2, UniverLanguage.getString("ui.MigConstants.FileConfigInfo.semicolon"), ";"),
        FILE_DIV_TABULATION(5, UniverLanguage.getString("ui.MigConstants.FileConfigInfo.tabulation"), "\t"),
        FILE_DIV_VERTICALINE(6, UniverLanguage.getString("ui.MigConstants.FileConfigInfo.verticalLine"), "|");

        private FileColDivOperator(Integer fileDivOperatorID,
                                   String fileDivOperatorName, String fileDivOperator) {
            this.fileDivOperatorID = fileDivOperatorID;
            this.fileDivOperatorName = fileDivOperatorName;
            this.fileDivOperator = fileDivOperator;
        }

        final Integer fileDivOperatorID;
        final String fileDivOperatorName;
        final String fileDivOperator;

        public Integer getFileDivOperatorID() {
            return fileDivOperatorID;
        }

        public String getFileDivOperatorName() {
            return fileDivOperatorName;
        }

        public String getFileDivOperator() {
            return fileDivOperator;
        }

        /**
         * The display names are localized, so the argument must equal the text that getString
         * returned when the enum initialized. The same label in another language returns null.
         */
        public static FileColDivOperator getFileDivOperatorByName(String operatorName) {
            for (FileColDivOperator fileDivOperator : FileColDivOperator.values()) {
                if (fileDivOperator.getFileDivOperatorName().equals(operatorName))
                    return fileDivOperator;
            }
            return null;
        }

        public static FileColDivOperator getFileDivOperatorByOperator(String operator) {
            for (FileColDivOperator fileDivOperator : FileColDivOperator.values()) {
                if (fileDivOperator.getFileDivOperator().equals(operator))
                    return fileDivOperator;
            }
            return null;
        }

        /**
         * For example, 5 gives FILE_DIV_TABULATION. Any id that is not 1, 2, 5 or 6, and null,
         * returns null.
         */
        public static FileColDivOperator getFileDivOperatorByID(Integer ID) {
            for (FileColDivOperator fileDivOperator : FileColDivOperator.values()) {
                if (fileDivOperator.getFileDivOperatorID().equals(ID))
                    return fileDivOperator;
            }
            return null;
        }
    }

    /**
     * Quote choices with localized names and ids 1 to 3. The lookups below follow the same
     * first-match scan as the separator enums.
     */
    public static enum FileTextQualifier {
        FILE_DIV_DOUBLEQUOTATION(1, UniverLanguage.getString("ui.MigConstants.FileConfigInfo.doubleQuotation"), "\""),
        FILE_DIV_SINGLEQUOTATION(2, UniverLanguage.getString("ui.MigConstants.FileConfigInfo.singleQuotation"), "'"),
        FILE_DIV_NO_OPERATOR(3, UniverLanguage.getString("ui.MigConstants.FileConfigInfo.noOperator"), "");

        private FileTextQualifier(Integer fileDivOperatorID,
                                  String fileDivOperatorName, String fileDivOperator) {
            this.fileDivOperatorID = fileDivOperatorID;
            this.fileDivOperatorName = fileDivOperatorName;
            this.fileDivOperator = fileDivOperator;
        }

        final Integer fileDivOperatorID;
        final String fileDivOperatorName;
        final String fileDivOperator;

        public Integer getFileDivOperatorID() {
            return fileDivOperatorID;
        }

        public String getFileDivOperatorName() {
            return fileDivOperatorName;
        }

        public String getFileDivOperator() {
            return fileDivOperator;
        }

        /**
         * An exact match on the localized display text, in the same way as
         * FileColDivOperator.getFileDivOperatorByName.
         */
        public static FileTextQualifier getFileDivOperatorByName(String OperatorName) {
            for (FileTextQualifier fileDivOperator : FileTextQualifier.values()) {
                if (fileDivOperator.getFileDivOperatorName().equals(OperatorName))
                    return fileDivOperator;
            }
            return null;
        }

        public static FileTextQualifier getFileDivOperatorByOperator(String Operator) {
            for (FileTextQualifier fileDivOperator : FileTextQualifier.values()) {
                if (fileDivOperator.getFileDivOperator().equals(Operator))
                    return fileDivOperator;
            }
            return null;
        }

        public static FileTextQualifier getFileDivOperatorByID(Integer ID) {
            for (FileTextQualifier fileDivOperator : FileTextQualifier.values()) {
                if (fileDivOperator.getFileDivOperatorID().equals(ID))
                    return fileDivOperator;
            }
            return null;
        }
    }

    /**
     * The ids run 0 to 10 and equal each constant's ordinal. They follow the same order as
     * ORACLE_SQL_TYPE, so ObjType.Trigger (8) lines up with index 8 of that array.
     */
    public static enum ObjType {
        Table(0),
        View(1),
        Sequence(2),
        TableSpace(3),
        Synonym(4),
        MaterializedView(5),
        Procedure(6),
        Package(7),
        Trigger(8),
        Function(9),
        Type(10);
        final int id;

        ObjType(int id) {
            this.id = id;
        }

        public int value() {
            return this.id;
        }

        /**
         * For any non-null constant the scan finds that constant itself, so the result is the same
         * as ot.value(). A null argument throws NullPointerException when ot.id is read.
         */
        public static int getIDByObj(ObjType ot) {
            for (ObjType o : ObjType.values()
            ) {
                if (o.id == ot.id) {
                    return o.id;
                }
            }
            return -1;

        }


        /**
         * Maps an id back to a constant through the switch. For example, 3 gives TableSpace, while
         * 11 or -1 reaches default and returns null, so callers must check for null.
         */
        public static ObjType getObjByID(int id) {
            ObjType ot = null;
            switch (id) {
                case 0:
                    ot = Table;
                    break;
                case 1:
                    ot = View;
                    break;
                case 2:
                    ot = Sequence;
                    break;
                case 3:
                    ot = TableSpace;
                    break;
                case 4:
                    ot = Synonym;
                    break;
                case 5:
                    ot = MaterializedView;
                    break;
                case 6:
                    ot = Procedure;
                    break;
                case 7:
                    ot = Package;
                    break;
                case 8:
                    ot = Trigger;
                    break;
                case 9:
                    ot = Function;
                    break;
                case 10:
                    ot = Type;
                    break;
                default:
                    break;
            }
            return ot;
        }
    }

    /**
     * The ids 0 to 25 equal the ordinals. No reverse lookup is defined here, so value() is the
     * only conversion this enum offers.
     */
    public static enum MigObjType {
        TableDefinition(0),
        TableData(1),
        View(2),
        Sequence(3),
        TableSpace(4),
        Synonym(5),
        MaterializedView(6),
        Procedure(7),
        Package(8),
        Check(9),
        ForeignKey(10),
        Unique(11),
        Index(12),
        Trigger(13),
        FullIndex(14),
        Analyze(15),
        Comment(16),

        PrimaryKey(17),

        Log(18),
        AlertSeq(19),
        AlterDefinition(20),
        MaterializedViewLog(21),
        Function(22),
        ViewComment(23),
        Type(24),
        AlterAutoIncrement(25);
        final int id;

        MigObjType(int id) {
            this.id = id;
        }

        public int value() {
            return this.id;
        }
    }


    /**
     * The ids 0 to 5 follow the order of OTHER_SHENTONG_OBJECT_TYPE, so index i of that array
     * labels the constant with id i.
     */
    public static enum OtherObjType {
        Check(0),
        ForeignKey(1),
        Unique(2),
        Index(3),
        Trigger(4),
        FullIndex(5);
        final int id;

        OtherObjType(int id) {
            this.id = id;
        }

        public int value() {
            return this.id;
        }


        /**
         * Works like ObjType.getIDByObj: it gives ot.value() for a non-null argument and throws
         * NullPointerException for null.
         */
        public static int getIDByObj(OtherObjType ot) {
            for (OtherObjType o : OtherObjType.values()
            ) {
                if (o.id == ot.id) {
                    return o.id;
                }
            }
            return -1;

        }
    }

    /**
     * The ids are not in declaration order: SQL_RESULT_VALUE is declared last but has id 3, and
     * SQL_PARAM_OUTPUT has 4. So ordinal() differs from value(), and only value() and getObjByID
     * convert correctly.
     */
    public static enum ParamType {
        SQL_PARAM_TYPE_UNKNOWN(0),
        SQL_PARAM_INPUT(1),
        SQL_PARAM_INPUT_OUTPUT(2),
        SQL_PARAM_OUTPUT(4),

        SQL_RETURN_VALUE(5),

        /**
         * Its ordinal is 5, but its id is 3.
         */
        SQL_RESULT_VALUE(3);

        final int id;

        ParamType(int id) {
            this.id = id;
        }

        public int value() {
            return this.id;
        }

        public static int getIDByObj(ParamType pt) {
            for (ParamType p : ParamType.values()
            ) {
                if (p.id == pt.id) {
                    return p.id;
                }
            }
            return -1;

        }

        /**
         * The switch follows the ids, not the declaration order. For example, getObjByID(3) gives
         * SQL_RESULT_VALUE and getObjByID(5) gives SQL_RETURN_VALUE; 6 or any negative number
         * returns null.
         */
        public static ParamType getObjByID(int id) {
            ParamType pt = null;
            switch (id) {
                case 0:
                    pt = SQL_PARAM_TYPE_UNKNOWN;
                    break;
                case 1:
                    pt = SQL_PARAM_INPUT;
                    break;
                case 2:
                    pt = SQL_PARAM_INPUT_OUTPUT;
                    break;
                case 3:
                    pt = SQL_RESULT_VALUE;
                    break;
                case 4:
                    pt = SQL_PARAM_OUTPUT;
                    break;
                case 5:
                    pt = SQL_RETURN_VALUE;
                    break;
                default:
                    break;
            }
            return pt;
        }
    }


    /**
     * The ids 0 to 2 follow the order of logItem, so logItem[id] is the label for each constant.
     */
    public static enum TableLogType {
        YESLOG(0),
        NOLOG(1),
        USERDEFINEDLOG(2);

        final int id;

        TableLogType(int id) {
            this.id = id;
        }

        public int value() {
            return this.id;
        }

        /**
         * Gives the same result as tlt.value() for any non-null argument; null throws
         * NullPointerException when tlt.id is read.
         */
        public static int getIDByObj(TableLogType tlt) {
            for (TableLogType t : TableLogType.values()
            ) {
                if (t.id == tlt.id) {
                    return t.id;
                }
            }
            return -1;

        }

        /**
         * For example, 2 gives USERDEFINEDLOG; ids outside 0..2 return null.
         */
        public static TableLogType getObjByID(int id) {
            TableLogType ot = null;
            switch (id) {
                case 0:
                    ot = YESLOG;
                    break;
                case 1:
                    ot = NOLOG;
                    break;
                case 2:
                    ot = USERDEFINEDLOG;
                    break;
                default:
                    break;
            }
            return ot;
        }
    }

    /**
     * AUTO is 0 and BATCH is 1, matching the order of TRANSACTION_AUTO and TRANSACTION_BATCH.
     */
    public static enum TransationType {
        AUTO(0),
        BATCH(1);

        final int id;

        TransationType(int id) {
            this.id = id;
        }

        public int value() {
            return this.id;
        }

        /**
         * After the loop it returns AUTO.id, where the other enums here return -1. For a non-null
         * argument the loop returns tlt's own id first; null throws NullPointerException.
         */
        public static int getIDByObj(TransationType tlt) {
            for (TransationType t : TransationType.values()
            ) {
                if (t.id == tlt.id) {
                    return t.id;
                }
            }
            return AUTO.id;

        }

        /**
         * Unlike getIDByObj, an unknown id here returns null and not AUTO. For example,
         * getObjByID(2) is null.
         */
        public static TransationType getObjByID(int id) {
            TransationType ot = null;
            switch (id) {
                case 0:
                    ot = AUTO;
                    break;
                case 1:
                    ot = BATCH;
                    break;
                default:
                    break;
            }
            return ot;
        }
    }


    /**
     * The ids 0 to 5 follow the order of OBJECT_MIGRATION_TYPE labels, so
     * OBJECT_MIGRATION_TYPE[scope.value()] is the label for a scope.
     */
    public static enum MigrationScope {
        MIG_OBJECT_DATA(0),
        MIG_OBJECT_DDL(1),
        MIG_TABLE_DDL(2),
        MIG_VIEW_DDL(3),
        MIG_TABLE_DATA(4),
        MIG_DATA(5);

        final int _value;

        private MigrationScope(int value) {
            _value = value;
        }

        public int value() {
            return _value;
        }

        /**
         * An overload of the implicit valueOf(String), chosen by argument type. valueOf(4) gives
         * MIG_TABLE_DATA, and an id outside 0..5 gives null instead of the
         * IllegalArgumentException that valueOf(String) throws for an unknown name.
         */
        public static MigrationScope valueOf(int value) {
            for (MigrationScope ms : MigrationScope.values()) {
                if (ms.value() == value) {
                    return ms;
                }
            }
            return null;
        }

    }

    /**
     * No explicit ids, so name() and ordinal() identify each state. Renaming or reordering the
     * constants changes the names and positions that code may store or compare.
     */
    public static enum MigrationState {
        /**
         * 仅创建了项目
         */
        Created,
        /**
         * 开始过迁移, 但是未完成
         */
        UnFinished,
        /**
         * 完成了迁移
         */
        Finished;
    }

    /**
     * The constant names are mixed-case identifiers, so name() returns them exactly as written,
     * for example "alterAutoIncrement". valueOf(String) needs that exact case.
     */
    public static enum MigrationType {
        definition,
        data,

        analyze,

        comment,

        pk,

        log,
        alterdefinition,
        viewComment,
        alterAutoIncrement;
    }

    /**
     * The ids start at 4 and end at 12, so getColumnTypeByID(0) through getColumnTypeByID(3)
     * return null. The constant named where is a legal identifier, because where is not a Java
     * keyword.
     */
    public static enum TableColumnType {

        optType(4),
        tablespace(5),

        initsize(6),

        nextsize(7),

        maxsize(8),

        pctfree(9),

        pctuse(10),

        tlogging(11),

        where(12);

        final int id;

        TableColumnType(int id) {
            this.id = id;
        }

        /**
         * A linear scan that returns the constant with the given id. For example, 11 gives
         * tlogging; an unknown id gives null.
         */
        public static TableColumnType getColumnTypeByID(int id) {
            for (TableColumnType tct : TableColumnType.values()) {
                if (tct.id == id) {
                    return tct;
                }
            }
            return null;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * The ids also run 4 to 12, like TableColumnType, but the same id names a different field. Id
     * 4 is initsize here and optType there.
     */
    public static enum TableSpaceColumnType {
        initsize(4),

        nextsize(5),

        maxsize(6),

        pctfree(7),

        pctuse(8),

        tsfill(9),

        tssplit(10),

        tslogging(11),

        datafile(12);

        final int id;

        TableSpaceColumnType(int id) {
            this.id = id;
        }

        /**
         * The same first-match scan as TableColumnType.getColumnTypeByID. For example, 12 gives
         * datafile.
         */
        public static TableSpaceColumnType getColumnTypeByID(int id) {
            for (TableSpaceColumnType tsct : TableSpaceColumnType.values()) {
                if (tsct.id == id) {
                    return tsct;
                }
            }
            return null;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * The ids 0 to 11 equal the ordinals. Column 0 holds the line number, and column 11 holds the
     * column object.
     */
    public static enum ColPageColumnType {
        linenumber(0),
        check(1),
        srcname(2),
        targetname(3),
        dataType(4),
        length(5),
        precision(6),
        scale(7),
        ispk(8),
        isnull(9),
        defaultvalue(10),
        colObject(11);
        final int id;

        ColPageColumnType(int id) {
            this.id = id;
        }

        /**
         * For example, getColumnTypeByID(8) gives ispk; an id of 12 or above, or a negative id,
         * returns null.
         */
        public static ColPageColumnType getColumnTypeByID(int id) {
            for (ColPageColumnType cpct : ColPageColumnType.values()) {
                if (cpct.id == id) {
                    return cpct;
                }
            }
            return null;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * A shorter five-column layout whose ids 0 to 3 carry the same meanings as in
     * ColPageColumnType, with id 4 as definition instead of dataType.
     */
    public static enum ColumnType {
        linenumber(0),
        check(1),
        srcName(2),
        targetName(3),
        definition(4);
        final int id;

        ColumnType(int id) {
            this.id = id;
        }

        /**
         * A linear scan over the five constants; any id outside 0..4 returns null.
         */
        public static ColumnType getColumnTypeByID(int id) {
            for (ColumnType pct : ColumnType.values()) {
                if (pct.id == id) {
                    return pct;
                }
            }
            return null;
        }

        public int getId() {
            return id;
        }
    }
}
