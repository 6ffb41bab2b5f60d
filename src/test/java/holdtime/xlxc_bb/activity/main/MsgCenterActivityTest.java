/*
 * Robolectric tests of the message centre's two tabs, run against the local Backend that
 * BackendTest provides. open() can first log in through LoginActivity, then starts
 * MsgCenterActivity directly with unread counts as string extras. tab() and list() read each pager
 * page as a SmartRefreshLayout wrapping a ListView, with the school tab first. count() checks the
 * requests the Backend recorded, matching by path substring. Each test starts with the Student set
 * to null in setUp, so it only has a login if it makes one itself.
 */
package holdtime.xlxc_bb.activity.main;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lannonor.common.bean.Student;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.veltanix.remotelearning.manager.SPManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.Backend;
import holdtime.xlxc_bb.BackendTest;
import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.activity.login.LoginActivity;

public class MsgCenterActivityTest extends BackendTest {
    /**
     * Set before each test and shared by the tests for string resources and stored preferences.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Setting the Student to null means a test is logged in only if it calls open(true) or
        // login() itself.
        Student.setStudent(app, null);
    }

    @Test
    public void bothTabsLoadWithTheStewardCountAndAreMarkedRead() {
        // Baseline of requests already made to the two endpoints this test treats as marking read.
        // The last line waits for exactly two more, one for each tab.
        int read = count("/xlgj/message/dealAppMessage/") + count("/xlyc/noticeMessage/dealStudentMessage.action");
        ViewPager pager = open(true);
        assertEquals("驾校通知", pager.getAdapter().getPageTitle(0));
        // The steward title takes its number from the "unReadSteward" extra set in open(), so "2"
        // there gives "小鹿管家未读(2)".
        assertEquals("小鹿管家未读(2)", pager.getAdapter().getPageTitle(1));
        assertEquals("课堂通知", title(tab(pager, 0), 0));
        assertEquals(2, list(tab(pager, 0)).getCount());
        assertEquals("约考成功", title(tab(pager, 1), 0));
        assertEquals(5, list(tab(pager, 1)).getCount());
        waitFor(() -> count("/xlgj/message/dealAppMessage/") + count("/xlyc/noticeMessage/dealStudentMessage.action") == read + 2);
    }

    @Test
    public void eachTabRefreshesAndPagesItsOwnList() {
        ViewPager pager = open(true);
        SmartRefreshLayout school = tab(pager, 0), steward = tab(pager, 1);
        // Asks the steward tab for its next page. Idling the main looper for two seconds lets
        // delayed refresh-layout work run before the row count is polled.
        steward.autoLoadmore();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> list(steward).getCount() == 6);
        assertEquals("欢迎使用", title(steward, 5));
        // A second load-more finds nothing new, so the screen shows the load_all string as a toast
        // instead of adding rows.
        steward.autoLoadmore();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(app.getString(R.string.load_all), ShadowToast.getTextOfLatestToast());

        // Refreshing the school tab must cost exactly one getStudentMessage request. The steward
        // list must stay at the six rows it paged to, which shows the two tabs keep separate
        // lists.
        int schoolCalls = count("getStudentMessage.action");
        school.autoRefresh();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> count("getStudentMessage.action") == schoolCalls + 1 && !school.isRefreshing());
        assertEquals(2, list(school).getCount());
        assertEquals(6, list(steward).getCount());
    }

    @Test
    public void withoutLoginNothingLoadsAndAStaleLoginStillShowsSchoolNotices() {
        // Stores an ID number without logging in. Opening then shows "暂无消息", and the request count
        // taken just before must not change.
        Student.updateStudentNum(app, "150202199001010016");
        int before = Backend.requests().size();
        open(false);
        assertEquals("暂无消息", ShadowToast.getTextOfLatestToast());
        assertEquals(before, Backend.requests().size());

        // A made-up "jqm" value stands for an expired session. The school tab still fills with its
        // two notices, while the steward tab stays empty and the expired-login toast is shown.
        SPManager.put(app, "jqm", "stale");
        ViewPager pager = open(false);
        // open(false) does not wait for loading, so the test waits here until the pager has its
        // adapter.
        waitFor(() -> pager.getAdapter() != null);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list(tab(pager, 0)).getCount());
        assertEquals(0, list(tab(pager, 1)).getCount());
    }

    @Test
    public void withoutNetworkBothTabsStillShow() throws Exception {
        login("150202199001010016");
        // With the server stopped, both tabs must still be built, and the steward title still
        // comes from the intent extra. The finally block starts a new Backend so later tests have
        // a server again.
        backend.stop();
        try {
            ViewPager pager = open(false);
            waitFor(() -> pager.getAdapter() != null);
            assertEquals(2, pager.getAdapter().getCount());
            assertEquals("小鹿管家未读(2)", pager.getAdapter().getPageTitle(1));
        } finally {
            backend = Backend.start();
        }
    }

    /** Nothing in the app opens this screen: it is started as an opener would, with the unread counts. */
    private ViewPager open(boolean loggedIn) {
        // Only the logged-in path waits for the steward list to fill. When logged out it may never
        // load, so that wait would not end.
        if (loggedIn) logIn();
        Intent in = new Intent(app, MsgCenterActivity.class).putExtra("unReadSteward", "2").putExtra("unReadSchool", "1");
        // setup() takes the activity through create, start and resume, so its views and first
        // loads exist before the pager is read.
        MsgCenterActivity msg = Robolectric.buildActivity(MsgCenterActivity.class, in).setup().get();
        ViewPager pager = msg.findViewById(R.id.viewpager);
        if (loggedIn) waitFor(() -> pager.getAdapter() != null && list(tab(pager, 1)).getCount() > 0);
        return pager;
    }

    private void logIn() {
        // Logs in with the demo phone and password, then waits until LoginActivity finishes, which
        // marks a completed login.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username_et)).setText("13900000001");
        ((EditText) login.findViewById(R.id.old_password_et)).setText("abc123");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
    }

    /** The page of a tab as the pager shows it (the school tab first). */
    private static SmartRefreshLayout tab(ViewPager pager, int i) {
        // ViewPager adds its page views only when it is measured and laid out. A fixed 480x800
        // pass makes getChildAt(i) return the page; child order is assumed to follow tab order.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        return (SmartRefreshLayout) pager.getChildAt(i);
    }

    private static ListView list(SmartRefreshLayout tab) {
        // The tab's ListView is expected to be the first child of its refresh layout.
        return (ListView) tab.getChildAt(0);
    }

    private static String title(SmartRefreshLayout tab, int row) {
        ListView lv = list(tab);
        // Inflates a fresh row through the adapter with no view to reuse, so the title is read
        // even if the row is off screen.
        return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.message_title)).getText().toString();
    }

    private static int count(String path) {
        // Matching uses contains, so a fragment such as "getStudentMessage.action" counts every
        // request whose path holds it.
        return (int) Backend.requests().stream().filter(c -> c.path().contains(path)).count();
    }
}
