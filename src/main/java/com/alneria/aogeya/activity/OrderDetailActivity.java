/*
 * Shows one shop order's details and the actions its status allows, and runs payment,
 * cancellation, receipt confirmation, deletion and seller reminders as HTTP calls. initUI binds
 * the views, reads the intent, sets the buttons from the intent's status and calls requestData.
 * That callback copies the response into fields, replaces the status with the server's
 * order_status_id, and redraws the buttons and status panels. Most requests share the inherited
 * params map, and each one clears it before filling it. Payment goes from the ZhifuDialog choice
 * to PayOrder, then to the Alipay PayTask on a worker thread (result posted to mHandler) or to the
 * WeChat SDK (result in onResp); an unpaid order also runs a one-second countdown that closes the
 * screen 24 hours after its createtime.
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
import com.shz.photosel.multiimagechooser.SelectImageFromAssetURL;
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
 * 订单详情界面
 */
public class OrderDetailActivity extends MyBaseActivity implements IWXAPIEventHandler {

    /**
     * Status codes use the same numbering as the server's order_status_id, which requestData
     * copies into type. Some checks in requestData compare ranges of these values, so their
     * numeric order matters.
     */
    public static final int NO_PAY = 1;//待付款
    public static final int WAIT_SEND = 2;//待发货
    public static final int ALREADY_SEND = 3;//已发货
    public static final int WAIT_COMMENT = 4;//待评价
    public static final int FINISH = 5;//订单详情
    public static final int CANSEL = 6;//已取消
    public static final int TUIHUOSURE = 7;//退货审核通过
    public static final int TUIHUO = 8;//退货中
    public static final int TUIHUOCANSEL = 9;//退货失败


    /**
     * Status panel shown by requestData for statuses 1 to 6. fahuotext and confirmationtime carry
     * its headline and detail line, and for an unpaid order confirmationtime receives the
     * countdown text.
     */
    private RelativeLayout zidongshohuo;
    private TextView confirmationtime;
    private TextView fahuotext;
    private TextView orderunmberview;
    private LinearLayout ll_order;
    private TextView tv_address;
    private TextView tv_goods_shop_total;
    private TextView tv_consignee;
    private TextView address_tel;
    private MyListView submit_order_list;
    /**
     * fukuantxt labels the total; requestData sets it to 需付款 for unpaid orders.
     */
    private TextView tv_goods_order_total, fukuantxt;
    private TextView tv_goods_order_fee;
    private TextView tv_goods_order_remark;
    private TextView tv_goods_way;
    private ImageView iv_goods_way;
    private TextView tv_goods_order_sum;
    private TextView tv_date;
    private TextView tv_code;
    private TextView tv_way;
    private TextView tv_left;
    private TextView tv_right;
    private TextView kuaidia;//快递摘要信息
    private TextView kuaiditime;//快递时间

    /**
     * Built once by the first initGoods call over list; later calls only refill list and notify
     * it.
     */
    private DetailOrderAdapter adapter;
    /**
     * Goods rows shared with adapter; initGoods clears and refills the list each time it runs.
     */
    private ArrayList<SubmitOrder> list = new ArrayList<>();
    private int type = NO_PAY;///1：待付款，2：待发货，3：已发货；4：完成待评价；5：完成 6:已取消订单 7退货审核通过 8退货审核中 9退货不通过
    private String address;
    private String consignee;
    /**
     * Raw freight string from the response; parseData rewrites a value of "0" to "0.00" before
     * display.
     */
    private String freight;
    /**
     * Payment method code as text. updateData picks the label and icon for "1", "2" and "3", and
     * requestData also reads it to hide the cancel button.
     */
    private String payway;
    private String coupon_id;
    private String coupon;
    private String total;
    private String orderTime;
    private String province;
    /**
     * Data object of the latest detail response. parseData, updateData and the requestData
     * callback read from it, so they must run only after it is set.
     */
    private JSONObject jsonObject;
    /**
     * Id taken from the intent and sent as id to the detail request. The server's own id lands in
     * order_id, which DelOrder and the adapter use.
     */
    private String orderId;
    private String orderimg;
    /**
     * Order number from the response. The cancel, confirm, reminder, payment and logistics
     * requests identify the order by it, so those actions need a loaded detail response.
     */
    private String ordernumber;
    private String phone;
    private String remarks;
    private String order_id;//订单id


    /**
     * Set to the most recently initialised screen in initUI and returned by getInstance.
     */
    private static OrderDetailActivity instance;

    public static OrderDetailActivity getInstance() {
        return instance;
    }

    public static void setInstance(OrderDetailActivity instance) {
        OrderDetailActivity.instance = instance;
    }

    /**
     * 启动自己的静态方法
     */
    public static void startMySelf(Context context, int type, String orderId, String no, String img, Integer where, Integer xia_user_id, Integer device_id) {
        // Extras are read back in three places: type, orderid and img by initIntent; where,
        // xia_user_id and device_id by initUI; and no and img again by ConfirmOrder when it
        // relaunches the screen.
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("no", no);
        intent.putExtra("type", type);
        intent.putExtra("orderid", orderId);
        intent.putExtra("img", img);
        intent.putExtra("where", where);
        intent.putExtra("xia_user_id", xia_user_id);
        intent.putExtra("device_id", device_id);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {

        return R.layout.activity_order_detail;
    }

    @Override
    protected void beforeSetLayout() {

    }

    @Override
    protected void initUI() {
        // Registers the screen with AppManager, whose finishAllActivity is called after a balance
        // or Alipay payment succeeds.
        AppManager.getAppManager().addActivity(this);
        setInstance(this);
        where = getIntent().getIntExtra("where", 1);
        xia_user_id = getIntent().getIntExtra("xia_user_id", 0);
        device_id = getIntent().getIntExtra("device_id", 0);
        ll_order = findViewById(R.id.ll_order);
        if (where != 1) {
            ll_order.setVisibility(View.GONE);
        }
        tv_address = findViewById(R.id.tv_address);
        tv_consignee = findViewById(R.id.tv_consignee);
        address_tel = findViewById(R.id.address_tel);
        submit_order_list = findViewById(R.id.submit_order_list);
        tv_goods_order_total = findViewById(R.id.tv_goods_order_total);
        fukuantxt = findViewById(R.id.fukuantxt);
        tv_goods_order_fee = findViewById(R.id.tv_goods_order_fee);
        tv_goods_order_remark = findViewById(R.id.tv_goods_order_remark);
        tv_goods_way = findViewById(R.id.tv_goods_way);
        iv_goods_way = findViewById(R.id.iv_goods_way);
        tv_date = findViewById(R.id.tv_date);
        tv_code = findViewById(R.id.tv_code);
        tv_way = findViewById(R.id.tv_way);
        tv_left = findViewById(R.id.tv_left);
        tv_right = findViewById(R.id.tv_right);
        tuikuanbody = findViewById(R.id.tuikuanbody);
        tk_date = findViewById(R.id.tk_date);
        tk_code = findViewById(R.id.tk_code);
        tk_way = findViewById(R.id.tk_way);
        zidongshohuo = findViewById(R.id.zidongshohuo);
        kuaidibody = findViewById(R.id.kuaidibody);
        confirmationtime = findViewById(R.id.confirmationtime);
        orderunmberview = findViewById(R.id.orderunmber);
        fahuotext = findViewById(R.id.fahuotext);
        tv_goods_order_sum = findViewById(R.id.tv_goods_order_sum);

        tk_return = findViewById(R.id.tk_return);
        tuikuanimg = findViewById(R.id.tuikuanimg);
        tv_goods_shop_total = findViewById(R.id.tv_goods_shop_total);
        tv_goods_order_total_all = findViewById(R.id.tv_goods_order_total_all);
        tv_way_time = findViewById(R.id.tv_way_time);
        kuaidia = findViewById(R.id.kuaidia);
        kuaiditime = findViewById(R.id.kuaiditime);
        tv_fahuo_time = findViewById(R.id.tv_fahuo_time);
        tv_quxiao_time = findViewById(R.id.tv_quxiao_time);
        tv_way_oktime = findViewById(R.id.tv_way_oktime);

        // Read-only grid of refund image paths. A click opens SelectImageFromAssetURL with the
        // path at that position, and delete clicks are ignored. The list starts empty and
        // requestData fills it.
        gridImageAdapter = new GridImageAdapter(this, tuikuanimgdataList, 3, new GridImageAdapter.Callback() {
            @Override
            public void imageClick(int id) {
                Intent intent = new Intent(getApplicationContext(), SelectImageFromAssetURL.class);
                intent.putExtra("path", tuikuanimgdataList.get(id));
                startActivity(intent);
            }

            @Override
            public void delimgClick(int id) {

            }
        });
        tuikuanimg.setAdapter(gridImageAdapter);


        // Order matters here. type must be read from the intent before initTitleAndBottom uses it.
        // The buttons set now hold only until requestData's callback redraws them with the
        // server's status.
        initIntent();//初始化数据
        initTitleAndBottom();
        requestData();


    }

    /**
     * 根据状态初始化title和设置点击事件
     */
    private void initTitleAndBottom() {
        // Maps each status to button labels and hands forEachType the status used for click
        // handling. The three refund statuses pass CANSEL, so their buttons show text but neither
        // click listener acts on them. Runs twice: once with the intent's status and again after
        // the details load.
        switch (type) {
            case NO_PAY://待付款
                String title = "待付款订单";
                String left = "取消订单";
                String right = "去付款";
                forEachType(title, left, right, NO_PAY);
                break;
            case WAIT_SEND://待发货
                title = "待发货订单";
                left = "取消订单";
                right = "提醒商家发货";
                forEachType(title, left, right, WAIT_SEND);
                break;
            case ALREADY_SEND://已发货
                title = "已发货订单";
                left = "确认收货";
                right = "查看物流";
                forEachType(title, left, right, ALREADY_SEND);
                // Statuses 3, 4 and 5 reveal the shipping time that parseData filled in; 4 and 5
                // also reveal the completion time.
                tv_fahuo_time.setVisibility(View.VISIBLE);
                break;
            case WAIT_COMMENT://待评价
                title = "待评价订单";
                left = "";
                right = "评价";
                forEachType(title, left, right, WAIT_COMMENT);
                tv_fahuo_time.setVisibility(View.VISIBLE);
                tv_way_oktime.setVisibility(View.VISIBLE);
                break;
            case FINISH://订单详情
                title = "订单详情";
                left = "";
                right = "删除订单";
                forEachType(title, left, right, FINISH);
                tv_fahuo_time.setVisibility(View.VISIBLE);
                tv_way_oktime.setVisibility(View.VISIBLE);
                break;
            case CANSEL://已取消订单
                title = "已取消订单";
                left = "";
                right = "已取消";
                forEachType(title, left, right, CANSEL);
                break;

            case TUIHUOSURE://退货审核通过

                title = "订单详情";
                left = "已申请退货";
                right = "审核通过";
                forEachType(title, left, right, CANSEL);
                break;
            case TUIHUO://退货中

                title = "订单详情";
                left = "已申请退货";
                right = "审核中";
                forEachType(title, left, right, CANSEL);
                break;
            case TUIHUOCANSEL://退货失败

                title = "订单详情";
                left = "申请退货失败";
                right = "重新申请";
                forEachType(title, left, right, CANSEL);
                break;

            default:
                break;
        }
    }

    /**
     * 根据type初始化头部标题和底部文字
     */
    private void forEachType(String title, String left, String right, int type) {

        // The header text is fixed whatever title is passed. Each call replaces both click
        // listeners. They switch on the parameter type, not the field, so they act on the status
        // passed in this call.
        aQuery.id(R.id.tv_head_title).text("订单详情");
        if (type == NO_PAY) {//待付款
            tv_way.setVisibility(View.GONE);
        }
        tv_left.setText(left);
        tv_right.setText(right);
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击左边的按钮
                switch (type) {
                    case NO_PAY://待付款
                        canselOrder();
                        break;
                    case WAIT_SEND://待发货
                        canselOrder();
                        break;
                    case ALREADY_SEND://已发货
                        ConfirmOrder();
                        break;
                }
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击右边的按钮
                switch (type) {
                    case NO_PAY://待付款
                        goPay();
                        break;
                    case WAIT_SEND://待发货
                        notifySend();
                        break;
                    case ALREADY_SEND://已发货
                        SeeDeliverDetail();
                        break;
                    case WAIT_COMMENT://待评价
                        goComment();
                        break;
                    case FINISH://完成
                        DelOrder();
                        break;
                }
            }
        });


    }

    /**
     * 待评价
     */
    private void goComment() {
        // Uses order_id set by parseData, so it relies on the details having loaded, then closes
        // this screen.
        GoodsCommentActivity.startMySelf(this, order_id);
        finish();
    }


    /**
     * 跳转物流界面
     */
    private void SeeDeliverDetail() {
        // Opens logistics for the order number from parseData; tapping the logistics panel reaches
        // this too.
        GoodsLogisticsActivity.startMySelf(this, ordernumber);
    }

    /**
     * 提醒商家发货
     */
    private void notifySend() {
        // Only the server's info text is shown; the screen and its status stay as they are.
        params.clear();
        params.put("loginToken", getToken());
        params.put("ordernumber", ordernumber);//  订单号
        aQuery.ajax("https://api.shop.example/Api/order/deliverGoods.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                appProgressDialog.dismiss();
                if (object != null) {
                    toastShort(object.optString("info"));
                }
            }
        });
    }


    /**
     * Only shows the payment picker; the payment request is made once a method is chosen.
     */
    private void goPay() {//去付款
        //显示对话框
        requestToPay();
    }

    /**
     * Payment method picker, created in parseData once the details load.
     */
    private ZhifuDialog dialog;

    /**
     * 去付款
     */
    private void requestToPay() {//去付款

        // dialog is null before the first detail response arrives, so tapping pay at that point
        // shows nothing.
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * 支付订单
     */
    private void PayOrder(String type) {
        // type is the string built from the ZhifuDialog position in parseData and is sent as
        // payType. The branches below compare this parameter, not the int field.
        params.clear();
        params.put("loginToken", getToken());
        params.put("payType", type);
        params.put("ordernumber", ordernumber);
        appProgressDialog.show();
        aQuery.ajax("https://api.shop.example/Api/order/payOrder.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                appProgressDialog.dismiss();
                if (object != null) {
                    Log.e("支付返回数据", object.toString());

                    // With code "1", the data object drives the next step. "1" passes its
                    // payresult string to payByAli, "2" passes the whole object to payByWX, and
                    // "3" opens the order list and closes every registered screen. Other codes
                    // only dismiss the progress dialog.
                    if ("1".equals(object.optString("code"))) {
                        JSONObject orderjsonObject = object.optJSONObject("data");
                        if ("1".equals(type)) {
                            String orderInfo = orderjsonObject.optString("payresult");

                            payByAli(orderInfo);


                        } else if ("2".equals(type)) {

                            payByWX(orderjsonObject);


                        } else if ("3".equals(type)) {
                            OrdersActivity.startMySelf(OrderDetailActivity.this, where, xia_user_id, device_id, "0");
                            AppManager.getAppManager().finishAllActivity();

                        }
                    }
                }
            }
        });
    }

    /**
     * 取消订单
     */
    private void canselOrder() {
        // On code "1" the screen closes. The info toast appears for every non-null response,
        // success or not, and a null response shows nothing.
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
                    Toast.makeText(OrderDetailActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();

                }
            }
        });

    }


    /**
     * 确认收货
     */
    private void ConfirmOrder() {
        // On success, relaunches this screen with the original intent's type, orderid, no and img,
        // so the new copy reloads the status from the server. The no and img extras must be
        // non-null, since toString is called on them.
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
                        OrderDetailActivity.startMySelf(OrderDetailActivity.this, getIntent().getIntExtra("type", NO_PAY), orderId, getIntent().getStringExtra("no").toString(), getIntent().getStringExtra("img").toString(), where, xia_user_id, device_id);
                        finish();
                    }
                    Toast.makeText(OrderDetailActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();

                }
            }
        });

    }


    /**
     * 删除订单
     */

    private void DelOrder() {

        // Deletion is keyed by order_id from the response, not by ordernumber as the other actions
        // are.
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
                    Toast.makeText(OrderDetailActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();

                }
            }
        });

    }


    /**
     * 请求订单详情数据
     */
    private void requestData() {

        // Sends the intent's orderId as id. Every UI update below happens only when the response
        // is non-null with code "1".
        appProgressDialog.show();
        params.clear();
        params.put("loginToken", getToken());
        params.put("id", orderId);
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
                        // parseData runs before order_status_id and type are replaced, so
                        // updateData inside it still sees the intent's type and the earlier
                        // order_status_id, which is 0 on the first load.
                        jsonObject = object.optJSONObject("data");
                        //更新界面数据
                        parseData();
                        order_status_id = jsonObject.optInt("order_status_id");
                        // From here the server's status governs, and initTitleAndBottom redraws
                        // the labels and listeners for it.
                        type = order_status_id;
                        initTitleAndBottom();
                        if (order_status_id == NO_PAY) {

                            zidongshohuo.setVisibility(View.VISIBLE);
                            fahuotext.setText("等待买家付款");
                            // The deadline is createtime plus 86,400,000 ms (24 hours). It is
                            // compared with Date.getTime, so createtime must be in epoch
                            // milliseconds. Example: createtime 1,000,000 gives a deadline of
                            // 87,400,000.
                            createtime = jsonObject.optLong("createtime");
                            ZiDongCloce(createtime + ((long) 24 * 60 * 60 * 1000));
                            // The timer starts only for unpaid orders. Each tick recomputes from
                            // createtime, and onDestroy cancels the timer.
                            countDownTimer.start();
                            fukuantxt.setText("需付款");

                        }
                        // Statuses 2 to 5 share the panel. Later checks overwrite earlier text, so
                        // for WAIT_COMMENT the review prompt replaces the generic success line.
                        // For WAIT_SEND, a payway of 3 in the JSON shows the balance label instead
                        // of the paid label.
                        if (order_status_id == ALREADY_SEND || order_status_id == WAIT_SEND || order_status_id == FINISH || order_status_id == WAIT_COMMENT){
                            zidongshohuo.setVisibility(View.VISIBLE);
                            if (order_status_id==ALREADY_SEND){
                               confirmationtime.setText(jsonObject.optString("confirmationtime"));
                            }
                            if (order_status_id==WAIT_SEND){
                                if (jsonObject.optInt("payway")!=3){
                                    fahuotext.setText("买家已付款");
                                    confirmationtime.setText("等待商家发货");
                                }else{
                                    fahuotext.setText("余额支付");
                                    confirmationtime.setText("等待商家发货");
                                }
                            }
                            if (order_status_id==FINISH||order_status_id==WAIT_COMMENT){
                                fahuotext.setText("交易成功");
                                confirmationtime.setText("该订单已经交易成功");
                            }
                            if (order_status_id==WAIT_COMMENT){
                                fahuotext.setText("交易成功");
                                confirmationtime.setText("请评价商品使用情况");
                            }
                        }

                        if (order_status_id == CANSEL) {
                            zidongshohuo.setVisibility(View.VISIBLE);
                            fahuotext.setText("已取消");
                            confirmationtime.setText("订单已经取消");
                        }
                        // Only statuses 4, 5 and 6 fall inside this range, so the inner check
                        // always passes and the left button hides for them; every other status
                        // shows it. This runs after updateData, so it overrides the payway-based
                        // visibility set there.
                        if (order_status_id > ALREADY_SEND && order_status_id < TUIHUOSURE) {
                            if (ALREADY_SEND != order_status_id) {
                                tv_left.setVisibility(View.GONE);
                            }
                        } else {
                            tv_left.setVisibility(View.VISIBLE);
                        }
                        //订单待发货且支付方式为1时隐藏取消按钮
                        if (order_status_id == WAIT_SEND && ("1".equals(payway) || "1".equals(payway))) {
                            tv_left.setVisibility(View.GONE);
                        }
                        // Statuses 3 and above, the refund ones included, request logistics, and
                        // setKuaiDiView shows the panel only after a successful reply. Statuses 1
                        // and 2 hide it.
                        if (order_status_id > WAIT_SEND) {
                            setKuaiDiView();
                        } else {
                            kuaidibody.setVisibility(View.GONE);
                        }
                        if (order_status_id == CANSEL) {
                            tv_quxiao_time.setVisibility(View.VISIBLE);
                            tv_quxiao_time.setText("取消时间：" + jsonObject.optString("quxiaotime"));
                        } else {
                            tv_quxiao_time.setVisibility(View.GONE);
                        }
                        // The refund statuses read the tuikuan object without a null check, so it
                        // must be present for them. optString yields "" for a missing key, and
                        // returns is shown only when non-empty.
                        if (order_status_id == TUIHUOSURE || order_status_id == TUIHUO || order_status_id == TUIHUOCANSEL) {
                            tuikuanbody.setVisibility(View.VISIBLE);
                            JSONObject tuikuan = jsonObject.optJSONObject("tuikuan");
                            tk_date.setText("退款时间：" + tuikuan.optString("addtime"));
                            tk_code.setText("联系电话：" + tuikuan.optString("number"));
                            tk_way.setText("退款说明：" + tuikuan.optString("body"));
                            if (!tuikuan.optString("returns").equals("") && !tuikuan.optString("returns").equals(null)) {

                                tk_return.setVisibility(View.VISIBLE);
                                tk_return.setText(tuikuan.optString("returns"));
                            }
                            JSONArray tuikuanimgs = jsonObject.optJSONArray("tuikuanimg");
                            // Paths are appended to the existing list without clearing it first,
                            // then the grid is refreshed.
                            if (tuikuanimgs != null && !"".equals(tuikuanimgs)) {
                                for (int j = 0; j < tuikuanimgs.length(); j++) {
                                    tuikuanimgdataList.add(tuikuanimgs.optJSONObject(j).optString("path"));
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
     * Turns the time left until deadline into hours, minutes and seconds. Days are split off first
     * and not printed, which fits while the deadline is at most 24 hours away. Example: 3,723,000
     * ms left gives 1 hour, 2 minutes, 3 seconds.
     */
    private void ZiDongCloce(long deadline) {
        long now = new Date().getTime();
        Date endDate = new Date(deadline);
        Date nowDate = new Date(now);
        // diff goes negative once the deadline has passed. ZiDongCloceTime keeps the value so
        // onTick can stop the timer.
        long diff = endDate.getTime() - nowDate.getTime();
        ZiDongCloceTime = diff;
        long day = diff / (24 * 60 * 60 * 1000);
        long hour = (diff / (60 * 60 * 1000) - day * 24);
        long min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
        long s = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
        // Called from requestData and on every tick, so it overwrites confirmationtime once per
        // second while the order is unpaid.
        confirmationtime.setText("还剩" + hour + "小时" + min + "分钟" + s + "秒自动关闭订单");

    }


    /**
     * A panel click opens the logistics screen. The response's data object holds a data string
     * that is itself a JSON array, and only its first entry's text and time are shown. The panel
     * becomes visible only after both are set, and a parse error is logged and leaves the panel as
     * it was.
     */
    private void setKuaiDiView() {
        kuaidibody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeeDeliverDetail();
            }
        });
        //快递接口
        params.clear();
        // Unlike the other requests, only the order number is sent.
        params.put("ordernumber", ordernumber);
        aQuery.ajax("https://api.shop.example/Api/order/findLogistics.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object != null) {
                    Log.e(TAG, "callback: " + object.toString());
                    if ("1".equals(object.optString("code"))) {
                        JSONObject data = object.optJSONObject("data");
                        try {
                            JSONArray jsonArray = new JSONArray(data.optString("data"));
                            kuaidia.setText(jsonArray.optJSONObject(0).optString("context"));
                            kuaiditime.setText(jsonArray.optJSONObject(0).optString("time"));
                            kuaidibody.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                } else {
                    Log.e(TAG, "callback: " + "null");
                }
            }
        });
    }

    /**
     * 解析数据
     */
    private void parseData() {
        // Copies the response into fields, then fills the views via updateData, the goods via
        // initGoods, and a fresh payment picker. Every later action needs the ordernumber and
        // order_id set here.
        address = jsonObject.optString("address");
        consignee = jsonObject.optString("consignee");
        freight = jsonObject.optString("freight");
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
        tv_fahuo_time.setText("发货时间：" + jsonObject.optString("fahuotime"));
        tv_way_oktime.setText("成交时间：" + jsonObject.optString("oktime"));
        updateData();
        orderunmberview.setText("订单编号:" + ordernumber);
        initGoods(jsonObject.optJSONArray("shoplist"), jsonObject.optString("order_status_id"));


        //创建对话框
        dialog = new ZhifuDialog(this, new com.alneria.aogeya.callback.Callback() {
            @Override
            public void onClick(int pos) {
                PayOrder(pos + "");
            }
        });


    }

    /**
     * 更新数据
     */
    private void updateData() {
        // Payment time shows only when payway isn't "3" and type is past NO_PAY. On the first
        // load, type here is still the intent's value.
        if (!payway.equals("3")) {
            if (type > NO_PAY) {
                tv_way_time.setText("付款时间：" + jsonObject.optString("payTime"));
                tv_way_time.setVisibility(View.VISIBLE);
            } else {
                tv_way_time.setVisibility(View.GONE);
            }
        } else {
            tv_way_time.setVisibility(View.GONE);
        }


        tv_address.setText("收货地址: " + province + address);
        tv_consignee.setText("收件人: " + consignee);
        // Each amount is split at its first '.' so the fraction renders smaller: "128.50" becomes
        // "128<font><small>.50</small></font>". The getMoney text must contain a '.', or
        // substring(0, -1) throws.
        String shopTotalText = getMoney(getMoney(jsonObject.optString("tv_goods_shop_total")));
        String shopTotalHtml = shopTotalText.substring(0, shopTotalText.indexOf(".")) + "<font><small>" + shopTotalText.substring(shopTotalText.indexOf("."), shopTotalText.length()) + "</small></font>";
        tv_goods_shop_total.setText(Html.fromHtml(shopTotalHtml));
        String orderTotalAllText = getMoney(getMoney(jsonObject.optString("tv_goods_order_total_all")));
        String orderTotalAllHtml = orderTotalAllText.substring(0, orderTotalAllText.indexOf(".")) + "<font><small>" + orderTotalAllText.substring(orderTotalAllText.indexOf("."), orderTotalAllText.length()) + "</small></font>";
        tv_goods_order_total_all.setText(Html.fromHtml(orderTotalAllHtml));
        address_tel.setText(phone);
        String totalText = getMoney(getMoney(total));
        String totalHtml = totalText.substring(0, totalText.indexOf(".")) + "<font><small>" + totalText.substring(totalText.indexOf("."), totalText.length()) + "</small></font>";
        tv_goods_order_total.setText(Html.fromHtml(totalHtml));
        String freightText = getMoney(getMoney(freight));
        Log.e("freight", freightText);
        String freightHtml = freightText.substring(0, freightText.indexOf(".")) + "<font><small>" + freightText.substring(freightText.indexOf("."), freightText.length()) + "</small></font>";
        Log.e("freightstr1", freightHtml);
        tv_goods_order_fee.setText(Html.fromHtml(freightHtml));
        tv_goods_order_remark.setText(remarks);
        tv_date.setText(getString(R.string.alias_order_date) + orderTime);
        tv_code.setText(getString(R.string.alias_order_code) + ordernumber);
        // The payment code selects the label, the icon and the left button's visibility;
        // requestData later resets that visibility by status. An unknown code hides both the
        // method and the payment time.
        if ("1".equals(payway)) {
            tv_left.setVisibility(View.GONE);
            tv_goods_way.setText(getString(R.string.alias_alipay));
            tv_way.setText(getString(R.string.alias_pay_way) + getString(R.string.alias_alipay));
            iv_goods_way.setImageDrawable(getResources().getDrawable(R.drawable.icon_alipay));
        } else if ("2".equals(payway)) {
            tv_left.setVisibility(View.GONE);
            tv_goods_way.setText(getString(R.string.alias_wechat));
            tv_way.setText(getString(R.string.alias_pay_way) + getString(R.string.alias_wechat));
            iv_goods_way.setImageDrawable(getResources().getDrawable(R.drawable.icon_wechat_pay));
        } else if ("3".equals(payway)) {
            tv_left.setVisibility(View.VISIBLE);
            tv_goods_way.setText(getString(R.string.alias_delivery));
            tv_way.setText(getString(R.string.alias_pay_way) + getString(R.string.alias_delivery));
            iv_goods_way.setImageDrawable(getResources().getDrawable(R.drawable.icon_delivery_pay));
        } else {
            tv_way.setVisibility(View.GONE);
            tv_way_time.setVisibility(View.GONE);
        }

        if (order_status_id == NO_PAY) {//如果是待付款则隐藏付款方式，和支付时间
            tv_way.setVisibility(View.GONE);
            tv_way_time.setVisibility(View.GONE);
        }


    }

    /**
     * 初始化商品信息
     */
    private void initGoods(JSONArray goods, String order_status_id) {
        // goodsnum sums each item's num via optInt, so a missing or non-numeric num adds 0.
        // Example: items with num 2 and 3 show "5件". Each row stores order_status_id as its gid.
        list.clear();
        Integer goodsnum = 0;
        for (int i = 0; i < goods.length(); i++) {
            JSONObject goodsItem = goods.optJSONObject(i);
            SubmitOrder submitOrder = new SubmitOrder();
            submitOrder.setImg(goodsItem.optString("orderImg"));
            submitOrder.setPrice(getMoney(goodsItem.optString("discount")));
            submitOrder.setSpecname(goodsItem.optString("specname"));
            submitOrder.setNum(goodsItem.optString("num"));
            goodsnum = goodsnum + goodsItem.optInt("num");
            submitOrder.setGoodsname(goodsItem.optString("goodsname"));
            submitOrder.setId(goodsItem.optString("id"));
            submitOrder.setGid(order_status_id);
            submitOrder.setGoods_id(goodsItem.optString("goods_id"));
            list.add(submitOrder);
        }
        // The adapter is built with payway, order_id, orderimg, ordernumber and where from the
        // first call. Later calls only notify it, so it keeps those first values.
        if (adapter == null) {

            adapter = new DetailOrderAdapter(this, list, order_status_id, payway, order_id, orderimg, ordernumber, where);
            submit_order_list.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        tv_goods_order_sum.setText(goodsnum + "件");

    }

    /**
     * Each tick recomputes the text from createtime and the current clock rather than from
     * millisUntilFinished, so the shown time follows the clock even if ticks are delayed. The
     * first tick at or past the 24-hour deadline ends the timer, and onFinish closes the screen.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(1316134912L, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            ZiDongCloce(createtime + ((long) 24 * 60 * 60 * 1000));
            // Calls cancel and then onFinish directly, since a cancelled CountDownTimer does not
            // call onFinish itself.
            if (ZiDongCloceTime <= 0) {
                cancel();
                onFinish();
            }
        }

        @Override
        public void onFinish() {
            // Only the screen closes; no request is sent here.
            toastShort("订单已经关闭");
            finish();
        }
    };

    /**
     * 初始化intent
     */
    private void initIntent() {
        // type starts as the intent's status (default NO_PAY) and is replaced by the server's once
        // the details load.
        type = getIntent().getIntExtra("type", NO_PAY);
        orderId = getIntent().getStringExtra("orderid");
        orderimg = getIntent().getStringExtra("img");
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks after the screen is gone, since each tick writes to confirmationtime and
        // may call finish.
        countDownTimer.cancel();
    }

    /**
     * Logistics summary panel: hidden for statuses 1 and 2, and shown by setKuaiDiView after a
     * successful logistics reply.
     */
    private RelativeLayout kuaidibody;

    /**
     * Milliseconds left until the unpaid-order deadline, negative once it has passed. ZiDongCloce
     * writes it and onTick reads it.
     */
    private long ZiDongCloceTime;

    private TextView tv_fahuo_time;
    private TextView tv_quxiao_time;
    private TextView tv_way_oktime;

    private int xia_user_id;
    private int device_id;
    /**
     * Origin code from the intent, default 1. Only 1 keeps ll_order visible, and the value is
     * forwarded to OrdersActivity and the adapter.
     */
    private int where;

    private GridImageAdapter gridImageAdapter;
    private LinearLayout tuikuanbody;

    private TextView tk_date;
    private TextView tk_code;
    private TextView tk_way;
    private TextView tk_return;
    /**
     * Refund image paths shown by gridImageAdapter; its click handler reads from this list by
     * position.
     */
    private ArrayList<String> tuikuanimgdataList = new ArrayList<>();
    private MyGridViewNew tuikuanimg;

    private TextView tv_way_time;
    private TextView tv_goods_order_total_all;
    /**
     * Server status from the last detail response; 0 until that arrives.
     */
    private int order_status_id;
    /**
     * Order creation time in milliseconds; the 24-hour countdown is measured from it.
     */
    private long createtime;


    /**
     * Message code that mHandler uses to recognise an Alipay result.
     */
    private static final int SDK_PAY_ALI = 1;


    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {

        // Only payment responses are handled. errCode 0 shows success and closes; -1 and -2 show
        // failure or cancellation, open the order list and close. Any other code leaves the screen
        // as is.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                //支付成功
                Toast.makeText(this, getString(R.string.alias_pay_success), Toast.LENGTH_SHORT).show();
                finish();
            } else if (resp.errCode == -1) {
                //支付失败
                Toast.makeText(this, getString(R.string.alias_pay_fail), Toast.LENGTH_SHORT).show();
                OrdersActivity.startMySelf(this, where, xia_user_id, device_id, "0");
                finish();
            } else if (resp.errCode == -2) {
                //取消
                Toast.makeText(this, getString(R.string.alias_pay_cansel), Toast.LENGTH_SHORT).show();
                OrdersActivity.startMySelf(this, where, xia_user_id, device_id, "0");
                finish();
            }
        }
    }

    /**
     * 微信支付
     */
    private void payByWX(JSONObject jsonObject) {


        // The API is created without an app id and then registered with the appid from the payment
        // data. The request fields come straight from the server's data object, and sendReq hands
        // them to the WeChat app.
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


    /**
     * 支付宝
     */
    private void payByAli(final String orderInfo) {

        // payV2 blocks until payment ends, so it runs on a new thread. The result map goes to
        // mHandler so the UI work happens on the main thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderDetailActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_ALI;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    //  处理支付宝支付结果
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {


            switch (msg.what) {
                case SDK_PAY_ALI:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Success opens the order list and closes every registered screen; failure
                        // opens the list and closes only this one.
                        Toast.makeText(OrderDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        OrdersActivity.startMySelf(OrderDetailActivity.this, where, xia_user_id, device_id, "0");
                        AppManager.getAppManager().finishAllActivity();
                    } else {
                        OrdersActivity.startMySelf(OrderDetailActivity.this, where, xia_user_id, device_id, "0");
                        Toast.makeText(OrderDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        finish();

                    }
                    break;


                default:
                    break;
            }
        }
    };

}
