/*
 * Shows a Wi-Fi help screen whose next button replaces it with WifiSettingActivity; finishing here
 * means going back from the settings page skips this help page.
 */
package com.alneria.aogeya.activity.device;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.gdswww.library.activity.BaseActivity;
import com.alneria.aogeya.R;

/**
 * wifi帮助
 */
public class WifiHelpActivity extends BaseActivity {
    @Override
    public int getLayout() {
        return R.layout.wifihelpactivity;
    }

    @Override
    public void updateUI(Message msg) {

    }

    @Override
    public void initUI() {


    }

    @Override
    public void regUIEvent() {
        aq.id(R.id.next).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WifiHelpActivity.this,WifiSettingActivity.class));
                finish();
            }
        });
    }


    @Override
    public void back(View v) {
        finish();
    }
}
