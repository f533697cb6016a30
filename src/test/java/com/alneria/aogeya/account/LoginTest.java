/*
 * Drives the account screens of the app against ShopServer. Each test reaches LoginActivity
 * through the rb_mine tab of a freshly launched MainActivity, fills fields, clicks, and then
 * checks toasts, visible panels, the user record held by ShopServer and the session values saved
 * in preferences. Checks of input rules read the latest toast at once. Checks that need a server
 * reply go through toasted, which keeps the main looper running until the expected text appears.
 */
package com.alneria.aogeya.account;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.alneria.aogeya.R;
import com.alneria.aogeya.Ui;
import com.alneria.aogeya.activity.BindActivity;
import com.alneria.aogeya.activity.BindVertifyActivity;
import com.alneria.aogeya.activity.ForgetPassActivity;
import com.alneria.aogeya.activity.LoginActivity;
import com.alneria.aogeya.activity.MainActivity;
import com.alneria.aogeya.activity.ToolWebViewActivity;
import com.alneria.aogeya.base.MyApplication;
import com.alneria.aogeya.utils.PreferenceUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import standin.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in (phone or WeChat with the bind flow) and reset a forgotten password, from the start. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void standIns() throws Exception {
        Ui.startStandIns();
    }

    /**
     * JUnit creates a new instance for each test, so this reads the property before each test body
     * runs.
     */
    private final String signIn = System.getProperty("standin.signin");

    @After
    public void signInSettings() {
        // Puts back the property that weChatSignInBindsThenLogsIn points at its own settings file,
        // so later tests do not see that file.
        System.setProperty("standin.signin", signIn);
    }

    /** The start with nobody logged in: the "mine" tab opens LoginActivity. */
    private static LoginActivity login() {
        MainActivity main = Ui.launch();
        main.findViewById(R.id.rb_mine).performClick();
        // Ui.next fails unless this click asked for LoginActivity, and builds the activity from
        // that intent.
        return Ui.next(main, LoginActivity.class);
    }

    /** A registered account that is not logged in on this device; returns its phone (password "123456"). */
    private static String account() throws Exception {
        String phone = Ui.newUser();
        // Ui.newUser leaves a stored session behind; clearing the token and isLogin makes the app
        // start logged out while the account stays registered on the server.
        PreferenceUtil.setStringValue(MyApplication.context, "token", "");
        PreferenceUtil.setBooleanValue(MyApplication.context, "isLogin", false);
        return phone;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static boolean toasted(String text) {
        // Polls for up to 5000 ms and returns false if the text never shows, which makes the
        // caller's assertTrue fail.
        return Ui.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    private static String phone() {
        // An 11-digit number starting 137, taken from nanoTime so repeated calls are unlikely to
        // collide with each other or with the 139 numbers from Ui.newUser.
        return "137" + String.format("%08d", System.nanoTime() % 100000000);
    }

    @Test
    public void registerWithSmsCode() throws Exception {
        LoginActivity login = login();
        String phone = phone();
        // rl_register switches to the registration panel; the code sent through
        // tv_register_get_code is read back with ShopServer.lastSms.
        login.findViewById(R.id.rl_register).performClick();
        type(login, R.id.et_register_mobile_number, phone);
        login.findViewById(R.id.tv_register_get_code).performClick();
        assertTrue(toasted("验证码发送成功"));
        type(login, R.id.et_register_code, ShopServer.lastSms(phone));
        login.findViewById(R.id.tv_register_next).performClick();
        assertTrue(toasted("验证码验证成功"));
        // Only after the server accepts the code does the second registration panel, ll_register2,
        // become visible.
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_register2).getVisibility());
        type(login, R.id.et_register2_pass, "654321");
        type(login, R.id.et_register2_pass2, "654321");
        type(login, R.id.et_register2_nick, "小林");
        // Choosing the woman option is what makes the server store sex "0", as checked below.
        login.findViewById(R.id.tv_register2_woman).performClick();
        login.findViewById(R.id.tv_register2_finish).performClick();
        assertTrue(toasted("注册成功"));
        // A finished registration returns to the login panel without logging in.
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login).getVisibility());
        assertEquals("小林", ShopServer.user(phone).getString("nickname"));
        assertEquals("0", ShopServer.user(phone).getString("sex"));
        assertEquals("654321", ShopServer.user(phone).getString("password"));
    }

    @Test
    public void validationsAndSmsErrorsToastAsWritten() throws Exception {
        LoginActivity login = login();
        login.findViewById(R.id.tv_login_login).performClick();
        // Empty fields are refused without any request, so the toast is already there and no
        // waiting is needed.
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_login_mobile_number, "23800000000");
        type(login, R.id.et_login_pass, "123456");
        login.findViewById(R.id.tv_login_login).performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.rl_register).performClick();
        login.findViewById(R.id.tv_register_get_code).performClick();
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_register_mobile_number, "1234567");
        login.findViewById(R.id.tv_register_get_code).performClick();
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        String phone = phone();
        type(login, R.id.et_register_mobile_number, phone);
        login.findViewById(R.id.tv_register_get_code).performClick();
        assertTrue(toasted("验证码发送成功"));
        login.findViewById(R.id.tv_register_next).performClick();
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        // Picks a code that is certainly different from the one sent: 111111 if the sent code
        // happens to be 000000, otherwise 000000.
        type(login, R.id.et_register_code, "000000".equals(ShopServer.lastSms(phone)) ? "111111" : "000000");
        login.findViewById(R.id.tv_register_next).performClick();
        assertTrue(toasted("验证码错误"));
        // A wrong code keeps the first registration panel open.
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_register).getVisibility());
        type(login, R.id.et_register_code, ShopServer.lastSms(phone));
        login.findViewById(R.id.tv_register_next).performClick();
        assertTrue(toasted("验证码验证成功"));
        type(login, R.id.et_register2_pass, "654321");
        type(login, R.id.et_register2_pass2, "654320");
        type(login, R.id.et_register2_nick, "小林");
        login.findViewById(R.id.tv_register2_finish).performClick();
        // The password mismatch is caught on the device, so the toast is read at once.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // A nickname of only a space is refused as empty.
        type(login, R.id.et_register2_nick, " ");
        login.findViewById(R.id.tv_register2_finish).performClick();
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        // No refused step ever registered the user, so ShopServer has no record for this phone.
        assertEquals(null, ShopServer.user(phone));
    }

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        String phone = account();
        LoginActivity login = login();
        type(login, R.id.et_login_mobile_number, phone);
        type(login, R.id.et_login_pass, "12345");
        login.findViewById(R.id.tv_login_login).performClick();
        // A wrong password shows the server's message and leaves LoginActivity open.
        assertTrue(toasted("密码错误"));
        assertFalse(login.isFinishing());
        type(login, R.id.et_login_pass, "123456");
        login.findViewById(R.id.tv_login_login).performClick();
        assertTrue(toasted("登录成功"));
        Ui.next(login, MainActivity.class);
        // After a successful login, LoginActivity finishes once it has started MainActivity.
        assertTrue(login.isFinishing());
        String id = ShopServer.user(phone).getString("id");
        assertEquals(phone, PreferenceUtil.getStringValue(login, "phone"));
        assertEquals(id, PreferenceUtil.getStringValue(login, "id"));
        assertTrue(MyApplication.IsUserLogin());
        // The saved token must be accepted by findUser.do, which answers with code "1".
        assertTrue(Ui.post("user/findUser.do", "loginToken=" + PreferenceUtil.getStringValue(login, "token")).contains("\"code\":\"1\""));
        // Also expects a log line under this tag whose message is "0" followed by the user's id.
        assertTrue(ShadowLog.getLogsForTag("Tag--------------->").stream().anyMatch(l -> ("0" + id).equals(l.msg)));
    }

    @Test
    public void weChatSignInBindsThenLogsIn() throws Exception {
        String phone = account();
        // Writes a properties file holding the WeChat identity for this test; the standin.signin
        // property points the WeChat sign-in at it.
        File settings = File.createTempFile("signin", ".properties");
        settings.deleteOnExit();
        String openid = "oWX-" + System.nanoTime();
        try (FileOutputStream out = new FileOutputStream(settings)) {
            out.write(("wechat.openid=" + openid + "\nwechat.name=微信用户\nwechat.profile_image_url=http://file-store.example/standin/wechat.png\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        System.setProperty("standin.signin", settings.getPath());
        // Cleared so the sign-in starts without an openid held from an earlier test.
        MyApplication.WX_OPPEN_ID = null;

        LoginActivity login = login();
        // The agreement link opens ToolWebViewActivity, which must show the agreement text and
        // have loaded its page.
        login.findViewById(R.id.angerxieyi).performClick();
        ToolWebViewActivity page = Ui.next(login, ToolWebViewActivity.class);
        assertTrue(Ui.screenText(page).contains("示例用户协议"));
        assertEquals("https://api.app.example//h5/angerxieyi.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        login.findViewById(R.id.iv_login_wechat).performClick();
        // An openid not yet bound to any account leads to BindVertifyActivity and then to
        // BindActivity.
        assertTrue(toasted("该账号未绑定手机号，请先绑定"));
        BindVertifyActivity choose = Ui.next(login, BindVertifyActivity.class);
        choose.findViewById(R.id.tv_bind_now).performClick();
        BindActivity bind = Ui.next(choose, BindActivity.class);
        type(bind, R.id.et_login_mobile_number, phone);
        type(bind, R.id.et_login_pass, "12345");
        bind.findViewById(R.id.tv_finish).performClick();
        assertTrue(toasted("密码错误"));
        type(bind, R.id.et_login_pass, "123456");
        bind.findViewById(R.id.tv_finish).performClick();
        assertTrue(toasted("绑定成功"));
        // Binding with the right password stores this test's openid on the account.
        assertEquals(openid, ShopServer.user(phone).getString("wx_openid"));

        // Binding ends by opening LoginActivity again, where the same WeChat sign-in now logs
        // straight in.
        LoginActivity again = Ui.next(bind, LoginActivity.class);
        again.findViewById(R.id.iv_login_wechat).performClick();
        assertTrue(toasted("登录成功"));
        Ui.next(again, MainActivity.class);
        assertEquals(ShopServer.user(phone).getString("id"), PreferenceUtil.getStringValue(again, "id"));
        // The new token must resolve to the account that was bound.
        assertTrue(Ui.post("user/findUser.do", "loginToken=" + PreferenceUtil.getStringValue(again, "token")).contains(phone));
    }

    @Test
    public void forgottenPasswordIsResetWithSmsCode() throws Exception {
        String phone = account();
        LoginActivity login = login();
        login.findViewById(R.id.tv_forget_pass).performClick();
        ForgetPassActivity forget = Ui.next(login, ForgetPassActivity.class);
        type(forget, R.id.et_register_mobile_number, phone);
        forget.findViewById(R.id.tv_register_get_code).performClick();
        assertTrue(toasted("验证码发送成功"));
        type(forget, R.id.et_register_code, ShopServer.lastSms(phone));
        type(forget, R.id.et_register2_pass, "abc123");
        type(forget, R.id.et_register2_pass2, "abc124");
        forget.findViewById(R.id.tv_finish).performClick();
        // The mismatch is refused on the device before any request is sent.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.et_register2_pass2, "abc123");
        forget.findViewById(R.id.tv_finish).performClick();
        assertTrue(toasted("密码重置成功"));
        // A successful reset closes ForgetPassActivity.
        assertTrue(forget.isFinishing());

        // The earlier LoginActivity stays usable, and only the new password is sent to log in.
        type(login, R.id.et_login_mobile_number, phone);
        type(login, R.id.et_login_pass, "abc123");
        login.findViewById(R.id.tv_login_login).performClick();
        assertTrue(toasted("登录成功"));
        Ui.next(login, MainActivity.class);
    }
}
