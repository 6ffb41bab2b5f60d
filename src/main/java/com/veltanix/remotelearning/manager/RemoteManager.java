/*
 * Posts study-session and per-minute study-time records to the server and holds the static state
 * the learning screens share. startLearning sets learnBh and opens a session record with device
 * details, the face-compare rate and the captured photo. XxzLearning sends a similar session
 * record that reuses that learnBh. addCalculateTime stamps a Period and passes it to
 * putMinutePeriod. Every response goes to the static resultListener, except codes "20" and "50",
 * which go to faceRecheckListener. So learnBh, the photo, the rate and both listeners should be
 * set before these calls run or their replies arrive.
 */
package com.veltanix.remotelearning.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Chronometer;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.veltanix.remotelearning.bean.Constants;
import com.veltanix.remotelearning.bean.LUser;
import com.veltanix.remotelearning.bean.Period;
import com.veltanix.remotelearning.bean.StudentInfo;
import com.veltanix.remotelearning.listener.ReceiveCompleteListener;
import com.veltanix.remotelearning.listener.ReceiveCompleteListener1;
import com.bradara.utilcode.util.AppUtils;
import com.bradara.utilcode.vendor.volley.XY_VolleyCallBackListener;
import com.bradara.utilcode.vendor.volley.XY_VolleyRequest;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RemoteManager {

    private String TAG = "RemoteManager";

    /**
     * Session number sent with every session record. startLearning sets it to the current Unix
     * time in whole seconds, and XxzLearning and addCalculateTime reuse it, so startLearning must
     * run first for them to carry a value.
     */
    public static String learnBh;
    /**
     * Start time in milliseconds since the epoch, as text. It is rewritten each time startTimer or
     * addCalculateTime runs, unlike learnBh, which counts seconds.
     */
    public static String spStart;

    public String exitState = "0";

    /**
     * One receiver is shared by every request in this class, so each new assignment replaces the
     * previous one for all later responses, including those still in flight.
     */
    public static ReceiveCompleteListener resultListener;
    /**
     * Receives only result codes "20" and "50" from putMinutePeriod.
     */
    public static ReceiveCompleteListener1 faceRecheckListener;

    /**
     * 确定    确认触发运行 倒计时 和 培训课程触发时间
     */
    public static boolean isVideoCount = true;
    public static boolean isQuestionCount = true;

    /**
     * Optional on-screen clock; startTimer touches it only when one has been assigned.
     */
    public static Chronometer timer;
    public static long currentAccumulate;
    public static boolean isStart;
    public static boolean hasStart;


    /**
     * 是否已关闭人脸验证页面，相机默认是关闭的
     */
    public Boolean isCameraShow = false;

    /**
     * Sent unchanged as the photo field by both session posts, so it must hold the latest capture
     * before either runs.
     */
    public static String takePhotoFaceBase64Str; // 启动摄像头，拍照的赋值
    /**
     * Sent as sameRate via String.valueOf, so 0.85f goes out as "0.85" and the default 0 gives
     * "0.0".
     */
    public static float faceCompareRate;	// 人脸比对的比例

    //单例
    private static RemoteManager instance;

    private RemoteManager() {
    }

    /**
     * Creates the single instance lazily. The second null check under the class lock keeps two
     * threads that passed the first check together from each building one.
     */
    public static RemoteManager getInstance() {
        if (instance == null) {
            synchronized (RemoteManager.class) {
                if (instance == null) {
                    instance = new RemoteManager();
                }
            }
        }
        return instance;
    }

    /**
     * 定义注解，修饰XLFaceState的常量
     */
    @Retention(RetentionPolicy.SOURCE) // 保存时间
    @interface XLFaceState {
    }

    /**
     * 无用状态
     */
    public static final int NONE = 100;
    /**
     * 重新培训取消继续学习
     */
    public static final int ALERTCANCEL = 200;
    /**
     * 点击确定重新培训
     */
    public static final int CONFORM = 101;
    /**
     * 点击取消确定重新培训
     */
    public static final int INCONFORM = 102;

    /**
     * 考试不能超时
     */
    public static final int ALERTOUTCOUNT = 202;
    /**
     * 人脸验证状态，默认 NONE
     */
    public static int isFaceAuth = NONE;

    /**
     * 考试或培训重新开始的按钮的状态
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface XLOnReStartState {
    }

    public int tOnReStartState = NONE;

    public Bitmap faceFromServerBitmap = null;

    public StudentInfo mStudentInfo = new StudentInfo();

    /**
     * 人脸失败的次数，调用人脸的次数 应该在开始摄像头人脸比对界面时置0
     */
    public static int mCompareTimes = 0;

    /**
     * 远程培训开始学习时调用
     *
     * @param context
     */

    public void startLearning(final Context context) {

        String url = AddressManager.syncPeriodRecord();
        // Whole seconds: for example, 1700000000123 ms becomes "1700000000". The same value later
        // tags the minute records built by addCalculateTime.
        learnBh = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> map = new HashMap<>();
        map.put("learnBh", learnBh);
        map.put("studentBh", LUser.getLUser(context).getStudentId());
        map.put("terminalName", "安卓");
        String release = android.os.Build.VERSION.RELEASE;
        String model = android.os.Build.MODEL;
        String brand = android.os.Build.BRAND;
        String currentVersion = AppUtils.getAppVersionName(context);
        // Joined as brand/release/model/versionName with slashes into one string for the server.
        map.put("terminalType", brand + "/" + release + "/" + model + "/" + currentVersion);
        map.put("sameRate", String.valueOf(faceCompareRate));
        map.put("photo", takePhotoFaceBase64Str);

        map.put("learnType", "ks");
        // Subject read from shared preferences, an empty string when never stored; of the two
        // session posts, only this one sends km.
        Object remoteSubject = SPManager.get(context, Constants.SP_KEY_REMOTE_SUBJECT, "");
        map.put("km", remoteSubject);

        JSONObject jsonObject = new JSONObject(map);
        Map<String, String> headMap = new HashMap<>();
        // The token is sent as the Authorization header exactly as stored, with no scheme prefix
        // added here.
        headMap.put("Authorization", LUser.getLUser(context).getAccessToken());
        new XY_VolleyRequest<JSONObject>(context).jsonObjectRequest(Request.Method.POST,
                url, jsonObject, headMap, Constants.TIMEOUT_15, new XY_VolleyCallBackListener<JSONObject>() {
                    @Override
                    public void onSuccessResponse(JSONObject response) {
                        try {
                            // getString throws when resultCode or msg is missing. That lands in
                            // the catch below and is reported as "-1" with the exception text.
                            String resultCode = response.getString("resultCode");

                            // Only a non-"0" result code is reported; success calls no listener,
                            // so resultListener hears only failures here.
                            if (!resultCode.equals("0")) {
                                // resultListener is static and must be set before the request
                                // returns, or this callback throws.
                                resultListener.onCompleteListener("-1", response.getString("msg"));
                                ToastManager.showToast(context, response.getString("msg"));
                            }
                        } catch (Exception e) {
                            resultListener.onCompleteListener("-1", "" + e.toString());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A 403 is passed on as "403" so the caller can tell an authorization
                        // refusal from other failures. A timeout or no-connection error has no
                        // networkResponse and so becomes "-1".
                        if (volleyError.networkResponse != null &&
                                volleyError.networkResponse.statusCode == 403) {
                            resultListener.onCompleteListener("403", "" + volleyError.toString());
                        } else {
                            resultListener.onCompleteListener("-1", "" + volleyError.toString());
                        }
                    }
                });

    }

    /**
     * 先保存学习记录，再进入 现学现卖的学习页面
     *
     * @param context
     */

    public void XxzLearning(final Context context) {

        // Same request as startLearning but with learnType "xxz" and no km field. It does not mint
        // a new learnBh, so the record ties to the session startLearning opened.
        String url = AddressManager.syncPeriodRecord();
        Map<String, String> map = new HashMap<>();
        map.put("learnBh", learnBh);
        map.put("studentBh", LUser.getLUser(context).getStudentId());
        map.put("terminalName", "安卓");
        String release = android.os.Build.VERSION.RELEASE;
        String model = android.os.Build.MODEL;
        String brand = android.os.Build.BRAND;
        String currentVersion = AppUtils.getAppVersionName(context);
        map.put("terminalType", brand + "/" + release + "/" + model + "/" + currentVersion);
        map.put("sameRate", String.valueOf(faceCompareRate));
        map.put("photo", takePhotoFaceBase64Str);

        map.put("learnType", "xxz");

        JSONObject jsonObject = new JSONObject(map);
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Authorization", LUser.getLUser(context).getAccessToken());
        new XY_VolleyRequest<JSONObject>(context).jsonObjectRequest(Request.Method.POST,
                url, jsonObject, headMap, Constants.TIMEOUT_15,
                new XY_VolleyCallBackListener<JSONObject>() {
                    @Override
                    public void onSuccessResponse(JSONObject response) {
                        try {
                            String resultCode = response.getString("resultCode");
                            if (!resultCode.equals("0")) {
                                resultListener.onCompleteListener("-1", response.getString("msg"));
                                ToastManager.showToast(context, response.getString("msg"));
                            }
                        } catch (Exception e) {
                            resultListener.onCompleteListener("-1", "" + e.toString());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (volleyError.networkResponse != null &&
                                volleyError.networkResponse.statusCode == 403) {
                            resultListener.onCompleteListener("403", "" + volleyError.toString());
                        } else {
                            resultListener.onCompleteListener("-1", "" + volleyError.toString());
                        }
                    }
                });
    }


    /**
     * 设置计时器开始
     */
    public void startTimer() {

        // spStart is refreshed even when no chronometer is attached.
        spStart = String.valueOf(System.currentTimeMillis());
        if (null != timer) {
            timer.start();
            // Setting the base to the current elapsed-realtime clock makes the displayed count
            // start from zero.
            timer.setBase(SystemClock.elapsedRealtime());
        }
    }

    /**
     * 学习时保存学习记录的接口
     *
     * @param context
     * @param period
     * @param learnType
     */
    public void putMinutePeriod(final Context context, final Period period, String learnType) {
        Log.e(TAG, "上传分钟学时" + learnType);
        String url = AddressManager.putMinutePeriod();
        Map<String, String> map = new HashMap<>();

        // Only learnType and three Period fields are sent. For example, title "Chapter 1", start
        // "1700000000123" and classBm "C01" become periodInfo, startTime and chapterSign with
        // those values.
        map.put("learnType", learnType);
        map.put("periodInfo", period.getTitle());
        map.put("startTime", period.getStart());
        map.put("chapterSign", period.getClassBm());

        JSONObject jsonObject = new JSONObject(map);
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Authorization", LUser.getLUser(context).getAccessToken());
        new XY_VolleyRequest<JSONObject>(context).jsonObjectRequest(Request.Method.POST,
                url, jsonObject, headMap, Constants.TIMEOUT_15, new XY_VolleyCallBackListener<JSONObject>() {
                    @Override
                    public void onSuccessResponse(JSONObject response) {
                        try {
                            String resultCode = response.getString("resultCode");

                            // Codes "20" and "50" go to faceRecheckListener; every other code,
                            // including "0", goes to resultListener, so both listeners must be
                            // set.
                            if (resultCode.equals("20") || resultCode.equals("50")) {
                                // faceRecheckListener must be set before such a code arrives, or
                                // this line throws. The exception is then reported to
                                // resultListener as "-1" by the catch below.
                                faceRecheckListener.onCompleteListener(resultCode, response.getString("msg"));
                            } else {
                                resultListener.onCompleteListener(resultCode, response.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            resultListener.onCompleteListener("-1", "" + e.toString());

                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (volleyError != null && volleyError.networkResponse != null &&
                                volleyError.networkResponse.statusCode == 403) {
                            resultListener.onCompleteListener("403", "" + volleyError.toString());
                        } else {
                            resultListener.onCompleteListener("-1", "" + volleyError.toString());
                        }
                    }
                });
    }

    /**
     * 人脸识别,  主界面启动摄像头
     */
    public void startNewCamera() {
        // Repeated calls do nothing while isCameraShow stays true, so only the first call resets
        // isFaceAuth.
        if (isCameraShow) {
            return;
        }
        // Clears any earlier face result so the new camera session starts from NONE.
        isFaceAuth = NONE;

        isCameraShow = true;
    }

    /**
     * Builds a Period stamped with the current time and the session's learnBh, then posts it
     * through the singleton's putMinutePeriod, so its result reaches the same static listeners.
     */
    public static void addCalculateTime(Context context, String title, String classBm, String learnType) {

        Period period = new Period();
        period.setClassBh(learnBh);
        period.setClassBm(classBm);
        period.setTitle(title);
        // 开始时间
        spStart = String.valueOf(System.currentTimeMillis());
        // The same millisecond string is kept in spStart and used as the record's startTime.
        period.setStart(spStart);
        RemoteManager.getInstance().putMinutePeriod(context, period, learnType);
    }
}
