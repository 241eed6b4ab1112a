/*
 * Feeds a RecyclerView of people from a list of CountrySortModel and adds one header row at
 * adapter position 0 that opens new friends, group choosing and phone contacts. Each member row at
 * adapter position p reads list index p - 1. onBindViewHolder picks the header or the member
 * binding by position alone. Flags such as type, showGuanli, showdelete and showJinyan are read
 * only during binding, so a change shows on the next bind; only setHintHeadview triggers a refresh
 * itself. Role, delete and mute buttons report clicks through the listener interfaces.
 */
package com.cn.zalsarex.uis.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.uis.activities.ChoseGroupActivity;
import com.cn.zalsarex.uis.activities.NewFriendsActivity;
import com.cn.zalsarex.uis.activities.PhoneConstantActivity;
import com.cn.zalsarex.uis.adapters.holder.FriendHolder;
import com.cn.zalsarex.uis.widgets.sidebar.CountrySortModel;
import com.cn.zalsarex.utils.ToolsUtils;
import com.yuyh.library.utils.GlideUtils;
import com.yuyh.library.utils.toast.ToastUtils;

import java.util.List;
import java.util.Locale;

public class FriendAdpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {

    private Context context;
    /**
     * Backing list. It stays null with the one-argument constructor, and getItemCount then reports
     * no rows at all, not even the header, until refresh supplies a list.
     */
    private List<CountrySortModel> mFrientEntivities;
    private FriendListClickListener mItemClickListener;
    private onLongclickLisetler onLongclickLisetler;
    /**
     * Read in setitemlayout, where 1 puts a checkbox on every member row.
     */
    private int type=0;//0正常  1选择状态
    private boolean showGuanli;//是否显示管理
    private boolean showJinyan;//是否显示禁言
    private onGuanliClickListener onGuanliClickListener;
    private onJinyanClickListener onJinyanClickListener;
    private boolean showdelete;//是否显示删除
    private onDeleteClickListener onDeleteClickListener;
    private boolean hintHeadview;//是否隐藏头部布局

    public void setShowGuanli(boolean showGuanli) {
        this.showGuanli = showGuanli;
    }

    public void setOnGuanliClickListener(FriendAdpter.onGuanliClickListener onGuanliClickListener) {
        this.onGuanliClickListener = onGuanliClickListener;
    }

    public void setOnJinyanClickListener(FriendAdpter.onJinyanClickListener onJinyanClickListener) {
        this.onJinyanClickListener = onJinyanClickListener;
    }

    public void setShowJinyan(boolean showJinyan) {
        this.showJinyan = showJinyan;
    }

    public void setType(int type) {
        this.type = type;
    }

    public FriendAdpter(Context context, List<CountrySortModel> mFrientEntivities,int type) {
        this.context = context;
        this.mFrientEntivities = mFrientEntivities;
        this.type=type;
    }

    public void setShowdelete(boolean showdelete) {
        this.showdelete = showdelete;
    }

    public void setOnDeleteClickListener(FriendAdpter.onDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    public FriendAdpter(Context context, List<CountrySortModel> mFrientEntivities) {
        this.context = context;
        this.mFrientEntivities = mFrientEntivities;
    }

    public FriendAdpter(Context context) {
        this.context = context;

    }

    /**
     * Unlike the other setters, this rebinds every row at once, so the header hides or reappears
     * immediately.
     */
    public void setHintHeadview(boolean hintHeadview) {
        this.hintHeadview = hintHeadview;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
       // Returning the position makes position 0 the only row of type 0, which onCreateViewHolder
       // inflates as the header. Each other position gets its own type and a FriendHolder, so a
       // holder is only reused for the same position.
       return position;
    }

    /**
     * Stores the given list itself and redraws all rows; the header row stays, so a list of 3
     * entries yields 4 rows.
     */
    public void refresh(List<CountrySortModel> mFrientEntivities){
        this.mFrientEntivities = mFrientEntivities;
        notifyDataSetChanged();
    }

    @Override
    public Object[] getSections() {
        // No section objects are listed; the two methods below use character codes directly as
        // section indexes.
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Scans for the first entry whose upper-cased first sort letter equals sectionIndex as a
        // character code. For example, 66 ('B') matches the first entry starting with 'B' or 'b'.
        // The result is a list index not shifted for the header, and 0 when nothing matches.
        for (int i = 0; i < mFrientEntivities.size(); i++) {
            String sortStr = mFrientEntivities.get(i).sortLetters;
            char firstChar = sortStr.toUpperCase(Locale.CHINESE).charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }

        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the character code of the first sort letter at this list index, for example 67
        // for 'C', matching the codes getPositionForSection expects. The index is not shifted for
        // the header.
        return mFrientEntivities.get(position).sortLetters.charAt(0);
    }

    public void setOnLongclickLisetler(FriendAdpter.onLongclickLisetler onLongclickLisetler) {
        this.onLongclickLisetler = onLongclickLisetler;
    }

    public interface onLongclickLisetler {
        void onLongclick(int position);
    }


    public void setItemClickListener(FriendListClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Adopts the parent's context, which binding later uses for image loading and for starting
        // activities from the header.
        context = parent.getContext();
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                View headView = LayoutInflater.from(context).inflate(R.layout.friend_head_item, parent, false);
                holder = new HeadHolder(headView);
                break;
            default:
                View itemView = LayoutInflater.from(context).inflate(R.layout.child_item_layout, parent, false);
                // The click and long-click listeners are handed over when the holder is created,
                // so they must be set before rows are first created to reach those holders.
                holder = new FriendHolder(itemView,mItemClickListener,onLongclickLisetler);
                break;
        }
        return holder;
    }

    public interface FriendListClickListener {
        void onFriendListClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Position 0 was created as a HeadHolder and every later position as a FriendHolder, so
        // these casts match onCreateViewHolder.
        if (position == 0) {
            setheadlayout((HeadHolder) holder, position);
        } else {
            setitemlayout((FriendHolder) holder, position);
        }
    }

    private void setitemlayout(final FriendHolder holder, final int position) {
        // In selection mode, an entry with period "1" shows a greyed, disabled partial checkbox.
        // Other entries show the partial image when selected and the unchecked image otherwise.
        if (1==type){
            String period = mFrientEntivities.get(position-1).getPeriod();
            if (!TextUtils.isEmpty(period)&&period.equals("1")){
                holder.state_image.setVisibility(View.VISIBLE);
                holder.state_image.setEnabled(false);
                holder.state_image.setAlpha(0.5f);
                holder.state_image.setBackgroundResource(R.mipmap.checkbox_partial);
            }else{
                holder.state_image.setEnabled(true);
                holder.state_image.setAlpha(1.0f);
                holder.state_image.setVisibility(View.VISIBLE);
                if (mFrientEntivities.get(position-1).isSelecte){
                    holder.state_image.setBackgroundResource(R.mipmap.checkbox_partial);
                }else{
                    holder.state_image.setBackgroundResource(R.mipmap.checkbox_unchecked);
                }
            }

        }else{
            holder.state_image.setVisibility(View.GONE);
        }

        // Role "1" labels the owner and hides the admin button. "2" labels an admin whose button
        // asks for role "3". "3" labels a member whose button asks for role "2". Any other
        // non-empty role leaves the label and button as this holder last had them.
        String role = mFrientEntivities.get(position-1).getRole();
        if (!TextUtils.isEmpty(role)){
            if (role.equals("1")){
                //群主
                holder.tvView.setText("群主");
                holder.guanLi.setVisibility(View.GONE);
            }else if (role.equals("2")){
                //管理员
                holder.tvView.setText("管理员");
                holder.guanLi.setText("取消管理员");
                holder.guanLi.setVisibility(View.VISIBLE);
                holder.guanLi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onGuanliClickListener.onlcikcguanli(position-1,"3");
                    }
                });
            }else if (role.equals("3")) {
                //成员
                holder.tvView.setText("成员");
                holder.guanLi.setText("设为管理员");
                holder.guanLi.setVisibility(View.VISIBLE);
                holder.guanLi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onGuanliClickListener.onlcikcguanli(position-1,"2");
                    }
                });

            }
        }else{
            // An empty or null role is shown as a plain member with no admin button.
            holder.tvView.setText("成员");
            holder.guanLi.setVisibility(View.GONE);
        }

        // showGuanli controls the whole admin area, apart from the per-role button visibility set
        // above.
        if (showGuanli){
            holder.guanLilayout.setVisibility(View.VISIBLE);
        }else{
            holder.guanLilayout.setVisibility(View.GONE);
        }


        // 删除
        if (showdelete){
            Log.i("info", "setitemlayout: "+mFrientEntivities.get(position-1).getId());
            // The entry's id is turned into a string and compared with the current user's id,
            // which hides the delete button on the user's own row. When showdelete is false, this
            // button's visibility is not touched.
            if ((""+mFrientEntivities.get(position-1).getId()).equals(App.getInstance().myuserid)){
                holder.tvDelete.setVisibility(View.GONE);
            }else{
                holder.tvDelete.setVisibility(View.VISIBLE);
            }
            holder.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDeleteClickListener!=null){
                        // Reports the list index, one less than the adapter position.
                        onDeleteClickListener.ondeleteclick(position-1);
                    }
                }
            });
        }

        // 禁言
        if (showJinyan&&!((""+mFrientEntivities.get(position-1).getId()).equals(App.getInstance().myuserid))){
            // Reached only when muting is enabled and the row is not the current user. Owners and
            // admins, roles "1" and "2", get no mute button.
            if (!TextUtils.isEmpty(role)&&role.equals("1")|role.equals("2")){
                holder.jinYan.setVisibility(View.GONE);
            }else{
                holder.jinYan.setVisibility(View.VISIBLE);
            }
            // isBanned "1" labels the button to lift the mute; any other value, or none, labels it
            // to mute.
            String isBanned = mFrientEntivities.get(position-1).getIsBanned();
            if (!TextUtils.isEmpty(isBanned)){
                if (isBanned.equals("1")){
                    holder.jinYan.setText("取消禁言");
                }else{
                    holder.jinYan.setText("禁言");
                }
            }else{
                holder.jinYan.setText("禁言");
            }
        }else{
            holder.jinYan.setVisibility(View.GONE);
        }

        // Attached on every row, even where the button is hidden. Unlike the delete and admin
        // callbacks, it passes the adapter position, so the receiver subtracts one to reach the
        // entry.
        holder.jinYan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onJinyanClickListener!=null){
                    onJinyanClickListener.onjinyan(position);
                }
            }
        });

        GlideUtils.loadHeadCircularImage(context,mFrientEntivities.get(position - 1).getHeadUrl(), holder.head_image);
        holder.name.setText(ToolsUtils.getNick(mFrientEntivities.get(position - 1)));
        holder.text_pinyin.setText(mFrientEntivities.get(position - 1).sortLetters);
        // The detail line is always hidden in this list.
        holder.item_detail.setVisibility(View.GONE);
        // The letter header shows only where the sort letters change. For entries sorted A, A, B,
        // the letter appears at list indexes 0 and 2 and is hidden at 1; the first entry always
        // shows it.
        if (position - 1> 0) {
            if (mFrientEntivities.get(position - 1 - 1).sortLetters.equals(mFrientEntivities.get(position - 1).sortLetters)) {
                holder.text_pinyin.setVisibility(View.GONE);
            } else {
                holder.text_pinyin.setVisibility(View.VISIBLE);
            }
        } else {
            holder.text_pinyin.setVisibility(View.VISIBLE);
        }
    }


    private void setheadlayout(HeadHolder holder, int position) {
        // When hidden, each header part is hidden but the row still holds position 0, so member
        // rows keep the p - 1 mapping.
        if (hintHeadview){
            holder.headlayout.setVisibility(View.GONE);
            holder.newfriends.setVisibility(View.GONE);
            holder.groups.setVisibility(View.GONE);
            holder.addFriend.setVisibility(View.GONE);
            holder.publicAccount.setVisibility(View.GONE);
        }else{
            holder.headlayout.setVisibility(View.VISIBLE);
            holder.newfriends.setVisibility(View.VISIBLE);
            holder.groups.setVisibility(View.VISIBLE);
            holder.addFriend.setVisibility(View.VISIBLE);
            holder.publicAccount.setVisibility(View.VISIBLE);

            // Click handlers are set only in the visible branch, so a header that was never shown
            // has none.
            holder.newfriends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, NewFriendsActivity.class));
                }
            });
            holder.groups.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ChoseGroupActivity.class);
                    intent.putExtra("tag", 1);
                    context.startActivity(intent);
                }
            });
            holder.addFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, PhoneConstantActivity.class));
                }
            });
            holder.publicAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The public-account entry only shows a not-yet-open toast.
                    new ToastUtils().showSingleToast(R.string.not_yet_open);
                }
            });
        }

    }

    /**
     * Holds the header's five sections, each looked up by id once when the holder is created.
     */
    class HeadHolder extends RecyclerView.ViewHolder {
        LinearLayout newfriends;
        LinearLayout groups;
        LinearLayout addFriend;
        LinearLayout publicAccount;
        LinearLayout headlayout;


        public HeadHolder(View itemView) {
            super(itemView);

            newfriends = (LinearLayout) itemView.findViewById(R.id.new_friends);
            groups = (LinearLayout) itemView.findViewById(R.id.group);
            addFriend = (LinearLayout) itemView.findViewById(R.id.add_friend);
            publicAccount = (LinearLayout) itemView.findViewById(R.id.public_account);
            headlayout = (LinearLayout) itemView.findViewById(R.id.head_layout);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the list size makes room for the header at position 0. A null list gives 0
        // rows, so no header either.
        return mFrientEntivities != null ? mFrientEntivities.size()+1 : 0;
    }

    //管理员
    public interface onGuanliClickListener{
        /**
         * position is the list index, and role is the role to assign.
         */
        void  onlcikcguanli(int position,String role);
    }
    //禁言
    public interface onJinyanClickListener{
        /**
         * position is the adapter position (list index + 1).
         */
        void  onjinyan(int position);
    }
    //删除
    public interface onDeleteClickListener{
        /**
         * position is the list index.
         */
        void  ondeleteclick(int position);
    }


}
