/*
 * Shows type rows from string maps, one TextView per row. That TextView itself serves as the view
 * tag instead of a holder object. On each call getView asks isSelected for the position to choose
 * the zhuti or black colour. Subclasses such as FeedTypeGridAdapter change the highlighting by
 * overriding only that hook, and the protected list lets them read the rows.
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
 * A list of reasons or types, each row showing its "feedbacktype" text.
 */
public class TuiKuanTypeGridAdapter extends BaseAdapter {
    private Context context;
    /**
     * Protected so a subclass's isSelected can look up the row's fields by position.
     */
    protected ArrayList<HashMap<String, String>> list;

    public TuiKuanTypeGridAdapter(Context context, ArrayList<HashMap<String, String>> list) {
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

    /**
     * Whether row i is drawn highlighted; none is here.
     */
    protected boolean isSelected(int i) {
        return false;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView type;
        if (view == null) {
            view = View.inflate(context, R.layout.item_feedtype, null);
            type = (TextView) view.findViewById(R.id.tv_feedtype);
            // The tag is the TextView itself, so a recycled view must come from this adapter's
            // item_feedtype layout for the cast below to hold.
            view.setTag(type);
        } else {
            type = (TextView) view.getTag();
        }
        type.setText(list.get(i).get("feedbacktype"));
        // The colour is reset on every call, so a recycled row that was highlighted returns to
        // black when its new position is not selected.
        type.setTextColor(context.getResources().getColor(isSelected(i) ? R.color.zhuti : R.color.black));
        return view;
    }
}
