/*
 * Lists the goods of an order being submitted through a BaseAdapter, one row per SubmitOrder with
 * image, name, spec, price and quantity. getView inflates item_submit_order only when no recycled
 * view is passed. It keeps the looked-up child views in a ViewHolder stored as the view's tag,
 * then refills every shown field from the SubmitOrder at that position.
 */
package com.alneria.aogeya.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alneria.aogeya.R;
import com.alneria.aogeya.bean.SubmitOrder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 提交订单
 */

public class SubmitOrderAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<SubmitOrder> submitOrders;
    /**
     * Shared field that each getView call reassigns from the tag of the view being filled, so it
     * carries no state from one row to the next.
     */
    private ViewHolder viewHolder;
    public SubmitOrderAdapter(Context context, ArrayList<SubmitOrder> submitOrders) {
        this.context = context;
        this.submitOrders = submitOrders;
    }

    @Override
    public int getCount() {
        return submitOrders.size();
    }

    @Override
    public Object getItem(int position) {
        return submitOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled convertView already carries its ViewHolder tag, so inflation and the
        // findViewById calls run only for new rows.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_submit_order,
                    null);
            viewHolder.iv_goods_order_iv = convertView
                    .findViewById(R.id.iv_goods_order_iv);
            viewHolder.tv_goods_order_name = convertView
                    .findViewById(R.id.tv_goods_order_name);
            viewHolder.tv_goods_order_speci = convertView
                    .findViewById(R.id.tv_goods_order_speci);
            viewHolder.tv_goods_order_price = convertView
                    .findViewById(R.id.tv_goods_order_price);
            viewHolder.tv_goods_order_count = convertView
                    .findViewById(R.id.tv_goods_order_count);
            viewHolder.ll_goods_deailss  = convertView
                    .findViewById(R.id.ll_goods_deailss);
            viewHolder.tv_item_buy  = convertView
                    .findViewById(R.id.tv_item_buy);
            convertView.setTag(viewHolder);
        }

        // The holder is read back from the tag on both paths, so it matches the convertView being
        // filled.
        viewHolder = (ViewHolder) convertView.getTag();
        SubmitOrder submitOrder = submitOrders.get(position);


        Picasso.with(context)
                .load(submitOrder.getImg())
                .placeholder(R.drawable.ic_launcher_copy)
                .error(R.drawable.ic_launcher_copy)
                .into(viewHolder.iv_goods_order_iv);

        // The name text is the order id followed directly by the goods name, with no separator.
        viewHolder.tv_goods_order_name.setText(submitOrder.getId()+submitOrder.getGoodsname());
        viewHolder.tv_goods_order_speci.setText(submitOrder.getSpecname());

        // Same split as the cart rows: price must contain a '.', and the decimals from the dot on
        // are shown in small text.
        String price = submitOrder.getPrice();
        int dotIndex = price.indexOf(".");
        String integerPart = price.substring(0, dotIndex);
        String decimalPart = price.substring(dotIndex, price.length());
        String priceHtml = integerPart + "<font><small>" + decimalPart + "</small></font>";
        viewHolder.tv_goods_order_price.setText(Html.fromHtml(priceHtml));

        // Quantity is shown as x followed by the number, for example x2.
        viewHolder.tv_goods_order_count.setText("x"+submitOrder.getNum());

        return convertView;
    }

    class ViewHolder {
        private ImageView iv_goods_order_iv;
        private TextView tv_goods_order_name;
        private TextView tv_goods_order_speci;
        private TextView tv_goods_order_price;
        private TextView tv_goods_order_count;
        private LinearLayout ll_goods_deailss;
        private TextView tv_item_buy;
    }
}
