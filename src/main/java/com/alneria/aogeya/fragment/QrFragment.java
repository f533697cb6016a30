/*
 * Inflates the qractivity layout and, beyond that, only publishes itself through the static
 * instance when initUI runs.
 */
package com.alneria.aogeya.fragment;

import com.alneria.aogeya.R;
import com.alneria.aogeya.base.MyBaseFragment;

public class QrFragment extends MyBaseFragment {

   private  static   QrFragment instance;
    public static QrFragment getInstance() {
        return instance;
    }
    public static void setInstance(QrFragment instance) {
        QrFragment.instance = instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.qractivity;
    }

    @Override
    protected void initUI() {
        // Until this runs, getInstance returns null.
        setInstance(this);
    }
    @Override
    protected void initListener() {

    }

}
