package com.alneria.aogeya.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alneria.aogeya.R;

/**
 * Shows the given view in a full-width dialog anchored at the bottom of the screen.
 */
public class BottomDialog extends Dialog {

    public BottomDialog(Context context, View view) {
        super(context, R.style.my_dialog_style);
        setContentView(view);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.style_dialog);
        // With the decor padding cleared and MATCH_PARENT width, the dialog spans the screen.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
