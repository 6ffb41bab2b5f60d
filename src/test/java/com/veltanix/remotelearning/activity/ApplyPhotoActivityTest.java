/*
 * Checks under Robolectric that tapping upload asks for permissions and that, when the first of
 * three returned results is denied, no activity is started for a result and the expected toast is
 * shown.
 */
package com.veltanix.remotelearning.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.veltanix.remotelearning.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import holdtime.xlxc_bb.BackendTest;

public class ApplyPhotoActivityTest extends BackendTest {

    @Test
    public void refusedCameraOpensNoCamera() {
        ApplyPhotoActivity apply = Robolectric.buildActivity(ApplyPhotoActivity.class).setup().get();
        apply.findViewById(R.id.uploadTV).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(apply).getLastRequestedPermission();
        // The shadow records the permission request as a started activity; taking it here means
        // the later read sees only what the screen starts afterwards.
        shadowOf(apply).getNextStartedActivityForResult(); // the permission dialog
        apply.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNull(shadowOf(apply).getNextStartedActivityForResult());
        assertEquals("请打开相机权限", ShadowToast.getTextOfLatestToast());
    }
}
