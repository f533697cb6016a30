/*
 * Fills a list with the goods of one order, binding each SubmitOrder into a recycled
 * item_submit_order row that shows its image through Picasso, name, spec, price with a smaller
 * fractional part, and count. Clicking a row, or its buy label when shown, opens
 * GoodsDetailActivity with that row's goods_id. The order-level strings given to the constructor
 * are read in getView: order_status_id and payway are parsed as integers and, together with where,
 * decide whether the first row shows a refund label that opens AfterApplyActivity with the order's
 * id, image and number.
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
import com.alneria.aogeya.activity.AfterApplyActivity;
import com.alneria.aogeya.activity.GoodsDetailActivity;
import com.alneria.aogeya.bean.SubmitOrder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/* 订单详情显示商品 */
public class DetailOrderAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<SubmitOrder> submitOrders;
	private String order_status_id, order_id, payway, orderimg, ordernumber;
	/**
	 * Reassigned on every getView call to the holder of the row being bound; the click listeners
	 * capture their own values and never read it.
	 */
	private ViewHolder viewHolder;
	/**
	 * Only the value 1 lets the refund label appear.
	 */
	private int where;

	public DetailOrderAdapter(Context context, ArrayList<SubmitOrder> submitOrders, String order_status_id, String payway, String order_id, String orderimg, String ordernumber, int where) {
		this.context = context;
		this.submitOrders = submitOrders;
		this.order_status_id = order_status_id;
		this.order_id = order_id;
		this.payway = payway;
		this.orderimg = orderimg;
		this.ordernumber = ordernumber;
		this.where = where;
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
	public View getView(final int i, View view, ViewGroup viewGroup) {
		// Views are inflated and looked up only when no recycled view is passed in, and the holder
		// is stored as the view's tag so later calls skip the lookups.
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
		// Parsed on every call; a value that is not a decimal integer makes Integer.valueOf throw
		// NumberFormatException.
		Integer order_status_ids = Integer.valueOf(order_status_id);
		final SubmitOrder submitOrder = submitOrders.get(i);
		Picasso.with(context).load(submitOrder.getImg()).placeholder(R.drawable.ic_launcher_copy).error(R.drawable.ic_launcher_copy).into(viewHolder.iv_goods_order_iv);
		viewHolder.tv_goods_order_name.setText(submitOrder.getGoodsname());
		viewHolder.tv_goods_order_speci.setText(submitOrder.getSpecname());
		// Both branches set visibility, so a recycled row never keeps the buy label from an
		// earlier item.
		if (submitOrder.getGid().equals("5")) {
			viewHolder.tv_item_buy.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_item_buy.setVisibility(View.GONE);
		}
		viewHolder.tv_item_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				intent.putExtra("goods_id", submitOrder.getGoods_id());
				context.startActivity(intent);
			}
		});
		String priceall = submitOrder.getPrice();
		// The price must contain a dot, or substring(0, -1) throws; for example "128.50" becomes
		// "128<font><small>.50</small></font>", so the decimals render smaller.
		priceall = priceall.substring(0, priceall.indexOf(".")) + "<font><small>" + priceall.substring(priceall.indexOf("."), priceall.length()) + "</small></font>";
		viewHolder.tv_goods_order_price.setText(Html.fromHtml(priceall));
		viewHolder.tv_goods_order_count.setText("x" + submitOrder.getNum());
		viewHolder.ll_goods_deailss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				intent.putExtra("goods_id", submitOrder.getGoods_id());
				context.startActivity(intent);
			}
		});
		// Short-circuiting means payway is parsed only for row 0 when the status is 2 or 3; for
		// example status 2, payway 1 and where 1 show the label on the first row only.
		if (i == 0 && (order_status_ids == 2 || order_status_ids == 3) && Integer.valueOf(payway) != 3 && where == 1) {
			viewHolder.tuikuan.setVisibility(View.VISIBLE);
			viewHolder.tuikuan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The extras describe the whole order, not this row's item.
					Intent intent = new Intent(context, AfterApplyActivity.class);
					intent.putExtra("id", order_id);
					intent.putExtra("img", orderimg);
					intent.putExtra("ordernumber", ordernumber);
					context.startActivity(intent);
				}
			});
		} else {
			// Hiding explicitly stops a recycled first row from leaking the label into another
			// position.
			viewHolder.tuikuan.setVisibility(View.GONE);
		}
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
