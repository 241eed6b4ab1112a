package org.webrtc;

/** Stand-in for WebRTC's audio track: a named track that carries no sound. */
public class AudioTrack {
    final String id;

    AudioTrack(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "AudioTrack " + id;
    }
}
