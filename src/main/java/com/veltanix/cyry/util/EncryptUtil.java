/*
 * Encodes a string's default-charset bytes as Base64 without line breaks, then hex-encodes the
 * bytes of that Base64 text.
 */
package com.veltanix.cyry.util;

import com.veltanix.remotelearning.util.HexUtils;
import android.util.Base64;

/**
 * 加密工具类
 */

public class EncryptUtil {

    //对字符串先base64编码，再做hex编码
    public static String encryptStr(String str){
        String base64Str = Base64.encodeToString(str.getBytes(),Base64.NO_WRAP);
        return HexUtils.encodeHexStr(base64Str.getBytes(),true);

    }
}
