package com.veltanix.remotelearning.util;

import android.graphics.Bitmap;

/**
 * Description ：图片操作工具类
 */
public class ImageUtil {
	
	/**
	 * Scales to fit inside weidth by heightt while keeping the aspect ratio; non-positive targets
	 * return the bitmap unchanged.
	 */
	public static Bitmap resize(Bitmap bitmap,  int weidth, int heightt){

	    if (heightt > 0 && weidth > 0) {
	      int width = bitmap.getWidth();
	      int height = bitmap.getHeight();
	      float radio = (float) width / height;				//求出宽高比
	      float _radio = (float) weidth / heightt;
	      // A wider target than the source means height limits the result, e.g. 100x50 into
	      // 300x100 gives 200x100.
	      if (_radio > radio) {
	        //以目标高度为标准 
	        int _width = (int) (heightt * radio);
	        bitmap = Bitmap.createScaledBitmap(bitmap, _width, heightt, true);
	      } else {
	        //以目标宽度为标准 
	        int _heigth = (int) (weidth / radio);
	        bitmap = Bitmap.createScaledBitmap(bitmap, weidth, _heigth, true);
	      }
	    }
	    return bitmap;
	  }
}
