/*
 * Runs the login screen: password login, WeChat authorization, one-key phone login and a drop-down
 * of mobile numbers used before. Most steps talk to each other through EventBus. init registers
 * this activity, and click handlers, network callbacks and a loader thread post String or MyEvent
 * events. The @Subscribe methods then react on the main thread by logging in, showing error
 * dialogs or opening the history popup. loginstatemobiles is shared by the loader thread, the
 * history icon and the popup callbacks. One-key login prefetches phone info in init and caches it,
 * and onePassLogin uses that cached result before it opens the authorization page.
 */
package com.cn.zalsarex.uis.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.app.AppConfig;
import com.cn.zalsarex.entities.Commonlyentity;
import com.cn.zalsarex.entities.ImMessage;
import com.cn.zalsarex.entities.LoginEntivity;
import com.cn.zalsarex.entities.MyEvent;
import com.cn.zalsarex.entities.UserEntivity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.utils.ContentUtils;
import com.cn.zalsarex.utils.ToolsUtils;
import com.cn.zalsarex.view.SpinerPopWindow;
import com.liaoinstan.springview.utils.DensityUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseActivity;
import com.yuyh.library.utils.ScreenUtil;
import com.yuyh.library.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements OnLayoutChangeListener to scroll the form up when the layout shrinks, and TextWatcher
 * so both input fields share one afterTextChanged that enables or disables the login button.
 */
public class LoginActivity extends BaseActivity implements View.OnLayoutChangeListener, TextWatcher {

    /**
     * Result code checked in onActivityResult; a child returning it passes back a number in the
     * "number" extra to prefill the mobile field.
     */
    public static final int REGISTER = 2;
    public static final int REQUEST_COUNTRY = 1000;
    /**
     * Request code for the batched runtime-permission request made in getPersimmions.
     */
    private static final int SDK_PERMISSION_REQUEST = 127;
    private static final String TAG = "LoginActivity";
    @BindView(R.id.user_name)
    EditText userName;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.login)
    Button login;
    @BindView(R.id.register)
    TextView register;
    @BindView(R.id.img_login)
    TextView imgLogin;
    @BindView(R.id.forget_pwd)
    TextView forgetPwd;
    @BindView(R.id.img_backgroud)
    ImageView imgBack;
    @BindView(R.id.tvxieyi)
    TextView tvxieyi;
    @BindView(R.id.activity_login)
    LinearLayout linearlayout;
    @BindView(R.id.login_logo)
    ImageView logo;
    @BindView(R.id.linear_login)
    LinearLayout linearLogin;
    // 一键登录按钮
    @BindView(R.id.btn_one_click_login)
    TextView onClickLoginButton;
    private SpinerPopWindow spinerPopWindow;
    /**
     * Request code for the combined camera and storage request in requestSomePower.
     */
    private int CAMERA_JAVA_REQUEST_CODE = 5;
    /**
     * Country prefix passed to every ToolsUtils login call; nothing in this class reassigns it.
     */
    private String mobileCode = "+86"; // 国家（地区）记号
    /**
     * Items shown in the history popup: stored mobile numbers in query order, followed by the
     * clear-history sentinel string as the last entry. Popup callbacks index into this list by
     * position.
     */
    private List<String> loginstatemobiles = new ArrayList<>();//记录登陆用户的
    private PGService mPgService;
    private TranslateAnimation left;
    private TranslateAnimation right;
    private TranslateAnimation right2;

    /**
     * One WeChat auth request object reused on every WeChat tap; its scope is set just before each
     * send.
     */
    final SendAuth.Req req = new SendAuth.Req();
    /**
     * Cached prefetch outcome written by getPhoneInfo; null means nothing is cached, so
     * onePassLogin fetches again. getPhoneInfoResultCode holds the matching status code.
     */
    private String getPhoneInfoResult;
    private int getPhoneInfoResultCode;

    @Override
    public int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mPgService = PGService.getInstance();
        // Paired with the unregister in onDestroy; without it none of the @Subscribe handlers
        // (WeChat login, error dialogs, history popup) would receive events.
        EventBus.getDefault().register(this);

        // A caller can open this screen with a "toast" extra to show the token-invalid dialog;
        // with no extra, no dialog is shown.
        String toast = getIntent().getStringExtra("toast");
        if (toast != null) {
            showTokenInvalidDialog(toast);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        }

        userName.addTextChangedListener(this);
        password.addTextChangedListener(this);
        // The button starts disabled and half transparent; afterTextChanged enables it once both
        // fields hold non-blank text.
        login.setAlpha(0.5f);
        login.setEnabled(false);
        // Fills the history list off the main thread at startup; the history icon rebuilds the
        // list itself before it shows the popup.
        getlogindata();
        tvxieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("url", AppConfig.getHost() + "/wmsMobile/help/page02.html");
                startActivity(ShangChenActivity.class, bundle);
            }
        });
        imgLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToolsUtils.closeKeyboard(LoginActivity.this, userName);
                ToolsUtils.closeKeyboard(LoginActivity.this, password);
                // Clears the list first so repeated taps don't pile up duplicate numbers; the list
                // is rebuilt from the stored records on each tap.
                loginstatemobiles.clear();
                List<Commonlyentity> commonlyentities = ToolsUtils.saveloginUser(null, 1);//查询手机号
                if (commonlyentities.size() > 0) {
                    for (int i = 0; i < commonlyentities.size(); i++) {
                        loginstatemobiles.add(commonlyentities.get(i).getUsermoble());
                    }
                    loginstatemobiles.add("清楚历史记录");
                    // Posting "213" makes getCode build and show the popup on the main thread.
                    // With no stored numbers nothing is posted, so the popup does not open.
                    EventBus.getDefault().post("213");
                }
            }
        });
        // 预取号数据
        getPhoneInfo();
    }

    public void showTokenInvalidDialog(String message) {
        // The negative button moves the task to the back and then ends the process with
        // System.exit(0); the positive button's handler is empty.
        ToolsUtils.showDialog(this, message, "退出", "确定", new ToolsUtils.DialognagativeCLicklistener() {
            @Override
            public void onclick() {
                moveTaskToBack(false);
                System.exit(0);
            }
        }, new ToolsUtils.DialogpositiveCLicklistener() {
            @Override
            public void onclick() {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getevent(MyEvent myEvent) {
        // Only code 1 is handled: its content is sent to the server through weixinlogin, and a
        // progress dialog stays up until either callback hides it.
        switch (myEvent.getCode()) {
            case 1://微信登陆
                showProgress("正在登录...");
                String content = myEvent.getContent();
                mPgService.weixinlogin(content).subscribe(new AbsAPICallback<LoginEntivity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        Log.i(TAG, "onResultError: ", ex);
                        hideProgress();
                        // Any failure clears the stored "wxlogin" flag before the error code is
                        // mapped.
                        ToolsUtils.savesb(LoginActivity.this, "wxlogin", "");
                        // Server error codes become String events for getCode: 2 posts "32124", 3
                        // posts "32125" and 7 posts "32126", each of which shows an error dialog.
                        // Any other code only hides the progress.
                        switch (ex.getCode()) {
                            case 2://找不到这个用户
                                EventBus.getDefault().post("32124");
                                break;
                            case 3://密码错了
                                EventBus.getDefault().post("32125");
                                break;
                            case 7:
                                EventBus.getDefault().post("32126");
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onNext(LoginEntivity loginEntivity) {
                        hideProgress();
                        ToolsUtils.isDoLogin = true;
                        // App-wide state is set before the socket starts, and initSocket is given
                        // the same server address and token.
                        App.token = loginEntivity.getToken();
                        Log.i(TAG, "onNext: 微信登录" + loginEntivity.toString());
                        App.loginUrl = "http://" + loginEntivity.getImServerUrl() + "/wms/";
                        App.getInstance().initSocket(loginEntivity.getImServerUrl(), loginEntivity.getToken());
                        // Passes the login result to ToolsUtils.ready with the country prefix and
                        // empty mobile and password, since a WeChat login has neither. Login state
                        // and the "wxlogin" flag are saved after that.
                        ToolsUtils.ready(mPgService, mobileCode, "", "", loginEntivity, LoginActivity.this);
                        ToolsUtils.saveLoginstate(LoginActivity.this, true, 1);
                        ToolsUtils.savesb(LoginActivity.this, "wxlogin", "yes");
                    }
                });

                break;
        }
    }

    private void getlogindata() {
        // Reads stored numbers on a new thread and appends them plus the sentinel to
        // loginstatemobiles, then posts "有历史记录" or "无历史纪录". getCode takes no action for either
        // event, so this only fills the list. It appends to the current list rather than replacing
        // it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Commonlyentity> commonlyentities = ToolsUtils.saveloginUser(null, 1);//查询手机号
                if (commonlyentities.size() > 0) {
                    for (int i = 0; i < commonlyentities.size(); i++) {
                        loginstatemobiles.add(commonlyentities.get(i).getUsermoble());
                    }
                    loginstatemobiles.add("清楚历史记录");
                    EventBus.getDefault().post("有历史记录");
                } else {
                    EventBus.getDefault().post("无历史纪录");
                }
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Prefills the mobile field from the stored user each time the screen resumes; with no
        // stored user the field keeps its text.
        UserEntivity userEntivity = ToolsUtils.getUser();
        if (userEntivity != null) {
            userName.setText(userEntivity.getMobile());
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    protected void getPersimmions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<String>();
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }
            if (addPermission(permissions, Manifest.permission.ACCESS_FINE_LOCATION)) {
                permissionInfo += "Manifest.permission.ACCESS_FINE_LOCATION Deny \n";
            }
            // Makes no system call when nothing was added to the list.
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }
    }

    private String permissionInfo;

    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            } else {
                permissionsList.add(permission);
                return false;
            }
        }
        return true;
    }

    private void requestSomePower() {
        // Requests camera and storage together only when both are missing; if either one is
        // already granted, no request is made.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 申请相机和存储权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    CAMERA_JAVA_REQUEST_CODE);
        }
    }

    @OnClick({R.id.login, R.id.register, R.id.forget_pwd, R.id.img_wx, R.id.btn_one_click_login})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                String mobileStr = userName.getText().toString().trim();
                String pwdStr = password.getText().toString().trim();
                // The input is trimmed, so a field holding only spaces counts as empty.
                if ("".equals(mobileStr) || "".equals(pwdStr)) {
                    showToast(getResources().getString(R.string.please_import_right_phone_and_psd));
                } else {
                    // NET_STATE 0 is treated as no connection: the request is skipped and a toast
                    // is shown instead.
                    if (App.NET_STATE == 0) {
                        ToolsUtils.showToast(this, "网络连接不可用，请检查网络是否连接");
                    } else {
                        ToolsUtils.doLogin(mPgService, mobileCode, this, mobileStr, pwdStr);
                    }

                }
                // Runs after every login tap, whether or not a request was sent, and clears the
                // stored "openid" value.
                ToolsUtils.savepf(LoginActivity.this, "openid", "");
                break;
            case R.id.register:
                // onActivityResult branches on the result code, not on this request code 111.
                startActivityForResult(RegisterActivity.class, 111);
                break;
            case R.id.forget_pwd:
                Intent intent = new Intent(this, NewPasswordActivity.class);
                intent.putExtra("type", getResources().getString(R.string.reset_psd));
                startActivity(intent);
                break;
            case R.id.img_wx:
                req.scope = "snsapi_userinfo";
                // The boolean from sendReq is only logged. Logging in with WeChat is handled by
                // getevent when a MyEvent with code 1 arrives.
                boolean sent = App.getInstance().wxapi.sendReq(req);
                Log.i("微信授权", "onViewClicked: " + sent);
                break;
            case R.id.btn_one_click_login:
                onePassLogin();
                break;
        }
    }

    //显示新用户提示窗口
    private void showDialogNewUser(String txt){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.UIAlertViewStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.newuser_dialog,null);
        TextView textView = view.findViewById(R.id.text);
        textView.setText(txt);
        Button bt_go = view.findViewById(R.id.bt_go);

        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.show();
        // Sized after show(), with 300 by 200 dp converted to pixels for this device's density.
        dialog.getWindow().setLayout(DensityUtil.dip2px(this, 300),DensityUtil.dip2px(this,200));
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(ImMessage imMessage) {
        // Only IM message type 15 leads to a toast here; every other type is ignored.
        if (imMessage.getMessageType() == 15) {
            ToolsUtils.showToast(this, getString(R.string.theuserisloginbyother));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getCode(String code) {
        Log.i("info", "code==" + code);
        // Handles String events on the main thread. "1" runs password login again with the stored
        // user, "32124" to "32126" show error dialogs, and "213" builds and shows the history
        // popup. The two history-load events do nothing here.
        switch (code) {
            case "1":
                // Needs ToolsUtils.getUser() to return a user here, because both the mobile number
                // and the password are read from it.
                ToolsUtils.doLogin(mPgService, mobileCode, this, ToolsUtils.getUser().getMobile(), ToolsUtils.getUser().getPassword());
                break;
            case "有历史记录"://有历史记录
                break;
            case "无历史纪录"://没有历史记录
                break;
            case "32124":
                ToolsUtils.showErrorDialog(this, getResources().getString(R.string.user_name_nonenitity));
                break;
            case "32125":
                ToolsUtils.showErrorDialog(this, getResources().getString(R.string.psd_error));
                break;
            case "32126":
                ToolsUtils.showErrorDialog(LoginActivity.this, getString(R.string.notvipuser));
                break;
            case "213":
                Log.i("info", "=====刷新");
                // Each "213" event creates a new popup, so its listeners are attached to a new
                // instance every time.
                intPopspinner();
                spinerPopWindow.setList(loginstatemobiles);
                spinerPopWindow.setOnitemClickListener(new SpinerPopWindow.OnitemClickListener() {
                    @Override
                    public void itemclick(int position) {
                        // Every position except the last fills the mobile field. The last position
                        // holds the sentinel and opens the clear-all confirmation. For example,
                        // with two stored numbers the list has three items and position 2 opens
                        // showDialog.
                        if (position != loginstatemobiles.size() - 1) {
                            userName.setText(loginstatemobiles.get(position));
                            spinerPopWindow.dismiss();
                        } else if (loginstatemobiles.get(position).equals("清楚历史记录")) {
                            showDialog();
                        }
                    }
                });
                spinerPopWindow.setOnitemLongClickListener(new SpinerPopWindow.OnitemLongClickListener() {
                    @Override
                    public void longitemclick(int position) {
                        // A long press on any position, including the sentinel, opens the delete
                        // confirmation for that entry.
                        showdeletedialog(position);
                    }
                });
                spinerPopWindow.showAsDropDown(userName);
                break;

        }
    }

    private void showdeletedialog(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.areyousuredeletit);
        builder.setPositiveButton(App.getInstance().getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Deletes only the first stored record whose usermoble matches the pressed text.
                // If nothing matches, as with the sentinel, nothing is deleted, but the success
                // toast and the reload still run.
                List<Commonlyentity> list = Commonlyentity.find(Commonlyentity.class, "usermoble = ?", loginstatemobiles.get(position));
                if (list.size() > 0) {
                    list.get(0).delete();
                }
                spinerPopWindow.dismiss();
                ToolsUtils.showToast(LoginActivity.this, getString(R.string.deletesuccess));
                // The reload appends to loginstatemobiles; the next history tap clears and
                // rebuilds the list before it shows it.
                getlogindata();
            }
        });
        builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 清除登录历史记录对话框
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.areyousurecleanloginhistory);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Deletes each stored number one by one, then closes the popup, shows a toast and
                // reloads the list from the store.
                List<Commonlyentity> commonlyentities = ToolsUtils.saveloginUser(null, 1);//查询手机号
                if (commonlyentities.size() > 0) {
                    for (int i = 0; i < commonlyentities.size(); i++) {
                        commonlyentities.get(i).delete();
                    }
                }
                spinerPopWindow.dismiss();
                ToolsUtils.showToast(LoginActivity.this, getString(R.string.cleancompelete));
                getlogindata();
            }
        });
        builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this activity; the method returns false for every key, Back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("info", "onActivityResult: ==" + resultCode);
        // RESULT_OK leads to no action. The REGISTER path needs a non-null data intent; it
        // prefills the returned number and clears the password.
        if (resultCode == RESULT_OK) {

        } else if (resultCode == REGISTER) {
            String number = data.getStringExtra("number");
            userName.setText(number);
            password.setText("");

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler to this activity after the
        // superclass onCreate has run.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, matching the register in init, so EventBus stops
        // sending events to this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Counts the keyboard as shown when the layout bottom is more than a quarter of the screen
        // height above the screen bottom. For example, a 2000 px screen with bottom at 1400 leaves
        // a 600 px gap, which is more than 500, so the form scrolls by 30 dp.
        if (ContentUtils.getScreenHeight(this) / 4 < ContentUtils.getScreenHeight(this) - bottom) {
            Log.i("info", "弹出键盘");
            linearLogin.scrollTo(0, ScreenUtil.dp2px(30));
        }
    }

    boolean firsttag = true;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {

        // Shared by both fields, so it reads both fields again instead of using s. Both must be
        // non-empty after trimming for the button to be enabled.
        String usernames = userName.getText().toString().trim();
        String passwords = password.getText().toString().trim();
        if (!StringUtils.isEmpty(usernames) && !StringUtils.isEmpty(passwords)) {
            login.setEnabled(true);
            login.setAlpha(1.0f);
        } else {
            login.setEnabled(false);
            login.setAlpha(0.5f);
        }


    }

    private void intPopspinner() {
        // Replaces any earlier popup with a new one that uses the menu in/out animation style.
        spinerPopWindow = new SpinerPopWindow<>(this, R.style.anim_menu_in_out);
    }
    public void runAnimation() {
        // Chains three slides of the background image, each measured in its own widths. right
        // moves it from 0 to -1 over 25 s, then left moves it from -1 to 1 over 50 s, and right2
        // moves it from 1 to -1 over 50 s. The end listeners of left and right2 start each other,
        // so the image keeps sliding back and forth. setFillAfter holds each end position until
        // the next slide begins.
        right = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        right2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        left = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        right.setDuration(25000);
        right2.setDuration(50000);
        left.setDuration(50000);
        right.setFillAfter(true);
        right2.setFillAfter(true);
        left.setFillAfter(true);

        right.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //开启第二秒动画
                imgBack.startAnimation(left);
            }
        });
        right2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //开启第二秒动画
                imgBack.startAnimation(left);
            }
        });
        left.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imgBack.startAnimation(right2);
            }
        });
        //开启第一秒动画
        imgBack.startAnimation(right);

    }

    // 一键登录

    //先调用预取号接口，成功后再取展示授权页面
    private void onePassLogin() {
        // Uses the cached prefetch result once when there is one; otherwise it fetches now and shows a
        // progress dialog until the callback arrives.
        if (getPhoneInfoResult == null) {
            showProgress("");
            //预取号
            OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                @Override
                public void getPhoneInfoStatus(int code, String result) {
                    //预取号数据
                    Log.e("VVV", "预取号： code==" + code + "   result==" + result);
                    hideProgress();
                    handlePhoneInfo(code, result);
                }
            });
        } else {
            handlePhoneInfo(getPhoneInfoResultCode, getPhoneInfoResult);
            getPhoneInfoResult = null;
        }

    }

    //处理预取号数据结果
    private void handlePhoneInfo(int code, String result) {
        // Only code 1022 applies the custom theme and opens the authorization page. Any other code
        // shows the result's innerDesc, or the raw result when it is not JSON or has no such key.
        if (code == 1022) {

            // The theme is set before OpenLoginAuthPage so the page opens with this configuration.
            OneKeyLoginManager.getInstance().setAuthThemeConfig(getShanYanUIConfig());
            OpenLoginAuthPage();
        } else {
            try {
                JSONObject json = new JSONObject(result);
                String desc = json.getString("innerDesc");
                showToast(desc);
            } catch (Exception e) {
                showToast(result);
            }
        }
    }


    //获取预取号数据
    private void getPhoneInfo() {
        //预取号
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                //预取号数据
                Log.e("VVV", "预取号： code==" + code + "   result==" + result);

                // Stored for the next one-key tap. A failed prefetch is cached as well and is
                // shown on that tap; the tap after it fetches again.
                getPhoneInfoResultCode = code;
                getPhoneInfoResult = result;
            }
        });
    }


    //执行一键登录接口(需要拉起授权页面)
    private void OpenLoginAuthPage() {
        // The first listener reports whether the page opened, and code 1000 there needs no action.
        // The second listener reports the login outcome; only its code 1000 path reads "token" and
        // passes it to doOneKeyLogin.
        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                //授权页回调
                Log.e("VVV", "拉起授权界面结果： code==" + code + "   result==" + result);
                if (code == 1000) {
                } else {
                    try {
                        JSONObject json = new JSONObject(result);
                        String desc = json.getString("innerDesc");
                        showToast(desc);
                    } catch (Exception e) {
                        showToast(result);
                    }
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                //一键登录回调，结果中含登录token，不写入日志
                Log.e("VVV", "一键登录结果： code==" + code);
                if (code == 1000) {
                    try {
                        // A non-JSON result, or one without a "token" field, shows the raw result
                        // instead of logging in.
                        JSONObject json = new JSONObject(result);
                        String token = json.getString("token");
                        doOneKeyLogin(token);
                    } catch (Exception e) {
                        showToast(result);
                    }

                } else {
                    try {
                        JSONObject json = new JSONObject(result);
                        String desc = json.getString("innerDesc");
                        showToast(desc);
                    } catch (Exception e) {
                        showToast(result);
                    }
                }
            }
        });
    }

    //执行登录网络请求
    private void doOneKeyLogin(String token) {
        // Uses the same network check as password login; "openid" is cleared afterwards whether or
        // not the request was made.
        if (App.NET_STATE == 0) {
            ToolsUtils.showToast(this, "网络连接不可用，请检查网络是否连接");
        } else {
            ToolsUtils.doOneKeyLogin(mPgService, mobileCode, token, this);
        }
        ToolsUtils.savepf(LoginActivity.this, "openid", "");
    }


    /**
     * Builds the theme for the authorization page. The logo, number field and login button are
     * placed by vertical offsets of 50, 180 and 260, so they stack from top to bottom; the slogan
     * is hidden, and the privacy row sits 20 up from the bottom.
     */
    private ShanYanUIConfig getShanYanUIConfig() {//自定义授权页面UI配置

        return new ShanYanUIConfig.Builder()
                .setNavReturnImgPath(getResources().getDrawable(R.drawable.arrow_back_left))
                .setLogBtnText("本机号码一键登录")
                .setLogBtnImgPath(getResources().getDrawable(R.drawable.login_btn_press))
                .setLogBtnOffsetY(260)
                .setLogoImgPath(getResources().getDrawable(R.drawable.login_logo))
                .setLogoOffsetY(50)
                .setLogoWidth(100)
                .setLogoHeight(100)
                .setNumFieldOffsetY(180)
                .setSloganHidden(true)
                .setAppPrivacyColor(Color.parseColor("#000000"), Color.parseColor("#FBB137"))
                .setPrivacyOffsetBottomY(20)
                .setPrivacyTextSize(10)
                .setCheckBoxMargin(10, 5, 10, 5)
                .setPrivacyState(true)
                .build();
    }


}
