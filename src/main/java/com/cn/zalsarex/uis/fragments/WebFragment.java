package com.cn.zalsarex.uis.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.App;
import com.yuyh.library.uis.fragments.BaseFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * The main screen's web tab: shows a hall page in a WebView, at first the first of the halls
 * received at login, later the one picked in MainActivity's hall menu (refresh(url)). While a
 * finger is on the page the pager's swiping is switched off ("禁止滑动"/"允许滑动"), so the
 * page gets its own horizontal gestures.
 */
public class WebFragment extends BaseFragment {
    @BindView(R.id.web_progress)
    ProgressBar progress;
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.web_empty)
    TextView empty;

    private String url;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_web;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // Other schemes (pay apps, tel:, ...) go to the app that handles them.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setProgress(newProgress);
                progress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    EventBus.getDefault().post("禁止滑动");
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                        || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    EventBus.getDefault().post("允许滑动");
                }
                return false;
            }
        });
        if (url == null) {
            url = firstHallUrl();
        }
        load();
    }

    /** Reloads the page shown, or loads the first hall when none is shown yet. */
    public void refresh() {
        if (webview == null) {
            return;
        }
        if (TextUtils.isEmpty(webview.getUrl())) {
            if (TextUtils.isEmpty(url)) {
                url = firstHallUrl();
            }
            load();
        } else {
            webview.reload();
        }
    }

    /** Shows url (kept until the page exists if the tab was not built yet). */
    public void refresh(String url) {
        this.url = url;
        if (webview != null) {
            load();
        }
    }

    /** One page back in the tab's history. */
    public void goBack() {
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
        }
    }

    private static String firstHallUrl() {
        if (App.getInstance().halls == null || App.getInstance().halls.isEmpty()) {
            return null;
        }
        return App.getInstance().halls.get(0).getUrl();
    }

    private void load() {
        if (TextUtils.isEmpty(url)) {
            empty.setVisibility(View.VISIBLE);
            return;
        }
        empty.setVisibility(View.GONE);
        webview.loadUrl(url);
    }

    @Override
    public void onDestroyView() {
        webview.destroy();
        webview = null;
        super.onDestroyView();
    }
}
