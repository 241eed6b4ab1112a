/*
 * Compound chat-list view. It inflates a layout holding a SwipeRefreshLayout and a ListView and
 * attaches a BaseMessageChatAdapter that starts with no messages. The screen fills the list
 * through the exposed list, refresh layout and adapter. Bubble backgrounds and the nickname flag
 * are read from XML attributes.
 */
package com.cn.zalsarex.chatrow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cn.zalsarex.R;
import com.cn.zalsarex.entities.ImMessage;

import java.util.List;

public class BaseChatmessageList extends RelativeLayout {

    public String tochatUserName;
    public int chatTpye;
    public Context context;
    public ListView listView;
    public Drawable myBubbleBg;
    public Drawable otherBuddleBg;
    public BaseMessageChatAdapter adapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    public List<ImMessage> imMessages;
    public boolean showUserNick;

    public BaseChatmessageList(Context context) {
        // This constructor neither reads attributes nor inflates, so listView, swipeRefreshLayout
        // and adapter stay null.
        super(context);
    }

    public BaseChatmessageList(final Context context, AttributeSet attrs) {
        super(context, attrs);
        parseStyle(context, attrs);
        init(context);
    }

    public BaseChatmessageList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are not read here, so the bubble drawables stay null and showUserNick stays
        // false.
        init(context);
    }

    protected void parseStyle(Context context, AttributeSet attrs) {
        // A missing drawable attribute yields null and a missing nickname flag yields false.
        // recycle gives the TypedArray back for reuse, so it must come after the last read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BaseChatmessageList);
        myBubbleBg = array.getDrawable(R.styleable.BaseChatmessageList_msgListMyBubbleBackground);
        otherBuddleBg = array.getDrawable(R.styleable.BaseChatmessageList_msgListOtherBubbleBackground);
        showUserNick = array.getBoolean(R.styleable.BaseChatmessageList_msgListShowUserNick, false);
        array.recycle();
    }


    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.ab_swiprefreshlayout, this);
        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.chat_swipe_layout);
        listView = (ListView) findViewById(R.id.list);
        // chatTpye still holds its default of 0 here and the message list is null, so the adapter
        // reports zero rows until its imMessages field is set.
        adapter = new BaseMessageChatAdapter(context, "", chatTpye, listView,null);
        listView.setAdapter(adapter);
    }

    public void setItemClickListener(MessageListItemClickListener listener) {
        // Skipped silently when init has not run, for example with the one-argument constructor.
        if (adapter != null) {
            adapter.setItemClickListener(listener);
        }
    }

    public ListView getListView() {
        return listView;
    }


    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }


    public interface MessageListItemClickListener {
        /**
         * 消息重发点击
         */
        void onResendClick(ImMessage message);

        /**
         * 消息气泡框点击
         */
        boolean onBubbleClick(ImMessage message);

        /**
         * 消息气泡框长按
         */
        void onBubbleLongClick(ImMessage message);

        /**
         * 用户头像点击
         */
        void onUserAvatarClick(String username);

        /**
         * 用户头像长按
         */
        void onUserAvatarLongClick(String username);
    }
}
