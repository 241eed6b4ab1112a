/*
 * Shows one group's avatar, name and up to six members in a horizontal list, and lets the bottom
 * button either request to join the group or open its chat. The group comes from the serialized
 * intent extra, and the separate id extra overwrites its id. getGroupMember fetches members and
 * sets isMember when the current user is among them. When the type extra is 11, doAddGroupToNative
 * also fetches the group, saves it locally and marks the user as a member. The button's click
 * behaviour reads isMember at click time, so its action follows whichever of these callbacks last
 * ran.
 */
package com.cn.zalsarex.uis.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.AddFriendEntity;
import com.cn.zalsarex.entities.ImFriendEntivity;
import com.cn.zalsarex.entities.ImGroupEntivity;
import com.cn.zalsarex.entities.SearchUserEntity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.uis.adapters.GroupMemberAdpter;
import com.cn.zalsarex.utils.WrapContentLinearLayoutManager;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.DividerItemDecorationUtils;
import com.yuyh.library.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GroupDetailsActivity extends BaseSwipeBackActivity implements GroupMemberAdpter.GroupMemberListClickListener {

    private static final String TAG = GroupDetailsActivity.class.getSimpleName();
    @BindView(R.id.group_member)
    RecyclerView groupMember;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.per_more)
    LinearLayout per_more;
    @BindView(R.id.apply_add)
    Button apply_add;
    /**
     * Members currently shown, never more than six; replaced wholesale on each fetch and indexed
     * by click position, so it must stay in step with what the adapter displays.
     */
    private List<ImFriendEntivity> mFriendEntivities = new ArrayList<>();
    private GroupMemberAdpter mGroupMemberAdpter;
    /**
     * Defaults to 0 when the extra is absent, and that 0 is then written onto the group entity.
     */
    private long groupid;
    private PGService mPGservice;
    /**
     * Only the value 11 changes behaviour, by triggering the local add of the group.
     */
    private int type;
    /**
     * Set to true by either network callback and never set back to false in this screen; it
     * decides the button's label and action.
     */
    private boolean isMember = false;

    @Override
    public int getContentViewId() {
        return R.layout.activity_group_details;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.group_details);
    }

    @BindView(R.id.pre_v_back)
    ImageView pre_v_back;


    @Override
    protected void initViews(Bundle savedInstanceState) {

        mPGservice = PGService.getInstance();
        groupMember.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mGroupMemberAdpter = new GroupMemberAdpter(this);
        mGroupMemberAdpter.setItemClickListener(this);
        groupMember.setAdapter(mGroupMemberAdpter);
        // The adapter is attached before any data arrives; it stays empty until getGroupMember's
        // callback refreshes it.
        groupMember.addItemDecoration(new DividerItemDecorationUtils(this, 0,1, getResources().getColor(R.color.black_divider)));

        mImGroupEntivity = (ImGroupEntivity) getIntent().getSerializableExtra("groupSeri");
        groupid = getIntent().getLongExtra("groupid", 0);
        type = getIntent().getIntExtra("type", 0);
        if (mImGroupEntivity != null) {
            // The id extra wins over whatever id the serialized entity carried, so a missing extra
            // leaves the entity with id 0.
            mImGroupEntivity.setId(groupid);
        }
        if (type == 11) {
            // This path reads the separate "id" extra, not "groupid", as the group to fetch and
            // save.
            long id = getIntent().getLongExtra("id", 0);
            doAddGroupToNative("" + id);
        }

        // Without a serialized group, no member fetch runs and the header stays unset.
        if (mImGroupEntivity != null) {
            getGroupMember("" + mImGroupEntivity.getId());

            GlideUtils.loadCircleImage(this.getApplicationContext(), mImGroupEntivity.getHeadUrl(), image);
            name.setText(mImGroupEntivity.getName());
        }
    }

    @Override
    public void onGroupMemberListClick(View view, int position) {
        Bundle bundle = new Bundle();
        // Position indexes the capped list, which matches what the adapter was refreshed with;
        // FriendDetailActivity is opened with type 0.
        bundle.putLong("id", mFriendEntivities.get(position).getId());
        bundle.putInt("type", 0);
        startActivity(FriendDetailActivity.class, bundle);
    }

    /**
     * 通过群id获取群成员
     */

    private void getGroupMember(String groupId) {
        // Each outcome hides the progress: onNext at its end, onResultError directly.
        showProgress(null);
        mPGservice.getGroupMember(groupId, App.getInstance().myuserid)
                .subscribe(new AbsAPICallback<SearchUserEntity>() {
                    @Override
                    public void onNext(SearchUserEntity friendEntivity) {
                        // A fresh list means a result with null info clears the shown members
                        // instead of keeping old ones.
                        mFriendEntivities = new ArrayList<>();
                        List<ImFriendEntivity> members = friendEntivity.getInfo();
                        if (members != null) {
                            String myId = App.getInstance().myuserid;
                            int count = members.size();
                            for (int i = 0; i < count; i++) {
                                // Member ids are compared in string form to myuserid, so an id of
                                // 42 matches "42".
                                if (members.get(i).getId().toString().equals(myId)) {
                                    isMember = true;
                                }
                            }

                            // Caps the display at six: with 4 members the same list is used as is;
                            // with 9, only indices 0 to 5 are copied.
                            if (count < 6) {
                                mFriendEntivities = members;
                            } else {
                                for (int i = 0; i < count; i++) {
                                    if (i < 6) {
                                        mFriendEntivities.add(members.get(i));
                                    }
                                }
                            }
                        }
                        mGroupMemberAdpter.refresh(mFriendEntivities);
                        if (isMember) {
                            apply_add.setText(getString(R.string.send_message));
                        } else {
                            apply_add.setText(getString(R.string.group_details_apply_add));
                        }
                        hideProgress();
                    }

                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                    }

                });

    }

    private void requestFriend(String groupId) {
        showProgress(null);
        String myId = App.getInstance().myuserid;
        // On success the button is dimmed and disabled so the request cannot be sent twice from
        // this screen; on error it stays enabled for retry.
        mPGservice.requestFriend("2", groupId, myId)
                .subscribe(new AbsAPICallback<AddFriendEntity>() {
                    @Override
                    public void onNext(AddFriendEntity addFriendEntity) {
                        hideProgress();
                        apply_add.setAlpha(0.5f);
                        apply_add.setEnabled(false);
                        apply_add.setText("申请中");
                        showToast("加群申请已提交");
                        Log.e(TAG, "onNext: --------" + addFriendEntity.getInfo());
                    }

                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showToast("加群请求失败");
                        Log.e("-----", "--001ex.getDisplayMessage()-- 不知道是不是这里错了？" + ex.getDisplayMessage() + "");
                    }

                });
    }


    /**
     * Fetches the group by id, stamps it with the current user as owner, stores it locally, then
     * broadcasts "1101" on EventBus for other subscribers and switches the button to the
     * send-message action.
     */
    private void doAddGroupToNative(String groupId) {
        final String userId = App.getInstance().myuserid;
        mPGservice.getGroupById(groupId, userId).subscribe(new AbsAPICallback<ImGroupEntivity>() {
            @Override
            protected void onResultError(ApiException ex) {
                showToast(getString(R.string.net_visit_exception));
            }

            @Override
            public void onNext(ImGroupEntivity imGroupEntivity) {
                // Long.valueOf requires myuserid to be a decimal number; otherwise it throws
                // NumberFormatException before save.
                imGroupEntivity.setCurrentid(Long.valueOf(userId));
                imGroupEntivity.save();
                EventBus.getDefault().post("1101");
                apply_add.setText(getString(R.string.send_message));
                isMember = true;
            }
        });
    }

    /**
     * The group received through the intent; it may be null when the extra is absent.
     */
    ImGroupEntivity mImGroupEntivity;

    @OnClick({R.id.pre_v_back, R.id.per_more, R.id.apply_add})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_v_back:
                scrollToFinishActivity();
                break;
            case R.id.per_more:
                Bundle bundle = new Bundle();
                // GroupUsersActivity receives the group id as a string.
                bundle.putString("groupId", "" + mImGroupEntivity.getId());
                startActivity(GroupUsersActivity.class, bundle);
                break;
            case R.id.apply_add:
                // Non-members send a join request (only if the group is known); members open
                // ChatGroupActivity with both the entity and its id.
                if (!isMember) {
                    if (mImGroupEntivity != null) {
                        requestFriend("" + mImGroupEntivity.getId());
                    }
                } else {
                    bundle = new Bundle();
                    bundle.putSerializable("groupSeri", mImGroupEntivity);
                    bundle.putLong("groupid", mImGroupEntivity.getId());
                    startActivity(ChatGroupActivity.class, bundle);
                }
                break;
        }

    }
}
