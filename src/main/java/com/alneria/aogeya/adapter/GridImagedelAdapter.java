package com.alneria.aogeya.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * GridImageAdapter with a delete icon on each image; the icon calls delimgClick.
 */
public class GridImagedelAdapter extends GridImageAdapter {

    public GridImagedelAdapter(Context context, ArrayList<String> list, int max, Callback callback) {
        super(context, list, max, callback);
        showDel = true;
    }
}
