/*
 * Shows a paged list of discussion entries for one material and lets the user post a new entry. A
 * single Discuss object is used only to hold Page state (current page, total pages). getData POSTs
 * the materialid for that page, copies the returned page fields back into it, and appends the
 * records to discussList, which the inner adapter renders. Pull-to-refresh and load-more each wait
 * 2000 ms, then either reset the list and go back to page 1 or move to the next page, and then
 * call getData. A post goes through a text dialog to publishDiscuss, and a successful post
 * triggers a full reload.
 */
package com.veltanix.remotelearning.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltanix.remotelearning.R;
import com.veltanix.remotelearning.bean.Discuss;
import com.veltanix.remotelearning.bean.Constants;
import com.veltanix.remotelearning.bean.LUser;
import com.lannonor.common.bean.Page;
import com.veltanix.remotelearning.manager.AddressManager;
import com.veltanix.remotelearning.manager.ToastManager;
import com.veltanix.remotelearning.util.StringUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bradara.utilcode.vendor.volley.XY_VolleyCallBackListener;
import com.bradara.utilcode.vendor.volley.XY_VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DiscussFragment extends Fragment {

    /**
     * courseid and coursewarecode are only sent with a new post; materialid also filters the list
     * request.
     */
    private String courseid;
    private String coursewarecode;
    private String materialid;

    private RefreshLayout refreshLayout;
    private ListView refreshListView;
    /**
     * Backing list shared with the adapter; initData replaces both together, so later appends
     * always reach the list the adapter is showing.
     */
    private List<Discuss> discussList;
    private DiscussListAdapter adapter;
    private Button discussBtn;
    /**
     * Not a displayed entry: this instance only carries the Page counters that the request URL and
     * load-more logic read.
     */
    private Discuss discuss;

    /**
     * With this constructor the three ids stay null until refreshView sets them.
     */
    public DiscussFragment(){

    }

    public DiscussFragment(String courseid, String coursewarecode, String materialid){
        this.courseid = courseid;
        this.coursewarecode = coursewarecode;
        this.materialid = materialid;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discuss, container, false);

        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshListView = view.findViewById(R.id.refreshListView);
        discussBtn = view.findViewById(R.id.discussBtn);

        discussBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                discuss();
            }
        });

        // Must exist before initData and getData run, because getData builds its URL from this
        // object's current page.
        discuss = new Discuss();
        discuss.setPage(new Page());
        discuss.getPage().setCurrentPage(1);

        // Runs after the findViewById calls because initData attaches the adapter to
        // refreshListView.
        initData();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {//下拉刷新
                    @Override
                    public void run() {
                        // The runnable fires 2000 ms after the gesture, so the fragment may have
                        // left its activity by then; stop instead of using a null context.
                        if (getActivity() == null) return;
                        initData();//重置列表数据
                        // The list is emptied before the page is reset and fetched, so page 1
                        // fills an empty list instead of being appended to old rows.
                        discuss.getPage().setCurrentPage(1);
                        ToastManager.showToast(getActivity(),"刷新完成");
                        getData();
                    }
                }, 2000);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {

            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {//上拉加载
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        // Example: current 2 of 3 requests page 3; current 3 of 3 takes the else
                        // branch and turns load-more off.
                        if(discuss.getPage().getCurrentPage()!=discuss.getPage().getTotalPage()) {//分页加载
                            discuss.getPage().setCurrentPage(discuss.getPage().getCurrentPage()+1);
                            getData();
                        } else {//完成加载
                            refreshlayout.setLoadmoreFinished(true);
                            ToastManager.showToast(getActivity(),getResources().getString(R.string.load_all));
                        }
                        // Runs in both branches right away, so the load-more spinner stops before
                        // the getData response arrives.
                        refreshlayout.finishLoadmore();
                    }
                }, 2000);
            }
        });

        // First load, page 1, set a few lines above.
        getData();

        return view;
    }

    /**
     * Switches the fragment to another material and reloads from page 1; it uses discuss and
     * refreshListView, so it needs onCreateView to have run first.
     */
    public void refreshView(String courseid, String coursewarecode, String materialid){
        this.courseid = courseid;
        this.coursewarecode = coursewarecode;
        this.materialid = materialid;
        initData();
        discuss.getPage().setCurrentPage(1);
        getData();
    }

    /**
     * Each call creates a new list and a new adapter, which drops all rows shown so far.
     */
    private void initData() {//初始化数据
        discussList = new ArrayList<>();
        adapter = new DiscussListAdapter(getActivity(), R.layout.layout_discuss_list, discussList);
        refreshListView.setAdapter(adapter);
    }

    private void getData() {//获取数据
        // The page number goes into the URL, and the body carries only materialid; the user's
        // access token goes in the Authorization header.
        String url = AddressManager.discussList(discuss.getPage().getCurrentPage());

        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("materialid", materialid);
        JSONObject jsonObject = new JSONObject(jsonParams);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", LUser.getLUser(getActivity()).getAccessToken());
        new XY_VolleyRequest(getActivity()).jsonObjectRequest(Request.Method.POST, url, jsonObject, headers, Constants.TIMEOUT_15, new XY_VolleyCallBackListener<JSONObject>() {
            @Override
            public void onSuccessResponse(JSONObject response) {
                try {
                    // resultCode "0" means success; any other code shows the server's msg and
                    // leaves the list unchanged.
                    if (response.getString("resultCode").equals("0")) {
                        JSONObject object = response.getJSONObject("page");
                        // The server's page values overwrite the local ones, so load-more compares
                        // against the totalPage from the latest response.
                        discuss.getPage().setCurrentPage(object.getInt("currentPage"));
                        discuss.getPage().setPageSize(object.getInt("pageSize"));
                        discuss.getPage().setTotalPage(object.getInt("totalPage"));
                        discuss.getPage().setTotalLine(object.getInt("totalLine"));

                        // The "record" array is parsed by Gson and appended, so each loaded page
                        // extends the list instead of replacing it.
                        List<Discuss> discusses = new Gson().fromJson(response.getJSONArray("record").toString(),
                                new TypeToken<List<Discuss>>() {
                                }.getType());
                        discussList.addAll(discusses);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastManager.showToast(getActivity(), response.getString("msg"));
                    }
                } catch (Exception e) {
                    // Missing keys or parse failures are only printed; the refresh state below is
                    // still reset.
                    e.printStackTrace();
                }
                // Every response that arrives, success code or not, stops the refresh spinner and
                // turns load-more back on.
                refreshLayout.finishRefresh();
                refreshLayout.setLoadmoreFinished(false);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Undoes the page step taken before the request, so the next load-more asks for
                // the same page again: a failed move from 2 to 3 returns the counter to 2.
                discuss.getPage().setCurrentPage(discuss.getPage().getCurrentPage() - 1);
                refreshLayout.finishRefresh();
                refreshLayout.setLoadmoreFinished(false);
                // getString needs an attached fragment, so the toast is skipped once it has left
                // its activity.
                if (getActivity() == null) return;
                ToastManager.showToast(getActivity(), getString(R.string.load_fail));
            }
        });
    }

    /**
     * Opens a single-line text dialog; the callback runs when send is pressed, and empty input is
     * dropped without a request.
     */
    private void discuss() {
        new MaterialDialog.Builder(getActivity()).title("讨论")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .negativeText("取消")
                .positiveText("发送")
                .widgetColor(ContextCompat.getColor(getActivity(), R.color.standard_orange))
                .negativeColor(ContextCompat.getColor(getActivity(), R.color.light_gray))
                .positiveColor(ContextCompat.getColor(getActivity(), R.color.standard_orange))
                .input("发表讨论内容", "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        if (!TextUtils.isEmpty(input)) {
                            publishDiscuss(String.valueOf(input));
                        }
                    }
                })
                .show();
    }

    private void publishDiscuss(String discusscontent) {
        // The limit is checked against String.length, which counts UTF-16 units; longer text is
        // refused before any request is made.
        if(discusscontent.length()>100){
            ToastManager.showToast(getActivity(),"不能超过100字");
            return;
        }

        String url = AddressManager.submitDiscuss();

        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("courseid", courseid);
        jsonParams.put("coursewarecode", coursewarecode);
        jsonParams.put("materialid", materialid);
        jsonParams.put("discusscontent", discusscontent);

        JSONObject jsonObject = new JSONObject(jsonParams);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", LUser.getLUser(getActivity()).getAccessToken());
        new XY_VolleyRequest(getActivity()).jsonObjectRequest(Request.Method.POST, url, jsonObject, headers, Constants.TIMEOUT_15, new XY_VolleyCallBackListener<JSONObject>() {
            @Override
            public void onSuccessResponse(JSONObject response) {
                try {
                    // The server's msg is shown for every reply; if msg or resultCode is missing,
                    // the exception branch shows the failure toast instead.
                    ToastManager.showToast(getActivity(), response.getString("msg"));
                    if (response.getString("resultCode").equals("0")) {
                        // After a successful post the list is rebuilt from page 1 through the same
                        // steps as a pull-to-refresh.
                        initData();//重置列表数据
                        discuss.getPage().setCurrentPage(1);
                        ToastManager.showLongToast(getActivity(), "感谢您的参与，您的讨论可能要经过一段时间才会显示在本页上。");
                        getData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastManager.showToast(getActivity(), "提交失败");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastManager.showToast(getActivity(), "提交失败");
            }
        });
    }

    /**
     * Renders one Discuss per row with the name, date and content text views from the row layout.
     */
    private class DiscussListAdapter extends ArrayAdapter<Discuss> {

        private int resourceID;
        private Context mContext;

        public DiscussListAdapter(@NonNull Context context, int resource, @NonNull List<Discuss> list) {
            super(context, resource, list);
            resourceID = resource;
            mContext = context;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            Discuss discuss = getItem(position);
            // convertView is ignored: every call inflates a fresh row into a new RelativeLayout.
            RelativeLayout relativeLayout = new RelativeLayout(mContext);
            // With no context nothing can be inflated, so an empty container is returned.
            if (mContext == null) {
                return relativeLayout;
            }

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(resourceID, relativeLayout, true);

            TextView stunameTV = relativeLayout.findViewById(R.id.stunameTV);
            TextView dateTV = relativeLayout.findViewById(R.id.dateTV);
            TextView contentTV = relativeLayout.findViewById(R.id.contentTV);

            // The creator name goes through StringUtil.replaceLastName before display; date and
            // content are shown as received.
            stunameTV.setText(StringUtil.replaceLastName(discuss.getCreateperson()));
            dateTV.setText(discuss.getCreatedate());
            contentTV.setText(discuss.getDiscusscontent());

            return relativeLayout;
        }
    }
}
