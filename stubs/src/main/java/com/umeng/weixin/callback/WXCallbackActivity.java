// Stands in for umeng's com.umeng.weixin.callback.WXCallbackActivity (not served by any registry): the screen WeChat
// calls back into. Sign-in answers come from UMShareAPI's settings file here, so it has nothing to hand on and closes.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
