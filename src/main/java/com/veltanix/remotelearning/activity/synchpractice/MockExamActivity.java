/*
 * Runs a timed mock exam. onCreate fetches a question list, and the "type" extra picks the random
 * or weighted source. initializationView then shows one question at a time, and
 * tJudgementTheAnswerisCorrect grades each answer against the key that tSplitAnswer parses. Each
 * result is sent to the server, and the end of the list or a 45-minute countdown opens showDialog,
 * which offers to submit the correct count. When study-time counting is on, a shared chronometer
 * adds to RemoteManager.currentAccumulate. A recheck listener stored in RemoteManager can start
 * camera capture, and the face comparison result starts or stops that chronometer. After three
 * failed comparisons the learner is offered a choice of next step.
 */
package com.veltanix.remotelearning.activity.synchpractice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltanix.remotelearning.R;
import com.veltanix.remotelearning.activity.ApplyPhotoActivity;
import com.veltanix.remotelearning.activity.BaseActivity;
import com.veltanix.remotelearning.bean.Constants;
import com.veltanix.remotelearning.bean.LUser;
import com.veltanix.remotelearning.bean.Question;
import com.veltanix.remotelearning.listener.ReceiveCompleteListener1;
import com.veltanix.remotelearning.manager.AddressManager;
import com.veltanix.remotelearning.manager.CameraManager;
import com.veltanix.remotelearning.manager.DialogManager;
import com.veltanix.remotelearning.manager.FaceDetectManager;
import com.veltanix.remotelearning.manager.RemoteManager;
import com.veltanix.remotelearning.manager.SPManager;
import com.veltanix.remotelearning.manager.SubjectManager;
import com.veltanix.remotelearning.manager.ToastManager;
import com.bradara.utilcode.util.ActivityUtils;
import com.bradara.utilcode.util.FileUtils;
import com.bradara.utilcode.util.TimeUtils;
import com.bradara.utilcode.vendor.volley.XY_VolleyCallBackListener;
import com.bradara.utilcode.vendor.volley.XY_VolleyRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模拟考试
 */
public class MockExamActivity extends BaseActivity
{
    public static final String EXTRA_TYPE = "type";
    /**
     * Static reference assigned to the running instance in onCreate.
     */
    public static MockExamActivity mnksInstance;
    private String extraType = "";                      // 对应  1 随机  2 权重
    private Context context = this;
    /**
     * Filled by getData from the server's "record" array. tCurrentQuestionNum indexes into it, and
     * its size decides when the paper is finished: reaching the size opens the submit dialog.
     */
    private List<Question> tDataSource = new ArrayList<Question>();
    private Question question;
    /**
     * Set for each question by tSplitAnswer. True when the key has a single entry, so one tap both
     * selects and grades; false shows the confirm button and lets options toggle.
     */
    private boolean isSingleChoise = true;
    private int tCurrentQuestionNum = 0;//当前答到第几题

    /**
     * Set just after the 500 ms grading delay is posted and cleared when the delayed step runs, so
     * taps during that half second are ignored.
     */
    private boolean isWait = false;    //操作等待  true 等待  false 可操作   防止重复点击答案

    private ImageView titleImg;     //判断 提示信息

    private String queBh;              //题目id
    private TextView tQuestionTitle; //题目标题
    private ImageView tQuestionImage;//题目图片

    //拍照文件
    private String mPhotoPath;
    private Uri mUri;

    //考试使用的计时器,计算时间
    private TextView timeTV;
    private int correctAnswer = 0;     //记录正确个数
    private int wrongAnswer = 0;       //记录错误个数
    private TextView resultTV; //结果

    private RadioButton tRadio1; // 0
    private RadioButton tRadio2; // 1
    private RadioButton tRadio3; // 2
    private RadioButton tRadio4; // 3

    //图片设置
    private ImageView tAnwserImage;
    private TextView tAnswerTitle;
    private TextView tAnswerTitleRight;
    private TextView tAnswerDescrpytion;

    //标题
    private TextView tExamTitle;

    //计算答案
    //SELECT true,false,false,false
    private boolean[] tAnswerSource;
    /**
     * Answer key for the current question, where slots 0 to 3 stand for options "1" to "4".
     * tAnswerSource holds the learner's picks in the same order, and an answer counts as correct
     * only when all four slots match.
     */
    private boolean[] tAnswer;

    private Button tAnswersure;

    private LinearLayout tBase1layout;
    private LinearLayout tBase2layout;

    /**
     * When true, the next question is picked by random index instead of by stepping forward.
     * onCreate sets it to false, so questions advance in order.
     */
    private boolean isRandom;

    /**
     * Collects each index drawn while isRandom is on.
     */
    private List<Integer> tRandomArray;

    /**
     * While false, Back opens the submit dialog instead of leaving. A failed or unreadable
     * submission sets it to true, so the next Back closes the screen normally.
     */
    private boolean allowQuit = false;
    private TextView timeTV1;//考试计时

    /**
     * Chooses the call made after a successful face comparison that returns a face string: 2 calls
     * startLearning and 3 calls XxzLearning. The recheck listener sets 2 or 3 from its codes, and
     * choosing review sets 1.
     */
    private int indexForAvatar = 0;


    /**
     * Resumes the shared study chronometer only when face authentication is in the conforming
     * state and counting is enabled. Otherwise it stays stopped after onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (RemoteManager.isFaceAuth == RemoteManager.CONFORM && RemoteManager.isQuestionCount) {
            RemoteManager.getInstance().startTimer();
        }
    }

    /**
     * Stops the shared chronometer whenever the screen is hidden, so time in other screens is not
     * counted here.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        if (RemoteManager.timer != null) {
            RemoteManager.timer.stop();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (RemoteManager.timer != null) {
            RemoteManager.timer.stop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock_exam);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mnksInstance = this;

        // The extra selects the endpoint in getData and the examtype value sent by submit: "1"
        // means random, and any other value means weighted.
        extraType = getIntent().getStringExtra(EXTRA_TYPE);

        titleImg = findViewById(R.id.titleImg);
        //题库
        tQuestionTitle = findViewById(R.id.question_title);
        tQuestionImage = findViewById(R.id.question_image);
        timeTV = findViewById(R.id.timeTV);
        resultTV = findViewById(R.id.resultTV);
        tRadio1 = findViewById(R.id.radioButton);
        tRadio2 = findViewById(R.id.radioButton2);
        tRadio3 = findViewById(R.id.radioButton3);
        tRadio4 = findViewById(R.id.radioButton4);

        // Each option tap updates the selection and, for single-choice questions, grades at once.
        setRadioSelectAction(tRadio1);
        setRadioSelectAction(tRadio2);
        setRadioSelectAction(tRadio3);
        setRadioSelectAction(tRadio4);

        tAnwserImage = findViewById(R.id.anwser_image);
        tAnswerTitle = findViewById(R.id.answer_title);
        tAnswerTitleRight = findViewById(R.id.answer_titleright);
        tAnswerDescrpytion = findViewById(R.id.answer_descrpytion);
        tExamTitle = findViewById(R.id.exam_title);
        tAnswersure = findViewById(R.id.answersure);
        tBase1layout = findViewById(R.id.answerbase1);
        tBase2layout = findViewById(R.id.answerbase2);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //应用运行时，保持屏幕高亮，不锁屏

        // Both arrays have four slots, matching tRadio1 to tRadio4. Judgement questions leave
        // slots 2 and 3 false.
        tAnswerSource = new boolean[]{false, false, false, false};
        tAnswer = new boolean[]{false, false, false, false};
        tRandomArray = new ArrayList<Integer>();
        isRandom = false;

        tCurrentQuestionNum = 0;

        // The confirm button is shown only for multi-choice questions, where a tap only toggles
        // and grading waits for this click.
        tAnswersure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                tJudgementTheAnswerisCorrect(); //判断答案
            }
        });

        question = new Question();

        // The request is asynchronous. The first question is drawn from its success callback, not
        // here.
        getData();

        // 2,700,000 ms is 45 minutes, with a tick each second. For l = 2,699,000, toMinutes gives
        // 44 and the seconds part is 2699 − 2640 = 59, so the label reads 44:59.
        new CountDownTimer(2700000L, 1000)  //ms
        {
            @Override
            public void onTick(long l)
            {
                timeTV.setText("考试剩余" + String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(l),
                        TimeUnit.MILLISECONDS.toSeconds(l) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(l))));
            }

            @Override
            public void onFinish()
            {
                // When time runs out, the submit dialog opens with the current counts.
                timeTV.setText("考试剩余00:00");
                showDialog();
            }
        }.start();

        resultTV.setText("正确:" + correctAnswer + " 错误:" + wrongAnswer);

        timeTV1 = findViewById(R.id.play_time);
        //考试计时
        if (RemoteManager.isQuestionCount) {
            // The chronometer view is stored in a static RemoteManager field, so onStart, onStop,
            // onDestroy and the face-comparison callback all control the same instance.
            RemoteManager.timer = findViewById(R.id.chronometerplay);
            RemoteManager.timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    // The label is updated only once the shared counter is above zero, so a fresh
                    // session shows no time on its first tick.
                    if (RemoteManager.currentAccumulate > 0) {
                        timeTV1.setText("已学习 " + TimeUtils.seconds2StringClock(RemoteManager.currentAccumulate));
                    }
                    // The counter lives in RemoteManager, so it carries across screens instead of
                    // restarting per exam.
                    RemoteManager.currentAccumulate = RemoteManager.currentAccumulate + 1;
                    //每累计60次上报一次学时
                    if (((RemoteManager.currentAccumulate) % 60) == 0 && RemoteManager.currentAccumulate != 0) {
                        // Reports a block each time the shared counter reaches a multiple of 60.
                        // For example, going from 59 to 60 triggers one report, and the next
                        // report comes at 120.
                        RemoteManager.addCalculateTime(context, "模拟考试", "1000000000", "1");
                    }
                }
            });
        }else {
            // With counting off, the study-time label is hidden and no tick listener is attached.
            timeTV1.setVisibility(View.INVISIBLE);
        }

        //初始化人脸比对结果
        initResultListener();
    }

    /**
     * Starts camera capture. The listener saves the output path and Uri, and onActivityResult
     * reads them back under CAMERA_REQUEST_CODE.
     */
    private void goToFaceDetector() {
        CameraManager.CameraListener listener = new CameraManager.CameraListener() {
            @Override
            public void onPictureTaken(String path, Uri uri) {
                mPhotoPath = path;
                mUri = uri;
            }
        };
        new CameraManager().takePic(MockExamActivity.this, listener, mPhotoPath, mUri, Constants.CAMERA_REQUEST_CODE);
    }

    /**
     * Handles the camera result. A photo goes to face comparison; a cancel marks the check as not
     * conforming and closes this screen and the exam list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.CAMERA_REQUEST_CODE) { //摄像头
            if (resultCode == Activity.RESULT_OK) {
                final String photoPath;
                // API 23 and later read the saved file path, while older versions take the encoded
                // path of the saved Uri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0及以上使用文件路径
                    photoPath = mPhotoPath;
                } else {//6.0之前从uri取路径
                    photoPath = mUri.getEncodedPath();//可以得到路径
                }
                dialog.show();
                FaceDetectManager.handlePicPath(new FaceDetectManager.CompleteFaceCompareListener() {
                    @Override
                    public void completeFaceCompare(boolean isSuccess, String errorMessage, String faceBase64Str) {
                        dialog.dismiss();
                        if (isSuccess) {
                            // A pass resets the shared failure count, so the next check allows
                            // three tries again.
                            RemoteManager.mCompareTimes = 0;//比对通过次数清零
                        } else {
                            //人脸比对未通过,学员人脸比对次数+1
                            RemoteManager.mCompareTimes += 1;
                            // On the third consecutive failure the state switches to the
                            // three-button alert; earlier failures simply retake the photo.
                            if (RemoteManager.mCompareTimes >= 3) {
                                RemoteManager.getInstance().tOnReStartState = RemoteManager.ALERTOUTCOUNT;        //显示三个按钮
                                overCompareTimes();
                            } else {
                                goToFaceDetector();
                            }
                        }
                        if (!TextUtils.isEmpty(errorMessage)) {
                            ToastManager.showToast(context, errorMessage);
                        }
                        // The shared chronometer counts only while the latest comparison passed.
                        if (isSuccess) {
                            RemoteManager.timer.start();//计时器开始正常计时
                        } else {
                            RemoteManager.timer.stop();//计时器停止计时
                        }
                        //删除刚才拍过的照片
                        FileUtils.deleteFile(photoPath);
                        // Stops here when authentication is not conforming or the three-failure
                        // alert was raised, so no learning call is made in those cases.
                        if (RemoteManager.isFaceAuth != RemoteManager.CONFORM || RemoteManager.getInstance().tOnReStartState == RemoteManager.ALERTOUTCOUNT) {
                            return;
                        }

                        //填写头像后 并比对通过调用初始化接口启动学员
                        if (!TextUtils.isEmpty(faceBase64Str)) {
                            // Only codes 2 and 3 from the recheck listener lead to a learning
                            // call; other values of indexForAvatar make none.
                            if (indexForAvatar == 2) {
                                RemoteManager.getInstance().startLearning(context);
                            } else if (indexForAvatar == 3) {
                                RemoteManager.getInstance().XxzLearning(context);
                            }
                        }
                        // When no session is active, the face state goes back to NONE so a later
                        // check starts fresh.
                        if (!RemoteManager.isStart) {
                            RemoteManager.isFaceAuth = RemoteManager.NONE;
                        }

                    }
                }, photoPath, context);
            } else {
                // Cancelling the camera counts as a failed check: it records the cancel state,
                // marks the face as not conforming, and closes both exam screens.
                RemoteManager.getInstance().isCameraShow = false;
                RemoteManager.getInstance().tOnReStartState = RemoteManager.ALERTCANCEL;
                RemoteManager.isFaceAuth = RemoteManager.INCONFORM;
                if (!RemoteManager.isStart) {
                    RemoteManager.isFaceAuth = RemoteManager.NONE;
                }
                if (MockExamListActivity.mnksListInstance != null) {
                    MockExamListActivity.mnksListInstance.finish();
                }
                finish();
            }
        }
    }

    /**
     * 人脸比对达三次，程序提示选择上传人脸或者继续比对
     */
    private void overCompareTimes() {
        // Runs only in the alert state and resets it to NONE first, so the three-button dialog is
        // shown once per alert. Of the three callbacks, the first closes the exam screens, the
        // second retakes the photo, and the third resets the count and opens ApplyPhotoActivity.
        if (RemoteManager.getInstance().tOnReStartState == RemoteManager.ALERTOUTCOUNT) {
            RemoteManager.getInstance().tOnReStartState = RemoteManager.NONE;
            DialogManager.dialogTriple(MockExamActivity.this, "提示",
                    "人脸比对结果不通过", "继续比对", "取消", "申请审核"
                    , new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            if (MockExamListActivity.mnksListInstance != null) {
                                MockExamListActivity.mnksListInstance.finish();
                            }
                            finish();
                        }
                    }
                    , new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            goToFaceDetector();
                        }
                    }
                    , new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {//申请审核
                            // Clearing the failure count and state before opening the apply screen
                            // means a later check starts with three fresh tries.
                            RemoteManager.mCompareTimes = 0;
                            indexForAvatar = 1;
                            RemoteManager.getInstance().tOnReStartState = RemoteManager.NONE;
                            if (MockExamListActivity.mnksListInstance != null) {
                                MockExamListActivity.mnksListInstance.finish();
                            }
                            finish();
                            startActivity(new Intent(context, ApplyPhotoActivity.class));
                        }
                    });
        }
    }

    /**
     * Registers the recheck callback in RemoteManager. Code "20" or "50" records which learning
     * call to make and starts a capture; any other code is ignored.
     */
    private void initResultListener() {
        new Thread(() -> RemoteManager.faceRecheckListener = new ReceiveCompleteListener1() {
            @Override
            public void onCompleteListener(String code, String msg) {
                switch (code) {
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

    /**
     * Parses a "mm:ss" string with SimpleDateFormat and returns the resulting Date's epoch
     * milliseconds. Unparseable input is logged and returns 0.
     */
    public static long getLongtime(String pdate) {
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        long time;
        try {
            time = formatter.parse(pdate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            time = 0L;
        }
        return time;
    }

    //获取试题信息
    private void getData()
    {
        // Both branches use the stored subject key and the user's access token. Random uses a JSON
        // POST with examType "random", while weighted uses a GET with no body.
        if (extraType.equals("1")) {//随机
            String url = AddressManager.randomExam(SPManager.getString(context, Constants.SP_KEY_REMOTE_SUBJECT, ""));
            Map<String, String> params = new HashMap<String, String>();
            params.put("examType", "random");
            JSONObject jsonObject = new JSONObject(params);
            Map<String, String> requestHeader = new HashMap<String, String>();
            requestHeader.put("Authorization", LUser.getLUser(context).getAccessToken());
            new XY_VolleyRequest<JSONObject>(context).jsonObjectRequest(Request.Method.POST, url, jsonObject, requestHeader, Constants.TIMEOUT_15, new XY_VolleyCallBackListener<JSONObject>() {
                @Override
                public void onSuccessResponse(JSONObject result) {
                    try {
                        String resultCode = result.getString("resultCode");
                        // "0" is the only success code. Any other code shows the server's msg and
                        // leaves the list unchanged.
                        if (resultCode.equals("0")) {
                            JSONArray jsonArray = result.getJSONArray("record");
                            Gson gson = new Gson();
                            List<Question> recordList = gson.fromJson(jsonArray.toString(), new TypeToken<List<Question>>() {
                            }.getType());
                            // Questions are appended and the current index is drawn. An empty
                            // "record" array leaves the size at 0, equal to the index, so the
                            // submit dialog opens at once.
                            tDataSource.addAll(recordList);
                            initializationView();
                        } else {
                            String msg = result.getString("msg");
                            ToastManager.showToast(context, msg);
                        }
                    } catch (Exception e) {
                        // Parse errors are only logged, so the screen stays without a question.
                        e.printStackTrace();
                    }
                }
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastManager.showToast(context, getString(R.string.load_fail));
                }
            });
        } else {//权重
            String url = AddressManager.qzExam(SPManager.getString(context, Constants.SP_KEY_REMOTE_SUBJECT, ""));
            Map<String, String> requestHeader = new HashMap<String, String>();
            requestHeader.put("Authorization", LUser.getLUser(context).getAccessToken());
            new XY_VolleyRequest<String>(context).stringRequest(Request.Method.GET, url, null, requestHeader, Constants.TIMEOUT_15, new XY_VolleyCallBackListener<String>() {
                @Override
                public void onSuccessResponse(String result) {
                    try {
                        // The weighted endpoint returns a string, so it is parsed into JSON here
                        // before the same resultCode check.
                        JSONObject jsonObject1 = new JSONObject(result);
                        String resultCode = jsonObject1.getString("resultCode");
                        if (resultCode.equals("0")) {
                            JSONArray jsonArray = jsonObject1.getJSONArray("record");
                            Gson gson = new Gson();
                            List<Question> recordList = gson.fromJson(jsonArray.toString(), new TypeToken<List<Question>>() {
                            }.getType());
                            tDataSource.addAll(recordList);
                            initializationView();
                        } else {
                            String msg = jsonObject1.getString("msg");
                            ToastManager.showToast(context, msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastManager.showToast(context, getString(R.string.load_fail));
                }
            });
        }
    }

    //题库设置选项 事件
    private void setRadioSelectAction(final RadioButton button)
    {
        // Selection always updates first, so tAnswerSource is current before single-choice grading
        // reads it.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                initializationSelectRadio(button);    //设置
                if (isSingleChoise) {
                    tJudgementTheAnswerisCorrect();  //判断是不是正确答案 加 计算 错误
                }
            }
        });
    }

    private void initializationView()
    {
        // Index equal to size means every question is answered, so the submit dialog opens. An
        // index beyond the size does nothing here.
        if (tDataSource.size() == tCurrentQuestionNum) {
            showDialog();
        } else if (tDataSource.size() > tCurrentQuestionNum) {

            // Both answer panels, the image and the confirm button are hidden first. tSplitAnswer
            // then shows the confirm button again for multi-choice questions.
            tBase1layout.setVisibility(View.GONE);
            tBase2layout.setVisibility(View.GONE);

            tQuestionImage.setVisibility(View.GONE);
            tAnswersure.setVisibility(View.GONE);

            Question model = tDataSource.get(tCurrentQuestionNum);
            queBh = model.getQuestionBh();
            String questionTitle = model.getQuestionTitle();
            String questionPic = model.getQuestionPic();
            String answerInfo = model.getAnswerInfo();
            String asnwerPick = model.getAnswerPick();
            String answerDescribe = model.getAnswerDescribe();

            tAnswerDescrpytion.setText(answerDescribe);
            // Must run before the options are set up, because it sets isSingleChoise and rebuilds
            // tAnswer for this question.
            tSplitAnswer(asnwerPick);  //分割收到的答案字符串 先判断是多选还是单选
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tQuestionImage.getLayoutParams();
            // The image is shown only when the picture string is longer than one character. It is
            // fetched as a bitmap with no disk cache, and the ImageView is filled when loading
            // finishes.
            if (!TextUtils.isEmpty(questionPic) && questionPic.length() > 1) {
                tQuestionImage.setVisibility(View.VISIBLE);
                Glide.with(context).load(questionPic).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<Bitmap>()
                {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation)
                    {
                        tQuestionImage.setImageBitmap(bitmap);
                    }
                });
            }
            // Option labels come from the comma-separated answerInfo string, in the same order as
            // slots 0 to 3.
            String[] strings = answerInfo.split(",");
            initializationSelectAnswer(strings);
            tQuestionImage.setLayoutParams(params);
            tQuestionTitle.setText(questionTitle);
            //n/n
            tExamTitle.setText((tCurrentQuestionNum + 1) + "/" + tDataSource.size());
        }
    }

    /**
     * Decodes a drawable resource into a bitmap and puts it into the given ImageView.
     */
    private void initializationImageView(ImageView imageView, int res)
    {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), res);
        imageView.setImageBitmap(bitmap);
    }

    //选择项初始化
    private void initializationSelectAnswer(String[] array)
    {
        // Clears the previous question's picks and pushes them to the radios, so no option starts
        // checked.
        tAnswerSource[0] = false;
        tAnswerSource[1] = false;
        tAnswerSource[2] = false;
        tAnswerSource[3] = false;   //初始没有选中项
        initializationRadio();      //选中版更新
        TextView line1 = findViewById(R.id.detialline1);
        TextView line2 = findViewById(R.id.detialline2);
        tRadio1.setText(array[0]);
        tRadio2.setText(array[1]);
        // Two or fewer labels are shown as a judgement question: options 3 and 4 and their divider
        // lines are hidden. More than two labels fills all four options.
        if (array.length <= 2) {
            titleImg.setImageResource(R.drawable.judgechoice);
            tRadio3.setVisibility(View.GONE);
            tRadio4.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        } else {
            tRadio3.setText(array[2]);
            tRadio4.setText(array[3]);
            tRadio3.setVisibility(View.VISIBLE);
            tRadio4.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps the tapped button to index 0 to 3, with tRadio1 or any unmatched button giving 0.
     */
    private void initializationSelectRadio(RadioButton radio)
    {
        int i = 0;
        if (tRadio2 == radio) {
            i = 1;
        }
        if (tRadio3 == radio) {
            i = 2;
        }
        if (tRadio4 == radio) {
            i = 3;
        }
        if (isSingleChoise) {
            for (int index = 0; index < tAnswerSource.length; index++) {
                // Single choice keeps at most one pick. Tapping option 3 with nothing selected
                // gives {false,false,true,false}; tapping it again while selected gives !true &&
                // true = false, clearing every slot.
                tAnswerSource[index] = !tAnswerSource[index] && index == i;
            }
            initializationRadio();
        } else {
            // Multi-choice flips only the tapped slot and sets the button to match, leaving the
            // other picks as they are.
            tAnswerSource[i] = !tAnswerSource[i];
            radio.setChecked(tAnswerSource[i]);
        }
    }

    /**
     * Copies the pick array onto the four radios so what is shown matches tAnswerSource.
     */
    private void initializationRadio()
    {
        tRadio1.setChecked(tAnswerSource[0]);
        tRadio2.setChecked(tAnswerSource[1]);
        tRadio3.setChecked(tAnswerSource[2]);
        tRadio4.setChecked(tAnswerSource[3]);
    }

    /**
     * Grades the current question after a 500 ms delay. It updates the tallies, sends the result,
     * moves to the next index and draws it.
     */
    private void tJudgementTheAnswerisCorrect()
    {
        //判断答案是不是正确
        if (isWait) {
            return;
        }

        // The Handler is created on the main thread from a click, so the delayed grading also runs
        // there and can update views.
        Handler handler = new Handler();
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                if (tCurrentQuestionNum > tDataSource.size() - 1) {
                    // The paper comes whole, so answering past the last question offers the submit again.
                    isWait = false;
                    showDialog();
                } else {
                    //计算答案
                    if (tAnswer[0] == tAnswerSource[0] && tAnswer[1] == tAnswerSource[1]
                            && tAnswer[2] == tAnswerSource[2] && tAnswer[3] == tAnswerSource[3]) {
                        // Correct means an exact match in all four slots. With key
                        // {true,false,true,false}, picking only option 1 counts as wrong.
                        correctAnswer = correctAnswer + 1;
                        resultTV.setText("正确:" + correctAnswer + " 错误:" + wrongAnswer);
                        // The result for each question is sent with its id: "1" for correct and
                        // "0" for wrong.
                        SubjectManager.submitAnswer(context, queBh, "1");//正确
                    } else {
                        wrongAnswer = wrongAnswer + 1;
                        resultTV.setText("正确:" + correctAnswer + " 错误:" + wrongAnswer);
                        SubjectManager.submitAnswer(context, queBh, "0");//不正确
                    }
                    // With isRandom on, the next index is drawn from the whole list and may repeat
                    // a question. Otherwise the index steps by one until it equals the size.
                    if (isRandom) {
                        Random ran = new Random();
                        tCurrentQuestionNum = ran.nextInt(tDataSource.size());
                        tRandomArray.add(tCurrentQuestionNum);
                    } else {
                        tCurrentQuestionNum = tCurrentQuestionNum + 1;//+1 下一题
                    }
                    // The lock is released before the next question is drawn, so its options
                    // accept taps right away.
                    isWait = false;
                    initializationView();
                }
            }
        };
        // The lock is set right after posting, and the delayed step runs later on the same thread,
        // so any tap before it runs returns early.
        handler.postDelayed(runnable, 500);
        isWait = true;
    }
    //分割答案 选项为 1234 判断单选还是多选
    private void tSplitAnswer(String answer)
    {
        // Splits the key on commas. For example, "1,3" has two parts, so the question is
        // multi-choice with the confirm button, and tAnswer becomes {true,false,true,false}.
        String[] arrayAw = answer.split(",");
        if (arrayAw.length == 1) {
            isSingleChoise = true;                                                  //选中方式
            tAnswersure.setVisibility(View.GONE);  //是否需要确定按钮
            titleImg.setImageResource(R.drawable.singlechoose);
        } else {
            isSingleChoise = false;                                                //选中方式
            tAnswersure.setVisibility(View.VISIBLE);
            titleImg.setImageResource(R.drawable.multichoose);
        }
        tAnswer[0] = false;
        tAnswer[1] = false;
        tAnswer[2] = false;
        tAnswer[3] = false;
        // Only the exact strings "1" to "4" set a slot; any other part leaves every slot false.
        for (String anArrayAw : arrayAw) {
            if (Objects.equals(anArrayAw, "1")) {
                tAnswer[0] = true;
            }
            if (Objects.equals(anArrayAw, "2")) {
                tAnswer[1] = true;
            }
            if (Objects.equals(anArrayAw, "3")) {
                tAnswer[2] = true;
            }
            if (Objects.equals(anArrayAw, "4")) {
                tAnswer[3] = true;
            }
        }
    }

    /**
     * Click handler for the quit view: it opens the same submit dialog as Back instead of closing.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.quit) {
            showDialog();
        }
    }

    /**
     * Before a failed submission, Back always opens the submit dialog. After one, it falls through
     * to the default behavior.
     */
    @Override
    public void onBackPressed()
    {
        if (!allowQuit){
            showDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the tallies with submit and cancel. Cancel only closes the dialog, so the exam
     * continues.
     */
    private void showDialog()
    {
        // The countdown can finish after the screen is gone, so the dialog is built only while the
        // activity is alive.
        if (ActivityUtils.isActivityAlive(this)) {
            new MaterialDialog.Builder(this).title("提示")
                    .content("本次考试测试结果：\n正确:" + correctAnswer + " 错误:" + wrongAnswer)
                    .widgetColor(ContextCompat.getColor(this, R.color.standard_orange))
                    .negativeColor(ContextCompat.getColor(this, R.color.light_gray))
                    .positiveColor(ContextCompat.getColor(this, R.color.standard_orange))
                    .positiveText("交卷")
                    .negativeText("取消")
                    .onPositive((dialog1, which) -> submit())
                    .show();
        }
    }

    /**
     * Sends the exam kind and score to the submit endpoint with the user's token. A success code
     * closes the screen, and any failure lets Back exit instead.
     */
    private void submit()
    {
        String url = AddressManager.submitExam();
        dialog.show();
        Map<String, String> params = new HashMap<String, String>();
        if (extraType.equals("1")) {//随机
            params.put("examtype", "random");
        } else {//权重
            params.put("examtype", "qz");
        }
        // The score sent is the number of correct answers, not a percentage.
        params.put("score",String.valueOf(correctAnswer));
        JSONObject jsonObject = new JSONObject(params);
        Map<String, String> requestHeader = new HashMap<String, String>();
        requestHeader.put("Authorization", LUser.getLUser(context).getAccessToken());
        new XY_VolleyRequest<JSONObject>(this).jsonObjectRequest(Request.Method.POST, url, jsonObject, requestHeader, Constants.TIMEOUT_15, new XY_VolleyCallBackListener<JSONObject>() {
            @Override
            public void onSuccessResponse(JSONObject result) {
                dialog.dismiss();
                try {
                    String resultCode = result.getString("resultCode");
                    String msg = result.getString("msg");
                    ToastManager.showToast(context, msg);
                    // On success, the server message is shown and the screen closes.
                    if (resultCode.equals("0")) {
                        allowQuit = false;
                        finish();
                    }else {
                        // A non-zero code keeps the user here but lets Back leave without the
                        // dialog.
                        allowQuit = true;
                    }
                } catch (Exception e) {
                    ToastManager.showToast(context, getResources().getString(R.string.load_fail));
                    e.printStackTrace();
                    allowQuit = true;
                }
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                ToastManager.showToast(context, getResources().getString(R.string.load_fail));
                allowQuit = true;
            }
        });
    }
}
