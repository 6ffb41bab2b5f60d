/*
 * Base activity that loads a shared layout, makes the status bar translucent and builds a spinner
 * dialog that subclasses can show while they load; the dialog is created once in onCreate and
 * never shown here.
 */
package com.veltanix.cyry.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.veltanix.cyry.R;
import com.bradara.utilcode.util.StatusBarUtils;

public class Cyry_BaseActivity extends AppCompatActivity{

    /**
     * Null until onCreate has run, so a subclass must call super.onCreate before it touches this
     * field.
     */
    public    MaterialDialog      dialog;//旋转小菊花的对话框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cyry_base);
        StatusBarUtils.setTranslucentStatus(this);

        setDialog();
    }


    private void setDialog() {
        dialog = new MaterialDialog.Builder(this)
                .title("请稍后")
                .content("加载中")
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .widgetColor(ContextCompat.getColor(this, R.color.standard_orange))
                .build();
        // A non-cancelable dialog cannot be closed by the back key or an outside touch, so the
        // code that shows it must also dismiss it.
        dialog.setCancelable(false);
    }

}
