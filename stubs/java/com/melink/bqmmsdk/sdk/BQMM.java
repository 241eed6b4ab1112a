package com.melink.bqmmsdk.sdk;

import android.text.Editable;
import android.view.View;

import com.melink.bqmmsdk.bean.Emoji;
import com.melink.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.melink.bqmmsdk.widget.BQMMEditView;
import com.melink.bqmmsdk.widget.BQMMSendButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the BQMM emoji SDK entry point (the emoji store is an online service not on Maven
 * Central). It ties an edit view, the emoji keyboard and a send button together: keyboard taps
 * insert emoji, a long press sends a face (onSendFace), and the send button hands the edit view's
 * text to onSendMixedMessage and empties the edit view.
 */
public class BQMM {
    private static final BQMM INSTANCE = new BQMM();

    private BQMMEditView editView;
    private BQMMKeyboard keyboard;
    private BQMMSendButton sendButton;
    private IBqmmSendMessageListener listener;

    public static BQMM getInstance() {
        return INSTANCE;
    }

    public void setEditView(BQMMEditView editView) {
        this.editView = editView;
    }

    public void setKeyboard(BQMMKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    public void setSendButton(BQMMSendButton sendButton) {
        this.sendButton = sendButton;
    }

    public void setBqmmSendMsgListener(IBqmmSendMessageListener listener) {
        this.listener = listener;
    }

    /** Wires the views given so far. */
    public void load() {
        if (keyboard != null) {
            keyboard.setOnEmojiListener(new BQMMKeyboard.OnEmojiListener() {
                @Override
                public void onEmojiClick(Emoji emoji) {
                    if (editView != null) {
                        Editable text = editView.getText();
                        int at = Math.max(editView.getSelectionStart(), 0);
                        text.insert(at, emoji.getEmoText());
                    }
                }

                @Override
                public void onEmojiLongClick(Emoji emoji) {
                    if (listener != null) {
                        listener.onSendFace(emoji);
                    }
                }
            });
        }
        if (sendButton != null) {
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editView == null || listener == null) {
                        return;
                    }
                    String text = editView.getText().toString();
                    if (text.trim().length() == 0) {
                        return;
                    }
                    List<Object> parts = new ArrayList<>();
                    parts.add(text);
                    listener.onSendMixedMessage(parts, false);
                    editView.setText("");
                }
            });
        }
    }

    /** Lets go of the views, so a closed screen is not kept. */
    public void destroy() {
        if (keyboard != null) {
            keyboard.setOnEmojiListener(null);
        }
        if (sendButton != null) {
            sendButton.setOnClickListener(null);
        }
        editView = null;
        keyboard = null;
        sendButton = null;
        listener = null;
    }
}
