/*
 * Shows the customer service page, with a fixed layout and title and no view setup.
 */
package com.cn.zalsarex.uis.activities;

import android.os.Bundle;

import com.cn.zalsarex.R;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

public class CustomerServiceActivity extends BaseSwipeBackActivity {
    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.contact_custom_service);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Nothing to set up; the screen's content comes entirely from the layout.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_customer_service;
    }
}
