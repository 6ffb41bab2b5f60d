/*
 * Shows a fixed four-row menu of practice modes and opens the chosen screen, but only while
 * today's question time is not used up and, when RemoteManager.isQuestionCount is set, only after
 * face verification. A click saves its row in fromIndex; if a face check is needed,
 * enterFaceDetectorActivity starts the camera, onActivityResult hands the photo to
 * FaceDetectManager, and finishFaceCompare either opens the screen at once or first calls
 * startLearning so the server creates a learning record. The session state lives in static
 * RemoteManager fields (isStart, hasStart, isFaceAuth, mCompareTimes, learnBh), which these
 * methods read and write in turn.
 */
package com.veltanix.remotelearning.activity.synchpractice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.veltanix.remotelearning.R;
import com.veltanix.remotelearning.activity.ApplyPhotoActivity;
import com.veltanix.remotelearning.activity.BaseActivity;
import com.veltanix.remotelearning.bean.Constants;
import com.veltanix.remotelearning.bean.LUser;
import com.veltanix.remotelearning.manager.AddressManager;
import com.veltanix.remotelearning.manager.CameraManager;
import com.veltanix.remotelearning.manager.DialogManager;
import com.veltanix.remotelearning.manager.FaceDetectManager;
import com.veltanix.remotelearning.manager.RemoteManager;
import com.veltanix.remotelearning.manager.SPManager;
import com.veltanix.remotelearning.manager.ToastManager;
import com.bradara.utilcode.util.ActivityUtils;
import com.bradara.utilcode.util.AppUtils;
import com.bradara.utilcode.util.FileUtils;
import com.bradara.utilcode.vendor.volley.XY_VolleyCallBackListener;
import com.bradara.utilcode.vendor.volley.XY_VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 同步练习
 */
public class SynchPracticeListActivity extends BaseActivity {

    /**
     * Set when the object is built, so it always points at this activity; it serves as the Context
     * for toasts, intents and requests.
     */
    private Context context = SynchPracticeListActivity.this;

    private ListView listView;
    private MySimpleAdapter adapter;
    /**
     * Holds the four row maps built by setListData; their order fixes what each click position
     * opens: 0 special practice, 1 knowledge points, 2 mock exam, 3 wrong questions.
     */
    private List<Map<String,Object>> dataList;
    private ImageView backImg;

    /**
     * Filled by the camera listener in enterFaceDetectorActivity and read in onActivityResult,
     * which uses the path from Android M on and the Uri's encoded path below it.
     */
    private String mPhotoPath;
    private Uri mUri;

    /**
     * 根据哪一个模块进入到同步练习页面
     */
    private int fromIndex=0;

    /**
     * Static handle set in onCreate and cleared when that instance is destroyed.
     */
    public static SynchPracticeListActivity tblxInstance = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check keeps a newer instance's handle when an older instance is destroyed after the
        // newer one was created.
        if (tblxInstance == this) {
            tblxInstance = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_synch_practice);
        tblxInstance = this;
        listView = findViewById(R.id.listView);
        backImg = findViewById(R.id.back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // setListData must run first because initListView passes dataList to the adapter.
        setListData();
        initListView();
    }

    private void initListView(){
        // The from keys and to view ids pair up by index, e.g. "title" fills R.id.titleTV and
        // "img", a drawable id, fills R.id.img.
        adapter = new MySimpleAdapter(SynchPracticeListActivity.this, dataList, R.layout.layout_practice_list, new String[]{"img", "title", "progress", "detail"}, new int[]{R.id.img, R.id.titleTV, R.id.progressItemTV, R.id.detailTV});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            /**
             * 开始同步练习 同时集成人脸识别功能
             * 成功后 跳转到相应的页面
             */
            if(RemoteManager.getInstance().mStudentInfo.getTodayQuestionCanLearnTime()==0){
                // Blocks every row when today's allowed question time is exactly 0, before
                // fromIndex is changed.
                ToastManager.showToast(context,"习题时长已用尽！请选择其他栏目进行学习");
                return;
            }
            // Saved because the face comparison and the start request finish later in callbacks,
            // and those callbacks need to know which screen to open.
            fromIndex=position;
            // When question counting is off, the screen opens with no face check and the session
            // flags are left as they are.
            if(!RemoteManager.isQuestionCount){
                switch (position){
                    case 0:
                        startActivity(new Intent(context,PracticeSpecialActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(context,KnowledgeListActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(context,MockExamListActivity.class));
                        break;
                    case 3:
                        startActivity(new Intent(context,WrongListActivity.class));
                        break;
                }
            }else{
                // If the face is already verified, the session is marked started and the screen
                // opens at once; any other isFaceAuth value sends the user to the camera.
                if(RemoteManager.isFaceAuth==RemoteManager.CONFORM){
                    RemoteManager.isStart = true;
                    RemoteManager.hasStart = true;
                    switch (position){
                        case 0:
                            startActivity(new Intent(context,PracticeSpecialActivity.class));
                            break;
                        case 1:
                            startActivity(new Intent(context,KnowledgeListActivity.class));
                            break;
                        case 2:
                            startActivity(new Intent(context,MockExamListActivity.class));
                            break;
                        case 3:
                            startActivity(new Intent(context,WrongListActivity.class));
                            break;
                    }
                }else{
                    enterFaceDetectorActivity();
                }
            }
        });
    }

    /**
     * 拍照
     */
    private void enterFaceDetectorActivity() {
        // RemoteManager is told about the new capture before the camera is launched; the result
        // comes back through onActivityResult with CAMERA_REQUEST_CODE.
        RemoteManager.getInstance().startNewCamera();
        CameraManager.CameraListener tCameraListener = new CameraManager.CameraListener() {
            @Override
            public void onPictureTaken(String path, Uri uri) {
                mPhotoPath = path;
                mUri = uri;
            }
        };
        // The current mPhotoPath and mUri are passed in; the listener above replaces them with the
        // new photo's path and Uri for onActivityResult to read.
        new CameraManager().takePic(SynchPracticeListActivity.this,tCameraListener,mPhotoPath,mUri,Constants.CAMERA_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or any other request code is ignored, so no dialog shows and no
        // state changes.
        if ((requestCode == Constants.CAMERA_REQUEST_CODE) && (resultCode == RESULT_OK)) {
            String photoPath;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                photoPath = mPhotoPath;
            } else {
                photoPath = mUri.getEncodedPath();
            }
            // The progress dialog stays up until the comparison callback dismisses it.
            dialog.show();
            FaceDetectManager.handlePicPath(new FaceDetectManager.CompleteFaceCompareListener() {
                @Override
                public void completeFaceCompare(boolean success, String info, String faceBase64Str) {
                    if (success) {
                        // A pass resets the failure count and each failure adds one, so three
                        // failures in a row (0→1→2→3) call overCompareTimes. Only a pass or the
                        // dialog's third callback resets the count, so a fourth failure reaches 4
                        // and shows the dialog again.
                        RemoteManager.mCompareTimes = 0;
                    } else {
                        RemoteManager.mCompareTimes++;
                    }
                    if (RemoteManager.mCompareTimes >= 3) {
                        RemoteManager.getInstance().tOnReStartState = RemoteManager.ALERTOUTCOUNT;
                        overCompareTimes();
                    }
                    dialog.dismiss();
                    if (!TextUtils.isEmpty(info)) {
                        ToastManager.showToast(context, info);
                    }
                    // The photo file is deleted after every comparison, pass or fail, before
                    // finishFaceCompare runs.
                    FileUtils.deleteFile(photoPath);
                    finishFaceCompare(success);
                }
            }, photoPath, context);
        }
    }

    private void finishFaceCompare(boolean isComparePass) {
        // A failed comparison ends here; the user retries with another click or through the dialog
        // from overCompareTimes.
        if (!isComparePass) {
            return;
        }
        // If the server has no running task, the waiting dialog shows only while the activity is
        // alive, and the screen opens later from startLearning's success callback.
        if (!RemoteManager.isStart) {
            //  如果服务器没有开始学习任务 则让服务器下发学习任务
            if (ActivityUtils.isActivityAlive(this)) {
                tXLDialog("提示","等待服务器下发学习任务...");
            }
            startLearning(context);
        } else {
            // The server task is already running, so the session is marked started and the screen
            // saved in fromIndex opens.
            RemoteManager.isStart = true;
            RemoteManager.hasStart = true;
            switch (fromIndex){
                case 0:
                    startActivity(new Intent(context,PracticeSpecialActivity.class));
                    break;
                case 1:
                    startActivity(new Intent(context,KnowledgeListActivity.class));
                    break;
                case 2:
                    startActivity(new Intent(context,MockExamListActivity.class));
                    break;
                case 3:
                    startActivity(new Intent(context,WrongListActivity.class));
                    break;
            }
        }
    }

    /**
     * 如果远程服务还没有开始学习任务 则让服务器下发学习任务
     * 此时进行的是 同步练习
     */
    private void startLearning(Context context) {
        String url = AddressManager.syncPeriodRecord();
        // 同步练习中 kTBH 取当前时间（秒）
        RemoteManager.learnBh = String.valueOf(System.currentTimeMillis() / 1000);
        // learnBh is whole seconds, e.g. 1234567 ms gives "1234"; the same string is stored in
        // RemoteManager and sent here.
        Map<String, Object> map = new HashMap<>();
        map.put("learnBh", RemoteManager.learnBh);
        map.put("studentBh", LUser.getLUser(context).getStudentId());
        map.put("terminalName", "安卓");
        // Brand, OS release, model and app version name are joined with slashes.
        map.put("terminalType", Build.BRAND + "/" + Build.VERSION.RELEASE + "/" + Build.MODEL + "/" + AppUtils.getAppVersionName(context));
        // The rate and the base64 photo are read from RemoteManager statics, so they hold whatever
        // the last comparison left there.
        map.put("sameRate", String.valueOf(RemoteManager.faceCompareRate));
        map.put("photo", RemoteManager.takePhotoFaceBase64Str);
        /**
         * 学习类型
         */
        map.put("learnType", "ks");
        /**
         * km：练习的学科
         */
        map.put("km", SPManager.get(context, Constants.SP_KEY_REMOTE_SUBJECT, ""));
        JSONObject jsonObject = new JSONObject(map);
        Map<String, String> headers = new HashMap<>();
        // The access token goes into the Authorization header as it is, with no prefix added here.
        headers.put("Authorization", LUser.getLUser(context).getAccessToken());
        // POST with the JSON body and a TIMEOUT_15 timeout; both callbacks first dismiss the
        // waiting dialog if there is one.
        new XY_VolleyRequest<JSONObject>(context).jsonObjectRequest(Request.Method.POST, url, jsonObject, headers, Constants.TIMEOUT_15, new XY_VolleyCallBackListener<JSONObject>() {
            @Override
            public void onSuccessResponse(JSONObject response) {
                if (dialogShowMessage != null) {
                    dialogShowMessage.dismiss();
                }
                try {
                    // resultCode "0" means success. Any other code clears isStart and isFaceAuth,
                    // so the next click asks for a new face check, and reports "-1" with the
                    // server message through RemoteManager.resultListener.
                    if (response.getString("resultCode").equals("0")) {
                        RemoteManager.isStart = true;
                        RemoteManager.hasStart = true;
                        switch (fromIndex){
                            case 0:
                                startActivity(new Intent(context,PracticeSpecialActivity.class));
                                break;
                            case 1:
                                startActivity(new Intent(context,KnowledgeListActivity.class));
                                break;
                            case 2:
                                startActivity(new Intent(context,MockExamListActivity.class));
                                break;
                            case 3:
                                startActivity(new Intent(context,WrongListActivity.class));
                                break;
                        }
                    } else {
                        RemoteManager.isStart = false;
                        RemoteManager.isFaceAuth = RemoteManager.NONE;
                        RemoteManager.resultListener.onCompleteListener("-1", response.getString("msg"));
                    }
                } catch (Exception e) {
                    // A missing field or other parse failure is handled like a rejection and
                    // reports the exception text.
                    e.printStackTrace();
                    RemoteManager.isStart = false;
                    RemoteManager.isFaceAuth = RemoteManager.NONE;
                    RemoteManager.resultListener.onCompleteListener("-1", "" + e.toString());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialogShowMessage != null) {
                    dialogShowMessage.dismiss();
                }
                RemoteManager.isStart = false;
                // A 403 reports "403" and leaves isFaceAuth unchanged; every other error,
                // including one with no response, also clears face auth and reports "-1".
                if (error.networkResponse != null && error.networkResponse.statusCode == 403) {
                    RemoteManager.resultListener.onCompleteListener("403", "" + error.toString());
                } else {
                    RemoteManager.isFaceAuth = RemoteManager.NONE;
                    RemoteManager.resultListener.onCompleteListener("-1", "" + error.toString());
                }
            }
        });
    }

    private void overCompareTimes() {
        // The state is set back to NONE before the dialog shows, so a later call with no new
        // ALERTOUTCOUNT does nothing.
        if (RemoteManager.getInstance().tOnReStartState == RemoteManager.ALERTOUTCOUNT) {
            RemoteManager.getInstance().tOnReStartState = RemoteManager.NONE;
            // The three callbacks go in order: the first has an empty body, the second takes a new
            // photo, and the third clears the failure count and state and opens
            // ApplyPhotoActivity.
            DialogManager.dialogTriple(this, "提示", "人脸比对结果不通过", "继续比对", "取消", "申请审核",
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {

                        }
                    }, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            enterFaceDetectorActivity();
                        }
                    }, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            RemoteManager.mCompareTimes = 0;
                            RemoteManager.getInstance().tOnReStartState = RemoteManager.NONE;
                            startActivity(new Intent(context, ApplyPhotoActivity.class));
                        }
                    });
        }
    }

    private void setListData(){
        // A new list is built on each call; each map's keys match the from array in initListView.
        dataList = new ArrayList<Map<String, Object>>();
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("img", R.drawable.practice_menu1);
        map.put("title", "专项练习");
        map.put("progress", "专题专项训练");
        map.put("detail", "选择题、判断题、有图题、无图题");
        dataList.add(map);

        Map<String,Object> map1 = new HashMap<String,Object>();
        map1.put("img", R.drawable.practice_menu2);
        map1.put("title", "知识点攻克");
        map1.put("progress", "知识点攻克");
        map1.put("detail", "考试知识点大全，每个知识点都配有相应的练习题");
        dataList.add(map1);

        Map<String,Object> map2 = new HashMap<String,Object>();
        map2.put("img", R.drawable.practice_menu3);
        map2.put("title", "模拟考试");
        map2.put("progress", "模拟考试");
        map2.put("detail", "模拟考试题，实战检测自己学习成果");
        dataList.add(map2);

        Map<String,Object> map3 = new HashMap<String,Object>();
        map3.put("img", R.drawable.practice_menu4);
        map3.put("title", "错题合集");
        map3.put("progress", "错题集");
        map3.put("detail", "针对做错题目专项练习，更好的提高成绩");
        dataList.add(map3);
    }

    public class MySimpleAdapter extends SimpleAdapter {

        public MySimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Passes straight through to SimpleAdapter, so rows are bound by the standard
            // key-to-view mapping.
            return super.getView(position, convertView, parent);
        }

    }
}
