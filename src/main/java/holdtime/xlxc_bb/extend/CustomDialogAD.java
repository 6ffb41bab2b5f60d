/*
 * Shows an advertisement image in a title-less dialog over MainActivity. The caller stores the
 * click target with setWebPath and starts the image load with setImg. The close icon is shown once
 * the image arrives, and a failed load dismisses the dialog. Tapping the image opens the stored
 * link in WebViewActivity, then dismisses.
 */
package holdtime.xlxc_bb.extend;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.activity.main.MainActivity;
import holdtime.xlxc_bb.activity.webview.WebViewActivity;
import holdtime.xlxc_bb.tool.SwitchTool;

public class CustomDialogAD extends Dialog implements
		android.view.View.OnClickListener {
	/**
	 * Both views are assigned only in onCreate, so the dialog must be created before the Glide
	 * callbacks in setImg run.
	 */
	private ImageView img,closeImg;
	public MainActivity activity;
	private String webPath,mHasHead;// 广告链接地址
	
	public CustomDialogAD(MainActivity activity) {
		super(activity);
		this.activity = activity;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog1);
		img = this.findViewById(R.id.img);
		img.setOnClickListener(this);
		closeImg = this.findViewById(R.id.close);
		closeImg.setOnClickListener(this);
	}
	
	public void setWebPath(String webPath,String hasHead){
		this.webPath = webPath;
		this.mHasHead = hasHead;
	}
	
	public void setImg(final String path){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try{
					// The image is loaded as a Bitmap with no disk cache, so nothing is written to
					// or read from disk for it.
					Glide.with(activity).load(path)
					.asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            img.setImageBitmap(resource);
                            closeImg.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            // On a failed load the dialog closes, so no empty advert stays on
                            // screen.
                            CustomDialogAD.this.dismiss();
                        }
                    });
				}catch (Exception e) {
					e.printStackTrace();
					CustomDialogAD.this.dismiss();
				}
			}
		});
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.img) {// 点击广告
			// 如果是跳转链接 在软件内打开
			if (!TextUtils.isEmpty(webPath)) {
				SwitchTool.switchWebView(activity, WebViewActivity.class, webPath, mHasHead, "");
			}
            dismiss();
		} else if (id == R.id.close) {// 关闭
            dismiss();
        }
	}

}
