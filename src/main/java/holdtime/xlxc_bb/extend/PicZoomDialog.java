/*
 * Shows a bitmap in a full-screen dialog, and tapping the picture closes it.
 */
package holdtime.xlxc_bb.extend;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import holdtime.xlxc_bb.R;

public class PicZoomDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private Bitmap bitmap;

	public PicZoomDialog(Context context, Bitmap bitmap) {
		// Theme_Light makes the dialog fill the window with the platform's light background
		// instead of a floating dialog frame.
		super(context, android.R.style.Theme_Light);
		this.context = context;
		this.bitmap = bitmap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.piczoom_dialog);
		ImageView img = this.findViewById(R.id.pic);
		img.setOnClickListener(this);
		// The bitmap given to the constructor is placed into the view only when onCreate runs,
		// which is when the dialog is first shown.
		img.setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.pic) {
			this.dismiss();
		}
	}

}
