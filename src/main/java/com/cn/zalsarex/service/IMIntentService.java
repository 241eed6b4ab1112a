package com.cn.zalsarex.service;

import android.app.IntentService;
import android.content.Intent;

import com.cn.zalsarex.app.App;
import com.cn.zalsarex.utils.ToolsUtils;

/**
 * Keeps the IM connection up: started when the main screen comes back to the front, it reconnects
 * the socket with the server address and token saved at login if the user is logged in and the
 * socket is gone or disconnected.
 */
public class IMIntentService extends IntentService {

    public IMIntentService() {
        super("IMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (!ToolsUtils.saveLoginstate(this, false, 2)) {
            return;
        }
        if (App.socket == null || !App.socket.connected()) {
            String[] split = ToolsUtils.savesocketstr(this, "", "", 2).split("___");
            if (split.length == 2) {
                App.getInstance().initSocket(split[0], split[1]);
            }
        }
    }
}
