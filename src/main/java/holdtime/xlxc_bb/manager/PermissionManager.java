/*
 * Requests both location permissions through RxPermissions, reports the combined result to a
 * PermissionListener and keeps it in a static flag.
 */
package holdtime.xlxc_bb.manager;

import android.Manifest;

import androidx.appcompat.app.AppCompatActivity;

import com.tbruyelle.rxpermissions2.RxPermissions;

import holdtime.xlxc_bb.listener.PermissionListener;

import io.reactivex.functions.Consumer;

public class PermissionManager {
    /**
     * Last reported result; false until a request completes, and not updated if the request
     * errors.
     */
    public static boolean isGranted;
public static void requestPermissions(PermissionListener listener, AppCompatActivity activity){
    RxPermissions rxPermission = new RxPermissions(activity);
    rxPermission.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            .subscribe(granted -> {
                if (granted) {
                    isGranted=true;
                    listener.requestPermission(true);
                } else {
                    isGranted=false;
                    listener.requestPermission(false);
                    // 权限被拒绝
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // On error the listener is not called, so callers waiting on it get no answer.
                    throwable.printStackTrace();
                }
            });
}
}
