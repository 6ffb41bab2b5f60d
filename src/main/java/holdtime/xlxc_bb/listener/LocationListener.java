/*
 * Callback contract through which location updates arrive as AMap location objects.
 */
package holdtime.xlxc_bb.listener;

import com.amap.api.location.AMapLocation;

public interface LocationListener {
    void onLocationChanged(AMapLocation amapLocation);
}
