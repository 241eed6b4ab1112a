/*
 * Shows the account's privacy and security switches, opens related settings screens, shares an
 * invite link and logs the user out. updateUI reads the cached user once, sets each switch from it
 * and only then attaches this activity as the listener. onCheckedChanged then routes each user tap
 * either to updatePrivateSetting, which posts the three string flags together, or to the
 * red-packet calls. Turning the red-packet lock on is a single request, while turning it off runs
 * a captcha, then an SMS send, then a six-digit code entry, and each failure or cancel calls
 * resetRedPacketLockStatus to flip the field and switch back. After a successful request the
 * cached user entity is updated and saved on a new background thread.
 */
package com.cn.zalsarex.uis.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.app.AppConfig;
import com.cn.zalsarex.dxCaptcha.CaptchaDialog;
import com.cn.zalsarex.entities.UserEntivity;
import com.cn.zalsarex.entities.ValidateEntivity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.utils.ToolsUtils;
import com.dingxiang.mobile.captcha.DXCaptchaEvent;
import com.dingxiang.mobile.captcha.DXCaptchaListener;
import com.kyleduo.switchbutton.SwitchButton;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.data.PrefsUtils;
import com.yuyh.library.utils.toast.ToastUtils;
import com.yuyh.library.view.text.PasswordEditText;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @说明: 隐私
 */
public class PrivacyActivity extends BaseSwipeBackActivity implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.pre_v_back)
    ImageView backImg;

    @BindView(R.id.alter_psd)
    LinearLayout alterPSD;
    @BindView(R.id.alter_pay_psd)
    LinearLayout alterPayPSD;

    @BindView(R.id.tv_set_pay_psd)
    TextView setPayPsdTV;
    @BindView(R.id.exit)
    Button exit;

    private static final String TAG = PrivacyActivity.class.getSimpleName();
    private static final int UPDATE_PRIVATE_SET = 1000;
    @BindView(R.id.is_verify)
    Switch isVerify;
    @BindView(R.id.is_find_by_phone)
    Switch isFindByPhone;
    @BindView(R.id.is_notification)
    Switch isNotifaction;
    @BindView(R.id.switch_is_auto_open_redpacket)
    Switch isAutoOpenRedPacketSwitch;

    /**
     * The three privacy flags hold "1" for on or "0" for off once onCheckedChanged writes them.
     * All three are sent on every update, so each must hold the current value before any one of
     * them changes.
     */
    String searchMobile;
    String needAuth;
    String newNotification;
    String value;
    /**
     * Decimal text of the cached user's id, filled in updateUI and passed with every privacy
     * update; it stays null when no cached user exists.
     */
    String userId;
    @BindView(R.id.black_list)
    LinearLayout blackList;
    PGService mPgService;
    @BindView(R.id.layout_group_redpacket_auth)
    LinearLayout groupRedPacketAuthLayout;
    //是否自动抢红包状态
    Boolean isAutoOpenRedPacket;
    //是否开启红包锁状态
    Boolean isRedPacketLock;
    /**
     * isRedPacketLock mirrors this switch, and every reversal of one also reverses the other
     * through resetRedPacketLockStatus.
     */
    @BindView(R.id.switch_redpacket_lock)
    Switch redpacketLockSwitch;
    /**
     * Kept in a field so closeRedPacketLock can dismiss it once the server accepts the code; a new
     * dialog replaces it on each SMS send.
     */
    private AlertDialog inputSmsCodeDialog;

    @Override
    public int getContentViewId() {
        return R.layout.activity_privacy;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.system_set);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The service must exist before updateUI attaches the listeners, since every later toggle
        // calls through it.
        mPgService = PGService.getInstance();
        updateUI();
    }

    /**
     * Returns the system-level enabled state of this app's notifications, which is separate from
     * the in-app notification switch.
     */
    private boolean checkNotifySetting() {
        NotificationManagerCompat manager = NotificationManagerCompat.from(this);
        return manager.areNotificationsEnabled();
    }

    private void setNotifysetting() {
        try {
            // Targets the per-app notification settings screen. The package and uid are passed
            // both under the platform extra names and under "app_package"/"app_uid", so one intent
            // serves settings screens that read either set.
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
            intent.putExtra("android.intent.extra.CHANNEL_ID", getApplicationInfo().uid);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
            startActivity(intent);
        } catch (Exception e) { // 抛出异常就直接打开设置页面
            e.printStackTrace();
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    @OnClick({R.id.notif_set, R.id.alter_pay_psd, R.id.alter_psd, R.id.black_list,R.id.layout_group_redpacket_auth, R.id.exit, R.id.fankui_list})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_v_back:
                scrollToFinishActivity();
                break;

            // Both password rows open the same screen and differ only in the localized title
            // passed as the "type" extra.
            case R.id.alter_psd:
                Intent intent1 = new Intent(PrivacyActivity.this, NewPasswordActivity.class);
                intent1.putExtra("type", getResources().getString(R.string.alter_psd));
                startActivity(intent1);
                break;
            case R.id.alter_pay_psd:
                Intent intent = new Intent(PrivacyActivity.this, NewPasswordActivity.class);
                intent.putExtra("type", getResources().getString(R.string.set_pay_psd));
                startActivity(intent);


                break;
            case R.id.notif_set:
                setNotifysetting();
                break;
            case R.id.black_list:
                startActivity(BlackFriendActivity.class);
                break;
            case R.id.layout_group_redpacket_auth:
                startActivity(GroupSendRedPacketAuthActivity.class);
                break;
            case R.id.fankui_list:
                doshare(PrivacyActivity.this);
                break;
            case R.id.exit:
                showDialog();
                break;
        }
    }

    /**
     * 分享
     *
     * @param context
     */
    public static void doshare(Context context) {

        // Static, so it needs only a Context. The sheet that is shown is built on oks1, and its
        // result callback ignores completion, error and cancel alike.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        OnekeyShare oks1 = new OnekeyShare();
        //关闭sso授权
        oks1.disableSSOWhenAuthorize();

        oks1.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });


        // Content is filled in only when the chosen platform's name is "Wechat" or
        // "WechatMoments". Both get the same title, text and download-page link built from the
        // configured host, plus the current user's avatar as the image, and are shared as a web
        // page. App.userEntivity is read here, so a logged-in user object is expected.
        oks1.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if ("Wechat".equals(platform.getName())) {
                    paramsToShare.setTitle("聊玩");
                    paramsToShare.setUrl(AppConfig.getHost() + "/wmsMobile/downloadapp.html");
                    paramsToShare.setText("我在魔信邀请你一起来畅聊");
                    paramsToShare.setImageUrl(App.userEntivity.getHeadUrl());
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    Log.d("ShareSDK", paramsToShare.toMap().toString());
                }

                if ("WechatMoments".equals(platform.getName())) {
                    paramsToShare.setTitle("聊玩");
                    paramsToShare.setUrl(AppConfig.getHost() + "/wmsMobile/downloadapp.html");
                    paramsToShare.setText("我在魔信邀请你一起来畅聊");
                    paramsToShare.setImageUrl(App.userEntivity.getHeadUrl());
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);

                }
            }
        });

        oks1.show(context);
    }

    /**
     * Only a confirmation: nothing is cleared unless the positive button is pressed.
     */
    private void showDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("退出提示");
        builder.setMessage("退出后将不能接收到任何消息");
        builder.setPositiveButton(R.string.backto, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // Clears the stored "openid" value and replaces the push alias with a fixed value
                // before doExit clears the session.
                ToolsUtils.savepf(PrivacyActivity.this, "openid", "");
                //极光推送注销
                JPushInterface.setAlias(getApplicationContext(), 11, "11");
                doExit();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed is true only for a user's touch, so the setChecked calls in
        // resetRedPacketLockStatus return here without sending a request or opening a dialog.
        // Without this guard every reversal would start a new request.
        if (!buttonView.isPressed()) {
            return;
        }
        // Example: turning "find by phone" on sets value and searchMobile to "1", then posts all
        // three flags.
        if (isChecked) {
            value = "1";
        } else
            value = "0";

        switch (buttonView.getId()) {
            case R.id.is_verify:
                needAuth = value;
                updatePrivateSetting();
                break;
            case R.id.is_find_by_phone:
                searchMobile = value;
                updatePrivateSetting();
                break;
            case R.id.is_notification:
                newNotification = value;
                // Besides the server flag, the notification choice is stored locally under
                // "newnotifiction" as "1" for on and "2" for off.
                if (isChecked) {
                    isNotifaction.setChecked(true);
                    new PrefsUtils(App.getInstance(), "newnotifiction").put("newnotifiction", "1");
                } else {
                    isNotifaction.setChecked(false);
                    new PrefsUtils(App.getInstance(), "newnotifiction").put("newnotifiction", "2");
                }
                updatePrivateSetting();
                break;
            // The field is set before the request so the background save in setAutoOpenRedPacket
            // writes the value that was sent.
            case R.id.switch_is_auto_open_redpacket:
                isAutoOpenRedPacket = isChecked;
                setAutoOpenRedPacket(isAutoOpenRedPacket);
                break;
            // Turning the lock on needs no verification; turning it off starts the captcha, SMS
            // and code sequence.
            case R.id.switch_redpacket_lock:
                isRedPacketLock = isChecked;
                if(isRedPacketLock){
                    openRedPacketLock();
                }else{
                    showCaptchaDialog();
                }
                break;
        }
    }

    /**
     * When the device reports no network, nothing is sent, and the switch and its field keep the
     * new value.
     */
    public void updatePrivateSetting() {
        if (ToolsUtils.currentNetState(this)) {
            Log.i(TAG, "updatePrivateSetting: needauth==" + needAuth);
            // Argument order is needAuth, newNotification, searchMobile, userId. Flags that were
            // not touched resend the values loaded in updateUI.
            mPgService.updatePrivateSetting(needAuth, newNotification, searchMobile, userId)
                    .subscribe(new AbsAPICallback<ValidateEntivity>() {
                        @Override
                        protected void onResultError(ApiException ex) {
                            Log.i("info", "ex==" + ex.getDisplayMessage() + ex.getCode());
                            // On a server error only a toast is shown, and the switch stays where
                            // the user left it.
                            new ToastUtils().showSingleToast(ex.getDisplayMessage());

                        }

                        @Override
                        public void onNext(ValidateEntivity s) {
                            // The save runs off the main thread and reads the fields when the
                            // thread runs, not when the response arrived.
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    // Concatenating with "" turns a null searchMobile into the
                                    // text "null" before it is stored.
                                    searchMobile = searchMobile + "";
                                    UserEntivity userEntivity = ToolsUtils.getUser();
                                    if (userEntivity != null) {
                                        userEntivity.setSearchMobile(searchMobile);
                                        userEntivity.setNeedAuth(needAuth);
                                        userEntivity.setNewNotification(newNotification);
                                        userEntivity.save();
                                    }
                                }
                            }.start();
                        }
                    });
        }
    }

    /**
     * Steps run in this order: mark the logout as manual, drop the in-memory token, persist the
     * logged-out state, close any socket, clear the stored "wxlogin" value, then start login.
     * NEW_TASK with CLEAR_TASK removes every activity in the task, so pressing back from login
     * cannot return here.
     */
    public void doExit() {

        App.isManualLogout = true;
        App.token = ""; //清空本地token
        Intent intent1 = new Intent(PrivacyActivity.this, LoginActivity.class);
        ToolsUtils.saveLoginstate(PrivacyActivity.this, false, 1);
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The socket is disconnected and closed, and the static reference is set to null, so code
        // that checks for null sees no connection afterwards.
        if (App.getInstance().getSocket() != null) {
            App.getInstance().getSocket().disconnect();
            App.getInstance().getSocket().close();
            App.socket = null;
        }
        ToolsUtils.savesb(PrivacyActivity.this, "wxlogin", "");
        startActivity(intent1);
        finish();

    }

    /**
     * With no cached user, every switch keeps its layout default and no listener is attached, so
     * toggling does nothing.
     */
    private void updateUI() {

        UserEntivity userEntivity = ToolsUtils.getUser();
        if (userEntivity != null) {
            userId = userEntivity.getId() + "";
            searchMobile = userEntivity.getSearchMobile();
            needAuth = userEntivity.getNeedAuth();
            newNotification = userEntivity.getNewNotification();

            // Each switch is set before its listener is attached, so loading the saved state does
            // not fire onCheckedChanged.
            isFindByPhone.setChecked(judgeValue(searchMobile));
            isVerify.setChecked(judgeValue(needAuth));
            isNotifaction.setChecked(judgeValue(newNotification));

            isNotifaction.setOnCheckedChangeListener(this);
            isVerify.setOnCheckedChangeListener(this);
            isFindByPhone.setOnCheckedChangeListener(this);


            isAutoOpenRedPacket = Boolean.valueOf(userEntivity.isAutoRedpacket());
            isAutoOpenRedPacketSwitch.setChecked(isAutoOpenRedPacket);
            isAutoOpenRedPacketSwitch.setOnCheckedChangeListener(this);

            isRedPacketLock = Boolean.valueOf(userEntivity.isRedpacketLock());
            redpacketLockSwitch.setChecked(isRedPacketLock);
            redpacketLockSwitch.setOnCheckedChangeListener(this);
        }
    }

    /**
     * 设置自动抢红包状态
     *
     * @param isAutoOpen
     */
    private void setAutoOpenRedPacket(final boolean isAutoOpen) {
        // A failure only shows a toast; the switch and isAutoOpenRedPacket keep the new value.
        if (ToolsUtils.currentNetState(this)) {
            mPgService.setAutoRedPacket(isAutoOpen).subscribe(new AbsAPICallback<Object>() {
                @Override
                protected void onResultError(ApiException ex) {
                    showErrorMsgToast(ex);
                }

                @Override
                public void onNext(Object s) {
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            UserEntivity userEntivity = ToolsUtils.getUser();
                            if (userEntivity != null) {
                                // Saves the field rather than the isAutoOpen argument; the two
                                // differ only if the switch was toggled again before this thread
                                // ran.
                                userEntivity.setAutoRedpacket(isAutoOpenRedPacket);
                                userEntivity.save();
                            }
                        }
                    }.start();
                }
            });
        }
    }


    /**
     * 设置开启红包锁状态
     */
    private void openRedPacketLock() {
        // On failure resetRedPacketLockStatus turns the switch back off. On success the progress
        // is hidden, the entity is saved in the background and a success toast is shown.
        if (ToolsUtils.currentNetState(this)) {
            showProgress("");
            mPgService.openSafetyLock().subscribe(new AbsAPICallback<Object>() {
                @Override
                protected void onResultError(ApiException ex) {
                    showErrorMsgToast(ex);
                    hideProgress();
                    resetRedPacketLockStatus();
                }

                @Override
                public void onNext(Object s) {
                    hideProgress();
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            UserEntivity userEntivity = ToolsUtils.getUser();
                            if (userEntivity != null) {
                                userEntivity.setRedpacketLock(isRedPacketLock);
                                userEntivity.save();
                            }
                        }
                    }.start();
                    showToast(getResources().getString(R.string.set_success));
                }
            });
        }
    }


    /**
     * 关闭红包开关
     */
    private void closeRedPacketLock(String validateNum) {
        // Called from the code dialog with the six-character code. On failure the switch flips
        // back on while the dialog stays open, so editing the code and reaching six characters
        // again retries.
        if (ToolsUtils.currentNetState(this)) {
            showProgress("");
            mPgService.closeSafetyLock(validateNum).subscribe(new AbsAPICallback<Object>() {
                @Override
                protected void onResultError(ApiException ex) {
                    showErrorMsgToast(ex);
                    hideProgress();
                    resetRedPacketLockStatus();
                }

                @Override
                public void onNext(Object s) {
                    hideProgress();
                    // A failed earlier attempt has already flipped isRedPacketLock to true, so
                    // this flips it back to false and the switch and saved value both show the
                    // lock off. Example: wrong code sets it to true, then the correct code sets it
                    // to false, and false is saved.
                    if (isRedPacketLock) {
                        resetRedPacketLockStatus();
                    }
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            UserEntivity userEntivity = ToolsUtils.getUser();
                            if (userEntivity != null) {
                                userEntivity.setRedpacketLock(isRedPacketLock);
                                userEntivity.save();
                            }
                        }
                    }.start();
                    // The dialog field is assigned in showInputSmsCodeDialog, which always runs
                    // before this method can be reached.
                    inputSmsCodeDialog.dismiss();
                    showToast(getResources().getString(R.string.set_success));
                }
            });
        }

    }


    /**
     * Built fresh after each successful SMS send. Its cancel handler turns the switch back on only
     * when no failed attempt has already done so.
     */
    private void showInputSmsCodeDialog() {
        View customView = LayoutInflater.from(this).inflate(R.layout.input_smscode_dialog, null);

        inputSmsCodeDialog = new AlertDialog.Builder(this)
                .setView(customView)
                .create();
        Window window = inputSmsCodeDialog.getWindow();
        // A transparent window background leaves only the inflated layout's own drawing visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        inputSmsCodeDialog.show();
        inputSmsCodeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // After a wrong code the switch is already back on.
                if (!isRedPacketLock) resetRedPacketLockStatus();
            }
        });

        TextView cancleTV = (TextView) customView.findViewById(R.id.pay_cancel);
        TextView commitTv = (TextView) customView.findViewById(R.id.pay_commit);
        final PasswordEditText codeEditText = (PasswordEditText) customView.findViewById(R.id.passwordInputView);
        codeEditText.setPasswordModel(false);
        TextView titleTv = (TextView) customView.findViewById(R.id.tv_dialog_title);
        titleTv.setText(R.string.please_input_auth_code);

        codeEditText.setSpacingWidth(0);
        // Example: typing the sixth character fires afterTextChanged with length 6 and submits; a
        // seventh character gives length 7 and submits nothing.
        popupKeyboard(codeEditText);
        // 输满6位验证码后自动提交
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String input =  editable.toString();
                // Submits only at exactly six characters; a code of six spaces trims to empty and
                // shows the prompt toast instead.
                if (input.length() == 6) {
                    String code = codeEditText.getText().toString().trim();
                    if (code != null && !"".equals(code)) {
                        closeRedPacketLock(code);
                    } else {
                        new ToastUtils().showLongToast(getResources().getString(R.string.please_input_auth_code));
                    }
                }
            }
        });


    }


    /**
     * 设置红包锁开关状态
     */
    private void resetRedPacketLockStatus() {
        // Toggles rather than sets, so each failure path must call it exactly once per earlier
        // flip. The resulting setChecked is ignored by onCheckedChanged because the switch is not
        // pressed.
        isRedPacketLock = !isRedPacketLock;
        redpacketLockSwitch.setChecked(isRedPacketLock);
    }


    /**
     * 发送红包锁短信验证码
     */
    private void sendRedPacketLockSms(String token) {
        // Sends the captcha token and the wanted lock state, which is false on this path. Success
        // opens the code dialog, and failure flips the switch back on.
        showProgress("");
        mPgService.sendSafetyLockSms(token, isRedPacketLock).subscribe(new AbsAPICallback<Object>() {
            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                showErrorMsgToast(ex);
                resetRedPacketLockStatus();
            }

            @Override
            public void onNext(Object s) {
                hideProgress();
                showToast("验证码发送成功");
                showInputSmsCodeDialog();
            }
        });
    }


    /**
     * 验证框
     */
    public void showCaptchaDialog() {
        // Cancelling or failing the captcha restores the switch. Only success closes the dialog
        // and passes the map's "token" entry to the SMS request.
        final CaptchaDialog mCaptDialog = new CaptchaDialog(this);
        mCaptDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                resetRedPacketLockStatus();
            }
        });
        mCaptDialog.setListener(new DXCaptchaListener() {
            @Override
            public void handleEvent(WebView webView, DXCaptchaEvent dxCaptchaEvent, Map map) {
                Log.e(TAG, "dxCaptchaEvent:" + dxCaptchaEvent);
                switch (dxCaptchaEvent) {
                    case DXCAPTCHA_SUCCESS: {
                        String token = map.get("token").toString();
                        Log.i(TAG, "Verify Success. token: " + token);
                        mCaptDialog.dismiss();
                        sendRedPacketLockSms(token);
                    }
                    break;
                    case DXCAPTCHA_FAIL:
                        Log.i(TAG, "Verify Failed.");
                        mCaptDialog.dismiss();
                        resetRedPacketLockStatus();
                        break;
                    default:
                        break;

                }
            }
        });
        // A new dialog is created on each call, so this check only covers this instance.
        if (!mCaptDialog.isShowing())
            mCaptDialog.show();
    }

    /**
     * Sets the track color from the checked state: button_color when on, off_color when off.
     */
    private void setbackcolor(SwitchButton switchButton) {
        if (switchButton.isChecked()) {
            switchButton.setBackColorRes(R.color.button_color);
        } else {
            switchButton.setBackColorRes(R.color.off_color);
        }
    }

    /**
     * Only the exact string "1" counts as on; "0", null or any other text gives false.
     */
    public boolean judgeValue(String str) {
        if ("1".equals(str)) {
            return true;
        } else {
            return false;
        }
    }

    //密码框弹出键盘
    //延迟弹出
    private void popupKeyboard(final PasswordEditText editText) {
        // Waits 200 ms on a Timer thread so the field is attached to the shown dialog before the
        // keyboard is requested; a new Timer is created on each call.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }

        }, 200);
    }

}
