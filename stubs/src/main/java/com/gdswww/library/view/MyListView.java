// Stands in for com.gdswww.library.view.MyListView (the maker's own library, not served by any
// registry), written from its callers in the app (order goods lists inside a ScrollView).
package com.gdswww.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A ListView that measures to the full height of all its rows, so the enclosing ScrollView scrolls. */
public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
