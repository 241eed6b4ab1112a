/*
 * Shows friend search results, one item_search_friend row per ImFriendEntivity, with avatar, name
 * and signature. Results come from the constructor or from refresh, which replaces the list and
 * redraws it. Taps are handled by SearchFriendHolder. Each holder receives whatever listener
 * setItemClickListener has stored at the moment the holder is created.
 */
package com.cn.zalsarex.uis.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.zalsarex.R;
import com.cn.zalsarex.entities.ImFriendEntivity;
import com.cn.zalsarex.uis.adapters.holder.SearchFriendHolder;
import com.yuyh.library.utils.GlideUtils;

import java.util.List;

public class SearchFriendAdpter extends RecyclerView.Adapter<SearchFriendHolder> {

    private Context context;
    private List<ImFriendEntivity> mFriendEntivities;
    private SearchFriendListClickListener mItemClickListener;


    public SearchFriendAdpter(Context context, List<ImFriendEntivity> friendEntivities) {
        this.context = context;
        this.mFriendEntivities = friendEntivities;
    }

    /**
     * Leaves the list null, so getItemCount returns 0 until refresh is called.
     */
    public SearchFriendAdpter(Context context) {
        this.context = context;
    }

    public void refresh(List<ImFriendEntivity> friendEntivities) {
        this.mFriendEntivities = friendEntivities;
        notifyDataSetChanged();
    }

    public void setItemClickListener(SearchFriendListClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }


    @Override
    public SearchFriendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context replaces the constructor's, and Glide uses it when binding.
        this.context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_friend, parent, false);
        return new SearchFriendHolder(view, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(SearchFriendHolder holder, int position) {
        // Avatar, name and signature are all set on every bind, so a recycled row keeps no text
        // from an earlier item.
        GlideUtils.loadHeadCircularImage(context, mFriendEntivities.get(position).getHeadUrl(), holder.head_image);
        holder.nick.setText(mFriendEntivities.get(position).getName());
        holder.sign.setText(mFriendEntivities.get(position).getSign());
    }

    @Override
    public int getItemCount() {
        // A null list means an empty screen rather than an error.
        return mFriendEntivities != null ? mFriendEntivities.size() : 0;
    }


    public interface SearchFriendListClickListener {
        void onSearchItemClick(View v, int position);
    }

}
