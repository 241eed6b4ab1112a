/*
 * Holds the views of one friend-list row: avatar, state icon, pinyin header, name, detail, and the
 * delete, jinYan and guanLi buttons with their container. A tap on the row goes to
 * FriendListClickListener and a long press goes to onLongclickLisetler. Both pass
 * getAdapterPosition, which can be -1 while a data change is pending. Either listener may be null,
 * and then that gesture does nothing.
 */
package com.cn.zalsarex.uis.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.uis.adapters.FriendAdpter;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class FriendHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {
   public final QMUIRadiusImageView head_image;
   public final ImageView state_image;
   public final TextView text_pinyin;
   public final TextView name;
   public final TextView item_detail;
   public final View mView;
   /**
    * The holder looks these buttons up but attaches no listeners to them. The adapter has to wire
    * them.
    */
   public final Button tvDelete,jinYan,guanLi;
   public final TextView tvView;
   public final LinearLayout guanLilayout;
   private FriendAdpter.FriendListClickListener mFriendListClickListener;
   private FriendAdpter.onLongclickLisetler onLongclickLisetler;


    public FriendHolder(View view, FriendAdpter.FriendListClickListener friendListClickListener,FriendAdpter.onLongclickLisetler onLongclickLisetler) {
        super(view);
        mView = view;
        mFriendListClickListener = friendListClickListener;
        this.onLongclickLisetler=onLongclickLisetler;
        head_image = (QMUIRadiusImageView) view.findViewById(R.id.img);
        state_image=(ImageView)view.findViewById(R.id.invitation_state_image);
        name = (TextView) view.findViewById(R.id.item_name);
        text_pinyin=(TextView)view.findViewById(R.id.text_pinyin);
        item_detail=(TextView)view.findViewById(R.id.item_detail);
        // These calls rely on the generic findViewById, which infers the field type instead of
        // casting it.
        tvDelete=itemView.findViewById(R.id.delete);
        jinYan=itemView.findViewById(R.id.btjinyan);
        guanLi=itemView.findViewById(R.id.btguanli);
        tvView=itemView.findViewById(R.id.tvchengyuan);
        guanLilayout=itemView.findViewById(R.id.guanlilayout);

        view.setOnClickListener(this);
        // The row handles both a tap and a long press. The long press path is in onLongClick
        // below.
        view.setOnLongClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (mFriendListClickListener != null) {
            mFriendListClickListener.onFriendListClick(v, getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if(onLongclickLisetler!=null){
            onLongclickLisetler.onLongclick(getAdapterPosition());
        }
        // Returns true even when no listener is set. The long press is then consumed, so a normal
        // click does not also fire after it.
        return true;
    }
}
