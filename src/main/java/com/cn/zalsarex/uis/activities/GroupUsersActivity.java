/*
 * Displays the members of one group in a sorted, searchable list and lets a group creator mute,
 * promote or remove members. initViews reads the group id, creator flag and member-view flag from
 * the Intent, then initView wires the adapter and listeners, and initData fetches members through
 * PGService. Every path that adds members (initial load, EventBus list, scroll-to-end and search)
 * goes through showListUser, which converts entities, appends them to the shared mFriends list,
 * sorts it and refreshes the adapter. EventBus delivers visibility changes and member lists, so
 * the register in initViews is paired with the unregister in onDestroy.
 */
package com.cn.zalsarex.uis.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.ImFriendEntivity;
import com.cn.zalsarex.entities.ImMessage;
import com.cn.zalsarex.entities.SearchUserEntity;
import com.cn.zalsarex.entities.ValidateEntivity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.uis.adapters.FriendAdpter;
import com.cn.zalsarex.uis.widgets.sidebar.CharacterParserUtil;
import com.cn.zalsarex.uis.widgets.sidebar.CountryComparator;
import com.cn.zalsarex.uis.widgets.sidebar.CountrySortModel;
import com.cn.zalsarex.uis.widgets.sidebar.GetCountryNameSort;
import com.cn.zalsarex.uis.widgets.sidebar.SideBar;
import com.cn.zalsarex.utils.ToolsUtils;
import com.cn.zalsarex.utils.WrapContentLinearLayoutManager;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.entities.ResultEntity;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.DividerItemDecorationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own listener for row clicks, delete and long clicks, pull-to-refresh and search text
 * changes, so those callbacks are the methods below.
 */
public class GroupUsersActivity extends BaseSwipeBackActivity implements FriendAdpter.FriendListClickListener, SwipeRefreshLayout.OnRefreshListener, TextWatcher, FriendAdpter.onLongclickLisetler,FriendAdpter.onDeleteClickListener {
    private static final String TAG = GroupUsersActivity.class.getSimpleName();
    @BindView(R.id.pre_v_back)
    ImageView preVBack;
    @BindView(R.id.ok)
    TextView ok;
    @BindView(R.id.list_friend)
    RecyclerView list_friend;
    @BindView(R.id.friend_dialog)
    TextView friend_dialog;
    @BindView(R.id.friend_sidebar)
    SideBar friend_sidebar;
    @BindView(R.id.swipe_refresh_widget)
    SwipeRefreshLayout swipeRefreshWidget;
    private CountryComparator pinyinComparator;
    private GetCountryNameSort countryChangeUtil;
    private FriendAdpter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private CharacterParserUtil characterParserUtil;
    @BindView(R.id.search_edit)
    EditText search_edit;
    /**
     * Group id from the Intent; passed to every PGService call and compared as text against event
     * sender ids.
     */
    String groupId;
    @BindView(R.id.relative_noresult)
    LinearLayout relattive_noresult;
    @BindView(R.id.tv_content)
    TextView tvcontent;
    PGService mPgService;

    String uid = "";
    /**
     * Read once from the Intent and checked only during initView, where it decides whether the
     * adapter gets delete, mute and admin controls.
     */
    private boolean iscreater;
    /**
     * Gates opening a member's detail page; starts from the Intent extra and is then overwritten
     * by type-65 events for this group.
     */
    private boolean isViewFriend;

    @Override
    protected String getTitleText() {
        return getString(R.string.group_details_title);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_selecte_groupfriend;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Registered before any loading so events posted while the screen is open reach
        // getEventMsg and getGroupmembers.
        EventBus.getDefault().register(this);
        ok.setVisibility(View.GONE);
        mPgService = PGService.getInstance();

        groupId = getIntent().getStringExtra("groupId");
        iscreater =getIntent().getBooleanExtra("iscreater",false);

       // The extra is a string flag: only the exact value "1" enables viewing, and a missing or
       // any other value leaves isViewFriend false.
       String isViewfiends =  getIntent().getStringExtra("isViewfiend");
        if (!TextUtils.isEmpty(isViewfiends)&&isViewfiends.equals("1")){
            isViewFriend =true;
        }
        // Runs after the extras are read because initView uses iscreater to configure the adapter
        // and groupId to load members.
        initView();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventMsg(ImMessage msg) {
        Log.i(TAG, "getEventMsg: " + msg.toString());
        // 65: group member-info visibility changed
        if (msg.getMessageType().intValue() == 65) {
            Long groupdestid = msg.getFromid();
            // Prefixing with an empty string turns the Long sender id into text so it can match
            // the String groupId; a null id becomes "null".
            if (("" + groupdestid).equals(groupId)) {
             String content =   msg.getContent();
             // Content "1" allows member details, and any other content, including empty, revokes
             // it.
             if (!TextUtils.isEmpty(content)&&content.equals("1")){
                 isViewFriend=true;
             }else {
                 isViewFriend =false;
             }
            }
        }
    }

    private void initView() {
        friend_sidebar.setVisibility(View.GONE);
        friend_sidebar.setTextView(friend_dialog);
        pinyinComparator = new CountryComparator();
        countryChangeUtil = new GetCountryNameSort();
        characterParserUtil = new CharacterParserUtil();
        search_edit.addTextChangedListener(this);
        ToolsUtils.closeKeyboard(this, search_edit);
        friend_sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Looks up the first adapter position whose section starts with the touched
                // letter; a result of -1 is skipped, so the list does not scroll.
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    list_friend.getLayoutManager().scrollToPosition(position);
                }
            }
        });
        mLayoutManager = new WrapContentLinearLayoutManager(getApplicationContext());
        list_friend.setLayoutManager(mLayoutManager);
        // The same list instance is handed to the adapter here and passed back to refresh by
        // initData and showListUser.
        mFriends = new ArrayList<>();
        mAdapter = new FriendAdpter(getApplicationContext(), mFriends);
        mAdapter.setItemClickListener(this);
        if (iscreater) {
            mAdapter.setShowdelete(true);
            mAdapter.setShowJinyan(true);
            mAdapter.setShowGuanli(true);
            mAdapter.setOnJinyanClickListener(new FriendAdpter.onJinyanClickListener() {
                @Override
                public void onjinyan(final int position) {
                    // This reads mFriends one below the adapter position, as onFriendListClick
                    // does.
                    String isBanned = mFriends.get(position-1).getIsBanned();
                    // The new flag flips the current state: isBanned "1" sends 0, while null,
                    // empty or "0" sends 1. It is copied into sentCode so the callback records
                    // exactly the value that was sent.
                    code =0;
                    if (!TextUtils.isEmpty(isBanned)&&isBanned.equals("1")){
                        code=0;
                    }else {
                        code=1;
                    }
                    final int sentCode = code;
                    // Arguments are the group, the new banned flag, the acting user's id and the
                    // target member's id.
                    mPgService.bannedmember(groupId,""+code,App.getInstance().myuserid,""+mFriends.get(position-1).getId()).subscribe(new AbsAPICallback<ResultEntity>() {
                        @Override
                        protected void onResultError(ApiException ex) {

                        }

                        @Override
                        public void onNext(ResultEntity resultEntity) {
                            // Local state changes only after the server accepts; the empty
                            // onResultError leaves the row and the adapter untouched.
                            mFriends.get(position-1).setIsBanned(""+sentCode);
                            // new Handler() binds to the Looper of the thread running this
                            // callback, so the adapter refresh runs after onNext returns.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                            showToast("设置成功");
                        }
                    });
                }
            });

            mAdapter.setOnGuanliClickListener(new FriendAdpter.onGuanliClickListener() {
                @Override
                public void onlcikcguanli(final int position,final String role) {
                    // Indexes mFriends directly by the given position, without the offset used in
                    // onjinyan.
                    mPgService.updateMemberToAdmin(groupId,""+mFriends.get(position).getId(),App.getInstance().myuserid,role).subscribe(new AbsAPICallback<ResultEntity>() {
                        @Override
                        protected void onResultError(ApiException ex) {

                        }

                        @Override
                        public void onNext(ResultEntity resultEntity) {
                            Log.i(TAG, "onNext: 指定管理员"+resultEntity.toString());
                            // The new role is stored only on success, so the adapter redraw
                            // reflects what the server accepted.
                            mFriends.get(position).setRole(role);
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    });
                }
            });

            // Delete handling is attached only for the creator, matching the setShowdelete call
            // above.
            mAdapter.setOnDeleteClickListener(this);
        }

        mAdapter.setHintHeadview(true);
        list_friend.setAdapter(mAdapter);
        list_friend.addItemDecoration(new DividerItemDecorationUtils(this.getApplicationContext(), 0, 1, getResources().getColor(R.color.black_divider)));
        initData();


        // Enter also starts a search, in addition to the text watcher reacting to each edit.
        search_edit.setOnKeyListener(onKeyListener);

        swipeRefreshWidget.setOnRefreshListener(this);
        // The 24 dp end offset is converted to pixels for the current screen density before being
        // passed to the refresh spinner.
        swipeRefreshWidget.setProgressViewOffset(
                false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        list_friend.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                /**
                 * {@link RecyclerView#SCROLL_STATE_IDLE} 目前没有滚动
                 {@link RecyclerView#SCROLL_STATE_DRAGGING} 手指滚动状态
                 {@link RecyclerView#SCROLL_STATE_SETTLING} 手指离开后，在缓冲滚动
                 *
                 */
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mAdapter.getItemCount()) {

                    swipeRefreshWidget.setRefreshing(true);
                    // Uses the current member count as the starting offset, so the members
                    // returned are appended after those already shown.
                    List<ImFriendEntivity> temps = ToolsUtils.getGroupUserS(groupId, mFriends.size());
                    showListUser(temps);
                    swipeRefreshWidget.setRefreshing(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Updated on every scroll so onScrollStateChanged can test it; it stays 0 until
                // the first scroll.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private int lastVisibleItem = 0;


    private void initData() {
        // Callers clear mFriends before calling this because showListUser only appends, and a
        // reload into a full list would duplicate every member.
        if (mFriends == null) {
            mFriends = new ArrayList<>();
        }
        Collections.sort(mFriends, pinyinComparator);
        // Shows whatever is already in mFriends right away, sorted, before the network reply
        // arrives.
        mAdapter.refresh(mFriends);
        mPgService.getGroupMember(groupId, App.getInstance().myuserid).subscribe(new AbsAPICallback<SearchUserEntity>() {
            @Override
            public void onNext(SearchUserEntity friendEntivity) {
                List<ImFriendEntivity> info = friendEntivity.getInfo();
                showListUser(info);
            }
            @Override
            protected void onResultError(ApiException ex) {
                // Failures are only logged; the list keeps its current contents.
                Log.i("-----", "--001ex.getDisplayMessage()--"+ex.getDisplayMessage());
            }
        });
    }

    /**
     * Backing list shared with the adapter and read by every click handler; showListUser appends
     * to it, and a kick removes from it.
     */
    private List<CountrySortModel> mFriends = new ArrayList<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getGroupmembers(List<ImFriendEntivity> imFriendEntivities) {
        showListUser(imFriendEntivities);
        if (imFriendEntivities.size() == 0) {
            getGroupMember(groupId, App.getInstance().myuserid);
        }
        hideProgress();
    }

    /**
     * The parameters shadow the groupId field, and the fetched members are appended through
     * showListUser.
     */
    private void getGroupMember(final String groupId,final String fromid) {
        showProgress("正在拉取成员列表");
        mPgService.getGroupMember(groupId, fromid).subscribe(new AbsAPICallback<SearchUserEntity>() {
            @Override
            public void onNext(SearchUserEntity friendEntivity) {
                Log.i(TAG, "onNext: "+friendEntivity.toString());
                List<ImFriendEntivity> temps = friendEntivity.getInfo();
                showListUser(temps);
                hideProgress();
            }
            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                Log.i("-----", "--001ex.getDisplayMessage()--"+ex.getDisplayMessage());
            }
        });
    }

    @Override
    public void onFriendListClick(View view, int position) {

        // Uses isViewFriend as it stands at tap time, which type-65 events can change while the
        // screen is open.
        if (isViewFriend){
            Bundle bundle = new Bundle();
            bundle.putLong("id", mFriends.get(position - 1).getId());//这个层指的是点击按钮的层级，就是上面准备启动的活动的哪个编号，这个编号指到位置是其中的 position 再减去 1
            bundle.putInt("type", 0);
            startActivity(FriendDetailActivity.class, bundle);
        }else {
            showToast("该群禁止查看群成员信息");
        }

    }

    @Override
    @OnClick({R.id.pre_v_back, R.id.ok})
    public void onClick(View view) {
        // The ok view is bound to this handler too, but it falls through to default and does
        // nothing.
        switch (view.getId()) {
            case R.id.pre_v_back:
                this.scrollToFinishActivity();
                break;
            default:
                break;
        }
    }


    /**
     * Requires a non-null list. Each entity is converted and appended, then the whole list is
     * sorted once with pinyinComparator, and the adapter is refreshed once.
     */
    private void showListUser(List<ImFriendEntivity> imFriendEntivities) {
        for (int i = 0; i < imFriendEntivities.size(); i++) {
            CountrySortModel member =  ToolsUtils.changeFriendEntvity(imFriendEntivities.get(i), characterParserUtil, countryChangeUtil);
            // If the current user appears in the list with role "2", the mute control is turned on
            // even when the viewer is not the creator.
            if (("" + member.getId()).equals(App.getInstance().myuserid)) {
                String role = member.getRole();
                if (!TextUtils.isEmpty(role)&&role.equals("2")){
                    mAdapter.setShowJinyan(true);
                }
            }
            mFriends.add(member);
        }

        Collections.sort(mFriends, pinyinComparator);
        mAdapter.refresh(mFriends);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh only stops the spinner and does not reload members.
        swipeRefreshWidget.setRefreshing(false);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

        // Every edit re-queries: non-empty text searches, while empty text clears mFriends and
        // reloads all members through initData.
        String trim = search_edit.getText().toString().trim();
        tvcontent.setVisibility(View.GONE);
        if (!"".equals(trim)) {
            dosearch();
        } else {
            mFriends.clear();
            initData();
        }
    }

    private void dosearch() {
        showProgress("正在查询");
        final String trim = search_edit.getText().toString().trim();
        if (!"".equals(trim)) {
            // The search fetches the full member list and filters on the client with a
            // case-sensitive substring match on the name.
            mPgService.getGroupMember(groupId, App.getInstance().myuserid).subscribe(new AbsAPICallback<SearchUserEntity>() {

                @Override
                public void onNext(SearchUserEntity friendEntivity) {
                    final List<ImFriendEntivity> seachtemps = friendEntivity.getInfo();
                    final List<ImFriendEntivity> seachdatas = new ArrayList<>();

                    if (seachtemps != null && seachtemps.size() > 0) {
                        for (int k = 0; k < seachtemps.size(); k++) {
                            ImFriendEntivity friends = seachtemps.get(k);
                            if (friends.getName().contains(trim)) {
                                seachdatas.add(friends);
                            }
                        }
                        // Both branches clear mFriends before calling showListUser, so the matches
                        // replace the list. With zero matches, the list ends up empty and the
                        // no-result panel shows the query.
                        if (seachdatas.size() > 0) {
                            relattive_noresult.setVisibility(View.GONE);
                            mFriends.clear();
                            hideProgress();
                            showListUser(seachdatas);
                        } else {
                            hideProgress();
                            relattive_noresult.setVisibility(View.VISIBLE);
                            tvcontent.setText(trim);
                            mFriends.clear();
                            showListUser(seachdatas);
                        }

                    } else {
                        hideProgress();
                        relattive_noresult.setVisibility(View.VISIBLE);
                        tvcontent.setText(trim);
                    }

                }
                @Override
                protected void onResultError(ApiException ex) {
                    hideProgress();
                    Log.i("-----", "--001ex.getDisplayMessage()--" + ex.getDisplayMessage());
                }
            });


        } else {
            hideProgress();
            relattive_noresult.setVisibility(View.GONE);
            mFriends.clear();
            initData();
        }
    }

    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

            boolean handled = false;
            // Consumes only the Enter key-down event; returning true stops further handling of it,
            // while key-up and other keys pass through.
            if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                dosearch();
                handled = true;
            }


            return handled;
        }
    };
    private int type = 0;
    /**
     * Holds the last banned flag computed in onjinyan and is read only there.
     */
    private int code;

    @Override
    public void onLongclick(int position) {

    }

    @Override
    public void ondeleteclick(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder( this);
        builder.setTitle("温馨提示");

        builder.setMessage("是否将该成员踢出该群");
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The name and id are captured before the request so the toast and the event can
                // still use them after the row is removed.
                final CountrySortModel countrySortModel = mFriends.get(position);
                final String name = countrySortModel.getName();
                final Long userId = countrySortModel.getId();
                Log.i(TAG, "onClick: "+groupId+"--"+userId);
                PGService.getInstance().tichugroup(groupId,""+userId,App.getInstance().myuserid).subscribe(new AbsAPICallback<ValidateEntivity>() {
                    @Override
                    protected void onResultError(ApiException ex) {

                    }

                    @Override
                    public void onNext(ValidateEntivity validateEntivity) {
                        showToast("已将"+name+"踢出该群");
                        // The row is removed locally only after the server accepts; the empty
                        // onResultError leaves the list unchanged.
                        mFriends.remove(position);
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                        // Announces the removal to other EventBus subscribers as a string with the
                        // removed user id appended after the prefix.
                        EventBus.getDefault().post("踢人出群_" + String.valueOf(userId));
                    }
                });
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();



    }
}
