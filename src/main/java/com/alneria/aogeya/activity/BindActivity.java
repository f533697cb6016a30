/*
 * Binds a third-party login, identified by type and openId, to an account whose phone and password
 * the user types in. startMySelf packs type, openId, nickname and avatar into the Intent, initUI
 * reads them back through initIntent, and the finish button posts them together with the typed
 * fields. A reply with code 1 opens LoginActivity and closes this screen; any other code shows the
 * reply's info text.
 */
package com.alneria.aogeya.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.gdswww.library.toolkit.TextUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.alneria.aogeya.R;
import com.alneria.aogeya.base.MyBaseActivity;

import org.json.JSONObject;

public class BindActivity extends MyBaseActivity {
    private EditText et_account, et_password;
    private TextView tv_finish;


    private String account, password;
    private int type;
    private String openId;
    private String name;// 昵称
    private String img;//头像

    /**
     * The extras written here are read back under the same keys in initIntent, so the two places
     * must change together.
     */
    public static void startMySelf(Context context, int type, String openId, String name, String img) {
        Intent mIntent = new Intent(context,
                BindActivity.class);
        mIntent.putExtra("type", type);
        mIntent.putExtra("openId", openId);
        mIntent.putExtra("name", name);
        mIntent.putExtra("img", img);

        context.startActivity(mIntent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind;
    }

    @Override
    protected void beforeSetLayout() {

    }

    @Override
    protected void initUI() {
        ImmersionBar.with(this).fitsSystemWindows(false).init();
        initIntent();
        aQuery.id(R.id.tv_head_title).text(getString(R.string.alias_bind_account)).textColor(getResources().getColor(R.color.white));
        aQuery.id(R.id.white_head).backgroundColor(getResources().getColor(R.color.transparent));
        aQuery.id(R.id.head_divider).invisible();

        et_account = (EditText) findViewById(R.id.et_login_mobile_number);
        et_password = (EditText) findViewById(R.id.et_login_pass);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
    }

    private void initIntent() {
        // type falls back to 1 when the launcher passed none, while the string extras stay null if
        // absent.
        type = getIntent().getIntExtra("type", 1);
        openId = getIntent().getStringExtra("openId");
        name = getIntent().getStringExtra("name");
        img = getIntent().getStringExtra("img");


    }

    @Override
    protected void initListener() {
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                account = et_account.getText().toString();
                password = et_password.getText().toString();
                // Both fields must be non-empty before any request is sent; otherwise only a short
                // toast appears.
                if (!TextUtil.checkIsEmpty(account)
                        && !TextUtil.checkIsEmpty(password)) {

                    requestBind();
                } else {
                    toastShort("为空");
                }

            }
        });
    }

    private void requestBind() {
        // params is a shared map, so it is cleared first to drop entries left over from an earlier
        // request.
        params.clear();
        params.put("type", String.valueOf(type));
        params.put("phone", account);
        params.put("password", password);
        // The server field names differ from the extra keys: openId goes out as openid, name as
        // nickname and img as headimg.
        params.put("openid", openId);
        params.put("nickname", name);
        params.put("headimg", img);
        aQuery.ajax("https://api.shop.example/Api/user/bindAccount.do",
                params,
                JSONObject.class,
                new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, final JSONObject object,
                                         AjaxStatus status) {
                        super.callback(url, object, status);
                        // A null object, as on a failed request, leaves the screen as it is and
                        // shows no message.
                        if (object != null) {
                            String code = object.optString("code");
                            if ("1".equals(code)) {
                                toastShort(getString(R.string.alias_bind_success));
                                LoginActivity.startMySelf(
                                        BindActivity.this);

                                finish();

                            } else {
                                toastShort(object.optString("info"));
                            }

                        }
                    }
                });
    }
}
