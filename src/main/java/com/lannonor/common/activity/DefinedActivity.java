/*
 * Opens the camera once the preview surface exists and receives every preview frame in
 * onPreviewFrame. At most one frame at a time goes to a single background thread for QR decoding,
 * and the outcome is posted back to the UI thread. A hit stops the camera and finishes with the
 * result; a miss reopens the gate for the next frame. The camera is released when the surface goes
 * away or the activity is destroyed.
 */
package com.lannonor.common.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.huawei.hms.ml.scan.HmsScan;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import holdtime.xlxc_bb.R;

/**
 * Scan screen: shows the camera preview and decodes its frames as QR codes; the first code read
 * is returned with RESULT_OK as extra "scanResult" (an HmsScan). The caller asks for CAMERA first.
 */
public class DefinedActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public static final String SCAN_RESULT = "scanResult";
    /**
     * A single thread, so decodes never overlap.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Camera camera;
    private int previewWidth;
    private int previewHeight;
    /**
     * Touched only on the main thread: preview callbacks arrive on the thread that opened the
     * camera (surfaceCreated's), and the reset is posted with runOnUiThread.
     */
    private boolean decoding = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defined);
        setTitle("扫一扫");
        SurfaceView preview = findViewById(R.id.preview);
        preview.getHolder().addCallback(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopCamera();
        // shutdownNow interrupts a decode in progress and drops any queued one.
        executor.shutdownNow();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() returns the first back-facing camera, or null when there is none; a
            // null, a denied permission or a busy camera all end in the catch.
            camera = Camera.open();
            // This rotates only the on-screen preview to portrait; frames given to onPreviewFrame
            // keep the sensor layout, which decode reads as it is.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // The focus mode is set only when it is listed, since setParameters rejects
            // unsupported values.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // Read after setParameters so the size matches the frames; decode needs it to index
            // the frame bytes.
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // Finishes without setting a result, so the caller receives RESULT_CANCELED.
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopCamera();
    }

    private void stopCamera() {
        if (camera != null) {
            // The callback is removed before release so no frame is delivered for a released
            // camera; nulling camera makes a second call (surfaceDestroyed, then onDestroy) do
            // nothing.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Decodes one NV21 frame at a time off the main thread; frames that come meanwhile are skipped. */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (decoding) {
            return;
        }
        decoding = true;
        final int width = previewWidth;
        final int height = previewHeight;
        executor.execute(() -> {
            String text = decode(data, width, height);
            runOnUiThread(() -> {
                // No code in this frame: clearing the flag lets the next preview frame be decoded.
                if (text == null) {
                    decoding = false;
                } else if (!isFinishing()) {
                    stopCamera();
                    Intent intent = new Intent();
                    intent.putExtra(SCAN_RESULT, new HmsScan(text, text));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        });
    }

    /** The QR text in the frame's luminance (its first width*height bytes), or null when none is read. */
    static String decode(byte[] data, int width, int height) {
        try {
            // For a 1280x720 frame this reads the first 921600 bytes, the Y plane of NV21, with
            // the crop covering the whole frame and no mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            // QRCodeReader signals that no code was found by throwing, so any failure maps to
            // null.
            return null;
        }
    }
}
