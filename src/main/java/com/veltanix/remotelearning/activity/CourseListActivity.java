/*
 * Lists the courses of the subject saved in preferences and opens the video player for a tapped
 * course, sometimes only after a face check. getData fetches the list and marks the most recently
 * updated course in lastIndex; getView labels that row and pushCondition offers to resume it. When
 * attendance counting is on and face auth has not passed, the tapped row (mPosition) and the
 * resume choice (fromIndex) are kept while the camera runs. onActivityResult then sends the photo
 * to FaceDetectManager. A pass goes through finishFaceCompare, and through startLearning if no
 * session is started, before pushVideoPlayActivity opens the player. Returning from the player
 * reloads the list.
 */
package com.veltanix.remotelearning.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltanix.remotelearning.R;
import com.veltanix.remotelearning.bean.Constants;
import com.veltanix.remotelearning.bean.Course;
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
import com.bradara.utilcode.util.DateUtils;
import com.bradara.utilcode.util.FileUtils;
import com.bradara.utilcode.vendor.volley.XY_VolleyCallBackListener;
import com.bradara.utilcode.vendor.volley.XY_VolleyRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CourseListActivity extends BaseActivity {

    /**
     * Refers to the activity itself and is used as the Context for requests, toasts, dialogs and
     * intents, including inside the anonymous callbacks.
     */
    private Context context = this;

    private ImageView backImg;
    private ListView listView;
    private CourseListAdapter adapter;
    private List<Course> courseList;

    /**
     * Static handle set to the current instance in onCreate, so other code can reach this screen.
     */
    public static CourseListActivity courseListInstance;

    /**
     * Row index of the course with the newest update date, set by getData. It is -1 when no course
     * has a date, so no row matches. Its row gets the resume label and the resume prompt.
     */
    private int lastIndex = 0;

    /**
     * Row tapped last. It is kept so the player can open for that row after the asynchronous
     * camera and face check finish.
     */
    private int mPosition = 0;

    /**
     * Filled in by the camera listener. On versions before Android 6.0, onActivityResult reads the
     * photo from this Uri's encoded path.
     */
    private Uri mUri;

    /**
     * Filled in by the camera listener. On Android 6.0 and later, onActivityResult reads the photo
     * from this path.
     */
    private String mPhotoPath;

    /**
     * Choice made before the face check: 0 when the user chose to resume, 1 when they declined, 2
     * when no prompt was shown. Only 0 makes the player receive the saved resume position.
     */
    private int fromIndex = 0;

    /**
     * Request code for the player. Any result that carries it reloads the list.
     */
    private static int PLAYER_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);

        courseListInstance = this;

        backImg = findViewById(R.id.back);
        listView = findViewById(R.id.listView);

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        courseList = new ArrayList<>();
        adapter = new CourseListAdapter(context, R.layout.layout_course_list, courseList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When today's remaining video time is zero, every course is blocked, not just the
                // tapped one.
                if (RemoteManager.getInstance().mStudentInfo.getTodayVideoCanLearnTime() == 0) {
                    ToastManager.showToast(context, "视频时长已用尽！请选择其他栏目进行学习");
                    return;
                }
                pushCondition(position);
            }
        });

        // The list starts empty, and rows appear when getData's response arrives.
        getData();
    }

    /**
     * 获取课程列表
     */
    private void getData() {

        // The subject stored in preferences picks the course list. If none is stored, an empty
        // string is passed to the address builder.
        String address = AddressManager.courseInfo(SPManager.getString(context, Constants.SP_KEY_REMOTE_SUBJECT, ""));
        Map<String, String> map = new HashMap<>();
        // The access token goes in the Authorization header, the same way startLearning sends it.
        map.put("Authorization", LUser.getLUser(context).getAccessToken());

        new XY_VolleyRequest<String>(this)
                .stringRequest(Request.Method.GET, address, null, map, Constants.TIMEOUT_15, new XY_VolleyCallBackListener<String>() {
                    @Override
                    public void onSuccessResponse(String data) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // A resultCode other than "0" shows the server's msg and closes the
                            // screen.
                            if (jsonObject.getString("resultCode").equals("0")) {
                                List<Course> returnList = new Gson().fromJson(jsonObject.getJSONArray("record").toString(), new TypeToken<List<Course>>() {
                                }.getType());
                                // Only courses with a non-empty update date take part in finding
                                // the newest one.
                                List<Date> dateList = new ArrayList<>();
                                for (int i = 0; i < returnList.size(); i++) {
                                    if (!TextUtils.isEmpty(returnList.get(i).getUpdatedate())) {
                                        dateList.add(DateUtils.stringToDate(returnList.get(i).getUpdatedate()));
                                    }
                                }

                                if (dateList.size() != 0) {
                                    Date maxDate = DateUtils.maxDate(dateList);
                                    // Compares the stored strings with the newest date formatted
                                    // back by DateUtils, so lastIndex ends on the last match. If
                                    // rows 1 and 3 share the newest date, lastIndex becomes 3. If
                                    // no string equals the formatted date, lastIndex keeps its
                                    // earlier value.
                                    for (int i = 0; i < returnList.size(); i++) {
                                        if (!TextUtils.isEmpty(returnList.get(i).getUpdatedate()) && returnList.get(i).getUpdatedate()
                                                .equals(DateUtils.dateToString(maxDate))) {
                                            lastIndex = i;
                                        }
                                    }
                                } else {
                                    lastIndex = -1;
                                }
                                // The adapter is backed by this same list object, so the list is
                                // cleared and refilled in place before the adapter is notified.
                                courseList.clear();
                                courseList.addAll(returnList);
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastManager.showToast(context, jsonObject.getString("msg"));
                                finish();
                            }
                        } catch (Exception e) {
                            // A parse error leaves the old list on screen and keeps the activity
                            // open.
                            ToastManager.showToast(context, getString(R.string.load_fail));
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastManager.showToast(context, getString(R.string.load_fail));
                    }
                });
    }

    /**
     * Called with the face check result. A failed check does nothing here, because the failure
     * count is handled in onActivityResult.
     */
    private void finishFaceCompare(boolean isComparePass) {
        if (!isComparePass) {
            return;
        }

        boolean isFirst;

        // Only a resume choice (fromIndex 0) counts as first, and only then does the player get
        // the saved resume position.
        if (fromIndex == 0) {
            isFirst = true;
        } else {
            isFirst = false;
        }

        // Without a started session, the server must first accept the learning record. The waiting
        // dialog is shown only while the activity is alive, but the request is sent either way.
        if (!RemoteManager.isStart) {
            if (ActivityUtils.isActivityAlive(this)) {
                tXLDialog("提示","等待服务器下发学习任务...");
            }
            startLearning(context);
        } else {
            RemoteManager.isStart = true;
            pushVideoPlayActivity(isFirst, mPosition);
        }
    }

    /**
     * 开始学习
     */
    private void startLearning(Context context) {

        String address = AddressManager.syncPeriodRecord();
        // The session id is the current Unix time in seconds, as a string. It is stored in
        // RemoteManager's static field so other code shares it.
        RemoteManager.learnBh = String.valueOf(System.currentTimeMillis() / 1000);

        Map param = new HashMap<>();
        param.put("learnBh", RemoteManager.learnBh);
        param.put("studentBh", LUser.getLUser(context).getStudentId());
        param.put("terminalName", "安卓");

        // terminalType joins brand, OS release, model and app version with slashes, for example
        // brand/release/model/versionName.
        param.put("terminalType", Build.BRAND + "/" + Build.VERSION.RELEASE + "/"
                + Build.MODEL + "/" + AppUtils.getAppVersionName(context));

        // The match rate and the face photo are read from static fields of RemoteManager, not from
        // this screen.
        param.put("sameRate", String.valueOf(RemoteManager.faceCompareRate));
        param.put("photo", RemoteManager.takePhotoFaceBase64Str);
        param.put("learnType", "ks");
        param.put("km", SPManager.get(context, Constants.SP_KEY_REMOTE_SUBJECT, ""));

        JSONObject jsonObject = new JSONObject(param);

        Map<String, String> map = new HashMap<>();
        map.put("Authorization", LUser.getLUser(context).getAccessToken());

        new XY_VolleyRequest<JSONObject>(context)
                .jsonObjectRequest(Request.Method.POST, address, jsonObject, map, Constants.TIMEOUT_15, new XY_VolleyCallBackListener<JSONObject>() {
                    @Override
                    public void onSuccessResponse(JSONObject response) {
                        // Dismisses the waiting dialog, if any, before the response is handled.
                        if (dialogShowMessage != null) {
                            dialogShowMessage.dismiss();
                        }
                        try {
                            // On "0", the session is marked started, so finishFaceCompare skips
                            // this request on later taps, and the player opens for mPosition.
                            if (response.getString("resultCode").equals("0")) {
                                RemoteManager.isStart = true;
                                if (fromIndex == 0) {
                                    pushVideoPlayActivity(true, mPosition);
                                } else {
                                    pushVideoPlayActivity(false, mPosition);
                                }
                            } else {
                                RemoteManager.isStart = false;
                                RemoteManager.isFaceAuth = RemoteManager.NONE;
                                // Failures go to RemoteManager.resultListener with code "-1", and
                                // isFaceAuth is set to 100. A 403 is reported as "403" and leaves
                                // isFaceAuth unchanged.
                                RemoteManager.resultListener.onCompleteListener("-1", response.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A malformed response is handled like a refusal: the session is reset
                            // and the listener gets "-1" with the exception text.
                            RemoteManager.isStart = false;
                            RemoteManager.isFaceAuth = RemoteManager.NONE;
                            RemoteManager.resultListener.onCompleteListener("-1", "" + e.toString());
                        }
                    }

                    @Override
                    public void onErrorResponse(com.android.volley.VolleyError error) {
                        if (dialogShowMessage != null) {
                            dialogShowMessage.dismiss();
                        }
                        // Every network error leaves the session not started, including a 403.
                        RemoteManager.isStart = false;
                        if (error.networkResponse != null && error.networkResponse.statusCode == 403) {
                            RemoteManager.resultListener.onCompleteListener("403", "" + error.toString());
                        } else {
                            RemoteManager.isFaceAuth = RemoteManager.NONE;
                            RemoteManager.resultListener.onCompleteListener("-1", "" + error.toString());
                        }
                    }
                });
    }

    /**
     * Row adapter for courseList, which it shares with the activity. It reads lastIndex from the
     * enclosing activity to decide which row shows the resume label.
     */
    public class CourseListAdapter extends ArrayAdapter<Course> {

        private int resourceID;
        private Context context;

        public CourseListAdapter(Context context, int textViewResourceId, List<Course> objects) {
            super(context, textViewResourceId, objects);
            resourceID = textViewResourceId;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Course course = getItem(position);
            // convertView is ignored, so every call inflates a fresh row into a new
            // RelativeLayout.
            RelativeLayout courseLayout = new RelativeLayout(getContext());
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutInflater.inflate(resourceID, courseLayout, true);

            TextView course_name = courseLayout.findViewById(R.id.title_course);
            TextView course_state = courseLayout.findViewById(R.id.state_course);

            course_name.setText(course.getCurriculum());
            course_state.setVisibility(View.VISIBLE);
            // Only the newest row gets the resume text in orange. With lastIndex -1 no row
            // matches, and every other row keeps the text its layout defines.
            if (position == lastIndex) {
                course_state.setText("继续播放");
                course_state.setTextColor(ContextCompat.getColor(context, R.color.standard_orange));
            }
            return courseLayout;
        }
    }

    /**
     * Decides how a tapped row reaches the player. It goes straight there when attendance counting
     * is off or face auth has already passed, and through the camera and face check otherwise.
     */
    private void pushCondition(final int position) {

        // Saved first, because the face check path opens the player later from this field.
        mPosition = position;

        // 判断是否判定考勤
        if (!RemoteManager.isVideoCount) {
            // Without attendance counting the player opens at once; there is no face check and no
            // session request.
            final Intent intent = new Intent(context, VideoPlayActivity.class);
            intent.putExtra("courseid", courseList.get(position).getCourseid());
            intent.putExtra("title", courseList.get(position).getCurriculum());

            // The resume prompt appears only for the newest row that also has a date. Resuming
            // adds lastlearnsource, declining does not, and both send the subject code.
            if (position == lastIndex && !TextUtils.isEmpty(courseList.get(position).getUpdatedate())) {
                new MaterialDialog.Builder(this)
                        .title("提示")
                        .content("是否续播上一次的视频")
                        .positiveText("续播")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                intent.putExtra("lastlearnsource", courseList.get(position).getLastlearnsource());
                                intent.putExtra("kcbm", courseList.get(position).getSubjectcode());
                                startActivityForResult(intent, PLAYER_CODE);
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                intent.putExtra("kcbm", courseList.get(position).getSubjectcode());
                                startActivityForResult(intent, PLAYER_CODE);
                            }
                        })
                        .show();
            } else {
                intent.putExtra("kcbm", courseList.get(position).getSubjectcode());
                startActivityForResult(intent, PLAYER_CODE);
            }
        } else {

            // When face auth already conforms, the same direct path as above is used.
            if (RemoteManager.isFaceAuth == RemoteManager.CONFORM) {
                final Intent intent = new Intent(context, VideoPlayActivity.class);
                intent.putExtra("courseid", courseList.get(position).getCourseid());
                intent.putExtra("title", courseList.get(position).getCurriculum());

                if (position == lastIndex && !TextUtils.isEmpty(courseList.get(position).getUpdatedate())) {
                    new MaterialDialog.Builder(this)
                            .title("提示")
                            .content("是否续播上一次的视频")
                            .positiveText("续播")
                            .negativeText("取消")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    intent.putExtra("lastlearnsource", courseList.get(position).getLastlearnsource());
                                    intent.putExtra("kcbm", courseList.get(position).getSubjectcode());
                                    startActivityForResult(intent, PLAYER_CODE);
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    intent.putExtra("kcbm", courseList.get(position).getSubjectcode());
                                    startActivityForResult(intent, PLAYER_CODE);
                                }
                            })
                            .show();
                } else {
                    intent.putExtra("kcbm", courseList.get(position).getSubjectcode());
                    startActivityForResult(intent, PLAYER_CODE);
                }
            } else {
                // Otherwise a face check comes first, and the resume choice is stored in fromIndex
                // so it survives until the check passes.
                if (position == lastIndex && !TextUtils.isEmpty(courseList.get(position).getUpdatedate())) {
                    new MaterialDialog.Builder(this)
                            .title("提示")
                            .content("是否续播上一次的视频")
                            .positiveText("续播")
                            .negativeText("取消")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    fromIndex = 0;
                                    enterFaceDetectorActivity();
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    fromIndex = 1;
                                    enterFaceDetectorActivity();
                                }
                            })
                            .show();
                } else {
                    // A row with no prompt is stored as 2. finishFaceCompare treats it the same as
                    // declining, so no resume position is sent.
                    fromIndex = 2;
                    enterFaceDetectorActivity();
                }
            }
        }
    }

    /**
     * Opens the camera for a face photo. The shot's path and Uri land in mPhotoPath and mUri
     * through the listener, and the result returns to onActivityResult.
     */
    private void enterFaceDetectorActivity() {
        RemoteManager.getInstance().startNewCamera();

        CameraManager.CameraListener cameraListener = new CameraManager.CameraListener() {
            @Override
            public void onPictureTaken(String path, Uri uri) {
                mPhotoPath = path;
                mUri = uri;
            }
        };
        // Passes the current mPhotoPath and mUri along with the request code that routes the
        // result back here.
        new CameraManager().takePic(this, cameraListener, mPhotoPath, mUri, Constants.CAMERA_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any return from the player, whatever its result, reloads the list, so lastIndex and the
        // labels follow the server's latest data.
        if (requestCode == PLAYER_CODE) {
            getData();
        } else if (requestCode == Constants.CAMERA_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                String photoPath;
                // The photo location depends on the OS version: the path field is used on Android
                // 6.0 and later, and the Uri's encoded path on older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    photoPath = mPhotoPath;
                } else {
                    photoPath = mUri.getEncodedPath();
                }

                // This dialog stays up while the comparison runs and is dismissed in its callback.
                dialog.show();

                FaceDetectManager.handlePicPath(new FaceDetectManager.CompleteFaceCompareListener() {
                    @Override
                    public void completeFaceCompare(boolean isComparePass, String message, String faceBase64Str) {

                        // A pass resets the consecutive failure count, and a failure adds one to
                        // it.
                        if (isComparePass) {
                            RemoteManager.mCompareTimes = 0;
                        } else {
                            RemoteManager.mCompareTimes++;
                        }

                        // 连续三次比对失败
                        if (RemoteManager.mCompareTimes >= 3) {
                            RemoteManager.getInstance().tOnReStartState = RemoteManager.ALERTOUTCOUNT;
                            overCompareTimes();
                        }

                        dialog.dismiss();
                        if (!TextUtils.isEmpty(message)) {
                            ToastManager.showToast(context, message);
                        }
                        // The photo file is deleted after every comparison, pass or fail.
                        FileUtils.deleteFile(photoPath);

                        // A failed check ends in finishFaceCompare without further action. A pass
                        // continues to the session request or the player.
                        finishFaceCompare(isComparePass);
                    }
                }, photoPath, context);

            }
        }
    }

    private void overCompareTimes() {

        // The flag is cleared before the dialog is built, so one raised alert shows the dialog
        // only once.
        if (RemoteManager.getInstance().tOnReStartState == RemoteManager.ALERTOUTCOUNT) {

            RemoteManager.getInstance().tOnReStartState = RemoteManager.NONE;

            // Shows the failure dialog with three labels: continue comparing, cancel, and apply
            // for review. The callbacks, in the order passed, do nothing, reopen the camera, and
            // reset the failure count before opening ApplyPhotoActivity.
            DialogManager.dialogTriple(this, "提示", "人脸比对结果不通过", "继续比对", "取消", "申请审核",
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        }
                    }, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            enterFaceDetectorActivity();
                        }
                    }, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            RemoteManager.mCompareTimes = 0;
                            RemoteManager.getInstance().tOnReStartState = RemoteManager.NONE;
                            startActivity(new Intent(context, ApplyPhotoActivity.class));
                        }
                    });

        }

    }

    /**
     * 视频播放Activity
     */
    public void pushVideoPlayActivity(boolean isFirst, int position) {

        // Marks in RemoteManager that playback has been started.
        RemoteManager.hasStart = true;

        final Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("courseid", courseList.get(position).getCourseid());
        intent.putExtra("title", courseList.get(position).getCurriculum());
        intent.putExtra("kcbm", courseList.get(position).getSubjectcode());

        // The saved resume position is added only when isFirst is true and the row is the newest
        // one with a date. Every other case opens the player without it.
        if (position == lastIndex && !TextUtils.isEmpty(courseList.get(position).getUpdatedate())) {

            if (isFirst) {
                courseList.get(position).getLastlearnsource();
                intent.putExtra("lastlearnsource", courseList.get(position).getLastlearnsource());
                startActivityForResult(intent, PLAYER_CODE);
            } else {
                startActivityForResult(intent, PLAYER_CODE);
            }
        } else {
            startActivityForResult(intent, PLAYER_CODE);
        }
    }

}
