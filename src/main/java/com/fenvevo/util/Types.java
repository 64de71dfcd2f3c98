/*
 * Maps SQL type names, including aliases such as INT4 or FLOAT8, to this class's own int codes.
 * getType looks a name up and returns -1 when it is absent. The map is filled once by the private
 * constructor, which runs when the static types field is initialized.
 */
package com.fenvevo.util;

import java.util.HashMap;
import java.util.Map;

public class Types {

	/**
	 * Keys match exactly, so lookups are case-sensitive and multi-word names need one space, as in
	 * "BIT VARYING".
	 */
	public static Map<String, Integer> typeMap = new HashMap<String, Integer>();
	/**
	 * Must stay after typeMap: static fields initialize in order, and the constructor would
	 * otherwise put into a null map.
	 */
	private static Types types = new Types();

	/**
	 * LONGRAW and DATETIME have codes, but no name maps to them, so getType never returns them.
	 */
	public static final int BIT = 1, TINYINT = 2, SMALLINT = 3, INTEGER = 4,
			BIGINT = 5, FLOAT = 6, REAL = 7, DOUBLE = 8, NUMERIC = 9,
			DECIMAL = 10, CHAR = 11, VARCHAR = 12, VARCHAR2 = 13,
			LONGVARCHAR = 14, DATE = 15, TIME = 16, TIMESTAMP = 17,
			BINARY = 18, VARBINARY = 19, LONGVARBINARY = 20, BLOB = 21,
			CLOB = 22, 
			BFILE = 23, BOOLEAN = 24, OTHER = 25, ARRAY = 26,
			RAW = 27, XML = 28,INTERVALDAY= 29,LONGRAW=30, 
			TIME2VARCHAE = 31, NUMBER = 32,
			BITVARYING = 33, DEC = 34, DATETIME = 35,
			AQ$ = 36, VARBINARY150K = 37, CHARACTER_VARYING = 38 ;

	private Types() {
		typeMap.put("BIT", BIT);
		typeMap.put("TINYINT", TINYINT);
		typeMap.put("INT1", TINYINT); // same as TINYINT
		typeMap.put("SMALLINT", SMALLINT);
		typeMap.put("INT2", SMALLINT); // same as SMALLINT
		typeMap.put("INTEGER", INTEGER);
		typeMap.put("INT", INTEGER); // same as INTEGER
		typeMap.put("INT4", INTEGER); // same as INTEGER
		typeMap.put("BIGINT", BIGINT);
		typeMap.put("INT8", BIGINT); // same as BIGINT
		typeMap.put("FLOAT", FLOAT);
		typeMap.put("REAL", REAL);
		typeMap.put("FLOAT4", REAL); // same as REAL
		typeMap.put("DOUBLE", DOUBLE);
		typeMap.put("PRECISION", DOUBLE); // double precision
		typeMap.put("FLOAT8", DOUBLE); // same as DOUBLE
		typeMap.put("NUMERIC", NUMERIC);
		typeMap.put("DECIMAL", DECIMAL);
		typeMap.put("CHAR", CHAR);
		typeMap.put("CHARACTER", CHAR); // same as CHAR
		typeMap.put("VARCHAR", VARCHAR);
		typeMap.put("VARCHAR2", VARCHAR2);
		typeMap.put("LONGVARCHAR", LONGVARCHAR);
		typeMap.put("DATE", DATE);
		typeMap.put("TIME", TIME);
		typeMap.put("TIMESTAMP", TIMESTAMP);
		typeMap.put("BINARY", BINARY);
		typeMap.put("VARBINARY", VARBINARY);
		typeMap.put("LONGVARBINARY", LONGVARBINARY);
		typeMap.put("BLOB", BLOB);
		typeMap.put("CLOB", CLOB);
		typeMap.put("BFILE", BFILE);
		typeMap.put("BOOLEAN", BOOLEAN);
		typeMap.put("OTHER", OTHER);
		typeMap.put("ARRAY", ARRAY);
		typeMap.put("OTHER", OTHER);
		typeMap.put("RAW", RAW);
		typeMap.put("XML", XML);
		typeMap.put("XMLTYPE", XML);
		typeMap.put("INTERVALDAY", INTERVALDAY);
		typeMap.put("TIME2VARCHAE", TIME2VARCHAE);
		typeMap.put("NUMBER", NUMBER);
		// NCHAR and NVARCHAR share VARCHAR's code, so callers cannot tell them apart.
		typeMap.put("NCHAR", VARCHAR);
		typeMap.put("NVARCHAR", VARCHAR);
		typeMap.put("BIT VARYING", BITVARYING); // bit varying
		typeMap.put("DEC", DEC);
		typeMap.put("AQ$_SIG_PROP", AQ$);
		typeMap.put("AQ$_AGENT", AQ$);
		typeMap.put("AQ$_SUBSCRIBERS", AQ$);
		typeMap.put("AQ$_RECIPIENT_LIST_T", AQ$);
		typeMap.put("AQ$_RECIPIENTS", AQ$);
		typeMap.put("VARBINARY150K", VARBINARY150K);
		typeMap.put("CHARACTER VARYING", CHARACTER_VARYING);

	}

	public static int getType(String typeNmae) {
		return types.getTypeByKey(typeNmae);
	}

	public int getTypeByKey(String key) {
		Integer ret = typeMap.get(key);
		// -1 lies outside the 1 to 38 code range, so it cannot be mistaken for a type.
		if (ret == null)
			return -1;
		return ret;
	}
}
