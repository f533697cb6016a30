/*
 * Shows a list of string options and returns the one tapped. startMySelf passes a title and the
 * options and uses the caller's request code. initUI adds one padded row per option to ll_root,
 * with a gray divider between rows. Tapping a row finishes with result code 302 and the row text
 * under data, while back finishes with 303 and no data.
 */
package com.alneria.aogeya.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alneria.aogeya.R;
import com.alneria.aogeya.base.MyBaseActivity;
import com.alneria.aogeya.utils.LHUtil;

import java.util.ArrayList;

public class ChangeInfoActivity2 extends MyBaseActivity {

    private String title;
    private ArrayList<String> data = new ArrayList<>();
    private LinearLayout ll;

    public static void startMySelf(Activity activity, String title, ArrayList<String> data,int request) {
        Intent mIntent = new Intent(activity,
                ChangeInfoActivity2.class);
        mIntent.putExtra("title", title);
        mIntent.putStringArrayListExtra("data", data);
        activity.startActivityForResult(mIntent,request);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_info2;
    }

    @Override
    protected void beforeSetLayout() {

    }

    @Override
    protected void initUI() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        data = intent.getStringArrayListExtra("data");
        aQuery.id(R.id.tv_head_title).text(title);
        ll = (LinearLayout) findViewById(R.id.ll_root);
        // Rows are added in list order; an empty list yields no rows, and then only back can leave
        // the screen.
        for (int i = 0; i < data.size(); i++) {
            TextView textView = new TextView(this);
            textView.setText(data.get(i).toString());
            // The divider below uses a fixed height of 2 pixels.
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(layoutParams);
            textView.setTextColor(getResources().getColor(R.color.black));
            // The 10 dp padding is converted to pixels and applied to all four sides.
            textView.setPadding(LHUtil.dp2px(this, 10), LHUtil.dp2px(this, 10), LHUtil.dp2px(this, 10), LHUtil.dp2px(this, 10));
            textView.setBackgroundColor(getResources().getColor(R.color.white));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent();
                    TextView clickedRow= (TextView) view;
                    // The returned value is read from the tapped row's own text, which is the
                    // option string set above.
                    String picked=clickedRow.getText().toString();
                    intent.putExtra("data", picked);
                    // 302 tells a pick apart from the 303 that back sends.
                    ChangeInfoActivity2.this.setResult(302, intent);
                    finish();
                }
            });
            View divider = new View(this);

            AbsListView.LayoutParams dividerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 2);
            divider.setLayoutParams(dividerParams);
            divider.setBackgroundColor(getResources().getColor(R.color.bg_gray));
            ll.addView(textView);
            // Dividers go only between rows: three options give three rows and two dividers, with
            // none after the last.
            if(i<data.size()-1){
                ll.addView(divider);
            }


        }
    }

    @Override
    protected void initListener() {
        aQuery.id(R.id.iv_head_back).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(303);
                finish();
            }
        });
    }
}
