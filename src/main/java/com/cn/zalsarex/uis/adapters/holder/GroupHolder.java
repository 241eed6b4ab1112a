/*
 * Holds the views of one group-list row, including two images with their container, a rounded
 * image, a TribeAvatar and the group name. The adapter fills them. A tap on the row is sent to
 * GroupListClickListener with the holder's current adapter position.
 */
package com.cn.zalsarex.uis.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.uis.adapters.GroupAdpter;
import com.cn.zalsarex.utils.TribeAvatar;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final View mView;
    public final ImageView img1;
    public final ImageView img2;
    public final LinearLayout imgLine;
    public final QMUIRadiusImageView img;
    public final TribeAvatar tribeAvatar;
    public final TextView name;
    private GroupAdpter.GroupListClickListener mGroupListClickListener;


    public GroupHolder(View view, GroupAdpter.GroupListClickListener groupListClickListener) {
        super(view);
        mView = view;
        mGroupListClickListener = groupListClickListener;
        // The untyped findViewById calls depend on generic type inference. A layout whose ids
        // point at views of other types fails at runtime with a ClassCastException.
        img1 = view.findViewById(R.id.img1);
        img2 = view.findViewById(R.id.img2);
        img = view.findViewById(R.id.img);
        tribeAvatar=view.findViewById(R.id.tribeavatar);

        imgLine = view.findViewById(R.id.img_line);
        name = view.findViewById(R.id.name);

        // Only the whole row is clickable through this holder. The child views get no listeners of
        // their own.
        mView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mGroupListClickListener != null) {
            // The listener receives getAdapterPosition, which is -1 when the holder is not bound
            // to a current position.
            mGroupListClickListener.onGroupListClick(v, getAdapterPosition());
        }
    }
}
