/*
 * Subclass of CsvReader that only adds a constructor forwarding file name, delimiter and charset
 * to the parent.
 */
package com.fenvevo.csv;

import java.io.FileNotFoundException;
import java.nio.charset.Charset;

public class CsvReaderExt extends CsvReader{

	public CsvReaderExt(String fileName, char delimiter, Charset charset) throws FileNotFoundException {
		super(fileName, delimiter, charset);
	}
}
