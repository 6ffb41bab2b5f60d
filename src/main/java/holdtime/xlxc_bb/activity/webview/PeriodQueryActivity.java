/*
 * Loads a web page built from the logged-in student's number and the app version into a WebView,
 * with caching off and the cache cleared on each resume. The page can call back through the "app"
 * JavaScript object to close the screen or start an update check. If the student number is empty,
 * nothing is loaded and webView stays null, so onResume and onBackPressed check for null.
 */
package holdtime.xlxc_bb.activity.webview;

import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannonor.common.bean.Student;
import com.bradara.utilcode.util.AppUtils;

import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.base.BaseActivity;
import holdtime.xlxc_bb.manager.UpdateManager;

public class PeriodQueryActivity extends BaseActivity {

    private Context context = this;
    private WebView webView;

    /**
     * Clears the cache, including disk files, every time the screen returns to the foreground, so
     * the page is not served stale.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.clearCache(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isHideActionBar = true;
        isActionBarTranslucent = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_querytime);
        initWebView();
    }

    private void initWebView() {

        // An early return here leaves webView null and the loading dialog unshown.
        if (TextUtils.isEmpty(Student.getStudent(context).getStudentNum())) {
            return;
        }
        // Shown before loading and dismissed in onPageFinished.
        dialog.show();
        String url = addressManager.querytime(context,Student.getStudent(context).getStudentNum(), AppUtils.getAppVersionName(context));
        webView = findViewById(R.id.xueshichaxun_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        WebSettings settings = webView.getSettings();

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Registered before loadUrl so that scripts on the first page can already reach
        // closeWebView and androidAppUpdate through the "app" object.
        webView.addJavascriptInterface(new WebViewJavaScriptInterface(this), "app");
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {

            /**
             * 在这里面跳转，点击
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);
                return true;
            }

        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // SSL certificate errors stop the load instead of continuing.
                handler.cancel();  // 证书错误时取消加载
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dialog.dismiss();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's history first and closes the screen only when there is
        // no page to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    public class WebViewJavaScriptInterface {
        private Context context;

        /*
         * 需要传入上下文
         */
        WebViewJavaScriptInterface(Context c) {
            context = c;
        }

        //页面关闭
        @JavascriptInterface
        public void closeWebView() {
            finish();
        }

        //App自检更新
        @JavascriptInterface
        public void androidAppUpdate() {
            UpdateManager.checkUpdate(PeriodQueryActivity.this, true);
        }

    }
}
