/*
 * Shows the list of open (remote) learning packages and pays for the chosen one. onCreate clears
 * the selection and fetches the packages with OkGo. The response fills four index-aligned lists,
 * and initListView shows the names in a RecyclerView, where the first holder created selects row
 * 0. payType(0 or 1) asks the server for a WeChat or Alipay order and passes it to that SDK.
 * WeChat results come back through payStatus and Alipay results through mHandler, and success in
 * either case finishes the activity. chooseIndex is static and is shared with the adapter's click
 * handler.
 */
package holdtime.xlxc_bb.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lannonor.common.Constants;
import com.lannonor.common.bean.Student;
import com.veltanix.remotelearning.manager.SPManager;
import com.veltanix.remotelearning.manager.ToastManager;
import com.veltanix.cyry.util.EncryptUtil;
import com.veltanix.remotelearning.bean.Key;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bradara.utilcode.util.AppUtils;
import com.bradara.utilcode.vendor.volley.XY_VolleyCallBackListener;
import com.bradara.utilcode.vendor.volley.XY_VolleyRequest;

import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.base.BaseActivity;
import holdtime.xlxc_bb.extend.CustomDialogPay1;
import holdtime.xlxc_bb.vendor.alipay.PayResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 开放式(远程)学习
 * 套餐
 */
public class LLXXInfo1Activity extends BaseActivity {
    private Context mContext = this;
    /**
     * Intent extra key for the package mark that productPackage passes to addressManager to build
     * the list URL.
     */
    public static String EXTRA_PRODUCT_PACKAGE_MARK = "productPackageMark";
    /**
     * Assigned in each onCreate, so it points at the most recently created instance and gives
     * other code static access to it.
     */
    public static LLXXInfo1Activity mLLXXInfo1Instance;

    private TextView infoTV, hintTV;
    private RecyclerView recyclerView;
    private ProductListAdapter adapter;//产品套餐adapter

    /**
     * The four lists run in parallel: index i of each comes from record i of the response, so
     * chooseIndex picks a name, a package code, a detail text and a warning together.
     */
    private ArrayList<String> productList = new ArrayList<>();//产品套餐列表名称
    private ArrayList<String> productCodeList = new ArrayList<>();//产品套餐列表code
    private ArrayList<String> detailList = new ArrayList<>();//产品套餐列表描述
    private ArrayList<String> warnningList = new ArrayList<>();//产品套餐列表提示

    /**
     * The selection; -1 means nothing is picked. onCreate resets it.
     */
    private static int chooseIndex = -1;

    /**
     * The what value for Alipay result messages; mHandler acts only on messages carrying it.
     */
    private static final int SDK_PAY_FLAG = 1;

    private int payIndex = 0;

    private IWXAPI msgApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isHideActionBar = true;
        isActionBarTranslucent = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_llxxinfo);

        mLLXXInfo1Instance = this;
        // Reset because the static field outlives earlier instances. A leftover index would pass
        // the buy check before this instance's lists are filled.
        chooseIndex = -1;
        infoTV = (TextView) findViewById(R.id.tv1);
        hintTV = (TextView) findViewById(R.id.tv2);
        TextView noticeTV = (TextView) findViewById(R.id.tv3);
        noticeTV.setText("");
        infoTV.setText("");
        hintTV.setText("");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        Button trylearn = findViewById(R.id.trylearn);
        // INVISIBLE hides the try button but keeps its space in the layout.
        trylearn.setVisibility(View.INVISIBLE);

        //接口请求数据，套餐
        productPackage();

        payIndex = 0;
        // The API object is created with a null app id, and registerApp then registers the id, so
        // this must happen before finalPay uses msgApi.
        msgApi = WXAPIFactory.createWXAPI(mContext, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    //套餐
    private void productPackage() {
        // The list URL is built from the package-mark extra and the saved adCode, which is "" when
        // nothing was stored.
        String productPackage = addressManager.productPackage(getIntent().getStringExtra(EXTRA_PRODUCT_PACKAGE_MARK), SPManager.getString(mContext, "adCode", ""));

        // An optional "record" extra is appended as an extra path segment, e.g. base URL + "/" +
        // record.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("record"))){
            productPackage = productPackage+"/"+ getIntent().getStringExtra("record");
        }

        OkGo.<String>get(productPackage).
                execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // resultCode "0" means success; any other code shows the server's msg.
                            // Each name carries its price, so name "A" with price "99" is listed
                            // as "A[99元]".
                            if (jsonObject.getString(Key.RESULT_CODE).equals("0")){
                                JSONArray jsonArray = jsonObject.getJSONArray("record");
                                // A record missing one of the four keys throws, and the catch
                                // below shows the message. Entries already appended stay in the
                                // lists, and initListView is not reached.
                                for (int i=0 ; i<jsonArray.length() ; i++){
                                    productList.add(jsonArray.getJSONObject(i).getString("name")+"["+jsonArray.getJSONObject(i).getString("price")+"元]");
                                    productCodeList.add(jsonArray.getJSONObject(i).getString("packageBh"));
                                    detailList.add(jsonArray.getJSONObject(i).getString("detail"));
                                    warnningList.add(jsonArray.getJSONObject(i).getString("warnning"));
                                }
                                initListView();
                            }else {
                                ToastManager.showToast(mContext,jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastManager.showToast(mContext,e.getLocalizedMessage()+"");
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Network or HTTP failures surface only as a toast; the lists stay empty
                        // and chooseIndex stays -1.
                        ToastManager.showToast(mContext, response.getException().getLocalizedMessage());
                    }
                });

    }

    private void initListView() {
        // The adapter holds productList itself, not a copy, so its positions line up with
        // productCodeList, detailList and warnningList.
        adapter = new ProductListAdapter(mContext, productList);
        // Overriding canScrollVertically to false stops this RecyclerView from handling vertical
        // scroll gestures itself.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.buy:
                // Still -1 when the list hasn't loaded, when the request failed or when the
                // response had no records, so payment can't start without a package code.
                if (chooseIndex == -1){
                    ToastManager.showToast(mContext,"请选择套餐");
                    return;
                }
                CustomDialogPay1 customDialogPay = new CustomDialogPay1(this);
                // A transparent window background removes the default dialog frame, so only the
                // dialog's own layout is drawn.
                customDialogPay.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                customDialogPay.show();
                break;
        }
    }

    //套餐
    private class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.MyHolder> {

        private ArrayList<String> mTitleList;
        public OnItemClickListener mOnItemClickListener;
        private Context mContext;
        /**
         * Highlighted row, -1 until the first holder is created. Every change to it is copied into
         * the activity's chooseIndex.
         */
        private int mposition = -1;

        class MyHolder extends RecyclerView.ViewHolder {
            private TextView title;
            private ImageView img;
            private RelativeLayout rl;

            public MyHolder(View itemView) {
                super(itemView);
                img = itemView.findViewById(R.id.img);
                title = itemView.findViewById(R.id.tv_content);
                rl = itemView.findViewById(R.id.rl);
            }
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }


        public ProductListAdapter(Context mContext, ArrayList<String> mTitleList) {
            this.mTitleList = mTitleList;
            this.mContext = mContext;
        }

        @Override
        public ProductListAdapter.MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_listwithimage_remoteproduct, viewGroup, false);

            final MyHolder holder = new MyHolder(view);
            holder.rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition reads the row's position at click time, so the index is
                    // correct even after the holder has been rebound to another row.
                    mposition = holder.getAdapterPosition();
                    chooseIndex = mposition;
                    infoTV.setText(detailList.get(mposition));
                    hintTV.setText(warnningList.get(mposition));
                    // Rebinding every row lets onBindViewHolder move the selected image from the
                    // old row to the new one.
                    notifyDataSetChanged();//刷新适配器
                }
            });
            // The first holder selects row 0; later holders keep the user's choice.
            if (mTitleList.size() != 0 && mposition == -1) {
                mposition = 0;
                chooseIndex = 0;
                infoTV.setText(detailList.get(mposition));
                hintTV.setText(warnningList.get(mposition));
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(ProductListAdapter.MyHolder holder, final int position) {
            // The selected row shows llxx_img8 and every other row shows llxx_img7; that image is
            // the only marker of the choice.
            if (mposition == position) {
                holder.img.setImageResource(R.drawable.llxx_img8);
            } else {
                holder.img.setImageResource(R.drawable.llxx_img7);
            }

            // A position-based listener is attached only when one was set; it receives the
            // position captured at bind time.
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mOnItemClickListener.onClick(position);
                    }
                });
            }
            holder.title.setText(mTitleList.get(position));
        }

        @Override
        public int getItemCount() {
            return mTitleList.size();
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    //0：微信 1：支付宝
    public void payType(int payType){
        // Any value other than 0 or 1 falls through to default and starts no payment.
        switch (payType){
            case 0:
                getWechatPayOrderInfo();
                break;
            case 1:
                getAliPayOrderInfo();
                break;

            default:
                break;
        }
    }

    //走微信支付
    private void finalPay(JSONObject paymentParams) {
        try {
            PayReq req = new PayReq();
            req.appId = "YOUR_WECHAT_APP_ID";
            // Every order field except the app id and the fixed "Sign=WXPay" package value comes
            // from the response's record object; a missing key throws and ends in the error toast
            // below.
            req.partnerId = paymentParams.getJSONObject("record").getString("mchid");
            req.prepayId = paymentParams.getJSONObject("record").getString("prepayid");
            req.packageValue = "Sign=WXPay";
            req.nonceStr = paymentParams.getJSONObject("record").getString("noncestr");
            req.timeStamp = paymentParams.getJSONObject("record").getString("timestamp");
            req.sign = paymentParams.getJSONObject("record").getString("sign");

            // WeChat has to be installed, and the SDK API level it reports has to be at least
            // 620823808. Otherwise a toast explains why no request is sent.
            int wxSdkVersion = msgApi.getWXAppSupportAPI();
            if (!AppUtils.isWechatInstalled(mContext)) {
                Toast.makeText(LLXXInfo1Activity.this, "请安装微信", Toast.LENGTH_LONG).show();
            } else if (wxSdkVersion >= 620823808) {
                // The starting screen is stored under SP_KEY_WECHAT_PAY_RROM before sendReq, so
                // the value is saved before WeChat hands back a result.
                SPManager.put(mContext, Constants.SP_KEY_WECHAT_PAY_RROM, "LLXXInfo1Activity");
                msgApi.sendReq(req);
            } else {
                Toast.makeText(LLXXInfo1Activity.this, "不支持微信支付", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastManager.showToast(mContext,ex.getMessage());
        }
    }

    //微信支付结果返回
    public void payStatus(BaseResp resp) {
        // Only pay responses are handled. errCode -1 and -2 just show a toast, 0 finishes the
        // activity through enterActivity, and any other code reports an unknown error.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case -2:
                    //用户取消
                    ToastManager.showLongToast(mContext,"微信支付取消");
                    break;
                case -1:
                    ToastManager.showLongToast(mContext,"微信支付失败");
                    break;
                case 0:
                    //支付成功
                    ToastManager.showLongToast(mContext,"微信支付成功");
                    enterActivity();
                    break;
                default:
                    ToastManager.showLongToast(mContext,"微信支付未知异常");
                    break;
            }
        }
    }

    private void getWechatPayOrderInfo() {
        final String getWechatPayOrderInfoUrl = addressManager.getWechatPayInfo1(this);
        HashMap hashMap = new HashMap();
        // Both order requests send the same body: the encrypted ID number, the student id as
        // member number and the package code at chooseIndex. The buy check keeps chooseIndex from
        // being -1 here.
        hashMap.put("idcard", EncryptUtil.encryptStr(Student.getStudent(mContext).getStudentNum()));//身份证号码
        hashMap.put("memberBh", Student.getStudent(mContext).getStudentId());//学生表主键作为会员表编号
        hashMap.put("packageBh", productCodeList.get(chooseIndex));//套餐id

        JSONObject body = new JSONObject(hashMap);

        XY_VolleyRequest xy_volleyRequest = new XY_VolleyRequest(mContext);
        // POST with a 15000 ms timeout and a null fourth argument. When resultCode is "0",
        // finalPay receives the whole response and reads its record object.
        xy_volleyRequest.jsonObjectRequest(Request.Method.POST, getWechatPayOrderInfoUrl, body, null, 15000, new XY_VolleyCallBackListener<JSONObject>() {
            @Override
            public void onSuccessResponse(JSONObject response) {
                try {
                    if (response.getString("resultCode").equals("0")) {
                        finalPay(response);
                    } else {
                        ToastManager.showLongToast(mContext, response.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastManager.showToast(mContext,e.getMessage());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastManager.showToast(mContext,error.getLocalizedMessage());
            }
        });
    }

    private void getAliPayOrderInfo() {
        final String getAliPayOrderInfoUrl = addressManager.geAliPayInfo1(this);

        HashMap hashMap = new HashMap();
        hashMap.put("idcard", EncryptUtil.encryptStr(Student.getStudent(mContext).getStudentNum()));//身份证号码
        hashMap.put("memberBh", Student.getStudent(mContext).getStudentId());//学生表主键作为会员表编号
        hashMap.put("packageBh", productCodeList.get(chooseIndex));//套餐id

        JSONObject body = new JSONObject(hashMap);

        final XY_VolleyRequest xy_volleyRequest = new XY_VolleyRequest(mContext);
        XY_VolleyCallBackListener xy_volleyCallBackListener = new XY_VolleyCallBackListener<JSONObject>() {
            @Override
            public void onSuccessResponse(final JSONObject response) {
                try {
                    if (response.getString("resultCode").equals("0")) {

                        // Alipay's payV2 blocks until the payment flow ends, so it runs on a new
                        // thread and posts its result to mHandler instead of touching the UI.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    PayTask alipay = new PayTask(LLXXInfo1Activity.this);
                                    // The order string is the record's sign field. The true
                                    // argument lets the Alipay SDK show its own loading indicator.
                                    Map<String, String> result = alipay.payV2(response.getJSONObject("record").getString("sign"), true);
                                    Log.i("msp", result.toString());
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                } catch (Exception ex) {
                                    // An exception here is only printed: no message is posted, so
                                    // the user gets no toast for it.
                                    ex.printStackTrace();
                                }
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();

                    } else {
                        ToastManager.showLongToast(mContext, response.getString("msg"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ToastManager.showToast(mContext,ex.getMessage());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastManager.showToast(mContext,error.getLocalizedMessage());
            }
        };
        xy_volleyRequest.jsonObjectRequest(Request.Method.POST, getAliPayOrderInfoUrl, body, null, 15000, xy_volleyCallBackListener);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // The return value is discarded; only resultStatus decides between success and
                    // failure.
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastManager.showLongToast(mContext, "支付宝支付成功");
                        enterActivity();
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
     * Both payment success paths end here, and this only closes the screen.
     */
    private void enterActivity() {
        finish();
    }

}
