/*
 * Shows modal MaterialDialog instances with one, two or three buttons, using the caller's title,
 * content and button callbacks. Each method calls show and then setCancelable(false) on the
 * returned dialog, so back presses and touches outside do not dismiss it and the user has to press
 * a button.
 */
package com.veltanix.remotelearning.manager;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 对话框帮助类
 */
public class DialogManager {

    /**
     * 单一按钮的对话框
     *
     * @param context 上下文
     * @param title   标题
     * @param content 内容
     * @param listener 点击监听
     */
    public static void showDialog( Context context, String title, String content, MaterialDialog.SingleButtonCallback listener) {
        // The button text is fixed to 确定, and the listener runs when that button is pressed.
        new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText("确定")
                .onPositive(listener)
                .show()
                .setCancelable(false);
    }

    /**
     * 双按钮的对话框
     */
    public static void dialogDouble( Context context, String title,
                                     String content, MaterialDialog.SingleButtonCallback positiveListener, MaterialDialog.SingleButtonCallback negativeListener) {
        // Both button texts are fixed; the listeners handle 确定 and 取消 in that order.
        new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(positiveListener)
                .onNegative(negativeListener)
                .show()
                .setCancelable(false);
    }

    /**
     * 三按钮的对话框
     *
     * @param context      上下文
     * @param title        标题
     * @param content      内容
     * @param positiveText 确认按钮内容
     * @param negativeText 取消按钮内容
     * @param neutralText  很明显是另一个按钮
     * @param negativeListener 按钮监听
     * @param positiveListener 按钮监听
     * @param neutralListener  按钮监听
     */
    public static void dialogTriple( Context context, String title,
                                     String content, String positiveText, String negativeText, String neutralText, MaterialDialog.SingleButtonCallback negativeListener, MaterialDialog.SingleButtonCallback positiveListener, MaterialDialog.SingleButtonCallback neutralListener) {
        // The negative listener parameter comes before the positive one, unlike the button texts,
        // so callers must pass the listeners in that order.
        new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText(positiveText)
                .negativeText(negativeText)
                .neutralText(neutralText)
                .onNegative(negativeListener)
                .onPositive(positiveListener)
                .onNeutral(neutralListener)
                .show()
                .setCancelable(false);
    }

}
