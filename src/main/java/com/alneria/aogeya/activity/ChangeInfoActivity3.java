/*
 * Loads a web page with the user's token in its query string and closes when the page raises
 * certain JavaScript alerts. startMySelf passes a base URL as data, a title, and a query suffix as
 * where. initUI joins the parts and hands the URL to WebViewOption.
 */
package com.alneria.aogeya.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alneria.aogeya.R;
import com.alneria.aogeya.base.MyNoTitleBaseActivity;
import com.alneria.aogeya.utils.WebViewOption;

public class ChangeInfoActivity3 extends MyNoTitleBaseActivity {
    private String title;
    private String data;
    private String where;
    private WebView webView;

    public static void startMySelf(Activity activity, String title, String data,String where) {
        Intent mIntent = new Intent(activity,
                ChangeInfoActivity3.class);
        mIntent.putExtra("title", title);
        mIntent.putExtra("data", data);
        mIntent.putExtra("where", where);
        activity.startActivity(mIntent);
    }



    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_info3;
    }

    @Override
    protected void beforeSetLayout() {

    }

    @Override
    protected void initUI() {
        Intent intent = getIntent();
        where = intent.getStringExtra("where");
        title = intent.getStringExtra("title");
        data = intent.getStringExtra("data");
        Log.e("url",data+where);
        webView = (WebView) findViewById(R.id.wv);
        // where is appended raw after the token, so extra parameters must start with &: data P,
        // token T and where &id=5 give P?loginToken=T&id=5.
        WebViewOption.setOption(webView, data+"?loginToken="+ getToken()+where);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.e(TAG, "onJsAlert: " + message, null);
                // Alert messages 1 and 2 both close the screen; any other message is only logged.
                if ("1".equals(message)){
                    finish();
                }else if ("2".equals(message)){
                    finish();
                }
                // Confirming and returning true marks the alert as handled, so no dialog is shown
                // and the page script goes on.
                result.confirm();
                return true;
            }
        });

    }

    @Override
    protected void initListener() {

    }
}
