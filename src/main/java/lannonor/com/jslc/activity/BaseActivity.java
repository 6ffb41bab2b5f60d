/*
 * Base screen for the app's activities: onCreate loads a base layout, locks portrait orientation,
 * builds a white action bar with a centred custom title, and creates an indeterminate progress
 * dialog. Subclasses set the public fields (title, up arrow, indicator, whether to show the bar)
 * before calling super.onCreate, because setActionBar reads them only at that point. The dialog is
 * created in onCreate and dismissed in onPause, so a subclass can show it during work and it
 * closes whenever the screen leaves the foreground.
 */
package lannonor.com.jslc.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import lannonor.com.jslc.R;

import com.afollestad.materialdialogs.MaterialDialog;

public class BaseActivity extends AppCompatActivity {
    public String actionBarTitle;
    public MaterialDialog dialog;
    public Drawable indicator;
    /**
     * When false, setActionBar hides the action bar instead of customising it.
     */
    public boolean isSetActionBar = true;
    public boolean isHomeAsUpEnabled = false;

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog exists from onCreate onward; this closes it whether or not a subclass is
        // showing it.
        this.dialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Reads the fields subclasses assign before super.onCreate; later changes to
        // actionBarTitle are not applied to the bar.
        setActionBar();
        setDialog();
    }

    private void setActionBar() {
        ActionBar ab = getSupportActionBar();
        if (this.isSetActionBar) {
            ab.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            // Wrap-content width and height, centred, so the title sits in the middle.
            ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            LayoutInflater mInflater = getLayoutInflater();
            // A parent with attachToRoot false lets the layout's own params resolve without adding
            // the view to that throwaway LinearLayout.
            View mTitleView = mInflater.inflate(R.layout.layout_actionbar, new LinearLayout(this), false);
            TextView mTitle = mTitleView.findViewById(R.id.actionbar_textview);
            mTitle.setText(this.actionBarTitle);
            ab.setCustomView(mTitleView, layoutParams);
            ab.setDisplayShowCustomEnabled(true);
            // Hides the built-in title so only the centred custom view shows the text.
            ab.setDisplayShowTitleEnabled(false);
            ab.setDisplayHomeAsUpEnabled(this.isHomeAsUpEnabled);
            ab.setHomeAsUpIndicator(this.indicator);
            ab.setElevation(0.0f);
        } else {
            ab.hide();
        }
    }

    private void setDialog() {
        // progress(true, 0) makes the progress indeterminate, and it is tinted with the app
        // colour; the dialog is built here but not shown.
        this.dialog = new MaterialDialog.Builder(this).title(R.string.qingshaohou).content(R.string.jiaziazhong).progress(true, 0).progressIndeterminateStyle(false).widgetColor(ContextCompat.getColor(this, R.color.xl_orange)).build();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow; finish() closes the screen instead of navigating to
        // a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
