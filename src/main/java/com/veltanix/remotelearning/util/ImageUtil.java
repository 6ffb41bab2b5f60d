package com.veltanix.remotelearning.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Description ：图片操作工具类
 */
public class ImageUtil {
	
	/**
	 * Scales to fit inside targetWidth by targetHeight while keeping the aspect ratio; non-positive targets
	 * return the bitmap unchanged.
	 */
	public static Bitmap resize(Bitmap bitmap,  int targetWidth, int targetHeight){

	    if (targetHeight > 0 && targetWidth > 0) {
	      int width = bitmap.getWidth();
	      int height = bitmap.getHeight();
	      float ratio = (float) width / height;				//求出宽高比
	      float targetRatio = (float) targetWidth / targetHeight;
	      // A wider target than the source means height limits the result, e.g. 100x50 into
	      // 300x100 gives 200x100.
	      if (targetRatio > ratio) {
	        //以目标高度为标准 
	        int scaledWidth = (int) (targetHeight * ratio);
	        bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, targetHeight, true);
	      } else {
	        //以目标宽度为标准 
	        int scaledHeight = (int) (targetWidth / ratio);
	        bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, scaledHeight, true);
	      }
	    }
	    return bitmap;
	  }

	/**
	 * A black-on-white QR code (size x size pixels) of content (UTF-8), or null when it cannot be encoded.
	 */
	public static Bitmap generateQRImage(String content, int size) {
		Map<EncodeHintType, Object> hints = new HashMap<>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		try {
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
			int w = matrix.getWidth();
			int h = matrix.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					pixels[y * w + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
				}
			}
			return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}
}
