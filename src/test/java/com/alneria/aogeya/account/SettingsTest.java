/*
 * Checks the settings screen reached from the Mine tab: cache size and clearing, About us, the
 * address entry and logging out. It also checks the forced logout that follows when the server
 * rejects the token at launch. Confirmations are accepted by tapping the sure button of the latest
 * dialog. Logout is verified in the saved preferences, MyApplication's login flag and the MQTT
 * client that NewIoTCommunicationClient holds statically.
 */
package com.alneria.aogeya.account;

import android.app.Dialog;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.alneria.aogeya.R;
import com.alneria.aogeya.Ui;
import com.alneria.aogeya.activity.AboutUsActivity;
import com.alneria.aogeya.activity.AddressMagagerActivity;
import com.alneria.aogeya.activity.LoginActivity;
import com.alneria.aogeya.activity.MainActivity;
import com.alneria.aogeya.activity.MineSettingActivity;
import com.alneria.aogeya.base.MyApplication;
import com.alneria.aogeya.receiver.NewIoTCommunicationClient;
import com.alneria.aogeya.utils.PreferenceUtil;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (cache, About us, addresses, log out) and the logout forced by a token the server no longer knows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void standIns() throws Exception {
        Ui.startStandIns();
    }

    /** Settings as the user opens them: the Mine tab of the start, then 设置. */
    private static MineSettingActivity settings(MainActivity main) {
        main.findViewById(R.id.rb_mine).performClick();
        // The pause lets the Mine tab settle before its settings entry is tapped.
        Ui.idle(500);
        main.findViewById(R.id.tv_mine_setting).performClick();
        return Ui.next(main, MineSettingActivity.class);
    }

    private static String text(MineSettingActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        // Takes whichever dialog was shown last, so it must be called right after the tap that
        // opens the confirmation.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.sure).performClick();
        Ui.idle(100);
    }

    @Test
    public void cacheAboutUsAddressesAndLogOut() throws Exception {
        Ui.newUser();
        File cache = new File(Environment.getExternalStorageDirectory(), "rcl/cache/img");
        cache.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "a.jpg"))) {
            // 512 KiB is 524288 bytes, half of 1048576, so the cache reads 0.50M.
            out.write(new byte[512 * 1024]);
        }
        // Stopping MQTT first makes the launch create a new client, whose connection the logout
        // check below can watch.
        MyApplication.StopMqtt();
        MainActivity main = Ui.launch();
        assertTrue(Ui.waitFor(() -> NewIoTCommunicationClient.newiotCommunicationClient != null, 10000));
        // Held before logout because logout clears the static reference checked at the end.
        MqttClient mqtt = NewIoTCommunicationClient.client;
        MineSettingActivity settings = settings(main);
        assertEquals("0.50M", text(settings, R.id.tv_cache));
        settings.findViewById(R.id.tv_clear_cachely).performClick();
        confirm();
        assertEquals("0.00M", text(settings, R.id.tv_cache));
        // Clearing removes the whole rcl/cache directory, not just the files inside it.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "rcl/cache").exists());
        settings.findViewById(R.id.tv_clear_cachely).performClick();
        // With nothing left, the second tap shows a toast and no confirmation dialog, so no
        // confirm follows.
        assertEquals("没有可清除的缓存", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.tv_guanyu_min).performClick();
        AboutUsActivity about = Ui.next(settings, AboutUsActivity.class);
        assertTrue(Ui.screenText(about).contains("关于我们"));
        assertEquals("https://api.shop.example//h5/distributor/about.html",
                shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
        settings.findViewById(R.id.tv_min_address).performClick();
        assertEquals(AddressMagagerActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.tv_exit_app).performClick();
        confirm();
        // Logging out opens the login screen and finishes both settings and the start screen, so
        // back cannot return to a logged-in screen.
        Ui.next(settings, LoginActivity.class);
        assertTrue(settings.isFinishing());
        assertTrue(main.isFinishing());
        assertFalse(MyApplication.IsUserLogin());
        assertEquals("", PreferenceUtil.getStringValue(main, "id"));
        assertNull(NewIoTCommunicationClient.newiotCommunicationClient);
        assertFalse(mqtt.isConnected());
    }

    @Test
    public void unknownTokenLogsOutToLogin() {
        // The preferences are set as for a logged-in user whose token the server does not know, so
        // the first request at launch is refused.
        PreferenceUtil.setStringValue(MyApplication.context, "token", "no-longer-known");
        PreferenceUtil.setStringValue(MyApplication.context, "id", "5");
        PreferenceUtil.setBooleanValue(MyApplication.context, "isLogin", true);
        MainActivity main = Ui.launch();
        // The refused token finishes the start screen, opens login and clears the saved token and
        // id.
        assertTrue(Ui.waitFor(main::isFinishing, 5000));
        Ui.next(main, LoginActivity.class);
        assertFalse(MyApplication.IsUserLogin());
        assertEquals("", PreferenceUtil.getStringValue(main, "token"));
        assertEquals("", PreferenceUtil.getStringValue(main, "id"));
    }
}
