/*
 * Lets the user pick male or female and saves the choice to the server profile. startMySelf opens
 * the screen for a result and passes the current value as a string; initUI parses it into sex and
 * shows one of two marker views. Tapping either row updates sex and swaps the markers. Saving
 * sends the new sex together with the headimg, nickname, friend and location values read from the
 * stored UserInfo preference, so the edit call carries the whole profile. On code "1" it sets
 * MyApplication.isIsJustUpdateInfo, shows a toast and finishes.
 */
package com.alneria.aogeya.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.alneria.aogeya.R;
import com.alneria.aogeya.base.MyApplication;
import com.alneria.aogeya.base.MyBaseActivity;
import com.alneria.aogeya.utils.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SexActivity extends MyBaseActivity {
    /**
     * 1 for male and 0 for female, as set by the row click handlers and matched by the "1" check
     * in initUI.
     */
    private int sex ;
    private String title;

    public static void startMySelf(Activity activity, String title, String sex,int request) {
        Intent intent = new Intent(activity, SexActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("sex",sex);
        // The caller's request code identifies this screen in the caller's onActivityResult.
        activity.startActivityForResult(intent,request);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_sex_edit;
    }

    @Override
    protected void initUI() {
        Intent intent= getIntent();
        title = intent.getStringExtra("title");
        // The extra is a numeric string; for example, "0" gives sex 0.
        sex =Integer.parseInt(intent.getStringExtra("sex"));

        // Any value other than "1", such as "0" or "2", shows the female marker.
        if ("1".equals(intent.getStringExtra("sex"))){
            aQuery.id(R.id.alias_man).visible();
        }else{
            aQuery.id(R.id.alias_woman).visible();
        }


    }


    @Override
    protected void beforeSetLayout() {

    }

    @Override
    protected void initListener() {

        aQuery.id(R.id.iv_head_back).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        aQuery.id(R.id.alias_manr).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sex=1;
                aQuery.id(R.id.alias_man).visible();
                aQuery.id(R.id.alias_woman).gone();

            }
        });

        aQuery.id(R.id.alias_womanr).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sex=0;
                aQuery.id(R.id.alias_man).gone();
                aQuery.id(R.id.alias_woman).visible();

            }
        });
        // Turns the header's right text into a violet Save action.
        aQuery.id(R.id.tv_head_right).visible().text(getString(R.string.alias_save)).textColor(R.color.violet).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();

            }
        });

    }

    /**
     * Hides the soft keyboard only when the input method is active and a focused view with a
     * window token exists, since hiding needs that token.
     */
    public void hintKeyBoard() {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //如果window上view获取焦点 && view不为空
        if (imm.isActive() && getCurrentFocus() != null) {
            //拿到view的token 不为空
            if (getCurrentFocus().getWindowToken() != null) {
                //表示软键盘窗口总是隐藏，除非开始时以SHOW_FORCED显示。
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void save(){

        // Hides the keyboard and shows the progress dialog before the request; the callback
        // dismisses the dialog first.
        hintKeyBoard();
        appProgressDialog.show();

        Map<String ,Object> params = new HashMap<>();
        params.put("loginToken", PreferenceUtil.getStringValue(this,"token"));
        params.put("headimg",PreferenceUtil.getString_Json_Value(this,"UserInfo","headimg"));
        params.put("nickname",PreferenceUtil.getString_Json_Value(this,"UserInfo","nickname"));
        // Sent as an int, unlike the other profile fields, which are read as strings from
        // preferences.
        params.put("sex",sex);
        params.put("friend",PreferenceUtil.getString_Json_Value(this,"UserInfo","friend"));
        params.put("location",PreferenceUtil.getString_Json_Value(this,"UserInfo","location"));

        aQuery.ajax("https://api.shop.example/Api/user/editUserInfo.do",params,JSONObject.class,new AjaxCallback<JSONObject>(){

            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);

                // Dismissed on every outcome, including a null reply.
                appProgressDialog.dismiss();

                // On a null reply or a code other than "1", no message is shown and the screen
                // stays open.
                if (object != null) {
                    Log.e("sex",object.toString());
                    Log.e(TAG, object.toString());
                    String code = object.optString("code");
                    if ("1".equals(code)) {
                        // Sets the shared application flag before finishing, so any code that
                        // reads it sees the update.
                        MyApplication.isIsJustUpdateInfo = true;
                        toastShort("修改成功");
                        finish();
                    }
                }

            }

        });



    }




}
