package org.webrtc;

/** Stand-in for WebRTC's observer of creating and applying session descriptions (see PeerConnection). */
public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
