/*
 * Runs the home screen of a remote theory-learning module that another app starts with intent
 * extras, and keeps the session going from there. onCreate checks the extras, copies the host
 * addresses into AddressManager and calls getToken. A successful token reply leads to
 * getStudentInfo, which builds the four-row menu and then calls studentLearnStatus, loadAvatar and
 * initResultListener. A camera capture followed by a face compare drives the later actions, and
 * indexForAvatar and isSignOut choose which request follows a passed compare. State shared with
 * other screens sits in static RemoteManager fields (isStart, hasStart, isFaceAuth, mCompareTimes,
 * exitState), and the exit paths end in finishRemote, which clears the stored LUser.
 */
package com.veltanix.remotelearning.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.veltanix.remotelearning.R;
import com.veltanix.remotelearning.activity.synchpractice.KnowledgeActivity;
import com.veltanix.remotelearning.activity.synchpractice.KnowledgeListActivity;
import com.veltanix.remotelearning.activity.synchpractice.MockExamActivity;
import com.veltanix.remotelearning.activity.synchpractice.MockExamListActivity;
import com.veltanix.remotelearning.activity.synchpractice.PracticeSpecialActivity;
import com.veltanix.remotelearning.activity.synchpractice.SynchPracticeListActivity;
import com.veltanix.remotelearning.activity.synchpractice.WrongListActivity;
import com.veltanix.remotelearning.activity.synchpractice.WrongQueActivity;
import com.veltanix.remotelearning.bean.Constants;
import com.veltanix.remotelearning.bean.Key;
import com.veltanix.remotelearning.bean.LUser;
import com.veltanix.remotelearning.bean.StudentInfo;
import com.veltanix.remotelearning.listener.ReceiveCompleteListener;
import com.veltanix.remotelearning.manager.AddressManager;
import com.veltanix.remotelearning.manager.CameraManager;
import com.veltanix.remotelearning.manager.DialogManager;
import com.veltanix.remotelearning.manager.FaceDetectManager;
import com.veltanix.remotelearning.manager.RemoteManager;
import com.veltanix.remotelearning.manager.SPManager;
import com.veltanix.remotelearning.manager.ToastManager;
import com.veltanix.remotelearning.manager.VolleyErrorManager;
import com.bradara.utilcode.util.AppUtils;
import com.bradara.utilcode.util.FileUtils;
import com.bradara.utilcode.util.ImageUtils;
import com.bradara.utilcode.vendor.volley.XY_VolleyCallBackListener;
import com.bradara.utilcode.vendor.volley.XY_VolleyRequest;
import holdtime.xlxc_bb.activity.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 主页（我的课程、同步练习、学习记录、常见问题）
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate and used as the context for every toast, dialog, request and preference
     * call on this screen.
     */
    private Context mContext;
    private ImageView avatarIV;
    private TextView nameTV, progressTV;
    private Button signOutBtn;
    private ListView listView;
    private MySimpleAdapter adapter;
    /**
     * Request code for every child screen started from here; when one returns, onActivityResult
     * refreshes the learning-time text.
     */
    private static int PUSH_CODE = 100;
    /**
     * Filled by the camera listener in goToFaceDetector. On Android M and later, onActivityResult
     * reads the captured photo from this path; on older versions it reads mUri's encoded path
     * instead.
     */
    private String mPhotoPath;
    private Uri mUri;
    /**
     * Starts as an empty StudentInfo, so the click handler's getPhoto call has an object to work
     * on before the server reply replaces it.
     */
    private StudentInfo mStudentInfo;
    /**
     * Chooses what a passed face compare does with the returned base64 image: 0 sends it to
     * faceDetect, 1 to updateAvatar, 2 starts learning and 3 runs the in-learning check. The
     * assignments in this class set only 0 or 1.
     */
    private int indexForAvatar = 0;

    /**
     * Intent extra keys the launching app must fill. onCreate rejects the launch if the host URLs,
     * ID card, authority or train mode are empty; area code and back route path may be missing.
     */
    public static String EXTRA_REMOTE_IDCARD = "extra_idcard";
    public static String EXTRA_REMOTE_AREACODE = "extra_areacode";
    public static String EXTRA_REMOTE_TRAINMODE = "remote_trainmode";
    public static String EXTRA_REMOTE_SUBJECTNAME = "extra_subject_name";
    public static String EXTRA_REMOTE_HOSTURL = "remote_hosturl";
    public static String EXTRA_REMOTE_HOSTCONTRACTURL = "remote_hostContractUrl";
    public static String EXTRA_REMOTE_HOSTFACECOMPAREURL = "remote_hostFaceCompareUrl";
    public static String EXTRA_REEMOTE_HOSTURL_PUTMINUTE = "remote_hosturl_putminute";
    public static String EXTRA_REMOTE_BACK_ROUTE_PATH = "remote_back_route_path";
    public static String EXTRA_REMOTE_AUTHORITY = "remote_authority";

    /**
     * Set by signOut and read in the compare callback; it is cleared when the capture is cancelled
     * or the compare fails, so the next passed compare is not taken as a sign-out.
     */
    private boolean isSignOut = false;
    /**
     * Optional area code; an empty string is passed to the token URL when the extra is missing.
     */
    private String adCode = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the subject name that onCreate stored in preferences, so a later launch does not
        // see this session's subject.
        SPManager.remove(mContext,Constants.SP_KEY_REMOTE_SUBJECT);
    }

    /**
     * Row titles read by initListView. getStudentInfo may switch them to the "not counted"
     * wording, which only shows if it does so before initListView runs.
     */
    private String title1 = "我的课程-(记录学时)";
    private String title2 = "同步练习-(记录学时)";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_llxx_main_new);
        mContext = this;

        avatarIV = findViewById(R.id.avatarImg);
        nameTV = findViewById(R.id.nameTV);
        progressTV = findViewById(R.id.progressTV);
        listView = findViewById(R.id.listView);
        signOutBtn = findViewById(R.id.userExit);
        // Kept invisible until onRestart finds RemoteManager.hasStart set.
        signOutBtn.setVisibility(View.INVISIBLE);
        mStudentInfo = new StudentInfo();

        if (getIntent() == null) {
            finishRemote();
            return;
        } else {
            // Each failed check closes the screen and leaves onCreate before any host is used.
            if (TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_REMOTE_HOSTURL)) ||
                    TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_REMOTE_HOSTCONTRACTURL)) ||
                    TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_REMOTE_HOSTFACECOMPAREURL)) ||
                    TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_REEMOTE_HOSTURL_PUTMINUTE))) {
                ToastManager.showToast(mContext, "未获取到请求地址 ");
                finishRemote();
                return;
            }
            // The ID card is required because both token URLs are built from it.
            if (TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_REMOTE_IDCARD))) {
                ToastManager.showToast(mContext, "未获取到身份证号");
                finishRemote();
                return;
            }
            if (TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_REMOTE_AUTHORITY))) {
                ToastManager.showToast(mContext, "未获取到Provider名称");
                finishRemote();
                return;
            }
            //区域代码
            if (TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_REMOTE_AREACODE))) {
                adCode = "";
            } else {
                adCode = getIntent().getStringExtra(EXTRA_REMOTE_AREACODE);
            }
            // Train mode is required because getToken reads it again from the intent for either
            // URL.
            if (TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_REMOTE_TRAINMODE))) {
                ToastManager.showToast(mContext, "未获取到trainmode");
                finishRemote();
                return;
            }
        }
        //初始化请求地址
        AddressManager.hosturl = getIntent().getStringExtra(EXTRA_REMOTE_HOSTURL);
        AddressManager.hostContractUrl = getIntent().getStringExtra(EXTRA_REMOTE_HOSTCONTRACTURL);
        AddressManager.hostFaceCompareUrl = getIntent().getStringExtra(EXTRA_REMOTE_HOSTFACECOMPAREURL);
        // The back route path is not checked above, so it may be null here.
        AddressManager.backRoutePath = getIntent().getStringExtra(EXTRA_REMOTE_BACK_ROUTE_PATH);
        AddressManager.authority = getIntent().getStringExtra(EXTRA_REMOTE_AUTHORITY);
        AddressManager.hosturl_putminute = getIntent().getStringExtra(EXTRA_REEMOTE_HOSTURL_PUTMINUTE);

        // When the caller omits isTryToken it defaults to true, so the trial token URL is used;
        // backToMain reads the same extra with the same default to choose its trial messages.
        getToken(getIntent().getBooleanExtra("isTryToken", true),adCode,getIntent().getStringExtra(EXTRA_REMOTE_IDCARD));
        // The subject name is stored as given and removed again in onDestroy.
        SPManager.put(mContext,Constants.SP_KEY_REMOTE_SUBJECT,getIntent().getStringExtra(EXTRA_REMOTE_SUBJECTNAME));
    }

    /**
     * First request of the session. Success saves the user record, including the access token that
     * later requests send as the Authorization header, and then calls getStudentInfo. Every
     * failure records exitState "404", shows a toast and closes the module.
     */
    public void getToken(boolean isTryToken, String adCode, String idCard) {

        dialog.show();
        // Resets the shared learning flags before a new session starts, so values left over from
        // an earlier run do not carry into this one.
        RemoteManager.isStart = false;
        RemoteManager.isFaceAuth = 100;
        String url = isTryToken ? AddressManager.getTryToken(idCard,getIntent().getStringExtra(EXTRA_REMOTE_TRAINMODE)) :
                AddressManager.getToken(idCard, adCode,getIntent().getStringExtra(EXTRA_REMOTE_TRAINMODE));

        // Plain GET with no headers and a 15 second timeout; the reply is parsed by hand, not by
        // Volley.
        new XY_VolleyRequest<String>(mContext).stringRequest(Request.Method.GET, url, null, null,
                15000, new XY_VolleyCallBackListener<String>() {

                    public void onSuccessResponse(String obj) {
                        dialog.dismiss();

                        try {
                            JSONObject object = new JSONObject(obj);
                            String resultCode = object.getString(Key.RESULT_CODE);
                            if ("0".equals(resultCode)) {
                                //时间误差校验
                                JSONObject record = object.getJSONObject("record");
                                // Rejects a device clock that is more than 5 minutes (300000 ms)
                                // from the server time in either direction. For example, a clock 6
                                // minutes fast gives diff 360000, which is above 300000, so the
                                // module closes.
                                long systemTime = record.getLong("systemDate");
                                long currentTime = System.currentTimeMillis();
                                long diff = Math.abs(currentTime - systemTime);
                                if (diff > (1000 * 60 * 5)) {
                                    //时间误差超过前后误差5分钟
                                    RemoteManager.getInstance().exitState = "404";
                                    ToastManager.showToast(mContext, "系统时间有误，请检查。\n时间问题会影响学时不能正常上传");
                                    finishRemote();
                                    return;
                                }
                                // The same record object is converted to an LUser and saved;
                                // getLUser later supplies the access token and student id from
                                // this saved copy.
                                LUser lUser = new Gson().fromJson(object.getJSONObject("record").toString(), LUser.class);
                                LUser.setLUser(mContext, lUser);
                                RemoteManager.isFaceAuth = 100;
                                getStudentInfo();
                            } else {
                                RemoteManager.getInstance().exitState = "404";
                                ToastManager.showToast(mContext, object.getString("msg"));
                                finishRemote();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            RemoteManager.getInstance().exitState = "404";
                            ToastManager.showToast(mContext, "JSON Convert Error - function name getToken");
                            finishRemote();
                        }

                    }

                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        RemoteManager.getInstance().exitState = "404";
                        ToastManager.showToast(mContext, "获取学员唯一标识符失败");
                        finishRemote();
                    }
                });

    }

    /**
     * Posts an empty JSON body with the saved token. On success it fills mStudentInfo and
     * RemoteManager.mStudentInfo, sets the two counting flags and starts the rest of the setup. On
     * any failure it still builds the list and then shows a dialog whose button closes the module.
     */
    private void getStudentInfo() {

        //请求学员的信息
        String url = AddressManager.getStuInfo();
        HashMap<String, String> hashMap = new HashMap<>();
        JSONObject jsonObject = new JSONObject(hashMap);

        Map<String, String> map = new HashMap<>();
        map.put("Authorization", LUser.getLUser(mContext).getAccessToken());
        new XY_VolleyRequest<JSONObject>(mContext).jsonObjectRequest(Request.Method.POST, url, jsonObject, map,
                Constants.TIMEOUT_15, new XY_VolleyCallBackListener<JSONObject>() {

                    public void onSuccessResponse(JSONObject response) {
                        try {
                            String resultCode = response.getString(Key.RESULT_CODE);
                            if ("0".equals(resultCode)) {
                                Gson gson = new Gson();
                                mStudentInfo = gson.fromJson(response.getJSONObject(Key.RECORD).toString(), StudentInfo.class);
                                RemoteManager.getInstance().mStudentInfo = mStudentInfo;
                                //根据计时类型判断视频、习题是否记录学时
                                String recordHour = mStudentInfo.getTimingType();
                                if (!TextUtils.isEmpty(recordHour)){
                                    if (recordHour.contains("1")) {
                                        RemoteManager.isVideoCount = true;
                                    }else {
                                        RemoteManager.isVideoCount = false;
                                        title1 = "我的课程-(不记学时)";
                                    }
                                    if (recordHour.contains("2")) {
                                        RemoteManager.isQuestionCount = true;
                                    }else {
                                        RemoteManager.isQuestionCount = false;
                                        title2 = "同步练习-(不记学时)";
                                    }
                                }else {
                                    title1 = "我的课程-(不记学时)";
                                    title2 = "同步练习-(不记学时)";
                                    RemoteManager.isVideoCount = false;
                                    RemoteManager.isQuestionCount = false;
                                }

                                // Must follow the title changes above, because initListView copies
                                // title1 and title2 into a new adapter.
                                initListView();
                                RemoteManager.currentAccumulate = 0;
                                if (mStudentInfo != null) {
                                    //数据刷新
                                    adapter.notifyDataSetChanged();
                                    nameTV.setText(mStudentInfo.getName());
                                    // Passes true so the first status reply can close the module
                                    // at once if the total or daily limit is already reached.
                                    studentLearnStatus(true);
                                    loadAvatar();
                                    // The click listener is not set here; loadAvatar sets it once
                                    // the avatar state is known.
                                    initResultListener();
                                }
                            } else {
                                ToastManager.showToast(mContext, response.getString("msg"));
                                // The list is built even on failure, so the screen behind the
                                // closing dialog is not empty. No click listener is attached on
                                // this path.
                                initListView();
                                handleMinutePeriod(response.getString("msg"),false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastManager.showToast(mContext, "" + e.toString());
                            initListView();
                            handleMinutePeriod("学员信息获取失败，请稍后再试",false);

                        }
                    }

                    public void onErrorResponse(VolleyError error) {
                        VolleyErrorManager.checkError(mContext, error);
                        initListView();
                        handleMinutePeriod("学员信息获取失败，请稍后再试",false);
                    }
                });

    }

    /**
     * GETs the student's learned and required minutes, writes today's and the total learned
     * minutes into progressTV, and on the first call checks the limits. Returning from a child
     * screen calls it with false, which only refreshes the text.
     */
    private void studentLearnStatus(boolean isFirstInto) {

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Authorization", LUser.getLUser(mContext).getAccessToken());

        new XY_VolleyRequest<String>(mContext).stringRequest(Request.Method.GET, AddressManager.studentLearnStatus(),
                null, headerMap, 15000, new XY_VolleyCallBackListener<String>() {
                    @Override
                    public void onSuccessResponse(String obj) {
                        // Also dismisses the dialog shown in getToken in case it is still showing.
                        dialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(obj);
                            String resultCode = object.getString(Key.RESULT_CODE);
                            if ("0".equals(resultCode)) {
                                String needLearnTime = object.getJSONObject("record").getString("needLearnTime");
                                String hasLearnTime = object.getJSONObject("record").getString("hasLearnTime");
                                String todayHasLearnTime = object.getJSONObject("record").getString("todayHasLearnTime");
                                String daysLearnTime = object.getJSONObject("record").getString("daysLearnTime");

                                progressTV.setText("今日已学:" + todayHasLearnTime + "分钟 " +
                                        "总共已学:" + hasLearnTime + "分钟");

                                //记录当前需要学习时间与已学习时间，判断是否满足
                                if (isFirstInto) {
                                    // Reset to 0 here, so currMin below is always 0 on this path.
                                    RemoteManager.currentAccumulate = 0;
                                    if (mStudentInfo != null) {
                                        if (TextUtils.isEmpty(hasLearnTime)) {
                                            mStudentInfo.setHasLearnTime(0);
                                            hasLearnTime = "0";
                                        }
                                        // A required time that is empty or "0" is treated as 1
                                        // minute, so the check below has a positive limit.
                                        if (TextUtils.isEmpty(needLearnTime)||String.valueOf(needLearnTime).equals("0")) {
                                            mStudentInfo.setNeedLearnTime(1);
                                            needLearnTime = "1";
                                        }
                                        //累计时长可能不是60的整数的时候，导致时间差异多少分钟
                                        int currMin = (int) (RemoteManager.currentAccumulate / 60);//分钟
                                        //累计学习分钟数大于总学习分钟数，直接回到主界面，提示用户已完成学习任务
                                        if ((Integer.parseInt(hasLearnTime) + currMin+1) > Integer.parseInt(needLearnTime)) {
                                            RemoteManager.getInstance().exitState = "503";
                                            backToMain(true);
                                            return;
                                        }
                                        //当前每日已学时长大于每日最大学时长，直接回到主界面，提示
                                        if (Integer.parseInt(todayHasLearnTime) >= Integer.parseInt(daysLearnTime)) {
                                            RemoteManager.getInstance().exitState = "504";
                                            backToMain(true);
                                            return;
                                        }
                                    }
                                }
                            } else {
                                ToastManager.showToast(mContext, object.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastManager.showToast(mContext, "" + e.toString());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyErrorManager.checkError(mContext, error);
                    }
                });

    }

    /**
     * Opens the camera with CAMERA_REQUEST_CODE. The listener stores where the photo is written,
     * and onActivityResult reads that location once the capture returns.
     */
    private void goToFaceDetector() {
        //拍摄获取头像
        CameraManager.CameraListener cameraListener = new CameraManager.CameraListener() {
            @Override
            public void onPictureTaken(String path, Uri uri) {
                mPhotoPath = path;
                mUri = uri;
            }
        };
        new CameraManager().takePic(MainActivity.this, cameraListener, mPhotoPath, mUri, Constants.CAMERA_REQUEST_CODE);
    }

    /**
     * 拍照后回调（人脸比对）及子页面返回回调
     */
    @SuppressWarnings("null")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        //=========== 拍摄人脸识别 ============
        if (requestCode == Constants.CAMERA_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                final String photoPath;
                // On M and later the stored file path is used; earlier versions use the encoded
                // path of the stored Uri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    photoPath = mPhotoPath;
                } else {
                    photoPath = mUri.getEncodedPath();
                }
                //人脸比对
                dialog.show();
                // The callback receives the compare outcome, an optional message and the base64
                // image that the follow-up requests send.
                FaceDetectManager.handlePicPath(new FaceDetectManager.CompleteFaceCompareListener() {

                    @Override
                    public void completeFaceCompare(boolean isComparePass, String message, String resultBase64) {
                        // A pass resets the failure count. A failure increments it and clears
                        // isSignOut, so a failed sign-out needs signOut to be called again.
                        if (isComparePass) {
                            RemoteManager.mCompareTimes = 0;
                        } else {
                            RemoteManager.mCompareTimes++;
                            isSignOut = false;
                        }
                        //比对失败次数达到上限
                        if (RemoteManager.mCompareTimes >= 3) {
                            RemoteManager.getInstance().tOnReStartState = RemoteManager.ALERTOUTCOUNT;
                            overCompareTimes();
                        }
                        dialog.dismiss();
                        if (!TextUtils.isEmpty(message)) {
                            ToastManager.showToast(mContext, message);
                        }
                        // The photo file is deleted on every outcome, pass or fail, before any
                        // follow-up request runs.
                        FileUtils.deleteFile(photoPath);
                        // Nothing further runs unless the shared face-auth state equals CONFORM at
                        // this point.
                        if (RemoteManager.isFaceAuth != RemoteManager.CONFORM) {
                            return;
                        }
                        //比对次数超限时不再继续后续流程
                        if (RemoteManager.mCompareTimes >= 3) {
                            isSignOut = false;
                            return;
                        }
                        //如果为签退逻辑，并且人脸比对成功，进行签退逻辑
                        if (isSignOut && isComparePass) {
                            endLearning();
                            isSignOut = false;
                            return;
                        }

                        if (!TextUtils.isEmpty(resultBase64)) {
                            if (indexForAvatar == 0) {
                                //人脸识别接口
                                faceDetect(resultBase64);
                            } else if (indexForAvatar == 1) {
                                //更换头像接口
                                updateAvatar(resultBase64);
                            } else if (indexForAvatar == 2) {
                                //开始学习
                                RemoteManager.getInstance().startLearning(mContext);
                            } else if (indexForAvatar == 3) {
                                //学习中比对
                                RemoteManager.getInstance().XxzLearning(mContext);
                            }
                        }
                        // When learning has not started, the face-auth state is set back to NONE
                        // after the dispatch.
                        if (!RemoteManager.isStart) {
                            RemoteManager.isFaceAuth = RemoteManager.NONE;
                        }
                    }
                }, photoPath, mContext);



            } else
                isSignOut = false;
        } else if (requestCode == PUSH_CODE) {
            // Child screens may return after the module has closed and cleared the user, so the
            // refresh runs only while a token is still stored.
            if (!TextUtils.isEmpty(LUser.getLUser(mContext).getAccessToken())) {
                studentLearnStatus(false);
            }
        }

    }

    /**
     * Shows the three-button dialog after repeated compare failures. The state goes back to NONE
     * before the dialog opens, so one trigger shows one dialog.
     */
    private void overCompareTimes() {
        if (RemoteManager.getInstance().tOnReStartState == RemoteManager.ALERTOUTCOUNT) {
            RemoteManager.getInstance().tOnReStartState = RemoteManager.NONE;

            DialogManager.dialogTriple(this, "提示", "人脸比对结果不通过",
                    "继续比对", "取消", "申请审核", new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                        }
                    }, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            goToFaceDetector();
                        }
                    }, new MaterialDialog.SingleButtonCallback() {
                        // Sets indexForAvatar to 1 and resets the failure count, so the next
                        // passed compare is submitted through updateAvatar; ApplyPhotoActivity is
                        // started with PUSH_CODE so its return refreshes the status.
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            //需要申请审核
                            RemoteManager.mCompareTimes = 0;
                            indexForAvatar = 1;
                            RemoteManager.getInstance().tOnReStartState = RemoteManager.NONE;
                            startActivityForResult(new Intent(mContext, ApplyPhotoActivity.class), PUSH_CODE);
                        }
                    });
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The sign-out button becomes visible only while RemoteManager.hasStart is set.
        if (RemoteManager.hasStart) {
            signOutBtn.setVisibility(View.VISIBLE);
        } else {
            signOutBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Installs the listener through which RemoteManager reports result states. The assignment runs
     * on a new thread, so the listener may not be in place yet when this method returns.
     */
    private void initResultListener() {
        new Thread(() -> RemoteManager.resultListener = new ReceiveCompleteListener() {
            @Override
            public void onCompleteListener(String state, String message) {
                // "0" does nothing. "51"/"31" and "52"/"32" close the child screens and set
                // today's question or video allowance to 0 when the alert button is pressed; the
                // click handler checks those values. "30" ends through signOut, and every other
                // listed code or unknown state closes the module.
                switch (state) {
                    case "0":
                        //成功
                        break;
                    case "-1":
                        handleMinutePeriod(message, false);
                        break;
                    case "10":
                        handleMinutePeriod(message, false);
                        break;
                    case "11":
                        handleMinutePeriod(message, false);
                        break;
                    case "12":
                        handleMinutePeriod(message, false);
                        break;
                    case "403":
                        //账号已在其他设备登录
                        handleMinutePeriod("账号已在其他设备登录", false);
                        break;
                    case "13":
                        handleMinutePeriod(message, false);
                        break;
                    case "40":
                        handleMinutePeriod(message, false);
                        break;
                    case "14":
                        handleMinutePeriod(message, false);
                        break;
                    case "51":
                        //今日习题时长已用尽
                        closeChildActivity();
                        tXLAlert("提示", message, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Setting the allowance to 0 makes the click handler refuse the
                                // second row from then on.
                                RemoteManager.getInstance().mStudentInfo.setTodayQuestionCanLearnTime(0);
                            }
                        });
                        break;
                    case "52":
                        //今日视频时长已用尽
                        closeChildActivity();
                        tXLAlert("提示", message, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                RemoteManager.getInstance().mStudentInfo.setTodayVideoCanLearnTime(0);
                            }
                        });
                        break;
                    case "30":
                        handleMinutePeriod(message, true);
                        break;
                    case "31":
                        //今日习题时长已用尽
                        closeChildActivity();
                        tXLAlert("提示", message, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                RemoteManager.getInstance().mStudentInfo.setTodayQuestionCanLearnTime(0);
                            }
                        });
                        break;
                    case "32":
                        //今日视频时长已用尽
                        closeChildActivity();
                        tXLAlert("提示", message, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                RemoteManager.getInstance().mStudentInfo.setTodayVideoCanLearnTime(0);
                            }
                        });
                        break;
                    default:
                        handleMinutePeriod("数据传输异常，请检查网络并重新开始学习，已学学时不会丢失", false);
                        break;
                }
            }
        }).start();
    }

    /**
     * Stops learning in the shared flags, closes any child screens and shows the message. Its
     * button either closes the module at once or, when ifNeedSignOut is true, goes through
     * signOut, which needs a passed face compare before endLearning runs.
     */
    private void handleMinutePeriod(String message, boolean ifNeedSignOut) {
        RemoteManager.isFaceAuth = RemoteManager.NONE;
        RemoteManager.isStart = false;
        closeChildActivity();
        tXLAlert("提示", message, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                if (!ifNeedSignOut) {
                    finishRemote();
                } else {
                    signOut();
                }
            }
        });
    }

    /**
     * Submits the sign-out record using the learning id, compare rate and face photo that
     * RemoteManager holds. A "0" result code ends the session and closes the module; other replies
     * only show a toast so the user can try again.
     */
    private void endLearning() {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("learnBh", RemoteManager.learnBh);
        paramsMap.put("studentBh", LUser.getLUser(mContext).getStudentId());
        paramsMap.put("terminalName", "安卓");
        // Device description made of brand, Android release, model and app version, each separated
        // by "/".
        paramsMap.put("terminalType", Build.BRAND + "/" + Build.VERSION.RELEASE + "/" + Build.MODEL + "/" + AppUtils.getAppVersionName(mContext));
        paramsMap.put("sameRate", String.valueOf(RemoteManager.faceCompareRate));
        paramsMap.put("photo", RemoteManager.takePhotoFaceBase64Str);
        paramsMap.put("learnType", "js");
        JSONObject jsonObject = new JSONObject(paramsMap);

        Map<String, String> map = new HashMap<>();
        map.put("Authorization", LUser.getLUser(mContext).getAccessToken());

        String url = AddressManager.syncPeriodRecord();

        new XY_VolleyRequest<JSONObject>(mContext).jsonObjectRequest(Request.Method.POST, url, jsonObject, map, Constants.TIMEOUT_15,
                new XY_VolleyCallBackListener<JSONObject>() {

                    public void onSuccessResponse(JSONObject response) {
                        try {
                            if (response.getString("resultCode").equals("0")) {
                                RemoteManager.isStart = false;
                                RemoteManager.isFaceAuth = RemoteManager.NONE;
                                finishRemote();
                            } else {
                                ToastManager.showToast(mContext, "签退失败，请重试");
                            }
                        } catch (Exception e) {
                            ToastManager.showToast(mContext, "签退失败，请重试");
                            e.printStackTrace();
                        }
                    }

                    public void onErrorResponse(VolleyError error) {
                        // An HTTP 403 means the account is in use on another device; backToMain
                        // shows that message and closes the module.
                        if (error.networkResponse != null && error.networkResponse.statusCode == 403) {
                            //账号已在其他设备登录
                            RemoteManager.getInstance().exitState = "403";
                            backToMain(false);
                        } else {
                            ToastManager.showToast(mContext, "签退失败，请重试,(网络原因)");
                        }
                    }
                });

    }

    //人脸识别接口
    private void faceDetect(String path) {
        // The parameter holds the base64 image from the compare callback, not a file path. The
        // request has no Authorization header, and a "0" result passes the same image on to
        // firstAddAvatar.
        String url = AddressManager.getFaceDetect();
        Map<String, String> paramsMap = new HashMap<>();

        paramsMap.put("image", path);
        JSONObject jsonObject = new JSONObject(paramsMap);

        new XY_VolleyRequest<JSONObject>(mContext).jsonObjectRequest(Request.Method.POST, url, jsonObject, null, Constants.TIMEOUT_15,
                new XY_VolleyCallBackListener<JSONObject>() {

                    @Override
                    public void onSuccessResponse(JSONObject response) {

                        try {
                            if (response.getString("resultCode").equals("0")) {
                                firstAddAvatar(path);
                            } else {
                                ToastManager.showToast(mContext, "" + response.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastManager.showToast(mContext, "" + e.toString());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyErrorManager.checkError(mContext, error);

                    }
                });

    }

    //首次没有头像，直接添加头像
    private void firstAddAvatar(String path) {
        //上传图片base64
        String url = AddressManager.uploadStuChangePic();

        // Uploads the image as the student's first avatar. On success it shows the decoded image
        // and stores it as the reference face in RemoteManager and in preferences. Any other
        // result code offers a new capture with indexForAvatar reset to 0.
        dialog.show();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("newImg", path);

        JSONObject jsonObject = new JSONObject(paramsMap);

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Authorization", LUser.getLUser(mContext).getAccessToken());
        new XY_VolleyRequest<JSONObject>(this).jsonObjectRequest(Request.Method.POST, url, jsonObject, headerMap, Constants.TIMEOUT_15,
                new XY_VolleyCallBackListener<JSONObject>() {

                    @Override
                    public void onSuccessResponse(JSONObject response) {
                        dialog.dismiss();

                        try {
                            if (response.getString("resultCode").equals("0")) {
                                Bitmap bitmap = ImageUtils.decodeBase64ToBitmap(path);
                                avatarIV.setImageBitmap(bitmap);
                                // A non-null faceFromServerBitmap is enough for the click handler
                                // to let the user into the rows, even though mStudentInfo still
                                // has no photo.
                                RemoteManager.getInstance().faceFromServerBitmap = bitmap;
                                SPManager.put(mContext, Constants.SP_KEY_ORIGIN_AVATAR, path);
                            } else {
                                DialogManager.showDialog(mContext, "提示", "未检测到用户人脸信息（或存在异常），请重试",
                                        ((dialog1, which) -> {
                                            indexForAvatar = 0;
                                            goToFaceDetector();
                                        }));
                            }
                        } catch (Exception e) {
                            ToastManager.showToast(mContext, getResources().getString(R.string.load_fail));
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        // An error without a message shows the generic load-failure text; other
                        // errors go to VolleyErrorManager.
                        if (error.getLocalizedMessage() == null) {
                            ToastManager.showToast(mContext, getResources().getString(R.string.load_fail));
                        } else {
                            VolleyErrorManager.checkError(mContext, error);
                        }
                    }
                });

    }

    //非第一次，提交头像变更申请审核
    private void updateAvatar(String path) {
        // Marks the restart state before uploading. The photo is sent as a change request, not
        // applied directly, so the avatar shown here is not replaced.
        RemoteManager.getInstance().tOnReStartState = RemoteManager.ALERTCANCEL;
        //上传图片base64
        String url = AddressManager.uploadStuApplyPic();
        dialog.show();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("newPhoto", path);

        JSONObject jsonObject = new JSONObject(paramsMap);

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Authorization", LUser.getLUser(mContext).getAccessToken());
        new XY_VolleyRequest<JSONObject>(this).jsonObjectRequest(Request.Method.POST, url, jsonObject,
                headerMap, Constants.TIMEOUT_15, new XY_VolleyCallBackListener<JSONObject>() {

                    @Override
                    public void onSuccessResponse(JSONObject response) {
                        dialog.dismiss();
                        try {
                            String resultCode = response.getString("resultCode");
                            ToastManager.showToast(mContext, response.getString("msg"));
                            // The server message is shown in both cases, and a non-zero result
                            // code also closes the module.
                            if (!resultCode.equals("0")) {
                                //失败则退出
                                finishRemote();
                            }
                        } catch (Exception e) {
                            ToastManager.showToast(mContext, getResources().getString(R.string.load_fail));
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        VolleyErrorManager.checkError(mContext, error);
                    }
                });

    }


    private void initListView() {

        // The four arrays are aligned by index, and the click handler relies on that order: 0
        // courses, 1 practice, 2 records, 3 common questions.
        int[] imgIds = {
                R.drawable.main_list_item1,
                R.drawable.main_list_item2,
                R.drawable.main_list_item3,
                R.drawable.main_list_4};
        String[] titles = {title1, title2, "学习记录", "常见问题"};
        // Progress texts are empty, and MySimpleAdapter hides that view anyway.
        String[] progress = {"", "", "", ""};
        String[] details = {"驾驶员培训理论视频学习",
                "驾驶员培训理论习题练习",
                "驾驶员培训理论学习记录",
                "常见问题解答"};

        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("img", imgIds[i]);
            map.put("title", titles[i]);
            map.put("progress", progress[i]);
            map.put("detail", details[i]);
            list.add(map);
        }
        // A new adapter is created on every call, so title changes made before the call appear in
        // the list.
        adapter = new MySimpleAdapter(this, list, R.layout.layout_main_listview,
                new String[]{"img", "title", "progress", "detail"},
                new int[]{R.id.img, R.id.titleTV, R.id.progressItemTV, R.id.detailTV});
        listView.setAdapter(adapter);
    }

    private void setListViewClickEvent() {
        // Set only from loadAvatar, so taps do nothing until the avatar check has run.
        listView.setOnItemClickListener((parent, view, position, id) -> {

            // The length checks assume the stored token and student id are non-null; a token
            // shorter than 10 characters or an id shorter than 5 blocks every row.
            if (LUser.getLUser(mContext).getAccessToken().length() < 10) {
                ToastManager.showToast(mContext, "用户验证信息不存在");
                return;
            }
            if (LUser.getLUser(mContext).getStudentId().length() < 5) {
                ToastManager.showToast(mContext, "学员编号不存在");
                return;
            }
            // When there is neither a server photo nor a captured reference face, every row asks
            // for a capture instead of opening.
            if (TextUtils.isEmpty(mStudentInfo.getPhoto())
                    && RemoteManager.getInstance().faceFromServerBitmap == null) {
                DialogManager.showDialog(mContext, "提示", "未检测到用户头像信息，请拍照进行认证",
                        ((dialog1, which) -> {
                            indexForAvatar = 0;
                            goToFaceDetector();
                        }));
            } else {
                switch (position) {
                    case 0:
                        //限制学习
                        if (RemoteManager.getInstance().mStudentInfo.getTodayVideoCanLearnTime() == 0) {
                            ToastManager.showToast(mContext, "视频时长已用尽！请选择其他栏目进行学习");
                        } else {
                            startActivityForResult(new Intent(mContext, CourseListActivity.class), PUSH_CODE);
                        }
                        break;
                    case 1:
                        //限制学习
                        if (RemoteManager.getInstance().mStudentInfo.getTodayQuestionCanLearnTime() == 0) {
                            ToastManager.showToast(mContext, "习题时长已用尽！请选择其他栏目进行学习");
                        } else {
                            startActivityForResult(new Intent(mContext, SynchPracticeListActivity.class), PUSH_CODE);
                        }
                        break;
                    case 2:
                        startActivityForResult(new Intent(mContext, LearningRecordActivity.class), PUSH_CODE);
                        break;
                    case 3:
                        Intent intent1 = new Intent(mContext, WebViewActivity.class);
                        // The common questions page is opened in the web view with its URL passed
                        // as the "url" extra.
                        intent1.putExtra("url", AddressManager.queryCommonQuestions());
                        startActivityForResult(intent1, PUSH_CODE);
                        break;
                }
            }
        });
    }

    /**
     * Sets the reference face used for later compares. With no photo URL it prompts for a capture
     * and still enables clicks, which the click handler then gates on the missing photo. Otherwise
     * Glide loads the photo without disk caching, and a failed load closes the module through
     * backToMain.
     */
    private void loadAvatar() {
        //如果第一次获取没有头像，提示修改头像
        if (TextUtils.isEmpty(mStudentInfo.getPhoto())) {
            DialogManager.showDialog(mContext, "提示", "未检测到用户头像信息，请上传用户头像",
                    ((dialog1, which) -> {
                        indexForAvatar = 0;
                        goToFaceDetector();
                    }));
            setListViewClickEvent();
            return;
        }
        Glide.with(mContext)
                .load(mStudentInfo.getPhoto())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        try {
                            if (resource == null) {
                                ToastManager.showToast(mContext, "加载头像失败");
                                backToMain(false);
                            } else {
                                // Compresses at quality 40, then stores the result as a JPEG
                                // base64 string at quality 100; the preference copy is built from
                                // the compressed bitmap, not the download.
                                Bitmap dstBitmap = ImageUtils.compressByQuality(resource, 40);
                                avatarIV.setImageBitmap(dstBitmap);
                                RemoteManager.getInstance().faceFromServerBitmap = dstBitmap;
                                SPManager.put(mContext, Constants.SP_KEY_ORIGIN_AVATAR, ImageUtils.
                                        encodeBitmapToBase64(dstBitmap, Bitmap.CompressFormat.JPEG, 100));
                                // Clicks are enabled only after the reference face is in place.
                                setListViewClickEvent();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastManager.showToast(mContext, "加载头像失败");
                            backToMain(false);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        ToastManager.showToast(mContext, "加载头像失败");
                        // backToMain uses whatever exitState holds; when it is "0" the module just
                        // finishes with no dialog.
                        backToMain(false);
                    }
                });
    }

    //继承simpleAdapter控制隐藏view
    public static class MySimpleAdapter extends SimpleAdapter {

        /**
         * Package-private constructor, so only code in this package creates the adapter.
         */
        MySimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            TextView progressTextView = v.findViewById(R.id.progressItemTV);
            //隐藏进度文本
            progressTextView.setVisibility(View.GONE);
            return v;
        }
    }


    /**
     * Handles the back, sign-out, feedback, apply-info and avatar views. Back shows a dialog that
     * leads to signOut when RemoteManager.hasStart reports unsigned learning, and otherwise closes
     * the module.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.back) {
            //直接进入签退页面（进行签退操作）
            if (RemoteManager.hasStart) {
                DialogManager.showDialog(mContext, "提示", "当前存在未签退学时，前往签退页面",
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                signOut();
                            }
                        });
            } else {
                finishRemote();
            }
        } else if (viewId == R.id.userExit) {
            signOut();
        } else if (viewId == R.id.ll1) {
            startActivityForResult(new Intent(mContext, FeedbackActivity.class), PUSH_CODE);
        } else if (viewId == R.id.ll2) {
            startActivityForResult(new Intent(mContext, ApplyInfoActivity.class), PUSH_CODE);
        } else if (viewId == R.id.avatarImg) {
            // Tapping the avatar starts a capture whose passed compare goes through faceDetect.
            indexForAvatar = 0;
            goToFaceDetector();
        }
    }

    /**
     * Closes the module according to RemoteManager.exitState. "0" finishes at once. "503", "504"
     * and "505" show a completion message, or a trial-ended message for trial tokens, and the
     * button then finishes or signs out. Any other state shows its message and the button
     * finishes. For example, studentLearnStatus sets "503" and passes true, so the button only
     * finishes.
     */
    public void backToMain(boolean isOnKeyBack) {
        RemoteManager.isStart = false;
        RemoteManager.isFaceAuth = 100;
        closeChildActivity();
        try {
            // Objects.equals is used so a null exitState falls through to the message branch
            // instead of throwing.
            if (Objects.equals(RemoteManager.getInstance().exitState, "0")) {
                finishRemote();
            } else {
                String str = "";
                String state = RemoteManager.getInstance().exitState;
                //503、504、505为学时已满类提示
                if (state.equals("503") || state.equals("504") || state.equals("505")) {
                    if (Objects.equals(RemoteManager.getInstance().exitState, "503")) {
                        if (getIntent().getBooleanExtra("isTryToken", true)) {
                            //退出提示
                            str = "试学时间已到，请您回到主页后，重新进入远程理论进行购买。";
                        } else {
                            str = "理论学习时长已学满";
                        }
                    } else if (Objects.equals(RemoteManager.getInstance().exitState, "504")) {
                        if (getIntent().getBooleanExtra("isTryToken", true)) {
                            //退出提示
                            str = "试学时间已到，请您回到主页后，重新进入远程理论进行购买。";
                        } else {
                            str = "今日的学习内容已完成，请明天继续学习吧(^-^)";
                        }
                    } else if (Objects.equals(RemoteManager.getInstance().exitState, "505")) {
                        if (getIntent().getBooleanExtra("isTryToken", true)) {
                            //退出提示
                            str = "试学时间已到，请您回到主页后，重新进入远程理论进行购买。";
                        } else {
                            str = "学习任务已完成(^-^)";
                        }
                    }
                    tXLAlert("提示", str, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // isOnKeyBack chooses between closing directly and signing out with a
                            // face compare first.
                            if (isOnKeyBack) {
                                finishRemote();
                            } else {
                                signOut();
                            }
                        }
                    });
                } else {
                    // "403" and "404" have their own messages; any other value gets the generic
                    // data-transfer message.
                    str = Objects.equals(RemoteManager.getInstance().exitState, "403") ?
                            "账号已在其他设备登录" :
                            (Objects.equals(RemoteManager.getInstance().exitState, "404") ?
                                    "获取学员唯一标识符异常，请重新进入" :
                                    "数据传输异常，请检查网络并重新开始学习，已学学时不会丢失");
                    tXLAlert("提示", str, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            finishRemote();
                        }
                    });
                    //重置状态
                    RemoteManager.getInstance().exitState = "0";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while choosing the message still closes the module.
            finishRemote();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While RemoteManager.isStart is set, back shows the sign-out prompt, and super is not
        // called, so the screen stays open. The toolbar back in onClick checks hasStart instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (RemoteManager.isStart){
                //直接进入签退页面（进行签退操作）
                DialogManager.showDialog(mContext, "提示", "当前存在未签退学时，前往签退页面",
                        (dialog, which) -> signOut());
            } else {
                return super.onKeyDown(keyCode, event);
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Finishes each learning or practice screen that has published its instance in a static field.
     * Each field is null-checked, so screens that are not open are skipped.
     */
    private void closeChildActivity() {
        if (null != VideoPlayActivity.videoPlayInstance) {
            VideoPlayActivity.videoPlayInstance.finish();
        }
        if (null != CourseListActivity.courseListInstance) {
            CourseListActivity.courseListInstance.finish();
        }
        if (null != SynchPracticeListActivity.tblxInstance){
            SynchPracticeListActivity.tblxInstance.finish();
        }
        if (null != PracticeSpecialActivity.zxlxInstance){
            PracticeSpecialActivity.zxlxInstance.finish();
        }
        if (null != KnowledgeListActivity.zsdListInstance){
            KnowledgeListActivity.zsdListInstance.finish();
        }
        if (null != KnowledgeActivity.zsdInstance){
            KnowledgeActivity.zsdInstance.finish();
        }
        if (null != MockExamListActivity.mnksListInstance){
            MockExamListActivity.mnksListInstance.finish();
        }
        if (null != MockExamActivity.mnksInstance){
            MockExamActivity.mnksInstance.finish();
        }
        if (null != WrongListActivity.ctListInstance){
            WrongListActivity.ctListInstance.finish();
        }
        if (null != WrongQueActivity.ctInstance){
            WrongQueActivity.ctInstance.finish();
        }
    }

    /**
     * Common exit: clears hasStart and the saved user, so a later PUSH_CODE return finds no token
     * and skips the status refresh.
     */
    private void finishRemote() {
        RemoteManager.hasStart = false;
        LUser.setLUser(mContext, null);
        finish();
    }

    /**
     * Sign-out goes through a face capture first; only a passed compare with isSignOut still set
     * reaches endLearning.
     */
    private void signOut() {
        // currentAccumulate is incremented on every sign-out attempt, including attempts whose
        // compare later fails.
        RemoteManager.currentAccumulate++;
        isSignOut = true;
        goToFaceDetector();
    }

}
