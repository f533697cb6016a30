/*
 * Fills a grid with rounded images from an array of image URLs, one cell per entry. getView
 * inflates a cell once and keeps its image view in a holder stored as the view's tag, so recycled
 * cells skip the lookup. Non-empty entries are loaded with Picasso at 80x80 dp, centre-cropped,
 * with a placeholder.
 */
package com.alneria.aogeya.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gdswww.library.toolkit.TextUtil;
import com.gdswww.library.view.RoundAngleImageView;
import com.alneria.aogeya.R;
import com.alneria.aogeya.utils.LHUtil;
import com.squareup.picasso.Picasso;

public class GridViewAdapter extends BaseAdapter {

    private Context context;
    private String[] arr;

    public GridViewAdapter(Context context, String[] arr) {
        this.arr = arr;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null array throws here, so callers must pass an array, possibly empty.
        return arr.length;
    }

    @Override
    public Object getItem(int i) {
        return arr[i];
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MyHolder myHolder = null;
        if (view == null) {
            myHolder = new MyHolder();
            view = View.inflate(context, R.layout.item_round_img, null);
            myHolder.angleImageView = (RoundAngleImageView) view.findViewById(R.id.riv);
            view.setTag(myHolder);
        } else {
            myHolder = (MyHolder) view.getTag();
        }
        // Entries the check reports empty start no load; a recycled row's pending load and image
        // are cleared for them.
        if (!TextUtil.checkIsEmpty(arr[i])) {
            Picasso.with(context).load(arr[i]).resize(LHUtil.dp2px(context, 80), LHUtil.dp2px(context, 80)).centerCrop().placeholder(R.drawable.ic_launcher_copy).into(myHolder.angleImageView);
        } else {
            Picasso.with(context).cancelRequest(myHolder.angleImageView);
            myHolder.angleImageView.setImageDrawable(null);
        }
        return view;
    }

    class MyHolder {
        RoundAngleImageView angleImageView;
    }


}
