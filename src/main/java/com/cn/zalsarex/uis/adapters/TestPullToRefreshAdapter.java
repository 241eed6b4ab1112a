/*
 * Shows a list of strings with the item_wallet_details layout, putting each string into the row's
 * money_type text view through TestPullToRefreshViewHolder.
 */
package com.cn.zalsarex.uis.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.zalsarex.R;

import java.util.ArrayList;
import java.util.List;

public class TestPullToRefreshAdapter extends BaseRecycleViewAdapter {

    private List<String> datas = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public TestPullToRefreshAdapter(Context ctx, List<String> datas) {
        this.context = ctx;
        // The caller's list is kept as given, so later changes to it appear once the adapter is
        // notified.
        this.datas = datas;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_wallet_details, parent, false);
        return new TestPullToRefreshViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only this holder type.
        TestPullToRefreshViewHolder rowHolder = (TestPullToRefreshViewHolder) holder;
        rowHolder.itemNameTV.setText(datas.get(position));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

}
