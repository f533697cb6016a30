// Stands in for LRecyclerViewAdapter (com.github.jdsjlzx, not served by any registry): the members
// the app calls.
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the app's adapter with extra rows: [refresh hint] [headers] [items] [footers]
 * [load-more hint]. The two hints come from the LRecyclerView and are rows only while visible.
 */
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** View types at or below this one are extra rows; each extra view keeps its own type. */
    private static final int TYPE_EXTRA = -10000;

    final RecyclerView.Adapter inner;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private final List<View> typed = new ArrayList<>();
    private View refreshHeader, loadFooter;
    private OnItemClickListener onItemClickListener;

    public LRecyclerViewAdapter(RecyclerView.Adapter inner) {
        this.inner = inner;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    void setRefreshRows(View refreshHeader, View loadFooter) {
        this.refreshHeader = refreshHeader;
        this.loadFooter = loadFooter;
    }

    public void addHeaderView(View view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        if (!footers.contains(view)) {
            footers.add(view);
        }
        notifyDataSetChanged();
    }

    /** Removes the footer views added with addFooterView. */
    public void removeFooterView() {
        footers.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        notifyDataSetChanged();
    }

    private static int shown(View hint) {
        return hint != null && hint.getVisibility() == View.VISIBLE ? 1 : 0;
    }

    private int headCount() {
        return shown(refreshHeader) + headers.size();
    }

    /** True for the rows that are not the wrapped adapter's items. */
    public boolean isExtra(int position) {
        return position < headCount() || position >= headCount() + inner.getItemCount();
    }

    /** The position of the wrapped adapter's last item. */
    int lastItemPosition() {
        return headCount() + inner.getItemCount() - 1;
    }

    private View extraView(int position) {
        int i = position - shown(refreshHeader);
        if (i < 0) {
            return refreshHeader;
        }
        if (i < headers.size()) {
            return headers.get(i);
        }
        i -= headers.size() + inner.getItemCount();
        return i < footers.size() ? footers.get(i) : loadFooter;
    }

    @Override
    public int getItemCount() {
        return headCount() + inner.getItemCount() + footers.size() + shown(loadFooter);
    }

    @Override
    public int getItemViewType(int position) {
        if (!isExtra(position)) {
            return inner.getItemViewType(position - headCount());
        }
        View view = extraView(position);
        if (!typed.contains(view)) {
            typed.add(view);
        }
        return TYPE_EXTRA - typed.indexOf(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType > TYPE_EXTRA) {
            return inner.onCreateViewHolder(parent, viewType);
        }
        View view = typed.get(TYPE_EXTRA - viewType);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        // The same view must not sit in two holders, so its holder is never pooled for reuse.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (isExtra(position)) {
            return;
        }
        inner.onBindViewHolder(holder, position - headCount());
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition() - headCount());
                }
            });
        }
    }
}
