/*
 * Backs a list of bank cards held as string maps. getCount and getItem read the caller's list
 * directly. getView inflates item_bankcard only when no view is recycled, keeps the two TextViews
 * in a MyHolder tag, and on every call writes both texts from the map at that position.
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
 * The user's bank cards: each row shows the bank ("name") and the card number ("bankNum").
 */
public class BankCardAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HashMap<String, String>> list;

    /**
     * Stores the caller's list reference, not a copy, so later edits to that list show once the
     * adapter is notified.
     */
    public BankCardAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        this.context = context;
        this.list = list;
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
        // A null view means there is no recycled row to reuse, so the layout is inflated and its
        // views are looked up once. Otherwise the tagged holder skips findViewById.
        if (view == null) {
            myHolder = new MyHolder();
            view = View.inflate(context, R.layout.item_bankcard, null);
            myHolder.name = (TextView) view.findViewById(R.id.tv_bank_name);
            myHolder.number = (TextView) view.findViewById(R.id.tv_bank_number);
            view.setTag(myHolder);
        } else {
            myHolder = (MyHolder) view.getTag();
        }
        // Both texts are set on every call, because a recycled view still shows the previous row's
        // bank and number.
        myHolder.name.setText(list.get(i).get("name"));
        myHolder.number.setText(list.get(i).get("bankNum"));
        return view;
    }

    class MyHolder {
        TextView name;
        TextView number;
    }
}
