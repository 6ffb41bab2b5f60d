/*
 * Hosts a web page in a WebView and bridges it to native features. onCreate reads the URL and
 * header flag from the launching intent, and initWebView configures the view. Only when the
 * starting URL's host passes isAppPage does initWebView expose the inner interface object to
 * JavaScript as "app". Page scripts call that object to start payments, location, dialogs, phone
 * calls, login and map navigation. Native code answers by loading "javascript:" URLs that call
 * named page functions such as orderPayCallback. File uploads share the
 * uploadMessage/uploadMessageAboveL callbacks and cameraFielPath across the chooser dialog, the
 * camera and album intents, and onActivityResult, which answers each pending callback once and
 * then clears it.
 */
package holdtime.xlxc_bb.activity.webview;

import android.Manifest;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.PayTask;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.VolleyError;
import com.lannonor.common.Constants;
import com.lannonor.common.bean.Student;
import com.veltanix.remotelearning.manager.SPManager;
import com.veltanix.remotelearning.manager.ToastManager;
import com.veltanix.remotelearning.util.EncryptUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.bradara.utilcode.util.AppUtils;
import com.bradara.utilcode.util.SPUtils;
import com.bradara.utilcode.vendor.volley.XY_VolleyCallBackListener;
import com.bradara.utilcode.vendor.volley.XY_VolleyRequest;

import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.activity.login.LoginActivity;
import holdtime.xlxc_bb.activity.main.MainActivity;
import holdtime.xlxc_bb.base.BaseActivity;
import holdtime.xlxc_bb.manager.AddressManager;
import holdtime.xlxc_bb.manager.UpdateManager;
import holdtime.xlxc_bb.tool.SwitchTool;
import holdtime.xlxc_bb.vendor.alipay.PayResult;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fields such as actionBarTitle, isHideActionBar, isActionBarTranslucent, dialog, locationClient
 * and locationOption are inherited from BaseActivity and used here without being declared.
 */
public class WebViewActivity extends BaseActivity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    /**
     * A value of "0" hides the action bar and selects the header-less layout; any other value, or
     * no extra, shows a titled bar using EXTRA_TITLE.
     */
    public static final String EXTRA_HAS_HEAD = "hasHead";
    public static final String EXTRA_HAS_PARAM = "hasParam";
    /**
     * The value "load" makes backToMain start MainActivity before finishing; any other value just
     * finishes.
     */
    public static final String EXTRA_TYPE = "type";
    /**
     * Set to the most recently created instance in onCreate and never cleared in this class.
     */
    public static WebViewActivity webInstance;
    private WebView webView;
    private Context context = this;
    /**
     * Pending upload callback from the older openFileChooser path; it receives a single Uri or
     * null.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending upload callback from onShowFileChooser; it receives an array of Uris or null. Each
     * pending callback is answered once and then set to null, so a later chooser request starts
     * fresh.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private final static int FILE_CHOOSER_RESULT_CODE = 128;//表单的结果回调
    private final static int FILE_CAMERA_RESULT_CODE = 129;//相机的结果回调
    /**
     * Absolute path of the temp JPEG the camera writes into; onActivityResult reads it back when
     * the camera result carries no data Uri.
     */
    private String cameraFielPath;
    /**
     * Holds the number across the asynchronous permission request in call(), whose callback reads
     * this field rather than the parameter.
     */
    private String phone = "";
    /**
     * File.createTempFile appends a generated suffix, giving names like upload<digits>.jpg.
     */
    private static final String IMAGE_FILE_NAME = "upload";
    /**
     * URL loaded at start and reloaded after login; the bridge's login(targetUrl) replaces it, so
     * the reload goes to the page's target rather than the first page.
     */
    private String url;
    private IWXAPI msgApi;

    private int payIndex = 0;
    /**
     * Tags the Alipay result message so mHandler can tell it apart from other messages.
     */
    private static final int SDK_PAY_FLAG = 1;

    @Override
    public void onResume() {
        super.onResume();
        // The analytics page name is the title when one exists, else the URL; onPause makes the
        // same choice, so start and end events carry matching names.
        if (!TextUtils.isEmpty(actionBarTitle))
            MobclickAgent.onPageStart(actionBarTitle); //统计页面
        else MobclickAgent.onPageStart(url);
        MobclickAgent.onResume(this);
        // Runs on every resume, so together with LOAD_NO_CACHE the page never reuses cached
        // content between visits.
        webView.clearCache(true);
    }

    @Override
    public void onPause() {
        // onPageEnd is sent before super.onPause, matching the existing ordering note.
        if (!TextUtils.isEmpty(actionBarTitle))
            MobclickAgent.onPageEnd(actionBarTitle); // 保证 onPageEnd 在 onPause 之前调用
        else MobclickAgent.onPageEnd(url);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The header flags are decided before super.onCreate runs, and the layout is chosen after
        // it, both from the same hasHead test.
        String hasHead = getIntent().getStringExtra(EXTRA_HAS_HEAD);
        if (!TextUtils.isEmpty(hasHead) && hasHead.equals("0")) {
            isHideActionBar = true;
            isActionBarTranslucent = true;
        } else {
            actionBarTitle = getIntent().getStringExtra(EXTRA_TITLE);
            isHideActionBar = false;
            isActionBarTranslucent = true;
        }
        super.onCreate(savedInstanceState);
        if (!TextUtils.isEmpty(hasHead) && hasHead.equals("0")) {
            setContentView(R.layout.activity_web_view);
        } else setContentView(R.layout.activity_web_view1);
        webInstance = this;
        webView = findViewById(R.id.webview);
        url = getIntent().getStringExtra(EXTRA_URL);
        // With no URL extra, initWebView is skipped and the view stays blank with no JavaScript
        // bridge.
        if (!TextUtils.isEmpty(url)){
            initWebView();
        }
        // The WeChat API object is registered here once and is shared by both WeChat pay paths.
        msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Builds a WeChat PayReq from a flat JSON object (appid, partnerid, prepayid, extend as
     * package, noncestr, timestamp, sign). Used for both the appPay server response and JSON
     * passed straight from the page. A missing key throws JSONException, which the catch below
     * swallows, so nothing is sent and the page gets no callback.
     */
    private void finalInsuranceWechatPay(JSONObject responseJson) {
        try {
            PayReq request = new PayReq();
            request.appId = responseJson.getString("appid");
            request.partnerId = responseJson.getString("partnerid");
            request.prepayId = responseJson.getString("prepayid");
            request.packageValue = responseJson.getString("extend");
            request.nonceStr = responseJson.getString("noncestr");
            request.timeStamp = responseJson.getString("timestamp");
            request.sign = responseJson.getString("sign");

            // The request goes out only if WeChat is installed and reports an API level at or
            // above the fixed threshold; otherwise a toast explains why.
            int wxSdkVersion = msgApi.getWXAppSupportAPI();
            if (!AppUtils.isWechatInstalled(context)) {
                Toast.makeText(WebViewActivity.this, "请安装微信", Toast.LENGTH_LONG).show();
            } else if (wxSdkVersion >= 620823808) {
                // Records this screen's name under the pay-source key just before sending, so
                // whoever handles the pay result can find its origin.
                SPManager.put(context, Constants.SP_KEY_WECHAT_PAY_RROM, "WebViewActivity");
                payIndex = 0;
                msgApi.sendReq(request);
            } else {
                Toast.makeText(WebViewActivity.this, "不支持微信支付", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the order number with fixed payWay and zfType "2" to the appPay address, with a 15000
     * ms timeout. On resultCode 0 the whole response goes to finalInsuranceWechatPay; any other
     * code shows the server's msg.
     */
    private void payInsuranceOrder(String orderBH) {
        try {
            JSONObject transfer = new JSONObject();
            JSONObject record = new JSONObject();
            record.put("orderBh", orderBH);
            record.put("payWay", "2");
            record.put("zfType", "2");
            transfer.put("payInsuranceOrder", record);
            XY_VolleyRequest volley = new XY_VolleyRequest(this);
            volley.jsonObjectRequest(7, AddressManager.appPay(), record, null, 15000,
                    new XY_VolleyCallBackListener<JSONObject>() {
                        @Override
                        public void onSuccessResponse(JSONObject response) {
                            Log.e("ddd", response.toString());
                            try {
                                int result = response.getInt("resultCode");
                                if (result == 0) {
                                    finalInsuranceWechatPay(response);
                                } else {
                                    ToastManager.showToast(context, response.getString("msg"));
                                }
                            } catch (Exception e) {
                                Log.e("ddd", e.getMessage());
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network errors are only logged, so the page receives no
                            // orderPayCallback in this case.
                            Log.e("ddd", error.toString());
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PayTask.payV2 blocks until the user leaves the Alipay flow, so it runs on a new thread. Its
     * result map is posted to mHandler as an SDK_PAY_FLAG message, so the WebView is touched only
     * on the main thread.
     */
    private void finalInsuranceAliPay(String payInfo) {
        final String orderInfo = payInfo;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    PayTask alipay = new PayTask(WebViewActivity.this);
                    // Passing true asks the SDK to show its own loading indicator during payment.
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Log.i("msp", result.toString());

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created during activity construction, so it is bound to the main thread's looper. It handles
     * only SDK_PAY_FLAG messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                // Both branches pass the raw resultStatus string to orderPayCallback, e.g. '9000'
                // after success, so the page decides what to show next.
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    ToastManager.showLongToast(context, "支付宝支付成功");
                    try {
                        // This script load runs on the main thread because mHandler dispatches
                        // there.
                        webView.loadUrl("javascript:orderPayCallback('" + resultStatus + "')");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastManager.showLongToast(context, "支付宝支付失败");
                    webView.loadUrl("javascript:orderPayCallback('" + resultStatus + "')");
                }
            }
        }
    };

    /**
     * 根据接口返回的record发起微信支付
     */
    private void finalYcWechatPay(JSONObject responseJson) {
        // Unlike finalInsuranceWechatPay, this reads its fields from the nested "record" object
        // (mchid, prepayId, nonceStr, timestamp, sign). It fixes the package to "Sign=WXPay" and
        // uses the same app id registered in onCreate.
        try {
            PayReq request = new PayReq();
            request.appId = "YOUR_WECHAT_APP_ID";
            request.partnerId = responseJson.getJSONObject("record").getString("mchid");
            request.prepayId = responseJson.getJSONObject("record").getString("prepayId");
            request.packageValue = "Sign=WXPay";
            request.nonceStr = responseJson.getJSONObject("record").getString("nonceStr");
            request.timeStamp = responseJson.getJSONObject("record").getString("timestamp");
            request.sign = responseJson.getJSONObject("record").getString("sign");

            int wxSdkVersion = msgApi.getWXAppSupportAPI();
            if (!AppUtils.isWechatInstalled(context)) {
                Toast.makeText(WebViewActivity.this, "请安装微信", Toast.LENGTH_LONG).show();
            } else if (wxSdkVersion >= 620823808) {
                SPManager.put(context, Constants.SP_KEY_WECHAT_PAY_RROM, "WebViewActivity");
                payIndex = 0;
                msgApi.sendReq(request);
            } else {
                Toast.makeText(WebViewActivity.this, "不支持微信支付", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 接收微信支付返回状态
     */
    public void payStatus(BaseResp response) {
        // Maps WeChat errCode 0, -1 and -2 to success, failure and cancel toasts. orderPayCallback
        // runs for every response with errCode as a string, e.g. '-2' after the user cancels.
        String result = "";
        if (response.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (response.errCode) {
                case 0: {
                    result = "微信支付成功";
                    break;
                }
                case -1: {
                    result = "微信支付失败";
                    break;
                }
                case -2:
                    result = "微信支付取消";
                    break;
                default:
                    result = "微信支付未知异常";
            }
        }
        webView.loadUrl("javascript:orderPayCallback('" + response.errCode + "')");
        ToastManager.showLongToast(context, result);
    }

    /**
     * 初始化webView
     */
    private void initWebView() {
        // Shows the loading dialog; onPageFinished dismisses it after each page load.
        dialog.show();
        webView.getSettings().setJavaScriptEnabled(true);             //允许使用js
        // No-cache mode here plus clearCache in onResume means each load goes to the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);      //不使用缓存，只从网络获取数据
        webView.getSettings().setLoadsImagesAutomatically(true);      //支持自动加载图片
        webView.getSettings().setUseWideViewPort(true);               //将图片调整到适合webView的大小
        webView.getSettings().setLoadWithOverviewMode(true);          //缩放到手机屏幕大小
        webView.getSettings().setSaveFormData(true);                  //保存表单数据
        webView.getSettings().setSavePassword(true);                  //记住密码
        webView.getSettings().setSupportZoom(true);                   //支持缩放

        // Allowing multiple windows without an onCreateWindow override means target=_blank links
        // do not open new windows in this view.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setAppCacheEnabled(true);             //开启缓存机制
        webView.getSettings().setDatabaseEnabled(true);             //开启数据库存储
        webView.getSettings().setDomStorageEnabled(true);           //开始DOM storage API 功能
        webView.getSettings().setAllowFileAccess(true);             //允许文件访问

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//单列布局
        webView.getSettings().setDisplayZoomControls(false);        //隐藏webView缩放按钮
        webView.getSettings().setTextZoom(100);                     //文字缩放比例固定为100%

        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);
        // The "app" bridge is attached based only on the first URL, yet it stays on this WebView
        // for every later page. This is why shouldOverrideUrlLoading keeps other hosts out of this
        // view.
        if (isAppPage(url)) webView.addJavascriptInterface(new WebViewJavaScriptInterface(), "app");  //js接口只给本应用的页面
        webView.setWebViewClient(new WebViewClient() {
            // Referer sent to the WeChat H5 pay page. After each such load it becomes that URL, so
            // each step in a chain of tenpay redirects carries the previous one as its referer.
            String referer = "http://remote.example";

            //当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载，如果应用程序接管，则返回true
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Wallet schemes are handed to the installed app. If none handles them,
                    // startActivity throws, and returning false lets the WebView try the URL
                    // itself.
                    if (url.startsWith("weixin://") || url.startsWith("alipays://")) { //如果是微信或支付宝，跳转其客户端
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
                // Tenpay pages are loaded here with the Referer header, because a plain load would
                // not send one.
                if (url.startsWith("https://wx.tenpay.com")) {
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", referer);
                    view.loadUrl(url, extraHeaders);
                    referer = url;
                    return true;
                } else if (isAppPage(url)) {
                    view.loadUrl(url);
                    return true;
                } else { //其他网站交给浏览器打开，不在带js接口的页面中加载
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            }

            //页面加载完成时回调
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished page, not only the first, and dismisses the dialog
                // shown in initWebView.
                dialog.dismiss();
            }

            //证书校验出错时回调
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书无效时中止加载
                handler.cancel();
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            // Not an @Override: older WebView versions find this method by name for file inputs,
            // and it stores the single-Uri callback.
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            // For Android > 5.0+
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true tells the WebView the app owns this callback and will call
                // onReceiveValue later, from the dialog's Cancel button or from onActivityResult.
                uploadMessageAboveL = filePathCallback;
                openImageChooserActivity();
                return true;
            }

        });

        // The first load goes through loadUrl directly, so shouldOverrideUrlLoading does not see
        // it; only later navigations are filtered.
        webView.loadUrl(url);            //获取H5传来的url，并且加载网页
    }

    /**
     * 是否为本应用自己的页面
     */
    private static boolean isAppPage(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && (host.endsWith(".drivingschool.example") || host.equals("service.example"));
    }

    /**
     * 打开上传时的选择列表
     */
    private void openImageChooserActivity() {
        // The dialog cannot be dismissed by back or outside touch, so the user must pick an item
        // or press Cancel. Cancel answers both pending callbacks with null, so the WebView can
        // open a chooser again.
        new MaterialDialog.Builder(this).items(new String[]{"拍照", "选择图片"}).positiveText("取消").onPositive((dialog, which) -> {
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            dialog.dismiss();
        }).cancelable(false)// 设置material dialog的属性cancelable
                .canceledOnTouchOutside(false)
                .itemsCallback((dialog, itemView, position, text) -> {
                    // Position 0 is "拍照" (camera) and 1 is "选择图片" (album), in the order of the
                    // items array above.
                    if (position == 0) {
                        takeCamera();
                    } else if (position == 1) {
                        openAlbum();
                    }
                }).show();
    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * 获取启动系统相机时的照片保存地址
     */
    private void takeCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File imageSavePath = null;
        try {
            imageSavePath = createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Uri cameraImageUri;
        cameraFielPath = imageSavePath.getPath();
        // The authority string must match the FileProvider declared for this app, and
        // onActivityResult uses the same authority.
        cameraImageUri = FileProvider.getUriForFile(this, "holdtime.xlxc_bb.fileprovider", imageSavePath);
        //保存到该地址
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(intent, FILE_CAMERA_RESULT_CODE);
    }

    /**
     * 给照片命名
     */
    private File createImageFile() throws IOException {
        // The file is created in the app's external Pictures directory; if that directory is
        // unavailable, createTempFile gets a null directory and falls back to the system temp
        // directory.
        File image = File.createTempFile(IMAGE_FILE_NAME, ".jpg", this.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        cameraFielPath = image.getAbsolutePath();
        return image;
    }

    //选择照片后结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        //登录返回后重新加载页面
        if (requestCode == 19) {
            // Request code 19 is the LoginActivity launched by the bridge's login(). The reload
            // runs for any resultCode and before the upload checks, and it loads the target URL
            // that login() stored.
            webView.loadUrl(url);
            return;
        }
        // With no upload pending, other results are ignored, so a stray result cannot reach a
        // stale callback.
        if (null == uploadMessage && null == uploadMessageAboveL) {
            return;
        }
        // Cancel or failure answers whichever callback is pending with null, because a file
        // chooser left unanswered would not open again.
        if (resultCode != RESULT_OK) {
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(null);
                uploadMessageAboveL = null;
            }
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            return;
        }
        // With EXTRA_OUTPUT set, camera apps usually return no data Uri, so the stored file path
        // is turned back into a content Uri. If both are missing, the callback receives null, or
        // an array holding null.
        if (requestCode == FILE_CAMERA_RESULT_CODE) {
            Uri result = null;
            if (intent != null && null != intent.getData())
                result = intent.getData();
            if (null == result && hasFile(cameraFielPath)) {
                //以uri的形式返回给H5
                result = FileProvider.getUriForFile(this, "holdtime.xlxc_bb.fileprovider", new File(cameraFielPath));
            }
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(new Uri[]{result});
                uploadMessageAboveL = null;
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        } else if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            Uri result = intent == null ? null : intent.getData();
            // The array callback goes through onActivityResultAboveL, which also handles multiple
            // selections; the older callback gets the single data Uri.
            if (null != uploadMessageAboveL)
                onActivityResultAboveL(intent);
            else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    /**
     * 判断图片是否存在
     */
    public static boolean hasFile(String path) {
        // A null path makes the File constructor throw NullPointerException, which is caught and
        // gives false.
        File file = null;
        boolean result = false;
        try {
            file = new File(path);
            if (file.exists()) result = true;
        } catch (Exception e) {
            return false;
        }
        return result;

    }

    /**
     * 处理选择照片后的结果
     */
    private void onActivityResultAboveL(Intent intent) {
        // A null intent leaves results null, which the page treats as no selection.
        Uri[] results = null;
        if (intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            // ClipData carries multi-selection results, one Uri per item.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    results[i] = clipData.getItemAt(i).getUri();
                }
            }
            // When a data string exists, it replaces the ClipData array, e.g. a single picked
            // image yields one-element {uri}.
            if (dataString != null) results = new Uri[]{Uri.parse(dataString)};
        }
        // Only called when uploadMessageAboveL is non-null, as checked in onActivityResult.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    /**
     * 点击手机中的返回键时进入
     */
    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first, and leaves the screen only at the first
        // page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else backToMain();
    }

    /**
     * 点击自定义头布局中的返回键时进入
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The header's home arrow skips WebView history and leaves directly, unlike the hardware
        // back key. super is still called afterwards.
        if (menuItem.getItemId() == android.R.id.home)
            backToMain();
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * 返回到主菜单
     */
    private void backToMain() {
        // This screen always finishes; MainActivity is started first only when the launching
        // intent marked it with type "load".
        String type = getIntent().getStringExtra(EXTRA_TYPE);
        if (!TextUtils.isEmpty(type) && type.equals("load")) {
            startActivity(new Intent(context, MainActivity.class));
        }
        finish();
    }

    /**
     * js与android交互接口
     */
    private class WebViewJavaScriptInterface {
        /**
         * Instances are created only inside initWebView, and only for app pages.
         */
        private WebViewJavaScriptInterface() {
        }

        /**
         * Guards against the location listener firing more than once per request. getLocation
         * resets it, and the first callback sets it.
         */
        private boolean hasLocated = false;
        /**
         * Name of the page function that receives the coordinates, as given by the last
         * getLocation call.
         */
        private String mMethodName = null;

        /**
         * 退出webView
         */
        @JavascriptInterface
        public void closeWebView() {
            // Called on the WebView's bridge thread and calls finish() from there, unlike
            // backWebView, which posts to the UI thread.
            backToMain();
        }

        /**
         * 返回webView
         */
        @JavascriptInterface
        public void backWebView() {
            // Bridge methods run off the main thread, and WebView history calls must run on it, so
            // the work is posted with runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
            });
        }

        /**
         * h5调用android弹框
         *
         * @param msg 弹框内容
         */
        @JavascriptInterface
        public void appShowMsg(String msg) {
            ToastManager.showToast(context, msg);
        }

        /**
         * 判断网络连接类型
         */
        @JavascriptInterface
        public String getNetState() {
            // Returns "y" only when the active network's type name is "WIFI". Mobile data, other
            // types and no connection all return "n".
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();                //获取网络连接信息
            if (networkInfo != null) {                                                            //有网络连接
                if (networkInfo.getTypeName().equals("WIFI"))
                    return "y";                             //WiFi连接
                else return "n";                             //其他网络
            } else return "n";
        }

        /**
         * 返回加密后的学员编号
         */
        @JavascriptInterface
        public String getIDCard() {
            // The encrypted student number has "?version=1.0" appended, so the page receives a
            // ready-made query fragment.
            return EncryptUtil.encryptStr(Student.getStudent(context).getStudentNum()) + "?version=1.0";
        }

        /**
         * 返回已保存的培训地址
         */
        @JavascriptInterface
        public String getTrainingUrl() {
            // Returns the saved training URL, or an empty string when none was stored.
            return SPUtils.getString(context, Constants.SP_KEY_TRAINING_URL, "");
        }

        /**
         * 拨打电话
         */
        @JavascriptInterface
        public void call(final String phoneNumber) {
            // Stored in the field because the permission result arrives later in a callback.
            phone = phoneNumber;
            RxPermissions rxPermissions = new RxPermissions(WebViewActivity.this);
            rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) throws Exception {
                    if (granted) {
                        // ACTION_CALL dials immediately without a confirmation screen, which is
                        // why the CALL_PHONE grant is checked first.
                        startActivity(new Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + phone)));
                    } else {
                        ToastManager.showToast(context, "请到手机设置页面开启拨打电话权限");
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                }
            });
        }

        /**
         * 查看PDF文件
         */
        @JavascriptInterface
        public void viewPDF(String url) {
            // Opens InsuranceContractActivity with the given address under the "path" extra.
            Intent intent = new Intent(context, InsuranceContractActivity.class);
            intent.putExtra("path", url);
            startActivity(intent);
        }

        /**
         * H5检测未登录,打开登录界面进行登录
         */
        @JavascriptInterface
        public void login(String targetUrl) {
            // Replaces url before launching login, so onActivityResult's request-code-19 branch
            // reloads this target.
            url = targetUrl;
            Intent intent = new Intent(context, LoginActivity.class);
            startActivityForResult(intent, 19);
        }

        /**
         * H5调用微信支付
         */
        @JavascriptInterface
        public void wechatPay(String jsonString) {
            // The page passes a flat JSON string in the same shape as the appPay response. Invalid
            // JSON is only logged.
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                finalInsuranceWechatPay(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * H5调用支付宝支付
         */
        @JavascriptInterface
        public void aliPay(String orderInfo) {
            // The page passes the signed order string unchanged, and the result returns through
            // mHandler to orderPayCallback.
            finalInsuranceAliPay(orderInfo);
        }

        /**
         * H5调用android消息提醒框
         */
        @JavascriptInterface
        public void appMsg(String message, String time, String randomNumber) {
            // time is parsed as an integer: above 3 gives a long toast, e.g. "5" gives long and
            // "3" gives short. A non-numeric value throws NumberFormatException before any toast.
            if (Integer.valueOf(time) > 3) ToastManager.showLongToast(context, message);
            else ToastManager.showToast(context, message);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Echoes randomNumber back so the page can match this call with its own
                        // pending request.
                        webView.loadUrl("javascript:appMsgFunction('" + randomNumber + "')");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * 返回android双按钮软件提示框
         */
        @JavascriptInterface
        public void appAlert(String message, final String randomNumber) {
            // Each button posts its page callback with the caller's randomNumber, so the page can
            // tell which alert was confirmed or cancelled.
            new MaterialDialog.Builder(context).title("提示").content(message)
                    .positiveText("确定").negativeText("取消")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl("javascript:appAlertConfirm('" + randomNumber + "')");
                                }
                            });
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl("javascript:appAlertCancel('" + randomNumber + "')");
                                }
                            });
                        }
                    })
                    .show();
        }

        /**
         * h5跳转到app界面
         */
        @JavascriptInterface
        public void appOpen(String title, String url, String style) {
            // Style "0" finishes the current screen before a new WebViewActivity opens with the
            // given url and title. A null style throws NullPointerException.
            if (style.equals("0")) finish();
            SwitchTool.switchWebView(context, WebViewActivity.class, url, "", title);
        }

        /**
         * web调用安卓平台更新版本的方法
         */
        @JavascriptInterface
        public void androidAppUpdate() {
            // The true flag is passed on to UpdateManager.checkUpdate.
            UpdateManager.checkUpdate(WebViewActivity.this, true);
        }

        /**
         * 将学员信息传给js页面
         */
        @JavascriptInterface
        public String queryStudentInfo() {
            // Student fields come from Student.getStudent, and mobile comes from saved
            // preferences. Any JSON failure returns an empty string instead of partial data.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("studentNum", Student.getStudent(context).getStudentNum());
                jsonObject.put("nickName", Student.getStudent(context).getNickName());
                jsonObject.put("studentId", Student.getStudent(context).getStudentId());
                jsonObject.put("mobile", SPManager.getString(context, "mobile", ""));
                jsonObject.put("studentName", Student.getStudent(context).getStudentName());
                return jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * 将学员详细信息传给H5页面
         */
        @JavascriptInterface
        public String getStudentInfo() {
            // The location falls back to a fixed address string when no default_address has been
            // saved.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("nickName", Student.getStudent(context).getNickName());
                jsonObject.put("phone", SPManager.getString(context, "mobile", ""));
                jsonObject.put("studentName", Student.getStudent(context).getStudentName());
                jsonObject.put("location", SPManager.getString(context, "default_address", "内蒙古自治区 包头市 青山区"));
                return jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * 定位后将经纬度回传给js页面指定的方法
         *
         * @param methodName js回调方法名
         */
        @JavascriptInterface
        public void getLocation(String methodName) {
            // The callback name is stored in a field that the listener reads when the fix arrives.
            mMethodName = methodName;
            final JSONObject jo = new JSONObject();
            // Reset before each request, so the single-shot listener delivers exactly one result
            // for it.
            hasLocated = false;
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // A single-fix request, so the client stops on its own after one location.
            locationOption.setOnceLocation(true);
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    if (!hasLocated) {
                        // If there is no location, a non-zero error code or a cleared client,
                        // fixed fallback coordinates are sent instead, so the page always gets an
                        // answer.
                        if (location != null && location.getErrorCode() == 0 && locationClient != null)  //高德地图定位失败或无定位权限时使用默认坐标
                        {
                            try {
                                jo.put("longitude", String.valueOf(location.getLongitude()));
                                jo.put("latitude", String.valueOf(location.getLatitude()));
                                // The JSON is wrapped in single quotes, e.g.
                                // cb('{"longitude":"…","latitude":"…"}'), so the page receives it
                                // as a string to parse.
                                webView.loadUrl("javascript:" + mMethodName + "('" + jo.toString() + "')");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                jo.put("longitude", String.valueOf(109.869553));
                                jo.put("latitude", String.valueOf(40.663094));
                                webView.loadUrl("javascript:" + mMethodName + "('" + jo.toString() + "')");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Stopping here, together with hasLocated, keeps late callbacks from
                        // calling the page again.
                        locationClient.stopLocation();
                        hasLocated = true;
                    }
                }
            });
            // The option is applied after the listener is set and before startLocation, so the
            // high-accuracy, single-fix mode takes effect for this request.
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }

        /**
         * js页面获取android版本号
         */
        @JavascriptInterface
        public String appVersionName() {
            // Returns the installed app's version name for the page to display or compare.
            return AppUtils.getAppVersionName(context);
        }

        /**
         * js页面获取adCode编号
         */
        @JavascriptInterface
        public String appAdCode() {
            // Returns the saved adCode, or an empty string when none is stored.
            return SPUtils.getString(context, "adCode", "");
        }

        /**
         * 跳转到第三方进行导航
         *
         * @param point 纬度,经度
         */
        @JavascriptInterface
        public void goNav(String point, String name) {
            // point is "lat,lng", e.g. "40.1,109.8" gives locationArr[0]="40.1" and
            // locationArr[1]="109.8". A value without a comma throws
            // ArrayIndexOutOfBoundsException when a map app is chosen.
            final String[] locationArr = point.split(",");
            String[] navs = new String[]{"百度地图", "高德地图"};
            new MaterialDialog.Builder(context).title("去导航").items(navs).itemsCallback(new MaterialDialog.ListCallback() {
                @Override
                public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                    if (position == 0) {
                        // The first choice opens a map-app driving route to the destination with
                        // coord_type gcj02.
                        Uri uri = Uri.parse("baidumap://map/direction?destination=latlng:" + locationArr[0] + "," + locationArr[1] + "|name:" + name + "&mode=driving&coord_type=gcj02");//终点,方式
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else if (position == 1) {
                        // The second choice uses the amapuri route scheme with dlat and dlon in
                        // the same latitude and longitude order. If no app handles either scheme,
                        // startActivity throws.
                        Uri uri = Uri.parse("amapuri://route/plan/?dlat=" + locationArr[0] + "&dlon=" + locationArr[1] + "&dname=" + name + "&dev=0&t=0");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                }
            }).show();
        }

        /**
         * The single-argument overload starts the server-side order payment through
         * payInsuranceOrder.
         */
        @JavascriptInterface
        public void orderPay(String orderBh) {
            payInsuranceOrder(orderBh);
        }

        @JavascriptInterface
        public void orderPay(String orderBh, String type) {

        }
    }
}
