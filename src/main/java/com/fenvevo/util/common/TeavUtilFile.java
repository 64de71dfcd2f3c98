/*
 * Encrypts and decrypts export-file text with TeavUtil, using a key held in one static field
 * shared by every caller in the JVM. setSTR and key() are synchronized on the class, so a key set
 * in one thread is seen by the next encode or decode in another.
 */
package com.fenvevo.util.common;

import com.fenvevo.util.TeavUtil;

import java.nio.charset.StandardCharsets;

/**
 * 导出文件内容的加解密：与 TeavUtil 相同的 TEA 分组算法和十六进制文本形式，
 * 密钥是用户为文件设定的 16 字节密钥（setSTR），未设定时为 16 个零字节。
 */
public final class TeavUtilFile {

    private static byte[] STR = new byte[16];

    private TeavUtilFile() {
    }

    /**
     * 设定文件密钥，必须是 16 字节。
     */
    public static synchronized void setSTR(byte[] key) {
        if (key == null || key.length != 16) {
            throw new IllegalArgumentException("key is not 16 bytes");
        }
        // The key is cloned, so later changes to the caller's array do not alter it.
        STR = key.clone();
    }

    private static synchronized byte[] key() {
        return STR;
    }

    /**
     * 加密：文字按 UTF-8 取字节，补零到 8 的倍数后加密，结果为大写十六进制串。
     */
    public static String encodePassword(String text) {
        TeavUtil ec = new TeavUtil(key());
        byte[] src = text.getBytes(StandardCharsets.UTF_8);
        return ec.binToHex(ec.encode(src, src.length));
    }

    /**
     * 解密 encodePassword 的结果，去掉末尾补齐的零字节。
     */
    public static String decodePassword(String hex) {
        TeavUtil teav = new TeavUtil(key());
        byte[] plain = teav.decode(teav.hexToBin(hex));
        int len = plain.length;
        // Walks back from the end while the bytes are zero, leaving len just past the last
        // non-zero byte.
        while (len > 0 && plain[len - 1] == 0) {
            len--;
        }
        return new String(plain, 0, len, StandardCharsets.UTF_8);
    }
}
