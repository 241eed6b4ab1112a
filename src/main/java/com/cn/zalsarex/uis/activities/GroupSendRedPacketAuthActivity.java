/*
 * Lets the user choose which of their locally stored groups carry the canSendRedPacket flag, and
 * submits the chosen group ids to the server. initViews registers on EventBus, then a background
 * thread loads groups whose currentid matches the user and posts "1117". The main-thread
 * subscriber fills the list or shows the empty view and sets the select-all label. Row clicks and
 * select-all flip the flags in memory only. Confirm sends the flagged ids and, on success, saves
 * every group so the flags persist; onDestroy unregisters from EventBus.
 */
package com.cn.zalsarex.uis.activities;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cn.zalsarex.R;
import com.cn.zalsarex.entities.ImGroupEntivity;
import com.cn.zalsarex.entities.UserEntivity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.uis.adapters.GroupAuthSendRedPacketAdpter;
import com.cn.zalsarex.utils.ToolsUtils;
import com.cn.zalsarex.utils.WrapContentLinearLayoutManager;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupSendRedPacketAuthActivity extends BaseSwipeBackActivity implements GroupAuthSendRedPacketAdpter.GroupListClickListener {

    @BindView(R.id.pre_v_back)
    ImageView preVBack;
    @BindView(R.id.pre_tv_title)
    TextView preTvTitle;
    @BindView(R.id.ok)
    TextView ok;
    @BindView(R.id.tv_select_all)
    TextView selectAllTv;
    @BindView(R.id.group_list)
    RecyclerView groupList;
    @BindView(R.id.nocircle)
    LinearLayout nocircle;
    /**
     * Shared by the loader thread, click handlers and submit; the loader replaces the whole list
     * rather than filling it.
     */
    private List<ImGroupEntivity> mGroupEntivities = new ArrayList<>();
    private UserEntivity userEntivity;
    private GroupAuthSendRedPacketAdpter mGroupAdpter;
    private PGService mPgService;

    @Override
    public int getContentViewId() {
        return R.layout.layout_auth_group_sent_redpacket;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.choose_group_auth);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mPgService = PGService.getInstance();

        groupList.setLayoutManager(new WrapContentLinearLayoutManager(this));

        mGroupAdpter = new GroupAuthSendRedPacketAdpter(this);
        mGroupAdpter.setItemClickListener(this);
        groupList.setAdapter(mGroupAdpter);

        // With no user, no load is started and the list stays empty.
        userEntivity = ToolsUtils.getUser();
        getLoadeGroup();

        //确定时，选择了哪些群
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAppointGroupRedPacket();
            }
        });

        //全选或者是取消全选
        selectAllTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //全选还是取消
                boolean isChooseAll = false;
                // The current label decides the direction: if it reads choose_all, every flag is
                // set true and the label becomes cancel_choose_all; otherwise all are cleared.
                if (selectAllTv.getText().equals(getResources().getString(R.string.choose_all))) {
                    isChooseAll = true;
                } else {
                    isChooseAll = false;
                }
                if (isChooseAll)
                    selectAllTv.setText(R.string.cancel_choose_all);
                else
                    selectAllTv.setText(R.string.choose_all);

                for (int i = 0; i < mGroupEntivities.size(); i++) {
                    ImGroupEntivity groupEntivity = mGroupEntivities.get(i);
                    groupEntivity.setCanSendRedPacket(isChooseAll);
                }

                mGroupAdpter.refresh(mGroupEntivities);
            }
        });
    }

    @OnClick(R.id.pre_v_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onGroupListClick(View view, int position) {
        ImGroupEntivity imGroupEntivity = mGroupEntivities.get(position);
        boolean isChoose = imGroupEntivity.isCanSendRedPacket();
        // Toggles one group's flag; the select-all label is not recomputed here.
        imGroupEntivity.setCanSendRedPacket(!isChoose);
        mGroupAdpter.refresh(mGroupEntivities);
    }

    /**
     * 更新群组列表
     */
    private void getLoadeGroup() {
        showProgress("正在拉取群组列表");

        if (userEntivity != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Matches groups whose currentid column equals the user's id in string form.
                    mGroupEntivities = ImGroupEntivity.find(ImGroupEntivity.class, "currentid = ?", userEntivity.getId() + "");
                    // UI updates cannot run on this thread, so the result is announced via
                    // EventBus and handled on the main thread.
                    EventBus.getDefault().post("1117");
                    hideProgress();
                }
            }).start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String message) {
        // Other String events are ignored; only "1117" marks the load as finished.
        if ("1117".equals(message)) {
            if (mGroupEntivities.size() == 0) {
                nocircle.setVisibility(View.VISIBLE);
            } else {
                nocircle.setVisibility(View.GONE);
                mGroupAdpter.refresh(mGroupEntivities);
            }

            //如果当前群聊个数和当前选中的一样，则全选为取消全选
            int canSendRedPacketNumber = 0;
            for (int i = 0; i < mGroupEntivities.size(); i++) {
                ImGroupEntivity groupEntivity = mGroupEntivities.get(i);
                if (groupEntivity.isCanSendRedPacket())
                    canSendRedPacketNumber++;
            }
            if (canSendRedPacketNumber == mGroupEntivities.size()) {
                selectAllTv.setText(R.string.cancel_choose_all);
            } else {
                selectAllTv.setText(R.string.choose_all);
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in initViews so this activity stops receiving events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * 设置指定群组抢红包
     */
    private void setAppointGroupRedPacket() {
        // With no network nothing is sent and no message is shown.
        if (ToolsUtils.currentNetState(GroupSendRedPacketAuthActivity.this)) {
            List<String> groupIdList = new ArrayList<>();
            // Collects ids of flagged groups, e.g. groups 3, 5 and 8 with 3 and 8 flagged give
            // ["3", "8"]; an empty list is sent when none are flagged.
            for (int i = 0; i < mGroupEntivities.size(); i++) {
                ImGroupEntivity groupEntivity = mGroupEntivities.get(i);
                if (groupEntivity.isCanSendRedPacket()) {
                    groupIdList.add(groupEntivity.getId() + "");
                }
            }
            showProgress("");
            mPgService.setAppointGroupRedPacket(groupIdList).subscribe(new AbsAPICallback<Object>() {
                @Override
                protected void onResultError(ApiException ex) {
                    hideProgress();
                    showErrorMsgToast(ex);
                }

                @Override
                public void onNext(Object result) {
                    hideProgress();
                    showToast(getResources().getString(R.string.set_success));
                    // Every group is saved, not only the flagged ones, so cleared flags are stored
                    // too; this happens only after the server accepts.
                    for (int i = 0; i < mGroupEntivities.size(); i++) {
                        ImGroupEntivity entivity = mGroupEntivities.get(i);
                        entivity.save();
                    }
                }
            });
        }
    }
}
