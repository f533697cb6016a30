/*
 * Runs shopping flows end to end under Robolectric. Each test creates a user and seeds carts,
 * addresses and orders by posting forms straight to ShopServer with the stored token, through
 * post, cart, address, placeOrder and pay. It then drives the screens by clicking views and
 * reading their text. open() clicks and returns the activity that started, result() hands a
 * finished screen's result back, and views(), text() and row() search the visible view tree.
 * Outcomes are checked on screen, in toasts and on the server through cartLines() and order(). The
 * order statuses checked are 1 unpaid, 2 paid, 4 received, 5 reviewed and 6 cancelled.
 */
package com.alneria.aogeya.order;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alneria.aogeya.R;
import com.alneria.aogeya.Ui;
import com.alneria.aogeya.activity.AddressMagagerActivity;
import com.alneria.aogeya.activity.AfterApplyActivity;
import com.alneria.aogeya.activity.ChongzhiActivity;
import com.alneria.aogeya.activity.GoodsCommentActivity;
import com.alneria.aogeya.activity.GoodsCommentsActivity;
import com.alneria.aogeya.activity.GoodsDetailActivity;
import com.alneria.aogeya.activity.GoodsLogisticsActivity;
import com.alneria.aogeya.activity.MainActivity;
import com.alneria.aogeya.activity.NewAddressActivity;
import com.alneria.aogeya.activity.OrderCouponsActivity;
import com.alneria.aogeya.activity.OrderDetailActivity;
import com.alneria.aogeya.activity.OrderTuiKuanDetailActivity;
import com.alneria.aogeya.activity.OrdersActivity;
import com.alneria.aogeya.activity.ShoppingCarActivity;
import com.alneria.aogeya.activity.SureOrderActivity;
import com.alneria.aogeya.activity.device.AddDeviceWebActivity;
import com.alneria.aogeya.activity.device.PackageSelectPayActivity;
import com.alneria.aogeya.utils.PreferenceUtil;
import com.alneria.aogeya.view.ZhifuDialog;
import com.alneria.aogeya.wxapi.WXPayEntryActivity;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.luck.picture.lib.PictureSelectorActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.Predicate;

import standin.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cart, checkout, payment, orders, order actions, review and refund, each from the start as a user runs it. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    /**
     * Timeout in milliseconds for every Ui.waitFor, since server round trips complete
     * asynchronously.
     */
    private static final int T = 10000;

    @BeforeClass
    public static void standIns() throws Exception {
        Ui.startStandIns();
    }

    @Test
    public void cartSelectChangeCheckOutAndDelete() throws Exception {
        Ui.newUser();
        // Goods 8 x2, goods 2 x1 and goods 6 x1 are added in that order, so the screen lists them
        // reversed.
        cart(8, 801, 2);
        cart(2, 201, 1);
        cart(6, 601, 1);
        MainActivity main = mineTab();
        ShoppingCarActivity cart = open(main, main.findViewById(R.id.rb_shopping), ShoppingCarActivity.class);
        assertTrue(Ui.waitFor(() -> views(cart, R.id.iv_item_shopping_selected).size() == 3, T));
        // newest first: HEPA 199.00 x1, 厨下 999.00 x1, PP棉 39.00 x2
        views(cart, R.id.iv_item_shopping_selected).get(2).performClick();
        assertEquals("78.00", text(cart, R.id.tv_total));
        views(cart, R.id.iv_item_shopping_add).get(2).performClick();
        assertEquals("117.00", text(cart, R.id.tv_total));
        assertTrue(Ui.waitFor(() -> cartLines().optJSONObject(2).optInt("num") == 3, T));
        cart.findViewById(R.id.cb_all_select).performClick();
        // With all ticked: 199.00 + 999.00 + 117.00 = 1315.00. The confirm screen counts 1 + 1 + 3
        // = 5 pieces.
        assertEquals("1315.00", text(cart, R.id.tv_total));
        SureOrderActivity sure = open(cart, cart.findViewById(R.id.tv_shopping_cheakout), SureOrderActivity.class);
        assertTrue(Ui.waitFor(() -> text(sure, R.id.goodsnuma).equals("共5件商品"), T));

        // The cart screen is still alive under the confirm screen. Deleting its first line (HEPA)
        // leaves two lines on screen and on the server.
        views(cart, R.id.bt_item_shopping_delete).get(0).performClick();
        assertTrue(Ui.waitFor(() -> views(cart, R.id.iv_item_shopping_selected).size() == 2 && cartLines().length() == 2, T));
        cart.findViewById(R.id.tv_card_bianji).performClick();
        assertEquals("删除", text(cart, R.id.tv_shopping_cheakout));
        // In edit mode the select-all ticks carry over. Once 厨下 is unticked, deleting removes only
        // PP棉, leaving goods 2 as the single server line.
        views(cart, R.id.iv_item_shopping_selected).get(0).performClick();    // untick 厨下; PP棉 stays ticked
        cart.findViewById(R.id.tv_shopping_cheakout).performClick();
        assertTrue(Ui.waitFor(() -> views(cart, R.id.iv_item_shopping_selected).size() == 1, T));
        assertEquals(2, cartLines().getJSONObject(0).getInt("goods_id"));
        assertEquals(1, cartLines().length());
    }

    @Test
    public void confirmOrderWithNewAddressOtherCouponAndRemark() throws Exception {
        Ui.newUser();
        cart(2, 201, 1);
        SureOrderActivity sure = checkout();
        assertEquals("949.05", text(sure, R.id.tv_goods_order_total_price));    // 999.00 with the 9.5折 coupon
        // The new user has no address yet, so submitting only shows the toast asking for a
        // delivery address.
        sure.findViewById(R.id.tv_goods_order_submit).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());

        NewAddressActivity add = open(sure, sure.findViewById(R.id.rl_goods_address), NewAddressActivity.class);
        ((EditText) add.findViewById(R.id.et_mine_ddressee)).setText("张三");
        ((EditText) add.findViewById(R.id.et_mine_phone_number)).setText("13912345678");
        ((EditText) add.findViewById(R.id.et_mine_Detailed_address)).setText("科技园1号");
        // The region dialog is accepted as it opens. The order later carries 广东省-深圳市-宝安区 as its
        // province field.
        add.findViewById(R.id.et_mine_chose).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        add.findViewById(R.id.tv_head_right).performClick();
        assertTrue(Ui.waitFor(add::isFinishing, T));
        result(sure, add);
        // Once the saved address comes back, the confirm screen shows its consignee.
        assertTrue(Ui.waitFor(() -> text(sure, R.id.tv_consignee).equals("收货人:张三"), T));

        OrderCouponsActivity coupons = open(sure, sure.findViewById(R.id.re_coupons), OrderCouponsActivity.class);
        ListView list = coupons.findViewById(R.id.min_listView_coupont);
        // Two coupons apply to this order. Choosing the second replaces the rate coupon instead of
        // adding to it: 999.00 − 20.00 = 979.00.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);    // 满199减20
        result(sure, coupons);
        assertEquals("979.00", text(sure, R.id.tv_goods_order_total_price));
        ((EditText) sure.findViewById(R.id.et_goods_order_remark)).setText("周末送货");
        submit(sure);
        // The newest order keeps the total, the remark and the province, and stays at status 1
        // because no payment was made.
        JSONObject order = order("");
        assertEquals("979.00", order.getString("total"));
        assertEquals("周末送货", order.getString("remarks"));
        assertEquals("广东省-深圳市-宝安区", order.getString("province"));
        assertEquals(1, order.getInt("order_status_id"));
    }

    @Test
    public void payByBalanceSettlesTheOrder() throws Exception {
        String phone = shopper("1000.00");
        cart(2, 201, 1);
        SureOrderActivity sure = checkout();
        // rl_order_huodaofukuan is the balance choice. Success finishes the confirm screen and
        // opens OrdersActivity with where 1, and the balance drops from 1000.00 − 949.05 to 50.95.
        choose(submit(sure), R.id.rl_order_huodaofukuan);
        assertTrue(Ui.waitFor(sure::isFinishing, T));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Ui.next(sure, OrdersActivity.class).getIntent().getIntExtra("where", 0));
        JSONObject order = order("");
        assertEquals(2, order.getInt("order_status_id"));
        assertEquals("949.05", order.getString("total"));
        assertEquals("50.95", ShopServer.user(phone).getString("money"));
    }

    @Test
    public void alipayAndWeChatLeaveTheOrderUnpaid() throws Exception {
        shopper("0.00");
        cart(8, 801, 1);
        SureOrderActivity sure = checkout();
        // Even when Alipay fails, the confirm screen finishes and the list opens showing the order
        // as unpaid (未付款).
        choose(submit(sure), R.id.rl_zhifubao);
        assertTrue(Ui.waitFor(sure::isFinishing, T));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        OrdersActivity orders = Ui.next(sure, OrdersActivity.class);
        assertTrue(Ui.waitFor(() -> Ui.screenText(orders).contains("未付款"), T));
        assertEquals(1, order("").getInt("order_status_id"));

        // From the list row, the detail offers 去付款. Choosing WeChat leaves the dialog open and the
        // order at status 1, but payway is recorded as "2".
        OrderDetailActivity detail = open(orders, row(views(orders, R.id.status).get(0)), OrderDetailActivity.class);
        assertTrue(Ui.waitFor(() -> text(detail, R.id.tv_right).equals("去付款"), T));
        detail.findViewById(R.id.tv_right).performClick();
        ZhifuDialog pay = (ZhifuDialog) ShadowDialog.getLatestDialog();
        choose(pay, R.id.rl_weixing);
        Ui.idle(1000);
        assertTrue(pay.isShowing());    // no WeChat app answers
        assertEquals(1, order("").getInt("order_status_id"));
        assertEquals("2", order("").getString("payway"));

        // WXPayEntryActivity hands on a success it is given, as written: the order screens close; the server is not asked
        ChongzhiActivity.setInstance(null);
        // Together with the ChongzhiActivity call just above, the static instances of three other
        // pay screens are cleared, so the result is handled with none of them registered.
        PackageSelectPayActivity.setInstance(null);
        AddDeviceWebActivity.setInstance(null);
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_OK;
        // The entry activity is built from an intent made by the SDK's own sender. It shows 订单支付成功
        // and finishes both order screens, while the server status stays 1.
        Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(resp)).setup();
        assertEquals("订单支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing() && orders.isFinishing());
        assertEquals(1, order("").getInt("order_status_id"));
    }

    @Test
    public void ordersByTabSearchAndPage() throws Exception {
        shopper("5000.00");
        // Ten unpaid goods-8 orders, one paid goods-7 order and one paid goods-6 order with a
        // return filed: twelve orders in total.
        for (int i = 0; i < 10; i++) {
            placeOrder(8, 801, 1);
        }
        pay(placeOrder(7, 701, 1));
        String refund = placeOrder(6, 601, 1);
        pay(refund);
        post("order/tuihuoOrder.do", "number=199000000000&type=其他&body=不合适&ordernumber=" + refund);
        OrdersActivity orders = ordersScreen();
        RecyclerView list = orders.findViewById(R.id.lrv_mine_order_manager);
        // Page one holds 10 rows. Five scrolls of 5000 px, each followed by an idle, load the next
        // page until all 12 show.
        assertTrue(Ui.waitFor(() -> rows(list) == 10, T));
        for (int i = 0; i < 5; i++) {
            list.scrollBy(0, 5000);
            Ui.idle(300);
        }
        assertTrue(Ui.waitFor(() -> rows(list) == 12, T));
        Ui.back(orders, null);    // back from a detail: reloaded from page 1, no order twice
        assertTrue(Ui.waitFor(() -> rows(list) == 10, T));

        GridView tabs = orders.findViewById(R.id.ordermeun);
        // Tab 2 is 待发货 and holds only the paid goods-7 order. Tab 7 is the refund tab and holds
        // only the returned order with its refund status text.
        tabs.performItemClick(null, 2, 2);    // 待发货
        assertTrue(Ui.waitFor(() -> rows(list) == 1 && Ui.screenText(orders).contains("即热式饮水机"), T));
        tabs.performItemClick(null, 7, 7);    // 退款
        assertTrue(Ui.waitFor(() -> rows(list) == 1 && Ui.screenText(orders).contains("待退款,退款申请中"), T));
        // A refund row opens OrderTuiKuanDetailActivity instead of the order detail. It shows the
        // pending review and the reason 其他 that was posted.
        OrderTuiKuanDetailActivity back = open(orders, row(views(orders, R.id.status).get(0)), OrderTuiKuanDetailActivity.class);
        assertTrue(Ui.waitFor(() -> Ui.screenText(back).contains("等待卖家审核"), T));
        assertTrue(Ui.screenText(back).contains("退款原因：其他"));

        ((EditText) orders.findViewById(R.id.et_search)).setText("饮水机");
        // The keyword 饮水机 matches only the goods-7 order, whose detail shows it was paid from the
        // balance.
        orders.findViewById(R.id.tv_search).performClick();
        assertTrue(Ui.waitFor(() -> rows(list) == 1 && Ui.screenText(orders).contains("待发货"), T));
        OrderDetailActivity detail = open(orders, row(views(orders, R.id.status).get(0)), OrderDetailActivity.class);
        assertTrue(Ui.waitFor(() -> Ui.screenText(detail).contains("余额支付"), T));
        assertTrue(Ui.screenText(detail).contains("即热式饮水机"));
    }

    @Test
    public void unpaidOrderCancelledOrPaidFromItsDetail() throws Exception {
        String phone = shopper("100.00");
        // Balance 100.00 and two unpaid goods-8 orders, of 1 and 2 pieces.
        String cancel = placeOrder(8, 801, 1);
        String paid = placeOrder(8, 801, 2);
        OrdersActivity orders = ordersScreen();
        OrderDetailActivity detail = detail(orders, cancel);
        // The consignee comes from shopper's default address. The left button cancels the order,
        // which finishes the detail and sets status 6.
        assertTrue(Ui.screenText(detail).contains("收件人: 李四"));
        assertEquals("取消订单", text(detail, R.id.tv_left));
        detail.findViewById(R.id.tv_left).performClick();
        assertTrue(Ui.waitFor(detail::isFinishing, T));
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        assertEquals(6, order(cancel).getInt("order_status_id"));

        OrderDetailActivity toPay = detail(orders, paid);
        assertEquals("去付款", text(toPay, R.id.tv_right));
        // Paying the second order from its detail with the balance: 100.00 − 2 × 39.00 = 22.00.
        // The order reaches status 2 and the list reopens with where 1.
        toPay.findViewById(R.id.tv_right).performClick();
        choose((ZhifuDialog) ShadowDialog.getLatestDialog(), R.id.rl_order_huodaofukuan);
        assertTrue(Ui.waitFor(toPay::isFinishing, T));
        assertEquals(1, Ui.next(toPay, OrdersActivity.class).getIntent().getIntExtra("where", 0));
        assertEquals(2, order(paid).getInt("order_status_id"));
        assertEquals("22.00", ShopServer.user(phone).getString("money"));
    }

    /** Where the decimal separator is a comma, an order's detail still shows its amounts. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "de")
    public void orderDetailShowsItsAmountsInACommaLocale() throws Exception {
        // The "de" qualifier makes the comma the decimal separator. One goods-8 piece must still
        // read 39.00.
        shopper("0.00");
        String ordernumber = placeOrder(8, 801, 1);
        OrderDetailActivity detail = detail(ordersScreen(), ordernumber);
        assertEquals("39.00", text(detail, R.id.tv_goods_order_total));
    }

    @Test
    public void shippedOrderRemindLogisticsAndConfirm() throws Exception {
        shopper("100.00");
        String n = placeOrder(8, 801, 1);
        pay(n);
        OrdersActivity orders = ordersScreen();
        OrderDetailActivity detail = detail(orders, n);
        // A paid, unshipped order offers a reminder to ship. After the reminder toast the detail
        // is closed and reopened, and the new one must show the courier section.
        assertEquals("提醒商家发货", text(detail, R.id.tv_right));
        detail.findViewById(R.id.tv_right).performClick();
        assertTrue(Ui.waitFor(() -> "已提醒商家发货".equals(ShadowToast.getTextOfLatestToast()), T));
        detail.finish();

        OrderDetailActivity shipped = detail(orders, n);
        assertTrue(Ui.waitFor(() -> shipped.findViewById(R.id.kuaidibody).getVisibility() == View.VISIBLE, T));
        assertEquals("商家已发货，等待快递揽收", text(shipped, R.id.kuaidia));
        assertEquals("查看物流", text(shipped, R.id.tv_right));
        GoodsLogisticsActivity logistics = open(shipped, shipped.findViewById(R.id.tv_right), GoodsLogisticsActivity.class);
        assertTrue(Ui.waitFor(() -> Ui.screenText(logistics).contains("商家已发货，等待快递揽收"), T));
        // The courier number the server returns for this order must appear on the logistics
        // screen.
        String courier = new JSONObject(post("order/findLogistics.do", "ordernumber=" + n)).getJSONObject("data").getString("salNum");
        assertTrue(Ui.screenText(logistics).contains("快递单号：" + courier));
        // The logistics screen asks for CALL_PHONE. Handing it a denied result with request code
        // 100 must produce the permission-failed toast.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(logistics).getLastRequestedPermission().requestedPermissions[0]);
        logistics.onRequestPermissionsResult(100, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("拨打电话授权失败，请在设置中手动开启", ShadowToast.getTextOfLatestToast());

        assertEquals("确认收货", text(shipped, R.id.tv_left));
        // Confirming receipt finishes the detail, opens a new one offering 评价, and sets status 4.
        shipped.findViewById(R.id.tv_left).performClick();
        assertTrue(Ui.waitFor(shipped::isFinishing, T));
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
        OrderDetailActivity received = Ui.next(shipped, OrderDetailActivity.class);
        assertTrue(Ui.waitFor(() -> text(received, R.id.tv_right).equals("评价"), T));
        assertEquals(4, order(n).getInt("order_status_id"));
    }

    @Test
    public void finishedOrderBuyAgainAndDelete() throws Exception {
        shopper("1000.00");
        String n = placeOrder(4, 401, 1);
        // The extra steps move the paid order through delivery and receipt. Posting an evaluation
        // then makes it a finished order.
        pay(n, "deliverGoods", "confirmOrder");
        post("order/addGoodsEvaluate.do", "content=好&score=5&order_id=" + order(n).getString("id"));
        OrderDetailActivity detail = detail(ordersScreen(), n);
        // The buy-again buttons appear only after the items load. The first one opens goods 4.
        assertTrue(Ui.waitFor(() -> !views(detail, R.id.tv_item_buy).isEmpty(), T));
        Intent goods = open(detail, views(detail, R.id.tv_item_buy).get(0), GoodsDetailActivity.class).getIntent();
        assertEquals("4", goods.getStringExtra("goods_id"));
        assertEquals("删除订单", text(detail, R.id.tv_right));
        detail.findViewById(R.id.tv_right).performClick();
        assertTrue(Ui.waitFor(detail::isFinishing, T));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // After deletion, searching by the order number finds nothing, so order returns null.
        assertNull(order(n));
    }

    @Test
    public void reviewAReceivedOrderWithAPhoto() throws Exception {
        String phone = shopper("1000.00");
        String n = placeOrder(4, 401, 1);
        pay(n, "deliverGoods", "confirmOrder");
        // The picture is written before the review screen opens, so the picker can list it.
        String photo = picture();
        OrderDetailActivity detail = detail(ordersScreen(), n);
        assertEquals("评价", text(detail, R.id.tv_right));
        GoodsCommentActivity comment = open(detail, detail.findViewById(R.id.tv_right), GoodsCommentActivity.class);
        ((ViewGroup) comment.findViewById(R.id.rb_goods_comment)).getChildAt(3).performClick();
        // Child 3 of the rating group is the fourth star, and the server later records score 4.
        // The phone is appended so the text is unique and the lookup below finds this review.
        String words = "净化效果不错" + phone;
        ((EditText) comment.findViewById(R.id.et_content)).setText(words);
        comment.findViewById(R.id.tv_submit).performClick();
        // Submitting without a photo is refused with the toast asking for at least one image.
        assertEquals("请至少上传一张图片", ShadowToast.getTextOfLatestToast());
        addPhoto(comment, photo);
        comment.findViewById(R.id.tv_submit).performClick();
        assertTrue(Ui.waitFor(comment::isFinishing, T));
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // A submitted review moves the order to status 5.
        assertEquals(5, order(n).getInt("order_status_id"));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), GoodsCommentsActivity.class).putExtra("goods_id", "4");
        // Opened directly with goods_id "4"; the list must show the review text.
        GoodsCommentsActivity comments = Robolectric.buildActivity(GoodsCommentsActivity.class, open).setup().get();
        assertTrue(Ui.waitFor(() -> Ui.screenText(comments).contains(words), T));
        JSONArray all = new JSONObject(Ui.post("goodsEvaluate/findGoodsEvaluateAll.do", "gid=4")).getJSONObject("data").getJSONArray("goodsEvaluatesAll");
        JSONObject mine = null;
        // Scans every review of goods 4. The last one with exactly this text wins, and its first
        // image must carry the upload host prefix.
        for (int i = 0; i < all.length(); i++) {
            mine = all.getJSONObject(i).getString("content").equals(words) ? all.getJSONObject(i) : mine;
        }
        assertEquals(4, mine.getInt("score"));
        assertTrue(mine.getJSONArray("goodsEvaluateImgs").getJSONObject(0).getString("img").startsWith("https://upload.files.example/"));
    }

    @Test
    public void refundAPaidOrderWithReasonAndPhoto() throws Exception {
        shopper("1000.00");
        String n = placeOrder(6, 601, 1);
        pay(n);
        String photo = picture();
        OrdersActivity orders = ordersScreen();
        // Only the paid order offers the refund button.
        assertTrue(Ui.waitFor(() -> views(orders, R.id.tuikuan).size() == 1, T));
        AfterApplyActivity apply = open(orders, views(orders, R.id.tuikuan).get(0), AfterApplyActivity.class);
        assertTrue(Ui.screenText(apply).contains(n));
        // An empty description is refused before anything is sent.
        apply.findViewById(R.id.sure).performClick();
        assertEquals("问题描述必填...", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.etText)).setText("滤网有破损");
        apply.findViewById(R.id.tuikuantyperl).performClick();
        ListView reasons = apply.mPopupWindow.getContentView().findViewById(R.id.datalist);
        // The reason popup loads four reasons. Position 1 is 商品质量问题, which then fills the reason
        // field.
        assertTrue(Ui.waitFor(() -> reasons.getAdapter().getCount() == 4, T));
        reasons.performItemClick(null, 1, 1);
        assertEquals("商品质量问题", text(apply, R.id.tuikuantype));
        ((EditText) apply.findViewById(R.id.etPhone)).setText("13700001234");
        addPhoto(apply, photo);
        apply.findViewById(R.id.sure).performClick();
        assertTrue(Ui.waitFor(apply::isFinishing, T));
        assertEquals("退货申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        // The phone typed in etPhone is stored as the refund's number field.
        assertEquals("13700001234", order(n).getJSONObject("tuikuan").getString("number"));

        ((GridView) orders.findViewById(R.id.ordermeun)).performItemClick(null, 7, 7);
        assertTrue(Ui.waitFor(() -> Ui.screenText(orders).contains("待退款,退款申请中"), T));
        // Opened from the refund tab, the detail shows the chosen reason, the description and one
        // image.
        OrderTuiKuanDetailActivity progress = open(orders, row(views(orders, R.id.status).get(0)), OrderTuiKuanDetailActivity.class);
        assertTrue(Ui.waitFor(() -> Ui.screenText(progress).contains("等待卖家审核"), T));
        assertTrue(Ui.screenText(progress).contains("退款原因：商品质量问题"));
        assertTrue(Ui.screenText(progress).contains("退款说明：滤网有破损"));
        assertEquals(1, ((GridView) progress.findViewById(R.id.tuikuanimg)).getAdapter().getCount());
    }

    // ---- rules the jobs rest on ----

    @Test
    public void deletingEveryLineAtOnceEmptiesTheCart() throws Exception {
        Ui.newUser();
        cart(8, 801, 1);
        cart(6, 601, 1);
        MainActivity main = mineTab();
        ShoppingCarActivity cart = open(main, main.findViewById(R.id.rb_shopping), ShoppingCarActivity.class);
        assertTrue(Ui.waitFor(() -> views(cart, R.id.iv_item_shopping_selected).size() == 2, T));
        cart.findViewById(R.id.tv_card_bianji).performClick();
        cart.findViewById(R.id.cb_all_select).performClick();
        cart.findViewById(R.id.tv_shopping_cheakout).performClick();
        RecyclerView list = cart.findViewById(R.id.lrv_shopping);
        // After edit mode, select-all and delete, the reload leaves no tickable lines. Exactly two
        // non-extra rows remain.
        assertTrue(Ui.waitFor(() -> rows(list) == 2, T));    // reloaded: the placeholder and the recommendations
        Ui.idle(500);
        assertTrue(Ui.screenText(cart).contains("购物车还是空的"));
        assertEquals(0, views(cart, R.id.iv_item_shopping_selected).size());
    }

    @Test
    public void theTotalStartsAgainAfterAPullToRefreshOrADeleteOfTickedLines() throws Exception {
        Ui.newUser();
        cart(8, 801, 1);
        cart(6, 601, 1);
        MainActivity main = mineTab();
        ShoppingCarActivity cart = open(main, main.findViewById(R.id.rb_shopping), ShoppingCarActivity.class);
        assertTrue(Ui.waitFor(() -> views(cart, R.id.iv_item_shopping_selected).size() == 2, T));
        views(cart, R.id.iv_item_shopping_selected).get(1).performClick();    // PP棉 39.00
        ((LRecyclerView) cart.findViewById(R.id.lrv_shopping)).refresh();    // reloads every line unticked
        // The refresh sets the total back to 0.00 straight away, and the lines come back unticked.
        assertEquals("0.00", text(cart, R.id.tv_total));
        assertTrue(Ui.waitFor(() -> !((CheckBox) views(cart, R.id.iv_item_shopping_selected).get(1)).isChecked(), T));
        views(cart, R.id.iv_item_shopping_selected).get(0).performClick();    // HEPA 199.00
        // Ticking HEPA gives 199.00. Deleting it in edit mode leaves one line.
        assertEquals("199.00", text(cart, R.id.tv_total));
        cart.findViewById(R.id.tv_card_bianji).performClick();
        cart.findViewById(R.id.tv_shopping_cheakout).performClick();    // 删除
        assertTrue(Ui.waitFor(() -> views(cart, R.id.iv_item_shopping_selected).size() == 1, T));
        // A second tap leaves edit mode. Ticking the remaining PP棉 then gives 39.00, not 199.00 +
        // 39.00, so the total restarted after the delete.
        cart.findViewById(R.id.tv_card_bianji).performClick();
        views(cart, R.id.iv_item_shopping_selected).get(0).performClick();
        assertEquals("39.00", text(cart, R.id.tv_total));
    }

    @Test
    public void theCartRecommendsEachGoodOnce() throws Exception {
        Ui.newUser();
        MainActivity main = mineTab();
        ShoppingCarActivity cart = open(main, main.findViewById(R.id.rb_shopping), ShoppingCarActivity.class);
        Ui.idle(1500);
        // An empty cart for a new user. After 1500 ms the recommendation list holds exactly six
        // rows, so no good is added twice.
        assertEquals(6, rows((RecyclerView) views(cart, R.id.lrv_item_for_you).get(0)));    // page one
    }

    @Test
    public void aDiscountCouponComesOffOnceWhicheverWayItIsChosen() throws Exception {
        shopper("0.00");
        cart(2, 201, 1);
        SureOrderActivity sure = checkout();
        // The rate coupon applies without being chosen: 999.00 × 0.05 = 49.95 off, leaving 949.05.
        assertEquals("-49.95", text(sure, R.id.tv_goods_order_coupon_num));
        assertEquals("949.05", text(sure, R.id.tv_goods_order_total_price));
        OrderCouponsActivity none = open(sure, sure.findViewById(R.id.re_coupons), OrderCouponsActivity.class);
        none.findViewById(R.id.tv_head_right).performClick();    // 不使用
        result(sure, none);
        // 不使用 removes the coupon and restores 999.00. Choosing the rate coupon explicitly then
        // gives the same −49.95 instead of taking it off twice, and the submitted total matches.
        assertEquals("999.00", text(sure, R.id.tv_goods_order_total_price));
        OrderCouponsActivity rate = open(sure, sure.findViewById(R.id.re_coupons), OrderCouponsActivity.class);
        ((ListView) rate.findViewById(R.id.min_listView_coupont)).performItemClick(null, 0, 0);    // 9.5折
        result(sure, rate);
        assertEquals("-49.95", text(sure, R.id.tv_goods_order_coupon_num));
        assertEquals("949.05", text(sure, R.id.tv_goods_order_total_price));
        submit(sure);
        assertEquals("949.05", order("").getString("total"));
    }

    @Test
    public void aPickedAddressBringsItsFreightAndBackingOutKeepsTheAddress() throws Exception {
        shopper("0.00");
        // A second address in 新疆 is added after shopper's 广东 one.
        address("新疆-乌鲁木齐市-天山区");
        cart(2, 201, 1);
        SureOrderActivity sure = checkout();
        AddressMagagerActivity pick = open(sure, sure.findViewById(R.id.rl_goods_address), AddressMagagerActivity.class);
        pick.findViewById(R.id.iv_head_back).performClick();
        result(sure, pick);
        // Backing out of the picker keeps the 广东 address.
        assertTrue(Ui.waitFor(() -> text(sure, R.id.tv_address).contains("广东省"), T));
        AddressMagagerActivity again = open(sure, sure.findViewById(R.id.rl_goods_address), AddressMagagerActivity.class);
        assertTrue(Ui.waitFor(() -> views(again, R.id.ll_dazhi).size() == 2, T));
        for (View v : views(again, R.id.tv_address)) {
            // Taps the row of the 新疆 address.
            if (text(v).startsWith("新疆")) {
                row(v).findViewById(R.id.ll_dazhi).performClick();
            }
        }
        result(sure, again);
        // Freight for 新疆 is 20.00: 949.05 + 20.00 = 969.05, which is also the submitted total.
        assertEquals("20.00", text(sure, R.id.tv_goods_order_fee));
        assertEquals("969.05", text(sure, R.id.tv_goods_order_total_price));
        submit(sure);
        assertEquals("969.05", order("").getString("total"));
    }

    @Test
    public void tooSmallABalanceLeavesTheOrderUnpaid() throws Exception {
        String phone = shopper("10.00");
        cart(8, 801, 1);
        SureOrderActivity sure = checkout();
        choose(submit(sure), R.id.rl_order_huodaofukuan);
        // The balance of 10.00 is below 39.00, so 余额不足 is shown. The screen stays open, and both
        // the status and the balance are unchanged.
        assertTrue(Ui.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()), T));
        assertFalse(sure.isFinishing());
        assertEquals(1, order("").getInt("order_status_id"));
        assertEquals("10.00", ShopServer.user(phone).getString("money"));
    }

    @Test
    public void anUnpaidOrderClosesAtItsDeadlineAndItsClockStopsWithTheScreen() throws Exception {
        shopper("0.00");
        String open = placeOrder(8, 801, 1), due = placeOrder(8, 801, 1);
        // createtime is set to 24 hours minus 2 seconds ago, so the deadline falls about 2 seconds
        // after the detail opens, well within T. The detail then closes itself with 订单已经关闭.
        ShopServer.find("orders", "ordernumber", due).put("createtime", System.currentTimeMillis() - 24 * 3600000L + 2000);
        OrdersActivity orders = ordersScreen();
        OrderDetailActivity closing = detail(orders, due);
        assertTrue(Ui.waitFor(closing::isFinishing, T));
        assertEquals("订单已经关闭", ShadowToast.getTextOfLatestToast());

        OrderDetailActivity left = detail(orders, open);
        left.finish();
        // The other order's detail is finished and destroyed through instrumentation. Its
        // countdown text is read, then read again after 2500 ms, and must be unchanged.
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(left);
        String stopped = text(left, R.id.confirmationtime);
        Ui.idle(2500);
        assertEquals(stopped, text(left, R.id.confirmationtime));
    }

    // ---- helpers ----

    /** A fresh user with this balance and a (default) address in 广东; the phone. */
    private static String shopper(String money) throws Exception {
        // The phone keys the user's JSON on ShopServer, where the balance is written directly.
        String phone = Ui.newUser();
        ShopServer.user(phone).put("money", money);
        address("广东省-深圳市-南山区");
        return phone;
    }

    private static void address(String province) throws Exception {
        // city is sent empty, and the full dash-separated region goes in province.
        post("userAddress/addUserAddress.do", "consignee=李四&phone=13900001111&address=科技园2号&city=&province=" + province);
    }

    private static void cart(int gid, int specid, int num) throws Exception {
        post("shoppingCart/addShoppingCart.do", "gid=" + gid + "&specid=" + specid + "&num=" + num);
    }

    private static JSONArray cartLines() {
        // Wraps checked exceptions in AssertionError so the method can be called inside waitFor
        // lambdas.
        try {
            return new JSONObject(post("shoppingCart/findShoppingCart.do", "")).getJSONArray("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Places a buy-now order to the default address at the stand-in; its number. */
    private static String placeOrder(int gid, int specid, int num) throws Exception {
        // Uses the first address the server returns. The lines go as a one-element JSON array,
        // URL-encoded for the form: gid 8, spec 801, num 1 becomes
        // [{"gid":8,"specid":801,"num":1}].
        String address = new JSONObject(post("userAddress/findUserAddress.do", "")).getJSONArray("data").getJSONObject(0).getString("id");
        String idStr = URLEncoder.encode("[{\"gid\":" + gid + ",\"specid\":" + specid + ",\"num\":" + num + "}]", "UTF-8");
        return new JSONObject(post("order/submitOrder.do", "type=0&payType=1&couponid=&remarks=&addressId=" + address + "&idStr=" + idStr))
                .getJSONObject("data").getString("ordernumber");
    }

    /** Pays the order from the balance, then takes the further steps (order/<step>.do) at the stand-in. */
    private static void pay(String ordernumber, String... steps) throws Exception {
        // payType 3 pays from the balance. Each call, including each later step, must answer code
        // "1" or the test fails there.
        assertEquals("1", new JSONObject(post("order/payOrder.do", "payType=3&ordernumber=" + ordernumber)).getString("code"));
        for (String step : steps) {
            assertEquals("1", new JSONObject(post("order/" + step + ".do", "ordernumber=" + ordernumber)).getString("code"));
        }
    }

    /** The newest order matching the keyword ("" = the newest), as its detail loads it; null if none. */
    private static JSONObject order(String keyword) throws Exception {
        // Reads page 1 of the type-0 list with where 1, takes its first entry as the newest, and
        // fetches that entry's detail by id.
        JSONArray all = new JSONObject(post("order/findOrderList.do", "type=0&pageNo=1&where=1&keyword=" + keyword)).getJSONArray("data");
        return all.length() == 0 ? null : new JSONObject(post("order/findOrderDetail.do", "id=" + all.getJSONObject(0).getString("id"))).getJSONObject("data");
    }

    private static String post(String path, String form) throws Exception {
        // The token is appended last, so an empty form becomes a single loginToken field behind a
        // leading ampersand.
        return Ui.post(path, form + "&loginToken=" + PreferenceUtil.getStringValue(RuntimeEnvironment.getApplication(), "token"));
    }

    /** A small image put in the device's Pictures folder, where the photo picker looks; its path. */
    private static String picture() throws Exception {
        // Accepts an existing folder or creates one. The nanoTime in the file name makes each
        // picture distinct, so click() by name finds exactly one cell even when earlier pictures
        // remain.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File png = new File(dir, "photo" + System.nanoTime() + ".png");
        Files.write(png.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        return png.getPath();
    }

    /** Taps the add-photo tile (the grid's last cell), ticks the image in the picker and comes back with it. */
    private static void addPhoto(Activity screen, String path) {
        GridView grid = screen.findViewById(R.id.myg);
        // The 200 ms idle lets the grid lay out before its last cell is read.
        Ui.idle(200);
        View tile = grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv_img);
        PictureSelectorActivity picker = open(screen, tile, PictureSelectorActivity.class);
        click(picker.getWindow().getDecorView(), new File(path).getName());
        click(picker.getWindow().getDecorView(), "完成");
        result(screen, picker);
    }

    private static MainActivity mineTab() {
        MainActivity main = Ui.launch();
        main.findViewById(R.id.rb_mine).performClick();
        Ui.idle(500);
        return main;
    }

    /** From the start: mine tab, 我的订单. */
    private static OrdersActivity ordersScreen() {
        MainActivity main = mineTab();
        return open(main, main.findViewById(R.id.re_mine_order), OrdersActivity.class);
    }

    /** From the start: mine tab, cart, all lines ticked, 结算; the confirm screen once loaded. */
    private static SureOrderActivity checkout() {
        MainActivity main = mineTab();
        ShoppingCarActivity cart = open(main, main.findViewById(R.id.rb_shopping), ShoppingCarActivity.class);
        // Waits for at least one cart line before select-all. The confirm screen counts as loaded
        // once its total price text is non-empty.
        assertTrue(Ui.waitFor(() -> !views(cart, R.id.iv_item_shopping_selected).isEmpty(), T));
        cart.findViewById(R.id.cb_all_select).performClick();
        SureOrderActivity sure = open(cart, cart.findViewById(R.id.tv_shopping_cheakout), SureOrderActivity.class);
        assertTrue(Ui.waitFor(() -> text(sure, R.id.tv_goods_order_total_price).length() > 0, T));
        return sure;
    }

    /** 提交订单; the pay choice it then shows. */
    private static ZhifuDialog submit(SureOrderActivity sure) {
        sure.findViewById(R.id.tv_goods_order_submit).performClick();
        // Waits until the newest dialog is a showing ZhifuDialog. An earlier dialog, such as the
        // region picker, does not pass.
        assertTrue(Ui.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ZhifuDialog && ShadowDialog.getLatestDialog().isShowing(), T));
        return (ZhifuDialog) ShadowDialog.getLatestDialog();
    }

    private static void choose(ZhifuDialog pay, int way) {
        // Taps the payment way, then confirms with tv_agree.
        pay.findViewById(way).performClick();
        pay.findViewById(R.id.tv_agree).performClick();
    }

    /** Taps the order's row in the list; its detail once loaded. */
    private static OrderDetailActivity detail(OrdersActivity orders, String ordernumber) {
        // The order number must be on screen first. The match is the R.id.id TextView containing
        // it, the tap goes to that view's row, and the detail counts as loaded once tv_code
        // contains the number.
        assertTrue(Ui.waitFor(() -> Ui.screenText(orders).contains(ordernumber), T));
        View id = views(orders.getWindow().getDecorView(), v -> v.getId() == R.id.id && text(v).contains(ordernumber)).get(0);
        OrderDetailActivity detail = open(orders, row(id), OrderDetailActivity.class);
        assertTrue(Ui.waitFor(() -> text(detail, R.id.tv_code).contains(ordernumber), T));
        return detail;
    }

    /** The intent WeChat sends the app's WXPayEntryActivity with this result, made by the SDK's own sender. */
    private static Intent fromWeChat(PayResp resp) {
        // The response goes into a Bundle with the SDK's token key, and MMessageActV2.send targets
        // this app's WXPayEntryActivity. The intent is taken back from the application's
        // started-activity queue without being run.
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Clicks the view and starts what it opened (earlier starts, such as permission requests, are dropped). */
    private static <T extends Activity> T open(Activity from, View view, Class<T> expected) {
        Intent dropped;
        // Drains every pending start, so Ui.next sees only the activity this click started.
        do {
            dropped = shadowOf(from).getNextStartedActivity();
        } while (dropped != null);
        view.performClick();
        return Ui.next(from, expected);
    }

    /** Hands the finished callee's result back to the caller, as the system does. */
    private static void result(Activity caller, Activity callee) {
        // A callee that did not finish fails here, before any result is handed back.
        assertTrue(callee.isFinishing());
        Ui.back(caller, callee);
    }

    private static int rows(RecyclerView list) {
        // Counts only adapter items that are not extras, the header and footer positions
        // LRecyclerViewAdapter adds, so refresh and load-more views do not count as rows.
        LRecyclerViewAdapter adapter = (LRecyclerViewAdapter) list.getAdapter();
        int n = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            n += adapter.isExtra(i) ? 0 : 1;
        }
        return n;
    }

    /** The list row (the RecyclerView's child) holding this view. */
    private static View row(View v) {
        // Climbs until the parent is a RecyclerView. For a view inside a nested list, that is the
        // inner list's row.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static void click(View root, String text) {
        // Exactly one visible TextView must carry the text. Otherwise the failure message is the
        // text searched for.
        List<View> hit = views(root, v -> v instanceof TextView && text.equals(text(v)));
        assertEquals(text, 1, hit.size());
        hit.get(0).performClick();
    }

    private static List<View> views(Activity a, int id) {
        // Matches by id across the whole visible window, in depth-first order. Tests index the
        // result with get(0), get(1) and so on in that order.
        return views(a.getWindow().getDecorView(), v -> v.getId() == id);
    }

    /** The visible views under root that match. */
    private static List<View> views(View root, Predicate<View> match) {
        List<View> out = new ArrayList<>();
        // Invisible or gone views and everything under them are skipped, so hidden views with the
        // same id never count.
        if (root.getVisibility() == View.VISIBLE) {
            if (match.test(root)) {
                out.add(root);
            }
            for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), match));
            }
        }
        return out;
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
