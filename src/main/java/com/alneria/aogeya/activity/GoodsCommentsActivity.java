/*
 * Shows a product's reviews split into five tabs. initUI reads the goods id from the launching
 * intent, builds the list view, and posts the id to the review endpoint. On a reply with code "1",
 * parseData splits the "data" object into five counts and five review arrays, and turns each array
 * into its own bean list. showData then puts the first list into goodsCommentBeens, the one list
 * the adapter is bound to, and writes the counts into the tab labels. Each tab highlights itself,
 * greys the other four and refills goodsCommentBeens with its list, so tabs work only once
 * showData has created the adapter.
 */
package com.alneria.aogeya.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alneria.aogeya.R;
import com.alneria.aogeya.adapter.GoodsCommentAdapter;
import com.alneria.aogeya.base.MyBaseActivity;
import com.alneria.aogeya.bean.GoodsCommentBean;
import com.alneria.aogeya.utils.LRecyclerViewOption;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsCommentsActivity extends MyBaseActivity {

    /**
     * Read from the "goods_id" extra and sent to the server as "gid".
     */
    private String goodsId;
    /**
     * The "data" object of the last reply with code "1"; parseData reads every count and array
     * from it.
     */
    private JSONObject dataComments;
    /**
     * Counts stay strings and are shown as sent; optString gives "" when a key is missing.
     */
    private String totalCount;
    private String goodCount;
    private String pictureCount;
    private String zhonpinCount;
    private String chapinCount;
    /**
     * Raw review arrays; goodsEvaluatesAll feeds tab 1 and goodsEvaluates2 to goodsEvaluates5 feed
     * tabs 2 to 5.
     */
    private JSONArray goodsEvaluatesAll;
    private JSONArray goodsEvaluates2;
    private JSONArray goodsEvaluates3;
    private JSONArray goodsEvaluates4;
    private JSONArray goodsEvaluates5;
    private LRecyclerView lRecyclerView;
    private LRecyclerViewAdapter lRecyclerViewAdapter;

    /**
     * The list the adapter holds a reference to, so tabs change its contents in place rather than
     * assigning a new list.
     */
    private ArrayList<GoodsCommentBean> goodsCommentBeens = new ArrayList<>();
    /**
     * Per-tab bean lists: been1 backs tv_1, and been2 to been5 back tv_2 to tv_5 in the same
     * order.
     */
    private ArrayList<GoodsCommentBean> been1 = new ArrayList<>();
    private ArrayList<GoodsCommentBean> been2 = new ArrayList<>();
    private ArrayList<GoodsCommentBean> been3 = new ArrayList<>();
    private ArrayList<GoodsCommentBean> been4 = new ArrayList<>();
    private ArrayList<GoodsCommentBean> been5 = new ArrayList<>();
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private TextView tv_5;
    /**
     * Image URLs gathered from every review parsed so far; the same instance is handed to each
     * bean.
     */
    ArrayList<String> arrayList = new ArrayList<>();

    @Override
    protected void beforeSetLayout() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_comments;
    }

    @Override
    protected void initUI() {
        initIntent();
        aQuery.id(R.id.tv_head_title).text(getResources().getString(R.string.alias_comment));
        tv_1 = (TextView) findViewById(R.id.tv_goods_comment_1);
        tv_2 = (TextView) findViewById(R.id.tv_goods_comment_2);
        tv_3 = (TextView) findViewById(R.id.tv_goods_comment_3);
        tv_4 = (TextView) findViewById(R.id.tv_goods_comment_4);
        tv_5 = (TextView) findViewById(R.id.tv_goods_comment_5);
        // Tab 1 starts highlighted because showData first displays been1.
        tv_1.setBackgroundColor(getResources().getColor(R.color.violet));
        lRecyclerView = (LRecyclerView) findViewById(R.id.lrv_comments);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        lRecyclerView.setLayoutManager(layoutManager);
        LRecyclerViewOption.setOption(lRecyclerView, this);
        // Started last, after every view is found, because the reply handler writes to the tab
        // labels and the list.
        requestCommentsData();
    }

    private void initIntent() {
        goodsId = getIntent().getStringExtra("goods_id");
    }

    private void requestCommentsData() {
        // Dismissed when the reply comes, whatever it holds.
        appProgressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("gid", goodsId);
        aQuery.ajax("https://api.shop.example/Api/goodsEvaluate/findGoodsEvaluateAll.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                appProgressDialog.dismiss();
                // A null object means no usable JSON came back, so AQuery's status message is
                // shown instead.
                if (object != null) {
                    // Compared as text, so a numeric 1 in the reply also matches, since optString
                    // turns it into "1".
                    if ("1".equals(object.optString("code"))) {
                        dataComments = object.optJSONObject("data");
                        Log.e("lihui", object.toString());
                        showData();
                    } else {
                        // On any other code, the server's "info" text is shown and no list is
                        // built.
                        Toast.makeText(GoodsCommentsActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(GoodsCommentsActivity.this, status.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void showData() {
        appProgressDialog.dismiss();
        parseData();
        // The "All" tab's reviews are shown first, matching tv_1's highlight.
        goodsCommentBeens.addAll(been1);
        // The adapter is created only here, so tab clicks that notify it rely on a successful
        // reply having arrived.
        lRecyclerViewAdapter = new LRecyclerViewAdapter(new GoodsCommentAdapter(this, goodsCommentBeens));
        lRecyclerView.setAdapter(lRecyclerViewAdapter);
        // Paging and pull-to-refresh are off because every review arrives in this single reply.
        lRecyclerView.setLoadMoreEnabled(false);
        lRecyclerView.setPullRefreshEnabled(false);
        // With totalCount "12" the label reads the localized "all" text followed by "(12)"; a
        // missing count gives "()".
        tv_1.setText(getString(R.string.alias_all) + "(" + totalCount + ")");
        tv_2.setText(getString(R.string.alias_good_comment) + "(" + goodCount + ")");
        tv_3.setText(getString(R.string.alias_has_pic) + "(" + pictureCount + ")");
        tv_4.setText(getString(R.string.alias_mid_comment) + "(" + zhonpinCount + ")");
        tv_5.setText(getString(R.string.alias_bad_comment) + "(" + chapinCount + ")");
    }

    private void parseData() {
        totalCount = dataComments.optString("totalCount");
        goodCount = dataComments.optString("goodCount");
        pictureCount = dataComments.optString("pictureCount");
        zhonpinCount = dataComments.optString("zhonpinCount");
        chapinCount = dataComments.optString("chapinCount");
        goodsEvaluatesAll = dataComments.optJSONArray("goodsEvaluatesAll");
        goodsEvaluates2 = dataComments.optJSONArray("goodsEvaluates2");
        goodsEvaluates3 = dataComments.optJSONArray("goodsEvaluates3");
        goodsEvaluates4 = dataComments.optJSONArray("goodsEvaluates4");
        goodsEvaluates5 = dataComments.optJSONArray("goodsEvaluates5");

        // Array and list go in matching order, so each tab's list comes from its own array.
        parseComment(been1, goodsEvaluatesAll);
        parseComment(been2, goodsEvaluates2);
        parseComment(been3, goodsEvaluates3);
        parseComment(been4, goodsEvaluates4);
        parseComment(been5, goodsEvaluates5);
    }

    /**
     * Beans go to the list passed in. Entries are appended to that list and never cleared, so
     * parsing the same array twice duplicates them.
     */
    private void parseComment(ArrayList<GoodsCommentBean> target, JSONArray evaluates) {

        for (int i = 0; i < evaluates.length(); i++) {
            GoodsCommentBean bean = new GoodsCommentBean();
            // Only "1" means the review carries a "goodsEvaluateImgs" array; any other value
            // leaves the bean with no images.
            String imgtrue = evaluates.optJSONObject(i).optString("imgtrue");
            // Defaults to an empty array, so reviews without images still get a non-null imgs.
            String[] imgs = new String[]{};
            if ("1".equals(imgtrue)) {
                JSONArray imgarray = evaluates.optJSONObject(i).optJSONArray("goodsEvaluateImgs");
                // Sized to the image array: a review with 3 images gets imgs of length 3, and 3
                // URLs are also appended to arrayList.
                imgs = new String[imgarray.length()];
                for (int j = 0; j < imgarray.length(); j++) {
                    arrayList.add(imgarray.optJSONObject(j).optString("img"));
                    imgs[j] = imgarray.optJSONObject(j).optString("img");
                }
            }
            bean.setArrayList(arrayList);
            bean.setImgs(imgs);
            bean.setTime(evaluates.optJSONObject(i).optString("evaluatetime"));
            bean.setScore(evaluates.optJSONObject(i).optString("score"));
            bean.setNick(evaluates.optJSONObject(i).optString("nickname"));
            bean.setContent(evaluates.optJSONObject(i).optString("content"));
            bean.setId(evaluates.optJSONObject(i).optString("id"));
            bean.setHeadimg(evaluates.optJSONObject(i).optString("headimg"));
            bean.setReplyContent(evaluates.optJSONObject(i).optString("replyContent"));
            // Appended in server order, which is the order the list displays.
            target.add(bean);

        }
    }

    @Override
    protected void initListener() {

        // All five tab handlers follow one pattern: set the colours, refill goodsCommentBeens from
        // their list, and notify the adapter.
        tv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_1.setBackgroundColor(getResources().getColor(R.color.violet));
                tv_2.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                tv_3.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                tv_4.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                tv_5.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                // Clear before addAll, otherwise the new tab's reviews would stack under the
                // previous tab's.
                goodsCommentBeens.clear();
                goodsCommentBeens.addAll(been1);
                lRecyclerViewAdapter.notifyDataSetChanged();
            }
        });

        tv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_1.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                tv_2.setBackgroundColor(getResources().getColor(R.color.violet));
                tv_3.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                tv_4.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                tv_5.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                goodsCommentBeens.clear();
                goodsCommentBeens.addAll(been2);
                lRecyclerViewAdapter.notifyDataSetChanged();
            }
        });

        tv_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_1.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                tv_2.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                tv_3.setBackgroundColor(getResources().getColor(R.color.violet));
                tv_4.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                tv_5.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                goodsCommentBeens.clear();
                goodsCommentBeens.addAll(been3);
                lRecyclerViewAdapter.notifyDataSetChanged();

            }
        });


        tv_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_1.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                tv_2.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                tv_3.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                tv_4.setBackgroundColor(getResources().getColor(R.color.violet));
                tv_5.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                goodsCommentBeens.clear();
                goodsCommentBeens.addAll(been4);
                lRecyclerViewAdapter.notifyDataSetChanged();
            }
        });

        tv_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_1.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                tv_2.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                tv_3.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                tv_4.setBackgroundColor(getResources().getColor(R.color.bg_gray));
                tv_5.setBackgroundColor(getResources().getColor(R.color.violet));
                goodsCommentBeens.clear();
                goodsCommentBeens.addAll(been5);
                lRecyclerViewAdapter.notifyDataSetChanged();
            }
        });
        // The header back button just closes this screen.
        aQuery.id(R.id.iv_head_back).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
