package org.webrtc;

import java.util.LinkedList;
import java.util.List;

/**
 * Stand-in for WebRTC's media constraints: mandatory and optional key/value pairs. The stand-in
 * PeerConnection reads only "OfferToReceiveVideo"; the rest are kept and not used.
 */
public class MediaConstraints {
    /** One constraint. */
    public static class KeyValuePair {
        final String key;
        final String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public String toString() {
            return key + ": " + value;
        }
    }

    public final List<KeyValuePair> mandatory = new LinkedList<>();
    public final List<KeyValuePair> optional = new LinkedList<>();

    /** Whether key is set to "true", as a mandatory or an optional constraint. */
    boolean isTrue(String key) {
        for (List<KeyValuePair> list : java.util.Arrays.asList(mandatory, optional)) {
            for (KeyValuePair pair : list) {
                if (pair.key.equals(key) && "true".equals(pair.value)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "mandatory: " + mandatory + ", optional: " + optional;
    }
}
