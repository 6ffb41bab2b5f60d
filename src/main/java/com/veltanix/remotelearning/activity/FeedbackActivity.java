/*
 * Shows two feedback pages in a swipeable pager with a sliding tab strip whose titles come from
 * mTitles. onCreate fills mFragments, hands them to MyPagerAdapter and then links the tab strip to
 * the pager. The page and tab listeners it registers have empty bodies.
 */
package com.veltanix.remotelearning.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.veltanix.remotelearning.R;
import com.veltanix.remotelearning.fragment.FeedbackFragment1;
import com.veltanix.remotelearning.fragment.FeedbackFragment2;

import java.util.ArrayList;

public class FeedbackActivity extends BaseActivity {

    /**
     * Page fragments in tab order. mTitles needs an entry for each one, because getPageTitle
     * indexes it by the same position.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private final String[] mTitles = {
            "平台反馈", "课程反馈"
    };

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private MyPagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        ImageView backImg = findViewById(R.id.back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        viewPager = findViewById(R.id.vp);
        tabLayout = findViewById(R.id.tl);
        // The order of these adds fixes which title each page gets: the platform page first, then
        // the course page.
        mFragments.add(FeedbackFragment1.getInstance());
        mFragments.add(FeedbackFragment2.getInstance());
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        // setViewPager builds the tabs from the adapter's page titles, so the adapter is set on
        // the pager first.
        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // Opens on the first tab.
        viewPager.setCurrentItem(0);
    }

    /**
     * Serves the prebuilt fragments from mFragments by position. The page count follows that
     * list's size.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        MyPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        /**
         * POSITION_NONE tells the pager that every item has changed, so on a data-set change it
         * drops and recreates all pages instead of keeping them.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

    }

}
