/*
 * Holds the views of one friend-request row. It reports every tap to
 * NewFriendListClickListener.onAgreeNewFriendClick with the current adapter position and an int
 * flag. A tap on the row itself sends 0. The agree and ignore views both send 1 through onClick,
 * so the listener has to check which view was tapped.
 */
package com.cn.zalsarex.uis.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.uis.adapters.NewFriendAdpter;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class NewFriendHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final TextView nick;
    public final TextView agree;
    public final TextView ignore;
    public final QMUIRadiusImageView head_image;
    public final View mView;
    private NewFriendAdpter.NewFriendListClickListener mNewFriendListClickListener;


    public NewFriendHolder(View view, NewFriendAdpter.NewFriendListClickListener newFriendListClickListener) {
        super(view);
        mView = view;
        mNewFriendListClickListener = newFriendListClickListener;
        head_image = (QMUIRadiusImageView) view.findViewById(R.id.head_image);
        nick = (TextView) view.findViewById(R.id.nick);
        agree = (TextView) view.findViewById(R.id.agree);
        ignore = (TextView) view.findViewById(R.id.ignore);
        // Agree and ignore share this holder's onClick and the same flag value. The view argument
        // is the only thing that tells them apart.
        agree.setOnClickListener(this);
        ignore.setOnClickListener(this);
        // The row uses its own anonymous listener so that it can pass 0 instead of the 1 sent by
        // the buttons.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNewFriendListClickListener != null) {
                    mNewFriendListClickListener.onAgreeNewFriendClick(v, getAdapterPosition(), 0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (mNewFriendListClickListener != null) {
            mNewFriendListClickListener.onAgreeNewFriendClick(v, getAdapterPosition(), 1);
        }
    }
}
