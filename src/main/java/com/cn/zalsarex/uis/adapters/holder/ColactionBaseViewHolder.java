/*
 * Abstract base for holders of collection rows. Each row has a shared ViewStub that the subclass
 * fills according to viewType, plus common views: background, head icon, time, sender name and
 * divider. The constructor calls initSubView first and only then looks up the common views.
 */
package com.cn.zalsarex.uis.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.yuyh.library.view.image.CircleImageView;

public abstract class ColactionBaseViewHolder extends RecyclerView.ViewHolder {
    public int viewType;
    public LinearLayout backlayout;
    public CircleImageView headIcon;
    public TextView tvTime;
    public TextView fromName;

    public View dividerview;
    /**
     * These type codes are static but not final, so any code can reassign them.
     */
    public static int TYPE_TEXT = 1;
    public static int TYPE_IMG = 2;
    public static int TYPE_VOICE = 3;
    public static int TYPE_VIDEO = 4;
    public static int TYPE_EMOJI = 5;
    public static int TYPE_URL = 6;





    public ColactionBaseViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        ViewStub viewStub = (ViewStub) itemView.findViewById(R.id.view);//共用布局
        // initSubView runs inside the super constructor, before the subclass constructor body and
        // its field initializers run. Subclass fields assigned in initSubView must have no
        // initializer, or they would be reset afterwards.
        initSubView(viewType, viewStub);
        backlayout=(LinearLayout)itemView.findViewById(R.id.backlayout);
        headIcon=(CircleImageView) itemView.findViewById(R.id.img_head);
        tvTime=(TextView)itemView.findViewById(R.id.tv_time);
        fromName=(TextView)itemView.findViewById(R.id.tv_fromname);
        dividerview=itemView.findViewById(R.id.divider_view);


    }



    /**
     * 加载子布局
     * @param viewType
     * @param view
     */
    public abstract void initSubView(int viewType, ViewStub view);
}
