/*
 * Shows the goods of one limited-time sale zone with a countdown toward its start or end.
 * initIntent reads the zone id and status from the launching Intent, and requestData posts them to
 * the server. Its callback fills the shared limitBean2s list and calls showData, which attaches
 * the adapter and starts a CountDownTimer from the response's times and status. Pull-to-refresh
 * clears the list and repeats the request, and tapping a row opens LimitGoodsDetailActivity with
 * that row's id. The single timer field is cancelled before each restart and in onDestroy.
 */
package com.alneria.aogeya.activity;

import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alneria.aogeya.R;
import com.alneria.aogeya.adapter.LimitTimeAdapter;
import com.alneria.aogeya.base.MyBaseActivity;
import com.alneria.aogeya.bean.LimitBean2;
import com.alneria.aogeya.utils.LRecyclerViewOption;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 限时详情页
 */
public class LimitTimeActivity extends MyBaseActivity {
    private LRecyclerView lRecyclerView;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    /**
     * Backing list shared with LimitTimeAdapter and the item-click handler; it is cleared and
     * refilled in place, so the adapter keeps the same list reference.
     */
    private ArrayList<LimitBean2> limitBean2s = new ArrayList<>();
    private String limitId;//限时专区的id
    /**
     * Status passed in by the caller; sent as the request's status parameter and handed on to the
     * adapter and to the detail screen.
     */
    private String limitStatus;
    /**
     * Sale start and end in epoch milliseconds, as read from the response and compared with
     * System.currentTimeMillis in showData.
     */
    private long startTime;
    private long endTime;
    /**
     * Sale status from the response; showData picks the countdown target and label by it.
     */
    private String spikeStatus;
    private long remainingMillis;
    private TextView tv_time;
    private TextView tv_state;
    /**
     * At most one countdown runs at a time, because showData cancels the previous timer before
     * creating a new one.
     */
    CountDownTimer timer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_limit_time;
    }

    @Override
    protected void beforeSetLayout() {

    }

    @Override
    protected void initUI() {
        aQuery.id(R.id.tv_head_title).text(getResources().getString(R.string.alias_limit_time));
        lRecyclerView = (LRecyclerView) findViewById(R.id.lrv_lomit_time);
        lRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        tv_time = (TextView) findViewById(R.id.tv_limit_time);
        tv_state = (TextView) findViewById(R.id.tv_state);
        // The extras must be read before requestData, which sends limitId and limitStatus as
        // request parameters.
        initIntent();
        requestData();
    }

    private void requestData() {
        Map<String, String> params = new HashMap<>();
        params.put("limitedspikeid", limitId);
        params.put("status", limitStatus);
        // Asynchronous call; the callback gets either a parsed object or null, with the AjaxStatus
        // carrying the failure message.
        aQuery.ajax("https://api.shop.example/Api/limitedspike/findLimitedspikes.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null) {
                    // refreshComplete is called in both branches so the pull-to-refresh indicator
                    // stops whether or not the request succeeded.
                    lRecyclerView.refreshComplete(1);
                    Log.e("debug", object.toString());
                    // Only code "1" is parsed; any other code shows the server's info text and
                    // leaves the list untouched.
                    if ("1".equals(object.optString("code"))) {
                        JSONObject data = object.optJSONObject("data");
                        startTime = data.optLong("starttime");
                        endTime = data.optLong("endtime");
                        spikeStatus = data.optString("status");
                        JSONArray jsonArray = data.optJSONArray("limitedspikes");
                        // Rows are appended, so a refresh relies on onRefresh clearing limitBean2s
                        // first; without that each refresh would list the goods twice.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            LimitBean2 limitBean2 = new LimitBean2();
                            limitBean2.setId(jsonArray.optJSONObject(i).optString("id"));
                            limitBean2.setGoods_id(jsonArray.optJSONObject(i).optString("goods_id"));
                            // Discount and price go through getMoney before being stored on the
                            // bean.
                            limitBean2.setDiscount(getMoney(jsonArray.optJSONObject(i).optString("discount")));
                            limitBean2.setGoodsname(jsonArray.optJSONObject(i).optString("goodsname"));
                            limitBean2.setScale(jsonArray.optJSONObject(i).optString("scale"));
                            limitBean2.setPrice(getMoney(jsonArray.optJSONObject(i).optString("price")));
                            limitBean2.setImg(jsonArray.optJSONObject(i).optString("img"));
                            limitBean2s.add(limitBean2);
                        }
                        showData();
                    } else {
                        Toast.makeText(LimitTimeActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    lRecyclerView.refreshComplete(1);
                    Toast.makeText(LimitTimeActivity.this, status.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initIntent() {
        limitId = getIntent().getStringExtra("limitId");
        limitStatus = getIntent().getStringExtra("limitStatus");
    }

    @Override
    protected void initListener() {
        lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cleared before the new request so the callback's appends start from an empty
                // list.
                limitBean2s.clear();
                requestData();
            }
        });
        // showData only attaches this adapter, so it must be built here before the first response
        // is handled.
        lRecyclerViewAdapter = new LRecyclerViewAdapter(new LimitTimeAdapter(this, limitBean2s, limitStatus));
        lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click position is used directly as an index into limitBean2s, so the list
                // and the adapter must stay in step.
                LimitGoodsDetailActivity.startMySelf(LimitTimeActivity.this, limitBean2s.get(position).getId(), limitStatus);
            }
        });

    }

    private void showData() {
        Log.e("debug", "" + limitBean2s.size());
        // Attached again on every successful response, including refreshes, with the same adapter
        // and list.
        lRecyclerView.setAdapter(lRecyclerViewAdapter);
        LRecyclerViewOption.setOption(lRecyclerView, this);
        lRecyclerView.setLoadMoreEnabled(false);


        long currentTimeMillis = System.currentTimeMillis();
        Log.e("currentTimeMillis", "" + new Date(currentTimeMillis));
        Log.e("startIime", "" + new Date(startTime));
        Log.e("endTime", "" + new Date(endTime));
        // diff is only logged; the countdown below uses remainingMillis.
        long diff = (new Date(startTime).getTime()) - (new Date(currentTimeMillis).getTime());
        Log.e("diff", "" + diff);
        // Status "0" counts down to endTime with the ending label, "1" counts down to startTime
        // and keeps tv_state's current text, and any other status counts to endTime with the ended
        // label.
        if ("0".equals(spikeStatus)) {
            remainingMillis = endTime - currentTimeMillis;
            tv_state.setText("距离结束");
            Log.e("tiae", "" + remainingMillis);
        } else if ("1".equals(spikeStatus)) {
            remainingMillis = startTime - currentTimeMillis;
            Log.e("tiae", "" + remainingMillis);
        } else {
            remainingMillis = endTime - currentTimeMillis;
            tv_state.setText("已经结束");
        }

        // Cancelling first keeps a refresh from leaving two timers writing to tv_time.
        if (timer != null) {
            timer.cancel();
        }
        // Ticks every 1000 ms; when remainingMillis is zero or negative, as for a sale already
        // over, the timer finishes at once without calling onTick, so tv_time keeps its previous
        // text.
        timer = new CountDownTimer(remainingMillis, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Splits the remaining time into days, hours, minutes and seconds by successive
                // subtraction. Example: 93,784,000 ms gives day 1, leaving 7,384,000; hh 2,
                // leaving 184,000; mm 3, leaving 4,000; ss 4, shown as 01天02:03:04.
                int day = (int) (millisUntilFinished / (1000 * 60 * 60 * 24));
                int hh = (int) (millisUntilFinished - day * (1000L * 60 * 60 * 24)) / (1000 * 60 * 60);
                int mm = (int) (millisUntilFinished - day * (1000L * 60 * 60 * 24) - hh * (1000 * 60 * 60)) / (1000 * 60);
                int ss = (int) (millisUntilFinished - day * (1000L * 60 * 60 * 24) - hh * (1000 * 60 * 60) - mm * (1000 * 60)) / (1000);

                String sDay = String.valueOf(day);
                String sHH = String.valueOf(hh);
                String sMM = String.valueOf(mm);
                String sSS = String.valueOf(ss);

                // Values under 10 get a leading zero; a day count of 10 or more prints unchanged.
                if (Integer.parseInt(sDay) < 10) {
                    sDay = String.format("%02d", day);
                }
                if (Integer.parseInt(sHH) < 10) {
                    sHH = String.format("%02d", hh);
                }
                if (Integer.parseInt(sMM) < 10) {
                    sMM = String.format("%02d", mm);
                }
                if (Integer.parseInt(sSS) < 10) {
                    sSS = String.format("%02d", ss);
                }
                tv_time.setText(sDay + "天" + sHH + ":" + sMM + ":" + sSS);

            }

            @Override
            public void onFinish() {

            }
        };
        timer.start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks so onTick no longer updates views after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }
}
