/*
 * Shows the web page given by the "Url" and "title" extras and turns JavaScript alert messages
 * from that page into navigation. Urldata and Urltitle map message keys to page addresses and
 * titles, built from the stored token and user id. An "order" alert opens the orders screen. A
 * message containing "xiajia@" opens the user page with its second and third parts, and any other
 * message opens another instance of this activity with the mapped page and title. A progress
 * dialog shown on start is dismissed once loading reaches 100.
 */
package com.alneria.aogeya.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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

import java.util.HashMap;

/**
 * 分销网页界面
 */
public class FenXiaoWebViewActivity extends GDSBaseActivity {
    private WebView webView;
    private TextView title;
    /**
     * Keyed by alert message; setUrldata fills both maps with the same five keys.
     */
    private HashMap<String, String> Urldata = new HashMap<>();
    private HashMap<String, String> Urltitle = new HashMap<>();

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {
        title = (TextView) findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("title"));
        webView = (WebView) findViewById(R.id.webview);
        showProgressDialog("请稍后", false);
        WebViewOption.setOption(webView, getIntent().getStringExtra("Url"));
        // Filled once when the screen opens, so the token and id are read at that moment and not
        // again.
        setUrldata();
        webView.setWebChromeClient(new WebChromeClient() {
            @SuppressLint("MissingPermission")
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.e("message", message);
                // Alerts are used as commands from the page rather than shown to the user.
                if (message.equals("order")) {
                    OrdersActivity.startMySelf(context, 3, 0, 0, "0");
                } else {
                    Intent intent = new Intent(context, FenXiaoWebViewActivity.class);
                    // A message such as "xiajia@12@1" splits into "xiajia", "12" and "1", giving
                    // userid=12 and jishu=1. The message needs at least three "@"-separated parts.
                    if (message.indexOf("xiajia@") != -1) {
                        String[] parts = message.split("@");
                        intent.putExtra("Url", "https://api.shop.example//h5/fenxiao/fenxiaouser.html?logintoken=" + MyApplication.getString("token") + "&userid=" + parts[1] + "&jishu=" + parts[2]);
                        intent.putExtra("title", "我的用户");
                    } else {
                        // A message that is not a key in the maps passes null for both extras to
                        // the new screen.
                        intent.putExtra("Url", Urldata.get(message));
                        intent.putExtra("title", Urltitle.get(message));
                    }

                    startActivity(intent);
                }
                // Confirming and returning true suppresses the native alert dialog and lets the
                // page's alert call return.
                result.confirm();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Dismisses the dialog shown in initUI once the page reports full progress.
                if (newProgress == 100) {
                    dimissProgressDialog();
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * 赋值
     */
    private void setUrldata() {
        // Each address embeds the token stored in MyApplication under "token"; the profile and
        // user pages also take the stored "id".
        Urldata.put("tixian", "https://api.shop.example//h5/fenxiao/tixian.html?logintoken=" + MyApplication.getString("token"));
        Urldata.put("withdrawal", "https://api.shop.example//h5/distributor/withdrawal.html?logintoken=" + MyApplication.getString("token"));
        Urldata.put("mingpian", "https://api.shop.example//h5/fenxiao/mingpian.html?logintoken=" + MyApplication.getString("token") + "&userid=" + MyApplication.getString("id"));
        Urldata.put("fenxiaouser", "https://api.shop.example//h5/fenxiao/fenxiaouser.html?logintoken=" + MyApplication.getString("token") + "&userid=" + MyApplication.getString("id") + "&jishu=0");
        Urldata.put("fenxiaoshop", "https://api.shop.example//h5/fenxiao/fenxiaoshop.html?logintoken=" + MyApplication.getString("token") + "&userid=" + MyApplication.getString("id"));
        Urltitle.put("tixian", "我的佣金");
        Urltitle.put("withdrawal", "提现申请");
        Urltitle.put("mingpian", "我的名片");
        Urltitle.put("fenxiaouser", "我的用户");
        Urltitle.put("fenxiaoshop", "我的下级分销商");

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
        // The back control simply closes this page, returning to the previous screen or web page.
        finish();

    }
}
