/*
 * Reacts to PeerConnection events for a call. Every callback is logged. Each locally gathered ICE
 * candidate is turned into JSON and sent to the peer as a "chat" event over the shared App.socket.
 * When a remote stream is added or removed, the RtcListener given at construction is told. The
 * listener must be non-null, because onAddStream and onRemoveStream call it without a check.
 */
package com.cn.zalsarex.callmain;

import android.util.Log;

import com.cn.zalsarex.app.App;

import io.socket.client.Ack;

import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;

public class RtcConnObserver implements PeerConnection.Observer {
    private static final String TAG = "RtcConnObserver";
    private RtcListener listener;
    public static String destid;
    public MediaConstraints pcConstraints;
    public RtcSdpObserver observer;

    public RtcConnObserver(RtcListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {

        Log.i("test---------" , "onSignalingChange: "+signalingState.toString());
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        Log.i("test---------" , "onIceConnectionChange: "+iceConnectionState.toString());

        if (iceConnectionState == PeerConnection.IceConnectionState.DISCONNECTED){

        }
    }

    @Override
    public void onIceConnectionReceivingChange(boolean b) {
        Log.i("test---------" , "onIceConnectionReceivingChange: "+b);
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {

        Log.i("test---------" , "onIceGatheringChange: "+iceGatheringState.toString());
    }

    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {

        Log.i("test---------" , "onIceCandidate: "+iceCandidate.toString());

        // Builds {"sdpMLineIndex":…, "sdpMid":…, "candidate":…} from the candidate, with the SDP
        // line stored under the key "candidate". Any exception while building, encoding or
        // emitting is logged, and that candidate is not sent again.
        try {
            JSONObject obj = new JSONObject();
            obj.put("sdpMLineIndex",iceCandidate.sdpMLineIndex);
            obj.put("sdpMid",iceCandidate.sdpMid);
            obj.put("candidate",iceCandidate.sdp);

            String data = obj.toString();

            Log.i("info","=======RtcConnObserver");
            // 49: ICE candidate message type
            String sendmsg = IMMessage.createSimpleMsgEncode(data, 49);
            // The ack callback only logs. Nothing waits on it, so each candidate is sent as WebRTC
            // reports it, without waiting for earlier ones to be acknowledged.
            App.socket.emit("chat", sendmsg,new Ack() {
                @Override
                public void call(Object... args) {

                    System.out.println("ice sent.");
                }
            });


        } catch (Exception e) {
            System.out.println("ice sent error");

            Log.i("test---------" , "onIceCandidate---exception: "+e.toString());
        }


    }

    @Override
    public void onAddStream(MediaStream mediaStream) {

        Log.i("test---------" , "onAddStream: "+mediaStream.toString());

        listener.onAddRemoteStream(mediaStream);
    }

    @Override
    public void onRemoveStream(MediaStream mediaStream) {
        Log.i("test---------" , "onRemoveStream: "+mediaStream.toString());

        // The removed stream itself is not passed on; the listener only learns that the remote
        // stream is gone.
        listener.onRemoveRemoteStream();
    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {

        Log.i("test---------" , "dataChannel: "+dataChannel.toString());
    }

    @Override
    public void onRenegotiationNeeded() {

        Log.i("test---------" , "onRenegotiationNeeded: ");
    }
}
