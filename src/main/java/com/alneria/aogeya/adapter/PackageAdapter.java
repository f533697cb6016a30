/*
 * Lists renewal packages from string maps. getView inflates item_package only for a new row view,
 * caches its three TextViews in a MyHolder tag, and refills all three from the row's map on every
 * call. getCount and getItem read the caller's list directly, so edits to it show after the
 * adapter is notified.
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
 * Device renewal packages: each row shows the "name", what it buys ("zhi", e.g. "30天" or "100L")
 * and the "price".
 */
public class PackageAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HashMap<String, String>> list;

    /**
     * Keeps the list reference, not a copy.
     */
    public PackageAdapter(Context context, ArrayList<HashMap<String, String>> list) {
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
        // Inflation and lookups happen only when nothing is recycled; a recycled view brings its
        // holder in the tag.
        if (view == null) {
            myHolder = new MyHolder();
            view = View.inflate(context, R.layout.item_package, null);
            myHolder.name = (TextView) view.findViewById(R.id.tv_package_name);
            myHolder.zhi = (TextView) view.findViewById(R.id.tv_package_zhi);
            myHolder.price = (TextView) view.findViewById(R.id.tv_package_price);
            view.setTag(myHolder);
        } else {
            myHolder = (MyHolder) view.getTag();
        }
        myHolder.name.setText(list.get(i).get("name"));
        myHolder.zhi.setText(list.get(i).get("zhi"));
        // The currency sign is added here, so "price" is expected without one. The value is not
        // reformatted: "25" shows "¥25" and "25.5" shows "¥25.5".
        myHolder.price.setText("¥" + list.get(i).get("price"));
        return view;
    }

    class MyHolder {
        TextView name;
        TextView zhi;
        TextView price;
    }
}
