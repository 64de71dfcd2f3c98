package com.fenvevo.csv;

import com.fenvevo.util.common.TeavUtilFile;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

/**
 * Reads the files CsvEncodeWriter writes: every record is one encoded line followed by the record
 * delimiter. Each line is decoded before the CSV parser sees it.
 */
public class CsvDecodeReader extends CsvReader {

	private final LineDecodingReader decoder;

	public CsvDecodeReader(String fileName, char delimiter, Charset charset) throws FileNotFoundException {
		this(new LineDecodingReader(new InputStreamReader(new FileInputStream(fileName), charset)), delimiter);
	}

	private CsvDecodeReader(LineDecodingReader decoder, char delimiter) {
		super(decoder, delimiter);
		this.decoder = decoder;
	}

	@Override
	public void setRecordDelimiter(char recordDelimiter) {
		super.setRecordDelimiter(recordDelimiter);
		decoder.recordDelimiter = recordDelimiter;
	}

	/**
	 * Splits the raw text at the record delimiter (CR or LF when none is set), decodes each
	 * non-empty line and hands it on followed by the delimiter.
	 */
	private static class LineDecodingReader extends Reader {
		private final Reader raw;
		char recordDelimiter = 0;
		private String pending = "";
		private int pos = 0;
		private boolean eof = false;

		LineDecodingReader(Reader raw) {
			this.raw = raw;
		}

		private boolean isBreak(int c) {
			return recordDelimiter == 0 ? (c == '\r' || c == '\n') : c == recordDelimiter;
		}

		private boolean fill() throws IOException {
			while (pos >= pending.length()) {
				if (eof) {
					return false;
				}
				StringBuilder line = new StringBuilder();
				int c;
				while ((c = raw.read()) != -1 && !isBreak(c)) {
					line.append((char) c);
				}
				if (c == -1) {
					eof = true;
				}
				String text = line.toString().trim();
				if (text.length() > 0) {
					char end = recordDelimiter == 0 ? '\n' : recordDelimiter;
					pending = TeavUtilFile.decodePassword(text) + (eof ? "" : String.valueOf(end));
					pos = 0;
				}
			}
			return true;
		}

		@Override
		public int read(char[] cbuf, int off, int len) throws IOException {
			if (len == 0) {
				return 0;
			}
			if (!fill()) {
				return -1;
			}
			int n = Math.min(len, pending.length() - pos);
			pending.getChars(pos, pos + n, cbuf, off);
			pos += n;
			return n;
		}

		@Override
		public void close() throws IOException {
			raw.close();
		}
	}
}
