package com.fenvevo.help;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Help menu and F1 of both main frames: a help window over the HTML help pages. */
class ContextHelpTest {

	private static JFrame helpWindow() {
		for (Frame f : Frame.getFrames()) {
			if (f instanceof JFrame && f.isVisible() && ((JFrame) f).getContentPane().getComponentCount() > 0
					&& f.getTitle() != null && !(f.getTitle().isEmpty())) {
				return (JFrame) f;
			}
		}
		return null;
	}

	@Test
	void helpIdOpensItsPageBesideTheIndexOrElseTheIndex(@TempDir Path dir) throws Exception {
		Path index = dir.resolve("index.html");
		Files.write(index, "<html><body>index</body></html>".getBytes(StandardCharsets.UTF_8));
		Files.write(dir.resolve("OEM.html"), "<html><body>oem</body></html>".getBytes(StandardCharsets.UTF_8));
		ContextHelp help = OscarContextSetting.getOscarContextHelp();
		assertSame(help, OscarContextSetting.getOscarContextHelp());

		help.initAppHelp(index.toString(), "OEM");
		assertEquals(dir.resolve("OEM.html").toUri().toURL().toString(), help.getPage("OEM").toString());
		assertEquals(index.toUri().toURL().toString(), help.getPage("start.helpid").toString());

		// a missing help file falls back to the pages shipped on the class path
		help.initAppHelp(dir.resolve("no/such/index.html").toString(), "MigMainFrame");
		assertNotNull(help.getPage("MigMainFrame"));
		assertTrue(help.getPage("MigMainFrame").toString().endsWith(ContextHelp.DEFAULT_INDEX));

		help.initAppHelp(index.toString(), "OEM");
		JRootPane root = new JRootPane();
		help.enableHelpKey(root, "OEM");
		// F1 runs the bound action, which shows the help window
		SwingUtilities.invokeAndWait(() -> root.getActionMap().get("help").actionPerformed(null));
		JFrame w = helpWindow();
		assertNotNull(w);
		SwingUtilities.invokeAndWait(help::closeAppHelp);
		assertFalse(w.isDisplayable());
	}
}
