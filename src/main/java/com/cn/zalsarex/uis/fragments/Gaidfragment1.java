/*
 * Builds each guide page as one centre-cropped ImageView made in code. The picture comes from
 * getImage, which subclasses override to reuse the same page.
 */
package com.cn.zalsarex.uis.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cn.zalsarex.R;

/**
 * First guide page: one full-screen picture.
 */
public class Gaidfragment1 extends Fragment {
    /**
     * Resource id of the page picture, read once in onCreateView.
     */
    protected int getImage() {
        return R.mipmap.gaide01;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(getImage());
        return imageView;
    }
}
