/*
 * Shows and edits the signed-in student's profile: the avatar, a list of nickname, ID number,
 * password, unbind and student-name rows, and the server calls that change them. The avatar comes
 * from a Base64 JPEG cached in SPManager under SP_KEY_STU_PHOTO, else from the Student picture
 * URL, else from the default drawable. Every picker, camera, crop and edit screen returns through
 * onActivityResult, which dispatches on the request code to the matching upload or update method.
 * Fields such as avatarString, name and num are filled just before the request that reads them.
 * The camera paths survive activity recreation through the saved instance state.
 */
package holdtime.xlxc_bb.activity.personalcenter.userinfo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.MaterialDialog;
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
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.bradara.utilcode.util.FileUtils;
import com.bradara.utilcode.util.ImageUtils;
import com.bradara.utilcode.vendor.volley.XY_VolleyCallBackListener;
import com.bradara.utilcode.vendor.volley.XY_VolleyRequest;

import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.base.BaseActivity;
import holdtime.xlxc_bb.extend.PicZoomDialog;
import holdtime.xlxc_bb.manager.AddressManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Extends BaseActivity; the action bar fields set in onCreate are assigned before super.onCreate
 * runs, so any use of them in the base onCreate sees these values.
 */
public class UserInfoActivity extends BaseActivity {


    private static final String IMAGE_FILE_NAME = "faceImage.jpg";
    /**
     * Key of the cached Base64 photo in SPManager; a non-empty value makes an avatar tap open the
     * zoom dialog instead of the camera, and unBind removes it.
     */
    private static final String SP_KEY_STU_PHOTO = "SP_KEY_STU_PHOTO";
    /**
     * Message codes for handler; SHOW_DIALOG and HIDE_DIALOG bracket the photo upload.
     */
    private static final int SHOW_DIALOG = 1;
    private static final int HIDE_DIALOG = 2;
    /**
     * Request codes dispatched in onActivityResult; Java requires the case labels to be distinct,
     * so a new code must not reuse any of these values.
     */
    private static final int CAMERA_WITH_DATA = 8;
    private static final int RESULT_REQUEST_CODE = 9;
    /**
     * Also compared against the result code, so ModifyInfoActivity must finish with resultCode 4
     * for a name change to be applied.
     */
    private static final int UPDATE_NAME_REQUEST = 4;
    /**
     * Likewise the edit screen must return resultCode 5 for the entered ID number to be sent.
     */
    private static final int UPDATE_NUM_REQUEST = 5;
    private static final int CHOOSE_PICTURE = 7;
    private static final int TAKE_BIG_PICTURE = 22;
    private static final int UPLOAD_STUDENT_BIG_PHOTO = 15;
    private ListView listView;
    private ImageView avatarImg;
    private List<Map<String, Object>> list;
    private SimpleAdapter adapter;
    /**
     * Base64 JPEG of the picked or captured avatar; set before updateUserInfo(0), which sends it
     * and, on success, decodes it back into avatarImg.
     */
    private String avatarString = "";
    /**
     * Filled from the edit screen's result before updateUserInfo(1) sends it and, on success,
     * stores it as the nickname.
     */
    private String name = "";
    /**
     * Filled before updatePersonNum, which encrypts and sends it, then stores it as the student
     * number on success.
     */
    private String num = "";
    /**
     * Extra keys under which ModifyInfoActivity is expected to return the edited value.
     */
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_NUM = "num";
    private Uri mUri;//拍照的图片原图地址
    private String mPhotoPath;//拍照的图片路径
    private String mCurrentPhotoPath;


    private Context context = this;

    /**
     * Built during construction, so it uses the looper of the thread creating the activity;
     * messages from the network callbacks show or hide the dialog on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DIALOG:
                    dialog.show();
                    break;
                case HIDE_DIALOG:
                    dialog.dismiss();
                    break;
            }
            return false;
        }
    });

    /**
     * Sets up the avatar and the list and restores camera paths before any result can arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isHideActionBar = false;
        isActionBarTranslucent = true;
        actionBarTitle = "个人信息";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalinfo);
        // The camera may outlast this activity; the photo's location comes back with its state.
        if (savedInstanceState != null) {
            mPhotoPath = savedInstanceState.getString("mPhotoPath");
            mUri = savedInstanceState.getParcelable("mUri");
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
        avatarImg = findViewById(R.id.info_avatar);
        listView = findViewById(R.id.info_listview);
        RelativeLayout rl = findViewById(R.id.rl);
        // Avatar priority: the cached Base64 photo first, then the Student picture URL, then the
        // default drawable.
        if (!TextUtils.isEmpty(SPManager.getString(context, SP_KEY_STU_PHOTO, ""))) {
            avatarImg.setImageBitmap(ImageUtils.decodeBase64ToBitmap(SPManager.
                    getString(context, SP_KEY_STU_PHOTO, "")));
        } else {
            if (!TextUtils.isEmpty(Student.getStudent(context).getStudentPic())) {
                // Disk caching is off, so each visit fetches the picture again; the default avatar
                // shows while it loads.
                Glide.with(context).load(Student.getStudent(context).getStudentPic())
                        .asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.defaultavatar).into(new
                        SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                avatarImg.setImageBitmap(resource);
                            }
                        });
            } else {
                avatarImg.setImageBitmap(ImageUtils.streamBitmap(this, R.drawable.defaultavatar));
            }
        }
        // With an ID number bound, the tap zooms the cached photo or starts a full-size capture
        // that is uploaded as the student photo; without one, it offers the camera or gallery
        // avatar dialog instead.
        rl.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(Student.getStudent(context).getStudentNum())) {
                if (!TextUtils.isEmpty(SPManager.getString(context, SP_KEY_STU_PHOTO, ""))) {
                    new PicZoomDialog
                            (context, ImageUtils.decodeBase64ToBitmap(SPManager.
                                    getString(context, SP_KEY_STU_PHOTO, "")))
                            .show();
                } else {
                    // Records the file path and Uri the camera will write to; the TAKE_BIG_PICTURE
                    // branch of onActivityResult reads them back.
                    CameraManager.CameraListener cameraListener = new CameraManager.CameraListener() {
                        @Override
                        public void onPictureTaken(String filePath, Uri uri) {
                            mPhotoPath = filePath;
                            mUri = uri;
                        }
                    };
                    // mPhotoPath and mUri may still be null on the first tap; the listener fills
                    // them.
                    new CameraManager().takePic(UserInfoActivity.this, cameraListener, mPhotoPath, mUri, TAKE_BIG_PICTURE);
                }
            } else {
                showPicDialog();
            }

        });
        initListView();
    }

    /**
     * Keys here must match the ones read in onCreate, or a photo taken while the activity was
     * recreated cannot be found.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mPhotoPath", mPhotoPath);
        outState.putParcelable("mUri", mUri);
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    /**
     * SimpleAdapter binds each map's title, content and detail keys to the three row TextViews.
     * Row positions follow getData: 0 nickname, 1 ID number, 2 password, 3 unbind and 4 student
     * name, the last two only when an ID number is bound. Position 4 has no branch, so tapping it
     * does nothing.
     */
    private void initListView() {
        adapter = new SimpleAdapter(this, getData(), R.layout.adapter_personalinfo, new String[]{"title", "content", "detail"}, new int[]{R.id.info_title, R.id.info_content, R.id.info_detail});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (position == 0) {
                Intent intent = new Intent(context, ModifyInfoActivity.class);
                // The index extra tells ModifyInfoActivity which field is being edited: "1" for
                // the nickname, "2" for the ID number.
                intent.putExtra("index", "1");
                startActivityForResult(intent, UPDATE_NAME_REQUEST);
            } else if (position == 1) {
                // Once a number is bound, the ID row cannot be edited; it has to be unbound first.
                if (TextUtils.isEmpty(Student.getStudent(context).getStudentNum())) {
                    Intent intent = new Intent(context, ModifyInfoActivity.class);
                    intent.putExtra("index", "2");
                    startActivityForResult(intent, UPDATE_NUM_REQUEST);
                }
            } else if (position == 2) {
                startActivity(new Intent(context, ModifyPasswordActivity.class));
            } else if (position == 3) {
                // unBind runs only from the positive button; cancelling leaves everything
                // unchanged.
                new MaterialDialog.Builder(context)
                        .title("您是否要解绑此身份证号？")
                        .content("每个账号下只允许解绑3次")
                        .positiveText("确认解绑")
                        .negativeText("取消")
                        .positiveColor(Color.parseColor("#FF7814"))
                        .negativeColor(Color.parseColor("#FF7814"))
                        .onPositive((dialog, which) -> {
                            //解绑
                            unBind();
                        }).show();
            }
        });
    }

    /**
     * Posts the unbind request for the stored mobile number, with no body parameters. On
     * resultCode "0" it clears the local student number and name, resets the avatar, drops the
     * cached photo and finishes the activity. Any other code shows the server's msg, and a parse
     * failure shows the exception message.
     */
    private void unBind() {
        String urlHeader = addressManager.unBindNum
                (UserInfoActivity.this, SPManager.getString(context, "mobile", ""));
        new XY_VolleyRequest<String>(UserInfoActivity.this).stringRequest(Request.Method.POST, urlHeader, null, null, 15000,
                new XY_VolleyCallBackListener<String>() {
                    @Override
                    public void onSuccessResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            String resultCode = json.getString("resultCode");
                            if (resultCode.equals("0")) {
                                ToastManager.showToast(context, "解绑成功");
                                Student.updateStudentNum(context, null);
                                Student.getStudent(context).setStudentName("");
                                avatarImg.setImageBitmap(ImageUtils.
                                        streamBitmap(context, R.drawable.defaultavatar));
                                SPManager.remove(context, SP_KEY_STU_PHOTO);
                                finish();
                            } else {
                                String msg = json.getString("msg");
                                ToastManager.showToast(context, msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastManager.showToast(context, e.getMessage());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Appending "" turns a null error message into the text "null", so the
                        // toast always gets a string.
                        ToastManager.showToast(context, error.getMessage() + "");
                    }
                });
    }

    /**
     * Central dispatcher for all child screens; each case pairs with the method that started it
     * and hands off to the matching upload or update.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case UPDATE_NAME_REQUEST:
                if (resultCode == UPDATE_NAME_REQUEST) {
                    name = data.getStringExtra(EXTRA_NAME);
                    updateUserInfo(1);
                }
                break;
            case UPDATE_NUM_REQUEST:
                if (resultCode == UPDATE_NUM_REQUEST) {
                    num = data.getStringExtra(EXTRA_NUM);
                    updatePersonNum();
                }
                break;
            case CHOOSE_PICTURE:
                // Only a non-null intent is handled; the picked image goes to the crop screen, and
                // the catch keeps a failure there from ending the activity.
                if (data != null) {
                    try {
                        startPhotoZoom(data.getData());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case CAMERA_WITH_DATA:
                if (resultCode == RESULT_OK) {
                    // inSampleSize 4 decodes at a quarter of each side, so a 4000×3000 photo
                    // becomes 1000×750, a sixteenth of the pixels.
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 4;
                    Bitmap bp = BitmapFactory.decodeFile(mCurrentPhotoPath, options);
                    // Photos saved with an EXIF rotation are turned upright before encoding; a
                    // reading of 0 skips the rotation.
                    if (ImageUtils.readPictureDegree(mCurrentPhotoPath) != 0) {
                        bp = ImageUtils.rotaingImageView
                                (ImageUtils.readPictureDegree(mCurrentPhotoPath), bp);
                    }
                    // Quality 40 keeps the Base64 body small for the profile update request.
                    avatarString = ImageUtils.encodeBitmapToBase64(bp, Bitmap.CompressFormat.JPEG, 40);
                    updateUserInfo(0);
                }

                break;
            case RESULT_REQUEST_CODE:
                // The crop intent asked for return-data, so the cropped bitmap arrives in the
                // extras and setPicToView reads it.
                if (data != null) {
                    setPicToView(data);
                }
                break;
            case UPLOAD_STUDENT_BIG_PHOTO:
                // Refreshes avatarImg from the cache and passes RESULT_OK on to the caller using
                // this activity's own intent.
                if (resultCode == RESULT_OK) {
                    avatarImg.setImageBitmap(ImageUtils.decodeBase64ToBitmap(SPManager.getString
                            (context, SP_KEY_STU_PHOTO, "")));
                    setResult(RESULT_OK, getIntent());
                }
                break;
            case TAKE_BIG_PICTURE:
                if (resultCode == RESULT_OK) {
                    String finalPhotoPath;
                    // API 23 and up takes the path from the CameraListener callback; older
                    // versions read the encoded path of the Uri. Both are kept in the saved state
                    // in case the activity was recreated while the camera was open.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        finalPhotoPath = mPhotoPath;
                    } else {
                        finalPhotoPath = mUri.getEncodedPath();
                    }
                    Log.e("拍照返回图片路径:", finalPhotoPath);
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 4;
                    //原图bitmap
                    Bitmap bitmap = BitmapFactory.decodeFile(finalPhotoPath, options);
                    //若读取图片被旋转则调整
                    if (ImageUtils.readPictureDegree(finalPhotoPath) != 0) {
                        bitmap = ImageUtils.rotaingImageView(ImageUtils.readPictureDegree(finalPhotoPath), bitmap);
                    }
                    // The decoded bitmap is resized to 480 by 640 and compressed at quality 90
                    // before upload.
                    String mFaceStr = ImageUtils.encodeBitmapToBase64(ImageUtil.resize
                                    (bitmap, 480, 640),
                            Bitmap.CompressFormat.JPEG, 90);
                    uploadStudentPhoto(mFaceStr);
                    // The upload takes only the encoded string, so the temporary file is no longer
                    // needed once encoding is done.
                    FileUtils.deleteFile(finalPhotoPath);
                }
                break;
        }

    }

    /**
     * Sends the captured photo with the encrypted ID number as a JSON body, showing the dialog
     * until either callback hides it. On resultCode "0" the string is cached under
     * SP_KEY_STU_PHOTO, which from then on makes avatar taps open the zoom dialog. The activity
     * also returns RESULT_OK to its caller.
     */
    private void uploadStudentPhoto(String mFaceStr) {
        handler.sendEmptyMessage(SHOW_DIALOG);
        String urlHeader = AddressManager.uploadStudentPhoto(context);
        Map<String, Object> params = new HashMap<>();
        params.put("picBase64", mFaceStr);
        params.put("personNum", EncryptUtil.encryptStr(Student.getStudent(context).getStudentNum()));
        JSONObject data = new JSONObject(params);
        new XY_VolleyRequest<JSONObject>(context).jsonObjectRequest(Request.Method.POST,
                urlHeader, data, null, 15000,
                new XY_VolleyCallBackListener<JSONObject>() {
                    @Override
                    public void onSuccessResponse(JSONObject response) {
                        handler.sendEmptyMessage(HIDE_DIALOG);
                        try {
                            String resultCode = response.getString("resultCode");
                            if (resultCode.equals("0")) {
                                ToastManager.showToast(context, "图像上传成功");
                                // Caching must come before the decode on the next line, which
                                // reads the image back from SPManager.
                                SPManager.put(context, SP_KEY_STU_PHOTO, mFaceStr);
                                avatarImg.setImageBitmap(ImageUtils.decodeBase64ToBitmap(SPManager.getString
                                        (context, SP_KEY_STU_PHOTO, "")));
                                setResult(RESULT_OK, getIntent());
                                FileUtils.deleteFile(mPhotoPath);
                            } else {
                                String msg = response.getString("msg");
                                ToastManager.showToast(context, msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Both a non-JSON reply and a network error end in the same
                            // save-failure toast.
                            ToastManager.showToast(context, getString(R.string.save_fail));
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        handler.sendEmptyMessage(HIDE_DIALOG);
                        ToastManager.showToast(context, getString(R.string.save_fail));
                    }
                });
    }

    /**
     * Rebuilds rows into the same list object the adapter was created with, so
     * notifyDataSetChanged shows them. A new list would not reach the adapter. The result has 3
     * rows without a bound ID number and 5 with one.
     */
    private List<Map<String, Object>> getData() {
        if (list == null) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }
        Map<String, Object> map1 = new HashMap<>();
        map1.put("title", "昵称");
        // A null nickname becomes "" so the row shows empty text.
        if (Student.getStudent(context).getNickName() != null) {
            map1.put("content", Student.getStudent(context).getNickName());
        } else {
            map1.put("content", "");
        }
        map1.put("detail", "");
        list.add(map1);


        Map<String, Object> map2 = new HashMap<>();
        map2.put("title", "身份证号码");
        if (!TextUtils.isEmpty(Student.getStudent(context).getStudentNum())) {
            map2.put("content", Student.getStudent(context).getStudentNum());
        } else {
            map2.put("content", "");
        }
        map2.put("detail", "(仅用于绑定关联驾培计时平台学员身份信息)");
        list.add(map2);

        Map<String, Object> map3 = new HashMap<>();
        map3.put("title", "修改密码");
        map3.put("content", "");
        map3.put("detail", "");
        list.add(map3);
        // The unbind and student-name rows share one condition, so positions 3 and 4 appear or
        // disappear together.
        if (!TextUtils.isEmpty(Student.getStudent(context).getStudentNum())) {
            map3 = new HashMap<>();
            map3.put("title", "解绑身份证");
            map3.put("detail", "");
            list.add(map3);
        }
        if (!TextUtils.isEmpty(Student.getStudent(context).getStudentNum())) {
            map3 = new HashMap<>();
            map3.put("title", "学员姓名");
            map3.put("detail", "");
            map3.put("content", Student.getStudent(context).getStudentName());
            list.add(map3);
        }
        return list;
    }


    /**
     * Captures an avatar photo into a file of this app; the result arrives as CAMERA_WITH_DATA and
     * is read from mCurrentPhotoPath. Nothing starts if no camera app resolves the intent or if
     * the file cannot be created.
     */
    private void takePhoto() {
//        打开相机app
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
// 确定下一个接受意图的活动，以确保不崩溃。
        if (takePhotoIntent.resolveActivity(context.getPackageManager()) != null) {
            File photoFile = null;
            try {
//                创建拍摄图片后保存的文件
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (photoFile != null) {
//                如果文件创建成功，则启动相机活动，传递保存路径
                Uri photoUri = FileProvider.getUriForFile(UserInfoActivity.this,
                        "holdtime.xlxc_bb.fileprovider", photoFile);
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                takePhotoIntent.putExtra("android.intent.extra.quickCapture",
                        true);
                startActivityForResult(takePhotoIntent, CAMERA_WITH_DATA);
            }
        }
    }

    /**
     * Names the file JPEG_ plus a yyyyMMdd_HHmmss stamp in the app's own pictures directory;
     * createTempFile adds random characters, so two photos taken in the same second get different
     * names. It stores the path in mCurrentPhotoPath, which is saved across recreation.
     */
    private File createImageFile() throws IOException {
        // 创建包含照片文件的图片文件
        String timeStamp = new
                SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* 前缀 */
                ".jpg",  /* 后缀 */
                storageDir  /* 路径 */
        );
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Asks a crop activity for a square 300×300 crop returned as a bitmap in the extras; the
     * result comes back as RESULT_REQUEST_CODE.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", true);
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    /**
     * Reads the cropped bitmap from the "data" extra and encodes it at full quality before sending
     * it as the avatar; a result without extras is ignored.
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            avatarString = ImageUtils.encodeBitmapToBase64
                    (photo, Bitmap.CompressFormat.JPEG, 100);
            updateUserInfo(0);
        }
    }


    /**
     * Mode 0 sends avatarString as studentPic, and any other mode sends name as studentName, both
     * keyed by studentId. On resultCode "0", mode 0 shows the new avatar and refetches the user
     * info. Other modes store the nickname and rebuild the list.
     */
    private void updateUserInfo(int mode) {
        String urlHeader = AddressManager.addPersonalInfo(this, SPManager.getString(this, "jqm", ""));
        Map<String, String> params = new HashMap<>();
        params.put("studentId", Student.getStudent(context).getStudentId());
        if (mode == 0) {
            params.put("studentPic", avatarString);
        } else {
            params.put("studentName", this.name);
        }
        new XY_VolleyRequest<String>(this).stringRequest(Request.Method.POST, urlHeader, params, null, 15000,
                new XY_VolleyCallBackListener<String>() {
                    @Override
                    public void onSuccessResponse(String responseString) {
                        try {
                            JSONObject response = new JSONObject(responseString);
                            String resultCode = response.getString("resultCode");
                            if (resultCode.equals("0")) {
                                ToastManager.showToast(context, getString(R.string.save_ok));
                                if (mode == 0) {
                                    avatarImg.setImageBitmap(ImageUtils.decodeBase64ToBitmap(avatarString));
                                    // The server keeps the picture; its URL, which later visits
                                    // load, comes with the user info.
                                    OkGo.<String>get(AddressManager.getUserInfo(context, SPManager.getString(context, "mobile", ""), SPManager.getString(context, "jqm", "")))
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onSuccess(Response<String> response) {
                                                    try {
                                                        // Stores the server's studentPic URL locally so
                                                        // onCreate can load it when there is no cached
                                                        // photo; parse errors here are only logged.
                                                        Student.updateStudentPic(context, new JSONObject(response.body()).getJSONObject("record").getString("studentPic"));//更新本地数据
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                } else {
                                    Student.updateNickName(context, name);
                                    getData();
                                    adapter.notifyDataSetChanged();
                                }

                            } else {
                                String msg = response.getString("msg");
                                ToastManager.showToast(context, msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastManager.showToast(context, e.getMessage());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastManager.showToast(context, error.getMessage() + "");
                    }
                });
    }

    /**
     * Binds the entered ID number, sent encrypted with the jqm value from SPManager. On resultCode
     * "0" it stores the number and takes the student name from record, so the list grows to five
     * rows. It then asks queryStuInfo for the photo that belongs to that number.
     */
    private void updatePersonNum() {
        String urlHeader = AddressManager.addIDCard(context, SPManager.getString(this, "adCode", ""));
        Map<String, String> params = new HashMap<>();
        params.put("jqm", SPManager.getString(this, "jqm", ""));
        params.put("personNum", EncryptUtil.encryptStr(num));
        new XY_VolleyRequest<String>(this).stringRequest(Request.Method.POST, urlHeader, params, null, 15000,
                new XY_VolleyCallBackListener<String>() {
                    @Override
                    public void onSuccessResponse(String responseString) {
                        try {
                            JSONObject response = new JSONObject(responseString);
                            String resultCode = response.getString("resultCode");
                            if (resultCode.equals("0")) {
                                Student.updateStudentNum(context, num);
                                Student.getStudent(context).setStudentName(response.getString("record"));
                                SPManager.getString(context, "jqm", "");
                                getData();
                                ToastManager.showToast(context, "保存成功");
                                adapter.notifyDataSetChanged();
                                queryStuInfo();
                            } else {
                                String msg = response.getString("msg");
                                ToastManager.showToast(context, msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastManager.showToast(context, e.getMessage());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastManager.showToast(context, error.getMessage() + "");
                    }
                });
    }

    /**
     * Item 0 captures a photo after the camera permission is granted; item 1 opens the gallery.
     * Both end in updateUserInfo(0) through onActivityResult, the gallery route by way of the crop
     * screen.
     */
    private void showPicDialog() {
        final CharSequence[] items =
                new CharSequence[]{"拍照", "选择本地图片"};
        new MaterialDialog.Builder(this)
                .title("设置头像")
                .items(items)
                .itemsCallback((dialog1, view, which, text) -> {
                    switch (which) {
                        case 0:  //拍照
                            // takePhoto runs only when the permission is granted; a refusal just
                            // shows a hint toast.
                            new RxPermissions(UserInfoActivity.this)
                                    .request(Manifest.permission.CAMERA)
                                    .subscribe(granted -> {
                                        if (granted) { // Always true pre-M
                                            takePhoto();
                                        } else {
                                            ToastManager.showToast(context,
                                                    "请到手机设置页面开启相机权限");
                                        }
                                    }, throwable -> throwable.printStackTrace());
                            break;
                        case 1:  //选择本地图片
                            // Picks from external image storage; the result comes back as
                            // CHOOSE_PICTURE.
                            Intent intent = new Intent(Intent.ACTION_PICK, null);
                            intent.setDataAndType(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(intent, CHOOSE_PICTURE);
                            break;

                    }
                })
                .negativeText("取消")
                .show();
    }


    /**
     * 根据学员身份证号查询学员信息并加载学员照片
     */
    private void queryStuInfo() {
        // A non-zero result code, a parse error or a network error each reset the avatar to the
        // default drawable.
        OkGo.<String>get(addressManager.trainingStuInfo(context, Student.getStudent(context).getStudentNum()))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            String resultCode = json.getString("resultCode");
                            if (resultCode.equals("0")) {
                                JSONObject record = json.getJSONObject("record");
                                // The record's pic URL is loaded and cached by queryStuPic.
                                queryStuPic(record.getString("pic"));
                            } else {
                                avatarImg.setImageBitmap(ImageUtils.
                                        streamBitmap(context, R.drawable.defaultavatar));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            avatarImg.setImageBitmap(ImageUtils.
                                    streamBitmap(context, R.drawable.defaultavatar));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        avatarImg.setImageBitmap(ImageUtils.
                                streamBitmap(context, R.drawable.defaultavatar));
                    }
                });
    }

    /**
     * Loads the photo without disk caching, then caches it as a full-quality Base64 JPEG under
     * SP_KEY_STU_PHOTO. From then on avatar taps open the zoom dialog and onCreate uses the cache.
     */
    private void queryStuPic(String url) {
        try {
            Glide.with(context).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).
                    placeholder(R.drawable.defaultavatar).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    SPManager.put(context, SP_KEY_STU_PHOTO,
                            ImageUtils.encodeBitmapToBase64(resource, Bitmap.CompressFormat.JPEG, 100));
                    avatarImg.setImageBitmap(resource);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
