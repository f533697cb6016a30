/*
 * A form that adds a new delivery address or edits an existing one, opened with
 * `startActivityForResult`. When the "activity" extra equals `activity` ("5"), it is in edit mode:
 * the fields are pre-filled from extras, the title changes, and saving posts an update with the
 * "id" extra and `city_as`. Otherwise saving posts a new address with the login token and
 * `city_id`. The region comes from a picker that fills `et_mine_chose` and sets `city_id` and
 * `city_as`. On save the four inputs are checked in order, and on a success code the screen sets
 * `RESULT_OK` and finishes so the caller can reload.
 */
package com.alneria.aogeya.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lljjcoder.citypickerview.widget.CityPicker;
import com.alneria.aogeya.R;
import com.alneria.aogeya.base.MyBaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述:   添加地址
 */
public class NewAddressActivity extends MyBaseActivity {
    /**
     * The save handler overwrites all four fields from the inputs before checking them, so their
     * "-1" start values are never sent.
     */
    private String provincialCity = "-1";
    private String addressee = "-1";
    private String phoneNumber = "-1";
    private String detailedAddress = "-1";
    private TextView tv_Provincial_city;
    private EditText et_mine_ddressee;
    private EditText et_mine_phone_number;
    private EditText et_mine_Detailed_address;
    private String activityIntent;
    /**
     * Compared with the "activity" extra; equal means edit mode.
     */
    private String activity = "5";
    /**
     * Province name from the picker, sent as "city" when adding; stays "" if the picker is never
     * used.
     */
    private String city_id = "";
    /**
     * Sent as "city" when updating. In edit mode it starts as the first two characters of the
     * "provincial" extra, and is replaced by the full province name after a picker choice.
     */
    private String city_as;
    private TextView et_mine_chose;
    private int from = 0;

    @Override
    protected void beforeSetLayout() {

    }

    /**
     * The context must be an Activity because of the cast. The result reaches that activity's
     * onActivityResult under requestcode.
     */
    public static void startMySelf(Context context,int from,int requestcode) {
        Intent intent = new Intent(context, NewAddressActivity.class);
        intent.putExtra("from",from);
        ((Activity) context).startActivityForResult(intent,requestcode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_address;
    }

    @Override
    protected void initUI() {
        initIntent();
        initView();
    }

    private void initIntent() {
        Intent intent = getIntent();
        from = intent.getIntExtra("from", 0);
    }

    private void initView() {
        // Null when the extra is absent; activity.equals(null) is then false, giving add mode.
        activityIntent = getIntent().getStringExtra("activity");
        aQuery.id(R.id.tv_head_title).text(getResources().getString(R.string.receiving_address));
        aQuery.id(R.id.tv_head_right).visibility(View.VISIBLE);
        aQuery.id(R.id.tv_head_right).text(getResources().getString(R.string.alias_save));
        et_mine_chose = (TextView) findViewById(R.id.et_mine_chose);
        tv_Provincial_city = (TextView) findViewById(R.id.tv_Provincial_city);//所在省市
        et_mine_ddressee = (EditText) findViewById(R.id.et_mine_ddressee);
        et_mine_phone_number = (EditText) findViewById(R.id.et_mine_phone_number);
        et_mine_Detailed_address = (EditText) findViewById(R.id.et_mine_Detailed_address);

        if (activity.equals(activityIntent)) {
            et_mine_ddressee.setText(getIntent().getStringExtra("name"));
            et_mine_phone_number.setText(getIntent().getStringExtra("tel"));
            et_mine_Detailed_address.setText(getIntent().getStringExtra("address"));
            et_mine_chose.setText(getIntent().getStringExtra("provincial"));
            // Edit mode needs a "provincial" extra of at least two characters, or substring
            // throws.
            city_as = getIntent().getStringExtra("provincial").substring(0, 2);
            aQuery.id(R.id.tv_head_title).text(getResources().getString(R.string.king_updata_address));
        }
    }

    private void selectAddress() {           //地址选择器
        // The picker opens on a fixed default province, city and district; only the province wheel
        // wraps around.
        CityPicker cityPicker = new CityPicker.Builder(this)
                .textSize(14)
                .title("地址选择")
                .titleBackgroundColor("#FFFFFF")
                .confirTextColor("#696969")
                .cancelTextColor("#696969")
                .province("广东省")
                .city("深圳市")
                .district("宝安区")
                .textColor(Color.parseColor("#000000"))
                .provinceCyclic(true)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(5)
                .itemPadding(10)
                .onlyShowProvinceAndCity(false)
                .build();
        cityPicker.show();
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                // The selection array is read as province, city, district, code, so it needs at
                // least four entries.
                String province = citySelected[0];   //省份
                String city = citySelected[1];       //城市
                String district = citySelected[2];   //地区
                String code = citySelected[3];       //地区编码
                // Trimmed and joined with "-", as in "A-B-C". This text is read back and sent as
                // "province" on save.
                et_mine_chose.setText(province.trim() + "-" + city.trim() + "-" + district.trim());
                city_id = province.trim();
                provincialCity = (province + city + district);
                city_as = province;
            }
        });
    }

    @Override
    protected void initListener() {
        et_mine_chose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAddress();
            }
        });

        aQuery.id(R.id.tv_head_right).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addressee = et_mine_ddressee.getText().toString().trim();
                phoneNumber = et_mine_phone_number.getText().toString().trim();
                detailedAddress = et_mine_Detailed_address.getText().toString().trim();
                provincialCity = et_mine_chose.getText().toString().trim();

                // Checked in this order, and only the first empty field gets a toast. For example,
                // with both name and phone blank, only the name message appears.
                if ("".equals(addressee)) {
                    toastShort("请填写收件人信息");
                } else if ("".equals(phoneNumber)) {
                    toastShort("请填写手机号码");
                } else if ("".equals(provincialCity)) {
                    toastShort("请选择所在地区");
                } else if ("".equals(detailedAddress)) {
                    toastShort("请填写详细地址");
                } else {
                    pullAddress(addressee, phoneNumber, provincialCity, detailedAddress);
                }
            }
        });
    }

    // 设置 新建的地址
    private void pullAddress(String addressee, String phoneNumber, String provincialCity, String detailedAddress) {
        // The edit branch sends the "id" extra as userAddressId and city_as, with no login token.
        if (activity.equals(activityIntent)) {            //修改已有地址
            Map<String, String> params = new HashMap<>();
            params.put("userAddressId", getIntent().getStringExtra("id"));
            params.put("consignee", addressee);
            params.put("phone", phoneNumber);
            params.put("province", provincialCity);
            params.put("address", detailedAddress);
            params.put("city", city_as);
            Log.e(TAG, "pullAddress: " + params);
            aQuery.ajax("https://api.shop.example/Api/userAddress/updateUserAddress.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    Log.e(TAG, "callback: " + object);
                    if (object != null) {
                        String code = object.optString("code");
                        if ("1".equals(code)) {
                            toastShort(object.optString("info"));
                            // RESULT_OK followed by finish hands control back to the screen that
                            // started this one.
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            toastShort(object.optString("info"));
                        }
                    }
                }
            });
        } else {                                          //新增地址
            // The add branch sends the login token and city_id instead of an address id.
            Map<String, String> params = new HashMap<>();
            params.put("loginToken", getToken());
            params.put("consignee", addressee);
            params.put("phone", phoneNumber);
            params.put("province", provincialCity);
            params.put("address", detailedAddress);
            params.put("city", city_id);
            // Logs only the parameter names, not their values.
            Log.e(TAG, "pullAddress: " + params.keySet());
            aQuery.ajax("https://api.shop.example/Api/userAddress/addUserAddress.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    Log.e(TAG, "callback: " + object);
                    if (object != null) {
                        String code = object.optString("code");
                        // Only code "1" is acted on: a fixed success toast, RESULT_OK, then
                        // finish.
                        if ("1".equals(code)) {
                            toastShort("添加成功");
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
                }
            });
        }
    }
}
