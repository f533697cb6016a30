/*
 * Form screen that binds a bank card. When both fields hold non-blank text, it sends the login
 * token, holder name and card number to the wallet binding endpoint. A reply with code "1" returns
 * RESULT_OK to the caller and closes the screen. aQuery, appProgressDialog, getToken and
 * toastShort come from MyBaseActivity.
 */
package com.alneria.aogeya.activity;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.alneria.aogeya.R;
import com.alneria.aogeya.base.MyBaseActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class AddBankCardActivity extends MyBaseActivity{
	private EditText ed_card_name,ed_card_number;
	private TextView tv_add_bankcard;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_add_bankcard;
	}

	@Override
	protected void initUI() {
		aQuery.id(R.id.tv_head_title).text("添加银行卡");
		
		ed_card_name = (EditText) findViewById(R.id.ed_card_name);
		ed_card_number = (EditText) findViewById(R.id.ed_card_number);
		tv_add_bankcard = (TextView) findViewById(R.id.tv_add_bankcard);
	}

	@Override
	protected void initListener() {
		tv_add_bankcard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Inputs are trimmed, so whitespace-only text counts as empty. The name is checked
				// first, so at most one toast appears per tap.
				if ("".equals(ed_card_name.getText().toString().trim())) {
					toastShort("请输入持卡人姓名");
				}else if ("".equals(ed_card_number.getText().toString().trim())){
					toastShort("请输卡号");
				}else {
					bindBankCard();
				}
			}
		});
	}

	private void bindBankCard() {
		HashMap<String,String > map = new HashMap<>();
		map.put("loginToken",getToken());
		map.put("bankName",ed_card_name.getText().toString().trim());
		map.put("bankNum",ed_card_number.getText().toString().trim());
		appProgressDialog.show();
		aQuery.ajax("https://api.shop.example/Api/wallet/bindingBank.do", map, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				super.callback(url, object, status);
				Log.e("返回权限数据","" + object);
				// The dialog is dismissed in both branches. With any code other than "1" the
				// screen stays open without a message. With no reply at all, the AjaxStatus
				// message is shown instead.
				if (object != null){
					appProgressDialog.dismiss();
					if ("1".equals(object.optString("code"))) {
						setResult(RESULT_OK);
						AddBankCardActivity.this.finish();
					}
				}else {
					appProgressDialog.dismiss();
					Toast.makeText(AddBankCardActivity.this, status.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void beforeSetLayout() {

	}
}
