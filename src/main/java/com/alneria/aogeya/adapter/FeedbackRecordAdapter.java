/*
 * Lists feedback records in a RecyclerView, binding each GoodsCommentBean into an item_feedback
 * row. The row's orderid view shows the bean's headimg value, status shows the score (turned into
 * a label for "0" and "1") and context shows the content. Attached images fill a nested MyGridView
 * through ImageGrideAdapter, and tapping one opens ActivityShowImage at that index with the full
 * image list.
 */
package com.alneria.aogeya.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alneria.aogeya.R;
import com.alneria.aogeya.activity.ActivityShowImage;
import com.alneria.aogeya.bean.GoodsCommentBean;
import com.alneria.aogeya.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class FeedbackRecordAdapter extends RecyclerView.Adapter {
    private List<GoodsCommentBean> list;
    private Context context;

    public FeedbackRecordAdapter(Context context, ArrayList<GoodsCommentBean> goodsCommentBeens) {
        this.context = context;
        this.list = goodsCommentBeens;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new OrderViewHolder(View.inflate(context, R.layout.item_feedback, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderViewHolder orderViewHolder = (OrderViewHolder) holder;
        orderViewHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class OrderViewHolder extends RecyclerView.ViewHolder {
        /**
         * context_text holds the content text view, kept apart from the adapter's context field.
         */
        TextView orderid, status, context_text;

        private MyGridView myGridView;

        public OrderViewHolder(View itemView) {
            super(itemView);
            orderid = (TextView) itemView.findViewById(R.id.orderid);
            status = (TextView) itemView.findViewById(R.id.status);
            context_text = (TextView) itemView.findViewById(R.id.context);
            myGridView = (MyGridView) itemView.findViewById(R.id.gv_goods_comment_imgs);
        }

        public void setData(int pos) {
            final GoodsCommentBean goodsCommentBean = list.get(pos);

            orderid.setText(goodsCommentBean.getHeadimg());
            // This raw score is replaced just below when it is "0" or "1"; any other score stays
            // as shown here.
            status.setText(goodsCommentBean.getScore());
            context_text.setText(goodsCommentBean.getContent());
            final String[] imgs = goodsCommentBean.getImgs();
            // The image grid and its click handler are set only when imgs is non-null and
            // non-empty; otherwise the grid is emptied, so a recycled row shows no earlier images.
            if (imgs != null && imgs.length > 0) {
                // The array is copied into an ArrayList because that list is what the click
                // handler sends as the "photo" extra.
                final ArrayList<String> arrayList = new ArrayList<String>();
                for (int i = 0; i < imgs.length; i++) {
                    arrayList.add(imgs[i]);
                }
            myGridView.setAdapter(new ImageGrideAdapter(context, imgs));
            myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(context, ActivityShowImage.class);
                    intent.putExtra("index", position);
                    intent.putExtra("photo",arrayList);
                    context.startActivity(intent);
                }
            });

            } else {
                myGridView.setAdapter(null);
            }

            // "0".equals avoids a NullPointerException on a null score; "0" shows "待处理" and "1"
            // shows "已处理".
            if("0".equals(goodsCommentBean.getScore())){
                status.setText("待处理");
            }else if("1".equals(goodsCommentBean.getScore())){
                status.setText("已处理");
            }
        }
    }
}
