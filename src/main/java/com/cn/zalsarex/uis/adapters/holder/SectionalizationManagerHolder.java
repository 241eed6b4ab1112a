package com.cn.zalsarex.uis.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.uis.adapters.SectionalizationManagerAdpter;

/**
 * Friend-group row of the sectionalization list: the group's name and a delete button that goes
 * to the listener with the row's position.
 */
public class SectionalizationManagerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final TextView name;
    public final ImageView delete;
    private SectionalizationManagerAdpter.SectionalizationManagerListClickListener mListener;

    public SectionalizationManagerHolder(View view, SectionalizationManagerAdpter.SectionalizationManagerListClickListener listener) {
        super(view);
        mListener = listener;
        name = (TextView) view.findViewById(R.id.name);
        delete = (ImageView) view.findViewById(R.id.delete);
        delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onDeleteGroupClick(v, getAdapterPosition());
        }
    }
}
