/*
 * Exercises the device tab for the seeded user 13800000000 against device records held by
 * ShopServer. It covers the device list, the water and air purifier screens, notifications pushed
 * over MQTT, renewal and activation payments, pages hosted in web views, Wi-Fi setup and QR
 * scanning. Tests change device fields and the user's balance through set and balance, and each
 * change records an undo step in restore; restoreDevices replays those steps after every test so
 * the shared records start each test unchanged. Device screens are reached as a user reaches them,
 * through open, which waits for the list and then for the screen's state label. Web pages are
 * driven by calling their alert handler, and results are read from toasts, SweetAlert dialogs,
 * started intents and the server records.
 */
package com.alneria.aogeya.device;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.hardware.Camera;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alneria.aogeya.R;
import com.alneria.aogeya.Ui;
import com.alneria.aogeya.activity.MainActivity;
import com.alneria.aogeya.activity.OrdersActivity;
import com.alneria.aogeya.activity.device.AddDeviceWebActivity;
import com.alneria.aogeya.activity.device.DeviceActivity;
import com.alneria.aogeya.activity.device.LvXinWebViewActivity;
import com.alneria.aogeya.activity.device.WifiHelpActivity;
import com.alneria.aogeya.activity.device.WifiSettingActivity;
import com.alneria.aogeya.camera.CaptureActivity;
import com.alneria.aogeya.receiver.NewIoTCommunicationClient;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.alneria.aogeya.activity.device.KongJingActivity;
import com.alneria.aogeya.activity.device.PackageSelectPayActivity;
import com.alneria.aogeya.activity.device.WebViewActivity;
import com.alneria.aogeya.utils.PreferenceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.time.Duration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;
import me.dm7.barcodescanner.core.CameraPreview;
import me.dm7.barcodescanner.zxing.ZXingScannerView;
import standin.DeviceStandIn;
import standin.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device tab of the seeded user 13800000000: the list, the water and the air purifier over MQTT. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private static final String PHONE = "13800000000";
    /**
     * Undo steps, one per changed field, kept in the order the changes were made.
     */
    private final List<Runnable> restore = new ArrayList<>();

    @BeforeClass
    public static void standIns() throws Exception {
        Ui.startStandIns();
    }

    @Before
    public void logIn() throws Exception {
        // Runs before each test, so each test starts logged in as the seeded user.
        Ui.logIn(PHONE);
    }

    @After
    public void restoreDevices() {
        // Undoes in reverse order so that a field changed twice ends at its value from before the
        // first change; for example, gear set to 3 then 5 is undone to 3 and then to the value it
        // had before the test.
        for (int i = restore.size() - 1; i >= 0; i--) {
            restore.get(i).run();
        }
    }

    @Test
    public void listShowsKindStateAndBadgesAndOpensTheDevice() {
        set("1", "jingShui", "lock", 2);
        MainActivity main = Ui.launch();
        RecyclerView list = main.findViewById(R.id.lrv_shopping);
        // More than four rows means the list has loaded; the seeded user is expected to have at
        // least five devices.
        assertTrue(Ui.waitFor(() -> list.getAdapter().getItemCount() > 4, 5000));
        View water = row(list, "厨房净水器");
        // fields joins the four labels with |, so an empty last part, as in the air purifier's
        // row, means its huan label is hidden.
        assertEquals("净水器|在线|设备号:860100000000001|时间到期", fields(water, R.id.model, R.id.online, R.id.number, R.id.huan));
        // isShare is hidden for the user's own water purifier and shown for the bedroom air
        // purifier.
        assertEquals(View.GONE, water.findViewById(R.id.isShare).getVisibility());
        View air = row(list, "卧室空气净化器");
        assertEquals("净化器|离线|设备号:AC5001000000002|", fields(air, R.id.model, R.id.online, R.id.number, R.id.huan));
        assertEquals(View.VISIBLE, air.findViewById(R.id.isShare).getVisibility());

        row(list, "厨房净水器").performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceActivity.class.getName(), open.getComponent().getClassName());
        // The device id and name travel as string extras.
        assertEquals("1", open.getStringExtra("DeviceId"));
        assertEquals("厨房净水器", open.getStringExtra("name"));
        row(list, "客厅空气净化器").performClick();
        open = shadowOf(main).getNextStartedActivity();
        // An air purifier row opens KongJingActivity instead of DeviceActivity.
        assertEquals(KongJingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("3", open.getStringExtra("DeviceId"));
    }

    @Test
    public void waterPurifierPowerAndFlushReachTheDevice() {
        set("1", "device", "func_status", 1);
        set("1", "jingShui", "process_status", 1);
        DeviceActivity dev = open("厨房净水器", DeviceActivity.class);
        assertEquals("工作状态|1280|186|9|45|320", fields(dev.getWindow().getDecorView(), R.id.online, R.id.flowtypezhi, R.id.ytds,
                R.id.ctds, R.id.daytypezhi, R.id.shengdaytypezhi));
        TextView power = dev.findViewById(R.id.guanji), state = dev.findViewById(R.id.online);

        dev.findViewById(R.id.icon_mine_set).performClick();
        power.performClick();
        // The power label names the action on offer: after switching off it offers 开机, and the
        // device record's func_status moves to 2.
        assertTrue(Ui.waitFor(() -> "开机".contentEquals(power.getText()), 10000));
        assertEquals(2, value("1", "device", "func_status"));
        dev.findViewById(R.id.qiangchong).performClick();
        // While the device is off, the flush command is refused on the screen before anything is
        // sent.
        assertEquals("很抱歉,设备已关机,请开机！", ShadowToast.getTextOfLatestToast());

        power.performClick();
        assertTrue(Ui.waitFor(() -> "关机".contentEquals(power.getText()), 10000));
        dev.findViewById(R.id.qiangchong).performClick();
        assertTrue(Ui.waitFor(() -> "设备强冲中".contentEquals(state.getText()), 10000));
        // Flushing sets process_status to 7 in the device record, and the screen shows 设备强冲中.
        assertEquals(7, value("1", "jingShui", "process_status"));
        // each tap's worker ends after its toast, and the taps leave one refresh pending, not one more each
        assertTrue(Ui.waitFor(() -> workers() == 0 && "强冲成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Passes only if no more than one refresh stays queued throughout a full second.
        assertFalse(Ui.waitFor(() -> polls(dev) > 1, 1000));
    }

    @Test
    public void waterPurifierShowsTheLockAndRefusesCommandsOnceOffline() {
        set("1", "jingShui", "process_status", 5);
        DeviceActivity dev = open("厨房净水器", DeviceActivity.class);
        assertNotNull(sweet("设备锁定，请检查设备！"));
        set("1", "device", "online", 2);
        assertTrue(Ui.waitFor(() -> "离线".contentEquals(((TextView) dev.findViewById(R.id.online)).getText()), 10000));
        // Once the device is offline, the power command is refused with a toast.
        dev.findViewById(R.id.guanji).performClick();
        assertEquals("很抱歉,设备不在线,无法操作！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void waterPurifierGuardsRenewalPromptAndGrid() {
        set("1", "jingShui", "lock", 2);
        DeviceActivity dev = open("厨房净水器", DeviceActivity.class);
        // A lock of 2 shows the renewal prompt when the screen opens.
        SweetAlertDialog prompt = sweet("租赁时间到期,请充值续费!");
        assertNotNull(prompt);
        dev.findViewById(R.id.guanji).performClick();
        assertEquals("很抱歉,设备滤芯需要更换才能操作，请更换滤芯！", ShadowToast.getTextOfLatestToast());
        // Confirming the prompt starts the package screen with the device key and closes the
        // device screen.
        prompt.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Intent renew = shadowOf(dev).getNextStartedActivity();
        assertEquals(PackageSelectPayActivity.class.getName(), renew.getComponent().getClassName());
        assertEquals("860100000000001", renew.getStringExtra("devicekey"));
        assertTrue(dev.isFinishing());

        set("2", "device", "online", 2);
        DeviceActivity off = open("客厅净水器", DeviceActivity.class);
        off.findViewById(R.id.qiangchong).performClick();
        assertEquals("很抱歉,设备不在线,无法操作！", ShadowToast.getTextOfLatestToast());
        GridView grid = off.findViewById(R.id.toolmeun);
        // performItemClick takes a null view, the position and the id; here position 4 is repair,
        // 3 is orders, 2 is an external link and 6 returns to the Mine tab.
        grid.performItemClick(null, 4, 4);
        Intent repair = shadowOf(off).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), repair.getComponent().getClassName());
        assertEquals("报修", repair.getStringExtra("title"));
        assertTrue(repair.getStringExtra("Url").contains("/h5/weixiu.html?devicekey=860100000000002&token="));
        grid.performItemClick(null, 3, 3);
        Intent orders = shadowOf(off).getNextStartedActivity();
        assertEquals(OrdersActivity.class.getName(), orders.getComponent().getClassName());
        // The orders screen receives the device id as an int extra, unlike the string DeviceId
        // that the list sends.
        assertEquals(2, orders.getIntExtra("device_id", 0));
        grid.performItemClick(null, 2, 2);
        assertEquals("https://a.app.qq.com/o/simple.jsp?pkgname=com.huicheng.legou&fromcase=40003",
                shadowOf(off).getNextStartedActivity().getDataString());
        grid.performItemClick(null, 6, 6);
        Ui.idle(300);
        assertTrue(off.isFinishing());
        // The last grid entry finishes the device screen and switches the start screen to its Mine
        // tab.
        assertTrue(((RadioButton) MainActivity.getInstance().findViewById(R.id.rb_mine)).isChecked());
    }

    @Test
    public void airPurifierPowerGearAndModesReachTheDevice() {
        // Each field is set to its current value only to record a restore, since the test changes
        // all five through the screen.
        for (String k : new String[]{"process_status", "gear", "anion", "sleepMode", "autoMode"}) {
            set("3", "kongjing", k, value("3", "kongjing", k));
        }
        KongJingActivity air = open("客厅空气净化器", KongJingActivity.class);
        TextView power = air.findViewById(R.id.guanji);
        // The screen reports 已开启 once it has read the device state.
        assertTrue(Ui.waitFor(() -> "已开启".contentEquals(power.getText()), 5000));
        String screen = Ui.screenText(air);
        // Passing screen as the message makes a failed check print the whole screen text.
        assertTrue(screen, screen.contains("在线\n") && screen.contains("35\n") && screen.contains("剩余82%\n"));

        air.findViewById(R.id.guanjirl).performClick();
        // The toast follows the sending of the command, before the device state changes, so it is
        // read without waiting.
        assertEquals("命令发送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Ui.waitFor(() -> "已关机".contentEquals(power.getText()), 10000));
        GridView grid = air.findViewById(R.id.toolmeun);
        grid.performItemClick(null, 2, 2);
        // While the purifier is off, a gear tap is refused with a toast.
        assertEquals("很抱歉,设备为关闭状态!", ShadowToast.getTextOfLatestToast());
        air.findViewById(R.id.guanjirl).performClick();
        assertTrue(Ui.waitFor(() -> "已开启".contentEquals(power.getText()), 10000));

        // Positions 2 to 5 change gear, anion, sleep mode and auto mode in turn; the values below
        // are what the device record holds once every command has been applied.
        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 3, 3);
        grid.performItemClick(null, 4, 4);
        grid.performItemClick(null, 5, 5);
        assertTrue(Ui.waitFor(() -> value("3", "kongjing", "gear") == 3 && value("3", "kongjing", "anion") == 1
                && value("3", "kongjing", "sleepMode") == 2 && value("3", "kongjing", "autoMode") == 2, 10000));
    }

    @Test
    public void airPurifierGuardsAndGearWrap() {
        set("3", "kongjing", "gear", 7);
        set("3", "kongjing", "newmsg", "f1f1f00b02010001010101000000007e");
        KongJingActivity air = open("客厅空气净化器", KongJingActivity.class);
        air.findViewById(R.id.guanjirl).performClick();
        // While the child lock is reported, the power tap is refused with the lock message.
        assertEquals("童锁已开，请在机器上长按童锁键6秒，解锁后操作！", ShadowToast.getTextOfLatestToast());
        set("3", "kongjing", "newmsg", "f1f1f00b02010001000101000000007e");
        // A new screen is opened so it reads the second newmsg value, which does not report the
        // lock.
        KongJingActivity unlocked = open("客厅空气净化器", KongJingActivity.class);
        ((GridView) unlocked.findViewById(R.id.toolmeun)).performItemClick(null, 2, 2);
        // One gear step from 7 wraps round to 1.
        assertTrue(Ui.waitFor(() -> value("3", "kongjing", "gear") == 1, 10000));

        KongJingActivity off = open("卧室空气净化器", KongJingActivity.class);
        // The bedroom purifier is offline, so commands on it are refused.
        assertTrue(Ui.screenText(off).contains("离线\n"));
        off.findViewById(R.id.guanjirl).performClick();
        assertEquals("很抱歉,设备不在线,无法操作！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceNotificationOverMqttOpensTheDeviceWithItsMessage() throws Exception {
        // Kept so the wait below can tell the client made by this launch from one left over from
        // an earlier test.
        NewIoTCommunicationClient before = NewIoTCommunicationClient.newiotCommunicationClient;
        Ui.launch();
        assertTrue(Ui.waitFor(() -> NewIoTCommunicationClient.newiotCommunicationClient != before
                && NewIoTCommunicationClient.client.isConnected(), 10000));
        // One message for a water purifier and one for an air purifier; each must end up as a
        // notification whose text is the message.
        DeviceStandIn.notify("1", "厨房净水器", "滤芯将于3天后到期");
        DeviceStandIn.notify("3", "客厅空气净化器", "PM2.5超标，已自动提速");
        assertTrue(Ui.waitFor(() -> posted("PM2.5超标，已自动提速") != null && posted("滤芯将于3天后到期") != null, 5000));
        Notification water = posted("滤芯将于3天后到期");
        assertEquals("厨房净水器", water.extras.getString(Notification.EXTRA_TITLE));
        // Opens the screen from the notification's own saved intent, as tapping it would.
        DeviceActivity dev = Robolectric.buildActivity(DeviceActivity.class, shadowOf(water.contentIntent).getSavedIntent()).setup().get();
        assertEquals("1", dev.getIntent().getStringExtra("DeviceId"));
        // The opened screen shows the message in a dialog and removes its notification.
        assertNotNull(sweet("滤芯将于3天后到期"));
        assertNull(posted("滤芯将于3天后到期"));
        Intent air = shadowOf(posted("PM2.5超标，已自动提速").contentIntent).getSavedIntent();
        KongJingActivity kj = Robolectric.buildActivity(KongJingActivity.class, air).setup().get();
        assertEquals("3", kj.getIntent().getStringExtra("DeviceId"));
        assertNotNull(sweet("PM2.5超标，已自动提速"));
        assertNull(posted("PM2.5超标，已自动提速"));
    }

    @Test
    public void renewalListsPackagesAndOnlyTheBalancePays() throws Exception {
        set("1", "jingShui", "lock", 2);
        // Setting the remaining days to their current value records a restore, since a successful
        // renewal adds to them.
        int days = value("1", null, "shengflowtypezhi");
        set("1", null, "shengflowtypezhi", days);
        JSONObject me = ShopServer.user(PHONE);
        // 500.00 is enough to pay the 60.00 monthly package from the balance.
        String money = balance(me, "500.00");
        DeviceActivity dev = open("厨房净水器", DeviceActivity.class);
        sweet("租赁时间到期,请充值续费!").findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        PackageSelectPayActivity pay = Ui.next(dev, PackageSelectPayActivity.class);
        assertTrue(Ui.waitFor(() -> Ui.screenText(pay).contains("包年套餐"), 5000));
        String screen = Ui.screenText(pay);
        // The water purifier's package list shows the monthly package, 30 days for ¥60.00, and
        // leaves out the flow package.
        assertTrue(screen, screen.contains("包月套餐\n30天\n¥60.00\n") && !screen.contains("流量套餐"));

        int unpaid = unpaidOrders();
        choose(pay, R.id.rl_weixing);
        // Choosing WeChat only creates an unpaid order for device 1 and pays nothing.
        assertTrue(Ui.waitFor(() -> unpaidOrders() == unpaid + 1, 5000));
        choose(pay, R.id.rl_zhifubao);
        // Choosing Alipay also adds one unpaid order and ends in the 支付失败 dialog, while the
        // balance and the lock stay as they were.
        assertTrue(Ui.waitFor(() -> sweet("支付失败") != null, 5000));
        assertEquals(unpaid + 2, unpaidOrders());
        assertEquals(money, me.getString("money"));
        assertEquals(2, value("1", "jingShui", "lock"));

        // A new package screen is built from the same intent, as the user would reopen it.
        PackageSelectPayActivity again = Robolectric.buildActivity(PackageSelectPayActivity.class, pay.getIntent()).setup().get();
        assertTrue(Ui.waitFor(() -> Ui.screenText(again).contains("包月套餐"), 5000));
        choose(again, R.id.rl_order_huodaofukuan);
        assertTrue(Ui.waitFor(() -> sweet("续费成功,请稍后...") != null, 5000));
        // Paying from the balance unlocks the device, adds 30 days and takes 60 off the money, so
        // 500.00 becomes 440.00.
        assertEquals(1, value("1", "jingShui", "lock"));
        assertEquals(days + 30, value("1", null, "shengflowtypezhi"));
        assertEquals(Double.parseDouble(money) - 60, me.getDouble("money"), 0.001);
        // Advancing the main looper by 12 seconds runs the screen's delayed return, which opens
        // the device screen for device 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals("1", Ui.next(again, DeviceActivity.class).getIntent().getStringExtra("DeviceId"));
    }

    @Test
    public void addDevicePagesLeadToActivationPaidWithBalance() throws Exception {
        set("2", "device", "activation", 0);
        JSONObject me = ShopServer.user(PHONE);
        String money = balance(me, "500.00");
        MainActivity main = Ui.launch();
        main.findViewById(R.id.adddevice).performClick();
        AddDeviceWebActivity one = Ui.next(main, AddDeviceWebActivity.class);
        assertEquals("https://api.sample-shop.example//h5/adddeviceone.html?token=" + token(), loaded(one));
        // The first page's alert carries the chosen kind of device; it opens the second page and
        // finishes the first.
        alert(one, "家用净水器");
        AddDeviceWebActivity two = Ui.next(one, AddDeviceWebActivity.class);
        assertTrue(one.isFinishing());
        assertEquals("https://api.appvendor.example//h5/adddevicetwo.html?token=" + token(), loaded(two));

        // The alert carries addok, a price, a device key and a kind, joined by @; the price
        // reappears in the confirmation dialog.
        alert(two, "addok@199.00@860100000000002@jingshui");
        sweet("激活该设备需要支付:￥199.00元，确认支付？").findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        // Tapping the sheet's balance option, then its agree button, makes the payment.
        pay.findViewById(R.id.rl_order_huodaofukuan).performClick();
        pay.findViewById(R.id.tv_agree).performClick();
        assertTrue(Ui.waitFor(() -> sweet("机器激活成功，系统处理中,请稍后!") != null, 5000));
        assertEquals(1, value("2", "device", "activation"));
        // 500 less 199 leaves 301.00 in the balance.
        assertEquals(Double.parseDouble(money) - 199, me.getDouble("money"), 0.001);
        // After ten seconds on the main looper, the screen has closed the second page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(two.isFinishing());
    }

    @Test
    public void pageAlertsPayForTheFilterCallServiceAndFinishTheRepair() throws Exception {
        JSONObject me = ShopServer.user(PHONE);
        String money = balance(me, "500.00");
        KongJingActivity air = open("客厅空气净化器", KongJingActivity.class);
        air.findViewById(R.id.buylvxin).performClick();
        AddDeviceWebActivity buy = Ui.next(air, AddDeviceWebActivity.class);
        assertEquals("https://api.device-vendor.example//h5/BuyKongJingFlow.html?token=" + token(), loaded(buy));
        // Submits an order for one item straight through the shop API so the page has an order
        // number to pay; the item list is sent as URL-encoded JSON, and total=199 is what the
        // balance is charged.
        String order = new JSONObject(Ui.post("order/submitOrder.do", "loginToken=" + token() + "&addressId=1&payType=1&freight=0&remarks="
                + "&type=0&total=199&couponid=&idStr=" + URLEncoder.encode("[{\"gid\":\"6\",\"specid\":\"601\",\"num\":1}]", "UTF-8")))
                .getJSONObject("data").getString("ordernumber");
        // The order number and 3, the air purifier's device id, reach the screen through the
        // page's alert.
        alert(buy, "addShoppingCartOrder@" + order + "@3");
        assertTrue(Ui.waitFor(() -> sweet("滤芯购买成功，系统处理中,请稍后!") != null, 5000));
        assertEquals(Double.parseDouble(money) - 199, me.getDouble("money"), 0.001);

        DeviceActivity dev = open("厨房净水器", DeviceActivity.class);
        ((GridView) dev.findViewById(R.id.toolmeun)).performItemClick(null, 4, 4);
        WebViewActivity repair = Ui.next(dev, WebViewActivity.class);
        assertTrue(loaded(repair).startsWith("https://api.purifier.example//h5/weixiu.html?devicekey=860100000000001&token="));
        // kefu opens the dialer with the hotline, and weixiufinish then confirms the repair with a
        // toast and closes the page.
        alert(repair, "kefu");
        Intent call = shadowOf(repair).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:4001234567", call.getDataString());
        alert(repair, "weixiufinish");
        assertEquals("报修成功,请等待官方处理！", ShadowToast.getTextOfLatestToast());
        assertTrue(repair.isFinishing());
    }

    @Test
    public void wifiSetupRefusesEmptyFieldsAndLinkedModuleLeadsToTheAddPage() {
        MainActivity main = Ui.launch();
        main.findViewById(R.id.adddevice).performClick();
        AddDeviceWebActivity one = Ui.next(main, AddDeviceWebActivity.class);
        // Choosing the air purifier kind leads to the Wi-Fi help page and not to the second add
        // page.
        alert(one, "智能空气净化器");
        WifiHelpActivity help = Ui.next(one, WifiHelpActivity.class);
        help.findViewById(R.id.next).performClick();
        WifiSettingActivity wifi = Ui.next(help, WifiSettingActivity.class);
        ((EditText) wifi.findViewById(R.id.et_wifi_name)).setText("HomeWiFi");
        ((EditText) wifi.findViewById(R.id.et_wifi_password)).setText("12345678");
        ((EditText) wifi.findViewById(R.id.et_device_ssid)).setText("HF-LPT230");
        // The device password is still empty, so the screen refuses to continue.
        wifi.findViewById(R.id.next).performClick();
        assertEquals("请输入完整信息", ShadowToast.getTextOfLatestToast());

        ((EditText) wifi.findViewById(R.id.et_device_password)).setText("88888888");
        wifi.findViewById(R.id.next).performClick();
        // With all four fields filled, setup runs in the background; the screen then finishes and
        // opens the air purifier add page within 15 seconds.
        assertTrue(Ui.waitFor(() -> wifi.isFinishing(), 15000));
        AddDeviceWebActivity add = Ui.next(wifi, AddDeviceWebActivity.class);
        assertEquals("https://api.shop.example//h5/adddeviceKongJing.html?token=" + token(), loaded(add));
    }

    @Test
    public void scannedQrCodesOpenTheAddPageOrTheFilterPage() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a back camera at id 0 so the scanner has a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        MainActivity main = Ui.launch();
        main.findViewById(R.id.adddevice).performClick();
        AddDeviceWebActivity one = Ui.next(main, AddDeviceWebActivity.class);
        // The CaptureActivity alert makes the first add page start the scanner screen.
        alert(one, "CaptureActivity");
        one.getPackageManager().getActivityInfo(new ComponentName(one, CaptureActivity.class), 0);    // declared in the manifest
        CaptureActivity capture = Ui.next(one, CaptureActivity.class);
        // Gives the scanner time to open its camera before its title is read.
        Ui.idle(700);
        assertEquals("设备", ((TextView) capture.findViewById(R.id.tv_head_title)).getText().toString());
        scan(capture, "860100000000009");
        Intent add = shadowOf(capture).getNextStartedActivity();
        assertEquals(AddDeviceWebActivity.class.getName(), add.getComponent().getClassName());
        // A scanned device key opens the second add page with the key appended to its URL, and the
        // scanner screen closes.
        assertTrue(add.getStringExtra("Url").endsWith("/h5/adddevicetwo.html?token=" + token() + "&devicekey=860100000000009"));
        assertTrue(capture.isFinishing());

        // The filter tab of the start screen hosts its own scanner.
        main.findViewById(R.id.rb_lvxin).performClick();
        Ui.idle(700);
        assertEquals("滤芯", ((TextView) main.findViewById(R.id.tv_head_title)).getText().toString());
        scan(main, "LX5001-0042");
        LvXinWebViewActivity filter = Ui.next(main, LvXinWebViewActivity.class);
        // A scanned filter code opens the filter page with the code appended to its URL.
        assertTrue(loaded(filter).endsWith("/h5/lvxininfo.html?token=" + token() + "&code=LX5001-0042"));
        alert(filter, "lvxinok");
        // lvxinok closes the filter page with result code 1001.
        assertEquals(1001, shadowOf(filter).getResultCode());
        assertTrue(filter.isFinishing());
    }

    // ---- helpers ----

    private static String token() {
        return PreferenceUtil.getStringValue(RuntimeEnvironment.getApplication(), "token");
    }

    /** Gives the user a balance for this test (money reaches a wallet only by a recharge the stand-ins never pay). */
    private String balance(JSONObject me, String money) {
        // optString gives "" when the field is absent, and the restore puts that value back.
        String old = me.optString("money");
        restore.add(() -> put(me, "money", old));
        put(me, "money", money);
        return money;
    }

    private static void put(JSONObject o, String k, Object v) {
        try {
            o.put(k, v);
        } catch (org.json.JSONException e) {
            // Wraps the checked JSONException so that put can be called inside the Runnable
            // lambdas used for restores.
            throw new IllegalStateException(e);
        }
    }

    /** The posted notification with this text, or null. */
    private static Notification posted(String text) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks through every posted notification and matches its text exactly; String.valueOf
        // turns a missing text into "null", so the check never throws.
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return n;
            }
        }
        return null;
    }

    /** The seeded user's unpaid orders for device 1. */
    private static int unpaidOrders() {
        try {
            // Lists orders of type 1 with where=4 for device 1 on the first page and counts the
            // entries in data; callers compare the count before and after a payment.
            return new JSONObject(Ui.post("order/findOrderList.do", "loginToken=" + token() + "&type=1&keyword=&pageNo=1&where=4&xia_user_id=0&device_id=1"))
                    .getJSONArray("data").length();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Picks the first package, then this payment in the payment sheet, and pays. */
    private static void choose(PackageSelectPayActivity pay, int way) {
        ListView list = pay.findViewById(R.id.packlist);
        // Position 0 picks the first package, which opens the payment sheet that is then read as
        // the latest dialog.
        list.performItemClick(null, 0, 0);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(way).performClick();
        sheet.findViewById(R.id.tv_agree).performClick();
    }

    private static String loaded(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** The page in the WebView calls alert(message). */
    private static void alert(Activity page, String message) {
        WebView web = page.findViewById(R.id.webview);
        // Calls the WebView's chrome client as the page's alert would; the JsResult listener
        // ignores the reply.
        shadowOf(web).getWebChromeClient().onJsAlert(web, loaded(page), message, new JsResult(r -> {
        }));
        // The pause lets whatever the alert started, such as a new screen or a dialog, happen
        // before the caller checks.
        Ui.idle(300);
    }

    /** The scanner's camera (Robolectric's) sees a QR code of this text in its next preview frame. */
    private static void scan(Activity host, String text) throws Exception {
        ZXingScannerView scanner = host.findViewById(R.id.scanner_view);
        // The scanner opens its camera asynchronously, so its private mCamera field is polled
        // until it is set.
        assertTrue(Ui.waitFor(() -> ReflectionHelpers.getField(scanner, "mCamera") != null, 5000));
        Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
        // the preview surface is ready: the scanner starts the preview and waits for a frame
        ((CameraPreview) ((ViewGroup) scanner.getChildAt(0)).getChildAt(0)).showCameraPreview();
        Ui.idle(300);
        // The frame has to match the preview size the camera reports.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The QR code takes a third of the shorter side; for a 640x480 preview that is a side of
        // 160.
        int w = size.width, h = size.height, side = Math.min(w, h) / 3;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // Sized as a 4:2:0 frame, w*h luminance bytes followed by w*h/2 chroma bytes, so a 640x480
        // frame has 460800 bytes.
        byte[] frame = new byte[w * h * 3 / 2];
        // 0xFF luminance makes the whole frame white.
        Arrays.fill(frame, (byte) 0xFF);
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                if (qr.get(x, y)) {
                    // Dark modules are written as 0 into the luminance plane, centred; for 640x480
                    // with a 160-wide code the top-left module sits at x 240, y 160.
                    frame[((h - qr.getHeight()) / 2 + y) * w + (w - qr.getWidth()) / 2 + x] = 0;
                }
            }
        }
        // Delivers the frame to the scanner as its next preview, which the scanner then decodes.
        shadowOf(camera).invokePreviewCallback(frame);
        Ui.idle(500);
    }

    /** Launches the app, waits for the device list and opens the named device from it. */
    private static <T extends Activity> T open(String name, Class<T> screen) {
        MainActivity main = Ui.launch();
        RecyclerView list = main.findViewById(R.id.lrv_shopping);
        assertTrue(Ui.waitFor(() -> list.getAdapter().getItemCount() > 4, 5000));
        row(list, name).performClick();
        T activity = Ui.next(main, screen);
        // The state label filling in shows that the screen has read the device, so callers can
        // assert on it at once.
        assertTrue(Ui.waitFor(() -> {
            TextView state = activity.findViewById(R.id.online);
            return state != null && state.length() > 0;
        }, 5000));
        return activity;
    }

    /** The list row showing this device, scrolling the list down to it. */
    private static View row(RecyclerView list, String name) {
        // Checks the rows on screen first, then scrolls one position further and checks again, and
        // returns null once every position has been scrolled to without a match.
        for (int p = 0; ; p++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(R.id.name);
                if (t != null && name.contentEquals(t.getText())) {
                    return list.getChildAt(i);
                }
            }
            if (p == list.getAdapter().getItemCount()) {
                return null;
            }
            list.scrollToPosition(p);
            Ui.idle(50);
        }
    }

    private static String fields(View row, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            TextView t = row.findViewById(id);
            // Hidden labels count as empty, so the joined string shows which labels are shown.
            sb.append(sb.length() > 0 ? "|" : "").append(t.getVisibility() == View.VISIBLE ? t.getText() : "");
        }
        return sb.toString();
    }

    /** The showing SweetAlertDialog with this title or content text, or null. */
    private static SweetAlertDialog sweet(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count, matched by exact content text or title.
            if (d instanceof SweetAlertDialog && d.isShowing()
                    && (text.equals(((SweetAlertDialog) d).getContentText()) || text.equals(((SweetAlertDialog) d).getTitleText()))) {
                return (SweetAlertDialog) d;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> part(String id, String part) {
        return (Map<String, Object>) ShopServer.device(id).get(part);
    }

    /** Live threads the device screen started. */
    private static long workers() {
        // Counts live threads whose stack runs code from any nested or anonymous class of
        // DeviceActivity.
        return Thread.getAllStackTraces().values().stream().filter(s -> Arrays.stream(s)
                .anyMatch(f -> f.getClassName().startsWith(DeviceActivity.class.getName() + "$"))).count();
    }

    /** Device refreshes waiting in the main looper's queue. */
    private static int polls(DeviceActivity dev) {
        // runnable is the screen's refresh task; a message counts as a queued refresh when its
        // callback is that same object.
        Runnable poll = ReflectionHelpers.getField(dev, "runnable");
        int n = 0;
        // Walks the main queue's linked list of pending messages through its private mMessages
        // head and next fields.
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
            n += m.getCallback() == poll ? 1 : 0;
        }
        return n;
    }

    private static int value(String id, String part, String key) {
        // A null part reads the device's top-level fields.
        return ((Number) (part == null ? ShopServer.device(id) : part(id, part)).get(key)).intValue();
    }

    /** Sets a device field in the stand-in, restored after the test. */
    private void set(String id, String part, String key, Object v) {
        Map<String, Object> m = part == null ? ShopServer.device(id) : part(id, part);
        // old is null when the key was absent, and the restore puts that null back.
        Object old = m.get(key);
        restore.add(() -> m.put(key, old));
        m.put(key, v);
    }
}
