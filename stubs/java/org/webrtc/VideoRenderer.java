package org.webrtc;

/** Stand-in for WebRTC's video renderer (made by VideoRendererGui.createGui); it draws nothing. */
public class VideoRenderer {
    VideoRenderer() {
    }
}
