/*
 * Reads and rewrites the JVM heap settings in a launcher file under the bin directory beside the
 * working directory. Building an instance runs getLaxPath, which picks the .lax file and its keys
 * or else the .st file with other keys, and sets the static isNewVersion. getMax and getMin read a
 * Properties copy loaded once; modifyLax edits matching lines of the file in place.
 */
package com.fenvevo.util.ui;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.ui.navigation.framework.DefaultInfoDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.util.Properties;

import javax.swing.JOptionPane;

public class ModifyLaxUtil {

	/**
	 * These must stay declared before PATH: its initializer calls getLaxPath, which sets both
	 * labels, and a later "" initializer would overwrite them.
	 */
	private String maxSizeLabel = "";
	private String minSizeLabel = "";

	public static boolean isNewVersion = false;
	private String PATH = getLaxPath();
	/**
	 * Loaded on first use and kept, so values written by modifyLax are not seen through this
	 * instance's getMax or getMin.
	 */
	private Properties lax;

	// 读取lax中的配置
	private Properties getLax() throws Exception {
		if (lax == null) {
			lax = new Properties();
			FileInputStream fs = new FileInputStream(new File(PATH));
			try {
				lax.load(fs);
			} finally {
				fs.close();
			}
		}
		return lax;
	}

	// 获得配置的最大内存
	public String getMax() throws Exception {
		// The old file holds bytes, shown here in megabytes: 536870912 / 1024 / 1024 = 512. A
		// missing key makes Long.valueOf throw NumberFormatException.
		long InputMax = Long.valueOf(getLax().getProperty(maxSizeLabel));
		if (isNewVersion) {
			return String.valueOf(InputMax);
		} else {
			return String.valueOf((InputMax / 1024) / 1024);
		}

	}

	// 获得配置的初始内存大小
	public String getMin() throws Exception {
		long InputMin = Long.valueOf(getLax().getProperty(minSizeLabel));
		if (isNewVersion) {
			return String.valueOf(InputMin);
		} else {
			return String.valueOf((InputMin / 1024) / 1024);
		}

	}

	// 修改lax文件中的配置
	@SuppressWarnings("resource")
	public void modifyLax(String min, String max) throws Exception {
		// Each replacement takes the old line's place and shifts the rest of the file after it.
		RandomAccessFile raf = new RandomAccessFile(PATH, "rw");
		String s = null;
		// Only the first line starting with each label is replaced; min and max are written as
		// given, with no megabyte-to-byte conversion.
		boolean bmin = true;
		boolean bmax = true;
		long before_position = 0L;

		try {
			while ((s = raf.readLine()) != null) {
				if (bmin && s.startsWith(minSizeLabel)) {
					replaceLine(raf, before_position, s, minSizeLabel + "=" + min);
					bmin = false;
				}

				if (bmax && s.startsWith(maxSizeLabel)) {
					replaceLine(raf, before_position, s, maxSizeLabel + "=" + max);
					bmax = false;
				}
				before_position = raf.getFilePointer();
			}
		} finally {
			raf.close();
		}
	}

	// 用text替换刚读过的行s，其后内容随之前移或后移，读位置停在新行之后
	private void replaceLine(RandomAccessFile raf, long start, String s, String text) throws Exception {
		// readLine maps each byte to one char, so the length is the line's byte count without its
		// terminator, which stays in rest. A 7-byte line at 100 gives end 107; writing 8 bytes of
		// text puts next at 108.
		long end = start + s.length();
		byte[] rest = new byte[(int) (raf.length() - end)];
		raf.seek(end);
		raf.readFully(rest);
		raf.seek(start);
		raf.write(text.getBytes());
		long next = raf.getFilePointer();
		raf.write(rest);
		// Trims leftover bytes at the end when the new text is shorter than the old line.
		raf.setLength(raf.getFilePointer());
		raf.seek(next);
	}

	// 获得lax文件路径
	public String getLaxPath() {
		// Uses the parent of the working directory: /opt/app/work gives
		// /opt/app/bin/migration_java.lax.
		String path = System.getProperty("user.dir");
		// 获取上级目录
		String laxPath = path.substring(0, path.lastIndexOf(File.separator))
				+ File.separator + "bin" + File.separator
				+ "migration_java.lax";

		File file = new File(laxPath);
		maxSizeLabel = "lax.nl.java.option.java.heap.size.max";
		minSizeLabel = "lax.nl.java.option.java.heap.size.initial";
		isNewVersion = false;
		// If neither file exists an error dialog is shown but the .st path is still returned, so
		// loading it later fails.
		if (!file.exists()) {
			laxPath = (System.getProperty("user.dir").substring(0,
					System.getProperty("user.dir").lastIndexOf(
							File.separator)))
					+ File.separator + "bin" + File.separator
					+ "migration_java.st";
			maxSizeLabel = "st.nl.java.option.java.heap.size.max";
			minSizeLabel = "st.nl.java.option.java.heap.size.min";
			isNewVersion = true;
			file = new File(laxPath);

			if (!file.exists()) {
				DefaultInfoDialog.showDialog(
						UniverLanguage.getString("ui.main.PreferencesMainPanel.memory.initFileError"),
						JOptionPane.ERROR_MESSAGE,
						UniverLanguage.getString("ui.DefaultInfoDialog.message.type.error"));
			}
		}

		return laxPath;
	}

}
