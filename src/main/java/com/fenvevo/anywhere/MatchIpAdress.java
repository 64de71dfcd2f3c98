/*
 * Checks IPv4 text with a regex. Checks IPv6 by splitting around a single "::" and counting
 * groups, with isIPv6 reusing isIPv4 for a dotted tail.
 */
package com.fenvevo.anywhere;

import java.util.regex.Pattern;

/**
 * IP 地址文字的格式检查（只看文字，不做域名解析）。
 */
public class MatchIpAdress {

    /**
     * Matches one octet from 0 to 255: 256 fails, and 025 fails because [1-9]?\d allows two digits
     * only when the first is non-zero.
     */
    private static final String OCTET = "(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)";

    private static final Pattern IPV4 = Pattern.compile("^" + OCTET + "(\\." + OCTET + "){3}$");

    private static final Pattern HEX4 = Pattern.compile("^[0-9a-fA-F]{1,4}$");

    /**
     * 点分十进制 IPv4 地址，如 192.168.0.1；每段 0-255，不带多余的前导零。
     */
    public static boolean isIPv4(String ip) {
        return ip != null && IPV4.matcher(ip).matches();
    }

    /**
     * IPv6 地址：8 组 1-4 位十六进制数以冒号分隔，可用一次 "::" 省略连续的零组，
     * 末尾可为点分 IPv4 地址（占两组）。
     */
    public static boolean isIPv6(String ip) {
        if (ip == null || ip.length() == 0) {
            return false;
        }
        int dc = ip.indexOf("::");
        // A second "::", including the overlapping one in ":::", rejects the address.
        if (dc >= 0 && ip.indexOf("::", dc + 1) >= 0) {
            return false;
        }
        String head = dc >= 0 ? ip.substring(0, dc) : ip;
        String tail = dc >= 0 ? ip.substring(dc + 2) : "";
        int groups = 0;
        // The -1 limit keeps empty pieces, so "1:" or "1::2:" yields an empty group that fails
        // HEX4.
        String[] h = head.length() == 0 ? new String[0] : head.split(":", -1);
        String[] t = tail.length() == 0 ? new String[0] : tail.split(":", -1);
        String[] all = new String[h.length + t.length];
        System.arraycopy(h, 0, all, 0, h.length);
        System.arraycopy(t, 0, all, h.length, t.length);
        for (int i = 0; i < all.length; i++) {
            String g = all[i];
            if (i == all.length - 1 && g.indexOf('.') >= 0) {
                if (!isIPv4(g)) {
                    return false;
                }
                groups += 2;
            } else if (HEX4.matcher(g).matches()) {
                groups++;
            } else {
                return false;
            }
        }
        // A "::" stands for at least one zero group, so fewer than 8 explicit groups are required:
        // "::1" gives 1 group and passes, while without "::" exactly 8 are needed.
        if (dc >= 0) {
            return groups < 8;
        }
        return groups == 8;
    }
}
