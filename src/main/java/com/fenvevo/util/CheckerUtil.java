/*
 * Checks the parts of a typed migration command. getCommandToken turns a command string into
 * space-separated tokens, and the check methods test a project name, a source path, an IP address,
 * a port, a thread count and a substring. The port, thread count and address checks return false
 * instead of throwing on bad input. checkProjectPath passes the path through transPath first, so
 * either slash style reaches the file system check.
 */
package com.fenvevo.util;

import com.fenvevo.reverse.project.ProjectManager;
import com.ximpleware.EOFException;
import com.ximpleware.EncodingException;
import com.ximpleware.EntityException;
import com.ximpleware.NavException;
import com.ximpleware.ParseException;
import com.ximpleware.XPathEvalException;
import com.ximpleware.XPathParseException;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckerUtil {
    final static String SPILT_STRING_A = ",";
    final static String SPILT_STRING_B = "=";

    // 实例化源端数据库可选列表
    private static ArrayList<String> srcDBlist = new ArrayList<String>() {
        {
            this.add("oracle");
            this.add("sqlserver");
            this.add("db2");
            this.add("mysql");
            this.add("shentong");
            this.add("kstore");
        }
    };

    // 实例化目的端数据库可选列表
    private static ArrayList<String> destDBlist = new ArrayList<String>() {
        {
            // Both target names also appear in the source list.
            this.add("shentong");
            this.add("kstore");
        }
    };

    private static String[] getCommandToken(String command) {
        char[] c = command.toCharArray();
        // 全角字符转半角
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uff00' && c[i] < '\uff5f') {
                c[i] -= 0xfee0;
            }
        }
        Pattern pat = Pattern.compile(" {2,}"); // 去除多余的空格
        // 去除前后空格
        String cmdStr = String.valueOf(c).trim();
        Matcher m = pat.matcher(cmdStr);
        if (m.find()) {
            cmdStr = cmdStr.replaceAll(" {2,}", " ");
        }
        return cmdStr.split(" ");
    }

    /**
     * Check whether the project exists.
     */
    private static boolean checkProject(String proName) throws EncodingException, EOFException, EntityException, XPathParseException, NavException, ParseException, FileNotFoundException, XPathEvalException {
        return ProjectManager.existProject(proName);
    }

    /**
     * 判断源文件路径是否正确
     */
    private static boolean checkProjectPath(String srcPath) {
        boolean flag = false;
        srcPath = transPath(srcPath);
        File file = new File(srcPath);
        if (file.exists()) {
            flag = true;
        }
        return flag;
    }

    /**
     * 校验IP地址
     */
    private static boolean checkIPaddress(String ipAddr) {
        boolean flag = false;
        InetAddress address = null;
        if (ipAddr == null || ipAddr.isEmpty()) {
            return flag;
        }
        try {
            // getByName also accepts a host name and may resolve it through DNS. On
            // UnknownHostException, address stays null, so neither instanceof test matches and
            // false is returned.
            address = InetAddress.getByName(ipAddr);
        } catch (UnknownHostException e) {
            flag = false;
        }
        if (address instanceof Inet4Address) {
            flag = true;
        } else if (address instanceof Inet6Address) {
            flag = true;
        }
        return flag;
    }

    /**
     * 校验端口号
     */
    private static boolean checkPort(String port) {
        boolean flag = false;
        int port_i = -1;
        try {
            // Any text Integer.valueOf cannot parse gives false, including " 80" with its leading
            // space. Parsed values outside 1 to 65535, such as 0 or 65536, also give false.
            port_i = Integer.valueOf(port);
        } catch (NumberFormatException e) {
            return flag;
        }
        if (port_i >= 1 && port_i <= 65535) {
            flag = true;
        }
        return flag;
    }

    /**
     * 检查字符串是否包含指定内容
     */
    private static boolean checkExpression(String strg, String format) {
        boolean flag = false;
        if (strg.contains(format)) {
            flag = true;
        }
        return flag;
    }

    /**
     * 测试线程数合法性
     */
    private static boolean checkThreadCount(String threadCount) {
        boolean flag = false;
        int num = 0;
        try {
            num = Integer.valueOf(threadCount);
        } catch (NumberFormatException e) {
            return flag;
        }
        // Accepts 1 to 20 inclusive, so "0" and "21" are rejected, as is any unparsable text.
        if (num >= 1 && num <= 20) {
            flag = true;
        }
        return flag;
    }

    /**
     * Convert a path for relative paths on different systems
     */
    private static String transPath(String srcPath) {
        // Both slash styles are mapped to the platform separator. On Windows "data/src" becomes
        // "data\src", and elsewhere "data\src" becomes "data/src".
        srcPath = srcPath.replace("/", File.separator);
        srcPath = srcPath.replace("\\", File.separator);
        return srcPath;
    }
}
