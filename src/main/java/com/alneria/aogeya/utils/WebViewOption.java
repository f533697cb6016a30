package com.alneria.aogeya.utils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewOption {

    /**
     * Turns JavaScript on (the pages talk back through alert()), keeps link navigation inside
     * the WebView and loads the url.
     */
    public static void setOption(WebView webView, String url) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
