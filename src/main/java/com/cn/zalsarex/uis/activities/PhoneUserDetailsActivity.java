/*
 * Shows the name and number from the intent and offers two actions on that number, both handed to
 * other apps through implicit intents.
 */
package com.cn.zalsarex.uis.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

/**
 * A phone contact who does not use the app yet (extras "name" and "number"): invite the person by
 * text message, or call.
 */
public class PhoneUserDetailsActivity extends BaseSwipeBackActivity {

    private String number;

    @Override
    public int getContentViewId() {
        return R.layout.activity_phone_user_details;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.phone_user_detail);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        number = getIntent().getStringExtra("number");
        ((TextView) findViewById(R.id.tv_name)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.tv_number)).setText(number);
        findViewById(R.id.bt_invite).setOnClickListener(this);
        findViewById(R.id.bt_call).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            if (v.getId() == R.id.bt_invite) {
                // ACTION_SENDTO with an "smsto:" URI opens a messaging app addressed to the
                // number. "sms_body" prefills the invite text, with the app name filled into it.
                Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
                sms.putExtra("sms_body", getString(R.string.invite_sms_text, getString(R.string.app_name)));
                startActivity(sms);
            } else if (v.getId() == R.id.bt_call) {
                // ACTION_DIAL only opens the dialer with the number entered; the user still places
                // the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
            }
        } catch (ActivityNotFoundException e) {
            // Either intent throws ActivityNotFoundException when no installed app handles it, and
            // that becomes a toast instead of a crash.
            showToast(getString(R.string.no_app_for_action));
        }
    }
}
