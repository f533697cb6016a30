package com.alneria.aogeya.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The photo-picker grid: the same fully expanded, non-scrolling grid as MyGridView.
 */
public class MyGridViewNew extends MyGridView {

    public MyGridViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
