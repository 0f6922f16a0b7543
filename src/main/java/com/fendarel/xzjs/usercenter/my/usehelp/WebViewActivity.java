/*
 * Shows one web page inside the app: the "name" extra becomes the title text, and the "url" extra
 * is loaded into a WebView with JavaScript on.
 */
package com.fendarel.xzjs.usercenter.my.usehelp;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fendarel.xzjs.R;

import fenrolix.com.taxilibrary.activitys.BaseActivity;

/**
 * 网页，extra url 为地址，name 为标题
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected int getTitleStringId() {
        // The title text is set from the intent in init instead of from a resource.
        return 0;
    }

    @Override
    protected boolean lightTheme() {
        return true;
    }

    @Override
    protected void init() {
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("name"));
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        //在本页打开链接
        webView.setWebViewClient(new WebViewClient());
        // A null "url" extra reaches loadUrl unchanged.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView before the base class teardown runs.
        webView.destroy();
        super.onDestroy();
    }
}
