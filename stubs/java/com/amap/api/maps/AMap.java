package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap map controller (the map itself is a renderer with map tiles from a web
 * service, neither of which can be had here). It keeps the markers and the camera position in
 * memory and draws nothing. The camera starts over central Beijing (39.9042,116.4074) at zoom 10.
 * After each moveCamera the camera-change listener gets onCameraChange and onCameraChangeFinish
 * with the new position, posted to the main looper as the map would after drawing the move.
 * A screenshot is a picture of the MapView (its plain background) at its current size.
 */
public class AMap {
    /** Told when the camera moves. */
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    /** Told when the map has loaded. */
    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    /** Receives the picture asked for with getMapScreenShot. */
    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    private final View view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.9042, 116.4074), 10);
    private OnCameraChangeListener cameraChangeListener;

    AMap(View view) {
        this.view = view;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        final CameraPosition moved = update.applyTo(camera);
        camera = moved;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnCameraChangeListener l = cameraChangeListener;
                if (l != null) {
                    l.onCameraChange(moved);
                    l.onCameraChangeFinish(moved);
                }
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** Hands the listener a picture of the map view on the main looper; status 1 means the picture is complete. */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                listener.onMapScreenShot(bitmap);
                listener.onMapScreenShot(bitmap, 1);
            }
        });
    }

    /** Drops the camera callbacks and screenshots not delivered yet (the MapView is destroyed). */
    void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        cameraChangeListener = null;
        markers.clear();
    }
}
