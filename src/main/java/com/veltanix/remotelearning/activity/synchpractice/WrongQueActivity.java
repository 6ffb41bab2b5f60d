/*
 * Shows one wrong question passed in the intent, lets the user pick options and judges the picks
 * against the correct options parsed from answerPick. Single-choice questions are judged on the
 * click itself and multiple-choice ones on the confirm button. Every judgement is submitted
 * through SubjectManager, and only a correct answer sets RESULT_OK and blocks further answers.
 */
package com.veltanix.remotelearning.activity.synchpractice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.veltanix.remotelearning.R;
import com.veltanix.remotelearning.activity.BaseActivity;
import com.veltanix.remotelearning.bean.WrongQue;
import com.veltanix.remotelearning.manager.SubjectManager;
import com.veltanix.remotelearning.manager.ToastManager;

/**
 * 错题重做：显示一道错题（extra "model"），作答后提交结果；返回时错题列表刷新
 */
public class WrongQueActivity extends BaseActivity {

    /**
     * Static handle to the most recently created instance, set in onCreate.
     */
    public static WrongQueActivity ctInstance;

    private WrongQue wrongQue;
    private ImageView titleImg, tAnwserImage;
    private TextView tAnswerTitle, tAnswerTitleRight;
    private RadioButton tRadio1, tRadio2, tRadio3, tRadio4;
    private Button tAnswersure;
    private LinearLayout tBase1layout, tBase2layout;
    /**
     * 所选选项与正确答案，A~D
     */
    private boolean[] tAnswerSource = new boolean[4];
    /**
     * Correct-option flags, filled once in onCreate from answerPick. As with tAnswerSource, index
     * 0 to 3 stands for A to D.
     */
    private boolean[] tAnswer = new boolean[4];
    private boolean isSingleChoise = true;
    //答对后不再作答
    private boolean isAnswered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_que);
        ctInstance = this;
        wrongQue = (WrongQue) getIntent().getSerializableExtra("model");

        findViewById(R.id.back).setOnClickListener(v -> finish());
        titleImg = findViewById(R.id.titleImg);
        tRadio1 = findViewById(R.id.radioButton);
        tRadio2 = findViewById(R.id.radioButton2);
        tRadio3 = findViewById(R.id.radioButton3);
        tRadio4 = findViewById(R.id.radioButton4);
        tAnwserImage = findViewById(R.id.anwser_image);
        tAnswerTitle = findViewById(R.id.answer_title);
        tAnswerTitleRight = findViewById(R.id.answer_titleright);
        tAnswersure = findViewById(R.id.answersure);
        tBase1layout = findViewById(R.id.answerbase1);
        tBase2layout = findViewById(R.id.answerbase2);
        // Result panels start hidden. With no "model" extra, the screen stays in this empty state.
        tBase1layout.setVisibility(View.GONE);
        tBase2layout.setVisibility(View.GONE);
        if (wrongQue == null) {
            return;
        }

        ((TextView) findViewById(R.id.question_title)).setText(wrongQue.getQuestionTitle());
        ((TextView) findViewById(R.id.countTV)).setText("错误次数：" + wrongQue.getWrongtimes());
        ((TextView) findViewById(R.id.answer_descrpytion)).setText(wrongQue.getAnswerDescribe());
        ImageView questionImage = findViewById(R.id.question_image);
        String questionPic = wrongQue.getQuestionPic();
        // Only a value longer than one character is loaded, asynchronously through Glide without
        // disk cache; otherwise the picture view is removed.
        if (!TextUtils.isEmpty(questionPic) && questionPic.length() > 1) {
            Glide.with(this).load(questionPic).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    questionImage.setImageBitmap(resource);
                }
            });
        } else {
            questionImage.setVisibility(View.GONE);
        }

        //正确答案（1~4 对应 A~D），一个答案为单选，否则多选并显示确定按钮
        String[] picks = wrongQue.getAnswerPick().split(",");
        // Example: "2,4" is multiple choice with B and D correct. Values outside 1 to 4 are
        // skipped but still counted.
        isSingleChoise = picks.length == 1;
        for (String pick : picks) {
            if (pick.equals("1") || pick.equals("2") || pick.equals("3") || pick.equals("4")) {
                tAnswer[Integer.parseInt(pick) - 1] = true;
            }
        }
        tAnswersure.setVisibility(isSingleChoise ? View.GONE : View.VISIBLE);
        tAnswersure.setOnClickListener(v -> judge());

        //选项，判断题只显示两个
        String[] answers = wrongQue.getAnswerInfo().split(",");
        // answerInfo needs at least two comma-separated parts, and four when it has more than two.
        tRadio1.setText(answers[0]);
        tRadio2.setText(answers[1]);
        // Here only the number of parts decides a true or false question; otherwise the icon
        // follows single or multiple choice.
        boolean judge = answers.length <= 2;
        titleImg.setImageResource(judge ? R.drawable.judgechoice : isSingleChoise ? R.drawable.singlechoose : R.drawable.multichoose);
        if (!judge) {
            tRadio3.setText(answers[2]);
            tRadio4.setText(answers[3]);
        }
        int visibility = judge ? View.GONE : View.VISIBLE;
        tRadio3.setVisibility(visibility);
        tRadio4.setVisibility(visibility);
        findViewById(R.id.detialline1).setVisibility(visibility);
        findViewById(R.id.detialline2).setVisibility(visibility);

        RadioButton[] radios = {tRadio1, tRadio2, tRadio3, tRadio4};
        for (int i = 0; i < radios.length; i++) {
            int index = i;
            // Single choice toggles the clicked option and clears the rest, so [T,F,F,F] clicking
            // index 0 clears everything; multiple choice toggles only the clicked one. All buttons
            // are then redrawn from the array, overriding the RadioButton's own check.
            radios[i].setOnClickListener(v -> {
                if (isSingleChoise) {
                    for (int j = 0; j < tAnswerSource.length; j++) {
                        tAnswerSource[j] = !tAnswerSource[j] && j == index;
                    }
                } else {
                    tAnswerSource[index] = !tAnswerSource[index];
                }
                for (int j = 0; j < radios.length; j++) {
                    radios[j].setChecked(tAnswerSource[j]);
                }
                if (isSingleChoise) {
                    judge();
                }
            });
        }
    }

    /**
     * 判断答案、显示解析并提交结果
     */
    private void judge() {
        // Only a correct answer sets isAnswered, so wrong attempts can be changed and judged
        // again.
        if (isAnswered) {
            return;
        }
        tBase1layout.setVisibility(View.VISIBLE);
        tBase2layout.setVisibility(View.VISIBLE);
        String rightAnswer = "";
        boolean right = true;
        // One pass builds the correct letters (for example, [T,F,T,F] gives "AC") and requires all
        // four flags to match the selection.
        for (int i = 0; i < tAnswer.length; i++) {
            if (tAnswer[i]) {
                rightAnswer = rightAnswer + (char) ('A' + i);
            }
            right = right && tAnswer[i] == tAnswerSource[i];
        }
        int color = getResources().getColor(right ? R.color.answer_true : R.color.answer_false);
        tAnwserImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), right ? R.drawable.ok : R.drawable.error));
        tAnswerTitle.setText(right ? "回答正确" : "回答错误");
        tAnswerTitle.setTextColor(color);
        tAnswerTitleRight.setText("正确答案：" + rightAnswer);
        tAnswerTitleRight.setTextColor(color);
        // Each judgement is submitted, wrong ones included.
        SubjectManager.submitAnswer(this, wrongQue.getQuestionBh(), right ? "1" : "0");
        if (right) {
            isAnswered = true;
            ToastManager.showToast(this, "回答正确");
            // The caller receives RESULT_OK only after a correct answer.
            setResult(RESULT_OK);
        }
    }
}
