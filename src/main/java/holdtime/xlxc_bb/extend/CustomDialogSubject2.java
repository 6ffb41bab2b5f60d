/*
 * Displays subject names for PayInfoActivity as up to four buttons in a title-less dialog, filled
 * from a JSON array. onCreate labels the buttons with each element's "kmName", in order, and sets
 * unused buttons to GONE. Every button and the close icon dismiss the dialog, so no subject
 * selection is passed back.
 */
package holdtime.xlxc_bb.extend;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.activity.PayInfoActivity;

import org.json.JSONArray;

public class CustomDialogSubject2 extends Dialog implements
		android.view.View.OnClickListener {
	public PayInfoActivity activity;
	private Button oneBtn, twoBtn, threeBtn, fourBtn;
	private JSONArray mSubjects = new JSONArray();
	
	public CustomDialogSubject2(PayInfoActivity activity,JSONArray subjects) {
		super(activity);
		this.activity = activity;
		// A null array would throw in onCreate, since mSubjects.length() is not guarded.
		mSubjects=subjects;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog_subject);
		ImageView close = this.findViewById(R.id.close);
		oneBtn = this.findViewById(R.id.btn_one);
		twoBtn = this.findViewById(R.id.btn_two);
		threeBtn = this.findViewById(R.id.btn_three);
		fourBtn = this.findViewById(R.id.btn_four);
		close.setOnClickListener(this);
		oneBtn.setOnClickListener(this);
		twoBtn.setOnClickListener(this);
		threeBtn.setOnClickListener(this);
		fourBtn.setOnClickListener(this);
		// Only arrays of length 1 to 4 change the buttons. Zero elements, or more than four, leave
		// all four buttons showing their layout text.
		try {
			if (mSubjects.length() == 4) {
					oneBtn.setText(mSubjects.getJSONObject(0).getString("kmName"));
					twoBtn.setText(mSubjects.getJSONObject(1).getString("kmName"));
					threeBtn.setText(mSubjects.getJSONObject(2).getString("kmName"));
					fourBtn.setText(mSubjects.getJSONObject(3).getString("kmName"));
			} else if (mSubjects.length()==3) {
				fourBtn.setVisibility(View.GONE);
				oneBtn.setText(mSubjects.getJSONObject(0).getString("kmName"));
				twoBtn.setText(mSubjects.getJSONObject(1).getString("kmName"));
				threeBtn.setText(mSubjects.getJSONObject(2).getString("kmName"));
			} else if (mSubjects.length() == 2) {
				fourBtn.setVisibility(View.GONE);
				threeBtn.setVisibility(View.GONE);
				oneBtn.setText(mSubjects.getJSONObject(0).getString("kmName"));
				twoBtn.setText(mSubjects.getJSONObject(1).getString("kmName"));
			} else if (mSubjects.length() == 1) {
				fourBtn.setVisibility(View.GONE);
				threeBtn.setVisibility(View.GONE);
				twoBtn.setVisibility(View.GONE);
				oneBtn.setText(mSubjects.getJSONObject(0).getString("kmName"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_four:
			dismiss();
			break;
		case R.id.btn_one:
			dismiss();
			break;
		case R.id.btn_three:
			dismiss();
			break;
		case R.id.btn_two:
			dismiss();
			break;
		case R.id.close:
			dismiss();
			break;
		default:
			break;
		}
	}

}
