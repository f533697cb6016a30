/*
 * Runs the account-security screen, which shows the masked phone number and whether WeChat and QQ
 * are bound, with rows that open the password and phone screens or change a binding. The bound
 * state is fetched from the server by the no-argument requestSubmit(), called from initUI and
 * again on every onResume. Tapping a bound row sends an unbind request with type "1" for WeChat or
 * "2" for QQ. Tapping an unbound row starts Umeng authorization through authListener, whose
 * onComplete posts the openid, name and avatar to the bind endpoint and then reloads the labels.
 * The label text itself is the bound state: the click handlers read back the strings the callbacks
 * write.
 */
package com.alneria.aogeya.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.alneria.aogeya.R;
import com.alneria.aogeya.base.MyApplication;
import com.alneria.aogeya.base.MyBaseActivity;
import com.alneria.aogeya.utils.LHUtil;
import com.alneria.aogeya.utils.PreferenceUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 账号安全
 */
public class AccountSafeActivity extends MyBaseActivity {
    private RelativeLayout rl_pass, rl_qq_bangdin, rl_wx_bangdin, rl_phone;
    /**
     * Bind-state labels: the click handlers compare their text with exactly "已绑定", so any other
     * text counts as unbound.
     */
    private TextView tv_wechat_bind, tv_qq_bind, tv_phone;

    /**
     * Opens this screen with no extras, because everything it shows comes from preferences and the
     * server.
     */
    public static void startMySelf(Context context) {
        Intent intent = new Intent(context, AccountSafeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetLayout() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_safe;
    }

    @Override
    protected void initUI() {

        aQuery.id(R.id.tv_head_title).text(getString(R.string.alias_account_safe));
        rl_pass = (RelativeLayout) findViewById(R.id.rl_pass);
        rl_qq_bangdin = (RelativeLayout) findViewById(R.id.rl_qq_bangdin);
        rl_wx_bangdin = (RelativeLayout) findViewById(R.id.rl_wx_bangdin);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        tv_wechat_bind = (TextView) findViewById(R.id.tv_wechat_bind);
        tv_qq_bind = (TextView) findViewById(R.id.tv_qq_bind);
        tv_phone = (TextView) findViewById(R.id.tv_phone);

        // The phone number comes from the locally stored "phone" preference, masked by
        // LHUtil.getHidePhone, not from the server response.
        tv_phone.setText(LHUtil.getHidePhone(PreferenceUtil.getStringValue(AccountSafeActivity.this, "phone")));

        requestSubmit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-fetching on each resume keeps the labels current after returning from the password or
        // phone screens or from social authorization.
        requestSubmit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Umeng SDK needs this result to finish QQ/WeChat authorization and call authListener;
        // without it, binding would never complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initListener() {
        rl_qq_bangdin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly "已绑定" unbinds with type "2" (QQ); any other label text starts QQ
                // authorization.
                if ("已绑定".equals(tv_qq_bind.getText().toString())) {
                    CancleAccount("2");
                } else {
                    qqPermisson();
                }

            }
        });

        rl_wx_bangdin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the QQ row, but type "1" means WeChat.
                if ("已绑定".equals(tv_wechat_bind.getText().toString())) {
                    CancleAccount("1");
                } else {
                    wxPermisson();
                }
            }
        });

        rl_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdatePassActivity.startMySelf(AccountSafeActivity.this);
            }
        });

        rl_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdatePhoneActivity.startMySelf(AccountSafeActivity.this);
            }
        });
    }

    /**
     * 查看安全信息
     */
    private void requestSubmit() {
        // The dialog is dismissed first thing in the callback, so it also closes when the request
        // fails and object is null.
        appProgressDialog.show();
        AQuery aQuery = new AQuery(this);
        Map<String, Object> param = new HashMap<>();
        param.put("loginToken", getToken());
        aQuery.ajax("https://api.shop.example/Api/user/findSafeInfo.do", param, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                appProgressDialog.dismiss();
                if (null != object) {
                    Log.e(TAG, object.toString());
                    JSONObject data = object.optJSONObject("data");
                    // Only the string "0" means unbound: a missing key gives "" from optString, so
                    // the label shows "已绑定".
                    if ("0".equals(data.optString("isWX"))) {
                        tv_wechat_bind.setText("未绑定");
                    } else {
                        tv_wechat_bind.setText("已绑定");
                    }

                    if ("0".equals(data.optString("isQQ"))) {
                        tv_qq_bind.setText("未绑定");
                    } else {
                        tv_qq_bind.setText("已绑定");
                    }
                }
            }
        });
    }

    /**
     * Unbinds the account of the given type ("1" WeChat, "2" QQ, the same codes the bind request
     * uses); only a response code of "1" changes the label and shows a toast, otherwise the screen
     * stays as it was.
     */
    private void CancleAccount(final String type) {
        appProgressDialog.show();
        AQuery aQuery = new AQuery(this);
        Map<String, Object> param = new HashMap<>();
        param.put("loginToken", getToken());
        param.put("type", type);
        Log.e("提交数据", "type:" + type);
        aQuery.ajax("https://api.shop.example/Api/user/cancleAccount.do", param, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                appProgressDialog.dismiss();
                if (null != object) {
                    Log.e(TAG, object.toString());
                    if ("1".equals(object.optString("code"))) {
                        // Any type other than "1" is treated as QQ here.
                        if ("1".equals(type)) {
                            tv_wechat_bind.setText("未绑定");
                        } else {
                            tv_qq_bind.setText("未绑定");
                        }

                        Toast.makeText(AccountSafeActivity.this, "已取消绑定", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * One listener serves both platforms, so the platform argument decides which openid field is
     * set and which bind type (2 QQ, 1 WeChat) is sent.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            toastShort("授权成功");
            if (platform == SHARE_MEDIA.QQ) {
                // The openid is kept in a static field on MyApplication, where other code can read
                // it after this screen closes.
                MyApplication.QQ_OPEN_ID = data.get("openid");
                requestSubmit(2, MyApplication.QQ_OPEN_ID, data.get("name"), data.get("profile_image_url"));
                Log.e("QQ", data.get("name") + "/" + data.get("profile_image_url"));
            } else if (platform == SHARE_MEDIA.WEIXIN) {
                MyApplication.WX_OPPEN_ID = data.get("openid");
                requestSubmit(1, MyApplication.WX_OPPEN_ID, data.get("name"), data.get("profile_image_url"));
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(AccountSafeActivity.this, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(AccountSafeActivity.this, "分享失败", Toast.LENGTH_LONG).show();
        }
    };


    private void wxPermisson() {
        // getPlatformInfo authorizes and fetches the profile; its results arrive in authListener,
        // which relies on onActivityResult forwarding them.
        MyApplication.shareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
    }

    private void qqPermisson() {
        MyApplication.shareAPI.getPlatformInfo(this, SHARE_MEDIA.QQ, authListener);
    }

    /**
     * Binds a social account of the given type. Any non-null response, whatever its code, triggers
     * a reload through the no-argument requestSubmit, so the labels show what the server now
     * reports.
     */
    private void requestSubmit(int type, String openid, String headname, String headimg) {
        appProgressDialog.show();
        AQuery aQuery = new AQuery(this);
        Map<String, Object> param = new HashMap<>();
        param.put("type", type);
        param.put("openid", openid);
        param.put("nickname", headname);
        param.put("headimg", headimg);
        param.put("loginToken", getToken());
        Log.e("绑定", "type:" + type);
        aQuery.ajax("https://api.shop.example/Api/user/safeAccount.do", param, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                appProgressDialog.dismiss();
                if (null != object) {
                    requestSubmit();
                }
            }
        });
    }
}
