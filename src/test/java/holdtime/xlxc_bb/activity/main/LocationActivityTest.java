/*
 * Tests the city picker that the home screen's location row opens.
 * AMapLocationClient.setTestLocation decides what the picker locates, and null gives a failed fix.
 * setUp seeds AddressManager.linkPhone with "000" so that open can wait until the home screen has
 * loaded its area and replaced that value. open keeps both the MainActivity and the intent it
 * started. The first test hands the picker's result back to that MainActivity through
 * receiveResult, then waits for the home screen to reload its phone number and app info for the
 * chosen area code.
 */
package holdtime.xlxc_bb.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.bradara.utilcode.util.SPUtils;
import com.lannonor.common.bean.Student;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import holdtime.xlxc_bb.BackendTest;
import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.manager.AddressManager;
import holdtime.xlxc_bb.vendor.citylist.model.City;
import holdtime.xlxc_bb.vendor.citylist.view.SideLetterBar;

public class LocationActivityTest extends BackendTest {
    private Application app;
    private MainActivity main;
    private Intent opened;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Cleared before each test, so a fix set by one test never reaches another; the failed-fix
        // test depends on this.
        AMapLocationClient.setTestLocation(null);
        // A sentinel that the home screen must overwrite; open waits on that change.
        AddressManager.linkPhone = "000";
        Student.setStudent(app, null);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void searchedCityIsPickedAndHomeReloadsForIt() {
        AMapLocation fix = new AMapLocation("gps");
        fix.setCity("包头市");
        fix.setAdCode("150203");
        AMapLocationClient.setTestLocation(fix);
        LocationActivity picker = open();
        ListView all = picker.findViewById(R.id.listview_all_city);
        assertEquals(84, all.getAdapter().getCount());
        // The fix's city "包头市" appears in the located row as "包头", without the trailing character.
        assertEquals("包头", located(all).getText().toString());

        SideLetterBar bar = picker.findViewById(R.id.side_letter_bar);
        // Fixed bounds map the touch at y=95 to one specific letter, which the overlay shows as
        // "H".
        bar.layout(0, 0, 20, 280);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 95, 0));
        assertEquals("H", ((TextView) picker.findViewById(R.id.tv_letter_overlay)).getText().toString());
        // Idling the main looper lets the list's jump to the letter's section finish before the
        // first visible row is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("哈尔滨", ((City) all.getAdapter().getItem(all.getFirstVisiblePosition())).getName());

        EditText search = picker.findViewById(R.id.et_search);
        ListView results = picker.findViewById(R.id.listview_search_result);
        // A query that matches nothing shows the empty view; "huhe" then hides it again and leaves
        // exactly one result.
        search.setText("xyz");
        assertEquals(View.VISIBLE, picker.findViewById(R.id.empty_view).getVisibility());
        search.setText("huhe");
        assertEquals(View.GONE, picker.findViewById(R.id.empty_view).getVisibility());
        assertEquals(1, results.getAdapter().getCount());
        results.performItemClick(null, 0, 0);
        waitFor(picker::isFinishing);
        // The picked city's area code is saved before the picker finishes.
        assertEquals("150100", SPUtils.getString(app, "adCode", ""));

        // Delivers the picker's result code and intent to the kept home screen under the request
        // intent that open captured, as if the picker had returned.
        shadowOf(main).receiveResult(opened, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("呼和浩特", ((TextView) main.findViewById(R.id.tv_location)).getText().toString());
        assertEquals("呼和浩特", SPUtils.getString(app, "cityName", ""));
        waitFor(() -> "0471-5550100".equals(AddressManager.linkPhone));
        // The new area code shows up in an appInfos request path, which proves the home screen
        // reloaded its data for that area.
        waitFor(() -> Backend.requests().stream().anyMatch(c -> c.path().endsWith("/appInfos/1/150100")));
    }

    @Test
    public void failedFixAndCityWithoutServiceKeepTheOldCode() {
        LocationActivity picker = open();
        ListView all = picker.findViewById(R.id.listview_all_city);
        TextView located = located(all);
        assertEquals("定位失败", located.getText().toString());
        assertEquals("获取当前位置失败!", ShadowToast.getTextOfLatestToast());
        // Tapping a failed location only repeats the toast and leaves the picker open.
        located.performClick();
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        AdapterView<?> hot = all.getAdapter().getView(1, null, all).findViewById(R.id.gridview_hot_city);
        hot.performItemClick(null, 0, 0);
        waitFor(picker::isFinishing);
        assertEquals("该城市暂未开通服务", ShadowToast.getTextOfLatestToast());
        // The hot city has no service, so the area code stays at the "150200" that was there
        // before, yet the result still carries the city name for the home screen.
        assertEquals("150200", SPUtils.getString(app, "adCode", ""));
        assertEquals("北京", shadowOf(picker).getResultIntent().getStringExtra(MainActivity.EXTRA_CITY));
    }

    /** Starts the home screen, waits for its area, and opens the picker through the location row. */
    private LocationActivity open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting until linkPhone leaves "000" means the home screen has loaded its area before
        // the picker opens.
        waitFor(() -> !AddressManager.linkPhone.equals("000"));
        main.findViewById(R.id.rl_location).performClick();
        opened = shadowOf(main).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), opened.getComponent().getClassName());
        LocationActivity picker = Robolectric.buildActivity(LocationActivity.class, opened).setup().get();
        // Runs whatever the picker's setup posted to the main looper before any test reads the
        // list or the latest toast.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return picker;
    }

    private static TextView located(ListView all) {
        // Row 0 of the all-city adapter holds the located-city view; the view is inflated fresh,
        // without a recycled view.
        return all.getAdapter().getView(0, null, all).findViewById(R.id.tv_located_city);
    }
}
