package com.cn.zalsarex.uis.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cn.zalsarex.R;

/**
 * Holder for item_wallet_details rows that shows the item in the row's name view.
 */
class TestPullToRefreshViewHolder extends RecyclerView.ViewHolder {

    public TextView itemNameTV;

    public TestPullToRefreshViewHolder(View view) {
        super(view);
        itemNameTV = (TextView) view.findViewById(R.id.money_type);
    }
}
