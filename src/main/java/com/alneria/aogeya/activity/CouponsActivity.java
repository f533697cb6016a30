/*
 * Lists the logged-in user's coupons: initUI reads the launch mode, then initData requests the
 * coupon list with the login token and turns each returned entry into a CouponsBean shown through
 * CouponsAdapter. The screen can be started plainly or for a result, with price and from passed as
 * extras.
 */
package com.alneria.aogeya.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.alneria.aogeya.R;
import com.alneria.aogeya.adapter.CouponsAdapter;
import com.alneria.aogeya.base.MyBaseActivity;
import com.alneria.aogeya.bean.CouponsBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponsActivity extends MyBaseActivity {

    private CouponsBean couponsBean;
    private CouponsAdapter adapter;
    private ArrayList<CouponsBean> list = new ArrayList<>();
    private ListView min_listView_coupont;
    /**
     * Launch mode taken from the "from" extra; stays 1 when the extra is absent.
     */
    private int from = 1;

    // 启动自己
    public static void startMySelf(Context context, int from) {
        Intent intent = new Intent(context, CouponsActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    // 带着参数启动
    public static void startMySelfForResult(Context context, String price,int from, int requestCode) {
        // context must be an Activity, since startActivityForResult is called on the cast; any
        // other Context throws ClassCastException.
        Intent intent = new Intent(context, CouponsActivity.class);
        intent.putExtra("from",from);
        intent.putExtra("price", price);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupons;
    }

    @Override
    protected void beforeSetLayout() {

    }

    @Override
    protected void initUI() {
        initIntent();
        min_listView_coupont = (ListView) findViewById(R.id.min_listView_coupont);
        aQuery.id(R.id.tv_head_title).text(getResources().getString(R.string.king_coupons));

        initData();
    }

    private void initIntent() {
        from = getIntent().getIntExtra("from", 1);
    }

    private void initData() {
        // params is not cleared here, so this request carries whatever params already holds as
        // well as the token.
        params.put("loginToken", getToken());
        aQuery.ajax("https://api.shop.example/Api/userCoupon/findUserCoupon.do",
                params, JSONObject.class, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        super.callback(url, object, status);

                        // When the response is null or its code differs from codeOK nothing is
                        // shown and the list stays as it was.
                        if (object != null) {
                            Log.e(TAG, "callback: " + object);
                            if (codeOK.equals(object.optString("code"))) {
                                JSONArray data = object.optJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject couponJson = data.optJSONObject(i);
                                    // Both amounts pass through getMoney before being stored,
                                    // while every other field is kept as the raw optString value.
                                    String minprice = getMoney(couponJson.optString("minprice"));
                                    String price = getMoney(couponJson.optString("price"));

                                    couponsBean = new CouponsBean(couponJson.optString("isOverdue"), minprice, price
                                            , couponJson.optString("start"), couponJson.optString("end"), couponJson.optString("startTime")
                                            , couponJson.optString("endTime"), couponJson.optString("detail")
                                            , couponJson.optString("id"), couponJson.optString("type"));
                                    list.add(couponsBean);
                                }
                                // The adapter is created once around list; a later load only
                                // notifies it of the appended rows.
                                if (adapter == null) {
                                    adapter = new CouponsAdapter(CouponsActivity.this, list);
                                    min_listView_coupont.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
    }

    @Override
    protected void initListener() {

    }

}
