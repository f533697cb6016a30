/*
 * Shows the user's browsing history as a date-grouped list with pull-to-refresh and load-more
 * paging over a findBrowseRecord request. initUI publishes this fragment through the static
 * instance, wires the list view and both listeners, and starts a refresh. Each listener sets page
 * and calls initData, whose callback clears or extends the shared list and notifies the adapter.
 * Unlike MerchandiseFragment, it sends the page as pageNo, marks the list finished when a page
 * comes back empty, and its adapter callback does nothing.
 */
package com.alneria.aogeya.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.alneria.aogeya.R;
import com.alneria.aogeya.adapter.CollectionDatesAdapter;
import com.alneria.aogeya.base.MyBaseFragment;
import com.alneria.aogeya.bean.CollectionGoodsBean;
import com.alneria.aogeya.callback.CallBackCollectionDetes;
import com.alneria.aogeya.utils.LRecyclerViewOption;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 足迹 页签1
 */
public class MerchandiseFragment2 extends MyBaseFragment {
    /**
     * Set in initUI, so getInstance returns null until then and afterwards points at the last
     * fragment whose initUI ran.
     */
    private static MerchandiseFragment2 instance;
    private LRecyclerView lrv_address_manager;
    /**
     * Shared with the adapter and changed in place by the response handler.
     */
    private ArrayList<CollectionGoodsBean> list = new ArrayList<>();
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private CollectionGoodsBean collectionGoodsBean;
 /**
  * 1-based and public, so code that reaches this fragment through getInstance can read or set the
  * page before calling initData.
  */
 public int page = 1;

    public static MerchandiseFragment2 getInstance() {
        return instance;
    }

    public static void setInstance(MerchandiseFragment2 instance) {
        MerchandiseFragment2.instance = instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_merchandise;
    }

    @Override
    protected void initUI() {
        setInstance(this);
        ImmersionBar.with(this)
                .fitsSystemWindows(true) //使用该属性,必须指定状态栏的颜色
                .statusBarDarkFont(true, 0.2f)
                .init();
        lrv_address_manager = view.findViewById(R.id.lrv_address_manager);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        lrv_address_manager.setLayoutManager(linearLayoutManager);
        // The callback body is empty, so item actions in this list never trigger a reload from
        // here.
        lRecyclerViewAdapter = new LRecyclerViewAdapter(new CollectionDatesAdapter(getActivity(), list,1,1, new CallBackCollectionDetes() {
            @Override
            public void onClickRefresh() {

            }
        }));
        lrv_address_manager.setAdapter(lRecyclerViewAdapter);
        // Options are applied here after setAdapter, whereas MerchandiseFragment applies them
        // before.
        LRecyclerViewOption.setOption(lrv_address_manager,getActivity());
        lrv_address_manager.setLoadMoreEnabled(true);
        lrv_address_manager.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes the handler clear the list before adding the new
                // results.
                page = 1;
                initData();
            }
        });
        lrv_address_manager.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Incremented before the request because initData reads page when it builds the
                // parameters.
                page++;
                initData();
            }
        });

        lrv_address_manager.refresh();
        initData();
    }

    /**
     * Public so it can also be started through getInstance, and it always sends whatever page
     * currently holds.
     */
    public void initData() {
        params.put("loginToken", getToken());
        params.put("type", "1");
        // The server reads the page number from pageNo here, while the collection request uses
        // page.
        params.put("pageNo", page + "");
        Log.e(TAG, "initData: pageNo=" + page);
        aQuery.ajax("https://api.shop.example/Api/record/findBrowseRecord.do",params,JSONObject.class,new AjaxCallback<JSONObject>(){
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null) {
                    Log.e(TAG, object.toString());
                    // Runs for every non-null reply, including error codes, so the refresh or load
                    // spinner always stops once a response arrives.
                    lrv_address_manager.refreshComplete(page);
                    if ("1".equals(object.optString("code"))) {

                        JSONArray data = object.optJSONArray("data");
                        // A first-page reply replaces the old rows, and any later page is appended
                        // after them.
                        if (page == 1) {
                            list.clear();
                        }
                        // An empty page switches load-more off; for example, if page 3 returns an
                        // empty array, no further load-more requests follow.
                        if(data.length() ==0)
                        {
                            lrv_address_manager.setNoMore(true);
                        }
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonObject = data.optJSONObject(i);
                            // Each entry becomes one date group, holding the "dates" text and its
                            // nested "list" array.
                            collectionGoodsBean = new CollectionGoodsBean();
                            collectionGoodsBean.setDates(jsonObject.optString("dates"));
                            collectionGoodsBean.setList(jsonObject.optJSONArray("list"));
                            list.add(collectionGoodsBean);
                        }
                        lRecyclerViewAdapter.notifyDataSetChanged();
                    }else {
                        // A non-"1" code shows the server's info text and keeps the current rows.
                        toastShort(object.optString("info"));
                    }
                }

            }
        });
    }

    @Override
    protected void initListener() {}
}
