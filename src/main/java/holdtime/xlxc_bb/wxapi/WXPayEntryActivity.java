/*
 * Receives the payment result that the payment SDK delivers to this activity. handleIntent is
 * called from onCreate, and again from onNewIntent when the activity gets a new intent; it calls
 * back onResp. onResp reads the name of the starting screen stored under SP_KEY_WECHAT_PAY_RROM
 * and passes the response to that screen's static instance. The activity finishes after every
 * response, whether or not a screen took it.
 */
package holdtime.xlxc_bb.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.lannonor.common.Constants;
import com.veltanix.remotelearning.manager.SPManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import holdtime.xlxc_bb.activity.LLXXInfo1Activity;
import holdtime.xlxc_bb.activity.PayInfo1Activity;
import holdtime.xlxc_bb.activity.PayInfoActivity;
import holdtime.xlxc_bb.activity.webview.WebViewActivity;
import holdtime.xlxc_bb.base.BaseActivity;
import holdtime.xlxc_bb.databinding.ActivityWxpayEntryBinding;

/**
 * WeChat's pay-result callback: hands the result to payStatus of the screen that started the
 * payment (named in SP_KEY_WECHAT_PAY_RROM), then closes.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isHideActionBar = true;
        super.onCreate(savedInstanceState);
        setContentView(ActivityWxpayEntryBinding.inflate(getLayoutInflater()).getRoot());

        // The api object is kept in a field so onNewIntent can hand later intents to it.
        api = WXAPIFactory.createWXAPI(this, null);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests are not acted on; only responses are routed.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // With nothing stored the value is "", which falls to default: no screen is told, but the
        // page still closes.
        switch (SPManager.getString(this, Constants.SP_KEY_WECHAT_PAY_RROM, "")) {
            case "PayInfoActivity":
                // Each instance is checked because the starting screen may be gone by the time the
                // result arrives.
                if (PayInfoActivity.mPayInfoInstance != null) {
                    PayInfoActivity.mPayInfoInstance.payStatus(resp);
                }
                break;
            case "PayInfo1Activity":
                if (PayInfo1Activity.mPayInfo1Instance != null) {
                    PayInfo1Activity.mPayInfo1Instance.payStatus(resp);
                }
                break;
            case "LLXXInfo1Activity":
                if (LLXXInfo1Activity.mLLXXInfo1Instance != null) {
                    LLXXInfo1Activity.mLLXXInfo1Instance.payStatus(resp);
                }
                break;
            case "WebViewActivity":
                if (WebViewActivity.webInstance != null) {
                    WebViewActivity.webInstance.payStatus(resp);
                }
                break;
            default:
                break;
        }
        // Finishing here means the page never stays on screen after a result.
        finish();
    }
}
