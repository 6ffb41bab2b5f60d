/*
 * Bitmap helpers for decoding from a resource or Base64, encoding to Base64, recompressing as
 * JPEG, and rotating or scaling with a Matrix. Each transform draws into a new bitmap through
 * Bitmap.createBitmap with filtering on. readPictureDegree reports a file's EXIF rotation, which
 * rotaingImageView can then apply to the decoded bitmap.
 */
package com.bradara.utilcode.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /**
     * Decodes a bitmap resource through a stream (no density scaling).
     */
    public static Bitmap streamBitmap(Context context, int resId) {
        // openRawResource returns the file's raw bytes, so a 100x100 PNG decodes to 100x100 pixels
        // on any screen.
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rotates by degrees about the pivot (px, py).
     */
    public static Bitmap rotate(Bitmap src, int degrees, float px, float py) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, px, py);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    public static String encodeBitmapToBase64(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(format, quality, bos);
        // NO_WRAP gives one line with no line breaks; decodeBase64ToBitmap reads it back with
        // DEFAULT, which also accepts wrapped input.
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }

    public static Bitmap decodeBase64ToBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // Returns null when the bytes are not an image; Base64.decode throws
        // IllegalArgumentException on malformed input.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * The EXIF orientation of the picture at path as 0, 90, 180 or 270 degrees.
     */
    public static int readPictureDegree(String path) {
        try {
            // The ExifInterface constructor throws IOException when the file can't be read, which
            // yields 0; a file without an orientation tag reads as ORIENTATION_NORMAL.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and transposed orientations also land here and report 0.
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // postRotate turns about the origin, and createBitmap shifts the mapped result into its
        // bounding box, so 90 or 270 degrees turn a 400x300 bitmap into 300x400.
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Scales to fit inside width x height, keeping the aspect ratio.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int width, int height) {
        // The smaller ratio wins so both sides fit: 400x200 into a 100x100 box gives min(0.25,
        // 0.5) = 0.25, hence 100x50; a box larger than the bitmap scales it up.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Re-encodes as JPEG at the given quality and decodes the result.
     */
    public static Bitmap compressByQuality(Bitmap bitmap, int quality) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // JPEG carries no alpha channel and quality runs from 0 to 100; the decoded copy has the
        // same pixel size as the input.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        byte[] bytes = bos.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
