/*
 * Shows the signed-in user's study-hour records as a paged, pull-to-refresh list. Paging state
 * lives in the Page held by learningRecord. getData posts for its current page, copies the
 * server's page numbers back into it and appends the parsed records to learningRecordList. Refresh
 * rebuilds the list and adapter through initData and restarts at page 1, while load-more advances
 * the page until it equals the total page count. Both gestures wait two seconds before acting, and
 * onCreate makes one initial getData call after the listeners are set.
 */
package com.veltanix.remotelearning.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.veltanix.remotelearning.bean.LUser;
import com.veltanix.remotelearning.bean.LearningRecord;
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

/**
 * 学习记录
 */
public class LearningRecordActivity extends BaseActivity {
    private Context context = this;
    private ImageView backImg;    //返回
    private RefreshLayout refreshLayout;
    private ListView refreshListView;
    private LearningRecordAdapter adapter;
    private List<LearningRecord> learningRecordList;//以加载下来的数据
    /**
     * Only its Page is used here, as the paging state shared by the listeners and getData.
     */
    private LearningRecord learningRecord;//当前数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_record);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshListView = findViewById(R.id.refreshListView);

        //后退按钮
        backImg = findViewById(R.id.back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The Page must exist before any listener or getData call runs, since each of them
        // dereferences learningRecord.getPage() without a null check.
        learningRecord = new LearningRecord();
        Page page = new Page();
        learningRecord.setPage(page);
        learningRecord.getPage().setCurrentPage(1);

        initData();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Replacing the list and adapter drops every row shown so far. Resetting
                        // to page 1 before getData makes the reload start from the first page. The
                        // toast appears before the response arrives.
                        initData();
                        learningRecord.getPage().setCurrentPage(1);
                        //刷新完成
                        ToastManager.showToast(context, "刷新完成");
                        getData();
                    }
                }, 2000);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Load-more stops only on an exact match. With currentPage 2 and totalPage
                        // 5, page 3 is requested; at 5 of 5 the footer is marked finished and the
                        // all-loaded message is shown.
                        if (learningRecord.getPage().getCurrentPage() != learningRecord.getPage().getTotalPage()) {
                            learningRecord.getPage().
                                    setCurrentPage(learningRecord.getPage().getCurrentPage() + 1);
                            getData();
                        } else {
                            refreshlayout.setLoadmoreFinished(true);
                            ToastManager.showToast(context, getResources().getString(R.string.load_all));
                        }
                        //完成加载
                        refreshlayout.finishLoadmore();
                    }
                }, 2000);
            }
        });
        //第一次进入界面后就进行刷新
        getData();
    }

    /**
     * Creates a fresh list and a new adapter around it, so the next successful response appends
     * into an empty list. The response callback reads the learningRecordList field when it runs
     * and writes into whichever list is current then.
     */
    private void initData() {
        learningRecordList = new ArrayList<>();
        adapter = new LearningRecordAdapter(context, R.layout.layout_learning_record_list, learningRecordList);
        refreshListView.setAdapter(adapter);
    }

    //获取学习记录
    private void getData() {
        // The page number travels in the URL built by AddressManager, the body is an empty JSON
        // object, and the stored access token goes in the Authorization header.
        String url = AddressManager.periodInfo(learningRecord.getPage().getCurrentPage());
        HashMap<String, String> parametersMap = new HashMap<>();
        JSONObject jsonObject = new JSONObject(parametersMap);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", LUser.getLUser(context).getAccessToken());
        new XY_VolleyRequest<JSONObject>(context).jsonObjectRequest(Request.Method.POST, url, jsonObject, headers,
                Constants.TIMEOUT_15, new XY_VolleyCallBackListener<JSONObject>() {
                    @Override
                    public void onSuccessResponse(JSONObject response) {
                        try {
                            // A resultCode equal to the string "0" marks success. The server's
                            // page block then overwrites the local paging numbers, so later
                            // load-more checks compare against the server's figures.
                            if (response.getString("resultCode").equals("0")) {
                                JSONObject pageJSONObject = response.getJSONObject("page");
                                learningRecord.getPage().setCurrentPage(pageJSONObject.getInt("currentPage"));
                                learningRecord.getPage().setPageSize(pageJSONObject.getInt("pageSize"));
                                learningRecord.getPage().setTotalPage(pageJSONObject.getInt("totalPage"));
                                learningRecord.getPage().setTotalLine(pageJSONObject.getInt("totalLine"));
                                Gson gson = new Gson();
                                List<LearningRecord> learningRecords = gson.fromJson(
                                        response.getJSONArray("record").toString(),
                                        new TypeToken<List<LearningRecord>>() {
                                        }.getType()
                                );

                                // New records are appended, not substituted, which is what makes
                                // load-more grow the list page by page.
                                learningRecordList.addAll(learningRecords);
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastManager.showToast(context, response.getString("msg"));
                            }
                        } catch (Exception e) {
                            // A missing key or a Gson failure is only logged, and the refresh
                            // indicator is still closed below.
                            e.printStackTrace();
                        }
                        // Runs after success, after a non-zero resultCode and after a logged
                        // exception. It re-enables load-more even if an earlier load-more had
                        // marked the list finished.
                        refreshLayout.finishRefresh();
                        refreshLayout.setLoadmoreFinished(false);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Steps the page number back so the next load-more asks for the same page
                        // again: a failed request for page 3 leaves currentPage at 2, and the next
                        // load-more requests 3.
                        learningRecord.getPage().setCurrentPage(learningRecord.getPage().getCurrentPage() - 1);
                        refreshLayout.finishRefresh();
                        refreshLayout.setLoadmoreFinished(false);
                        ToastManager.showToast(context, getString(R.string.load_fail));
                    }
                }
        );
    }

    /**
     * 学习记录的ArrayAdapter
     */
    private class LearningRecordAdapter extends ArrayAdapter<LearningRecord> {
        private int resourceID;
        private Context context;

        public LearningRecordAdapter(Context context, int resource, List<LearningRecord> objects) {
            super(context, resource, objects);
            resourceID = resource;
            this.context = context;
        }

        /**
         * Returning false makes every row non-selectable, so tapping a record does nothing.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new RelativeLayout is inflated for every row and convertView is not reused, so
            // each call builds its views from scratch.
            LearningRecord learningRecord = getItem(position);

            RelativeLayout learningRecordRelativeLayout = new RelativeLayout(getContext());
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(resourceID, learningRecordRelativeLayout, true);

            TextView dateTextView = learningRecordRelativeLayout.findViewById(R.id.dateTV);
            TextView timeTextView = learningRecordRelativeLayout.findViewById(R.id.timeTV);
            TextView stateTextView = learningRecordRelativeLayout.findViewById(R.id.stateTV);

            //科目
            String courseString ;
            // An empty course value drops the subject prefix entirely. Otherwise the prefix is the
            // subject label, the value and a trailing space, placed ahead of the status text.
            if (TextUtils.isEmpty(learningRecord.getCourseValue())){
                courseString = "";
            }else {
                courseString = "科目" + learningRecord.getCourseValue() + " ";

            }
            //结束时间是空的，也就是还没有签退
            if (TextUtils.isEmpty(learningRecord.getEndTime())) {
                //结束时间是空
                if (TextUtils.isEmpty(learningRecord.getStartTime())) {
                    //开始时间也是空，就是暂无，未签退
                    dateTextView.setText("暂无---未签退");
                } else {
                    //有开始时间
                    dateTextView.setText(learningRecord.getStartTime() + "---未签退");
                }
                stateTextView.setText(courseString + "学时状态：");
            } else {
                // Keeps the end time from its first space onward, space included, so a value like
                // "ab cd" becomes " cd" and only that part is shown after the start time.
                String timeString = learningRecord.getEndTime();
                timeString = timeString.substring(timeString.indexOf(" "));
                if (TextUtils.isEmpty(learningRecord.getStartTime())) {
                    dateTextView.setText("暂无---" + timeString);
                } else {
                    dateTextView.setText(learningRecord.getStartTime() + "---" + timeString);
                }
                // Status "1" means valid, with the remark in brackets only when one exists. Status
                // "2" means invalid and always brackets the remark. Any other value leaves the
                // status text as the layout set it.
                if (learningRecord.getPeriodStatus().equals("1")) {
                    if (TextUtils.isEmpty(learningRecord.getRemark())) {
                        stateTextView.setText(courseString + "学时状态：有效");
                    } else {
                        stateTextView.setText(courseString + "学时状态：有效(" + learningRecord.getRemark() + ")");
                    }
                } else if (learningRecord.getPeriodStatus().equals("2")) {
                    stateTextView.setText(courseString + "学时状态：无效(" + learningRecord.getRemark() + ")");
                }
            }
            // The duration line is blank when there is no period time; otherwise it shows a count
            // of minutes.
            if (TextUtils.isEmpty(learningRecord.getPeriodTime())) {
                timeTextView.setText("");
            } else {
                timeTextView.setText("有效时长" + learningRecord.getPeriodTime() + "分");
            }

            return learningRecordRelativeLayout;
        }
    }
}
