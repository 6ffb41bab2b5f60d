/*
 * Turns a photo file into a downscaled, upright base64 JPEG, compares it with the stored avatar
 * through the face compare endpoint, and reports the outcome through CompleteFaceCompareListener.
 * handlePicPath prepares the image and sends the request. Each response path sets
 * RemoteManager.faceCompareRate and then calls getUIResult. On the UI thread, getUIResult compares
 * that rate with the student's samerate and updates the shared RemoteManager state (isFaceAuth,
 * takePhotoFaceBase64Str, isCameraShow, tOnReStartState) before calling the listener. When there
 * is no server face bitmap, the photo is reported without any comparison.
 */
package com.veltanix.remotelearning.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.veltanix.remotelearning.bean.Constants;
import com.veltanix.remotelearning.util.ImageUtil;
import com.bradara.utilcode.util.ImageUtils;
import com.bradara.utilcode.vendor.volley.XY_VolleyCallBackListener;
import com.bradara.utilcode.vendor.volley.XY_VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description 人脸检测比对
 */
public class FaceDetectManager {

    /**
     * Receives whether the comparison passed, a message for the user that may be empty, and the
     * base64 photo, which is empty when the image could not be read or memory ran out.
     */
    public interface CompleteFaceCompareListener {
        void completeFaceCompare(boolean isSuccess, String message, String faceBase64Str);
    }

    /**
     * 处理图片路径
     */
    public static void handlePicPath(CompleteFaceCompareListener completeFaceCompareListener, String picPath, Context context) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of each dimension, so a 3000×4000 photo becomes 750×1000, which
            // cuts memory before rotation and scaling.
            options.inSampleSize = 4;
            Bitmap originBitmap = BitmapFactory.decodeFile(picPath, options);
            if (originBitmap == null) {
                completeFaceCompareListener.completeFaceCompare(false, "无法读取图片", "");
                return;
            }
            //图片旋转角度=0，代表图片和本身的方向是一致的，此时对图片不做处理；图片旋转角度不为0,代表图片和本身方向是不一致的，此时对图片进行旋转处理
            Bitmap bitmapOrigin = null;
            // The EXIF rotation is applied so the face is upright before resizing and encoding.
            int degree = ImageUtils.readPictureDegree(picPath);
            if (degree != 0) {
                bitmapOrigin = ImageUtils.rotaingImageView(degree, originBitmap);
            } else {
                bitmapOrigin = originBitmap;
            }
            //缩放到480*640
            Bitmap bitmap = ImageUtil.resize(bitmapOrigin, 480, 640);
            // 将bitmap换成字符串
            String faceBase64Str = ImageUtils.encodeBitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 90);
            // With no server face to compare against, no request is made: isFaceAuth is set to
            // CONFORM, the camera flag is cleared, and the photo is returned with isSuccess false
            // and an empty message.
            if (RemoteManager.getInstance().faceFromServerBitmap == null) {
                RemoteManager.getInstance().isCameraShow = false;
                RemoteManager.isFaceAuth = RemoteManager.CONFORM;
                completeFaceCompareListener.completeFaceCompare(false, "", faceBase64Str);
                return;
            }
            // Clears the previous result so a stale rate or photo is not used while this request
            // is pending.
            RemoteManager.faceCompareRate = 0.0f;
            RemoteManager.takePhotoFaceBase64Str = null;
            //人脸比对
            String faceCompareUrl = AddressManager.getFaceCompare();
            Map<String, String> params = new HashMap<>();
            // imageA is the avatar read through SPManager under SP_KEY_ORIGIN_AVATAR with an empty
            // default, and imageB is the new photo.
            params.put("imageA", SPManager.getString(context, Constants.SP_KEY_ORIGIN_AVATAR, ""));
            params.put("imageB", faceBase64Str);
            JSONObject jsonObject = new JSONObject(params);
            new XY_VolleyRequest<JSONObject>(context).jsonObjectRequest(Request.Method.POST, faceCompareUrl, jsonObject, null, Constants.TIMEOUT_15, new XY_VolleyCallBackListener<JSONObject>() {
                @Override
                public void onSuccessResponse(final JSONObject jsonObject) {
                    try {
                        if (jsonObject.getString("resultCode").equals("0")) {
                            JSONObject faceJson = jsonObject.getJSONObject("record");
                            // The similarity is scaled by 100, so "0.87" gives a rate of 87.0,
                            // which getUIResult compares against samerate.
                            RemoteManager.faceCompareRate = Float.parseFloat(faceJson.getString("similarity")) * 100;
                            getUIResult(completeFaceCompareListener, faceBase64Str, "", context);
                        } else {
                            RemoteManager.faceCompareRate = 0.0f;
                            // A non-zero resultCode forces the rate to 0 and forwards the server's
                            // msg, which getUIResult shows as a toast when the rate falls short.
                            getUIResult(completeFaceCompareListener, faceBase64Str, jsonObject.getString("msg"), context);
                        }
                    } catch (Exception e) {
                        RemoteManager.faceCompareRate = 0.0f;
                        e.printStackTrace();
                        getUIResult(completeFaceCompareListener, faceBase64Str, "" + e.getLocalizedMessage(), context);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    RemoteManager.faceCompareRate = 0.0f;
                    // With a rate of 0 and an empty message, getUIResult gives the low-similarity
                    // retake prompt whenever samerate is above 0.
                    VolleyErrorManager.checkError(context, volleyError);
                    getUIResult(completeFaceCompareListener, faceBase64Str, "", context);
                }
            });

        } catch (OutOfMemoryError error) {
            // Only OutOfMemoryError is caught here; the listener then gets isSuccess false and an
            // empty photo string.
            error.printStackTrace();
            completeFaceCompareListener.completeFaceCompare(false, "" + error.getLocalizedMessage(), "");
        }
    }

    /**
     * 处理人脸比对结果
     *
     * @param completeFaceCompareListener 处理人脸比对完成监听
     * @param faceBase64Str               人脸base64字符串
     * @param msg                         提示信息
     * @param uiContext                   ui相关的上下文
     */
    public static void getUIResult(CompleteFaceCompareListener completeFaceCompareListener, String faceBase64Str, String msg, Context uiContext) {
        ((AppCompatActivity) uiContext).runOnUiThread(() -> {
            // Runs inside runOnUiThread, which requires uiContext to be an AppCompatActivity;
            // samerate is the pass mark, so with samerate 80 a rate of 87.0 passes and 79.5 fails.
            float targetRate = RemoteManager.getInstance().mStudentInfo.getSamerate();
            if (targetRate <= RemoteManager.faceCompareRate) {
                // 说明人脸比对通过
                RemoteManager.takePhotoFaceBase64Str = faceBase64Str;
                RemoteManager.isFaceAuth = RemoteManager.CONFORM;
                // 重置屏蔽期
                RemoteManager.getInstance().tOnReStartState = RemoteManager.NONE;
                RemoteManager.getInstance().isCameraShow = false;
                completeFaceCompareListener.completeFaceCompare(true, "人脸比对通过", faceBase64Str);
            } else {
                // 说明人脸比对识别率低
                RemoteManager.isFaceAuth = RemoteManager.NONE;
                // An empty msg means the comparison ran but scored below samerate, so the user is
                // asked to retake the photo; a non-empty msg comes from a server or parse error
                // and is shown as a toast, with the rate and camera flag reset and an empty
                // message passed on.
                if (TextUtils.isEmpty(msg)) {
                    completeFaceCompareListener.completeFaceCompare(false, "人脸比对识别率低，请重新拍照", faceBase64Str);
                } else {
                    Message message = new Message();
                    message.obj = msg;
                    message.what = 4;
                    ToastManager.showToast(uiContext, msg);
                    RemoteManager.faceCompareRate = 0.0f;
                    RemoteManager.getInstance().isCameraShow = false;
                    completeFaceCompareListener.completeFaceCompare(false, "", faceBase64Str);
                }
            }
        });

    }

}
