/*
 * Splash screen shown at app start. It first makes the user accept the privacy terms in a dialog,
 * once, remembered in preferences. It then initialises analytics, asks for storage permission
 * unless that was refused before, queries an ad switch, and always falls through to showing the
 * bundled launch image with a countdown. The countdown and the skip button lead to MainActivity,
 * and a tap on the image leads to WebViewActivity when a launch ad has been cached. In the
 * background it fetches the current launch ad and stores its image and link in preferences for
 * that tap to use, while Back presses are swallowed throughout.
 */
package holdtime.xlxc_bb.activity.main;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannonor.common.Constants;
import com.veltanix.remotelearning.manager.SPManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.veltanix.remotelearning.bean.Key;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.commonsdk.UMConfigure;
import com.bradara.utilcode.util.ImageUtils;
import com.bradara.utilcode.util.SPUtils;

import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.activity.webview.WebViewActivity;
import holdtime.xlxc_bb.base.BaseActivity;
import holdtime.xlxc_bb.bean.LaunchImg;
import holdtime.xlxc_bb.manager.AddressManager;
import holdtime.xlxc_bb.manager.PrivacyManager;
import holdtime.xlxc_bb.vendor.privacyview.PrivacyDialog;

import io.reactivex.functions.Consumer;

import org.json.JSONObject;

/**
 * canJumpImmediately is public and toggled by onPause and onResume. timer is created only in
 * setTimer, reached through showXLAD, so it stays null until that runs.
 */
public class LoadActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";
    private ImageView img, img1, loadImg;
    private Button skipBtn;
    private CountDownTimer timer;
    private FrameLayout adsParent;
    public boolean canJumpImmediately = false;
    /**
     * Preference key whose non-empty value means storage permission was refused once; the code
     * stores the key name itself as the value.
     */
    private static String KEY_HAS_REFUSED_LOAD_PERMISSION = "hasRefusedLoadPermission";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so they are already in place when the base class's onCreate
        // runs.
        isHideActionBar = true;
        isActionBarTranslucent = true;
        super.onCreate(savedInstanceState);
        // When this instance is not the first activity of its task, it closes at once, before any
        // layout, dialog, timer or request is set up.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        setContentView(R.layout.layout_load);
        img = findViewById(R.id.img);
        img1 = findViewById(R.id.img1);
        adsParent = findViewById(R.id.adsFl);
        loadImg = findViewById(R.id.load_img);
        skipBtn = findViewById(R.id.skip_btn);

        firstLaunch();
    }

    private void init() {
        UMConfigure.init(this, getString(R.string.umeng_appkey)
                , "", UMConfigure.DEVICE_TYPE_PHONE, "");
        // An empty stored value means the prompt has never been refused, so permission is
        // requested. Otherwise the prompt is skipped and the ad request starts directly.
        if (TextUtils.isEmpty(SPUtils.getString(LoadActivity.this, KEY_HAS_REFUSED_LOAD_PERMISSION, ""))) {
            checkPermissions();
        } else {
            decideShowAD();
        }
    }

    /**
     * 是否第一次启动
     */
    private void firstLaunch() {
        // Only the exact string "1" counts as agreement; a missing or any other value shows the
        // dialog.
        String hasAgreePrivacy = SPManager.getString(LoadActivity.this, "hasAgreePrivacy", "");
        if (hasAgreePrivacy.equals("1")) {
            init();
            return;
        }

        // The bundled launch image sits behind the dialog while it is open.
        loadImg.setVisibility(View.VISIBLE);
        loadImg.setImageResource(R.drawable.load);
        final PrivacyDialog dialog = new PrivacyDialog(this);
        TextView content = dialog.findViewById(R.id.tv_privacy_tips);
        TextView exit = dialog.findViewById(R.id.btn_exit);
        TextView enter = dialog.findViewById(R.id.btn_enter);
        dialog.show();

        String tips = getResources().getString(R.string.privacy_tips);
        String key1 = getResources().getString(R.string.privacy_tips_key1);
        String key2 = getResources().getString(R.string.privacy_tips_key2);

        // Both key phrases must occur in tips. indexOf returns -1 otherwise, and setSpan with a
        // negative start throws.
        int index1 = tips.indexOf(key1);
        int index2 = tips.indexOf(key2);

        SpannableString spanStr = new SpannableString(tips);
        // Each phrase gets blue colour, a 14 dp size and a click handler, all over the same range
        // [index, index + length).
        spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), index1, index1 + key1.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), index2, index2 + key2.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanStr.setSpan(new AbsoluteSizeSpan(14, true), index1, index1 + key1.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanStr.setSpan(new AbsoluteSizeSpan(14, true), index2, index2 + key2.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        spanStr.setSpan(new ClickableSpan() {
            public void onClick(View view) {
                PrivacyManager.showService(LoadActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Removes the underline that ClickableSpan draws by default.
                ds.setUnderlineText(false);
            }
        }, index1, index1 + key1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        spanStr.setSpan(new ClickableSpan() {
            public void onClick(View view) {
                PrivacyManager.showPrivacy(LoadActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, index2, index2 + key2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // LinkMovementMethod makes the clickable spans react to taps, and the transparent
        // highlight hides the tap flash.
        content.setHighlightColor(Color.TRANSPARENT);
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setText(spanStr);

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Dialog width is 80% of the screen width, e.g. 1080 px gives 864 px; it is applied after
        // show().
        params.width = (int) (display.getWidth() * 0.8);
        dialog.getWindow().setAttributes(params);

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining closes the app without storing anything, so the dialog appears again
                // on the next launch.
                dialog.dismiss();
                LoadActivity.this.finish();
            }
        });

        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Stores agreement so that later launches go straight from firstLaunch to init.
                SPManager.put(LoadActivity.this, "hasAgreePrivacy", "1");
                LoadActivity.this.loadImg.setVisibility(View.INVISIBLE);
                init();
            }
        });
    }

    private void showAD() {
    }

    /**
     * Every outcome, whether granted, denied or an error, ends in decideShowAD. A denial is also
     * recorded so init skips this prompt on future launches.
     */
    private void checkPermissions() {
        new RxPermissions(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        decideShowAD();
                    } else {
                        SPUtils.put(LoadActivity.this, KEY_HAS_REFUSED_LOAD_PERMISSION,
                                KEY_HAS_REFUSED_LOAD_PERMISSION);
                        decideShowAD();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        decideShowAD();
                    }
                });
    }

    /**
     * 请求广告开关，无论结果都显示本地启动图
     */
    private void decideShowAD() {
        OkGo.<String>get(AddressManager.decideIfShowAD(LoadActivity.this)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // Reading RESULT_CODE throws if the body is not JSON or lacks the key, but the
                    // catch also calls showXLAD, so the response content never changes the
                    // outcome.
                    JSONObject jsonObject = new JSONObject(response.body());
                    jsonObject.getString(Key.RESULT_CODE);
                    showXLAD();
                } catch (Exception e) {
                    e.printStackTrace();
                    showXLAD();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                showXLAD();
            }
        });
    }

    /**
     * Starts MainActivity only when the flag is already true; otherwise it just sets the flag, so
     * a second call would jump.
     */
    private void jumpWhenCanClick() {
        Log.d(TAG, "canJumpImmediately:" + canJumpImmediately);
        if (canJumpImmediately) {
            startActivity(new Intent(LoadActivity.this, MainActivity.class));
            this.finish();
        } else {
            canJumpImmediately = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A resume with the flag still true jumps at once, and the flag is then set true. onPause
        // clears it, so an ordinary pause-then-resume cycle reaches the check with false.
        Log.d(TAG, "onPause:" + canJumpImmediately);
        if (canJumpImmediately) {
            jumpWhenCanClick();
        }
        canJumpImmediately = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause:" + canJumpImmediately);
        // Cleared on every pause.
        canJumpImmediately = false;
    }

    private void jump() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so onTick and onFinish cannot start MainActivity after this activity
        // is destroyed. timer is null when showXLAD never ran, e.g. after the privacy dialog was
        // declined.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 不准退出
     *
     * @param keyCode 按键
     * @param event   事件
     * @return 是否拦截
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the event, so Back never triggers the default finish while this
        // screen is up.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 加载本地图片
     */
    private void showXLAD() {
        // Hides the other image and ad views so only the launch image and the skip button show.
        img.setVisibility(View.INVISIBLE);
        img1.setVisibility(View.INVISIBLE);
        adsParent.setVisibility(View.INVISIBLE);

        skipBtn.setVisibility(View.VISIBLE);
        loadImg.setVisibility(View.VISIBLE);
        // The countdown starts before the image load and the ad request, so it runs whatever they
        // return.
        setTimer();

        loadImg.setImageBitmap(ImageUtils.streamBitmap(getApplicationContext(), R.drawable.load));

        // Refreshes the cached ad for later taps; the image shown on this screen stays the bundled
        // one.
        getAdvt();
    }

    /**
     * 倒计时
     */
    private void setTimer() {
        // 5000 ms in 1000 ms steps. Ticks arrive at about 5000, 4000 … ms remaining, and integer
        // division gives 5, 4, 3, 2, 1. The jump happens on the tick that reads 1, about 4 s in;
        // onFinish jumps only when a late tick skipped that reading.
        timer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long time = millisUntilFinished / 1000;
                if (time == 1) {
                    // After finish() on this tick, the button text below is still updated.
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();
                }
                skipBtn.setText(getString(R.string.skip) + time);
            }

            @Override
            public void onFinish() {
                // Guards against starting MainActivity a second time when a tick or a button has
                // already finished the activity.
                if (!isFinishing()) {
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();
                }
            }
        };
        timer.start();
    }

    private void getAdvt() {
        OkGo.<String>get(AddressManager.appIndexAdvert(LoadActivity.this)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // Parse and network failures are only logged; the splash keeps counting down
                    // and nothing is cached.
                    getImage(new Gson().fromJson(response.body(), LaunchImg.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    private void getImage(final LaunchImg launchImg) {
        // Nothing is cached when the response has no records, and only the first record is used.
        if (launchImg == null || launchImg.getRecord() == null ||
                launchImg.getRecord().size() == 0) return;
        Glide.with(getApplicationContext())
                .load(launchImg.getRecord().get(0).getImgPath())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        try {
                            // Stores the image as a Base64 JPEG at quality 10, plus its link,
                            // title and head flag. onClick checks LAUNCH_IMG and passes the other
                            // three to WebViewActivity. These values persist across launches.
                            SPManager.put(getApplicationContext(), Constants.LAUNCH_IMG,
                                    ImageUtils.encodeBitmapToBase64(resource,
                                            Bitmap.CompressFormat.JPEG, 10));
                            SPManager.put(getApplicationContext(), Constants.LAUNCH_IMG_URL,
                                    launchImg.getRecord().get(0).getImgUrl());
                            SPManager.put(getApplicationContext(), Constants.LAUNCH_IMG_NAME,
                                    launchImg.getRecord().get(0).getImgName());
                            SPManager.put(getApplicationContext(), Constants.LAUNCH_IMG_HEAD,
                                    launchImg.getRecord().get(0).getHasHead());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Receives the tapped view. The image tap does nothing until a launch image has been cached,
     * by this launch or an earlier one.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.load_img:
                if (!TextUtils.isEmpty(SPManager.getString(getApplicationContext(), Constants.LAUNCH_IMG, ""))) {
                    // The timer is stopped first so a tick cannot start MainActivity over the web
                    // page.
                    timer.cancel();
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("url", SPManager.getString(getApplicationContext(), Constants.LAUNCH_IMG_URL, ""));
                    intent.putExtra("hasHead", SPManager.getString(getApplicationContext(), Constants.LAUNCH_IMG_HEAD, ""));
                    intent.putExtra("title", SPManager.getString(getApplicationContext(), Constants.LAUNCH_IMG_NAME, ""));
                    intent.putExtra("hasParam", "0");
                    intent.putExtra("type", "load");
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.skip_btn:
                // Skipping leaves at once and cancels the timer so no later tick or onFinish
                // starts MainActivity again.
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                finish();
                timer.cancel();
                break;
            default:
                break;
        }
    }
}
