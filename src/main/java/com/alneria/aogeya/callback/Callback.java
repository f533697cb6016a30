/*
 * Declares a callback reporting only the clicked position; HomeFragment uses it for category
 * clicks.
 */
package com.alneria.aogeya.callback;

/**
 * 回调接口
 */
public interface Callback {
    void onClick(int position);
}
