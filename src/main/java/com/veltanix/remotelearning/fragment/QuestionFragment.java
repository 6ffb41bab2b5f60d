/*
 * Shows a paged list of questions and lets the user post new questions or replies to them. A
 * single Ask object carries the paging state in its Page. getData, the pull-to-refresh and
 * load-more handlers and the request callbacks all read and update its current and total page
 * numbers. Each successful load appends records to askList and notifies the adapter, so pages pile
 * up until initData swaps in a fresh list and adapter. Posting goes through ask, which opens an
 * input dialog, and then publishAsk, where the askId field decides whether the post is a new
 * question or a reply. The isPlayView flag sets the filter key of each request, whether the ask
 * button is shown and how each row's reply text behaves.
 */
package com.veltanix.remotelearning.fragment;

import android.content.Context;
import android.content.Intent;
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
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
import com.bradara.utilcode.util.ActivityUtils;
import com.bradara.utilcode.vendor.volley.XY_VolleyCallBackListener;
import com.bradara.utilcode.vendor.volley.XY_VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QuestionFragment extends Fragment {

    private RefreshLayout refreshLayout;
    private ListView refreshListView;
    private AskListAdapter adapter;
    /**
     * Backing list of the adapter; initData replaces both together, so rows held in an older list
     * are no longer shown.
     */
    private List<Ask> askList;
    private String courseid;
    private String coursewarecode;
    private String materialid;
    /**
     * When false, the ask button is hidden, rows without replies show plain text, and getData
     * sends the materialid value under the studentid key.
     */
    private boolean isPlayView;
    /**
     * In this class it only carries pagination state through its Page.
     */
    private Ask ask;
    /**
     * Empty means a new question; a non-empty id is sent as replyid by publishAsk.
     */
    private String askId = "";
    private Button askBtn;

    /**
     * With this constructor the course fields stay null and isPlayView stays false until
     * refreshView sets them.
     */
    public QuestionFragment() {

    }

    public QuestionFragment(String courseid, String coursewarecode, String materialid, boolean isPlayView) {
        this.courseid = courseid;
        this.coursewarecode = coursewarecode;
        this.materialid = materialid;
        this.isPlayView = isPlayView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question, container, false);

        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshListView = view.findViewById(R.id.refreshListView);

        askBtn = view.findViewById(R.id.askBtn);
        askBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askId = "";
                ask();
            }
        });
        if (!isPlayView) {
            askBtn.setVisibility(View.INVISIBLE);
        }

        // The page counter starts at 1 before the first getData call reads it for the URL.
        ask = new Ask();
        ask.setPage(new Page());
        ask.getPage().setCurrentPage(1);

        // initData uses refreshListView, so it must run after the views are found.
        initData();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // After a 2 second delay the list and adapter are replaced and page 1 is
                // requested, so refreshed rows don't append to old ones. finishRefresh is called
                // from the request callbacks, not here.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                        ask.getPage().setCurrentPage(1);
                        ToastManager.showToast(getActivity(), "刷新完成");
                        // 请求新的数据
                        getData();
                    }
                }, 2000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Also delayed 2 seconds. The page is advanced only while the current page differs
                // from totalPage: at page 2 of 3 it becomes 3 and is fetched, and at 3 of 3
                // load-more is disabled and the load_all message shown. finishLoadmore runs in
                // both branches.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) return;
                        if (ask.getPage().getCurrentPage() != ask.getPage().getTotalPage()) {
                            ask.getPage().setCurrentPage(ask.getPage().getCurrentPage() + 1);
                            getData();
                        } else {
                            refreshlayout.setLoadmoreFinished(true);
                            ToastManager.showToast(getActivity(), getResources().getString(R.string.load_all));
                        }
                        refreshlayout.finishLoadmore();
                    }
                }, 2000);
            }
        });
        // 请求数据
        getData();

        return view;
    }

    /**
     * Lets the host switch the course or material on a live fragment: the list is emptied and
     * reloaded with the new parameters. An existing ask keeps its current page number, while a
     * null one is created at page 1.
     */
    public void refreshView(String courseid, String coursewarecode, String materialid, boolean isPlayView) {
        this.courseid = courseid;
        this.coursewarecode = coursewarecode;
        this.materialid = materialid;
        this.isPlayView = isPlayView;
        initData();
        if (ask == null) {
            ask = new Ask();
            ask.setPage(new Page());
            ask.getPage().setCurrentPage(1);
        }
        getData();
    }

    private void initData() {
        // Skipped while detached, in which case the old list and adapter stay in place.
        if (getActivity() != null) {
            askList = new ArrayList<>();
            adapter = new AskListAdapter(getActivity(), R.layout.layout_ask_list, askList);
            refreshListView.setAdapter(adapter);
        }
    }

    private void getData() {
        if (getActivity() != null) {
            // The page number goes into the URL; the body carries only the filter key.
            String url = AddressManager.askList(ask.getPage().getCurrentPage());

            Map<String, String> map = new HashMap<>();
            if (isPlayView) {
                map.put("materialid", materialid);
            } else {
                map.put("studentid", materialid);
            }

            JSONObject param = new JSONObject(map);

            Map<String, String> header = new HashMap<>();
            header.put("Authorization", LUser.getLUser(getActivity()).getAccessToken());

            new XY_VolleyRequest<JSONObject>(getActivity()).jsonObjectRequest(Request.Method.POST, url, param, header,
                    Constants.TIMEOUT_15, new XY_VolleyCallBackListener<JSONObject>() {

                        @Override
                        public void onSuccessResponse(JSONObject response) {
                            try {
                                if (response.getString("resultCode").equals("0")) {
                                    // The server's page values overwrite the local ones, so the
                                    // totalPage that load-more compares against comes from the
                                    // latest response.
                                    JSONObject pageJson = response.getJSONObject("page");
                                    ask.getPage().setCurrentPage(pageJson.getInt("currentPage"));
                                    ask.getPage().setPageSize(pageJson.getInt("pageSize"));
                                    ask.getPage().setTotalPage(pageJson.getInt("totalPage"));
                                    ask.getPage().setTotalLine(pageJson.getInt("totalLine"));

                                    List<Ask> asks = new Gson().fromJson(response.getJSONArray("record").toString(),
                                            new TypeToken<List<Ask>>() {}.getType());
                                    // Records are appended, not replaced; clearing happens only
                                    // through initData before a request.
                                    askList.addAll(asks);
                                    adapter.notifyDataSetChanged();

                                } else {
                                    ToastManager.showToast(getActivity(), response.getString("msg"));
                                }
                            } catch (Exception e) {
                                // Parse failures are only logged with no toast, but the refresh
                                // indicators below are still reset.
                                e.printStackTrace();
                            }

                            // Runs on every success path, so the refresh spinner stops and
                            // load-more is enabled again.
                            refreshLayout.finishRefresh();
                            refreshLayout.setLoadmoreFinished(false);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Undoes the page advance made by load-more, so a retry asks for the
                            // same page: a failed request for page 3 leaves the counter at 2.
                            ask.getPage().setCurrentPage(ask.getPage().getCurrentPage() - 1);
                            refreshLayout.finishRefresh();
                            refreshLayout.setLoadmoreFinished(false);
                            // Only the toast waits for a live activity; the page and indicator
                            // updates above always run.
                            if (ActivityUtils.isActivityAlive(getActivity())) {
                                ToastManager.showToast(getActivity(), getString(R.string.load_fail));
                            }
                        }
                    });
        }
    }

    private void ask() {
        // The callback ignores empty input, so no request is sent then; askId is read later by
        // publishAsk, not here.
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title("提问")
                .inputType(InputType.TYPE_CLASS_TEXT)
                .negativeText("取消")
                .positiveText("发送")
                .widgetColor(ContextCompat.getColor(getActivity(), R.color.standard_orange))
                .negativeColor(ContextCompat.getColor(getActivity(), R.color.light_gray))
                .positiveColor(ContextCompat.getColor(getActivity(), R.color.standard_orange))
                .input("发表提问内容", "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog1, CharSequence input) {
                        if (!TextUtils.isEmpty(input)) {
                            publishAsk(String.valueOf(input));
                        }
                    }
                }).show();
    }

    private void publishAsk(String askContent) {
        // Content over 100 characters is rejected locally before any request; exactly 100 is
        // allowed.
        if (askContent.length() > 100) {
            ToastManager.showToast(getActivity(), "不能超过100字");
            return;
        }

        String url = AddressManager.submitAsk();

        Map<String, String> map = new HashMap<>();
        map.put("courseid", courseid);
        map.put("coursewarecode", coursewarecode);
        map.put("materialid", materialid);
        map.put("askcontent", askContent);
        // replyid is added only when a row's reply action has set askId, which makes the post a
        // reply to that question.
        if (!TextUtils.isEmpty(askId)) {
            map.put("replyid", askId);
        }

        JSONObject param = new JSONObject(map);

        Map<String, String> header = new HashMap<>();
        header.put("Authorization", LUser.getLUser(getActivity()).getAccessToken());

        new XY_VolleyRequest<JSONObject>(getActivity()).jsonObjectRequest(Request.Method.POST, url, param, header,
                Constants.TIMEOUT_15, new XY_VolleyCallBackListener<JSONObject>() {

                    @Override
                    public void onSuccessResponse(JSONObject response) {
                        try {
                            // The server's msg is shown for every parsed response, whether it
                            // succeeded or not.
                            ToastManager.showToast(getActivity(), response.getString("msg"));

                            if (response.getString("resultCode").equals("0")) {
                                // askId is cleared on success; the ask button clears it too, so
                                // its questions are never sent as a reply.
                                askId = "";
                                // As in pull-to-refresh, the list restarts from page 1 so the
                                // reload doesn't append to the existing rows.
                                initData();
                                ask.getPage().setCurrentPage(1);

                                ToastManager.showLongToast(getActivity(), "感谢您的参与，您的提问可能要经过一段时间才会显示在本页上。");
                                // 请求新的数据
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

    private class AskListAdapter extends ArrayAdapter<Ask> {
        private int resourceID;
        private Context mContext;

        public AskListAdapter(Context context, int textViewResourceID, List<Ask> objects) {
            super(context, textViewResourceID, objects);
            resourceID = textViewResourceID;
            mContext = context;
        }

        /**
         * Rows ignore list item clicks; only the reply text reacts to taps.
         */
        @Override
        public boolean isEnabled(int position){
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // This local ask hides the fragment's pagination field; the click listeners below
            // capture the row's item.
            final Ask ask = getItem(position);
            // A new RelativeLayout is inflated on every call and convertView is not reused.
            RelativeLayout askLayout = new RelativeLayout(mContext);
            LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflator.inflate(resourceID, askLayout, true);

            TextView stunameTV = askLayout.findViewById(R.id.stunameTV);
            TextView dateTV = askLayout.findViewById(R.id.dateTV);
            TextView contentTV = askLayout.findViewById(R.id.contentTV);
            TextView replyTV = askLayout.findViewById(R.id.replyTV);

            stunameTV.setText(StringUtil.replaceLastName(ask.getCreateperson()));
            dateTV.setText(ask.getCreatedate());
            contentTV.setText(ask.getAskcontent());
            // replycount is a string, and "0" marks a question with no replies yet.
            if (ask.getReplycount().equals("0")) {
                if (isPlayView) {
                    replyTV.setText("点击回复");
                    replyTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Storing the row's id makes the next publishAsk send it as replyid.
                            askId = ask.getAskid();
                            ask();
                        }
                    });
                } else {
                    replyTV.setText("暂无回复");
                }
            } else {
                replyTV.setText("查看" + ask.getReplycount() + "条回复");
                replyTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail screen receives the question's author, date and text and the
                        // row's askid as replyid. It also gets the fragment's course fields and
                        // isPlayView, with isFromQuestion set to true.
                        Intent intent = new Intent(mContext, ReplyDetailActivity.class);
                        intent.putExtra("name", ask.getCreateperson());
                        intent.putExtra("date", ask.getCreatedate());
                        intent.putExtra("content", ask.getAskcontent());
                        intent.putExtra("materialid", materialid);
                        intent.putExtra("replyid", ask.getAskid());
                        intent.putExtra("courseid", courseid);
                        intent.putExtra("coursewarecode", coursewarecode);
                        intent.putExtra("isPlayView", isPlayView);
                        intent.putExtra("isFromQuestion", true);
                        startActivity(intent);
                    }
                });
            }

            return askLayout;
        }
    }

}
