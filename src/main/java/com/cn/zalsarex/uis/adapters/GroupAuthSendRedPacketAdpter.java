/*
 * Lists groups for choosing which ones may send red packets directly, marking each group whose
 * entity allows it with a selected icon. Rows use GroupHolder in the single-avatar layout, showing
 * the first URL of the comma-separated head URL and the group name. Taps are reported through this
 * class's GroupListClickListener with the holder's adapter position.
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

/**
 * Description: 授权该群聊直接发红包
 */
public class GroupAuthSendRedPacketAdpter extends RecyclerView.Adapter<GroupHolder> {

    private Context context;
    private List<ImGroupEntivity> mGroupEntivities;
    /**
     * Passed to each GroupHolder when it is created, so set it before the list is first shown.
     */
    private GroupListClickListener mItemClickListener;

    public GroupAuthSendRedPacketAdpter(Context context, List<ImGroupEntivity> groupEntivities) {
        this.context = context;
        this.mGroupEntivities = groupEntivities;
    }

    /**
     * Leaves the list null, which gives zero rows until refresh.
     */
    public GroupAuthSendRedPacketAdpter(Context context) {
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
     * The base listener type that GroupHolder accepts; GroupAdpter's listener extends it.
     */
    public interface GroupListClickListener {
        void onGroupListClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {
        ImGroupEntivity groupEntivity = mGroupEntivities.get(position);
        final String headUrl = groupEntivity.getHeadUrl();
        Log.i("GroupAdapter", "onBindViewHolder: 头像：" + headUrl);
        // Only the part before the first comma is loaded below; for example, "x.png,y.png" loads
        // "x.png".
        final String[] split = headUrl.split(",");
        holder.tribeAvatar.removeAllViews();
        holder.tribeAvatar.setVisibility(View.GONE);
        holder.img.setVisibility(View.VISIBLE);
        holder.imgLine.setVisibility(View.GONE);

        // Both branches set visibility because holders are reused; without the else, a row could
        // keep a previous group's mark.
        if (groupEntivity.isCanSendRedPacket()) {
            holder.selectedIv.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIv.setVisibility(View.GONE);
        }

        // 只显示第一张头像
        GlideUtils.loadHeadGroupCircularImage(context, split[0], holder.img);
        holder.name.setText(groupEntivity.getName());
    }

    @Override
    public int getItemCount() {
        return mGroupEntivities != null ? mGroupEntivities.size() : 0;
    }


}
