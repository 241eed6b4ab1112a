package org.webrtc;

/** Stand-in for WebRTC's renderer settings: how a video fills its area (the stand-in draws no video). */
public class RendererCommon {
    public enum ScalingType {
        SCALE_ASPECT_FILL
    }
}
