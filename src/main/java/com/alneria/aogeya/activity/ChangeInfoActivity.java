/*
 * Edits the user's nickname and saves it to the server. startMySelf opens this screen for request
 * code 201, passing a title and the current value as hint. initUI shows that value as editable
 * text, or a placeholder when it is empty. Saving hides the keyboard, rejects an empty entry, then
 * posts the nickname with the token and the other profile fields stored locally. Back finishes
 * with result code 203.
 */
package com.alneria.aogeya.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.gdswww.library.toolkit.TextUtil;
import com.alneria.aogeya.R;
import com.alneria.aogeya.base.MyBaseActivity;
import com.alneria.aogeya.utils.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangeInfoActivity extends MyBaseActivity {
    private String title;
    private String data;
    private String hint;
    private EditText editText;

    /**
     * The caller matches the returned result against request code 201; the back button answers
     * with 203.
     */
    public static void startMySelf(Activity activity, String title, String hint) {
        Intent mIntent = new Intent(activity,
                ChangeInfoActivity.class);
        mIntent.putExtra("title", title);
        mIntent.putExtra("hint", hint);
        activity.startActivityForResult(mIntent, 201);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_info;
    }

    @Override
    protected void beforeSetLayout() {

    }

    @Override
    protected void initUI() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        hint = intent.getStringExtra("hint");
        aQuery.id(R.id.tv_head_title).text(title);
        editText = (EditText) findViewById(R.id.et_content);
        // A null or empty hint leaves the field blank under the nickname placeholder; any other
        // value is put in as text to edit.
        if (!"".equals(hint)&&hint!=null){
            editText.setText(hint);
        }else {
            editText.setHint(getString(R.string.alias_input_nick));
        }


    }

    /**
     * 强制隐藏键盘
     */
    public void hintKeyBoard() {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //如果window上view获取焦点 && view不为空
        if (imm.isActive() && getCurrentFocus() != null)
        {
            //拿到view的token不为空
            if (getCurrentFocus().getWindowToken() != null) {
                //表示软键盘窗口总是隐藏，除非开始时以SHOW_FORCED显示。
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    @Override
    protected void initListener() {
        aQuery.id(R.id.tv_head_right).visible().text(getString(R.string.alias_save)).textColor(getResources().getColor(R.color.violet)).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintKeyBoard();
                data = editText.getText().toString();
                // checkIsEmpty decides whether the request is sent at all; an empty nickname only
                // shows the cannot-be-empty toast.
                if (TextUtil.checkIsEmpty(data)){
                    Toast.makeText(ChangeInfoActivity.this,getString(R.string.alias_cannot_empty),Toast.LENGTH_SHORT).show();
                }else {
                    appProgressDialog.show();
                    Map<String, String> map = new HashMap<>();
                    // The token is read from the stored preference key token.
                    map.put("loginToken", PreferenceUtil.getStringValue(ChangeInfoActivity.this, "token"));
                    map.put("nickname", data);
                    // sex, friend and location are read from the stored UserInfo JSON and sent
                    // back as they are, alongside the new nickname.
                    map.put("sex", PreferenceUtil.getString_Json_Value(ChangeInfoActivity.this, "UserInfo", "sex"));
                    map.put("friend", PreferenceUtil.getString_Json_Value(ChangeInfoActivity.this, "UserInfo", "friend"));
                    map.put("location", PreferenceUtil.getString_Json_Value(ChangeInfoActivity.this, "UserInfo", "location"));
                    aQuery.ajax("https://api.shop.example/Api/user/editUserInfo.do", map, JSONObject.class, new AjaxCallback<JSONObject>() {
                        @Override
                        public void callback(String url, JSONObject object, AjaxStatus status) {
                            super.callback(url, object, status);
                            appProgressDialog.dismiss();
                            if (object != null) {
                                // Only code 1 closes the screen. No result is set here, so the
                                // caller gets the default RESULT_CANCELED with no data. Any other
                                // reply just dismisses the dialog and keeps the screen open.
                                if ("1".equals(object.optString("code"))) {
                                    finish();
                                }
                            }
                        }
                    });
                }
            }
        });
        aQuery.id(R.id.iv_head_back).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 203 tells the caller the screen was left without saving.
                setResult(203);
                finish();
            }
        });
    }
}
