package com.alneria.aogeya.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alneria.aogeya.activity.ActivityShowImage;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods image carousel: page i shows urls[i], and a tap on a page opens the image viewer on
 * all the images, starting at that one.
 */
public class GoodsImgAdapter extends ViewPagerAdapter {
    private ArrayList<String> urls;

    public GoodsImgAdapter(Context context, List<? extends View> views, ArrayList<String> urls) {
        super(context, views);
        this.urls = urls;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = (View) super.instantiateItem(container, position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityShowImage.class);
                intent.putExtra("index", position);
                intent.putExtra("photo", urls);
                context.startActivity(intent);
            }
        });
        return view;
    }
}
