/*
 * Reads spreadsheet files through Apache POI as table data, one workbook per table name. Per-table
 * cursor state lives in maps keyed by table name: the resolved file, the workbook, the current
 * sheet and its index, the next row index, the has-next flag and the cached header row.
 * hasNextRecord opens a table on first use and has to run before fetchNextRecord. fetchNextRecord
 * returns one row per call, moving through the sheets in order, and clears the flag after the last
 * sheet's last row. Schema, table and package lookups go to the inherited DefFileManager.
 */
package com.fenvevo.driver;

import com.fenvevo.driver.util.DefFileManager;
import com.fenvevo.entity.FileConfigInfo;
import com.fenvevo.entity.PackageInfo;
import com.fenvevo.entity.SchemaInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.util.Handler;
import com.fenvevo.util.common.TeavUtilFile;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class ExcelDriver extends BaseDriver    
{
	private static Logger log = Logger.getLogger(ExcelDriver.class);

	/**
	 * Holds each table's input stream, which hasNextRecord closes as soon as the workbook is read.
	 */
	private HashMap<String, FileInputStream> infFile = null;

	private HashMap<String, Workbook> workbook = null;

	private HashMap<String, Sheet> currentSheet = null;

	/**
	 * Index of the current sheet; reaching the sheet count means the table is exhausted.
	 */
	private HashMap<String, Integer> curSheet = null;

	private HashMap<String, Boolean> hasNext = null;

	/**
	 * Index of the next row to read in the current sheet; reset to 0 when a new sheet starts.
	 */
	private HashMap<String, Integer> rowIndex = null;

	private HashMap<String, String> fileNames = null;
	
	/**
	 * Row 0 as cached by getColumnLength or fetchColumnInfos; reset does not clear it.
	 */
	private HashMap<String, Row> topRows = null;

	/**
	 * Scratch fields shared by every table and method, overwritten on each call.
	 */
	private Row row = null;

	private Cell cell = null;

	/**
	 * Leaves folder, config and DefFileManager null, so only the maps are set up.
	 */
	public ExcelDriver()
	{
		initParams();
	}

	public ExcelDriver(String fileFolder, boolean needDecompact, FileConfigInfo fileConfigInfo) throws Exception
	{
		// ".xls" is the first suffix tried; getDataFileName falls back to ".xlsx".
		super(fileFolder, fileConfigInfo, ".xls"); 
		initParams();
	}

	private void initParams()
	{
		infFile = new HashMap<String, FileInputStream>();
		workbook = new HashMap<String, Workbook>();

		currentSheet = new HashMap<String, Sheet>();
		curSheet = new HashMap<String, Integer>();

		hasNext = new HashMap<String, Boolean>();
		rowIndex = new HashMap<String, Integer>();
		fileNames = new HashMap<String, String>();
		topRows = new HashMap<String, Row>();
	}

	public DefFileManager getDefFileManager()
	{
		return defFileManager;
	}

	@Override    
	public synchronized String[] fetchNextRecord(String tableName)
	{
		log.debug("fetchNextRecord start");
		String[] str = null;
		int index = 0;
		// The map lookups unbox values put there by hasNextRecord. For an unopened table they
		// throw, and the catch returns null and marks the table exhausted.
		try
		{
			// When the top row holds column names, index 0 is bumped to 1 and the call re-enters.
			// Each new sheet restarts at 0, so the first row of every sheet is skipped.
			if (fileConfigInfo.isTopRowAsColNames() && rowIndex.get(tableName) == 0)
			{
				rowIndex.put(tableName, rowIndex.get(tableName) + 1);
				if (hasNextRecord(tableName))
				{
					return fetchNextRecord(tableName);
				}
				else
				{
					return null;
				}
			}

			index = rowIndex.get(tableName);
			// A missing (blank) row inside the sheet is skipped.
			while ((row = currentSheet.get(tableName).getRow(index)) == null
					&& index < currentSheet.get(tableName).getLastRowNum())
				index++;

			if (row != null)
			{
				// getLastCellNum is one past the last cell index, so gaps become null entries. For
				// example, cells in columns 0 and 2 give length 3 with index 1 null.
				str = new String[row.getLastCellNum()];
				for (int i = 0; i < row.getLastCellNum(); i++)
				{
					cell = row.getCell(i);
					String value;
					if (cell == null)
					{
						value = null;
					}
					else if (0 == cell.getCellType())
					{
						short dataFormat = cell.getCellStyle().getDataFormat();
						Date date = null;
						// Type 0 is POI's numeric cell type. Only a numeric cell with one of these
						// four style formats is printed as yyyy-MM-dd; every other cell uses
						// toString.
						if (dataFormat == 14 || dataFormat == 31 || dataFormat == 57 || dataFormat == 58)
						{
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							date = DateUtil.getJavaDate(cell.getNumericCellValue());
							if (date != null)
								value = sdf.format(date);
							else
								value = cell.toString();
						}
						else
						{
							value = cell.toString();
						}
					}
					else
					{
						value = cell.toString();
					}

					// Decoding runs after formatting, on each entry including nulls.
					if (fileConfigInfo.isDecode())
					{
						value = TeavUtilFile.decodePassword(value);
					}
					str[i] = value;
				}
			}
			// Uses the index after any skipped blank rows, so they are not visited again.
			rowIndex.put(tableName, index + 1);

			// Past the sheet's last row the sheet counter moves on to the next sheet, from its
			// first row. Once it reaches the sheet count, hasNextRecord returns false.
			if (index >= currentSheet.get(tableName).getLastRowNum())
			{
				// Example: a sheet with rows 0 to 4 has last row number 4, so reading index 4
				// moves the counter from 0 to 1. In a two-sheet workbook sheet 1 then starts at
				// row 0. In a one-sheet workbook no switch happens and the check below clears the
				// flag.
				curSheet.put(tableName, curSheet.get(tableName) + 1);
				if (curSheet.get(tableName) < workbook.get(tableName).getNumberOfSheets())
				{
					currentSheet.put(tableName, workbook.get(tableName).getSheetAt(curSheet.get(tableName)));
					rowIndex.put(tableName, 0);
				}
			}

			if (curSheet.get(tableName) >= workbook.get(tableName).getNumberOfSheets())
				hasNext.put(tableName, false);

		}
		catch (Exception e)    
		{
			// Any failure while reading ends iteration for this table.
			hasNext.put(tableName, false);
			Handler.handleException(log, e);
			return null;
		}
		return str;
	}

	/**
	 * The first call for a table opens its file at sheet 0, row 0, and the stream is closed once
	 * the workbook is read. Later calls only read the flag.
	 */
	@Override    
	public synchronized boolean hasNextRecord(String tableName)
	{
		String fileName = fileNames.get(tableName);
		try
		{
			// A recorded file name marks the table as opened.
			if (fileName == null)
			{
				fileName = getDataFileName(tableName);
				fileNames.put(tableName, fileName);

				curSheet.put(tableName, 0);
				rowIndex.put(tableName, 0);
				hasNext.put(tableName, true);

				FileInputStream in = new FileInputStream(fileName);
				infFile.put(tableName, in);

				try
				{
					workbook.put(tableName, WorkbookFactory.create(in));
				}
				finally
				{
					// Closes the stream even when WorkbookFactory.create throws.
					in.close();
				}
				currentSheet.put(tableName, workbook.get(tableName).getSheetAt(curSheet.get(tableName)));
			}
		}
		catch (Exception e)    
		{
			// The file name is recorded before opening, so after a failure later calls skip
			// opening and keep returning false.
			hasNext.put(tableName, false);
			Handler.handleException(log, e);
		}
		return hasNext.get(tableName);
	}

	@Override    
	protected String getDataFileName(String tableName)
	{
		String fileName = null;
		String localSuffix = suffix;
		// try the configured suffix first, then fall back to .xlsx
		for (int i = 0; i < 2; i++)
		{
			if (fileInfo != null)
			{
				fileName = fileInfo.getFilePath() + File.separator + tableName + localSuffix;
			}
			else
			{
				fileName = fileFolder + File.separator + tableName + localSuffix;
			}

			if (new File(fileName).exists())
			{
				break;
			}
			else
			{
				localSuffix = ".xlsx";
			}
		}

		return fileName;
	}

	/**
	 * Does nothing. The close(String) from FileDriver is BaseDriver's empty one.
	 */
	public void close()
	{

	}

	public List<SchemaInfo> getSchemaInfosFromProject()
	{
		return defFileManager.getSchemaInfosFromProject();
	}

	/**
	 * Returns the same list as getSchemaInfosFromProject.
	 */
	public List<SchemaInfo> getSchemaInfos()
	{
		return defFileManager.getSchemaInfosFromProject();
	}

	@Override    
	public int getColumnLength(String tableName)
	{
		// Opens the table if needed and caches row 0 of whichever sheet is current at that moment.
		if (topRows.get(tableName) == null)
		{
			if (hasNextRecord(tableName))
			{
				row = currentSheet.get(tableName).getRow(0);
				topRows.put(tableName, row);
			}
		}
		else
		{
			row = topRows.get(tableName);
		}
		// Reads the shared row field; a null row counts as 0 columns.
		return row == null ? 0 : row.getLastCellNum();
	}

	@Override    
	public String[] fetchColumnInfos(String tableName)
	{
		log.debug("fetchColumnInfos start");
		if (topRows.get(tableName) == null)
		{
			if (hasNextRecord(tableName))
			{
				if (currentSheet.get(tableName) != null)
				{
					row = currentSheet.get(tableName).getRow(0);
					topRows.put(tableName, row);
				}
				else
				{
					row = null;
				}
			}
		}
		else
		{
			row = topRows.get(tableName);
		}
		// Returns null when no row 0 is available.
		return fetchColumnNames(row);
	}

	/**
	 * Header cells use plain toString with no date formatting. If a cell fails, the array is
	 * returned filled only up to that cell.
	 */
	public String[] fetchColumnNames(Row row)
	{
		log.debug("fetch ColumnHead start");
		if (row == null)
		{
			return null;
		}
		String[] columns = null;
		try
		{
			columns = new String[row.getLastCellNum()];
			for (int i = 0; i < row.getLastCellNum(); i++)
			{
				cell = row.getCell(i);
				String value = cell == null ? null : cell.toString();

				if (fileConfigInfo.isDecode())
				{
					value = TeavUtilFile.decodePassword(value);
				}
				columns[i] = value;
			}
		}
		catch (Exception e)    
		{
			Handler.handleException(log, e);
		}
		return columns;
	}

	@Override    
	public String fetchNextSQL(TableInfo tableInfo)
	{
		return null;
	}

	@Override    
	public boolean hasNextSQL(TableInfo tableInfo)
	{
		return false;
	}

	@Override
	public List<TableInfo> fetchTables(String schemaName)
	{
		List<TableInfo> tables = null;
		// Returns null when the schema name is not known to the DefFileManager.
		SchemaInfo schemaInfo = defFileManager.getSchemas().get(schemaName);
		if (schemaInfo != null)
		{
			tables = schemaInfo.getTableInfos();
		}
		return tables;
	}

	@Override    
	public List<PackageInfo> getPackageInfos()
	{
		return defFileManager.getConvertionData().getPackages();
	}

	/**
	 * Rewinds to sheet 0, row 0 without reopening the file.
	 */
	@Override    
	public void reset(String tableName)
	{
		// Rewinds the cursor only: the cached header row and file name stay. For a table never
		// opened, hasNextRecord will still open the file.
		hasNext.put(tableName, true);
		rowIndex.put(tableName, 0);
		curSheet.put(tableName, 0);
		if (workbook.get(tableName) != null)
			currentSheet.put(tableName, workbook.get(tableName).getSheetAt(0));
	}

}
