/*
 * Tests that the special-practice screen can resume a saved choice question on a later page of a
 * large question bank, and that it asks again for a next page that failed to load. The class setup
 * pads the test backend's bank with 1200 more questions. Each test then saves a question index,
 * opens the screen and accepts the resume offer. It waits for the shown counter and checks the
 * question title against the last question list the backend returned.
 */
package com.veltanix.remotelearning.activity.synchpractice;

import static com.veltanix.remotelearning.activity.MainActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import com.bradara.utilcode.util.SPUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.veltanix.remotelearning.R;
import com.veltanix.remotelearning.activity.MainActivity;
import com.veltanix.remotelearning.activity.MainActivityTest;
import com.veltanix.remotelearning.bean.Constants;
import com.veltanix.remotelearning.manager.AddressManager;
import com.veltanix.remotelearning.manager.RemoteManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import backend.Backend;
import holdtime.xlxc_bb.BackendTest;

/** 专项练习 over a bank of more than one page (the screen asks 1200 questions a page), for the demo student 张三. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PracticeSpecialActivityTest extends BackendTest {
    /**
     * Request-log size when the current test began, so pageTitle only looks at calls made by that
     * test.
     */
    private static int start;
    private Application app;

    /** 1200 more choice questions of chapter C11 in the stand-in's bank, titled 练习题1 to 练习题1200. */
    @BeforeClass
    public static void largeBank() throws Exception {
        // Reaches the backend's private store through reflection; this needs the superclass
        // @BeforeClass, which JUnit runs first, to have set backend.
        Field store = Backend.class.getDeclaredField("store");
        store.setAccessible(true);
        Object s = store.get(backend);
        Field data = s.getClass().getDeclaredField("data");
        data.setAccessible(true);
        // The backend serves questions from this array, so questions added here are answered to
        // the app for every test in the class.
        JsonArray questions = ((JsonObject) data.get(s)).getAsJsonArray("remoteQuestions");
        for (int i = 1; i <= 1200; i++) {
            // Copies the first question deeply so changing the number and title leaves the
            // original unchanged.
            JsonObject q = questions.get(0).getAsJsonObject().deepCopy();
            q.addProperty("questionBh", "P" + i);
            q.addProperty("questionTitle", "练习题" + i);
            questions.add(q);
        }
    }

    @Before
    public void reset() throws Exception {
        app = MainActivityTest.student();
        // Taken after the student is set up, so calls made before this test are not scanned by
        // pageTitle.
        start = Backend.requests().size();
    }

    @Test
    public void resumeBeyondTheFirstPageShowsTheSavedQuestion() throws Exception {
        PracticeSpecialActivity practice = resume(1201);
        // The counter is 1-based, so index 1201 shows as 1202. With 1200 questions a page that is
        // position 1 of the second page, which gives pageTitle(1).
        waitFor(() -> text(practice, R.id.exam_title).startsWith("1202/"));
        assertEquals(pageTitle(1), text(practice, R.id.question_title));
    }

    @Test
    public void nextPageThatFailedToLoadIsAskedForAgain() throws Exception {
        PracticeSpecialActivity practice = resume(1199); // the last question of the first page
        waitFor(() -> text(practice, R.id.exam_title).startsWith("1200/"));
        String host = AddressManager.hosturl;
        // Port 1 on the loopback address refuses connections, so the next-page request fails.
        AddressManager.hosturl = "http://127.0.0.1:1/"; // the network is down
        practice.findViewById(R.id.next_button).performClick();
        waitFor(() -> ShadowToast.showedToast("加载失败，请稍后重试"));
        // The host is restored before the second tap, so only the first attempt fails.
        AddressManager.hosturl = host;
        practice.findViewById(R.id.next_button).performClick();
        waitFor(() -> text(practice, R.id.exam_title).startsWith("1201/"));
        // Question 1201 is the first of the newly loaded page, so it is position 0.
        assertEquals(pageTitle(0), text(practice, R.id.question_title));
    }

    // ---- helpers ----

    /** Opens 专项练习 with a saved choice question (a 0-based index) and takes the offer to go on from it. */
    private PracticeSpecialActivity resume(int index) {
        // The question type and the index are both saved as strings.
        SPUtils.put(app, Constants.SP_KEY_QUESTION_TYPE, "xzt");
        SPUtils.put(app, Constants.SP_KEY_QUESTION_NUM, String.valueOf(index));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivityTest.entry()).setup().get();
        // Opens practice only after the face bitmap has arrived from the server.
        waitFor(() -> RemoteManager.getInstance().faceFromServerBitmap != null);
        PracticeSpecialActivity practice = MainActivityTest.practice(main, 0, PracticeSpecialActivity.class).get();
        Dialog offer = ShadowDialog.getLatestDialog();
        // The offer names the question 1-based, so a saved index of 1199 reads as question 1200.
        assertEquals("是否从选择题第" + (index + 1) + "题继续？", ((TextView) offer.findViewById(R.id.tv_remote_title)).getText().toString());
        offer.findViewById(R.id.signin).performClick();
        return practice;
    }

    /** The title of a question of the page the screen loaded last. */
    private static String pageTitle(int position) throws Exception {
        List<Backend.Call> calls = Backend.requests();
        // Walks from newest to oldest and stops at start, so the latest question-list call of this
        // test wins.
        for (int i = calls.size() - 1; i >= start; i--) {
            if (calls.get(i).path().endsWith("getSpecialQuestionList")) {
                return new JSONObject(calls.get(i).response()).getJSONArray("record").getJSONObject(position).getString("questionTitle");
            }
        }
        throw new AssertionError("no question list");
    }
}
