/*
 * Bottom-anchored, full-width picker for the feedback type, started by FeedbackActivity with
 * request 1001. It parses the "list" extra, a JSON array of objects with "id" and "feedbacktype",
 * into feedtypeList. The "id" extra is passed to FeedTypeGridAdapter as an integer. Tapping a row
 * returns that row's id and label as "typeid" and "feedbacktype" with RESULT_OK, while the close
 * text and the wrl layout finish without a result.
 */
package com.alneria.aogeya.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alneria.aogeya.R;
import com.alneria.aogeya.adapter.FeedTypeGridAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:反馈选择类型界面
 */

public class FeedbackTypeListActivity extends Activity {
    private TextView guanbi;
    private RelativeLayout wrl;
    private ArrayList<HashMap<String, String>> feedtypeList = new ArrayList<>();
    private FeedTypeGridAdapter feedTypeGridAdapter;
    private String type;

    @Override
    @SuppressLint("WrongViewCast")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popfeedback);
        WindowManager wm = this.getWindowManager();

        // The window is set to the full display width and anchored to the bottom, so the layout
        // shows as a sheet.
        int width = wm.getDefaultDisplay().getWidth();


        Window window = getWindow();
        // 设置布局
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        window.setAttributes(params);
        ListView feedtypelist = (ListView) findViewById(R.id.datalist);
        guanbi = (TextView) findViewById(R.id.guanbi);
        wrl = (RelativeLayout) findViewById(R.id.wrl);


        guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the result cancelled, and FeedbackActivity
                // ignores results that are not RESULT_OK.
                finish();
            }
        });
        wrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String list = getIntent().getStringExtra("list");

        type = getIntent().getStringExtra("id");
        Log.e("type", "" + type);
        // Text that is not a JSON array raises JSONException, which is only printed, so the list
        // stays empty.
        try {

            JSONArray data = new JSONArray(list);
            for (int i = 0; i < data.length(); i++) {
                JSONObject typeJson = data.optJSONObject(i);
                HashMap<String, String> feedtypedata = new HashMap<>();
                feedtypedata.put("feedbacktype", typeJson.optString("feedbacktype"));
                feedtypedata.put("id", typeJson.optString("id"));
                feedtypeList.add(feedtypedata);

            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        feedTypeGridAdapter = new FeedTypeGridAdapter(FeedbackTypeListActivity.this, feedtypeList, Integer.valueOf(type));
        feedtypelist.setAdapter(feedTypeGridAdapter);
        feedtypelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The row's values go back as extras that FeedbackActivity reads under request
                // 1001.
                intent.putExtra("typeid", feedtypeList.get(position).get("id"));
                intent.putExtra("feedbacktype", feedtypeList.get(position).get("feedbacktype"));
                setResult(Activity.RESULT_OK, intent);// 带参数回主活动
                finish();
            }
        });
    }

    /**
     * 取消弹出框
     */
    public void cancel(View v) {
        // Closes the picker without a result, in the same way as guanbi and wrl.
        finish();
    }
}
