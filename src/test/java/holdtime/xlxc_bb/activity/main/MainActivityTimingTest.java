/*
 * Runs the timing jobs opened from the home screen while playing the timing terminal. Scans are
 * fed back as HmsScan results, terminals are added as BLE scan results, and a GATT service is
 * built with a notifying tx and a writable rx. A typical test calls tapMenu, start() on the menu,
 * then pick and begin, then scanned. It then runs start() on the console, runService, connect, and
 * alternates notify with sent. notify and sent share the gatt, tx and written fields that connect
 * sets up. setUp fixes the location in 包头 (150203), turns Bluetooth on and clears IsConnected.
 * tearDown clears the location and IsConnected again, because both outlive a single test.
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
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.huawei.hms.ml.scan.HmsScan;
import com.lannonor.common.activity.DefinedActivity;
import com.lannonor.common.bean.Student;
import com.veltanix.remotelearning.manager.SPManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;

import holdtime.xlxc_bb.BackendTest;
import holdtime.xlxc_bb.R;
import lannonor.com.jslc.activity.PlateNumberInputActivity;
import lannonor.com.jslc.activity.QRCodeActivity;
import lannonor.com.jslc.activity.Timing1Activity;
import lannonor.com.jslc.activity.TimingActivity;
import lannonor.com.jslc.activity.TimingClassActivity;
import lannonor.com.jslc.activity.TimingMenu1Activity;
import lannonor.com.jslc.activity.TimingMenuActivity;
import lannonor.com.jslc.activity.TimingMenuClassActivity;
import lannonor.com.jslc.bean.ChildItem;
import lannonor.com.jslc.bean.IsConnected;
import lannonor.com.jslc.bean.Simulator;
import lannonor.com.jslc.bean.Timing;
import lannonor.com.jslc.service.BLEService;

/** The timing jobs from the home screen (menus 1, 12, 13, 17); the test plays the timing terminal over BLE and the camera. */
public class MainActivityTimingTest extends BackendTest {
    /**
     * ZHANG is the student who starts lessons. LI has an open simulator lesson, so the menu offers
     * him 扫码签退 and the classroom screen shows him a code.
     */
    private static final String ZHANG = "150202199001010016", ZHANG_NO = "1502001900000001";
    private static final String LI = "150203199502020028", LI_NO = "1502001900000002";
    private Application app;
    /**
     * Collects every byte the app writes to the rx characteristic; sent() drains it.
     */
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    /**
     * connect sets gatt and tx, and notify uses them, so connect must run before notify.
     */
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic tx;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT);
        AMapLocation fix = new AMapLocation("gps");
        fix.setProvince("内蒙古自治区");
        fix.setCity("包头市");
        fix.setDistrict("昆都仑区");
        fix.setAdCode("150203");
        AMapLocationClient.setTestLocation(fix);
        // The shared connection flag is cleared before and after each test so one console cannot
        // affect the next.
        IsConnected.getCurrent().hasConnected = false;
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        buy(ZHANG, null);
    }

    @After
    public void tearDown() {
        AMapLocationClient.setTestLocation(null);
        IsConnected.getCurrent().hasConnected = false;
    }

    @Test
    public void scanToPractiseOnTheTimingConsole() throws Exception {
        tapMenu(ZHANG, "扫码练车");
        TimingMenuActivity menu = start(TimingMenuActivity.class);
        menu.findViewById(R.id.sc).performClick();
        menu.findViewById(R.id.menutwo).performClick();
        pick(menu, 0);
        menu.findViewById(R.id.begin).performClick();
        // The scanned code names the terminal JSZD0001; the BLE device below must advertise under
        // the same name.
        scanned(menu, "start<JSZD0001:1502000001>end");
        assertTrue(menu.isFinishing());

        TimingActivity console = start(TimingActivity.class);
        connect(runService("JSZD0001"));
        assertEquals("已连接", text(console, R.id.state));
        // A T1 message with an empty p12 and p9 "0" makes the console reply A2 with ZHANG's
        // number, name, ID and the course code 1212110000.
        notify("{\"mt\":\"T1\",\"p12\":\"\",\"p9\":\"0\"}");
        JSONObject a2 = new JSONObject(sent());
        assertEquals("A2", a2.getString("mt"));
        assertEquals(ZHANG_NO, a2.getString("p1"));
        assertEquals("张三", a2.getString("p2"));
        assertEquals(ZHANG, a2.getString("p3"));
        assertEquals("1212110000", a2.getString("p4"));
        ExpandableListView list = console.findViewById(R.id.info_listview);
        assertEquals("张三", ((ChildItem) list.getExpandableListAdapter().getChild(0, 0)).getValue());

        // p15 3725 shows as 01:02:05 (3725 = 3600 + 120 + 5 seconds), and p17 2500 shows as 2km.
        notify("{\"mt\":\"T1\",\"p12\":\"" + ZHANG_NO + "\",\"p9\":\"1\",\"p15\":\"3725\",\"p17\":\"2500\"}");
        assertEquals("01:02:05", text(console, R.id.timeTV));
        assertEquals("今日已练里程：2km", text(console, R.id.lc));
        console.findViewById(R.id.begin).performClick();
        // The stop write happens after a posted step, so the looper is idled before the written
        // bytes are read.
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject stop = new JSONObject(sent());
        assertEquals("A1", stop.getString("mt"));
        assertEquals("0", stop.getString("p1"));
        // The stop message carries p2 "2", the same 2 as the mileage shown.
        assertEquals("2", stop.getString("p2"));

        // T2 ends the session: the console finishes and stops BLEService.
        notify("{\"mt\":\"T2\"}");
        assertTrue(console.isFinishing());
        assertEquals(BLEService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void plateNumberFindsTheTerminal() {
        tapMenu(ZHANG, "模拟器扫码");
        TimingMenu1Activity menu = start(TimingMenu1Activity.class);
        assertEquals(View.GONE, menu.findViewById(R.id.scan).getVisibility());
        menu.findViewById(R.id.menuthree).performClick();
        // Chooses the third course in the list before entering a plate number.
        pick(menu, 2);
        menu.findViewById(R.id.input).performClick();
        PlateNumberInputActivity plate = plate(menu, "1234");
        assertEquals("蒙B", text(plate, R.id.tv1));
        // The plate screen adds the 蒙B prefix it shows and the 学 ending to the four typed
        // characters.
        assertEquals("蒙B1234学", shadowOf(plate).getResultIntent().getStringExtra("plateNumber"));

        // The backend maps the plate to a terminal, and the menu opens Timing1Activity as if that
        // terminal's code had been scanned.
        Intent console = next(Timing1Activity.class);
        assertEquals("start<JSZD0001:1502000001>end", console.getStringExtra("result"));
        assertEquals("1213230000", console.getStringExtra("kcbmCode"));
        assertEquals("1", console.getStringExtra("kcfsCode"));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void simulatorSignInAfterTurningBluetoothOn() throws Exception {
        tapMenu(ZHANG, "模拟器培训");
        TimingMenu1Activity menu = start(TimingMenu1Activity.class);
        assertEquals("扫码签到", text(menu, R.id.begin));
        menu.findViewById(R.id.menutwo).performClick();
        pick(menu, 1);
        // With Bluetooth off, the console asks the system to enable it before it looks for the
        // terminal.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        menu.findViewById(R.id.begin).performClick();
        scanned(menu, "start<JSZD0002:1502000002>end");

        Timing1Activity console = start(Timing1Activity.class);
        Intent enable = shadowOf(console).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Bluetooth is turned on before the RESULT_OK reply, so the screen can go on to start
        // BLEService.
        shadowOf(console).receiveResult(enable, Activity.RESULT_OK, null);
        connect(runService("JSZD0002"));
        notify("{\"mt\":\"T1\",\"p12\":\"\",\"p9\":\"0\"}");
        JSONObject a2 = new JSONObject(sent());
        assertEquals("A2", a2.getString("mt"));
        assertEquals(ZHANG_NO, a2.getString("p1"));
        assertEquals("3212120000", a2.getString("p4"));
        // p5 carries the classId extra the menu passed to the console.
        assertEquals(console.getIntent().getStringExtra("classId"), a2.getString("p5"));

        // The terminal's A2 reply closes both the console and the menu.
        notify("{\"mt\":\"A2\"}");
        assertTrue(console.isFinishing());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void simulatorRoadDrivingStartsWithItsFirstItem() {
        tapMenu(ZHANG, "模拟器培训");
        TimingMenu1Activity menu = start(TimingMenu1Activity.class);
        menu.findViewById(R.id.menuthree).performClick();
        // With no course picked, road driving starts with its first item.
        menu.findViewById(R.id.begin).performClick();
        scanned(menu, "start<JSZD0002:1502000002>end");
        Intent console = next(Timing1Activity.class);
        assertEquals("3213210000", console.getStringExtra("kcbmCode"));
        assertEquals("跟车行驶", console.getStringExtra("pxxm"));
    }

    @Test
    public void simulatorSignOutSendsTheLesson() throws Exception {
        tapMenu(LI, "模拟器培训");
        TimingMenu1Activity menu = start(TimingMenu1Activity.class);
        assertEquals("扫码签退", text(menu, R.id.begin));
        // LI's open lesson shows its sign-in time and length, and the course choice is locked.
        assertEquals("签到时间：2024-05-06 09:00:00\n培训时长：45", text(menu, R.id.timeTV));
        assertFalse(menu.findViewById(R.id.menutwo).isEnabled());
        menu.findViewById(R.id.begin).performClick();
        scanned(menu, "start<JSZD0002:1502000002>end");

        Timing1Activity console = start(Timing1Activity.class);
        connect(runService("JSZD0002"));
        notify("{\"mt\":\"T1\",\"p12\":\"\",\"p9\":\"0\"}");
        // Signing out sends A1 with the ID before the student number, the reverse of A2's order.
        JSONObject a1 = new JSONObject(sent());
        assertEquals("A1", a1.getString("mt"));
        assertEquals(LI, a1.getString("p1"));
        assertEquals(LI_NO, a1.getString("p2"));
        assertEquals("L2001", a1.getString("p3"));
        assertEquals("3222120000", a1.getString("p7"));
        assertEquals("MNQ0001", a1.getString("p8"));

        notify("{\"mt\":\"A1\"}");
        assertEquals("签退成功", ShadowToast.getTextOfLatestToast());
        assertTrue(console.isFinishing());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void classroomSignIn() throws Exception {
        tapMenu(ZHANG, "课堂培训");
        TimingMenuClassActivity menu = start(TimingMenuClassActivity.class);
        menu.findViewById(R.id.menuone).performClick();
        pick(menu, 1);
        menu.findViewById(R.id.begin).performClick();
        scanned(menu, "start<JSZD0101:1501000001>end");

        TimingClassActivity console = start(TimingClassActivity.class);
        connect(runService("JSZD0101"));
        assertEquals("已连接", text(console, R.id.state));
        notify("{\"mt\":\"T1\",\"p12\":\"\",\"p9\":\"0\"}");
        // One more second on top of notify's own second gives the classroom console time to write
        // its A2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        JSONObject a2 = new JSONObject(sent());
        assertEquals("A2", a2.getString("mt"));
        assertEquals("2211020000", a2.getString("p4"));
        notify("{\"mt\":\"A2\"}");
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertTrue(console.isFinishing());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void classroomSignOutKeepsTheQualificationLesson() {
        Gson gson = new Gson();
        // This builds the menu's intent directly from Gson-parsed beans. The pending sign-out then
        // carries the lesson 2022130099 through unchanged.
        Intent in = new Intent(app, TimingMenuClassActivity.class)
                .putExtra("timing", gson.fromJson("{\"cartype\":\"A2\",\"stunum\":\"" + LI_NO + "\",\"name\":\"李四\",\"personNum\":\"" + LI + "\"}", Timing.class))
                .putExtra("simulator", gson.fromJson("{\"status\":\"signOut\",\"startTime\":\"2024-05-06 09:00:00\",\"learnTime\":\"45\",\"trainLesson\":\"2022130099\"}", Simulator.class))
                .putExtra("isTrainCy", "1").putExtra("canExam", "0").putExtra("examSubject", "").putExtra("hasSubject2Lesson", "1");
        TimingMenuClassActivity menu = Robolectric.buildActivity(TimingMenuClassActivity.class, in).setup().get();
        menu.findViewById(R.id.begin).performClick();
        scanned(menu, "start<JSZD0101:1501000001>end");
        Intent console = next(TimingClassActivity.class);
        assertEquals("2022130099", console.getStringExtra("kcbmCode"));
        assertEquals("【从业】车辆安全检视及轮胎更换", console.getStringExtra("pxxm"));
    }

    @Test
    public void menusOpenForAStudentWithNoCarType() {
        Gson gson = new Gson();
        // Without cartype, every menu below refuses to start with the same toast.
        Timing timing = gson.fromJson("{\"stunum\":\"" + ZHANG_NO + "\",\"name\":\"张三\",\"personNum\":\"" + ZHANG + "\"}", Timing.class);
        TimingMenuActivity scan = Robolectric.buildActivity(TimingMenuActivity.class, new Intent(app, TimingMenuActivity.class).putExtra("timing", timing)).setup().get();
        scan.findViewById(R.id.sc).performClick();
        scan.findViewById(R.id.menutwo).performClick();
        pick(scan, 0);
        scan.findViewById(R.id.begin).performClick();
        assertEquals("学员的准驾车型找不到对应的课程编码", ShadowToast.getTextOfLatestToast());
        // Clearing toasts makes each later assertion see only the toast from its own menu.
        ShadowToast.reset();
        TimingMenu1Activity own = Robolectric.buildActivity(TimingMenu1Activity.class, new Intent(app, TimingMenu1Activity.class).putExtra("timing", timing)).setup().get();
        own.findViewById(R.id.menutwo).performClick();
        pick(own, 0);
        own.findViewById(R.id.begin).performClick();
        assertEquals("学员的准驾车型找不到对应的课程编码", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        TimingMenuClassActivity classroom = Robolectric.buildActivity(TimingMenuClassActivity.class, new Intent(app, TimingMenuClassActivity.class).putExtra("timing", timing)
                .putExtra("simulator", gson.fromJson("{\"status\":\"signIn\"}", Simulator.class))
                .putExtra("isTrainCy", "0").putExtra("canExam", "0").putExtra("examSubject", "").putExtra("hasSubject2Lesson", "1")).setup().get();
        classroom.findViewById(R.id.menuone).performClick();
        pick(classroom, 0);
        classroom.findViewById(R.id.begin).performClick();
        assertEquals("学员的准驾车型找不到对应的课程编码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void classroomQrCodeReadsBack() throws Exception {
        tapMenu(LI, "课堂培训");
        QRCodeActivity qr = start(QRCodeActivity.class);
        assertEquals("请将二维码对准终端扫描签到", text(qr, R.id.qr_tip));
        Bitmap b = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_img)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        // getPixels gives ARGB ints, which RGBLuminanceSource takes directly for ZXing to decode
        // the shown code.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        JSONObject a2 = new JSONObject(code);
        assertEquals("A2", a2.getString("mt"));
        assertEquals(LI_NO, a2.getString("p1"));
        assertEquals("李四", a2.getString("p2"));
        assertEquals(LI, a2.getString("p3"));
        // The classroom code carries only the course type 22 in p4, not a full course code.
        assertEquals("22", a2.getString("p4"));
    }

    @Test
    public void menuSurvivesCancelledScanAndRefusesForeignCodeAndUnknownPlate() {
        tapMenu(ZHANG, "扫码练车");
        TimingMenuActivity menu = start(TimingMenuActivity.class);
        menu.findViewById(R.id.begin).performClick();
        // Starting with no course method chosen only toasts.
        assertEquals("请选择课程方式", ShadowToast.getTextOfLatestToast());
        menu.findViewById(R.id.sc).performClick();
        menu.findViewById(R.id.menuthree).performClick();
        pick(menu, 0);
        menu.findViewById(R.id.begin).performClick();
        // A cancelled scan leaves the menu open, and the next begin starts a new scan.
        shadowOf(menu).receiveResult(forResult(menu, DefinedActivity.class), Activity.RESULT_CANCELED, null);
        menu.findViewById(R.id.begin).performClick();
        scanned(menu, "http://www.drivingschool.example/");
        // A code not in the start<…>end form is refused, and the toast echoes it.
        assertEquals("非计时终端二维码\nhttp://www.drivingschool.example/", ShadowToast.getTextOfLatestToast());

        menu.findViewById(R.id.input).performClick();
        plate(menu, "9999");
        // The unknown plate 9999 gets the server's message; the menu stays and nothing else
        // starts.
        waitFor(() -> "未查询到该车辆的计时终端".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(menu.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void consoleClosesWhenTheTerminalIsNotFound() {
        tapMenu(ZHANG, "课堂培训");
        TimingMenuClassActivity menu = start(TimingMenuClassActivity.class);
        menu.findViewById(R.id.menufour).performClick();
        pick(menu, 0);
        menu.findViewById(R.id.begin).performClick();
        // A cancelled scan here also leaves the menu open.
        shadowOf(menu).receiveResult(forResult(menu, DefinedActivity.class), Activity.RESULT_CANCELED, null);
        assertFalse(menu.isFinishing());
        menu.findViewById(R.id.begin).performClick();
        scanned(menu, "start<JSZD0009:1502000009>end");

        TimingClassActivity console = start(TimingClassActivity.class);
        // Only JSZD0001 advertises while the code asks for JSZD0009, so no GATT connection is
        // opened.
        assertTrue(shadowOf(runService("JSZD0001")).getBluetoothGatts().isEmpty());
        // Ten seconds of looper time lets the console's search end with its not-found toast, after
        // which the console finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("未扫描到设备", ShadowToast.getTextOfLatestToast());
        assertTrue(console.isFinishing());
    }

    // ---- the user, the camera and the terminal ----

    /** Logged in as the student, opens the home screen and taps the menu entry the server lists. */
    private void tapMenu(String personNum, String name) {
        // Stores a jqm value and the student's ID number with no cached student before the home
        // screen starts.
        SPManager.put(app, "jqm", "test-jqm");
        Student.setStudent(app, null);
        Student.updateStudentNum(app, personNum);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = main.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter().getItemCount() == 11 && menuItem(rv, name) != null); // the server's menu
        menuItem(rv, name).performClick();
    }

    private static View menuItem(RecyclerView rv, String name) {
        // Same 480 by 4000 exact layout as in the other home-screen tests, so rows are attached
        // and can be matched by title.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            if (name.equals(((TextView) v.findViewById(R.id.menu_title)).getText().toString())) return v;
        }
        return null;
    }

    private Intent next(Class<? extends Activity> type) {
        // The lambda cannot assign a local variable, so a one-slot array carries the intent out.
        // Each poll takes one started activity off the queue.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Waits for the screen the app opens next and runs it. */
    private <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type, next(type)).setup().get();
    }

    private static Intent forResult(Activity a, Class<? extends Activity> type) {
        Intent in = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), in.getComponent().getClassName());
        // Also removes the matching entry from the for-result queue, so the next forResult reads
        // the next request rather than this one.
        shadowOf(a).getNextStartedActivityForResult();
        return in;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void pick(Activity a, int position) {
        ListView lv = a.findViewById(R.id.jslc_lv);
        // The row view comes from the adapter, not the unlaid-out list, and the position also
        // serves as the row id.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    /** The camera reads the code: the scan screen's result goes back to the screen that asked. */
    private static void scanned(Activity a, String code) {
        // The scan result goes back as an HmsScan whose two text fields both hold the code.
        shadowOf(a).receiveResult(forResult(a, DefinedActivity.class), Activity.RESULT_OK, new Intent().putExtra("scanResult", new HmsScan(code, code)));
    }

    /** Types the plate's four characters on the input screen; its result goes back to the menu. */
    private static PlateNumberInputActivity plate(Activity menu, String chars) {
        Intent in = forResult(menu, PlateNumberInputActivity.class);
        PlateNumberInputActivity plate = Robolectric.buildActivity(PlateNumberInputActivity.class, in).setup().get();
        View boxes = plate.findViewById(R.id.verificationcodeview);
        // Each box takes one character; after the fourth, the plate screen must have finished with
        // its result set.
        for (int i = 0; i < chars.length(); i++) ((EditText) ((android.view.ViewGroup) boxes).getChildAt(i)).setText(chars.substring(i, i + 1));
        assertTrue(plate.isFinishing());
        // Returns the plate screen's own result code and data to the menu.
        shadowOf(menu).receiveResult(in, shadowOf(plate).getResultCode(), shadowOf(plate).getResultIntent());
        return plate;
    }

    /** A terminal advertising under the name is in range; the system runs the BLEService the screen started. */
    private BluetoothDevice runService(String name) {
        // Every terminal uses the same fixed address, so a test has only one device in range at a
        // time.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BLEService.class.getName(), service.getComponent().getClassName());
        // Robolectric records the started service without running it, so the service is built and
        // started here by hand.
        Robolectric.buildService(BLEService.class, service).create().startCommand(0, 1);
        return device;
    }

    /** The terminal accepts the connection: a service with a notifying tx and a writable rx characteristic. */
    private void connect(BluetoothDevice device) {
        // Service and characteristic UUIDs are random, so the app must pick them by their
        // properties. The descriptor uses the standard client characteristic configuration UUID
        // (0x2902).
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService s = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        tx = new BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        tx.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
        s.addCharacteristic(tx);
        // Every value the app sets on the writable characteristic is also copied into written.
        s.addCharacteristic(new BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(byte[] value) {
                written.writeBytes(value);
                return super.setValue(value);
            }
        });
        shadowOf(gatt).addDiscoverableService(s);
        shadowOf(gatt).notifyConnection(device.getAddress());
        // Idling lets service discovery and the connection callbacks run before the test sends
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The terminal notifies a message in 20-byte parts, then a second passes. */
    private void notify(String msg) {
        byte[] b = msg.getBytes(StandardCharsets.UTF_8);
        // A 45-byte message goes out as bytes 0–19, 20–39 and 40–44; the messages here are ASCII,
        // so no character is split.
        for (int i = 0; i < b.length; i += 20) {
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, tx, Arrays.copyOfRange(b, i, Math.min(b.length, i + 20)));
        }
        // A second of looper time lets the console handle the message and any delayed reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** What the app wrote to the terminal since the last call. */
    private String sent() {
        String s = written.toString(StandardCharsets.UTF_8);
        // Clearing the buffer makes the next call return only newer writes.
        written.reset();
        return s;
    }
}
