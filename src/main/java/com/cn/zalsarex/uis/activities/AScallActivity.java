/*
 * A one-to-one call screen whose call state lives in App's static fields, so only one call exists
 * at a time. The static call() fills App.rtcdestid, App.starttime and App.messageType, sends the
 * invite and opens the screen. On each side, startPeer builds App.pcFactory and App.pc. The
 * RtcListener callbacks then attach the video renderers and start the talk-time clock. EventBus
 * delivers the friend's answer or hang-up to onCallMessage. onDestroy disposes the connection and
 * factory and resets those statics, so a later call starts from nulls.
 */
package com.cn.zalsarex.uis.activities;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.callmain.ChatApplication;
import com.cn.zalsarex.callmain.PeerConnectionParameters;
import com.cn.zalsarex.callmain.RtcConnObserver;
import com.cn.zalsarex.callmain.RtcListener;
import com.cn.zalsarex.callmain.RtcUtil;
import com.cn.zalsarex.entities.ImMessage;
import com.cn.zalsarex.entities.UserEntivity;
import com.cn.zalsarex.utils.IMMessageToJson;
import com.cn.zalsarex.utils.ToolsUtils;
import com.yuyh.library.utils.GlideUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoRendererGui;

import java.util.Locale;

import io.socket.client.Ack;
import io.socket.client.Socket;

/**
 * A voice or video call with one friend. Extras: "destid" (the friend, String), "type" ("1"
 * video, "2" voice), "name", "headurl", and "caller" (true on the calling side).
 * The caller sends an invite (42 voice / 44 video, content "1") and waits; the called side
 * answers with the same type and content "0" when the user accepts. The caller then makes the
 * offer; SDP (47) and ICE candidates (49) go through the chat socket, see ChatApplication. Hanging up
 * sends 43 / 45 and closes both screens.
 */
public class AScallActivity extends AppCompatActivity implements RtcListener, View.OnClickListener {

    private static final String TAG = "AScallActivity";

    /**
     * Parsed from the String extra. onCallMessage ignores any message whose destid differs from
     * it.
     */
    private long destid;
    private boolean video;
    private boolean caller;
    /**
     * Set once, on the first remote stream, so the clock is started only once even if more streams
     * arrive.
     */
    private boolean connected;
    private long connectedAt;
    private TextView tvState;
    private View btAccept;
    private View btSwitch;
    private GLSurfaceView videoView;
    private VideoRenderer remoteRender;
    private VideoRenderer localRender;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every second on the main looper until onDestroy removes all callbacks. For
     * example, 125 s after connectedAt the label reads "02:05".
     */
    private final Runnable clock = new Runnable() {
        @Override
        public void run() {
            long seconds = (System.currentTimeMillis() - connectedAt) / 1000;
            tvState.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            handler.postDelayed(this, 1000);
        }
    };

    /** Calls the friend destid: sends the invite and opens the calling screen. */
    public static void call(Context context, long destid, boolean video, String name, String headUrl) {
        // Must be set before sendSignal, which parses App.rtcdestid as the receiver.
        App.rtcdestid = "" + destid;
        App.starttime = System.currentTimeMillis();
        // 44 marks a video call and 42 a voice call; onDestroy sets it back to 0.
        App.messageType = video ? 44 : 42;
        // The invite goes out before the screen opens; content "1" marks an invite, while "0" with
        // the same type is the answer.
        sendSignal(video ? 44 : 42, "1");
        context.startActivity(new Intent(context, AScallActivity.class)
                .putExtra("destid", "" + destid).putExtra("type", video ? "1" : "2")
                .putExtra("name", name).putExtra("headurl", headUrl).putExtra("caller", true));
    }

    /** Sends a call message (invite, answer, hang-up) of messageType to App.rtcdestid. */
    private static void sendSignal(int messageType, String content) {
        UserEntivity me = ToolsUtils.getUser();
        long now = System.currentTimeMillis();
        ImMessage msg = new ImMessage();
        // The id is the send time in millis, "_", then a random double, so two signals in the same
        // millisecond still differ.
        msg.setMsgId(now + "_" + Math.random());
        // Long.parseLong throws NumberFormatException if myuserid or rtcdestid is null or not a
        // number.
        msg.setFromid(Long.parseLong(App.getInstance().myuserid));
        msg.setDestid(Long.parseLong(App.rtcdestid));
        msg.setFromType(1);
        msg.setDevType(3);
        msg.setMessageType(messageType);
        msg.setContent(content);
        msg.setSendTime(now);
        msg.setReceiveTime(now);
        msg.setFromname(ToolsUtils.getNick(me));
        // With no stored user, the signal carries no avatar.
        msg.setImageIconUrl(me == null ? null : me.getHeadUrl());
        Socket socket = App.getInstance().getSocket();
        // With no socket the signal is dropped; there is no retry, unlike emitMessage.
        if (socket != null) {
            // The ack is ignored, so a lost signal is never noticed here.
            socket.emit("chat", IMMessageToJson.changeJSONObjectEncode(msg), new Ack() {
                @Override
                public void call(Object... args) {
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets an incoming call light the screen and appear over the lock screen, and keeps the
        // screen on while talking.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_ascall);
        destid = Long.parseLong(getIntent().getStringExtra("destid"));
        video = "1".equals(getIntent().getStringExtra("type"));
        caller = getIntent().getBooleanExtra("caller", false);
        // Overwritten with this screen's friend, so on the called side later signals from
        // sendSignal go back to the caller.
        App.rtcdestid = "" + destid;
        if (video) {
            App.iscallvideoing = true;
        } else {
            App.iscallvoiceing = true;
        }
        ((TextView) findViewById(R.id.tv_name)).setText(getIntent().getStringExtra("name"));
        GlideUtils.loadHeadCircularImage(this, getIntent().getStringExtra("headurl"), (ImageView) findViewById(R.id.img_head));
        tvState = (TextView) findViewById(R.id.tv_state);
        btAccept = findViewById(R.id.bt_accept);
        btSwitch = findViewById(R.id.bt_switch);
        videoView = (GLSurfaceView) findViewById(R.id.video_view);
        findViewById(R.id.bt_hangup).setOnClickListener(this);
        btAccept.setOnClickListener(this);
        btSwitch.setOnClickListener(this);
        // Only the called side gets the accept button; the caller just waits for the answer.
        btAccept.setVisibility(caller ? View.GONE : View.VISIBLE);
        btSwitch.setVisibility(View.GONE);
        videoView.setVisibility(video ? View.VISIBLE : View.GONE);
        // The caller sees "waiting"; the called side sees a video or voice invitation text.
        tvState.setText(caller ? R.string.call_waiting : video ? R.string.call_invite_video : R.string.call_invite_voice);
        // Unregistered in onDestroy; onCallMessage receives posted ImMessages only while
        // registered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_accept) {
            btAccept.setVisibility(View.GONE);
            tvState.setText(R.string.call_connecting);
            // The called side builds its peer connection before sending the answer, so it exists
            // when the caller's offer arrives.
            startPeer();
            sendSignal(video ? 44 : 42, "0");
        } else if (id == R.id.bt_hangup) {
            // Hang-up is 45 for video and 43 for voice.
            sendSignal(video ? 45 : 43, "0");
            finish();
        } else if (id == R.id.bt_switch) {
            RtcUtil.switchCamera();
        }
    }

    /** Answers and hang-ups of the friend, as ServiceDataAnalyse posts them. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallMessage(ImMessage msg) {
        // Drops messages with no type or for another friend; getDestid() is unboxed for the
        // comparison after the null check.
        if (msg.getDestid() == null || msg.getDestid() != destid || msg.getMessageType() == null) {
            return;
        }
        int type = msg.getMessageType();
        if (type == 43 || type == 45) {
            showToastAndFinish();
        } else if ((type == 42 || type == 44) && "0".equals(msg.getContent()) && caller && App.pc == null) {
            tvState.setText(R.string.call_connecting);
            startPeer();
            // The offer is created after startPeer, because it needs App.pc and the local stream.
            RtcUtil.createOffer(ChatApplication.observer, RtcUtil.getPcConstraints());
        }
    }

    private void showToastAndFinish() {
        android.widget.Toast.makeText(this, R.string.call_ended, android.widget.Toast.LENGTH_SHORT).show();
        finish();
    }

    /** Makes the peer connection and the local stream (camera and microphone, or microphone only). */
    private void startPeer() {
        try {
            AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
            // Sets the communication audio mode; the speaker is on for video and off for voice,
            // which plays through the earpiece.
            audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audio.setSpeakerphoneOn(video);
            if (video) {
                VideoRendererGui.setView(videoView, null);
                // createGui takes percent of the view: the remote picture fills 0,0,100,100, and
                // the local one is a 25×25 box at 70,5, mirrored.
                remoteRender = VideoRendererGui.createGui(0, 0, 100, 100, RendererCommon.ScalingType.SCALE_ASPECT_FILL, false);
                localRender = VideoRendererGui.createGui(70, 5, 25, 25, RendererCommon.ScalingType.SCALE_ASPECT_FILL, true);
            }
            PeerConnectionFactory.initializeAndroidGlobals(this, true, true, video);
            App.pcFactory = new PeerConnectionFactory();
            // This activity is the observer's listener, so connection events come back to the
            // RtcListener methods below.
            App.pc = App.pcFactory.createPeerConnection(RtcUtil.getIceServers(), RtcUtil.getPcConstraints(), new RtcConnObserver(this));
            PeerConnectionParameters params = RtcUtil.getConnParameter(getWindow());
            if (video) {
                RtcUtil.startCamera(this, params, null, RtcUtil.FRONT_FACING);
                btSwitch.setVisibility(View.VISIBLE);
            } else {
                RtcUtil.starAudio(this, params, null);
            }
        } catch (Throwable e) {
            Log.e(TAG, "startPeer", e);
            android.widget.Toast.makeText(this, R.string.call_failed, android.widget.Toast.LENGTH_SHORT).show();
            sendSignal(video ? 45 : 43, "0");
            finish();
        }
    }

    @Override
    public void onLocalStream(MediaStream stream) {
        // localRender exists only in video calls, and a voice stream has no video track, so voice
        // calls skip this.
        if (localRender != null && !stream.videoTracks.isEmpty()) {
            stream.videoTracks.get(0).addRenderer(localRender);
        }
    }

    @Override
    public void onAddRemoteStream(final MediaStream stream) {
        if (remoteRender != null && !stream.videoTracks.isEmpty()) {
            stream.videoTracks.get(0).addRenderer(remoteRender);
        }
        // The clock and the flag are touched only on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    connected = true;
                    connectedAt = System.currentTimeMillis();
                    handler.post(clock);
                }
            }
        });
    }

    @Override
    public void onRemoveRemoteStream() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips a second toast and finish when the screen is already closing, for example
                // after a hang-up.
                if (!isFinishing()) {
                    showToastAndFinish();
                }
            }
        });
    }

    @Override
    public void onStatusChanged(String newStatus) {
        Log.i(TAG, "onStatusChanged: " + newStatus);
    }

    @Override
    public void onCallReady(String roomId) {
        Log.i(TAG, "onCallReady: " + roomId);
    }

    @Override
    public void onBackPressed() {
        // The hang-up is sent before the default back handling finishes the screen.
        sendSignal(video ? 45 : 43, "0");
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops the clock runnable.
        handler.removeCallbacksAndMessages(null);
        App.iscallvideoing = false;
        App.iscallvoiceing = false;
        App.messageType = 0;
        if (App.pc != null) {
            // Video calls also call RtcUtil.disposd before the connection is disposed; the
            // connection is disposed before its factory.
            if (video) {
                RtcUtil.disposd();
            }
            App.pc.dispose();
            App.pc = null;
        }
        if (App.pcFactory != null) {
            App.pcFactory.dispose();
            App.pcFactory = null;
        }
        // VideoRendererGui is disposed only when startPeer created renderers, which happens only
        // in a video call.
        if (video && remoteRender != null) {
            VideoRendererGui.dispose();
        }
        ((AudioManager) getSystemService(AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
    }
}
