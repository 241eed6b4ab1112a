/*
 * Screen for sending a red packet to one user whose id arrives as the "destid" intent extra.
 * initViews reads that id and calls init, which loads the user's balance and watches the amount
 * field so the send button is enabled only for an amount above zero, at most 1000 and no more than
 * that balance. Pressing send fetches the balance again, then opens a recharge screen, a
 * set-password prompt, the bank-card screen or the payment-password dialog. A six-digit password,
 * or the commit button, goes to validatePayPwd, which hashes it and calls sendRedPacket. Success
 * returns result code 10 with the packet details and closes the screen.
 */
package com.cn.zalsarex.uis.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.SendRedPacketEntity;
import com.cn.zalsarex.entities.UserEntivity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.utils.CashierInputFilter;
import com.cn.zalsarex.utils.ToolsUtils;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.data.safe.MD5;
import com.yuyh.library.utils.toast.ToastUtils;
import com.yuyh.library.view.text.PasswordEditText;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 发布个人红包界面
 */

public class SendOrdinaryRedPacket extends BaseSwipeBackActivity implements View.OnClickListener {

    /**
     * Log tag, used only when the balance request in doSend fails.
     */
    private static final String TAG = SendOrdinaryRedPacket.class.getSimpleName();
    @BindView(R.id.pre_tv_title)
    TextView title;
    //发送金额
    @BindView(R.id.edit_sendMoney)
    EditText sendMoney;
    //发送留言
    @BindView(R.id.edit_message)
    EditText edit_message;
    @BindView(R.id.send)
    Button send;
    @BindView(R.id.sum_money)
    TextView sum_money;
    //当前用户金额
    private double balance;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    /**
     * Rebuilt on every showPayDialog call and dismissed from onClick, the close button and both
     * sendRedPacket callbacks.
     */
    private AlertDialog payDialog;
    /**
     * Password field of the current pay dialog; onClick reads it for the pay_commit button.
     */
    private PasswordEditText payPSD;
    /**
     * Recipient id from the intent, 0 when the extra is absent; sendRedPacket receives it as a
     * string.
     */
    private Long destid;
    /**
     * Two service fields, both taken from PGService.getInstance(): init uses this one, while
     * doSend and sendRedPacket use mPgService.
     */
    private PGService mPGservice;
    PGService mPgService;


    /**
     * Changes only the translucent-status bit and leaves every other window flag as it was.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean isOn) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (isOn) {
            winParams.flags |= bits;
        } else {
            // Clearing uses AND with the inverted mask, so for example flags 0b1010 with bits
            // 0b1000 become 0b0010.
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Wires the amount field: it loads the balance for the watcher below and keeps the send
     * button's state and label in step with the text typed.
     */
    public void init() {
        mPGservice = PGService.getInstance();
        // Starts disabled, because only the watcher below can enable it once it sees a valid
        // amount.
        send.setEnabled(false);
        title.setText(getResources().getString(R.string.send_red_package));
        InputFilter[] filters = {new CashierInputFilter()};
        //获取用户余额
        mPGservice.getBalance(App.getInstance().myuserid).subscribe(new AbsAPICallback<String>() {
            @Override
            protected void onResultError(ApiException ex) {
                showErrorMsgToast(ex);
            }

            @Override
            public void onNext(String response) {
                // Kept as a double for the watcher. Until this arrives balance stays 0.0, so any
                // positive amount shows the insufficient-balance label.
                balance = Double.parseDouble(response);
                tvBalance.setText(SendOrdinaryRedPacket.this.getResources().getString(R.string.yue) + response + SendOrdinaryRedPacket.this.getResources().getString(R.string.yuan));
            }
        });


        // The filter array built above goes on here, before the watcher is added.
        sendMoney.setFilters(filters);
        sendMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty, zero or above 1000 all disable sending. For example "0" keeps the default
                // label, while "1500" shows the over-limit label.
                if (editable == null || "".equals(editable.toString()) || 0d == Double.parseDouble(editable.toString()) || Double.parseDouble(editable.toString()) > 1000) {
                    // Separates the over-1000 case from empty or zero so the button can explain
                    // why it is disabled.
                    if (!"".equals(editable.toString()) && Double.parseDouble(editable.toString()) > 1000)
                        send.setText("单个红包不能超过1000");
                    else
                        send.setText(getResources().getString(R.string.send_red_package));
                    send.setBackgroundResource(R.drawable.rp_bg_circle_btn);
                    sum_money.setText("￥ 0.00");
                    send.setEnabled(false);

                } else {
                    // Compares against the balance cached by init, not a fresh one; doSend checks
                    // again with the server.
                    if (Double.parseDouble(editable.toString()) > balance) {

                        send.setEnabled(false);
                        send.setBackgroundResource(R.drawable.rp_bg_circle_btn);
                        send.setText("余额不足");

                    } else {
                        send.setText(getResources().getString(R.string.send_red_package));
                        send.setBackgroundResource(R.drawable.rp_bg_circle_btn_y);
                        // Shows the raw text, so "12.5" appears as "￥ 12.5" with no padding to two
                        // decimals.
                        sum_money.setText("￥ " + editable.toString());
                        send.setEnabled(true);
                    }
                }
            }
        });


    }

    /**
     * One handler for the back and send views bound by ButterKnife, and for the pay dialog's
     * cancel and commit views, which showPayDialog registers with this.
     */
    @Override
    @OnClick({R.id.pre_v_back, R.id.send})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.pre_v_back:
                finish();
                break;
            case R.id.send:
                doSend();
                break;
            case R.id.pay_cancel:
                payDialog.dismiss();
                break;
            case R.id.pay_commit:
                // Manual submit from the pay dialog, for a password shorter than six digits or
                // before the auto-submit fires.
                String pwd = payPSD.getText().toString().trim();
                if (pwd == null || "".equals(pwd)) {
                    new ToastUtils().showLongToast(getResources().getString(R.string.please_import_pay_psd));
                } else {
                    validatePayPwd(pwd);
                }
                break;
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_send_ordinary_redpacket;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.send_red_package);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
            // Sets the status bar colour to red9 before the views are set up.
            setWindowStatusBarColor(this, R.color.red9);
        // Must be set before doSend or sendRedPacket can run, since both call through mPgService.
        mPgService = PGService.getInstance();
        destid = getIntent().getLongExtra("destid", 0);
        init();
    }

    /**
     * Re-reads the balance from the server, so a send is judged on current funds rather than the
     * value loaded when the screen opened.
     */
    private void doSend() {
        final UserEntivity user = ToolsUtils.getUser();
        if (ToolsUtils.currentNetState(this)) {
            showProgress(null);
            String myUserId = App.getInstance().myuserid;
            mPgService.getBalance(myUserId).subscribe(new AbsAPICallback<String>() {
                @Override
                protected void onResultError(ApiException ex) {
                    hideProgress();
                    Log.e(TAG, "onResultError: 发送个人红包，接收用户余额出错");
                    showErrorMsgToast(ex);
                }

                @Override
                public void onNext(String response) {
                    hideProgress();
                    // Parses as Float and hides the balance field; this check works only with the
                    // server's fresh value.
                    Float balance = Float.valueOf(response);
                    Float money = Float.valueOf(sendMoney.getText().toString().trim());
                    // Too little money: shows a toast and opens the recharge type screen instead
                    // of the pay dialog.
                    if (money > balance) {
                        Toast.makeText(SendOrdinaryRedPacket.this, getString(R.string.balance_lack_please_recharge), Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(SendOrdinaryRedPacket.this, SelectRechargeTypeActivity.class));
                    } else {


                        // Order of checks: no pay info means a set-password prompt; a bound bank
                        // card means the pay dialog; no card while isCheckBank is true means the
                        // bank screen; otherwise the pay dialog.
                        if (TextUtils.isEmpty(user.getPayInfo())) {
                            showSetPSWdialog();
                        } else {
                            if (user.isBindBank()) {
                                showPayDialog();
                            } else {
                                if (user.isCheckBank()) {
                                    showToast(getResources().getString(R.string.please_bind_bank_card));
                                    startActivity(MyBanksActivity.class);
                                } else {
                                    showPayDialog();
                                }
                            }
                        }


                    }
                }
            });


        } else {
            // Offline: no request is made and only a toast is shown.
            showToast(getString(R.string.net_unavailable));
        }
    }


    /**
     * 设置支付密码
     */
    private void showSetPSWdialog() {
        // Both buttons close the dialog. Only the positive one opens NewPasswordActivity, with the
        // set-pay-password text as its "type" extra.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("密码提示");
        builder.setMessage("您还未设置支付密码是否立即设置");
        builder.setNegativeButton("暂时不用", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("立即前往", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(SendOrdinaryRedPacket.this, NewPasswordActivity.class);
                intent.putExtra("type", getResources().getString(R.string.set_pay_psd));
                startActivity(intent);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 验证密码
     */
    private void validatePayPwd(String pwd) {
        // The password is sent only as this MD5 hash, never as typed.
        String payPsd = MD5.MD532(pwd);
        String money = sendMoney.getText().toString().trim();
        String liuyan = edit_message.getText().toString().trim();
        // An empty message is replaced by the default good-wishes string, so the request always
        // carries text.
        if (liuyan == null || "".equals(liuyan)) {
            liuyan = getResources().getString(R.string.wish_you_good_fortune_and_every_success);
        }
        // destid becomes a string by concatenation, for example 42 becomes "42".
        sendRedPacket(destid + "", money, liuyan, payPsd);

    }

    public void sendRedPacket(final String uId, final String money, final String liuyan, String password) {
        // The fixed "2", "1" and "1" arguments are sent as they are, around the sender id,
        // message, recipient, amount and hashed password.
        mPgService.sendRedPacket("2", App.getInstance().myuserid, "1", liuyan, uId, "1", money, password).subscribe(new AbsAPICallback<SendRedPacketEntity>() {
            @Override
            protected void onResultError(ApiException ex) {
                // The dialog closes before either error branch runs.
                payDialog.dismiss();
                // Code 301 opens the wrong-password dialog, whose positive button opens a fresh
                // pay dialog for another try.
                if (ex.getCode() == 301) {
                    //支付密码错误
                    ToolsUtils.showPayPwdErrorDialog(SendOrdinaryRedPacket.this, new ToolsUtils.DialogpositiveCLicklistener() {
                                @Override
                                public void onclick() {
                                    showPayDialog();
                                }
                            }
                    );
                } else {
                    // Other errors are read as JSON holding data.info, and that info is shown. Any
                    // parse failure or missing key falls back to the generic send-failed toast.
                    try {
                        String display = ex.getDisplayMessage();
                        JSONObject jsonObject = new JSONObject(display);
                        JSONObject data = jsonObject.getJSONObject("data");
                        String info = data.getString("info");
                        showToast("" + info);
                    } catch (Exception e) {
                        showToast(getResources().getString(R.string.send_faild));
                    }


                }
            }


            @Override
            public void onNext(SendRedPacketEntity response) {
                // Success hands recipient, amount, message and the server's redPacketId to the
                // caller under result code 10, then finishes.
                payDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("destid", uId);
                intent.putExtra("money", money);
                intent.putExtra("liuyan", liuyan);
                intent.putExtra("redPacketId", response.getInfo().getRedPacketId());
                setResult(10, intent);
                finish();
            }
        });

    }


    /**
     * Each call inflates a new layout and replaces payDialog and payPSD, so onClick always works
     * with the newest dialog.
     */
    private void showPayDialog() {

        View dialog = LayoutInflater.from(this).inflate(R.layout.transfer_account_dialog, null);


        payDialog = new AlertDialog.Builder(this).setView(dialog).create();
        Window window = payDialog.getWindow();
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background is
        // visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        payDialog.show();
        TextView payCancel = (TextView) dialog.findViewById(R.id.pay_cancel);
        TextView payCommit = (TextView) dialog.findViewById(R.id.pay_commit);
        ImageButton closeBtn = (ImageButton) dialog.findViewById(R.id.close_btn);
        payPSD = (PasswordEditText) dialog.findViewById(R.id.passwordInputView);
        payPSD.setSpacingWidth(0);
        // Opens the soft keyboard after a delay, once the dialog is on screen, rather than
        // straight away.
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
                // The sixth character submits automatically, with no need to press commit.
                if (s.toString().length() == 6) {
                    String pwd = payPSD.getText().toString().trim();
                    if (pwd == null || "".equals(pwd)) {
                        new ToastUtils().showLongToast(getResources().getString(R.string.please_import_pay_psd));
                    } else {
                        // The sixth digit submits: the dialog goes, so that pay_commit can't submit again.
                        payDialog.dismiss();
                        validatePayPwd(pwd);
                    }
                }
            }
        });
        // Cancel and commit go to the activity's onClick, while close gets its own listener below.
        payCancel.setOnClickListener(this);
        payCommit.setOnClickListener(this);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });

    }

    //延时开启键盘
    private void popupKeyboard(final PasswordEditText editText) {
        // Each call makes a new Timer whose task runs once after 200 ms on the timer's own thread,
        // not the UI thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 200);
    }


}
