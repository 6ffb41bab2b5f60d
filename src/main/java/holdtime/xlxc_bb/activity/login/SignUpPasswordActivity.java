/*
 * Second step of registration or password recovery: the user enters a password twice, and it is
 * POSTed by Volley with the jqm from the first step to the initPassword endpoint. When the reply
 * has resultCode "0", its new jqm is saved and used for an OkGo user-info request. A successful
 * user-info reply stores the phone and the Student, which signs the user in. back() then shows a
 * mode-specific toast, finishes the task's activities and opens MainActivity. All three intent
 * extras come from SignUpActivity.
 */
package holdtime.xlxc_bb.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lannonor.common.bean.Student;
import com.veltanix.remotelearning.manager.SPManager;
import com.veltanix.remotelearning.manager.ToastManager;
import com.google.gson.Gson;
import com.veltanix.cyry.util.EncryptUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.bradara.utilcode.util.RegexUtils;
import com.bradara.utilcode.vendor.volley.XY_VolleyCallBackListener;
import com.bradara.utilcode.vendor.volley.XY_VolleyRequest;

import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.activity.main.MainActivity;
import holdtime.xlxc_bb.base.BaseActivity;
import holdtime.xlxc_bb.manager.AddressManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册/找回密码第二步：输入密码并注册
 */
public class SignUpPasswordActivity extends BaseActivity {
    /**
     * Keys that SignUpActivity fills before starting this screen: the mode string, the jqm from
     * the code check, and the raw phone.
     */
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_JQM = "jqm";
    public static final String EXTRA_PHONE = "phone";

    private Context context = this;

    private EditText passwordET;
    private EditText confirmPasswordET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isHideActionBar = false;
        isActionBarTranslucent = true;
        actionBarTitle = "用户注册";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_password);

        // The first password field is bound to the old_password_et view and the confirmation field
        // to new_password_et.
        passwordET = findViewById(R.id.old_password_et);
        confirmPasswordET = findViewById(R.id.new_password_et);
    }

    public void onClick(View view) {
        if (view.getId() != R.id.sign_up_btn) {
            return;
        }
        String password = passwordET.getText().toString();
        String confirmPassword = confirmPasswordET.getText().toString();

        // The empty check comes first with its own message, before any format or match check.
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)) {
            ToastManager.showToast(context, "密码不能为空");
            return;
        }

        // Both entries must pass the format check before they are compared. For example, "abc123"
        // and "abc124" both pass the format but end in the mismatch toast.
        if (RegexUtils.isPasswordSix(password) && RegexUtils.isPasswordSix(confirmPassword)) {
            if (!confirmPassword.equals(password)) {
                ToastManager.showToast(context, "两次输入密码不一致");
                return;
            }

            signUp(password);
        } else {
            ToastManager.showToast(context, "请输入由数字和字母组成的6位密码");
        }

    }

    /**
     * 注册到服务器
     */
    private void signUp(String password) {
        // The same endpoint serves both modes; the mode only changes the final toast in back().
        String url = addressManager.initPassword(context);
        dialog.show();

        Map<String, String> parameterMap = new HashMap<>();
        // The jqm is sent as received, while the password goes through EncryptUtil.encryptStr.
        parameterMap.put("jqm", getIntent().getStringExtra(EXTRA_JQM));
        parameterMap.put("password", EncryptUtil.encryptStr(password));

        XY_VolleyRequest<String> request = new XY_VolleyRequest<>(this);
        request.stringRequest(Request.Method.POST, url, parameterMap, null, 15 * 1000, new XY_VolleyCallBackListener<String>() {
            @Override
            public void onSuccessResponse(String response) {
                // The dialog closes before parsing, so every success response clears it, whatever
                // its resultCode.
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getString("resultCode").equals("0")) {// 成功
                        // The jqm from this response replaces the intent's one, both in SPManager
                        // and in the user-info query.
                        SPManager.put(context, "jqm", json.getJSONObject("record").getString("jqm"));
                        getUserInfo(getIntent().getStringExtra(EXTRA_PHONE), json.getJSONObject("record").getString("jqm"));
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
                dialog.dismiss();
                ToastManager.showToast(context, "" + error.getMessage());
            }
        });
    }

    /**
     * 查询用户信息
     */
    private void getUserInfo(final String phone, String jqm) {
        // The GET URL is built by AddressManager from the raw phone and the new jqm.
        OkGo.<String>get(AddressManager.getUserInfo(this, phone, jqm)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    if (json.getString("resultCode").equals("0")) {
                        // The phone, then the Student, are stored before back() runs, so the
                        // session is in place when MainActivity starts.
                        SPManager.put(context, "mobile", phone);

                        Student student = new Gson().fromJson(json.getJSONObject("record").toString(), Student.class);
                        Student.setStudent(context, student);
                        back();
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
                ToastManager.showToast(context, response.getException().getLocalizedMessage());
            }
        });
    }

    /**
     * The mode string from the intent picks the success toast.
     */
    private void back() {
        // 此时已登录成功，跳转到主页面
        if (getIntent().getStringExtra(EXTRA_TYPE).equals("signUp")) {
            ToastManager.showLongToast(context, "注册成功，已自动为您登录");
        } else {
            ToastManager.showLongToast(context, "找回密码成功，已自动为您登录");
        }
        // 结束当前任务中的所有activity
        finishAffinity();
        // Because finishAffinity runs first, MainActivity ends up as the only screen and Back
        // doesn't return to the login or registration steps.
        startActivity(new Intent(context, MainActivity.class));
    }
}
