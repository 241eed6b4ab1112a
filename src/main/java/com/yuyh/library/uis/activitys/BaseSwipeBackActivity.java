package com.yuyh.library.uis.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yuyh.library.manager.AppStatusManager;
import com.yuyh.library.nets.exceptions.ApiException;
import com.yuyh.library.utils.ActivityUtil;
import com.yuyh.library.utils.toast.ToastUtils;

import butterknife.ButterKnife;

/**
 * Base screen with the app's title bar: shows getContentViewId(), makes the back button
 * (id pre_v_back) close the screen, binds the ButterKnife views, puts getTitleText() into the
 * title (id pre_tv_title) and then calls initViews. When the system recreated this screen in a
 * new process (the launch screen never ran), isRestartApp is set, getTitleText and initViews are
 * skipped and the app is started again from its launch screen.
 */
public abstract class BaseSwipeBackActivity extends AppCompatActivity implements View.OnClickListener {

    protected boolean isRestartApp;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtils.init(this);
        setContentView(getContentViewId());
        // Set before binding, so a back button bound by the subclass keeps its own handler.
        View back = findViewById(getResources().getIdentifier("pre_v_back", "id", getPackageName()));
        if (back != null) {
            back.setOnClickListener(this);
        }
        ButterKnife.bind(this);
        if (AppStatusManager.getInstance().getAppStatus() != AppStatusManager.STATUS_NORMAL) {
            isRestartApp = true;
            ActivityUtil.restartApp(this);
            return;
        }
        String titleText = getTitleText();
        TextView title = findViewById(getResources().getIdentifier("pre_tv_title", "id", getPackageName()));
        if (title != null) {
            title.setText(titleText);
        }
        initViews(savedInstanceState);
    }

    public abstract int getContentViewId();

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

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        startActivity(new Intent(this, cls).putExtras(bundle));
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    public void startActivityForResult(Class<?> cls, int requestCode, Bundle bundle) {
        startActivityForResult(new Intent(this, cls).putExtras(bundle), requestCode);
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showErrorMsgToast(ApiException ex) {
        showToast(ex.getInfo());
    }

    public void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
