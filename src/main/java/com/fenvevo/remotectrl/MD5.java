/*
 * getMD5ofStr hands hashing to AgentUtil, and byteHEX formats one byte as two lowercase hex
 * digits.
 */
package com.fenvevo.remotectrl;

import com.fenvevo.agent.AgentUtil;

/**
 * MD5 摘要，结果为 32 位小写十六进制串（与 AgentUtil.getMD5 相同）。
 */
public class MD5 {

    private static final char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * 字符串（按平台缺省编码取字节）的 MD5 摘要。
     */
    public String getMD5ofStr(String inbuf) {
        // A null inbuf throws NullPointerException here.
        return AgentUtil.getMD5(inbuf.getBytes());
    }

    /**
     * 一个字节的两位十六进制表示。
     */
    public static String byteHEX(byte ib) {
        // The mask drops the sign bits that >>> keeps, so byte -1 gives "ff".
        return new String(new char[] { HEX[(ib >>> 4) & 0x0f], HEX[ib & 0x0f] });
    }
}
