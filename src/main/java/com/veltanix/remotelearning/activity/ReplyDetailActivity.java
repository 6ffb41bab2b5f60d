/*
 * Shows one question or reply, taken from intent extras, above a paged list of the replies under
 * it. When opened from the playback screen, it also lets the user post a new question.
 * isFromQuestion picks both the endpoint and the request fields; isPlayView picks whether the
 * student id or the material id is sent, and whether the question button shows. Refresh, load-more
 * and getData share the Page inside the ask field as their paging state. ask opens an input
 * dialog, publishAsk posts the text, and a successful post reloads the list from page 1.
 */
package com.veltanix.remotelearning.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltanix.remotelearning.R;
import com.veltanix.remotelearning.bean.Constants;
import com.veltanix.remotelearning.bean.Ask;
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
 * 提问回复详情
 */
public class ReplyDetailActivity extends BaseActivity {

    /**
     * These are the intent extra keys callers must use. The course and courseware values are read
     * only when a question is posted; the rest are read in onCreate.
     */
    public static final String EXTRA_COURSE_ID = "courseid";
    public static final String EXTRA_COURSEWARE_CODE = "coursewarecode";
    public static final String EXTRA_MATERIAL_ID = "materialid";
    public static final String EXTRA_REPLY_ID = "replyid";
    public static final String EXTRA_ISPLAYVIEW = "isPlayView";
    public static final String EXTRA_ISFROMQUESTION = "isFromQuestion";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_DATE = "date";
    public static final String EXTRA_CONTENT = "content";

    private Context context = this;
    private ImageView backImg;    //返回
    private TextView stuTV;
    private TextView dateTV;
    private TextView contentTV;
    private TextView titleTV;
    private String materialid = "";
    /**
     * Sent as replyid in question mode and as askid in reply mode, so one extra feeds a different
     * request field in each mode.
     */
    private String replyid = "";//是哪个提问回复过来的
    private Button replyBtn;//提问按钮
    private boolean isPlayView = false;//是否在播放页
    private boolean isFromQuestion = true;//是从“我的提问”过来的还是“我的回复”；默认是“我的提问”的
    private RefreshLayout refreshLayout;
    private ListView refreshListView;
    private AskListAdapter adapter;
    private List<Ask> askList;//以加载下来的数据
    private Ask ask;//当前请求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_detail);

        // getStringExtra gives null when an extra is absent, so the empty-string initial values
        // are replaced even then. isFromQuestion falls back to true and isPlayView to false.
        materialid = getIntent().getStringExtra(EXTRA_MATERIAL_ID);
        replyid = getIntent().getStringExtra(EXTRA_REPLY_ID);
        isPlayView = getIntent().getBooleanExtra(EXTRA_ISPLAYVIEW, false);
        isFromQuestion = getIntent().getBooleanExtra(EXTRA_ISFROMQUESTION, true);
        backImg = findViewById(R.id.back);
        stuTV = findViewById(R.id.stunameTV);
        dateTV = findViewById(R.id.dateTV);
        contentTV = findViewById(R.id.contentTV);
        titleTV = findViewById(R.id.titleTV);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshListView = findViewById(R.id.refreshListView);
        replyBtn = findViewById(R.id.replyBtn);
        // The header shows the name, date and content passed in the intent; they are not fetched
        // from the server here.
        stuTV.setText(getIntent().getStringExtra(EXTRA_NAME));
        dateTV.setText(getIntent().getStringExtra(EXTRA_DATE));
        contentTV.setText(getIntent().getStringExtra(EXTRA_CONTENT));

        //后退按钮
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //提问按钮
        replyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ask();
            }
        });

        // INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
        if (!isPlayView) {//不是在播放界面，就隐藏掉
            replyBtn.setVisibility(View.INVISIBLE);
        }

        // The paging state must exist before the listeners or the first getData call touch it.
        ask = new Ask();
        Page page = new Page();
        ask.setPage(page);
        ask.getPage().setCurrentPage(1);

        initData();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh discards the loaded rows by rebuilding the list and adapter,
                        // then restarts at page 1 once the two-second delay has passed.
                        initData();
                        ask.getPage().setCurrentPage(1);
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
                        // Load-more requests the next page until currentPage equals totalPage,
                        // then marks the footer finished instead of sending a request.
                        if (ask.getPage().getCurrentPage() != ask.getPage().getTotalPage()) {
                            ask.getPage().
                                    setCurrentPage(ask.getPage().getCurrentPage() + 1);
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
     * Swapping in a new list and adapter is how both refresh and a successful post clear the
     * replies. The response callback appends into whichever list the field holds at that time.
     */
    private void initData() {
        askList = new ArrayList<>();
        adapter = new AskListAdapter(context, R.layout.layout_discuss_list, askList);
        refreshListView.setAdapter(adapter);
    }

    //获取问题回复列表，获取的是提问的所有回复记录
    private void getData() {
        String url;
        // Question mode calls the ask-list endpoint and reply mode the student-reply endpoint,
        // each with the current page in its URL.
        if (isFromQuestion) {//我的提问
            url = AddressManager.askList(ask.getPage().getCurrentPage());
        } else {//我的回复
            url = AddressManager.stuReply(ask.getPage().getCurrentPage());
        }
        Map<String, String> parametersMap = new HashMap<>();
        // Question mode sends the stored student id, or the material id when opened from playback,
        // plus replyid. Reply mode sends only askid, which carries the same replyid value.
        if (isFromQuestion) {//我的提问
            if (!isPlayView) {
                parametersMap.put("studentid", LUser.getLUser(context).getStudentId());
            } else {//从播放界面过来的，传materialid
                parametersMap.put("materialid", materialid);
            }
            parametersMap.put("replyid", replyid);
        } else {
            parametersMap.put("askid", replyid);
        }
        JSONObject jsonObject = new JSONObject(parametersMap);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", LUser.getLUser(context).getAccessToken());
        new XY_VolleyRequest<JSONObject>(context).jsonObjectRequest(Request.Method.POST, url, jsonObject, headers,
                Constants.TIMEOUT_15, new XY_VolleyCallBackListener<JSONObject>() {
                    @Override
                    public void onSuccessResponse(JSONObject response) {
                        try {
                            // On a resultCode of "0", the server's page numbers replace the local
                            // ones and the parsed records are appended.
                            if (response.getString("resultCode").equals("0")) {
                                JSONObject pageJSONObject = response.getJSONObject("page");
                                ask.getPage().setCurrentPage(pageJSONObject.getInt("currentPage"));
                                ask.getPage().setPageSize(pageJSONObject.getInt("pageSize"));
                                ask.getPage().setTotalPage(pageJSONObject.getInt("totalPage"));
                                ask.getPage().setTotalLine(pageJSONObject.getInt("totalLine"));
                                Gson gson = new Gson();
                                List<Ask> askRecords = gson.fromJson(
                                        response.getJSONArray("record").toString(),
                                        new TypeToken<List<Ask>>() {
                                        }.getType()
                                );

                                // The header count comes from the server's totalLine, not from the
                                // rows loaded so far, so it shows the full total even when only
                                // the first page is in the list.
                                askList.addAll(askRecords);
                                //计算有多少条回复
                                titleTV.setText("全部回复，共" + ask.getPage().getTotalLine() + "条");
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastManager.showToast(context, response.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The refresh indicator closes and load-more is re-enabled after any
                        // answer, including a non-zero resultCode or a parse failure that was only
                        // logged.
                        refreshLayout.finishRefresh();
                        refreshLayout.setLoadmoreFinished(false);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Steps currentPage back by one so a later load-more retries the page that
                        // failed: a failed page 4 leaves 3, and the next load-more asks for 4
                        // again.
                        ask.getPage().setCurrentPage(ask.getPage().getCurrentPage() - 1);
                        refreshLayout.finishRefresh();
                        refreshLayout.setLoadmoreFinished(false);
                        ToastManager.showToast(context, getString(R.string.load_fail));
                    }
                }
        );
    }

    /**
     * 提问回复的ArrayAdapter
     */
    private class AskListAdapter extends ArrayAdapter<Ask> {
        private int resourceID;
        private Context context;

        public AskListAdapter(Context context, int resource, List<Ask> objects) {
            super(context, resource, objects);
            resourceID = resource;
            this.context = context;
        }

        /**
         * Rows are display-only; returning false keeps them from being selected.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row inside a new RelativeLayout instead of reusing
            // convertView.
            Ask ask = getItem(position);

            RelativeLayout itemLayout = new RelativeLayout(getContext());
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(resourceID, itemLayout, true);

            TextView stuTextView = itemLayout.findViewById(R.id.stunameTV);
            TextView dateTextView = itemLayout.findViewById(R.id.dateTV);
            TextView contentTextView = itemLayout.findViewById(R.id.contentTV);

            // The author name is passed through StringUtil.replaceLastName before display; the
            // date and content are shown as the server sent them.
            stuTextView.setText(StringUtil.replaceLastName(ask.getCreateperson()));
            dateTextView.setText(ask.getCreatedate());
            contentTextView.setText(ask.getAskcontent());

            return itemLayout;
        }
    }

    //提问
    private void ask() {
        // Blank input is dropped in the callback, so only non-empty text reaches publishAsk.
        new MaterialDialog.Builder(context)
                .title("提问")//设置dialog面板名称
                .inputType(InputType.TYPE_CLASS_TEXT)//设置输入框的输入法
                .negativeText("取消")//设置取消
                .positiveText("发送")//设置确定
                .widgetColor(ContextCompat.getColor(context, R.color.standard_orange))
                .negativeColor(ContextCompat.getColor(context, R.color.light_gray))
                .positiveColor(ContextCompat.getColor(context, R.color.standard_orange))
                .input("发表提问内容", "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        if (!TextUtils.isEmpty(input)) {
                            publishAsk(String.valueOf(input));
                        }
                    }
                }).show();
    }

    /**
     * Posts the question with the course and courseware ids read from the intent at send time,
     * along with the material id and the replyid this screen was opened with.
     */
    private void publishAsk(String content) {
        String url = AddressManager.submitAsk();
        Map<String, String> parametersMap = new HashMap<>();
        parametersMap.put("courseid", getIntent().getStringExtra(EXTRA_COURSE_ID));
        parametersMap.put("coursewarecode", getIntent().getStringExtra(EXTRA_COURSEWARE_CODE));
        parametersMap.put("materialid", materialid);
        parametersMap.put("askcontent", content);
        parametersMap.put("replyid", replyid);
        JSONObject jsonObject = new JSONObject(parametersMap);
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", LUser.getLUser(context).getAccessToken());
        new XY_VolleyRequest<JSONObject>(context).jsonObjectRequest(Request.Method.POST, url, jsonObject, headers,
                Constants.TIMEOUT_15, new XY_VolleyCallBackListener<JSONObject>() {
                    @Override
                    public void onSuccessResponse(JSONObject response) {
                        try {
                            // The server's msg is shown whatever the resultCode. Only a resultCode
                            // of "0" then rebuilds the list and fetches it again from page 1, with
                            // a second toast.
                            ToastManager.showToast(context, response.getString("msg"));
                            if (response.getString("resultCode").equals("0")) {
                                initData();
                                ask.getPage().setCurrentPage(1);
                                ToastManager.showToast(context, "提交成功");
                                getData();
                            }
                        } catch (Exception e) {
                            // A response lacking msg or resultCode is reported as a failed
                            // submission, the same message a network error gives.
                            e.printStackTrace();
                            ToastManager.showToast(context, "提交失败");
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastManager.showToast(context, "提交失败");
                    }
                }
        );
    }
}
