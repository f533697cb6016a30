/*
 * Drives the address screens end to end under Robolectric. It opens them through the app's own
 * navigation or directly, clicks their views and reads back toasts, screen text, activity results
 * and the server's stored addresses. The account token is read from preferences after
 * `Ui.newUser()` and is used both for the direct `Ui.post` calls and for checking what the server
 * holds. The private helpers find rows and views by their visible text or by class, and they type
 * into fields and press save.
 */
package com.alneria.aogeya.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alneria.aogeya.R;
import com.alneria.aogeya.Ui;
import com.alneria.aogeya.activity.AddressMagagerActivity;
import com.alneria.aogeya.activity.MainActivity;
import com.alneria.aogeya.activity.MineSettingActivity;
import com.alneria.aogeya.activity.NewAddressActivity;
import com.alneria.aogeya.utils.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address jobs: list, add (with the empty-field toasts and the region picker), edit, default, delete, pick. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @BeforeClass
    public static void standIns() throws Exception {
        Ui.startStandIns();
    }

    @Test
    public void addEditDefaultDelete() throws Exception {
        Ui.newUser();
        MainActivity main = Ui.launch();
        main.findViewById(R.id.rb_mine).performClick();
        Ui.idle(500);
        main.findViewById(R.id.tv_mine_setting).performClick();
        MineSettingActivity setting = Ui.next(main, MineSettingActivity.class);
        setting.findViewById(R.id.tv_min_address).performClick();
        AddressMagagerActivity manager = Ui.next(setting, AddressMagagerActivity.class);

        manager.findViewById(R.id.tv_mine_new_address).performClick();
        NewAddressActivity add = Ui.next(manager, NewAddressActivity.class);
        // Each save is tried with one more field filled in, so the expected toasts follow the
        // order of the form's checks: consignee, phone, region, then detailed address.
        assertEquals("请填写收件人信息", save(add));
        type(add, R.id.et_mine_ddressee, "张三");
        assertEquals("请填写手机号码", save(add));
        type(add, R.id.et_mine_phone_number, "13912345678");
        assertEquals("请选择所在地区", save(add));
        add.findViewById(R.id.et_mine_chose).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView provinces = (ListView) find(picker.getWindow().getDecorView(), ListView.class);
        provinces.performItemClick(provinces.getChildAt(3), 3, 3);
        find(picker.getWindow().getDecorView(), "确定").performClick();
        assertEquals("浙江省-杭州市-上城区", ((TextView) add.findViewById(R.id.et_mine_chose)).getText().toString());
        assertEquals("请填写详细地址", save(add));
        type(add, R.id.et_mine_Detailed_address, "西湖路1号");
        save(add);
        assertTrue(Ui.waitFor(add::isFinishing, 5000));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        Ui.back(manager, add);
        assertTrue(Ui.screenText(manager).contains("浙江省-杭州市-上城区西湖路1号"));

        row(manager, "张三").findViewById(R.id.et_edit).performClick();
        NewAddressActivity edit = Ui.next(manager, NewAddressActivity.class);
        assertEquals("张三", ((EditText) edit.findViewById(R.id.et_mine_ddressee)).getText().toString());
        type(edit, R.id.et_mine_Detailed_address, "西湖路2号");
        save(edit);
        assertTrue(Ui.waitFor(edit::isFinishing, 5000));
        Ui.back(manager, edit);
        assertTrue(Ui.screenText(manager).contains("浙江省-杭州市-上城区西湖路2号"));

        String token = PreferenceUtil.getStringValue(RuntimeEnvironment.getApplication(), "token");
        // The second address is created through the server endpoint rather than the form, so the
        // list only shows it after the return to the manager below.
        Ui.post("userAddress/addUserAddress.do", "loginToken=" + token + "&consignee=李四&phone=13900000000&province=江苏省-南京市-玄武区&address=中山路3号&city=江苏省");
        Ui.back(manager, null);
        row(manager, "李四").findViewById(R.id.rb_high_default).performClick();
        Ui.idle(1000);
        JSONArray mine = addresses(token);
        // Every stored address is checked: `isdefault` must be "1" for the row made default and
        // "0" for each of the others.
        for (int i = 0; i < mine.length(); i++) {
            assertEquals(mine.getJSONObject(i).optString("consignee").equals("李四") ? "1" : "0", mine.getJSONObject(i).optString("isdefault"));
        }

        row(manager, "张三").findViewById(R.id.et_delete).performClick();
        // The result of the wait is ignored; the assertion on the next line is what fails if the
        // row never disappears.
        Ui.waitFor(() -> !Ui.screenText(manager).contains("张三"), 5000);
        assertFalse(Ui.screenText(manager).contains("张三"));
        // After the delete, only the address added through `Ui.post` should remain on the server.
        assertEquals(1, addresses(token).length());
    }

    @Test
    public void pickingOneReturnsIt() throws Exception {
        Ui.newUser();
        String token = PreferenceUtil.getStringValue(RuntimeEnvironment.getApplication(), "token");
        Ui.post("userAddress/addUserAddress.do", "loginToken=" + token + "&consignee=王五&phone=13911111111&province=新疆维吾尔自治区-乌鲁木齐市-天山区&address=解放路4号&city=新疆维吾尔自治区");
        // With the extra `where` set to "1", tapping a row is expected to finish the activity with
        // RESULT_OK and put the chosen address into the result intent.
        AddressMagagerActivity manager = Robolectric.buildActivity(AddressMagagerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddressMagagerActivity.class).putExtra("where", "1")).setup().get();
        Ui.waitFor(() -> row(manager, "王五") != null, 5000);
        row(manager, "王五").findViewById(R.id.ll_dazhi).performClick();
        assertTrue(manager.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
        Intent picked = shadowOf(manager).getResultIntent();
        assertEquals("王五", picked.getStringExtra("name"));
        assertEquals("新疆维吾尔自治区-乌鲁木齐市-天山区解放路4号", picked.getStringExtra("address"));
        assertEquals("20.00", picked.getStringExtra("baoyou"));
        // Index 0 is taken to be the address posted above, the only one this test adds.
        assertEquals(addresses(token).getJSONObject(0).optString("id"), picked.getStringExtra("id"));
    }

    @Test
    public void anExpiredLoginLeavesNoSpinner() throws Exception {
        Ui.newUser();
        // The stored token is overwritten before the manager opens, so its load runs with a login
        // the server should reject.
        PreferenceUtil.setStringValue(RuntimeEnvironment.getApplication(), "token", "expired");
        Robolectric.buildActivity(AddressMagagerActivity.class).setup();
        Ui.idle(1000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static JSONArray addresses(String token) throws Exception {
        // Parses the response body and returns its "data" array; a body without that key throws
        // JSONException and fails the test.
        return new JSONObject(Ui.post("userAddress/findUserAddress.do", "loginToken=" + token)).getJSONArray("data");
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String save(NewAddressActivity a) {
        // Clearing the toasts first means the returned text comes only from this click, or is null
        // if no toast appeared during the 300 ms idle.
        ShadowToast.reset();
        a.findViewById(R.id.tv_head_right).performClick();
        Ui.idle(300);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The address row showing the name. */
    private static View row(Activity a, String name) {
        // Only direct children of the list are checked, so a row matches when any view inside it
        // shows exactly that text; the result is null if no row does yet, for example before
        // loading finishes.
        ViewGroup list = a.findViewById(R.id.lrv_address_manager);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), name) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static View find(View v, Object what) {
        // A Class argument matches any instance of that class, and any other argument matches a
        // TextView whose text equals it exactly; for example `find(decor, ListView.class)` returns
        // the first ListView met.
        if (what instanceof Class ? ((Class<?>) what).isInstance(v) : v instanceof TextView && what.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            // The search is depth-first and checks a parent before its children, so the first
            // match in tree order wins.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), what);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
