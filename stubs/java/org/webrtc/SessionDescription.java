package org.webrtc;

import java.util.Locale;

/** Stand-in for WebRTC's session description: an offer or answer and its SDP text. */
public class SessionDescription {
    /** The kind of description; its canonical form is the lower-case name used on the wire. */
    public enum Type {
        OFFER, ANSWER;

        public String canonicalForm() {
            return name().toLowerCase(Locale.US);
        }

        public static Type fromCanonicalForm(String canonical) {
            return valueOf(canonical.toUpperCase(Locale.US));
        }
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }

    @Override
    public String toString() {
        return type.canonicalForm() + ": " + description.length() + " chars of SDP";
    }
}
