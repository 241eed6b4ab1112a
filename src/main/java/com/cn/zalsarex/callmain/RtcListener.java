/*
 * Callbacks a call screen implements: RtcConnObserver reports remote streams being added and
 * removed, and RtcUtil reports the local stream it has just built and added to the connection.
 */
package com.cn.zalsarex.callmain;

import org.webrtc.MediaStream;

public interface RtcListener {

    void onAddRemoteStream(MediaStream stream);
    void onStatusChanged(String newStatus);
    void onCallReady(String roomId);
    void onRemoveRemoteStream();
    void onLocalStream(MediaStream stream);
}
