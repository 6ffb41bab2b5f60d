/*
 * Checks a photo against the stored student photo through the face-compare service. handlePicPath
 * decodes the file at reduced size, turns it upright using its rotation tag, scales it to 480x640
 * and encodes it as Base64 JPEG. It posts that together with the saved photo from SPManager. The
 * reply's similarity is kept in the static faceCompareRate, and getUIResult reports a pass on the
 * UI thread when that rate is at least 50. Because the rate is shared static state, two
 * comparisons that overlap can read each other's value. context must be an AppCompatActivity,
 * since getUIResult casts it.
 */
package com.veltanix.cyry.manager;

import com.veltanix.remotelearning.manager.SPManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bradara.utilcode.util.ImageUtils;
import com.bradara.utilcode.vendor.volley.XY_VolleyCallBackListener;
import com.bradara.utilcode.vendor.volley.XY_VolleyRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FaceDetectManager {



    /**
     * A percentage made from the service's similarity; for example "0.87" becomes 87.0, which
     * passes.
     */
    static float faceCompareRate;
    public static void handlePicPath( final CompleteFaceCompareListener completeFaceCompareListener, String picPath, final Context context){

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 4 keeps one pixel in four along each side, so a 3000x4000 photo
            // decodes to 750x1000, a sixteenth of the memory.
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeFile(picPath, options);
            if (bitmap == null) {
                // Early failures report on the calling thread with an empty face string and never
                // reach the server.
                completeFaceCompareListener.completeFaceCompare(false,"无法读取图片", "");
                return;
            }

            //先根据角度调整图片
            int picDegree = ImageUtils.readPictureDegree(picPath);
            if (picDegree != 0) {
                // The degree is read from the file a second time; the value is the same as
                // picDegree.
                bitmap = ImageUtils.rotaingImageView(ImageUtils.readPictureDegree(picPath), bitmap);
            }

            //按比例缩放
            Bitmap resizedBitmap = ImageUtils.resizeImage(bitmap, 480, 640);

            final   String     faceStr = ImageUtils.encodeBitmapToBase64(resizedBitmap, Bitmap.CompressFormat.JPEG, 90);

            //获取对应的人脸比对接口
            String  url = CyryAddressManager.getFaceCompare();

            Map<String, String> paraMap = new HashMap<>();
            // If no student photo was saved, imageA is sent as an empty string.
            paraMap.put("imageA", SPManager.getString(context, "SP_KEY_STU_PHOTO",""));
            paraMap.put("imageB", faceStr);
            JSONObject jsonObject = new JSONObject(paraMap);
            // Volley POST with a 15000 ms timeout; one of the two callbacks below decides
            // faceCompareRate before getUIResult runs.
            new XY_VolleyRequest<JSONObject>(context).jsonObjectRequest(Request.Method.POST, url, jsonObject, null, 15000, new XY_VolleyCallBackListener<JSONObject>() {
                @Override
                public void onSuccessResponse(JSONObject response) {
                    try {
                        // A missing resultCode or record field throws JSONException, which the
                        // catch below turns into a rate of 0.
                        if (response.getString("resultCode").equals("0")) {
                            faceCompareRate = Float.parseFloat(response.getJSONObject("record").getString("similarity")) * 100;
                            getUIResult(completeFaceCompareListener,faceStr,"", context);
                        } else {
                            faceCompareRate =  0;
                            getUIResult(completeFaceCompareListener,faceStr,response.getString("msg"), context);
                        }
                    } catch(Exception e) {
                        faceCompareRate = 0;
                        e.printStackTrace();
                        getUIResult(completeFaceCompareListener,faceStr,""+e.getLocalizedMessage(), context);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    faceCompareRate = 0;
                    // A network error sets the rate to 0, so the caller sees the same low-score
                    // message as a failed match.
                    getUIResult(completeFaceCompareListener,faceStr,"", context);
                }
            });

        } catch (OutOfMemoryError e) {
            // Catches memory exhaustion while decoding, rotating or encoding a large image; the
            // failure is reported without a face string.
            e.printStackTrace();
            completeFaceCompareListener.completeFaceCompare(false,""+e.getLocalizedMessage(), "");

        }


    }



    public  static  void  getUIResult(final CompleteFaceCompareListener completeFaceCompareListener,final   String faceStr,final String tipsErr, Context context){
        ((AppCompatActivity)(context)).runOnUiThread(() -> {
            // The threshold is inclusive: 50.0 passes and 49.9 fails. The rate is read when the
            // runnable runs, not when it is posted.
            if (50 <= faceCompareRate) {

                completeFaceCompareListener.completeFaceCompare(true,"人脸比对通过",faceStr);
            } else {
                completeFaceCompareListener.completeFaceCompare(false,"人脸比对识别率低，请重新拍照",faceStr);
            }
        });
    }


    public interface  CompleteFaceCompareListener{
        /**
         * faceStr holds the Base64 photo that was sent, or is empty when the failure came before
         * any request.
         */
        void  completeFaceCompare(boolean success, String msg, String faceStr);
    }
}
