/*
 * Second guide picture plus showanima's 800 ms fade-in, which Gaidfragment3 inherits.
 */
package com.cn.zalsarex.uis.fragments;

import android.view.animation.AlphaAnimation;

import com.cn.zalsarex.R;

/**
 * Second guide page; showanima fades the picture in.
 */
public class Gaidfragment2 extends Gaidfragment1 {
    @Override
    protected int getImage() {
        return R.mipmap.gaide02;
    }

    public void showanima() {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(800);
        // getView() is null before onCreateView, so call this only while the page exists.
        getView().startAnimation(animation);
    }
}
