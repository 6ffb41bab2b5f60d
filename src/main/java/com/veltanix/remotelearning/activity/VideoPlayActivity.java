/*
 * Plays the videos of one course and shows a playlist tab under the player, while counting study
 * time and running face-photo checks. onCreate reads the intent extras and calls getData. getData
 * fetches the course's coursewares, flattens their sources into videoList and picks the one to
 * play, then calls initPlayer and initFragment. When a video ends, notifyEnd reports it as done
 * and moves to the next entry through refreshInfo. Static RemoteManager state (timer, isFaceAuth,
 * isVideoCount, mCompareTimes, currentAccumulate) is shared with the lifecycle methods, the
 * chronometer tick and the camera result handler, which together start and stop counting.
 */
package com.veltanix.remotelearning.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltanix.remotelearning.R;
import com.veltanix.remotelearning.bean.Constants;
import com.veltanix.remotelearning.bean.LUser;
import com.veltanix.remotelearning.bean.SourceInfo;
import com.veltanix.remotelearning.fragment.CourseListFragment;
import com.veltanix.remotelearning.listener.ReceiveCompleteListener1;
import com.veltanix.remotelearning.manager.AddressManager;
import com.veltanix.remotelearning.manager.CameraManager;
import com.veltanix.remotelearning.manager.DialogManager;
import com.veltanix.remotelearning.manager.FaceDetectManager;
import com.veltanix.remotelearning.manager.RemoteManager;
import com.veltanix.remotelearning.manager.ToastManager;
import com.veltanix.remotelearning.vendor.neutvplayer.NetworkUtil;
import com.veltanix.remotelearning.vendor.neutvplayer.RaldalorPlayerVideoView;
import com.raldalor.neutvplayer.ui.RaldalorMediaSource;
import com.raldalor.neutvplayer.ui.RaldalorPlayer;
import com.raldalor.neutvplayer.util.ScreenUtil;
import com.bradara.utilcode.util.FileUtils;
import com.bradara.utilcode.util.TimeUtils;
import com.bradara.utilcode.vendor.volley.XY_VolleyCallBackListener;
import com.bradara.utilcode.vendor.volley.XY_VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * <p/>
 * 播放界面
 */

public class VideoPlayActivity extends BaseActivity {
    /**
     * Static reference to the activity, assigned in onCreate, so the most recently created
     * instance can be reached from elsewhere.
     */
    public static VideoPlayActivity videoPlayInstance;

    /**
     * Course id and title come from the launching intent; the course id is sent to both the
     * source-list and the status-update endpoints.
     */
    private String extra_courseid = "", extra_title = "";
    /**
     * Source id of the last learned source; getData compares each source id with it to choose
     * where playback starts.
     */
    private String extra_lastlearnsource = "";
    /**
     * Kept so that callbacks inside anonymous classes, where "this" is the inner object, can still
     * pass the activity as a Context.
     */
    private Context context = this;

    public static final String EXTRA_KCBM = "kcbm";
    public static final String EXTRA_COURSE_ID = "courseid";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_LASTLEARNSOURCE = "lastlearnsource";

    /**
     * Null until getData runs; it then holds the matched source's URL, the first listed URL, or ""
     * when the server returned no sources.
     */
    private String videoUrl = null;
    private RaldalorPlayerVideoView videoView;
    private RaldalorMediaSource mediaSource;

    /**
     * False until the first orientation callback, so that first callback never triggers the
     * portrait layout switch; every callback then sets it true.
     */
    private boolean hasCreated = false;

    private ViewPager viewPager;
    /**
     * Backs MyPagerAdapter; initFragment appends the playlist fragment to it.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private CourseListFragment courseListFragment;

    /**
     * Tab titles looked up by pager position in getPageTitle; the page count comes from
     * mFragments.
     */
    private final String[] mTitles = {"内容", "讨论", "提问"};
    private SlidingTabLayout tabLayout;

    private RelativeLayout rl;

    //课件列表
    private List<Map<String, String>> videoList = new ArrayList<>();
    /**
     * Static learn status, cleared to "" whenever playback advances to the next video.
     */
    public static String learnStatus = "";
    private String currentSourceId = "";
    private String currentCourseWarecode = "";
    private int totalSize = 0;
    /**
     * Static index into videoList of the entry now playing; notifyEnd advances it and refreshInfo
     * reads entries by it.
     */
    public static int currentIndex = 0;
    /**
     * Resume point in seconds: initPlayer seeks to lastStation * 1000 ms when it is nonzero, so
     * 125 seeks to 125000 ms.
     */
    public static int lastStation = 0;// 上次学习播放进度

    /**
     * Sent as resourcestatus: initPlayer sets "1" for each new video and notifyEnd sets "2" before
     * reporting.
     */
    private String resourceStatus = "";// 课件状态：1开始、2完成

    private TextView timeTV;

    /**
     * Filled by the CameraManager listener; onActivityResult reads the path on API 23 and above
     * and the URI's encoded path below that.
     */
    private String mPhotoPath;
    private Uri mUri;

    /**
     * Resumes playback only when face auth is in the CONFORM state and video time counting is
     * enabled; otherwise the video stays paused from onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (RemoteManager.isFaceAuth == RemoteManager.CONFORM) {
            if (RemoteManager.isVideoCount) {
                videoView.resume(mediaSource);
            }
        }
    }

    /**
     * Restarts the shared study chronometer under the same two conditions that onResume checks.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (RemoteManager.isFaceAuth == RemoteManager.CONFORM) {
            if (RemoteManager.isVideoCount) {
                RemoteManager.getInstance().startTimer();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.videoView.pause();
    }

    /**
     * Pauses and stops the chronometer so its tick handler no longer increments the accumulated
     * study seconds while the activity is hidden.
     */
    @Override
    public void onStop() {
        super.onStop();
        this.videoView.pause();
        if (RemoteManager.timer != null) {
            RemoteManager.timer.stop();
        }
    }

    /**
     * Releases the player and stops the shared chronometer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.releaseSelfPlayer();
        if (RemoteManager.timer != null) {
            RemoteManager.timer.stop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        // Keeps the display on for the whole playback session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        videoPlayInstance = this;

        TextView tvTitle = findViewById(R.id.backTitle);

        timeTV = findViewById(R.id.play_time);

        viewPager = findViewById(R.id.vp);
        tabLayout = findViewById(R.id.tl);

        extra_courseid = getIntent().getStringExtra(EXTRA_COURSE_ID);
        extra_title = getIntent().getStringExtra(EXTRA_TITLE);
        extra_lastlearnsource = getIntent().getStringExtra(EXTRA_LASTLEARNSOURCE);
        tvTitle.setText(extra_title);

        // With no last-learned source, playback starts at zero; when a source matches, getData
        // overwrites lastStation with the server's value.
        if (TextUtils.isEmpty(extra_lastlearnsource)) {
            lastStation = 0;
        }

        // The player key is registered here, before any media source is built; playback itself
        // starts later, from the getData callback.
        RaldalorPlayer.setApiKey(Constants.NEU_PLAYER_API_KEY, this);

        rl = findViewById(R.id.rl);
        videoView = findViewById(R.id.videoView);

        // Asynchronous; the player and the playlist fragment are created only when the request
        // answers.
        getData();

        if (RemoteManager.isVideoCount) {
            // The chronometer in the layout becomes the shared RemoteManager.timer that the
            // lifecycle, face-check and end-of-video code start and stop.
            RemoteManager.timer = findViewById(R.id.chronometerplay);
            // Each tick shows the count before incrementing it, and only once it is positive. Time
            // is then reported on every multiple of 60: a count of 59 is displayed, becomes 60,
            // and 60 % 60 == 0 sends the report with status "2".
            RemoteManager.timer.setOnChronometerTickListener(chronometer -> {
                if (RemoteManager.currentAccumulate > 0) {
                    timeTV.setText("已学习 " + TimeUtils.seconds2StringClock(RemoteManager.currentAccumulate));
                }
                RemoteManager.currentAccumulate++;

                if (RemoteManager.currentAccumulate % 60 == 0 && RemoteManager.currentAccumulate != 0) {
                    RemoteManager.addCalculateTime(context, extra_title, getIntent().getStringExtra(EXTRA_KCBM), "2");
                }
            });
        } else {
            // With counting off, the elapsed-time label is hidden but still occupies its space.
            timeTV.setVisibility(View.INVISIBLE);
        }

        initResultListener();
    }

    /**
     * Marks a new camera session in RemoteManager and opens the camera under CAMERA_REQUEST_CODE.
     * The photo's path and URI arrive through the listener, and the outcome arrives in
     * onActivityResult.
     */
    private void goToFaceDetector() {
        RemoteManager.getInstance().startNewCamera();

        CameraManager.CameraListener cameraListener =  (picPath, uri) -> {
            mPhotoPath = picPath;
            mUri = uri;
        };
        new CameraManager().takePic(VideoPlayActivity.this, cameraListener, mPhotoPath, mUri, Constants.CAMERA_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for any other request code are ignored here.
        if (Constants.CAMERA_REQUEST_CODE != requestCode)
            return;

        if (resultCode == RESULT_OK) {  // 拍照完成
            String picPath;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                picPath = mPhotoPath;
            } else {
                picPath = mUri.getEncodedPath();
            }

            // The progress dialog stays up until the face comparison calls back.
            dialog.show();

            // A success resets the failure count to 0 and a failure increments it. The first two
            // failures (counts 1 and 2) reopen the camera, and the third (count 3) marks
            // ALERTOUTCOUNT and shows the over-limit dialog.
            FaceDetectManager.CompleteFaceCompareListener completeFaceCompareListener = (isFaceCompareSuc, message, faceBase64Str) -> {
                dialog.dismiss();

                if (isFaceCompareSuc) {
                    RemoteManager.mCompareTimes = 0;
                } else {
                    RemoteManager.mCompareTimes++;

                    if (RemoteManager.mCompareTimes >= 3) {
                        // 人脸超过3次比对不通过
                        RemoteManager.getInstance().tOnReStartState = RemoteManager.ALERTOUTCOUNT;
                        overCompareTimes();
                    } else {
                        goToFaceDetector();
                    }
                }

                if (!TextUtils.isEmpty(message)) {
                    ToastManager.showToast(context, message);
                }

                // Counting and playback resume only after a match; a mismatch stops the
                // chronometer.
                if (isFaceCompareSuc) {
                    RemoteManager.timer.start();
                    videoView.resume(mediaSource);
                } else {
                    RemoteManager.timer.stop();
                }

                // The photo file is deleted once compared, whatever the result.
                FileUtils.deleteFile(picPath);

                // The learning calls below apply only while face auth is CONFORM.
                if (RemoteManager.isFaceAuth != RemoteManager.CONFORM) {
                    return;
                }

                // Once the failure limit is reached, no learning start or resume call is made for
                // this photo.
                if (RemoteManager.mCompareTimes >= 3) {
                    return;
                }

                // indexForAvatar, set by the recheck key, picks the call: 2 calls startLearning
                // and 3 calls XxzLearning. Neither runs without a face image string.
                if (!TextUtils.isEmpty(faceBase64Str)) {
                    if (indexForAvatar == 2) {
                        RemoteManager.getInstance().startLearning(context);
                    } else if (indexForAvatar == 3) {
                        RemoteManager.getInstance().XxzLearning(context);
                    }
                }

                // If learning has not started, the auth state goes back to NONE.
                if (!RemoteManager.isStart) {
                    RemoteManager.isFaceAuth = RemoteManager.NONE;
                }
            };

            FaceDetectManager.handlePicPath(completeFaceCompareListener, picPath, context);
        } else {
            // 未完成拍照
            RemoteManager.getInstance().isCameraShow = false;
            RemoteManager.getInstance().tOnReStartState = RemoteManager.ALERTCANCEL;

            RemoteManager.isFaceAuth = RemoteManager.INCONFORM;

            if (!RemoteManager.isStart) {
                RemoteManager.isFaceAuth = RemoteManager.NONE;
            }

            finish();
        }
    }

    /**
     * Acts only when the state is ALERTOUTCOUNT and consumes it at once by setting NONE, so a
     * repeated call does not show a second dialog. Of the three listeners, one closes the player,
     * one retakes the photo, and one resets the count and opens ApplyPhotoActivity.
     */
    private void overCompareTimes() {
        if (RemoteManager.getInstance().tOnReStartState == RemoteManager.ALERTOUTCOUNT) {
            RemoteManager.getInstance().tOnReStartState = RemoteManager.NONE;

            DialogManager.dialogTriple(this, "提示", "人脸比对结果不通过",
                    "继续比对", "取消", "申请审核",
                    (dialog, which) -> finish(),
                    (dialog, which) -> goToFaceDetector(),
                    (dialog, which) -> {
                        // Clearing the failure count and state before leaving means the next check
                        // session starts from zero failures.
                        RemoteManager.mCompareTimes = 0;
                        RemoteManager.getInstance().tOnReStartState = RemoteManager.NONE;
                        finish();
                        startActivity(new Intent(context, ApplyPhotoActivity.class));
                    }
            );
        }
    }

    /**
     * 0 until a recheck request arrives; afterwards 2 or 3, which is read by the comparison
     * callback.
     */
    private int indexForAvatar = 0;

    /**
     * Installs the shared recheck listener from a new thread. Keys "20" and "50" record which
     * learning call to make later and open the camera; any other key is ignored.
     */
    private void initResultListener() {
        new Thread(() -> RemoteManager.faceRecheckListener = new ReceiveCompleteListener1() {
            @Override
            public void onCompleteListener(String key, String value) {
                switch (key) {
                    case "20":
                        indexForAvatar = 2;
                        goToFaceDetector();
                        break;
                    case "50":
                        indexForAvatar = 3;
                        goToFaceDetector();
                        break;
                }
            }
        }).start();
    }

    // 初始化视频播放器
    private void initPlayer() {
        if (!NetworkUtil.isNetworkConnected(this)) {
            ToastManager.showLongToast(this, "无网络连接，请检查手机网络并重新启动程序");
            finish();
            return;
        }

        try {
            // Each newly loaded video starts as status "1" until it plays to the end.
            resourceStatus = "1";

            mediaSource = new RaldalorMediaSource(videoUrl);
            mediaSource.setDisplayName("返回");

            // The seek bar is disabled, so the position changes only through play and the stored
            // resume point.
            videoView.setSeekBarEnable(false);

            // Listeners are attached before play so the start and end notifications of this source
            // are received.
            initVideoListener();

            videoView.play(mediaSource);
            videoView.resume(mediaSource);

            // A nonzero resume point replays the same source from that offset, converted to
            // milliseconds.
            if (lastStation != 0) {
                videoView.play(mediaSource, lastStation * 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();

            ToastManager.showLongToast(this, "无网络连接，请检查手机网络并重新启动程序");
            finish();
        }
    }

    // 获取课件连接
    private void getData() {
        // GET with the user's access token in the Authorization header.
        String url = AddressManager.sourceInfo(extra_courseid);

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Authorization", LUser.getLUser(context).getAccessToken());

        new XY_VolleyRequest<String>(this).stringRequest(Request.Method.GET, url, null, headerMap, Constants.TIMEOUT_15, new XY_VolleyCallBackListener<String>() {
            @Override
            public void onSuccessResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);

                    // For resultCode "0", the "record" array is parsed into coursewares, each with
                    // its own source list, and every source is flattened into videoList in server
                    // order.
                    if (object.getString("resultCode").equals("0")) {
                        List<SourceInfo> sourceInfoList = new Gson().fromJson(object.getJSONArray("record").toString(), new TypeToken<List<SourceInfo>>() {
                        }.getType());
                        if (sourceInfoList != null && sourceInfoList.size() != 0) {
                            for (int i = 0; i < sourceInfoList.size(); i++) {
                                if (sourceInfoList.get(i).getSourceinfolist() != null && sourceInfoList.get(i).getSourceinfolist().size() != 0) {
                                    for (int j = 0; j < sourceInfoList.get(i).getSourceinfolist().size(); j++) {
                                        // The source whose id equals the last-learned id supplies
                                        // the URL, both ids and the resume second; a non-numeric
                                        // laststation throws into the catch below.
                                        if (sourceInfoList.get(i).getSourceinfolist().get(j).getSourceid().equals(extra_lastlearnsource)) {
                                            videoUrl = sourceInfoList.get(i).getSourceinfolist().get(j).getSourceurl();
                                            currentSourceId = sourceInfoList.get(i).getSourceinfolist().get(j).getSourceid();
                                            currentCourseWarecode = sourceInfoList.get(i).getCoursewareid();

                                            lastStation = Integer.parseInt(sourceInfoList.get(i).getSourceinfolist().get(j).getLaststation());
                                        }

                                        Map<String, String> map = new HashMap<>();
                                        map.put("title", sourceInfoList.get(i).getCoursewarename());
                                        map.put("detail", sourceInfoList.get(i).getSourceinfolist().get(j).getName());
                                        map.put("path", sourceInfoList.get(i).getSourceinfolist().get(j).getSourceurl());
                                        map.put("currentSourceId", sourceInfoList.get(i).getSourceinfolist().get(j).getSourceid());
                                        map.put("currentCourseWarecode", sourceInfoList.get(i).getCoursewareid());
                                        map.put("learnStatus", sourceInfoList.get(i).getSourceinfolist().get(j).getLearnStatus());
                                        videoList.add(map);
                                        // totalSize counts the flattened entries, so the third
                                        // entry added gives totalSize 3 and currentIndex 2 when
                                        // its URL is the chosen one.
                                        totalSize += 1;
                                        if (!TextUtils.isEmpty(videoUrl) && videoUrl.equals(sourceInfoList.get(i).getSourceinfolist().get(j).getSourceurl())) {
                                            currentIndex = totalSize - 1;
                                        }
                                    }
                                    // If no source matched, playback falls back to the first
                                    // source listed, at index 0.
                                    if (TextUtils.isEmpty(videoUrl)) {
                                        videoUrl = videoList.get(0).get("path");
                                        currentSourceId = videoList.get(0).get("currentSourceId");
                                        currentCourseWarecode = videoList.get(0).get("currentCourseWarecode");
                                        currentIndex = 0;
                                    }
                                } else {
                                    videoUrl = "";
                                    currentSourceId = "";
                                    currentCourseWarecode = "";
                                }
                            }
                        } else {
                            videoUrl = "";
                            currentSourceId = "";
                            currentCourseWarecode = "";
                        }

                        // The previous player is released before initPlayer builds a new media
                        // source.
                        if (videoView != null) {
                            videoView.releaseSelfPlayer();
                        }

                        // 初始化视频播放器
                        initPlayer();
                    } else {
                        // A nonzero resultCode only shows the server's message; no player is
                        // created.
                        ToastManager.showToast(context, object.getString("msg"));
                    }

                    // The playlist is built on every path: success, server error, parse exception
                    // and network error. The list may therefore be empty.
                    initFragment();
                } catch (Exception e) {
                    e.printStackTrace();

                    ToastManager.showToast(context, getString(R.string.load_fail));

                    initFragment();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastManager.showToast(context, getString(R.string.load_fail));

                initFragment();
            }
        });

    }

    private void initVideoListener() {
        // The player's back control reports the current status and position before closing;
        // returning false is passed back to the player.
        videoView.setBackListener((v, isBack) -> {
            if (isBack) {
                updateSourceStatus();
                finish();
            }
            return false;
        });

        // Value 0 switches to portrait, except on the first callback; value 1 switches to
        // landscape; any other value only sets hasCreated.
        videoView.setOrientationListener(requestedOrientation -> {
            if (requestedOrientation == 0) {
                if (hasCreated) {
                    changeToPortrait();
                }
            } else if (requestedOrientation == 1) {
                changeToLandscape();
            }

            hasCreated = true;
        });

        videoView.setMyListener(new RaldalorPlayerVideoView.MyListener() {
            @Override
            public void isHaveKey(Boolean isHaveKey) {
            }

            @Override
            public void notifyStart() {
                // Counting begins when the player reports that playback has started.
                if (RemoteManager.timer != null) {
                    RemoteManager.timer.start();
                }
            }

            @Override
            public void notifyEnd() {
                // 播放完成执行此方法
                resourceStatus = "2";
                // Completion is reported with status "2" and the final position before the index
                // moves.
                updateSourceStatus();

                // There is a next entry only while currentIndex + 1 < size. With 5 entries, index
                // 3 advances to 4, and index 4 takes the stop branch.
                if ((currentIndex + 1) < videoList.size()) {
                    currentIndex = currentIndex + 1;
                    videoUrl = videoList.get(currentIndex).get("path");

                    // The next video starts from its beginning.
                    lastStation = 0;// 从头开始播放
                    learnStatus = "";

                    // refreshInfo rebuilds the player for the new URL; the playlist is then
                    // updated only if its fragment is attached.
                    refreshInfo(videoUrl, currentIndex);

                    if (courseListFragment.isAdded()) {
                        courseListFragment.refresh(videoUrl, currentIndex);
                    }

                    currentSourceId = videoList.get(currentIndex).get("currentSourceId");
                    currentCourseWarecode = videoList.get(currentIndex).get("currentCourseWarecode");
                } else {
                    // After the last video, the chronometer is stopped one second later on the UI
                    // thread, and the one-shot java.util.Timer is cancelled so its thread ends.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (RemoteManager.timer != null) {
                                        RemoteManager.timer.stop();
                                    }

                                    timer.cancel();
                                }
                            });

                        }
                    }, 1000);
                }
            }

            @Override
            public void isPlaying(Boolean isPlaying) {
                // A playing notification calls resume again on the view.
                if (isPlaying) {
                    videoView.resume();
                }
            }
        });

        videoView.setFullScreenListener((view, isBack) -> {
            if (isBack) {
                return false;
            } else {
                return false;
            }
        });
    }

    /**
     * Loads videoList[position] at videoUrl. initPlayer reads lastStation, so a caller must set it
     * first, and position must be a valid index, because both ids are read from that entry after
     * the player restarts.
     */
    public void refreshInfo(String videoUrl, int position) {
        this.videoUrl = videoUrl;

        if (videoView != null) {
            videoView.releaseSelfPlayer();
        }

        initPlayer();

        this.currentSourceId = videoList.get(position).get("currentSourceId");
        this.currentCourseWarecode = videoList.get(position).get("currentCourseWarecode");
    }

    /********************* 课件状态更新 ******************************/
    public void updateSourceStatus() {
        String url = AddressManager.updateSourceStatus();
        Map<String, Object> params = new HashMap<>();
        params.put("resourcebh", currentSourceId);
        params.put("resourcestatus", resourceStatus);

        if ((this.videoView != null) && this.videoView.getPlayer() != null) {
            // The cast applies before the integer division, so a content position of 93500 ms is
            // reported as 93.
            params.put("laststation", (int) this.videoView.getPlayer().getContentPosition() / 1000);
        }

        params.put("courseid", extra_courseid);
        params.put("coursewareid", currentCourseWarecode);

        Map<String, String> headerMap = new HashMap<>();
        JSONObject object = new JSONObject(params);

        headerMap.put("Authorization", LUser.getLUser(context).getAccessToken());

        new XY_VolleyRequest<JSONObject>(context).jsonObjectRequest(Request.Method.POST, url, object, headerMap, Constants.TIMEOUT_15, new XY_VolleyCallBackListener<JSONObject>() {
            @Override
            public void onSuccessResponse(JSONObject response) {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * The visibility of rl doubles as the layout state: a visible rl means portrait is already
     * applied. This method clears the fullscreen and no-limits flags and sizes the video at screen
     * height * 9 / 16 below rl, so 1920 px gives 1080 px.
     */
    private void changeToPortrait() {
        if (rl != null && rl.getVisibility() == View.VISIBLE) {
            return;
        }

        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        Window window = getWindow();
        window.setAttributes(attrs);
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenHeight(this) * 9 / 16);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.rl);
        videoView.setLayoutParams(layoutParams);

        if (rl != null) {
            rl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A GONE rl means landscape is already applied. Otherwise rl is hidden, the window goes
     * fullscreen and the video fills its parent.
     */
    private void changeToLandscape() {
        if (rl != null) {
            if (rl.getVisibility() == View.GONE){
                return;
            }
            rl.setVisibility(View.GONE);
        }

        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        Window window = getWindow();
        window.setAttributes(attrs);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        videoView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In portrait, Back reports the status and closes. In landscape it only turns the player
        // back and consumes the event. Other keys get default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (videoView.isPortrait()) {
                updateSourceStatus();
                finish();
                return false;
            } else {
                videoView.toggleControllerOrientation();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles clicks on the view whose id is back, reporting the status before closing like the
     * other exit paths.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            updateSourceStatus();
            finish();
        }
    }

    private void initFragment() {
        // 播放列表
        courseListFragment = new CourseListFragment(videoList, videoUrl);
        mFragments.add(courseListFragment);

        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(myPagerAdapter);
        tabLayout.setViewPager(viewPager);

        // The tab layout is bound to the pager, and the first page is selected after the adapter
        // is set.
        viewPager.setCurrentItem(0);
    }

    /**
     * Pages come from mFragments and titles come from mTitles by the same position.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page whenever the data set
            // changes.
            return POSITION_NONE;
        }
    }

}
