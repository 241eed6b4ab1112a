package com.cn.zalsarex.uis.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * Holder for item_wallet_details rows that keeps only the root view.
 */
class TestPullToRefreshViewHolder extends RecyclerView.ViewHolder {

    public TextView itemNameTV;

    public TestPullToRefreshViewHolder(View view) {
        super(view);
    }
}
