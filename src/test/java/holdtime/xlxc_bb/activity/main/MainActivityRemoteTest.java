/*
 * Drives the home screen's remote-learning and 从业资格 entries for the student 150202199001010016,
 * then checks the intents each screen starts and the backend requests it makes. setUp logs the
 * student in and calls buy with null before every test. It also clears the Alipay test result, so
 * each test starts from the same state. products() is the shared way into the product list.
 * assertRemote checks the extras that reach the remote-learning activity, whether the student
 * entered directly, by trial, or after choosing a subject.
 */
package holdtime.xlxc_bb.activity.main;

import static com.veltanix.remotelearning.activity.MainActivity.EXTRA_REMOTE_AREACODE;
import static com.veltanix.remotelearning.activity.MainActivity.EXTRA_REMOTE_IDCARD;
import static com.veltanix.remotelearning.activity.MainActivity.EXTRA_REMOTE_SUBJECTNAME;
import static com.veltanix.remotelearning.activity.MainActivity.EXTRA_REMOTE_TRAINMODE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import backend.Backend;
import holdtime.xlxc_bb.BackendTest;
import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.activity.LLXXInfoActivity;
import holdtime.xlxc_bb.activity.PayInfoActivity;
import lannonor.com.jslc.activity.TimingMenu1Activity;
import lannonor.com.jslc.activity.TimingMenuActivity;

/** Remote theory from the home screen for 张三, who buys the service card first (CYRY not bought). */
public class MainActivityRemoteTest extends BackendTest {
    /**
     * The test application, used to grant permissions and to read which activity was started next.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        login("150202199001010016");
        // Every test starts from this purchase state; the paid test calls buy again with R01
        // before tapping.
        buy("150202199001010016", null);
        // Clears any canned Alipay result, so in buyShows... the first Alipay attempt fails with
        // 支付宝支付失败 until the test sets a result itself.
        PayTask.setTestResult(null);
    }

    /**
     * Taps 从业资格 and requires the started intent to carry trainMode CYRY. It then runs
     * LLXXInfoActivity from that intent and waits until its RecyclerView has an adapter, so
     * callers can read rows from a filled list.
     */
    private static LLXXInfoActivity products(MainActivity main) {
        tap(main, "从业资格");
        Intent intent = next();
        assertEquals("CYRY", intent.getStringExtra("trainMode"));
        LLXXInfoActivity products = Robolectric.buildActivity(LLXXInfoActivity.class, intent).setup().get();
        waitFor(() -> ((RecyclerView) products.findViewById(R.id.recyclerView)).getAdapter() != null);
        return products;
    }

    /**
     * Checks the intent that enters the remote-learning MainActivity for the mode, subject, ID
     * number and area code of this student.
     */
    private static void assertRemote(Intent remote, boolean trial, String subject, String trainMode) {
        assertEquals(com.veltanix.remotelearning.activity.MainActivity.class.getName(), remote.getComponent().getClassName());
        // The default is the opposite of the expected value, so a missing isTryToken extra fails
        // the check. For example, trial true gives default false, and false does not equal true.
        assertEquals(trial, remote.getBooleanExtra("isTryToken", !trial));
        assertEquals(subject, remote.getStringExtra(EXTRA_REMOTE_SUBJECTNAME));
        assertEquals(trainMode, remote.getStringExtra(EXTRA_REMOTE_TRAINMODE));
        assertEquals("150202199001010016", remote.getStringExtra(EXTRA_REMOTE_IDCARD));
        assertEquals("150200", remote.getStringExtra(EXTRA_REMOTE_AREACODE));
    }

    @Test
    public void paidRemoteOpensSubjectChoiceThatEntersRemoteLearning() throws Exception {
        buy("150202199001010016", "R01");
        tap(home(), "远程学习");
        Intent choose = next();
        assertEquals(RemoteChooseSubjectActivity.class.getName(), choose.getComponent().getClassName());
        // The default true makes a missing extra_try_token fail, so only an explicit false passes.
        assertFalse(choose.getBooleanExtra("extra_try_token", true));
        RemoteChooseSubjectActivity chooser = Robolectric.buildActivity(RemoteChooseSubjectActivity.class, choose).setup().get();
        View subject = row(chooser.findViewById(R.id.recyclerView), 0);
        assertEquals("科目一", ((TextView) subject.findViewById(R.id.tv_title)).getText().toString());
        subject.findViewById(R.id.btn_begin).performClick();
        assertRemote(next(), false, "科目一", "REMOTE");
        // Entering the subject also closes the chooser.
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void cardCheckGoesOnByMenuIndex() {
        // One home screen takes all three taps, and each tap must start its own activity.
        MainActivity main = home();
        tap(main, "扫码练车");
        assertEquals(TimingMenuActivity.class.getName(), next().getComponent().getClassName());
        tap(main, "模拟器扫码");
        assertEquals(TimingMenu1Activity.class.getName(), next().getComponent().getClassName());
        tap(main, "从业资格");
        assertEquals(LLXXInfoActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void trialIsOrderedOnceAndEntersRemoteLearningAsTrial() {
        LLXXInfoActivity products = products(home());
        View item = row(products.findViewById(R.id.recyclerView), 0);
        assertEquals("从业资格继续教育[120元]", ((TextView) item.findViewById(R.id.tv_content)).getText().toString());
        // Marks the request log so the filter below sees only the requests caused by the trial
        // click.
        int before = Backend.requests().size();
        products.findViewById(R.id.trylearn).performClick();
        assertRemote(next(), true, "", "CYRY");
        assertTrue(products.isFinishing());
        // Keeps the requests on port 40010 and takes the fourth piece of each path. For a path
        // /x/y/tryToken, split gives "", x, y and tryToken, so index 3 is tryToken.
        List<String> calls = Backend.requests().stream().skip(before).filter(c -> c.port() == 40010)
                .map(c -> c.path().split("/")[3]).collect(Collectors.toList());
        // The exact order counts, including the second tryToken after submitTryOrder.
        assertEquals(List.of("tryToken", "submitTryOrder", "tryToken", "getStudentKm"), calls);
    }

    @Test
    public void buyShowsOrderAndUnpaidPaymentsLeaveItOpen() {
        LLXXInfoActivity products = products(home());
        // Chooses the first product before 购买; the second-visit test shows that 购买 with no choice
        // only toasts 请选择套餐.
        row(products.findViewById(R.id.recyclerView), 0).findViewById(R.id.rl).performClick();
        products.findViewById(R.id.buy).performClick();
        Intent order = next();
        assertEquals("C01", order.getStringExtra(PayInfoActivity.EXTRA_PRODUCT_CODE));
        PayInfoActivity pay = Robolectric.buildActivity(PayInfoActivity.class, order).setup().get();
        ListView table = pay.findViewById(R.id.listView);
        waitFor(() -> table.getAdapter() != null);
        List<Object> details = new ArrayList<>();
        // Each adapter item is a Map, and its detail values are collected in list order.
        for (int i = 0; i < table.getAdapter().getCount(); i++) details.add(((Map<?, ?>) table.getAdapter().getItem(i)).get("detail"));
        assertEquals(List.of("从业资格继续教育", "120元", "1440分钟", "张三", "150202199001010016", "C1", "13900000001"), details);
        assertEquals("¥120", ((TextView) pay.findViewById(R.id.priceTV)).getText().toString());
        assertEquals("无", ((TextView) pay.findViewById(R.id.tv_detail)).getText().toString());

        // rl1 pays by WeChat and rl2 pays by Alipay, and each failure must leave the order screen
        // open.
        payWith(pay, R.id.rl1);
        waitToast("请安装微信");
        payWith(pay, R.id.rl2);
        waitToast("支付宝支付失败");
        // Alipay says paid, but the payment service never told the server: no token.
        PayTask.setTestResult(Map.of("resultStatus", "9000", "result", "", "memo", ""));
        payWith(pay, R.id.rl2);
        waitToast("尚未购买该服务");
        assertFalse(pay.isFinishing());
        // This count covers the whole request log, not just this test's taps, and it expects
        // exactly the two Alipay attempts.
        assertEquals(2, Backend.requests().stream().filter(c -> c.path().endsWith("submitAliPayOrder")).count());
    }

    /**
     * Opens the payment chooser, taps the given row, and requires the chooser to have closed.
     */
    private static void payWith(PayInfoActivity pay, int row) {
        pay.findViewById(R.id.payBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void secondVisitStartsWithNoProductChosen() {
        MainActivity main = home();
        LLXXInfoActivity first = products(main);
        row(first.findViewById(R.id.recyclerView), 0).findViewById(R.id.rl).performClick();
        // Leaves the first list with a product chosen, then opens the list again from the same
        // home screen.
        first.findViewById(R.id.back).performClick();
        LLXXInfoActivity second = products(main);
        second.findViewById(R.id.buy).performClick();
        assertEquals("请选择套餐", ShadowToast.getTextOfLatestToast());
        // A 购买 tap with nothing chosen must start no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void refusedCardCheckShowsServerMessage() {
        // Logs in with an ID number the backend does not accept.
        login("150299199909090099");
        MainActivity main = home();
        int before = Backend.requests().size();
        tap(main, "远程学习");
        waitToast("未查询到学员信息");
        assertNull(shadowOf(app).getNextStartedActivity());
        // The refusal comes before any call on port 40010, the port the trial flow uses.
        assertTrue(Backend.requests().stream().skip(before).noneMatch(c -> c.port() == 40010));
    }
}
