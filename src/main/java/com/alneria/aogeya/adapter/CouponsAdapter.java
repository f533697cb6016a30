/*
 * Lists coupon beans in an AdapterView. Each row shows the amount, a minimum-spend line, the
 * validity range, a unit mark chosen by coupon type, and a background that depends on the overdue
 * flag. Views are inflated once and their holder is kept in the tag for reuse.
 */
package com.alneria.aogeya.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alneria.aogeya.R;
import com.alneria.aogeya.bean.CouponsBean;

import java.util.ArrayList;

public class CouponsAdapter extends BaseAdapter {
    private ArrayList<CouponsBean> list;
    private Context context;
    /**
     * Shared field reassigned on every getView call; it points at the current row's holder only
     * during that call.
     */
    private ViewHolder viewHolder;

    public CouponsAdapter(Context context, ArrayList<CouponsBean> list) {
        this.context = context;
        this.list = list;
        // Logs the list's string form at error level each time an adapter is built.
        Log.e("list", "CouponsAdapter: " + list);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * setBackground, used for overdue coupons, exists only from API 16, which this annotation
     * declares.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflated with no parent, then filled with child lookups and stored in the tag.
            view = LayoutInflater.from(context).inflate(R.layout.item_coupons_adapter, null);
            viewHolder.tv_coupopns_yuan = (TextView) view.findViewById(R.id.tv_coupopns_yuan);
            viewHolder.tv_coupopns_mouch = (TextView) view.findViewById(R.id.tv_coupopns_mouch);
            viewHolder.tv_coupopns_time = (TextView) view.findViewById(R.id.tv_coupopns_time);
            viewHolder.lin_couopnt = (LinearLayout) view.findViewById(R.id.lin_couopnt);
            viewHolder.tv_coupons = (TextView) view.findViewById(R.id.tv_coupons);
            viewHolder.tv_fan = (TextView) view.findViewById(R.id.tv_fan);
            viewHolder.ll_youh = (LinearLayout) view.findViewById(R.id.ll_youh);
            view.setTag(viewHolder);
        }
        // Read back from the tag on both the new and the recycled path, so one holder is filled
        // either way.
        viewHolder = (ViewHolder) view.getTag();
        CouponsBean coupon = list.get(position);
        // The price is turned into text by concatenation, so a numeric price shows its plain
        // string form.
        viewHolder.tv_coupopns_yuan.setText(coupon.getPrice() + "");
        // The minimum price sits between "满" and "使用", and the validity line joins the start and
        // end values around "到".
        viewHolder.tv_coupopns_mouch.setText("满" + coupon.getMinprice() + "使用");
        viewHolder.tv_coupopns_time.setText("有效期" + coupon.getStart() + "到" + coupon.getEnd());
        // Types "1", "2" and "3" each set the visibility of both mark views: "1" shows the
        // currency sign and "2" shows the discount mark. A type outside these three leaves both
        // views as they were when the view was last bound.
        if ("1".equals(coupon.getType())) {
            viewHolder.tv_fan.setText("¥");
            viewHolder.tv_fan.setVisibility(View.VISIBLE);
            viewHolder.tv_coupons.setVisibility(View.INVISIBLE);
        } else if ("2".equals(coupon.getType())) {
            viewHolder.tv_fan.setVisibility(View.INVISIBLE);
            viewHolder.tv_coupons.setText("折");
            viewHolder.tv_coupons.setVisibility(View.VISIBLE);
        } else if ("3".equals(coupon.getType())) {
            viewHolder.tv_fan.setVisibility(View.VISIBLE);
            viewHolder.tv_coupons.setText("返");
            viewHolder.tv_coupons.setVisibility(View.INVISIBLE);
        }
        // The overdue case sets the expired background and hides ll_youh; any other coupon gets the
        // layout's background and ll_youh back, so a recycled view keeps neither.
        if ("1".equals(coupon.getIsOverdue())) {
            Drawable btnDrawable = context.getResources().getDrawable(R.drawable.yhq_sx1);
            viewHolder.lin_couopnt.setBackground(btnDrawable);
            viewHolder.ll_youh.setVisibility(View.GONE);
        } else {
            viewHolder.lin_couopnt.setBackgroundResource(R.color.red_ff4a57);
            viewHolder.ll_youh.setVisibility(View.VISIBLE);
        }
        return view;
    }

    class ViewHolder {
        TextView tv_coupopns_yuan;//钱数
        TextView tv_coupopns_mouch;//满减
        TextView tv_coupopns_time;//时间
        TextView tv_coupons, tv_fan;//折
        LinearLayout lin_couopnt, ll_youh;
    }
}
