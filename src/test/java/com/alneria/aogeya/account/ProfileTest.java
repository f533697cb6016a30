/*
 * Drives a newly registered user through the Mine tab, the personal info screens and account
 * safety, and checks both the screen and the user record that ShopServer keeps. Each test starts
 * the app with Ui.launch. It follows each tap to the activity it starts through Robolectric's
 * recorded intents, then reads results back from ShopServer.user by phone number. Screens the user
 * must return to are opened through open, which keeps their controller so back can deliver the
 * child's result and resume them. The QQ test points the standin.signin system property at a
 * temporary file, and the value read when the test object was built is put back after every test.
 */
package com.alneria.aogeya.account;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alneria.aogeya.R;
import com.alneria.aogeya.Ui;
import com.alneria.aogeya.activity.AccountSafeActivity;
import com.alneria.aogeya.activity.AgeActivity;
import com.alneria.aogeya.activity.BrowsingHistoryActivity;
import com.alneria.aogeya.activity.ChangeInfoActivity;
import com.alneria.aogeya.activity.ChangeInfoActivity3;
import com.alneria.aogeya.activity.CollectionActivity;
import com.alneria.aogeya.activity.FeedbackActivity;
import com.alneria.aogeya.activity.FenXiaoWebViewActivity;
import com.alneria.aogeya.activity.MainActivity;
import com.alneria.aogeya.activity.MineSettingActivity;
import com.alneria.aogeya.activity.MyWalletActivity;
import com.alneria.aogeya.activity.OrdersActivity;
import com.alneria.aogeya.activity.PersonInfoActivity;
import com.alneria.aogeya.activity.SexActivity;
import com.alneria.aogeya.activity.ShoppingCarActivity;
import com.alneria.aogeya.activity.ToolWebViewActivity;
import com.alneria.aogeya.activity.UpdatePassActivity;
import com.alneria.aogeya.activity.UpdatePhoneActivity;
import com.alneria.aogeya.base.MyApplication;
import com.alneria.aogeya.utils.PreferenceUtil;
import com.luck.picture.lib.PictureSelectorActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.Period;

import standin.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab, the profile screens and account safety, as a logged-in user reaches them from the start. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Runs once before any test in the class, so every test shares what Ui.startStandIns brings
     * up.
     */
    @BeforeClass
    public static void standIns() throws Exception {
        Ui.startStandIns();
    }

    /**
     * Read when JUnit builds the test instance, which it does for each test, so it holds the value
     * from before signInAs changed it.
     */
    private final String signIn = System.getProperty("standin.signin");

    @After
    public void signInSettings() {
        // Puts the property back so a sign-in file written by one test does not carry over into
        // the next.
        System.setProperty("standin.signin", signIn);
    }

    /** The Mine tab of the start, its user details loaded. */
    private static MainActivity mine() {
        MainActivity main = Ui.launch();
        main.findViewById(R.id.rb_mine).performClick();
        // The level label only gains its 等级 prefix once the user details have arrived, so waiting
        // on it keeps callers from reading the nickname or avatar before they load.
        assertTrue(Ui.waitFor(() -> text(main, R.id.tv_my_dengji).startsWith("等级"), 5000));
        return main;
    }

    /** As Ui.next, but keeps the controller so the screen can be resumed when the user comes back to it. */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the screen is showing before the caller taps
        // it; the recorded intent is passed on so its extras reach the screen.
        ActivityController<T> c = Robolectric.buildActivity(expected, intent).setup();
        Ui.idle(500);
        return c;
    }

    /** The user leaves child (already finishing) and is back on parent: its result delivered, parent resumed. */
    private static void back(ActivityController<?> parent, Activity child) {
        assertTrue(child.isFinishing());
        // Hands the parent the child's result code and result intent, as the framework does on
        // return; without this onActivityResult never runs and the parent keeps showing the old
        // values.
        shadowOf(parent.get()).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Pausing then resuming replays the user coming back, so any refresh the parent does in
        // onResume runs before the caller's assertions.
        parent.pause().resume();
        Ui.idle(500);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean toasted(String text) {
        return Ui.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    private static View withText(View v, String text) {
        // Depth-first search from v. v matches only if it is a TextView whose whole text equals
        // text; otherwise each child of a ViewGroup is searched in order and the first match wins.
        // Returns null when nothing matches, so a caller that clicks the result fails with a
        // NullPointerException if the label is missing.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void signInAs(String prefix, String openid) throws Exception {
        // Writes the openid, name and profile image URL under the given prefix, for example
        // qq.openid=QQ-…, and points standin.signin at the file so the next QQ sign-in reports
        // this identity; the file is removed when the JVM exits.
        File settings = File.createTempFile("signin", ".properties");
        settings.deleteOnExit();
        Files.write(settings.toPath(), (prefix + ".openid=" + openid + "\n" + prefix + ".name=n\n" + prefix + ".profile_image_url=http://file-store.example/a.png\n")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("standin.signin", settings.getPath());
    }

    @Test
    public void mineTabShowsUserCartAndEntries() throws Exception {
        String phone = Ui.newUser();
        // The token saved at registration authenticates the direct cart request below.
        String token = PreferenceUtil.getStringValue(MyApplication.context, "token");
        // Two units of one item in the cart are what make the cart badge read 2 further down.
        Ui.post("shoppingCart/addShoppingCart.do", "loginToken=" + token + "&gid=1&specid=101&num=2");
        MainActivity main = mine();
        JSONObject user = ShopServer.user(phone);
        assertEquals(user.getString("nickname"), text(main, R.id.tv_mine_nick));
        assertEquals("等级：" + user.getString("level"), text(main, R.id.tv_my_dengji));
        assertEquals(user.getString("headimg"), PreferenceUtil.getStringValue(main, "avatar"));
        ImageView avatar = (ImageView) main.findViewById(R.id.civ_mine_avatar);
        // Picasso wraps a loaded image in its own drawable; the placeholder and the error image are set as they are.
        assertTrue(Ui.waitFor(() -> "PicassoDrawable".equals(avatar.getDrawable().getClass().getSimpleName()), 5000));
        View shopping = main.findViewById(R.id.rb_shopping);
        ViewGroup frame = (ViewGroup) shopping.getParent();
        // The badge is taken as the last child of the frame that holds the shopping tab, so a
        // layout that adds a view after the badge breaks this lookup.
        TextView badge = (TextView) frame.getChildAt(frame.getChildCount() - 1);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        Object[][] entries = {{R.id.civ_mine_avatar, PersonInfoActivity.class}, {R.id.tv_mine_nick, PersonInfoActivity.class},
                {R.id.tv_mine_setting, MineSettingActivity.class}, {R.id.rb_shopping, ShoppingCarActivity.class},
                {R.id.re_mine_order, OrdersActivity.class}, {R.id.re_mine_coupons, MyWalletActivity.class},
                {R.id.collect, CollectionActivity.class}, {R.id.re_mine_browsing_history, BrowsingHistoryActivity.class},
                {R.id.rl_mine_feedback, FeedbackActivity.class}, {R.id.shaedevice, ToolWebViewActivity.class},
                {R.id.fenxiao, FenXiaoWebViewActivity.class}};
        // Each click's intent is read straight after that click, so getNextStartedActivity pairs
        // every entry with the screen it opened and not with an earlier one.
        for (Object[] e : entries) {
            main.findViewById((Integer) e[0]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) e[1]).getName(), started.getComponent().getClassName());
        }
        main.findViewById(R.id.lianxikefu).performClick();
        Ui.idle(100);
        // The customer service entry starts an intent whose data is the hotline number, not an app
        // screen.
        assertEquals("tel:4000000000", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.usertool).performClick();
        // usertool starts no screen; it switches the start screen back to its home tab.
        assertTrue(Ui.waitFor(() -> ((RadioButton) main.findViewById(R.id.rb_index)).isChecked(), 3000));
    }

    @Test
    public void profileAvatarNicknameSexAgeAndH5Pages() throws Exception {
        String phone = Ui.newUser();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File png = new File(pictures, "me.png");
        // Writes the bytes decoded from the Base64 text as me.png in the public pictures folder,
        // so the picture selector lists a file the test can pick by name.
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0));
        }
        MainActivity main = mine();
        main.findViewById(R.id.civ_mine_avatar).performClick();
        // Kept as a controller because the test comes back to this screen four times, and each
        // return must deliver a result and resume it.
        ActivityController<PersonInfoActivity> info = open(main, PersonInfoActivity.class);
        PersonInfoActivity person = info.get();
        assertEquals(ShopServer.user(phone).getString("nickname"), text(person, R.id.tv_nick));
        // A new user's sex shows as 男 before any change.
        assertEquals("男", text(person, R.id.tv_sex));

        person.findViewById(R.id.rl_nick_avatar).performClick();
        PictureSelectorActivity picker = Ui.next(person, PictureSelectorActivity.class);
        // The picker is driven through its own visible labels: the file name selects the image and
        // 完成 confirms the choice.
        withText(picker.getWindow().getDecorView(), "me.png").performClick();
        withText(picker.getWindow().getDecorView(), "完成").performClick();
        back(info, picker);
        assertTrue(toasted("修改成功"));
        // The upload replaces headimg with a path the server assigns, so only the form of the path
        // is checked.
        assertTrue(ShopServer.user(phone).getString("headimg").matches("https://file-store\\.example/upload/.+\\.png"));

        person.findViewById(R.id.rl_nick).performClick();
        ChangeInfoActivity nick = Ui.next(person, ChangeInfoActivity.class);
        ((EditText) nick.findViewById(R.id.et_content)).setText("新昵称");
        nick.findViewById(R.id.tv_head_right).performClick();
        // The nickname screen finishes itself once the server accepts the change, and back would
        // fail its isFinishing check if it were called earlier.
        assertTrue(Ui.waitFor(nick::isFinishing, 5000));
        back(info, nick);
        assertEquals("新昵称", text(person, R.id.tv_nick));

        person.findViewById(R.id.rl_sex).performClick();
        SexActivity sex = Ui.next(person, SexActivity.class);
        assertEquals(View.VISIBLE, sex.findViewById(R.id.alias_man).getVisibility());
        // alias_man being visible shows that the current choice, 男, is marked; tapping
        // alias_womanr selects 女.
        sex.findViewById(R.id.alias_womanr).performClick();
        sex.findViewById(R.id.tv_head_right).performClick();
        assertTrue(Ui.waitFor(sex::isFinishing, 5000));
        assertTrue(toasted("修改成功"));
        back(info, sex);
        assertEquals("女", text(person, R.id.tv_sex));
        // 女 is stored as sex "0" on the server, and the nickname check shows that the sex change
        // did not overwrite the earlier nickname.
        assertEquals("0", ShopServer.user(phone).getString("sex"));
        assertEquals("新昵称", ShopServer.user(phone).getString("nickname"));

        person.findViewById(R.id.rl_age).performClick();
        AgeActivity age = Ui.next(person, AgeActivity.class);
        // A user with no birthday yet shows 保密 in place of an age.
        assertEquals("保密", text(age, R.id.et_age_text));
        age.findViewById(R.id.et_age).performClick();
        DatePickerDialog picked = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 7 is August and the chosen date is
        // 1990-08-25, as the stored birthday below confirms.
        picked.updateDate(1990, 7, 25);
        picked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle(100);
        // The age is whole years from that date to today, so the expected value follows the clock:
        // the day before the birthday it is one lower than on the day itself.
        String years = "" + Period.between(LocalDate.of(1990, 8, 25), LocalDate.now()).getYears();
        // 25 August falls under 处女座, which both the screen and the server record must show.
        assertEquals("处女座", text(age, R.id.et_age_xingzuo));
        assertEquals(years, text(age, R.id.et_age_text));
        age.findViewById(R.id.tv_head_right).performClick();
        assertTrue(Ui.waitFor(age::isFinishing, 5000));
        back(info, age);
        assertEquals(years, text(person, R.id.tv_age));
        JSONObject user = ShopServer.user(phone);
        assertEquals("1990-08-25", user.getString("birthday"));
        assertEquals("处女座", user.getString("xingzuo"));

        person.findViewById(R.id.rl_hometown).performClick();
        ChangeInfoActivity3 page = Ui.next(person, ChangeInfoActivity3.class);
        WebView web = (WebView) page.findViewById(R.id.wv);
        // The hometown page is a web page loaded with the session token, an empty hometown and
        // secretHome=0, for a user who has set neither.
        assertEquals("https://app-backend.example/Api/home.html?loginToken=" + PreferenceUtil.getStringValue(page, "token") + "&hometown=&secretHome=0",
                shadowOf(web).getLastLoadedUrl());
        // Acts as the page calling alert("1"), which the screen's WebChromeClient treats as the
        // signal to close; the JsResult listener does nothing because no reply is checked.
        shadowOf(web).getWebChromeClient().onJsAlert(web, shadowOf(web).getLastLoadedUrl(), "1", new JsResult(r -> { }));
        assertTrue(page.isFinishing());
    }

    @Test
    public void accountSafetyBindsQqAndChangesPasswordAndPhone() throws Exception {
        String phone = Ui.newUser();
        // nanoTime keeps the openid distinct on each run, so the qq_openid check cannot pass on a
        // value left by an earlier test.
        String openid = "QQ-" + System.nanoTime();
        // Must come before the tap on the QQ row, because the sign-in identity is read from the
        // file written here.
        signInAs("qq", openid);
        MainActivity main = mine();
        main.findViewById(R.id.civ_mine_avatar).performClick();
        PersonInfoActivity person = Ui.next(main, PersonInfoActivity.class);
        person.findViewById(R.id.ll_safe).performClick();
        AccountSafeActivity safe = Ui.next(person, AccountSafeActivity.class);
        // The number is masked down to its first three and last four digits; for an 11-digit
        // number substring(7) is the last four, so 13812345678 shows as 138****5678.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(safe, R.id.tv_phone));
        assertEquals("未绑定", text(safe, R.id.tv_qq_bind));

        // The first tap binds QQ with the openid from signInAs; tapping the same row again while
        // it is bound unbinds it.
        safe.findViewById(R.id.rl_qq_bangdin).performClick();
        assertTrue(Ui.waitFor(() -> "已绑定".equals(text(safe, R.id.tv_qq_bind)), 5000));
        assertEquals(openid, ShopServer.user(phone).getString("qq_openid"));
        // Binding QQ must leave the WeChat row untouched.
        assertEquals("未绑定", text(safe, R.id.tv_wechat_bind));
        safe.findViewById(R.id.rl_qq_bangdin).performClick();
        assertTrue(toasted("已取消绑定"));
        assertEquals("未绑定", text(safe, R.id.tv_qq_bind));
        assertFalse(ShopServer.user(phone).has("qq_openid"));

        safe.findViewById(R.id.rl_pass).performClick();
        UpdatePassActivity pass = Ui.next(safe, UpdatePassActivity.class);
        ((EditText) pass.findViewById(R.id.et_pass1)).setText("111111");
        ((EditText) pass.findViewById(R.id.et_pass2)).setText("abcdef");
        ((EditText) pass.findViewById(R.id.et_pass3)).setText("abcdeg");
        pass.findViewById(R.id.tv_sure).performClick();
        // Read without waiting: the mismatch is caught on the screen before any request is sent,
        // so its toast is already the latest.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) pass.findViewById(R.id.et_pass3)).setText("abcdef");
        pass.findViewById(R.id.tv_sure).performClick();
        // Matching new passwords pass the local check; the server then refuses the wrong old
        // password and the screen stays open.
        assertTrue(toasted("原密码错误"));
        assertFalse(pass.isFinishing());
        ((EditText) pass.findViewById(R.id.et_pass1)).setText("123456");
        pass.findViewById(R.id.tv_sure).performClick();
        assertTrue(toasted("密码修改成功"));
        assertTrue(pass.isFinishing());
        // The server keeps the new password as it was entered.
        assertEquals("abcdef", ShopServer.user(phone).getString("password"));

        // Keeps the last eight digits and swaps the prefix to 136, which gives a distinct 11-digit
        // number.
        String newPhone = "136" + phone.substring(3);
        safe.findViewById(R.id.rl_phone).performClick();
        UpdatePhoneActivity update = Ui.next(safe, UpdatePhoneActivity.class);
        ((EditText) update.findViewById(R.id.et_phone)).setText(newPhone);
        ((EditText) update.findViewById(R.id.et_pass)).setText("abcdef");
        update.findViewById(R.id.tv_sure).performClick();
        assertTrue(toasted("手机号修改成功"));
        assertTrue(update.isFinishing());
        // After the change the server knows the user by the new number, and the id saved on the
        // device must still be that user's id.
        assertEquals(ShopServer.user(newPhone).getString("id"), PreferenceUtil.getStringValue(safe, "id"));
    }
}
