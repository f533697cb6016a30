/*
 * Binds GoodsCommentBean entries into review rows showing avatar, nickname, text, formatted time,
 * a star rating, an optional reply line and a grid of attached photos. Each bind reads the bean at
 * that position from the adapter's list and overwrites every view, including clearing the reply
 * and the photo grid, because rows are recycled. Tapping a photo starts ActivityShowImage2 with
 * the tapped position and the full list of photo strings. formatDate is a separate static helper
 * that turns a millisecond timestamp into text with a caller-given pattern.
 */
package com.alneria.aogeya.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gdswww.library.view.CircleImageView;
import com.hedgehog.ratingbar.RatingBar;
import com.alneria.aogeya.R;
import com.alneria.aogeya.activity.ActivityShowImage2;
import com.alneria.aogeya.bean.DateUtil;
import com.alneria.aogeya.bean.GoodsCommentBean;
import com.alneria.aogeya.view.MyGridView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GoodsCommentAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<GoodsCommentBean> list;
    public GoodsCommentAdapter(Context context, List<GoodsCommentBean> goodsCommentBeens) {
        this.context=context;
        list=goodsCommentBeens;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated without a parent, so the layout parameters on the root of
        // item_goods_comment_item are not applied.
        View view= View.inflate(context, R.layout.item_goods_comment_item, null);
        return new GoodsCommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsCommentViewHolder goodsCommentViewHolder= (GoodsCommentViewHolder) holder;
        goodsCommentViewHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    private class GoodsCommentViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView circleImageView;
        private TextView tv_name,tv_content,tv_time,tv_goods_detail_comment_msg;
        private RatingBar ratingBar;
        private  MyGridView myGridView;
        public GoodsCommentViewHolder(View itemView) {
            super(itemView);
            circleImageView= (CircleImageView) itemView.findViewById(R.id.civ_item_goods_item_comment_avatar);
            tv_name= (TextView) itemView.findViewById(R.id.tv_goods_detail_comment_name);
            tv_content= (TextView) itemView.findViewById(R.id.tv_goods_comment_content);
            tv_time= (TextView) itemView.findViewById(R.id.tv_goods_commnet_time);
            ratingBar= (RatingBar) itemView.findViewById(R.id.rb_goods);
            tv_goods_detail_comment_msg=(TextView)itemView.findViewById(R.id.tv_goods_detail_comment_msg);
            myGridView= (MyGridView) itemView.findViewById(R.id.gv_goods_comment_imgs);

        }

        public void setData(int pos) {
            // The avatar shows the launcher drawable while loading and when the load fails, so a
            // recycled row never keeps the previous reviewer's picture.
            Picasso.with(context).load(list.get(pos).getHeadimg()).placeholder(R.drawable.ic_launcher_copy).error(R.drawable.ic_launcher_copy).into(circleImageView);
            tv_name.setText(list.get(pos).getNick());
            tv_content.setText(list.get(pos).getContent());
            // The time value goes through Long.valueOf and then DateUtil.long4Date for display.
            tv_time.setText(DateUtil.long4Date(Long.valueOf(list.get(pos).getTime())));
            ratingBar.setClickable(false);
            // The score goes through Float.valueOf before being shown as stars, so it has to hold
            // a number.
            ratingBar.setStar(Float.valueOf(list.get(pos).getScore()));
            // Only a value other than "" is written, with the prefix; "" clears the recycled row.
            if (!"".equals(list.get(pos).getReplyContent())){
                tv_goods_detail_comment_msg.setText("商家回复："+list.get(pos).getReplyContent());
            } else {
                tv_goods_detail_comment_msg.setText("");
            }
           final String[] photo= list.get(pos).getImgs();
            // With a null or empty photo array the grid is emptied, so a recycled row shows no
            // earlier photos.
            if (photo!=null&&photo.length>0){
                // The photos are copied into an ArrayList because that is the form passed as the
                // "photo" extra. Both values are final so the click listener can capture them.
                final ArrayList<String> arrayList=new ArrayList<>();
                for (int i=0;i<photo.length;i++){
                    arrayList.add(photo[i]);
                }
                // A new grid adapter and click listener are installed on every bind, replacing
                // those left by the item this row showed before.
                ImageGrideAdapter imageGrideAdapter=new ImageGrideAdapter(context,photo);
                myGridView.setAdapter(imageGrideAdapter);
                myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The viewer receives the tapped grid position as "index" and every photo
                        // string of this comment as "photo". It is started from the adapter's
                        // context.
                        Intent intent=new Intent(context,ActivityShowImage2.class);
                        intent.putExtra("index",position);
                        intent.putExtra("photo",arrayList);
                        context.startActivity(intent);
                    }
                });
            } else {
                myGridView.setAdapter(null);
            }


        }
    }

    /**
     * Formats a millisecond timestamp with the given SimpleDateFormat pattern in the default
     * locale and time zone. A timestamp of 0 returns "" without creating a formatter, and a
     * malformed pattern makes the SimpleDateFormat constructor throw IllegalArgumentException.
     */
    public static String formatDate(String dateFormat,long timeStamp){
        String result="";
        if(timeStamp==0){
            return result;
        }
        SimpleDateFormat format=new SimpleDateFormat(dateFormat);
        result =format.format(new Date(timeStamp));
        return result;
    }
}
