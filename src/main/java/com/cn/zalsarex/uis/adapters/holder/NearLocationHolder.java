/*
 * Holds the views of one nearby-location row (place name, address line and selection icon). A tap
 * on the row is reported to NearListClickListener.
 */
package com.cn.zalsarex.uis.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.uis.adapters.NearLocationAdpter;

public class NearLocationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final TextView address;
    public final ImageView select_address;
    public final View mView;
    private NearLocationAdpter.NearListClickListener mNearListClickListener;
    public final TextView addr;

    public NearLocationHolder(View view, NearLocationAdpter.NearListClickListener nearListClickListener ) {
        super(view);
        mView = view;
        mNearListClickListener = nearListClickListener;
        select_address=(ImageView)view.findViewById(R.id.select_address);
        address = (TextView) view.findViewById(R.id.address);
        addr=(TextView)view.findViewById(R.id.tv_addr);

        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mNearListClickListener != null) {
            // The listener gets the adapter position minus two. Adapter position 5 arrives as
            // index 3, and a NO_POSITION of -1 arrives as -3.
            mNearListClickListener.onSelectClick(v, getAdapterPosition()-2);
        }
    }
}
