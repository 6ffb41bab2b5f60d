/*
 * Does application-wide startup. onCreate registers ARouter route groups by hand and then
 * initializes ARouter. On Android 9 and later it gives WebView a data folder for each process,
 * then initializes MMKV storage, pre-initializes the Umeng SDK and reports AMap privacy consent.
 * The route groups must be added before ARouter.init runs. attachBaseContext installs MultiDex
 * before onCreate runs. getProcessName finds the current process by matching its pid in the list
 * of running processes.
 */
package holdtime.xlxc_bb;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.amap.api.location.AMapLocationClient;
import com.tencent.mmkv.MMKV;
import com.umeng.commonsdk.UMConfigure;
import com.veltanix.remotelearning.activity.MainActivity;

import lannonor.com.jslc.activity.TimingMenu1Activity;
import lannonor.com.jslc.activity.TimingMenuActivity;
import lannonor.com.jslc.activity.TimingMenuClassActivity;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        ARouter.openLog();

        // ARouter finds its route tables by scanning dex files, which it can't do under Robolectric,
        // so its own services (init looks up the interceptor one) and the app's routes are added
        // before init.
        try {
            LogisticsCenter.addRouteGroupDynamic("arouter", new ARouter$$Group$$arouter());
            // Each group name matches the first segment of its paths ("/jslc/..." goes in group
            // "jslc"), because ARouter finds a route through the group named by that segment.
            LogisticsCenter.addRouteGroupDynamic("jslc", routes -> {
                // Each RouteMeta maps a path to an activity class, with a null param map and the
                // same trailing values as the other entries.
                routes.put("/jslc/TimingMenuActivity", RouteMeta.build(RouteType.ACTIVITY, TimingMenuActivity.class, "/jslc/TimingMenuActivity", "jslc", null, -1, Integer.MIN_VALUE));
                routes.put("/jslc/TimingMenu1Activity", RouteMeta.build(RouteType.ACTIVITY, TimingMenu1Activity.class, "/jslc/TimingMenu1Activity", "jslc", null, -1, Integer.MIN_VALUE));
                routes.put("/jslc/TimingMenuClassActivity", RouteMeta.build(RouteType.ACTIVITY, TimingMenuClassActivity.class, "/jslc/TimingMenuClassActivity", "jslc", null, -1, Integer.MIN_VALUE));
            });
            LogisticsCenter.addRouteGroupDynamic("remoteLearning", routes -> routes.put("/remoteLearning/MainActivity", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/remoteLearning/MainActivity", "remoteLearning", null, -1, Integer.MIN_VALUE)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ARouter.init(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            webviewSetPath(this);
        }

        MMKV.initialize(this);

        // 预初始化友盟SDK
        UMConfigure.preInit(getApplicationContext(), getString(R.string.umeng_appkey), "");

        //初始化高德隐私政策合规
        initGaodePrivate();
    }

    private void initGaodePrivate() {
        // Reports the AMap privacy notice as contained and shown, then as agreed, with every flag
        // hard-coded to true.
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
    }


    //Android P（9、28）及之上，要想支持多进程并行运行，只能通过WebView.setDataDirectorySuffix设置数据隔离目录
    //webview所在进程如果需要使用webview，也需要设置隔离
    public void webviewSetPath(Context context) {
        // Repeats the caller's version check, so the method can be called from any code path
        // without an API-level guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(context);
            // The main process keeps the default WebView directory; only other processes, such as
            // com.app:remote, get a suffix named after the process.
            if (!context.getPackageName().equals(processName)) {//判断不等于默认进程名称
                try {
                    // WebView only accepts a suffix before the process first uses WebView, so any
                    // exception here is printed and startup continues.
                    WebView.setDataDirectorySuffix(processName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Walks the running app processes and returns the name whose pid equals this process's
        // pid, or null when none matches.
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex in attachBaseContext makes classes in secondary dex files loadable
        // before onCreate touches ARouter, MMKV and the other SDKs.
        MultiDex.install(base);

    }
}
