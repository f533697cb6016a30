/*
 * Shows one item's detail page as a fixed list of four rows. Row 0 has an image pager with dots,
 * prices, name, sales count and a tag cloud. Row 1 is a nested list of comments, row 2 a
 * three-column grid of recommended goods, and row 3 a WebView. The constructor parses the detail
 * JSON once into fields. The inner view holders read those fields each time they bind, sharing the
 * adapter's context and state. The description array is passed in separately and fills a bottom
 * dialog that opens from the tag cloud.
 */
package com.alneria.aogeya.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alneria.aogeya.R;
import com.alneria.aogeya.base.MyBaseActivity;
import com.alneria.aogeya.activity.GoodsCommentsActivity;
import com.alneria.aogeya.activity.GoodsDetailActivity;
import com.alneria.aogeya.bean.ForYouBean;
import com.alneria.aogeya.bean.GoodsCommentBean;
import com.alneria.aogeya.utils.DpPx;
import com.alneria.aogeya.utils.LHUtil;
import com.alneria.aogeya.utils.LRecyclerViewOption;
import com.alneria.aogeya.utils.WebViewOption;
import com.alneria.aogeya.view.BottomDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import me.next.tagview.TagCloudView;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsDetailAdapter extends RecyclerView.Adapter {

    /**
     * Each type constant equals the position of its row (0 to 3), so onBindViewHolder can test the
     * position against these constants directly. Reordering them would break that match.
     */
    private static final int TYPE_DESC = 0;
    private static final int TYPE_COMMENT = 1;
    private static final int TYPE_RECOMMENED = 2;
    private static final int TYPE_INFO = 3;

    private Context context;
    /**
     * Filled by parseData and handed to RecommendAdapter on every bind of row 2; its indexes are
     * also used by the grid's click listener.
     */
    private List<ForYouBean> forYouBeens = new ArrayList<>();
    /**
     * Filled by parseData and handed to GoodsCommentAdapter on every bind of row 1; its size
     * decides the footer text.
     */
    private List<GoodsCommentBean> goodsCommentBeens = new ArrayList<>();
    /**
     * May be null. When it is, no list adapter is attached and the description dialog never opens.
     */
    private JSONArray dataDesc;
    private JSONObject dataComments;
    /**
     * Tag titles from goods_explain, shown in the tag cloud.
     */
    private List<String> goodsTag = new ArrayList<>();
    /**
     * Relative path, appended to the API base in InfoVeiwHolder.
     */
    private String infoUrl;
    /**
     * Image URLs for the top pager; parseData always sets it to an array, possibly empty.
     */
    private String[] goodsImgs;
    private String discount;
    private String goodsName;
    private String type;
    private String price;
    private String shoppingCar;
    private String id;
    private String goodsTypeId;
    private String collectionId;
    private String salesvolume;
    private String goodsId;

    /**
     * parseData runs here, so every field a holder reads is set before the list can bind.
     */
    public GoodsDetailAdapter(Context context, JSONObject data, JSONArray dataDesc, String goodsId) {
        this.context = context;
        this.dataDesc = dataDesc;
        this.goodsId = goodsId;
        parseData(data);
    }

    /**
     * Formats an amount to two decimals with a "." whatever the device locale, e.g. "12.5" gives
     * "12.50" and "3" gives "3.00". An empty
     * or non-numeric string throws NumberFormatException, which is what a missing key yields
     * through optString.
     */
    public String getMoney(String money) {
        return MyBaseActivity.getMoney(money);
    }

    /**
     * Clears the lists first, so parsing again replaces the data instead of appending to it. The
     * keys recommendGoods, goods_evaluate, goods_explain and goods_img, and goods_evaluate_img
     * inside each comment, must hold arrays. optJSONArray returns null for a missing key, and the
     * following length or toString call then throws a NullPointerException.
     */
    private void parseData(JSONObject data) {
        forYouBeens.clear();
        goodsCommentBeens.clear();
        goodsTag.clear();
        goodsImgs = null;
        JSONArray recommendGoods = data.optJSONArray("recommendGoods");
        Log.e("devlog", recommendGoods.toString());
        for (int i = 0; i < recommendGoods.length(); i++) {
            JSONObject jsonObject = recommendGoods.optJSONObject(i);
            ForYouBean forYouBean = new ForYouBean();
            forYouBean.setId(jsonObject.optString("id"));
            forYouBean.setImgUrl(jsonObject.optString("img"));
            forYouBean.setText(jsonObject.optString("goodsname"));
            // The recommended item's discount is shown as a two-decimal amount, e.g. "12.5"
            // becomes "12.50".
            forYouBean.setText2(getMoney(jsonObject.optString("discount")));
            forYouBeens.add(forYouBean);
        }

        discount = data.optString("discount");
        goodsName = data.optString("goodsname");
        type = data.optString("property");

        JSONArray goodsEvaluate = data.optJSONArray("goods_evaluate");

        // Collects the images of all comments, shared by every comment bean
        ArrayList<String> allCommentImgs = new ArrayList<>();

        for (int i = 0; i < goodsEvaluate.length(); i++) {
            JSONObject jsonObject = goodsEvaluate.optJSONObject(i);
            GoodsCommentBean goodsCommentBean = new GoodsCommentBean();

            goodsCommentBean.setId(jsonObject.optString("id"));
            goodsCommentBean.setContent(jsonObject.optString("content"));
            goodsCommentBean.setHeadimg(jsonObject.optString("headimg"));
            goodsCommentBean.setNick(jsonObject.optString("nickname"));
            goodsCommentBean.setScore(jsonObject.optString("score"));
            goodsCommentBean.setTime(jsonObject.optString("evaluatetime"));
            goodsCommentBean.setReplyContent(jsonObject.optString("replyContent"));
            JSONArray goods_evaluate_img = jsonObject.optJSONArray("goods_evaluate_img");
            // Each comment's own array is sized to that comment's image count.
            String[] commentImgs = new String[goods_evaluate_img.length()];
            for (int j = 0; j < goods_evaluate_img.length(); j++) {
                commentImgs[j] = goods_evaluate_img.optJSONObject(j).optString("img");

                allCommentImgs.add(goods_evaluate_img.optJSONObject(j).optString("img"));
            }
            goodsCommentBean.setImgs(commentImgs);
            // Every bean receives the same list object, which is still filling. After the loop
            // each bean sees the images of all comments, e.g. two comments with 2 and 1 images
            // both end up holding 3 URLs.
            goodsCommentBean.setArrayList(allCommentImgs);

            goodsCommentBeens.add(goodsCommentBean);
        }

        infoUrl = data.optString("goodsdetail");

        JSONArray goods_explain = data.optJSONArray("goods_explain");
        for (int i = 0; i < goods_explain.length(); i++) {
            goodsTag.add(goods_explain.optJSONObject(i).optString("title"));
        }

        price = data.optString("price");
        shoppingCar = data.optString("shoppingCart");
        id = data.optString("id");
        salesvolume = data.optString("salesvolume");

        goodsTypeId = data.optString("goods_type_id");

        collectionId = data.optString("collectionid");

        JSONArray goodsImg = data.optJSONArray("goods_img");
        // An empty goods_img gives a zero-length array, so the pager gets no pages and no dots.
        goodsImgs = new String[goodsImg.length()];
        for (int i = 0; i < goodsImg.length(); i++) {
            goodsImgs[i] = goodsImg.optJSONObject(i).optString("img");
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Only delegates to super, which calls the two-argument overload below, so payloads are
        // ignored.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View types 0 to 2 get their own holders; any other value gets the WebView holder.
        return viewType == TYPE_DESC ? new DescViewHolder(View.inflate(context, R.layout.item_goods_desc, null)) : viewType == TYPE_COMMENT ? new CommentViewHolder(View.inflate(context, R.layout.item_goods_comment, null)) : viewType == TYPE_RECOMMENED ? new RecommenedViewHolder(View.inflate(context, R.layout.item_goods_recommened, null)) : new InfoVeiwHolder(View.inflate(context, R.layout.item_goods_info, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position and view type coincide because getItemViewType maps position i to type i for
        // rows 0 to 3.
        if (position == TYPE_DESC) {
            DescViewHolder descViewHolder = (DescViewHolder) holder;
            descViewHolder.setData();
        } else if (position == TYPE_COMMENT) {
            CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
            commentViewHolder.setData();
        } else if (position == TYPE_RECOMMENED) {
            RecommenedViewHolder recommenedViewHolder = (RecommenedViewHolder) holder;
            recommenedViewHolder.setData();
        } else {
            InfoVeiwHolder infoVeiwHolder = (InfoVeiwHolder) holder;
            infoVeiwHolder.setData();
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Position 3 and any later position map to TYPE_INFO.
        return position == 0 ? TYPE_DESC : position == 1 ? TYPE_COMMENT : position == 2 ? TYPE_RECOMMENED : TYPE_INFO;
    }

    @Override
    public int getItemCount() {
        // Always four rows, whatever the data, so empty comment or recommendation lists still get
        // their rows.
        return 4;
    }

    /**
     * The field initializers run before the constructor body, so descView, listView and iv_del
     * already exist when the constructor wires the dialog. They inflate with the adapter's
     * context.
     */
    private class DescViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_discount, tv_price, tv_type, tv_name;
        private TagCloudView tagCloudView;
        private BottomDialog descDialog;
        private View descView = View.inflate(context, R.layout.dialog_goods_desc, null);
        private ListView listView = (ListView) descView.findViewById(R.id.lv_goods_desc);
        private TextView tv_number;
        private ViewPager viewPager;
        private List<ImageView> imageViews = new ArrayList<>();
        private LinearLayout ll_dot;
        /**
         * pre and now hold the indexes of the previously selected dot and the selected dot in the
         * pager listener.
         */
        private int pre;
        private int now;
        private ImageView iv_del = (ImageView) descView.findViewById(R.id.iv_goods_desc_del);
        private ArrayList<String> imgList = new ArrayList<>();

        public DescViewHolder(View itemView) {
            super(itemView);
            // The dialog is built even without data; both click handlers check dataDesc before
            // showing it.
            if (dataDesc != null) {
                listView.setAdapter(new GoodsDescListAdapter(context, dataDesc));
            }
            descDialog = new BottomDialog(context, descView);
            viewPager = (ViewPager) itemView.findViewById(R.id.vp_item_goods_detail);
            ll_dot = (LinearLayout) itemView.findViewById(R.id.ll_item_dot);

            tv_discount = (TextView) itemView.findViewById(R.id.tv_item_goods_detail_discount);
            tv_price = (TextView) itemView.findViewById(R.id.tv_item_goods_detail_price);
            // Draws the price with a line through it.
            tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tv_type = (TextView) itemView.findViewById(R.id.tv_item_goods_detail_type);
            tv_name = (TextView) itemView.findViewById(R.id.tv_item_goods_detail_name);
            tagCloudView = (TagCloudView) itemView.findViewById(R.id.tag_cloud_view_goods_desc);
            tv_number = (TextView) itemView.findViewById(R.id.tv_item_goods_detail_saled_number);
            tagCloudView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dataDesc != null) {
                        descDialog.show();
                    }
                }
            });
            // A tap on any single tag opens the same dialog as a tap on the cloud; the tag
            // position is ignored.
            tagCloudView.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
                @Override
                public void onTagClick(int position) {
                    if (dataDesc != null) {
                        descDialog.show();
                    }


                }
            });
            iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    descDialog.dismiss();
                }
            });
        }

        public void setData() {

            // Integer part normal size, decimal part small
            String money = getMoney(discount);
            // Splits at the first '.', e.g. "12.50" gives "12" at normal size and ".50" in small.
            // It relies on getMoney's format always containing a '.'; otherwise indexOf returns -1
            // and substring throws.
            String moneyHtml = money.substring(0, money.indexOf(".")) + "<font><small>" + money.substring(money.indexOf("."), money.length()) + "</small></font>";

            tv_discount.setText(Html.fromHtml(moneyHtml));
            tv_price.setText("¥" + getMoney(price));
            tv_type.setText(goodsTypeId);
            tv_name.setText(goodsName);
            tv_number.setText(salesvolume + context.getString(R.string.alias_person_buy));
            tagCloudView.setTags(goodsTag);
            // The property value picks the badge icon shown left of the name. setBounds is needed
            // because setCompoundDrawables draws with the drawable's own bounds.
            if ("推荐".equals(type)) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_tuijian);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_name.setCompoundDrawables(drawable, null, null, null);
            } else if ("热销".equals(type)) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_rx);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_name.setCompoundDrawables(drawable, null, null, null);
            } else if ("新品".equals(type)) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_xp);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_name.setCompoundDrawables(drawable, null, null, null);
            } else {
                // The fallback clears the icon so a reused holder drops an earlier badge; the
                // drawable loaded here is not shown.
                Drawable drawable = context.getResources().getDrawable(R.drawable.hongdian);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_name.setCompoundDrawables(null, null, null, null);

            }

            // Clears pages, dots and URLs before rebuilding, so a second bind does not double
            // them.
            imageViews.clear();
            ll_dot.removeAllViews();
            imgList.clear();
            for (int i = 0; i < goodsImgs.length; i++) {
                ImageView imageView = new ImageView(context);
                ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
                layoutParams.height = ViewPager.LayoutParams.MATCH_PARENT;
                layoutParams.width = ViewPager.LayoutParams.MATCH_PARENT;
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each image is loaded at 550x350 dp converted to pixels and centred inside; the
                // same drawable serves as placeholder and error image.
                Picasso.with(context).load(goodsImgs[i]).placeholder(R.drawable.ic_launcher_copy).resize(LHUtil.dp2px(context, 550), LHUtil.dp2px(context, 350)).centerInside().error(R.drawable.ic_launcher_copy).into(imageView);
                imageViews.add(imageView);
                imgList.add(goodsImgs[i]);
            }
            viewPager.setAdapter(new GoodsImgAdapter(context, imageViews, imgList));
            for (int i = 0; i < goodsImgs.length; i++) {
                View dot = new View(context);
                dot.setBackgroundResource(R.drawable.selector_dot);
                // Dots are 30x30 raw pixels with a 30-pixel left margin. All start disabled, and
                // selector_dot shows the enabled one differently.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(30, 30);
                params.leftMargin = 30;
                dot.setLayoutParams(params);
                dot.setEnabled(false);
                ll_dot.addView(dot);
            }

            // With no images there are no dots and no listener is set. Dot 0 is enabled because
            // the pager starts on page 0.
            if (ll_dot.getChildCount() > 0) {
                ll_dot.getChildAt(0).setEnabled(true);
                pre = 0;

                // This setter replaces any earlier listener, so rebinding does not stack
                // listeners.
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Enables the new dot, then disables the previous one. E.g. moving from
                        // page 0 to 2 enables dot 2, disables dot 0 and leaves pre at 2.
                        now = position;
                        ll_dot.getChildAt(now).setEnabled(true);
                        ll_dot.getChildAt(pre).setEnabled(false);
                        pre = now;
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }

        }
    }

    /**
     * Rebuilds the whole nested comment list on every bind.
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder {
        private LRecyclerView lRecyclerView;
        private LRecyclerViewAdapter lRecyclerViewAdapter;

        public CommentViewHolder(View itemView) {
            super(itemView);
            lRecyclerView = (LRecyclerView) itemView.findViewById(R.id.lrv_goods_detial_comment);
        }

        public void setData() {
            lRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            LRecyclerViewOption.setOption(lRecyclerView, context);

            // A new wrapper adapter each bind gives a fresh header and footer; adding them to a
            // reused wrapper would repeat them.
            lRecyclerViewAdapter = new LRecyclerViewAdapter(new GoodsCommentAdapter(context, goodsCommentBeens));
            lRecyclerView.setAdapter(lRecyclerViewAdapter);
            TextView textView = new TextView(context);
            textView.setTextColor(context.getResources().getColor(R.color.black));
            // Adds 10 dp of padding on each side of the section title.
            textView.setPadding(DpPx.dp2px(context, 10), DpPx.dp2px(context, 10), DpPx.dp2px(context, 10), DpPx.dp2px(context, 10));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setText(context.getResources().getString(R.string.alias_comment));

            lRecyclerViewAdapter.addHeaderView(textView);
            View footView = View.inflate(context, R.layout.foot_view_commnet, null);
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            footView.setLayoutParams(layoutParams);
            TextView tv_seeMore = (TextView) footView.findViewById(R.id.tv_goods_comment_see_more);
            // With comments, the footer reads as a link with an arrow and opens
            // GoodsCommentsActivity with this item's id in the "goods_id" extra. Without comments,
            // it shows a no-comments text with no arrow and no click listener.
            if (goodsCommentBeens.size() != 0) {

                tv_seeMore.setText(context.getResources().getString(R.string.alias_see_more));
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_shouye_right_arrow);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_seeMore.setCompoundDrawables(null, null, drawable, null);
                tv_seeMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("devlog", "see more");

                        Intent intent = new Intent(context, GoodsCommentsActivity.class);
                        intent.putExtra("goods_id", goodsId);
                        context.startActivity(intent);
                    }
                });
            } else {
                tv_seeMore.setText(context.getResources().getString(R.string.alias_no_commemt));
                tv_seeMore.setCompoundDrawables(null, null, null, null);

            }
            // Loading more and pull-to-refresh are off; the list only shows what parseData
            // collected.
            lRecyclerView.setLoadMoreEnabled(false);
            lRecyclerView.setPullRefreshEnabled(false);
            lRecyclerViewAdapter.addFooterView(footView);


        }
    }

    private class RecommenedViewHolder extends RecyclerView.ViewHolder {
        private LRecyclerView lRecyclerView;
        private LRecyclerViewAdapter lRecyclerViewAdapter;

        public RecommenedViewHolder(View itemView) {
            super(itemView);
            lRecyclerView = (LRecyclerView) itemView.findViewById(R.id.lrv_goods_detial_recommened);
        }

        public void setData() {
            // Three columns of recommended goods.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
            lRecyclerView.setLayoutManager(gridLayoutManager);
            LRecyclerViewOption.setOption(lRecyclerView, context);

            lRecyclerViewAdapter = new LRecyclerViewAdapter(new RecommendAdapter(context, forYouBeens));
            lRecyclerView.setAdapter(lRecyclerViewAdapter);
            TextView textView = new TextView(context);
            textView.setTextColor(context.getResources().getColor(R.color.black));
            textView.setPadding(DpPx.dp2px(context, 10), DpPx.dp2px(context, 10), DpPx.dp2px(context, 10), DpPx.dp2px(context, 10));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setText(context.getResources().getString(R.string.alias_similar_recommnened));

            lRecyclerViewAdapter.addHeaderView(textView);
            lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Uses the click position as an index into forYouBeens and opens the detail
                    // page for that item's id.
                    GoodsDetailActivity.startMySelf(context, forYouBeens.get(position).getId());
                }
            });
            lRecyclerView.setLoadMoreEnabled(false);
            lRecyclerView.setPullRefreshEnabled(false);
        }
    }

    private class InfoVeiwHolder extends RecyclerView.ViewHolder {
        private WebView webView;

        public InfoVeiwHolder(View itemView) {
            super(itemView);
            webView = (WebView) itemView.findViewById(R.id.wv_goods_detail_info);
        }

        public void setData() {
            // An empty goodsdetail value leaves just the API base as the URL.
            Log.e("setData", "https://api.shop.example/Api/" + infoUrl);

            WebViewOption.setOption(webView, "https://api.shop.example/Api/" + infoUrl);


        }
    }

}
