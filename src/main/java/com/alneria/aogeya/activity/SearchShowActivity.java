/*
 * Shows the goods found by a search in a two-column grid. initIntent parses the JSON array string
 * from the Intent, initData turns each entry into a ForYouBean, and showData wraps a ForYouAdapter
 * in an LRecyclerViewAdapter with paging and pull refresh turned off. The keyword fills the search
 * box, whose search button is hidden. Tapping an item opens GoodsDetailActivity with that item's
 * id.
 */
package com.alneria.aogeya.activity;

import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alneria.aogeya.R;
import com.alneria.aogeya.adapter.ForYouAdapter;
import com.alneria.aogeya.base.MyBaseActivity;
import com.alneria.aogeya.bean.ForYouBean;
import com.alneria.aogeya.utils.LRecyclerViewOption;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchShowActivity extends MyBaseActivity {

    private LRecyclerView lRecyclerView;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    /**
     * Built once from the Intent data; item click positions index into this list.
     */
    private List<ForYouBean> forYouBeens = new ArrayList<>();
    private JSONArray jsonArray;
    private TextView tv_search;
    private EditText et_search;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_show;
    }

    @Override
    protected void initUI() {
        aQuery.id(R.id.tv_head_title).invisible();
        // Must run before initData, because initData reads jsonArray.
        initIntent();
        lRecyclerView = (LRecyclerView) findViewById(R.id.lrv_search_show);
        tv_search= (TextView) findViewById(R.id.tv_search);
        et_search= (EditText) findViewById(R.id.et_search);
        et_search.setText(getIntent().getStringExtra("keyword"));
        tv_search.setVisibility(View.GONE);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        lRecyclerView.setLayoutManager(gridLayoutManager);
        LRecyclerViewOption.setOption(lRecyclerView, this);
        initData();
    }

    private void initData() {
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            ForYouBean forYouBean = new ForYouBean();
            forYouBean.setImgUrl(jsonObject.optString("img"));
            forYouBean.setText(jsonObject.optString("goodsname"));
            // The "discount" value becomes the second text line after formatting by getMoney,
            // which this class inherits.
            forYouBean.setText2(getMoney(jsonObject.optString("discount")));
            forYouBean.setId(jsonObject.optString("id"));
            forYouBean.setProperty(jsonObject.optString("property"));
            forYouBeens.add(forYouBean);
        }

        showData();
    }

    private void showData() {
        lRecyclerViewAdapter = new LRecyclerViewAdapter(new ForYouAdapter(this, forYouBeens));
        lRecyclerView.setAdapter(lRecyclerViewAdapter);
        // Paging and refresh are off because the whole result set arrives at once in the Intent.
        lRecyclerView.setLoadMoreEnabled(false);
        lRecyclerView.setPullRefreshEnabled(false);
        TextView emptyView = (TextView) findViewById(R.id.tv_search_show_empty);
        // Registered as the list's empty view, for a search with no hits.
        lRecyclerView.setEmptyView(emptyView);
    }

    private void initIntent() {
        String json = getIntent().getStringExtra("json");
        Log.e("devtag", json);
        try {
            jsonArray = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void beforeSetLayout() {

    }

    @Override
    protected void initListener() {
        aQuery.id(R.id.iv_head_back).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // lRecyclerViewAdapter is only assigned in showData, which is reached from initUI, so this
        // line needs initUI to have run first.
        lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                GoodsDetailActivity.startMySelf(SearchShowActivity.this,forYouBeens.get(position).getId());

            }
        });
    }
}
