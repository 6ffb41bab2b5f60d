/*
 * Shows a paged list of student replies and parent questions fetched from the server, with
 * pull-to-refresh and load-more driven by a SmartRefresh layout. The field ask only carries paging
 * state. onCreateView sets page 1 and calls getData. Refresh clears the list, resets the page and
 * fetches again, while load-more advances the page before fetching. getData copies the server's
 * page metadata into ask, appends the decoded rows to askList and notifies the adapter, and a
 * failed or unparsable response steps the page back by one. The inner adapter draws each row and
 * opens ReplyDetailActivity from the row's reply link.
 */
package com.veltanix.remotelearning.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltanix.remotelearning.R;
import com.veltanix.remotelearning.activity.ReplyDetailActivity;
import com.veltanix.remotelearning.bean.Ask;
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

/**
 * Description  学生回复
 */
public class ReplyFragment extends Fragment {
    /**
     * Used only as a holder for its Page: currentPage is what getData puts into the request URL,
     * and totalPage decides when load-more stops.
     */
    private Ask ask;
    private RefreshLayout refreshLayout;
    private ListView refreshListView;
    private ReplyListAdapter adapter;
    /**
     * Backing list shared with the adapter; getData appends to it, and initData replaces it
     * together with the adapter.
     */
    private List<Ask> askList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reply, container, false);
        this.refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        this.refreshListView = view.findViewById(R.id.refreshListView);
        ask = new Ask();
        ask.setPage(new Page());
        ask.getPage().setCurrentPage(1);
        // The adapter must exist before getData runs, because the response callback appends to
        // askList and notifies the adapter.
        initData();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // The 2000 ms delay keeps the refresh header visible before the reload starts;
                // finishRefresh is called later from getData's response callbacks.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {//这里执行下拉刷新完成之后的逻辑
                        // The fragment may have been detached during the delay, and initData and
                        // getData both need an activity.
                        if (getActivity() == null) return;
                        // Replacing the list and adapter drops the rows already shown, so the
                        // fresh page 1 is not appended after them.
                        initData();
                        ask.getPage().setCurrentPage(1);
                        ToastManager.showToast(getActivity(), "刷新完成");
                        getData();
                    }
                }, 2000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {//这里执行上拉刷新完成之后的逻辑
                        if (getActivity() == null) return;
                        // Example: after the server reports currentPage 3 and totalPage 3,
                        // load-more marks the footer finished and only shows the load-all toast;
                        // with currentPage 2, the page becomes 3 and is fetched.
                        if (ask.getPage().getCurrentPage() == ask.getPage().getTotalPage()) {
                            refreshlayout.setLoadmoreFinished(true);
                            ToastManager.showToast(getActivity(), getResources().getString(R.string.load_all));
                        } else {
                            ask.getPage().setCurrentPage(ask.getPage().getCurrentPage() + 1);
                            getData();
                        }
                        // Runs on both branches so the footer's loading state ends even when
                        // nothing is fetched; fetched rows arrive later through getData.
                        refreshlayout.finishLoadmore();
                    }
                }, 2000);
            }
        });
        getData();
        return view;
    }

    /**
     * Creates a new empty askList and a new adapter over it and attaches that adapter, so the
     * older adapter and its rows are no longer shown.
     */
    private void initData() {
        askList = new ArrayList<>();
        adapter = new ReplyListAdapter(getActivity(), R.layout.layout_ask_list, askList);
        refreshListView.setAdapter(adapter);
    }

    /**
     * 获取数据
     */
    private void getData() {
        // The page number comes from ask's Page, which the refresh and load-more handlers set
        // before calling here; the URL asks for 20 rows per page.
        String url = AddressManager.stuReplyAndParentAskList(ask.getPage().getCurrentPage());
        Map<String, String> params = new HashMap<>();
        // The user's access token goes into the params map under the Authorization key.
        params.put("Authorization", LUser.getLUser(getActivity()).getAccessToken());
        new XY_VolleyRequest<String>(getActivity()).stringRequest(Request.Method.GET, url, null, params, Constants.TIMEOUT_15, new XY_VolleyCallBackListener<String>() {
            @Override
            public void onSuccessResponse(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("resultCode").equals("0")) {
                        JSONObject json = jsonObject.getJSONObject("page");
                        // The server's page values overwrite the local ones, so the next load-more
                        // compares against the server's totalPage.
                        ask.getPage().setCurrentPage(json.getInt("currentPage"));
                        ask.getPage().setPageSize(json.getInt("pageSize"));
                        ask.getPage().setTotalPage(json.getInt("totalPage"));
                        ask.getPage().setTotalLine(json.getInt("totalLine"));
                        // The record array is decoded with Gson into Ask objects and appended, so
                        // successive pages build up in order.
                        List<Ask> list = new Gson().fromJson(jsonObject.getJSONArray("record").toString(), new TypeToken<List<Ask>>() {
                        }.getType());
                        askList.addAll(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastManager.showToast(getActivity(), jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A response that cannot be parsed steps the page back, so the next load-more
                    // asks for the same page again.
                    ask.getPage().setCurrentPage(ask.getPage().getCurrentPage() - 1);
                }
                // Runs after every success response, parsed or not, so a pending refresh ends and
                // load-more is enabled again.
                refreshLayout.finishRefresh();
                refreshLayout.setLoadmoreFinished(false);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Same rollback as for an unparsable response; the layout calls come before the
                // activity check so the refresh state is reset even when the fragment is detached.
                ask.getPage().setCurrentPage(ask.getPage().getCurrentPage() - 1);
                refreshLayout.finishRefresh();
                refreshLayout.setLoadmoreFinished(false);
                if (getActivity() == null) return;
                ToastManager.showToast(getActivity(), getString(R.string.load_fail));
            }
        });
    }

    /**
     * A non-static inner class, so the click handler can call the fragment's startActivity.
     */
    private class ReplyListAdapter extends ArrayAdapter<Ask> {
        private int resourceID;
        private Context context;

        public ReplyListAdapter(Context context, int resource,  List<Ask> objects) {
            super(context, resource, objects);
            this.resourceID = resource;
            this.context = context;
        }

        @Override
        public boolean isEnabled(int position) {
            // Returning false for every position makes rows neither selectable nor clickable as
            // list items; only the reply text reacts to taps.
            return false;
        }

        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // This local ask is the row's item and hides the fragment's paging field of the same
            // name.
            final Ask ask = getItem(position);
            // Each call inflates a fresh row into a new RelativeLayout instead of reusing
            // convertView.
            RelativeLayout relativeLayout = new RelativeLayout(getContext());
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutInflater.inflate(resourceID, relativeLayout, true);
            TextView nameTV = relativeLayout.findViewById(R.id.stunameTV);
            TextView dateTV = relativeLayout.findViewById(R.id.dateTV);
            TextView contentTV = relativeLayout.findViewById(R.id.contentTV);
            TextView replyTV = relativeLayout.findViewById(R.id.replyTV);
            nameTV.setText(StringUtil.replaceLastName(ask.getCreateperson()));
            dateTV.setText(ask.getCreatedate());
            contentTV.setText(ask.getAskcontent());
            // The reply count arrives as a string: exactly "0" shows the no-reply text with no
            // click handler, and any other value, say "5", shows a link to view 5 replies.
            if (ask.getReplycount().equals("0")) {
                replyTV.setText("暂无回复");
            } else {
                replyTV.setText("查看" + ask.getReplycount() + "条回复");
                replyTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ReplyDetailActivity.class);
                        intent.putExtra("name", ask.getCreateperson());
                        intent.putExtra("date", ask.getCreatedate());
                        intent.putExtra("content", ask.getAskcontent());
                        // The detail screen receives the ask's askid under the key replyid.
                        intent.putExtra("replyid", ask.getAskid());
                        intent.putExtra("isPlayView", false);
                        intent.putExtra("isFromQuestion", false);// 是否是从答疑中心跳转
                        startActivity(intent);
                    }
                });
            }
            return relativeLayout;
        }
    }
}
