/*
 * Shows LvJingBean choices, each with an image that reflects whether it is selected and a text
 * label. A tap clears every bean's select flag, marks the tapped one, redraws all rows and then
 * reports the position to Callback. After any tap, exactly one item is selected.
 */
package com.alneria.aogeya.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alneria.aogeya.R;
import com.alneria.aogeya.bean.LvJingBean;
import com.alneria.aogeya.callback.Callback;

import java.util.List;

public class LvJIngAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<LvJingBean> list;
    private Callback callback;
    public LvJIngAdapter(Context context, List<LvJingBean> list,Callback callback) {
        this.context=context;
        this.list=list;
        this.callback=callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = new LvJIngHolder(View.inflate(context, R.layout.view_lvjing, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((LvJIngHolder)holder).setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    private class LvJIngHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;
        public LvJIngHolder(View view) {
            super(view);
            imageView=(ImageView)view.findViewById(R.id.iv_meinv);
            textView=(TextView)view.findViewById(R.id.tv_name);


        }
        public void setData(final int pos){

            // The image follows the bean's select flag on each bind: yangshi_xz when selected,
            // yangshi_wxz otherwise.
            if(!list.get(pos).isSelect()){
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.yangshi_wxz));
            }else {
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.yangshi_xz));
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing every flag first keeps the selection single. notifyDataSetChanged
                    // then rebinds all rows, so the previously selected row switches back to the
                    // unselected image. The callback runs last, after the list already holds the
                    // new selection.
                    for(int i=0;i<list.size();i++){
                        list.get(i).setSelect(false);
                    }
                    list.get(pos).setSelect(true);
                    LvJIngAdapter.this.notifyDataSetChanged();
                    callback.onClick(pos);
                }
            });
            textView.setText(list.get(pos).getStr());

        }
    }
}
