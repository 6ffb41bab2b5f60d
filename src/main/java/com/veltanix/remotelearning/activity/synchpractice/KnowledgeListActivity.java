/*
 * Shows the current subject's knowledge chapters in a two-column staggered grid, with each
 * chapter's name and accuracy percentage. onCreate sets up the back button, the grid and the
 * adapter, then calls getData. getData fetches the chapter list using the user's access token,
 * appends the parsed Knowledge records to the activity's list and tells the adapter to refresh.
 * Tapping a cell opens KnowledgeActivity with that chapter's bh value, and a static field exposes
 * the live instance to other screens.
 */
package com.veltanix.remotelearning.activity.synchpractice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltanix.remotelearning.R;
import com.veltanix.remotelearning.activity.BaseActivity;
import holdtime.xlxc_bb.vendor.recyclerview.RecyclerViewAdapter;
import holdtime.xlxc_bb.vendor.recyclerview.StaggeredGridLayoutAdapter;
import com.veltanix.remotelearning.bean.Constants;
import com.veltanix.remotelearning.bean.Knowledge;
import com.veltanix.remotelearning.bean.LUser;
import com.veltanix.remotelearning.manager.AddressManager;
import com.veltanix.remotelearning.manager.SPManager;
import com.veltanix.remotelearning.manager.ToastManager;
import com.bradara.utilcode.vendor.volley.XY_VolleyCallBackListener;
import com.bradara.utilcode.vendor.volley.XY_VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class KnowledgeListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private RecyclerViewAdapter<Knowledge> adapter;
    /**
     * Backing data for the grid; it is filled only by getData and read by the item click handler,
     * so positions passed to the handler index into this list.
     */
    private List<Knowledge> list = new ArrayList<>();
    private Context context = this;

    /**
     * Holds the most recently created instance so other screens can reach it; it is assigned in
     * onCreate and cleared when that instance is destroyed.
     */
    public static KnowledgeListActivity zsdListInstance;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer instance's reference intact if an older instance is
        // destroyed after the newer one ran onCreate.
        if (zsdListInstance == this) {
            zsdListInstance = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_list);
        zsdListInstance = this;

        //取消
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        // Two vertical columns; cells may have different heights, so items are placed by column
        // fill rather than in strict rows.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new KnowledgeAdapter(list);
        recyclerView.setAdapter(adapter);

        // The click handler reads the chapter from the activity's list at the clicked position, so
        // that list must hold the same items in the same order as the adapter shows.
        adapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(context, KnowledgeActivity.class);
                intent.putExtra("bh", list.get(position).getChapterbh());
                startActivity(intent);
            }
        });

        // Called last so the list, adapter and click handler exist before the response arrives and
        // writes into them.
        getData();


    }

    private void getData() {
        // The request URL depends on the subject read through SPManager, so the chapters shown
        // follow whichever subject was last saved there.
        String url = AddressManager.knowledgeList(SPManager.getString(context, Constants.SP_KEY_REMOTE_SUBJECT, ""));

        Map<String, String> headerInfo = new HashMap<>();
        headerInfo.put("Authorization", LUser.getLUser(context).getAccessToken());

        // A GET with no body, the access token as the Authorization header and the TIMEOUT_15
        // timeout; the callback runs after onCreate has returned.
        new XY_VolleyRequest<String>(this).stringRequest(Request.Method.GET, url, null, headerInfo, Constants.TIMEOUT_15, new XY_VolleyCallBackListener<String>() {
            @Override
            public void onSuccessResponse(String string) {
                try {
                    JSONObject object = new JSONObject(string);
                    // A resultCode of "0" marks success; any other code shows the server's msg
                    // text and closes the screen.
                    if (object.getString("resultCode").equals("0")) {
                        Gson gson = new Gson();
                        List<Knowledge> records = gson.fromJson(object.getJSONArray("record").toString(), new TypeToken<List<Knowledge>>() {
                        }.getType());
                        // Records are appended, not replaced, so each successful call adds to
                        // whatever is already listed.
                        list.addAll(records);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastManager.showToast(context, object.getString("msg"));
                        finish();
                    }
                } catch (Exception e) {
                    ToastManager.showToast(context, getString(R.string.load_fail));
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastManager.showToast(context, getString(R.string.load_fail));
            }
        });
    }

    private class KnowledgeAdapter extends StaggeredGridLayoutAdapter<Knowledge> {

        private KnowledgeAdapter(List<Knowledge> dataList) {
            super(dataList);
        }

        @Override
        public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_knowledgelist, parent, false);
            return new KnowledgeAdapter.ViewHolder(view);
        }

        @Override
        protected void onBindHeaderView(View view) {

        }

        @Override
        protected void onBindFooterView(View view) {

        }

        @Override
        protected void onBindItemView(RecyclerView.ViewHolder holder, Knowledge data) {
            KnowledgeAdapter.ViewHolder viewHolder = (KnowledgeAdapter.ViewHolder) holder;
            viewHolder.title.setText(data.getChaptername());
            // percentage rounded to two decimals
            float rate = Math.round(data.getAccuracy() * 100.0f * 100) / 100.0f;
            // Float concatenation prints a whole value with one decimal, so an accuracy of 0.85
            // shows as 85.0.
            viewHolder.rate.setText("正确率" + rate + "%");
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            TextView rate;

            ViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.title);
                rate = itemView.findViewById(R.id.rate);
            }
        }
    }

}
