/*
 * Lets the user photograph a new face picture and submit it for review. Tapping the image or the
 * upload text starts the camera through CameraManager, which stores the target path and URI.
 * onActivityResult() then decodes, shrinks and Base64-encodes the photo into avatarStr and shows
 * it. Submit only acts once avatarStr is set, asks for confirmation, and upload() posts the
 * string. On success the activity finishes, which makes ApplyInfoActivity reload its list.
 */
package com.veltanix.remotelearning.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.veltanix.remotelearning.R;
import com.veltanix.remotelearning.bean.Constants;
import com.veltanix.remotelearning.bean.LUser;
import com.veltanix.remotelearning.manager.AddressManager;
import com.veltanix.remotelearning.manager.CameraManager;
import com.veltanix.remotelearning.manager.RemoteManager;
import com.veltanix.remotelearning.manager.ToastManager;
import com.veltanix.remotelearning.manager.VolleyErrorManager;
import com.veltanix.remotelearning.util.ImageUtil;
import com.bradara.utilcode.util.FileUtils;
import com.bradara.utilcode.util.ImageUtils;
import com.bradara.utilcode.vendor.volley.XY_VolleyCallBackListener;
import com.bradara.utilcode.vendor.volley.XY_VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApplyPhotoActivity extends BaseActivity {
    private Context context = this;
    private TextView uploadTV;
    private ImageView faceImg;
    private String mPhotoPath;
    private Uri mUri;
    /**
     * Base64 JPEG of the last accepted photo. It stays null until a capture decodes, and both the
     * submit check and upload() use it.
     */
    private String avatarStr = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_photo);

        uploadTV = findViewById(R.id.uploadTV);
        faceImg = findViewById(R.id.faceimg);

        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.submitTV)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a captured photo the tap does nothing; with one, the upload runs only
                // after the user confirms the dialog.
                if (!TextUtils.isEmpty(avatarStr)) {
                    new MaterialDialog.Builder(context)
                            .title("用户信息提示")
                            .content("我们会尽快审核，过审后需要您重新进入\"理论学习\"，才能完成头像更换.")
                            .positiveText("确定")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    upload();
                                }
                            })
                            .show();
                }
            }
        });

        uploadTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterFaceDetector();
            }
        });
        faceImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterFaceDetector();
            }
        });
    }

    private void enterFaceDetector() {
        // The listener fills mPhotoPath and mUri, which onActivityResult() reads. The current
        // values are also passed back into takePic.
        CameraManager.CameraListener listener = new CameraManager.CameraListener() {
            @Override
            public void onPictureTaken(String photoPath, Uri uri) {
                mPhotoPath = photoPath;
                mUri = uri;
            }
        };
        new CameraManager().takePic(this, listener, mPhotoPath, mUri, Constants.CAMERA_REQUEST_CODE);
    }

    private void upload() {
        // Sets the shared RemoteManager state before the request; BaseActivity.onCreate() resets
        // it to NONE on each new screen.
        RemoteManager.getInstance().tOnReStartState = RemoteManager.ALERTCANCEL;
        String url = AddressManager.uploadStuApplyPic();
        // dialog is BaseActivity's non-cancelable progress dialog, dismissed in both callbacks.
        dialog.show();
        Map<String, String> map = new HashMap<>();
        // The body is a single JSON object, {"newPhoto": <Base64 JPEG>}.
        map.put("newPhoto", avatarStr);
        JSONObject jsonObject = new JSONObject(map);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", LUser.getLUser(context).getAccessToken());
        new XY_VolleyRequest<JSONObject>(this).jsonObjectRequest(Request.Method.POST, url, jsonObject, headers, Constants.TIMEOUT_15, new XY_VolleyCallBackListener<JSONObject>() {

            @Override
            public void onSuccessResponse(JSONObject response) {
                dialog.dismiss();
                try {
                    if (response.getString("resultCode").equals("0")) {
                        ToastManager.showToast(context, "提交成功");
                        // Finishing returns to ApplyInfoActivity with request code 100, which
                        // reloads its list.
                        finish();
                    } else {
                        ToastManager.showToast(context, response.getString("msg"));
                    }
                } catch (Exception e) {
                    ToastManager.showToast(context, getResources().getString(R.string.load_fail));
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                VolleyErrorManager.checkError(context, error);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
            String photoPath = null;
            // On Android 6.0 and later the stored file path is used; before that, the path comes
            // from the saved URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                photoPath = mPhotoPath;
            } else {
                photoPath = mUri.getEncodedPath();
            }
            try {
                BitmapFactory.Options options=new BitmapFactory.Options();
                options.inSampleSize = 4;//宽高各缩小为原来的1/4
                // Example: a 4000x3000 photo decodes at about 1000x750. It is then rotated if
                // readPictureDegree reports a non-zero angle, and passed to ImageUtil.resize with
                // 480 and 640.
                Bitmap bitmap = BitmapFactory.decodeFile(photoPath,options);
                // If the file cannot be decoded, avatarStr and the preview keep any earlier photo
                // and the file is not deleted.
                if (null == bitmap) {
                    ToastManager.showToast(context, "无法读取图片");
                    return;
                }
                int degree = ImageUtils.readPictureDegree(photoPath);
                if (degree != 0) {
                    bitmap = ImageUtils.rotaingImageView(ImageUtils.readPictureDegree(photoPath), bitmap);
                }
                bitmap = ImageUtil.resize(bitmap, 480, 640);
                // Quality 90 JPEG. The preview below is decoded from this same string, so it shows
                // exactly what will be uploaded.
                final String faceStr = ImageUtils.encodeBitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 90);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        faceImg.setImageBitmap(ImageUtils.decodeBase64ToBitmap(faceStr));
                    }
                });
                avatarStr = faceStr;
                uploadTV.setVisibility(View.INVISIBLE);
                // The camera file is removed once its Base64 copy is held. An exception while
                // rotating, resizing or encoding skips this and leaves avatarStr unchanged.
                FileUtils.deleteFile(photoPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
