package com.alneria.aogeya.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.alneria.aogeya.R;

/**
 * A dialog showing the given view in the middle of the screen.
 */
public class CenterDialog extends Dialog {

    public CenterDialog(Context context, View content) {
        super(context, R.style.my_dialog_style);
        setContentView(content);
        getWindow().setGravity(Gravity.CENTER);
    }
}
