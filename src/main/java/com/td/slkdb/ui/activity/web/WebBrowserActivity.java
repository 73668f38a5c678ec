/*
 * Shows one web page in a WebView inside this activity. It reads the "URL" and "TITLE" extras from
 * the launching intent and sets a cookie for that URL. It then sets the view to skip the cache,
 * links a progress bar to page-load callbacks and loads the URL. Subclasses hook in through
 * customizeWebView and getOnPageLoadListener, both called once during setupWebView before the load
 * starts. With no URL, the activity finishes without loading anything.
 */
package com.td.slkdb.ui.activity.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.td.slkdb.R;
import com.td.slkdb.ui.BaseActivity;
import com.td.slkdb.ui.view.MosWebView;
import com.td.slkdb.ui.view.headview.HeadView;

import org.xutils.view.annotation.ContentView;

/**
 * WebView控件的使用；
 */
@ContentView(R.layout.activity_web_browser)
public class WebBrowserActivity extends BaseActivity {
    protected String webUrl;
    protected ProgressBar progressBar;
    protected MosWebView webView;
    protected HeadView headerView;
    protected String title;//标题


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run first because setupWebView ends in loadWebUrl, which reads webUrl; the
        // header only needs title, so it comes last.
        init();
        setupWebView();
        setUpHeadView();
    }

    private void init() {
        Intent intent = getIntent();
        webUrl = intent.getStringExtra("URL");
        title = intent.getStringExtra("TITLE");
        String jsessionid = "JSESSIONID=";
        // The cookie is set only for a non-empty URL; an empty one makes loadWebUrl finish the
        // activity.
        if (!TextUtils.isEmpty(webUrl)) {
            initCookie(webUrl, jsessionid);
        }
    }

    /**
     * 设置 cookie
     */
    private void initCookie(String action, String cookie){
        //cookie 信息
        CookieSyncManager.createInstance(context);
        // The sync manager is created above, before any cookie work, so that getInstance().sync()
        // below has an instance to return.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(action,cookie);
        CookieSyncManager.getInstance().sync();
    }

    private void setUpHeadView() {
        headerView = (HeadView) findViewById(R.id.hv_title);
        if (title != null) {
            headerView.setMidText(title);
        }
    }

    private void setupWebView() {
        // The subclass listener is fetched once; the wrapper below forwards to it when it is
        // non-null.
        final MosWebView.OnPageLoadListener pageLoadListener = getOnPageLoadListener();
        webView = (MosWebView) findViewById(R.id.webView_browser);

        //加载最新网络数据
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        progressBar = (ProgressBar) findViewById(R.id.web_progressbar);
        // The progress bar is shown before the subclass's onPageStarted runs and hidden after its
        // onPageFinished returns.
        webView.setOnPageLoadListener(new MosWebView.OnPageLoadListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                if (pageLoadListener != null) {
                    pageLoadListener.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (pageLoadListener != null) {
                    pageLoadListener.onPageFinished(view, url);
                }
                progressBar.setVisibility(View.GONE);
            }
        });

        // Browser settings are applied before customizeWebView, so a subclass can override them,
        // and both happen before the URL is loaded.
        webView.enableWebBrowserSetting();

        customizeWebView(webView);

        loadWebUrl(webView);
    }

    protected void loadWebUrl(WebView webview) {
        // A null or empty URL closes the activity instead of loading a blank page.
        if (TextUtils.isEmpty(webUrl)) {
            finish();
            return;
        }
        webview.loadUrl(webUrl);
    }

    /**
     * Empty hook; subclasses add WebView settings here before the page loads.
     */
    protected void customizeWebView(MosWebView webView) {

    }

    /**
     * Returns null by default; setupWebView's wrapper checks for null before forwarding.
     */
    public MosWebView.OnPageLoadListener getOnPageLoadListener() {
        return null;
    }

    public MosWebView getWebView() {
        return webView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
