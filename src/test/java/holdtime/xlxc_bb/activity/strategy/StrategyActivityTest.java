/*
 * Robolectric tests for the driving-strategy screens: the hub opened from the main screen, a
 * category list, the article screen and the learning list, all served by the backend from
 * BackendTest. Each test builds activities with Robolectric and uses waitFor for asynchronous
 * loads. It idles the main looper two seconds so a SmartRefreshLayout auto load-more or auto
 * refresh runs through to its request, then checks adapter counts and the intent each click
 * started. openHub and laidOut bring the hub to a measured, laid-out state, next pops and checks
 * the started intent, and child finds list views inside the ViewPager.
 */
package holdtime.xlxc_bb.activity.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.Backend;
import holdtime.xlxc.ui.strategy.StrategyLearningActivity;
import holdtime.xlxc_bb.BackendTest;
import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.activity.main.MainActivity;
import holdtime.xlxc_bb.bean.StrategyOld;

/**
 * waitFor and the backend field used by the learning-list test come from BackendTest.
 */
public class StrategyActivityTest extends BackendTest {

    @Test
    public void hubShowsCategoryGridAndPagedSubjectThreeList() {
        StrategyActivity hub = openHub();
        RecyclerView grid = child(hub, RecyclerView.class);
        ListView list = child(hub, ListView.class);
        // Five category cells are bound, and the first cell's title is read from a laid-out child,
        // which exists only because laidOut measured the window.
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals("倒车入库", ((TextView) grid.getChildAt(0).findViewById(R.id.waterfalls_title)).getText().toString());
        assertEquals(5, list.getAdapter().getCount());

        SmartRefreshLayout refresh = hub.findViewById(R.id.refreshLayout);
        // autoLoadmore returns true when it starts, but the load request fires only after the
        // looper is idled past its animation.
        assertTrue(refresh.autoLoadmore());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The count goes from 5 to 7, so load-more appends the second page rather than replacing
        // the first.
        waitFor(() -> list.getAdapter().getCount() == 7);
        assertEquals("掉头注意事项", ((StrategyOld) list.getAdapter().getItem(6)).getStrategyName());
        assertTrue(refresh.autoRefresh());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> !refresh.isRefreshing());
        // A refresh puts the first page back in place of all loaded items, so the count drops from
        // 7 to 5.
        assertEquals(5, list.getAdapter().getCount());

        shadowOf(list).performItemClick(1);
        // The item at position 1 carries code GL002, passed to the article screen under EXTRA_BH.
        assertEquals("GL002", next(hub, StrategyDetailActivity.class).getStringExtra(StrategyDetailActivity.EXTRA_BH));
        grid.getChildAt(0).performClick();
        // The first category cell hands its name to the category list under EXTRA_NAME.
        assertEquals("dcrk", next(hub, StrategyListActivity.class).getStringExtra(StrategyListActivity.EXTRA_NAME));
    }

    @Test
    public void categoryListPagesToItsEndAndOpensArticle() {
        StrategyActivity hub = openHub();
        child(hub, RecyclerView.class).getChildAt(0).performClick();
        // The category screen is built from the very intent the hub started, so it receives the
        // extra that the hub set.
        StrategyListActivity screen = Robolectric.buildActivity(StrategyListActivity.class, next(hub, StrategyListActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.refreshListView);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("倒库方向盘时机", ((StrategyOld) list.getAdapter().getItem(1)).getStrategyName());

        // One page only: load-more says all is loaded and stays off until a refresh.
        SmartRefreshLayout refresh = screen.findViewById(R.id.refreshLayout);
        assertTrue(refresh.autoLoadmore());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(screen.getString(R.string.load_all), ShadowToast.getTextOfLatestToast());
        // After the "all loaded" toast, load-more is switched off, so a second autoLoadmore call
        // returns false.
        assertFalse(refresh.autoLoadmore());
        assertTrue(refresh.autoRefresh());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> !refresh.isRefreshing());
        assertEquals(2, list.getAdapter().getCount());
        // The refresh turns load-more back on.
        assertTrue(refresh.autoLoadmore());

        shadowOf(list).performItemClick(0);
        assertEquals("GL008", next(screen, StrategyDetailActivity.class).getStringExtra(StrategyDetailActivity.EXTRA_BH));
    }

    @Test
    public void articleShowsPageAndRecommendationsAndStepsBackThroughHistory() {
        StrategyActivity hub = openHub();
        shadowOf(child(hub, ListView.class)).performItemClick(0);
        StrategyDetailActivity detail = Robolectric.buildActivity(StrategyDetailActivity.class, next(hub, StrategyDetailActivity.class)).setup().get();
        WebView web = detail.findViewById(R.id.gonglue_detail_webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/xlgj/cmsInterface/contentInfo/GL001"));
        ListView list = detail.findViewById(R.id.refreshListView);
        // The adapter arrives asynchronously, but the list stays INVISIBLE until the WebView
        // reports the page finished.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(View.INVISIBLE, list.getVisibility());
        // Robolectric's WebView loads nothing, so onPageFinished is called on the registered
        // client by hand to reveal the list.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("上车准备与起步", ((StrategyOld) list.getAdapter().getItem(0)).getStrategyName());

        shadowOf(list).performItemClick(0);
        StrategyDetailActivity other = Robolectric.buildActivity(StrategyDetailActivity.class, next(detail, StrategyDetailActivity.class)).setup().get();
        WebView nextWeb = other.findViewById(R.id.gonglue_detail_webview);
        assertTrue(shadowOf(nextWeb).getLastLoadedUrl().endsWith("/contentInfo/GL002"));
        ((StrategyDetailActivity.WebViewJavaScriptInterface) shadowOf(nextWeb).getJavascriptInterface("app")).closeWebView();
        assertTrue(other.isFinishing());

        // A link followed inside the article: back first returns to the article, then closes the screen.
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory("http://www.drivingschool.example/xlgj/cmsInterface/contentInfo/GL005");
        detail.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(detail.isFinishing());
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void unknownArticleShowsServerMessage() {
        // The activity is started directly with the literal "bh" extra. For an unknown code, the
        // server's message is shown as a toast.
        Robolectric.buildActivity(StrategyDetailActivity.class, new Intent().putExtra("bh", "GL999")).setup();
        waitFor(() -> "攻略不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void learningListLoadsAFailedPageOnTheNextLoadMore() throws Exception {
        // The learning screen also builds its tabs after its first page arrives, so it needs
        // laidOut like the hub.
        StrategyLearningActivity screen = laidOut(Robolectric.buildActivity(StrategyLearningActivity.class).setup().get());
        ListView list = child(screen, ListView.class);
        assertEquals(5, list.getAdapter().getCount());

        // A load-more while the server is away fails; the next one loads that page.
        SmartRefreshLayout refresh = screen.findViewById(R.id.refreshLayout);
        // Stopping the backend makes the next load-more request fail.
        backend.stop();
        assertTrue(refresh.autoLoadmore());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> screen.getString(R.string.load_fail).equals(ShadowToast.getTextOfLatestToast()));
        // The field is reassigned so that it holds the server that is now running.
        backend = Backend.start();
        assertTrue(refresh.autoLoadmore());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Reaching 7 means the failed second page was requested again, not skipped.
        waitFor(() -> list.getAdapter().getCount() == 7);
    }

    /**
     * Goes through MainActivity's rl_xcgl button, checks that it started StrategyActivity, and
     * builds the hub from that intent.
     */
    private StrategyActivity openHub() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_xcgl).performClick();
        return laidOut(Robolectric.buildActivity(StrategyActivity.class, next(main, StrategyActivity.class)).setup().get());
    }

    /**
     * Returns the same activity once it is measured and laid out at 480x800 pixels.
     */
    private static <T extends Activity> T laidOut(T screen) {
        ViewPager pager = screen.findViewById(R.id.viewPager);
        // The tabs are built once the first page of the list has arrived.
        waitFor(() -> pager.getAdapter() != null);
        View root = screen.getWindow().getDecorView();
        // Robolectric does not lay out the window by itself. Without this measure and layout, the
        // RecyclerView creates no child views, and getChildAt(0) has nothing to click.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return screen;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call yields the next one
     * started, and a null intent fails on getComponent.
     */
    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Looks only at the ViewPager's direct children and returns the first of the given type. It
     * throws AssertionError when none matches.
     */
    private static <T extends View> T child(Activity activity, Class<T> type) {
        ViewGroup pager = activity.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (type.isInstance(pager.getChildAt(i))) return type.cast(pager.getChildAt(i));
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
