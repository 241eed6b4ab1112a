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
            socket.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
}
