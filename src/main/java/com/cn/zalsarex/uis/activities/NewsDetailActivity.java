/*
 * Shows one notice as a web page loaded from the configured host's showNotice path, with the
 * notice id and title passed in by the list screen. The top-right icon opens a popup menu whose
 * one visible entry shares that same URL as plain text. A loading animation runs until the WebView
 * reports the page finished. Links open inside the same WebView, and the back key walks back
 * through its history before leaving the screen. The WebView's resume, pause and destroy calls
 * follow the activity's lifecycle.
 */
package com.cn.zalsarex.uis.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.zalsarex.R;
import com.cn.zalsarex.app.AppConfig;
import com.cn.zalsarex.view.GraidentTextView;
import com.cn.zalsarex.view.MyWebView;
import com.yuyh.library.uis.activitys.BaseSwipeBackActivity;
import com.yuyh.library.utils.ScreenUtil;

public class NewsDetailActivity extends BaseSwipeBackActivity {
    @BindView(R.id.pre_v_back)
    ImageView preVBack;
    @BindView(R.id.pre_tv_title)
    TextView preTvTitle;
    @BindView(R.id.ok)
    TextView ok;
    @BindView(R.id.edittext)
    EditText edittext;
    @BindView(R.id.right)
    ImageView right;

    private static final String TAG = "NewsDetailActivity";
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.webview)
    MyWebView webview;
    @BindView(R.id.isloading)
    GraidentTextView tvLoading;

    //页面时间，用来锁定加载速度快时只进入一次
    int tag = 0;

    @Override
    public int getContentViewId() {
        return R.layout.activity_news_detail;
    }

    @Override
    protected String getTitleText() {
        return "新闻详情";
    }

    private String id;
    private PopupWindow popupWindow;

    /**
     * Builds the popup from the shared menu layout and hides every entry except Share. The click
     * listener on the icon uses popupWindow only when clicked, and by then the assignment below
     * has run.
     */
    public void initMenu() {
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
                // The menu drops below the icon, shifted 100dp left and 12dp down, so its 140dp
                // width sits under the right edge.
                popupWindow.showAsDropDown(right, -ScreenUtil.dp2px(100), ScreenUtil.dp2px(12));
            }
        });

        View menuView = getLayoutInflater().inflate(R.layout.main_pup_layout, null);
        // The last argument makes the popup focusable. The transparent background set below lets
        // touches outside it dismiss it.
        popupWindow = new PopupWindow(menuView, ScreenUtil.dp2px(140), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv_add = (TextView) menuView.findViewById(R.id.tb_addcontact);
        TextView tv_share = (TextView) menuView.findViewById(R.id.tb_share);
        TextView tv_creat = (TextView) menuView.findViewById(R.id.tb_creatgroup);
        TextView tv_group = (TextView) menuView.findViewById(R.id.tb_group);
        TextView tv_saoyisao = (TextView) menuView.findViewById(R.id.tb_saoyisao);

        tv_add.setVisibility(View.GONE);
        tv_creat.setVisibility(View.GONE);
        tv_group.setVisibility(View.GONE);
        tv_saoyisao.setVisibility(View.GONE);
        tv_share.setVisibility(View.VISIBLE);

        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                Intent textIntent = new Intent(Intent.ACTION_SEND);
                textIntent.setType("text/plain");
                // Shares the same URL the WebView loads, built from the id read at click time.
                textIntent.putExtra(Intent.EXTRA_TEXT, AppConfig.getHost()+"/wmsMobile/admin/showNotice?id="+id);
                startActivity(Intent.createChooser(textIntent, "分享"));

            }

        });

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        right.setImageResource(R.mipmap.more_max);
        right.setVisibility(View.VISIBLE);

        // The id must be read before the URL is built below; if the extra is missing, the
        // concatenation yields the text "null" as the id.
        id = getIntent().getStringExtra("id");
        String title = getIntent().getStringExtra("title");

        initMenu();
        tvTitle.setText(title);

        tvLoading.setVisibility(View.VISIBLE);
        tvLoading.start();
        final WebSettings webSettings = webview.getSettings();

        webSettings.setJavaScriptEnabled(true);
        // A wide viewport with overview mode scales the page to the screen width, and built-in
        // zoom allows pinch zoom while the on-screen zoom buttons stay hidden.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // 可以读取文件
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        // 设置编码格式
        webSettings.setDefaultTextEncodingName("utf-8");
        // 支持插件
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // 是否使用手势播放多媒体
        webSettings.setMediaPlaybackRequiresUserGesture(true);
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webview.setLayerType(View.LAYER_TYPE_NONE, null);

        // Sets the initial zoom to 100 percent.
        webview.setInitialScale(100);

        webview.loadUrl(AppConfig.getHost()+"/wmsMobile/admin/showNotice?id="+id);
        webview.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Log.i(TAG, "onDownloadStart: 开始下载");
            }
        });
        webview.setWebViewClient(new WebViewClient() {
            @Override//所有的链接跳转都会走这个方法
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override//当开始加载页面的时候会调用这个方法
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (tag == 0) {
                }
            }

            @Override//页面完成的时候触发
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished runs for every page, including followed links, but tag only marks
                // the first one.
                if (tag == 0) {
                    tag++;
                }
                // Hides the loading animation once the page has finished loading.
                tvLoading.stop();
                tvLoading.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The page with the bad certificate is not loaded; on Lollipop and later, mixed
                // content is then set to compatibility mode for later loads.
                handler.cancel(); // 拒绝证书有误的页面
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }
            }
        });
    }

    @OnClick(R.id.pre_v_back)
    public void onViewClicked() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WebView is resumed only when the inherited isRestartApp flag is not set.
        if (!isRestartApp) {
            webview.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        webview.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy so the WebView is released; the field is then
        // nulled.
        webview.removeAllViews();
        webview.destroy();
        webview = null;
    }

    //返回到上一个页面
    @Override//返回键功能
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView's own history first and closes the screen only when no
        // earlier page is left.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();//返回到上一个网页
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
