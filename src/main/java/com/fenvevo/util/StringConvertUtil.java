/*
 * Two private helpers for byte buffers: scaling an int size by a float factor, and cutting an
 * array down to a length.
 */
package com.fenvevo.util;

/**
 * <p>Title: StringConvertUtil</p>
 * <p>Description: StringConvertUtil.java</p>
 */
public class StringConvertUtil {
    private static int scale(int size, float scale) {
        // The cast truncates, so scale(10, 1.25f) gives 12.
        return (int) ( (double) size * scale );
    }

    private static byte[] trim(byte[] arr, int size) {
        if ( size == arr.length ) return arr;
        byte[] result = new byte[size];
        System.arraycopy(arr, 0, result, 0, size);
        return result;
    }
}
