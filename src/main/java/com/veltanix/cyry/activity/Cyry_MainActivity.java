/*
 * Drives an exam entry screen. onCreate checks four intent extras, copies three of them into
 * CyryAddressManager's static fields and opens the camera through CameraManager. When the photo
 * comes back in onActivityResult, FaceDetectManager compares it. The photo is deleted after either
 * outcome, and only on success does getSubjects load the examinee's subjects into the list.
 * Tapping the tip text takes a new photo after a failure or a cancel.
 */
package com.veltanix.cyry.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bradara.utilcode.util.FileUtils;
import com.bradara.utilcode.vendor.volley.XY_VolleyCallBackListener;
import com.bradara.utilcode.vendor.volley.XY_VolleyRequest;
import com.veltanix.cyry.R;
import com.veltanix.cyry.manager.CameraManager;
import com.veltanix.cyry.manager.CyryAddressManager;
import com.veltanix.cyry.manager.FaceDetectManager;
import com.veltanix.remotelearning.manager.ToastManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从业人员考试入口：先拍照人脸比对，通过后查询考生的考试科目
 */
public class Cyry_MainActivity extends Cyry_BaseActivity {

    public static final String EXTRA_CYRY_IDCARD = "extra_cyry_idcard";
    public static final String EXTRA_CYRY_HOSTURL = "extra_cyry_hosturl";
    public static final String EXTRA_CYRY_HOSTFACECOMPAREURL = "extra_cyry_hostfacecompareurl";
    public static final String EXTRA_CYRY_AUTHORITY = "extra_cyry_authority";

    /**
     * The request code that onActivityResult checks to pick out the camera result.
     */
    private static final int CAMERA_CODE = 8;

    private String idCard;
    /**
     * Set by CameraManager's callback and read when the photo comes back.
     */
    private String mPhotoPath;
    private Uri mUri;
    private TextView tipTV;
    /**
     * Backing list of the adapter; it is changed in place, so the adapter shows the new items
     * after notifyDataSetChanged.
     */
    private final List<String> subjectList = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cyry_main);

        idCard = getIntent().getStringExtra(EXTRA_CYRY_IDCARD);
        String hostUrl = getIntent().getStringExtra(EXTRA_CYRY_HOSTURL);
        String faceUrl = getIntent().getStringExtra(EXTRA_CYRY_HOSTFACECOMPAREURL);
        String authority = getIntent().getStringExtra(EXTRA_CYRY_AUTHORITY);
        // Any missing extra finishes the screen before the static addresses are written, so
        // earlier values in CyryAddressManager stay.
        if (TextUtils.isEmpty(idCard) || TextUtils.isEmpty(hostUrl) || TextUtils.isEmpty(faceUrl) || TextUtils.isEmpty(authority)) {
            ToastManager.showToast(this, "未获取到考生信息或请求地址");
            finish();
            return;
        }
        // These are static and must be set before getSubjects builds its URL through
        // CyryAddressManager.
        CyryAddressManager.hostUrl = hostUrl;
        CyryAddressManager.hostFaceCompareUrl = faceUrl;
        CyryAddressManager.authority = authority;

        findViewById(R.id.back).setOnClickListener(v -> finish());
        tipTV = findViewById(R.id.tipTV);
        tipTV.setOnClickListener(v -> takePhoto());
        ListView listView = findViewById(R.id.listView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, subjectList);
        listView.setAdapter(adapter);

        // The first photo is requested as soon as the screen opens.
        takePhoto();
    }

    private void takePhoto() {
        // CameraManager receives the current path and uri and reports the new ones through this
        // callback.
        new CameraManager().takePic(this, (path, uri) -> {
            mPhotoPath = path;
            mUri = uri;
        }, mPhotoPath, mUri, CAMERA_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored.
        if (requestCode != CAMERA_CODE) {
            return;
        }
        if (resultCode != RESULT_OK) {
            tipTV.setText("未完成人脸比对，点击重新拍照");
            return;
        }
        // API 23 and above use the path from the callback; older versions use the uri's encoded
        // path, in which special characters stay percent-escaped.
        String photoPath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? mPhotoPath : mUri.getEncodedPath();
        // The dialog stays up until FaceDetectManager answers.
        dialog.show();
        FaceDetectManager.handlePicPath((success, msg, faceStr) -> {
            dialog.dismiss();
            // The photo is deleted whether or not the comparison passed; deleteFile just returns
            // false if the file is already gone.
            FileUtils.deleteFile(photoPath);
            ToastManager.showToast(this, msg);
            if (success) {
                tipTV.setText("人脸比对通过");
                getSubjects();
            } else {
                tipTV.setText("人脸比对未通过，点击重新拍照");
            }
        }, photoPath, this);
    }

    /**
     * 按证件号查询考生的考试科目（record 中每项的 subjectName）
     */
    private void getSubjects() {
        dialog.show();
        // A GET with no params or headers and a 15000 ms timeout; XY_VolleyRequest sets zero
        // retries, so this is a single attempt.
        new XY_VolleyRequest<String>(this).stringRequest(Request.Method.GET, CyryAddressManager.getSubjectByExaminee(idCard),
                null, null, 15000, new XY_VolleyCallBackListener<String>() {
                    @Override
                    public void onSuccessResponse(String response) {
                        dialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(response);
                            // Android's getString coerces values, so a numeric resultCode 0 also
                            // reads as "0"; any other value shows the server's msg and keeps the
                            // current list.
                            if (!object.getString("resultCode").equals("0")) {
                                ToastManager.showToast(Cyry_MainActivity.this, object.getString("msg"));
                                return;
                            }
                            // Read before the list is cleared, so an answer without record goes to
                            // the catch and leaves the shown list as it was.
                            JSONArray record = object.getJSONArray("record");
                            subjectList.clear();
                            for (int i = 0; i < record.length(); i++) {
                                subjectList.add(record.getJSONObject(i).getString("subjectName"));
                            }
                            // A single refresh after the whole list is built.
                            adapter.notifyDataSetChanged();
                            if (subjectList.isEmpty()) {
                                // An empty record, such as "record":[], shows this tip instead of
                                // an empty list.
                                tipTV.setText("暂无考试科目");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastManager.showToast(Cyry_MainActivity.this, "数据解析失败");
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error or timeout also dismisses the dialog.
                        dialog.dismiss();
                        ToastManager.showToast(Cyry_MainActivity.this, "获取考试科目失败");
                    }
                });
    }
}
