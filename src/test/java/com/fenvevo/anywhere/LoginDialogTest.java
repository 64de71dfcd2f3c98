/*
 * Runs two end-to-end checks against a PostgreSQL server on the local host, using a database that
 * the class creates once before all tests and drops after them. The first test builds a
 * LoginDialog on the Swing event thread, fills its private fields through reflection and logs in.
 * It then checks that the resulting LoginConnection really reaches that database. The second
 * builds the backup object tree with TreeData and checks that schemas sit under the root with
 * their tables beneath them, and that a wrong password yields a bare root.
 */
package com.fenvevo.anywhere;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvevo.anywhere.bakres.ConnectionRegister;
import com.fenvevo.bkrs.data.SchemaData;
import com.fenvevo.bkrs.data.TableData;
import com.fenvevo.bkrs.util.TreeData;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The database login of the HA monitor and the host node, and the object tree of the logical
 * backup wizard, against the target database (PostgreSQL behind the stand-in driver).
 */
class LoginDialogTest {

	private static final String ADMIN_URL = "jdbc:postgresql://127.0.0.1:5432/postgres";
	/**
	 * The nanoTime suffix in hex gives each run its own database name, so a database left behind
	 * by an earlier run does not make CREATE DATABASE fail.
	 */
	private static final String DB = "shared_login_" + Long.toHexString(System.nanoTime());

	@BeforeAll
	static void createDatabase() throws Exception {
		try (Connection c = DriverManager.getConnection(ADMIN_URL, "fenvevo", "fenvevo"); Statement s = c.createStatement()) {
			s.execute("CREATE DATABASE " + DB);
		}
		// A PostgreSQL connection is bound to the database named in its URL, so the schema and
		// tables need this second connection; the admin one only reaches postgres.
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/" + DB, "fenvevo", "fenvevo");
				Statement s = c.createStatement()) {
			s.execute("CREATE SCHEMA sales");
			s.execute("CREATE TABLE sales.orders (id int)");
			s.execute("CREATE TABLE sales.items (id int)");
		}
	}

	@AfterAll
	static void dropDatabase() throws Exception {
		try (Connection c = DriverManager.getConnection(ADMIN_URL, "fenvevo", "fenvevo"); Statement s = c.createStatement()) {
			// WITH (FORCE) ends sessions still attached, such as a login connection left open by a
			// failed assertion, which would otherwise block the drop.
			s.execute("DROP DATABASE IF EXISTS " + DB + " WITH (FORCE)");
		}
	}

	/**
	 * A renamed field makes getDeclaredField throw NoSuchFieldException, which the caller turns
	 * into an AssertionError.
	 */
	private static Object field(LoginDialog d, String name) throws Exception {
		Field f = LoginDialog.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(d);
	}

	@Test
	void monitorLoginFilledInByFieldNameConnectsAsTheDialogSays() throws Exception {
		// The one-element array carries the dialog out of the lambda, which may only capture
		// effectively final locals.
		LoginDialog[] holder = new LoginDialog[1];
		// invokeAndWait returns only after building, filling and login have run on the event
		// thread, so the assertions below see the finished state.
		SwingUtilities.invokeAndWait(() -> {
			LoginDialog d = new LoginDialog(null);
			holder[0] = d;
			try {
				// filled in the way DBInfoPane does, through the private fields by name
				JComboBox host = (JComboBox) field(d, "dbAddressText");
				// With the combo emptied first, the one added address becomes its selected item.
				host.removeAllItems();
				host.addItem("127.0.0.1");
				((JTextField) field(d, "dbPortText")).setText("5432");
				((JTextField) field(d, "dbText")).setText(DB);
				((JTextField) field(d, "userNameText")).setText("fenvevo");
				((JPasswordField) field(d, "passwordText")).setText("fenvevo");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			// Both setters are static, so these values stay in force for any later dialog in the
			// same JVM.
			LoginDialog.setP(new Properties());
			LoginDialog.setRole("sysdba");
			d.login();
		});
		LoginDialog d = holder[0];
		assertTrue(d.isSuccess());
		// A successful login has disposed of the dialog, which isDisplayable reports as false.
		assertFalse(d.isDisplayable());
		LoginConnection lc = d.getLc();
		assertTrue(lc.isConnected());
		assertEquals(DB, lc.getLr().getDatabase());
		assertEquals("fenvevo", lc.getLr().getUsername());
		// Asking the server proves that the connection reached the new database, not just that the
		// register names it.
		try (Statement s = lc.getConnection().createStatement(); ResultSet rs = s.executeQuery("SELECT current_database()")) {
			assertTrue(rs.next());
			assertEquals(DB, rs.getString(1));
		}
		// Closing the underlying JDBC connection must turn isConnected false, so the wrapper
		// follows the connection's own state.
		lc.getConnection().close();
		assertFalse(lc.isConnected());
	}

	@Test
	void backupObjectTreeHoldsSchemasWithTheirTables() {
		TreeModel model = new TreeData().createTreeModel(new ConnectionRegister("127.0.0.1", "5432", "fenvevo", "fenvevo"), DB);
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
		assertEquals(DB, root.getUserObject());
		DefaultMutableTreeNode sales = null;
		// Every child must hold a SchemaData, but only the one named sales is kept; any other
		// schema that is listed passes the type check and is skipped.
		for (int i = 0; i < root.getChildCount(); i++) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) root.getChildAt(i);
			assertTrue(n.getUserObject() instanceof SchemaData);
			if ("sales".equals(((SchemaData) n.getUserObject()).getSchemaName())) {
				sales = n;
			}
		}
		assertNotNull(sales);
		// sales has exactly the two tables from setup; their order is not fixed, so the first
		// child may carry either name.
		assertEquals(2, sales.getChildCount());
		TableData t = (TableData) ((DefaultMutableTreeNode) sales.getChildAt(0)).getUserObject();
		assertTrue("orders".equals(t.getTableName()) || "items".equals(t.getTableName()));
		// ObjectPage names a table by its parent node's text
		assertEquals("sales", sales.getChildAt(0).getParent().toString());

		// a failed login leaves the tree with its root only
		TreeModel none = new TreeData().createTreeModel(new ConnectionRegister("127.0.0.1", "5432", "fenvevo", "wrong"), DB);
		// A wrong password must give a root without children rather than an exception.
		assertEquals(0, ((DefaultMutableTreeNode) none.getRoot()).getChildCount());
	}
}
