package holdtime.xlxc_bb.activity.personalcenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lannonor.common.bean.Student;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.base.BaseActivity;
import holdtime.xlxc_bb.manager.AddressManager;

import org.json.JSONObject;

/**
 * 培训合同: asks the training server for the student's agreement; a link in record is opened,
 * other text (or the server message) is shown as it is.
 */
public class TrainingContractActivity extends BaseActivity {
    private Context context = this;
    private TextView statusTV;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isHideActionBar = false;
        actionBarTitle = "培训合同";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_contract);

        statusTV = findViewById(R.id.tv_status);
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        queryAgreement();
    }

    private void queryAgreement() {
        dialog.show();
        OkGo.<String>get(AddressManager.studentAgreementStatus(context, Student.getStudent(context).getStudentNum()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        dialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(response.body());
                            String record = json.optString("record");
                            if (json.getString("resultCode").equals("0") && record.startsWith("http")) {
                                statusTV.setVisibility(View.GONE);
                                webView.setVisibility(View.VISIBLE);
                                webView.loadUrl(record);
                            } else if (json.getString("resultCode").equals("0")) {
                                statusTV.setText(record);
                            } else {
                                statusTV.setText(json.optString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            statusTV.setText(getString(R.string.load_fail));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        dialog.dismiss();
                        statusTV.setText(getString(R.string.load_fail));
                    }
                });
    }
}
