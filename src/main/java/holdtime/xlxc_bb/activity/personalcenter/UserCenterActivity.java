/*
 * Shows the student's profile header (name, mobile number and avatar), a three-row menu and a
 * clickable privacy notice, and uploads a new enrolment photo taken with the camera. Whether the
 * student is logged in is judged only by a non-empty "jqm" preference. resetBannerView chooses the
 * avatar source in this order: the Base64 image cached under SP_KEY_STU_PHOTO, then a network
 * lookup through queryStuInfo and queryStuPic that fills that cache, then the student's picture
 * URL, then the default drawable. A photo taken under request code 8 comes back through
 * onActivityResult, is shrunk and rotated, and is sent by uploadStudentPhoto. mPhotoPath and mUri
 * are shared by the camera callback, the saved instance state and that result handling.
 */
package holdtime.xlxc_bb.activity.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.lannonor.common.bean.Student;
import com.veltanix.remotelearning.manager.CameraManager;
import com.veltanix.remotelearning.manager.SPManager;
import com.veltanix.remotelearning.manager.ToastManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.veltanix.remotelearning.util.EncryptUtil;
import com.veltanix.remotelearning.util.ImageUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.bradara.utilcode.util.AppUtils;
import com.bradara.utilcode.util.FileUtils;
import com.bradara.utilcode.util.ImageUtils;
import com.bradara.utilcode.vendor.volley.XY_VolleyCallBackListener;
import com.bradara.utilcode.vendor.volley.XY_VolleyRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.activity.login.LoginActivity;
import holdtime.xlxc_bb.activity.personalcenter.userinfo.UserInfoActivity;
import holdtime.xlxc_bb.activity.webview.WebViewActivity;
import holdtime.xlxc_bb.base.BaseActivity;
import holdtime.xlxc_bb.manager.AddressManager;
import holdtime.xlxc_bb.manager.PrivacyManager;
import holdtime.xlxc_bb.tool.SwitchTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人中心
 */

public class UserCenterActivity extends BaseActivity {

    /**
     * Kept so that anonymous callbacks and preference lookups can use this activity as their
     * Context.
     */
    private Context context = this;

    private ListView listView;
    private CircleImageView avatarImg;
    private TextView studentNameTV;
    private TextView studentMobileTV;
    private TextView privacyTV;

    /**
     * 返回的图片
     **/
    private String mPhotoPath;
    /**
     * Set by the camera listener or restored in onCreate, and read in request 8. Devices on M and
     * later use mPhotoPath; older devices use mUri's encoded path.
     */
    private Uri mUri;

    /**
     * Chooses the page that request 13 opens: 1 opens booking records, 2 opens comments. With the
     * initial 0, request 13 opens nothing.
     */
    private int fromIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isActionBarTranslucent = true;
        isHideActionBar = false;
        actionBarTitle = "个人中心";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usercenter);
        // The camera may outlast this activity; the photo's location comes back with its state.
        if (savedInstanceState != null) {
            mPhotoPath = savedInstanceState.getString("mPhotoPath");
            mUri = savedInstanceState.getParcelable("mUri");
        }

        avatarImg = findViewById(R.id.avatar);
        studentNameTV = findViewById(R.id.center_xy_name);
        studentMobileTV = findViewById(R.id.center_xy_mobile);
        listView = findViewById(R.id.listView);
        privacyTV = findViewById(R.id.tv_privacy);

        // All three setup calls depend on the views found above, so they must come after the
        // findViewById calls.
        showPrivacy();
        resetBannerView();

        initListView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are saved so that request 8 can still find the photo if the activity is
        // recreated while the camera is open.
        outState.putString("mPhotoPath", mPhotoPath);
        outState.putParcelable("mUri", mUri);
    }

    /**
     * Colours the two keywords inside the tip text, sizes them, and makes them clickable, one for
     * the service terms and one for the privacy policy. Each key string must occur in the tip,
     * because its indexOf result is used directly as a span start.
     */
    private void showPrivacy() {
        String privacyTip = getResources().getString(R.string.privacy_tips1);
        String privacyKey1 = getResources().getString(R.string.privacy_tips_key1);
        String privacyKey2 = getResources().getString(R.string.privacy_tips_key2);
        int start1 = privacyTip.indexOf(privacyKey1);
        int start2 = privacyTip.indexOf(privacyKey2);
        SpannableString spannableString = new SpannableString(privacyTip);
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.black));
        // The span covers start1 up to start1 plus the key's length, with the end excluded. For a
        // key found at index 5 with length 4, it covers characters 5 to 8.
        spannableString.setSpan(foregroundColorSpan1, start1, start1 + privacyKey1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.black));
        spannableString.setSpan(foregroundColorSpan2, start2, start2 + privacyKey2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The true flag makes the size 12 dp rather than 12 px, so the keywords scale with screen
        // density.
        AbsoluteSizeSpan absoluteSizeSpan1 = new AbsoluteSizeSpan(12, true);
        spannableString.setSpan(absoluteSizeSpan1, start1, start1 + privacyKey1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        AbsoluteSizeSpan absoluteSizeSpan2 = new AbsoluteSizeSpan(12, true);
        spannableString.setSpan(absoluteSizeSpan2, start2, start2 + privacyKey2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableSpan span1 = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                PrivacyManager.showService(UserCenterActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Turning off the underline keeps the black colour span as the only visual cue for
                // the link.
                ds.setUnderlineText(false);
            }
        };
        spannableString
                .setSpan(span1, start1, start1 + privacyKey1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableSpan span2 = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                PrivacyManager.showPrivacy(UserCenterActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        spannableString
                .setSpan(span2, start2, start2 + privacyKey2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // LinkMovementMethod is required for the ClickableSpans to receive taps. A transparent
        // highlight avoids a coloured flash over the tapped word.
        privacyTV.setHighlightColor(Color.TRANSPARENT);
        privacyTV.setMovementMethod(LinkMovementMethod.getInstance());

        privacyTV.setText(spannableString);
    }

    /**
     * Taps on the avatar, the name and the mobile number all lead to goToPersonalCenter. The ll
     * view opens an external web page through an ACTION_VIEW intent.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar:
                goToPersonalCenter();
                break;
            case R.id.center_xy_name:
                goToPersonalCenter();
                break;
            case R.id.center_xy_mobile:
                goToPersonalCenter();
                break;
            case R.id.ll:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://beian.miit.gov.cn/#/home"));
                startActivity(intent);
                break;
        }
    }

    private void initListView() {

        // The from-keys and to-ids are paired by position, so "title", "img" and "detail" fill
        // message_title, img and message_detail in that order.
        SimpleAdapter adapter = new SimpleAdapter(this, getData(),
                R.layout.layout_listwithimage, new String[]{"title", "img",
                "detail"}, new int[]{R.id.message_title, R.id.img,
                R.id.message_detail});

        listView.setAdapter(adapter);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Positions follow the row order built in getData: 0 is the photo row, 1 is personal
            // info and 2 is settings.
            switch (position) {
                case 0:
                    // Taking the enrolment photo needs both a login and a student number; each
                    // missing requirement gets its own toast instead.
                    if (!TextUtils.isEmpty(SPManager.getString(context, "jqm", ""))) {
                        if (!TextUtils.isEmpty(Student.getStudent(context).getStudentNum())) {
                            // The listener only records the path and Uri. The photo itself is
                            // handled when result 8 arrives in onActivityResult.
                            CameraManager.CameraListener listener = new CameraManager.CameraListener() {
                                @Override
                                public void onPictureTaken(String photoPath, Uri uri) {
                                    mPhotoPath = photoPath;
                                    mUri = uri;
                                }
                            };
                            // Request code 8 ties this capture to the photo branch of
                            // onActivityResult.
                            new CameraManager().takePic(this, listener, mPhotoPath, mUri,
                                    8);
                        } else {
                            ToastManager.showToast(context, "请补全身份证号");
                        }
                    } else {
                        ToastManager.showToast(context, "请登录");
                    }
                    break;
                case 1:
                    if (!TextUtils.isEmpty(SPManager.getString(context, "jqm",
                            ""))) {
                        // Request code 6 makes resetBannerView run on return, so profile edits
                        // show in the header.
                        startActivityForResult(new Intent(context,
                                UserInfoActivity.class), 6);
                    } else {
                        toLogin();
                    }
                    break;
                case 2:
                    // Request code 3 refreshes the header on return, since settings may have
                    // changed the login state.
                    startActivityForResult(new Intent(context,
                            SettingActivity.class), 3);
                    break;
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Codes 3, 6 and 12 only refresh the header. Code 8 processes the new photo, 15 reloads
        // the cached avatar and 13 opens a web page chosen by fromIndex.
        switch (requestCode) {
            case 3:
                resetBannerView();
                break;
            case 6://修改资料
                resetBannerView();
                break;
            case 8:
                if (resultCode == RESULT_OK) {
                    String path = "";
                    // The path source depends on the API level: the file path recorded by the
                    // listener on M and later, and the Uri's encoded path before that.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        path = mPhotoPath;
                    } else {
                        path = mUri.getEncodedPath();
                    }
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 4; // 宽高缩小为原来的四分之一
                        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                        // If the file cannot be decoded, nothing is uploaded and the method
                        // returns before the file is deleted.
                        if (bitmap == null) {
                            ToastManager.showToast(context, "无法读取图片");
                            return;
                        }
                        // Rotation is applied only when the image's stored orientation is
                        // non-zero; the result is then resized to 480 by 640. For a 90 degree
                        // photo, the bitmap is turned 90 degrees first and then resized.
                        bitmap = ImageUtil.resize(ImageUtils.readPictureDegree(path) != 0 ? ImageUtils.rotaingImageView(ImageUtils.readPictureDegree(path), bitmap) : bitmap, 480, 640);
                        // JPEG at quality 90, Base64-encoded, becomes the picBase64 field of the
                        // upload request.
                        String faceStr = ImageUtils.encodeBitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 90);
                        //上传图片
                        uploadStudentPhoto(faceStr);
                        // The upload is asynchronous, so the local file is deleted here right
                        // after the request is started, not after the server replies.
                        FileUtils.deleteFile(path);
                    } catch (Exception e) {
                        // Any failure while decoding, encoding or sending is only logged; the user
                        // sees no message.
                        e.printStackTrace();
                    }
                }
                break;
            case 12:
                resetBannerView();
                break;
            case 15:
                if (resultCode == RESULT_OK) {
                    // Shows whatever Base64 image is currently cached. An empty cache string is
                    // passed straight to the decoder.
                    avatarImg.setImageBitmap(ImageUtils.decodeBase64ToBitmap(SPManager.getString(context, "SP_KEY_STU_PHOTO", "")));
                }
                break;
            case 13: {
                // Without a student number, neither web page opens. Otherwise fromIndex picks the
                // bookings or comments page, built from that number.
                if (!TextUtils.isEmpty(Student.getStudent(context).getStudentNum())) {
                    if (fromIndex == 1) {
                        SwitchTool.switchWebView(context, WebViewActivity.class,
                                addressManager.bookingCarRecords(context,
                                        Student.getStudent(context).getStudentNum()), "1", "我的约车");//订单
                    } else if (fromIndex == 2) {
                        SwitchTool.switchWebView(context, WebViewActivity.class,
                                addressManager.myComment(context,
                                        Student.getStudent(context).getStudentNum()), "1", "我的评价");//评论
                    }
                }
            }
            break;
        }

    }

    //上传学员个人照片
    private void uploadStudentPhoto(final String mFaceStr) {
        // Message 1 shows the progress dialog. Both the success and error callbacks send message 2
        // to dismiss it, so it closes whatever the outcome.
        handler.sendEmptyMessage(1);
        String requestUrl = AddressManager.uploadStudentPhoto(context);
        Map<String, Object> map = new HashMap<>();
        //照片base64
        map.put("picBase64", mFaceStr);
        //学员编号
        map.put("personNum", EncryptUtil.encryptStr(Student.getStudent(context).getStudentNum()));
        JSONObject jsonObject = new JSONObject(map);
        // POST with a JSON body and a 15000 ms timeout. The callbacks below report the outcome.
        new XY_VolleyRequest<JSONObject>(context).jsonObjectRequest(Request.Method.POST, requestUrl, jsonObject, null, 15000,
                new XY_VolleyCallBackListener<JSONObject>() {
                    @Override
                    public void onSuccessResponse(JSONObject response) {
                        handler.sendEmptyMessage(2);
                        try {
                            // A resultCode of "0" means accepted. The Base64 is then cached under
                            // SP_KEY_STU_PHOTO, so later header refreshes use it without a network
                            // query. Other codes show the server's msg, and a missing field falls
                            // into the catch and shows the save_fail message.
                            if (response.getString("resultCode").equals("0")) {
                                ToastManager.showToast(context, "图像上传成功");
                                SPManager.put(context, "SP_KEY_STU_PHOTO", mFaceStr);
                                avatarImg.setImageBitmap(ImageUtils.decodeBase64ToBitmap(mFaceStr));
                                FileUtils.deleteFile(mPhotoPath);
                            } else {
                                ToastManager.showToast(context, response.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastManager.showToast(context, getString(R.string.save_fail));
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        handler.sendEmptyMessage(2);
                        ToastManager.showToast(context, getString(R.string.save_fail));
                    }
                });
    }

    /**
     * 去登录
     */
    private void toLogin() {
        // Request code 12 makes the header refresh when the login screen returns.
        startActivityForResult(new Intent(this, LoginActivity.class), 12);
    }

    /**
     * Builds the three menu rows from parallel arrays. The loop bound of 3 must match their
     * lengths, and only the settings row has a detail text, which shows the app version name.
     */
    private List<java.util.Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<>();
        String title[] = {"报名照片", "个人信息", "设置"};
        int img[] = {R.drawable.center_baomzp,
                R.drawable.center_gerenxinxi,
                R.drawable.center_shezhi};
        String detail[] = {"", "", "(当前版本：" + AppUtils.getAppVersionName(this) + ")"};
        for (int i = 0; i < 3; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("title", title[i]);
            map.put("img", img[i]);
            map.put("detail", detail[i]);
            list.add(map);
        }
        return list;
    }

    /**
     * 跳去账户信息
     */
    private void goToPersonalCenter() {
        // A logged-in student goes to UserInfoActivity with code 6; anyone else is sent to login.
        if (!TextUtils.isEmpty(SPManager.getString(context, "jqm", ""))) {
            startActivityForResult(new Intent(this,
                    UserInfoActivity.class), 6);
        } else {
            toLogin();
        }
    }

    /**
     * 刷新头像
     */
    private void resetBannerView() {
        // When logged in, the name line gets a 15 top margin and the mobile number is shown. When
        // logged out, the margin is 32, the mobile text is blank and the default avatar is shown.
        if (!TextUtils.isEmpty(SPManager.getString(context, "jqm", ""))) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.avatar);
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.avatar);
            params.setMargins(15, 15, 0, 0);
            studentNameTV.setLayoutParams(params);
            studentNameTV.invalidate();

            // 设置昵称和手机号
            studentNameTV.setText(TextUtils.isEmpty(Student.getStudent(context).getNickName()) ? "未填写资料" : Student.getStudent(context).getNickName());

            String mobile = SPManager.getString(this, "mobile", "");
            studentMobileTV.setText(TextUtils.isEmpty(mobile) ? "" : mobile);
            if (!TextUtils.isEmpty(Student.getStudent(context).getStudentNum())) {
                // With a student number, the cached photo wins. If the cache is empty,
                // queryStuInfo fetches the photo and fills the cache, so the network is used only
                // until a photo is cached.
                if (!TextUtils.isEmpty(SPManager.getString(context, "SP_KEY_STU_PHOTO", ""))) {
                    avatarImg.setImageBitmap(ImageUtils.decodeBase64ToBitmap(SPManager.getString(context, "SP_KEY_STU_PHOTO", "")));
                } else {
                    queryStuInfo();
                }
            } else {
                // Without a student number, the avatar comes from the student's picture URL. Glide
                // loads it with no disk cache, so each refresh fetches it again. If there is no
                // URL, the bundled default is used.
                if (!TextUtils.isEmpty(Student.getStudent(context).getStudentPic())) {
                    Glide.with(context).load(Student.getStudent(context).getStudentPic()).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.defaultavatar).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                            avatarImg.setImageBitmap(bitmap);
                        }
                    });
                } else {
                    avatarImg.setImageBitmap(ImageUtils.streamBitmap(this, R.drawable.defaultavatar));
                }
            }
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.avatar);
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.avatar);
            params.setMargins(15, 32, 0, 0);
            studentNameTV.setLayoutParams(params);
            studentNameTV.invalidate();
            studentNameTV.setText("请点击登录");
            studentMobileTV.setText("");
            avatarImg.setImageBitmap(ImageUtils.streamBitmap(this, R.drawable.defaultavatar));
        }
    }

    /**
     * Returning false lets the Handler's own handleMessage run after this callback, as the
     * Handler.Callback contract allows.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dialog.show();
                    break;

                case 2:
                    dialog.dismiss();
                    break;
            }
            return false;
        }
    });

    /**
     * 查询学员信息
     */
    private void queryStuInfo() {
        // Fetches the training record by student number and, when resultCode is "0", passes
        // record.pic on to queryStuPic.
        String requestURL = addressManager.trainingStuInfo(context, Student.getStudent(context).getStudentNum());
        OkGo.<String>get(requestURL).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getString("resultCode").equals("0")) {
                        queryStuPic(jsonObject.getJSONObject("record").getString("pic"));
                    } else {
                        // The default avatar is shown first, then replaced if the picture URL
                        // loads. The same fallback repeats for parse failures and network errors
                        // below.
                        avatarImg.setImageBitmap(ImageUtils.streamBitmap(context, R.drawable.defaultavatar));
                        if (!TextUtils.isEmpty(Student.getStudent(context).getStudentPic())) {
                            Glide.with(context).load(Student.getStudent(context).getStudentPic()).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.defaultavatar).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                                    avatarImg.setImageBitmap(bitmap);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    avatarImg.setImageBitmap(ImageUtils.streamBitmap(context, R.drawable.defaultavatar));
                    if (!TextUtils.isEmpty(Student.getStudent(context).getStudentPic())) {
                        Glide.with(context).load(Student.getStudent(context).getStudentPic()).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.defaultavatar).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                                avatarImg.setImageBitmap(bitmap);
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                avatarImg.setImageBitmap(ImageUtils.streamBitmap(context, R.drawable.defaultavatar));
                if (!TextUtils.isEmpty(Student.getStudent(context).getStudentPic())) {
                    Glide.with(context).load(Student.getStudent(context).getStudentPic()).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.defaultavatar).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                            avatarImg.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        });

    }

    //获取照片
    private void queryStuPic(String pic) {
        try {
            // On success, the picture is stored as quality 100 JPEG Base64 under SP_KEY_STU_PHOTO
            // before it is shown, so the next refresh reads it from the cache. The try block only
            // guards setting up the request; a load that fails later is not caught here.
            Glide.with(context).load(pic).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.defaultavatar)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap,
                                                    GlideAnimation<? super Bitmap> animation) {
                            //进行SharedPreferences存储
                            SPManager.put(context, "SP_KEY_STU_PHOTO", ImageUtils.encodeBitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 100));
                            avatarImg.setImageBitmap(bitmap);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
