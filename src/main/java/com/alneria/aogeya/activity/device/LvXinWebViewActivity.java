/*
 * Shows the web page passed in the "Url" extra, under the title passed in "title", with a progress
 * dialog until loading reaches 100. The page signals completion by raising a JavaScript alert with
 * the text "lvxinok". This sets result code 1001 and closes the screen. The back action also
 * returns 1001.
 */
package com.alneria.aogeya.activity.device;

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
import com.alneria.aogeya.base.MyApplication;
import com.alneria.aogeya.utils.WebViewOption;

public class LvXinWebViewActivity extends GDSBaseActivity {
    private TextView title;
    private WebView webView;
    private String token;

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {
        title = (TextView) findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("title"));
        token = MyApplication.getInstance().getString("token");
        webView = (WebView) findViewById(R.id.webview);
        Url = getIntent().getStringExtra("Url");
        Log.e("Url", Url);
        showProgressDialog("请稍后", false);
        // WebViewOption.setOption is given the URL; the chrome client set right after it handles
        // alerts and load progress.
        WebViewOption.setOption(webView, Url);
        webView.setWebChromeClient(new WebChromeClient() {
            @SuppressLint("MissingPermission")
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Only the exact text "lvxinok" closes the screen; any other alert is confirmed
                // silently, and returning true means no native dialog is shown.
                if ("lvxinok".equals(message)) {
                    setResult(1001);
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
    public int getLayout() {
        return R.layout.webactivity;
    }

    @Override
    public void back(View v) {
        setResult(1001);
        finish();
    }

    String Url;

}
