/*
 * Holds one search result row's views and turns a tap anywhere on the row into a call to the
 * listener given at construction.
 */
package com.cn.zalsarex.uis.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.uis.adapters.SearchFriendAdpter;

/**
 * Search result row: head image, nickname and signature. A tap on the row goes to the listener
 * with the row's position.
 */
public class SearchFriendHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final ImageView head_image;
    public final TextView nick;
    public final TextView sign;
    private SearchFriendAdpter.SearchFriendListClickListener mListener;

    public SearchFriendHolder(View view, SearchFriendAdpter.SearchFriendListClickListener listener) {
        super(view);
        mListener = listener;
        head_image = (ImageView) view.findViewById(R.id.head_image);
        nick = (TextView) view.findViewById(R.id.nick);
        sign = (TextView) view.findViewById(R.id.sign);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // The position is read at tap time and passed as is, so it can be -1
            // (RecyclerView.NO_POSITION) while the row is being removed. With a null listener,
            // taps do nothing.
            mListener.onSearchItemClick(v, getAdapterPosition());
        }
    }
}
