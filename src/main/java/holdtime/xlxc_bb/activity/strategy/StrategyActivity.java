/*
 * Shows a two-tab strategy screen: a two-column grid of subject-two categories and a paged,
 * pull-to-refresh list of subject-three strategies. onCreate sets up the banner and back button,
 * then calls getSubjectTwo, which fills list from the category request and calls getSubjectThree
 * only when resultCode is "0". getSubjectThree creates the page state and list adapter, wires
 * refresh and load-more, and requests page 1 through loadStrategyPage. The first list response
 * parsed without an exception builds the grid and, via initRecyclerView, the ViewPager and tab
 * strip; hasLoaded keeps later responses from building them again. The Page inside strategy is
 * shared state: every list request reads it and every successful response overwrites it with the
 * server's values.
 */
package holdtime.xlxc_bb.activity.strategy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lannonor.common.bean.Page;
import com.veltanix.remotelearning.manager.ToastManager;
import com.bumptech.glide.Glide;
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
import holdtime.xlxc_bb.bean.EnterSchool;
import holdtime.xlxc_bb.bean.StrategyOld;
import holdtime.xlxc_bb.databinding.ActivityStrategyBinding;
import holdtime.xlxc_bb.vendor.recyclerview.RecyclerViewAdapter;
import holdtime.xlxc_bb.vendor.recyclerview.StaggeredGridLayoutAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class StrategyActivity extends BaseActivity {
    private ActivityStrategyBinding binding;
    private RecyclerView recyclerView;

    /**
     * Looked up in getSubjectThree, so it stays null until the category request has succeeded.
     */
    private RefreshLayout refreshLayout;
    /**
     * Created in code rather than found in the layout; initRecyclerView later makes it the second
     * ViewPager page.
     */
    private ListView refreshListView;
    /**
     * Carries the Page sent with every list request; loadStrategyPage overwrites its fields from
     * each successful response.
     */
    private StrategyOld strategy;
    /**
     * Backs strategAdapter. A refresh replaces both together, and each loaded page is appended to
     * it.
     */
    private List<StrategyOld> glList;

    /**
     * Pages and their titles sit at matching indexes: index 0 is the grid and index 1 the list.
     */
    private ArrayList<View> viewContainter = new ArrayList<>();
    private ArrayList<String> titleContainer = new ArrayList<>();

    /**
     * Subject-two categories from getSubjectTwo. The grid adapter is built on this same list, so
     * its click handler can read entries by position.
     */
    private List<EnterSchool> list = new ArrayList<>();

    /**
     * Becomes true once the pager is built, so later pages and refreshes only update the list.
     */
    private boolean hasLoaded = false;

    private StrategyListAdapter strategAdapter;

    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isHideActionBar = true;
        isActionBarTranslucent = true;

        super.onCreate(savedInstanceState);
        binding = ActivityStrategyBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.banner.setImageBitmap(ImageUtils.streamBitmap(this, R.drawable.xuechegonglue_top_banner));

        binding.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The rest of the screen waits on this chain: without a successful category response, the
        // list, grid and pager are never set up.
        getSubjectTwo();
    }

    private void getSubjectTwo() {
        dialog.show();

        OkGo.<String>get(addressManager.subjectTwoType(context)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The dialog is dismissed before parsing, so it also closes when parsing fails.
                dialog.dismiss();

                try {
                    JSONObject object = new JSONObject(response.body());
                    // Any other resultCode shows the server's msg and ends the chain here.
                    if (object.getString("resultCode").equals("0")) {
                        JSONArray jsonArray = object.getJSONArray("record");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            EnterSchool entity = new EnterSchool();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // Each field is set only when the key is present and its value is
                            // non-empty, so an entity can keep unset fields. A record is still
                            // added when all three are missing.
                            if (jsonObject.has("coverImage") && !TextUtils.isEmpty(jsonObject.getString("coverImage"))) {
                                entity.setImage(jsonObject.getString("coverImage"));
                            }

                            if (jsonObject.has("strategyName") && !TextUtils.isEmpty(jsonObject.getString("strategyName"))) {
                                entity.setTitle(jsonObject.getString("strategyName"));
                            }

                            if (jsonObject.has("strategyBh") && !TextUtils.isEmpty(jsonObject.getString("strategyBh"))) {
                                entity.setBh(jsonObject.getString("strategyBh"));
                            }

                            list.add(entity);
                        }

                        // Called only after the whole record array has been appended, so the grid
                        // adapter built later in loadStrategyPage() sees every entry.
                        getSubjectThree();
                    } else {
                        ToastManager.showToast(context, object.getString("msg"));
                    }

                } catch (Exception e1) {
                    // A parse failure also ends the chain, because getSubjectThree is never
                    // reached.
                    e1.printStackTrace();
                    ToastManager.showToast(context, e1.getMessage());
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                dialog.dismiss();
                ToastManager.showToast(context, response.getException().getLocalizedMessage());
            }
        });
    }

    private void getSubjectThree() {
        // The refresh layout is looked up only now, so its listeners exist only after subject-two
        // data has arrived.
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshListView = new ListView(context);

        strategy = new StrategyOld();
        Page page = new Page();
        strategy.setPage(page);

        // Page numbers start at 1, and the refresh handler resets to the same value.
        strategy.getPage().setCurrentPage(1);

        // Must run before loadStrategyPage() so that glList and strategAdapter are non-null when
        // the first response arrives.
        initStrategyListView();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Both handlers do their work 2000 ms after the gesture, posted to the layout's
                // message queue.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A fresh list and adapter replace the old ones, so the reloaded page 1 is
                        // not appended after the earlier rows.
                        initStrategyListView();
                        strategy.getPage().setCurrentPage(1);
                        ToastManager.showToast(context, "刷新完成");

                        loadStrategyPage();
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
                        // Example: with currentPage 2 and totalPage 3, the next request asks for
                        // page 3; at 3 of 3, load-more is marked finished instead. totalPage comes
                        // from the latest successful response.
                        if (strategy.getPage().getCurrentPage() < strategy.getPage().getTotalPage()) {
                            strategy.getPage().setCurrentPage(strategy.getPage().getCurrentPage() + 1);
                            loadStrategyPage();
                        } else {
                            refreshlayout.setLoadmoreFinished(true);
                            ToastManager.showToast(context, getResources().getString(R.string.load_all));
                        }

                        // Called on both branches, so the footer stops even when no request is
                        // sent. A request's result arrives later and touches refreshLayout only
                        // through finishRefresh and setLoadmoreFinished.
                        refreshlayout.finishLoadmore();
                    }
                }, 2000);
            }
        });

        loadStrategyPage();
    }

    /**
     * Creates a new empty list and a new adapter and attaches them; the old rows disappear as soon
     * as the new adapter is set.
     */
    private void initStrategyListView() {
        glList = new ArrayList<StrategyOld>();
        strategAdapter = new StrategyListAdapter(StrategyActivity.this, R.layout.adapter_strategylist, glList);
        refreshListView.setAdapter(strategAdapter);
    }

    private void loadStrategyPage() {
        // The request is built from strategy, so it carries whatever page number was set before
        // the call.
        OkGo.<String>get(addressManager.strategyList(context, "kms", strategy))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject obj = new JSONObject(response.body());
                            if (obj.getString("resultCode").equals("0")) {
                                JSONObject page = obj.getJSONObject("page");

                                // The server's page values replace the local ones, so the
                                // totalPage that load-more compares against is always the one from
                                // the latest successful response.
                                strategy.getPage().setCurrentPage(page.getInt("currentPage"));
                                strategy.getPage().setPageSize(page.getInt("pageSize"));
                                strategy.getPage().setTotalPage(page.getInt("totalPage"));
                                strategy.getPage().setTotalLine(page.getInt("totalLine"));

                                Gson gson = new Gson();
                                List<StrategyOld> pageList = gson.fromJson(obj.getJSONArray("record").toString(), new TypeToken<List<StrategyOld>>() {
                                }.getType());
                                // Rows are appended, not replaced, so each page adds to the rows
                                // already shown.
                                glList.addAll(pageList);
                                strategAdapter.notifyDataSetChanged();

                                // Registered again on every page; the newest listener replaces the
                                // earlier one, and each reads the current glList.
                                refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                                            long id) {
                                        Intent intent = new Intent(context, StrategyDetailActivity.class);
                                        // The row id serves as the index into glList. When the
                                        // number is empty the extra is left out, and the detail
                                        // screen then loads nothing.
                                        if (!TextUtils.isEmpty(glList.get((int) id).getStrategyBh())) {
                                            intent.putExtra("bh", glList.get((int) id).getStrategyBh());
                                        }

                                        startActivity(intent);
                                    }
                                });

                            } else {
                                ToastManager.showToast(context, obj.getString("msg"));
                            }

                            // Runs for any parsed response, including one with a non-zero
                            // resultCode, so the pager appears even when the first list page
                            // carries an error message. It does not run after a parse exception or
                            // in onError, which leave the pager unbuilt until a later response.
                            if (!hasLoaded) {
                                recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.adapter_strategy_recyclerview, null);
                                // Two columns laid out vertically, with cells of uneven height.
                                recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                                RecyclerViewAdapter adapter = new JXGLAdapter(list);
                                recyclerView.setAdapter(adapter);

                                adapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
                                    @Override
                                    public void onClick(int position) {
                                        Intent intent = new Intent(context, StrategyListActivity.class);
                                        // The position indexes list directly, matching the order
                                        // the grid was built from; the category number travels
                                        // under the key "name".
                                        if (!TextUtils.isEmpty(list.get(position).getBh())) {
                                            intent.putExtra("name", list.get(position).getBh());
                                        }
                                        startActivity(intent);
                                    }
                                });

                                // Must come after recyclerView exists, since initRecyclerView adds
                                // it as the first page.
                                initRecyclerView();

                                hasLoaded = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastManager.showToast(context, getString(R.string.load_fail));
                        }

                        // Runs after success and after a parse failure alike.
                        // setLoadmoreFinished(false) re-enables load-more even after an earlier
                        // "all loaded" state, so on the last page the next load-more takes the
                        // else branch and sets it finished again.
                        refreshLayout.finishRefresh();
                        refreshLayout.setLoadmoreFinished(false);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // The page asked for was not loaded, so the next load-more asks for it
                        // again.
                        strategy.getPage().setCurrentPage(strategy.getPage().getCurrentPage() - 1);
                        refreshLayout.finishRefresh();
                        refreshLayout.setLoadmoreFinished(false);
                        ToastManager.showToast(context, getString(R.string.load_fail));
                    }
                });
    }

    /**
     * Adds the grid and the list as the two pages, in that order, with titles at the same indexes.
     * hasLoaded limits this to one call; each further call would append both views and titles
     * again.
     */
    private void initRecyclerView() {
        viewContainter.add(recyclerView);

        if (refreshListView.getParent() != null) {
            refreshListView.removeView(refreshListView);
        }

        viewContainter.add(refreshListView);
        titleContainer.add("科目二攻略");
        titleContainer.add("科目三攻略");

        // The adapter holds prebuilt views: instantiateItem adds the stored view and returns it as
        // its own key, which isViewFromObject matches by identity.
        final PagerAdapter adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return viewContainter.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(viewContainter.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewContainter.get(position));
                return viewContainter.get(position);
            }

            @Override
            public int getItemPosition(Object object) {
                // The inherited value reports every page as unchanged, so the notifyDataSetChanged
                // call on page selection does not rebuild the pages.
                return super.getItemPosition(object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titleContainer.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        binding.viewPager.setAdapter(adapter);
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                adapter.notifyDataSetChanged();
                binding.tabstrip.notifyDataSetChanged();
            }
        });

        binding.tabstrip.setShouldExpand(true);
        binding.tabstrip.setViewPager(binding.viewPager);
        binding.tabstrip.setDividerColor(Color.TRANSPARENT);
        binding.tabstrip.setUnderlineHeight(3);
        binding.tabstrip.setIndicatorHeight(6);
        binding.tabstrip.setTextColor(Color.rgb(237, 108, 54));
        // The size 16 is scaled by screen density, for example Math.round(16 * 2.0) = 32 at
        // density 2.0.
        binding.tabstrip.setTextSize(Math.round(16 * getResources().getDisplayMetrics().density));
    }

    /**
     * Grid adapter over the shared subject-two list. Header and footer binding do nothing, and
     * each cell shows its entity's cover image and title.
     */
    private class JXGLAdapter extends StaggeredGridLayoutAdapter<EnterSchool> {

        private JXGLAdapter(List<EnterSchool> list) {
            super(list);
        }

        @Override
        protected void onBindHeaderView(View headerView) {

        }

        @Override
        public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_strategy, parent, false);
            return new ViewHolder(view);
        }

        @Override
        protected void onBindItemView(RecyclerView.ViewHolder holder, EnterSchool entity) {
            ViewHolder viewHolder = (ViewHolder) holder;

            // Glide loads the cover URL; an entity without coverImage passes a null model.
            Glide.with(holder.itemView.getContext())
                    .load(entity.getImage())
                    .into(viewHolder.image);

            viewHolder.title.setText(entity.getTitle());
        }

        @Override
        protected void onBindFooterView(View footerView) {

        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView image;
            private TextView title;

            /**
             * Twelve colors, matching the bound passed to nextInt below.
             */
            private int[] textColors = {
                    Color.rgb(234, 81, 3),
                    Color.rgb(248, 193, 105),
                    Color.rgb(60, 187, 6),
                    Color.rgb(36, 135, 189),
                    Color.rgb(235, 20, 30),
                    Color.rgb(231, 78, 72),
                    Color.rgb(81, 182, 79),
                    Color.rgb(251, 209, 50),
                    Color.rgb(75, 139, 199),
                    Color.rgb(79, 185, 248),
                    Color.rgb(250, 116, 126),
                    Color.rgb(134, 100, 247)
            };

            private ViewHolder(View itemView) {
                super(itemView);

                image = itemView.findViewById(R.id.waterfalls_image);
                title = itemView.findViewById(R.id.waterfalls_title);

                // The color is chosen once per holder, not per item, so a recycled holder keeps
                // its color for whatever item it shows next. nextInt(12) yields 0 to 11, which
                // covers every index of textColors.
                Random random = new Random();
                int colorIndex = random.nextInt(12);
                title.setTextColor(textColors[colorIndex]);
            }
        }
    }
}
