/*
 * Lists the account records of one wallet, whose id arrives as the "wallet_id" extra from
 * `startMySelf`. `initUI` reads the id, builds the list around the shared `recordDetailBeens`
 * list, and requests data. Each response's array is stored in `jsonArray`, and `parseData` turns
 * it into beans and notifies the adapter. `page` is not sent to the server; it only decides
 * whether `parseData` replaces or appends rows, and it is passed to `refreshComplete`. Load-more
 * is switched off in `initUI`, so only pull-to-refresh fetches again.
 */
package com.alneria.aogeya.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alneria.aogeya.R;
import com.alneria.aogeya.adapter.RecordDatailAdapter;
import com.alneria.aogeya.base.MyBaseActivity;
import com.alneria.aogeya.bean.RecordDetailBean;
import com.alneria.aogeya.utils.LRecyclerViewOption;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述:  账户明细
 */
public class MyRecordDetailActivity extends MyBaseActivity {
    /**
     * The adapter's backing list, changed in place, so notifyDataSetChanged is enough to redraw
     * it.
     */
    private ArrayList<RecordDetailBean> recordDetailBeens = new ArrayList<>();
    private int page = 1;
    private LRecyclerView lRecyclerView;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private JSONArray jsonArray;
    private String wallet_id;

    @Override
    protected void beforeSetLayout() {

    }

    /**
     * Puts the id under "wallet_id", the key initIntent reads back.
     */
    public static void startMySelf(Context context, String id) {
        Intent intent = new Intent(context, MyRecordDetailActivity.class);
        intent.putExtra("wallet_id", id);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_record_detail;
    }

    @Override
    protected void initUI() {
        // Must come before requestData, which sends wallet_id.
        initIntent();
        aQuery.id(R.id.tv_head_title).text(getString(R.string.alias_my_detail));
        lRecyclerView = (LRecyclerView) findViewById(R.id.lrv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyRecordDetailActivity.this);
        lRecyclerView.setLayoutManager(linearLayoutManager);
        initAdapter();
        LRecyclerViewOption.setOption(lRecyclerView, MyRecordDetailActivity.this);
        // With load-more off, the listener set in initListener is not reached by scrolling.
        lRecyclerView.setLoadMoreEnabled(false);
        lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes parseData clear old rows before adding the new ones.
                page = 1;
                requestData();
            }
        });
        lRecyclerView.refresh();
        requestData();
    }

    private void initIntent() {
        Intent i = getIntent();
        wallet_id = i.getStringExtra("wallet_id");
    }

    private void requestData() {
        params.clear();
        params.put("wallet_id",wallet_id);
        aQuery.ajax("https://api.shop.example/Api/wallet/findWalletDetail.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                // Called before the response is checked, so the refresh indicator stops even on a
                // null or error response.
                lRecyclerView.refreshComplete(page);
                if (object != null) {
                    Log.e(TAG, "callback: " + object.toString());
                    String code = object.optString("code");
                    // Code "1" means success. Any other code shows the server's "info" text. A
                    // null object (failed request) only stops the refresh.
                    if ("1".equals(code)) {
                        jsonArray = object.optJSONArray("data");
                        parseData();
                    } else {
                        toastShort(object.optString("info"));
                    }
                }
            }
        });
    }

    private void parseData(){
        // An empty array marks no-more and leaves the current rows as they are, even on page 1, so
        // a refresh returning nothing keeps the old list.
        if (jsonArray.length()==0){
            lRecyclerView.setNoMore(true);
        }else {
            if (page==1){
                // Only the first page replaces the list; higher pages append.
                recordDetailBeens.clear();
            }
            for (int i = 0; i< jsonArray.length();i++){
                // optString gives "" for missing keys, so absent fields become empty strings
                // rather than null. The key names, including "tiem", must match the server's JSON
                // exactly.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                RecordDetailBean recordDetailBean = new RecordDetailBean();
                recordDetailBean.setApplyType(jsonObject.optString("applyType"));
                recordDetailBean.setWallet_id(jsonObject.optString("wallet_id"));
                recordDetailBean.setPayTime(jsonObject.optString("payTime"));
                recordDetailBean.setIsDelete(jsonObject.optString("isDelete"));
                recordDetailBean.setCount(jsonObject.optString("count"));
                recordDetailBean.setOrdernumber(jsonObject.optString("ordernumber"));
                recordDetailBean.setId(jsonObject.optString("id"));
                recordDetailBean.setDetail(jsonObject.optString("detail"));
                recordDetailBean.setTiem(jsonObject.optString("tiem"));
                recordDetailBean.setType(jsonObject.optString("type"));
                recordDetailBeens.add(recordDetailBean);
            }
            lRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    private void initAdapter() {
        // The wrapper is built once; later calls only notify the existing one.
        if (lRecyclerViewAdapter == null) {
            lRecyclerViewAdapter = new LRecyclerViewAdapter(new RecordDatailAdapter(MyRecordDetailActivity.this, recordDetailBeens));
            lRecyclerView.setAdapter(lRecyclerViewAdapter);
        } else {
            lRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initListener() {
        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Increments first, so the request runs as the next page.
                page++;
                requestData();
            }
        });
    }
}
