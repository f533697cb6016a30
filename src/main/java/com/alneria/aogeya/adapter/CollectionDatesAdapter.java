/*
 * Shows collected goods grouped by date: each outer row holds a date label and a nested
 * LRecyclerView whose items come from that group's JSON array. When type is 1, binding a row turns
 * every JSON object into a new bean, formats price and discount through getMoney, and sets a new
 * CollectionGoodsAdapter on the nested list. A cancel tap in the nested list posts a delete
 * request with the stored login token and, on code "1", asks the callback to refresh. A tap on a
 * nested item opens the plain or the limited goods detail screen.
 */
package com.alneria.aogeya.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alneria.aogeya.R;
import com.alneria.aogeya.base.MyBaseActivity;
import com.alneria.aogeya.activity.GoodsDetailActivity;
import com.alneria.aogeya.activity.LimitGoodsDetailActivity;
import com.alneria.aogeya.bean.CollectionGoodsBean;
import com.alneria.aogeya.callback.CallBackCollectionDetes;
import com.alneria.aogeya.callback.CallBackCollectionGoods;
import com.alneria.aogeya.utils.LRecyclerViewOption;
import com.alneria.aogeya.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectionDatesAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<CollectionGoodsBean> list;
    /**
     * Reassigned on every bind, so it refers to whichever holder was bound most recently, not to
     * one row.
     */
    private GoodsViewHolder goodsViewHolder;
    /**
     * type decides whether the nested list is built at all. istool picks which JSON keys fill each
     * nested bean and is also passed on as the nested adapter's from value.
     */
    private int type, istool;
    private AQuery aQuery;
    private CallBackCollectionDetes callBackCollectionDetes;

    public CollectionDatesAdapter(Context context, ArrayList<CollectionGoodsBean> list, int type, int istool, CallBackCollectionDetes callBackCollectionDetes) {
        this.context = context;
        this.list = list;
        this.type = type;
        this.istool = istool;
        this.callBackCollectionDetes = callBackCollectionDetes;
        aQuery = new AQuery(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsViewHolder(View.inflate(context, R.layout.item_collection_dates, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        goodsViewHolder = (GoodsViewHolder) holder;
        goodsViewHolder.dates.setText(list.get(position).getDates());
        JSONArray data = list.get(position).getList();
        if (type == 1) {
            bindGoodsList(data, goodsViewHolder.list, this);
        }
    }

    private void bindGoodsList(JSONArray data, LRecyclerView listview, final CollectionDatesAdapter collectionDatesAdapter) {
        // A new list and a new nested adapter are made on each bind, so a row scrolled back into
        // view rebuilds its beans from the JSON.
        final ArrayList<CollectionGoodsBean> newlist = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            CollectionGoodsBean collectionGoodsBean = new CollectionGoodsBean();
            JSONObject jsonObject = data.optJSONObject(i);
            // With istool 1 the image comes from "img" and status is read, but no id is set;
            // otherwise id and "goodsImg" are used. Because istool 1 also makes the nested adapter
            // hide its cancel view, the delete request, which sends the id, can only be reached
            // when istool is not 1.
            if (istool == 1)
                collectionGoodsBean.setGoodsImg(jsonObject.optString("img"));
            else {
                collectionGoodsBean.setId(jsonObject.optString("id"));
                collectionGoodsBean.setGoodsImg(jsonObject.optString("goodsImg"));
            }
            // getMoney returns two-decimal text such as "12.50". The nested adapter splits the
            // discount on "." again, so both formatted values carry one.
            collectionGoodsBean.setPrice(getMoney(jsonObject.optString("price")));
            collectionGoodsBean.setGoodsname(jsonObject.optString("goodsname"));
            collectionGoodsBean.setGoods_id(jsonObject.optString("goods_id"));
            // The "limitid" value is kept as goodsdetail and later decides which detail screen
            // opens.
            collectionGoodsBean.setGoodsdetail(jsonObject.optString("limitid"));
            if (istool == 1)
                collectionGoodsBean.setStatus(jsonObject.optString("status"));
            collectionGoodsBean.setDiscount(getMoney(jsonObject.optString("discount")));

            newlist.add(collectionGoodsBean);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        listview.setLayoutManager(linearLayoutManager);

        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(new CollectionGoodsAdapter(context, newlist, istool,
                new CallBackCollectionGoods() {
                    @Override
                    public void onClickGoodsCancel(View view, int position) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("loginToken", PreferenceUtil.getStringValue(context, "token"));
                        // newlist is the list captured for this row, so the position indexes the
                        // nested item whose cancel view was tapped.
                        params.put("id", "" + newlist.get(position).getId());
                        params.put("type", "1");
                        aQuery.ajax("https://api.shop.example/Api/usercollectionGood/delCollection.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
                            @Override
                            public void callback(String url, JSONObject object, AjaxStatus status) {
                                super.callback(url, object, status);
                                // no response body, e.g. on a network error
                                if (object == null) {
                                    return;
                                }
                                // Only code "1" triggers the refresh, but the server's info text
                                // is shown in a toast whatever the code.
                                if ("1".equals(object.optString("code"))) {
                                    callBackCollectionDetes.onClickRefresh();
                                }
                                Toast.makeText(context, object.optString("info"), Toast.LENGTH_SHORT).show();

                            }
                        });
                    }
                }));
        listview.setAdapter(lRecyclerViewAdapter);
        LRecyclerViewOption.setOption(listview, context);
        // Each group already holds its whole array, and load-more is turned off for the nested
        // list.
        listview.setLoadMoreEnabled(false);

        lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A goodsdetail of "0" opens the plain detail screen with goods_id. Any other
                // value, including the empty string optString gives for a missing key, is passed
                // as the limited id together with status.
                if ("0".equals(newlist.get(position).getGoodsdetail())) {
                    GoodsDetailActivity.startMySelf(context, newlist.get(position).getGoods_id());
                } else {
                    LimitGoodsDetailActivity.startMySelf(context, newlist.get(position).getGoodsdetail(), newlist.get(position).getStatus());
                }
            }
        });


    }


    @Override
    public int getItemCount() {
        // Counts date groups, not goods.
        return list.size();
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {
        private TextView dates;
        private LRecyclerView list;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            dates = (TextView) itemView.findViewById(R.id.dates);
            list = (LRecyclerView) itemView.findViewById(R.id.list);
        }
    }

    /**
     * Formats to two decimals and wraps the fraction in a small font. Adding "" turns the Spanned
     * into a plain String, which drops the styling, so "12.5" returns "12.50". The split expects
     * the formatted text to contain ".", which the fixed symbols give whatever the device locale.
     */
    public String getMoney(String money) {
        String formatted = MyBaseActivity.getMoney(money);
        String moneyHtml = formatted.substring(0, formatted.indexOf(".")) + "<font><small>" +
                formatted.substring(formatted.indexOf("."), formatted.length()) + "</small></font>";
        return Html.fromHtml(moneyHtml) + "";
    }
}
