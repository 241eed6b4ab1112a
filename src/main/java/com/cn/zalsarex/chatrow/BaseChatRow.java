/*
 * Base view for one row of the chat list. The constructor has the subclass inflate its layout into
 * this RelativeLayout, looks up the shared time label, avatar and name views, and then lets the
 * subclass find its own views. Each time the adapter binds the row, setUpView stores the message
 * and position, fills in the time label and avatar, then hands off to the subclass. The static
 * toUsermsg and fromUsermsg checks decide whose avatar a message gets.
 */
package com.cn.zalsarex.chatrow;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.entities.ImMessage;
import com.cn.zalsarex.uis.adapters.ChatRecyclerAdapter;
import com.cn.zalsarex.utils.ToolsUtils;
import com.yuyh.library.utils.GlideUtils;

public abstract class BaseChatRow extends RelativeLayout {
    public LayoutInflater inflater;

    public Context context;
    public BaseAdapter adapter;
    public Activity activity;

    public ImMessage imMessage;
    public int position;
    public TextView timeView;
    public BaseChatmessageList.MessageListItemClickListener itemClickListener;
    public ImageView userIcon;
    public TextView tvName;


    public BaseChatRow(Context context, ImMessage message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.adapter = adapter;
        inflater = LayoutInflater.from(context);
        imMessage = message;
        this.position = position;
        // initview calls the abstract hooks from the constructor, so subclass overrides run before
        // the subclass's own field initializers and constructor body, and must not rely on them.
        initview();
    }

    private void initview() {
        onInflatView();

        // These ids must exist in the layout inflated by onInflatView; if one is missing,
        // findViewById returns null for it.
        timeView = (TextView) findViewById(R.id.chat_time);
        userIcon = (ImageView) findViewById(R.id.img_user_icon);
        tvName = (TextView) findViewById(R.id.name);

        onFindViewById();
    }

    private void setClickListener(){

    }


    public  void setUpView(ImMessage message, int position,
                         BaseChatmessageList.MessageListItemClickListener itemClickListener) {
        imMessage = message;
        this.position = position;
        this.itemClickListener = itemClickListener;
        // The base views are filled before onSetUpView, so the subclass can adjust them
        // afterwards.
        setUpBaseView();
        onSetUpView();
        setClickListener();
    }

    private void setUpBaseView() {
        // 设置时间戳
        if (position == 0) {
            timeView.setText(ChatRecyclerAdapter.getTime("" + imMessage.getSendTime(), null));
            timeView.setVisibility(View.VISIBLE);
        } else {
            // 两条消息时间离得如果稍长，显示时间
            String showtime = ChatRecyclerAdapter.getTime("" + imMessage.getSendTime(), null);
            if (showtime != null) {
                timeView.setText(showtime);
                timeView.setVisibility(View.VISIBLE);
            } else {
                timeView.setVisibility(View.GONE);
            }

        }

        // A type in neither set leaves userIcon untouched, so a reused row keeps whatever image it
        // last showed.
        if (toUsermsg(imMessage.getType())) {
            GlideUtils.loadCircleCacheImage(context, ToolsUtils.getUser().getHeadUrl(), userIcon);
        } else if (fromUsermsg(imMessage.getType())) {
            // Looks up the friend by the message's destid, passed as a string, and loads that
            // friend's head URL.
            GlideUtils.loadHeadCircularImage(context, ToolsUtils.getFriendById(""+imMessage.getDestid()).getHeadUrl(), userIcon);
        }

    }

    protected abstract void onInflatView();

    protected abstract void onFindViewById();

    protected abstract void onBubbleClick();

    protected abstract void onUpdateView();

    protected abstract void onSetUpView();

    protected void updateView() {

    }

    // Message types sent by the current user
    public static boolean toUsermsg(int usertype) {
        // The two sets share no value, so a type never gets both avatars, and any type in neither
        // set returns false from both checks.
        if (usertype == 3 ||
                usertype == 15 ||
                usertype == 19 ||
                usertype == 21 ||
                usertype == 5 ||
                usertype == 1 ||
                usertype == 25 ||
                usertype == 9 ||
                usertype == 7 ||
                usertype == 27 ||
                usertype == 35)
            return true;
        else
            return false;
    }

    // Message types received from other users
    public static boolean fromUsermsg(int usertype) {
        if (usertype == 2 ||
                usertype == 16 ||
                usertype == 20 ||
                usertype == 22 ||
                usertype == 4 ||
                usertype == 0 ||
                usertype == 26 ||
                usertype == 10 ||
                usertype == 6 ||
                usertype == 28 ||
                usertype == 36)
            return true;
        else
            return false;

    }


}
