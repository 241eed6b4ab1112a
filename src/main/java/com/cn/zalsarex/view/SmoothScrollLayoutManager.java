package com.cn.zalsarex.view;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

import com.cn.zalsarex.uis.widgets.pulltorefresh.WrapContentLinearLayoutManager;

/**
 * Layout manager of the chat list: smoothScrollToPosition glides quickly (20 ms per inch) to the
 * item, also far ones, and a position past the end means the last item.
 */
public class SmoothScrollLayoutManager extends WrapContentLinearLayoutManager {

    public SmoothScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        int last = state.getItemCount() - 1;
        if (last < 0) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return 20f / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(Math.max(0, Math.min(position, last)));
        startSmoothScroll(scroller);
    }
}
