package com.alneria.aogeya.base;

/**
 * The MyBaseNoSwipeActivity contract for full-screen pages whose layout has no title bar (the
 * iv_head_back wiring finds nothing and does nothing).
 */
public abstract class MyNoTitleBaseActivity extends MyBaseNoSwipeActivity {
}
