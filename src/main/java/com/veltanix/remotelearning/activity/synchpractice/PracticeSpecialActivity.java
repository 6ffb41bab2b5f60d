/*
 * Runs a category-based question practice screen. It fetches pages of questions from the server
 * with a POST request and appends them to one in-memory list. It shows one question at a time with
 * up to four options, checks the chosen options against flags built from the question's answer
 * field, and reports each result through SubjectManager. Study time and face checks go through the
 * static state in RemoteManager: a chronometer counts seconds, and camera photos are compared by
 * FaceDetectManager, with a count of failures. The category and question index are saved to
 * preferences on destroy, and onCreate offers to resume from them.
 */
package com.veltanix.remotelearning.activity.synchpractice;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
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
import com.google.gson.reflect.TypeToken;
import com.veltanix.remotelearning.R;
import com.veltanix.remotelearning.activity.ApplyPhotoActivity;
import com.veltanix.remotelearning.activity.BaseActivity;
import com.veltanix.remotelearning.bean.Constants;
import com.veltanix.remotelearning.bean.LUser;
import com.lannonor.common.bean.Page;
import com.veltanix.remotelearning.bean.Question;
import com.veltanix.remotelearning.extend.CustomDialogQuestion;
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
import com.bradara.utilcode.util.SPUtils;
import com.bradara.utilcode.util.TimeUtils;
import com.bradara.utilcode.vendor.volley.XY_VolleyCallBackListener;
import com.bradara.utilcode.vendor.volley.XY_VolleyRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * zxlxInstance is set to the newest instance in onCreate, so outside code holding that static
 * field reaches whichever screen was created last.
 */
public class PracticeSpecialActivity extends BaseActivity {

    /**
     * Kept as a field so the anonymous listeners and lambdas below can pass the activity as a
     * Context, where "this" would mean the listener object.
     */
    private Context context = this;

    /**
     * 选择题按钮
     */
    private Button type1Btn;
    /**
     * 判断题按钮
     */
    private Button type2Btn;
    /**
     * 有图题按钮
     */
    private Button type3Btn;
    /**
     * 无图题按钮
     */
    private Button type4Btn;
    /**
     * 题目类型图标
     */
    private ImageView titleImg;

    /**
     * 题干标题
     */
    private TextView tQuestionTitle;
    /**
     * 题干图片
     */
    private ImageView tQuestionImage;
    /*第一个选项按钮*/
    private RadioButton tRadio1;
    /*第二个选项按钮*/
    private RadioButton tRadio2;
    /*第三个选项按钮*/
    private RadioButton tRadio3;
    /*第四个选项按钮*/
    private RadioButton tRadio4;

    /**
     * 交卷按钮
     */
    private Button tAnswersure;
    /**
     * 判断结果基础视图1
     */
    private LinearLayout tBase1layout;
    /**
     * 判断结果基础视图2
     */
    private LinearLayout tBase2layout;
    /**
     * 滚动视图
     */
    private ScrollView sv;
    /**
     * 解析LinearLayout对象
     */
    private LinearLayout ll1,ll2;

    /**
     * 判断结果图片
     */
    private ImageView tAnwserImage;
    /**
     * 判断结果标题
     */
    private TextView tAnswerTitle;
    /**
     * 判断结果标题
     */
    private TextView tAnswerTitleRight;
    /**
     * 题目解析
     */
    private TextView tAnswerDescrpytion;
    /**
     * 上一题按钮
     */
    private Button tFontButton;
    /**
     * 题目进度
     */
    private TextView tExamTitle;
    /**
     * 下一题按钮
     */
    private Button tNextButton;
    /**
     * 学习时长
     */
    private TextView timeTV;

    /**
     * 当前展示的题目序号，从0开始
     */
    private int tCurrentQuestionNum;

    /**
     * Number of the question on screen, refreshed by initializationView and sent with every
     * submitted result.
     */
    private String queBh;

    /**
     * Category code sent as "questionType" in the request body, one of xzt, pdt, ytt or wtt.
     * onClick and continueLastQuestion set it, and onDestroy saves it.
     */
    private String questionType = "xzt";

    /**
     * Position 1 to 4 of the selected category button. onClick compares against it so that only a
     * real change reloads, and tSplitAnswer uses the value 2 to force the judgement icon.
     */
    private int currentIndex = 1;

    /**
     * Every question loaded so far across all pages, in load order. tCurrentQuestionNum indexes
     * this whole list, not the current page, so index 12 with a page size of 10 is the third
     * question of page 2.
     */
    private List<Question> tDataSource = new ArrayList<>();

    /**
     * Only the Page inside is used. It holds the page to request next, and after each response it
     * holds the server's page size, total pages and total lines.
     */
    private Question question;

    /**
     * 选项数组，A~D
     */
    private boolean[] tAnswerSource;

    /**
     * 正确答案数组，A~D
     */
    private boolean[] tAnswer;
    /**
     * 随机题目集合
     */
    private List<Integer> tRandomArray;
    //单选还是多选？
    private boolean isSingleChoise = true;
    //是否是随机播放题目？
    private boolean isRandom;
    //标识是否为答题等待状态
    private boolean isWait = false;

    /**
     * zxlx 专项练习
     */
    public static PracticeSpecialActivity zxlxInstance;

    /**
     * The timer resumes only when the face check state is CONFORM and time is counted by question
     * mode. onStop stops it, so hidden time is not counted.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (RemoteManager.isFaceAuth == RemoteManager.CONFORM) {
            if (RemoteManager.isQuestionCount) {
                //说明是题数计时
                RemoteManager.getInstance().startTimer();
            }
        }
    }

    //暂停计时器
    @Override
    public void onStop() {
        super.onStop();
        // The chronometer is assigned in onCreate only in question-count mode, so the field can
        // still be null here.
        if (RemoteManager.timer!=null){
            RemoteManager.timer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The index is stored as a string because onCreate reads it with getString and parses it.
        // For example, leaving on the sixth xzt question stores "xzt" and "5".
        SPUtils.put(this, Constants.SP_KEY_QUESTION_TYPE, questionType);
        SPUtils.put(this, Constants.SP_KEY_QUESTION_NUM, String.valueOf(tCurrentQuestionNum));
        //停止计时器
        if (RemoteManager.timer!=null){
            RemoteManager.timer.stop();
        }
    }

    //人脸比对后继续调用方法的标识
    private int indexForAvatar = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before listeners are set and before getData runs, because the response
        // callback writes to the views and enables the buttons.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_special);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        zxlxInstance = this;

        type1Btn = findViewById(R.id.type1Btn);
        type2Btn = findViewById(R.id.type2Btn);
        type3Btn = findViewById(R.id.type3Btn);
        type4Btn = findViewById(R.id.type4Btn);
        titleImg = findViewById(R.id.titleImg);

        /*初始化题干和选项组件*/
        tQuestionTitle = findViewById(R.id.question_title);
        tQuestionImage = findViewById(R.id.question_image);

        tRadio1 = findViewById(R.id.radioButton);
        tRadio2 = findViewById(R.id.radioButton2);
        tRadio3 = findViewById(R.id.radioButton3);
        tRadio4 = findViewById(R.id.radioButton4);

        // Every option gets the same handler, which updates tAnswerSource and, for single-choice
        // questions, judges at once.
        setRadioSelectAction(tRadio1);
        setRadioSelectAction(tRadio2);
        setRadioSelectAction(tRadio3);
        setRadioSelectAction(tRadio4);

        /*初始化结果基础板块组件*/
        tAnwserImage = findViewById(R.id.anwser_image);
        tAnswerTitle = findViewById(R.id.answer_title);
        tAnswerTitleRight = findViewById(R.id.answer_titleright);
        tAnswerDescrpytion = findViewById(R.id.answer_descrpytion);

        tFontButton = findViewById(R.id.font_button);
        tExamTitle = findViewById(R.id.exam_title);
        tNextButton = findViewById(R.id.next_button);
        tAnswersure = findViewById(R.id.answersure);
        tBase1layout = findViewById(R.id.answerbase1);
        tBase2layout = findViewById(R.id.answerbase2);
        sv = findViewById(R.id.sv);
        ll1 = findViewById(R.id.ll1);
        ll2 = findViewById(R.id.ll2);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        /*初始化选项数组，A~D*/
        tAnswerSource = new boolean[4];
        // Both arrays have four slots that match the four radio buttons, with index 0 for option
        // A. tAnswer holds the correct flags and tAnswerSource holds the user's picks.
        tAnswer = new boolean[4];
        /*随机题目集合*/
        tRandomArray = new ArrayList<>();
        /*初始化随机位*/
        isRandom = false;
        /*初始化当前题目序号*/
        tCurrentQuestionNum = 0;

        /**
         * 上一题
         */
        tFontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first question the index stays at 0, and the view is simply redrawn. In
                // order mode stepping back moves through tDataSource, so it can cross back into an
                // earlier page without a request.
                if (tCurrentQuestionNum != 0) {
                    if (isRandom) {
                        if (tRandomArray.size() > 0) {
                            /*从集合中取题目*/
                            tCurrentQuestionNum = tRandomArray.get(tRandomArray.size() - 1);
                            /*如果调用的历史题目，那么当前题目就需要从集合移除*/
                            tRandomArray.remove(tRandomArray.size() - 1);
                        } else {
                            /*意味着随机数集合没有东西，直接随机生成新数字*/
                            Random random = new Random();
                            tCurrentQuestionNum = random.nextInt(tDataSource.size());
                        }
                    } else {
                        tCurrentQuestionNum = tCurrentQuestionNum - 1;
                    }
                }
                initializationView();
            }
        });
        tNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the last loaded question the next page is requested unless the current page
                // is already the last, in which case nothing moves. The redraw below shows the
                // same question until the response appends the page and advances the index by one.
                // For example, with 10 questions loaded at index 9 on page 1 of 3, page 2 is
                // requested and index 10 is drawn.
                if (tCurrentQuestionNum == tDataSource.size() - 1) {
                    /*进行分页操作*/
                    if (question.getPage().getCurrentPage() != question.getPage().getTotalPage()) {
                        question.getPage().setCurrentPage(question.getPage().getCurrentPage() + 1);
                        getData(false, 0);
                    }
                } else {
                    if (isRandom) {
                        Random random = new Random();
                        tCurrentQuestionNum = random.nextInt(tDataSource.size());
                        /*再次存入缓存供查询历史*/
                        tRandomArray.add(tCurrentQuestionNum);
                    } else {
                        tCurrentQuestionNum = tCurrentQuestionNum + 1;
                    }
                }
                initializationView();
            }
        });
        /**
         * 选择题确定交卷按钮
         */
        tAnswersure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Used for questions with more than one correct option, where tapping an option
                // only toggles it and judging waits for this button.
                tJudgementTheAnswerisCorrect();
            }
        });
        // A page of 1 must be in place before any getData call, because the request URL is built
        // from it.
        question = new Question();
        Page page = new Page();
        question.setPage(page);
        question.getPage().setCurrentPage(1);//设置题目为第一页
        timeTV = findViewById(R.id.play_time);
        if (RemoteManager.isQuestionCount) {
            //意味着只按照答题数量计时
            RemoteManager.timer = findViewById(R.id.chronometerplay);
            // The chronometer calls this on each tick, about once a second, and currentAccumulate
            // counts those seconds across instances because it is static. The label is written
            // before the increment. When the count reaches a multiple of 60, such as 59 becoming
            // 60, one unit of study time is reported.
            RemoteManager.timer.setOnChronometerTickListener(chronometer -> {
                if (RemoteManager.currentAccumulate > 0) {
                    timeTV.setText("已学习 " + TimeUtils.seconds2StringClock(RemoteManager.currentAccumulate));
                }
                RemoteManager.currentAccumulate = RemoteManager.currentAccumulate + 1;
                if (RemoteManager.currentAccumulate % 60 == 0 && RemoteManager.currentAccumulate != 0) {
                    //每满60秒累计一次学时
                    RemoteManager.addCalculateTime(context, "专项练习", "1000000000", "1");
                }
            });
        } else {
            // Outside question-count mode no chronometer is bound here and the time label is
            // hidden.
            timeTV.setVisibility(View.INVISIBLE);
        }
        //初始化结果监听器
        initResultListener();

        //在onDestroy()里存sp[题目类型、题目编号]
        //在onCreate()里取sp[题目类型、题目编号]
        //能取到，弹窗提示：继续练习？
        //取消，清空sp[题目类型、题目编号]
        //确定，继续上一次的题目
        String tempType = SPUtils.getString(context, Constants.SP_KEY_QUESTION_TYPE, "");
        // continueLastQuestion(false) writes empty strings to both keys, so after a refusal the
        // next launch takes the plain first-page path below.
        String tempNum = SPUtils.getString(context, Constants.SP_KEY_QUESTION_NUM, "");
        String tip = "";
        if (TextUtils.isEmpty(tempType) || TextUtils.isEmpty(tempNum)) {
            //如果为空，加载题目列表第一页数据
            getData(false, 0);
            return;
        }
        // Both values are written only by onDestroy, and the number comes from String.valueOf of
        // an int.
        int index = Integer.parseInt(tempNum);
        // An unknown code leaves tip empty, and the dialog then shows no category name.
        if (tempType.equals("xzt")) {
            tip = "选择题";
        } else if (tempType.equals("pdt")) {
            tip = "判断题";
        } else if (tempType.equals("ytt")) {
            tip = "有图题";
        } else if (tempType.equals("wtt")) {
            tip = "无图题";
        }
        //开始提示对话框
        if (index > 0) {
            CustomDialogQuestion dialog = new CustomDialogQuestion(PracticeSpecialActivity.this, tip, index + 1);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));//设置背景透明
            dialog.show();
            dialog.setCancelable(false);
        } else {
            getData(false, 0);
        }
    }

    /**
     * Filled by the camera callback. onActivityResult reads the path on Android 6.0 and later, and
     * the Uri on older versions.
     */
    private String mPhotoPath;
    private Uri mUri;

    /**
     * 前往人脸比对
     */
    private void goToFaceDetector() {
        // The request code passed below is the one onActivityResult matches to start the face
        // comparison.
        CameraManager.CameraListener listener = new CameraManager.CameraListener() {
            //拍照完成后的回调
            @Override
            public void onPictureTaken(String filePath, Uri uri) {
                mPhotoPath = filePath;
                mUri = uri;
            }
        };
        new CameraManager().takePic(PracticeSpecialActivity.this, listener, mPhotoPath, mUri, Constants.CAMERA_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera request code is handled here, and other results only reach the
        // superclass.
        if (requestCode == Constants.CAMERA_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                //调取相机成功，则对图片路径进行处理
                String path = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //6.0及以上版本
                    path = mPhotoPath;
                } else {
                    //小于6.0版本
                    path = mUri.getEncodedPath();
                }
                dialog.show();
                // path is assigned in two branches, so it is not effectively final. This copy lets
                // the callback delete the photo afterwards.
                String photoPath = path;
                FaceDetectManager.handlePicPath(new FaceDetectManager.CompleteFaceCompareListener() {
                    @Override
                    public void completeFaceCompare(boolean isSuccess, String msg, String faceBase64Str) {
                        dialog.dismiss();
                        // The failure count is shared through RemoteManager and resets on any
                        // success. The first and second failures retake the photo, and the third
                        // sets ALERTOUTCOUNT and opens the dialog that offers to retry, cancel or
                        // apply for review.
                        if (isSuccess) {
                            RemoteManager.mCompareTimes = 0;
                        } else {
                            RemoteManager.mCompareTimes++;
                            if (RemoteManager.mCompareTimes >= 3) {
                                RemoteManager.getInstance().tOnReStartState = RemoteManager.ALERTOUTCOUNT;
                                overCompareTimes();
                            } else {
                                goToFaceDetector();
                            }
                        }
                        if (!TextUtils.isEmpty(msg)) {
                            ToastManager.showToast(context, msg);
                        }
                        if (isSuccess) {
                            RemoteManager.timer.start();
                        } else {
                            RemoteManager.timer.stop();//暂停
                        }
                        // The photo file is deleted after every comparison, whether it passed or
                        // failed.
                        FileUtils.deleteFile(photoPath);
                        //不在人脸认证状态则不再继续处理
                        if (RemoteManager.isFaceAuth != RemoteManager.CONFORM) {
                            return;
                        }
                        //防止进入人脸比对失败后的状态判断
                        if (RemoteManager.getInstance().tOnReStartState == RemoteManager.ALERTOUTCOUNT) {
                            return;
                        }
                        // A non-empty face string lets the action that triggered the check
                        // continue. indexForAvatar 2 starts learning and 3 calls XxzLearning, as
                        // set by the codes "20" and "50" in initResultListener.
                        if (!TextUtils.isEmpty(faceBase64Str)) {
                            //根据indexForAvatar决定继续调用的方法
                            if (indexForAvatar == 2) {
                                RemoteManager.getInstance().startLearning(context);
                            } else if (indexForAvatar == 3) {
                                RemoteManager.getInstance().XxzLearning(context);
                            }
                        }
                        // When learning has not started, the face state is cleared to NONE so the
                        // next check starts from a clean state.
                        if (!RemoteManager.isStart) {
                            RemoteManager.isFaceAuth = RemoteManager.NONE;
                        }
                    }
                }, path, context);
            } else {
                //调取相机失败，取消本次人脸识别
                RemoteManager.getInstance().isCameraShow = false;
                //用来标识是从相机页返回的
                RemoteManager.getInstance().tOnReStartState = RemoteManager.ALERTCANCEL;
                // A cancelled or failed camera marks the check as not passed, and the activity
                // closes because practice cannot go on without it.
                RemoteManager.isFaceAuth = RemoteManager.INCONFORM;
                if (!RemoteManager.isStart) {
                    RemoteManager.isFaceAuth = RemoteManager.NONE;
                }
                finish();
            }
        }
    }

    /**
     * 若一直比对失败，则提示用户是否继续比对
     */
    private void overCompareTimes() {
        // Runs only after the third failure. The state is cleared first, so a second call cannot
        // open another dialog.
        if (RemoteManager.getInstance().tOnReStartState != RemoteManager.ALERTOUTCOUNT) {
            return;
        }
        RemoteManager.getInstance().tOnReStartState = RemoteManager.NONE;
        DialogManager.dialogTriple(PracticeSpecialActivity.this,
                "提示",
                "人脸比对结果不通过",
                "继续比对",
                "取消",
                "申请审核",
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        //取消按钮
                        finish();
                    }
                },
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        //继续比对按钮
                        goToFaceDetector();
                    }
                },
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        //申请头像审核的按钮
                        RemoteManager.mCompareTimes = 0;
                        indexForAvatar = 1;
                        RemoteManager.getInstance().tOnReStartState = RemoteManager.NONE;
                        finish();
                        startActivity(new Intent(context, ApplyPhotoActivity.class));
                    }
                }
        );
    }

    /**
     * 初始化结果监听器
     */
    private void initResultListener() {
        // The listener is stored in a static RemoteManager field. Code "20" and code "50" each
        // record which action to resume and open the camera, and other codes are ignored.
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
                    default:
                        break;
                }
            }
        }).start();
    }

    /**
     * 获取题目数据
     */
    private void getData(boolean isContinue, int index) {

        // Both navigation buttons stay disabled while a request is in flight, so a second tap
        // cannot ask for another page. Success and error both enable them again.
        tFontButton.setEnabled(false);
        tNextButton.setEnabled(false);

        String subject = SPManager.getString(context, Constants.SP_KEY_REMOTE_SUBJECT, "");
        // The page number is read when the request is built. Callers raise it first when they want
        // the next page.
        String url = AddressManager.getSpecialQuestionList(question.getPage().getCurrentPage(), subject);

        Map<String, String> params = new HashMap<>();
        params.put("questionType", questionType);
        JSONObject jsonObject = new JSONObject(params);

        Map<String, String> mapHader = new HashMap<String, String>();
        mapHader.put("Authorization", LUser.getLUser(context).getAccessToken());
        new XY_VolleyRequest<JSONObject>(context).jsonObjectRequest(Request.Method.POST, url, jsonObject, mapHader, Constants.TIMEOUT_15, new XY_VolleyCallBackListener<JSONObject>() {
            @Override
            public void onSuccessResponse(JSONObject jsonData) {
                tFontButton.setEnabled(true);
                tNextButton.setEnabled(true);
                try {
                    String returnCode = jsonData.getString("resultCode");
                    // Only "0" counts as success. Any other code shows the server's msg and keeps
                    // the list unchanged.
                    if (returnCode.equals("0")) {

                        JSONObject object = jsonData.getJSONObject("page");
                        //分页信息
                        question.getPage().setCurrentPage(object.getInt("currentPage"));
                        question.getPage().setPageSize(object.getInt("pageSize"));
                        question.getPage().setTotalPage(object.getInt("totalPage"));
                        question.getPage().setTotalLine(object.getInt("totalLine"));
                        //题目信息
                        JSONArray jsons = jsonData.getJSONArray("record");
                        String data = jsons.toString();

                        Type type = new TypeToken<List<Question>>() {
                        }.getType();
                        Gson gson = new Gson();
                        List<Question> mData = gson.fromJson(data, type);
                        // Records are appended and never replaced, which keeps indexes from
                        // earlier pages valid.
                        tDataSource.addAll(mData);
                        // After any page other than the first, the index moves one step, from the
                        // last old question to the first new one. On page 1 the index stays at 0.
                        if (question.getPage().getCurrentPage() != 1) {
                            tCurrentQuestionNum = tCurrentQuestionNum + 1;
                        }
                        /*如果isContinue为true,那么就是用户点选了继续完成上一次练习*/
                        if (isContinue) {
                            // When resuming, the saved index replaces any page-based step. The
                            // index is counted over tDataSource, so the following pages are
                            // loaded first until the saved question is among them.
                            if (index >= tDataSource.size() && question.getPage().getCurrentPage() < question.getPage().getTotalPage()) {
                                question.getPage().setCurrentPage(question.getPage().getCurrentPage() + 1);
                                getData(true, index);
                                return;
                            }
                            tCurrentQuestionNum = index;
                        }
                        initializationView();
                        // The question area is hidden until the first successful load.
                        sv.setVisibility(View.VISIBLE);
                        ll1.setVisibility(View.VISIBLE);
                        ll2.setVisibility(View.VISIBLE);
                    } else {
                        ToastManager.showToast(context, jsonData.getString("msg"));
                    }
                } catch (Exception e) {
                    // Parsing errors are only printed. The buttons were already enabled at the
                    // start of the callback, so the user can tap again.
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastManager.showToast(context, getString(R.string.load_fail));
                // The page number was raised before the request; it is taken back so the next
                // try asks for the same page again.
                if (question.getPage().getCurrentPage() > 1) {
                    question.getPage().setCurrentPage(question.getPage().getCurrentPage() - 1);
                }

                tFontButton.setEnabled(true);
                tNextButton.setEnabled(true);
            }
        });
    }

    /**
     * 改变单选的状态
     */
    private void setRadioSelectAction(final RadioButton button) {
        // Single-choice questions are judged on every tap. Multi-choice questions only toggle the
        // option, and judging waits for the submit button.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initializationSelectRadio(button);
                if (isSingleChoise) {
                    /*如果为单选题，则调用判断方法*/
                    tJudgementTheAnswerisCorrect();
                }
            }
        });
    }

    /**
     * 初始化主界面选项板块
     */
    private void initializationView() {
        // Guards against a network response that arrives after the activity has finished.
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }
        // The result panels, image and submit button are hidden on every redraw. An empty list
        // therefore leaves a blank question with no stale result.
        tBase1layout.setVisibility(View.GONE);
        tBase2layout.setVisibility(View.GONE);
        tQuestionImage.setVisibility(View.GONE);
        tAnswersure.setVisibility(View.GONE);
        if (tDataSource.size() == 0) {
            return;
        }
        /*获取当前题目*/
        final Question questionMessage = tDataSource.get(tCurrentQuestionNum);

        queBh = questionMessage.getQuestionBh();
        String questionTitle = questionMessage.getQuestionTitle();
        String questionPicturePath = questionMessage.getQuestionPic();
        String answerTrue = questionMessage.getAnswerInfo();
        // getAnswerPick holds the correct option numbers, for example "1,3", while getAnswerInfo
        // holds the comma-separated option texts used for the radio labels.
        String answerSource = questionMessage.getAnswerPick();
        String anwserDescrpytion = questionMessage.getAnswerDescribe();
        tAnswerDescrpytion.setText(anwserDescrpytion);
        // This must run before the options are drawn, because it fills tAnswer and decides single
        // or multiple choice and the submit button's visibility.
        tSplitAnswer(answerSource);

        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) tQuestionImage.getLayoutParams();

        //有图片路径则显示并加载图片
        if (!TextUtils.isEmpty(questionPicturePath) && questionPicturePath.length() > 1) {
            tQuestionImage.setVisibility(View.VISIBLE);
            // The disk cache is skipped, so each showing downloads the picture again into the
            // bitmap target.
            Glide.with(context).load(questionPicturePath).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    tQuestionImage.setImageBitmap(resource);
                }
            });
        }
        final String answers[] = answerTrue.split(",");

        // The item type sets the icon again after tSplitAnswer set it. For types 1 to 3 the item
        // type wins, and other types keep the icon from tSplitAnswer.
        switch (questionMessage.getType()) {
            case "1":
                titleImg.setImageResource(R.drawable.singlechoose);
                break;
            case "2":
                titleImg.setImageResource(R.drawable.judgechoice);
                break;
            case "3":
                titleImg.setImageResource(R.drawable.multichoose);
                break;
            default:
                break;
        }
        //调取设置选项方法
        initializationSelectAnswer(answers, questionType, questionMessage.getType());

        tQuestionImage.setLayoutParams(param);
        tQuestionTitle.setText(questionTitle);
        // The progress label is one-based over the server's total line count, for example "11/35".
        tExamTitle.setText((tCurrentQuestionNum + 1) + "/" + question.getPage().getTotalLine());
    }

    /**
     * 改变（结果）图片状态
     *
     * @param target     modelImageView对象
     * @param resId      图片资源id
     */
    private void initializationImageView(ImageView target, int resId) {
        // The resource is decoded to a new bitmap on each call.
        Resources res = getResources();
        Bitmap bmp = BitmapFactory.decodeResource(res, resId);
        target.setImageBitmap(bmp);
    }

    /**
     * 初始化选项状态
     * @param answers   答案字符串数组
     * @param qType     题目类型
     * @param itemType  (题目)试题类型：1单选 2判断 3多选
     */
    private void initializationSelectAnswer(String[] answers, String qType, String itemType) {
        /*全部设置为flase*/
        tAnswerSource[0] = false;
        tAnswerSource[1] = false;
        tAnswerSource[2] = false;
        tAnswerSource[3] = false;
        /*默认调用设置选项不选方法*/
        initializationRadio();
        // The two divider views are looked up on each call and are hidden together with options 3
        // and 4.
        TextView detialline1 = findViewById(R.id.detialline1);
        TextView detialline2 = findViewById(R.id.detialline2);

        tRadio1.setText(answers[0]);
        tRadio2.setText(answers[1]);
        //判断题只显示两个选项
        if (qType.equals("pdt") || itemType.equals("2")){
            tRadio3.setVisibility(View.GONE);
            tRadio4.setVisibility(View.GONE);
            detialline1.setVisibility(View.GONE);
            detialline2.setVisibility(View.GONE);
        }else{
            if (answers.length > 2) {
                tRadio3.setText(answers[2]);
                tRadio4.setText(answers[3]);
            }
            tRadio3.setVisibility(View.VISIBLE);
            tRadio4.setVisibility(View.VISIBLE);
            detialline1.setVisibility(View.VISIBLE);
            detialline2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置选项变换状态
     */
    private void initializationSelectRadio(RadioButton radio) {

        // The option is found by reference, and clickIndex falls back to 0 for tRadio1.
        int clickIndex = 0;
        if (tRadio2 == radio) {
            clickIndex = 1;
        }
        if (tRadio3 == radio) {
            clickIndex = 2;
        }
        if (tRadio4 == radio) {
            clickIndex = 3;
        }
        //是否是单选
        if (isSingleChoise) {
            // Tapping an unselected option selects only that one, and tapping the selected option
            // clears all four. For example, with A selected, tapping C gives only C, and tapping A
            // gives none.
            for (int i = 0; i < tAnswerSource.length; i++) {
                if (!tAnswerSource[i] && i == clickIndex) {
                    tAnswerSource[i] = true;
                } else {
                    tAnswerSource[i] = false;
                }
            }
            initializationRadio();
        } else {
            tAnswerSource[clickIndex] = !tAnswerSource[clickIndex];
            // The widget is set from the array on purpose, because a RadioButton only turns itself
            // on when tapped. This lets a second tap turn it off.
            radio.setChecked(tAnswerSource[clickIndex]);
        }
    }

    /**
     * 设置单选状态
     */
    private void initializationRadio() {
        // Copies the four selection flags onto the widgets, which keeps tAnswerSource the one
        // source of truth.
        tRadio1.setChecked(tAnswerSource[0]);
        tRadio2.setChecked(tAnswerSource[1]);
        tRadio3.setChecked(tAnswerSource[2]);
        tRadio4.setChecked(tAnswerSource[3]);
    }

    /**
     * 判断选择情况
     */
    private void tJudgementTheAnswerisCorrect() {
        // Set while the two-second move to the next question is pending, so taps in that time
        // neither judge again nor submit again.
        if (isWait) return;

        tBase1layout.setVisibility(View.VISIBLE);
        tBase2layout.setVisibility(View.VISIBLE);

        String rightAnswer = "";
        for (int i = 0; i < tAnswer.length; i++) {
            if (tAnswer[i]) {
                // 65 is 'A', so the flags {true, false, true, false} read as "AC".
                rightAnswer = rightAnswer + Character.toString((char) (65 + i));
            }
        }
        tAnswerTitleRight.setText("正确答案：" + rightAnswer);
        // All four flags must match, so choosing only some of the correct options in a
        // multi-choice question counts as wrong.
        if ((tAnswer[0] == tAnswerSource[0]) && (tAnswer[1] == tAnswerSource[1]) && (tAnswer[2] == tAnswerSource[2]) && (tAnswer[3] == tAnswerSource[3])) {
            initializationImageView(tAnwserImage, R.drawable.ok);
            tAnswerTitle.setText("回答正确");
            tAnswerTitle.setTextColor(getResources().getColor(R.color.answer_true));
            tAnswerTitleRight.setTextColor(getResources().getColor(R.color.answer_true));
            ToastManager.showToast(PracticeSpecialActivity.this, "回答正确");
            //进入下一题
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tCurrentQuestionNum == tDataSource.size() - 1) {
                        /*进行分页操作*/
                        if (question.getPage().getCurrentPage() != question.getPage().getTotalPage()) {
                            question.getPage().setCurrentPage(question.getPage().getCurrentPage() + 1);
                            getData(false, 0);
                        }
                    } else {
                        if (isRandom) {
                            Random random = new Random();
                            tCurrentQuestionNum = random.nextInt(tDataSource.size());
                            /*再次存入缓存供查询历史*/
                            tRandomArray.add(tCurrentQuestionNum);
                        } else {
                            tCurrentQuestionNum = tCurrentQuestionNum + 1;
                        }
                    }
                    isWait = false;
                    initializationView();
                }
            }, 2000);
            // Set right after posting. Both steps run on the main thread, so the delayed step
            // cannot run before this flag is set.
            isWait = true;
            //提交答案正确
            SubjectManager.submitAnswer(context, queBh, "1");
        } else {
            // A wrong answer stays on screen so the user can try again, and each new try submits
            // another result.
            initializationImageView(tAnwserImage, R.drawable.error);
            tAnswerTitle.setText("回答错误");
            tAnswerTitle.setTextColor(getResources().getColor(R.color.answer_false));
            tAnswerTitleRight.setTextColor(getResources().getColor(R.color.answer_false));
            //提交答案错误
            SubjectManager.submitAnswer(context, queBh, "0");
        }
    }

    /**
     * 将String类型的答案拆解，并设置正确答案数组
     *
     * @param answerSource 题目接口返回的字符串
     */
    private void tSplitAnswer(String answerSource) {
        // Example: "2,4" gives two entries, so the question becomes multiple choice with a submit
        // button, and tAnswer becomes {false, true, false, true}. A single entry makes a tap judge
        // at once.
        String answers[] = answerSource.split(",");

        //设置初始状态
        if (answers.length == 1) {
            isSingleChoise = true;
            tAnswersure.setVisibility(View.GONE);
        }else {
            isSingleChoise = false;
            tAnswersure.setVisibility(View.VISIBLE);
        }
        // In the judgement category the icon is always the judgement one, whatever the answer
        // count.
        if (currentIndex == 2){
            titleImg.setImageResource(R.drawable.judgechoice);
        }else {
            if (answers.length == 1 ){
                titleImg.setImageResource(R.drawable.singlechoose);
            }else {
                titleImg.setImageResource(R.drawable.multichoose);
            }
        }
        // The flags are cleared first because the same array is reused across questions. Entries
        // other than "1" to "4" set no flag.
        tAnswer[0] = false;
        tAnswer[1] = false;
        tAnswer[2] = false;
        tAnswer[3] = false;
        for (String answer : answers) {
            if (Objects.equals(answer, "1")) {
                tAnswer[0] = true;
            }
            if (Objects.equals(answer, "2")) {
                tAnswer[1] = true;
            }
            if (Objects.equals(answer, "3")) {
                tAnswer[2] = true;
            }
            if (Objects.equals(answer, "4")) {
                tAnswer[3] = true;
            }
        }
    }


    /**
     * Handles taps by view id, for the quit button and the four category buttons.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.quit) {
            finish();
        } else if (id == R.id.type1Btn) {
            // The list reloads only when the category changes, and tapping the active one only
            // restyles the buttons. currentIndex is set after refresh, but the response that reads
            // it in tSplitAnswer arrives later.
            questionType = "xzt";
            if (currentIndex != 1) {
                refresh();
            }
            currentIndex = 1;
            initMenuButton(questionType);
        } else if (id == R.id.type2Btn) {
            questionType = "pdt";
            if (currentIndex != 2) {
                refresh();
            }
            currentIndex = 2;
            initMenuButton(questionType);
        } else if (id == R.id.type3Btn) {
            questionType = "ytt";
            if (currentIndex != 3) {
                refresh();
            }
            currentIndex = 3;
            initMenuButton(questionType);
        } else if (id == R.id.type4Btn) {
            questionType = "wtt";
            if (currentIndex != 4) {
                refresh();
            }
            currentIndex = 4;
            initMenuButton(questionType);
        }
    }

    /**
     * 初始化左侧按钮变化
     */
    private void initMenuButton(String questionType) {
        // The chosen category gets the filled orange background and white text, and the rest get
        // the bordered style and black text. The icon is the judgement one for pdt and the
        // single-choice one otherwise.
        switch (questionType) {
            case "xzt":
                type1Btn.setBackgroundResource(R.drawable.round_btn_orange);
                type1Btn.setTextColor(getResources().getColor(R.color.white));
                type2Btn.setBackgroundResource(R.drawable.round_btn_orange_border);
                type2Btn.setTextColor(getResources().getColor(R.color.black));
                type3Btn.setBackgroundResource(R.drawable.round_btn_orange_border);
                type3Btn.setTextColor(getResources().getColor(R.color.black));
                type4Btn.setBackgroundResource(R.drawable.round_btn_orange_border);
                type4Btn.setTextColor(getResources().getColor(R.color.black));
                titleImg.setImageResource(R.drawable.singlechoose);
                break;
            case "pdt":
                type2Btn.setBackgroundResource(R.drawable.round_btn_orange);
                type2Btn.setTextColor(getResources().getColor(R.color.white));
                type1Btn.setBackgroundResource(R.drawable.round_btn_orange_border);
                type1Btn.setTextColor(getResources().getColor(R.color.black));
                type3Btn.setBackgroundResource(R.drawable.round_btn_orange_border);
                type3Btn.setTextColor(getResources().getColor(R.color.black));
                type4Btn.setBackgroundResource(R.drawable.round_btn_orange_border);
                type4Btn.setTextColor(getResources().getColor(R.color.black));
                titleImg.setImageResource(R.drawable.judgechoice);
                break;
            case "ytt":
                type3Btn.setBackgroundResource(R.drawable.round_btn_orange);
                type3Btn.setTextColor(getResources().getColor(R.color.white));
                type1Btn.setBackgroundResource(R.drawable.round_btn_orange_border);
                type1Btn.setTextColor(getResources().getColor(R.color.black));
                type2Btn.setBackgroundResource(R.drawable.round_btn_orange_border);
                type2Btn.setTextColor(getResources().getColor(R.color.black));
                type4Btn.setBackgroundResource(R.drawable.round_btn_orange_border);
                type4Btn.setTextColor(getResources().getColor(R.color.black));
                titleImg.setImageResource(R.drawable.singlechoose);
                break;
            case "wtt":
                type4Btn.setBackgroundResource(R.drawable.round_btn_orange);
                type4Btn.setTextColor(getResources().getColor(R.color.white));
                type1Btn.setBackgroundResource(R.drawable.round_btn_orange_border);
                type1Btn.setTextColor(getResources().getColor(R.color.black));
                type2Btn.setBackgroundResource(R.drawable.round_btn_orange_border);
                type2Btn.setTextColor(getResources().getColor(R.color.black));
                type3Btn.setBackgroundResource(R.drawable.round_btn_orange_border);
                type3Btn.setTextColor(getResources().getColor(R.color.black));
                titleImg.setImageResource(R.drawable.singlechoose);
                break;
            default:
                break;
        }
    }

    /**
     * 刷新数据
     */
    private void refresh() {
        // Every piece of per-category state goes back to its starting value and page 1 is
        // requested again, so indexes from the old category are not reused.
        tDataSource = new ArrayList<>();
        isWait = false;
        /*初始化选项数组，A~D*/
        tAnswerSource = new boolean[4];
        tAnswer = new boolean[4];
        /*随机题目集合*/
        tRandomArray = new ArrayList<>();
        /*初始化随机位*/
        isRandom = false;
        /*初始化当前题目序号*/
        tCurrentQuestionNum = 0;
        question = new Question();
        Page page = new Page();
        question.setPage(page);
        question.getPage().setCurrentPage(1);//设置题目为第一页
        getData(false, 0);
    }

    /**
     * 是否继续上次答题中断的状态
     * @param isContinue 是否继续答题（判断对话框传值进来）
     * @param index 中断的题号
     */
    public void continueLastQuestion(boolean isContinue, int index) {
        // Public so that the resume prompt can hand back the user's choice and the saved one-based
        // index.
        if (isContinue) {
            //继续上次的答题，数据操作
            String tempType = SPUtils.getString(context, Constants.SP_KEY_QUESTION_TYPE, "");
            // Nothing is loaded yet (onCreate waits for this choice), so the saved category's first
            // page is loaded once, with the saved index applied when its records arrive. A saved
            // category other than the four known ones leaves currentIndex as it is.
            questionType = tempType;
            if (tempType.equals("xzt")) {
                currentIndex = 1;
            } else if (tempType.equals("pdt")) {
                currentIndex = 2;
            } else if (tempType.equals("ytt")) {
                currentIndex = 3;
            } else if (tempType.equals("wtt")) {
                currentIndex = 4;
            }
            // A category code not handled in initMenuButton leaves the buttons as they are.
            initMenuButton(questionType);
            getData(true, index);
        } else {
            //不继续上次的答题，数据操作
            SPUtils.put(this, Constants.SP_KEY_QUESTION_TYPE, "");
            SPUtils.put(this, Constants.SP_KEY_QUESTION_NUM, "");
            getData(false, 0);
        }
    }
}
