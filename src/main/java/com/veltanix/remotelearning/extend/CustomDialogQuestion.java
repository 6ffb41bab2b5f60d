/*
 * Shows a title-less dialog asking whether to continue from the given type at the given question
 * number, and passes the answer to the PracticeSpecialActivity that opened it. Each of the two
 * buttons calls continueLastQuestion with the number minus one, passing true for confirm and false
 * for cancel, and then dismisses the dialog.
 */
package com.veltanix.remotelearning.extend;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.veltanix.remotelearning.R;
import com.veltanix.remotelearning.activity.synchpractice.PracticeSpecialActivity;

public class CustomDialogQuestion extends Dialog implements android.view.View.OnClickListener {
    public PracticeSpecialActivity activity;
    private String mType;
    private int mIndex;

    public CustomDialogQuestion(PracticeSpecialActivity activity, String type, int index) {
        super(activity);
        this.activity = activity;
        mType = type;
        mIndex = index;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android throws once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_question);
        // The dialog_question layout must contain the ids signin, signout and tv_remote_title.
        // Otherwise findViewById returns null and the setOnClickListener or setText call that
        // follows throws.
        Button confirm = findViewById(R.id.signin);
        Button cancel = findViewById(R.id.signout);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);

        TextView title = findViewById(R.id.tv_remote_title);
        // For example, a type of 数学 with index 3 gives the text 是否从数学第3题继续？, which shows the
        // number exactly as it was passed in.
        title.setText("是否从" + mType + "第" + String.valueOf(mIndex) + "题继续？");
    }

    //点击确认和取消
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.signin) {
            // Confirm resumes at the saved question; mIndex - 1 converts the one-based number to a
            // zero-based index.
            activity.continueLastQuestion(true, mIndex - 1);
            dismiss();
        } else if (i == R.id.signout) {
            // Cancel clears the saved position and starts again.
            activity.continueLastQuestion(false, mIndex - 1);
            dismiss();
        }
    }
}
