/*
 * Shows phone contacts as item_phone_user rows, followed by one extra item_progress footer row.
 * getItemCount adds one to the list size, and getItemViewType returns 1 for that last position.
 * Binding the footer calls IShowMore.showMore. After setShowFinish(true), the footer shows its
 * text view in place of the progress bar. Contact rows take the invite button's text and enabled
 * state from isHave and isFriend.
 */
package com.cn.zalsarex.uis.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.entities.PhoneUserEntivity;
import com.cn.zalsarex.uis.adapters.holder.PhoneUserHolder;
import com.yuyh.library.utils.GlideUtils;

import java.util.List;

public class PhoneUsersAdpter extends RecyclerView.Adapter<PhoneUserHolder> {

    private static final String TAG = PhoneUsersAdpter.class.getSimpleName();

    private Context context;
    private List<PhoneUserEntivity> mPhoneUserEntivities;
    private FriendListClickListener mItemClickListener;
    /**
     * Called each time the footer row is bound; when it is null, binding the footer calls nothing.
     */
    private IShowMore iShowMore;
    /**
     * Read only when the footer is bound, so a change shows the next time that row is bound.
     */
    private boolean showFinish = false;

    private int type = 0;


    public PhoneUsersAdpter(Context context) {
        this.context = context;
    }

    public PhoneUsersAdpter(Context context, List<PhoneUserEntivity> phoneUserEntivities) {
        this.context = context;
        this.mPhoneUserEntivities = phoneUserEntivities;
    }

    public PhoneUsersAdpter(Context context, List<PhoneUserEntivity> phoneUserEntivities, int type) {
        this.context = context;
        this.mPhoneUserEntivities = phoneUserEntivities;
        this.type = type;
    }


    public void setiShowMore(IShowMore iShowMore) {
        this.iShowMore = iShowMore;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to size-1 are contacts (type 0), and position size is the footer (type 1).
        // With 3 contacts, positions 0-2 return 0 and position 3 returns 1.
        return position < mPhoneUserEntivities.size() ? 0 : 1;
    }

    public void setItemClickListener(FriendListClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }


    @Override
    public PhoneUserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        View view = null;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_phone_user, parent, false);
                break;
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.item_progress, parent, false);
                break;
            default:
                break;

        }
        // Both row kinds use PhoneUserHolder; the footer's views are reached through getmView
        // rather than the holder's named fields.
        return new PhoneUserHolder(view, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(PhoneUserHolder holder, final int position) {

        // The footer's position equals the list size, which is the one extra slot that
        // getItemCount adds.
        if (position == mPhoneUserEntivities.size()) {
            if (iShowMore != null) {
                iShowMore.showMore();
            }

            // Shows item_text and hides the progress bar; no branch here reverses this when
            // showFinish is false.
            if (showFinish) {
                TextView textView = (TextView) holder.getmView().findViewById(R.id.item_text);
                textView.setVisibility(View.VISIBLE);
                ((ProgressBar) holder.getmView().findViewById(R.id.item_progress)).setVisibility(View.GONE);
            }
        } else {
            PhoneUserEntivity phoneUser = mPhoneUserEntivities.get(position);
            String imgUrl = phoneUser.getHeadUrl();
            GlideUtils.loadCircleImage(context, imgUrl, holder.head_image);
            holder.name.setText(phoneUser.getName());

            holder.item_detail.setText(phoneUser.getNumber());

            // isHave and isFriend both true gives a disabled phone_user_have_add button. isHave
            // true alone gives an enabled phone_user_add button. isHave false gives an enabled
            // phone_user_yaoqing button. Each branch sets enabled explicitly because holders are
            // reused across rows.
            if (phoneUser.isHave()) {
                if (phoneUser.isFriend()) {
                    /**
                     * 已经是好友
                     */
                    holder.yaoqing.setEnabled(false);
                    holder.yaoqing.setText(R.string.phone_user_have_add);
                } else {
                    /**
                     * 未添加好友
                     */
                    holder.yaoqing.setEnabled(true);
                    holder.yaoqing.setText(R.string.phone_user_add);
                }
            } else {
                holder.yaoqing.setEnabled(true);
                holder.yaoqing.setText(R.string.phone_user_yaoqing);
            }

        }

    }

    public void setShowFinish(boolean showFinish) {
        this.showFinish = showFinish;
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, so no footer either. An empty list gives 1 row, the footer
        // alone, which calls showMore as soon as it is bound.
        return mPhoneUserEntivities != null ? mPhoneUserEntivities.size() + 1 : 0;
    }

    public interface FriendListClickListener {
        void onPhoneUserClick(View v, int position, int type);
    }

    public interface IShowMore {
        void showMore();
    }
}
