/*
 * Shows the user's wallet balance, fetched with the login token. It keeps `money` and `walletId`
 * from that response for the buttons: the record detail and recharge screens get `walletId`, the
 * withdraw screen gets `money` as a string, and coupons gets the fixed value 1. A second, separate
 * request reads an anchor flag and shows or hides the withdraw row. The balance is requested in
 * `initUI` and again in every `onResume`, so changes made in screens opened from here appear on
 * return.
 */
package com.alneria.aogeya.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.alneria.aogeya.R;
import com.alneria.aogeya.base.MyBaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述:   我的钱包分销商
 */
public class MyWalletActivity extends MyBaseActivity {
    public static final String TAG = "MyWalletActivity";
    private TextView tv_coin;
    private TextView tv_chongzhi;
    private TextView tv_tixian;
    private TextView tv_coupons;
    /**
     * Balance parsed from the response. A value of 12.5 reaches TiXianActivity as "12.5", and 0
     * before any response as "0.0".
     */
    private float money = 0;
    /**
     * Null until a successful balance response, so detail or recharge tapped before then receive
     * null.
     */
    private String walletId;
    private RelativeLayout rl_tixian;

    @Override
    protected void beforeSetLayout() {

    }

    public static void startMySelf(Context context) {
        Intent intent = new Intent(context, MyWalletActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_wallet;
    }

    @Override
    protected void initUI() {
        aQuery.id(R.id.tv_head_title).text(getString(R.string.alias_my_wallet));

        rl_tixian = (RelativeLayout) findViewById(R.id.rl_tixian);
        tv_coin = (TextView) findViewById(R.id.tv_coin);
        tv_chongzhi = (TextView) findViewById(R.id.tv_chongzhi);
        tv_tixian = (TextView) findViewById(R.id.tv_tixian);
        tv_coupons = (TextView) findViewById(R.id.tv_coupons);

        // The two requests are independent, and their callbacks may arrive in either order.
        requestData();
        //调用接口请求是否有权限
        FindIsAnchor();
    }

    private void requestData() {
        // The dialog is dismissed in the callback whatever the result.
        appProgressDialog.show();
        params.clear();
        params.put("loginToken", getToken());
        aQuery.ajax("https://api.shop.example/Api/wallet/findMoneyByUserid.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                Log.e("钱包",object+"");
                appProgressDialog.dismiss();
                if (object != null) {
                    String code = object.optString("code");
                    if ("1".equals(code)) {
                        JSONObject jsonObject = object.optJSONObject("data");
                        // The text view shows the raw server string while money holds the float,
                        // so "100.00" is displayed but the withdraw screen receives "100.0". A
                        // non-numeric value makes parseFloat throw.
                        money = Float.parseFloat(jsonObject.optString("money") + "");
                        walletId = jsonObject.optString("id");
                        tv_coin.setText(jsonObject.optString("money") + "");
                    } else {
                        toastShort(object.optString("info"));
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen comes back to the front.
        requestData();
    }


    //调用接口请求是否有权限
    private void FindIsAnchor() {
        // Uses its own map, kept apart from the shared params field that requestData clears and
        // refills.
        Map<String, String> params = new HashMap<>();
        params.put("loginToken", getToken());
        aQuery.ajax("https://api.shop.example/Api/liveBroadcast/findIsAnchor.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                Log.e("返回权限数据",object + "" );
                if (object != null) {
                    String code = object.optJSONObject("data").optString("isAnchor");
                    // Only "1" shows the withdraw row; any other value, including a missing one,
                    // hides it.
                    if ("1".equals(code)) {
                        rl_tixian.setVisibility(View.VISIBLE);
                    }else{
                        rl_tixian.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    protected void initListener() {
        // The header's right view is made visible and labelled here, and opens the record list for
        // walletId.
        aQuery.id(R.id.tv_head_right).visible().text(getString(R.string.alias_record_detail)).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyRecordDetailActivity.startMySelf(MyWalletActivity.this, walletId);
            }
        });
        tv_coupons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponsActivity.startMySelf(MyWalletActivity.this, 1);
            }
        });
        tv_chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChongzhiActivity.startMySelf(MyWalletActivity.this, walletId);
            }
        });
        tv_tixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TiXianActivity.startMySelf(MyWalletActivity.this, money + "");
            }
        });
    }
}
