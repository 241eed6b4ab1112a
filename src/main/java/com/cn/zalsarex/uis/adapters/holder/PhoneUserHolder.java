/*
 * Holds the views of one phone-contact row (avatar, name, detail and the yaoqing button) and
 * reports taps to PhoneUsersAdpter.FriendListClickListener with the current adapter position. Both
 * click listeners are attached only when the layout contains the yaoqing button. A row without
 * that button therefore reports no taps from this holder.
 */
package com.cn.zalsarex.uis.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.uis.adapters.PhoneUsersAdpter;

/**
 * Phone-contact row. onPhoneUserClick receives 1 for the yaoqing button and 0 for the row
 * itself.
 */
public class PhoneUserHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
   public final TextView name;
   public final TextView item_detail;
   public final ImageView  head_image;
   public final Button yaoqing;
   public final View mView;
   private PhoneUsersAdpter.FriendListClickListener mFriendListClickListener;

    public PhoneUserHolder(View view, PhoneUsersAdpter.FriendListClickListener friendListClickListener) {
        super(view);
        mView = view;
        mFriendListClickListener = friendListClickListener;
        head_image = (ImageView) view.findViewById(R.id.img);
        name = (TextView) view.findViewById(R.id.item_name);
        item_detail=(TextView)view.findViewById(R.id.item_detail);
        yaoqing=(Button)view.findViewById(R.id.yaoqing);
        // The button is optional in the layout. If it is missing, neither the button handler nor
        // the row handler is set.
        if(yaoqing!=null){
            yaoqing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFriendListClickListener != null) {
                        mFriendListClickListener.onPhoneUserClick(v, getAdapterPosition(),1);
                    }
                }
            });
            // This registration sits inside the null check, so the row is clickable only when the
            // button exists.
            view.setOnClickListener(this);
        }
    }

    public View getmView() {
        // Returns the same item view that was passed to the constructor.
        return mView;
    }

    @Override
    public void onClick(View v) {
        if (mFriendListClickListener != null) {
            // Every row tap arrives through here. The listener may get -1 as the position if the
            // holder is not currently bound.
            mFriendListClickListener.onPhoneUserClick(v, getAdapterPosition(),0);
        }
    }
}
