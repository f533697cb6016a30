/*
 * Runs the shopping cart screen. It loads the cart items and a paged list of recommended goods
 * into one recycler list and keeps a running total for the selected items. Taps from the adapter
 * are routed by type to the select, add, subtract and delete handlers. Each handler changes the
 * shared goodsBeens list and totalPrice together and sends quantity edits and deletions to the
 * server. Pull-to-refresh reloads both lists, and load-more fetches the next recommendation page.
 * An edit toggle decides whether the bottom button opens order confirmation for the selected cart
 * ids or deletes them in one request.
 */
package com.alneria.aogeya.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.alneria.aogeya.R;
import com.alneria.aogeya.activity.MainActivity;
import com.alneria.aogeya.activity.SureOrderActivity;
import com.alneria.aogeya.adapter.ShoppingSwipeAdapter;
import com.alneria.aogeya.base.MyBaseFragment;
import com.alneria.aogeya.bean.ForYouBean;
import com.alneria.aogeya.bean.GoodsBean;
import com.alneria.aogeya.callback.CallBackBuyShopping;
import com.alneria.aogeya.utils.LRecyclerViewOption;
import com.alneria.aogeya.utils.StateUttils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShoppingFragment extends MyBaseFragment {
    private CheckBox cb_all_select;
    private ImageView image_message;
    private LRecyclerView lRecyclerView;
    /**
     * Cart rows shown by the adapter; each item's selected flag is the string "1" or "0", and
     * every total calculation below reads it.
     */
    private ArrayList<GoodsBean> goodsBeens = new ArrayList<>();
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    /**
     * Exclusive bounds on an item's quantity: a change is kept only if the new count is above min
     * and below max, so counts stay between 1 and 99.
     */
    private int min = 0;
    private int max = 100;
    /**
     * Mirrors the all-select check box; the check box click handler reads it to decide whether to
     * select or clear every item.
     */
    private boolean chected = false;
    /**
     * Recommended goods appended page by page; a refresh clears the list before reloading.
     */
    private List<ForYouBean> forYouBeens = new ArrayList<>();
    /**
     * Page number of the next recommendation request; a refresh resets it to 1 and load-more
     * increments it.
     */
    private int page = 1;
    /**
     * True while the bottom button acts as checkout, false while it acts as delete; the edit
     * button flips it.
     */
    private boolean dianji = true;
    private TextView tv_card_bianji,tv_heji,tv_total;
    /**
     * Holds the fragment registered in initUI, so other code can reach it through getInstance.
     */
    private static ShoppingFragment instance;
    public static ShoppingFragment getInstance() {
        return instance;
    }

    public static void setInstance(ShoppingFragment instance) {
        ShoppingFragment.instance = instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shopping;
    }

    /**
     * Sum of price times count over the selected items, kept up to date step by step by the
     * handlers below rather than recomputed on every change.
     */
    private float totalPrice = 0.00f;
    @Override
    protected void initUI() {
        setInstance(this);
        image_message = view.findViewById(R.id.image_message);
        tv_total = view.findViewById(R.id.tv_total);
        tv_heji = view.findViewById(R.id.tv_heji);
        tv_total.setText(getMoney(totalPrice + ""));
        tv_card_bianji = view.findViewById(R.id.tv_card_bianji);
        cb_all_select = view.findViewById(R.id.cb_all_select);
        lRecyclerView = view.findViewById(R.id.lrv_shopping);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String point = bundle.getString("point");
            // Only the value "1" hides the message icon; a bundle with any other value leaves the
            // layout's default visibility.
            if ("1".equals(point)){
                image_message.setVisibility(View.GONE);
            }
        } else {
            image_message.setVisibility(View.VISIBLE);
        }
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
        lRecyclerView.setLayoutManager(manager);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(new ShoppingSwipeAdapter(getActivity(), goodsBeens,forYouBeens, new CallBackBuyShopping() {
            @Override
            public void onClickBuyShopping(View view, int posittion, int type) {
                switch (type) {
                    // selectShopping flips the flag first, so updateTotal sees the new state: a
                    // newly selected row adds its line total and a deselected row subtracts it.
                    case StateUttils.SHOPPING_CALLBACK_SELECT:
                        selectShopping(posittion);
                        isAllSelected();
                        updateTotal(posittion);
                        break;
                    case StateUttils.SHOPPING_CALLBACK_ADD:
                        //加
                        int addedCount = Integer.parseInt(goodsBeens.get(posittion).getCount());
                        addedCount += 1;
                        if (addedCount > min && addedCount < max) {
                            goodsBeens.get(posittion).setCount(addedCount + "");
                            lRecyclerViewAdapter.notifyDataSetChanged();
                            // The local count and display change before the server replies;
                            // updataNum only refreshes the cart badge on response.
                            updataNum(posittion,addedCount);
                            updateTotal2(posittion,1);
                        }
                        break;
                    case StateUttils.SHOPPING_CALLBACK_SUBTRATION:
                        //减
                        int reducedCount = Integer.parseInt(goodsBeens.get(posittion).getCount());
                        reducedCount -= 1;
                        if (reducedCount > min && reducedCount < max) {
                            goodsBeens.get(posittion).setCount(reducedCount + "");
                            lRecyclerViewAdapter.notifyDataSetChanged();
                            updataNum(posittion,reducedCount);
                            updateTotal2(posittion,2);
                        }
                        break;
                    case StateUttils.SHOPPING_CALLBACK_DELETE:
                        deleteBuyShopping(posittion);
                        break;

                }
            }
        }));
        lRecyclerView.setAdapter(lRecyclerViewAdapter);
        LRecyclerViewOption.setOption(lRecyclerView, getActivity());
        lRecyclerView.setLoadMoreEnabled(true);
        // Reloaded cart items all come back unselected, so the selection state, all-select box and
        // total are reset to match before the reload starts.
        lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                chected = false;
                totalPrice = 0.00f;
                tv_total.setText(getMoney(totalPrice + ""));
                cb_all_select.setChecked(false);
                forYouBeens.clear();
                page = 1;
                makeData();
                requestForYouData();
            }
        });
        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advances before the request; on a failed response requestForYouData steps it
                // back.
                page++;
                requestForYouData();
            }
        });
        // Starts the first load, which triggers the refresh listener above.
        lRecyclerView.refresh();
        HasNotice();
        tv_card_bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Toggles between edit mode, which hides the total labels and relabels the bottom
               // button for deletion, and normal mode, which restores them; the checkout click
               // reads dianji to pick its action.
               if (dianji){
                   tv_heji.setVisibility(View.GONE);
                   tv_total.setVisibility(View.GONE);
                   aQuery.id(R.id.tv_shopping_cheakout).text("删除");
                   tv_card_bianji.setText("完成");
                   dianji = false;
               }else {
                   tv_heji.setVisibility(View.VISIBLE);
                   tv_total.setVisibility(View.VISIBLE);
                   aQuery.id(R.id.tv_shopping_cheakout).text("结算");
                   tv_card_bianji.setText("编辑");
                   dianji = true;
               }
            }
        });
    }

    /**
     * Asks the server whether there are notices for the logged-in token and shows the tv_msg
     * marker when data.result is "1", otherwise makes it invisible so it keeps its space.
     */
    private void HasNotice(){
        Map<String, Object> params = new HashMap<>();
        params.put("loginToken",getToken());
        aQuery.ajax("https://api.shop.example/Api/notify/hasNotice.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                Log.e("返回权限数据",object+"");
                if (object != null){
               JSONObject data = object.optJSONObject("data");
               String result = data.optString("result");
               if ("1".equals(result)){
                   aQuery.id(R.id.tv_msg).visible();
               }else {
                   aQuery.id(R.id.tv_msg).invisible();
               }
                }
            }
        });
    }

    /**
     * Fetches one page of recommended goods for the current page number and appends them to
     * forYouBeens.
     */
    private void requestForYouData(){
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", page);
        aQuery.ajax("https://api.shop.example/Api/goods/recommendGoods.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null) {
                    if (lRecyclerViewAdapter != null) {
                        // Ends the refresh or load-more spinner for this page before parsing the
                        // data.
                        lRecyclerView.refreshComplete(page);
                    }
                    if (appProgressDialog.isShowing()) {
                        appProgressDialog.dismiss();
                    }
                    String code = object.optString("code");
                    if ("1".equals(code)) {
                        JSONArray data = object.optJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonObject = data.optJSONObject(i);
                            ForYouBean forYouBean = new ForYouBean();
                            forYouBean.setImgUrl(jsonObject.optString("img"));
                            forYouBean.setText(jsonObject.optString("goodsname"));
                            // Discount is stored already formatted by getMoney, so the adapter
                            // shows it as given.
                            forYouBean.setText2(getMoney(jsonObject.optString("discount")));
                            forYouBean.setId(jsonObject.optString("id"));
                            forYouBeens.add(forYouBean);
                        }
                        // An empty page means the list is exhausted, so further load-more calls
                        // are switched off.
                        if (data.length() == 0) {
                            lRecyclerView.setNoMore(true);
                        }
                        lRecyclerViewAdapter.notifyDataSetChanged();
                    }
                } else {
                    lRecyclerView.refreshComplete(page);
                    // Steps the page back after a failure, so the next load-more asks for the same
                    // page again; for example, a failed page 3 leaves page at 2, and the next
                    // load-more requests page 3.
                    if (page > 1) {
                        page--;
                    }
                    Toast.makeText(getActivity(), status.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }



    /**
     * Adds or subtracts one whole line total, depending on the row's new selected flag. Example:
     * total 10.0, price "12.50", count "3" gives 37.5, so selecting makes 47.5 and deselecting
     * from 47.5 goes back to 10.0.
     */
    private void updateTotal(int posittion) {
        GoodsBean goodsBean = goodsBeens.get(posittion);
        BigDecimal price = new BigDecimal(goodsBean.getPrice());
        BigDecimal count = new BigDecimal(goodsBean.getCount());
        float zhunhua2 = price.multiply(count).floatValue();
        Log.e("---", zhunhua2 + "");
        // Float.toString turns each float into its short decimal text before it becomes a
        // BigDecimal, so the sum works on values like 12.5 rather than on the float's long binary
        // expansion.
        BigDecimal currentTotal = new BigDecimal(Float.toString(totalPrice));
        BigDecimal amount = new BigDecimal(Float.toString(zhunhua2));
        if ("1".equals(goodsBeens.get(posittion).getSelected())) {
            totalPrice = currentTotal.add(amount).floatValue();
        } else {
            totalPrice = currentTotal.subtract(amount).floatValue();
        }

        String money = getMoney(totalPrice + "");
        // Splits at the first period so the whole part shows at normal size and the period and
        // decimals show in small type; for example "47.50" becomes "47" followed by a small ".50".
        String html = money.substring(0,money.indexOf(".")) + "<font><small>"+money.substring(money.indexOf(".") , money.length())+"</small></font>";
        tv_total.setText(Html.fromHtml(html));
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().FindShoppingCartNum();
        }
    }

    /**
     * Changes the total by exactly one unit price after a quantity step: type 1 adds and any other
     * type subtracts. Rows that are not selected change quantity without touching the total.
     */
    private void updateTotal2(int posittion,int type) {
        GoodsBean goodsBean = goodsBeens.get(posittion);
        float price = Float.parseFloat(goodsBean.getPrice());
        BigDecimal currentTotal = new BigDecimal(Float.toString(totalPrice));
        BigDecimal amount = new BigDecimal(Float.toString(price));
        if ("1".equals(goodsBeens.get(posittion).getSelected())) {
             if (type ==1) {
                 totalPrice = currentTotal.add(amount).floatValue();
             } else {
                 totalPrice = currentTotal.subtract(amount).floatValue();
             }
            String money = getMoney(totalPrice + "");
            String html = money.substring(0,money.indexOf(".")) + "<font><small>"+money.substring(money.indexOf(".") , money.length())+"</small></font>";
            tv_total.setText(Html.fromHtml(html));
        }

    }

    /**
     * Sends the new quantity of one cart row to the server and refreshes the cart badge in
     * MainActivity after any response.
     */
    private void updataNum(int posittion,int num) {
        // params is shared by several requests, so it is cleared first to keep keys from an
        // earlier call out of this request.
        if (params.size() > 0) {
            params.clear();
        }
        params.put("loginToken", getToken());
        params.put("cartId", goodsBeens.get(posittion).getId());
        params.put("num", num + "");
        aQuery.ajax("https://api.shop.example/Api/shoppingCart/editShooppingCart.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                if (MainActivity.getInstance() != null) {
                    MainActivity.getInstance().FindShoppingCartNum();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only once the views exist. Each resume reloads the cart with every row unselected
        // and resets the total, the check box and chected to zero or unchecked to match.
        if (lRecyclerView!= null) {
            makeData();
            String money = "0.00";
            totalPrice = 0.00f;
            String html = money.substring(0,money.indexOf(".")) + "<font><small>"+money.substring(money.indexOf(".") , money.length())+"</small></font>";
            tv_total.setText(Html.fromHtml(html));
            chected = false;
            cb_all_select.setChecked(false);
        }
    }

    /**
     * Checks the all-select box only when every row's flag is "1". The decision is made at the
     * last index, so an empty list leaves both the box and chected unchanged.
     */
    public void isAllSelected() {
        int count = 0;
        for (int i = 0; i < goodsBeens.size(); i++) {
            if ("1".equals(goodsBeens.get(i).getSelected())) {
                count++;
            }
            if (i == goodsBeens.size() - 1) {
                if (count == goodsBeens.size()) {
                    chected = true;
                    cb_all_select.setChecked(true);
                } else {
                    chected = false;
                    cb_all_select.setChecked(false);
                }
            }
        }
    }

    /**
     * Flips a row's selected flag between "1" and "0" and redraws the list so its check mark
     * follows.
     */
    private void selectShopping(int posittion) {
        if ("1".equals(goodsBeens.get(posittion).getSelected())) {
            goodsBeens.get(posittion).setSelected("0");
            lRecyclerViewAdapter.notifyDataSetChanged();
        } else {
            goodsBeens.get(posittion).setSelected("1");
            lRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Subtracts a removed row's full line total from totalPrice. It reads the row at position, so
     * it must run before that row is removed from goodsBeens.
     */
    public void deleteTotal(int position) {
        float lineTotal = Float.parseFloat(goodsBeens.get(position).getPrice()) * Integer.parseInt(goodsBeens.get(position).getCount());
        BigDecimal currentTotal = new BigDecimal(Float.toString(totalPrice));
        BigDecimal amount = new BigDecimal(Float.toString(lineTotal));

        totalPrice = currentTotal.subtract(amount).floatValue();
        String money = totalPrice + "";
        String html = money.substring(0,money.indexOf(".")) + "<font><small>"+money.substring(money.indexOf(".") , money.length())+"</small></font>";
        tv_total.setText(Html.fromHtml(html));
    }

    /**
     * Deletes one cart row on the server. The position captured at tap time is used again in the
     * callback to adjust the total and drop the row from the local list.
     */
    private void deleteBuyShopping(int posittion) {
        appProgressDialog.show();
        params.put("loginToken", getToken());
        params.put("cartId", goodsBeens.get(posittion).getId());
        aQuery.ajax("https://api.shop.example/Api/shoppingCart/delShooppingCart.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {

                super.callback(url, object, status);
                appProgressDialog.dismiss();
                if (object == null) {
                    return;
                }
                String code = object.optString("code");
                if ("1".equals(code)) {
                    String info = object.optString("info");
                    toastShort(info);
                    if(MainActivity.getInstance() != null) {
                        MainActivity.getInstance().FindShoppingCartNum();
                    }
                    // Only a selected row counts toward the total, so only then is its line total
                    // taken off.
                    if ("1".equals(goodsBeens.get(posittion).getSelected())) {
                        deleteTotal(posittion);
                    }
                    goodsBeens.remove(posittion);
                    lRecyclerViewAdapter.notifyDataSetChanged();
                    // The removal may leave every remaining row selected, so the all-select box is
                    // re-evaluated.
                    isAllSelected();
                }else {
                    String info = object.optString("info");
                    toastShort(info);
                }
            }

        });
    }

    /**
     * Deletes all the rows listed in id, a comma-joined string of cart ids, in one request. On
     * success it reloads the cart from the server and resets the total to zero and clears the
     * all-select box.
     */
    private void duoxuan(String id) {
        appProgressDialog.show();
        params.put("loginToken", getToken());
        params.put("cartId", id);
        aQuery.ajax("https://api.shop.example/Api/shoppingCart/delShooppingCart.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {

                super.callback(url, object, status);
                appProgressDialog.dismiss();
                if (object == null) {
                    return;
                }
                String code = object.optString("code");
                if ("1".equals(code)) {
                        makeData();
                        String money = "0.00";
                        totalPrice = 0.00f;
                        String html = money.substring(0,money.indexOf(".")) + "<font><small>"+money.substring(money.indexOf(".") , money.length())+"</small></font>";
                        tv_total.setText(Html.fromHtml(html));
                        cb_all_select.setChecked(false);
                }else {
                    String info = object.optString("info");
                    toastShort(info);
                }
            }

        });
    }

    /**
     * Loads the cart for the current token and replaces goodsBeens with the server's rows. Each
     * row is built unselected ("0") with its discount formatted by getMoney as the price.
     */
    public void makeData() {
        params.put("loginToken", getToken());
        aQuery.ajax("https://api.shop.example/Api/shoppingCart/findShoppingCart.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null) {
                    Log.e(TAG, "callback: " + object);
                    // Ends the pull-to-refresh spinner as soon as any response object arrives,
                    // even if the code is not "1".
                    lRecyclerView.refreshComplete(1);
                    String code = object.optString("code");
                    if ("1".equals(code)) {
                        JSONArray data = object.optJSONArray("data");
                        goodsBeens.clear();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject goods = data.optJSONObject(i);
                            GoodsBean goodsBean = new GoodsBean(goods.optString("id"),
                                    goods.optString("img"), goods.optString("goodsname"), goods.optString("specname"), getMoney(goods.optString("discount")),
                                    goods.optString("num"), "0", goods.optString("goods_id"));
                            goodsBeens.add(goodsBean);
                            // The cart badge refresh runs once per row inside the loop, so an
                            // empty cart triggers no call.
                            if (MainActivity.getInstance() != null) {
                                MainActivity.getInstance().FindShoppingCartNum();
                            }
                        }
                        lRecyclerViewAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reapplies the status bar settings each time the fragment becomes visible again: no
        // system window fitting, keyboard handling on, and light status bar text.
        if (!hidden) {
            ImmersionBar.with(this)
                    .fitsSystemWindows(false)
                    .keyboardEnable(true)
                    .statusBarDarkFont(false)
                    .init();
        }
    }

    /**
     * Holds the comma-joined ids of the selected rows; it is rebuilt from scratch on each checkout
     * click.
     */
    StringBuffer stringBuffer;
    @Override
    protected void initListener() {
        aQuery.id(R.id.tv_shopping_cheakout).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both collections hold the same selected ids in list order but in different
                // forms. For ids a and b, the list text becomes "a, b" with a space, for the order
                // screen, and the buffer becomes "a,b" for bulk deletion.
                List<String> list = new ArrayList<>();
                stringBuffer = null;
                if (stringBuffer == null) {
                    stringBuffer = new StringBuffer();
                }
                for (int i = 0; i < goodsBeens.size(); i++) {
                    if ("1".equals(goodsBeens.get(i).getSelected())) {
                        list.add(goodsBeens.get(i).getId());
                    }

                    if ("1".equals(goodsBeens.get(i).getSelected())) {
                        if (stringBuffer.length() > 0) {
                            stringBuffer.append(",").append(goodsBeens.get(i).getId());
                        } else {
                            stringBuffer.append(goodsBeens.get(i).getId());
                        }
                    }
                }
                // With nothing selected the click does nothing. Otherwise dianji chooses between
                // opening order confirmation (request 1001, type 1) and deleting the selected
                // rows.
                if (list.size() > 0) {
                    if (dianji) {
                        Intent intent = new Intent(getActivity(), SureOrderActivity.class);
                        intent.putExtra("id", list.toString().replace("[", "").replace("]", ""));
                        intent.putExtra("type", 1);
                        startActivityForResult(intent, 1001);
                    } else {
                        duoxuan(stringBuffer + "");
                    }
                }
            }
        });

        cb_all_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Select all recomputes the total from zero as the sum of price times count over
                // every row; for example, rows at 2.00×3 and 5.00×1 give 11.0.
                if (!chected) {
                    chected = true;
                    totalPrice = 0.00f;
                    for (int i = 0; i < goodsBeens.size(); i++) {
                        goodsBeens.get(i).setSelected("1");
                        float price = Float.parseFloat(goodsBeens.get(i).getPrice());
                        totalPrice = totalPrice + price * Integer.parseInt(goodsBeens.get(i).getCount());
                    }
                    lRecyclerViewAdapter.notifyDataSetChanged();
                    String money = getMoney(totalPrice + "");
                    String html = money.substring(0,money.indexOf(".")) + "<font><small>"+money.substring(money.indexOf(".") , money.length())+"</small></font>";
                    tv_total.setText(Html.fromHtml(html));
                } else if (chected) {
                    chected = false;
                    for (int i = 0; i < goodsBeens.size(); i++) {
                        goodsBeens.get(i).setSelected("0");
                    }
                    lRecyclerViewAdapter.notifyDataSetChanged();
                    totalPrice = 0.00f;
                    String money = getMoney(totalPrice + "");
                    String html = money.substring(0,money.indexOf(".")) + "<font><small>"+money.substring(money.indexOf(".") , money.length())+"</small></font>";
                    tv_total.setText(Html.fromHtml(html));
                }
            }
        });
    }

    /**
     * Rebuilds totalPrice from scratch over the selected rows, using the same Float.toString to
     * BigDecimal steps as the step-by-step updates, then redraws the list and the total text.
     */
    public void getAllCheckTotal() {
        totalPrice = 0;
        for (int i = 0; i < goodsBeens.size(); i++) {
            if ("1".equals(goodsBeens.get(i).getSelected())) {
                float price = Float.parseFloat(goodsBeens.get(i).getPrice()) * Integer.parseInt(goodsBeens.get(i).getCount());
                BigDecimal currentTotal = new BigDecimal(Float.toString(totalPrice));
                BigDecimal amount = new BigDecimal(Float.toString(price));
                totalPrice = currentTotal.add(amount).floatValue();
            }
        }
        lRecyclerViewAdapter.notifyDataSetChanged();
        String money = totalPrice + "";
        String html = money.substring(0,money.indexOf(".")) + "<font><small>"+money.substring(money.indexOf(".") , money.length())+"</small></font>";
        tv_total.setText(Html.fromHtml(html));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the started activity refreshes the cart badge and reloads the list. The
        // reload goes through the refresh listener, which also resets the selection and total.
        MainActivity.getInstance().FindShoppingCartNum();
        lRecyclerView.refresh();
    }
}
