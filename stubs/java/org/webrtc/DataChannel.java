package org.webrtc;

/** Stand-in for WebRTC's data channel; the stand-in PeerConnection never opens one. */
public class DataChannel {
    private DataChannel() {
    }
}
