/*
 * Builds the home screen as a RecyclerView with exactly four rows: an auto-scrolling image banner,
 * a category grid, a limited-time sale grid and a two-column recommendation list. getItemViewType
 * maps positions 0, 1 and 2 to the first three rows and every later position to the recommendation
 * row. onCreateViewHolder and onBindViewHolder branch on that type to pick the matching inner
 * holder and call its setData. The adapter keeps the lists and StringBuilders passed to its
 * constructor by reference, so inner adapters and click handlers read their contents at bind or
 * tap time. Taps start detail activities or go to the caller's Callback.
 */
package com.alneria.aogeya.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.ItemDecoration.GridItemDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alneria.aogeya.R;
import com.alneria.aogeya.activity.GoodsDetailActivity;
import com.alneria.aogeya.activity.LimitGoodsDetailActivity;
import com.alneria.aogeya.activity.LimitTimeActivity;
import com.alneria.aogeya.bean.Coversbean;
import com.alneria.aogeya.bean.ForYouBean;
import com.alneria.aogeya.bean.LimitBean;
import com.alneria.aogeya.callback.Callback;
import com.alneria.aogeya.utils.LHUtil;
import com.alneria.aogeya.view.DividerGridItemDecoration;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * All data arrives through the constructor and is held by reference; nothing here copies or
 * changes it, so the caller updates the lists and then notifies the adapter to rebind.
 */
public class HomeAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Coversbean> imgUrls;
    private List<String> categoryStrs;
    private List<String> categoryIcons;
    private List<LimitBean> listLimit;
    private List listForYou;
    /**
     * limitId and limitStatus are mutable builders shared with the caller; their text is read with
     * toString only when "see more" or a sale item is tapped, so later edits by the caller take
     * effect without a rebind.
     */
    private StringBuilder limitId;
    private StringBuilder limitStatus;
    private Callback callback;
    /**
     * The view-type codes also equal the row positions, because getItemViewType maps position 0 to
     * ITEM_ADV, 1 to ITEM_CATEGORY and 2 to ITEM_LIMIT_TIME.
     */
    private final int ITEM_ADV = 0;

    private final int ITEM_CATEGORY = 1;
    private final int ITEM_LIMIT_TIME = 2;
    private final int ITEM_FOR_YOU = 3;
    /**
     * This is a fixed row count: with positions 0 to 3, the else branch of getItemViewType yields
     * exactly one recommendation row.
     */
    private int totalCount = 4;

    public HomeAdapter(Context context, List<Coversbean> imgUrls, List<String> categoryStrs, List<String> categoryIcons, List<LimitBean> listLimit, List listForYou, StringBuilder limitId, StringBuilder limitStatus, Callback callback) {
        this.context = context;
        this.imgUrls = imgUrls;
        this.categoryStrs = categoryStrs;
        this.categoryIcons = categoryIcons;
        this.listLimit = listLimit;
        this.listForYou = listForYou;
        this.limitId = limitId;
        this.limitStatus = limitStatus;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        // Each branch inflates with a null parent, so the inflater does not apply the root layout
        // params; the final else covers ITEM_FOR_YOU and any other type.
        if (viewType == ITEM_ADV) {
            view = View.inflate(context, R.layout.item_adv, null);
            holder = new AdvViewHolder(view);
        } else if (viewType == ITEM_CATEGORY) {
            view = View.inflate(context, R.layout.item_category, null);
            holder = new CategoryViewHolder(view);
        } else if (viewType == ITEM_LIMIT_TIME) {
            view = View.inflate(context, R.layout.item_limit, null);
            holder = new LimitViewHolder(view);
        } else {
            view = View.inflate(context, R.layout.item_for_you, null);
            holder = new ForYouViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == ITEM_ADV) {
            AdvViewHolder viewHolder = (AdvViewHolder) holder;
            // When the banner list is null or empty, setData is skipped, so a reused holder keeps
            // its earlier pages and timer.
            if (imgUrls != null && imgUrls.size() > 0) {
                viewHolder.setData(imgUrls);
            }
        } else if (getItemViewType(position) == ITEM_CATEGORY) {
            CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
            // categoryStrs may be null, in which case CategoryViewHolder.setData leaves the grid
            // untouched.
            viewHolder.setData(categoryStrs, categoryIcons);
        } else if (getItemViewType(position) == ITEM_LIMIT_TIME) {
            LimitViewHolder viewHolder = (LimitViewHolder) holder;
            viewHolder.setData();
        } else {
            ForYouViewHolder viewHolder = (ForYouViewHolder) holder;
            viewHolder.setData();
        }
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType;
        if (position == 0) {
            itemViewType = ITEM_ADV;
        } else if (position == 1) {
            itemViewType = ITEM_CATEGORY;
        } else if (position == 2) {
            itemViewType = ITEM_LIMIT_TIME;
        } else {
            itemViewType = ITEM_FOR_YOU;
        }
        return itemViewType;
    }

    @Override
    public int getItemCount() {
        return totalCount;
    }

    /**
     * The banner row is a ViewPager of images with one indicator dot per image and a
     * Handler-driven timer, task, that advances the page. isPlay gates each advance, and preDot
     * remembers which dot to turn off on the next page change.
     */
    private class AdvViewHolder extends RecyclerView.ViewHolder {
        private ViewPager viewPager;
        private LinearLayout linearLayout;
        private boolean isPlay = true;
        /**
         * The handler is created lazily by the first setData with two or more images; until then
         * the attach listener has nothing to start or stop.
         */
        Handler handler;
        int currentItem;
        int preDot;
        int nowDot;

        public AdvViewHolder(View itemView) {
            super(itemView);
            viewPager = (ViewPager) itemView.findViewById(R.id.iv_item_adv);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_dot);
            // Autoplay stops when the banner leaves the window (the home screen closes or the row
            // is scrolled away) and starts again when it comes back.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (handler != null) {
                        handler.removeCallbacks(task);
                        handler.postDelayed(task, 3000);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (handler != null) {
                        handler.removeCallbacks(task);
                    }
                }
            });
        }

        /**
         * Every bind rebuilds the dots and pages from scratch, installs a fresh pager adapter and
         * restarts the timer; clearing the dot container first keeps dots from piling up when a
         * holder is rebound.
         */
        public void setData(List<Coversbean> imgUrl) {
            List<View> views;
            linearLayout.removeAllViews();
            for (int i = 0; i < imgUrl.size(); i++) //设置圆点
            {
                View dot = new View(context);
                dot.setBackgroundResource(R.drawable.selector_dot);
                // Each dot is 30x30 pixels with a 30-pixel left gap. Its enabled state drives the
                // selector drawable, so all dots start disabled and only the first is enabled just
                // below.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(30, 30);
                params.leftMargin = 30;
                dot.setLayoutParams(params);
                dot.setEnabled(false);
                linearLayout.addView(dot);
            }
            if (linearLayout.getChildCount() > 0) {
                linearLayout.getChildAt(0).setEnabled(true);//图片是第一个的时候，点是实心
            }

            // This resets the page tracker to the first dot, the one enabled above, so the first
            // page-change callback turns off the right dot.
            preDot = 0;
            views = new ArrayList<>();
            ImageView imageView;
            for (int i = 0; i < imgUrls.size(); i++) {
                imageView = new ImageView(context);
                ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
                // Each page fills the pager.
                layoutParams.width = ViewPager.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewPager.LayoutParams.MATCH_PARENT;
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The literal text "null", a null value and "" all fall back to the launcher icon.
                // Otherwise Picasso loads the image center-cropped at 750x360 pixels and shows the
                // same icon while loading or on error.
                if (!("null".equals(imgUrl.get(i).getImg())) && imgUrl.get(i).getImg() != null && !"".equals(imgUrl.get(i).getImg())) {
                    Picasso.with(context).load(imgUrl.get(i).getImg()).centerCrop()
                            .resize(750, 360).placeholder(R.drawable.ic_launcher_copy).error(R.drawable.ic_launcher_copy).into(imageView);
                } else {
                    imageView.setImageResource(R.drawable.ic_launcher_copy);
                }

                views.add(imageView);
                // When MyPagerAdapter.instantiateItem puts this view on screen, it sets its own
                // click listener on the same view and replaces this one, so tapping a shown page
                // opens goods detail.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context, context.getResources().getString(R.string.alias_feedback), Toast.LENGTH_SHORT).show();
                    }
                });

            }
            viewPager.setAdapter(new MyPagerAdapter(views));
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // The enabled state moves from the previous dot to the selected one; the
                    // position indexes the dots because there is one dot per page.
                    nowDot = position;
                    linearLayout.getChildAt(nowDot).setEnabled(true);
                    linearLayout.getChildAt(preDot).setEnabled(false);
                    preDot = nowDot;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Autoplay pauses only while the user drags.
                    switch (state) {
                        case ViewPager.SCROLL_STATE_IDLE:  //空闲
                            isPlay = true;
                            break;
                        case ViewPager.SCROLL_STATE_DRAGGING:  //按下
                            isPlay = false;
                            break;
                        case ViewPager.SCROLL_STATE_SETTLING:
                            isPlay = true;
                            break;
                    }
                }
            });

            // With fewer than two images, isPlay is false, so any task already posted only
            // rechecks every 5 s. Otherwise the first advance comes 3 s after binding.
            if (imgUrl.size() < 2) {
                isPlay = false;
            } else {
                isPlay = true;
                if (handler == null) //只保留一个轮播任务
                {
                    handler = new Handler();
                } else {
                    handler.removeCallbacks(task);
                }
                handler.postDelayed(task, 3000);
            }
        }

        /**
         * The task reschedules itself while the banner is in the window: every 3 s while playing,
         * and every 5 s to check again while paused. setData and leaving the window cancel it.
         */
        private Runnable task = new Runnable() {
            @Override
            public void run() {
                if (isPlay) {
                    // With 3 images, on page 2 (the last) the pager jumps back to 0 without
                    // animation; on page 0 it moves smoothly to (0 % 3) + 1 = 1. The size check
                    // keeps the modulo from dividing by zero.
                    if (viewPager.getCurrentItem() == (imgUrls.size() - 1)) {
                        currentItem = 0;
                        viewPager.setCurrentItem(currentItem, false); //不采用平滑切换
                    } else if (imgUrls.size() != 0) {
                        currentItem = (viewPager.getCurrentItem() % imgUrls.size()) + 1;
                        viewPager.setCurrentItem(currentItem); //采用平滑切换，会有中间切换的效果
                    }
                    handler.postDelayed(task, 3000);
                } else {
                    handler.postDelayed(task, 5000);
                }
            }
        };
    }

    /**
     * The pages are the prebuilt ImageViews themselves: instantiateItem adds the view for a
     * position and returns it as the page key, and isViewFromObject matches keys to views by
     * identity.
     */
    class MyPagerAdapter extends PagerAdapter {
        private List<View> list;

        public MyPagerAdapter(List<View> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            container.addView(list.get(position));
            // Each time a page is created, its click listener opens GoodsDetailActivity with the
            // goods_id of the banner entry at the same position in imgUrls, read at tap time.
            list.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String goodsId = imgUrls.get(position).getGoodsId();
                    Intent intent = new Intent(context, GoodsDetailActivity.class);
                    intent.putExtra("goods_id", goodsId);
                    context.startActivity(intent);
                }
            });
            return list.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page is removed only from the container; it stays in list and is added back by a
            // later instantiateItem.
            container.removeView(list.get(position));
        }
    }

    /**
     * The category row is a GridView whose item taps go to the Callback as the plain grid
     * position.
     */
    private class CategoryViewHolder extends RecyclerView.ViewHolder {
        private GridView gridView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            gridView = (GridView) itemView.findViewById(R.id.gv_item_category);
        }

        public void setData(List<String> strs, List<String> icons) {
            if (strs != null) {
                gridView.setAdapter(new CategoryAdapter(strs, icons));
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        callback.onClick(position);
                    }
                });
            }
        }
    }

    /**
     * Shows the grid of category labels and icons from two parallel lists. getCount uses strs
     * alone, so icons needs an entry for every position of strs.
     */
    private class CategoryAdapter extends BaseAdapter {
        private List<String> strs;
        private List<String> icons;

        public CategoryAdapter(List<String> strs, List<String> icons) {
            this.strs = strs;
            this.icons = icons;
        }

        @Override
        public int getCount() {
            return strs.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            CateGoryGirdHolder holder;
            // Row views are reused through convertView: a newly inflated row stores its child
            // views in a tag holder, and a recycled row gets them back from the tag, so
            // findViewById runs once per row view.
            if (convertView == null) {
                view = View.inflate(context, R.layout.item_grid_category, null);
                holder = new CateGoryGirdHolder();
                holder.imageView = (ImageView) view.findViewById(R.id.iv_item_grid_category);
                holder.textView = (TextView) view.findViewById(R.id.tv_item_grid_category);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (CateGoryGirdHolder) view.getTag();
            }

            Picasso.with(context).load(icons.get(position).toString())
                    .placeholder(R.drawable.ic_launcher_copy).error(R.drawable.ic_launcher_copy).into(holder.imageView);
            holder.textView.setText(strs.get(position).toString());
            return view;
        }
    }

    class CateGoryGirdHolder {
        ImageView imageView;
        TextView textView;
    }

    /**
     * The limited-time row hides the qiangourl container when listLimit is empty, fills a grid
     * with sale items, and wires up the see-more link and item taps.
     */
    private class LimitViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_see_more, tv_price, tv_price_old;
        private ImageView imageView;
        private GridView gridView;
        private RelativeLayout qiangourl;

        public LimitViewHolder(View itemView) {
            super(itemView);
            tv_see_more = (TextView) itemView.findViewById(R.id.tv_item_limit_see_more);
            tv_price = (TextView) itemView.findViewById(R.id.tv_item_limit_price);
            tv_price_old = (TextView) itemView.findViewById(R.id.tv_item_limit_price_old);
            imageView = (ImageView) itemView.findViewById(R.id.iv_item_limit_time);
            gridView = (GridView) itemView.findViewById(R.id.gv_item_limit_time);
            qiangourl = (RelativeLayout) itemView.findViewById(R.id.qiangourl);
        }

        public void setData() {

            // listLimit must not be null here. An empty list hides the whole block, but the grid
            // still gets an adapter with no items.
            if (listLimit.size() == 0) {
                qiangourl.setVisibility(View.GONE);
            } else {
                qiangourl.setVisibility(View.VISIBLE);
            }
            gridView.setAdapter(new LimitAdapter(listLimit));

            tv_see_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, LimitTimeActivity.class);
                    intent.putExtra("limitId", limitId.toString());
                    intent.putExtra("limitStatus", limitStatus.toString());
                    context.startActivity(intent);
                }
            });

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // This opens the sale detail with the tapped item's id as text and the current
                    // contents of limitStatus.
                    LimitGoodsDetailActivity.startMySelf(context, listLimit.get(position).getId() + "", String.valueOf(limitStatus));
                }
            });
        }
    }

    /**
     * Backs the sale-item grid; list holds LimitBean objects, which getView casts each entry to.
     */
    private class LimitAdapter extends BaseAdapter {
        private List list;

        public LimitAdapter(List list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            LimitGridHolder holder;
            if (convertView == null) {
                view = View.inflate(context, R.layout.item_grid_limit, null);
                holder = new LimitGridHolder();
                holder.imageView = (ImageView) view.findViewById(R.id.iv_item_limit_time);
                holder.tv_price = (TextView) view.findViewById(R.id.tv_item_limit_price);
                holder.tv_price_old = (TextView) view.findViewById(R.id.tv_item_limit_price_old);
                // The old price is struck through once, when its row view is first inflated;
                // recycled views keep the flag.
                holder.tv_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (LimitGridHolder) view.getTag();
            }

            LimitBean bean = (LimitBean) list.get(position);
            // The image is resized to a 100 dp square, converted to pixels by LHUtil.dp2px.
            Picasso.with(context).load(bean.getImgUrl()).resize(LHUtil.dp2px(context, 100), LHUtil.dp2px(context, 100))
                    .placeholder(R.drawable.ic_launcher_copy).error(R.drawable.ic_launcher_copy).into(holder.imageView);

            String price = bean.getPrice();
            // The price must contain a '.': it is split at the first dot so the fraction shows
            // smaller, and "12.50" becomes "12<font><small>.50</small></font>". Without a dot,
            // indexOf returns -1 and substring throws.
            String priceHtml = price.substring(0, price.indexOf(".")) + "<font><small>" + price.substring(price.indexOf("."), price.length()) + "</small></font>";
            holder.tv_price.setText(Html.fromHtml(priceHtml));
            // The old price is shown as given, with a "¥" prefix.
            holder.tv_price_old.setText("¥" + bean.getPriceOld());
            return view;
        }
    }

    class LimitGridHolder {
        ImageView imageView;
        TextView tv_price, tv_price_old;
    }

    /**
     * The recommendation row nests an LRecyclerView laid out as a two-column grid, with a header
     * view above the items.
     */
    private class ForYouViewHolder extends RecyclerView.ViewHolder {
        private LRecyclerView lRecyclerView;

        public ForYouViewHolder(View itemView) {
            super(itemView);
            lRecyclerView = (LRecyclerView) itemView.findViewById(R.id.lrv_item_for_you);

            // The spacing decoration is added once per holder here in the constructor, because
            // adding it in setData would stack another decoration on every rebind. It is built
            // from 0 dp and 10 dp values and the white color.
            GridItemDecoration itemDecoration = new GridItemDecoration(LHUtil.dp2px(context, 0),
                    LHUtil.dp2px(context, 10), context.getResources().getColor(R.color.white));
            RecyclerView.ItemDecoration dividerItem = new DividerGridItemDecoration(context);
            lRecyclerView.addItemDecoration(itemDecoration);

        }

        /**
         * Each bind creates a new layout manager, wrapped adapter and header, and turns off the
         * nested list's load-more and pull-to-refresh, so it shows listForYou as it stands.
         */
        public void setData() {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
            lRecyclerView.setLayoutManager(gridLayoutManager);
            LRecyclerViewAdapter lrvA = new LRecyclerViewAdapter(new ForYouAdapter(context, listForYou));

            View headView = View.inflate(context, R.layout.view_for_you_head, null);
            lrvA.addHeaderView(headView);
            lRecyclerView.setAdapter(lrvA);
            lRecyclerView.setLoadMoreEnabled(false);
            lRecyclerView.setPullRefreshEnabled(false);

            lrvA.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(context, GoodsDetailActivity.class);
                    // listForYou is a raw List, and the tapped entry is cast to ForYouBean so its
                    // id can be passed as goods_id.
                    intent.putExtra("goods_id", ((ForYouBean) listForYou.get(position)).getId());
                    context.startActivity(intent);
                }
            });
        }
    }
}
