/*
 * Splits clicks by timing: a click more than timeInterval milliseconds after the last accepted one
 * calls onSingleClick, and any earlier one calls onFastClick.
 */
package com.bradara.utilcode.listener

import android.os.SystemClock
import android.view.View

abstract class CustomClickListener : View.OnClickListener {

    /**
     * 最小点击间隔时间(毫秒)，默认为一秒
     */
    private var timeInterval = 1000L

    /**
     * 上次点击事件
     */
    private var mLastClickTime: Long = 0L

    constructor()

    /**
     * 快速点击的Listener，带点击间隔时间，间隔时间单位：毫秒
     */
    constructor(timeInterval: Long) {
        this.timeInterval = timeInterval
    }

    override fun onClick(v: View) {


        val currentClickTime = SystemClock.elapsedRealtime()
        //间隔时间小于设置的间隔，则是快速点击了
        if (currentClickTime - mLastClickTime > timeInterval) {
            onSingleClick()
            // Only accepted clicks move the baseline, so steady rapid tapping stays rejected until
            // a full gap passes.
            mLastClickTime = currentClickTime
        } else {
            onFastClick()
        }

    }


    /**
     * 快速点击，子类实现
     */
    protected abstract fun onFastClick()

    /**
     * 正常点击，子类实现
     */
    protected abstract fun onSingleClick()

}
