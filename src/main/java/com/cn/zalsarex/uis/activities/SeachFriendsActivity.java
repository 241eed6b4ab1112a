/*
 * Runs one search screen in either person or group mode, chosen from the "tag" extra. search sends
 * the trimmed key to queryUser or queryGroup, replaces users or groups with the result and hands
 * the new list to the matching adapter. The click callbacks index those same lists to open a
 * profile or the group details. A failed request and an empty result both show the empty notice in
 * place of the list.
 */
package com.cn.zalsarex.uis.activities;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.ImFriendEntivity;
import com.cn.zalsarex.entities.ImGroupEntivity;
import com.cn.zalsarex.entities.SearchGroupEntity;
import com.cn.zalsarex.entities.SearchUserEntity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.uis.adapters.GroupAdpter;
import com.cn.zalsarex.uis.adapters.SearchFriendAdpter;
import com.cn.zalsarex.utils.ToolsUtils;
import com.cn.zalsarex.utils.WrapContentLinearLayoutManager;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.DividerItemDecorationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the server for people (by phone number or id) or, with the extra "tag" = "group", for
 * groups by name. A person found opens the profile, from where a friend request is sent; a group
 * found opens its details, from where joining is asked.
 */
public class SeachFriendsActivity extends BaseSwipeBackActivity implements SearchFriendAdpter.SearchFriendListClickListener,
        GroupAdpter.GroupListClickListener {

    /**
     * Set in getTitleText from the extra. initViews and search read it to choose the hint, the
     * adapter and the request.
     */
    private boolean searchGroup;
    private EditText searchEdit;
    private TextView tvEmpty;
    private RecyclerView listResult;
    private SearchFriendAdpter userAdapter;
    private GroupAdpter groupAdapter;
    /**
     * Each search replaces these lists rather than filling them, so clicks read the current list,
     * not the one first given to the adapter.
     */
    private List<ImFriendEntivity> users = new ArrayList<>();
    private List<ImGroupEntivity> groups = new ArrayList<>();

    @Override
    public int getContentViewId() {
        return R.layout.activity_seach_friends;
    }

    @Override
    protected String getTitleText() {
        searchGroup = "group".equals(getIntent().getStringExtra("tag"));
        return getString(searchGroup ? R.string.find_group : R.string.search_friend);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        searchEdit = (EditText) findViewById(R.id.search_edit);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        listResult = (RecyclerView) findViewById(R.id.list_result);
        searchEdit.setHint(searchGroup ? R.string.search_group_hint : R.string.search_friend_hint);
        listResult.setLayoutManager(new WrapContentLinearLayoutManager(this));
        listResult.addItemDecoration(new DividerItemDecorationUtils(this, 0, 1, getResources().getColor(R.color.black_divider)));
        // Only the adapter for the current mode is created; the other adapter field stays null.
        if (searchGroup) {
            groupAdapter = new GroupAdpter(this, groups);
            groupAdapter.setItemClickListener(this);
            listResult.setAdapter(groupAdapter);
        } else {
            userAdapter = new SearchFriendAdpter(this, users);
            userAdapter.setItemClickListener(this);
            listResult.setAdapter(userAdapter);
        }
        findViewById(R.id.tv_search).setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the keyboard's search action and a hardware Enter key-down run the search.
                // Reacting to key-down only means one press searches once, and returning true
                // consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_search) {
            search();
        }
    }

    private void search() {
        String key = searchEdit.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            // An empty key shows the field's hint as the prompt and sends nothing.
            showToast(searchEdit.getHint().toString());
            return;
        }
        // The keyboard is closed before the request so it does not cover the results.
        ToolsUtils.closeKeyboard(this, searchEdit);
        showProgress(getString(R.string.searching));
        String me = App.getInstance().myuserid;
        if (searchGroup) {
            PGService.getInstance().queryGroup(me, key).subscribe(new AbsAPICallback<SearchGroupEntity>() {
                @Override
                public void onNext(SearchGroupEntity result) {
                    hideProgress();
                    // A null info list becomes an empty one, so the empty notice shows.
                    groups = result.getInfo() != null ? result.getInfo() : new ArrayList<ImGroupEntivity>();
                    // Only groups with a picture are shown by the row, which splits headUrl.
                    for (ImGroupEntivity group : groups) {
                        // A null headUrl is replaced with "" so that every group reaches the row
                        // with a string.
                        if (group.getHeadUrl() == null) {
                            group.setHeadUrl("");
                        }
                    }
                    groupAdapter.refresh(groups);
                    showEmpty(groups.isEmpty());
                }

                @Override
                protected void onResultError(ApiException ex) {
                    hideProgress();
                    // A failed request is shown the same way as an empty result, with no error
                    // message.
                    showEmpty(true);
                }
            });
        } else {
            PGService.getInstance().queryUser(me, key).subscribe(new AbsAPICallback<SearchUserEntity>() {
                @Override
                public void onNext(SearchUserEntity result) {
                    hideProgress();
                    users = result.getInfo() != null ? result.getInfo() : new ArrayList<ImFriendEntivity>();
                    userAdapter.refresh(users);
                    showEmpty(users.isEmpty());
                }

                @Override
                protected void onResultError(ApiException ex) {
                    hideProgress();
                    showEmpty(true);
                }
            });
        }
    }

    private void showEmpty(boolean empty) {
        tvEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        listResult.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onSearchItemClick(View v, int position) {
        // The bounds check drops taps that arrive after a new search has shrunk the list.
        if (position < 0 || position >= users.size()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("id", users.get(position).getId());
        // The profile opens with type 0, the same as from the friend request list.
        bundle.putInt("type", 0);
        startActivity(FriendDetailActivity.class, bundle);
    }

    @Override
    public void onGroupListClick(View view, int position) {
        if (position < 0 || position >= groups.size()) {
            return;
        }
        ImGroupEntivity group = groups.get(position);
        Bundle bundle = new Bundle();
        // The group is passed both whole, as a Serializable, and by its id under "groupid".
        bundle.putSerializable("groupSeri", group);
        bundle.putLong("groupid", group.getId());
        startActivity(GroupDetailsActivity.class, bundle);
    }
}
