/*
 * Shows the user's mock exam statistics for two kinds of exam and launches MockExamActivity for
 * either kind. getData requests the exam list with the access token and writes the attempt count,
 * average score and best score from the first and second records into content1 and content2. Both
 * exam entries are started for a result, and any return under MOCK_EXAM_CODE runs getData again so
 * the figures refresh after an exam. A non-zero resultCode, a network error or a parse failure
 * shows a toast and closes the screen.
 */
package com.veltanix.remotelearning.activity.synchpractice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.veltanix.remotelearning.R;
import com.veltanix.remotelearning.activity.BaseActivity;
import com.veltanix.remotelearning.bean.Constants;
import com.veltanix.remotelearning.bean.LUser;
import com.veltanix.remotelearning.manager.AddressManager;
import com.veltanix.remotelearning.manager.ToastManager;
import com.bradara.utilcode.util.ImageUtils;
import com.bradara.utilcode.vendor.volley.XY_VolleyCallBackListener;
import com.bradara.utilcode.vendor.volley.XY_VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MockExamListActivity extends BaseActivity {

    private TextView content1, content2;
    private Context context = this;

    /**
     * Holds the most recently created instance so other screens can reach it; it is assigned in
     * onCreate and cleared when that instance is destroyed.
     */
    public static MockExamListActivity mnksListInstance;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mnksListInstance == this) {
            mnksListInstance = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock_exam_list);
        // Assigned after setContentView so other screens only see an instance whose layout is in
        // place.
        mnksListInstance = this;

        //取消
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView img = findViewById(R.id.img);
        img.setImageBitmap(ImageUtils.streamBitmap(getApplicationContext(), R.drawable.async_exam));

        content1 = findViewById(R.id.content1);
        content2 = findViewById(R.id.content2);

        // The views content1 and content2 are assigned just above because the response callback
        // writes into them; the click listeners below do not depend on the request.
        getData();

        LinearLayout ll1 = findViewById(R.id.ll1);
        LinearLayout ll2 = findViewById(R.id.ll2);

        ll1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MockExamActivity.class);
                // Type "1" is the kind whose statistics appear in content1 (record index 0); the
                // second entry passes "2", matching content2 and record index 1.
                intent.putExtra("type", "1");
                startActivityForResult(intent, Constants.MOCK_EXAM_CODE);
            }
        });

        ll2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MockExamActivity.class);
                intent.putExtra("type", "2");
                startActivityForResult(intent, Constants.MOCK_EXAM_CODE);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.MOCK_EXAM_CODE) {
            getData();
        }
    }

    private void getData() {
        String url = AddressManager.getExamList();

        Map<String, String> headerInfo = new HashMap<>();
        headerInfo.put("Authorization", LUser.getLUser(context).getAccessToken());

        new XY_VolleyRequest<String>(this).stringRequest(Request.Method.GET, url, null, headerInfo, Constants.TIMEOUT_15, new XY_VolleyCallBackListener<String>() {
            @Override
            public void onSuccessResponse(String string) {
                try {
                    JSONObject object = new JSONObject(string);
                    if (object.getString("resultCode").equals("0")) {

                        // An empty record array is treated as no attempts, and both lines show
                        // zeros without reading any entry.
                        if (object.getJSONArray("record").length()==0){
                            content1.setText("随机组卷：您共参加0次，平均分：0分，最高分：0分");
                            content2.setText("全真考卷：您共参加0次，平均分：0分，最高分：0分");
                        }else {
                            // The first record fills the first line and the second record fills
                            // the second. If the array holds only one entry, getJSONObject(1)
                            // throws and the catch block below closes the screen.
                            content1.setText("随机组卷：您共参加" +
                                    object.getJSONArray("record").getJSONObject(0).get("doTimes") + "次，平均分：" +
                                    object.getJSONArray("record").getJSONObject(0).get("aveScore") + "分，最高分：" +
                                    object.getJSONArray("record").getJSONObject(0).get("bestScore") + "分");

                            // The fields are taken as raw values via get, so the text shows
                            // whatever form the server sends; for example, an aveScore of 72.5
                            // displays as 72.5.
                            content2.setText("全真考卷：您共参加" +
                                    object.getJSONArray("record").getJSONObject(1).get("doTimes") + "次，平均分：" +
                                    object.getJSONArray("record").getJSONObject(1).get("aveScore") + "分，最高分：" +
                                    object.getJSONArray("record").getJSONObject(1).get("bestScore") +
                                    "分");
                        }


                    } else {
                        ToastManager.showToast(context, object.getString("msg"));
                        finish();
                    }
                } catch (Exception e) {
                    ToastManager.showToast(context, getString(R.string.load_fail));
                    e.printStackTrace();
                    finish();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastManager.showToast(context, getString(R.string.load_fail));
                finish();
            }
        });
    }
}
