/*
 * Holds the server version text exactly as given and derives the major version from its leading
 * digits.
 */
package com.fenvevo.util;

/**
 * 数据库服务器的版本信息，如 "7.0.8"；主版本是第一个点之前的部分。
 */
public class VersionConfig {

    private String version;

    public VersionConfig(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    /**
     * 主版本号，版本串为空或不以数字开头时为 0。
     */
    public int getMainVersion() {
        if (version == null) {
            return 0;
        }
        String s = version.trim();
        int end = 0;
        // Leading digits are counted after the trim: " 7.0.8" stops at the dot with end 1 and
        // gives 7, while "V7" leaves end at 0 and gives 0.
        while (end < s.length() && Character.isDigit(s.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(s.substring(0, end));
    }

    public String toString() {
        return version;
    }
}
