/*
 * Lets a user who signed in through a third party choose between binding an existing account and
 * going to login. The four extras from startMySelf are kept only to be passed on: the bind button
 * forwards type, openId, name and img unchanged to BindActivity, and the create button opens
 * LoginActivity. Either choice closes this screen.
 */
package com.alneria.aogeya.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;
import com.alneria.aogeya.R;
import com.alneria.aogeya.base.MyBaseActivity;

public class BindVertifyActivity extends MyBaseActivity {

    private int type;
    private String openId;
    private String name;// 昵称
    private String img;//头像

    public static void startMySelf(Context context, int type, String openId, String name, String img) {
        Intent mIntent = new Intent(context,
                BindVertifyActivity.class);
        mIntent.putExtra("type", type);
        mIntent.putExtra("openId", openId);
        mIntent.putExtra("name", name);
        mIntent.putExtra("img", img);

        context.startActivity(mIntent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_vertify;
    }

    @Override
    protected void beforeSetLayout() {

    }

    @Override
    protected void initUI() {
        ImmersionBar.with(this).fitsSystemWindows(false).init();
        initIntent();
        aQuery.id(R.id.tv_head_title).text(getString(R.string.alias_bind_choose)).textColor(getResources().getColor(R.color.white));
        aQuery.id(R.id.white_head).backgroundColor(getResources().getColor(R.color.transparent));
        aQuery.id(R.id.head_divider).invisible();
    }

    private void initIntent() {
        // Uses the same keys and the same default type of 1 as BindActivity, so the values pass
        // through unchanged.
        type = getIntent().getIntExtra("type", 1);
        openId = getIntent().getStringExtra("openId");
        name = getIntent().getStringExtra("name");
        img = getIntent().getStringExtra("img");

    }

    @Override
    protected void initListener() {
        aQuery.id(R.id.tv_bind_now).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindActivity.startMySelf(BindVertifyActivity.this, type, openId, name, img);
                // Finishing here takes this choice screen off the back stack once a path is
                // chosen.
                finish();

            }
        });

        aQuery.id(R.id.tv_create).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.startMySelf(BindVertifyActivity.this);
                finish();


            }
        });
    }


}
