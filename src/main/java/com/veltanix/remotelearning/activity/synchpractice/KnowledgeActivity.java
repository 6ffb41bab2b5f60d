/*
 * Runs a chapter practice session. It fetches the chapter's questions page by page, shows one at a
 * time, checks the picked options against the correct ones and submits each result through
 * SubjectManager. Questions from every loaded page collect in one list that tCurrentQuestionNum
 * indexes, and the Page inside question decides whether Next fetches more. When
 * RemoteManager.isQuestionCount is set, a chronometer adds study time every 60 ticks, and the
 * shared RemoteManager flags tie the timer to face comparison. A heartbeat listener can ask for a
 * new face photo, whose comparison resumes the timer and the pending RemoteManager call.
 */
package com.veltanix.remotelearning.activity.synchpractice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 知识点练习：做一个章节（extra "bh"）的习题，按题数计时时和专项练习一样记学时
 */
public class KnowledgeActivity extends BaseActivity {

    /**
     * Static handle to the most recently created instance, assigned in onCreate and not cleared
     * here.
     */
    public static KnowledgeActivity zsdInstance;
    private Context context = this;
    /**
     * Chapter key from the launching intent's "bh" extra, sent as "chapterbh" in every page
     * request.
     */
    private String chapterBh;

    private ImageView titleImg, tQuestionImage, tAnwserImage;
    private TextView tQuestionTitle, tAnswerTitle, tAnswerTitleRight, tAnswerDescrpytion, tExamTitle, timeTV;
    private RadioButton tRadio1, tRadio2, tRadio3, tRadio4;
    private Button tFontButton, tNextButton, tAnswersure;
    private LinearLayout tBase1layout, tBase2layout;

    /**
     * All questions loaded so far, with pages appended in request order. The list is not cleared,
     * so Previous can walk back across page boundaries.
     */
    private List<Question> tDataSource = new ArrayList<>();
    /**
     * Used only as a holder for paging state in its Page. It starts at page 1 and is updated from
     * each successful response.
     */
    private Question question;
    /**
     * Index into tDataSource of the question on screen, kept in range by the Previous and Next
     * handlers and by getData.
     */
    private int tCurrentQuestionNum = 0;
    /**
     * Question key of the shown question, set by initializationView and sent with each submitted
     * answer.
     */
    private String queBh;
    /**
     * 所选选项与正确答案，A~D
     */
    private boolean[] tAnswerSource = new boolean[4];
    /**
     * Both arrays use index 0 to 3 for options A to D. This one is rebuilt by tSplitAnswer for
     * every shown question.
     */
    private boolean[] tAnswer = new boolean[4];
    /**
     * True when the shown question has exactly one correct option. A click then judges at once
     * instead of waiting for the confirm button.
     */
    private boolean isSingleChoise = true;
    //答对后等待进入下一题
    private boolean isWait = false;

    //人脸比对后继续调用方法的标识
    private int indexForAvatar = 0;
    /**
     * Photo location filled in by the CameraManager listener and read back in onActivityResult. On
     * API 23 and up the path is used, below that the Uri.
     */
    private String mPhotoPath;
    private Uri mUri;

    /**
     * Resumes the shared study timer only when face comparison has passed and time is being
     * counted for questions.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (RemoteManager.isFaceAuth == RemoteManager.CONFORM && RemoteManager.isQuestionCount) {
            RemoteManager.getInstance().startTimer();
        }
    }

    /**
     * Stops the shared timer whenever the screen leaves the foreground, so study time is counted
     * only while this activity is visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (RemoteManager.timer != null) {
            RemoteManager.timer.stop();
        }
    }

    /**
     * Stops the timer again on destroy. The null check covers sessions where it was never
     * assigned.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (RemoteManager.timer != null) {
            RemoteManager.timer.stop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge);
        // Keeps the display on for the whole practice session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        zsdInstance = this;
        chapterBh = getIntent().getStringExtra("bh");

        findViewById(R.id.back).setOnClickListener(v -> finish());
        titleImg = findViewById(R.id.titleImg);
        tQuestionTitle = findViewById(R.id.question_title);
        tQuestionImage = findViewById(R.id.question_image);
        tRadio1 = findViewById(R.id.radioButton);
        tRadio2 = findViewById(R.id.radioButton2);
        tRadio3 = findViewById(R.id.radioButton3);
        tRadio4 = findViewById(R.id.radioButton4);
        // Every option shares one handler, which updates the selection and, for single-choice
        // questions, judges immediately.
        for (RadioButton radio : new RadioButton[]{tRadio1, tRadio2, tRadio3, tRadio4}) {
            radio.setOnClickListener(v -> {
                initializationSelectRadio(radio);
                if (isSingleChoise) {
                    tJudgementTheAnswerisCorrect();
                }
            });
        }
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

        //上一题
        tFontButton.setOnClickListener(v -> {
            // Previous stops at the first question instead of going below 0.
            if (tCurrentQuestionNum != 0) {
                tCurrentQuestionNum--;
            }
            initializationView();
        });
        //下一题，已是已加载的最后一题时加载下一页
        tNextButton.setOnClickListener(v -> {
            // nextQuestion may only start a page request. initializationView then redraws the
            // current question, and the response redraws again with the advanced index.
            nextQuestion();
            initializationView();
        });
        tAnswersure.setOnClickListener(v -> tJudgementTheAnswerisCorrect());

        // Page 1 is set before the first getData so that the first request asks for it.
        question = new Question();
        question.setPage(new Page());
        question.getPage().setCurrentPage(1);

        timeTV = findViewById(R.id.play_time);
        if (RemoteManager.isQuestionCount) {
            // The timer becomes this screen's chronometer, shared through RemoteManager with
            // onStart, onStop and the face comparison handler.
            RemoteManager.timer = findViewById(R.id.chronometerplay);
            RemoteManager.timer.setOnChronometerTickListener(chronometer -> {
                // The count is shown before it is incremented, so the first tick at 0 shows
                // nothing and later ticks display the previous count.
                if (RemoteManager.currentAccumulate > 0) {
                    timeTV.setText("已学习 " + TimeUtils.seconds2StringClock(RemoteManager.currentAccumulate));
                }
                RemoteManager.currentAccumulate = RemoteManager.currentAccumulate + 1;
                //每满60秒累计一次学时
                if (RemoteManager.currentAccumulate % 60 == 0 && RemoteManager.currentAccumulate != 0) {
                    // Example: a tick at 119 displays 119 and raises the count to 120. Since 120
                    // is a multiple of 60, study time is reported once.
                    RemoteManager.addCalculateTime(context, "知识点练习", "1000000000", "1");
                }
            });
        } else {
            // Without question counting, the elapsed-time label is hidden but keeps its space in
            // the layout.
            timeTV.setVisibility(View.INVISIBLE);
        }
        initResultListener();
        getData();
    }

    /**
     * Moves forward within the loaded questions. At the last loaded one it requests the next page
     * instead, and getData's success handler then moves the index onto that page's first question.
     * On the last question of the last page nothing changes. Example: with 10 loaded, totalPage 3
     * and current page 1, index 9 bumps the page to 2 and fetches.
     */
    private void nextQuestion() {
        if (tCurrentQuestionNum == tDataSource.size() - 1) {
            if (question.getPage().getCurrentPage() != question.getPage().getTotalPage()) {
                question.getPage().setCurrentPage(question.getPage().getCurrentPage() + 1);
                getData();
            }
        } else {
            tCurrentQuestionNum++;
        }
    }

    /**
     * 获取本章节的一页习题，追加到已加载的题目后
     */
    private void getData() {
        // Both navigation buttons stay disabled until the request finishes, so Next cannot request
        // the same page twice.
        tFontButton.setEnabled(false);
        tNextButton.setEnabled(false);
        String subject = SPManager.getString(context, Constants.SP_KEY_REMOTE_SUBJECT, "");
        // The first parameter goes into currentPage=, so the page number is passed and the chapter
        // goes in the body.
        String url = AddressManager.getChapterQuestionList(question.getPage().getCurrentPage(), subject);
        Map<String, String> params = new HashMap<>();
        params.put("chapterbh", chapterBh);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", LUser.getLUser(context).getAccessToken());
        new XY_VolleyRequest<JSONObject>(context).jsonObjectRequest(Request.Method.POST, url, new JSONObject(params), headers, Constants.TIMEOUT_15, new XY_VolleyCallBackListener<JSONObject>() {
            @Override
            public void onSuccessResponse(JSONObject jsonData) {
                // Buttons are re-enabled before parsing, so a malformed response still leaves
                // navigation usable.
                tFontButton.setEnabled(true);
                tNextButton.setEnabled(true);
                try {
                    if (jsonData.getString("resultCode").equals("0")) {
                        JSONObject page = jsonData.getJSONObject("page");
                        // Paging fields are overwritten with the server's values, so totalLine in
                        // the counter and totalPage in nextQuestion follow the latest response.
                        question.getPage().setCurrentPage(page.getInt("currentPage"));
                        question.getPage().setPageSize(page.getInt("pageSize"));
                        question.getPage().setTotalPage(page.getInt("totalPage"));
                        question.getPage().setTotalLine(page.getInt("totalLine"));
                        List<Question> list = new Gson().fromJson(jsonData.getJSONArray("record").toString(), new TypeToken<List<Question>>() {
                        }.getType());
                        // New records are appended and never replace earlier pages, so indexes of
                        // already loaded questions stay valid.
                        tDataSource.addAll(list);
                        //后续页追加在末尾，序号移到新页的第一题
                        if (question.getPage().getCurrentPage() != 1) {
                            // Example: index 9 of 10 loaded becomes 10, the first record of page
                            // 2.
                            tCurrentQuestionNum = tCurrentQuestionNum + 1;
                        }
                        initializationView();
                    } else {
                        // A non-zero resultCode only shows the server's message; the list and
                        // index stay as they were.
                        ToastManager.showToast(context, jsonData.getString("msg"));
                    }
                } catch (Exception e) {
                    // Parse errors are only logged, and the screen keeps what it showed before.
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastManager.showToast(context, getString(R.string.load_fail));
                //请求前已加的页码退回，下次仍请求这一页
                if (question.getPage().getCurrentPage() > 1) {
                    question.getPage().setCurrentPage(question.getPage().getCurrentPage() - 1);
                }
                tFontButton.setEnabled(true);
                tNextButton.setEnabled(true);
            }
        });
    }

    /**
     * Redraws the screen for tDataSource[tCurrentQuestionNum]. It first hides the result panels,
     * the picture and the confirm button, then fills the text, the options and the correct-answer
     * flags. It returns early if the activity is gone or nothing is loaded.
     */
    private void initializationView() {
        if (!ActivityUtils.isActivityAlive(this)) {
            return;
        }
        tBase1layout.setVisibility(View.GONE);
        tBase2layout.setVisibility(View.GONE);
        tQuestionImage.setVisibility(View.GONE);
        tAnswersure.setVisibility(View.GONE);
        if (tDataSource.size() == 0) {
            return;
        }
        Question model = tDataSource.get(tCurrentQuestionNum);
        queBh = model.getQuestionBh();
        tAnswerDescrpytion.setText(model.getAnswerDescribe());
        // Must run before initializationSelectAnswer: it sets the single or multiple choice icon
        // and the confirm button, and the next call overrides the icon for true or false
        // questions.
        tSplitAnswer(model.getAnswerPick());
        String questionPic = model.getQuestionPic();
        // A picture is loaded only for a value longer than one character. Glide delivers the
        // bitmap asynchronously into the image view and bypasses the disk cache.
        if (!TextUtils.isEmpty(questionPic) && questionPic.length() > 1) {
            tQuestionImage.setVisibility(View.VISIBLE);
            Glide.with(context).load(questionPic).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    tQuestionImage.setImageBitmap(resource);
                }
            });
        }
        initializationSelectAnswer(model.getAnswerInfo().split(","), model.getType());
        tQuestionTitle.setText(model.getQuestionTitle());
        // The counter shows the 1-based position against the server's total; for example, index 4
        // with 120 lines reads "5/120".
        tExamTitle.setText((tCurrentQuestionNum + 1) + "/" + question.getPage().getTotalLine());
    }

    /**
     * 设置选项文字；判断题只显示两个选项
     */
    private void initializationSelectAnswer(String[] answers, String itemType) {
        // Clearing the selection and unchecking all four options keeps the previous question's
        // picks from carrying over.
        tAnswerSource = new boolean[4];
        initializationRadio();
        TextView line1 = findViewById(R.id.detialline1);
        TextView line2 = findViewById(R.id.detialline2);
        // answerInfo must hold at least two comma-separated parts, and four unless the question is
        // shown as true or false.
        tRadio1.setText(answers[0]);
        tRadio2.setText(answers[1]);
        // Type "2", or two or fewer parts, is shown as true or false. Only the first two options
        // then stay visible, even if more text exists.
        boolean judge = "2".equals(itemType) || answers.length <= 2;
        if (judge) {
            titleImg.setImageResource(R.drawable.judgechoice);
        } else {
            tRadio3.setText(answers[2]);
            tRadio4.setText(answers[3]);
        }
        int visibility = judge ? View.GONE : View.VISIBLE;
        tRadio3.setVisibility(visibility);
        tRadio4.setVisibility(visibility);
        line1.setVisibility(visibility);
        line2.setVisibility(visibility);
    }

    /**
     * Maps the clicked button to its index 0 to 3 and updates tAnswerSource. For single choice,
     * the clicked option toggles and all others clear: [F,T,F,F] clicking index 2 gives [F,F,T,F],
     * and clicking index 1 instead gives all false. Multiple choice toggles only the clicked index
     * and then resets the button's own checked state, since a RadioButton checks itself on every
     * click.
     */
    private void initializationSelectRadio(RadioButton radio) {
        int clickIndex = radio == tRadio2 ? 1 : radio == tRadio3 ? 2 : radio == tRadio4 ? 3 : 0;
        if (isSingleChoise) {
            for (int i = 0; i < tAnswerSource.length; i++) {
                tAnswerSource[i] = !tAnswerSource[i] && i == clickIndex;
            }
            // Redraws all four buttons from the array, undoing the automatic check when the click
            // cleared the option.
            initializationRadio();
        } else {
            tAnswerSource[clickIndex] = !tAnswerSource[clickIndex];
            radio.setChecked(tAnswerSource[clickIndex]);
        }
    }

    private void initializationRadio() {
        tRadio1.setChecked(tAnswerSource[0]);
        tRadio2.setChecked(tAnswerSource[1]);
        tRadio3.setChecked(tAnswerSource[2]);
        tRadio4.setChecked(tAnswerSource[3]);
    }

    /**
     * 判断答案并提交；答对 2 秒后进入下一题
     */
    private void tJudgementTheAnswerisCorrect() {
        // Ignores clicks during the two-second pause after a correct answer, so the same question
        // is not submitted again in that time.
        if (isWait) return;
        tBase1layout.setVisibility(View.VISIBLE);
        tBase2layout.setVisibility(View.VISIBLE);
        String rightAnswer = "";
        // Builds the letters of the correct options; for example, tAnswer [F,T,F,T] gives "BD".
        for (int i = 0; i < tAnswer.length; i++) {
            if (tAnswer[i]) {
                rightAnswer = rightAnswer + (char) ('A' + i);
            }
        }
        tAnswerTitleRight.setText("正确答案：" + rightAnswer);
        boolean right = true;
        // The answer is correct only when all four flags match exactly, so a missing or extra pick
        // counts as wrong.
        for (int i = 0; i < tAnswer.length; i++) {
            right = right && tAnswer[i] == tAnswerSource[i];
        }
        int color = getResources().getColor(right ? R.color.answer_true : R.color.answer_false);
        tAnwserImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), right ? R.drawable.ok : R.drawable.error));
        tAnswerTitle.setText(right ? "回答正确" : "回答错误");
        tAnswerTitle.setTextColor(color);
        tAnswerTitleRight.setTextColor(color);
        // Every judgement is submitted, wrong ones included, and a wrong answer can be changed and
        // submitted again.
        SubjectManager.submitAnswer(context, queBh, right ? "1" : "0");
        if (right) {
            ToastManager.showToast(context, "回答正确");
            isWait = true;
            // After 2000 ms it moves on as Next would. If that starts a page request, the old
            // question is redrawn until the response arrives.
            new Handler().postDelayed(() -> {
                nextQuestion();
                isWait = false;
                initializationView();
            }, 2000);
        }
    }

    /**
     * 拆分正确答案（1~4 对应 A~D），一个答案为单选，否则多选并显示确定按钮
     */
    private void tSplitAnswer(String answerPick) {
        // Example: "1,3" gives a multiple-choice question with A and C correct, and "2" gives
        // single choice with B. Parts other than 1 to 4 are skipped but still count toward the
        // single or multiple decision.
        String[] answers = answerPick.split(",");
        isSingleChoise = answers.length == 1;
        tAnswersure.setVisibility(isSingleChoise ? View.GONE : View.VISIBLE);
        titleImg.setImageResource(isSingleChoise ? R.drawable.singlechoose : R.drawable.multichoose);
        // A fresh array drops the previous question's correct flags.
        tAnswer = new boolean[4];
        for (String answer : answers) {
            if (answer.equals("1") || answer.equals("2") || answer.equals("3") || answer.equals("4")) {
                tAnswer[Integer.parseInt(answer) - 1] = true;
            }
        }
    }

    /**
     * Starts the camera through CameraManager. The listener stores where the photo goes, and the
     * result returns to onActivityResult under CAMERA_REQUEST_CODE.
     */
    private void goToFaceDetector() {
        CameraManager.CameraListener listener = (path, uri) -> {
            mPhotoPath = path;
            mUri = uri;
        };
        new CameraManager().takePic(KnowledgeActivity.this, listener, mPhotoPath, mUri, Constants.CAMERA_REQUEST_CODE);
    }

    /**
     * Handles only the camera request. A taken photo goes to FaceDetectManager for comparison,
     * while a cancelled one ends face recognition for this session and closes the screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != Constants.CAMERA_REQUEST_CODE) {
            return;
        }
        if (resultCode == RESULT_OK) {
            // On API 23 and up the stored file path is used; below that, the encoded path of the
            // stored Uri.
            final String photoPath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? mPhotoPath : mUri.getEncodedPath();
            dialog.show();
            FaceDetectManager.handlePicPath((isSuccess, msg, faceStr) -> {
                dialog.dismiss();
                if (isSuccess) {
                    RemoteManager.mCompareTimes = 0;
                } else {
                    // Failures are counted in RemoteManager. The third consecutive one switches to
                    // the over-limit dialog, and earlier ones retake the photo at once.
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
                    // The study timer runs only after a successful comparison.
                    RemoteManager.timer.start();
                } else {
                    RemoteManager.timer.stop();
                }
                // The photo file is deleted after each comparison, pass or fail.
                FileUtils.deleteFile(photoPath);
                // Stops here unless face authentication is in the confirmed state and the failure
                // limit was not reached.
                if (RemoteManager.isFaceAuth != RemoteManager.CONFORM || RemoteManager.getInstance().tOnReStartState == RemoteManager.ALERTOUTCOUNT) {
                    return;
                }
                if (!TextUtils.isEmpty(faceStr)) {
                    // indexForAvatar records which heartbeat code asked for the recheck: 2 resumes
                    // with startLearning and 3 with XxzLearning.
                    if (indexForAvatar == 2) {
                        RemoteManager.getInstance().startLearning(context);
                    } else if (indexForAvatar == 3) {
                        RemoteManager.getInstance().XxzLearning(context);
                    }
                }
                // When no learning session is running, the authentication state returns to NONE.
                if (!RemoteManager.isStart) {
                    RemoteManager.isFaceAuth = RemoteManager.NONE;
                }
            }, photoPath, context);
        } else {
            //未拍照，取消本次人脸识别并退出
            RemoteManager.getInstance().isCameraShow = false;
            RemoteManager.getInstance().tOnReStartState = RemoteManager.ALERTCANCEL;
            RemoteManager.isFaceAuth = RemoteManager.INCONFORM;
            // With no session running, the state goes on to NONE instead of staying INCONFORM.
            if (!RemoteManager.isStart) {
                RemoteManager.isFaceAuth = RemoteManager.NONE;
            }
            finish();
        }
    }

    /**
     * 连续三次比对失败：继续比对、取消或申请审核
     */
    private void overCompareTimes() {
        // Runs only in the over-limit state and resets that state at once, so one exhaustion shows
        // the dialog a single time.
        if (RemoteManager.getInstance().tOnReStartState != RemoteManager.ALERTOUTCOUNT) {
            return;
        }
        RemoteManager.getInstance().tOnReStartState = RemoteManager.NONE;
        // The three listeners close the screen, retake the photo, or reset the count and open
        // ApplyPhotoActivity. Retaking does not reset mCompareTimes, so another failure brings
        // this dialog back right away.
        DialogManager.dialogTriple(KnowledgeActivity.this, "提示", "人脸比对结果不通过",
                "继续比对", "取消", "申请审核",
                (dialog, which) -> finish(),
                (dialog, which) -> goToFaceDetector(),
                (dialog, which) -> {
                    RemoteManager.mCompareTimes = 0;
                    indexForAvatar = 1;
                    RemoteManager.getInstance().tOnReStartState = RemoteManager.NONE;
                    finish();
                    startActivity(new Intent(context, ApplyPhotoActivity.class));
                });
    }

    /**
     * 心跳返回 "20"/"50" 时重新人脸比对
     */
    private void initResultListener() {
        // Stores the listener in RemoteManager's shared static field, replacing any earlier one.
        // Codes other than "20" and "50" are ignored.
        new Thread(() -> RemoteManager.faceRecheckListener = new ReceiveCompleteListener1() {
            @Override
            public void onCompleteListener(String code, String msg) {
                if (code.equals("20")) {
                    indexForAvatar = 2;
                    goToFaceDetector();
                } else if (code.equals("50")) {
                    indexForAvatar = 3;
                    goToFaceDetector();
                }
            }
        }).start();
    }
}
