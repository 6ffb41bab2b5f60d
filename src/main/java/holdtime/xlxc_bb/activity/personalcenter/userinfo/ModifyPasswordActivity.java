/*
 * Collects the old password and a new one typed twice, checks them locally, then POSTs them with
 * Volley and closes the screen when resultCode is "0". submit runs its checks in order: none
 * empty, the new one passes RegexUtils.isPasswordSix, and the two new entries match. It stops at
 * the first check that fails, with a toast. Only when all pass does it build the request, and it
 * shows the base class's dialog until either callback dismisses it.
 */
package holdtime.xlxc_bb.activity.personalcenter.userinfo;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bradara.utilcode.util.RegexUtils;
import com.bradara.utilcode.vendor.volley.XY_VolleyCallBackListener;
import com.bradara.utilcode.vendor.volley.XY_VolleyRequest;
import com.veltanix.remotelearning.manager.SPManager;
import com.veltanix.remotelearning.manager.ToastManager;
import com.veltanix.remotelearning.util.EncryptUtil;

import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改密码: sends the old and the new password of the logged-in account.
 */
public class ModifyPasswordActivity extends BaseActivity {
    /**
     * The activity itself, used for toasts and for the stored jqm value, including inside the
     * anonymous callbacks.
     */
    private Context context = this;
    private EditText oldPasswordET, newPasswordET, confirmPasswordET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isHideActionBar = false;
        actionBarTitle = "修改密码";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);

        oldPasswordET = findViewById(R.id.old_password_et);
        newPasswordET = findViewById(R.id.new_password_et);
        confirmPasswordET = findViewById(R.id.confirm_password_et);
        findViewById(R.id.save_btn).setOnClickListener(v -> submit());
    }

    private void submit() {
        // Values are not trimmed, so spaces count as characters both in the checks and in the
        // passwords sent.
        String oldPassword = oldPasswordET.getText().toString();
        String password = newPasswordET.getText().toString();
        String confirmPassword = confirmPasswordET.getText().toString();
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword)) {
            ToastManager.showToast(context, "密码不能为空");
            return;
        }
        // Only the new password is checked against the format; the old one is sent as typed.
        if (!RegexUtils.isPasswordSix(password)) {
            ToastManager.showToast(context, "请输入由数字和字母组成的6位密码");
            return;
        }
        // The match is checked after the format, so a badly formed new password shows the format
        // toast even when the two entries differ.
        if (!password.equals(confirmPassword)) {
            ToastManager.showToast(context, "两次输入密码不一致");
            return;
        }

        Map<String, String> params = new HashMap<>();
        // jqm comes from SharedPreferences with an empty default, so the request still goes out
        // when nothing is stored. Both passwords pass through EncryptUtil.encryptStr, and the
        // confirmation is never sent.
        params.put("jqm", SPManager.getString(context, "jqm", ""));
        params.put("oldPassword", EncryptUtil.encryptStr(oldPassword));
        params.put("password", EncryptUtil.encryptStr(password));
        dialog.show();
        new XY_VolleyRequest<String>(this).stringRequest(Request.Method.POST, addressManager.modifyPassword(context),
                params, null, 15000, new XY_VolleyCallBackListener<String>() {
                    @Override
                    public void onSuccessResponse(String response) {
                        dialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(response);
                            // resultCode "0" closes the screen, and any other code shows the
                            // server's msg. A body that is not JSON, or one missing either key,
                            // throws into the catch, which toasts the exception message.
                            if (json.getString("resultCode").equals("0")) {
                                ToastManager.showToast(context, "修改成功");
                                finish();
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
                        // Prefixing "" turns a null message into the text "null" rather than
                        // passing null to the toast.
                        ToastManager.showToast(context, "" + error.getMessage());
                    }
                });
    }
}
