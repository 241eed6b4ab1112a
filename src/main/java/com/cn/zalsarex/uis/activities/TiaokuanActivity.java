/*
 * Sets up a header with a back button and a WebView, loads the given address, and copies each page
 * title the WebView reports into the header.
 */
package com.cn.zalsarex.uis.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cn.zalsarex.R;

/** Shows the page named by the "url" extra (terms, privacy policy, help pages) under the page's own title. */
public class TiaokuanActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tiaokuan);
        final TextView title = (TextView) findViewById(R.id.pre_tv_title);
        findViewById(R.id.pre_v_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.webview);
        // Scripts and DOM storage are switched on before loading, for pages that need them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String text) {
                // Called again for each new page, so the header follows links.
                title.setText(text);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed first, while this activity still holds it.
        webView.destroy();
        super.onDestroy();
    }
}
