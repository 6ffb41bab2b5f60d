package holdtime.xlxc_bb.vendor.privacyview;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import holdtime.xlxc_bb.R;

/**
 * First-run consent dialog. The content is set here, so its views can be looked up before show();
 * it closes only through its own buttons.
 */
public class PrivacyDialog extends Dialog {

    public PrivacyDialog(Context context) {
        super(context);
        // Must come before setContentView, since requesting a window feature after the content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_privacy);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
