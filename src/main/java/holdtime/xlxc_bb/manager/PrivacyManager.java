package holdtime.xlxc_bb.manager;

import android.app.Activity;
import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;

import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.activity.main.PrivacyActivity;

/**
 * Opens the service terms and the privacy policy from the links in the privacy tips.
 */
public class PrivacyManager {

    /**
     * 服务协议
     */
    public static void showService(Activity activity) {
        // The terms appear only in a dialog whose one button closes it. Nothing is stored on
        // dismiss.
        new MaterialDialog.Builder(activity)
                .title(R.string.service_terms_title)
                .content(R.string.service_terms)
                .positiveText("我知道了")
                .show();
    }

    /**
     * 隐私政策
     */
    public static void showPrivacy(Activity activity) {
        // The policy opens as its own screen, started from the given activity.
        activity.startActivity(new Intent(activity, PrivacyActivity.class));
    }
}
