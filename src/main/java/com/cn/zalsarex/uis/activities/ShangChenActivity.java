/*
 * Shows a web page in a WebView. It loads the intent's "url" extra, or the base address plus
 * "chat/getH5Url" when that extra is empty, and picks the title by the same test. init runs
 * initMenu first, which builds the share popup and reads url. Every load, including links the page
 * follows, goes through headersFor, which attaches the token header only for the base address's
 * scheme and host. The back key walks WebView history before leaving, and the WebView is paused,
 * resumed and destroyed with the activity.
 */
package com.cn.zalsarex.uis.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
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
import com.cn.zalsarex.app.App;
import com.cn.zalsarex.nets.PGApi;
import com.cn.zalsarex.view.GraidentTextView;
import com.yuyh.library.uis.activitys.BaseActivity;
import com.yuyh.library.utils.ScreenUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 商城
 */
public class ShangChenActivity extends BaseActivity {

    @BindView(R.id.pre_v_back)
    ImageView preVBack;
    @BindView(R.id.pre_tv_title)
    TextView preTvTitle;
    @BindView(R.id.right)
    ImageView right;
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.isloading)
    GraidentTextView tvLoading;
    @BindView(R.id.edittext)
    EditText edittext;
    @BindView(R.id.ok)
    TextView ok;

    private PopupWindow popupWindow;

    private int tag = 0;
    /**
     * Null or empty means the default page; it is set in initMenu and read in init and in the
     * posted load.
     */
    private String url;

    @Override
    public int getContentViewId() {
        return R.layout.layout_shangcheng_fragment;
    }

    /**
     * The popup is built once and reused on every tap of the right icon. Of its five entries, only
     * share is shown, and it sends the default page address as plain text through the system
     * chooser.
     */
    public void initMenu() {
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
                // Drops down 100 dp to the left of and 12 dp below the icon's lower-left corner.
                popupWindow.showAsDropDown(right, -ScreenUtil.dp2px(100), ScreenUtil.dp2px(12));
            }
        });
        View popupView = getLayoutInflater().inflate(R.layout.main_pup_layout, null);
        popupWindow = new PopupWindow(popupView, ScreenUtil.dp2px(140), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv_add = (TextView) popupView.findViewById(R.id.tb_addcontact);
        TextView tv_share = (TextView) popupView.findViewById(R.id.tb_share);
        TextView tv_creat = (TextView) popupView.findViewById(R.id.tb_creatgroup);
        TextView tv_group = (TextView) popupView.findViewById(R.id.tb_group);
        TextView tv_saoyisao = (TextView) popupView.findViewById(R.id.tb_saoyisao);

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
                textIntent.putExtra(Intent.EXTRA_TEXT, PGApi.getPayPalUrl + "chat/getH5Url");
                startActivity(Intent.createChooser(textIntent, "分享"));
            }
        });

        // Read here rather than in init, so init must call initMenu before it tests url.
        url = getIntent().getStringExtra("url");


    }


    @Override
    protected void onResume() {
        super.onResume();
        // When the inherited isRestartApp flag is true, the WebView is not resumed.
        if (!isRestartApp)
            webview.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webview.onPause();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        webview.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        initMenu();
        if (TextUtils.isEmpty(url))
            preTvTitle.setText("我的网站");
        else
            preTvTitle.setText("聊玩服务协议");
        right.setImageResource(R.mipmap.more_max);
        right.setVisibility(View.VISIBLE);


        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);//启用JavaScript。因为现在大部分的网页都会用JavaScript，所以这个是必须要有的，
        webSettings.setUseWideViewPort(true);//（设置此属性，可任意比例缩放。大视图模式）
        webSettings.setLoadWithOverviewMode(true);//自适应屏幕, 和上面一条配合使用
        webSettings.setSupportZoom(true);// 支持缩放
        webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        webSettings.setDisplayZoomControls(false);


        /**一旦webview缓存生成，只能通过调用clearCache()方法来清除这些缓存。
         *缓存模式主要有以下几种：
         * （1)LOAD_DEFAULT ，这个属于默认方式，其实大家知道，对于webview而言，应该默认的要去读网络。
         *  这种模式webview会根据缓存的http头和缓存的过期时间来判断是否从网络上去读。
         * （2)LOAD_CACHE_ONLY，这种方式表示webview不去读网络。只去读缓存，这种契合一开始的问题。一次断开网络,
         *  然后去打开缓存，发现webview所有的都读到了,但是发现图片都没显示出来，这个是图片使用了缓存，但是它会替换掉。
         * （3)LOAD_NO_CACHE，这种模式，webview永远都会区读网络的，不会读缓存的。
         * ()LOAD_CACHE_ELSE_NETWORK,(这种缓存方式比较特殊，主要是看见这个名字表明的意思，这种表示先读缓存,再读网络。
         *  这个出现这样的问题，webview在没网的情况下，table里面没有值，页面没有模块的出现*)//
         */
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存，只从网络上取数据。
        webSettings.setAppCacheEnabled(true);//设置是否启用app的缓存源（由参数true或false决定）
        webSettings.setDomStorageEnabled(true);//开启DOM storage API功能
        webSettings.setAllowFileAccess(true);//允许访问文件数据
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");// 设置编码格式
            // The header carries only the part of App.token before the first '|'. For example,
            // "abc|def" sends "abc", and a token without '|' is sent whole.
            final String[] split = App.token.split("\\|");

            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("token", split[0]);
            // Posted to the view's queue so it runs after init finishes; the same empty-url test
            // as the title chooses the default page or url.
            webview.post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(url))
                        webview.loadUrl(PGApi.getPayPalUrl + "chat/getH5Url", headersFor(PGApi.getPayPalUrl + "chat/getH5Url", extraHeaders));
                    else
                        webview.loadUrl(url, headersFor(url, extraHeaders));

                }
            });
            // Both overloads take over every navigation. Older platforms call the String one and
            // newer ones the request one. Each posts a reload with headersFor and returns true, so
            // the WebView never follows a link by itself and each hop's headers are checked
            // against its own host.
            webview.setWebViewClient(new WebViewClient() {
                public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                    webview.post(new Runnable() {
                        @Override
                        public void run() {
                            view.loadUrl(url, headersFor(url, extraHeaders));
                        }
                    });

                    return true;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    webview.post(new Runnable() {
                        @Override
                        public void run() {
                            view.loadUrl(request.getUrl().toString(), headersFor(request.getUrl().toString(), extraHeaders));
                        }
                    });
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    if (tag == 0) {
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (tag == 0) {
                    }
                    tag++;
                }
            });
    }

    @OnClick(R.id.pre_v_back)
    public void onViewClicked() {
        finish();
    }

    /**
     * Returns the shared header map only when target's host equals the base host ignoring case and
     * its scheme matches too; otherwise it returns a new empty map. For example, the same host
     * over a different scheme, another host, or a URL with no host gets no token.
     */
    private Map<String, String> headersFor(String target, Map<String, String> headers) {
        Uri targetUri = Uri.parse(target);
        Uri baseUri = Uri.parse(PGApi.getPayPalUrl);
        String host = targetUri.getHost();
        String scheme = targetUri.getScheme();
        if (host != null && host.equalsIgnoreCase(baseUri.getHost())
                && scheme != null && scheme.equalsIgnoreCase(baseUri.getScheme())) {
            return headers;
        }
        return new HashMap<String, String>();
    }

}
