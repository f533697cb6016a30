/*
 * Declares a callback like Callback that also passes the clicked View after the position.
 */
package com.alneria.aogeya.callback;

import android.view.View;

/**
 * 回调接口
 */
public interface CallbackClick {
    void onClick(int position, View view);
}
