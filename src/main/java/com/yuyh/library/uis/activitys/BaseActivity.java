package com.yuyh.library.uis.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.yuyh.library.manager.AppStatusManager;
import com.yuyh.library.utils.ActivityUtil;
import com.yuyh.library.utils.toast.ToastUtils;

import butterknife.ButterKnife;

/**
 * Base screen: shows getContentViewId(), binds the ButterKnife views, then calls init. When the
 * system recreated this screen in a new process (the launch screen never ran), isRestartApp is
 * set, init is skipped and the app is started again from its launch screen.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected boolean isRestartApp;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtils.init(this);
        setContentView(getContentViewId());
        ButterKnife.bind(this);
        if (AppStatusManager.getInstance().getAppStatus() != AppStatusManager.STATUS_NORMAL) {
            isRestartApp = true;
            ActivityUtil.restartApp(this);
            return;
        }
        init(savedInstanceState);
    }

    public abstract int getContentViewId();

    protected abstract void init(Bundle savedInstanceState);

    @Override
    public void onClick(View v) {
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

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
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
