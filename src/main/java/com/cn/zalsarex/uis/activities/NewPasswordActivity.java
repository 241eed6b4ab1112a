/*
 * Drives one screen that serves several account flows, chosen by the "type" intent extra:
 * real-name verification, changing or resetting the login password, setting a six-digit payment
 * password, and a forgotten-password request. getTitleText reads the extra, initViews reshapes the
 * shared phone, password, confirm and code fields for that mode, and onClick routes the code
 * button and the submit button. A code request goes from the captcha dialog to a token, then
 * through sendPhoneSms to one of the SMS calls. Success of that call starts a one-second countdown
 * on getSign through handler and handleMessage, which share timeNum. doCommit checks the fields
 * for each mode and calls the matching service method, whose success updates the locally saved
 * user and closes the screen.
 */
package com.cn.zalsarex.uis.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.dxCaptcha.CaptchaDialog;
import com.cn.zalsarex.entities.ImFriendEntivity;
import com.cn.zalsarex.entities.UserEntivity;
import com.cn.zalsarex.entities.ValidateEntivity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.utils.JudgeIDCard;
import com.cn.zalsarex.utils.ToolsUtils;
import com.dingxiang.mobile.captcha.DXCaptchaEvent;
import com.dingxiang.mobile.captcha.DXCaptchaListener;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.StringUtils;
import com.yuyh.library.utils.data.safe.MD5;

import java.text.ParseException;
import java.util.Map;

/**
 * Acts as the Handler.Callback for its own countdown handler and as the TextWatcher registered on
 * all four input fields.
 */
public class NewPasswordActivity extends BaseSwipeBackActivity implements Handler.Callback, TextWatcher {

    private static final String TAG = NewPasswordActivity.class.getSimpleName();

    /**
     * Shared service instance, assigned in initViews; every network method below calls through it,
     * so they rely on initViews having run.
     */
    private PGService mPGservice;

    @BindView(R.id.pre_v_back)
    ImageView backView;
    @BindView(R.id.pre_tv_title)
    TextView preTitle;
    @BindView(R.id.right)
    ImageView right;
    @BindView(R.id.sure)
    Button sure;
    @BindView(R.id.layout_phone_number)
    LinearLayout phoneNumberLayout;
    @BindView(R.id.title_bar)
    RelativeLayout titleBar;

    public static final int REQUEST_COUNTRY = 1000;
    /**
     * Message code for one countdown tick; handleMessage reacts to this value only.
     */
    public static final int TIME_SUB = 1002;

    @BindView(R.id.country)
    TextView country;
    @BindView(R.id.phone_number)
    EditText phoneNumber;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.again_password)
    EditText againPassword;
    @BindView(R.id.activity_new_password)
    LinearLayout activityNewPassword;
    @BindView(R.id.auth_code)
    EditText authCode;
    @BindView(R.id.get_sign)
    TextView getSign;

    /**
     * Dialing prefix put in front of the typed mobile number in updateAuth, e.g. "+86" plus an
     * 11-digit number gives a 14-character string.
     */
    private String mobileCode = "+86";

    private String countryStr;

    /**
     * Seconds left on the code button; counts from 60 down while a countdown runs and is set back
     * to 60 when it reaches 0.
     */
    private int timeNum = 60;

    /**
     * Built with this activity as its callback, so each posted TIME_SUB lands in handleMessage on
     * the thread that created the activity.
     */
    private Handler handler = new Handler(this);

    private String authInfo;

    /**
     * Mode string compared against string resources throughout; assigned in getTitleText and
     * non-null once that method has run.
     */
    String type;
    /**
     * Snapshot of the stored user taken when the activity is constructed; initViews and doCommit
     * read the verification status from it, while the success callbacks fetch the user again
     * before saving.
     */
    private UserEntivity userEntivity = ToolsUtils.getUser();

    private int tag = -1;

    @Override
    public int getContentViewId() {
        return R.layout.activity_new_password;
    }

    @Override
    protected String getTitleText() {
        // Reads the mode and tag from the launching intent; the mode checks in initViews,
        // sendPhoneSms, doCommit and findPwd all depend on type being filled here.
        type = this.getIntent().getStringExtra("type");
        tag = this.getIntent().getIntExtra("tag", -1);
        // A missing extra falls back to the find-password title and also stores it in type, so
        // later checks take the find-password branch.
        return type != null ? type : (type = getResources().getString(R.string.find_psd));
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        countryStr = getResources().getString(R.string.chain);
        // With no mode set, the two fields serve as a plain password and its confirmation.
        if (type != null) {
            // Real-name mode reuses the password field for the name and the confirm field for the
            // ID number, both as plain visible text.
            if (getResources().getString(R.string.real_name_approve).equals(type)) { //实名认证
                password.setHint(R.string.name);
                againPassword.setHint(R.string.id_card);
                password.setInputType(InputType.TYPE_CLASS_TEXT);
                againPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                // Statuses 1, 2 and 3 fill the fields from the saved user, make them unfocusable,
                // hide the code entry and label the button with that review status; status 0
                // leaves the form editable, and doCommit submits only in that case.
                if (userEntivity.getIsAuth() == 1) {
                    authCode.setVisibility(View.GONE);
                    getSign.setVisibility(View.GONE);
                    phoneNumber.setText(userEntivity.getMobile());
                    phoneNumber.setFocusable(false);
                    password.setText(userEntivity.getRealName());
                    password.setFocusable(false);
                    againPassword.setText(userEntivity.getIdNo());
                    againPassword.setFocusable(false);
                    sure.setText("审核中");

                } else if (userEntivity.getIsAuth() == 2) {
                    authCode.setVisibility(View.GONE);
                    getSign.setVisibility(View.GONE);
                    phoneNumber.setText(userEntivity.getMobile());
                    phoneNumber.setFocusable(false);
                    password.setText(userEntivity.getRealName());
                    password.setFocusable(false);
                    againPassword.setText(userEntivity.getIdNo());
                    againPassword.setFocusable(false);
                    sure.setText("审核通过");

                } else if (userEntivity.getIsAuth() == 3) {
                    authCode.setVisibility(View.GONE);
                    getSign.setVisibility(View.GONE);
                    phoneNumber.setText(userEntivity.getMobile());
                    phoneNumber.setFocusable(false);
                    password.setText(userEntivity.getRealName());
                    password.setFocusable(false);
                    againPassword.setText(userEntivity.getIdNo());
                    againPassword.setFocusable(false);
                    sure.setText("审核未通过");

                }
            } else if (getResources().getString(R.string.alter_psd).equals(type)) {
                // Unlike reset, this branch does not make the phone row visible; sendPhoneSms and
                // doCommit use the saved user's mobile here instead of the typed one.
                titleBar.setVisibility(View.VISIBLE);
                password.setHint(R.string.new_psd);
                againPassword.setHint(R.string.affirm_new_psd);
            } else if (getResources().getString(R.string.reset_psd).equals(type)) {
                // Reset shows the phone row because both the SMS request and findPwd use the
                // number typed there.
                titleBar.setVisibility(View.VISIBLE);
                phoneNumberLayout.setVisibility(View.VISIBLE);
                preTitle.setText(getResources().getString(R.string.reset_psd));
                password.setHint(R.string.new_psd);
                againPassword.setHint(R.string.affirm_new_psd);
            } else if (getResources().getString(R.string.set_pay_psd).equals(type)) {
                titleBar.setVisibility(View.VISIBLE);
                preTitle.setText(getResources().getString(R.string.set_pay_psd));
                password.setHint(R.string.please_imput_six_psd);
                againPassword.setHint(R.string.affirm_pay_psd);

                // Payment password takes digits only, capped at six characters by the length
                // filter and masked, to match the exact-six check in doCommit.
                password.setInputType(InputType.TYPE_CLASS_NUMBER);
                againPassword.setInputType(InputType.TYPE_CLASS_NUMBER);

                password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                againPassword.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

                password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                againPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else if (getResources().getString(R.string.find_psd).equals(type)) {
                Log.i("info", "找回密码请求");

            }
        } else {
            password.setHint(R.string.psd);
            againPassword.setHint(R.string.affirm_psd);
        }

        mPGservice = PGService.getInstance();

        phoneNumber.addTextChangedListener(this);
        password.addTextChangedListener(this);
        againPassword.addTextChangedListener(this);
        authCode.addTextChangedListener(this);

        // An extra "change" of 121 only swaps the header text; the mode and its checks still come
        // from type.
        int change = getIntent().getIntExtra("change", 0);
        if (change == 121) {
            preTitle.setText("更换支付密码");
        }
    }

    /**
     * Clicks on the bound views arrive here; the code button opens the captcha first, so no SMS
     * request is sent until the captcha passes.
     */
    @OnClick({R.id.pre_v_back, R.id.get_sign, R.id.sure, R.id.right})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_v_back:  //返回
                scrollToFinishActivity();
                break;
            case R.id.get_sign:  //获取验证码
                hideKeyBoard();
                showCaptchaDialog();
                break;
            case R.id.sure:  //提交
                hideKeyBoard();
                doCommit();
                break;
        }
    }

    /**
     * Requires the typed number to be non-empty, exactly 11 characters and accepted by
     * ToolsUtils.isMobile, then disables the code button before getValidateNum; getValidateNum's
     * error callback enables it again.
     */
    private void chekMobile() {

        String phonenumber = phoneNumber.getText().toString().trim();

        if (phonenumber != null && StringUtils.isEmpty(phonenumber)) {
            Log.i("info", "phone==" + phonenumber);
            showToast("手机号码不能为空");
        } else if (phonenumber.length() != 11) {
            showToast("请输入11位数正确的手机号");
        } else {

            boolean isMobileNO = ToolsUtils.isMobile(phonenumber);

            if (!isMobileNO) {

                showToast(getResources().getString(R.string.error_phone));

            } else {
                if (phonenumber.length() > 0) {
                    getSign.setEnabled(false);
                    Log.i("info", "===" + mobileCode + "===" + phonenumber);
                    getValidateNum(phonenumber);
                }
            }
        }
    }

    /**
     * Sends the SMS for the current mode with the captcha token; modes without a branch here, such
     * as real-name or find-password, send nothing.
     */
    private void sendPhoneSms(String token) {
        // Changing the login password sends the code to the saved user's mobile, not to the typed
        // field.
        if (getResources().getString(R.string.alter_psd).equals(type)) { //登录密码
            ImFriendEntivity myInfo = ToolsUtils.getUser();
            sendResetLoginPwdSms(myInfo.getMobile(), token);
        } else if (getResources().getString(R.string.reset_psd).equals(type)) {//找回登录密码
            // Reset sends to the typed number and stops with a toast if ToolsUtils.isMobile
            // rejects it.
            String mobile = phoneNumber.getText().toString().trim();
            boolean isMobileNO = ToolsUtils.isMobile(mobile);
            if (!isMobileNO) {
                showToast(getResources().getString(R.string.error_phone));
            } else {
                sendResetLoginPwdSms(mobile, token);
            }
        } else if (getResources().getString(R.string.set_pay_psd).equals(type)) {//设置支付密码
            // The payment-password SMS takes only the token; no recipient is passed from here.
            sendPayPwdSms(token);
        }
    }

    /**
     * Checks the form for the current mode in a fixed order and shows the first failing message as
     * a toast; only a form that passes every check reaches the network call.
     */
    private void doCommit() {
        hideKeyBoard();
        String pwd = password.getText().toString().trim();
        String againPwd = againPassword.getText().toString().trim();
        String authCodeStr = authCode.getText().toString().trim();
        if (getResources().getString(R.string.real_name_approve).equals(type)) { //实名认证
            // Only an unverified user (status 0) submits; for statuses 1 to 3 the button does
            // nothing.
            if (userEntivity.getIsAuth() == 0) {
                updateAuth();
            }
        } else if (getResources().getString(R.string.alter_psd).equals(type)) { //登录密码
            // Order of checks: code present, at least six characters, then both entries equal;
            // e.g. "abc12" fails on length before the match is looked at.
            if (authCodeStr.equals("")) { //验证码
                showToast(getResources().getString(R.string.please_import_auth_code));
            } else if (pwd.length() < 6) { //密码
                showToast(getResources().getString(R.string.password_least_six));
            } else if (pwd.equals(againPwd)) {
                ImFriendEntivity myInfo = ToolsUtils.getUser();
                findPwd(myInfo.getMobile());
            } else {
                showToast(getResources().getString(R.string.password_unify));
            }

        } else if (getResources().getString(R.string.reset_psd).equals(type)) { //找回登录密码

            // Reset adds a phone check in front of the same code, length and match checks, and
            // passes the typed number on to findPwd.
            String mobile = phoneNumber.getText().toString().trim();
            boolean isMobileNO = ToolsUtils.isMobile(mobile);
            if (!isMobileNO) {
                showToast(getResources().getString(R.string.error_phone));
            } else if (authCodeStr.equals("")) {
                showToast(getResources().getString(R.string.please_import_auth_code));
            } else if (pwd.length() < 6) { //密码
                showToast(getResources().getString(R.string.password_least_six));
            } else if (pwd.equals(againPwd)) {
                findPwd(mobile);
            } else {
                showToast(getResources().getString(R.string.password_unify));
            }
        } else if (getResources().getString(R.string.find_psd).equals(type)) { //忘记密码
            // In find-password mode the first field must be non-empty and the second needs at
            // least six characters; no match check and no code are required.
            if (TextUtils.isEmpty(pwd)) { //用户名不能为空
                showToast("请输入用户名");
            } else if (againPwd.length() < 6) { //密码
                showToast("密码不能少于6位");
            } else {
                fgtpwd();
            }
        } else if (getResources().getString(R.string.set_pay_psd).equals(type)) { //修改设置支付密码
            // Payment checks run in a different order: exact length six, then confirmation
            // present, then match, and the SMS code last.
            if (pwd.length() != 6) {
                showToast("支付密码必须6位数字");
            } else if (againPwd == null || "".equals(againPwd)) {
                ToolsUtils.showToast(this, "请确认支付密码");
            } else if (!pwd.equals(againPwd)) {
                ToolsUtils.showToast(this, "两次密码不一致，请重新确认");
            } else if (authCodeStr.equals("")) {
                showToast(getResources().getString(R.string.please_import_auth_code));
            } else {
                setPayPwd();
            }
        }
    }

    /**
     * Sends the trimmed field values, unhashed, as the last two arguments of forgetPsw, with empty
     * strings for the first two; on success it blanks the saved password and closes the screen.
     */
    private void fgtpwd() {
        String pwd = password.getText().toString().trim();
        String againPwd = againPassword.getText().toString().trim();
        String authCodeStr = authCode.getText().toString().trim();
        String mobile = phoneNumber.getText().toString().trim();

        mPGservice.forgetPsw("", "", pwd, againPwd)
                .subscribe(new AbsAPICallback<String>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        Log.i(TAG, "onResultError: ex" + ex.getDisplayMessage());
                        showErrorMsgToast(ex);
                    }

                    @Override
                    public void onNext(String s) {
                        showToast(s);
                        UserEntivity user = ToolsUtils.getUser();
                        user.setPassword("");
                        user.save();
                        finish();
                    }
                });
    }

    private void updateAuth() { //修改实名认证
        // Returns without any message when ToolsUtils.currentNetState reports no network, before
        // any progress is shown.
        if (!ToolsUtils.currentNetState(this)) {
            return;
        }
        showProgress(null);
        final String name = password.getText().toString().trim();
        final String idCard = againPassword.getText().toString().trim();
        final String auth = authCode.getText().toString().trim();
        final String mobile = phoneNumber.getText().toString().trim();
        try {
            // IDCardValidate returns an empty string for a valid number and a message otherwise;
            // both failure paths hide the progress shown above before returning, so the spinner is
            // not left on screen.
            String error = JudgeIDCard.IDCardValidate(idCard);
            if (!"".equals(error)) {
                hideProgress();
                showToast(error);
                return;
            }
        } catch (ParseException e) {
            // A ParseException here is reported as an invalid birth date inside the ID number.
            e.printStackTrace();
            hideProgress();
            showToast("身份证号码中的出生日期无效");
            return;
        }
        String userId = App.getInstance().myuserid;

        // The mobile is sent with mobileCode in front, while the name and ID number go out as
        // typed.
        mPGservice.updateAuth(name, auth, userId, idCard, mobileCode + mobile)
                .subscribe(new AbsAPICallback<ValidateEntivity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        showErrorMsgToast(ex);
                        hideProgress();
                    }

                    @Override
                    public void onNext(ValidateEntivity validateEntivity) {
                        hideProgress();
                        showToast(getString(R.string.data_already_commit_please_wait_approve));
                        // On success the local user is saved with status 1 and the submitted ID
                        // and name, the status initViews checks to lock the form.
                        UserEntivity user = ToolsUtils.getUser();
                        user.setIsAuth(1);
                        user.setIdNo(idCard);
                        user.setRealName(name);
                        user.save();
                        finish();
                    }
                });
    }

    /**
     * Relies on doCommit having already checked length, match and code.
     */
    private void setPayPwd() {
        showProgress(null);

        final String pwd = password.getText().toString().trim();
        String validateNum = authCode.getText().toString().trim();
        // Only the MD5.MD532 digest of the six digits is sent, and the same digest is saved as
        // payInfo on success.
        final String payPsd = MD5.MD532(pwd);
        Log.i("info", "authcode submitted");
        mPGservice.setPayPwd(payPsd, App.getInstance().myuserid, validateNum)
                .subscribe(new AbsAPICallback<ValidateEntivity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        Log.i("info", "ex" + ex.getDisplayMessage() + ex.getCode());
                        NewPasswordActivity.this.hideProgress();
                        showErrorMsgToast(ex);
                    }

                    @Override
                    public void onNext(ValidateEntivity validateEntivity) {
                        NewPasswordActivity.this.hideProgress();
                        showToast(getResources().getString(R.string.set_success));
                        UserEntivity user = ToolsUtils.getUser();
                        user.setPayInfo(payPsd);
                        user.save();
                        finish();
                    }
                });
    }

    /**
     * Shared by change and reset: the mobile argument picks the account, the new password is sent
     * as its MD5.MD532 digest, and the success toast depends on type.
     */
    public void findPwd(String mobile) {
        String psdStr = MD5.MD532(password.getText().toString().trim());
        String authStr = authCode.getText().toString().trim();
        String mobieStr = phoneNumber.getText().toString().trim();
        showProgress(null);
        mPGservice.findPwd(mobile, psdStr, authStr)
                .subscribe(new AbsAPICallback<String>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        NewPasswordActivity.this.hideProgress();
                        showErrorMsgToast(ex);

                    }

                    @Override
                    public void onNext(String reply) {
                        NewPasswordActivity.this.hideProgress();

                        // Only the reset branch checks for a missing saved user before clearing
                        // its password.
                        if (type.equals(getResources().getString(R.string.reset_psd))) {
                            showToast("成功找回密码");
                            UserEntivity user = ToolsUtils.getUser();
                            if (user != null) {
                                user.setPassword("");
                                user.save();
                            }

                        } else {
                            showToast(getString(R.string.alter_success));
                            UserEntivity user = ToolsUtils.getUser();
                            user.setPassword("");
                            user.save();
                        }
                        finish();
                    }
                });
    }

    /**
     * 发送支付密码短信
     */
    private void sendPayPwdSms(String token) {
        // Shows a sending progress; on success it locks getSign and starts the countdown, and on
        // error it enables getSign again in orange so a new code can be requested.
        showProgress(getResources().getString(R.string.sending));
        mPGservice.sendPayPwdSms(token)
                .subscribe(new AbsAPICallback<Object>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        getSign.setEnabled(true);
                        getSign.setTextColor(getResources().getColor(R.color.orange_text));
                        showErrorMsgToast(ex);
                    }

                    @Override
                    public void onNext(Object o) {
                        hideProgress();
                        // First tick shows the full value, e.g. "60s"; handleMessage takes over a
                        // second later.
                        getSign.setText(timeNum + "s");
                        getSign.setEnabled(false);
                        getSign.setTextColor(getResources().getColor(R.color.gray_text_1));
                        handler.sendEmptyMessageDelayed(TIME_SUB, 1000);
                    }
                });
    }

    /**
     * 发送重置登录密码短信
     */
    private void sendResetLoginPwdSms(String mobile, String token) {
        // Same flow as sendPayPwdSms, but for the login-password SMS addressed to the given
        // mobile.
        showProgress(getResources().getString(R.string.sending));
        mPGservice.sendResetPwdSms(mobile, token)
                .subscribe(new AbsAPICallback<Object>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        getSign.setEnabled(true);
                        getSign.setTextColor(getResources().getColor(R.color.orange_text));
                        showErrorMsgToast(ex);
                    }

                    @Override
                    public void onNext(Object o) {
                        hideProgress();
                        getSign.setText(timeNum + "s");
                        getSign.setEnabled(false);
                        getSign.setTextColor(getResources().getColor(R.color.gray_text_1));
                        handler.sendEmptyMessageDelayed(TIME_SUB, 1000);
                    }
                });
    }

    /**
     * Requests a code for the number with an empty second argument; unlike the two SMS methods it
     * shows no progress and starts the countdown on success without changing the enabled state
     * chekMobile set.
     */
    private void getValidateNum(String phoneNumber) {
        mPGservice.getValidateNums(phoneNumber, "").subscribe(new AbsAPICallback<String>() {
            @Override
            protected void onResultError(ApiException ex) {
                getSign.setEnabled(true);
                showErrorMsgToast(ex);
            }

            @Override
            public void onNext(String s) {
                Log.i(TAG, "onNext: ==" + s);
                getSign.setText(timeNum + "s");
                getSign.setTextColor(getResources().getColor(R.color.middle_gray_2));
                handler.sendEmptyMessageDelayed(TIME_SUB, 1000);
            }
        });

    }

    /**
     * Each TIME_SUB decrements timeNum and posts itself again one second later while the value
     * stays positive: starting at 60 the button shows 59s, 58s, down to 1s, and the tick that
     * reaches 0 restores the label, colour and enabled state and resets timeNum to 60 for the next
     * request.
     */
    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case TIME_SUB:
                timeNum--;
                if (timeNum > 0) {
                    getSign.setText(timeNum + "s");
                    handler.sendEmptyMessageDelayed(TIME_SUB, 1000);
                } else {
                    getSign.setText(R.string.get_auth_code);
                    getSign.setTextColor(getResources().getColor(R.color.colorAccent));

                    /**
                     * 倒计时结束之后，复原倒计时的初始数值和背景框，以及字体的颜色
                     */
                    timeNum = 60;
                    getSign.setEnabled(true);
                    getSign.setTextColor(getResources().getColor(R.color.orange_text));
                }

                break;
        }

        // Returning false lets the Handler's own handleMessage run too; a plain Handler does
        // nothing there.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending countdown ticks are removed so none touch the views after destroy; this is
        // skipped when the inherited isRestartApp flag is set.
        if (!isRestartApp)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Opens a fresh captcha dialog on each press; only a DXCAPTCHA_SUCCESS event goes on to send
     * an SMS.
     */
    public void showCaptchaDialog() {
        final CaptchaDialog mCaptDialog = new CaptchaDialog(this);
        mCaptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        mCaptDialog.setListener(new DXCaptchaListener() {
            @Override
            public void handleEvent(WebView webView, DXCaptchaEvent dxCaptchaEvent, Map map) {
                Log.e(TAG, "dxCaptchaEvent:" + dxCaptchaEvent);
                switch (dxCaptchaEvent) {
                    case DXCAPTCHA_SUCCESS:
                        // The token from the event map is what the SMS calls pass on; the dialog
                        // is dismissed before sending.
                        String token = map.get("token").toString();
                        Log.i(TAG, "Verify Success.");
                        mCaptDialog.dismiss();
                        sendPhoneSms(token);
                        break;
                    // A failed captcha only closes the dialog; the user must press the code button
                    // again.
                    case DXCAPTCHA_FAIL:
                        Log.i(TAG, "Verify Failed.");
                        mCaptDialog.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        if (!mCaptDialog.isShowing()) {
            mCaptDialog.show();
        }
    }

    private static class MyHandler extends Handler {
    }

}
