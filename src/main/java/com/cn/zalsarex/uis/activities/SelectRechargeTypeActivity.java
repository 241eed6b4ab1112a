/*
 * Takes a top-up amount and a payment choice, checks the amount, then hands both to
 * IdentityProvingActivity and closes itself.
 */
package com.cn.zalsarex.uis.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.cn.zalsarex.R;
import com.cn.zalsarex.utils.CashierInputFilter;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

/**
 * Top-up: the amount and the way to pay (WeChat QR code, type "0", or bank card checkout, type
 * "1"), then the identity check of IdentityProvingActivity with "money" and "type".
 */
public class SelectRechargeTypeActivity extends BaseSwipeBackActivity {

    private EditText amountEt;
    private RadioGroup typeGroup;

    @Override
    public int getContentViewId() {
        return R.layout.activity_select_recharge_type;
    }

    @Override
    protected String getTitleText() {
        return "充值";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        amountEt = (EditText) findViewById(R.id.ed_amount);
        // CashierInputFilter shapes what can be typed into the amount, and onClick still refuses
        // empty text and values of zero or below.
        amountEt.setFilters(new InputFilter[]{new CashierInputFilter()});
        typeGroup = (RadioGroup) findViewById(R.id.rg_recharge_type);
        findViewById(R.id.bt_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.bt_next) {
            String amount = amountEt.getText().toString().trim();
            // Empty text is caught before parsing; "0" or "0.00" parse to 0 and get the same
            // toast.
            if (TextUtils.isEmpty(amount) || Double.parseDouble(amount) <= 0) {
                showToast("请输入充值金额");
                return;
            }
            Intent intent = new Intent(this, IdentityProvingActivity.class);
            intent.putExtra("money", amount);
            // Any checked button other than rb_weixin, or none checked (id -1), sends type "1".
            intent.putExtra("type", typeGroup.getCheckedRadioButtonId() == R.id.rb_weixin ? "0" : "1");
            startActivity(intent);
            // Finishing here takes this screen off the back stack, so going back from the identity
            // check does not come back here.
            finish();
        }
    }
}
