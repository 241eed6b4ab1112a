/*
 * Collects a cardholder name and card number, checks that both are filled in, then asks the
 * service for the card's bank details. On success it opens MyBanksBindActivity and passes the
 * name, number and returned bank info as extras under "real_name", "bank_no" and "bank_info". The
 * bind screen reads those same keys, so the two screens must keep them in step.
 */
package com.cn.zalsarex.uis.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.entities.BankInfoEntivity;
import com.cn.zalsarex.nets.PGService;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

/**
 * The base class takes its layout from getContentViewId and its title from getTitleText; setup of
 * listeners happens in initViews.
 */
public class MyBanksAddActivity extends BaseSwipeBackActivity {

    private static final String TAG = MyBanksAddActivity.class.getSimpleName();

    @Override
    public int getContentViewId() {
        return R.layout.activity_my_banks_add;
    }

    @BindView(R.id.layout_title)
    RelativeLayout titleLayout;

    @BindView(R.id.et_real_name)
    EditText realNameEditText;

    @BindView(R.id.et_bank_no)
    EditText bankNoEditText;

    @BindView(R.id.btn_next)
    Button nextBtn;

    /**
     * Fetched in initViews and used only once the next button is tapped.
     */
    private PGService mPgService;

    @Override
    protected String getTitleText() {
        return this.getResources().getString(R.string.add_bank_card);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mPgService = PGService.getInstance();

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so a field holding only spaces counts as empty. The
                // name is checked first, so with both blank only the name prompt appears.
                String bankNo = bankNoEditText.getText().toString().trim();
                String name = realNameEditText.getText().toString().trim();
                if (TextUtils.isEmpty(name)){
                    showToast(MyBanksAddActivity.this.getResources().getString(R.string.please_input_real_name));
                }else if (TextUtils.isEmpty(bankNo)){
                    showToast(MyBanksAddActivity.this.getResources().getString(R.string.please_input_card_no));
                }else {
                    //查银行信息
                    getBankCardInfo();
                }
            }
        });
    }

    private void getBankCardInfo() {
        // The progress indicator stays up until one of the two callbacks below hides it, whichever
        // outcome arrives.
        showProgress("");

        // The lookup result is not kept on this screen; it only travels on to the bind screen.
        mPgService.getBankInfo(bankNoEditText.getText().toString())
                .subscribe(new AbsAPICallback<BankInfoEntivity>() {

                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showErrorMsgToast(ex);
                    }

                    @Override
                    public void onNext(BankInfoEntivity bankInfo) {
                        hideProgress();
                        Intent intent = new Intent(MyBanksAddActivity.this, MyBanksBindActivity.class);
                        intent.putExtra("real_name", realNameEditText.getText().toString());
                        intent.putExtra("bank_no", bankNoEditText.getText().toString());
                        // The bind screen reads this back with getSerializableExtra and casts it,
                        // so the entity must stay serializable.
                        intent.putExtra("bank_info", bankInfo);
                        MyBanksAddActivity.this.startActivity(intent);
                    }
                });
    }

}
