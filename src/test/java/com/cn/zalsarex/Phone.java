package com.cn.zalsarex;

import com.cn.zalsarex.app.AppConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * The other user's phone: logged in over the api and connected to the IM socket like the app, it
 * sends messages in the app's wire form and keeps the ones it receives.
 */
class Phone {
    final long id;
    final String token;
    final List<JSONObject> received = new CopyOnWriteArrayList<>();
    private final Socket socket;

    Phone(String mobile, String pwd) throws Exception {
        JSONObject login = call("chat/doLogin", "mobile", mobile, "pwd", com.yuyh.library.utils.data.safe.MD5.MD532(pwd));
        token = login.getString("token");
        id = MeTest.user(mobile).id;
        IO.Options opts = new IO.Options();
        opts.forceNew = true;
        // Straight to websocket: a message emitted while the transport upgrades could be lost, and the phone does not resend.
        opts.transports = new String[]{io.socket.engineio.client.transports.WebSocket.NAME};
        socket = IO.socket("http://" + AppConfig.getImServerUrl() + "?token=" + token + "&device=3", opts);
        socket.on("chat", args -> {
            try {
                received.add(new JSONObject(String.valueOf(args[0])));
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        socket.connect();
        ServerTest.waitFor(() -> ServerTest.backend.online.containsKey(id));
    }

    /** Calls the api as this user; returns its data, or throws with the refusal. */
    JSONObject call(String path, String... params) throws Exception {
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            query.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + AppConfig.getImServerUrl() + "/wms/" + path).openConnection();
        connection.setRequestMethod("POST");
        if (token != null) connection.setRequestProperty("token", token);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(query.toString().getBytes("UTF-8"));
        JSONObject answer = new JSONObject(ChatTest.read(connection.getInputStream()));
        if (answer.getInt("code") != 1) throw new IllegalStateException(answer.toString());
        return answer.optJSONObject("data");
    }

    /** Uploads a file as the app does; returns its url. */
    String upload(java.io.File file) throws Exception {
        return new JSONObject(com.cn.zalsarex.utils.HttpAssist.uploadChatFile(file, "", false)).getJSONObject("data").getJSONArray("info").getString(0);
    }

    /** Sends a message to the group as the app does; returns its msgId once the server acked it. */
    String sendToGroup(long groupId, int messageType, String content) throws Exception {
        return send(2, groupId, messageType, content);
    }

    /** Sends a message to a user (fromType 1) or a group (2); returns its msgId once the server acked it. */
    String send(int fromType, long destId, int messageType, String content) throws Exception {
        String[] msgId = {null};
        boolean[] acked = emit(fromType, destId, messageType, content, msgId);
        ServerTest.waitFor(() -> acked[0]);
        return msgId[0];
    }

    /** Emits a message; the flag turns true when the server acks it. */
    boolean[] emit(int fromType, long destId, int messageType, String content, String[] msgId) throws Exception {
        msgId[0] = fromType + "-" + destId + "-" + id + "-" + System.nanoTime();
        JSONObject message = new JSONObject().put("msgId", msgId[0]).put("fromId", "" + id).put("fromType", "" + fromType)
                .put("destId", "" + destId).put("messageType", "" + messageType).put("content", content)
                .put("sendTime", "" + System.currentTimeMillis()).put("fromName", "phone" + id);
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
            out.write(message.toString().getBytes("UTF-8"));
        }
        boolean[] acked = {false};
        socket.emit("chat", Base64.getEncoder().encodeToString(zipped.toByteArray()), (Ack) args -> acked[0] = true);
        return acked;
    }

    void close() {
        socket.disconnect();
    }
}
