/*
 * Shows short or long toasts through ToastUtils. A null context or a null or empty message is
 * silently skipped, so callers can pass server text unchecked.
 */
package com.veltanix.remotelearning.manager;

import android.content.Context;
import android.text.TextUtils;

import com.bradara.utilcode.util.ToastUtils;

public class ToastManager {

    public static void showToast(Context context, String toast) {
        if (context == null || TextUtils.isEmpty(toast)) {
            return;
        }
        ToastUtils.showToast(context, toast);
    }

    public static void showLongToast(Context context, String toast) {
        if (context == null || TextUtils.isEmpty(toast)) {
            return;
        }
        ToastUtils.showLongToast(context, toast);
    }
}
