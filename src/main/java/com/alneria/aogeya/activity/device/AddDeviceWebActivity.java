/*
 * Hosts a web page for adding a device and turns the page's JavaScript alert messages into native
 * actions: opening other screens, starting device-activation or order payments, and showing a
 * timed completion notice. initUI loads the page through WebViewOption and installs a
 * WebChromeClient whose onJsAlert parses each message. Payment messages lead to PayOrder or
 * OrderPayOrder, which post to the server and, on success, hand the returned data to the Alipay
 * path (payByAli and mHandler) or the WeChat path (PayByWX and onResp). The successful paths end
 * in showmessagetime, which shows the shared Tips text, refreshes the index list and closes the
 * activity. Tips is the state these paths share, and the alert handler sets it before a payment
 * starts.
 */
package com.alneria.aogeya.activity.device;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alipay.sdk.app.PayTask;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.gdswww.library.activity.GDSBaseActivity;
import com.alneria.aogeya.R;
import com.alneria.aogeya.base.MyApplication;
import com.alneria.aogeya.camera.CaptureActivity;
import com.alneria.aogeya.fragment.IndexFragment;
import com.alneria.aogeya.utils.PayResult;
import com.alneria.aogeya.utils.WebViewOption;
import com.alneria.aogeya.view.ZhifuDialog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddDeviceWebActivity extends GDSBaseActivity implements IWXAPIEventHandler {
    /**
     * Holds the last activity whose initUI ran, so other classes can reach it through getInstance;
     * within this class it is assigned only in initUI.
     */
    private static AddDeviceWebActivity instance;

    private TextView title;
    private WebView webView;
    private String URl;
    private String token;
    /**
     * Prefix of the completion notice built for showmessagetime; the alert handler overwrites it
     * for activation and cart purchases, so the text shown depends on which message arrived last
     * before payment finished.
     */
    private String Tips = "激活成功";

    public static AddDeviceWebActivity getInstance() {
        return instance;
    }

    public static void setInstance(AddDeviceWebActivity instance) {
        AddDeviceWebActivity.instance = instance;
    }

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {
        setInstance(this);

        title = (TextView) findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("title"));
        webView = (WebView) findViewById(R.id.webview);

        // Page address supplied by the caller under the "Url" extra; it is logged and loaded as
        // is.
        URl = getIntent().getStringExtra("Url");

        // Login token read once here and reused both in the follow-up page address and as
        // loginToken in every payment request.
        token = MyApplication.getString("token");

        // Stays up until onProgressChanged reports 100 percent.
        showProgressDialog("请稍后", false);
        Log.e("URl", URl);
        WebViewOption.setOption(webView, URl);
        webView.setWebChromeClient(new WebChromeClient() {
            // Every alert from the page is treated as a command rather than shown. The checks
            // below are independent ifs, so each message is tested against every pattern; the
            // first three match only the exact text, while the last two match any message
            // containing their marker.
            @SuppressLint("MissingPermission")
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                Log.e(TAG, "onJsAlert: " + message);
                // An exact match on this device name reopens this same activity on the second
                // add-device page with the token appended, then closes the current one.
                if ("家用净水器".equals(message)) {
                    startActivity(new Intent(context, AddDeviceWebActivity.class).putExtra("title", "添加智能设备").putExtra("Url", "https://api.appvendor.example//h5/adddevicetwo.html?token=" + token));
                    finish();
                }

                if ("智能空气净化器".equals(message)) {
                    startActivity(new Intent(context, WifiHelpActivity.class));
                    finish();
                }

                if ("CaptureActivity".equals(message)) {
                    startActivity(new Intent(context, CaptureActivity.class));
                    finish();
                }

                // A cart purchase arrives as marker@order number@pay type, e.g.
                // "addShoppingCartOrder@A1@1" splits into three parts, so OrderPayOrder gets type
                // "1" and order "A1"; any other part count is ignored.
                if (message.contains("addShoppingCartOrder@")) {
                    String[] parts = message.split("@");
                    if (parts.length == 3) {
                        String ordernumber = parts[1];
                        String pricedata = parts[2];
                        OrderPayOrder(pricedata, ordernumber);
                        // The request completes asynchronously, so this value is already in place
                        // when any completion notice for the purchase is built.
                        Tips = "滤芯购买成功";
                    }
                }

                if (message.contains("addok@")) {
                    final String[] pricedata = message.split("@");
                    if (pricedata.length == 4) {
                        Tips = "机器激活成功";
                        BigDecimal price = new BigDecimal(pricedata[1]);
                        if (price.compareTo(new BigDecimal(BigInteger.ZERO)) == 0) {
                            showmessagetime(Tips + "，系统处理中,请稍后!", 10000);
                        } else {
                            new SweetAlertDialog(AddDeviceWebActivity.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("支付金额确认?")
                                    .setContentText("激活该设备需要支付:￥" + pricedata[1] + "元，确认支付？")
                                    .setCancelText("取消")
                                    .setConfirmText("确定")
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();

                                            // ZhifuDialog reports the chosen method as a position
                                            // number, which becomes the payType string, e.g.
                                            // position 2 sends "2" and leads to the WeChat path in
                                            // PayOrder's callback.
                                            dialog = new ZhifuDialog(AddDeviceWebActivity.this, new com.alneria.aogeya.callback.Callback() {
                                                @Override
                                                public void onClick(int pos) {
                                                    PayOrder(pos + "", pricedata[2], pricedata[3]);
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.show();
                                        }
                                    })
                                    .show();
                        }
                    } else {
                        toastShort("添加成功！");
                        finish();
                    }
                }
                // Confirming the result and returning true tells the WebView the alert was
                // handled, so no native dialog appears and the page's script continues.
                result.confirm();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Closes the progress dialog opened in initUI once loading completes.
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
        finish();
    }

    /**
     * Payment-method picker; kept as a field so its own callback can dismiss it after a choice.
     */
    private ZhifuDialog dialog;

    /**
     * Requests an activation payment for one device key. The endpoint depends on the device type:
     * "kongjing" uses its own path, any other value the default device path.
     */
    private void PayOrder(final String type, final String device_key, final String device_type) {
        Map<String, String> params = new HashMap<>();
        params.put("loginToken", token);
        params.put("payType", type);
        params.put("device_key", device_key);
        showProgressDialog("请稍后", false);
        String url = "https://api.appvendor.example/Api/device/PayDeviceOrder.do";
        if (device_type.equals("kongjing")) {
            url = "https://api.appvendor.example/Api/kongjing/PayDeviceOrder.do";
        }
        aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                dimissProgressDialog();
                // A null object means no JSON came back, and the callback then does nothing beyond
                // closing the progress dialog. Code "1" carries data for starting a client payment
                // for types "1" and "2"; code "2" with type "3" is handled as already settled, so
                // only the notice is shown.
                if (object != null) {
                    toastShort(object.optString("info"));
                    if ("1".equals(object.optString("code"))) {
                        JSONObject jsonObject = object.optJSONObject("data");
                        if ("1".equals(type)) {
                            String orderInfo = jsonObject.optString("payresult");
                            payByAli(orderInfo);
                        } else if ("2".equals(type)) {
                            PayByWX(jsonObject);
                        }
                    }
                    if ("2".equals(object.optString("code")) && "3".equals(type)) {
                        showmessagetime(Tips + "，系统处理中,请稍后!", 10000);
                    }
                }
            }
        });
    }

    /**
     * Same request and response handling as PayOrder, but for an existing order number against the
     * order payment endpoint; the type argument comes from the cart alert.
     */
    private void OrderPayOrder(final String type, String ordernumber) {
        Map<String, String> params = new HashMap<>();
        params.put("loginToken", token);
        params.put("payType", type);
        params.put("ordernumber", ordernumber);
        showProgressDialog("请稍后", false);
        aq.ajax("https://api.appvendor.example/Api/order/payOrder.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                dimissProgressDialog();
                if (object != null) {
                    toastShort(object.optString("info"));
                    if ("1".equals(object.optString("code"))) {
                        JSONObject jsonObject = object.optJSONObject("data");
                        if ("1".equals(type)) {
                            String orderInfo = jsonObject.optString("payresult");
                            payByAli(orderInfo);
                        } else if ("2".equals(type)) {
                            PayByWX(jsonObject);
                        }
                    }
                    if ("2".equals(object.optString("code")) && "3".equals(type)) {
                        showmessagetime(Tips + "，系统处理中,请稍后!", 10000);
                    }
                }
            }
        });
    }

    private void PayByWX(JSONObject jsonObject) {
        // Registers the app id before sending, then fills the request from the server's data
        // fields one by one; the outcome returns through onResp.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, MyApplication.WX_APP_ID, false);
        msgApi.registerApp(MyApplication.WX_APP_ID);

        PayReq request = new PayReq();
        request.appId = jsonObject.optString("appid");
        request.partnerId = jsonObject.optString("partnerid");
        request.prepayId = jsonObject.optString("prepayid");
        request.packageValue = jsonObject.optString("package");
        request.nonceStr = jsonObject.optString("noncestr");
        request.timeStamp = jsonObject.optString("timestamp");
        request.sign = jsonObject.optString("sign");
        msgApi.sendReq(request);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are handled. Code 0 shows the completion notice, and only on API
        // level M or later; -1 and -2 show their failure or cancel message and close the activity;
        // other codes do nothing.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    showmessagetime(Tips + "，系统处理中,请稍后!", 10000);
                }
            } else if (resp.errCode == -1) {
                Toast.makeText(this, getString(R.string.alias_pay_fail), Toast.LENGTH_SHORT).show();
                finish();
            } else if (resp.errCode == -2) {
                Toast.makeText(this, getString(R.string.alias_pay_cansel), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    //阿里支付支付
    private static final int SDK_PAY_ALI = 1;
    /**
     * Created on the thread that builds the activity, so results posted from the payment thread
     * are processed here on that thread, where dialogs and toasts can be shown.
     */
    private Handler mHandler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_ALI: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only this status string leads to the completion notice; any other status,
                    // including a null one, shows a failure toast and closes the activity.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showmessagetime(Tips + "，系统处理中,请稍后!", 10000);
                    } else {
                        Toast.makeText(AddDeviceWebActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
                }
            }
        }
    };

    //阿里支付付款
    private void payByAli(final String orderInfo) {

        // payV2 waits for the Alipay flow to finish, so it runs on a new thread and passes its
        // result map back through mHandler as an SDK_PAY_ALI message.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {

                PayTask alipay = new PayTask(AddDeviceWebActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_ALI;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Shows a non-cancelable progress notice for time milliseconds, e.g. 10000 keeps it up ten
     * seconds, then dismisses it, refreshes the index fragment's list and closes this activity.
     */
    private void showmessagetime(String msg, final int time) {
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.zhuti));
        pDialog.setTitleText(msg);
        pDialog.setCancelable(false);
        pDialog.show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pDialog.dismissWithAnimation();
                IndexFragment.getInstance().lRecyclerView.refresh();
                finish();
            }
        }, time);
    }
}
