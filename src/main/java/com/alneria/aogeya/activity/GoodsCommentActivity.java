/*
 * Lets the user review an order with a star score, a text and one to six photos. dataList holds
 * the picked photo paths plus a "camera_default" sentinel that the grid shows as the add slot.
 * Tapping the slot opens the picker; tapping a photo opens a preview that can delete it.
 * onActivityResult keeps the sentinel last and drops it at six photos. Submit validates the input,
 * then uploadImgs sends the compressed photos and turns the returned names into URLs in list_img.
 * Only then does requestSubmit post the review with those URLs.
 */
package com.alneria.aogeya.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.gdswww.library.toolkit.TextUtil;
import com.hedgehog.ratingbar.RatingBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.alneria.aogeya.R;
import com.alneria.aogeya.adapter.GridImageAdapter;
import com.alneria.aogeya.base.MyBaseActivity;
import com.alneria.aogeya.utils.ImageBean;
import com.alneria.aogeya.utils.ImagesUtil;
import com.alneria.aogeya.utils.PreferenceUtil;
import com.alneria.aogeya.view.MyGridViewNew;
import com.shz.photosel.multiimagechooser.ShowSelectSingleImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsCommentActivity extends MyBaseActivity {

    private RatingBar ratingBar;
    private EditText editText;
    private TextView textView;
    /**
     * orderId comes from the "orderid" extra; content is read from the text box on submit.
     */
    private String orderId, content;
    private int score = 0;//商品评分
    /**
     * Cap on real photos: after each change the sentinel is re-added only while fewer than six
     * entries remain.
     */
    private static final int MAX_SIZE = 6;
    private MyGridViewNew myg;
    private GridImageAdapter gridImageAdapter;
    private List<ImageBean> imageBeen = new ArrayList<>();
    /**
     * Photo paths in selection order, plus the "camera_default" sentinel while there is room for
     * more.
     */
    private ArrayList<String> dataList = new ArrayList<>();
    /**
     * Full URLs of the uploaded photos, filled by the upload callback and sent by requestSubmit.
     */
    private List<String> list_img = new ArrayList<>();

    /**
     * The "orderid" key must match the one read in initIntent.
     */
    public static void startMySelf(Context context, String order_id) {
        Intent in = new Intent(context, GoodsCommentActivity.class);
        in.putExtra("orderid", order_id);
        context.startActivity(in);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_comment;
    }

    @Override
    protected void beforeSetLayout() {

    }

    @Override
    protected void initUI() {
        initIntent();
        aQuery.id(R.id.tv_head_title).text("评价");
        ratingBar = (RatingBar) findViewById(R.id.rb_goods_comment);
        editText = (EditText) findViewById(R.id.et_content);
        textView = (TextView) findViewById(R.id.tv_submit);
        myg = (MyGridViewNew) findViewById(R.id.myg);

        // The sentinel is the only entry at first, so the grid opens with just the add slot.
        dataList.add("camera_default");
        gridImageAdapter
                = new GridImageAdapter(this, dataList, 3,
                new GridImageAdapter.Callback() {
                    @Override
                    public void imageClick(int position) {
                        // The sentinel opens the picker. Any real path opens a preview under
                        // request code 300, whose result may ask to delete that photo.
                        if (dataList.get(position).equals("camera_default")) {
                            getPhotoIntent();
                        } else {
                            Intent it = new Intent(getApplicationContext(),
                                    ShowSelectSingleImageActivity.class);
                            it.putExtra("path", dataList.get(position));
                            startActivityForResult(it, 300);
                        }
                    }

                    @Override
                    public void delimgClick(int position) {

                    }
                });
        myg.setAdapter(gridImageAdapter);
    }

    private void initIntent() {
        orderId = getIntent().getStringExtra("orderid");
    }

    @Override
    protected void initListener() {
        //提交
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                content = editText.getText().toString();
                if (TextUtil.checkIsEmpty(content)) {
                    toastShort("请输入评价内容");
                } else if (score == 0) {
                    toastShort("请选择商品评分");
                } else if (dataList.size() == 1) {
                    toastShort("请至少上传一张图片");
                } else {
                    uploadImgs();
                }
            }
        });
        //评分
        ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                Log.e("---",ratingCount+"=="+(int)ratingCount);
                // The cast truncates, so a rating of 3.5 becomes 3 and anything below 1 becomes 0,
                // which submit treats as no score.
                score = (int)ratingCount;
            }
        });
    }

    private void getPhotoIntent() {
        // Opens the gallery for exactly one image; the result comes back to onActivityResult under
        // PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())// 图片
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(true)// 是否可预览视频
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(".png")// 保存文件的格式
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)// 加载图片大小
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                .compress(true)// 是否压缩
                .cropCompressQuality(60)// 裁剪压缩质量
                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .recordVideoSecond(600)//视频秒数录制
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .isGif(true)// 是否显示gif图片
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // The picker is in single mode, so only the first item of the returned list is
                    // used.
                    dataList.add(selectList.get(0).getPath());
                    // Removing and re-adding keeps the sentinel at the end: adding p2 to [p1,
                    // sentinel] gives [p1, p2, sentinel]. At six photos the sentinel is not added
                    // back.
                    if (dataList.contains("camera_default")) {
                        dataList.remove("camera_default");
                    }
                    if (dataList.size() < MAX_SIZE) {
                        dataList.add("camera_default");
                    }
                    gridImageAdapter.notifyDataSetChanged();
                    break;
                case 300:
                    // The preview returns "del" true with the path of a deleted photo. The
                    // sentinel is then rebalanced the same way, so deleting one of six photos
                    // brings the add slot back.
                    if (data.getBooleanExtra("del", false)) {
                        dataList.remove(data.getStringExtra("path"));
                        if (dataList.contains("camera_default")) {
                            dataList.remove("camera_default");
                        }
                        if (dataList.size() < MAX_SIZE) {
                            dataList.add("camera_default");
                        }
                        gridImageAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    private void uploadImgs() {
        appProgressDialog.show();
        Map<String, Object> params = new HashMap<>();
        // Each real photo is sent under "img" plus its list index; for example, [p1, p2, sentinel]
        // gives img0 and img1.
        for (int i = 0; i < dataList.size(); i++) {
            if (!dataList.get(i).equals("camera_default")) {
                try {
                    //此处压缩图片大小
                    params.put("img" + i,
                            ImagesUtil.compressImage(
                                    BitmapFactory.decodeFile(
                                            new File(dataList.get(i)).getAbsolutePath()),
                                    80));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // An app key is sent with the upload request.
        params.put("appkey", "YOUR_APP_KEY");
        aQuery.ajax("https://upload.files.example/fileUpload/upload", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                appProgressDialog.dismiss();
                if (object != null) {
                    Log.e("返回数据", object.toString());
                    // On code "1" the callback builds the photo URLs and then starts
                    // requestSubmit; other replies only close the dialog.
                    if ("1".equals(object.optString("code"))) {
                        JSONArray data = object.optJSONArray("data");
                        for (int j = 0; j < dataList.size(); j++) {
                            if (!dataList.get(j).equals("camera_default")) {
                                // Each name is read from the first object of the reply's data
                                // array, using the same "img" plus index key as the upload, and
                                // prefixed with the upload server's base address.
                                String imgUrl = "https://upload.files.example/" + data.optJSONObject(0).optString("img" + j);
                                list_img.add(imgUrl);
                            }
                        }
                        requestSubmit();
                    }
                }
            }
        });
    }

    private void requestSubmit() {
        Map<String, Object> params = new HashMap<>();
        params.clear();
        // The login token saved in preferences under "token" identifies the user.
        params.put("loginToken", PreferenceUtil.getStringValue(this, "token"));
        params.put("order_id", orderId);
        params.put("content", content);
        params.put("score", String.valueOf(score));
        // The photo URLs go as one field holding the text of a JSON array; the field is left out
        // when the list is empty.
        if (list_img.size() > 0) {
            JSONArray array = new JSONArray();
            for (int i=0; i<list_img.size(); ++i) {
                array.put(list_img.get(i));
            }
            params.put("img", array.toString());
        }
        // A second dialog covers the review request, separate from the one shown during the
        // upload.
        appProgressDialog.show();
        aQuery.ajax("https://api.shop.example/Api/order/addGoodsEvaluate.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                appProgressDialog.dismiss();
                if (object != null) {
                    Log.e(TAG, object.toString());
                    if ("1".equals(object.optString("code"))) {
                        // goSuccess closes the screen on code "1"; the server's info text is
                        // toasted whatever the code.
                        goSuccess();
                    }
                    Toast.makeText(GoodsCommentActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
                } else {
                    // No JSON came back, so the transport status message is shown instead.
                    Toast.makeText(GoodsCommentActivity.this, status.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void goSuccess() {
        finish();
    }
}
