/*
 * Lists collected posts in a RecyclerView, each row showing a title, content, collect time and a
 * grid of images built from a comma-separated image string. Tapping a grid cell or blank space in
 * the grid reports the row's position through CallBackCollectionPost.onClickPost. When from is 2,
 * a cancel button appears that reports onClickPostCancel with the clicked view and the position.
 * Every holder shares the adapter's list, callback and from value.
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

public class LiulanTieAdapter extends RecyclerView.Adapter {

    private ArrayList<CollectionPostBean> list;
    private Context context;
    private CallBackCollectionPost callBackCollectionPost;
    /**
     * Only the value 2 makes setData show the cancel button; any other value hides it.
     */
    private int from;

    public LiulanTieAdapter(Context context, ArrayList<CollectionPostBean> list, int from, CallBackCollectionPost callBackCollectionPost) {
        this.context = context;
        this.list = list;
        this.callBackCollectionPost = callBackCollectionPost;
        this.from = from;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PostViewHolder postViewHolder = new PostViewHolder(View.inflate(context, R.layout.item_collect_post, null));
        return postViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PostViewHolder) holder).setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class PostViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_collection_title;
        private TextView tv_collection_time;
        private TextView tv_collection_cancel;
        private TextView content;
        MyGridView myGridView;

        public PostViewHolder(View itemView) {
            super(itemView);
            tv_collection_title = (TextView) itemView.findViewById(R.id.title);
            tv_collection_time = (TextView) itemView.findViewById(R.id.time);
            tv_collection_cancel = (TextView) itemView.findViewById(R.id.cansel);
            content = (TextView) itemView.findViewById(R.id.content);
            myGridView = (MyGridView) itemView.findViewById(R.id.mgv);
        }

        /**
         * All three listeners are replaced on every bind, so a recycled holder always reports the
         * position it was most recently bound to.
         */
        public void setData(final int position) {
            final CollectionPostBean collectionPostBean = list.get(position);
            tv_collection_title.setText(collectionPostBean.getTitle());
            content.setText(collectionPostBean.getContent());
            tv_collection_time.setText(collectionPostBean.getCollectTime());
            // The img string is split on commas, and each piece becomes one GridViewAdapter cell:
            // "a.jpg,b.jpg" gives two cells.
            myGridView.setAdapter(new GridViewAdapter(context, collectionPostBean.getImg().split(",")));
            // The grid cell index is ignored; a tap on any cell reports the whole post by its row
            // position, the same as a tap on blank grid space.
            myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int gridPosition, long id) {
                    callBackCollectionPost.onClickPost(position);
                }
            });

            myGridView.setOnTouchBlankPositionListener(new MyGridView.OnTouchBlankPositionListener() {
                @Override
                public void onTouchBlank(MotionEvent ev) {
                    callBackCollectionPost.onClickPost(position);
                }
            });

            // Both branches set visibility because holders are recycled; without the else branch,
            // a row could keep a cancel button left over from an earlier binding.
            if (from == 2) {
                tv_collection_cancel.setVisibility(View.VISIBLE);
                tv_collection_cancel.setText(R.string.alias_cansel_collect);
                tv_collection_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callBackCollectionPost.onClickPostCancel(v, position);
                    }
                });
            } else {
                tv_collection_cancel.setVisibility(View.GONE);
            }
        }
    }
}
