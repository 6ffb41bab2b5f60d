/*
 * Tests the home MainActivity under Robolectric against the test backend. The areas covered are
 * the location fix and its fallback city, the server addresses stored through SPUtils, the server
 * menu, the banner and advert, the update check, and the login and ID-number gating of web items.
 * The header shortcuts are checked as well. setUp clears the test location, sets
 * AddressManager.linkPhone to "000" and removes the stored student. Each test therefore starts
 * with no fix and nobody logged in unless it sets them. start() grants location, installs an
 * optional fix, builds the activity and idles the main looper. item() and layout() give the
 * RecyclerView a fixed size so its rows exist and can be found by title.
 */
package holdtime.xlxc_bb.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.RuntimeEnvironment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.bradara.utilcode.util.SPUtils;
import com.lannonor.common.Constants;
import com.lannonor.common.bean.Student;
import com.veltanix.remotelearning.manager.SPManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import holdtime.xlxc_bb.BackendTest;
import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.activity.login.LoginActivity;
import holdtime.xlxc_bb.activity.personalcenter.UserCenterActivity;
import holdtime.xlxc_bb.activity.personalcenter.userinfo.IDCardActivity;
import holdtime.xlxc_bb.activity.strategy.StrategyActivity;
import holdtime.xlxc_bb.activity.webview.WebViewActivity;
import holdtime.xlxc_bb.extend.CustomDialogAD;
import holdtime.xlxc_bb.extend.CustomDialogNew;
import holdtime.xlxc_bb.manager.AddressManager;

public class MainActivityTest extends BackendTest {
    /**
     * Base of the banner and advert page URLs, which use http; the header pages use the https
     * MANAGER base instead.
     */
    private static final String WWW = "http://www.drivingschool.example/xlgj/";
    /** The manager address that the area setup gives: account calls and the header's pages. */
    private static final String MANAGER = "https://www.drivingschool.example/xlgj/";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AMapLocationClient.setTestLocation(null);
        // "000" is a marker value: tests wait until the server's phone number replaces it.
        AddressManager.linkPhone = "000";
        // No stored student means nobody is logged in.
        Student.setStudent(app, null);
    }

    @Test
    public void withoutFixStartUsesFallbackCityAndStoresServerAddresses() {
        // Location is allowed but no fix is set, so the screen must fall back to area 150200.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The addresses arrive asynchronously, so the test waits for the training URL to be stored
        // before reading it.
        waitFor(() -> !SPUtils.getString(app, Constants.SP_KEY_TRAINING_URL, "").isEmpty());
        assertEquals("150200", SPUtils.getString(app, "adCode", ""));
        String training = SPUtils.getString(app, Constants.SP_KEY_TRAINING_URL, "");
        assertEquals(training + "api/simulationTrain/1", AddressManager.getInstance(app).simulationTrain(app, "1"));
        assertNotEquals("000", AddressManager.linkPhone);
    }

    @Test
    public void refusedPermissionFallsBackWithItsToast() {
        // Nothing is granted here, so the screen asks for location; the test answers that
        // request's code with both permissions denied.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int code = shadowOf(main).getLastRequestedPermission().requestCode;
        main.onRequestPermissionsResult(code, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("用户拒绝权限", ShadowToast.getTextOfLatestToast());
        assertEquals("定位失败", text(main, R.id.tv_location));
        // After a denial the screen uses the same fallback area code as when no fix arrives.
        assertEquals("150200", SPUtils.getString(app, "adCode", ""));
        waitFor(() -> "0472-5550100".equals(AddressManager.linkPhone));
    }

    @Test
    public void fixStoresCityThenAreaMenuBannerAndAdvertOpenTheirPages() {
        // The fix says 包头市, and the screen shows 包头 and stores the fix's own adCode rather than
        // the fallback.
        MainActivity main = start("包头市", "150203");
        assertEquals("包头", text(main, R.id.tv_location));
        assertEquals("包头", SPUtils.getString(app, "cityName", ""));
        assertEquals("150203", SPUtils.getString(app, "adCode", ""));
        waitFor(() -> "0472-5550100".equals(AddressManager.linkPhone));
        assertEquals("http://remote.drivingschool.example", SPUtils.getString(app, Constants.SP_KEY_REMOTE_URL, ""));
        RecyclerView menu = main.findViewById(R.id.recyclerView);
        // The 课堂培训 entry shows the server menu has loaded; after that, exactly 11 entries are
        // expected.
        waitFor(() -> item(menu, "课堂培训") != null);
        assertEquals(11, menu.getAdapter().getItemCount());

        // The banner's first child is its ViewPager, which must hold two pages and be laid out
        // before a page can be clicked.
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        waitFor(() -> pager.getAdapter().getCount() == 2);
        layout(pager);
        pager.getChildAt(0).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WWW + "cmsInterface/standardService", page.getStringExtra("url"));
        assertEquals("培训服务标准", page.getStringExtra("title"));

        // The advert dialog arrives on its own; tapping its image opens WebViewActivity with the
        // school page.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialogAD);
        ShadowDialog.getLatestDialog().findViewById(R.id.img).performClick();
        page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(WWW + "app/schoolSpreadPage", page.getStringExtra("url"));
    }

    @Test
    public void updateCheckOffersNewerVersionAndForcesMandatoryOne() throws Exception {
        // 3.2.7 matches the version the backend offers, so it gets no dialog. 3.2.6 gets an
        // optional offer, and 2.9.0 gets a forced one. Each round clears the dialogs, marks the
        // request log, and waits for the check request ending in /android/ and the version.
        for (String version : new String[]{"3.2.7", "3.2.6", "2.9.0"}) {
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
            ShadowDialog.reset();
            int before = Backend.requests().size();
            start(null, null);
            waitFor(() -> Backend.requests().stream().skip(before).anyMatch(c -> c.path().endsWith("/android/" + version)));
            if (version.equals("3.2.7")) {
                // There is no dialog to wait for here, so the test gives the reply half a second
                // of real time and idles the looper before asserting that no offer appeared.
                Thread.sleep(500);
                shadowOf(Looper.getMainLooper()).idle();
                assertNull(updateOffer());
                continue;
            }
            waitFor(() -> updateOffer() != null);
            AlertDialog offer = updateOffer();
            // A forced offer has a different title, cannot be cancelled, and hides its negative
            // button.
            boolean forced = version.equals("2.9.0");
            assertEquals(forced ? "请升级到3.2.7版本。" : "是否升级到3.2.7版本？", shadowOf(offer).getTitle().toString());
            assertEquals(!forced, shadowOf(offer).isCancelable());
            assertEquals(!forced, offer.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
        }
        // 升级 downloads the package and hands it to the installer.
        updateOffer().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Each poll takes one started activity off the queue, so any other activities are skipped
        // until the package installer intent with the APK type appears.
        waitFor(() -> {
            Intent install = shadowOf(app).getNextStartedActivity();
            return install != null && "application/vnd.android.package-archive".equals(install.getType());
        });
    }

    @Test
    public void webItemAsksLoginThenIdNumberThenOpensThePage() {
        MainActivity main = start(null, null);
        RecyclerView menu = main.findViewById(R.id.recyclerView);
        waitFor(() -> item(menu, "课堂培训") != null);
        // Logged out, a web item starts the login screen; this first attempt is answered
        // RESULT_CANCELED.
        item(menu, "学车管家").performClick(); // its login cancelled first
        Intent intent = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
        item(menu, "学车保险").performClick();
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.username_et)).setText("13900000001");
        ((EditText) login.findViewById(R.id.old_password_et)).setText("abc123");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        // The insurance page is expected even though the login screen's result is RESULT_CANCELED,
        // once the login itself has finished.
        shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertEquals("http://service.example/jpms2/api/insurance/index", shadowOf(main).getNextStartedActivity().getStringExtra("url"));

        // With the ID number removed, the same item must ask for it on IDCardActivity before
        // opening the page.
        Student.updateStudentNum(app, null); // the account's ID number unbound
        item(menu, "学车保险").performClick();
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(IDCardActivity.class.getName(), intent.getComponent().getClassName());
        IDCardActivity idCard = Robolectric.buildActivity(IDCardActivity.class, intent).setup().get();
        idCard.findViewById(R.id.save_btn).performClick();
        assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());
        ((EditText) idCard.findViewById(R.id.idcard_et)).setText("150202199001019999");
        idCard.findViewById(R.id.save_btn).performClick();
        // The server rejects an unknown ID number, shows its own message, and leaves the screen
        // open.
        waitFor(() -> "未查询到该身份证号的学员信息".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) idCard.findViewById(R.id.idcard_et)).setText("150202199001010016");
        idCard.findViewById(R.id.save_btn).performClick();
        waitFor(idCard::isFinishing);
        // Returns the ID screen's own result code and data to the home screen, which then opens
        // the insurance page.
        shadowOf(main).receiveResult(intent, shadowOf(idCard).getResultCode(), shadowOf(idCard).getResultIntent());
        assertEquals("http://service.example/jpms2/api/insurance/index", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void classroomItemShowsSignInCodeAndMessageItemOpensBoard() {
        // Stores a jqm value and an ID number before the screen starts. With these stored, 学车管家
        // goes straight to OnlineMsgActivity, whereas the logged-out test got the login screen.
        SPManager.put(app, "jqm", "session");
        Student.updateStudentNum(app, "150202199001010016");
        MainActivity main = start(null, null);
        RecyclerView menu = main.findViewById(R.id.recyclerView);
        waitFor(() -> item(menu, "课堂培训") != null);
        item(menu, "课堂扫码").performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice instanceof CustomDialogNew);
        // 签到 in the choice dialog closes it and starts ClassTheoryActivity, which shows a bitmap
        // code for sign-in.
        choice.findViewById(R.id.signin).performClick();
        assertFalse(choice.isShowing());
        Intent intent = shadowOf(main).getNextStartedActivity();
        ClassTheoryActivity code = Robolectric.buildActivity(ClassTheoryActivity.class, intent).setup().get();
        assertEquals("签到", text(code, R.id.type));
        assertTrue(((ImageView) code.findViewById(R.id.qrcode)).getDrawable() instanceof BitmapDrawable);

        item(menu, "学车管家").performClick();
        assertEquals(OnlineMsgActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void headerClicksOpenTheirScreens() {
        MainActivity main = start(null, null);
        // The header's page URLs begin with the stored manager address, so the clicks wait until
        // it is saved.
        waitFor(() -> !SPUtils.getString(app, Constants.SP_KEY_MANAGER_URL, "").isEmpty());
        main.findViewById(R.id.rl_location).performClick();
        assertEquals(LocationActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.rl_zjjx).performClick();
        assertEquals(MANAGER + "app/schoolSpreadPage", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        main.findViewById(R.id.rl_bzfw).performClick();
        assertEquals(MANAGER + "cmsInterface/standardService", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        main.findViewById(R.id.rl_xcgl).performClick();
        assertEquals(StrategyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.img_user).performClick();
        assertEquals(UserCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Starts the home screen with location allowed, with the given fix (none when city is null). */
    private MainActivity start(String city, String adCode) {
        // Permission is granted before the activity exists, so no permission request appears. With
        // a null city, the null location from setUp stays in place.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        if (city != null) {
            AMapLocation fix = new AMapLocation("gps");
            fix.setProvince("内蒙古自治区");
            fix.setCity(city);
            fix.setDistrict("昆都仑区");
            fix.setAdCode(adCode);
            AMapLocationClient.setTestLocation(fix);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work the activity posted during setup, such as the location result.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The update offer: the one plain AlertDialog (the progress dialog is a MaterialDialog). */
    private static AlertDialog updateOffer() {
        // Returns the first shown AlertDialog that is not a MaterialDialog, or null when none is
        // showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && !(d instanceof MaterialDialog)) return (AlertDialog) d;
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void layout(View v) {
        // Fixed exact sizes, 480 by 4000, make the RecyclerView lay out and attach its rows
        // without a window.
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 4000);
    }

    /** The menu entry with this name, once the server's menu is shown. */
    private static View item(RecyclerView rv, String name) {
        // Only attached children are searched, so the list is laid out first; null means the title
        // is not showing yet.
        layout(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            if (name.equals(((TextView) v.findViewById(R.id.menu_title)).getText().toString())) return v;
        }
        return null;
    }
}
