/*
 * Binds a list of ForYouBean items into RecyclerView rows. Each row shows an image loaded by
 * Picasso, an optional badge image, a text line, and a second text whose part from the first dot
 * on is drawn in small type. The adapter keeps the caller's list and context. onBindViewHolder
 * hands the list and position to the holder, which reads that bean and fills every view, so list
 * changes appear only when rows are bound again after the caller notifies the adapter.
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
import com.squareup.picasso.Picasso;

import java.util.List;

public class ForYouAdapter extends RecyclerView.Adapter {
    private List<ForYouBean> list;
    private Context context;

    public ForYouAdapter(Context context, List<ForYouBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated without a parent, so the layout parameters on the item layout's
        // root are not applied and RecyclerView supplies default ones.
        View view = View.inflate(context, R.layout.item_for_you_item, null);
        return new ForYouViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ForYouViewHolder forYouViewHolder= (ForYouViewHolder) holder;
        forYouViewHolder.setData(list,position);

    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list directly, so the list must not be null.
        return list.size();
    }

    private class ForYouViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView,item_home_image;
        private TextView textView,textView2;
        public ForYouViewHolder(View itemView) {
            super(itemView);
            imageView= (ImageView) itemView.findViewById(R.id.iv_item_for);
            textView= (TextView) itemView.findViewById(R.id.tv_item_for_1);
            textView2= (TextView) itemView.findViewById(R.id.tv_item_for_2);
            item_home_image = (ImageView) itemView.findViewById(R.id.item_home_image);
        }
        public void setData(List list,int pos){
            ForYouBean forYouBean= (ForYouBean) list.get(pos);
            // The image is resized to LHUtil.dp2px(context,125) pixels on each side and fitted
            // with centerInside so the whole picture stays visible. The launcher icon shows while
            // loading and when the load fails.
            Picasso.with(context).load(forYouBean.getImgUrl()).resize(LHUtil.dp2px(context,125),LHUtil.dp2px(context,125)).centerInside().error(R.drawable.ic_launcher_copy).placeholder(R.drawable.ic_launcher_copy).into(imageView);
            // recycled views may have been hidden by a previous item
            item_home_image.setVisibility(View.VISIBLE);
            // An exact, case-sensitive match against the three property labels picks the badge
            // drawable. Any other value, including null, falls through to hiding the badge.
            if ("推荐".equals(forYouBean.getProperty())){
                item_home_image.setImageResource(R.drawable.icon_tuijian);
            }else if ("热销".equals(forYouBean.getProperty())){
                item_home_image.setImageResource(R.drawable.icon_rx);
            }else if ("新品".equals(forYouBean.getProperty())){
                item_home_image.setImageResource(R.drawable.icon_xp);
            }else {
                item_home_image.setVisibility(View.GONE);
            }
            String text2=forYouBean.getText2();
            // text2 must not be null, since indexOf is called on it. For "12.50", index is 2 and
            // the markup becomes "12<font><small>.50</small></font>". With several dots,
            // everything from the first one is small. Text without a dot passes through unchanged.
            int index = text2.indexOf(".");
            // show the decimal part smaller
            String text2small= index < 0 ? text2 : text2.substring(0,index)+ "<font><small>"+text2.substring(text2.indexOf("."),text2.length())+ "</small></font>";
            // Html.fromHtml parses the whole string, so any markup already in text2 is rendered
            // rather than shown literally.
            textView2.setText(Html.fromHtml(text2small));
            textView.setText(forYouBean.getText());
        }
    }
}
