// Stands in for com.gdswww.library.activity.GDSBaseActivity (the maker's own library, not served by
// any registry). Its callers (the web-page screens) use exactly BaseActivity's contract.
package com.gdswww.library.activity;

public abstract class GDSBaseActivity extends BaseActivity {
}
