/*
 * Lists the renewal packages for one device and pays for the one the user taps. initUI reads
 * DeviceId and devicekey from the intent and fills arrayList through getPackageList. A tap opens
 * PackageZhifuDialog, and the chosen pay type is posted with the package pid by PayOrder. The
 * reply is then handed to Alipay on a worker thread with the result coming back through mHandler,
 * to WeChat with the result arriving in onResp, or, for type "3", treated as done at once. On API
 * 23 and up, each success path ends in showmessagetime, which returns to DeviceActivity.
 */
package com.alneria.aogeya.activity.device;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alipay.sdk.app.PayTask;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.gdswww.library.activity.BaseActivity;
import com.alneria.aogeya.R;
import com.alneria.aogeya.adapter.PackageAdapter;
import com.alneria.aogeya.base.MyApplication;
import com.alneria.aogeya.callback.Callback;
import com.alneria.aogeya.utils.PayResult;
import com.alneria.aogeya.view.PackageZhifuDialog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 套餐选择支付
 */
public class PackageSelectPayActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Rows come from getPackageList; each row is a map with keys pid, name, zhi, price and type,
     * and the list position matches the ListView position.
     */
    private ListView packlist;
    private String DeviceId,devicekey;
    private ArrayList<HashMap<String, String>> arrayList;
    private PackageAdapter packageAdapter;
    /**
     * Set in initUI and readable through the public static getInstance, so other code can reach
     * the running page; it is never cleared here.
     */
    private static PackageSelectPayActivity instance;
    public static PackageSelectPayActivity getInstance() {
        return instance;
    }

    public static void setInstance(PackageSelectPayActivity instance) {
        PackageSelectPayActivity.instance = instance;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_package;
    }

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {
        setInstance(this);
        DeviceId = getIntent().getStringExtra("DeviceId");
        devicekey = getIntent().getStringExtra("devicekey");
        arrayList = new ArrayList<>();
        packlist = (ListView) findViewById(R.id.packlist);
        packageAdapter = new PackageAdapter(context, arrayList);
        packlist.setAdapter(packageAdapter);
        getPackageList();
    }

    @Override
    public void regUIEvent() {
        packlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                xuFeiPayMeun(position);
            }
        });

    }

    /**
     * Reads the row at the tapped position twice: price for the dialog text, and pid when a pay
     * type is picked.
     */
    private void xuFeiPayMeun(final int position) {
        PackageZhifuDialog dialog = new PackageZhifuDialog(this, arrayList.get(position).get("price"), new Callback() {
            @Override
            public void onClick(int type) {
                // The dialog's int type becomes a string, for example 2 becomes "2", which
                // PayOrder compares against "1", "2" and "3"; a pid that is not numeric makes
                // Integer.valueOf throw before any request is sent.
                PayOrder(type+"",Integer.valueOf(arrayList.get(position).get("pid")));
            }
        });
        dialog.show();
    }

    /**
     * 提交续费订单
     */
    private void PayOrder(final String type, Integer pid) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("loginToken", MyApplication.getInstance().getString("token"));
        params.put("payType", type);
        params.put("device_key", devicekey);
        params.put("pid", pid);
        // 日志中不输出登录凭证
        HashMap<String, Object> logParams = new HashMap<String, Object>(params);
        logParams.remove("loginToken");
        Log.e("提交数据", logParams.toString());
        showProgressDialog("请稍后！", true);
        aq.ajax("https://api.shop.example/Api/device/PackageDownOrder.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                dimissProgressDialog();
                // A null reply, as on a failed request, only closes the progress dialog with no
                // message.
                if (object != null) {
                    Log.e("支付返回数据", object.toString());
                    if ("1".equals(object.optString("code"))) {
                        JSONObject jsonObject = object.optJSONObject("data");
                        // Branches on the type sent, not on anything in the reply: "1" passes
                        // data.payresult to Alipay, "2" passes the whole data object to WeChat,
                        // and "3" needs no SDK step.
                        if ("1".equals(type)) {
                            String orderInfo = jsonObject.optString("payresult");
                            payByAli(orderInfo);
                        } else if ("2".equals(type)) {
                            PayByWX(jsonObject);
                        }else if("3".equals(type)){
                            // showmessagetime is limited to API 23, so on older devices this
                            // branch closes the progress dialog and shows nothing more.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                showmessagetime("续费成功,请稍后...", 12000);
                            }
                        }
                    } else {
                        toastShort(object.optString("info"));
                    }
                }
            }
        });
    }

    //微信支付
    private void PayByWX(JSONObject jsonObject){
        // Builds a PayReq from the server's signed fields, copied as-is from data; the result is
        // not returned here but arrives later through onResp.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, MyApplication.WX_APP_ID,false);
        msgApi.registerApp(MyApplication.WX_APP_ID);

        PayReq request = new PayReq();
        request.appId = jsonObject.optString("appid");
        request.partnerId = jsonObject.optString("partnerid");
        request.prepayId= jsonObject.optString("prepayid");
        request.packageValue = jsonObject.optString("package");
        request.nonceStr= jsonObject.optString("noncestr");
        request.timeStamp= jsonObject.optString("timestamp");
        request.sign= jsonObject.optString("sign");
        Log.e("---",jsonObject.toString());
        Log.e("---",request.toString());
        msgApi.sendReq(request);
    }

    private static final int SDK_PAY_ALI = 1;
    //支付宝支付
    private void payByAli(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and posts its result
        // map to mHandler rather than touching views itself.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PackageSelectPayActivity.this);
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
     * Created when the activity is constructed on the main thread, so handleMessage runs there and
     * can show dialogs; only SDK_PAY_ALI messages are acted on.
     */
    private Handler mHandler = new Handler() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_ALI:
                    // msg.obj is the map returned by payV2 in payByAli, which is the only sender
                    // of this message.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Success waits 12000 ms, 12 seconds, before leaving; failure waits 1000
                        // ms. Both go back to DeviceActivity.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            showmessagetime("续费成功,请稍后...", 12000);
                        }
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            showmessagetime("支付失败", 1000);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onReq(BaseReq baseReq) {

    }


    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        // Only responses whose type is 5 are handled. Error codes other than 0, -1 and -2 fall
        // through with just the log line.
        if (resp.getType() == 5) {
            //0成功展示成功页面
            if (resp.errCode == 0) {
                //支付成功
                Toast.makeText(this, getString(R.string.alias_pay_success), Toast.LENGTH_SHORT).show();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    showmessagetime("续费成功,请稍后...", 12000);
                }
            } else if (resp.errCode == -1) {
                //失败
                Toast.makeText(this, getString(R.string.alias_pay_fail), Toast.LENGTH_SHORT).show();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    showmessagetime("续费失败", 1000);
                }
            } else if (resp.errCode == -2) {
                //取消
                Toast.makeText(this, getString(R.string.alias_pay_cansel), Toast.LENGTH_SHORT).show();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    showmessagetime("支付取消", 1000);
                }
            }
        }
    }

    /**
     * Runs once from initUI; each reply row is appended, so calling it again would duplicate rows.
     */
    private void getPackageList() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("loginToken", MyApplication.getInstance().getString("token"));
        params.put("device_id", DeviceId);
        showProgressDialog("请稍后！", true);
        aq.ajax("https://api.shop.example/Api/device/DeviceActivationPackageSelect.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                Log.e("PackageSelect返回数据", String.valueOf(object));
                dimissProgressDialog();
                if (object != null) {
                    if ("1".equals(object.optString("code"))) {
                        JSONArray data = object.optJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject datas = data.optJSONObject(i);
                            HashMap<String, String> newdata = new HashMap<>();
                            newdata.put("pid", datas.optString("pid"));
                            newdata.put("name", datas.optString("name"));
                            // zhi gets a unit suffix from the type: type 1 with zhi "30" shows
                            // "30天", and any other type, for example 2, shows "30L".
                            if (datas.optInt("type") == 1) {
                                newdata.put("zhi", datas.optString("zhi") + "天");
                            } else {
                                newdata.put("zhi", datas.optString("zhi") + "L");
                            }
                            newdata.put("price", datas.optString("price"));
                            newdata.put("type", datas.optString("type"));
                            arrayList.add(newdata);
                        }
                        // The adapter wraps this same arrayList, so notifying it is enough to
                        // redraw; a code other than "1" leaves the list empty without a message.
                        packageAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Leaves straight for DeviceActivity with the same extras showmessagetime uses, but without a
     * dialog or delay.
     */
    public void meun(View v) {
        startActivity(new Intent(context, DeviceActivity.class).putExtra("DeviceId", DeviceId).putExtra("name","设备详情"));
        finish();
    }

    /**
     * getColor(int) exists only from API 23, which is why callers check the version first.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void showmessagetime(String msg, int time) {
        // The dialog cannot be cancelled, so the user waits out the full delay; for example, time
        // 12000 keeps it up for 12 seconds.
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(getColor(R.color.zhuti));
        pDialog.setTitleText(msg);
        pDialog.setCancelable(false);
        pDialog.show();
        // After time ms the posted task opens DeviceActivity, dismisses the dialog and finishes
        // this page, so every payment outcome shown here ends on the device page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(context, DeviceActivity.class).putExtra("DeviceId", DeviceId).putExtra("name","设备详情"));
                pDialog.dismissWithAnimation();
                finish();
            }
        }, time);
    }
}
