/*
 * Pays an order that initViews reads once from the launching intent into the order JSON. onClick
 * checks the amount and that the user has pay info, then either offers to set a pay password or
 * opens the six-digit password dialog. A full password, whether typed or confirmed, calls pay,
 * which picks the pre-order or the receipt endpoint from the order. The paying flag keeps a single
 * request in flight: it is cleared on error so the user can retry, while success finishes the
 * screen.
 */
package com.cn.zalsarex.uis.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.ImMessage;
import com.cn.zalsarex.entities.UserEntivity;
import com.cn.zalsarex.entities.ValidateEntivity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.utils.CashierInputFilter;
import com.cn.zalsarex.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.GlideUtils;
import com.yuyh.library.utils.data.safe.MD5;
import com.yuyh.library.view.text.PasswordEditText;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import rx.Observable;

/**
 * Pays a scanned code. The order is JSON from the "money" extra (a receive code with the amount
 * typed in SetAmoutActivity), the "paymoney" extra (a pay code: expire, preNo) or the content of
 * the "topay" socket message. An order with a preNo is paid into that pre-order, else to its
 * receiptId. After the pay password the payment goes to transfer/postPayment; success posts
 * "付款成功", which closes the amount and QR screens too.
 */
public class PayActivity extends BaseSwipeBackActivity {

    /**
     * Every lookup uses optString, so a missing key reads as an empty string instead of throwing.
     */
    private JSONObject order;
    private EditText amountEt;
    private AlertDialog payDialog;
    /**
     * Set when a request starts and cleared only by onResultError. Success finishes the activity
     * instead, so a second pay attempt during a request is ignored.
     */
    private boolean paying;

    @Override
    public int getContentViewId() {
        return R.layout.activity_pay;
    }

    @Override
    protected String getTitleText() {
        return "付款";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        order = readOrder(getIntent());
        TextView nameTv = (TextView) findViewById(R.id.nick_name);
        ImageView headImg = (ImageView) findViewById(R.id.head_img);
        amountEt = (EditText) findViewById(R.id.ed_amount);
        amountEt.setFilters(new InputFilter[]{new CashierInputFilter()});
        // A missing receiptName shows the fixed "扫码付款" label instead of a blank.
        String name = order.optString("receiptName");
        nameTv.setText(TextUtils.isEmpty(name) ? "扫码付款" : name);
        String headUrl = order.optString("receiptHeadUrl");
        if (!TextUtils.isEmpty(headUrl)) {
            GlideUtils.loadHeadCircularImage(this, headUrl, headImg);
        }
        // A fixed amount from the order is shown and locked so the payer cannot change it.
        // Otherwise the field stays editable under CashierInputFilter.
        String amount = order.optString("amount");
        if (!TextUtils.isEmpty(amount)) {
            amountEt.setText(amount);
            amountEt.setEnabled(false);
        }
        findViewById(R.id.bt_pay).setOnClickListener(this);
    }

    private static JSONObject readOrder(Intent intent) {
        // Sources are tried in order: "money", then "paymoney", then the content of the "topay"
        // message. The first non-null string wins, so a "money" extra hides the others.
        String json = intent.getStringExtra("money");
        if (json == null) {
            json = intent.getStringExtra("paymoney");
        }
        ImMessage message = (ImMessage) intent.getSerializableExtra("topay");
        if (json == null && message != null) {
            json = message.getContent();
        }
        // Any failure to parse, including when no source supplied text, gives an empty object. The
        // screen then still opens with the generic label and an editable amount.
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.bt_pay) {
            String amount = amountEt.getText().toString().trim();
            UserEntivity user = ToolsUtils.getUser();
            // An empty field or a value of zero or less is rejected before the password check. For
            // example, "0.00" parses to 0 and shows the prompt.
            if (TextUtils.isEmpty(amount) || Double.parseDouble(amount) <= 0) {
                showToast("请输入付款金额");
            } else if (user == null || TextUtils.isEmpty(user.getPayInfo())) {
                showSetPSWdialog();
            } else {
                showPayDialog();
            }
        }
    }

    private void showSetPSWdialog() {
        new AlertDialog.Builder(this).setTitle(R.string.mimatishi).setMessage(R.string.tosetmima)
                .setNegativeButton(R.string.notnow, null)
                .setPositiveButton(R.string.gotoset, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(PayActivity.this, NewPasswordActivity.class);
                        // NewPasswordActivity receives the set-pay-password string as its "type"
                        // extra.
                        intent.putExtra("type", getString(R.string.set_pay_psd));
                        startActivity(intent);
                    }
                }).show();
    }

    private void showPayDialog() {
        View dialog = LayoutInflater.from(this).inflate(R.layout.transfer_account_dialog, null);
        // A new dialog is built on each call, and payDialog is pointed at it, so the dismiss calls
        // in pay close the dialog currently on screen.
        payDialog = new AlertDialog.Builder(this).setView(dialog).create();
        // A transparent window background lets the inflated layout draw its own frame.
        payDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        payDialog.show();
        final PasswordEditText payPSD = (PasswordEditText) dialog.findViewById(R.id.passwordInputView);
        payPSD.setSpacingWidth(0);
        payPSD.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reaching six characters pays at once, without pressing commit. The paying flag
                // in pay stops a second request if commit is pressed as well.
                if (s.length() == 6) {
                    pay(s.toString());
                }
            }
        });
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        };
        dialog.findViewById(R.id.pay_cancel).setOnClickListener(close);
        dialog.findViewById(R.id.close_btn).setOnClickListener(close);
        dialog.findViewById(R.id.pay_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commit applies the same six-character rule, so a shorter password only shows the
                // prompt.
                if (payPSD.getText().length() == 6) {
                    pay(payPSD.getText().toString());
                } else {
                    showToast(getString(R.string.please_import_pay_psd));
                }
            }
        });
    }

    private void pay(String pwd) {
        if (paying) {
            return;
        }
        paying = true;
        String amount = amountEt.getText().toString().trim();
        // The password is sent as MD5.MD532 of the typed digits, not as typed.
        String payPsd = MD5.MD532(pwd);
        // optString gives "" when there is no preNo. An order with a preNo goes to the pre-order
        // call; any other goes to the receiptId call, which also carries the user's id.
        String preNo = order.optString("preNo");
        Observable<ValidateEntivity> request = TextUtils.isEmpty(preNo)
                ? PGService.getInstance().paymoney(amount, order.optString("receiptId"), App.getInstance().myuserid, payPsd)
                : PGService.getInstance().paymoney(amount, preNo, payPsd);
        showProgress(getString(R.string.please_wait));
        request.subscribe(new AbsAPICallback<ValidateEntivity>() {
            @Override
            protected void onResultError(ApiException ex) {
                paying = false;
                hideProgress();
                payDialog.dismiss();
                // Code 301 opens ToolsUtils' pay password error dialog, whose positive action
                // calls showPayDialog again. Any other error shows its message.
                if (ex.getCode() == 301) {
                    ToolsUtils.showPayPwdErrorDialog(PayActivity.this, new ToolsUtils.DialogpositiveCLicklistener() {
                        @Override
                        public void onclick() {
                            showPayDialog();
                        }
                    });
                } else {
                    showErrorMsgToast(ex);
                }
            }

            @Override
            public void onNext(ValidateEntivity result) {
                hideProgress();
                // paying is left true here because finish follows and no retry can happen.
                payDialog.dismiss();
                showToast("付款成功");
                EventBus.getDefault().post("付款成功");
                finish();
            }
        });
    }
}
