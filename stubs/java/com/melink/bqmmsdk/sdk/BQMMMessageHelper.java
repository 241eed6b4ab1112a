package com.melink.bqmmsdk.sdk;

import com.melink.bqmmsdk.bean.Emoji;

import org.json.JSONArray;

import java.util.List;

/**
 * Stand-in for the BQMM emoji SDK's message helper: turns emoji and text into the string and the
 * JSON codes a message carries. A face is [[code, "2"]], a text part [text, "0"].
 */
public class BQMMMessageHelper {

    public static JSONArray getFaceMessageData(Emoji face) {
        JSONArray item = new JSONArray();
        item.put(face.getEmoCode());
        item.put("2");
        JSONArray codes = new JSONArray();
        codes.put(item);
        return codes;
    }

    public static String getFaceMessageString(Emoji face) {
        return face.getEmoText();
    }

    public static String getMixedMessageString(List<Object> emojis) {
        StringBuilder sb = new StringBuilder();
        for (Object o : emojis) {
            sb.append(o instanceof Emoji ? ((Emoji) o).getEmoText() : String.valueOf(o));
        }
        return sb.toString();
    }

    public static JSONArray getMixedMessageData(List<Object> emojis) {
        JSONArray codes = new JSONArray();
        for (Object o : emojis) {
            JSONArray item = new JSONArray();
            if (o instanceof Emoji) {
                item.put(((Emoji) o).getEmoCode());
                item.put("1");
            } else {
                item.put(String.valueOf(o));
                item.put("0");
            }
            codes.put(item);
        }
        return codes;
    }
}
