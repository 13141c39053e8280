/*
 * Shows an article or notice in a WebView that fills the screen, titled from one intent extra and
 * loading the address given in another. The default WebViewClient keeps link navigation inside
 * this WebView instead of handing it to another app. The activity stays in the shared activity
 * list while it is alive.
 */
package com.sytanix.zhongshanqmxs.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jylib.base.BaseActivity;
import com.sytanix.zhongshanqmxs.MyApplication;

/**
 * 文章/通知详情：标题(extra "Title")和 WebView 中的内容地址(extra "URL")
 */
public class ArticleDetialActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("Title"));
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("URL"));
        MyApplication.activityList.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }
}
