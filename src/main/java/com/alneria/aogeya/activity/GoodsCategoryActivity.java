/*
 * Lists the goods of one category in a two-column grid, sorted by the tab the user picks, with
 * pull-to-refresh and paging. The category id and title arrive as intent extras; initUI reads
 * them, builds the adapter and loads page 1 of the default tab. Tab changes map to a condition
 * code and reset the page. Refresh also resets it, load-more advances it, and every path ends in
 * requestData. parseData turns the reply's array into beans, replacing the list on page 1 and
 * appending otherwise. Tapping an item opens its detail screen by id.
 */
package com.alneria.aogeya.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.github.jdsjlzx.ItemDecoration.GridItemDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alneria.aogeya.R;
import com.alneria.aogeya.adapter.GoodsCategoryAdapter;
import com.alneria.aogeya.base.MyBaseActivity;
import com.alneria.aogeya.bean.GoodsCategoryBean;
import com.alneria.aogeya.utils.LHUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsCategoryActivity extends MyBaseActivity {

    /**
     * condition holds the sort code sent to the server; it keeps its last value when the checked
     * tab has no mapping.
     */
    private String typeId, title, condition;
    /**
     * 1-based page sent as pageNo; reset to 1 on tab change and refresh, incremented on load-more.
     */
    private int page = 1;
    private RadioGroup radioGroup;
    private RadioButton radioButtonRenqi, radioButtonNewGoods, radioButtonPrice, radioButtonFilter;
    private LRecyclerView lRecyclerView;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    /**
     * Rows shown in the grid; parseData changes this list and then notifies the wrapping adapter.
     */
    private ArrayList<GoodsCategoryBean> goodsCategoryBeens = new ArrayList<>();
    /**
     * Latest array of results from the server, kept in a field so parseData can read it.
     */
    private JSONArray jsonArray;

    /**
     * The keys "typeid" and "title" must match those read in initIntent.
     */
    public static void startMySelf(Context context, String typeId, String title) {
        Intent in = new Intent(context, GoodsCategoryActivity.class);
        in.putExtra("typeid", typeId);
        in.putExtra("title", title);
        context.startActivity(in);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_category;
    }

    @Override
    protected void beforeSetLayout() {

    }

    @Override
    protected void initUI() {
        // Extras are read first because title is used just below and typeId in the first request.
        initIntent();
        radioGroup = (RadioGroup) findViewById(R.id.rg);
        radioButtonRenqi = (RadioButton) findViewById(R.id.renqi);
        radioButtonNewGoods = (RadioButton) findViewById(R.id.new_goods);
        radioButtonPrice = (RadioButton) findViewById(R.id.price);
        radioButtonFilter = (RadioButton) findViewById(R.id.filter);
        lRecyclerView = (LRecyclerView) findViewById(R.id.lrv);
        aQuery.id(R.id.tv_head_title).text(title);
        //初始化Adapter
        initAdapter();

        // The default tab is checked and switchGoodsType is called directly, so page 1 of the
        // renqi sort loads on open.
        radioGroup.check(radioButtonRenqi.getId());
        switchGoodsType(radioButtonRenqi.getId());
    }

    private void initAdapter() {
        // Builds the grid, spacing and wrapper only on the first call; later calls only refresh
        // the existing adapter.
        if (null == lRecyclerViewAdapter) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            lRecyclerView.setLayoutManager(gridLayoutManager);
            lRecyclerViewAdapter = new LRecyclerViewAdapter(
                    new GoodsCategoryAdapter(this, goodsCategoryBeens));
            lRecyclerView.setAdapter(lRecyclerViewAdapter);
            //添加分割线
            lRecyclerView.addItemDecoration(new GridItemDecoration(
                    LHUtil.dp2px(this, 10),
                    LHUtil.dp2px(this, 10),
                    getResources().getColor(R.color.bg_gray)));
            lRecyclerView.setLoadMoreEnabled(true);
        } else {
            lRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    private void switchGoodsType(int checkId) {
        // Tab to condition: renqi gives "1", new_goods "2", price "3". The filter button has no
        // case, so checking it reloads page 1 with the previous condition.
        switch (checkId) {
            case R.id.new_goods:
                condition = "2";
                break;
            case R.id.price:
                condition = "3";
                break;
            case R.id.renqi:
                condition = "1";
                break;
        }
        // Any tab change starts from the first page, so parseData replaces the list rather than
        // appending to it.
        page = 1;
        requestData();
    }

    private void requestData() {
        appProgressDialog.show();
        // A fresh map per call, so keys from other requests cannot leak in.
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", page);
        params.put("condition", condition);
        params.put("typeid", typeId);
        aQuery.ajax("https://api.shop.example/Api/goods/findGoodsByType.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                appProgressDialog.dismiss();
                // Called on every reply, including failures, so the list leaves its refreshing or
                // loading state; the current page is passed through.
                lRecyclerView.refreshComplete(page);
                if (object != null) {
                    Log.e(TAG, object.toString());
                    //请求成功
                    if ("1".equals(object.optString("code"))) {
                        jsonArray = object.optJSONArray("data");
                        parseData();
                    }
                }
            }
        });
    }

    private void parseData() {
        // Page 1 replaces the rows and later pages append; for example, page 2 with 10 items adds
        // them after the first page's rows.
        if (page == 1) {
            goodsCategoryBeens.clear();
        }
        for (int i = 0; i < jsonArray.length(); ++i) {
            GoodsCategoryBean goodsCategoryBean = new GoodsCategoryBean();
            goodsCategoryBean.setId(jsonArray.optJSONObject(i).optString("id"));
            goodsCategoryBean.setImg(jsonArray.optJSONObject(i).optString("img"));
            // The discount text goes through getMoney before being stored.
            goodsCategoryBean.setDiscount(getMoney(jsonArray.optJSONObject(i).optString("discount")));
            goodsCategoryBean.setGoodsname(jsonArray.optJSONObject(i).optString("goodsname"));
            goodsCategoryBeens.add(goodsCategoryBean);
        }
        // One notify after the whole batch rather than one per item.
        lRecyclerViewAdapter.notifyDataSetChanged();
    }

    private void initIntent() {
        typeId = getIntent().getStringExtra("typeid");
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected void initListener() {
        //刷新
        lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts from page 1 with the current condition.
                page = 1;
                requestData();
            }
        });
        //加载更多
        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request, so parseData appends the reply's rows.
                page++;
                requestData();
            }
        });
        //分类
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                switchGoodsType(checkedId);
            }
        });
        lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position is used directly as an index into goodsCategoryBeens to find the goods
                // id.
                GoodsDetailActivity.startMySelf(GoodsCategoryActivity.this,
                        goodsCategoryBeens.get(position).getId());
            }
        });
    }
}
