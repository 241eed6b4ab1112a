package com.cn.zalsarex.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;

import com.cn.zalsarex.R;
import com.cn.zalsarex.entities.ImMessage;
import com.cn.zalsarex.uis.adapters.ChatGroupRecyclerAdapter;
import com.melink.bqmmsdk.widget.BQMMMessageText;

/**
 * A text message row (messageType 2) of the list chat: a right bubble for an own message, a left
 * one for a received message, showing the text with its emoji.
 */
public class ChatRowEmojiText extends BaseChatRow {

    private BQMMMessageText contentView;

    public ChatRowEmojiText(Context context, ImMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflatView() {
        boolean own = ChatGroupRecyclerAdapter.isOwnType(imMessage.getType());
        inflater.inflate(own ? R.layout.item_chat_right : R.layout.item_chat_left, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = (BQMMMessageText) findViewById(R.id.tv_content);
    }

    @Override
    protected void onBubbleClick() {
    }

    @Override
    protected void onUpdateView() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onSetUpView() {
        contentView.showMessage(imMessage.getContent(), "text", null);
    }
}
