/*
 * Shows recommended items in a RecyclerView, each with an image, a title and a price whose decimal
 * part is drawn smaller through HTML. When the bean has an image URL, Picasso loads it and resizes
 * it; otherwise Picasso shows the default drawable. onBindViewHolder passes the whole list and the
 * position, and ForYouViewHolder.setData picks out the bean itself.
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

public class RecommendAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<ForYouBean> list;

    public RecommendAdapter(Context context, List<ForYouBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = new ForYouViewHolder(View.inflate(context, R.layout.item_recommend_item, null));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ForYouViewHolder) holder).setData(list, position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private class ForYouViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView textView;
        private TextView textView2;

        public ForYouViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_item_for);
            textView = (TextView) itemView.findViewById(R.id.tv_item_for_1);
            textView2 = (TextView) itemView.findViewById(R.id.tv_item_for_2);
        }

        /**
         * Receives the adapter's list as a raw List and casts the element at pos to ForYouBean.
         */
        public void setData(List list, int pos) {
            ForYouBean forYouBean = (ForYouBean) list.get(pos);
            // An empty URL, as judged by TextUtil.isEmpty, loads ic_launcher_copy directly instead
            // of a URL. A non-empty URL is resized to 120dp square, with the same drawable as its
            // placeholder and error image.
            if (!TextUtil.isEmpty(forYouBean.getImgUrl())) {
                Picasso.with(context)
                        .load(forYouBean.getImgUrl())
                        .resize(LHUtil.dp2px(context, 120), LHUtil.dp2px(context, 120))
                        .error(R.drawable.ic_launcher_copy)
                        .placeholder(R.drawable.ic_launcher_copy)
                        .into(imageView);
            }else {
                Picasso.with(context)
                        .load(R.drawable.ic_launcher_copy)
                        .into(imageView);
            }

            // text2 must contain a "."; otherwise indexOf returns -1 and substring throws. "59.90"
            // renders as a full-size "59" followed by a small ".90", and the title comes unchanged
            // from getText.
            String text2 = forYouBean.getText2();
            String integerPart = text2.substring(0, text2.indexOf("."));
            String decimalPart = text2.substring(text2.indexOf("."), text2.length());
            String priceHtml = integerPart + "<font><small>"+decimalPart+"</small></font>";
            textView.setText(forYouBean.getText());
            textView2.setText(Html.fromHtml(priceHtml));
        }
    }
}
