/*
 * Shows the detail page of a flash-sale goods item. It is started with a goods id and a status,
 * fetches the goods detail, then its description, and only when both succeed builds the list
 * adapter and the bottom bar (collect icon and cart badge). The add-to-cart and buy buttons both
 * fetch spec data into a reusable bottom dialog where a spec and a quantity are picked, and the
 * isBuy flag set by the tapped button decides whether confirming opens the order screen or posts
 * to the cart. The share dialog records the share on the server and then hands a web link to the
 * share library. The later requests read add_cardID, data, specId, num and shoppingCart, which the
 * detail request and the dialog fill in, so the detail request has to succeed before add, buy,
 * collect or a purchase can work.
 */
package com.alneria.aogeya.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.gdswww.library.view.RoundAngleImageView;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.gyf.barlibrary.ImmersionBar;
import com.alneria.aogeya.R;
import com.alneria.aogeya.adapter.LimitGoodsDetailAdapter;
import com.alneria.aogeya.base.MyApplication;
import com.alneria.aogeya.base.MyBaseActivity;
import com.alneria.aogeya.bean.GoodsSpecBean;
import com.alneria.aogeya.utils.LRecyclerViewOption;
import com.alneria.aogeya.utils.PreferenceUtil;
import com.alneria.aogeya.view.BadgeView;
import com.alneria.aogeya.view.BottomDialog;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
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
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 限时抢购商品详情
 */

public class LimitGoodsDetailActivity extends MyBaseActivity {

    private TextView tv_add;
    private TextView tv_buy;
    private TextView tv_collect;
    private TextView tv_shopping;
    private ImageView share;
    /**
     * Login token, read in initIntent only when the isLogin preference is true; otherwise it stays
     * empty. It is sent as loginToken by the detail, cart and collect requests.
     */
    private String token = "";
    private BottomDialog bottomDialog;
    private View dialogView;
    private boolean isLogin = false; //进入页面时判断是否登录
    /**
     * Set by parseData from the detail's collectionid and read by showData to pick the collect
     * icon; goCollect changes the icon from its own response and does not update this flag.
     */
    private boolean isCollect = false;
    /**
     * Spec list rebuilt by showSpecData on every dialog opening and also backing MyTagAdapter, so
     * tag positions from the selection listener index straight into it; the dialog's close button
     * empties it.
     */
    private List<GoodsSpecBean> goodsSpecBeens = new ArrayList<>();
    /**
     * Quantity chosen in the dialog; it is not reset between openings, because showSpecData writes
     * the current value back into the edit box, and on a successful cart add it is added to
     * shoppingCart.
     */
    private int num = 1;
    /**
     * "unselected" is a sentinel meaning no spec is chosen; the confirm button refuses to continue
     * while it holds. It becomes the first spec's id when specs load and returns to the sentinel
     * when every tag is deselected.
     */
    private String specId = "unselected";
    private TextView dialogPrice;
    private BadgeView badgeView;
    /**
     * goods_id taken from the detail response; used as gid for the spec, cart, collect and order
     * requests, while the intent's goodsId is used for the detail, description and share calls.
     */
    private String add_cardID;
    private String status;
    /**
     * Set by the add button (false) or buy button (true) just before requestSpecData, and read by
     * the dialog's confirm handler to choose between toBuy and requestToCar.
     */
    private boolean isBuy = true;
    /**
     * Cart count from the detail response, then increased locally by num after each successful add
     * so the badge updates without refetching.
     */
    private int shoppingCart;
    private String goodsName;
    private TextView dialogName;
    private TextView dialogName1;
    private LRecyclerView lRecyclerView;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    /**
     * Share title; replaced by the goods name once the description request succeeds, so shares
     * before that use this default.
     */
    private String description = "人初乐";
    private BottomDialog shareDialog;
    private ImageView iv_head_back;

    /**
     * Nothing has to run before the layout is set for this screen.
     */
    @Override
    protected void beforeSetLayout() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_detail_limit;
    }

    /**
     * initIntent must run first so goodsId, status and token are set before requestData, which is
     * called last once every view and dialog exists.
     */
    @Override
    protected void initUI() {
        initIntent();
        ImmersionBar.with(this).fitsSystemWindows(false).init();
        // Blanks the title, clears the header background and hides its divider, so the header sits
        // over the content.
        aQuery.id(R.id.tv_head_title).text("");
        aQuery.id(R.id.white_head).backgroundColor(getResources().getColor(R.color.transparent));
        aQuery.id(R.id.head_divider).invisible();
        // The spec dialog view is inflated once here; showSpecData and the close button look up
        // its children on each use.
        dialogView = View.inflate(this, R.layout.dialog_add_car, null);
        bottomDialog = new BottomDialog(this, dialogView);
        tv_add = (TextView) findViewById(R.id.tv_goods_detail_add_car);
        tv_buy = (TextView) findViewById(R.id.tv_goods_detail_buy_now);
        tv_collect = (TextView) findViewById(R.id.tv_goods_detail_collect);
        tv_shopping = (TextView) findViewById(R.id.tv_goods_detail_shopping_car);
        share = (ImageView) findViewById(R.id.iv_head_right_share);
        iv_head_back=(ImageView)findViewById(R.id.iv_head_back);
        iv_head_back.setImageResource(R.mipmap.fanhuid);
        share.setImageResource(R.mipmap.fenxiangd);
        share.setVisibility(View.VISIBLE);
        // The badge is attached to the cart button only once and later updated by showData and
        // requestToCar.
        if (badgeView == null) {
            badgeView = new BadgeView(this);
            badgeView.setTargetView(tv_shopping);
            badgeView.setBadgeMargin(0, 0, 20, 0);
        }
        lRecyclerView = (LRecyclerView) findViewById(R.id.lrv_goods_detial);
        // A one-column grid, which lays the page out as a single vertical list.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        lRecyclerView.setLayoutManager(gridLayoutManager);
        // The share dialog is built once. Each platform button records the share with its own type
        // code ("0" to "3"), shares the goods page link, then closes the dialog.
        if (shareDialog == null) {
            View view = View.inflate(this, R.layout.view_share, null);
            shareDialog = new BottomDialog(this, view);
            TextView weChat = (TextView) view.findViewById(R.id.wechat);
            TextView weChat2 = (TextView) view.findViewById(R.id.wechat2);
            TextView qq = (TextView) view.findViewById(R.id.qq);
            TextView qzon = (TextView) view.findViewById(R.id.qzcon);
            TextView cansel = (TextView) view.findViewById(R.id.cansel);
            weChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareRecord("0");
                    shareTo(SHARE_MEDIA.WEIXIN,"shop.html?id="+goodsId);
                    shareDialog.dismiss();
                }
            });
            weChat2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareRecord("1");
                    shareTo(SHARE_MEDIA.WEIXIN_CIRCLE,"shop.html?id="+goodsId);
                    shareDialog.dismiss();
                }
            });
            qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareRecord("2");
                    shareTo(SHARE_MEDIA.QQ,"shop.html?id="+goodsId);
                    shareDialog.dismiss();
                }
            });
            qzon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareRecord("3");
                    shareTo(SHARE_MEDIA.QZONE,"shop.html?id="+goodsId);
                    shareDialog.dismiss();
                }
            });

            cansel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareDialog.dismiss();
                }
            });
        }
        requestData();
    }

    /**
     * Posts a share record with fixed type "2", the share type code and the intent's goods id. The
     * response is only logged, and the progress dialog is dismissed whatever the result.
     */
    private void ShareRecord(String shareType) {
        appProgressDialog.show();
        HashMap<String, String> param = new HashMap<>();
        param.put("loginToken", getToken());
        param.put("type", "2");
        param.put("shareType", shareType);
        param.put("id", goodsId);
        String url = "https://api.shop.example/Api/post/shareRecord.do";
        aQuery.ajax(url, param, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                appProgressDialog.dismiss();
                Log.e("分享", "" + object);
            }
        });
    }

    private void showShareDialog() {
        shareDialog.show();
    }

    /**
     * Builds a web share whose link is the base address plus page, for example "shop.html?id="
     * plus the goods id. The title is description and the description text is the link itself. A
     * local logo is the thumbnail and results go to shareListener.
     */
    private void shareTo(SHARE_MEDIA type, String page) {
        UMWeb web = new UMWeb("https://api.shop.example/Api/" + page);
        web.setTitle(description);//标题
        web.setDescription("https://api.shop.example/Api/" + page);//描述
        UMImage umImage = new UMImage(this, R.drawable.logo);//本地图片
        web.setThumb(umImage);
        new ShareAction(this).setPlatform(type)
                .withMedia(web)
                .setCallback(shareListener)
                .share();
    }

    /**
     * Reports share outcomes with toasts only; onStart does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(LimitGoodsDetailActivity.this, "分享成功", Toast.LENGTH_LONG).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(LimitGoodsDetailActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        // A cancelled share is shown with the same wording as a failure.
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(LimitGoodsDetailActivity.this, "分享失败", Toast.LENGTH_LONG).show();

        }
    };

    /**
     * Entry point for other screens; the goods_id and status extras are read back by initIntent.
     */
    public static void startMySelf(Context context, String id, String type) {
        Intent intent = new Intent(context, LimitGoodsDetailActivity.class);
        intent.putExtra("goods_id", id);
        intent.putExtra("status", type);
        context.startActivity(intent);
    }

    private String goodsId;
    /**
     * Detail JSON from requestData, shared by the adapter, showData, parseData and toBuy.
     */
    private JSONObject data;
    /**
     * Description array from requestDescData, handed to the list adapter.
     */
    private JSONArray dataDesc;
    private JSONObject dataComments;
    /**
     * Spec response from requestSpecData, read by showSpecData for the spec list and the dialog
     * image.
     */
    private JSONObject dataSpec;

    /**
     * Reads the launch extras and the login state. The token preference is copied only when login
     * is flagged, and a null or empty stored token leaves token as "".
     */
    private void initIntent() {
        goodsId = getIntent().getStringExtra("goods_id");
        status = getIntent().getStringExtra("status");
        isLogin = PreferenceUtil.getBooleanValue(this, "isLogin");
        if (isLogin) {
            if (PreferenceUtil.getStringValue(this, "token") == null || "".equals(PreferenceUtil.getStringValue(this, "token"))) {
                token = "";
            } else {
                token = PreferenceUtil.getStringValue(this, "token");
            }
        }
    }

    /**
     * First step of the loading chain. The progress dialog opened here stays up through
     * requestDescData on success and is dismissed either on a failure path or in showData.
     */
    private void requestData() {//限时抢购->获取商品详情
        appProgressDialog.show();
        HashMap<String, String> param = new HashMap<>();
        param.put("id", goodsId);
        // loginToken is added only when the stored token preference is non-empty.
        if (!"".equals(PreferenceUtil.getStringValue(this, "token")))
            param.put("loginToken", token);
        param.put("status", status);
        String url = "https://api.shop.example/Api/limitedspike/limitedspikeGood.do";
        Log.e("提交数据", "id=" + goodsId + ", status=" + status);
        aQuery.ajax(url, param, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                Log.e("返回数据", "" + object);
                if (object != null) {
                    // code "1" marks success; any other code shows the server's info text and
                    // stops the chain.
                    if ("1".equals(object.optString("code"))) {
                        data = object.optJSONObject("data");
                        // Kept apart from goodsId because the cart, spec, collect and order
                        // requests use this server id.
                        add_cardID = data.optString("goods_id");
                        requestDescData();//描述数据

                    } else {
                        appProgressDialog.dismiss();
                        Toast.makeText(LimitGoodsDetailActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    appProgressDialog.dismiss();
                    Toast.makeText(LimitGoodsDetailActivity.this, status.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Second step of the chain, keyed by gid = goodsId. It runs only after requestData has stored
     * data, which it reads to set the share title before showData.
     */
    private void requestDescData() {
        HashMap<String, String> param = new HashMap<>();
        param.put("gid", goodsId);
        String baseUrl = "https://api.shop.example/Api/explain/findExplainDetail.do";
        aQuery.ajax(baseUrl, param, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null) {
                    if ("1".equals(object.optString("code"))) {
                        dataDesc = object.optJSONArray("data");
                        description = data.optString("goodsname");
                        showData();
                    } else {
                        appProgressDialog.dismiss();
                        Toast.makeText(LimitGoodsDetailActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    appProgressDialog.dismiss();
                    Toast.makeText(LimitGoodsDetailActivity.this, status.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * parseData runs first so isCollect is known before the collect icon is chosen. The adapter is
     * created from the detail and description results, and load-more and pull-refresh are turned
     * off because the page loads once.
     */
    private void showData() {//展示商品
        parseData();
        appProgressDialog.dismiss();
        lRecyclerViewAdapter = new LRecyclerViewAdapter(new LimitGoodsDetailAdapter(this, data, dataDesc, goodsId));
        lRecyclerView.setAdapter(lRecyclerViewAdapter);
        LRecyclerViewOption.setOption(lRecyclerView, this);
        lRecyclerView.setLoadMoreEnabled(false);
        lRecyclerView.setPullRefreshEnabled(false);
        //底部数据
        if (isCollect) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_showye_collect2);
            // setCompoundDrawables draws with the bounds already on the drawable, so the bounds
            // are set to its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_collect.setCompoundDrawables(null, drawable, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_showye_collect1);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_collect.setCompoundDrawables(null, drawable, null, null);
        }
        Log.e("shoppingCart", data.optString("shoppingCart"));
        // optString turns a JSON null into the text "null"; in that case the badge and count keep
        // their current values.
        if (!data.optString("shoppingCart").equals("null")) {
            shoppingCart = Integer.parseInt(data.optString("shoppingCart"));
            badgeView.setBadgeCount(shoppingCart);//徽章
        }
    }

    /**
     * Decides the collected state from collectionid: "0" or "null" means not collected, and any
     * other value, such as "37", means collected.
     */
    private void parseData() {
        String collectionid = data.optString("collectionid");
        Log.e("devname", collectionid);
        if (collectionid == null || "0".equals(collectionid) || "null".equals(collectionid)) {
            isCollect = false;
        } else {
            isCollect = true;
        }
    }

    /**
     * Wires the header, the bottom bar and the spec dialog's close button; the dialog's other
     * controls are wired in showSpecData once specs exist.
     */
    @Override
    protected void initListener() {

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("---", "0000");
                showShareDialog();
            }
        });
        tv_shopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShoppingCarActivity.startMySelf(LimitGoodsDetailActivity.this);
            }
        });
        aQuery.id(R.id.iv_head_back).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
        // Add-to-cart opens the spec dialog without checking login here, unlike buy below.
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isBuy = false;
                requestSpecData();//加入购物车的规格数据
            }
        });
        tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Buying needs a non-empty stored token; without one only a login prompt toast
                // appears.
                if (PreferenceUtil.getStringValue(LimitGoodsDetailActivity.this, "token") == null || "".equals(PreferenceUtil.getStringValue(LimitGoodsDetailActivity.this, "token"))) {
                    toastShort("请登录");
                } else {
                    isBuy = true;
                    requestSpecData();
                }
            }
        });
        // Closing the dialog empties the spec list; specId and num keep their values until the
        // next load.
        ImageView del = (ImageView) dialogView.findViewById(R.id.iv_goods_choice_close);
        del.setOnClickListener(new View.OnClickListener() {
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
    }

    /**
     * Fetches specs for gid = add_cardID. On success it stores dataSpec and calls showSpecData,
     * which opens the dialog. On failure only a toast is shown and the dialog stays closed. No
     * progress dialog is shown.
     */
    private void requestSpecData() {//规格数据
        HashMap<String, String> param = new HashMap<>();
        param.put("gid", add_cardID);
        String baseUrl = "https://api.shop.example/Api/shoppingCart/showShoppingCart.do";
        Log.e("提交数据", "" + param);
        aQuery.ajax(baseUrl, param, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                Log.e("返回数据", "" + object);
                if (object != null) {
                    Log.e("devname", object.toString());
                    if ("1".equals(object.optString("code"))) {
                        //规格数据
                        dataSpec = object.optJSONObject("data");
                        showSpecData();
                    } else {
                        Toast.makeText(LimitGoodsDetailActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LimitGoodsDetailActivity.this, status.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.e("devname", status.getMessage());
                }
            }
        });
    }

    /**
     * Rebuilds the spec list from goodsSpecs: both the tag name and specname come from "specname",
     * the price comes from "discount" and the stock from "num". Then it fills and opens the
     * dialog.
     */
    private void showSpecData() {
        goodsSpecBeens.clear();
        JSONArray jsonArray = dataSpec.optJSONArray("goodsSpecs");
        for (int i = 0; i < jsonArray.length(); i++) {
            GoodsSpecBean goodsSpecBean = new GoodsSpecBean();
            goodsSpecBean.setId(jsonArray.optJSONObject(i).optString("id"));
            goodsSpecBean.setName(jsonArray.optJSONObject(i).optString("specname"));
            goodsSpecBean.setPrice(jsonArray.optJSONObject(i).optString("discount"));
            goodsSpecBean.setSpecname(jsonArray.optJSONObject(i).optString("specname"));
            goodsSpecBean.setNum(jsonArray.optJSONObject(i).optString("num"));
            goodsSpecBeens.add(goodsSpecBean);
        }
        // With at least one spec, the header shows the first spec's stock, name and price, specId
        // becomes its id and the tag adapter preselects position 0 to match.
        if (goodsSpecBeens.size() > 0) {//初始化
            dialogName = (TextView) dialogView.findViewById(R.id.tv_goods_choice_name);
            dialogName1 = (TextView) dialogView.findViewById(R.id.tv_goods_choice_name1);
            dialogPrice = (TextView) dialogView.findViewById(R.id.tv_goods_choice_price);
            dialogName.setText("库存：" + goodsSpecBeens.get(0).getNum() + " 件");
            dialogName1.setText("已选：" + goodsSpecBeens.get(0).getSpecname());
            dialogPrice.setText("¥" + goodsSpecBeens.get(0).getPrice());
            specId = goodsSpecBeens.get(0).getId();
            TagFlowLayout tagFlowLayout = (TagFlowLayout) dialogView.findViewById(R.id.tfl_goods_spec);
            MyTagAdapter myTagAdapter = new MyTagAdapter(goodsSpecBeens);
            tagFlowLayout.setAdapter(myTagAdapter);
            myTagAdapter.setSelectedList(0);
            tagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                    Log.e("devname", selectPosSet.toString());
                    // The selection set is copied into an array and only its first element is used
                    // to update stock, name, price, image and specId.
                    if (selectPosSet.size() > 0) {
                        int arr[] = new int[selectPosSet.size()];
                        for (int i = 0; i < selectPosSet.size(); i++) {
                            arr[i] = (int) selectPosSet.toArray()[i];
                        }
                        dialogName.setText("库存：" + goodsSpecBeens.get(arr[0]).getNum() + " 件");
                        dialogName1.setText("已选：" + goodsSpecBeens.get(arr[0]).getSpecname());
                        dialogPrice.setText("¥" + goodsSpecBeens.get(arr[0]).getPrice());
                        RoundAngleImageView dialogImg = (RoundAngleImageView) dialogView.findViewById(R.id.riv_goods_choice_img);
                        Picasso.with(LimitGoodsDetailActivity.this).
                                load(goodsSpecBeens.get(arr[0]).getImg()).
                                placeholder(R.drawable.ic_launcher_copy).
                                error(R.drawable.ic_launcher_copy)
                                .into(dialogImg);
                        specId = String.valueOf(goodsSpecBeens.get(arr[0]).getId());
                    } else {
                        specId = "unselected";
                    }
                }
            });
            // Tag clicks are only logged; selection changes are handled by the select listener
            // above.
            tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    Log.e("devname", position + "");
                    return false;
                }
            });
        }
        // The dialog image is loaded from the spec response's "img" on every opening, with the
        // launcher icon as placeholder and error image.
        RoundAngleImageView dialogImg = (RoundAngleImageView) dialogView.findViewById(R.id.riv_goods_choice_img);
        Picasso.with(LimitGoodsDetailActivity.this).
                load(dataSpec.optString("img")).
                placeholder(R.drawable.ic_launcher_copy).
                error(R.drawable.ic_launcher_copy)
                .into(dialogImg);
        TextView dialogName = (TextView) dialogView.findViewById(R.id.tv_goods_choice_name);
        TextView dialogName1 = (TextView) dialogView.findViewById(R.id.tv_goods_choice_name1);
        if (goodsSpecBeens.size() > 0) {
            dialogName.setText("库存：" + goodsSpecBeens.get(0).getNum() + " 件");
            dialogName1.setText("已选：" + goodsSpecBeens.get(0).getSpecname());
        }
        final ImageView iv_del = (ImageView) dialogView.findViewById(R.id.iv_goods_del);
        final ImageView iv_add = (ImageView) dialogView.findViewById(R.id.iv_goods_add);
        final EditText editText = (EditText) dialogView.findViewById(R.id.et_goods_num);
        TextView tv_sure = (TextView) dialogView.findViewById(R.id.tv_goods_detail_car_add);
        // Shows the quantity kept from earlier openings rather than resetting it to 1.
        editText.setText(String.valueOf(num));
        // Minus reads the typed value and lowers it, but not below 1: "3" becomes 2, while "1" or
        // "0" become 1.
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String typedNum = editText.getText().toString();
                num = Integer.valueOf(typedNum);
                if (num <= 1) {
                    num = 1;
                } else {
                    num--;
                }
                editText.setText(String.valueOf(num));
            }
        });
        // Plus reads the typed value and adds one, so "4" becomes 5.
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String typedNum = editText.getText().toString();
                num = Integer.valueOf(typedNum);
                num++;
                editText.setText(String.valueOf(num));
            }
        });
        // Both modes refuse while specId is the sentinel. Buy mode opens the order screen and
        // leaves the dialog open, and cart mode posts to the cart, which closes the dialog on
        // success.
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isBuy) {
                    if ("unselected".equals(specId)) {
                        Toast.makeText(LimitGoodsDetailActivity.this, R.string.alias_choose_spec, Toast.LENGTH_SHORT).show();
                    } else {
                        //直接购买
                        toBuy();
                    }
                } else {
                    if ("unselected".equals(specId)) {
                        Toast.makeText(LimitGoodsDetailActivity.this, R.string.alias_choose_spec, Toast.LENGTH_SHORT).show();
                    } else {
                        requestToCar();
                    }
                }

            }
        });
        bottomDialog.show();
    }

    /**
     * Opens the order confirmation screen with the fixed type 17, the goods name, the server goods
     * id, the chosen spec id and the quantity as a string.
     */
    private void toBuy() {//跳转确认订单
        goodsName = data.optString("goodsname");
        Intent intent = new Intent(LimitGoodsDetailActivity.this, SureOrderActivity.class);
        intent.putExtra("type", 17);
        intent.putExtra("goods_name", goodsName);
        intent.putExtra("goods_id", add_cardID);
        intent.putExtra("spec_id", specId);
        intent.putExtra("goods_num", String.valueOf(num));
        startActivity(intent);
    }

    /**
     * Posts the cart add. The map holds Object values because num is passed as an int.
     */
    private void requestToCar() {
        appProgressDialog.show();
        HashMap<String, Object> param = new HashMap<>();
        param.put("gid", add_cardID);
        param.put("specid", specId);
        param.put("num", num);
        param.put("loginToken", token);
        String baseUrl = "https://api.shop.example/Api/shoppingCart/addShoppingCart.do";
        Log.e("devname", "gid=" + add_cardID + ", specid=" + specId + ", num=" + num);
        aQuery.ajax(baseUrl, param, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                appProgressDialog.dismiss();
                if (object != null) {
                    Log.e("devname", object.toString());
                    if ("1".equals(object.optString("code"))) {
                        //借助myapplication更新购物车数量
                        MyApplication.isJustAddShoppingCar = true;
                        shoppingCart = shoppingCart + num;
                        badgeView.setBadgeCount(shoppingCart);
                        bottomDialog.dismiss();
                        Toast.makeText(LimitGoodsDetailActivity.this, R.string.alias_add_car_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LimitGoodsDetailActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LimitGoodsDetailActivity.this, status.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.e("devname", status.getMessage());
                }
            }
        });
    }

    /**
     * Sends a collect request for gid = add_cardID. The response's data.result decides the icon:
     * "1" shows the filled icon with the collected toast, and any other value shows the outline
     * icon with the uncollected toast.
     */
    private void goCollect() {
        appProgressDialog.show();
        HashMap<String, String> param = new HashMap<>();
        param.put("loginToken", token);
        param.put("gid", add_cardID);
        String baseUrl = "https://api.shop.example/Api/usercollectionGood/collectionGood.do";
        aQuery.ajax(baseUrl, param, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                appProgressDialog.dismiss();
                if (object != null) {
                    Log.e("devname", object.toString());
                    if ("1".equals(object.optString("code"))) {
                        if ("1".equals(object.optJSONObject("data").optString("result"))) {
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_showye_collect2);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            tv_collect.setCompoundDrawables(null, drawable, null, null);
                            Toast.makeText(LimitGoodsDetailActivity.this, R.string.alias_collect_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_showye_collect1);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            tv_collect.setCompoundDrawables(null, drawable, null, null);
                            Toast.makeText(LimitGoodsDetailActivity.this, R.string.alias_discollect_success, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(LimitGoodsDetailActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LimitGoodsDetailActivity.this, status.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Renders each spec as a tag labelled with its name. Selection changes the tag's text colour
     * and background to the checked style, and deselection restores the gray normal style.
     */
    class MyTagAdapter extends TagAdapter<GoodsSpecBean> {
        public MyTagAdapter(List<GoodsSpecBean> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, GoodsSpecBean spec) {
            View view = View.inflate(LimitGoodsDetailActivity.this, R.layout.view_goods_spec_bg, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_goods_spec_t);
            tv.setText(spec.getName());
            return view;
        }

        @Override
        public void onSelected(int position, View view) {
            super.onSelected(position, view);
            TextView tv = (TextView) view.findViewById(R.id.tv_goods_spec_t);
            tv.setTextColor(getResources().getColor(R.color.violet));
            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.checked_bg));
        }

        @Override
        public void unSelected(int position, View view) {
            super.unSelected(position, view);
            TextView tv = (TextView) view.findViewById(R.id.tv_goods_spec_t);
            tv.setTextColor(getResources().getColor(R.color.gray_AAAAAA));
            tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.normal_bg));
        }
    }

}
