/*
 * Binds a list of saved bank cards to a RecyclerView and appends one extra row for adding a card.
 * getItemCount reports one more than the list size, and getItemViewType marks the index equal to
 * the list size as the add row, so onCreateViewHolder and onBindViewHolder both branch on that
 * type. Card rows get a rotating background, the bank name, the card type, a masked number and a
 * logo. The logo comes either from a URL or from a bundled drawable picked by the bank name.
 * Clicks go from each holder to the shared MyBanksClickListener.
 */
package com.cn.zalsarex.uis.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cn.zalsarex.R;
import com.cn.zalsarex.entities.MyBankItemEntivity;
import com.yuyh.library.utils.GlideUtils;

import java.util.List;

public class MyBanksAdapter extends BaseRecycleViewAdapter {

    private static final String TAG = MyBanksAdapter.class.getSimpleName();

    /**
     * Backing list, assigned by reference in the constructor; it must not be null, since
     * getItemCount and getItemViewType call size() on it.
     */
    private List<MyBankItemEntivity> data;
    private Context mContext;
    //布局
    private int VIEW_TYPE_BANK_ITEM = 0;
    /**
     * Type 1 is returned only for the final position, the one equal to data.size(); every earlier
     * position is type 0, a card row.
     */
    private int VIEW_TYPE_ADD_BANK = 1;

    /**
     * Handed to each holder when it is created, so setItemClickListener must run before rows are
     * first laid out; holders already built keep the listener they were given.
     */
    private MyBanksClickListener mItemClickListener;

    private LayoutInflater inflater;

    /**
     * The inflater is built once from the given context and reused by onCreateViewHolder for both
     * row layouts.
     */
    public MyBanksAdapter(List<MyBankItemEntivity> data, Context context) {
        this.data = data;
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(MyBanksClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        // Any view type other than the card type falls through to the add-card layout.
        if (viewType == VIEW_TYPE_BANK_ITEM) {
            View view = inflater.inflate(R.layout.item_banks_details, parent, false);
            holder = new MyBanksItemViewHolder(view, mItemClickListener);
        } else {
            View view = inflater.inflate(R.layout.item_banks_add, parent, false);
            holder = new AddBankItemViewHolder(view, mItemClickListener);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with three cards, positions 0 to 2 are card rows and position 3 is the add row,
        // matching getItemCount's 3 + 1.
        return (position == data.size()) ? VIEW_TYPE_ADD_BANK
                : VIEW_TYPE_BANK_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The add row needs no binding, so only card rows are handled below.
        int itemType = getItemViewType(position);

        if (itemType == VIEW_TYPE_BANK_ITEM) {

            final MyBanksItemViewHolder myHolder = (MyBanksItemViewHolder) holder;
            // Stored so the holder's click handler reports the position it was last bound to; it
            // is rewritten on every bind because holders are recycled.
            myHolder.position = position;

            // Backgrounds cycle red, blue and orange by position: position 4 gives 4 % 3 = 1, so
            // blue. Every non-negative position hits one branch, so a recycled row never keeps an
            // old colour.
            if (position % 3 == 0) {
                myHolder.bankItemLayout.setBackgroundResource(R.drawable.banks_item_bg_red);
            } else if (position % 3 == 1) {
                myHolder.bankItemLayout.setBackgroundResource(R.drawable.banks_item_bg_blue);
            } else if (position % 3 == 2) {
                myHolder.bankItemLayout.setBackgroundResource(R.drawable.banks_item_bg_orange);
            }

            MyBankItemEntivity bank = data.get(position);

            myHolder.bankNameTv.setText(bank.getBankName());
            myHolder.bankCardTypeTv.setText(bank.getCardType());

            String bankNo = bank.getBankNo();
            // Only the last four characters are shown, so bankNo must be non-null and at least
            // four characters long or substring throws; for "12345678" the row reads "**** ****
            // **** 5678".
            String showNumber = bankNo.substring(bankNo.length() - 4);
            myHolder.bankNoTv.setText("**** **** **** " + showNumber);

            // An empty or null logo URL selects a bundled drawable by matching substrings of the
            // bank name, which must not be null here. The first match in the order below wins, and
            // a name that matches none gets ic_bank_union.
            if (TextUtils.isEmpty(bank.getBankLogo())) {

                //  显示本地的银行LOGO, after clearing any remote logo left from the row's earlier card
                Glide.with(mContext).clear(myHolder.logoImageView);
                Glide.with(mContext).clear(myHolder.bigLogoImageView);
                if (bank.getBankName().contains("工商银行")) {
                    myHolder.logoImageView.setBackgroundResource(R.drawable.ic_bank_icbc);
                    myHolder.bigLogoImageView.setBackgroundResource(R.drawable.ic_bank_icbc);

                } else if (bank.getBankName().contains("建设银行")) {
                    myHolder.logoImageView.setBackgroundResource(R.drawable.ic_bank_ccb);
                    myHolder.bigLogoImageView.setBackgroundResource(R.drawable.ic_bank_ccb);

                } else if (bank.getBankName().contains("农业银行")) {
                    myHolder.logoImageView.setBackgroundResource(R.drawable.ic_bank_abc);
                    myHolder.bigLogoImageView.setBackgroundResource(R.drawable.ic_bank_abc);

                } else if (bank.getBankName().contains("交通银行")) {
                    myHolder.logoImageView.setBackgroundResource(R.drawable.ic_bank_comm);
                    myHolder.bigLogoImageView.setBackgroundResource(R.drawable.ic_bank_comm);

                } else if (bank.getBankName().contains("中国银行")) {
                    myHolder.logoImageView.setBackgroundResource(R.drawable.ic_bank_boc);
                    myHolder.bigLogoImageView.setBackgroundResource(R.drawable.ic_bank_boc);

                } else if (bank.getBankName().contains("招商银行")) {
                    myHolder.logoImageView.setBackgroundResource(R.drawable.ic_bank_cmb);
                    myHolder.bigLogoImageView.setBackgroundResource(R.drawable.ic_bank_cmb);

                } else {
                    myHolder.logoImageView.setBackgroundResource(R.drawable.ic_bank_union);
                    myHolder.bigLogoImageView.setBackgroundResource(R.drawable.ic_bank_union);
                }

            } else {

                //根据 bankLogo 显示网络的银行LOGO

                GlideUtils.loadCircleImage(mContext, bank.getBankLogo(), myHolder.logoImageView);
                // The small logo and the large background logo load the same URL, both as circles.
                GlideUtils.loadCircleImage(mContext, bank.getBankLogo(), myHolder.bigLogoImageView);

            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra for the trailing add row, so an empty list still shows a single add row.
        return data.size() + 1;
    }

    /**
     * Implemented by the screen that hosts the list; card rows call onBanksItemClick and the add
     * row calls onAddBankClick.
     */
    public interface MyBanksClickListener {

        void onBanksItemClick(View v, int position);

        void onAddBankClick(View v, int position);
    }


    /**
     * 普通的列表项
     */
    public class MyBanksItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final View mView;
        public int position;

        RelativeLayout bankItemLayout;
        ImageView logoImageView;
        ImageView bigLogoImageView;
        TextView bankNameTv;
        TextView bankCardTypeTv;
        TextView bankNoTv;

        private MyBanksClickListener mMyBanksClickListener;

        public MyBanksItemViewHolder(View view, MyBanksClickListener myBanksClickListener) {
            super(view);
            mView = view;
            mMyBanksClickListener = myBanksClickListener;
            // The whole row is the click target; the holder itself handles the click and forwards
            // it.
            mView.setOnClickListener(this);

            bankItemLayout = (RelativeLayout) this.itemView.findViewById(R.id.layout_bank_item);

            logoImageView = (ImageView) itemView.findViewById(R.id.iv_bank_logo);
            bigLogoImageView = (ImageView) itemView.findViewById(R.id.iv_bank_bg_logo);
            bankNameTv = (TextView) itemView.findViewById(R.id.tv_bank_name);
            bankCardTypeTv = (TextView) itemView.findViewById(R.id.tv_bankcard_type);
            bankNoTv = (TextView) itemView.findViewById(R.id.tv_bankcard_no);
        }

        @Override
        public void onClick(View v) {
            // A null listener, as when setItemClickListener was never called, turns the click into
            // a no-op.
            if (mMyBanksClickListener != null) {
                mMyBanksClickListener.onBanksItemClick(v, position);
            }
        }
    }

    /**
     * Holder for the trailing add-card row; taps on it are forwarded to onAddBankClick.
     */
    public class AddBankItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final View mView;
        public int position;

        private MyBanksClickListener mMyBanksClickListener;

        TextView moneyType;
        TextView time;
        TextView money;
        TextView balance;
        TextView pinTv;

        public AddBankItemViewHolder(View view, MyBanksClickListener myBanksClickListener) {
            super(view);
            mView = view;
            mMyBanksClickListener = myBanksClickListener;
            mView.setOnClickListener(this);

            moneyType = (TextView) itemView.findViewById(R.id.money_type);
            time = (TextView) itemView.findViewById(R.id.time);
            money = (TextView) itemView.findViewById(R.id.money);
            balance = (TextView) itemView.findViewById(R.id.balance);
            pinTv = (TextView) itemView.findViewById(R.id.txt_pin);
        }

        @Override
        public void onClick(View v) {
            if (mMyBanksClickListener != null) {
                mMyBanksClickListener.onAddBankClick(v, position);
            }
        }
    }

}
