package org.webrtc;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Stand-in for WebRTC's peer connection (the real one is the native media engine, which can't be
 * had here). It makes and applies offers and answers and hands out ICE candidates, so the app's
 * signalling runs over its own socket as with real WebRTC; no media flows.
 * <ul>
 * <li>createOffer / createAnswer give the SdpObserver a small SDP: an audio section and, when the
 * local stream has a video track or the constraints ask to receive video, a video section, each
 * with random ice-ufrag, ice-pwd and fingerprint values. An answer has the remote offer's
 * sections; createAnswer without a remote offer fails.</li>
 * <li>setLocalDescription reports success, then hands the Observer one host candidate on
 * 127.0.0.1 per media section.</li>
 * <li>Once both descriptions are set, the ICE connection goes CHECKING, then CONNECTED, and the
 * Observer gets the remote stream: the tracks the remote SDP's msid lines name (an audio track if
 * it names none).</li>
 * <li>dispose closes the connection (signalling and ICE state CLOSED).</li>
 * </ul>
 * As in WebRTC, every observer call is made on the connection's own signalling thread (a daemon
 * thread), one at a time and in the order of the calls that caused them.
 */
public class PeerConnection {
    private static final String TAG = "PeerConnection";

    /** A STUN or TURN server; the stand-in contacts none. */
    public static class IceServer {
        public final String uri;
        public final String username;
        public final String password;

        public IceServer(String uri) {
            this(uri, "", "");
        }

        public IceServer(String uri, String username, String password) {
            this.uri = uri;
            this.username = username;
            this.password = password;
        }

        @Override
        public String toString() {
            return uri + "[" + username + ":" + password + "]";
        }
    }

    public enum SignalingState {
        STABLE, HAVE_LOCAL_OFFER, HAVE_REMOTE_OFFER, CLOSED
    }

    public enum IceConnectionState {
        CHECKING, CONNECTED, DISCONNECTED, CLOSED
    }

    public enum IceGatheringState {
        GATHERING, COMPLETE
    }

    /** Told of the connection's events, on the signalling thread. */
    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();
    }

    private final MediaConstraints constraints;
    private final Observer observer;
    private final ExecutorService signaling = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "webrtc-signaling");
        thread.setDaemon(true);
        return thread;
    });
    private final Random random = new Random();
    private final long sessionId = Math.abs(random.nextLong());
    private final String iceUfrag = randomText(4);
    private final String icePwd = randomText(24);
    private final String fingerprint = randomFingerprint();
    private final int port = 50000 + random.nextInt(10000);

    // Touched only on the signalling thread.
    private final List<MediaStream> localStreams = new ArrayList<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private boolean connected;
    private boolean closed;

    PeerConnection(MediaConstraints constraints, Observer observer) {
        this.constraints = constraints != null ? constraints : new MediaConstraints();
        this.observer = observer;
    }

    public boolean addStream(final MediaStream stream) {
        post(() -> localStreams.add(stream));
        return true;
    }

    public void createOffer(final SdpObserver sdpObserver, final MediaConstraints offerConstraints) {
        post(() -> {
            boolean video = localHasVideo() || constraints.isTrue("OfferToReceiveVideo")
                    || (offerConstraints != null && offerConstraints.isTrue("OfferToReceiveVideo"));
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, makeSdp(true, video)));
        });
    }

    public void createAnswer(final SdpObserver sdpObserver, MediaConstraints answerConstraints) {
        post(() -> {
            if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
                sdpObserver.onCreateFailure("CreateAnswer can't be called before SetRemoteDescription with an offer.");
                return;
            }
            boolean video = remoteDescription.description.contains("\nm=video");
            sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, makeSdp(false, video)));
        });
    }

    public void setLocalDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
        post(() -> {
            localDescription = sdp;
            sdpObserver.onSetSuccess();
            observer.onSignalingChange(sdp.type == SessionDescription.Type.OFFER
                    ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
            observer.onIceGatheringChange(IceGatheringState.GATHERING);
            String[] mids = sdp.description.contains("\nm=video") ? new String[]{"audio", "video"} : new String[]{"audio"};
            for (int i = 0; i < mids.length; i++) {
                observer.onIceCandidate(new IceCandidate(mids[i], i, "candidate:1 1 udp 2122260223 127.0.0.1 " + port
                        + " typ host generation 0 ufrag " + iceUfrag));
            }
            observer.onIceGatheringChange(IceGatheringState.COMPLETE);
            connectIfReady();
        });
    }

    public void setRemoteDescription(final SdpObserver sdpObserver, final SessionDescription sdp) {
        post(() -> {
            remoteDescription = sdp;
            sdpObserver.onSetSuccess();
            observer.onSignalingChange(sdp.type == SessionDescription.Type.OFFER
                    ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
            connectIfReady();
        });
    }

    /** Takes the other side's candidate; with no media to route, there is nothing to do with it. */
    public boolean addIceCandidate(IceCandidate candidate) {
        return true;
    }

    /** Closes the connection; the signalling thread ends after the events already queued. */
    public void dispose() {
        post(() -> {
            closed = true;
            observer.onSignalingChange(SignalingState.CLOSED);
            observer.onIceConnectionChange(IceConnectionState.CLOSED);
        });
        signaling.shutdown();
    }

    /** Runs task on the signalling thread, unless the connection is closed by then. */
    private void post(final Runnable task) {
        try {
            signaling.execute(() -> {
                if (closed) {
                    return;
                }
                try {
                    task.run();
                } catch (RuntimeException e) {
                    Log.e(TAG, "observer failed", e);
                }
            });
        } catch (RejectedExecutionException e) {
            Log.i(TAG, "call on a disposed PeerConnection ignored");
        }
    }

    private void connectIfReady() {
        if (connected || localDescription == null || remoteDescription == null) {
            return;
        }
        connected = true;
        observer.onIceConnectionChange(IceConnectionState.CHECKING);
        observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        observer.onAddStream(remoteStream(remoteDescription.description));
    }

    private boolean localHasVideo() {
        for (MediaStream stream : localStreams) {
            if (!stream.videoTracks.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /** The stream the remote SDP announces: each "a=msid:label track" line in the audio or video section. */
    private static MediaStream remoteStream(String sdp) {
        String label = null;
        String kind = "";
        List<String> audio = new ArrayList<>();
        List<String> video = new ArrayList<>();
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=")) {
                kind = line.substring(2).split(" ")[0];
            } else if (line.startsWith("a=msid:")) {
                String[] ids = line.substring(7).split(" ");
                label = label != null ? label : ids[0];
                String track = ids.length > 1 ? ids[1] : ids[0] + kind;
                ("video".equals(kind) ? video : audio).add(track);
            }
        }
        MediaStream stream = new MediaStream(label != null ? label : "remote");
        if (audio.isEmpty() && video.isEmpty()) {
            audio.add(stream.label + "a0");
        }
        for (String id : audio) {
            stream.addTrack(new AudioTrack(id));
        }
        for (String id : video) {
            stream.addTrack(new VideoTrack(id));
        }
        return stream;
    }

    private String makeSdp(boolean offer, boolean video) {
        StringBuilder sdp = new StringBuilder()
                .append("v=0\r\n")
                .append("o=- ").append(sessionId).append(" 2 IN IP4 127.0.0.1\r\n")
                .append("s=-\r\n")
                .append("t=0 0\r\n")
                .append("a=group:BUNDLE audio").append(video ? " video" : "").append("\r\n");
        appendMedia(sdp, "audio", "111 opus/48000/2", offer);
        if (video) {
            appendMedia(sdp, "video", "100 VP8/90000", offer);
        }
        return sdp.toString();
    }

    /** One media section; it sends (with an msid line) when a local stream has a track of its kind. */
    private void appendMedia(StringBuilder sdp, String kind, String rtpmap, boolean offer) {
        String sendingStream = null;
        String sendingTrack = null;
        for (MediaStream stream : localStreams) {
            List<?> tracks = "video".equals(kind) ? stream.videoTracks : stream.audioTracks;
            if (!tracks.isEmpty() && sendingTrack == null) {
                sendingStream = stream.label;
                Object track = tracks.get(0);
                sendingTrack = track instanceof VideoTrack ? ((VideoTrack) track).id : ((AudioTrack) track).id;
            }
        }
        sdp.append("m=").append(kind).append(" 9 UDP/TLS/RTP/SAVPF ").append(rtpmap.split(" ")[0]).append("\r\n")
                .append("c=IN IP4 0.0.0.0\r\n")
                .append("a=ice-ufrag:").append(iceUfrag).append("\r\n")
                .append("a=ice-pwd:").append(icePwd).append("\r\n")
                .append("a=fingerprint:sha-256 ").append(fingerprint).append("\r\n")
                .append("a=setup:").append(offer ? "actpass" : "active").append("\r\n")
                .append("a=mid:").append(kind).append("\r\n")
                .append(sendingTrack != null ? "a=sendrecv" : "a=recvonly").append("\r\n");
        if (sendingTrack != null) {
            sdp.append("a=msid:").append(sendingStream).append(' ').append(sendingTrack).append("\r\n");
        }
        sdp.append("a=rtcp-mux\r\n")
                .append("a=rtpmap:").append(rtpmap).append("\r\n");
    }

    private String randomText(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(chars.charAt(random.nextInt(chars.length())));
        }
        return text.toString();
    }

    private String randomFingerprint() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            text.append(i == 0 ? "" : ":").append(String.format("%02X", random.nextInt(256)));
        }
        return text.toString();
    }
}
