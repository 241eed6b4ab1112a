/*
 * Shows group members as round avatars, optionally with their nicknames. Each row is a
 * GroupMemberHolder created with the click listener that is current at that time. Binding loads
 * the avatar from the entity at the same index and, when type is 1, fills and shows the name
 * through ToolsUtils.getNick.
 */
package com.cn.zalsarex.uis.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.zalsarex.R;
import com.cn.zalsarex.entities.ImFriendEntivity;
import com.cn.zalsarex.uis.adapters.holder.GroupMemberHolder;
import com.cn.zalsarex.utils.ToolsUtils;
import com.yuyh.library.utils.GlideUtils;

import java.util.List;

public class GroupMemberAdpter extends RecyclerView.Adapter<GroupMemberHolder> {

    private Context context;
    private List<ImFriendEntivity> mFriendEntivities;
    private GroupMemberListClickListener mItemClickListener;
    /**
     * Only 1 has an effect, showing names; the list constructor keeps the default 0.
     */
    private int type=0;

    /**
     * The two constructors without a list leave it null, so the adapter shows nothing until
     * refresh.
     */
    public GroupMemberAdpter(Context context) {
        this.context = context;
    }

    public GroupMemberAdpter(Context context,int type) {
        this.context = context;
        this.type=type;
    }

    public GroupMemberAdpter(Context context, List<ImFriendEntivity> friendEntivities) {
        this.context = context;
        this.mFriendEntivities = friendEntivities;
    }

    /**
     * Returns the list currently held, the one last passed to refresh or to the constructor.
     */
    public List<ImFriendEntivity> getmFriendEntivities() {
        return mFriendEntivities;
    }

    public void refresh(List<ImFriendEntivity> friendEntivities) {
        this.mFriendEntivities = friendEntivities;
        notifyDataSetChanged();
    }

    public void setItemClickListener(GroupMemberListClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public GroupMemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_group_member_list, parent, false);
        return new GroupMemberHolder(view, mItemClickListener);
    }

    public interface GroupMemberListClickListener {
        void onGroupMemberListClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(GroupMemberHolder holder, int position) {
        GlideUtils.loadHeadCircularImage(context,mFriendEntivities.get(position).getHeadUrl(),holder.img);
        // For other types, the name view's visibility is not set here, so it stays as the layout
        // or an earlier bind left it.
        if (type==1){
            holder.txt_name.setText(ToolsUtils.getNick(mFriendEntivities.get(position)));
            holder.txt_name.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return mFriendEntivities != null ? mFriendEntivities.size() : 0;
    }

}
