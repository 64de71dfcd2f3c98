/*
 * Builds each CSV record as a single string in a reused buffer and writes that whole line through
 * TeavUtilFile.encodePassword, then calls endRecord. writeRecord clears the buffer and calls write
 * once per value, in order. write applies the inherited qualifier, escape and trim settings to one
 * field. It relies on the inherited firstColumn flag to decide whether a delimiter goes before the
 * field.
 */
package com.fenvevo.csv;

import com.fenvevo.util.common.TeavUtilFile;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * CsvWriter that assembles each record into a line and encodes the whole
 * line before writing it to the output.
 */
public class CsvEncodeWriter  extends CsvWriter{

	/**
	 * Buffer reused across records. It is created on the first non-empty record and emptied at the
	 * start of each later one.
	 */
	StringBuffer line = null;

	public CsvEncodeWriter(String fileName, char delimiter, Charset charset) {
		super(fileName, delimiter, charset);
	}

	/**
	 * Appends one field to the given buffer rather than to the output. A null field adds nothing
	 * but the delimiter, while an empty string adds two qualifiers.
	 */
	public void write(String content, boolean preserveSpaces, StringBuffer line)
				throws IOException {
		checkClosed();
		checkInit();

		boolean isNull = content == null;
		if (isNull)
			content = "";

		if (!firstColumn)
			line.append(userSettings.Delimiter);

		// With ForceQualifier set, every field starts out qualified and the checks below only
		// matter when it is off.
		boolean textqualify = userSettings.ForceQualifier;

		// Trimming happens before the qualification check, so a field of only spaces becomes empty
		// and is then written as two qualifiers.
		if (!preserveSpaces && content.length() > 0) {
			content = content.trim();
		}

		// Qualifies a field holding the qualifier, delimiter or a record break, a first field
		// starting with the comment character, and any empty field, which is written as two
		// qualifiers; a null is written as nothing.
		if (!textqualify && userSettings.UseTextQualifier
					&& (content.indexOf(userSettings.TextQualifier) > -1 //text qualify character
					|| content.indexOf(userSettings.Delimiter) > -1 //delimiter character
					//new line characters
					|| (!useCustomRecordDelimiter && (content.indexOf('\n') > -1
					|| content.indexOf('\r') > -1))
					|| (useCustomRecordDelimiter && content
								.indexOf(userSettings.RecordDelimiter) > -1) || (firstColumn && (content
					.length() > 0 && content.charAt(0) == userSettings.Comment) || content
					.length() == 0 && !isNull)))
			textqualify = true;

		if (userSettings.UseTextQualifier
					&& !textqualify
					&& content.length() > 0
					&& preserveSpaces) {
			// With spaces preserved, a field such as " x" is qualified as " x" inside qualifiers
			// so the leading space survives a reader that trims.
			char starting = content.charAt(0);
			if (starting == ' ' || starting == '\t') {
				textqualify = true;
			}

			if (!textqualify && content.length() > 1) {
				char ending = content.charAt(content.length() - 1);
				if (ending == ' ' || ending == '\t') {
					textqualify = true;
				}
			}
		}

		if (textqualify) {
			line.append(userSettings.TextQualifier);

			// backslash escape mode
			if (userSettings.EscapeMode == ESCAPE_MODE_BACKSLASH) {
				// Backslashes are doubled before the qualifier is escaped, so the added escape
				// backslashes are not doubled again. For example, with qualifier " the field a\b"c
				// becomes a\\b\"c inside the qualifiers.
				content = replace(
							replace(content, "\\", "\\\\"),
							"" + userSettings.TextQualifier,
							"\\" + userSettings.TextQualifier);
			}
			else {
				// Doubling escape: with qualifier " the field a"b is written as "a""b".
				content = replace(
							content,
							"" + userSettings.TextQualifier,
							"" + userSettings.TextQualifier + userSettings.TextQualifier);
			}
		}
		else if (userSettings.EscapeMode == ESCAPE_MODE_BACKSLASH) {
			// This branch runs only for unqualified fields, and escapes with a backslash each
			// character that would otherwise end the field. For example, with delimiter , the
			// field a,b becomes a\,b.
			content = replace(content, "\\", "\\\\");
			content = replace(content, "" + userSettings.Delimiter, "\\"
						+ userSettings.Delimiter);

			if (useCustomRecordDelimiter)
				content = replace(content,
							"" + userSettings.RecordDelimiter, "\\"
							+ userSettings.RecordDelimiter);
			else {
				// The line-break character itself is kept and only gets a backslash in front of
				// it.
				content = replace(content, "\r", "\\\r");
				content = replace(content, "\n", "\\\n");
			}

			// Only the first field of a record is checked, because only a line-leading comment
			// character could mark the line as a comment; with comment # the field #x becomes \#x.
			if (firstColumn && content.length() > 0
						&& content.charAt(0) == userSettings.Comment) {
				if (content.length() > 1)
					content = "\\" + userSettings.Comment
								+ content.substring(1);
				else
					content = "\\" + userSettings.Comment;
			}
		}

		line.append(content);

		if (textqualify) {
			line.append(userSettings.TextQualifier);
		}

		// Cleared after every field, so every later field in the record gets a delimiter
		// prepended.
		firstColumn = false;
	}

	@Override
	public void writeRecord(String[] values, boolean preserveSpaces)
				throws IOException {
		// A null or empty array writes nothing and does not call endRecord.
		if (values != null && values.length > 0) {
			
			if(line == null) {
				line = new StringBuffer();
			}else {
				line.delete(0, line.length());
			}
			
			for (int i = 0; i < values.length; i++) {
				write(values[i], preserveSpaces, line);
			}
			// The whole assembled line goes through encodePassword in one call, not field by
			// field.
			outputStream.write(TeavUtilFile.encodePassword(line.toString()));

			endRecord();
		}
	}
}
