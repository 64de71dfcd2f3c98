/*
 * Checks the shared helper classes without a database: message lookup through the language bundle,
 * the IPv4 and IPv6 validators, and the day and time-of-day comparisons and formatting of
 * DateUtil. It also covers reading and rewriting a sectioned configuration file with ConfFile, and
 * saving and reloading a host list with UniverFileProcess. Both file tests work in a JUnit
 * temporary directory, so each one starts from an empty folder.
 */
package com.fenvevo.anywhere;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvevo.anywhere.db.util.ConfFile;
import com.fenvevo.util.MigrationConstants;
import com.fenvevo.util.OSQLException;
import com.fenvevo.util.common.DateUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules of the shared support classes that the jobs of both programs rest on. */
class SharedRulesTest {

	@Test
	void messageKeysResolveAndAMissingKeyComesBackAsItself() {
		// the migration tool's name is read from the bundle when its constants load
		assertNotEquals("ui.MigConstants.applicationName", MigrationConstants.APPLICATION_NANE);
		// The name must also be non-empty, so a bundle entry with a blank value fails here too.
		assertFalse(MigrationConstants.APPLICATION_NANE.isEmpty());
		// The static lookup and the one through the system info's language object must give the
		// same text for the same key.
		assertEquals(UniverLanguage.getString("ui.MigConstants.applicationName"),
				UniverSystemInfo.getInstance().getUL().getString("ui.MigConstants.applicationName"));
		// an unknown key (as an agent error code turned into a message) is shown as it is
		assertEquals("no.such.key.123", new OSQLException("no.such.key.123", "88888", 113).getMessage());
		// getStringInAnywhere falls back to the key just as the exception message does, so an
		// unknown key shows as text and not as null or an error.
		assertEquals("no.such.key.123", UniverLanguage.getStringInAnywhere("no.such.key.123"));
	}

	@Test
	void ipAddressChecksOfTheHaAndRemoteBackupPages() {
		// 0 and 255 are accepted in any octet, and no address that passes as IPv4 may also pass as
		// IPv6.
		for (String ok : new String[] { "192.168.0.1", "0.0.0.0", "255.255.255.0", "10.1.2.254" }) {
			assertTrue(MatchIpAdress.isIPv4(ok), ok);
			assertFalse(MatchIpAdress.isIPv6(ok), ok);
		}
		// Each rejected case breaks one rule: an octet above 255, three or five parts, a leading
		// zero, letters, a trailing space, empty input and null. Null must give false rather than
		// throw, and String.valueOf keeps the message printable.
		for (String bad : new String[] { "256.1.1.1", "1.2.3", "1.2.3.4.5", "01.2.3.4", "a.b.c.d", "1.2.3.4 ", "", null }) {
			assertFalse(MatchIpAdress.isIPv4(bad), String.valueOf(bad));
		}
		// The accepted forms are the bare "::", compressed groups, all eight groups, mixed-case
		// hex, a dotted IPv4 tail after ffff, and seven groups ending in "::".
		for (String ok : new String[] { "fe80::1", "::", "::1", "2001:db8:0:0:0:0:2:1", "2001:DB8::8:800:200C:417A",
				"::ffff:192.168.1.1", "1:2:3:4:5:6:7::" }) {
			assertTrue(MatchIpAdress.isIPv6(ok), ok);
		}
		// The rejected forms are nine groups, two "::", a five-digit group, a non-hex letter, a
		// single leading colon, seven groups with no "::", a three-part dotted tail, empty input
		// and null.
		for (String bad : new String[] { "1:2:3:4:5:6:7:8:9", "1::2::3", "12345::1", "g::1", ":1:2:3:4:5:6:7",
				"1:2:3:4:5:6:7", "::1.2.3", "", null }) {
			assertFalse(MatchIpAdress.isIPv6(bad), String.valueOf(bad));
		}
	}

	@Test
	void strategyDatesCompareByDayOrByTimeOfDayOnly() {
		Date morning = new GregorianCalendar(2024, Calendar.MARCH, 5, 8, 0, 0).getTime();
		Date evening = new GregorianCalendar(2024, Calendar.MARCH, 5, 20, 30, 0).getTime();
		Date nextYearMorning = new GregorianCalendar(2025, Calendar.JANUARY, 1, 7, 0, 0).getTime();
		// compareByDay ignores the time: 20:30 and 08:00 on the same day give 0, a later calendar
		// day gives a positive result and an earlier one a negative result.
		assertEquals(0, DateUtil.compareByDay(evening, morning));
		assertTrue(DateUtil.compareByDay(nextYearMorning, evening) > 0);
		assertTrue(DateUtil.compareByDay(morning, nextYearMorning) < 0);
		// a start time of day after the end time is refused, whatever the dates
		assertTrue(DateUtil.compareByTime(morning, nextYearMorning) > 0);
		assertTrue(DateUtil.compareByTime(morning, evening) < 0);
		// The same time of day on dates 24 years apart gives 0.
		assertEquals(0, DateUtil.compareByTime(morning, new GregorianCalendar(2000, 0, 1, 8, 0, 0).getTime()));
		// format writes year-month-day and a 24-hour time, as 20:30 shows.
		assertEquals("2024-03-05 20:30:00", DateUtil.format(evening));
		assertEquals("", DateUtil.format(null));
	}

	@Test
	void dbConfigFileReadsChangesAndWritesBackInPlace(@TempDir Path dir) throws Exception {
		Path f = dir.resolve("TEMP_DB_CONFIG");
		// The file mixes a header comment, blank lines between sections, and comment lines that
		// carry a description with its default, min and max. It also holds a quoted value with
		// commas and colons, and non-ASCII comment text.
		Files.write(f, ("# 数据库配置\n[BASE]\nPORT = 2003\n\n[HA]\n# 节点号\n# default: 0\n# min: 0\n# max: 16\n"
				+ "HA_NODE_ID = 1\nHA_SYNC_NODE_LIST = '1:10.0.0.1,2:10.0.0.2'\n\n[LOG]\nLEVEL = 2\n")
				.getBytes(StandardCharsets.UTF_8));
		ConfFile cf = ConfFile.getInstance(f.toString());
		assertEquals("1", cf.getParameterStateByName("HA", "HA_NODE_ID").getValue());
		// Lower-case section and parameter names find the same entry, and the surrounding quotes
		// stay part of the value.
		assertEquals("'1:10.0.0.1,2:10.0.0.2'", cf.getParameterStateByName("ha", "ha_sync_node_list").getValue());
		// A name absent from its section gives null, not an empty state.
		assertNull(cf.getParameterStateByName("HA", "HOTSTANDBY_DATABASE_TYPE"));
		// The description, default, min and max come from the comment lines just above the
		// parameter, without their labels; PORT has no such lines, so its default is null.
		assertEquals("节点号", cf.getCommentByParamname("HA_NODE_ID", "HA"));
		assertEquals("0", cf.getDefvalByParamname("HA_NODE_ID", "HA"));
		assertEquals("0", cf.getminValueByParamname("HA_NODE_ID", "HA"));
		assertEquals("16", cf.getmaxValueByParamname("HA_NODE_ID", "HA"));
		assertNull(cf.getDefvalByParamname("PORT", "BASE"));

		// Three kinds of change are covered: a new value for an existing entry, a new name in an
		// existing section, and a whole new section.
		cf.setParamValue("HA", "HA_NODE_ID", "2");
		cf.setParamValue("HA", "HOTSTANDBY_DATABASE_TYPE", "2");
		cf.setParamValue("NEW", "X", "y");
		cf.write();
		// The second write gives the name added just before a new value; it must update that entry
		// in place and not append it again, as the count at the end confirms.
		cf.setParamValue("HA", "HOTSTANDBY_DATABASE_TYPE", "1");
		cf.write();

		ConfFile again = ConfFile.getInstance(f.toString());
		assertEquals("2", again.getParameterStateByName("HA", "HA_NODE_ID").getValue());
		assertEquals("1", again.getParameterStateByName("HA", "HOTSTANDBY_DATABASE_TYPE").getValue());
		assertEquals("y", again.getParameterStateByName("NEW", "X").getValue());
		// Untouched entries in other sections must read back unchanged, and the default still
		// resolves, so writing keeps the comment lines.
		assertEquals("2", again.getParameterStateByName("LOG", "LEVEL").getValue());
		assertEquals("2003", again.getParameterStateByName("BASE", "PORT").getValue());
		assertEquals("0", again.getDefvalByParamname("HA_NODE_ID", "HA"));
		String text = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
		// the new HA parameter went into the HA section, before the LOG section
		assertTrue(text.indexOf("HOTSTANDBY_DATABASE_TYPE") < text.indexOf("[LOG]"), text);
		assertTrue(text.indexOf("HOTSTANDBY_DATABASE_TYPE") > text.indexOf("[HA]"), text);
		// split with limit -1 keeps trailing empty pieces, so the number of pieces minus one is
		// exactly the number of occurrences, even when the name ends the text.
		assertEquals(1, text.split("HOTSTANDBY_DATABASE_TYPE", -1).length - 1, text);
	}

	@Test
	void savedHostsComeBackWithoutPasswords(@TempDir Path dir) {
		// None of the nested folders exist yet, so this covers both an empty list for a missing
		// file and the folders being made on save.
		String file = dir.resolve("ocommon/host/oemHost.hst").toString();
		UniverFileProcess p = UniverFileProcess.getInstance();
		assertTrue(p.getConnectionRegister(file).isEmpty());
		Vector<LoginRegister> v = new Vector<LoginRegister>();
		LoginRegister lr = new LoginRegister("db1.local", "2003", "OSRDB", "SYSDBA");
		// The password is set here but must come back empty, so saving leaves it out.
		lr.setPassword("secret");
		v.add(lr);
		// An empty user name and a non-ASCII database name must both come back as written.
		v.add(new LoginRegister("10.0.0.7", "2004", "数据库", ""));
		p.saveConnectionRegister(file, v);
		assertTrue(new File(file).isFile());
		Vector back = p.getConnectionRegister(file);
		assertEquals(2, back.size());
		LoginRegister r0 = (LoginRegister) back.get(0), r1 = (LoginRegister) back.get(1);
		assertEquals("db1.local", r0.getServer());
		assertEquals("2003", r0.getPort());
		assertEquals("OSRDB", r0.getDatabase());
		assertEquals("SYSDBA", r0.getUsername());
		assertEquals("", r0.getPassword());
		assertEquals("数据库", r1.getDatabase());
		assertEquals("", r1.getUsername());
	}
}
