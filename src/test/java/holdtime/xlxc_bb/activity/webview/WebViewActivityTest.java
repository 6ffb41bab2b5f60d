/*
 * Tests for WebViewActivity, the in-app browser whose "app" JavaScript bridge lets a page show
 * toasts and alerts, log in, read student, app and network state, start calls, PDF and map apps,
 * pick files, and pay with WeChat or Alipay. Robolectric's WebView runs no script. So js() finds
 * the @JavascriptInterface method by name and argument count and invokes it, and whatever the
 * activity sends back to the page is read as the last loaded URL, such as a javascript: callback.
 * Most tests start from the standard-service page, opened through MainActivity after the training
 * URL is saved. setUp resets the student, the Alipay test result and the test location before each
 * test.
 */
package holdtime.xlxc_bb.activity.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.amap.api.location.AMapLocationClient;
import com.lannonor.common.Constants;
import com.lannonor.common.bean.Student;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.veltanix.remotelearning.manager.SPManager;
import com.veltanix.remotelearning.util.EncryptUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import backend.Backend;
import holdtime.xlxc_bb.BackendTest;
import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.activity.login.LoginActivity;
import holdtime.xlxc_bb.activity.main.LoadActivity;
import holdtime.xlxc_bb.activity.main.MainActivity;
import holdtime.xlxc_bb.wxapi.WXPayEntryActivity;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class WebViewActivityTest extends BackendTest {
    /**
     * A page on the backend's own host, used as a login target, as an appOpen target and as a
     * start URL.
     */
    private static final String SPREAD = Backend.WWW + "/xlgj/app/schoolSpreadPage";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // These permissions are granted for every test, while CALL_PHONE is granted only in the
        // call test.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Student.setStudent(app, null);
        // Without a test result, Alipay answers 6001, and without a test location, getLocation
        // falls back to a fixed point. Both tests below rely on these resets.
        PayTask.setTestResult(null);
        AMapLocationClient.setTestLocation(null);
    }

    @Test
    public void splashAdvertShowsTitledPageAndClosesToHome() throws Exception {
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_enter).performClick();
        // Waits until the asynchronous load has stored the launch image before tapping the advert.
        waitFor(() -> !SPManager.getString(app, Constants.LAUNCH_IMG, "").isEmpty());
        load.findViewById(R.id.load_img).performClick();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(load).getNextStartedActivity()).setup().get();
        assertTrue(web.getSupportActionBar().isShowing());
        assertEquals("培训服务标准", title(web));
        assertEquals(Backend.WWW + "/xlgj/cmsInterface/standardService", last(web));
        // The loading dialog shows until onPageFinished, which is called by hand because nothing
        // really loads.
        assertTrue(web.dialog.isShowing());
        shadowOf(page(web)).getWebViewClient().onPageFinished(page(web), last(web));
        assertFalse(web.dialog.isShowing());

        js(web, "closeWebView");
        // From this page, closeWebView starts MainActivity and finishes. backWebView with no
        // history, tested below, finishes without starting anything.
        assertEquals(MainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertTrue(web.isFinishing());
    }

    @Test
    public void messagesAlertsUpdateAndBack() throws Exception {
        WebViewActivity web = standardService();
        js(web, "appShowMsg", "已提交");
        assertEquals("已提交", ShadowToast.getTextOfLatestToast());
        js(web, "appMsg", "请稍候", "5", "r1");
        // The message is posted to the main looper, so it is idled before the toast and the
        // appMsgFunction('r1') callback appear.
        ShadowLooper.idleMainLooper();
        assertEquals("请稍候", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:appMsgFunction('r1')", last(web));
        js(web, "appAlert", "确认提交？", "r2");
        // The callback id passed to appAlert is handed back to appAlertConfirm on the positive
        // button, or to appAlertCancel on the negative one.
        tap(AlertDialog.BUTTON_POSITIVE);
        assertEquals("javascript:appAlertConfirm('r2')", last(web));
        js(web, "appAlert", "确认提交？", "r3");
        tap(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("javascript:appAlertCancel('r3')", last(web));
        js(web, "androidAppUpdate");
        waitFor(() -> "已更新到最新版本".equals(ShadowToast.getTextOfLatestToast()));

        // With history, backWebView calls goBack once. Without history, it finishes the activity.
        shadowOf(page(web)).setCanGoBack(true);
        js(web, "backWebView");
        assertEquals(1, shadowOf(page(web)).getGoBackInvocations());
        shadowOf(page(web)).setCanGoBack(false);
        js(web, "backWebView");
        assertTrue(web.isFinishing());
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    @Test
    public void callPdfAndNavigationLeaveForTheirApps() throws Exception {
        WebViewActivity web = standardService();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // With CALL_PHONE granted, the number becomes a tel: URI on an ACTION_CALL intent.
        js(web, "call", "0472-1234567");
        Intent call = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0472-1234567", call.getDataString());
        js(web, "viewPDF", Backend.WWW + "/xlgj/contract.pdf");
        Intent pdf = shadowOf(web).getNextStartedActivity();
        assertEquals(InsuranceContractActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(Backend.WWW + "/xlgj/contract.pdf", pdf.getStringExtra("path"));
        js(web, "goNav", "40.65,109.84", "驾校");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("amapuri://route/plan/?dlat=40.65&dlon=109.84&dname=驾校&dev=0&t=0", shadowOf(web).getNextStartedActivity().getDataString());
    }

    @Test
    public void pageWithoutHeadLogsInThenReadsStudentAndAppState() throws Exception {
        WebViewActivity web = standardService();
        // The standard-service page is opened without the action bar.
        assertFalse(web.getSupportActionBar().isShowing());
        js(web, "login", SPREAD);
        // login starts LoginActivity for a result. After RESULT_OK comes back, the page loads the
        // target URL that was passed to login.
        logIn(web);
        assertEquals(SPREAD, last(web));
        // getIDCard returns the encrypted student number followed by "?version=1.0".
        assertEquals(EncryptUtil.encryptStr("150202199001010016") + "?version=1.0", js(web, "getIDCard"));
        assertEquals("https://jpms.drivingschool.example/jpms2/", js(web, "getTrainingUrl"));
        assertEquals("3.2.7", js(web, "appVersionName"));
        assertEquals("150200", js(web, "appAdCode"));
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        // The type name is set by reflection to "WIFI". With this active network getNetState
        // returns "y", and with none it returns "n".
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
        assertEquals("y", js(web, "getNetState"));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("n", js(web, "getNetState"));
        // After login, queryStudentInfo and getStudentInfo return JSON strings that are parsed
        // here.
        JSONObject student = new JSONObject((String) js(web, "queryStudentInfo"));
        assertEquals("150202199001010016", student.getString("studentNum"));
        assertEquals("13900000001", student.getString("mobile"));
        assertEquals("张三", student.getString("studentName"));
        JSONObject info = new JSONObject((String) js(web, "getStudentInfo"));
        assertEquals("小张", info.getString("nickName"));
        assertEquals("内蒙古自治区 包头市 青山区", info.getString("location"));
    }

    @Test
    public void appOpenShowsTheNamedPageWithItsTitle() throws Exception {
        WebViewActivity web = standardService();
        // appOpen with a title, a URL and "0" finishes this screen and starts a new one that shows
        // the action bar with that title.
        js(web, "appOpen", "驾校进驻", SPREAD, "0");
        assertTrue(web.isFinishing());
        WebViewActivity opened = Robolectric.buildActivity(WebViewActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
        assertTrue(opened.getSupportActionBar().isShowing());
        assertEquals("驾校进驻", title(opened));
        assertEquals(SPREAD, last(opened));
    }

    @Test
    public void otherSitesOpenInTheBrowserAndGetNoBridge() {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", SPREAD)).setup().get();
        WebView view = page(web);
        // A link on the backend host is loaded in place. Any other host is sent to an ACTION_VIEW
        // intent, and the view's last URL stays the same.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, Backend.WWW + "/xlgj/cmsInterface/standardService"));
        assertEquals(Backend.WWW + "/xlgj/cmsInterface/standardService", last(web));
        String other = "https://www.example.com/news";
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, other));
        assertEquals(Backend.WWW + "/xlgj/cmsInterface/standardService", last(web));
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(other, browser.getDataString());

        WebViewActivity opened = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", other)).setup().get();
        assertEquals(other, last(opened));
        // A page from another host gets no "app" bridge.
        assertNull(shadowOf(page(opened)).getJavascriptInterface("app"));
    }

    @Test
    public void locationWithoutFixGivesThePageTheFallbackPoint() throws Exception {
        WebViewActivity web = standardService();
        js(web, "getLocation", "onLocated");
        ShadowLooper.idleMainLooper();
        // With no location fix, the fallback coordinates are sent as JSON to the callback named in
        // the call.
        assertEquals("javascript:onLocated('{\"longitude\":\"109.869553\",\"latitude\":\"40.663094\"}')", last(web));
    }

    @Test
    public void fileInputGetsThePickedImageOrNothing() throws Exception {
        WebViewActivity web = standardService();
        // A one-slot array lets the lambda record what the chooser delivers, including null.
        Uri[][] got = new Uri[1][];
        ValueCallback<Uri[]> input = uris -> got[0] = uris;
        shadowOf(page(web)).getWebChromeClient().onShowFileChooser(page(web), input, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(web).getNextStartedActivityForResult().intent;
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(web).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, got[0][0]);

        shadowOf(page(web)).getWebChromeClient().onShowFileChooser(page(web), input, null);
        // The positive button closes the chooser, and the file input receives null.
        tap(AlertDialog.BUTTON_POSITIVE);
        assertNull(got[0]);
    }

    @Test
    public void wechatPayGoesToWeChatAndItsAnswerReachesThePage() throws Exception {
        WebViewActivity web = standardService();
        String order = payApp();
        js(web, "wechatPay", order);
        // Without a WeChat package installed, the bridge only shows a toast.
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());

        installWeChat();
        js(web, "wechatPay", order);
        // The pay request leaves through the application, not the activity, and carries a PayReq
        // whose prepayId comes from the order.
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        PayReq req = new PayReq();
        req.fromBundle(toWeChat.getExtras());
        assertEquals("INS0001", req.prepayId);

        // WeChat's answer, sent back through the OpenSDK's own channel.
        PayResp resp = new PayResp();
        // An errCode 0 answer for the same prepayId is delivered to WXPayEntryActivity through
        // MMessageActV2.send.
        resp.errCode = 0;
        resp.prepayId = req.prepayId;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        MMessageActV2.send(app, args);
        // The delivered intent gets the token extra before the entry activity is built from it.
        Intent answer = shadowOf(app).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // The entry activity finishes after handling the answer. The page gets
        // orderPayCallback('0'), and payApp then reports resultCode 0.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get().isFinishing());
        assertEquals("javascript:orderPayCallback('0')", last(web));
        assertEquals("微信支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new JSONObject(payApp()).getInt("resultCode"));
    }

    @Test
    public void aliPayAnswerReachesThePage() throws Exception {
        WebViewActivity web = standardService();
        js(web, "aliPay", "out_trade_no=INS0001&total_amount=120&subject=学车保险");
        // Alipay answers asynchronously, so the test waits until a javascript: callback is loaded.
        waitFor(() -> last(web).startsWith("javascript:"));
        assertEquals("javascript:orderPayCallback('6001')", last(web));
        assertEquals("支付宝支付失败", ShadowToast.getTextOfLatestToast());

        // With resultStatus 9000, the page gets orderPayCallback('9000') and a success toast.
        PayTask.setTestResult(Map.of("resultStatus", "9000", "result", "{}"));
        js(web, "aliPay", "out_trade_no=INS0001&total_amount=120&subject=学车保险");
        waitFor(() -> "支付宝支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("javascript:orderPayCallback('9000')", last(web));
    }

    @Test
    public void insurancePagePaysItsOrderByWeChatAndDownloadsItsContract() throws Exception {
        String insurance = "http://service.example/jpms2/api/insurance/index";
        // The insurance page's HTML is fetched directly, so the arguments its script passes to
        // orderPay and viewPDF can be taken from it by regex.
        String page = new String(new URL(insurance).openStream().readAllBytes(), StandardCharsets.UTF_8);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("url", insurance).putExtra("hasHead", "0")).setup().get();
        installWeChat();
        js(web, "orderPay", find(page, "app.orderPay\\('(\\w+)'\\)"));
        // orderPay reaches WeChat asynchronously, so the test waits for the started intent.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        PayReq req = new PayReq();
        req.fromBundle(shadowOf(app).getNextStartedActivity().getExtras());
        assertEquals("INS0001", req.prepayId);

        js(web, "viewPDF", find(page, "app.viewPDF\\('([^']+)'\\)"));
        // The contract activity is only created, not set up, because its PdfRenderer step cannot
        // open the file under Robolectric.
        Robolectric.buildActivity(InsuranceContractActivity.class, shadowOf(web).getNextStartedActivity()).create();
        // The download is what runs here: Robolectric's PdfRenderer can't open the file, so the main looper is left alone.
        File pdf = new File(app.getCacheDir(), "contract.pdf");
        // Polls every 20 ms for up to 30 s until the cached file starts with %PDF and ends with
        // "%%EOF\n". ISO_8859_1 maps each byte to one character, so the binary content can be
        // matched as text.
        for (long end = System.currentTimeMillis() + 30000; !pdf.exists() || !new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).matches("(?s)%PDF.*%%EOF\n"); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    /** Calls the bridge as the page's script does: window.app.name(args). */
    private static Object js(Activity web, String name, Object... args) throws Exception {
        // Only the first declared method whose name, argument count and annotation all match is
        // invoked. setAccessible lets it be called whatever the access of its class, and a void
        // method returns null.
        Object bridge = shadowOf(page(web)).getJavascriptInterface("app");
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length && m.isAnnotationPresent(JavascriptInterface.class)) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new AssertionError("no bridge method " + name);
    }

    private static WebView page(Activity web) {
        return web.findViewById(R.id.webview);
    }

    private static String last(Activity web) {
        return shadowOf(page(web)).getLastLoadedUrl();
    }

    /**
     * Reads the title from the TextView inside the action bar's custom view.
     */
    private static String title(WebViewActivity web) {
        return ((TextView) web.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_textview)).getText().toString();
    }

    private static void tap(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // The main looper is idled so that work posted by the button's handler runs before the
        // test checks its result.
        ShadowLooper.idleMainLooper();
    }

    private WebViewActivity standardService() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until MainActivity's startup has saved the training URL, then opens the
        // standard-service page through rl_bzfw.
        waitFor(() -> !SPManager.getString(app, Constants.SP_KEY_TRAINING_URL, "").isEmpty());
        main.findViewById(R.id.rl_bzfw).performClick();
        return Robolectric.buildActivity(WebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static void logIn(Activity opener) {
        // Pops the login intent that the opener started for a result, logs in with the seeded
        // account, and waits for LoginActivity to finish. It then returns RESULT_OK with no data
        // to the opener.
        Intent in = shadowOf(opener).getNextStartedActivityForResult().intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, in).setup().get();
        ((EditText) login.findViewById(R.id.username_et)).setText("13900000001");
        ((EditText) login.findViewById(R.id.old_password_et)).setText("abc123");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        shadowOf(opener).receiveResult(in, Activity.RESULT_OK, null);
    }

    /** What a page asks the pay service for (the seeded insurance order) before it calls wechatPay. */
    private static String payApp() throws Exception {
        // A PATCH carrying a JSON body. It is called once before payment to get the order and once
        // after to see resultCode 0.
        RequestBody body = RequestBody.create(MediaType.get("application/json"), "{\"orderBh\":\"INS0001\",\"payWay\":\"2\",\"zfType\":\"2\"}");
        Request req = new Request.Builder().url("http://jpms.drivingschool.example:8183/api/v1/order/payApp").patch(body).build();
        return new OkHttpClient().newCall(req).execute().body().string();
    }

    /** WeChat as the OpenSDK checks it: its package with Tencent's certificate (read from the SDK) and its SDK level. */
    private void installWeChat() throws Exception {
        // The signature is cut from the SDK's class bytes. Its start is where the marker text
        // begins, and its length comes from the two bytes just before it, read as a big-endian
        // unsigned value: for bytes 0x03 and 0x1A the length is 3*256+26 = 794.
        byte[] cls = WXAPIFactory.class.getResourceAsStream("WXApiImplComm.class").readAllBytes();
        int at = new String(cls, StandardCharsets.ISO_8859_1).indexOf("308202");
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature(new String(cls, at, (cls[at - 2] & 0xff) << 8 | cls[at - 1] & 0xff, StandardCharsets.ISO_8859_1))};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = "com.tencent.mm";
        // The metadata gives the SDK level and pay entry class read from the installed package, so
        // that WeChat counts as able to pay.
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x26080000);
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        shadowOf(app.getPackageManager()).installPackage(wx);
    }
}
