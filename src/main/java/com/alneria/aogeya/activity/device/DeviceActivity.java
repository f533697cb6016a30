/*
 * Shows one device's status screen. It fetches the device record by id and login token, fills a
 * header with readings and a progress ring, and polls again six seconds after each successful
 * fetch. The first successful reply goes through SetUi, which caches the readings and builds the
 * menu links. Later replies go through SetUis, which refreshes status and calls SetUi again only
 * when ctds or ytds change. Both paths turn process_status, lock and price_model into labels and
 * into one of three dialogs that share the isShow gate. The buttons send MQTT commands and fetch
 * again three seconds later, and the menu grid routes by item position.
 */
package com.alneria.aogeya.activity.device;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.gdswww.library.activity.BaseActivity;
import com.alneria.aogeya.R;
import com.alneria.aogeya.activity.MainActivity;
import com.alneria.aogeya.activity.OrdersActivity;
import com.alneria.aogeya.adapter.DeviceToolMeunAdapter;
import com.alneria.aogeya.base.MyApplication;
import com.alneria.aogeya.utils.DeviceUtil;
import com.alneria.aogeya.utils.MqttKit;
import com.alneria.aogeya.view.CircleProgressBar;
import com.alneria.aogeya.view.HeaderGridView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeviceActivity extends BaseActivity {


    private HeaderGridView toolmeun;
    private View headview;
    private TextView nametxt;
    private LinearLayout tool;
    private ImageView icon_mine_set;
    /**
     * Menu labels, parallel by index to icolist and dataurl; the item click handler uses grid
     * position minus 2 as the index, and the label becomes the web page title.
     */
    private String[] datalist = {"购买耗材", "订单", "报修", "滤芯", "我的", "用水"};
    private int[] icolist = {R.drawable.tool_shop_normal, R.drawable.tool_order_normal, R.drawable.tool_repair_normal, R.drawable.tool_exchange_normal, R.drawable.tool_mine_normal, R.drawable.tool_water_normal};
    private DeviceToolMeunAdapter deviceToolMeunAdapter;
    /**
     * The jingShui object from the last SetUi run; SetUis compares fresh ctds and ytds against it
     * to decide whether to redraw everything.
     */
    private JSONObject jingShui;
    private String name;
    private String DeviceId;
    private String token;
    private JSONObject DeviceData;
    /**
     * Stays false until the first successful fetch has run SetUi; the fetch callback uses it to
     * choose between SetUi and SetUis.
     */
    private boolean isdata = false;
    private String devicekey;
    private TextView guanji;
    private TextView qiangchong;
    private CircleProgressBar progressBar;
    private JSONObject deviceInfo;
    private TextView online;
    /**
     * lock from the latest reply; both action buttons refuse to send commands while it equals 2.
     */
    private int lock;
    /**
     * Left null until SetUi runs, so the web menu entries only have URLs after the first
     * successful fetch.
     */
    private String[] dataurl;
    /**
     * Replaced by the device's model in SetUi; only "4004" and "4005" change what menu index 0
     * does.
     */
    private String device_model = "4003";
    /**
     * Shared by XuFeiQita, ShowDialog and ShowDialogGz: once any of them has shown its dialog, all
     * three return early.
     */
    private boolean isShow = false;

    @Override
    public void initUI() {
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        pDialoggz = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        DeviceId = getIntent().getStringExtra("DeviceId");
        // getStringExtra gives null when the extra is absent, which replaces the "" default; the
        // dismiss checks treat null and "" alike.
        MqttMessage = getIntent().getStringExtra("message");
        // A message extra means the screen was opened from a notification. The message is shown in
        // the fault dialog (API 23 and up only), and the notification is cancelled by id.
        // Integer.valueOf needs the channelId extra to be a numeric string.
        if (getIntent().getStringExtra("message") != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ShowDialogGz(MqttMessage);
            }
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.cancel(Integer.valueOf(getIntent().getStringExtra("channelId")));
        }
        token = MyApplication.getString("token");
        // The header is inflated on its own, so progressBar and online are looked up in headview
        // rather than in the activity layout.
        headview = View.inflate(context, R.layout.deviceactivityhead, null);
        name = getIntent().getStringExtra("name");
        tool = (LinearLayout) findViewById(R.id.tool);
        guanji = (TextView) findViewById(R.id.guanji);
        qiangchong = (TextView) findViewById(R.id.qiangchong);
        progressBar = (CircleProgressBar) headview.findViewById(R.id.progressBar);
        icon_mine_set = (ImageView) findViewById(R.id.icon_mine_set);
        toolmeun = (HeaderGridView) findViewById(R.id.toolmeun);
        nametxt = (TextView) findViewById(R.id.name);
        online = (TextView) headview.findViewById(R.id.online);
        nametxt.setText(name);
        deviceToolMeunAdapter = new DeviceToolMeunAdapter(context, datalist, icolist);
        // The header is attached before the adapter is set, which makes it position 0 in the grid.
        toolmeun.addHeaderView(headview);
        toolmeun.setAdapter(deviceToolMeunAdapter);
        deviceToolMeunAdapter.notifyDataSetChanged();
        // The callback dismisses this dialog, whether the fetch succeeds or fails.
        showProgressDialog("读取设备信息，请稍后！", true);
        GetDeviceInfo();

    }


    /**
     * Posts device_id and loginToken and hands the data object to SetUi or SetUis. It is also
     * called from worker threads three seconds after a button command, as well as by the polling
     * runnable.
     */
    private void GetDeviceInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("device_id", DeviceId);
        map.put("loginToken", MyApplication.getString("token"));

        aq.ajax("https://api.purifier.example/Api/device/GetDeviceInfo.do", map, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                dimissProgressDialog();
                if (json != null && json.optInt("code") == 1) {
                    // Removing pending callbacks before posting keeps a single poll queued, even
                    // when a button command and the timer both trigger a fetch.
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 6000);
                    DeviceData = json.optJSONObject("data");
                    if (!isdata) {
                        SetUi();
                    } else {
                        SetUis();
                    }
                } else {
                    // A failed or non-1 reply closes the screen, and no new poll is scheduled; the
                    // server's info text is toasted only when a body came back.
                    finish();
                    if (json != null) {
                        toastShort(json.optString("info"));
                    }
                }
            }
        });

    }

    /**
     * The Handler belongs to the thread that builds the activity, so the polling runnable runs
     * there; onDestroy removes it.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            GetDeviceInfo();
        }
    };

    @TargetApi(Build.VERSION_CODES.M)
    private void SetUis() {
        // Refreshes the on/off label, the zflow text, status text and dialogs from the fresh
        // reply, without touching the cached snapshot.
        JSONObject jingShuinew = DeviceData.optJSONObject("jingShui");
        DeviceUtil.SetOnlineIco(context, DeviceData.optJSONObject("device").optInt("online"), online, "left");
        if (DeviceData.optJSONObject("device").optInt("func_status") == 2) {
            guanji.setText("开机");
        } else {
            guanji.setText("关机");
        }
        aq.id(headview.findViewById(R.id.flowtypezhi)).text(jingShuinew.optString("zflow"));
        if (jingShuinew.optInt("process_status") == 2) {
            ShowDialogGz(jingShuinew.optString("gzmsg"));
        }
        if (jingShuinew.optInt("process_status") == 7) {
            online.setText("设备强冲中");
        }
        if (jingShuinew.optInt("process_status") == 5) {
            ShowDialogGz("设备锁定，请检查设备！");
        }
        // For statuses 1, 3, 6 or 7 the fault dialog is closed, but only when the screen was not
        // opened with a notification message, so a notification-driven fault stays on screen.
        if (jingShuinew.optInt("process_status") == 1 ||
                jingShuinew.optInt("process_status") == 3 ||
                jingShuinew.optInt("process_status") == 6 ||
                jingShuinew.optInt("process_status") == 7) {
            if (pDialoggz.isShowing() && (MqttMessage == null || MqttMessage.equals(""))) {
                pDialoggz.dismiss();
            }
        }
        if (jingShuinew.optInt("process_status") == 1) {
            online.setText("工作状态");
        }
        // lock 2 with price_model 1 shows GzMsg in the plain dialog; lock 2 with any other model
        // goes to XuFeiQita; lock 3 shows the dialog only when price_model is 2.
        lock = jingShuinew.optInt("lock");
        if (lock == 2) {
            if (jingShuinew.optInt("price_model") == 1) {
                ShowDialog(DeviceData.optString("GzMsg"));
            } else {
                XuFeiQita(jingShuinew.optInt("price_model"));

            }
        }
        if (lock == 3) {
            if (jingShuinew.optInt("price_model") == 2) {
                ShowDialog(DeviceData.optString("GzMsg"));
            }
        }
        // When either reading differs from the cached snapshot, SetUi rebuilds the header,
        // recaches jingShui and restarts the ring animation.
        if (jingShui.optLong("ctds") != jingShuinew.optLong("ctds") || jingShui.optLong("ytds") != jingShuinew.optLong("ytds")) {
            SetUi();
        }

    }

    /**
     * Uses GzMsg as the text, except that price_model 2 gets a fixed text. Confirming opens
     * PackageSelectPayActivity with DeviceId and devicekey, then closes this screen.
     */
    private void XuFeiQita(int price_model) {

        if (pDialog.isShowing() || isShow) {
            return;
        }
        isShow = true;
        String message = DeviceData.optString("GzMsg");
        if (price_model == 2) {
            message = "租赁时间到期,请充值续费!";
        }
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setTitleText("温馨提示")
                .setContentText(message)
                .setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        //进入充值界面
                        startActivity(new Intent(context, PackageSelectPayActivity.class).putExtra("DeviceId", DeviceId).putExtra("devicekey", devicekey));
                        pDialog.dismiss();
                        finish();
                    }
                })
                .show();
        // Set after show(), so it only covers later dismissals.
        pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                pDialog.dismiss();
            }
        });
    }

    protected SweetAlertDialog pDialog;

    /**
     * Non-blocking notice whose confirm button only dismisses; it is gated by its own showing
     * state and by isShow.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void ShowDialog(String text) {
        if (pDialog.isShowing() || isShow) {
            return;
        }
        isShow = true;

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
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });

    }

    private String MqttMessage = "";
    protected SweetAlertDialog pDialoggz;

    /**
     * Separate dialog instance, so the status paths in SetUi and SetUis can check and dismiss it
     * on their own; text comes from the caller (gzmsg, a fixed lock text or the notification
     * message).
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void ShowDialogGz(String text) {
        if (pDialoggz.isShowing() || isShow) {
            return;
        }
        isShow = true;

        pDialoggz.setCancelable(false);
        pDialoggz.setCanceledOnTouchOutside(false);
        pDialoggz.setTitleText("温馨提示")
                .setContentText(text)
                .setConfirmText("确定")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        pDialoggz.dismiss();
                    }
                })
                .show();

    }

    /**
     * Runs on the first successful reply and whenever ctds or ytds change. It caches model, key
     * and jingShui, fills every header field, applies the same status and lock rules as SetUis,
     * animates the ring and builds dataurl.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void SetUi() {

        isdata = true;
        deviceInfo = DeviceData.optJSONObject("device");
        device_model = deviceInfo.optString("model");
        jingShui = DeviceData.optJSONObject("jingShui");
        devicekey = deviceInfo.optString("key");
        DeviceUtil.SetOnlineIco(context, deviceInfo.optInt("online"), online, "left");
        aq.id(headview.findViewById(R.id.flowtypezhi)).text("" + jingShui.optString("zflow"));
        aq.id(headview.findViewById(R.id.ytds)).text("" + jingShui.optString("ytds"));
        aq.id(headview.findViewById(R.id.ctds)).text("" + jingShui.optString("ctds"));
        if (DeviceData.optJSONObject("device").optInt("func_status") == 2) {
            guanji.setText("开机");
        } else {
            guanji.setText("关机");
        }
        aq.id(headview.findViewById(R.id.daytypezhi)).text(jingShui.optString("yiyong_date"));
        if (jingShui.optInt("process_status") == 7) {
            online.setText("设备强冲中");
        }
        if (jingShui.optInt("process_status") == 2) {
            ShowDialogGz(jingShui.optString("gzmsg"));
        }
        if (jingShui.optInt("process_status") == 5) {
            ShowDialogGz("设备锁定，请检查设备！");
        }
        if (jingShui.optInt("process_status") == 1 ||
                jingShui.optInt("process_status") == 3 ||
                jingShui.optInt("process_status") == 6 ||
                jingShui.optInt("process_status") == 7) {
            // Unlike SetUis, this path also sets the working-status text when it closes the fault
            // dialog.
            if (pDialoggz.isShowing() && (MqttMessage == null || MqttMessage.equals(""))) {
                online.setText("工作状态");
                pDialoggz.dismiss();
            }
        }
        if (jingShui.optInt("process_status") == 1) {
            online.setText("工作状态");
        }
        lock = jingShui.optInt("lock");
        if (lock == 2) {
            if (jingShui.optInt("price_model") == 1) {
                ShowDialog(DeviceData.optString("GzMsg"));

            } else {
                XuFeiQita(jingShui.optInt("price_model"));

            }
        }
        if (lock == 3) {
            if (jingShui.optInt("price_model") == 2) {
                ShowDialog(DeviceData.optString("GzMsg"));

            }
        }
        // optLong drops decimals before the division. Example: ctds 30 and ytds 120 give 25.0, so
        // the loop steps 2, 4 … 26 and stops once 26 exceeds 25.
        double ctds = jingShui.optLong("ctds");
        double ytds = jingShui.optLong("ytds");
        final double ctdss = (ctds / ytds) * 100;
        // Steps by 2 every 48 ms, so the example above takes 13 steps, about 0.6 s. Each SetUi
        // call starts a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int progress = 0;
                while (progress <= ctdss) {
                    progress += 2;
                    progressBar.setProgress(progress);
                    try {
                        Thread.sleep(48);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
        // price_model 2 shows the date row and 3 shows the flow row; both fill their value from
        // the same shengflowtypezhi field, and other models leave both rows as laid out.
        if (jingShui.optInt("price_model") == 2) {
            aq.id(R.id.shengdateinfo).visibility(View.VISIBLE);
            aq.id(R.id.shengdaytypezhi).text(DeviceData.optString("shengflowtypezhi"));
        } else if (jingShui.optInt("price_model") == 3) {
            aq.id(R.id.shengflowinfo).visibility(View.VISIBLE);
            aq.id(R.id.shengflowtypezhi).text(DeviceData.optString("shengflowtypezhi"));
        }
        // The indices match datalist. Only entries 2, 3 and 5 are URLs, because indices 0, 1 and 4
        // are handled before the WebViewActivity branch. The token and ids are appended to the
        // query strings without encoding.
        dataurl = new String[]{"购买耗材",
                "订单",
                "https://api.purifier.example//h5/weixiu.html?devicekey=" + devicekey + "&token=" + token + "&device_id=" + DeviceId,
                "https://api.purifier.example//h5/lvxin.html?deviceid=" + DeviceId + "&token=" + token,
                "我的",
                "https://api.purifier.example//h5/yongshui.html?deviceid=" + DeviceId + "&token=" + token

        };
    }


    @Override
    public void regUIEvent() {
        // The settings icon toggles the panel holding the two action buttons, and each button
        // hides the panel again when tapped.
        icon_mine_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tool.getVisibility() == View.GONE) {
                    tool.setVisibility(View.VISIBLE);
                } else {
                    tool.setVisibility(View.GONE);
                }
            }
        });
        guanji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tool.setVisibility(View.GONE);

                // Both buttons check lock first, then online == 2, and the rinse button also
                // checks func_status == 2. These checks read the last fetched reply, not live
                // state.
                if (lock == 2) {
                    toastShort("很抱歉,设备滤芯需要更换才能操作，请更换滤芯！");

                } else {
                    if (DeviceData.optJSONObject("device").optInt("online") == 2) {
                        toastShort("很抱歉,设备不在线,无法操作！");
                        return;
                    }
                    showProgressDialog("请稍后！", true);
                    // The MQTT send and the three-second wait run off the UI thread. The toast is
                    // posted once the re-fetch has been requested, before its reply arrives.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //通过MQTT发送开关机指令
                            if (DeviceData.optJSONObject("device").optInt("func_status") == 2) {
                                MqttKit.sendNewMqtt(devicekey, "工作状态");
                            } else {
                                MqttKit.sendNewMqtt(devicekey, "关机");
                            }
                            try {
                                Thread.sleep(3000);
                                GetDeviceInfo();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        toastShort("操作成功");
                                    }
                                });
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();
                }
            }
        });

        qiangchong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tool.setVisibility(View.GONE);
                if (lock == 2) {
                    toastShort("很抱歉,设备滤芯需要更换才能操作，请更换滤芯！");
                } else {

                    if (DeviceData.optJSONObject("device").optInt("online") == 2) {
                        toastShort("很抱歉,设备不在线,无法操作！");
                        return;
                    }
                    if (DeviceData.optJSONObject("device").optInt("func_status") == 2) {

                        toastShort("很抱歉,设备已关机,请开机！");
                        return;
                    }
                    showProgressDialog("请稍后！", true);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //通过MQTT发送强制冲洗指令
                            MqttKit.sendNewMqtt(devicekey, "强制进程冲洗");

                            try {
                                Thread.sleep(3000);
                                GetDeviceInfo();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        toastShort("强冲成功");
                                    }
                                });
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
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the header. Other positions map to menu index position − 2, for
                // example position 6 to index 4, which switches MainActivity's tab and closes this
                // screen.
                if (position != 0) {
                    if (position - 2 == 4) {
                        //点击跳转到我的
                        MainActivity.getInstance().DeviceMyQie("");
                        finish();
                        return;
                    }
                    if (position - 2 == 1) {
                        //点击跳转到订单
                        OrdersActivity.startMySelf(DeviceActivity.this.context, 4, 0, Integer.valueOf(DeviceId), "1");

                        return;
                    }

                    if (position - 2 == 0) {
                        //点击跳转到购买耗材
                        if (device_model.equals("4004") || device_model.equals("4005")) {
                            starthuigou();
                            return;
                        }
                        MainActivity.getInstance().DeviceHomeQie();

                        finish();
                        return;
                    }
                    // The remaining indices open a web page titled from datalist, using the URL
                    // built by SetUi.
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("title", datalist[position - 2]);
                    intent.putExtra("Url", dataurl[position - 2]);
                    intent.putExtra("devicekey", devicekey);
                    intent.putExtra("device_id", DeviceId);
                    startActivity(intent);

                }
            }
        });
    }

    /**
     * Launches a fixed external package with two fixed extras in a new task, if it is installed.
     * Otherwise it opens a download page in whatever app handles ACTION_VIEW. When the package is
     * installed but has no launch intent, nothing happens.
     */
    private void starthuigou() {

        if (checkAppInstalled(context, "com.huicheng.legou")) {
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.huicheng.legou");
            if (intent != null) {
                intent.putExtra("id", "121062");
                intent.putExtra("money_type", "6");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else {
            toastShort("请稍后");
            Uri uri = Uri.parse("https://a.app.qq.com/o/simple.jsp?pkgname=com.huicheng.legou&fromcase=40003");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }


    @Override
    public void updateUI(Message msg) {

    }


    @Override
    public int getLayout() {
        return R.layout.deviceactivity;
    }

    /**
     * Opens a web page titled with the tapped view's text and no Url extra; the view must be a
     * TextView or the cast throws.
     */
    public void onClick(View v) {

        TextView tv = (TextView) v;

        Intent intent = new Intent(context, WebViewActivity.class);

        intent.putExtra("title", tv.getText());

        startActivity(intent);
    }

    public void meun(View v) {


        finish();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the pending poll so the runnable does not fetch again after the screen is gone.
        handler.removeCallbacks(runnable);
    }

    /**
     * Returns false for a null or empty name; a missing package makes getPackageInfo throw
     * NameNotFoundException, which leaves packageInfo null.
     */
    private boolean checkAppInstalled(Context context, String pkgName) {
        if (pkgName == null || pkgName.isEmpty()) {
            return false;
        }
        PackageInfo packageInfo = null;

        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo != null;
    }

}
