package com.melink.bqmmsdk.bean;

/**
 * Stand-in for the BQMM emoji SDK's Emoji bean (the SDK is not on Maven Central): one emoji of
 * the keyboard, with its code and the text it stands for.
 */
public class Emoji {
    private final String emoCode;
    private final String emoText;

    public Emoji(String emoCode, String emoText) {
        this.emoCode = emoCode;
        this.emoText = emoText;
    }

    public String getEmoCode() {
        return emoCode;
    }

    public String getEmoText() {
        return emoText;
    }
}
