/*
 * Starts the system camera with a fresh file in the app's pictures folder. takePic asks for the
 * camera and storage permissions; only once camera access is granted does goCamera create a
 * timestamped temp JPEG. It then turns the file into a Uri: a FileProvider content Uri from API
 * 23, a file Uri below that. It hands the path and Uri to the listener and launches the capture
 * with that Uri as the output target. The listener is called before the camera opens, so the file
 * is empty then. The photo is only there after the activity gets its result for the given request
 * code.
 */
package com.veltanix.cyry.manager;

import com.veltanix.remotelearning.manager.ToastManager;
import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraManager {


    /**
     * Despite its name, onPictureTaken runs as soon as the output file and Uri exist, before any
     * picture is taken.
     */
    public interface CameraListener{
        //回调照片保存路径和Uri
        void onPictureTaken(String absolutePath, Uri uri);
    }

    /**
     * Both fields are replaced in goCamera, so the path and Uri given to takePic do not decide
     * where the photo is written.
     */
    private   String   mCameraSavePath;
    private   Uri      mUri;

    public void takePic(final AppCompatActivity activity, final CameraListener listener, String cameraSavePath, Uri uri, int requestCode){

        this.mCameraSavePath = cameraSavePath;
        this.mUri = uri;

        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                // Only the camera permission decides: the app's own picture folder needs no storage
                // permission, and from Android 13 the storage ones are never granted.
                .subscribe(aBoolean -> {
                    // The lambda's argument is true only when all three permissions are granted;
                    // it is ignored so that a refused storage permission does not block the
                    // camera.
                    if (rxPermissions.isGranted(Manifest.permission.CAMERA)) {
                        goCamera(activity, requestCode, listener);
                    } else {
                        ToastManager.showToast(activity, "请打开相机权限");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        ToastManager.showToast(activity,"权限申请失败" + throwable.getLocalizedMessage());
                    }
                });


    }


    private void goCamera(AppCompatActivity activity, int requestCode, CameraListener listener){


        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Camera apps are free to ignore this extra; with value 1 it asks for the front-facing
        // camera.
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);

        File photoFile = null;
        try {
            // On IOException the file stays null and the null check below stops the capture.
            photoFile = createImageFile(activity);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // No camera without a file to take the picture.
        if (photoFile == null) {
            ToastManager.showToast(activity, "无法创建照片文件");
            return;
        }
        mCameraSavePath = photoFile.getPath();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // authority starts empty and must be set to a FileProvider authority declared in the
            // manifest first; getUriForFile throws IllegalArgumentException when no provider
            // matches it.
            mUri = FileProvider.getUriForFile(activity, CyryAddressManager.authority, photoFile);
        } else {
            mUri = Uri.fromFile(new File(mCameraSavePath));
        }

        // The caller must keep this path and Uri, because onActivityResult only brings back the
        // request code.
        listener.onPictureTaken(mCameraSavePath, mUri);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        // The result goes to the activity's onActivityResult with requestCode; the image is
        // written to mUri, not returned in the result Intent.
        activity.startActivityForResult(intent, requestCode);

    }


    private File createImageFile(AppCompatActivity activity) throws IOException {

        // The timestamp is only precise to the second, but createTempFile adds random digits, so
        // two shots in the same second still get different names ending in .jpg.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // getExternalFilesDir returns null when shared storage is unavailable; createTempFile then
        // falls back to the system temp directory.
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCameraSavePath = image.getAbsolutePath();
        return image;
    }
}
