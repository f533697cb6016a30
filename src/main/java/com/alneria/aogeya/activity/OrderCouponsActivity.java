/*
 * Shows coupons that the caller passes in as a JSON array string, and returns the user's choice to
 * the calling screen. startMySelfForResult puts the "coupon" string and a "from" value into the
 * intent. initUI reads them, turns each array element into a CouponsBean and binds the list.
 * Tapping a row finishes with RESULT_OK carrying id, price and type. The header's right button
 * finishes with RESULT_OK and an empty intent.
 */
package com.alneria.aogeya.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alneria.aogeya.R;
import com.alneria.aogeya.adapter.CouponsAdapter;
import com.alneria.aogeya.base.MyBaseActivity;
import com.alneria.aogeya.bean.CouponsBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class OrderCouponsActivity extends MyBaseActivity {
    private TextView tv_head_right;
    private ListView min_listView_coupont;
    private ArrayList<CouponsBean> list = new ArrayList<CouponsBean>();
    private CouponsAdapter adapter;
    private CouponsBean couponsBean;
    private int from = 1;
    /**
     * The context is cast to Activity, so a non-Activity context throws ClassCastException here;
     * requestCode comes back to the caller with the result.
     */
    public static void startMySelfForResult(Context context,String coupon ,int from,int requestCode) {
        Intent intent = new Intent(context, OrderCouponsActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("coupon", coupon);
        ((Activity) context).startActivityForResult(intent,requestCode);
    }

    @Override
    protected void beforeSetLayout() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupons;
    }

    @Override
    protected void initUI() {
        initIntent();
        tv_head_right = (TextView) findViewById(R.id.tv_head_right);
        tv_head_right.setText("不使用");
        tv_head_right.setVisibility(View.VISIBLE);
        tv_head_right.setTextColor(getResources().getColor(R.color.colorAccent));
        min_listView_coupont = (ListView) findViewById(R.id.min_listView_coupont);
        aQuery.id(R.id.tv_head_title).text(getResources().getString(R.string.king_coupons));
        // Must run after the list view is looked up, because initData sets the adapter on it.
        initData();
    }

    private void initIntent() {
        // Falls back to 1 when the caller put no "from" extra.
        from =  getIntent().getIntExtra("from",1);
    }


    private void initData() {

        try {
            // A malformed "coupon" string throws JSONException, which is caught below, so no
            // adapter is set and the list shows nothing.
            JSONArray data=new JSONArray(getIntent().getStringExtra("coupon"));
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj =data.optJSONObject(i);
                   // Both amounts go through getMoney before the bean is built, so the bean stores
                   // the returned strings, not the raw JSON values.
                   String minprice =  getMoney(obj.optString("minprice"));
                   String price =    getMoney(obj.optString("price"));
                 couponsBean=  new CouponsBean(obj.optString("isOverdue"),minprice, price, obj.optString("start"), obj.optString("end"), obj.optString("startTime"), obj.optString("endTime"),obj.optString("detail"),obj.optString("id"),obj.optString("type"));
                list.add(couponsBean);
            }
            // The adapter is created on the first call; later calls would only refresh it, with
            // new items appended to the same list.
            if (adapter == null) {
                adapter = new CouponsAdapter(OrderCouponsActivity.this, list);
                min_listView_coupont.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {

        min_listView_coupont.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Every extra is sent as a String, whatever type the bean getter
                // returns.
                setResult(Activity.RESULT_OK, new Intent()
                        .putExtra("id",""+ list.get(position).getId())
                        .putExtra("price",""+ list.get(position).getPrice())
                        .putExtra("type",""+ list.get(position).getType()));
                finish();
            }
        });

        //---------------【不使用优惠券】-----------//
        tv_head_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The result intent has no id, price or type extras, which is what sets "no
                    // coupon" apart from a row tap.
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();

            }
        });
    }

}
