/*
 * Draws order status tabs from string maps. selection holds the chosen index, and getView compares
 * each position with it to choose the zhuti or black title colour and to show or hide the
 * underline. Calling setSeclection only stores the index; nothing is redrawn until the adapter is
 * notified.
 */
package com.alneria.aogeya.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alneria.aogeya.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The order status tabs: each shows its "title"; the selected one is coloured and underlined.
 * The caller notifies the adapter after setSeclection.
 */
public class OrderMeunAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HashMap<String, String>> list;
    /**
     * Defaults to 0, so the first tab starts selected. An index outside 0 to count-1 leaves every
     * tab unhighlighted.
     */
    private int selection;

    public OrderMeunAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        this.context = context;
        this.list = list;
    }

    public void setSeclection(int position) {
        selection = position;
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
        MyHolder myHolder;
        if (view == null) {
            myHolder = new MyHolder();
            view = View.inflate(context, R.layout.item_order_meun, null);
            myHolder.title = (TextView) view.findViewById(R.id.tv_title);
            myHolder.line = view.findViewById(R.id.v_line);
            view.setTag(myHolder);
        } else {
            myHolder = (MyHolder) view.getTag();
        }
        // Exactly one of each visible tab's states is set from this flag, so a recycled tab view
        // loses any old highlight.
        boolean selected = i == selection;
        myHolder.title.setText(list.get(i).get("title"));
        myHolder.title.setTextColor(context.getResources().getColor(selected ? R.color.zhuti : R.color.black));
        // INVISIBLE rather than GONE keeps the underline's space, so tab heights stay the same as
        // the selection moves.
        myHolder.line.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        return view;
    }

    class MyHolder {
        TextView title;
        View line;
    }
}
