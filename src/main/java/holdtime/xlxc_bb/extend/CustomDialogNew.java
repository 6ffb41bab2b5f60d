/*
 * Offers sign-in and sign-out shortcuts in a title-less dialog over MainActivity. Each button
 * opens ClassTheoryActivity with a "type" extra and then dismisses; the extra is "0" for sign-in
 * and "1" for sign-out. The close icon only dismisses.
 */
package holdtime.xlxc_bb.extend;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.activity.main.ClassTheoryActivity;
import holdtime.xlxc_bb.activity.main.MainActivity;

public class CustomDialogNew extends Dialog implements android.view.View.OnClickListener {
	public MainActivity activity;
	public CustomDialogNew(MainActivity activity) {
		super(activity);
		this.activity = activity;
	}

	/**
	 * The views are looked up after setContentView, and this dialog listens for clicks on all
	 * three of them.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog_new);
		ImageView close = this.findViewById(R.id.close);
		Button signin = this.findViewById(R.id.signin);
		Button signout = this.findViewById(R.id.signout);
		close.setOnClickListener(this);
		signin.setOnClickListener(this);
		signout.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.close:{
				this.dismiss();
				break;
			}
			case R.id.signin:{
				// The extra is stored as a String, so the receiving screen gets "0" or "1" as
				// text, not as an int.
				Intent intent = new Intent(activity, ClassTheoryActivity.class);
				intent.putExtra("type", "0");// 去签入
				activity.startActivity(intent);
				this.dismiss();
				break;
			}
			case R.id.signout:{
				Intent intent = new Intent(activity, ClassTheoryActivity.class);
				intent.putExtra("type", "1");// 去签出
				activity.startActivity(intent);
				this.dismiss();
				break;
			}
			default:
				break;
		}
	}
}
