/*
 * Lists logistics tracking entries in a RecyclerView, one row per LogisticsData showing its time
 * and text. onCreateViewHolder inflates item_kuaidi with a null parent, and onBindViewHolder
 * copies the entry at that position into the row's two TextViews. The item count follows the
 * list's size.
 */
package com.alneria.aogeya.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alneria.aogeya.R;
import com.alneria.aogeya.view.LogisticsData;

import java.util.ArrayList;
import java.util.List;

public class KuaidiAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The list is held by reference, so the caller must notify the adapter after changing it.
     */
    private ArrayList<LogisticsData> list;
    private int defaults;
    private SparseBooleanArray mSelectArray;

    public KuaidiAdapter(Context context, ArrayList<LogisticsData> list) {
        this.context = context;
        this.list = list;
        mSelectArray = new SparseBooleanArray();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(context, R.layout.item_kuaidi, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        LogisticsData data = list.get(position);
        viewHolder.ftime.setText(data.getTime());
        viewHolder.context.setText(data.getContext());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private void SetDataView() {

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Here context is the TextView for the entry's text and is unrelated to the adapter's
         * Context field.
         */
        private TextView ftime, context;

        public ViewHolder(View itemView) {
            super(itemView);
            ftime = (TextView) itemView.findViewById(R.id.ftime);
            context = (TextView) itemView.findViewById(R.id.context);
        }
    }
}
