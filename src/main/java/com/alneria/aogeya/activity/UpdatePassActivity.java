/*
 * Changes the signed-in user's password. initUI binds three fields for the current, new and
 * repeated password. The confirm click copies them into fields, checks them, and only then calls
 * requestSubmit, which reads those same fields, so the click's copy must come before the request.
 * The server's code decides the outcome: "1" closes the screen, and its info message is toasted
 * for every non-null response.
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
 * 修改密码
 */

public class UpdatePassActivity extends MyBaseActivity {

    public static void startMySelf(Context context) {
        Intent intent = new Intent(context, UpdatePassActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_pass;
    }

    @Override
    protected void beforeSetLayout() {

    }

    private EditText et_pass1;
    private EditText et_pass2;
    private EditText et_pass3;
    private TextView tv_sure;
    /**
     * Snapshots of the three inputs, taken on each confirm click; requestSubmit reads currentPass
     * and newPass from here rather than from the views.
     */
    private String currentPass;
    private String newPass;
    private String newPassAgain;

    @Override
    protected void initUI() {
        aQuery.id(R.id.tv_head_title).text(getString(R.string.alias_update_pass));
        et_pass1 = (EditText) findViewById(R.id.et_pass1);
        et_pass2 = (EditText) findViewById(R.id.et_pass2);
        et_pass3 = (EditText) findViewById(R.id.et_pass3);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
    }

    @Override
    protected void initListener() {
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentPass = et_pass1.getText().toString();
                newPass = et_pass2.getText().toString();
                newPassAgain = et_pass3.getText().toString();
                // All three inputs must be non-empty. Only the new password (newPass) and its repeat
                // (newPassAgain) are compared. The current password is checked only by the server.
                if (!TextUtil.checkIsEmpty(currentPass) && !TextUtil.checkIsEmpty(newPass) && !TextUtil.checkIsEmpty(newPassAgain)) {
                    // The match is an exact, case-sensitive String.equals with no trimming, so
                    // "abc" and "abc " differ.
                    if (newPass.equals(newPassAgain)) {
                        requestSubmit();
                    } else {
                        toastShort(getString(R.string.alias_pass_not_same));
                    }
                } else {
                    toastShort("为空");
                }
            }
        });

    }


    /**
     * Sends the current and new password with the login token. newPassAgain is never sent, since it
     * exists only for the match check.
     */
    private void requestSubmit() {
        appProgressDialog.show();

        // Clearing the shared params drops keys left by any earlier request before this one's are
        // added.
        params.clear();
        params.put("loginToken", getToken());
        params.put("password", currentPass);
        params.put("newPassword", newPass);
        aQuery.ajax("https://api.shop.example/Api/user/editPassword.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                appProgressDialog.dismiss();
                // A null response leaves only the dialog dismissed, with no toast.
                if (object != null) {
                    Log.e(TAG, "callback: " + object.toString());
                    if ("1".equals(object.optString("code"))) {
                        finish();
                    }
                    // Runs for both outcomes, so the server's info message is shown after a
                    // success closes the screen and also on failure.
                    toastShort(object.optString("info"));
                }
            }
        });
    }


}
