/*
 * Confirmation screen that shows the card and amount of a withdrawal. It reads them from the
 * "bankInfo" and "amount" extras and displays the bank name with the last four card digits and the
 * amount after a "￥" sign. Both the back view and the return button close it.
 */
package com.cn.zalsarex.uis.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.zalsarex.R;
import com.cn.zalsarex.entities.MyBankItemEntivity;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

public class TixianResultActivity extends BaseSwipeBackActivity {
    private static final String TAG = "TixianActivity";
    @BindView(R.id.pre_v_back)
    ImageView preVBack;
    @BindView(R.id.pre_tv_title)
    TextView preTvTitle;
    @BindView(R.id.tv_bankinfo)
    TextView bankInfoTv;
    @BindView(R.id.btn_return)
    Button returnBtn;
    @BindView(R.id.tv_amount)
    TextView amountTv;
    private MyBankItemEntivity bank;
    private String amount;

    @Override
    public int getContentViewId() {
        return R.layout.activity_tixian_result;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.withdraw);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The keys match those written by TixianActivity.gotoWithdrawResultPage.
        bank = (MyBankItemEntivity) intent.getSerializableExtra("bankInfo");
        amount = intent.getStringExtra("amount");

        String bankNo = bank.getBankNo();
        // Same format as the sending screen, e.g. "6222001234567890" shows as "(7890)".
        bankInfoTv.setText(bank.getBankName() + "(" + bankNo.substring(bankNo.length() - 4) + ")");

        amountTv.setText("￥" + amount);
    }

    /**
     * Both buttons only finish the activity, which returns to the screen below it.
     */
    @OnClick({R.id.pre_v_back, R.id.btn_return})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pre_v_back:
                finish();
                break;
            case R.id.btn_return:
                finish();
                break;
        }
    }

    public static class RequestCode {
        public static final int Select_Bank = 1000;
    }

}
