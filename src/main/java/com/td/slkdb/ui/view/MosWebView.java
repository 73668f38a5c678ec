/*
 * WebView that reports page start and page finish to one OnPageLoadListener, and can turn on
 * JavaScript and DOM storage.
 */
package com.td.slkdb.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 浏览器控件：页面开始、结束加载时通知 OnPageLoadListener
 */
public class MosWebView extends WebView {

    public interface OnPageLoadListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);
    }

    public MosWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageLoadListener(final OnPageLoadListener listener) {
        // Installs a new WebViewClient that replaces any earlier one, so only the last listener
        // set is called; the listener must not be null, or the first page event throws.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                listener.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onPageFinished(view, url);
            }
        });
    }

    public void enableWebBrowserSetting() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
