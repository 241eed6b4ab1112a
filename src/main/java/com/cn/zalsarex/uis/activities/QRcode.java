/*
 * Shows a QR code with the current user's avatar and name, and a small image drawn over the code's
 * center. initViews registers with EventBus and calls initUI, which reads the intent extras, picks
 * a prefix and payload by the type extra, encodes it at 260 dp, and loads the center image. While
 * the screen is open, a chat message of type 39 makes getMessage post a fixed string that
 * getEventbean matches, which closes the screen. onDestroy unregisters from EventBus.
 */
package com.cn.zalsarex.uis.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.CreatePaymentResult;
import com.cn.zalsarex.entities.GetmoneyEntivity;
import com.cn.zalsarex.entities.ImFriendEntivity;
import com.cn.zalsarex.entities.ImMessage;
import com.cn.zalsarex.nets.PGService;
import com.cn.zalsarex.utils.ToolsUtils;
import com.cn.zalsarex.zxing.encode.EncodingHandler;
import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.GlideCircleTransform;
import com.yuyh.library.utils.GlideUtils;

import java.io.UnsupportedEncodingException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QRcode extends BaseSwipeBackActivity {
    private static final String TAG = QRcode.class.getSimpleName();
    @BindView(R.id.qr_code)
    ImageView mQRcode;
    @BindView(R.id.center_img)
    ImageView centerImg;
    @BindView(R.id.img_avatar)
    QMUIRadiusImageView avatarImage;
    @BindView(R.id.tv_username)
    TextView usernameTV;
    @BindView(R.id.text_details)
    TextView textDetails;
    /**
     * QR payload id, taken from the "qrString" extra, or the logged-in user's id when that extra
     * is missing or empty.
     */
    String userId;
    PGService mPgService;
    private int QRtype;//0-好友 1-群 -1-向我付款 -11-向我收款
    private String centerImgStr;//二维码中间显示图片的网络地址
    private GetmoneyEntivity getmoneyEntivity;//用户向我付款
    private CreatePaymentResult payTransferEntivity;//支付二维码

    @Override
    public int getContentViewId() {
        return R.layout.activity_qrcode;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.qr_code);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy; the two subscriber methods below receive events
        // only between these calls.
        EventBus.getDefault().register(this);
        mPgService = PGService.getInstance();
        initUI();
    }

    /***
     * 接收支付成功后的业务
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventbean(String event) {
        // The literal matches the string getMessage posts below, so a type 39 message ends with
        // this activity finishing; any other String event is ignored.
        if (event.equals("\u4ed8\u6b3e\u6210\u529f")) {
            finish();
        }
    }
    /***
     * 接收即时聊天的业务
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(ImMessage event) {
        //39: 对方支付消息
        if (event.getMessageType().intValue() == 39) {
            showToast("\u5bf9\u65b9\u5df2\u652f\u4ed8");
            // Goes to every registered String subscriber, including this activity's own
            // getEventbean, which then closes the screen.
            EventBus.getDefault().post("\u4ed8\u6b3e\u6210\u529f");
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initUI() {
        Bitmap bitmap = null;
        ImFriendEntivity myInfo = ToolsUtils.getUser();
        Intent intent = getIntent();
        userId = intent.getStringExtra("qrString");
        QRtype = intent.getIntExtra("type", 0);
        centerImgStr = intent.getStringExtra("img");
        getmoneyEntivity = (GetmoneyEntivity) intent.getSerializableExtra("getmoney");
        payTransferEntivity = (CreatePaymentResult) intent.getSerializableExtra("paymoney");

        // Covers both a missing and an empty extra; for example, with no extra and user id 42, the
        // friend code below encodes "a_42".
        if ("".equals(userId) || userId == null) {
            userId = "" + myInfo.getId();
        }

        if (myInfo.getHeadUrl() != null) {
            GlideUtils.loadHeadCircularImage(this, myInfo.getHeadUrl(), avatarImage);
        }

        usernameTV.setText(myInfo.getName());

        // Each type gets its own prefix: type 0 gives "a_" plus the id, type 1 gives "b_" plus the
        // id, type -1 gives "c_" plus GetmoneyEntivity as JSON, and type -11 gives "d_" plus
        // CreatePaymentResult as JSON. Any other type leaves bitmap null, so the code image is
        // cleared.
        if (QRtype == 0) {
            textDetails.setText(R.string.richscan_up_qr_code_add_me_be_friend);//扫描二维码，加我为好友
            bitmap = create2Code("a_" + userId);
        } else if (QRtype == 1) {
            textDetails.setText(R.string.richscan_up_qr_code_add_our_group);//扫描此二维码，即可加入我们的群
            bitmap = create2Code("b_" + userId);
        } else if (QRtype == -1) {
            RequestOptions rp = new RequestOptions().centerCrop();
            // centerImg is loaded again further down, and Glide replaces an earlier request on the
            // same view, so that later load is what stays shown.
            Glide.with(this).load(App.userEntivity.getHeadUrl()).apply(rp).thumbnail(0.1f).into(centerImg);
            textDetails.setText("\u65e0\u9700\u52a0\u597d\u53cb\uff0c\u626b\u4e8c\u7ef4\u7801\u5411\u6211\u4ed8\u94b1");
            // Gson writes a null object as the text "null", so a type -1 screen opened without the
            // "getmoney" extra encodes "c_null".
            String json = new Gson().toJson(getmoneyEntivity);
            bitmap = create2Code("c_" + json);
        } else if (QRtype == -11) {
            textDetails.setText("\u65e0\u9700\u52a0\u597d\u53cb\uff0c\u626b\u4e8c\u7ef4\u7801\u5411\u6211\u6536\u94b1");
            String json = new Gson().toJson(payTransferEntivity);
            bitmap = create2Code("d_" + json);
        }

        // Whenever the "getmoney" extra is present, its receipt head URL replaces the "img" extra
        // as the center image, whatever the type.
        if (getmoneyEntivity != null) {
            centerImgStr = getmoneyEntivity.getReceiptHeadUrl();
        }
        if (payTransferEntivity != null) {

        }
        mQRcode.setImageBitmap(bitmap);

        // Placeholder and error are both the launcher icon, so a failed download looks the same as
        // having no URL.
        if (centerImgStr != null && !"".equals(centerImgStr)) {
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .transform(new GlideCircleTransform(this))
                    .centerCrop()
                    .dontAnimate();
            Glide.with(this).load(centerImgStr).apply(options).into(centerImg);
        } else {
            GlideUtils.loadLocalImage(this, R.mipmap.ic_launcher, centerImg);
        }
    }


    /***
     * 生成二维码
     */
    private Bitmap create2Code(String str) {
        // Returns null when encoding fails, since the exception is only printed.
        Bitmap bitmap = null;
        try {
            bitmap = EncodingHandler.create2Code(str, dpTOpx(260));
        } catch (WriterException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    //dp转px
    public int dpTOpx(float dpValues) {
        // Rounds to the nearest pixel: at density 3.0, 260 dp gives 260 * 3 + 0.5 = 780.5,
        // truncated to 780; at 2.625 it gives 682.5 + 0.5 = 683.
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValues * scale + 0.5f);
    }

}
