// Stands in for LRecyclerView's OnRefreshListener (com.github.jdsjlzx, not served by any registry).
package com.github.jdsjlzx.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
