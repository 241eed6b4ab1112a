/*
 * Holds the four text views of a wallet detail row and turns taps on the whole row into
 * WalletDetailClickListener calls carrying the adapter position.
 */
package com.cn.zalsarex.uis.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cn.zalsarex.R;

class WalletDetailsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final View mView;


    private WalletDetailsAdatper.WalletDetailClickListener mWalletDetailsClickListener;

    TextView moneyType;
    TextView time;
    TextView money;
    TextView balance;


    public WalletDetailsViewHolder(View view, WalletDetailsAdatper.WalletDetailClickListener walletDetailClickListener) {
        super(view);
        mView = view;
        this.mWalletDetailsClickListener = walletDetailClickListener;
        // The whole row view is the click target, so a tap anywhere in the row reaches onClick.
        view.setOnClickListener(this);

        moneyType= (TextView) itemView.findViewById(R.id.money_type);
        time = (TextView) itemView.findViewById(R.id.time);
        money = (TextView) itemView.findViewById(R.id.money);
        balance = (TextView) itemView.findViewById(R.id.balance);


    }

    @Override
    public void onClick(View v) {

        if (null != mWalletDetailsClickListener) {
            // getAdapterPosition gives the row's current place in the adapter. It can be
            // NO_POSITION (-1) while the row is being removed or the data is changing.
            mWalletDetailsClickListener.onWalletDetailClick(v, getAdapterPosition());
        }

    }


}
