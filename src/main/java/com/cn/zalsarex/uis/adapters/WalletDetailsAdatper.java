/*
 * Shows wallet transactions, one item_wallet_details row per WalletDetailsEntity, through
 * WalletDetailsViewHolder. Each bind formats the occur time and signs and colours the amount by
 * moneyDirect. It also shows the content text and the balance after a localized label. Row taps go
 * to the holder, which reports them to the WalletDetailClickListener it received when created.
 */
package com.cn.zalsarex.uis.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.zalsarex.R;
import com.cn.zalsarex.entities.WalletDetailsEntity;
import com.yuyh.library.utils.TimeUtil;

import java.util.List;

public class WalletDetailsAdatper extends BaseRecycleViewAdapter {
    private static final String TAG = WalletDetailsAdatper.class.getSimpleName();
    private List<WalletDetailsEntity> data;
    private LayoutInflater inflater;
    private Context mContext;

    /**
     * Given to each holder in onCreateViewHolder, so it reaches only holders created after it is
     * set.
     */
    private WalletDetailClickListener mItemClickListener;

    public void setItemClickListener(WalletDetailClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Keeps the caller's list itself; the row count follows its size.
     */
    public WalletDetailsAdatper(List<WalletDetailsEntity> data, Context context) {
        this.data = data;
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_wallet_details, parent, false);
        return new WalletDetailsViewHolder(view, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WalletDetailsViewHolder myHolder = (WalletDetailsViewHolder) holder;
        WalletDetailsEntity entity = data.get(position);

        // occurTime is parsed with Long.valueOf before formatting, so a non-numeric value throws
        // NumberFormatException.
        String time = TimeUtil.getAllTime(Long.valueOf(entity.getOccurTime()));
        myHolder.time.setText(time);
        // moneyDirect "1" marks income: amount "5.00" becomes "+5.00" in orange_text2. Any other
        // value shows "-5.00" in black_text. equals is called on moneyDirect, so it must not be
        // null.
        if (entity.getMoneyDirect().equals("1")){
            myHolder.money.setText("+" +entity.getAmount());
            myHolder.money.setTextColor(mContext.getResources().getColor(R.color.orange_text2));
        }else {
            myHolder.money.setText("-" +entity.getAmount());
            myHolder.money.setTextColor(mContext.getResources().getColor(R.color.black_text));
        }

        String moneyType = entity.getContent();

        myHolder.moneyType.setText(moneyType);

        // The localized balance label is joined with a space and the entity's balance, for example
        // label followed by " 12.50".
        myHolder.balance.setText(mContext.getResources().getText(R.string.balance) + " "+  entity.getBalance());


    }

    @Override
    public int getItemCount() {
        return data.size();
    }






    public interface WalletDetailClickListener {
        void onWalletDetailClick(View v, int position);
    }
}
