/*
 * ListView adapter that shows chat messages as BaseChatRow views. Callers replace its
 * package-visible message list directly. refresh then posts a message to an internal Handler,
 * which calls notifyDataSetChanged on the thread that created the adapter. The same Handler can
 * also scroll the list to the last item or to a given position.
 */
package com.cn.zalsarex.chatrow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.cn.zalsarex.entities.ImMessage;

import java.util.List;

public class BaseMessageChatAdapter extends BaseAdapter {

    private Context context;
    private ListView listView;
    List<ImMessage> imMessages;
    private String toChatUsername;

    private BaseChatmessageList.MessageListItemClickListener itemClickListener;
    private boolean showAvatar;
    private boolean showUserNick;
    private Drawable myBubbleBg;
    private Drawable otherBuddleBg;

    public int itemTypeCount;
    /**
     * Handler message codes: refresh the list, select the last row, or seek to the position in
     * arg1.
     */
    private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
    private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
    private static final int HANDLER_MESSAGE_SEEK_TO = 2;

    public BaseMessageChatAdapter(Context context, String username, int chatType, ListView listView, List<ImMessage> imMessages) {
        this.context = context;
        this.listView = listView;
        this.toChatUsername = username;
        this.imMessages = imMessages;
    }

    public void refresh() {
        // Merges refreshes: while one is still queued, further calls add nothing, so several list
        // updates in a row cause a single notifyDataSetChanged.
        if (handler.hasMessages(HANDLER_MESSAGE_REFRESH_LIST)) {
            return;
        }
        Message msg = handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST);
        handler.sendMessage(msg);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the adapter.
     * BaseChatmessageList builds it while the view is inflated, so the work runs on that thread.
     */
    Handler handler = new Handler() {

        private void refreshList() {
            notifyDataSetChanged();
        };

        @Override
        public void handleMessage(Message message) {

            switch (message.what) {
                case HANDLER_MESSAGE_REFRESH_LIST:
                    refreshList();
                    break;
                case HANDLER_MESSAGE_SELECT_LAST:
                    // Does nothing on an empty list; with 5 messages it selects index 4.
                    if (imMessages.size() > 0) {
                        listView.setSelection(imMessages.size() - 1);

                    }

                    break;

                case HANDLER_MESSAGE_SEEK_TO:
                    int position = message.arg1;
                    listView.setSelection(position);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public int getCount() {
        return imMessages != null ? imMessages.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {

        ImMessage item = getItem(position);

        // -1 equals Adapter.IGNORE_ITEM_VIEW_TYPE and is returned when the position has no
        // message.
        return item == null ? -1 : item.getMessageType();

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ImMessage getItem(int position) {
        // Returns null when the list is null or the position is at or past its end.
        return imMessages != null && position < imMessages.size() ? imMessages.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ImMessage message = getItem(position);

        // A row is built only when no view is offered for reuse; a reused view is bound to the new
        // message and position by setUpView.
        if (convertView == null) {
            convertView = createChatRow(context, message, position);

        }

        ((BaseChatRow) convertView).setUpView(message, position, itemClickListener);

        return convertView;
    }

    public BaseChatRow createChatRow(Context context, ImMessage message, int position) {
        BaseChatRow chatRow = null;

        // Only message type 2 maps to a row class; for any other type, null is returned.
        switch (message.getMessageType()) {
            case 2:
                chatRow = new ChatRowEmojiText(context, message, position, this);
                break;
        }
        return chatRow;
    }

    public void setItemClickListener(BaseChatmessageList.MessageListItemClickListener listener) {
        itemClickListener = listener;
    }
}
