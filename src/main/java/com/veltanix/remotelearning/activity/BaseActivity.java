/*
 * Base screen that the activities here extend to get a shared progress dialog and two dialog
 * helpers. onCreate() resets RemoteManager's tOnReStartState to NONE and builds dialog, so
 * subclasses must call super.onCreate() before using dialog. Their own setContentView() replaces
 * the base layout.
 */
package com.veltanix.remotelearning.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.veltanix.remotelearning.R;
import com.veltanix.remotelearning.manager.RemoteManager;

public class BaseActivity extends AppCompatActivity {
    public MaterialDialog dialog;
    public MaterialDialog dialogShowMessage;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        RemoteManager.getInstance().tOnReStartState = RemoteManager.NONE;
        setDialog();
    }

    /********************************************/
    /****************** dialog ******************/
    /********************************************/

    private void setDialog() {
        // Indeterminate and non-cancelable, so a caller that shows it must dismiss it on every
        // outcome, as upload() does in both callbacks.
        dialog = new MaterialDialog.Builder(this)
                .title(R.string.please_wait)
                .content(R.string.loading)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .widgetColor(ContextCompat.getColor(this, R.color.standard_orange))
                .build();
        dialog.setCancelable(false);
    }

    public void tXLDialog(String name, String message) {
        // Each call builds a new dialog and overwrites the field, so only the latest one can be
        // dismissed through dialogShowMessage. It cannot be cancelled by back.
        dialogShowMessage = new MaterialDialog.Builder(this)
                .title(name)
                .content(message)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .widgetColor(ContextCompat.getColor(this, R.color.standard_orange))
                .build();
        dialogShowMessage.setCancelable(false);
        dialogShowMessage.show();
    }

    public void tXLAlert(String title, String msg, MaterialDialog.SingleButtonCallback positiveButtonCallback){
        // Non-cancelable alert whose only button runs the given callback.
        new MaterialDialog.Builder(this)
                .title(title)
                .content(msg)
                .positiveText("确定")
                .onPositive(positiveButtonCallback)
                .show().setCancelable(false);
    }


}
