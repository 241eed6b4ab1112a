/*
 * Handles the result of creating an offer or answer. The new description is set as the local
 * description of App.pc and then sent to the peer as JSON over App.socket. The same object
 * observes both the create step and the set step, so onSetSuccess and onSetFailure report the
 * setLocalDescription call made here.
 */
package com.cn.zalsarex.callmain;

import android.util.Log;

import com.cn.zalsarex.app.App;

import io.socket.client.Ack;

import org.json.JSONObject;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

public class RtcSdpObserver implements SdpObserver {

    public static String destid;

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {

        try {
            Log.i("test---------" , "onCreateOfferSuccess: "+sessionDescription.toString());

            // setLocalDescription completes asynchronously, and the description is sent right
            // after the call without waiting for onSetSuccess.
            App.pc.setLocalDescription(this, sessionDescription);

            // "type" holds the canonical kind of the description; the message code is 47 for an
            // offer and 48 for an answer.
            JSONObject obj = new JSONObject();
            // canonicalForm yields the lowercase SDP type name, such as "offer" or "answer". Any
            // type other than ANSWER, including a provisional answer, is sent with the offer code.
            obj.put("type",sessionDescription.type.canonicalForm());
            obj.put("sdp",sessionDescription.description);
            String data = obj.toString();

            Log.i("info","=======RtcSdpObserver");
            // 47: SDP offer message type, 48: SDP answer
            String sendmsg = IMMessage.createSimpleMsgEncode(data, sessionDescription.type == SessionDescription.Type.ANSWER ? 48 : 47);
            App.socket.emit("chat", sendmsg,new Ack() {
                @Override
                public void call(Object... args) {

                    Log.i("log", "offer sent");
                }
            });

        } catch (Exception e) {
            Log.i("test---------" , "onCreateOfferSuccess---exception: "+e.toString());

        }

    }

    @Override
    public void onSetSuccess() {
        Log.i("test---------" , "onSetSuccess: ");

    }

    @Override
    public void onCreateFailure(String s) {

        Log.i("test---------" , "onCreateFailure: ");

    }

    @Override
    public void onSetFailure(String s) {

        Log.i("test---------" , "onSetFailure: ");
    }
}
