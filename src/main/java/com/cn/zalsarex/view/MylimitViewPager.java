package com.cn.zalsarex.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off (setNoScroll(true)), e.g. while a page needs the
 * horizontal gestures itself. Pages can still be changed with setCurrentItem.
 */
public class MylimitViewPager extends ViewPager {
    private boolean noScroll = false;

    public MylimitViewPager(Context context) {
        super(context);
    }

    public MylimitViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }
}
