package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Stand-in for the JPush push SDK (a push service, not rebuilt here). No push channel is opened:
 * the alias is only remembered, and clearing notifications clears the app's own notifications.
 */
public class JPushInterface {
    private static String alias = "";

    /** Registers alias for this device; sequence only tags the request. */
    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    public static void clearAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}
