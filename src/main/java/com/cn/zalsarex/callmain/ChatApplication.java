package com.cn.zalsarex.callmain;

import android.app.Activity;
import android.util.Log;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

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

		try {
			IO.Options opts = new IO.Options();
			opts.forceNew = false;
			opts.reconnection = true;
			socket = IO.socket("http://203.0.113.73:9092?token=" + "TOKEN_PLACEHOLDER" + "&device=" + 3, opts);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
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

				Ack ack = (Ack) objects[objects.length-1];
				ack.call();
			}
		}).on("chat", new Emitter.Listener() {
			@Override
			public void call(Object... objects) {
				Ack ack = (Ack) objects[objects.length-1];
				ack.call();
				String msgString = String.valueOf(objects[0]);

				try {
					JSONObject js = new JSONObject(msgString);
					int messageType = js.getInt("messageType");
					
					JSONObject contentjs = new JSONObject(js.getString("content"));
					if (messageType == 49) { // ICE candidate
						Log.i("info", "=======app49");
						IceCandidate ic = new IceCandidate(contentjs.getString("sdpMid"), contentjs.getInt("sdpMLineIndex"), contentjs.getString("candidate"));

						pc.addIceCandidate(ic);
					} else if (messageType == 47|| messageType== 48) { // webrtc setRemoteDescription
						Log.i("info", "call: ===" + js.toString());

						SessionDescription sdp = new SessionDescription(SessionDescription.Type.fromCanonicalForm(contentjs.getString("type")), contentjs.getString("sdp"));
						ChatApplication.pc.setRemoteDescription(observer, sdp);
						Log.i("info", "=======app48");

						if(messageType==47)
						{
							// 如果是接听，返回一个answer
							MediaConstraints mediaConstraints = RtcUtil.getPcConstraints();
							pc.createAnswer(observer, mediaConstraints);

							JSONObject js_cont = new JSONObject();
							js_cont.put("type", sdp.type.canonicalForm());
							js_cont.put("sdp", sdp.description);

							String content = js_cont.toString();
							Log.i("info", "=======app47");

							// 48: answer
							socket.emit("chat", IMMessage.createSimpleMsgEncode(content, 48), new Ack() {
								@Override
								public void call(Object... args) {
									System.out.println("answer sent...");
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
			@Override
			public void call(Object... objects) {
				Log.d("debug---", "连接断开");
			}
		});
		socket.connect();
		
	}
	
}
