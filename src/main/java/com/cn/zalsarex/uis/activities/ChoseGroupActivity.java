package com.cn.zalsarex.uis.activities;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.ImGroupEntivity;
import com.cn.zalsarex.uis.adapters.GroupAdpter;
import com.cn.zalsarex.utils.WrapContentLinearLayoutManager;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.DividerItemDecorationUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups the user belongs to (stored locally). A tap opens the group chat (extra "tag" 1,
 * the contacts header). The list is read again whenever the groups change ("1101").
 */
public class ChoseGroupActivity extends BaseSwipeBackActivity implements GroupAdpter.GroupListClickListener {

    private GroupAdpter mAdapter;
    private List<ImGroupEntivity> groups = new ArrayList<>();
    private TextView tvEmpty;

    @Override
    public int getContentViewId() {
        return R.layout.activity_chose_group;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.my_groups);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        RecyclerView list = (RecyclerView) findViewById(R.id.list_group);
        list.setLayoutManager(new WrapContentLinearLayoutManager(this));
        list.addItemDecoration(new DividerItemDecorationUtils(this, 0, 1, getResources().getColor(R.color.black_divider)));
        mAdapter = new GroupAdpter(this);
        mAdapter.setItemClickListener(this);
        list.setAdapter(mAdapter);
        loadGroups();
    }

    private void loadGroups() {
        groups = ImGroupEntivity.find(ImGroupEntivity.class, "currentid=?", App.getInstance().myuserid);
        for (ImGroupEntivity group : groups) {
            // The row splits the picture addresses, so a group without one gets an empty text.
            if (group.getHeadUrl() == null) {
                group.setHeadUrl("");
            }
        }
        mAdapter.refresh(groups);
        tvEmpty.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupsChanged(String action) {
        if ("1101".equals(action)) {
            loadGroups();
        }
    }

    @Override
    public void onGroupListClick(View view, int position) {
        if (position < 0 || position >= groups.size()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("groupid", groups.get(position).getId());
        startActivity(ChatGroupActivity.class, bundle);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
