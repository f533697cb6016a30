/*
 * Shows the user's collections in fl_content, swapping in a fresh fragment whenever the radio
 * group's checked button changes.
 */
package com.alneria.aogeya.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.androidquery.AQuery;
import com.alneria.aogeya.R;
import com.alneria.aogeya.base.MyBaseActivity;
import com.alneria.aogeya.base.MyBaseFragment;
import com.alneria.aogeya.fragment.MerchandiseFragment;

public class CollectionActivity extends MyBaseActivity {

    private RadioGroup rg_collection;
    private FrameLayout fl_content;
    private FragmentManager fragmentManager = getSupportFragmentManager();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_collection;
    }

    @Override
    protected void beforeSetLayout() {

    }

    @Override
    protected void initUI() {
        aQuery.id(R.id.tv_head_title).text(getResources().getString(R.string.king_commlition));

        rg_collection = (RadioGroup) findViewById(R.id.rg_collection);
        fl_content = (FrameLayout) findViewById(R.id.fl_content);

        // initUI checks the merchandise button and loads its fragment directly, so the first page
        // does not depend on the listener firing.
        rg_collection.check(R.id.rb_king_merchandise);
        switchFragment(new MerchandiseFragment());
    }

    @Override
    protected void initListener() {
        rg_collection.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Only rb_king_merchandise is handled; any other id leaves the current fragment in
                // place.
                switch (checkedId) {
                    case R.id.rb_king_merchandise:
                        switchFragment(new MerchandiseFragment());
                        break;
                }
            }
        });
    }

    // fragment切换
    private void switchFragment(MyBaseFragment fragment) {
        // replace removes whatever fragment sits in fl_content and adds the new instance, so each
        // switch starts the page from a new object.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_content, fragment);
        transaction.commit();
    }


}
