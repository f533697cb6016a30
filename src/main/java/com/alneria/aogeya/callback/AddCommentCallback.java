/*
 * Declares a callback taking a type, an id, a LinearLayout and an int index.
 */
package com.alneria.aogeya.callback;

import android.widget.LinearLayout;

public interface AddCommentCallback{
    void onAdd(String type, String id, LinearLayout linearLayout, int i);
}
