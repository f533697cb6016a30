/*
 * Checks the H5 screens opened from the mine tab and from the login screen. Each WebView's last
 * loaded URL is compared with H5 plus the page name and the user's token and id from preferences.
 * alert() feeds a message into the page's WebChromeClient the way a JavaScript alert would; the
 * screens react to such messages by opening screens, starting the order list or closing. Intents
 * and URLs are read through Robolectric's shadows.
 */
package com.alneria.aogeya.mine;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.alneria.aogeya.R;
import com.alneria.aogeya.Ui;
import com.alneria.aogeya.activity.FenXiaoWebViewActivity;
import com.alneria.aogeya.activity.LoginActivity;
import com.alneria.aogeya.activity.MainActivity;
import com.alneria.aogeya.activity.OrdersActivity;
import com.alneria.aogeya.activity.ToolWebViewActivity;
import com.alneria.aogeya.utils.PreferenceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The H5 pages: each loads its URL with the user's token, and the alerts the screens handle do what they say. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private static final String H5 = "https://api.shop.example//h5/";

    @BeforeClass
    public static void standIns() throws Exception {
        Ui.startStandIns();
    }

    @Test
    public void distributionCentreAndItsAlerts() throws Exception {
        Ui.newUser();
        // Read after newUser, which leaves both values in preferences.
        String token = pref("token"), id = pref("id");
        MainActivity main = mine();
        main.findViewById(R.id.fenxiao).performClick();
        FenXiaoWebViewActivity centre = Ui.next(main, FenXiaoWebViewActivity.class);
        assertEquals("分销中心", ((TextView) centre.findViewById(R.id.title)).getText().toString());
        assertEquals(H5 + "fenxiao/home.html?logintoken=" + token + "&userid=" + id, loaded(centre));

        // mingpian is confirmed and opens another FenXiaoWebViewActivity titled 我的名片 on the card
        // page.
        assertTrue(alert(centre, "mingpian"));
        FenXiaoWebViewActivity card = Ui.next(centre, FenXiaoWebViewActivity.class);
        assertEquals("我的名片", ((TextView) card.findViewById(R.id.title)).getText().toString());
        assertEquals(H5 + "fenxiao/mingpian.html?logintoken=" + token + "&userid=" + id, loaded(card));
        // An @-separated message. "xiajia@88@2" opens the fenxiaouser page with userid 88 and
        // jishu 2, taken from its second and third fields.
        alert(centre, "xiajia@88@2");
        assertEquals(H5 + "fenxiao/fenxiaouser.html?logintoken=" + token + "&userid=88&jishu=2",
                loaded(Ui.next(centre, FenXiaoWebViewActivity.class)));
        // "order" starts OrdersActivity with where set to 3.
        alert(centre, "order");
        Intent orders = shadowOf(centre).getNextStartedActivity();
        assertEquals(OrdersActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(3, orders.getIntExtra("where", 0));
    }

    @Test
    public void shareDeviceClosesWhenThePageSaysFinish() throws Exception {
        Ui.newUser();
        MainActivity main = mine();
        main.findViewById(R.id.shaedevice).performClick();
        ToolWebViewActivity share = Ui.next(main, ToolWebViewActivity.class);
        assertEquals("分享设备", ((TextView) share.findViewById(R.id.title)).getText().toString());
        assertEquals(H5 + "sharedevice.html?logintoken=" + pref("token"), loaded(share));
        // finish is confirmed, closes the screen and shows the share-success toast.
        assertTrue(alert(share, "finish"));
        assertTrue(share.isFinishing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreementOpensFromLogin() {
        // No user is created here, so the mine tab starts LoginActivity. Its agreement link opens
        // ToolWebViewActivity on a different host from H5.
        MainActivity main = mine();
        LoginActivity login = Ui.next(main, LoginActivity.class);
        login.findViewById(R.id.angerxieyi).performClick();
        assertEquals("https://api.app.example//h5/angerxieyi.html", loaded(Ui.next(login, ToolWebViewActivity.class)));
    }

    private static String pref(String key) {
        return PreferenceUtil.getStringValue(RuntimeEnvironment.getApplication(), key);
    }

    private static MainActivity mine() {
        MainActivity main = Ui.launch();
        main.findViewById(R.id.rb_mine).performClick();
        Ui.idle(500);
        return main;
    }

    private static String loaded(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** The page raises alert(message); returns whether the screen confirmed it. */
    private static boolean alert(Activity page, String message) {
        // The JsResult receiver writes the screen's confirm or cancel into a one-element array,
        // because the lambda cannot assign a local. If the screen calls neither, the result stays
        // false. onJsAlert must return true, meaning the client handled the alert.
        WebView web = page.findViewById(R.id.webview);
        final boolean[] confirmed = {false};
        JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
        assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, web.getUrl(), message, result));
        return confirmed[0];
    }
}
