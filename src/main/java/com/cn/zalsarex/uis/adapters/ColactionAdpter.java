/*
 * Shows the saved favourites, one row each with the sender's avatar and name, the time and the
 * saved content. getItemViewType turns each entry's category string into a view type, and
 * onCreateViewHolder hands that type to the holder. onBindViewHolder then chooses the picture or
 * text part from holder.viewType. The list is held by reference: refresh swaps it and redraws, and
 * a long press reports the row's current position to the listener set by
 * setOnColactionLongClickListener.
 */
package com.cn.zalsarex.uis.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.zalsarex.R;
import com.cn.zalsarex.entities.ColactionEntity;
import com.cn.zalsarex.uis.adapters.holder.ColactionBaseViewHolder;
import com.cn.zalsarex.uis.adapters.holder.ColatImgViewHolder;
import com.yuyh.library.utils.GlideUtils;
import com.yuyh.library.utils.TimeUtil;

import java.util.List;

/**
 * The favourites: who sent each saved message and when, and the message itself in
 * ColatImgViewHolder's part (the picture of a picture, the text of a text, the list label of a
 * voice or video). A long press on a row goes to the listener.
 */
public class ColactionAdpter extends RecyclerView.Adapter<ColatImgViewHolder> {

    public interface OnColactionLongClickListener {
        void onColactionLongClick(int position);
    }

    private final Context context;
    /**
     * Not final, because refresh replaces it with the caller's list as given; it may be null, and
     * getItemCount treats null as empty.
     */
    private List<ColactionEntity.ListBean> colactions;
    private OnColactionLongClickListener listener;

    public ColactionAdpter(Context context, List<ColactionEntity.ListBean> colactions) {
        this.context = context;
        this.colactions = colactions;
    }

    public void refresh(List<ColactionEntity.ListBean> colactions) {
        this.colactions = colactions;
        notifyDataSetChanged();
    }

    public void setOnColactionLongClickListener(OnColactionLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        try {
            // The category string is the view type, so "3" gives type 3. A non-numeric or null
            // category makes parseInt throw NumberFormatException, and the row is drawn as text.
            return Integer.parseInt(colactions.get(position).getCategory());
        } catch (NumberFormatException e) {
            return ColactionBaseViewHolder.TYPE_TEXT;
        }
    }

    @Override
    public ColatImgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColatImgViewHolder(LayoutInflater.from(context).inflate(R.layout.item_colaction, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(final ColatImgViewHolder holder, int position) {
        ColactionEntity.ListBean colaction = colactions.get(position);
        GlideUtils.loadHeadCircularImage(context, colaction.getFromHeadUrl(), holder.headIcon);
        holder.fromName.setText(colaction.getFromName());
        try {
            // createTime arrives as a number in a string; if it does not parse, the raw string is
            // shown instead of a formatted time.
            holder.tvTime.setText(TimeUtil.getAllTime(Long.parseLong(colaction.getCreateTime())));
        } catch (NumberFormatException e) {
            holder.tvTime.setText(colaction.getCreateTime());
        }
        boolean picture = holder.viewType == ColactionBaseViewHolder.TYPE_IMG;
        holder.imageView.setVisibility(picture ? View.VISIBLE : View.GONE);
        if (picture) {
            GlideUtils.loadImage(context, colaction.getContent(), holder.imageView);
        }
        // Pictures get an empty text. Voice and video show a fixed list label, and every other
        // type shows its content as is.
        holder.tvtxt.setText(picture ? "" : holder.viewType == ColactionBaseViewHolder.TYPE_VOICE ? context.getString(R.string.voiceforlist)
                : holder.viewType == ColactionBaseViewHolder.TYPE_VIDEO ? context.getString(R.string.videolist) : colaction.getContent());
        holder.backlayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    // The position is read when the press happens, not captured at bind, so it
                    // stays right after rows move. The handler returns true so the press is
                    // consumed.
                    listener.onColactionLongClick(holder.getAdapterPosition());
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return colactions == null ? 0 : colactions.size();
    }
}
