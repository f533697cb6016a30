/*
 * Shows shipment tracking for one order. startMySelf launches the screen with the order number in
 * the "orderid" extra. initUI binds an empty list to the adapter, asks for the phone-call
 * permission on Android 6 and later, then posts the order number to the logistics endpoint. On a
 * reply with code "1", the "data" object supplies the courier name and tracking number for the
 * header, and its own "data" field, a JSON string, becomes the list of tracking steps. parseData
 * refills the shared list in place and notifies the adapter.
 */
package com.alneria.aogeya.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alneria.aogeya.R;
import com.alneria.aogeya.adapter.KuaidiAdapter;
import com.alneria.aogeya.base.MyBaseActivity;
import com.alneria.aogeya.utils.LRecyclerViewOption;
import com.alneria.aogeya.view.CallPhoneDialog;
import com.alneria.aogeya.view.LogisticsData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsLogisticsActivity extends MyBaseActivity {

    private LRecyclerView lrv_logistics;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private JSONArray jsonArray;
    /**
     * Owned by the adapter from initUI onward; parseData refills it in place so the adapter keeps
     * seeing the same list.
     */
    private ArrayList<LogisticsData> list = new ArrayList<>();
    private String orderId;

    private TextView tv_name;
    private TextView tv_code;

    /**
     * Puts the order number under "orderid", the key initIntent reads back.
     */
    public static void startMySelf(Context context, String orderId) {
        Intent intent = new Intent(context, GoodsLogisticsActivity.class);
        intent.putExtra("orderid", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetLayout() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_logistics;
    }

    @Override
    protected void initUI() {
        initIntent();
        aQuery.id(R.id.tv_head_title).text(getString(R.string.alias_see_logistics));
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_code = (TextView) findViewById(R.id.tv_code);
        lrv_logistics = (LRecyclerView) findViewById(R.id.logistics_InformationView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        lrv_logistics.setLayoutManager(layoutManager);
        // Bound before any data arrives, so the list starts empty until parseData fills it.
        lRecyclerViewAdapter = new LRecyclerViewAdapter(new KuaidiAdapter(this, list));
        lrv_logistics.setAdapter(lRecyclerViewAdapter);
        LRecyclerViewOption.setOption(lrv_logistics,this);
        lrv_logistics.setLoadMoreEnabled(false);
        lrv_logistics.setPullRefreshEnabled(false);
        initPermissionChecker();
        requestData();
    }

    private void requestData() {
        appProgressDialog.show();
        // params comes from the base class and is reused between requests, so it is cleared first
        // to keep earlier keys out of this one.
        params.clear();
        params.put("ordernumber", orderId);
        aQuery.ajax("https://api.shop.example/Api/order/findLogistics.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                appProgressDialog.dismiss();
                if (object != null) {
                    Log.e(TAG, "callback: " + object.toString());
                    // Replies with any other code show nothing and leave the list empty.
                    if ("1".equals(object.optString("code"))) {

                        JSONObject logistics = object.optJSONObject("data");
                        try {
                            // The tracking steps arrive as text holding a JSON array, not as an
                            // array. If that field is missing, optString gives "", JSONArray("")
                            // throws, and the empty fallback below shows no steps.
                            jsonArray = new JSONArray(logistics.optString("data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            jsonArray = new JSONArray();
                        }

                        // The labels are Chinese text for "courier company:" and "tracking
                        // number:".
                        tv_name.setText("快递公司：" + logistics.optString("name"));
                        tv_code.setText("快递单号：" + logistics.optString("salNum"));
                        parseData();
                    }
                } else {
                    Log.e(TAG, "callback: null");
                }
            }
        });
    }

    private void parseData() {
        Log.e(TAG, "jsonArray: " + jsonArray.toString());
        Log.e(TAG, "jsonArray: " + jsonArray.length());

        // Cleared first so that a repeated reply replaces the steps instead of adding to them.
        list.clear();

        for (int i = 0; i < jsonArray.length(); i++) {
            LogisticsData logisticsData = new LogisticsData();
            logisticsData.setContext(jsonArray.optJSONObject(i).optString("context"));
            logisticsData.setTime(jsonArray.optJSONObject(i).optString("time"));
            list.add(logisticsData);
        }
        Log.e(TAG, "logisticsData: " + list.size());

        lRecyclerViewAdapter.notifyDataSetChanged();
    }

    private void initIntent() {
        orderId = getIntent().getStringExtra("orderid");
    }

    @Override
    protected void initListener() {

    }

    private CallPhoneDialog callPhoneDialog;

    /**
     * Keeps a single dialog and only updates its number on later calls.
     */
    private CallPhoneDialog dialogCreateCall(String phone) {
        if (callPhoneDialog == null) {
            callPhoneDialog = new CallPhoneDialog(this, phone);
        } else {
            callPhoneDialog.setPhoneNumber(phone);
        }
        return callPhoneDialog;
    }

    private void initPermissionChecker() {
        // Runtime permission requests exist only from API 23 (M) on; older versions grant the
        // permission at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionChecker.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) !=
                    PermissionChecker.PERMISSION_GRANTED) {  //表示用户没有开启拨号权限
                //申请拨号权限
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, 100);
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 100 is the request code passed in initPermissionChecker. The current permission state is
        // checked again instead of reading grantResults.
        if (requestCode == 100) {
            //判断是否真的开启了
            if (PermissionChecker.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) !=
                    PermissionChecker.PERMISSION_GRANTED) {
                // The message says that call authorization failed and asks the user to turn it on
                // in settings.
                Toast.makeText(this,"拨打电话授权失败，请在设置中手动开启", Toast.LENGTH_LONG).show();
            }
        }
    }
}
