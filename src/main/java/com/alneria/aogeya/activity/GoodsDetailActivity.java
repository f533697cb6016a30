/*
 * Shows one product's detail page. It reads the product id from the launching intent and fetches
 * the product record, then the description list, and hands both to a single-column recycler
 * adapter. requestData and requestDescData are chained, so the list is built only after both
 * succeed; the progress dialog shown by the first is dismissed by whichever step ends the chain.
 * The buy and add-to-cart buttons fetch the specs and fill a reusable bottom dialog with a spec
 * tag selector, a quantity stepper and a confirm button, which read the shared specId, num and
 * isBuy fields. A favourite toggle, a cart badge and a share sheet that records each share on the
 * server are wired around it.
 */
package com.alneria.aogeya.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.gdswww.library.view.RoundAngleImageView;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.alneria.aogeya.R;
import com.alneria.aogeya.adapter.GoodsDetailAdapter;
import com.alneria.aogeya.base.MyApplication;
import com.alneria.aogeya.base.MyBaseActivity;
import com.alneria.aogeya.bean.GoodsSpecBean;
import com.alneria.aogeya.utils.LRecyclerViewOption;
import com.alneria.aogeya.utils.PreferenceUtil;
import com.alneria.aogeya.utils.TextUtil;
import com.alneria.aogeya.view.BadgeView;
import com.alneria.aogeya.view.BottomDialog;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品详情页
 */

public class GoodsDetailActivity extends MyBaseActivity {

    /**
     * Product object from the detail response, set in requestData's callback and read by showData,
     * parseData and toBuy; it stays null until the first successful response, so those methods may
     * only run after it.
     */
    private JSONObject data;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private LRecyclerView lRecyclerView;
    /**
     * Description array from the second request, passed to the adapter with the product object.
     */
    private JSONArray dataDesc;
    /**
     * Spec-selection layout inflated once in initUI and reused on every opening; showSpecData
     * looks up its children again and replaces their listeners each time.
     */
    private View dialogView;
    private BottomDialog bottomDialog;
    private TextView tv_shopping;
    private String goodsId;
    private TextView tv_add;
    private TextView tv_buy;
    private TextView tv_collect;
    /**
     * Data object of the spec response; showSpecData reads its goodsSpecs array.
     */
    private JSONObject dataSpec;
    /**
     * Derived by parseData from the product record and used only by showData to pick the favourite
     * icon; goCollect changes the icon from its own response without updating this flag.
     */
    private boolean isCollect = false;
    private BadgeView badgeView;
    private TextView dialogPrice;
    /**
     * Cart count shown on the badge; it is seeded from the detail response and then raised locally
     * by the quantity of each successful add, e.g. 3 plus an add of 2 shows 5, without a re-fetch.
     */
    private int shoppingCart;
    /**
     * Read once in initIntent; the token is loaded only when this is true, so for a logged-out
     * user token stays null and that null is what the cart and favourite requests send.
     */
    private boolean isLogin = false;
    private String token;
    /**
     * Spec list shared by the tag adapter and the selection listener; the positions in the
     * selection set index into it, so it is rebuilt in showSpecData and cleared when the dialog is
     * closed.
     */
    private List<GoodsSpecBean> goodsSpecBeens = new ArrayList<>();
    /**
     * Quantity kept across dialog openings, since showSpecData writes the current value into the
     * edit text instead of resetting it to 1.
     */
    private int num = 1;
    private String goodsName;
    /**
     * The sentinel "unselected" means no spec is chosen; the confirm button refuses both buy and
     * add-to-cart while the field holds it.
     */
    private String specId = "unselected";
    /**
     * Set by whichever button opened the spec dialog; the confirm button checks it to choose
     * between buying now and adding to the cart.
     */
    private boolean isBuy = true;
    /**
     * Share title; the default text is replaced by the product name once the detail request
     * succeeds.
     */
    private String description = "人初乐";
    private TextView dialogStock;
    private TextView dialogSelected;
    private BottomDialog shareDialog;
    private ImageView share;
    private JSONObject dataComments;
    private ImageView iv_head_back;
    private String idCard = "";//是否需要填写身份证信息
    private LinearLayout ll_id_card;
    /**
     * Builds the share link by appending shareUrl to the fixed API base and uses the same link as
     * the description text, the product name as the title and the app logo as the thumbnail; the
     * result arrives in shareListener.
     */
    private void shareTo(SHARE_MEDIA share_media, String shareUrl) {
        UMWeb web = new UMWeb("https://api.shop.example/Api/"+shareUrl);        //网址
        web.setTitle(description);//标题
        web.setDescription("https://api.shop.example/Api/"+shareUrl);//描述
        UMImage thumb = new UMImage(GoodsDetailActivity.this, R.drawable.logo);  //缩略图
        web.setThumb(thumb);//缩略图
                new ShareAction(GoodsDetailActivity.this)
                .setPlatform(share_media)//传入平台
                .withMedia(web)
                .setCallback(shareListener)//回调监听器
                .share();
    }

    //创建监听器
    private UMShareListener shareListener = new UMShareListener() {
        //@detail 开始分享的回调
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        //@detail 分享成功的回调
        @Override
        public void onResult(SHARE_MEDIA platform) {

                // Success is reported with a long toast.
                Toast.makeText(GoodsDetailActivity.this, "分享成功", Toast.LENGTH_LONG).show();

        }

        //@detail 分享失败的回调
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

                // The platform's throwable message is appended to the failure text so the cause is
                // visible.
                Toast.makeText(GoodsDetailActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();

        }

        //@detail 分享取消的回调
        @Override
        public void onCancel(SHARE_MEDIA platform) {
                // A cancelled share is reported with a failure text rather than a separate
                // message.
                Toast.makeText(GoodsDetailActivity.this, "分享失败", Toast.LENGTH_LONG).show();


        }
    };
    /**
     * super runs first so the base class still sees the result; the share SDK needs the result
     * forwarded to finish a share that returns through an activity result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 分享结果交给友盟处理
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Layout resource the base activity inflates for this screen.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_detail;
    }

    /**
     * initIntent must run first because requestData at the end needs goodsId and the token.
     * initListener relies on the views and dialogs assigned here, so it only works when called
     * after this method.
     */
    @Override
    protected void initUI() {
        initIntent();
        // Lets the content draw under the status bar; the header below is made transparent with an
        // empty title and a hidden divider to match.
        ImmersionBar.with(this).fitsSystemWindows(false).init();
        aQuery.id(R.id.tv_head_title).text("");
        aQuery.id(R.id.white_head).backgroundColor(getResources().getColor(R.color.transparent));
        aQuery.id(R.id.head_divider).invisible();

        // The spec dialog is created here, once, so initListener can attach the close button
        // before any spec data exists.
        dialogView = View.inflate(this, R.layout.dialog_add_car, null);
        bottomDialog = new BottomDialog(this, dialogView);
        tv_add = (TextView) findViewById(R.id.tv_goods_detail_add_car);
        tv_buy = (TextView) findViewById(R.id.tv_goods_detail_buy_now);
        tv_collect = (TextView) findViewById(R.id.tv_goods_detail_collect);
        share = (ImageView) findViewById(R.id.iv_head_right_share);
        iv_head_back = (ImageView) findViewById(R.id.iv_head_back);
        iv_head_back.setImageResource(R.mipmap.fanhuid);
        share.setImageResource(R.mipmap.fenxiangd);
        share.setVisibility(View.VISIBLE);

                // The share sheet is built only once; each of the four targets records the share,
                // opens the platform share for this product's page and closes the sheet.
                if (shareDialog == null) {
                    View view = View.inflate(this, R.layout.view_share, null);
                        shareDialog = new BottomDialog(this, view);
                    TextView weChat = (TextView) view.findViewById(R.id.wechat);
                        TextView weChatCircle = (TextView) view.findViewById(R.id.wechat2);
                        TextView qq = (TextView) view.findViewById(R.id.qq);
                        TextView qzone = (TextView) view.findViewById(R.id.qzcon);
                        TextView cancel = (TextView) view.findViewById(R.id.cansel);
                        weChat.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // ShareRecord is asynchronous, so the platform share starts
                                // without waiting for the server to answer.
                                ShareRecord("0");
                                // The shared page is addressed by the goods id in its query
                                // string.
                                shareTo(SHARE_MEDIA.WEIXIN,"shop.html?id="+goodsId);
                            shareDialog.dismiss();
                            }
                        });
                        weChatCircle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShareRecord("1");
                                shareTo(SHARE_MEDIA.WEIXIN_CIRCLE,"shop.html?id="+goodsId);
                                shareDialog.dismiss();
                            }
                        });
                        qq.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShareRecord("2");
                                shareTo(SHARE_MEDIA.QQ,"shop.html?id="+goodsId);
                                shareDialog.dismiss();
                            }
                        });
                        qzone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShareRecord("3");
                                shareTo(SHARE_MEDIA.QZONE,"shop.html?id="+goodsId);
                                shareDialog.dismiss();
                            }
                        });
                        // Cancel only closes the sheet, and no share is recorded.
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                shareDialog.dismiss();
                            }
                        });
                }






        tv_shopping = (TextView) findViewById(R.id.tv_goods_detail_shopping_car);
        // The badge is created once and attached to the cart label with a right margin of 20.
        if (badgeView == null) {
            badgeView = new BadgeView(this);
            badgeView.setTargetView(tv_shopping);
            badgeView.setBadgeMargin(0, 0, 20, 0);
        }
        lRecyclerView = (LRecyclerView) findViewById(R.id.lrv_goods_detial);
        // A grid with a span of 1 lays the detail rows out as a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        lRecyclerView.setLayoutManager(gridLayoutManager);
        // Starts the detail, description, display chain.
        requestData();

    }

    /**
     * 分享记录
     */
    private void ShareRecord(String shareType) {
        appProgressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("loginToken", getToken());
        params.put("type", "2");//类型  2商品
        params.put("shareType", shareType);//分享标识（0==微信好友  1==朋友圈  2==qq好友   3=qq空间）
        params.put("id", goodsId);
        aQuery.ajax("https://api.shop.example/Api/post/shareRecord.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                appProgressDialog.dismiss();
                Log.e("分享", "" +  json);
                if (null != json){
                    shareDialog.dismiss();
                }
            }
        });

    }


    /**
     * Launches the detail page for one product; the extra key must match the one initIntent reads.
     */
    public static void startMySelf(Context context, String goodsId) {

        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("goods_id", goodsId);
        context.startActivity(intent);
    }

    /**
     * Loads the product id and login state; the token is read only when the login flag is set.
     */
    private void initIntent() {
        goodsId = getIntent().getStringExtra("goods_id");
        isLogin = PreferenceUtil.getBooleanValue(this, "isLogin");
        if (isLogin) {
            token = PreferenceUtil.getStringValue(this, "token");
        }
    }

    /**
     * 请求数据 获取商品信息
     */
    private void requestData() {
        // The null check guards the progress dialog, which comes from the base class.
        if (appProgressDialog != null) {
            appProgressDialog.show();
        }
        Map<String, String> params = new HashMap<>();
        params.put("gid", goodsId);
        // The token is sent only when a non-empty token is stored, but the value sent is the field
        // loaded in initIntent.
        if (!"".equals(PreferenceUtil.getStringValue(this, "token"))) {

            params.put("loginToken", token);
        }
        Log.e("提交数据", "gid=" + goodsId);
        aQuery.ajax("https://api.shop.example/Api/goods/findGoodsDetail.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {


            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                Log.e("返回数据", "" +  json);
                // A null body means a network-level failure, shown through the status message; a
                // body whose code is not "1" shows the server's info text. Both paths dismiss the
                // progress dialog.
                if (null != json) {
                    if ("1".equals(json.optString("code"))) {
                        data = json.optJSONObject("data");
                        // The product name becomes the share title, and the idCard flag later
                        // decides whether the spec dialog shows the ID section.
                        description = data.optString("goodsname");
                        idCard = data.optString("idCard");
                        // The progress dialog stays up here; requestDescData or showData dismisses
                        // it.
                        requestDescData();
                    } else {
                        appProgressDialog.dismiss();
                        Toast.makeText(GoodsDetailActivity.this, json.optString("info"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    appProgressDialog.dismiss();
                    Toast.makeText(GoodsDetailActivity.this, status.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 获取商品描述数据 商品描述
     */
    private void requestDescData() {
        Map<String, String> params = new HashMap<>();
        params.put("gid", goodsId);
        aQuery.ajax("https://api.shop.example/Api/explain/findExplainDetail.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                if (null != json) {
                    Log.e(TAG, json.toString());
                    if ("1".equals(json.optString("code"))) {
                        dataDesc = json.optJSONArray("data");
                        showData();
                    } else {
                        appProgressDialog.dismiss();
                        Toast.makeText(GoodsDetailActivity.this, json.optString("info"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    appProgressDialog.dismiss();
                    Toast.makeText(GoodsDetailActivity.this, status.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * 显示数据
     */
    private void showData() {
        // parseData must run before the icon choice below because it sets isCollect from the
        // product record.
        parseData();
        appProgressDialog.dismiss();
        // The adapter is created on the first call only; later calls just notify it. Paging and
        // pull-to-refresh are disabled because the page is one fixed set of rows.
        if (lRecyclerViewAdapter == null) {

            lRecyclerViewAdapter = new LRecyclerViewAdapter(new GoodsDetailAdapter(this, data, dataDesc, goodsId));
            lRecyclerView.setAdapter(lRecyclerViewAdapter);
            LRecyclerViewOption.setOption(lRecyclerView, this);
            lRecyclerView.setLoadMoreEnabled(false);
            lRecyclerView.setPullRefreshEnabled(false);
        } else {
            lRecyclerViewAdapter.notifyDataSetChanged();
        }

        if (isCollect) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_showye_collect2);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_collect.setCompoundDrawables(null, drawable, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_showye_collect1);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_collect.setCompoundDrawables(null, drawable, null, null);
        }
        // A missing value or the literal text "null" leaves the badge unchanged. Any other text
        // must be an integer, since parseInt throws otherwise; for example "3" shows a badge of 3.
        if (!TextUtil.isEmpty(data.optString("shoppingCart"))&& !data.optString("shoppingCart").equals("null")) {
            shoppingCart = Integer.parseInt(data.optString("shoppingCart"));
            badgeView.setBadgeCount(shoppingCart);
        }
    }

    /**
     * Turns the record's collectionid into the favourite flag: "0" or "null" means not favourited,
     * and any other value, such as "15", means favourited.
     */
    private void parseData() {
        String collectionid = data.optString("collectionid");
        Log.e("lihui", collectionid);
        if (collectionid==null || "0".equals(collectionid) || "null".equals(collectionid)) {
            isCollect = false;
        } else {
            isCollect = true;
        }
    }

    @Override
    protected void beforeSetLayout() {

    }

    /**
     * The sheet was built in initUI, so it exists by the time the share icon can be tapped.
     */
    private void showShareDialog() {
        shareDialog.show();
    }
    /**
     * Wires the header, the bottom bar and the spec dialog's close button; all views used here
     * were assigned in initUI.
     */
    @Override
    protected void initListener() {
        share.setOnClickListener(  new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("---", "0000" );
                showShareDialog();
            }
        });
        aQuery.id(R.id.iv_head_back).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // isBuy is set before the spec request so the confirm button later knows this dialog adds
        // to the cart.
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isBuy = false;
                requestSpecData();  //选择商品规格
            }
        });
        // The same spec flow as add-to-cart, but the confirm button will go to order confirmation.
        tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isBuy = true;
                requestSpecData();
            }
        });
        // Closing empties the spec list but keeps num and specId, so the quantity carries into the
        // next opening.
        ImageView close = (ImageView) dialogView.findViewById(R.id.iv_goods_choice_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goodsSpecBeens.clear();
                bottomDialog.dismiss();
            }
        });
        tv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goCollect();
            }
        });
        tv_shopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShoppingCarActivity.startMySelf(GoodsDetailActivity.this);
            }
        });
        // The badge sits over the cart label and may take the touch, so it opens the cart page
        // too.
        badgeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShoppingCarActivity.startMySelf(GoodsDetailActivity.this);
            }
        });
    }

    /**
     * Fetches the product's specs on every opening; the dialog is shown only when the response has
     * code "1". On failure only a toast appears and the dialog stays closed.
     */
    private void requestSpecData() {
        Map<String, String> params = new HashMap<>();
        params.put("gid", goodsId);
        aQuery.ajax("https://api.shop.example/Api/shoppingCart/showShoppingCart.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                if (null != json) {
                    Log.e("lihui", json.toString());
                    if ("1".equals(json.optString("code"))) {
                        dataSpec = json.optJSONObject("data");
                        showSpecData();
                    } else {
                        Toast.makeText(GoodsDetailActivity.this, json.optString("info"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(GoodsDetailActivity.this, status.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.e("lihui", status.getMessage());
                }
            }
        });
    }

    /**
     * 显示规格 数据
     */
    private void showSpecData() {
        // Cleared first so repeated openings do not add the same specs twice.
        goodsSpecBeens.clear();
        JSONArray jsonArray = dataSpec.optJSONArray("goodsSpecs");
        for (int i = 0; i < jsonArray.length(); i++) {
            GoodsSpecBean goodsSpecBean = new GoodsSpecBean();
            goodsSpecBean.setId(jsonArray.optJSONObject(i).optString("id"));
            goodsSpecBean.setName(jsonArray.optJSONObject(i).optString("specname"));
            // The price comes from the discount field, and both name and specname are filled from
            // specname.
            goodsSpecBean.setPrice(jsonArray.optJSONObject(i).optString("discount"));
            goodsSpecBean.setSpecname(jsonArray.optJSONObject(i).optString("specname"));
            goodsSpecBean.setNum(jsonArray.optJSONObject(i).optString("num"));
            goodsSpecBean.setImg(jsonArray.optJSONObject(i).optString("img"));
            goodsSpecBeens.add(goodsSpecBean);
        }

        // The first spec is preselected: its stock, name and price fill the labels and its id
        // becomes specId, so confirming at once uses spec 0.
        if (goodsSpecBeens.size() > 0) {
            dialogPrice = (TextView) dialogView.findViewById(R.id.tv_goods_choice_price);
            dialogStock = (TextView) dialogView.findViewById(R.id.tv_goods_choice_name);
            dialogSelected = (TextView) dialogView.findViewById(R.id.tv_goods_choice_name1);
            dialogStock.setText("库存：" + goodsSpecBeens.get(0).getNum() + " 件");
            dialogSelected.setText("已选：" + goodsSpecBeens.get(0).getSpecname());
            dialogPrice.setText("¥" + goodsSpecBeens.get(0).getPrice());
            specId = goodsSpecBeens.get(0).getId();
            TagFlowLayout tagFlowLayout = (TagFlowLayout) dialogView.findViewById(R.id.tfl_goods_spec);
            MyTagAdapter myTagAdapter = new MyTagAdapter(goodsSpecBeens);
            tagFlowLayout.setAdapter(myTagAdapter);
            // Marks tag 0 as selected so the highlighted tag matches the specId set above.
            myTagAdapter.setSelectedList(0);
            tagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                    Log.e("lihui", selectPosSet.toString());
                    if (selectPosSet.size() > 0) {
                        int[] select = new int[selectPosSet.size()];
                        for (int i = 0; i < selectPosSet.size(); i++) {
                            select[i] = (Integer) selectPosSet.toArray()[i];
                        }
                        dialogStock.setText("库存：" + goodsSpecBeens.get(select[0]).getNum() + " 件");
                        dialogSelected.setText("已选：" + goodsSpecBeens.get(select[0]).getSpecname());
                        dialogPrice.setText("¥" + goodsSpecBeens.get(select[0]).getPrice());
                        RoundAngleImageView image = (RoundAngleImageView) dialogView.findViewById(R.id.riv_goods_choice_img);
                        Picasso.with(GoodsDetailActivity.this).load(goodsSpecBeens.get(select[0]).getImg())
                                .placeholder(R.drawable.ic_launcher_copy)
                                .error(R.drawable.ic_launcher_copy)
                                .into(image);
                        specId = String.valueOf(goodsSpecBeens.get(select[0]).getId());
                    } else {
                        specId = "unselected";
                    }
                }
            });
            // Only logs the tapped position; the return value is handed back to the flow layout.
            tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    Log.e("lihui", "" + position);
                    return false;
                }
            });
        }
        // Tapping the image opens the image viewer on the first spec's image only, at index 0,
        // whichever tag is selected; with no specs it does nothing.
        RoundAngleImageView riv = (RoundAngleImageView) dialogView.findViewById(R.id.riv_goods_choice_img);
        riv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (goodsSpecBeens.size() == 0) {
                    return;
                }
                ArrayList<String> photos = new ArrayList<String>();
                photos.add(goodsSpecBeens.get(0).getImg());
                Intent intent = new Intent(getApplicationContext(), ActivityShowImage.class);
                intent.putExtra("index", 0);
                intent.putExtra("photo", photos);
                startActivity(intent);
            }
        });
        // The first spec's image is loaded into the dialog's picture, with the launcher copy as
        // placeholder and on error.
        if (goodsSpecBeens.size() > 0) {
            Picasso.with(this).load(goodsSpecBeens.get(0).getImg())
                    .placeholder(R.drawable.ic_launcher_copy)
                    .error(R.drawable.ic_launcher_copy)
                    .into(riv);
        }

        // Local lookups of the same two labels; when specs exist they set the first spec's stock
        // and name again.
        TextView dialogStock = (TextView) dialogView.findViewById(R.id.tv_goods_choice_name);
        TextView dialogSelected = (TextView) dialogView.findViewById(R.id.tv_goods_choice_name1);
        if (goodsSpecBeens.size() > 0) {
            dialogStock.setText("库存：" + goodsSpecBeens.get(0).getNum() + " 件");
            dialogSelected.setText("已选：" + goodsSpecBeens.get(0).getSpecname());
        }
        ImageView iv_del = (ImageView) dialogView.findViewById(R.id.iv_goods_del);
        ImageView iv_add = (ImageView) dialogView.findViewById(R.id.iv_goods_add);
        final EditText editText = (EditText) dialogView.findViewById(R.id.et_goods_num);
        TextView tv_sure = (TextView) dialogView.findViewById(R.id.tv_goods_detail_car_add);
        // Shows the quantity carried over from the previous opening, 1 the first time.
        editText.setText(String.valueOf(num));
        final EditText ed_goods_name = (EditText) dialogView.findViewById(R.id.ed_goods_name);
        final EditText ed_goods_idcard = (EditText) dialogView.findViewById(R.id.ed_goods_idcard);
        ll_id_card = (LinearLayout) dialogView.findViewById(R.id.ll_id_card);
        // The ID section is shown only when the product's idCard flag is "1"; nothing here hides
        // it again.
        if ("1".equals(idCard)) {
            ll_id_card.setVisibility(View.VISIBLE);
        }
        // Reads the typed value and lowers it by one with a floor of 1, e.g. 4 becomes 3 and 1
        // stays 1; empty or non-numeric text makes Integer.valueOf throw.
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                num = Integer.valueOf(editText.getText().toString());
                if (num <= 1) {
                    num = 1;
                } else {
                    num = num - 1;
                }
                editText.setText(String.valueOf(num));
            }
        });
        // Raises the typed value by one with no upper bound against stock, e.g. 5 becomes 6.
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                num = Integer.valueOf(editText.getText().toString());
                num = num + 1;
                editText.setText(String.valueOf(num));
            }
        });
        // Both modes need a chosen spec. The quantity used is the num field, which is updated only
        // by the stepper buttons, not by typing into the field alone.
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBuy) { //立即购买
                    if ("unselected".equals(specId)) {
                        Toast.makeText(GoodsDetailActivity.this, R.string.alias_choose_spec, Toast.LENGTH_SHORT).show();
                    } else {
                        toBuy();
                    }
                } else { //加入购物车
                    if ("unselected".equals(specId)) {
                        Toast.makeText(GoodsDetailActivity.this, R.string.alias_choose_spec, Toast.LENGTH_SHORT).show();
                    } else {
                        // Passes the ID card text and the trimmed name entered in the ID section.
                        requestToCar(ed_goods_idcard.getText().toString(),ed_goods_name.getText().toString().trim());
                    }
                }
            }
        });
        // Shown only after every view in the dialog has been filled and wired.
        bottomDialog.show();
    }

    /**
     * Treats a non-null, non-empty stored token as logged in. It passes order type 0, name, id,
     * spec and quantity as text, then closes the dialog and finishes this page, so going back from
     * the order page skips it; otherwise it only prompts for login.
     */
    private void toBuy() {
        if (PreferenceUtil.getStringValue(this, "token") != null && !"".equals(PreferenceUtil.getStringValue(this, "token"))) {
            goodsName = data.optString("goodsname");
            Intent intent = new Intent(this, SureOrderActivity.class);
            intent.putExtra("type", 0);
            intent.putExtra("goods_name", goodsName);
            intent.putExtra("goods_id", goodsId);
            intent.putExtra("spec_id", specId);
            intent.putExtra("goods_num", String.valueOf(num));
            startActivity(intent);
            if (bottomDialog != null) {
                bottomDialog.dismiss();
            }
            finish();
        } else {
            toastShort("请登录");
        }
    }

    /**
     * 添加到购物车
     * @param idCard
     * @param name
     */
    private void requestToCar(String idCard, String name) {
        // An Object map lets num be sent as an Integer; the token is the one loaded in initIntent.
        Map<String, Object> params = new HashMap<>();
        params.put("gid", goodsId);
        params.put("specid", specId);
        params.put("num", num);
        params.put("loginToken", token);
        appProgressDialog.show();
        Log.e("lihui", "gid=" + goodsId + ", specid=" + specId + ", num=" + num);
        aQuery.ajax("https://api.shop.example/Api/shoppingCart/addShoppingCart.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                appProgressDialog.dismiss();
                if (null != json) {
                    Log.e("lihui", json.toString());
                    if ("1".equals(json.optString("code"))) {
                        // On success the dialog closes and the application-wide flag records the
                        // add.
                        bottomDialog.dismiss();
                        MyApplication.isJustAddShoppingCar = true;
                        // The badge adds the quantity just added instead of re-fetching, e.g. 3
                        // plus 2 shows 5; the main screen's count is refreshed too when its
                        // instance exists.
                        shoppingCart = shoppingCart + num;
                        badgeView.setBadgeCount(shoppingCart);
                        if (MainActivity.getInstance() != null) {
                            MainActivity.getInstance().FindShoppingCartNum();
                        }
                        Toast.makeText(GoodsDetailActivity.this, R.string.alias_add_car_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(GoodsDetailActivity.this, json.optString("info"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(GoodsDetailActivity.this, status.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.e("lihui", status.getMessage());
                }


            }
        });
    }


    /**
     * 收藏
     */
    private void goCollect() {
        // The server toggles the favourite; a data.result of "1" means it is now favourited and
        // shows the filled icon, and any other value shows the outline icon.
        appProgressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("loginToken", token);
        params.put("gid", goodsId);
        aQuery.ajax("https://api.shop.example/Api/usercollectionGood/collectionGood.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);
                appProgressDialog.dismiss();
                if (null != json) {
                    Log.e("lihui", json.toString());
                    if ("1".equals(json.optString("code"))) {
                        if ("1".equals(json.optJSONObject("data").optString("result"))) {
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_showye_collect2);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            tv_collect.setCompoundDrawables(null, drawable, null, null);
                            Toast.makeText(GoodsDetailActivity.this, R.string.alias_collect_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_showye_collect1);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            tv_collect.setCompoundDrawables(null, drawable, null, null);
                            Toast.makeText(GoodsDetailActivity.this, R.string.alias_discollect_success, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(GoodsDetailActivity.this, json.optString("info"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(GoodsDetailActivity.this, status.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 选择规格的adapter设置
     */
    class MyTagAdapter extends TagAdapter<GoodsSpecBean> {

        /**
         * Keeps the shared spec list as the tag data, so the tag positions match goodsSpecBeens
         * indexes.
         */
        public MyTagAdapter(List<GoodsSpecBean> datas) {
            super(datas);
        }

        /**
         * Each tag is sized to the screen width minus 140 pixels, e.g. 1080 gives 940, so tags sit
         * one per row. The cast requires the label's parent in the tag layout to be a
         * LinearLayout.
         */
        @Override
        public View getView(FlowLayout parent, int position, GoodsSpecBean goodsSpecBean) {
            View view = View.inflate(GoodsDetailActivity.this, R.layout.view_goods_spec_bg, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_goods_spec_t);
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int width = windowManager.getDefaultDisplay().getWidth();
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) tv.getLayoutParams(); //取控件textView当前的布局参数
            linearParams.width = width - 140;
            tv.setLayoutParams(linearParams);
            tv.setText(goodsSpecBean.getName());
            return view;
        }

        /**
         * The base call runs first; a selected tag gets violet text on the checked background.
         */
        @Override
        public void onSelected(int position, View view) {
            super.onSelected(position, view);
            TextView tv = (TextView) view.findViewById(R.id.tv_goods_spec_t);
            tv.setTextColor(getResources().getColor(R.color.violet));
            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.checked_bg));
        }

        /**
         * A deselected tag returns to gray text on the normal background, mirroring onSelected.
         */
        @Override
        public void unSelected(int position, View view) {
            super.unSelected(position, view);
            TextView tv = (TextView) view.findViewById(R.id.tv_goods_spec_t);
            tv.setTextColor(getResources().getColor(R.color.gray_AAAAAA));
            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.normal_bg));
        }
    }
}
