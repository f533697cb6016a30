package com.gdswww.library.activity;

// Stands in for com.gdswww.library.activity.GDSBaseActivity (the maker's own library, not served by
// any registry). Its callers (the web-page screens) use exactly BaseActivity's contract.

public abstract class GDSBaseActivity extends BaseActivity {
}
