/*
 * Shows the user's wallet balance and the entry points to recharge, withdraw, bank cards,
 * red-packet records, bills, pay-password change, paying and receiving. onResume fetches the
 * balance through PGService into mymoney and the money label, and the withdraw click reads
 * mymoney, so withdrawal only goes on once a balance has arrived. Receiving asks the service for a
 * payment order and hands its number and expiry, with the logged-in user's data, to the QR-code
 * screen. A pay-password dialog hashes the typed password and, when the server accepts it, opens
 * the amount screen in pay mode.
 */
package com.cn.zalsarex.uis.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.CreatePaymentResult;
import com.cn.zalsarex.entities.GetmoneyEntivity;
import com.cn.zalsarex.entities.UserEntivity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.data.safe.MD5;
import com.yuyh.library.utils.toast.ToastUtils;
import com.yuyh.library.view.text.PasswordEditText;

import java.util.Timer;
import java.util.TimerTask;

public class MyWalletActivity extends BaseSwipeBackActivity {


    private static final String TAG = MyWalletActivity.class.getSimpleName();
    @BindView(R.id.layout_common_title)
    RelativeLayout commonTitleLayout;
    @BindView(R.id.left_back)
    ImageView backImg;
    @BindView(R.id.center_title)
    TextView centerTitle;
    @BindView(R.id.right_commit)
    TextView rightCommit;

    @BindView(R.id.layout_my_bankcard)
    LinearLayout myBankCardLayout;
    @BindView(R.id.layout_my_redpacket_record)
    LinearLayout myRedPacketRecordLayout;
    @BindView(R.id.layout_my_bill_record)
    LinearLayout myBillRecordLayout;
    @BindView(R.id.layout_change_pay_pwd)
    LinearLayout changePayPwdLayout;
    @BindView(R.id.money)
    TextView money;
    @BindView(R.id.withdraw)
    LinearLayout withdraw;
    @BindView(R.id.recharge)
    LinearLayout recharge;
    @BindView(R.id.getmoney)
    LinearLayout getmoney;
    @BindView(R.id.payandsend)
    LinearLayout payandsend;

    /**
     * Service singleton set in initViews; the balance and receive calls use it, while
     * validatePayPwd fetches the singleton itself.
     */
    private PGService mPGservice;
    /**
     * Raw balance string from the last getBalance reply; null until the first reply arrives.
     */
    private String mymoney;
    /**
     * payDialog and payPSD are replaced each time showPayDialog runs and are read later by the
     * confirm listener and validatePayPwd.
     */
    private AlertDialog payDialog;
    PasswordEditText payPSD;

    @Override
    public int getContentViewId() {
        return R.layout.activity_my_wallet;
    }

    @Override
    protected String getTitleText() {
        // Sets the bar texts as a side effect of returning the title; the right-hand detail text
        // set here is hidden again in initViews.
        centerTitle.setText(R.string.lingqian);
        rightCommit.setText(R.string.detail);
        return getString(R.string.lingqian);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mPGservice = PGService.getInstance();

        // Repaints the shared title bar orange with a white back arrow and title text.
        commonTitleLayout.setBackgroundResource(R.color.orange_text);
        backImg.setImageResource(R.drawable.arrow_back_left_white);
        centerTitle.setTextColor(getResources().getColor(R.color.white));
        rightCommit.setVisibility(View.GONE);

    }

    @Override
    @OnClick({R.id.left_back, R.id.layout_my_bankcard, R.id.layout_my_redpacket_record, R.id.layout_my_bill_record,
            R.id.layout_change_pay_pwd, R.id.recharge, R.id.withdraw,
            R.id.payandsend, R.id.getmoney, R.id.right_commit
    })
    public void onClick(View view) {
        // One handler serves all ten ids listed in @OnClick; any other id falls through to default
        // and does nothing.
        switch (view.getId()) {
            case R.id.left_back:
                scrollToFinishActivity();
                break;
            case R.id.recharge:
                startActivity(SelectRechargeTypeActivity.class);


                break;
            case R.id.withdraw: //显示提现页面
                // mymoney stays null until getBalance succeeds, so without a known balance only a
                // toast is shown; otherwise the balance string goes to the withdraw screen under
                // key "data".
                if (mymoney != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("data", mymoney);
                    startActivity(TixianActivity.class, bundle);
                } else showToast("余额获取异常，请稍后再试");

                break;
            case R.id.layout_my_bankcard:
                startActivity(MyBanksActivity.class);

                break;
            case R.id.layout_my_redpacket_record:
                Intent redIntent = new Intent(this, MyRedPacketHistoryActivity.class);
                startActivity(redIntent);

                break;
            case R.id.layout_my_bill_record:
                startActivity(MyWalletDetailsActivity.class);
                break;
            case R.id.layout_change_pay_pwd:
                Intent pwdIntent = new Intent(this, NewPasswordActivity.class);
                pwdIntent.putExtra("type", getResources().getString(R.string.set_pay_psd));
                startActivity(pwdIntent);
                break;
            case R.id.payandsend:   //付款
                // Opens the amount screen in pay mode straight away, with the same "key" extra
                // that validatePayPwd sends after a correct password.
                Intent intentget = new Intent(MyWalletActivity.this, SetAmoutActivity.class);
                intentget.putExtra("key", "pay");
                startActivity(intentget);
                break;
            case R.id.getmoney:  //收款
                payTransfer();
                break;
            case R.id.right_commit:
                startActivity(MyWalletDetailsActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Requests a receive-payment order for the current user id. On success it builds a
     * GetmoneyEntivity from the logged-in user's head image, id and name plus the order's expiry
     * and preNo, and opens QRcode with it under "getmoney" and type -1. A null result opens
     * nothing; errors go to the shared error toast.
     */
    private void payTransfer() {
        mPGservice.paytransfer(App.getInstance().myuserid).subscribe(new AbsAPICallback<CreatePaymentResult>() {
            @Override
            protected void onResultError(ApiException ex) {
                showErrorMsgToast(ex);
            }


            @Override
            public void onNext(CreatePaymentResult payTransferEntivity) {
                if (payTransferEntivity != null) {
                    GetmoneyEntivity getmoneyEntivity = new GetmoneyEntivity();
                    getmoneyEntivity.setReceiptHeadUrl(App.userEntivity.getHeadUrl());
                    getmoneyEntivity.setReceiptId(App.getInstance().myuserid);
                    getmoneyEntivity.setReceiptName(App.userEntivity.getName());
                    getmoneyEntivity.setQrcodeType("1");
                    getmoneyEntivity.setExpire(payTransferEntivity.getExpire());
                    getmoneyEntivity.setPreNo(payTransferEntivity.getPreNo());

                    Intent intent = new Intent(MyWalletActivity.this, QRcode.class);
                    intent.putExtra("getmoney", getmoneyEntivity);
                    intent.putExtra("type", -1);
                    startActivity(intent);
                }
            }

        });
    }

    /**
     * Does nothing when ToolsUtils.getUser returns null. Otherwise it sends the user id as a
     * string and stores the reply as given, showing it after "¥ ": a reply of "12.50" is shown as
     * "¥ 12.50".
     */
    public void getBalance() {
        UserEntivity userEntivity = ToolsUtils.getUser();
        if (userEntivity != null) {
            // Appending "" turns the id into the string the service call takes.
            String userID = userEntivity.getId() + "";
            mPGservice.getBalance(userID).subscribe(new AbsAPICallback<String>() {
                @Override
                protected void onResultError(ApiException ex) {
                    showErrorMsgToast(ex);
                }

                @Override
                public void onNext(String balance) {
                    mymoney = balance;
                    money.setText("¥ " + balance);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //        获取余额，
    @Override
    protected void onResume() {
        super.onResume();
        // isRestartApp comes from the base activity; while it is set no balance request is made,
        // so the label keeps its old text.
        if (!isRestartApp) {
            getBalance();
        }
    }

    /**
     * Inflates transfer_account_dialog into a new AlertDialog on each call, shows it, then wires
     * the cancel and confirm buttons.
     */
    private void showPayDialog() {
        final View dialog = LayoutInflater.from(this).inflate(R.layout.transfer_account_dialog, null);
        payDialog = new AlertDialog.Builder(this).setView(dialog).create();
        android.view.Window window = payDialog.getWindow();
        // Colour 0 is fully transparent, so only the inflated layout's own background is drawn.
        window.setBackgroundDrawable(new ColorDrawable(0));//android设置AlertDialog背景透明

        payDialog.show();
        TextView payCancel = (TextView) dialog.findViewById(R.id.pay_cancel);
        TextView payCommit = (TextView) dialog.findViewById(R.id.pay_commit);
        payPSD = (PasswordEditText) dialog.findViewById(R.id.passwordInputView);
        payPSD.setSpacingWidth(0);
//        延时弹出键盘
        popupKeyboard(payPSD);

        payCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payDialog.dismiss();
            }
        });
        payCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input is trimmed first, so blank or all-space input only shows a toast and
                // leaves the dialog open.
                String pwd = payPSD.getText().toString().trim();
                if ("".equals(pwd)) {
                    new ToastUtils().showLongToast(getResources().getString(R.string.please_import_pay_psd));
                } else {
                    validatePayPwd(pwd);
                }

            }
        });
    }

    private void validatePayPwd(String pwd) {
        // The password is hashed with MD5.MD532 before it is sent along with the user id.
        String payPsd = MD5.MD532(pwd);
        PGService.getInstance().validatePayPwd(payPsd, App.getInstance().myuserid).subscribe(new AbsAPICallback<String>() {
            @Override
            protected void onResultError(ApiException ex) {
                // Any failure shows the same verify-failed message whatever its cause, and the
                // dialog stays open for another try.
                new ToastUtils().showLongToast(getResources().getString(R.string.pay_psd_verify_defeat));
            }

            @Override
            public void onNext(String reply) {
                // The reply text is only logged; reaching onNext alone counts as success.
                Log.i(TAG, "onNext: " + reply);
                // The dialog closes before the amount screen opens.
                payDialog.dismiss();
                Intent intentget = new Intent(MyWalletActivity.this, SetAmoutActivity.class);
                intentget.putExtra("key", "pay");
                startActivity(intentget);
            }
        });
    }

    /**
     * Asks the input method service to show the keyboard for the field 200 ms after the call, on
     * the Timer's own thread, so the request comes after the dialog that was just shown.
     */
    private void popupKeyboard(final PasswordEditText editText) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) editText.getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 200);
    }
}
