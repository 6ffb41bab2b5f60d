/*
 * Checks the launch flow. The manifest's launcher entry must resolve to LoadActivity. On first
 * start a privacy dialog shows and nothing starts until the user answers. Agreeing stores
 * "hasAgreePrivacy" as "1", shows the skip button and moves to MainActivity once five seconds of
 * looper time pass. A second launch reads the flag, shows no dialog, and a tap on the launch image
 * opens WebViewActivity with the stored advert URL. Refusing finishes the activity without storing
 * consent.
 */
package holdtime.xlxc_bb.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.lannonor.common.Constants;
import com.veltanix.remotelearning.manager.SPManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import holdtime.xlxc_bb.BackendTest;
import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.activity.webview.WebViewActivity;

public class LoadActivityTest extends BackendTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted up front, so no permission request comes between the
        // launch and the privacy dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private LoadActivity launch() {
        // Resolving through the package manager tests the manifest's launcher declaration rather
        // than just building the class by name.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoadActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(LoadActivity.class, launcher).setup().get();
    }

    @Test
    public void firstStartAsksConsentThenCountsDownToHomeAndNextStartSkipsDialog() {
        LoadActivity load = launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        assertNull(shadowOf(load).getNextStartedActivity());

        privacy.findViewById(R.id.btn_enter).performClick();
        assertEquals("1", SPManager.getString(app, "hasAgreePrivacy", ""));
        View skip = load.findViewById(R.id.skip_btn);
        waitFor(() -> skip.getVisibility() == View.VISIBLE);
        // Waiting for Constants.LAUNCH_IMG to be stored ensures the image has loaded before the
        // countdown is run and before the second launch reads the advert URL.
        waitFor(() -> !SPManager.getString(app, Constants.LAUNCH_IMG, "").isEmpty());
        // Five seconds of main-looper time let the countdown expire and start the home screen.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(load).getNextStartedActivity().getComponent().getClassName());
        assertTrue(load.isFinishing());

        // Resetting ShadowDialog keeps the first launch's dialog from counting as shown on the
        // second launch.
        ShadowDialog.reset();
        LoadActivity again = launch();
        assertNull(ShadowDialog.getLatestDialog());
        waitFor(() -> again.findViewById(R.id.skip_btn).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.load_img).performClick();
        Intent advert = shadowOf(again).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), advert.getComponent().getClassName());
        assertEquals(SPManager.getString(app, Constants.LAUNCH_IMG_URL, ""), advert.getStringExtra("url"));
        assertEquals("load", advert.getStringExtra("type"));
    }

    @Test
    public void refusingConsentExits() {
        LoadActivity load = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(load.isFinishing());
        // Checks that the value is anything but "1", so the test passes whether refusing stores
        // nothing or stores another value.
        assertFalse("1".equals(SPManager.getString(app, "hasAgreePrivacy", "")));
    }
}
