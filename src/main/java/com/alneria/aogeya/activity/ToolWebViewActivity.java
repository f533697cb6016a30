/*
 * Shows a web page in a WebView, with its heading and address taken from the "title" and "Url"
 * intent extras. A progress dialog stays up until the page reports full progress, and a JavaScript
 * alert whose message is "finish" lets the page end the screen with a success toast.
 */
package com.alneria.aogeya.activity;

import android.annotation.SuppressLint;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.gdswww.library.activity.GDSBaseActivity;
import com.alneria.aogeya.R;
import com.alneria.aogeya.utils.WebViewOption;

/**
 * 应用分享
 */
public class ToolWebViewActivity extends GDSBaseActivity {

    private TextView title;
    private WebView webView;

    @Override
    public void initUI() {
        title = (TextView) findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("title"));
        webView = (WebView) findViewById(R.id.webview);
        pageUrl = getIntent().getStringExtra("Url");
        Log.e("Url", pageUrl);
        showProgressDialog("请稍后", false);
        WebViewOption.setOption(webView, pageUrl);
        webView.setWebChromeClient(new WebChromeClient() {
            @SuppressLint("MissingPermission")
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Any other alert message is only acknowledged; returning true means the WebView
                // shows no dialog of its own, and result.confirm() lets the page's script
                // continue.
                if ("finish".equals(message)) {
                    toastShort("分享成功");
                    finish();
                }
                result.confirm();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    dimissProgressDialog();
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    public void regUIEvent() {

    }

    @Override
    public void updateUI(Message msg) {

    }

    /**
     * Address read from the "Url" extra in initUI and loaded through WebViewOption.
     */
    String pageUrl;

    @Override
    public int getLayout() {
        return R.layout.webactivity;
    }

    @Override
    public void back(View v) {
        finish();
    }
}
