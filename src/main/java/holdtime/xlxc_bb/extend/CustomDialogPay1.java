/*
 * Presents two payment rows for LLXXInfo1Activity in a title-less dialog. Picking a row swaps the
 * check images, reports the index (0 for the first row, 1 for the second) through activity.payType
 * and closes the dialog. No selection is kept, so a new instance shows the layout's default marks.
 */
package holdtime.xlxc_bb.extend;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.activity.LLXXInfo1Activity;

public class CustomDialogPay1 extends Dialog {
	private ImageView img,img1,img2,closeImg;
	public LLXXInfo1Activity activity;
	private String webPath,mHasHead;
	
	public CustomDialogPay1(LLXXInfo1Activity activity) {
		super(activity);
		this.activity = activity;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog_pay);
		img1 = (ImageView)this.findViewById(R.id.wechatimg);
		img2 = (ImageView)this.findViewById(R.id.aliimg);
		RelativeLayout rl1 = (RelativeLayout)this.findViewById(R.id.rl1);
		RelativeLayout rl2 = (RelativeLayout)this.findViewById(R.id.rl2);
		// Each row's listener hard-codes the index it reports. The check images update before
		// dismiss, so they are only briefly visible.
		rl1.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				img1.setImageDrawable(activity.getResources().getDrawable(R.drawable.checkmark_orange));
				img2.setImageDrawable(activity.getResources().getDrawable(R.drawable.uncheckmark));
				activity.payType(0);
                CustomDialogPay1.this.dismiss();
			}
		});
		rl2.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				img2.setImageDrawable(activity.getResources().getDrawable(R.drawable.checkmark_orange));
				img1.setImageDrawable(activity.getResources().getDrawable(R.drawable.uncheckmark));
				activity.payType(1);
                CustomDialogPay1.this.dismiss();
			}
		});
	}

}
