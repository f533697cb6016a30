/*
 * Shows the shopping cart as a standalone screen by placing a ShoppingFragment in the R.id.fl
 * container under a transparent, untitled header. The fragment gets a "point" argument set to "1"
 * before the transaction commits.
 */
package com.alneria.aogeya.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.androidquery.AQuery;
import com.gyf.barlibrary.ImmersionBar;
import com.alneria.aogeya.R;
import com.alneria.aogeya.base.MyBaseActivity;
import com.alneria.aogeya.fragment.ShoppingFragment;

/**
 * 购物车
 */

public class ShoppingCarActivity extends MyBaseActivity {

    private FragmentManager fragmentManager;

    public static void startMySelf(Context context) {
        Intent intent = new Intent(context, ShoppingCarActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shopping_car;
    }

    @Override
    protected void initUI() {
        // fitsSystemWindows(false) lets the layout draw under the status bar, which is why the
        // header is made transparent below.
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .init();

        aQuery.id(R.id.tv_head_title).text("");
        aQuery.id(R.id.white_head).backgroundColor(getResources().getColor(R.color.transparent));
        aQuery.id(R.id.head_divider).invisible();

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ShoppingFragment myFragment = new ShoppingFragment();
        // replace removes any fragment already in the container, so the cart fragment is never
        // stacked on another.
        fragmentTransaction.replace(R.id.fl, myFragment);
        Bundle bundle = new Bundle();
        bundle.putString("point", "1");
        // Set before commit, so the arguments are in place when the fragment is created.
        myFragment.setArguments(bundle);
        fragmentTransaction.commit();
    }

    @Override
    protected void beforeSetLayout() {

    }

    @Override
    protected void initListener() {

    }
}
