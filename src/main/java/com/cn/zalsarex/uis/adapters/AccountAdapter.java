/*
 * Binds money messages to card rows that show a title, the message text and the send time. Each
 * holder looks up its three text views once, and onBindViewHolder only fills them.
 */
package com.cn.zalsarex.uis.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.entities.ImMessage;
import com.yuyh.library.utils.TimeUtil;

import java.util.List;

/**
 * Rows of the team-service screen: one notice per money message, titled by its type (39 money
 * received, 1111111 payment), with its text and time. The list passed in is read on every bind.
 */
public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.AccountHolder> {
    /**
     * Held by reference, so changes to the caller's list show only after the caller notifies this
     * adapter.
     */
    private final List<ImMessage> datas;
    private final LayoutInflater inflater;

    public AccountAdapter(Context context, List<ImMessage> datas) {
        this.datas = datas;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public AccountHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AccountHolder(inflater.inflate(R.layout.item_account, parent, false));
    }

    @Override
    public void onBindViewHolder(AccountHolder holder, int position) {
        ImMessage message = datas.get(position);
        Integer type = message.getMessageType();
        // Only type 39 gets the received title; null and every other type show the payment title.
        holder.title.setText(type != null && type == 39 ? "收款通知" : "付款通知");
        holder.content.setText(message.getContent());
        Long time = message.getSendTime();
        // A null send time leaves the time blank instead of being formatted.
        holder.time.setText(time == null ? "" : TimeUtil.getAllTime(time));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Keeps the three text views found once when the row is created.
     */
    static class AccountHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView content;
        final TextView time;

        AccountHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.account_title);
            content = (TextView) itemView.findViewById(R.id.account_content);
            time = (TextView) itemView.findViewById(R.id.account_time);
        }
    }
}
