/*
 * Binds collected goods beans to rows with an image, a name and a discount price whose fractional
 * part is drawn smaller. When from is 1 the cancel view is hidden; otherwise a tap on it reports
 * the row's position to the callback.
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
import com.alneria.aogeya.bean.CollectionGoodsBean;
import com.alneria.aogeya.callback.CallBackCollectionGoods;
import com.alneria.aogeya.utils.TextUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CollectionGoodsAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<CollectionGoodsBean> list;
    /**
     * Overwritten on each bind, so it holds whichever holder was bound last.
     */
    private GoodsViewHolder goodsViewHolder;
    private CallBackCollectionGoods callBackCollectionGoods;
    /**
     * Compared only with 1: the value 1 hides the cancel view, and any other value wires its
     * click.
     */
    private int from;

    public CollectionGoodsAdapter(Context context, ArrayList<CollectionGoodsBean> list, int from, CallBackCollectionGoods callBackCollectionGoods) {
        this.context = context;
        this.list = list;
        this.callBackCollectionGoods = callBackCollectionGoods;
        this.from = from;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsViewHolder(View.inflate(context, R.layout.item_collection_merchandise, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        goodsViewHolder = (GoodsViewHolder) holder;
        // Picasso shows the launcher icon while loading and on error. With no image URL, a pending
        // load and a recycled row's picture are cleared and the same icon is set as the background.
        if (!TextUtil.isEmpty(list.get(position).getGoodsImg()))
            Picasso.with(context).load(list.get(position).getGoodsImg()).
                placeholder(R.drawable.ic_launcher_copy).
                error(R.drawable.ic_launcher_copy).
                into(goodsViewHolder.iv_collection_icon);
        else {
            Picasso.with(context).cancelRequest(goodsViewHolder.iv_collection_icon);
            goodsViewHolder.iv_collection_icon.setImageDrawable(null);
            goodsViewHolder.iv_collection_icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_launcher_copy));
        }
        goodsViewHolder.iv_collection_title.setText(list.get(position).getGoodsname());
        // The discount must contain "."; without one indexOf gives -1 and substring throws. For
        // "12.50" the HTML becomes "12" followed by ".50" inside the small tags, so only ".50" is
        // drawn smaller.
        String discount = list.get(position).getDiscount();
        String discountHtml = discount.substring(0, discount.indexOf(".")) + "<font><small>" +
                discount.substring(discount.indexOf("."), discount.length()) + "</small></font>";
        goodsViewHolder.iv_collection_price.setText(Html.fromHtml(discountHtml));
        if (from == 1) {
            // INVISIBLE still takes up layout space, unlike GONE.
            goodsViewHolder.iv_collection_cancel.setVisibility(View.INVISIBLE);
        } else {
            goodsViewHolder.iv_collection_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured at bind time, which the caller uses as an index
                    // into the list it built.
                    callBackCollectionGoods.onClickGoodsCancel(v, position);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    class GoodsViewHolder extends RecyclerView.ViewHolder {
        private TextView iv_collection_title, iv_collection_price, iv_collection_cancel;
        private ImageView iv_collection_icon;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            iv_collection_title = (TextView) itemView.findViewById(R.id.iv_collection_title);
            iv_collection_price = (TextView) itemView.findViewById(R.id.iv_collection_price);
            iv_collection_cancel = (TextView) itemView.findViewById(R.id.iv_collection_cancel);
            iv_collection_icon = (ImageView) itemView.findViewById(R.id.iv_collection_icon);
        }
    }
}
