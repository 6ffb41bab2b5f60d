/*
 * Drives the login, sign-up and password-recovery screens under Robolectric, talking to the
 * Backend that BackendTest provides, and checks toasts, started activities and saved preferences.
 * The helpers chain together. open clicks a login-screen button and builds the SignUpActivity it
 * started. verify requests an SMS code, reads the code back from Backend and builds the password
 * step. setPassword fills both password fields and submits. assertLoggedInAtHome checks the
 * hand-off to MainActivity and the stored session. Tests record Backend.requests().size() before
 * an action and compare it afterwards, which proves that a client-side check sent nothing.
 */
package holdtime.xlxc_bb.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.Button;
import android.widget.EditText;

import com.lannonor.common.bean.Student;
import com.veltanix.remotelearning.manager.SPManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import holdtime.xlxc_bb.BackendTest;
import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.activity.main.MainActivity;

public class LoginActivityTest extends BackendTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The saved Student is cleared before every test, so each one starts logged out whatever
        // the previous test did.
        Student.setStudent(app, null);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private SignUpActivity open(int button) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(button).performClick();
        // The login screen's recorded intent is reused, so SignUpActivity gets whatever extras the
        // clicked button put there; that is the only thing separating the sign-up path from the
        // forgot-password path.
        return Robolectric.buildActivity(SignUpActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** Asks for the SMS code, submits it and opens the password step. */
    private SignUpPasswordActivity verify(SignUpActivity signUp, String phone) {
        type(signUp, R.id.phone_et, phone);
        signUp.findViewById(R.id.valid_code_btn).performClick();
        // The code field is filled only after the sent toast appears, because Backend.lastSmsCode
        // can only return a code once the request has produced one.
        waitFor(() -> "验证码已发送，5分钟内有效".equals(toast()));
        type(signUp, R.id.valid_code_et, Backend.lastSmsCode(phone));
        signUp.findViewById(R.id.sign_up_btn).performClick();
        // peek leaves the intent queued, so the getNextStartedActivity on the following line still
        // finds it.
        waitFor(() -> shadowOf(signUp).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(SignUpPasswordActivity.class, shadowOf(signUp).getNextStartedActivity()).setup().get();
    }

    private void setPassword(SignUpPasswordActivity step, String password, String confirm) {
        type(step, R.id.old_password_et, password);
        type(step, R.id.new_password_et, confirm);
        step.findViewById(R.id.sign_up_btn).performClick();
    }

    private void assertLoggedInAtHome(SignUpPasswordActivity step, String phone, String toast) {
        // As in verify, peek waits without consuming the intent that the class-name check then
        // takes.
        waitFor(() -> shadowOf(step).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(step).getNextStartedActivity().getComponent().getClassName());
        assertEquals(toast, toast());
        // A non-empty "jqm" and a "mobile" equal to the phone show that the login result was
        // written to preferences, not just that the screen changed.
        assertFalse(SPManager.getString(app, "jqm", "").isEmpty());
        assertEquals(phone, SPManager.getString(app, "mobile", ""));
    }

    @Test
    public void signUpChecksPasswordsThenLogsIn() {
        SignUpPasswordActivity step = verify(open(R.id.sign_up_btn), "13900000077");
        // Requests are counted after verification, so the later equality covers only the two
        // rejected password submissions.
        int sent = Backend.requests().size();
        setPassword(step, "pass77", "pass78");
        assertEquals("两次输入密码不一致", toast());
        setPassword(step, "pass7", "pass7");
        // "pass7" has five characters, so it breaks the six-character rule even though both fields
        // match.
        assertEquals("请输入由数字和字母组成的6位密码", toast());
        assertEquals(sent, Backend.requests().size());
        setPassword(step, "pass77", "pass77");
        assertLoggedInAtHome(step, "13900000077", "注册成功，已自动为您登录");
        assertTrue(Student.getStudent(app).getStudentId().startsWith("M"));
    }

    @Test
    public void findPasswordSetsNewPasswordAndLogsIn() {
        // The count is taken before the sign-up screen opens, so the port check covers the code
        // request, the password step and the later login.
        int before = Backend.requests().size();
        SignUpPasswordActivity step = verify(open(R.id.forget_password_btn), "13900000001");
        setPassword(step, "new123", "new123");
        assertLoggedInAtHome(step, "13900000001", "找回密码成功，已自动为您登录");
        assertEquals("150202199001010016", Student.getStudent(app).getStudentNum());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username_et, "13900000001");
        type(login, R.id.old_password_et, "new123");
        login.findViewById(R.id.login_btn).performClick();
        // LoginActivity finishes only on a successful login, so finishing proves the new password
        // was accepted.
        waitFor(login::isFinishing);
        // Code, password and login calls all go over TLS.
        assertTrue(Backend.requests().stream().skip(before).allMatch(c -> c.port() == 443));
    }

    @Test
    public void refusedLoginShowsServerMessageAndFreesItsThread() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username_et, "13900000001");
        type(login, R.id.old_password_et, "wrong1");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> "密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        // Scans the stack of every live thread for frames from LoginActivity's inner classes; the
        // wait ends only when the refused login's background work has left no such frame.
        waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(f -> f.getClassName().startsWith(LoginActivity.class.getName() + "$")));
    }

    @Test
    public void codeRequestChecksPhoneCountsDownAndWrongCodeIsRefused() {
        SignUpActivity signUp = open(R.id.sign_up_btn);
        int sent = Backend.requests().size();
        // Ten digits, one short, so the field shows an error and no request goes out.
        type(signUp, R.id.phone_et, "1390000007");
        signUp.findViewById(R.id.valid_code_btn).performClick();
        assertEquals("手机号码格式有误", ((EditText) signUp.findViewById(R.id.phone_et)).getError().toString());
        assertEquals(sent, Backend.requests().size());

        type(signUp, R.id.phone_et, "13900000078");
        Button codeBtn = signUp.findViewById(R.id.valid_code_btn);
        codeBtn.performClick();
        // One second of main-looper time after the click moves the countdown from 60 to 59.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(codeBtn.isEnabled());
        assertEquals("(59秒)", codeBtn.getText().toString());
        waitFor(() -> Backend.lastSmsCode("13900000078") != null);
        type(signUp, R.id.valid_code_et, "123");
        signUp.findViewById(R.id.sign_up_btn).performClick();
        assertEquals("请输入正确的4位短信验证码", ((EditText) signUp.findViewById(R.id.valid_code_et)).getError().toString());
        // Picks a four-digit code certain to differ from the real one: "1111" if the real code is
        // "0000", otherwise "0000".
        type(signUp, R.id.valid_code_et, Backend.lastSmsCode("13900000078").equals("0000") ? "1111" : "0000");
        signUp.findViewById(R.id.sign_up_btn).performClick();
        waitFor(() -> "短信验证码错误或已过期".equals(toast()));
        assertNull(shadowOf(signUp).getNextStartedActivity());
        // Sixty more seconds end the countdown, which re-enables the button and restores its
        // label.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(codeBtn.isEnabled());
        assertEquals("点击获取验证码", codeBtn.getText().toString());
    }
}
