/*
 * Supplies rows for an AdapterView from a JSONArray, each row showing an object's "title" and
 * "content" strings. Positions map straight to array indices. getView reuses a passed-in row
 * together with the MyHolder stored in its tag, so the two TextViews are looked up only when a row
 * is first inflated.
 */
package com.alneria.aogeya.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alneria.aogeya.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品描述的
 */

class GoodsDescListAdapter extends BaseAdapter {

    private JSONArray jsonArray;

    private Context context;

    public GoodsDescListAdapter(Context context,JSONArray dataDesc) {
        this.context=context;

        this.jsonArray = dataDesc;
    }

    @Override
    public int getCount() {
        return jsonArray.length();
    }

    @Override
    public Object getItem(int position) {
        // getItem always returns null, so row data is reachable only through getView reading the
        // array.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View myView;
        MyHolder holder;
        // A new row stores its holder as the tag. A recycled convertView gets its holder back from
        // that tag without a fresh findViewById.
        if (convertView == null) {
            myView = View.inflate(context, R.layout.item_goods_desc_list, null);
            holder=new MyHolder();
            holder.tv_title= (TextView) myView.findViewById(R.id.tv_goods_list_desc_title);
            holder.tv_content= (TextView) myView.findViewById(R.id.tv_goods_list_desc_content);
            myView.setTag(holder);
        } else {
            myView = convertView;
            holder= (MyHolder) myView.getTag();
        }
        // optString yields "" for a missing key, so a row lacking a title or content shows blank
        // text instead of throwing.
        JSONObject jsonObject = jsonArray.optJSONObject(position);
        holder.tv_title.setText(jsonObject.optString("title"));
        holder.tv_content.setText(jsonObject.optString("content"));
        return myView;
    }
    private class MyHolder{
        TextView tv_title;
        TextView tv_content;
    }

}
