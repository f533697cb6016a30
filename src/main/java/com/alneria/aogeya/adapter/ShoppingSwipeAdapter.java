/*
 * Shows a shopping cart as one list: each GoodsBean in list becomes a goods row, and one trailing
 * row holds a nested two-column grid of ForYouBean recommendations. When the cart is empty, a
 * placeholder row comes before that grid row instead. getItemCount and getItemViewType together
 * fix this layout, onCreateViewHolder inflates the matching row, and onBindViewHolder routes each
 * row to bindOrder, bindForYou or bindEmpty. Taps on a goods row or a recommendation open
 * GoodsDetailActivity with a goods_id extra. The checkbox, delete, plus and minus controls pass
 * the row position and a StateUttils action code to the CallBackBuyShopping, so the caller makes
 * every change to the cart data.
 */
package com.alneria.aogeya.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.jdsjlzx.ItemDecoration.GridItemDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alneria.aogeya.R;
import com.alneria.aogeya.activity.GoodsDetailActivity;
import com.alneria.aogeya.bean.ForYouBean;
import com.alneria.aogeya.bean.GoodsBean;
import com.alneria.aogeya.callback.CallBackBuyShopping;
import com.alneria.aogeya.utils.LHUtil;
import com.alneria.aogeya.utils.StateUttils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShoppingSwipeAdapter extends RecyclerView.Adapter  {
    /**
     * View-type codes returned by getItemViewType; onCreateViewHolder and onBindViewHolder switch
     * on them.
     */
    private static final int EMPTY = 0;
    private static final int ORDERS = 1;
    private static final int FOR_YOU = 2;
    private Context context;
    /**
     * Cart rows, kept by reference from the constructor and read on every count, type and bind
     * call, so changes the owner makes through the callback show up once the adapter is notified.
     */
    private List<GoodsBean> list;
    private CallBackBuyShopping callBackBuyShopping;
    /**
     * Recommendations for the grid row; the grid's click handler also reads this list to get the
     * goods id.
     */
    private List<ForYouBean> forYouBeens;
    public ShoppingSwipeAdapter(Context context, List<GoodsBean> list, List<ForYouBean> forYouBeens, CallBackBuyShopping callBackBuyShopping) {
        this.context = context;
        this.list = list;
        this.callBackBuyShopping = callBackBuyShopping;
        this.forYouBeens = forYouBeens;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // The payload bind defers to the superclass, which calls the two-argument
        // onBindViewHolder, so a partial update rebinds the whole row.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Rows are inflated without a parent, so the root layout params of each item layout are
        // not resolved against the RecyclerView.
        if (viewType == EMPTY) {
            holder = new EmptyViewHolder(View.inflate(context, R.layout.view_shop_empty, null));
        } else if (viewType == ORDERS) {
            holder = new GoodsViewHolder(View.inflate(context, R.layout.item_shopping, null));
        } else {
            View view = View.inflate(context, R.layout.item_for_you2, null);
            holder = new ForYouViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == EMPTY) {
            bindEmpty(holder, position);
        } else if (getItemViewType(position) == ORDERS) {
            bindOrder(holder, position);
        } else {
            bindForYou(holder, position);
        }
    }

    private void bindForYou(RecyclerView.ViewHolder holder, int position) {
        ForYouViewHolder forYouViewHolder = (ForYouViewHolder)holder;
        // The grid's layout manager and adapter are rebuilt on each bind, because the holder keeps
        // only the view.
        forYouViewHolder.setData();
    }

    /**
     * The placeholder layout is static, so nothing is bound.
     */
    private void bindEmpty(RecyclerView.ViewHolder holder, int position) {

    }

    private void bindOrder(RecyclerView.ViewHolder holder, final int position) {
        final GoodsViewHolder goodsViewHolder = (GoodsViewHolder)holder;
        // Every listener below captures this final position, so it reports the position the row
        // had when it was bound.
        goodsViewHolder.setData(list.get(position));

        // Tapping the row body opens the goods detail for this cart item.
        goodsViewHolder.rl_gouwuche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodsDetailActivity.class);
                intent.putExtra("goods_id", list.get(position).getGoodsId());
                context.startActivity(intent);
            }
        });

        // The remaining controls change no data here; each one sends the view, the position and
        // its own action code to the callback, which applies the change.
        goodsViewHolder.selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBackBuyShopping.onClickBuyShopping(v, position, StateUttils.SHOPPING_CALLBACK_SELECT);
            }
        });

        goodsViewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBackBuyShopping.onClickBuyShopping(v, position, StateUttils.SHOPPING_CALLBACK_DELETE);
            }
        });

        goodsViewHolder.iv_jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBackBuyShopping.onClickBuyShopping(v, position, StateUttils.SHOPPING_CALLBACK_ADD);
            }
        });

        goodsViewHolder.iv_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBackBuyShopping.onClickBuyShopping(v, position, StateUttils.SHOPPING_CALLBACK_SUBTRATION);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Example layout: with 3 cart items, positions 0 to 2 are ORDERS and position 3 is
        // FOR_YOU; with an empty cart, position 0 is EMPTY and position 1 falls through to
        // FOR_YOU.
        int flag = FOR_YOU;
        if (list.size() == 0) {
            if (position == 0) {
                flag = EMPTY;
            }
        } else if (position < list.size()){
            flag = ORDERS;
        }
        return flag;
    }

    @Override
    public int getItemCount() {
        // An empty cart gives 2 rows, the placeholder plus the grid; otherwise there is one row
        // per item plus the grid row.
        if (list.size() == 0) {
            return 2;
        }
        return list.size() + 1;
    }

    private class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class GoodsViewHolder extends RecyclerView.ViewHolder {
        private CheckBox selected;
        private ImageView img;
        private TextView tv_content, tv_type, tv_price;
        private ImageView iv_jia, iv_jian;
        private Button delete;
        private EditText et_num;
        private RelativeLayout rl_gouwuche;
        public GoodsViewHolder(View itemView) {
            super(itemView);
            selected = (CheckBox) itemView.findViewById(R.id.iv_item_shopping_selected);
            img = (ImageView) itemView.findViewById(R.id.iv_item_shopping_img);
            tv_content = (TextView) itemView.findViewById(R.id.tv_item_shopping_content);
            tv_type = (TextView) itemView.findViewById(R.id.tv_item_shopping_type);
            tv_price = (TextView) itemView.findViewById(R.id.tv_item_shopping_price);
            iv_jia = (ImageView) itemView.findViewById(R.id.iv_item_shopping_add);
            iv_jian = (ImageView) itemView.findViewById(R.id.iv_item_shopping_del);
            delete = (Button) itemView.findViewById(R.id.bt_item_shopping_delete);
            et_num = (EditText) itemView.findViewById(R.id.et_item_shopping);
            rl_gouwuche = (RelativeLayout) itemView.findViewById(R.id.rl_gouwuche);
        }
        /**
         * Precondition: price must contain a '.'. The integer part keeps normal size, while the
         * dot and decimals are wrapped in small, so "19.90" shows as 19 followed by a smaller .90.
         */
        public void setData(GoodsBean goodsBean) {
            String price = goodsBean.getPrice();
            int dotIndex = price.indexOf(".");
            String integerPart = price.substring(0, dotIndex);
            String decimalPart = price.substring(dotIndex, price.length());
            String priceHtml = integerPart + "<font><small>" + decimalPart + "</small></font>";
            // The image is scaled down to fit a 125dp square, keeping its aspect ratio, and the
            // launcher icon shows while it loads and on error.
            Picasso.with(context)
                    .load(goodsBean.getImg())
                    .resize(LHUtil.dp2px(context, 125), LHUtil.dp2px(context, 125))
                    .centerInside()
                    .error(R.drawable.ic_launcher_copy)
                    .placeholder(R.drawable.ic_launcher_copy)
                    .into(img);
            tv_content.setText(goodsBean.getContent());
            tv_type.setText(goodsBean.getType());
            tv_price.setText(Html.fromHtml(priceHtml));
            et_num.setText(goodsBean.getCount());
            // Only the exact string "1" counts as selected; null or any other value unchecks the
            // box, which also resets a recycled row.
            if ("1".equals(goodsBean.getSelected())) {
                selected.setChecked(true);
            } else {
                selected.setChecked(false);
            }
        }
    }

    private class ForYouViewHolder extends RecyclerView.ViewHolder {
        private LRecyclerView lRecyclerView;
        public ForYouViewHolder(View itemView) {
            super(itemView);
            lRecyclerView = (LRecyclerView) itemView.findViewById(R.id.lrv_item_for_you);
            // The decoration is added once, in the constructor; adding it in setData would stack
            // another decoration on each rebind.
            GridItemDecoration gridItemDecoration = new GridItemDecoration(LHUtil.dp2px(context, 0), LHUtil.dp2px(context, 10), context.getResources().getColor(R.color.white));
            lRecyclerView.addItemDecoration(gridItemDecoration);
        }

        public void setData() {
            // Two columns, with the header view inflated below placed above the recommendation
            // items.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
            lRecyclerView.setLayoutManager(gridLayoutManager);
            LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(new ForYouAdapter2(context, forYouBeens));
            View view = View.inflate(context, R.layout.view_for_you_head, null);
            lRecyclerViewAdapter.addHeaderView(view);
            lRecyclerView.setAdapter(lRecyclerViewAdapter);
            // Pull-to-refresh and load-more are turned off, so the nested grid shows only the
            // fixed forYouBeens list.
            lRecyclerView.setLoadMoreEnabled(false);
            lRecyclerView.setPullRefreshEnabled(false);
            lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(context, GoodsDetailActivity.class);
                    intent.putExtra("goods_id", forYouBeens.get(position).getId());
                    context.startActivity(intent);
                }
            });
        }
    }
}
