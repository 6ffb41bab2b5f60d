package holdtime.xlxc_bb.tool;

import android.content.Context;
import android.content.Intent;

import com.bradara.utilcode.util.AppUtils;
import com.lannonor.common.bean.Student;
import com.veltanix.remotelearning.util.EncryptUtil;

/**
 * Opens a web screen with the url, hasHead and title extras.
 */
public class SwitchTool {

    /**
     * The tokens PERSONNUM and VERSION in a menu url become the encoded student number and the app
     * version.
     */
    public static void switchWebView(Context context, Class<?> cls, String url, String hasHead, String title) {
        // A null url is passed through unchanged.
        if (url != null && url.contains("PERSONNUM")) {
            String num = Student.getStudent(context).getStudentNum();
            // Every occurrence is replaced. A null student number is encoded as an empty string
            // instead of null.
            url = url.replace("PERSONNUM", EncryptUtil.encryptStr(num == null ? "" : num));
        }
        if (url != null && url.contains("VERSION")) {
            // Every occurrence becomes the installed version name.
            url = url.replace("VERSION", AppUtils.getAppVersionName(context));
        }
        Intent intent = new Intent(context, cls);
        intent.putExtra("url", url);
        intent.putExtra("hasHead", hasHead);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
