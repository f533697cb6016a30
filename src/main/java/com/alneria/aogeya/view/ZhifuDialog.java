/*
 * A dialog pinned to the bottom of the screen at full width, which the user cannot dismiss by
 * cancelling, for choosing one of three options in a RadioGroup. The checked option is kept as a
 * code, and the confirm button passes that code to the Callback. A separate view opens
 * OrdersActivity and finishes the host activity.
 */
package com.alneria.aogeya.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;

import com.alneria.aogeya.R;
import com.alneria.aogeya.activity.OrdersActivity;
import com.alneria.aogeya.callback.Callback;

public class ZhifuDialog extends Dialog implements View.OnClickListener {
	private Activity context;
	private RadioGroup ra_group;
	/**
	 * 0 until a radio button is checked, then 1, 2 or 3; confirming before any choice passes 0.
	 */
	private int type;
	private View zhifu_view;
	private Button tv_agree;
	private Callback callback;

	public ZhifuDialog(Activity context, Callback callback) {
		super(context, R.style.my_dialog_style);
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_zhifu);
		this.setCancelable(false);
		// Must follow setContentView, because the views are looked up in that layout.
		findid();
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.style_dialog);
		// Removing the decor padding lets the MATCH_PARENT width reach both screen edges.
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		zhifu_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the orders screen with fixed arguments and closes the owning activity; the
				// dialog is not dismissed here.
				OrdersActivity.startMySelf(context, 1, 0, 0, "0");
				context.finish();
			}
		});
		// 获取选中的RadioButton
		ra_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rl_zhifubao:
					type = 1;//支付宝
					break;
				case R.id.rl_weixing:
					type = 2;//微信
					break;
				case R.id.rl_order_huodaofukuan:
					type = 3;//货到付款
					break;
				}
			}
		});
		tv_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog stays open after confirming; closing it is up to the callback.
				callback.onClick(type);
			}
		});
	}

	private void findid() {
		ra_group = (RadioGroup) findViewById(R.id.ra_group);
		zhifu_view = findViewById(R.id.zhifu_view);
		tv_agree = (Button) findViewById(R.id.tv_agree);
	}

	@Override
	public void onClick(View view) {

	}

}
