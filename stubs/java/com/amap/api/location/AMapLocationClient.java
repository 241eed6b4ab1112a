package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the AMap location client (it reads the device's position, which can't be had
 * here). The position is the system property {@code amap.location} as "lat,lng"; when it is
 * unset or unreadable the client reports 39.9042,116.4074 (central Beijing).
 * <p>
 * Each startLocation hands the listener one successful fix, posted to the main looper. The
 * option's interval is not used: every caller in the app stops the client after its first fix,
 * and a stand-in that keeps posting would never let the main looper go idle. stopLocation and
 * onDestroy drop a fix that has not been delivered yet.
 */
public class AMapLocationClient {
    private static final String TAG = "AMapLocationClient";
    private static final String DEFAULT_POSITION = "39.9042,116.4074";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            AMapLocationListener l = listener;
            if (l != null) {
                l.onLocationChanged(fix());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        mainHandler.removeCallbacks(deliver);
        mainHandler.post(deliver);
    }

    public void stopLocation() {
        mainHandler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** The configured position as a fix. */
    private static AMapLocation fix() {
        String setting = System.getProperty("amap.location", DEFAULT_POSITION);
        try {
            String[] parts = setting.split(",");
            return new AMapLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        } catch (RuntimeException e) {
            Log.w(TAG, "amap.location is not \"lat,lng\": " + setting + "; using " + DEFAULT_POSITION);
            String[] parts = DEFAULT_POSITION.split(",");
            return new AMapLocation(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
        }
    }
}
