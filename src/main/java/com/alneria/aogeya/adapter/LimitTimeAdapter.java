/*
 * Fills a RecyclerView with one row per LimitBean2. Each row shows a product name, a
 * struck-through price, a discount with its decimal part in smaller type, an image loaded through
 * Picasso, and a progress bar with a percentage label. onCreateViewHolder inflates a MyHolder for
 * each recycled row. onBindViewHolder passes only the position, and MyHolder.setData reads that
 * position's bean from the adapter's shared list.
 */
package com.alneria.aogeya.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alneria.aogeya.R;
import com.alneria.aogeya.activity.LimitTimeActivity;
import com.alneria.aogeya.bean.LimitBean2;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class LimitTimeAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<LimitBean2> list;
    private String status;

    /**
     * Keeps the caller's list reference rather than a copy, so changes the activity makes to that
     * list appear after a notify call.
     */
    public LimitTimeAdapter(LimitTimeActivity context, ArrayList<LimitBean2> limitBean, String status) {
        this.context = context;
        this.list = limitBean;
        this.status = status;
    }

    /**
     * The superclass version forwards to the two-argument onBindViewHolder, so a bind that carries
     * payloads still redraws the whole row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        super.onBindViewHolder(holder, position, payloads);


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyHolder holder = new MyHolder(View.inflate(context, R.layout.item_limit_time, null));
        return holder;
    }

    /**
     * Logs each bound position at error level under the tag "lihui" before filling the row.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Log.e("lihui", position + "");
        ((MyHolder) holder).setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class MyHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;
        private ImageView imageView;
        private TextView tv_name;
        private TextView tv_price;
        private TextView tv_discount;
        private TextView tv_progress;
        private TextView tv_buy;

        public MyHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.iv_item_limit_name);
            tv_price = (TextView) itemView.findViewById(R.id.iv_item_limit_price);
            tv_discount = (TextView) itemView.findViewById(R.id.iv_item_limit_discount);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_item_limit);
            imageView = (ImageView) itemView.findViewById(R.id.iv_item_limit_img);
            tv_buy = (TextView) itemView.findViewById(R.id.tv_item_limit_buy);
            tv_progress = (TextView) itemView.findViewById(R.id.tv_item_limit_progress);
        }

        /**
         * The discount string must contain a "."; otherwise indexOf returns -1 and substring
         * throws. With "8.5" the integer part is "8" and the decimal part is ".5", and the HTML
         * draws ".5" in small type after a full-size "8".
         */
        public void setData(int position) {

            String discount = list.get(position).getDiscount();
            String integerPart = discount.substring(0, discount.indexOf("."));
            String decimalPart = discount.substring(discount.indexOf("."), discount.length());
            String discountHtml = integerPart + "<font><small>" + decimalPart + "</small></font>";

            tv_name.setText(list.get(position).getGoodsname());
            tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
            tv_price.setText("¥" + list.get(position).getPrice());
            tv_discount.setText(Html.fromHtml(discountHtml));

            Picasso.with(context).load(list.get(position).getImg()).placeholder(R.drawable.ic_launcher_copy).error(R.drawable.ic_launcher_copy).into(imageView);

            // The scale is parsed as a float, and a non-numeric value throws
            // NumberFormatException. The bar gets the truncated integer while the label keeps the
            // float's text, so "37.8" gives progress 37 and "37.8%", and "50" gives progress 50
            // and "50.0%".
            Float scale = Float.valueOf(list.get(position).getScale());
            progressBar.setProgress(scale.intValue());
            tv_progress.setText(scale+"%");

        }
    }
}
