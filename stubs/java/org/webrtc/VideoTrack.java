package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for WebRTC's video track: a named track that keeps its renderers and carries no frames. */
public class VideoTrack {
    final String id;
    private final List<VideoRenderer> renderers = new ArrayList<>();

    VideoTrack(String id) {
        this.id = id;
    }

    public void addRenderer(VideoRenderer renderer) {
        renderers.add(renderer);
    }

    @Override
    public String toString() {
        return "VideoTrack " + id;
    }
}
