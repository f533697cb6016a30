/*
 * Collects a feedback text, a feedback type and up to three pictures, then submits them to the
 * server. The picture grid is backed by dataList, where a "camera_default" entry is a placeholder
 * tile that opens the picture picker. The picker, preview and type screens report back through
 * onActivityResult, which edits dataList or the chosen type. On submit, doClick either sends the
 * feedback directly through SetData or first uploads the pictures in PostUpload. The upload
 * callback fills list_img and posts message 0 to handler, so SetData then runs with the uploaded
 * image addresses.
 */
package com.alneria.aogeya.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.alneria.aogeya.R;
import com.alneria.aogeya.adapter.GridImagedelAdapter;
import com.alneria.aogeya.base.MyBaseActivity;
import com.alneria.aogeya.utils.ImagesUtil;
import com.alneria.aogeya.view.MyGridViewNew;
import com.shz.photosel.multiimagechooser.ShowSelectSingleImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:意见反馈界面
 */

public class FeedbackActivity extends MyBaseActivity {
    private EditText body;// 反馈内容
    private GridImagedelAdapter gridImageAdapter;//图片postadapter 可以删除
    /**
     * Grid entries: the local file paths of chosen pictures, plus one "camera_default"
     * placeholder. The placeholder is put back at the end after each change when fewer than MAX
     * pictures are held, so it works as the add tile.
     */
    private ArrayList<String> dataList = new ArrayList<>();
    /**
     * Also passed to the adapter. onActivityResult compares dataList.size() against it to decide
     * whether the placeholder still fits.
     */
    private int MAX = 3;//最大图片张数
    private MyGridViewNew myg;
    /**
     * Feedback type id sent as "type". It is "0" until the type screen returns one, and it is
     * passed to that screen as its "id" extra.
     */
    private String type = "0";
    private TextView typebutton;
    /**
     * Raw "data" string from the type request, handed unparsed to FeedbackTypeListActivity. It
     * stays null until that request returns code "1".
     */
    private String feedtypeList;
    private static final int GET_PHOTO_CODE = 100;
    /**
     * Server image addresses built from the upload response. PostUpload clears it at the start of
     * each upload, and SetData reads it.
     */
    private List<String> list_img = new ArrayList<>();
    private TextView tv_head_right;// 反馈记录

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initUI() {
        aQuery = new AQuery(this);
        aQuery.id(R.id.tv_head_title).text(getResources().getString(R.string.alias_feedback));
        tv_head_right = (TextView) findViewById(R.id.tv_head_right);
        tv_head_right.setText("反馈记录");
        tv_head_right.setVisibility(View.VISIBLE);
        tv_head_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FeedbackActivity.this, FeedbackRecordActivity.class));
            }
        });
        body = (EditText) findViewById(R.id.body);
        myg = (MyGridViewNew) findViewById(R.id.myg);
        typebutton = (TextView) findViewById(R.id.typebutton);
        // The placeholder is seeded before the adapter is built, so the grid opens with a single
        // add tile.
        dataList.add("camera_default");
        gridImageAdapter = new GridImagedelAdapter(this, dataList, MAX, new GridImagedelAdapter.Callback() {

            @Override
            public void imageClick(int position) {
                // Tapping the placeholder opens the picker. Tapping a picture opens a preview with
                // request code 300, which may come back asking for that path to be deleted.
                if (dataList.get(position).equals("camera_default")) {
                    //跳转拍照
                    getPhotoIntent();
                } else {
                    Intent i = new Intent(
                            getApplicationContext(),
                            ShowSelectSingleImageActivity.class);
                    i.putExtra("path", dataList.get(position));
                    startActivityForResult(i, 300);
                }

            }

            @Override
            public void delimgClick(int position) {

                // After a removal the placeholder is added back if it was absent. For example,
                // three pictures with no placeholder become two pictures plus the add tile.
                dataList.remove(position);
                if (!dataList.contains("camera_default")) {
                    dataList.add("camera_default");
                }

                gridImageAdapter.notifyDataSetChanged();


            }
        });
        myg.setAdapter(gridImageAdapter);
        /**
         * 获取反馈类型
         */
        GetfeedBackType();

        typebutton.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeedbackActivity.this, FeedbackTypeListActivity.class);
                intent.putExtra("id", type);
                intent.putExtra("list", feedtypeList);
                // The chosen type comes back under request code 1001 with "typeid" and
                // "feedbacktype" extras.
                startActivityForResult(intent, 1001);
            }
        });
    }

    /**
     * 获取反馈类型
     */
    private void GetfeedBackType() {
        // The dialog is dismissed in the callback whatever the response was.
        appProgressDialog.show();
        aQuery.ajax("https://api.shop.example/Api/feedBackType/findFeedBackType.do", null, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                appProgressDialog.dismiss();
                Log.e("返回数据", "" + object);
                // Only a response with code "1" stores the list; otherwise feedtypeList keeps its
                // previous value.
                if (object != null && "1".equals(object.optString("code"))) {
                    feedtypeList = object.optString("data");
                }
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void beforeSetLayout() {

    }

    /**
     * 打开照相机
     */
    private void getPhotoIntent() {
        // Opens the image library in single-select mode with a camera button. The chosen file
        // arrives in onActivityResult under PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(FeedbackActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.SINGLE)// 单选
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .imageFormat(".png")// 拍照保存图片格式后缀
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)// 加载图片大小 0~1之间
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                .compress(true)// 是否压缩 true or false
                .cropCompressQuality(60)//压缩质量 60%
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .recordVideoSecond(600)//视频秒数录制 int
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .isGif(true)// 是否显示gif图片 true or false
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", "" + resultCode + requestCode);
        // Only RESULT_OK is handled, so a cancelled picker, preview or type screen leaves the form
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:// 图片选择结果回调
                    // Adds the first chosen path, removes the placeholder, then re-adds it at the
                    // end only if room remains. For example, two pictures plus the placeholder
                    // give three pictures and no placeholder, since a size of 3 is not below MAX.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // 取第一张图片的原图路径
                    dataList.add(selectList.get(0).getPath());
                    if (dataList.contains("camera_default")) {
                        dataList.remove("camera_default");
                    }
                    if (dataList.size() < MAX) {
                        dataList.add("camera_default");
                    }
                    gridImageAdapter.notifyDataSetChanged();
                    break;
                case 300://展示后删除了图片 删除的返回
                    // The preview returns "del" and the picture's path. The path is removed by
                    // value, and the placeholder is restored at the end when below MAX.
                    if (data.getBooleanExtra("del", false)) {
                        dataList.remove(data.getStringExtra("path"));
                        if (dataList.contains("camera_default")) {
                            dataList.remove("camera_default");
                        }
                        if (dataList.size() < MAX) {
                            dataList.add("camera_default");
                        }
                        gridImageAdapter.notifyDataSetChanged();
                    }
                    break;
                case 1001://反馈类型返回值
                    // Stores the id for submission and shows the returned label on the type
                    // button.
                    type = data.getStringExtra("typeid");
                    typebutton.setText(data.getStringExtra("feedbacktype"));
                    break;
            }
        }
    }

    /**
     * 图片上传
     */
    public void PostUpload() {
        appProgressDialog.setMessage("正在上传，请稍后！");
        appProgressDialog.show();
        // Cleared so that a repeated submit does not carry addresses from an earlier upload.
        list_img.clear();
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Each picture is sent under "img" plus its dataList index, compressed through
        // ImagesUtil.compressImage with 80. A picture whose decode or compression throws is left
        // out, and only its stack trace is printed.
        for (int i = 0; i < dataList.size(); i++) {
            if (!dataList.get(i).equals("camera_default")) {
                try {
                    params.put("img" + i, ImagesUtil.compressImage(BitmapFactory.decodeFile(new File(dataList.get(i)).toString()), 80));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        params.put("appkey", "YOUR_APP_KEY");
        Log.e("dataList", "" + dataList.toString());
        // The callback dismisses the dialog whatever the outcome. Nothing is submitted unless the
        // upload returns code "1".
        aQuery.ajax("https://upload.shop.example/fileUpload/upload", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                appProgressDialog.dismiss();
                if (object != null) {
                    Log.e("返回数据", object.toString());
                    // Each picture's address is read from the first object of the "data" array
                    // under the same "img" plus index key, then prefixed with the upload host.
                    // This keeps list_img in the order of dataList.
                    if ("1".equals(object.optString("code"))) {
                        for (int i = 0; i < dataList.size(); i++) {
                            // 跳过添加图片的占位项
                            if (dataList.get(i).equals("camera_default")) {
                                continue;
                            }
                            String img = "https://upload.shop.example/" + object.optJSONArray("data").optJSONObject(0).optString("img" + i);
                            list_img.add(img);
                        }
                        handler.obtainMessage(0).sendToTarget();
                    }
                }
            }
        });

    }

    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.sure:
                //提交反馈
                String text = body.getText().toString();
                // Empty text blocks submission. More than one dataList entry means at least one
                // real picture, so the pictures are uploaded first; a lone placeholder means the
                // feedback is sent without images.
                if ("".equals(text)) {
                    toastShort("问题描述必填...");
                } else if (dataList.size() > 1) {
                    PostUpload();
                } else {
                    SetData();
                }
                break;

        }
    }

    /**
     * Handles only message 0, posted after a successful upload, which continues the submission
     * through SetData.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    SetData();
                    break;
            }
        }
    };

    /**
     * 提交反馈数据
     */
    public void SetData() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("loginToken", getToken());
        params.put("type", type);//类型
        params.put("content", body.getText().toString());
        // "imagelist" is sent as a JSON array string only when addresses exist; without pictures
        // the key is omitted.
        if (list_img.size() > 0) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < list_img.size(); i++) {
                array.put(list_img.get(i));
            }
            params.put("imagelist", array.toString());//图片
        }

        appProgressDialog.show();
        aQuery.ajax("https://api.shop.example/Api/user/feedback.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                appProgressDialog.dismiss();
                Log.e("返回数据", "" + object);
                // On code "1" the server's "info" text is shown and the screen closes. Any other
                // response leaves the form open.
                if (object != null && "1".equals(object.optString("code"))) {
                    toastShort(object.optString("info"));
                    finish();
                }
            }
        });
    }
}
