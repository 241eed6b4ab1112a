package com.yuyh.library.uis.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.yuyh.library.utils.toast.ToastUtils;

/**
 * Base for screens that build their own content, such as the launch screen.
 */
public class BaseFragmentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtils.init(this);
    }
}
