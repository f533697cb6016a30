/*
 * Drives the favourites and browsing-history screens under Robolectric against the shop server
 * that Ui.startStandIns starts once for the class. Each test makes a fresh user with login() and
 * seeds data over HTTP through Ui.post, passing that user's token. It then opens the screen from
 * the mine tab built by mine() and finds goods rows with item() and row(), which walk the view
 * tree for the title TextView. Outcomes are checked on screen and again by querying the server.
 * The third test also binds the two adapters directly, to check that reused views drop earlier
 * pictures.
 */
package com.alneria.aogeya.mine;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alneria.aogeya.R;
import com.alneria.aogeya.Ui;
import com.alneria.aogeya.adapter.CollectionGoodsAdapter;
import com.alneria.aogeya.adapter.GridViewAdapter;
import com.alneria.aogeya.activity.BrowsingHistoryActivity;
import com.alneria.aogeya.activity.CollectionActivity;
import com.alneria.aogeya.activity.GoodsDetailActivity;
import com.alneria.aogeya.activity.LimitGoodsDetailActivity;
import com.alneria.aogeya.activity.MainActivity;
import com.alneria.aogeya.bean.CollectionGoodsBean;
import com.alneria.aogeya.utils.PreferenceUtil;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Favourites and browsing history: grouped by date, opening the goods, cancelling a favourite, clearing the history. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

    /**
     * Formatted with Locale.ROOT so the digits compared with the date group header do not depend
     * on the default locale. It is computed once, when the class loads.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());

    @BeforeClass
    public static void standIns() throws Exception {
        Ui.startStandIns();
    }

    @Test
    public void favouritesOpenAndCancel() throws Exception {
        String token = login();
        // Goods 2 and 3 are favourited through the ordinary endpoint and item 11 through the
        // limited-time one, so the list mixes both kinds.
        Ui.post("usercollectionGood/collectionGood.do", "loginToken=" + token + "&gid=2");
        Ui.post("limitedspike/limitedspikeGood.do", "loginToken=" + token + "&id=11");
        Ui.post("usercollectionGood/collectionGood.do", "loginToken=" + token + "&gid=3");
        MainActivity main = mine();
        main.findViewById(R.id.collect).performClick();
        CollectionActivity favourites = Ui.next(main, CollectionActivity.class);
        // Waiting for the limited item proves the list has loaded. The screen text must then also
        // hold today's header followed by a line break, and the ordinary goods.
        assertTrue(Ui.waitFor(() -> item(favourites, "智能空气净化器KJ500") != null, 5000));
        String screen = Ui.screenText(favourites);
        assertTrue(screen, screen.contains(TODAY + "\n") && screen.contains("厨下超滤净水器"));

        // Each kind opens its own detail screen: ordinary goods open GoodsDetailActivity, and the
        // limited item opens LimitGoodsDetailActivity with goods_id 11.
        item(favourites, "厨下超滤净水器").performClick();
        assertTrue(Ui.screenText(Ui.next(favourites, GoodsDetailActivity.class)).contains("厨下超滤净水器"));
        item(favourites, "智能空气净化器KJ500").performClick();
        assertEquals("11", Ui.next(favourites, LimitGoodsDetailActivity.class).getIntent().getStringExtra("goods_id"));

        // The cancel icon inside a row removes only that favourite. The other row stays, and page
        // 1 of the server's type-1 list no longer names it.
        item(favourites, "厨下超滤净水器").findViewById(R.id.iv_collection_cancel).performClick();
        assertTrue(Ui.waitFor(() -> item(favourites, "厨下超滤净水器") == null, 5000));
        assertTrue(item(favourites, "智能空气净化器KJ500") != null);
        String left = new JSONObject(Ui.post("usercollectionGood/findCollectionInfo.do", "loginToken=" + token + "&type=1&page=1"))
                .getJSONArray("data").toString();
        assertFalse(left.contains("厨下超滤净水器"));
    }

    @Test
    public void historyOpenAndClear() throws Exception {
        String token = login();
        // Fetching goods 7's detail on the server as this user is what creates the history entry
        // the screen later shows.
        Ui.post("goods/findGoodsDetail.do", "loginToken=" + token + "&gid=7");
        MainActivity main = mine();
        main.findViewById(R.id.re_mine_browsing_history).performClick();
        BrowsingHistoryActivity history = Ui.next(main, BrowsingHistoryActivity.class);
        assertTrue(Ui.waitFor(() -> item(history, "即热式饮水机") != null, 5000));
        assertTrue(Ui.screenText(history).contains(TODAY + "\n"));
        // History rows use the same row layout, but the cancel icon must not be visible there.
        assertTrue(item(history, "即热式饮水机").findViewById(R.id.iv_collection_cancel).getVisibility() != View.VISIBLE);
        item(history, "即热式饮水机").performClick();
        assertEquals("7", Ui.next(history, GoodsDetailActivity.class).getIntent().getStringExtra("goods_id"));

        // The header's right action clears the whole history. Afterwards the row is gone and the
        // server's record list serializes as the empty JSON array "[]".
        history.findViewById(R.id.tv_head_right).performClick();
        assertTrue(Ui.waitFor(() -> item(history, "即热式饮水机") == null, 5000));
        assertEquals("[]", new JSONObject(Ui.post("record/findBrowseRecord.do", "loginToken=" + token + "&type=1&pageNo=1"))
                .getJSONArray("data").toString());
    }

    /** Favourites bind in a comma-decimal locale; a row or cell reused for goods without a picture shows none from before. */
    @Test
    public void favouritesBindInACommaLocaleAndReusedRowsDropOldPictures() throws Exception {
        // Goods 2 is favourited so the list has a row to rebind.
        String token = login();
        Ui.post("usercollectionGood/collectionGood.do", "loginToken=" + token + "&gid=2");
        MainActivity main = mine();
        main.findViewById(R.id.collect).performClick();
        CollectionActivity favourites = Ui.next(main, CollectionActivity.class);
        assertTrue(Ui.waitFor(() -> item(favourites, "厨下超滤净水器") != null, 5000));
        // Rebinds the date list under a German locale, where the decimal separator is a comma. The
        // row must still be present after 300 ms, so binding the amounts did not break the list.
        Ui.rebindGerman(favourites.findViewById(R.id.dates));
        Ui.idle(300);
        assertTrue(item(favourites, "厨下超滤净水器") != null);

        String img = "http://file-store.example/img/goods2.png";
        ArrayList<CollectionGoodsBean> goods = new ArrayList<>();
        // Two beans with discount "1.00": the first has a picture URL and the second an empty one.
        for (String url : new String[]{img, ""}) {
            CollectionGoodsBean bean = new CollectionGoodsBean();
            bean.setGoodsImg(url);
            bean.setDiscount("1.00");
            goods.add(bean);
        }
        CollectionGoodsAdapter rows = new CollectionGoodsAdapter(favourites, goods, 1, null);
        // One holder is bound to position 0 and then to position 1, as happens when RecyclerView
        // reuses a row. The grid's position-0 cell is passed as convertView for position 1 in the
        // same way.
        RecyclerView.ViewHolder row = rows.onCreateViewHolder(null, 0);
        rows.onBindViewHolder(row, 0);
        rows.onBindViewHolder(row, 1);
        GridViewAdapter cells = new GridViewAdapter(favourites, new String[]{img, ""});
        ImageView cell = (ImageView) cells.getView(1, cells.getView(0, null, null), null);
        // The 1000 ms idle lets any image load started for position 0 finish before checking that
        // neither reused view shows a drawable.
        Ui.idle(1000);
        assertNull(((ImageView) row.itemView.findViewById(R.id.iv_collection_icon)).getDrawable());
        assertNull(cell.getDrawable());
    }

    /**
     * Creates a fresh user and returns the token the app stored in preferences under "token",
     * which the server endpoints take as loginToken.
     */
    private static String login() throws Exception {
        Ui.newUser();
        return PreferenceUtil.getStringValue(RuntimeEnvironment.getApplication(), "token");
    }

    /**
     * Launches the main screen and switches to the mine tab. The 500 ms idle lets the tab settle
     * before its entries are clicked.
     */
    private static MainActivity mine() {
        MainActivity main = Ui.launch();
        main.findViewById(R.id.rb_mine).performClick();
        Ui.idle(500);
        return main;
    }

    /** The goods row (inside its date group) that shows the name, or null. */
    private static View item(Activity a, String name) {
        return row(a.getWindow().getDecorView(), name);
    }

    /**
     * Depth-first search. At a title view with a matching name, it climbs to the ancestor whose
     * parent is a RecyclerView; because goods lists sit inside date groups, that is the innermost
     * goods row. A title with another name ends that branch with null. Other ViewGroups are
     * searched child by child, and the first hit wins.
     */
    private static View row(View v, String name) {
        if (v.getId() == R.id.iv_collection_title) {
            if (!name.equals(((TextView) v).getText().toString())) {
                return null;
            }
            while (!(v.getParent() instanceof RecyclerView)) {
                v = (View) v.getParent();
            }
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = row(((ViewGroup) v).getChildAt(i), name);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
