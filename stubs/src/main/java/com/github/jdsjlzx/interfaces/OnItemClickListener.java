// Stands in for LRecyclerView's OnItemClickListener (com.github.jdsjlzx, not served by any registry).
package com.github.jdsjlzx.interfaces;

import android.view.View;

public interface OnItemClickListener {
    /** position counts the wrapped adapter's items only, headers excluded. */
    void onItemClick(View view, int position);
}
