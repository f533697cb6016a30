/*
 * Robolectric tests drive the shop screens against a local ShopServer. Each test reaches the home
 * tab through home(), taps visible texts and follows the intents that screens start. It then
 * compares what the screens show with the JSON that Ui.post returns for the same endpoints. The
 * helpers at the bottom walk the visible view tree: collect gathers views of one type, find picks
 * a label by exact text, tap climbs to whatever takes the click, and opened consumes the next
 * started intent. Tests that stop ShopServer or edit one of its records undo that in a finally
 * block, so the following tests see the shop running and its data unchanged.
 */
package com.alneria.aogeya.shop;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alneria.aogeya.R;
import com.alneria.aogeya.Ui;
import com.alneria.aogeya.activity.ActivityShowImage;
import com.alneria.aogeya.activity.ActivityShowImage2;
import com.alneria.aogeya.activity.GoodsCategoryActivity;
import com.alneria.aogeya.activity.GoodsCommentsActivity;
import com.alneria.aogeya.activity.GoodsDetailActivity;
import com.alneria.aogeya.activity.LimitGoodsDetailActivity;
import com.alneria.aogeya.activity.LimitTimeActivity;
import com.alneria.aogeya.activity.MainActivity;
import com.alneria.aogeya.activity.NewAddressActivity;
import com.alneria.aogeya.activity.SearchActivity;
import com.alneria.aogeya.activity.SearchShowActivity;
import com.alneria.aogeya.activity.SureOrderActivity;
import com.alneria.aogeya.base.MyApplication;
import com.alneria.aogeya.utils.PreferenceUtil;
import com.alneria.aogeya.view.BadgeView;
import com.alneria.aogeya.view.ZhifuDialog;
import com.gdswww.library.dialog.AppProgressDialog;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shop browsing from the start: home tab, categories, search, goods detail, flash sale, reviews, image viewers. */
@RunWith(RobolectricTestRunner.class)
public class ShopBrowsingTest {

    /**
     * Runs once, before the first test of the class. No test calls Ui.startStandIns again, so
     * every test depends on this single call.
     */
    @BeforeClass
    public static void standIns() throws Exception {
        Ui.startStandIns();
    }

    /** The permissions MainActivity asks for are given, so no permission screen starts in between. */
    @Before
    public void permissions() {
        // Robolectric gives each test a fresh application, so these grants are made again before
        // every test. The phone-state test below withdraws READ_PHONE_STATE after this method has
        // run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Each opened() call removes one started intent from the queue. Every tap must therefore be
     * checked before the next tap, in this order, or the intents would be compared against the
     * wrong screens.
     */
    @Test
    public void homeTabShowsTheShopAndOpensEachEntry() throws Exception {
        MainActivity main = home();
        String screen = Ui.screenText(main);
        // These are the four category labels, the flash-sale title and two price pairs. Each
        // ¥-prefixed price is matched exactly as the home tab renders it.
        for (String s : new String[]{"净水器", "空气净化器", "滤芯耗材", "生活家电", "限时抢购", "1599.00", "¥2599.00", "199.00", "¥399.00"}) {
            assertTrue(s, screen.contains(s));
        }
        ViewPager banners = main.findViewById(R.id.iv_item_adv);
        assertTrue(Ui.waitFor(() -> banners.getChildCount() > 0, 5000));
        assertEquals(3, banners.getAdapter().getCount());
        shownPage(banners).performClick();
        // The current banner page picks the expected goods id: page 0 gives "1", page 1 gives "3"
        // and page 2 gives "5".
        assertEquals(new String[]{"1", "3", "5"}[banners.getCurrentItem()], opened(main, GoodsDetailActivity.class).getStringExtra("goods_id"));
        tap(main, "滤芯耗材");
        Intent category = opened(main, GoodsCategoryActivity.class);
        assertEquals("3", category.getStringExtra("typeid"));
        assertEquals("滤芯耗材", category.getStringExtra("title"));
        // Tapping the flash-sale price opens that goods item's flash detail. Its extras carry
        // goods id "12" and status "0".
        tap(main, "¥399.00");
        Intent flash = opened(main, LimitGoodsDetailActivity.class);
        assertEquals("12", flash.getStringExtra("goods_id"));
        assertEquals("0", flash.getStringExtra("status"));
        tap(main, "查看更多 >");
        assertEquals("1", opened(main, LimitTimeActivity.class).getStringExtra("limitId"));
        main.findViewById(R.id.iv_home_search).performClick();
        opened(main, SearchActivity.class);

        // Recommended goods: six a page, the second page loads on scrolling down, the third is empty.
        LRecyclerView list = main.findViewById(R.id.lrv_home);
        // Scrolling far past the first six rows reaches the end of the list, which is what makes
        // the list ask for the second page.
        list.scrollBy(0, 5000);
        assertTrue(Ui.waitFor(() -> find(main, "即热式饮水机") != null, 5000));
        // The scroll happens inside the condition. Each retry scrolls again, so the list keeps
        // asking for pages until the third, empty page shows the no-more footer.
        assertTrue(Ui.waitFor(() -> {
            list.scrollBy(0, 5000);
            return find(main, "没有更多了") != null;
        }, 5000));
        screen = Ui.screenText(main);
        // With limit -1, split keeps trailing empty pieces, so the number of occurrences is the
        // piece count minus one. For example, "aXbXc" split on "X" gives 3 pieces, which means 2
        // occurrences. Exactly one occurrence means the extra pages did not repeat the first
        // page's goods.
        assertEquals(1, screen.split("PP棉前置滤芯", -1).length - 1);
        tap(main, "即热式饮水机");
        assertEquals("7", opened(main, GoodsDetailActivity.class).getStringExtra("goods_id"));
    }

    /** Nobody logged in: two seconds after the home tab opens, the device logs in as a guest by its IMEI. */
    @Test
    public void homeLogsTheDeviceInAsAGuest() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The result always has 15 digits and differs from run to run. For example, if nanoTime %
        // 10000000000 is 1234567890, the IMEI is 860001234567890. Each run therefore logs in under
        // a new appId.
        String imei = String.valueOf(860000000000000L + System.nanoTime() % 10000000000L);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
        MainActivity main = Ui.launch();
        main.findViewById(R.id.rb_home).performClick();
        // An empty "yuntoken" preference means no guest login has finished yet. The 6000 ms limit
        // leaves room for the delay before the login starts.
        assertTrue(Ui.waitFor(() -> !PreferenceUtil.getStringValue(app, "yuntoken").isEmpty(), 6000));
        // A second appLogin with the same appId is expected to return the same token and id.
        // Comparing them with the stored preferences shows that the app kept what the server
        // issued for this IMEI.
        JSONObject guest = new JSONObject(Ui.post("user/appLogin.do", "appId=" + imei)).getJSONObject("data");
        assertEquals(guest.getString("yuntoken"), PreferenceUtil.getStringValue(app, "yuntoken"));
        assertEquals(guest.getString("id"), PreferenceUtil.getStringValue(app, "id"));
    }

    /** The phone state permission refused: the guest login two seconds on goes ahead without the IMEI. */
    @Test
    public void homeLogsInAsAGuestWithoutThePhoneStatePermission() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // The permission is refused both at the application level and in the TelephonyManager
        // shadow's own check. Reading the device id then behaves as it would without the
        // permission. The longer wait below allows for the login going ahead without it.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        Ui.launch().findViewById(R.id.rb_home).performClick();
        assertTrue(Ui.waitFor(() -> !PreferenceUtil.getStringValue(app, "yuntoken").isEmpty(), 8000));
    }

    /** Where the decimal separator is a comma, the home prices still show. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "de")
    public void homeShowsPricesInACommaLocale() throws Exception {
        // The "de" qualifier runs the test under a German locale. Finding "1599.00" with a point
        // shows the price text is not formatted with that locale's decimal comma.
        assertTrue(Ui.screenText(home()).contains("1599.00"));
    }

    /** With the server gone, a refresh and a next page end their hints; that page loads on the next scroll. */
    @Test
    public void homeEndsAFailedRefreshAndAsksForAFailedPageAgain() throws Exception {
        MainActivity main = home();
        LRecyclerView list = main.findViewById(R.id.lrv_home);
        // From here until the finally block, every request fails. The finally block starts
        // ShopServer again even if an assertion fails, so later tests still have a running shop.
        ShopServer.stop();
        try {
            list.refresh();
            Ui.idle(1000);
            // The refresh header's text must be gone once the failed refresh ends. If it stayed,
            // the header would be stuck in its refreshing state.
            assertTrue(find(main, "正在刷新...") == null);
            // This scroll asks for the next page while the server is down, so that page load
            // fails.
            list.scrollBy(0, 5000);
            Ui.idle(1000);
        } finally {
            ShopServer.start();
        }
        // A short scroll up followed by a long scroll down counts as reaching the end again. Each
        // try inside the condition therefore asks once more for the page that failed earlier.
        assertTrue(Ui.waitFor(() -> {
            list.scrollBy(0, -100);
            list.scrollBy(0, 5000);
            return find(main, "即热式饮水机") != null;
        }, 5000));
    }

    /**
     * The default tab, the newest tab and the price tab each give their own order of the same
     * three goods. The filter tab and a scroll past the end leave the price order unchanged.
     */
    @Test
    public void categoryListsItsGoodsByEachTab() throws Exception {
        MainActivity main = home();
        tap(main, "滤芯耗材");
        GoodsCategoryActivity category = Ui.next(main, GoodsCategoryActivity.class);
        assertTrue(Ui.screenText(category).contains("滤芯耗材"));
        assertTrue(Ui.waitFor(() -> names(category).equals(Arrays.asList("PP棉前置滤芯", "RO反渗透滤芯", "HEPA复合滤网")), 5000));
        category.findViewById(R.id.new_goods).performClick();
        // The newest tab shows the three goods in the exact reverse of the default order.
        assertTrue(Ui.waitFor(() -> names(category).equals(Arrays.asList("HEPA复合滤网", "RO反渗透滤芯", "PP棉前置滤芯")), 5000));
        List<String> byPrice = Arrays.asList("PP棉前置滤芯", "HEPA复合滤网", "RO反渗透滤芯");
        category.findViewById(R.id.price).performClick();
        assertTrue(Ui.waitFor(() -> names(category).equals(byPrice), 5000));
        // The filter tab starts no new order, so the list is expected to still match the price
        // order.
        category.findViewById(R.id.filter).performClick();
        Ui.idle(1000);
        assertEquals(byPrice, names(category));
        ((LRecyclerView) category.findViewById(R.id.lrv)).scrollBy(0, 5000);
        Ui.idle(1000);
        assertEquals(byPrice, names(category));
        tap(category, "HEPA复合滤网");
        assertEquals("6", opened(category, GoodsDetailActivity.class).getStringExtra("goods_id"));
    }

    @Test
    public void searchFindsGoodsAndKeepsHistoryAndHotTags() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.iv_home_search).performClick();
        // The search screen is built from the intent the home tab started. Keeping its controller
        // lets the test pause and resume that screen later.
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, opened(main, SearchActivity.class)).setup();
        SearchActivity search = controller.get();
        // The hot tags are loaded from the server. The tag "饮水机" appearing shows that they
        // arrived.
        assertTrue(Ui.waitFor(() -> find(search, "饮水机") != null, 5000));
        // The history title stays hidden for a fresh user because that user has no search history
        // yet.
        assertFalse(search.findViewById(R.id.rl_history_title).isShown());
        search.findViewById(R.id.tv_search).performClick();
        // Searching with an empty box starts nothing and only shows the toast.
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.et_search)).setText("HEPA");
        search.findViewById(R.id.tv_search).performClick();
        SearchShowActivity results = shows(search);
        assertEquals("HEPA", ((EditText) results.findViewById(R.id.et_search)).getText().toString());
        tap(results, "HEPA复合滤网");
        assertEquals("6", opened(results, GoodsDetailActivity.class).getStringExtra("goods_id"));

        // The new "HEPA" history entry appears after pause and resume. The test therefore relies
        // on resume reloading the history.
        controller.pause().resume();
        assertTrue(Ui.waitFor(() -> search.findViewById(R.id.rl_history_title).isShown() && find(search, "HEPA") != null, 5000));
        tap(search, "HEPA");
        assertTrue(Ui.screenText(shows(search)).contains("HEPA复合滤网"));
        tap(search, "饮水机");
        assertTrue(Ui.screenText(shows(search)).contains("即热式饮水机"));
        ((EditText) search.findViewById(R.id.et_search)).setText("不存在的商品");
        search.findViewById(R.id.tv_search).performClick();
        assertTrue(shows(search).findViewById(R.id.tv_search_show_empty).isShown());

        search.findViewById(R.id.tv_search_clear).performClick();
        assertTrue(Ui.waitFor(() -> find(search, "HEPA") == null, 5000));
        String token = PreferenceUtil.getStringValue(search, "token");
        assertEquals(0, new JSONObject(Ui.post("goods/findSearch.do", "loginToken=" + token)).getJSONObject("data").getJSONArray("userSearchs").length());
    }

    @Test
    public void goodsDetailAddsToCartCollectsSharesAndBuysNow() throws Exception {
        MainActivity main = home();
        GoodsDetailActivity detail = goods(main, "净水器", "家用RO反渗透净水器");
        String token = PreferenceUtil.getStringValue(detail, "token");
        String screen = Ui.screenText(detail);
        for (String s : new String[]{"2999.00", "¥3999.00", "正品保障", "免费安装"}) {
            assertTrue(s, screen.contains(s));
        }
        tap(detail, "正品保障");
        Ui.idle(300);
        assertTrue(dialogText().contains("官方正品，假一赔十"));
        dialog().findViewById(R.id.iv_goods_desc_del).performClick();
        LRecyclerView list = detail.findViewById(R.id.lrv_goods_detial);
        list.scrollBy(0, 1500);
        Ui.idle(300);
        screen = Ui.screenText(detail);
        assertTrue(screen.contains("王女士") && screen.contains("相似推荐") && screen.contains("厨下超滤净水器"));
        list.scrollToPosition(0);

        // The dialog opens with the first spec preselected. Choosing the 600G spec and pressing
        // plus twice raises the count from 1 to 3. The shown price switches to that spec's
        // ¥3599.00.
        View dialog = specDialog(detail, R.id.tv_goods_detail_add_car);
        assertTrue(dialogText().contains("已选：400G 标准版"));
        tap(dialog, "600G 增强版");
        dialog.findViewById(R.id.iv_goods_add).performClick();
        dialog.findViewById(R.id.iv_goods_add).performClick();
        assertTrue(dialogText().contains("已选：600G 增强版") && dialogText().contains("¥3599.00"));
        assertEquals("3", ((EditText) dialog.findViewById(R.id.et_goods_num)).getText().toString());
        dialog.findViewById(R.id.tv_goods_detail_car_add).performClick();
        assertTrue(Ui.waitFor(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // After adding to the cart, both the detail badge and the home tab badge read 3. The
        // server's cart count agrees.
        assertEquals("3", badge(detail));
        assertTrue(Ui.waitFor(() -> "3".equals(badge(main)), 5000));
        assertEquals(3, new JSONObject(Ui.post("shoppingCart/findShoppingCartNum.do", "loginToken=" + token)).getInt("data"));

        // The collect button toggles. The first tap adds the goods to the user's collection list
        // and the second tap removes it again, as each server query confirms.
        detail.findViewById(R.id.tv_goods_detail_collect).performClick();
        assertTrue(Ui.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(Ui.post("usercollectionGood/findCollectionInfo.do", "type=1&page=1&loginToken=" + token).contains("家用RO反渗透净水器"));
        detail.findViewById(R.id.tv_goods_detail_collect).performClick();
        assertTrue(Ui.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(Ui.post("usercollectionGood/findCollectionInfo.do", "type=1&page=1&loginToken=" + token).contains("家用RO反渗透净水器"));

        detail.findViewById(R.id.iv_head_right_share).performClick();
        dialog().findViewById(R.id.wechat2).performClick();
        assertTrue(Ui.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // "1:1" means exactly one share record for this user: goods 1 with shareType 1.
        assertTrue(Ui.waitFor(() -> shared(token).equals("1:1"), 5000));

        // The buy-now dialog starts again from the first spec (101, the 400G spec shown on the
        // order) but keeps the count of 3. It starts an order of type 0, while the flash order
        // below has type 17.
        specDialog(detail, R.id.tv_goods_detail_buy_now).findViewById(R.id.tv_goods_detail_car_add).performClick();
        Intent buy = opened(detail, SureOrderActivity.class);
        assertEquals(0, buy.getIntExtra("type", -1));
        assertEquals("1", buy.getStringExtra("goods_id"));
        assertEquals("101", buy.getStringExtra("spec_id"));
        assertEquals("3", buy.getStringExtra("goods_num"));
        SureOrderActivity order = Robolectric.buildActivity(SureOrderActivity.class, buy).setup().get();
        assertTrue(Ui.waitFor(() -> Ui.screenText(order).contains("400G 标准版"), 5000));
        assertTrue(Ui.screenText(order).contains("家用RO反渗透净水器"));
    }

    /** The spec and quantity rules of the choice dialog: a spec must be chosen, at least one, at most the stock. */
    @Test
    public void cartNeedsASpecAndAQuantityWithinStock() throws Exception {
        MainActivity main = home();
        GoodsDetailActivity detail = goods(main, "净水器", "家用RO反渗透净水器");
        View dialog = specDialog(detail, R.id.tv_goods_detail_add_car);
        tap(dialog, "400G 标准版");
        dialog.findViewById(R.id.tv_goods_detail_car_add).performClick();
        assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
        tap(dialog, "400G 标准版");
        EditText num = dialog.findViewById(R.id.et_goods_num);
        assertFalse(num.isFocusable());    // a display of the count that −/+ change, not a box to type into
        // Minus at a count of 1 leaves the count at 1, the lower bound.
        dialog.findViewById(R.id.iv_goods_del).performClick();
        assertEquals("1", num.getText().toString());
        // The first spec's stock is read from the server. Pressing plus that many times from 1
        // ends one above the stock. For example, a stock of 5 gives a count of 6.
        JSONArray specs = new JSONObject(Ui.post("shoppingCart/showShoppingCart.do", "gid=1")).getJSONObject("data").getJSONArray("goodsSpecs");
        for (int i = 0; i < specs.getJSONObject(0).getInt("num"); i++) {
            dialog.findViewById(R.id.iv_goods_add).performClick();
        }
        dialog.findViewById(R.id.tv_goods_detail_car_add).performClick();
        // The over-stock request is refused. The dialog stays open and the cart on the server
        // stays empty.
        assertTrue(Ui.waitFor(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(dialog.isShown());
        String token = PreferenceUtil.getStringValue(detail, "token");
        assertEquals(0, new JSONObject(Ui.post("shoppingCart/findShoppingCartNum.do", "loginToken=" + token)).getInt("data"));
    }

    @Test
    public void flashSaleCountsDownShowsSoldShareAndBuysAsAFlashOrder() throws Exception {
        MainActivity main = home();
        tap(main, "查看更多 >");
        LimitTimeActivity sale = Ui.next(main, LimitTimeActivity.class);
        assertTrue(Ui.waitFor(() -> find(sale, "RO反渗透滤芯") != null, 5000));
        TextView clock = sale.findViewById(R.id.tv_limit_time);
        assertEquals("距离结束", ((TextView) sale.findViewById(R.id.tv_state)).getText().toString());
        String before = clock.getText().toString();
        // The clock reads days, then hours, minutes and seconds, with under four hours left. An
        // example is "00天02:15:09".
        assertTrue(before, before.matches("00天0[0-3]:\\d\\d:\\d\\d"));
        // Every field has a fixed width, so a later reading of a falling clock compares as the
        // smaller string. For example, "00天02:15:08" is less than "00天02:15:09".
        assertTrue(Ui.waitFor(() -> clock.getText().toString().compareTo(before) < 0, 3000));
        JSONArray items = new JSONObject(Ui.post("limitedspike/findLimitedspikes.do", "limitedspikeid=1&status=0"))
                .getJSONObject("data").getJSONArray("limitedspikes");
        // The second flash-sale item (index 1) is the RO filter whose row is checked below.
        float scale = Float.parseFloat(items.getJSONObject(1).getString("scale"));
        View row = find(sale, "RO反渗透滤芯");
        // The test climbs from the name label until it reaches the ancestor that holds the row's
        // progress bar.
        while (row.findViewById(R.id.pb_item_limit) == null) {
            row = (View) row.getParent();
        }
        // The bar gets the truncated percentage, while the label shows the float's text plus "%".
        // For example, a scale of "37.5" gives progress 37 and the label "37.5%".
        assertEquals((int) scale, ((ProgressBar) row.findViewById(R.id.pb_item_limit)).getProgress());
        assertEquals(scale + "%", ((TextView) row.findViewById(R.id.tv_item_limit_progress)).getText().toString());

        tap(sale, "RO反渗透滤芯");
        LimitGoodsDetailActivity detail = Ui.next(sale, LimitGoodsDetailActivity.class);
        assertTrue(Ui.waitFor(() -> find(detail, "RO反渗透滤芯") != null, 5000));
        // The detail screen's percentage ends with the server's scale string exactly as received,
        // not with its float form.
        assertTrue(((TextView) detail.findViewById(R.id.percent)).getText().toString().endsWith(" " + items.getJSONObject(1).getString("scale") + "%"));
        assertTrue(((TextView) detail.findViewById(R.id.time)).getText().toString().matches("0[0-3]:\\d\\d:\\d\\d"));

        specDialog(detail, R.id.tv_goods_detail_buy_now).findViewById(R.id.tv_goods_detail_car_add).performClick();
        Intent buy = opened(detail, SureOrderActivity.class);
        // Buying from the flash detail starts an order of type 17 for goods 5 with spec 501.
        assertEquals(17, buy.getIntExtra("type", 0));
        assertEquals("5", buy.getStringExtra("goods_id"));
        assertEquals("501", buy.getStringExtra("spec_id"));
        SureOrderActivity order = Robolectric.buildActivity(SureOrderActivity.class, buy).setup().get();
        assertTrue(Ui.waitFor(() -> Ui.screenText(order).contains("单支装"), 5000));
        assertTrue(Ui.screenText(order).contains("199.00"));

        order.findViewById(R.id.rl_goods_address).performClick();    // a first address, added from the confirm screen
        NewAddressActivity add = Ui.next(order, NewAddressActivity.class);
        ((EditText) add.findViewById(R.id.et_mine_ddressee)).setText("李四");
        ((EditText) add.findViewById(R.id.et_mine_phone_number)).setText("13912345678");
        ((EditText) add.findViewById(R.id.et_mine_Detailed_address)).setText("科技园2号");
        // Tapping this field opens a region picker dialog. Its confirm button accepts the region
        // the picker shows.
        add.findViewById(R.id.et_mine_chose).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        add.findViewById(R.id.tv_head_right).performClick();
        assertTrue(Ui.waitFor(add::isFinishing, 5000));
        Ui.back(order, add);
        assertTrue(Ui.waitFor(() -> "收货人:李四".equals(((TextView) order.findViewById(R.id.tv_consignee)).getText().toString()), 5000));
        // Submitting the order shows ZhifuDialog. The order list on the server already holds the
        // new order with the RO filter.
        order.findViewById(R.id.tv_goods_order_submit).performClick();
        String token = PreferenceUtil.getStringValue(order, "token");
        assertTrue(Ui.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ZhifuDialog && ShadowDialog.getLatestDialog().isShowing(), 5000));
        assertTrue(Ui.post("order/findOrderList.do", "type=0&pageNo=1&where=1&keyword=&loginToken=" + token).contains("RO反渗透滤芯"));
    }

    /** Detail rows bind again in a comma-decimal locale; the flash-sale clock and the home banner stop once their screens close. */
    @Test
    public void detailsRebindInACommaLocaleAndTimersStopWhenScreensClose() throws Exception {
        Ui.newUser();
        // This controller is built here rather than taken from Ui.launch, so the test can destroy
        // the home screen itself later.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        main.findViewById(R.id.rb_home).performClick();
        assertTrue(Ui.waitFor(() -> find(main, "滤芯耗材") != null, 5000));
        GoodsDetailActivity detail = goods(main, "净水器", "家用RO反渗透净水器");
        // After Ui.rebindGerman on the picture pager, the detail must still show the price
        // 2999.00.
        Ui.rebindGerman(detail.findViewById(R.id.vp_item_goods_detail));
        assertTrue(Ui.screenText(detail).contains("2999.00"));

        tap(main, "¥399.00");
        ActivityController<LimitGoodsDetailActivity> flash = Robolectric.buildActivity(LimitGoodsDetailActivity.class, opened(main, LimitGoodsDetailActivity.class)).setup();
        assertTrue(Ui.waitFor(() -> flash.get().findViewById(R.id.time) != null, 5000));
        TextView clock = flash.get().findViewById(R.id.time);
        Ui.rebindGerman(clock);
        ViewPager banners = main.findViewById(R.id.iv_item_adv);
        // The clock text and the banner page are read only after both screens are destroyed. Four
        // seconds on the main looper must then change neither of them.
        flash.destroy();
        app.destroy();
        String time = clock.getText().toString();
        int page = banners.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(time, clock.getText().toString());
        assertEquals(page, banners.getCurrentItem());
    }

    @Test
    public void reviewTabsShowTheirReviewsAndOpenTheirImages() throws Exception {
        MainActivity main = home();
        GoodsDetailActivity detail = goods(main, "空气净化器", "智能空气净化器KJ500");
        ((LRecyclerView) detail.findViewById(R.id.lrv_goods_detial)).scrollBy(0, 600);
        Ui.idle(300);
        tap(detail, "查看更多");
        GoodsCommentsActivity reviews = Ui.next(detail, GoodsCommentsActivity.class);
        // The counts for goods 3 come from the server. Each tab label reads the tab name followed
        // by its count in brackets.
        JSONObject counts = new JSONObject(Ui.post("goodsEvaluate/findGoodsEvaluateAll.do", "gid=3")).getJSONObject("data");
        assertTrue(Ui.waitFor(() -> find(reviews, "全部(" + counts.optString("totalCount") + ")") != null, 5000));
        String screen = Ui.screenText(reviews);
        assertTrue(screen.contains("好评(" + counts.optString("goodCount") + ")") && screen.contains("有图(" + counts.optString("pictureCount") + ")")
                && screen.contains("中评(" + counts.optString("zhonpinCount") + ")") && screen.contains("差评(" + counts.optString("chapinCount") + ")"));
        assertTrue(screen.contains("外观好看，就是有点贵") && screen.contains("PM2.5降得很快"));

        // The comment tabs are checked one by one: tab 2 and tab 3 show only the PM2.5 comment.
        // Tab 5 shows only the other comment, with the shop's reply and no pictures. Tab 4 shows
        // neither comment.
        reviews.findViewById(R.id.tv_goods_comment_2).performClick();
        Ui.idle(300);
        screen = Ui.screenText(reviews);
        assertTrue(screen.contains("PM2.5降得很快"));
        assertFalse(screen.contains("外观好看") || screen.contains("商家回复"));
        reviews.findViewById(R.id.tv_goods_comment_3).performClick();
        Ui.idle(300);
        assertTrue(Ui.screenText(reviews).contains("PM2.5降得很快"));
        reviews.findViewById(R.id.tv_goods_comment_5).performClick();
        Ui.idle(300);
        screen = Ui.screenText(reviews);
        assertTrue(screen.contains("外观好看，就是有点贵") && screen.contains("商家回复：我们会继续努力"));
        assertFalse(screen.contains("PM2.5"));
        assertEquals(0, ((ViewGroup) reviews.findViewById(R.id.gv_goods_comment_imgs)).getChildCount());
        reviews.findViewById(R.id.tv_goods_comment_4).performClick();
        Ui.idle(300);
        assertFalse(Ui.screenText(reviews).contains("PM2.5") || Ui.screenText(reviews).contains("外观好看"));

        // The test goes back to tab 3 to tap its first picture. The viewer receives index 0 and
        // that comment's photo list.
        reviews.findViewById(R.id.tv_goods_comment_3).performClick();
        Ui.idle(300);
        tapImage(reviews, 0);
        Intent viewer = opened(reviews, ActivityShowImage2.class);
        assertEquals(0, viewer.getIntExtra("index", -1));
        assertEquals(Arrays.asList("http://file-store.example/img/eval4.png"), viewer.getStringArrayListExtra("photo"));
    }

    @Test
    public void imageViewersPageThroughWithTheIndex() throws Exception {
        MainActivity main = home();
        GoodsDetailActivity detail = goods(main, "净水器", "家用RO反渗透净水器");
        ViewPager pictures = detail.findViewById(R.id.vp_item_goods_detail);
        // The test waits for more than one picture page. It then jumps to the second page without
        // animation, so the tap lands on that page.
        assertTrue(Ui.waitFor(() -> pictures.getChildCount() > 1, 5000));
        pictures.setCurrentItem(1, false);
        Ui.idle(300);
        shownPage(pictures).performClick();
        ActivityShowImage big = Ui.next(detail, ActivityShowImage.class);
        assertEquals(Arrays.asList("http://file-store.example/img/goods1.png", "http://file-store.example/img/goods1_2.png"),
                big.getIntent().getStringArrayListExtra("photo"));
        TextView index = big.findViewById(R.id.tv_image_current_index);
        // The index label reads position plus one over the number of photos, so the second of two
        // photos shows "2/2".
        assertEquals("2/2", index.getText().toString());
        ((ViewPager) big.findViewById(R.id.pager)).setCurrentItem(0);
        assertEquals("1/2", index.getText().toString());
        // Saving writes the shown image into IMAGES_DIR under the last segment of its URL, which
        // here is goods1.png.
        tap(big, "保存");
        assertTrue(Ui.waitFor(new File(MyApplication.IMAGES_DIR, "goods1.png")::exists, 5000));
        tap(big, "返回");
        assertTrue(big.isFinishing());

        ((LRecyclerView) detail.findViewById(R.id.lrv_goods_detial)).scrollBy(0, 600);
        Ui.idle(300);
        tapImage(detail, 1);
        ActivityShowImage2 review = Ui.next(detail, ActivityShowImage2.class);
        TextView reviewIndex = review.findViewById(R.id.tv_image_current_index);
        assertEquals("2/2", reviewIndex.getText().toString());
        ((ViewPager) review.findViewById(R.id.pager)).setCurrentItem(0);
        assertEquals("1/2", reviewIndex.getText().toString());
        String first = review.getIntent().getStringArrayListExtra("photo").get(0);
        tap(review, "保存");
        // substring from lastIndexOf("/") keeps the slash, so plain concatenation forms the path.
        // For example, ".../img/eval4.png" becomes IMAGES_DIR + "/eval4.png".
        assertTrue(Ui.waitFor(new File(MyApplication.IMAGES_DIR + first.substring(first.lastIndexOf("/")))::exists, 5000));
    }

    /** With the shop down, the detail, flash-sale detail and review screens take their spinner away. */
    @Test
    public void goodsScreensLetTheSpinnerGoWhenTheShopIsDown() throws Exception {
        MainActivity main = home();
        tap(main, "空气净化器");
        GoodsCategoryActivity list = Ui.next(main, GoodsCategoryActivity.class);
        assertTrue(Ui.waitFor(() -> find(list, "桌面空气净化器") != null, 5000));
        tap(list, "智能空气净化器KJ500");
        GoodsDetailActivity detail = Ui.next(list, GoodsDetailActivity.class);
        assertTrue(Ui.waitFor(() -> find(detail, "智能空气净化器KJ500") != null, 5000));
        ((LRecyclerView) detail.findViewById(R.id.lrv_goods_detial)).scrollBy(0, 600);
        Ui.idle(300);
        // The comment screen, the flash detail and a second goods detail are each opened while the
        // server is down. Each must drop its spinner within five seconds.
        ShopServer.stop();
        try {
            tap(detail, "查看更多");
            GoodsCommentsActivity reviews = Ui.next(detail, GoodsCommentsActivity.class);
            assertTrue(Ui.waitFor(() -> !waiting(reviews), 5000));
            tap(main, "¥399.00");
            LimitGoodsDetailActivity flash = Ui.next(main, LimitGoodsDetailActivity.class);
            assertTrue(Ui.waitFor(() -> !waiting(flash), 5000));
            tap(list, "桌面空气净化器");
            GoodsDetailActivity other = Ui.next(list, GoodsDetailActivity.class);
            assertTrue(Ui.waitFor(() -> !waiting(other), 5000));
        } finally {
            ShopServer.start();
        }
    }

    /** A goods sold without specs: add to cart, on the detail and the flash-sale detail, asks for a spec. */
    @Test
    public void goodsWithoutSpecsAskForASpec() throws Exception {
        MainActivity main = home();
        // The record is edited in ShopServer's data directly. The original specs are put back in
        // finally, because later tests expect goods 5 to have spec 501.
        JSONObject goods = ShopServer.find("goods", "id", 5);
        Object specs = goods.get("specs");
        goods.put("specs", new JSONArray());
        try {
            asksForASpec(goods(main, "滤芯耗材", "RO反渗透滤芯"));
            tap(main, "¥399.00");
            LimitGoodsDetailActivity flash = Ui.next(main, LimitGoodsDetailActivity.class);
            assertTrue(Ui.waitFor(() -> find(flash, "RO反渗透滤芯") != null, 5000));
            asksForASpec(flash);
        } finally {
            goods.put("specs", specs);
        }
    }

    /** Each refresh of the flash sale keeps one clock, which stops with the screen; a refresh ends with the shop down too. */
    @Test
    public void flashSaleRefreshKeepsOneClockAndEndsWhenTheShopIsDown() throws Exception {
        MainActivity main = home();
        tap(main, "查看更多 >");
        ActivityController<LimitTimeActivity> controller = Robolectric.buildActivity(LimitTimeActivity.class, opened(main, LimitTimeActivity.class)).setup();
        LimitTimeActivity sale = controller.get();
        assertTrue(Ui.waitFor(() -> find(sale, "RO反渗透滤芯") != null, 5000));
        LRecyclerView list = sale.findViewById(R.id.lrv_lomit_time);
        // The first refresh runs with the server up. The refresh header must end and the list must
        // still hold the RO filter.
        list.refresh();
        assertTrue(Ui.waitFor(() -> find(sale, "正在刷新...") == null && find(sale, "RO反渗透滤芯") != null, 5000));
        ShopServer.stop();
        try {
            list.refresh();
            assertTrue(Ui.waitFor(() -> find(sale, "正在刷新...") == null, 5000));
        } finally {
            ShopServer.start();
        }
        // The full end of the lifecycle is run. After it, the clock text must stay the same for
        // four seconds.
        controller.pause().stop().destroy();
        TextView clock = sale.findViewById(R.id.tv_limit_time);
        String stopped = clock.getText().toString();
        // The test expects Ui.waitFor to give false when the condition never holds in time. A
        // clock that still ticked would make the text change and fail the test.
        assertFalse(Ui.waitFor(() -> !stopped.equals(clock.getText().toString()), 4000));
    }

    // ---- helpers ----

    /** Add to cart opens the choice dialog, whose button then asks for a spec. */
    private static void asksForASpec(Activity detail) {
        // The spec dialog must be showing with its confirm button before the button is tapped.
        // Without specs, the tap is expected to give the same toast as an unselected spec.
        detail.findViewById(R.id.tv_goods_detail_add_car).performClick();
        assertTrue(Ui.waitFor(() -> dialog() != null && dialog().findViewById(R.id.tv_goods_detail_car_add) != null
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        dialog().findViewById(R.id.tv_goods_detail_car_add).performClick();
        assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
    }

    /** Whether the screen's "please wait" spinner shows. */
    private static boolean waiting(Activity screen) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // A dialog's context wraps the activity it was built with, so one getBaseContext step
            // reaches the screen. A spinner that belongs to another screen does not count.
            if (d instanceof AppProgressDialog && d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == screen) {
                return true;
            }
        }
        return false;
    }

    /** A fresh user logged in, the app started and the shop tab open with its categories shown. */
    private static MainActivity home() throws Exception {
        Ui.newUser();
        MainActivity main = Ui.launch();
        main.findViewById(R.id.rb_home).performClick();
        // The category label appearing is taken as the sign that the home tab's data has loaded.
        assertTrue(Ui.waitFor(() -> find(main, "滤芯耗材") != null, 5000));
        return main;
    }

    /** From the home tab: a category, then one of its goods. */
    private static GoodsDetailActivity goods(MainActivity main, String category, String name) {
        // Each step waits until the goods name shows before tapping. The detail is returned only
        // once the same name appears on it.
        tap(main, category);
        GoodsCategoryActivity list = Ui.next(main, GoodsCategoryActivity.class);
        assertTrue(Ui.waitFor(() -> find(list, name) != null, 5000));
        tap(list, name);
        GoodsDetailActivity detail = Ui.next(list, GoodsDetailActivity.class);
        assertTrue(Ui.waitFor(() -> find(detail, name) != null, 5000));
        return detail;
    }

    /** Opens the spec dialog with the given button and returns its view once the specs are shown. */
    private static View specDialog(Activity detail, int button) {
        detail.findViewById(button).performClick();
        // The stock text appears only after the specs have loaded. The 300 ms idle afterwards lets
        // the dialog finish laying out.
        assertTrue(Ui.waitFor(() -> dialog() != null && ShadowDialog.getLatestDialog().isShowing() && dialogText().contains("库存"), 5000));
        Ui.idle(300);
        return dialog();
    }

    private static SearchShowActivity shows(SearchActivity search) {
        // The test peeks, without consuming, until the search screen has started something.
        // Ui.next then takes over from there.
        assertTrue(Ui.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null, 5000));
        return Ui.next(search, SearchShowActivity.class);
    }

    /** The intent the activity started last, checked to be for the expected screen. */
    private static Intent opened(Activity from, Class<? extends Activity> expected) {
        // getNextStartedActivity removes the intent from the shadow's queue. A second call returns
        // the intent started before it, or null. A null intent is compared as a null class name,
        // so the assertion message names the expected screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /** Share records of this user at the stand-in, as "goods:shareType" lines. */
    private static String shared(String token) {
        // The user's id is looked up by token, and the shares array is read while holding the
        // ShopServer class lock. Any failure becomes an AssertionError, so callers such as the
        // Ui.waitFor lambda need no throws clause.
        StringBuilder sb = new StringBuilder();
        try {
            int user = new JSONObject(Ui.post("user/findUser.do", "loginToken=" + token)).getJSONObject("data").getInt("id");
            synchronized (ShopServer.class) {
                JSONArray shares = ShopServer.all("shares");
                for (int i = 0; i < shares.length(); i++) {
                    JSONObject s = shares.getJSONObject(i);
                    if (s.getInt("user_id") == user) {
                        // A newline goes between records but not before the first. For example,
                        // two records give "1:1\n3:2".
                        sb.append(sb.length() > 0 ? "\n" : "").append(s.get("goods_id")).append(':').append(s.get("shareType"));
                    }
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return sb.toString();
    }

    /**
     * This returns the decor view of the most recent dialog, or null when no dialog has been
     * shown.
     */
    private static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : d.getWindow().getDecorView();
    }

    /**
     * This joins the text of every visible TextView in the latest dialog, each followed by a
     * newline. A caller can therefore test with contains for any single label.
     */
    private static String dialogText() {
        List<TextView> texts = new ArrayList<>();
        collect(dialog(), TextView.class, texts);
        StringBuilder sb = new StringBuilder();
        for (TextView t : texts) {
            sb.append(t.getText()).append('\n');
        }
        return sb.toString();
    }

    /** The count a shown badge reads, or "" with none shown. */
    private static String badge(Activity activity) {
        // The first visible BadgeView in tree order is the one read.
        List<BadgeView> badges = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), BadgeView.class, badges);
        return badges.isEmpty() ? "" : badges.get(0).getText().toString();
    }

    /** The goods names of a category list, in list order. */
    private static List<String> names(Activity category) {
        // Only the visible TextViews with the id name inside the list are kept. Prices and other
        // labels in the same rows are ignored.
        List<TextView> texts = new ArrayList<>();
        collect(category.findViewById(R.id.lrv), TextView.class, texts);
        List<String> names = new ArrayList<>();
        for (TextView t : texts) {
            if (t.getId() == R.id.name) {
                names.add(t.getText().toString());
            }
        }
        return names;
    }

    /**
     * This walks the tree depth first, parent before children. It stops at any view that is not
     * VISIBLE, so nothing under an invisible or gone view is collected even if that child is
     * itself visible.
     */
    private static <T extends View> void collect(View v, Class<T> type, List<T> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    /**
     * This searches the activity's whole window, from the decor view down.
     */
    private static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /** A shown label (not an input field) with exactly this text. */
    private static TextView find(View root, String text) {
        List<TextView> texts = new ArrayList<>();
        collect(root, TextView.class, texts);
        for (TextView t : texts) {
            // Input fields are skipped so that typed text does not match. For example, after
            // "HEPA" is typed into the search box, find(search, "HEPA") must reach the history tag
            // and not the box. contentEquals compares the characters whatever CharSequence type
            // the view holds.
            if (!(t instanceof EditText) && text.contentEquals(t.getText())) {
                return t;
            }
        }
        return null;
    }

    private static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps a shown text as a finger would: the nearest clickable view (or list row) around it takes the tap. */
    private static void tap(View root, String text) {
        View v = find(root, text);
        assertTrue("no " + text, v != null);
        // The climb goes up until some view has a click listener. Before each step up, it checks
        // whether the parent is an AdapterView. If so, the label sits in a list or grid cell, so
        // an item click is sent with that cell's position and id instead.
        while (!v.hasOnClickListeners()) {
            View parent = (View) v.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            v = parent;
        }
        v.performClick();
    }

    /** Taps the given thumbnail of the first review photo grid that shows any. */
    private static void tapImage(Activity activity, int position) {
        // The grids are searched in tree order. The first comment photo grid with more than
        // position children is the one tapped, and its item id is passed as the position.
        List<AdapterView> grids = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), AdapterView.class, grids);
        for (AdapterView grid : grids) {
            if (grid.getId() == R.id.gv_goods_comment_imgs && grid.getChildCount() > position) {
                grid.performItemClick(grid.getChildAt(position), position, position);
                return;
            }
        }
        throw new AssertionError("no review photo " + position);
    }

    /** The page a pager shows now. */
    private static View shownPage(ViewPager pager) {
        // ViewPager lays its pages side by side, so the page on screen is the child whose left
        // edge equals the pager's scroll. For example, with a width of 480 on item 1, scrollX is
        // 480 and the child at left 480 is chosen.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }
}
