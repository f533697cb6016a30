/*
 * Shows a full-width, non-cancelable dialog pinned to the screen bottom with two choice views and
 * a dismiss button. Tapping a choice passes a fixed code (1 or 2) to the callback given at
 * construction, leaving the dialog open, while the button only closes it.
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
import android.widget.TextView;

import com.alneria.aogeya.R;
import com.alneria.aogeya.callback.Callback;

public class ChongzjiDialog extends Dialog implements View.OnClickListener{

	private Activity context;
	private Button tv_agree;
	private TextView tv_chongzhi_zhifubao;
	private TextView tv_chongzhi_weixing;
	private Callback callback;
	private int type;
	public ChongzjiDialog(Activity context,Callback callback) {
		// The style resource is applied through the superclass, before any content view exists.
		super(context,R.style.my_dialog_style);
		this.context = context;
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_chongzhi);
		// With cancel disabled, the back key and outside taps do not close the dialog, so tv_agree
		// is the only way out.
		this.setCancelable(false);

		// This must follow setContentView, because findViewById searches the content view set
		// there.
		findid();

		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.style_dialog);
		// Zeroing the decor padding lets the MATCH_PARENT width reach both screen edges.
		window.getDecorView().setPadding(0,0,0,0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
	}

	private void findid(){
		tv_agree = (Button) findViewById(R.id.tv_agree);
		tv_chongzhi_zhifubao = (TextView) findViewById(R.id.tv_chongzhi_zhifubao);
		tv_chongzhi_weixing = (TextView) findViewById(R.id.tv_chongzhi_weixing);
		tv_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		tv_chongzhi_zhifubao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog stays open after a choice, and the callback gets 1 here and 2 for the
				// other view.
				callback.onClick(1);
			}
		});
		tv_chongzhi_weixing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onClick(2);
			}
		});
	}

	@Override
	public void onClick(View v) {
	}
}
