/*
 * Shows text as a short toast, with no null checks on context or text.
 */
package com.raldalor.neutvplayer.util;

import android.content.Context;
import android.widget.Toast;

public class MToast {

    public static void showText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
