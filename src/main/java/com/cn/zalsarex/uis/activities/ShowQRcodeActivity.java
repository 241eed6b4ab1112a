/*
 * Shows a QR image fetched from a URL passed in the launching intent, and lets the user save a
 * copy of it. The image is loaded into image_qr when the views are set up. The confirm button
 * takes a snapshot of what the ImageView currently draws and writes it as a PNG under the external
 * storage root. The user is told of success or failure with a toast.
 */
package com.cn.zalsarex.uis.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.zalsarex.R;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.GlideUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShowQRcodeActivity extends BaseSwipeBackActivity {

    @BindView(R.id.image_qr)
    ImageView image_qr;
    @BindView(R.id.pre_v_back)
    ImageView pre_v_back;
    @BindView(R.id.sure)
    Button sure;
    String self_code_url="";
    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.weixin_qr_title);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // getStringExtra returns null when the "self_code_url" extra is absent, which replaces the
        // empty default.
        self_code_url=getIntent().getStringExtra("self_code_url");
        GlideUtils.loadImage(getApplicationContext(), self_code_url, image_qr);
    }

    @Override
    public int getContentViewId() {
        return R.layout.w_activity_show_qrcode;
    }

    @OnClick({R.id.pre_v_back, R.id.sure})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.pre_v_back:
                scrollToFinishActivity();
                break;
            case R.id.sure:
                // The copy is made while the drawing cache is enabled and before it is switched
                // off again, so the saved bitmap holds what the view showed at the moment of the
                // tap.
                image_qr.setDrawingCacheEnabled(true);
     //获取截屏
                Bitmap obmp = Bitmap.createBitmap(image_qr.getDrawingCache());
                image_qr.setDrawingCacheEnabled(false);
                // Only an IOException from saveFile reaches the failure toast here; the success
                // toast is shown inside saveFile itself.
                try {
                    saveFile(obmp);
                } catch (IOException e) {
                    e.printStackTrace();
                    showToast(getResources().getString(R.string.weixin_qr_baocun_no));
                }
                break;
        }
    }


    /**
     * Writes to a fixed file name, so each save overwrites the previous pay_code.png.
     */
    public void saveFile(Bitmap bm) throws IOException {
        File dirFile = new File(Environment.getExternalStorageDirectory()+"/qrCodePay/");
        if(!dirFile.exists()){
            dirFile.mkdir();
        }
        File myCaptureFile = new File(Environment.getExternalStorageDirectory()+"/qrCodePay/" +"pay_code.png");
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        // The finally block closes the stream even if compress or flush throws; the exception then
        // reaches the caller and the success toast below is skipped.
        try {
            bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
        } finally {
            bos.close();
        }
        showToast(getResources().getString(R.string.weixin_qr_baocun_yes)+ Environment.getExternalStorageDirectory()+"/qrCodePay/pay_code.png");
    }
}
