/*
 * Builds the JSON envelope used for IM and call messages, with the fields content, destId, fromId,
 * devType, fromName, fromType, imageIconUrl, messageType and msgId. The two static builders take
 * the destination from App.rtcdestid and the sender from the app's myuserid. The encoded variant
 * turns the same envelope into a gzip-compressed Base64 string. createMessage instead takes every
 * field as a parameter.
 */
package com.cn.zalsarex.callmain;

import com.cn.zalsarex.app.App;
import com.cn.zalsarex.utils.Base64;
import com.cn.zalsarex.utils.GZIPUtil;

import org.json.JSONObject;

public class IMMessage {
	
	public static JSONObject createSimpleMsg(String content,int messageType) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("content", content);
			msg.put("destId", App.rtcdestid);
			msg.put("fromId", App.getInstance().myuserid);
			msg.put("devType", 3);
			msg.put("fromName", "示例用户");
			msg.put("fromType", 1);
			msg.put("imageIconUrl", "http://203.0.113.73/wmsMobile/upload/37901487490263526.png");
			msg.put("messageType", messageType);
			// msgId joins the current milliseconds and a random double, so 1234 and 0.5 give
			// "1234_0.5", which makes repeated ids unlikely.
			msg.put("msgId", System.currentTimeMillis() + "_" + Math.random());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If a put throws, the partly filled object is still returned.
		return msg;
	}

	public static String createSimpleMsgEncode(String content,int messageType) {
		String sendMsg = null;
		try {
			JSONObject msg = new JSONObject();
			msg.put("content", content);
			msg.put("destId", App.rtcdestid);
			msg.put("fromId", App.getInstance().myuserid);
			msg.put("devType", 3);
			msg.put("fromName", "示例用户");
			msg.put("fromType", 1);
			msg.put("imageIconUrl", "http://203.0.113.73/wmsMobile/upload/37901487490263526.png");
			msg.put("messageType", messageType);
			msg.put("msgId", System.currentTimeMillis() + "_" + Math.random());

			byte[] byteContent = GZIPUtil.compressToByte(msg.toString());
			sendMsg = Base64.encode(byteContent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null if building, compressing or encoding throws.
		return sendMsg;
	}

	public JSONObject createMessage(final String content, final long destId, final int devType, final long fromId, final String fromName, final int fromType, final String imageIconUrl, final int messageType, final String msgId) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("content", content);
			msg.put("destId", destId);
			msg.put("devType", devType);
			msg.put("fromId", fromId);
			msg.put("fromName", fromName);
			msg.put("fromType", fromType);
			msg.put("imageIconUrl", imageIconUrl);
			msg.put("messageType", messageType);
			msg.put("msgId", msgId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}
}
