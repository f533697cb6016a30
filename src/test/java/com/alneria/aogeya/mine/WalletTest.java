/*
 * Exercises the wallet reached from the mine tab: the balance, withdrawing to a bank card added on
 * the way, the record list, recharging with both payment choices, coupon rows and the withdraw
 * entry tied to the distributor flag. Balances and flags are set directly on ShopServer's user
 * JSON for the phone that Ui.newUser returns, and read there again after each action. withdraw()
 * enters an amount and returns the toast it caused. pay() taps a choice in the latest dialog, and
 * text() reads a TextView by id.
 */
package com.alneria.aogeya.mine;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alneria.aogeya.R;
import com.alneria.aogeya.Ui;
import com.alneria.aogeya.activity.AddBankCardActivity;
import com.alneria.aogeya.activity.BankCardActivity;
import com.alneria.aogeya.activity.ChongzhiActivity;
import com.alneria.aogeya.activity.CouponsActivity;
import com.alneria.aogeya.activity.MainActivity;
import com.alneria.aogeya.activity.MyRecordDetailActivity;
import com.alneria.aogeya.activity.MyWalletActivity;
import com.alneria.aogeya.activity.TiXianActivity;
import com.alneria.aogeya.utils.PreferenceUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The wallet: balance, withdrawing to a bank card (added on the way), the records, recharging, coupons, the anchor-only entry. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @BeforeClass
    public static void standIns() throws Exception {
        Ui.startStandIns();
    }

    @Test
    public void withdrawToANewCardLowersTheBalanceAndAddsARecord() throws Exception {
        String phone = Ui.newUser();
        // The balance is set on the server before the wallet opens, so the first load shows
        // 100.00.
        standin.ShopServer.user(phone).put("money", "100.00");
        MyWalletActivity wallet = wallet();
        assertTrue(Ui.waitFor(() -> "100.00".equals(text(wallet, R.id.tv_coin)), 5000));
        // The withdraw row is visible for a default new user. The anchor test below shows it
        // hidden once is_distributor is "0".
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.rl_tixian).getVisibility());

        wallet.findViewById(R.id.tv_tixian).performClick();
        TiXianActivity tixian = Ui.next(wallet, TiXianActivity.class);
        tixian.findViewById(R.id.rl_tixian_yinhang).performClick();
        BankCardActivity cards = Ui.next(tixian, BankCardActivity.class);
        cards.findViewById(R.id.tv_bankcard_add).performClick();
        AddBankCardActivity add = Ui.next(cards, AddBankCardActivity.class);
        ((EditText) add.findViewById(R.id.ed_card_name)).setText("张三");
        ((EditText) add.findViewById(R.id.ed_card_number)).setText("6222020200112233445");
        // Saving the card finishes the add screen. Ui.back returns to the card list, which must
        // then hold the one new card, and tapping it hands the card back to the withdraw screen.
        add.findViewById(R.id.tv_add_bankcard).performClick();
        assertTrue(Ui.waitFor(add::isFinishing, 5000));
        Ui.back(cards, add);
        ListView list = cards.findViewById(R.id.listview_bankcard);
        assertTrue(Ui.waitFor(() -> list.getChildCount() == 1, 5000));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Ui.back(tixian, cards);
        assertEquals("6222020200112233445", text(tixian, R.id.tv_tixian_cardnumber));

        // An empty amount and a lone "." both count as no amount. 100.5 is refused because it
        // exceeds the 100.00 balance.
        assertEquals("请填写提现金额", withdraw(tixian, ""));
        assertEquals("请填写提现金额", withdraw(tixian, "."));
        assertEquals("提现不能超出余额", withdraw(tixian, "100.5"));
        // 30 is accepted. The server balance goes from 100.00 to 70.00, and the wallet shows the
        // same after coming back.
        withdraw(tixian, "30");
        assertTrue(Ui.waitFor(tixian::isFinishing, 5000));
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        assertEquals("70.00", standin.ShopServer.user(phone).getString("money"));
        Ui.back(wallet, null);
        assertEquals("70.00", text(wallet, R.id.tv_coin));

        wallet.findViewById(R.id.tv_head_right).performClick();
        MyRecordDetailActivity records = Ui.next(wallet, MyRecordDetailActivity.class);
        assertTrue(Ui.waitFor(() -> Ui.screenText(records).contains("-30.00"), 5000));
        // The record shows -30.00 and names the card by its last four digits: 3445, from
        // 6222020200112233445.
        assertTrue(Ui.screenText(records).contains("提现至银行卡(尾号3445)"));
    }

    @Test
    public void rechargeIsLeftUnpaidByThePaymentStandIns() throws Exception {
        String phone = Ui.newUser();
        MyWalletActivity wallet = wallet();
        wallet.findViewById(R.id.tv_chongzhi).performClick();
        ChongzhiActivity recharge = Ui.next(wallet, ChongzhiActivity.class);
        AdapterView<?> options = recharge.findViewById(R.id.gv);
        // Three preset amounts load into the grid, and one of them shows ¥500.
        assertTrue(Ui.waitFor(() -> options.getChildCount() == 3, 5000));
        assertTrue(Ui.screenText(recharge).contains("¥500"));

        ((EditText) recharge.findViewById(R.id.et_money)).setText("88");
        // With a typed 88 and WeChat chosen, the pay dialog closes but the recharge screen stays
        // open.
        recharge.findViewById(R.id.tv_sure).performClick();
        Dialog wechat = pay(R.id.tv_chongzhi_weixing);
        assertTrue(Ui.waitFor(() -> !wechat.isShowing(), 5000));
        assertFalse(recharge.isFinishing());

        // The second preset is then paid with Alipay, which ends in the 支付失败 toast. After both
        // attempts the server balance is still 0.00.
        options.performItemClick(options.getChildAt(1), 1, 1);
        pay(R.id.tv_chongzhi_zhifubao);
        assertTrue(Ui.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(recharge.isFinishing());
        assertEquals("0.00", standin.ShopServer.user(phone).getString("money"));
    }

    @Test
    public void couponsShowTheirKindAndExpiry() throws Exception {
        Ui.newUser();
        MyWalletActivity wallet = wallet();
        wallet.findViewById(R.id.tv_coupons).performClick();
        CouponsActivity coupons = Ui.next(wallet, CouponsActivity.class);
        ListView list = coupons.findViewById(R.id.min_listView_coupont);
        assertTrue(Ui.waitFor(() -> list.getChildCount() == 3, 5000));
        String prices = "";
        // Each row's kind follows its price. 9.50 is a rate coupon, with tv_coupons shown and
        // tv_fan hidden; the others are the reverse. Only the 50.00 row hides ll_youh, which marks
        // it as expired.
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            String price = text(row, R.id.tv_coupopns_yuan);
            prices += price + " ";
            assertEquals(price.equals("9.50") ? View.INVISIBLE : View.VISIBLE, row.findViewById(R.id.tv_fan).getVisibility());
            assertEquals(price.equals("9.50") ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.tv_coupons).getVisibility());
            assertEquals(price.equals("50.00") ? View.GONE : View.VISIBLE, row.findViewById(R.id.ll_youh).getVisibility());
        }
        // Row order is not fixed, so the prices are gathered with trailing spaces and checked as
        // substrings.
        assertTrue(prices, prices.contains("20.00 ") && prices.contains("9.50 ") && prices.contains("50.00 "));

        // The expired coupon's row, reused while scrolling for a valid one, looks valid again.
        int expired = 0;
        // Finds the position of the 50.00 row. The loop relies on that row existing, which the
        // checks above proved.
        while (!text(list.getChildAt(expired), R.id.tv_coupopns_yuan).equals("50.00")) {
            expired++;
        }
        // Binds the next position, wrapping from 2 to 0, into the expired row's view as
        // convertView. The reused view must show ll_youh again and have a plain colour background.
        View reused = list.getAdapter().getView((expired + 1) % 3, list.getChildAt(expired), list);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.ll_youh).getVisibility());
        assertTrue(reused.getBackground() instanceof ColorDrawable);
    }

    @Test
    public void withdrawEntryOnlyForAnAnchor() throws Exception {
        String phone = Ui.newUser();
        standin.ShopServer.user(phone).put("is_distributor", "0");
        MyWalletActivity wallet = wallet();
        // User info arrives asynchronously. The 1000 ms idle lets it land before the visibility is
        // read.
        Ui.idle(1000);
        assertEquals(View.GONE, wallet.findViewById(R.id.rl_tixian).getVisibility());
    }

    @Test
    public void withdrawAmountBeforeARateIsKnown() throws Exception {
        Ui.newUser();
        MyWalletActivity wallet = wallet();
        PreferenceUtil.setStringValue(wallet, "token", "expired");    // the rate request fails: 请先登录
        // The withdraw screen opens with the replaced token, so its rate request fails.
        wallet.findViewById(R.id.tv_tixian).performClick();
        TiXianActivity tixian = Ui.next(wallet, TiXianActivity.class);
        ((EditText) tixian.findViewById(R.id.et_money)).setText("30");
        // With no rate known, the converted amount reads 0.0 for the entered 30.
        assertEquals("RMB：¥ 0.0", text(tixian, R.id.text_rmb));
    }

    /**
     * Opens the main screen and the mine tab, then taps re_mine_coupons, which starts
     * MyWalletActivity.
     */
    private static MyWalletActivity wallet() {
        MainActivity main = Ui.launch();
        main.findViewById(R.id.rb_mine).performClick();
        Ui.idle(500);
        main.findViewById(R.id.re_mine_coupons).performClick();
        return Ui.next(main, MyWalletActivity.class);
    }

    /**
     * Fails unless the latest dialog is showing. Returns it so callers can wait for it to close.
     */
    private static Dialog pay(int way) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(way).performClick();
        return dialog;
    }

    private static String withdraw(TiXianActivity tixian, String amount) {
        // The toast is reset first, so an input that raises no toast returns null instead of the
        // previous message.
        ShadowToast.reset();
        ((EditText) tixian.findViewById(R.id.et_money)).setText(amount);
        tixian.findViewById(R.id.tv_sure).performClick();
        // The 300 ms idle lets the check run and its toast appear.
        Ui.idle(300);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
