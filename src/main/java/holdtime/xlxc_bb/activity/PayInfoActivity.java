/*
 * Loads a product's order details into a list, lets the student pay for it with WeChat Pay or
 * Alipay, and after a successful payment moves on to the remote-learning screens. onCreate starts
 * the detail request and registers the WeChat API that finalPay later uses. payType picks a
 * channel. Each channel first asks the server for signed order data, then hands it to that SDK. A
 * WeChat result comes back through payStatus, and an Alipay result is posted from a worker thread
 * to mHandler. Either success calls enterRemoteActivity, which fetches an access token, then the
 * subject list in getStudentKm, and finally closes this screen and the LLXXInfoActivity instance.
 */
package holdtime.xlxc_bb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lannonor.common.Constants;
import com.lannonor.common.bean.Student;
import com.veltanix.remotelearning.manager.SPManager;
import com.veltanix.remotelearning.manager.ToastManager;
import com.veltanix.cyry.util.EncryptUtil;
import com.veltanix.remotelearning.bean.Key;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bradara.utilcode.util.AppUtils;
import com.bradara.utilcode.util.SPUtils;
import com.bradara.utilcode.vendor.volley.XY_VolleyCallBackListener;
import com.bradara.utilcode.vendor.volley.XY_VolleyRequest;

import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.activity.main.RemoteChooseSubjectActivity;
import holdtime.xlxc_bb.base.BaseActivity;
import holdtime.xlxc_bb.extend.CustomDialogPay;
import holdtime.xlxc_bb.manager.ActivityManager;
import holdtime.xlxc_bb.manager.AddressManager;
import holdtime.xlxc_bb.vendor.alipay.PayResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Several requests and intents read the "trainMode" intent extra again instead of caching it, so
 * every URL built here uses the value the activity was started with.
 */
public class PayInfoActivity extends BaseActivity{

    /**
     * Assigned to this in onCreate and never cleared here, so it refers to the most recently
     * created instance.
     */
    public static PayInfoActivity mPayInfoInstance;
    /**
     * Initialised at construction to the activity itself; used as the context for requests, toasts
     * and preferences.
     */
    private Context mContext = PayInfoActivity.this;
    private ListView listView;
    private TextView priceTV;
    private TextView detailTV;
    /**
     * Written only by getStudentKm from the "record" array of the subject response.
     */
    private JSONArray remoteSubjectArr;
    private int payIndex = 0;
    /**
     * Read from the intent in onCreate; sent in the detail request and in both order requests.
     */
    private String productCode = null;
    public static final String EXTRA_PRODUCT_CODE = "productCode";
    public static final String EXTRA_GIVE_BOOKING = "giveBooking";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both flags are assigned before super.onCreate runs, so they are already set when the
        // base class's creation code executes.
        isHideActionBar = true;
        isActionBarTranslucent = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_info);
        mPayInfoInstance = this;
        productCode = getIntent().getStringExtra(EXTRA_PRODUCT_CODE);
        priceTV = (TextView) findViewById(R.id.priceTV);
        detailTV = findViewById(R.id.tv_detail);
        // When the giveBooking extra is "0" the detail text is replaced with "无" (none); any other
        // value keeps the layout's text.
        if (getIntent().getStringExtra(EXTRA_GIVE_BOOKING).equals("0")){
            detailTV.setText("无");
        }
        listView = (ListView) findViewById(R.id.listView);
        // getData only starts an asynchronous request; the list and price are filled later in its
        // callback.
        getData();
        payIndex = 0;
        // msgApi must exist before finalPay reads its supported API level; it is created here,
        // before any payment can start.
        msgApi = WXAPIFactory.createWXAPI(mContext, null);
        msgApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");
    }

    private void getData() {
        // The URL combines the stored "adCode" area code (empty if none is stored), the student
        // number and the trainMode extra.
        String url = AddressManager.checkPayInfo(PayInfoActivity.this, SPManager.getString(mContext, "adCode", ""),
                Student.getStudent(mContext).getStudentNum(), getIntent().getStringExtra("trainMode"));
        Map<String, String> params = new HashMap<>();
        params.put(EXTRA_PRODUCT_CODE, productCode);

        // POST with productCode as a form parameter, no extra headers and a 15000 ms timeout.
        new XY_VolleyRequest<String>(PayInfoActivity.this)
                .stringRequest(Request.Method.POST,
                        url,
                        params,
                        null,
                        15000,
                        new XY_VolleyCallBackListener<String>() {
            @Override
            public void onSuccessResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String resultCode = jsonObject.getString("resultCode");
                    // Only resultCode "0" fills the screen; any other code shows the server's msg
                    // and closes the activity.
                    switch (resultCode){
                        case "0":
                            // key and value are parallel arrays of seven entries each;
                            // getListViewData pairs them by index into one list row.
                            String[] key = new String[] {"产品名称","产品价格","产品时长", "学员姓名","身份证号码", "培训类型", "联系方式"};
                            // A unit is appended only to money ("元") and totalMinite ("分钟"); a
                            // missing field throws a JSONException, which the catch below turns
                            // into a toast and finish().
                            String[] value = new String[] {jsonObject.
                                    getJSONObject("record").getString("productName"),
                                    jsonObject.
                                            getJSONObject("record").getString("money")+"元",
                                    jsonObject.
                                            getJSONObject("record").getString("totalMinite") + "分钟",
                                    jsonObject.
                                            getJSONObject("record").getString("name"),
                                    jsonObject.
                                            getJSONObject("record").getString("idcard"),
                                    jsonObject.
                                            getJSONObject("record").getString("traintype"),
                                    jsonObject.
                                            getJSONObject("record").getString("phone")};
                            // Maps the row map keys "title" and "detail" onto the two text views
                            // of payinfo_list_view.
                            String[] from = new String[] {"title", "detail"};
                            int[] to = new int[] {R.id.title, R.id.detail};

                            SimpleAdapter adapter = new SimpleAdapter(mContext, getListViewData(key, value), R.layout.payinfo_list_view, from, to);
                            listView.setAdapter(adapter);
                            // The price bar shows the raw money with a "¥" prefix, e.g. money
                            // "199" gives "¥199", while the list row shows "199元".
                            priceTV.setText("¥"+ jsonObject.
                                    getJSONObject("record").getString("money"));
                            break;
                        default:
                            ToastManager.showToast(PayInfoActivity.this, jsonObject.getString("msg"));
                            finish();
                    }
                } catch (Exception e){
                    ToastManager.showToast(PayInfoActivity.this,e.getMessage());
                    finish();
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A non-null error whose message is null still toasts, showing "null"; in every
                // case the screen closes.
                if (volleyError != null ){
                    ToastManager.showToast(PayInfoActivity.this, volleyError.getMessage()+"");
                }
                finish();
            }
        });
    }

    /**
     * 生成listview的内容
     */
    private List<Map<String, Object>> getListViewData(String[] key, String[] value) {
        // Produces one map per key index; value must hold at least key.length entries, or indexing
        // throws.
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < key.length; i++) {
            Map<String, Object> item1 = new HashMap<String, Object>();
            item1.put("title", key[i]);
            item1.put("detail", value[i]);
            items.add(item1);
        }
        return items;
    }

    /**
     * 0 selects WeChat Pay and 1 selects Alipay; any other value does nothing.
     */
    public void payType(int payType) {
        switch(payType){
            case 0:
                getWechatPayOrderInfo();
                break;
            case 1:
                getAliPayOrderInfo();
                break;
        }
    }

    /**
     * 调用微信支付
     */
    private void finalPay(JSONObject jsonObject) {
        try {

            // Every field except appId and packageValue comes from the server's "record",
            // including the signature, so the client signs nothing itself.
            PayReq request = new PayReq();
            request.appId = "WECHAT_APP_ID_PLACEHOLDER";
            request.partnerId = jsonObject.
                    getJSONObject("record").getString("mchid");
            request.prepayId = jsonObject.
                    getJSONObject("record").getString("prepayid");
            // "Sign=WXPay" is the fixed package value the WeChat SDK expects for app payments.
            request.packageValue = "Sign=WXPay";
            request.nonceStr = jsonObject.
                    getJSONObject("record").getString("noncestr");
            request.timeStamp = jsonObject.
                    getJSONObject("record").getString("timestamp");
            request.sign = jsonObject.
                    getJSONObject("record").getString("sign");

            int wxSdkVersion = msgApi.getWXAppSupportAPI();
            // Checks run in order: WeChat missing → install hint; supported API level at or above
            // the threshold → send; otherwise an unsupported-payment toast.
            if (AppUtils.isWechatInstalled(mContext) == false) {
                Toast.makeText(this, "请安装微信", Toast.LENGTH_LONG).show();
            } else if (wxSdkVersion >= 620823808) {
                // Records this activity's name under the WeChat pay source key before sending, so
                // the value is already stored when the request leaves.
                SPManager.put(mContext, Constants.SP_KEY_WECHAT_PAY_RROM, "PayInfoActivity");
                // sendReq only launches WeChat; the payment outcome arrives later as a BaseResp in
                // payStatus.
                msgApi.sendReq(request);
            } else {
                Toast.makeText(this, "不支持微信支付", Toast.LENGTH_LONG).show();
            }


        } catch (Exception e) {
            e.printStackTrace();
            ToastManager.showToast(mContext, e.getMessage());
        }
    }

    /**
     * Responses of any type other than WeChat pay are ignored. errCode 0 continues to
     * enterRemoteActivity; -1 (failure), -2 (cancel) and any other code only show a toast.
     */
    public void payStatus(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            switch (resp.errCode) {
                case 0:
                    ToastManager.showLongToast(mContext, "微信支付成功");
                    enterRemoteActivity();
                    break;
                case -1:
                    ToastManager.showLongToast(mContext, "微信支付失败");
                    break;
                case -2:
                    ToastManager.showLongToast(mContext, "微信支付取消");
                    break;
                default:
                    ToastManager.showLongToast(mContext, "微信支付未知异常");
                    break;
            }
        }
    }

    private void getWechatPayOrderInfo() {
        String url = AddressManager.getWechatPayInfo(PayInfoActivity.this, getIntent().getStringExtra("trainMode"));
        Map<String, String> params = new HashMap<String, String>();
        // The student number is encrypted with EncryptUtil, while area code and product code are
        // sent as they are; the map becomes a JSON body.
        params.put("personNum",  EncryptUtil.encryptStr(Student.getStudent(mContext).getStudentNum()));
        params.put("areaCode",  SPManager.getString(mContext, "adCode", ""));
        params.put("productCode",  productCode);
        JSONObject jsonObject = new JSONObject(params);
        new XY_VolleyRequest<JSONObject>(mContext)
                .jsonObjectRequest(Request.Method.POST,
                        url,
                        jsonObject,
                        null,
                        15000,
                        new XY_VolleyCallBackListener<JSONObject>() {
                    @Override
                    public void onSuccessResponse(JSONObject jsonObject) {
                        try {
                            // On resultCode "0" the whole response goes to finalPay, which reads
                            // its "record" fields; otherwise the server's msg is shown.
                            if (jsonObject.getString(Key.RESULT_CODE).equals("0")) {
                                finalPay(jsonObject);
                            } else {
                                ToastManager.showLongToast(mContext, jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastManager.showToast(mContext, e.getMessage());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastManager.showToast(mContext, volleyError.getLocalizedMessage());
                    }
                });
    }

    /**
     * Tags the Message posted by the Alipay thread; it is the only value mHandler acts on.
     */
    private static final int SDK_PAY_FLAG = 1;

    private IWXAPI msgApi;

    private void getAliPayOrderInfo() {
        // Builds the same body as the WeChat order request but against the Alipay order URL.
        String url = AddressManager.geAliPayInfo(PayInfoActivity.this, getIntent().getStringExtra("trainMode"));
        Map<String, String> params = new HashMap<String, String>();
        params.put("personNum", EncryptUtil.encryptStr(Student.getStudent(mContext).getStudentNum()));
        params.put("areaCode", SPManager.getString(mContext, "adCode", ""));
        params.put("productCode", productCode);
        JSONObject jsonObject = new JSONObject(params);
        new XY_VolleyRequest<JSONObject>(mContext)
                .jsonObjectRequest(Request.Method.POST,
                        url,
                        jsonObject,
                        null,
                        15000,
                        new XY_VolleyCallBackListener<JSONObject>() {
                    @Override
                    public void onSuccessResponse(final JSONObject jsonObject) {
                        try {
                            if (jsonObject.getString(Key.RESULT_CODE).equals("0")) {
                                // payV2 blocks until Alipay finishes, so it runs on a new thread
                                // instead of the main thread.
                                final Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            PayTask alipay = new PayTask(PayInfoActivity.this);
                                            // The "sign" field of record holds the complete order
                                            // string handed to Alipay; true asks the SDK to show
                                            // its loading indicator.
                                            Map<String, String> result = alipay.payV2(jsonObject.getJSONObject("record").getString("sign"), true);
                                            Log.i("msp", result.toString());

                                            // The result map is posted to mHandler so that it is
                                            // handled on the handler's thread, not on the worker
                                            // thread. If payV2 throws, nothing is posted and the
                                            // user sees no message.
                                            Message msg = new Message();
                                            msg.what = SDK_PAY_FLAG;
                                            msg.obj = result;
                                            mHandler.sendMessage(msg);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                };
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            } else {
                                ToastManager.showLongToast(mContext, jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastManager.showToast(mContext, e.getMessage());

                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastManager.showToast(mContext, error.getLocalizedMessage());
                    }
                });

    }

    /**
     * Created in a field initialiser, so the no-argument Handler binds to the looper of the thread
     * constructing the activity, which is the main thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult wraps the map from payV2. Only resultStatus "9000" goes on to
                    // enterRemoteActivity, and every other status is reported as a failure.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为9000代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastManager.showLongToast(mContext, "支付宝支付成功");
                        enterRemoteActivity();
                    } else {
                        ToastManager.showLongToast(mContext, "支付宝支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * payBtn opens the pay-method dialog and back closes the screen; other view ids are ignored.
     */
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.payBtn:
                CustomDialogPay customDialog =new CustomDialogPay(PayInfoActivity.this);
                // ColorDrawable(0) is fully transparent, so only the dialog's own layout is
                // visible.
                customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                customDialog.show();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Runs only after a reported successful payment. It requests an access token with the student
     * number, the stored area code (read through SPUtils, not SPManager) and trainMode.
     */
    private void enterRemoteActivity() {
        String url = AddressManager.getToken(mContext, Student.getStudent(mContext).getStudentNum(),
                SPUtils.getString(PayInfoActivity.this, "adCode", ""),
                getIntent().getStringExtra("trainMode"));
        new XY_VolleyRequest<String>(PayInfoActivity.this).stringRequest(Request.Method.GET,
                url,
                null,
                null,
                15000,
                new XY_VolleyCallBackListener<String>() {
            @Override
            public void onSuccessResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString(Key.RESULT_CODE).equals("0")) {
                        // The token from record.accessToken is passed straight on to getStudentKm;
                        // a non-zero resultCode stops the flow with a toast.
                        getStudentKm(jsonObject.getJSONObject("record").getString("accessToken"));
                    } else {
                        ToastManager.showToast(PayInfoActivity.this, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastManager.showToast(PayInfoActivity.this, e.getLocalizedMessage());
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A null localized message falls back to the load_fail string resource.
                if (volleyError.getLocalizedMessage() == null) {
                    ToastManager.showToast(PayInfoActivity.this, PayInfoActivity.this.getResources().getString(R.string.load_fail));
                } else {
                    ToastManager.showToast(PayInfoActivity.this, volleyError.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Second step after payment: fetches the student's subjects, with the token placed unchanged
     * in the Authorization header.
     */
    public void getStudentKm(String accessToken) {

        String url = AddressManager.getStudentKm(PayInfoActivity.this);
        Map<String, String> headers = new HashMap<String, String>();
        // access token as Authorization header
        headers.put("Authorization", accessToken);
        new XY_VolleyRequest<>(mContext)
                .stringRequest(Request.Method.GET,
                        url,
                        null,
                        headers,
                        15000,
                        new XY_VolleyCallBackListener<String>() {
            @Override
            public void onSuccessResponse(String s) {
                try {
                    final JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString(Key.RESULT_CODE).equals("0")) {
                        remoteSubjectArr = jsonObject.getJSONArray("record");
                        // An empty subject array closes both screens and enters the remote
                        // activity directly, with false and an empty string. Both branches need
                        // LLXXInfoActivity.mLLXXInfoInstance to be non-null.
                        if (remoteSubjectArr.length() < 1) {
                            LLXXInfoActivity.mLLXXInfoInstance.finish();
                            finish();
                            ActivityManager.enterRemoteActivity(mContext, false, "",
                                    getIntent().getStringExtra("trainMode"));
                        } else {
                            Intent intent = new Intent(mContext, RemoteChooseSubjectActivity.class);
                            // The subject array is passed as its JSON string, and extra_try_token
                            // is set to false.
                            intent.putExtra("extra_subject_array", remoteSubjectArr.toString());
                            intent.putExtra("extra_try_token", false);
                            intent.putExtra("trainMode", getIntent().getStringExtra("trainMode"));
                            // The next screen is started before this one and the LLXXInfoActivity
                            // instance are finished.
                            PayInfoActivity.this.startActivity(intent);
                            LLXXInfoActivity.mLLXXInfoInstance.finish();
                            finish();
                        }
                    } else {
                        // A non-zero resultCode only shows the server's msg, and the user stays on
                        // this screen.
                        ToastManager.showToast(mContext, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastManager.showToast(mContext, e.getLocalizedMessage());
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError.getLocalizedMessage() == null) {
                    ToastManager.showToast(mContext, mContext.getResources().getString(R.string.load_fail));
                } else {
                    ToastManager.showToast(mContext, volleyError.getLocalizedMessage());
                }
            }
        });
    }

}
