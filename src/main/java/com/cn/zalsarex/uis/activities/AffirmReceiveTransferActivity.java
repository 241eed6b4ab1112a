/*
 * Shows one money transfer's details and lets the receiver confirm it. initViews reads the "type"
 * extra (0 by default) and the transfer id. viewTransfer then fetches the details, maps the type
 * and the server status onto one of four display states, and calls updateUI to fill the views. The
 * fetched object is kept in mTransferViewEntivity, which updateUI reads and confimTransfer later
 * returns to the caller, so confirming relies on the details having loaded first. After a
 * successful confirmation, result code 10 is set before the page closes.
 */
package com.cn.zalsarex.uis.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.ImFriendEntivity;
import com.cn.zalsarex.entities.TransferViewEntivity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.toast.ToastUtils;

/**
 * Description:转账详情/确认收款页面
 */
public class AffirmReceiveTransferActivity extends BaseSwipeBackActivity {
    PGService mPgService;
    /**
     * Display state chosen in viewTransfer and read by updateUI. States 0 and 1 mean waiting and
     * received for type 0; states 2 and 3 mean the same for type 1.
     */
    private int stateType = 0;
    /**
     * Copied from the "type" extra; it selects which pair of states the status maps to. Only 0 and
     * 1 are handled, and any other value leaves stateType as it is.
     */
    private int type = 0;
    private TransferViewEntivity mTransferViewEntivity;
    @BindView(R.id.state_title)
    TextView stateTitle;
    @BindView(R.id.money)
    TextView money;
    @BindView(R.id.transfer_time)
    TextView transferTime;
    @BindView(R.id.receive_time)
    TextView receiveTime;
    @BindView(R.id.affirm_receive)
    TextView receive;
    @BindView(R.id.state_img)
    ImageView stateImg;
    @BindView(R.id.state_hint_receive_no)
    TextView stateHintReceiveNo;
    @BindView(R.id.state_hint_received)
    TextView stateHintReceived;
    private String transferId;

    @Override
    protected String getTitleText() {
        return getString(R.string.transfer_details);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mPgService = PGService.getInstance();
        type = getIntent().getIntExtra("type", 0);
        // A missing extra gives a null id, which is passed on to both requests as is.
        transferId = getIntent().getStringExtra("transferId");
        viewTransfer(transferId);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_affirm_receive_transfer;
    }

    @Override
    @OnClick({R.id.affirm_receive
    })
    public void onClick(View v) {
        // The base class's handler runs first. Only the confirm button is handled here, and it
        // sends the id read in initViews.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.affirm_receive:
                confimTransfer(transferId);
                break;
        }
    }

    /**
     * 查询转账详情
     */
    public void viewTransfer(final String transferId) {
        showProgress(getString(R.string.please_wait));
        mPgService.viewTransfer(App.getInstance().myuserid, transferId).subscribe(new AbsAPICallback<TransferViewEntivity>() {
            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                new ToastUtils().showSingleToast(getString(R.string.get_data_defeat));
            }

            @Override
            public void onNext(TransferViewEntivity data) {
                // The object is stored before the state mapping, so updateUI and a later
                // confirmation both use it. Trace: type 1 with status "1" gives stateType 2, which
                // shows the confirm button; type 0 with status "2" gives stateType 1. Status "3"
                // only shows the expired toast, and any other status changes nothing, so updateUI
                // renders the state already held.
                mTransferViewEntivity = data;
                if (type == 0) {
                    if ("1".equals(data.getStatus())) {//等待确认收款
                        stateType = 0;
                    } else if ("2".equals(data.getStatus())) {//已确认收款
                        stateType = 1;
                    } else if ("3".equals(data.getStatus())) {//已过期
                        showToast(getString(R.string.transfer_already_overtime));
                    }
                } else if (1 == type) {
                    if ("1".equals(data.getStatus())) {//等待确认收款
                        stateType = 2;
                    } else if ("2".equals(data.getStatus())) {//已确认收款
                        stateType = 3;
                    } else if ("3".equals(data.getStatus())) {//已过期
                        showToast(getString(R.string.transfer_already_overtime));
                    }
                }
                // Progress is hidden before the views are filled. On error, updateUI is never
                // called and the views keep whatever the layout shows.
                hideProgress();
                updateUI();
            }
        });
    }

    /**
     * 确认收款
     */
    public void confimTransfer(String transferId) {
        showProgress(getString(R.string.please_wait));
        mPgService.confimTransfer(App.getInstance().myuserid, transferId).subscribe(new AbsAPICallback<TransferViewEntivity>() {
            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                new ToastUtils().showSingleToast(getString(R.string.get_data_defeat));
            }

            @Override
            public void onNext(TransferViewEntivity data) {
                // The response data is not read. The result Intent carries the details fetched by
                // viewTransfer under "TransferViewEntivity", with result code 10, so its status is
                // the one fetched before confirming.
                new ToastUtils().showSingleToast(getString(R.string.receive_success));
                Intent intent = new Intent();
                intent.putExtra("TransferViewEntivity", mTransferViewEntivity);
                setResult(10, intent);
                scrollToFinishActivity();
            }
        });
    }

    /**
     * 更新UI
     */
    private void updateUI() {
        // Each case sets the icon, title, amount, times and hint texts for one state. In cases 0
        // and 1 the title needs the destination id to parse as a long and to match a locally
        // stored friend. With no match the title is left unchanged, and a non-numeric id throws
        // NumberFormatException.
        switch (stateType) {
            case 0://等待确认收款
                stateImg.setImageResource(R.mipmap.wait);
                stateImg.setVisibility(View.VISIBLE);
                if (mTransferViewEntivity != null) {
                    ImFriendEntivity mImFriendEntivity = ToolsUtils.getMyFriendForId(Long.parseLong(mTransferViewEntivity.getDestId()));
                    if (mImFriendEntivity != null) {
                        stateTitle.setText(getString(R.string.stay) + ToolsUtils.getNick(mImFriendEntivity) + getString(R.string.affirm_receive));
                    }
                    money.setText("￥ " + mTransferViewEntivity.getAmount());
                    transferTime.setText(getString(R.string.transfer_time) + ToolsUtils.getStrTimeFlong(mTransferViewEntivity.getSendTime()));
                }
                stateHintReceiveNo.setText(R.string.hint_24hour_opposite_no_back_to_you);
                stateHintReceiveNo.setVisibility(View.VISIBLE);

                // While the transfer is waiting there is no confirmation time, so only the
                // transfer time is shown.
                receiveTime.setVisibility(View.GONE);
                transferTime.setVisibility(View.VISIBLE);
                break;
            case 1://已收款
                stateImg.setImageResource(R.mipmap.sure);
                stateImg.setVisibility(View.VISIBLE);
                if (mTransferViewEntivity != null) {
                    ImFriendEntivity mImFriendEntivity = ToolsUtils.getMyFriendForId(Long.parseLong(mTransferViewEntivity.getDestId()));
                    if (mImFriendEntivity != null) {
                        stateTitle.setText(ToolsUtils.getNick(mImFriendEntivity) + getString(R.string.aleardy_receive_money));
                    }
                    money.setText("￥ " + mTransferViewEntivity.getAmount());
                    transferTime.setText(getString(R.string.transfer_time) + ToolsUtils.getStrTimeFlong(mTransferViewEntivity.getSendTime()));
                    transferTime.setVisibility(View.VISIBLE);
                    // The collection time row appears only when confirmTime is neither null nor
                    // empty.
                    if (mTransferViewEntivity.getConfirmTime() == null || "".equals(mTransferViewEntivity.getConfirmTime())) {
                        receiveTime.setVisibility(View.GONE);
                    } else {
                        receiveTime.setText(getString(R.string.collection_time) + ToolsUtils.getStrTimeFlong(mTransferViewEntivity.getConfirmTime()));
                        receiveTime.setVisibility(View.VISIBLE);
                    }
                }
                stateHintReceiveNo.setVisibility(View.GONE);
                stateHintReceived.setVisibility(View.VISIBLE);
                stateHintReceived.setText(R.string.money_aleardy_to_other_balance);
                break;
            case 2://待收款，显示确认收款按钮
                stateImg.setImageResource(R.mipmap.wait);
                stateImg.setVisibility(View.VISIBLE);
                stateTitle.setText(R.string.stay_receive_money);
                if (mTransferViewEntivity != null) {
                    money.setText("￥ " + mTransferViewEntivity.getAmount());
                    transferTime.setText(getString(R.string.transfer_time) + ToolsUtils.getStrTimeFlong(mTransferViewEntivity.getSendTime()));
                    transferTime.setVisibility(View.VISIBLE);
                }
                // Case 2 is the only state that makes the confirm button visible, and no case
                // hides it again.
                receive.setVisibility(View.VISIBLE);

                stateHintReceiveNo.setText(R.string.hint_24hour_no_affirm_money_back_to_other);
                stateHintReceiveNo.setVisibility(View.VISIBLE);
                stateHintReceived.setVisibility(View.VISIBLE);
                stateHintReceived.setText(R.string.money_aleardy_deposit_other_balance);
                receiveTime.setVisibility(View.GONE);
                break;
            case 3://已确认收款
                stateImg.setImageResource(R.mipmap.sure);
                stateImg.setVisibility(View.VISIBLE);
                if (mTransferViewEntivity != null) {
                    // Unlike case 1, the title here is a fixed string with no friend lookup.
                    stateTitle.setText(getString(R.string.aleardy_receive_money));
                    money.setText("￥ " + mTransferViewEntivity.getAmount());
                    transferTime.setText(getString(R.string.transfer_time) + ToolsUtils.getStrTimeFlong(mTransferViewEntivity.getSendTime()));
                    transferTime.setVisibility(View.VISIBLE);
                    if (mTransferViewEntivity.getConfirmTime() == null || "".equals(mTransferViewEntivity.getConfirmTime())) {
                        receiveTime.setVisibility(View.GONE);
                    } else {
                        receiveTime.setText(getString(R.string.collection_time) + ToolsUtils.getStrTimeFlong(mTransferViewEntivity.getConfirmTime()));
                        receiveTime.setVisibility(View.VISIBLE);
                    }
                }
                stateHintReceiveNo.setVisibility(View.GONE);
                stateHintReceived.setVisibility(View.VISIBLE);
                // Both received states show a balance hint: case 3 uses the same text as case 2,
                // and case 1 uses a different one.
                stateHintReceived.setText(getString(R.string.money_aleardy_deposit_other_balance));
                break;
        }

    }
}
