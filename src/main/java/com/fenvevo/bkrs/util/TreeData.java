/*
 * Builds a three-level tree of database, schemas and tables over one JDBC connection per call. It
 * reads every schema name first, then reads each schema's tables, and wraps the root in a
 * DefaultTreeModel. IconCellRenderer tells the levels apart by the type of each node's user
 * object.
 */
package com.fenvevo.bkrs.util;

import com.fenvevo.anywhere.bakres.ConnectionRegister;
import com.fenvevo.bkrs.data.SchemaData;
import com.fenvevo.bkrs.data.TableData;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import org.apache.log4j.Logger;

/**
 * 备份对象树：根为数据库，其下为各模式（SchemaData），模式下为其中的表（TableData）。
 * 对象从目标数据库的 JDBC 元数据中读出。
 */
public class TreeData {

    private static Logger log = Logger.getLogger(TreeData.class);

    /**
     * 连接数据库 db 并建立对象树。连接或读取失败时只有根节点。
     */
    public TreeModel createTreeModel(ConnectionRegister reg, String db) {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(db);
        Properties prop = new Properties();
        prop.setProperty("user", reg.getUsername());
        // A null password is sent as an empty string, because Properties rejects null values.
        prop.setProperty("password", reg.getPassword() == null ? "" : reg.getPassword());
        String url = "jdbc:oscar://" + reg.getServer() + ":" + reg.getPort() + "/" + db;
        try {
            Class.forName("com.fenvevo.Driver");
            try (Connection conn = DriverManager.getConnection(url, prop)) {
                DatabaseMetaData md = conn.getMetaData();
                // Schema names are collected before any getTables call, so the schema result set
                // is closed before the metadata is queried again on the same connection.
                List<String> schemas = new ArrayList<String>();
                try (ResultSet rs = md.getSchemas()) {
                    while (rs.next()) {
                        schemas.add(rs.getString(1));
                    }
                }
                for (String schema : schemas) {
                    DefaultMutableTreeNode schemaNode = new DefaultMutableTreeNode(new SchemaData(schema));
                    // Only objects of type TABLE are listed, with any name. Column 3 of the
                    // getTables result is TABLE_NAME.
                    try (ResultSet rs = md.getTables(null, schema, "%", new String[] { "TABLE" })) {
                        while (rs.next()) {
                            // Table nodes are created with allowsChildren false, so they are
                            // always leaves.
                            schemaNode.add(new DefaultMutableTreeNode(new TableData(schema, rs.getString(3)), false));
                        }
                    }
                    // A schema node is added even when it has no tables.
                    root.add(schemaNode);
                }
            }
        } catch (ClassNotFoundException e) {
            // Errors are logged and not rethrown, so the caller always gets a model. Schemas added
            // before the failure remain in the tree.
            log.error(e.getMessage(), e);
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
        }
        return new DefaultTreeModel(root);
    }
}
