package com.chuanglan.shanyan_sdk;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * Stand-in for the Shanyan one-key login SDK (a carrier sign-in service, not rebuilt here).
 * The phone's own number is the system property "shanyan.mobile"; without it the prefetch fails
 * as on a device with no SIM. With it, the authorisation page "confirms" at once and the login
 * token handed to the app is that number, which the backend stand-in resolves.
 */
public class OneKeyLoginManager {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    private static String mobile() {
        return System.getProperty("shanyan.mobile", "");
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        if (mobile().isEmpty()) {
            listener.getPhoneInfoStatus(1023, "{\"innerDesc\":\"未检测到本机号码\"}");
        } else {
            listener.getPhoneInfoStatus(1022, "{\"innerDesc\":\"预取号成功\"}");
        }
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
    }

    public void openLoginAuth(boolean finishAuthPage, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        openListener.getOpenLoginAuthStatus(1000, "{\"innerDesc\":\"授权页拉起成功\"}");
        loginListener.getOneKeyLoginStatus(1000, "{\"token\":\"" + mobile() + "\"}");
    }
}
