package holdtime.xlxc_bb.activity.personalcenter.userinfo;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bradara.utilcode.vendor.volley.XY_VolleyCallBackListener;
import com.bradara.utilcode.vendor.volley.XY_VolleyRequest;
import com.lannonor.common.bean.Student;
import com.veltanix.remotelearning.manager.SPManager;
import com.veltanix.remotelearning.manager.ToastManager;
import com.veltanix.remotelearning.util.EncryptUtil;

import holdtime.xlxc_bb.base.BaseActivity;
import holdtime.xlxc_bb.databinding.ActivityIdcardBinding;
import holdtime.xlxc_bb.manager.AddressManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 身份验证: binds an ID number to the logged-in account and stores it in Student.
 */
public class IDCardActivity extends BaseActivity {
    private Context context = this;
    private ActivityIdcardBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isHideActionBar = false;
        actionBarTitle = "身份验证";
        super.onCreate(savedInstanceState);
        binding = ActivityIdcardBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.saveBtn.setOnClickListener(v -> {
            String num = binding.idcardEt.getText().toString().trim();
            if (TextUtils.isEmpty(num)) {
                ToastManager.showToast(context, "请输入身份证号码");
                return;
            }
            bindNum(num);
        });
    }

    private void bindNum(final String num) {
        String url = AddressManager.addIDCard(context, SPManager.getString(context, "adCode", ""));
        Map<String, String> params = new HashMap<>();
        params.put("jqm", SPManager.getString(context, "jqm", ""));
        params.put("personNum", EncryptUtil.encryptStr(num));
        dialog.show();
        new XY_VolleyRequest<String>(this).stringRequest(Request.Method.POST, url, params, null, 15000,
                new XY_VolleyCallBackListener<String>() {
                    @Override
                    public void onSuccessResponse(String responseString) {
                        dialog.dismiss();
                        try {
                            JSONObject response = new JSONObject(responseString);
                            if (response.getString("resultCode").equals("0")) {
                                // The server answers the student's name in record.
                                Student.updateStudentNum(context, num);
                                Student.getStudent(context).setStudentName(response.getString("record"));
                                ToastManager.showToast(context, "保存成功");
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                ToastManager.showToast(context, response.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastManager.showToast(context, e.getMessage());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        ToastManager.showToast(context, error.getMessage() + "");
                    }
                });
    }
}
