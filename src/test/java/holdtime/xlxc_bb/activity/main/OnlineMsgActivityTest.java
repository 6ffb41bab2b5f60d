/*
 * Robolectric tests of the online message board, reached the way a user reaches it. fromMenu()
 * opens MainActivity and taps the 学车管家 menu item while logged out, which starts LoginActivity for
 * a result. It then logs in, hands RESULT_OK back to the main screen, and builds OnlineMsgActivity
 * from the intent the main screen starts next. The first test covers replies, an empty submit, a
 * posted message and the phone call. The second seeds five messages through the Backend before
 * opening and checks that load-more adds nothing.
 */
package holdtime.xlxc_bb.activity.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannonor.common.bean.Student;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.veltanix.cyry.util.EncryptUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.Backend;
import holdtime.xlxc_bb.BackendTest;
import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.activity.login.LoginActivity;

public class OnlineMsgActivityTest extends BackendTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Location permissions are granted before every test, so screens that check them find them
        // granted. The Student is then set to null so each test logs in through fromMenu().
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Student.setStudent(app, null);
    }

    @Test
    public void boardShowsRepliesRefusesEmptyTextTakesAMessageAndCalls() {
        OnlineMsgActivity board = fromMenu();
        ListView list = board.findViewById(R.id.refreshListView);
        waitFor(() -> list.getCount() > 0);
        // The last row is the oldest entry, a question that already has its reply. New messages
        // appear at row 0.
        int shown = list.getCount();
        assertEquals("科目二什么时候可以约考？", text(list, shown - 1, R.id.zxly_wt));
        assertEquals("学时满后即可预约。", text(list, shown - 1, R.id.zxly_hf));

        // Tapping submit with an empty box must only set an error on the input. The request count
        // taken here must stay the same.
        int before = Backend.requests().size();
        board.findViewById(R.id.liuyan_submit).performClick();
        EditText input = board.findViewById(R.id.liuyan_content);
        assertEquals("请输入您的留言", input.getError().toString());
        assertEquals(before, Backend.requests().size());

        input.setText("科目三怎么预约？");
        board.findViewById(R.id.liuyan_submit).performClick();
        // A successful post adds exactly one row and clears the input. The new question sits at
        // the top with "回复中..." until a reply exists.
        waitFor(() -> list.getCount() == shown + 1);
        assertEquals("留言成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", input.getText().toString());
        assertEquals("科目三怎么预约？", text(list, 0, R.id.zxly_wt));
        assertEquals("回复中...", text(list, 0, R.id.zxly_hf));

        // CALL_PHONE is granted only now, just before the tap. Confirming the dialog and idling
        // the looper lets the screen start an ACTION_CALL intent for the hotline number.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        board.findViewById(R.id.tv_phone).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent call = shadowOf(board).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-1234-567", call.getDataString());
    }

    @Test
    public void wholeListShowsOnceAndLoadMoreSaysAllIsLoaded() throws Exception {
        for (int i = 1; i <= 5; i++) {
            // Seeds five questions by posting straight to the messageLeave endpoint for the demo
            // phone, so the board has more than five rows when it opens.
            post(Backend.WWW + "/xlgj/app/messageLeave/" + EncryptUtil.encryptStr("13900000001"), "detail=问题" + i);
        }
        OnlineMsgActivity board = fromMenu();
        ListView list = board.findViewById(R.id.refreshListView);
        waitFor(() -> list.getCount() > 5);
        int shown = list.getCount();
        assertEquals("学时满后即可预约。", text(list, shown - 1, R.id.zxly_hf));
        ((SmartRefreshLayout) board.findViewById(R.id.refreshLayout)).autoLoadmore();
        // Asks for more rows. The toast must say all is loaded, and after a short sleep and
        // another idle the count must still equal the first count, so the first fetch held every
        // message.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("已全部加载", ShadowToast.getTextOfLatestToast());
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(shown, list.getCount());
    }

    /** Taps 学车管家 on the home menu before logging in: the login comes first, then the board. */
    private OnlineMsgActivity fromMenu() {
        // The main menu comes from the server, so the test waits for all 11 items and for the 学车管家
        // item to be laid out.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = main.findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter().getItemCount() == 11 && item(rv) != null); // the server's menu
        item(rv).performClick();
        // Because nobody is logged in, the menu tap starts LoginActivity for a result. The same
        // intent is passed back in receiveResult so the main screen matches the result to its
        // request.
        Intent in = shadowOf(main).getNextStartedActivityForResult().intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, in).setup().get();
        ((EditText) login.findViewById(R.id.username_et)).setText("13900000001");
        ((EditText) login.findViewById(R.id.old_password_et)).setText("abc123");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        // Returning RESULT_OK lets the main screen go on and start the board; the intent it starts
        // next is built into the activity under test.
        shadowOf(main).receiveResult(in, Activity.RESULT_OK, null);
        return Robolectric.buildActivity(OnlineMsgActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static View item(RecyclerView rv) {
        // RecyclerView only creates views for rows that fit. Laying it out 4000 pixels tall gives
        // all 11 menu rows a view to search.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            if ("学车管家".equals(((TextView) v.findViewById(R.id.menu_title)).getText().toString())) return v;
        }
        // Returns null until the item has a view, which makes the caller's waitFor try again.
        return null;
    }

    private static String text(ListView list, int row, int id) {
        // Builds a fresh row view and reads one TextView from it by id, such as the question or
        // the reply.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }
}
