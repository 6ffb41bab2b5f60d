/*
 * Shows the user's wrong questions as a paged list loaded from the server, with pull-to-refresh
 * and load-more. The shared wrongQue holds the Page state: onCreate starts at page 1, load-more
 * raises currentPage before getData, a failed request lowers it again, and each success overwrites
 * it with the server's page values. A refresh, or a return from WrongQueActivity with
 * WRONG_QUE_CODE, swaps in a new empty list and adapter, resets to page 1 and fetches again, while
 * load-more appends records to the current list. Tapping a row opens WrongQueActivity for a
 * result, passing that row's item.
 */
package com.veltanix.remotelearning.activity.synchpractice;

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
import com.veltanix.remotelearning.activity.BaseActivity;
import com.veltanix.remotelearning.bean.Constants;
import com.veltanix.remotelearning.bean.LUser;
import com.lannonor.common.bean.Page;
import com.veltanix.remotelearning.bean.WrongQue;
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
 * 错题合集
 */
public class WrongListActivity extends BaseActivity {

    private Context context = WrongListActivity.this;

    private RefreshLayout refreshLayout;
    private ListView refreshListView;
    /**
     * Backing list for the adapter; initData replaces the list and the adapter together, and
     * getData appends to whichever list is current when its response arrives.
     */
    private List<WrongQue> wrongList;
    private WrongListAdapter adapter;

    /**
     * Serves only as the holder of the Page paging state and is never shown as a row.
     */
    private WrongQue wrongQue;

    /**
     * Cleared in onDestroy only while it still points at this instance.
     */
    public static WrongListActivity ctListInstance = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ctListInstance == this) {
            ctListInstance = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_list);
        ctListInstance = this;
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshListView = findViewById(R.id.refreshListView);

        wrongQue = new WrongQue();
        Page page = new Page();
        wrongQue.setPage(page);
        // Page 1 is set before the first getData at the end of onCreate, which builds the URL from
        // it.
        wrongQue.getPage().setCurrentPage(1);
        initData();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The reload waits 2 seconds; initData then drops the old rows at once, the toast
                // shows before the request returns, and finishRefresh runs in getData's callbacks.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                        wrongQue.getPage().setCurrentPage(1);
                        ToastManager.showToast(context,"刷新完成");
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
                        // Loads the next page only while currentPage is below totalPage, so a
                        // totalPage of 0 (no wrong questions) also ends loading.
                        if(wrongQue.getPage().getCurrentPage()<wrongQue.getPage().getTotalPage()){
                            wrongQue.getPage().setCurrentPage(wrongQue.getPage().getCurrentPage()+1);
                            getData();
                        }else{
                            refreshlayout.setLoadmoreFinished(true);
                            ToastManager.showToast(context,getResources().getString(R.string.load_all));
                        }
                        // Runs right after the request is sent, so the load-more spinner stops
                        // before the new rows arrive.
                        refreshlayout.finishLoadmore();
                    }
                }, 2000);
            }
        });

        getData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Any result from WrongQueActivity with this request code reloads from page 1,
            // whatever the result code is.
            case Constants.WRONG_QUE_CODE:
                initData();
                wrongQue.getPage().setCurrentPage(1);
                ToastManager.showToast(context,"刷新完成");
                getData();
                break;
            default:
                break;
        }
    }

    private void initData() {
        // Replacing the list and adapter together empties the view; initData does not reset the
        // page number, so each caller sets page 1 after it.
        wrongList = new ArrayList<WrongQue>();
        adapter = new WrongListAdapter(context, R.layout.layout_wrong_list, wrongList);
        refreshListView.setAdapter(adapter);
    }

    private void getData() {
        // Only the current page number goes into the URL; the page size comes back from the
        // server.
        String url = AddressManager.wrongList(wrongQue.getPage().getCurrentPage());
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", LUser.getLUser(context).getAccessToken());
        new XY_VolleyRequest<String>(context).stringRequest(Request.Method.GET, url, null, headers, Constants.TIMEOUT_15, new XY_VolleyCallBackListener<String>() {
            @Override
            public void onSuccessResponse(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    if (jsonObj.getString("resultCode").equals("0")) {
                        JSONObject tJSONObject = jsonObj.getJSONObject("page");
                        // The server's page values overwrite the local ones, e.g. a totalPage of 3
                        // lets load-more go up to page 3.
                        wrongQue.getPage().setCurrentPage(tJSONObject.getInt("currentPage"));
                        wrongQue.getPage().setPageSize(tJSONObject.getInt("pageSize"));
                        wrongQue.getPage().setTotalPage(tJSONObject.getInt("totalPage"));
                        wrongQue.getPage().setTotalLine(tJSONObject.getInt("totalLine"));
                        Gson tGson = new Gson();
                        List<WrongQue> wrongQueList = tGson.fromJson(jsonObj.getJSONArray("record").toString(), new TypeToken<List<WrongQue>>() {
                        }.getType());
                        // Records are appended, so page 2 rows follow page 1 rows; a refresh
                        // avoids duplicates only because initData has already swapped in an empty
                        // list.
                        wrongList.addAll(wrongQueList);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastManager.showToast(context, jsonObj.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Also runs after a bad resultCode or a parse error, and each time turns load-more
                // back on.
                refreshLayout.finishRefresh();
                refreshLayout.setLoadmoreFinished(false);
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The page number raised for load-more is taken back, so the next try asks for
                // the same page again.
                if (wrongQue.getPage().getCurrentPage() > 1) {
                    wrongQue.getPage().setCurrentPage(wrongQue.getPage().getCurrentPage() - 1);
                }
                refreshLayout.finishRefresh();
                refreshLayout.setLoadmoreFinished(false);
                ToastManager.showToast(context, getString(R.string.load_fail));
            }
        });
    }

    private class WrongListAdapter extends ArrayAdapter<WrongQue> {

        private Context context;
        private int resourceID;

        public WrongListAdapter(Context context, int resource, List<WrongQue> objects) {
            super(context, resource, objects);
            this.resourceID = resource;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Kept final so the click listener opens this row's own question.
            final WrongQue wrongQue = getItem(position);
            // 每一项都新建一个容器并把条目布局加载进去
            RelativeLayout itemLayout = new RelativeLayout(getContext());
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(resourceID, itemLayout, true);
            TextView titleTV = itemLayout.findViewById(R.id.titleTV);
            TextView countTV = itemLayout.findViewById(R.id.countTV);
            titleTV.setText(wrongQue.getQuestionTitle());
            countTV.setText(wrongQue.getWrongtimes());
            RelativeLayout rl = itemLayout.findViewById(R.id.rl);
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent tIntent = new Intent(context, WrongQueActivity.class);
                    tIntent.putExtra("model", wrongQue);
                    // This is the activity's startActivityForResult, so the result returns to
                    // onActivityResult with WRONG_QUE_CODE.
                    startActivityForResult(tIntent, Constants.WRONG_QUE_CODE);
                }
            });
            return itemLayout;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row reports itself disabled, so the ListView's own item clicks do nothing and
            // taps reach only the rl listener.
            return false;
        }

    }

}
