/*
 * Holds the views of one conversation-list row: avatars, the message content text, nickname, time,
 * unread count, a tv_aite label, network state and the layout containers. Both tap and long press
 * on the row go to the same MessageListClickListener, through onMessageListClick and
 * onMessageLongListClick. Each call passes the holder's current adapter position, which can be -1
 * while updates are pending. The adapter fills the public fields itself. This holder only looks
 * them up once and routes touch events.
 */
package com.cn.zalsarex.uis.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.uis.adapters.MessageAdpter;
import com.cn.zalsarex.utils.TribeAvatar;
import com.melink.bqmmsdk.widget.BQMMMessageText;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class MessageHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {
    public final View mView;
    public final ImageView img1;
    public final ImageView img2;
    public final LinearLayout imgLine;
    public final QMUIRadiusImageView img;
    public final BQMMMessageText content;
    public final TribeAvatar tribeAvatar;
    public final TextView nick;
    public final TextView time;
    public final TextView unread_number;
    public final TextView tvaite;
    public final TextView net_state;
    public final RelativeLayout layout_msg,root;
    private MessageAdpter.MessageListClickListener mMessageListClickListener;


    public MessageHolder(View view, MessageAdpter.MessageListClickListener messageListClickListener) {
        super(view);
        mView = view;
        mMessageListClickListener = messageListClickListener;
        img = (QMUIRadiusImageView) view.findViewById(R.id.img);
        // The content view is a BQMMMessageText, not a plain TextView, so callers must set its
        // text through that widget's own API.
        content = (BQMMMessageText) view.findViewById(R.id.content);
        nick = (TextView) view.findViewById(R.id.nick);
        time = (TextView) view.findViewById(R.id.time);
        unread_number = (TextView) view.findViewById(R.id.unread_number);
        tvaite=(TextView)view.findViewById(R.id.tv_aite);
        img1 = view.findViewById(R.id.img1);
        img2 = view.findViewById(R.id.img2);
        imgLine = view.findViewById(R.id.img_line);
        layout_msg = view.findViewById(R.id.layout_msg);
        net_state = view.findViewById(R.id.net_state);
        tribeAvatar=view.findViewById(R.id.tribeavatar);
        root=view.findViewById(R.id.root);
        mView.setOnClickListener(this);
        // Tap and long press are both registered on the whole row view. Inner views get no
        // listeners here.
        mView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mMessageListClickListener != null) {
            mMessageListClickListener.onMessageListClick(v, getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if(mMessageListClickListener!=null){
            mMessageListClickListener.onMessageLongListClick(v,getAdapterPosition());
        }
        // The long press is reported as handled even when there is no listener, so the tap handler
        // does not also run afterwards.
        return true;
    }
}
