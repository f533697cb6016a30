/*
 * Edits the user's birthday, shown age and zodiac sign, and whether the age is hidden, then saves
 * them to the server. startMySelf passes the current values as extras and starts this screen with
 * request code 1000; initUI shows them, initListener builds a date picker whose selection
 * recomputes age and sign through AgeUtils, and the save button posts the values and returns
 * result 203 on success.
 */
package com.alneria.aogeya.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.alneria.aogeya.R;
import com.alneria.aogeya.base.MyApplication;
import com.alneria.aogeya.base.MyBaseActivity;
import com.alneria.aogeya.utils.AgeUtils;
import com.alneria.aogeya.utils.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class AgeActivity extends MyBaseActivity {


    private String title;
    private String birthday;
    private Switch secretAge;

    /**
     * Each of the four keys must be present in info, since toString is called on every value.
     */
    public static void startMySelf(Activity activity ,String title, HashMap<String ,String > info){
        Intent intent = new Intent(activity, AgeActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("age", info.get("age").toString());
        intent.putExtra("xingzuo", info.get("xingzuo").toString());
        intent.putExtra("birthday", info.get("birthday").toString());
        intent.putExtra("secretAge", info.get("secretAge").toString());
        activity.startActivityForResult(intent, 1000);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_age_eidt;
    }

    @Override
    protected void initUI() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        aQuery.id(R.id.tv_head_title).text(title);
        birthday=intent.getStringExtra("birthday");
        aQuery.id(R.id.et_age_text).text(intent.getStringExtra("age"));
        aQuery.id(R.id.et_age_xingzuo).text(intent.getStringExtra("xingzuo"));
        secretAge = (Switch) findViewById(R.id.secretAge);
        // Only "1" turns the switch on; any other value leaves it off.
        if("1".equals(intent.getStringExtra("secretAge"))){
            secretAge.setChecked(true);
        }
        // An age of "0", an empty string or the text "null" is shown as 保密, as is an empty or
        // "null" sign.
        if ("0".equals(intent.getStringExtra("age")) || "".equals(intent.getStringExtra("age")) || "null".equals(intent.getStringExtra("age"))) {
            aQuery .id(R.id.et_age_text).text("保密");
        }
        if ("".equals(intent.getStringExtra("xingzuo")) || "null".equals(intent.getStringExtra("xingzuo"))){
            aQuery .id(R.id.et_age_xingzuo).text("保密");
        }


    }

    @Override
    protected void initListener() {
        Date date = new Date(System.currentTimeMillis());

        Calendar selectedDate = Calendar.getInstance();
        // The picker allows dates from 1 January 1900 to 31 December 2050.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // 月份从0开始
        startDate.set(1900, 0, 1);
        endDate.set(2050, 11, 31);
        String[] birthdaynew;
        // An empty or "null" birthday starts the picker at today; otherwise the stored value must
        // be year, month and day separated by hyphens.
        if(birthday.equals("")||birthday.equals("null")){
            birthdaynew=getDateStr(date,"yyyy-MM-dd").split("-");
        }else {
            birthdaynew=birthday.split("-");
        }
        // Calendar months start at 0, so "1995-07-14" becomes set(1995, 6, 14).
        selectedDate.set(Integer.parseInt(birthdaynew[0]),Integer.parseInt(birthdaynew[1])-1,Integer.parseInt(birthdaynew[2]));
        final TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Parsing drops the zero padding, so a pick formatted as 1995-07-04 gives month 7
                // and day 4 for the sign lookup and 1995-7-4 for the age calculation, while
                // birthday keeps the padded form for saving.
                birthday=getDateStr(date,null);
                String[] temp = birthday.split("-");
                int year=Integer.parseInt(temp[0]);
                int month=Integer.parseInt(temp[1]);
                int day=Integer.parseInt(temp[2]);
                aQuery.id(R.id.et_age_xingzuo).text(AgeUtils.getConstellation(month,day));
                String birth= year + "-" + month + "-" + day;
                aQuery.id(R.id.et_age_text).text(""+AgeUtils.getAgeFromBirthTime(birth));

            }
        })
                .setRangDate(startDate,endDate)//起始终止年月日设定
                .setDate(selectedDate)

                .build();
        aQuery.id(R.id.tv_head_right).visible().text(getString(R.string.alias_save)).textColor(R.color.violet).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty age text opens the picker instead of saving.
                if (aQuery.id(R.id.et_age_text).getText().equals("")) {
                    toastShort("请选择生日");
                    pvTime.show();
                } else {
                    appProgressDialog.show();
                    HashMap hashMap = new HashMap();
                    hashMap.put("loginToken", PreferenceUtil.getStringValue(MyApplication.context, "token"));
                    hashMap.put("age",aQuery.id(R.id.et_age_text).getText());
                    hashMap.put("xingzuo",aQuery.id(R.id.et_age_xingzuo).getText());
                    hashMap.put("birthday",birthday);
                    // Sent as "0" and overwritten with "1" when the switch is on.
                    hashMap.put("secretAge","0");
                    if(secretAge.isChecked()){
                        hashMap.put("secretAge","1");
                    }
                    aQuery.ajax("https://api.shop.example/Api/user/editAge.do", hashMap, JSONObject.class, new AjaxCallback<JSONObject>() {
                        @Override
                        public void callback(String url, JSONObject object, AjaxStatus status) {
                            super.callback(url, object, status);
                            appProgressDialog.dismiss();
                            if (object != null && "1".equals(object.optString("code"))) {
                                toastShort("修改成功");
                                // Result 203 tells the caller the change was saved; a failed
                                // request leaves the screen open.
                                setResult(203);
                                finish();

                            }
                        }
                    });
                }
            }
        });
        aQuery.id(R.id.et_age).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pvTime.show();
            }
        });


        aQuery.id(R.id.iv_head_back).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void beforeSetLayout() {

    }
    /**
     * 将时间转换为时间字符串
     */
    public static String getDateStr(Date date, String format) {

        // A null or empty pattern falls back to yyyy-MM-dd; a new SimpleDateFormat with the
        // default locale is made on each call.
        format = (format == null || format.isEmpty()) ? "yyyy-MM-dd" : format;
        SimpleDateFormat formatter = new SimpleDateFormat(format);

        return formatter.format(date);
    }

}
