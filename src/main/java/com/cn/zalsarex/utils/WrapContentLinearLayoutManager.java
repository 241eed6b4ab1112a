package com.cn.zalsarex.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The list layout manager of uis.widgets.pulltorefresh, also made with a context only (a vertical
 * list).
 */
public class WrapContentLinearLayoutManager extends com.cn.zalsarex.uis.widgets.pulltorefresh.WrapContentLinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context, LinearLayoutManager.VERTICAL, false);
    }

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
