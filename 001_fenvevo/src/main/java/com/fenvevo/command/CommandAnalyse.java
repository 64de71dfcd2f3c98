/*
 * Turns command-line tokens for the backup tool into an OemParameter. Callers pass the raw array
 * through spaceHandle first and then through parseOemPara. parseOemPara checks the first token,
 * merges tokens split after a comma, strips a trailing semicolon, and files each token under a
 * fixed key in a Properties map, chosen by its upper-cased prefix. setOemParameter then turns
 * those strings into typed fields and numeric codes. Errors are either rethrown with a localized
 * message or handed to printErrorMessage, which logs them, prints them and ends the JVM with
 * status 1.
 */
package com.fenvevo.command;

import com.fenvevo.anywhere.UniverLanguage;
import com.fenvevo.util.common.OscarUtil;

import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommandAnalyse {

	/*用户未输入密码或数据库名，处理 var1=var2这种类型*/
	public static String[] spaceHandle(String[] commands) {

		// Joins all tokens with '|' and then removes any '|' runs around '=', so tokens the shell
		// split around an equals sign are rejoined. For example {"mode","=","full"} becomes
		// "mode|=|full|", then "mode=full|", and split gives {"mode=full"} because split drops
		// trailing empty strings. A null or empty array comes back unchanged.
		if (commands != null && commands.length > 0) {
			String cmdStr = "";
			String regex = null;

			int len = commands.length;
			for (int i = 0; i < len; i++) {
				cmdStr = cmdStr + commands[i] + "|";
			}
			regex = "\\|*=\\|*";
			commands = cmdStr.replaceAll(regex, "=").split("\\|");
		}
		return commands;
	}

	/**
	 * A parse failure ends the process inside printErrorMessage, so p is non-null when
	 * setOemParameter runs. A -help token makes printHelpMessage print usage and exit. Otherwise a
	 * missing user name or database name is thrown to the caller.
	 */
	public static OemParameter parseOemPara(String[] args) throws Exception {
		OemParameter oemPara = new OemParameter();
		Properties p = null;
		try {
			p = parsePara(args);
		} catch (Exception e) {
			printErrorMessage(e.getMessage());
		}
		setOemParameter(p, oemPara);
		if (oemPara.getHelp() != null) {
			if (oemPara.getHelp().equalsIgnoreCase("help")) {
				printHelpMessage(UniverLanguage.getString("Exception.command.Args.01"));
			}
		}
		if (oemPara.getUserName() == null || oemPara.getDbName() == null) {
			throw new Exception(UniverLanguage.getString("Exception.command.Args.02"));
		}
		return oemPara;
	}

	/**
	 * Throws for an empty array, for a first token of the form key=value whose key is not userid,
	 * and for a first token that is neither user/password@db, a -u or -U switch, nor -help.
	 */
	private static Properties parsePara(String[] args) throws Exception {

		String param = null;
		Properties p = new Properties();
		int argsCount = args.length;
		if (argsCount == 0) {
			throw new Exception(UniverLanguage.getString("Exception.command.Args.03"));
		}

		/*处理userid=sysdba/szoscar55@osrdb这种方式*/
		String key = "";
		String value = "";
		// Only the key is checked, case-insensitively, and it is rewritten to lower case:
		// "UserId=a/b@c" becomes "userid=a/b@c". Any other key is rejected.
		if (args[0].toUpperCase().contains("=")) {
			key = args[0].substring(0, args[0].indexOf("="));
			value = args[0].substring(args[0].indexOf("=") + 1);
			if ("userid".equalsIgnoreCase(key)) {
				args[0] = "userid=" + value;
			} else {
				throw new Exception(UniverLanguage.getString("Exception.command.Args.04") + key);
			}
		}

		//过滤不是oscarcmd的命令
		if ((args[0].contains("/") && args[0].contains("@")) || args[0].startsWith("-u") || args[0].startsWith("-U")
				|| args[0].equalsIgnoreCase("-help")) {
			/*检查是否有逗号空格处理，如果最后一个字符是逗号，则与后面的字符串合二为一*/
			boolean isCombine = false;
			// A token ending in a comma absorbs the next token and the rest shift left by one, so
			// {"x,", "y"} becomes {"x,y"} with argsCount 1. The array itself is only shortened
			// below, when isCombine is set.
			for (int j = 0; j < argsCount; j++) {
				if (args[j].endsWith(",") && j + 1 < argsCount) {
					args[j] = args[j] + args[j + 1];
					int k = j + 1;
					while (k < argsCount - 1) {
						args[k] = args[k + 1];
						k++;
					}
					argsCount--;
					isCombine = true;
				}
			}

			if (isCombine) {
				// Copies only the first argsCount entries, so the loops over args.length below do
				// not see the stale copies left at the tail by the shift.
				String[] newArgs = new String[argsCount];
				for (int i = 0; i < argsCount; i++) {
					newArgs[i] = args[i];
				}
				args = newArgs;
			}

			/*如果最后一位有;号则去掉*/
			int lastIndex = argsCount - 1;
			// Cuts the last token at its last semicolon when that semicolon is not the first
			// character, so "retain=7;" becomes "retain=7", while a token that is just ";" is
			// kept.
			String tmp = args[lastIndex];
			int semicolon = tmp.lastIndexOf(";");
			if (semicolon > 0) {
				args[lastIndex] = tmp.substring(0, semicolon);
			}

			StringBuffer sb = new StringBuffer();
			for (int index = 0; index < args.length; index++) {
				sb.append(args[index]).append(" ");
			}

			// Tokens are parsed in order, so a later token with the same key overwrites an earlier
			// one. Once -help is recorded, the remaining tokens are ignored.
			for (int index = 0; index < args.length; index++) {
				param = args[index];
				if (!param.equals("")) {
					try {
						parseOemPara(p, param);
					} catch (Exception e) {
						printErrorMessage(e.getMessage());
					}
					if ("help".equals(p.getProperty("help"))) {
						return p;
					}
				}
			}
			return p;
		} else {
			throw new Exception(UniverLanguage.getString("Exception.command.Args.05"));
		}
	}

	/**
	 * 解析参数
	 *
	 * @param properties
	 * @param args
	 * @return
	 * @throws Exception
	 */
	private static boolean parseOemPara(Properties properties, String args) throws Exception {
		String value = "";
		// Only the prefix tests use the upper-cased copy; values are cut from the original token,
		// so their case is kept. Branch order matters: -HELP is matched exactly before any other
		// -H token is taken as a host. A token containing both '/' and '@' is taken as credentials
		// before the named key=value options below are tried.
		String key = args.toUpperCase();
		if (key.startsWith("-H")) {
			if (key.equals("-HELP")) {
				properties.setProperty("help", "help");
			} else {
				try {
					value = getArgs(args, 1);
				} catch (Exception e) {
					printErrorMessage(e.getMessage());
				}
				properties.setProperty("host", value);
			}
		} else if (key.startsWith("-P")) {
			try {
				value = getArgs(args, 1);
			} catch (Exception e) {
				printErrorMessage(e.getMessage());
			}
			// The port must be one to five decimal digits; getArgs(args, 1) takes everything after
			// the two-character switch, e.g. "-p2003" gives "2003".
			Pattern p = Pattern.compile("\\d{1,5}");
			Matcher m = p.matcher(value);
			boolean b = m.matches();
			if (!b) {
				throw new Exception(UniverLanguage.getString("Exception.command.Args.09") + value + " " + UniverLanguage.getString("Exception.command.Args.10"));
			}
			properties.setProperty("port", value);
		} else if (key.startsWith("-D")) {
			value = getArgs(args, 1);
			// A bare "-d" leaves an empty value after the switch and is rejected here.
			if (value.equals("")) {
				throw new Exception(UniverLanguage.getString("Exception.command.Args.11"));
			} else {
				properties.setProperty("dbName", value);
			}
		} else if (key.startsWith("-U")) {
			// For "-uu1/p1@db1" this gives user "u1", password "p1" and dbName "DB1". Without '@'
			// the password runs to the end of the token and no dbName is set.
			value = getArgs(args, 2);
			properties.setProperty("username", value);

			value = getArgs(args, 3);
			properties.setProperty("password", value);

			value = getArgs(args, 5); // can be null
			if (value != null) {
				properties.setProperty("dbName", value.toUpperCase());
			}
		} else if ((key.contains("/") && key.contains("@")) || key.startsWith("USERID")) {
			// The userid= prefix is removed by length only, so the rest is parsed like a bare
			// "u1/p1@db1" token.
			if (key.startsWith("USERID")) {
				String regex = "userid=";//解析用户名,userid=xxx/yyy@zzz,去除userid=
				args = args.substring(regex.length());
			}
			value = getArgs(args, 2);
			properties.setProperty("username", value);
			value = getArgs(args, 3);
			properties.setProperty("password", value);
			value = getArgs(args, 5); // can be null
			if (value != null) {
				properties.setProperty("dbName", value.toUpperCase());
			}
		} else if (key.startsWith("OPERATE")) {
			// Named options take everything after the first '='. A token without '=' yields the
			// whole token, because indexOf returns -1 and the start becomes 0.
			value = getArgs(args, 4);
			properties.setProperty("operate", value);
		} else if (key.startsWith("DESC")) {
			value = getArgs(args, 4);
			properties.setProperty("description", value);
		} else if (key.startsWith("MODE")) {
			value = getArgs(args, 4);
			properties.setProperty("mode", value);
		} else if (key.startsWith("SPATH")) {
			value = getArgs(args, 4);
			properties.setProperty("serverPath", value);
		} else if (key.startsWith("CPATH")) {
			value = getArgs(args, 4);
			properties.setProperty("clientPath", value);
		} else if (key.startsWith("MANUAL")) {
			value = getArgs(args, 4);
			properties.setProperty("manualDelete", value);
		} else if (key.startsWith("COMPRESS")) {
			value = getArgs(args, 4);
			properties.setProperty("compress", value);
		} else if (key.startsWith("ARCHIVE")) {
			value = getArgs(args, 4);
			properties.setProperty("archive", value);
		} else if (key.startsWith("RETAIN")) {
			value = getArgs(args, 4);
			properties.setProperty("retain", value);
		} else if (key.startsWith("NOARCLOG")) {
			value = getArgs(args, 4);
			properties.setProperty("notBackupArchive", value);
		} else {
			throw new Exception(UniverLanguage.getString("Exception.command.Args.04") + args);
		}
		return true;
	}

	/**
	 * Cuts one field out of a token by position code. Code 1 is the text after a two-character
	 * switch, 2 the user name before '/', 3 the password between '/' and '@' or to the end, 4 the
	 * text after '=', and 5 the database after '@' (null when there is none). Any other code
	 * returns null. Substring failures, such as a missing '/', become an exception with a single
	 * localized message.
	 */
	private static String getArgs(String args, int index) throws Exception {
		String rval = null;
		switch (index) {
		case 1:
			try {
				rval = args.substring(2, args.length());
			} catch (Exception ex) {
				throw new Exception(UniverLanguage.getString("Exception.command.Args.06"));
			}
			break;
		case 2:
			try {
				if (args.startsWith("-U") || args.startsWith("-u")) {
					rval = args.substring(2, args.indexOf('/'));
				} else {
					rval = args.substring(0, args.indexOf('/'));
				}
			} catch (Exception ex) {
				throw new Exception(UniverLanguage.getString("Exception.command.Args.06"));
			}
			break;
		case 3:
			try {
				if (args.contains("@")) {
					rval = args.substring(args.indexOf('/') + 1, args.indexOf('@'));
				} else {
					rval = args.substring(args.indexOf('/') + 1, args.length());
				}
			} catch (Exception ex) {
				throw new Exception(UniverLanguage.getString("Exception.command.Args.06"));
			}
			break;
		case 4:
			try {
				rval = args.substring(args.indexOf('=') + 1, args.length());
			} catch (Exception ex) {
				throw new Exception(UniverLanguage.getString("Exception.command.Args.06"));
			}
			break;
		case 5:
			try {
				if (args.contains("@")) {
					rval = args.substring(args.indexOf('@') + 1, args.length());
				}
			} catch (Exception ex) {
				throw new Exception(UniverLanguage.getString("Exception.command.Args.06"));
			}
			break;
		}
		return rval;
	}

	/**
	 * Copies string properties into typed fields; absent keys leave the OemParameter's own values
	 * untouched. operate and mode are compared case-sensitively after trimming: "bkts" gives 20
	 * and "bktc" gives 21, while "full", "incr" and "diff" give 10, 11 and 12. Any other spelling
	 * sets nothing.
	 */
	private static void setOemParameter(Properties p, OemParameter oemPara) {
		String operate = p.getProperty("operate");
		if (operate != null) {
			if ("bkts".equals(p.getProperty("operate").trim())) {// oscarcmd的操作命令：备份到服务器
				oemPara.setOperate(20);
			} else if ("bktc".equals(p.getProperty("operate").trim())) {// oscarcmd的操作命令：备份到客户端
				oemPara.setOperate(21);
			}
		}

		if (p.getProperty("help") != null) { // 需要帮助提示
			oemPara.setHelp("help");
		}
		if (p.getProperty("host") != null) { // 指定oscar服务器IP地址
			oemPara.setHostName(((String) p.getProperty("host")).trim());
		}
		if (p.getProperty("port") != null) { // 指定端口号
			// parseInt gets only text that passed the one-to-five digit check in parseOemPara.
			oemPara.setPort(Integer.parseInt(((String) p.getProperty("port")).trim()));
		}
		if (p.getProperty("dbName") != null) { // 要连接的数据库名
			// The database and user names are upper-cased, while the password below is only
			// trimmed.
			oemPara.setDbName(((String) p.getProperty("dbName")).trim().toUpperCase());
		}
		if (p.getProperty("username") != null) { // 要连接的用户名
			oemPara.setUserName(((String) p.getProperty("username")).trim().toUpperCase());
		}
		if (p.getProperty("password") != null) { // 要连接的密码
			oemPara.setPassword(((String) p.getProperty("password")).trim());
		}

		if (p.getProperty("description") != null) { // 备份描述
			oemPara.setDescription(((String) p.getProperty("description")).trim());
		}
		if (p.getProperty("mode") != null) { // 备份模式
			if ("full".equals(p.getProperty("mode").trim())) {
				oemPara.setMode(10); // 全量
			} else if ("incr".equals(p.getProperty("mode").trim())) {
				oemPara.setMode(11); // 增量
			} else if ("diff".equals(p.getProperty("mode").trim())) {
				oemPara.setMode(12); // 差异
			}
		}
		if (p.getProperty("serverPath") != null) { // 服务器路径
			oemPara.setServerPath(p.getProperty("serverPath").trim());
		}

		if (p.getProperty("clientPath") != null) { // 客户端路径
			oemPara.setClientPath(p.getProperty("clientPath").trim());
		}

		if (p.getProperty("manualDelete") != null) { // 是否手动删除
			try {
				oemPara.setManualDelete(convertToBoolean(p.getProperty("manualDelete").trim(), "manual"));
			} catch (Exception e) {
				printErrorMessage(e.getMessage());
			}
		}
		if (p.getProperty("compress") != null) { // 是否压缩
			try {
				oemPara.setCompress(convertToBoolean(p.getProperty("compress").trim(), "compress"));
			} catch (Exception e) {
				printErrorMessage(e.getMessage());
			}
		}
		if (p.getProperty("archive") != null) { // 是否归档
			try {
				oemPara.setArchive(convertToBoolean(p.getProperty("archive").trim(), "archive"));
			} catch (Exception e) {
				printErrorMessage(e.getMessage());
			}
		}

		// Manual deletion is set above, before this test: giving retain together with a true
		// manual value is reported as an error and ends the process.
		if (oemPara.isManualDelete() && p.getProperty("retain") != null) {
			printErrorMessage(UniverLanguage.getString("command.PhysicalBackup.message.onlyValid"));
		} else {
			if (p.getProperty("retain") != null) { // 保留天数
				try {
					// A non-numeric retain value is reported through printErrorMessage rather than
					// thrown.
					oemPara.setRetain(Integer.valueOf(p.getProperty("retain", "7").trim())); // 数字转换
				} catch (NumberFormatException nfe) {
					printErrorMessage(UniverLanguage.getString("ui.DeletePhysicalBackupTaskView.message.mustBeNumber"));
				}
			}

		}
		if (p.getProperty("notBackupArchive") != null) {
			try {
				oemPara.setNotBackupArchive(convertToBoolean(p.getProperty("notBackupArchive").trim(), "notBackupArchive"));
			} catch (Exception e) {
				printErrorMessage(e.getMessage());
			}
		}
	}

	//true=y yes
	private static boolean convertToBoolean(String para, String value) throws Exception {
		// Accepts Y, YES, TRUE, T and N, NO, FALSE, F in any case. The second argument is only the
		// option name quoted in the error raised for any other text.
		boolean rval = false;
		String v = para.trim();
		if (v.equalsIgnoreCase("Y") || v.equalsIgnoreCase("YES") || v.equalsIgnoreCase("TRUE") || v.equalsIgnoreCase("T")) {
			rval = true;
		} else if (v.equalsIgnoreCase("N") || v.equalsIgnoreCase("NO") || v.equalsIgnoreCase("FALSE") || v.equalsIgnoreCase("F")) {
			rval = false;
		} else {
			throw new Exception(UniverLanguage.getString("Exception.command.Args.07") + value + UniverLanguage.getString("Exception.command.Args.08") + v);
		}
		return rval;
	}

	/**
	 * Prints one full sample command line after the option table.
	 */
	private static void printOutExamples() {
		StringBuffer str = new StringBuffer();
		str.append("   oemcmd -usysdba/szoscar55 -h192.168.1.55 -dosrdb -p2003 ")
				.append("desc=backup mode=full operate=bktc spath=c:\\ cpath=e:\\ manual=false compress=false archive=true retain=7 noarclog=true ").append("\n");
		System.out.println("Examples: ");
		System.out.println(str.toString());
	}

	/**
	 * Logs at info level and echoes the message to standard output; unlike printErrorMessage, it
	 * does not exit.
	 */
	public static void printMessage(String msg) {
		OscarUtil.getLog(OemParameter.class).info(msg);
		System.out.println(msg);
	}

	/**
	 * Prints the message and the option table, then exits with status 1 even though help was
	 * requested.
	 */
	public static void printHelpMessage(String msg) {
		System.out.println(msg);
		helpMessage();
		System.exit(1);
	}

	/**
	 * Logs, prints and calls System.exit(1), so code after a call to this in any catch block does
	 * not run.
	 */
	public static void printErrorMessage(String msg) {
		OscarUtil.getLog(OemParameter.class).error(msg);
		System.out.println(msg);
		System.exit(1);
	}

	/**
	 * Builds one line per option with a localized label and, where fixed, the allowed values, then
	 * appends the example.
	 */
	public static void helpMessage() {
		String message = "";

		/** -u <sysdba/szoscar55> */
		message += "   -u\t\t" + UniverLanguage.getString("Exception.command.Args.help.01") + "<sysdba/szoscar55>";
		message += "\n   -h\t\t" + UniverLanguage.getString("Exception.command.Args.help.02");
		message += "\n   -d\t\t" + UniverLanguage.getString("Exception.command.Args.help.03");
		message += "\n   -p\t\t" + UniverLanguage.getString("Exception.command.Args.help.04");

		/** desc="xxxxxxxxxx". */
		message += "\n   desc\t\t" + UniverLanguage.getString("ui.PhysicalBackupView.descriptionLabel");

		/** OPERATE = <bkts | bktc> */
		message += "\n   operate\t" + UniverLanguage.getString("Exception.command.Args.help.05") + "<bkts|bktc>";

		/** MODE = <full | incr | diff> */
		message += "\n   mode\t\t" + UniverLanguage.getString("ui.PhysicalBackupTaskView.modeLabel") + "<full|incr|diff>";

		/** SPATH = <服务器路径>	 */
		message += "\n   spath\t" + UniverLanguage.getString("ui.SelectBackupDestView.serverPathLabel");

		/** CPATH = <客户端路径>	 */
		message += "\n   cpath\t" + UniverLanguage.getString("ui.SelectBackupDestView.clientPathLabel");

		/** MANUAL = <true | false>	 */
		message += "\n   manual\t" + UniverLanguage.getString("ui.PhysicalBackupView.manualDeleteCheckBox") + "<true|false>";

		/** COMPRESS = <true | false>	 */
		message += "\n   compress\t" + UniverLanguage.getString("ui.PhysicalBackupView.compressCheckBox") + "<true|false>";

		/** ARCHIVE = <true | false>	 */
		message += "\n   archive\t" + UniverLanguage.getString("ui.PhysicalRestoreView.guidang_checkbox.text") + "<true|false>";

		/** RETAIN = <保存天数>				 */
		message += "\n   retain\t" + UniverLanguage.getString("ui.DeletePhysicalBackupTaskView.retainLabel");

		/** NOARCLOG = <true | false>				 */
		message += "\n   noarclog\t" + UniverLanguage.getString("ui.PhysicalRestoreView.notBackupArc_checkbox.text") + "<true|false>";

		message += "\n";

		System.out.println(message);

		printOutExamples();
	}
}
