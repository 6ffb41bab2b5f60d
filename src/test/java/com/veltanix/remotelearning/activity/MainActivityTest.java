/*
 * Drives the remote-learning screens end to end under Robolectric against the backend whose calls
 * Backend.requests() records. Before each test, student() resets the static RemoteManager state,
 * sets the student number, grants camera and storage and buys a course. It then stores the current
 * request count in start, so last() and calls() see only this test's traffic. Screens are never
 * launched for real: next() takes the intent a screen started, open() builds the target activity
 * from it, and photo() plays the camera by writing a JPEG where the screen asked and returning
 * RESULT_OK. Asynchronous work is awaited with waitFor conditions, and dialogs are answered
 * through ShadowDialog.
 */
package com.veltanix.remotelearning.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.*;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lannonor.common.bean.Student;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.veltanix.remotelearning.R;
import com.veltanix.remotelearning.activity.synchpractice.*;
import com.veltanix.remotelearning.bean.LUser;
import com.veltanix.remotelearning.bean.StudentInfo;
import com.veltanix.remotelearning.fragment.QuestionFragment;
import com.veltanix.remotelearning.manager.AddressManager;
import com.veltanix.remotelearning.manager.RemoteManager;
import com.veltanix.remotelearning.manager.SPManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.*;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import holdtime.xlxc_bb.BackendTest;
import holdtime.xlxc_bb.activity.LLXXInfoActivity;
import holdtime.xlxc_bb.activity.webview.WebViewActivity;
import holdtime.xlxc_bb.manager.ActivityManager;

/** Remote learning as the main app enters it (ActivityManager.enterRemoteActivity), for the demo student 张三, who has bought R01. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest extends BackendTest {
    private static final String PERSON = "150202199001010016";
    /** 李四, who has no photo on the server. */
    private static final String NO_PHOTO = "150203199502020028";
    /**
     * Static because the static helpers last(), calls() and answers() filter by it; set anew
     * before each test.
     */
    private static int start;
    private Application app;
    private ActivityController<MainActivity> controller;

    @Before
    public void reset() throws Exception {
        app = student();
        // Read after student(), so any request made while the student is prepared falls before
        // start and is not counted as the test's traffic.
        start = Backend.requests().size();
    }

    /** 张三 coming to remote learning afresh, with R01 bought and the camera allowed. */
    public static Application student() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Student.setStudent(app, null);
        Student.updateStudentNum(app, PERSON);
        // RemoteManager keeps session state in statics that outlive a test, so each field a
        // session changes is set back here: no session started, compare counter zero, no server
        // face and empty student info.
        RemoteManager.isStart = RemoteManager.hasStart = false;
        RemoteManager.isFaceAuth = 100;
        RemoteManager.mCompareTimes = 0;
        RemoteManager.getInstance().exitState = "0";
        RemoteManager.getInstance().faceFromServerBitmap = null;
        RemoteManager.getInstance().mStudentInfo = new StudentInfo();
        // The student owns R01 at the start of every test.
        buy(PERSON, "R01");
        return app;
    }

    @Test
    public void entryShowsStudentAndStatusAndOpensTheFourScreens() throws Exception {
        MainActivity main = enter();
        // progressTV is filled from the studentLearnStatus reply, so non-empty text marks that the
        // request finished.
        waitFor(() -> !text(main, R.id.progressTV).isEmpty());
        // Expected minutes come from the recorded reply instead of fixed numbers, so the check
        // holds whatever totals the backend has stored.
        JSONObject status = json(last("studentLearnStatus").response()).getJSONObject("record");
        assertEquals("张三", text(main, R.id.nameTV));
        assertEquals("今日已学:" + status.getString("todayHasLearnTime") + "分钟 总共已学:" + status.getString("hasLearnTime") + "分钟", text(main, R.id.progressTV));
        assertEquals("科目一", SPManager.getString(app, "remote_subject", ""));
        // Row i of the main list must start the screen at index i; the fourth row also passes the
        // FAQ page as the url extra.
        Class<?>[] screens = {CourseListActivity.class, SynchPracticeListActivity.class, LearningRecordActivity.class, WebViewActivity.class};
        for (int i = 0; i < 4; i++) {
            // next() consumes each tap's intent, so the following row's intent is read fresh.
            tapRow(main, R.id.listView, i);
            Intent next = next(main);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (i == 3) assertEquals("http://remote.drivingschool.example:40015/static/zxjy/FAQ.html", next.getStringExtra("url"));
        }
    }

    @Test
    public void missingExtraStopsBeforeAnyRequest() {
        Intent intent = entry();
        // Without the authority extra the screen must finish with a toast; comparing against start
        // shows no request was sent.
        intent.removeExtra(MainActivity.EXTRA_REMOTE_AUTHORITY);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(main.isFinishing());
        assertEquals("未获取到Provider名称", ShadowToast.getTextOfLatestToast());
        assertEquals(start, Backend.requests().size());
    }

    @Test
    public void usedUpTrialEndsEntryWithThePurchaseHint() {
        // Enters through the info screen's trial button instead of entry(); for this student the
        // trial is expected to be used up, so MainActivity refuses with the purchase hint.
        Intent info = new Intent(app, LLXXInfoActivity.class).putExtra("trainMode", "REMOTE");
        Robolectric.buildActivity(LLXXInfoActivity.class, info).setup().get().findViewById(R.id.trylearn).performClick();
        // The info screen starts MainActivity through the application, so the app shadow records
        // it; peek waits without consuming it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        confirm("试学时间已到，请您回到主页后，重新进入远程理论进行购买。");
        assertTrue(main.isFinishing());
    }

    @Test
    @Config(instrumentedPackages = "com.veltanix.remotelearning.activity") // so that the screen reads the clock set here
    public void deviceClockOffByMoreThanFiveMinutesEndsEntry() {
        // Puts the device clock six minutes behind real time, one minute past the allowed five.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() - 6 * 60 * 1000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, entry()).setup().get();
        waitFor(main::isFinishing);
        assertEquals("系统时间有误，请检查。\n时间问题会影响学时不能正常上传", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signOutClosesTheSessionAfterAFaceCheck() {
        MainActivity main = enter();
        // Opening a practice screen passes the face check that starts the learning record, which
        // sign-out later closes.
        practice(main, 0, PracticeSpecialActivity.class);
        // Stopping and restarting the main screen brings it back to the front as returning from
        // practice would, and the exit button is expected to be visible then.
        controller.pause().stop().restart().resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.userExit).getVisibility());
        main.findViewById(R.id.userExit).performClick();
        // Sign-out needs a matching face photo before the record is synced, here with learnType
        // js.
        photo(main, true);
        waitFor(main::isFinishing);
        assertEquals("{\"resultCode\":\"0\",\"msg\":\"成功\"}", last("syncPeriodRecord").response());
        assertEquals("js", json(last("syncPeriodRecord").body()).optString("learnType"));
    }

    @Test
    public void loginOnAnotherDeviceEndsTheSession() throws Exception {
        MainActivity main = enter();
        practice(main, 0, PracticeSpecialActivity.class);
        // A new token for the same student supersedes the app's one, so the sync after the face
        // check is rejected with 403.
        new URL(AddressManager.getToken(PERSON, "", "REMOTE")).openStream().close(); // the student signs in on another device
        main.findViewById(R.id.userExit).performClick();
        photo(main, true);
        confirm("账号已在其他设备登录");
        assertEquals(403, last("syncPeriodRecord").status());
        assertTrue(main.isFinishing());
    }

    @Test
    public void feedbackTabsBothSubmit() {
        MainActivity main = enter();
        for (int tab = 0; tab < 2; tab++) {
            // ll1 opens feedback; tabs 0 and 1 are its two pages, each submitted from a fresh
            // screen.
            main.findViewById(R.id.ll1).performClick();
            FeedbackActivity feedback = open(main, FeedbackActivity.class);
            Fragment page = feedback.getSupportFragmentManager().getFragments().get(tab);
            ((RatingBar) page.getView().findViewById(R.id.library_tinted_normal_ratingbar1)).setRating(3);
            page.getView().findViewById(R.id.submit).performClick();
            waitFor(feedback::isFinishing);
            assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
            JSONObject sent = json(last("submitFeedback").body());
            // A rating of 3 is expected to be sent as feedbackscore1 4.5; tab 0 sends type 2 and
            // tab 1 type 1.
            assertEquals(tab == 0 ? "2" : "1", sent.optString("feedbacktype"));
            assertEquals(4.5, sent.optDouble("feedbackscore1"), 0);
        }
    }

    @Test
    public void feedbackAnsweredAfterTheScreenIsLeftIsDropped() throws Exception {
        MainActivity main = enter();
        for (int tab = 0; tab < 2; tab++) {
            main.findViewById(R.id.ll1).performClick();
            ActivityController<FeedbackActivity> feedback = Robolectric.buildActivity(FeedbackActivity.class, next(main)).setup();
            feedback.get().getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.submit).performClick();
            // Destroying the screen right after submitting leaves the reply to arrive with no
            // screen; the test passes if handling it throws nothing.
            feedback.pause().stop().destroy();
            // Copied into an effectively final local for the lambda; each round expects one more
            // submit.
            int sent = tab + 1;
            waitFor(() -> calls("submitFeedback") == sent);
            // The sleep and idle let the reply's callback reach the main looper after the request
            // was recorded.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("0", json(last("submitFeedback").response()).optString("resultCode"));
        }
    }

    @Test
    public void avatarReviewRequestIsListedAsPending() {
        MainActivity main = enter();
        main.findViewById(R.id.ll2).performClick();
        ApplyInfoActivity info = open(main, ApplyInfoActivity.class);
        // The server already holds one rejected request for this student, shown with its review
        // note.
        waitFor(() -> rows(info, R.id.refreshListView) == 1);
        assertEquals("审核意见：照片模糊，请重新拍摄", text(row(info, R.id.refreshListView, 0), R.id.detail));
        info.findViewById(R.id.applyTV).performClick();
        Intent request = next(info);
        ApplyPhotoActivity apply = Robolectric.buildActivity(ApplyPhotoActivity.class, request).setup().get();
        // Submitting before any photo is taken must open no dialog, so the latest dialog stays the
        // same.
        Dialog before = ShadowDialog.getLatestDialog();
        apply.findViewById(R.id.submitTV).performClick();
        assertEquals(before, ShadowDialog.getLatestDialog());
        apply.findViewById(R.id.uploadTV).performClick();
        photo(apply, true);
        apply.findViewById(R.id.submitTV).performClick();
        confirm("我们会尽快审核，过审后需要您重新进入\"理论学习\"，才能完成头像更换.");
        waitFor(apply::isFinishing);
        // The apply screen was built on its own, so its finish is delivered to the list by hand;
        // the list reloads and shows the new pending request on top.
        shadowOf(info).receiveResult(request, Activity.RESULT_CANCELED, null);
        waitFor(() -> rows(info, R.id.refreshListView) == 2);
        assertEquals("工作人员正在审核...", text(row(info, R.id.refreshListView, 0), R.id.title));
    }

    @Test
    public void learningRecordsArePaged() {
        MainActivity main = enter();
        tapRow(main, R.id.listView, 2);
        LearningRecordActivity records = open(main, LearningRecordActivity.class);
        // The first page holds 20 rows; totalLine in the reply gives the count expected once the
        // next page is in.
        waitFor(() -> rows(records, R.id.refreshListView) == 20);
        int total = json(last("getPeriodInfo").response()).optJSONObject("page").optInt("totalLine");
        assertTrue(((SmartRefreshLayout) records.findViewById(R.id.refreshLayout)).autoLoadmore());
        // The load-more runs from the main looper, so two seconds of fake time are idled for it to
        // send the request.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> rows(records, R.id.refreshListView) == total);
        assertEquals("科目一 学时状态：无效(人脸比对未通过)", text(row(records, R.id.refreshListView, total - 5), R.id.stateTV));
    }

    @Test
    public void courseVideoStartsAfterFaceCheckWhileTheLicenceIsRefused() {
        MainActivity main = enter();
        tapRow(main, R.id.listView, 0);
        CourseListActivity courses = open(main, CourseListActivity.class);
        waitFor(() -> rows(courses, R.id.listView) == 2);
        // The first course's row offers to continue, and tapping it asks to confirm a resume
        // before the face check.
        assertEquals("继续播放", text(row(courses, R.id.listView, 0), R.id.state_course));
        tapRow(courses, R.id.listView, 0);
        confirm("是否续播上一次的视频");
        photo(courses, true);
        VideoPlayActivity video = open(courses, VideoPlayActivity.class);
        assertEquals("S102", video.getIntent().getStringExtra("lastlearnsource"));
        // The face check starts a record with learnType ks here, unlike js from the practice
        // screens.
        assertEquals("ks", json(last("syncPeriodRecord").body()).optString("learnType"));
        waitFor(() -> rows(video, R.id.fragment_course_listView) == 3);
        assertEquals("1.1 总则【已完成】", text(row(video, R.id.fragment_course_listView, 0), R.id.course_detail));
        TextView playing = row(video, R.id.fragment_course_listView, 1).findViewById(R.id.course_detail);
        assertEquals(ContextCompat.getColor(app, R.color.standard_orange), playing.getCurrentTextColor());
        // The player's licence check is refused under this package and shown as a toast, while the
        // learning record goes on.
        assertTrue(ShadowToast.showedToast("apiKey未授权应用holdtime.xlxc_bb使用"));
        // 61 seconds of fake time pass one whole minute, which is expected to send a
        // putMinutePeriod report with learnType 2.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        waitFor(() -> last("putMinutePeriod") != null);
        assertEquals("2", json(last("putMinutePeriod").body()).optString("learnType"));
        assertEquals("0", json(last("putMinutePeriod").response()).optString("resultCode"));
    }

    @Test
    public void threeFailedFaceChecksOfferAReview() {
        MainActivity main = enter();
        tapRow(main, R.id.listView, 0);
        CourseListActivity courses = open(main, CourseListActivity.class);
        waitFor(() -> rows(courses, R.id.listView) == 2);
        // Each tap on the second course asks for a photo; the plain picture fails and
        // mCompareTimes counts 1, 2 and 3.
        for (int i = 1; i <= 3; i++) {
            tapRow(courses, R.id.listView, 1);
            photo(courses, false);
            int failures = i;
            waitFor(() -> RemoteManager.mCompareTimes == failures);
        }
        assertTrue(ShadowToast.showedToast("人脸比对识别率低，请重新拍照"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("人脸比对结果不通过", shadowOf(dialog).getMessage().toString());
        // After the third failure the dialog offers a review, and its neutral button opens
        // ApplyPhotoActivity.
        press(dialog, AlertDialog.BUTTON_NEUTRAL);
        assertEquals(ApplyPhotoActivity.class.getName(), next(courses).getComponent().getClassName());
        // No check passed, so no learning record was started.
        assertNull(last("syncPeriodRecord"));
    }

    @Test
    public void thirdFailedFirstPhotoStopsAtTheReviewOffer() throws Exception {
        // This student has no photo on the server, so entry first asks for an upload, and each
        // photo is compared.
        Student.updateStudentNum(app, NO_PHOTO);
        buy(NO_PHOTO, "R01");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, entry()).setup().get();
        confirm("未检测到用户头像信息，请上传用户头像");
        for (int i = 1; i <= 3; i++) {
            // From the second try on, the avatar is tapped to take the photo again.
            if (i > 1) main.findViewById(R.id.avatarImg).performClick();
            photo(main, false);
            int sent = i;
            // Only the first two photos are awaited as faceDetection requests; the third is
            // expected to stop at the review offer.
            if (i < 3) waitFor(() -> calls("faceDetection") == sent);
        }
        assertEquals("人脸比对结果不通过", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // Gives a late third request time to show up before asserting that only two were sent.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, calls("faceDetection"));
    }

    @Test
    public void courseWhoseFirstChapterHasNoVideoPlaysItsFirstVideo() throws Exception {
        Student.updateStudentNum(app, NO_PHOTO);
        buy(NO_PHOTO, "R04");
        Robolectric.buildActivity(MainActivity.class, entry()).setup();
        // Waiting for getStudentInfo lets the entry load the student before the player needs it.
        waitFor(() -> last("getStudentInfo") != null);
        // Opens the player straight at course K402; its first chapter has no video, so its one row
        // is expected to be highlighted as playing.
        Intent course = new Intent(app, VideoPlayActivity.class).putExtra(VideoPlayActivity.EXTRA_COURSE_ID, "K402");
        VideoPlayActivity video = Robolectric.buildActivity(VideoPlayActivity.class, course).setup().get();
        waitFor(() -> rows(video, R.id.fragment_course_listView) == 1);
        TextView first = row(video, R.id.fragment_course_listView, 0).findViewById(R.id.course_detail);
        assertEquals(ContextCompat.getColor(app, R.color.standard_orange), first.getCurrentTextColor());
    }

    @Test
    public void practiceJudgesReportsAndResumesWhereItStopped() {
        MainActivity main = enter();
        ActivityController<PracticeSpecialActivity> first = practice(main, 0, PracticeSpecialActivity.class);
        PracticeSpecialActivity practice = first.get();
        waitFor(() -> "1/3".equals(text(practice, R.id.exam_title)));
        // For Q101 radioButton is wrong and radioButton2 right, reported as status 0 and 1.
        practice.findViewById(R.id.radioButton).performClick();
        assertEquals("回答错误", text(practice, R.id.answer_title));
        // After a right answer the screen moves on by itself after a delay, which the two seconds
        // of fake time below cover.
        waitFor(() -> answers().size() == 1); // reports go out in parallel: the order checked below needs this one in first
        practice.findViewById(R.id.radioButton2).performClick();
        assertEquals("回答正确", text(practice, R.id.answer_title));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("2/3", text(practice, R.id.exam_title));
        waitFor(() -> answers().size() == 2);
        assertEquals("[Q101:0, Q101:1]", answers().toString());
        // type2Btn switches to the second question type, which has two questions; next moves to
        // the second before the screen is destroyed.
        practice.findViewById(R.id.type2Btn).performClick();
        waitFor(() -> "1/2".equals(text(practice, R.id.exam_title)));
        practice.findViewById(R.id.next_button).performClick();
        first.pause().stop().destroy();
        // A new screen with the same intent offers to resume at that question; accepting shows it,
        // and next then reaches 2/2.
        PracticeSpecialActivity again = Robolectric.buildActivity(PracticeSpecialActivity.class, practice.getIntent()).setup().get();
        Dialog resume = ShadowDialog.getLatestDialog();
        assertEquals("是否从判断题第2题继续？", ((TextView) resume.findViewById(R.id.tv_remote_title)).getText().toString());
        resume.findViewById(R.id.signin).performClick();
        waitFor(() -> "图中路口允许掉头。".equals(text(again, R.id.question_title)));
        again.findViewById(R.id.next_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/2", text(again, R.id.exam_title));
    }

    @Test
    public void knowledgePointDrillCountsTheAnswer() {
        MainActivity main = enter();
        KnowledgeListActivity list = practice(main, 1, KnowledgeListActivity.class).get();
        RecyclerView grid = list.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        // Nothing lays the RecyclerView out in this test, so it is measured and laid out by hand
        // at 480x800 to create its child views.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        assertEquals("道路交通安全法律法规", text(grid.getChildAt(0), R.id.title));
        assertTrue(text(grid.getChildAt(0), R.id.rate).startsWith("正确率"));
        grid.getChildAt(0).performClick();
        KnowledgeActivity drill = open(list, KnowledgeActivity.class);
        // The tapped item's code travels as the bh extra.
        assertEquals("C11", drill.getIntent().getStringExtra("bh"));
        waitFor(() -> "1/3".equals(text(drill, R.id.exam_title)));
        drill.findViewById(R.id.radioButton2).performClick();
        assertEquals("回答正确", text(drill, R.id.answer_title));
        waitFor(() -> answers().contains("Q101:1"));
    }

    @Test
    public void mockExamIsJudgedAndSubmitted() throws Exception {
        MainActivity main = enter();
        MockExamListActivity list = practice(main, 2, MockExamListActivity.class).get();
        waitFor(() -> text(list, R.id.content1).startsWith("随机组卷：您共参加0次"));
        list.findViewById(R.id.ll1).performClick();
        Intent request = next(list);
        // answerAll gets one of five wrong, so the result is 4 right and 1 wrong, and the list
        // later shows one attempt scoring 80.
        MockExamActivity exam = answerAll(request);
        assertEquals("正确:4 错误:1", text(exam, R.id.resultTV));
        assertTrue(text(exam, R.id.timeTV).startsWith("考试剩余44:5"));
        // The submit dialog appears after the last answer; its positive button sends the paper.
        press(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor(exam::isFinishing);
        // The result is fed back by hand so that the list reloads its attempt count.
        shadowOf(list).receiveResult(request, Activity.RESULT_CANCELED, null);
        waitFor(() -> text(list, R.id.content1).equals("随机组卷：您共参加1次，平均分：80分，最高分：80分"));
    }

    @Test
    public void mockExamAnsweredPastTheEndAndFailedSubmitCanBeLeft() throws Exception {
        MainActivity main = enter();
        MockExamListActivity list = practice(main, 2, MockExamListActivity.class).get();
        list.findViewById(R.id.ll1).performClick();
        MockExamActivity exam = answerAll(next(list));
        Dialog submit = ShadowDialog.getLatestDialog();
        // Declining the submit dialog leaves the exam open; answering once more past the last
        // question must bring a new dialog back.
        press(submit, AlertDialog.BUTTON_NEGATIVE);
        View sure = exam.findViewById(R.id.answersure);
        (sure.getVisibility() == View.VISIBLE ? sure : exam.findViewById(R.id.radioButton)).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != submit && again.isShowing());
        new URL(AddressManager.getToken(PERSON, "", "REMOTE")).openStream().close(); // the student signs in on another device
        // With the token taken by another sign-in the submit fails with the load-failure toast,
        // and back must still close the exam.
        press(again, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> ShadowToast.showedToast("加载失败，请稍后重试"));
        exam.onBackPressed();
        assertTrue(exam.isFinishing());
    }

    @Test
    public void wrongQuestionAnsweredRightLeavesTheList() {
        MainActivity main = enter();
        WrongListActivity list = practice(main, 3, WrongListActivity.class).get();
        waitFor(() -> rows(list, R.id.refreshListView) > 0);
        int n = rows(list, R.id.refreshListView), i = 0;
        while (!text(row(list, R.id.refreshListView, i), R.id.titleTV).equals("驾驶证丢失期间仍可以驾驶机动车。")) i++;
        row(list, R.id.refreshListView, i).findViewById(R.id.rl).performClick();
        Intent request = next(list);
        WrongQueActivity redo = Robolectric.buildActivity(WrongQueActivity.class, request).setup().get();
        redo.findViewById(R.id.radioButton2).performClick();
        assertEquals("回答正确", text(redo, R.id.answer_title));
        // A right answer sets RESULT_OK at once; feeding it to the list makes it reload and drop
        // the question.
        assertEquals(Activity.RESULT_OK, shadowOf(redo).getResultCode());
        waitFor(() -> answers().contains("Q103:1"));
        shadowOf(list).receiveResult(request, Activity.RESULT_OK, null);
        waitFor(() -> rows(list, R.id.refreshListView) == n - 1);
    }

    @Test
    public void replyToAnAskSendsTheCourseOfTheAsk() {
        enter();
        // ReplyDetailActivity is opened by nothing: the extras are those QuestionFragment would put.
        Intent ask = new Intent(app, ReplyDetailActivity.class).putExtra("materialid", "S101").putExtra("replyid", "A1")
                .putExtra("courseid", "K101").putExtra("coursewarecode", "W1011").putExtra("isPlayView", true);
        ReplyDetailActivity detail = Robolectric.buildActivity(ReplyDetailActivity.class, ask).setup().get();
        // A new ask starts with no replies, and after one reply the title count goes to 1.
        waitFor(() -> "全部回复，共0条".equals(text(detail, R.id.titleTV)));
        detail.findViewById(R.id.replyBtn).performClick();
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText("包括公路和城市道路");
        press(input, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> "全部回复，共1条".equals(text(detail, R.id.titleTV)));
        assertEquals("K101", json(last("submitAsk").body()).optString("courseid"));
    }

    @Test
    public void askButtonAfterACancelledReplyAsksANewQuestion() {
        enter();
        InteractionActivity screen = Robolectric.buildActivity(InteractionActivity.class).setup().get();
        QuestionFragment questions = new QuestionFragment("K101", "W1011", "S101", true); // as the player's question tab
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, questions).commitNow();
        ListView list = questions.getView().findViewById(R.id.refreshListView);
        waitFor(() -> list.getCount() > 0);
        int n = list.getCount();
        View askBtn = questions.getView().findViewById(R.id.askBtn);
        askBtn.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText().setText("停车场内的道路算道路吗？");
        press(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        // Asking adds one row; its reply button then opens an input for a reply, which is
        // cancelled.
        waitFor(() -> list.getCount() == n + 1);
        list.getAdapter().getView(n, null, list).findViewById(R.id.replyTV).performClick(); // 点击回复, then cancelled
        press(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        askBtn.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText().setText("乡村小路算道路吗？");
        press(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        // The second ask must be a new question, so its replyid is empty instead of carrying the
        // cancelled reply's target.
        waitFor(() -> calls("submitAsk") == 2);
        assertEquals("", json(last("submitAsk").body()).optString("replyid"));
    }

    @Test
    public void pullsOnTheInteractionTabsEndQuietlyOnceTheScreenIsLeft() {
        enter();
        ActivityController<InteractionActivity> screen = Robolectric.buildActivity(InteractionActivity.class).setup();
        for (Fragment tab : screen.get().getSupportFragmentManager().getFragments()) {
            // Each tab starts a load-more before the screen is destroyed; idling afterwards runs
            // the replies with no views left, and the test passes if nothing throws.
            assertTrue(((SmartRefreshLayout) tab.getView().findViewById(R.id.refreshLayout)).autoLoadmore());
        }
        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void repliesPageThatFailedToLoadComesWithTheNextPull() throws Exception {
        enter();
        String ask = "courseid=K101&coursewarecode=W1012&materialid=S103&askcontent=";
        // Creates one ask and 21 replies to it directly on the API, one more than a 20-row page,
        // so a second page is needed.
        remote("submitAsk", ask + "q");
        // The ask's id is taken from the ask list reply with a regular expression.
        String parent = find(remote("getAskList", "materialid=S103"), "\"askid\":\"(\\w+)\"");
        for (int i = 0; i < 21; i++) remote("submitAsk", ask + "r" + i + "&replyid=" + parent);
        InteractionActivity screen = Robolectric.buildActivity(InteractionActivity.class).setup().get();
        View replies = screen.getSupportFragmentManager().getFragments().get(1).getView();
        ListView list = replies.findViewById(R.id.refreshListView);
        waitFor(() -> list.getCount() == 20);
        int total = json(last("getStuReplyAndParentAskList").response()).optJSONObject("page").optInt("totalLine");
        String host = AddressManager.hosturl;
        AddressManager.hosturl = "http://127.0.0.1:1/"; // the network fails for the second page
        ((SmartRefreshLayout) replies.findViewById(R.id.refreshLayout)).autoLoadmore();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitToast("加载失败，请稍后重试");
        // Restoring the host and pulling again must load the page that failed, ending at totalLine
        // rows.
        AddressManager.hosturl = host;
        ((SmartRefreshLayout) replies.findViewById(R.id.refreshLayout)).autoLoadmore();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> list.getCount() == total);
    }

    // ---- helpers ----

    public static Intent entry() {
        // Lets ActivityManager build the entry intent, then takes it from the app's
        // started-activity queue instead of launching it.
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.enterRemoteActivity(app, false, "科目一", "REMOTE");
        return shadowOf(app).getNextStartedActivity();
    }

    private MainActivity enter() {
        // Entry counts as done once the server face is in RemoteManager, which the photo
        // comparisons need.
        controller = Robolectric.buildActivity(MainActivity.class, entry()).setup();
        waitFor(() -> RemoteManager.getInstance().faceFromServerBitmap != null);
        return controller.get();
    }

    /** Opens a 同步练习 screen; the first of a session passes a face check and starts the learning record. */
    public static <T extends Activity> ActivityController<T> practice(MainActivity main, int item, Class<T> screen) {
        // Row 1 of the main list is the practice list; item picks the practice screen within it.
        tapRow(main, R.id.listView, 1);
        SynchPracticeListActivity list = open(main, SynchPracticeListActivity.class);
        tapRow(list, R.id.listView, item);
        photo(list, true);
        Intent intent = next(list);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Answers the random paper in its order, all right but the judgement question Q103. */
    private MockExamActivity answerAll(Intent request) throws Exception {
        MockExamActivity exam = Robolectric.buildActivity(MockExamActivity.class, request).setup().get();
        waitFor(() -> text(exam, R.id.exam_title).startsWith("1/"));
        // The paper is read from the recorded reply, so the answers follow the order the screen
        // shows.
        JSONArray paper = json(last("getExaminationInfo").response()).getJSONArray("record");
        int[] radios = {R.id.radioButton, R.id.radioButton2, R.id.radioButton3, R.id.radioButton4};
        for (int i = 0; i < paper.length(); i++) {
            JSONObject q = paper.getJSONObject(i);
            // answerPick holds 1-based option numbers, comma-separated for multi-choice; 1,3
            // clicks the first and third options and then answersure, and Q103 always gets option
            // 1.
            String pick = q.getString("questionBh").equals("Q103") ? "1" : q.getString("answerPick");
            for (String p : pick.split(",")) exam.findViewById(radios[Integer.parseInt(p) - 1]).performClick();
            if (pick.contains(",")) exam.findViewById(R.id.answersure).performClick();
            // Half a second of fake time lets the screen move to the next question.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        }
        return exam;
    }

    /** Answers the camera the screen opened: the registered face, or a plain picture. */
    private static void photo(Activity screen, boolean sameFace) {
        Intent camera = next(screen);
        // The screen passes a file URI as EXTRA_OUTPUT; the picture is written under the same name
        // in the app's Pictures directory, where the screen is expected to read it.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The stored avatar bytes are the registered face, so returning them passes the
        // comparison.
        byte[] jpeg = Base64.decode(SPManager.getString(screen, "origin_avatar", ""), Base64.DEFAULT);
        if (!sameFace) {
            // A 64x64 solid green JPEG holds no face, so the comparison fails.
            Bitmap plain = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            plain.eraseColor(Color.GREEN);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            plain.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
            jpeg = bytes.toByteArray();
        }
        try (FileOutputStream file = new FileOutputStream(new File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment()))) {
            file.write(jpeg);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // RESULT_OK with no data intent, as returned by a camera that wrote to EXTRA_OUTPUT.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent intent = next(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent next(Activity from) {
        // peek waits without removing the intent and get then consumes it, so each started intent
        // is taken once.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private static void confirm(String message) {
        // Waits for a showing alert whose message matches, so a stale dialog with other text is
        // never pressed.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && message.equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
        press(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
    }

    private static void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        // Idling runs whatever the click posted to the main looper before the caller checks the
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * performItemClick with a null view calls the list's item click listener for the position
     * without needing a rendered row.
     */
    private static void tapRow(Activity screen, int list, int position) {
        ((ListView) screen.findViewById(list)).performItemClick(null, position, 0);
    }

    private static int rows(Activity screen, int list) {
        ListView view = screen.findViewById(list);
        // A list with no adapter yet counts as zero rows, so waitFor can poll before the data
        // arrives.
        return view.getAdapter() == null ? 0 : view.getAdapter().getCount();
    }

    private static View row(Activity screen, int list, int position) {
        ListView view = screen.findViewById(list);
        // Builds a fresh row from the adapter, whichever rows the ListView currently holds as
        // children.
        return view.getAdapter().getView(position, null, view);
    }

    public static String text(Object in, int id) {
        // Accepts an activity or a view as the root of the search.
        return ((TextView) (in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id))).getText().toString();
    }

    /** The test's last request to a path. */
    private static Backend.Call last(String path) {
        List<Backend.Call> calls = Backend.requests();
        // Searches back from the newest request but not below start; the pattern matches the name
        // at the end of the path or followed by more segments, as in .../syncPeriodRecord/123.
        for (int i = calls.size() - 1; i >= start; i--) if (calls.get(i).path().matches(".*/" + path + "(/.*)?")) return calls.get(i);
        return null;
    }

    /** How many of the test's requests went to a path. */
    private static long calls(String path) {
        // Unlike last(), this counts only paths that end in the name.
        return Backend.requests().subList(start, Backend.requests().size()).stream().filter(c -> c.path().endsWith("/" + path)).count();
    }

    /** Posts a form to the remote host's API with the student's token, as the app's requests carry it. */
    private String remote(String path, String form) throws Exception {
        return post(AddressManager.hosturl + "api/v1/" + path, form, LUser.getLUser(app).getAccessToken());
    }

    /** The test's answers reported with putWrongQue, as questionBh:status. */
    private static List<String> answers() {
        return Backend.requests().subList(start, Backend.requests().size()).stream().filter(c -> c.path().endsWith("putWrongQue")).map(c -> {
            // Each putWrongQue body is expected to carry one question, so only the first entry of
            // questionList is read.
            JSONObject q = json(c.body()).optJSONArray("questionList").optJSONObject(0);
            return q.optString("questionBh") + ":" + q.optString("status");
        }).toList();
    }

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            // Wraps a parse failure together with the text that failed, so a reply that isn't JSON
            // shows up in the test output.
            throw new AssertionError(text, e);
        }
    }
}
