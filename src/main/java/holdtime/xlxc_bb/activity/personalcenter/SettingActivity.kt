/*
 * Builds the settings screen: a three-row list for account cancellation, update check and version
 * history, a hotline line and a log-out button. Both the log-out button and a successful
 * cancellation request end in quit(), which wipes the stored student and account preferences and
 * closes the screen. The row order produced by getData() must match the positions handled in the
 * click listener that initListView() installs. The cancellation request goes out only after the
 * user confirms a dialog, and it carries the value stored under "jqm".
 */
package holdtime.xlxc_bb.activity.personalcenter

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ListView
import android.widget.SimpleAdapter
import android.widget.TextView

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.android.volley.Request
import com.android.volley.VolleyError
import com.lannonor.common.bean.Student
import com.veltanix.remotelearning.manager.SPManager
import com.veltanix.remotelearning.manager.ToastManager
import com.veltanix.remotelearning.bean.Constants
import com.umeng.analytics.MobclickAgent
import com.bradara.utilcode.vendor.volley.XY_VolleyCallBackListener
import com.bradara.utilcode.vendor.volley.XY_VolleyRequest

import holdtime.xlxc_bb.R
import holdtime.xlxc_bb.base.BaseActivity
import holdtime.xlxc_bb.manager.AddressManager
import holdtime.xlxc_bb.manager.UpdateManager

import org.json.JSONObject

class SettingActivity : BaseActivity() {
    /**
     * Set to this in the init block and used wherever a Context is needed, including inside
     * listeners and request callbacks.
     */
    private val context: SettingActivity
    private var listView: ListView? = null
    private var phoneTV: TextView? = null

    init {
        context = this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned ahead of super.onCreate, so anything BaseActivity's onCreate reads from these
        // fields already sees these values.
        isHideActionBar = false
        isActionBarTranslucent = true
        actionBarTitle = "设置"
        super.onCreate(savedInstanceState)
        // 设置content布局
        setContentView(R.layout.activity_setting)
        listView = findViewById<ListView>(R.id.settingListView)

        phoneTV = findViewById<TextView>(R.id.tv_phone)
        val quitLogin = findViewById<Button>(R.id.quitLogin)
        // 退出登录点击事件
        quitLogin.setOnClickListener {
            try {
                ToastManager.showToast(context, "已退出登录")
            } catch (e: Exception) {
                e.printStackTrace()
            }

            quit()
        }
        // With nothing stored under "jqm" (the default is an empty string) the button is hidden;
        // INVISIBLE keeps its space in the layout.
        if (TextUtils.isEmpty(SPManager.getString(context, "jqm", ""))) {
            quitLogin.visibility = View.INVISIBLE
        }
        initListView()
        // The hotline text is set only when AddressManager.linkPhone is non-empty; otherwise
        // tv_phone keeps the text from the layout.
        if (!TextUtils.isEmpty(AddressManager.linkPhone)) {
            phoneTV?.text = "服务热线：${AddressManager.linkPhone}"
        }

    }

    /**
     * 退出账号
     */
    private fun quit() {
        // Clears the saved student and each account-related preference key, records the sign-off
        // with MobclickAgent, and only then calls finish().
        Student.setStudent(context, null)
        SPManager.remove(context, "jqm")
        SPManager.remove(context, "mobile")
        SPManager.remove(context, "SP_KEY_STU_PHOTO")
        SPManager.remove(context, Constants.SP_KEY_QUESTION_TYPE)
        SPManager.remove(context, Constants.SP_KEY_QUESTION_NUM)
        MobclickAgent.onProfileSignOff()
        finish()

    }

    /**
     * 初始化 对应的listView
     */
    private fun initListView() {
        // In each row map, "title" fills message_title and "img" fills img, matching the keys
        // written by getData().
        val simpleAdapter = SimpleAdapter(this, getData(), R.layout.layout_listwithoutimage, arrayOf("title", "img"), intArrayOf(R.id.message_title, R.id.img))

        if (listView != null) {
            listView!!.adapter = simpleAdapter
        }

        if (listView != null) {
            // Positions follow the order in getData(): 0 is account cancellation, 1 is the update
            // check, and any other position (in practice 2) opens VersionActivity.
            listView!!.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                when (position) {
                    0 -> {
                        // 注销账号
                        val dialog =  MaterialDialog.Builder(context)
                                .title("小鹿提示")
                                .content("账号注销会删除您的相关信息，注销后无法恢复，是否确定注销？")
                                .positiveText("是")
                                .negativeText("否")
                                .onPositive { dialog: MaterialDialog, which: DialogAction ->
                                    memberLogout()
                                }.onNegative { dialog: MaterialDialog, which: DialogAction ->
                                }
                         dialog.show()
                    }
                    1 ->
                        // 检查新版本
                        UpdateManager.checkUpdate(this@SettingActivity, true)
                        else ->
                            // 版本记录
                            startActivity(Intent(context, VersionActivity::class.java))
                    }
                }
        }
    }

    /**
     * 账号注销
     */
    private fun memberLogout() {
        // The URL is built from the value stored under "jqm", so an empty string is passed when
        // nothing is stored.
        val url = AddressManager.memberLogout(context, SPManager.getString(this, "jqm", ""))
        val jsonObject = JSONObject()
        val request = XY_VolleyRequest<JSONObject>(context)
        // POST with an empty JSON body and a 15000 ms timeout.
        request.jsonObjectRequest(Request.Method.POST, url, jsonObject, null, 15000, object : XY_VolleyCallBackListener<JSONObject> {

            override fun onSuccessResponse(response: JSONObject) {
                try {
                    // resultCode is compared as a string. "0" leads to quit(), and any other code
                    // shows the server's msg. A missing key throws and is caught below.
                    if (response.getString("resultCode") == "0") {
                        ToastManager.showToast(context, "注销成功")
                        quit()
                    } else {
                        ToastManager.showToast(context, response.getString("msg"))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Parse failures and transport errors both show the save_fail string and leave
                    // the stored account data untouched.
                    ToastManager.showToast(context, getString(R.string.save_fail))
                }

            }

            override fun onErrorResponse(error: VolleyError?) {
                ToastManager.showToast(context, getString(R.string.save_fail))
            }
        })
    }

    /**
     * listView 各项对应的数据
     *
     * @return 一组数据
     */
    private fun getData(): List<Map<String, Any>> {
        // Builds one map per title. img is indexed with the same i, so it needs at least as many
        // entries as title; for example, i = 1 pairs the second title with arrow_gray.
        val list = ArrayList<Map<String, Any>>()
        val title = arrayOf("账号注销", "检查新版本", "更新记录")
        val img = intArrayOf(R.drawable.arrow_gray, R.drawable.arrow_gray, R.drawable.arrow_gray)
        for (i in title.indices) {
            val map = HashMap<String, Any>()
            map["title"] = title[i]
            map["img"] = img[i]
            list.add(map)
        }
        return list
    }
}
