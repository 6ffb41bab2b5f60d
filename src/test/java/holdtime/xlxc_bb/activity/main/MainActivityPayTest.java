/*
 * Tests purchases that end in payment. bind uses direct POSTs to the xlgj API to sign in the demo
 * account, unbind whatever person number it held, bind the given one and log that student in. The
 * first test walks the scan-to-practice package list. It pays without WeChat installed, then with
 * a failed Alipay result, then with a successful one set through PayTask.setTestResult, and after
 * Backend.markPaid settles the order the same menu opens TimingMenuActivity. The second test makes
 * WeChat appear installed, sends WXPayEntryActivity a cancelled and then a successful PayResp, and
 * expects the subject chooser in CYRY mode.
 */
package holdtime.xlxc_bb.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.veltanix.cyry.util.EncryptUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import backend.Backend;
import holdtime.xlxc_bb.BackendTest;
import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.activity.LLXXInfo1Activity;
import holdtime.xlxc_bb.activity.LLXXInfoActivity;
import holdtime.xlxc_bb.activity.PayInfoActivity;
import holdtime.xlxc_bb.wxapi.WXPayEntryActivity;
import lannonor.com.jslc.activity.TimingMenuActivity;

/** Purchases that get paid: the service card of 李四 and 张三's CYRY course, each bound to the demo account here. */
public class MainActivityPayTest extends BackendTest {
    /**
     * Person number of the student whose service card the first test buys.
     */
    private static final String LISI = "150203199502020028";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Cleared before each test, so Alipay fails until a test sets a result and no earlier
        // success carries over.
        PayTask.setTestResult(null);
    }

    /** The demo account binds the student, as its owner would in the app, and the app logs them in. */
    private static void bind(String personNum) throws Exception {
        String xlgj = Backend.WWW + "/xlgj/app/";
        // Mobile number and password are encrypted with EncryptUtil before sending, and the regex
        // then takes the "jqm" value from the JSON reply.
        String login = post(xlgj + "loginNew", "mobile=" + EncryptUtil.encryptStr("13900000001") + "&password=" + EncryptUtil.encryptStr("abc123"));
        String jqm = find(login, "\"jqm\":\"(\\w+)\"");
        // Releases whatever number the account held, so it ends up bound only to the number bound
        // next.
        post(xlgj + "unBundPersonNum/" + EncryptUtil.encryptStr("13900000001"), "");
        post(xlgj + "memberNumber", "jqm=" + jqm + "&personNum=" + EncryptUtil.encryptStr(personNum));
        login(personNum);
    }

    private static void payWith(View buy, int row) {
        buy.performClick();
        // The buy click opens a payment dialog; the row id chooses the method, rl1 for WeChat and
        // rl2 for Alipay, as the toasts that follow show.
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
    }

    @Test
    public void cardPackagePaidInPlaceLetsTimingGoOn() throws Exception {
        bind(LISI);
        MainActivity main = home();
        tap(main, "扫码练车");
        Intent intent = next();
        assertEquals(LLXXInfo1Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("jpms", intent.getStringExtra(LLXXInfo1Activity.EXTRA_PRODUCT_PACKAGE_MARK));
        LLXXInfo1Activity first = Robolectric.buildActivity(LLXXInfo1Activity.class, intent).setup().get();
        waitFor(() -> ((RecyclerView) first.findViewById(R.id.recyclerView)).getAdapter() != null);
        // The first visit only waits for the list to load and then leaves through the back button.
        first.findViewById(R.id.back).performClick();

        // Back again: buying before the list has come asks for a choice.
        ActivityController<LLXXInfo1Activity> again = Robolectric.buildActivity(LLXXInfo1Activity.class, intent).create();
        LLXXInfo1Activity packages = again.get();
        packages.findViewById(R.id.buy).performClick();
        assertEquals("请选择套餐", ShadowToast.getTextOfLatestToast());
        again.start().resume().visible();
        RecyclerView list = packages.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        // Selecting the second package shows its description in tv1.
        row(list, 1).findViewById(R.id.rl).performClick();
        assertEquals("90天内不限次扫码练车", ((TextView) packages.findViewById(R.id.tv1)).getText().toString());

        payWith(packages.findViewById(R.id.buy), R.id.rl1);
        waitToast("请安装微信");
        payWith(packages.findViewById(R.id.buy), R.id.rl2);
        // With no Alipay test result set, payment fails and the screen stays open.
        waitToast("支付宝支付失败");
        assertFalse(packages.isFinishing());
        // A result with status "9000" counts as paid, so the screen finishes.
        PayTask.setTestResult(Map.of("resultStatus", "9000", "result", "", "memo", ""));
        payWith(packages.findViewById(R.id.buy), R.id.rl2);
        waitFor(packages::isFinishing);
        // reduce keeps the last submitAliPayOrder call, the one that succeeded; its body must name
        // package P03, the row that was picked.
        Backend.Call order = Backend.requests().stream().filter(c -> c.path().endsWith("submitAliPayOrder")).reduce((a, b) -> b).get();
        assertTrue(order.body().contains("\"packageBh\":\"P03\""));

        // The card counts once the payment service has told the server.
        assertTrue(Backend.markPaid(find(order.response(), "out_trade_no=(\\w+)")));
        tap(main, "扫码练车");
        assertEquals(TimingMenuActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void wechatPaymentReportedPaidGoesOnToSubjects() throws Exception {
        bind("150202199001010016");
        buy("150202199001010016", null);
        installWeChat();
        tap(home(), "从业资格");
        LLXXInfoActivity products = Robolectric.buildActivity(LLXXInfoActivity.class, next()).setup().get();
        waitFor(() -> ((RecyclerView) products.findViewById(R.id.recyclerView)).getAdapter() != null);
        row(products.findViewById(R.id.recyclerView), 0).findViewById(R.id.rl).performClick();
        products.findViewById(R.id.buy).performClick();
        PayInfoActivity pay = Robolectric.buildActivity(PayInfoActivity.class, next()).setup().get();
        payWith(pay.findViewById(R.id.payBtn), R.id.rl1);
        Intent toWeChat = next();
        // The pay request is sent to WeChat's package, and PayReq is rebuilt from its extras to
        // read the prepayId.
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        PayReq req = new PayReq();
        req.fromBundle(toWeChat.getExtras());

        // errCode -2 is reported as a cancelled payment.
        wechatAnswers(req.prepayId, -2);
        assertEquals("微信支付取消", ShadowToast.getTextOfLatestToast());
        // The order is marked paid before the success answer arrives, so that answer leads on to
        // the subjects.
        assertTrue(Backend.markPaid(req.prepayId));
        wechatAnswers(req.prepayId, 0);
        Intent choose = next();
        assertEquals(RemoteChooseSubjectActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals("[{\"kmName\":\"继续教育\"}]", choose.getStringExtra("extra_subject_array"));
        // The false default means the extra must be present and false.
        assertFalse(choose.getBooleanExtra("extra_try_token", true));
        assertEquals("CYRY", choose.getStringExtra("trainMode"));
        assertTrue(pay.isFinishing());
        assertTrue(products.isFinishing());
    }

    /** WeChat as the OpenSDK finds it: its package, Tencent's certificate (as the SDK checks it) and its SDK level. */
    private void installWeChat() throws Exception {
        // Reads the certificate string the SDK compares against by reflection, so the fake package
        // passes the SDK's signature check.
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature((String) cert.get(null))};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = "com.tencent.mm";
        wx.applicationInfo.metaData = new Bundle();
        // The SDK reads its supported level and pay entry class from this metadata.
        wx.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x26080000);
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(app.getPackageManager()).installPackage(wx);
    }

    /** WeChat's answer to a payment, delivered to the app's WXPayEntryActivity the way the OpenSDK sends it. */
    private void wechatAnswers(String prepayId, int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = prepayId;
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = b;
        // MMessageActV2.send starts the target activity, and the test builds WXPayEntryActivity
        // from that started intent.
        MMessageActV2.send(app, args);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The entry activity must finish right after handling the answer.
        assertTrue(entry.isFinishing());
    }
}
