/*
 * Declares a callback passing the clicked view, its list position and a type code.
 */
package com.alneria.aogeya.callback;

import android.view.View;

public interface CallBackBuyShopping {
    //点击购物车
    public void onClickBuyShopping(View v, int position, int type);
}
