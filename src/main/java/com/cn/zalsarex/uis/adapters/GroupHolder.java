/*
 * Holds the views of one group row and turns a tap anywhere on the row into a listener callback.
 * The constructor looks up each child view by id once and registers the holder as the row's click
 * handler. onClick forwards the view and the holder's current adapter position to the listener
 * given at creation, if there is one.
 */
package com.cn.zalsarex.uis.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.utils.TribeAvatar;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    public final View mView;

    /**
     * Typed as the red-packet adapter's listener, so GroupAdpter's listener, which extends it,
     * fits as well.
     */
    private GroupAuthSendRedPacketAdpter.GroupListClickListener mGroupListClickListener;
    public final QMUIRadiusImageView img;
    public final ImageView img1;
    public final ImageView img2;
    public final LinearLayout imgLine;
    public final TribeAvatar tribeAvatar;

    public final TextView name;
    public final ImageView selectedIv;

    public GroupHolder(View view, GroupAuthSendRedPacketAdpter.GroupListClickListener groupListClickListener) {
        super(view);
        mView = view;
        this.mGroupListClickListener = groupListClickListener;
        img1 = (ImageView) view.findViewById(R.id.img1);
        img2 = (ImageView) view.findViewById(R.id.img2);
        img = (QMUIRadiusImageView) view.findViewById(R.id.img);
        tribeAvatar = (TribeAvatar) view.findViewById(R.id.tribeavatar);
        imgLine = (LinearLayout) view.findViewById(R.id.img_line);

        name = (TextView) view.findViewById(R.id.name);
        selectedIv = (ImageView) view.findViewById(R.id.iv_selected);
        mView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(mGroupListClickListener != null) {
            // getAdapterPosition gives the position at tap time, which can be
            // RecyclerView.NO_POSITION while the row is being removed.
            mGroupListClickListener.onGroupListClick(v, getAdapterPosition());
        }
    }
}
