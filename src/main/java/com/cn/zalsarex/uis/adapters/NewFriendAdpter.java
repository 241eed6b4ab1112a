/*
 * Shows friend-request messages in a RecyclerView, one item_new_friend row per MessageEntivity.
 * refresh swaps in a new list and redraws. It then sets each message's count to zero, saves it,
 * and posts the integer 1003 on the default EventBus. Each bind looks up the sender in the
 * ImFriendEntivity table to choose between the agree and already-agree labels, and fills the name
 * and avatar from the message's JSON content. Both row buttons send their clicks through this
 * adapter's onClick, which reads the row position from the button tag and forwards it to the
 * listener.
 */
package com.cn.zalsarex.uis.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.entities.FriendHeadEntity;
import com.cn.zalsarex.entities.ImFriendEntivity;
import com.cn.zalsarex.entities.MessageEntivity;
import com.cn.zalsarex.uis.adapters.holder.NewFriendHolder;
import com.google.gson.Gson;
import com.yuyh.library.utils.GlideUtils;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class NewFriendAdpter extends RecyclerView.Adapter<NewFriendHolder> implements View.OnClickListener {

    private static final String TAG = NewFriendAdpter.class.getSimpleName();

    private Context context;
    private List<MessageEntivity> mMessageEntivities;
    /**
     * Used in two places: it is handed to each holder when the holder is created, and onClick
     * calls it for both agree and ignore taps.
     */
    private NewFriendListClickListener mItemClickListener;


    public NewFriendAdpter(Context context, List<MessageEntivity> messageEntivities) {
        this.context = context;
        this.mMessageEntivities = messageEntivities;
    }

    /**
     * Leaves the list null, so getItemCount reports 0 until refresh supplies one.
     */
    public NewFriendAdpter(Context context) {
        this.context = context;
    }

    /**
     * Every message in the new list has its count set to 0 and saved. The 1003 event is posted
     * only after the loop, so subscribers receive it once all stored counts are already zero.
     */
    public void refresh(List<MessageEntivity> messageEntivities) {
        this.mMessageEntivities = messageEntivities;
        notifyDataSetChanged();

        int num = mMessageEntivities.size();
        for (int i = 0; i < num; i++) {
            MessageEntivity messageEntivity = mMessageEntivities.get(i);
            messageEntivity.setMessageNum(0l);
            messageEntivity.save();
        }

        EventBus.getDefault().post(1003);

    }

    public void setItemClickListener(NewFriendListClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }


    @Override
    public NewFriendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Replaces the constructor's context with the RecyclerView's, and the Glide loads in
        // onBindViewHolder use that one.
        this.context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_friend, parent, false);
        return new NewFriendHolder(view, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(NewFriendHolder holder, int position) {
        MessageEntivity messageEntivity = mMessageEntivities.get(position);
        // destid is converted with Long.valueOf to look up the friend row. If no row exists, friend
        // is null and the button shows "agree".
        ImFriendEntivity friend = ImFriendEntivity.findById(ImFriendEntivity.class, Long.valueOf(messageEntivity.getDestid()));
        boolean isFriend = false;
        // Objects.equals needs API 19. Below that, isFriend stays false, so the button always shows
        // "agree".
        if (friend != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            isFriend = Objects.equals(friend.getCurrentid(), Long.valueOf(App.getInstance().myuserid));
        }
        // The row is shown as agreed only when the friend's current id equals this user's id
        // (myuserid parsed as a Long). For example, currentid 42 with myuserid "42" shows
        // already_agree at half alpha. Both branches set text and alpha because holders are reused
        // for other rows.
        if (friend != null && isFriend) {
            holder.agree.setText(R.string.already_agree);
            holder.agree.setAlpha(0.5f);
        } else {
            holder.agree.setText(R.string.agree);
            holder.agree.setAlpha(1f);
        }


        // The message content is parsed as JSON. If it parses to null, the nickname falls back to
        // the dest id and the head image to the default one.
        FriendHeadEntity friendHeadEntity = (new Gson()).fromJson(messageEntivity.getContent(), FriendHeadEntity.class);
        if (friendHeadEntity != null) {
            GlideUtils.loadHeadCircularImage(context, friendHeadEntity.getHeadUrl(), holder.head_image);
            holder.nick.setText(friendHeadEntity.getName());
        } else {
            GlideUtils.loadHeadCircularImage(context, null, holder.head_image);
            holder.nick.setText("" + messageEntivity.getDestid());
        }
        // A non-empty imgUrl on the message is loaded into the same view after the JSON avatar, so
        // it takes precedence.
        if (messageEntivity.getImgUrl() != null && !messageEntivity.getImgUrl().equals("")) {
            GlideUtils.loadHeadCircularImage(context, messageEntivity.getImgUrl(), holder.head_image);
        }

        // Both buttons share this adapter as their click listener, so the position is stored as an
        // Integer tag for onClick to read back.
        holder.agree.setTag(Integer.valueOf(position));
        holder.agree.setOnClickListener(this);

        holder.ignore.setTag(Integer.valueOf(position));
        holder.ignore.setOnClickListener(this);

    }

    @Override
    public int getItemCount() {
        return mMessageEntivities != null ? mMessageEntivities.size() : 0;
    }


    public interface NewFriendListClickListener {
        void onAgreeNewFriendClick(View v, int position,int type);
    }

    @Override
    public void onClick(View v) {
        //点击事件
        int position = (Integer) v.getTag();
        // Agree and ignore taps both arrive here and are both passed with type 0; only the view v
        // passed along differs between them.
        mItemClickListener.onAgreeNewFriendClick(v, position,0);
    }
}
