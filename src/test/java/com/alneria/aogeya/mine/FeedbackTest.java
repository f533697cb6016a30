/*
 * Walks the feedback flow from the mine tab and checks the result on the server and in
 * FeedbackRecordActivity. An empty submit is refused, a type is picked from
 * FeedbackTypeListActivity, and photos are added through the picture selector and some removed.
 * The picker offers a PNG written to the public Pictures folder before the screen opens. A
 * photo-less record is then posted directly and the record list refreshed, to check that the
 * reused row drops the old photos. find() locates views by exact text, such as the picker's file
 * name and its 完成 button.
 */
package com.alneria.aogeya.mine;

import android.os.Environment;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alneria.aogeya.R;
import com.alneria.aogeya.Ui;
import com.alneria.aogeya.activity.FeedbackActivity;
import com.alneria.aogeya.activity.FeedbackRecordActivity;
import com.alneria.aogeya.activity.FeedbackTypeListActivity;
import com.alneria.aogeya.activity.MainActivity;
import com.alneria.aogeya.utils.PreferenceUtil;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.luck.picture.lib.PictureSelectorActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Feedback with a type, a text and a photo from the gallery, then the record list. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @BeforeClass
    public static void standIns() throws Exception {
        Ui.startStandIns();
    }

    @Test
    public void feedbackWithTypeAndPhotoIsListed() throws Exception {
        Ui.newUser();
        // The folder is created before the 8 by 8 RGB screen.png is written, because it may not
        // exist yet in the test file system.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "screen.png"));
        MainActivity main = mine();
        main.findViewById(R.id.rl_mine_feedback).performClick();
        FeedbackActivity feedback = Ui.next(main, FeedbackActivity.class);
        // With an empty description, submitting only shows the description-required toast.
        feedback.findViewById(R.id.sure).performClick();
        assertEquals("问题描述必填...", ShadowToast.getTextOfLatestToast());

        feedback.findViewById(R.id.typebutton).performClick();
        FeedbackTypeListActivity types = Ui.next(feedback, FeedbackTypeListActivity.class);
        ListView list = types.findViewById(R.id.datalist);
        assertEquals("使用建议", ((TextView) list.getChildAt(1).findViewById(R.id.tv_feedtype)).getText().toString());
        // Position and id 1 select the second type, whose label was just checked. Ui.back returns
        // to the feedback screen carrying the chosen type.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Ui.back(feedback, types);
        assertEquals("使用建议", ((TextView) feedback.findViewById(R.id.typebutton)).getText().toString());

        ViewGroup grid = feedback.findViewById(R.id.myg);
        for (int i = 0; i < 3; i++) {    // three photos fill the grid (no add tile left), then two are deleted again
            // The grid's last child is the add tile. Each pass picks screen.png again and confirms
            // with 完成.
            grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv_img).performClick();
            PictureSelectorActivity picker = Ui.next(feedback, PictureSelectorActivity.class);
            ((CheckBox) find(picker.getWindow().getDecorView(), "screen.png")).setChecked(true);
            find(picker.getWindow().getDecorView(), "完成").performClick();
            Ui.back(feedback, picker);
        }
        for (int i = 0; i < 2; i++) {
            // Deletes the first cell twice, idling after each tap so the grid updates, which
            // leaves two cells.
            grid.getChildAt(0).findViewById(R.id.iv_del).performClick();
            Ui.idle(300);
        }
        assertEquals(2, grid.getChildCount());

        ((EditText) feedback.findViewById(R.id.body)).setText("扫码后没有反应");
        feedback.findViewById(R.id.sure).performClick();
        // On success the screen finishes. The wait is 8000 ms because the photo is uploaded as
        // part of sending.
        assertTrue(Ui.waitFor(feedback::isFinishing, 8000));
        assertEquals("反馈成功，感谢您的宝贵意见", ShadowToast.getTextOfLatestToast());
        String token = PreferenceUtil.getStringValue(RuntimeEnvironment.getApplication(), "token");
        // The newest feedback is at index 0 of the user's list. Its image URL must start with the
        // upload host's path, showing the photo went through upload and not as a local path.
        JSONObject sent = new JSONObject(Ui.post("user/findFeedbackList.do", "loginToken=" + token)).getJSONArray("data").getJSONObject(0);
        assertEquals("使用建议", sent.getString("feedbacktype"));
        assertTrue(sent.getJSONArray("imgs").getJSONObject(0).getString("img").startsWith("https://upload.shop.example/upload/"));

        main.findViewById(R.id.rl_mine_feedback).performClick();
        FeedbackActivity again = Ui.next(main, FeedbackActivity.class);
        again.findViewById(R.id.tv_head_right).performClick();
        FeedbackRecordActivity records = Ui.next(again, FeedbackRecordActivity.class);
        assertTrue(Ui.waitFor(() -> Ui.screenText(records).contains("扫码后没有反应"), 5000));
        // The type and the pending status (待处理) appear on consecutive lines. The first record's
        // image grid has exactly one cell.
        assertTrue(Ui.screenText(records).contains("使用建议\n待处理\n"));
        assertEquals(1, ((ViewGroup) records.findViewById(R.id.gv_goods_comment_imgs)).getChildCount());

        // A newer record without photos, pulled in: the row that showed the photos now shows none.
        Ui.post("user/feedback.do", "loginToken=" + token + "&type=1&content=" + "没有图片");
        ((LRecyclerView) records.findViewById(R.id.lrv_mine_order_manager)).refresh();
        assertTrue(Ui.waitFor(() -> Ui.screenText(records).contains("没有图片"), 5000));
        // findViewById returns the first grid again, now bound to the newer record, and it must
        // have no cells.
        assertEquals(0, ((ViewGroup) records.findViewById(R.id.gv_goods_comment_imgs)).getChildCount());
    }

    private static MainActivity mine() {
        MainActivity main = Ui.launch();
        main.findViewById(R.id.rb_mine).performClick();
        Ui.idle(500);
        return main;
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text exactly.
     * Subclasses such as the picker's CheckBox also match. Returns null if nothing matches.
     */
    private static android.view.View find(android.view.View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.view.View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
