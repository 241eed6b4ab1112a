package com.melink.bqmmsdk.sdk;

import com.melink.bqmmsdk.bean.Emoji;

import java.util.List;

/**
 * Stand-in for the BQMM emoji SDK's send callback: onSendFace for a big emoji sent on its own,
 * onSendMixedMessage for the text of the edit view (isMixedMessage tells that it holds big
 * emoji, which this stand-in never does).
 */
public interface IBqmmSendMessageListener {
    void onSendFace(Emoji face);

    void onSendMixedMessage(List<Object> emojis, boolean isMixedMessage);
}
