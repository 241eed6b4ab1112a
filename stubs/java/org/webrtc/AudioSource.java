package org.webrtc;

/** Stand-in for WebRTC's microphone source (a device, which can't be had here): it captures nothing. */
public class AudioSource {
    AudioSource() {
    }
}
