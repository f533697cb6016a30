// Stands in for com.gdswww.library.activity.BaseActivity (the maker's own library, not served by
// any registry), written from its callers in the app.
package com.gdswww.library.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.gdswww.library.dialog.AppProgressDialog;

/**
 * Base screen: onCreate sets context, aq and TAG, shows getLayout(), then calls initUI and
 * regUIEvent. Subclasses never call setContentView themselves.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context context;
    protected AQuery aq;
    protected String TAG;
    private AppProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        aq = new AQuery(this);
        TAG = getClass().getSimpleName();
        setContentView(getLayout());
        initUI();
        regUIEvent();
    }

    public abstract int getLayout();

    public abstract void initUI();

    public abstract void regUIEvent();

    public abstract void updateUI(Message msg);

    /** Also the android:onClick target of the title bar's back button. */
    public void back(View v) {
        finish();
    }

    public void showProgressDialog(String msg, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new AppProgressDialog(this);
        }
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(cancelable);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dimissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Works on the main thread and on a worker thread that has called Looper.prepare(). */
    public void toastShort(String info) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        dimissProgressDialog();
        super.onDestroy();
    }
}
