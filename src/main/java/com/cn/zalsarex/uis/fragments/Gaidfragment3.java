/*
 * Only the picture differs, and showanima comes from Gaidfragment2.
 */
package com.cn.zalsarex.uis.fragments;

import com.cn.zalsarex.R;

/**
 * Third guide page.
 */
public class Gaidfragment3 extends Gaidfragment2 {
    @Override
    protected int getImage() {
        return R.mipmap.gaide03;
    }
}
