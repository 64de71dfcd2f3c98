package com.fenvevo.csv;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * CsvWriter whose records end with a whole string (for example "\r\n" or "|\n") rather than a
 * single character.
 */
public class CsvWriterExt extends CsvWriter {

	private String recordDelimiterStr = null;

	public CsvWriterExt(String fileName, char delimiter, Charset charset) {
		super(fileName, delimiter, charset);
	}

	/**
	 * A field holding a one-character delimiter is qualified; for a longer one ("\r\n") a field
	 * holding CR or LF is, as the reader ends a record at either.
	 */
	public void setRecordDelimiterStr(String recordDelimiterStr) {
		this.recordDelimiterStr = recordDelimiterStr;
		if (recordDelimiterStr != null && recordDelimiterStr.length() == 1) {
			setRecordDelimiter(recordDelimiterStr.charAt(0));
		}
	}

	@Override
	protected void writeRecordDelimiter() throws IOException {
		if (recordDelimiterStr != null && recordDelimiterStr.length() > 0) {
			outputStream.write(recordDelimiterStr);
		} else {
			super.writeRecordDelimiter();
		}
	}
}
