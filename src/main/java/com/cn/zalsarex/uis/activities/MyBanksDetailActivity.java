/*
 * Shows one saved bank card and lets the user remove it after entering a six-digit payment
 * password. initViews reads the card and a list position from the launching Intent, colours the
 * card by position, masks the number and picks a logo. The unbind button opens a password dialog
 * through showPayDialog. The sixth typed digit, or the commit button, passes the password to
 * unBindCard, which hashes it and calls PGService. On success the user is sent to MyBanksActivity
 * with isBindSuccess set to true.
 */
package com.cn.zalsarex.uis.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.entities.MyBankItemEntivity;
import com.cn.zalsarex.nets.PGService;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.GlideUtils;
import com.yuyh.library.utils.data.safe.MD5;
import com.yuyh.library.utils.toast.ToastUtils;
import com.yuyh.library.view.text.PasswordEditText;

import java.util.Timer;
import java.util.TimerTask;

public class MyBanksDetailActivity extends BaseSwipeBackActivity {
    private static final String TAG = MyBanksDetailActivity.class.getSimpleName();

    /**
     * Shared service from PGService.getInstance(), set in initViews before any unbind request can
     * be made.
     */
    private PGService mPGservice;

    @BindView(R.id.layout_my_bank_detail)
    LinearLayout myBankDetailLayout;
    @BindView(R.id.btn_back)
    Button backBtn;
    @BindView(R.id.iv_bank_logo)
    ImageView logoIv;
    @BindView(R.id.tv_bank_name)
    TextView nameTv;
    @BindView(R.id.tv_bankcard_no)
    TextView cardNoTv;
    @BindView(R.id.btn_unbind)
    Button unbindBtn;

    @Override
    public int getContentViewId() {
        return R.layout.activity_my_bank_detail;
    }

    @Override
    protected String getTitleText() {
        return "";
    }
    /**
     * A new dialog is built on each showPayDialog call; the watcher and buttons act on whichever
     * dialog was built last.
     */
    private AlertDialog payDialog;
    /**
     * Card passed in as the bankInfo extra; unBindCard sends its id.
     */
    private MyBankItemEntivity bank;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mPGservice = PGService.getInstance();

        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent, which gives the red background.
        int position = intent.getIntExtra("position", 0);
        bank = (MyBankItemEntivity)intent.getSerializableExtra("bankInfo");
        // The position cycles through three colours: position 4 gives 4 % 3 = 1, blue; position 5
        // gives 2, orange. A negative position gives a negative remainder and matches no branch,
        // so the layout keeps its own background.
        if (position % 3 == 0) {
            myBankDetailLayout.setBackgroundResource(R.color.bank_card_bg_red);
        } else if (position % 3 == 1) {
            myBankDetailLayout.setBackgroundResource(R.color.bank_card_bg_blue);
        } else if (position % 3 == 2) {
            myBankDetailLayout.setBackgroundResource(R.color.bank_card_bg_orange);
        }
        nameTv.setText(bank.getBankName());
        String bankNo = bank.getBankNo();
        // Keeps the last four characters: 6222020200112233 yields 2233, shown as **** **** ****
        // 2233. The bankInfo extra must be present and the number at least four characters long,
        // or this line throws.
        String showNumber = bankNo.substring(bankNo.length() - 4);
        cardNoTv.setText("**** **** **** " + showNumber);
        // With no logo URL, the bank name is matched against fixed name substrings in order, and
        // the first match picks a bundled icon; if none matches, ic_bank_union is used.
        if (TextUtils.isEmpty(bank.getBankLogo())) {
            if (bank.getBankName().contains("工商银行")) {
                logoIv.setBackgroundResource(R.drawable.ic_bank_icbc);
            } else if (bank.getBankName().contains("建设银行")) {
                logoIv.setBackgroundResource(R.drawable.ic_bank_ccb);
            } else if (bank.getBankName().contains("农业银行")) {
                logoIv.setBackgroundResource(R.drawable.ic_bank_abc);
            } else if (bank.getBankName().contains("交通银行")) {
                logoIv.setBackgroundResource(R.drawable.ic_bank_comm);
            } else if (bank.getBankName().contains("中国银行")) {
                logoIv.setBackgroundResource(R.drawable.ic_bank_boc);
            } else if (bank.getBankName().contains("招商银行")) {
                logoIv.setBackgroundResource(R.drawable.ic_bank_cmb);
            } else {
                logoIv.setBackgroundResource(R.drawable.ic_bank_union);
            }
        } else {
            // A non-empty logo URL is loaded as a circular image by GlideUtils.
            GlideUtils.loadCircleImage(this, bank.getBankLogo(), logoIv);
        }

        unbindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPayDialog();
            }
        });
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showPayDialog() {
        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView.
        View dialog = LayoutInflater.from(this).inflate(R.layout.transfer_account_dialog, null);
        payDialog = new AlertDialog.Builder(this).setView(dialog).create();
        Window window = payDialog.getWindow();
        // 透明的窗口背景
        window.setBackgroundDrawable(new ColorDrawable(0));

        // Any exception from show() is swallowed, and the listeners below are still attached to
        // the inflated views.
        try {
            payDialog.show();
        } catch (Exception e) {
        }

        TextView pay_cancel = (TextView) dialog.findViewById(R.id.pay_cancel);
        TextView pay_commit = (TextView) dialog.findViewById(R.id.pay_commit);
        ImageButton close_dialog = (ImageButton) dialog.findViewById(R.id.close_btn);
        payPSD = (PasswordEditText) dialog.findViewById(R.id.passwordInputView);
        payPSD.setSpacingWidth(0.0F);
        // The keyboard is requested after a 200 ms delay; see popupKeyboard.
        popupKeyboard(payPSD);

        payPSD.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String password = s.toString();
                // Only a length of exactly 6 submits, so one to five digits wait for more input.
                if (password.length() == 6) {
                    // The sixth digit submits: the dialog goes, so that pay_commit can't submit again.
                    payDialog.dismiss();
                    unBindCard(password);
                }
            }
        });

        pay_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payDialog.dismiss();
            }
        });

        pay_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only empty input is refused here; any non-empty length is sent, and the dialog
                // is left open while the request runs.
                String password = payPSD.getText().toString().trim();
                if ("".equals(password)) {
                    new ToastUtils().showLongToast(getResources().getString(R.string.please_import_pay_psd));
                } else {
                    unBindCard(password);
                }
            }
        });

        close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payDialog.dismiss();
            }
        });
    }

    private void unBindCard(String password) {
        // Progress is shown before the request and hidden in both onResultError and onNext.
        showProgress("");
        // Only the MD5.MD532 result of the password goes to unBindBankCard, together with the card
        // id.
        String pwdMd5 = MD5.MD532(password);
        mPGservice.unBindBankCard(bank.getId(), pwdMd5).subscribe(new AbsAPICallback<Object>() {
            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                // On failure this screen stays open and the error is shown through
                // showErrorMsgToast.
                showErrorMsgToast(ex);
            }

            @Override
            public void onNext(Object object) {
                hideProgress();
                showToast(getResources().getString(R.string.unbind_bank_card_success));
                // On success MyBanksActivity is opened with isBindSuccess set to true; this
                // activity itself is not finished here.
                Intent intent = new Intent(MyBanksDetailActivity.this, MyBanksActivity.class);
                intent.putExtra("isBindSuccess", true);
                startActivity(intent);
            }
        });
    }

    /**
     * Password field of the current dialog, set in showPayDialog and read by the commit button.
     */
    PasswordEditText payPSD;

    /**
     * 弹起键盘
     */
    private void popupKeyboard(final PasswordEditText editText) {
        // The TimerTask runs on the Timer's own thread 200 ms after scheduling, after the dialog
        // has been shown, and asks the InputMethodManager to show the keyboard for the field.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 200);
    }
}
