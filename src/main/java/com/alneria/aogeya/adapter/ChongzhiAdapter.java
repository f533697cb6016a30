/*
 * Supplies recharge option rows to an AdapterView and reuses a holder kept in each view's tag.
 * Each row shows the money amount as a whole number after a currency label, on a violet or gray
 * rounded background chosen by the bean's select flag.
 */
package com.alneria.aogeya.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alneria.aogeya.R;
import com.alneria.aogeya.bean.ChongzhiBean;

import java.util.List;

public class ChongzhiAdapter extends BaseAdapter {
    private List<ChongzhiBean> list;
    private Context context;

    public ChongzhiAdapter(Context context, List<ChongzhiBean> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new view is inflated and its children looked up once, then kept in the tag so recycled
        // rows skip findViewById.
        if (view == null) {
            view = View.inflate(context, R.layout.view_chongzhi, null);
            holder = new ViewHolder();
            holder.linearLayout = (LinearLayout) view.findViewById(R.id.ll);
            holder.tv_coin = (TextView) view.findViewById(R.id.tv_coin);
            holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The amount text is parsed as a float and cast to int, which drops the fraction, so
        // "30.9" shows as 30. Text that is not a number makes parseFloat throw.
        holder.tv_money.setText(context.getString(R.string.alias_rmb) + (int) Float.parseFloat(list.get(i).getMoney()));
        // Both branches set a background, so a recycled row never keeps the previous item's
        // highlight.
        if (list.get(i).isSelect()) {
            holder.linearLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_violet_round));
        } else {
            holder.linearLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_gray_stroke_round3));
        }
        return view;
    }

    class ViewHolder {
        LinearLayout linearLayout;
        TextView tv_coin;
        TextView tv_money;
    }
}
