/*
 * Each connectivity broadcast recomputes the current state from the active network.
 */
package com.cn.zalsarex.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cn.zalsarex.app.App;

/**
 * Keeps App.NET_STATE in step with the connection: 0 none, 1 wifi, 3 mobile data.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            App.NET_STATE = 0;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            App.NET_STATE = 1;
        } else {
            // Any connected network that is not wifi, not only mobile data, gives 3.
            App.NET_STATE = 3;
        }
    }
}
