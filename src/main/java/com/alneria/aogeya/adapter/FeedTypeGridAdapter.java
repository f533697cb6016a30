/*
 * Reuses the row layout of TuiKuanTypeGridAdapter and overrides only its isSelected hook, so the
 * parent's getView colours highlighted rows.
 */
package com.alneria.aogeya.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The feedback types, with the row whose "id" equals selectedId highlighted.
 */
public class FeedTypeGridAdapter extends TuiKuanTypeGridAdapter {
    private int selectedId;

    public FeedTypeGridAdapter(Context context, ArrayList<HashMap<String, String>> list, int selectedId) {
        super(context, list);
        this.selectedId = selectedId;
    }

    @Override
    protected boolean isSelected(int i) {
        // Compares as strings. A selectedId of 3 becomes "3", so a row whose "id" is "03" or
        // missing (null) is not highlighted.
        return String.valueOf(selectedId).equals(list.get(i).get("id"));
    }
}
