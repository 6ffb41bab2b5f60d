/*
 * Tests for PeriodQueryActivity, a WebView screen that shows a student's training-hours page. The
 * student number stored through Student is encrypted with EncryptUtil into the URL path. Because
 * the WebView loads nothing under Robolectric, the page content is checked with a real OkHttp
 * request. The WebViewClient and the "app" bridge are then driven by hand. With no stored number,
 * no URL is loaded and the loading dialog never shows.
 */
package holdtime.xlxc_bb.activity.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import com.lannonor.common.bean.Student;
import com.veltanix.remotelearning.util.EncryptUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import holdtime.xlxc_bb.BackendTest;
import holdtime.xlxc_bb.R;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class PeriodQueryActivityTest extends BackendTest {
    /**
     * The Robolectric application, which the Student and SharedPreferences calls use as their
     * context.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The student is cleared before each test, so a number stored by one test is not seen by
        // another.
        Student.setStudent(app, null);
    }

    /** Nothing in the app opens this screen: it is started as an opener would. */
    @Test
    public void showsTheStudentsHoursPageUntilThePageClosesIt() throws Exception {
        Student.updateStudentNum(app, "150202199001010016");
        PeriodQueryActivity query = Robolectric.buildActivity(PeriodQueryActivity.class).setup().get();
        WebView page = query.findViewById(R.id.xueshichaxun_webview);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals("https://jpms.drivingschool.example/jpms2/api/queryTimePerson/" + EncryptUtil.encryptStr("150202199001010016")
                + "?appVersion=3.2.7android&version=1.0", url);
        // The fetched page contains the named student's hours, so the backend matched the
        // encrypted number in the path.
        assertTrue(new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string().contains("张三（C1）"));
        // The loading dialog stays up from the load call until onPageFinished hides it.
        assertTrue(query.dialog.isShowing());
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        assertFalse(query.dialog.isShowing());

        Object bridge = shadowOf(page).getJavascriptInterface("app");
        // The bridge is called by reflection, since its class is not used by type here.
        bridge.getClass().getMethod("closeWebView").invoke(bridge);
        assertTrue(query.isFinishing());
    }

    @Test
    public void withoutStudentNumberNoPageAndNoLoadingDialog() {
        PeriodQueryActivity query = Robolectric.buildActivity(PeriodQueryActivity.class).setup().get();
        assertFalse(query.dialog.isShowing());
        assertNull(shadowOf((WebView) query.findViewById(R.id.xueshichaxun_webview)).getLastLoadedUrl());
    }
}
