/*
 * Hosts a CaptureFragment in the fl_content container of its layout and exposes itself through a
 * static instance set in initUI. The fragment is added in one committed transaction, and its title
 * is set shortly afterwards. back() takes a View so a layout click can finish the activity.
 */
package com.alneria.aogeya.camera;

import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.alneria.aogeya.R;
import com.alneria.aogeya.base.MyBaseNoSwipeActivity;

public class CaptureActivity extends MyBaseNoSwipeActivity {

    private FragmentManager fragmentManager = getSupportFragmentManager();

    private FragmentTransaction transaction;
    private static CaptureActivity instance;

    public static CaptureActivity getInstance() {
        return instance;
    }

    public static void setInstance(CaptureActivity instance) {
        CaptureActivity.instance = instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture_main;
    }

    @Override
    protected void beforeSetLayout() {

    }

    @Override
    public void initUI() {
        setInstance(this);
        CaptureFragment captureFragment = new CaptureFragment();

        transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fl_content, captureFragment);
        transaction.commit();
        // commit() only schedules the transaction, so the title call is posted 600 ms later,
        // relying on CaptureFragment.getInstance() returning the added fragment by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CaptureFragment.getInstance().SetTtile("设备");
            }
        }, 600);
    }


    @Override
    protected void initListener() {

    }

    public void back(View view) {
        finish();
    }
}
