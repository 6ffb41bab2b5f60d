/*
 * Tests the account screens behind the user centre against a fresh Backend for each test, because
 * several tests change the password or delete the demo account. Small helpers type into fields and
 * read text and toasts. logIn fills in the demo phone with a password and taps login without
 * waiting. open taps a list row, checks the started screen's class and builds that screen. modify
 * edits one value in ModifyInfoActivity and hands its result back to UserInfoActivity. shoot
 * writes a JPEG of a chosen size to the output Uri that a screen put in its camera intent.
 * GraphicsMode NATIVE gives real bitmaps, so sizes and EXIF rotation can be checked after upload.
 */
package holdtime.xlxc_bb.activity.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import com.bradara.utilcode.util.ImageUtils;
import com.lannonor.common.bean.Student;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.veltanix.remotelearning.bean.Constants;
import com.veltanix.remotelearning.manager.SPManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import holdtime.xlxc_bb.BackendTest;
import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.activity.login.LoginActivity;
import holdtime.xlxc_bb.activity.main.MainActivity;
import holdtime.xlxc_bb.activity.main.PrivacyActivity;
import holdtime.xlxc_bb.activity.personalcenter.userinfo.ModifyInfoActivity;
import holdtime.xlxc_bb.activity.personalcenter.userinfo.ModifyPasswordActivity;
import holdtime.xlxc_bb.activity.personalcenter.userinfo.UserInfoActivity;
import holdtime.xlxc_bb.extend.PicZoomDialog;
import holdtime.xlxc_bb.manager.AddressManager;

/** The account screens reached from the user centre: login, user info, settings, versions. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserCenterActivityTest extends BackendTest {
    /**
     * Set in setUp and used for resources, the content resolver, the package manager and stored
     * preferences.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Stops the shared server and starts a new one, so a changed password or deleted account
        // does not carry into the next test.
        backend.stop();
        backend = Backend.start(); // tests change or delete the demo account
        app = RuntimeEnvironment.getApplication();
        Student.setStudent(app, null);
        // "000" marks the service line as not yet loaded. The settings test waits for it to change
        // before reading the hotline.
        AddressManager.linkPhone = "000";
        // Camera and storage permissions are granted along with location, so the photo flows can
        // start the camera and write the picture file.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Returns without waiting, so the caller can wait on isFinishing for a success or check a
     * toast for a refusal.
     */
    private static LoginActivity logIn(LoginActivity login, String password) {
        type(login, R.id.username_et, "13900000001");
        type(login, R.id.old_password_et, password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    private static LoginActivity logIn(String password) {
        return logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), password);
    }

    /**
     * Reaches the user centre the way a user does: tapping img_user on the home screen, then
     * building the activity that the tap started.
     */
    private UserCenterActivity fromHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.img_user).performClick();
        return Robolectric.buildActivity(UserCenterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Taps a row of a screen's list and starts the screen it opens. */
    private static <T extends Activity> T open(Activity from, int list, int row, Class<T> screen) {
        ((ListView) from.findViewById(list)).performItemClick(null, row, row);
        // The row is clicked with no view and with position and id both equal to row. Checking the
        // class name makes a wrong row fail here, before the screen is built.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private UserInfoActivity userInfo() {
        // Logs in with the demo password first, then opens row 1 of the user centre, which must
        // lead to UserInfoActivity.
        waitFor(logIn("abc123")::isFinishing);
        return open(Robolectric.buildActivity(UserCenterActivity.class).setup().get(), R.id.listView, 1, UserInfoActivity.class);
    }

    private static ListView rows(UserInfoActivity info) {
        return info.findViewById(R.id.info_listview);
    }

    private static Object row(UserInfoActivity info, int position) {
        // The adapter's items are maps, and the shown value of a row is under "content".
        return ((Map<?, ?>) rows(info).getAdapter().getItem(position)).get("content");
    }

    /** Edits a value in ModifyInfoActivity and hands its result back. */
    private static void modify(UserInfoActivity info, int position, String value) {
        // After save, the result code and data of ModifyInfoActivity are delivered to
        // UserInfoActivity by hand, as the system would when the edit screen closes.
        ModifyInfoActivity modify = open(info, R.id.info_listview, position, ModifyInfoActivity.class);
        type(modify, R.id.modify_et, value);
        modify.findViewById(R.id.save_btn).performClick();
        shadowOf(info).receiveResult(modify.getIntent(), shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
    }

    /** The camera the screen started, once a picture of that size is where the screen asked for it. */
    private Intent shoot(Activity screen, int width, int height) throws Exception {
        // Writes a JPEG at quality 80 to the Uri the screen passed as EXTRA_OUTPUT. The camera
        // intent is returned so the caller can deliver a result for it.
        Intent camera = shadowOf(screen).getNextStartedActivity();
        try (OutputStream out = app.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return camera;
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void loginStoresSessionAndReturnsToUserCenter() {
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // "请点击登录" is the logged-out placeholder. Tapping the avatar starts the login screen.
        assertEquals("请点击登录", text(center, R.id.center_xy_name));
        center.findViewById(R.id.avatar).performClick();
        Intent intent = shadowOf(center).getNextStartedActivity();
        LoginActivity login = logIn(Robolectric.buildActivity(LoginActivity.class, intent).setup().get(), "abc123");
        waitFor(login::isFinishing);
        assertEquals("登录成功", toast());
        // A successful login must store a non-empty "jqm" session and the phone number, and load
        // the student's ID number from the server.
        assertFalse(SPManager.getString(app, "jqm", "").isEmpty());
        assertEquals("13900000001", SPManager.getString(app, "mobile", ""));
        assertEquals("150202199001010016", Student.getStudent(app).getStudentNum());
        // Even when RESULT_CANCELED comes back, the centre must show the logged-in name "小张".
        shadowOf(center).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertEquals("小张", text(center, R.id.center_xy_name));
    }

    @Test
    public void loginChecksInputAndShowsWrongPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A 10-digit phone number sets the wrong_phone error on the field. The five-character
        // password "abc12" then sets a password error, and no loginNew request is sent for either.
        type(login, R.id.username_et, "1390000000");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(app.getString(R.string.wrong_phone), ((EditText) login.findViewById(R.id.username_et)).getError().toString());
        logIn(login, "abc12");
        assertNotNull(((EditText) login.findViewById(R.id.old_password_et)).getError());
        assertTrue(Backend.requests().stream().noneMatch(c -> c.path().contains("loginNew")));
        // A wrong password gets "密码错误" from the server, the progress dialog closes, and no session
        // is stored. The right password then logs in from the same screen.
        logIn(login, "abc124");
        waitFor(() -> "密码错误".equals(toast()));
        waitFor(() -> !login.dialog.isShowing());
        assertEquals("", SPManager.getString(app, "jqm", ""));
        waitFor(logIn(login, "abc123")::isFinishing);
    }

    @Test
    public void showsAccountUploadsRotatedRegistrationPhotoAndOpensRowsAndLinks() throws Exception {
        waitFor(logIn("abc123")::isFinishing);
        UserCenterActivity center = fromHome();
        assertEquals("小张", text(center, R.id.center_xy_name));
        assertEquals("13900000001", text(center, R.id.center_xy_mobile));
        // The centre caches the registration photo under SP_KEY_STU_PHOTO after it loads. Waiting
        // for it keeps the later upload from racing that load.
        waitFor(() -> !SPManager.getString(app, "SP_KEY_STU_PHOTO", "").isEmpty());

        ListView list = center.findViewById(R.id.listView);
        list.performItemClick(null, 0, 0);
        // Row 0 starts the camera, and the picture is written as a 2560x1920 landscape JPEG.
        Intent camera = shoot(center, 2560, 1920);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Marks the saved file as rotated 90 degrees in its EXIF data before the result is
        // delivered. The stored photo is expected to come back 480x640, the rotated 1920x2560
        // shape at a quarter of each side.
        String path = app.getExternalFilesDir("Pictures") + "/" + ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment();
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        shadowOf(center).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> "图像上传成功".equals(toast()));
        Bitmap stored = ImageUtils.decodeBase64ToBitmap(SPManager.getString(app, "SP_KEY_STU_PHOTO", ""));
        assertEquals(480 + "x" + 640, stored.getWidth() + "x" + stored.getHeight());

        // Rows 1 and 2 must open user info and settings.
        open(center, R.id.listView, 1, UserInfoActivity.class);
        open(center, R.id.listView, 2, SettingActivity.class);
        TextView privacy = center.findViewById(R.id.tv_privacy);
        // The privacy line holds two links. The first shows a dialog, and the second starts
        // PrivacyActivity.
        ClickableSpan[] links = ((Spanned) privacy.getText()).getSpans(0, privacy.length(), ClickableSpan.class);
        links[0].onClick(privacy);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        links[1].onClick(privacy);
        assertEquals(PrivacyActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void photoNeedsLoginAndIdNumber() {
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        ListView list = center.findViewById(R.id.listView);
        // Logged out, the photo row only toasts "请登录", and row 1 opens LoginActivity instead of
        // user info.
        list.performItemClick(null, 0, 0);
        assertEquals("请登录", toast());
        open(center, R.id.listView, 1, LoginActivity.class);
        waitFor(logIn("abc123")::isFinishing);
        // With a login but no ID number, the photo row toasts "请补全身份证号". The null shows no camera
        // was started, since open had already taken the login intent off the queue.
        Student.updateStudentNum(app, null);
        list.performItemClick(null, 0, 0);
        assertEquals("请补全身份证号", toast());
        assertNull(shadowOf(center).getNextStartedActivity());
    }

    @Test
    public void nicknameIsSaved() {
        UserInfoActivity info = userInfo();
        // Row 0 is the nickname. The new value must show in the list and be stored on the Student.
        modify(info, 0, "阿张");
        waitFor(() -> "阿张".equals(row(info, 0)));
        assertEquals("阿张", Student.getStudent(app).getNickName());
    }

    @Test
    public void unbindThenBindIdNumberAndZoomPhoto() {
        UserInfoActivity info = userInfo();
        // A student with a bound ID number sees 5 rows. Row 3 asks to unbind, and after
        // confirming, the screen closes and the stored ID number is cleared.
        assertEquals(5, rows(info).getCount());
        rows(info).performItemClick(null, 3, 3);
        confirm();
        waitFor(info::isFinishing);
        assertEquals("解绑成功", toast());
        assertNull(Student.getStudent(app).getStudentNum());

        UserInfoActivity again = userInfo();
        // Without an ID number the list has only 3 rows, and row 1 takes the number. An unknown
        // number is refused by the server. The demo student's number brings back all 5 rows, with
        // the name "张三" in row 4.
        assertEquals(3, rows(again).getCount());
        modify(again, 1, "150202199001019999");
        waitFor(() -> "未查询到该身份证号的学员信息".equals(toast()));
        modify(again, 1, "150202199001010016");
        waitFor(() -> rows(again).getCount() == 5);
        assertEquals("张三", row(again, 4));
        waitFor(() -> !SPManager.getString(app, "SP_KEY_STU_PHOTO", "").isEmpty());
        // With an ID number bound and the photo cached, tapping the header opens a PicZoomDialog.
        again.findViewById(R.id.rl).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PicZoomDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void avatarFromGalleryCropAndFromCamera() throws Exception {
        UserInfoActivity info = userInfo();
        // With the ID number cleared, the same header tap shows a list dialog to choose a source;
        // item 1 starts a gallery pick.
        Student.updateStudentNum(app, null);
        info.findViewById(R.id.rl).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // The picked image goes to a crop intent. The crop result carries a 300x300 bitmap in
        // "data", which the screen saves as the avatar.
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        waitFor(() -> app.getString(R.string.save_ok).equals(toast()));
        // The picture's URL is kept, so the screen reopened without the centre's cached photo shows the new avatar.
        waitFor(() -> Student.getStudent(app).getStudentPic().startsWith("http"));
        String cropped = Student.getStudent(app).getStudentPic();
        waitFor(() -> !SPManager.getString(app, "SP_KEY_STU_PHOTO", "").isEmpty());
        // Removing the cached photo makes a newly built UserInfoActivity load the avatar from the
        // stored URL. The test waits for a 300-pixel-wide bitmap.
        SPManager.remove(app, "SP_KEY_STU_PHOTO");
        ImageView avatar = Robolectric.buildActivity(UserInfoActivity.class).setup().get().findViewById(R.id.info_avatar);
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 300);

        // Registers an app that handles ACTION_IMAGE_CAPTURE before item 0 of the dialog, the
        // camera choice, is picked.
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "camera";
        cameraApp.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        info.findViewById(R.id.rl).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent shot = shoot(info, 640, 480);
        shadowOf(info).receiveResult(shot, Activity.RESULT_OK, null);
        // The camera photo must replace the cropped one, so the stored picture URL changes.
        waitFor(() -> !cropped.equals(Student.getStudent(app).getStudentPic()));
    }

    @Test
    public void photoTakenWhileScreenIsRecreatedIsUploaded() throws Exception {
        waitFor(logIn("abc123")::isFinishing);
        // The controller is kept so the screen can be recreated while the camera intent is still
        // outstanding.
        ActivityController<UserInfoActivity> info = Robolectric.buildActivity(UserInfoActivity.class).setup();
        info.get().findViewById(R.id.rl).performClick();
        Intent shot = shoot(info.get(), 640, 480);
        // The system ends the screen while the camera is open; the photo comes back to a new one.
        info.recreate();
        shadowOf(info.get()).receiveResult(shot, Activity.RESULT_OK, null);
        waitFor(() -> "图像上传成功".equals(toast()));

        // Clears the first success toast so the second wait can only be met by the user centre's
        // own upload.
        ShadowToast.reset();
        ActivityController<UserCenterActivity> center = Robolectric.buildActivity(UserCenterActivity.class).setup();
        ((ListView) center.get().findViewById(R.id.listView)).performItemClick(null, 0, 0);
        // The same check for the user centre: the photo is taken, the screen is recreated, and the
        // result goes to the new instance.
        shot = shoot(center.get(), 640, 480);
        center.recreate();
        shadowOf(center.get()).receiveResult(shot, Activity.RESULT_OK, null);
        waitFor(() -> "图像上传成功".equals(toast()));
    }

    @Test
    public void passwordChangeChecksInputAndOldPassword() {
        // Row 2 of user info opens the password screen. New passwords that do not match are
        // refused on the spot, with no wait for a request.
        ModifyPasswordActivity modify = open(userInfo(), R.id.info_listview, 2, ModifyPasswordActivity.class);
        type(modify, R.id.old_password_et, "abc123");
        type(modify, R.id.new_password_et, "new456");
        type(modify, R.id.confirm_password_et, "new457");
        modify.findViewById(R.id.save_btn).performClick();
        assertEquals("两次输入密码不一致", toast());
        // With matching new passwords, a wrong old password is refused by the server, so this
        // toast is awaited.
        type(modify, R.id.old_password_et, "abc999");
        type(modify, R.id.confirm_password_et, "new456");
        modify.findViewById(R.id.save_btn).performClick();
        waitFor(() -> "原密码错误".equals(toast()));
        type(modify, R.id.old_password_et, "abc123");
        modify.findViewById(R.id.save_btn).performClick();
        // Once the change succeeds, the old password gets "密码错误" and the new one logs in. The
        // per-test server restart keeps this change from affecting other tests.
        waitFor(modify::isFinishing);
        assertEquals("修改成功", toast());
        logIn("abc123");
        waitFor(() -> "密码错误".equals(toast()));
        waitFor(logIn("new456")::isFinishing);
    }

    @Test
    public void settingsShowServiceLineAndLogOutClearsSession() {
        waitFor(logIn("abc123")::isFinishing);
        // Stores a question type so the logout check can show that this key is cleared as well.
        SPManager.put(app, Constants.SP_KEY_QUESTION_TYPE, "1");
        UserCenterActivity center = fromHome();
        // Waits until the service line has replaced the "000" sentinel and the photo is cached, so
        // the settings screen shows the loaded hotline.
        waitFor(() -> !"000".equals(AddressManager.linkPhone));
        waitFor(() -> !SPManager.getString(app, "SP_KEY_STU_PHOTO", "").isEmpty());
        SettingActivity setting = open(center, R.id.listView, 2, SettingActivity.class);
        assertEquals("服务热线：0472-5550100", text(setting, R.id.tv_phone));
        // Logout finishes the screen at once, with no request awaited. It must empty each listed
        // key and clear the ID number.
        setting.findViewById(R.id.quitLogin).performClick();
        assertTrue(setting.isFinishing());
        assertEquals("已退出登录", toast());
        for (String key : new String[]{"jqm", "mobile", "SP_KEY_STU_PHOTO", Constants.SP_KEY_QUESTION_TYPE}) {
            assertEquals(key, "", SPManager.getString(app, key, ""));
        }
        assertNull(Student.getStudent(app).getStudentNum());
        // Once settings returns, the centre falls back to the logged-out placeholder.
        shadowOf(center).receiveResult(setting.getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals("请点击登录", text(center, R.id.center_xy_name));
    }

    @Test
    public void deleteAccountRemovesItAndStaleLoginIsRefused() {
        waitFor(logIn("abc123")::isFinishing);
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        SettingActivity setting = open(center, R.id.listView, 2, SettingActivity.class);
        ((ListView) setting.findViewById(R.id.settingListView)).performItemClick(null, 0, 0);
        // Settings row 0 deletes the account after confirmation. The session is emptied, and the
        // same phone is then refused as unregistered.
        confirm();
        waitFor(setting::isFinishing);
        assertEquals("注销成功", toast());
        assertEquals("", SPManager.getString(app, "jqm", ""));
        logIn("abc123");
        waitFor(() -> "该手机号未注册".equals(toast()));

        // A made-up session value stands for an expired login. The server refuses the deletion,
        // and the stored value is left as it was.
        SPManager.put(app, "jqm", "expired");
        SettingActivity stale = open(center, R.id.listView, 2, SettingActivity.class);
        ((ListView) stale.findViewById(R.id.settingListView)).performItemClick(null, 0, 0);
        confirm();
        waitFor(() -> "登录已失效，请重新登录".equals(toast()));
        assertEquals("expired", SPManager.getString(app, "jqm", ""));
    }

    @Test
    public void settingsCheckForUpdateAndPageThroughVersions() {
        // Opened without a login. Settings row 1 checks for an update, and the demo server reports
        // the app as current.
        SettingActivity setting = open(Robolectric.buildActivity(UserCenterActivity.class).setup().get(), R.id.listView, 2, SettingActivity.class);
        ((ListView) setting.findViewById(R.id.settingListView)).performItemClick(null, 1, 1);
        waitFor(() -> "已更新到最新版本".equals(toast()));

        VersionActivity versions = open(setting, R.id.settingListView, 2, VersionActivity.class);
        ListView rows = versions.findViewById(R.id.refreshListView);
        // The first page holds five versions, newest first, so row 0 is "3.2.7".
        waitFor(() -> rows.getCount() == 5);
        assertEquals("3.2.7", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.version)).getText().toString());
        // Six versions, five to a page: the second page brings the oldest, then all is loaded.
        SmartRefreshLayout refresh = versions.findViewById(R.id.refreshLayout);
        // autoLoadmore returns true when it starts loading. Idling three seconds of the main
        // looper lets the delayed load run before the count is polled.
        assertTrue(refresh.autoLoadmore());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitFor(() -> rows.getCount() == 6);
        assertEquals("3.0.0", ((TextView) rows.getAdapter().getView(5, null, rows).findViewById(R.id.version)).getText().toString());
        // A third page is empty, so the load_all toast appears and the list stays at six.
        assertTrue(refresh.autoLoadmore());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitFor(() -> app.getString(R.string.load_all).equals(toast()));
        assertEquals(6, rows.getCount());
    }
}
