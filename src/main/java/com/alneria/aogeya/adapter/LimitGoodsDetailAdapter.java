/*
 * Shows one limited-time product's detail screen as a fixed list of four rows: a description row,
 * a comments row, a recommendations row and a web-page info row. The constructor parses the
 * product JSON once into fields and bean lists, and each view holder's setData reads those shared
 * fields when its row is bound. The description row also drives an image pager with dot
 * indicators, a countdown to the sale's end time, and a bottom dialog listing the description
 * entries. The comments and recommendations rows each nest their own LRecyclerView with a header,
 * and the comments row also adds a footer.
 */
package com.alneria.aogeya.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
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
import com.alneria.aogeya.bean.DateUtil;
import com.alneria.aogeya.bean.ForYouBean;
import com.alneria.aogeya.bean.GoodsCommentBean;
import com.alneria.aogeya.utils.DpPx;
import com.alneria.aogeya.utils.LHUtil;
import com.alneria.aogeya.utils.LRecyclerViewOption;
import com.alneria.aogeya.utils.WebViewOption;
import com.alneria.aogeya.view.BottomDialog;
import com.alneria.aogeya.view.HorizontalNumProgressBar;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import me.next.tagview.TagCloudView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Row position and view type are the same number (0 to 3), so binding can switch on either one.
 */
public class LimitGoodsDetailAdapter extends RecyclerView.Adapter{
    /**
     * These values double as row positions: getItemViewType returns the position unchanged for 0
     * to 2 and 3 for anything above.
     */
    private static final int TYPE_DESC = 0;
    private static final int TYPE_COMMENT = 1;
    private static final int TYPE_RECOMMENED = 2;
    private static final int TYPE_INFO = 3;
    private Context context;


    /**
     * May be null; then the description dialog gets no list adapter and tapping the tags does not
     * open it.
     */
    private JSONArray dataDesc;
    private JSONObject dataComments;
    private List<ForYouBean> forYouBeens = new ArrayList<>();
    private List<GoodsCommentBean> goodsCommentBeens = new ArrayList<>();
    private List<String>goodsTag = new ArrayList<>();
    private String discount;
    private String goodsName;

    private String[] goodsImgs;
    private String shoppingCar;
    private String id;
    private String price;
    private String salesvolume;
    private String goodsTypeId;
    private String collectionId;
    private String infoUrl;
    private String goodsId;
    /**
     * Filled from the "scale" key; DescViewHolder parses it as a float for the progress bar and
     * shows the raw text beside the sales count.
     */
    private String percent;
    /**
     * Read as epoch milliseconds by Long.valueOf in DescViewHolder.setData, so it must hold a
     * whole number.
     */
    private String endTime;
    private String starttime;
    /**
     * Parsing happens here, before any row binds, so every holder reads fields that are already
     * filled; data must not be null.
     */
    public LimitGoodsDetailAdapter( Context context,JSONObject data,JSONArray dataDesc,String goodsId ){
        this.context=context;
        this.dataDesc = dataDesc;
        this.goodsId = goodsId;
        parseData(data);
    }

    /**
     * Each list is cleared and goodsImgs reset first, so a second call replaces the earlier
     * content instead of adding to it.
     */
    private void parseData(JSONObject data) {

        //recommended
        forYouBeens.clear();
        goodsCommentBeens.clear();
        goodsTag.clear();
        goodsImgs = null;
        // The payload must contain "recommendGoods", "goods_evaluate", "goods_explain" and
        // "goods_img" as arrays, because optJSONArray yields null for a missing key and each array
        // is dereferenced right away.
        JSONArray recommendGoods = data.optJSONArray("recommendGoods");
        Log.e("debug",recommendGoods.toString());
        for ( int i = 0; i < recommendGoods.length(); i++ ) {
            JSONObject jsonObject = recommendGoods.optJSONObject(i);
            ForYouBean forYouBean = new ForYouBean();
            forYouBean.setId(jsonObject.optString("id"));
            forYouBean.setImgUrl(jsonObject.optString("img"));
            forYouBean.setText(jsonObject.optString("goodsname"));
            // Each recommended item's second text line is its discount price run through the same
            // getMoney formatting as the main price.
            forYouBean.setText2(getMoney(jsonObject.optString("discount")));
            forYouBeens.add(forYouBean);
        }

        //desc
        discount = data.optString("discount");
        goodsName = data.optString("goodsname");
        //comment
        JSONArray goodsEvaluate = data.optJSONArray("goods_evaluate");
        for ( int i = 0; i < goodsEvaluate.length(); i++ ) {
            JSONObject jsonObject = goodsEvaluate.optJSONObject(i);
            GoodsCommentBean goodsCommentBean = new GoodsCommentBean();
            goodsCommentBean.setId(jsonObject.optString("id"));
            goodsCommentBean.setContent(jsonObject.optString("content"));
            goodsCommentBean.setHeadimg(jsonObject.optString("headimg"));
            goodsCommentBean.setNick(jsonObject.optString("nickname"));
            goodsCommentBean.setScore(jsonObject.optString("score"));

            goodsCommentBean.setTime(jsonObject.optString("evaluatetime"));
            goodsCommentBeens.add(goodsCommentBean);
        }

        //info
        infoUrl = data.optString("goodsdetail");


        //tag
        JSONArray goods_explain = data.optJSONArray("goods_explain");
        for ( int i = 0; i < goods_explain.length(); i++ ) {
            // Only each entry's "title" is kept, and the titles become the tag cloud in the
            // description row.
            goodsTag.add(goods_explain.optJSONObject(i).optString("title"));
        }
        price = data.optString("price");

        shoppingCar = data.optString("shoppingCart");

        id = data.optString("id");

        salesvolume = data.optString("salesvolume");

        goodsTypeId = data.optString("goods_type_id");

        collectionId = data.optString("collectionid");

        percent = data.optString("scale");

        endTime = data.optString("endtime");

        starttime = data.optString("starttime");

        JSONArray goodsImg = data.optJSONArray("goods_img");
        // The array length follows the JSON array, so slot i holds the i-th image URL and an empty
        // array gives zero pages and zero dots.
        goodsImgs = new String[goodsImg.length()];
        for ( int i = 0; i < goodsImg.length(); i++ ) {
            goodsImgs[i] = goodsImg.optJSONObject(i).optString("img");
        }

    }

    /**
     * RecyclerView's base version forwards to the two-argument onBindViewHolder, so payload
     * updates still rebind the whole row.
     */
    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position, List payloads ) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        // Any view type other than 0, 1 or 2 falls through to the info holder, which matches
        // getItemViewType sending every position above 2 to TYPE_INFO.
        return viewType==TYPE_DESC?new DescViewHolder(View.inflate(context, R.layout.item_goods_desc_limit,null)):(
                viewType == TYPE_COMMENT?new CommentViewHolder(View.inflate(context,R.layout.item_goods_comment,null)):(
                        viewType == TYPE_RECOMMENED?new RecommenedViewHolder(View.inflate(context,R.layout.item_goods_recommened,null)):
                                (new InfoVeiwHolder(View.inflate(context,R.layout.item_goods_info,null)))
                )
        );
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position ) {
        // Comparing the position with type constants works only because the type for positions 0
        // to 3 equals the position.
        if ( position == TYPE_DESC ) {
            DescViewHolder descViewHolder = (DescViewHolder) holder;
            descViewHolder.setData();
        }else if (position == TYPE_COMMENT){
            CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
            commentViewHolder.setData();
        }else if (position == TYPE_RECOMMENED){
            RecommenedViewHolder recommenedViewHolder = (RecommenedViewHolder) holder;
            recommenedViewHolder.setData();
        }else {
            InfoVeiwHolder infoVeiwHolder = (InfoVeiwHolder) holder;
            infoVeiwHolder.setData();
        }
    }


    @Override
    public int getItemViewType( int position ) {
        int itemViewType=0;
        if ( position == 0 ) {
            itemViewType= TYPE_DESC;
        }else if (position == 1) {
            itemViewType = TYPE_COMMENT;
        }else if (position == 2){
            itemViewType = TYPE_RECOMMENED;
        }else {
           itemViewType = TYPE_INFO;
        }
        return itemViewType;
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at four, so empty comment or recommendation lists still get their
        // rows, with only header and footer content.
        return 4;
    }
    /**
     * Formats to two decimals with a "." whatever the device locale, e.g. "12.5" becomes "12.50"
     * and "3" becomes "3.00". An empty or
     * non-numeric input throws NumberFormatException.
     */
    public String getMoney(String money){
        return MyBaseActivity.getMoney(money);
    }

    /**
     * Holds the top row: image pager with dots, prices, tags, sales progress and the countdown,
     * plus the description dialog built in the constructor.
     */
    private class DescViewHolder extends RecyclerView.ViewHolder {
        private ViewPager viewPager;
        private LinearLayout ll_dot;
        private TextView tv_discount;
        private TextView tv_price;
        private TextView tv_type;
        private TextView tv_name;

        /**
         * One timer per holder; setData cancels the old one and the detach listener clears it to
         * null, which the attach listener reads as "needs a rebind".
         */
        CountDownTimer timer;
        private TextView tv_percent;
        private TextView tv_time;

        private TagCloudView tagCloudView;
        private TextView tv_number;

        /**
         * Field initializers run after super(itemView) and before the constructor body, so
         * descView, iv_del and listView already exist when the body wires them up.
         */
        private View descView = View.inflate(context,R.layout.dialog_goods_desc,null);
        private ImageView iv_del = (ImageView) descView.findViewById(R.id.iv_goods_desc_del);
        private ListView listView = (ListView) descView.findViewById(R.id.lv_goods_desc);
        private BottomDialog descDialog;
        private HorizontalNumProgressBar horizontalNumProgressBar;
        public DescViewHolder( View itemView ) {
            super(itemView);
            if ( dataDesc!= null ){
                listView.setAdapter(new GoodsDescListAdapter(context,dataDesc));
            }
            descDialog = new BottomDialog(context,descView);
            viewPager = (ViewPager) itemView.findViewById(R.id.vp_item_goods_detail);
            ll_dot = (LinearLayout) itemView.findViewById(R.id.ll_item_dot);
            tv_discount = (TextView) itemView.findViewById(R.id.tv_item_goods_detail_discount);
            tv_price = (TextView) itemView.findViewById(R.id.tv_item_goods_detail_price);
            // Shows the original price struck through next to the discounted one.
            tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tv_type = (TextView) itemView.findViewById(R.id.tv_item_goods_detail_type);
            tv_name = (TextView) itemView.findViewById(R.id.tv_item_goods_detail_name);
            tagCloudView = (TagCloudView) itemView.findViewById(R.id.tag_cloud_view_goods_desc);
            tv_number = (TextView) itemView.findViewById(R.id.tv_item_goods_detail_saled_number);

            // A tap on the empty area of the cloud and a tap on a single tag both open the same
            // description dialog.
            tagCloudView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View view ) {
                    if ( dataDesc != null ){
                        descDialog.show();
                    }
                }
            });
            tagCloudView.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
                @Override
                public void onTagClick( int position ) {
                    if ( dataDesc != null ){
                        descDialog.show();
                    }
                }
            });

            iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View view ) {
                    descDialog.dismiss();
                }
            });

            horizontalNumProgressBar = (HorizontalNumProgressBar) itemView.findViewById(R.id.hpb_help_detail);
            tv_percent = (TextView) itemView.findViewById(R.id.percent);
            tv_time = (TextView) itemView.findViewById(R.id.time);
            // The countdown stops when the row leaves the window (the screen closes or the row is
            // scrolled away) and the row is set again if it comes back without a new bind.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow( View view ) {
                    // On the first attach the bind has already started a timer, so this rebind
                    // runs only after a detach has set timer back to null.
                    if ( timer == null ){
                        setData();
                    }
                }

                @Override
                public void onViewDetachedFromWindow( View view ) {
                    if ( timer != null ){
                        timer.cancel();
                        timer = null;
                    }
                }
            });

        }
        /**
         * Both lists belong to the holder and are cleared at each setData, so rebinding does not
         * stack duplicate pages.
         */
        private ArrayList< ImageView > imageViews = new ArrayList< ImageView >();
        private ArrayList<String> imgList = new ArrayList<String>();


        /**
         * Fills every view from the adapter's parsed fields and restarts the countdown, so it can
         * be called again at any time to refresh the row.
         */
        public void setData() {

            String money = getMoney(discount);
            // The formatted money must contain a "."; for example "12.50" becomes "12" followed by
            // ".50" wrapped in small tags, so the decimals show smaller.
            String html = money.substring(0,money.indexOf("."))+"<font><small>"+money.substring(money.indexOf("."),money.length())+"</small></font>";
            tv_discount.setText(Html.fromHtml(html));
            tv_price.setText("\u00A5"+price);
            tv_type.setText(goodsTypeId);
            tv_name.setText(goodsName);
            // The sales count is followed by a localized suffix string.
            tv_number.setText(salesvolume+context.getString(R.string.alias_person_buy));
            tagCloudView.setTags(goodsTag);
            // The percent is parsed as a float and then truncated, so "66.7" sets the bar to 66;
            // an empty or non-numeric value throws NumberFormatException.
            horizontalNumProgressBar.setProgress((int)Float.parseFloat(percent));
            long currentTime = System.currentTimeMillis();
            // Milliseconds left until the sale ends, e.g. end 1,000,000 and now 940,000 gives
            // 60,000, a one-minute countdown.
            long remaining = Long.valueOf(endTime)-currentTime;
            Log.e("tiae",endTime+"/"+starttime);
            // A rebind replaces the countdown of the bind before.
            if ( timer != null ){
                timer.cancel();
            }
            // Ticks once a second, each tick rewriting tv_time with the time still left.
            timer = new CountDownTimer(remaining, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                tv_time.setText(DateUtil.longTime2(millisUntilFinished));
                }

            @Override
            public void onFinish() {

                }
            };
            timer.start();
            // One line holds the raw sales count and the raw percent, with a "%" appended after
            // the percent.
            tv_percent.setText("\u5df2\u62a2\u8d2d"+salesvolume+"\u4ef6 "+percent+"%");
            // start() delivers its first tick through a Handler message, so this text shows until
            // that tick runs and overwrites it.
            tv_time.setText(LHUtil.getHMSFormEnd(endTime));
            // Clearing the pages, dots and URL list first means a rebind shows exactly the current
            // image set.
            imageViews.clear();
            ll_dot.removeAllViews();
            imgList.clear();
            for ( int i = 0; i < goodsImgs.length; i++ ) {
                ImageView imageView = new ImageView(context);
                ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
                layoutParams.height = ViewPager.LayoutParams.MATCH_PARENT;
                layoutParams.width  = ViewPager.LayoutParams.MATCH_PARENT;
                imageView.setLayoutParams(layoutParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // Each image is loaded as a 300 dp square with center cropping, and the same
                // drawable stands in while loading and on error.
                Picasso.with(context).load(goodsImgs[i]).placeholder(R.drawable.ic_launcher_copy).resize(LHUtil.dp2px(context,300),
                        LHUtil.dp2px(context,300)).centerCrop().error(R.drawable.ic_launcher_copy).into(imageView);
                imageViews.add(imageView);
                imgList.add(goodsImgs[i]);
            }
            // imageViews and imgList are passed in the same index order, so page i shows
            // goodsImgs[i].
            viewPager.setAdapter(new GoodsImgAdapter(context,imageViews,imgList));
            // One 30-pixel dot with a 30-pixel left margin per image; these are raw pixels, not
            // dp.
            for ( int i = 0; i < goodsImgs.length; i++ ) {
                View dot = new View(context);
                dot.setBackgroundResource(R.drawable.selector_dot);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(30,30);
                params.leftMargin = 30;
                dot.setLayoutParams(params);
                // Every dot starts disabled; only the dot of the current page is enabled, which is
                // the state the selector background reacts to.
                dot.setEnabled(false);
                ll_dot.addView(dot);
            }
            // Without images there are no dots, so neither the first dot nor a page listener is
            // set up.
            if ( ll_dot.getChildCount()> 0) {
                ll_dot.getChildAt(0).setEnabled(true);
                pre=0;

                // setOnPageChangeListener keeps a single listener, so each bind replaces the
                // previous one instead of adding another.
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {

                    }

                    @Override
                    public void onPageSelected( int position ) {
                        // Moving from page 0 to page 2 enables dot 2, disables dot 0 and stores 2
                        // as pre for the next change.
                        now = position;
                        ll_dot.getChildAt(now).setEnabled(true);
                        ll_dot.getChildAt(pre).setEnabled(false);
                        pre=now;
                    }

                    @Override
                    public void onPageScrollStateChanged( int state ) {

                    }
                });
            }
        }
        /**
         * pre is the page whose dot is currently enabled; setData resets it to 0 together with a
         * new pager adapter.
         */
        private int pre;
        private int now;
    }
    /**
     * The last row, which shows the product's detail page in a WebView.
     */
    private class InfoVeiwHolder extends RecyclerView.ViewHolder {
        private WebView webView;
        public InfoVeiwHolder( View itemView ) {
            super(itemView);
            webView = (WebView) itemView.findViewById(R.id.wv_goods_detail_info);

        }

        public void setData(){
            // Settings and loading of the URL are left to WebViewOption, with the goodsdetail
            // value parsed earlier.
            WebViewOption.setOption(webView,infoUrl);

        }

    }
    /**
     * Shows the recommended goods in a nested three-column grid under a text header.
     */
    private class RecommenedViewHolder extends RecyclerView.ViewHolder {
        private LRecyclerView lRecyclerView;
        private LRecyclerViewAdapter lRecyclerViewAdapter ;
        public RecommenedViewHolder( View itemView ) {
            super(itemView);
            lRecyclerView = (LRecyclerView) itemView.findViewById(R.id.lrv_goods_detial_recommened);
        }

        public void setData(){
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context,3);
            lRecyclerView.setLayoutManager(gridLayoutManager);
            LRecyclerViewOption.setOption(lRecyclerView,context);
            // A new wrapper adapter is created on every bind, so the header added below is
            // attached once per adapter and does not pile up.
            lRecyclerViewAdapter = new LRecyclerViewAdapter(new RecommendAdapter(context,forYouBeens));
            lRecyclerView.setAdapter(lRecyclerViewAdapter);
            TextView textView = new TextView(context);
            textView.setTextColor(context.getResources().getColor(R.color.black));
            textView.setPadding(DpPx.dp2px(context,10),DpPx.dp2px(context,10),DpPx.dp2px(context,10),DpPx.dp2px(context,10));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setText(context.getResources().getString(R.string.alias_similar_recommnened));
            lRecyclerViewAdapter.addHeaderView(textView);
            lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick( View view, int position ) {
                    // The clicked position indexes forYouBeens directly, and the detail screen
                    // opens for that item's id.
                    GoodsDetailActivity.startMySelf(context,forYouBeens.get(position).getId());
                }
            });
            // The nested list shows only what was parsed, with paging and pull-to-refresh turned
            // off.
            lRecyclerView.setLoadMoreEnabled(false);
            lRecyclerView.setPullRefreshEnabled(false);


        }

    }
    /**
     * Shows the parsed comments in a nested vertical list with a header and a "see more" or "no
     * comment" footer.
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder{
        private LRecyclerView lRecyclerView;
        private LRecyclerViewAdapter lRecyclerViewAdapter ;
        public CommentViewHolder( View itemView ) {
            super(itemView);
            lRecyclerView = (LRecyclerView) itemView.findViewById(R.id.lrv_goods_detial_comment);
        }

        public void setData(){
            lRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            LRecyclerViewOption.setOption(lRecyclerView,context);
            // As in the recommendations row, each bind builds a fresh wrapper, so the header and
            // footer are added once to each new adapter.
            lRecyclerViewAdapter = new LRecyclerViewAdapter(new GoodsCommentAdapter(context,goodsCommentBeens));
            lRecyclerView.setAdapter(lRecyclerViewAdapter);

            TextView textView = new TextView(context);
            textView.setTextColor(context.getResources().getColor(R.color.black));
            textView.setPadding(DpPx.dp2px(context,10),DpPx.dp2px(context,10),DpPx.dp2px(context,10),DpPx.dp2px(context,10));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setText(context.getResources().getString(R.string.alias_comment));
            lRecyclerViewAdapter.addHeaderView(textView);
            View footView = View.inflate(context,R.layout.foot_view_commnet,null);
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            footView.setLayoutParams(layoutParams);
            TextView tv_seeMore = (TextView) footView.findViewById(R.id.tv_goods_comment_see_more);
            // With at least one comment the footer links to the full comment list; with none it
            // shows a message and takes no click.
            if ( goodsCommentBeens.size() !=0 ){
                tv_seeMore.setText(context.getResources().getString(R.string.alias_see_more));

                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_shouye_right_arrow);
                // setCompoundDrawables draws with the drawable's current bounds, so the bounds
                // must be set first or the arrow would not show.
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                tv_seeMore.setCompoundDrawables(null,null,drawable,null);
                tv_seeMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick( View view ) {
                        Log.e("debug","see more");
                        Intent intent = new Intent(context, GoodsCommentsActivity.class);
                        // The extra carries the goodsId given to the constructor, not the "id"
                        // parsed from the JSON.
                        intent.putExtra("goods_id",goodsId);
                        context.startActivity(intent);
                    }
                });
            }else {
                tv_seeMore.setText(context.getResources().getString(R.string.alias_no_commemt));
                // Removes the arrow so the empty-state text stands alone.
                tv_seeMore.setCompoundDrawables(null,null,null,null);
            }
            lRecyclerView.setLoadMoreEnabled(false);
            lRecyclerView.setPullRefreshEnabled(false);
            // The footer is added after refresh and load-more are turned off, and it goes to the
            // adapter created in this same call.
            lRecyclerViewAdapter.addFooterView(footView);
        }
    }
}
