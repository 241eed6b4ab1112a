package com.cn.zalsarex.uis.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cn.zalsarex.R;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

/**
 * Stands in for the camera QR scanner (a device): the code's text is typed or pasted, and
 * confirming returns it like a scan, result code 256 with the text under "destid".
 */
public class CommonScanActivity extends BaseSwipeBackActivity {

    public static final int RESULT_SCAN = 256;

    private EditText codeEt;

    @Override
    public int getContentViewId() {
        return R.layout.activity_common_scan;
    }

    @Override
    protected String getTitleText() {
        return "扫一扫";
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        codeEt = (EditText) findViewById(R.id.et_scan_code);
        findViewById(R.id.bt_scan_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.bt_scan_ok) {
            String code = codeEt.getText().toString().trim();
            if (code.length() < 2) {
                showToast("请输入完整的二维码内容");
                return;
            }
            setResult(RESULT_SCAN, new Intent().putExtra("destid", code));
            finish();
        }
    }
}
