package org.webrtc;

import android.opengl.GLSurfaceView;

/**
 * Stand-in for WebRTC's OpenGL video renderer (a renderer, which can't be had here). It keeps the
 * view it is given and leaves it alone, so the view shows only its background; the renderers it
 * makes draw nothing. The ready callback of setView runs at once.
 */
public class VideoRendererGui {
    private static GLSurfaceView view;

    public static synchronized void setView(GLSurfaceView surface, Runnable eglContextReadyCallback) {
        view = surface;
        if (eglContextReadyCallback != null) {
            eglContextReadyCallback.run();
        }
    }

    /** A renderer for the area at x, y of width by height, in percent of the view. */
    public static VideoRenderer createGui(int x, int y, int width, int height, RendererCommon.ScalingType scalingType, boolean mirror) {
        return new VideoRenderer();
    }

    public static synchronized void dispose() {
        view = null;
    }
}
