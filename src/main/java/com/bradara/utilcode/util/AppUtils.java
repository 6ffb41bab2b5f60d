/*
 * Reads the app's own version name and checks whether one fixed package is installed, both through
 * PackageManager.getPackageInfo.
 */
package com.bradara.utilcode.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // The result is "" rather than null when the app's own package can't be looked up, so
            // callers can show or compare it without a null check.
            return "";
        }
    }

    /**
     * True when the WeChat app (com.tencent.mm) is installed.
     */
    public static boolean isWechatInstalled(Context context) {
        // Presence is detected by exception: getPackageInfo throws NameNotFoundException when the
        // package is absent, which becomes false.
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
