package com.github.jdsjlzx.interfaces;

// Stands in for LRecyclerView's OnRefreshListener (com.github.jdsjlzx, not served by any registry).

public interface OnRefreshListener {
    void onRefresh();
}
