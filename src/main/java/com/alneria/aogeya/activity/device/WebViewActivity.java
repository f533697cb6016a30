/*
 * Shows the H5 page named by the "Url" extra under the "title" extra, and lets the page talk back
 * through JavaScript alerts. When the title is "报修", a right-hand button opens a second instance
 * of this activity on the repair log page. The device key and stored token go into that page's
 * query string. Alerts are read as commands rather than shown, and the progress dialog stays up
 * until loading reaches 100 percent.
 */
package com.alneria.aogeya.activity.device;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.gdswww.library.activity.BaseActivity;
import com.alneria.aogeya.R;
import com.alneria.aogeya.base.MyApplication;
import com.alneria.aogeya.utils.WebViewOption;

/**
 * 打开h5页
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private TextView title, right;
    String Url;
    private String device_id, devicekey, token;

    @Override
    public int getLayout() {
        return R.layout.webactivity;
    }

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {
        title = (TextView) findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("title"));
        devicekey = getIntent().getStringExtra("devicekey");
        device_id = getIntent().getStringExtra("device_id");
        token = MyApplication.getInstance().getString("token");
        // Only this exact title turns on the right-hand button; other titles leave it hidden.
        if(getIntent().getStringExtra("title").equals("报修")){
            right = (TextView) findViewById(R.id.right);
            right.setText("维修记录");
            right.setVisibility(View.VISIBLE);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reuses this activity for the log page; that intent has no "报修" title, so the
                    // nested page shows no button of its own.
                    Intent intent=new Intent(context,WebViewActivity.class);
                    intent.putExtra("title","维修记录");
                    intent.putExtra("Url","https://api.shop.example//h5/weixiulog.html?devicekey="+devicekey+"&token="+token);
                    intent.putExtra("devicekey",devicekey);
                    startActivity(intent);
                }
            });
        }
        webView = (WebView) findViewById(R.id.webview);
        Url = getIntent().getStringExtra("Url");
        Log.e("Url",Url);
        // Shown before the page starts loading; onProgressChanged below is what closes it.
        showProgressDialog("请稍后", false);
        WebViewOption.setOption(webView, Url);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            @SuppressLint("MissingPermission")
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.e(TAG, "onJsAlert: " + message, null);
                // An alert text of "kefu" opens the dialer with the number filled in. ACTION_DIAL
                // places no call and needs no call permission.
                if ("kefu".equals(message)) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + "4001234567");
                    callIntent.setData(data);
                    startActivity(callIntent);
                }
                // "weixiufinish" reports a finished repair request, so the page closes after the
                // toast.
                if ("weixiufinish".equals(message)) {
                    toastShort("报修成功,请等待官方处理！");
                    finish();
                }
                // Confirming releases the script waiting on alert(), and returning true stops
                // WebView from drawing its own alert dialog, so any other message is dropped
                // silently.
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
    public void back(View v) {
        finish();
    }
}
