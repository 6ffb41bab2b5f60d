// Stand-in for the AMap location SDK's AMapLocationClient: no location service here, so a start reports a failed fix unless a test set one.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    /** Error code of the fix delivered when no location is available. */
    public static final int ERROR_NO_FIX = 12;
    private static AMapLocation testLocation;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable deliver = this::deliver;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    /**
     * Never throws here; the AMap client throws if privacy agreement was not given first through
     * updatePrivacyAgree.
     */
    public AMapLocationClient(Context context) throws Exception {
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    /** Test hook: the fix every client delivers from now on; null brings back the failed fix. */
    public static void setTestLocation(AMapLocation location) {
        testLocation = location;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver() {
        if (!started) {
            return;
        }
        AMapLocation location = testLocation;
        if (location == null) {
            location = new AMapLocation("lbs");
            location.setErrorCode(ERROR_NO_FIX);
            location.setErrorInfo("no location service");
        }
        if (option.isOnceLocation()) {
            started = false;
        } else {
            handler.postDelayed(deliver, option.getInterval());
        }
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
