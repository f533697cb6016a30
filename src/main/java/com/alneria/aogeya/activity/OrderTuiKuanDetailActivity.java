/*
 * Shows one order's refund detail screen and lets the user act on it: initUI reads the order id
 * and status from the launching Intent, requestData fetches the order, and the callback fills the
 * address, goods list, prices, payment method and refund block. The server's order_status_id then
 * replaces the Intent's type, and the title, bottom buttons and refund progress are rebuilt from
 * it. A payment dialog built after loading sends the chosen pay type to the server. The reply then
 * starts an Alipay PayTask on a worker thread, whose result comes back through mHandler, or a
 * WeChat PayReq, whose result arrives in onResp. Cancel, confirm, remind and delete actions post
 * the order number or id with the login token and usually close the screen when the reply's code
 * is "1".
 */
package com.alneria.aogeya.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.gdswww.library.activity.AppManager;
import com.gdswww.library.view.MyListView;
import com.alneria.aogeya.R;
import com.alneria.aogeya.adapter.DetailOrderAdapter;
import com.alneria.aogeya.adapter.GridImageAdapter;
import com.alneria.aogeya.base.MyBaseActivity;
import com.alneria.aogeya.bean.SubmitOrder;
import com.alneria.aogeya.utils.PayResult;
import com.alneria.aogeya.view.MyGridViewNew;
import com.alneria.aogeya.view.ZhifuDialog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderTuiKuanDetailActivity extends MyBaseActivity implements IWXAPIEventHandler {

    /**
     * Holds the most recently created screen; initUI stores this so other code can reach the live
     * instance through getInstance.
     */
    private static OrderTuiKuanDetailActivity instance;
    private GridImageAdapter gridImageAdapter;

    public static OrderTuiKuanDetailActivity getInstance() {
        return instance;
    }

    public static void setInstance(OrderTuiKuanDetailActivity instance) {
        OrderTuiKuanDetailActivity.instance = instance;
    }

    /**
     * Packs the order data into Intent extras read later by initIntent and initUI. where,
     * xia_user_id and device_id fall back to 1, 0 and 0 in initUI when absent. Those three are
     * passed on unchanged to OrdersActivity after payment.
     */
    public static void startMySelf(Context context, int type, String orderId, String no, String img, Integer where, Integer xia_user_id, Integer device_id) {
        Intent intent = new Intent(context, OrderTuiKuanDetailActivity.class);
        intent.putExtra("no", no);
        intent.putExtra("type", type);
        intent.putExtra("orderid", orderId);
        intent.putExtra("img", img);
        intent.putExtra("where", where);
        intent.putExtra("xia_user_id", xia_user_id);
        intent.putExtra("device_id", device_id);
        context.startActivity(intent);
    }

    /**
     * Order states 1 to 9; type is overwritten with the server's order_status_id, so these numbers
     * must match the values the server sends.
     */
    public static final int NO_PAY = 1;
    public static final int WAIT_SEND = 2;
    public static final int ALREADY_SEND = 3;
    public static final int WAIT_COMMENT = 4;
    public static final int FINISH = 5;
    public static final int CANSEL = 6;
    public static final int TUIHUOSURE = 7;//通过
    public static final int TUIHUO = 8;//待审核
    public static final int TUIHUOCANSEL = 9;//不通过


    /**
     * Starts as the Intent's "type" extra and is replaced by order_status_id once requestData
     * succeeds. updateData runs before that replacement, so it still sees the Intent value.
     */
    private int type = NO_PAY;
    private LinearLayout ll_goods_deails;
    private TextView tv_address;// 收货地址
    private TextView tv_consignee;//收件人
    private TextView kuaidia;//快递动态
    private TextView kuaiditime;//快递时间
    private RelativeLayout kuaidibody;//快递控件

    private TextView address_tel;
    private MyListView submit_order_list;// List
    private TextView tv_goods_order_total;
    private TextView tv_goods_order_fee;//运费
    private TextView tv_goods_order_remark;//留言信息
    private TextView tv_goods_way;
    private ImageView iv_goods_way;// 支付方式
    private TextView tv_date;//订单编号时间
    private TextView tv_code;
    private TextView tv_way;//支付方式
    private TextView tv_left;// 左边的按钮
    private TextView tv_right;//右边的安伟
    private TextView tk_date;
    private TextView tk_code;
    private TextView tk_way;

    private TextView brankinfo;
    private RelativeLayout zidongshohuo;//自动收货动态
    private TextView confirmationtime;//自动收货时间
    private TextView orderunmberview;//订单编号值
    private TextView fahuotext;//发货情况
    private TextView tv_goods_order_sum;//件数
    private TextView tk_return;
    private TextView tk_type;
    private TextView tuikuanprice2;//退款金额
    private MyGridViewNew tuikuanimg;//退款图片
    /**
     * Refund image paths; the same list object is given to gridImageAdapter and to the image
     * viewer, so adding to it and notifying the adapter is enough to show new images.
     */
    private ArrayList<String> tuikuanimgdataList = new ArrayList<String>();
    private TextView tv_goods_shop_total;
    private TextView tv_goods_order_total_all;//总计
    private TextView tv_way_time;//支付时间

    private DetailOrderAdapter adapter;
    private TextView jindutitle3;//进度3标题
    private TextView jindutime1;//进度1时间
    private TextView jindutime3;//进度3时间
    private TextView jinduxian1;//进度1到2之间的横线
    private ImageView jindu1;//进度1圆圈
    private ImageView jindu3;//进度3圆圈

    /**
     * Set by parseData; a server value of "0" is stored as "0.00".
     */
    private String freight;

    private LinearLayout tuikuanbody;

    /**
     * Order number from the loaded detail, used by the remind, pay, cancel, confirm and logistics
     * requests; it is null until requestData succeeds.
     */
    private String ordernumber;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_tuikuan_detail;
    }

    @Override
    protected void initUI() {
        // Registers with AppManager so finishAllActivity after payment also closes this screen.
        AppManager.getAppManager().addActivity(this);
        setInstance(this);

        where = getIntent().getIntExtra("where", 1);
        // Defaults of 0 apply when the caller passed no value; these ids are only forwarded to
        // OrdersActivity.
        xia_user_id = getIntent().getIntExtra("xia_user_id", 0);
        device_id = getIntent().getIntExtra("device_id", 0);

        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_consignee = (TextView) findViewById(R.id.tv_consignee);
        address_tel = (TextView) findViewById(R.id.address_tel);

        submit_order_list = (MyListView) findViewById(R.id.submit_order_list);
        tv_goods_order_total = (TextView) findViewById(R.id.tv_goods_order_total);
        tv_goods_order_fee = (TextView) findViewById(R.id.tv_goods_order_fee);
        tv_goods_order_remark = (TextView) findViewById(R.id.tv_goods_order_remark);
        tv_goods_way = (TextView) findViewById(R.id.tv_goods_way);
        iv_goods_way = (ImageView) findViewById(R.id.iv_goods_way);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_way = (TextView) findViewById(R.id.tv_way);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tuikuanbody = (LinearLayout) findViewById(R.id.tuikuanbody);
        tk_date = (TextView) findViewById(R.id.tk_date);
        tk_code = (TextView) findViewById(R.id.tk_code);
        tk_way = (TextView) findViewById(R.id.tk_way);

        brankinfo = (TextView) findViewById(R.id.brankinfo);

        zidongshohuo = (RelativeLayout) findViewById(R.id.zidongshohuo);
        kuaidibody = (RelativeLayout) findViewById(R.id.kuaidibody);
        confirmationtime = (TextView) findViewById(R.id.confirmationtime);

        orderunmberview = (TextView) findViewById(R.id.orderunmber);
        fahuotext = (TextView) findViewById(R.id.fahuotext);
        tv_goods_order_sum = (TextView) findViewById(R.id.tv_goods_order_sum);
        tk_return = (TextView) findViewById(R.id.tk_return);
        tk_type = (TextView) findViewById(R.id.tk_type);
        tuikuanimg = (MyGridViewNew) findViewById(R.id.tuikuanimg);
        tv_goods_shop_total = (TextView) findViewById(R.id.tv_goods_shop_total);//商品总价格
        tv_goods_order_total_all = (TextView) findViewById(R.id.tv_goods_order_total_all);//总体价格

        tv_way_time = (TextView) findViewById(R.id.tv_way_time);

        kuaidia = (TextView) findViewById(R.id.kuaidia);
        kuaiditime = (TextView) findViewById(R.id.kuaiditime);

        jindutitle3 = (TextView) findViewById(R.id.jindutitle3);
        jindutime1 = (TextView) findViewById(R.id.jindutime1);
        jindutime3 = (TextView) findViewById(R.id.jindutime3);

        jindu1 = (ImageView) findViewById(R.id.jindu1);
        jindu3 = (ImageView) findViewById(R.id.jindu3);
        jinduxian1 = (TextView) findViewById(R.id.jinduxian1);
        tuikuanprice2 = (TextView) findViewById(R.id.tuikuanprice2);

        // Three-column grid of refund images; tapping one opens the viewer at that index with the
        // whole path list. The delete callback is left empty because refund images cannot be
        // removed here.
        gridImageAdapter = new GridImageAdapter(this, tuikuanimgdataList, 3, new GridImageAdapter.Callback() {
            @Override
            public void imageClick(int pos) {
                Intent intent = new Intent(getApplicationContext(), ActivityShowImage.class);
                intent.putExtra("index", pos);
                intent.putExtra("photo", tuikuanimgdataList);
                startActivity(intent);
            }

            @Override
            public void delimgClick(int pos) {

            }
        });
        // The adapter is attached while the list is still empty; requestData fills it later.
        tuikuanimg.setAdapter(gridImageAdapter);

        // initIntent must run first, because initTitleAndBottom switches on type and requestData
        // sends orderId.
        initIntent();
        initTitleAndBottom();
        requestData();
    }

    private void initTitleAndBottom() {
        String title;
        String left;
        String right;
        // Picks labels for the current type. The three refund states pass CANSEL as the action
        // type, so both button clicks fall to the default branch and do nothing. A type outside 1
        // to 9 matches no case and leaves the title and buttons as they were.
        switch (type) {
            case NO_PAY://待付款订单
                title = "待付款订单";
                left = "取消订单";
                right = "去付款";
                forEachType(title, left, right, NO_PAY);
                break;
            case WAIT_SEND:// 待发货订单
                title = "待发货订单";
                left = "取消订单";
                right = "提醒商家发货";
                forEachType(title, left, right, WAIT_SEND);
                break;
            case ALREADY_SEND: // 已发货订单
                title = "已发货订单";
                left = "确认收货";
                right = "查看物流";
                forEachType(title, left, right, ALREADY_SEND);
                break;
            case WAIT_COMMENT: // 待评价订单
                title = "待评价订单";
                left = "";
                right = "评价";
                forEachType(title, left, right, WAIT_COMMENT);
                break;
            case FINISH:// 完成订单
                title = "订单详情";
                left = "";
                right = "删除订单";
                forEachType(title, left, right, FINISH);
                break;
            case CANSEL: // 取消订单
                title = "已取消订单";
                left = "";
                right = "已取消";
                forEachType(title, left, right, CANSEL);
                break;
            case TUIHUOSURE:
                title = "订单详情";
                left = "已申请退货";
                right = "审核通过";
                forEachType(title, left, right, CANSEL);
                break;
            case TUIHUO:
                title = "订单详情";
                left = "已申请退货";
                right = "审核中";
                forEachType(title, left, right, CANSEL);
                break;
            case TUIHUOCANSEL:
                title = "订单详情";
                left = "申请退货失败";
                right = "重新申请";
                forEachType(title, left, right, CANSEL);
                break;
        }
    }

    /**
     * The type parameter shadows the field; the listeners capture this parameter, so a refund
     * state acts as CANSEL even though the field holds 7, 8 or 9.
     */
    private void forEachType(String title, String left, String right, int type) {
        // The header always reads the refund title; the title argument is not shown.
        aQuery.id(R.id.tv_head_title).text("退款详情");
        if (type == NO_PAY) {
            tv_way.setVisibility(View.GONE);
        }
        // Both buttons are hidden for every type here, while their text and click listeners are
        // still set.
        tv_left.setVisibility(View.GONE);
        tv_right.setVisibility(View.GONE);
        tv_left.setText(left);
        tv_right.setText(right);
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Left button: confirm receipt when shipped, cancel when unpaid or waiting to
                // ship; the other types do nothing.
                switch (type) {
                    case ALREADY_SEND:  //已发货，待确认收货
                        ConfirmOrder();
                        break;
                    case WAIT_SEND:  //待发货，取消
                        canselOrder();
                        break;
                    case NO_PAY:  // 待付款，取消
                        canselOrder();
                        break;
                    default:
                        break;
                }
            }
        });
        // Right button: pay, remind the seller, view logistics, write a review or delete,
        // depending on the captured type.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case NO_PAY: // 未支付
                        goPay();
                        break;
                    case WAIT_SEND://待发货
                        notifySend();
                        break;
                    case ALREADY_SEND:
                        SeeDeliverDetail();
                        break;
                    case WAIT_COMMENT:// 待评价
                        goComment();
                        break;
                    case FINISH://完成
                        DelOrder();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Uses order_id, the server's "id" from the detail, not the orderId that came in the Intent.
     */
    private void goComment() {
        GoodsCommentActivity.startMySelf(this, order_id);
        finish();
    }

    private void SeeDeliverDetail() {
        GoodsLogisticsActivity.startMySelf(this, ordernumber);
    }

    /**
     * Asks the server to remind the seller to ship; the screen closes only on code "1", and any
     * other reply stays silent.
     */
    private void notifySend() {
        params.clear();
        params.put("loginToken", getToken());
        params.put("ordernumber", ordernumber);
        aQuery.ajax("https://api.shop.example/Api/order/deliverGoods.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                appProgressDialog.dismiss();
                if (object != null) {
                    Log.e(TAG, object.toString());
                    if ("1".equals(object.optString("code"))) {
                        finish();
                    }
                }
            }
        });
    }

    /**
     * 支付订单
     */
    private void goPay() {
        requestToPay();
    }

    private int where;
    private int xia_user_id;
    private int device_id;

    /**
     * 请求进入支付方式的dialog
     */
    private void requestToPay() {
        // dialog is created in parseData, so before the detail has loaded this does nothing.
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * 提交数据交给服务器获取数据
     *
     * @param type 支付方式
     */
    private void PayOrder(String type) {
        // type is the pay type string from the dialog position, compared below against "1", "2"
        // and "3".
        params.clear();
        params.put("loginToken", getToken());
        params.put("payType", type);
        params.put("ordernumber", ordernumber);
        Log.e("提交数据", "payType=" + type + ", ordernumber=" + ordernumber);
        appProgressDialog.show();
        aQuery.ajax("https://api.shop.example/Api/order/payOrder.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                appProgressDialog.dismiss();
                if (object != null) {
                    Log.e("支付返回数据", object.toString());
                    // On success, "data" holds the payment payload. Type "1" passes its payresult
                    // string to Alipay, and type "2" passes the whole object to WeChat. Type "3"
                    // needs no payment step: it opens the order list and closes every activity
                    // tracked by AppManager. Other codes or a null reply only dismiss the progress
                    // dialog.
                    if ("1".equals(object.optString("code"))) {
                        JSONObject orderjsonObject = object.optJSONObject("data");
                        if ("1".equals(type)) {
                            String orderInfo = orderjsonObject.optString("payresult");   // 订单信息
                            payByAli(orderInfo);
                        } else if ("2".equals(type)) {
                            payByWX(orderjsonObject);
                        } else if ("3".equals(type)) {
                            OrdersActivity.startMySelf(OrderTuiKuanDetailActivity.this, where, xia_user_id, device_id, "0");
                            AppManager.getAppManager().finishAllActivity();

                        }
                    }
                }
            }
        });
    }

    /**
     * Starts payment from payway and getJsonObject instead of a fresh server reply, using the same
     * "1" and "2" mapping as PayOrder.
     */
    private void parsePay() {
        if ("1".equals(payway)) {   // 支付宝
            String orderInfo = getJsonObject.optString("payresult");   // 订单信息
            payByAli(orderInfo);
        } else if ("2".equals(payway)) { // 微信
            payByWX(getJsonObject);
        }
    }

    /**
     * Cancels by order number; the server's info message is shown whether or not the code is "1",
     * and the screen closes only on "1".
     */
    private void canselOrder() {
        params.clear();
        params.put("loginToken", getToken());
        params.put("ordernumber", ordernumber);
        aQuery.ajax("https://api.shop.example/Api/order/cancleOrder.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                appProgressDialog.dismiss();
                if (object != null) {
                    Log.e(TAG, object.toString());
                    if ("1".equals(object.optString("code"))) {
                        finish();
                    }
                    Toast.makeText(OrderTuiKuanDetailActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * On success, relaunches this screen with the original Intent extras and finishes the current
     * one, which reloads the detail with the new status.
     */
    private void ConfirmOrder() {
        params.clear();
        params.put("loginToken", getToken());
        params.put("ordernumber", ordernumber);
        aQuery.ajax("https://api.shop.example/Api/order/confirmOrder.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                appProgressDialog.dismiss();
                if (object != null) {
                    Log.e(TAG, object.toString());
                    if ("1".equals(object.optString("code"))) {
                        // The "no" and "img" extras must be present here, because toString is
                        // called on them directly.
                        startMySelf(OrderTuiKuanDetailActivity.this, getIntent().getIntExtra("type", NO_PAY),
                                orderId, getIntent().getStringExtra("no").toString(), getIntent().getStringExtra("img").toString(), where, xia_user_id, device_id);
                        finish();
                    }
                    Toast.makeText(OrderTuiKuanDetailActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Deletes by the server-side order_id rather than by order number.
     */
    private void DelOrder() {
        params.clear();
        params.put("loginToken", getToken());
        params.put("order_id", order_id);
        aQuery.ajax("https://api.shop.example/Api/order/delOrder.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                appProgressDialog.dismiss();
                if (object != null) {
                    Log.e(TAG, object.toString());
                    if ("1".equals(object.optString("code"))) {
                        finish();
                    }
                    Toast.makeText(OrderTuiKuanDetailActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Order id from the Intent's "orderid" extra; it is the only key requestData sends to fetch
     * the detail.
     */
    private String orderId;

    /**
     * Fetches the order detail; nothing is drawn on a null reply or a code other than "1".
     */
    private void requestData() {
        appProgressDialog.show();
        params.clear();
        params.put("loginToken", getToken());
        params.put("id", orderId);
        Log.e("requestData", "id=" + orderId);
        aQuery.ajax("https://api.shop.example/Api/order/findOrderDetail.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @SuppressLint("ResourceAsColor")
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                appProgressDialog.dismiss();
                if (object != null) {
                    Log.e(TAG, object.toString());
                    if ("1".equals(object.optString("code"))) {
                        Log.e(TAG + "22222", object.toString());
                        // parseData reads the shared jsonObject field, so it must be assigned
                        // before the call.
                        jsonObject = object.optJSONObject("data");
                        parseData();
                        //设置进度
                        int order_status_id = jsonObject.optInt("order_status_id");
                        type = order_status_id;
                        initTitleAndBottom();

                        // The status block is made visible for every loaded order; only states 7
                        // to 9 change its texts here.
                        zidongshohuo.setVisibility(View.VISIBLE);
                        if (order_status_id == TUIHUOSURE) {
                            fahuotext.setText("退款成功");
                            confirmationtime.setText("审核通过");
                        }
                        if (order_status_id == TUIHUO) {
                            fahuotext.setText("待退款");
                            confirmationtime.setText("等待卖家审核");
                        }
                        if (order_status_id == TUIHUOCANSEL) {
                            fahuotext.setText("退款失败");
                            confirmationtime.setText("审核失败");
                        }
                        // The refund body is shown only for the three refund states 7, 8 and 9,
                        // and it reads the "tuikuan" object from the detail.
                        if (order_status_id == TUIHUOSURE || order_status_id == TUIHUO || order_status_id == TUIHUOCANSEL) {
                            tuikuanbody.setVisibility(View.VISIBLE);
                            JSONObject tuikuan = jsonObject.optJSONObject("tuikuan");
                            tk_date.setText("申请时间：" + tuikuan.optString("addtime"));
                            tk_way.setText("退款说明：" + tuikuan.optString("body"));
                            tk_type.setText("退款原因：" + tuikuan.optString("type"));
                            // The literal text "null" is treated as no return info, so tk_return
                            // stays in its layout state.
                            if (!tuikuan.optString("returns").equals("null")) {
                                tk_return.setVisibility(View.VISIBLE);
                                tk_return.setText(tuikuan.optString("returns"));
                            }

                            // Once a review time exists, the line between steps turns violet and
                            // step 3 shows that time. Approved and rejected orders also set their
                            // own title and icon. A pending order, state 8, changes no title or
                            // icon.
                            shenhetime = tuikuan.optString("shenhetime");
                            String addtime = tuikuan.optString("addtime");
                            jindutime1.setText(addtime);//进度1状态
                            if (!shenhetime.equals("null")) {
                                if (order_status_id == TUIHUOSURE) {
                                    jindutitle3.setText("审核通过");
                                    jindu3.setImageDrawable(getResources().getDrawable(R.drawable.icon_pay_selected));//设置进度3状态
                                } else if (order_status_id == TUIHUOCANSEL) {
                                    jindutitle3.setText("退款失败");
                                    jindu3.setImageDrawable(getResources().getDrawable(R.drawable.icon_live_end));//设置进度3状态
                                }

                                jinduxian1.setBackgroundColor(getResources().getColor(R.color.violet));
                                jindutime3.setText(shenhetime);//退款操作的时间
                            }
                            // Each entry's "path" is appended to the shared image list, and the
                            // adapter is then notified.
                            JSONArray tuikuanimgs = jsonObject.optJSONArray("tuikuanimg");
                            if (tuikuanimgs != null && !"".equals(tuikuanimgs)) {
                                for (int ii = 0; ii < tuikuanimgs.length(); ii++) {
                                    tuikuanimgdataList.add(tuikuanimgs.optJSONObject(ii).optString("path"));
                                }
                                gridImageAdapter.notifyDataSetChanged();
                            }
                        } else {
                            tuikuanbody.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Remaining milliseconds last computed by ZiDongCloce.
     */
    private long ZiDongCloceTime;

    /**
     * Ticks once per second; each tick recomputes the time left until 24 hours after createtime.
     * onFinish shows a toast and closes the screen.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(1316134912L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            ZiDongCloce(createtime + 24 * 60 * 60 * 1000L);
        }

        @Override
        public void onFinish() {
            toastShort("订单已经关闭");
            finish();
        }
    };

    /**
     * Converts the time left before deadline into a countdown text in confirmationtime and stores
     * the raw difference in ZiDongCloceTime.
     */
    private void ZiDongCloce(long deadline) {
        long now = new Date().getTime();

        //时间
        Date endDate = new Date(deadline);  //结束时间
        Date nowDate = new Date(now); //当前时间
        long diff = endDate.getTime() - nowDate.getTime(); //时间差
        ZiDongCloceTime = diff;

        // Example: diff 90061000 ms gives day 1, hour 25 - 24 = 1, min 1501 - 1440 - 60 = 1 and s
        // 90061 - 86400 - 3600 - 60 = 1.
        long day = diff / (24 * 60 * 60 * 1000);
        long hour = (diff / (60 * 60 * 1000) - day * 24);
        long min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
        long s = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
        // The day count is only subtracted, not shown, so the 90061000 ms example reads 1 hour 1
        // minute 1 second.
        confirmationtime.setText("还剩" + hour + "小时" + min + "分钟" + s + "秒自动关闭订单");
    }

    private String address;
    private String consignee;
    private String payway;
    private String total;
    private long createtime;
    private String orderTime;
    /**
     * The "data" object of the last detail reply, shared by parseData, updateData and requestData.
     */
    private JSONObject jsonObject;
    private String province;
    private String phone;
    private String remarks;//留言信息
    /**
     * The server's order id, used for review and delete; distinct from orderId, which came from
     * the Intent.
     */
    private String order_id;
    private String order_status_id;//订单状态
    private String shenhetime;//审核时间
    private JSONObject getJsonObject;
    private String orderimg;

    //设置快递信息
    private void setKuaiDiView() {
        kuaidibody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeeDeliverDetail();
            }
        });
        params.clear();
        params.put("ordernumber", ordernumber);
        aQuery.ajax("https://api.shop.example/Api/order/findLogistics.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null) {
                    Log.e(TAG, "callback: " + object.toString());
                    if ("1".equals(object.optString("code"))) {
                        JSONObject data = object.optJSONObject("data");

                        JSONArray jsonArray = null;
                        try {
                            jsonArray = new JSONArray(data.optString("data"));
                            kuaidia.setText(jsonArray.optJSONObject(0).optString("context"));
                            kuaiditime.setText(jsonArray.optJSONObject(0).optString("time"));
                            kuaidibody.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Log.e(TAG, "callback: null");
                }
            }
        });
    }

    /**
     * Payment-method dialog, created anew each time parseData runs.
     */
    private ZhifuDialog dialog;

    /**
     * Copies the reply into fields before calling updateData and initGoods, since both read these
     * fields rather than the JSON.
     */
    private void parseData() {
        address = jsonObject.optString("address");
        consignee = jsonObject.optString("consignee");
        freight = jsonObject.optString("freight");
        // Only the exact text "0" is changed, so the later money formatting gets a value with a
        // decimal point.
        if (freight.equals("0")) {
            freight = "0.00";
        }
        payway = jsonObject.optString("payway");
        total = jsonObject.optString("total");
        orderTime = jsonObject.optString("orderTime");
        province = jsonObject.optString("province");
        phone = jsonObject.optString("phone");
        ordernumber = jsonObject.optString("ordernumber");
        remarks = jsonObject.optString("remarks");
        order_id = jsonObject.optString("id");

        updateData();
        initGoods(jsonObject.optJSONArray("shoplist"), jsonObject.optString("order_status_id"));
        // The dialog reports the picked position; PayOrder receives it as the payType string, for
        // example position 2 becomes "2".
        dialog = new ZhifuDialog(this, new com.alneria.aogeya.callback.Callback() {
            @Override
            public void onClick(int pos) {
                PayOrder(pos + "");
            }
        });
    }

    /**
     * Fills the price, address, date and payment views from the fields set by parseData.
     */
    private void updateData() {

        // Pay time is hidden for payway "3" or while type is NO_PAY or lower; here type still
        // holds the Intent value.
        if (payway.equals("3") || type <= NO_PAY) {
            tv_way_time.setVisibility(View.GONE);
        } else {
            tv_way_time.setText("付款时间：" + jsonObject.optString("payTime"));
            tv_way_time.setVisibility(View.VISIBLE);
        }

        tv_address.setText("收货地址: " + province + address);
        tv_consignee.setText("收件人: " + consignee);
        // Splits the formatted amount at its first '.' so the decimals render small, for example
        // "12.50" becomes "12<font><small>.50</small></font>". The text must contain a '.', or
        // substring gets -1 and throws.
        String shopTotalText = getMoney(getMoney(jsonObject.optString("tv_goods_shop_total")));
        String shopTotalHtml = shopTotalText
                .substring(0, shopTotalText.indexOf(".")) + "<font><small>"
                + shopTotalText
                .substring(shopTotalText.indexOf("."), shopTotalText
                        .length()) + "</small></font>";
        tv_goods_shop_total.setText(Html.fromHtml(shopTotalHtml));
        String orderTotalAllText = getMoney(getMoney(jsonObject.optString("tv_goods_order_total_all")));
        String orderTotalAllHtml = orderTotalAllText
                .substring(0, orderTotalAllText.indexOf(".")) + "<font><small>"
                + orderTotalAllText
                .substring(orderTotalAllText.indexOf("."), orderTotalAllText
                        .length()) + "</small></font>";
        tv_goods_order_total_all.setText(Html.fromHtml(orderTotalAllHtml));
        // The refund amount reuses the order's all-in total markup.
        tuikuanprice2.setText(Html.fromHtml(orderTotalAllHtml));//退款金额
        address_tel.setText(phone);

        String totalText = getMoney(getMoney(total));
        String totalHtml = totalText.substring(0, totalText.indexOf(".")) + "<font><small>"
                + totalText.substring(totalText.indexOf("."), totalText.length()) + "</small></font>";
        tv_goods_order_total.setText(Html.fromHtml(totalHtml));

        // Concatenating the Spanned into a String keeps only its plain text, so this label shows
        // the total without the small decimals.
        TextView tk_price=(TextView)findViewById(R.id.tk_price);//退款金额
        tk_price.setText("退款金额："+Html.fromHtml(totalHtml)+"元");

        String freightText = getMoney(getMoney(freight));
        String freightHtml = freightText.substring(0, freightText.indexOf(".")) + "<font><small>"
                + freightText.substring(freightText.indexOf("."), freightText.length()) + "</small></font>";
        tv_goods_order_fee.setText(Html.fromHtml(freightHtml));
        tv_goods_order_remark.setText(remarks);
        tv_date.setText(getString(R.string.alias_order_date) + orderTime);// 订单日期
        tv_code.setText(getString(R.string.alias_order_code) + ordernumber); //订单号
        // Payways "1" and "2" also set the refund destination line. Payway "3" and any other value
        // leave brankinfo unchanged and use the delivery-pay icon.
        if ("1".equals(payway)) {
            brankinfo.setText("退回" + getString(R.string.alias_alipay));
            tv_goods_way.setText(getString(R.string.alias_alipay));
            tv_way.setText(getString(R.string.alias_pay_way) + getString(R.string.alias_alipay));
            iv_goods_way.setImageDrawable(getResources().getDrawable(R.drawable.icon_alipay)); // 支付方式，支付宝
        } else if ("2".equals(payway)) {
            brankinfo.setText("退回" + getString(R.string.alias_wechat));
            tv_goods_way.setText(getString(R.string.alias_wechat));
            tv_way.setText(getString(R.string.alias_pay_way) + getString(R.string.alias_wechat));
            iv_goods_way.setImageDrawable(getResources().getDrawable(R.drawable.icon_wechat_pay)); // 微信支付
        } else if ("3".equals(payway)) {
            tv_goods_way.setText(getString(R.string.alias_delivery));
            tv_way.setText(getString(R.string.alias_pay_way) + getString(R.string.alias_delivery));
            iv_goods_way.setImageDrawable(getResources().getDrawable(R.drawable.icon_delivery_pay)); // 货到付款
        } else {
            tv_goods_way.setText("其他付款方式");
            tv_way.setText(getString(R.string.alias_pay_way) + "其他付款方式");
            iv_goods_way.setImageDrawable(getResources().getDrawable(R.drawable.icon_delivery_pay)); // 货到付款
        }
    }

    private ArrayList<SubmitOrder> list = new ArrayList<>();

    /**
     * Rebuilds the goods list in place; the adapter keeps the same list object, so later calls
     * only need notifyDataSetChanged.
     */
    private void initGoods(JSONArray goods, String order_status_id) {
        list.clear();
        Integer goodsnum = 0;
        for (int i = 0; i < goods.length(); i++) {
            JSONObject goodsItem = goods.optJSONObject(i);
            SubmitOrder submitOrder = new SubmitOrder();
            submitOrder.setImg(goodsItem.optString("orderImg"));
            submitOrder.setPrice(getMoney(goodsItem.optString("discount")));
            submitOrder.setSpecname(goodsItem.optString("specname"));
            submitOrder.setNum(goodsItem.optString("num"));
            // The item count sums each "num". For example, nums 2 and 3 give "5件"; a missing or
            // non-numeric num adds 0.
            goodsnum = goodsnum + goodsItem.optInt("num");
            submitOrder.setGoodsname(goodsItem.optString("goodsname"));
            submitOrder.setId(goodsItem.optString("id"));
            submitOrder.setGid(order_status_id);
            submitOrder.setGoods_id(goodsItem.optString("goods_id"));
            list.add(submitOrder);
        }
        // The adapter is created once with the payway, order ids and number known at that moment;
        // later loads only refresh the list.
        if (adapter == null) {
            adapter = new DetailOrderAdapter(this, list, order_status_id, payway, order_id, orderimg, ordernumber, where);
            submit_order_list.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        tv_goods_order_sum.setText(goodsnum + "件");
    }

    /**
     * Reads the status, order id and image from the launch Intent; type defaults to NO_PAY when
     * absent.
     */
    private void initIntent() {
        type = getIntent().getIntExtra("type", NO_PAY);
        orderId = getIntent().getStringExtra("orderid");
        orderimg = getIntent().getStringExtra("img");
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void beforeSetLayout() {

    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // WeChat pay results: errCode 0 is success and closes the screen. -1 is failure and -2 is
        // a user cancel. Both open the order list before closing, and other codes are ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                Toast.makeText(this, getString(R.string.alias_pay_success), Toast.LENGTH_SHORT)
                        .show();
                finish();
            } else if (resp.errCode == -1) {
                Toast.makeText(this, getString(R.string.alias_pay_fail), Toast.LENGTH_SHORT).show();
                OrdersActivity.startMySelf(OrderTuiKuanDetailActivity.this, where, xia_user_id, device_id, "0");
                finish();
            } else if (resp.errCode == -2) {
                Toast.makeText(this, getString(R.string.alias_pay_cansel), Toast.LENGTH_SHORT).show();
                OrdersActivity.startMySelf(OrderTuiKuanDetailActivity.this, where, xia_user_id, device_id, "0");
                finish();
            }
        }
    }

    /**
     * 使用微信支付
     *
     * @param jsonObject
     */
    private void payByWX(JSONObject jsonObject) {
        // Registers with the appid from the server reply, then copies the signed prepay fields
        // into PayReq unchanged.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(jsonObject.optString("appid"));
        PayReq request = new PayReq();
        request.appId = jsonObject.optString("appid");
        request.partnerId = jsonObject.optString("partnerid");
        request.prepayId = jsonObject.optString("prepayid");
        request.packageValue = jsonObject.optString("package");
        request.nonceStr = jsonObject.optString("noncestr");
        request.timeStamp = jsonObject.optString("timestamp");
        request.sign = jsonObject.optString("sign");
        msgApi.sendReq(request);
    }

    private static final int SDK_PAY_ALI = 1;
    /**
     * Runs on the main thread and receives the Alipay result posted by payByAli's worker thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_ALI:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(OrderTuiKuanDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

                        OrdersActivity.startMySelf(OrderTuiKuanDetailActivity.this, where, xia_user_id, device_id, "0");
                        AppManager.getAppManager().finishAllActivity();
                    } else {
                        OrdersActivity.startMySelf(OrderTuiKuanDetailActivity.this, where, xia_user_id, device_id, "0");
                        Toast.makeText(OrderTuiKuanDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
            }
        }
    };

    /**
     * 通过阿里支付
     */
    private void payByAli(final String orderInfo) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and passes its
        // result map to mHandler as SDK_PAY_ALI.
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderTuiKuanDetailActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_ALI;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
