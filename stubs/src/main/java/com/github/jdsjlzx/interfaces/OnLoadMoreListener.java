// Stands in for LRecyclerView's OnLoadMoreListener (com.github.jdsjlzx, not served by any registry).
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
