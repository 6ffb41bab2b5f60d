/*
 * Shows two tabs of strategies in a ViewPager: a two-column grid from the subjectTwoType request
 * and a paged, pull-to-refresh list from the strategyListNew request. The requests run in
 * sequence: onCreate calls getSubjectTwo, whose successful reply fills list and calls
 * getSubjectThree, which sets up paging and fires loadStrategyPage. The first reply to that load
 * builds the grid and pager once, guarded by hasLoaded. Refresh and load-more share the strategy
 * object, whose Page tracks current and total pages.
 */
package holdtime.xlxc.ui.strategy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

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

import holdtime.xlxc.data.model.Strategy;
import holdtime.xlxc_bb.R;
import holdtime.xlxc_bb.activity.strategy.StrategyDetailActivity;
import holdtime.xlxc_bb.activity.strategy.StrategyListActivity;
import holdtime.xlxc_bb.base.BaseActivity;
import holdtime.xlxc_bb.bean.EnterSchool;
import holdtime.xlxc_bb.databinding.ActivityStrategyLearningBinding;
import holdtime.xlxc_bb.vendor.recyclerview.RecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StrategyLearningActivity extends BaseActivity {

  private ActivityStrategyLearningBinding binding;
  /**
   * Pager pages in tab order, kept parallel with titleContainer; index 0 is the grid and index 1
   * the list.
   */
  private ArrayList<View> viewContainter = new ArrayList<View>();
  private ArrayList<String> titleContainer = new ArrayList<String>();

  private List<EnterSchool> list=new ArrayList<>();
  private List<Strategy> glList;
  private RecyclerView recyclerView;
  private StrategyLearningListAdapter strategAdapter;
  private ListView refreshListView;
  private RefreshLayout refreshLayout;
  /**
   * Carries the Page used in every list request; its currentPage is overwritten from each
   * successful reply.
   */
  private Strategy strategy;
  /**
   * Set after the first list reply so that the grid and pager are built only once.
   */
  private boolean hasLoaded =false;
  private Context context=this;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    isHideActionBar = true;
    isActionBarTranslucent = true;
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_strategy_learning);
    binding = ActivityStrategyLearningBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());
    binding.banner.setImageBitmap(ImageUtils.streamBitmap(this,R.drawable.xuechegonglue_top_banner));
    binding.back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

    getSubjectTwo();

  }

  private void getSubjectTwo(){
    dialog.show();

    OkGo.<String>get(addressManager.subjectTwoType(context)).execute(new StringCallback() {
      @Override
      public void onSuccess(Response<String> response) {
        dialog.dismiss();
        try {
          JSONObject obj = new JSONObject(response.body());
          // Only a resultCode of "0" counts as success. Any other code toasts the server's msg,
          // getSubjectThree is never called, and the pager is not built.
          if(obj.getString("resultCode").equals("0")){
            JSONArray records = obj.getJSONArray("record");
            for(int i = 0 ; i < records.length() ; i++ ){
              EnterSchool entity=new EnterSchool();
              JSONObject item = records.getJSONObject(i);
              // Each key is copied only when present and non-empty, yet the entity is added either
              // way, so a record with none of these keys still becomes a blank grid cell.
              if(item.has("coverImage")&&!TextUtils.isEmpty(item.getString("coverImage")))
                entity.setImage(item.getString("coverImage"));
              if(item.has("strategyName")&&!TextUtils.isEmpty(item.getString("strategyName")))
                entity.setTitle(item.getString("strategyName"));
              if(item.has("strategyBh")&&!TextUtils.isEmpty(item.getString("strategyBh")))
                entity.setBh(item.getString("strategyBh"));

              list.add(entity);

            }

            getSubjectThree();
          }else{
            ToastManager.showToast(context,obj.getString("msg"));
          }
        }catch (Exception e){
          e.printStackTrace();
          ToastManager.showToast(context,e.getMessage());
        }

      }
      @Override
      public void onError(Response<String> response) {
        super.onError(response);
        dialog.dismiss();
        ToastManager.showToast(context,response.getException().getLocalizedMessage());
      }
    });

  }

  private void getSubjectThree(){
    // The list view is built in code rather than taken from the layout, and it enters the UI only
    // as the second pager page. Page numbering starts at 1.
    refreshLayout = this.findViewById(R.id.refreshLayout);
    refreshListView=new ListView(context);
    strategy=new Strategy();
    Page page=new Page();
    strategy.setPage(page);
    strategy.getPage().setCurrentPage(1);

    initStrategyListView();
    refreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override
      public void onRefresh(RefreshLayout refreshlayout) {
        // Both handlers wait 2000 ms. On refresh, a new list and adapter replace the old ones, so
        // earlier pages vanish and the page resets to 1. The completion toast appears when the
        // request is sent, before its reply.
        refreshlayout.getLayout().postDelayed(new Runnable() {
          @Override
          public void run() {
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
            // Load-more stops once the current page reaches the total page reported by the last
            // response; an empty list reports 0.
            if(strategy.getPage().getCurrentPage()>=strategy.getPage().getTotalPage()){
              refreshlayout.setLoadmoreFinished(true);
              ToastManager.showToast(context, getResources().getString(R.string.load_all));
            }else{
              // E.g. currentPage 2 and totalPage 3 asks for page 3; once 3 >= 3, load-more is
              // marked finished instead.
              strategy.getPage().setCurrentPage(strategy.getPage().getCurrentPage()+1);
              loadStrategyPage();
            }
            refreshlayout.finishLoadmore();
          }
        }, 2000);
      }
    });

    loadStrategyPage();
  }

  /**
   * Each call makes a fresh list and binds a new adapter to it. loadStrategyPage() appends to
   * whichever list is current.
   */
  private void initStrategyListView(){
    glList = new ArrayList<Strategy>();
    strategAdapter = new StrategyLearningListAdapter(StrategyLearningActivity.this, R.layout.adapter_strategylist, glList);
    refreshListView.setAdapter(strategAdapter);

  }

  private void loadStrategyPage() {

    OkGo.<String>get(addressManager.strategyListNew(context, "kms",strategy)).execute(new StringCallback() {



      @Override
      public void onSuccess(Response<String> response) {
        try {
          JSONObject obj = new JSONObject(response.body());
          if(obj.getString("resultCode").equals("0")){
            // The page numbers are copied before the records, so the load-more check compares
            // against the server's totals. A missing field makes getInt throw into the catch.
            JSONObject pageJson = obj.getJSONObject("page");
            strategy.getPage().setCurrentPage(pageJson.getInt("currentPage"));
            strategy.getPage().setPageSize(pageJson.getInt("pageSize"));
            strategy.getPage().setTotalPage(pageJson.getInt("totalPage"));
            strategy.getPage().setTotalLine(pageJson.getInt("totalLine"));
            // Gson maps each record onto Strategy by field name, and the page is appended to the
            // current glList.
            List<Strategy> pageList = new Gson().fromJson(obj.getJSONArray("record").toString(), new TypeToken<List<Strategy>>(){}.getType());
            glList.addAll(pageList);
            strategAdapter.notifyDataSetChanged();
            // Set again on every successful page, each time replacing the last listener. It
            // indexes glList by the row id and adds strategyBh as the bh extra only when it is
            // non-empty.
            refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context,StrategyDetailActivity.class);
                if(!TextUtils.isEmpty(glList.get((int)id).getStrategyBh())){

                  intent.putExtra("bh",glList.get((int)id).getStrategyBh());
                }
                startActivity(intent);

              }
            });
          }else{
            ToastManager.showToast(context,obj.getString("msg"));
          }
          // Reached for a zero or non-zero resultCode but skipped when parsing throws, so the grid
          // and pager are built on the first reply that gets this far.
          if(!hasLoaded){
            recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.adapter_strategy_recyclerview, null);
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            RecyclerViewAdapter<EnterSchool> adapter = new StrategyLearningAdapter(list);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
              @Override
              public void onClick(int position) {
                Intent intent = new Intent(context,StrategyListActivity.class);
                if(!TextUtils.isEmpty(list.get(position).getBh())){
                  intent.putExtra("name",list.get(position).getBh());
                }
                startActivity(intent);

              }
            });
            initRecyclerView();
            hasLoaded=true;
          }

        } catch (Exception e) {
          e.printStackTrace();
          ToastManager.showToast(context,getString(R.string.load_fail));
        }
        // Every reply, good or bad, ends the refresh animation and re-enables any load-more that
        // reaching the last page had disabled.
        refreshLayout.finishRefresh();
        refreshLayout.setLoadmoreFinished(false);
      }

      @Override
      public void onError(Response<String> response) {
        super.onError(response);
        // The page asked for was not loaded, so the next load-more asks for it again.
        strategy.getPage().setCurrentPage(strategy.getPage().getCurrentPage()-1);
        refreshLayout.finishRefresh();
        refreshLayout.setLoadmoreFinished(false);
        ToastManager.showToast(context,getString(R.string.load_fail));
      }
    });


  }
  /**
   * Called once, from the first list reply. The grid is added first and the list second, matching
   * the two titles below, so getCount is 2 and titles line up with pages by index.
   */
  private void initRecyclerView() {
    viewContainter.add(recyclerView);
    if (refreshListView.getParent() != null) {
      refreshListView.removeView(refreshListView);
    }
    viewContainter.add(refreshListView);
    titleContainer.add("科目二攻略");
    titleContainer.add("科目三攻略");

    PagerAdapter adapter = new PagerAdapter() {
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

      // Keeps the default result, so the notifyDataSetChanged in onPageSelected leaves existing
      // pages in place rather than recreating them.
      @Override
      public int getItemPosition(Object object) {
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
      public void onPageScrollStateChanged(int position) {

      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }
      @Override
      public void onPageSelected(int index) {
        adapter.notifyDataSetChanged();
        binding.tabstrip.notifyDataSetChanged();

      }
    });
    binding.tabstrip.setShouldExpand(true);
    binding.tabstrip.setViewPager(binding.viewPager);
    binding.tabstrip.setDividerColor(Color.TRANSPARENT);
    binding.tabstrip.setUnderlineHeight(3);//设置下划线高度
    binding.tabstrip.setIndicatorHeight(6);//设置指示器高度
    binding.tabstrip.setTextColor(Color.rgb(237, 108, 54));
    // Converts 16 dp to pixels by screen density and rounds, e.g. a density of 3.0 gives 48.
    binding.tabstrip.setTextSize(Math.round(16 * getResources().getDisplayMetrics().density));//设置文字大小
  }
}
