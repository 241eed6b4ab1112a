/*
 * Takes a six-digit payment password twice, checks that the two entries match, and stores its MD5
 * digest on the server and in the local user record. After the server accepts, the "type" extra
 * picks the next step. "0" runs a chain of calls (login, getAppList, getPayCodeUrl, wxorders) that
 * ends by showing a payment QR code. Any other value opens RechargeWebViewActivity with a checkout
 * URL. The step field is the shared state: doNextOrFinish moves it from 1 to 2, and the back key
 * returns it to 1. The progress indicator shown in setPayPwd stays up on success and is hidden
 * later by doOverSeasPay or by the failing or final link of the chain.
 */
package com.cn.zalsarex.uis.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.ImFriendEntivity;
import com.cn.zalsarex.entities.UserEntivity;
import com.cn.zalsarex.entities.ValidateEntivity;
import com.cn.zalsarex.entities.weixinAPPIDInfo;
import com.cn.zalsarex.entities.weixinAPPIDbean;
import com.cn.zalsarex.entities.weixinBean;
import com.cn.zalsarex.entities.weixinQRData;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.utils.ToolsUtils;
import com.google.gson.Gson;
import com.yuyh.library.nets.callbacks.AbsAPICallback;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.data.safe.MD5;
import com.yuyh.library.view.text.PasswordEditText;

import java.util.List;

public class SetPayPasswordActivity extends BaseSwipeBackActivity {

    @BindView(R.id.hint_content)
    TextView hintContent;
    @BindView(R.id.password_Input_View)
    PasswordEditText passwordEditText;
    @BindView(R.id.next_finish)
    Button nextFinish;
    private static final String TAG = SetPayPasswordActivity.class.getSimpleName();
    /**
     * 1 while waiting for the first entry, 2 while waiting for the confirmation. Between the two
     * steps, firstPayPsd holds the first entry as typed.
     */
    private int step = 1;
    private String firstPayPsd;
    private PGService mPGservice;
    /**
     * Both come from the starting intent: nativeAuth is sent with setPayPwd, and type chooses what
     * happens after the server accepts.
     */
    private String type;
    private String nativeAuth;

    @Override
    public int getContentViewId() {
        return R.layout.activity_set_pay_password;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.set_pay_psd);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mPGservice = PGService.getInstance();
        passwordEditText.setSpacingWidth(0); // 无间隙了
        type = getIntent().getStringExtra("type");
        nativeAuth = getIntent().getStringExtra("nativeAuth");
    }

    @Override
    @OnClick(R.id.next_finish)
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.next_finish:
                doNextOrFinish();
                break;
        }
    }


    private void doNextOrFinish() {
        String payPsd = passwordEditText.getText().toString().trim();
        // Input of any length other than 6 does nothing and shows no message. A mismatch in step 2
        // also does nothing silently, leaving the user in step 2 with the text still in the field.
        if (payPsd.length() == 6) {
            if (step == 1) {
                hintContent.setText(R.string.please_again_input_six_pay_psd);
                nextFinish.setText(getString(R.string.finish));
                firstPayPsd = payPsd;
                // The same field is cleared so it can take the confirmation entry.
                passwordEditText.setText("");
                step = 2;
            } else {
                if (payPsd.equals(firstPayPsd)) {
                    setPayPwd(payPsd);
                }
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In step 2, back restores the first-entry prompt and button text instead of leaving the
        // screen. In step 1, back behaves normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && step == 2) {
            step = 1;
            hintContent.setText(getString(R.string.please_input_six_pay_psd));
            passwordEditText.setText("");
            nextFinish.setText(getString(R.string.next));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setPayPwd(String payPwd) {
        showProgress(null);
        // Only the MD5.MD532 digest is sent to the server and saved as payInfo; the typed password
        // goes no further than this method.
        final String payPsd = MD5.MD532(payPwd);
        mPGservice.setPayPwd(payPsd, App.getInstance().myuserid, nativeAuth).
                subscribe(new AbsAPICallback<ValidateEntivity>() {
                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showToast(getString(R.string.psd_alter_defeat_please_try_again));
                    }

                    @Override
                    public void onNext(ValidateEntivity validateEntivity) {
                        if (validateEntivity != null) {
                            ToolsUtils.showToast(SetPayPasswordActivity.this, validateEntivity.getInfo());
                            // The local user record gets the same digest the server accepted, and
                            // is saved through ImFriendEntivity.save.
                            UserEntivity user = ToolsUtils.getUser();
                            user.setPayInfo(payPsd);
                            ImFriendEntivity.save(user);
                            String money = getIntent().getStringExtra("money");
                            // Example: a money extra of "" becomes "0", parses to 0 and is refused
                            // with a toast. "12.5" becomes 1250.0, so login receives the amount in
                            // hundredths.
                            if ("0".equals(type)) {
                                if ("".equals(money)) {
                                    money = "0";
                                }
                                double mmo=Double.parseDouble(money);
                                if (mmo>0){
                                    mmo=mmo*100;
                                    login( mmo);
                                }else{
                                    showToast("不可以为0的！");
                                }
                            } else {

                                // Any type other than "0", including a missing one, goes to the
                                // checkout page with the money text unchanged.
                                doOverSeasPay(money);
                            }


                        }
                    }
                });
    }

    /**
     * Builds the checkout URL by plain concatenation, using moneyStr as both price and total with
     * num=1. For example, "10" gives price=10&num=1&total=10 followed by the user id.
     */
    private void doOverSeasPay(String moneyStr) {

        String uid = App.getInstance().myuserid;
        String payUrl = com.cn.zalsarex.app.AppConfig.getCheckoutUrl() + "Checkout/api.php?" +
                "name=ACU&price=" + moneyStr +
                "&num=1&total=" + moneyStr + "&uid=" + uid;

        Intent intent = new Intent(this, RechargeWebViewActivity.class);
        intent.putExtra("payUrl", payUrl);

        // Hides the indicator that setPayPwd left showing.
        hideProgress();
        startActivity(intent);
    }
    /**
     * 微信扫一扫步骤
     */

    private void login(final double moneyStr) {
        // First link of the chain: logs in with the fixed literal credentials. The amount in
        // hundredths is only carried through to the later links.
        showProgress(null);
        mPGservice.login("ACCOUNT_PLACEHOLDER", "PASSWORD_PLACEHOLDER").
                subscribe(new AbsAPICallback<weixinBean>() {

                    @Override
                    protected void onResultError(ApiException ex) {

                        showToast(getResources().getString(R.string.weixin_qr_pay_no));
                        hideProgress();
                    }

                    @Override
                    public void onNext(weixinBean validateEntivity) {
                        // Only the token from the login reply is used; it goes to the next link.
                        getAppList(validateEntivity.getToken(), moneyStr);

                    }
                });
    }

    private void getAppList(final String token, final double moneyStr) {
        // A usable app list is read from the error path. When the ApiException code is 0, its
        // display message is parsed as a weixinAPPIDbean. A missing or empty list, an empty app
        // id, any other code, or a normal onNext all end the chain with the weixin_qr_get_no
        // message.
        mPGservice.getAppList(token).subscribe(new AbsAPICallback<weixinBean>() {
            @Override
            protected void onResultError(ApiException ex) {
                String appid = "";
                if (ex.getCode() == 0) {
                    weixinAPPIDbean mweixinAPPIDbean = new Gson().fromJson(ex.getDisplayMessage(), weixinAPPIDbean.class);
                    List<weixinAPPIDInfo> mweixinAPPIDInfos = mweixinAPPIDbean.getMweixinAPPIDInfo();
                    if (mweixinAPPIDInfos != null && mweixinAPPIDInfos.size() > 0) {
                        // When several apps are returned, only the first app id is used.
                        appid = mweixinAPPIDInfos.get(0).getApp_id();
                    }
                    if (appid == null || "".equals(appid)) {
                        showToast(getResources().getString(R.string.weixin_qr_get_no));
                        hideProgress();
                    } else {
                        getPayCodeUrl(token, appid, moneyStr);
                    }
                } else {
                    showToast(getResources().getString(R.string.weixin_qr_get_no));
                    hideProgress();
                }
            }


            @Override
            public void onNext(weixinBean validateEntivity) {
                hideProgress();
                showToast(getResources().getString(R.string.weixin_qr_get_no));
            }
        });
    }

    private void getPayCodeUrl(String token, String appid, final double moneyStr) {
        // Math.round turns the amount in hundredths into a whole-number string; for example,
        // 1234.5 becomes "1235" and 1250.0 becomes "1250".
        mPGservice.getPayCodeUrl(token, Math.round(moneyStr) + "", "ACU", appid).
                subscribe(new AbsAPICallback<weixinQRData>() {


                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showToast(getResources().getString(R.string.weixin_qr_getqr_no));
                    }

                    @Override
                    public void onNext(weixinQRData validateEntivity) {
                        // Divides by 100 again for the order record, so 1250.0 gives "12.5". The
                        // uid here comes from ToolsUtils.getPhpUid, not myuserid, and the QR URL
                        // from this reply is carried on to wxorders.
                        wxorders(ToolsUtils.getPhpUid(), validateEntivity.getOut_trade_no(), moneyStr / 100 + "", validateEntivity.getNative_code_url());

                    }
                });

    }

    /**
     * Records the order. On success, the URL captured from getPayCodeUrl (not anything in this
     * reply) is shown by ShowQRcodeActivity under "self_code_url".
     */
    private void wxorders(String uid, String outTradeNo, String money, final String url) {
        mPGservice.wxorders(uid, outTradeNo, money).
                subscribe(new AbsAPICallback<weixinBean>() {


                    @Override
                    protected void onResultError(ApiException ex) {
                        hideProgress();
                        showToast(getResources().getString(R.string.weixin_qr_getor_no));
                    }

                    @Override
                    public void onNext(weixinBean validateEntivity) {
                        hideProgress();
                        Bundle bundle = new Bundle();
                        bundle.putString("self_code_url", url);
                        startActivity(ShowQRcodeActivity.class, bundle);

                    }
                });
    }


}
