/*
 * Shows the browsing history inside fl_content and clears it on request. The type field picks both
 * the fragment and the clear endpoint, and in this code only the merchandise tab sets it, always
 * to 1. The right header button calls ClearPost. After a non-null reply to a type 1 clear, the
 * instance returned by MerchandiseFragment2.getInstance has page set to 1 and initData called on
 * it.
 */
package com.alneria.aogeya.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.alneria.aogeya.R;
import com.alneria.aogeya.base.MyBaseActivity;
import com.alneria.aogeya.base.MyBaseFragment;
import com.alneria.aogeya.fragment.MerchandiseFragment2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BrowsingHistoryActivity extends MyBaseActivity {
    private FragmentManager fragmentManager;
    private FrameLayout fl_content;
    private RadioGroup rg_collection;
    private TextView tv_head_right;
    /**
     * Kind of history in view: 1 selects the goods clear endpoint, 2 the post one, and any other
     * value the video one.
     */
    private String type="1";

    /**
     * The fragment manager is fetched once here and reused by every switchFragment call.
     */
    public BrowsingHistoryActivity() {
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browsing_history;
    }

    @Override
    protected void beforeSetLayout() {

    }

    @Override
    protected void initUI() {
        aQuery.id(R.id.tv_head_title).text(getResources().getString(R.string.alias_browse_log));
        rg_collection = (RadioGroup) this.findViewById(R.id.rg_collection);
        fl_content = (FrameLayout) this.findViewById(R.id.fl_content);
        rg_collection.check(R.id.rb_king_merchandise);
        tv_head_right = (TextView) this.findViewById(R.id.tv_head_right);
        switchFragment(new MerchandiseFragment2());
        tv_head_right.setText("清除");
        tv_head_right.setVisibility(View.VISIBLE);
        tv_head_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClearPost();
            }
        });

    }

    private void switchFragment(MyBaseFragment switchFragment) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment fl_content held before, so each tab switch shows a
        // fresh fragment instance.
        fragmentTransaction.replace(R.id.fl_content, switchFragment);
        fragmentTransaction.commit();
    }

    /**
     * 清除 浏览记录列表
     * */
    private void ClearPost() {
        String clearUrl;
        // Example: type 1 posts to clearGoods.do, while type 3 falls through to clearVideo.do.
        if("1".equals(type)){
            clearUrl="https://api.shop.example/Api/goods/clearGoods.do";
        }else if("2".equals(type)){
            clearUrl="https://api.shop.example/Api/post/clearPost.do";
        }else {
            clearUrl="https://api.shop.example/Api/post/clearVideo.do";
        }
        Map<String,String> map=new HashMap<>();
        map.put("loginToken",getToken());
        aQuery.ajax(clearUrl,map, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                Log.e("返回权限数据",object+"");
                if(object!=null){
                    // Only the goods view is reloaded after a clear; for the other types just the
                    // success toast appears.
                    if("1".equals(type)){
                        MerchandiseFragment2.getInstance().page=1;
                        MerchandiseFragment2.getInstance().initData();
                    }

                    Toast.makeText(BrowsingHistoryActivity.this,"清除成功",Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(BrowsingHistoryActivity.this,status.getMessage(),Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    protected void initListener() {
        rg_collection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the merchandise button is handled; any other checked id leaves type and the
                // shown fragment as they are.
                switch (checkedId) {
                    case R.id.rb_king_merchandise: {
                        type="1";
                        switchFragment(new MerchandiseFragment2());
                        break;
                    }

                }
            }
        });
    }
}
