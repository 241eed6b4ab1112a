/*
 * Listens on the app's shared socket for call signalling and feeds it into the WebRTC peer
 * connection held in App.pc. The constructor registers connect, disconnect, echo and chat
 * listeners. Each chat message carries a messageType and a content string that is itself JSON:
 * type 49 adds an ICE candidate, and 47 or 48 set a remote session description. An incoming offer
 * also starts createAnswer through the shared static observer, which handles the reply.
 */
package com.cn.zalsarex.callmain;

import android.app.Activity;
import android.util.Log;

import com.cn.zalsarex.app.App;

import io.socket.client.Ack;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;

public class ChatApplication {

	public static PeerConnectionFactory pcFactory = null;
	public static PeerConnection pc = null;
	public static Socket socket = null;
	public static Activity context = null;
	public static RtcSdpObserver observer = new RtcSdpObserver();
	
	public ChatApplication() {

		// The call signals come over the app's own IM socket (App.initSocket, at AppConfig's server).
		socket = App.getInstance().getSocket();
		socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
			@Override
			public void call(Object... objects) {
				Log.d("debug---", "连接建立 \r\n");
			}
		}).on("echo", new Emitter.Listener() {
			@Override
			public void call(Object... objects) {
				String msgString = String.valueOf(objects[0]);
				Log.i("收到服务器的聊天消息：", msgString);

				// Assumes the server sends this event with an acknowledgement callback as the last
				// argument, which is called with no data.
				Ack ack = (Ack) objects[objects.length-1];
				ack.call();
			}
		}).on("chat", new Emitter.Listener() {
			@Override
			public void call(Object... objects) {
				// The ack is sent before parsing, so the server gets it even when the payload
				// later fails to parse.
				Ack ack = (Ack) objects[objects.length-1];
				ack.call();
				String msgString = String.valueOf(objects[0]);

				try {
					JSONObject js = new JSONObject(msgString);
					int messageType = js.getInt("messageType");
					
					// The content is JSON text inside JSON, for example
					// {"messageType":49,"content":"{\"sdpMid\":\"0\",\"sdpMLineIndex\":0,...}"},
					// so it is parsed a second time.
					JSONObject contentjs = new JSONObject(js.getString("content"));
					if (messageType == 49) { // ICE candidate
						Log.i("info", "=======app49");
						IceCandidate candidate = new IceCandidate(contentjs.getString("sdpMid"), contentjs.getInt("sdpMLineIndex"), contentjs.getString("candidate"));

						App.pc.addIceCandidate(candidate);
					} else if (messageType == 47|| messageType== 48) { // webrtc setRemoteDescription
						Log.i("info", "call: ===" + js.toString());

						SessionDescription sdp = new SessionDescription(SessionDescription.Type.fromCanonicalForm(contentjs.getString("type")), contentjs.getString("sdp"));
						App.pc.setRemoteDescription(observer, sdp);
						Log.i("info", "=======app48");

						if(sdp.type == SessionDescription.Type.OFFER)
						{
							// 如果是接听，返回一个answer: the observer sets it and sends it (48, type "answer")
							MediaConstraints mediaConstraints = RtcUtil.getPcConstraints();
							App.pc.createAnswer(observer, mediaConstraints);
							Log.i("info", "=======app47");
						}
					}
				} catch (Exception e) {
					// A missing key, bad JSON or an unset App.pc all end here, and the message is
					// dropped after logging.
					e.printStackTrace();
				}
			}
		}).on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
			@Override
			public void call(Object... objects) {
				Log.d("debug---", "连接断开");
			}
		});
	}
	
}
