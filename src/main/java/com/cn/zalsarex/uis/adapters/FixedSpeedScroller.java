package com.cn.zalsarex.uis.adapters;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller that MainActivity puts into its ViewPager so that every page change, however far,
 * takes the same fixed time.
 */
public class FixedSpeedScroller extends Scroller {
    private static final int DURATION = 300;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
