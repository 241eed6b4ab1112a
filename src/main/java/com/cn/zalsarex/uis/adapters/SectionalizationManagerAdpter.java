/*
 * Adapter for a group-management list with one item_sectionalization_manager row per
 * GroupEntivity. The list comes from the constructor or from refresh, and the row count follows
 * it, staying zero while the list is null. Each row holder receives the delete listener set
 * through setItemClickListener at the time the holder is created.
 */
package com.cn.zalsarex.uis.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.zalsarex.R;
import com.cn.zalsarex.entities.GroupEntivity;
import com.cn.zalsarex.uis.adapters.holder.SectionalizationManagerHolder;

import java.util.List;

public class SectionalizationManagerAdpter extends RecyclerView.Adapter<SectionalizationManagerHolder> {

    private Context context;
    private List<GroupEntivity> mGroupEntivities;
    private SectionalizationManagerListClickListener mItemClickListener;


    public SectionalizationManagerAdpter(Context context, List<GroupEntivity> groupEntivities) {
        this.context = context;
        this.mGroupEntivities = groupEntivities;
    }

    public SectionalizationManagerAdpter(Context context) {
        this.context = context;
    }

    public void refresh(List<GroupEntivity> groupEntivities) {
        this.mGroupEntivities = groupEntivities;
        // Replaces the whole list and redraws every row, without comparing old and new items.
        notifyDataSetChanged();
    }

    public void setItemClickListener(SectionalizationManagerListClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }


    @Override
    public SectionalizationManagerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stores the parent's context in place of the constructor's.
        this.context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sectionalization_manager, parent, false);
        return new SectionalizationManagerHolder(view, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(SectionalizationManagerHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return mGroupEntivities != null ? mGroupEntivities.size() : 0;
    }


    /**
     * Passed to each SectionalizationManagerHolder. onDeleteGroupClick carries the tapped view and
     * its position.
     */
    public interface SectionalizationManagerListClickListener {

        /**
         * 点击删除群聊
         */
        void onDeleteGroupClick(View v, int position);
    }

}
