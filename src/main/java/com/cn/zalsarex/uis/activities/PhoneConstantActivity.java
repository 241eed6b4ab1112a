package com.cn.zalsarex.uis.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.entities.UserEntivity;
import com.cn.zalsarex.utils.ToolsUtils;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;

/**
 * "Add friend": the ways to find people. Searching by phone number or id and finding a group open
 * the search screen, the phone book opens the contacts that use the app. Shows the user's own
 * number, by which others can find the user. The phone book asks for the contacts permission
 * first where the system needs it.
 */
public class PhoneConstantActivity extends BaseSwipeBackActivity {

    private static final int REQUEST_CONTACTS = 1;

    @Override
    public int getContentViewId() {
        return R.layout.activity_phone_constant;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.add_contact);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        UserEntivity user = ToolsUtils.getUser();
        TextView myAccount = (TextView) findViewById(R.id.tv_my_account);
        myAccount.setText(getString(R.string.my_account) + (user != null && user.getMobile() != null ? user.getMobile() : ""));
        findViewById(R.id.layout_search_user).setOnClickListener(this);
        findViewById(R.id.layout_phone_contact).setOnClickListener(this);
        findViewById(R.id.layout_search_group).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.layout_search_user:
                bundle.putString("tag", "user");
                startActivity(SeachFriendsActivity.class, bundle);
                break;
            case R.id.layout_search_group:
                bundle.putString("tag", "group");
                startActivity(SeachFriendsActivity.class, bundle);
                break;
            case R.id.layout_phone_contact:
                if (Build.VERSION.SDK_INT >= 23
                        && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
                } else {
                    startActivity(ContactActivity.class);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CONTACTS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(ContactActivity.class);
            } else {
                showToast(getString(R.string.need_contacts_permission));
            }
        }
    }
}
