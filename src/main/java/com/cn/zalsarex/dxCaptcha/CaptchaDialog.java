package com.cn.zalsarex.dxCaptcha;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.cn.zalsarex.R;
import com.dingxiang.mobile.captcha.DXCaptchaEvent;
import com.dingxiang.mobile.captcha.DXCaptchaListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Captcha dialog in place of the DingXiang web captcha: its button completes the check and hands the
 * listener DXCAPTCHA_SUCCESS with a fresh "token"; backing out cancels the dialog.
 */
public class CaptchaDialog extends Dialog {
    private DXCaptchaListener listener;

    public CaptchaDialog(Context context) {
        super(context);
    }

    public void setListener(DXCaptchaListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.captcha_title);
        setContentView(R.layout.dialog_captcha);
        findViewById(R.id.captcha_verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> message = new HashMap<>();
                message.put("token", UUID.randomUUID().toString());
                listener.handleEvent(null, DXCaptchaEvent.DXCAPTCHA_SUCCESS, message);
            }
        });
    }
}
