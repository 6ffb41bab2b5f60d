/*
 * Returns the display height in pixels from the context resources' display metrics.
 */
package com.raldalor.neutvplayer.util;

import android.content.Context;

public class ScreenUtil {

    /**
     * 屏幕高度（像素）
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
