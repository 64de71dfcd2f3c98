/*
 * Reads and writes XML tables that map each source database type to a list of accepted target
 * types, and uses them to fill in target type, length, precision and scale for the columns of a
 * table being migrated. The XML comes either from the bundled template resource or from a
 * typemapping.xml in a project directory, and VTD-XML parses it into SourceTypesInfo objects, each
 * holding source ranges and a list of TargetTypesInfo whose selected flag picks the target. For
 * each column, getMapKeyFromColumn builds a key from the source type and its precision, scale or
 * length, and that key is looked up in a map of SourceTypesInfo. The target values then come from
 * the selected type's p, s and m expressions through the three target*Calculation helpers. Shared
 * state is the static lockObj, which serialises both loadTableColumn overloads, plus settings read
 * from MigrationConstants.
 */
package com.fenvevo.util.typeMap;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.entity.ColumnInfo;
import com.fenvevo.entity.Project;
import com.fenvevo.entity.SourceTypesInfo;
import com.fenvevo.entity.TableInfo;
import com.fenvevo.entity.TargetTypesInfo;
import com.fenvevo.exception.ColumnTransformException;
import com.fenvevo.util.MigrationConstants;
import com.ximpleware.AutoPilot;
import com.ximpleware.EOFException;
import com.ximpleware.EncodingException;
import com.ximpleware.EntityException;
import com.ximpleware.FastLongBuffer;
import com.ximpleware.IndexReadException;
import com.ximpleware.ModifyException;
import com.ximpleware.NavException;
import com.ximpleware.ParseException;
import com.ximpleware.TranscodeException;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XMLModifier;
import com.ximpleware.XPathEvalException;
import com.ximpleware.XPathParseException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Every member is static; a caller never needs an instance, and the only shared mutable state is
 * the lock below.
 */
public class Xdb2OscarMapUtil {

	/**
	 * Receives every exception that is passed to Handler.handleException in this class.
	 */
	private static Logger log = Logger.getLogger(Xdb2OscarMapUtil.class);

	/**
	 * A zero-length array used purely as a monitor; it is locked by both loadTableColumn
	 * overloads, so two threads cannot map columns at the same time.
	 */
	private static byte[] lockObj = new byte[0];
	
	/**
	 * 类型映射xml文件
	 */
	private static final String TypeMappingFile = "typemapping.xml";

	/**
	 * 默认值"是"
	 */
	private static final String YES_VALUE = UniverLanguage
			.getString("ui.DataObjectSelTableModel.column.log.yes");

	/**
	 * 默认值"否"
	 */
	private static final String NO_VALUE = UniverLanguage
			.getString("ui.DataObjectSelTableModel.column.log.no");

	/**
	 * <pre>
	 * 目标字符集为 gbk 以及 gb2312时，源库为mysql的tinytext映射到目标库为varchar时，长度计算调整为2倍
	 * </pre>
	 */
	private static final String Mysql_TinyText_Length = "2";

	/**
	 * 解析类型映射模板xml文件.
	 * 
	 * @param rootName
	 *            根节点元素名称
	 * @param dirpath
	 *            类型映射文件所在目录,为null时从模板加载
	 * @return
	 * @throws ModifyException
	 * @throws XPathEvalException
	 * @throws XPathParseException
	 * @throws NavException
	 * @throws ParseException
	 */
	public static List<SourceTypesInfo> loadTempXml(String rootName,
			String dirpath) throws ParseException, NavException,
			XPathParseException, XPathEvalException, ModifyException {

		// The comparison ignores case, so the "MYSQL2Oscar" root returned by getMapTypeRoot
		// matches; the flag only gates the tinytext length rule applied further down.
		boolean is_mysql2oscar = rootName.equalsIgnoreCase("mysql2oscar");
		/**
		 * VTD解析的对象
		 */
		VTDNav vn = null;
		// Only one of fis and bis is opened, depending on dirpath; the finally block closes
		// whichever one is non-null.
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		byte[] tmpxml = null;
		// len is the number of bytes handed to the parser, so it must match what was actually read
		// into tmpxml.
		int len = 0;
		/**
		 * xml根节点元素
		 */
		String rootElement = "/root/" + rootName;

		try {
			// A null dirpath reads the bundled template systypes.xml from the classpath; otherwise
			// typemapping.xml is read from the given directory.
			if (null == dirpath) {
				// 模板加载类型映射
				bis = new BufferedInputStream(getTamplateStream());
				// The buffer is sized from available() and filled with one read call, whose return
				// value becomes the parse length.
				tmpxml = new byte[bis.available()];
				len = bis.read(tmpxml);
			} else {
				// 目录中加载类型映射
				File tempf = new File(dirpath + File.separator + TypeMappingFile);
				fis = new FileInputStream(tempf);
				// For a directory file the length comes from File.length() and the whole buffer is
				// parsed, so one read call is expected to fill it.
				len = (int) tempf.length();
				tmpxml = new byte[len];
				fis.read(tmpxml);
			}
		} catch (IOException e) {
			// I/O failures are rethrown as the VTD ParseException, so callers handle one family of
			// checked exceptions for both reading and parsing.
			throw new ParseException("Cannot read the type mappings: " + e.getMessage());
		} finally {
			// Errors while closing are swallowed because the bytes are already in memory by then.
			try {
				if (null != fis) {
					fis.close();
				}
				if (null != bis) {
					bis.close();
				}
			} catch (IOException e) {

			}
		}

		// 解析XML
		VTDGen vg = new VTDGen();
		vg.setDoc(tmpxml, 0, len);
		// Passing false parses without namespace awareness, which keeps the plain element names
		// used in the XPath and in the name checks.
		vg.parse(false);
		vn = vg.getNav();

		AutoPilot ap = new AutoPilot();
		// The XPath is case-sensitive, so rootName must match the element name in the XML exactly,
		// e.g. "MYSQL2Oscar".
		ap.selectXPath(rootElement);
		ap.bind(vn);

		List<SourceTypesInfo> stypes = new ArrayList<SourceTypesInfo>();
		SourceTypesInfo sType = null;
		TargetTypesInfo ttype = null;
		// Each <typemapping> child of the matched block becomes one SourceTypesInfo, taken in
		// document order.
		while ((ap.evalXPath()) != -1) {
			do {
				if (vn.toElement(VTDNav.FIRST_CHILD)) {
					do {// <typemapping>:映射项

						// A fresh object with an empty accepted-types list is built for every
						// <typemapping>, so entries never share target lists.
						sType = new SourceTypesInfo();

						sType.setAccTypes(new ArrayList<>());

						sType.setId(vn.toString(vn.getAttrVal("ID")));

						/**
						 * <pre>
						 * 字符集为 gbk 以及 gb2312时，源库为mysql的tinytext映射到目标库为varchar时，长度计算调整为2倍
						 * </pre>
						 */

						boolean is_tinyTextPstLType = sType.getId().equals("STINYTEXTPSL");
						sType.setSname(vn.toString(vn.getAttrVal("sname")));
						// Boolean.parseBoolean gives true only for "true" in any letter case; any
						// other text, including "TRUE" written by updateSelectedTargetType, is
						// read correctly, and every other value means false.
						sType.setHasP(Boolean.parseBoolean(vn
								.toString(vn.getAttrVal("hasP"))));
						sType.setHasS(Boolean.parseBoolean(vn
								.toString(vn.getAttrVal("hasS"))));
						sType.setHasL(Boolean.parseBoolean(vn
								.toString(vn.getAttrVal("hasL"))));
						// The children of <typemapping> are the three scope elements and the
						// element that holds the accepted types; each child is checked by name and
						// then probed for children of its own.
						if (vn.toElement(VTDNav.FIRST_CHILD)) {
							do {// <pScope>

								// getCurrentIndex points at the element's name token, so toString
								// returns the tag name being compared.
								if ("pScope".equals(vn.toString(vn
										.getCurrentIndex()))) {

									sType.setpValue(vn.toString(vn
											.getAttrVal("value")));
									sType.setpLmax(vn.toString(vn
											.getAttrVal("lmax")));
									sType.setpLmin(vn.toString(vn
											.getAttrVal("lmin")));
									sType.setpMax(vn.toString(vn.getAttrVal("max")));
									sType.setpMin(vn.toString(vn.getAttrVal("min")));
								}

								if ("sScope".equals(vn.toString(vn
										.getCurrentIndex()))) {
									sType.setsValue(vn.toString(vn
											.getAttrVal("value")));
									sType.setsLmax(vn.toString(vn
											.getAttrVal("lmax")));
									sType.setsLmin(vn.toString(vn
											.getAttrVal("lmin")));
									sType.setsMax(vn.toString(vn.getAttrVal("max")));
									sType.setsMin(vn.toString(vn.getAttrVal("min")));
								}

								if ("lScope".equals(vn.toString(vn
										.getCurrentIndex()))) {
									sType.setlValue(vn.toString(vn
											.getAttrVal("value")));
									sType.setlLmax(vn.toString(vn
											.getAttrVal("lmax")));
									sType.setlLmin(vn.toString(vn
											.getAttrVal("lmin")));
									sType.setlMax(vn.toString(vn.getAttrVal("max")));
									sType.setlMin(vn.toString(vn.getAttrVal("min")));
								}

								// Only a child that has children of its own yields DataType
								// entries; the scope elements are empty, so in practice this is
								// the acceptedTypes element.
								if (vn.toElement(VTDNav.FIRST_CHILD)) {// <Datatype>
									do {
										// Each DataType becomes a TargetTypesInfo holding its ID,
										// target name, selected flag and the p, s and m
										// expressions later fed to the target calculations.
										ttype = new TargetTypesInfo();
										ttype.setId(vn.toString(vn
												.getAttrVal("ID")));
										ttype.setTtypeName(vn.toString(vn
												.getAttrVal("ttypeName")));

										ttype.setSelected(Boolean
												.parseBoolean(vn.toString(vn
														.getAttrVal("selected"))));

										// The target's pScope and sScope give the precision and
										// scale expressions, and mScope's value is the length
										// expression read by targetLenthCalculation.
										if (vn.toElement(VTDNav.FIRST_CHILD)) {// <pScope>

											do {

												if ("pScope".equals(vn
														.toString(vn
																.getCurrentIndex()))) {
													ttype.setpValue(vn
															.toString(vn
																	.getAttrVal("value")));
													ttype.setpLmax(vn.toString(vn
															.getAttrVal("lmax")));
													ttype.setpLmin(vn.toString(vn
															.getAttrVal("lmin")));
													ttype.setpMax(vn.toString(vn
															.getAttrVal("max")));
													ttype.setpMin(vn.toString(vn
															.getAttrVal("min")));

												}

												if ("sScope".equals(vn
														.toString(vn
																.getCurrentIndex()))) {
													ttype.setsValue(vn
															.toString(vn
																	.getAttrVal("value")));
													ttype.setsLmax(vn.toString(vn
															.getAttrVal("lmax")));
													ttype.setsLmin(vn.toString(vn
															.getAttrVal("lmin")));
													ttype.setsMax(vn.toString(vn
															.getAttrVal("max")));
													ttype.setsMin(vn.toString(vn
															.getAttrVal("min")));

												}

												if ("mScope".equals(vn
														.toString(vn
																.getCurrentIndex()))) {
													ttype.setmValue(vn
															.toString(vn
																	.getAttrVal("value")));
												}
											} while (vn
													.toElement(VTDNav.NEXT_SIBLING));
											// Returning to the DataType element lets the
											// NEXT_SIBLING test below move on to the next DataType
											// instead of stopping inside its scopes.
											vn.toElement(VTDNav.PARENT);
										}

										/**
										 * 字符集为 gbk
										 * 以及gb2312时，源库为mysql的tinytext映射到目标库为varchar时，长度计算调整为2倍
										 */
										if (is_mysql2oscar
												&& is_tinyTextPstLType
												&& ttype.getId().equalsIgnoreCase(
														"TTINYTEXT2VARCHARPS")
												&& MigrationConstants.DEST_CHARSET != null
												&& (//
												MigrationConstants.DEST_CHARSET
														.equals("gbk") || //
												MigrationConstants.DEST_CHARSET
														.equals("gb2312"))) {
											// The "2" becomes a length multiplier in
											// targetLenthCalculation, so a tinytext of length 255
											// maps to a length of 510. It applies only when
											// DEST_CHARSET is exactly "gbk" or "gb2312", because
											// equals is case-sensitive.
											ttype.setmValue(Mysql_TinyText_Length);
										}

										// Document order is kept, and later code relies on it
										// because it treats get(0) as the first accepted type.
										sType.getAccTypes().add(ttype);
									} while (vn.toElement(VTDNav.NEXT_SIBLING));
									// 返回到<acceptedTypes>
									vn.toElement(VTDNav.PARENT);
								}
							} while (vn.toElement(VTDNav.NEXT_SIBLING));
							// 返回到<typemapping>
							vn.toElement(VTDNav.PARENT);
						}

						stypes.add(sType);

					} while (vn.toElement(VTDNav.NEXT_SIBLING));
				}
			} while (vn.toElement(VTDNav.NEXT_SIBLING));
		}
		// The list is empty when no element matches rootName.
		return stypes;
	}

	/**
	 * @param rootName
	 * @param type
	 * @param dirpath
	 * @return
	 * @throws ParseException
	 * @throws NavException
	 * @throws XPathParseException
	 * @throws XPathEvalException
	 * @throws ModifyException
	 */
	public static TargetTypesInfo getSelectedTType(String rootName, String type,
			String dirpath) throws ParseException, NavException,
			XPathParseException, XPathEvalException, ModifyException {

		VTDNav vn = null;
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		byte[] tmpxml = null;
		int len = 0;

		// The XPath narrows the search to the acceptedTypes of the one typemapping whose ID equals
		// type, by plain string concatenation into a quoted literal.
		String rootElement = "/root/" + rootName + "/typemapping[@ID='" + type
				+ "']" + "/acceptedTypes";

		try {
			if (null == dirpath) {
				// 模板加载类型映射
				bis = new BufferedInputStream(getTamplateStream());
				tmpxml = new byte[bis.available()];
				len = bis.read(tmpxml);
			} else {
				// 目录中加载类型映射
				File tempf = new File(dirpath + File.separator + TypeMappingFile);
				fis = new FileInputStream(tempf);
				len = (int) tempf.length();
				tmpxml = new byte[len];
				fis.read(tmpxml);
			}
		} catch (IOException e) {
			throw new ParseException("Cannot read the type mappings: " + e.getMessage());
		} finally {
			try {
				if (null != fis) {
					fis.close();
				}
				if (null != bis) {
					bis.close();
				}
			} catch (IOException e) {

			}
		}

		// 解析XML
		VTDGen vg = new VTDGen();
		vg.setDoc(tmpxml, 0, len);
		vg.parse(false);
		vn = vg.getNav();

		AutoPilot ap = new AutoPilot();
		ap.selectXPath(rootElement);
		ap.bind(vn);

		TargetTypesInfo ttype = null;
		// j marks whether the first DataType has been read. The first one is always read, and
		// after that only DataTypes with selected="true" are read.
		int j = 0;

		while ((ap.evalXPath()) != -1) {
			do {
				if (vn.toElement(VTDNav.FIRST_CHILD)) {// <acceptedTypes>下的Datatype
					do {
						// Each read replaces ttype, so the result is the last DataType read. For
						// [A false, B true] the result is B; for [A false, B false] it is A; for
						// [A true, B true] it is B.
						if (j == 0
								|| Boolean.parseBoolean(vn.toString(vn
										.getAttrVal("selected")))) {

							if (j == 0) {
								j = 1;
							}

							ttype = new TargetTypesInfo();
							ttype.setId(vn.toString(vn.getAttrVal("ID")));
							ttype.setTtypeName(vn.toString(vn
									.getAttrVal("ttypeName")));

							ttype.setSelected(Boolean.parseBoolean(vn
									.toString(vn.getAttrVal("selected"))));

							if (vn.toElement(VTDNav.FIRST_CHILD)) {// <pScope>

								do {
									if ("pScope".equals(vn.toString(vn
											.getCurrentIndex()))) {
										ttype.setpValue(vn.toString(vn
												.getAttrVal("value")));
										ttype.setpLmax(vn.toString(vn
												.getAttrVal("lmax")));
										ttype.setpLmin(vn.toString(vn
												.getAttrVal("lmin")));
										ttype.setpMax(vn.toString(vn
												.getAttrVal("max")));
										ttype.setpMin(vn.toString(vn
												.getAttrVal("min")));

									}

									if ("sScope".equals(vn.toString(vn
											.getCurrentIndex()))) {
										ttype.setsValue(vn.toString(vn
												.getAttrVal("value")));
										ttype.setsLmax(vn.toString(vn
												.getAttrVal("lmax")));
										ttype.setsLmin(vn.toString(vn
												.getAttrVal("lmin")));
										ttype.setsMax(vn.toString(vn
												.getAttrVal("max")));
										ttype.setsMin(vn.toString(vn
												.getAttrVal("min")));

									}

									if ("mScope".equals(vn.toString(vn
											.getCurrentIndex()))) {
										ttype.setmValue(vn.toString(vn
												.getAttrVal("value")));
									}
								} while (vn
										.toElement(VTDNav.NEXT_SIBLING));
								vn.toElement(VTDNav.PARENT);
							}
						}
					} while (vn.toElement(VTDNav.NEXT_SIBLING));
					// 返回到acceptedTypes
					vn.toElement(VTDNav.PARENT);
				}
			} while (vn.toElement(VTDNav.NEXT_SIBLING));
		}

		// The result is null when the ID has no acceptedTypes with DataType children.
		return ttype;

	}

	/**
	 * 根据依赖的xml类型映射模板文件,将SourceTypesInfo集合转换成Object[][]数组,
	 * 该数组为系统默认类型映射的内容.
	 * 
	 * @param ltype
	 *            SourceTypesInfo集合
	 * @param rootName
	 * @param dirpath
	 * @return
	 * @throws ModifyException
	 * @throws XPathEvalException
	 * @throws XPathParseException
	 * @throws NavException
	 * @throws ParseException
	 */
	public static Object[][] srcTypes2Array(List<SourceTypesInfo> ltype,
			String rootName, String dirpath) throws ParseException,
			NavException, XPathParseException, XPathEvalException,
			ModifyException {

		// There are nine columns: 0 source name, 1 to 3 the source P, S and L expressions, 4
		// target name, 5 target precision expression, 6 target scale expression, 7 length
		// expression, 8 the SourceTypesInfo itself.
		Object[][] rows = new Object[ltype.size()][9];
		TargetTypesInfo selectStype = null;
		SourceTypesInfo stype = null;

		try {
			for (int i = 0; i < ltype.size(); i++) {
				stype = ltype.get(i);
				// getSelectedTType reads and parses the mapping XML again on every call, so this
				// loop parses the file once per row, from the same place loadTempXml used.
				selectStype = getSelectedTType(rootName, stype.getId(), dirpath);
				rows[i][0] = stype.getSname();// 源类型

				rows[i][1] = Xdb2OscarMapUtil.sPS2Expression("P", stype);

				// The expression is also stored on stype, so later users of the object read the
				// same text that is shown in the row.
				stype.setpExpression((String) rows[i][1]);
				// 源精度表达式

				rows[i][2] = Xdb2OscarMapUtil.sPS2Expression("S", stype);
				// 源小数位表达式

				stype.setsExpression((String) rows[i][2]);

				rows[i][3] = Xdb2OscarMapUtil.sPS2Expression("L", stype);
				// 源长度表达式

				stype.setlExpression((String) rows[i][3]);

				rows[i][4] = selectStype.getTtypeName();
				// 目标类型
				rows[i][5] = selectStype.getpValue();
				// 目标精度表达式

				rows[i][6] = selectStype.getsValue();
				// 目标小数位表达式

				/**
				 * <pre>
				 * 字符集为 gbk 以及 gb2312时，源库为mysql的tinytext类型映射到目标库为varchar类型时，长度系数设置为2
				 * </pre>
				 */

				if (rootName.equalsIgnoreCase("mysql2oscar")) {

					// The same case-sensitive gbk or gb2312 test as in loadTempXml decides whether
					// the tinytext length rule applies to this row.
					boolean is_gbk_gb2312_utf8 = (MigrationConstants.DEST_CHARSET
							.equals("gbk") || MigrationConstants.DEST_CHARSET
							.equals("gb2312"));
					if (is_gbk_gb2312_utf8) {
						// mysql 源库, 目标字符集为 gbk 或 gb2312
						if (stype.getId().equalsIgnoreCase("STINYTEXTPSL")
								&& selectStype.getId().equalsIgnoreCase(
										"TTINYTEXT2VARCHARPS")) {
							// This repeats the "2" override made in loadTempXml, so the shown
							// factor agrees with what was parsed.
							rows[i][7] = Mysql_TinyText_Length;
						} else {
							rows[i][7] = selectStype.getmValue();
						}

					} else {
						rows[i][7] = selectStype.getmValue();
					}

				} else {
					rows[i][7] = selectStype.getmValue();
				}
				// 保存SourceTypes对象
				rows[i][8] = stype;

			}
		} catch (Exception e) {
			// Any exception in the loop goes to the handler and is not rethrown. Rows that were
			// not reached keep null cells in the returned array.
			com.fenvevo.util.Handler.handleException(log, e);
		}

		return rows;
	}

	/**
	 * 根据类型映射中的pScope,sScope,lScope属性拼接成精度,小数点位数和长度的表达式.
	 * 
	 * @param s
	 *            "P"精度, "S"小数点位数, "L"长度
	 * @param stype
	 * @return
	 */
	public static String sPS2Expression(String s, SourceTypesInfo stype) {

		// The result is empty when the matching has-flag is false or when s is not one of "P", "S"
		// or "L".
		StringBuffer expression = new StringBuffer("");
		int count = 0;

		// The two lists run in parallel, filled in the fixed order lmax (<=), max (<), lmin (>=),
		// min (>), so index 0 holds an upper bound and index 1 a lower bound.
		List<String> spsvalue = new ArrayList<String>();
		List<String> spsfunction = new ArrayList<String>();

		if ("P".equals(s)) {
			if (stype.isHasP()) {

				// An explicit value takes priority over the bounds and produces an equality, e.g.
				// value 10 gives "P=10".
				if (null == stype.getpValue() || "".equals(stype.getpValue())) {
					if (null != stype.getpLmax()
							&& !"".equals(stype.getpLmax())) {
						spsvalue.add(stype.getpLmax());
						spsfunction.add("<=");
						count++;
					}
					if (null != stype.getpMax() && !"".equals(stype.getpMax())) {
						spsvalue.add(stype.getpMax());
						spsfunction.add("<");
						count++;
					}
					if (null != stype.getpLmin()
							&& !"".equals(stype.getpLmin())) {
						spsvalue.add(stype.getpLmin());
						spsfunction.add(">=");
						count++;
					}
					if (null != stype.getpMin() && !"".equals(stype.getpMin())) {
						spsvalue.add(stype.getpMin());
						spsfunction.add(">");
						count++;
					}

				} else {
					spsvalue.add(stype.getpValue());
					spsfunction.add("=");
					count++;
				}

				// One bound is written directly, e.g. "P<=38". Two bounds are written lower-first:
				// lmax 38 and min 0 give the lists [38, 0] and ["<=", ">"], which produce
				// "0<P<=38". Three or four bounds produce an empty string.
				if (1 == count) {
					expression.append("P").append(spsfunction.get(0))
							.append(spsvalue.get(0));
				} else if (2 == count) {

					expression.append(spsvalue.get(1));

					if (spsfunction.get(1).contains("=")) {
						expression.append("<=");
					} else {
						expression.append("<");
					}

					expression.append("P");

					if (spsfunction.get(0).contains("=")) {
						expression.append("<=");
					} else {
						expression.append("<");
					}

					expression.append(spsvalue.get(0));
				}

			}
		} else if ("S".equals(s)) {
			if (stype.isHasS()) {
				if (null == stype.getsValue() || "".equals(stype.getsValue())) {
					if (null != stype.getsLmax()
							&& !"".equals(stype.getsLmax())) {
						spsvalue.add(stype.getsLmax());
						spsfunction.add("<=");
						count++;
					}
					if (null != stype.getsMax() && !"".equals(stype.getsMax())) {
						spsvalue.add(stype.getsMax());
						spsfunction.add("<");
						count++;
					}
					if (null != stype.getsLmin()
							&& !"".equals(stype.getsLmin())) {
						spsvalue.add(stype.getsLmin());
						spsfunction.add(">=");
						count++;
					}
					if (null != stype.getsMin() && !"".equals(stype.getsMin())) {
						spsvalue.add(stype.getsMin());
						spsfunction.add(">");
						count++;
					}
				} else {
					spsvalue.add(stype.getsValue());
					spsfunction.add("=");
					count++;
				}

				if (1 == count) {
					expression.append("S").append(spsfunction.get(0))
							.append(spsvalue.get(0));
				} else if (2 == count) {

					// When the two bounds are max (<) and min (>), the range is written as an
					// inequality instead, e.g. max 0 and min 0 give "S!=0". ">".endsWith only
					// matches ">" here.
					if ("<".equals(spsfunction.get(0))
							&& ">".endsWith(spsfunction.get(1))) {
						expression.append("S!=").append(spsvalue.get(0));
					} else {
						expression.append(spsvalue.get(1));

						if (spsfunction.get(1).contains("=")) {
							expression.append("<=");
						} else {
							expression.append("<");
						}

						expression.append("S");

						if (spsfunction.get(0).contains("=")) {
							expression.append("<=");
						} else {
							expression.append("<");
						}

						expression.append(spsvalue.get(0));
					}

				}
			}
		} else if ("L".equals(s)) {
			String op = "L";
			if (stype.isHasL()) {

				if ("NVARCHAR2".equals(stype.getSname())) {
					// For NVARCHAR2 the variable is written as "2L", e.g. lmax 3999 and lmin 0
					// give "0<=2L<=3999", the same form as the Oracle NVARCHAR2 map keys.
					op = "2L";
				}

				if (null == stype.getlValue() || "".equals(stype.getlValue())) {
					if (null != stype.getlLmax()
							&& !"".equals(stype.getlLmax())) {
						spsvalue.add(stype.getlLmax());
						spsfunction.add("<=");
						count++;
					}
					if (null != stype.getlMax() && !"".equals(stype.getlMax())) {
						spsvalue.add(stype.getlMax());
						spsfunction.add("<");
						count++;
					}
					if (null != stype.getlLmin()
							&& !"".equals(stype.getlLmin())) {
						spsvalue.add(stype.getlLmin());
						spsfunction.add(">=");
						count++;
					}
					if (null != stype.getlMin() && !"".equals(stype.getlMin())) {
						spsvalue.add(stype.getlMin());
						spsfunction.add(">");
						count++;
					}
				} else {
					spsvalue.add(stype.getlValue());
					spsfunction.add("=");
					count++;
				}

				if (1 == count) {
					expression.append(op).append(spsfunction.get(0))
							.append(spsvalue.get(0));
				} else if (2 == count) {

					expression.append(spsvalue.get(1));

					if (spsfunction.get(1).contains("=")) {
						expression.append("<=");
					} else {
						expression.append("<");
					}

					expression.append(op);

					if (spsfunction.get(0).contains("=")) {
						expression.append("<=");
					} else {
						expression.append("<");
					}

					expression.append(spsvalue.get(0));
				}
			}

		}
		return expression.toString();
	}

	public static String getMapTypeRoot(String sourceDb, String destDb) {

		// Source names must match exactly. Any source that is not listed, e.g. ShenTong or File,
		// gets an Oscar2* root chosen by the destination, and Oscar2Oscar when the destination is
		// null or is not Oracle or SQL Server.
		String mapTypeRoot = null;
		if ("Oracle".equals(sourceDb)) {
			mapTypeRoot = "Oracle2Oscar";
		} else if ("Oracle8i".equals(sourceDb)) {
			mapTypeRoot = "Oracle8i2Oscar";
		} else if ("SQL Server".equals(sourceDb)) {
			mapTypeRoot = "SQLServer2Oscar";
		} else if ("IBM DB2".equals(sourceDb)) {
			mapTypeRoot = "DB22Oscar";
		} else if ("MySQL".equals(sourceDb)) {
			mapTypeRoot = "MYSQL2Oscar";
		} else if ("DM V7".equals(sourceDb)) {
			mapTypeRoot = "DM2Oscar";
		} else if ("Kingbase".equals(sourceDb)
				|| "KingbaseESV8".equals(sourceDb)) {
			mapTypeRoot = "KB2Oscar";
		} else if ("PostgreSQL".equals(sourceDb)) {
			mapTypeRoot = "Postgresql2Oscar";
		} else {
			if (destDb != null) {
				if ("Oracle".equals(destDb)) {
					mapTypeRoot = "Oscar2Oracle";
				} else if ("SQL Server".equals(destDb)) {
					mapTypeRoot = "Oscar2SQLServer";
				} else {
					mapTypeRoot = "Oscar2Oscar";
				}
			} else {
				mapTypeRoot = "Oscar2Oscar";
			}

		}
		return mapTypeRoot;
	}

	/**
	 * Unlike the two-argument form, this one has no DM or Kingbase branch and ignores the
	 * destination, so "DM V7" gives Oscar2Oscar here.
	 */
	public static String getMapTypeRoot(String sourceDb) {
		String mapTypeRoot = null;
		if ("Oracle".equals(sourceDb)) {
			mapTypeRoot = "Oracle2Oscar";
		} else if ("Oracle8i".equals(sourceDb)) {
			mapTypeRoot = "Oracle8i2Oscar";
		} else if ("SQL Server".equals(sourceDb)) {
			mapTypeRoot = "SQLServer2Oscar";
		} else if ("IBM DB2".equals(sourceDb)) {
			mapTypeRoot = "DB22Oscar";
		} else if ("MySQL".equals(sourceDb)) {
			mapTypeRoot = "MYSQL2Oscar";
		} else if ("PostgreSQL".equals(sourceDb)) {
			mapTypeRoot = "Postgresql2Oscar";
		} else {
			mapTypeRoot = "Oscar2Oscar";
		}
		return mapTypeRoot;
	}

	/**
	 * 根据SourceTypesInfo列表中Accepted Types列表的selected
	 * 字段来生成mapping文件,该文件用于记录项目中类型映射选择状态.
	 * 
	 * @param styes
	 *            SourceTypesInfo列表
	 * @param dirpath
	 *            映射文件所在目录
	 * @param sourceDb
	 * @param destDb
	 */
	public static void writeProTypeMapXml(List<SourceTypesInfo> styes,
			String dirpath, String sourceDb, String destDb)
			throws IOException, IndexReadException, XPathParseException,
			ModifyException, XPathEvalException, NavException,
			TranscodeException, EncodingException, EOFException,
			EntityException, ParseException {

		// The root element name is chosen the same way readers choose it, so loadTempXml and
		// versionCom can find the block again.
		String mapTypeRoot = getMapTypeRoot(sourceDb, destDb);

		File tempf = new File(dirpath + File.separator + TypeMappingFile);
		OutputStream os = null;
		// Creating the file first is harmless, because FileOutputStream truncates or creates it in
		// any case.
		if (!tempf.exists()) {// 不存在,创建一个
			tempf.createNewFile();
		}

		// Every piece is encoded as UTF-8, which matches the declaration written on the first
		// line.
		String charsetName = "UTF-8";
		try {
			os = new BufferedOutputStream(new FileOutputStream(tempf));

			byte[] xmlBinary1 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					.getBytes(charsetName);
			os.write((xmlBinary1));

			byte[] rootElement_1 = "\n<root>\n".getBytes(charsetName);
			os.write(rootElement_1);

			// The root element also carries its own name as ID, and the template's typeVersion
			// that versionCom compares.
			byte[] rootElement_2 = ("\n<" + mapTypeRoot + "  "
					+ "ID=" + "\"" + XMLEscape(mapTypeRoot) + "\""
					+ " typeVersion=" + "\"" + XMLEscape(loadTempXmlNewVersion(mapTypeRoot)) + "\"" + ">\n")
					.getBytes(charsetName);
			os.write((rootElement_2));

			String s = null;

			for (int i = 0; i < styes.size(); i++) {

				// Only the IDs and type names go through XMLEscape. Scope values are concatenated
				// as they are, and a null getter result is written as the literal text null.
				s = "<typemapping ID=" + "\""
						+ XMLEscape(styes.get(i).getId()) + "\"" + " sname="
						+ "\"" + XMLEscape(styes.get(i).getSname()) + "\""
						+ " hasP=" + "\"" + styes.get(i).isHasP() + "\""
						+ " hasS=" + "\"" + styes.get(i).isHasS() + "\""
						+ " hasL=" + "\"" + styes.get(i).isHasL() + "\"" + ">";
				os.write(s.getBytes(charsetName));

				// The three source scopes are always written, even when empty, so loadTempXml sees
				// the same child layout for every entry.
				s = "\n\t<pScope" + " value=" + "\""
						+ styes.get(i).getpValue() + "\"" + " lmax=" + "\""
						+ styes.get(i).getpLmax() + "\"" + " lmin=" + "\""
						+ styes.get(i).getpLmin() + "\"" + " max=" + "\""
						+ styes.get(i).getpMax() + "\"" + " min=" + "\""
						+ styes.get(i).getpMin() + "\"" + " />";
				os.write(s.getBytes(charsetName));

				s = "\n\t<sScope" + " value=" + "\""
						+ styes.get(i).getsValue() + "\"" + " lmax=" + "\""
						+ styes.get(i).getsLmax() + "\"" + " lmin=" + "\""
						+ styes.get(i).getsLmin() + "\"" + " max=" + "\""
						+ styes.get(i).getsMax() + "\"" + " min=" + "\""
						+ styes.get(i).getsMin() + "\"" + " />";
				os.write(s.getBytes(charsetName));

				s = "\n\t<lScope" + " value=" + "\""
						+ styes.get(i).getlValue() + "\"" + " lmax=" + "\""
						+ styes.get(i).getlLmax() + "\"" + " lmin=" + "\""
						+ styes.get(i).getlLmin() + "\"" + " max=" + "\""
						+ styes.get(i).getlMax() + "\"" + " min=" + "\""
						+ styes.get(i).getlMin() + "\"" + " />";
				os.write(s.getBytes(charsetName));

				// The DataType elements are nested inside acceptedTypes because loadTempXml only
				// collects grandchildren of <typemapping> as target types.
				s = "\n\t<acceptedTypes>";
				os.write(s.getBytes(charsetName));

				for (TargetTypesInfo ttype : styes.get(i).getAccTypes()) {
					s = "\t\t\n<DataType" + " ID=" + "\""
							+ XMLEscape(ttype.getId()) + "\"" + " ttypeName="
							+ "\"" + XMLEscape(ttype.getTtypeName()) + "\""
							+ " selected=" + "\"" + ttype.isSelected() + "\""
							+ ">";
					os.write(s.getBytes(charsetName));

					s = "\t\t\t\n\t<pScope" + " value=" + "\""
							+ ttype.getpValue() + "\"" + " lmax=" + "\""
							+ ttype.getpLmax() + "\"" + " lmin=" + "\""
							+ ttype.getpLmin() + "\"" + " max=" + "\""
							+ ttype.getpMax() + "\"" + " min=" + "\""
							+ ttype.getpMin() + "\"" + " />";
					os.write(s.getBytes(charsetName));

					s = "\t\t\t\n\t<sScope" + " value=" + "\""
							+ ttype.getsValue() + "\"" + " lmax=" + "\""
							+ ttype.getsLmax() + "\"" + " lmin=" + "\""
							+ ttype.getsLmin() + "\"" + " max=" + "\""
							+ ttype.getsMax() + "\"" + " min=" + "\""
							+ ttype.getsMin() + "\"" + " />";
					os.write(s.getBytes(charsetName));

					// mScope carries only a value attribute, which holds the length expression for
					// the target.
					s = "\t\t\t\n\t<mScope" + " value=" + "\""
							+ ttype.getmValue() + "\"" + " />";
					os.write(s.getBytes(charsetName));

					s = "\t\t\n</DataType>";
					os.write(s.getBytes(charsetName));
				}

				s = "\n\t</acceptedTypes>";
				os.write(s.getBytes(charsetName));

				s = "\n</typemapping>\n";
				os.write(s.getBytes(charsetName));
			}

			s = "\n</" + XMLEscape(mapTypeRoot) + ">";
			os.write(s.getBytes(charsetName));

			s = "\n</root>";
			os.write(s.getBytes(charsetName));
		} catch (Exception e) {
			// Failures are logged and not rethrown, so the file may be left partly written. The
			// stream is still closed in finally, and a failure to close propagates as IOException.
			com.fenvevo.util.Handler.handleException(log, e);
		} finally {
			if (os != null) {
				os.close();
			}
		}
	}

	/**
	 * Replaces angle brackets and both quote characters with entity references, one pass per
	 * character, e.g. a<"b" becomes a&lt;&quot;b&quot;.
	 */
	private static String XMLEscape(String condition) {
		String tmp = condition;
		tmp = tmp.replace("<", "&lt;");
		tmp = tmp.replace(">", "&gt;");
		tmp = tmp.replace("'", "&apos;");
		tmp = tmp.replace("\"", "&quot;");
		return tmp;
	}

	/**
	 * 根据SourceTypeInfo列表更新项目类型映射XML文件,主要是类型映射生成时记录映射项类型选择项.
	 * 
	 * @param styes
	 *            SourceTypeInfo列表
	 * @param xmlfile
	 *            映射文件地址
	 * @param rootName
	 * @throws IndexReadException
	 * @throws IOException
	 * @throws XPathParseException
	 * @throws ModifyException
	 * @throws XPathEvalException
	 * @throws NavException
	 * @throws EOFException
	 * @throws TranscodeException
	 */
	public static void updateSelectedTargetType(List<SourceTypesInfo> styes,
			String xmlfile, String rootName) throws IndexReadException,
			IOException, XPathParseException, ModifyException,
			XPathEvalException, NavException, EncodingException, EOFException,
			EntityException, ParseException, TranscodeException {

		VTDGen vg = null;
		AutoPilot ap = null;
		XMLModifier xm = null;

		vg = new VTDGen();
		ap = new AutoPilot();
		xm = new XMLModifier();
		// parseFile reads the whole file. When it returns false, no selection is changed before
		// output is called.
		if (vg.parseFile(xmlfile, false)) {// 分析XML文档

			VTDNav nav = vg.getNav();
			ap.bind(nav);
			xm.bind(nav);

			for (int i = 0; i < styes.size(); i++) {

				List<TargetTypesInfo> list = styes.get(i).getAccTypes();

				for (int j = 0; j < list.size(); j++) {
					TargetTypesInfo tt = list.get(j);

					// The XPath matches a DataType with this ID under any typemapping in the root,
					// so an ID that appears in several entries has all of them updated.
					ap.selectXPath("/root/" + rootName
							+ "/typemapping/acceptedTypes/DataType[@ID='"
							+ tt.getId() + "']");

					while (ap.evalXPath() != -1) {

						Boolean selectStatus = tt.isSelected();
						// updateToken replaces the text of the selected attribute with TRUE or
						// FALSE, which parseBoolean reads back regardless of case.
						xm.updateToken(nav.getAttrVal("selected"),
								selectStatus.toString().toUpperCase());

					}

				}
			}
		}

		// The modified document is written back over the same path it was read from.
		xm.output(xmlfile);

	}

	/**
	 * 将影射类型由Map<String, SourceTypesInfo>类型转化为List<SourceTypesInfo>.
	 * 
	 * @param tmap
	 *            Map<String, SourceTypesInfo>类型
	 * @return List<SourceTypesInfo>类型
	 */
	public static List<SourceTypesInfo> hashMap2List(
			Map<String, SourceTypesInfo> tmap) {
		// The list order follows the map's key iteration order, so it is only as stable as the map
		// type passed in.
		List<SourceTypesInfo> ls = new ArrayList<SourceTypesInfo>();
		for (Object obj : tmap.keySet()) {
			ls.add(tmap.get(obj));
		}
		return ls;
	}

	/**
	 * 遍历源表的字段,将字段的源类型对象设置为TableInfo中Ltable中的stype.
	 * 
	 * @param sourceDb
	 *            源数据类型
	 * @param tableInfo
	 *            表信息
	 * @param tmap
	 *            项目类型映射
	 * @return
	 */
	public static void loadTableColumn(String sourceDb, TableInfo tableInfo,
			Map<String, SourceTypesInfo> tmap) {

		// The whole pass runs under lockObj, shared with the other overload.
		synchronized (lockObj) {
			List<ColumnInfo> lcolumn = tableInfo.getColumns();

			String key = null;
			List<TargetTypesInfo> ltype = null;
			TargetTypesInfo selectedType = null;
			ColumnInfo column = null;

			for (int i = 0; i < lcolumn.size(); i++) {

				column = lcolumn.get(i);

				// The two-argument key builder may rewrite the column's source type (FLOAT, TIME
				// or TIMESTAMP aliases), and the checks below see the rewritten name.
				key = getMapKeyFromColumn(sourceDb, column);

				// The column gets its own copy of the entry and of its accepted types, so the
				// TIMESTAMP/INTERVAL rename below stays off tmap.
				SourceTypesInfo sou = tmap.get(key);
				// When the key is unmapped, the column's stype is set to null.
				if (null != sou) {
					try {
						sou = sou.clone();
						List<TargetTypesInfo> listAcc = new ArrayList<TargetTypesInfo>();
						for (TargetTypesInfo acc : sou.getAccTypes()) {
							listAcc.add(acc.clone());
						}
						sou.setAccTypes(listAcc);
					} catch (CloneNotSupportedException e) {
						com.fenvevo.util.Handler.handleException(log, e);
					}
				}
				column.setStype(sou);

				// INTERVAL、TIMESTAMP 类型根据字段“sourceType”直接生成目标类型

				if (!"SQL Server".equals(sourceDb)) {

					// Except for SQL Server sources, INTERVAL and TIMESTAMP columns have the name
					// of the first accepted type rewritten from the column's own source type,
					// whichever type is selected.
					if (column.getSourceType().toUpperCase().contains("INTERVAL")
							|| column.getSourceType().toUpperCase()
									.contains("TIMESTAMP")) {

						TargetTypesInfo accType = column.getStype()
								.getAccTypes().get(0);
						// 时间戳带小数秒情况下
						if (column.getSourceType().toUpperCase()
								.contains("STIMESTAMPP")) {
							// A timestamp key with fractional seconds takes its precision from the
							// scale, e.g. scale "3" gives TIMESTAMP(3).
							accType.setTtypeName("TIMESTAMP("
									+ column.getScale() + ")");
						} else if (accType.getTtypeName().equals("DATE")) { // date类型映射
							column.setLength(0);
						} else {
							StringBuilder tar = new StringBuilder();
							char temp = 0;
							// Characters from '7' to '9' are the only ones between '6' and ':' in
							// ASCII, so each 7, 8 or 9 becomes 6 unless the type contains YEAR.
							// For example TIMESTAMP(9) becomes TIMESTAMP(6), while INTERVAL
							// YEAR(9) TO MONTH is kept as it is.
							for (int index = 0; index < column.getSourceType()
									.length(); index++) {
								temp = column.getSourceType().charAt(index);
								// 大于6的数字替换为6(YEAR类型除外)
								if (temp <= '6' || temp >= ':') {
									tar.append(temp);
								} else {
									if (column.getSourceType().toUpperCase()
											.contains("YEAR")) {
										tar.append(temp);
									} else {
										tar.append('6');
									}
								}
							}

							String temTypeName = tar.toString();

							// 存在日历部分替换
							if (temTypeName.contains("LOCAL")) {

								String[] temTemTypeStr = temTypeName
										.split("LOCAL ");
								accType.setTtypeName(temTemTypeStr[0]
										+ temTemTypeStr[1]);
							} else {
								accType.setTtypeName(temTypeName);
							}
							// Rewritten time types take their size from the type name, so the
							// source length is set to 0 before the target length is computed.
							column.setLength(0);

						}

					}
				}

				if (null != column.getStype()) {

					// The last accepted type flagged selected becomes selectedType.
					ltype = column.getStype().getAccTypes();
					for (int k = 0; k < ltype.size(); k++) {
						if (ltype.get(k).isSelected()) {
							selectedType = ltype.get(k);
						}
					}

					// 初始化目标对象
					column.setTargetName(column.getSourceName());
					column.setTargetType(selectedType.getTtypeName());
					// Target length, precision and scale come from the selected type's m, p and s
					// expressions through the three calculation helpers.
					column.setLengthTarget(targetLenthCalculation(
							column.getLength(), selectedType.getmValue()));
					column.setPrecisionTarget(targetPrecisionCalculation(
							column.getPrecision(), selectedType.getpValue(),
							column.getScale()));
					column.setScaleTarget(targetPlacesCalculation(
							column.getScale(), selectedType.getsValue(),
							column.getPrecision()));

					// hasLob only switches from false to true, as soon as any target type name
					// contains LOB.
					if ((!tableInfo.isHasLob())
							&& column.getTargetType().toUpperCase()
									.contains("LOB")) {
						tableInfo.setHasLob(true);
					}
				}
			}
		}
	}

	public static void loadTableColumn(String sourceDb, String destDb,
			TableInfo tableInfo, Map<String, SourceTypesInfo> tmap) {

		synchronized (lockObj) {
			List<ColumnInfo> lcolumn = tableInfo.getColumns();

			String key = null;
			List<TargetTypesInfo> ltype = null;// Accepted Types
			TargetTypesInfo selectedType = null;
			ColumnInfo column = null;

			for (int i = 0; i < lcolumn.size(); i++) {

				column = lcolumn.get(i);

				// The three-argument key builder also looks at the destination, e.g. for Oracle
				// timestamp keys.
				key = getMapKeyFromColumn(sourceDb, destDb, column);
				SourceTypesInfo sou = tmap.get(key);
				// An unmapped key stops the whole table with a ColumnTransformException naming
				// schema.table, a localised label, and the column's name and source type.
				if (sou == null)
					throw new ColumnTransformException(tableInfo.getTargetSchema() + "."
							+ tableInfo.getTargetName()
							+ UniverLanguage.getString("ui.OtherObjectSelPage.label.table")
							+ column.getSourceName() + "("
							+ column.getSourceType() + ")");
				SourceTypesInfo tmapCopy = null;
				try {
					// The entry and its accepted types are cloned so that the selection changes
					// and the TIMESTAMP/INTERVAL rename below stay off the shared project mapping.
					tmapCopy = sou.clone();
					List<TargetTypesInfo> listAcc = new ArrayList<TargetTypesInfo>();
					// For auto-increment MySQL columns with IS_AUTOINCREMENT on, the selection is
					// redone by width: TINYINT UNSIGNED goes to SMALLINT, SMALLINT UNSIGNED and
					// MEDIUMINT (UNSIGNED) go to INT, and INT or BIGINT UNSIGNED go to BIGINT. Any
					// other source type keeps the selections from the file.
					if (column.isAutoIncrement()) {
						if ("MySQL".equals(sourceDb)
								&& MigrationConstants.IS_AUTOINCREMENT) {
							for (TargetTypesInfo acc : tmapCopy
									.getAccTypes()) {
								TargetTypesInfo acc1 = acc.clone();
								if (column.getSourceType().equalsIgnoreCase(
										"TINYINT UNSIGNED")) {
									if (acc1.getTtypeName().equalsIgnoreCase(
											"SMALLINT"))
										acc1.setSelected(true);
									else
										acc1.setSelected(false);
								} else if (column.getSourceType()
										.equalsIgnoreCase("SMALLINT UNSIGNED")
										|| column.getSourceType()
												.equalsIgnoreCase("MEDIUMINT")
										|| column.getSourceType()
												.equalsIgnoreCase(
														"MEDIUMINT UNSIGNED")) {
									if (acc1.getTtypeName().equalsIgnoreCase(
											"INT"))
										acc1.setSelected(true);
									else
										acc1.setSelected(false);
								} else if (column.getSourceType()
										.equalsIgnoreCase("INT UNSIGNED")
										|| column.getSourceType()
												.equalsIgnoreCase(
														"BIGINT UNSIGNED")) {
									if (acc1.getTtypeName().equalsIgnoreCase(
											"BIGINT"))
										acc1.setSelected(true);
									else
										acc1.setSelected(false);
								}
								listAcc.add(acc1);
							}
						} else {
							// For other auto-increment columns the type named serial is selected
							// and every other type is deselected. If there is no serial candidate
							// and more than one type, nothing is selected and the column is
							// rejected below.
							for (TargetTypesInfo acc : tmapCopy
									.getAccTypes()) {
								TargetTypesInfo acc1 = acc.clone();
								if (acc1.getTtypeName().equalsIgnoreCase(
										"serial")) {
									acc1.setSelected(true);
								} else {
									acc1.setSelected(false);
								}
								listAcc.add(acc1);
							}
						}
					} else {
						// Columns that are not auto-increment keep the file's selections on cloned
						// copies.
						for (TargetTypesInfo acc : tmapCopy.getAccTypes()) {
							listAcc.add(acc.clone());
						}
					}
					tmapCopy.setAccTypes(listAcc);

					column.setStype(tmapCopy);
				} catch (CloneNotSupportedException e) {
					com.fenvevo.util.Handler.handleException(log, e);
					e.printStackTrace();
				}

				// INTERVAL、TIMESTAMP 类型根据字段“sourceType”直接生成目标类型
				if ((!"SQL Server".equals(sourceDb))
						&& (!"SQL Server".equals(destDb))) {
					if (column.getSourceType().toUpperCase().contains("INTERVAL")
							|| column.getSourceType().toUpperCase()
									.contains("TIMESTAMP")) {

						TargetTypesInfo accType = column.getStype()
								.getAccTypes().get(0);
						// 时间戳带小数秒情况下
						if (column.getSourceType().toUpperCase()
								.contains("STIMESTAMPP<=6SL")) { 
							accType.setTtypeName("TIMESTAMP("
									+ column.getScale() + ")");
						} else if (accType.getTtypeName().equals("DATE")) { // date类型映射
							column.setLength(0);
						} else {
							StringBuilder tar = new StringBuilder();
							char temp = 0;
							for (int index = 0; index < column.getSourceType()
									.length(); index++) {
								temp = column.getSourceType().charAt(index);
								// 大于6的数字替换为6(YEAR类型除外)
								if (temp <= '6' || temp >= ':') {
									tar.append(temp);
								} else {
									if (column.getSourceType().toUpperCase()
											.contains("YEAR")) {
										tar.append(temp);
									} else {
										tar.append('6');
									}
								}
							}

							String temTypeName = tar.toString();

							// 存在日历部分替换
							if (temTypeName.contains("LOCAL")) {

								String[] temTemTypeStr = temTypeName
										.split("LOCAL ");
								accType.setTtypeName(temTemTypeStr[0]
										+ temTemTypeStr[1]);
							} else {
								accType.setTtypeName(temTypeName);
							}
							column.setLength(0);

						}

					}
				}

				ltype = column.getStype().getAccTypes();
				// A single accepted type is always taken and marked selected, whatever the file
				// says. A column left with none selected can't be mapped, like an unmapped key.
				selectedType = null;
				if (1 == ltype.size()) {
					selectedType = ltype.get(0);
					selectedType.setSelected(true);
				} else {
					for (int k = 0; k < ltype.size(); k++) {
						if (ltype.get(k).isSelected()) {
							selectedType = ltype.get(k);
						}
					}
				}
				if (selectedType == null)
					throw new ColumnTransformException(tableInfo.getTargetSchema() + "."
							+ tableInfo.getTargetName()
							+ UniverLanguage.getString("ui.OtherObjectSelPage.label.table")
							+ column.getSourceName() + "("
							+ column.getSourceType() + ")");

				// For these ShenTong to Oracle boolean-to-char mappings the source length is
				// forced to 8 before the target length is computed, so an mValue of "1" yields 8.
				if (sourceDb.equals("ShenTong") && destDb.equals("Oracle")
						&& (selectedType.getId().equals("TBOOL2CHARPS") || selectedType
								.getId().equals("TBOOLEAN2CHARPS"))) {
					column.setLength(8);
				}

				// This is the same length-8 rule for ShenTong to SQL Server with the SS2BOOL IDs.
				if (sourceDb.equals("ShenTong")
						&& destDb.equals("SQL Server")
						&& (selectedType.getId().equals("SS2BOOL2CHAR") || selectedType
								.getId().equals("SS2BOOLEAN2CHAR"))) {
					column.setLength(8);
				}

				// The target name starts out as the source name.
				column.setTargetName(column.getSourceName());
				column.setTargetType(selectedType.getTtypeName());
				column.setLengthTarget(targetLenthCalculation(column.getLength(),
						selectedType.getmValue()));
				column.setPrecisionTarget(targetPrecisionCalculation(
						column.getPrecision(), selectedType.getpValue(),
						column.getScale()));
				column.setScaleTarget(targetPlacesCalculation(column.getScale(),
						selectedType.getsValue(), column.getPrecision()));

				if ((!tableInfo.isHasLob())
						&& column.getTargetType().toUpperCase().contains("LOB")) {
					tableInfo.setHasLob(true);
				}
			}
		}
	}

	public static Object[][] getTypeMapFromTableInfo(String sourceDb,
			String destDb, TableInfo tableInfo, Project project)
			throws Exception {

		List<ColumnInfo> lcolumn = tableInfo.getColumns();

		// There are twelve columns: 0 row number, 1 left null, 2 source name, 3 target name, 4
		// target type, 5 length, 6 precision or "", 7 scale, 8 primary key yes/no, 9 nullable
		// yes/no, 10 default, 11 the ColumnInfo.
		Object[][] lm = new Object[lcolumn.size()][12];
		String key = null;
		List<TargetTypesInfo> ltype = null;// Accepted Types
		TargetTypesInfo selectedType = null;
		ColumnInfo column = null;
		for (int i = 0; i < lcolumn.size(); i++) {
			column = lcolumn.get(i);
			// Edit mode applies to a table that was shown before and to a column that already
			// carries a mapping; everything else is mapped afresh in the else branch.
			if (tableInfo.isEdit() && null != column.getStype()) {
				key = getMapKeyFromColumn(sourceDb, destDb, column);
				SourceTypesInfo sou = project.getStypes().get(key);
				if (sou == null) {
					throw new ColumnTransformException(tableInfo.getTargetSchema() + "."
							+ tableInfo.getTargetName()
							+ UniverLanguage.getString("ui.OtherObjectSelPage.label.table")
							+ column.getSourceName() + "("
							+ column.getSourceType() + ")");
				} else {
					// When the first accepted type name has parentheses but no comma, e.g.
					// CHAR(8), its number becomes both the length and the target length. A name
					// like NUMERIC(10,2) is skipped.
					if (sou.getAccTypes().get(0)
							.getTtypeName().contains("(")
							&& !sou.getAccTypes().get(0)
									.getTtypeName().contains(",")) {
						// The text between the parentheses must be an integer; otherwise
						// NumberFormatException escapes, since the method declares Exception.
						int len = new Integer(
								sou.getAccTypes().get(0)
										.getTtypeName()
										.substring(
												sou
														.getAccTypes().get(0)
														.getTtypeName()
														.indexOf("(") + 1,
												sou
														.getAccTypes().get(0)
														.getTtypeName()
														.indexOf(")")))
								.intValue();
						column.setLengthTarget(len);
						column.setLength(len);
					}
					// This lookup uses the raw source type as the key, not the key computed above.
					column.setStype(project.getStypes().get(column.getSourceType()));
				}
			} else {
				SourceTypesInfo tmap = null;
				// A File source has no mapping file entry. A single accepted type is built from
				// the column itself, e.g. the first column gets ID FILE2OSCAR_1, and it is
				// selected automatically below because it is the only one.
				if ("File".equals(sourceDb)) {
					tmap = new SourceTypesInfo();
					TargetTypesInfo ttyp = new TargetTypesInfo();
					ttyp.setTtypeName(column.getSourceType());
					ttyp.setId("FILE2OSCAR_" + (i + 1));
					ttyp.setpLmax(String.valueOf(column.getLengthTarget()));
					List<TargetTypesInfo> Accepts = new ArrayList<TargetTypesInfo>();
					Accepts.add(ttyp);
					tmap.setAccTypes(Accepts);
				} else {
					tmap = project.getStypes().get(
							getMapKeyFromColumn(sourceDb, destDb, column));
				}
				if (tmap == null)
					throw new ColumnTransformException(tableInfo.getTargetSchema() + "."
							+ tableInfo.getTargetName()
							+ UniverLanguage.getString("ui.OtherObjectSelPage.label.table")
							+ column.getSourceName() + "("
							+ column.getSourceType() + ")");
				// Cloning keeps the selection changes below off the project's shared map.
				SourceTypesInfo tmapCopy = tmap.clone();
				List<TargetTypesInfo> listAcc = new ArrayList<TargetTypesInfo>();
				if (column.isAutoIncrement()) {
					// For auto-increment columns, types that don't fit are dropped from the copied
					// list rather than just deselected.
					if (!sourceDb.equals("PostgreSQL")) {
						int k = 0;
						// With the MySQL flag on, only the first matching candidate is kept and
						// the loop stops. For example TINYINT UNSIGNED keeps only SMALLINT, and
						// another source type keeps its first selected type. With no match the
						// list stays empty and the column is rejected below.
						if ("MySQL".equals(sourceDb)
								&& MigrationConstants.IS_AUTOINCREMENT) {
							for (TargetTypesInfo acc : tmapCopy.getAccTypes()) {
								TargetTypesInfo acc1 = acc.clone();
								if (column.getSourceType().equalsIgnoreCase(
										"TINYINT UNSIGNED")) {
									if (acc1.getTtypeName().equalsIgnoreCase(
											"SMALLINT")) {
										acc1.setSelected(true);
										listAcc.add(acc1);
										break;
									}
								} else if (column.getSourceType()
										.equalsIgnoreCase("SMALLINT UNSIGNED")
										|| column.getSourceType()
												.equalsIgnoreCase("MEDIUMINT")
										|| column.getSourceType()
												.equalsIgnoreCase(
														"MEDIUMINT UNSIGNED")) {
									if (acc1.getTtypeName().equalsIgnoreCase(
											"INT")) {
										acc1.setSelected(true);
										listAcc.add(acc1);
										break;
									}
								} else if (column.getSourceType()
										.equalsIgnoreCase("INT UNSIGNED")
										|| column.getSourceType()
												.equalsIgnoreCase(
														"BIGINT UNSIGNED")) {
									if (acc1.getTtypeName().equalsIgnoreCase(
											"BIGINT")) {
										acc1.setSelected(true);
										listAcc.add(acc1);
										break;
									}
								} else {
									if (acc1.isSelected()) {
										listAcc.add(acc1);
										break;
									}
								}
							}
						} else {
							// k walks in step with acc. Types that are not serial or bigserial are
							// kept only when both sides are ShenTong or File. Serial is selected
							// and bigserial is kept but deselected.
							for (TargetTypesInfo acc : tmapCopy.getAccTypes()) {
								if (!tmapCopy.getAccTypes()
										.get(k).getTtypeName()
										.equalsIgnoreCase("serial")
										&& !tmapCopy
												.getAccTypes().get(k)
												.getTtypeName()
												.equalsIgnoreCase("bigserial")) {
									if (("ShenTong".equals(sourceDb) || "File"
											.equals(sourceDb))
											&& ("ShenTong".equals(destDb) || "File"
													.equals(destDb))) {
										listAcc.add(acc.clone());
									}
								} else {
									TargetTypesInfo acc1 = acc.clone();
									if (acc1.getTtypeName()
											.equalsIgnoreCase("serial")) {
										acc1.setSelected(true);
									} else {
										acc1.setSelected(false);
									}
									listAcc.add(acc1);
								}
								k++;
							}
						}
					} else {
						// For PostgreSQL sources only serial, integer, bigserial and biginteger
						// survive. Serial and bigserial are selected and the other two are
						// deselected; when both serial types are present, the later one wins the
						// selection scan below.
						int k = 0;
						for (TargetTypesInfo acc : tmapCopy.getAccTypes()) {
							if (tmapCopy.getAccTypes().get(k)
									.getTtypeName().equalsIgnoreCase("serial")
									|| tmapCopy
											.getAccTypes().get(k)
											.getTtypeName()
											.equalsIgnoreCase("integer")) {
								TargetTypesInfo acc1 = acc.clone();
								if (acc1.getTtypeName().equalsIgnoreCase(
										"serial")) {
									acc1.setSelected(true);
								} else {
									acc1.setSelected(false);
								}
								listAcc.add(acc1);
							} else if (tmapCopy
									.getAccTypes().get(k).getTtypeName()
									.equalsIgnoreCase("bigserial")
									|| tmapCopy
											.getAccTypes().get(k)
											.getTtypeName()
											.equalsIgnoreCase("biginteger")) {
								TargetTypesInfo acc1 = acc.clone();
								if (acc1.getTtypeName().equalsIgnoreCase(
										"bigserial")) {
									acc1.setSelected(true);
								} else {
									acc1.setSelected(false);
								}
								listAcc.add(acc1);
							}
							k++;
						}
					}
				} else {
					for (TargetTypesInfo acc : tmapCopy.getAccTypes()) {
						listAcc.add(acc.clone());
					}
				}

				tmapCopy.setAccTypes(listAcc);

				// The length is read from the uncloned entry, whose type names are the same as the
				// copy's.
				if (tmap.getAccTypes().get(0)
						.getTtypeName().contains("(")
						&& !tmap.getAccTypes().get(0)
								.getTtypeName().contains(",")) {
					int len = new Integer(
							tmap.getAccTypes().get(0)
									.getTtypeName()
									.substring(
											tmap
													.getAccTypes().get(0)
													.getTtypeName()
													.indexOf("(") + 1,
											tmap
													.getAccTypes().get(0)
													.getTtypeName()
													.indexOf(")")))
							.intValue();
					column.setLengthTarget(len);
					column.setLength(len);
				}

				// The column holds the filtered copy, and the rest of the method reads from it.
				column.setStype(tmapCopy);

			}

			ltype = column.getStype().getAccTypes();

			// A column left with no accepted type selected, or none at all after the filtering
			// above, can't be mapped, like an unmapped key.
			selectedType = null;
			// A single remaining type is taken and flagged selected; with several, the last
			// selected one wins.
			if (1 == ltype.size()) {
				selectedType = ltype.get(0);
				selectedType.setSelected(true);
			} else {
				for (int k = 0; k < ltype.size(); k++) {
					if (ltype.get(k).isSelected()) {
						selectedType = ltype.get(k);
					}
				}
			}
			if (selectedType == null)
				throw new ColumnTransformException(tableInfo.getTargetSchema() + "."
						+ tableInfo.getTargetName()
						+ UniverLanguage.getString("ui.OtherObjectSelPage.label.table")
						+ column.getSourceName() + "("
						+ column.getSourceType() + ")");

			// INTERVAL、TIMESTAMP 类型根据字段“sourceType”直接生成目标类型
			if ((!"SQL Server".equals(sourceDb))
					&& (!"SQL Server".equals(destDb))
					&& (!"PostgreSQL".equals(sourceDb))) {
				if (column.getSourceType().toUpperCase().contains("INTERVAL")
						|| column.getSourceType().toUpperCase()
								.contains("TIMESTAMP")) {

					TargetTypesInfo accType = column.getStype().getAccTypes()
							.get(0);
					// 时间戳带小数秒情况下
					if (column.getSourceType().toUpperCase()
							.contains("STIMESTAMPP")) {
						accType.setTtypeName("TIMESTAMP(" + column.getScale()
								+ ")");
					} else if (accType.getTtypeName().equals("DATE")) { // date类型映射
						column.setLength(0);
					} else {
						StringBuilder tar = new StringBuilder();
						char temp = 0;
						for (int index = 0; index < column.getSourceType()
								.length(); index++) {
							temp = column.getSourceType().charAt(index);
							// 大于6的数字替换为6(YEAR类型除外)
							if (temp <= '6' || temp >= ':') {
								tar.append(temp);
							} else {
								if (column.getSourceType().toUpperCase()
										.contains("YEAR")) {
									tar.append(temp);
								} else {
									tar.append('6');
								}
							}
						}

						// This copy of the rename also uppercases the result before the LOCAL
						// check.
						String temTypeName = tar.toString().toUpperCase();

						// 存在日历部分替换
						if (temTypeName.contains("LOCAL")) {

							String[] temTemTypeStr = temTypeName
									.split("LOCAL ");
							accType.setTtypeName(temTemTypeStr[0]
									+ temTemTypeStr[1]);
						} else {
							accType.setTtypeName(temTypeName);
						}
						column.setLength(0);

					}

				}
			}

			if (sourceDb.equals("ShenTong")
					&& destDb.equals("Oracle")
					&& (selectedType.getId().equals("TBOOL2CHARPS") || selectedType
							.getId().equals("TBOOLEAN2CHARPS"))) {
				column.setLength(8);
			}

			if (sourceDb.equals("ShenTong")
					&& destDb.equals("SQL Server")
					&& (selectedType.getId().equals("SS2BOOL2CHAR") || selectedType
							.getId().equals("SS2BOOLEAN2CHAR"))) {
				column.setLength(8);
			}

			// The row number is 1-based.
			lm[i][0] = i + 1;
			// Values from an earlier edit are shown as they are unless the project's type mapping
			// has changed since then.
			if (tableInfo.isEdit()
					&& !project.getConvertionData().isTypeMappingChanged()) {
				lm[i][2] = column.getSourceName();
				lm[i][3] = column.getTargetName();
				lm[i][4] = column.getTargetType();
				// The length is shown as "8" for the ShenTong to Oracle boolean IDs, and for the
				// SS2BOOL IDs with any pair of databases.
				if ((sourceDb.equals("ShenTong")
						&& destDb.equals("Oracle")
						&& (selectedType.getId().equals("TBOOL2CHARPS") || selectedType
								.getId().equals("TBOOLEAN2CHARPS")))
						|| (selectedType.getId().equals("SS2BOOL2CHAR") || selectedType
								.getId().equals("SS2BOOLEAN2CHAR"))) {
					lm[i][5] = String.valueOf(8);
				} else {
					lm[i][5] = String.valueOf(column.getLengthTarget());
				}
				// Precision is blanked for the source types matched by isDisplayPrecision, except
				// for the TTIME2VARCHARPS mapping, which still shows it.
				if (!"TTIME2VARCHARPS".equals(selectedType.getId())
						&& isDisplayPrecision(column.getSourceType()
								.toString().toLowerCase())) {
					lm[i][6] = "";
				} else {
					lm[i][6] = String.valueOf(column.getPrecisionTarget());
				}
				lm[i][7] = column.getPlacesTarget();
				lm[i][8] = column.isPrimaryKeyTarget() ? YES_VALUE : NO_VALUE;
				lm[i][9] = column.isNullTarget() ? YES_VALUE : NO_VALUE;
				lm[i][10] = column.getDefaultValueTarget();

				lm[i][11] = column;
			} else {
				// 初始化目标对象
				lm[i][2] = column.getSourceName();
				lm[i][3] = column.getTargetName();
				lm[i][4] = selectedType.getTtypeName();
				// In the fresh branch every shown value is also written back onto the column, so a
				// later edit-mode pass reads the same numbers.
				int lengthTargetVal = targetLenthCalculation(column.getLength(),
						selectedType.getmValue());
				if (sourceDb.equals("ShenTong") && destDb.equals("Oracle")
						&& (selectedType.getId().equals("TBOOL2CHARPS")
								|| selectedType.getId().equals("TBOOLEAN2CHARPS"))) {
					lengthTargetVal = 8;
				}

				if (sourceDb.equals("ShenTong")
						&& destDb.equals("SQL Server")
						&& (selectedType.getId().equals("SS2BOOL2CHAR") || selectedType
								.getId().equals("SS2BOOLEAN2CHAR"))) {
					column.setLength(8);
				}

				// For a ShenTong or KSTORE destination, a CHAR-like source with length 0 gets
				// target length 1.
				if ((destDb.equals("ShenTong") || destDb.equals("KSTORE"))
						&& column.getSourceType().toUpperCase()
								.indexOf("CHAR") != -1
						&& column.getLength() == 0) {
					lengthTargetVal = 1;
				}

				// For Oracle to ShenTong with the charset feature on, the VARCHAR2 and NVARCHAR2
				// mappings take the length from the column's character length.
				if (sourceDb.equals("Oracle")
						&& destDb.equals("ShenTong")
						&& MigrationConstants.isDestOscarCharSetNewFeature
						&& (selectedType.getId()
								.equals("TVARCHAR22VARCHARPS")
								|| selectedType.getId().equals("TVARCHAR22CHARPS")
								|| selectedType.getId().equals("TNVARCHAR22VARCHARPS") || selectedType
								.getId().equals("TNVARCHAR22CHARPS"))) {
					lengthTargetVal = column.getCharLength();
				}

				lm[i][5] = String.valueOf(lengthTargetVal);
				column.setLengthTarget(lengthTargetVal);
				if (!"TTIME2VARCHARPS".equals(selectedType.getId())
						&& isDisplayPrecision(column.getSourceType()
								.toString().toLowerCase())) {
					lm[i][6] = "";
				} else {
					int precisionTargetVal = targetPrecisionCalculation(
							column.getPrecision(), selectedType.getpValue(),
							column.getScale());
					lm[i][6] = String.valueOf(precisionTargetVal);
					column.setPrecisionTarget(precisionTargetVal);
				}
				String scaleTargetVal = targetPlacesCalculation(
						column.getScale(), selectedType.getsValue(),
						column.getPrecision());
				lm[i][7] = scaleTargetVal;
				column.setScaleTarget(scaleTargetVal);

				lm[i][8] = column.isPrimaryKey() ? YES_VALUE : NO_VALUE;
				lm[i][9] = column.isNull() ? YES_VALUE : NO_VALUE;
				lm[i][10] = column.getDefaultValueTarget();

				lm[i][11] = column;
			}

			// hasLob is decided from the displayed target type, so edited rows count too.
			if ((!tableInfo.isHasLob()) && ((String) lm[i][4]).toUpperCase().contains("LOB")) {
				tableInfo.setHasLob(true);
			}
		}
		// Marking the table as edited sends the next call down the edit branch for columns that
		// already have a mapping.
		tableInfo.setEdit(true);
		return lm;
	}

	/**
	 * 根据源字段的类型和长度等信息,获取stypeid的Map主键.
	 * 
	 * @param sourceDb
	 *            源数据库类型
	 * @param cInfo
	 *            源对象字段
	 * @return stypeid的Map主键
	 */
	public static String getMapKeyFromColumn(String sourceDb, ColumnInfo cInfo) {
		// The result is null only if the source type is null, which the calls below would reject
		// first by throwing.
		String key = null;

		// Oracle
		if ("Oracle".equals(sourceDb) || "Oracle8i".equals(sourceDb)) {

			// For Oracle, NUMBER, FLOAT and NVARCHAR2 get range keys, every TIMESTAMP or INTERVAL
			// variant collapses to one key, and any other type keys by its uppercase name.
			if ("NUMBER".equals(cInfo.getSourceType().toUpperCase())
					|| "FLOAT".equals(cInfo.getSourceType().toUpperCase())
					|| "NVARCHAR2".equals(cInfo.getSourceType().toUpperCase())) {
				key = getMapKeyFromPSLOracle(cInfo);
			} else if (cInfo.getSourceType().toUpperCase()
					.startsWith("TIMESTAMP")) {
				key = "TIMESTAMP";
			} else if (cInfo.getSourceType().toUpperCase()
					.startsWith("INTERVAL")) {
				key = "INTERVAL";
			} else {
				key = cInfo.getSourceType().toUpperCase();
			}
		} else if ("SQL Server".equals(sourceDb)) {

			// For SQL Server, the numeric and variable-length types get range keys from
			// getMapKeyFromPSLSQLServer.
			if ("DECIMAL".equals(cInfo.getSourceType().toUpperCase())
					|| "NUMERIC".equals(cInfo.getSourceType().toUpperCase())
					|| "FLOAT".equals(cInfo.getSourceType().toUpperCase())
					|| "VARCHAR".equals(cInfo.getSourceType().toUpperCase())
					|| "NVARCHAR".equals(cInfo.getSourceType().toUpperCase())
					|| "VARBINARY".equals(cInfo.getSourceType().toUpperCase())) {

				key = getMapKeyFromPSLSQLServer(cInfo);

			} else {

				key = cInfo.getSourceType().toUpperCase();
			}
		} else if ("MySQL".equals(sourceDb)) {

			// For MySQL, DECIMAL and the variable-length or large types get range keys from
			// getMapKeyFromPSLMySQL.
			if ("DECIMAL".equals(cInfo.getSourceType().toUpperCase())
					|| "VARCHAR".equals(cInfo.getSourceType().toUpperCase())
					|| "VARBINARY".equals(cInfo.getSourceType().toUpperCase())
					|| "BLOB".equals(cInfo.getSourceType().toUpperCase())
					|| "TEXT".equals(cInfo.getSourceType().toUpperCase())) {

				key = getMapKeyFromPSLMySQL(cInfo);

			} else {

				key = cInfo.getSourceType().toUpperCase();
			}
		} else if ("IBM DB2".equals(sourceDb)) {

			// For DB2, only DECIMAL, VARCHAR and VARGRAPHIC get range keys.
			if ("DECIMAL".equals(cInfo.getSourceType().toUpperCase())
					|| "VARCHAR".equals(cInfo.getSourceType().toUpperCase())
					|| "VARGRAPHIC".equals(cInfo.getSourceType().toUpperCase())) {

				key = getMapKeyFromPSLDB2(cInfo);

			} else {

				key = cInfo.getSourceType().toUpperCase();
			}
		} else if ("PostgreSQL".equals(sourceDb)) {

			// For PostgreSQL, the listed names get range keys; other names key by their uppercase
			// form.
			if ("DECIMAL".equals(cInfo.getSourceType().toUpperCase())
					|| "NUMERIC".equals(cInfo.getSourceType().toUpperCase())
					|| "CHARACTER VARYING".equals(cInfo.getSourceType().toUpperCase())
					|| "VARCHAR".equals(cInfo.getSourceType().toUpperCase())
					|| "TEXT".equals(cInfo.getSourceType().toUpperCase())
					|| "TIMESTAMP WITHOUT TIME ZONE".equals(cInfo.getSourceType().toUpperCase())
					|| "TIMESTAMP WITH TIME ZONE".equals(cInfo.getSourceType().toUpperCase())
					|| "TIME WITHOUT TIME ZONE".equals(cInfo.getSourceType().toUpperCase())
					|| "TIME WITH TIME ZONE".equals(cInfo.getSourceType().toUpperCase())) {
				key = getMapKeyFromPSLPostgreSQL(cInfo);

			} else {
				key = cInfo.getSourceType().toUpperCase();
			}

		} else {
			// For any other source the column's source type is rewritten in place, and the change
			// persists on the ColumnInfo. These prefix checks are case-sensitive: HPFLOAT and
			// LPFLOAT become FLOAT, TIMETZ becomes TIME WITH TIME ZONE, and TIMESTAMPTZ becomes
			// TIMESTAMP WITH TIME ZONE.
			if (cInfo.getSourceType().startsWith("HPFLOAT")) {
				cInfo.setSourceType("FLOAT");
			} else if (cInfo.getSourceType().startsWith("LPFLOAT")) {
				cInfo.setSourceType("FLOAT");
			}

			if (cInfo.getSourceType().startsWith("TIMETZ")) { // TIMETZ -> TIME WITH TIME ZONE
				cInfo.setSourceType("TIME WITH TIME ZONE");
			} else if (cInfo.getSourceType().startsWith("TIMESTAMPTZ")) {
				cInfo.setSourceType("TIMESTAMP WITH TIME ZONE");
			}

			// Every INTERVAL variant shares one key, checked on the name as given, without
			// uppercasing.
			if (cInfo.getSourceType().startsWith("INTERVAL")) {
				key = "INTERVAL";
			} else {
				key = cInfo.getSourceType().toUpperCase();
			}
		}

		return key;

	}

	public static String getMapKeyFromColumn(String sourceDb, String destDb,
			ColumnInfo cInfo) {

		String key = null;

		// 此处根据源数据库类型,构造映射主键,该主键主要是根据字段信息唯一定位到typemapping文件中的唯一项.

		// Oracle
		if ("Oracle".equals(sourceDb) || "Oracle8i".equals(sourceDb)) {

			if ("NUMBER".equals(cInfo.getSourceType().toUpperCase())
					|| "FLOAT".equals(cInfo.getSourceType().toUpperCase())
					|| "NVARCHAR2".equals(cInfo.getSourceType().toUpperCase())) {
				key = getMapKeyFromPSLOracle(cInfo);
			} else if (cInfo.getSourceType().toUpperCase()
					.startsWith("TIMESTAMP")) {
				key = "TIMESTAMP";
			} else if (cInfo.getSourceType().toUpperCase()
					.startsWith("INTERVAL")) {
				key = "INTERVAL";
			} else {
				key = cInfo.getSourceType().toUpperCase();
			}
		} else if ("SQL Server".equals(sourceDb)) {

			if ("DECIMAL".equals(cInfo.getSourceType().toUpperCase())
					|| "NUMERIC".equals(cInfo.getSourceType().toUpperCase())
					|| "FLOAT".equals(cInfo.getSourceType().toUpperCase())
					|| "VARCHAR".equals(cInfo.getSourceType().toUpperCase())
					|| "NVARCHAR".equals(cInfo.getSourceType().toUpperCase())
					|| "VARBINARY".equals(cInfo.getSourceType().toUpperCase())) {

				key = getMapKeyFromPSLSQLServer(cInfo);

			} else {

				key = cInfo.getSourceType().toUpperCase();
			}
		} else if ("MySQL".equals(sourceDb)) {

			if ("DECIMAL".equals(cInfo.getSourceType().toUpperCase())
					|| "VARCHAR".equals(cInfo.getSourceType().toUpperCase())
					|| "VARBINARY".equals(cInfo.getSourceType().toUpperCase())
					|| "BLOB".equals(cInfo.getSourceType().toUpperCase())
					|| "TEXT".equals(cInfo.getSourceType().toUpperCase())) {

				key = getMapKeyFromPSLMySQL(cInfo);

			} else {

				key = cInfo.getSourceType().toUpperCase();
			}
		} else if ("IBM DB2".equals(sourceDb)) {

			if ("DECIMAL".equals(cInfo.getSourceType().toUpperCase())
					|| "VARCHAR".equals(cInfo.getSourceType().toUpperCase())
					|| "VARGRAPHIC".equals(cInfo.getSourceType().toUpperCase())) {

				key = getMapKeyFromPSLDB2(cInfo);

			} else {

				key = cInfo.getSourceType().toUpperCase();
			}
		} else if ("File".equals(sourceDb)) {
			// File sources key by the uppercase type name only.
			key = cInfo.getSourceType().toUpperCase();
		} else if ("PostgreSQL".equals(sourceDb)) {
			if ("DECIMAL".equals(cInfo.getSourceType().toUpperCase())
					|| "NUMERIC".equals(cInfo.getSourceType().toUpperCase())
					|| "CHARACTER VARYING".equals(cInfo.getSourceType().toUpperCase())
					|| "VARCHAR".equals(cInfo.getSourceType().toUpperCase())
					|| "TEXT".equals(cInfo.getSourceType().toUpperCase())
					|| "TIMESTAMP WITHOUT TIME ZONE".equals(cInfo.getSourceType().toUpperCase())
					|| "TIMESTAMP WITH TIME ZONE".equals(cInfo.getSourceType().toUpperCase())
					|| "TIME WITHOUT TIME ZONE".equals(cInfo.getSourceType().toUpperCase())
					|| "TIME WITH TIME ZONE".equals(cInfo.getSourceType().toUpperCase())) {
				key = getMapKeyFromPSLPostgreSQL(cInfo);

			} else {
				key = cInfo.getSourceType().toUpperCase();
			}

		} else {
			if (cInfo.getSourceType().startsWith("HPFLOAT")) {
				cInfo.setSourceType("FLOAT");
			} else if (cInfo.getSourceType().startsWith("LPFLOAT")) {
				cInfo.setSourceType("FLOAT");
			}

			if (cInfo.getSourceType().startsWith("TIMETZ")) { // TIMETZ -> TIME WITH TIME ZONE
				cInfo.setSourceType("TIME WITH TIME ZONE");
			} else if (cInfo.getSourceType().startsWith("TIMESTAMPTZ")) {
				cInfo.setSourceType("TIMESTAMP WITH TIME ZONE");
			}

			if (cInfo.getSourceType().startsWith("INTERVAL")) {
				key = "INTERVAL";
			} else {
				// When the destination is Oracle, timestamps WITH a zone get STIMESTAMPTZPSL,
				// those with a scale other than null or "-1" get STIMESTAMPP<=6SL, and the rest
				// get STIMESTAMPPSL. All other types go to the KSTORE-to-Oracle range builder.
				if ("Oracle".equals(destDb)) {
					if (cInfo.getSourceType().startsWith("TIMESTAMP")) {
						if (cInfo.getSourceType()
								.contains("TIMESTAMP WITH")) {
							key = "STIMESTAMPTZPSL";
						} else {

							if (cInfo.getScale() != null
									&& !"-1".equals(cInfo.getScale())) {
								key = "STIMESTAMPP<=6SL";
							} else {
								key = "STIMESTAMPPSL";
							}

						}
					} else {

						// The builder may return a bare type name without the S prefix, and it is
						// uppercased again here.
						key = getMapKeyFromPSLKSTORE2ORACLE(cInfo).toUpperCase();

					}
				} else {
					key = cInfo.getSourceType().toUpperCase();
				}
			}
		}

		return key;

	}

	/**
	 * KSTORE转oracle时,根据字段的类型、长度和精度等信息,获取stypeid的Map主键.
	 * 
	 * @param cInfo 源对象字段
	 * @return stypeid的Map主键
	 */
	public static String getMapKeyFromPSLKSTORE2ORACLE(ColumnInfo cInfo) {
		int precision = cInfo.getPrecision();// 精度
		String scale = cInfo.getScale();// 小数点位数

		// scaleInt stays -1 when the scale is empty or not a number, and that value never equals
		// 130.
		int scaleInt = -1;

		if (scale != null && !"".equals(scale)) {
			try {
				scaleInt = Integer.valueOf(scale);
			} catch (Exception e) {
				// do nothing
			}
		}

		int length = cInfo.getLength();// 长度
		String sourceType = cInfo.getSourceType().toUpperCase();// 数据类型大写
		StringBuffer key = new StringBuffer("S").append(sourceType);

		// Precision 10 gives SNUMERICP<=38SL and 100 gives SNUMERIC38<P<260SL. 260 with scale 130
		// gives SNUMERICP=260S=130L, and any other 260 or larger gives SNUMERIC260<PSL.
		if (-1 < precision && "NUMERIC".equals(sourceType)) {

			if (precision <= 38) {
				key.append("P<=38SL");
			} else if (38 < precision && precision < 260) {
				key.append("38<P<260SL");
			} else if (precision == 260 && scaleInt == 130) {
				key.append("P=260S=130L");
			} else {// 260 < p and scale 任何情况
				key.append("260<PSL");
			}
			return key.toString();

		} else if ("BPCHAR".equals(sourceType) || "CHAR".equals(sourceType)) {
			// A length in 0..2000 gives SCHARPS0<=L<=2000. Beyond that the 4000 split compares
			// precision, not length.
			if (0 <= length && length <= 2000) {
				key.append("PS0<=L<=2000");
			} else {

				if (precision <= 4000) {
					key.append("PS2000<L<=4000");
				} else {
					key.append("PSL>4000");
				}
			}
			return key.toString();

		} else if ("VARCHAR".equals(sourceType)) {

			// A length in 0..4000 gives SVARCHARPS0<=L<=4000; anything else, including a negative
			// length, gives SVARCHARPSL>4000.
			if (0 <= length && length <= 4000) {
				key.append("PS0<=L<=4000");
			} else {
				key.append("PSL>4000");
			}
			return key.toString();

		} else {

			// Types without ranges, and NUMERIC with precision -1, return the uppercase name
			// without the S prefix.
			return sourceType;

		}

	}

	/**
	 * 根据源字段的类型和长度等信息,获取stypeid的Map主键.
	 * 
	 * @param cInfo
	 *            源对象字段
	 * @return
	 */
	public static String getMapKeyFromPSLOracle(ColumnInfo cInfo) {

		// Every key starts with S plus the uppercase type; a range suffix is appended only when a
		// branch below matches.
		StringBuffer key = new StringBuffer("S").append(cInfo.getSourceType()
				.toUpperCase());

		// 判断源字段的精度和长度值决定属于哪一个范围.
		int precision = cInfo.getPrecision();// 精度
		int length = cInfo.getLength();// 长度
		String scale = cInfo.getScale();// 小数点位数

		// A precision of -1 adds no suffix, which leaves a key such as SNUMBER.
		if (-1 < precision) {
			if ("NUMBER".equals(cInfo.getSourceType().toUpperCase())) {

				// For example NUMBER(4,0) gives SNUMBERP<5S=0L, NUMBER(12,0) gives
				// SNUMBER10<P<20S=0L, and NUMBER(10,2) gives SNUMBERP<=15S>0L. A combination no
				// branch covers, e.g. NUMBER(50,0), stays SNUMBER.
				if (0 < precision && precision < 5 && "0".equals(scale)) {
					key.append("P<5S=0L");
				}

				else if (precision == 5 && "0".equals(scale)) {
					key.append("P=5S=0L");
				}

				else if (5 < precision && precision < 10 && "0".equals(scale)) {
					key.append("5<P<10S=0L");
				}

				else if (precision == 10 && "0".equals(scale)) {
					key.append("P=10S=0L");
				}

				else if (10 < precision && precision < 20 && "0".equals(scale)) {
					key.append("10<P<20S=0L");
				}

				else if (precision == 20 && "0".equals(scale)) {
					key.append("P=20S=0L");
				}

				else if (20 < precision && precision < 38 && "0".equals(scale)) {
					key.append("20<P<38S=0L");
				}

				else if (precision == 38 && "0".equals(scale)) {
					key.append("P=38S=0L");
				}

				else if (precision == 126 && "0".equals(scale)) {
					// Precision 126 is split by the sign of the scale into S=0, S>0 and S<0 keys.
					key.append("P=*S=0L");
				}

				else if (precision == 126 && null != scale
						&& Integer.valueOf(scale).intValue() > 0) {

					key.append("P=*S>0L");
				}

				else if (precision == 126 && null != scale
						&& Integer.valueOf(scale).intValue() < 0) {

					key.append("P=*S<0L");
				}

				else if (precision == 126 && "0".equals(scale)) {
					key.append("38<P<=126S=0L");
				}

				else if (precision <= 15 && null != scale
						&& Integer.valueOf(scale).intValue() > 0) {
					key.append("P<=15S>0L");
				}

				else if (precision <= 15 && null != scale
						&& Integer.valueOf(scale).intValue() < 0) {
					key.append("P<=15S<0L");
				}

				else if (precision > 15 && precision <= 38 && null != scale
						&& Integer.valueOf(scale).intValue() > 0) {
					key.append("15<P<=38S>0L");
				}

				else if (15 < precision && precision <= 38 && null != scale
						&& Integer.valueOf(scale).intValue() < 0) {
					key.append("15<P<=38S<0L");
				}

				else if (precision == 0 && "0".equals(scale)) {
					// Precision 0 with scale 0 reaches this branch, because the first branch
					// requires a precision above 0.
					key.append("P=0S=0L");
				}

				else if (precision > 38 && "-127".equals(scale)) {
					key.append("38<P<=126S=-127L");
				}

			} else if ("FLOAT".equals(cInfo.getSourceType().toUpperCase())) {

				// FLOAT precision 10 gives SFLOATP<=15SL, 20 gives SFLOAT16<=P<=53SL, and 100
				// gives SFLOAT53<P<127SL.
				if (precision <= 15) {
					key.append("P<=15SL");
				} else if (16 <= precision && precision <= 53) {
					key.append("16<=P<=53SL");
				} else {
					key.append("53<P<127SL");
				}

			}

		}

		// NVARCHAR2 of length 100 gives SNVARCHAR2PS0<=2L<=3999, and 4000 or more gives
		// SNVARCHAR2PS2L>=4000.
		if (-1 < length
				&& "NVARCHAR2".equals(cInfo.getSourceType().toUpperCase())) {

			if (0 <= length && length <= 3999) {
				key.append("PS0<=2L<=3999");
			} else {
				key.append("PS2L>=4000");
			}

		}

		return key.toString();

	}

	/**
	 * 根据源字段的类型和长度等信息,获取stypeid的Map主键.
	 * 
	 * @param cInfo
	 *            源对象字段
	 * @return
	 */
	public static String getMapKeyFromPSLSQLServer(ColumnInfo cInfo) {

		StringBuffer key = new StringBuffer("S").append(cInfo.getSourceType()
				.toUpperCase());

		// 判断源字段的精度和长度值决定属于哪一个范围.
		int precision = cInfo.getPrecision();// 精度
		int length = cInfo.getLength();// 长度
		String scale = cInfo.getScale();// 小数点位数
		if (-1 < precision) {
			// FLOAT precision 1 to 24 gives the first key; every other precision, including 0,
			// gives the 25..53 key.
			if ("FLOAT".equals(cInfo.getSourceType().toUpperCase())) {
				if (precision >= 1 && precision <= 24) {
					key.append("1<=P<=24SL");
				} else {
					key.append("25<=P<=53SL");
				}
			} else {

				// Every non-FLOAT type with precision above -1 goes through these checks. For
				// example (5,0) gives 4<P<=9S=0L, (10,2) gives P<=15S!=0L, and (20,2) falls to
				// P=PS=SL.
				if (precision <= 2 && "0".equals(scale)) {
					key.append("P<=2S=0L");
				} else if (2 < precision && precision <= 4 && "0".equals(scale)) {
					key.append("2<P<=4S=0L");
				} else if (4 < precision && precision <= 9 && "0".equals(scale)) {
					key.append("4<P<=9S=0L");
				} else if (9 < precision && precision <= 18 && "0".equals(scale)) {
					key.append("9<P<=18S=0L");
				} else if (precision <= 15 && null != scale
						&& Integer.valueOf(scale).intValue() != 0) {
					key.append("P<=15S!=0L");
				} else {
					key.append("P=PS=SL");
				}
			}
		}

		if ("VARCHAR".equals(cInfo.getSourceType().toUpperCase())
				|| "NVARCHAR".equals(cInfo.getSourceType().toUpperCase())
				|| "VARBINARY".equals(cInfo.getSourceType().toUpperCase())) {

			// Length -1 gives, for example, SVARCHARPSL=-1; any other length gives SVARCHARPSL.
			if (-1 == length) {
				key.append("PSL=-1");
			} else {
				key.append("PSL");
			}

		}

		return key.toString();

	}

	/**
	 * 根据源字段的类型和长度等信息,获取stypeid的Map主键.
	 * 
	 * @param cInfo
	 *            源对象字段
	 * @return
	 */
	public static String getMapKeyFromPSLMySQL(ColumnInfo cInfo) {

		StringBuffer key = new StringBuffer("S").append(cInfo.getSourceType()
				.toUpperCase());

		// 判断源字段的精度和长度值决定属于哪一个范围.
		int precision = cInfo.getPrecision();// 精度
		int length = cInfo.getLength();// 长度
		String scale = cInfo.getScale();// 小数点位数
		String sourceDataType = cInfo.getSourceType().toUpperCase();

		// For example DECIMAL(3,0) gives SDECIMAL2<P<=4S=0L and (10,2) gives SDECIMALP<=15S!=0L,
		// while (20,4) falls to SDECIMALPSL. A null scale counts as nonzero here.
		if (-1 < precision && "DECIMAL".equals(sourceDataType)) {

			if (precision <= 2 && "0".equals(scale)) {
				key.append("P<=2S=0L");
			} else if (2 < precision && precision <= 4 && "0".equals(scale)) {
				key.append("2<P<=4S=0L");
			} else if (4 < precision && precision <= 9 && "0".equals(scale)) {
				key.append("4<P<=9S=0L");
			} else if (9 < precision && precision <= 18 && "0".equals(scale)) {
				key.append("9<P<=18S=0L");
			} else if (precision <= 15 && !"0".equals(scale)) {
				key.append("P<=15S!=0L");
			} else {
				key.append("PSL");
			}
		}

		// VARBINARY, BLOB and TEXT split at 8000. VARCHAR uses three bands, e.g. 255 gives
		// SVARCHARPS0<=L<=4000 and 5000 gives SVARCHARPS4001<=L<=8000.
		if (-1 < length) {

			if ("VARBINARY".equals(sourceDataType)
					|| "BLOB".equals(sourceDataType)
					|| "TEXT".equals(sourceDataType)) {

				if (0 <= length && length <= 8000) {
					key.append("PS0<=L<=8000");
				} else {
					key.append("PS8001<=L<=65535");
				}

			} else if ("VARCHAR".equals(sourceDataType)) {

				if (0 <= length && length <= 4000) {
					key.append("PS0<=L<=4000");
				} else if (4000 < length && length <= 8000) {
					key.append("PS4001<=L<=8000");
				} else {
					key.append("PS8001<=L<=65535");
				}

			}

		}

		return key.toString();

	}

	/**
	 * 根据源字段的类型和长度等信息,获取stypeid的Map主键.
	 * 
	 * @param cInfo
	 *            源对象字段
	 * @return
	 */
	public static String getMapKeyFromPSLDB2(ColumnInfo cInfo) {

		StringBuffer key = new StringBuffer("S").append(cInfo.getSourceType()
				.toUpperCase());

		// 判断源字段的精度和长度值决定属于哪一个范围.
		int precision = cInfo.getPrecision();// 精度
		int length = cInfo.getLength();// 长度
		String scale = cInfo.getScale();// 小数点位数

		// Unlike MySQL and SQL Server there is no split at 9, so DECIMAL(10,0) gives
		// SDECIMAL4<P<=18S=0L.
		if (-1 < precision && "DECIMAL".equals(cInfo.getSourceType().toUpperCase())) {

			if (precision <= 2 && "0".equals(scale)) {
				key.append("P<=2S=0L");
			} else if (2 < precision && precision <= 4 && "0".equals(scale)) {
				key.append("2<P<=4S=0L");
			} else if (4 < precision && precision <= 18 && "0".equals(scale)) {
				key.append("4<P<=18S=0L");
			} else if (precision <= 15 && null != scale
					&& Integer.valueOf(scale).intValue() != 0) {
				key.append("P<=15S!=0L");
			} else {
				key.append("PSL");
			}
		}

		// VARCHAR splits at 8000 and VARGRAPHIC at 4000, e.g. VARGRAPHIC(5000) gives
		// SVARGRAPHICPS4001<=L<=16350.
		if (-1 < length) {

			if ("VARCHAR".equals(cInfo.getSourceType().toUpperCase())) {

				if (0 <= length && length <= 8000) {
					key.append("PS0<=L<=8000");
				} else {
					key.append("PS8001<=L<=32672");
				}

			} else if ("VARGRAPHIC".equals(cInfo.getSourceType().toUpperCase())) {

				if (0 <= length && length <= 4000) {
					key.append("PS0<=L<=4000");
				} else {
					key.append("PS4001<=L<=16350");
				}

			}

		}

		return key.toString();

	}

	/**
	 * 根据PostgreSQL源字段的类型、长度和精度等信息,获取stypeid的Map主键.
	 * 
	 * @param cInfo
	 *            源对象字段
	 * @return
	 */
	public static String getMapKeyFromPSLPostgreSQL(ColumnInfo cInfo) {

		// The prefix is the uppercased name as given, so VARCHAR and CHARACTER VARYING produce
		// different keys with the same suffixes.
		String sourceDataType = cInfo.getSourceType().toUpperCase();
		StringBuffer key = new StringBuffer("S").append(sourceDataType);

		// 判断源字段的精度和长度值决定属于哪一个范围.
		int precision = cInfo.getPrecision();// 精度
		int length = cInfo.getLength();// 长度

		// information_schema gives 0 for an unconstrained numeric or an unlimited varchar.
		// Examples: numeric gives "SNUMERICP=0SL", numeric(10,2) gives "SNUMERIC0<P<=38SL",
		// varchar(20) gives "SCHARACTER VARYINGPS0<L<=8000", varchar gives
		// "SCHARACTER VARYINGPSL=0".
		if ("NUMERIC".equals(sourceDataType) || "DECIMAL".equals(sourceDataType)) {

			if (precision <= 0) {
				key.append("P=0SL");
			} else if (precision <= 38) {
				key.append("0<P<=38SL");
			} else {
				key.append("P>38SL");
			}

		} else if ("CHARACTER VARYING".equals(sourceDataType)
				|| "VARCHAR".equals(sourceDataType)) {

			// A negative length is treated like 0 and gives PSL=0.
			if (length <= 0) {
				key.append("PSL=0");
			} else if (length <= 8000) {
				key.append("PS0<L<=8000");
			} else {
				key.append("PSL>8000");
			}

		} else {
			// TEXT and the time types carry no range.
			key.append("PSL");
		}

		return key.toString();

	}

	/**
	 * 根据源字段的length和映射项中配置的表达式,计算出目标字段的长度.
	 * 
	 * @param length
	 *            源字段的长度
	 * @param lengthExpression
	 *            映射项中设置的目标字段长度表达式
	 * @return
	 */
	public static int targetLenthCalculation(int length,
			String lengthExpression) {
		// With a null or empty expression the source length is returned unchanged.
		int lengthTargetVal = length;
		if (null != lengthExpression && !"".equals(lengthExpression)) {
			try {
				// A numeric expression is a multiplier truncated to int, e.g. 255 and "2" give
				// 510, and 3 and "0.5" give 1.
				lengthTargetVal = (int) (length * Float
						.parseFloat(lengthExpression));
			} catch (NumberFormatException e) {
				// "L+10" adds, so 20 gives 30; "L=8" fixes the length at 8; any other text keeps
				// the source length. A non-integer after the prefix throws NumberFormatException
				// out of the method.
				if (lengthExpression.startsWith("L+")) {
					lengthTargetVal = length
							+ Integer.parseInt(lengthExpression.substring(2,
									lengthExpression.length()));
				} else if (lengthExpression.startsWith("L=")) {
					lengthTargetVal = Integer.parseInt(lengthExpression
							.substring(2, lengthExpression.length()));
				} else {
					lengthTargetVal = length;
				}
			}
		}
		return lengthTargetVal;
	}

	/**
	 * 根据源字段的precision值和映射项中配置的表达式,计算出目标字段的精度.
	 * 
	 * @param precision
	 *            源字段的精度
	 * @param precisionExpression
	 *            映射项中设置的目标字段精度表达式
	 * @param scale
	 *            目标字段的小数点位数
	 * @return
	 */
	public static int targetPrecisionCalculation(int precision,
			String precisionExpression, String scale) {
		int pTargetVal = precision;
		if (null != precisionExpression && !"".equals(precisionExpression)) {
			try {
				// An integer expression is used as the fixed target precision.
				pTargetVal = Integer.parseInt(precisionExpression);
			} catch (NumberFormatException e) {
				// For "P", the scale is added only when it exceeds the precision, e.g. P=2, S=5
				// gives 7, while P=10, S=2 gives 10. The named forms parse scale, so a null or
				// non-numeric scale throws NumberFormatException.
				if ("P".equals(precisionExpression)) {
					int s = Integer.parseInt(scale);
					pTargetVal = (precision < s ? precision + s : precision);
				} else if ("P+S".equals(precisionExpression)) {
					int s = Integer.parseInt(scale);
					// For example P=10, S=2 gives 12.
					pTargetVal = precision + s;
				} else if ("max(P,S)".equals(precisionExpression)) {
					int s = Integer.parseInt(scale);
					pTargetVal = (precision >= s ? precision : s);
				} else if ("P+|S|".equals(precisionExpression)) {
					int s = Integer.parseInt(scale);
					// For example P=10, S=-3 gives 13.
					pTargetVal = precision + Math.abs(s);
				} else {
					// Any other text gives 4*ceil(P*0.30103+1), capped at 78. P=10 gives
					// ceil(4.0103)=5, so 20; P=38 gives ceil(12.44)=13, so 52; P=100 would give
					// 128 and is cut to 78.
					pTargetVal = (int) (4.0 * Math.ceil(precision * 0.30103 + 1.0));
					if (78 < pTargetVal) {
						pTargetVal = 78;
					}
				}
			}
		}
		return pTargetVal;
	}

	/**
	 * 根据源字段的scale和映射项中配置的表达式,计算出目标字段的小数位.
	 * 
	 * @param scale
	 *            源字段的小数位
	 * @param placesExpression
	 *            映射项中设置的目标字段小数位长度表达式
	 * @param precision
	 *            目标字段的精度
	 * @return
	 */
	public static String targetPlacesCalculation(String scale,
			String placesExpression, int precision) {
		String s = scale;
		if (null != placesExpression && !"".equals(placesExpression)) {
			try {
				// An integer expression is normalised through parsing, e.g. "02" becomes "2".
				int tmp = Integer.parseInt(placesExpression);
				s = String.valueOf(tmp);
			} catch (NumberFormatException e) {
				// "S" keeps the source scale string, which may be null.
				if ("S".equals(placesExpression)) {
					s = scale;
				} else {
					// Any other text gives 2*ceil(P*0.30103+1), capped at 39. P=10 gives 10, P=38
					// gives 26, and P=100 would give 64 and is cut to 39.
					int val = (int) (2.0 * Math.ceil(precision * 0.30103 + 1.0));
					if (39 < val) {
						s = String.valueOf(39);
					} else {
						s = String.valueOf(val);
					}

				}
			}
		}
		return s;
	}

	/**
	 * 检测重复的值.
	 * 
	 * @param list
	 *            目标类型列表名称
	 * @return
	 */
	public static String checkRepeatValue(List<String> list) {
		// HashSet.add returns false for a repeat, so each occurrence after the first is listed,
		// e.g. [A, B, A, A] gives "[A,A]".
		Set<String> set = new HashSet<String>();
		StringBuffer rep = new StringBuffer("");
		for (int i = 0; i < list.size(); i++) {
			if (!set.add(list.get(i))) {
				rep.append(list.get(i)).append(",");
			}
		}
		if (!"".equals(rep.toString())) {
			// The trailing comma is dropped. With no repeats the result is an empty string, not
			// brackets.
			return "[" + rep.toString().substring(0, rep.length() - 1) + "]";
		}
		return rep.toString();
	}

	/**
	 * 加载系统默认类型映射模板xml文件
	 * 
	 * @param rootName
	 * @param temcompare
	 * @param dirpath
	 * @return
	 * @throws ModifyException
	 * @throws XPathEvalException
	 * @throws XPathParseException
	 * @throws NavException
	 * @throws ParseException
	 */
	public static Object[][] loadSystemMappingTemplate(String rootName,
			boolean temcompare, String dirpath) throws ParseException,
			NavException, XPathParseException, XPathEvalException,
			ModifyException {

		Object[][] lm = null;

		// true forces the bundled template. Otherwise the project file is used when it exists, and
		// the same dirpath is passed on so the selected-type lookups read the same source.
		if (temcompare) {

			lm = srcTypes2Array(loadTempXml(rootName, null), rootName, null);

		} else {

			File temf = new File(dirpath + File.separator + TypeMappingFile);

			if (!temf.exists()) {// 不存在
				lm = srcTypes2Array(loadTempXml(rootName, null), rootName, null);
			} else {

				lm = srcTypes2Array(loadTempXml(rootName, dirpath), rootName,
						dirpath);
			}

		}
		return lm;
	}

	/**
	 * 从模板xml文件获取流文件
	 * 
	 * @return
	 */
	public static InputStream getTamplateStream() {
		// The template is a classpath resource; getResourceAsStream returns null when it is
		// absent.
		InputStream is = null;
		is = Xdb2OscarMapUtil.class
				.getResourceAsStream("/com/fenvevo/template/systypes.xml");
		return is;
	}

	public static boolean versionCom(String rootName, boolean temcompare,
			String dirpath) throws ParseException, NavException,
			XPathParseException, XPathEvalException, ModifyException {
		// true returns true at once. A missing project file also returns true. Otherwise the
		// result is whether the project file's typeVersion string equals the template's.
		if (temcompare) {

			return temcompare;

		} else {

			File temf = new File(dirpath + File.separator + TypeMappingFile);

			if (!temf.exists()) {// 不存在
				return !temcompare;
			} else {

				String oldVersion = loadTempXmlOldVersion(rootName, dirpath);
				String newVersion = loadTempXmlNewVersion(rootName);
				return newVersion.equals(oldVersion);
			}

		}
	}

	/**
	 * 获取旧版本 typemapping.xml,版本号
	 * 
	 * @param rootName
	 * @param dirpath
	 * @return
	 * @throws ParseException
	 * @throws NavException
	 * @throws XPathParseException
	 * @throws XPathEvalException
	 * @throws ModifyException
	 */
	public static String loadTempXmlOldVersion(String rootName, String dirpath)
			throws ParseException, NavException, XPathParseException,
			XPathEvalException, ModifyException {

		VTDNav vn = null;
		FileInputStream fis = null;

		byte[] tmpxml = null;
		int len = 0;

		/**
		 * xml根节点元素
		 */
		String rootElement = "/root";

		String version = null;

		try {

			// 目录中加载类型映射
			File tempf = new File(dirpath + File.separator + TypeMappingFile);
			fis = new FileInputStream(tempf);
			len = (int) tempf.length();
			tmpxml = new byte[len];
			fis.read(tmpxml);

		} catch (IOException e) {

		} finally {
			try {
				if (null != fis) {
					fis.close();
				}
			} catch (IOException e) {

			}
		}

		// 解析XML
		VTDGen vg = new VTDGen();
		vg.setDoc(tmpxml, 0, len);
		vg.parse(false);
		vn = vg.getNav();

		AutoPilot ap = new AutoPilot();
		ap.selectXPath(rootElement);
		ap.bind(vn);

		// Every child of root is visited and the last one's typeVersion is kept; a file from
		// writeProTypeMapXml has one child, the mapping root.
		while ((ap.evalXPath()) != -1) {
			do {
				if (vn.toElement(VTDNav.FIRST_CHILD)) {// 指向 root 的子元素

					do {// 迭代同级元素

						version = vn.toString(vn.getAttrVal("typeVersion"));

					} while (vn.toElement(VTDNav.NEXT_SIBLING));
				}
			} while (vn.toElement(VTDNav.NEXT_SIBLING));
		}

		return version;
	}

	/**
	 * 获取新版本类型映射模板，
	 * 
	 * @param rootName
	 * @return
	 * @throws ParseException
	 * @throws NavException
	 * @throws XPathParseException
	 * @throws XPathEvalException
	 * @throws ModifyException
	 */
	public static String loadTempXmlNewVersion(String rootName)
			throws ParseException, NavException, XPathParseException,
			XPathEvalException, ModifyException {

		FileInputStream fis = null;
		BufferedInputStream bis = null;
		byte[] tmpxml = null;
		int len = 0;

		// Only the block for rootName inside the bundled template is consulted.
		String rootElement = "/root/" + rootName;

		String version = null;
		try {

			// 模板加载类型映射
			bis = new BufferedInputStream(getTamplateStream());
			tmpxml = new byte[bis.available()];
			len = bis.read(tmpxml);

		} catch (IOException e) {

		} finally {
			try {
				if (null != fis) {
					fis.close();
				}
				if (null != bis) {
					bis.close();
				}
			} catch (IOException e) {

			}
		}

		// 解析XML
		VTDGen vg = new VTDGen();
		vg.setDoc(tmpxml, 0, len);
		vg.parse(false);
		VTDNav vn = vg.getNav();

		AutoPilot ap = new AutoPilot();
		ap.selectXPath(rootElement);
		ap.bind(vn);

		int k = -1;

		while ((ap.evalXPath()) != -1) {

			// getAttrVal returns -1 when the attribute is absent. The first matched element that
			// has it supplies the version, and null is returned if none has it.
			k = vn.getAttrVal("typeVersion");

			if (k != -1) {
				version = vn.toString(vn.getAttrVal("typeVersion"));
				break;
			}

		}

		return version;
	}

	/**
	 * 将类型映射文件中指定根节点的映射备份到带后缀的文件中
	 * 
	 * @param rootName
	 * @param dirpath
	 * @param mark
	 *            后缀
	 * @throws ParseException
	 */
	public static void copyTypemapping(String rootName, String dirpath,
			String mark) throws IOException, IndexReadException,
			XPathParseException, ModifyException, XPathEvalException,
			NavException, TranscodeException, EncodingException, EOFException,
			EntityException, ParseException {

		// The backup sits next to the mapping file, e.g. mark "_bak" gives typemapping_bak.xml.
		File backCstDir = new File(dirpath + File.separator + "typemapping"
				+ mark + ".xml");
		if (!backCstDir.exists())
			backCstDir.createNewFile();

		VTDGen vg = new VTDGen();

		byte[] b = null;
		OutputStream os = null;
		BufferedInputStream bis = null;
		int len = -1;
		try {

			bis = new BufferedInputStream(new FileInputStream(dirpath
					+ File.separator + TypeMappingFile));
			b = new byte[bis.available()];
			len = bis.read(b);
			vg.setDoc(b, 0, len);
			vg.parse(false);
			VTDNav vn = vg.getNav();
			AutoPilot ap = new AutoPilot(vn);
			String XPath = "/root/" + rootName;
			ap.selectXPath(XPath);
			int i = -1;
			// Each fragment is a long from getElementFragment, with the byte offset in the lower
			// 32 bits and the length in the upper 32 bits.
			FastLongBuffer flb = new FastLongBuffer(4);
			// The full document bytes are kept so that either all of them or a slice can be
			// written out.
			byte[] tmpetArray = vn.getXML().getBytes();
			long frag = 0;
			while ((i = ap.evalXPath()) != -1) {
				if (vn.matchElement(rootName)) {
					frag = vn.getElementFragment();
					flb.append(frag);
				}
			}

			int size = flb.size();

			os = new BufferedOutputStream(new FileOutputStream(backCstDir));
			// With no matching element the whole mapping file is copied verbatim.
			if (size == 0) {

				os.write(tmpetArray);
			} else {

				byte[] xmlBinary1 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
						.getBytes();
				os.write(xmlBinary1, 0, xmlBinary1.length);

				byte[] rootElement_1 = "\n<root>\n".getBytes();
				os.write(rootElement_1, 0, rootElement_1.length);
				// 片段结束位置(偏移量 + 长度)
				int j = 0;
				for (i = 0; i < size; i++) {
					// After the loop, j is the end offset (offset plus length) of the last
					// fragment, and frag also still holds the last fragment.
					j = flb.lower32At(i) + flb.upper32At(i);
				}

				// The cast keeps the low 32 bits of frag, its offset, so this writes exactly the
				// last matched element between the new root tags.
				os.write(tmpetArray, (int) frag, j - (int) frag);

				byte[] rootElement_2 = "\n</root>".getBytes();
				os.write(rootElement_2, 0, rootElement_2.length);
			}
		} catch (IOException e) {

		} finally {

			if (null != os) {
				try {
					os.close();
				} finally {
					if (null != bis) {
						bis.close();
					}
				}
			}
		}

	}

	/**
	 * 判断源类型是否不显示精度(字符、文本、大对象、日期时间、二进制、整数及xml类型).
	 * 
	 * @param sourceType
	 *            小写的源类型
	 * @return
	 */
	public static boolean isDisplayPrecision(String sourceType) {
		// These are substring tests on the lowercase name, so "bigint", "varchar2", "timestamp
		// with time zone" and "interval" return true and "numeric" returns false; true makes the
		// grid leave precision blank.
		boolean flag = false;
		if (sourceType.contains("char") || sourceType.contains("text")
				|| sourceType.contains("blob") || sourceType.contains("clob")
				|| sourceType.contains("date") || sourceType.contains("time")
				|| sourceType.contains("binary") || sourceType.contains("int") || sourceType.contains("xml")) {
			flag = true;
		}
		return flag;
	}
}
