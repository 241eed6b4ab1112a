/*
 * Lets the user finish binding a card that the add screen already looked up. It shows the passed
 * name, number and bank details, then collects an ID number, the phone the bank holds, and an SMS
 * code before submitting. Getting the code is a chain: a tap checks ID and phone, opens a captcha
 * dialog, and on captcha success hands the token to getSign, which greys the button and requests
 * the SMS. When that request succeeds, TIME_SUB messages drive a one-second countdown in
 * handleMessage until the button is usable again. After a successful bind the stored user is
 * marked as bound and MyBanksActivity opens with "isBindSuccess" set.
 */
package com.cn.zalsarex.uis.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.dxCaptcha.CaptchaDialog;
import com.cn.zalsarex.entities.BankInfoEntivity;
import com.cn.zalsarex.entities.ImFriendEntivity;
import com.cn.zalsarex.entities.UserEntivity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.utils.ToolsUtils;
import com.dingxiang.mobile.captcha.DXCaptchaEvent;
import com.dingxiang.mobile.captcha.DXCaptchaListener;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

import java.util.Map;

public class MyBanksBindActivity extends BaseSwipeBackActivity implements Handler.Callback{

    private static final String TAG = MyBanksBindActivity.class.getSimpleName();

    @Override
    public int getContentViewId() {
        return R.layout.activity_my_banks_bind;
    }

    @BindView(R.id.layout_title)
    RelativeLayout titleLayout;

    @BindView(R.id.btn_ok)
    Button okBtn;

    @BindView(R.id.tv_bank_name)
    TextView bankNameTv;

    @BindView(R.id.tv_bank_type)
    TextView bankTypeTv;

    @BindView(R.id.et_real_name)
    EditText realNameEditText;

    @BindView(R.id.et_bank_no)
    EditText bankNoEditText;

    @BindView(R.id.et_id_card_no)
    EditText idCardNoEditText;

    @BindView(R.id.et_phone)
    EditText phoneEditText;

    @BindView(R.id.et_auth_code)
    EditText authCodeEditText;

    @BindView(R.id.tv_get_sign)
    TextView getSignTextView;

    // 获取验证码按钮倒数时间
    private int timeNum = 60;
    /**
     * Built with this activity as its Callback, so TIME_SUB messages arrive in handleMessage on
     * the main thread where the activity is constructed.
     */
    private Handler handler = new Handler(this);

    // Handler消息
    public static final int TIME_SUB = 1002;

    /**
     * The name and number come from the launching intent. The bind request sends these values, not
     * whatever is later shown in the edit texts.
     */
    private String realName;
    private String cardNo;
    private BankInfoEntivity bankInfo;

    private PGService mPgService;

    @Override
    protected String getTitleText() {
        return this.getResources().getString(R.string.bind_bank_card);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mPgService = PGService.getInstance();
        Intent intent = getIntent();
        realName = intent.getStringExtra("real_name");
        cardNo = intent.getStringExtra("bank_no");
        // bankInfo is dereferenced just below, so this screen expects the "bank_info" extra set by
        // the add screen.
        bankInfo = (BankInfoEntivity) intent.getSerializableExtra("bank_info");

        realNameEditText.setText(realName);
        bankNoEditText.setText(cardNo);
        bankNameTv.setText(bankInfo.getBankName());
        bankTypeTv.setText(bankInfo.getCardType());

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are checked in order ID number, phone, code, and only the first empty
                // one gets a prompt.
                String idCardNo = idCardNoEditText.getText().toString().trim();
                String phone = phoneEditText.getText().toString().trim();
                String code = authCodeEditText.getText().toString().trim();
                if (TextUtils.isEmpty(idCardNo)){
                    showToast(MyBanksBindActivity.this.getResources().getString(R.string.please_input_id_card_no));
                }else if (TextUtils.isEmpty(phone)){
                    showToast(MyBanksBindActivity.this.getResources().getString(R.string.please_input_phone_number_reserved_by_the_bank));
                }else if (TextUtils.isEmpty(code)){
                    showToast(MyBanksBindActivity.this.getResources().getString(R.string.please_import_auth_code));
                }else {
                    //绑定银行卡
                    bindBankCard();
                }
            }
        });

        getSignTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requesting a code needs only ID and phone; the captcha runs before any SMS is
                // sent.
                String idCardNo = idCardNoEditText.getText().toString().trim();
                String phone = phoneEditText.getText().toString().trim();
                if (TextUtils.isEmpty(idCardNo)){
                    showToast(MyBanksBindActivity.this.getResources().getString(R.string.please_input_id_card_no));
                }else if (TextUtils.isEmpty(phone)){
                    showToast(MyBanksBindActivity.this.getResources().getString(R.string.please_input_phone_number_reserved_by_the_bank));
                }else {
                    //短信验证码
                    showCaptchaDialog(phone);
                }
            }
        });
    }

    /**
     * Re-reads the three fields at submit time and sends them with the bank name from the lookup
     * and the name and number received in the intent.
     */
    private void bindBankCard() {
        showProgress("");
        String idCardNo = idCardNoEditText.getText().toString().trim();
        String phone = phoneEditText.getText().toString().trim();
        String code = authCodeEditText.getText().toString().trim();
        mPgService.bindBank(bankInfo.getBankName(), cardNo, idCardNo, realName, phone, code)
                .subscribe(new AbsAPICallback<BankInfoEntivity>() {

                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showErrorMsgToast(ex);
                    }

                    @Override
                    public void onNext(BankInfoEntivity bankInfo) {
                        hideProgress();
                        showToast(MyBanksBindActivity.this.getResources().getString(R.string.bind_success));
                        // The cached user is flagged and saved locally so the bound state
                        // persists. If no user is stored, only the navigation takes place.
                        UserEntivity user = ToolsUtils.getUser();
                        if (user != null){
                            user.setBindBank(true);
                            ImFriendEntivity.save(user);
                        }
                        Intent intent = new Intent(MyBanksBindActivity.this, MyBanksActivity.class);
                        intent.putExtra("isBindSuccess", true);
                        MyBanksBindActivity.this.startActivity(intent);
                    }
                });
    }

    /**
     * Each call builds a new dialog, so the isShowing check below applies to that fresh instance.
     */
    public void showCaptchaDialog(String phoneNumberStr){
        //初始化dialog
        final CaptchaDialog mCaptDialog=new CaptchaDialog(this);
        mCaptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //可以在这里进行弹出窗关闭后动作，例如初始化控件等
            }
        });
        //设置事件回调
        mCaptDialog.setListener(new DXCaptchaListener() {
            @Override
            public void handleEvent(WebView webView, DXCaptchaEvent dxCaptchaEvent, Map map) {
                //dxCaptchaEvent为验证码事件名
                Log.e(TAG, "dxCaptchaEvent:"+ dxCaptchaEvent);
                switch (dxCaptchaEvent){
                    case DXCAPTCHA_SUCCESS:
                        // The token from the event map is what the SMS request needs. The dialog
                        // is closed before the request starts.
                        String token = map.get("token").toString();
                        Log.i(TAG, "Verify Success.");
                        mCaptDialog.dismiss();
                        getSign(phoneNumberStr, token);
                        break;
                    // A failed captcha only closes the dialog. The code button stays enabled, so
                    // the user can try again.
                    case DXCAPTCHA_FAIL:
                        Log.i(TAG, "Verify Failed.");
                        mCaptDialog.dismiss();
                        break;
                }

            }
        });
        if(!mCaptDialog.isShowing()){
            mCaptDialog.show();
        }
    }

    private void getSign(String phoneNumberStr, String token) {
        // The button is disabled before the request goes out, so further taps cannot start a
        // second SMS while it runs. The label shows the full count, e.g. "60s".
        getSignTextView.setEnabled(false);
        getSignTextView.setText(timeNum + "s");
        getSignTextView.setTextColor(MyBanksBindActivity.this.getResources().getColor(R.color.gray_text_1));

        getValidateNum(phoneNumberStr, token);
    }

    private void getValidateNum(String phoneNumberStr, String token) {
        //获取短信验证码
        showProgress(this.getResources().getString(R.string.sending));
        mPgService.sendBindBankSms(phoneNumberStr, token)
                .subscribe(new AbsAPICallback<Object>() {

                    @Override
                    protected void onResultError(ApiException ex) {
                        // On failure the button is restored. timeNum needs no reset here because
                        // no tick has been scheduled yet.
                        hideProgress();
                        getSignTextView.setText(R.string.get_auth_code);
                        getSignTextView.setEnabled(true);
                        getSignTextView.setTextColor(MyBanksBindActivity.this.getResources().getColor(R.color.orange_text));
                        showErrorMsgToast(ex);
                    }

                    @Override
                    public void onNext(Object o) {
                        hideProgress();

                        getSignTextView.setText(timeNum + "s");
                        getSignTextView.setEnabled(false);
                        getSignTextView.setTextColor(MyBanksBindActivity.this.getResources().getColor(R.color.gray_text_1));
                        // The first tick comes one second later, and each tick schedules the next
                        // one.
                        handler.sendEmptyMessageDelayed(TIME_SUB, 1000);
                    }
                });
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what){
            case TIME_SUB:
                // Starting from 60, the first tick shows "59s". The tick that brings the count to
                // 0 restores the request label, resets timeNum to 60 and re-enables the button,
                // about 60 seconds after the SMS succeeded.
                timeNum --;
                if (timeNum > 0) {
                    getSignTextView.setText(timeNum + "s");
                    handler.sendEmptyMessageDelayed(TIME_SUB, 1000);
                } else {
                    getSignTextView.setText(R.string.get_auth_code);
                    getSignTextView.setTextColor(getResources().getColor(R.color.colorAccent));
                    timeNum = 60;
                    getSignTextView.setEnabled(true);
                    getSignTextView.setTextColor(MyBanksBindActivity.this.getResources().getColor(R.color.orange_text));
                }
                break;
        }
        // Returning false lets the Handler go on to its own handleMessage, which a plain Handler
        // leaves empty.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown stops with the screen.
        handler.removeCallbacksAndMessages(null);
    }
}
