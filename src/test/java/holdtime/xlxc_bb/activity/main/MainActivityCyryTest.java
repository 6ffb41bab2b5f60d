/*
 * Tests the path from the home menu to the CYRY exam screen and the face check there. openFromMenu
 * taps the "仿真考试" item, logs in on the LoginActivity it starts, returns that result and builds
 * Cyry_MainActivity from the intent the home screen starts next. camera answers the screen's
 * image-capture request by writing a 480x640 JPEG into the file the request names. photo reads
 * trainee photos from stubs/server/data.json, so photo(0) matches the logged-in trainee and
 * photo(1) does not. NATIVE graphics mode gives Bitmap decoding, scaling and compression real
 * pixel data.
 */
package holdtime.xlxc_bb.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.lannonor.common.bean.Student;
import com.veltanix.cyry.activity.Cyry_MainActivity;
import com.veltanix.cyry.manager.CyryAddressManager;
import com.veltanix.remotelearning.manager.SPManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import backend.Backend;
import holdtime.xlxc_bb.BackendTest;
import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.activity.login.LoginActivity;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityCyryTest extends BackendTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Permissions are granted up front so no request dialog interrupts; the camera test
        // revokes camera itself.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Student.setStudent(app, null);
    }

    @Test
    public void menuItemLogsInComparesFaceAndListsSubjects() throws Exception {
        Cyry_MainActivity cyry = openFromMenu();
        // With no photo kept in preferences, the screen fetches the trainee's photo from the
        // studentPhoto endpoint.
        assertTrue(Backend.requests().stream().anyMatch(c -> c.path().startsWith("/jpms2/api/studentPhoto/")));
        camera(cyry, Activity.RESULT_OK, photo(0));
        ListView list = cyry.findViewById(R.id.listView);
        // The subject list appears only after the comparison passes, so waiting for its two rows
        // also waits for the check.
        waitFor(() -> list.getCount() == 2);
        assertEquals("人脸比对通过", ((TextView) cyry.findViewById(R.id.tipTV)).getText().toString());
        assertEquals("道路旅客运输驾驶员", list.getItemAtPosition(0));
    }

    @Test
    public void cancelledOrFailedFaceCheckAsksForNewPhoto() throws Exception {
        int before = Backend.requests().size();
        // Photo kept from an earlier visit: the menu goes straight to the exam screen.
        SPManager.put(app, "SP_KEY_STU_PHOTO", Base64.encodeToString(photo(0), Base64.NO_WRAP));
        Cyry_MainActivity cyry = openFromMenu();
        TextView tip = cyry.findViewById(R.id.tipTV);
        // Cancelling the camera gives the retry tip without contacting the server for a
        // comparison.
        camera(cyry, Activity.RESULT_CANCELED, null);
        assertEquals("未完成人脸比对，点击重新拍照", tip.getText().toString());

        tip.performClick();
        // photo(1) shows a different trainee, so the comparison fails.
        String path = camera(cyry, Activity.RESULT_OK, photo(1));
        waitFor(() -> tip.getText().toString().equals("人脸比对未通过，点击重新拍照"));
        assertEquals("人脸比对识别率低，请重新拍照", ShadowToast.getTextOfLatestToast());
        // The captured photo file is deleted after the failed comparison.
        assertFalse(new File(path).exists());
        // A failed comparison must not go on to fetch the student or the subject list.
        assertFalse(Backend.requests().stream().skip(before).anyMatch(c -> c.path().contains("getStudent") || c.path().contains("getSubjectByExaminee")));
    }

    @Test
    public void refusedCameraOpensNoCamera() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        Cyry_MainActivity cyry = openFromMenu();
        ShadowActivity.PermissionsRequest asked = shadowOf(cyry).getLastRequestedPermission();
        // Discards the activity that requesting permissions started, so the final check sees only
        // what the denial produced.
        shadowOf(cyry).getNextStartedActivityForResult(); // the permission dialog
        // The first requested permission is reported denied and the rest granted; the screen must
        // then start nothing and ask for camera access.
        cyry.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNull(shadowOf(cyry).getNextStartedActivityForResult());
        assertEquals("请打开相机权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void examStartSendsTheWholeTestName() {
        // The name holds a space and an ampersand, so it only comes back whole if startTest
        // encodes it; a raw "&" would cut the value short.
        Uri start = Uri.parse(CyryAddressManager.startTest("B1", "E1", "R1", "S1", "T1", "0", "P1", "理论 & 实操"));
        assertEquals("理论 & 实操", start.getQueryParameter("testName"));
    }

    private Cyry_MainActivity openFromMenu() {
        // The banner wait looks only at requests made after this point, so a banner request from
        // an earlier test cannot satisfy it.
        int before = Backend.requests().size();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menu = main.findViewById(R.id.recyclerView);
        // The banner is asked for once the server's menu is in place.
        waitFor(() -> Backend.requests().stream().skip(before).anyMatch(c -> c.path().contains("appIndexBanner")));
        View root = main.getWindow().getDecorView();
        // The RecyclerView creates item views only during layout, so the decor view is measured
        // and laid out at 480x2000 before its children are searched.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 2000);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // There is no break, so every child with this title is clicked.
            if (((TextView) menu.getChildAt(i).findViewById(R.id.menu_title)).getText().toString().equals("仿真考试")) menu.getChildAt(i).performClick();
        }
        // With no one logged in, the menu item starts LoginActivity for a result.
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        ((EditText) screen.findViewById(R.id.username_et)).setText("13900000001");
        ((EditText) screen.findViewById(R.id.old_password_et)).setText("abc123");
        screen.findViewById(R.id.login_btn).performClick();
        waitFor(screen::isFinishing);
        // The home screen gets the login screen's result back as RESULT_CANCELED; the exam screen
        // must still follow.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        Intent[] next = new Intent[1];
        // Each getNextStartedActivity call removes one intent, so the loop discards other started
        // screens until the exam screen's intent comes out.
        waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null && next[0].getComponent().getClassName().equals(Cyry_MainActivity.class.getName()));
        Intent intent = next[0];
        // Started activities are listed app-wide: drop the home screen's, so the camera comes next.
        while (shadowOf(main).getNextStartedActivityForResult() != null) ;
        assertEquals("150202199001010016", intent.getStringExtra(Cyry_MainActivity.EXTRA_CYRY_IDCARD));
        return Robolectric.buildActivity(Cyry_MainActivity.class, intent).setup().get();
    }

    /** Answers the camera the screen opened, with a 480x640 JPEG of the picture in the file its output Uri names. */
    private String camera(Cyry_MainActivity cyry, int result, byte[] picture) throws Exception {
        // The oldest pending for-result start must be the camera; the action check fails
        // otherwise.
        Intent camera = shadowOf(cyry).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo goes into the app's external Pictures directory, in a file named after the
        // last segment of the output Uri.
        File file = new File(cyry.getExternalFilesDir("Pictures"), out.getLastPathSegment());
        if (picture != null) {
            Bitmap face = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(picture, 0, picture.length), 480, 640, true);
            try (OutputStream o = new FileOutputStream(file)) {
                face.compress(Bitmap.CompressFormat.JPEG, 90, o);
            }
        }
        // No data intent is returned, so the screen has to read the photo from the file it named;
        // with a null picture nothing is written.
        shadowOf(cyry).receiveResult(camera, result, null);
        return file.getPath();
    }

    /** The stored photo of the n-th trainee of the stand-in's data. */
    private static byte[] photo(int n) throws Exception {
        // The path is relative to the working directory the tests run in.
        String data = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8");
        String b64 = JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("trainees").get(n).getAsJsonObject().get("photo").getAsString();
        return java.util.Base64.getDecoder().decode(b64);
    }
}
