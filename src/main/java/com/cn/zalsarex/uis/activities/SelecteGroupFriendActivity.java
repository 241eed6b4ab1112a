/*
 * Builds a list of the user's stored friends, lets the user tick some, and turns the ticked set
 * into either an invite result or a new group. loadFriends fills allFriends once from the local
 * store and marks people who are already members. shown is the filtered copy the adapter draws,
 * and the search field rebuilds it from allFriends. Ticks live on the shared CountrySortModel
 * objects, so a friend stays ticked while a search hides them. onClick then either returns the ids
 * or calls createGroup, which asks the server for the group and opens its chat.
 */
package com.cn.zalsarex.uis.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.ImFriendEntivity;
import com.cn.zalsarex.entities.ImGroupEntivity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.uis.adapters.FriendAdpter;
import com.cn.zalsarex.uis.widgets.sidebar.CharacterParserUtil;
import com.cn.zalsarex.uis.widgets.sidebar.CountryComparator;
import com.cn.zalsarex.uis.widgets.sidebar.CountrySortModel;
import com.cn.zalsarex.uis.widgets.sidebar.GetCountryNameSort;
import com.cn.zalsarex.uis.widgets.sidebar.SideBar;
import com.cn.zalsarex.utils.ToolsUtils;
import com.cn.zalsarex.utils.WrapContentLinearLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.DividerItemDecorationUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Picks friends, sorted by letter with a search field. What "ok" does depends on the extras:
 * "type" = 1 (invite into a group, its members are in the "User" preferences under "data" and
 * cannot be picked again): returns RESULT_OK with the picked ids, comma separated, in "uids";
 * "goGroup" = 1 with "destid" (a single chat): makes a group of that person, the user and the
 * picked friends, opens it and returns 1008;
 * no extras: makes a group of the user and the picked friends and opens it.
 */
public class SelecteGroupFriendActivity extends BaseSwipeBackActivity implements FriendAdpter.FriendListClickListener, TextWatcher {

    /**
     * Title-bar button whose text carries the tick count in brackets after the ok string.
     */
    private TextView ok;
    private RecyclerView listFriend;
    private FriendAdpter mAdapter;
    /**
     * Filled once by loadFriends and never filtered; the search and picked() read from it.
     */
    private final List<CountrySortModel> allFriends = new ArrayList<>();
    /**
     * The adapter was built on this list, so it is cleared and refilled in place, never replaced.
     */
    private final List<CountrySortModel> shown = new ArrayList<>();
    /**
     * Set only in getTitleText; loadFriends and onClick read the mode from it.
     */
    private boolean invite;
    /**
     * Null unless "goGroup" is 1; loadFriends and createGroup test for null.
     */
    private String chatDestid;

    @Override
    public int getContentViewId() {
        return R.layout.activity_selecte_groupfriend;
    }

    @Override
    protected String getTitleText() {
        invite = getIntent().getIntExtra("type", 0) == 1;
        return getString(invite ? R.string.invite_friends : R.string.create_group);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        if (getIntent().getIntExtra("goGroup", 0) == 1) {
            chatDestid = getIntent().getStringExtra("destid");
        }
        ok = (TextView) findViewById(R.id.ok);
        ok.setVisibility(View.VISIBLE);
        ok.setOnClickListener(this);
        listFriend = (RecyclerView) findViewById(R.id.list_friend);
        EditText searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEdit.addTextChangedListener(this);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        swipe.setEnabled(false);
        final SideBar sideBar = (SideBar) findViewById(R.id.friend_sidebar);
        sideBar.setTextView((TextView) findViewById(R.id.friend_dialog));
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Scans shown for the first row with the touched letter; shown keeps the sorted
                // order, so that row starts the letter's section. With no match the list does not
                // move.
                for (int i = 0; i < shown.size(); i++) {
                    if (s.equals(shown.get(i).sortLetters)) {
                        // Row 0 of the adapter is the (hidden) header.
                        ((WrapContentLinearLayoutManager) listFriend.getLayoutManager()).scrollToPositionWithOffset(i + 1, 0);
                        return;
                    }
                }
            }
        });
        listFriend.setLayoutManager(new WrapContentLinearLayoutManager(this));
        listFriend.addItemDecoration(new DividerItemDecorationUtils(this, 0, 1, getResources().getColor(R.color.black_divider)));
        mAdapter = new FriendAdpter(this, shown, 1);
        mAdapter.setHintHeadview(true);
        mAdapter.setItemClickListener(this);
        listFriend.setAdapter(mAdapter);
        // loadFriends ends with mAdapter.refresh, so it runs after the adapter exists; updateOk
        // then shows the plain ok text because nothing is ticked yet.
        loadFriends();
        updateOk();
    }

    private void loadFriends() {
        String me = App.getInstance().myuserid;
        // Ids that cannot be picked: current group members when inviting, plus the chat partner
        // when coming from a single chat.
        Set<String> members = new HashSet<>();
        if (invite) {
            String json = getSharedPreferences("User", Context.MODE_PRIVATE).getString("data", "");
            if (!TextUtils.isEmpty(json)) {
                // The member list is stored as JSON; a missing or empty preference leaves the set
                // empty.
                List<ImFriendEntivity> list = new Gson().fromJson(json, new TypeToken<List<ImFriendEntivity>>() {
                }.getType());
                if (list != null) {
                    for (ImFriendEntivity member : list) {
                        // Ids are compared as text, so getId is turned into a string the same way
                        // here and in the friend loop below.
                        members.add("" + member.getId());
                    }
                }
            }
        }
        if (chatDestid != null) {
            members.add(chatDestid);
        }
        CharacterParserUtil parser = new CharacterParserUtil();
        GetCountryNameSort sort = new GetCountryNameSort();
        for (ImFriendEntivity friend : ImFriendEntivity.find(ImFriendEntivity.class, "currentid=?", me)) {
            // Blocked friends ("1") and the user's own record are left out entirely.
            if ("1".equals(friend.getIsBlack()) || me.equals("" + friend.getId())) {
                continue;
            }
            CountrySortModel model = ToolsUtils.changeFriendEntvity(friend, parser, sort);
            if (members.contains("" + friend.getId())) {
                // Period "1" marks an existing member: the row is still listed, but
                // onFriendListClick ignores taps on it.
                model.setPeriod("1");
            }
            allFriends.add(model);
        }
        // Sorted once before shown is filled, so every filtered view keeps this order.
        java.util.Collections.sort(allFriends, new CountryComparator());
        shown.addAll(allFriends);
        mAdapter.refresh(shown);
    }

    /**
     * Reads ticks from allFriends, so friends hidden by the current search still count.
     */
    private List<CountrySortModel> picked() {
        List<CountrySortModel> picked = new ArrayList<>();
        for (CountrySortModel model : allFriends) {
            if (model.isSelecte) {
                picked.add(model);
            }
        }
        return picked;
    }

    private void updateOk() {
        int n = picked().size();
        ok.setText(n == 0 ? getString(R.string.ok) : getString(R.string.ok) + "(" + n + ")");
    }

    @Override
    public void onFriendListClick(View view, int position) {
        // Adapter positions 1 to shown.size() map to shown index position - 1; anything else is
        // ignored.
        if (position < 1 || position > shown.size()) {
            return;
        }
        CountrySortModel model = shown.get(position - 1);
        if ("1".equals(model.getPeriod())) {
            return;
        }
        // The flag lives on the shared model, so it survives searches that drop the row and add it
        // back.
        model.isSelecte = !model.isSelecte;
        mAdapter.notifyItemChanged(position);
        updateOk();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() != R.id.ok) {
            return;
        }
        List<CountrySortModel> picked = picked();
        if (picked.isEmpty()) {
            showToast(getString(R.string.please_select_friend));
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (CountrySortModel model : picked) {
            // Comma-joined with no trailing comma, e.g. picks 12 and 57 give "12,57".
            ids.append(ids.length() == 0 ? "" : ",").append(model.getId());
        }
        if (invite) {
            // No request is made in invite mode; the screen only hands the ids back.
            setResult(RESULT_OK, new Intent().putExtra("uids", ids.toString()));
            finish();
        } else {
            createGroup(picked, ids.toString());
        }
    }

    /** Names the group after its first members, e.g. "张三、李四、王五". */
    private void createGroup(List<CountrySortModel> picked, String ids) {
        // The name starts with the user's own nick, then the chat partner's if found in the local
        // store, then the picked friends' nicks.
        StringBuilder name = new StringBuilder(ToolsUtils.getNick(ToolsUtils.getUser()));
        if (chatDestid != null) {
            ImFriendEntivity dest = ToolsUtils.getFriendById(chatDestid);
            if (dest != null) {
                name.append("、").append(ToolsUtils.getNick(dest));
            }
            // The chat partner's id goes first, e.g. destid "9" with picks "12,57" sends
            // "9,12,57".
            ids = chatDestid + "," + ids;
        }
        // Stops adding nicks once the name reaches 20 characters, so at most one nick runs past
        // the limit before the cut below.
        for (int i = 0; i < picked.size() && name.length() < 20; i++) {
            name.append("、").append(ToolsUtils.getNick(picked.get(i)));
        }
        // A 23-character name keeps its first 20 characters, which may end in "、" or partway
        // through a nick.
        final String groupName = name.length() > 20 ? name.substring(0, 20) : name.toString();
        showProgress(getString(R.string.creating_group));
        PGService.getInstance().createGroup(groupName, ids, App.getInstance().myuserid).subscribe(new AbsAPICallback<ImGroupEntivity>() {
            @Override
            public void onNext(ImGroupEntivity group) {
                hideProgress();
                // Falls back to the locally built name when the server reply has none.
                if (group.getName() == null) {
                    group.setName(groupName);
                }
                // The group and its first message entry are stored locally before the chat opens
                // with newgroup 1.
                ToolsUtils.creatGroup(group);
                ToolsUtils.creatgroupmsg(group.getName(), group.getHeadUrl(), group.getId(), 1);
                Bundle bundle = new Bundle();
                bundle.putLong("groupid", group.getId());
                bundle.putInt("newgroup", 1);
                startActivity(ChatGroupActivity.class, bundle);
                // Result 1008 is set whether or not the screen was opened from a single chat.
                setResult(1008);
                finish();
            }

            @Override
            protected void onResultError(ApiException ex) {
                // On failure the screen stays open with the ticks kept, so OK can be pressed
                // again.
                hideProgress();
                showToast(getString(R.string.create_group_fail));
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // A plain, case-sensitive substring test on the nick with the key trimmed; an empty key
        // brings back every friend.
        String key = s.toString().trim();
        shown.clear();
        for (CountrySortModel model : allFriends) {
            if (key.isEmpty() || ToolsUtils.getNick(model).contains(key)) {
                shown.add(model);
            }
        }
        mAdapter.refresh(shown);
        // The no-result panel shows only for a non-empty key with no matches; its text is
        // refreshed on every change, even while hidden.
        findViewById(R.id.relative_noresult).setVisibility(shown.isEmpty() && !key.isEmpty() ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.tv_content)).setText(getString(R.string.no_result_for, key));
    }
}
