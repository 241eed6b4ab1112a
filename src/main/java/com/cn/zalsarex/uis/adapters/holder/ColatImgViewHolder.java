/*
 * Collection-row holder for image entries. It inflates layout_colatimg_holder into the base
 * class's ViewStub and keeps the image, text and linear container found inside it.
 */
package com.cn.zalsarex.uis.adapters.holder;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.zalsarex.R;

public class ColatImgViewHolder extends ColactionBaseViewHolder{

    public ImageView imageView;
    public TextView tvtxt;
    public LinearLayout linearLayout;
    public ColatImgViewHolder(View itemView, int viewType) {
        super(itemView, viewType);
    }

    @Override
    public void initSubView(int viewType, ViewStub viewStub) {
        // Fails fast when the row layout has no stub with the id R.id.view, because there would be
        // nothing to inflate the image layout into.
        if(viewStub == null){
            throw new IllegalArgumentException("viewStub is null...");
        }
            viewStub.setLayoutResource(R.layout.layout_colatimg_holder);
            // A ViewStub can be inflated only once. This works because each holder inflates its
            // own row view.
            View subView = viewStub.inflate();
            ImageView image = (ImageView) subView.findViewById(R.id.img);
        linearLayout=(LinearLayout)subView.findViewById(R.id.linear);
        tvtxt=(TextView)subView.findViewById(R.id.tv_txt);

            // imageView is left null if the inflated layout has no R.id.img.
            if (image != null) {
                this.imageView=image;

        }

    }
}
