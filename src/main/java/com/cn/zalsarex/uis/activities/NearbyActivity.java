/*
 * Reads the saved position once in initViews. Without both values no request is made, and the
 * empty label says why. Each load asks the server for one page around that position. Page 1
 * replaces the list and later pages append to it. pageNo moves forward only when the server
 * returns a non-empty page, so load more asks for the same next page again after the end. Both
 * pull gestures are finished on success and on error alike.
 */
package com.cn.zalsarex.uis.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.NearbyEntivity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.uis.adapters.NearbyAdapter;
import com.cn.zalsarex.utils.ToolsUtils;
import com.cn.zalsarex.utils.WrapContentLinearLayoutManager;
import com.cn.zalsarex.view.PullToRefreshListener;
import com.cn.zalsarex.view.PullToRefreshRecyclerView;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * People near the user's last saved position ("lat"/"lnt", saved by the main screen and the
 * shake screen), nearest first, page by page, with their distance. A tap opens the profile.
 */
public class NearbyActivity extends BaseSwipeBackActivity implements PullToRefreshListener {

    private PullToRefreshRecyclerView list;
    private TextView tvEmpty;
    private NearbyAdapter adapter;
    private final List<NearbyEntivity.ListBean> people = new ArrayList<>();
    private String lat, lnt;
    private int pageNo = 1;

    @Override
    public int getContentViewId() {
        return R.layout.activity_nearby;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.nearby_people);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        list = (PullToRefreshRecyclerView) findViewById(R.id.nearby_list);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        list.setLayoutManager(new WrapContentLinearLayoutManager(this));
        adapter = new NearbyAdapter(this, people);
        list.setAdapter(adapter);
        list.setPullToRefreshListener(this);
        lat = ToolsUtils.getSf(this, "lat");
        lnt = ToolsUtils.getSf(this, "lnt");
        // If either value is missing the screen stops here, and refresh and load more only end
        // their gestures.
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lnt)) {
            tvEmpty.setText(R.string.no_location_yet);
            tvEmpty.setVisibility(View.VISIBLE);
            return;
        }
        showProgress(null);
        load(1);
    }

    private void load(final int page) {
        PGService.getInstance().getnearby(lat, lnt, "" + page, App.getInstance().myuserid).subscribe(new AbsAPICallback<NearbyEntivity>() {
            @Override
            public void onNext(NearbyEntivity nearby) {
                hideProgress();
                // Both gestures are ended whichever one started this load, since the callback does
                // not know which one did.
                list.setRefreshComplete();
                list.setLoadMoreComplete();
                if (page == 1) {
                    // Page 1 starts over. Later pages add after the rows already shown.
                    people.clear();
                }
                if (nearby != null && nearby.getList() != null) {
                    for (NearbyEntivity.ListBean person : nearby.getList()) {
                        // A person without a position cannot be placed; the user is not listed.
                        if (person.getLatitude() != null && person.getLongitude() != null
                                && !App.getInstance().myuserid.equals(person.getId())) {
                            people.add(person);
                        }
                    }
                    // Checked on the raw page before filtering, so a page whose people were all
                    // filtered out still advances. An empty page keeps pageNo: at 3, an empty page
                    // 4 leaves it at 3, and the next load more asks for 4 again.
                    if (!nearby.getList().isEmpty()) {
                        pageNo = page;
                    }
                }
                adapter.notifyDataSetChanged();
                // Replaces the no-position message set in initViews with the no-people message.
                tvEmpty.setText(R.string.no_nearby_people);
                tvEmpty.setVisibility(people.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                list.setRefreshComplete();
                list.setLoadMoreComplete();
                showToast(getString(R.string.net_visit_exception));
            }
        });
    }

    @Override
    public void onRefresh() {
        // Without a saved position the gesture is only ended and no request is made.
        if (!TextUtils.isEmpty(lat)) {
            load(1);
        } else {
            list.setRefreshComplete();
        }
    }

    @Override
    public void onLoadMore() {
        if (!TextUtils.isEmpty(lat)) {
            load(pageNo + 1);
        } else {
            list.setLoadMoreComplete();
        }
    }
}
