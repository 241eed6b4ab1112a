/*
 * Sends money from the signed-in user to a friend after a balance check and a six-digit payment
 * password. initViews shows the friend's avatar and name, limits the amount field through
 * CashierInputFilter, and fetches the balance. afterTextChanged uses that balance to enable or
 * disable the commit button. Commit re-fetches the balance and then chooses between the recharge
 * screen, the set-password prompt, the bind-bank screen and the password dialog. The password
 * dialog submits through validatePayPwd, which hashes the password and calls createTransfer. On
 * success the activity finishes with result code 10, passing the transfer info back to its caller.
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
import android.text.InputType;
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
import com.cn.zalsarex.entities.TransfreCreateResult;
import com.cn.zalsarex.entities.UserEntivity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.utils.CashierInputFilter;
import com.cn.zalsarex.utils.ToolsUtils;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.GlideUtils;
import com.yuyh.library.utils.data.safe.MD5;
import com.yuyh.library.utils.toast.ToastUtils;
import com.yuyh.library.view.text.PasswordEditText;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class TransferAccountsActivity extends BaseSwipeBackActivity implements TextWatcher{
    @BindView(R.id.pre_v_back)
    ImageView backImg;
    @BindView(R.id.head_img)
    QMUIRadiusImageView headImg;
    @BindView(R.id.nick_name)
    TextView nickName;
    @BindView(R.id.money)
    EditText money;
    @BindView(R.id.message)
    EditText message;
    @BindView(R.id.commit)
    Button commit;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    private static final String TAG = TransferAccountsActivity.class.getSimpleName();
    private String moneyStr;
    /**
     * Starts at 0 until the first getBalance reply arrives; afterTextChanged compares typed
     * amounts against it.
     */
    private double balance;
    private PGService mPGservice;
    private AlertDialog payDialog;
    /**
     * Read from the "destid" extra, default 0, and copied into friendInfo. The transfer target id
     * is taken from that copy.
     */
    private long destid = 0;//传过来的是要转账人id

    /**
     * Replaced by each showPayDialog call; the pay_commit case reads whichever dialog was built
     * last.
     */
    private PasswordEditText payPSD;
    private ImFriendEntivity friendInfo;

    @Override
    public int getContentViewId() {
        return R.layout.activity_transfer_accounts;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.transfer_accounts);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mPGservice = PGService.getInstance();
        friendInfo = (ImFriendEntivity) getIntent().getSerializableExtra("friendInfo");
        destid = getIntent().getLongExtra("destid",0);

        CashierInputFilter cashierInputFilter = new CashierInputFilter();
        InputFilter[] filters = {cashierInputFilter};
        money.setFilters(filters);

        // Overwrites the friend's id with destid, so validatePayPwd sends destid as the target.
        if(friendInfo != null) {
            friendInfo.setId(destid);
            GlideUtils.loadCircleImage(getApplicationContext(), friendInfo.getHeadUrl(),headImg);
            nickName.setText(friendInfo.getName());
        }

        money.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        money.addTextChangedListener(this);

        // Kept disabled until afterTextChanged sees a non-empty amount no larger than the known
        // balance.
        commit.setEnabled(false);
        mPGservice.getBalance(App.getInstance().myuserid).subscribe(new AbsAPICallback<String>() {
            @Override
            protected void onResultError(ApiException ex) {
                showErrorMsgToast(ex);
            }

            @Override
            public void onNext(String s) {
                // The balance text is parsed for comparisons and shown verbatim between the two
                // label strings.
                balance = Double.parseDouble(s);
                tvBalance.setText(getResources().getString(R.string.yue) + s + getResources().getString(R.string.yuan));
            }
        });
    }

    @Override
    @OnClick({R.id.commit, R.id.pre_v_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pre_v_back:
                finish();
                break;
            case R.id.commit:
                doCommit();
                break;
            case R.id.pay_cancel:
                payDialog.dismiss();
                break;
            case R.id.pay_commit:
                String pwd = payPSD.getText().toString().trim();
                // An empty password field opens the set-password prompt instead of submitting.
                if(pwd == null || "".equals(pwd)){
                    showSetPSWdialog();
                    return;
                }
                validatePayPwd(pwd);
                break;
            default:
                break;
        }
    }

    /**
     * Two-button prompt; the positive button opens NewPasswordActivity with the set-pay-password
     * type string as its "type" extra, and the negative one just closes the prompt.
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
                Intent intent = new Intent(TransferAccountsActivity.this, NewPasswordActivity.class);
                intent.putExtra("type",getResources().getString(R.string.set_pay_psd));
                startActivity(intent);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The password is sent only as its MD5.MD532 hash, together with the trimmed amount and
     * message text.
     */
    private void validatePayPwd(String pwd) {
        String  payPwd = MD5.MD532(pwd);
        String moneystr = money.getText().toString().trim();
        String liuyan = message.getText().toString().trim();
        createTransfer(liuyan,""+friendInfo.getId(),moneystr,payPwd);
    }

    private void createTransfer(String msg,String destId,String amount,String payPwd) {
        Log.i(TAG,"onResultError: -----App.getInstance().myuserid="+App.getInstance().myuserid+"--destId="+destId+"--amount="+amount);

        // On success the toast is shown and the activity finishes.
        mPGservice.createTransfer(App.getInstance().myuserid, msg,destId,amount,payPwd).subscribe(new AbsAPICallback<TransfreCreateResult>() {
            @Override
            protected void onResultError(ApiException ex) {
                String displayMessage = null;
                try {
                    displayMessage = ex.getDisplayMessage();
                    // The error text is read as JSON, and data.info decides the branch. The fixed
                    // wrong-password text opens a dialog whose positive action reopens the
                    // password dialog; any other info is toasted as-is.
                    String info =  new JSONObject(displayMessage).getJSONObject("data").getString("info");
                    if(info.equals("交易密码不正确")){
                        ToolsUtils.showPayPwdErrorDialog(TransferAccountsActivity.this, new ToolsUtils.DialogpositiveCLicklistener() {
                                    @Override
                                    public void onclick() {
                                        showPayDialog();
                                    }
                                });
                    }else {
                        showToast(""+info);
                    }
                } catch (Exception e) {
                    // Any failure while reading the error, including text that is not JSON or
                    // lacks data.info, falls back to the generic send-failed toast.
                    showToast(getResources().getString(R.string.send_faild));
                }
            }

            @Override
            public void onNext(TransfreCreateResult transfreCreateResult) {
                new ToastUtils().showLongToast(getResources().getString(R.string.transfer_accounts_success));
                Intent intent = new Intent();
                intent.putExtra("transfreCreate",transfreCreateResult.getInfo());
                // Result code 10 carries the created transfer's info under "transfreCreate" for
                // the calling screen.
                setResult(10,intent);
                finish();
            }
        });
    }

    /**
     * Checks the network, then re-reads the balance for the locally stored user's id. The pay
     * dialog is reached only if that balance covers the amount and the user has payment info.
     */
    private void doCommit() {
        final UserEntivity user = ToolsUtils.getUser();
        if(ToolsUtils.currentNetState(this)){
            Long id = user.getId();
            mPGservice.getBalance(""+id).subscribe(new AbsAPICallback<String>() {
                @Override
                protected void onResultError(ApiException ex) {
                    Log.e(TAG, "onResultError: 这里是转账的 获取余额 错误----" );
                    showErrorMsgToast(ex);
                }

                @Override
                public void onNext(String balance) {
                    // Both values are parsed as Float here, unlike the Double comparison in
                    // afterTextChanged.
                    Float available = Float.valueOf(balance);
                    hideProgress();
                    Float moneyFl = Float.valueOf(money.getText().toString().trim());
                    // For example, a balance of "20.00" with "25" typed toasts the shortage and
                    // opens SelectRechargeTypeActivity; "15" moves on to the password and bank
                    // checks.
                    if(moneyFl > available){
                        showToast(getString(R.string.balance_lack_please_recharge));
                        startActivity(SelectRechargeTypeActivity.class);
                    }else {
                        if(TextUtils.isEmpty(user.getPayInfo())){
                            showSetPSWdialog();
                        }else {
                            // A bound bank card goes straight to the pay dialog. Without one, the
                            // bind-bank screen opens only when isCheckBank is true; otherwise the
                            // pay dialog opens anyway.
                            if(user.isBindBank()){
                                showPayDialog();
                            }else {
                                if(user.isCheckBank()){
                                    showToast(getResources().getString(R.string.please_bind_bank_card));
                                    startActivity(MyBanksActivity.class);
                                }else {
                                    showPayDialog();
                                }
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
     * Inflates a fresh password dialog on each call and replaces payDialog and payPSD. A transfer
     * can then be submitted either by typing six digits or by tapping pay_commit.
     */
    private void showPayDialog() {
        View dialog = LayoutInflater.from(this).inflate(R.layout.transfer_account_dialog,null);
        payDialog = new AlertDialog.Builder(this).setView(dialog).create();
        Window window = payDialog.getWindow();
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout's own background
        // shows.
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
                String pwd = s.toString();
                // Fires on reaching exactly six characters; shorter input waits for more digits or
                // a pay_commit tap.
                if(pwd.length() == 6){
                    // The sixth digit submits: the dialog goes, so that pay_commit can't submit again.
                    payDialog.dismiss();
                    validatePayPwd(pwd);
                }
            }
        });

        // Cancel and commit go to the activity's onClick; the close button dismisses the dialog
        // directly.
        payCancel.setOnClickListener(this);
        payCommit.setOnClickListener(this);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });
    }



    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty input disables commit; otherwise the amount is compared with balance. With a
        // balance of 50, "60" shows the insufficient-balance label and disables the button, while
        // "30" enables it.
        if("".equals(s.toString())){
            commit.setText(R.string.querenzhuanzhang);
            commit.setEnabled(false);
        }else if(!"".equals(s.toString()) && (Double.parseDouble(s.toString()) > balance)){
            commit.setText(R.string.yuebuzu);
            commit.setEnabled(false);
        }else {
            commit.setText(R.string.querenzhuanzhang);
            commit.setEnabled(true);
        }
    }


    private void popupKeyboard(final PasswordEditText editText) {
        // After 200 ms, requests the soft keyboard for the password field; the TimerTask runs on
        // the Timer's own thread rather than the main thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 200L);
    }



}
