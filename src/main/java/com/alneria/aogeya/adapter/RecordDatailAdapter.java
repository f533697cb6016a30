/*
 * Lists account record entries, each with a description, a time and an amount whose sign and color
 * depend on the record's type. Type "1" shows the count in red with a minus sign; type "2" shows
 * it in gray with a plus sign. Each bind reads the bean at its position from the list shared with
 * the caller.
 */
package com.alneria.aogeya.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alneria.aogeya.R;
import com.alneria.aogeya.bean.RecordDetailBean;

import java.util.List;

public class RecordDatailAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<RecordDetailBean> list;

    /**
     * Keeps the caller's list reference, so entries the caller adds appear once it notifies the
     * adapter.
     */
    public RecordDatailAdapter(Context context, List<RecordDetailBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecordDetailHolder holder = new RecordDetailHolder(View.inflate(context, R.layout.item_record_detail, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RecordDetailHolder) holder).setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class RecordDetailHolder extends RecyclerView.ViewHolder {
        TextView tv_desc;
        TextView tv_time;
        TextView tv_money;

        public RecordDetailHolder(View view) {
            super(view);
            tv_desc = (TextView) view.findViewById(R.id.desc);
            tv_time = (TextView) view.findViewById(R.id.time);
            tv_money = (TextView) view.findViewById(R.id.tv_money);
        }

        public void setData(int pos) {
            RecordDetailBean recordDetailBean = list.get(pos);
            tv_desc.setText(recordDetailBean.getDetail());
            tv_time.setText(recordDetailBean.getTiem());
            // With type "1" and count "20", the row shows "-20" in red_ff4a57; with type "2", it
            // shows "+20" in gray. Any other type leaves tv_money's color and text from the
            // holder's previous bind.
            if("1".equals(recordDetailBean.getType())){
                tv_money.setTextColor(context.getResources().getColor(R.color.red_ff4a57));
                tv_money.setText("-"+recordDetailBean.getCount());
            }else if("2".equals(recordDetailBean.getType())){
                tv_money.setTextColor(context.getResources().getColor(R.color.gray));
                tv_money.setText("+"+recordDetailBean.getCount());
            }

        }
    }
}
