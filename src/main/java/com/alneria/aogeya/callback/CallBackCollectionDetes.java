/*
 * Declares a single no-argument callback, onClickRefresh, for a listener to implement.
 */
package com.alneria.aogeya.callback;

public interface CallBackCollectionDetes {
    public void onClickRefresh();
}
