/*
 * Lists the current user's blocked friends from the local database and refreshes the list each
 * time the screen comes to the front. A tap passes the row and its position to onBlackFriendClick.
 * The delete button asks the server to unblock. Only after the server agrees is the local row
 * changed, the "1001" event posted and the list reloaded.
 */
package com.cn.zalsarex.uis.activities;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.ImFriendEntivity;
import com.cn.zalsarex.entities.ValidateEntivity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.uis.adapters.BlackFriendAdpter;
import com.cn.zalsarex.utils.WrapContentLinearLayoutManager;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.DividerItemDecorationUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The block list: the friends the user blocked. The row's button takes a person off the list on
 * the server and locally ("1001" is posted so the contacts show the person again); a tap on the
 * row opens the profile.
 */
public class BlackFriendActivity extends BaseSwipeBackActivity implements BlackFriendAdpter.FriendListClickListener {

    private BlackFriendAdpter mAdapter;
    /**
     * Replaced by each loadBlacks call; click positions index into this list, so it must match
     * what the adapter shows.
     */
    private List<ImFriendEntivity> blacks = new ArrayList<>();
    private TextView tvEmpty;

    @Override
    public int getContentViewId() {
        return R.layout.activity_black_friend;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.privacy_black_list);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        RecyclerView list = (RecyclerView) findViewById(R.id.list_black);
        list.setLayoutManager(new WrapContentLinearLayoutManager(this));
        list.addItemDecoration(new DividerItemDecorationUtils(this, 0, 1, getResources().getColor(R.color.black_divider)));
        mAdapter = new BlackFriendAdpter(this, blacks);
        mAdapter.setItemClickListener(this);
        list.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After an app restart the screen is not set up, so nothing is loaded.
        if (!isRestartApp) {
            loadBlacks();
        }
    }

    private void loadBlacks() {
        // is_black is stored as the string "1"; only rows of the logged-in user are read.
        blacks = ImFriendEntivity.find(ImFriendEntivity.class, "currentid=? and is_black=?", App.getInstance().myuserid, "1");
        mAdapter.refresh(blacks);
        tvEmpty.setVisibility(blacks.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBlackFriendClick(View view, int position) {
        // Ignores positions outside the current list, for example a click that arrives after a
        // reload shrank it.
        if (position < 0 || position >= blacks.size()) {
            return;
        }
        final ImFriendEntivity friend = blacks.get(position);
        if (view.getId() == R.id.delete) {
            showProgress(null);
            // The friend's id goes to the server as a string, together with the user's own id.
            PGService.getInstance().removeBlack("" + friend.getId(), App.getInstance().myuserid)
                    .subscribe(new AbsAPICallback<ValidateEntivity>() {
                        @Override
                        public void onNext(ValidateEntivity validateEntivity) {
                            hideProgress();
                            // The local row changes only on server success; on error nothing
                            // changes locally and the person stays listed.
                            friend.setIsBlack("0");
                            friend.save();
                            EventBus.getDefault().post("1001");
                            loadBlacks();
                        }

                        @Override
                        protected void onResultError(ApiException ex) {
                            hideProgress();
                            showToast(getString(R.string.net_visit_exception));
                        }
                    });
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("id", friend.getId());
            // Opens the friend's profile with its id and type 0.
            bundle.putInt("type", 0);
            startActivity(FriendDetailActivity.class, bundle);
        }
    }
}
