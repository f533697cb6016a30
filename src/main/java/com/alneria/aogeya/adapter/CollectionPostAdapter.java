/*
 * Binds collected posts to rows with title, content, collect time and an image grid, and leaves
 * all binding to the holder's setData. Any tap on the grid, on an image or on its empty area,
 * reports the post's position through onClickPost. When from is 1 a cancel view appears and
 * reports onClickPostCancel; otherwise that view is hidden.
 */
package com.alneria.aogeya.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alneria.aogeya.R;
import com.alneria.aogeya.bean.CollectionPostBean;
import com.alneria.aogeya.callback.CallBackCollectionPost;
import com.alneria.aogeya.view.MyGridView;

import java.util.ArrayList;

public class CollectionPostAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<CollectionPostBean> list;
    private CallBackCollectionPost callBackCollectionPost;
    private int from;

    public CollectionPostAdapter(Context context, ArrayList<CollectionPostBean> list, int from, CallBackCollectionPost callBackCollectionPost) {
        this.context = context;
        this.list = list;
        this.callBackCollectionPost = callBackCollectionPost;
        this.from = from;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PostViewHolder(View.inflate(context, R.layout.item_collect_post, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PostViewHolder postViewHolder = (PostViewHolder) holder;
        // Binding lives in the holder, so its listeners close over this row's position.
        postViewHolder.setData(position);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    class PostViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_collection_title;
        private TextView tv_collection_time, tv_collection_cancel, content;
        MyGridView myGridView;

        public PostViewHolder(View itemView) {
            super(itemView);
            tv_collection_title = (TextView) itemView.findViewById(R.id.title);
            tv_collection_time = (TextView) itemView.findViewById(R.id.time);
            tv_collection_cancel = (TextView) itemView.findViewById(R.id.cansel);
            content = (TextView) itemView.findViewById(R.id.content);
            myGridView = (MyGridView) itemView.findViewById(R.id.mgv);
        }

        public void setData(final int position) {
            final CollectionPostBean collectionPostBean = list.get(position);
            tv_collection_title.setText(collectionPostBean.getTitle());
            content.setText(collectionPostBean.getContent());
            // img is a comma-separated string, so "a.jpg,b.jpg" gives two grid cells. An empty
            // string still yields one empty element, because split returns [""] for it. A new
            // GridViewAdapter is set on every bind.
            myGridView.setAdapter(new GridViewAdapter(context, collectionPostBean.getImg().split(",")));
            final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
                    callBackCollectionPost.onClickPost(position);
                }
            };

            //设置Gridview 的每一项点击事件
            myGridView.setOnItemClickListener(listener);

            //设置Gridview没有 Item 的空白部分点击事件
            myGridView.setOnTouchBlankPositionListener(new MyGridView.OnTouchBlankPositionListener() {

                @Override
                public void onTouchBlank(MotionEvent event) {
                    // A touch on empty grid area gives the same result as a cell tap, so the whole
                    // grid acts as one click target for the post.
                    callBackCollectionPost.onClickPost(position);
                }
            });
            tv_collection_time.setText(collectionPostBean.getCollectTime());
            // Both branches set visibility, so a recycled row shows the cancel view only when from
            // is 1.
            if (from == 1) {
                tv_collection_cancel.setVisibility(View.VISIBLE);
                tv_collection_cancel.setText(R.string.alias_cansel_collect);
                tv_collection_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hands the tapped view and the bound position to the callback.
                        callBackCollectionPost.onClickPostCancel(v, position);
                    }
                });

            } else {
                tv_collection_cancel.setVisibility(View.INVISIBLE);
            }
        }
    }
}
