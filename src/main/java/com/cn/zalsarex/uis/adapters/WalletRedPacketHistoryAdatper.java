/*
 * Binds a list of red-packet history entries into rows of the item_wallet_details layout for a
 * RecyclerView. The redPacketType flag, set through setRedPacketType, picks between a received
 * layout (sender name and a pin marker) and a sent layout (packet kind and a collected/total
 * count). Each holder gets the click listener when it is created, so setItemClickListener has to
 * run before holders are made. Holders that exist before that keep a null listener.
 * onBindViewHolder stores the bound position on the holder, and the holder's onClick reports that
 * stored index.
 */
package com.cn.zalsarex.uis.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.entities.WalletRedPacketDetailEntity;
import com.yuyh.library.utils.TimeUtil;

import java.util.List;

public class WalletRedPacketHistoryAdatper extends BaseRecycleViewAdapter {
    private static final String TAG = WalletRedPacketHistoryAdatper.class.getSimpleName();
    private List<WalletRedPacketDetailEntity> data;
    private Context mContext;
    private LayoutInflater inflater;
    private WalletRedPacketHistoryClickListener mItemClickListener;

    /**
     * Starts at 0, which is TYPE_SEND, until setRedPacketType is called. Any value other than
     * TYPE_RECEIVE takes the sent branch in onBindViewHolder.
     */
    private int redPacketType;

    public static final int TYPE_SEND = 0; //发送的红包
    public static final int TYPE_RECEIVE = 1; //接收的红包


    public interface WalletRedPacketHistoryClickListener {
        void onRedPacketClick(View view, int position);
    }


    public void setItemClickListener(WalletRedPacketHistoryClickListener clickListener) {
        this.mItemClickListener = clickListener;
    }

    public WalletRedPacketHistoryAdatper(List<WalletRedPacketDetailEntity> alldate, Context mContext) {
        // The field points at the caller's list, so getItemCount and onBindViewHolder read
        // whatever that list holds at the time they run.
        this.data = alldate;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public void setRedPacketType(int redPacketType) {
        this.redPacketType = redPacketType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_wallet_details, parent, false);
        // The listener is read once here and kept by the holder, so a later setItemClickListener
        // does not reach holders that already exist.
        return new WalletRedPacketInfoViewHolder(view, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WalletRedPacketInfoViewHolder myHolder = (WalletRedPacketInfoViewHolder) holder;
        // Saves the bind-time index for onClick. If rows move without a rebind, a click reports
        // this stale value.
        myHolder.position = position;
        WalletRedPacketDetailEntity entity = data.get(position);

        // The entity time is passed through Long.valueOf and then formatted by
        // TimeUtil.getAllTime.
        String time = TimeUtil.getAllTime(Long.valueOf(entity.getTime()));
        myHolder.time.setText(time);
        myHolder.money.setText(entity.getAmount());
        // Received rows hide the balance with INVISIBLE, which keeps its space in the layout, and
        // show the entity name. The pin marker shows only when the packet type is "1".
        if (redPacketType == TYPE_RECEIVE) {
            myHolder.balance.setVisibility(View.INVISIBLE);
            myHolder.moneyType.setText(entity.getName());

            if (entity.getRedPacketType().equals("1")) {
                myHolder.pinTv.setVisibility(View.VISIBLE);
            } else {
                myHolder.pinTv.setVisibility(View.INVISIBLE);
            }

        } else {
                        myHolder.balance.setVisibility(View.VISIBLE);
            // In a sent row the pin marker is always hidden, because a row reused from the
            // received branch may still have it visible.
            myHolder.pinTv.setVisibility(View.INVISIBLE);
            // Type "2" gives a normal packet, which becomes the group variant when destType is
            // also "2". Every other type is labelled a luck packet.
            if (entity.getRedPacketType().equals("2")) {
               if(entity.getDestType().equals("2")){
                   myHolder.moneyType.setText(R.string.group_normal_redpacket);
               }else {
                   myHolder.moneyType.setText(R.string.normal_redpacket);
               }

            } else {
                myHolder.moneyType.setText(R.string.luck_redpacket);
            }
            // If the collected and total counts are equal, the row uses the finished text, for
            // example "3/3". Otherwise it uses the received-so-far text, for example collect 1 and
            // total 3 gives "1/3". The count string is built the same way in both cases.
            if (entity.getTotalNumber().equals(entity.getCollectNumber())) {
                myHolder.balance.setText(mContext.getResources().getString(R.string.redpacket_already_finished) + entity.getCollectNumber() + "/"
                        + entity.getTotalNumber() + mContext.getResources().getString(R.string.individual));
            } else {
                myHolder.balance.setText(mContext.getResources().getString(R.string.redpacket_have_received) + entity.getCollectNumber() + "/"
                        + entity.getTotalNumber() + mContext.getResources().getString(R.string.individual));
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the five text views once, when the holder is made. The adapter writes position in
     * onBindViewHolder before any click can be reported.
     */
    public class WalletRedPacketInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView moneyType;
        TextView time;
        TextView money;
        TextView balance;
        TextView pinTv;
        private WalletRedPacketHistoryClickListener mWalletRedPacketClickListener;
        public final View mView;
        public int position;

        public WalletRedPacketInfoViewHolder(View view, WalletRedPacketHistoryClickListener mWalletRedPacketClickListener) {
            super(view);
            mView = view;
            this.mWalletRedPacketClickListener = mWalletRedPacketClickListener;
            view.setOnClickListener(this);
            moneyType = (TextView) itemView.findViewById(R.id.money_type);
            time = (TextView) itemView.findViewById(R.id.time);
            money = (TextView) itemView.findViewById(R.id.money);
            balance = (TextView) itemView.findViewById(R.id.balance);
            pinTv = (TextView) itemView.findViewById(R.id.txt_pin);
        }

        @Override
        public void onClick(View v) {
            // When no listener was set at creation time, clicks are ignored.
            if (mWalletRedPacketClickListener != null) {
                mWalletRedPacketClickListener.onRedPacketClick(v, position);
            }
        }
    }

}
