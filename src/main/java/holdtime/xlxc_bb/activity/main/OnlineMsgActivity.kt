/*
 * Lists the user's online messages with their first replies, lets the user post a new message, and
 * offers a hotline that can be dialled. Both network calls need the number stored under "mobile"
 * and return early without it. getData appends fetched records to zxlyList, which backs the
 * adapter. initData swaps in a new list and adapter to clear the view. Refresh and a successful
 * post therefore call initData, reset currentPage to 1, and call getData.
 */
package holdtime.xlxc_bb.activity.main

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.android.volley.Request
import com.android.volley.VolleyError
import com.lannonor.common.bean.Page
import com.veltanix.remotelearning.manager.SPManager
import com.veltanix.remotelearning.manager.ToastManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tbruyelle.rxpermissions2.RxPermissions
import com.bradara.utilcode.util.ImageUtils
import com.bradara.utilcode.vendor.volley.XY_VolleyCallBackListener
import com.bradara.utilcode.vendor.volley.XY_VolleyRequest

import holdtime.xlxc_bb.R
import holdtime.xlxc_bb.base.BaseActivity

import org.json.JSONObject

/**
 * 在线留言
 */
class OnlineMsgActivity : BaseActivity() {

    private var refreshLayout: SmartRefreshLayout? = null
    private var refreshListView: ListView? = null
    private var messageET: EditText? = null
    /**
     * initData replaces this list rather than clearing it, and the adapter keeps whichever list it
     * was built with, so the two are always reassigned together.
     */
    private var zxlyList: MutableList<Word> = mutableListOf() //在线留言list
    private var adapter: ZXLYAdapter? = null
    /**
     * Serves only as a holder for paging state; its page carries currentPage and the totalPage
     * that load-more compares against.
     */
    private var word: Word? = null
    private var phoneTV: TextView? = null
    private val context: Context
        get() = this@OnlineMsgActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        isHideActionBar = true
        isActionBarTranslucent = false
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onlinemsg)


        val banner = findViewById<ImageView>(R.id.banner)
        val submit = findViewById<Button>(R.id.liuyan_submit)
        messageET = findViewById(R.id.liuyan_content)
        refreshLayout = findViewById(R.id.refreshLayout)
        refreshListView = findViewById(R.id.refreshListView)
        phoneTV = findViewById<TextView>(R.id.tv_phone)
        // Assigning flags replaces all existing paint flags, so anti-aliasing has to be turned
        // back on in the next line.
        phoneTV?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
        phoneTV?.paint?.isAntiAlias = true//抗锯齿
        phoneTV?.text = "400-1234-567"


        // Tapping the number asks for confirmation, then requests CALL_PHONE at run time;
        // ACTION_CALL dials directly, so it is started only after the permission is granted.
        phoneTV?.setOnClickListener {
            MaterialDialog.Builder(this)
                    .title("咨询电话")
                    .content("400-1234-567")
                    .positiveText("拨打")
                    .negativeText("取消")
                    .onPositive { _, _ ->
                        RxPermissions(this@OnlineMsgActivity).request(Manifest.permission.CALL_PHONE).subscribe({ granted ->
                            if (granted) {
                                val phoneIntent = Intent(Intent.ACTION_CALL).setData(Uri.parse("tel:" + "400-1234-567"))
                                startActivity(phoneIntent)

                            } else {
                                ToastManager.showToast(this@OnlineMsgActivity, "请到手机设置页面开启拨打电话权限")
                            }
                        }, {
                            // A failure from the permission request is only logged; no call or
                            // toast follows.
                            it.printStackTrace()
                        })
                    }
                    .show()
        }

        val back = findViewById<ImageView>(R.id.back)//返回

        submit.setOnClickListener {
            // Only an exactly empty string is rejected; text made only of spaces is still
            // submitted.
            if (messageET?.text.toString() != "") { //提交留言
                leaveMessage()
            } else {
                messageET?.error = "请输入您的留言"
            }

        }

        back.setOnClickListener {
            finish()
        }

        banner.setImageBitmap(ImageUtils.streamBitmap(this, R.drawable.zaixianliuyan_top_banner))

        // Paging starts at page 1 before the first fetch in onCreate.
        word = Word()
        word!!.page = Page()
        word!!.page.currentPage = 1 // 刷新第一页

        initData()

        // After a 2000 ms delay, the list is cleared and page 1 is fetched again; getData's
        // callbacks finish the refresh indicator.
        refreshLayout!!.setOnRefreshListener { refreshlayout ->
            refreshlayout.layout.postDelayed({
                initData() // 清空列表
                word!!.page.currentPage = 1 // 刷新第一页
                ToastManager.showToast(context, "刷新完成")
                getData()

            }, 2000)
        }
        // The != test means paging continues until currentPage exactly equals totalPage.
        // finishLoadmore below runs at once, before getData's response arrives.
        refreshLayout!!.setOnLoadmoreListener { refreshlayout ->
            refreshlayout.layout.postDelayed({
                // 当前页
                val currentPage = word!!.page.currentPage
                // 总页数
                if (currentPage != word!!.page.totalPage) { // 未到达最后一页
                    word!!.page.currentPage = word!!.page.currentPage + 1 // 下拉页面+１
                    getData()
                } else {
                    // getData's callbacks set this back to false, so load-more is enabled again
                    // after the next fetch.
                    refreshlayout.setLoadmoreFinished(true) // 到达最后一页
                    ToastManager.showToast(context, resources.getString(R.string.load_all)) // 全部加载完成
                }
                refreshlayout.finishLoadmore() // 加载完成
            }, 2000)
        }

        getData()
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // Each call drops previously fetched items and rebinds the ListView to a new empty
        // adapter.
        zxlyList = mutableListOf()
        adapter = ZXLYAdapter(context, R.layout.adapter_onlinemessage, zxlyList)
        refreshListView!!.adapter = adapter
    }

    /**
     * 获取数据
     */
    private fun getData() {

        // Without a stored mobile number, nothing is fetched and only the refresh indicator is
        // finished.
        val mobile = SPManager.getString(this, "mobile", "")//手机号
        if (TextUtils.isEmpty(mobile)) {
            refreshLayout!!.finishRefresh()
            return
        }
        val url = addressManager.messageList(context, mobile)

        OkGo.get<String>(url)
                .execute(object : StringCallback() {
                    // resultCode "0" parses record as a List<Word> and appends it, so items
                    // accumulate until initData resets them; any other code shows msg. Parse
                    // errors are only logged, and the indicator is finished either way.
                    override fun onSuccess(response: Response<String>) {
                        try {
                            val resultJSONObject = JSONObject(response.body())
                            val resultCode = resultJSONObject.getString("resultCode")
                            if (resultCode == "0") {
                                val words: List<Word> = Gson().fromJson(resultJSONObject.getJSONArray("record").toString(),
                                        object : TypeToken<List<Word>>() {}.type)
                                zxlyList.addAll(words)
                                adapter!!.notifyDataSetChanged()
                            } else {
                                val msg = resultJSONObject.getString("msg")
                                ToastManager.showToast(context, msg)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        refreshLayout!!.finishRefresh()
                        // Clears a finished state set on reaching the last page, so load-more
                        // works again.
                        refreshLayout!!.setLoadmoreFinished(false)
                    }

                    override fun onError(response: Response<String>) {
                        super.onError(response)
                        // A failed request still stops the refresh indicator before the failure
                        // toast is shown.
                        refreshLayout!!.finishRefresh()
                        refreshLayout!!.setLoadmoreFinished(false)
                        ToastManager.showToast(context, getString(R.string.load_fail))
                    }
                })

    }

    /**
     * 提交留言
     */
    private fun leaveMessage() {

        val mobile = SPManager.getString(this, "mobile", "")//手机号
        if (TextUtils.isEmpty(mobile)) {
            return
        }
        val url = addressManager.onlineMessage(context, mobile)

        // The dialog stays up for the request and is dismissed in both callbacks.
        dialog?.show()

        val params = HashMap<String, String>()

        // The message text is sent as the single form field "detail".
        params["detail"] = messageET!!.text.toString()

        val mRequest = XY_VolleyRequest<String>(this)
        mRequest.stringRequest(Request.Method.POST, url, params, null, 15000,
                object : XY_VolleyCallBackListener<String> {
                    override fun onSuccessResponse(response: String) {
                        dialog?.dismiss()
                        try {
                            val resultJSONObject = JSONObject(response)
                            val resultCode = resultJSONObject.getString("resultCode")
                            // On success the input is emptied and the list is reloaded from page
                            // 1, so it reflects the server's current messages.
                            if (resultCode == "0") {//留言成功
                                ToastManager.showToast(context, "留言成功")

                                messageET!!.setText(null)
                                initData() // 清空列表
                                word!!.page.currentPage = 1 // 刷新第一页
                                getData()
                            } else {
                                val msg = resultJSONObject.getString("msg")
                                ToastManager.showToast(context, msg)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // A malformed response body shows the exception's message instead of
                            // the server's msg.
                            ToastManager.showToast(context, e.message.toString())
                        }

                    }

                    override fun onErrorResponse(error: VolleyError) {
                        // The error path also stops the refresh indicator and re-enables
                        // load-more, as getData does.
                        refreshLayout!!.finishRefresh()
                        refreshLayout!!.setLoadmoreFinished(false)
                        dialog?.dismiss()
                        ToastManager.showToast(context, error.message.toString())
                    }
                })
    }

    /**
     * Each getView call builds a fresh row by inflating resourceID into a new RelativeLayout;
     * convertView is never reused.
     */
    private class ZXLYAdapter internal constructor(context: Context, private val resourceID: Int,
                                                   objects: List<Word>) : ArrayAdapter<Word>(context, resourceID, objects) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val word = getItem(position)
            val view = RelativeLayout(context)
            // Passing true attaches the inflated layout to view, so the findViewById calls below
            // search inside it.
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
            (inflater as android.view.LayoutInflater).inflate(resourceID, view, true)

            val zxly_date = view.findViewById<TextView>(R.id.zxly_date)
            val zxly_wt = view.findViewById<TextView>(R.id.zxly_wt)
            val zxly_line = view.findViewById<ImageView>(R.id.zxly_line)
            val zxly_hfbt = view.findViewById<TextView>(R.id.zxly_hfbt)
            val zxly_hf = view.findViewById<TextView>(R.id.zxly_hf)
            val zxly_bottomline = view.findViewById<ImageView>(R.id.zxly_bottomline)

            // getItem returns a nullable Word, hence the !! before its fields are read.
            zxly_date.text = word!!.createdate// 时间
            zxly_wt.text = word.detail//问题

            // Shows the first reply's text, or the placeholder when there is no reply or its
            // detail is null or empty; later replies are not displayed.
            if (word.replyList.isEmpty() || null == word.replyList[0].detail || word.replyList[0].detail == "") {
                zxly_hf.text = "回复中..."
            } else {
                zxly_hf.text = word.replyList[0].detail
            }

            return view
        }
    }

}
