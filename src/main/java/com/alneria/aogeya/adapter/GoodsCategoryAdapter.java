/*
 * Shows GoodsCategoryBean entries in RecyclerView rows with a picture, the goods name and the
 * discount value, whose part from the first dot on is drawn smaller. The holder binds by position
 * against the adapter's list field, so the adapter and its holders share that one list and read it
 * at bind time. Rows whose image field is empty show the launcher drawable without a Picasso load.
 */
package com.alneria.aogeya.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gdswww.library.toolkit.TextUtil;
import com.alneria.aogeya.R;
import com.alneria.aogeya.bean.GoodsCategoryBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GoodsCategoryAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<GoodsCategoryBean> list;

    public GoodsCategoryAdapter(Context context, List<GoodsCategoryBean> list) {
        this.list=list;
        this.context=context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated without a parent view, so the root layout parameters of
        // item_goods_category are not applied.
        GoodsCategoryHolder goodsCategoryHolder=new GoodsCategoryHolder(View.inflate(context, R.layout.item_goods_category,null));
        return goodsCategoryHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsCategoryHolder goodsCategoryHolder = (GoodsCategoryHolder) holder;
        goodsCategoryHolder.setData(position);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * 内部类holder
     */
    private class GoodsCategoryHolder extends  RecyclerView.ViewHolder{
        ImageView imageView;
        TextView textView,textView2;
        public GoodsCategoryHolder(View itemView) {
            super(itemView);
            imageView= (ImageView) itemView.findViewById(R.id.img);
            textView= (TextView) itemView.findViewById(R.id.name);
            textView2= (TextView) itemView.findViewById(R.id.price);
        }

        /**
         * The holder reads list.get(pos) afresh for each field instead of receiving a bean, so the
         * position must be valid for the current list.
         */
        public void setData(int pos) {
            // An empty image field sets the launcher drawable directly. Otherwise Picasso loads
            // the URL with that drawable as placeholder. Either branch replaces whatever image a
            // recycled row held.
            if (TextUtil.checkIsEmpty(list.get(pos).getImg()))
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_launcher_copy));
            else
                Picasso.with(context).load(list.get(pos).getImg()).placeholder(R.drawable.ic_launcher_copy).into(imageView);
            textView.setText(list.get(pos).getGoodsname());
            String discount= list.get(pos).getDiscount();
            // discount must not be null. "5.00" becomes "5" followed by a small ".00". A value
            // without a dot is passed to Html.fromHtml unchanged.
            int index = discount.indexOf(".");
            // show the decimal part smaller
            String discountHtml= index < 0 ? discount : discount.substring(0,index)+ "<font><small>"+discount.substring(discount.indexOf("."),discount.length())+ "</small></font>";
            textView2.setText(Html.fromHtml(discountHtml));
        }
    }
}
