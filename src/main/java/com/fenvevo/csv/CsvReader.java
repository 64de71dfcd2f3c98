package com.fenvevo.csv;

import java.io.FileNotFoundException;
import java.io.Reader;
import java.nio.charset.Charset;

/**
 * CSV reader of the file drivers; the parsing is javacsv's.
 */
public class CsvReader extends com.csvreader.CsvReader {

	public CsvReader(String fileName, char delimiter, Charset charset) throws FileNotFoundException {
		super(fileName, delimiter, charset);
	}

	public CsvReader(Reader inputStream, char delimiter) {
		super(inputStream, delimiter);
	}
}
