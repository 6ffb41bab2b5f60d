/*
 * Shows two paged, pull-to-refresh message lists in a tabbed ViewPager, one for the school and one
 * for the steward. onCreate reads the unread counts and starts the steward list. The steward
 * list's first response, or its failure, then triggers the school list. The school list's first
 * outcome builds the pager once, guarded by hasLoaded. Each list keeps its own Message holder
 * whose Page tracks the current and total page. Each refresh or load-more waits 2000 ms, rewrites
 * that page state and issues a Volley GET that appends Gson-parsed records to the list's adapter.
 */
package holdtime.xlxc_bb.activity.main;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.astuetz.PagerSlidingTabStrip;
import com.lannonor.common.bean.Page;
import com.lannonor.common.bean.Student;
import com.veltanix.remotelearning.manager.SPManager;
import com.veltanix.remotelearning.manager.ToastManager;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bradara.utilcode.vendor.volley.XY_VolleyCallBackListener;
import com.bradara.utilcode.vendor.volley.XY_VolleyRequest;

import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.base.BaseActivity;
import holdtime.xlxc_bb.bean.Message;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgCenterActivity extends BaseActivity {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Captured when the instance is created and used as the Context for views, adapters,
     * preferences and toasts throughout.
     */
    private Context context = this;

    private ListView stewardListView,schoolListView;
    /**
     * Each holds only a Page used as paging state for its list; the server's page block overwrites
     * it on every successful response.
     */
    private Message stewardMsg,schoolMsg;
    /**
     * Both lists are replaced, not cleared, on refresh, so each adapter must be rebuilt together
     * with its list.
     */
    private List<Message> managerMessageList,schoolMessageList;//管家消息数据，驾校通知数据
    private RefreshLayout stewardRefreshLayout,schoolRefreshLayout;

    private MsgListAdapter managerAdapter, schoolAdapter;

    /**
     * Index-aligned with titleContainer: position 0 is the school page and position 1 the steward
     * page.
     */
    private ArrayList<View> viewContainer = new ArrayList<>();//ViewPager 数据源
    private ArrayList<String> titleContainer = new ArrayList<>();//标题数据源
    /**
     * Becomes true once the pager is built; it also stops steward responses from starting the
     * school list again.
     */
    private boolean hasLoaded =false;

    public static final String EXTRA_UNREAD_STEWARD = "unReadSteward";
    public static final String EXTRA_UNREAD_SCHOOL = "unReadSchool";

    /**
     * Parsed from string extras; a missing or empty extra counts as 0.
     */
    private int unReadSteward,unReadSchool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class can read them while it sets up the window.
        isHideActionBar = true;
        isActionBarTranslucent = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schoolmessage);
        ImageView back = findViewById(R.id.back);
        tabStrip = findViewById(R.id.tabstrip);
        viewPager = findViewById(R.id.viewpager);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The extras are strings, not ints, so they are parsed here; for example "3" gives 3 and a
        // null extra gives 0.
        if (TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_UNREAD_STEWARD))){
            unReadSteward = 0;
        }else {
            unReadSteward = Integer.parseInt(getIntent().getStringExtra(EXTRA_UNREAD_STEWARD));
        }

        if (TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_UNREAD_SCHOOL))){
            unReadSchool = 0;
        }else {
            unReadSchool = Integer.parseInt(getIntent().getStringExtra(EXTRA_UNREAD_SCHOOL));
        }
        //管家消息
        managerMessage();
    }

    /**
     * Builds the steward page's refresh layout and list, resets its paging to page 1, and fetches
     * only when a "jqm" value is stored.
     */
    private void managerMessage() {
        stewardRefreshLayout = new SmartRefreshLayout(context);
        stewardListView = new ListView(context);
        // The list is nested in the refresh layout's own view, and that view is the one later
        // placed in the pager.
        stewardRefreshLayout.getLayout().addView(stewardListView);
        stewardMsg = new Message();
        stewardMsg.setPage(new Page());
        stewardMsg.getPage().setCurrentPage(1);
        initManagerData();
        // Without a stored "jqm" value, no listeners are attached and no request is sent, so the
        // school chain that starts from the steward callbacks is never reached.
        String jqm = SPManager.getString(context,"jqm","");
        if (!TextUtils.isEmpty(jqm)) {
            stewardRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // The 2000 ms delay runs before the reload, so the refresh spinner stays
                    // visible at least that long.
                    refreshLayout.getLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initManagerData();
                            // initManagerData runs before the fetch so that the new page 1 records
                            // land in a fresh, empty list instead of being appended to the old
                            // one.
                            stewardMsg.getPage().setCurrentPage(1);
                            ToastManager.showToast(context, "刷新完成");
                            getManagerData();
                        }
                    }, 2000);
                }
            });
            stewardRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
                @Override
                public void onLoadmore(RefreshLayout refreshlayout) {
                    refreshlayout.getLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Requests the next page while the current page differs from the
                            // server's totalPage; for example, page 2 of 3 becomes 3 and is
                            // fetched, while page 3 of 3 stops further load-more.
                            if (stewardMsg.getPage().getCurrentPage() != stewardMsg.getPage().getTotalPage()) {
                                stewardMsg.getPage().setCurrentPage(stewardMsg.getPage().getCurrentPage() + 1);
                                getManagerData();
                            } else {
                                refreshlayout.setLoadmoreFinished(true);//将不会再次触发加载更多事件
                                ToastManager.showToast(context, getResources().getString(R.string.load_all));
                            }
                            // Ends the load-more spinner at once, without waiting for the request
                            // started just above.
                            refreshlayout.finishLoadmore();
                        }
                    }, 2000);
                }
            });
            getManagerData();
        }else {
            ToastManager.showToast(this,"暂无消息");
        }
    }

    /**
     * Replaces both the list and its adapter and binds them to the steward ListView, which drops
     * any rows already shown.
     */
    private void initManagerData(){
        managerMessageList = new ArrayList<>();
        managerAdapter = new MsgListAdapter(context, R.layout.adapter_messagecenter, managerMessageList);
        stewardListView.setAdapter(managerAdapter);
    }

    /**
     * Fetches the page that stewardMsg currently points to, with a 15000 ms timeout, and appends
     * the results to managerMessageList.
     */
    private void getManagerData(){
        String jqm = SPManager.getString(this,"jqm","");
        if (!TextUtils.isEmpty(jqm)){

            // The URL builder receives stewardMsg, so the page number set by refresh or load-more
            // decides which page is requested.
            String deskUrl = addressManager.managerMessage(context,jqm,stewardMsg);
            XY_VolleyRequest volleyRequest = new XY_VolleyRequest(this);
            volleyRequest.stringRequest(Request.Method.GET, deskUrl, null, null, 15000, new XY_VolleyCallBackListener<String>() {
                @Override
                public void onSuccessResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String result = jsonObject.getString("resultCode");
                        // Only resultCode "0" carries page and record data; any other code shows
                        // the server's "msg" text.
                        if (result.equals("0")) {
                            JSONObject jsonPage = jsonObject.getJSONObject("page");
                            // Copies the server's paging block, so later load-more checks compare
                            // against the server's totalPage.
                            stewardMsg.getPage().setCurrentPage(jsonPage.getInt("currentPage"));
                            stewardMsg.getPage().setPageSize(jsonPage.getInt("pageSize"));
                            stewardMsg.getPage().setTotalPage(jsonPage.getInt("totalPage"));
                            stewardMsg.getPage().setTotalLine(jsonPage.getInt("totalLine"));
                            Gson gson = new Gson();
                            JSONArray jsonArray = jsonObject.getJSONArray("record");
                            // An empty "record" array leaves the list as it was but still
                            // refreshes the adapter.
                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Message message = gson.fromJson(jsonArray.get(i).toString(), Message.class);
                                    managerMessageList.add(message);
                                }
                            }
                            managerAdapter.notifyDataSetChanged();
                        } else {

                            ToastManager.showToast(context,jsonObject.getString("msg"));

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after the try block, so the refresh state is reset even when the
                    // response could not be parsed.
                    stewardRefreshLayout.finishRefresh();
                    // Re-enables load-more, which a previous "all loaded" state may have switched
                    // off.
                    stewardRefreshLayout.setLoadmoreFinished(false);

                    // Reports the steward messages as read only after a response arrives; the
                    // error path skips this.
                    readMsg(0);

                    // On the first steward response, success or failure, the school list is set up
                    // next; once the pager exists, later responses skip this.
                    if (!hasLoaded) {
                        schoolMessage();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    stewardRefreshLayout.finishRefresh();
                    stewardRefreshLayout.setLoadmoreFinished(false);
                    if (!hasLoaded) {
                        schoolMessage();
                    }
                }
            });
        }
    }

    //驾校通知
    private void schoolMessage() {
        // Builds the school page the same way as the steward page, except that no stored key is
        // required before fetching.
        schoolRefreshLayout = new SmartRefreshLayout(context);
        schoolListView = new ListView(context);
        schoolRefreshLayout.getLayout().addView(schoolListView);
        schoolMsg = new Message();
        schoolMsg.setPage(new Page());
        schoolMsg.getPage().setCurrentPage(1);
        initSchoolData();

        schoolRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initSchoolData();
                        schoolMsg.getPage().setCurrentPage(1);
                        ToastManager.showToast(context, "刷新完成");
                        getSchoolData();
                    }
                }, 2000);
            }
        });
        schoolRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Same rule as the steward list: advance while currentPage differs from
                        // totalPage, otherwise mark everything loaded.
                        if (schoolMsg.getPage().getCurrentPage() != schoolMsg.getPage().getTotalPage()) {
                            schoolMsg.getPage().setCurrentPage(schoolMsg.getPage().getCurrentPage() + 1);
                            getSchoolData();
                        } else {
                            schoolRefreshLayout.setLoadmoreFinished(true);//将不会再次触发加载更多事件
                            ToastManager.showToast(context, getResources().getString(R.string.load_all));
                        }
                        schoolRefreshLayout.finishLoadmore();
                    }
                }, 2000);
            }
        });
        getSchoolData();
    }

    /**
     * Rebinds a fresh school list and adapter so that refreshed results do not mix with earlier
     * rows.
     */
    private void initSchoolData() {
        schoolMessageList = new ArrayList<>();
        schoolAdapter = new MsgListAdapter(context,R.layout.adapter_messagecenter,schoolMessageList);
        schoolListView.setAdapter(schoolAdapter);
    }

    /**
     * Fetches the school page for the stored student number. Each branch below, including a
     * missing number, eventually leads to initViewPager the first time.
     */
    private void getSchoolData() {
        // Student.getStudent is called again for the URL rather than keeping the number in a local
        // variable.
        if (!TextUtils.isEmpty(Student.getStudent(context).getStudentNum())){
            String deskUrl = addressManager.schoolMessage(context,Student.getStudent(context).getStudentNum(),schoolMsg);
            XY_VolleyRequest volleyRequest = new XY_VolleyRequest(this);
            volleyRequest.stringRequest(Request.Method.GET, deskUrl, null, null, 15000, new XY_VolleyCallBackListener<String>() {
                @Override
                public void onSuccessResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String result = jsonObject.getString("resultCode");
                        if (result.equals("0")) {
                            JSONObject jsonPage = jsonObject.getJSONObject("page");
                            schoolMsg.getPage().setCurrentPage(jsonPage.getInt("currentPage"));
                            schoolMsg.getPage().setPageSize(jsonPage.getInt("pageSize"));
                            schoolMsg.getPage().setTotalPage(jsonPage.getInt("totalPage"));
                            schoolMsg.getPage().setTotalLine(jsonPage.getInt("totalLine"));
                            Gson gson = new Gson();
                            JSONArray jsonArray = jsonObject.getJSONArray("record");
                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Message message = gson.fromJson(jsonArray.get(i).toString(), Message.class);
                                    schoolMessageList.add(message);
                                }
                            }
                            schoolAdapter.notifyDataSetChanged();
                            // Every school outcome builds the pager once: success, a non-zero
                            // resultCode, a parse exception, a failed request, or no student
                            // number.
                            if (!hasLoaded) {
                                initViewPager();
                                hasLoaded = true;
                            }
                        } else {

                            ToastManager.showToast(context,jsonObject.getString("msg"));

                            if (!hasLoaded) {
                                initViewPager();
                                hasLoaded = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!hasLoaded) {
                            initViewPager();
                            hasLoaded = true;
                        }
                    }
                    // Runs after both the success and the parse-failure branches, closing any
                    // active refresh.
                    schoolRefreshLayout.finishRefresh();
                    schoolRefreshLayout.setLoadmoreFinished(false);
                    // Marks school messages as read after any successful HTTP response, whatever
                    // its resultCode.
                    readMsg(1);
                }

                // A failed request still builds the pager, so the tabs appear even without school
                // data.
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (!hasLoaded) {
                        initViewPager();
                        hasLoaded = true;
                    }
                    schoolRefreshLayout.finishRefresh();
                    schoolRefreshLayout.setLoadmoreFinished(false);
                }
            });
        }else {
            // With no student number, no request is made, but the pager is still built and the
            // refresh state is closed.
            if (!hasLoaded) {
                initViewPager();
                hasLoaded = true;
            }
            schoolRefreshLayout.finishRefresh();
            schoolRefreshLayout.setLoadmoreFinished(false);
        }
    }

    /**
     * Called once, guarded by hasLoaded. It relies on both refresh layouts already existing, which
     * the call order guarantees because the school layout is created after the steward one.
     */
    private void initViewPager(){

        // A View can have only one parent, and instantiateItem adds it to the pager's container,
        // so any existing parent is detached first.
        if (schoolRefreshLayout.getLayout().getParent() != null){
            ((ViewGroup)schoolRefreshLayout.getLayout().getParent()).removeView(schoolRefreshLayout.getLayout());
        }
        // The school page goes in first, so it is tab 0 and matches the first title added below.
        viewContainer.add(schoolRefreshLayout.getLayout());

        if (stewardRefreshLayout.getLayout().getParent() != null){
            ((ViewGroup)stewardRefreshLayout.getLayout().getParent()).removeView(stewardRefreshLayout.getLayout());
        }
        viewContainer.add(stewardRefreshLayout.getLayout());

        titleContainer.add("驾校通知");
        // Only the steward title shows a count; for example, unReadSteward 3 gives the steward
        // title followed by "(3)".
        if (unReadSteward == 0) {
            titleContainer.add("小鹿管家");
        }else {
            titleContainer.add("小鹿管家未读(" + unReadSteward + ")");
        }

        // Pages are the prebuilt views themselves: instantiateItem returns the view as its key,
        // and isViewFromObject compares by identity.
        final PagerAdapter adapter=new PagerAdapter() {
            @Override
            public int getCount() {
                return viewContainer.size();
            }
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(viewContainer.get(position));
            }
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewContainer.get(position));
                return viewContainer.get(position);
            }
            @Override
            public int getItemPosition(Object object) {
                // The default keeps every page at its position, so notifyDataSetChanged does not
                // recreate the views.
                return super.getItemPosition(object);
            }
            @Override
            public CharSequence getPageTitle(int position) {
                return titleContainer.get(position);
            }
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view==object;
            }
        };
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // Refreshes the adapter and the tab strip on each page change so that the tabs
                // redraw their titles.
                adapter.notifyDataSetChanged();
                tabStrip.notifyDataSetChanged();
            }
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        tabStrip.setShouldExpand(true);
        // The strip reads its titles from the pager's adapter, so the adapter is set first.
        tabStrip.setViewPager(viewPager);

        // Display metrics scale the tab text; at a density of 2.0, 14 * 2.0 rounds to 28 pixels.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        tabStrip.setDividerColor(Color.TRANSPARENT);
        //底部横线高度
        tabStrip.setUnderlineHeight(3);
        //游标高度
        tabStrip.setIndicatorHeight(6);
        //Tab的文字颜色
        tabStrip.setTextColor(Color.WHITE);
        //Tab的文字大小
        tabStrip.setTextSize(Math.round(14 * dm.density));
        tabStrip.setIndicatorColor(Color.WHITE);

    }

    /**
     * Type 0 reports steward messages as read using the stored "jqm" value, and any other type
     * reports school messages using the student number; the response is parsed but its result is
     * not used.
     */
    private void readMsg(int type){
        String url = "";
        // Starts with an empty URL, which stays empty when the needed key or student number is
        // missing.
        if (type == 0){
            String jqm = SPManager.getString(this,"jqm","");
            if (!TextUtils.isEmpty(jqm)){
                url = addressManager.readManagerMsg(context,jqm);
            }
        }else {
            if (!TextUtils.isEmpty(Student.getStudent(context).getStudentNum())) {
                url = addressManager.readSchoolMsg(context,Student.getStudent(context).getStudentNum());
            }
        }

        XY_VolleyRequest volleyRequest = new XY_VolleyRequest(this);
        volleyRequest.stringRequest(Request.Method.GET, url, null, null, 15000, new XY_VolleyCallBackListener<String>() {
            @Override
            public void onSuccessResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject.getString("resultCode");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                schoolRefreshLayout.finishRefresh();
                schoolRefreshLayout.setLoadmoreFinished(false);
            }
        });
    }

    /**
     * Binds each Message to a row showing its send time, theme and details, using the layout
     * resource passed in.
     */
    private class MsgListAdapter extends ArrayAdapter<Message> {
        private int resourceID;

        private MsgListAdapter(@NonNull Context context, int resource, @NonNull List<Message> objects) {
            super(context, resource, objects);
            resourceID = resource;
        }

        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // getItem reads from the list given to the constructor, so rows added to that list
            // appear after notifyDataSetChanged.
            Message message = getItem(position);
            // convertView is ignored, so every call builds a new RelativeLayout and inflates the
            // row layout into it.
            View view = new RelativeLayout(getContext());
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With attachToRoot set to true, the inflated layout becomes a child of the new
            // RelativeLayout, and the ids below are looked up inside it.
            inflater.inflate(resourceID, (RelativeLayout) view,true);
            TextView messageDate = view.findViewById(R.id.message_date);
            TextView messageTitle = view.findViewById(R.id.message_title);
            TextView messageContent = view.findViewById(R.id.message_content);

            // The three text views show the message's send time, theme and details fields
            // directly, without formatting.
            messageDate.setText(message.getSend_ontime());
            messageTitle.setText(message.getTheme());
            messageContent.setText(message.getDetails());
            return view;
        }
    }
}
