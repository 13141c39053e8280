/*
 * Plays an H5 course by loading the "url" extra in a full-screen WebView with JavaScript enabled.
 * The default WebViewClient keeps navigation inside the view. The activity is added to the shared
 * activity list on create and removed on destroy.
 */
package com.sytanix.zhongshanqmxs.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jylib.base.BaseActivity;
import com.sytanix.zhongshanqmxs.MyApplication;

/**
 * H5 课程：在 WebView 中打开课程地址(extra "url")
 */
public class PlayH5Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
        MyApplication.activityList.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }
}
