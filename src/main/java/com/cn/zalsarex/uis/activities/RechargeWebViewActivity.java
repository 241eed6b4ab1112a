package com.cn.zalsarex.uis.activities;

import android.os.Bundle;

/**
 * The web checkout of a top-up: shows the page of the "payUrl" extra in the app's web screen.
 */
public class RechargeWebViewActivity extends TiaokuanActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", getIntent().getStringExtra("payUrl"));
        super.onCreate(savedInstanceState);
    }
}
