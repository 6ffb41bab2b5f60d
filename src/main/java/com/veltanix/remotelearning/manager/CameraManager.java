/*
 * Requests camera and storage permissions. Once the camera permission is granted, it creates a
 * uniquely named JPEG in the app's external pictures directory and launches the system camera to
 * write into that file. The file path and its Uri go to the caller's CameraListener before the
 * camera starts, so the caller already knows where the photo will be when its onActivityResult
 * fires for the given requestCode.
 */
package com.veltanix.remotelearning.manager;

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

/**
 * Description  调用相机管理类
 */
public class CameraManager {
    // 临时照片路径
    private String mCameraSavePath;
    // 照片路径
    private Uri mUri;

    public  interface CameraListener {
        /**
         * 拍照完成
         */
        void onPictureTaken(String mCameraSavePath, Uri mUri);
    }

    /**
     * imgUrl and photoUri are kept only until goCamera creates the file, which replaces both.
     */
    public void takePic(final AppCompatActivity activity, final CameraListener cameraListener, String imgUrl, Uri photoUri, final int requestCode) {
        mCameraSavePath = imgUrl;
        mUri = photoUri;
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.request(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    // 只看相机权限：应用自己的图片目录不需要存储权限，Android 13 起存储权限也不再授予
                    if (rxPermissions.isGranted(Manifest.permission.CAMERA)) {
                        goCamera(activity, requestCode, cameraListener);
                    } else {
                        ToastManager.showToast(activity, "请打开相机权限");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors from the permission request are reported by toast, and the camera
                        // is not started.
                        throwable.printStackTrace();
                        ToastManager.showToast(activity, "权限申请失败" + throwable.getLocalizedMessage());
                    }
                });
    }

    private void goCamera(AppCompatActivity activity, final int requestCode, CameraListener cameraListener) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 前置摄像头
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        // file stays null when createImageFile throws, and the check below turns that into a toast
        // instead of a camera launch.
        File file = null;
        try {
            file = createImageFile(activity);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 无法创建照片文件时不启动相机
        if (file == null) {
            ToastManager.showToast(activity, "无法创建照片文件");
            return;
        }
        mCameraSavePath = file.getPath();
        // From Android 6.0 (API 23) the Uri comes from FileProvider using
        // AddressManager.authority; below that, a plain file Uri is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mUri = FileProvider.getUriForFile(activity, AddressManager.authority, file);
        } else {
            mUri = Uri.fromFile(new File(mCameraSavePath));
        }
        // The listener is called before the camera starts, so the path and Uri it receives point
        // to a file that is still empty.
        cameraListener.onPictureTaken(mCameraSavePath, mUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 创建图片地址uri, 用于保存拍照后的照片
     */
    private File createImageFile(AppCompatActivity activity) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile inserts a generated number between prefix and suffix, so two shots within
        // the same second still get different names; if getExternalFilesDir returns null, it falls
        // back to the system temporary directory.
        File image = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
        // goCamera later overwrites this field with file.getPath() of the same file.
        mCameraSavePath = image.getAbsolutePath();
        return image;
    }
}
