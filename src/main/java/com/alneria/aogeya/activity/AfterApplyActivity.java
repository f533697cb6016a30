/*
 * Lets the user file a refund request for one order: it loads the order's total and goods list,
 * lets the user pick up to three photos and a refund reason, then submits. The order id, number
 * and image arrive as intent extras and are read in initUI, which starts the detail request and
 * builds the reason popup. Submission goes through doClick, then either PostUpload, whose success
 * sends message 0 to the handler so SetData runs with the uploaded image URLs in list_img, or
 * straight to SetData when no photo upload is needed. dataList is shared by the photo grid, the
 * picker result handling and the upload.
 */
package com.alneria.aogeya.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.gdswww.library.dialog.AppProgressDialog;
import com.gdswww.library.view.MyListView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.alneria.aogeya.R;
import com.alneria.aogeya.adapter.DetailTuikuanAdapter;
import com.alneria.aogeya.adapter.GridImagedelAdapter;
import com.alneria.aogeya.adapter.TuiKuanTypeGridAdapter;
import com.alneria.aogeya.base.MyBaseActivity;
import com.alneria.aogeya.bean.SubmitOrder;
import com.alneria.aogeya.utils.ImagesUtil;
import com.alneria.aogeya.view.MyGridViewNew;
import com.shz.photosel.multiimagechooser.ShowSelectSingleImageActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AfterApplyActivity extends MyBaseActivity {
    private DetailTuikuanAdapter adapter;
    protected AppProgressDialog appProgressDialog;
    private EditText etText,etPhone;
    private GridImagedelAdapter gridImageAdapter;
    private static final int GET_PHOTO_CODE = 100;
    private MyGridViewNew myg;
    /**
     * Paths of chosen photos, followed by the placeholder "camera_default" that the grid shows as
     * its add cell while fewer than MAX entries exist; one chosen photo gives [path,
     * "camera_default"], three give three paths and no placeholder.
     */
    private ArrayList<String> dataList = new ArrayList();
    /**
     * Largest size dataList reaches after a pick; once three photos are held the placeholder is
     * not re-added.
     */
    private int MAX = 3;
    private JSONObject jsonObject;
    private ArrayList<SubmitOrder> list = new ArrayList<>();
    private MyListView submit_order_list;
    private TextView tv_goods_order_total;
    private String orderId,ordernumber,orderimg;
    public PopupWindow mPopupWindow;
    private ArrayList<HashMap<String, String>> feedtypeList = new ArrayList<>();
    private TuiKuanTypeGridAdapter tuiKuanTypeGridAdapter;
    private TextView tuikuantype;
    private String  type;
    private RelativeLayout tuikuantyperl;
    /**
     * Full URLs of uploaded photos, filled by PostUpload's callback and read by SetData; cleared
     * at the start of each upload.
     */
    private List<String> list_img = new ArrayList<>();

    /**
     * Message 0 comes only from PostUpload's success callback and continues the submission by
     * calling SetData.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    SetData ();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tuihuo;
    }

    @Override
    public void initUI() {
        appProgressDialog = new AppProgressDialog(this);
        aQuery = new AQuery(this);
        myg = (MyGridViewNew) findViewById(R.id.myg);
        tv_goods_order_total= (TextView) findViewById(R.id.tv_goods_order_total);
        tuikuantype= (TextView) findViewById(R.id.tuikuantype);
        etText= (EditText) findViewById(R.id.etText);
        etPhone= (EditText) findViewById(R.id.etPhone);
        submit_order_list= (MyListView) findViewById(R.id.submit_order_list);
        tuikuantyperl= (RelativeLayout) findViewById(R.id.tuikuantyperl);
        aQuery.id(R.id.tv_head_title).text("申请退款");
        aQuery.id(R.id.orderunmber).text("订单编号："+getIntent().getStringExtra("ordernumber"));
        ImageView tuikuanimg= (ImageView) findViewById(R.id.tuikuanimg);
        Picasso.with(getApplicationContext()).load(getIntent().getStringExtra("img")).placeholder(R.drawable.ic_launcher_copy).error(R.drawable.ic_launcher_copy).into(tuikuanimg);
        // Seeds the grid with the placeholder so the first cell opens the picker.
        dataList.add ("camera_default");
        //自定义的加号图片
        gridImageAdapter = new GridImagedelAdapter(this, dataList, MAX,
                        new GridImagedelAdapter.Callback() {
                            @Override
                            public void imageClick(int position) {
                                // A tap on the placeholder opens the gallery; a tap on a photo
                                // opens a single-image viewer under request code 300, which can
                                // return a delete request handled in onActivityResult.
                                if (dataList.get(position).equals("camera_default")){
                                    getPhotoIntent();
                                }else {
                                    Intent i = new Intent(getApplicationContext(), ShowSelectSingleImageActivity.class);
                                    i.putExtra("path",dataList.get(position));
                                    startActivityForResult(i, 300);
                                }

                            }

                            @Override
                            public void delimgClick(int position) {
                                dataList.remove(position);
                                gridImageAdapter.notifyDataSetChanged();
                            }
                        });
        myg.setAdapter(gridImageAdapter);
        // Kept in fields because initGoods and SetData need them after the network replies.
        orderId=getIntent().getStringExtra("id");
        ordernumber=getIntent().getStringExtra("ordernumber");
        orderimg=getIntent().getStringExtra("img");
        // requestData fills the total and goods list; popsetting builds the reason popup and
        // fetches its entries.
        requestData ();
        popsetting();
    }

    /**
     * Loads the order detail with the login token and order id; on code "1" it shows the total and
     * hands the shop list, status id and pay way to initGoods. A null response or another code
     * only dismisses the progress dialog.
     */
    private void requestData() {
        appProgressDialog.show();
        params.clear();
        params.put("loginToken", getToken());
        params.put("id", orderId);
        aQuery.ajax("https://api.shop.example/Api/order/findOrderDetail.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @SuppressLint("ResourceAsColor")
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void callback(String url, JSONObject object,AjaxStatus status) {
                super.callback(url, object, status);
                appProgressDialog.dismiss();
                if (object != null) {
                    Log.e(TAG,object.toString());
                    if ("1".equals(object.optString("code"))) {
                        Log.e(TAG+"22222",object.toString());
                        jsonObject = object.optJSONObject("data");
                        //总金额
                        String money = getMoney(getMoney(jsonObject.optString("total")));
                        // The fractional part from the dot onward is wrapped in a small font, so
                        // "128.50" becomes "128" followed by ".50" in smaller text.
                        money = money.substring(0, money.indexOf(".")) + "<font><small>"+money.substring(money.indexOf("."), money.length()) + "</small></font>";
                        tv_goods_order_total.setText(Html.fromHtml(money));
                        initGoods(jsonObject.optJSONArray("shoplist"),jsonObject.optString("order_status_id"),jsonObject.optString("payway"));
                    }
                }
            }
        });
    }
    //初始化商品数据
    private void initGoods(JSONArray goods,String orderStatusId,String payway) {
        // Rebuilds list in place from the shop list, storing the order status id as each entry's
        // gid. The adapter is created on the first call and keeps this same list, so later calls
        // only need notifyDataSetChanged.
        list.clear();
        Integer goodsnum=0;
        JSONObject goodsItem;
        for (int i = 0; i < goods.length(); i++) {
            goodsItem = goods.optJSONObject(i);
            SubmitOrder submitOrder = new SubmitOrder();
            submitOrder.setImg(goodsItem.optString("orderImg"));
            submitOrder.setPrice(getMoney(goodsItem.optString("discount")));
            submitOrder.setSpecname(goodsItem.optString("specname"));
            submitOrder.setNum(goodsItem.optString("num"));
            goodsnum=goodsnum+goodsItem.optInt("num");
            submitOrder.setGoodsname(goodsItem.optString("goodsname"));
            submitOrder.setId(goodsItem.optString("id"));
            submitOrder.setGid(orderStatusId);
            submitOrder.setGoods_id(goodsItem.optString("goods_id"));
            list.add(submitOrder);
        }
        if (adapter == null) {
            adapter = new DetailTuikuanAdapter(this, list,orderStatusId,payway,orderId,orderimg,ordernumber);
            submit_order_list.setAdapter(adapter);
        }
        adapter .notifyDataSetChanged();
    }

    @Override
    protected void initListener() {

        // The reason popup opens below the reason row; its entries come from GetfeedBackType.
        tuikuantyperl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.showAsDropDown(tuikuantyperl);
            }
        });
    }

    @Override
    protected void beforeSetLayout() {

    }

    /**
     * 打开Gallery
     *
     */
    private void getPhotoIntent() {

        // Opens the picture selector for exactly one image, with a camera option; the result
        // returns to onActivityResult under PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//全部.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(1)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀,默认jpeg
                .isZoomAnim(true)// 图片列表点击缩放效果
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径,可不填
                .compress(true)// 是否压缩 true or false
                .cropCompressQuality(60)// 裁剪压缩质量 默认100 int
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .recordVideoSecond(600)//视频最大录制时长 int
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .isGif(true)// 是否显示gif图片 true or false
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the grid stays unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // The new path lands after the placeholder, then the placeholder is removed
                    // and re-added at the end only if fewer than MAX entries remain; [a, b,
                    // placeholder] plus c becomes [a, b, placeholder, c], then [a, b, c] with no
                    // placeholder.
                    dataList.add(selectList.get(0).getPath());
                    if (dataList.contains("camera_default")){
                        dataList.remove("camera_default");
                    }
                    if (dataList.size()<MAX){
                        dataList.add ("camera_default");
                    }
                    gridImageAdapter.notifyDataSetChanged();
                    break;
                case 300:
                    // The viewer returns del true with the deleted path; after removal the
                    // placeholder is moved back to the end, so deleting b from [a, b, c] gives [a,
                    // c, placeholder].
                    if (data.getBooleanExtra("del",false)){
                        dataList.remove(data.getStringExtra("path"));
                        if (dataList.contains("camera_default")){
                            dataList.remove("camera_default");
                        }
                        if (dataList.size()<MAX){
                            dataList.add ("camera_default");
                        }
                        gridImageAdapter.notifyDataSetChanged();
                    }

                    break;
            }
        }
    }

    /**
     * Sends every chosen photo, compressed at quality 80, as a part named img plus its dataList
     * index, together with an appkey field. A photo whose decoding or compression throws is left
     * out of the request after its stack trace is printed.
     */
    public void PostUpload() {
        appProgressDialog.show();
        list_img.clear();
        Map<String,Object> params = new HashMap <>();
        for (int i = 0; i < dataList.size(); i++) {
            if (!dataList.get(i).equals("camera_default")) {
                try {
                    params.put("img" + i, ImagesUtil.compressImage(BitmapFactory.decodeFile(new File(dataList.get(i)).getAbsolutePath()),80));
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
        params.put("appkey", "YOUR_APP_KEY");

        Log.e("dataList",""+params.keySet().toString());
        aQuery.ajax("https://upload.shop.example/fileUpload/upload", params, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {

                super.callback(url, jsonObject, status);
                appProgressDialog.dismiss();
                if (jsonObject != null) {
                    Log.e("返回数据",jsonObject.toString());
                    if ("1".equals(jsonObject.optString("code"))) {
                        JSONArray data = jsonObject.optJSONArray("data");
                        // Rebuilds URLs by index: the first object in the response data is read
                        // for one field per photo under the same img name, so [a, b, placeholder]
                        // reads img0 and img1, each prefixed with the upload host.
                        for(int i=0;i<dataList.size();i++){
                            // 跳过加号占位项，只取已上传图片的地址
                            if (dataList.get(i).equals("camera_default")) {
                                continue;
                            }
                            String img="https://upload.shop.example/"+data.optJSONObject(0).optString("img"+i);
                            list_img.add(img);
                        }
                        // SetData runs through the handler only after list_img is filled; a failed
                        // upload just dismisses the dialog.
                        handler.obtainMessage(0).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * Handles the submit button: a description and a reason are both required, and each failed
     * check shows a toast and stops.
     */
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.sure:
                String text=etText.getText().toString();
                if("".equals(text)){
                    toastShort("问题描述必填...");
                    break;
                }
                if(type == null || "".equals(type)){
                    toastShort("请选择退款原因");
                    break;
                }
                // A size above one leads to an upload first; otherwise SetData sends the request
                // without an img field.
                if(dataList.size()>1){
                    PostUpload();
                }else {
                    SetData ();
                }

                break;
        }

    }

    /**
     * Sends the refund request with the order number, the trimmed phone field, the selected reason
     * name as type and the description. img is added only when list_img has URLs, as one JSON
     * array string of them. On code "1" the server message is shown and the activity closes;
     * otherwise the form stays open.
     */
    public void SetData() {
        Map<String,Object> params = new HashMap <>();
        params.put("loginToken", getToken());
        params.put("ordernumber",ordernumber);
        params.put("number",etPhone.getText().toString().trim());
        params.put("type", type);
        params.put("body", etText.getText().toString());
        if(list_img.size()>0){
            JSONArray paths = new JSONArray();
            for(int i=0;i<list_img.size();i++){
                paths.put(list_img.get(i));
            }
            params.put("img", paths.toString());
        }
        appProgressDialog.show();
        Log.e("Url.TUIHUO",params.keySet().toString());
        aQuery.ajax("https://api.shop.example/Api/order/tuihuoOrder.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {

                super.callback(url, jsonObject, status);
                appProgressDialog.dismiss();
                Log.e("返回数据",""+jsonObject);
                if (jsonObject != null && "1".equals(jsonObject.optString("code")) ) {

                    toastShort(jsonObject.optString("message"));
                    finish();

                }
            }
        });
    }
    /**
     * Fetches refund reasons without parameters and appends each as a map with its name under
     * feedbacktype and its id under id; entries are appended, not replaced, and popsetting calls
     * this once.
     */
    private void GetfeedBackType() {
        aQuery.ajax("https://api.shop.example/Api/feedBackType/findTuihuoType.do", null, JSONObject.class, new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject jsonObject, AjaxStatus status) {

                super.callback(url, jsonObject, status);
                Log.e("返回数据",""+jsonObject);
                if (jsonObject != null && "1".equals(jsonObject.optString("code")) ) {

                    JSONArray data = jsonObject.optJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject typeItem = data.optJSONObject(i);
                        HashMap<String, String> hashMap = new HashMap();
                        hashMap.put("feedbacktype", typeItem.optString("name"));
                        hashMap.put("id", typeItem.optString("id"));
                        feedtypeList.add(hashMap);
                    }

                    tuiKuanTypeGridAdapter .notifyDataSetChanged();

                }
            }
        });
    }

    /**
     * Builds the reason popup once; it is focusable and dismisses on an outside touch.
     */
    private void popsetting() {
        View inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popfeedback, null);
        mPopupWindow = new PopupWindow(getApplicationContext());
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setContentView(inflate);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xffffff));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        ListView feedtypelist = (ListView) inflate.findViewById(R.id.datalist);
        tuiKuanTypeGridAdapter = new TuiKuanTypeGridAdapter(this, feedtypeList);
        feedtypelist.setAdapter(tuiKuanTypeGridAdapter);
        feedtypelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // type holds the reason's name, not its id, and that name is what SetData sends.
                type = feedtypeList.get(position).get("feedbacktype").toString();
                mPopupWindow.dismiss();
                tuikuantype.setText(type);

            }
        });
        GetfeedBackType();

    }
}
