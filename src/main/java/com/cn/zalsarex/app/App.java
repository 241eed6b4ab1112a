package com.cn.zalsarex.app;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.cn.zalsarex.entities.Hallsbean;
import com.cn.zalsarex.entities.MessageListBean;
import com.cn.zalsarex.entities.UserEntivity;
import com.cn.zalsarex.utils.Logger.Logger;
import com.cn.zalsarex.utils.Logger.LoggerConfig;
import com.cn.zalsarex.utils.NetworkConnectChangedReceiver;
import com.orm.SugarContext;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import io.socket.client.IO;
import io.socket.client.Socket;

public class App extends Application {
    public static final String WX_APP_ID = "wx_app_id";
    private static App instance;

    public static String token = "";
    public static String loginUrl = "http://" + AppConfig.getImServerUrl() + "/wms/";
    public static Socket socket;
    public static UserEntivity userEntivity;
    /** 0 no network, 1 wifi, 3 mobile data. */
    public static int NET_STATE;
    public static boolean isManualLogout;
    public static long destid = -1;
    public static long starttime;
    public static int messageType;
    public static String rtcdestid;
    public static boolean iscallvideoing, iscallvoiceing;
    public static PeerConnection pc;
    public static PeerConnectionFactory pcFactory;

    public String myuserid = "";
    public List<MessageListBean> msgLists = new ArrayList<>();
    public List<Hallsbean> halls = new ArrayList<>();
    public long pushfromid;
    public int pushfromtype;
    public IWXAPI wxapi;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Logger.setStrategy(LoggerConfig.getLogger());
        SugarContext.init(this);
        com.cn.zalsarex.utils.FileSaveUtil.init(this);
        wxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        wxapi.registerApp(WX_APP_ID);
        NetworkConnectChangedReceiver receiver = new NetworkConnectChangedReceiver();
        receiver.onReceive(this, null);
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public Socket getSocket() {
        return socket;
    }

    /** Connects to the IM server at imServerUrl (host:port) as the user of token. */
    public void initSocket(String imServerUrl, String token) {
        try {
            if (socket != null) {
                socket.disconnect();
            }
            IO.Options opts = new IO.Options();
            opts.forceNew = true;
            opts.reconnection = true;
            socket = IO.socket("http://" + imServerUrl + "?token=" + token + "&device=3", opts);
            // "chat" messages go to ServiceDataAnalyse.
            socket.on("chat", new io.socket.emitter.Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    try {
                        com.cn.zalsarex.utils.ServiceDataAnalyse.onMessage(null, args);
                    } catch (Exception e) {
                        android.util.Log.e("App", "chat message", e);
                    }
                }
            });
            // ChatApplication acks every "chat" and "echo" message the server sends, and hands
            // the call signals (47-49) to the peer connection.
            new com.cn.zalsarex.callmain.ChatApplication();
            socket.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /** The session ended (message type 57): logs out and shows the login screen with a notice. */
    public void tokenInvalid() {
        logoutTo(getString(com.cn.zalsarex.R.string.token_invalid));
    }

    /** The account logged in on another device (message type 15): logs out with that notice. */
    public void otherLoginTokenInvalid() {
        logoutTo(getString(com.cn.zalsarex.R.string.theuserisloginbyother));
    }

    private void logoutTo(String notice) {
        token = "";
        com.cn.zalsarex.utils.ToolsUtils.saveLoginstate(this, false, 1);
        if (socket != null) {
            socket.disconnect();
            socket.close();
            socket = null;
        }
        startActivity(new android.content.Intent(this, com.cn.zalsarex.uis.activities.LoginActivity.class)
                .putExtra("toast", notice)
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
