/*
 * Lists the user's orders page by page from the findOrderList endpoint, filtered by a strip of
 * eight order-state tabs and a search keyword. requestData sends the shared type, pageNo and
 * keyword fields, plus where, xia_user_id and device_id taken from the intent. Its callback passes
 * the "data" array to parseData, which replaces orderBeens on page 1 and appends to it on later
 * pages. Refresh, tab taps, search and onResume reset pageNo to 1, while load-more increments it.
 * Tapping an order opens the refund detail screen for status ids above 6 and the normal detail
 * screen otherwise.
 */
package com.alneria.aogeya.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.gdswww.library.activity.AppManager;
import com.gdswww.library.dialog.AppProgressDialog;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alneria.aogeya.R;
import com.alneria.aogeya.adapter.OrderAdapter;
import com.alneria.aogeya.adapter.OrderMeunAdapter;
import com.alneria.aogeya.base.MyBaseActivity;
import com.alneria.aogeya.bean.OrderBean;
import com.alneria.aogeya.fragment.ShoppingFragment;
import com.alneria.aogeya.utils.LRecyclerViewOption;
import com.alneria.aogeya.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("all")
public class OrdersActivity extends MyBaseActivity {

    protected AppProgressDialog appProgressDialog;
    private ImageView iv_head_back;
    private TextView tv_search;
    private EditText et_search;
    private LRecyclerView lRecyclerView;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private OrderAdapter orderAdapter;
    /**
     * Read from the intent with default 1, sent with every request, and passed on to the adapter
     * and both detail screens.
     */
    private int where;
    private int xia_user_id, device_id;
    private ArrayList<OrderBean> orderBeens = new ArrayList<OrderBean>();
    /**
     * 1-based page index; the value 1 makes parseData clear the list before adding rows.
     */
    private int pageNo = 1;
    /**
     * Position of the selected tab, 0 for the first one, sent to the server as "type".
     */
    private int type = 0;
    private GridView ordermeun;
    private ArrayList<HashMap<String, String>> ordermeundata = new ArrayList<HashMap<String, String>>();
    private OrderMeunAdapter orderMeunAdapter;
    /**
     * Holds the latest response's data array between the callback and parseData.
     */
    private JSONArray jsonArray;

    /**
     * The "no" extra is not read in initUI; it is read from this screen's intent on item click and
     * forwarded to the detail screens.
     */
    public static void startMySelf(Context context, Integer where, Integer xia_user_id, Integer device_id, final String no) {

        Intent intent = new Intent(context, OrdersActivity.class);
        intent.putExtra("no", no);
        intent.putExtra("where", where);
        intent.putExtra("xia_user_id", xia_user_id);
        intent.putExtra("device_id", device_id);
        context.startActivity(intent);
    }


    @Override
    protected void beforeSetLayout() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_orders;
    }

    @Override
    protected void initUI() {
        AppManager.getAppManager().addActivity(this);
        where = getIntent().getIntExtra("where", 1);
        xia_user_id = getIntent().getIntExtra("xia_user_id", 0);
        device_id = getIntent().getIntExtra("device_id", 0);
        appProgressDialog = new AppProgressDialog(this);
        this.iv_head_back = (ImageView) findViewById(R.id.iv_head_back);
        this.tv_search = (TextView) findViewById(R.id.tv_search);
        this.et_search = (EditText) findViewById(R.id.et_search);
        ordermeun = (GridView) findViewById(R.id.ordermeun);

        aQuery.id(R.id.head_divider).invisible();

        aQuery.id(R.id.tv_head_title).text("订单列表");
        lRecyclerView = (LRecyclerView) findViewById(R.id.lrv_mine_order_manager);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        lRecyclerView.setLayoutManager(mLayoutManager);
        LRecyclerViewOption.setOption(lRecyclerView, this);
        initAdapter();
        lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                requestData();
            }
        });
        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                pageNo++;
                requestData();
            }
        });
        lRecyclerView.refresh();
        lRecyclerView.setLoadMoreEnabled(true);
        requestData();
        setmeun();
    }

    private void setmeun() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // Worked example at density 2.0: the grid is 72 × 8 × 2 = 1152 px wide and each item is 70
        // × 2 = 140 px, so eight items plus 3 px spacing take 1144 px and fit in one row.
        int gridviewWidth = (int) (72 * (8) * density);
        int itemWidth = (int) (70 * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
                LinearLayout.LayoutParams.FILL_PARENT);
        ordermeun.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        ordermeun.setColumnWidth(itemWidth); // 设置列表项宽
        ordermeun.setHorizontalSpacing(3); // 设置列表项水平间距
        ordermeun.setStretchMode(GridView.NO_STRETCH);
        // Must match the eight titles added below, or the items wrap to a second row.
        ordermeun.setNumColumns(8); // 设置列数量=列表集合数


        // Tab order matters: each title's position becomes the type sent to the server, 0 for the
        // first title through 7 for the last.
        HashMap<String, String> d = new HashMap<>();
        d.put("title", "全部");
        ordermeundata.add(d);
        HashMap<String, String> d1 = new HashMap<>();
        d1.put("title", "待付款");
        ordermeundata.add(d1);
        HashMap<String, String> d2 = new HashMap<>();
        d2.put("title", "待发货");
        ordermeundata.add(d2);
        HashMap<String, String> d3 = new HashMap<>();
        d3.put("title", "待收货");
        ordermeundata.add(d3);
        HashMap<String, String> d4 = new HashMap<>();
        d4.put("title", "待评价");
        ordermeundata.add(d4);
        HashMap<String, String> d5 = new HashMap<>();
        d5.put("title", "已完成");
        ordermeundata.add(d5);
        HashMap<String, String> d6 = new HashMap<>();
        d6.put("title", "已取消");
        ordermeundata.add(d6);
        HashMap<String, String> d7 = new HashMap<>();
        d7.put("title", "退款");
        ordermeundata.add(d7);

        orderMeunAdapter = new OrderMeunAdapter(this, ordermeundata);
        ordermeun.setAdapter(orderMeunAdapter);
        // Highlights the first tab to match type's starting value of 0.
        orderMeunAdapter.setSeclection(0);
        orderMeunAdapter.notifyDataSetChanged();
    }

    private void requestData() {

        // The dialog is shown for every request and dismissed in the callback, whatever the
        // response.
        appProgressDialog.show();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("loginToken", PreferenceUtil.getStringValue(this, "token"));
        hashMap.put("type", type);
        // The keyword is read from the search box at request time, so paging and tab changes keep
        // whatever text is currently typed.
        hashMap.put("keyword", et_search.getText().toString().trim());
        hashMap.put("pageNo", pageNo);
        hashMap.put("where", where);
        hashMap.put("xia_user_id", xia_user_id);
        hashMap.put("device_id", device_id);

        aQuery.ajax("https://api.shop.example/Api/order/findOrderList.do", hashMap, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                appProgressDialog.dismiss();
                Log.e("返回数据", "" + object);
                // Called before the code check, so the refresh indicator is ended even when the
                // response is null or the code is not "1".
                lRecyclerView.refreshComplete(1);

                // The list changes only when the code is "1"; otherwise it keeps its previous
                // rows.
                if (object != null && "1".equals(object.optString("code"))) {
                    jsonArray = object.optJSONArray("data");
                    parseData();
                    // The empty view is attached after each successful load.
                    TextView emptyView = (TextView) findViewById(R.id.tv_search_show_empty);
                    lRecyclerView.setEmptyView(emptyView);
                }
            }
        });
    }

    private void parseData() {
        // For example, a tab change sets pageNo to 1, so the previous tab's orders are cleared
        // before the new ones are added; load-more pages are appended.
        if (pageNo == 1) {
            orderBeens.clear();
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            OrderBean orderBean = new OrderBean();
            orderBean.setCreatetime(jsonArray.optJSONObject(i).optString("createtime"));
            // Only total and specprice go through getMoney; every other field is copied as the raw
            // string.
            orderBean.setTotal(getMoney(jsonArray.optJSONObject(i).optString("total")));
            orderBean.setOrderTime(jsonArray.optJSONObject(i).optString("orderTime"));
            orderBean.setOrderImg(jsonArray.optJSONObject(i).optString("orderImg"));
            orderBean.setTotalNum(jsonArray.optJSONObject(i).optString("totalNum"));
            orderBean.setOrdernumber(jsonArray.optJSONObject(i).optString("ordernumber"));
            orderBean.setOrder_status_id(jsonArray.optJSONObject(i).optString("order_status_id"));
            orderBean.setPayway(jsonArray.optJSONObject(i).optString("payway"));
            orderBean.setId(jsonArray.optJSONObject(i).optString("id"));
            orderBean.setSpecname(jsonArray.optJSONObject(i).optString("specname"));
            orderBean.setGoodsname(jsonArray.optJSONObject(i).optString("goodsname"));
            orderBean.setSpecprice(getMoney(jsonArray.optJSONObject(i).optString("specprice")));
            // The JSON key is lowercase "itemnum", unlike the setter's name.
            orderBean.setItemNum(jsonArray.optJSONObject(i).optString("itemnum"));

            orderBeens.add(orderBean);
        }
        // The wrapper adapter is notified because it is the adapter set on the recycler view.
        lRecyclerViewAdapter.notifyDataSetChanged();
    }

    private void initAdapter() {
        orderAdapter = new OrderAdapter(this, orderBeens, where);

        // lRecyclerViewAdapter is null on the first call, so the wrapper around orderAdapter is
        // created then.
        if (lRecyclerViewAdapter == null) {
            lRecyclerViewAdapter = new LRecyclerViewAdapter(orderAdapter);

        } else {
            lRecyclerViewAdapter.notifyDataSetChanged();
        }
        lRecyclerView.setAdapter(lRecyclerViewAdapter);
    }

    @Override
    protected void initListener() {
        iv_head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before closing, calls makeData on the ShoppingFragment instance if one is
                // available.
                if (ShoppingFragment.getInstance() != null) {
                    ShoppingFragment.getInstance().makeData();
                }
                finish();

            }
        });

        lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {

                // The status id is parsed as an integer. For example, "7" opens the refund detail
                // screen and "3" opens the normal one. A non-numeric id throws
                // NumberFormatException.
                if (Integer.valueOf(orderBeens.get(position).getOrder_status_id()) > 6) {
                    // The "no" extra from this screen's own intent is forwarded along with where
                    // and the two ids.
                    OrderTuiKuanDetailActivity.startMySelf(OrdersActivity.this, Integer.parseInt(orderBeens.get(position).getOrder_status_id()), orderBeens.get(position).getId(), getIntent().getStringExtra("no"), orderBeens.get(position).getOrderImg(), where, xia_user_id, device_id);
                } else {
                    OrderDetailActivity.startMySelf(OrdersActivity.this, Integer.parseInt(orderBeens.get(position).getOrder_status_id()), orderBeens.get(position).getId(), getIntent().getStringExtra("no"), orderBeens.get(position).getOrderImg(), where, xia_user_id, device_id);
                }
            }
        });
        ordermeun.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                orderMeunAdapter.setSeclection(position);
                // The tab position is used directly as type, so the title order in setmeun defines
                // the filter values.
                type = position;
                orderMeunAdapter.notifyDataSetChanged();
                pageNo = 1;
                requestData();
            }
        });

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search always moves back to the first tab and page 1 before requesting, so the
                // keyword is applied with type 0.
                orderMeunAdapter.setSeclection(0);
                type = 0;
                orderMeunAdapter.notifyDataSetChanged();
                pageNo = 1;
                // Hides the keyboard before the request starts.
                hintKeyBoard();
                requestData();
            }
        });
    }

    /**
     * Hides the soft keyboard only when the input method is active and some focused view has a
     * window token; otherwise it does nothing.
     */
    public void hintKeyBoard() {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        //如果window上view获取焦点 && view不为空
        if (imm.isActive() && getCurrentFocus() != null) {
            //拿到view的token 不为空
            if (getCurrentFocus().getWindowToken() != null) {
                //表示软键盘窗口总是隐藏，除非开始时以SHOW_FORCED显示。
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads whenever the screen returns to the foreground, for example after a detail screen
        // closes, using the current tab and keyword, from page 1.
        pageNo = 1;
        requestData();
    }
}
