/*
 * An activity that inherits all of WXCallbackActivity's handling and adds nothing.
 */
package com.alneria.aogeya.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
