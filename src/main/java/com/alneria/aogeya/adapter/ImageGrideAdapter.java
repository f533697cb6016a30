package com.alneria.aogeya.adapter;

import android.content.Context;

/**
 * Thumbnails of image URLs, the same grid as GridViewAdapter.
 */
public class ImageGrideAdapter extends GridViewAdapter {

    public ImageGrideAdapter(Context context, String[] arr) {
        super(context, arr);
    }
}
