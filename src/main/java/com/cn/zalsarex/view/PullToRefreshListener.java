/*
 * Declares two no-argument callbacks, one for refreshing and one for loading more.
 */
package com.cn.zalsarex.view;

public interface PullToRefreshListener {
    void onRefresh();//刷新回调

    void onLoadMore(); //加载回调
}
