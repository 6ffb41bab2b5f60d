/*
 * Shows a paged list of strategy items for the name passed in the EXTRA_NAME intent extra. getData
 * fetches one page with OkGo, copies the server's paging numbers into the Page held by strategy,
 * and appends the Gson-parsed records to strategyList, which backs the ListView's adapter.
 * Pull-to-refresh rebuilds the list and adapter through initData, resets the page to 1 and fetches
 * again. Load-more raises the page number only while it is below the server's totalPage. Tapping a
 * row opens StrategyDetailActivity with the item's "bh" value.
 */
package holdtime.xlxc_bb.activity.strategy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lannonor.common.bean.Page;
import com.veltanix.remotelearning.manager.ToastManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bradara.utilcode.util.ImageUtils;

import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.adapter.StrategyListAdapter;
import holdtime.xlxc_bb.base.BaseActivity;
import holdtime.xlxc_bb.bean.StrategyOld;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StrategyListActivity extends BaseActivity {

    /**
     * Held as a field so the anonymous listeners and callbacks below can use the activity as their
     * Context.
     */
    private Context context = this;
    /**
     * Replaced by initData on each refresh; the adapter is always built over this same list, so
     * addAll followed by notifyDataSetChanged shows the new rows.
     */
    private List<StrategyOld> strategyList;
    private StrategyListAdapter adapter;
    /**
     * Carries the paging state shared by refresh, load-more and getData, and is passed whole into
     * the URL builder.
     */
    private StrategyOld strategy;
    private RefreshLayout refreshLayout;
    private ListView refreshListView;

    /**
     * Intent key for the list name; without a non-empty value getData returns before any request.
     */
    public final static String EXTRA_NAME = "name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        isHideActionBar = true;
        isActionBarTranslucent = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strategy_list);

        ImageView banner = findViewById(R.id.banner);
        ImageView back = findViewById(R.id.back);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshListView = findViewById(R.id.refreshListView);

        strategy = new StrategyOld();
        Page page = new Page();
        page.setCurrentPage(1);
        strategy.setPage(page);

        // Must run after refreshListView is found, because it sets the adapter on that view.
        initData();

        banner.setImageBitmap(ImageUtils.streamBitmap(this, R.drawable.xuechegonglue_top_banner));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(context, StrategyDetailActivity.class);
                // ArrayAdapter reports an item's position as its id, so this is a bounds check on
                // the tapped row; a row with an empty bh still opens the detail screen, just
                // without the extra.
                if ((int)id < strategyList.size()) {
                    if (!TextUtils.isEmpty(strategyList.get((int)id).getStrategyBh())) {
                        intent.putExtra("bh", strategyList.get((int) id).getStrategyBh());
                    }
                    startActivity(intent);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // After a 2 second delay the list is emptied, the page is reset to 1 and the first
                // page is fetched again; the spinner is stopped in getData's callbacks, not here.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 刷新数据
                        initData();
                        strategy.getPage().setCurrentPage(1);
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
                        // 加载更多
                        if (strategy.getPage().getCurrentPage() < strategy.getPage().getTotalPage()) {
                            strategy.getPage().setCurrentPage(strategy.getPage().getCurrentPage() + 1);
                            getData();
                        } else {
                            // Stays off until a getData callback sets it back to false.
                            refreshlayout.setLoadmoreFinished(true); //将不会再次触发加载更多事件
                            ToastManager.showToast(context, getResources().getString(R.string.load_all));
                        }
                        // Ends the load-more spinner in both branches, without waiting for the
                        // request to finish.
                        refreshlayout.finishLoadmore();
                    }
                }, 2000);
            }
        });

        getData();
    }

    private void initData() {
        strategyList = new ArrayList<>();
        adapter = new StrategyListAdapter(context, R.layout.adapter_strategylist, strategyList);
        refreshListView.setAdapter(adapter);
    }

    /**
     * Requests the page number currently held in strategy, then on success updates paging and
     * appends the rows, or on failure shows a toast; every path ends the refresh spinner and
     * re-enables load-more.
     */
    private void getData() {
        if (TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_NAME))) {
            return;
        }

        try {
            // The name is URL-encoded as UTF-8 before it goes into the address; an exception while
            // building or sending the request falls to the outer catch.
            OkGo.<String>get(addressManager.strategyList(context, URLEncoder.encode(getIntent().getStringExtra(EXTRA_NAME),"utf-8"), strategy))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                JSONObject json = new JSONObject(response.body());
                                // A resultCode of "0" is treated as success; any other code shows
                                // the server's msg text.
                                if (json.getString("resultCode").equals("0")) {
                                    JSONObject page = json.getJSONObject("page");
                                    // The server's paging values replace the local ones, so the
                                    // load-more check compares against the server's totalPage.
                                    strategy.getPage().setCurrentPage(page.getInt("currentPage"));
                                    strategy.getPage().setPageSize(page.getInt("pageSize"));
                                    strategy.getPage().setTotalPage(page.getInt("totalPage"));
                                    strategy.getPage().setTotalLine(page.getInt("totalLine"));
                                    Gson gson = new Gson();
                                    List<StrategyOld> pageList = gson.fromJson(json.getJSONArray("record").toString(), new TypeToken<List<StrategyOld>>() {
                                    }.getType());
                                    // Rows are appended, so pages accumulate until a refresh
                                    // builds a new list.
                                    strategyList.addAll(pageList);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    ToastManager.showToast(context, json.getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastManager.showToast(context, getString(R.string.load_fail));
                            }
                            // Runs after both the success and the error-code branch, so the
                            // spinner always stops and load-more can fire again.
                            refreshLayout.finishRefresh();
                            refreshLayout.setLoadmoreFinished(false);
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);
                            // The page asked for was not loaded, so the next load-more asks for
                            // it again.
                            strategy.getPage().setCurrentPage(strategy.getPage().getCurrentPage() - 1);
                            refreshLayout.finishRefresh();
                            refreshLayout.setLoadmoreFinished(false);
                            ToastManager.showToast(context, getString(R.string.load_fail));
                        }
                    });
        } catch (Exception e) {
            // Only exceptions thrown while building or sending the request land here, so the
            // spinner is stopped without a toast.
            e.printStackTrace();
            refreshLayout.finishRefresh();
            refreshLayout.setLoadmoreFinished(false);
        }
    }
}
