package com.dingxiang.mobile.captcha;

import android.webkit.WebView;

import java.util.Map;

/** Stand-in for the DingXiang captcha SDK's listener: gets the check's outcome, with "token" in the map on success. */
public interface DXCaptchaListener {
    void handleEvent(WebView view, DXCaptchaEvent dxCaptchaEvent, Map message);
}
