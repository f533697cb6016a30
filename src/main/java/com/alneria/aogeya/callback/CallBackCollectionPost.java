/*
 * Declares two callbacks: one with only a position, one with the clicked view and position.
 */
package com.alneria.aogeya.callback;

import android.view.View;

public interface CallBackCollectionPost {
    public void onClickPost(int position);

    public void onClickPostCancel(View v, int position);
}
