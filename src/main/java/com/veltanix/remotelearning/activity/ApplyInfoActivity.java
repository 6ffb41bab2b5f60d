/*
 * Shows the user's applications submitted through ApplyPhotoActivity as a paged list fetched from
 * the server. getData() requests the page held in applyInfo's Page with the user's access token,
 * then appends the returned records to applyInfoList, which the adapter displays. Pull-to-refresh
 * and returning from ApplyPhotoActivity both rebuild the list with initData() and restart at page
 * 1, while load-more advances the page number first. Failed or unparsable responses step the page
 * number back by one.
 */
package com.veltanix.remotelearning.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltanix.remotelearning.R;
import com.veltanix.remotelearning.bean.Constants;
import com.veltanix.remotelearning.bean.ApplyInfo;
import com.veltanix.remotelearning.bean.LUser;
import com.lannonor.common.bean.Page;
import com.veltanix.remotelearning.manager.AddressManager;
import com.veltanix.remotelearning.manager.ToastManager;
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

public class ApplyInfoActivity extends BaseActivity {
    private Context context = this;
    private RefreshLayout refreshLayout;
    private ListView refreshListView;

    private ApplyInfoAdapter adapter;
    /**
     * Replaced, not cleared, by initData(). getData() appends into whichever list is current, so
     * initData() must run before a page-1 fetch to avoid duplicate rows.
     */
    private List<ApplyInfo> applyInfoList;
    /**
     * Used only for its Page, which holds the page to request next and the totals the server last
     * returned.
     */
    private ApplyInfo applyInfo;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_info);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshListView = findViewById(R.id.refreshListView);

        ((ImageView) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        applyInfo = new ApplyInfo();
        Page page = new Page();
        applyInfo.setPage(page);
        // The first fetch at the end of onCreate asks for page 1.
        applyInfo.getPage().setCurrentPage(1);
        initData();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // The 2-second delay runs before the list is rebuilt. finishRefresh() is called
                // from getData()'s callbacks, so the spinner stays until the response arrives.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                        applyInfo.getPage().setCurrentPage(1);
                        ToastManager.showToast(context, "刷新完成");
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
                    public void run() {
                        // Example: at page 2 of 3 the next page, 3, is requested; at page 3 of 3
                        // loading is marked finished and nothing is fetched.
                        if (applyInfo.getPage().getCurrentPage() != applyInfo.getPage().getTotalPage()) {
                            applyInfo.getPage().setCurrentPage(applyInfo.getPage().getCurrentPage() + 1);
                            getData();
                        } else {
                            refreshlayout.setLoadmoreFinished(true);
                            ToastManager.showToast(context, getResources().getString(R.string.load_all));
                        }
                        // Runs right after the request is sent, not when it returns.
                        refreshlayout.finishLoadmore();
                    }
                }, 2000);
            }
        });

        getData();
        ((TextView) findViewById(R.id.applyTV)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
    }

    private void apply(){
        Intent intent = new Intent(this, ApplyPhotoActivity.class);
        // Request code 100 is what onActivityResult() checks to reload the list.
        startActivityForResult(intent, 100);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so the list reloads whether the photo screen ended by
        // a successful upload or by back.
        if (requestCode == 100) {
            initData();
            applyInfo.getPage().setCurrentPage(1);
            ToastManager.showToast(context, "刷新完成");
            getData();
        }
    }

    private void initData() {
        applyInfoList = new ArrayList<>();
        adapter = new ApplyInfoAdapter(context, R.layout.layout_applyinfo, applyInfoList);
        refreshListView.setAdapter(adapter);
    }

    private void getData() {
        String url = AddressManager.getStuApplyInfo(applyInfo.getPage().getCurrentPage());
        Map<String, String> headers = new HashMap<>();
        // The access token goes in the Authorization header as is, with no scheme prefix.
        headers.put("Authorization", LUser.getLUser(context).getAccessToken());
        new XY_VolleyRequest<String>(context).stringRequest(Request.Method.GET, url, null, headers, Constants.TIMEOUT_15, new XY_VolleyCallBackListener<String>() {

            @Override
            public void onSuccessResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("resultCode").equals("0")) {
                        JSONObject object = jsonObject.getJSONObject("page");
                        // The server's paging values overwrite the local ones, and totalPage is
                        // what load-more compares against.
                        applyInfo.getPage().setCurrentPage(object.getInt("currentPage"));
                        applyInfo.getPage().setPageSize(object.getInt("pageSize"));
                        applyInfo.getPage().setTotalPage(object.getInt("totalPage"));
                        applyInfo.getPage().setTotalLine(object.getInt("totalLine"));

                        // Gson maps each element of the "record" array onto ApplyInfo.
                        List<ApplyInfo> records = new Gson().fromJson(jsonObject.getJSONArray("record").toString(), new TypeToken<List<ApplyInfo>>() {
                        }.getType());

                        applyInfoList.addAll(records);
                        adapter.notifyDataSetChanged();

                    } else {
                        ToastManager.showToast(context, jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Undoes the page step made by load-more so the same page is requested again
                    // next time.
                    applyInfo.getPage().setCurrentPage(applyInfo.getPage().getCurrentPage() - 1);
                }
                refreshLayout.finishRefresh();
                // Re-enables load-more after it had been marked finished at the last page.
                refreshLayout.setLoadmoreFinished(false);
            }

            @Override
            public void onErrorResponse(VolleyError e) {
                applyInfo.getPage().setCurrentPage(applyInfo.getPage().getCurrentPage() - 1);
                refreshLayout.finishRefresh();
                refreshLayout.setLoadmoreFinished(false);
                ToastManager.showToast(context, getString(R.string.load_fail));
            }
        });

    }

    private class ApplyInfoAdapter extends ArrayAdapter<ApplyInfo> {
        private int resourceID;
        private Context context;

        public ApplyInfoAdapter(Context context, int textViewResourceId, List<ApplyInfo> objects) {
            super(context, textViewResourceId, objects);
            this.resourceID = textViewResourceId;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ApplyInfo applyInfo = getItem(position); //获得当前项的实例
            // A fresh RelativeLayout is inflated for every row, and convertView is not reused.
            RelativeLayout view = new RelativeLayout(getContext());
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(resourceID, view, true);

            TextView titleTV = view.findViewById(R.id.title);
            TextView detailTV = view.findViewById(R.id.detail);

            // Status "0" is pending review, "1" is approved and "2" is rejected with the reason
            // shown. Any other value leaves the layout's own text.
            if (applyInfo.getStatus().equals("0")) {
                titleTV.setText("工作人员正在审核...");
                detailTV.setText("请耐心等待");
            } else if (applyInfo.getStatus().equals("1")) {
                titleTV.setText("感谢您的耐心等待，审核时间：" + applyInfo.getApplyDate());
                detailTV.setText("审核意见：通过");
            } else if (applyInfo.getStatus().equals("2")) {
                titleTV.setText("感谢您的耐心等待，审核时间：" + applyInfo.getApplyDate());
                detailTV.setText("审核意见：" + applyInfo.getReason());
            }

            return view;
        }

        /**
         * Rows are display-only and do not respond to taps.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

    }

}
