/*
 * Builds the project's metadata entities from a live source database through the JDBC
 * DatabaseMetaData of sourceConn: schema names, tables with their columns, views, primary keys and
 * foreign keys. Each fetch runs one metadata query, copies the rows it needs into new entity
 * objects and closes its ResultSet in finally. Any SQLException goes to Handler.handleException,
 * so if that handler returns, the caller gets whatever was collected before the failure.
 * fetchTableInfos calls fetchColumnInfos for every table row, so columns are queried once per
 * table while the table ResultSet is still open. Index, unique, single-table, trigger and function
 * lookups return null.
 */
package com.fenvevo.reverse.acquire;

import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.ForeignKey;
import com.fenvevo.entity.FullIndexInfo;
import com.fenvevo.entity.FunctionInfo;
import com.fenvevo.entity.IndexInfo;
import com.fenvevo.entity.PrimaryKey;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.Trigger;
import com.fenvevo.entity.UniqueInfo;
import com.fenvevo.entity.ViewInfo;
import com.fenvevo.util.ConvertUtil;
import com.fenvevo.util.Handler;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * @ClassName JDBCMetaDataAcquire
 * @Description 以数据库作为元数据的采集方式实现类
 */
public class JDBCMetaDataAcquire extends DefaultMetaDataAcquire {
    private Logger log = Logger.getLogger(JDBCMetaDataAcquire.class);
    /**
     * The second connection is stored as targetConn for the parent class; every query in this
     * class goes through sourceConn only.
     */
    public JDBCMetaDataAcquire(Connection sourceConn,Connection oscarConn){
        this.sourceConn = sourceConn;
        this.targetConn = oscarConn;
    }

    /**
     * @Description 采集schema元数据
     * @return java.util.List<com.fenvevo.entity.SchemaInfo>
     */
    @Override
    public List<SchemaInfo> fetchSchemaInfos(){
        log.debug("fetch schemas start");
        List<SchemaInfo> schemaInfos = new ArrayList<SchemaInfo>();
        String name = "";
        ResultSet schemaRS = null;
        try {
            DatabaseMetaData metaData = sourceConn.getMetaData();
            // getSchemas returns one row per schema across all catalogs, and only TABLE_SCHEM is
            // kept, so two catalogs holding a schema of the same name give two SchemaInfo entries
            // with that name.
            schemaRS = metaData.getSchemas();
            while (schemaRS.next()){
                name = schemaRS.getString("TABLE_SCHEM");
                SchemaInfo info = new SchemaInfo();
                info.setName(name);
                schemaInfos.add(info);
            }
        } catch (SQLException e) {
            Handler.handleException(log,e);
        }finally {
            if (schemaRS != null){
                try {
                    schemaRS.close();
                } catch (SQLException e) {
                    Handler.handleException(log,e);
                }
            }
        }
        return schemaInfos;
    }

    /**
     * @Description 采集外键元数据
     * @param tableInfo
     * @return java.util.List<com.fenvevo.entity.ForeignKey>
     */
    @Override
    public List<ForeignKey> fetchForeignKey(TableInfo tableInfo) {
        log.debug("fetch ForeignKey start");
        List<ForeignKey> foreignKeys = new ArrayList<ForeignKey>();
        ForeignKey key = null;
        ResultSet resultSet = null;
        // pksName, allColumnNames, allRefColumnNames and foreignKeys grow together, one entry per
        // key started, so index i in each refers to the same foreign key.
        List<String> pksName = new ArrayList<String>();
        List<List<String>> allColumnNames = new ArrayList<List<String>>();
        List<List<String>> allRefColumnNames = new ArrayList<List<String>>();
        List<String> columnNames = null;
        List<String> refColumnNames = null;
        String fkname = null,pktableSch = null,pktableName = null,pkcolumnName = null,fkcolumnName = null;
        String schemaName = null,tableName = null;
        try {
            DatabaseMetaData metaData = sourceConn.getMetaData();
            schemaName = tableInfo.getSchemaInfo().getName();
            tableName = tableInfo.getSourceName();
            // getImportedKeys takes exact schema and table names, not patterns, and a null catalog
            // means the catalog is not used to narrow the search; it yields one row per column of
            // each foreign key of this table.
            resultSet = metaData.getImportedKeys(null,schemaName,tableName);
            while (resultSet.next()){
                fkname = resultSet.getString("FK_NAME");
                pktableSch = resultSet.getString("PKTABLE_SCHEM");
                pktableName = resultSet.getString("PKTABLE_NAME");
                pkcolumnName = resultSet.getString("PKCOLUMN_NAME");
                fkcolumnName = resultSet.getString("FKCOLUMN_NAME");
                // Rows are grouped by FK_NAME. The first row with a new name creates the key and
                // its two column lists, and pksName records the names already seen. A key without
                // a name has nothing to group by, so its first column (KEY_SEQ 1) starts a new key.
                if (!pksName.contains(fkname)
                        || ((fkname == null || "".equals(fkname)) && resultSet.getShort("KEY_SEQ") == 1)){
                    key = new ForeignKey();
                    columnNames = new ArrayList<String>();
                    refColumnNames = new ArrayList<String>();
                    key.setRefColumnNames(refColumnNames);
                    key.setColumnNames(columnNames);
                    foreignKeys.add(key);
                    pksName.add(fkname);
                    allColumnNames.add(columnNames);
                    allRefColumnNames.add(refColumnNames);
                    key.setTableInfo(tableInfo);
                    // The constraint keeps its source name on the target, and the referenced
                    // schema and table are taken from the first row of the key only.
                    key.setSourceName(fkname);
                    key.setTargetName(fkname);
                    key.setRefSchemaName(pktableSch);
                    key.setRefTableName(pktableName);
                    key.setRefColumnNames(refColumnNames);
                } else {
                    // lastIndexOf picks the latest key started under this name, which matters for
                    // unnamed keys whose null name can appear in pksName more than once: rows
                    // (null, seq 1), (null, seq 2), (null, seq 1), (null, seq 2) start keys at
                    // indexes 0 and 1, and the second and fourth rows land in keys 0 and 1
                    // respectively.
                    columnNames = allColumnNames.get(pksName.lastIndexOf(fkname));
                    refColumnNames = allRefColumnNames.get(pksName.lastIndexOf(fkname));
                }
                // Columns are added to the lists of the key with this FK_NAME, and repeated
                // column names are skipped. For example, a composite key (a, b) referencing (x, y)
                // ends with columnNames [a, b] and refColumnNames [x, y].
                if (!columnNames.contains(fkcolumnName)){
                    columnNames.add(fkcolumnName);
                }
                if(!refColumnNames.contains(pkcolumnName)){
                    refColumnNames.add(pkcolumnName);
                }
            }
            // Runs only when at least one key was read and only after all rows, so ConvertUtil
            // sees each key with its complete column lists.
            if (foreignKeys != null && foreignKeys.size() > 0) {
                ConvertUtil.setSrcForeignKeyDefinition(foreignKeys);
            }
        } catch (SQLException e) {
            Handler.handleException(log,e);
        }finally {
            if (resultSet != null){
                try {
                    resultSet.close();
                } catch (SQLException e) {
                    Handler.handleException(log,e);
                }
            }
        }
        return foreignKeys;
    }

    /**
     * @Description 采集索引元数据
     * @param tableInfo
     * @return java.util.List<com.fenvevo.entity.FullIndexInfo>
     */
    @Override
    public List<FullIndexInfo> fetchFullIndexInfos(TableInfo tableInfo) {
        // Returns null, not an empty list, for any table; callers must check for null before using
        // index, full index or unique results from this class.
        return null;
    }

    /**
     * @param tableInfo
     * @return java.util.List<com.fenvevo.entity.IndexInfo>
     */
    @Override
    public List<IndexInfo> fetchIndexInfos(TableInfo tableInfo) {
        return null;
    }

    /**
     * @Description 采集唯一性约束元数据
     * @param tableInfo
     * @return java.util.List<com.fenvevo.entity.UniqueInfo>
     */
    @Override
    public List<UniqueInfo> fetchUniqueInfo(TableInfo tableInfo) {
        return null;
    }

    /**
     * @Description 采集视图元数据
     * @param schemaInfo
     * @return java.util.List<com.fenvevo.entity.ViewInfo>
     */
    @Override
    public List<ViewInfo> fetchViewInfos(SchemaInfo schemaInfo) {
        log.debug("fetch ViewInfos start");
        List<ViewInfo> viewInfos = new ArrayList<ViewInfo>();
        String tablename = null;
        ResultSet resultSet = null;
        ViewInfo viewInfo = null;
        // Only objects of type VIEW are listed; the null table pattern matches every name, and the
        // schema name is passed as the schema pattern as it stands.
        String types[] = new String[]{"VIEW"};
        try {
            DatabaseMetaData metaData = sourceConn.getMetaData();
            String schema = schemaInfo.getName();
            tablename = "";
            resultSet = metaData.getTables(null,schema,null,types);
            while (resultSet.next()){
                tablename =  resultSet.getString("TABLE_NAME");
                // Rows without a usable name are skipped rather than turned into empty entities.
                if (tablename == null || "".equals(tablename)){
                    continue;
                }
                viewInfo = new ViewInfo();
                viewInfo.setSchemaInfo(schemaInfo);
                viewInfo.setSourceName(tablename);
                viewInfo.setTargetName(tablename);
                // The target keeps the source schema and view names unchanged.
                viewInfo.setTargetSchema(schema);
                viewInfos.add(viewInfo);
            }
        } catch (SQLException e) {
            Handler.handleException(log,e);
        }finally {
            if (resultSet != null){
                try {
                    resultSet.close();
                } catch (SQLException e) {
                    Handler.handleException(log,e);
                }
            }
        }
        return viewInfos;
    }

    /**
     * @Description 采集table元数据
     * @param schemaInfo
     * @return java.util.List<com.fenvevo.entity.TableInfo>
     */
    @Override
    public List<TableInfo> fetchTableInfos(SchemaInfo schemaInfo) {
        log.debug("fetch TableInfos start");
        List<TableInfo> tableInfos = new ArrayList<TableInfo>();
        TableInfo tableInfo = null;
        String tablename = null;
        ResultSet resultSet = null;
        // Restricting types to TABLE keeps views, which fetchViewInfos lists, out of this result.
        String types[] = new String[]{"TABLE"};
        String schema = null;
        try {
            DatabaseMetaData metaData = sourceConn.getMetaData();
            schema = schemaInfo.getName();
            tablename = "";
            resultSet = metaData.getTables(null,schema,null,types);
            while (resultSet.next()){
                tablename =  resultSet.getString("TABLE_NAME");
                if (tablename == null || "".equals(tablename)){
                    continue;
                }
                tableInfo = new TableInfo();
                tableInfo.setSchemaInfo(schemaInfo);
                tableInfo.setSourceName(tablename);
                tableInfo.setTargetName(tablename);
                tableInfo.setTargetSchema(schema);
                // Columns are read here with a further metadata query per table, inside the loop
                // over the table ResultSet; a failure there is handled inside fetchColumnInfos
                // and, if the handler returns, leaves this table with the columns read so far.
                tableInfo.setColumns(fetchColumnInfos(tableInfo));
                tableInfos.add(tableInfo);
            }
        } catch (SQLException e) {
            Handler.handleException(log,e);
        }finally {
            if (resultSet != null){
                try {
                    resultSet.close();
                } catch (SQLException e) {
                    Handler.handleException(log,e);
                }
            }
        }
        return tableInfos;
    }

    /**
     * @Description 采集主键元数据
     * @param tableInfo
     * @return com.fenvevo.entity.PrimaryKey
     */
    @Override
    public PrimaryKey fetchPrimaryKey(TableInfo tableInfo) {
        log.debug("fetch PrimaryKey start");
        // Whenever this method returns, the key object is non-null: a table without a primary key
        // gives empty column and sequence lists, and its names stay the empty string set below.
        PrimaryKey primaryKey = new PrimaryKey();
        ResultSet resultSet = null;
        String schemaName = null;
        String tablename = null;
        String pkname = "";
        List<String> columnName = new ArrayList<String>();
        List<Short> keySeq = new ArrayList<Short>();
        try {
            DatabaseMetaData metaData = sourceConn.getMetaData();
            schemaName = tableInfo.getSchemaInfo().getName();
            tablename = tableInfo.getSourceName();
            resultSet = metaData.getPrimaryKeys(null,schemaName,tablename);
            // There is one row per key column. JDBC orders these rows by COLUMN_NAME rather than
            // by key position, so each column is placed by its KEY_SEQ. For example, key (b, a)
            // gives columnName [b, a] and keySeq [1, 2].
            while (resultSet.next()){
                // Every row of one primary key carries the same PK_NAME, so keeping the last one
                // read is enough.
                pkname = resultSet.getString("PK_NAME");
                short seq = resultSet.getShort("KEY_SEQ");
                // Insertion step: pos starts at the end and moves left past larger KEY_SEQ values.
                // Rows a (seq 2) then b (seq 1): a goes to position 0; for b, pos starts at 1,
                // keySeq[0] is 2 > 1 so pos becomes 0, and b is inserted before a.
                int pos = keySeq.size();
                while (pos > 0 && keySeq.get(pos - 1) > seq) {
                    pos--;
                }
                columnName.add(pos, resultSet.getString("COLUMN_NAME"));
                keySeq.add(pos, seq);
            }
            // These setters sit inside the try, so if reading the rows fails and the handler
            // returns, the returned key has no table, names or columns set.
            primaryKey.setTableInfo(tableInfo);
            primaryKey.setSourceName(pkname);
            primaryKey.setTargetName(pkname);
            primaryKey.setKey_SEQ(keySeq);
            primaryKey.setColumnName(columnName);
        } catch (SQLException e) {
            Handler.handleException(log,e);
        }finally {
            if (resultSet != null){
                try {
                    resultSet.close();
                } catch (SQLException e) {
                    Handler.handleException(log,e);
                }
            }
        }
        return primaryKey;
    }

    /**
     * @Description 采集列元数据
     * @param tableInfo 
     * @return java.util.List<com.fenvevo.entity.ColumnInfo>
     */
    @Override
    public List<ColumnInfo> fetchColumnInfos(TableInfo tableInfo) {
        log.debug("fetch columnInfos start");
        List<ColumnInfo> columnInfos = new ArrayList<ColumnInfo>();
        // Read before the try: tableInfo and its SchemaInfo must be non-null, and a
        // NullPointerException here is not caught by this method.
        String schemaName = tableInfo.getSchemaInfo().getName();
        String tableName = tableInfo.getSourceName();
        ColumnInfo info = null; //列字段
        ResultSet resultSet = null;
        String columnName = "";
        try {
            DatabaseMetaData metaData = sourceConn.getMetaData();
            // getColumns treats its table argument as a LIKE pattern, where _ matches any one
            // character and % any run; escaping them makes only the exact table name match, so a
            // table MY_T does not also pull in columns of MYXT.
            String escape = metaData.getSearchStringEscape();
            String tablePattern = tableName;
            // With no escape string from the driver, the name goes in unescaped and wildcard
            // characters in it still match other tables.
            if (escape != null && escape.length() > 0 && tableName != null) {
                // The escape string itself is doubled first, so the escapes added for _ and % are
                // not doubled in turn: with escape \ the name A\B_C becomes A\\B_C and then
                // A\\B\_C.
                tablePattern = tableName.replace(escape, escape + escape).replace("_", escape + "_").replace("%", escape + "%");
            }
            // A null column pattern returns every column of the matched table.
            resultSet = metaData.getColumns(null, schemaName, tablePattern, null);
            while (resultSet.next()){
                columnName = resultSet.getString("COLUMN_NAME");
                if (columnName == null || "".equals(columnName)){
                    continue;
                }
                info = new ColumnInfo();
                info.setTableInfo(tableInfo);
                info.setSourceName(columnName);
                info.setTargetName(columnName);
                // The source type is left as the empty string; no type column of the result set is
                // read.
                info.setSourceType("");
                columnInfos.add(info);
            }
        } catch (SQLException e) {
            Handler.handleException(log,e);
        }finally {
            if (resultSet != null){
                try {
                    resultSet.close();
                } catch (SQLException e) {
                    Handler.handleException(log,e);
                }
            }
        }
        return columnInfos;
    }

    /**
     * Returns null for any schema and table name; single tables are not looked up here.
     */
    @Override
    public TableInfo fetchTableInfo(String schemaName, String tableName) {
        return null;
    }

    /**
     * @Description 采集trigger元数据
     * @param schemaInfo
     * @return java.util.List<com.fenvevo.entity.Trigger>
     */
    @Override
    public List<Trigger> fetchTriggersInfo(SchemaInfo schemaInfo) {
        // Returns null for any schema, as does fetchFunctionInfo below.
        return null;
    }

    @Override
    public List<FunctionInfo> fetchFunctionInfo(SchemaInfo schemaInfo) {
        return null;
    }
}
