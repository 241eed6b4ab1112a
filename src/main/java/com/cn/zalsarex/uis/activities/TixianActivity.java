/*
 * Screen for sending part of a balance to a chosen bank card. It shows the balance from the
 * launching Intent's "data" extra and a fee rate taken from the stored user, lets the user pick a
 * card through MyBanksActivity, and checks the typed amount when the confirm button is pressed.
 * When every check passes, a dialog shows the amount and its fee and takes a six-digit pay
 * password. The password's MD5 is sent with the card id and amount to PGService.tixian, and
 * success opens TixianResultActivity. The balance string, selected card, fee rate and current
 * password dialog are fields shared across these steps.
 */
package com.cn.zalsarex.uis.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.ImFriendEntivity;
import com.cn.zalsarex.entities.MyBankItemEntivity;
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

/**
 * Views are injected by Butterknife from the layout returned by getContentViewId, and initViews
 * runs with those fields already set.
 */
public class TixianActivity extends BaseSwipeBackActivity {
    private static final String TAG = "TixianActivity";
    @BindView(R.id.pre_v_back)
    ImageView preVBack;
    @BindView(R.id.pre_tv_title)
    TextView preTvTitle;
    @BindView(R.id.right)
    ImageView right;
    @BindView(R.id.ok)
    TextView ok;
    @BindView(R.id.btn_change)
    Button changeBankBtn;
    @BindView(R.id.tv_bankinfo)
    TextView bankInfoTv;
    @BindView(R.id.tv_balance)
    TextView balanceTv;
    /** 确认提现 */
    @BindView(R.id.bt_tixian)
    Button btTixian;
    @BindView(R.id.edittext)
    EditText edittext;
    @BindView(R.id.btn_all_withdrawal)
    Button allWithdrawBtn;
    @BindView(R.id.amount)
    EditText amount;
    /**
     * Balance as passed in the "data" extra, kept as a string; the over-balance check parses it,
     * and the all-withdrawal button copies it into the amount field unchanged.
     */
    private String money;
    /**
     * Card chosen in MyBanksActivity; it stays null until onActivityResult stores one, and the
     * confirm button will not proceed while it is null.
     */
    private MyBankItemEntivity bank;
    /**
     * Password dialog most recently built by showPayDialog; each call replaces it, so the request
     * callbacks dismiss whichever dialog is current.
     */
    private AlertDialog payDialog;
    PasswordEditText payPSD;
    @BindView(R.id.tv_withdraw_fee)
    TextView withdrawFeeTv;

    /**
     * Fee as a fraction of the amount, e.g. a stored withdraw fee of "0.6" becomes 0.006.
     */
    private double feeRate;

    @Override
    public int getContentViewId() {
        return R.layout.activity_tixian;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.withdraw);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        money = getIntent().getStringExtra("data");
        if(money != null){
            // The label is left untouched when no balance extra was passed.
            balanceTv.setText(getString(R.string.youryue)+money+getResources().getString(R.string.yuan));
        }

        UserEntivity user = ToolsUtils.getUser();
        // The user's fee is stored as a percentage string, so multiplying by 0.01 turns "0.6" into
        // 0.006; Double.parseDouble throws on a non-numeric string.
        feeRate = Double.parseDouble(user.getWithdrawFee()) * 0.01;
        String fee = getString(R.string.withdraw_fee_tip);
        // Converted back to percent for display with two decimals: 0.006 gives "0.60", and the tip
        // is formatted with "0.60%".
        String rate = String.format("%.2f", feeRate * 100);
        fee = String.format(fee, rate + "%");
        withdrawFeeTv.setText(fee);

        // 只保留两位小数
        amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable edt) {
                String temp = edt.toString();

                int posDot = temp.indexOf(".");
                // indexOf gives -1 when there is no dot and 0 for a leading dot; both cases leave
                // the text as typed.
                if (posDot <= 0) return;
                // With more than two digits after the dot, the third fraction digit is deleted.
                // E.g. "12.345" has the dot at 2, so 6 − 2 − 1 = 3 > 2, and index 5 is removed,
                // giving "12.34". The deletion fires this watcher again, so a longer pasted tail
                // is cut one character per call.
                if (temp.length() - posDot - 1 > 2){
                    edt.delete(posDot + 3, posDot + 4);
                }

            }
        });
        getUerByid();
        // Runs while bank is still null, so the button reads as select-card and the card label is
        // empty.
        updateViews();
    }
    private void getUerByid() {
        PGService.getInstance().getUserById(App.getInstance().myuserid,App.getInstance().myuserid)
                .subscribe(new AbsAPICallback<ImFriendEntivity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                    }
                    @Override
                    public void onNext(ImFriendEntivity imFriendEntivity) {
                    }
                });
    }
    /**
     * Butterknife sends clicks on the listed views here; an id with no case in the switch falls
     * through without effect.
     */
    @OnClick({R.id.pre_v_back, 2131755026, R.id.btn_change, R.id.btn_all_withdrawal, R.id.bt_tixian})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pre_v_back:
                finish();
                break;
            case R.id.btn_change:
                gotoMyBankListPage();
                break;
            case R.id.btn_all_withdrawal:
                // setText runs the two-decimal watcher above, so a balance with more fraction
                // digits is trimmed in the field.
                amount.setText(money);
                break;
            // Checks run in this order: pay password set, card chosen, amount present, at least 1,
            // not above the balance. The first failing check shows its message and stops, so the
            // password dialog opens only when all of them pass.
            case R.id.bt_tixian:
                // 检测是否设置了支付密码
                UserEntivity user = ToolsUtils.getUser();

                // 没有设置支付密码
                if (user.getPayInfo() == null || user.getPayInfo().equals("")) {
                    showSetPSWdialog();
                    break;
                }
                String amountText = amount.getText().toString();

                if (bank == null) {
                    showToast(getString(R.string.please_select_bank));
                    break;
                }

                // A lone "." is rejected here because Double.parseDouble would throw on it in the
                // next two comparisons.
                if (TextUtils.isEmpty(amountText) || ".".equals(amountText)) {
                    showToast(getString(R.string.jinemeitianxie));
                } else if (Double.parseDouble(amountText) < 1) {
                    /** 单次提现额度需要大于一元哦！*/
                    showToast(getString(R.string.dancibunengchaoguo));
                } else if (Double.parseDouble(amountText) > Double.parseDouble(money)) {

                    /** 不能超过余额*/
                    showToast(getString(R.string.chaoguoyue));
                    break;
                } else {

                    // Reached only when 1 ≤ amount ≤ balance, e.g. amount "50" with balance "100";
                    // "0.99" or "100.01" would have stopped above.
                    showPayDialog();
                    Log.i(TAG, "onViewClicked: showPayDialog");
                }
                break;
        }
    }

    /**
     * Opens the card list in selection mode; the chosen card comes back through onActivityResult
     * under request code Select_Bank.
     */
    private void gotoMyBankListPage() {
        Intent intent = new Intent(this, MyBanksActivity.class);
        intent.putExtra("page_type", MyBanksActivity.PAGE_TYPE_SELECTA_BANK);
        startActivityForResult(intent, RequestCode.Select_Bank);
    }

    /**
     * The card goes as a Serializable extra and the amount as the field's text;
     * TixianResultActivity reads both under the same keys "bankInfo" and "amount".
     */
    private void gotoWithdrawResultPage() {
        Intent intent = new Intent(this, TixianResultActivity.class);
        intent.putExtra("bankInfo", bank);
        intent.putExtra("amount", amount.getText().toString());
        startActivity(intent);
    }

    /**
     * 显示设置支付密码的对话框
     */
    private void showSetPSWdialog() {
        // The negative button only closes the dialog. The positive one opens NewPasswordActivity
        // with the set-pay-password text as "type", leaving this screen underneath so the user can
        // come back and confirm again.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.mimatishi);
        builder.setMessage(R.string.tosetmima);
        builder.setNegativeButton(R.string.notnow, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(R.string.gotoset, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(TixianActivity.this, NewPasswordActivity.class);
                intent.putExtra("type", getResources().getString(R.string.set_pay_psd));
                startActivity(intent);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 向服务器请求提现
     */
    private void requestWithdraw(String pwd) {
        // The amount is read from the field at request time, and the password is hashed before it
        // is sent.
        String amountText = amount.getText().toString();

        // 进行MD5加密
        String payPsd = MD5.MD532(pwd);

        // The progress indicator stays up until one of the two callbacks hides it.
        showProgress(getString(R.string.torequst));
        PGService.getInstance().tixian(bank.getId(), amountText, payPsd)
                .subscribe(new AbsAPICallback<String>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        Log.i(TAG, "onResultError: ", ex);
                        hideProgress();

                        payDialog.dismiss();

                        // Code 301 opens ToolsUtils.showPayPwdErrorDialog, whose positive action
                        // calls showPayDialog to build a fresh password dialog for another try;
                        // any other code gets the generic error toast.
                        if (ex.getCode() == 301) {
                            ToolsUtils.showPayPwdErrorDialog(TixianActivity.this, new ToolsUtils.DialogpositiveCLicklistener() {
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
                    public void onNext(String s) {

                        payDialog.dismiss();
                        hideProgress();

                        showToast(TixianActivity.this.getResources().getString(R.string.withdraw_success));

                        // 跳转到提现结果
                        gotoWithdrawResultPage();
                    }
                });
    }

    /**
     * Both buttons only dismiss the dialog; left and right are just their labels, so the call
     * shows a message with no further effect.
     */
    public static void showDialog(Context context, String message, String left, String right) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.wenxintishi);
        builder.setMessage(message);
        builder.setPositiveButton(right, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(left, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 展开输密码对话框
     */
    private void showPayDialog() {

        // Builds a new dialog on each call from the withdraw_dialog layout and stores it in
        // payDialog, so the callbacks act on the current one.
        View dialog = LayoutInflater.from(this).inflate(R.layout.withdraw_dialog, null);
        payDialog = new AlertDialog.Builder(this).setView(dialog).create();
        Window window = payDialog.getWindow();
        // A transparent background (color 0) so that only the inflated layout's own background
        // shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        payDialog.show();
        // 提现金额
        TextView amountTv = (TextView) dialog.findViewById(R.id.tv_dialog_withdraw_amount);
        // 提现手续费
        TextView feeTv = (TextView) dialog.findViewById(R.id.tv_dialog_withdraw_fee);

        // Fee example: amount "200" with feeRate 0.006 gives 1.2, shown as "1.20" followed by the
        // yuan suffix; the amount itself is shown as typed, after "￥".
        double withdrawAmount = Double.parseDouble(amount.getText().toString());
        double withdrawFee = withdrawAmount * feeRate;
        String withdrawFeeString = String.format("%.2f", withdrawFee);
        feeTv.setText(getString(R.string.withdraw_dialog_fee_tip) + withdrawFeeString + getString(R.string.yuan));
        amountTv.setText("￥" + amount.getText().toString());

        payPSD = (PasswordEditText) dialog.findViewById(R.id.passwordInputView);
        payPSD.setSpacingWidth(0f);
        // Asks for the soft keyboard on the password field after a short delay.
        popupKeyboard(payPSD);
        ImageButton closeBtn = (ImageButton) dialog.findViewById(R.id.close_btn);
        payPSD.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submission fires as soon as the text reaches exactly six characters; the trimmed
                // check catches an input that is only blanks.
                if (s.toString().length() == 6) {
                    String pwd = payPSD.getText().toString().trim();
                    if ("".equals(pwd)) {
                        new ToastUtils().showLongToast(getResources().getString(R.string.please_import_pay_psd));
                    } else {
                        // The sixth digit submits: the dialog goes, so that pay_commit can't submit again.
                        payDialog.dismiss();
                        requestWithdraw(pwd);
                    }
                }
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });
    }

    /**
     * Sends the MD5 of the password with the current user id to PGService.validatePayPwd. Error
     * code -1 shows a dialog whose negative action opens NewPasswordActivity with "change" 121 and
     * whose positive action reopens the pay dialog; any other error shows a generic failure toast.
     */
    private void validatePayPwd(String pwd) {
        String payPsd = MD5.MD532(pwd);
        PGService.getInstance().validatePayPwd(payPsd, App.getInstance().myuserid)
                .subscribe(new AbsAPICallback<String>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        payDialog.dismiss();
                        if (ex.getCode() == -1) {
                            ToolsUtils.showDialog(TixianActivity.this, getString(R.string.zhifumimacuowu), getString(R.string.wangjimima), getString(R.string.chongxinshuru), new ToolsUtils.DialognagativeCLicklistener() {
                                @Override
                                public void onclick() {
                                    Intent intent = new Intent(TixianActivity.this, NewPasswordActivity.class);
                                    intent.putExtra("change", 121);
                                    intent.putExtra("type", getResources().getString(R.string.set_pay_psd));
                                    startActivity(intent);
                                }
                            }, new ToolsUtils.DialogpositiveCLicklistener() {
                                @Override
                                public void onclick() {
                                    showPayDialog();
                                }
                            });
                        } else {
                            showToast(getString(R.string.qingqiushibai));
                        }

                    }

                    @Override
                    public void onNext(String validateEntivity) {
                        Log.i(TAG, "onNext: " + validateEntivity);

                        payDialog.dismiss();
                    }
                });
    }

    /**
     * The keyboard request runs 200 ms later on the Timer's own background thread, not on the main
     * thread.
     */
    private void popupKeyboard(final PasswordEditText editText) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the card-selection request replaces the card; a cancel
        // keeps the earlier choice.
        if (requestCode == RequestCode.Select_Bank && resultCode == RESULT_OK) {
            bank = (MyBankItemEntivity) data.getSerializableExtra("bankInfo");
            updateViews();
        }
    }

    private void updateViews() {
        if (bank == null) {
            changeBankBtn.setText(R.string.select_bank_card);
            bankInfoTv.setText("");
        } else {
            changeBankBtn.setText(R.string.change_bank_card);
            String bankNo = bank.getBankNo();
            // Shows the bank name with the last four characters of the card number, e.g.
            // "6222001234567890" gives "(7890)".
            bankInfoTv.setText(bank.getBankName() + "(" + bankNo.substring(bankNo.length() - 4) + ")");
        }
    }

    /**
     * Request code that onActivityResult matches to recognise the card-selection result.
     */
    public static class RequestCode {
        public static final int Select_Bank = 1000;
    }

}
