/*
 * First step of both registration and password recovery. The user enters an 11-character phone
 * number, asks for an SMS code (an OkGo GET, during which a 60-second countdown locks the button),
 * and then sends the phone and a 4-character code by Volley POST. The EXTRA_TYPE read in onCreate
 * chooses between the signUp and findPassword endpoints. On resultCode "0" it opens
 * SignUpPasswordActivity and passes on the type, the returned jqm and the phone. onDestroy cancels
 * the countdown.
 */
package holdtime.xlxc_bb.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.veltanix.remotelearning.manager.ToastManager;
import com.veltanix.remotelearning.util.EncryptUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.bradara.utilcode.vendor.volley.XY_VolleyCallBackListener;
import com.bradara.utilcode.vendor.volley.XY_VolleyRequest;

import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.base.BaseActivity;
import holdtime.xlxc_bb.manager.AddressManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册/找回密码第一步：输入手机号获取验证码
 */
public class SignUpActivity extends BaseActivity {
    /**
     * Intent key for the mode string ("signUp" or "findPassword") that callers pass in; the same
     * value is forwarded to the next step.
     */
    public static final String EXTRA_TYPE = "type";
    private Context context = this;
    /**
     * Replaced in onCreate by the intent extra; any value other than "signUp" selects the
     * password-recovery endpoint.
     */
    private String type = "";

    private EditText phoneET;
    private EditText validCodeET;
    private Button validCodeBtn;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isHideActionBar = false;
        isActionBarTranslucent = true;
        // The title reads "用户注册" in both modes.
        actionBarTitle = "用户注册";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        phoneET = findViewById(R.id.phone_et);
        validCodeET = findViewById(R.id.valid_code_et);
        validCodeBtn = findViewById(R.id.valid_code_btn);

        type = getIntent().getStringExtra(EXTRA_TYPE);
    }

    public void onClick(View view) {
        String phone = phoneET.getText().toString();
        // The phone is checked before looking at which button was pressed, so neither the code
        // request nor the submit goes ahead with a number that isn't 11 characters.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            phoneET.setError("手机号码格式有误");
            return;
        }

        if (view.getId() == R.id.valid_code_btn) {
            getValidCode(phone);
        } else if (view.getId() == R.id.sign_up_btn) {
            String validCode = validCodeET.getText().toString();

            // The code must be exactly 4 characters; for example "123" sets the field error and
            // nothing is sent.
            if (TextUtils.isEmpty(validCode) || validCode.length() != 4) {
                validCodeET.setError("请输入正确的4位短信验证码");
                return;
            }
            String url;
            if (type.equals("signUp")) {
                url = addressManager.signUp(context);
            } else {
                url = addressManager.findPassword(context);
            }
            // The phone is passed as typed; signUp encrypts it together with the code.
            signUp(url, phone, validCode);
        }
    }

    /**
     * 获取验证码
     */
    private void getValidCode(String phone) {
        // 设置点击按钮事件为60秒
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // millisUntilFinished / 1000 is integer division, so 42500 ms is shown as "(42秒)".
                validCodeBtn.setText("(" + millisUntilFinished / 1000 + "秒)");
                // 设置按钮为灰色，这时是不能点击的
                validCodeBtn.setEnabled(false);
                validCodeBtn.setTextColor(Color.GRAY);
            }

            @Override
            public void onFinish() {
                // Restores the label, re-enables the button and sets the grey #B1B1B1 text color.
                validCodeBtn.setText("点击获取验证码");
                validCodeBtn.setEnabled(true);// 重新获得点击
                validCodeBtn.setTextColor(Color.parseColor("#B1B1B1"));// 还原字体颜色
            }
        }.start();

        // The countdown has already started before this request, so the button stays locked for 60
        // seconds even if sending fails. A resultCode of "0" means the code was sent.
        OkGo.<String>get(AddressManager.validCode(context, phone)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    if (json.getString("resultCode").equals("0")) {
                        ToastManager.showToast(context, "验证码已发送，5分钟内有效");
                    } else {
                        ToastManager.showToast(context, json.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastManager.showToast(context, e.getMessage());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A network failure shows the exception's message from the OkGo response.
                ToastManager.showToast(context, response.getException().getLocalizedMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching the button after the screen is gone.
        if (timer != null) timer.cancel();
        super.onDestroy();
    }

    /**
     * 注册到服务器
     */
    private void signUp(String url, final String phone, String validCode) {
        // Both the phone and the code are sent through EncryptUtil.encryptStr, under the keys
        // "mobile" and "validCode".
        Map<String, String> parameterMap = new HashMap<>();
        parameterMap.put("mobile", EncryptUtil.encryptStr(phone));
        parameterMap.put("validCode", EncryptUtil.encryptStr(validCode));

        XY_VolleyRequest<String> request = new XY_VolleyRequest<>(this);
        // A POST with no extra headers and a 15-second timeout.
        request.stringRequest(Request.Method.POST, url, parameterMap, null, 15 * 1000, new XY_VolleyCallBackListener<String>() {
            @Override
            public void onSuccessResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getString("resultCode").equals("0")) {// 成功
                        // The next screen receives the mode, the jqm from the response record and
                        // the raw phone. This activity stays in the back stack until the next step
                        // calls finishAffinity.
                        Intent intent = new Intent(context, SignUpPasswordActivity.class);
                        intent.putExtra(SignUpPasswordActivity.EXTRA_TYPE, type);
                        intent.putExtra(SignUpPasswordActivity.EXTRA_JQM, json.getJSONObject("record").getString("jqm"));
                        intent.putExtra(SignUpPasswordActivity.EXTRA_PHONE, phone);
                        startActivity(intent);
                    } else {
                        ToastManager.showToast(context, json.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastManager.showToast(context, e.getMessage());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Prefixing "" turns a null error message into the text "null" for the toast.
                ToastManager.showToast(context, "" + error.getMessage());
            }
        });

    }
}
