/*
 * Base64-encodes the string's default-charset bytes without line breaks, then hex-encodes that
 * text through HexUtils.
 */
package com.veltanix.remotelearning.util;

import android.util.Base64;

/**
 *@function 加密工具类
 */
public class EncryptUtil {
    public static String encryptStr(String v){
        String newStr=Base64.encodeToString(v.getBytes(),Base64.NO_WRAP);
        return HexUtils.encodeHexStr(newStr.getBytes(), true);
    }
}
