// Stands in for LRecyclerView (com.github.jdsjlzx, not served by any registry): the members the app
// calls, on a plain support RecyclerView.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

/**
 * Pulling down from the top and releasing past a threshold, or refresh(), calls the
 * OnRefreshListener; scrolling down to the end calls the OnLoadMoreListener unless load-more is
 * off or setNoMore(true) was said. Both end with refreshComplete. With an LRecyclerViewAdapter the
 * refresh hint shows as its first row and the load-more hint as its last, each only while it has
 * something to say.
 */
public class LRecyclerView extends RecyclerView {

    private boolean pullRefreshEnabled = true, loadMoreEnabled = true;
    private boolean refreshing, loading, noMore;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private final TextView headerText, footerText;
    private String loadingHint = "正在加载...", noMoreHint = "没有更多了";
    private View emptyView;
    private float downY = -1;
    private final int pullDistance;

    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkEmpty();
        }
    };

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
        headerText = hintView();
        footerText = hintView();
    }

    private TextView hintView() {
        TextView text = new TextView(getContext());
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setVisibility(GONE);
        text.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return text;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(emptyObserver);
        }
        if (adapter instanceof LRecyclerViewAdapter) {
            ((LRecyclerViewAdapter) adapter).setRefreshRows(headerText, footerText);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        spanExtraRows();
        checkEmpty();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        spanExtraRows();
    }

    /** In a grid, headers, footers and hints take a whole row. */
    private void spanExtraRows() {
        if (getLayoutManager() instanceof GridLayoutManager && getAdapter() instanceof LRecyclerViewAdapter) {
            final GridLayoutManager grid = (GridLayoutManager) getLayoutManager();
            final LRecyclerViewAdapter adapter = (LRecyclerViewAdapter) getAdapter();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return adapter.isExtra(position) ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        updateFooter();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /** Starts a refresh as a pull would: shows the hint and calls the OnRefreshListener. */
    public void refresh() {
        if (onRefreshListener == null) {
            return;
        }
        refreshing = true;
        noMore = false;
        loading = false;
        showHeader("正在刷新...");
        updateFooter();
        onRefreshListener.onRefresh();
    }

    /** Ends a refresh or a load-more. The callers pass their page number, which changes nothing here. */
    public void refreshComplete(int pageSize) {
        refreshing = false;
        loading = false;
        showHeader(null);
        updateFooter();
    }

    /** With true, load-more stops and the footer shows the no-more hint, until the next refresh. */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loading = false;
        updateFooter();
    }

    /** The view is shown instead of this list while the adapter has no items of its own. */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkEmpty();
    }

    private void checkEmpty() {
        Adapter adapter = getAdapter();
        if (emptyView == null || adapter == null) {
            return;
        }
        int count = adapter instanceof LRecyclerViewAdapter ? ((LRecyclerViewAdapter) adapter).inner.getItemCount() : adapter.getItemCount();
        emptyView.setVisibility(count == 0 ? VISIBLE : GONE);
        setVisibility(count == 0 ? GONE : VISIBLE);
    }

    /** The hints are plain text here, so the progress styles have nothing to change. */
    public void setRefreshProgressStyle(int style) {
    }

    public void setLoadingMoreProgressStyle(int style) {
    }

    /** Colour resources: the indicator's (unused here), the hint text's and the background's. */
    public void setHeaderViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        color(headerText, hintColor, backgroundColor);
    }

    public void setFooterViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        color(footerText, hintColor, backgroundColor);
    }

    private void color(TextView hint, int hintColor, int backgroundColor) {
        hint.setTextColor(ContextCompat.getColor(getContext(), hintColor));
        hint.setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColor));
    }

    /** The network hint has no use here: a failed load is ended by the caller like any other. */
    public void setFooterViewHint(String loading, String noMore, String noNetwork) {
        loadingHint = loading;
        noMoreHint = noMore;
        updateFooter();
    }

    private void showHeader(String hint) {
        headerText.setText(hint);
        showRow(headerText, hint != null);
    }

    private void updateFooter() {
        footerText.setText(loading ? loadingHint : noMoreHint);
        showRow(footerText, loadMoreEnabled && (loading || noMore));
    }

    /** Showing or hiding a hint adds or removes its row. */
    private void showRow(TextView hint, boolean show) {
        if ((hint.getVisibility() == VISIBLE) != show) {
            hint.setVisibility(show ? VISIBLE : GONE);
            if (getAdapter() instanceof LRecyclerViewAdapter) {
                getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (pullRefreshEnabled && !refreshing && onRefreshListener != null) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                downY = canScrollVertically(-1) ? -1 : event.getY();
            } else if (downY >= 0) {
                float pulled = event.getY() - downY;
                if (action == MotionEvent.ACTION_MOVE) {
                    showHeader(pulled <= 0 ? null : pulled < pullDistance ? "下拉刷新" : "释放立即刷新");
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    downY = -1;
                    if (action == MotionEvent.ACTION_UP && pulled >= pullDistance) {
                        refresh();
                    } else {
                        showHeader(null);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private int lastItemPosition() {
        Adapter adapter = getAdapter();
        return adapter instanceof LRecyclerViewAdapter ? ((LRecyclerViewAdapter) adapter).lastItemPosition() : adapter.getItemCount() - 1;
    }

    /** Scrolling down until the adapter's last item comes into view asks for the next page. */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0 && loadMoreEnabled && !noMore && !loading && !refreshing && onLoadMoreListener != null
                && getChildCount() > 0 && getChildAdapterPosition(getChildAt(getChildCount() - 1)) >= lastItemPosition()) {
            loading = true;
            // The hint row changes the adapter, which a scroll callback must not do: next frame.
            post(new Runnable() {
                @Override
                public void run() {
                    updateFooter();
                }
            });
            onLoadMoreListener.onLoadMore();
        }
    }
}
