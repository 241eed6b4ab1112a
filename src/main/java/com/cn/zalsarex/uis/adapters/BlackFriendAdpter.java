/*
 * Binds blocked friends to rows and passes taps on to one listener. refresh swaps in a new list
 * and redraws every row. Each holder gets the listener in onCreateViewHolder, while the delete
 * button reads the field when tapped, so the listener should be set before rows are created.
 */
package com.cn.zalsarex.uis.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.zalsarex.R;
import com.cn.zalsarex.entities.ImFriendEntivity;
import com.cn.zalsarex.uis.adapters.holder.BlackFriendHolder;
import com.cn.zalsarex.utils.ToolsUtils;
import com.yuyh.library.utils.GlideUtils;

import java.util.List;

/**
 * The block list: one row per blocked person with avatar, name and a button that takes the person
 * off the list. A tap on the row and on the button both go to the listener; v.getId() tells them
 * apart (R.id.delete for the button).
 */
public class BlackFriendAdpter extends RecyclerView.Adapter<BlackFriendHolder> {

    /**
     * Replaced by the parent's context when rows are created, and used for image loading.
     */
    private Context context;
    /**
     * May be null; getItemCount then reports no rows.
     */
    private List<ImFriendEntivity> mFriends;
    private FriendListClickListener mItemClickListener;

    public BlackFriendAdpter(Context context, List<ImFriendEntivity> friends) {
        this.context = context;
        this.mFriends = friends;
    }

    /**
     * Takes the new list as given and redraws all rows, with no change animation.
     */
    public void refresh(List<ImFriendEntivity> friends) {
        this.mFriends = friends;
        notifyDataSetChanged();
    }

    public void setItemClickListener(FriendListClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    public interface FriendListClickListener {
        void onBlackFriendClick(View view, int position);
    }

    @Override
    public BlackFriendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_black_friend, parent, false);
        // The holder gets the listener as it is now; a later setItemClickListener reaches only new
        // holders, but the delete button below always uses the current field.
        return new BlackFriendHolder(view, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(final BlackFriendHolder holder, int position) {
        ImFriendEntivity friend = mFriends.get(position);
        GlideUtils.loadHeadCircularImage(context, friend.getHeadUrl(), holder.head_image);
        holder.name.setText(ToolsUtils.getNick(friend));
        // The pinyin letter and state icon of the shared row layout are hidden here.
        holder.text_pinyin.setVisibility(View.GONE);
        holder.state_image.setVisibility(View.GONE);
        holder.item_detail.setText(friend.getSign());
        // The signature line shows only when it is non-empty.
        holder.item_detail.setVisibility(friend.getSign() == null || friend.getSign().isEmpty() ? View.GONE : View.VISIBLE);
        // A new listener is set on every bind, so the button reports this holder's position at the
        // moment of the tap.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // getAdapterPosition gives the row's place at tap time, which can be -1
                    // (NO_POSITION) while the list is changing.
                    mItemClickListener.onBlackFriendClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFriends != null ? mFriends.size() : 0;
    }
}
