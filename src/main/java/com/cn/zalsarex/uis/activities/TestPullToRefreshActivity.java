/*
 * Demo list screen for PullToRefreshRecyclerView, filled with generated "testName:N" strings.
 * initViews sets up the adapter, layout manager and divider, and enables both pull-to-refresh and
 * load-more. Each callback waits 2000 ms on a Handler before it changes datas, ends the view's
 * loading state and notifies the adapter. A refresh rebuilds the first 20 items, and a load-more
 * appends 20 more.
 */
package com.cn.zalsarex.uis.activities;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cn.zalsarex.R;
import com.cn.zalsarex.uis.adapters.TestPullToRefreshAdapter;
import com.cn.zalsarex.utils.WrapContentLinearLayoutManager;
import com.cn.zalsarex.view.PullToRefreshListener;
import com.cn.zalsarex.view.PullToRefreshRecyclerView;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.DividerItemDecorationUtils;
import com.yuyh.library.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class TestPullToRefreshActivity extends BaseSwipeBackActivity {

    private static final String TAG = "TestPullToRefreshAct";

    @BindView(R.id.recycler_view)
    PullToRefreshRecyclerView recyclerView;
    /**
     * Backing list handed to the adapter; each callback changes it and then calls
     * notifyDataSetChanged.
     */
    List<String> datas = new ArrayList<>();
    TestPullToRefreshAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected String getTitleText() {
        return "测试";
    }


    private void getDatas(){

        // Appends 20 items numbered from the current size, so with 20 items present it adds
        // "testName:20" through "testName:39".
        int start = datas.size();
        for ( int i = start; i < start+20; i++) {
            datas.add("testName:" + i);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        adapter = new TestPullToRefreshAdapter(this, datas);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // The 5 dp spacing is converted to pixels for the divider, which is drawn in the
        // background color.
        recyclerView.addItemDecoration(new DividerItemDecorationUtils(this, 0, ScreenUtil.dp2px(5.0F), getResources().getColor(R.color.background)));
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {

                Log.i(TAG, "onRefresh: ");

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first makes getDatas start at 0, so a refresh always leaves
                        // "testName:0" through "testName:19".
                        datas.clear();
                        getDatas();
                        // The loading state ends before notifyDataSetChanged redraws the list.
                        recyclerView.setRefreshComplete();
                        adapter.notifyDataSetChanged();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore() {

                Log.i(TAG, "onLoadMore: ");

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // There is no clear here, so each load-more grows the list by 20.
                        getDatas();
                        recyclerView.setLoadMoreComplete();
                        adapter.notifyDataSetChanged();
                    }
                }, 2000);

            }
        });

        // Called after the listener is registered, so a refresh started here can reach the
        // onRefresh above.
        recyclerView.onRefresh();

    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_test_pull_to_refresh;
    }
}
