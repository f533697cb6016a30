/*
 * Abstract activity base whose onCreate runs a fixed setup order: create the AQuery helper,
 * progress dialog and params map, call beforeSetLayout, set the content view, set up the status
 * bar, run initUI, make the header back view finish the activity, run initListener, and register
 * the activity with MyApplication. onDestroy releases the ImmersionBar setup for this activity.
 */
package com.alneria.aogeya.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.gdswww.library.dialog.AppProgressDialog;
import com.gdswww.library.widget.swipebacklayout.SwipeBackActivityHelper;
import com.gyf.barlibrary.ImmersionBar;
import com.alneria.aogeya.R;
import com.alneria.aogeya.utils.PreferenceUtil;

import java.util.HashMap;

public abstract class MyBaseNoSwipeActivity extends AppCompatActivity {

    protected AQuery aQuery;
    private String token;
    protected AppProgressDialog appProgressDialog;
    protected String codeOK = "1";
    protected String codeError = "-1";
    private SwipeBackActivityHelper mHelper;
    public HashMap<String, String> params;
    public String TAG = "AlexDoe";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aQuery = new AQuery(this);
        appProgressDialog = new AppProgressDialog(this);
        params = new HashMap<>();
        // Runs before setContentView, so the views from getLayoutId cannot be looked up yet inside
        // beforeSetLayout.
        beforeSetLayout();
        setContentView(getLayoutId());
        ImmersionBar.with(this)
                .fitsSystemWindows(true, R.color.white)
                .statusBarDarkFont(true, 0.2f)//按比例改变状态栏颜色
                .keyboardEnable(true)
                .init();
        initUI();
        // This runs before initListener, so a subclass that sets its own click listener on
        // iv_head_back there replaces this finish handler.
        aQuery.id(R.id.iv_head_back).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initListener();
        MyApplication.addActivity(this);
    }

    protected abstract void beforeSetLayout();

    protected abstract int getLayoutId();

    protected abstract void initUI();

    protected abstract void initListener();

    public String getToken() {
        // Each call reads the token from preferences again, so changes saved elsewhere are picked
        // up.
        token = PreferenceUtil.getStringValue(this, "token");
        return token;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and tears down the ImmersionBar state that onCreate set up
        // for this activity.
        ImmersionBar.with(this).destroy();
    }

    public void toastShort(String info) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
    }
}
