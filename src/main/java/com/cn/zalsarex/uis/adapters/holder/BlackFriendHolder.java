/*
 * Holds the views of one blocked-friend row and passes a tap on the whole row to the adapter's
 * FriendListClickListener. The holder looks up its views once in the constructor. The adapter
 * reads and fills the public fields.
 */
package com.cn.zalsarex.uis.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.uis.adapters.BlackFriendAdpter;

public class BlackFriendHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    public final ImageView head_image;
    public final ImageView state_image;
    public final TextView text_pinyin;
    public final TextView name;
    public final TextView item_detail;
    /**
     * Only the row itself gets a click listener here. Any handler for the delete button has to be
     * attached elsewhere.
     */
    public final Button delete;
    public final View mView;
    private BlackFriendAdpter.FriendListClickListener mFriendListClickListener;


    public BlackFriendHolder(View view, BlackFriendAdpter.FriendListClickListener friendListClickListener) {
        super(view);
        mView = view;
        mFriendListClickListener = friendListClickListener;
        head_image = (ImageView) view.findViewById(R.id.img);
        state_image=(ImageView)view.findViewById(R.id.invitation_state_image);
        name = (TextView) view.findViewById(R.id.item_name);
        text_pinyin=(TextView)view.findViewById(R.id.text_pinyin);
        item_detail=(TextView)view.findViewById(R.id.item_detail);
        delete=(Button)view.findViewById(R.id.delete);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mFriendListClickListener != null) {
            // getAdapterPosition gives the holder's current position in the adapter. It returns
            // RecyclerView.NO_POSITION (-1) while a data change is still pending layout, so the
            // listener should expect -1.
            mFriendListClickListener.onBlackFriendClick(v, getAdapterPosition());
        }
    }
}
