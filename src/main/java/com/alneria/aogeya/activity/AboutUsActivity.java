package com.alneria.aogeya.activity;

/**
 * 关于我们: the H5 page of extra "url", shown by the ToolWebViewActivity screen.
 */
public class AboutUsActivity extends ToolWebViewActivity {

    @Override
    public void initUI() {
        getIntent().putExtra("Url", getIntent().getStringExtra("url")).putExtra("title", "关于我们");
        super.initUI();
    }
}
