package com.github.jdsjlzx.interfaces;

// Stands in for LRecyclerView's OnLoadMoreListener (com.github.jdsjlzx, not served by any registry).

public interface OnLoadMoreListener {
    void onLoadMore();
}
