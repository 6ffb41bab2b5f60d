/*
 * Starts the app from its launcher intent against the test backend and saves a PNG of each of
 * three screens: the privacy dialog over the load screen, the splash and the home screen. Each
 * step waits for a visible effect, such as a button, a started activity or a logged request,
 * before it takes the next shot.
 */
package holdtime.xlxc_bb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import holdtime.xlxc_bb.activity.main.LoadActivity;
import holdtime.xlxc_bb.activity.main.MainActivity;

/** The run command (README): starts the app from its launcher against the backend stand-in and saves each screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun extends BackendTest {
    /**
     * Size in pixels of every saved screen.
     */
    private static final int W = 480, H = 800;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What the user allows when the app asks.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class, launcher).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        shot(load, privacy, "1-privacy");

        privacy.findViewById(R.id.btn_enter).performClick();
        waitFor(() -> load.findViewById(R.id.skip_btn).getVisibility() == View.VISIBLE);
        shot(load, null, "2-splash");

        // Advances the main looper clock by 5 seconds, after which the load screen must have
        // started MainActivity.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent next = shadowOf(load).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Home is shot only after the banner request reaches the backend log.
        waitFor(() -> Backend.requests().stream().anyMatch(c -> c.path().contains("appIndexBanner")));
        // Gives answers arriving on other threads a second, and the following idle delivers what
        // they posted to the main looper.
        Thread.sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shot(main, null, "3-home");
    }

    private static void shot(Activity activity, Dialog dialog, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(activity.getWindow().getDecorView(), canvas, W, H);
        if (dialog != null) {
            View view = dialog.getWindow().getDecorView();
            // The dialog is 80% of the width: 384 of 480 pixels, which leaves a 48-pixel margin
            // each side after the centring translate.
            int w = W * 8 / 10;
            // The height is capped at the screen, so the dialog keeps its own measured height up
            // to 800.
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, w, view.getMeasuredHeight());
            // Dims the already drawn activity with translucent black before the dialog is drawn
            // over it.
            canvas.drawColor(0x99000000);
            canvas.translate((W - w) / 2f, (H - view.getMeasuredHeight()) / 2f);
            view.draw(canvas);
        }
        // The path is relative to the working directory, and mkdirs creates target/screens when it
        // is absent.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + file.getAbsolutePath());
    }

    /**
     * Measuring and laying out at exactly w by h before drawing fixes the frame of the view,
     * whatever size the window had under the test runner.
     */
    private static void draw(View view, Canvas canvas, int w, int h) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        view.draw(canvas);
    }
}
