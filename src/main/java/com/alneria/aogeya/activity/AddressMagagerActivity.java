/*
 * Lists the user's saved addresses from the server and lets each row be edited, deleted or made
 * the default. When started with a "where" extra, tapping a row returns that address to the
 * caller. initData refills the shared list field from the server and notifies
 * lRecyclerViewAdapter. It runs from initUI, onResume, pull-to-refresh and a successful return
 * from NewAddressActivity with request code 1. Row actions reach this screen through
 * CallBackAddress as type codes.
 */
package com.alneria.aogeya.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.alneria.aogeya.R;
import com.alneria.aogeya.adapter.AddressAdapter;
import com.alneria.aogeya.base.MyBaseActivity;
import com.alneria.aogeya.bean.AddressBean;
import com.alneria.aogeya.callback.CallBackAddress;
import com.alneria.aogeya.utils.LRecyclerViewOption;
import com.alneria.aogeya.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressMagagerActivity extends MyBaseActivity {
    private ImageView iv_head_back;
    private LRecyclerView lrv_address_manager;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private TextView tv_mine_new_address;
    private SparseBooleanArray mSelectArray;
    /**
     * Handed to AddressAdapter and only cleared or refilled in place, never reassigned. Each
     * change is followed by notifyDataSetChanged.
     */
    private ArrayList<AddressBean> list = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_magager;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (list != null)
            list.clear();
        initData();
    }

    @Override
    protected void initUI() {
        // initView must run before initListener, which attaches a listener to iv_head_back.
        initView();
        initData();
        aQuery.id(R.id.tv_head_title).text(getResources().getString(R.string.alias_address_manager));
        lrv_address_manager = (LRecyclerView) findViewById(R.id.lrv_address_manager);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        lrv_address_manager.setLayoutManager(linearLayoutManager);


        lRecyclerViewAdapter = new LRecyclerViewAdapter(new AddressAdapter(AddressMagagerActivity.this, list, new CallBackAddress() {
            @Override
            public void onClick(View view, int position, int type) {
                // Type 2 edits, 3 deletes and 4 makes the row default; any other code is ignored.
                switch (type) {
                    case 2:
                        editAddress(position);
                        break;
                    case 3:
                        deleteAddress(position);
                        break;
                    case 4:
                        defaultChecked(position);
                        break;
                }
            }

            @Override
            public void setRect(int position) {
                // Rows only return a result when the caller passed "where"; otherwise a tap here
                // does nothing. The "address" extra joins province and street with no separator,
                // e.g. "P" + "Street 1" gives "PStreet 1".
                if (getIntent().getStringExtra("where") != null) {
                    Intent intent = new Intent();
                    intent.putExtra("name", list.get(position).getName());
                    intent.putExtra("id", list.get(position).getId());
                    intent.putExtra("tel", list.get(position).getTel());
                    intent.putExtra("provinc", list.get(position).getProvincial());
                    intent.putExtra("address", list.get(position).getProvincial() + list.get(position).getAddress());
                    intent.putExtra("baoyou", list.get(position).getBaoyou());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }));

        lrv_address_manager.setAdapter(lRecyclerViewAdapter);
        LRecyclerViewOption.setOption(lrv_address_manager, this);
    }

    private void editAddress(int position) {
        // Request code 5 is not handled in onActivityResult; the edited row appears through the
        // onResume reload.
        startActivityForResult(new Intent(AddressMagagerActivity.this, NewAddressActivity.class)
                .putExtra("activity", "5")
                .putExtra("name", list.get(position).getName())
                .putExtra("tel", list.get(position).getTel())
                .putExtra("provincial", list.get(position).getProvincial())
                .putExtra("address", list.get(position).getAddress())
                .putExtra("id", list.get(position).getId() + "")
                , 5);
    }

    /**
     * On code "1" the row at the captured position is removed locally without a full reload. Any
     * other code only shows the server's "info" text.
     */
    private void deleteAddress(final int position) {
        final String itemId = list.get(position).getId();
        HashMap<String, String> map = new HashMap<>();
        map.put("userAddressId", itemId);
        Log.e(TAG, "deleteAddress: "  + map);
        aQuery.ajax("https://api.shop.example/Api/userAddress/deleteUserAddress.do", map, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                Log.e(TAG, "callback: " + object);
                if (object == null) {
                    return;
                }
                if ("1".equals(object.optString("code"))) {
                    toastShort(object.optString("info"));
                    list.remove(position);
                    lRecyclerViewAdapter.notifyDataSetChanged();
                } else {
                    toastShort(object.optString("info"));
                }
            }
        });
    }
    /**
     * Asks the server to make the row the default. The list is not changed here, so the isdefault
     * flags update only on the next initData.
     */
    private void defaultChecked(final int position){
        String itemId = list.get(position).getId();
        HashMap<String, String> map = new HashMap<>();
        map.put("loginToken",getToken());
        map.put("userAddressid",itemId);
        aQuery.ajax("https://api.shop.example/Api/userAddress/updateUserAddressDefault.do", map, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                Log.e(TAG, "callback: " + object);
                if (object == null) {
                    return;
                }
                // Both branches show the server's "info" text; only a null reply stays silent.
                if ("1".equals(object.optString("code"))) {
                    toastShort(object.optString("info"));
                } else {
                    toastShort(object.optString("info"));
                }
            }
        });
    }

    private void initView() {
        iv_head_back = (ImageView) findViewById(R.id.iv_head_back);
        tv_mine_new_address = (TextView) findViewById(R.id.tv_mine_new_address);
    }

    /**
     * Replaces list with the server's rows when "code" is "1". The dialog is dismissed whatever the
     * reply.
     */
    private void initData() {

        // Every branch of the callback below dismisses this dialog, including a null reply.
        appProgressDialog.show();
        HashMap<String, String> map = new HashMap<>();
        // Reads the token straight from preferences under the key "token".
        map.put("loginToken", PreferenceUtil.getStringValue(AddressMagagerActivity.this, "token"));
        aQuery.ajax("https://api.shop.example/Api/userAddress/findUserAddress.do", map, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                if (object == null) {
                    appProgressDialog.dismiss();
                    return;
                }
                Log.e("king", "callback: " + object.toString());
                // Clearing again on reply means overlapping loads, such as onResume and a refresh,
                // do not stack rows: the last reply to arrive wins.
                if (list != null)
                    list.clear();
                if ("1".equals(object.optString("code"))) {
                    JSONArray addresses = object.optJSONArray("data");
                    for (int i = 0; i < addresses.length(); i++) {
                        JSONObject addressJson = addresses.optJSONObject(i);
                        AddressBean bean = new AddressBean();
                        bean.setId(addressJson.optString("id"));
                        bean.setProvincial(addressJson.optString("province"));
                        bean.setAddress(addressJson.optString("address"));
                        bean.setTel(addressJson.optString("phone"));
                        bean.setBaoyou(addressJson.optString("baoyou"));
                        bean.setName(addressJson.optString("consignee"));
                        // Only the exact string "1" marks the default; any other value, or a
                        // missing one, gives false.
                        if ("1".equals(addressJson.optString("isdefault"))){
                            bean.setDefoult(true);
                        }else {
                            bean.setDefoult(false);
                        }

                        list.add(bean);
                    }
                    // The adapter is notified only when at least one row arrived.
                    if (list.size() > 0) {
                        appProgressDialog.dismiss();
                        lRecyclerViewAdapter.notifyDataSetChanged();
                    } else {
                        appProgressDialog.dismiss();
                    }
                } else {
                    appProgressDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the new-address screen (request 1) reloads here, and only
        // when the list already has rows. onResume, which follows onActivityResult, reloads
        // anyway.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (list.size() > 0) {
                        list.clear();
                        initData();
                        lRecyclerViewAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void beforeSetLayout() {

    }


    @Override
    protected void initListener() {

        iv_head_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button always reports RESULT_OK, with an empty intent.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });


        lrv_address_manager.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // refreshComplete(1) is called right away, before the asynchronous reply arrives.
                list.clear();
                initData();
                lrv_address_manager.refreshComplete(1);
                lRecyclerViewAdapter.notifyDataSetChanged();
            }
        });

        lrv_address_manager.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });

        aQuery.id(R.id.tv_mine_new_address).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is the code onActivityResult handles.
                startActivityForResult(new Intent(AddressMagagerActivity.this, NewAddressActivity.class), 1);

            }
        });

    }
}
