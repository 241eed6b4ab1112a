package com.cn.zalsarex.uis.adapters;

import android.content.Context;
import android.view.View;

import com.cn.zalsarex.R;
import com.cn.zalsarex.entities.ImMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The bubbles of a one-to-one chat: those of the group chat without sender names, with "已读" /
 * "未读" under own messages, and read receipts: received messages shown for the first time are
 * reported to OnreadMsgListenler.
 */
public class ChatRecyclerAdapter extends ChatGroupRecyclerAdapter {

    public interface OnreadMsgListenler {
        /** msgids of received messages that were shown and are read now. */
        void sendread(List<String> msgids);
    }

    public interface OnlongclickMsgListenler {
        void msgLongClick(int position, int type, View view);
    }

    private final OnreadMsgListenler readListener;
    private final OnlongclickMsgListenler longClickListener;

    public ChatRecyclerAdapter(Context context, List<ImMessage> list, OnreadMsgListenler readListener, OnlongclickMsgListenler longClickListener) {
        super(context, list, null);
        this.readListener = readListener;
        this.longClickListener = longClickListener;
    }

    /** false hides the sending / failed / read state of own messages (e.g. in the history). */
    public void setShowSendstate(boolean show) {
        showSendState = show;
    }

    @Override
    protected boolean showNames() {
        return false;
    }

    @Override
    protected void onBubbleLongClick(View v, int position, int type) {
        if (longClickListener != null) {
            longClickListener.msgLongClick(position, type, v);
        }
    }

    @Override
    protected void onShown(ImMessage msg) {
        super.onShown(msg);
        // Voice stays unread until it is played.
        if (readListener != null && isReceivedType(msg.getType()) && msg.getType() != 4 && !msg.isRead()) {
            msg.setRead(true);
            if (msg.getId() != null) {
                msg.save();
            }
            List<String> ids = new ArrayList<>();
            ids.add(msg.getMsgId());
            readListener.sendread(ids);
        }
    }

    @Override
    protected String readState(ImMessage msg) {
        if (!showSendState || msg.getSendState() != 1) {
            return null;
        }
        return context.getString(isReadByPeer(msg) ? R.string.msg_read : R.string.msg_unread);
    }
}
