// Stand-in for Umeng's page and account statistics: keeps the current page and signed-in account, sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static String currentPage;
    public static String account;

    public static void onPageStart(String page) {
        currentPage = page;
    }

    public static void onPageEnd(String page) {
        if (page.equals(currentPage)) {
            currentPage = null;
        }
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onProfileSignIn(String id) {
        account = id;
    }

    public static void onProfileSignOff() {
        account = null;
    }
}
