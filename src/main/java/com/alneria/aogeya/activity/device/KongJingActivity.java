/*
 * Shows one device's live status and sends it control commands over MQTT. initUI loads the views
 * and starts GetDeviceInfo. Each successful response schedules the next fetch 6 seconds later,
 * stores the JSON in DeviceData and calls SetUis. SetUis redraws the power, online, PM and filter
 * views and the four menu icons, then calls SelDeiceInfo, which may send a status query. Power and
 * menu clicks send a command built by getMsg and fetch again 1.5 seconds later on a new thread.
 * onDestroy cancels the pending scheduled fetch.
 */
package com.alneria.aogeya.activity.device;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.gdswww.library.activity.BaseActivity;
import com.alneria.aogeya.R;
import com.alneria.aogeya.adapter.KongJIngToolMeunAdapter;
import com.alneria.aogeya.base.MyApplication;
import com.alneria.aogeya.camera.CaptureActivity;
import com.alneria.aogeya.utils.MqttKit;
import com.alneria.aogeya.view.HeaderGridView;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Describe:空净控制界面
 */
public class KongJingActivity extends BaseActivity {

    private View headview;
    private HeaderGridView toolmeun;
    private String name;
    private KongJIngToolMeunAdapter deviceToolMeunAdapter;
    /**
     * Menu labels, in the same order as icolist and as index i in the menu click handler: 0
     * airflow, 1 anion, 2 sleep mode, 3 auto mode.
     */
    private String[] datalist = {"风量调节", "负离子", "睡眠模式", "自动模式"};
    /**
     * SetUis rewrites these entries in place on every refresh and then calls notifyDataSetChanged
     * on the adapter built from this array.
     */
    private int[] icolist = {R.mipmap.fengsu, R.mipmap.fulizi, R.mipmap.shuimian, R.mipmap.antomoshi};
    private JSONObject DeviceData, deviceInfo, jingShui;
    private TextView guanji, pm, online;
    private TextView nametxt, lvxintitile;
    private RelativeLayout guanjirl, headbg, offonlinerl, onlinerl;
    private ImageView icon_mine_set;
    private View guanjiCos;
    private String DeviceId, devicekey;
    /**
     * Becomes true in SetUi after the first successful response, so SetUi's branch in the callback
     * runs only once.
     */
    private boolean isdata = false;
    private String device_model = "5001";
    /**
     * Raw status string from the server; characters 16–17 equal to "01" mean the child lock is on,
     * and that blocks every control.
     */
    private String newmsg = "";
    protected SweetAlertDialog pDialog, pDialoggz;
    /**
     * Last reported gear; the airflow item computes the next gear from it.
     */
    public Integer gear = 0;
    /**
     * Once true, ShowDialog does nothing, so at most one warning dialog appears per activity
     * instance.
     */
    public boolean IsShow = false;
    private ProgressBar lvxinjindu;
    private String token;
    /**
     * Filter lock flag from the last response; 2 blocks the power button and the menu and triggers
     * the filter warning.
     */
    private int lock;
    private int lvxinjinduValue;

    @Override
    public void initUI() {
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        pDialoggz = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        DeviceId = getIntent().getStringExtra("DeviceId");
        MqttMessage = getIntent().getStringExtra("message");
        // When started from a notification, shows its message and cancels that notification; the
        // "channelId" extra must be a decimal integer string, or Integer.valueOf throws.
        if (getIntent().getStringExtra("message") != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            ShowDialog(MqttMessage);
            NotificationManager systemService = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);//访问手机的信息管理器
            systemService.cancel(Integer.valueOf(getIntent().getStringExtra("channelId")));//删除一个通知
        }
        token = MyApplication.getInstance().getString("token");
        headview = View.inflate(context, R.layout.kongjingactivityhead, null);
        name = getIntent().getStringExtra("name");

        guanji = (TextView) findViewById(R.id.guanji);
        icon_mine_set = (ImageView) findViewById(R.id.icon_mine_set);
        toolmeun = (HeaderGridView) findViewById(R.id.toolmeun);
        nametxt = (TextView) findViewById(R.id.name);
        online = (TextView) headview.findViewById(R.id.online);
        guanjirl = (RelativeLayout) findViewById(R.id.guanjirl);
        offonlinerl = (RelativeLayout) headview.findViewById(R.id.offonlinerl);
        onlinerl = (RelativeLayout) headview.findViewById(R.id.onlinerl);
        headbg = (RelativeLayout) headview.findViewById(R.id.headbg);
        pm = (TextView) headview.findViewById(R.id.pm);
        guanjiCos = headview.findViewById(R.id.guanjiCos);
        lvxintitile = (TextView) headview.findViewById(R.id.lvxintitile);
        lvxinjindu = (ProgressBar) headview.findViewById(R.id.lvxinjindu);
        nametxt.setText(name);
        deviceToolMeunAdapter = new KongJIngToolMeunAdapter(this, datalist, icolist);

        // With the header added, the grid's item positions include the header, which is why the
        // menu click handler skips position 0 and subtracts 2.
        toolmeun.addHeaderView(headview);
        toolmeun.setAdapter(deviceToolMeunAdapter);
        deviceToolMeunAdapter.notifyDataSetChanged();
        // The callback in GetDeviceInfo dismisses this dialog whether or not the request succeeds.
        showProgressDialog("读取设备信息，请稍后！", true);
        GetDeviceInfo();
    }

    /**
     * On a background thread, sends function "F0" with value "00" (message "F00100") unless
     * process_status is 1; SetUis calls this after every refresh, so the query repeats about every
     * 6 seconds.
     */
    private void SelDeiceInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (DeviceData.optJSONObject("kongjing").optInt("process_status") != 1) {
                    MqttKit.sendKongJingMqtt(devicekey, getMsg("F0", "00"));
                }
            }
        }).start();
    }

    Handler handler = new Handler();
    /**
     * Posted 6000 ms ahead by every successful response, which keeps the polling loop going;
     * onDestroy removes it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            GetDeviceInfo();
        }
    };

    @Override
    public void updateUI(Message msg) {

    }

    /**
     * Posts device_id and the login token. The response counts as success only when code is 1. A
     * null response or any other code closes the screen; the server's info text is toasted only
     * when a response body exists.
     */
    private void GetDeviceInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", DeviceId);
        params.put("loginToken", MyApplication.getInstance().getString("token"));
        aq.ajax("https://api.device-vendor.example/Api/kongjing/GetDeviceInfo.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                dimissProgressDialog();

                if (object != null && object.optInt("code") == 1) {
                    // Scheduling happens before the UI update, so an exception in SetUis does not
                    // stop the next poll.
                    handler.postDelayed(runnable, 6000);//6秒后再次刷新
                    DeviceData = object.optJSONObject("data");
                    if (!isdata) {
                        SetUi();//判断是否是第一次刷新
                    }
                    SetUis();
                } else {
                    finish();
                    if (object != null) {
                        toastShort(object.optString("info"));
                    }
                }

            }
        });
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void SetUi() {

        // Only marks that the first data set has arrived.
        isdata = true;

    }

    @TargetApi(Build.VERSION_CODES.M)
    private void SetUis() {
        // Reads "device" and "kongjing" from DeviceData; both must be present, because their
        // fields are read without null checks.
        lvxinjinduValue = DeviceData.optInt("lvxinjindu");
        deviceInfo = DeviceData.optJSONObject("device");
        device_model = deviceInfo.optString("model");
        jingShui = DeviceData.optJSONObject("kongjing");
        newmsg = jingShui.optString("newmsg");
        devicekey = deviceInfo.optString("key");
        String pmv = jingShui.optString("pm");
        pm.setText(pmv);
        lvxintitile.setText(DeviceData.optString("lvxintitile"));
        lvxinjindu.setProgress(lvxinjinduValue);
        aq.id(headview.findViewById(R.id.lvxinjinduText)).text("剩余" + lvxinjinduValue + "%");
        lock = jingShui.optInt("lock");
        gear = jingShui.optInt("gear");
        // A lock value of 2 asks for the filter-replacement dialog, which ShowDialog shows only on
        // the first call.
        if (lock == 2) {
            ShowDialog("滤芯寿命低于0，请购买更换!");
        }
        // A process_status of 2 gives the "on" look; any other value gives the grey "off" look.
        if (jingShui.optInt("process_status") == 2) {
            guanjirl.setBackground(context.getResources().getDrawable(R.drawable.blueshape));
            guanji.setText("已开启");
            headbg.setBackgroundColor(context.getResources().getColor(R.color.violet));
            guanjiCos.setVisibility(View.VISIBLE);
        } else {
            guanji.setText("已关机");
            guanjirl.setBackground(context.getResources().getDrawable(R.drawable.greyhape));
            headbg.setBackgroundColor(context.getResources().getColor(R.color.gray));
            guanjiCos.setVisibility(View.GONE);
        }
        // An online value of 2 overrides the power block above: the device shows offline and the
        // off look even if process_status is 2.
        if (deviceInfo.optInt("online") == 2) {
            online.setText("离线");
            offonlinerl.setVisibility(View.VISIBLE);
            onlinerl.setVisibility(View.GONE);
            guanji.setText("已关机");
            guanjirl.setBackground(context.getResources().getDrawable(R.drawable.greyhape));
            headbg.setBackgroundColor(context.getResources().getColor(R.color.gray));
            guanjiCos.setVisibility(View.GONE);
        } else {
            online.setText("在线");
            offonlinerl.setVisibility(View.GONE);
            onlinerl.setVisibility(View.VISIBLE);
        }

        // Resets every icon to its normal image first, so an _off icon from the previous refresh
        // does not stick.
        icolist[0] = R.mipmap.fengsu;
        icolist[1] = R.mipmap.fulizi;
        icolist[2] = R.mipmap.shuimian;
        icolist[3] = R.mipmap.antomoshi;
        if (jingShui.optInt("anion") == 1) {
            icolist[1] = R.mipmap.fulizi_off;
        }
        if (jingShui.optInt("sleepMode") == 1) {
            icolist[2] = R.mipmap.shuimian_off;
        }
        // Example: with autoMode 0, the airflow icon gets its _off image and the auto icon stays
        // normal; with autoMode 1 the reverse happens.
        if ((jingShui.optInt("autoMode") == 1)) {
            icolist[3] = R.mipmap.antomoshi_off;
        } else {
            icolist[0] = R.mipmap.fengsu_off;
        }
        // Offline or process_status 1 greys out all four icons, whatever the per-feature flags
        // say.
        if (deviceInfo.optInt("online") == 2 || jingShui.optInt("process_status") == 1) {
            icolist[0] = R.mipmap.fengsu_off;
            icolist[1] = R.mipmap.fulizi_off;
            icolist[2] = R.mipmap.shuimian_off;
            icolist[3] = R.mipmap.antomoshi_off;
        }
        deviceToolMeunAdapter.notifyDataSetChanged();
        if (jingShui.optLong("pm") != jingShui.optLong("pm") || (lvxinjinduValue != DeviceData.optInt("lvxinjindu"))) {
            SetUi();
        }
        SelDeiceInfo();

    }

    private String MqttMessage = "";


    @RequiresApi(api = Build.VERSION_CODES.M)
    public void ShowDialog(String text) {
        if (!IsShow) {
            if (!pDialoggz.isShowing()) {
                pDialog.setCancelable(false);
                pDialog.setCanceledOnTouchOutside(false);
                pDialog.setTitleText("温馨提示")
                        .setContentText(text)
                        .setConfirmText("确定")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                pDialog.dismiss();
                            }
                        })
                        .show();
                pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
            }
            IsShow = true;
        }
    }

    @Override
    public void regUIEvent() {
        aq.id(headview.findViewById(R.id.lvxinfuwei)).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the scanner and closes this screen, which also stops polling through
                // onDestroy.
                startActivity(new Intent(context, CaptureActivity.class));
                finish();
            }
        });
        aq.id(headview.findViewById(R.id.buylvxin)).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, AddDeviceWebActivity.class).putExtra("title", "购买滤芯").putExtra("Url", "https://api.device-vendor.example//h5/BuyKongJingFlow.html?token=" + token));
            }
        });
        aq.id(headview.findViewById(R.id.yuanquan)).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title", "使用信息");
                // The device key, token and device id go both into the query string and as
                // separate extras.
                intent.putExtra("Url", "https://api.device-vendor.example//h5/kongjing/yongshui.html?devicekey=" + devicekey + "&token=" + token + "&deviceid=" + DeviceId);

                intent.putExtra("devicekey", devicekey);
                intent.putExtra("device_id", DeviceId);
                startActivity(intent);
            }
        });
        aq.id(R.id.kefu).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title", "报修");
                intent.putExtra("Url", "https://api.device-vendor.example//h5/weixiu.html?devicekey=" + devicekey + "&token=" + token + "&deviceid=" + DeviceId);

                intent.putExtra("devicekey", devicekey);
                intent.putExtra("device_id", DeviceId);
                startActivity(intent);
            }
        });
        aq.id(R.id.adddevice).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                context.startActivity(new Intent(context, AddDeviceWebActivity.class).putExtra("title", "选择智能设备").putExtra("Url", "https://api.device-vendor.example//h5/adddeviceone.html?token=" + token));
            }
        });

        guanjirl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order, so the message shows the first blocker only: filter
                // lock, then offline, then child lock. The length check keeps substring(16, 18) in
                // range.
                if (lock == 2) {
                    toastShort("很抱歉,设备滤芯需要更换才能操作，请更换滤芯！");
                } else if ((deviceInfo.optInt("online") == 2)) {
                    toastShort("很抱歉,设备不在线,无法操作！");
                } else if (newmsg.length() > 17 && newmsg.substring(16, 18).equals("01")) {
                    toastShort("童锁已开，请在机器上长按童锁键6秒，解锁后操作！");
                } else {
                    // Toggles power: process_status 1 sends value "01", anything else sends "00".
                    // Example: status 1 gives getMsg("02", "01") = "020101".
                    String process_status = "00";
                    if (DeviceData.optJSONObject("kongjing").optInt("process_status") == 1) {
                        process_status = "01";
                    }
                    MqttKit.sendKongJingMqtt(devicekey, getMsg("02", process_status));
                    toastShort("命令发送成功");

                    // Waits 1.5 seconds on a new thread so the device can apply the command before
                    // the status is fetched again.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1500);
                                GetDeviceInfo();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }


            }
        });
        toolmeun.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (lock == 2) {
                    toastShort("很抱歉,设备滤芯需要更换才能操作，请更换滤芯！");
                } else if ((deviceInfo.optInt("online") == 2)) {
                    toastShort("很抱歉,设备不在线,无法操作！");
                } else if (DeviceData.optJSONObject("kongjing").optInt("process_status") == 1) {
                    toastShort("很抱歉,设备为关闭状态!");
                } else if (newmsg.length() > 17 && newmsg.substring(16, 18).equals("01")) {
                    toastShort("童锁已开，请在机器上长按童锁键6秒，解锁后操作！");
                } else {
                    // Position 0 is skipped and i = position - 2, so grid position 2 maps to
                    // airflow (i 0) and position 5 to auto mode (i 3).
                    if (!(position == 0)) {

                        String msg = "";
                        int i = position - 2;

                        if (i == 0) {
                            // Gear goes up by one and wraps from 8 to 1. Examples: gear 3 sends
                            // "040104"; gear 7 becomes 8, then 1, and sends "040101"; gear 0 sends
                            // "040101".
                            Integer newgear = gear;
                            if (newgear < 8) {
                                newgear = newgear + 1;
                            }
                            if (newgear == 8) {
                                newgear = 1;
                            }
                            msg = getMsg("04", "0" + newgear);
                        } else if (i == 1) {
                            // Sends "01" when the reported anion value is the string "1", else
                            // "00", under function "06"; sleep mode ("03") and auto mode ("07")
                            // follow the same pattern.
                            String anion = "00";
                            if (jingShui.optString("anion").equals("1")) {
                                anion = "01";
                            }
                            msg = getMsg("06", anion);
                        } else if (i == 2) {
                            String sleepMode = "00";
                            if (jingShui.optString("sleepMode").equals("1")) {
                                sleepMode = "01";
                            }
                            msg = getMsg("03", sleepMode);
                        } else if (i == 3) {
                            String autoMode = "00";
                            if (jingShui.optString("autoMode").equals("1")) {
                                autoMode = "01";
                            }
                            msg = getMsg("07", autoMode);
                        }
                        toastShort("命令发送成功");
                        MqttKit.sendKongJingMqtt(devicekey, msg);

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(1500);
                                    GetDeviceInfo();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }
            }
        });

    }

    /**
     * Builds a command as function code + "01" + value; for example, ("04", "03") gives "040103".
     */
    private String getMsg(String func, String msg) {
        return func + "01" + msg;
    }


    @Override
    public int getLayout() {
        return R.layout.kongjingactivity;
    }

    /**
     * Opens a web view titled with the clicked view's text, with no Url extra; v must be a
     * TextView, or the cast throws.
     */
    public void onClick(View v) {
        TextView tv = (TextView) v;
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", tv.getText());
        startActivity(intent);
    }

    /**
     * 关闭当前界面
     *
     * @param v
     */
    public void meun(View v) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
    }
}
