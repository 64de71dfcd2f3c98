/*
 * Static helpers: a shared default dialog font, a log4j logger per class, dom4j parsing of an XML
 * document from a file path or a URL, and a check that all strings in an array are equal.
 */
package com.fenvevo.util.common;

import java.awt.Font;
import java.io.File;
import java.net.URL;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

/**
 * 公共函数
 * 
 */
public class OscarUtil {

	/**
	 * 统一设置对话框字体
	 */
	private static Font defaultFont = new Font("Dialog", Font.PLAIN, 12);
	public static Font getDefaultFont(){
		return defaultFont;
	}

	/**
	 * 获取日志类
	 */
	@SuppressWarnings("unchecked")
	public static Logger getLog(Class clazz) {
		return Logger.getLogger(clazz);
	}

	public static Document readXML(String xmlPath) throws DocumentException {
		SAXReader saxReader = new SAXReader();
		return saxReader.read(new File(xmlPath));
	}
	
	public static Document readXML(URL url) throws DocumentException {
		SAXReader saxReader = new SAXReader();
		return saxReader.read(url);
	}

	/**
	 * 判断字符串数组是否都相等
	 */
	public static boolean validateSameString(String[] value) {
		// A null array or one with fewer than two elements counts as all equal; otherwise each
		// element is compared with the first, so {"a","a","b"} returns false at index 2.
		boolean result = true;
		if (value != null && value.length > 1) {
			String first = value[0];
			for (int i = 1; i < value.length; i++) {
				if (first.compareTo(value[i]) != 0)
					return false;
			}
		}
		return result;
	}

}
