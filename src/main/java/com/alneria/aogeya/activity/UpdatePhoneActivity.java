/*
 * Changes the signed-in user's phone number. The confirm click copies phone and password into
 * fields and requires both to be non-empty and the phone to pass TextUtil.isMobileNumber.
 * requestSubmit then sends them with the login token. A response with code "1" closes the screen,
 * and any non-null response toasts the server's info message.
 */
package com.alneria.aogeya.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.gdswww.library.toolkit.TextUtil;
import com.alneria.aogeya.R;
import com.alneria.aogeya.base.MyBaseActivity;

import org.json.JSONObject;

/**
 * 修改手机
 */

public class UpdatePhoneActivity extends MyBaseActivity {

    public static void startMySelf(Context context) {
        Intent intent = new Intent(context, UpdatePhoneActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_phone;
    }

    @Override
    protected void beforeSetLayout() {

    }

    private EditText et_pass;
    private EditText et_phone;
    private TextView tv_sure;
    /**
     * Snapshots taken on each confirm click and read by requestSubmit; the password is sent along
     * with the new phone number.
     */
    private String pass;
    private String phone;

    @Override
    protected void initUI() {
        aQuery.id(R.id.tv_head_title).text(getString(R.string.alias_update_phone));
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_pass = (EditText) findViewById(R.id.et_pass);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
    }

    @Override
    protected void initListener() {
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phone = et_phone.getText().toString();
                pass = et_pass.getText().toString();
                // The emptiness check runs first, so an empty phone shows "为空" rather than the
                // not-a-phone message.
                if (!TextUtil.checkIsEmpty(phone) && !TextUtil.checkIsEmpty(pass)) {
                    if (TextUtil.isMobileNumber(phone)) {
                        requestSubmit();
                    } else {
                        toastShort(getString(R.string.alias_not_phone));
                    }
                } else {
                    toastShort("为空");
                }
            }
        });
    }


    private void requestSubmit() {
        appProgressDialog.show();
        // params is shared, so clearing it keeps keys from an earlier request out of this one.
        params.clear();
        params.put("loginToken", getToken());
        params.put("password", pass);
        params.put("phone", phone);
        aQuery.ajax("https://api.shop.example/Api/user/editPhone.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                appProgressDialog.dismiss();
                // A null response only dismisses the dialog; on code "1" the screen closes and the
                // info toast is still shown.
                if (object != null) {
                    Log.e(TAG, "callback: " + object.toString());
                    if ("1".equals(object.optString("code"))) {
                        finish();
                    }
                    toastShort(object.optString("info"));
                }
            }
        });
    }

}
