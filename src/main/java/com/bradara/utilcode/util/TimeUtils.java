package com.bradara.utilcode.util;

import java.util.Locale;

public class TimeUtils {

    /**
     * Seconds as "HH:mm:ss"; hours are not wrapped at 24.
     */
    public static String seconds2StringClock(long seconds) {
        // 3725 gives 01:02:05 and 90000 gives 25:00:00.
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }
}
