package com.veltanix.remotelearning.util;

import android.text.TextUtils;

public class StringUtil {

    /**
     * 隐藏姓以外的名字，如 "张三丰" 变为 "张**"
     */
    public static String replaceLastName(String name) {
        if (TextUtils.isEmpty(name) || name.length() < 2) {
            return name;
        }
        StringBuilder sb = new StringBuilder(name.substring(0, 1));
        for (int i = 1; i < name.length(); i++) {
            sb.append('*');
        }
        return sb.toString();
    }
}
