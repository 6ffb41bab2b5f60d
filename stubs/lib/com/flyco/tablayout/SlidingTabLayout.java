// Stand-in for FlycoTabLayout's SlidingTabLayout: the tab strip with equal tabs that reports tab selection.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.astuetz.PagerSlidingTabStrip;
import com.flyco.tablayout.listener.OnTabSelectListener;

public class SlidingTabLayout extends PagerSlidingTabStrip {
    private OnTabSelectListener listener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShouldExpand(true);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onTabClick(int position) {
        if (pager.getCurrentItem() != position) {
            super.onTabClick(position);
            if (listener != null) {
                listener.onTabSelect(position);
            }
        } else if (listener != null) {
            listener.onTabReselect(position);
        }
    }
}
