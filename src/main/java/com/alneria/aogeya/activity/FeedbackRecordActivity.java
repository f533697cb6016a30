/*
 * Shows the user's past feedback entries in a pull-to-refresh list. initUI binds the adapter to
 * recordBeens and starts a refresh, whose listener calls requestData. The request callback stores
 * the "data" array in jsonArray, and parseData rebuilds recordBeens from it before notifying the
 * adapter. Entries travel in GoodsCommentBean, with the feedback type and status held in its
 * headimg and score fields.
 */
package com.alneria.aogeya.activity;

import android.support.v7.widget.GridLayoutManager;
import android.util.Log;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alneria.aogeya.R;
import com.alneria.aogeya.adapter.FeedbackRecordAdapter;
import com.alneria.aogeya.base.MyBaseActivity;
import com.alneria.aogeya.bean.GoodsCommentBean;
import com.alneria.aogeya.utils.LRecyclerViewOption;
import com.alneria.aogeya.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackRecordActivity extends MyBaseActivity {
    private LRecyclerView lRecyclerView;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    /**
     * Shared with FeedbackRecordAdapter and refilled in place, so the adapter sees new entries
     * after notifyDataSetChanged.
     */
    private ArrayList<GoodsCommentBean> recordBeens = new ArrayList<>();
    /**
     * Latest "data" array from a code "1" response; parseData reads it.
     */
    private JSONArray jsonArray;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedrecord;
    }

    @Override
    protected void initUI() {
        aQuery.id(R.id.tv_head_title).text("反馈记录");
        lRecyclerView = (LRecyclerView) findViewById(R.id.lrv_mine_order_manager);
        // A grid with one span lays the entries out as a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        lRecyclerView.setLayoutManager(gridLayoutManager);
        LRecyclerViewOption.setOption(lRecyclerView, this);
        initAdapter();
        lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();//请求网络 刷新数据
            }
        });
        // Starts the first load through the refresh listener above, so the list fills when the
        // screen opens.
        lRecyclerView.refresh();
    }

    /**
     * 请求网络数据
     */
    private void requestData() {
        HashMap hashMap = new HashMap();
        hashMap.put("loginToken", PreferenceUtil.getStringValue(this, "token"));
        aQuery.ajax("https://api.shop.example/Api/user/findFeedbackList.do", hashMap, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                Log.e("返回数据", "" + object);
                // The refresh indicator is ended before the response is checked, so a null or
                // failed response still stops it.
                lRecyclerView.refreshComplete(1);
                if (object != null) {
                    if ("1".equals(object.optString("code"))) {
                        // Only code "1" replaces the data; otherwise the list shown before is
                        // kept.
                        jsonArray = object.optJSONArray("data");
                        parseData();
                    }
                }
            }
        });
    }

    /**
     * 解析数据 已经过滤了一些字段
     */
    private void parseData() {
        ArrayList<String> imgList = new ArrayList<>();
        // The whole list is rebuilt from jsonArray on every successful refresh.
        recordBeens.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            imgList = new ArrayList<>();
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            GoodsCommentBean goodsCommentBean = new GoodsCommentBean();
            goodsCommentBean.setContent(jsonObject.optString("content"));// 内容
            // The feedback type goes into headimg and the status into score, so the adapter has to
            // read those fields for them.
            goodsCommentBean.setHeadimg(jsonObject.optString("feedbacktype"));//反馈类型
            goodsCommentBean.setScore(jsonObject.optString("status"));//状态
            JSONArray imgs = jsonObject.optJSONArray("imgs");
            Log.e("imgsimgswww", "" + imgs);
            // The array has size 0 when "imgs" is missing. Both the image array and the list are
            // set on the bean only when at least one image exists, each taken from an object's
            // "img" string.
            String[] imgArray = new String[imgs == null ? 0 : imgs.length()];

            if (imgs != null && imgs.length() > 0) {
                for (int j = 0; j < imgs.length(); j++) {
                    imgArray[j] = imgs.optJSONObject(j).optString("img");
                    imgList.add(imgs.optJSONObject(j).optString("img"));
                }
                goodsCommentBean.setImgs(imgArray);
                goodsCommentBean.setArrayList(imgList);
            }

            recordBeens.add(goodsCommentBean);
        }
        lRecyclerViewAdapter.notifyDataSetChanged();

    }

    /**
     * 初始化adapter
     */
    private void initAdapter() {

        // The adapter is created once around recordBeens; later calls only notify it.
        if (lRecyclerViewAdapter == null) {
            lRecyclerViewAdapter = new LRecyclerViewAdapter(new FeedbackRecordAdapter(this, recordBeens));
        } else {
            lRecyclerViewAdapter.notifyDataSetChanged();
        }
        lRecyclerView.setAdapter(lRecyclerViewAdapter);
        // Load-more is off because one request returns the whole list.
        lRecyclerView.setLoadMoreEnabled(false);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void beforeSetLayout() {

    }
}
