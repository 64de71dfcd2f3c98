/*
 * Writes CSV records to one file, opened lazily on the first write or endRecord. Each write call
 * adds a field, preceded by the delimiter unless it starts the record. endRecord writes the record
 * delimiter and starts a new record. Whether a field is wrapped in qualifiers, and how special
 * characters are escaped, depends on UserSettings and on whether a custom record delimiter is set.
 * After close, every write fails.
 */
package com.fenvevo.csv;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;

/**
 * CSV writer of the file executors, with the same settings as javacsv's writer. Its state is open
 * to subclasses, which assemble or encode whole records themselves (CsvEncodeWriter) or end records
 * with a string (CsvWriterExt).
 */
public class CsvWriter {

	public static final int ESCAPE_MODE_DOUBLED = 1;

	public static final int ESCAPE_MODE_BACKSLASH = 2;

	protected PrintWriter outputStream = null;

	private String fileName = null;

	protected boolean firstColumn = true;

	/**
	 * Set by setRecordDelimiter: from then on only that character counts as a record break when
	 * qualifying or escaping, and endRecord writes it instead of the platform line end.
	 */
	protected boolean useCustomRecordDelimiter = false;

	private Charset charset = null;

	protected UserSettings userSettings = new UserSettings();

	private boolean initialized = false;

	/**
	 * Once true, write and endRecord throw through checkClosed; nothing reopens the writer.
	 */
	private boolean closed = false;

	/** Set while writeLastRecord runs: the record is written without a record delimiter. */
	private boolean lastRecord = false;

	public CsvWriter(String fileName, char delimiter, Charset charset) {
		if (fileName == null) {
			throw new IllegalArgumentException("Parameter fileName can not be null.");
		}
		if (charset == null) {
			throw new IllegalArgumentException("Parameter charset can not be null.");
		}
		this.fileName = fileName;
		this.userSettings.Delimiter = delimiter;
		this.charset = charset;
	}

	public void setRecordDelimiter(char recordDelimiter) {
		useCustomRecordDelimiter = true;
		userSettings.RecordDelimiter = recordDelimiter;
	}

	public void setTextQualifier(char textQualifier) {
		userSettings.TextQualifier = textQualifier;
	}

	/**
	 * Writes one field, qualified when it holds the qualifier, the delimiter, a record break, a
	 * leading comment character or edge spaces that are kept; an empty field is written as two
	 * qualifiers, as in CsvEncodeWriter, and a null as nothing, so the reader tells them apart.
	 */
	public void write(String content, boolean preserveSpaces) throws IOException {
		checkClosed();
		checkInit();

		// Null is noted before it becomes "" so the qualify test can still tell the two apart: ""
		// is written as two qualifiers, null as nothing between the delimiters.
		boolean isNull = content == null;
		if (isNull) {
			content = "";
		}
		if (!firstColumn) {
			outputStream.write(userSettings.Delimiter);
		}
		// Trimming comes before the qualify checks, so with preserveSpaces false " a " is written
		// as a, unqualified.
		if (!preserveSpaces && content.length() > 0) {
			content = content.trim();
		}

		boolean textQualify = userSettings.ForceQualifier;
		if (!textQualify && userSettings.UseTextQualifier
				&& (content.indexOf(userSettings.TextQualifier) > -1
						|| content.indexOf(userSettings.Delimiter) > -1
						|| (!useCustomRecordDelimiter && (content.indexOf('\n') > -1 || content.indexOf('\r') > -1))
						|| (useCustomRecordDelimiter && content.indexOf(userSettings.RecordDelimiter) > -1)
						|| (firstColumn && content.length() > 0 && content.charAt(0) == userSettings.Comment)
						|| (content.length() == 0 && !isNull))) {
			textQualify = true;
		}
		// Only when spaces are kept: " a" is written qualified as " a", so a reader that trims
		// unqualified fields keeps the space.
		if (userSettings.UseTextQualifier && !textQualify && preserveSpaces && content.length() > 0) {
			char first = content.charAt(0);
			char last = content.charAt(content.length() - 1);
			if (first == ' ' || first == '\t' || last == ' ' || last == '\t') {
				textQualify = true;
			}
		}

		if (textQualify) {
			outputStream.write(userSettings.TextQualifier);
			// Backslashes are doubled before qualifiers are escaped, so the added backslashes are
			// not doubled again: a"b becomes "a\"b".
			if (userSettings.EscapeMode == ESCAPE_MODE_BACKSLASH) {
				content = replace(replace(content, "\\", "\\\\"), "" + userSettings.TextQualifier,
						"\\" + userSettings.TextQualifier);
			} else {
				// Doubled mode: a"b becomes "a""b".
				content = replace(content, "" + userSettings.TextQualifier,
						"" + userSettings.TextQualifier + userSettings.TextQualifier);
			}
		} else if (userSettings.EscapeMode == ESCAPE_MODE_BACKSLASH) {
			// Unqualified in backslash mode: every delimiter, record break and leading comment
			// character gets a backslash in place of the quotes.
			content = replace(content, "\\", "\\\\");
			content = replace(content, "" + userSettings.Delimiter, "\\" + userSettings.Delimiter);
			if (useCustomRecordDelimiter) {
				content = replace(content, "" + userSettings.RecordDelimiter, "\\" + userSettings.RecordDelimiter);
			} else {
				content = replace(content, "\r", "\\\r");
				content = replace(content, "\n", "\\\n");
			}
			if (firstColumn && content.length() > 0 && content.charAt(0) == userSettings.Comment) {
				content = "\\" + content;
			}
		}

		outputStream.write(content);

		if (textQualify) {
			outputStream.write(userSettings.TextQualifier);
		}
		firstColumn = false;
	}

	public void writeRecord(String[] values, boolean preserveSpaces) throws IOException {
		// A null or empty array writes nothing, not even a record delimiter.
		if (values != null && values.length > 0) {
			for (int i = 0; i < values.length; i++) {
				write(values[i], preserveSpaces);
			}
			endRecord();
		}
	}

	public void writeRecord(String[] values) throws IOException {
		writeRecord(values, false);
	}

	/**
	 * Writes the last record of the file: like writeRecord, but no record delimiter follows it.
	 */
	public void writeLastRecord(String[] values) throws IOException {
		// The flag is cleared in finally, so a failed last record does not strip the delimiter
		// from records written later.
		lastRecord = true;
		try {
			writeRecord(values);
		} finally {
			lastRecord = false;
		}
	}

	public void endRecord() throws IOException {
		checkClosed();
		checkInit();
		if (!lastRecord) {
			writeRecordDelimiter();
		}
		firstColumn = true;
	}

	/**
	 * The custom delimiter when one is set, else the platform line end.
	 */
	protected void writeRecordDelimiter() throws IOException {
		if (useCustomRecordDelimiter) {
			outputStream.write(userSettings.RecordDelimiter);
		} else {
			outputStream.println();
		}
	}

	protected void checkInit() throws IOException {
		if (!initialized) {
			if (fileName != null) {
				// The constructor rejects a null name, so the file is created here, on the first
				// write or endRecord; a writer that never writes leaves no file.
				outputStream = new PrintWriter(new OutputStreamWriter(new FileOutputStream(fileName), charset));
			}
			initialized = true;
		}
	}

	protected void checkClosed() throws IOException {
		if (closed) {
			throw new IOException("This instance of the CsvWriter class has already been closed.");
		}
	}

	public void close() {
		if (!closed) {
			// outputStream stays null until checkInit runs, so closing an unused writer touches no
			// file.
			if (initialized && outputStream != null) {
				outputStream.close();
			}
			outputStream = null;
			closed = true;
		}
	}

	/**
	 * Literal, not regex, replacement of every occurrence, scanning on past each match:
	 * replace("a,b,c", ",", "\\,") gives a\,b\,c.
	 */
	public static String replace(String original, String pattern, String replace) {
		int len = pattern.length();
		int found = original.indexOf(pattern);
		if (found == -1) {
			return original;
		}
		StringBuilder sb = new StringBuilder();
		int start = 0;
		while (found != -1) {
			sb.append(original, start, found).append(replace);
			start = found + len;
			found = original.indexOf(pattern, start);
		}
		sb.append(original.substring(start));
		return sb.toString();
	}

	/**
	 * Per-writer settings: comma delimiter, double-quote qualifier, '#' comment and doubled
	 * escaping unless changed.
	 */
	protected class UserSettings {
		public char TextQualifier = '"';

		public boolean UseTextQualifier = true;

		public char Delimiter = ',';

		/**
		 * Read only after setRecordDelimiter has set useCustomRecordDelimiter, so the '\0' default
		 * is never written.
		 */
		public char RecordDelimiter = '\0';

		public char Comment = '#';

		public int EscapeMode = ESCAPE_MODE_DOUBLED;

		public boolean ForceQualifier = false;
	}
}
