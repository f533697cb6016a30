/*
 * Sets up a device's Wi-Fi through its own hotspot. The user gives the router SSID and password
 * and the device hotspot SSID and password, and the router SSID is pre-filled from the phone's
 * current connection. ApLinker is set up in initUI, receives the four values in LinkWiFi and
 * reports back through the OnLinkListener callbacks. On success the page waits ten seconds and
 * then opens the add-device web page. Timeout, error and finish only close the progress dialog,
 * and onDestroy releases the linker.
 */
package com.alneria.aogeya.activity.device;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gdswww.library.activity.BaseActivity;
import com.hiflying.aplink.LinkedModule;
import com.hiflying.aplink.LinkingError;
import com.hiflying.aplink.LinkingProgress;
import com.hiflying.aplink.OnLinkListener;
import com.hiflying.aplink.v1.ApLinker;
import com.alneria.aogeya.R;
import com.alneria.aogeya.base.MyApplication;

/**
 * wifi连接
 */
public class WifiSettingActivity extends BaseActivity implements OnLinkListener {

    //配网工具
    private ApLinker mApLinker;

    @Override
    public int getLayout() {
        return R.layout.wifisettingactivity;
    }

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {
        // Init and the listener must be set before the next button can call start in LinkWiFi.
        mApLinker = ApLinker.getInstance(this);
        // 初始化配网工具
        mApLinker.init();
        // 设置回调接口
        mApLinker.setOnLinkListener(this);
        aq.id(R.id.et_wifi_name).text(getWifiName());

    }

    @Override
    public void regUIEvent() {
        aq.id(R.id.next).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All four fields are required; if any is empty, a toast is shown and nothing
                // starts.
                if(aq.id(R.id.et_device_ssid).getText().toString().equals("")||aq.id(R.id.et_device_password).getText().toString().equals("")||aq.id(R.id.et_wifi_name).getText().toString().equals("")||aq.id(R.id.et_wifi_password).getText().toString().equals("")) {
                    toastShort("请输入完整信息");
                }else {
                    showProgressDialog("正在配置设备WIFi,请稍后！",false);
                    LinkWiFi();
                }
            }
        });
    }


    @Override
    public void back(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mApLinker.destroy();
    }


    public void LinkWiFi(){
        // 开始执行配网任务
        mApLinker.setSsid(aq.id(R.id.et_wifi_name).getText().toString());//设置路由器SSID
        mApLinker.setPassword(aq.id(R.id.et_wifi_password).getText().toString());//设置路由器密码
        mApLinker.setApSsid(aq.id(R.id.et_device_ssid).getText().toString());//设置模块热点SSID
        mApLinker.setApPassword(aq.id(R.id.et_device_password).getText().toString());//设置模块热点密码
        // If start throws, the progress dialog is closed here, because no linker callback may
        // follow to close it.
        try {
            mApLinker.start();
        } catch (Exception e){
            e.printStackTrace();
            dimissProgressDialog();
        }
    }


    @Override
    public void onWifiConnectivityChangedBeforeLink(boolean isWifiConnected, String ssid, WifiInfo wifiInfo) {

    }

    @Override
    public void onLinked(LinkedModule module) {
        Log.i(TAG, "onLinked: " + module);
        Log.i(TAG, "onLinked: " + module.getMac());
        Log.i(TAG, "linked module: " + JSON.toJSONString(module));
        try {
            // Blocks the thread that delivered onLinked for 10000 ms before opening the add-device
            // page; if interrupted, the navigation is skipped and the page stays open.
            Thread.sleep(10000);
            //这里进行后续操作，绑定设备等
            Intent intent=new Intent(context,AddDeviceWebActivity.class).putExtra("title","添加智能空气净化器");
            // The add-device page gets the login token in its query string.
            startActivity(intent.putExtra("Url","https://api.shop.example//h5/adddeviceKongJing.html?token="+MyApplication.getInstance().getString("token")));
            finish();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFinished() {
        dimissProgressDialog();
    }

    @Override
    public void onTimeOut() {
        toastShort("超时");
        dimissProgressDialog();
    }

    @Override
    public void onError(LinkingError error) {
        toastShort("错误");
        dimissProgressDialog();
    }

    @Override
    public void onProgress(LinkingProgress linkingProgress) {
        Log.i(TAG, "onProgress: " + linkingProgress);
    }


    /**
     * 获取当前wifi名
     */
    private String getWifiName() {
        // The SSID is read first from WifiManager and, when that reports "<unknown ssid>", from
        // the active network's extra info; a null result on either path becomes "".
        WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiMgr.getConnectionInfo();
        String wifiId = info != null ? info.getSSID() : "";
        if ("<unknown ssid>".equalsIgnoreCase(wifiId)) {
            final ConnectivityManager ctm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo networkInfo = ctm.getActiveNetworkInfo();
            wifiId = networkInfo != null && networkInfo.getExtraInfo() != null ? networkInfo.getExtraInfo() : "";
        }
        Log.e("wifi", wifiId);
        // The SSID may be wrapped in quotes, so they are stripped: "\"HomeNet\"" becomes HomeNet.
        return wifiId.replace("\"", "");
    }
}
