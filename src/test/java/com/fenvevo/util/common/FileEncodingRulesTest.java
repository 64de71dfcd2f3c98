/*
 * Three tests cover separate parts. The first uses TeavUtilFile's key, which is static, because it
 * is set through the class. That test switches keys mid-way, so it ends by installing another
 * 16-byte key rather than leaving its second one in place. The connection tests write
 * connection.xml under a project folder inside JUnit's temporary directory and read it back
 * through a fresh lookup by folder and project name.
 */
package com.fenvevo.util.common;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvevo.driver.util.JDBCUtil;
import com.fenvevo.entity.ConnectionInfo;
import com.fenvevo.reverse.project.DBConnectionManager;
import com.fenvevo.util.MigrationConstants;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The migration tool's encrypted data files, file key check and saved project connections. */
class FileEncodingRulesTest {

	@Test
	void dataEncodedWithTheFileKeyDecodesOnlyWithThatKey() {
		// The key is 16 bytes long; a shorter one is rejected, as the end of this test shows.
		TeavUtilFile.setSTR("Ab1!Ab1!Ab1!Ab1!".getBytes());
		String[] values = { "  leading and trailing  ", "数据迁移", "", "exactly8" };
		String[] coded = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			coded[i] = TeavUtilFile.encodePassword(values[i]);
			// The pattern accepts only whole 16-hex-digit groups (8 bytes each), including zero
			// groups. It must hold for the empty value, for the 8-character one and for multibyte
			// text alike.
			assertTrue(coded[i].matches("([0-9A-F]{16})*"), coded[i]);
			assertEquals(values[i], TeavUtilFile.decodePassword(coded[i]));
		}
		TeavUtilFile.setSTR("Zz9#Zz9#Zz9#Zz9#".getBytes());
		// The same coded text read with a different key must not give back the original value.
		assertNotEquals(values[1], TeavUtilFile.decodePassword(coded[1]));
		assertThrows(IllegalArgumentException.class, () -> TeavUtilFile.setSTR("short".getBytes()));
		TeavUtilFile.setSTR(new byte[16]);
	}

	@Test
	void fileKeyMustMixLettersDigitsAndOtherCharacters() {
		assertTrue(PasswordInspectionUtil.complexity("abcdefgh1234567!".toCharArray()));
		assertTrue(PasswordInspectionUtil.complexity("Z9#Z9#Z9#Z9#Z9#Z".toCharArray()));
		// Each failing key lacks one class: this one has no symbol, the next has no digit, and the
		// one after has no letter. An empty array also fails.
		assertFalse(PasswordInspectionUtil.complexity("Abcdefgh12345678".toCharArray()));
		assertFalse(PasswordInspectionUtil.complexity("ABCDEFGH!!!!!!!!".toCharArray()));
		assertFalse(PasswordInspectionUtil.complexity("12345678!@#$%^&*".toCharArray()));
		assertFalse(PasswordInspectionUtil.complexity(new char[0]));
	}

	@Test
	void projectConnectionsAreSavedIntoAFreshConnectionFile(@TempDir Path dir) throws Exception {
		Path project = dir.resolve("proj1");
		DBConnectionManager m = new DBConnectionManager();
		ConnectionInfo src = connection("MySQL", 3306, "shop", "fenvevo");
		ConnectionInfo dst = connection(MigrationConstants.KSTORE_Type, 5432, "target", "fenvevo");
		m.saveSourceConnettionInfo(project.toString(), src);
		m.saveTargetConnettionInfo(project.toString(), dst);
		// saving the source again starts the file afresh
		m.saveSourceConnettionInfo(project.toString(), src);
		m.saveTargetConnettionInfo(project.toString(), dst);
		String xml = new String(Files.readAllBytes(project.resolve("connection.xml")), StandardCharsets.UTF_8);
		// Splitting with limit -1 keeps trailing pieces, so n occurrences give n + 1 pieces. One
		// "<source " element after two saves shows the second save restarted the file.
		assertEquals(1, xml.split("<source ", -1).length - 1, xml);
		assertEquals("shop", m.getSourceConnettionInfo(project.toString(), "proj1").getServer());
		ConnectionInfo back = m.getTargetConnettionInfo(project.toString(), "proj1");
		assertEquals("target", back.getServer());
		assertEquals(5432, back.getPort());
	}

	@Test
	void savedConnectionsKeepAnAmpersandAndTheTargetsJdbcProperties(@TempDir Path dir) throws Exception {
		Path project = dir.resolve("proj2");
		DBConnectionManager m = new DBConnectionManager();
		// An ampersand is special in XML, so the user name must be escaped on writing and restored
		// on reading.
		ConnectionInfo src = connection("MySQL", 3306, "shop", "R&D");
		ConnectionInfo dst = connection(MigrationConstants.KSTORE_Type, 5432, "target", "fenvevo");
		dst.setJdbcAttributes(Map.of("connectTimeout", "10"));
		m.saveSourceConnettionInfo(project.toString(), src);
		m.saveTargetConnettionInfo(project.toString(), dst);
		assertEquals("R&D", m.getSourceConnettionInfo(project.toString(), "proj2").getUserName());
		// Clearing JDBCUtil's static attributes first proves that reading the target connection is
		// what set them again from the file.
		JDBCUtil.setJdbcAttributes(null);
		assertEquals("target", m.getTargetConnettionInfo(project.toString(), "proj2").getServer());
		assertEquals(Map.of("connectTimeout", "10"), JDBCUtil.getJdbcAttributes());
	}

	private static ConnectionInfo connection(String type, int port, String server, String user) {
		ConnectionInfo c = new ConnectionInfo();
		c.setType(type);
		c.setHost("127.0.0.1");
		c.setPort(port);
		c.setServer(server);
		c.setUserName(user);
		return c;
	}
}
