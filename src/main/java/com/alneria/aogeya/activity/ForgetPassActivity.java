/*
 * Runs the password-reset screen: the user enters a phone number, asks for an SMS code, then
 * submits the code with a new password typed twice. The get-code click checks the phone, calls
 * requestCode and starts a 60-second countdown that keeps the button locked and shows the seconds
 * left. The submit click copies all four inputs into fields, checks that they are filled and that
 * both passwords match, then calls requestSubmit. A reply code of "1" closes the screen. Both
 * request methods read the phone and code from fields, so the click handlers must fill those
 * fields first.
 */
package com.alneria.aogeya.activity;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.gdswww.library.toolkit.TextUtil;
import com.alneria.aogeya.R;
import com.alneria.aogeya.base.MyBaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassActivity extends MyBaseActivity {

    private TextView tv_register_get_code, tv_finish;
    private EditText et_phone, et_code, et_new_pass, et_vertify_pass;
    /**
     * Copies of the inputs taken in the click handlers; requestCode and requestSubmit read these
     * fields instead of taking arguments.
     */
    private String phone, code, new_pass, vertify_pass;
    /**
     * Built once in initUI with a 60 000 ms total and 1 000 ms ticks, and started from the
     * get-code click.
     */
    private MyCountDownTimer myCountDownTimer;

    /**
     * Launches the screen with no extras; all input comes from the form.
     */
    public static void startMySelf(Context context) {
        Intent in = new Intent(context, ForgetPassActivity.class);
        context.startActivity(in);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pass;
    }

    @Override
    protected void beforeSetLayout() {

    }

    @Override
    protected void initUI() {
        tv_register_get_code = (TextView) findViewById(R.id.tv_register_get_code);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        et_phone = (EditText) findViewById(R.id.et_register_mobile_number);
        et_code = (EditText) findViewById(R.id.et_register_code);
        et_new_pass = (EditText) findViewById(R.id.et_register2_pass);
        et_vertify_pass = (EditText) findViewById(R.id.et_register2_pass2);
        myCountDownTimer = new MyCountDownTimer(60*1000, 1000);
    }

    @Override
    protected void initListener() {
        //返回
        aQuery.id(R.id.iv_login_back).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //获取验证码
        tv_register_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty number shows one message and a malformed one another; only a number
                // passing TextUtil.isMobileNumber triggers the request.
                phone = et_phone.getText().toString();
                if (TextUtil.checkIsEmpty(phone)) {
                    Toast.makeText(ForgetPassActivity.this,
                            getString(R.string.alias_cannot_empty),
                            Toast.LENGTH_SHORT).show();
                } else if (!TextUtil.isMobileNumber(phone)) {
                    Toast.makeText(ForgetPassActivity.this,
                            getString(R.string.alias_not_phone),
                            Toast.LENGTH_SHORT).show();
                } else {
                    requestCode();
                    // The countdown starts as soon as the request is sent, not when the reply
                    // arrives.
                    myCountDownTimer.start();
                }
            }
        });
        //提交
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = et_phone.getText().toString();
                code = et_code.getText().toString();
                new_pass = et_new_pass.getText().toString();
                vertify_pass = et_vertify_pass.getText().toString();
                // Any blank field stops here with a generic toast, so the mismatch message only
                // appears once all four fields are filled.
                if (TextUtil.checkIsEmpty(phone)
                        || TextUtil.checkIsEmpty(code)
                        || TextUtil.checkIsEmpty(new_pass)
                        || TextUtil.checkIsEmpty(vertify_pass)) {
                    Toast.makeText(ForgetPassActivity.this, "为空", Toast.LENGTH_SHORT).show();
                } else if (!new_pass.equals(vertify_pass)) {
                    Toast.makeText(ForgetPassActivity.this,
                            getString(R.string.alias_pass_not_same),
                            Toast.LENGTH_SHORT).show();
                } else {
                    requestSubmit();
                }
            }
        });
    }

    private void requestSubmit() {
        // params is the inherited map; clearing it first drops keys left by any earlier request.
        params.clear();
        params.put("phone", phone);
        params.put("code", code);
        // Only the first password is sent; the confirmation serves just the local equality check.
        params.put("newPassword", new_pass);
        aQuery.ajax("https://api.shop.example/Api/user/forgetPassword.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                // A null reply shows nothing here. A non-null one always toasts the server's info
                // text, and a code of "1" also finishes the activity.
                if (object != null) {
                    if ("1".equals(object.optString("code"))) {
                        finish();
                    }
                    Toast.makeText(ForgetPassActivity.this, object.optString("info"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void requestCode() {
        // The dialog is dismissed at the top of the callback, so it closes on both success and
        // failure replies.
        appProgressDialog.show();
        Map<String, String> param = new HashMap<>();
        param.put("phone", phone);
        aQuery.ajax("https://api.shop.example/Api/user/sendSMS.do", param, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                appProgressDialog.dismiss();
                if (object != null) {
                    JSONObject data = null;
                    try {
                        // The "data" field holds a nested JSON object as text; if it fails to
                        // parse, data stays null and the reply falls into the error branch.
                        data = new JSONObject(object.optString("data"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Success needs both levels: outer code "1" and nested code "200". For
                    // example, outer "1" with nested "416" is treated as a failure.
                    if ("1".equals(object.optString("code"))
                            && data != null
                            && "200".equals(data.optString("code"))) {
                        Toast.makeText(ForgetPassActivity.this,
                                getResources().getString(R.string.alias_code_send_success),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Only a nested code of "416" appends the nested msg to the server's info;
                        // other failures show info alone.
                        String error = "";
                        if (data != null && "416".equals(data.optString("code"))) {
                            error = data.optString("msg");
                        }
                        Toast.makeText(ForgetPassActivity.this,
                                object.optString("info") + error, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // No JSON came back, so the transport status message is shown instead.
                    Toast.makeText(ForgetPassActivity.this, status.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Drives the get-code button's label and clickability; it reaches the activity's view field
     * directly, which is why it is an inner class.
     */
    public class MyCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabled again on every tick, so the button stays locked for the whole countdown.
            tv_register_get_code.setClickable(false);
            // Integer division drops the fraction, so 42 800 ms left shows "42".
            tv_register_get_code.setText(String.valueOf(millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // Once the minute is over, the original label returns and the button accepts clicks
            // again.
            tv_register_get_code.setText(getResources().getString(R.string.alias_code_count_down));
            tv_register_get_code.setClickable(true);
        }
    }
}
