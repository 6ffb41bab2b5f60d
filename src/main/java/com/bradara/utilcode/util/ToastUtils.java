/*
 * Shows short or long toasts; the two public methods differ only in duration and both go through
 * the null-checking show.
 */
package com.bradara.utilcode.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    // A null text (e.g. a null getLocalizedMessage()) shows nothing: Toast.show() would throw.
    private static void show(Context context, String text, int duration) {
        if (context == null || text == null) {
            return;
        }
        Toast.makeText(context, text, duration).show();
    }
}
