/*
 * Holds the avatar image and name of one group-member row. A tap on the row is sent to
 * GroupMemberListClickListener with the holder's current adapter position.
 */
package com.cn.zalsarex.uis.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.uis.adapters.GroupMemberAdpter;

public class GroupMemberHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final View mView;
    private GroupMemberAdpter.GroupMemberListClickListener mGroupMemberListClickListener;
    public final ImageView img;
    public final TextView txt_name;

    public GroupMemberHolder(View view, GroupMemberAdpter.GroupMemberListClickListener groupMemberListClickListener) {
        super(view);

        mView = view;
        mGroupMemberListClickListener = groupMemberListClickListener;
        img = (ImageView) view.findViewById(R.id.img);
        txt_name=(TextView)view.findViewById(R.id.txt_name);

        // The listener is attached to the whole item view, so a tap anywhere on the row counts.
        mView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mGroupMemberListClickListener != null) {
            // When the listener passed in was null, taps do nothing. The position can be -1 during
            // pending adapter updates.
            mGroupMemberListClickListener.onGroupMemberListClick(v, getAdapterPosition());
        }
    }
}
