package com.yuyh.library.uis.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.utils.ActivityUtil;

/**
 * Base screen with the app's title bar: as BaseActivity, and besides makes the back button
 * (id pre_v_back) close the screen, puts getTitleText() into the title (id pre_tv_title) and then
 * calls initViews. When the app is restarted instead, getTitleText and initViews are skipped.
 */
public abstract class BaseSwipeBackActivity extends BaseActivity {

    /** Set before BaseActivity binds the views, so a back button bound by the subclass keeps its own handler. */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        View back = findViewById(getResources().getIdentifier("pre_v_back", "id", getPackageName()));
        if (back != null) {
            back.setOnClickListener(this);
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        String titleText = getTitleText();
        TextView title = findViewById(getResources().getIdentifier("pre_tv_title", "id", getPackageName()));
        if (title != null) {
            title.setText(titleText);
        }
        initViews(savedInstanceState);
    }

    protected abstract String getTitleText();

    protected abstract void initViews(Bundle savedInstanceState);

    /**
     * Closes the screen when the title bar's back button is clicked.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == getResources().getIdentifier("pre_v_back", "id", getPackageName())) {
            scrollToFinishActivity();
        }
    }

    public void scrollToFinishActivity() {
        finish();
    }

    public void hideKeyBoard() {
        ActivityUtil.closeSoftKeyboard(this);
    }

    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorResId));
        }
    }

    public void startActivityForResult(Class<?> cls, int requestCode, Bundle bundle) {
        startActivityForResult(new Intent(this, cls).putExtras(bundle), requestCode);
    }

    public void showErrorMsgToast(ApiException ex) {
        showToast(ex.getInfo());
    }
}
