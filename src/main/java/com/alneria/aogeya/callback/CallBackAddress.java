/*
 * Declares a click callback with view, position and type, plus setRect by position.
 */
package com.alneria.aogeya.callback;

import android.view.View;

public interface CallBackAddress {
    public void onClick(View v, int position, int type);
    public void setRect(int position);
}
