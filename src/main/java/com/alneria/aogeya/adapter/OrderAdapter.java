/*
 * Renders order rows from OrderBean: the order number, a status label chosen from the numeric
 * status id, goods and spec names, time, quantity, item count, and two prices whose decimal parts
 * are drawn smaller through HTML. A refund row (tuikuan) is shown only when where is 1 and the
 * status is 2 or 3. Tapping it starts AfterApplyActivity with the order's id, image and number.
 * The order image loads through Picasso, with ic_launcher_copy as its placeholder and error image.
 */
package com.alneria.aogeya.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alneria.aogeya.R;
import com.alneria.aogeya.activity.AfterApplyActivity;
import com.alneria.aogeya.bean.OrderBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<OrderBean> list;
    /**
     * When set to 1, the refund row appears for status ids "2" and "3"; any other value keeps it
     * hidden for every order.
     */
    private int where;

    public OrderAdapter(Context context, ArrayList<OrderBean> orderBeens, int where) {
        this.context = context;
        this.list = orderBeens;
        this.where = where;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        OrderViewHolder viewHolder = new OrderViewHolder(View.inflate(context, R.layout.item_order, null));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((OrderViewHolder) holder).setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    private class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView tv_id;
        TextView tv_status;
        TextView tv_time;
        TextView tv_num;
        TextView tv_way;
        TextView waytiem;
        TextView tv_total;
        TextView specname;
        TextView goodsname;
        ImageView imageView;
        LinearLayout tuikuan;


        public OrderViewHolder(View itemView) {
            super(itemView);
            tv_id = (TextView) itemView.findViewById(R.id.id);
            tv_status = (TextView) itemView.findViewById(R.id.status);
            tv_time = (TextView) itemView.findViewById(R.id.time);
            tv_num = (TextView) itemView.findViewById(R.id.num);
            tv_total = (TextView) itemView.findViewById(R.id.total);
            tv_way = (TextView) itemView.findViewById(R.id.way);
            imageView = (ImageView) itemView.findViewById(R.id.img);
            tuikuan = (LinearLayout) itemView.findViewById(R.id.tuikuan);
            specname = (TextView) itemView.findViewById(R.id.specname);
            goodsname = (TextView) itemView.findViewById(R.id.goodsname);
            waytiem = (TextView) itemView.findViewById(R.id.waytiem);
        }

        public void setData(int pos) {
            final OrderBean orderBean = list.get(pos);

            tv_id.setText("订单编号:" + orderBean.getOrdernumber());
            // Hidden first on every bind so a recycled holder does not keep a refund row from an
            // earlier order; only the "2" and "3" branches can turn it back on.
            tuikuan.setVisibility(View.GONE);
            // Status ids are compared as strings against "1" through "9". An id outside that set
            // leaves tv_status showing the text from the holder's previous bind.
            if ("1".equals(orderBean.getOrder_status_id())) {
                tv_status.setText("未付款");
            } else if ("2".equals(orderBean.getOrder_status_id())) {
                tv_status.setText("待发货");
                if (where == 1) {
                    tuikuan.setVisibility(View.VISIBLE);
                }

            } else if ("3".equals(orderBean.getOrder_status_id())) {
                tv_status.setText("已发货");
                if (where == 1) {
                    tuikuan.setVisibility(View.VISIBLE);
                }
            } else if ("4".equals(orderBean.getOrder_status_id())) {
                tv_status.setText("待评论");
            } else if ("5".equals(orderBean.getOrder_status_id())) {
                tv_status.setText("已完成");
            } else if ("6".equals(orderBean.getOrder_status_id())) {
                tv_status.setText("已取消");
            } else if ("7".equals(orderBean.getOrder_status_id())) {
                tv_status.setText("已退货");
            } else if ("8".equals(orderBean.getOrder_status_id())) {
                tv_status.setText("待退款,退款申请中");
            } else if ("9".equals(orderBean.getOrder_status_id())) {
                tv_status.setText("退货审核不通过");
            }

            specname.setText(orderBean.getSpecname());
            goodsname.setText(orderBean.getGoodsname());
            tv_time.setText(orderBean.getOrderTime());
            // ItemNum follows "×", so 2 shows as "×2"; TotalNum fills the count inside the "共…件商品
            // 合计:" label.
            tv_num.setText("×" + orderBean.getItemNum());
            tv_total.setText("共" + orderBean.getTotalNum() + "件商品 合计:");

            // The total must contain a "."; otherwise indexOf returns -1 and substring throws.
            // "99.00" becomes a full-size "99" followed by a small ".00". This total is shown in
            // tv_way.
            String total = orderBean.getTotal();
            String totalInteger = total.substring(0, total.indexOf("."));
            String totalDecimal = total.substring(total.indexOf("."), total.length());
            String totalHtml = totalInteger + "<font><small>" + totalDecimal + "</small></font>";
            tv_way.setText(Html.fromHtml(totalHtml));

            // The spec price gets the same split and is shown in waytiem: "12.5" renders as "12"
            // with a small ".5".
            String specprice = orderBean.getSpecprice();
            String specpriceInteger = specprice.substring(0, specprice.indexOf("."));
            String specpriceDecimal = specprice.substring(specprice.indexOf("."), specprice.length());
            String specpriceHtml = specpriceInteger + "<font><small>" + specpriceDecimal + "</small></font>";
            waytiem.setText(Html.fromHtml(specpriceHtml));

            // The listener is attached on every bind, but a GONE view receives no clicks, so it
            // fires only for rows where tuikuan was made visible. The final orderBean ties each
            // click to the order bound at that moment.
            tuikuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AfterApplyActivity.class);
                    intent.putExtra("id", orderBean.getId());
                    intent.putExtra("img", orderBean.getOrderImg());
                    intent.putExtra("ordernumber", orderBean.getOrdernumber());
                    context.startActivity(intent);
                }
            });

            Picasso.with(context).load(orderBean.getOrderImg()).placeholder(R.drawable.ic_launcher_copy).error(R.drawable.ic_launcher_copy).into(imageView);
        }
    }
}
