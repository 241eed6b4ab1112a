package org.webrtc;

/** Stand-in for WebRTC's camera source (a device, which can't be had here): it holds its capturer and produces no frames. */
public class VideoSource {
    private final VideoCapturerAndroid capturer;

    VideoSource(VideoCapturerAndroid capturer) {
        this.capturer = capturer;
    }
}
