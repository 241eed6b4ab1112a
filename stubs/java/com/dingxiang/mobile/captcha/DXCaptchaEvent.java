package com.dingxiang.mobile.captcha;

/** Stand-in for the DingXiang captcha SDK's result event (the SDK is not served). */
public enum DXCaptchaEvent {
    DXCAPTCHA_SUCCESS, DXCAPTCHA_FAIL
}
