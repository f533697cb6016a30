/*
 * Shows a bottom-anchored, full-width dialog where the user picks one of three options in a
 * RadioGroup and confirms with a button that shows the price. Each checked radio id maps to type
 * 1, 2 or 3. The confirm button hands the current type to the callback. Confirming does not
 * dismiss the dialog.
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
import com.alneria.aogeya.callback.Callback;

public class PackageZhifuDialog extends Dialog implements View.OnClickListener {
    private Activity context;
    private Button tv_agree;
    private View zhifu_view;
    private RadioGroup ra_group;
    /**
     * Stays 0 until a radio is checked, so confirming first sends 0.
     */
    private int type;
    private Callback callback;
    private String price;

    public PackageZhifuDialog(Activity context, String price, Callback callback) {
        super(context, R.style.my_dialog_style);
        this.context = context;
        this.callback = callback;
        this.price = price;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_zhifu);
        setCancelable(true);
        // Must follow setContentView; before it, findViewById finds nothing and the listener setup
        // below would fail on null views.
        findid();
        // 设置窗口的大小
        Window window = getWindow();
        // 让Dialog显示在底部
        window.setGravity(Gravity.BOTTOM);
        // 动画
        window.setWindowAnimations(R.style.style_dialog);
        // 设置Dialog内部的边缘宽度
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Combined with the zero decor padding, MATCH_PARENT makes the dialog span the full window
        // width.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
        window.setAttributes(lp);

        // 设置RadioGroup状态变化事件
        ra_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id leaves type unchanged.
                switch (checkedId) {
                    case R.id.rl_zhifubao:
                        type = 1;
                        break;
                    case R.id.rl_weixing:
                        type = 2;
                        break;
                    case R.id.rl_order_huodaofukuan:
                        type = 3;
                        break;
                }
            }
        });
        // The label is a fixed prefix, then the price in parentheses; e.g. price "9.9" gives
        // prefix(9.9), and a null price shows "null".
        tv_agree.setText("\u652f\u4ed8(" + price + ")");
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after this call, so the caller must dismiss it.
                callback.onClick(type);
            }
        });

    }

    /**
     * Binds views from dialog_zhifu; tv_agree is cast to Button.
     */
    private void findid() {
        ra_group = findViewById(R.id.ra_group);

        zhifu_view = findViewById(R.id.zhifu_view);
        tv_agree = (Button) findViewById(R.id.tv_agree);

    }

    @Override
    public void onClick(View v) {

    }
}
