/*
 * Shows and edits the settings of one group chat. The group arrives as a serialized
 * ImGroupEntivity in the launching Intent, and each change goes to the server through PGService
 * before local database rows and the screen are updated. initViews must run first: it fixes
 * groupid, decides whether the current user is the creator (only then are the ban, view-friend and
 * two red-packet switches visible), reads the pinned state on a worker thread, wires the switch
 * listeners and starts the member download. That download fills allGroupMembers, shows at most
 * four previews and writes the member list as JSON under "data" in the "User" preferences. Results
 * of the rename, nickname and invite screens come back through onActivityResult, and the
 * clear-history dialog answers through confirm.
 */
package com.cn.zalsarex.uis.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.EventBean;
import com.cn.zalsarex.entities.GroupFriendEntivity;
import com.cn.zalsarex.entities.ImFriendEntivity;
import com.cn.zalsarex.entities.ImGroupEntivity;
import com.cn.zalsarex.entities.ImMessage;
import com.cn.zalsarex.entities.MessageEntivity;
import com.cn.zalsarex.entities.SearchUserEntity;
import com.cn.zalsarex.entities.TipEntity;
import com.cn.zalsarex.entities.UpdateGroupEntivity;
import com.cn.zalsarex.entities.UserEntivity;
import com.cn.zalsarex.entities.ValidateEntivity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.uis.adapters.GroupMemberAdpter;
import com.cn.zalsarex.utils.MyDialog;
import com.cn.zalsarex.utils.ToolsUtils;
import com.cn.zalsarex.utils.WrapContentLinearLayoutManager;
import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.entities.ResultEntity;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three callbacks: taps in the member strip from GroupMemberAdpter, the two shared
 * switches (not-disturb and pin-to-top) through onCheckedChanged, and MyDialog's confirm. The
 * creator-only switches use their own anonymous listeners instead.
 */
public class ChatGroupMgrActivity extends BaseSwipeBackActivity implements
        GroupMemberAdpter.GroupMemberListClickListener, CompoundButton.OnCheckedChangeListener,
        MyDialog.DialogItemClickListener {


    private static final String TAG = ChatGroupMgrActivity.class.getSimpleName();
    /**
     * Request codes for the two AlterNickSign launches. Both launches pass the same state extra,
     * so onActivityResult tells a group rename from a nickname edit only by these values.
     */
    private static final int REQUEST_GROUP_NAME = 1000;
    private static final int REQUEST_GROUP_NICK = 1001;
    /**
     * Assigned at the start of initViews; every listener and callback that uses it is registered
     * after that.
     */
    private PGService mPGservice;
    @BindView(R.id.activity_chat_group_mgr)
    LinearLayout activityChatGroupMgr;
    @BindView(R.id.pre_v_back)
    ImageView preVBack;
    @BindView(R.id.pre_tv_title)
    TextView preTvTitle;
    @BindView(R.id.group_name)
    TextView groupName;
    @BindView(R.id.group_ewm)
    ImageView groupEwm;
    @BindView(R.id.group_nick)
    TextView groupNick;
    @BindView(R.id.create_name)
    TextView createName;
    @BindView(R.id.is_not_disturb)
    Switch isNotDisturb;
    @BindView(R.id.is_top_chat)
    Switch isTopChat;
    @BindView(R.id.find_all_chat_message)
    LinearLayout findAllChatMessage;
    @BindView(R.id.clear_chat_message)
    LinearLayout clearChatMessage;
    @BindView(R.id.group_member)
    RecyclerView groupMember;
    @BindView(R.id.right)
    ImageView right;
    @BindView(R.id.exit_group)
    Button exitGroup;
    @BindView(R.id.linear_group_name)
    LinearLayout linearGroupName;
    @BindView(R.id.linear_group_nick)
    LinearLayout linearGroupNick;
    @BindView(R.id.add)
    ImageView add;
    @BindView(R.id.tvviewfiend)
    TextView tvviewfiend;
    @BindView(R.id.view_bt)
    Switch viewBt;
    @BindView(R.id.viewfiend)
    LinearLayout viewfiendlayout;
    @BindView(R.id.tvjingyan)
    TextView tvjinyan;
    @BindView(R.id.jinyan_bt)
    Switch jinyanBt;
    @BindView(R.id.jinyan)
    LinearLayout jinyanlayout;

    @BindView(R.id.switch_admin_send_redPacket)
    Switch adminSendRedPacketSwitch;
    @BindView(R.id.layout_admin_send_redPacket)
    LinearLayout adminSendRedPacketLayout;
    @BindView(R.id.tv_admin_send_redPacket)
    TextView adminSendRedPacketTv;

    @BindView(R.id.switch_admin_open_redPacket)
    Switch adminOpenRedPacketSwitch;
    @BindView(R.id.layout_admin_open_redPacket)
    LinearLayout adminOpenRedPacketLayout;
    @BindView(R.id.tv_admin_open_redPacket)
    TextView adminOpenRedPacketTv;

    @BindView(R.id.txt_look_users)
    TextView txt_look_users;

    private GroupMemberAdpter mGroupMemberAdpter;

    /**
     * Preview list for the horizontal member strip. The server download fills it with at most four
     * entries, while doAddGroupFriend appends without a cap; setGroupUser trims what is displayed.
     */
    private List<ImFriendEntivity> mFriendEntivities = new ArrayList<>();
    /**
     * Creator's user id, copied from the Intent's group. It is compared as text with App's
     * myuserid to decide creator rights, and with each member's userId to find the creator's
     * display name.
     */
    private Long createrId;
    private UserEntivity userEntivity;
    /**
     * Taken from the "groupid" Intent extra (0 when absent) and written back into
     * mImGroupEntivity, so after initViews this field and mImGroupEntivity.getId() hold the same
     * value.
     */
    private long groupid;
    /**
     * Recomputed on each change of either shared switch; setIgnore reads this field again when the
     * server replies, not only when the request is sent.
     */
    private int receiveTip = 0;//0:静默；1:提醒
    /**
     * Passed to GroupUsersActivity so the full member list knows whether the viewer is the
     * creator.
     */
    private boolean iscreater;
    private ImGroupEntivity mImGroupEntivity;
    /**
     * The last code sent for the view-friend and ban switches: 1 means on, 0 means off; the same
     * value is carried in the posted EventBean.
     */
    private int viewfriendcode;
    private int jinyancode;
    /**
     * Mirrors whether this group is pinned for the user. It is set before any programmatic check
     * of isTopChat, so onCheckedChanged sees no change in state and sends no request.
     */
    private boolean isTop;
    /**
     * Request code for the friend picker opened from the add button; its result carries the chosen
     * ids in the "uids" extra.
     */
    private final int YAOQING_JOIN_RESULT = 101;
    /**
     * Codes last sent for the two red-packet switches, 1 for on and 0 for off, also posted as
     * EventBean 903 and 904.
     */
    private int adminSendRedPacketCode;
    private int adminOpenRedPacketCode;

    @Override
    public int getContentViewId() {
        return R.layout.activity_chat_group_mgr;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.chat_data);
    }
    /**
     * Becomes true once the member list has been committed to preferences; until then taps on the
     * add button do nothing.
     */
    private boolean iscommmit;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Paired with the unregister call in onDestroy, so the two subscriber methods receive
        // events only while this screen exists.
        EventBus.getDefault().register(this);
        mPGservice = PGService.getInstance();
        // The extra must be present: its creator id is read on the next line without a null check.
        mImGroupEntivity = (ImGroupEntivity) getIntent().getSerializableExtra("groupSeri");
        createrId = mImGroupEntivity.getCreaterId();
        // Comparing as strings avoids parsing myuserid; a null createrId turns into the text
        // "null" and leaves the user a non-creator.
        if (("" + createrId).equals(App.getInstance().myuserid)) {
            iscreater = true;
            jinyanlayout.setVisibility(View.VISIBLE);
            viewfiendlayout.setVisibility(View.VISIBLE);
            adminSendRedPacketLayout.setVisibility(View.VISIBLE);
            adminOpenRedPacketLayout.setVisibility(View.VISIBLE);

            // The creator's switches start from the stored flags: "1" checks a switch and any
            // other non-empty value clears it. An empty flag clears the view-friend and red-packet
            // switches but leaves the ban switch as the layout set it.
            if (mImGroupEntivity != null) {
                String isBanned = mImGroupEntivity.getIsBanned();
                if (!TextUtils.isEmpty(isBanned)) {
                    if (isBanned.equals("1")) {
                        jinyanBt.setChecked(true);
                    } else {
                        jinyanBt.setChecked(false);
                    }
                }

                String isViewFriend = mImGroupEntivity.getIsViewFriend();
                if (!TextUtils.isEmpty(isViewFriend)) {
                    if (isViewFriend.equals("1")) {
                        viewBt.setChecked(true);
                    } else {
                        viewBt.setChecked(false);
                    }
                } else {
                    viewBt.setChecked(false);
                }

                String isAdminSendRedPacket = mImGroupEntivity.getAdmin();
                if (!TextUtils.isEmpty(isAdminSendRedPacket)) {
                    if (isAdminSendRedPacket.equals("1")) {
                        adminSendRedPacketSwitch.setChecked(true);
                    } else {
                        adminSendRedPacketSwitch.setChecked(false);
                    }
                } else {
                    adminSendRedPacketSwitch.setChecked(false);
                }

                String isAdminOpenRedPacket = mImGroupEntivity.getOpenAdmin();
                if (!TextUtils.isEmpty(isAdminOpenRedPacket)) {
                    if (isAdminOpenRedPacket.equals("1")) {
                        adminOpenRedPacketSwitch.setChecked(true);
                    } else {
                        adminOpenRedPacketSwitch.setChecked(false);
                    }
                } else {
                    adminOpenRedPacketSwitch.setChecked(false);
                }
            }
        } else {
            viewfiendlayout.setVisibility(View.GONE);
            jinyanlayout.setVisibility(View.GONE);
            adminSendRedPacketLayout.setVisibility(View.GONE);
            adminOpenRedPacketLayout.setVisibility(View.GONE);
        }
        Log.i(TAG, "initViews: createid==" + createrId);
        userEntivity = ToolsUtils.getUser();
        // The group's own id is replaced by the extra, so later requests built from
        // mImGroupEntivity.getId() target the same group as those built from groupid.
        groupid = getIntent().getLongExtra("groupid", 0);
        mImGroupEntivity.setId(groupid);
        //查询本群是否已置顶
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The query already filters on user, group and destination type 2 (a group); the
                // loop re-checks the same fields. isTop is assigned before the UI update is
                // queued, so the resulting switch callback finds isTop true and does not call
                // setTop.
                List<TipEntity> tipEntities = TipEntity.find(TipEntity.class, "user_id=? and dest_id =? and dest_type=?", userEntivity.getId() + "", groupid + "", "2");
                for (int i = 0; i < tipEntities.size(); i++) {
                    TipEntity tipEntity = tipEntities.get(i);
                    if (tipEntity.getDestId().equals(mImGroupEntivity.getId() + "") && tipEntity.getUserId().equals(userEntivity.getId() + "") && tipEntity.getDestType() == 2) {
                        isTop = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isTopChat.setChecked(true);
                            }
                        });
                    }
                }
            }
        }).start();
        // The adapter must exist before initdata runs, because the member download ends in
        // setGroupUser, which refreshes it.
        initGroupMember();


        // These two switches have no isPressed check, so programmatic setChecked calls reach
        // onCheckedChanged as well; isTop and isChangeTr keep those calls from sending requests.
        isNotDisturb.setOnCheckedChangeListener(this);
        isTopChat.setOnCheckedChangeListener(this);

        jinyanBt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                // Only touches count here: the setChecked calls in initViews and the rollback in
                // onResultError are not presses, so neither sends a second request.
                if (buttonView.isPressed()) {
                    jinyancode = 0;
                    if (isChecked) {
                        jinyancode = 1;
                    } else {
                        jinyancode = 0;
                    }
                    mPGservice.bannedGroup(groupid + "", jinyancode + "", App.getInstance().myuserid)
                            .subscribe(new AbsAPICallback<ResultEntity>() {
                                @Override
                                protected void onResultError(ApiException ex) {
                                    showToast("设置失败");
                                    // Flips the switch back to its state before the tap; because
                                    // this is not a press, the listener does not fire a new
                                    // request.
                                    buttonView.setChecked(!isChecked);
                                }

                                @Override
                                public void onNext(ResultEntity resultEntity) {
                                    Log.i(TAG, "onNext: 禁言" + resultEntity.toString());
                                    showToast("设置成功");
                                    if (jinyancode == 0) {
                                    }
                                    // Other screens learn the new ban state as EventBean 901, with
                                    // 1 when the switch is on and 0 when it is off.
                                    EventBus.getDefault().post(new EventBean(901L, jinyancode));
                                }
                            });
                }
            }
        });
        viewBt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                if (buttonView.isPressed()) {
                    // The new value is the opposite of the stored one, not isChecked: "1" gives 0,
                    // and anything else, including empty, gives 1. The entity is updated before
                    // the server replies, and set back if it refuses.
                    String isViewFriend = mImGroupEntivity.getIsViewFriend();
                    viewfriendcode = 1;
                    if (!TextUtils.isEmpty(isViewFriend)) {
                        if (isViewFriend.equals("1")) {
                            viewfriendcode = 0;
                        }
                    }
                    // Stored before the request so a quick second tap computes its value from this
                    // new flag rather than the old one.
                    mImGroupEntivity.setIsViewFriend("" + viewfriendcode);
                    mPGservice.updateViewMember(groupid + "", viewfriendcode + "", App.getInstance().myuserid)
                            .subscribe(new AbsAPICallback<ResultEntity>() {
                                @Override
                                protected void onResultError(ApiException ex) {
                                    showToast("设置失败");
                                    mImGroupEntivity.setIsViewFriend(isViewFriend);
                                    buttonView.setChecked(!isChecked);
                                }

                                @Override
                                public void onNext(ResultEntity resultEntity) {
                                    showToast("设置成功");
                                    if (viewfriendcode == 0) {
                                    }
                                    // Posts the code derived from the stored flag, e.g. a stored
                                    // "1" sends 0 to the server and posts EventBean 902 with 0.
                                    EventBus.getDefault().post(new EventBean(902L, viewfriendcode));
                                    Log.i(TAG, "onNext: ===好友查看" + resultEntity.toString());
                                }
                            });

                }
            }
        });

        // Same pattern as the ban switch: the code follows isChecked, a failure flips the switch
        // back, and success posts EventBean 903.
        adminSendRedPacketSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                if (buttonView.isPressed()) {
                    adminSendRedPacketCode = 0;
                    if (isChecked) {
                        adminSendRedPacketCode = 1;
                    } else {
                        adminSendRedPacketCode = 0;
                    }
                    mPGservice.adminSendRedPacketOnly(groupid + "", adminSendRedPacketCode + "", App.getInstance().myuserid)
                            .subscribe(new AbsAPICallback<ResultEntity>() {
                                @Override
                                protected void onResultError(ApiException ex) {
                                    showToast("设置失败");
                                    buttonView.setChecked(!isChecked);
                                }

                                @Override
                                public void onNext(ResultEntity resultEntity) {
                                    Log.i(TAG, "onNext: 禁言" + resultEntity.toString());
                                    showToast("设置成功");
                                    if (adminSendRedPacketCode == 0) {
                                    }
                                    EventBus.getDefault().post(new EventBean(903L, adminSendRedPacketCode));
                                }
                            });
                }
            }
        });

        // Same pattern again with the open-red-packet endpoint; success posts EventBean 904 with
        // the new code.
        adminOpenRedPacketSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                if (buttonView.isPressed()) {
                    adminOpenRedPacketCode = 0;
                    if (isChecked) {
                        adminOpenRedPacketCode = 1;
                    } else {
                        adminOpenRedPacketCode = 0;
                    }
                    mPGservice.adminOpenRedPacketOnly(groupid + "", adminOpenRedPacketCode + "", App.getInstance().myuserid)
                            .subscribe(new AbsAPICallback<ResultEntity>() {
                                @Override
                                protected void onResultError(ApiException ex) {
                                    showToast("设置失败");
                                    buttonView.setChecked(!isChecked);
                                }

                                @Override
                                public void onNext(ResultEntity resultEntity) {
                                    Log.i(TAG, "onNext: 禁言" + resultEntity.toString());
                                    showToast("设置成功");
                                    if (adminOpenRedPacketCode == 0) {
                                    }
                                    EventBus.getDefault().post(new EventBean(904L, adminOpenRedPacketCode));
                                }
                            });
                }
            }
        });
        initdata();
        setnicknametext();
    }

    /**
     * Downloads the member list and handles it in three steps: dedupe into previews and
     * allGroupMembers, a main-thread update of the strip, name and not-disturb switch, then the
     * JSON cache write that enables the add button.
     */
    private void getGroupMember(String groupId, String fromid) {
        PGService.getInstance().getGroupMember(groupId, fromid).subscribe(new AbsAPICallback<SearchUserEntity>() {
            @Override
            public void onNext(SearchUserEntity friendEntivity) {
                Log.i(TAG, "onNext: " + friendEntivity.toString());
                List<ImFriendEntivity> allFriendEntivities = friendEntivity.getInfo();
                // Cleared before refilling so a repeated download does not stack old previews in
                // front of new ones.
                mFriendEntivities.clear();
                //按 userId 去重，重复的成员从本地删除
                Map<Long, String> map = new HashMap<>();
                Log.i(TAG, "run: 群成员" + allFriendEntivities.toString());
                if (allFriendEntivities != null) {
                    if (allFriendEntivities.size() > 0) {
                        // With userIds 5, 7, 5, 9, 11, 13 the previews become 5, 7, 9, 11, the
                        // second 5 is deleted from the local store, and all six rows are still
                        // appended to allGroupMembers.
                        for (int j = 0; j < allFriendEntivities.size(); j++) {
                            // map.get returns null for an id not seen yet; the stored "3" only
                            // marks the id as seen.
                            String used = map.get(allFriendEntivities.get(j).getUserId());
                            if (TextUtils.isEmpty(used)) {
                                map.put(allFriendEntivities.get(j).getUserId(), "3");
                                if (mFriendEntivities.size() < 4) {
                                    mFriendEntivities.add(allFriendEntivities.get(j));
                                }
                            } else {
                                allFriendEntivities.get(j).delete();
                            }
                            allGroupMembers.add(allFriendEntivities.get(j));
                        }
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setGroupUser(mFriendEntivities);
                        groupName.setText(mImGroupEntivity.getName());
                        // A missing receive-tip value defaults to 1, notify, before the switch
                        // statement unboxes it.
                        if (mImGroupEntivity.getReceiveTip() == null || mImGroupEntivity.getReceiveTip().equals("")
                                || mImGroupEntivity.getReceiveTip().equals("null")) {
                            mImGroupEntivity.setReceiveTip(1);
                        }
                        switch (mImGroupEntivity.getReceiveTip()) {
                            case 0:
                                // Clearing isChangeTr makes the next not-disturb change skip
                                // setIgnore, so displaying a stored silent setting does not send
                                // it back to the server.
                                isChangeTr = false;
                                isNotDisturb.setChecked(true);
                                break;
                            case 1:
                                isNotDisturb.setChecked(false);
                                break;
                        }
                    }
                });

                List<ImFriendEntivity> dataList = new ArrayList<ImFriendEntivity>();
                int size = allGroupMembers.size();
                for (int i = 0; i < size; i++) {
                    ImFriendEntivity member = allGroupMembers.get(i);
                    Long id = member.getId();
                    // Each member's currentid is set to its own id before serialization.
                    member.setCurrentid(id);
                    dataList.add(member);
                }
                Gson gson = new Gson();
                String json = gson.toJson(dataList);
                SharedPreferences sp = getSharedPreferences("User", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                // Written under the same preferences file and key that getEventBean rewrites after
                // a member is removed.
                edit.putString("data", json);
                // commit writes synchronously, so iscommmit turns true only after the list is
                // stored.
                edit.commit();
                iscommmit = true;
            }

            @Override
            protected void onResultError(ApiException ex) {
                // On failure iscommmit stays false, so the add button stays inactive for the life
                // of this screen.
                hideProgress();
                Log.i("-----", "--001ex.getDisplayMessage()--" + ex.getDisplayMessage());
            }
        });
    }

    /**
     * Starts the download only when the group entity exists, passing the group id and the current
     * user's id.
     */
    private void initdata() {
        if (mImGroupEntivity != null) {
            getGroupMember(mImGroupEntivity.getId() + "   ", App.getInstance().myuserid);
        }
    }


    /**
     * Message type 65 for this group carries the new view-friend flag as its content. Keeping the
     * entity in step matters because the view switch computes its next value from the stored flag,
     * not from the switch state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventMsg(ImMessage msg) {
        if (msg.getMessageType() == 65) {
            Long groupdestid = msg.getFromid();
            if (groupdestid != null && groupdestid.equals(mImGroupEntivity.getId())) {
                mImGroupEntivity.setIsViewFriend(msg.getContent());
            }
        }
    }

    /**
     * Receives every String posted on the bus, including this activity's own "1101", "1104" and
     * the two notice strings from setIgnore; only strings containing the kick marker act.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventBean(String event) {
        if (event.contains("踢人出群_")) {
            // The text after the first underscore is compared with each member's getId, not
            // getUserId; e.g. an event ending in "_42" removes the entry whose id is 42.
            String memberId = event.split("_")[1];
            List<ImFriendEntivity> imFriendEntivities = mGroupMemberAdpter.getmFriendEntivities();
            for (int i = 0; i < imFriendEntivities.size(); i++) {
                if ((imFriendEntivities.get(i).getId() + "").equals(memberId)) {
                    imFriendEntivities.remove(i);
                    mGroupMemberAdpter.refresh(imFriendEntivities);
                }
            }
            // The adapter's shortened list replaces the cached JSON under "data".
            Gson gson = new Gson();
            String json = gson.toJson(imFriendEntivities);
            SharedPreferences sp = getSharedPreferences("User", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("data", json);
            edit.commit();
        }
    }

    /**
     * Shows the current user's nickname in this group from the first matching local member row;
     * with no row the label keeps its layout text. It needs groupid, so it runs at the end of
     * initViews.
     */
    private void setnicknametext() {
        List<GroupFriendEntivity> groupFriendEntivities = GroupFriendEntivity.find(GroupFriendEntivity.class, "uid = ? and belong_group_id=?", App.getInstance().myuserid, groupid + "");
        if (groupFriendEntivities.size() > 0) {
            GroupFriendEntivity groupFriendEntivity = groupFriendEntivities.get(0);
            String name = groupFriendEntivity.getName();
            groupNick.setText(name);
        }
    }

    /**
     * Colors the track of a SwitchButton by state: button_color when checked, off_color when not.
     */
    private void setbackcolor(SwitchButton switchButton) {
        if (switchButton.isChecked()) {
            switchButton.setBackColorRes(R.color.button_color);
        } else {
            switchButton.setBackColorRes(R.color.off_color);
        }
    }

    /**
     * Loads the stored members of groupid on a worker thread and finds the current user's entry by
     * comparing uid with myuserid as text.
     */
    private void getGroupMember() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<GroupFriendEntivity> groupMembers = ToolsUtils.getStoredGroupMembers(groupid);
                for (int i = 0; i < groupMembers.size(); i++) {
                    if ((groupMembers.get(i).getUid() + "").equals(App.getInstance().myuserid)) {
                        String name = groupMembers.get(i).getName();
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initGroupMember() {
        // Horizontal strip; the adapter starts with the still-empty preview list and is refreshed
        // by setGroupUser once members arrive.
        groupMember.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mGroupMemberAdpter = new GroupMemberAdpter(this, 1);
        mGroupMemberAdpter.setItemClickListener(ChatGroupMgrActivity.this);
        groupMember.setAdapter(mGroupMemberAdpter);
        mGroupMemberAdpter.refresh(mFriendEntivities);

    }

    /**
     * Asks for confirmation before leaving; quitGroup runs only from the positive button, after
     * the dialog is dismissed.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认退出群组？");
        builder.setTitle(getResources().getString(R.string.hint));
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                quitGroup(mImGroupEntivity == null ? "32" : mImGroupEntivity.getId() + "");
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    @OnClick({R.id.pre_v_back, R.id.add, R.id.group_ewm, R.id.group_nick,
            R.id.ll_tip_offs, R.id.exit_group, R.id.linear_group_name,
            R.id.linear_group_nick, R.id.find_all_chat_message,
            R.id.clear_chat_message, R.id.txt_look_users})
    public void onClick(View view) {
        // Read before the switch for several cases, so mImGroupEntivity must be non-null for any
        // click.
        Long groupID = mImGroupEntivity.getId();
        switch (view.getId()) {
            case R.id.pre_v_back:
                finish();
                break;
            case R.id.add:
                // Keeps the invite picker closed until the download has written the member cache.
                if (iscommmit){
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    startActivityForResult(SelecteGroupFriendActivity.class, YAOQING_JOIN_RESULT, bundle);
                }
                break;
            case R.id.txt_look_users:
                Intent intentUsers = new Intent(ChatGroupMgrActivity.this, GroupUsersActivity.class);
                intentUsers.putExtra("type", 1);
                intentUsers.putExtra("groupId", mImGroupEntivity.getId() + "");
                intentUsers.putExtra("isViewfiend", mImGroupEntivity.getIsViewFriend() + "");
                intentUsers.putExtra("iscreater", iscreater);
                startActivity(intentUsers);
                break;
            case R.id.linear_group_name:
                // This local createrId shadows the field; the trimmed text is compared with
                // myuserid, so only the creator can open the rename screen.
                String createrId = mImGroupEntivity.getCreaterId().toString().trim();
                String myUserId = App.getInstance().myuserid;
                if (createrId.equals(myUserId)) {
                    Intent intent = new Intent(ChatGroupMgrActivity.this, AlterNickSign.class);
                    intent.putExtra("title", getString(R.string.alter_group_name));
                    intent.putExtra("hint", getString(R.string.please_input_group_name));
                    // Both edit screens get state 1001; the request code is what separates name
                    // from nickname on return.
                    intent.putExtra("state", 1001);
                    startActivityForResult(intent, REQUEST_GROUP_NAME);
                } else {
                    showToast(getString(R.string.zhiyouqunzhu));
                }
                break;
            case R.id.group_ewm:
                Intent intentQR = new Intent(ChatGroupMgrActivity.this, QRcode.class);
                intentQR.putExtra("type", 1);
                // The QR screen receives the group id as text together with type 1.
                intentQR.putExtra("qrString", groupID + "");
                startActivity(intentQR);
                break;
            case R.id.linear_group_nick:
                Intent intentNick = new Intent(ChatGroupMgrActivity.this, AlterNickSign.class);
                intentNick.putExtra("title", getString(R.string.alter_group_nick));
                intentNick.putExtra("hint", getString(R.string.please_input_group_nick));
                intentNick.putExtra("state", 1001);
                startActivityForResult(intentNick, REQUEST_GROUP_NICK);
                break;
            case R.id.find_all_chat_message:
                Intent intentHistory = new Intent(ChatGroupMgrActivity.this, ChatHistoryActivity.class);
                intentHistory.putExtra("uid", groupID + "");
                intentHistory.putExtra("startMsgId", "");
                // History for a group is requested with isGroup 2 and an empty startMsgId.
                intentHistory.putExtra("isGroup", 2);
                startActivity(intentHistory);
                break;
            case R.id.ll_tip_offs:
                Bundle tipOffBundle = new Bundle();
                tipOffBundle.putInt("tag", 12);
                startActivity(FanKuiActivity.class, tipOffBundle);
                break;
            case R.id.clear_chat_message:
                // The dialog's only text must match the string that confirm compares, or clearing
                // never starts.
                MyDialog.ShowDialog(this, null, new String[]{
                        "您确定清空聊天数据"}, ChatGroupMgrActivity.this);
                break;
            case R.id.exit_group:
                dialog();
                break;
        }
    }

    @Override
    public void onGroupMemberListClick(View view, int position) {
        Intent intent = new Intent(ChatGroupMgrActivity.this, GroupUsersActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("groupId", mImGroupEntivity.getId() + "");
        intent.putExtra("isViewfiend", mImGroupEntivity.getIsViewFriend() + "");
        intent.putExtra("iscreater", iscreater);
        startActivity(intent);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The mapping runs for both switches, but only the not-disturb branch sends receiveTip:
        // checked means silent (0), unchecked means notify (1).
        if (isChecked) {
            receiveTip = 0;
        } else {
            receiveTip = 1;
        }
        switch (buttonView.getId()) {
            case R.id.is_not_disturb:
                // When isChangeTr is false the change came from getGroupMember displaying the
                // stored state; it is swallowed once and the flag reset, so later taps reach
                // setIgnore.
                if (isChangeTr) {
                    setIgnore(groupid + "");
                } else {
                    isChangeTr = true;
                }
                break;
            case R.id.is_top_chat:
                // isTop keeps this from sending duplicates: checking an already pinned group, or
                // unchecking one that is not pinned, sends nothing.
                if (isTopChat.isChecked()) {
                    if (!isTop) {
                        setTop(mImGroupEntivity.getId() + "");
                    }
                } else {
                    if (isTop) {
                        cancleTop(mImGroupEntivity.getId());
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled results are ignored; for RESULT_OK the returned Intent is expected to be
        // non-null.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // The edited name is shown before the server confirms it.
                case REQUEST_GROUP_NAME:
                    String nameStr = data.getStringExtra("resultStr");
                    groupName.setText(nameStr);
                    // updateGroup reads the new name back from groupName, so setText must come
                    // first.
                    updateGroup();
                    break;
                case REQUEST_GROUP_NICK:
                    String nickStr = data.getStringExtra("resultStr");
                    // updateGroupMemberMark reads the nickname back from this label, so the order
                    // matters here too.
                    groupNick.setText(nickStr);
                    updateGroupMemberMark();
                    break;
                case YAOQING_JOIN_RESULT:
                    String uids = data.getStringExtra("uids");
                    Log.i(TAG, "onActivityResult: uids=" + uids);
                    // The uids text is passed on as is; doAddGroupFriend splits it on commas after
                    // the server accepts the invitation.
                    addGroupMember(groupid + "", uids);
                    break;
            }
        }
    }

    /**
     * Sends the nickname only when a network is available; offline, the label keeps the new text
     * and nothing is sent.
     */
    private void updateGroupMemberMark() {
        if (ToolsUtils.currentNetState(this)) {
            final String groupNickStr = groupNick.getText().toString();
            final Long groupId = mImGroupEntivity.getId();
            final Long userId = Long.valueOf(App.getInstance().myuserid);
            mPGservice.updateGroupMemberMark(groupId + "", userId + "", groupNickStr)
                    .subscribe(new AbsAPICallback<ValidateEntivity>() {
                        @Override
                        protected void onResultError(ApiException ex) {
                            showToast(ex.getDisplayMessage());
                        }

                        @Override
                        public void onNext(ValidateEntivity data) {

                            // A type-27 ImMessage from the group (fromType 2) to the current user
                            // announces the new nickname to other subscribers.
                            ImMessage message = new ImMessage();
                            message.setContent(groupNickStr);
                            message.setFromType(2);
                            message.setFromid(groupId);
                            message.setMessageType(27);
                            message.setDestid(userId);
                            EventBus.getDefault().post(message);

                            showToast(data.getInfo());
                            // groupid and groupId hold the same value after initViews; the local
                            // group row gets the mark name and the saved entity is posted.
                            ImGroupEntivity byId = ImGroupEntivity.findById(ImGroupEntivity.class, groupid);
                            if (byId != null) {
                                byId.setMarkName(groupNickStr);
                                byId.save();
                                EventBus.getDefault().post(byId);
                            }
                            // The current user's stored member row is renamed too, so
                            // setnicknametext shows the new nickname when the screen opens again.
                            List<GroupFriendEntivity> groupMembers = ToolsUtils.getStoredGroupMembers(groupId);
                            if (groupMembers != null) {
                                if (groupMembers.size() > 0) {
                                    for (int i = 0; i < groupMembers.size(); i++) {
                                        if ((groupMembers.get(i).getUid() + "").equals(App.getInstance().myuserid)) {
                                            Log.i("info", "修改后保存");
                                            groupMembers.get(i).setName(groupNickStr);
                                            groupMembers.get(i).save();
                                        }
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Renames the group on the server, only when a network is available, using the text already
     * placed in groupName.
     */
    private void updateGroup() {
        if (ToolsUtils.currentNetState(this)) {
            final String groupNameStr = groupName.getText().toString();
            final Long groupId = mImGroupEntivity.getId();
            mPGservice.updateGroup(groupNameStr, groupId + "", userEntivity.getId() + "")
                    .subscribe(new AbsAPICallback<ValidateEntivity>() {
                        @Override
                        protected void onResultError(ApiException ex) {
                            showToast(ex.getDisplayMessage());
                        }

                        @Override
                        public void onNext(ValidateEntivity data) {
                            // The local row is renamed and "1101" posted only when that row
                            // exists; the UpdateGroupEntivity with code 2001 is posted either way.
                            ImGroupEntivity imGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, groupId);
                            if (imGroupEntivity != null) {
                                imGroupEntivity.setName(groupNameStr);
                                imGroupEntivity.save();
                                showToast(data.getInfo());
                                EventBus.getDefault().post("1101");
                            }
                            UpdateGroupEntivity entivity = new UpdateGroupEntivity();
                            entivity.setCode(2001);
                            entivity.setName(groupNameStr);
                            entivity.setId("" + String.valueOf(groupId));
                            EventBus.getDefault().post(entivity);
                        }
                    });
        }
    }

    /**
     * true means the next not-disturb change is user-driven and goes to setIgnore; false means
     * skip one change, and only getGroupMember sets it when showing a silent group.
     */
    private boolean isChangeTr = true;

    /**
     * Sends the receive-tip setting for a group (type 2). On success the value of receiveTip at
     * reply time is saved on the local group row and decides which notice string is posted: 1
     * posts the notify text, 0 the do-not-disturb text.
     */
    public void setIgnore(final String groupId) {
        mPGservice.setIgonre(groupId, 2 + "", String.valueOf(receiveTip), App.getInstance().myuserid)
                .subscribe(new AbsAPICallback<ValidateEntivity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        Log.i("info", "ex==" + ex.getDisplayMessage() + ex.getCode());
                        new ToastUtils().showSingleToast(ex.getDisplayMessage());

                    }

                    @Override
                    public void onNext(ValidateEntivity data) {
                        showToast(data.getInfo());
                        ImGroupEntivity imGroupEntivity = ImGroupEntivity.findById(ImGroupEntivity.class, Long.parseLong(groupId));
                        if (imGroupEntivity != null) {
                            imGroupEntivity.setReceiveTip(receiveTip);
                            imGroupEntivity.save();
                        } else {
                            Log.i(TAG, "onNext: null=");
                        }
                        if (receiveTip == 1) {
                            EventBus.getDefault().post("通知");
                        } else {
                            EventBus.getDefault().post("免打扰");
                        }
                    }
                });

    }

    /**
     * Unpins the group; on success it clears isTop, deletes the local TipEntity rows for this
     * user, group and type 2, sets istop to 0 on the matching conversation rows and posts 1003. A
     * failure only shows the message.
     */
    private void cancleTop(final Long groupId) {
        final UserEntivity userEntivity = ToolsUtils.getUser();
        mPGservice.cancleTop(groupId + "", 2 + "", userEntivity.getId() + "")
                .subscribe(new AbsAPICallback<ValidateEntivity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        showToast(ex.getDisplayMessage());

                    }

                    @Override
                    public void onNext(ValidateEntivity validateEntivity) {
                        isTop = false;
                        List<TipEntity> tipEntities = TipEntity.find(TipEntity.class, "user_id=? and dest_id =? and dest_type=?", userEntivity.getId() + "", groupId + "", "2");
                        for (int i = 0; i < tipEntities.size(); i++) {
                            tipEntities.get(i).delete();
                        }
                        // Conversation rows for a group are matched by fromid as the user, destid
                        // as the group and the fixed uniqueness "__"; setTop and quitGroup use the
                        // same key.
                        List<MessageEntivity> messageEntivities = MessageEntivity.find(MessageEntivity.class, "fromid=? and destid =? and uniqueness=?", userEntivity.getId() + "", groupId + "", "__");
                        for (int i = 0; i < messageEntivities.size(); ++i) {
                            MessageEntivity messageEntivity = messageEntivities.get(i);
                            messageEntivity.setIstop(0);
                            messageEntivity.save();
                        }
                        EventBus.getDefault().post(1003);
                        showToast(validateEntivity.getInfo());
                    }
                });
    }

    /**
     * Pins the group; on success it sets isTop, marks the matching conversation rows with istop 1
     * and makes sure a TipEntity exists for this user and group.
     */
    public void setTop(final String groupId) {
        final UserEntivity userEntivity = ToolsUtils.getUser();
        mPGservice.setTop(groupId, 2 + "", App.getInstance().myuserid).subscribe(new AbsAPICallback<ValidateEntivity>() {
            @Override
            protected void onResultError(ApiException ex) {
                showToast(ex.getDisplayMessage());

            }

            @Override
            public void onNext(ValidateEntivity data) {
                showToast(data.getInfo());
                isTop = true;
                List<MessageEntivity> messageEntivities = MessageEntivity.find(MessageEntivity.class, "fromid=? and destid =? and uniqueness=?", userEntivity.getId() + "", groupId + "", "__");
                for (int i = 0; i < messageEntivities.size(); ++i) {
                    MessageEntivity messageEntivity = messageEntivities.get(i);
                    messageEntivity.setIstop(1);
                    messageEntivity.save();
                }
                List<TipEntity> tipEntities = TipEntity.find(TipEntity.class, "user_id=? and dest_id =? and dest_type=?", userEntivity.getId() + "", groupId + "", "2");
                // A TipEntity is created only when none is found, so pinning again does not add a
                // second row; 1003 is posted in both branches.
                if (tipEntities.size() > 0) {
                    EventBus.getDefault().post(1003);
                } else {
                    TipEntity tipEntity = new TipEntity();
                    tipEntity.setDestId(groupId + "");
                    tipEntity.setUserId(userEntivity.getId() + "");
                    tipEntity.setDestType(2);
                    tipEntity.save();
                    EventBus.getDefault().post(1003);
                }
            }
        });
    }

    /**
     * Every member row received from the server, duplicates included, in arrival order; the source
     * of the cached JSON.
     */
    private List<ImFriendEntivity> allGroupMembers = new ArrayList<>();

    /**
     * Shows up to four previews: with fewer than four entries the info list itself is used,
     * otherwise its first four, e.g. six entries show entries 0 to 3. The loop also sets the
     * creator label from any entry in info whose userId equals createrId; an empty info refreshes
     * the strip with an empty list.
     */
    private void setGroupUser(List<ImFriendEntivity> info) {
        List<ImFriendEntivity> mFriendEntivities = new ArrayList<>();
        for (int i = 0; i < info.size(); i++) {
            if (info.size() < 4) {
                mFriendEntivities = info;
            } else {
                if (i < 4) {
                    mFriendEntivities.add(info.get(i));
                }
            }
            Log.i(TAG, "setGroupUser: " + info.get(i).getUserId() + "\n" + createrId);
            if (createrId.equals(info.get(i).getUserId())) {
                Log.i(TAG, "setGroupUser: " + info.get(i).getName());
                createName.setText(info.get(i).getName());
            }
        }
        mGroupMemberAdpter.refresh(mFriendEntivities);
    }


    /**
     * Opens a progress dialog that both outcomes close: doAddGroupFriend on success, onResultError
     * on failure.
     */
    private void addGroupMember(final String groupId, final String uids) {
        Log.e(TAG, "addGroupMember: ----" + groupId + "-----" + uids);
        showProgress(null);
        mPGservice.addGroupMember(groupId, uids, App.getInstance().myuserid).subscribe(new AbsAPICallback<ValidateEntivity>() {
            @Override
            public void onNext(ValidateEntivity data) {
                //添加邀请进群好友
                doAddGroupFriend(uids, groupId);
            }

            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                Log.i("-----", "--001ex.getDisplayMessage()--" + ex.getDisplayMessage());
                String displayMessage = ex.getDisplayMessage();
                try {
                    // The error text is parsed as JSON of the form {"data":{"info":...}} and the
                    // info value is shown; text that is not of this form is only printed.
                    JSONObject jsonObject = new JSONObject(displayMessage);
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    String info = dataObject.getString("info");
                    ToolsUtils.showToast(ChatGroupMgrActivity.this, info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * uids is the comma-joined list of the invited friends' ids; a local ImFriendEntivity with each
     * id must exist.
     */
    private void doAddGroupFriend(String uids, String groupid) {
        // E.g. uids "12,34" looks up friends 12 and 34; each is saved as a member of this group,
        // appended to the preview list and posted on the bus.
        for (String uid : uids.split(",")) {
            ImFriendEntivity entivity = ImFriendEntivity.findById(ImFriendEntivity.class, Long.valueOf(uid));
            GroupFriendEntivity groupEntivity = entivity.getGroupFriendEntivity();
            groupEntivity.setUid(entivity.getId());
            groupEntivity.setBelongGroupId(Long.valueOf(groupid));
            groupEntivity.save();
            mFriendEntivities.add(groupEntivity.getImFriend());
            EventBus.getDefault().post(groupEntivity);
        }
        // setGroupUser trims the grown list back to four entries for display.
        setGroupUser(mFriendEntivities);
        hideProgress();
        showToast(getResources().getString(R.string.invite_send_success));
    }

    /**
     * Leaves the group on the server; on success local cleanup runs on a worker thread while the
     * main thread returns to MainActivity at once. A failure is only logged and the user stays
     * here.
     */
    private void quitGroup(final String groupId) {
        mPGservice.quitGroup(groupId, userEntivity.getId() + "")
                .subscribe(new AbsAPICallback<ValidateEntivity>() {
                    @Override
                    public void onNext(final ValidateEntivity data) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                // Only the first of this user's groups whose id matches as text is
                                // deleted.
                                List<ImGroupEntivity> groupEntivities = ImGroupEntivity.find(ImGroupEntivity.class, "currentid=?", userEntivity.getId() + "");
                                for (int i = 0; i < groupEntivities.size(); i++) {
                                    ImGroupEntivity groupEntivity = groupEntivities.get(i);
                                    if (("" + groupEntivity.getId()).equals(groupId)) {
                                        groupEntivities.get(i).delete();
                                        break;
                                    }
                                }
                                List<MessageEntivity> messageEntivities = MessageEntivity.find(MessageEntivity.class, "fromid=? and destid=? and uniqueness=?", ("" + userEntivity.getId()), groupId, "__");

                                if (messageEntivities.size() > 0) {
                                    MessageEntivity.delete(messageEntivities.get(0));
                                }
                                // Messages are keyed as user id, "__", group id; e.g. user 100 and
                                // group 42 give "100__42", the same key confirm deletes by.
                                List<ImMessage> pagelists = ImMessage.find(ImMessage.class, "uniqueness=?", App.getInstance().myuserid + "__" + groupId);

                                if (pagelists.size() > 0) {
                                    for (int i = 0; i < pagelists.size(); i++) {
                                        pagelists.get(i).delete();
                                    }
                                }

                                EventBus.getDefault().post("1101");
                                EventBus.getDefault().post(1010);

                            }
                        }).start();
                        Intent intent = new Intent(ChatGroupMgrActivity.this, MainActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing
                        // MainActivity in the task, this screen included.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        showToast(data.getInfo());
                    }

                    @Override
                    protected void onResultError(ApiException ex) {
                        Log.i("-----", "--001ex.getDisplayMessage()--" + ex.getDisplayMessage());
                    }
                });
    }

    @Override
    public void confirm(String result) {
        if (result.equals("您确定清空聊天数据")) {
            showProgress(getString(R.string.deleting));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Uses the entity id while the next query uses groupid; initViews made the two
                    // equal.
                    ImMessage.deleteAll(ImMessage.class, "uniqueness=?", App.getInstance().myuserid + "__" + mImGroupEntivity.getId());
                    List<MessageEntivity> messageEntivities = MessageEntivity.find(MessageEntivity.class, "fromid=? and destid=? and from_type=?", "" + App.getInstance().myuserid, "" + groupid, "2");
                    if (messageEntivities != null) {
                        if (messageEntivities.size() > 0) {
                            // Asks the server to delete the conversation of the first matching
                            // row; "1104" is posted only on success, while the local row is
                            // deleted right away without waiting for the reply.
                            PGService.getInstance().deleteHuihua(messageEntivities.get(0).getDestid() + "", messageEntivities.get(0).getFromType() + "")
                                    .subscribe(new AbsAPICallback<ResultEntity>() {
                                        @Override
                                        protected void onResultError(ApiException ex) {

                                        }

                                        @Override
                                        public void onNext(ResultEntity resultEntity) {
                                            EventBus.getDefault().post("1104");
                                        }
                                    });

                            messageEntivities.get(0).delete();
                        }
                    }
                    try {
                        // Keeps the progress dialog up for at least one second after the local
                        // deletes finish.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    hideProgress();
                }
            }).start();
        }
    }
}
