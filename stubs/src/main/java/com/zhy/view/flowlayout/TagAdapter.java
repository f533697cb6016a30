// Stands in for TagAdapter (com.zhy flowlayout, not served by any registry): the members the app
// calls and overrides.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

/** Supplies the tags of a TagFlowLayout and restyles them when they are selected or unselected. */
public abstract class TagAdapter<T> {

    private final List<T> datas;
    int preset = -1;
    TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void onSelected(int position, View view) {
    }

    public void unSelected(int position, View view) {
    }

    /** Selects this position; the layout (set before) shows it selected at once. */
    public void setSelectedList(int pos) {
        preset = pos;
        layout.changeAdapter();
    }
}
