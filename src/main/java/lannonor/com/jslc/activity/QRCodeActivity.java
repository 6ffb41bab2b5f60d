package lannonor.com.jslc.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltanix.remotelearning.util.ImageUtil;

import lannonor.com.jslc.R;

/**
 * Shows the student's message (extra "studentInfo", a JSON string) as a QR code for the terminal
 * to scan; extra "type" is "0" for signing in and "1" for signing out.
 */
public class QRCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any type other than "1", including a missing extra, shows the sign-in variant.
        boolean signOut = "1".equals(getIntent().getStringExtra("type"));
        actionBarTitle = signOut ? "签退二维码" : "签到二维码";
        isHomeAsUpEnabled = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        ImageView qrImg = findViewById(R.id.qr_img);
        // A missing studentInfo extra is passed on as null.
        qrImg.setImageBitmap(ImageUtil.generateQRImage(getIntent().getStringExtra("studentInfo"), 600));
        TextView tip = findViewById(R.id.qr_tip);
        tip.setText(signOut ? "请将二维码对准终端扫描签退" : "请将二维码对准终端扫描签到");
    }
}
