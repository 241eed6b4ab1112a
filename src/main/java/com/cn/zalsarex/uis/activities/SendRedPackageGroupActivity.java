/*
 * Lets the user send a red packet to a group. It loads the balance, checks the count and amount on
 * every keystroke, and enables the send button only when both pass. Pressing send fetches the
 * balance again, then leads to recharge, pay-password setup, bank binding or a six-digit
 * pay-password dialog. A full password is MD5-hashed and posted through PGService; success closes
 * the screen. The field sendType is read by the live check, the send-time balance check, the label
 * toggle and the request: 0 treats the amount as the total, 1 as the amount of each share.
 */
package com.cn.zalsarex.uis.activities;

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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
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
 * One TextWatcher instance serves both the amount field and the count field, so onTextChanged
 * always re-reads both fields rather than the changed text.
 */
public class SendRedPackageGroupActivity extends BaseSwipeBackActivity implements
        TextWatcher {


    private static final String TAG = SendRedPackageGroupActivity.class.getSimpleName();

    @BindView(R.id.red_packet_count)
    EditText packageCount;
    @BindView(R.id.pre_v_back)
    ImageView preVBack;
    @BindView(R.id.edit_sendMoney)
    EditText sendMoney;
    @BindView(R.id.edit_message)
    EditText message;
    //发送类型
    private int sendType = 0;
    @BindView(R.id.money_count)
    TextView moneyCount;
    @BindView(R.id.explain_message)
    TextView explain;
    @BindView(R.id.change_type)
    TextView change;


    @BindView(R.id.sum_money)
    TextView moneyShow;
    @BindView(R.id.send)
    Button commit;
    @BindView(R.id.txt_pin)
    TextView pinImg;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.tv_tips)
    TextView tvTips;

    /**
     * Replaced by a fresh view each time showPayDialog runs; the pay_commit branch of onClick
     * reads whichever instance is current.
     */
    PasswordEditText payPSD;//支付密码

    /**
     * Set only by the getBalance call in initViews and stays 0 until that answers, so any
     * non-empty amount fails the live balance check until then.
     */
    private double balance;//当前用户余额

    /**
     * Read from the "destid" extra, defaulting to 0, and sent as the target id string in
     * sendRedPacket.
     */
    private Long groupId;


    PGService mPgService;
    /**
     * Rebuilt on each showPayDialog call and dismissed from the cancel button, the close button,
     * the sixth digit and both request outcomes.
     */
    private AlertDialog payDialog;

    @Override
    public int getContentViewId() {
        return R.layout.activity_send_red_package_group;
    }


    @Override
    protected String getTitleText() {
        return getString(R.string.title_ordinary_red_packet);
    }

    /**
     * The send button starts disabled; only onTextChanged, through enableSend, turns it on.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        setWindowStatusBarColor(this, R.color.red9);

        sendMoney.addTextChangedListener(this);

        commit.setEnabled(false);
        groupId = getIntent().getLongExtra("destid", 0);

        mPgService = PGService.getInstance();

        //获取余额
        mPgService.getBalance(App.getInstance().myuserid).subscribe(new AbsAPICallback<String>() {
            @Override
            protected void onResultError(ApiException ex) {
                showErrorMsgToast(ex);
            }

            @Override
            public void onNext(String s) {
                // The raw server string is shown in the label, while the parsed value feeds the
                // limit check in onTextChanged.
                balance = Double.parseDouble(s);
                tvBalance.setText(getResources().getString(R.string.yue) + s + getResources().getString(R.string.yuan));
            }
        });


        //设置金额输入框只可以输入数字小数
        InputFilter[] filters = new InputFilter[]{new CashierInputFilter()};
        sendMoney.setFilters(filters);
        //监听input框变化
        packageCount.addTextChangedListener(this);
    }


    /**
     * Shown when the user has no pay password; the negative button only closes the dialog, the
     * positive one opens NewPasswordActivity with a "type" extra.
     */
    private void showSetPSWdialog() {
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
                Intent intent = new Intent(SendRedPackageGroupActivity.this, NewPasswordActivity.class);
                intent.putExtra("type", getResources().getString(R.string.set_pay_psd));
                startActivity(intent);
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Handles the two bound buttons plus the pay dialog's cancel and commit views, which
     * showPayDialog points at this listener.
     */
    @OnClick({R.id.change_type, R.id.send})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pre_v_back:
                finish();
                break;
            case R.id.send:
                doSend();
                break;
            case R.id.change_type:
                doChangeType();
                break;
            case R.id.pay_cancel:
                payDialog.dismiss();
                break;
            case R.id.pay_commit:
                // An empty trimmed password only raises a toast and leaves the dialog open.
                String pwd = payPSD.getText().toString().trim();
                if ("".equals(pwd)) {
                    new ToastUtils().showLongToast(getResources().getString(R.string.please_import_pay_psd));
                } else {
                    validatePayPwd(pwd);
                }
                break;
        }
    }

    /**
     * 发送红包
     */
    private void doSend() {
        // Taken before the request so the balance callback can check pay-password and bank state
        // on the same user object.
        final UserEntivity user = ToolsUtils.getUser();
        if (ToolsUtils.currentNetState(SendRedPackageGroupActivity.this)) {
            showProgress(null);
            String myUserId = App.getInstance().myuserid;
            //检测余额
            mPgService.getBalance(myUserId)
                    .subscribe(new AbsAPICallback<String>() {
                        @Override
                        protected void onResultError(ApiException ex) {
                            Log.e(TAG, "onResultError: 发送群红包，接收用户余额出错");
                            hideProgress();
                            showErrorMsgToast(ex);
                        }

                        @Override
                        public void onNext(String s) {
                            // This local value shadows the balance field, so the send decision
                            // uses the freshly fetched figure and not the cached one.
                            Float balance = Float.valueOf(s);
                            hideProgress();
                            Float money = Float.valueOf(sendMoney.getText().toString().trim());
                            // A normal packet's amount is each share: the whole is amount × count.
                            if (sendType == 1) money *= Integer.parseInt(packageCount.getText().toString().trim());
                            // Example: sendType 1, amount 5, count 3 gives 15; with a balance of
                            // 12 the user is sent to recharge instead.
                            if (money > balance) {//余额不足
                                showToast(getString(R.string.balance_lack_please_recharge));
                                startActivity(SelectRechargeTypeActivity.class);
                            } else {
                                if (TextUtils.isEmpty(user.getPayInfo())) {//支付密码没有设置
                                    showSetPSWdialog();
                                } else {
                                    // A bound card or an account with no bank check both reach the
                                    // pay dialog; only an account that needs a bank check but has
                                    // none bound goes to MyBanksActivity.
                                    if (user.isBindBank()) {
                                        showPayDialog();
                                    } else if (user.isCheckBank()) {
                                        //没有绑定过  银行卡
                                        showToast(getResources().getString(R.string.please_bind_bank_card));
                                        startActivity(MyBanksActivity.class);
                                    } else {
                                        showPayDialog();
                                    }
                                }
                            }
                        }
                    });
        } else {
            showToast(getString(R.string.net_unavailable));
        }
    }

    /**
     * Hashes the password, fills in a default greeting when the message is empty, and refuses a
     * count that is empty or 0. Example: a count of "0" only shows a toast and sends nothing.
     */
    private void validatePayPwd(String pwd) {
        String payPsd = MD5.MD532(pwd);
        String money = sendMoney.getText().toString().trim();
        String liuyan = message.getText().toString().trim();
        String num = packageCount.getText().toString().trim();
        if (liuyan == null || "".equals(liuyan)) {
            liuyan = getResources().getString(R.string.wish_you_good_fortune_and_every_success);
        }
        if (num == null || "".equals(num)) {
            //按理来说，number不可能执行到这里，因为红包数量为空时，按钮是不可点击的，发送红包按钮不可点击
            showToast(getResources().getString(R.string.please_import_correct_red_package_count));
        } else {
            if (Integer.parseInt(num) == 0) {
                showToast(getResources().getString(R.string.please_import_correct_red_package_count));
            } else {
                // The amount goes out exactly as typed, so for sendType 1 it is the per-share
                // figure, not the total shown on screen.
                sendRedPacket("" + groupId, money, liuyan, num, payPsd);
            }
        }
    }

    /**
     * 改变发送类型
     */
    public void doChangeType() {
        // Only the labels change here; moneyShow and the button state keep their old values until
        // the next keystroke reruns onTextChanged.
        sendType = (sendType == 0) ? 1 : 0;
        if (sendType == 1) {
            moneyCount.setText(R.string.single_money);
            pinImg.setVisibility(View.GONE);
            explain.setText(getResources().getString(R.string.explain_red_packet_normal));
            change.setText(R.string.alter_to_spell_luck_red_package);
        } else {
            moneyCount.setText(R.string.total_money);
            pinImg.setVisibility(View.VISIBLE);
            explain.setText(getResources().getString(R.string.explain_red_packet_random));
            change.setText(R.string.alter_to_normal_red_package);
        }
    }

    /**
     * 支付密码弹框
     */
    private void showPayDialog() {
        // Inflated with no parent, so the dialog's own root view holds the layout.
        View dialog = LayoutInflater.from(this).inflate(R.layout.transfer_account_dialog, null);
        payDialog = new AlertDialog.Builder(this).setView(dialog).create();
        Window window = payDialog.getWindow();
        // A colour of 0 makes the window background transparent, so only the inflated layout is
        // visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        payDialog.show();

        TextView payCancel = (TextView) dialog.findViewById(R.id.pay_cancel);
        TextView payCommit = (TextView) dialog.findViewById(R.id.pay_commit);
        ImageButton closeBtn = (ImageButton) dialog.findViewById(R.id.close_btn);
        payPSD = (PasswordEditText) dialog.findViewById(R.id.passwordInputView);
        payPSD.setSpacingWidth(0);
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
                // Reaching six characters submits on its own, so the user does not need to press
                // commit.
                if (s.toString().length() == 6) {
                    String pwd = payPSD.getText().toString().trim();
                    if ("".equals(pwd)) {
                        new ToastUtils().showLongToast(getResources().getString(R.string.please_import_pay_psd));
                    } else {
                        // The sixth digit submits: the dialog goes, so that pay_commit can't submit again.
                        payDialog.dismiss();
                        validatePayPwd(pwd);
                    }
                }
            }
        });

        // Cancel and commit go through the activity's onClick; the close button dismisses the
        // dialog directly.
        payCancel.setOnClickListener(this);
        payCommit.setOnClickListener(this);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });
    }

    /**
     * Waits 200 ms on a Timer thread before asking for the soft keyboard, giving the just-shown
     * dialog time to attach its input field.
     */
    private void popupKeyboard(final PasswordEditText editText) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                //弹出键盘
                InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 200);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Starts each change by disabling the button, then applies three limits in turn: count at most
     * 100, amount at most 2000, and total at most balance. Example: sendType 1, amount 10, count
     * 5, balance 40 gives a total of 50, so the button shows the low-balance text and stays off.
     * With sendType 0 and amount 30, the total is 30, the label reads "￥ 30.0", and sending is
     * enabled.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        String packetCount = packageCount.getText().toString().trim();
        String amount = sendMoney.getText().toString().trim();

        commit.setEnabled(false);

        boolean countisnull = false;
        boolean moneyisnull = false;
        // An empty count skips both the count limit and the multiplication, but it also blocks
        // enabling at the final check.
        if ("".equals(packetCount)) {
            countisnull = true;
            commit.setText(getResources().getString(R.string.send_red_package));
            commit.setBackgroundResource(R.drawable.rp_bg_circle_btn);
        }

        if ("".equals(amount)) {
            moneyisnull = true;
            commit.setText(getResources().getString(R.string.send_red_package));
            moneyShow.setText("￥ 0.00");
            commit.setBackgroundResource(R.drawable.rp_bg_circle_btn);
        }

        //判断红包过多
        if (!countisnull && Integer.parseInt(packetCount) > 100) {
            // The tip appears for more than 100 packets, and the final check keeps the button
            // disabled.
            tvTips.setVisibility(View.VISIBLE);
            commit.setText(getResources().getString(R.string.send_red_package));
            commit.setBackgroundResource(R.drawable.rp_bg_circle_btn);
        } else {
            tvTips.setVisibility(View.GONE);
        }

        if (!moneyisnull) {
            //判断单个红包超过2000
            if (Double.parseDouble(amount) > 2000) {
                commit.setText("单个红包限额2000");
                moneyShow.setText("￥ 0.00");
                commit.setBackgroundResource(R.drawable.rp_bg_circle_btn);
            }
        }

        // A normal packet's amount is each share: what it takes from the balance is amount × count.
        double total = moneyisnull ? 0 : Double.parseDouble(amount) * (sendType == 1 && !countisnull ? Integer.parseInt(packetCount) : 1);
        if (!moneyisnull) {
            //判断余额不足
            if (total > balance) {
                commit.setText("余额不足");
                moneyShow.setText("￥ 0.00");
                commit.setBackgroundResource(R.drawable.rp_bg_circle_btn);
            }
        }

        // The final check enables sending only when both fields are filled and every limit holds;
        // any failure leaves the button disabled from the top of this method.
        if (!countisnull && !moneyisnull) {
            if (Integer.parseInt(packetCount) <= 100) {
                if (Double.parseDouble(amount) <= 2000) {
                    if (total <= balance) {
                        if (sendType == 0) {
                            moneyShow.setText("￥ " + Double.parseDouble(amount));
                        } else {
                            // For per-share packets the displayed sum is amount × count, the same
                            // figure compared against the balance.
                            moneyShow.setText("￥ " + Double.parseDouble(amount) * Double.parseDouble(packetCount));
                        }
                        Log.i("info", "可以发红包了");
                        enableSend();
                    }
                }
            }
        }

    }

    //设置可以 发送状体
    private void enableSend() {
        commit.setText(getResources().getString(R.string.send_red_package));
        commit.setEnabled(true);
        commit.setBackgroundResource(R.drawable.rp_bg_circle_btn_y);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * 发送红包
     *
     * @param uId
     * @param money
     * @param liuyan
     * @param num
     */
    public void sendRedPacket(String uId, String money, String liuyan, String num, String password) {
        Log.e(TAG, "sendRedPacket:  群组红包---");
        mPgService.sendRedPacket(((sendType == 0) ? "1" : "2"), App.getInstance().myuserid, num, liuyan, uId, "2", money, password)
                .subscribe(new AbsAPICallback<SendRedPacketEntity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        payDialog.dismiss();
                        // Code 301 opens the pay-password error dialog, whose positive action
                        // shows a new pay dialog for another try.
                        if (ex.getCode() == 301) {
                            //支付密码错误
                            ToolsUtils.showPayPwdErrorDialog(SendRedPackageGroupActivity.this, new ToolsUtils.DialogpositiveCLicklistener() {
                                        @Override
                                        public void onclick() {
                                            showPayDialog();
                                        }
                                    });
                        } else {
                            // Other errors show the data.info message parsed from the error text
                            // as JSON; any parse or lookup failure falls back to the generic
                            // failure toast.
                            try {
                                //找到了自定义提示信息
                                String displayMessage = ex.getDisplayMessage();
                                JSONObject jsonObject = new JSONObject(displayMessage);
                                JSONObject data = jsonObject.getJSONObject("data");
                                String info = data.getString("info");
                                showToast("" + info);
                            } catch (Exception e) {
                                showToast(getResources().getString(R.string.send_faild));
                            }
                        }
                    }

                    @Override
                    public void onNext(SendRedPacketEntity data) {
                        // On success the dialog is closed first so the finishing activity does not
                        // leave it attached.
                        payDialog.dismiss();
                        finish();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick buttons through the generated
        // SendRedPackageGroupActivity_ViewBinding class.
        ButterKnife.bind(this);
    }
}
