/*
 * Shows a product's order details and takes payment for it through WeChat or Alipay. onCreate
 * reads the product code and calls getData, which posts it to the server and fills the list and
 * price, closing the screen on any failure. payType then asks the server for a signed order: for
 * WeChat, finalPay turns it into a PayReq sent through msgApi, with the result handed back through
 * payStatus. For Alipay, payV2 runs on a worker thread and posts its result to mHandler. Both
 * success paths close the screen held in LLXXInfo1Activity's static field, then this one.
 */
package holdtime.xlxc_bb.activity;

import android.content.Context;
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
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bradara.utilcode.util.AppUtils;
import com.bradara.utilcode.vendor.volley.XY_VolleyCallBackListener;
import com.bradara.utilcode.vendor.volley.XY_VolleyRequest;

import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.base.BaseActivity;
import holdtime.xlxc_bb.manager.AddressManager;
import holdtime.xlxc_bb.vendor.alipay.PayResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PayInfo1Activity extends BaseActivity {

	/**
	 * Assigned in onCreate, so it refers to the most recently created instance.
	 */
	public static PayInfo1Activity mPayInfo1Instance;
	
	/** 接口参数：产品编号 */
	public static final String EXTRA_PRODUCT_CODE = "productCode";

	/**
	 * Message.what tag by which mHandler recognises the Alipay result posted from the pay thread.
	 */
	private static final int SDK_PAY_FLAG = 1;

	/** 微信开放平台 AppID */
	private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * Initialised at construction to the activity itself, so callbacks can use it as the Context.
	 */
	private Context mContext = this;
	/** 要支付的金额 */
	private TextView priceTV;

	private TextView detailTV;
	private ListView listView;

	private IWXAPI msgApi;
	
	private int payIndex = 0;  //0微信，1支付宝
	
	/**
	 * Read in onCreate from the EXTRA_PRODUCT_CODE extra, and null if the intent lacks it; every
	 * server request sends it as "productCode".
	 */
	private String productCode = null;  //产品编码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 是否隐藏ActionBar
		isHideActionBar = true;
		// 是否设置ActionBar透明
		isActionBarTranslucent = true;
		// Both flags are assigned before super.onCreate, so the base class's onCreate already sees
		// these values.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_info);

		mPayInfo1Instance = this;
		// Must be read before getData, which puts it into the request parameters.
		productCode = getIntent().getStringExtra(PayInfo1Activity.EXTRA_PRODUCT_CODE);

		priceTV = (TextView) findViewById(R.id.priceTV);
		detailTV = (TextView) findViewById(R.id.tv_detail);
		listView = (ListView) findViewById(R.id.listView);

		// Views are looked up first because the asynchronous callbacks write to listView and
		// priceTV.
		getData();

		payIndex = 0;//默认微信支付方式

		// The API object must exist before finalPay, which queries the supported API level from it
		// and sends the request through it.
		msgApi = WXAPIFactory.createWXAPI(mContext, null);
		msgApi.registerApp(WECHAT_APP_ID);
	}

	/** 获取订单详情 */
	private void getData() {
		
		
		// The URL combines the stored "adCode" (empty string if none was saved), the student
		// number and the "trainMode" intent extra; the payment URLs use the same extra.
		String url = AddressManager.checkPayInfo(this, SPManager.getString(mContext, "adCode", ""), Student.getStudent(mContext).getStudentNum(), getIntent().getStringExtra("trainMode"));

		Map<String, String> params = new HashMap<>();
		params.put("productCode", productCode);

		// Form-style POST with a 15000 ms timeout; only productCode goes in the body.
		new XY_VolleyRequest<String>(this).stringRequest(Request.Method.POST, url, params, null,
				15000, new XY_VolleyCallBackListener<String>() {


					@Override
					public void onSuccessResponse(String retString) {
						try {
							JSONObject json = new JSONObject(retString);
							String resultCode = json.getString("resultCode");
							// Any resultCode other than "0" shows the server's msg and closes the
							// screen.
							switch (resultCode) {
								// 成功
								case "0":
									String[] names = {"产品名称", "产品价格", "产品时长", "学员姓名", "身份证号码", "培训类型", "联系方式"};
									// Every value comes from the "record" object; a missing key
									// throws JSONException, which is caught below and also closes
									// the screen. Example: money "30" appears as "30元" here and as
									// "¥30" in priceTV.
									String[] values = {json.getJSONObject("record").getString("productName"), json.getJSONObject("record").getString("money") + "元", json.getJSONObject("record").getString("totalMinite") + "分钟", json.getJSONObject("record").getString("name"), json.getJSONObject("record").getString("idcard"), json.getJSONObject("record").getString("traintype"), json.getJSONObject("record").getString("phone")};
									// names and values are paired by index, so both arrays must
									// stay in the same order.
									SimpleAdapter adapter = new SimpleAdapter(mContext, getListViewData(names, values), R.layout.payinfo_list_view, new String[]{"title", "detail"}, new int[]{R.id.title, R.id.detail});
									listView.setAdapter(adapter);
									priceTV.setText("¥" + json.getJSONObject("record").getString("money"));
									break;
								default :
									ToastManager.showToast(mContext, json.getString("msg"));
									finish();
									break;
							}

						} catch (Exception e) {
							ToastManager.showToast(mContext, e.getMessage());
							finish();
							e.printStackTrace();
						}
					}

					@Override
					public void onErrorResponse(VolleyError e) {
						// A null error still finishes the activity, only without a toast.
						if(null!=e) {
							ToastManager.showToast(mContext, "" + e.getMessage());
						}
						finish();
					}
				});
	}

	/**
	 * Builds one map per row, keyed "title" and "detail" to match the adapter's from-keys. The
	 * loop runs over names.length, so values must be at least as long or indexing throws.
	 */
	private List<Map<String, Object>> getListViewData(String[] names, String[] values) {
		List<Map<String, Object>> data = new ArrayList<>();
		for (int i = 0; i < names.length; i++) {// 定义Map对象，用于存放数据
			Map<String, Object> map = new HashMap<>();
			map.put("title", names[i]);
			map.put("detail", values[i]);
			data.add(map);
		}
		return data;
	}

	/**
	 * 进入App支付
	 * 
	 * @param typeIndex
	 *            0-微信，1-支付宝
	 */
	public void payType(int typeIndex) {
		// An index other than 0 or 1 does nothing.
		if (typeIndex == 0) {
			getWechatPayOrderInfo();
		} else if (typeIndex == 1) {
			getAliPayOrderInfo();//建立订单
		}
	}

	/** 微信支付 */
	private void finalPay(JSONObject json) {
		try {
			PayReq req = new PayReq();
			req.appId = WECHAT_APP_ID;
			// The partner, prepay id, nonce, timestamp and signature all come from the server's
			// "record"; the client supplies only the app id and the fixed package value.
			req.partnerId = json.getJSONObject("record").getString("mchid");
			req.prepayId = json.getJSONObject("record").getString("prepayid");
			req.packageValue = "Sign=WXPay";
			req.nonceStr = json.getJSONObject("record").getString("noncestr");
			req.timeStamp = json.getJSONObject("record").getString("timestamp");
			req.sign = json.getJSONObject("record").getString("sign");
			int wxSdkVersion = msgApi.getWXAppSupportAPI();
			// Without WeChat installed, the method returns after a toast and sends nothing.
			if (!AppUtils.isWechatInstalled(mContext)) {
				Toast.makeText(PayInfo1Activity.this, "请安装微信", Toast.LENGTH_LONG).show();
				return;
			}
			// The request is sent only when the installed WeChat reports an API level at or above
			// this threshold; otherwise a toast says payment is unsupported.
			if (wxSdkVersion >= 620823808) {
				// Records which screen started the payment, and does so before sendReq.
				SPManager.put(mContext, Constants.SP_KEY_WECHAT_PAY_RROM, "PayInfo1Activity");
				msgApi.sendReq(req);
			} else {
				Toast.makeText(PayInfo1Activity.this, "不支持微信支付", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastManager.showToast(mContext, e.getMessage());
		}
	}

	/**
	 * 监听支付状态变化
	 * 
	 * @param resp
	 */
	@SuppressWarnings("unused")
	public void payStatus(BaseResp resp) {
		// Only responses of type 5 are handled; others are ignored. errCode 0 means success, -1 an
		// error and -2 a cancel.
		if (resp.getType() == 5) {
			switch (resp.errCode) {
			case 0:
				ToastManager.showLongToast(mContext, "微信支付成功");
				// On success the screen in LLXXInfo1Activity's static field is closed first, then
				// this one.
				LLXXInfo1Activity.mLLXXInfo1Instance.finish();

				finish();

				enterRemoteActivity();
				break;
			case -1:// 错误
				ToastManager.showLongToast(mContext, "微信支付失败");
				break;
			case -2:// 用户取消
				ToastManager.showLongToast(mContext, "微信支付取消");
				break;
			default:
				ToastManager.showLongToast(mContext, "微信支付未知异常");
				break;
			}
		}
	}

	private void enterRemoteActivity() {
	}

	/**
	 * 获取支付宝支付所需的订单信息
	 */
	private void getAliPayOrderInfo() {
		// Unlike getData, these parameters travel as a JSON body, and a non-zero resultCode shows
		// msg without closing the screen.
		String url = AddressManager.geAliPayInfo(this, getIntent().getStringExtra("trainMode"));

		Map<String, String> params = new HashMap<>();
		params.put("personNum", Student.getStudent(mContext).getStudentNum());
		params.put("areaCode", SPManager.getString(mContext, "adCode", ""));
		params.put("productCode", productCode);

		JSONObject jsonObject = new JSONObject(params);
		XY_VolleyRequest<JSONObject> volleyRequest = new XY_VolleyRequest<>(mContext);
		volleyRequest.jsonObjectRequest(Request.Method.POST, url, jsonObject, null, 15000, new XY_VolleyCallBackListener<JSONObject>() {

			@Override
			public void onSuccessResponse(JSONObject json) {
                try {
 					String resultCode = json.getString("resultCode");
 					switch (resultCode) {
 					// 成功
 					case "0":
 						// payV2 blocks until the Alipay flow ends, so it runs off the main thread
 						// and hands its result back through mHandler.
 						Runnable payRunnable = new Runnable() {

 							@Override
 							public void run() {
 								try {
									// 唤起支付宝App支付
 									PayTask alipay = new PayTask(PayInfo1Activity.this);
 									// The server's "sign" string is passed whole as the order
 									// info; true asks the SDK to show its loading indicator.
 									Map<String, String> result = alipay.payV2(json.getJSONObject("record").getString("sign"), true);
 									Log.i("msp", result.toString());

 									// The message carries the raw result map. If anything above
 									// throws, the exception is only printed and no message is
 									// posted.
 									Message msg = new Message();
 									msg.what = SDK_PAY_FLAG;
 									msg.obj = result;
 									mHandler.sendMessage(msg);
 								} catch (Exception e) {
 									e.printStackTrace();
 								}
 							}
 						};
 						// 开启线程启动支付宝App
 						Thread payThread = new Thread(payRunnable);
 						payThread.start();
 						break;

 					default:
 						ToastManager.showLongToast(mContext, json.getString("msg"));
 						break;
 					}
 				} catch (Exception e) {
 					e.printStackTrace();
 					ToastManager.showToast(mContext, e.getMessage());
 				}
			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Shows the Volley error text; the screen stays open so the user can try again.
				ToastManager.showToast(mContext, volleyError.getLocalizedMessage());
			}
		});
	}

	/**
	 * 获取微信支付所需的订单信息
	 */
	private void getWechatPayOrderInfo() {
		String url = AddressManager.getWechatPayInfo(this, getIntent().getStringExtra("trainMode"));

		Map<String, String> params = new HashMap<>();
		params.put("personNum", Student.getStudent(mContext).getStudentNum());
		params.put("areaCode", SPManager.getString(mContext, "adCode", ""));
		params.put("productCode", productCode);

		JSONObject jsonObject = new JSONObject(params);
		XY_VolleyRequest<JSONObject> volleyRequest = new XY_VolleyRequest<>(mContext);
		volleyRequest.jsonObjectRequest(Request.Method.POST, url, jsonObject, null, 15000, new XY_VolleyCallBackListener<JSONObject>() {

			@Override
			public void onSuccessResponse(JSONObject json) {
                try {
 					String resultCode = json.getString("resultCode");
 					switch (resultCode) {
 					// 成功
 					case "0":
 						// Only a "0" resultCode leads to a WeChat request; any JSON error in
 						// finalPay is reported there as a toast.
 						finalPay(json);
 						break;

 					default:
 						ToastManager.showLongToast(mContext, json.getString("msg"));
 						break;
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
	 * Created while the activity is being constructed on the main thread, so handleMessage runs
	 * there and may update the UI.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息

				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
                    ToastManager.showLongToast(mContext, "支付宝支付成功");
					LLXXInfo1Activity.mLLXXInfo1Instance.finish();

					finish();
					enterRemoteActivity();
				} else {
					// 其他值判断为支付失败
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
	 * Only the view with id back is handled; it closes the screen.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back: // 返回
			finish();
			break;

		default:
			break;
		}
	}

}
