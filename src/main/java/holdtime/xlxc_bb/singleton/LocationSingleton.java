package holdtime.xlxc_bb.singleton;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

import holdtime.xlxc_bb.listener.LocationListener;

/**
 * Runs a single AMap location fix and hands the result to a LocationListener.
 */
public class LocationSingleton {
    private static LocationSingleton instance;

    private LocationSingleton() {
    }

    /**
     * synchronized, so two threads cannot create two instances.
     */
    public static synchronized LocationSingleton getInstance() {
        if (instance == null) {
            instance = new LocationSingleton();
        }
        return instance;
    }

    /**
     * A null client (its construction failed) is reported at once as a failed fix (null).
     */
    public void location(LocationListener listener, AMapLocationClient client, AMapLocationClientOption option) {
        // The listener is still called, with null, so callers always get an answer.
        if (client == null) {
            listener.onLocationChanged(null);
            return;
        }
        // These settings change the caller's option object in place.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One fix is delivered, then the client stops.
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        client.setLocationOption(option);
        client.setLocationListener(aMapLocation -> listener.onLocationChanged(aMapLocation));
        client.startLocation();
    }
}
