/*
 * Abstract base for the app's activities. onCreate reads the subclass's action-bar flags and
 * title, locks the screen to portrait, builds a loading dialog, and creates the location client
 * and its options. onResume and onPause report page start and end to MobclickAgent, and onPause
 * also dismisses the dialog. Subclasses must set the flags and title before calling
 * super.onCreate, because they are read only there.
 */
package holdtime.xlxc_bb.base

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.umeng.analytics.MobclickAgent
import com.bradara.utilcode.util.StatusBarUtils
import holdtime.xlxc_bb.R
import holdtime.xlxc_bb.manager.AddressManager

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Built once in setDialog and never shown here, so subclasses call show themselves.
     */
    @JvmField var dialog:MaterialDialog? = null

    //定位
    @JvmField var locationClient: AMapLocationClient? = null
    @JvmField var locationOption: AMapLocationClientOption? = null
    @JvmField var addressManager:AddressManager = AddressManager.getInstance(this)


    /**
     * Read only once, in onCreate, so changing it after super.onCreate has no effect.
     */
    @JvmField var isHideActionBar: Boolean = false
    @JvmField var isActionBarTranslucent: Boolean = false

    /**
     * Copied into the custom action bar's TextView once, in setActionBar.
     */
    @JvmField var actionBarTitle = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)



        // A hidden bar skips setActionBar entirely, so the custom title view and the up arrow are
        // never set up.
        if (isHideActionBar) {
            supportActionBar?.hide()
        } else {
            setActionBar()
        }

        //透明状态栏
        if (isActionBarTranslucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        setDialog()

        // If the constructor throws, locationClient stays null, so users must null-check it.
        // locationOption is created either way.
        try {
            locationClient = AMapLocationClient(this)
        }catch (e:Exception) {
            e.printStackTrace()
        }
        locationOption = AMapLocationClientOption()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(this::class.java.simpleName)
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(this::class.java.simpleName)
        MobclickAgent.onPause(this)
        // Dismissing here keeps a loading dialog from staying up while the activity is in the
        // background.
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home id fires from the up arrow that setActionBar enables, and it closes the
        // activity.
        if (item.itemId == android.R.id.home) {
            finish()
            return super.onOptionsItemSelected(item)
        }
        return super.onOptionsItemSelected(item)
    }

    private fun setActionBar() {
        // Throws if the theme provides no action bar, so such activities must set isHideActionBar.
        var actionBar = supportActionBar!!
        actionBar.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        var lp = ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER)

        // The throwaway LinearLayout parent lets the layout params resolve, and false keeps the
        // view unattached until setCustomView.
        val root = layoutInflater.inflate(R.layout.layout_actionbar, LinearLayout(this), false)
        val textView = root.findViewById<TextView>(R.id.actionbar_textview)
        textView.setText(actionBarTitle)

        actionBar.setCustomView(root, lp)
        actionBar.setDisplayShowCustomEnabled(true)
        actionBar.setDisplayShowTitleEnabled(false)
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setElevation(0f)
        // Setting the status bar color needs API 21 or higher.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = resources.getColor(R.color.white)
            StatusBarUtils.setImmersiveStatusBar(this, true)
        }
    }

    private fun setDialog() {
        dialog = MaterialDialog.Builder(this)
                .title(R.string.qingshaohou)
                .content(R.string.jiaziazhong)
                .progress(true, 0)
                .progressIndeterminateStyle(false)
                .widgetColor(ContextCompat.getColor(this, R.color.xl_orange))
                .build()
    }
}
