/*
 * Writes string rows to a single-sheet .xls workbook through Apache POI, colouring the third value
 * red unless it is the header text or one of the literals that equal MergeConst.RESULT_EQUALS_YES
 * and RESULT_EXIST_YES_YES. Calls must go createFile, then writeRow any number of times, then
 * closeFile. The workbook stays in memory until closeFile writes it to the stream that createFile
 * opened.
 */
package com.fenvevo.merge.common;

import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class Excel2003ExportFileWriter
{
	private String fileName;
	/**
	 * Index of the next sheet row, advanced once for each row written.
	 */
	private int rowNum = 0;
	private FileOutputStream fileOut;
	private Workbook wb;
	private Sheet sheet;
	private int tmpClmCnt = 0;  
	private CellStyle style_red;
	
	public Excel2003ExportFileWriter()
	{
		this("unknown.xls");
	}
	
	public Excel2003ExportFileWriter(String fileName)
	{
		this.fileName = fileName;
	}
	
	public void setFile(String fileName)
	{
		this.fileName = fileName;
	}
	
	public void createFile() throws IOException
	{
		wb = new HSSFWorkbook();
		style_red = null;
		fileOut = new FileOutputStream(fileName);
		sheet = wb.createSheet("sheet1");	
	}
	
	public void writeRow(String[] values) throws IOException
	{
		// Excel 2003 limits: 65536 rows, 256 columns
		if (rowNum > 65535)
		{
			// Rows past the limit are dropped without any error.
			return;
		}
		// Values after the first 255 are cut off; for example, 300 values fill only columns 0 to
		// 254.
		if(values.length > 255)
			tmpClmCnt=255;
		else tmpClmCnt=values.length;
		Row row = sheet.createRow(rowNum);
		for (int i = 0; i < tmpClmCnt; i++)
		{
			Cell cell = row.createCell(i);
			
			// Highlight comparison results other than the header and the "equal" outcomes
			if(i==2){
				// values[2] must not be null.
				if(!values[i].toString().equals("对比结果") && !values[i].toString().equals("行数相等") && !values[i].toString().equals("源端目的端都存在"))
				{
					// A single red style is built on first need and shared by every highlighted
					// cell. createFile clears it together with the new workbook.
					if (style_red == null)
					{
						style_red = wb.createCellStyle();
						Font font_red = wb.createFont();
						// palette index 10 is red
						font_red.setColor((short) 10);
						style_red.setFont(font_red);
					}
					cell.setCellStyle(style_red);
				}
			}
			
			cell.setCellValue(values[i]);
		}
		rowNum++;
	}
	
	public void closeFile() throws IOException
	{
		// The workbook is written out only here; without this call the file that createFile made
		// stays empty.
		wb.write(fileOut);  
		fileOut.flush();  
		fileOut.close();  
	}
}
