/*
 * Keeps mFriends as the one list shared by the adapter, the letter strip and the click handler.
 * loadFriends fills it from the local friend table, sorts it and hands it to the adapter, and both
 * the strip and onFriendListClick read it with the header's one-row shift. init registers for
 * EventBus before the view exists, so onFriendsChanged checks for the adapter, and onDestroy
 * unregisters.
 */
package com.cn.zalsarex.uis.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.ImFriendEntivity;
import com.cn.zalsarex.uis.activities.FriendDetailActivity;
import com.cn.zalsarex.uis.adapters.FriendAdpter;
import com.cn.zalsarex.uis.widgets.sidebar.CharacterParserUtil;
import com.cn.zalsarex.uis.widgets.sidebar.CountryComparator;
import com.cn.zalsarex.uis.widgets.sidebar.CountrySortModel;
import com.cn.zalsarex.uis.widgets.sidebar.GetCountryNameSort;
import com.cn.zalsarex.uis.widgets.sidebar.SideBar;
import com.cn.zalsarex.utils.ToolsUtils;
import com.cn.zalsarex.utils.WrapContentLinearLayoutManager;
import com.yuyh.library.uis.fragments.BaseFragment;
import com.yuyh.library.utils.DividerItemDecorationUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The contacts tab: the header (new friends, groups, add friend, public account) and the user's
 * friends sorted by the first letter of their names, with the A-Z strip to jump to a letter. A
 * tap opens the friend's profile. The list is read again whenever a friend was saved, changed or
 * removed (String event "1001"); group changes ("1101") are shown by the group list.
 */
public class FriendFragment extends BaseFragment implements FriendAdpter.FriendListClickListener {

    private RecyclerView listFriend;
    private FriendAdpter mAdapter;
    /**
     * Rows in display order, so index i is adapter position i + 1. Every reload clears and refills
     * it in place, and it is never replaced.
     */
    private final List<CountrySortModel> mFriends = new ArrayList<>();
    private final CharacterParserUtil characterParserUtil = new CharacterParserUtil();
    private final GetCountryNameSort countryChangeUtil = new GetCountryNameSort();
    private final CountryComparator pinyinComparator = new CountryComparator();

    @Override
    public int getContentViewId() {
        return R.layout.fragment_friend;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // EventBus throws when an object registers twice, so a repeated init registers only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listFriend = (RecyclerView) view.findViewById(R.id.list_friend);
        TextView dialog = (TextView) view.findViewById(R.id.friend_dialog);
        SideBar sideBar = (SideBar) view.findViewById(R.id.friend_sidebar);
        listFriend.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        mAdapter = new FriendAdpter(getActivity(), mFriends);
        mAdapter.setItemClickListener(this);
        listFriend.setAdapter(mAdapter);
        listFriend.addItemDecoration(new DividerItemDecorationUtils(getActivity(), 0, 1, getResources().getColor(R.color.black_divider)));
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Finds the first row under the touched letter. Rows are sorted, so that row
                // starts the letter's block. A letter with no friends leaves the list where it is.
                for (int i = 0; i < mFriends.size(); i++) {
                    if (s.equals(mFriends.get(i).sortLetters)) {
                        // Row 0 of the adapter is the header.
                        ((WrapContentLinearLayoutManager) listFriend.getLayoutManager()).scrollToPositionWithOffset(i + 1, 0);
                        return;
                    }
                }
            }
        });
        loadFriends();
    }

    /** The logged-in user's friends, without the blocked ones, sorted by letter. */
    private void loadFriends() {
        // Without a logged-in id the list ends up empty but is still refreshed, which clears any
        // old rows.
        String me = App.getInstance().myuserid;
        mFriends.clear();
        if (me != null && !me.isEmpty()) {
            List<ImFriendEntivity> friends = ImFriendEntivity.find(ImFriendEntivity.class, "currentid=?", me);
            for (ImFriendEntivity friend : friends) {
                // Skips blocked friends (isBlack "1") and the user's own row: with me "25", a
                // friend whose id is 25 gives "25" and is left out.
                if ("1".equals(friend.getIsBlack()) || me.equals("" + friend.getId())) {
                    continue;
                }
                mFriends.add(ToolsUtils.changeFriendEntvity(friend, characterParserUtil, countryChangeUtil));
            }
        }
        // Sorts by letter A to Z with "#" last, then by name, which the strip's search relies on.
        Collections.sort(mFriends, pinyinComparator);
        mAdapter.refresh(mFriends);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendsChanged(String action) {
        // Only 1001 reloads. An event that comes before onViewCreated has built the adapter is
        // dropped, and the list is read at that point anyway.
        if ("1001".equals(action) && mAdapter != null) {
            loadFriends();
        }
    }

    @Override
    public void onFriendListClick(View view, int position) {
        // Adapter position 0 is the header, so the friend is one below.
        if (position < 1 || position > mFriends.size()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("id", mFriends.get(position - 1).getId());
        bundle.putInt("type", 0);
        startActivity(FriendDetailActivity.class, bundle, false);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
