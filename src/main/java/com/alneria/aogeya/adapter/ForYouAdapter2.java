/*
 * Performs the same row binding as ForYouAdapter, but with layout item_for_you_item2 and no badge
 * image. Each ForYouBean yields an image, a text line and a second text with its part from the
 * first dot drawn in small type. The adapter holds the caller's list and context. The holder reads
 * the bean at the bound position on every bind, so it reflects the list as of the latest rebind.
 */
package com.alneria.aogeya.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alneria.aogeya.R;
import com.alneria.aogeya.bean.ForYouBean;
import com.alneria.aogeya.utils.LHUtil;
import com.alneria.aogeya.utils.TextUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ForYouAdapter2 extends RecyclerView.Adapter{
    private List<ForYouBean> list;
    private Context context;

    public ForYouAdapter2(Context context, List<ForYouBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with no parent, so the root layout parameters from the item
        // layout are dropped and RecyclerView applies defaults.
        View view = View.inflate(context, R.layout.item_for_you_item2, null);
        return new ForYouViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ForYouViewHolder forYouViewHolder= (ForYouViewHolder) holder;
        forYouViewHolder.setData(list,position);

    }

    @Override
    public int getItemCount() {
        // The list must not be null, because its size is read directly for the row count.
        return list.size();
    }

    private class ForYouViewHolder extends RecyclerView.ViewHolder{

        private ImageView imageView;
        private TextView textView,textView2;

        public ForYouViewHolder(View itemView) {
            super(itemView);
            imageView= (ImageView) itemView.findViewById(R.id.iv_item_for);
            textView= (TextView) itemView.findViewById(R.id.tv_item_for_1);
            textView2= (TextView) itemView.findViewById(R.id.tv_item_for_2);
        }
        public void setData(List list,int pos){
            ForYouBean forYouBean= (ForYouBean) list.get(pos);
            // Both branches load into imageView, so a recycled row's earlier picture is always
            // replaced. A URL that TextUtil.isEmpty rejects loads the launcher drawable; any other
            // URL is resized to LHUtil.dp2px(context,125) per side, with that drawable as
            // placeholder and error image.
            if (!TextUtil.isEmpty(forYouBean.getImgUrl())){
                Picasso.with(context).load(forYouBean.getImgUrl()).resize(LHUtil.dp2px(context,125),LHUtil.dp2px(context,125)).centerInside().error(R.drawable.ic_launcher_copy).placeholder(R.drawable.ic_launcher_copy).into(imageView);
            }else {
                Picasso.with(context).load(R.drawable.ic_launcher_copy).into(imageView);
            }

            String text2=forYouBean.getText2();
            // text2 must be non-null. For "8.9", the first dot is at index 1, giving
            // "8<font><small>.9</small></font>". Text without a dot is handed to Html.fromHtml as
            // is.
            int index = text2.indexOf(".");
            // show the decimal part smaller
            String text2small= index < 0 ? text2 : text2.substring(0,index)+ "<font><small>"+text2.substring(text2.indexOf("."),text2.length())+ "</small></font>";
            textView.setText(forYouBean.getText());
            textView2.setText(Html.fromHtml(text2small));
        }
    }
}
