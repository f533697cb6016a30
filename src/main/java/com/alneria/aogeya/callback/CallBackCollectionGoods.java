/*
 * Declares a callback carrying the clicked view and its position for a goods row.
 */
package com.alneria.aogeya.callback;

import android.view.View;

public interface CallBackCollectionGoods {
    public void onClickGoodsCancel(View v, int position);
}
