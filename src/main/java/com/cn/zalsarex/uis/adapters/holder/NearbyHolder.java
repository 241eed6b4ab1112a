/*
 * Holds only the view references of a nearby-people row: icon, sex image, name, signature,
 * location, divider and container. It attaches no listeners, so any click handling has to be added
 * by the adapter.
 */
package com.cn.zalsarex.uis.adapters.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class NearbyHolder extends RecyclerView.ViewHolder {
    public  QMUIRadiusImageView imgIcon;
    public ImageView imgSex;
    public TextView tvName,tvSign,tvLoction;
    /**
     * Despite its name, this field is the lineview divider inside the row, not the row's item
     * view.
     */
    public View  view;
    public RelativeLayout linearLayout;
    public NearbyHolder(View itemView) {
        super(itemView);
        imgIcon=(QMUIRadiusImageView)itemView.findViewById(R.id.img_icon);
        tvName=(TextView)itemView.findViewById(R.id.tv_name);
        tvSign=(TextView)itemView.findViewById(R.id.tv_sign);
        tvLoction=(TextView)itemView.findViewById(R.id.tv_location);
        imgSex=(ImageView)itemView.findViewById(R.id.img_sex);
        view=itemView.findViewById(R.id.lineview);
        // The R.id.nearby view is cast to RelativeLayout, even though the field is named
        // linearLayout.
        linearLayout=(RelativeLayout) itemView.findViewById(R.id.nearby);
    }
}
