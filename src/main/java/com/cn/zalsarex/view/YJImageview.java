package com.cn.zalsarex.view;

import android.content.Context;
import android.util.AttributeSet;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

/**
 * ImageView with rounded (圆角) corners: the picture is clipped to a rounded rectangle.
 */
public class YJImageview extends QMUIRadiusImageView {
    public YJImageview(Context context) {
        super(context);
    }

    public YJImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
