/*
 * Hosts two tabbed pages in a ViewPager whose tab strip is a SlidingTabLayout labelled from
 * mTitles: a QuestionFragment built with the stored user's student id, and a ReplyFragment.
 * onCreate inflates the layout and wires the back arrow to finish the screen. It then calls
 * initFragment, which fills mFragments, attaches the adapter and links the tabs to the pager.
 */
package com.veltanix.remotelearning.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.veltanix.remotelearning.R;
import com.veltanix.remotelearning.bean.LUser;
import com.veltanix.remotelearning.fragment.QuestionFragment;
import com.veltanix.remotelearning.fragment.ReplyFragment;

import java.util.ArrayList;

/**
 * 互动界面
 */
public class InteractionActivity extends BaseActivity {
    private Context context = InteractionActivity.this;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private MyPagerAdapter mAdapter;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Tab labels are looked up by page position, so they must stay in the same order and count as
     * the fragments added in initFragment.
     */
    private final String[] mTitles = {"我的提问", "我的回复"};
    private ImageView backImg;//返回

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interaction);
        viewPager = this.findViewById(R.id.vp);
        tabLayout = this.findViewById(R.id.tl);

        //后退按钮
        backImg = findViewById(R.id.back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initFragment();
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        QuestionFragment questionFragment = new QuestionFragment("", "", LUser.getLUser(context).getStudentId(), false);
        ReplyFragment replyFragment = new ReplyFragment();
        mFragments.add(questionFragment);
        mFragments.add(replyFragment);
        // The list is filled before the adapter is attached, because getCount reads its size when
        // the pager first lays out. setViewPager comes after setAdapter so the tab strip finds an
        // adapter to read the titles from.
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        MyPagerAdapter(FragmentManager fm) {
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
         * Returning POSITION_NONE makes every page count as changed whenever the adapter is
         * notified, so the pager rebuilds its pages instead of keeping the existing ones.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
