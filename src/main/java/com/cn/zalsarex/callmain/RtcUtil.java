/*
 * Static helpers that set up the media side of a call on the shared App.pc connection and
 * App.pcFactory. They build the ICE server list, the connection constraints and the stream
 * parameters from the screen size, build the local audio or audio-and-video stream, and start an
 * offer. The camera capturer made by startCamera is kept in a static field, and switchCamera and
 * disposd act on it, so those two need an earlier startCamera with video enabled. Both stream
 * builders add a new stream to App.pc and report it to the listener, so the connection and factory
 * must exist before either is called.
 */
package com.cn.zalsarex.callmain;

import android.graphics.Point;
import android.util.Log;
import android.view.Window;

import com.cn.zalsarex.app.App;
import com.cn.zalsarex.app.AppConfig;
import com.cn.zalsarex.utils.PrivateUtil;

import java.util.LinkedList;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.CameraEnumerationAndroid;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.VideoCapturerAndroid;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public class RtcUtil {
    private static final String VIDEO_CODEC_VP9 = "VP9";
    private static final String AUDIO_CODEC_OPUS = "opus";
    /**
     * Holds the capturer from the latest startCamera call with video; each such call replaces it.
     */
    private static  VideoCapturerAndroid videoCapturerAndroid;

    public static int FRONT_FACING = 0;
    public static int BACK_FACING = 1;


    /**
     * Returns a TURN entry with the fixed username and password strings, followed by a STUN entry,
     * both on the IM server host from AppConfig. For a host value h, the URLs are "turn:h" and
     * "stun:h".
     */
    public static LinkedList<PeerConnection.IceServer> getIceServers() {


        LinkedList<PeerConnection.IceServer> iceServers = new LinkedList<>();

        PeerConnection.IceServer iceServer = new PeerConnection.IceServer("turn:"+ AppConfig.getImServerUrl(), "TURN_USERNAME", "TURN_PASSWORD");
        iceServers.add(iceServer);
        iceServers.add(new PeerConnection.IceServer("stun:"+AppConfig.getImServerUrl()));

        return iceServers;
    }

    public static MediaConstraints getPcConstraints() {

        // The two mandatory keys make an offer ask the peer for audio and video even when no local
        // track of that kind was added. DTLS-SRTP key agreement is only an optional hint.
        MediaConstraints pcConstraints = new MediaConstraints();

        pcConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));

        pcConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        pcConstraints.optional.add(
                new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));


        return pcConstraints;
    }

    public static PeerConnectionParameters getConnParameter(Window context) {

        Point displaySize = new Point();
        context.getWindowManager().getDefaultDisplay().getSize(displaySize);

        // Passes the display's width and height in pixels, x then y, so a 1080x1920 portrait
        // screen gives 1080 and 1920, along with the fixed codec names VP9 and opus. The arguments
        // are positional, so their order must match the PeerConnectionParameters constructor.
        return new PeerConnectionParameters(
                true, false, displaySize.x, displaySize.y,
                12, 1, VIDEO_CODEC_VP9,
                true, 1, AUDIO_CODEC_OPUS,
                true);
    }

    public static void starAudio(RtcListener listener, PeerConnectionParameters pcParams, AudioSource audioSource){

        // Builds an audio-only stream from a newly created audio source, adds it to App.pc, and
        // only then reports it through onLocalStream.
        MediaStream localMS = App.pcFactory.createLocalMediaStream("ARDAMS");
        AudioSource audioSource1  =  App.pcFactory.createAudioSource(new MediaConstraints());
        AudioTrack audioTrack = App.pcFactory.createAudioTrack("ARDAMSa0", audioSource1);
        localMS.addTrack(audioTrack);

        App.pc.addStream(localMS);

        listener.onLocalStream(localMS);

    }

    /**
     * A type equal to FRONT_FACING picks the front camera, and any other value picks the back one.
     * Audio is always added, but video only when videoCallEnabled is set.
     */
    public static void startCamera(RtcListener listener,PeerConnectionParameters pcParams,VideoSource videoSource,int type){
        MediaStream localMS = App.pcFactory.createLocalMediaStream("ARDAMS");
        if (pcParams.videoCallEnabled) {
            MediaConstraints videoConstraints = new MediaConstraints();
            // Limits capture to the configured size and sets both the lowest and highest frame
            // rate to videoFps, so a videoFps of 30 asks for exactly 30 frames per second.
            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                    "maxHeight", Integer.toString(pcParams.videoHeight)));
            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                    "maxWidth", Integer.toString(pcParams.videoWidth)));
            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                    "maxFrameRate", Integer.toString(pcParams.videoFps)));
            videoConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
                    "minFrameRate", Integer.toString(pcParams.videoFps)));


            String cameraname;

            if (type == FRONT_FACING){
                cameraname = CameraEnumerationAndroid.getNameOfFrontFacingDevice();
            }else {
                cameraname = CameraEnumerationAndroid.getNameOfBackFacingDevice();
            }

            // Kept in the static field so that switchCamera and disposd later act on this
            // capturer.
            videoCapturerAndroid = VideoCapturerAndroid.create(cameraname);
            VideoSource videoSource1 = App.pcFactory.createVideoSource(videoCapturerAndroid, videoConstraints);
            VideoTrack videoTrack = App.pcFactory.createVideoTrack("ARDAMSv0", videoSource1);
            localMS.addTrack(videoTrack);

        }

        AudioSource audioSource = App.pcFactory.createAudioSource(new MediaConstraints());
        AudioTrack audioTrack = App.pcFactory.createAudioTrack("ARDAMSa0",audioSource);
        localMS.addTrack(audioTrack);

        // The stream is added to the connection before the listener sees it, so an offer created
        // afterwards includes its tracks.
        App.pc.addStream(localMS);

        listener.onLocalStream(localMS);


    }

    public static void switchCamera(){

        // Needs videoCapturerAndroid from an earlier startCamera with video; the switch result
        // callbacks take no action.
        videoCapturerAndroid.switchCamera(new VideoCapturerAndroid.CameraSwitchHandler() {
            @Override
            public void onCameraSwitchDone(boolean b) {

            }

            @Override
            public void onCameraSwitchError(String s) {

            }
        });
    }

    public static void disposd(){

        try{
            // Passes the capturer and the method name stopCapture to PrivateUtil.invoke. Any
            // exception from it is logged and does not reach the caller.
            PrivateUtil.invoke(videoCapturerAndroid,"stopCapture");
        }catch (Exception e){
            Log.i("info", "disposd: e:",e);
        }

    }

    public static void createOffer(RtcSdpObserver observer, MediaConstraints pcConstraints){

        Log.i("info","createOffer======"+observer+"=="+pcConstraints);

        // The created description arrives in observer.onCreateSuccess, which sets it as the local
        // description and sends it to the peer.
        App.pc.createOffer(observer, pcConstraints);
    }

}
