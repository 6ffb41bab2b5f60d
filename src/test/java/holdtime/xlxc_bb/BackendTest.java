package holdtime.xlxc_bb;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lannonor.common.bean.Student;
import com.veltanix.cyry.util.EncryptUtil;
import com.veltanix.remotelearning.manager.SPManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend;
import holdtime.xlxc_bb.activity.main.MainActivity;

/**
 * Runs the app under Robolectric against the backend stand-in, started for each test class. Conscrypt is off: its
 * provider can't take the stand-in's TLS.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class BackendTest {
    protected static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start();
    }

    /** ARouter and FileProvider keep what the first Application gave them; each test has a new one. */
    @Before
    public void forgetEarlierApps() throws Exception {
        // A static field, so there is no receiver.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Lets the main looper run until the condition holds: network answers arrive from other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // A 30-second wall-clock limit.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Runs what is queued on the main looper. The 20 ms sleep then gives other threads
            // time to post their answers.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The student as a login leaves them: a session and the bound person number. */
    protected static void login(String personNum) {
        Application app = RuntimeEnvironment.getApplication();
        // personNum is pasted into the quoted JSON unescaped, so it must not contain a quote.
        Student.setStudent(app, new Gson().fromJson("{studentId:'M0001',studentNum:'" + personNum + "'}", Student.class));
        SPManager.put(app, "jqm", "session");
    }

    /** The home screen once the area's menu has come from the server. */
    protected static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Done once the menu shows exactly 11 items.
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 11);
        return main;
    }

    protected static View row(RecyclerView list, int position) {
        // Laid out 2000 px tall, so the child index equals the adapter position only while every
        // row fits in that height.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(position);
    }

    protected static void tap(MainActivity main, String name) {
        RecyclerView menu = main.findViewById(R.id.recyclerView);
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            View item = row(menu, i);
            if (name.contentEquals(((TextView) item.findViewById(R.id.menu_title)).getText())) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no menu item " + name);
    }

    protected static Intent next() {
        Application app = RuntimeEnvironment.getApplication();
        // peek leaves the intent in place; getNextStartedActivity then takes it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    protected static void waitToast(String text) {
        // Only the latest toast is compared, so an earlier match does not count.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Posts a form to the stand-in and returns its answer. */
    protected static String post(String url, String form) throws Exception {
        return post(url, form, null);
    }

    /** Posts a form with an access token in the Authorization header, as the remote host's API asks. */
    protected static String post(String url, String form, String authorization) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        if (authorization != null) c.setRequestProperty("Authorization", authorization);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws here on an error status instead of returning the body.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Buys as a student does: the service card P01 (bound to the demo account M0001) or, with a product code, that
     * remote course of the REMOTE mode, ordered for WeChat at the stand-in's order endpoint, then marked paid as the
     * payment service's notice would.
     */
    protected static void buy(String personNum, String remoteProduct) throws Exception {
        // The person number is sent encrypted, never in plain text.
        String person = EncryptUtil.encryptStr(personNum);
        String answer = remoteProduct == null
                ? post("http://tjh.drivingschool.example/tjhXlxc/api/productPackage/submitWxPayOrder", "idcard=" + person + "&memberBh=M0001&packageBh=P01")
                : post(Backend.REMOTE + ":40010/api/v1/submitWxPayOrder", "personNum=" + person + "&areaCode=150200&trainMode=REMOTE&productCode=" + remoteProduct);
        // The prepay id must be word characters only, and markPaid must accept it, or the test
        // fails.
        assertTrue(Backend.markPaid(find(answer, "\"prepayid\":\"(\\w+)\"")));
    }

    /** The first group of the pattern's first match in the text. */
    protected static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        // On failure, the message is the whole answer text.
        assertTrue(text, m.find());
        return m.group(1);
    }
}
