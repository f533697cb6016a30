/*
 * Abstract fragment base that inflates the subclass layout in onCreateView and, in that same call,
 * creates an AQuery helper, an empty params map and a progress dialog, then sets up the status bar
 * with ImmersionBar. Building the UI is deferred to the lazy-load hook from MyLazyFragment, which
 * runs initUI and then initListener. Helper methods read the saved token and id from
 * PreferenceUtil and format money amounts.
 */
package com.alneria.aogeya.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.gdswww.library.dialog.AppProgressDialog;
import com.gyf.barlibrary.ImmersionBar;
import com.alneria.aogeya.utils.PreferenceUtil;

import java.util.HashMap;

public abstract class MyBaseFragment extends MyLazyFragment {

    public String TAG = "samrow";
    protected AQuery aQuery;
    protected View view;
    protected AppProgressDialog appProgressDialog;
    public String token;
    public HashMap<String, String> params;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // aQuery, view, params and appProgressDialog are still null until this method runs, so
        // subclass code must not touch them before the view is created.
        aQuery = new AQuery(getActivity());
        // Inflating with a null parent means the layout_ attributes on the layout's root element
        // are not resolved against the container.
        view = View.inflate(getActivity(), getLayoutId(), null);
        params = new HashMap<>();
        appProgressDialog = new AppProgressDialog(getActivity());
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .keyboardEnable(true)
                .statusBarDarkFont(false)
                .init();
        return view;
    }

    protected abstract int getLayoutId();

    public String getToken() {
        // Reads preferences again on each call and overwrites the cached token field, so the field
        // only holds the value from the latest call.
        token = PreferenceUtil.getStringValue(getContext(), "token");
        return token;
    }

    public String getUid() {
        return PreferenceUtil.getStringValue(getContext(), "id");
    }

    /**
     * Formats the amount with two decimals and renders the fractional part smaller.
     */
    public String getMoney(String money) {
        // Relies on MyBaseActivity.getMoney producing text that contains a '.'; if it has none,
        // indexOf returns -1 and substring(0, -1) throws StringIndexOutOfBoundsException.
        String str = MyBaseActivity.getMoney(money);
        // Example: "12.50" becomes "12<font><small>.50</small></font>", with the integer part
        // outside the small tag and the decimal point and fraction inside it.
        str = str.substring(0, str.indexOf(".")) + "<font><small>" + str.substring(str.indexOf("."), str.length()) + "</small></font>";
        return "" + Html.fromHtml(str);
    }


    @Override
    public void onLazyLoad() {
        // initUI runs first so that views it prepares exist when initListener attaches handlers to
        // them.
        initUI();
        initListener();
    }

    protected abstract void initListener();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected abstract void initUI();

    public void toastShort(String info) {
        Toast.makeText(getContext(), info, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
