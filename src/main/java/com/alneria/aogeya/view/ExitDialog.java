package com.alneria.aogeya.view;

import android.app.Activity;
import android.content.Intent;

import com.alneria.aogeya.activity.LoginActivity;
import com.alneria.aogeya.base.MyApplication;
import com.alneria.aogeya.callback.Callback;
import com.alneria.aogeya.utils.PreferenceUtil;

/**
 * Asks before logging out; on confirm clears the login as MainActivity does for an expired
 * token, stops MQTT and leaves every open screen for LoginActivity.
 */
public class ExitDialog {

    private SureDialog sureDialog;

    public ExitDialog(final Activity activity) {
        sureDialog = new SureDialog(activity, "确定退出登录吗？", new Callback() {
            @Override
            public void onClick(int position) {
                PreferenceUtil.setStringValue(activity, "token", "");
                PreferenceUtil.setStringValue(activity, "id", "");
                PreferenceUtil.setStringValue(activity, "yuntoken", "");
                PreferenceUtil.setBooleanValue(activity, "isLogin", false);
                PreferenceUtil.setStringValue(activity, "phone", "");
                MyApplication.StopMqtt();
                activity.startActivity(new Intent(activity, LoginActivity.class));
                MyApplication.finishAllActivity();
            }
        });
    }

    public void show() {
        sureDialog.show();
    }
}
