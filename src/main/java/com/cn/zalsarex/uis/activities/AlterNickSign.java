package com.cn.zalsarex.uis.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cn.zalsarex.R;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

/**
 * Edits one line of text: the title and the hint come from the extras "title" and "hint"; saving
 * returns RESULT_OK with the text in "resultStr". "state" tells the caller's kind of text
 * (1001: a name, at most 20 characters).
 */
public class AlterNickSign extends BaseSwipeBackActivity {

    private EditText input;

    @Override
    public int getContentViewId() {
        return R.layout.activity_alter_nick_sign;
    }

    @Override
    protected String getTitleText() {
        return getIntent().getStringExtra("title");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        input = (EditText) findViewById(R.id.et_content);
        input.setHint(getIntent().getStringExtra("hint"));
        if (getIntent().getIntExtra("state", 0) == 1001) {
            input.setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(20)});
        }
        findViewById(R.id.bt_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.bt_save) {
            String text = input.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                showToast(input.getHint().toString());
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("resultStr", text));
            finish();
        }
    }
}
