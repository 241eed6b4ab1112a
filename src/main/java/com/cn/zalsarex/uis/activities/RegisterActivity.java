/*
 * Runs the sign-up screen: it collects nickname, phone, SMS code, password, optional referrer,
 * avatar, age band, sex and region, and sends them through PGService. Asking for a code goes
 * through a captcha dialog; its token starts a 60-second countdown, driven by TIME_SUB messages on
 * the activity's Handler, alongside the code request. Submitting validates the form and, when a
 * referrer is typed, first confirms that user in a dialog. uploadImage then uploads the compressed
 * avatar on a worker thread, or skips the upload, and posts HEAD_IMG_URL. handleMessage reacts by
 * reading the form again and calling register, which returns the phone number with result code 2
 * and finishes.
 */
package com.cn.zalsarex.uis.activities;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.AppConfig;
import com.cn.zalsarex.dxCaptcha.CaptchaDialog;
import com.cn.zalsarex.entities.ImFriendEntivity;
import com.cn.zalsarex.entities.RegisEntity;
import com.cn.zalsarex.entities.RequestRefereeEntity;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.utils.CitySelectUtil;
import com.cn.zalsarex.utils.FileSaveUtil;
import com.cn.zalsarex.utils.HttpAssist;
import com.cn.zalsarex.utils.ToolsUtils;
import com.dingxiang.mobile.captcha.DXCaptchaEvent;
import com.dingxiang.mobile.captcha.DXCaptchaListener;
import com.lzy.imagepicker.bean.ImageItem;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.GlideUtils;
import com.yuyh.library.utils.ScreenUtil;
import com.yuyh.library.utils.data.safe.MD5;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Description：注册界面
 */
public class RegisterActivity extends BaseSwipeBackActivity
        implements CompoundButton.OnCheckedChangeListener, Handler.Callback, TextWatcher, CitySelectUtil.IOnCitySelectListener {

    PGService mPgService;
    /**
     * Request code for CountrySelectActivity; its result carries the chosen name in the "country"
     * extra, which onActivityResult shows in the country view.
     */
    public static final int REQUEST_COUNTRY = 1000;
    private static final String TAG = RegisterActivity.class.getSimpleName();
    /**
     * Message code for one countdown tick; each tick lowers timeNum and, while it is above zero,
     * posts the next tick one second later.
     */
    public static final int TIME_SUB=1002;

    @BindView(R.id.cb_agree_protocol)
    CheckBox agreeProtocolCB;

    @BindView(R.id.nick)
    EditText nick;

    @BindView(R.id.country)
    TextView country;
    @BindView(R.id.get_sign)
    TextView getSign;
    @BindView(R.id.phone_number)
    EditText phoneNumber;
    @BindView(R.id.country_code)
    TextView countryCode;
    @BindView(R.id.auth_code)
    EditText authCode;
    @BindView(R.id.pwd)
    EditText pwd;
    @BindView(R.id.registration_protocol)
    TextView registrationProtocol;
    @BindView(R.id.register)
    Button register;
    @BindView(R.id.code_layout)
    LinearLayout codeLayout;
    @BindView(R.id.is_agree)
    CheckBox isAgree;

    @BindView(R.id.tv_privacy)
    TextView privacyTv;
    @BindView(R.id.tv_protocol)
    TextView protocolTv;

    /**
     * Mirrors the isAgree checkbox and is set only in onCheckedChanged; judgeDataEntire checks
     * agreeProtocolCB instead of this flag.
     */
    private boolean isAgreeb = false;
    private String countryStr;
    private String mobileStr = "+86";
    /**
     * Built while the activity is constructed, so it is bound to the main thread's looper;
     * messages posted from the upload thread are therefore handled on the UI thread, where
     * handleMessage may touch views.
     */
    private Handler handler = new Handler(this);
    private int CAMERA_JAVA_REQUEST_CODE = 5;
    private AlertDialog affirmDialog;
    private Uri imageUri;
    @BindView(R.id.pre_v_back)
    ImageView preVBack;
    @BindView(R.id.img_backgroud)
    ImageView imgBack;
    @BindView(R.id.head_img)
    ImageView headImg;
    /**
     * Seconds left on the code button, reset to 60 when the countdown reaches zero;
     * getValidateNum's error path sets it to 1 to end the countdown on the next tick.
     */
    private  int timeNum=60;
    private String headImgUrl="";
    @BindView(R.id.bt_niandai)
    Button btNiandai;
    /**
     * Age band picked from the wheel, such as "90后"; it stays empty, and is sent empty to
     * register, when the user never picks one.
     */
    private String agechose="";
    WheelView wheelView;
    /**
     * Message code posted by uploadImage with the avatar URL, or an empty string when there is no
     * avatar; receiving it is what submits the registration.
     */
    private  final  static  int HEAD_IMG_URL=1001;
    private String permissionInfo;
    private String chosepath;
    /**
     * Set together with photoFile only when compression succeeds, so uploadImage uploads only when
     * a compressed file exists.
     */
    private boolean haveImg;
    private File photoFile;
    private  static final  int SDK_PERMISSION_REQUEST=127;
    private String  userId;
    private TranslateAnimation left, right, right2;
    private String btmsg;
    @BindView(R.id.activity_register)
    LinearLayout activityRegister;
    @BindView(R.id.sex_select_group)
    RadioGroup  groupSex;
    /**
     * Stays true in the shown code, so the phone-format, auth-code and empty-password checks in
     * judgeDataEntire all apply.
     */
    private boolean ismobile =true;
    @BindView(R.id.age_select_group)
    RadioGroup groupAge;
    @BindView(R.id.referrer)
    EditText referrer;

    @BindView(R.id.dqxz)
    TextView dqxz;

    /**
     * Region sent to register; onCitySelect fills both, and for non-Chinese locales it puts the
     * chosen value in cityStr and leaves province empty.
     */
    String cityStr="";
    String province="";

    @Override
    public boolean handleMessage(Message msg) {
        // The two message kinds share this callback; returning false tells the Handler the message
        // was not consumed, which has no further effect here because no other handler method is
        // overridden.
        switch (msg.what){
            case HEAD_IMG_URL :
                // The fields are read again here rather than passed from judgeDataEntire, so the
                // request uses what is on screen when the upload finishes.
                headImgUrl=(String)msg.obj;
                String nickStr = nick.getText().toString().trim();

                String phoneNumberStr = phoneNumber.getText().toString().trim();
                String authCodeStr = authCode.getText().toString().trim();
                String passwordStr = pwd.getText().toString().trim();
                String recommandUserId=referrer.getText().toString().trim();

                // Sex is taken from the first two children of the radio group, first male and then
                // female; when neither is checked an empty string is sent.
                RadioButton maleRadio = (RadioButton) groupSex.getChildAt(0);
                RadioButton femailRadio = (RadioButton) groupSex.getChildAt(1);

                String sex="";
                if (maleRadio.isChecked()) {
                    sex= getResources().getString(R.string.male);
                } else if (femailRadio.isChecked()) {
                    sex= getResources().getString(R.string.female);
                }

                // Only the MD5 hash of the trimmed password is sent to the server, never the plain
                // text.
                register(headImgUrl,phoneNumberStr,MD5.MD532(passwordStr),nickStr,authCodeStr,recommandUserId,agechose,sex,province,cityStr);
                break;
            case TIME_SUB :
                // Example: the countdown starts at 60 and shows "60s"; after one second this tick
                // makes it 59 and shows "59s", and so on. The tick that reaches 0 restores the
                // label, resets to 60 and re-enables the button.
                timeNum--;
                if(timeNum>0){
                    getSign.setText(timeNum+"s");
                    handler.sendEmptyMessageDelayed(TIME_SUB,1000);
                }else{
                    getSign.setText(R.string.get_auth_code);
                    getSign.setTextColor(getResources().getColor(R.color.colorAccent));
                    timeNum=60;
                    getSign.setEnabled(true);
                    getSign.setTextColor(getResources().getColor(R.color.orange_text));
                }
                break;
                default:
                    break;
        }
        return false;
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_register;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.register);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Sets default country text and wires the agree checkbox to onCheckedChanged, which gates
        // the register button.
        countryStr = getString(R.string.chain);
        mPgService = PGService.getInstance();
        isAgree.setOnCheckedChangeListener(this);
        country.setText(getResources().getString(R.string.china));

        getPersimmions();
        // Limits the nickname field through ToolsUtils, with 8 as its length argument.
        ToolsUtils.setEditTextInhibitInputSpeChat(nick,8);

        // Registers the activity as text watcher on four fields, but its TextWatcher callbacks are
        // empty, so typing changes no state.
        nick.addTextChangedListener(this);
        phoneNumber.addTextChangedListener(this);
        authCode.addTextChangedListener(this);
        pwd.addTextChangedListener(this);
        if (Build.VERSION.SDK_INT >= 23) {
            getPersimmions();
        }
    }

    /**
     * Shows the age-band picker as an AlertDialog; a tap on an item, not a scroll selection,
     * stores the band in agechose, labels the button "我是" plus the band and closes the dialog.
     */
    public void intDilog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.UIAlertViewStyle);
        LayoutInflater inflater = LayoutInflater.from(this);
        View viewa = inflater.inflate(R.layout.age_layout_dialog,null);
        wheelView = (WheelView) viewa.findViewById(R.id.wheelview);
        final List<String> lists = new ArrayList<>();
        lists.add("00后");
        lists.add("90后");
        lists.add("80后");
        lists.add("70后");
        lists.add("60后");
        lists.add("50后");
        lists.add("40后");
        wheelView.setWheelAdapter(new ArrayWheelAdapter(this));
        wheelView.setSkin(WheelView.Skin.Holo);
        wheelView.setWheelData(lists);

        builder.setView(viewa);
        final AlertDialog dialog = builder.create();

        dialog.show();
        // Scrolling only logs the position; the choice is made by the click listener below.
        wheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {
                Log.i(TAG, "onItemSelected: " + position);
            }
        });
        wheelView.setWheelClickable(true);
        wheelView.setOnWheelItemClickListener(new WheelView.OnWheelItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {
                agechose=lists.get(position);
                btNiandai.setText("我是"+agechose);
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the same age-band wheel in a full-screen popup instead of a dialog, with the same
     * click handling on items.
     */
    private void showPopwindow() {
        View popView = View.inflate(this, R.layout.age_layout_dialog, null);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        final PopupWindow popWindow = new PopupWindow(popView, width, height);
        popWindow.setAnimationStyle(R.style.pupAnimation);  //设置加载动画
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);
        // Translucent black backdrop; 0x30 alpha is about 19% opacity.
        ColorDrawable dw = new ColorDrawable(0x30000000);
        popWindow.setBackgroundDrawable(dw);

        int[] location = new int[2];
        activityRegister.getLocationOnScreen(location);
        // Shown at the bottom gravity and shifted up by the root layout's on-screen top offset, so
        // the full-screen popup lines up with the layout.
        popWindow.showAtLocation(activityRegister, Gravity.BOTTOM,
                0, -location[1]);
        wheelView = (WheelView) popView.findViewById(R.id.wheelview);
        final List<String> lists = new ArrayList<>();
        lists.add("00后");
        lists.add("90后");
        lists.add("80后");
        lists.add("70后");
        lists.add("60后");
        lists.add("50后");
        lists.add("40后");
        wheelView.setWheelAdapter(new ArrayWheelAdapter(this));
        wheelView.setSkin(WheelView.Skin.Holo);
        wheelView.setWheelData(lists);
        wheelView.setWheelClickable(true);
        wheelView.setOnWheelItemClickListener(new WheelView.OnWheelItemClickListener() {
            @Override
            public void onItemClick(int position, Object o) {
                agechose=lists.get(position);
                btNiandai.setText("我是"+agechose);
                popWindow.dismiss();
            }
        });

    }

    /**
     * Decides the region picker: a language code ending in "zh" opens the Chinese province/city
     * picker, any other opens the overseas picker.
     */
    private boolean isZh() {
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    @Override
    @OnClick({R.id.pre_v_back, R.id.country, R.id.get_sign, R.id.register, R.id.head_img,R.id.dqxz,
            R.id.registration_protocol,R.id.bt_niandai,R.id.tv_protocol,R.id.tv_privacy})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pre_v_back:
                scrollToFinishActivity();
                break;
            case R.id.country:
                // Opens CountrySelectActivity; the choice comes back through onActivityResult
                // under REQUEST_COUNTRY.
                startActivityForResult(CountrySelectActivity.class, REQUEST_COUNTRY);
                break;
            case R.id.get_sign:
                // The phone must be non-empty, exactly 11 characters and pass ToolsUtils.isMobile
                // before the captcha opens; each failure shows its own toast and requests nothing.
                String phoneNumberStr = phoneNumber.getText().toString().trim();
                boolean isMobileNO = ToolsUtils.isMobile(phoneNumberStr);
                if (phoneNumberStr.length() <= 0) {
                    showToast("手机号不能为空");
                    return;
                }
                if (phoneNumberStr.length() != 11) {
                    showToast("请输入11位数的手机号");
                } else if (!isMobileNO) {
                    Log.i("info", "phone==" + phoneNumberStr);
                    showToast(getResources().getString(R.string.error_phone));
                } else {
                    showCaptchaDialog(phoneNumberStr);
                }
                break;
            case R.id.register:
                judgeDataEntire();
                break;
            case R.id.head_img:


                try {
                    // Opens the image picker for one image with request code 77; the picker
                    // answers with result code 1004, handled in the second branch of
                    // onActivityResult. Any exception here is taken as missing camera or storage
                    // permission.
                    ToolsUtils.chosePics(RegisterActivity.this, 77, 1,true,true);
                } catch (Exception e) {
                    showToast("请先在权限设置中允许拍照和读取文件权限");
                }
                break;
            case R.id.dqxz:
                if (isZh()) {
                   CitySelectUtil.showCitySelectDialog(this,province,cityStr,this);

                } else {
                    CitySelectUtil.showOverseasSelectDialog(this,this);
                }
                break;
            case R.id.registration_protocol:
                ToolsUtils.showToast(this, "暂无注册协议");
                break;
            case R.id.bt_niandai:
                intDilog();
                break;
            case R.id.tv_protocol:
                // Both legal pages are built from AppConfig's host and shown in TiaokuanActivity
                // through the "url" extra.
                openUrl(AppConfig.getHost()+"/wmsMobile/help/page06.html");
                break;
            case R.id.tv_privacy:
                openUrl(AppConfig.getHost()+"/wmsMobile/help/page04.html");
                break;
            // Not in the @OnClick list: this id belongs to the referrer confirmation view, whose
            // listener is set to this activity in showAffirmDialog, so confirming the referrer
            // continues with the avatar upload.
            case R.id.affirm:
                affirmDialog.dismiss();
                uploadImage(photoFile);
                break;
                default:
                    break;
        }
    }

    private void openUrl(String tourl) {
        Bundle bundle = new Bundle();
        bundle.putString("url", tourl);
        startActivity(TiaokuanActivity.class, bundle);
    }


    /**
     * Validates the form in a fixed order and shows the first failure as a toast; nothing happens,
     * with no message, when ToolsUtils.currentNetState reports no network. On success it goes
     * straight to uploadImage without a referrer, or through the referrer confirmation dialog with
     * one.
     */
    private void judgeDataEntire() {
        if (ToolsUtils.currentNetState(this)) {

            String nickStr = nick.getText().toString().trim();

            String phoneNumberStr = phoneNumber.getText().toString().trim();
            String authCodeStr = authCode.getText().toString().trim();
            String passwordStr = pwd.getText().toString().trim();
            if ("".equals(nickStr)) {
                showToast(getResources().getString(R.string.please_import_nick));
            } else if ("".equals(phoneNumberStr)) {
                if(ismobile){
                    showToast("请输入手机号");
                }else{
                    showToast("请输入登录账户");
                }

            } else if(ismobile&&phoneNumberStr.length() != 11){
                Log.i("info","====");
                showToast("请输入11位正确的手机号");
            } else if (ismobile&&!ToolsUtils.isMobile(phoneNumberStr)) {
                showToast(getResources().getString(R.string.error_phone));
            } else if (ismobile&&authCodeStr.equals("")) {
                showToast(getResources().getString(R.string.please_import_auth_code));
            } else if (ismobile&&"".equals(passwordStr)) {

                showToast(getResources().getString(R.string.please_import_psd));
            } else if (passwordStr.length() < 6) {
                showToast(getResources().getString(R.string.password_least_six));
            } else if (!agreeProtocolCB.isChecked()) {

                showToast(getResources().getString(R.string.please_agree_privacy_and_protocol));
            } else {


                RadioButton maleRadio = (RadioButton) groupSex.getChildAt(0);
                RadioButton femailRadio = (RadioButton) groupSex.getChildAt(1);
                String sex="";
                if (maleRadio.isChecked()) {
                    sex= getResources().getString(R.string.male);
                } else if (femailRadio.isChecked()) {
                    sex= getResources().getString(R.string.female);
                }
                // With a referrer typed in, submission waits until the user confirms the fetched
                // referrer details in showAffirmDialog.
                if(referrer.getText().toString().trim().equals("")){
                    uploadImage(photoFile);
                }else{

                    showAffirmDialog();
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult: "+resultCode+"--"+requestCode);
        // Results split two ways: RESULT_OK for country selection, camera (66) and crop (3333),
        // and the custom result code 1004 for the image picker started with request code 77.
        if (resultCode == RESULT_OK ) {
            switch (requestCode) {
                case REQUEST_COUNTRY:
                    countryStr = data.getStringExtra("country");
                    country.setText(countryStr);
                    break;
                case 66:
                    // Resolves the camera output URI to a path, then crops it at 800 by 600 with
                    // crop request 3333; x is the screen width in dp divided by 250, e.g. 360 dp
                    // gives 1.44.
                    chosepath= FileSaveUtil.getPath(this,imageUri);
                    File file = new File(chosepath);
                    if (file.exists()) {
                        Uri uri = Uri.fromFile(file);
                        int w = ScreenUtil.px2dp(ScreenUtil.getScreenWidth(this));
                        Log.i("info","w==="+w);
                        float x=w/250.0f;
                        ToolsUtils.cropImageUri(this, uri, 800, 600, 3333,x);
                    } else {
                        ToolsUtils.showToast(this,"所选图片不存在");
                    }
                    break;
                case 3333:

                    // Compresses the file at chosepath with Luban; on success the circular avatar
                    // preview is shown and photoFile and haveImg are set for uploadImage.
                    // Compression errors are ignored, leaving any earlier avatar in place.
                    Luban.with(this).load(new File(chosepath)).setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            String path = file.getPath();
                            GlideUtils.loadHeadCircularImage(RegisterActivity.this, path, headImg);
                            photoFile=file;
                            haveImg=true;
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    }).launch();
                    break;
                    default:
                        break;
            }
        }else if(resultCode == 1004){
            switch (requestCode){
                case  77:
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    // Only a single picked image is used; an empty or larger result leaves the
                    // current avatar unchanged.
                    if(images.size()==1){
                        chosepath= images.get(0).path;
                        Luban.with(this).load(new File(chosepath)).setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                String path = file.getPath();
                                GlideUtils.loadHeadCircularImage(RegisterActivity.this, path, headImg);
                                photoFile=file;
                                haveImg=true;
                            }

                            @Override
                            public void onError(Throwable e) {
                            }
                        }).launch();
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * 获取验证码
     *
     * @param phoneNumberStr
     */
    private void getSign(String phoneNumberStr,String token) {
        // Disables the button and shows the first countdown value before requesting the code, so
        // repeated taps cannot start a second countdown or request.
        getSign.setEnabled(false);
        getSign.setText(timeNum+"s");
        getSign.setTextColor(getResources().getColor(R.color.gray_text_1));
        handler.sendEmptyMessageDelayed(TIME_SUB,1000);
        getValidateNum(phoneNumberStr,token);
    }

    private void getValidateNum(String thephoneNumber,String token) {
        Log.i("info","==="+thephoneNumber);
        // The token from the captcha goes along with the phone number; on success only a toast is
        // shown, and the countdown keeps running until it ends.
        mPgService.getValidateNums(thephoneNumber,token).subscribe(new AbsAPICallback<String>() {

            @Override
            protected void onResultError(ApiException ex) {
                try {
                    // The error's display message is expected to be JSON with the server text
                    // under "data"; if parsing or the key fails, a generic network message is
                    // shown instead.
                    String msg = ex.getDisplayMessage();
                    JSONObject object = new JSONObject(msg);
                    String errmessage = object.getString("data");
                    showToast(""+errmessage);
                } catch (Exception e) {
                    showToast(getResources().getString(R.string.net_visit_exception));
                }
                // No code was sent: the countdown's last tick comes now and gives the button back.
                handler.removeMessages(TIME_SUB);
                timeNum = 1;
                handler.sendEmptyMessage(TIME_SUB);
            }

            @Override
            public void onNext(String validateNums) {
                showToast("验证码获取成功");

            }
        });
    }

    /**
     * Looks up the referee for the typed phone number and, if one is found, fills in the referrer
     * ID and locks the field; failures are only logged.
     */
    private void  queryReferee(){
        String mobile = phoneNumber.getText().toString().trim();
        mPgService.getrefer(mobile).subscribe(new AbsAPICallback<RequestRefereeEntity>() {
            @Override
            protected void onResultError(ApiException ex) {
                Log.e(TAG, "onResultError: 获取推荐人信息失败---" );
            }
            @Override
            public void onNext(RequestRefereeEntity requestRefereeEntity) {
                int  refereeId=requestRefereeEntity.getInfo().getId();
                referrer.setText(""+refereeId);
                referrer.setEnabled(false);
            }
        });
    }

    /**
     * 注册接口
     *
     * @param phoneNumberStr
     * @param passwordStr
     */
    private void register(String headurl,String phoneNumberStr, String passwordStr,String nickStr,String authCodeStr,String recommandUserId,String preriod,String sex,String province,String city) {
        Log.i(TAG, "register: "+province+city);
        showProgress("正在提交申请");
        mPgService.register(headurl,phoneNumberStr, passwordStr,nickStr,authCodeStr,recommandUserId,preriod,sex,province, city).subscribe(new AbsAPICallback<RegisEntity>() {
            @Override
            protected void onResultError(ApiException ex) {
                hideProgress();
                showErrorMsgToast(ex);
            }

            @Override
            public void onNext(RegisEntity regisEntity) {
                hideProgress();
                Log.i(TAG, "onNext: =="+regisEntity.toString());
                showToast(getResources().getString(R.string.register_success));
                // Stored on the activity, though the activity finishes right after.
                userId=regisEntity.getId()+"";
                Intent intent = new Intent();
                intent.putExtra("number",phoneNumberStr);
                setResult(2, intent);
                finish();
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideProgress();
            }
        });
    }

    /**
     * Error dialog whose single button depends on the message: for the exact text "手机号码已存在" it
     * offers password recovery, opening NewPasswordActivity with tag 1 and closing this screen;
     * for anything else it only dismisses.
     */
    private void showDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        btmsg="";
        if(msg!=null&&msg.equals("手机号码已存在")){
            btmsg=getResources().getString(R.string.find_psd);
        }else{
            btmsg="我知道了";
        }
        builder.setMessage(msg);
        builder.setPositiveButton(btmsg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The choice is made by comparing the label stored in btmsg, so both branches
                // depend on the text chosen above.
                if(btmsg.equals(getResources().getString(R.string.find_psd))){
                    Bundle bundle = new Bundle();
                    bundle.putInt("tag", 1);
                    startActivity(NewPasswordActivity.class, bundle);

                    dialog.dismiss();
                    finish();
                }else{
                    dialog.dismiss();

                }



            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The register button is enabled and fully opaque only when the box is checked and the
        // auth-code field is non-empty; otherwise it is disabled at half opacity. The auth code is
        // read only at toggle time, since the text watchers do nothing.
        isAgreeb = isChecked;
        String authCodeString = authCode.getText().toString();
        if (isAgreeb && !authCodeString.equals("")) {
            register.setEnabled(true);
            register.setAlpha(1f);
        } else {
            register.setEnabled(false);
            register.setAlpha(0.5f);
        }
    }

    /**
     * 动态申请
     */
    @TargetApi(23)
    protected void getPersimmions() {
        //高于手机版本的才会申请
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            // Collects only the permissions that are not granted and need no rationale, and
            // requests them in one call under SDK_PERMISSION_REQUEST; nothing is requested when
            // the list is empty.
            ArrayList<String> permissions = new ArrayList<>();
            if (addPermission(permissions, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }
            if (addPermission(permissions, "android.permission.CAMERA")) {
                permissionInfo += "Manifest.permission.CAMERA Deny \n";
            }
            if (permissions.size() > 0) {
                //进入到这里代表没有权限.

                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }
    }
    /**
     * 权限测试
     */
    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        boolean permissions = true;
        // Returns false, after adding the permission to the list, when it is not granted and no
        // rationale should be shown; in every other case it returns true and the list is
        // unchanged.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED && !shouldShowRequestPermissionRationale(permission)) {
            permissionsList.add(permission);
            permissions = false;
        }
        return permissions;
    }


    /**
     * Both branches end by posting HEAD_IMG_URL, so registration continues through handleMessage
     * on the UI thread. Without an avatar the URL is empty and no network call happens here.
     */
    public void uploadImage(final File photoFile) {
        showProgress("正在提交");
        if(haveImg){
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    Log.i(TAG, "run: 文件地址："+photoFile.getPath());
                    // The upload runs on a new thread because it is a blocking network call; its
                    // reply must be JSON with code "1" for success.
                    String s = HttpAssist.uploadFile(photoFile, "", false);
                    try {
                        JSONObject jsonObject = new JSONObject(s);

                        String status =jsonObject.getString("code");
                        if(status.equals("1")){
                            // The avatar URL is the first entry of data.info in the upload reply.
                            String resultStr=jsonObject.getJSONObject("data").getJSONArray("info").getString(0);
                            Message msg = handler.obtainMessage();
                            msg.what=HEAD_IMG_URL;
                            msg.obj=resultStr;
                            handler.sendMessage(msg);
                        }else{
                            // A reply with any other code shows a network error and closes the
                            // screen.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(getResources().getString(R.string.net_visit_exception));
                                    finish();
                                }
                            });
                        }

                    }catch (JSONException e){
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                showToast(getResources().getString(R.string.net_visit_exception));
                            }
                        });
                    }
                }
            }.start();
        }else{
            Message msg = handler.obtainMessage();
            msg.what=HEAD_IMG_URL;
            msg.obj="";
            handler.sendMessage(msg);
        }
    }
    private void showAffirmDialog() {

        if (ToolsUtils.currentNetState(this)) {
            String uid = referrer.getText().toString().trim();


            // Looks up the typed referrer ID, passed as both arguments; an unknown ID shows a
            // notice dialog and stops the submission.
            mPgService.getUserById(uid, uid).subscribe(new AbsAPICallback<ImFriendEntivity>() {
                @Override
                protected void onResultError(ApiException ex) {
                    View view1 = LayoutInflater.from(RegisterActivity.this).inflate(R.layout.dialog_version_update_no, null);
                    TextView text=(TextView)view1.findViewById(R.id.text);
                    text.setText(R.string.no_search_referrer_id);
                    Dialog dialog=new Dialog(RegisterActivity.this, R.style.DialogStyle);
                    dialog.setContentView(view1);
                    dialog.show();
                }
                @Override
                public void onNext(ImFriendEntivity imFriendEntivity) {
                    View view = LayoutInflater.from(RegisterActivity.this).inflate(R.layout.recommend_data_affirm, null);
                    TextView affirm=(TextView) view.findViewById(R.id.affirm);
                    TextView referrerName=(TextView)view.findViewById(R.id.user_name);
                    TextView referrerId=(TextView)view.findViewById(R.id.user_id);
                    TextView referrerMobile=(TextView)view.findViewById(R.id.user_mobile);
                    // The confirm button routes through onClick's affirm case, which dismisses
                    // this dialog and uploads the avatar.
                    affirm.setOnClickListener(RegisterActivity.this);
                    referrerName.setText(getString(R.string.referrer)+imFriendEntivity.getRealName());
                    referrerId.setText(getString(R.string.referrer_id)+imFriendEntivity.getId());
                    referrerMobile.setText(getString(R.string.referrer_mobile)+imFriendEntivity.getMobile());
                    affirmDialog = new AlertDialog.Builder(RegisterActivity.this)
                            .setView(view)
                            .create();
                    affirmDialog.show();
                    Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
                    WindowManager.LayoutParams p = affirmDialog.getWindow().getAttributes();  //获取对话框当前的参数

                    // The dialog is resized after show() so the new width applies; e.g. a
                    // 1080-pixel-wide display gives 918 pixels.
                    p.width = (int) (d.getWidth() * 0.85); //宽度设置为屏幕的0.85
                    affirmDialog.getWindow().setAttributes(p);

                }
            });
        }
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
     * Slides the background image endlessly: right moves it from its place to one parent width
     * left over 25 s, left moves it from one width left to one width right over 50 s, and right2
     * moves it back from right to left over 50 s. Each end listener starts the next, so the cycle
     * is right, then left and right2 alternating; fillAfter keeps each end position until the next
     * starts.
     */
    public void runAnimation() {
        right = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        right2 = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT,
                -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        left = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
                1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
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
        imgBack.startAnimation(right);


    }



    @Override
    public void onCitySelect(String province,String city) {
        if(isZh()){
            this.province=province;
            cityStr=city;
            if(province.equals(city)){
                dqxz.setText(city);
            }else{
                dqxz.setText(province+"  "+city);
            }

        }else{
            cityStr=province;
            this.province="";
            dqxz.setText(cityStr);
        }
    }

    /**
     * A new captcha dialog is built on every call; on success its token goes to getSign, which
     * starts the countdown and the code request. On failure the dialog is closed and nothing is
     * requested.
     */
    public void showCaptchaDialog(final String phoneNumberStr) {


        final CaptchaDialog mCaptDialog = new CaptchaDialog(this);
        mCaptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            //退出dialog的处理
            @Override
            public void onDismiss(DialogInterface arg0) {
            }
        });

        mCaptDialog.setListener(new DXCaptchaListener() {
            @Override
            public void handleEvent(WebView view, DXCaptchaEvent dxCaptchaEvent, Map message) {
                Log.e(TAG, "dxCaptchaEvent:" + dxCaptchaEvent);
                switch(dxCaptchaEvent){
                    case DXCAPTCHA_SUCCESS:
                        // The success event's message map is expected to hold the "token" key; the
                        // code request passes it to the server.
                        String token = message.get("token").toString();
                        Log.i(TAG, "Verify Success.");
                        mCaptDialog.dismiss();
                        getSign(phoneNumberStr,token);
                        break;
                    case DXCAPTCHA_FAIL:
                        Log.i(TAG, "Verify Failed.");
                        mCaptDialog.dismiss();
                        break;
                        default:
                            break;
                }
            }
        });
        if (!mCaptDialog.isShowing()) mCaptDialog.show();
    }



}
