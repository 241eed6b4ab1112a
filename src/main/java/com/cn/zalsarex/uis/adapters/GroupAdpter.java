/*
 * Shows a list of groups, each row with one round avatar and the group name, using GroupHolder for
 * views and click reporting. Binding takes only the first URL of the comma-separated head URL and
 * forces the single-image layout, so a reused holder never keeps a multi-avatar state.
 */
package com.cn.zalsarex.uis.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.zalsarex.R;
import com.cn.zalsarex.entities.ImGroupEntivity;
import com.yuyh.library.utils.GlideUtils;

import java.util.List;

public class GroupAdpter extends RecyclerView.Adapter<GroupHolder> {

    private Context context;
    private List<ImGroupEntivity> mGroupEntivities;
    private GroupListClickListener mItemClickListener;

    public GroupAdpter(Context context, List<ImGroupEntivity> groupEntivities) {
        this.context = context;
        this.mGroupEntivities = groupEntivities;
    }

    /**
     * With this constructor the list is null, and the adapter shows nothing until refresh is
     * called.
     */
    public GroupAdpter(Context context) {
        this.context = context;
    }

    public void refresh(List<ImGroupEntivity> groupEntivities) {
        this.mGroupEntivities = groupEntivities;
        notifyDataSetChanged();
    }

    public void setItemClickListener(GroupListClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_group_list, parent, false);
        return new GroupHolder(view, mItemClickListener);
    }

    /**
     * Extending the other adapter's listener lets an instance go straight to GroupHolder, whose
     * constructor takes that parent type; both declare the same method.
     */
    public interface GroupListClickListener extends GroupAuthSendRedPacketAdpter.GroupListClickListener {
        void onGroupListClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {
        final String headUrl = mGroupEntivities.get(position).getHeadUrl();
        Log.i("GroupAdapter", "onBindViewHolder: 头像：" + headUrl);
        // For example, "a.png,b.png" splits into two parts and only "a.png" is loaded; a URL
        // without commas is used whole.
        final String[] split = headUrl.split(",");
        // Clearing and hiding the composite avatar, hiding the image row and showing the single
        // image resets any layout left on a reused holder.
        holder.tribeAvatar.removeAllViews();
        holder.tribeAvatar.setVisibility(View.GONE);
        holder.img.setVisibility(View.VISIBLE);
        holder.imgLine.setVisibility(View.GONE);
        // 只显示第一张头像
        GlideUtils.loadHeadGroupCircularImage(context, split[0], holder.img);
        holder.name.setText(mGroupEntivities.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return mGroupEntivities != null ? mGroupEntivities.size() : 0;
    }


}
