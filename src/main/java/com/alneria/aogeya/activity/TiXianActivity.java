/*
 * Lets the user withdraw wallet money to a bank card, with a live preview of the amount converted
 * into RMB. initUI reads the caller's balance from the intent, binds the views and fetches the
 * wallet's rate and balance. initListener wires card picking, the payment toggle, the confirm
 * check and the preview. The rate field links the fetch to the preview, which shows 0.0 until a
 * successful response sets it. The card number comes back from the bank card screen through
 * onActivityResult and is read from its TextView when the withdrawal is posted.
 */
package com.alneria.aogeya.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.alneria.aogeya.R;
import com.alneria.aogeya.base.MyBaseActivity;
import com.alneria.aogeya.utils.TextUtil;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * 提现
 */

public class TiXianActivity extends MyBaseActivity {


    private TextView tv_sure;
    private RadioButton rb_alipay;
    private RadioButton rb_wechat;
    private TextView text_rmb;
    private EditText et_money;
    private RelativeLayout rl_tixian_yinhang;

    /**
     * The balance travels as a String extra under "lastMoney", and initIntent parses it with
     * Float.parseFloat, so callers must pass a numeric string such as "50.5".
     */
    public static void startMySelf(Context context, String lastMoney) {
        Intent intent = new Intent(context, TiXianActivity.class);
        intent.putExtra("lastMoney", lastMoney);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ti_xian;
    }

    @Override
    protected void beforeSetLayout() {

    }

    /**
     * Balance from the launching intent; the confirm button checks entered amounts against this
     * value, not against the balance text shown from the server.
     */
    private float lastMoney;
    private TextView tv_tixian_cardnumber;
    /**
     * Divisor for the RMB preview, set by requestData; it stays 0 until that request succeeds, and
     * the preview treats 0 as having no rate.
     */
    private int rate;

    @Override
    protected void initUI() {
        initIntent();
        aQuery.id(R.id.tv_head_title).text(getString(R.string.alias_tixian));
        rl_tixian_yinhang = (RelativeLayout) findViewById(R.id.rl_tixian_yinhang);
        tv_lastMoney = (TextView) findViewById(R.id.lastMoney);
        text_rmb = (TextView) findViewById(R.id.text_rmb);
        et_money = (EditText) findViewById(R.id.et_money);
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        rb_alipay = (RadioButton) findViewById(R.id.iv_goods_pay_alipay);
        rb_wechat = (RadioButton) findViewById(R.id.iv_goods_pay_wechat);
        tv_tixian_cardnumber = (TextView) findViewById(R.id.tv_tixian_cardnumber);
        requestData();
    }

    private void initIntent() {
        lastMoney = Float.parseFloat(getIntent().getStringExtra("lastMoney"));
    }


    public void requestData() {
        appProgressDialog.show();

        // params is shared state, so it is cleared to keep keys from an earlier request out of
        // this one.
        params.clear();
        params.put("loginToken", getToken());
        aQuery.ajax("https://api.shop.example/Api/wallet/findMoneyByUserid.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                Log.e("钱包", object + "");
                appProgressDialog.dismiss();
                if (object != null) {
                    // Only code "1" counts as success; any other code shows the server's info
                    // message, and a null response only dismisses the dialog.
                    if ("1".equals(object.optString("code"))) {
                        JSONObject wallet = object.optJSONObject("data");
                        // Both values are read with optInt, so a missing key becomes 0 and a
                        // fractional balance is shown truncated, e.g. 12.8 is shown as "余额：12".
                        rate = wallet.optInt("rate");
                        tv_lastMoney.setText("余额：" + wallet.optInt("money"));
                    } else {
                        toastShort(object.optString("info"));
                    }
                }

            }
        });
    }


    private void CashPostal() {
        appProgressDialog.show();
        params.clear();
        params.put("loginToken", getToken());
        params.put("bankNum", tv_tixian_cardnumber.getText().toString());
        // The amount is sent as the trimmed text, not as a parsed number.
        params.put("money", et_money.getText().toString().trim());

        aQuery.ajax("https://api.shop.example/Api/wallet/cashPostal.do", params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                Log.e("钱包", object + "");
                appProgressDialog.dismiss();
                if (object != null) {
                    // On success the screen closes first, then the server's info message is shown
                    // as a toast.
                    if ("1".equals(object.optString("code"))) {
                        finish();
                        toastShort(object.optString("info"));
                    } else {
                        toastShort(object.optString("info"));
                    }
                }
            }
        });
    }

    @Override
    protected void initListener() {
        rl_tixian_yinhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TiXianActivity.this, BankCardActivity.class);
                // 291 is the request code that onActivityResult matches to pick up the chosen card
                // number.
                startActivityForResult(intent, 291);
            }
        });
        rb_alipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Keeps the two buttons mutually exclusive. Unchecking wechat here fires its
                // listener, which sets alipay to !(!isChecked) = isChecked, an unchanged state, so the calls stop.
                rb_wechat.setChecked(!isChecked);
            }
        });
        rb_wechat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                rb_alipay.setChecked(!isChecked);

            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String typed = et_money.getText().toString();
                // A lone "." would make Float.parseFloat throw, so it is rejected here like empty
                // input.
                if (TextUtil.isEmpty(typed) || ".".equals(typed)) {
                    toastShort("请填写提现金额");
                } else {
                    float amount = Float.parseFloat(typed);
                    // Equality is allowed: with lastMoney 50, entering 50 posts the withdrawal,
                    // while 50.01 shows the over-balance toast.
                    if (amount > lastMoney) {
                        toastShort("提现不能超出余额");
                    } else {
                        CashPostal();
                    }
                }
            }
        });


        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    // More than nine characters clears the field; that setText fires this watcher
                    // again with empty text, which takes the last branch and resets the preview.
                    if (editable.length() > 9) {
                        et_money.setText("");
                        text_rmb.setText("RMB：¥ 0.0");
                        toastShort("一次最多提现8位数");
                    } else if (rate == 0 || ".".equals(editable.toString())) {
                        text_rmb.setText("RMB：¥ 0.0");
                    } else {
                        // Divides the amount by rate and rounds half up to two decimals; e.g. 100
                        // with rate 7 gives 14.2857… and shows "RMB：¥ 14.29".
                        BigDecimal tixian = new BigDecimal(Float.valueOf(editable.toString()) / Float.valueOf(rate)).setScale(2, BigDecimal.ROUND_HALF_UP);
                        double rmb = tixian.doubleValue();
                        Log.e("++", rmb + "");
                        text_rmb.setText("RMB：¥ " + rmb);
                    }
                } else {
                    text_rmb.setText("RMB：¥ 0.0");

                }
            }
        });

    }


    private TextView tv_lastMoney;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 291:
                // Only an OK result updates the card number; cancelling the card screen keeps the
                // previous one.
                if (resultCode == RESULT_OK) {
                    tv_tixian_cardnumber.setText(data.getStringExtra("number"));
                }
                break;
        }
    }
}
