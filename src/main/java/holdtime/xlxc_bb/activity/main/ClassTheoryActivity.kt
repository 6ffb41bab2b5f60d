/*
 * Shows a sign-in or sign-out screen with a QR code built from the stored student number and the
 * sign type passed in the intent. The extra "0" selects sign-in text; any other value, including a
 * missing extra, selects sign-out.
 */
package holdtime.xlxc_bb.activity.main

import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.lannonor.common.bean.Student
import com.veltanix.remotelearning.util.ImageUtil

import holdtime.xlxc_bb.R
import holdtime.xlxc_bb.base.BaseActivity

class ClassTheoryActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        isHideActionBar = false
        isActionBarTranslucent = true
        actionBarTitle = "课堂教学"
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_theory_sign_in)

        val qrcode = findViewById<ImageView>(R.id.qrcode)
        val type = findViewById<TextView>(R.id.type)

        val signType = intent.getStringExtra(EXTRA_TYPE)
        if (signType == "0") {
            type.text = "签到"
        } else {
            type.text = "签退"
        }

        // For student number S and type 0, the encoded text is start<S:0>end at size 300. A
        // missing extra gives start<S:null>end.
        if (!TextUtils.isEmpty(Student.getStudent(this).studentNum)) {
            qrcode.setImageBitmap(ImageUtil.generateQRImage("start<" + Student.getStudent(this).studentNum + ":"
                    + signType + ">end", 300))
        }
    }

    companion object {
        const val EXTRA_TYPE = "type"
    }
}
