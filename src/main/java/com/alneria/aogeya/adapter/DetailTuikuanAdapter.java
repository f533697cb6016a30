/*
 * Shows the goods of an order in the same item_submit_order rows as the order detail list, with
 * image via Picasso, name, spec, count and a price whose decimals are drawn smaller. Tapping a
 * row, or its buy label when the gid is "5", starts GoodsDetailActivity with that goods_id. The
 * refund label in the layout is hidden on every row.
 */
package com.alneria.aogeya.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alneria.aogeya.R;
import com.alneria.aogeya.activity.GoodsDetailActivity;
import com.alneria.aogeya.bean.SubmitOrder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DetailTuikuanAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<SubmitOrder> submitOrders;
	/**
	 * Overwritten by each getView call with the holder of the view being bound.
	 */
	private ViewHolder viewHolder;
	private String order_status_id, order_id, payway, orderimg, ordernumber;

	public DetailTuikuanAdapter(Context context, ArrayList<SubmitOrder> submitOrders, String order_status_id, String payway, String order_id, String orderimg, String ordernumber) {
		this.context = context;
		this.submitOrders = submitOrders;
		this.order_status_id = order_status_id;
		this.order_id = order_id;
		this.payway = payway;
		this.orderimg = orderimg;
		this.ordernumber = ordernumber;
	}

	@Override
	public int getCount() {
		return submitOrders.size();
	}

	@Override
	public Object getItem(int i) {
		return submitOrders.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// A fresh view is inflated and its child views cached in a holder only when nothing is
		// recycled; otherwise the tag supplies the holder.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_submit_order, null);
			viewHolder.iv_goods_order_iv = (ImageView) view.findViewById(R.id.iv_goods_order_iv);
			viewHolder.tv_goods_order_name = (TextView) view.findViewById(R.id.tv_goods_order_name);
			viewHolder.tv_goods_order_speci = (TextView) view.findViewById(R.id.tv_goods_order_speci);
			viewHolder.tv_goods_order_price = (TextView) view.findViewById(R.id.tv_goods_order_price);
			viewHolder.tv_goods_order_count = (TextView) view.findViewById(R.id.tv_goods_order_count);
			viewHolder.ll_goods_deailss = (LinearLayout) view.findViewById(R.id.ll_goods_deailss);
			viewHolder.tv_item_buy = (TextView) view.findViewById(R.id.tv_item_buy);
			viewHolder.tuikuan = (TextView) view.findViewById(R.id.tuikuan);
			view.setTag(viewHolder);
		}
		viewHolder = (ViewHolder) view.getTag();
		final SubmitOrder submitOrder = submitOrders.get(i);
		Picasso.with(context).load(submitOrder.getImg()).placeholder(R.drawable.ic_launcher_copy).error(R.drawable.ic_launcher_copy).into(viewHolder.iv_goods_order_iv);
		viewHolder.tv_goods_order_name.setText(submitOrder.getGoodsname());
		viewHolder.tv_goods_order_speci.setText(submitOrder.getSpecname());
		// Setting visibility in both branches keeps a recycled row from showing the label for a
		// non-"5" item; a null gid would throw.
		if (submitOrder.getGid().equals("5")) {
			viewHolder.tv_item_buy.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_item_buy.setVisibility(View.GONE);
		}
		// Attached whether or not the label is visible; the final submitOrder ties each click to
		// this row's goods_id.
		viewHolder.tv_item_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                intent.putExtra("goods_id", submitOrder.getGoods_id());
                context.startActivity(intent);
            }
        });
		String priceall = submitOrder.getPrice();

		// Needs a dot in the price string, since indexOf returns -1 otherwise and substring
		// throws; "9.90" turns into "9<font><small>.90</small></font>".
		priceall=priceall.substring(0,priceall.indexOf(".") ) + "<font>"+"<small>"+priceall.substring(priceall.indexOf("."), priceall.length()) + "</small>" + "</font>";
		viewHolder.tv_goods_order_price.setText(Html.fromHtml(priceall));

		// A num of 3 shows as "x3".
		viewHolder.tv_goods_order_count.setText("x" + submitOrder.getNum());
		viewHolder.ll_goods_deailss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                intent.putExtra("goods_id", submitOrder.getGoods_id());
                context.startActivity(intent);
            }
        });
		// Hidden every time because the shared layout contains this label.
		viewHolder.tuikuan.setVisibility(View.GONE);
		return view;
	}

	class ViewHolder {
		private ImageView iv_goods_order_iv;
		private TextView tv_goods_order_name;
		private TextView tv_goods_order_speci;
		private TextView tv_goods_order_price;
		private TextView tv_goods_order_count;
		private TextView tv_item_buy;
		private TextView tuikuan;
		private LinearLayout ll_goods_deailss;
	}
}
