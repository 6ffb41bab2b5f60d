/*
 * Shows the version history as a paged list fetched over HTTP with OkGo, with pull-to-refresh and
 * load-more. One Version object created in onCreate carries the Page whose currentPage and
 * totalPage are shared by both listeners and getData(). initData() swaps in a fresh list and
 * adapter. getData() appends the parsed "record" entries to that list, stores totalPage and
 * notifies the adapter. After every answer, whether success or error, the refresh indicator is
 * finished and load-more is enabled again.
 */
package holdtime.xlxc_bb.activity.personalcenter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.lannonor.common.bean.Page
import com.veltanix.remotelearning.manager.ToastManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.scwang.smartrefresh.layout.api.RefreshLayout

import holdtime.xlxc_bb.R
import holdtime.xlxc_bb.base.BaseActivity

import org.json.JSONObject

class VersionActivity : BaseActivity() {

    private var refreshLayout: RefreshLayout? = null
    private var refreshListView: ListView? = null
    private var adapter: VersionAdapter? = null
    /**
     * This is the adapter's backing list. initData() replaces it together with the adapter, so the
     * list and the adapter bound to the list view always come from the same call.
     */
    private var versionList: MutableList<Version> = ArrayList()
    private var version: Version? = null
    private val context = this

    override fun onCreate(savedInstanceState: Bundle?) {
        isHideActionBar = false
        isActionBarTranslucent = true
        actionBarTitle = "更新记录"
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_version)

        refreshLayout = findViewById<View>(R.id.refreshLayout) as RefreshLayout
        refreshListView = findViewById<ListView>(R.id.refreshListView)
        // The page starts at 1 before the first getData() call at the end of onCreate.
        version = Version()
        val page = Page()
        version?.page = page
        version?.page?.currentPage = 1

        // initData() runs before any request, so the adapter exists by the time the first answer
        // calls notifyDataSetChanged().
        initData()
        if (refreshLayout != null) {
            // Refresh waits 2000 ms, then clears the list through a new adapter, resets to page 1
            // and fetches again. The "done" toast appears before the answer arrives.
            refreshLayout!!.setOnRefreshListener { refreshLayout ->
                refreshLayout.layout.postDelayed(
                        {
                            initData()
                            version?.page?.currentPage = 1
                            ToastManager.showToast(context, "刷新完成")
                            getData()
                        }, 2000
                )
            }
        }
        if (refreshLayout != null) {
            refreshLayout!!.setOnLoadmoreListener { refreshlayout ->
                refreshlayout.layout.postDelayed(
                        {
                            // currentPage and totalPage are nullable through the safe calls;
                            // totalPage comes from the last answer's page, 0 for an empty list.
                            val currentPage = version?.page?.currentPage
                            val totalPage = version?.page?.totalPage
                            // Example: with currentPage 1 and totalPage 3, page 2 is fetched. At
                            // currentPage 3, the check 3 < 3 fails, so load-more is marked
                            // finished. A null totalPage counts as 0, which also stops load-more.
                            if ((currentPage ?: 0) < (totalPage ?: 0)) {
                                val page = version?.page
                                if (page != null) {
                                    page.currentPage = page.currentPage!!.plus(1)!!
                                }
                                getData()
                            } else {
                                refreshlayout.setLoadmoreFinished(true)
                                ToastManager.showToast(context, resources.getString(R.string.load_all))
                            }
                            // This ends the load-more indicator right away, before the request
                            // started above has answered.
                            refreshlayout.finishLoadmore()
                        }, 2000
                )
            }
        }
        getData()
    }

    private fun getData() {
        // Example: with currentPage 2, the request goes to the version address followed by
        // "?currentPage=2".
        val url = addressManager.version(context) + "?currentPage=" + version?.page?.currentPage
        OkGo.get<String>(url).execute(object : StringCallback() {
            override fun onSuccess(response: Response<String>) {
                try {
                    val jsonObject = JSONObject(response.body())
                    if (jsonObject.getString("resultCode") == "0") {
                        val jsonArray = jsonObject.getJSONArray("record")
                        val data =
                                Gson().fromJson<List<Version>>(
                                        jsonArray.toString(),
                                        object : TypeToken<List<Version>>() {}.type
                                )
                        // Entries are appended, so each load-more page lands below the previous
                        // ones. Refresh starts empty only because initData() has already replaced
                        // the list.
                        versionList.addAll(data)
                        // The totalPage from the answer's page object bounds the load-more check
                        // on the next scroll.
                        version?.page?.totalPage = jsonObject.getJSONObject("page").getInt("totalPage")
                        if (adapter != null) {
                            adapter!!.notifyDataSetChanged()
                        }
                    } else {
                        val msg = jsonObject.getString("msg")
                        ToastManager.showToast(context, msg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastManager.showToast(context, e.localizedMessage)
                }

                // This is reached both after success and after a caught parse error, so the
                // indicators stop in either case.
                if (refreshLayout != null) {
                    refreshLayout!!.finishRefresh()
                }
                if (refreshLayout != null) {
                    refreshLayout!!.setLoadmoreFinished(false)
                }
            }

            override fun onError(response: Response<String>) {
                super.onError(response)
                ToastManager.showToast(context, response.exception.localizedMessage)
                // The page asked for was not loaded, so the next load-more asks for it again.
                val page = version?.page
                if (page != null) {
                    page.currentPage = page.currentPage - 1
                }
                if (refreshLayout != null) {
                    refreshLayout!!.finishRefresh()
                }
                if (refreshLayout != null) {
                    refreshLayout!!.setLoadmoreFinished(false)
                }
            }
        })
    }
    private fun initData() {
        versionList = ArrayList()
        adapter = VersionAdapter(context, R.layout.adapter_version, versionList)
        if (refreshListView != null) {
            refreshListView!!.adapter = adapter
        }
    }


    inner class VersionAdapter(context: Context, private val resourceID: Int, objects: List<Version>) : ArrayAdapter<Version>(context, resourceID, objects) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Each call inflates resourceID into a new RelativeLayout and fills three text views
            // from the item: banbenBh, updatedate and updateContent. versionBh is not shown.
            val item = getItem(position) as Version

            val relativeLayout = RelativeLayout(context)
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            inflater.inflate(resourceID,relativeLayout,true)

            val version = relativeLayout.findViewById<TextView>(R.id.version)
            val date = relativeLayout.findViewById<TextView>(R.id.date)
            val content = relativeLayout.findViewById<TextView>(R.id.content)
            version.text = item.banbenBh
            date.text = item.updatedate
            content.text = item.updateContent
            return relativeLayout
        }
    }
}
